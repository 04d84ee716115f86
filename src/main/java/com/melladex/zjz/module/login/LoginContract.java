/*
 * Pairs a login view with its presenter. The presenter handles auto-login, requesting a
 * verification code, phone-and-code login and WeChat login, and reports back through the view's
 * success and failure callbacks.
 */
package com.melladex.zjz.module.login;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;

public class LoginContract {
    public interface View extends BaseView<Presenter> {

        void loginSuccess();
        void loginFailed();

        void getVerifySuccess();
        void getVerifyFailed();

    }

    public interface Presenter extends BasePresenter {
        void autologin();
        void getVerifyCode(String phone);
        void login(String phone,String code, String smsId);

        /**
         * 微信登录
         * @param wxCode
         */
        void wxlogin(String wxCode);
    }
}
