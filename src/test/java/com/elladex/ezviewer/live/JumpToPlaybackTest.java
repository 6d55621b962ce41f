/*
 * Plays Shop's channels, focuses the second one by a tap through the window and presses Playback,
 * then checks the single playback the Sdk recorded and the ruler of the playback screen.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import devicesim.Sdk;

/** The live view's Playback button: the focused channel plays back from half an hour ago, on the ruler. */
@RunWith(RobolectricTestRunner.class)
public class JumpToPlaybackTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void focusedRecorderChannelPlaysBack() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> recorder = Live.addDevice("127.0.0.3", "Shop");
        Live.play(recorder);
        PlayContainView second = Live.playing(main, recorder.get(1));
        Live.tap(main, second); // focuses its cell
        main.findViewById(R.id.act_playback).performClick();
        Live.until("the channel's playback", () -> Sdk.playbacks().size() == 1);
        // recorder.get(1) is the second channel; the playback is expected to name it 2.
        assertEquals(2, Sdk.playbacks().get(0).channel);
        // 1800 * 1000 ms is half an hour before now, with one minute of tolerance for the time the
        // test takes.
        assertEquals(System.currentTimeMillis() - 1800 * 1000, Sdk.playbacks().get(0).posMs, 60000.0);
        RulerView ruler = main.findViewById(R.id.apbplayBackRulerView);
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(ruler.getCurrentDateTime()).getTime();
        // The ruler's text, parsed back to milliseconds, must be within 5 s of the playback
        // position.
        assertEquals(Sdk.playbacks().get(0).posMs, shown, 5000.0);
    }
}
