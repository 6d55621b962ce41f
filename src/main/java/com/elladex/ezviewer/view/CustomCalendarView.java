/*
 * Draws one month as a grid: a row of short weekday names, then each day placed from the column of
 * the month's first day, with the selected day on a filled circle and a small dot under other days
 * that have a matching record. mCalendar holds both the shown month and the selected day. setRenwu
 * and monthChange move it and redraw, and a tap on a date cell moves it before the listener is
 * told. onDraw computes the cell size that onTouchEvent later uses to turn a touch point back into
 * a row and column, so taps are ignored until the first draw.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 回放日历：一行星期，六行日期；有录像的日期下面画点，选中的日期画圆
 */
public class CustomCalendarView extends View {

	/**
	 * Seven columns, Sunday first. ROWS counts the weekday header as a row, so the cell height is
	 * the view height divided by seven.
	 */
	private static final int COLUMNS = 7;
	private static final int ROWS = 7;

	private static final int COLOR_TEXT = Color.DKGRAY;
	private static final int COLOR_WEEK = Color.GRAY;
	private static final int COLOR_MARK = 0xFF2196F3;
	private static final int COLOR_SELECTED_TEXT = Color.WHITE;

	/**
	 * 显示的月份，日期为选中的日
	 */
	private Calendar mCalendar = Calendar.getInstance();

	/**
	 * 有录像的日期
	 */
	private List<PlayBackFileBean> mRecords = new ArrayList<PlayBackFileBean>();

	private onClickListener mOnClickListener;

	private Paint mTextPaint;
	private Paint mMarkPaint;

	/**
	 * Short weekday names, where index 0 is the Sunday column.
	 */
	private final String[] mWeekNames;

	/**
	 * Set in onDraw and read by onTouchEvent; both stay zero until the first draw.
	 */
	private float mCellWidth;
	private float mCellHeight;

	/**
	 * 点击星期或日期
	 */
	public interface onClickListener {
		/**
		 * Called with the column 0..6 and that column's weekday name.
		 */
		void onWeekClick(int weekIndex, String data);

		/**
		 * @param dayIndex 日期所在的格子
		 * @param date 日期 yyyy-MM-dd
		 * @param playBackFileBean 这一天的录像，没有为null
		 */
		void onDayClick(int dayIndex, String date, PlayBackFileBean playBackFileBean);
	}

	public CustomCalendarView(Context context) {
		this(context, null);
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().scaledDensity;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(14 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMarkPaint.setColor(COLOR_MARK);
		// getShortWeekdays is indexed by the Calendar day constants 1..7 and leaves index 0
		// unused, so column i reads index 1 + i.
		String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		// Calendar.SUNDAY 为1，星期日排在第一列
		mWeekNames = new String[COLUMNS];
		for (int i = 0; i < COLUMNS; i++) {
			mWeekNames[i] = shortWeekdays[Calendar.SUNDAY + i];
		}
	}

	public void setOnClickListener(onClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * 显示 month（yyyy-MM-dd）所在的月份并选中这一天
	 */
	public void setRenwu(String month, List<PlayBackFileBean> records) {
		// Expects the year at characters 0-3, the month at 5-6 and the day at 8-9; a shorter or
		// non-numeric string throws.
		int year = Integer.parseInt(month.substring(0, 4));
		int mon = Integer.parseInt(month.substring(5, 7));
		int day = Integer.parseInt(month.substring(8, 10));
		// clear drops the time fields. The day is set to 1 first so getActualMaximum reads the
		// target month, and the wanted day is then clamped, e.g. day 31 in a 30-day month selects
		// 30.
		mCalendar.clear();
		mCalendar.set(year, mon - 1, 1);
		mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		setRenwu(records);
	}

	/**
	 * 更新有录像的日期
	 */
	public void setRenwu(List<PlayBackFileBean> records) {
		// A null list becomes an empty one so getRecord can iterate without a check; a non-null
		// list is stored as given.
		mRecords = records == null ? new ArrayList<PlayBackFileBean>() : records;
		invalidate();
	}

	/**
	 * 前后翻月，选中的日超过新月份的天数时选最后一天
	 */
	public void monthChange(int change) {
		// Remembers the day and moves to day 1 so the month add cannot spill into a later month,
		// then clamps: selected 31 with change +1 into a 30-day month gives 30.
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.add(Calendar.MONTH, change);
		mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		invalidate();
	}

	/**
	 * Linear search for the first record on this day whose getHasPlayBackFile is non-zero. A
	 * record with a zero flag counts as no record, and the result is null when none matches.
	 */
	private PlayBackFileBean getRecord(int day) {
		for (PlayBackFileBean bean : mRecords) {
			if (bean.day == day && bean.getHasPlayBackFile() != 0) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * 本月1日所在的列
	 */
	private int getFirstDayColumn() {
		// Works on a clone so the selected day in mCalendar is kept. The result runs from 0 for
		// Sunday to 6 for Saturday.
		Calendar first = (Calendar) mCalendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is six-sevenths of the given width, e.g. 700 wide asks for 600, and resolveSize
		// then fits it to the parent's height spec.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width * 6 / COLUMNS;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCellWidth = getWidth() / (float) COLUMNS;
		mCellHeight = getHeight() / (float) ROWS;
		// ascent is negative and descent positive, so their mean is a small negative offset.
		// Subtracting it from a cell's centre y gives a baseline that centres the text vertically.
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;

		mTextPaint.setColor(COLOR_WEEK);
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(mWeekNames[i], mCellWidth * (i + 0.5f), mCellHeight / 2 - textOffset, mTextPaint);
		}

		int firstColumn = getFirstDayColumn();
		int days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int selectedDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		float radius = Math.min(mCellWidth, mCellHeight) * 0.4f;
		for (int day = 1; day <= days; day++) {
			// index counts cells from the first date row. E.g. first-day column 3 puts day 10 at
			// index 12, which is column 5 of grid row 1, so cy is 2.5 cell heights down because
			// the weekday row takes the first.
			int index = firstColumn + day - 1;
			float cx = mCellWidth * (index % COLUMNS + 0.5f);
			float cy = mCellHeight * (index / COLUMNS + 1.5f);
			if (day == selectedDay) {
				canvas.drawCircle(cx, cy, radius, mMarkPaint);
				mTextPaint.setColor(COLOR_SELECTED_TEXT);
			} else {
				mTextPaint.setColor(COLOR_TEXT);
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
			// The dot is skipped on the selected day, whose circle would cover it.
			if (day != selectedDay && getRecord(day) != null) {
				canvas.drawCircle(cx, cy + radius * 0.8f, radius * 0.12f, mMarkPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// Returning true on down is needed to receive the matching up.
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_UP:
				// Cell sizes are only known after onDraw.
				if (mCellWidth <= 0 || mCellHeight <= 0) {
					return true;
				}
				int column = (int) (event.getX() / mCellWidth);
				int row = (int) (event.getY() / mCellHeight);
				if (column < 0 || column >= COLUMNS) {
					return true;
				}
				if (row == 0) {
					if (mOnClickListener != null) {
						mOnClickListener.onWeekClick(column, mWeekNames[column]);
					}
					return true;
				}
				// Reverses the drawing index: row 2, column 5 with first-day column 3 gives index
				// 12 and day 10. Cells before day 1 or after the last day give an out-of-range day
				// and do nothing.
				int dayIndex = (row - 1) * COLUMNS + column;
				int day = dayIndex - getFirstDayColumn() + 1;
				if (day >= 1 && day <= mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					mCalendar.set(Calendar.DAY_OF_MONTH, day);
					invalidate();
					if (mOnClickListener != null) {
						// Calendar months are zero-based, hence the +1; Locale.US keeps the digits
						// ASCII.
						String date = String.format(Locale.US, "%04d-%02d-%02d", mCalendar.get(Calendar.YEAR),
								mCalendar.get(Calendar.MONTH) + 1, day);
						mOnClickListener.onDayClick(dayIndex, date, getRecord(day));
					}
				}
				return true;
			default:
				return true;
		}
	}
}
