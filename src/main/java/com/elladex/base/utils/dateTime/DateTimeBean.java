package com.elladex.base.utils.dateTime;

import java.util.Calendar;

/**
 * 年月日时分秒，月份从 1 开始；native 层按字段名读取，并通过六个参数的构造方法创建
 */
public class DateTimeBean {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;

    public DateTimeBean(int dwYear, int dwMonth, int dwDay, int dwHour, int dwMinute, int dwSecond) {
        this.dwYear = dwYear;
        this.dwMonth = dwMonth;
        this.dwDay = dwDay;
        this.dwHour = dwHour;
        this.dwMinute = dwMinute;
        this.dwSecond = dwSecond;
    }

    /**
     * 按手机时区转成毫秒
     */
    public long toTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dwYear, dwMonth - 1, dwDay, dwHour, dwMinute, dwSecond);
        return calendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        return "DateTimeBean{" +
                "dwYear=" + dwYear +
                ", dwMonth=" + dwMonth +
                ", dwDay=" + dwDay +
                ", dwHour=" + dwHour +
                ", dwMinute=" + dwMinute +
                ", dwSecond=" + dwSecond +
                '}';
    }
}
