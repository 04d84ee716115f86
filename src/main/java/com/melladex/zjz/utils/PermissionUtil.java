package com.melladex.zjz.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks shared by the screens. The request codes are the ones every caller declares:
 * 13 for the system permission request, 14 for the return from the app's settings page.
 */
public class PermissionUtil {

    public static final int REQUEST_PERMISSION_CODE = 13;
    public static final int SET_PERMISSION_CODE = 14;

    // Permissions the user refused at the last request, checked again after the settings page.
    private static final List<String> denied = new ArrayList<>();

    /**
     * The permissions of the list that are not granted yet; empty when all are.
     */
    public static List<String> checkPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        denied.clear();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            ToastUtil.showToast("权限未授予,部分功能将无法使用");
        }
    }

    /**
     * Back from the settings page: checks the refused permissions again.
     */
    public static void onActivityResult(int requestCode, Activity activity) {
        if (requestCode != SET_PERMISSION_CODE || denied.isEmpty()) {
            return;
        }
        List<String> still = checkPermissions(activity, denied.toArray(new String[0]));
        denied.clear();
        denied.addAll(still);
        if (!still.isEmpty()) {
            ToastUtil.showToast("权限仍未开启,部分功能将无法使用");
        }
    }
}
