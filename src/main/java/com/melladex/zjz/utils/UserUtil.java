package com.melladex.zjz.utils;

/**
 * The logged-in user, kept in its own store so it survives restarts. Id 0 means logged out.
 */
public class UserUtil {

    private static final String STORE = "user_info";
    private static UserUtil instance;

    public static synchronized UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }

    public int getId() {
        return store().getInt("id", 0);
    }

    public void setId(int id) {
        store().putInt("id", id);
    }

    /**
     * WeChat app id for WeChat pay; empty hides that payment option.
     */
    public String getWxappid() {
        return store().getString("wxappid", "");
    }

    public void setWxappid(String wxappid) {
        store().putString("wxappid", wxappid);
    }

    /**
     * Customer-service contact shown on the KeFu screen.
     */
    public String getwechat() {
        return store().getString("wechat", "");
    }

    public void setwechat(String wechat) {
        store().putString("wechat", wechat);
    }

    /**
     * Forgets the user: logged out, no WeChat id, no contact.
     */
    public void clearAll() {
        store().clear();
    }

    // Opened on each use, so it always belongs to the running application.
    private static SharePreUtils store() {
        return new SharePreUtils(STORE);
    }
}
