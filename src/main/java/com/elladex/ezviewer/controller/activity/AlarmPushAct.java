/*
 * An activity that lists devices whose alarm push can be switched on or off. setAdapter merges
 * local devices with cloud devices, the cloud ones loaded only when logged in. It sets each
 * device's checked state from shared preferences, drops entries that fail the device manager's
 * rules, and shows the list or an empty background. Toggle results arrive as APIMessage event
 * 40996. On success the state is saved under the device's serial number; on failure the checkbox
 * is inverted and the message description is shown as a toast. Back sends a ViewMessage before
 * finishing, and the high-setting button requests the push settings and opens AlarmSettingAct.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.AlarmPushAdapter;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_alarm_push)
public class AlarmPushAct extends FragActBase {
    /**
     * Passed to every KLog call in this class.
     */
    private static final boolean debug = true;

    private String name;
    private String pass;
    @ViewById(R.id.aap_ll_back)
    View mAapBack;
    @ViewById(R.id.aap_tv_title)
    View mTextView1;

    AlarmPushAdapter mAlarmPushAdapter;
    @ViewById(R.id.aap_lv_list)
    ListView mListView;

    @ViewById(R.id.aap_rl_top)
    View mRelative1;

    private List<DeviceInfoBean> cloudDevices;

    private List<DeviceInfoBean> mLocalDevices;

    @ViewById(R.id.aap_ebv_empty)
    View emptyAlarmBackground;

    private List<DeviceInfoBean> mDevices;

    @Click(R.id.aap_ll_back)
    void clickBack() {
        // Event 57398 goes to subscribers before this activity closes.
        ViewMessage message = new ViewMessage(57398, null);
        post(message);
        finish();
    }

    @Click(R.id.aap_tv_high_setting)
    void clickHighSetting() {
        // The request is started and AlarmSettingAct opened right away; no result is awaited here.
        HttpDataModel.getInstance(mContext).getAlarmPushSetting();
        openAct(AlarmSettingAct.class, true);
    }

    @AfterViews
    void main() {
        setAdapter();
    }

    @Override
    public void setSubClassContext() {
        // setAdapter's cloud preference reads and clickHighSetting both use this mContext.
        this.mContext = this;
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        KLog.i(debug, KLog.wrapKeyValue("apiMessage", apiMessage));
        // Only event 40996 is acted on; any other message is only logged.
        switch (apiMessage.event) {
            case 40996:
                if (mAlarmPushAdapter != null) {
                    // The adapter's current device is the one whose toggle this message reports.
                    DeviceInfoBean mCurrentEquipment = mAlarmPushAdapter.mCurrentEquipment;
                    if (mCurrentEquipment != null) {

                        if (apiMessage.success) {
                            boolean checked = mCurrentEquipment.isChecked();
                            // The device is looked up again by id to get its serial number; if the
                            // manager no longer has it, nothing is stored.
                            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mCurrentEquipment.getDeviceId());
                            if (deviceInfoBean != null) {
                                SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("alarmpush" + deviceInfoBean.getSn(), checked);
                                // The value is read back right after the write only for the log
                                // line.
                                boolean read = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("alarmpush" + deviceInfoBean.getSn(), false);
                                KLog.e(debug, "mtt " + read + deviceInfoBean.getSn());
                            }


                        } else {
                            // The ternary inverts the flag, reading the isChecked field directly.
                            mCurrentEquipment.setChecked(mCurrentEquipment.isChecked ? false : true);
                            mAlarmPushAdapter.notifyDataSetChanged();
                            ToastUtil.longShow(this, apiMessage.description);
                        }
                    }
                }
                // The progress dialog is dismissed for every 40996 message, including when there
                // is no adapter or no current device.
                DialogUtil.dismissProgressDialog();
                break;
        }

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setAdapter() {
        // Cloud devices load only when the "islogin" flag is true; otherwise cloudDevices keeps
        // its previous value, null on first use.
        boolean isLogin = SharedXmlUtil.getInstance(this).read("islogin", false);
        String uid = StringUtils.getUserId(this);
        if (isLogin) {
            cloudDevices = DeviceListManager.getInstance().getCloudDeviceList(this);
            if (cloudDevices != null) {
                KLog.iKV(debug, "uid", uid);
                for (int i = 0, size = cloudDevices.size(); i < size; i++) {
                    DeviceInfoBean deviceInfoBean = cloudDevices.get(i);
                    if (deviceInfoBean != null) {
                        // The "alarmpush" plus serial key matches the one written after a
                        // successful toggle, so a saved choice reappears here.
                        boolean read = SharedXmlUtil.getInstance(mContext).read("alarmpush" + deviceInfoBean.getSn(), false);

                        deviceInfoBean.setChecked(read);
                    }
                }


            }


        }
        // The loop below reads this list without a null check.
        mLocalDevices = LocalDataModel.getInstance(this).getLocalDeviceList();
        for (int i = 0; i < mLocalDevices.size(); i++) {
            DeviceInfoBean deviceInfoBean = mLocalDevices.get(i);
            // Local devices are keyed by device id under "localDevicesEvent", unlike cloud
            // devices, which use the serial number.
            boolean read = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("localDevicesEvent" + deviceInfoBean.getDeviceId(), false);

            deviceInfoBean.setChecked(read);
        }

        // Local devices come first, then cloud devices; ListUtils.isListEmpty skips a missing or
        // empty list.
        mDevices = new ArrayList<>();
        if (!ListUtils.isListEmpty(mLocalDevices))
            mDevices.addAll(mLocalDevices);
        if (!ListUtils.isListEmpty(cloudDevices))
            mDevices.addAll(cloudDevices);

        // An explicit Iterator is used so entries can be removed during the pass without a
        // ConcurrentModificationException.
        for (Iterator<DeviceInfoBean> deviceInfoBeanIterator = mDevices.iterator(); deviceInfoBeanIterator.hasNext(); ) {
            DeviceInfoBean deviceInfoBean = deviceInfoBeanIterator.next();
            String deviceID = deviceInfoBean.getDeviceId();
            // Entries the device manager does not know are removed as well.
            DeviceInfoBean lEquipment = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);
            if (null != lEquipment) {

                // Removed: demo devices, and cloud devices whose serial is not 30 characters long.
                // Example: a cloud device with a 28-character serial is dropped.
                if (lEquipment.isDemoDevice() || (lEquipment.isCloudDevice() && lEquipment.getSn().length() != 30)) {
                    deviceInfoBeanIterator.remove();
                } else if ("true".equals(lEquipment.getSf()) && !"admin".equals(lEquipment.getDu())) {
                    deviceInfoBeanIterator.remove();
                }
            } else {
                deviceInfoBeanIterator.remove();
            }
        }

        mAlarmPushAdapter = new AlarmPushAdapter(mDevices, this);
        mListView.setAdapter(mAlarmPushAdapter);

        // With no rows left, the list is hidden and the empty background shown; nothing here
        // switches them back.
        if (mAlarmPushAdapter == null || mAlarmPushAdapter.getCount() < 1) {

            mListView.setVisibility(View.GONE);

            emptyAlarmBackground.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change posts event 40991 to subscribers after the base class handles it.
        ViewMessage message = new ViewMessage(40991, null);
        post(message);
    }

    @Override
    public void iniTheme() {
        // Theme resources are applied by name to the top bar, the title and the back button.
        ThemeUtil.loadResourceToView(this, "shape_top_corner", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "white", mTextView1, 0);
        ThemeUtil.loadResourceToView(this, "menu", mAapBack, 0);
    }

}
