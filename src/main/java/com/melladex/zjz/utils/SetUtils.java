package com.melladex.zjz.utils;

/**
 * The login token, kept across starts.
 */
public class SetUtils {

    private static final String STORE = "settings";
    private static final String KEY_TOKEN = "token";
    private static SetUtils instance;

    public static synchronized SetUtils getInstance() {
        if (instance == null) {
            instance = new SetUtils();
        }
        return instance;
    }

    public String getToken() {
        return store().getString(KEY_TOKEN, "");
    }

    // Opened on each use, so it always belongs to the running application.
    private static SharePreUtils store() {
        return new SharePreUtils(STORE);
    }
}
