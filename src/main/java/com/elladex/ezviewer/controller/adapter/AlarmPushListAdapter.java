/*
 * Lists the channels of an alarm setting with a checkbox each and keeps the chosen channels in the
 * shared channelAlarmOutBean's "ac" string. That bean belongs to LocalDeviceAlarmTypeAct for local
 * devices and to DeviceAlarmSettingAct for cloud ones. The string holds row positions separated by
 * semicolons, or a value containing "all" for every channel. Each toggle edits that string,
 * updates the row bean and a running count, and posts the count on the event bus.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.ezviewer.controller.activity.DeviceAlarmSettingAct;
import com.elladex.ezviewer.controller.activity.LocalDeviceAlarmTypeAct;
import com.fenrora.airplayer.bean.DeviceBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class AlarmPushListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceBean> mDeviceBean;
    private boolean isCloudType;
    /**
     * Starts from the caller's count and is adjusted by this adapter on each toggle; it is not
     * recomputed from the beans.
     */
    private int choosedChannelNum;

    public AlarmPushListAdapter(List<DeviceBean> mDeviceBean, Context mContext, boolean isCloudType,
                                int choosedChannelNum) {
        super();
        this.mDeviceBean = mDeviceBean;
        this.mContext = mContext;
        this.isCloudType = isCloudType;
        this.choosedChannelNum = choosedChannelNum;

    }

    /**
     * Replaces the list and context and redraws; the channel count is left unchanged.
     */
    public void notifyDataChanged(List<DeviceBean> mDeviceBean, Context mContext) {
        this.mDeviceBean = mDeviceBean;
        this.mContext = mContext;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeviceBean == null ? 0 : mDeviceBean.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mDeviceBean.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup arg2) {
        ViewHolder holder;
        if (mView == null) {
            holder = new ViewHolder();
            mView = View.inflate(mContext, R.layout.item_alarm_channel, null);
            holder.tvName = mView.findViewById(R.id.iac_tvGroupName);
            holder.cbBtn = mView.findViewById(R.id.iac_cbGroup);
            holder.deviceIcon = mView.findViewById(R.id.iac_ivArrowNVR);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        //注意这里的equipment要实时和position对应
        final DeviceBean deviceBean = mDeviceBean.get(position);

        holder.tvName.setText(deviceBean.getName());
        // With no channel info, the icon shows a local or cloud device by isCloudType; any row
        // with channel info shows a camera.
        if (deviceBean.getChannelInfoBean() == null && !isCloudType) {
            holder.deviceIcon.setBackgroundResource(R.drawable.local_device_on_line);
        } else if (deviceBean.getChannelInfoBean() == null && isCloudType) {
            holder.deviceIcon.setBackgroundResource(R.drawable.cloud_device_on_line);
        } else {
            holder.deviceIcon.setBackgroundResource(R.drawable.camera_on_line);
        }

        // Detaching the old listener first keeps the binding setChecked from editing the "ac"
        // string or the count.
        holder.cbBtn.setOnCheckedChangeListener(null);
        holder.cbBtn.setChecked(deviceBean.getChecked());

        holder.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String acStr;
                if (!isCloudType) {
                    acStr = LocalDeviceAlarmTypeAct.channelAlarmOutBean.getAc();
                } else {
                    acStr = DeviceAlarmSettingAct.channelAlarmOutBean.getAc();
                }

                // Adds this position to the end without checking for duplicates, e.g. "" becomes
                // "3" and "1;3" with 5 checked becomes "1;3;5".
                if (isChecked) {//选中
                    if (acStr.equals("")) {
                        acStr = position + "";
                    } else {
                        acStr = acStr + ";" + position;
                    }
                    choosedChannelNum++;
                    deviceBean.setChecked(true);
                } else {//未选中，取消本条目
                    // Expands "all" into every position but this one, e.g. four rows with position
                    // 2 cleared give "0;1;3".
                    if (acStr.contains("all")) {//之前全选的情况下取消单个设置
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mDeviceBean.size(); i++) {
                            if (i != position) {
                                sb.append(i).append(";");
                            }
                        }
                        acStr = sb.toString();
                        // Drops the trailing semicolon; an empty result stays empty.
                        if (!acStr.equals("")) {
                            acStr = acStr.substring(0, acStr.length() - 1);
                        }
                        choosedChannelNum--;
                    } else {//单个选中多个的情况下设置去掉单个
                        // Keeps every entry that is not this position, e.g. "1;3;5" with 3 cleared
                        // gives "1;5".
                        String[] acArr = acStr.split(";");
                        if (acArr.length > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < acArr.length; i++) {
                                int tmpIndex = Integer.parseInt(acArr[i]);
                                if (tmpIndex != position) {
                                    stringBuilder.append(acArr[i]).append(";");
                                }
                            }
                            acStr = stringBuilder.toString();
                            if (!acStr.equals("")) {
                                acStr = acStr.substring(0, acStr.length() - 1);
                            }
                            choosedChannelNum--;
                        }
                    }
                    deviceBean.setChecked(false);
                }

                // The count is posted before the new string is stored in the bean.
                EventBusUtil.getInstance().post(new ViewMessage(57448, choosedChannelNum));
                if (!isCloudType) {
                    LocalDeviceAlarmTypeAct.channelAlarmOutBean.setAc(acStr);
                } else {
                    DeviceAlarmSettingAct.channelAlarmOutBean.setAc(acStr);
                }
            }
        });
        return mView;
    }

    static class ViewHolder {
        TextView tvName;
        CheckBox cbBtn;
        ImageView deviceIcon;

    }
}
