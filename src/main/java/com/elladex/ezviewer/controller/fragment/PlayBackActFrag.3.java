package com.elladex.ezviewer.controller.fragment;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.PlayBackContainView;
import com.quavelio.jitter.view.PlayLoadingView;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_playback)
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {

    /**
     * Static focus state shared across instances. Both fields are set to the index returned when a
     * jump adds a playback channel.
     */
    public static int mFocusIndex = 0;
    public static int mFocusIdInGrid = 0;

    /**
     * Set only in setItemNum, 1.0 for one window and 0.5 for four. Any other count keeps the
     * previous value.
     */
    static float VIDEO_WIDTH_RATE;
    public static boolean isClickCancel = false;

    private String GRIDSIZE = "playBackGridSize";
    private Handler _Handler;
    /**
     * Zero-length array used only as a monitor. checkAudioBackgroud and updateRulerViewBySDK both
     * hold it, so audio switching and position polling on the players never overlap.
     */
    private final byte[] lock = new byte[0];
    // 主窗口
    @ViewById(R.id.playback_pageview)
    DragDropPlayBackPageView dragDropPlayBackPageView;
    // 主窗口的标尺
    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;
    @ViewById(R.id.playback_buttom_scroll)
    MenuHorizontalScrollView mMenuHorizontalScrollView;
    @ViewById(R.id.playBackContainView)
    RelativeLayout playBackContainView;
    protected boolean isFirst = true;
    private boolean isFromEventList = false;
    private boolean isJumpFromLive = false;

    // 标尺上显示的时间
    @ViewById(R.id.playback_srarch_time)
    TextView mRulerViewTime;

    private DragDropPlayBackGridAdapter mAdapter;
    int mColumns;
    int mRowNum;
    int mItemNumInOnePager;
    private int mGridSize;
    @ViewById
    ImageView apbImageMenu, apb_off_all, pb_off_all;
    @ViewById(R.id.left)
    ImageView imgLeft;
    @ViewById(R.id.right)
    ImageView imgRight;

    // 处理updateTimeLine刷新频率
    private long mNextUpdateTime;
    private long mUpdateUICnt;
    private long mUpdateFreqMills;

    private Handler mHandlerRuler;
    private Runnable mRunnableUpdateRuler;
    private Handler mHandlerNoFocusGrid;
    private Runnable mRunnableNoFocusGridUpdate;

    boolean isRuleViewDraging;
    int mScreenWidth;
    int mScreenHeight;
    boolean hasNoPlaybackRight;

    @ViewById
    RadioButton apb_stream_clear, apb_stream_third;

    // 关闭所有音频
    private void stopALLAudio() {
        if (dragDropPlayBackPageView != null) {
            List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
            if (playBackContainViews != null && playBackContainViews.size() > 0) {
                for (int i = 0; i < playBackContainViews.size(); i++) {
                    PlayBackContainView playBackContainView = playBackContainViews.get(i);
                    if (playBackContainView != null) {
                        PlayView view = playBackContainView.getPlayView();
                        if (view != null) {

                            ChannelInfoBean channelInfoBean = view.getmChannelInfoBean();
                            if (channelInfoBean != null) {
                                channelInfoBean.isPlayBackSpeaking = false;
                            }
                            checkAudioBackgroud(view, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs in the background under lock. With isChecked false it stops audio on this view and on
     * any other view flagged as speaking, then stops PCM output. With true it routes decoded audio
     * to PCM and starts audio on this view after stopping the others.
     */
    @Background
    void checkAudioBackgroud(final PlayView playView, final boolean isChecked) {
        if (playView == null || playView.mPlayer == null) {
            return;
        }
        synchronized (lock) {
            // A handle of -1 means the view has no open stream, so there is nothing to start or
            // stop.
            if (getUlStreamHandle(playView) == -1) {
                return;
            }
            if (!isChecked) {
                // Only grid positions 0 to 3 are scanned, the largest layout setItemNum handles
                // (2x2).
                for (int i = 0; i < 4; i++) {
                    PlayView playView1 = getViewByIndex(i);
                    if (playView1 != null) {
                        if (!playView1.equals(playView)) {
                            if (playView1.getmChannelInfoBean().isPlayBackSpeaking) {
                                KLog.e(true, "van:=====================axiba1");
                                playView1.mPlayer.stopPlayAudioEx(getUlStreamHandle(playView1));
                                playView1.getmChannelInfoBean().isPlayBackSpeaking = false;
                            }
                        }
                    }
                }
                playView.mPlayer.stopPlayAudioEx(getUlStreamHandle(playView));
                PCMUtil.getInstance().stopPlayAudio();

            } else {
                // 打开声音
                if (getUlStreamHandle(playView) == -1) {
                    return;
                }
                closeAllVoiceTalk();

                // The player's notify listener is replaced. Only decoded audio frames are handled,
                // and the other callbacks are ignored.
                playView.mPlayer.setNotifyListener(new PlayerWrapper.OnNotifyListener() {
                    @Override
                    public void onNotify(DeviceInfoBean deviceInfoBean) {

                    }

                    @Override
                    public void nativeNotifyVideoChlDetailInfo(String deviceId, int currentIndex, int totalCount, VideoChlDetailInfoBean videochlDetailBean) {

                    }

                    @Override
                    public void nativeNotifyExceptionCallBack(int dwType, int lUserID, int lHandle) {

                    }

                    @Override
                    public void nativeNotifyDecodeAudioData(byte[] voiceData, int u32WaveFormat, int length, int type) {
                        // Decoded frames are played as 8000 Hz mono, whatever u32WaveFormat
                        // reports.
                        PCMUtil.getInstance().playAudio(voiceData, length, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, null);
                    }
                });

                for (int i = 0; i < 4; i++) {
                    PlayView playView1 = getViewByIndex(i);
                    if (playView1 != null) {
                        if (!playView1.equals(playView)) {
                            if (playView1.getmChannelInfoBean().isPlayBackSpeaking) {
                                KLog.e(true, "van:=====================axiba");
                                playView1.mPlayer.stopPlayAudioEx(getUlStreamHandle(playView1));

                                playView1.getmChannelInfoBean().isPlayBackSpeaking = false;

                            }
                        }
                    }
                }


                // Other windows flagged as speaking were stopped above, so at most this one
                // carries sound.
                playView.mPlayer.startPlayAudioEx(getUlStreamHandle(playView));

                KLog.i(true, "End");
            }
        }
    }

    /**
     * A stream switch is posted only when the focused, non-deleted channel is not already on that
     * stream (1 or 3) and the button ends up checked.
     */
    @Click({R.id.apb_stream_clear, R.id.apb_stream_third})
    void playbackclickLandStreamView(final View view) {
        PlayView focusPlayView = getFocusView();
        switch (view.getId()) {
            case R.id.apb_stream_clear://标清 1
                if (focusPlayView != null && !focusPlayView.isPlayBackDelete()) {
                    if (focusPlayView.getmChannelInfoBean() != null) {
                        if (1 != focusPlayView.getmChannelInfoBean().getPlayBackStream()) {
                            if (apb_stream_clear.isChecked()) {
                                EventBusUtil.getInstance().post(new ViewMessage(57383, null));
                            }
                        }
                    }
                }
                break;

            case R.id.apb_stream_third:
                if (focusPlayView != null && !focusPlayView.isPlayBackDelete()) {
                    if (focusPlayView.getmChannelInfoBean() != null) {
                        if (3 != focusPlayView.getmChannelInfoBean().getPlayBackStream()) {
                            if (apb_stream_third.isChecked()) {
                                EventBusUtil.getInstance().post(new ViewMessage(57381, null));
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * The grid mode is read from the adapter before saving, so the logged value can be the older
     * one. Any exception, including one from the superclass call, is printed and dropped.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
            if (mAdapter != null) {
                mGridSize = mAdapter.getmScreenMode();
                outState.putInt(GRIDSIZE, mGridSize);
            }
            // 然后再调用父类的onSaveInstanceState()方法
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        KLog.i(true, "Start");
        // 先调用父类的onCreate()方法
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getInt gives 0 when the key is absent.
            mGridSize = savedInstanceState.getInt(GRIDSIZE);
        }
        if (isAdded()) {
            isFirst = true;
            AbScreenUtil.setScreenKeepOn(getActivity(), true);
        }

        Bundle args = this.getArguments();
        // Arguments are used only when the user did not cancel. Each branch clears them, so a
        // later onCreate with the same arguments does not repeat the jump.
        if (args != null && !isClickCancel) {
            if (!this.isAdded()) {
                return;
            }
            // 事件列表
            if (args.getSerializable("playLive") != null) {
                isJumpFromLive = false;
                isFromEventList = true;
                EvenListBean evenListBean = (EvenListBean) args
                        .getSerializable("playLive");
                // Seconds. This is the start time when the event has no alert time.
                long alertTime = System.currentTimeMillis() / 1000;

                if (evenListBean.getAlertTime() != null) {
                    String aTime = evenListBean.getAlertTime();
                    // The alert time is read as milliseconds, moved back 5 s and turned into
                    // seconds. For example, 1700000005000 gives 1700000000. A non-numeric string
                    // throws NumberFormatException.
                    alertTime = (Long.parseLong(aTime) - 5000) / 1000;
                }

                ChannelInfoBean channelInfoBean = DeviceListManager.getInstance()
                        .getChannelInfoBeanByDeviceIdAndChannelIdForAlarmEvent(
                                evenListBean.getDeviceId(), evenListBean.getDwChannel(),
                                evenListBean.getByDVRType());
                liveJumpPlayBack(channelInfoBean, alertTime);
                args.clear();

            }
            // 从预览跳转
            else if (args.getSerializable("jump") != null) {
                isJumpFromLive = true;
                isFromEventList = false;
                ChannelInfoBean liveBean = (ChannelInfoBean) args.getSerializable("jump");
                // A jump from live view starts 1800 s (30 minutes) before now.
                liveJumpPlayBack(liveBean, (System.currentTimeMillis() / 1000 - 1800));
                args.clear();
            }
            else {
                isJumpFromLive = false;
                isFromEventList = false;
            }

        }
    }

    @AfterViews
    void create() {
        if (isAdded() == false) {
            return;
        }
        MainAct.isInPlayBack = true;

        _Handler = new Handler();
        // Ruler ticks are 60 seconds apart.
        mRulerView.setSpaceDistanceSeconds(60);
        mRulerView.setRulerViewListener(this);
        mRulerView.setTimeView(mRulerViewTime);
        updateRuleView((System.currentTimeMillis() / 1000));

        // This overload registers the touch and scale listener. The one above registers this
        // fragment as the ruler listener.
        mRulerView.setRulerViewListener(new RulerView.onTouchRulerListener() {
            @Override
            public void onTouch() {
                KLog.i(true);
                showBottomTool();
            }

            @Override
            public void onCompleteScale(float mRulerSpace, int mSpaceDistanceSeconds) {
                PlayView playView = getFocusView();
                if (playView != null && !playView.isPlayBackDelete()) {
                    if (playView.getmChannelInfoBean() != null) {
                        playView.getmChannelInfoBean().setmRulerSpace(mRulerSpace);
                        playView.getmChannelInfoBean().setmSpaceDistanceSeconds(mSpaceDistanceSeconds);
                    }
                }
            }
        });

        if (isFromEventList) {
            apbImageMenu.setBackgroundResource(R.drawable.back);
        }
        mMenuHorizontalScrollView.setImageView(imgLeft, imgRight);
        mMenuHorizontalScrollView
                .setScrollViewListener(new MenuHorizontalScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged() {
                        showBottomTool();
                    }
                });

        // 设置下方的按钮是否为不可用
        setBottomEnable(false, false);
        // 判断是否有关闭声音和关闭录像为可以点击状态
        if (!MainAct.isPlayBackDelete && !MainAct.isFirst) {
            apb_off_all.setImageResource(R.drawable.resume_normal);
            apb_off_all.setClickable(true);
            pb_off_all.setImageResource(R.drawable.resume_normal);
            pb_off_all.setClickable(true);
        } else if (MainAct.isFirst) {
            apb_off_all.setImageResource(R.drawable.off_all_disable);
            apb_off_all.setClickable(false);
            pb_off_all.setImageResource(R.drawable.off_all_disable);
            pb_off_all.setClickable(false);
        }


        main();
    }

    /**
     * Orientation comes from SlidingMenu2 sizes. If the fragment is not added, the fields keep
     * their old values, which start at 0 and so select portrait.
     */
    void main() {
        if (isAdded()) {
            mScreenWidth = SlidingMenu2.mScreenWidth;
            mScreenHeight = SlidingMenu2.mScreenHeight;
        }

        if (mScreenWidth > mScreenHeight) {
            initLand();
        } else {
            initPort();
        }

        // Jumps always open a single window. Only isJumpFromLive is reset, and isFromEventList
        // stays set.
        if (!isJumpFromLive && !isFromEventList) {
            initPageView(mGridSize, mGridSize, false);
        } else {
            initPageView(1, 1, false);
            isJumpFromLive = false;
        }
    }

    /**
     * For example, 2 rows by 2 columns gives 4 items and a rate of 0.5.
     */
    public void setItemNum(int rowNum, int columns) {
        mColumns = columns;
        mRowNum = rowNum;
        mItemNumInOnePager = mColumns * mRowNum;
        if (mItemNumInOnePager == 1) {
            VIDEO_WIDTH_RATE = 1.0f;
        } else if (mItemNumInOnePager == 4) {
            VIDEO_WIDTH_RATE = 4 / 8.0f;
        }
    }

    /**
     * The channel is looked up again by device id and channel index. A null result from either
     * lookup only shows a toast, and focus stays unchanged.
     */
    void liveJumpPlayBack(ChannelInfoBean liveChannel, long playDate) {
        if (liveChannel == null) {
            ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
        } else {
            ChannelInfoBean channelInfoBean = DeviceListManager
                    .getInstance()
                    .getChannelInfoBeanByDeviceIdAndChannelId(
                            liveChannel.getDeviceId(),
                            liveChannel.getVideoChlDetailInfoBean().getDwChlIndex());

            if (channelInfoBean == null) {
                if (isAdded()) {
                    ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
                }
            } else {

                mFocusIndex = PlayBackChannel.getInstance().addLiveListPlayBackChannel(
                        channelInfoBean, playDate);
                mFocusIdInGrid = mFocusIndex;
            }

        }
    }

    /**
     * Error 105 gets a message for the device's media protocol, using 0 when there is no device
     * info. Otherwise "no video" is shown, with an extra toast for a single window or for the
     * focused window in mode 2.
     */
    private void showError(final PlayLoadingView playLoadingView, PlayView mPlayView) {

        if (playLoadingView == null || mPlayView == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();

        if (channelInfoBean != null) {
            final int getLastErrorEx = channelInfoBean.getLastError();

            String error;
            if (getLastErrorEx == 105) {
                int sdkType = 0;

                if (mPlayView.getmChannelInfoBean() != null && mPlayView.getmChannelInfoBean().getDeviceInfoBean() != null) {
                    sdkType = mPlayView.getmChannelInfoBean().getDeviceInfoBean().getMediaProtocol();
                }

                error = ErrorCodeUtils.getStringByErrorCode(sdkType,
                        CustomApplication.getInstance(), getLastErrorEx, true);
            } else if ((mAdapter.getmScreenMode() == 1 || (mAdapter.getmScreenMode() == 2 && channelInfoBean.getPlayBackIdInGrid() == mFocusIndex))) {
                {

                    error = getString(R.string.play_back_no_video);

                    ToastUtil.longShow(getActivity(), R.string.play_back_no_video_at_that_time);
                }
            } else {
                error = getString(R.string.play_back_no_video);
            }
            playLoadingView.setErrorString(error);
            KLog.i(true, KLog.wrapKeyValue("error", error));
        }

    }

    /**
     * Runs on the UI thread 500 ms after the call. The toolbar follows only the single window or
     * the focused one.
     */
    @UiThread(delay = 500)
    void hideLoadingView(boolean needSetState, PlayView playView) {
        if (needSetState) {
            setPauseChecked(false);
        }
        playView.getmPlayBackContainView().hideLoadingView();
        if (mAdapter.getmScreenMode() == 1
                || (mAdapter.getmScreenMode() == 2 && playView.getmChannelInfoBean() != null && playView
                .getmChannelInfoBean().getPlayBackIdInGrid() == mFocusIndex)) {
            setToolByChannel(playView.getmChannelInfoBean(), true, playView,
                    true);
        }
    }

    /**
     * The ruler timer first fires after 10 s, and the non-focused grid update after 1 s.
     */
    void startTimer() {
        mUpdateFreqMills = 1000L;
        mNextUpdateTime = System.currentTimeMillis() + 10000L;
        mUpdateUICnt = 0;
        mHandlerRuler.postDelayed(mRunnableUpdateRuler, 10000);
        mHandlerNoFocusGrid.postDelayed(mRunnableNoFocusGridUpdate, 1000);
    }

    /**
     * Polls every window's player for its position. Only the focused window moves the ruler, but
     * every window stores its own time as nowdate. Non-positive results are ignored.
     */
    @Background
    void updateRulerViewBySDK() {
        synchronized (lock) {
            if (mAdapter == null) {
                return;
            }
            List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
            if (playBackContainViews == null || playBackContainViews.size() <= 0) {
                return;
            }
            for (int i = 0; i < playBackContainViews.size(); i++) {
                PlayBackContainView playBackContainView = playBackContainViews.get(i);
                if (playBackContainView == null || playBackContainView.getPlayView() == null) {
                    continue;
                }
                PlayView playView = playBackContainView.getPlayView();
                int ulStreamHandle = getUlStreamHandle(playView);
                if (playView.mPlayer != null && ulStreamHandle != -1) {
                    // A positive result is taken in seconds, the same unit updateRuleView receives
                    // elsewhere.
                    long dateTimeBean = playView.mPlayer.PlayBackControlEx(playView.getmChannelInfoBean(), 3, 0);
                    KLog.iKV(true, "dateTimeBean", dateTimeBean);
                    if (dateTimeBean > 0 && playView.getmChannelInfoBean() != null) {
                        if (playView.getmChannelInfoBean().getPlayBackIdInGrid() == mFocusIdInGrid) {
                            updateRuleView(dateTimeBean);
                            KLog.i(true, "call updateRuleView");
                        }
                        playView.getmChannelInfoBean().setNowdate(dateTimeBean);
                    }
                }
            }// for
        }// sync
    }

    /**
     * Runs off the UI thread. Each tick moves the ruler one second forward from the time it shows,
     * not from the player, and a tick is skipped while the user drags the ruler.
     */
    @Background
    void updateRulerViewUI() {
        if (isRuleViewDraging) {
            return;
        }
        PlayView mPlayView = getFocusView();
        if (mPlayView == null || mPlayView.mPlayer == null) {
            return;
        }
        if (mRulerView == null) {
            return;
        }
        int ulStreamHandle = getUlStreamHandle(mPlayView);
        if (ulStreamHandle == -1) {
            return;
        }
        long mNowdate;
        // The ruler text is parsed to milliseconds, one second is added, and ruler calls take
        // seconds. For example, 12:00:00 becomes 12:00:01, and newTime / 1000 is passed on.
        long newTime = TimeFormatePresenter.getStrinTimeToLongTimeDay(mRulerView.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss") + 1000L;
        String newTimeString = TimeFormatePresenter.formateTimeDayToString(newTime, "yyyy-MM-dd HH:mm:ss");
        updateRuleView(newTime / 1000L);
        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
        if (channelInfoBean == null) {
            return;
        }

        ArrayList<RecordBean> recordBeans = channelInfoBean.getRecordBeanList();
        KLog.i(true, "newTimeString", newTimeString);

        // The lookup is done for this second and for the second before, so leaving or entering a
        // recording segment can be detected from the change between the two.
        long[] playBackTime = getPlayBackTime(newTime / 1000L, recordBeans);
        long[] playBackTimeBeforOneSecond = getPlayBackTime(newTime / 1000L - 1, recordBeans);
        if (playBackTime == null || hasNoPlaybackRight(playBackTime)) {
            if (hasPlaybackRight(playBackTimeBeforOneSecond)) {
                channelInfoBean.setNowdate(playBackTime[3]);
                channelInfoBean.setNotNeedStopPlayBack(true);
                // Searches files in a window of two hours (7200 s) starting at playBackTime[3],
                // for the focused view only.
                safeSearchFiles(playBackTime[3], playBackTime[3] + 7200, mPlayView);
            }
        } else {
            // A negative playBackTime[2] while the previous second was in a segment makes playback
            // jump to playBackTime[0]. The ruler timer is cancelled before the fast-forward.
            if (playBackTime[2] < 0 && hasPlaybackRight(playBackTimeBeforOneSecond)) {

                KLog.i(true, "call cancelUpdateRulerView");
                cancelUpdateRulerView();
                mNowdate = playBackTime[0];
                updateRuleView(mNowdate);
                KLog.i(true, "call updateRuleView");
                channelInfoBean.setNowdate(mNowdate);
                KLog.i(true, "updateRulerViewUI call post");
                channelInfoBean.setPlayBackQueryFailed(false);
                fastForward(mPlayView, mNowdate);
            }

            // Entering a segment other than the one being played moves the ruler and playback one
            // second past the current tick.
            if (getPlayBackTimeRecordBean(newTime / 1000L, recordBeans) != null) {//如果在一段录像内
                if (!getPlayBackTimeRecordBean(newTime / 1000L, recordBeans).equals(channelInfoBean.isPlayingRecordBean())) {//如果和上次录像不同
                    KLog.i(true, "call cancelUpdateRulerView");
                    cancelUpdateRulerView();
                    updateRuleView((newTime / 1000L + 1));
                    channelInfoBean.setNowdate((newTime / 1000L + 1));
                    KLog.i(true, "call updateRuleView");
                    KLog.i(true, "updateRulerViewUI call post");
                    channelInfoBean.setPlayBackQueryFailed(false);
                    fastForward(mPlayView, (newTime / 1000L + 1));

                }
            }

        }
    }
}
