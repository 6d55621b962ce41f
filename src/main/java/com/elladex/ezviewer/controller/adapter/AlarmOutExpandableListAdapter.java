/*
 * Shows alarm outputs grouped in an expandable list. Each AlarmOutDeviceBean is a group whose
 * header comes from its ChannelInfoBean and whose children are its AlarmOutBean entries. Toggling
 * a child's check box sends the trigger through PlayerWrapper, using the login ID and media
 * protocol of the DeviceInfoBean given to the constructor. The new state is then written into the
 * bean so that a later bind shows it. When the constructor flag says the NVR has alarm outputs,
 * group 0 is drawn as the NVR rather than as a channel.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.ezviewer.pubconst.PublicConst;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.AlarmOutDeviceBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;

public class AlarmOutExpandableListAdapter extends BaseExpandableListAdapter implements PublicConst {
    private Context mContext;
    private ArrayList<AlarmOutDeviceBean> mAlarmOutDeviceBeans = new ArrayList<>();
    private PlayerWrapper mPlayerWrapper;

    /**
     * Boxed flag from the constructor. When it is true, group 0 gets the NVR icon.
     */
    private Boolean isNVRHasAlarm;
    private DeviceInfoBean mDeviceInfoBean;

    public AlarmOutExpandableListAdapter(Context mContext, DeviceInfoBean deviceInfoBean,
                                         ArrayList<AlarmOutDeviceBean> alarmOutDeviceBean, boolean is_NVR_has_alarm_output) {
        super();
        this.mContext = mContext;
        this.mDeviceInfoBean = deviceInfoBean;
        // The caller's list is kept by reference, so the state changes written by the check boxes
        // land in the caller's beans.
        this.mAlarmOutDeviceBeans = alarmOutDeviceBean;
        this.isNVRHasAlarm = is_NVR_has_alarm_output;
        this.mPlayerWrapper = new PlayerWrapper();
    }

    @Override
    public int getGroupCount() {
        return mAlarmOutDeviceBeans == null ? 0 : mAlarmOutDeviceBeans.size();
    }

    /**
     * A group whose bean has a null alarm output list shows no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mAlarmOutDeviceBeans.get(groupPosition).getAlarmOutBeans() == null ? 0 : mAlarmOutDeviceBeans
                .get(groupPosition).getAlarmOutBeans().size();
    }

    @Override
    public ChannelInfoBean getGroup(int groupPosition) {
        return mAlarmOutDeviceBeans.get(groupPosition).getChannelInfoBean();
    }

    @Override
    public AlarmOutBean getChild(int groupPosition, int childPosition) {
        return (AlarmOutBean) mAlarmOutDeviceBeans.get(groupPosition).getAlarmOutBeans().get(childPosition);
    }

    /**
     * Every group and child reports id 0, so ids cannot tell items apart, and hasStableIds returns
     * false.
     */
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
        GroupHolder gHolder;
        if (convertView == null) {
            gHolder = new GroupHolder();
            convertView = View.inflate(mContext, R.layout.item_alarmout_group, null);

            gHolder.nvrTypeOrChannel = (ImageView) convertView.findViewById(R.id.alarm_output_nvr_type);
            gHolder.tvGroupName = (TextView) convertView.findViewById(R.id.textView_deviceName);
            gHolder.imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
            gHolder.divider_top = (TextView) convertView.findViewById(R.id.divider_top);

            convertView.setTag(gHolder);
        } else {
            gHolder = (GroupHolder) convertView.getTag();
        }

        // Group 0 gets the NVR icon, local or cloud, when the NVR has alarm outputs, and every
        // other group gets the camera icon. The icon is set on each bind so recycled views
        // follow their position.
        if (isNVRHasAlarm && groupPosition == 0) {
            if (mDeviceInfoBean.getLoginType() == 1) {
                gHolder.nvrTypeOrChannel.setBackgroundResource(R.drawable.cloud_device_on_line);
            } else {
                gHolder.nvrTypeOrChannel.setBackgroundResource(R.drawable.local_device_on_line);
            }
        } else {
            gHolder.nvrTypeOrChannel.setBackgroundResource(R.drawable.camera_on_line);
        }

        // The top divider is hidden above the first group and shown above all the others.
        if (groupPosition == 0) {
            gHolder.divider_top.setVisibility(View.GONE);
        } else {
            gHolder.divider_top.setVisibility(View.VISIBLE);
        }

        // The arrow and title are set only when the group has a ChannelInfoBean.
        ChannelInfoBean groupBean = (ChannelInfoBean) getGroup(groupPosition);
        if (groupBean != null) {
            if (isExpanded) {
                gHolder.imgArrow.setBackgroundResource(R.drawable.ivarrow_unfold);
            } else {
                gHolder.imgArrow.setBackgroundResource(R.drawable.ivarrow_fold);
            }
			/*
			 * groupBeans have 3 type resources: 1.local NVR 2.cloud NVR 3.channel
			 */
            if (groupPosition == 0 && getChild(0, 0).getDeviceType() == 16) {
                gHolder.tvGroupName.setText(groupBean.getVideoChlDetailInfoBean().getSzChlName());
                gHolder.divider_top.setVisibility(View.GONE);
            } else {
                String alarmOutChannelName = mDeviceInfoBean.getN2() + "-"
                        + groupBean.getVideoChlDetailInfoBean().getSzChlName();
                gHolder.tvGroupName.setText(alarmOutChannelName);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder cHolder;

        if (convertView == null) {
            cHolder = new ChildHolder();

            convertView = View.inflate(mContext, R.layout.item_alarmout, null);

            cHolder.tvCName = (TextView) convertView.findViewById(R.id.textView_deviceName);
            cHolder.ckCheck = (CheckBox) convertView.findViewById(R.id.checkBox_btn);

            convertView.setTag(cHolder);
        } else {
            cHolder = (ChildHolder) convertView.getTag();
        }

        final AlarmOutBean alarmOutBean = getChild(groupPosition, childPosition);

        // Example: for index 2 the label is the alarm_out_title string, then a space, then 2.
        String alarmOutChannelText = mContext.getResources().getString(R.string.alarm_out_title) + " "
                + alarmOutBean.getAlarmOutChannelIndex();
        cHolder.tvCName.setText(alarmOutChannelText);

        // The resource code is carried on the check box tag so the listener reads it from the view
        // that fired.
        cHolder.ckCheck.setTag(alarmOutBean.getStResourceCode());
        // The old listener is cleared before setChecked so that restoring the stored state on a
        // recycled row does not fire a trigger for the item that row showed before.
        cHolder.ckCheck.setOnCheckedChangeListener(null);
        if (alarmOutBean.getU8Status() == 1) {
            cHolder.ckCheck.setChecked(true);
        } else {
            cHolder.ckCheck.setChecked(false);
        }

        // Taken from the constructor's device, so every child in this adapter is triggered through
        // that one login.
        final int lUserId = mDeviceInfoBean.getlUserID();

        cHolder.ckCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String resCode = (String) buttonView.getTag();
                // The command goes out first, and then the bean status is set to 1 or 0 so that
                // the box keeps its new state when the row is rebound.
                mPlayerWrapper.setAlarmOutTrigger(mDeviceInfoBean.getMediaProtocol(), lUserId,
                        resCode, isChecked, alarmOutBean.getSzName(), alarmOutBean.getDwChancelId(),
                        alarmOutBean.getDwDurationSec());
                if (isChecked) {
                    alarmOutBean.setU8Status(1);
                } else {
                    alarmOutBean.setU8Status(0);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of a child row, kept in the row's tag.
     */
    static class ChildHolder {
        TextView tvCName;
        CheckBox ckCheck;
    }

    /**
     * Views of a group header, kept in the header's tag.
     */
    static class GroupHolder {
        TextView tvGroupName;
        TextView divider_top;
        ImageView imgArrow;
        ImageView nvrTypeOrChannel;
    }

}
