/*
 * Drives the login screen by sending each request to LoginModel and reporting its outcome to the
 * view as success or failure. The constructor registers itself with the view. getVerifyCode stores
 * the smsId the server returns, and login falls back to it when given none. A phone login that
 * passes no smsId therefore needs a code request to have succeeded first.
 */
package com.melladex.zjz.module.login;

import android.text.TextUtils;

import com.melladex.zjz.activity.MyApplication;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;
    private LoginModel model;
    /**
     * The smsId of the last code sent; login uses it when the view passes none.
     */
    private String smsId = "";

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        model = new LoginModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Logs this device in without a phone number.
     */
    @Override
    public void autologin() {
        model.login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, callBack());
    }

    @Override
    public void getVerifyCode(String phone) {
        model.getVerifyCode(phone, new LoginModel.VerifyCallBack() {
            @Override
            public void onSuccess(String id) {
                // A null id is stored as empty, so login's isEmpty test treats it the same as no
                // code having been sent.
                smsId = id == null ? "" : id;
                view.getVerifySuccess();
            }

            @Override
            public void onFailed() {
                view.getVerifyFailed();
            }
        });
    }

    @Override
    public void login(String phone, String code, String smsId) {
        // Example: after getVerifyCode stored "abc", login(phone, code, "") sends "abc"; a
        // non-empty argument always wins over the stored one.
        String id = TextUtils.isEmpty(smsId) ? this.smsId : smsId;
        model.phoneLogin(phone, code, id, MyApplication.UUID, callBack());
    }

    @Override
    public void wxlogin(String wxCode) {
        model.wxLogin(wxCode, MyApplication.UUID, callBack());
    }

    /**
     * A fresh callback is built per request, and autologin, login and wxlogin all report through
     * the same two view methods.
     */
    private LoginModel.LoginCallBack callBack() {
        return new LoginModel.LoginCallBack() {
            @Override
            public void onSuccess() {
                view.loginSuccess();
            }

            @Override
            public void onFailed() {
                view.loginFailed();
            }
        };
    }
}
