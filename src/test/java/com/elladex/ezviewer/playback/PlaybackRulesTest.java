/*
 * Adds the camera at IPC_IP, plays its "Front door" channel in the first playback window, and then
 * checks three refusals in one run. In the speed choice only 2x stays enabled. Section playback
 * gives the not-supported toast and starts no screen. A day eight days back ends in the no-video
 * text on the loading view. All three share one activity and one running playback, and the speed
 * choice is tapped again before section playback is tried.
 */
package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * What playback refuses for a camera (not a recorder): 1/4, 1/2 and 4x speed and section playback; and a day without
 * recordings shows "no video".
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aCameraHasNoSlowOrFastSpeedsNorSectionsAndADayWithoutRecordsShowsNoVideo() throws Exception {
        final FragmentActivity main = Steps.startMain();
        Steps.addDevice(main, Steps.IPC_IP);
        Steps.play(main, "Front door");

        Steps.click(main.findViewById(R.id.pb_speed2));
        assertFalse(main.findViewById(R.id.play_back_speed_quarter).isEnabled());
        assertFalse(main.findViewById(R.id.play_back_speed_half).isEnabled());
        assertFalse(main.findViewById(R.id.play_back_speed_four).isEnabled());
        assertTrue(main.findViewById(R.id.play_back_speed_two).isEnabled());
        Steps.click(main.findViewById(R.id.pb_speed2));

        Steps.click(main.findViewById(R.id.pb_section_play));
        // The refusal is checked two ways: by the toast text, and by finding no started activity
        // in the queue. getNextStartedActivity also removes the entry it returns.
        assertEquals(main.getString(R.string.NETDEV_E_NOT_SUPPORT), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // eight days back the camera has nothing
        main.findViewById(R.id.playback_srarch_icon).performClick();
        // This is the calendar that the search icon opened just before.
        Dialog calendar = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Steps.day(-8) gives midnight eight days before today. Near the start of a month that day
        // falls in the month before, and pickDay then pages the calendar back once first.
        day.setTimeInMillis(Steps.day(-8));
        Steps.pickDay(calendar, day);
        calendar.findViewById(R.id.dcc_tv_btn).performClick();
        // The day's search finishes later, so the test polls for up to 15 s until the
        // no-video-at-that-time toast appears.
        Steps.until(() -> main.getString(R.string.play_back_no_video_at_that_time).equals(ShadowToast.getTextOfLatestToast()));
        // This gives posted work 200 ms more after the toast, before the loading view's text is
        // read.
        Steps.settle(200);
        assertEquals(main.getString(R.string.play_back_no_video),
                ((TextView) main.findViewById(R.id.loaddingview).findViewById(R.id.play_loading_text)).getText().toString());
    }
}
