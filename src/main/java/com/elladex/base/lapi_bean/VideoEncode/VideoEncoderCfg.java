/*
 * Pairs a StreamID with one VideoStreamCfg, so that a Data list can carry one settings block per
 * stream; toString nests the child's own toString and prints null when the child is unset.
 */
package com.elladex.base.lapi_bean.VideoEncode;

public class VideoEncoderCfg {
    private int StreamID;
    private VideoStreamCfg VideoStreamCfg;

    public int getStreamID() {
        return StreamID;
    }

    public void setStreamID(int StreamID) {
        this.StreamID = StreamID;
    }

    public VideoStreamCfg getVideoStreamCfg() {
        return VideoStreamCfg;
    }

    public void setVideoStreamCfg(VideoStreamCfg VideoStreamCfg) {
        this.VideoStreamCfg = VideoStreamCfg;
    }

    @Override
    public String toString() {
        return "VideoEncoderCfg{" +
                "StreamID=" + StreamID +
                ", VideoStreamCfg=" + VideoStreamCfg +
                '}';
    }
}
