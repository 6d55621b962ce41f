/*
 * Remote configuration screen for either a whole NVR or a single channel. The "ConfigNVRorChannel"
 * intent extra picks the mode. In NVR mode it shows a reboot button and a full-strategy switch,
 * seeded from the "StrategyStatus" extra. Toggling the switch calls PlayerWrapper on a background
 * thread and rolls the checkbox back if the device call fails. Reboot needs a network connection,
 * a login status of 1 and a confirmation dialog; the activity finishes when the reboot succeeds.
 * The record-plan entry reads the video plan from the device (first channel for an NVR, the passed
 * channel otherwise) and then opens RecordingPlanActivity.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.RecordRule;
import com.fenrora.airplayer.bean.VideoPlanWeek;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_device_remote_config)
public class DeviceRemoteConfigActivity extends FragActBase{

    @ViewById(R.id.adrc_tv_topbar_title)
    TextView adrc_tv_topbar_title;
    @ViewById(R.id.adrc_ll_back)
    LinearLayout adrc_ll_back;
    @ViewById(R.id.adrc_bt_device_reboot)
    Button bt_reboot;
    @ViewById(R.id.adrc_cb_full_switcher)
    CheckBox cb_switch_full_strategy_status;
    @ViewById(R.id.adrc_rl_full_cover)
    RelativeLayout rl_full_strategy;
    /**
     * Mode flag set in main(). It decides which channel clickConfigRecordPlan uses and which
     * extras getVideoPlan attaches.
     */
    boolean isNVRDevice = false;
    /**
     * Read from the "DeviceInfo" extra in both modes, so its getlUserID() handle is used for every
     * PlayerWrapper call, even for a single channel.
     */
    private DeviceInfoBean deviceInfoBean;
    /**
     * Only assigned in channel mode; it stays null for an NVR.
     */
    private ChannelInfoBean channelInfoBean;
    private PlayerWrapper mPlayerWrapper;
    /**
     * Set to 1 or 0 only when the status extra is exactly "1" or "0"; any other value leaves it at
     * 0.
     */
    int fullStrategyStatus = 0;
    /**
     * True only while revertFullStrategySwitch changes the checkbox, so the listener can tell a
     * programmatic rollback from a user tap.
     */
    private boolean isRevertingFullStrategy = false;


    @AfterViews
    void main(){

        // Every branch below dismisses this dialog again, including the branch with no intent.
        DialogUtil.showProgressDialog(this);
        mPlayerWrapper = new PlayerWrapper();

        Intent intent = this.getIntent();
        if (intent!=null){
            deviceInfoBean = (DeviceInfoBean) intent.getSerializableExtra("DeviceInfo");
            String deviceType = intent.getStringExtra("ConfigNVRorChannel");
            // Only the exact string "NVR" selects NVR mode; a null, empty or different value falls
            // through to channel mode.
            if(!StringUtils.isEmpty(deviceType) && deviceType.equals("NVR")){
                isNVRDevice = true;
                bt_reboot.setVisibility(View.VISIBLE);
                adrc_tv_topbar_title.setText(deviceInfoBean.getN2());
                String status = intent.getStringExtra("StrategyStatus");
                dismissProgressDialog();
               // "1" gives a checked box, "0" an unchecked one, and any other or missing value
               // also shows unchecked.
               if (!StringUtils.isEmpty(status)){
                   if ("1".equals(status)){
                       fullStrategyStatus = 1;
                       cb_switch_full_strategy_status.setChecked(true);
                   }else if("0".equals(status)){
                       fullStrategyStatus = 0;
                       cb_switch_full_strategy_status.setChecked(false);
                   }else{
                       cb_switch_full_strategy_status.setChecked(false);
                   }
               }else{
                   cb_switch_full_strategy_status.setChecked(false);
               }

            }else{
                dismissProgressDialog();
                channelInfoBean = (ChannelInfoBean) intent.getSerializableExtra("ChannelInfo");
                String name = (String) intent.getSerializableExtra("Name");
                adrc_tv_topbar_title.setText(name);
                bt_reboot.setVisibility(View.GONE);
                rl_full_strategy.setVisibility(View.GONE);
                isNVRDevice = false;
            }
        }else{
            dismissProgressDialog();
        }


        // Registered only after the checkbox has been seeded, so the initial setChecked calls
        // never reach the device.
        initListener();

    }

    @Background
    void initListener() {
        cb_switch_full_strategy_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isRevertingFullStrategy) {
                    return;
                }
                boolean connect = NetworkUtil.isConnect(mContext);
                if (!connect) {
                    // Offline taps are undone by writing the opposite of the new state back to the
                    // checkbox.
                    cb_switch_full_strategy_status.setChecked(isChecked ? false : true);
                    showToast(getString(R.string.network_disconnect));
                } else {
                    setFullStrategyStatus(isChecked);
                }
            }
        });
    }

    @Background
    void setFullStrategyStatus(boolean isChecked) {
        // Checked maps to status 1 and unchecked to 0. On failure the box is restored to the state
        // before the tap (a failed enable goes back to unchecked), and the SDK error code is
        // shown.
        if (isChecked) {
            boolean ret = mPlayerWrapper.setNVRFullStrategyStatus(deviceInfoBean.getlUserID(), 1);
            if (!ret) {
                revertFullStrategySwitch(false);
                int getLastErrorEx = mPlayerWrapper.GetLastErrorEx();
                // The message is the err_code_false text followed by the code in brackets, e.g.
                // code 7 gives "<text>(7)".
                String str = getString(R.string.err_code_false) + "(" + getLastErrorEx+ ")";
                showToast(str);
            }
        } else {
            boolean ret = mPlayerWrapper.setNVRFullStrategyStatus(deviceInfoBean.getlUserID(), 0);
            if (!ret) {
                revertFullStrategySwitch(true);
                int getLastErrorEx = mPlayerWrapper.GetLastErrorEx();
                String str = getString(R.string.err_code_false) + "(" + getLastErrorEx+ ")";
                showToast(str);
            }
        }
    }

    @UiThread
    void revertFullStrategySwitch(boolean checked) {
        isRevertingFullStrategy = true;
        cb_switch_full_strategy_status.setChecked(checked);
        isRevertingFullStrategy = false;
    }

    /**
     * 重启设备
     */
    @Click(R.id.adrc_bt_device_reboot)
    void clickReboot(){

        boolean connect = NetworkUtil.isConnect(this);
        if (!connect) {
            ToastUtil.shortShow(this, R.string.network_disconnect);
        } else {
            // Reboot is refused unless the device's login status is exactly 1.
            if (deviceInfoBean.getmLoginStatus() != 1) {
                ToastUtil.shortShow(DeviceRemoteConfigActivity.this, getString(R.string.NETDEV_E_FALIED));
                return;
            }else{
                showRestartDialog(R.string.sure_restart);
            }
        }

    }
    private void showRestartDialog(int infoResId) {

        // Only button id 1 (the confirm button) is handled. The network is checked again because
        // it may have dropped while the dialog was open.
        DialogUtil.showAskDialogNotitle(this, infoResId, R.string.determine, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
            @Override
            public void onClickDialogBtn(int btnId) {
                switch (btnId) {
                    case 1:
                        boolean connect = NetworkUtil.isConnect(mContext);
                        if (!connect) {
                            ToastUtil.shortShow(mContext, R.string.network_disconnect);
                        } else {
                            restartDevice();
                        }
                        break;
                }
            }
        }, false);
    }

    @Background
    void restartDevice(){
        // Runs in the background. The progress dialog is dismissed on both outcomes, and only a
        // successful reboot closes the screen.
        showProgressDialog();
        boolean isRebootSuccess = mPlayerWrapper.setNVRReboot(deviceInfoBean.getlUserID());
        if (isRebootSuccess) {
            dismissProgressDialog();
            showToast(getString(R.string.restart_success));
            finish();
        } else {
            dismissProgressDialog();
            int getLastErrorEx = mPlayerWrapper.GetLastErrorEx();
            String str = getString(R.string.restart_fail) + "(" + getLastErrorEx+ ")";
            showToast(str);
        }
    }
    @UiThread
    void showToast(String string){
        ToastUtil.shortShow(mContext,string);
    }

    /**
     * 录像计划配置
     */
    @Click(R.id.adrc_ll_record_config)
    void clickConfigRecordPlan(){

        boolean connect = NetworkUtil.isConnect(mContext);
        if (!connect) {
            ToastUtil.shortShow(mContext, R.string.network_disconnect);
        } else {
            // In NVR mode the plan is read from the first channel registered under the device's
            // ID; with no channels the user gets a toast and nothing is fetched.
            List<ChannelInfoBean> channelInfoBeans = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceInfoBean.getDeviceId());
            if (isNVRDevice){
                if (channelInfoBeans == null || channelInfoBeans.size() <= 0) {
                    ToastUtil.shortShow(mContext, R.string.device_list_to_live_no_channel);
                    return;
                }
                ChannelInfoBean channelInfo = channelInfoBeans.get(0);
                DialogUtil.showProgressDialog(DeviceRemoteConfigActivity.this);
                getVideoPlan(channelInfo);
            }else{
                DialogUtil.showProgressDialog(DeviceRemoteConfigActivity.this);
                getVideoPlan(channelInfoBean);
            }

        }

    }

    /**
     * recordRule and videoPlanWeek are filled by getVideoPlanConfig as output arguments. They are
     * attached to the intent only in channel mode and only on success.
     */
    @Background
    void getVideoPlan(ChannelInfoBean channelInfoBean){

        Intent intent = new Intent();
        VideoPlanWeek videoPlanWeek = new VideoPlanWeek();
        RecordRule recordRule = new RecordRule();
        // A null channel (e.g. channel mode without a "ChannelInfo" extra) just closes the
        // progress dialog.
        if (channelInfoBean == null) {
            dismissProgressDialog();
            return;
        }else{
            boolean bRet = mPlayerWrapper.getVideoPlanConfig(deviceInfoBean.getlUserID(), channelInfoBean.getChannel(), recordRule, videoPlanWeek);
            dismissProgressDialog();
            if (bRet) {
                if (!isNVRDevice){
                    intent.putExtra("recordRule", recordRule);
                    intent.putExtra("videoPlanWeek", videoPlanWeek);
                }
            } else {
                int getLastErrorEx = mPlayerWrapper.GetLastErrorEx();
                // Codes 8, 105 and 50808 are shown as not-supported and stop here. Any other
                // failure shows the generic message and still opens the plan screen.
                if(getLastErrorEx == 8 ||getLastErrorEx == 105 || getLastErrorEx == 50808){
                    String str = getString(R.string.NETDEV_E_NOT_SUPPORT)+ "(" + getLastErrorEx+ ")";
                    showToast(str);
                    return;
                }
                String str = getString(R.string.NETDEV_E_FALIED)+ "(" + getLastErrorEx+ ")";
                showToast(str);
            }
            // The extras differ by mode: DeviceInfoBean for an NVR, ChannelInfo for a channel,
            // plus the mode flag itself.
            if (isNVRDevice){
                intent.putExtra("DeviceInfoBean", deviceInfoBean);
            }else{
                intent.putExtra("ChannelInfo", channelInfoBean);
            }
            intent.putExtra("isNVRDevice",isNVRDevice);
            openAct(intent, RecordingPlanActivity.class, true);
        }

    }

    @Click(R.id.adrc_ll_back)
    void clickBack(){
        finish();
    }

    /**
     * The remaining FragActBase hooks are left as no-ops on this screen.
     */
    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

    }

}
