package com.melladex.zjz.bean.share;

/**
 * Share settings of the app.
 */
public class ShareAppBean {
}
