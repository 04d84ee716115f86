package com.melladex.zjz.bean.user;

/**
 * The user that the server hands back at login, with the settings the app keeps from it.
 */
public class UserBean {
    private int id;
    private String wxappid;
    // customer-service contact
    private String wechat;
    // print-notice page
    private String weburl;
    // link of the "other app" tool tile
    private String otherutil;

    public int getId() {
        return id;
    }

    public String getWxappid() {
        return wxappid;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getOtherutil() {
        return otherutil;
    }
}
