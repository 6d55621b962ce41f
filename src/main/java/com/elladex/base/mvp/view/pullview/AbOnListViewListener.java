package com.elladex.base.mvp.view.pullview;

/**
 * 列表下拉刷新和上拉加载更多的监听
 */
public interface AbOnListViewListener {

	/**
	 * The list was pulled down to reload.
	 */
	void onRefresh();

	/**
	 * The list reached its end and asks for more rows.
	 */
	void onLoadMore();
}
