/*
 * Touch-driven 3x3 pattern input. onTouchEvent hit-tests each touch point with cellAt, and
 * detectAndAddHit appends new cells, plus any dot jumped over, through addCellToPattern, which
 * marks them in mPatternDrawLookup and mPattern and tells the listener. ACTION_UP hands the
 * finished pattern to onPatternDetected. The pattern stays on screen until the next touch down or
 * clearPattern, and setDisplayMode can redraw it as wrong. onDraw renders only from this state:
 * the connecting line first, then the nine rings and dots.
 */
package com.elladex.base.mvp.view.gesturespassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件：3x3 的点阵，手指划过的点按顺序连成图案
 */
public class LockPatternView extends View {

	/**
	 * One dot of the 3x3 grid. The same instance stands for the same dot, so cells compare by
	 * identity.
	 */
	public static class Cell {
		/**
		 * The nine Cell instances are created once here and returned by of; any row or column
		 * outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/**
	 * Correct draws the pattern in the normal colour, Wrong in red.
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_DOT = Color.rgb(0xBB, 0xBB, 0xBB);
	private static final int COLOR_CORRECT = Color.rgb(0x2A, 0x9B, 0xE8);
	private static final int COLOR_WRONG = Color.rgb(0xE8, 0x3B, 0x3B);

	private OnPatternListener mOnPatternListener;
	/**
	 * Cells in the order they were hit, at most nine since a cell is added only once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Lookup by row and column of the cells in mPattern, kept in step with it by addCellToPattern
	 * and resetPattern.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	/**
	 * True from the first dot that is hit until the finger lifts or the gesture is cancelled.
	 */
	private boolean mPatternInProgress = false;
	private boolean mEnableHapticFeedback = false;
	/**
	 * Last finger position; while a pattern is in progress, the line is drawn on to this point.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke widths are in dp: 2 for rings, 4 for the line.
		float density = context.getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(4 * density);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Removes the drawn pattern and goes back to the Correct mode. The listener is not called.
	 */
	public void clearPattern() {
		resetPattern();
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		// Every reset also drops a Wrong colour, so a new attempt starts in the normal colour.
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * Square: the smaller of the offered sides, or the other side when one is unbounded.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		// For example, width exactly 600 and height at most 900 give a 600 by 600 view.
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	private float squareWidth() {
		// Each of the three columns gets a third of the width inside the padding.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float squareHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		// For example, in a 300 px view with no padding the squares are 100 wide, and column 2 is
		// centred at 250.
		return getPaddingLeft() + column * squareWidth() + squareWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * squareHeight() + squareHeight() / 2f;
	}

	/**
	 * The cell whose dot (a circle of a third of the square) holds the point, or null.
	 */
	private Cell cellAt(float x, float y) {
		// With 100 px squares the hit circle has a radius of about 33 px, the same radius onDraw
		// uses for the rings.
		float radius = Math.min(squareWidth(), squareHeight()) / 3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Adds the cell under the point if it is not in the pattern yet. A dot lying straight between
	 * the last cell and the new one (e.g. the centre between two corners) is added first.
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = cellAt(x, y);
		// Points off every dot, and dots already in the pattern, add nothing, so each dot appears
		// once.
		if (cell == null || mPatternDrawLookup[cell.row][cell.column]) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// The jump skips a dot only when neither distance is 1: from (0,0) to (2,2) the middle
			// is (1,1), and to (0,2) it is (0,1); from (0,0) to (2,1) nothing is inserted.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mPatternDrawLookup[middle.row][middle.column]) {
					addCellToPattern(middle);
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		// The flags make the vibration play whatever the view or system haptic settings say.
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (mOnPatternListener != null) {
			// The listener gets a copy, so keeping or changing it does not touch mPattern.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view does not consume touches.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each touch down wipes the previous pattern, including a Wrong display.
				resetPattern();
				if (cellAt(x, y) != null) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
					detectAndAddHit(x, y);
				} else if (mPatternInProgress) {
					mPatternInProgress = false;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternCleared();
					}
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mPatternInProgress && cellAt(x, y) != null) {
					// The finger went down between the dots and has now reached one.
					resetPattern();
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				if (mPatternInProgress) {
					detectAndAddHit(x, y);
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// Lifting without any dot hit reports nothing. Because mPatternInProgress is now
				// false, the redraw stops the line at the last dot.
				if (mPatternInProgress && !mPattern.isEmpty()) {
					mPatternInProgress = false;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture removes the pattern; resetPattern already redraws.
				if (mPatternInProgress) {
					mPatternInProgress = false;
					resetPattern();
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternCleared();
					}
				}
				return true;
			default:
				// Other actions are not consumed.
				return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = Math.min(squareWidth(), squareHeight()) / 3f;

		// The lines go under the dots: through every cell in order and, while drawing, on to the
		// finger.
		if (!mPattern.isEmpty()) {
			// rewind clears the path but keeps its storage for the next frame.
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				if (i == 0) {
					mPath.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					mPath.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (mPatternInProgress) {
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			canvas.drawPath(mPath, mPathPaint);
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean selected = mPatternDrawLookup[i][j];
				mCirclePaint.setColor(selected ? color : COLOR_DOT);
				canvas.drawCircle(centerX(j), centerY(i), radius, mCirclePaint);
				mDotPaint.setColor(selected ? color : COLOR_DOT);
				// Selected dots are filled at 2/5 of the ring radius and others at 1/5, for
				// example about 13 and 7 px with 100 px squares.
				canvas.drawCircle(centerX(j), centerY(i), radius / (selected ? 2.5f : 5f), mDotPaint);
			}
		}
	}
}
