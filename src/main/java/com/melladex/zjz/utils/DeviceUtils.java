/*
 * Reads facts about the installed package from the package manager. Each method falls back to the
 * BuildConfig value fixed at build time when the package data is missing.
 */
package com.melladex.zjz.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melladex.zjz.BuildConfig;

/**
 * Facts about this install: channel, version and app name.
 */
public class DeviceUtils {

    /**
     * The channel the build was published through: meta-data UMENG_CHANNEL, else the build flavor.
     */
    public static String getSourceId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // toString also accepts non-string meta-data such as a number. A missing or empty
                // value, or a failed lookup, falls through to the flavor.
                Object channel = meta.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return BuildConfig.FLAVOR;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = CommontUtil.getAppPackageInfo(context);
        // A missing package info and a null versionName both give the build's own version name.
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = CommontUtil.getAppPackageInfo(context);
        if (info == null) {
            return String.valueOf(BuildConfig.VERSION_CODE);
        }
        // From API 28 the long version code is read; older releases have only the int field, which
        // widens to long.
        long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return String.valueOf(code);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
