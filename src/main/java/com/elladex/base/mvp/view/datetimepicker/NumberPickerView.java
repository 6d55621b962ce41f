package com.elladex.base.mvp.view.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 数字滚轮选择控件
 */
public class NumberPickerView extends NumberPicker {

	/**
	 * Called when the user moves the wheel to another value. setValue does not call it.
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPickerView picker, int oldVal, int newVal);
	}

	public NumberPickerView(Context context) {
		this(context, null);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The wheel is only turned, never typed into, so no keyboard comes up.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPickerView.this, oldVal, newVal);
			}
		});
	}
}
