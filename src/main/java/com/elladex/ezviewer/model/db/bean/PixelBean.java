/*
 * Immutable resolution choice: a display label plus width and height, all set by the constructor
 * and only read afterwards.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 分辨率bean
 */
public class PixelBean {
    private String mPixel;
    private int mWidth;
    private int mHeight;

    public PixelBean(String pixel, int width, int height) {
        this.mPixel = pixel;
        this.mWidth = width;
        this.mHeight = height;
    }

    public String getmPixel() {
        return mPixel;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }
}
