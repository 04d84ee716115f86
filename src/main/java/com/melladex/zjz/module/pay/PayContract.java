/*
 * Pairs the view and presenter interfaces used by the pay screens. Activities implement View and
 * hold a Presenter, call its request methods with ids and amounts as text, and receive results
 * through the View methods, plus loading and loadingEnd to show and hide progress.
 */
package com.melladex.zjz.module.pay;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;

import java.util.List;

public class PayContract {

    public interface View extends BaseView<Presenter> {
        /**
         * 请求微信订单信息成功
         * @param pay，服务器返回的信息
         */
        void prewxpaySuccess(WechatPayParameter pay);
        /**
         * 请求支付宝订单信息成功
         * @param pay，服务器返回的信息
         */
        void prezfbpaySuccess(WechatPayParameter pay);
        void getOrderStuatusSuccess(Order order);
        void prepayFailed();
        /**
         * PayActivity keeps a non-empty list and matches its entries by photo type.
         */
        void getpricelist(List<priceListResult> result);
        void getOrderStuatusFailed(String err);
        void geteditorder(String code);
        void getupphoto(UpPhotoResult result);
        void loading();
        void loadingEnd();

    }

    public interface Presenter extends BasePresenter {

        /**
         * 获取订单信息的网络请求(微信)
         */
        void prewxpay(String orderId, String userId, String productId, String couponId,String count,String totalFee,String pricePhoneId);
        /**
         * 获取订单信息的网络请求（支付宝）
         */
        void prezfbpay(String orderId, String userId, String productId, String couponId,String count,String totalFee,String pricePhoneId);
        /**
         * Takes the user id as text, as PayActivity sends it.
         */
        void getpricelist(String id);
        void editorder(String orderNo, String name, String phone, String address);
        void getOrderStatus(String orderId);
        /**
         * folder is the image kind: PayEndActivity passes target, typeset or bigTarget, with the
         * user id and order id as text.
         */
        void upzjzphoto(String filePath, String userId, String orderId,String folder);

    }
}
