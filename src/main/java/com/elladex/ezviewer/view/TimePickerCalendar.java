package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elladex.base.mvp.view.datetimepicker.NumberPickerView;

/**
 * 回放日历对话框中的时间选择（时、分、秒三个滚轮）
 */
public class TimePickerCalendar extends LinearLayout {

	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	private NumberPickerView hourSpinner;
	private NumberPickerView minuteSpinner;
	private NumberPickerView secondSpinner;

	/**
	 * 初始为12小时制，setIs24HourView(true) 会回调一次时间变化
	 */
	private boolean is24HourView = false;

	private OnTimeChangedListener onTimeChangedListener;

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePickerCalendar view, int hourOfDay, int minute, int seconds);
	}

	public TimePickerCalendar(Context context) {
		this(context, null);
	}

	public TimePickerCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		hourSpinner = addSpinner(23);
		minuteSpinner = addSpinner(59);
		secondSpinner = addSpinner(59);
		updateHourLabels();
	}

	private NumberPickerView addSpinner(int max) {
		NumberPickerView spinner = new NumberPickerView(getContext());
		spinner.setMinValue(0);
		spinner.setMaxValue(max);
		spinner.setFormatter(TWO_DIGITS);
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
	 * 小时滚轮始终是0~23，12小时制只改显示文字
	 */
	private void updateHourLabels() {
		if (is24HourView) {
			hourSpinner.setDisplayedValues(null);
		} else {
			String[] labels = new String[24];
			for (int i = 0; i < 24; i++) {
				labels[i] = (i % 12 == 0 ? 12 : i % 12) + (i < 12 ? " AM" : " PM");
			}
			hourSpinner.setDisplayedValues(labels);
		}
	}

	public void setIs24HourView(boolean is24HourView) {
		if (this.is24HourView == is24HourView) {
			return;
		}
		this.is24HourView = is24HourView;
		updateHourLabels();
		onTimeChanged();
	}

	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}

	private void onTimeChanged() {
		if (onTimeChangedListener != null) {
			onTimeChangedListener.onTimeChanged(this, hourSpinner.getValue(), minuteSpinner.getValue(),
					secondSpinner.getValue());
		}
	}

	public void setCurrentHour(int currentHour) {
		hourSpinner.setValue(currentHour);
	}

	public void setCurrentMinute(int currentMinute) {
		minuteSpinner.setValue(currentMinute);
	}

	public void setCurrentSecond(int currentSecond) {
		secondSpinner.setValue(currentSecond);
	}
}
