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

import java.util.List;

/** Filling one empty cell: its "+" opens the one-channel list, the channel tapped plays in that cell. */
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

        ChannelInfoBean chosen = recorder.get(2);
        PlayContainView cell = Live.playing(main, chosen);
        assertEquals(2, Live.cells(main.findViewById(R.id.pageview)).indexOf(cell));
    }
}
