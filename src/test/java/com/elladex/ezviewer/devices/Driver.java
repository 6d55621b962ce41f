package com.elladex.ezviewer.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.*;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.controller.adapter.DeviceListAdapter;
import com.elladex.ezviewer.controller.fragment.DeviceListFrag_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import de.greenrobot.event.EventBus;

import org.junit.rules.*;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cloudserver.CloudServer;

/**
 * The stand-ins, and the user's hands: opens screens, types, taps, idles the main looper while the app's threads work.
 * Each test starts as a fresh process would: a new event bus, a new database, no earlier device in the login list.
 */
final class Driver implements TestRule {

    static final String PASSWORD = "Secret123";
    static final String OWNER = "owner@example.com";
    static final String FRIEND = "friend@example.com";
    static final String IPC_CODE = "AB12CD34EF56GH78JK90LM1N2";
    static final String NVR_CODE = "PQ34RS56TU78VW90XY12ZA3B4";

    static final StandIns standIns = new StandIns();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    public Statement apply(Statement base, Description description) {
        return RuleChain.outerRule(standIns).around(new ExternalResource() {
            @Override
            protected void before() throws Exception {
                // the old bus's main-thread poster may count a delivery that the last test's looper dropped
                reset(EventBus.class, "defaultInstance");
                reset(EventBusUtil.class, "instance");
                reset(LocalDataModel.class, "localDataController");
                // the application put its demo device in the database it opened first, maybe an earlier test's
                CustomApplication.getInstance().saveDemoDeviceToDB();
                if (DeviceListManager.mListDeviceInfoBean != null) {
                    DeviceListManager.mListDeviceInfoBean.clear();
                }
                RealPlayChannel.getInstance().clearChannelList(); // no channel left in the live view
                reset(SharedXmlUtil.class, "instance"); // this test's settings, not the first test's
                opened.clear();
                ToastUtil.isAppBackGround = false;
                ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
            }
        }).apply(base, description);
    }

    private static void reset(Class<?> cls, String singleton) throws Exception {
        Field field = cls.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Waits until {@code from} starts a screen of this class, and opens it with that intent. */
    static <T extends Activity> T started(final Activity from, final Class<T> cls) throws Exception {
        final Intent[] found = new Intent[1];
        until(cls.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent().getClassName().equals(cls.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return open(cls, found[0]);
    }

    /** Turns the phone: the screen is built anew from its saved state, as the system does, and the new one returned. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T turned(T activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                RuntimeEnvironment.setQualifiers("+land");
                controller.configurationChange();
                idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not open: " + activity);
    }

    /** Idles the main looper; screens that finished are destroyed, as the system does. */
    static void idle() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            if (controller.get().isFinishing()) {
                opened.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS); // the screens' delayed work keeps pace
        }
        fail("timed out waiting for " + what);
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action and returns the text of the next toast. */
    static String toastAfter(Action action) throws Exception {
        final int before = ShadowToast.shownToastCount();
        action.run();
        until("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, int id) {
        assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).performClick());
        idle();
    }

    /** A view of the newest dialog on screen that has it, or null. */
    static View dialogView(int id) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static View inDialog(int id) {
        View view = dialogView(id);
        assertTrue("no dialog with it", view != null);
        return view;
    }

    static void tapInDialog(int id) {
        assertTrue(inDialog(id).performClick());
        idle();
    }

    static String string(int id, Object... args) {
        return CustomApplication.getInstance().getString(id, args);
    }

    /** Adds a device by address: add button, "manual", the form, Save. */
    static void addByHand(String ip, String password, String name) throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_add_by_manual);
        final Activity add = started(ways, AddDeviceAct_.class);
        type(add, R.id.etIpAddress, ip);
        type(add, R.id.aaePort, "80");
        type(add, R.id.aaeUserName, "admin");
        type(add, R.id.aaePsaaName, password);
        type(add, R.id.aaeName, name);
        tap(add, R.id.aaeSave);
        until("the add screen to close", add::isFinishing);
    }

    /** LAN search: waits for both stand-in devices, chooses all, taps "add"; the search screen. */
    static Activity searchAndChooseAll() throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_auto_search);
        Activity search = started(ways, SearchDeviceListAct_.class);
        final ListView list = search.findViewById(R.id.devList);
        until("two devices found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        tap(search, R.id.devselectAll);
        tap(search, R.id.batchAdd);
        return search;
    }

    /** LAN search: both stand-in devices chosen, logged in with their password and added. */
    static void addAllFoundOnTheLan() throws Exception {
        final Activity login = started(searchAndChooseAll(), DeviceLoginAct_.class);
        type(login, R.id.PassWord, "admin123");
        tap(login, R.id.Login);
        until("the devices added", login::isFinishing);
    }

    /** Registers an e-mail account with the requests the app sends (code from the server's console). */
    static void register(String email) throws Exception {
        String user = "{\"e\":\"" + email + "\",\"m\":\"\",";
        request("verification", user + "\"cf\":\"true\",\"t\":\"Vertify\",\"c\":\"\"}");
        request("checkVerifyCode", user + "\"cf\":\"false\",\"t\":\"Vertify\",\"c\":\"" + CloudServer.verificationCode(email) + "\"}");
        assertTrue(request("register", user + "\"cf\":\"true\",\"t\":\"Register\",\"p\":\"" + AbMd5.MD5(PASSWORD) + "\"}")
                .contains("\"result\":0"));
    }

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

    /** Binds a device to the logged-in account by its activation code, as a scanned code opens the add screen. */
    static void bind(String code, String name) throws Exception {
        AddDeviceAct.setLocalDeviceAddWay(0);
        final Activity add = open(AddDeviceAct_.class, new Intent().putExtra("qrcodeInfo", "EZ?" + code));
        type(add, R.id.aaeName, name);
        tap(add, R.id.aaeSave);
        until("the bind", add::isFinishing);
    }

    /** A GET of the cloud stand-in as the given account. */
    static String cloud(String path, String email) throws Exception {
        String auth = Base64.getEncoder().encodeToString((email + ":" + AbMd5.MD5(PASSWORD)).getBytes(StandardCharsets.UTF_8));
        URL url = new URL(HttpUrl.baseUrl.substring(0, HttpUrl.baseUrl.indexOf("/v2/")) + path + "?Authorization=" + auth);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A request to the cloud stand-in as the app sends it, a form field holding JSON; the reply. */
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

    /** The slide menu's "Device management"; the device list. */
    static ListView showDeviceList(final FragmentActivity main) throws Exception {
        tap(main, R.id.menu_devicd_management);
        until("the device list", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DeviceListFrag_ && f.getView() != null));
        return main.findViewById(R.id.aelEquipmentList);
    }

    static List<DeviceInfoBean> rows(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter == null ? new ArrayList<DeviceInfoBean>() : ((DeviceListAdapter) adapter.getWrappedAdapter()).getData();
    }

    /** The device list row (the first is 1) of the device with this name. */
    static int row(ListView list, String name) {
        for (int i = 0; i < rows(list).size(); i++) {
            if (name.equals(rows(list).get(i).getN2())) {
                return i + 1;
            }
        }
        throw new AssertionError(name);
    }

    static DeviceInfoBean loggedIn(ListView list, int row) {
        return DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(rows(list).get(row - 1).getDeviceId());
    }

    /** Taps a row of the device list and one of the options it offers. */
    static void chooseOption(ListView list, int row, int option) throws Exception {
        Thread.sleep(500); // the list ignores a second tap within half a second
        list.performItemClick(null, row, 0);
        tapInDialog(option);
    }

    /** Add device, "scan a QR code", the camera shows a code with this text. */
    static void scanToAdd(String text) throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_add_from_qrcode);
        QRCodeScanAct_ scan = started(ways, QRCodeScanAct_.class);
        scan.onPreviewFrame(frameShowing(text), null);
        until("the scan to finish", scan::isFinishing);
    }

    /** A camera preview frame (NV21) showing a QR code with this text. */
    static byte[] frameShowing(String text) throws Exception {
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        return frame;
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 20, 400, 700, 700};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
