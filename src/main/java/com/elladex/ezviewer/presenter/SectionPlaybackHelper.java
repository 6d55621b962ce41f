/*
 * Captures preview thumbnails from recorded video at requested times, using a singleton bound to
 * one PlayView's player and channel. setUp must run before getsInstance. searchFilesEveryTwoHours
 * fills the record list that seekAndCapture checks. getStartTimestamp sets the lastFrame baseline
 * that the decode filter compares against. Each capture seeks playback, waits for decoder
 * callbacks that pass the filters, then writes a JPEG and notifies the TimeBean's listener, while
 * a 30 s TimeOutTask reports failure if nothing arrives. release restores the original playback
 * speed and clears the singleton.
 */
package com.elladex.ezviewer.presenter;

import android.util.Log;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.TimeBean;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.api.BackgroundExecutor;

public class SectionPlaybackHelper {
    private PlayerWrapper mPlayer;
    private ChannelInfoBean mChannel;
    private static SectionPlaybackHelper sInstance;
    /**
     * Set by exit(); once true, pending timeouts no longer report failure.
     */
    private boolean exit = false;
    private Timer mTimer;
    private static final String TAG = "fantasy";
    /**
     * 7200 seconds, the window size used when splitting record searches.
     */
    private static final int TWO_HOUESE_SECEND = 60 * 60 * 2;
    private ArrayList<RecordBean> records = new ArrayList<>();
    /**
     * Holds the channel's speed saved in init, which release sends back to the player.
     */
    private int playBackSpeed = 9;
    /**
     * Tokens of the pages currently registered. Timeout and decode callbacks for a TimeBean whose
     * token is absent are ignored.
     */
    private Set<Long> mactivities = new HashSet<>();
    /**
     * Start times whose thumbnail has already been captured; seekPlayback reports these as
     * successful without seeking.
     */
    private Set<Long> mSectionCache = new HashSet<>();
    private boolean needSearch = true;

    public Set<Long> getmSectionCache() {
        return mSectionCache;
    }

    public void setNeedSearch(boolean needSearch) {
        this.needSearch = needSearch;
    }

    public void register(long hashcode) {
        mactivities.add(hashcode);
    }

    public void unregister(long hashcode) {
        mactivities.remove(hashcode);
    }

    /**
     * Throws if setUp has not run or release has already cleared the instance.
     */
    public static SectionPlaybackHelper getsInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("helper not setUp yet!");
        }
        return sInstance;
    }

    /**
     * Teardown runs on a background thread: it cancels pending timeouts, restores the saved speed,
     * and stops decode callbacks. The instance is captured first, and sInstance is cleared only if
     * it still points to it, so a setUp that runs meanwhile is not undone.
     */
    public static void release() {
        final SectionPlaybackHelper instance = sInstance;
        if (instance == null) return;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                instance.mTimer.cancel();
                instance.mPlayer.PlayBackControlEx(instance.mChannel, 6, instance.playBackSpeed);
                instance.mPlayer.requestDecodeCallback(false);
                instance.mPlayer.setPlayBackDecodeListsener(null);
                if (sInstance == instance) sInstance = null;
            }
        });
    }

    public static void setUp(PlayView playView) {
        sInstance = new SectionPlaybackHelper(playView);
    }


    private SectionPlaybackHelper(PlayView mPlayView) {
        mPlayer = mPlayView.mPlayer;
        mChannel = mPlayView.getmChannelInfoBean();
        records = mPlayView.getmChannelInfoBean().getRecordBeanList();
        init();
    }

    /**
     * The channel's current speed is saved before setPlayBackSpeed(9) is sent, which lets release
     * restore it. That speed change is applied asynchronously.
     */
    private void init() {
        mTimer = new Timer();
        mChannel.setPauseIsChecked(false);
        playBackSpeed = mChannel.getPlayBackSpeed();
        setPlayBackSpeed(9);
        // 登陆以便于进行录像搜索
        DeviceListManager.getInstance().loginPlayDevicesList(
                PlayBackChannel.getInstance().getAllPlayLogoutDevice(),
                true, false, false);

    }

    /**
     * Fails immediately, marking the bean timed out, if the bean says there is no record or no
     * known record covers its start time. Start times are in milliseconds and records in seconds,
     * so the time is divided by 1000.
     */
    public void seekAndCapture(TimeBean time) {

        if (!time.isHasRecord()) {
            Log.e(TAG, " no record at:" + time.getIndex());
            time.setTimeOut(true);
            time.mResultListener.onFail();
            return;
        }

        if (!hasRecords(time.getmStartTime() / 1000)) {
            Log.e(TAG, " no record at:" + time.getIndex());
            time.setTimeOut(true);
            time.mResultListener.onFail();
            return;
        }
        seekPlayback(time);
    }

    /**
     * The image path depends only on the start time. A cached start time therefore reuses the file
     * already written at that path.
     */
    private void seekPlayback(TimeBean time) {
        String mImageUri = SdcardPath.getSaveFilePath(SdcardPath.IMAGE_CACHE
                + time.getmStartTime() + ".jpg");
        time.setImageUri(mImageUri);

        if (mSectionCache.contains(time.getmStartTime())) {
            time.setLoadSuccess(true);
            time.mResultListener.onSuccess();
            return;
        }

        TimeOutTask timeOutTask = new TimeOutTask(time);
        // The timeout is scheduled before the seek so that a seek whose frames never arrive still
        // ends in onFail after 30000 ms.
        mTimer.schedule(timeOutTask, 30000);
        mPlayer.setPlayBackDecodeListsener(new DecodeSuccessListener(time));
        // Command 4 is the seek, taking the target in seconds. A non-zero result means the seek
        // failed, so the timeout and listener are removed and failure is reported at once.
        long ret = mPlayer.PlayBackControlEx(mChannel, 4, time.getmStartTime() / 1000);
        Log.e(TAG, "seekPlayback ret:" + ret);
        if (ret != 0) {
            timeOutTask.cancel();
            mPlayer.setPlayBackDecodeListsener(null);
            time.mResultListener.onFail();
        } else {
            mPlayer.rendererRenderEx();
        }
    }

    public void render() {
        if (mPlayer != null)
            mPlayer.rendererRenderEx();
    }


    public ChannelInfoBean getChannelInfoBean() {
        return mChannel;
    }

    /**
     * A handle of -1 means no playback stream is open, so nothing is stopped. After stopping, the
     * handle is reset to -1 so a second call does nothing.
     */
    public void stopPlayBack() {
        if (mChannel.getPlayBackUlStreamHandle() != -1) {
            synchronized (SectionPlaybackHelper.class) {
                int mediaProtocol = 0;
                // DVR type 2 always uses protocol 2. Other types use the device's protocol, or 0
                // when the channel has no device.
                if (mChannel.getByDVRType() == 2) {
                    mediaProtocol = 2;
                } else {
                    DeviceInfoBean deviceInfoBean = mChannel.getDeviceInfoBean();
                    if (deviceInfoBean != null) {
                        mediaProtocol = deviceInfoBean.getMediaProtocol();
                    }
                }

                mPlayer.stopPlayBackEx(mChannel.getPlayBackUlStreamHandle(), mediaProtocol);
                mChannel.setPlayBackUlStreamHandle(-1);
                KLog.e(true, "stop complete");
            }
        }
    }

    public PlayerWrapper getPlayer() {
        return mPlayer;
    }

    public void exit() {
        exit = true;
    }


    public static void createSectionPlaybackCacheDir() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 初始化应用所需的文件路径
                String saveDir = SdcardPath.getSaveFilePath(SdcardPath.IMAGE_CACHE);
                File file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdir();
                }
            }
        });
    }


    private long lastFrame = 0;

    /**
     * Enables decode callbacks and records the first decoded timestamp as lastFrame, the baseline
     * the capture filter compares against. The listener removes itself after one frame, then
     * starts the capture for bean if one was given.
     */
    public void getStartTimestamp(final TimeBean bean) {
        mPlayer.requestDecodeCallback(true);
        mPlayer.setPlayBackDecodeListsener(new PlayerWrapper.PlayBackDecodeListsener() {
            @Override
            public void onDecodeSuccess(long startTime) {
                KLog.e(true, "initTime:" + startTime);
                lastFrame = startTime;
                mPlayer.setPlayBackDecodeListsener(null);
                if ( bean != null)
                    seekAndCapture(bean);
            }
        });
    }


    /**
     * Splits [beginTime, endTime) into 7200 s windows. For example, 0 to 18000 queries 0-7200,
     * 7200-14400 and 14400-18000. Results are appended to the existing records rather than
     * replacing them.
     */
    public void searchFilesEveryTwoHours(final long beginTime, final long endTime) {
        long begin = beginTime;
        long end = endTime;

        DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().
                getDeviceInfoBeanByDeviceId(mChannel.deviceId);
        ArrayList<RecordBean> recordBean = new ArrayList<>();
        // A separate PlayerWrapper for the search; this local hides the mPlayer field.
        PlayerWrapper mPlayer = new PlayerWrapper(deviceInfoBean, mChannel);
        ArrayList<RecordBean> newRecordBeans;
        int lRet;
        // Reset to -1 so that an empty range (end <= begin) leaves -1. Otherwise lastError ends as
        // the return value of the last window searched.
        mChannel.setLastError(-1);
        while (end > begin) {
            newRecordBeans = new ArrayList<>();
            if (end - begin >= TWO_HOUESE_SECEND) {
                lRet = mPlayer.getRecordList(deviceInfoBean,
                        mChannel,
                        begin,
                        begin + TWO_HOUESE_SECEND,
                        newRecordBeans
                );
                recordBean.addAll(newRecordBeans);
                begin += TWO_HOUESE_SECEND;
            } else {
                lRet = mPlayer.getRecordList(deviceInfoBean,
                        mChannel,
                        begin,
                        end,
                        newRecordBeans
                );
                recordBean.addAll(newRecordBeans);
                begin = end;
            }
            mChannel.setLastError(lRet);
        }
        records.addAll(recordBean);
        mChannel.setRecordBeanList(records);
    }

    // 检查是否有录像
    private boolean hasRecords(long playbackTime) {
        boolean result = false;
        if (records == null || records.size() == 0) return result;
        for (RecordBean recordBean : records) {

            // The end is exclusive: a record covering 100-200 matches 100 through 199 but not 200.
            if (recordBean.getlBeginTime() <= playbackTime
                    && recordBean.getlEndTime() > playbackTime) {
                result = true;
                break;
            }
        }
        return result;
    }

    class TimeOutTask extends TimerTask {
        private TimeBean bean;

        TimeOutTask(TimeBean bean) {
            this.bean = bean;
        }


        /**
         * Reports failure only if the page is still registered, exit has not been called, and no
         * frame has already succeeded.
         */
        @Override
        public void run() {
            if (bean != null
                    && mactivities.contains(bean.getToken())
                    && !exit
                    && !bean.isLoadSuccess()) {
                Log.e(TAG, "load preview timeout index:" + bean.getIndex());
                bean.setTimeOut(true);
                bean.mResultListener.onFail();
            }
        }
    }

    /**
     * Decides when a decoded frame after a seek is the requested picture, then captures it.
     * Callbacks are serialised on TimeBean.class, so the success check and lastFrame update are
     * not interleaved between listeners.
     */
    class DecodeSuccessListener implements PlayerWrapper.PlayBackDecodeListsener {
        private TimeBean mBean;

        DecodeSuccessListener(TimeBean bean) {
            mBean = bean;
        }

        @Override
        public void onDecodeSuccess(long startTime) {

            synchronized (TimeBean.class) {
                if (mBean.isLoadSuccess())
                    return;

                if (!mactivities.contains(mBean.getToken()) || mBean.isTimeOut()) {
                    // 所属页面已注销或已超时，不再处理
                    return;
                }

                // startTime is compared in the same units as lastFrame, which getStartTimestamp
                // and earlier captures set from decoder timestamps.
                if (Math.abs(startTime - lastFrame) < 900000) {
                    // 时间戳差15分钟以内则判断前后两帧没有变换画面，继续线程
                    return;
                }
                int frameCount = mBean.getFrameCount();
                // Each qualifying frame raises the bean's count. The capture happens on the first
                // qualifying callback after the count has reached 5; starting from 0, that is the
                // sixth.
                if (frameCount < 5) {
                    // 因为要切换画面之前可能连续返回对的画面，所以需要再多返回5次看到画面一样
                    mBean.setFrameCount(++frameCount);
                } else {
                    Log.e(TAG, "满足过滤条件" + mBean.getIndex());
                    mBean.setLoadSuccess(true);
                    // Becomes the baseline for the next capture, so the next seek must move at
                    // least as far from this frame.
                    lastFrame = startTime;
                    mPlayer.setPlayBackDecodeListsener(null);

                    // JPEG quality is 100 when the playback stream is 3, otherwise 80.
                    int quality = 80;
                    if (mChannel.getPlayBackStream() == 3) {
                        quality = 100;
                    }
                    // Added before the capture call, so a later request for the same start time is
                    // answered from the cache.
                    mSectionCache.add(mBean.getmStartTime());

                    mPlayer.CapturePictureEx(
                            mBean.getImageUri(),
                            quality);
                    mBean.mResultListener.onSuccess();
                }
            }
        }
    }

    public void playControlResume() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Serialised on the channel's lock so it does not interleave with other playback
                // commands that take the same lock.
                synchronized (mChannel.getLock()) {
                    mPlayer.PlayBackControlEx(mChannel, 2, 0);
                }
            }
        });
    }

    /**
     * Sends command 6 with the given speed on a background thread, so the change may take effect
     * after this method returns.
     */
    public void setPlayBackSpeed(int speed) {
        final int mSpeed = speed;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mPlayer.PlayBackControlEx(mChannel, 6, mSpeed);
            }
        });
    }
}
