package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Filling one empty cell: its "+" opens the one-channel list, the channel tapped plays there (once only). */
@RunWith(RobolectricTestRunner.class)
public class OneCellTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void channelTappedPlaysInTheEmptyCell() throws Exception {
        MainAct_ main = Live.openLive();
        Live.play(Live.addDevice("127.0.0.2", "Door"));
        List<ChannelInfoBean> recorder = Live.addDevice("127.0.0.3", "Shop");

        PlayContainView empty = Live.cells(main.findViewById(R.id.pageview)).get(2);
        Live.tap(main, empty);
        empty.findViewById(R.id.playview_addvideo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraLiveOneListAct_.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("gridIndex", -1));
        CameraLiveOneListAct_ list = Robolectric.buildActivity(CameraLiveOneListAct_.class, next).setup().get();
        Live.until("the device row", () -> Live.row(list, R.id.icg_tv_device_name, "Shop") != null);
        Live.tapRow(Live.row(list, R.id.icg_tv_device_name, "Shop"));
        Live.until("the channel row", () -> Live.row(list, R.id.icg_tv_node_name, "Camera 3") != null);
        Live.tapRow(Live.row(list, R.id.icg_tv_node_name, "Camera 3"));
        assertTrue(list.isFinishing());

        PlayContainView cell = Live.playing(main, recorder.get(2));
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
        Live.until("the channel row", () -> Live.row(again, R.id.icg_tv_node_name, "Camera 3") != null);
        Live.tapRow(Live.row(again, R.id.icg_tv_node_name, "Camera 3"));
        assertEquals(main.getString(R.string.point_established), ShadowToast.getTextOfLatestToast());
        assertEquals(1, standIns.devices.streamsOpened(2).size());
    }
}
