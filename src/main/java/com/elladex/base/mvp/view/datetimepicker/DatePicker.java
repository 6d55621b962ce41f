/*
 * Date picker built from three NumberPickerView wheels laid out in a row. Any wheel change runs
 * one shared listener that first fits the day wheel to the chosen month with updateDayRange, then
 * reports year, month and day. setDate sets the wheels without reporting, and init uses it before
 * storing the listener.
 */
package com.elladex.base.mvp.view.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期选择控件（年、月、日三个滚轮）
 */
public class DatePicker extends LinearLayout {
	/**
	 * Year wheel range, inclusive at both ends.
	 */
	private static final int MIN_YEAR = 1970;
	private static final int MAX_YEAR = 2100;

	private NumberPickerView yearSpinner;
	private NumberPickerView monthSpinner;
	private NumberPickerView daySpinner;

	private OnDateChangedListener onDateChangedListener;

	/**
	 * monthOfYear is 1-based, as everywhere in this picker: 1 is January.
	 */
	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		NumberPickerView.OnValueChangeListener changeListener = new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				// The day range is refreshed before the listener reads getDayOfMonth, so a 31 left
				// over from January is already lowered when February is reported.
				updateDayRange();
				if (onDateChangedListener != null) {
					onDateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
				}
			}
		};
		yearSpinner = addSpinner(MIN_YEAR, MAX_YEAR, null, changeListener);
		// Months run 1..12 and print as two digits, for example 03; days start at 1..31 and are
		// narrowed by setDate.
		monthSpinner = addSpinner(1, 12, TWO_DIGITS, changeListener);
		daySpinner = addSpinner(1, 31, TWO_DIGITS, changeListener);

		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1 to match this picker's 1-based month.
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Shared with TimePicker for its two-digit wheels; the year wheel gets a null formatter and
	 * prints plainly.
	 */
	static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	private NumberPickerView addSpinner(int min, int max, NumberPicker.Formatter formatter,
			NumberPickerView.OnValueChangeListener listener) {
		NumberPickerView spinner = new NumberPickerView(getContext());
		spinner.setMinValue(min);
		spinner.setMaxValue(max);
		spinner.setFormatter(formatter);
		spinner.setOnValueChangedListener(listener);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return spinner;
	}

	/**
	 * Sets the date without calling the listener, then keeps the listener for later changes.
	 * monthOfYear is 1-based.
	 */
	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		setDate(year, monthOfYear, dayOfMonth);
		this.onDateChangedListener = onDateChangedListener;
	}

	private void setDate(int year, int monthOfYear, int dayOfMonth) {
		yearSpinner.setValue(year);
		monthSpinner.setValue(monthOfYear);
		// The day range must fit the new month before the day is set, or a day such as 31 could be
		// cut to the old month's length.
		updateDayRange();
		daySpinner.setValue(dayOfMonth);
	}

	/**
	 * Limits the day wheel to the length of the chosen month, e.g. 29 for February 2024.
	 */
	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the time fields, so only year, month and day 1 decide the month; for
		// example, year 2023 and month 4 set April and give 30 days.
		calendar.clear();
		calendar.set(getYear(), getMonth() - 1, 1);
		daySpinner.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return yearSpinner.getValue();
	}

	/**
	 * 1-based month.
	 */
	public int getMonth() {
		return monthSpinner.getValue();
	}

	public int getDayOfMonth() {
		return daySpinner.getValue();
	}
}
