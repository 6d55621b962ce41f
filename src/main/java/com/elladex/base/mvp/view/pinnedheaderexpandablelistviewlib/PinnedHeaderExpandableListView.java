package com.elladex.base.mvp.view.pinnedheaderexpandablelistviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组头部悬浮的 ExpandableListView：列表顶部始终显示第一个可见分组的头部，
 * 点击悬浮头部等同于点击该分组
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/**
		 * The view to pin. It is measured, laid out and drawn by this list, never added to it.
		 */
		View getPinnedHeader();

		/**
		 * Fills the pinned view for the group at the top. firstVisibleGroupPos is -1 while a
		 * header view of the list is the first row.
		 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private boolean mTouchOnHeader = false;
	private float mDownY;

	public PinnedHeaderExpandableListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		mHeaderView = listener.getPinnedHeader();
		refreshHeader();
		requestLayout();
		postInvalidate();
	}

	/**
	 * While the pinned view is itself one of the rows (it can be a header view of the list too),
	 * the row shows it and this list leaves it alone.
	 */
	private boolean isHeaderShown() {
		return mHeaderView != null && mHeaderView.getParent() != this;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isHeaderShown()) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isHeaderShown()) {
			int delta = mHeaderView.getTop();
			mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isHeaderShown()) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * Tells the listener which group is at the top and moves the pinned view up while the next
	 * group's row pushes it out.
	 */
	protected void refreshHeader() {
		if (mHeaderView == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		if (!isHeaderShown()) {
			return;
		}
		if (mHeaderView.isLayoutRequested() || mHeaderWidth == 0) {
			// The listener may have changed the view's content and size.
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}

		int delta = 0;
		int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(firstVisibleGroupPos + 1));
		View nextGroupView = getChildAt(nextGroupPos - firstVisiblePos);
		if (nextGroupView != null && nextGroupView.getTop() < mHeaderHeight) {
			delta = nextGroupView.getTop() - mHeaderHeight;
		}
		mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
		invalidate();
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	/**
	 * A tap on the pinned view acts as a click on its group: the group listener runs and the
	 * group expands or collapses. A drag that starts on it scrolls the list as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isHeaderShown()) {
			boolean onHeader = ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchOnHeader = onHeader;
					mDownY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
						mTouchOnHeader = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mTouchOnHeader && onHeader) {
						mTouchOnHeader = false;
						// The row under the pinned view must not take this tap as its own.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						int groupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
						if (groupPos >= 0) {
							int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
							performItemClick(mHeaderView, flatPos, getAdapter().getItemId(flatPos));
						}
						return true;
					}
					break;
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			refreshHeader();
		}
	}
}
