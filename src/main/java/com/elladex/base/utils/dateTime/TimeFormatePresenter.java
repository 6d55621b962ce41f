package com.elladex.base.utils.dateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式转换，都按手机时区计算
 */
public class TimeFormatePresenter {

    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒转成指定格式的字符串
     */
    public static String formateTimeDayToString(long timeMillis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(timeMillis);
    }

    /**
     * 毫秒转成 DateTimeBean
     */
    public static DateTimeBean getTimeBean(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return getTimeBean(calendar);
    }

    /**
     * 毫秒按手机当前时区转成 DateTimeBean（下发给设备的设备时间）
     */
    public static DateTimeBean getTimeBeanWithTimeZone(long timeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(timeMillis);
        return getTimeBean(calendar);
    }

    private static DateTimeBean getTimeBean(Calendar calendar) {
        return new DateTimeBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * DateTimeBean 转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getStringTime(DateTimeBean bean) {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", bean.dwYear, bean.dwMonth, bean.dwDay,
                bean.dwHour, bean.dwMinute, bean.dwSecond);
    }

    /**
     * DateTimeBean 转成毫秒
     */
    public static long getlongTimeFrom(DateTimeBean bean) {
        return bean.toTimeMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成毫秒，格式不对时返回 0
     */
    public static long getStrinTimeToLongTime(String time) {
        return getStrinTimeToLongTimeDay(time, FORMAT_DATE_TIME);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成毫秒（M：毫秒），格式不对时返回 0
     */
    public static long getStrinTimeToLongTimeM(String time) {
        return getStrinTimeToLongTimeDay(time, FORMAT_DATE_TIME);
    }

    /**
     * 按指定格式转成毫秒，格式不对时返回 0
     */
    public static long getStrinTimeToLongTimeDay(String time, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeFromTimeStampMs(long timeMillis) {
        return formateTimeDayToString(timeMillis, FORMAT_DATE_TIME);
    }

    /**
     * 时间（秒）所在那一天的开始、结束时间和该时间本身（秒）：{当天 00:00:00, 当天 23:59:59, time}
     */
    public static long[] changeTimeToStartAndEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis() / 1000L;
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return new long[]{start, calendar.getTimeInMillis() / 1000L, time};
    }
}
