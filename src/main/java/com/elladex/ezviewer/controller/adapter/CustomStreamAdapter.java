/*
 * Drives an expandable list for choosing custom stream settings, with three fixed groups by
 * position: 0 pixel, 1 frame rate, 2 bit rate. getChild turns each group's options into strings;
 * getChildView ticks the child whose string equals the value currently held in the
 * CustomStreamBean, and getGroupView shows that current value beside the group label. The adapter
 * keeps the lists and bean it was given, so rows follow changes to them when redrawn. expandGroup
 * is only stored and returned; no rendering code reads it.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class CustomStreamAdapter extends BaseExpandableListAdapter
{
	/**
	 * Passed to KLog calls to turn their output on.
	 */
	public static final boolean debug = true;
	/**
	 * Starts at -1; only the getter and setter touch it.
	 */
	private int expandGroup = -1 ;
	
	public int getExpandGroup() {
		return expandGroup;
	}

	public void setExpandGroup(int expandGroup) {
		this.expandGroup = expandGroup;
	}

	/**
	 * Its size sets the group count, but only positions 0–2 have children; any later group reports
	 * zero children.
	 */
	private List<String> mParentItem;
	private List<PixelBean> mPixelList;
	
	
	private List<Integer> mFrameList;
	private List<BitRateBean> mBitRateList;
	private Context mContext;
	private CustomStreamBean mCustomStreamBean;
	
	public CustomStreamAdapter(List<String> parentItem, List<PixelBean> pixelList,
			 List<Integer> frameList,
			 List<BitRateBean> bitRateList,
			Context context, CustomStreamBean bean)
	{
		mParentItem = parentItem;
		mPixelList = pixelList;
		mFrameList = frameList;
		mBitRateList = bitRateList;
		mContext = context;

		mCustomStreamBean = bean;
	}

	public List<PixelBean> getmPixelList() {
		return mPixelList;
	}

	public List<Integer> getmFrameList() {
		return mFrameList;
	}

	public List<BitRateBean> getmBitRateList() {
		return mBitRateList;
	}

	@Override
	public String getChild(int groupPosition, int childPosition)
	{
		// Unknown group positions return the empty string.
		String string = "";
		switch (groupPosition)
		{
		case 0:
			string = mPixelList.get(childPosition).getmPixel();
			break;
		case 1:
			// Frame rates are stored as integers and shown as text, e.g. 25 becomes "25".
			string = "" + String.valueOf(mFrameList.get(childPosition));
			break;
		case 2:
			string = mBitRateList.get(childPosition).getmBitRateString();
			break;
		default:
			break;
		}
		return string;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids restart at 0 in each group, so they are only unique within a group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildHolder childHolder;
		
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.layout_custom_stream_children, null);
			childHolder = new ChildHolder();
			childHolder.tvchoice = (TextView) convertView.findViewById(R.id.second_textview);
			childHolder.cbChioce = (CheckBox) convertView.findViewById(R.id.cbChild);
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (ChildHolder)convertView.getTag();
		}
		String  childString = getChild(groupPosition, childPosition);
		childHolder.tvchoice.setText(childString);
		
		// The current value is turned into the same text form as the children, e.g. a frame rate
		// of 25 gives "25", which matches the child "25".
		String groupString = "";
		if(groupPosition==0) {
			groupString = mCustomStreamBean.getmPixelBean().getmPixel();
		}else if (groupPosition == 1) {
			groupString =  "" + mCustomStreamBean.getmFrameRate();
		}else if (groupPosition == 2) {
			groupString  = mCustomStreamBean.getmBitRateBean().getmBitRateString();
		}
		
		// Set on every bind so a recycled row never keeps a tick from the option it showed before.
		childHolder.cbChioce.setChecked(groupString.equals(childString));
		
		return convertView;
		
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int childCount = 0;
		switch (groupPosition)
		{
		case 0:
			KLog.iKV(debug, "mPixelList.size()", mPixelList.size());
			childCount = mPixelList.size();
			break;
		case 1:
			childCount = mFrameList.size();
			break;
		case 2:
			childCount = mBitRateList.size();
			break;
		default:
			break;
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mParentItem.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mParentItem.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupHolder groupHolder;
		
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.layout_custom_stream_parent, null);
			groupHolder = new GroupHolder();
			groupHolder.tvKey = (TextView) convertView.findViewById(R.id.parent_textview);
			groupHolder.cbGroupArrow = (CheckBox) convertView.findViewById(R.id.groupArrow);
			groupHolder.tvValue = (TextView)convertView.findViewById(R.id.parent_value);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupHolder)convertView.getTag();
		}
		// The arrow checkbox mirrors whether the group is open.
		groupHolder.cbGroupArrow.setChecked(isExpanded);
		
		if (groupPosition == 0)
		{
			groupHolder.tvKey.setText(mContext.getString(R.string.pixel));
			groupHolder.tvValue.setText(mCustomStreamBean.getmPixelBean().getmPixel());
		}
		else if (groupPosition == 1)
		{
			groupHolder.tvKey.setText(mContext.getString(R.string.frame_rate));
			groupHolder.tvValue.setText(""+mCustomStreamBean.getmFrameRate());
		}
		else if (groupPosition == 2)
		{
			groupHolder.tvKey.setText(mContext.getString(R.string.bit_rate));
			groupHolder.tvValue.setText(mCustomStreamBean.getmBitRateBean().getmBitRateString());
		}
		if (groupHolder.tvValue != null)
		{
			KLog.d(true, "groupView not null and value = " + mParentItem.get(groupPosition));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		// Declares ids stable, which lets the list keep expansion and selection across data
		// changes.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child is selectable, so taps on any option reach the list's child-click handling.
		return true;
	}
	
	//二级item的控件ViewHolder
	private static class ChildHolder{
		private TextView tvchoice;
		private CheckBox cbChioce;
	}
	
	//一级item的控件ViewHolder
	private static class GroupHolder{
		private TextView tvKey;
		private CheckBox cbGroupArrow;
		private TextView tvValue;
	}

}
