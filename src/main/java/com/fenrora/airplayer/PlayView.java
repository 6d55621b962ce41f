/*
 * Shows one live or playback stream on an OpenGL ES 2 surface: the renderer hands each frame to
 * the window's PlayerWrapper, or clears to black when isRenderEnable is off. Live streams are
 * opened on a shared cached thread pool. A generation counter guarded by mStreamLock lets
 * onStopView and stream restarts cancel opens that are still queued or waiting on the device,
 * while mOpenLock runs this window's opens one at a time. A PlayContainView makes it a live
 * window; without one it is treated as playback. Recording, audio, PTZ buttons and touch gestures
 * all act on the current ChannelInfoBean and its stream handles, where -1 means no stream.
 */
package com.fenrora.airplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.listeners.DeFaultGestureDetector;
import com.lanvitia.imos.listeners.DeFaultGestureListener;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;
import com.lanvitia.imos.listeners.ShuZiGestureDetector;
import com.lanvitia.imos.listeners.ShuZiGestureListener;
import com.lanvitia.imos.listeners.ShuZiPlayBackGestureDetector;
import com.lanvitia.imos.listeners.ShuZiPlayBackGestureListener;
import com.lanvitia.imos.listeners.YuntaiGestureDetector;
import com.lanvitia.imos.listeners.YuntaiGestureListener;
import com.lanvitia.play.utils.SdcardPath;
import com.quavelio.jitter.view.PlayBackContainView;
import com.quavelio.jitter.view.PlayContainView;
import com.quavelio.jitter.view.PlayLoadingView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 播放窗口：一路实况或回放流的画面，画面由播放库的渲染接口绘制到本View的GL表面上。
 * 实况窗口放在 PlayContainView 中，回放窗口放在 PlayBackContainView 中，本地录像播放时两者都没有。
 */
public class PlayView extends GLSurfaceView {

    /**
     * Passed to each KLog call as its enable flag.
     */
    private static final boolean debug = true;

    /**
     * 实况流
     */
    private static final int TYPE_REAL_PLAY = 0;
    /**
     * 回放流
     */
    private static final int TYPE_PLAY_BACK = 1;

    /**
     * 开流在这个线程池中进行，不阻塞界面线程
     */
    private static ExecutorService playThreadPool = Executors.newCachedThreadPool();

    /**
     * 本窗口的播放器，每个窗口一个
     */
    public PlayerWrapper mPlayer;

    /**
     * 播放成功后定时截取缩略图的计时器
     */
    public Timer mTimer;

    /**
     * 码流卡顿评分，0~10，0表示卡顿
     */
    public int maliuInfoValue = 8;

    /**
     * Receives play results, PTZ gestures and direction hits. It may be null, and each use checks
     * it.
     */
    public OnPlayViewStateChangeListener mOnPlayViewStateChangeListener;

    public PlayBackContainView mPlayBackContainView;

    /**
     * Non-null only for live windows; isPlayBackView and onTouchEvent branch on it.
     */
    private PlayContainView mPlayContainView;

    /**
     * The current channel. restartRealPlay swaps it under mStreamLock, and startRealPlay compares
     * it by identity to spot a channel change.
     */
    private ChannelInfoBean mChannelInfoBean;

    /**
     * 分屏模式
     */
    private int mScreenMode;

    /**
     * Set by the owner; a deleted window opens no live stream and cancels pending opens.
     */
    private boolean isDelete = false;
    private boolean isPlayBackDelete = false;

    /**
     * 云台开启
     */
    private boolean isYunTaiEnable = false;
    /**
     * 云台方向控制开启，只在显示变倍/聚焦按钮时关闭
     */
    private boolean isYunTaiDirectionEnable = true;
    /**
     * true：+/-按钮调焦，false：+/-按钮变倍
     */
    private boolean isFocusMode = false;

    /**
     * false时不再渲染，画面清为黑色
     */
    private volatile boolean isRenderEnable = true;

    /**
     * 开流和停流互斥（开流等设备应答时不占用）；每次停流加一，排队中或正在开流的旧任务据此放弃
     */
    private final byte[] mStreamLock = new byte[0];
    /**
     * 同一窗口的开流任务一个接一个
     */
    private final byte[] mOpenLock = new byte[0];
    /**
     * Bumped by every stop or restart. An open task captures it when scheduled and gives up if it
     * has changed.
     */
    private int mStreamGeneration = 0;

    /**
     * Each detector and listener is created on first touch in the onTouchEvent branch that needs
     * it.
     */
    private ShuZiGestureDetector mShuZiGestureDetector;
    private ShuZiGestureListener mShuZiGestureListener;
    private ShuZiPlayBackGestureDetector mShuZiPlayBackGestureDetector;
    private ShuZiPlayBackGestureListener mShuZiPlayBackGestureListener;
    private YuntaiGestureDetector mYuntaiGestureDetector;
    private YuntaiGestureListener mYuntaiGestureListener;
    private DeFaultGestureDetector mDeFaultGestureDetector;

    /**
     * 单个窗口（单画面回放、本地录像播放）
     *
     * @param context
     * @param id 窗口id
     * @param channelInfoBean 可以为空（本地录像）
     */
    public PlayView(Context context, int id, ChannelInfoBean channelInfoBean) {
        super(context);
        // A single window counts as screen mode 1 and has no container, so it is handled as
        // playback.
        mScreenMode = 1;
        mChannelInfoBean = channelInfoBean;
        setId(id);
        initPlayer();
        initRenderer();
    }

    /**
     * 实况宫格中的窗口
     */
    public PlayView(Context context, int mode, ChannelInfoBean channelInfoBean,
            OnPlayViewStateChangeListener listener, PlayContainView playContainView) {
        super(context);
        mScreenMode = mode;
        mChannelInfoBean = channelInfoBean;
        mOnPlayViewStateChangeListener = listener;
        mPlayContainView = playContainView;
        initPlayer();
        initRenderer();
    }

    /**
     * 回放宫格中的窗口
     */
    public PlayView(Context context, int mode, ChannelInfoBean channelInfoBean,
            OnPlayViewStateChangeListener listener, PlayBackContainView playBackContainView) {
        super(context);
        mScreenMode = mode;
        mChannelInfoBean = channelInfoBean;
        mOnPlayViewStateChangeListener = listener;
        mPlayBackContainView = playBackContainView;
        initPlayer();
        initRenderer();
    }

    /**
     * Without a channel the player is built with no device, as for local files.
     */
    private void initPlayer() {
        if (mChannelInfoBean != null) {
            mPlayer = new PlayerWrapper(mChannelInfoBean.getDeviceInfoBean(), mChannelInfoBean);
        } else {
            mPlayer = new PlayerWrapper();
        }
    }

    private void initRenderer() {
        setEGLContextClientVersion(2);
        setRenderer(new PlayRenderer());
        // Continuous mode runs onDrawFrame every frame, pulling the latest picture from the
        // player.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * 使用外部的播放器（单画面回放共用分段回放的播放器）
     */
    public void init(PlayerWrapper playerWrapper) {
        // Replaces the player used by the renderer and by all stream calls; the renderer reads
        // mPlayer afresh on each callback.
        mPlayer = playerWrapper;
    }

    /**
     * 停流后清除画面
     */
    protected void clearView() {
        // The next frame clears to black instead of rendering; a later successful open or resume
        // sets it back to true.
        isRenderEnable = false;
    }

    /**
     * 渲染：表面建立时初始化播放库渲染环境，尺寸变化时设置视口，每帧由播放库绘制当前流的画面
     */
    private class PlayRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Read once into a local so the null check and the call use the same player even if
            // init swaps mPlayer meanwhile.
            PlayerWrapper player = mPlayer;
            if (player != null) {
                int ret = player.initializeRendererEx();
                KLog.iKV(debug, "initializeRendererEx", ret);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            PlayerWrapper player = mPlayer;
            if (player != null) {
                player.setRendererViewportEx(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            PlayerWrapper player = mPlayer;
            if (isRenderEnable && player != null) {
                player.rendererRenderEx();
            } else {
                // Black frame when rendering is off or there is no player.
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }
    }

    public ChannelInfoBean getmChannelInfoBean() {
        return mChannelInfoBean;
    }

    public void setChannelInfoBean(ChannelInfoBean channelInfoBean) {
        this.mChannelInfoBean = channelInfoBean;
    }

    public PlayContainView getmPlayContainView() {
        return mPlayContainView;
    }

    public PlayBackContainView getmPlayBackContainView() {
        return mPlayBackContainView;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isPlayBackDelete() {
        return isPlayBackDelete;
    }

    public void setPlayBackDelete(boolean isPlayBackDelete) {
        this.isPlayBackDelete = isPlayBackDelete;
    }

    /**
     * 实况窗口之外（回放、本地录像）都按回放处理
     */
    private boolean isPlayBackView() {
        // Local file windows also have no live container, so they go through the playback paths.
        return mPlayContainView == null;
    }

    /**
     * 设备的协议类型，VMS为2
     */
    private int getSdkType(ChannelInfoBean channelInfoBean) {
        int sdkType = 0;
        // When getByDVRType returns 2 the type is 2; otherwise the device's media protocol is
        // used, and 0 when there is no device.
        if (channelInfoBean.getByDVRType() == 2) {
            sdkType = 2;
        } else {
            DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
            if (deviceInfoBean != null) {
                sdkType = deviceInfoBean.getMediaProtocol();
            }
        }
        return sdkType;
    }

    /********************************** 实况 **********************************/

    /**
     * 开始实况：在后台登录完成的设备上开流，结果通过 OnPlayViewStateChangeListener 通知
     *
     * @param loadingView 窗口的加载视图，用来显示进度
     */
    public void onRealPlayResumeView(final PlayLoadingView loadingView) {
        final ChannelInfoBean channelInfoBean = mChannelInfoBean;
        // Nothing to open for a missing, empty or deleted channel.
        if (channelInfoBean == null || isDelete || channelInfoBean.isEmpty()) {
            return;
        }
        KLog.iKV2(debug, "screenMode", mScreenMode, "id", getId());
        final int generation;
        // The generation is captured before queueing, so a stop that arrives while the task waits
        // for a thread still cancels it.
        synchronized (mStreamLock) {
            generation = mStreamGeneration;
        }
        playThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                startRealPlay(channelInfoBean, loadingView, generation, false);
            }
        });
    }

    private void startRealPlay(ChannelInfoBean channelInfoBean, PlayLoadingView loadingView, int generation,
            boolean isStreamChanged) {
        // mOpenLock is held for the whole open so two tasks for this window never call playEx
        // together. mStreamLock is held only around the state checks, so stops are not blocked
        // while the device answers.
        synchronized (mOpenLock) {
            int sdkType;
            synchronized (mStreamLock) {
                // 排队期间窗口被停止、删除或换了通道，不再开流
                if (generation != mStreamGeneration || isDelete || channelInfoBean != mChannelInfoBean) {
                    KLog.i(debug, "start cancelled");
                    return;
                }
                // A handle other than -1 means the channel's live stream is already open, so it is
                // only shown again without a new playEx.
                if (channelInfoBean.getRealPlayUlStreamHandle() != -1) {
                    // 流已打开，只恢复显示
                    mPlayer.setAirPlayerToplayEx(channelInfoBean, TYPE_REAL_PLAY, 1);
                    isRenderEnable = true;
                    if (mOnPlayViewStateChangeListener != null) {
                        mOnPlayViewStateChangeListener.onPlayOk();
                    }
                    if (isStreamChanged) {
                        EventBusUtil.getInstance().post(new ViewMessage(57418, channelInfoBean));
                    }
                    return;
                }
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                // 设备还未登录成功时等待，登录成功(41005)后会重新开流，登录失败(41006)时显示错误
                if (deviceInfoBean == null || deviceInfoBean.getmLoginStatus() != 1) {
                    KLog.i(debug, "device not login, wait");
                    // Loading progress only moves forward: it is raised to 8 here and to 41 after
                    // a good open, never lowered.
                    if (loadingView != null && loadingView.mProcess < 8) {
                        loadingView.mProcess = 8;
                    }
                    return;
                }
                sdkType = getSdkType(channelInfoBean);
                // Resets the stall score for the new stream.
                maliuInfoValue = 8;
                // H.265 的解码内存不够时不开流
                if (!MemoryManager.getInstance().calculateMemory(channelInfoBean)) {
                    KLog.e(debug, "memory not enough");
                    if (mOnPlayViewStateChangeListener != null) {
                        mOnPlayViewStateChangeListener.onPlayFail(sdkType, -1,
                                getContext().getString(R.string.decode_memory_not_enough));
                    }
                    if (isStreamChanged) {
                        EventBusUtil.getInstance().post(new ViewMessage(57418, channelInfoBean));
                    }
                    return;
                }
            }
            // Stays -1 until playEx fills in the new handle.
            MutableInteger ulStreamHandle = new MutableInteger(-1);
            // Runs outside mStreamLock, so onStopView can bump the generation during this call;
            // the check right after catches that.
            int ret = mPlayer.playEx(channelInfoBean, ulStreamHandle);
            KLog.iKV2(debug, "playEx ret", ret, "handle", ulStreamHandle.getValue());
            synchronized (mStreamLock) {
                // 开流期间窗口被停止、删除或换了通道，关掉刚开的流
                if (generation != mStreamGeneration || isDelete || channelInfoBean != mChannelInfoBean) {
                    KLog.i(debug, "start cancelled");
                    // The stream just opened for a window that no longer wants it is closed, and
                    // the memory counted by calculateMemory is released.
                    MemoryManager.getInstance().reduceMemory(channelInfoBean);
                    mPlayer.stopEx(sdkType, ulStreamHandle.getValue());
                    return;
                }
                if (ret == 0) {
                    // Storing the handle on the channel marks the stream as open for pause,
                    // record, audio and stop.
                    channelInfoBean.setRealPlayUlStreamHandle(ulStreamHandle.getValue());
                    if (loadingView != null && loadingView.mProcess < 41) {
                        loadingView.mProcess = 41;
                    }
                    mPlayer.setAirPlayerToplayEx(channelInfoBean, TYPE_REAL_PLAY, 1);
                    isRenderEnable = true;
                    if (mOnPlayViewStateChangeListener != null) {
                        mOnPlayViewStateChangeListener.onPlayOk();
                    }
                } else {
                    // 没有开成流，释放刚才计入的内存
                    MemoryManager.getInstance().reduceMemory(channelInfoBean);
                    if (mOnPlayViewStateChangeListener != null) {
                        mOnPlayViewStateChangeListener.onPlayFail(sdkType, ret, null);
                    }
                }
                // The stream-change notice is posted after success or failure alike, but not when
                // the task was cancelled.
                if (isStreamChanged) {
                    EventBusUtil.getInstance().post(new ViewMessage(57418, channelInfoBean));
                }
            }
        }
    }

    /**
     * 暂停实况画面
     *
     * @param mode 播放状态
     */
    public void onRealPlayPauseView(int mode) {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        // Acts only when a live stream is open, passing mode on as the play state.
        if (channelInfoBean != null && channelInfoBean.getRealPlayUlStreamHandle() != -1) {
            mPlayer.setAirPlayerToplayEx(channelInfoBean, TYPE_REAL_PLAY, mode);
        }
    }

    /**
     * 停止本窗口的流（实况窗口停实况流，回放窗口停回放流），并清除画面
     */
    public void onStopView() {
        synchronized (mStreamLock) {
            // Bumping first cancels any open that is queued or inside playEx. The stop and clear
            // run under the same lock as the open task's checks.
            mStreamGeneration++;
            ChannelInfoBean channelInfoBean = mChannelInfoBean;
            if (channelInfoBean != null) {
                stopStream(channelInfoBean);
            }
            clearView();
        }
    }

    private void stopStream(ChannelInfoBean channelInfoBean) {
        // Playback windows close the playback handle, while live windows stop audio first and then
        // close the live handle. Each handle is reset to -1, so a second stop does nothing.
        if (isPlayBackView()) {
            int handle = channelInfoBean.getPlayBackUlStreamHandle();
            if (handle != -1) {
                int ret = mPlayer.stopPlayBackEx(handle, getSdkType(channelInfoBean));
                KLog.iKV(debug, "stopPlayBackEx ret", ret);
                channelInfoBean.setPlayBackUlStreamHandle(-1);
            }
        } else {
            if (channelInfoBean.isSpeaking) {
                stopPlayAudio();
            }
            if (channelInfoBean.getRealPlayUlStreamHandle() != -1) {
                int ret = mPlayer.stopEx(channelInfoBean);
                KLog.iKV(debug, "stopEx ret", ret);
                channelInfoBean.setRealPlayUlStreamHandle(-1);
            }
        }
    }

    /**
     * 停掉旧通道的流，换成新通道并开流
     */
    public void stopOldAndStartNewStream(ChannelInfoBean channelInfoBean) {
        restartRealPlay(channelInfoBean, false);
    }

    /**
     * Stops recording and the old channel's stream, swaps in the new channel and takes the new
     * generation in one locked step, then schedules the open outside the lock. A null channel or a
     * deleted window just leaves the old stream stopped.
     */
    private void restartRealPlay(ChannelInfoBean channelInfoBean, boolean isStreamChanged) {
        final int generation;
        synchronized (mStreamLock) {
            mStreamGeneration++;
            ChannelInfoBean oldChannel = mChannelInfoBean;
            if (oldChannel != null) {
                if (oldChannel.isRecoding) {
                    stopRecordVideo(false, TYPE_REAL_PLAY);
                }
                stopStream(oldChannel);
            }
            mChannelInfoBean = channelInfoBean;
            generation = mStreamGeneration;
        }
        if (channelInfoBean == null || isDelete) {
            return;
        }
        final ChannelInfoBean newChannel = channelInfoBean;
        final boolean streamChanged = isStreamChanged;
        final PlayLoadingView loadingView;
        // Live windows show their loading view and pass it to the open task for progress; other
        // windows pass null.
        if (mPlayContainView != null) {
            loadingView = mPlayContainView._LoaddingView;
            mPlayContainView.showLoadingView(true);
        } else {
            loadingView = null;
        }
        playThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                startRealPlay(newChannel, loadingView, generation, streamChanged);
            }
        });
    }

    /**
     * 切换码流：停止当前录像（57439），用新码流重新开流，开流结束后通知码流界面（57418）
     *
     * @param streamType 1 主码流，2 辅码流，3 第三码流
     */
    public void setRealPlayStream(int streamType) {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        if (channelInfoBean == null) {
            return;
        }
        KLog.iKV(debug, "streamType", streamType);
        EventBusUtil.getInstance().post(new ViewMessage(57439, this));
        // The new stream type is stored on the channel before the restart so the open uses it.
        channelInfoBean.setRealPlayStream(streamType);
        restartRealPlay(channelInfoBean, true);
    }

    /**
     * 焦点窗口显示码率和丢包率，失去焦点的窗口恢复通道名
     */
    public void updateStreamDiag(boolean bEnable) {
        if (mPlayContainView != null) {
            mPlayContainView.updateStreamDiagnosis(bEnable);
        }
    }

    /********************************** 回放 **********************************/

    /**
     * 回放流打开后恢复画面
     */
    public void onPlaybackResumeView() {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        if (channelInfoBean == null) {
            return;
        }
        // Switches the channel's playback display on and re-enables rendering without checking the
        // playback handle.
        mPlayer.setAirPlayerToplayEx(channelInfoBean, TYPE_PLAY_BACK, 1);
        isRenderEnable = true;
        if (mOnPlayViewStateChangeListener != null) {
            mOnPlayViewStateChangeListener.onPlayOk();
        }
    }

    /********************************** 缩放 **********************************/

    public float getScale() {
        // The scale stays 1 until the first live touch creates the detector.
        if (mShuZiGestureDetector != null) {
            return mShuZiGestureDetector.getScaleEx();
        }
        return 1.0f;
    }

    public void resetScale() {
        if (mShuZiGestureDetector != null) {
            mShuZiGestureDetector.resetScale();
        }
    }

    public float getPlayBackScale() {
        if (mShuZiPlayBackGestureDetector != null) {
            return mShuZiPlayBackGestureDetector.getScaleEx();
        }
        return 1.0f;
    }

    public void resetPlayBackScale() {
        if (mShuZiPlayBackGestureDetector != null) {
            mShuZiPlayBackGestureDetector.resetScale();
        }
    }

    /********************************** 录像 **********************************/

    /**
     * 开始本地录像
     *
     * @param type 0 实况，1 回放
     */
    public void recordVideo(int type) {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        if (channelInfoBean == null) {
            return;
        }
        // type selects which handle must be open; -1 means nothing is playing, so no recording
        // starts.
        int handle = (type == TYPE_PLAY_BACK) ? channelInfoBean.getPlayBackUlStreamHandle()
                : channelInfoBean.getRealPlayUlStreamHandle();
        if (handle == -1) {
            ToastUtil.longShow(getContext(), R.string.no_play);
            return;
        }
        String path = SdcardPath.getSdCardPath(true);
        if (StringUtils.isEmpty(path)) {
            ToastUtil.longShow(getContext(), R.string.validate_version_sdcarderror);
            return;
        }
        // The record path is SdcardPath's result plus ".mp4", stored on the channel for
        // startRecordEx to read.
        channelInfoBean.mRecordPath = path + ".mp4";
        int ret = mPlayer.startRecordEx(type, channelInfoBean);
        KLog.iKV2(debug, "startRecordEx ret", ret, "path", channelInfoBean.mRecordPath);
        // Only a zero result sets the recording flag and turns on the container's recording
        // indicator.
        if (ret == 0) {
            if (type == TYPE_PLAY_BACK) {
                channelInfoBean.isPlayBackRecoding = true;
                if (mPlayBackContainView != null) {
                    mPlayBackContainView.setVideoView(true);
                }
            } else {
                channelInfoBean.isRecoding = true;
                if (mPlayContainView != null) {
                    mPlayContainView.setVideoView(true);
                }
            }
        } else {
            ToastUtil.longShow(getContext(), R.string.record_start_failed);
        }
    }

    /**
     * 停止本地录像，先截取录像的缩略图
     *
     * @param isToast 保存成功后是否提示（57460）
     * @param type 0 实况，1 回放
     */
    public void stopRecordVideo(boolean isToast, int type) {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        if (channelInfoBean == null) {
            return;
        }
        // Nothing happens unless the matching recording flag is set, so a repeat call is a no-op.
        boolean isRecording = (type == TYPE_PLAY_BACK) ? channelInfoBean.isPlayBackRecoding : channelInfoBean.isRecoding;
        if (!isRecording) {
            return;
        }
        // The second argument is true for live windows.
        ScreenshotUtil.SDKShotsAutoForRecord(this, type != TYPE_PLAY_BACK);
        int ret = mPlayer.stopRecordEx(type, channelInfoBean);
        KLog.iKV(debug, "stopRecordEx ret", ret);
        // The flags and the indicator are cleared even when stopRecordEx fails; only the saved
        // notice depends on ret 0.
        if (type == TYPE_PLAY_BACK) {
            channelInfoBean.isPlayBackRecoding = false;
            if (mPlayBackContainView != null) {
                mPlayBackContainView.setVideoView(false);
            }
        } else {
            channelInfoBean.isRecoding = false;
            if (mPlayContainView != null) {
                mPlayContainView.setVideoView(false);
            }
        }
        if (ret == 0 && isToast) {
            EventBusUtil.getInstance().post(new ViewMessage(57460, null));
        }
    }

    /********************************** 音频 **********************************/

    /**
     * 打开实况声音，解码后的PCM按8K单声道播放
     */
    public void playAudio() {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        if (channelInfoBean == null || channelInfoBean.getRealPlayUlStreamHandle() == -1) {
            return;
        }
        // Only the decoded-audio callback has a body; the other notifications are ignored by this
        // listener.
        mPlayer.setNotifyListener(new PlayerWrapper.OnNotifyListener() {
            @Override
            public void onNotify(DeviceInfoBean deviceInfoBean) {

            }

            @Override
            public void nativeNotifyVideoChlDetailInfo(String deviceId, int currentIndex, int totalCount,
                    VideoChlDetailInfoBean videochlDetailBean) {

            }

            @Override
            public void nativeNotifyExceptionCallBack(int dwType, int lUserID, int lHandle) {

            }

            @Override
            public void nativeNotifyDecodeAudioData(byte[] voiceData, int u32WaveFormat, int length, int type) {
                PCMUtil.getInstance().playAudio(voiceData, length, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, null);
            }
        });
        int ret = mPlayer.startPlayAudioEx(channelInfoBean.getRealPlayUlStreamHandle());
        KLog.iKV(debug, "startPlayAudioEx ret", ret);
        // isSpeaking records whether audio started; stopStream uses it to stop audio before
        // closing the live stream.
        channelInfoBean.isSpeaking = (ret == 0);
    }

    /**
     * 关闭实况声音
     */
    public void stopPlayAudio() {
        ChannelInfoBean channelInfoBean = mChannelInfoBean;
        if (channelInfoBean == null) {
            return;
        }
        // Native audio and PCM playback are stopped only if they were started, and the flag is
        // cleared either way.
        if (channelInfoBean.isSpeaking) {
            int ret = mPlayer.stopPlayAudioEx(channelInfoBean.getRealPlayUlStreamHandle());
            KLog.iKV(debug, "stopPlayAudioEx ret", ret);
            PCMUtil.getInstance().stopPlayAudio();
        }
        channelInfoBean.isSpeaking = false;
    }

    /********************************** 云台 **********************************/

    public boolean isYunTaiEnable() {
        return isYunTaiEnable;
    }

    public void setYunTaiEnable(boolean isYunTaiEnable) {
        KLog.iKV(debug, "isYunTaiEnable", isYunTaiEnable);
        this.isYunTaiEnable = isYunTaiEnable;
    }

    public void setYunTaiDirectionEnable(boolean isYunTaiDirectionEnable) {
        this.isYunTaiDirectionEnable = isYunTaiDirectionEnable;
    }

    /**
     * @param isFocusMode true：+/-按钮调焦，false：变倍
     */
    public void setSetFocusMode(boolean isFocusMode) {
        this.isFocusMode = isFocusMode;
    }

    /**
     * Created once and shared by the +/- buttons, presets and the PTZ detector. It takes the state
     * listener present at creation time.
     */
    private YuntaiGestureListener getYuntaiGestureListener() {
        if (mYuntaiGestureListener == null) {
            mYuntaiGestureListener = new YuntaiGestureListener(getContext(), this);
            mYuntaiGestureListener.setOnPlayViewStateChangeListener(mOnPlayViewStateChangeListener);
        }
        return mYuntaiGestureListener;
    }

    /**
     * 按下 +/- 按钮
     */
    public void setFocusPlus(int viewId) {
        // isFocusMode makes the same button drive focus or zoom.
        if (viewId == R.id.imageViewAdd) {
            getYuntaiGestureListener().setScaleIn(isFocusMode);
        } else if (viewId == R.id.imageViewDelete) {
            getYuntaiGestureListener().setScaleOut(isFocusMode);
        }
    }

    /**
     * 松开 +/- 按钮
     */
    public void stopFocusPlus(int viewId) {
        if (viewId == R.id.imageViewAdd) {
            getYuntaiGestureListener().stopScaleIn(isFocusMode);
        } else if (viewId == R.id.imageViewDelete) {
            getYuntaiGestureListener().stopScaleOut(isFocusMode);
        }
    }

    /**
     * 转到预置位
     */
    public void setYuzhiWei(int presetIndex) {
        getYuntaiGestureListener().startYuZhiWei(presetIndex);
    }

    /********************************** 告警输出 **********************************/

    public ArrayList<AlarmOutBean> getAlarmStatus(int sdkType, int userID) {
        return mPlayer.getAlarmOutTrigger(sdkType, userID);
    }

    /********************************** 手势 **********************************/

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Listeners that already exist get the new size; ones created later take the size in
        // onTouchEvent.
        if (mShuZiGestureListener != null) {
            mShuZiGestureListener.setSize(w, h);
        }
        if (mShuZiPlayBackGestureListener != null) {
            mShuZiPlayBackGestureListener.setSize(w, h);
        }
    }

    /**
     * 云台方向控制时按宫格区域交给云台手势，实况交给数字缩放手势，回放交给回放缩放手势，本地录像只通知按下
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mPlayContainView decides live handling; below that, a null mChannelInfoBean separates
        // local files from playback.
        if (mPlayContainView != null) {
            if (isYunTaiEnable && isYunTaiDirectionEnable) {
                if (mYuntaiGestureDetector == null) {
                    mYuntaiGestureDetector = new YuntaiGestureDetector(getContext(), getYuntaiGestureListener());
                }
                // Only the first finger down reports a direction; moves and later fingers go to
                // the detector alone.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    notifyGestureDirection(event.getX(), event.getY());
                }
                return mYuntaiGestureDetector.onTouchEvent(event);
            }
            if (mShuZiGestureDetector == null) {
                mShuZiGestureListener = new ShuZiGestureListener(getContext(), this);
                mShuZiGestureListener.setSize(getWidth(), getHeight());
                mShuZiGestureDetector = new ShuZiGestureDetector(getContext(), this, mShuZiGestureListener);
            }
            return mShuZiGestureDetector.onTouchEvent(event);
        }
        if (mChannelInfoBean != null) {
            if (mShuZiPlayBackGestureDetector == null) {
                mShuZiPlayBackGestureListener = new ShuZiPlayBackGestureListener(getContext(), this);
                mShuZiPlayBackGestureListener.setSize(getWidth(), getHeight());
                mShuZiPlayBackGestureDetector = new ShuZiPlayBackGestureDetector(getContext(), this,
                        mShuZiPlayBackGestureListener);
            }
            return mShuZiPlayBackGestureDetector.onTouchEvent(event);
        }
        if (mDeFaultGestureDetector == null) {
            mDeFaultGestureDetector = new DeFaultGestureDetector(getContext(), new DeFaultGestureListener());
        }
        return mDeFaultGestureDetector.onTouchEvent(event);
    }

    /**
     * 按3x3宫格区域通知云台方向，中间格不通知
     */
    private void notifyGestureDirection(float x, float y) {
        if (mOnPlayViewStateChangeListener == null) {
            return;
        }
        // E.g. on a 300x300 view a touch at (250, 50) is right of 200 and above 100, giving
        // rightup.
        float blankW = getMeasuredWidth() / 3.0f;
        float blankH = getMeasuredHeight() / 3.0f;
        int direction = -1;
        if (x < blankW) {
            if (y < blankH) {
                direction = OnPlayViewStateChangeListener.leftup;
            } else if (y > blankH * 2) {
                direction = OnPlayViewStateChangeListener.leftdown;
            } else {
                direction = OnPlayViewStateChangeListener.left;
            }
        } else if (x > blankW * 2) {
            if (y < blankH) {
                direction = OnPlayViewStateChangeListener.rightup;
            } else if (y > blankH * 2) {
                direction = OnPlayViewStateChangeListener.rightdown;
            } else {
                direction = OnPlayViewStateChangeListener.right;
            }
        } else {
            if (y < blankH) {
                direction = OnPlayViewStateChangeListener.up;
            } else if (y > blankH * 2) {
                direction = OnPlayViewStateChangeListener.down;
            }
        }
        if (direction != -1) {
            mOnPlayViewStateChangeListener.onGestureDetected(direction);
        }
    }
}
