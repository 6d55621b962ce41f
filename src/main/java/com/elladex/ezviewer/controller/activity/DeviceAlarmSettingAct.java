/*
 * Shows the alarm push settings of one device as three tabs (channel, time, type), each swapping a
 * freshly built view into one content container. main() copies the device's saved entry from
 * AlarmPushPresenter into the shared static channelAlarmOutBean, and the tab views and save button
 * work on that bean. Saving checks that channel, time and type are set, then hands the bean to the
 * presenter; the APIMessage handler either finishes the screen or, after a time-zone switch,
 * refreshes the time view. dialogZoneSwitch offers to move the device to the phone's zone, and
 * SharedXmlUtil keys remember a "don't ask again" answer per zone and serial.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.view.AlarmOutTimeView;
import com.elladex.ezviewer.view.AlarmOutTimeView_;
import com.elladex.ezviewer.view.AlarmOutTypeView;
import com.elladex.ezviewer.view.AlarmOutTypeView_;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设备报警推送设置界面
 *
 */
@EActivity(R.layout.act_device_alarm_setting)
public class DeviceAlarmSettingAct extends FragActBase {

    /**
     * 设备名称
     */
    @ViewById(R.id.adas1_tv_title)
    TextView mTopTitle;

    /**
     * Tab labels: the selected tab's text is drawn in button_cancel_stroke and the other two in
     * bottom_menu_color_press.
     */
    @ViewById(R.id.adas1_btn_channel)
    TextView tvChannel;

    @ViewById(R.id.adas1_btn_time)
    TextView tvTime;

    @ViewById(R.id.adas1_btn_type)
    TextView tvType;

    /**
     * Indicator lines: view3 marks the channel tab, view1 the time tab and view2 the type tab.
     */
    @ViewById(R.id.adas1_View1)
    View view1;
    @ViewById(R.id.adas1_View2)
    View view2;
    @ViewById(R.id.adas1_View3)
    View view3;

    /**
     * Tab click areas: Lyaout1 opens channel, Lyaout3 opens time and Lyaout2 opens type; the open
     * tab's layout is disabled so clicking it again does nothing.
     */
    @ViewById(R.id.adas1_Layout1)
    RelativeLayout Lyaout1;
    @ViewById(R.id.adas1_Lyaout2)
    RelativeLayout Lyaout2;
    @ViewById(R.id.adas1_Lyaout3)
    RelativeLayout Lyaout3;

    /**
     * Screen density, read in main() and passed to the zone dialog.
     */
    @SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static float density;

    public  Activity activity;
    private AlarmChannelSettingView alarmChannelSettingView;
    private AlarmOutTimeView alarmOutTimeView;
    private DeviceInfoBean deviceInfoBean;

    /**
     * Bean being edited, public static so it can be reached without a reference to this activity;
     * main() replaces it each time the views are bound.
     */
    @SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static ChannelAlarmOutBean channelAlarmOutBean ;
    /**
     * True only while the time tab is shown, so onResume knows whether to recheck the time zone.
     */
    private boolean isAlarmTimeViewOpen = false;
    /**
     * Zone and time block captured when the time tab opens, used to roll back the bean if a
     * zone-switch request fails.
     */
    private String currentCloudZone = null;
    private String currentCloudTimeBlock = null;
    /**
     * Marks that the next presenter reply belongs to the zone switch from the dialog, not to the
     * save button.
     */
    private boolean isTimeZoneChangeResponse = false;
    /**
     * Keeps openSetTime and onResume from stacking a second zone dialog while one is open.
     */
    private boolean isZoneDialogShow = false;

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode,
                                            int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(ViewMessage event) {
        switch (event.event) {
            // Takes the new count of chosen channels and ticks "enable all" only when it equals
            // the total; e.g. 4 of 4 ticks it, 3 of 4 clears it. The channel view must already
            // exist, which main() ensures.
            case 57448:
                alarmChannelSettingView.chooseChannelNum = (int)event.data;
                if(alarmChannelSettingView.chooseChannelNum==alarmChannelSettingView.allItemNum)
                {
                    alarmChannelSettingView.enableAll.setChecked(true);
                }else
                {
                    alarmChannelSettingView.enableAll.setChecked(false);
                }
                break;
            default:
                break;

        }

    }

    @Click(R.id.adas1_btn_cancel)
    void clickDelete(){
        // Debounce: lastResponseTime starts at 0, so the first click always passes; a second click
        // within 1000 ms, say 600 ms later, is ignored.
        if (System.currentTimeMillis() - lastResponseTime > responseIntervalTime) {
            lastResponseTime = System.currentTimeMillis();
            // Edits are dropped: the settings are fetched again from the server and the screen
            // closes without saving.
            HttpDataModel.getInstance(mContext).getAlarmPushSetting();
            finish();
        }
    }


    @Click(R.id.adas1_btn_save)
    void saveDeviceAlarmSetting() {
        if(System.currentTimeMillis() - lastResponseTime > responseIntervalTime){
            lastResponseTime = System.currentTimeMillis();
            // The progress dialog opens first, so each early-exit branch below must dismiss it; on
            // the presenter path the APIMessage handler dismisses it.
            DialogUtil.showProgressDialogAlarmEvent(activity);
            if(!NetworkUtil.isConnect(this)){
                DialogUtil.dismissProgressDialogAlarmEvent();
                ToastUtil.shortShow(this, R.string.net_none);
            }else if(channelAlarmOutBean.getAc().equals("")){
                DialogUtil.dismissProgressDialogAlarmEvent();
                ToastUtil.longShow(mContext, getString(R.string.alarm_save_channel_tip));
            }else if(channelAlarmOutBean.getWk().equals("")){
                DialogUtil.dismissProgressDialogAlarmEvent();
                ToastUtil.longShow(mContext, getString(R.string.alarm_save_time_tip));
            }else if(channelAlarmOutBean.getAt().equals("")){
                DialogUtil.dismissProgressDialogAlarmEvent();
                ToastUtil.longShow(mContext, getString(R.string.alarm_save_type_tip));
            }else {
                AlarmPushPresenter
                        .getInstance(mContext)
                        .setChannelAlarmBean(channelAlarmOutBean,deviceInfoBean);
            }
        }
    }


    /**
     * 选择报警通道
     */
    @Click(R.id.adas1_Layout1)
    void openSetChannel() {
        // 重置按键
        showSetAlarmChannel();
        // The channel tab's view is built new on each click, so any unsaved state held only in the
        // previous view is lost; values kept in channelAlarmOutBean remain.
        view3.setVisibility(View.VISIBLE);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        tvChannel.setTextColor(getResources().getColor(R.color.button_cancel_stroke));
        tvTime.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));
        tvType.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));

        Lyaout3.setEnabled(true);
        Lyaout1.setEnabled(false);
        Lyaout2.setEnabled(true);
    }


    /**
     * 时间段选择页面
     */
    @Click(R.id.adas1_Lyaout3)
    void openSetTime() {

        showSetAlarmTime();
        // Snapshot before the dialog can change zone or time block, so a failed switch can restore
        // them.
        currentCloudZone = channelAlarmOutBean.getTz();
        currentCloudTimeBlock = channelAlarmOutBean.getTb();
        if (!isZoneDialogShow ) {
            dialogZoneSwitch();
        }

        // Indicator and colour updates below follow the same pattern as openSetChannel, shifted to
        // the time tab.
        view3.setVisibility(View.INVISIBLE);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);

        tvChannel.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));
        tvTime.setTextColor(getResources().getColor(R.color.button_cancel_stroke));
        tvType.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));

        Lyaout3.setEnabled(false);
        Lyaout1.setEnabled(true);
        Lyaout2.setEnabled(true);
    }

    /**
     * 报警输出类型
     */
    @Click(R.id.adas1_Lyaout2)
    void openSetAlarmType() {
        showSetAlarmType();
        view3.setVisibility(View.INVISIBLE);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.VISIBLE);
        tvChannel.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));
        tvTime.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));
        tvType.setTextColor(getResources().getColor(R.color.button_cancel_stroke));

        Lyaout3.setEnabled(true);
        Lyaout1.setEnabled(true);
        Lyaout2.setEnabled(false);
    }

    /**
     * Each show method sets isAlarmTimeViewOpen, builds a new view and puts it in the container in
     * place of the previous one.
     */
    void showSetAlarmChannel() {
        isAlarmTimeViewOpen = false;
        alarmChannelSettingView = AlarmChannelSettingView_.build(this, this,deviceInfoBean,true);
        initAlarmOutView(alarmChannelSettingView);
    }


    public void showSetAlarmType() {
        isAlarmTimeViewOpen = false;
        AlarmOutTypeView  alarmOutTypeView = AlarmOutTypeView_.build(this, true,this);
        initAlarmOutView(alarmOutTypeView);
    }

    public void showSetAlarmTime() {
        isAlarmTimeViewOpen = true;
        alarmOutTimeView = AlarmOutTimeView_.build(this,this);
        initAlarmOutView(alarmOutTimeView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must put a serialized DeviceInfoBean under "deviceInfoBean"; main() reads its
        // names.
        deviceInfoBean = (DeviceInfoBean) bundle.getSerializable("deviceInfoBean");
    }


    /**
     * 设置内容容器
     */
    @ViewById(R.id.adas1_view_content)
    ViewGroup deviceSetContent;

    @AfterViews
    public void main() {
        // Being offline only raises a toast; the screen still loads from the presenter's cached
        // list.
        if(!NetworkUtil.isConnect(this)){
            ToastUtil.shortShow(this, R.string.net_none);
        }
        // Starts from an empty bean so a device with no saved entry still has something to edit.
        channelAlarmOutBean = new ChannelAlarmOutBean();
        mTopTitle.setText(deviceInfoBean.getN2());

        List<ChannelAlarmOutBean> channelAlarmOutBeanList =   AlarmPushPresenter.getInstance(mContext).getChannelAlarmOutBeanList();
        if(channelAlarmOutBeanList!=null&&channelAlarmOutBeanList.size()>0){
            for(int i=0;i<channelAlarmOutBeanList.size();i++){
                // Matches on getN(); if several entries match, the last one wins.
                if(channelAlarmOutBeanList.get(i).getN().equals(deviceInfoBean.getN())){
                    // Round-tripping through JSON gives a new object, so edits here do not touch
                    // the presenter's list entry.
                    Gson gson = new Gson();
                    String ss = gson.toJson(channelAlarmOutBeanList.get(i));
                    channelAlarmOutBean = gson.fromJson(ss,ChannelAlarmOutBean.class);
                }
            }
        }
        // The channel tab is shown first on open.
        showSetAlarmChannel();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
    }


    /**
     * Clearing the container keeps exactly one tab view in it; the view fills the width and wraps
     * its height.
     */
    public void initAlarmOutView(View view) {
        deviceSetContent.setVisibility(View.VISIBLE);
        deviceSetContent.removeAllViews();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        deviceSetContent.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the zone on return to the screen, e.g. after the phone's zone was changed in
        // system settings.
        if (isAlarmTimeViewOpen ) {
            if (!isZoneDialogShow) {
                dialogZoneSwitch();
            }
        }
    }

    public void dialogZoneSwitch() {
        // 时区切换提醒
        boolean isOpenNotAskBtn = SharedXmlUtil.getInstance(activity).read(
                "saveZone" + channelAlarmOutBean.getTz()
                        + channelAlarmOutBean.getSn(), false);
        // Phone zone recorded with that answer, stored per serial only.
        String lastTimeMobileZone = SharedXmlUtil.getInstance(activity).read(
                "saveZone" + channelAlarmOutBean.getSn(), null);
        final String currentTimeMobileZone = DateTimeUtil.zoneSwitchMinute();
        // The dialog shows when device and phone zones differ and either no "don't ask" is stored
        // for that device zone, or the stored phone zone differs from the current one. Example:
        // device A, phone B, "don't ask" saved for A with phone B: hidden; phone moves to C: shown
        // again.
        if ((!channelAlarmOutBean.getTz().equals(currentTimeMobileZone) && !isOpenNotAskBtn )
                || (!channelAlarmOutBean.getTz().equals(currentTimeMobileZone) && lastTimeMobileZone != null && !lastTimeMobileZone.equals(currentTimeMobileZone))) {


            isZoneDialogShow = true;
            DialogUtil.showNotAskAgainDialog(this,
                    getString(R.string.zone_change_dialog_title),
                    String.format(getString(R.string.zone_change_dialog_content), DateTimeUtil.minuteSwitchZone(currentTimeMobileZone, false)),
                    getString(R.string.sure),
                    getString(R.string.confirm_delete_no),
                    new DialogUtil.OnClickDialogBtnListenner() {
                        @Override
                        public void onClickDialogBtn(int btnID) {
                            switch (btnID) {
                                case 1:
                                    // 切换为手机当前时区，时间段重置为全天
                                    isZoneDialogShow = false;
                                    if (channelAlarmOutBean != null) {
                                        // Sets the flag before sending so the reply is treated as
                                        // a zone switch; the time block is reset to "all" with the
                                        // new zone.
                                        isTimeZoneChangeResponse = true;
                                        channelAlarmOutBean.setTz(currentTimeMobileZone);
                                        channelAlarmOutBean.setTb("all");
                                        AlarmPushPresenter.getInstance(mContext)
                                                .setChannelAlarmBean(channelAlarmOutBean,deviceInfoBean);
                                    }
                                    break;
                                case 2:
                                    isZoneDialogShow = false;
                                    // The decline button saves "don't ask" only when the dialog's
                                    // checkbox was ticked.
                                    if (DialogUtil.isCheckedNotTip) {
                                        SharedXmlUtil.getInstance(activity)
                                                .write("saveZone"
                                                                + channelAlarmOutBean.getTz()
                                                                + channelAlarmOutBean.getSn()
                                                        , true);
                                        SharedXmlUtil.getInstance(activity)
                                                .write("saveZone"
                                                                + channelAlarmOutBean.getSn()
                                                        , DateTimeUtil.zoneSwitchMinute());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, false, channelAlarmOutBean, density);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-broadcasts configuration changes to other listeners as a ViewMessage with no data.
        post(new ViewMessage(40991,null));
    }

    @Override
    public void onEventMainThread(APIMessage event) {
        switch (event.event) {
            case 41038:
                if (event.success) {
                    ToastUtil.longShow(this, R.string.err_code_success);
                    // After a zone switch the screen stays open: the time view reloads and clears
                    // its block selection, and the "don't ask" keys are written under the new
                    // zone.
                    if (isTimeZoneChangeResponse) {
                        alarmOutTimeView.initData();
                        alarmOutTimeView.setTimeBlockStatus(false);
                        if (DialogUtil.isCheckedNotTip) {
                            SharedXmlUtil.getInstance(activity)
                                    .write("saveZone"
                                                    + channelAlarmOutBean.getTz()
                                                    + channelAlarmOutBean.getSn()
                                            , true);
                            SharedXmlUtil.getInstance(activity)
                                    .write("saveZone"
                                                    + channelAlarmOutBean.getSn()
                                            , DateTimeUtil
                                            .zoneSwitchMinute());
                        }
                    } else {
                        // A normal save refetches the settings and closes the screen.
                        HttpDataModel.getInstance(mContext).getAlarmPushSetting();
                        finish();
                    }
                } else {
                    // A failed zone switch restores the zone and block snapshotted in openSetTime.
                    if(isTimeZoneChangeResponse){
                        channelAlarmOutBean.setTz(currentCloudZone);
                        channelAlarmOutBean.setTb(currentCloudTimeBlock);
                    }
                    ToastUtil.longShow(this, R.string.err_code_false);
                }
                // Runs on both outcomes: closes the progress dialog and clears the zone-switch
                // flag for the next reply.
                DialogUtil.dismissProgressDialogAlarmEvent();
                isTimeZoneChangeResponse = false;
                break;
            default:
                break;

        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    /**
     * Time of the last accepted cancel or save click, shared by both so one click also blocks the
     * other for 1000 ms.
     */
    private long lastResponseTime;
    private final int	responseIntervalTime	= 1000;
}
