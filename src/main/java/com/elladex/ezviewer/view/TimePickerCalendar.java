/*
 * Time picker whose change listener receives this subclass instead of the base picker type, by
 * wrapping the caller's callback in the base listener.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elladex.base.mvp.view.datetimepicker.TimePicker;

/**
 * 回放日历对话框中的时间选择（时、分、秒三个滚轮），回调中带的是本控件
 */
public class TimePickerCalendar extends TimePicker {

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePickerCalendar view, int hourOfDay, int minute, int seconds);
	}

	public TimePickerCalendar(Context context) {
		this(context, null);
	}

	public TimePickerCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeChangedListener(final OnTimeChangedListener onTimeChangedListener) {
		// A null listener clears the base listener; otherwise each base callback is forwarded with
		// the same hour, minute and seconds.
		super.setOnTimeChangedListener(onTimeChangedListener == null ? null : new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
				onTimeChangedListener.onTimeChanged(TimePickerCalendar.this, hourOfDay, minute, seconds);
			}
		});
	}
}
