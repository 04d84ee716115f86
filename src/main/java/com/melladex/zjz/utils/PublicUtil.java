package com.melladex.zjz.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublicUtil {

    /**
     * The permissions this app asks for in its manifest that are granted right now.
     */
    public static ArrayList<String> getPermission(Context context) {
        ArrayList<String> granted = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return granted;
    }

    /**
     * True when a permission of the saved list is no longer in the current one, i.e. the user
     * took it away while the app was in the background. Nothing saved means nothing changed.
     */
    public static boolean checkPermissionHasChanged(List<String> current, List<String> saved) {
        if (saved == null) {
            return false;
        }
        for (String permission : saved) {
            if (current == null || !current.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cookies that newCookieJar saved from the photo server; empty when there are none.
     */
    public static Set<String> getCookies() {
        return new SharePreUtils("verify_photo_cookies").getSet("verify_photo_cookies");
    }

    /**
     * The market part of the channel, e.g. "huawei" for channel "melladex_huawei".
     */
    public static String getChannelName(Context context) {
        String channel = DeviceUtils.getSourceId(context);
        return channel.substring(channel.lastIndexOf('_') + 1);
    }

    /**
     * Market name to channel code, the same codes MyApplication.getparamid gives.
     */
    public static Map<String, String> getChannelMap() {
        Map<String, String> map = new HashMap<>();
        map.put("xiaomi", "10");
        map.put("yyb", "9");
        map.put("huawei", "8");
        map.put("vivo", "7");
        map.put("oppo", "6");
        map.put("pp", "5");
        return map;
    }
}
