/*
 * Serializable holder for two URL strings, one for the image and one for printing. Both stay null
 * until their setters are called.
 */
package com.melladex.zjz.bean.preview;

import java.io.Serializable;

public class PreviewMakePhotoBean implements Serializable {

    private String imgWmUrl;

    private String printWmUrl;

    public String getImgWmUrl() {
        return imgWmUrl;
    }

    public void setImgWmUrl(String imgWmUrl) {
        this.imgWmUrl = imgWmUrl;
    }

    public String getPrintWmUrl() {
        return printWmUrl;
    }

    public void setPrintWmUrl(String printWmUrl) {
        this.printWmUrl = printWmUrl;
    }
}
