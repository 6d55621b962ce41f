/*
 * Supplies rows for a list of cloud firmware-upgrade states, in one of two layouts chosen when the
 * adapter is built. In device-upgrade mode the first row stands for the device itself and every
 * later row for a channel, shifted by one; in channel-info mode rows map one-to-one to channels.
 * getView picks the row builder by mode, and both builders read each row's upgrade bean through
 * getItem to set icons, visibility, progress and text. Ticking a checkbox writes the choice back
 * into that row's bean and reports the new total of checked beans to a registered listener.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.view.MyProgress;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

public class CloudUpgradeListAdapter extends BaseAdapter
{
	/**
	 * Optional receiver of the checked total; it may stay null, and the checkbox handler tests for
	 * that before calling it.
	 */
	protected CheckedCountChangeListener mCheckedCountChangeListener;
	public static final int ITEM_TYPE_DEVICE_UPGRADE = 0;
	public static final int ITEM_TYPE_UPGRADE_CHANNEL_INFO = 1;
	/**
	 * The constructor replaces this default with the caller's list, so the adapter reads and
	 * counts the caller's list itself.
	 */
	private List<ChannelInfoBean> channelInfoBeanList = new ArrayList<ChannelInfoBean>();
	private Context mContext;
	private DeviceInfoBean deviceInfobean;
	/**
	 * Decides both the row count and which row builder getView uses; it is fixed after
	 * construction.
	 */
	private int itemType = ITEM_TYPE_DEVICE_UPGRADE;
	
	/**
	 * type is expected to be ITEM_TYPE_DEVICE_UPGRADE or ITEM_TYPE_UPGRADE_CHANNEL_INFO; getItem
	 * and getView only handle those two values.
	 */
	public CloudUpgradeListAdapter(Context context, DeviceInfoBean deviceInfobe, List<ChannelInfoBean> cdl,int type)
	{
		mContext = context;
		deviceInfobean = deviceInfobe;
		channelInfoBeanList = cdl;
		itemType = type;
	}
	
	public void setCheckedCountChangeListener(CheckedCountChangeListener l)
	{
		mCheckedCountChangeListener = l;
	}
	
	@Override
	public int getCount()
	{
		// In device-upgrade mode one extra row is added for the device, e.g. 3 channels give 4
		// rows; channel-info mode gives exactly 3.
		int totalItem = channelInfoBeanList.size();
		if(itemType == ITEM_TYPE_DEVICE_UPGRADE)
		{
			totalItem ++;
		}
		return totalItem;
	}

	@Override
	public CloudUpgradeInfoBean getItem(int position)
	{
		CloudUpgradeInfoBean bean = null;
		if(itemType == ITEM_TYPE_DEVICE_UPGRADE)
		{
			if(position == 0)
			{
				// Row 0 reads the upgrade bean from the device entry that DeviceListManager
				// returns for this device's id, not from the channel list.
				bean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfobean.getDeviceId()).cloudUpgradeInfoBean; 
			}
			else 
			{
				// Channels start at row 1, so row 2 maps to channel index 1.
				bean = channelInfoBeanList.get(position - 1).cloudUpgradeInfoBean;
			}
		}
		else if(itemType == ITEM_TYPE_UPGRADE_CHANNEL_INFO)
		{
			bean = channelInfoBeanList.get(position).cloudUpgradeInfoBean;
		}
		return bean;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the row position, so ids carry no meaning beyond order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(itemType == ITEM_TYPE_DEVICE_UPGRADE)
		{
			convertView = getUpgradeListItemView(position, convertView, parent);
		}
		else if(itemType == ITEM_TYPE_UPGRADE_CHANNEL_INFO)
		{
			convertView = getUpgradeChannelInfoView(position, convertView, parent);
		}
		
		return convertView;
	}

	public View getUpgradeListItemView(int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		// A recycled row already holds its Holder in the tag, which skips inflation and the
		// findViewById lookups; new rows inflate the layout and store a Holder.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_cloud_upgrade_list, null);
			holder.linearLayout_info = ((LinearLayout) convertView.findViewById(R.id.linearLayout_info));
			holder.imageView_redDot = ((ImageView) convertView.findViewById(R.id.imageView_redDot));
			holder.imageView_deviceType = ((ImageView) convertView.findViewById(R.id.imageView_deviceType));
			holder.textView_deviceName = ((TextView) convertView.findViewById(R.id.textView_deviceName));
			holder.textView_alreadyLastVersion = ((TextView) convertView.findViewById(R.id.textView_alreadyLastVersion));
			holder.progressBar_process = ((MyProgress) convertView.findViewById(R.id.progressBar_process));
			holder.checkBox_check = ((CheckBox) convertView.findViewById(R.id.checkBox_check));
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// When the bean is null none of the block below runs, so a recycled row keeps whatever the
		// previous row showed.
		final CloudUpgradeInfoBean cloudUpgradeInfoBean = getItem(position);
		if (cloudUpgradeInfoBean != null)
		{
			// Hidden first so the progress bar only shows for the status codes that turn it back
			// on.
			holder.progressBar_process.setVisibility(View.GONE);
			
			if (position == 0)
			{
				// Row 0 is the device and gets the device icon; every channel row gets the camera
				// icon.
				holder.imageView_deviceType.setBackgroundResource(R.drawable.cloud_device_on_line);
			}
			else
			{
				holder.imageView_deviceType.setBackgroundResource(R.drawable.camera_on_line);
			}
			// lay out the row according to the upgrade status code
			switch (cloudUpgradeInfoBean.getUpdateStatus())
			{
			// Status 0 and any code outside 1–11 (the default branch) share this idle layout: the
			// info block takes weight 3, and a new version shows the red dot and checkbox,
			// otherwise the already-latest text.
			case 0:
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
				if (cloudUpgradeInfoBean.isHasNewVersion())
				{
					holder.imageView_redDot.setVisibility(View.VISIBLE);
					holder.checkBox_check.setVisibility(View.VISIBLE);
					holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				}
				else
				{
					holder.textView_alreadyLastVersion.setVisibility(View.VISIBLE);
					holder.imageView_redDot.setVisibility(View.INVISIBLE);
					holder.checkBox_check.setVisibility(View.GONE);
				}
				break;
			// Codes 1–3 show a real percentage from the bean with a phase label, and shrink the
			// info block to weight 2 to make room for the bar.
			case 1:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.progressBar_process.setVisibility(View.VISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				updateProgressText(holder.progressBar_process, cloudUpgradeInfoBean.getProgress(),mContext.getString(R.string.UPDATE_STATUS_SEARCHING));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 2:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateProgressText(holder.progressBar_process, cloudUpgradeInfoBean.getProgress(),mContext.getString(R.string.UPDATE_STATUS_DOWNLOADING));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 3:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateProgressText(holder.progressBar_process, cloudUpgradeInfoBean.getProgress(),mContext.getString(R.string.UPDATE_STATUS_TRANSPORTING));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			// Codes 4–11 carry no percentage; updateText sets the bar to 100 and shows only a
			// status message. Codes 4 and 9 use the same message.
			case 4:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_UPDATING));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 5:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_UPDATE_ERROR));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 6:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_ALREADY_LAST_VERSION));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 7:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_HAVE_NEW_VERSION));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 8:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_UPDATE_COMPLETE));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 9:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_UPDATING));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 10:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_VERSION_NOT_MATCH));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			case 11:
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				holder.progressBar_process.setVisibility(View.VISIBLE);
				updateText(holder.progressBar_process,mContext.getString(R.string.UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR));
				holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				holder.checkBox_check.setVisibility(View.GONE);
				break;
			default:
				holder.linearLayout_info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
				if (cloudUpgradeInfoBean.isHasNewVersion())
				{
					holder.imageView_redDot.setVisibility(View.VISIBLE);
					holder.checkBox_check.setVisibility(View.VISIBLE);
					holder.textView_alreadyLastVersion.setVisibility(View.GONE);
				}
				else
				{
					holder.textView_alreadyLastVersion.setVisibility(View.VISIBLE);
					holder.imageView_redDot.setVisibility(View.INVISIBLE);
					holder.checkBox_check.setVisibility(View.GONE);
				}
				break;
			}
			
			String name;
			// The device row never shows a checkbox, whatever the status branch above set, so only
			// channels can be ticked from this list.
			if (position == 0)
			{
				holder.checkBox_check.setVisibility(View.GONE);
				name = deviceInfobean.getN2();
			}
			else
			{
				name = channelInfoBeanList.get(position - 1).getVideoChlDetailInfoBean().getSzChlName();
			}
			// Names over 12 characters are cut to 12 plus "...", e.g. "ABCDEFGHIJKLMNO" (15)
			// becomes "ABCDEFGHIJKL..."; a name of exactly 12 is kept.
			if(name.length() > 12)
			{
				name = name.substring(0, 12) + "...";
			}
			holder.textView_deviceName.setText(name);
			// The old listener is removed before restoring the checked state; otherwise setChecked
			// on a recycled row would fire the previous row's listener and write into the wrong
			// bean.
			holder.checkBox_check.setOnCheckedChangeListener(null);
			holder.checkBox_check.setChecked(cloudUpgradeInfoBean.isChecked());
			
			// The listener captures this row's bean, so each change updates only the row it was
			// bound for.
			holder.checkBox_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					cloudUpgradeInfoBean.setChecked(isChecked);
					
					// The total is recounted from scratch on every change: one for the device bean
					// if checked, plus one per checked channel, e.g. device unchecked and 2 of 3
					// channels checked gives 2.
					int count = 0;
					if(deviceInfobean.cloudUpgradeInfoBean.isChecked())
					{
						count ++;
					}
					
					for (ChannelInfoBean channelInfoBean : channelInfoBeanList)
					{
						if(channelInfoBean.cloudUpgradeInfoBean.isChecked())
						{
							count ++;
						}
					}
					if(mCheckedCountChangeListener != null)
					{
						mCheckedCountChangeListener.onCheckedCountChange(count);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Builds a channel-info row; here the position indexes the channel list directly, with no
	 * device row in front.
	 */
	public View getUpgradeChannelInfoView(int position, View convertView, ViewGroup parent)
	{
		final HolderChannelInfo holder;
		if (convertView == null)
		{
			holder = new HolderChannelInfo();
			convertView = View.inflate(mContext, R.layout.item_cloud_upgrade_channel_info_list, null);
			holder.imageView_redDot = ((ImageView) convertView.findViewById(R.id.imageView_redDot));
			holder.textView_deviceName = ((TextView) convertView.findViewById(R.id.textView_deviceName));
			holder.textView_channel_version = ((TextView)convertView.findViewById(R.id.textView_channel_version));
			holder.imageView_channels_version_info_arrow = ((ImageView)convertView.findViewById(R.id.imageView_channels_version_info_arrow));
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderChannelInfo) convertView.getTag();
		}
		final CloudUpgradeInfoBean cloudUpgradeInfoBean = getItem(position);
		if (cloudUpgradeInfoBean != null)
		{
			holder.textView_deviceName.setText(channelInfoBeanList.get(position).getVideoChlDetailInfoBean().getSzChlName()); 
			
			// A null or empty version string shows the already-latest text instead of a blank.
			if(cloudUpgradeInfoBean.getCurrentVersion() == null || cloudUpgradeInfoBean.getCurrentVersion().equalsIgnoreCase(""))
			{
				holder.textView_channel_version.setText(mContext.getString(R.string.cloud_upgrade_already_last_version));
			}
			else
			{
				holder.textView_channel_version.setText(cloudUpgradeInfoBean.getCurrentVersion());
			}
			
			// A clickable row view handles its own touches, so only rows with a new version (set
			// non-clickable) pass clicks on to the list's item-click handling; those rows also
			// show the red dot and arrow.
			if (cloudUpgradeInfoBean.isHasNewVersion())
			{
				holder.imageView_redDot.setVisibility(View.VISIBLE);
				holder.imageView_channels_version_info_arrow.setVisibility(View.VISIBLE);
				convertView.setClickable(false);
			}
			else
			{
				holder.imageView_redDot.setVisibility(View.INVISIBLE);
				holder.imageView_channels_version_info_arrow.setVisibility(View.INVISIBLE);
				convertView.setClickable(true);
			}
		}
		return convertView;
	}
	
	/**
	 * Passes the percentage and the phase label to the progress view in one call.
	 */
	void updateProgressText(final MyProgress v, int progress, String text)
	{
		v.setProgress(progress, text);
	}

	/**
	 * Sets progress to 100 before the label for statuses that carry no percentage.
	 */
	void updateText(final MyProgress v, String text)
	{
		v.setProgress(100);
		v.setText(text);
	}

	/**
	 * Caches the views of one item_cloud_upgrade_list row so rebinding a recycled row needs no
	 * lookups.
	 */
	static class Holder
	{
		LinearLayout linearLayout_info;
		ImageView imageView_redDot,imageView_deviceType;
		TextView textView_deviceName,textView_alreadyLastVersion;
		MyProgress progressBar_process;
		CheckBox checkBox_check;
	}
	
	/**
	 * Caches the views of one channel-info row.
	 */
	static class HolderChannelInfo
	{
		ImageView imageView_redDot,imageView_channels_version_info_arrow;
		TextView textView_deviceName,textView_channel_version;
	}
	
	/**
	 * Implemented by the caller to learn how many upgrade beans are checked after each checkbox
	 * change.
	 */
	public static interface CheckedCountChangeListener
	{
		void onCheckedCountChange(int checkCount);
	}
}
