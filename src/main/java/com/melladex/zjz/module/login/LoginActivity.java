/*
 * Login screen wired to LoginPresenter. Phone login first asks for an SMS code, then sends the
 * phone number and code. The code button is re-enabled on either answer, and the login button only
 * on failure, since success closes the screen. WeChat login sends an authorisation request through
 * the WeChat SDK, and the code it yields comes back as a broadcast that wxReceiver forwards to the
 * presenter.
 */
package com.melladex.zjz.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login by phone and SMS code, or by WeChat. Opened for a result, it answers result code 0 with
 * extra "ret" = "0" once logged in.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.phone_edt)
    TextView phone_edt;
    @BindView(R.id.et_code)
    TextView et_code;
    @BindView(R.id.btn_speech)
    Button btn_speech;
    @BindView(R.id.login_button)
    Button login_button;
    @BindView(R.id.wechat_button)
    LinearLayout wechat_button;
    @BindView(R.id.serviceTerm)
    TextView serviceTerm;
    @BindView(R.id.register_checkBox)
    CheckBox register_checkBox;

    /**
     * Assigned only through setPresenter. The receiver and every click use it, so it has to be set
     * before either can run.
     */
    private LoginContract.Presenter presenter;

    // WXEntryActivity hands on the code of an accepted WeChat login.
    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.wxlogin(intent.getStringExtra("wx_code"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new LoginPresenter(this);
        IntentFilter intentFilter = new IntentFilter("wx_login_broadcastreceiver");
        // API 33 added the export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // from reaching wxReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered would keep this
        // finished activity alive.
        unregisterReceiver(wxReceiver);
    }

    @OnClick({R.id.back_btn, R.id.btn_speech, R.id.login_button, R.id.wechat_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_speech:
                String phone = phone_edt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                // Disabled while the request is out, so a second tap does not send another SMS.
                btn_speech.setEnabled(false);
                presenter.getVerifyCode(phone);
                break;
            case R.id.login_button:
                String loginPhone = phone_edt.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The checks run in the order phone, code, agreement box, and each stops with a
                // toast at the first failure, so no request goes out unless all three pass.
                if (TextUtils.isEmpty(loginPhone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                if (!register_checkBox.isChecked()) {
                    ToastUtil.showToast("请先阅读并同意用户协议");
                    return;
                }
                // getVerifySuccess() carries no sms id: the presenter keeps the one the server sent.
                login_button.setEnabled(false);
                presenter.login(loginPhone, code, "");
                break;
            case R.id.wechat_button:
                wxLogin();
                break;
        }
    }

    private void wxLogin() {
        // The WeChat app id comes from UserUtil, which LoginModel fills from the server's user at
        // login.
        String appid = UserUtil.getInstance().getWxappid();
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您还未安装微信客户端");
            return;
        }
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile permission, and WeChat returns state with
        // its answer.
        req.scope = "snsapi_userinfo";
        req.state = "zjz_login";
        api.sendReq(req);
    }

    @Override
    public void loginSuccess() {
        // getCallingActivity is null unless the screen was started for a result, so a plain start
        // just finishes. Result code 0 equals Activity.RESULT_CANCELED, so the caller tells a
        // login from a back press by the "ret" extra, which a back press leaves unset.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("ret", "0");
            setResult(0, intent);
        }
        finish();
    }

    @Override
    public void loginFailed() {
        // LoginModel has already shown the reason.
        login_button.setEnabled(true);
    }

    @Override
    public void getVerifySuccess() {
        // Re-enabling here lets the user ask for another code after one has been sent.
        btn_speech.setEnabled(true);
        ToastUtil.showToast("验证码已发送");
    }

    @Override
    public void getVerifyFailed() {
        // LoginModel has already shown the reason.
        btn_speech.setEnabled(true);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
