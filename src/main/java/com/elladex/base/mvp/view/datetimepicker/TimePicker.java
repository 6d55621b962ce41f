/*
 * Time picker made of hour, minute and optional second wheels, each a NumberPickerView from 0 to
 * its maximum with two-digit labels. Every wheel change, and each real switch of the 12/24-hour
 * view, reports the current hour, minute and second to the listener. The setters move the wheels
 * without reporting.
 */
package com.elladex.base.mvp.view.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 时间选择控件（时、分、秒三个滚轮）
 */
public class TimePicker extends LinearLayout {
	private NumberPickerView hourSpinner;
	private NumberPickerView minuteSpinner;
	/**
	 * null in TimePickerNoSec, which has only hour and minute.
	 */
	private NumberPickerView secondSpinner;

	/**
	 * Starts as false, like the system picker, so setIs24HourView(true) is a change and reports
	 * the time once.
	 */
	private boolean is24HourView = false;

	private OnTimeChangedListener onTimeChangedListener;

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	/**
	 * Package-private so TimePickerNoSec can build the picker without a second wheel.
	 */
	TimePicker(Context context, AttributeSet attrs, boolean withSeconds) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		hourSpinner = addSpinner(23);
		minuteSpinner = addSpinner(59);
		if (withSeconds) {
			secondSpinner = addSpinner(59);
		}
		// Runs with is24HourView false, so a new picker starts with AM/PM labels.
		updateHourLabels();
	}

	private NumberPickerView addSpinner(int max) {
		NumberPickerView spinner = new NumberPickerView(getContext());
		spinner.setMinValue(0);
		spinner.setMaxValue(max);
		spinner.setFormatter(DatePicker.TWO_DIGITS);
		// All wheels share one reaction: they report the whole time, not just the wheel that
		// moved.
		spinner.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				onTimeChanged();
			}
		});
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return spinner;
	}

	/**
	 * The hour wheel always holds 0..23; the 12-hour view only labels it "12 AM" .. "11 PM".
	 */
	private void updateHourLabels() {
		if (is24HourView) {
			hourSpinner.setDisplayedValues(null);
		} else {
			String[] labels = new String[24];
			for (int i = 0; i < 24; i++) {
				// Label for hour i: for example, 0 gives 12 AM, 12 gives 12 PM and 13 gives 1 PM.
				labels[i] = (i % 12 == 0 ? 12 : i % 12) + (i < 12 ? " AM" : " PM");
			}
			hourSpinner.setDisplayedValues(labels);
		}
	}

	public void setIs24HourView(Boolean is24HourView) {
		// Setting the current mode again does nothing and reports nothing.
		if (this.is24HourView == is24HourView) {
			return;
		}
		this.is24HourView = is24HourView;
		updateHourLabels();
		// Switching the view reports the unchanged time once.
		onTimeChanged();
	}

	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}

	private void onTimeChanged() {
		if (onTimeChangedListener != null) {
			onTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
		}
	}

	public void setCurrentHour(int currentHour) {
		// setValue does not call the wheel's listener, so setting the time is not reported.
		hourSpinner.setValue(currentHour);
	}

	public int getCurrentHour() {
		return hourSpinner.getValue();
	}

	public void setCurrentMinute(int currentMinute) {
		minuteSpinner.setValue(currentMinute);
	}

	public int getCurrentMinute() {
		return minuteSpinner.getValue();
	}

	public void setCurrentSecond(int currentSecond) {
		secondSpinner.setValue(currentSecond);
	}

	/**
	 * 0 when the picker has no second wheel.
	 */
	public int getCurrentSeconds() {
		return secondSpinner == null ? 0 : secondSpinner.getValue();
	}
}
