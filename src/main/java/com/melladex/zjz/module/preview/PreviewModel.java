/*
 * Pairs an order-submission call with a callback that reports either the resulting Order or a
 * failure message.
 */
package com.melladex.zjz.module.preview;

import com.melladex.zjz.bean.order.Order;

public class PreviewModel {
    interface SubmitCallback{
        void submitSuccess(Order order);
        void submitFailed(String msg);
    }
    public void submit(String mOrderInfo, SubmitCallback callback){}
}
