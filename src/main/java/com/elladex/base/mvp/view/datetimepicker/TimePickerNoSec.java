/*
 * Time picker with only hour and minute wheels: both constructors pass withSeconds false, so
 * getCurrentSeconds gives 0.
 */
package com.elladex.base.mvp.view.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 时间选择控件（只有时、分两个滚轮）
 */
public class TimePickerNoSec extends TimePicker {

	public TimePickerNoSec(Context context) {
		this(context, null);
	}

	public TimePickerNoSec(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
