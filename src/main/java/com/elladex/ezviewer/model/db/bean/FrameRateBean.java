/*
 * Pairs a frame rate's display text with its numeric value; the only constructor takes both.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 帧率bean
 */
public class FrameRateBean {
    private String mFrameRateString;
    private int mFrameRate;

    /**
     * The two values are independent, so new FrameRateBean("25 fps", 25) pairs the label with the
     * number only because the caller passes them together.
     */
    public FrameRateBean(String frameRateString, int frameRate) {
        this.mFrameRateString = frameRateString;
        this.mFrameRate = frameRate;
    }

    public int getmFrameRate() {
        return mFrameRate;
    }

    public void setmFrameRate(int mFrameRate) {
        this.mFrameRate = mFrameRate;
    }

    public String getmFrameRateString() {
        return mFrameRateString;
    }

    public void setmFrameRateString(String mFrameRateString) {
        this.mFrameRateString = mFrameRateString;
    }
}
