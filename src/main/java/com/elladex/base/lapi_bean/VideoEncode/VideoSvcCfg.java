/*
 * Holds three int settings, Mode, DrawFrameMode and ScaleType, nested inside VideoStreamCfg. The
 * fields are declared below their accessors, which changes nothing; each setter stores its value
 * unchecked, and each field defaults to 0.
 */
package com.elladex.base.lapi_bean.VideoEncode;

public class VideoSvcCfg {
    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public int getDrawFrameMode() {
        return DrawFrameMode;
    }

    public void setDrawFrameMode(int drawFrameMode) {
        DrawFrameMode = drawFrameMode;
    }

    public int getScaleType() {
        return ScaleType;
    }

    public void setScaleType(int scaleType) {
        ScaleType = scaleType;
    }

    private int Mode;
    private int DrawFrameMode;
    private int ScaleType;

    @Override
    public String toString() {
        return "VideoSvcCfg{" +
                "Mode=" + Mode +
                ", DrawFrameMode=" + DrawFrameMode +
                ", ScaleType=" + ScaleType +
                '}';
    }
}
