/*
 * Month query for the recording calendar; year and month have setters, while udwPosition is
 * assigned directly as a public field.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 按月查询录像日历的条件
 */
public class CalendarDateBean {
    public int udwYear;
    public int udwMonth;
    public int udwPosition; // VMS：1 NVR转发录像，2 云录像

    public void setUdwYear(int udwYear) {
        this.udwYear = udwYear;
    }

    public void setUdwMonth(int udwMonth) {
        this.udwMonth = udwMonth;
    }
}
