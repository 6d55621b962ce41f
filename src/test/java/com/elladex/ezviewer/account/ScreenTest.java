package com.elladex.ezviewer.account;

import static org.junit.Assert.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/**
 * Base of this area's tests: the stand-ins, a later run of this version (no guide, no first login), and the means to
 * drive the screens as a user would (open, type, tap, wait for the replies of the stand-ins). A screen that finishes
 * is destroyed as Android does, and every screen still open at the end, so none stays on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    static final String PASSWORD = "Secret123";

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    static Intent lastStarted;

    @Rule
    public final StandIns standIns = new StandIns();

    @Before
    public void laterRun() {
        prefs().write("isfirstlogin", false);
        prefs().write("Welcome" + AbSysUtil.getVersionCode(CustomApplication.getInstance()), false);
        for (String key : new String[]{"islogin", "name", "passwordAfterMD5", "LoginAccountList", "errorlongTimes",
                "errorLongTimes", "isEncryption", "passType"}) {
            prefs().delete(key); // the preferences outlive an earlier test of the class
        }
    }

    @After
    public void closeAll() {
        while (!opened.isEmpty()) {
            opened.remove(opened.size() - 1).destroy();
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** The class name of the screen that {@code from} started last. */
    static String started(Activity from) {
        lastStarted = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", lastStarted);
        return lastStarted.getComponent().getClassName();
    }

    /** The screen that {@code from} started last, opened with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        assertEquals(expected.getName(), started(from));
        return open(expected, lastStarted);
    }

    private static ActivityController<?> controller(Activity activity) {
        return opened.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    /** The app goes to the background with this screen on top, and comes back. */
    static void background(Activity activity) {
        controller(activity).pause().stop();
        idle();
        controller(activity).restart().resume();
        idle();
    }

    /** The screen comes to the front again, as when the one over it has closed. */
    static void resume(Activity activity) {
        controller(activity).pause().resume();
        idle();
    }

    /** The answer of {@code from} handed back to the screen that asked for it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Runs what is due on the main thread; a screen that has finished is destroyed, as Android does. */
    static void idle() {
        ShadowLooper.idleMainLooper();
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (opened.get(i).get().isFinishing()) {
                opened.remove(i).destroy();
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** A user's pause (some screens ignore a second tap within half a second). */
    static void pause() {
        sleep(600);
        idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            sleep(20);
        }
    }

    /** Runs the action and returns the text of the toast that follows it. */
    static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    static String tapToast(View view) {
        return toastAfter(() -> tap(view));
    }

    static String tapToast(Activity activity, int id) {
        return tapToast(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Taps a view that the user can see and tap. */
    static void tap(View view) {
        assertTrue("cannot be tapped: " + view, view.isShown() && view.isClickable());
        assertTrue("nothing handles a tap on " + view, view.performClick() || view instanceof CompoundButton);
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Lays the view out at the given size, as on a screen. */
    static <V extends View> V laidOut(V view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    static String string(int id, Object... args) {
        return CustomApplication.getInstance().getString(id, args);
    }

    static SharedXmlUtil prefs() {
        return SharedXmlUtil.getInstance(CustomApplication.getInstance());
    }

    /** Registers an e-mail account on the cloud stand-in with the requests the app sends. */
    static void register(String email, String password) {
        String mail = "\"cf\":\"true\",\"e\":\"" + email + "\",\"m\":\"\",\"t\":\"Vertify\",\"c\":\"";
        post("verification", "{" + mail + "\"}");
        post("checkVerifyCode", "{" + mail + CloudServer.verificationCode(email) + "\"}");
        post("register", "{\"cf\":\"true\",\"t\":\"Register\",\"e\":\"" + email + "\",\"p\":\""
                + AbMd5.MD5(password) + "\"}");
    }

    /** Registers the account and logs in with it through the login screen. */
    static void logIn(String email) {
        register(email, PASSWORD);
        Activity login = open(LoginAct_.class);
        type(login, R.id.acaUserName, email);
        type(login, R.id.acaPassWord, PASSWORD);
        tap(login, R.id.acaLogin);
        waitUntil("login", login::isFinishing);
    }

    private static void post(String field, String json) {
        try {
            URLConnection connection = new URL(HttpUrl.baseUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write((field + "=" + URLEncoder.encode(json, "UTF-8")).getBytes(UTF_8));
            String reply = new String(connection.getInputStream().readAllBytes(), UTF_8);
            assertTrue(field + ": " + reply, reply.contains("\"result\":0"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
