/*
 * Shows a web page whose URL is read from the weburl preference, under a fixed heading, with the
 * loading spinner hidden. The page is loaded with JavaScript and DOM storage enabled and no
 * caching. A WebChromeClient watches loading progress, and when it reports 100 it calls the page's
 * JavaScript function aa with the path of a bundled asset image.
 */
package com.melladex.zjz.module.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.SharePreUtils;

public class WebViewActivity extends BaseActivity {


    @BindView(R.id.submit_back)
    ImageView submit_back;
    @BindView(R.id.order_detail_title)
    TextView order_detail_title;
    @BindView(R.id.web_view)
    WebView web_view;
    @BindView(R.id.progressbar)
    SpinKitView progressbar;
    private String isfrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        initmyData();
        progressbar.setIndeterminateDrawable(new FadingCircle());
        progressbar.setVisibility(View.GONE);
    }

    private void initmyData() {
        order_detail_title.setText("冲印须知");
        web_view.setWebViewClient(new WebViewClient());
        // The preference defaults to an empty string when no URL has been stored.
        web_view.loadUrl(new SharePreUtils().getString("weburl",""));
        web_view.setWebChromeClient(new chromClient());
        // This replaces the client set just above, so only webViewClient is active; its
        // onPageFinished does nothing.
        web_view.setWebViewClient(webViewClient);
        WebSettings setting = web_view.getSettings();
        // 允许使用js
        setting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network instead of the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDomStorageEnabled(true);
        setting.setAllowContentAccess(true);
        // 设置文件可以读取
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setAllowFileAccess(true);
        setting.setAllowFileAccessFromFileURLs(false);

    }
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    @OnClick(R.id.submit_back)
    public void onViewClicked() {
            finish();
    }
    private void replace() {
        web_view.loadUrl("javascript:(function() { "
                + "document.getElementsByTagName('body')[0].innerHTML = " +
                "document.getElementsByTagName('body')[0].innerHTML.replace('酒水饮料', '移动开发');" + "  })()");
    }


    private class chromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs each time progress reports 100; if the page defines no aa function, the call
            // fails only inside the page.
            if(newProgress==100){
                // Builds a javascript: URL that passes the asset path as one single-quoted string
                // argument.
                String call = "javascript:aa(" + "'" + "file:///android_asset/html_img.png"+ "'" + ")";
                web_view.loadUrl(call);
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
