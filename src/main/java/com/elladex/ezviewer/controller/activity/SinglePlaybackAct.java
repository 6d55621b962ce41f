/*
 * Plays back one recorded channel from a device between a start and an end time taken from the
 * launching intent, with a seek bar, an elapsed-time clock, a play/pause button and a layout that
 * changes with orientation. The channel and player come from the SectionPlaybackHelper singleton.
 * The record list stored on that channel decides each move: a time inside a known record is
 * reached with control code 4, and any other time starts a record search or a full stream restart
 * through playBack. Background calls that touch the stream synchronize on the channel's lock.
 * mCurrentTime, in milliseconds, drives the seek bar, the clock text and the channel's nowdate,
 * which is kept in seconds. TimeHandler advances that clock once a second.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.model.db.bean.TimeBean;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.PlaybackView;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.view.PlayBackContainView;
import com.quavelio.jitter.view.PlayLoadingView;
import com.quavelio.jitter.view.PlayLoadingView_;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.single_placyback_act)
@SuppressLint("Registered")
public class SinglePlaybackAct extends FragActBase {

    /**
     * Log tag used by the Log.e call in seek().
     */
    private static final String TAG = "fantasy";
    /**
     * Shared formatter for the left and right clock labels; it shows only hours, minutes and
     * seconds of a millisecond timestamp in the device locale.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Two hours expressed in seconds (7200). It sets the record-search window size and, multiplied
     * by 1000, the default start and end offsets.
     */
    private static final int TWO_HOUESE_SECEND = 2 * 60 * 60;

    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.tv_left_time)
    TextView tvLeftTime;
    @ViewById(R.id.tv_right_time)
    TextView tvRightTime;
    @ViewById(R.id.seek_bar)
    SeekBar seekBar;
    @ViewById(R.id.iv_play_pause)
    ImageView ivPlayPause;
    @ViewById(R.id.titleBar)
    View topBar;
    @ViewById(R.id.botBar)
    View botBar;
    @ViewById(R.id.video_container)
    FrameLayout videoContainer;

    /**
     * What-codes for TimeHandler: UPDATE_TIME advances the clock and HIDE_TOOL_BAR hides the bars
     * after HIDE_TOOL_BAR_DELAY milliseconds in landscape.
     */
    private static final int UPDATE_TIME = 1345;
    private static final int HIDE_TOOL_BAR = 1346;
    private static final int HIDE_TOOL_BAR_DELAY = 5 * 1000;
    private TimeHandler timeHandler;

    /**
     * Clip bounds in epoch milliseconds, read from the intent in iniTheme.
     */
    private long mStartTime, mEndTime;
    /**
     * Current playback position in milliseconds; zero means not yet set, so iniTheme moves it to
     * mStartTime.
     */
    private long mCurrentTime = 0;
    /**
     * Mirrors the play/pause button; it is written only by setPlayButtonState and gates
     * auto-restarts in onResume and in the event handler.
     */
    private boolean isPlaying = true;
    private ChannelInfoBean mChannel;
    private PlaybackView playView;
    private PlayLoadingView loadingView;

    private PlayerWrapper playerWrapper;
    /**
     * Makes the first onResume run initData; every later onResume restarts the stream instead.
     */
    private boolean isFirstTime = true;

    /**
     * Set by both exit paths so onPause skips its extra stream stop when the user is leaving the
     * screen.
     */
    private boolean userExit = false;

    @Click(R.id.img_back)
    void clickBack() {
        // The flag has to be set before finish() so that the onPause which follows sees it.
        userExit = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        userExit = true;
        super.onBackPressed();
    }

    @Click(R.id.iv_play_pause)
    void clickPlayPause() {
        togglePlay();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Wider than tall is treated as landscape. Landscape fills the screen with video and arms
        // the 5 second auto-hide; portrait restores both bars and cancels any pending hide so they
        // stay visible.
        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            initLandScape();
            timeHandler.removeMessages(HIDE_TOOL_BAR);
            timeHandler.sendEmptyMessageDelayed(HIDE_TOOL_BAR, HIDE_TOOL_BAR_DELAY);
        } else {
            initPortrait();
            topBar.setVisibility(View.VISIBLE);
            botBar.setVisibility(View.VISIBLE);
            timeHandler.removeMessages(HIDE_TOOL_BAR);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Anchors the video container between the title bar and bottom bar again and sizes the video
     * to the screen width with a height of 0.8 times that width, for example 1080 by 864 pixels.
     */
    private void initPortrait() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, R.id.titleBar);
        lp.addRule(RelativeLayout.ABOVE, R.id.botBar);

        FrameLayout.LayoutParams playLp = (FrameLayout.LayoutParams) playView.getLayoutParams();
        playLp.width = AbScreenUtil.getScreenWidth(this);
        playLp.height = (int) (0.8 * AbScreenUtil.getScreenWidth(this));

        ivPlayPause.setVisibility(View.GONE);
    }

    private void initLandScape() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // Passing 0 as the anchor removes the BELOW and ABOVE rules that portrait added, so the
        // container can fill its parent.
        lp.addRule(RelativeLayout.ABOVE, 0);
        lp.addRule(RelativeLayout.BELOW, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        FrameLayout.LayoutParams playLp = (FrameLayout.LayoutParams) playView.getLayoutParams();
        playLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onPause() {
        // Stops the clock first so the seek bar does not advance while the activity is hidden.
        timeHandler.removeMessages(UPDATE_TIME);
        playView.onPause();
        // When the app is merely backgrounded, the stream is stopped on a separate thread so the
        // blocking player call stays off the UI thread; onResume restarts it from the channel's
        // nowdate.
        if (!userExit) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopPlayBack(playView);
                }
            }).start();
        }

        // Shows the play icon while paused, whatever the previous state.
        ivPlayPause.setImageResource(R.drawable.play_2);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Relies on iniTheme having created playView, playerWrapper and timeHandler before the
        // first resume.
        super.onResume();
        playView.onResume();
        AbScreenUtil.setScreenKeepOn(this, true);
        if (isFirstTime) {
            initData();
            isFirstTime = false;
        } else {
            // Restarts only when the user had not paused; playback resumes from the channel's
            // nowdate, which the clock and seek handlers keep in seconds.
            if (isPlaying) {
                playView.onPlaybackResumeView();
                safePlayBack(mChannel.getNowdate(), playView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        AbScreenUtil.setScreenKeepOn(this, false);
        // Detaches the decode listeners from the shared player so they no longer call back into
        // this activity after it is gone.
        playerWrapper.setmOnNotifyDecodeVideoDataSuccessListener(null);
        timeHandler.removeMessages(UPDATE_TIME);
        playerWrapper.setPlayBackDecodeListsener(null);
        if (seekTimer != null) {
            seekTimer.cancel();
        }
        // Cancels queued or running playBack tasks, which are the only ones submitted under
        // TASK_ID.
        BackgroundExecutor.cancelAll(TASK_ID, true);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {
        AbScreenUtil.setFullScreen(this);
        // Without intent extras the clip runs from four hours ago to two hours ago: 1000 times
        // 7200 times 2 is 14,400,000 milliseconds before now.
        mStartTime = getIntent().getLongExtra("split_start_time", System.currentTimeMillis() - (1000 * TWO_HOUESE_SECEND * 2));
        mEndTime = getIntent().getLongExtra("split__time", System.currentTimeMillis() - (1000 * TWO_HOUESE_SECEND));
        if (mCurrentTime == 0) {
            mCurrentTime = mStartTime;
        }
        // The channel is shared with the helper singleton, so nowdate, speed, record list and
        // stream handle changed here are seen by every other holder of that object.
        mChannel = SectionPlaybackHelper.getsInstance().getChannelInfoBean();
        tvTitle.setText(mChannel.getVideoChlDetailInfoBean().getSzChlName());
        tvLeftTime.setText(sdf.format(new Date(mStartTime)));
        tvRightTime.setText(sdf.format(new Date(mEndTime)));
        playView = new PlaybackView(this, 0, mChannel);

        int len = AbScreenUtil.getScreenWidth(this);
        // The same layout params go to the video view and to the loading overlay added above it,
        // so the overlay covers the video exactly; the height is 0.8 of the screen width and the
        // view is centered.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(len, (int) (len * 0.8f));
        lp.gravity = Gravity.CENTER;
        playView.setLayoutParams(lp);
        videoContainer.addView(playView, 0);

        loadingView = PlayLoadingView_.build(this);
        loadingView.setFlag(1);
        loadingView.set_PlayView(playView);
        loadingView.setLayoutParams(lp);
        // Index 1 stacks the overlay above the video at index 0.
        videoContainer.addView(loadingView, 1);

        hideLoadingView();

        playerWrapper = SectionPlaybackHelper.getsInstance().getPlayer();
        playView.init(playerWrapper);

        timeHandler = new TimeHandler(this);

        // Covers starting already in landscape; the portrait layout is the default from the layout
        // file.
        if (AbScreenUtil.isLandscape(this)) {
            initLandScape();
        }

        setListener();

        // Logs in to the channel's device in the background before any playback is attempted.
        loginDevice();
    }

    @Override
    public void refreshUI() {

    }

    /**
     * Maps seek bar progress linearly onto the clip. For example, a 3,600,000 ms clip with a seek
     * bar maximum of 10000 and progress 2500 gives mStartTime plus 900,000 ms; only the label and
     * mCurrentTime change, and no seek happens yet.
     */
    private void changeTimeByProgress(int progress) {
        mCurrentTime = (long) (mStartTime + (mEndTime - mStartTime) * (1.0 * progress / seekBar.getMax()));
        tvLeftTime.setText(sdf.format(new Date(mCurrentTime)));
    }

    private void setListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the time; the clock's own setProgress calls must not feed
                // back into mCurrentTime.
                if (fromUser)
                    changeTimeByProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The clock is stopped before the jump so it does not overwrite the dragged
                // position; fastForward or a later restart starts it again.
                timeHandler.removeMessages(UPDATE_TIME);
                mChannel.setNowdate(mCurrentTime / 1000);

                // Converted to seconds, the unit used by nowdate and by the record times.
                dragToPlayBack(mCurrentTime / 1000);
            }
        });
    }

    /**
     * Runs off the UI thread. A time inside a known record is jumped to directly; otherwise the
     * next two hours from that time, for example t to t+7200 seconds, are searched, and on success
     * querySucceed jumps to the channel's nowdate.
     */
    @Background
    void dragToPlayBack(long time) {
        if (hasRecord(time)) {
            fastForward(playView, time);
        } else {
            searchFiles(time, time + TWO_HOUESE_SECEND, playView);
        }
    }

    @UiThread
    void setPlayButtonState(boolean play) {
        // Runs on the UI thread. While playing the button shows the pause icon but stays
        // invisible; when paused it is shown with the play icon.
        isPlaying = play;
        if (play) {
            ivPlayPause.setImageResource(R.drawable.pause_2);
            ivPlayPause.setVisibility(View.INVISIBLE);
        } else {
            ivPlayPause.setVisibility(View.VISIBLE);
            ivPlayPause.setImageResource(R.drawable.play_2);
        }
    }

    @Background
    void playControlPause() {
        // Holding the channel lock keeps control code 1 from interleaving with searchFiles or
        // playBack, which hold the same lock.
        synchronized (mChannel.getLock()) {
            playerWrapper.PlayBackControlEx(mChannel, 1, 0);
        }
    }

    @Background
    void playControlResume() {
        // Same locking as playControlPause, but it sends control code 2.
        synchronized (mChannel.getLock()) {
            playerWrapper.PlayBackControlEx(mChannel, 2, 0);
        }
    }

    @Override
    public void onEventMainThread(ViewMessage message) {
        switch (message.event) {
            // Acts only while playing and only when the event's device is this channel's device,
            // is registered in PlayBackChannel as playing, and the app is in the foreground. Off
            // Wi-Fi, it searches only when CustomApplication.isAskMobileTraffic is true.
            case 41005:
                if (isPlaying) {
                    DeviceInfoBean deviceInfoBean = (DeviceInfoBean) message.data;
                    if (deviceInfoBean != null) {
                        if (mChannel.deviceId.equals(deviceInfoBean.deviceId)) {
                            boolean isIn = PlayBackChannel.getInstance().isDeviceInPlay(deviceInfoBean.getDeviceId());
                            boolean runningForeground = AbSysUtil.isRunningForeground(this);
                            KLog.i(true, KLog.wrapKeyValue("runningForeground", runningForeground));
                            if (isIn && runningForeground) {
                                if (NetworkUtil.getActiveNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
                                    if (CustomApplication.isAskMobileTraffic) {
                                        searchPlayBackChannelFiles();
                                    }
                                } else {
                                    searchPlayBackChannelFiles();
                                }
                            }
                        }
                    }
                }
                break;
            // For this channel's device, login is repeated after one second, posted on the video
            // view so it runs on the UI thread and then enqueues the background login.
            case 41006:
                DeviceInfoBean bean = (DeviceInfoBean) message.data;
                if (bean != null && bean.deviceId.equals(mChannel.deviceId)) {
                    final Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            loginDevice();
                        }
                    };
                    this.playView.postDelayed(run, 1000);
                }
                break;

            // The view comes from the event. If its last record query failed, the search is
            // repeated from its nowdate to the clip end in seconds, or a no-network toast is
            // shown; otherwise the stream is restarted at nowdate.
            case 57412:
                if (isPlaying) {
                    PlayView playView = (PlayView) message.data;
                    long mNowdate = playView.getmChannelInfoBean().getNowdate();
                    if (playView.getmChannelInfoBean().getPlayBackQueryFailed()) {
                        boolean connect = NetworkUtil.isConnect(this);
                        if (!connect) {
                            ToastUtil.shortShow(this, R.string.net_none);
                            break;
                        }
                        searchFiles(mNowdate, mEndTime / 1000, playView);
                    } else {
                        safePlayBack(mNowdate, playView);
                    }
                }
                break;
            case 57474:
                // Undoes any zoom on the video view when the scale is not 1.
                if (this.playView.getPlayBackScale() != 1.0f) {
                    this.playView.resetPlayBackScale();
                }
                break;
            case 57476:
                // A tap toggles play in portrait. In landscape it toggles the bars, and showing
                // them arms a fresh 5 second auto-hide.
                if (!AbScreenUtil.isLandscape(this)) {
                    togglePlay();
                } else {
                    if (topBar.getVisibility() == View.VISIBLE) {
                        hideToolBar();
                    } else {
                        showToolBar();
                        timeHandler.removeMessages(HIDE_TOOL_BAR);
                        timeHandler.sendEmptyMessageDelayed(HIDE_TOOL_BAR, HIDE_TOOL_BAR_DELAY);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The branch reads isPlaying right after the button change is requested. When it reads true,
     * control code 1 is sent and the clock stops. Otherwise, a position still at the clip start,
     * as left by TimeHandler at the end of the clip, starts a new stream; any other position sends
     * control code 2 and restarts the clock.
     */
    private void togglePlay() {
        setPlayButtonState(!isPlaying);
        if (isPlaying) {
            playControlPause();
            timeHandler.removeMessages(UPDATE_TIME);
        } else {
            if (mCurrentTime == mStartTime) {
                playBackByTime(mCurrentTime / 1000, playView);
            } else {
                playControlResume();
                timeHandler.sendEmptyMessage(UPDATE_TIME);
            }
        }
    }

    /**
     * Decoded frames since the last seek; the decode listener increments it and the seek watchdog
     * reads it.
     */
    private int frameCount = 0;
    private Timer seekTimer;

    /**
     * First-start path. It marks the channel as playing at mCurrentTime, shows the loading
     * overlay, then seeks if the loaded records cover that time or searches for records if they do
     * not.
     */
    private void initData() {
        mChannel.setPauseIsChecked(false);
        mChannel.setNowdate(mCurrentTime / 1000);
        setPlayButtonState(true);

        showLoadingView();
        if (hasRecord(mCurrentTime / 1000)) {
            playView.onResume();
            playView.onPlaybackResumeView();
            // Writes the channel's current speed back unchanged before rendering.
            mChannel.setPlayBackSpeed(mChannel.getPlayBackSpeed());
            playerWrapper.rendererRenderEx();
            synchronized (TimeBean.class) {
                seek(mCurrentTime);
            }
        } else {
            searchPlayBackChannelFiles();
        }

        // Each decoded frame counts; once more than 25 have arrived the overlay is hidden, frame
        // callbacks are switched off and the clock is restarted as a single message chain.
        playerWrapper.setPlayBackDecodeListsener(new PlayerWrapper.PlayBackDecodeListsener() {
            @Override
            public void onDecodeSuccess(long timeStamp) {
                frameCount++;
                if (frameCount > 25) {
                    hideLoadingView();
                    playerWrapper.requestDecodeCallback(false);
                    timeHandler.removeMessages(UPDATE_TIME);
                    timeHandler.sendEmptyMessage(UPDATE_TIME);
                }
            }
        });
    }

    /**
     * time is in milliseconds and is sent to the player in seconds. A nonzero result restarts the
     * whole stream at that second.
     */
    @Background
    void seek(long time) {
        mChannel.setNowdate(time / 1000);
        long ret = playerWrapper.PlayBackControlEx(mChannel, 4, time / 1000);
        Log.e(TAG, "seek ret:" + ret);
        if (ret != 0) {
            safePlayBack(time / 1000, playView);
        } else {
            // restart playback if too few frames were decoded within two seconds
            playerWrapper.requestDecodeCallback(true);
            // The counter is reset only after callbacks are enabled, so the watchdog counts only
            // frames from this seek; any earlier watchdog is cancelled so just one is pending.
            frameCount = 0;
            if (seekTimer != null) {
                seekTimer.cancel();
            }
            seekTimer = new Timer();
            seekTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (frameCount < 25) {
                        // Runs on the Timer thread after 2000 ms; the restart uses the same second
                        // value the seek used.
                        safePlayBack(time / 1000, playView);
                    }
                }
            }, 2000);
        }
    }

    @Background
    void loginDevice() {
        // The login API takes a list, so the single device of this channel is wrapped in one.
        List<DeviceInfoBean> devices = new ArrayList<>();
        devices.add(DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mChannel.deviceId));
        DeviceListManager.getInstance().loginPlayDevicesList(devices, false, false, false);
    }

    @Background
    void searchPlayBackChannelFiles() {
        // Moves the channel to the current position before searching from it to the clip end, both
        // in seconds.
        mChannel.setNowdate(mCurrentTime / 1000);
        searchFiles(mCurrentTime / 1000, mEndTime / 1000, playView);
    }

    protected void searchFiles(long beginTime, long endTime, PlayView playView) {
        // Record searches hold the channel lock, so pause, resume and playBack wait until the
        // search ends.
        synchronized (mChannel.getLock()) {
            if (playView != null && playView.mPlayer != null) {
                ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
                if (mPlaybackchannel != null) {
                    // nowdate is captured before searching, so a successful query jumps to the
                    // position held at that moment.
                    long mNowdate = mPlaybackchannel.getNowdate();
                    DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mPlaybackchannel.deviceId);
                    if (deviceInfoBean == null) {
                        KLog.e(true, "deviceInfoBean == null");
                    } else {
                        ArrayList<RecordBean> recordBeans = mPlaybackchannel.getRecordBeanList();
                        boolean proceeded = searchFilesEveryTwoHours(deviceInfoBean, mPlaybackchannel, playView, beginTime, endTime, recordBeans);
                        if (proceeded) {
                            querySucceed(mNowdate, playView);
                        } else {
                            // If stream type 3 finds no new records, the search is retried once
                            // with stream type 1, and that type stays set on the channel; other
                            // stream types fail at once.
                            if (mPlaybackchannel.getPlayBackStream() == 3) {
                                mPlaybackchannel.setPlayBackStream(1);
                                proceeded = searchFilesEveryTwoHours(deviceInfoBean, mPlaybackchannel, playView, beginTime, endTime, recordBeans);
                                if (proceeded) {
                                    querySucceed(mNowdate, playView);
                                } else {
                                    queryFailed();
                                    KLog.e(true, "newRecordBeans is null or empty");
                                }
                            } else {
                                queryFailed();
                                KLog.e(true, "newRecordBeans is null or empty");
                            }
                        }
                    }
                    KLog.i(true, "End");
                }
            }
        }
    }

    @UiThread
    void querySucceed(long mNowdate, PlayView playView) {
        if (playView != null) {
            ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
            if (mPlaybackchannel != null) {
                mPlaybackchannel.setPlayBackQueryFailed(false);
                playControlResume();
            }
        }
        fastForward(playView, mNowdate);
    }

    @UiThread
    void queryFailed() {
        if (playView != null) {
            playControlPause();
            showError(loadingView, playView);
            if (mChannel != null) {
                mChannel.setPlayBackUlStreamHandle(-1);
                mChannel.setPlayBackQueryFailed(true);
            }
        }
    }

    private void showError(PlayLoadingView playLoadingView, PlayView mPlayView) {
        if (playLoadingView != null) {
            if (mPlayView != null) {
                ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
                if (channelInfoBean != null) {
                    String error;
                    int lastError = channelInfoBean.getLastError();
                    // Only last error 105 is turned into a text by ErrorCodeUtils for the device's
                    // media protocol; every other code shows the generic no-video text plus a long
                    // toast.
                    if (lastError == 105) {
                        error = ErrorCodeUtils.getStringByErrorCode(channelInfoBean.getDeviceInfoBean().getMediaProtocol(), CustomApplication.getInstance(), lastError, true);
                    } else {
                        error = getString(R.string.play_back_no_video);
                        ToastUtil.longShow(this, R.string.play_back_no_video_at_that_time);
                    }
                    playLoadingView.setErrorString(error);
                    KLog.i(true, KLog.wrapKeyValue("error", error));
                }
            }
        }
    }

    /**
     * Queries records in windows of at most two hours and appends them to the given list. For
     * example, begin 1000 and end 16000 query 1000–8200, 8200–15400 and 15400–16000. The last
     * error left is that of the final window. The result is true only when the list grew, and
     * false when there is no list or player.
     */
    private boolean searchFilesEveryTwoHours(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean, PlayView playView, long beginTime, long endTime, ArrayList<RecordBean> recordBeans) {
        PlayerWrapper playerWrapper = playView.mPlayer;
        if (recordBeans != null && playerWrapper != null) {
            channelInfoBean.setLastError(-1);
            int oldSize = recordBeans.size();
            for (; endTime > beginTime; beginTime += TWO_HOUESE_SECEND) {
                ArrayList<RecordBean> newRecordBeans = new ArrayList<>();
                int ret;
                if (endTime - beginTime >= TWO_HOUESE_SECEND) {
                    ret = playerWrapper.getRecordList(deviceInfoBean, channelInfoBean, beginTime, beginTime + TWO_HOUESE_SECEND, newRecordBeans);
                    recordBeans.addAll(newRecordBeans);
                } else {
                    ret = playerWrapper.getRecordList(deviceInfoBean, channelInfoBean, beginTime, endTime, newRecordBeans);
                    recordBeans.addAll(newRecordBeans);
                }
                channelInfoBean.setLastError(ret);
            }
            channelInfoBean.setRecordBeanList(recordBeans);
            return (oldSize != recordBeans.size());
        }
        return false;
    }

    /**
     * Clears the pause flag on the channel, then restarts the stream at the given second.
     */
    private void playBackByTime(long nowdate, PlayView playView) {
        setPauseChecked();
        KLog.i(true, "mPause.setChecked(false)");
        safePlayBack(nowdate, playView);
    }

    @UiThread
    void setPauseChecked() {
        if (playView != null) {
            if (playView.getmChannelInfoBean() != null) {
                // The pause flag is left alone once the view reports its playback as deleted.
                if (!playView.isPlayBackDelete()) {
                    playView.getmChannelInfoBean().setPauseIsChecked(false);
                }
            }
        }
    }

    /**
     * 回放流
     *
     * @param nowdate
     * @param PlayView
     */
    void safePlayBack(long nowdate, PlayView PlayView) {
        // Logs in and restarts the stream; both calls only enqueue background work.
        KLog.i(true, KLog.wrapKeyValue("nowdate", nowdate));
        loginDevice();
        playBack(nowdate, PlayView);
    }

    private static final String TASK_ID = "playBack_task";

    @Background(id = TASK_ID)
    void playBack(long nowdate, PlayView playView) {
        // Stops the clock and swaps the stream under the channel lock. The old stream is always
        // stopped first, which resets the handle to -1, so a new stream is normally opened through
        // PlayBackByTimeEx.
        timeHandler.removeMessages(UPDATE_TIME);
        synchronized (mChannel.getLock()) {
            showLoadingView();
            stopPlayBack(playView);
            KLog.e(true, "play back");
            if (nowdate >= 0) {
                ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                if (channelInfoBean != null) {
                    if (playView.mPlayer != null) {
                        synchronized (channelInfoBean.getLock()) {
                            int userId = ChannelListManager.getInstance().getUserId(channelInfoBean);
                            int streamType = channelInfoBean.getPlayBackStream();
                            if (userId != -1) {
                                int channelNo = channelInfoBean.getChannel();
                                KLog.i(true, "getPlayBackTime()");
                                // Three outcomes: null means no records, which fails the query.
                                // All -1 means records lie only before nowdate, which also fails.
                                // A negative third slot means nowdate falls in a gap, so playback
                                // starts at the next record's begin instead.
                                long[] playBackTime = getPlayBackTime(nowdate, channelInfoBean.getRecordBeanList());
                                if (playBackTime != null) {
                                    if (hasNoPlaybackRight(playBackTime)) {
                                        queryFailed();
                                        return;
                                    }
                                    if (playBackTime[2] < 0) {//该时间点没有录像文件
                                        nowdate = playBackTime[0];
                                    }

                                    if (getUlStreamHandle(playView) == -1) {
                                        MutableInteger mutableInteger = new MutableInteger(-1);
                                        // The stream handle comes back through MutableInteger and
                                        // is stored even when the call fails, together with the
                                        // return code as the last error.
                                        int ret = playView.mPlayer.PlayBackByTimeEx(
                                                userId, channelNo, streamType, PlayBackActFrag.START_TIME, PlayBackActFrag.END_TIME, nowdate, mutableInteger);
                                        channelInfoBean.setLastError(ret);
                                        int playBackUlStreamHandle = mutableInteger.getValue();
                                        channelInfoBean.setPlayBackUlStreamHandle(playBackUlStreamHandle);
                                        // On success the stream is positioned with control code 4
                                        // and the speed is restored after a delay; on failure the
                                        // device is logged in again.
                                        if (ret == 0) {
                                            playView.mPlayer.PlayBackControlEx(channelInfoBean, 4, nowdate);
                                            playView.onPlaybackResumeView();
                                            setplayBackSpeedDelay(channelInfoBean.getPlayBackSpeed(), playView);
                                        } else {
                                            loginDevice();
                                        }
                                    } else {
                                        playView.onPlaybackResumeView();
                                        setplayBackSpeedDelay(channelInfoBean.getPlayBackSpeed(), playView);
                                    }
                                } else {
                                    queryFailed();
                                }
                            }
                        }
                    }
                }
                KLog.i(true, "End");
            }
        }
    }

    /**
     * 停止回放
     *
     * @param mPlayView
     */
    void stopPlayBack(PlayView mPlayView) {
        // The SDK type is 2 for DVR type 2, otherwise the device's media protocol, or 0 when the
        // device is unknown. The handle is reset to -1 after every stop, so later calls see that
        // no stream is open.
        if (mPlayView != null && mPlayView.mPlayer != null) {
            ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                int ulStreamHandle = getUlStreamHandle(mPlayView);
                int sdkType = 0;
                if (channelInfoBean.getByDVRType() == 2) {
                    sdkType = 2;
                } else {
                    DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                    if (deviceInfoBean != null) {
                        sdkType = deviceInfoBean.getMediaProtocol();
                    }
                }
                mPlayView.mPlayer.stopPlayBackEx(ulStreamHandle, sdkType);
                channelInfoBean.setPlayBackUlStreamHandle(-1);
                KLog.e(true, "stop playback");
            }
        }
    }

    /**
     * Returns -1, the same value that marks no open stream, when the view or its channel is
     * missing.
     */
    private int getUlStreamHandle(PlayView playView) {
        if (playView != null) {
            ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
            if (mPlaybackchannel != null) {
                return mPlaybackchannel.getPlayBackUlStreamHandle();
            }
        }
        return -1;
    }

    /**
     * nowDate的单位是秒
     *
     * @param lNowDate
     * @param recordBeans
     * @return
     */
    long[] getPlayBackTime(long lNowDate, ArrayList<RecordBean> recordBeans) {
        KLog.i(true);
        // Slots are begin, end and position in seconds; the first match in list order wins when
        // records overlap.
        long[] playBackTime = new long[3];
        if (recordBeans != null) {
            int size = recordBeans.size();
            //nowDate在录像时间段内
            RecordBean recordBean;
            // Begin is inclusive and end exclusive here, so a time equal to a record's begin
            // counts as inside it.
            for (int i = 0; i < size; i++) {
                recordBean = recordBeans.get(i);
                if (lNowDate < recordBean.getlEndTime() && lNowDate >= recordBean.getlBeginTime()) {
                    playBackTime[0] = recordBean.getlBeginTime();
                    playBackTime[1] = recordBean.getlEndTime();
                    playBackTime[2] = lNowDate;//对应的就是Now Date 所以不用-1
                    return playBackTime;
                }
            }

            //获取右侧距离nowdate最近的录像
            long timeNearestRight = Long.MAX_VALUE;
            //获取左侧距离nowdate最近的录像
            long timeNearestLeft = 0;
            RecordBean recordNearestRight = null;
            RecordBean recordNearestLeft = null;
            // Example: with records 100–200 and 300–400, time 250 gives {300, 400, -1}, the
            // nearest record to the right. Time 450 has only a left neighbour and gives {-1, -1,
            // -1}.
            for (RecordBean record : recordBeans) {
                if (lNowDate <= record.getlBeginTime()) {
                    if (timeNearestRight > record.getlBeginTime()) {
                        timeNearestRight = record.getlBeginTime();
                        recordNearestRight = record;
                    }
                }
                if (lNowDate >= record.getlEndTime()) {
                    if (timeNearestLeft < record.getlEndTime()) {
                        timeNearestLeft = record.getlEndTime();
                        recordNearestLeft = record;
                    }
                }
            }
            if (recordNearestRight != null) {
                playBackTime[0] = recordNearestRight.getlBeginTime();
                playBackTime[1] = recordNearestRight.getlEndTime();
                playBackTime[2] = -1;
                KLog.i(true, KLog.wrapKeyValue("playBackTime", playBackTime[0]));
                return playBackTime;
            } else if (recordNearestLeft != null) {
                KLog.i(true, "no reccord in the right");
                playBackTime[0] = -1;
                playBackTime[1] = -1;
                playBackTime[2] = -1;
                return playBackTime;
            }
            KLog.i(true, "return null");
            // Reached only with an empty list; any record is either around, after or before the
            // time.
            return null;
        }
        return null;
    }

    /**
     * 没有录像权限
     *
     * @param playBackTime
     * @return
     */
    private boolean hasNoPlaybackRight(long[] playBackTime) {
        KLog.i(true);
        // True only for the all -1 result, which means every record ends at or before the
        // requested time.
        return playBackTime[0] < 0 && playBackTime[1] < 0 && playBackTime[2] < 0;
    }

    @Background
    void setplayBackSpeedDelay(final int playbackSpeed, PlayView playView) {
        // Marks the state as playing straight away. After 500 ms on the video view's UI thread, it
        // restores the speed, hides the overlay, restarts the clock and, in landscape, arms the
        // bar auto-hide.
        setPlayButtonState(true);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                mChannel.setPlayBackSpeed(playbackSpeed);
                hideLoadingView();

                timeHandler.removeMessages(UPDATE_TIME);
                timeHandler.sendEmptyMessage(UPDATE_TIME);

                if (AbScreenUtil.isLandscape(SinglePlaybackAct.this)) {
                    timeHandler.removeMessages(HIDE_TOOL_BAR);
                    timeHandler.sendEmptyMessageDelayed(HIDE_TOOL_BAR, HIDE_TOOL_BAR_DELAY);
                }
            }
        };

        playView.postDelayed(run, 500);
    }

    @UiThread(delay = 500)
    void hideLoadingView(boolean needSetState, PlayBackContainView playBackContainView) {
        if (needSetState) {
            setPauseChecked();
        }
        hideLoadingView();
    }

    @UiThread
    public void showLoadingView() {
        // The overlay is raised above the video only when it is not already shown, so repeated
        // calls do not restart its spinner.
        if (!loadingView.isShown()) {
            loadingView.bringToFront();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoaddingBtn();
        }
    }

    @UiThread
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingView.hideLoaddingBtn();
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    private void hideToolBar() {
        topBar.setVisibility(View.GONE);
        botBar.setVisibility(View.GONE);
        ivPlayPause.setVisibility(View.GONE);
    }

    private void showToolBar() {
        // Both bars slide in over 200 ms, and the play/pause button is shown along with them.
        Animation slideTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        slideTop.setDuration(200);
        topBar.setVisibility(View.VISIBLE);
        topBar.startAnimation(slideTop);

        Animation slideBot = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideBot.setDuration(200);
        botBar.setVisibility(View.VISIBLE);
        botBar.startAnimation(slideBot);

        ivPlayPause.setVisibility(View.VISIBLE);
    }

    /**
     * Callers pass the time in seconds, the same unit seek() sends with code 4. The control call
     * runs on a background executor. A nonzero result restarts the stream at that time; zero hides
     * the overlay, resumes the view and restarts the clock as a single message chain.
     */
    private void fastForward(PlayView playView, long timeMillis) {
        if (playView != null) {
            final PlayerWrapper mPlayer = playView.mPlayer;
            final ChannelInfoBean channel = playView.getmChannelInfoBean();
            if (channel != null) {
                if (mPlayer != null) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            long ret = mPlayer.PlayBackControlEx(channel,
                                    4, timeMillis);
                            if (ret != 0) {
                                safePlayBack(timeMillis, playView);
                            } else {
                                hideLoadingView();
                                playView.onPlaybackResumeView();
                                timeHandler.removeMessages(UPDATE_TIME);
                                timeHandler.sendEmptyMessage(UPDATE_TIME);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Both bounds are strict, so a time exactly at a record's begin or end counts as not recorded
     * and leads to a search or restart. A match also clears the failed flag on the channel.
     */
    private boolean hasRecord(long time) {
        ArrayList<RecordBean> recordBeans = mChannel.getRecordBeanList();
        for (RecordBean recordBean : recordBeans) {
            if (time > recordBean.getlBeginTime() && time < recordBean.getlEndTime()) {
                mChannel.setPlayBackQueryFailed(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * that arrive after it is collected are ignored.
     */
    private static class TimeHandler extends Handler {

        /**
         * One second, used both as the message delay and as the millisecond step added to
         * mCurrentTime.
         */
        private final static int UPDATE_INTERVAL = 1 * 1000;
        private WeakReference<SinglePlaybackAct> activityRef;

        TimeHandler(SinglePlaybackAct act) {
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            SinglePlaybackAct activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_TIME:
                        // At or past the clip end, the position returns to the start, the stream
                        // is stopped and the button shows play; a later toggle then starts a new
                        // stream because the position equals mStartTime.
                        if (activity.mCurrentTime >= activity.mEndTime) {
                            activity.mCurrentTime = activity.mStartTime;
                            activity.stopPlayBack(activity.playView);
                            activity.setPlayButtonState(false);
                        } else {
                            activity.mCurrentTime += UPDATE_INTERVAL;
                            activity.mChannel.setNowdate(activity.mCurrentTime / 1000);
                            // Progress is a fraction of the clip scaled to 10000; for example,
                            // 900,000 ms into a 3,600,000 ms clip gives 2500.
                            double percentage = (activity.mCurrentTime - activity.mStartTime) * 1.0 / (activity.mEndTime - activity.mStartTime);
                            activity.seekBar.setProgress((int) (10000.0 * percentage));
                            activity.tvLeftTime.setText(sdf.format(new Date(activity.mCurrentTime)));

                            // Each tick schedules the next, so removing UPDATE_TIME stops the
                            // whole chain.
                            activity.timeHandler.sendEmptyMessageDelayed(UPDATE_TIME, UPDATE_INTERVAL);
                        }
                        break;
                    case HIDE_TOOL_BAR:
                        activity.hideToolBar();
                        break;
                }
            }
        }
    }
}
