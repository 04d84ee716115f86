/*
 * Sends feedback to the photo API, with the request made on an IO thread and the result delivered
 * on the Android main thread. Only a reply with ret 0 reaches the callback, with its data; any
 * other ret or a network failure shows the same toast. The callback has no failure method, so a
 * caller learns of success only and is never told when a request fails.
 */
package com.melladex.zjz.module.help;

import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.exception.NetException;
import com.melladex.zjz.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpModel {


    public void sendFeedback(String userId,String contactWay,String userQuestionBody,String paramId,String versionName, final GetHelpListCallback callback) {
        PhotoHttpManger.getPhotoApi()
                .feedback(userId,contactWay,userQuestionBody,paramId,versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<String>() {
                    @Override
                    public void onSuccsess(NewHttpResult<String> baseResult) {
                        // ret 0 is the only success code; ret 1, for example, shows the toast and
                        // the callback is never called.
                        if (baseResult.getRet() == 0) {
                            callback.onSuccess(baseResult.getData());
                        }else {
                            ToastUtil.showToast("网络不给力");
                        }
                    }
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtil.showToast("网络不给力");
                    }
                });

    }

    interface GetHelpListCallback {
        void onSuccess(String result);
    }
}
