/*
 * Plain mutable holder for one alarm event, with a getter and setter for each field and no logic
 * of its own. All numeric fields start at 0 and the source string starts at null until they are
 * set.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 设备报警事件，由 SDK 的报警查询接口填充
 */
public class AlarmEventBean {
    private int dwAlarmType;     // 报警主类型
    private int dwAlarmSubType;  // 报警子类型
    /**
     * Held in seconds, so multiply by 1000 wherever a millisecond timestamp such as a
     * java.util.Date value is needed.
     */
    private long tAlarmTime;     // 报警时间（秒）
    private int dwChannelID;     // 报警通道
    private String szAlarmSrc;   // 报警资源

    public int getDwAlarmType() {
        return dwAlarmType;
    }

    public void setDwAlarmType(int dwAlarmType) {
        this.dwAlarmType = dwAlarmType;
    }

    public int getDwAlarmSubType() {
        return dwAlarmSubType;
    }

    public void setDwAlarmSubType(int dwAlarmSubType) {
        this.dwAlarmSubType = dwAlarmSubType;
    }

    public long gettAlarmTime() {
        return tAlarmTime;
    }

    public void settAlarmTime(long tAlarmTime) {
        this.tAlarmTime = tAlarmTime;
    }

    public int getDwChannelID() {
        return dwChannelID;
    }

    public void setDwChannelID(int dwChannelID) {
        this.dwChannelID = dwChannelID;
    }

    public String getSzAlarmSrc() {
        return szAlarmSrc;
    }

    public void setSzAlarmSrc(String szAlarmSrc) {
        this.szAlarmSrc = szAlarmSrc;
    }
}
