/*
 * Static logging facade. Each level offers a format-and-arguments method and a single-object
 * method, and json takes a raw string. Every call gets a value from SystemUtil.getStackTrace and
 * forwards it, with its arguments, to one shared Logger.
 */
package com.melladex.zjz.log;

public final class L {

    /**
     * Created once when the class loads; every method of L goes through this single instance.
     */
    private static Logger logger = new Logger();
    /**
     * Public, static and writable from anywhere; no method of L checks either value.
     */
    public static boolean configAllowLog = true;
    public static String configTagPrefix = "";

    public static void v(String fomate, Object... args) {
        logger.v(SystemUtil.getStackTrace(), fomate, args);
    }

    public static void v(Object object) {
        logger.v(SystemUtil.getStackTrace(), object);
    }

    public static void d(String fomate, Object... args) {
        logger.d(SystemUtil.getStackTrace(), fomate, args);
    }

    public static void d(Object object) {
        logger.d(SystemUtil.getStackTrace(), object);
    }

    public static void i(String fomate, Object... args) {
        logger.i(SystemUtil.getStackTrace(), fomate, args);
    }

    public static void i(Object object) {
        logger.i(SystemUtil.getStackTrace(), object);
    }

    public static void w(String fomate, Object... args) {
        logger.w(SystemUtil.getStackTrace(), fomate, args);
    }

    public static void w(Object object) {
        logger.w(SystemUtil.getStackTrace(), object);
    }

    public static void e(String fomate, Object... args) {
        logger.e(SystemUtil.getStackTrace(), fomate, args);
    }

    public static void e(Object object) {
        logger.e(SystemUtil.getStackTrace(), object);
    }

    public static void wtf(String fomate, Object... args) {
        logger.wtf(SystemUtil.getStackTrace(), fomate, args);
    }

    public static void wtf(Object object) {
        logger.wtf(SystemUtil.getStackTrace(), object);
    }

    public static void json(String json) {
        logger.json(SystemUtil.getStackTrace(), json);
    }

}
