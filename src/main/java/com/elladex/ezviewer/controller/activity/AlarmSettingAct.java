/*
 * Shows the devices that can have alarms configured and opens each device's alarm settings screen
 * when its row is tapped. Once the views are bound, main warns if there is no network and calls
 * setAdapter. setAdapter loads every device, filters it, binds the filtered list to the ListView
 * and swaps in the empty view when no rows remain. The list and click handler share mDevices, so
 * row positions match list indexes.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.AlarmHighSettingAdapter;
import com.elladex.ezviewer.view.EmptyBackgroundView;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 告警设置
 */
@EActivity(R.layout.act_high_alarm_setting)
public class AlarmSettingAct extends FragActBase {
    /**
     * Filtered device list: the adapter's data and the source the click handler reads by row
     * position.
     */
    private List<DeviceInfoBean> mDevices;
    private List<DeviceInfoBean> mLocalDevices;
    private List<DeviceInfoBean> cloudDevices;
    private AlarmHighSettingAdapter alarmHighSettingAdapter;
    @ViewById(R.id.ahas_ListView)
    ListView alarmList;

    @ViewById(R.id.ahas_empty)
    EmptyBackgroundView emptyView;

    @Override
    public void iniTheme() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }

    @Override
    public void refreshUI() {

    }

    @Click(R.id.public_title_btn_back)
    void clickback() {
        finish();
    }
    @AfterViews
    void main() {
        // The toast only warns; devices are still loaded and listed without a network.
        if (!NetworkUtil.isConnect(this)) ToastUtil.shortShow(this, R.string.net_none);
        setAdapter();
    }

    public void onResume() {
        super.onResume();
    }

    void setAdapter() {
        mDevices = DeviceListManager.getInstance().getAllDeviceList(this);
        KLog.e(true, mDevices.size() + "mDevices.size()" + mDevices);
        // Drop devices that cannot be configured for alarms
        for (Iterator<DeviceInfoBean> deviceIter = mDevices.iterator(); deviceIter.hasNext(); ) {
            DeviceInfoBean deviceInfoBean = deviceIter.next();
            String deviceID = deviceInfoBean.getDeviceId();
            // The eligibility checks use the bean that the manager returns for this ID, while the
            // list keeps the bean it was iterated from.
            DeviceInfoBean lEquipment = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);
            // A device is dropped if any check holds; for example, a cloud device whose serial
            // number has 29 characters is removed, since its length is not 30.
            if (lEquipment == null || lEquipment.isDemoDevice() || lEquipment.getSf().equals("true")
                    || lEquipment.getByDVRType() == 2 || lEquipment.getmLoginStatus() == 0 || (lEquipment.getLoginType() == 1 && !lEquipment.getAp())
                    || (lEquipment.isCloudDevice() && lEquipment.getSn().length() != 30)
                    ) {
                // Removing through the iterator lets the list shrink during the loop without a
                // ConcurrentModificationException.
                deviceIter.remove();
            }
        }
        alarmHighSettingAdapter = new AlarmHighSettingAdapter(mDevices, this);
        alarmList.setAdapter(alarmHighSettingAdapter);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DeviceInfoBean deviceInfoBean = mDevices.get(position);
                Intent intent = new Intent();
                intent.putExtra("deviceInfoBean", deviceInfoBean);
                // Login type 0 opens the local alarm type screen; every other login type opens the
                // device alarm settings screen.
                if (deviceInfoBean.getLoginType() == 0) {
                    openAct(intent, LocalDeviceAlarmTypeAct.class, true);
                } else {
                    openAct(intent, DeviceAlarmSettingAct.class, true);
                }
            }
        });
        // With no eligible devices, the list is hidden and the empty background is shown instead.
        if (null==alarmHighSettingAdapter||alarmHighSettingAdapter.getCount()<1){
            alarmList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posts a ViewMessage with code 40991 and no payload after the base class handles the
        // configuration change.
        post(new ViewMessage(40991, null));
    }

}
