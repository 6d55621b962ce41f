package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Playback of a day: a camera of the logged-in recorder is put in a window with the day picked in the calendar, its
 * records of that day are drawn on the ruler and the recorder plays them; the ruler follows the stream. Then the
 * search button's calendar picks two days back, and the recorder plays from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackDayTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Test
    public void aDaysRecordsShowOnTheRulerAndPlay() throws Exception {
        FragmentActivity main = Steps.startMain();
        Steps.addDevice(main, Steps.NVR_IP);
        final PlayBackActFrag_ frag = Steps.playCamera1(main);
        final RulerView ruler = main.findViewById(R.id.apbplayBackRulerView);
        long picked = format.parse(ruler.getCurrentDateTime()).getTime();
        assertEquals(1, Steps.playback().channel);
        assertEquals(picked, Steps.playback().posMs, 5000.0);
        int recordColor = main.getResources().getColor(R.color.ruler_video_record_color);
        assertTrue(Steps.count(Steps.draw(ruler), recordColor) > 0);
        Steps.until(() -> ((TextView) frag.getView().findViewById(R.id.widows_Text)).getText().toString().startsWith("Camera 1"));

        // the stream runs on: the ruler ticks on by itself and asks the recorder where it is every tenth second
        Steps.settle(3000);
        Steps.later(11);
        Steps.settle(200);
        long shown = format.parse(ruler.getCurrentDateTime()).getTime();
        assertTrue(shown > picked);
        assertEquals(Steps.playback().posMs, shown, 11000.0);

        // the search button's calendar: two days back, at the time shown
        main.findViewById(R.id.playback_srarch_icon).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Steps.day(-2));
        Steps.pickDay(calendar, day);
        calendar.findViewById(R.id.dcc_tv_btn).performClick();
        Steps.until(() -> Steps.playing() && Steps.playback().posMs < Steps.day(-1));
        assertTrue(Steps.playback().posMs >= Steps.day(-2));
        assertTrue(ruler.getCurrentDateTime().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(day.getTime())));
        final int color = recordColor;
        Steps.until(() -> Steps.count(Steps.draw(ruler), color) > 0);
    }

    @Test
    public void aSwipeOnTheCalendarTurnsTheMonth() throws Exception {
        FragmentActivity main = Steps.startMain();
        Steps.addDevice(main, Steps.NVR_IP);
        Steps.menu(40964);
        main.findViewById(R.id.playview_addvideo).performClick();
        Dialog calendar = Steps.pickCamera(main, "Camera 1");
        TextView title = calendar.findViewById(R.id.dcc_tv_title);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.HOUR_OF_DAY, -4); // the calendar opens four hours back
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()), title.getText().toString());

        // a swipe to the right goes back a month, as the left arrow does
        Steps.later(1);
        Steps.drag(calendar.findViewById(R.id.cal), 300);
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()), title.getText().toString());
    }
}
