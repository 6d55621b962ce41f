/*
 * Plain holder for a stream count and a list of VideoEncoderCfg entries. Values are read and
 * written through getters and setters, and toString prints both fields.
 */
package com.elladex.base.lapi_bean.VideoEncode;

import java.util.List;

public class Data {
        /**
         * Nothing here ties StreamNum to the list's size; each field is set on its own.
         */
        private int StreamNum;
        private List<VideoEncoderCfg> VideoEncoderCfg;

        public int getStreamNum() {
            return StreamNum;
        }

        public void setStreamNum(int StreamNum) {
            this.StreamNum = StreamNum;
        }

        public List<VideoEncoderCfg> getVideoEncoderCfg() {
            return VideoEncoderCfg;
        }

        public void setVideoEncoderCfg(List<VideoEncoderCfg> VideoEncoderCfg) {
            this.VideoEncoderCfg = VideoEncoderCfg;
        }

    @Override
    public String toString() {
        return "Data{" +
                "StreamNum=" + StreamNum +
                ", VideoEncoderCfg=" + VideoEncoderCfg +
                '}';
    }
}
