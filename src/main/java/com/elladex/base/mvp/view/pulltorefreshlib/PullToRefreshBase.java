package com.elladex.base.mvp.view.pulltorefreshlib;

import android.view.View;

/**
 * 下拉刷新控件的公共接口。PullToRefreshListView 本身就是 ListView，所以这里只能是接口
 */
public interface PullToRefreshBase<T extends View> {

	/**
	 * PULL_FROM_START lets the user pull the list down from its top; DISABLED turns pulling off.
	 */
	enum Mode {
		DISABLED, PULL_FROM_START
	}

	interface OnRefreshListener<V extends View> {
		/**
		 * Called once when the user releases a pull that went far enough. The view stays in the
		 * refreshing state until onRefreshComplete is called.
		 */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The pull header's text.
	 */
	interface LoadingLayoutProxy {
		void setLastUpdatedLabel(CharSequence label);
	}

	T getRefreshableView();

	LoadingLayoutProxy getLoadingLayoutProxy();

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener<T> listener);

	boolean isRefreshing();

	void onRefreshComplete();
}
