/*
 * Seeds the traffic table through DataDao with two samples, one dated in the previous month and
 * one today, then opens the statistics screen and reads its six totals from their TextViews. It
 * then deletes all usage through the confirmation dialog and reads the totals again. The Drive
 * rule opens the screen and does the tapping and idling.
 */
package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.app.Activity;
import android.widget.TextView;

import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.TrafficStatisticsAct_;
import com.elladex.ezviewer.model.db.bean.Data;
import com.elladex.ezviewer.model.db.dao.DataDao;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Data usage (settings, TrafficStatisticsAct): the app's samples summed by day, month and in all, and cleared. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    @Rule
    public final Drive drive = new Drive();

    /**
     * Reads a view's text as a String; the cast throws ClassCastException if the id is not a
     * TextView.
     */
    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void usageIsSummedByDayMonthAndInAllAndCleared() {
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        // Calendar.add moves the day back if the earlier month is shorter, so this sample always
        // falls in the previous calendar month and counts only toward the all-time totals.
        lastMonth.add(Calendar.MONTH, -1);
        DataDao samples = new DataDao(CustomApplication.getInstance());
        // a sample keeps the app's byte counter (here the phone's "unsupported" -1 + -1) and what it grew by
        samples.imInsert(new Data(6, -2, 0, 2 * 1024 * 1024, day(lastMonth), month(lastMonth)));
        samples.imInsert(new Data(3, -2, 1536, 0, day(now), month(now)));

        Activity usage = open(TrafficStatisticsAct_.class, null);
        // Today's sample grew Wi-Fi by 1536 bytes, which is 1536 / 1024 = 1.50KB, and it counts in
        // all three Wi-Fi totals.
        assertEquals("1.50KB", shown(usage, R.id.wifiTodayData));
        assertEquals("1.50KB", shown(usage, R.id.wifiMonthData));
        assertEquals("1.50KB", shown(usage, R.id.wifiDataTotal));
        // Last month's 2 * 1024 * 1024 bytes of mobile data fall outside today and this month, so
        // only the mobile total shows them, as 2.00MB.
        assertEquals("0.00B", shown(usage, R.id.mobileTodayData));
        assertEquals("0.00B", shown(usage, R.id.mobileMonthData));
        assertEquals("2.00MB", shown(usage, R.id.mobileDataTotal));

        tap(usage.findViewById(R.id.trafficDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Idling lets the deletion reach the screen before its totals are read.
        idle();
        assertEquals("0.00B", shown(usage, R.id.wifiDataTotal));
        assertEquals("0.00B", shown(usage, R.id.mobileDataTotal));
    }

    static long day(Calendar c) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
    }

    static long month(Calendar c) {
        return Long.parseLong(new SimpleDateFormat("yyyyMM").format(c.getTime()));
    }
}
