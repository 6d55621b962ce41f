package com.elladex.base.mvp.view.pulltorefreshlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elladex.ezviewer.controller.adapter.DeviceListAdapter;
import com.elladex.ezviewer.controller.fragment.DeviceListFrag;

/**
 * 下拉刷新列表。列表本身是 ListView（AndroidAnnotations 的 @ItemClick 会把它转成 AdapterView），
 * 下拉用的头部是它的第一个 header，所以位置要减 1
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<ListView> mOnRefreshListener;
	private boolean mRefreshing = false;

	/**
	 * The finger's y where the list was first seen at its top in this gesture, or -1.
	 */
	private float mStartY = -1;
	private boolean mPulling = false;

	private LoadingLayout mHeader;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LoadingLayout(context);
		addHeaderView(mHeader, null, false);
		mHeader.hide();
	}

	/**
	 * The pull header: its top padding is the pulled distance less its own height, so it is
	 * hidden at minus its height and fully shown at 0.
	 */
	private class LoadingLayout extends LinearLayout implements LoadingLayoutProxy {
		private LinearLayout content;
		private ProgressBar progress;
		private TextView stateText;
		private TextView lastUpdatedText;

		LoadingLayout(Context context) {
			super(context);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			content.setPadding(0, pad, 0, pad);

			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progress.setVisibility(GONE);
			content.addView(progress);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(pad, 0, pad, 0);
			stateText = new TextView(context);
			texts.addView(stateText);
			lastUpdatedText = new TextView(context);
			lastUpdatedText.setVisibility(GONE);
			texts.addView(lastUpdatedText);
			content.addView(texts);

			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedText.setText(label);
			lastUpdatedText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}

		int contentHeight() {
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return content.getMeasuredHeight();
		}

		void hide() {
			progress.setVisibility(GONE);
			stateText.setText("Pull to refresh");
			setPadding(0, -contentHeight(), 0, 0);
		}

		/**
		 * Shows as much of the header as the pull reaches; true once it is all in view.
		 */
		boolean pull(float distance) {
			int top = (int) distance - contentHeight();
			setPadding(0, top, 0, 0);
			stateText.setText(top >= 0 ? "Release to refresh" : "Pull to refresh");
			return top >= 0;
		}

		void showRefreshing() {
			progress.setVisibility(VISIBLE);
			stateText.setText("Refreshing...");
			setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public ListView getRefreshableView() {
		return this;
	}

	@Override
	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return mHeader;
	}

	@Override
	public void setMode(Mode mode) {
		mMode = mode;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public boolean isRefreshing() {
		return mRefreshing;
	}

	@Override
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.hide();
	}

	/**
	 * DeviceListFrag's subtitle over the second part of its list (the rows from
	 * DeviceListAdapter.splitSize on): hidden while the first part is at the top, shown once the
	 * list is scrolled past it.
	 */
	public void setScrollLisenter(final DeviceListFrag frag) {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the pull header, so adapter row splitSize is list position
				// splitSize + 1.
				if (firstVisibleItem <= DeviceListAdapter.splitSize) {
					frag.doSome();
				} else {
					frag.doSecond();
				}
			}
		});
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = -1;
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == Mode.DISABLED || mRefreshing || !isAtTop()) {
					mStartY = -1;
					break;
				}
				if (mStartY < 0) {
					mStartY = ev.getY();
				}
				float distance = ev.getY() - mStartY;
				if (!mPulling && distance > 0) {
					// From here the gesture belongs to the header: the list drops its tap,
					// press and scroll state.
					mPulling = true;
					cancelListTouch(ev);
				}
				if (mPulling) {
					// Half the finger's travel, so the header follows with some resistance.
					mHeader.pull(Math.max(distance, 0) / 2);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mPulling) {
					mPulling = false;
					if (ev.getAction() == MotionEvent.ACTION_UP && mHeader.getPaddingTop() >= 0) {
						mRefreshing = true;
						mHeader.showRefreshing();
						setSelection(0);
						if (mOnRefreshListener != null) {
							mOnRefreshListener.onRefresh(this);
						}
					} else {
						mHeader.hide();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
