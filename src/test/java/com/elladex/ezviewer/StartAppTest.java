/*
 * Drives the first launch through Robolectric activity controllers. At each step the test checks
 * which activity the previous one started, then builds that activity from the same intent. The
 * StandIns rule brings up the cloud server and devices around the test. Between user actions the
 * main looper is idled so posted work, such as dialogs and activity starts, takes effect. Shots
 * are numbered in the order taken, so the PNG files sort by screen.
 */
package com.elladex.ezviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elladex.ezviewer.controller.activity.GuideActivity;
import com.elladex.ezviewer.controller.activity.LoginAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.WelcomeAct;
import com.elladex.ezviewer.controller.fragment.MainActFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the stand-ins (cloud server, devices), then the launcher WelcomeAct through the real
 * CustomApplication_, routed as on a first run: guide pages and privacy consent, then MainAct_ with the live view and
 * the login screen on top. Each screen reached leaves a screenshot in target/screenshots/.
 * The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * JUnit calls StandIns.before() ahead of each test and after() once it ends, even when it
     * fails.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private int shots;

    @Test
    public void firstRunGoesThroughGuideAndConsentToLiveViewWithLoginOnTop() throws Exception {
        // setup() runs the activity through create, start and resume, so WelcomeAct has already
        // recorded the activity it routes to.
        Activity welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        shot(guide, "guide");
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Jumps without animation (false) to the last guide page, whose view is clicked next.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        idle();
        // The privacy consent is expected to be the most recent dialog shown after that click.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        shot(consent.getWindow().getDecorView(), "privacy-consent");
        consent.findViewById(R.id.dc_sureButton).performClick();
        idle();

        // Accepting consent makes the guide screen start MainAct_.
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainAct_.class.getName(), next.getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(MainAct_.class, next).setup().get();
        idle();
        shot(main, "main-live-view");
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainActFrag_));

        // MainAct_ itself starts the login screen, which therefore sits on top of the live view.
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAct_.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginAct_.class, next).setup().get();
        idle();
        shot(login, "login");
    }

    /**
     * Runs the tasks posted to the main looper so far.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    private void shot(View view, String name) throws Exception {
        // A view not yet laid out reports 0, and createBitmap rejects a zero size, so 480 by 800
        // is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // The counter prefixes two digits, e.g. the fourth shot "login" becomes 04-login.png;
        // mkdirs on an existing folder simply returns false.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
