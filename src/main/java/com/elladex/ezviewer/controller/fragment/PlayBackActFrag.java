package com.elladex.ezviewer.controller.fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct;
import com.elladex.ezviewer.controller.activity.SectionPlaybackActivity;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.view.CustomCalendarDialog;
import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayBackContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.act_playback)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {

    /**
     * Searches the records of one channel in the background.
     */
    class SearchTask implements Runnable {
        private long start;
        private long end;
        public ChannelInfoBean token;
        private PlayView playView;

        public SearchTask(long start, long end, PlayView playView) {
            this.start = start;
            this.end = end;
            token = playView.getmChannelInfoBean();
            this.playView = playView;
        }

        @Override
        public void run() {
            searchBackground(start, end, playView);
        }
    }

    private static final int HIDE_TOOLBAR_TIME_DELAY = 5000;
    /**
     * Static fields are shared by every instance and outlive the fragment.
     */
    public static boolean isLoadNewChannelFromCameraList = false;
    public static int mFocusIndex = 0;
    public static int mFocusIdInGrid = 0;
    public static int mLastFocusIdInGrid = 0;
    /**
     * Two hours in seconds (2 × 3600).
     */
    private static final int TWO_HOUESE_SECEND = 7200;
    private static final int ALREADY_PLAY = R.id.play_back_frag;
    private static final int DELAY_TO_UPDATE_TIME = 10000;
    public static final long START_TIME;
    public static final long END_TIME;
    private static final boolean debug = true;
    private static final String formatstr = "yyyy-MM-dd HH:mm:ss";

    static {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.add(Calendar.YEAR, -9);

        START_TIME = c.getTimeInMillis() / 1000;
        c.add(Calendar.YEAR, 10);
        END_TIME = c.getTimeInMillis() / 1000;
    }

    static float VIDEO_WIDTH_RATE = 0.8F;
    public static boolean isClickCancel = false;
    private float zoomRate = 0.9f;
    @ViewById(R.id.left)
    ImageView imgLeft;
    @ViewById(R.id.right)
    ImageView imgRight;
    private Animation mHideAnimation;

    private static int mPreMode = 2;
    private Handler _Handler;
    private Runnable cropScreenRunnable;
    private PlayBackContainView currentPlayBackContainView;
    private long lastClickOffAllButtonTime;
    private DragDropPlayBackGridAdapter mAdapter;
    private SearchTask searchRunnable;
    private Runnable switchToFourGridsRunnable;
    private Runnable switchToOneGridsRunnable;
    private TimeChooseDialog timeChooseDialog;
    @ViewById(R.id.rl_playback_srarch_time)
    RelativeLayout mPlaybackSearchTime;
    @ViewById(R.id.fl_playback_search_icon)
    RelativeLayout mPlaybackSearchTimeIconLand;
    @ViewById(R.id.textView1)
    TextView tvTitle;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    @ViewById(R.id.land_tip_string)
    TextView land_tip_string;
    @ViewById(R.id.port_tip_string)
    TextView port_tip_string;
    private DateTimePickDialogUtil dateTimePicKDialog;
    @ViewById(R.id.showbottomtool)
    View mBottom;
    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;
    @ViewById(R.id.playback_srarch_time)
    TextView mRulerViewTime;
    @ViewById(R.id.apb_real_play)
    View apb_real_play;
    @ViewById(R.id.apb_pause2)
    ImageView apb_pause2;
    @ViewById(R.id.apb_speed2)
    ImageView apb_speed2;
    @ViewById(R.id.pb_real_play)
    View pb_real_play;
    @ViewById(R.id.pb_pause2)
    ImageView pb_pause2;
    @ViewById(R.id.pb_speed2)
    ImageView pb_speed2;

    @ViewById
    ImageView apb_off_all;

    @ViewById
    ImageView pb_off_all;

    @ViewById
    TextView pb_maliu;

    @ViewById
    ImageView pbVideo;

    @ViewById
    ImageView pbVolume;

    @ViewById
    ImageView pbScreenShots;

    @ViewById
    ImageView iv_section_play;
    @ViewById
    ImageView pb_section_play;
    @ViewById
    ImageView pb_split_screen;
    @ViewById
    View devider_line;
    @ViewById
    LinearLayout ll_record_type;
    public List<Page> mPages;
    @ViewById(R.id.playback_srarch_icon)
    ImageView ivSearrchIcon;
    @ViewById(R.id.playback_srarch_icon_land)
    ImageView ivSearrchIconLand;
    @ViewById(R.id.eventType_choose)
    ImageView ivEventTypeChoose;
    @ViewById(R.id.playback_event_type_land)
    ImageView ivEventTypeChooseLand;
    @ViewById(R.id.land_video_type)
    ImageView land_video;
    @ViewById(R.id.port_video_type)
    ImageView port_video;
    @ViewById(R.id.land_pic_thumb)
    ImageView land_thumb;
    @ViewById(R.id.port_pic_thumb)
    ImageView port_thumb;

    private final static int DELAY_TO_PRESSTIME = 500;
    private final int responseIntervalTime = 2000;
    private boolean toolbarVisibleStatus = false;
    private boolean inSectionPlayback = false;
    private static final int PLAYBACK_CURRENT_TIME_IN_RECORD = 2;

    private boolean isFromEventList = false;
    private boolean isJumpFromLive = false;

    View playSpeed;

    /**
     * 视频录像到SD卡
     */
    @ViewById(R.id.apbVideo)
    ImageView apbRecordIV;

    /**
     * 视频快照到相册
     */
    @ViewById
    ImageView apbScreenShots;

    @ViewById
    ImageView apbImageMenu;

    @ViewById(R.id.linearLayout1)
    ViewGroup menu_bottom;

    @ViewById(R.id.apbVolume)
    ImageView cbVolume;

    @ViewById
    LinearLayout apbCameraList;

    @ViewById
    LinearLayout apbMenu;
    @ViewById(R.id.relativeLayout1)
    RelativeLayout menu_title;

    @ViewById(R.id.bottom_tools)
    RelativeLayout bottom_tools;
    @ViewById(R.id.bottom_tools_port)
    RelativeLayout bottom_tools_port;

    @ViewById(R.id.bottom_menu_right)
    LinearLayout bottomMenu;
    @ViewById(R.id.playBackContainView)
    RelativeLayout playBackContainView;

    @ViewById(R.id.playBackContainView)
    RelativeLayout playBack_rl;

    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;
    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;

    @ViewById(R.id.playback_buttom_scroll)
    MenuHorizontalScrollView mMenuHorizontalScrollView;

    @ViewById(R.id.playback_pageview)
    DragDropPlayBackPageView dragDropPlayBackPageView;

    /**
     * 切换到第三码流
     */
    @ViewById(R.id.apb_stream_third)
    RadioButton apb_stream_third;
    /**
     * 切换到清晰码流
     */
    @ViewById(R.id.apb_stream_clear)
    RadioButton apb_stream_clear;
    @ViewById
    FrameLayout apb_land_stream_tool;

    private final static int RELOAD_GRID_VIA_DELETE = 11;
    private final static int RELOAD_GRID_VIA_RECOVER = 12;
    private String GRIDSIZE = "playBackGridSize";
    private int mPlayBackSpeed = 9;

    private PopUpDialog playSpeedDialog;

    /**
     * Zero-length arrays used only as monitor objects, one for each independent critical section.
     */
    private final byte[] lock = new byte[0];
    private final byte[] lockDeleteAll = new byte[0];
    private final byte[] lockControlStream = new byte[0];
    protected boolean isFirst = true;
    int mColumns = 2;
    int mRowNum = 2;
    /**
     * Computed once at field initialisation (2 × 2 = 4). Changing mColumns or mRowNum later does
     * not update it.
     */
    int mItemNumInOnePager = mColumns * mRowNum;
    private int mGridSize = 2;

    private CustomCalendarDialog calendarDialog;
    private long mNextUpdateTime = 0;
    private long mUpdateUICnt = 0;
    private long mUpdateFreqMills = 1000;
    private Handler mHandlerRuler = new Handler();
    /**
     * Ruler tick: the wait is measured against an accumulated deadline (mNextUpdateTime), not a
     * fixed 1000 ms, so a late run shortens the next wait. When the deadline has already passed,
     * the delay is 0 and the next run is posted at once.
     */
    private Runnable mRunnableUpdateRuler =
            new Runnable() {

                @Override
                public void run() {

                    // Dropping any pending copy first keeps only one tick chain alive, even if
                    // this runnable was also posted from elsewhere.
                    mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
                    updateRulerViewUI();
                    // The SDK is queried only on every tenth tick, about every 10 s at the 1000 ms
                    // rate. Because the count starts at 0, the first tick also queries it.
                    if(0 == mUpdateUICnt%10){
                        updateRulerViewBySDK();
                    }
                    mUpdateUICnt++;

                    long delay = 0;
                    long currTime = System.currentTimeMillis();
                    mNextUpdateTime += mUpdateFreqMills;
                    if (mNextUpdateTime > currTime) {
                        delay = mNextUpdateTime - currTime;
                    }
                    mHandlerRuler.postDelayed(mRunnableUpdateRuler, delay);
                }
            };
    private Handler mHandlerNoFocusGrid = new Handler();
    private Runnable mRunnableNoFocusGridUpdate =
            new Runnable() {

                @Override
                public void run() {
                    // Same single-chain guard as the ruler tick, but with a fixed 1 s repeat and
                    // no deadline catch-up.
                    mHandlerNoFocusGrid.removeCallbacks(mRunnableNoFocusGridUpdate);
                    updateNoFocusGrid();
                    mHandlerNoFocusGrid.postDelayed(mRunnableNoFocusGridUpdate, 1000);
                }
            };
    private PlayBackDeleteButtonHandler mPlayBackDeleteButtonHandler = new PlayBackDeleteButtonHandler();

    boolean isRuleViewDraging = false;
    private MediaPlayer mp = null;
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    boolean hasNoPlaybackRight = false;
    Runnable showBottomToolRunnable = null;
    Handler mhander = new Handler();

    /**
     * Locks every playback control when there is nothing to play. The search icons stay enabled so
     * another time range can still be chosen.
     */
    void setNoRecordListStatus() {
        pb_maliu.setEnabled(false);
        apb_stream_clear.setEnabled(false);
        apb_stream_third.setEnabled(false);
        apbRecordIV.setEnabled(false);
        pbVideo.setEnabled(false);
        cbVolume.setEnabled(false);
        pbVolume.setEnabled(false);
        apb_pause2.setEnabled(false);
        pb_pause2.setEnabled(false);
        apb_speed2.setEnabled(false);
        pb_speed2.setEnabled(false);
        apbScreenShots.setEnabled(false);
        pbScreenShots.setEnabled(false);
        iv_section_play.setEnabled(false);
        pb_section_play.setEnabled(false);
        ivSearrchIcon.setEnabled(true);
        ivSearrchIconLand.setEnabled(true);
    }

    @Click(R.id.apbImageMenu)
    void clickMenu() {
        if (isFromEventList)
            post(new ViewMessage(40969, null));
        else
            post(new ViewMessage(40990, null));
        if (playSpeedDialog != null) {
            playSpeedDialog.dismiss();
        }
    }

    @Click(2131624764)
    void clickCameraList() {
        Intent intent = new Intent();
        intent.putExtra("fromWhichActivity", "PLAYBACK");
        openAct(intent, CameraLiveListAct.class, true);
    }

    @Click({R.id.pbEventList, R.id.pb_eventlist})
    void clickJumpLive(View view) {

        PlayView focusView = getFocusView();
        if (focusView == null || focusView.isPlayBackDelete() || focusView.getmChannelInfoBean() == null || focusView.getmChannelInfoBean().getVideoChlDetailInfoBean() == null || focusView.getmChannelInfoBean().isEmpty()) {
            post(new ViewMessage(40962, null));
        } else {
            int udwRight = focusView.getmChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();

            //判断是否有实况回看权限，如果有，跳入实况回看，没有则显示提示框
            byte[] rightResults = StringUtils.getBytes(udwRight);
            // The empty-array check comes first so the last-index read never becomes index -1.
            // Only a last byte of 49 lets the jump through.
            if (rightResults.length < 1 || rightResults[rightResults.length - 1] != 49) {
                ToastUtil.shortShow(getActivity(), getString(R.string.live_no_permission));
            } else {
                post(new ViewMessage(41007, focusView.getmChannelInfoBean()));
            }

        }
    }

    @Click({R.id.apb_speed2, R.id.pb_speed2})
    void selectPlaySpeed() {
        PlayView focusView = getFocusView();
        if (focusView != null) {
            if (focusView.getmChannelInfoBean() == null) {
                return;
            }
            focusView.getmChannelInfoBean().setRulerViewUpdateTime(0);
            focusView.getmChannelInfoBean().setPlaybackNeedSkip(false);

            int channelSpeed = focusView.getmChannelInfoBean().getPlayBackSpeed();
            // Landscape uses the popup dialog, and portrait toggles an inline view inside the
            // activity.
            if (mScreenWidth > mScreenHeight) {
                //横
                if (playSpeedDialog.isShowing()) {
                    playSpeedDialog.dismiss();
                } else {
                    playSpeedDialog.showPopUpWindow();
                    setPlaySpeedBG(channelSpeed);
                }
            } else {
                //竖
                if (playSpeed == null) {
                    playSpeed = getActivity().findViewById(R.id.speed_dialog);
                }
                if (playSpeed.isShown()) {
                    playSpeed.setVisibility(View.GONE);
                    apb_speed2.setSelected(false);
                    pb_speed2.setSelected(false);
                } else {
                    playSpeed.setVisibility(View.VISIBLE);
                    apb_speed2.setSelected(true);
                    pb_speed2.setSelected(true);
                    // Click listeners are attached only while playSpeed is not a LinearLayout.
                    // playSpeed is then replaced by the list view, so its type decides whether
                    // this wiring runs again.
                    if (!(playSpeed instanceof LinearLayout)) {
                        playSpeed = getActivity().findViewById(R.id.play_speed_list);
                        List<View> views = new ArrayList<>();
                        views.add(playSpeed.findViewById(R.id.play_back_speed_quarter));
                        views.add(playSpeed.findViewById(R.id.play_back_speed_half));
                        views.add(playSpeed.findViewById(R.id.play_back_speed_one));
                        views.add(playSpeed.findViewById(R.id.play_back_speed_two));
                        views.add(playSpeed.findViewById(R.id.play_back_speed_four));
                        for (View view : views) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectSpeed(v);
                                }
                            });
                        }
                    }
                    setPlaySpeedBG(channelSpeed);
                }
            }
            showBottomTool();
        }
    }

    private void selectSpeed(View v) {

        PlayView focusView = getFocusView();
        clickPlaySpeed(v.getId(), focusView, true);
        if (playSpeed != null && playSpeed.isShown()) {
            playSpeed.setVisibility(View.GONE);
            apb_speed2.setSelected(false);
            pb_speed2.setSelected(false);
        }
    }

    @Click({R.id.apb_pause2, R.id.pb_pause2})
    void clickApbpPause() {
        PlayView mPlayView = getFocusView();
        if (mPlayView != null) {
            if (mPlayView.getmChannelInfoBean() == null || mPlayView.isPlayBackDelete()) {
                return;
            }
            ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
            // Any toggle resets the stored speed value to 9.
            mPlayBackSpeed = 9;
            boolean isChecked = channelInfoBean.getPauseIsChecked();
            if (!isChecked) {
                playControlPause(mPlayView);
                apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
                pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
                setBottomEnable(false, true);
                showPauseEnable(true);
                apbRecordIV.setSelected(false);
                pbVideo.setSelected(false);
            } else {
                playControlResume(mPlayView);
                apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
                pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
                setBottomEnable(true, false);
                // On resume, a loading view left over from the pause is hidden, and the pause flag
                // is cleared with it.
                if (mPlayView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                    if(mPlayView.getmChannelInfoBean().pauseIsChecked){
                        mPlayView.getmPlayBackContainView().hideLoadingView();
                        mPlayView.getmChannelInfoBean().setPauseIsChecked(false);
                    }
                }
            }
            channelInfoBean.setPauseIsChecked(!isChecked);
            // A running recording is stopped whichever way the state toggled.
            if (channelInfoBean.isPlayBackRecoding) {
                //停止录像
                mPlayView.stopRecordVideo(false, 1);
            }
        }
    }


    /**
     * Runs on a worker thread. Pause and resume share lock, so their SDK calls never interleave on
     * the same player.
     */
    @Background
    void playControlPause(PlayView mPlayView) {
        synchronized (lock) {
            // A stream handle of -1 means no open stream, so the SDK is not called. Ruler updates
            // are cancelled regardless.
            if (mPlayView != null && mPlayView.mPlayer != null && -1 != getUlStreamHandle(mPlayView)) {
                ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
                mPlayView.mPlayer.PlayBackControlEx(channelInfoBean, 1, 0);
                EventBusUtil.getInstance().post(new ViewMessage(57488, null));
            }
            cancelUpdateRulerView();
            KLog.i(true, "call cancelUpdateRulerView");
        }
    }

    /**
     * After resuming, the channel's saved speed is sent again so playback continues at the chosen
     * rate.
     */
    @Background
    void playControlResume(PlayView mPlayView) {
        synchronized (lock) {

            if (mPlayView != null && mPlayView.mPlayer != null && -1 != getUlStreamHandle(mPlayView)) {
                ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
                //恢复回看SDK播放
                if (channelInfoBean != null) {
                    mPlayView.mPlayer.PlayBackControlEx(channelInfoBean, 2, 0);
                    clickPlaySpeed(channelInfoBean.getPlayBackSpeed(), mPlayView,true);
                    EventBusUtil.getInstance().post(new ViewMessage(57486, null));
                }
            }

        }
    }

    @Click({R.id.pb_split_screen, R.id.apbSplitScreen})
    void clickSectionPlay() {

        PlayView focusView = getFocusView();
        if (focusView != null && !focusView.isPlayBackDelete()) {
            // Refused while the focused view is still loading, so the window is never built from a
            // ruler time that has no picture yet.
            if ((focusView.getmPlayBackContainView() != null && focusView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE)) {
                if (isAdded()) {
                    ToastUtil.longShow(getActivity(), R.string.no_play);
                }
                return;
            }
            ChannelInfoBean channel = focusView.getmChannelInfoBean();
            // A DVR type of 0 is treated as unsupported, and nothing below runs.
            if (channel.getDeviceInfoBean().getByDVRType() == 0) {
                ToastUtil.shortShow(getContext(), R.string.NETDEV_E_NOT_SUPPORT);
                return;
            }
            // Ruler ticks are stopped and the flag is set before the new activity opens, so this
            // fragment stops moving the ruler while section playback is in front.
            mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
            inSectionPlayback = true;


            SectionPlaybackHelper.setUp(focusView);

            Intent i = new Intent();
            long current = mRulerView.getmCurrentMiSeconds();
            // The channel keeps the time in seconds, while the extras below are in milliseconds.
            channel.setNowdate(current / 1000);
            i.putExtra("channelBean", channel);
            i.putExtra("split_start_time", current - 60 * 60 * 1000);
            long now = System.currentTimeMillis();
            long endTime = current + 60 * 60 * 1000;
            if (endTime > now) {
                endTime = now;
            }

            i.putExtra("split__time", endTime);
            openAct(i, SectionPlaybackActivity.class, true);

            stopALLAudio();
            showBottomTool();
        }
    }
}
