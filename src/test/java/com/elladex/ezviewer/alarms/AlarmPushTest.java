package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AlarmPushAct_;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cloudserver.CloudServer;

/** Alarm push on/off per device (AlarmPushAct, from the event list's settings button). */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void switchesOfALocalAndACloudDeviceAreKeptAndSentAndTheirEventsListed() throws Exception {
        DeviceInfoBean nvr = addLocal(standIn(true));
        DeviceInfoBean camera = logInWith("ann@example.com", standIn(false));
        tap(main.findViewById(R.id.menu_event_list));
        // The list is first seen empty with its notice visible; the null check lets until poll
        // before the fragment's views exist.
        until("the empty event list", () -> main.findViewById(R.id.ael_tv_notify) != null
                && main.findViewById(R.id.ael_tv_notify).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.ael_btn_settings));

        Activity push = next(main, AlarmPushAct_.class);
        ListView devices = push.findViewById(R.id.aap_lv_list);
        assertEquals(2, devices.getAdapter().getCount());
        // Row 0 must be the recorder and row 1 the camera, each unticked before its tap.
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? nvr.getN2() : camera.getN2(),
                    ((TextView) devices.getChildAt(i).findViewById(R.id.iapl_tv_name)).getText().toString());
            CheckBox on = devices.getChildAt(i).findViewById(R.id.iapl_cb_switch);
            assertFalse(on.isChecked());
            tap(on);
        }
        assertTrue(prefs().read("localDevicesEvent" + nvr.getDeviceId(), false));
        // The cloud device's flag, keyed by alarmpush plus serial number, is stored only after the
        // answer and so is polled; the local flag above is read straight after the tap.
        until("the cloud's answer", () -> prefs().read("alarmpush" + camera.getSn(), false));
        assertEquals(Boolean.TRUE, CloudServer.alarmPush(prefs().read("registrationId", null), camera.getSn()));
        tap(push.findViewById(R.id.aap_ll_back));
        assertTrue(push.isFinishing());

        ListView list = main.findViewById(R.id.ael_ptrlv_event_list);
        Set<String> names = new HashSet<>();
        // names is kept across polls, so devices seen on different attempts add up to two.
        until("the events of both", () -> {
            for (EvenListBean row : EventListTest.rows(list)) {
                names.add(row.getDeviceName());
            }
            return names.size() == 2;
        });
    }
}
