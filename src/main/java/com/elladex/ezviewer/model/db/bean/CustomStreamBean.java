/*
 * Plain holder for one video stream's settings: resolution, encode format, stream type, frame
 * rate, bit rate and an enabled flag. The three-argument constructor sets only resolution, frame
 * rate and bit rate. encodeFmt, streamType and isStreamEnable keep the Java defaults (0, 0, false)
 * until their setters run. A streamType of 0 falls outside the 1 to 3 codes listed beside that
 * field.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 存储码流相关信息
 */
public class CustomStreamBean {
    /**
     * 码流分辨率
     */
    private PixelBean mPixelBean;
    private int encodeFmt;
    private int streamType;//流类型？：1：主流；2：辅流；3：第三流。
    /**
     * 码流帧率
     */
    private int mFrameRate;
    /**
     * Bit rate is held as its own bean, alongside the plain int frame rate.
     */
    private BitRateBean mBitRateBean;

    private boolean isStreamEnable;


    /**
     * Leaves every field at its default, so each one has to be filled in through the setters.
     */
    public CustomStreamBean() {
    }

    public CustomStreamBean(PixelBean mPixelBean, int mFrameRate, BitRateBean mBitRateBean) {
        this.mPixelBean = mPixelBean;
        this.mFrameRate = mFrameRate;
        this.mBitRateBean = mBitRateBean;
    }

    public BitRateBean getmBitRateBean() {
        return mBitRateBean;
    }

    public void setmBitRateBean(BitRateBean mBitRateBean) {
        this.mBitRateBean = mBitRateBean;
    }

    public PixelBean getmPixelBean() {
        return mPixelBean;
    }

    public void setmPixelBean(PixelBean mPixelBean) {
        this.mPixelBean = mPixelBean;
    }

    public int getmFrameRate() {
        return mFrameRate;
    }

    public void setmFrameRate(int mFrameRate) {
        this.mFrameRate = mFrameRate;
    }

    public boolean isStreamEnable() {
        return isStreamEnable;
    }

    /**
     * Named setIsStreamEnable, while the getter is isStreamEnable.
     */
    public void setIsStreamEnable(boolean streamEnable) {
        isStreamEnable = streamEnable;
    }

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

    /**
     * Prints only the resolution, encode format and stream type; frame rate, bit rate and the
     * enabled flag are left out.
     */
    @Override
    public String toString() {
        return "CustomStreamBean{" +
                "mPixelBean=" + mPixelBean +
                ", encodeFmt=" + encodeFmt +
                ", streamType=" + streamType +
                '}';
    }
}
