/*
 * Progress bar that draws one line of white text over its centre: either a caller's label followed
 * by the percentage, or plain text.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 中间带文字的进度条，如 "下载中 45%"
 */
public class MyProgress extends ProgressBar {

	private String text = "";

	private Paint mPaint;

	public MyProgress(Context context) {
		super(context);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 设置进度，文字后附百分比
	 */
	public synchronized void setProgress(int progress, String text) {
		setProgress(progress);
		// E.g. text "Downloading " and progress 45 shows "Downloading 45%".
		this.text = text + progress + "%";
		invalidate();
	}

	/**
	 * 只显示文字
	 */
	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		// The text bounds give the width and height used to centre the string.
		mPaint.getTextBounds(text, 0, text.length(), rect);
		float x = (getWidth() - rect.width()) / 2f;
		// y is the baseline: with height 40 and text height 12 it is 26, which roughly centres the
		// text vertically.
		float y = (getHeight() + rect.height()) / 2f;
		canvas.drawText(text, x, y, mPaint);
	}
}
