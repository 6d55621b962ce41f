/*
 * Plain mutable holder for one daylight-saving rule. It holds an enable flag, an offset, and a
 * start and an end point, each given as month, week in month, day in week and hour. Fields are
 * public and are also exposed through getters and setters with identical effect, and nothing here
 * validates ranges.
 */
package com.elladex.base.utils.dateTime;

public  class DSTBean {
    /**
     * An int flag; the no-arg constructor sets 1, and no code here limits it to 0 or 1.
     */
    public int enableDST;
    /**
     * Month, week, day and hour values are stored as given; their numbering bases are left to the
     * code that reads them.
     */
    public int startMonth;
    public int  startWeekInMonth;
    public int startDayInWeek;
    public int  startHourInDay;
    public int endMonth;
    public int  endWeekInMonth;
    public int endDayInWeek;
    public int  endHourInDay;
    /**
     * Defaults to 60; this class fixes no unit for it.
     */
    public int offsetTime;

    /**
     * Stores the ten arguments in field order without checks. Because all are int, swapping two
     * arguments compiles silently and yields a different rule.
     */
    public DSTBean(int enableDST, int startMonth, int startWeekInMonth, int startDayInWeek, int startHourInDay, int endMonth, int endWeekInMonth, int endDayInWeek, int endHourInDay, int offsetTime) {
        this.enableDST = enableDST;
        this.startMonth = startMonth;
        this.startWeekInMonth = startWeekInMonth;
        this.startDayInWeek = startDayInWeek;
        this.startHourInDay = startHourInDay;
        this.endMonth = endMonth;
        this.endWeekInMonth = endWeekInMonth;
        this.endDayInWeek = endDayInWeek;
        this.endHourInDay = endHourInDay;
        this.offsetTime = offsetTime;
    }

    /**
     * Defaults: enabled; start at month 3, week 5, day 0, hour 1; end at month 10, week 5, day 0,
     * hour 2; offset 60.
     */
    public DSTBean() {
        this.enableDST = 1;
        this.startMonth = 3;
        this.startWeekInMonth = 5;
        this.startDayInWeek = 0;
        this.startHourInDay = 1;
        this.endMonth = 10;
        this.endWeekInMonth = 5;
        this.endDayInWeek = 0;
        this.endHourInDay = 2;
        this.offsetTime = 60;
    }

    /**
     * The accessors below only read or write the matching public field.
     */
    public int getEnableDST() {
        return enableDST;
    }

    public void setEnableDST(int enableDST) {
        this.enableDST = enableDST;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartWeekInMonth() {
        return startWeekInMonth;
    }

    public void setStartWeekInMonth(int startWeekInMonth) {
        this.startWeekInMonth = startWeekInMonth;
    }

    public int getStartDayInWeek() {
        return startDayInWeek;
    }

    public void setStartDayInWeek(int startDayInWeek) {
        this.startDayInWeek = startDayInWeek;
    }

    public int getStartHourInDay() {
        return startHourInDay;
    }

    public void setStartHourInDay(int startHourInDay) {
        this.startHourInDay = startHourInDay;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndWeekInMonth() {
        return endWeekInMonth;
    }

    public void setEndWeekInMonth(int endWeekInMonth) {
        this.endWeekInMonth = endWeekInMonth;
    }

    public int getEndDayInWeek() {
        return endDayInWeek;
    }

    public void setEndDayInWeek(int endDayInWeek) {
        this.endDayInWeek = endDayInWeek;
    }

    public int getEndHourInDay() {
        return endHourInDay;
    }

    public void setEndHourInDay(int endHourInDay) {
        this.endHourInDay = endHourInDay;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, so two logged rules can be compared field by
        // field.
        return "DSTBean{" +
                "enableDST=" + enableDST +
                ", startMonth=" + startMonth +
                ", startWeekInMonth=" + startWeekInMonth +
                ", startDayInWeek=" + startDayInWeek +
                ", startHourInDay=" + startHourInDay +
                ", endMonth=" + endMonth +
                ", endWeekInMonth=" + endWeekInMonth +
                ", endDayInWeek=" + endDayInWeek +
                ", endHourInDay=" + endHourInDay +
                ", offsetTime=" + offsetTime +
                '}';
    }
}
