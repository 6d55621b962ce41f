/*
 * Lists the alarm outputs of one channel, each as a row with a label and a check box. Toggling a
 * box sends the trigger through PlayerWrapper with the login ID and media protocol of the
 * channel's device. The new state is then stored in the AlarmOutBean. getItem returns null for
 * positions past the end of the list, and getView then returns the row without binding it.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmOutListAdapter extends BaseAdapter {
	Context mContext;
	List<AlarmOutBean> mAlarmOutBeans = new ArrayList<>();
	private ChannelInfoBean mChannelInfoBean;
	private PlayerWrapper mPlayerWrapper;

	public AlarmOutListAdapter(Context mContext, ChannelInfoBean channelInfoBean, List<AlarmOutBean> mAlarmOutBeans) {
		super();
		this.mContext = mContext;

		// The caller's list is kept by reference, so status changes made here are visible to the
		// caller.
		this.mAlarmOutBeans = mAlarmOutBeans;
		mChannelInfoBean = channelInfoBean;
		this.mPlayerWrapper = new PlayerWrapper();
	}

	@Override
	public int getCount() {

		return mAlarmOutBeans.size();
	}

	@Override
	public AlarmOutBean getItem(int position) {
		// A position at or past the list size gives null instead of an exception.
		if (position < mAlarmOutBeans.size()) {
			return (AlarmOutBean) mAlarmOutBeans.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.item_alarmout, null);

			viewHolder.tvName = (TextView) convertView.findViewById(R.id.textView_deviceName);
			viewHolder.cbBtn = (CheckBox) convertView.findViewById(R.id.checkBox_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AlarmOutBean alarmOutBean = getItem(position);
		if (alarmOutBean != null) {
			String alarmOutChannelText = mContext.getResources().getString(R.string.alarm_out_title) + " "
					+ alarmOutBean.getAlarmOutChannelIndex();
			viewHolder.tvName.setText(alarmOutChannelText);

			// The resource code travels on the check box tag, and the listener reads it back from
			// the view that fired.
			viewHolder.cbBtn.setTag(alarmOutBean.getStResourceCode());
			// The listener is cleared before the stored state is restored, so setChecked on a
			// recycled row does not send a trigger for the item that row showed before.
			viewHolder.cbBtn.setOnCheckedChangeListener(null);
			if (alarmOutBean.getU8Status() == 1) {
				viewHolder.cbBtn.setChecked(true);
			} else {
				viewHolder.cbBtn.setChecked(false);
			}
			/*
			 * Login ID of the channel's device, used when the CheckBox toggles
			 * the alarm output.
			 */
			final int lUserId = mChannelInfoBean.getDeviceInfoBean().getlUserID();
			viewHolder.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String resCode = (String) buttonView.getTag();
					// The media protocol is read from the channel's device when the box is
					// toggled, while the login ID was captured when the row was bound. The bean
					// status is written afterwards so that a rebind shows the new state.
					mPlayerWrapper.setAlarmOutTrigger(mChannelInfoBean.getDeviceInfoBean().getMediaProtocol(),
							lUserId,
							resCode, isChecked, alarmOutBean.getSzName(), alarmOutBean.getDwChancelId(),
							alarmOutBean.getDwDurationSec());
					if (isChecked) {
						alarmOutBean.setU8Status(1);
					} else {
						alarmOutBean.setU8Status(0);
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Row views that are looked up once at inflation and stored as the row's tag.
	 */
	static class ViewHolder {
		TextView tvName;
		CheckBox cbBtn;
	}
}
