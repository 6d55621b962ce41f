/*
 * Mutable record of one stream's type, encoding format and picture size, with a getter and setter
 * for each field.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 码流的类型、编码格式和分辨率，用于估算解码内存
 */
public class EncodeFmtBean {
    private int streamType; // 1：主流；2：辅流；3：第三流
    private int encodeFmt;  // 1：H.265
    /**
     * Width times height gives the pixel count of a frame, for example 1920 x 1080 = 2,073,600.
     */
    private int mWidth;
    private int mHeight;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getEncodeFmt() {
        return encodeFmt;
    }

    public void setEncodeFmt(int encodeFmt) {
        this.encodeFmt = encodeFmt;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }
}
