/*
 * Serializable record of one photo spec: two integer ids plus a title, a size and a color as
 * strings. It has only plain getters and setters, so the ints read 0 and the strings null until
 * they are set.
 */
package com.melladex.zjz.bean.preview;

import java.io.Serializable;

public class PreviewPhotoSpecBean implements Serializable {

    private int id;

    /**
     * A second integer id, stored and returned independently of id.
     */
    private int specIdAli;

    private String specTitle;

    private String specSize;

    private String specColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpecIdAli() {
        return specIdAli;
    }

    public void setSpecIdAli(int specIdAli) {
        this.specIdAli = specIdAli;
    }

    public String getSpecTitle() {
        return specTitle;
    }

    public void setSpecTitle(String specTitle) {
        this.specTitle = specTitle;
    }

    public String getSpecSize() {
        return specSize;
    }

    public void setSpecSize(String specSize) {
        this.specSize = specSize;
    }

    public String getSpecColor() {
        return specColor;
    }

    public void setSpecColor(String specColor) {
        this.specColor = specColor;
    }
}
