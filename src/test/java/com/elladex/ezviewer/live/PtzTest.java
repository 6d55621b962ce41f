/*
 * Drives PTZ through the live screen and checks the commands recorded in standIns.devices. The
 * first test picks a speed in the speed settings screen before opening live view. It then checks
 * that the PTZ button follows the focused cell, that a press on the upper edge sends a move and a
 * stop at that speed, and that the zoom buttons do the same. The second test ends each press with
 * ACTION_CANCEL instead of a lift and expects the same stop command. Both tests need newProcess to
 * run first, so nothing from an earlier test is left.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.YuntaiSpeedAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** PTZ of the focused camera (off for a camera without it): the speed chosen in the settings, edge press, zoom, and a press of either that the system cancels. */
@RunWith(RobolectricTestRunner.class)
public class PtzTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Each test starts as a new process of the app does. */
    @Before
    public void newProcess() {
        Live.newProcess();
    }

    @Test
    public void pressOnTheUpperEdgeTiltsUpAtTheChosenSpeedAndZoomButtonsZoom() throws Exception {
        YuntaiSpeedAct_ speed = Robolectric.buildActivity(YuntaiSpeedAct_.class).setup().get();
        ListView speeds = speed.findViewById(R.id.aysListView);
        // Position 6 is the seventh row, and every command expected below carries speed 7.
        speeds.performItemClick(speeds.getChildAt(6), 6, 6);
        assertTrue(speed.isFinishing());

        MainAct_ main = Live.openLive();
        // Copied into a new list so that Shop's first channel can be appended; Door's channel
        // stays at index 0 and Shop's channel is at index 1.
        List<ChannelInfoBean> channels = new ArrayList<>(Live.addDevice("127.0.0.2", "Door"));
        channels.add(Live.addDevice("127.0.0.3", "Shop").get(0));
        Live.play(channels);
        // the recorder's cameras have no PTZ
        Live.tap(main, Live.playing(main, channels.get(1)));
        // With Shop's channel focused the PTZ button is disabled, and tapping Door's cell enables
        // it, so the button follows the focused cell.
        assertFalse(main.findViewById(R.id.live_yuntai).isEnabled());
        PlayContainView cell = Live.playing(main, channels.get(0));
        Live.tap(main, cell);
        assertTrue(main.findViewById(R.id.live_yuntai).isEnabled());

        main.findViewById(R.id.live_yuntai).performClick();
        // Waits until the grid is down to one cell and that cell's overlay is shown, before
        // anything touches the overlay.
        Live.until("one cell with the PTZ overlay", () -> Live.cells(main.findViewById(R.id.pageview)).size() == 1
                && Live.cellOf(main, channels.get(0))
                .findViewById(R.id.playview_cloudcontrol_container).isShown());
        // Looked up again after the grid changed, rather than reusing the cell found before PTZ
        // was turned on.
        cell = Live.cellOf(main, channels.get(0));
        View overlay = cell.findViewById(R.id.focusYunTai);
        // The fractions 0.5 and 0.1 put the touch at the middle of the width and a tenth of the
        // way down the height, on the upper edge.
        Live.touch(main, overlay, 0.5f, 0.1f, MotionEvent.ACTION_DOWN);
        Live.touch(main, overlay, 0.5f, 0.1f, MotionEvent.ACTION_UP);
        Live.until("tilt up and stop", () -> standIns.devices.ptzCommands(1).size() == 2);
        // Exactly two commands are expected, one for the press and one for the lift, both at speed
        // 7.
        assertEquals(List.of("ch1 cmd 1026 speed 7", "ch1 cmd 2305 speed 7"), standIns.devices.ptzCommands(1));

        // Switches the overlay from the direction pad to the zoom buttons.
        main.findViewById(R.id.yuntai_direction).performClick();
        View zoomIn = cell.findViewById(R.id.imageViewAdd);
        // A width above zero means the button has been laid out, so a touch at its centre lands on
        // it.
        Live.until("the zoom buttons", () -> zoomIn.isShown() && zoomIn.getWidth() > 0);
        Live.touch(main, zoomIn, 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        // The zoom command goes out on the press itself, before any lift; the stop arrives only
        // with the lift.
        Live.until("zoom in", () -> standIns.devices.ptzCommands(1).size() == 3);
        Live.touch(main, zoomIn, 0.5f, 0.5f, MotionEvent.ACTION_UP);
        Live.until("stop", () -> standIns.devices.ptzCommands(1).size() == 4);
        // subList(2, 4) checks only the two zoom-step commands that come after the tilt pair.
        assertEquals(List.of("ch1 cmd 772 speed 7", "ch1 cmd 2305 speed 7"), standIns.devices.ptzCommands(1).subList(2, 4));
    }

    @Test
    public void aPressThatIsCancelledStillStopsTheCamera() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        Live.tap(main, Live.playing(main, channels.get(0)));
        main.findViewById(R.id.live_yuntai).performClick();
        Live.until("the PTZ overlay", () -> Live.cellOf(main, channels.get(0))
                .findViewById(R.id.playview_cloudcontrol_container).isShown());
        View overlay = Live.cellOf(main, channels.get(0)).findViewById(R.id.focusYunTai);
        Live.touch(main, overlay, 0.5f, 0.1f, MotionEvent.ACTION_DOWN);
        Live.until("tilt up", () -> standIns.devices.ptzCommands(1).size() == 1);
        // the system takes the gesture away before the finger lifts
        Live.touch(main, overlay, 0.5f, 0.1f, MotionEvent.ACTION_CANCEL);
        Live.until("the stop", () -> standIns.devices.ptzCommands(1).size() == 2);
        // Only the command prefix is checked, because this test chooses no speed.
        assertTrue(standIns.devices.ptzCommands(1).get(1).startsWith("ch1 cmd 2305 "));
        main.findViewById(R.id.yuntai_direction).performClick();
        View zoomIn = Live.cellOf(main, channels.get(0)).findViewById(R.id.imageViewAdd);
        Live.until("the zoom buttons", () -> zoomIn.isShown() && zoomIn.getWidth() > 0);
        Live.touch(main, zoomIn, 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        Live.until("zoom in", () -> standIns.devices.ptzCommands(1).size() == 3);
        // the press ends without a lift, as when the grid takes the finger over
        Live.touch(main, zoomIn, 0.5f, 0.5f, MotionEvent.ACTION_CANCEL);
        Live.until("stop", () -> standIns.devices.ptzCommands(1).size() == 4);
        assertTrue(standIns.devices.ptzCommands(1).get(3).startsWith("ch1 cmd 2305 "));
        // Turns PTZ off again, and idle lets the resulting work run before the test ends.
        main.findViewById(R.id.live_yuntai).performClick();
        Live.idle();
    }
}
