/*
 * Displays the about screen, with a back button, a version label built from the package version,
 * the distribution channel and a debug or release suffix, and two entries that open agreement
 * pages in WebViewActivity. initview binds the views and registers the activity as the click
 * listener for all of them, and onClick dispatches on the clicked view's id. Tapping the version
 * label shows a toast with the package name, channel id and product name held in MyApplication.
 */
package com.melladex.zjz.module.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.module.splash.WebViewActivity;
import com.melladex.zjz.utils.CommontUtil;
import com.melladex.zjz.utils.LogUtils;
import com.melladex.zjz.utils.PublicUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView userxy;
    private TextView yszc;
    private TextView about_version;

    private static final String TAG="关于我们";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initview();
    }


    private void initview() {
        back=findViewById(R.id.about_back);
        userxy=findViewById(R.id.userxy);
        yszc=findViewById(R.id.yszc);
        about_version=findViewById(R.id.about_version);
        back.setOnClickListener(this);
        userxy.setOnClickListener(this);
        yszc.setOnClickListener(this);

        // Example: versionName 2.1 with no mapped channel in a release build yields
        // 版本号:2.1_verifyphoto_release.
        String versionLabel="版本号:"+ CommontUtil.getAppPackageInfo(this).versionName+"_";
        String channelName = PublicUtil.getChannelName(MyApplication.getContext());
        // The raw channel name is translated through the channel map from PublicUtil, and a null
        // or empty lookup result falls back to verifyphoto.
        String channel=PublicUtil.getChannelMap().get(channelName);
        channel= TextUtils.isEmpty(channel)?"verifyphoto":channel;
        versionLabel+=channel;
        // The build-type suffix comes from the LogUtils.APP_DBG flag.
        if (LogUtils.APP_DBG){
            versionLabel+="_debug";
        }else {
            versionLabel+="_release";
        }
        about_version.setText(versionLabel);
        about_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                AboutActivity.this.finish();
                break;
            case R.id.about_version:
                Toast.makeText(this, "包名:"+MyApplication.PackName+"--渠道号:"+MyApplication.ParamId+"--产品名:"+MyApplication.AppName, Toast.LENGTH_LONG).show();
                break;
            case R.id.userxy:
                Bundle agreementBundle = new Bundle();
                // The page address travels in the "url" extra. This one names an HTML file
                // packaged in the app's assets folder.
                agreementBundle.putString("url", "file:///android_asset/user-agree.html");
                Intent agreementIntent = new Intent(AboutActivity.this, WebViewActivity.class);
                agreementIntent.putExtras(agreementBundle);
                startActivity(agreementIntent);
                break;
            case R.id.yszc:
                Bundle privacyBundle = new Bundle();
                // Unlike the agreement, the privacy page is a remote address, passed under the
                // same "url" key.
                privacyBundle.putString("url", "http://www.idphoto.example/idphoto/privacy.html");
                Intent privacyIntent = new Intent(AboutActivity.this, WebViewActivity.class);
                privacyIntent.putExtras(privacyBundle);
                startActivity(privacyIntent);
                break;
        }
    }
}
