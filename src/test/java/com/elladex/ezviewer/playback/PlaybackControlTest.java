package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elladex.ezviewer.StandIns;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The playback controls of the focused window reach the recorder: pause and resume, speed, a seek by the ruler, and
 * closing all windows and restoring them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void pauseSpeedAndSeekReachTheRecorder() throws Exception {
        final FragmentActivity main = Steps.startMain();
        Steps.addDevice(main, Steps.NVR_IP);
        Steps.playCamera1(main);

        Steps.click(main.findViewById(R.id.pb_pause2));
        Steps.until(() -> Steps.playback().paused);
        Steps.click(main.findViewById(R.id.pb_pause2));
        Steps.until(() -> !Steps.playback().paused);

        Steps.click(main.findViewById(R.id.pb_speed2));
        Steps.click(main.findViewById(R.id.play_back_speed_two));
        Steps.until(() -> Steps.playback().speed == 2.0);
        assertFalse(main.findViewById(R.id.play_speed_list).isShown());

        // dragged to the right by a quarter of its width: the ruler goes back in time, the recorder with it
        RulerView ruler = main.findViewById(R.id.apbplayBackRulerView);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long before = Steps.playback().posMs;
        Steps.drag(ruler, ruler.getWidth() / 4f);
        Steps.later(1);
        final long dragged = format.parse(ruler.getCurrentDateTime()).getTime();
        assertTrue(dragged < before - 60000);
        Steps.until(() -> Steps.playback().posMs < dragged + 30000);
        assertEquals(dragged, Steps.playback().posMs, 30000.0);
        assertEquals(View.GONE, main.findViewById(R.id.loaddingview).getVisibility());

        // close all: the recorder stops; restore all (not within 2 s): it plays the window again from where it was
        final long closed = Steps.playback().posMs;
        Steps.click(main.findViewById(R.id.pb_off_all));
        Steps.until(() -> !Steps.playing());
        Steps.settle(2100);
        Steps.click(main.findViewById(R.id.pb_off_all));
        Steps.until(() -> Steps.playing());
        assertEquals(closed, Steps.playback().posMs, 30000.0);
    }
}
