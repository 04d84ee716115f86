package com.melladex.zjz.bean.pay;

/**
 * One price entry: the product type (photoType), its title and its price in yuan.
 */
public class priceListResult {
    private int photoType;
    private String title;
    private double price;

    public int getPhotoType() {
        return photoType;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }
}
