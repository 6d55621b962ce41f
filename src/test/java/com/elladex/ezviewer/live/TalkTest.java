/*
 * Drives voice talk on the live screen. A long press on the talk button with no device shows a
 * hint. A click starts and stops talk to the focused cell, and with devices present a long press
 * opens a device list whose checkbox starts and stops talk to that device.
 * standIns.devices.talkBytes checks that audio reached each device.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Voice talk: none without a device; to the focused camera (talk button), to a device of the talk list (long press). */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theDeviceHearsTheTalk() throws Exception {
        MainAct_ main = Live.openLive();
        View talk = main.findViewById(R.id.live_intercom);
        talk.performLongClick();
        // With no device added yet, a long press only shows the hint that there is none.
        assertEquals(main.getString(R.string.voicetalk_none_hint), ShadowToast.getTextOfLatestToast());
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        // Shop is added but not played, and it still appears in the talk list below.
        Live.addDevice("127.0.0.3", "Shop");
        Live.play(channels);
        PlayContainView cell = Live.playing(main, channels.get(0));

        Thread.sleep(600);
        talk.performClick();
        Live.until("the microphone on the cell", () -> cell.findViewById(R.id.widows_ntercom).isShown());
        assertEquals(main.getString(R.string.voicetalk_open_success), ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        // A second click stops talk; talkBytes(1) above zero shows that audio was sent while it
        // ran.
        talk.performClick();
        assertTrue(standIns.devices.talkBytes(1) > 0);
        Live.idle();
        assertFalse(cell.findViewById(R.id.widows_ntercom).isShown());

        Thread.sleep(600);
        talk.performLongClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.voicetalk_select_device),
                Live.text(list.getWindow().getDecorView(), R.id.tv_dialog_title));
        // Rows fill in after the dialog shows, and row returns null until Shop is listed.
        Live.until("the device rows", () -> row(list, "Shop") != null);
        int toasts = ShadowToast.shownToastCount();
        row(list, "Shop").findViewById(R.id.checkBox_btn).performClick();
        // The toast count is taken before the click, so only the toast the start brings ends the
        // wait.
        Live.until("the talk's answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.voicetalk_open_success), ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        row(list, "Shop").findViewById(R.id.checkBox_btn).performClick();
        // Closing shows its toast at once, with no wait needed.
        assertEquals(main.getString(R.string.voicetalk_close_success), ShadowToast.getTextOfLatestToast());
        assertTrue(standIns.devices.talkBytes(2) > 0);
    }

    private static View row(Dialog list, String name) {
        for (View v : Live.all(list.getWindow().getDecorView(), v -> v.getId() == R.id.textView_deviceName)) {
            if (name.equals(((TextView) v).getText().toString())) {
                // The name's parent is the row that holds the checkbox.
                return (View) v.getParent();
            }
        }
        return null;
    }
}
