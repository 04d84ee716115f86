package com.melladex.zjz.module.login;

import com.melladex.zjz.bean.user.UserBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.exception.NetException;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login requests. A successful login keeps the user and the settings the server hands over; the
 * callbacks run on the main thread.
 */
public class LoginModel {

    /**
     * 设备登录
     */
    public void login(String uuid, String paramId, String packName, LoginCallBack callBack) {
        PhotoHttpManger.getPhotoApi().login(uuid, paramId, packName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSub(callBack, false));
    }

    /**
     * 手机号+验证码登录; a refused login shows the server's message.
     */
    public void phoneLogin(String phone, String code, String smsId, String uuid, LoginCallBack callBack) {
        PhotoHttpManger.getPhotoApi().phoneLogin(phone, code, smsId, uuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSub(callBack, true));
    }

    /**
     * 微信登录, with the code the WeChat authorisation returned.
     */
    public void wxLogin(String wxCode, String uuid, LoginCallBack callBack) {
        PhotoHttpManger.getPhotoApi().wxLogin(wxCode, uuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSub(callBack, true));
    }

    /**
     * 获取短信验证码; success hands over the smsId that the login must send back.
     */
    public void getVerifyCode(String phone, VerifyCallBack callBack) {
        PhotoHttpManger.getPhotoApi().getVerifyCode(phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<String>() {
                    @Override
                    public void onSuccsess(NewHttpResult<String> result) {
                        if (result.getRet() == 0) {
                            callBack.onSuccess(result.getData());
                        } else {
                            ToastUtil.showToast(result.getMsg());
                            callBack.onFailed();
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                        ToastUtil.showToast("网络不给力");
                        callBack.onFailed();
                    }
                });
    }

    /**
     * Keeps the logged-in user (UserUtil) and the pages the server names: weburl (print notice)
     * and otherutil (the other-app tool tile).
     */
    private static void saveUser(UserBean user) {
        UserUtil userUtil = UserUtil.getInstance();
        userUtil.setId(user.getId());
        userUtil.setWxappid(user.getWxappid());
        userUtil.setwechat(user.getWechat());
        SharePreUtils sharePreUtils = new SharePreUtils();
        sharePreUtils.putString("weburl", user.getWeburl());
        sharePreUtils.putString("otherutil", user.getOtherutil());
    }

    /**
     * ret 0 with a user of a real id is a login; anything else fails.
     */
    private static class UserSub extends NewResultSub<UserBean> {
        private final LoginCallBack callBack;
        private final boolean showMsg;

        UserSub(LoginCallBack callBack, boolean showMsg) {
            this.callBack = callBack;
            this.showMsg = showMsg;
        }

        @Override
        public void onSuccsess(NewHttpResult<UserBean> result) {
            if (result.getRet() == 0 && result.getData() != null && result.getData().getId() != 0) {
                saveUser(result.getData());
                callBack.onSuccess();
            } else {
                if (showMsg) {
                    ToastUtil.showToast(result.getMsg());
                }
                callBack.onFailed();
            }
        }

        @Override
        public void onFilad(NetException e) {
            if (showMsg) {
                ToastUtil.showToast("网络不给力");
            }
            callBack.onFailed();
        }
    }

    public interface LoginCallBack {
        void onSuccess();

        void onFailed();
    }

    public interface VerifyCallBack {
        void onSuccess(String smsId);

        void onFailed();
    }
}
