package com.melladex.zjz.utils;

import com.melladex.zjz.config.Constants;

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

    /**
     * Saves the token and makes it the current one in Constants.TOKEN.
     */
    public void setToken(String token) {
        store().putString(KEY_TOKEN, token == null ? "" : token);
        Constants.TOKEN = token == null ? "" : token;
    }

    // Opened on each use, so it always belongs to the running application.
    private static SharePreUtils store() {
        return new SharePreUtils(STORE);
    }
}
