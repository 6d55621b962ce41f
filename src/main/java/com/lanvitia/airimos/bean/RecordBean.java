/*
 * Holds one recording segment as begin and end times in seconds, a channel id and a file type.
 * Each record's identity and order come only from its begin time. The string getters multiply the
 * stored value by 1000 before formatting, so callers must set seconds, not milliseconds. equals,
 * hashCode and compareTo all read only lBeginTime, so records from different channels that start
 * in the same second count as the same element in sets and maps.
 */
package com.lanvitia.airimos.bean;

import android.support.annotation.NonNull;

import com.elladex.base.utils.AbDateUtil;

import java.io.Serializable;

public class RecordBean implements Comparable<RecordBean>, Serializable {
    /**
     * 普通录像
     */
    public static final int NORMAL_PLAYBACK = 1;

    /**
     * 告警录像
     */
    public static final int ALARM_PLAYBACK = 2;

    /**
     * 开始时间
     */
    private long lBeginTime;
    /**
     * 结束时间
     */
    private long lEndTime;

    /**
     * 通道Id
     */
    private int chlId;
    /**
     * 文件类型 (1 普通录像, 2 告警录像)
     */
    private int fileType = 1;

    /**
     * @return the lBeginTime
     */
    public long getlBeginTime() {
        return lBeginTime;
    }

    public String getlBeginTimeString() {
        // Seconds become milliseconds here, so 1500000000 is formatted as 1500000000000 ms with
        // the year-month-day pattern.
        return AbDateUtil.getStringByFormat(lBeginTime * 1000L, "yyyy年MM月dd日 HH:mm:ss");
    }

    /**
     * @param lBeginTime the lBeginTime to set
     */
    public void setlBeginTime(long lBeginTime) {
        this.lBeginTime = lBeginTime;
    }

    /**
     * @return the lEndTime
     */
    public long getlEndTime() {
        return lEndTime;
    }

    public String getlEndTimeString() {
        return AbDateUtil.getStringByFormat(lEndTime * 1000L, "yyyy年MM月dd日 HH:mm:ss");
    }

    /**
     * @param lEndTime the lEndTime to set
     */
    public void setlEndTime(long lEndTime) {
        this.lEndTime = lEndTime;
    }

    /**
     * @return the chlId
     */
    public int getChlId() {
        return chlId;
    }

    /**
     * @param chlId the chlId to set
     */
    public void setChlId(int chlId) {
        this.chlId = chlId;
    }

    public RecordBean() {
    }

    /**
     * fileType is not set here and keeps its default of 1, the NORMAL_PLAYBACK value.
     */
    public RecordBean(long lBeginTime, long lEndTime, int chlId) {
        this.lBeginTime = lBeginTime;
        this.lEndTime = lEndTime;
        this.chlId = chlId;
    }

    /**
     * @return the fileType
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * @param fileType the fileType to set
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "RecordBean{" +
                "lBeginTime=" + lBeginTime +
                ", lEndTime=" + lEndTime +
                ", chlId=" + chlId +
                ", fileType=" + fileType +
                '}'
                ;
    }

    @Override
    public int compareTo(@NonNull RecordBean another) {
        // Sorts ascending by begin time: a record starting at 100 compared with one starting at
        // 160 yields -60, so it comes first.
        return (int) (lBeginTime - another.getlBeginTime());
    }

    @Override
    public boolean equals(Object obj) {
        if(null == obj) {
            return false;
        } else {
            if(obj instanceof RecordBean) {
                RecordBean item = (RecordBean) obj;
                // Only begin times are compared, and end time, channel and file type are ignored.
                return item.getlBeginTime() == lBeginTime;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal records always share a hash
        // code.
        return Long.valueOf(lBeginTime).hashCode();
    }
}
