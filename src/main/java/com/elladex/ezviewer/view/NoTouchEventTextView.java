/*
 * TextView that never consumes touch events, so taps pass on to the view that contains it.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 不处理触摸事件的TextView，列表中的分组标题点击时交给列表本身
 */
public class NoTouchEventTextView extends TextView {

	public NoTouchEventTextView(Context context) {
		super(context);
	}

	public NoTouchEventTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoTouchEventTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// false tells the framework the event was not handled, so it goes back up to the parent.
		return false;
	}
}
