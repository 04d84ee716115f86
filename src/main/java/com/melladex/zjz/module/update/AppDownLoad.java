/*
 * Checks for an app update each time checkVersion is called. The request runs on an IO thread and
 * the reply is handled on the main thread. Only a reply with ret 0, a versionCode above this
 * build's VERSION_CODE and a non-empty url opens a dialog. The dialog's download button hands the
 * url to whatever app handles ACTION_VIEW. create only wraps the activity that hosts the dialog.
 */
package com.melladex.zjz.module.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melladex.zjz.BuildConfig;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.bean.update.VersionBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.exception.NetException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for the newest version and offers its download when it is newer than this build.
 */
public class AppDownLoad {

    /**
     * Hosts the dialog and starts the download intent; it is held until the reply arrives.
     */
    private final Activity activity;

    private AppDownLoad(Activity activity) {
        this.activity = activity;
    }

    public static AppDownLoad create(Activity activity) {
        return new AppDownLoad(activity);
    }

    /**
     * A failed check stays silent.
     */
    public void checkVersion() {
        PhotoHttpManger.getPhotoApi().checkVersion(MyApplication.PackName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<VersionBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<VersionBean> result) {
                        VersionBean version = result.getData();
                        // Example: with build VERSION_CODE 12, a reply of 13 opens the dialog,
                        // while 12, a missing url or a non-zero ret show nothing.
                        if (result.getRet() == 0 && version != null
                                && version.getVersionCode() > BuildConfig.VERSION_CODE
                                && !TextUtils.isEmpty(version.getUrl())) {
                            showUpdateDialog(version);
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                    }
                });
    }

    private void showUpdateDialog(VersionBean version) {
        // The reply can arrive after the activity has closed, and a dialog cannot be attached to a
        // finishing or destroyed activity, so the offer is dropped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The version name is appended to the title only when the server sent one.
        String title = TextUtils.isEmpty(version.getVersionName()) ? "发现新版本" : "发现新版本 " + version.getVersionName();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(version.getContent())
                .setPositiveButton("下载", (dialog, which) -> {
                    dialog.dismiss();
                    try {
                        // An ACTION_VIEW intent on the parsed url leaves the download to a browser
                        // or other handler on the device.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                    } catch (ActivityNotFoundException e) {
                        // When no app can open the url, the exception is only printed and the user
                        // sees nothing further.
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
