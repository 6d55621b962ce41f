/*
 * Per-day entry for the recording calendar; day is public and also has a setter, and
 * hasPlayBackFile starts at 0.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 某一天是否有录像
 */
public class PlayBackFileBean {
    public int day;
    private int hasPlayBackFile; // 0：无录像

    public void setDay(int day) {
        this.day = day;
    }

    public int getHasPlayBackFile() {
        return hasPlayBackFile;
    }

    public void setHasPlayBackFile(int hasPlayBackFile) {
        this.hasPlayBackFile = hasPlayBackFile;
    }
}
