package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Snapshot of the focused cell: a real image file where the app keeps snapshots, the shutter sound, the tip. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void snapshotWritesAnImageAndShowsTheTip() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        Live.playing(main, channels.get(0));

        main.findViewById(R.id.live_sreccsshots).performClick();
        MediaPlayer shutter = ReflectionHelpers.getField(Live.frag(main), "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(shutter).getState());
        final File dir = new File(SdcardPath.getCaptureDirectory());
        Live.until("a snapshot file", () -> dir.listFiles() != null && dir.listFiles().length == 1);
        File shot = dir.listFiles()[0];
        assertTrue(shot.getName().endsWith(".jpg"));
        assertNotNull(ImageIO.read(shot));
        Live.until("the tip", () -> main.findViewById(R.id.rl_port).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.snapshot_saved_successfully),
                ((TextView) main.findViewById(R.id.port_tip_string)).getText().toString());
    }
}
