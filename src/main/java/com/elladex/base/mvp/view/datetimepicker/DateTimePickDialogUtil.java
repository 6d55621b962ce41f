package com.elladex.base.mvp.view.datetimepicker;

import android.app.Dialog;
import android.content.Context;

import com.elladex.ezviewer.view.TimeChooseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框工具类，时间格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Context context;
	private String initDateTime;

	/**
	 * Called by both buttons of the dialog with the button's view id and the chosen time. The
	 * listener closes the dialog itself where it wants to.
	 */
	public interface OnClickAddDialogListener {
		boolean onClick(Dialog dialog, int viewId, String time);
	}

	public DateTimePickDialogUtil(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	/**
	 * Builds the dialog set to the initial time. The caller shows it.
	 */
	public TimeChooseDialog dateTimePicKDialog(OnClickAddDialogListener listener) {
		return new TimeChooseDialog(context, initDateTime, listener);
	}

	/**
	 * True when the chosen time lies after the current time, e.g. a validity end that has not
	 * passed yet. Text that does not parse gives false.
	 */
	public boolean onCompareDate(String chooseTime) {
		try {
			return new SimpleDateFormat(FORMAT).parse(chooseTime).getTime() > System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss". Text that does not parse gives the current time, so the
	 * pickers always get a value.
	 */
	public static Calendar getCalendarByInitTime(String initDateTime) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * Reads "year-month-day" where month is a Calendar month (0 = January), as
	 * DialogUtil.showDateDialog passes it: "2024-2-5" is 5 March 2024. Text that does not parse
	 * gives today.
	 */
	public static Calendar getCalendarByInitDate(String initDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			String[] split = initDate.split("-");
			calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}
}
