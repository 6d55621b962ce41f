/*
 * Shows a list of devices, each with its camera channels, as a two-level expandable list: each
 * device is a group row and each channel is a child row. Row views are reused through holders kept
 * in the view tag. The check state lives on the beans, not on the views. Checking a device sets
 * the same state on all its channels. Unchecking a channel marks its device as partly checked.
 * After a change from either level, the number of checked channels is counted again and posted in
 * a ViewMessage. Callers then read the checked channels, or the checked favourite devices, from
 * the same beans.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.R;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CameraLiveListAdapter extends BaseExpandableListAdapter implements ViewEventConster
{
	/**
	 * Always true, so the calls in getChild and getSelectChannelBeans log every time they run.
	 */
	private static final boolean debug = true;

	Context mContext;
	
	/**
	 * Shared by all child rows and reassigned on every getChildView call, so it only holds the row
	 * being bound at that moment; the listeners capture the bean, not this holder.
	 */
	ChildViewHolder cHolder;
	
	/**
	 * 设备列表
	 */
	List<DeviceBean> mDeviceBeans = new ArrayList<DeviceBean>();
	
	
	/**
	 * Keeps the caller's list itself, not a copy, so changes the caller makes to it show up at the
	 * next redraw.
	 */
	public CameraLiveListAdapter(Context context,List<DeviceBean> beans)
	{
		this.mContext = context;
		this.mDeviceBeans = beans;
	}
	
	@Override
	public int getGroupCount() {
		
		return mDeviceBeans == null ? 0 : mDeviceBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Only the device list is checked for null; each device must supply a non-null channel
		// list.
		return mDeviceBeans == null ? 0 : mDeviceBeans.get(groupPosition).getChannelInfoBeans().size();
	}

	@Override
	public DeviceInfoBean getGroup(int groupPosition) {
		return mDeviceBeans.get(groupPosition).getDeviceInfoBean();
	}

	@Override
	public ChannelInfoBean getChild(int groupPosition, int childPosition) {
		
		// getChildView calls this for each child row it binds, so these two log lines are written
		// on every bind.
		KLog.i(debug,KLog.wrapKeyValue("groupPosition", groupPosition)
				+KLog.wrapKeyValue("childPosition", childPosition));
		
		List<ChannelInfoBean> beans = mDeviceBeans.get(groupPosition).getChannelInfoBeans();
		
		KLog.i(debug,KLog.wrapKeyValue("channelInfoBeans", beans));
		
		return beans.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupViewHolder gHolder;
		if(convertView == null)
		{
			gHolder = new GroupViewHolder(this);
			convertView = View.inflate(mContext, R.layout.item_camera_group, null);
			gHolder.nameText = (TextView) convertView.findViewById(R.id.item_camera_group_txt);
			gHolder.arrowImage = (ImageView) convertView.findViewById(R.id.item_camera_group_img);//箭头图标
			gHolder.statusImage = (ImageView) convertView.findViewById(R.id.item_camera_group_online);//在线和离线图标
			gHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_camera_group_ck);
		
			convertView.setTag(gHolder);
		}else
		{
			gHolder = (GroupViewHolder) convertView.getTag();
		}
		
		final DeviceInfoBean deviceInfo = getGroup(groupPosition);

		// The N2 name is used when present, with N as the fallback.
		if(deviceInfo.getN2() != null)
		{
			gHolder.nameText.setText(deviceInfo.getN2());
		}else
		{
			gHolder.nameText.setText(deviceInfo.getN());
		}
		
		// Demo devices always show as on; other devices show as on only when mLoginStatus is 1. A
		// favourite device then gets the favourite icon in place of either.
		if(deviceInfo.isDemoDevice())
		{
			gHolder.statusImage.setBackgroundResource(R.drawable.icon_camera_on);
		}else
		{
			if(deviceInfo.mLoginStatus == 1)//在线
			{
				gHolder.statusImage.setBackgroundResource(R.drawable.icon_camera_on);
			}else
			{
				gHolder.statusImage.setBackgroundResource(R.drawable.icon_camera_off);
			}
		}
		
		if(deviceInfo.isFromFavor())
		{
			gHolder.statusImage.setBackgroundResource(R.drawable.icon_favor_device);
		}
	
		if(mDeviceBeans == null)
		{
			gHolder.arrowImage.setBackgroundResource(R.drawable.icon_expand_empty);
		}else
		{
			// Picks the arrow from the expansion state the list passes in for this bind.
			if(isExpanded)
			{
				gHolder.arrowImage.setBackgroundResource(R.drawable.icon_expand_open);
			}
			else
			{
				gHolder.arrowImage.setBackgroundResource(R.drawable.icon_expand_allow_open);
			}
		}
		
		// When the group is marked partly checked, its box is left as drawn, so the device state
		// is not shown over channels that were checked one by one.
		gHolder.checkBox.setOnCheckedChangeListener(null);
		if(deviceInfo.isParticalChecked == false)
			gHolder.checkBox.setChecked(deviceInfo.isChecked);

		// The listener is replaced on every bind, after the state is restored, so a recycled
		// checkbox only ever updates the device it currently shows.
		gHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Checking or unchecking a device copies that state to every one of its channels.
				// notifyDataSetChanged then redraws the channel rows so their boxes match, and the
				// new total is reported.
				deviceInfo.setChecked(isChecked);
				
				List<ChannelInfoBean> channelInfoBeans = mDeviceBeans.get(groupPosition).getChannelInfoBeans();
				int channelSize = channelInfoBeans.size();
				for(int i = 0;i < channelSize;i++)
				{
					channelInfoBeans.get(i).setChecked(isChecked);
				}
				
				notifyDataSetChanged();
				getSelectorChannelSize();
			}
		});
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) 
	{
		if(convertView == null)
		{
			cHolder = new ChildViewHolder(this);
			convertView = View.inflate(mContext, R.layout.item_camera_child, null);
			cHolder.nameText = (TextView) convertView.findViewById(R.id.item_camera_child_txt);
			cHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_camera_child_ck);
			cHolder.maskText = (TextView) convertView.findViewById(R.id.item_camera_child_checkboxmask_txt);
			cHolder.statusImage = (ImageView) convertView.findViewById(R.id.item_camera_group_img);
			convertView.setTag(cHolder);
		}else
		{
			cHolder = (ChildViewHolder) convertView.getTag();
		}
		// Hidden on each bind so a recycled row never keeps it visible.
		cHolder.maskText.setVisibility(View.GONE);
		
		final ChannelInfoBean child = getChild(groupPosition, childPosition);
		
		if(child.isDemoDevice())
		{
			cHolder.statusImage.setBackgroundResource(R.drawable.item_expand_camera_on);
		}else
		{
			// A non-demo channel shows as on only when its enStatus is 1.
			if(child.getVideoChlDetailInfoBean().getEnStatus() == 1)
			{
				cHolder.statusImage.setBackgroundResource(R.drawable.item_expand_camera_on);
			}else
			{
				cHolder.statusImage.setBackgroundResource(R.drawable.item_expand_camera_off);
			}
		}
		
		if(child.isFavorate)//收藏设备下的通道
		{
			DeviceInfoBean deviceInfoBean = child.getDeviceInfoBean();
			
			if(deviceInfoBean != null)
            {
				String deviceName = deviceInfoBean.getN2();
				if(deviceName == null)
				{
					deviceName = deviceInfoBean.getN();
				}
				
            	// A favourite channel is labelled as device name, a dash, the channel name, then a
            	// coloured label in brackets. Its checkbox is hidden, so it cannot be toggled from
            	// this row.
            	cHolder.nameText.setText(Html.fromHtml(deviceName+"-"+child.getVideoChlDetailInfoBean().getSzChlName()+"<font color=\"#4e96e5\">("+mContext.getString(R.string.db_camera_sync_collection)+")</font>"));
            }
			cHolder.checkBox.setVisibility(View.GONE);
		}else
		{
			cHolder.nameText.setText(child.getVideoChlDetailInfoBean().getSzChlName());
			cHolder.checkBox.setVisibility(View.VISIBLE);
		}
		
		
		// The listener is attached before setChecked further down, so restoring the state fires
		// it. The early return then ignores that call, because the box and the bean already agree.
		cHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if(child.isChecked() == isChecked)
					return;
				child.setChecked(isChecked);
				
				// Unchecking a single channel marks its device as partly checked. After that,
				// getGroupView stops overwriting the device box from the device's own isChecked.
				// Checking a channel only updates the count.
				if(isChecked == false)
				{
					DeviceInfoBean deviceInfoBean = getGroup(groupPosition);
					deviceInfoBean.isParticalChecked = true;
					notifyDataSetChanged();
				}
				getSelectorChannelSize();
			}
		});

		cHolder.checkBox.setChecked(child.isChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	/**
	 * Returns every checked channel of every device, whatever the flag is. The flag only decides
	 * whether ids are reset: when it is false, each checked non-favourite channel has idInGrid set
	 * to -1 on the bean itself. Example: a device has three channels and two are checked, one of
	 * them a favourite. With false, both are returned, and only the non-favourite one now has
	 * idInGrid -1.
	 */
	public List<ChannelInfoBean> getSelectChannelBeans(boolean isIncludeCollectionChl)
	{
		List<ChannelInfoBean> channelInfoBeans = new ArrayList<ChannelInfoBean>(); 
		
		int groupSize = mDeviceBeans.size();
		
		for(int i = 0;i < groupSize;i++)
		{
			List<ChannelInfoBean> tmpBeans = mDeviceBeans.get(i).getChannelInfoBeans();
			
			int childSize = tmpBeans.size();
			
			for(int j = 0;j < childSize;j++)
			{
				ChannelInfoBean channel = tmpBeans.get(j);
				if(channel.isChecked)
				{
					if(isIncludeCollectionChl != true)
					{
						if(channel.isFavorate() != true)
						{
							channel.idInGrid = -1;
						}
					}
					channelInfoBeans.add(channel);
					
				}
				
			}
		}
		KLog.i(debug,KLog.wrapKeyValue("channelInfoBeans", channelInfoBeans));
		return channelInfoBeans;
	}
	
	/**
	 * 拿到设备列表勾选的数量
	 */
	public void getSelectorChannelSize()
	{
		// Passes true, so counting never resets idInGrid, and favourite channels are included in
		// the total.
		int size = getSelectChannelBeans(true).size();//默认包括收藏
		
		//返回总数量给界面
		a.a.a.c.a().d(new ViewMessage(57411,size));
	}
	
	/**
	 * Uses only the device's own isChecked flag. A favourite device with checked channels but an
	 * unchecked device box is left out.
	 */
	public List<DeviceInfoBean> getSelectFavoredDeviceInfoBeans()
	{
		int groupSize = mDeviceBeans.size();
		
		List<DeviceInfoBean> favoredDeviceInfoBeans = new ArrayList<DeviceInfoBean>();
		
		for(int i = 0;i < groupSize;i++)
		{
			DeviceInfoBean deviceInfoBean = mDeviceBeans.get(i).getDeviceInfoBean();
			
			if(deviceInfoBean.isFromFavor() && deviceInfoBean.isChecked)
			{
				favoredDeviceInfoBeans.add(deviceInfoBean);
			}
		}
		return favoredDeviceInfoBeans;
	}
}
