/*
 * Shows a payment page in a WebView and routes its navigation through the Alipay SDK's H5
 * interceptor. Each http link the page opens goes to shouldOverrideUrlLoading, where PayTask
 * either takes it over, with the outcome arriving later in onPayResult, or it is loaded in the
 * same WebView. Either a result code of "9000" from the SDK or the user confirming in the
 * follow-up dialog sends the "pay_broadcastreceiver" broadcast and closes the screen. The
 * showDialog flag links these steps: it is set when a link is intercepted, it makes the next
 * onResume post a delayed prompt, and showEnsureDialog clears it so the prompt appears once per
 * interception.
 */
package com.melladex.zjz.module.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;

public class PayWebActivity extends BaseActivity {
    private ImageView imgBack;
    private WebView web_view;

    private TextView order_detail_title;
    private String pay_url;
    private SpinKitView progressbar;
    /**
     * Posts the delayed prompt from onResume; onDestroy removes any pending post from it.
     */
    Handler mhandler = new Handler();
    /**
     * True from the moment the Alipay SDK takes over a link until the prompt is shown or the
     * activity is destroyed; read by onResume and showEnsureDialog.
     */
    boolean showDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        imgBack = findViewById(R.id.submit_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        web_view = findViewById(R.id.web_view);
        order_detail_title = findViewById(R.id.order_detail_title);
        order_detail_title.setText("支付");

        progressbar = findViewById(R.id.progressbar);
        FadingCircle drawable = new FadingCircle();
        progressbar.setIndeterminateDrawable(drawable);

        // The page comes from the "url" extra and is kept in pay_url so the "重新支付" button can
        // reload it later.
        pay_url = getIntent().getStringExtra("url");
        web_view.loadUrl(pay_url);
        // Exposes this activity to page script under the name "android"; only methods marked
        // @JavascriptInterface, here getClient, are reachable from the page.
        web_view.addJavascriptInterface(this, "android");
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true); //允许运行JS脚本
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setSupportZoom(true);//允许支持缩放
        settings.setBuiltInZoomControls(true);//设置支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true); //支持DOM存储
        settings.setAllowContentAccess(true);//允许访问内容
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);//zoom控件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); //设置排版
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //允许HTTPS与HTTP同时使用
        }
        web_view.setWebChromeClient(webChromeClient);
        web_view.setWebViewClient(webViewClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar.setVisibility(View.GONE);//加载完网页进度条消失
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
        }

        //防止加载网页时调起系统浏览器
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (url.startsWith("http") || url.startsWith("https")) {
                PayTask alipay = new PayTask(PayWebActivity.this);

                final Activity activity = PayWebActivity.this;
                // payInterceptorWithUrl returns true when the SDK handles the URL itself; in that
                // case the final result arrives later through onPayResult.
                boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String returnUrl = result.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            // The return URL is loaded through runOnUiThread so the WebView is
                            // driven from the UI thread, whatever thread delivers the SDK
                            // callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(returnUrl);
                                }
                            });
                        }
                        // Only result code "9000" leads to the broadcast of pay_order_status 0,
                        // the same broadcast the dialog's "支付完成" button sends, and then closes the
                        // activity; any other code leaves the page open with the return URL, if
                        // any, loaded.
                        if ("9000".equals(result.getResultCode())) {
                            Intent intent = new Intent();
                            intent.setAction("pay_broadcastreceiver");
                            intent.putExtra("pay_order_status", 0); //是否支付成功
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                });

                //被支付宝拦截时结果在onPayResult回调中返回，否则直接加载该链接
                if (!isIntercepted) {
                    view.loadUrl(url);
                } else {
                    // Records that the user was sent into Alipay, so that when the activity
                    // returns to the foreground onResume offers the completion prompt.
                    showDialog = true;
                }
                // Returning true in both branches keeps the WebView from handling the navigation
                // itself; links that are not intercepted are loaded explicitly above, so they
                // still open inside this view.
                return true;
            } else {
                //非http链接不加载
                return true;
            }
        }
    };
    @JavascriptInterface
    public void getClient(String src) {
        //src为HTML传递过来的数据
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100 as reported by the WebView, while onPageStarted and
            // onPageFinished toggle the spinner's visibility.
            progressbar.setProgress(newProgress);//设置进度值
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true marks the alert as handled, so no native alert dialog appears for
            // page alerts.
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (showDialog) {
            // Waits 1000 ms before prompting; mDialogRunnable and showEnsureDialog both check
            // isFinishing again, so a screen already closed by a success result shows no dialog.
            mhandler.postDelayed(mDialogRunnable, 1000);
        }
    }

    private Runnable mDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                try {
                    showEnsureDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击返回上一页面而不是退出浏览器
        // Back steps through the WebView history first; the key falls through and closes the
        // activity only when there is no page to go back to.
        if (web_view.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // Clearing the flag and removing the pending runnable keep the delayed prompt from running
        // against a destroyed activity and a nulled web_view.
        showDialog = false;
        super.onDestroy();
        mhandler.removeCallbacks(mDialogRunnable);
        web_view.destroy();
        web_view = null;
    }

    public void showEnsureDialog() {
        // showDialog is cleared before the dialog is built, so repeated onResume calls within one
        // interception show it only once.
        if (!isFinishing() && showDialog) {
            showDialog = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示:")
                    .setMessage("如果支付遇到问题,可前往个人中心填写意见反馈.")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("支付完成", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("pay_broadcastreceiver");
                            intent.putExtra("pay_order_status", 0); //是否支付成功
                            sendBroadcast(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("重新支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // Reloads the original pay_url and restarts the payment page;
                            // showDialog stays false until another link is intercepted.
                            web_view.loadUrl(pay_url);
                        }
                    })
                    .setNeutralButton("放弃支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
