/*
 * Mutable bean holding one stream's encoder settings: nine int fields plus three nested objects,
 * Resolution, VideoSvcCfg and UCodeCfg, each with a getter and a setter. No setter validates or
 * derives anything; each stores its argument as given. toString prints every field in declaration
 * order, with UCodeCfg last, and calls each nested object's own toString.
 */
package com.elladex.base.lapi_bean.VideoEncode;

public class VideoStreamCfg {
    /**
     * Int fields default to 0 and object fields to null until a setter runs, so an unset nested
     * object prints as null in toString.
     */
    private int IsEnable;
    private int EncodeFmt;
    private Resolution Resolution;
    private int BitRate;
    private int FrameRate;
    private int GopType;
    private int IInterval;
    private int Quality;
    private int EncMode;
    private int SmoothValue;

    private VideoSvcCfg VideoSvcCfg;

    public int getIsEnable() {
        return IsEnable;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setIsEnable(int isEnable) {
        IsEnable = isEnable;
    }

    public int getEncodeFmt() {
        return EncodeFmt;
    }

    public void setEncodeFmt(int EncodeFmt) {
        this.EncodeFmt = EncodeFmt;
    }

    /**
     * The return type is spelled with its package but is the same Resolution type as the field;
     * the VideoSvcCfg accessors below do the same.
     */
    public com.elladex.base.lapi_bean.VideoEncode.Resolution getResolution() {
        return Resolution;
    }

    public void setResolution(com.elladex.base.lapi_bean.VideoEncode.Resolution resolution) {
        Resolution = resolution;
    }

    public int getBitRate() {
        return BitRate;
    }

    public void setBitRate(int BitRate) {
        this.BitRate = BitRate;
    }

    public int getFrameRate() {
        return FrameRate;
    }

    public void setFrameRate(int FrameRate) {
        this.FrameRate = FrameRate;
    }

    public int getGopType() {
        return GopType;
    }

    public void setGopType(int GopType) {
        this.GopType = GopType;
    }

    public int getIInterval() {
        return IInterval;
    }

    public void setIInterval(int IInterval) {
        this.IInterval = IInterval;
    }

    public int getQuality() {
        return Quality;
    }

    public void setQuality(int Quality) {
        this.Quality = Quality;
    }

    public int getEncMode() {
        return EncMode;
    }

    public void setEncMode(int EncMode) {
        this.EncMode = EncMode;
    }

    public int getSmoothValue() {
        return SmoothValue;
    }

    public void setSmoothValue(int SmoothValue) {
        this.SmoothValue = SmoothValue;
    }

    public com.elladex.base.lapi_bean.VideoEncode.VideoSvcCfg getVideoSvcCfg() {
        return VideoSvcCfg;
    }

    public void setVideoSvcCfg(com.elladex.base.lapi_bean.VideoEncode.VideoSvcCfg videoSvcCfg) {
        VideoSvcCfg = videoSvcCfg;
    }

    /**
     * Declared after the methods, but it is an ordinary instance field like the others, and its
     * position changes nothing.
     */
    private UCodeCfg UCodeCfg;

    public UCodeCfg getUCodeCfg() {
        return UCodeCfg;
    }

    public void setUCodeCfg(UCodeCfg UCodeCfg) {
        this.UCodeCfg = UCodeCfg;
    }

    @Override
    public String toString() {
        return "VideoStreamCfg{" +
                "IsEnable=" + IsEnable +
                ", EncodeFmt=" + EncodeFmt +
                ", Resolution=" + Resolution +
                ", BitRate=" + BitRate +
                ", FrameRate=" + FrameRate +
                ", GopType=" + GopType +
                ", IInterval=" + IInterval +
                ", Quality=" + Quality +
                ", EncMode=" + EncMode +
                ", SmoothValue=" + SmoothValue +
                ", VideoSvcCfg=" + VideoSvcCfg +
                ", UCodeCfg=" + UCodeCfg +
                '}';
    }
}
