package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.AddDeviceAct;
import com.elladex.ezviewer.controller.activity.AddDeviceAct_;
import com.elladex.ezviewer.controller.activity.AddDeviceWayAct_;
import com.elladex.ezviewer.controller.activity.LoginAct_;
import com.elladex.ezviewer.controller.adapter.DeviceListAdapter;
import com.elladex.ezviewer.controller.fragment.DeviceListFrag_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cloudserver.CloudServer;

/**
 * Drives the screens as a user would and idles the main looper while the app's background threads (logins, HTTP)
 * work. As a rule, it gives each test a new event bus, so that no screen of an earlier test gets its events.
 */
final class Driver extends ExternalResource {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static final String PASSWORD = "Secret123";

    @Override
    protected void before() throws Throwable {
        // the old bus's main-thread poster may still count a delivery that the last test's looper dropped
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field util = EventBusUtil.class.getDeclaredField("instance");
        util.setAccessible(true);
        util.set(null, null);
        opened.clear();
        ToastUtil.isAppBackGround = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The screen that {@code from} started last, opened with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Idles the main looper; screens that finished are destroyed, as the system does. */
    static void idle() {
        ShadowLooper.idleMainLooper();
        for (Iterator<ActivityController<?>> it = opened.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                controller.pause().stop().destroy();
            }
        }
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS); // the screens' delayed work keeps pace
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the action and returns the text of the next toast. */
    static String toastAfter(Runnable action) throws Exception {
        final int before = ShadowToast.shownToastCount();
        action.run();
        until("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        assertTrue("nothing handles a tap on " + activity.getResources().getResourceEntryName(id),
                activity.findViewById(id).performClick());
        idle();
    }

    /** A view of the newest dialog on screen that has it. */
    static View inDialog(int id) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no dialog shows " + CustomApplication.getInstance().getResources().getResourceEntryName(id));
    }

    static void tapInDialog(int id) {
        assertTrue(inDialog(id).performClick());
        idle();
    }

    static void typeInDialog(int id, String text) {
        ((TextView) inDialog(id)).setText(text);
    }

    static String string(int id, Object... args) {
        return CustomApplication.getInstance().getString(id, args);
    }

    /** Adds a device by address as a user does: add button, "manual", the form, Save. */
    static void addByHand(String ip, String password, String name) throws Exception {
        addByHand(ip, password, name, -1);
    }

    /** The same with a live protocol chosen: its row in the protocol list (1 = protocol 0, 2 = protocol 1). */
    static void addByHand(String ip, String password, String name, int protocolRow) throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_add_by_manual);
        final Activity add = next(ways, AddDeviceAct_.class);
        type(add, R.id.etIpAddress, ip);
        type(add, R.id.aaePort, "80");
        type(add, R.id.aaeUserName, "admin");
        type(add, R.id.aaePsaaName, password);
        type(add, R.id.aaeName, name);
        if (protocolRow >= 0) {
            tap(add, R.id.relativeLayout_liveViewProtocol);
            ListView protocols = (ListView) inDialog(R.id.itemList);
            protocols.getAdapter().getView(protocolRow, null, protocols).findViewById(R.id.country_choice).performClick();
        }
        tap(add, R.id.aaeSave);
        until("the add screen to close", add::isFinishing);
    }

    /** Registers an e-mail account on the cloud stand-in with the requests the app sends. */
    static void register(String email) throws Exception {
        post("verification", "{\"cf\":\"true\",\"e\":\"" + email + "\",\"m\":\"\",\"t\":\"Vertify\",\"c\":\"\"}");
        post("checkVerifyCode", "{\"cf\":\"false\",\"e\":\"" + email + "\",\"m\":\"\",\"t\":\"Vertify\",\"c\":\""
                + CloudServer.verificationCode(email) + "\"}");
        post("register", "{\"cf\":\"true\",\"t\":\"Register\",\"e\":\"" + email + "\",\"p\":\"" + AbMd5.MD5(PASSWORD) + "\"}");
    }

    /** Logs in on the login screen as a user does. */
    static void logIn(String email) throws Exception {
        final Activity login = open(LoginAct_.class, null);
        type(login, R.id.acaUserName, email);
        type(login, R.id.acaPassWord, PASSWORD);
        tap(login, R.id.acaLogin);
        until("login", login::isFinishing);
    }

    static void registerAndLogIn(String email) throws Exception {
        register(email);
        logIn(email);
    }

    /** Binds a device to the logged-in account by its activation code, the way a scanned code opens the add screen. */
    static void bind(String code, String name) throws Exception {
        AddDeviceAct.setLocalDeviceAddWay(0);
        final Activity add = open(AddDeviceAct_.class, new Intent().putExtra("qrcodeInfo", "EZ?" + code));
        type(add, R.id.aaeName, name);
        tap(add, R.id.aaeSave);
        until("the bind", add::isFinishing);
    }

    /** A GET of the cloud stand-in as the given account (the app's Authorization form). */
    static String cloud(String path, String email) throws Exception {
        String auth = Base64.getEncoder().encodeToString((email + ":" + AbMd5.MD5(PASSWORD)).getBytes(StandardCharsets.UTF_8));
        URL url = new URL(HttpUrl.baseUrl.substring(0, HttpUrl.baseUrl.indexOf("/v2/")) + path + "?Authorization=" + auth);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The slide menu's "Device management"; returns the device list. */
    static ListView showDeviceList(final FragmentActivity main) throws Exception {
        tap(main, R.id.menu_devicd_management);
        until("the device list", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DeviceListFrag_ && f.getView() != null));
        return main.findViewById(R.id.aelEquipmentList);
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 20, 400, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    static List<DeviceInfoBean> rows(ListView list) {
        return ((DeviceListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
    }

    /** Taps a row of the device list (the first is 1) and one of the options it offers. */
    static void chooseOption(ListView list, int row, int option) throws Exception {
        Thread.sleep(500); // the list ignores a second tap within half a second
        list.performItemClick(null, row, 0);
        tapInDialog(option);
    }

    /** Waits until {@code from} starts a screen of this class (from a background thread, say); its intent. */
    static Intent waitStarted(final Activity from, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        until(cls.getSimpleName(), () -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The intent of the last screen of this class that {@code from} started. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent;
        Intent found = null;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                found = intent;
            }
        }
        assertNotNull(cls.getSimpleName() + " not started", found);
        return found;
    }

    /** A request to the cloud stand-in as the app sends it (a form field holding JSON) that must succeed. */
    static String post(String field, String json) throws Exception {
        String reply = request(field, json);
        assertTrue(field + ": " + reply, reply.contains("\"result\":0"));
        return reply;
    }

    /** A request to the cloud stand-in as the app sends it (a form field holding JSON); returns the reply. */
    static String request(String field, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrl.baseUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((field + "=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
