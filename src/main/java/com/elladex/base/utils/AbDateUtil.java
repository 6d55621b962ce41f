/*
 * Formats epoch milliseconds as text and parses text into a Calendar, each call building a new
 * SimpleDateFormat with the default locale; both getFormatDateString overloads only delegate to
 * getStringByFormat.
 */
package com.elladex.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期处理类
 */
public class AbDateUtil {

    /**
     * 毫秒转成指定格式的字符串
     */
    public static String getStringByFormat(long milliseconds, String format) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(milliseconds);
    }

    /**
     * 毫秒转成指定格式的字符串
     */
    public static String getFormatDateString(long milliseconds, String format) {
        return getStringByFormat(milliseconds, format);
    }

    /**
     * 毫秒（数字字符串）转成指定格式的字符串
     */
    public static String getFormatDateString(String milliseconds, String format) {
        // Long.parseLong throws NumberFormatException for an empty or non-numeric string, and
        // nothing here catches it.
        return getStringByFormat(Long.parseLong(milliseconds), format);
    }

    /**
     * 按格式解析成 Calendar，解析失败时返回 null
     */
    public static Calendar getCalendarByFormat(String strDate, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(format, Locale.getDefault()).parse(strDate));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
