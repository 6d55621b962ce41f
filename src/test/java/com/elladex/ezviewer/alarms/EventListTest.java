package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.EventListActFrag_;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

import devicesim.Sdk;

/** The alarm event list (side menu "events") of logged-in local devices. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    /** The events shown, newest first. */
    static List<EvenListBean> rows(ListView list) {
        List<EvenListBean> rows = new ArrayList<>();
        // Gives an empty list while no adapter is set yet; counting the wrapped adapter leaves out
        // the header views that the outer adapter adds.
        if (list.getAdapter() != null) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
                rows.add((EvenListBean) adapter.getWrappedAdapter().getItem(i));
            }
        }
        return rows;
    }

    /** Opens the event list from the side menu of the main screen; returns its list once it shows events, laid out. */
    static ListView openEventList(FragmentActivity main) {
        tap(main.findViewById(R.id.menu_event_list));
        final View[] view = new View[1];
        // Keeps the view of the last matching fragment found; the wait ends only once the list has
        // rows and no pending layout, so row() finds laid-out children.
        until("the event list", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof EventListActFrag_ && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            ListView list = view[0] == null ? null : view[0].findViewById(R.id.ael_ptrlv_event_list);
            return list != null && !rows(list).isEmpty() && !list.isLayoutRequested();
        });
        return view[0].findViewById(R.id.ael_ptrlv_event_list);
    }

    /** The laid-out view of the event at this index of the list (the hidden refresh header may be scrolled off). */
    static View row(ListView list, int index) {
        // Example: with one header and first visible position 1 (header scrolled off), index 0
        // maps to child 1+0-1 = 0; with the header shown, first visible 0, it maps to child 1.
        // Gives null when the row is off screen.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static String title(ListView list) {
        return ((TextView) list.getRootView().findViewById(R.id.ael_tv_title)).getText().toString();
    }

    /** A finger on the middle of the row for this long, then lifted. */
    static void touch(ListView list, View row, long holdMs) {
        // Both events share down time t so they form one gesture; the hold runs on the main
        // looper's clock, and the tests treat 150 ms as a tap and 1000 ms as a long press.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click or long-click handling and any dialog settle before the caller reads the
        // title.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void eventsOfTheLoggedInDevicesAreListedNewestFirstAndCanBeReadOrDeleted() throws Exception {
        DeviceInfoBean nvr = addLocal(standIn(true));
        DeviceInfoBean ipc = addLocal(standIn(false));
        // Each device gets the key localDevicesEvent plus its device id set true before the main
        // screen opens, so the setting is in place when the list first loads.
        prefs().write("localDevicesEvent" + nvr.getDeviceId(), true);
        prefs().write("localDevicesEvent" + ipc.getDeviceId(), true);

        ListView list = openEventList(open(MainAct_.class, null));
        Set<String> devices = new HashSet<>();
        // Devices answer on other threads, so this polls until the rows name both devices.
        until("events of both devices, laid out", () -> {
            devices.clear();
            for (EvenListBean row : rows(list)) {
                devices.add(row.getDeviceName());
            }
            // and the top row shows the newest of them: rows of a device that answered late may still be bound
            return devices.size() == 2 && !list.isLayoutRequested() && row(list, 0) != null
                    && ((TextView) row(list, 0).findViewById(R.id.iel_tv_device)).getText().toString()
                    .contains(rows(list).get(0).getDeviceName());
        });
        List<EvenListBean> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Alert times are millisecond strings; each row must be no newer than the one above
            // it, with equal times allowed.
            assertTrue(i == 0 || Long.parseLong(rows.get(i - 1).getAlertTime()) >= Long.parseLong(rows.get(i).getAlertTime()));
        }
        assertEquals(new HashSet<>(List.of(nvr.getN2(), ipc.getN2())), devices);
        // Every listed event starts unread, so the title's count equals the row count.
        int unread = rows.size();
        assertEquals(string(R.string.alarm_push) + "(" + unread + ")", title(list));
        assertFalse("the blank row at the end takes no taps", list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));

        View row = row(list, 0);
        TextView from = row.findViewById(R.id.iel_tv_device);
        assertTrue(from.getText() + " / " + rows, from.getText().toString().contains(rows.get(0).getDeviceName()));
        touch(list, row, 150);
        assertEquals(string(R.string.alarm_push) + "(" + --unread + ")", title(list));

        // The long press opens the delete dialog without changing the count; confirming deletes
        // that unread row, so the count drops by one more.
        touch(list, row(list, 1), 1000);
        assertEquals(string(R.string.alarm_push) + "(" + unread + ")", title(list));
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_sureButton).performClick();
        idle();
        assertEquals(rows.size() - 1, rows(list).size());
        assertEquals(string(R.string.alarm_push) + "(" + --unread + ")", title(list));
    }

    @Test
    public void anEventsPlaybackStartsAtItsAlarmTime() throws Exception {
        DeviceInfoBean nvr = addLocal(standIn(true));
        prefs().write("localDevicesEvent" + nvr.getDeviceId(), true);
        ListView list = openEventList(open(MainAct_.class, null));
        int index = 0; // the camera events that the other test stored can tie with the newest of this recorder
        // Skips leading rows of other devices; if the recorder had no row this runs past the end
        // and throws.
        while (!nvr.getDeviceId().equals(rows(list).get(index).getDeviceId())) {
            index++;
        }
        View playback = row(list, index).findViewById(R.id.iel_ib_playback);
        EvenListBean event = rows(list).get(index);
        assertEquals(View.VISIBLE, playback.getVisibility());
        // Taken before the tap, so the upper bound below covers all the playback time that can
        // have passed.
        long tapped = System.currentTimeMillis();
        tap(playback);
        until("the event's playback", () -> Sdk.playbacks().size() == 1);
        assertEquals(event.getDwChannel(), Sdk.playbacks().get(0).channel);
        // it starts 5 s before the alarm and has played since at most for as long as the test waited
        long from = Long.parseLong(event.getAlertTime()) - 5000;
        // Example: an alert at 1700000600000 gives from = 1700000595000; if 3000 ms pass after the
        // tap, posMs must lie within 1700000595000..1700000598000.
        long at = Sdk.playbacks().get(0).posMs;
        assertTrue(at + " from " + from, at >= from && at <= from + System.currentTimeMillis() - tapped);
    }
}
