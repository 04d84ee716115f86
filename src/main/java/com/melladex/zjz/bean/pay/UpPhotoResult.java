package com.melladex.zjz.bean.pay;

/**
 * Reply of an order photo upload.
 */
public class UpPhotoResult {
}
