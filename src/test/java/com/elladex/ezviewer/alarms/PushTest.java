package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.EventListActFrag_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/**
 * Push (JPush stand-in): the app keeps its registration id, and an opened alarm notification shows the event list, a
 * second one opened while the app runs too.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void openedNotificationBringsTheMainScreenWithTheEventList() throws Exception {
        CustomApplication app = CustomApplication.getInstance();
        idle();
        assertEquals(JPushInterface.getRegistrationID(app), prefs().read("registrationId", null));

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(opened);
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAct_.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FragmentActivity main = open(MainAct_.class, started);
        until("the event list", () -> showsEventList(main));

        // a second one while the main screen runs: the system hands the running screen the intent if its launch mode
        // says so, else it makes a new one
        app.sendBroadcast(opened);
        idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        if (app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            FragmentActivity made = open(MainAct_.class, again);
            until("the event list again", () -> showsEventList(made));
        } else {
            new Instrumentation().callActivityOnNewIntent(main, again);
            until("the event list again", () -> showsEventList(main));
        }
    }

    static boolean showsEventList(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventListActFrag_ && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
