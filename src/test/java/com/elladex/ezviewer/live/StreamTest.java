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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Stream switch of the focused window: HD chosen, the camera streams HD at its bit rate, a recording of the old stream ends. */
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
        PopUpDialog streams = ReflectionHelpers.getField(Live.frag(main), "realplayMaliuDialog");
        assertTrue(streams.isShowing());
        streams.getPopView().findViewById(R.id.dmp_tv_HD).performClick();
        assertFalse(streams.isShowing());
        Live.until("the HD stream", () -> standIns.devices.streamsOpened(1).size() == 2);
        assertEquals("ch1 live stream 1", standIns.devices.streamsOpened(1).get(1));
        assertFalse(channels.get(0).isRecoding);
        Live.playing(main, channels.get(0));
        Live.until("the labels", () -> "Door(HD)".equals(Live.text(cell, R.id.widows_Text)));
        Live.until("the HD bit rate", () -> Live.text(cell, R.id.widows_Text).startsWith("4.00Mbps"));
        assertEquals(main.getString(R.string.stream_qx_info), Live.text(main, R.id.live_maliu));
    }
}
