/*
 * Row layout whose first child fills the width while the other children are laid out after it,
 * past the right edge, and revealed by scrolling the content left. Intercept detects a horizontal
 * drag past the touch slop, and onTouchEvent then scrolls with the finger within 0..menu width. On
 * release a Scroller animates to fully open or fully closed, stepped by computeScroll.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单的列表行：第一个子View是内容，占满宽度；其余子View是菜单，排在内容右侧。
 * 向左滑动或调用 smoothExpand 显示菜单。
 */
public class SwipeMenuLayout extends ViewGroup {

	private Scroller mScroller;

	private int mTouchSlop;

	/**
	 * 菜单总宽度
	 */
	private int mMenuWidth;

	private float mDownX;
	private float mLastX;
	private boolean isDragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		mMenuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (i == 0) {
				// The content gets exactly the row width, and its height sets the row height, so
				// it must be child 0 and be measured before the menus. If it is GONE the height
				// stays 0.
				measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				height = child.getMeasuredHeight();
			} else {
				// Menus keep their own width and take the content's height.
				measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				mMenuWidth += child.getMeasuredWidth();
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are placed one after another from x 0, so the menus start at the row's
			// width and stay hidden until scrollX moves.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mLastX = mDownX;
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal distance counts. Past the slop the parent is told not to take
				// the gesture, and returning true hands the rest of it to onTouchEvent.
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					isDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mLastX = mDownX;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left grows scrollX; e.g. with a menu of 200, scroll 150 and a
				// move of 80 to the left gives 230, clamped to 200.
				int scrollX = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(scrollX, mMenuWidth)), 0);
				mLastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				// 超过菜单一半时展开，否则收起
				if (getScrollX() > mMenuWidth / 2) {
					smoothExpand();
				} else {
					smoothClose();
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 平滑展开菜单
	 */
	public void smoothExpand() {
		// Animates from the current offset to the full menu width.
		mScroller.startScroll(getScrollX(), 0, mMenuWidth - getScrollX(), 0);
		invalidate();
	}

	private void smoothClose() {
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		invalidate();
	}

	/**
	 * 立即收起菜单
	 */
	public void quickClose() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the Scroller's position and invalidates again until the
			// animation ends.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}
}
