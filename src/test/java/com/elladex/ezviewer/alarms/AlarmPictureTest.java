/*
 * Follows an alarm picture from the event list to a single picture. Event listing is switched on
 * for a local recorder, the event list is opened, and the test waits for any row whose picture
 * button is visible. Tapping it must start ActAlarmPicList_, whose grid must reach two entries
 * with a bitmap loaded in the first. Tapping that image starts ActAlarmPic_, whose pager holds the
 * same two and whose title shows the event's date.
 */
package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.elladex.base.utils.AbDateUtil;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pictures a recorder took at an alarm: found for its event, downloaded, shown in a grid and one by one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPictureTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void alarmPictureOfARecorderEventIsDownloadedAndShown() throws Exception {
        DeviceInfoBean nvr = addLocal(standIn(true));
        // Switches on events for the local recorder by writing its localDevicesEvent key directly;
        // AlarmPushTest finds this same key set after the switch is tapped.
        prefs().write("localDevicesEvent" + nvr.getDeviceId(), true);
        FragmentActivity main = open(MainAct_.class, null);
        ListView list = EventListTest.openEventList(main);
        // A one-element array, because the lambda cannot assign a local; when several buttons are
        // visible, the last one found in the rows wins.
        final View[] button = new View[1];
        until("a picture button", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View b = list.getChildAt(i).findViewById(R.id.iel_ib_picture);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    button[0] = b;
                }
            }
            return button[0] != null;
        });
        tap(button[0]);

        Activity pictures = next(main, ActAlarmPicList_.class);
        GridView grid = pictures.findViewById(R.id.gvAlarmPic);
        // Polled, because the grid fills and its first image loads some time after the screen
        // opens; a BitmapDrawable in the first image marks the download as done.
        until("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.ifpimager)).getDrawable() instanceof BitmapDrawable);

        tap(grid.getChildAt(0).findViewById(R.id.ifpimager));
        Activity picture = next(pictures, ActAlarmPic_.class);
        ViewPager pager = picture.findViewById(R.id.alarmPicVP);
        assertEquals(2, pager.getAdapter().getCount());
        until("the picture", () -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // The expected title is the alert time from the intent's getEvenListBean extra, formatted
        // as yyyy/MM/dd.
        String alertTime = ((EvenListBean) picture.getIntent()
                .getSerializableExtra("getEvenListBean")).getAlertTime();
        assertEquals(AbDateUtil.getFormatDateString(alertTime, "yyyy/MM/dd"),
                ((TextView) picture.findViewById(R.id.main_title_data)).getText().toString());
    }
}
