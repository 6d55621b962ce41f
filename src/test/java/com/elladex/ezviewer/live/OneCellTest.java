package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Filling one empty cell of a favourite's grid: a tap on a playing video stays the video's, the "+" of an empty cell opens
 * the one-channel list, the channel tapped plays there (once only).
 */
@RunWith(RobolectricTestRunner.class)
public class OneCellTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void channelTappedPlaysInTheEmptyCell() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> door = Live.addDevice("127.0.0.2", "Door");
        Live.play(door);
        PlayContainView playing = Live.playing(main, door.get(0));
        List<ChannelInfoBean> recorder = Live.addDevice("127.0.0.3", "Shop");
        // the grid of one channel saved as a favourite, which it then plays
        main.findViewById(R.id.live_collect).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.modifyCName)).setText("Door only");
        name.findViewById(R.id.modifyDetermine).performClick();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens opened on the way here
        }

        // a tap on the playing video is the video's: no channel list opens
        Live.tap(main, playing);
        assertNull(shadowOf(main).getNextStartedActivity());

        // a tap on the "+" of an empty cell focuses that cell and opens the list for it
        PlayContainView empty = Live.cells(main.findViewById(R.id.pageview)).get(2);
        assertFalse(empty._LoaddingView.isShown()); // no "Loading" over its "+"
        Live.tap(main, empty.findViewById(R.id.playview_addvideo));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraLiveOneListAct_.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("gridIndex", -1));
        CameraLiveOneListAct_ list = Robolectric.buildActivity(CameraLiveOneListAct_.class, next).setup().get();
        Live.until("the device row", () -> Live.row(list, R.id.icg_tv_device_name, "Shop") != null);
        Live.tapRow(Live.row(list, R.id.icg_tv_device_name, "Shop"));
        Live.until("the channel row", () -> Live.row(list, R.id.icg_tv_node_name, "Camera 2") != null);
        Live.tapRow(Live.row(list, R.id.icg_tv_node_name, "Camera 2"));
        assertTrue(list.isFinishing());

        PlayContainView cell = Live.playing(main, recorder.get(1));
        assertEquals(2, Live.cells(main.findViewById(R.id.pageview)).indexOf(cell));

        // a channel that plays already is not put in a second cell
        empty = Live.cells(main.findViewById(R.id.pageview)).get(3);
        Live.tap(main, empty);
        Thread.sleep(600);
        empty.findViewById(R.id.playview_addvideo).performClick();
        CameraLiveOneListAct_ again = Robolectric.buildActivity(CameraLiveOneListAct_.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Live.until("the device row", () -> Live.row(again, R.id.icg_tv_device_name, "Shop") != null);
        Live.tapRow(Live.row(again, R.id.icg_tv_device_name, "Shop"));
        Live.until("the channel row", () -> Live.row(again, R.id.icg_tv_node_name, "Camera 2") != null);
        Live.tapRow(Live.row(again, R.id.icg_tv_node_name, "Camera 2"));
        assertEquals(main.getString(R.string.point_established), ShadowToast.getTextOfLatestToast());
        assertEquals(1, standIns.devices.streamsOpened(2).size());
    }
}
