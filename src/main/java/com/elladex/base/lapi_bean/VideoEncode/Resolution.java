/*
 * Holds a width and height in pixels with plain accessors; both read 0 until set, and toString
 * prints them as Resolution{Width=..., Height=...}.
 */
package com.elladex.base.lapi_bean.VideoEncode;

/**
 * 分辨率，宽高为像素
 */
public class Resolution {
    private int Width;
    private int Height;

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    @Override
    public String toString() {
        return "Resolution{" +
                "Width=" + Width +
                ", Height=" + Height +
                '}';
    }
}
