package com.melladex.zjz.utils;

import android.app.Activity;

import com.melladex.zjz.dialog.PhotoDialog;

/**
 * The confirm / cancel questions of the photo screens.
 */
public class DialogUtil {

    /**
     * The picked photo is below the recommended size: confirm goes on with it anyway.
     */
    public static void showImgokDialog(Activity activity, PhotoDialog.OnDialogClickListener listener) {
        show(activity, "图片尺寸过小",
                "所选照片分辨率过低,制作出的证件照可能不够清晰,是否继续使用?", "继续使用", "重新选择", listener);
    }

    /**
     * No usable face was found in the photo: confirm leaves to pick another one.
     */
    public static void showCheckFaceDialog(Activity activity, PhotoDialog.OnDialogClickListener listener) {
        show(activity, "人像检测未通过",
                "未能识别到清晰的正面人像,请重新拍摄或选择一张正面免冠照片", "重新选择", "取消", listener);
    }

    /**
     * Explains why a permission is needed before the system asks for it.
     */
    public static void showPermissionDialog(Activity activity, String msg, PhotoDialog.OnDialogClickListener listener) {
        show(activity, "权限申请", msg, "去授权", "取消", listener);
    }

    private static void show(Activity activity, String title, String msg, String confirm, String cancel,
                                    PhotoDialog.OnDialogClickListener listener) {
        if (!activity.isFinishing()) {
            new PhotoDialog(activity, title, msg, confirm, cancel, listener).show();
        }
    }
}
