/*
 * Immutable pair of a display label and its bit rate in kbps, both fixed by the constructor and
 * only read afterwards.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 码率bean
 */
public class BitRateBean {
    private String mBitRateString;
    private int mBitRate; // kbps

    public BitRateBean(String bitRateString, int bitRate) {
        this.mBitRateString = bitRateString;
        this.mBitRate = bitRate;
    }

    public int getmBitRate() {
        return mBitRate;
    }

    public String getmBitRateString() {
        return mBitRateString;
    }
}
