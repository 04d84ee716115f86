package com.melladex.zjz.config;

public class Constants {

    /**
     * Folder of the app's files on the storage root, also the album name the help screen names.
     */
    public static final String DIR_NAME = "证件照";

    /**
     * Base URL of the photo server, ending in "/". Set with the system property "zjz.server".
     * Not final: the cookie jar matches request URLs against its current value.
     */
    public static String PHOTO_URL = withSlash(System.getProperty("zjz.server", "http://127.0.0.1:8088/"));

    /**
     * The saved token, filled by MyApplication on start.
     */
    public static String TOKEN = "";

    // Retrofit needs a base URL that ends in "/".
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
