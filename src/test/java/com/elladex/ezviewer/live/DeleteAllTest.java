/*
 * Plays Door's channels and two of Shop's, then toggles the delete button twice. The first click
 * must empty both the on-screen grid and the RealPlayChannel list and close the streams; the
 * second must bring every channel in the list back playing.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Delete all empties the grid; unticking it brings the same channels back, playing. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAllTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void deleteAllEmptiesTheGridAndUntickingRestoresIt() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = new ArrayList<>(Live.addDevice("127.0.0.2", "Door"));
        channels.addAll(Live.addDevice("127.0.0.3", "Shop").subList(0, 2));
        Live.play(channels);
        Live.playing(main, channels.get(2));

        main.findViewById(R.id.live_delete).performClick();
        Live.until("an empty grid", () -> Live.cellOf(main, channels.get(0)) == null);
        assertTrue(RealPlayChannel.getInstance().getmListChannelInfoBean().isEmpty());
        assertNull(Live.cellOf(main, channels.get(2)));
        // A handle of -1 is what Live.playing treats as no stream, so this channel's stream is
        // closed, not just hidden from the grid.
        assertEquals(-1, channels.get(2).getRealPlayUlStreamHandle());

        Thread.sleep(600);
        main.findViewById(R.id.live_delete).performClick();
        for (ChannelInfoBean c : channels) {
            Live.playing(main, c);
        }
        // Two Shop channels are in the list, so 4 streams opened on device 2 expects each one to
        // be opened again on restore rather than reused.
        assertEquals(4, standIns.devices.streamsOpened(2).size());
    }
}
