/*
 * Declares what the order-list view must show and the one request its presenter makes. The
 * presenter fetches pages of a user's orders and wraps each request in loading() and loadingEnd()
 * calls on the view.
 */
package com.melladex.zjz.module.orderlist;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.bean.pay.PrePayInfoBean;

/**
 * Pairs the order list with its presenter.
 */
public class OrderListContract {

    public interface View extends BaseView<Presenter> {
        /**
         * One page of orders.
         */
        void showOrderList(OrderListBean orderListBean);

        /**
         * 更新某一条订单
         */
        void showOrder(Order order);

        void loading();

        void loadingEnd();

        /**
         * Receives the server's prepay parameters for an order the user chose to pay.
         */
        void prepaySuccess(PrePayInfoBean prePayInfoBean);

        void prepayFailed();

        void getOrderStuatusSuccess(Order order);

        void getOrderStuatusFailed(int orderid, String sn);
    }

    public interface Presenter extends BasePresenter {
        /**
         * pageNum counts from 1.
         */
        void getOrderList(String userId, int pageNum, int pageSize);
    }
}
