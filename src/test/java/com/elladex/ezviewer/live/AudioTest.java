package com.elladex.ezviewer.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The sound of the focused camera: the sound button plays what the camera hears on the phone, and stops it. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void soundButtonPlaysTheCamerasSoundAndStopsIt() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        Live.playing(main, channels.get(0));
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));

        View sound = main.findViewById(R.id.live_audio);
        sound.performClick();
        assertTrue(channels.get(0).isSpeaking);
        Live.until("the camera's sound", () -> played.get() >= 640 * 10);

        Thread.sleep(600);
        sound.performClick();
        assertFalse(channels.get(0).isSpeaking);
        int stoppedAt = played.get();
        Thread.sleep(300);
        assertTrue(played.get() <= stoppedAt + 640);
    }
}
