package com.melladex.zjz.utils;

import com.melladex.zjz.BuildConfig;

public class LogUtils {

    /**
     * True in debug builds.
     */
    public static final boolean APP_DBG = BuildConfig.DEBUG;
}
