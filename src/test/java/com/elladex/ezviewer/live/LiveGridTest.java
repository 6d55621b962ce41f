package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elladex.base.utils.PopUpDialog;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The live grid: empty, its tools off; channels of logged-in devices played in cells, split 1/4/9/16, paged. */
@RunWith(RobolectricTestRunner.class)
public class LiveGridTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void channelsPlayInCellsAcrossSplitsAndPages() throws Exception {
        MainAct_ main = Live.openLive();
        // nothing to act on yet: the tools of a cell are off
        for (int id : new int[]{R.id.live_sreccsshots, R.id.live_Record, R.id.live_yuntai, R.id.live_collect, R.id.live_audio}) {
            assertFalse(main.findViewById(id).isEnabled());
        }
        List<ChannelInfoBean> channels = new ArrayList<>(Live.addDevice("127.0.0.2", "Door"));
        channels.addAll(Live.addDevice("127.0.0.3", "Shop"));
        Live.play(channels);

        // four cells on the first page, each with its channel playing; the fifth channel is on page 2
        PlayContainView cell = Live.playing(main, channels.get(0));
        assertEquals(4, Live.cells(main.findViewById(R.id.pageview)).size());
        // a cell shows its channel's name; the focused one its stream's bit rate, refreshed each second
        assertEquals("Camera 1", Live.text(Live.playing(main, channels.get(1)), R.id.widows_Text).substring(0, 8));
        Live.until("the bit rate", () -> Live.text(cell, R.id.widows_Text).contains("bps"));
        assertEquals("2", Live.text(main, R.id.tv_pager_count));
        assertTrue(standIns.devices.streamsOpened(1).size() == 1 && standIns.devices.streamsOpened(2).size() >= 3);

        Live.swipeLeft(main.findViewById(R.id.pageview));
        assertEquals("2/", Live.text(main, R.id.tv_pager_current));
        Live.playing(main, channels.get(4));
        assertEquals(4, standIns.devices.streamsOpened(2).size());

        split(main, R.id.dsd_iv_ninescreen);
        assertEquals(9, Live.cells(main.findViewById(R.id.pageview)).size());
        assertEquals("1", Live.text(main, R.id.tv_pager_count));
        for (ChannelInfoBean c : channels) {
            Live.playing(main, c);
        }

        split(main, R.id.dsd_iv_onescreen);
        assertEquals(1, Live.cells(main.findViewById(R.id.pageview)).size());
        assertEquals("5", Live.text(main, R.id.tv_pager_count));
    }

    /** The split button's choices, as the user picks one. */
    private static void split(MainAct_ main, int choice) throws Exception {
        main.findViewById(R.id.live_split_screen).performClick();
        PopUpDialog popup = ReflectionHelpers.getField(Live.frag(main), "realplaySliceScreenDialog");
        assertTrue(popup.isShowing());
        popup.getPopView().findViewById(choice).performClick();
        assertFalse(popup.isShowing());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
