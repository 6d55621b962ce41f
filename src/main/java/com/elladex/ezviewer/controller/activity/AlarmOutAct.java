/*
 * An activity that shows one device's alarm outputs in an expandable list, grouped by source. It
 * takes the device id from the intent and looks up the device, then asks PlayerWrapper for
 * alarm-output triggers using the device's media protocol and user id. Outputs of device type 16
 * form a root group named after the device. Each channel gets a group of the type 17 outputs whose
 * channel index matches its own. Groups with no outputs are left out, and isNVRHasAlarm tells the
 * adapter whether the root group is first.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.ezviewer.controller.adapter.AlarmOutExpandableListAdapter;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.AlarmOutDeviceBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_alarm_out)
public class AlarmOutAct extends FragActBase {
    @ViewById(R.id.expand_list)
    ExpandableListView mListView;

    AlarmOutExpandableListAdapter mAlarmOutAdapter;

    @ViewById
    TextView textView_title;

    /**
     * Becomes true only when the root group is added, which lets the adapter tell the device's own
     * group apart from channel groups.
     */
    private boolean isNVRHasAlarm = false;

    private DeviceInfoBean infoBean;
    /**
     * Created in the constructor and used once in setAdapter to fetch the trigger list.
     */
    private PlayerWrapper mPlayerWrapper;
    private ArrayList<AlarmOutBean> alarmOutBeans;

    public AlarmOutAct() {
        mPlayerWrapper = new PlayerWrapper();
    }

    @AfterViews
    void main() {
        // The device id comes from the "deviceIDS" extra set by the caller.
        String devideID = getIntent().getStringExtra("deviceIDS");

        infoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(devideID);
        setAdapter();
    }

    private void setAdapter() {
        // An unknown device id leaves the title unset and the list with no adapter.
        if (null == infoBean)
            return;
        textView_title.setText(infoBean.getN2());
        int lUserID = infoBean.getlUserID();

        // The grouping loops below iterate this list without a null check.
        alarmOutBeans = mPlayerWrapper.getAlarmOutTrigger(infoBean.getMediaProtocol(), lUserID);

        ArrayList<AlarmOutDeviceBean> mAlarmOutDeviceBeanList = new ArrayList<AlarmOutDeviceBean>();

        // A new ChannelInfoBean stands for the device itself; only its channel name is set, to the
        // device name, for the root group's header.
        ChannelInfoBean rootChannelInfoBean = new ChannelInfoBean();
        rootChannelInfoBean.getVideoChlDetailInfoBean().setSzChlName(infoBean.getN2());

        // Device type 16: alarm outputs of the NVR itself
        ArrayList<AlarmOutBean> alarmOutBeansNVR = new ArrayList<AlarmOutBean>();
        for (AlarmOutBean alarmOutBean : alarmOutBeans) {
            if (alarmOutBean.getDeviceType() == 16) {
                alarmOutBeansNVR.add(alarmOutBean);
            }
        }

        AlarmOutDeviceBean rootAlarmOutDeviceBean = new AlarmOutDeviceBean(rootChannelInfoBean, alarmOutBeansNVR);
        // The root group is built every time but added only when it has at least one output.
        if (alarmOutBeansNVR.size() > 0) {
            mAlarmOutDeviceBeanList.add(rootAlarmOutDeviceBean);
            isNVRHasAlarm = true;
        }
        List<ChannelInfoBean> clist = ChannelListManager.getInstance().getChannelInfoByDeviceId(infoBean.getDeviceId());

        // Example: a channel with index 2, and type 17 outputs on indexes 2 and 5, gets a group
        // holding only the output on index 2.
        for (int j = 0; j < clist.size(); j++) {
            ChannelInfoBean channelInfoBean = clist.get(j);

            // Device type 17: alarm outputs of the IPC on this channel
            ArrayList<AlarmOutBean> alarmOutBeansIPC = new ArrayList<AlarmOutBean>();
            for (AlarmOutBean alarmOutBean : alarmOutBeans) {
                if (alarmOutBean.getDeviceType() == 17 && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == alarmOutBean.getChannelIndex()) {
                    alarmOutBeansIPC.add(alarmOutBean);
                }
            }
            AlarmOutDeviceBean mAlarmOutDeviceBean = new AlarmOutDeviceBean(channelInfoBean, alarmOutBeansIPC);
            if (alarmOutBeansIPC.size() > 0) {
                mAlarmOutDeviceBeanList.add(mAlarmOutDeviceBean);
            }

        }
        // Groups are ordered with the root first, if present, then the channels in the order the
        // channel list gives them.
        mAlarmOutAdapter = new AlarmOutExpandableListAdapter(this, infoBean, mAlarmOutDeviceBeanList, isNVRHasAlarm);
        mListView.setAdapter(mAlarmOutAdapter);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The back button only closes this activity.
     */
    @Click(R.id.dla_ib_back)
    void clickBack() {
        finish();
    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void iniTheme() {
    }
}
