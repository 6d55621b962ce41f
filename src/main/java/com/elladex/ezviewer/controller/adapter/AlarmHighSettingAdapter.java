/*
 * Shows one row per DeviceInfoBean, with a text label and an icon chosen by the device's login
 * type. Rows are recycled through a ViewHolder tag, and a null list counts as empty.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class AlarmHighSettingAdapter extends BaseAdapter {
	List<DeviceInfoBean> lEquipments;
	Context mContext;

	public AlarmHighSettingAdapter(List<DeviceInfoBean> lEquipments, Context mContext) {
		this.lEquipments = lEquipments;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return lEquipments == null ? 0 : lEquipments.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lEquipments.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The label and icon are set on every call so that a recycled row never keeps another device's
	 * values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_alarm_high_setting_list, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.iahsl_name);
			holder.ivType = (ImageView) convertView.findViewById(R.id.iahsl_image_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceInfoBean equipment = lEquipments.get(position);
		// Shows the value of getN2 when it is not null and otherwise the value of getN. An empty
		// string from getN2 is still shown.
		if (null != equipment.getN2()) {
			holder.tvName.setText(equipment.getN2());
		} else {
			holder.tvName.setText(equipment.getN());
		}

		// Login type 0 gets the local device icon, and any other value gets the cloud icon.
		if (equipment.getLoginType() == 0) {
			holder.ivType.setBackgroundResource(R.drawable.local_device_on_line);
		} else {
			holder.ivType.setBackgroundResource(R.drawable.cloud_device_on_line);
		}

		return convertView;
	}

	/**
	 * Child views that are looked up once per inflated row and kept in the row's tag.
	 */
	static class ViewHolder {
		TextView tvName;
		ImageView ivType;

	}
}
