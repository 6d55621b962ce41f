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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the live tests share: a stand-in device added and logged in as the app does, the live screen, waiting. */
final class Live {

    private Live() {
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles the main looper while the app's background threads work, until the condition holds (at most 20 s); the
     * looper's clock moves on with the real one, so delayed work on the main thread runs too.
     */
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

    /** Waits until the focused cell of the live screen plays. */
    static PlayContainView playing(MainAct_ main, ChannelInfoBean channel) throws Exception {
        final PlayContainView cell = cellOf(main.getWindow().getDecorView(), channel);
        until("the cell to play", () -> cell._LoaddingView.getVisibility() != View.VISIBLE
                && channel.getRealPlayUlStreamHandle() != -1);
        return cell;
    }

    /**
     * A stand-in device added by address as AddDeviceAct does (a local device saved to the database), logged in
     * through DeviceListManager; returns its channels once they are known.
     */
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

    /** The grid cells now on the screen. */
    static List<PlayContainView> cells(View root) {
        List<PlayContainView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, List<PlayContainView> found) {
        if (v instanceof PlayContainView) {
            found.add((PlayContainView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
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
        for (View v : views(act.getWindow().getDecorView(), id)) {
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

    /** The views with this id under root (list rows repeat ids). */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The cell that shows this channel (empty cells hold a channel without a device). */
    static PlayContainView cellOf(View root, ChannelInfoBean channel) {
        for (PlayContainView c : cells(root)) {
            ChannelInfoBean shown = c.getPlayView() == null ? null : c.getPlayView().getmChannelInfoBean();
            if (shown != null && channel.getDeviceId().equals(shown.getDeviceId())
                    && channel.getVideoChlDetailInfoBean().getDwChlIndex() == shown.getVideoChlDetailInfoBean().getDwChlIndex()) {
                return c;
            }
        }
        return null;
    }
}
