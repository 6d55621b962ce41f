/*
 * Holds one day of a video plan: a weekday index, a section count and a single time section. The
 * constructor creates that section, so the getter returns a non-null value unless
 * setVideoTimeSection stores null.
 */
package com.fenrora.airplayer.bean;

import com.elladex.base.utils.KLog;

import java.io.Serializable;

public class VideoDayPlan implements Serializable{
    private VideoTimeSection mVideoTimeSection;
    private int iIndexOfWeek;
    private int iSectionNum;

    public VideoDayPlan() {
        super();
        this.iIndexOfWeek = 1;
        this.iSectionNum = 1;
        this.mVideoTimeSection=new VideoTimeSection();
    }
    public VideoTimeSection getVideoTimeSection() {
        return mVideoTimeSection;
    }

    public void setVideoTimeSection(VideoTimeSection mVideoTimeSection) {
        this.mVideoTimeSection = mVideoTimeSection;
    }

    public int getIndexOfWeek() {
        return iIndexOfWeek;
    }

    public void setIndexOfWeek(int iIndexOfWeek) {
        this.iIndexOfWeek = iIndexOfWeek;
    }

    public int getSectionNum() {
        return iSectionNum;
    }

    public void setSectionNum(int iSectionNum) {
    	// Logs each new count at error level before storing it, with no range check.
    	KLog.e(true, "getVideoPlanConfig+setSectionNum"+iSectionNum);
        this.iSectionNum = iSectionNum;
    }
    

}
