/*
 * Sets event filtering for a local recorder: from AlarmPushAct's high setting to AlarmSettingAct's
 * device list, then to the recorder's LocalDeviceAlarmTypeAct. There channel 2 and alarm type 1
 * are chosen and saved. The save is read back as JSON from the recorder's localDevicesAlarmSetting
 * key. The same intent then reopens the screen to check that the choice is shown again. channelRow
 * waits until the channel list holds the asked row and returns that row's checkbox.
 */
package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which channels and alarm types of a device raise events (alarm push "high setting"). */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    /** The channel picker's row of the channel with this index (row 0 is the device itself). */
    static CheckBox channelRow(Activity setting, int index) {
        ListView rows = setting.findViewById(R.id.aap_ListView);
        // Waits until the row exists, since getChildAt returns null beyond the rows laid out.
        until("the channels", () -> rows.getAdapter() != null && rows.getChildCount() > index);
        return rows.getChildAt(index).findViewById(R.id.iac_cbGroup);
    }

    @Test
    public void localRecorderKeepsTheChosenChannelAndTypeAndShowsThemAgain() throws Exception {
        DeviceInfoBean nvr = addAndLogIn(standIn(true));
        Activity push = open(AlarmPushAct_.class, null);
        tap(push.findViewById(R.id.aap_tv_high_setting));
        Activity devices = next(push, AlarmSettingAct_.class);
        ListView list = devices.findViewById(R.id.ahas_ListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(nvr.getN2(), ((TextView) list.getChildAt(0).findViewById(R.id.iahsl_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();

        // peek leaves the intent in the queue for next, and keeps it to reopen the type screen
        // later with the same extras.
        Intent opened = org.robolectric.Shadows.shadowOf(devices).peekNextStartedActivity();
        Activity setting = next(devices, LocalDeviceAlarmTypeAct_.class);
        assertEquals(nvr.getN2(), ((TextView) setting.findViewById(R.id.alas_tv_title)).getText().toString());
        tap(channelRow(setting, 2));
        // alas_Lyaout3 brings up the type boxes, as the reopened screen below shows; after
        // alas_Lyaout2 the channel list must still hold channel 2's tick.
        tap(setting.findViewById(R.id.alas_Lyaout3));
        tap(setting.findViewById(R.id.daot_alarmtype_1));
        tap(setting.findViewById(R.id.alas_Lyaout2));
        assertTrue(channelRow(setting, 2).isChecked());
        tap(setting.findViewById(R.id.alas_btn_save));
        assertTrue(setting.isFinishing());
        ChannelAlarmOutBean saved = new Gson().fromJson(
                prefs().read("localDevicesAlarmSetting" + nvr.getDeviceId(), null), ChannelAlarmOutBean.class);
        // The saved bean holds the channel and the type as strings: channel 2 as "2" in Ac, type 1
        // as "1" in At.
        assertEquals("2", saved.getAc());
        assertEquals("1", saved.getAt());

        Activity again = open(LocalDeviceAlarmTypeAct_.class, opened);
        assertTrue(channelRow(again, 2).isChecked());
        assertFalse(channelRow(again, 1).isChecked());
        tap(again.findViewById(R.id.alas_Lyaout3));
        assertTrue(((CheckBox) again.findViewById(R.id.daot_alarmtype_1)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.daot_alarmtype_2)).isChecked());

        // the event list then keeps the motion alarms of channel 2 only
        prefs().write("localDevicesEvent" + nvr.getDeviceId(), true);
        // Every event row must then come from channel 2; with no rows the loop checks nothing.
        for (EvenListBean row : EventListTest.rows(EventListTest.openEventList(open(MainAct_.class, null)))) {
            assertEquals(2, row.getDwChannel());
        }
    }
}
