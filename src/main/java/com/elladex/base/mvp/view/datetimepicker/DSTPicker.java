/*
 * Four NumberPickerViews let the user pick a daylight-saving rule: the month, the week of the
 * month, the weekday and the hour. A scroll in any picker calls onValueChanged, which reads all
 * four current values and passes them, with the begin/end flag, to one listener. This lets the
 * same view serve for either the start or the end of the period. Values stay as raw picker
 * numbers: month 1 to 12, week 1 to 5, weekday 0 to 6 and hour 0 to 23, and the setters and
 * initValue take the same numbers.
 */
package com.elladex.base.mvp.view.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 夏令时规则选择控件
 */
public class DSTPicker extends FrameLayout {
	private NumberPickerView monthSpinner;
	private NumberPickerView weekNumberSpinner;
	private NumberPickerView weekDaySpinner;
	private NumberPickerView hourSpinner;
	/**
	 * Passed back unchanged to the listener, so one listener shared by two pickers can tell them
	 * apart; it is false until setBeginOrEnd is called.
	 */
	private boolean isBegin;
	/**
	 * Index 0 is Jan, but the picker runs from 1 to 12, so picker value 1 shows "Jan" and value 3
	 * shows "Mar", and getMonth() returns that value.
	 */
	private String[] monthValue = { "Jan", "Feb",
			"Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Week positions run from 1 to 5, and position 5 shows "last" rather than a fifth week.
	 */
	private String[] weekNumberValue = {"1st", "2nd", "3rd", "4th", "last"};
	/**
	 * The weekday picker starts at 0, so 0 is Sun and 6 is Sat, unlike the 1-based month and week
	 * pickers.
	 */
	private String[] weekDayValue = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
	private String[] hourValue = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};

	private OnDSTValueChangedListener onDSTValueChangedListener;
	public DSTPicker(Context context) {
		this(context, null);
	}

	/**
	 * The parameter names do not match what is passed: onValueChanged sends the month, week in
	 * month, weekday and hour in the slots named monthOfYear, dayOfMonth, dayOfYear and dayOfWeek.
	 */
	public interface OnDSTValueChangedListener {

		/**
		 * Called when the month, week in month, day in week or hour changed.
		 */
		void onValueChanged(boolean isBegin, int monthOfYear, int dayOfMonth,
						int dayOfYear, int dayOfWeek);
	}

	public DSTPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DSTPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dst_picker, this, true);

		monthSpinner = (NumberPickerView) findViewById(R.id.dst_npv_month);
		monthSpinner.setDisplayedValues(monthValue);
		monthSpinner.setMinValue(1);
		monthSpinner.setMaxValue(12);
		monthSpinner.setValue(1);
		monthSpinner.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView spinner, int oldVal,
					int newVal) {
				onValueChanged();
			}
		});

		weekNumberSpinner = (NumberPickerView) findViewById(R.id.dst_npv_week_number);
		weekNumberSpinner.setDisplayedValues(weekNumberValue);
		weekNumberSpinner.setMinValue(1);
		weekNumberSpinner.setMaxValue(5);
		weekNumberSpinner.setValue(1);
		weekNumberSpinner.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView spinner, int oldVal,
					int newVal) {
				onValueChanged();
			}
		});

		weekDaySpinner = (NumberPickerView) findViewById(R.id.dst_npv_week_day);
		weekDaySpinner.setDisplayedValues(weekDayValue);
		weekDaySpinner.setMinValue(0);
		weekDaySpinner.setMaxValue(6);
		weekDaySpinner.setValue(0);
		weekDaySpinner.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView spinner, int oldVal,
					int newVal) {
				onValueChanged();
			}
		});

		hourSpinner = (NumberPickerView) findViewById(R.id.dst_npv_hour);
		hourSpinner.setDisplayedValues(hourValue);
		hourSpinner.setMinValue(0);
		hourSpinner.setMaxValue(23);
		hourSpinner.setValue(0);
		hourSpinner.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView spinner, int oldVal,
					int newVal) {
				onValueChanged();
			}
		});

		// Pushes a disabled state read at construction down to all four pickers through the
		// overridden setEnabled.
		if (!isEnabled()) {
			setEnabled(false);
		}

	}

	public void setListener(OnDSTValueChangedListener listener) {
		onDSTValueChangedListener = listener;
	}

	/**
	 * Takes a boxed Boolean that is unboxed into the field, so passing null throws a
	 * NullPointerException.
	 */
	public void setBeginOrEnd(Boolean isBegin) {
		this.isBegin = isBegin;
	}

	/**
	 * For example, with Mar, last, Sun and 02:00 shown, the listener receives (isBegin, 3, 5, 0,
	 * 2). There is no null check, so setListener must run before any picker can be scrolled.
	 */
	public void onValueChanged() {
		onDSTValueChangedListener.onValueChanged(isBegin, getMonth(), getWeekInMonth(),
				getDayInWeek(), gethoutInDay());
	}

	public int getMonth() {
		return monthSpinner.getValue();
	}

	public int getWeekInMonth() {
		return weekNumberSpinner.getValue();
	}

	public int getDayInWeek() {
		return weekDaySpinner.getValue();
	}

	public int gethoutInDay() {
		return hourSpinner.getValue();
	}

	public void setMonth(int month) {
		monthSpinner.setValue(month);
	}

	public void setWeekInMonth(int weekInMonth) {
		weekNumberSpinner.setValue(weekInMonth);
	}

	public void setDayInWeek(int dayInWeek) {
		weekDaySpinner.setValue(dayInWeek);
	}

	public void setHourInDay(int hourInDay) {
		hourSpinner.setValue(hourInDay);
	}

	/**
	 * Expects the raw picker numbers, so initValue(3, 5, 0, 2) selects the last Sunday of March at
	 * 02:00.
	 */
	public void initValue(int month, int weekInMonth, int dayInWeek, int hourInDay) {
		setMonth(month);
		setWeekInMonth(weekInMonth);
		setDayInWeek(dayInWeek);
		setHourInDay(hourInDay);
	}

	/**
	 * Keeps the container and all four of its pickers in the same enabled state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		monthSpinner.setEnabled(enabled);
		weekNumberSpinner.setEnabled(enabled);
		weekDaySpinner.setEnabled(enabled);
		hourSpinner.setEnabled(enabled);
	}
}
