/*
 * Read-only record: every field has a getter but no setter or constructor, so its values can only
 * arrive through reflection, such as JSON deserialisation.
 */
package com.melladex.zjz.bean.update;

/**
 * The newest app version the server offers.
 */
public class VersionBean {
    private int versionCode;
    private String versionName;
    private String url;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
