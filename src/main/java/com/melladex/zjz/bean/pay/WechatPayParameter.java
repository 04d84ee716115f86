package com.melladex.zjz.bean.pay;

/**
 * Prepay reply of both pay routes: the order id, whether a payment is to be made (pay),
 * the WeChat pay request fields and, for Alipay, the pay page URL.
 */
public class WechatPayParameter {
    private String orderId;
    private boolean pay;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String payUrl;

    public String getOrderId() {
        return orderId;
    }

    public boolean isPay() {
        return pay;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
