package com.melladex.zjz.bean.order;

/**
 * One order. status: 0 unpaid, 1 paid. photoType: 0 photo, 3 photo + HD, 4 HD image, 5 and 6
 * print by post. price is in yuan; photoSpec is the spec id, photoBk the background colour.
 */
public class Order {
    private int orderId;
    private String orderNo;
    private int status;
    private int photoType;
    private String photoTitle;
    private String createTime;
    private double price;
    private String targetUrl;
    private String typesetUrl;
    private String bigTargetUrl;
    private int photoSpec;
    private String photoBk;
    private ConsigneeInfo consigneeInfo;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public int getPhotoType() {
        return photoType;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getPrice() {
        return price;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTypesetUrl() {
        return typesetUrl;
    }

    public String getBigTargetUrl() {
        return bigTargetUrl;
    }

    public int getPhotoSpec() {
        return photoSpec;
    }

    public String getPhotoBk() {
        return photoBk;
    }

    public ConsigneeInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    /**
     * Delivery of a print order; null or without a name while the user has not filled it in.
     */
    public static class ConsigneeInfo {
        private String consigneeName;
        private String consigneePhone;
        private String consigneeAddress;
        private String expressName;
        private String expressNo;

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public String getExpressName() {
            return expressName;
        }

        public String getExpressNo() {
            return expressNo;
        }
    }
}
