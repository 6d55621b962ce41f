/*
 * Mutable holder for one stream capability, the maximum frame rate, with a plain getter and
 * setter.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 码流能力，GetStreamCfg 填充
 */
public class VideoStreamBean {
    /**
     * 最大帧率
     */
    private int mFrameRate;

    public int getmFrameRate() {
        return mFrameRate;
    }

    public void setmFrameRate(int mFrameRate) {
        this.mFrameRate = mFrameRate;
    }
}
