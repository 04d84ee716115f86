package com.melladex.zjz.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Keeps the Application from the very start of onCreate, before MyApplication.getContext() is
 * set, for helpers that get no context of their own.
 */
public class CommontUtil {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * This app's PackageInfo; a null context falls back to the Application given to init.
     * Null when the package cannot be read.
     */
    public static PackageInfo getAppPackageInfo(Context context) {
        Context ctx = context != null ? context : sApplication;
        if (ctx == null) {
            return null;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
