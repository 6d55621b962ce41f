/*
 * Tests choosing channels to play from the live view's camera list. The StandIns rule is in place,
 * and the Live helpers open the live screen and add a recorder, returning its channels. Tapping
 * the camera button must start CameraLiveListAct_, which the test builds from the captured intent.
 * There Start stays disabled until the device row is ticked, and the row's tick changes Start's
 * label. Starting must close the list, and every returned channel must then play in the main
 * activity's grid.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Choosing the channels to play: the camera list opened from the live view, Start off until a device is ticked. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void tickedDeviceIsPlayedInTheGrid() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.3", "Shop");

        main.findViewById(R.id.mainCamera).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // list activity itself from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraLiveListAct_.class.getName(), next.getComponent().getClassName());
        CameraLiveListAct_ list = Robolectric.buildActivity(CameraLiveListAct_.class, next).setup().get();
        Button start = list.findViewById(R.id.alcl_bt_start);
        Live.until("the device row", () -> Live.row(list, R.id.icg_tv_device_name, "Shop") != null);
        // Start must stay disabled while no device is ticked.
        assertFalse(start.isEnabled());
        Live.row(list, R.id.icg_tv_device_name, "Shop").findViewById(R.id.icg_cb_check).performClick();
        // Runs the click's queued work so Start's label is updated before it is read.
        Live.idle();
        // After the tick, Start's label must end with (4).
        assertTrue(start.getText().toString().endsWith("(4)"));

        start.performClick();
        assertTrue(list.isFinishing());
        // Live.playing is checked for each channel that addDevice returned.
        for (ChannelInfoBean c : channels) {
            Live.playing(main, c);
        }
    }
}
