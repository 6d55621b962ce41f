package com.elladex.base.mvp.view.stickygridheaderslib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头部的网格适配器：相邻且 getHeaderId 相同的条目归为一组，每组上方显示一个头部
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/**
	 * The group of the item at this position.
	 */
	long getHeaderId(int position);

	/**
	 * The header of the group that holds the item at this position.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
