package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag_;
import com.elladex.ezviewer.tree.Node;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import devicesim.Sdk;

/** What the playback tests do as a user would: add a stand-in device, open screens, pick a channel and a day. */
final class Steps {

    /** The recorder of stubs/devices.properties (device 2, 4 channels). */
    static final String NVR_IP = "127.0.0.3";
    /** The camera of stubs/devices.properties (device 1, "Front door"). */
    static final String IPC_IP = "127.0.0.2";

    private Steps() {
    }

    /**
     * Runs the main looper until the condition holds, at most 15 s; its clock goes on with the real one, so that
     * background work and posted work meet as on a phone.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app run for a while, as until does. */
    static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    static void later(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static FragmentActivity startMain() {
        // the phone's storage, where snapshots and recordings go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the shutter sound plays as a short silence
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        FragmentActivity main = Robolectric.buildActivity(MainAct_.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the login screen that MainAct puts on top is left unopened
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Adds a device by address as AddDeviceAct does: logged in through DeviceListManager, then kept in the local DB. */
    static DeviceInfoBean addDevice(Context context, String ip) throws Exception {
        String name = ip.equals(IPC_IP) ? "Front door" : "Shop recorder";
        final DeviceInfoBean bean = new DeviceInfoBean();
        bean.setsDevIP(ip);
        bean.setwDevPort(80);
        bean.setsPassword("admin123");
        bean.setsUserName("admin");
        bean.setN2(name);
        bean.setUid("0");
        bean.setLoginType(0);
        bean.setDeviceId(System.currentTimeMillis() + "");
        bean.setRealPlayStream(3);
        bean.setPlayBackStream(3);
        bean.setMediaProtocol(0);
        bean.setAutoSDK(1);
        DeviceListManager.getInstance().loginAddDevice(bean);
        until(() -> bean.getmLoginStatus() == 1);
        LocalDataModel.getInstance(context).saveDeviceToDB(bean);
        return bean;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Opens a screen of the side menu (40964 playback, 40966 files). */
    static void menu(int event) {
        EventBusUtil.getInstance().post(new ViewMessage(event, null));
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the activity started, opened. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(type.getName()));
        T act = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    /** In the camera list that the "+" of an empty window opens: taps the named camera, expanding the last device if needed. */
    static Dialog pickCamera(Activity main, String camera) throws Exception {
        final CameraLiveOneListAct_ list = open(main, CameraLiveOneListAct_.class);
        final ListView lv = ((com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView)
                list.findViewById(R.id.alocl_ptrlv_camera_list)).getRefreshableView();
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object item = lv.getAdapter().getItem(i);
                if (item instanceof Node && camera.equals(((Node) item).getName()) && ((Node) item).isLeaf()) {
                    shadowOf(lv).performItemClick(i);
                    ShadowLooper.idleMainLooper();
                    return ShadowDialog.getLatestDialog();
                }
            }
            int device = 1; // the test's device, listed after the demo
            for (int i = 1; i < lv.getAdapter().getCount(); i++) {
                if (lv.getAdapter().getItem(i) instanceof Node && !((Node) lv.getAdapter().getItem(i)).isLeaf()) {
                    device = i;
                }
            }
            shadowOf(lv).performItemClick(device);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no camera " + camera);
    }

    /** Taps a day in the playback calendar, going back a month first when the day is in the month before. */
    static void pickDay(Dialog calendar, Calendar day) {
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.findViewById(R.id.dcc_iv_calendar_left).performClick();
        }
        // a row of week days, then six rows of seven days, Sunday first
        later(1);
        View cal = calendar.findViewById(R.id.cal);
        assertTrue("calendar not laid out", cal.getWidth() > 0);
        draw(cal);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float cellWidth = cal.getWidth() / 7f;
        float cellHeight = cal.getHeight() / 7f;
        tap(cal, cellWidth * (index % 7 + 0.5f), cellHeight * (index / 7 + 1.5f));
    }

    /**
     * Opens playback from the menu and puts camera 1 of the recorder in the first window, for the day and time the
     * calendar offers; returns once the recorder plays it and the window shows it.
     */
    static PlayBackActFrag_ playCamera1(FragmentActivity main) throws Exception {
        return play(main, "Camera 1");
    }

    /** Opens playback from the menu and puts the named camera in the first window, as playCamera1 does. */
    static PlayBackActFrag_ play(FragmentActivity main, String camera) throws Exception {
        menu(40964);
        final PlayBackActFrag_ frag = fragment(main, PlayBackActFrag_.class);
        main.findViewById(R.id.playview_addvideo).performClick();
        pickCamera(main, camera).findViewById(R.id.dcc_tv_btn).performClick();
        until(() -> playing() && frag.getView().findViewById(R.id.loaddingview).getVisibility() == View.GONE);
        return frag;
    }

    /** Clicks a view that the user can click: shown and enabled. */
    static void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Draws a view as the screen would, for what a user sees of it. */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags a view horizontally by dx pixels from its middle. */
    static void drag(View view, float dx) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The one playback stream the stand-in devices serve. */
    static Sdk.Playback playback() {
        assertTrue("playbacks: " + Sdk.playbacks().size(), Sdk.playbacks().size() == 1);
        return Sdk.playbacks().get(0);
    }

    static boolean playing() {
        return Sdk.playbacks().size() == 1;
    }

    /** Midnight of today plus the given days (negative: before). */
    static long day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }
}
