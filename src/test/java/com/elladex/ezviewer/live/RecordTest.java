package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.util.List;

/** Recording the focused cell: start and stop write a recording where the app keeps them, and the tip shows. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void recordStartAndStopWritesARecording() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = Live.addDevice("127.0.0.2", "Door");
        Live.play(channels);
        Live.playing(main, channels.get(0));

        main.findViewById(R.id.live_Record).performClick();
        Live.until("recording", () -> channels.get(0).isRecoding);
        Thread.sleep(1500);
        main.findViewById(R.id.live_Record).performClick();
        final File dir = new File(SdcardPath.getRecordDirectory());
        File[] files = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        Live.until("the tip", () -> main.findViewById(R.id.rl_port).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.recording_saved_successfully),
                ((TextView) main.findViewById(R.id.port_tip_string)).getText().toString());
    }
}
