/*
 * Edits the alarm-output settings of the device passed as the "deviceInfoBean" extra, with two
 * tabs that swap a channel view or a type view into one content area. The settings are kept in the
 * static channelAlarmOutBean. main() creates a fresh one, or, for login type 0, restores it from
 * JSON in shared preferences keyed by device id. Save requires both getAc() and getAt() to be
 * non-empty, then writes the JSON back and finishes. The back and save taps are rate-limited to
 * one per second through lastResponseTime.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.view.AlarmOutTypeView;
import com.elladex.ezviewer.view.AlarmOutTypeView_;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_local_alarm_setting)
public class LocalDeviceAlarmTypeAct extends FragActBase {

    //====================================View Define===========================
    @ViewById(R.id.alas_btn_channel)
    TextView tvChannel;
    @ViewById(R.id.alas_btn_type)
    TextView tvType;
    @ViewById(R.id.alas_View2)
    View view2;
    @ViewById(R.id.alas_View3)
    View view3;
    @ViewById(R.id.alas_Lyaout2)
    RelativeLayout Lyaout2;
    @ViewById(R.id.alas_Lyaout3)
    RelativeLayout Lyaout3;
    @ViewById(R.id.alas_tv_title)
    TextView mTopTitle;
    @ViewById(R.id.alas_view_content)
    ViewGroup deviceSetContent;
    //====================================View Define===========================
    private DeviceInfoBean deviceInfoBean;
    /**
     * Being public and static, it is reachable from other classes. It is replaced each time main()
     * runs.
     */
    @SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static ChannelAlarmOutBean channelAlarmOutBean;
    private AlarmChannelSettingView alarmChannelSettingView;
    public Activity activity;
    /**
     * Time of the last accepted back or save tap. It starts at 0, so the first tap always passes.
     * For example, with taps at t and t+600 ms, the second tap is ignored.
     */
    private long lastResponseTime;
    private final int responseIntervalTime = 1000;

    @Click(R.id.alas_btn_back)
    void clickDelete() {
        // The test is strictly greater-than, so a tap exactly 1000 ms after the last one is still
        // ignored.
        if ((System.currentTimeMillis() - lastResponseTime) > responseIntervalTime) {
            lastResponseTime = System.currentTimeMillis();
            finish();
        }
    }

    @Click(R.id.alas_btn_save)
    void saveDeviceAlarmSetting() {
        if ((System.currentTimeMillis() - lastResponseTime) > responseIntervalTime) {
            lastResponseTime = System.currentTimeMillis();
            // getAc() is checked first, so when both values are empty only the channel tip
            // appears.
            if (channelAlarmOutBean.getAc().equals("")) {
                ToastUtil.longShow(mContext, getString(R.string.alarm_save_channel_tip));
            } else if (channelAlarmOutBean.getAt().equals("")) {
                ToastUtil.longShow(mContext, getString(R.string.alarm_save_type_tip));
            } else {
                // The whole bean is stored as Gson JSON under the same device-specific key that
                // main() reads.
                SharedXmlUtil.getInstance(mContext).write("localDevicesAlarmSetting" + deviceInfoBean.getDeviceId(), new Gson().toJson(channelAlarmOutBean));
                finish();
            }

        }


    }


    @Click(R.id.alas_Lyaout2)
    void openSetChannel() {
        showSetAlarmChannel();
        setWitchViewStatus(View.VISIBLE, View.INVISIBLE, getResources().getColor(R.color.button_cancel_stroke), getResources().getColor(R.color.bottom_menu_color_press), false);
    }

    @Click(R.id.alas_Lyaout3)
    void openSetAlarmType() {
        showSetAlarmType();
        setWitchViewStatus(View.INVISIBLE, View.VISIBLE, getResources().getColor(R.color.bottom_menu_color_press), getResources().getColor(R.color.button_cancel_stroke), true);

    }

    void showSetAlarmChannel() {

        // A new view is built on every tab switch and replaces the field. The 57448 event handler
        // writes to whichever view was built last.
        alarmChannelSettingView = AlarmChannelSettingView_.build(LocalDeviceAlarmTypeAct.this, this, deviceInfoBean, false);
        initAlarmOutView(alarmChannelSettingView);
    }

    public void showSetAlarmType() {
        AlarmOutTypeView alarmOutTypeView = AlarmOutTypeView_.build(this, false, this);
        initAlarmOutView(alarmOutTypeView);

    }

    /**
     * The tab that has just been selected is disabled and the other is enabled. The channel tab
     * passes false, which disables Lyaout2 and enables Lyaout3; the type tab does the reverse.
     */
    public void setWitchViewStatus(int viewChannelStatus, int viewTypeStatus, int colorChannel, int colorType, boolean isEnabled) {
        view3.setVisibility(viewChannelStatus);
        view2.setVisibility(viewTypeStatus);
        tvChannel.setTextColor(colorChannel);
        tvType.setTextColor(colorType);
        Lyaout3.setEnabled(!isEnabled);
        Lyaout2.setEnabled(isEnabled);

    }

    @AfterViews
    public void main() {
        activity = this;
        Intent intent = getIntent();
        // getExtras() must not be null and must contain the bean.
        deviceInfoBean = (DeviceInfoBean) intent.getExtras().getSerializable("deviceInfoBean");

        // A blank bean stays in use unless the login type is 0 and saved JSON exists, so other
        // login types always start empty.
        channelAlarmOutBean = new ChannelAlarmOutBean();
        mTopTitle.setText(deviceInfoBean.getN2());
        if (deviceInfoBean.getLoginType()==0) {
            String channelAlarmOutSet = SharedXmlUtil.getInstance(mContext).read("localDevicesAlarmSetting" + deviceInfoBean.getDeviceId(), null);
            if (channelAlarmOutSet != null) {
                channelAlarmOutBean = new Gson().fromJson(channelAlarmOutSet, ChannelAlarmOutBean.class);
            }
        }
        // The channel view is shown first, but setWitchViewStatus is not called here, so the tab
        // styling starts as the layout defines it.
        showSetAlarmChannel();
    }

    public void initAlarmOutView(View view) {
        deviceSetContent.setVisibility(View.VISIBLE);
        // Clearing first keeps only one settings view in the container at a time.
        deviceSetContent.removeAllViews();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deviceSetContent.addView(view);
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    @Override
    public void onEventMainThread(ViewMessage message) {

        switch (message.event) {

            case 57448:
                // message.data is unboxed to an int. When the chosen count equals allItemNum, the
                // "all" checkbox is checked; otherwise it is cleared.
                alarmChannelSettingView.chooseChannelNum = (int) message.data;
                if (alarmChannelSettingView.chooseChannelNum == alarmChannelSettingView.allItemNum) {
                    alarmChannelSettingView.enableAll.setChecked(true);
                } else {
                    alarmChannelSettingView.enableAll.setChecked(false);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Event 40991 is posted on every configuration change.
        this.post(new ViewMessage(40991, null));

    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void refreshUI() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }


}
