/*
 * Wraps one NumberPickerView in a view that lets the user pick a daylight-saving offset of 30, 60,
 * 90 or 120 minutes. The picker works in positions 1 to 4: initValue turns minutes into a
 * position, and getOffset turns the position back into minutes. Each scroll reports the new
 * minutes to the registered listener.
 */
package com.elladex.base.mvp.view.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 夏令时偏移选择控件
 */
public class DSTBiasPicker extends FrameLayout {
	private NumberPickerView biasSpinner;
	private final int DST_OFFSET_30 = 30;//minutes of offset 30
	private final int DST_OFFSET_60 = 60;//minutes of offset 60
	private final int DST_OFFSET_90 = 90;//minutes of offset 90
	private final int DST_OFFSET_120 = 120;//minutes of offset 120

	/**
	 * The labels line up with picker positions 1 to 4 in order, so position 2 shows "60 mins".
	 */
	private String[] biasValue = {"30 mins", "60 mins", "90 mins", "120 mins"};
	private OnDSTBiasValueChangedListener onDSTBisaValueChangedListener;
	public DSTBiasPicker(Context context) {
		this(context, null);
	}

	public DSTBiasPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DSTBiasPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dst_dias_picker, this, true);

		biasSpinner = (NumberPickerView) findViewById(R.id.dst_npv_offset);
		biasSpinner.setDisplayedValues(biasValue);
		biasSpinner.setMinValue(1);
		biasSpinner.setMaxValue(4);
		// Starts on position 2, the 60-minute default that the unmatched cases below also use.
		biasSpinner.setValue(2);
		biasSpinner.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView spinner, int oldVal,
									  int newVal) {
				onValueChanged();
			}
		});

		// Passes a disabled state read at construction down to the inner picker through the
		// overridden setEnabled.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	public interface OnDSTBiasValueChangedListener {
		void onValueChanged(int offset);
	}

	public void setListener(OnDSTBiasValueChangedListener listener) {
		onDSTBisaValueChangedListener = listener;
	}

	/**
	 * Unknown minute values fall back to position 2, so initValue(45) selects "60 mins" and a
	 * later getOffset() returns 60, not 45.
	 */
	public void initValue(int offset){
		switch (offset)
		{
			case DST_OFFSET_30:
				setOffset(1);
				break;

			case DST_OFFSET_60:
				setOffset(2);
				break;

			case DST_OFFSET_90:
				setOffset(3);
				break;

			case DST_OFFSET_120:
				setOffset(4);
				break;

			default:
				setOffset(2);
				break;
		}
	}

	/**
	 * Takes a picker position from 1 to 4, not minutes; use initValue to set the offset in
	 * minutes.
	 */
	public void setOffset(int offset) {
		biasSpinner.setValue(offset);
	}

	public int getOffset() {
		int offset = 0;
		int currentValue = this.biasSpinner.getValue();
		switch (currentValue)
		{
			case 1:
				offset = DST_OFFSET_30;
				break;

			case 2:
				offset = DST_OFFSET_60;
				break;

			case 3:
				offset = DST_OFFSET_90;
				break;

			case 4:
				offset = DST_OFFSET_120;
				break;

			default:
				offset = DST_OFFSET_60;
				break;
		}

		return offset;
	}

	/**
	 * Calls the listener with no null check, so setListener must run before the user can scroll
	 * the picker.
	 */
	public void onValueChanged() {
		onDSTBisaValueChangedListener.onValueChanged(getOffset());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		biasSpinner.setEnabled(enabled);
	}
}
