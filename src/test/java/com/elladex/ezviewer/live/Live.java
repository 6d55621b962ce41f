package com.elladex.ezviewer.live;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.MainActFrag_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;
import com.quavelio.jitter.view.PlayContainView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import de.greenrobot.event.EventBus;

/** What the live tests share: a stand-in device added and logged in as the app does, the live screen, waiting. */
final class Live {

    private Live() {
    }

    /** What a new process of the app starts with: no channels in the grid, no screen of the last test on the bus. */
    static void newProcess() {
        RealPlayChannel.getInstance().clearChannelList();
        ReflectionHelpers.setStaticField(FragActBase.class, "mContent", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(EventBusUtil.class, "instance", null);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper (its clock moving with the real one) until the condition holds, at most 20 s. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the cell of this channel plays. */
    static PlayContainView playing(MainAct_ main, ChannelInfoBean channel) throws Exception {
        final PlayContainView cell = cellOf(main, channel);
        until("the cell to play", () -> cell._LoaddingView.getVisibility() != View.VISIBLE
                && channel.getRealPlayUlStreamHandle() != -1);
        return cell;
    }

    /** A stand-in device added by address as AddDeviceAct does, logged in through DeviceListManager; its channels. */
    static List<ChannelInfoBean> addDevice(String ip, String name) throws Exception {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setsDevIP(ip);
        bean.setwDevPort(80);
        bean.setsUserName("admin");
        bean.setsPassword("admin123");
        bean.setN2(name);
        bean.setUid("0");
        bean.setLoginType(0);
        bean.setDeviceId(System.nanoTime() + "");
        bean.setRealPlayStream(3);
        bean.setPlayBackStream(3);
        bean.setMediaProtocol(0);
        bean.setAutoSDK(1);
        LocalDataModel.getInstance().saveDeviceToDB(bean);
        DeviceListManager.getInstance().loginDevice(bean);
        final String id = bean.getDeviceId();
        until("the device to log in", () -> {
            DeviceInfoBean d = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(id);
            return d != null && d.getmLoginStatus() == 1 && !ChannelListManager.getInstance().getChannelInfoByDeviceId(id).isEmpty();
        });
        return ChannelListManager.getInstance().getChannelInfoByDeviceId(id);
    }

    /** Channels played as AddDeviceAct does when the user chooses to play the added device: a new live view. */
    static void play(List<ChannelInfoBean> channels) {
        RealPlayChannel.getInstance().addChannelList(new ArrayList<>(channels));
        EventBusUtil.getInstance().post(new ViewMessage(41001, null));
        EventBusUtil.getInstance().post(new ViewMessage(57405, null));
        idle();
    }

    static MainAct_ openLive() {
        // the shutter sound of a snapshot: a short sound for every sound file the app plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // the phone's microphone: what it hears comes at its own pace (8 kHz, 16-bit: 640 bytes in 40 ms)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(sizeInBytes / 16);
                return sizeInBytes;
            }
        });
        // the phone's storage, where snapshots and recordings go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainAct_ main = Robolectric.buildActivity(MainAct_.class).setup().get();
        idle();
        return main;
    }

    static MainActFrag_ frag(MainAct_ main) {
        return (MainActFrag_) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainActFrag_).findFirst().get();
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** The grid cells now on the screen. */
    static List<PlayContainView> cells(View root) {
        List<PlayContainView> found = new ArrayList<>();
        for (View v : all(root, v -> v instanceof PlayContainView)) {
            found.add((PlayContainView) v);
        }
        return found;
    }

    /** A tap on the view as the user's finger gives it: down and up at its centre, through the window. */
    static void tap(Activity act, View v) {
        touch(act, v, 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        touch(act, v, 0.5f, 0.5f, MotionEvent.ACTION_UP);
    }

    /** One touch event at a point of the view (fractions of its width and height), through the window. */
    static void touch(Activity act, View v, float fx, float fy, int action) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() * fx, at[1] + v.getHeight() * fy, 0);
        act.getWindow().getDecorView().dispatchTouchEvent(e);
        idle();
    }

    /** The shown list row whose text view of this id says text. */
    static View row(Activity act, int id, String text) {
        for (View v : all(act.getWindow().getDecorView(), v -> v.getId() == id)) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                while (!(v.getParent() instanceof ListView)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        return null;
    }

    /** A tap on a list row. */
    static void tapRow(View row) {
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    /** A swipe from right to left across the view, as the finger moves to the next page. */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, v.getWidth() / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
    }

    /** The views under root (itself included) that match. */
    static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /** The cell that shows this channel (empty cells hold a channel without a device). */
    static PlayContainView cellOf(Activity act, ChannelInfoBean channel) {
        for (PlayContainView c : cells(act.getWindow().getDecorView())) {
            ChannelInfoBean shown = c.getPlayView() == null ? null : c.getPlayView().getmChannelInfoBean();
            if (shown != null && channel.getDeviceId().equals(shown.getDeviceId())
                    && channel.getVideoChlDetailInfoBean().getDwChlIndex() == shown.getVideoChlDetailInfoBean().getDwChlIndex()) {
                return c;
            }
        }
        return null;
    }
}
