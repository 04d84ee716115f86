/*
 * Offers static logging entry points that forward every call to one shared Logger instance,
 * together with the StackTraceElement returned by SystemUtil.getStackTrace(). Each method name has
 * a pattern-with-arguments overload and a single-object overload, and json takes a raw string.
 */
package com.melladex.zjz.log;

public final class L {

    private static Logger logger = new Logger();
    /**
     * These settings are public, static and mutable, so a value set by any caller is seen across
     * the whole process.
     */
    public static boolean configAllowLog = true;
    public static String configTagPrefix = "";

    public static void v(String pattern, Object... args) {
        logger.v(SystemUtil.getStackTrace(), pattern, args);
    }

    public static void v(Object object) {
        logger.v(SystemUtil.getStackTrace(), object);
    }

    public static void d(String pattern, Object... args) {
        logger.d(SystemUtil.getStackTrace(), pattern, args);
    }

    public static void d(Object object) {
        logger.d(SystemUtil.getStackTrace(), object);
    }

    public static void i(String pattern, Object... args) {
        logger.i(SystemUtil.getStackTrace(), pattern, args);
    }

    public static void i(Object object) {
        logger.i(SystemUtil.getStackTrace(), object);
    }

    public static void w(String pattern, Object... args) {
        logger.w(SystemUtil.getStackTrace(), pattern, args);
    }

    public static void w(Object object) {
        logger.w(SystemUtil.getStackTrace(), object);
    }

    public static void e(String pattern, Object... args) {
        logger.e(SystemUtil.getStackTrace(), pattern, args);
    }

    public static void e(Object object) {
        logger.e(SystemUtil.getStackTrace(), object);
    }

    public static void wtf(String pattern, Object... args) {
        logger.wtf(SystemUtil.getStackTrace(), pattern, args);
    }

    public static void wtf(Object object) {
        logger.wtf(SystemUtil.getStackTrace(), object);
    }

    /**
     * Passes the JSON string on unchanged, so any parsing or formatting happens in the Logger.
     */
    public static void json(String json) {
        logger.json(SystemUtil.getStackTrace(), json);
    }

}
