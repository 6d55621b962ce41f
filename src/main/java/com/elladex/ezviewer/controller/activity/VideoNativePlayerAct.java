/*
 * Plays a local video file whose path arrives as the launching Intent's data, driving a PlayView's
 * PlayerWrapper to open, play, pause, seek and close it. Decoded PCM audio comes back through the
 * wrapper's notify listener and is queued to a Handler that writes it to a lazily built
 * AudioTrack. currentState drives the play and pause UI, while stateCopy and progress survive
 * recreation through the saved Bundle; initNativeplayer reads them to either start playing or show
 * a paused frame, and to seek. VideoHandler polls the play time each second to move the seek bar,
 * update labels and detect the end, and hides the controllers after five seconds in landscape. The
 * calls must run in order: onCreate restores state, main() opens the file, onResume and onPause
 * take and release the wake lock, and onDestroy pauses before closing.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.presenter.FileManagementPresenter;
import com.elladex.ezviewer.utils.ShareUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 播放本地数据
 */
@SuppressLint("NewApi")
@EActivity(R.layout.act_play)
public class VideoNativePlayerAct extends FragActBase implements SeekBar.OnSeekBarChangeListener {

    /**
     * Passed as the first argument to the KLog calls in this class.
     */
    private static final boolean debug = true;
    /**
     * 总的播放时间 单位为秒
     */
    private int totalTime;
    /**
     * Milliseconds before ACTION_HIDE_CONTROLLER fires, scheduled in notifyHideControllers.
     */
    private static final int CONTROLLERS_HIDE_DURATION = 5000;
    /**
     * VideoHandler message that reads the play time and refreshes the seek bar and the elapsed
     * label.
     */
    private static final int ACTION_UPDATE_PASS_TIME = 1;
    /**
     * 隐藏控制栏
     */
    private static final int ACTION_HIDE_CONTROLLER = 2;
    /**
     * Milliseconds between polls while playing, and also the wait after a seek-bar release before
     * polling resumes.
     */
    private static final int UPDATE_SEEKBAR_DELAY = 1000;
    @ViewById(R.id.tvStartTime)
    TextView mTvStartTime;
    @ViewById(R.id.tvEndTime)
    TextView mTvEndTime;
    @ViewById
    RelativeLayout relSurfaceView;
    @ViewById(R.id.playBack)
    LinearLayout m_playBack;
    @ViewById
    ImageView playPause;
    @ViewById(R.id.videoPlaySeekBar)
    SeekBar mPlaySeekBar;
    @ViewById(R.id.playNarmalBig)
    ImageView mBigPlay;
    @ViewById(R.id.rlVideoPlayerTop)
    LinearLayout mRlTopLayer;
    @ViewById(R.id.rlVideoPlayerBottom)
    RelativeLayout mRlbottomLayer;
    @ViewById(R.id.playTime)
    TextView tvTime;
    @ViewById(R.id.main_title)
    TextView tv_title;
    @ViewById(R.id.main_title_time)
    TextView tv_title_time;
    private String videoPath;
    private AlphaAnimation fadeInAnim;
    private AlphaAnimation fadeOutAnim;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private int screenWidth;
    private int screenHeight;
    private AlertDialog alertDialog;
    private static final int STATE_INIT = 0;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_STOP = 4;
    private static final int STATE_PAUSE = 3;

    /**
     * Starts as PLAYING, so stateCopy copies it and a fresh launch goes into filePlay() rather
     * than showThumb().
     */
    private int currentState = STATE_PLAYING;

    /***
     * 停止播放时用于初始播放界面设置
     */
    private int stateCopy = currentState;

    /**
     * Seek-bar percentage (0 to 100) restored from the Bundle; a value above 0 makes
     * initNativeplayer call delaySeek.
     */
    private int progress = 0;
    /**
     * While true, polling leaves the seek bar and the time label alone, so a drag is not
     * overwritten; it is cleared one second after release.
     */
    private boolean isUserSeekingBar = false;
    /**
     * Created during construction, so it binds to the looper of the thread that builds the
     * activity.
     */
    private VideoHandler mVideoHandler = new VideoHandler();
    private WindowManager mWindowManager;
    private OrientationEventListener orientationEventListener;
    private int lastOrientation = 0;
    private PlayerWrapper playerWrapper;
    private boolean fileOpenSucceed = false;
    private PlayView playView;
    private FileBean managerBean;

    /**
     * Checked both in the decode callback and in the handler, so chunks already queued before a
     * pause or close are dropped as well.
     */
    private boolean isPlayingAudio = true;

    /**
     * Rewinds to the start after playback reaches the end: pauses, seeks to 0, resets the bar and
     * the label, then showThumb plays briefly and pauses again so the first frame is drawn. It
     * runs 200 ms later on the UI thread, after the current VideoHandler message has finished.
     */
    @UiThread(delay = 200)
    public void filePlayComplete() {
        KLog.d(debug);
        filePause();
        filePlayToProgress(0);
        mPlaySeekBar.setProgress(0);
        showThumb();
        mTvStartTime.setText("00:00:00");
    }

    /**
     * Returns false and shows a toast when the wrapper cannot open the path. With no PlayView it
     * returns true but installs no listener, so no audio chunks arrive. Only the audio callback
     * does anything; the other callbacks are empty.
     */
    private boolean fileOpen(String file) {
        boolean succeed = true;
        fileOpenSucceed = playerWrapper.fileOpen(file);
        KLog.dKV(debug, "fileOpenSucceed", fileOpenSucceed);
        if (!fileOpenSucceed) {
            ToastUtil.longShow(mContext, getString(R.string.unknown_error));
            succeed = false;
        } else {
            if (playView == null) {
                KLog.e(debug, "player is null");
                return succeed;
            }
            playView.mPlayer.setNotifyListener(new PlayerWrapper.OnNotifyListener() {
                @Override
                public void onNotify(DeviceInfoBean deviceInfoBean) {
                }

                @Override
                public void nativeNotifyVideoChlDetailInfo(String devSn, int currentIndex, int pageTotalCount, VideoChlDetailInfoBean videochlDetailBean) {

                }

                @Override
                public void nativeNotifyExceptionCallBack(int dwType, int loginId, int chn) {

                }

                @Override
                public void nativeNotifyDecodeAudioData(byte[] pDecAudioData, int waveFormat, int PCMlen, int type) {
                    if (!isPlayingAudio) {
                        return;
                    } else {
                        // Hands the chunk to the handler with what=PLAY_AUDIO (0) and the valid
                        // length in arg1; the array reference itself is passed, not a copy.
                        Message message = new Message();
                        message.obj = pDecAudioData;
                        message.arg1 = PCMlen;
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                }
            });
        }
        return succeed;
    }

    private static final int PLAY_AUDIO = 0;
    private AudioTrack mAudioPlayer;

    /**
     * Plays only PLAY_AUDIO messages, and checks isPlayingAudio again because a message may have
     * been queued just before a pause.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PLAY_AUDIO && isPlayingAudio) {
                byte[] pDecAudioData = (byte[]) msg.obj;
                int PCMlen = msg.arg1;
                playAudio(pDecAudioData, PCMlen);
            }
        }
    };

    /**
     * The first chunk builds the AudioTrack: music stream, 7500 Hz sample rate, mono, 16-bit PCM,
     * streaming mode, with the buffer size set to that first chunk's length. Later chunks reuse
     * it. Each call writes the chunk and then calls play(). An exception, such as a rejected
     * buffer size, is printed and the chunk is lost.
     */
    public void playAudio(byte[] pDecAudioData, int PCMlen) {
        try {
            if (mAudioPlayer == null) {
                mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 7500, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, PCMlen, AudioTrack.MODE_STREAM);
            }
            mAudioPlayer.write(pDecAudioData, 0, PCMlen);
            mAudioPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the audio path before closing the file: new chunks are refused, queued ones are
     * removed, and the track is released so a later playAudio would build a fresh one.
     */
    private void fileClose() {
        isPlayingAudio = false;
        handler.removeMessages(0);
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        playerWrapper.fileClose();
    }

    private void filePlay() {
        filePlay(true);
    }

    /**
     * Always asks the wrapper to play; isplay only picks the state. With true the state becomes
     * PLAYING, polling starts and the big button hides. With false the player runs while the state
     * reads PAUSE; showThumb and the orientation listener rely on this to draw a frame before a
     * delayed pause. A failed call sets STATE_STOP.
     */
    private void filePlay(boolean isplay) {
        boolean succeed = playerWrapper.filePlay(true);
        if (succeed) {
            KLog.d(debug, "succeed");
            //成功播放，更换播放状态
            if (isplay) {
                isPlayingAudio = true;
                currentState = STATE_PLAYING;
                mVideoHandler.sendEmptyMessage(ACTION_UPDATE_PASS_TIME);
                mBigPlay.setVisibility(View.INVISIBLE);
            } else
                currentState = STATE_PAUSE;
        } else {
            KLog.d(debug, "failed");
            //播放失败，更换停止状态
            currentState = STATE_STOP;
        }
    }

    private void filePause() {
        // Set before the call, so the state reads PAUSE even when the wrapper fails to pause.
        currentState = STATE_PAUSE;
        boolean succeed = playerWrapper.filePlay(false);
        if (succeed) {
            KLog.d(debug, "succeed");
            //成功暂停，更换暂停状态
            isPlayingAudio = false;
            // Removes queued audio chunks and stops polling, so neither keeps running while
            // paused.
            handler.removeMessages(0);
            mVideoHandler.removeMessages(ACTION_UPDATE_PASS_TIME);
            mBigPlay.setImageResource(R.drawable.play_2);
            mBigPlay.setVisibility(View.VISIBLE);
            playPause.setBackgroundResource(R.drawable.video_play_selector);
        } else {
            KLog.d(debug, "failed");
        }
    }

    /**
     * @return 是否获取到时间
     */
    private boolean fileGetTotalTime() {
        // Total length in seconds; any value of -1 or below counts as failure, while 0 counts as
        // success.
        boolean succeed = false;
        totalTime = playerWrapper.fileGetTotalTime();
        KLog.dKV(debug, "totalTime", totalTime);
        succeed = totalTime > -1;
        return succeed;
    }

    int nowTime = 0;

    /**
     * @return 时间获取状态
     */
    private boolean fileGetTime() {
        boolean succeed = false;
        // Current position in seconds, shared with the polling and the seek code through the
        // nowTime field.
        nowTime = playerWrapper.fileGetPlayTime();
        KLog.dKV(debug, "nowTime", nowTime);
        succeed = nowTime > -1;
        return succeed;
    }

    /**
     * 播放到进度条
     *
     * @param progress
     */
    private void filePlayToProgress(int progress) {
        KLog.dKV(debug, "progress", progress);
        boolean succeed = fileGetTotalTime();
        if (succeed) {
            // Integer percentage of the total; for example 200 s at progress 37 gives 200*37/100 =
            // 74 s.
            nowTime = totalTime * progress / 100;
            KLog.dKV(debug, "nowTime", nowTime);
            filePlayToTime(nowTime);
        }
    }

    /**
     * 播放到指定时间
     *
     * @param time 单位为秒
     */

    private void filePlayToTime(int time) {
        KLog.d(debug, "time", time);
        boolean succeed = fileGetTotalTime();
        if (succeed) {
            // Positions past the end are refused. After a successful seek, polling is scheduled
            // for 500 ms later so the bar catches up; while paused, that poll updates once and
            // does not repeat.
            if (time <= totalTime) {
                succeed = playerWrapper.fileSetPlayTime(time);
                if (succeed) {
                    KLog.d(debug, "fileSetPlayTime succeed");
                    mVideoHandler.sendEmptyMessageDelayed(ACTION_UPDATE_PASS_TIME, 500);
                } else {
                    KLog.d(debug, "fileSetPlayTime failed");
                }
            } else {
                KLog.d(debug, "wrong time");
            }
        } else {
            KLog.d(debug, "fileGetTotalTime failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //恢复Activity之前调用
        if (savedInstanceState != null) {
            // Restores the values written in onSaveInstanceState before the @AfterViews main()
            // uses them in initNativeplayer.
            stateCopy = savedInstanceState.getInt("state");
            progress = savedInstanceState.getInt("progress");
        }
        /**
         * 竖屏锁死 在无传感器的情况下转屏  加上方向的监听
         */
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The listener handles rotation by itself for this screen. When the display turns to a
        // landscape rotation while paused, it plays briefly and pauses 50 ms later so the video
        // surface shows a frame again.
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                Display display = mWindowManager.getDefaultDisplay();
                int dir = display.getRotation();//0.1.2.3 顺逆90 180 270
                // getRotation values 1 and 3 are the 90 and 270 degree rotations. lastOrientation
                // is updated on every callback, so turning straight from 1 to 3 also counts as a
                // change.
                if (dir == 1 || dir == 3)
                    if (dir != lastOrientation) {
                        if (currentState == STATE_PAUSE) {
                            filePlay(false);
                            delayPause();
                        }
                    }
                lastOrientation = dir;
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Activtiy被系统杀死之前调用。但是在onDestory()方法不调用
        //保存当前Activity状态，保存播放的进度
        int progress = mPlaySeekBar.getProgress();
        // The seek bar's 0 to 100 percentage, not seconds; after recreation it is turned back into
        // a time by filePlayToProgress.
        outState.putInt("progress", progress);
        // Saves stateCopy rather than currentState, because filePause sets currentState to PAUSE
        // whenever the activity pauses.
        outState.putInt("state", stateCopy);
        super.onSaveInstanceState(outState);
    }

    @AfterViews
    void main() {
        // The wrapper is taken from the PlayView, so each file call in this class goes through the
        // player of this view.
        playView = new PlayView(this, 0, null);
        playerWrapper = playView.mPlayer;
        relSurfaceView.removeAllViews();
        relSurfaceView.addView(playView);
        // Added back after removeAllViews, so the big play button is drawn above the video
        // surface.
        relSurfaceView.addView(mBigPlay);

        // 因为窗口只有一个，所以可以直接通过getWindow().getDecorView()获得解码窗口
        getWindow().getDecorView().setBackgroundDrawable(null);
        // 设置页面一直开启
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The data is used as a plain filesystem path through toString(), so a URI string with a
        // scheme prefix fails the exists() check.
        if (intent != null && intent.getData() != null
                && new File(intent.getData().toString()).exists()) {
            videoPath = intent.getData().toString();
            initNativeplayer(videoPath);
            screenWidth = AbScreenUtil.getScreenWidth(this);
            screenHeight = AbScreenUtil.getScreenHeight(this);
            // Landscape goes full screen. Portrait makes the video area square by setting its
            // height to the screen width; on 1080x1920 the area becomes 1080 tall.
            if (screenHeight < screenWidth) {
                AbScreenUtil.setFullScreen(this);
            } else {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) relSurfaceView.getLayoutParams();
                rlParams.height = screenWidth;
                relSurfaceView.setLayoutParams(rlParams);
            }
            // Arms the auto-hide timer, which only works in landscape.
            notifyHideControllers();
            mPlaySeekBar.setOnSeekBarChangeListener(this);
            KLog.dKV(debug, "fileOpenSucceed", fileOpenSucceed);
            AbScreenUtil.setScreenKeepOn(mContext, true);
            KLog.d(debug, KLog.wrapKeyValue("intent", intent));
            initAnimation();
            setTitle();
        } else {
            // Shows a reminder dialog when there is no playable file; confirming it closes the
            // activity.
            alertMessage(getString(R.string.not_way), true);
        }
    }

    /**
     * The order matters: open, read the length, show the labels, then play or show a paused frame,
     * and finally seek 500 ms later, after playback has had time to start. A saved PAUSE or STOP
     * state goes to showThumb().
     */
    private void initNativeplayer(String videoPath) {
        fileOpen(videoPath);
        fileGetTotalTime();
        setVideoTime();
        if (stateCopy == STATE_PLAYING || stateCopy == STATE_INIT) {
            // Start playing
            filePlay();
        } else {
            showThumb();
        }

        // If previous position is saved, then seek at it
        if (progress > 0) {
            delaySeek();
        }
    }

    @UiThread(delay = 500)
    void delaySeek() {
        filePlayToProgress(progress);
    }

    /**
     * Plays and then pauses 250 ms later so one frame is drawn. Because filePlay(false) sets the
     * state to PAUSE, the controls read as paused the whole time.
     */
    private void showThumb() {
        filePlay(false);
        pauseForThumb();
    }

    @UiThread(delay = 250)
    void pauseForThumb() {
        filePause();
    }

    @UiThread(delay = 50)
    void delayPause() {
        filePause();
    }

    /**
     * 设置video时间
     */
    public void setVideoTime() {
        // Also loads the FileBean from the "FileManagerBean" extra; setTitle, share, delete and
        // export all read this field. The length is in seconds and formatTime takes milliseconds,
        // so 3725 s shows as "01:02:05".
        managerBean = (FileBean) getIntent().getSerializableExtra("FileManagerBean");
        String totalTimeFormatStr = formatTime(totalTime * 1000);
        KLog.dKV(debug, "totalTimeFormatStr", totalTimeFormatStr);
        mTvStartTime.setText("00:00:00");
        mTvEndTime.setText(totalTimeFormatStr);
    }

    @Click(R.id.playNarmalBig)
    void play() {
        switchPlayOrPause();
    }

    @Click(R.id.apVideoDelete)
    void apVideoDelete() {
        deleteFile();
    }

    @Click(R.id.apVideoOut)
    void apVideoOut() {
        showOutPutDialog();
    }

    @Click(R.id.apVideoShare)
    void apVideoShare() {
        // Shares the path stored in the FileBean, not the Intent data path.
        ShareUtil.shareSingle(mContext, "", managerBean.getPath());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes a new wake lock and disables the keyguard on each resume; onPause gives them back.
        lightScreen();
        if (currentState == STATE_PAUSE) {
            // After a return from the background while paused, shows a frame again by playing
            // briefly and pausing.
            showThumb();
        }
    }

    private void setTitle() {
        // Landscape puts the date and time on one line. Portrait puts the date in the title and
        // the time in a second view, if the layout has one.
        if (screenHeight < screenWidth) {
            String videoDate = AbDateUtil.getStringByFormat(managerBean.getTime(), "yyyy/MM/dd HH:mm");
            System.out.println("videoDate:" + videoDate);
            tv_title.setText(videoDate);
        } else {
            String videoDate = AbDateUtil.getStringByFormat(managerBean.getTime(), "yyyy/MM/dd");
            String videoTime = AbDateUtil.getStringByFormat(managerBean.getTime(), "HH:mm");
            tv_title.setText(videoDate);
            if (tv_title_time != null) {
                tv_title_time.setVisibility(View.VISIBLE);
                tv_title_time.setText(videoTime);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stores the state before filePause overwrites it with PAUSE, so onResume and a later
        // recreation know whether playback was running.
        stateCopy = currentState;
        filePause();
        reSumelockScreen(mWakeLock, mKeyguardLock);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 防止alertDialog窗泄露
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // 取消屏幕常亮
        AbScreenUtil.setScreenKeepOn(this, false);
        stateCopy = currentState;
        // Pauses first, then closes; fileClose stops the audio path before the file is closed.
        filePause();
        fileClose();
        super.onDestroy();
    }

    @Override
    public void setSubClassContext() {

    }

    @Click(R.id.playBack)
    void back() {
        finish();
    }

    @Click(R.id.landback)
    void landback() {
        finish();
    }

    @Click(R.id.playPause)
    void switchPlayOrPause() {
        // Only toggles between PLAYING and PAUSE; in STOP nothing happens. stateCopy follows the
        // choice so it is saved with the instance state.
        switch (currentState) {
            case STATE_PLAYING:
                filePause();
                playPause.setBackgroundResource(R.drawable.video_play_selector);
                stateCopy = STATE_PAUSE;
                break;
            case STATE_PAUSE:
                filePlay();
                playPause.setBackgroundResource(R.drawable.video_pause_selector);
                stateCopy = STATE_PLAYING;
                break;
        }
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the pending auto-hide so the controllers stay visible during a drag.
        isUserSeekingBar = true;
        mVideoHandler.removeMessages(ACTION_HIDE_CONTROLLER);
    }

    private void notifyPlayedTime(int passedTime) {
        // passedTime is in seconds and is turned into milliseconds for formatTime.
        String time = formatTime(passedTime * 1000);
        KLog.dKV(debug, "time", time);
        mTvStartTime.setText(time);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Handles user drags only; changes made by the code through setProgress come in with
        // fromUser false and are ignored.
        if (fromUser && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
            seekBar.setProgress(progress);
        }

        if (fromUser) {
            // Stops polling so the label shows the dragged time instead of the play time.
            mVideoHandler.removeMessages(ACTION_UPDATE_PASS_TIME);
            // Milliseconds; 200 s at progress 37 gives 200*37*1000/100 = 74000 ms, shown as
            // "00:01:14".
            userChoseTime = totalTime * progress * 1000 / 100;
            String time = formatTime(userChoseTime);
            KLog.dKV2(debug, "from user progress", progress, "time", time);
            mTvStartTime.setText(time);
        }
    }

    /**
     * Target position in milliseconds from the last user drag; onStopTrackingTouch divides it by
     * 1000 before seeking.
     */
    int userChoseTime = 0;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks by calling the wrapper directly, pausing, setting the time, then playing, without
        // checking the results. It always leaves the state as PLAYING, even when playback was
        // paused before the drag. In STOP no seek takes place.
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            KLog.dKV(debug, "userChoseTime/1000", userChoseTime / 1000);
            playerWrapper.filePlay(false);
            playerWrapper.fileSetPlayTime(userChoseTime / 1000);
            playerWrapper.filePlay(true);
            playPause.setBackgroundResource(R.drawable.video_pause_selector);
            isPlayingAudio = true;
            // Drops audio chunks decoded before the seek.
            handler.removeMessages(0);
            currentState = STATE_PLAYING;
            stateCopy = STATE_PLAYING;
            mBigPlay.setVisibility(View.INVISIBLE);
        }
        notifyHideControllers();
        // Clears the drag flag and restarts polling only one second later, so an old play time
        // reported just after the seek does not move the bar back.
        seekBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 延迟时间去发送更新时间进度的消息
                // 不然太快更新可能会导致视频当前时间和前面更新的当前时间冲突
                isUserSeekingBar = false;
                mVideoHandler.sendEmptyMessage(ACTION_UPDATE_PASS_TIME);
            }
        }, UPDATE_SEEKBAR_DELAY);

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    private void alertMessage(String strMessage, final boolean exitOnConfirm) {
        String title = getString(R.string.reminder);
        // The dialog cannot be cancelled and is kept in alertDialog so onDestroy can dismiss it.
        // Only with exitOnConfirm does the button finish the activity.
        alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(strMessage).setCancelable(false)
                .setPositiveButton(R.string.file_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitOnConfirm) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 将毫秒格式化为 HH:mm:ss，负数返回空串
     */
    private String formatTime(int time) {
        // Takes milliseconds; 3725000 gives 1 h, 2 min, 5 s, so "01:02:05". Hours of 100 or more
        // print with three digits. Negative input returns an empty string.
        String remainTime = "";
        if (time >= 0) {
            int hour = time / 1000 / 3600;
            int minute = time / 1000 % 3600 / 60;
            int second = time / 1000 % 3600 % 60;
            StringBuffer sb = new StringBuffer();
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour).append(":");

            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute).append(":");
            if (second < 10) {
                sb.append("0");
            }
            sb.append(second);
            remainTime = sb.toString();
        }

        return remainTime;
    }

    // 显示或隐藏控制栏

    private void switchControllersVisiblity() {
        //顶部操作条
        if (mRlTopLayer.getVisibility() == View.GONE) {
            // The top and bottom bars toggle separately, each from its own visibility. When the
            // top bar appears while playing, the big button shows the pause icon; when it hides,
            // the big button hides while playing and otherwise shows the play icon.
            mRlTopLayer.setVisibility(View.VISIBLE);
            mRlTopLayer.startAnimation(fadeInAnim);
            if (currentState == STATE_PLAYING) {
                mBigPlay.setImageResource(R.drawable.pause_2);
                mBigPlay.setVisibility(View.VISIBLE);
                playPause.setBackgroundResource(R.drawable.video_pause_selector);
            } else if (currentState == STATE_STOP) {
                mBigPlay.setImageResource(R.drawable.play_2);
                mBigPlay.setVisibility(View.VISIBLE);
                playPause.setBackgroundResource(R.drawable.video_play_selector);
            }
        } else {
            if (currentState != STATE_PLAYING) {
                mBigPlay.setImageResource(R.drawable.play_2);
                mBigPlay.setVisibility(View.VISIBLE);
                playPause.setBackgroundResource(R.drawable.video_play_selector);
            } else {
                mBigPlay.setVisibility(View.GONE);
            }
            mRlTopLayer.setVisibility(View.GONE);
            mRlTopLayer.startAnimation(fadeOutAnim);
        }
        //底部操作条
        if (mRlbottomLayer.getVisibility() == View.GONE) {
            // The bottom bar follows its own visibility, so if the two bars ever differ they stay
            // swapped after each toggle.
            mRlbottomLayer.setVisibility(View.VISIBLE);
            mRlbottomLayer.startAnimation(fadeInAnim);
        } else {
            mRlbottomLayer.setVisibility(View.GONE);
            mRlbottomLayer.startAnimation(fadeOutAnim);
        }
    }

    private void notifyHideControllers() {
        // Works only in landscape (width at least height). It restarts the five-second timer, and
        // only while playing or paused.
        if (screenWidth >= screenHeight) {
            mVideoHandler.removeMessages(ACTION_HIDE_CONTROLLER);
            KLog.dKV(debug, "currentState", currentState);
            if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
                KLog.d(debug, "sendEmptyMessageDelayed ACTION_HIDE_CONTROLLER");
                mVideoHandler.sendEmptyMessageDelayed(ACTION_HIDE_CONTROLLER, CONTROLLERS_HIDE_DURATION);
            }
        }

    }

    /**
     * Runs on the handler's looper. An ACTION_UPDATE_PASS_TIME message reschedules itself every
     * second while playing and stops repeating while paused. The end check runs even during a
     * drag, using the last nowTime.
     */
    private class VideoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_UPDATE_PASS_TIME:
                    if (!isUserSeekingBar) {
                        if (currentState == STATE_PLAYING) {
                            mVideoHandler.sendEmptyMessageDelayed(ACTION_UPDATE_PASS_TIME, UPDATE_SEEKBAR_DELAY);
                        }
                        if (currentState == STATE_PAUSE) {
                            mVideoHandler.removeMessages(ACTION_UPDATE_PASS_TIME);
                        }
                        fileGetTime();
                        if (totalTime > 0 && nowTime >= 0) {
                            // For example nowTime 74 and totalTime 200 give 74*100/200 = 37
                            // percent.
                            int progress = nowTime * 100 / totalTime;
                            mPlaySeekBar.setProgress(progress);
                            notifyPlayedTime(nowTime);
                            KLog.dKV2(debug, "progressprogress", progress, "nowTime", nowTime);
                        }
                    }

                    KLog.dKV2(debug, "nowTime", nowTime, "totalTime", totalTime);

                    // Reaching or passing the total rewinds through filePlayComplete; with a total
                    // length of 0, the first poll already counts as the end.
                    if (nowTime >= totalTime) {
                        filePlayComplete();
                        stateCopy = STATE_STOP;
                    }
                    break;
                case ACTION_HIDE_CONTROLLER:
                    // Hides the bars and the big button at the same time, unlike
                    // switchControllersVisiblity, which toggles them.
                    mRlTopLayer.setVisibility(View.GONE);
                    mRlbottomLayer.setVisibility(View.GONE);
                    mBigPlay.setVisibility(View.GONE);
                    mRlTopLayer.startAnimation(fadeOutAnim);
                    mRlbottomLayer.setAnimation(fadeOutAnim);
                    break;
            }
        }
    }

    /**
     * Builds 300 ms linear fades from 0 to 1 and from 1 to 0. They are only created in main()'s
     * success branch, before the controllers can be toggled.
     */
    private void initAnimation() {
        LinearInterpolator interpolator = new LinearInterpolator();
        float from = 0.0F;
        float to = 1.0F;
        fadeInAnim = new AlphaAnimation(from, to);
        fadeInAnim.setDuration(300L);
        fadeInAnim.setInterpolator(interpolator);
        fadeOutAnim = new AlphaAnimation(to, from);
        fadeOutAnim.setDuration(300L);
        fadeOutAnim.setInterpolator(interpolator);

    }


    private void lightScreen() {
        KLog.d(debug);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
        // acquired.
        int levels = PowerManager.SCREEN_DIM_WAKE_LOCK;
        levels |= PowerManager.ACQUIRE_CAUSES_WAKEUP;
        mWakeLock = pm.newWakeLock(levels, "bright");
        mWakeLock.acquire();
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("unLock");
        mKeyguardLock.disableKeyguard();
        KLog.d(debug, "End");
    }

    /**
     * The parameters hide the fields of the same name. The lock is released only if held and the
     * keyguard is enabled again; the fields are not cleared, and the next onResume replaces them.
     */
    private void reSumelockScreen(PowerManager.WakeLock mWakeLock, KeyguardManager.KeyguardLock mKeyguardLock) {
        if (mKeyguardLock != null && mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mKeyguardLock.reenableKeyguard();

        }
    }

    /**
     * 删除文件
     */
    private void deleteFile() {
        //询问
        DialogUtil.showAskDialog(
                mContext,
                R.string.file_delete,
                R.string.file_delete_sure,
                R.string.file_confirm,
                R.string.file_cancel,
                new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnID) {
                        // Only button id 1 acts. It deletes the thumbnail and then the video file,
                        // posts ViewMessage event 57375 on the bus, and closes the player.
                        switch (btnID) {
                            case 1:
                                FileUtil.deleteFile(managerBean.getThumbPath());
                                FileUtil.deleteFile(managerBean.getPath());
                                post(new ViewMessage(57375, null));
                                finish();
                                break;
                        }
                    }
                }, true);
    }

    /**
     * 导出文件
     */
    private void showOutPutDialog() {
        DialogUtil.showAskDialog(mContext, R.string.file_export, R.string.file_export_confirm, R.string.file_confirm,
                R.string.file_cancel, new DialogUtil.OnClickDialogBtnListenner() {

                    @Override
                    public void onClickDialogBtn(int btn) {
                        // Button id 1 passes the current FileBean to the presenter's exportFile;
                        // any other id does nothing.
                        switch (btn) {
                            case 1:
                                FileManagementPresenter.getInstance(mContext).exportFile(managerBean);
                                break;
                        }

                    }
                }, true);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        // Events 57431 and 57432 are handled the same way. In portrait the big button is set for
        // the current state and then playback toggles. In landscape the controllers toggle and the
        // hide timer restarts.
        switch (viewMessage.event) {
            case 57431:
            case 57432:
                if (!AbScreenUtil.isLandscape(this)) {
                    if (currentState == STATE_PLAYING) {
                        mBigPlay.setImageResource(R.drawable.pause_2);
                        mBigPlay.setVisibility(View.VISIBLE);
                        playPause.setBackgroundResource(R.drawable.video_pause_selector);
                    } else if (currentState == STATE_PAUSE) {
                        mBigPlay.setImageResource(R.drawable.play_2);
                        mBigPlay.setVisibility(View.GONE);
                        playPause.setBackgroundResource(R.drawable.video_play_selector);
                    }
                    switchPlayOrPause();
                } else {
                    switchControllersVisiblity();
                    notifyHideControllers();
                }
                break;
        }
    }
}
