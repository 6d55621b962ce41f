/*
 * Lists devices for voice talk, each row showing a name, an icon chosen by login type and a
 * checkbox that is checked while the device's voiceTalkingHandle is not -1. getView takes that
 * state from the DeviceListManager bean for the row's device id when one exists. Checkbox changes
 * are only passed on to the CheckedChangeListener with the device id; the adapter itself does not
 * start talking. closeVoiceTalkingAll stops PCMUtil voice input and resets the handles of the
 * manager's beans.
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

import com.elladex.base.utils.PCMUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音对讲列表
 */

public class VoiceTalkListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument; getCount and getView assume the list passed in is not
     * null.
     */
    private List<DeviceInfoBean> mDeviceInfoBeans=new ArrayList<>();
    private Context mContext;
    private CheckedChangeListener checkboxListener;

    public VoiceTalkListAdapter(Context context,List<DeviceInfoBean> deviceInfoBeans, CheckedChangeListener checkboxListener){
        mContext=context;
        mDeviceInfoBeans=deviceInfoBeans;
        this.checkboxListener = checkboxListener;
    }

    @Override
    public int getCount() {
        return mDeviceInfoBeans.size();
    }

    @Override
    public DeviceInfoBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.item_voicetalk,null);
            viewHolder.imgDevice=(ImageView)convertView.findViewById(R.id.imageView_deviceImg);
            viewHolder.tvName=(TextView)convertView.findViewById(R.id.textView_deviceName);
            viewHolder.cbBtn=(CheckBox)convertView.findViewById(R.id.checkBox_btn);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // Row state comes from the manager's bean for this device id. If no bean is found, the
        // list's own bean is used so that a recycled row never keeps another device's state.
        DeviceInfoBean managerBean= DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mDeviceInfoBeans.get(position).getDeviceId());
        final DeviceInfoBean deviceInfoBean= managerBean!=null ? managerBean : mDeviceInfoBeans.get(position);
        if(deviceInfoBean!=null){
            // N2 is shown when present, otherwise N.
            if(deviceInfoBean.getN2()!=null){
                viewHolder.tvName.setText(deviceInfoBean.getN2());
            }else{
                viewHolder.tvName.setText(deviceInfoBean.getN());
            }
            // Login type 1 gets the cloud icon, and any other type the local one.
            if (deviceInfoBean.getLoginType() == 1){
                viewHolder.imgDevice.setImageResource(R.drawable.cloud_device_on_line);
            }else{
                viewHolder.imgDevice.setImageResource(R.drawable.local_device_on_line);
            }
            // The listener is removed before setChecked so that binding a row does not report a
            // change to checkboxListener; a new listener is attached afterwards.
            viewHolder.cbBtn.setOnCheckedChangeListener(null);
            // A handle of -1 means no talk is open for the device.
            if(deviceInfoBean.voiceTalkingHandle!= -1){
                viewHolder.cbBtn.setChecked(true);
            }else{
                viewHolder.cbBtn.setChecked(false);
            }
            viewHolder.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Reports the id of the bean picked for this binding, so a later rebind of the
                    // recycled row reports the new device.
                    checkboxListener.checkChange(compoundButton, deviceInfoBean.deviceId, b);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder{
        ImageView imgDevice;
        TextView tvName;
        CheckBox cbBtn;
    }

    //判断是否点击对讲按钮
    public boolean isDeviceVoiceTalking(){
        // Reads the list's own beans, not the manager's beans used by getView; an exception while
        // looping is printed and false is returned unless a talking bean was found first.
        boolean isVoiceTalking=false;
        try {
            for (int i = 0; i < mDeviceInfoBeans.size(); i++) {
                DeviceInfoBean deviceInfoBean = mDeviceInfoBeans.get(i);
                if (deviceInfoBean.voiceTalkingHandle!= -1) {
                    isVoiceTalking = true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isVoiceTalking;
    }

    public void closeVoiceTalkingAll(){
        try {
            for (int i = 0; i < mDeviceInfoBeans.size(); i++) {
                // Stops input once for each talking device and sets its handle to -1 so rows show
                // unchecked on the next redraw; this method does not call notifyDataSetChanged
                // itself. An exception ends the loop and is printed.
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mDeviceInfoBeans.get(i).deviceId);
                if(deviceInfoBean != null && deviceInfoBean.voiceTalkingHandle != -1) {
                    PCMUtil.getInstance().stopInputVoice();
                    deviceInfoBean.voiceTalkingHandle = -1;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface CheckedChangeListener{
        void checkChange(CompoundButton btn, String deviceID, boolean check);
    }

}
