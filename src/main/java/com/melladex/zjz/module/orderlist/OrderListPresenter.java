/*
 * Fetches one page of a user's orders on an IO thread and hands the result to the view on the main
 * thread. loading() is called before the request and loadingEnd() on either outcome, so the view's
 * progress state closes whether the reply is good, bad or missing. start does nothing.
 */
package com.melladex.zjz.module.orderlist;

import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.exception.NetException;
import com.melladex.zjz.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListPresenter implements OrderListContract.Presenter {

    private OrderListContract.View view;

    public OrderListPresenter(OrderListContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * A page reaches the view only on ret 0; otherwise the reason is toasted.
     */
    @Override
    public void getOrderList(String userId, int pageNum, int pageSize) {
        view.loading();
        // The request runs on Schedulers.io() and callbacks arrive on the main thread, so they may
        // touch the view directly.
        PhotoHttpManger.getPhotoApi().orderList(userId, pageNum, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<OrderListBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<OrderListBean> result) {
                        view.loadingEnd();
                        // The list is checked too, so the view never receives a page with a null
                        // list; a ret-0 reply without data falls through to a toast of its
                        // message.
                        if (result.getRet() == 0 && result.getData() != null && result.getData().getList() != null) {
                            view.showOrderList(result.getData());
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                        view.loadingEnd();
                        // A network failure shows a fixed message rather than the exception's
                        // text.
                        ToastUtil.showToast("网络不给力");
                    }
                });
    }
}
