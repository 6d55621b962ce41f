/*
 * Runs the focused cell's tools in one sequence on a single playing channel, with Live opening the
 * screen, logging the device in and waiting on the real clock. The steps share one tip view, the
 * capture and record directories and a final audio listener, and each waits for the previous tip
 * or for real time before its next click.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The tools of the focused cell: a snapshot (the shutter sound, a real image where the app keeps snapshots, the tip),
 * a recording (start and stop write it where the app keeps recordings, the tip), the camera's sound on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class CellToolsTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void snapshotRecordingAndSound() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        Live.playing(main, channels.get(0));
        View tip = main.findViewById(R.id.rl_port);
        TextView tipText = main.findViewById(R.id.port_tip_string);

        main.findViewById(R.id.live_sreccsshots).performClick();
        // openLive gave every sound file a 200 ms length, so the shutter player kept in the
        // fragment's field mp can reach STARTED.
        MediaPlayer shutter = ReflectionHelpers.getField(Live.frag(main), "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(shutter).getState());
        File shots = new File(SdcardPath.getCaptureDirectory());
        Live.until("a snapshot file", () -> shots.listFiles().length == 1);
        assertTrue(shots.listFiles()[0].getName().endsWith(".jpg"));
        // ImageIO.read gives null for bytes it cannot decode, so this proves the file holds an
        // image and not just a .jpg name.
        assertNotNull(ImageIO.read(shots.listFiles()[0]));
        Live.until("the tip", () -> tip.isShown());
        assertEquals(main.getString(R.string.snapshot_saved_successfully), tipText.getText().toString());
        // Waiting for the tip to hide lets the later wait on the same view see the recording's
        // tip, not this one still showing.
        Live.until("the tip gone", () -> !tip.isShown());

        main.findViewById(R.id.live_Record).performClick();
        assertTrue(channels.get(0).isRecoding);
        // 1.5 s of real recording so the .mp4 has data when its length is checked.
        Thread.sleep(1500);
        main.findViewById(R.id.live_Record).performClick();
        File[] videos = new File(SdcardPath.getRecordDirectory()).listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
        Live.until("the tip", () -> tip.isShown());
        assertEquals(main.getString(R.string.recording_saved_successfully), tipText.getText().toString());

        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        Thread.sleep(600);
        View sound = main.findViewById(R.id.live_audio);
        sound.performClick();
        // 640 * 10 is 6400 bytes, ten 640-byte chunks summed by the listener from every AudioTrack
        // write.
        Live.until("the camera's sound", () -> played.get() >= 640 * 10);
        Thread.sleep(600);
        sound.performClick();
        assertFalse(channels.get(0).isSpeaking);
        int stoppedAt = played.get();
        Thread.sleep(300);
        // After the second click at most one more 640-byte chunk may arrive in 300 ms.
        assertTrue(played.get() <= stoppedAt + 640);
    }
}
