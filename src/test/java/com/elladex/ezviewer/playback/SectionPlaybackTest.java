package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.base.mvp.view.datetimepicker.DatePicker;
import com.elladex.base.mvp.view.datetimepicker.TimePickerNoSec;
import com.elladex.ezviewer.controller.activity.ChooseSectionTimeActivity_;
import com.elladex.ezviewer.controller.activity.FileExplorerAct_;
import com.elladex.ezviewer.controller.activity.SectionPlaybackActivity_;
import com.elladex.ezviewer.controller.activity.SinglePlaybackActivity_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.SdcardPath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Section playback of the playing window: the hour on each side of the ruler's time is cut into four parts, then nine,
 * each shown by a picture the recorder's stream gives at its start, which can be saved; another time to split is chosen
 * within the rules; the chosen part then plays alone, its ruler following the stream, and on the way back the window
 * plays on.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionPlaybackTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void partsShowPicturesAndAPartPlaysAlone() throws Exception {
        final FragmentActivity main = Steps.startMain();
        Steps.addDevice(main, Steps.NVR_IP);
        Steps.playCamera1(main);
        final RulerView ruler = main.findViewById(R.id.apbplayBackRulerView);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long rulerTime = format.parse(ruler.getCurrentDateTime()).getTime();

        Steps.click(main.findViewById(R.id.pb_section_play));
        final Activity section = Steps.open(main, SectionPlaybackActivity_.class);
        final File cache = new File(SdcardPath.getSaveFilePath(SdcardPath.IMAGE_CACHE));
        Steps.until(() -> section.findViewById(R.id.iv_play).isEnabled());
        assertEquals(4, cache.list().length);
        RecyclerView parts = section.findViewById(R.id.recycler_view);
        assertEquals(4, parts.getChildCount());
        long partStart = format.parse(((TextView) parts.getChildAt(0).findViewById(R.id.tv_time)).getText().toString()).getTime();
        assertEquals(rulerTime - 3600000, partStart, 1000.0);

        // nine parts: the first starts as before, so its picture is kept
        Steps.click(section.findViewById(R.id.tv_9_split));
        Steps.until(() -> section.findViewById(R.id.iv_play).isEnabled());
        assertEquals(9, parts.getChildCount());
        assertEquals(4 + 9 - 1, cache.list().length);

        // the chosen part's picture saved among the snapshots; its tip leads to the files
        Steps.click(section.findViewById(R.id.tv_save_img));
        Steps.until(() -> section.findViewById(R.id.rl_screen_shot_tip).isShown());
        assertEquals(1, new File(SdcardPath.getCaptureDirectory()).list().length);
        Steps.click(section.findViewById(R.id.iv_thumb));
        assertEquals(FileExplorerAct_.class.getName(), shadowOf(section).getNextStartedActivity().getComponent().getClassName());

        // another time to split: the end must follow the start and be past, and the time long enough for nine parts
        Steps.click(section.findViewById(R.id.tv_start_time));
        Activity choose = Steps.open(section, ChooseSectionTimeActivity_.class);
        end(choose, partStart - 60000);
        assertEquals(section.getString(R.string.start_time_later_than_end_time), ok(choose));
        end(choose, partStart + 86400000L);
        assertEquals(section.getString(R.string.end_time_later_than_current_time), ok(choose));
        end(choose, partStart + 5 * 60000);
        assertEquals(section.getString(R.string.less_than_min_split_interval), ok(choose));
        end(choose, partStart + 30 * 60000);
        ok(choose);
        assertTrue(choose.isFinishing());
        shadowOf(section).receiveResult(shadowOf(section).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Steps.until(() -> section.findViewById(R.id.iv_play).isEnabled());
        String last = ((TextView) parts.getChildAt(8).findViewById(R.id.tv_time)).getText().toString();
        assertEquals(partStart / 60000 * 60000 + 8 * 200000, format.parse(last).getTime());

        // the first part plays alone
        Steps.click(section.findViewById(R.id.iv_play));
        final Activity single = Steps.open(section, SinglePlaybackActivity_.class);
        Steps.until(() -> single.findViewById(R.id.iv_play_pause).isEnabled());
        final RulerView singleRuler = single.findViewById(R.id.ruler_view);
        Steps.until(() -> Math.abs(format.parse(singleRuler.getCurrentDateTime()).getTime() - partStart) < 60000);
        final long shown = format.parse(singleRuler.getCurrentDateTime()).getTime();
        Steps.settle(2000);
        Steps.later(6);
        assertTrue(format.parse(singleRuler.getCurrentDateTime()).getTime() > shown);
        // the device plays the part at the time the ruler shows
        Steps.until(() -> Steps.playing()
                && Math.abs(Steps.playback().posMs - format.parse(singleRuler.getCurrentDateTime()).getTime()) < 6000);

        // back through section playback to the window, which plays on
        Steps.click(single.findViewById(R.id.button_back));
        Steps.click(section.findViewById(R.id.iv_back));
        final long back = Steps.playback().posMs;
        Steps.until(() -> Steps.playing() && !Steps.playback().paused && Steps.playback().posMs > back + 1000);
        assertEquals(1.0, Steps.playback().speed, 0);
    }

    /** Sets the end date and time of the time choice, as the user picks them. */
    private static void end(Activity choose, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        ((DatePicker) choose.findViewById(R.id.end_date)).init(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), null);
        TimePickerNoSec end = choose.findViewById(R.id.end_time);
        end.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        end.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    /** Taps OK in the time choice; the toast it shows, if any. */
    private static String ok(Activity choose) {
        int toasts = ShadowToast.shownToastCount();
        Steps.click(choose.findViewById(R.id.tv_ok));
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }
}
