package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.application.CustomApplication;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.play.utils.DeviceListManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The app's repeating "secretrepeat" alarm (AlarmUtil): every 6 h the logged-in account's devices are fetched again. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void everySixHoursTheAccountsDevicesAreFetchedAgain() throws Exception {
        CustomApplication app = CustomApplication.getInstance();
        DeviceInfoBean camera = logInWith("cat@example.com", standIn(false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm heartbeat = null;
        // Keeps the last matching alarm; if none matches, heartbeat stays null and the interval
        // check fails with a NullPointerException.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "secretrepeat".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                heartbeat = alarm;
            }
        }
        assertEquals(6 * 3600 * 1000L, heartbeat.getIntervalMs());

        // renamed on another phone
        post("modifyEquipmentName", json("t", "Register", "cf", "false", "u", "cat@example.com", "p", AbMd5.MD5(PASSWORD),
                "sn", camera.getSn(), "n", camera.getN(), "n2", "Garden"));
        // Firing runs the alarm's pending intent at once, without waiting the 6 hours.
        alarms.fireAlarm(heartbeat);
        until("the devices fetched again", () -> "Garden".equals(
                DeviceListManager.getInstance().getCloudMemoryDeviceList(app).get(0).getN2()));
    }
}
