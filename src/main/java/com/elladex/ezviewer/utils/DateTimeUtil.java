/*
 * Converts between date strings, millisecond timestamps and clock fields, and between the device's
 * time zone offset and a GMT label. The parsing methods use ParsePosition, so a bad string yields
 * 0 or false rather than an exception. Clock fields and offsets follow the device's default time
 * zone.
 */
package com.elladex.ezviewer.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	/**
	 * str2ts(String) 使用的默认格式
	 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * "yyyy-MM-dd HH:mm:ss" 格式的时间转为毫秒，解析失败返回0
	 */
	public static long str2ts(String time) {
		return str2ts(time, DEFAULT_FORMAT);
	}

	/**
	 * 按指定格式把时间转为毫秒，解析失败返回0
	 */
	public static long str2ts(String time, String format) {
		if (time == null) {
			return 0;
		}
		// A new formatter is made per call because SimpleDateFormat instances are not thread-safe;
		// it stays lenient, so out-of-range fields roll over.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		// Parsing stops at the first unmatched character and ignores the rest, so "2017-01-02
		// 03:04:05abc" still parses.
		Date date = sdf.parse(time, new ParsePosition(0));
		if (date == null) {
			// 0 is also the epoch timestamp, so callers see a failed parse and the epoch the same
			// way.
			return 0;
		}
		return date.getTime();
	}

	/**
	 * 字符串开头是否为指定格式的时间，后面可以跟扩展名，如 "20170102030405.678.mp4" 与 "yyyyMMddHHmmss.SSS"
	 */
	public static boolean isStringMatchFormat(String str, String format) {
		if (str == null) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		// Strict mode rejects out-of-range fields such as month 13 instead of rolling them over.
		sdf.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = sdf.parse(str, position);
		if (date == null) {
			return false;
		}
		int end = position.getIndex();
		// For "20170102030405.678.mp4" with "yyyyMMddHHmmss.SSS", parsing ends at index 18, where
		// the next character is '.', so the result is true; "...678x" would give false.
		return end == str.length() || str.charAt(end) == '.';
	}

	/**
	 * 按格式把时间转为毫秒，解析失败返回0
	 */
	public static long getMSecondsByDate(String date, SimpleDateFormat format) {
		if (date == null) {
			return 0;
		}
		// Uses the caller's formatter as it is, with its leniency and time zone, so one shared
		// instance must not be used from several threads at once.
		Date d = format.parse(date, new ParsePosition(0));
		if (d == null) {
			return 0;
		}
		return d.getTime();
	}

	/**
	 * 毫秒按格式转为时间字符串
	 */
	public static String getStrDateAndTimeByMSeconds(long mSeconds, SimpleDateFormat format) {
		return format.format(new Date(mSeconds));
	}

	/**
	 * 毫秒对应时间的小时(0~23)
	 */
	public static int getHourByMSeconds(long mSeconds) {
		return getField(mSeconds, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 毫秒对应时间的分钟(0~59)
	 */
	public static int getMinuteByMSeconds(long mSeconds) {
		return getField(mSeconds, Calendar.MINUTE);
	}

	/**
	 * 毫秒对应时间的秒(0~59)
	 */
	public static int getSecondByMSeconds(long mSeconds) {
		return getField(mSeconds, Calendar.SECOND);
	}

	private static int getField(long mSeconds, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mSeconds);
		return calendar.get(field);
	}

	/**
	 * 手机当前时区相对UTC的偏移，单位分钟，如东八区为 "480"
	 */
	public static String zoneSwitchMinute() {
		TimeZone timeZone = TimeZone.getDefault();
		// getOffset includes daylight saving at the current moment; 28,800,000 ms / 60,000 = 480,
		// and zones west of UTC give negatives such as -300.
		int offset = timeZone.getOffset(System.currentTimeMillis()) / (60 * 1000);
		return String.valueOf(offset);
	}

	/**
	 * 分钟偏移转为时区文字，如 "480" 为 "GMT+08:00"
	 *
	 * @param minutes 相对UTC的偏移，单位分钟
	 * @param isBracket 是否加括号，如 "(GMT+08:00)"
	 */
	public static String minuteSwitchZone(String minutes, boolean isBracket) {
		int offset = 0;
		try {
			// A null or non-numeric string throws here and is caught, leaving offset at 0, so the
			// result is "GMT+00:00".
			offset = Integer.parseInt(minutes.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sign = offset < 0 ? "-" : "+";
		int abs = Math.abs(offset);
		// For -330: the sign is "-", abs is 330, 330/60 = 5 and 330%60 = 30, giving "GMT-05:30";
		// Locale.US keeps the digits ASCII.
		String zone = String.format(Locale.US, "GMT%s%02d:%02d", sign, abs / 60, abs % 60);
		if (isBracket) {
			zone = "(" + zone + ")";
		}
		return zone;
	}
}
