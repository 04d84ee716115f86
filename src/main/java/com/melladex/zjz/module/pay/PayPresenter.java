/*
 * Connects the pay view to PayModel. The constructor creates the model and registers itself with
 * the view, and each view request becomes one model call. prewxpay, prezfbpay and getOrderStatus
 * wrap the request in loading and loadingEnd. The price list, upload and edit requests show no
 * loading state and pass on only successful results. Every result comes back on the main thread
 * through an anonymous callback that holds this presenter's view.
 */
package com.melladex.zjz.module.pay;

import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;

import java.util.List;

public class PayPresenter implements PayContract.Presenter {
    private PayContract.View view;
    private PayModel model;

    /**
     * setPresenter runs last, once the model exists, so the view can start requests right after
     * construction.
     */
    public PayPresenter(PayContract.View view) {
        this.view = view;
        model = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void prewxpay(String orderId, String userId, String productId, String couponId, String count, String totalFee, String pricePhoneId) {
        // Each callback path calls loadingEnd, so every loading call has one matching end, on
        // success and on failure.
        view.loading();
        model.prewxpay(orderId, userId, productId, couponId, count, totalFee, pricePhoneId, new PayModel.PayCallback() {

            @Override
            public void onSuccess(WechatPayParameter payParameter) {
                view.loadingEnd();
                view.prewxpaySuccess(payParameter);
            }

            @Override
            public void onFailed() {
                view.loadingEnd();
                // Both payment routes share prepayFailed, so the view is not told which route
                // failed.
                view.prepayFailed();
            }
        });
    }

    @Override
    public void prezfbpay(String orderId, String userId, String productId, String couponId, String count, String totalFee, String pricePhoneId) {
        view.loading();
        model.prezfbpay(orderId, userId, productId, couponId, count, totalFee, pricePhoneId, new PayModel.PayCallback() {

            @Override
            public void onSuccess(WechatPayParameter payParameter) {
                view.loadingEnd();
                view.prezfbpaySuccess(payParameter);
            }

            @Override
            public void onFailed() {
                view.loadingEnd();
                view.prepayFailed();
            }
        });
    }

    @Override
    public void getOrderStatus(String orderId) {
        view.loading();
        // getPayStatus never calls onPriceListSuccess, so that method stays empty here.
        model.getPayStatus(orderId, new PayModel.OrderDetailCallback() {
            @Override
            public void onSuccess(Order order) {
                view.loadingEnd();
                view.getOrderStuatusSuccess(order);
            }

            @Override
            public void onPriceListSuccess(List<priceListResult> list) {

            }

            @Override
            public void onFailed() {
                // On failure only the loading state is cleared; the view gets no status call. The
                // model may still toast on a network error.
                view.loadingEnd();
            }
        });
    }

    @Override
    public void getpricelist(String account) {

        // No loading is shown, and a failure is dropped silently apart from any toast the model
        // shows.
        model.getpricelist(account, new PayModel.OrderDetailCallback() {
            @Override
            public void onSuccess(Order order) {

            }

            @Override
            public void onPriceListSuccess(List<priceListResult> list) {
                view.getpricelist(list);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void upzjzphoto(String filePath, String userId, String orderId, String folder) {

        // The result goes to the view only on success. On failure the view hears nothing here,
        // though the model toasts if the network call fails.
        model.uploadzjz(filePath, userId, orderId, folder, new PayModel.UpLoadCallback() {
            @Override
            public void onSuccess(UpPhotoResult upPhotoResult) {
                view.getupphoto(upPhotoResult);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void editorder(String orderId, String name, String phone, String address) {

        // msg is the server message from editOrder, not order data. A failure is ignored.
        model.editOrder(orderId, name, phone, address, new PayModel.EditCallback() {
            @Override
            public void onSuccess(String msg) {
                view.geteditorder(msg);
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
