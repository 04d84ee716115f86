/*
 * Wraps the album requests of the photo API. Each call runs on the IO scheduler and delivers its
 * result on the Android main thread. getPhotoList reduces the server reply to Callback's two
 * outcomes, while deletePhoto has no callback and reports only through toasts.
 */
package com.melladex.zjz.module.album;

import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.exception.NetException;
import com.melladex.zjz.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The photos of the user's orders, one page at a time, and their removal.
 */
public class AlbumModel {

    public void getPhotoList(String userId, int limit, int pageIndex, Callback callback) {
        PhotoHttpManger.getPhotoApi().albumList(userId, limit, pageIndex)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<OrderListBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<OrderListBean> result) {
                        // A reply counts only with ret 0 and both data and its list non-null, so
                        // onSuccess never hands the caller a null list to add.
                        if (result.getRet() == 0 && result.getData() != null && result.getData().getList() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                        // Any NetException ends in the same onFailed as a refused reply, so the
                        // caller cannot tell the two apart.
                        callback.onFailed();
                    }
                });
    }

    /**
     * The outcome is only shown as a toast.
     */
    public void deletePhoto(String id) {
        PhotoHttpManger.getPhotoApi().deletePhoto(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<String>() {
                    @Override
                    public void onSuccsess(NewHttpResult<String> result) {
                        if (result.getRet() == 0) {
                            ToastUtil.showToast("删除成功");
                        } else {
                            // A refused delete shows the server's own message.
                            ToastUtil.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                        ToastUtil.showToast("删除失败,网络不给力");
                    }
                });
    }

    /**
     * Package-private, so only classes in the album package can implement it.
     */
    interface Callback {
        void onSuccess(OrderListBean bean);

        void onFailed();
    }
}
