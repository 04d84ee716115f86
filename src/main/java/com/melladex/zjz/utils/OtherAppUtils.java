/*
 * Resolves a link into a VIEW intent, rewriting the app's own market scheme first, and starts it.
 * If nothing can handle the link, the user gets a toast instead of a crash.
 */
package com.melladex.zjz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link in another app. "openapp://marketdownload?pkg=X" means the market page of app X;
 * any other link is opened as it is.
 */
public class OtherAppUtils {

    public static void handle(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        // Trimmed first, so surrounding spaces cannot break the scheme or host match.
        Uri uri = Uri.parse(link.trim());
        if ("openapp".equals(uri.getScheme()) && "marketdownload".equals(uri.getHost())) {
            String pkg = uri.getQueryParameter("pkg");
            if (TextUtils.isEmpty(pkg)) {
                ToastUtil.showToast("链接无效");
                return;
            }
            uri = Uri.parse("market://details?id=" + pkg);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to start into, so it needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean market = "market".equals(uri.getScheme());
        try {
            // Checked up front, so a missing handler goes to the same toast path as an
            // ActivityNotFoundException thrown by startActivity.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(market ? "未找到应用市场,请先安装应用商店" : "没有可以打开该链接的应用");
        }
    }
}
