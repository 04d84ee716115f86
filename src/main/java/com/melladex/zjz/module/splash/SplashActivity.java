package com.melladex.zjz.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.SplashErrorDialog;
import com.melladex.zjz.utils.UserUtil;

/**
 * Launcher: initialises the app, logs the device in when no user is stored, then opens
 * MainActivity. Shown again on a return from the background (extra key_start_main=false), it
 * only closes.
 */
public class SplashActivity extends BaseActivity {

    public static final String KEY_START_MAIN = "key_start_main";
    // The application that init() ran for, so a second splash does not register the callbacks twice.
    private static MyApplication initedApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // init() uses getContext(), which MyApplication.onCreate has set by now.
        if (initedApp != MyApplication.getInstance()) {
            MyApplication.getInstance().init();
            initedApp = MyApplication.getInstance();
        }
        MyApplication.UUID = loadDeviceUuid();
        if (UserUtil.getInstance().getId() == 0) {
            login();
        } else {
            goOn();
        }
    }

    private void goOn() {
        if (getIntent().getBooleanExtra(KEY_START_MAIN, true)) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
        finish();
    }

    /**
     * A random id made on first start and kept in the default store, so the server sees the same
     * device on every start.
     */
    private String loadDeviceUuid() {
        SharePreUtils pre = new SharePreUtils();
        String uuid = pre.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = java.util.UUID.randomUUID().toString();
            pre.putString("uuid", uuid);
        }
        return uuid;
    }

    private void login() {
        new LoginModel().login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, new LoginModel.LoginCallBack() {
            @Override
            public void onSuccess() {
                if (isFinishing()) return;
                goOn();
            }

            @Override
            public void onFailed() {
                if (isFinishing()) return;
                showErrorDialog();
            }
        });
    }

    // An empty message shows the dialog's default network-error text; its button logs in again.
    private void showErrorDialog() {
        new SplashErrorDialog(this).builder()
                .setMsg("")
                .setCancelable(false)
                .setPositiveButton("立即进入", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                    }
                }).show();
    }
}
