package com.melladex.zjz.bean.pay;

/**
 * Prepay info of an order.
 */
public class PrePayInfoBean {
}
