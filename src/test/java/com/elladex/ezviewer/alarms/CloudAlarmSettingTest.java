package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The cloud's push filter of a cloud camera never set before (DeviceAlarmSettingAct): the cloud's default shown, changed,
 * saved there; the camera's events pass it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlarmSettingTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    /**
     * Null unless the presenter holds exactly one setting, so until keeps polling while the list
     * is empty or holds more than one.
     */
    static String typesAtTheCloud() {
        List<ChannelAlarmOutBean> held = AlarmPushPresenter.getInstance(CustomApplication.getInstance())
                .getChannelAlarmOutBeanList();
        return held.size() == 1 ? held.get(0).getAt() : null;
    }

    @Test
    public void cloudCameraShowsTheCloudsSettingAndSavesAChangedType() throws Exception {
        DeviceInfoBean camera = logInWith("bob@example.com", standIn(false));
        Activity push = open(AlarmPushAct_.class, null);
        tap(((ListView) push.findViewById(R.id.aap_lv_list)).getChildAt(0).findViewById(R.id.iapl_cb_switch));
        until("the push switched on", () -> prefs().read("alarmpush" + camera.getSn(), false));
        tap(push.findViewById(R.id.aap_tv_high_setting));
        Activity devices = next(push, AlarmSettingAct_.class);
        // all is the cloud's types value for this camera, which has never been set.
        until("the cloud's setting", () -> "all".equals(typesAtTheCloud()));
        ListView list = devices.findViewById(R.id.ahas_ListView);
        assertEquals(camera.getN2(), ((TextView) list.getChildAt(0).findViewById(R.id.iahsl_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        // peek leaves the intent for next and keeps it, so the screen can be reopened later with
        // the same extras.
        Intent opened = org.robolectric.Shadows.shadowOf(devices).peekNextStartedActivity();

        Activity setting = next(devices, DeviceAlarmSettingAct_.class);
        assertTrue(AlarmSettingTest.channelRow(setting, 0).isChecked());
        // the camera's only row (the camera itself) ticked anew
        tap(AlarmSettingTest.channelRow(setting, 0));
        tap(AlarmSettingTest.channelRow(setting, 0));
        tap(setting.findViewById(R.id.adas1_Lyaout2));
        CheckBox smart = setting.findViewById(R.id.daot_alarmtype_2);
        assertTrue(smart.isChecked());
        tap(smart);
        // The screen finishes only once the cloud has answered, so the toast read after the wait
        // must be the success text.
        tap(setting.findViewById(R.id.adas1_btn_save));
        until("the cloud's answer", setting::isFinishing);
        assertEquals(string(R.string.err_code_success), ShadowToast.getTextOfLatestToast());
        // Clearing type 2 from all leaves the types 0, 1, 3 and 4, joined by semicolons.
        until("the setting again", () -> "0;1;3;4".equals(typesAtTheCloud()));
        // the first save keeps the cloud's time zone and time range of a camera never set before
        ChannelAlarmOutBean saved = AlarmPushPresenter.getInstance(CustomApplication.getInstance()).getChannelAlarmOutBeanList().get(0);
        assertEquals(DateTimeUtil.zoneSwitchMinute(), saved.getTz());
        assertEquals("all", saved.getTb());

        // Reopened with the kept intent, so the screen reads the saved filter for the same camera.
        Activity again = open(DeviceAlarmSettingAct_.class, opened);
        tap(again.findViewById(R.id.adas1_Lyaout2));
        assertFalse(((CheckBox) again.findViewById(R.id.daot_alarmtype_2)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.daot_alarmtype_1)).isChecked());

        // the camera's motion alarms pass the saved filter: the event list shows them
        EventListTest.openEventList(main);
    }
}
