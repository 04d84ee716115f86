/*
 * Shows short or long toasts through the application context and posts them to the main thread
 * when called from elsewhere.
 */
package com.melladex.zjz.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melladex.zjz.activity.MyApplication;

/**
 * Toasts through the application context; callable from any thread.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(final String msg, final boolean isLong) {
        final Context context = MyApplication.getContext();
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts must be made on the main looper, so a call from any other thread is posted there
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
