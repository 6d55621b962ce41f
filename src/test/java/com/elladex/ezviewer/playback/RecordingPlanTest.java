/*
 * Logs in the recorder at NVR_IP, waits until its four channels are listed, then builds the remote
 * configuration screen directly for the first channel with the extras it reads. Two helpers are
 * reused. openPlan taps the record config row, waits for the plan screen to be started and builds
 * it. save taps the title's right button, confirms the dialog and waits for a toast newer than the
 * ones already counted. The test checks the defaults, switches to workdays and motion, saves, then
 * reopens the plan to see those values read back from the device. Finally it stops the devices and
 * expects the failure toast.
 */
package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.DeviceRemoteConfigActivity_;
import com.elladex.ezviewer.controller.activity.RecordingPlanActivity_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The recording plan of a recorder's camera: the remote configuration reads the device's plan (eight day entries) and
 * the plan screen shows it; days and type are changed and saved to the device, which the next reading shows. A save
 * that the device does not answer tells the error.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingPlanTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void thePlanIsReadEditedAndSaved() throws Exception {
        Activity main = Steps.startMain();
        final DeviceInfoBean nvr = Steps.addDevice(main, Steps.NVR_IP);
        // The channel list fills in after login, so get(0) below is only safe once all four
        // entries are there.
        Steps.until(() -> {
            List<ChannelInfoBean> list = ChannelListManager.getInstance().getChannelInfoByDeviceId(nvr.getDeviceId());
            return list != null && list.size() == 4;
        });
        Intent intent = new Intent();
        intent.putExtra("DeviceInfo", nvr);
        intent.putExtra("ChannelInfo", ChannelListManager.getInstance().getChannelInfoByDeviceId(nvr.getDeviceId()).get(0));
        intent.putExtra("Name", "Camera 1");
        intent.putExtra("ConfigNVRorChannel", "Channel");
        // setup() runs the activity through create, start and resume, so its views are ready for
        // clicks.
        Activity config = Robolectric.buildActivity(DeviceRemoteConfigActivity_.class, intent).setup().get();

        Activity plan = openPlan(config);
        assertEquals(plan.getString(R.string.every_day), text(plan, R.id.arp_tv_record_time));
        assertEquals(plan.getString(R.string.all), text(plan, R.id.arp_tv_record_type));

        // Saturday and Sunday off, motion only
        plan.findViewById(R.id.arp_rl_record_time).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ListView dayList = days.findViewById(R.id.devicelist);
        shadowOf(dayList).performItemClick(5);
        shadowOf(dayList).performItemClick(6);
        // Closing with btn_cancel still keeps the two day items clicked off, as the next assertion
        // shows.
        days.findViewById(R.id.btn_cancel).performClick();
        assertEquals(plan.getString(R.string.remote_workday), text(plan, R.id.arp_tv_record_time));
        plan.findViewById(R.id.arp_rl_record_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
        shadowOf(types).performItemClick(1);
        // The type list alone does not change the label; it changes once this confirm button is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.country_choice).performClick();
        assertEquals(plan.getString(R.string.motion_detect), text(plan, R.id.arp_tv_record_type));
        save(plan);
        assertEquals(plan.getString(R.string.record_config_success), ShadowToast.getTextOfLatestToast());

        // The same configuration screen opens the plan anew, so the shown values come from a fresh
        // reading, not from the edited screen.
        Activity again = openPlan(config);
        assertEquals(plan.getString(R.string.remote_workday), text(again, R.id.arp_tv_record_time));
        assertEquals(plan.getString(R.string.motion_detect), text(again, R.id.arp_tv_record_type));

        // the recorder goes away before the next save
        standIns.devices.stop();
        save(again);
        // The failure toast is the fail text with the device's error code in parentheses, compared
        // literally.
        assertEquals(plan.getString(R.string.record_config_fail) + "(17)", ShadowToast.getTextOfLatestToast());
    }

    private static Activity openPlan(final Activity config) throws Exception {
        config.findViewById(R.id.adrc_ll_record_config).performClick();
        // peekNextStartedActivity leaves the intent queued, so Steps.open can still take it and
        // check its class.
        Steps.until(() -> shadowOf(config).peekNextStartedActivity() != null);
        return Steps.open(config, RecordingPlanActivity_.class);
    }

    private static void save(final Activity plan) throws Exception {
        // The toasts are counted before tapping, so the wait ends only on this save's toast and
        // not on the earlier success toast.
        final int toasts = ShadowToast.shownToastCount();
        plan.findViewById(R.id.title_btn_right).performClick();
        // The latest dialog is the confirmation that the save button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Steps.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static String text(Activity activity, int id) {
        // This throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
