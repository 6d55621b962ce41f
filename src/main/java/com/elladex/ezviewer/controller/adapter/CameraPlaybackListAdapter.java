/*
 * Feeds an expandable list in which each group is a device and each child is one of that device's
 * channels. Group rows show the device name, an online or offline device icon and a fold or unfold
 * arrow; child rows show the channel name and a camera icon. Both row types reuse recycled views
 * through a holder stored in the view tag. The adapter reads the caller's device list directly and
 * keeps no state of its own.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public class CameraPlaybackListAdapter extends BaseExpandableListAdapter{

	Context mContext;
	private List<DeviceBean> mDeviceBeans = new ArrayList<DeviceBean>();
	
	public CameraPlaybackListAdapter(Context mContext,List<DeviceBean> glist){
		this.mContext = mContext;
		// The caller's list is kept by reference, replacing the empty default, so a null argument
		// leaves the field null, which getGroupCount reports as zero groups.
		this.mDeviceBeans = glist;
	}
	
	@Override
	public int getGroupCount() {
		
		return mDeviceBeans == null ? 
				0:mDeviceBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The list only asks for positions below getGroupCount, so mDeviceBeans is non-null here;
		// a device whose channel list is null has zero children.
		return mDeviceBeans.get(groupPosition).getChannelInfoBeans() == null ? 
				0:mDeviceBeans.get(groupPosition).getChannelInfoBeans()
				.size();
	}

	@Override
	public DeviceInfoBean getGroup(int groupPosition) {
		return mDeviceBeans.get(groupPosition).getDeviceInfoBean();
	}

	@Override
	public ChannelInfoBean getChild(int groupPosition, int childPosition) {
		return (ChannelInfoBean) mDeviceBeans.get(groupPosition).getChannelInfoBeans().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0; because hasStableIds returns false, the list does
		// not use these ids to track rows.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gHolder;
		// A new row is inflated and its holder attached only when there is no recycled view;
		// otherwise the holder is read back from the tag.
		if (null == convertView) {
			gHolder = new GroupHolder();
			convertView = View.inflate(mContext, R.layout.item_playback_camera_group,
					null);
			gHolder.tvGName = (TextView) convertView
					.findViewById(R.id.ipcgGroupName);
			gHolder.imgArrow = (ImageView) convertView
					.findViewById(R.id.ipcgArrow);
			gHolder.ivArrowNVR = (ImageView) convertView
					.findViewById(R.id.ivArrowNVR);
			convertView.setTag(gHolder);
		} else {
			gHolder = (GroupHolder) convertView.getTag();
		}

		DeviceInfoBean groupBean = null;
		if (null != mDeviceBeans) {
			groupBean = getGroup(groupPosition);
		}
		// When the device has no info bean, the view is returned without its text or icons being
		// set.
		if (null != groupBean) {
			// Prefer the N2 name when it is set, otherwise fall back to N
			if (groupBean.getN2() != null)
				gHolder.tvGName.setText(groupBean.getN2());
			else
				gHolder.tvGName.setText(groupBean.getN());
			// Demo devices always get the online icon; other devices get it only when their login
			// status is exactly 1, and any other value shows the offline icon.
			if (groupBean.isDemoDevice()) {
				gHolder.ivArrowNVR
						.setBackgroundResource(R.drawable.nvr_online);
			} else {
				if (groupBean.getmLoginStatus() == 1)
					gHolder.ivArrowNVR
							.setBackgroundResource(R.drawable.nvr_online);
				else
					gHolder.ivArrowNVR
							.setBackgroundResource(R.drawable.nvr_offline);
			}
			// The arrow shows the unfold image while the group is expanded and the fold image
			// while it is collapsed.
			if (isExpanded) {
				gHolder.imgArrow
						.setBackgroundResource(R.drawable.ivarrow_unfold);
			} else {
				gHolder.imgArrow.setBackgroundResource(R.drawable.ivarrow_fold);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder cHolder;
		if (null == convertView) {
			cHolder = new ChildHolder();
			convertView = View.inflate(mContext, R.layout.item_playback_camera_child,
					null);
			cHolder.tvCName = (TextView) convertView
					.findViewById(R.id.ipccChildName);
			cHolder.imgArrow = (ImageView) convertView
					.findViewById(R.id.ipccArrow);
			
			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildHolder) convertView.getTag();
		}

		ChannelInfoBean camearBean = getChild(groupPosition, childPosition);
			cHolder.tvCName.setText(camearBean.getVideoChlDetailInfoBean().getSzChlName());
		// Online icon for demo devices and online channels
			if (camearBean.isDemoDevice()) {
				cHolder.imgArrow
						.setBackgroundResource(R.drawable.camera_on_line);
			} else {
				// Non-demo channels with a status of 1 get the online camera icon; any other
				// status shows the plain camera icon.
				if (camearBean.getVideoChlDetailInfoBean().getEnStatus()==1)
					cHolder.imgArrow
							.setBackgroundResource(R.drawable.camera_on_line);
				else
					cHolder.imgArrow.setBackgroundResource(R.drawable.camera);
			}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * These holders cache the row's child views so each bind skips a findViewById lookup.
	 */
	static class GroupHolder {
		TextView tvGName;
		ImageView imgArrow,ivArrowNVR;
	}

	static class ChildHolder {
		TextView tvCName;
		ImageView imgArrow;
	}		
	
}
