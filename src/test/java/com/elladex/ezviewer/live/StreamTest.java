/*
 * Drives the stream popup of the live screen and checks which streams the device opens, as listed
 * by standIns.devices.streamsOpened(1). Choosing HD restarts the stream as stream 1 in place of
 * stream 3 and stops a running recording. The custom dialog, reached through openCustomStream,
 * sends its picks and shows them again when reopened. The last test holds the monitor of
 * devicesim.Player on another thread while a custom stream is confirmed, and it times each pass of
 * the main looper, so any main-thread wait on that lock shows up as a long pass.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elladex.base.utils.PopUpDialog;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Stream switch of the focused window: HD chosen, the camera streams HD at its bit rate, a recording of the old stream
 * ends; a custom stream confirmed reaches the device, and leaves the screen free while the window is still opening. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void hdChosenRestartsTheStreamInHdAndEndsTheRecording() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        PlayContainView cell = Live.playing(main, channels.get(0));
        assertEquals(List.of("ch1 live stream 3"), standIns.devices.streamsOpened(1));
        // the focused cell's bit rate: the camera's third stream, 512 kbit/s
        Live.until("the bit rate", () -> Live.text(cell, R.id.widows_Text).startsWith("512Kbps"));
        main.findViewById(R.id.live_Record).performClick();
        assertTrue(channels.get(0).isRecoding);

        Thread.sleep(600);
        main.findViewById(R.id.live_maliu).performClick();
        // The popup is read from the fragment's realplayMaliuDialog field rather than found in the
        // view tree.
        PopUpDialog streams = ReflectionHelpers.getField(Live.frag(main), "realplayMaliuDialog");
        assertTrue(streams.isShowing());
        streams.getPopView().findViewById(R.id.dmp_tv_HD).performClick();
        assertFalse(streams.isShowing());
        // A second entry means the stream was opened again, and the new entry must be stream 1.
        Live.until("the HD stream", () -> standIns.devices.streamsOpened(1).size() == 2);
        assertEquals("ch1 live stream 1", standIns.devices.streamsOpened(1).get(1));
        // Switching the stream stops the recording that was started above.
        assertFalse(channels.get(0).isRecoding);
        Live.playing(main, channels.get(0));
        // widows_Text first shows the name with (HD) and later the bit rate, so each value is
        // awaited in turn.
        Live.until("the labels", () -> "Door(HD)".equals(Live.text(cell, R.id.widows_Text)));
        Live.until("the HD bit rate", () -> Live.text(cell, R.id.widows_Text).startsWith("4.00Mbps"));
        assertEquals(main.getString(R.string.stream_qx_info), Live.text(main, R.id.live_maliu));
    }

    @Test
    public void customStreamConfirmedSendsTheChosenResolutionAndBitRateToTheDevice() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        Live.playing(main, channels.get(0));
        Dialog custom = openCustomStream(main);
        ExpandableListView list = custom.findViewById(R.id.main_expandablelistview);
        // Expands group 0 and picks its child 2, then expands group 2 and picks its child 12; when
        // reopened, the dialog must show D1(720*576) and 1024K.
        tapInList(list, ExpandableListView.getPackedPositionForGroup(0));
        tapInList(list, ExpandableListView.getPackedPositionForChild(0, 2));
        tapInList(list, ExpandableListView.getPackedPositionForGroup(2));
        tapInList(list, ExpandableListView.getPackedPositionForChild(2, 12));
        custom.findViewById(R.id.btPositive).performClick();
        assertFalse(custom.isShowing());
        Live.until("the stream restarted", () -> standIns.devices.streamsOpened(1).size() == 2);

        // Reopened so that the dialog shows the values it holds after the restart.
        custom = openCustomStream(main);
        List<String> shown = new ArrayList<>();
        for (View v : Live.all(custom.getWindow().getDecorView(), v -> v.getId() == R.id.parent_value)) {
            shown.add(((TextView) v).getText().toString());
        }
        // The list of shown values doubles as the failure message.
        assertTrue(shown.toString(), shown.contains("D1(720*576)") && shown.contains("1024K"));
    }

    @Test
    public void customStreamConfirmedWhileTheWindowIsStillOpeningLeavesTheScreenFree() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        // the phone's player is slow: the streams it opens wait until it is let go (8 s at most)
        Class<?> player = Class.forName("devicesim.Player");
        // The held latch makes sure the other thread owns the lock before play starts. letGo
        // releases the lock, and the 8 s timeout releases it even if the test stops early.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch letGo = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (player) {
                held.countDown();
                try {
                    letGo.await(8, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        Live.play(channels);
        Dialog custom = openCustomStream(main);
        custom.findViewById(R.id.btPositive).performClick();

        // Runs the looper in passes until a new toast appears or 20 s go by, keeping the longest
        // pass. If the main thread waited on the lock, one pass would last up to the 8 s the lock
        // is held, and the assertion below would fail.
        int toasts = ShadowToast.shownToastCount();
        long longest = 0;
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) { // the device's answer
            long start = System.currentTimeMillis();
            Live.idle();
            longest = Math.max(longest, System.currentTimeMillis() - start);
            Thread.sleep(50);
        }
        // The lock is released before the assertion, so the stream can still open afterwards.
        letGo.countDown();
        assertTrue("the screen waited " + longest + " ms for the player", longest < 2000);
        // Once the lock is free, the stream opens a second time.
        Live.until("the stream opened again", () -> standIns.devices.streamsOpened(1).size() == 2);
        Live.playing(main, channels.get(0));
    }

    /** Stream popup, Custom: the dialog once the device has answered the app's queries. */
    private static Dialog openCustomStream(MainAct_ main) throws Exception {
        Thread.sleep(600);
        main.findViewById(R.id.live_maliu).performClick();
        PopUpDialog streams = ReflectionHelpers.getField(Live.frag(main), "realplayMaliuDialog");
        // The Custom entry opens the dialog held in mAlertDialogCustomStream.
        streams.getPopView().findViewById(R.id.dmp_cb_user).performClick();
        Dialog custom = ReflectionHelpers.getField(Live.frag(main), "mAlertDialogCustomStream");
        ExpandableListView list = custom.findViewById(R.id.main_expandablelistview);
        // Also waits until no layout is pending on the list, so the rows are in place before they
        // are tapped.
        Live.until("the custom stream dialog", () -> custom.isShowing() && !list.isLayoutRequested());
        return custom;
    }

    /** Each test starts as a new process of the app does. */
    @Before
    public void newProcess() {
        Live.newProcess();
    }

    /**
     * getFlatListPosition turns a packed group/child position into a row index that counts
     * expanded children; with group 0 expanded, group 2's row comes after group 0's child rows.
     * idle lets the click's work run before the next tap.
     */
    private static void tapInList(ExpandableListView list, long packed) {
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        Live.idle();
    }
}
