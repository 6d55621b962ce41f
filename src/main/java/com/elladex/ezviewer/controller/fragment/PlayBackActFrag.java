package com.elladex.ezviewer.controller.fragment;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.controller.activity.SectionPlaybackActivity;
import com.elladex.ezviewer.controller.adapter.PlaybackEventAdapter;
import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.presenter.BatchSearchHelper;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.elladex.ezviewer.view.CustomCalendarDialog;
import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayBackContainView;
import com.quavelio.jitter.view.PlayLoadingView;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

/**
 * The fragment is also the RulerView listener. The ruler reports drags through onRulerIsDragIng
 * and onRulerDragComplete and asks getVideoInfoList for the focused channel's segments, and each
 * of these works on the window returned by getFocusView.
 */
@EFragment(R.layout.act_playback)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {

    /**
     * Searches the records of one channel in the background.
     */
    class SearchTask implements Runnable {
        /**
         * Search range in epoch seconds, passed unchanged to searchBackground when the task runs.
         */
        private long start;
        private long end;
        /**
         * Channel bean bound to the view when the task was built; safeSearchFiles compares it by
         * identity with the view's current bean to decide whether a pending task is for the same
         * channel and may be cancelled.
         */
        public ChannelInfoBean token;
        private PlayView playView;

        /**
         * The channel is read from the view at construction, so token keeps pointing at that bean
         * even if the view is later bound to another channel.
         */
        public SearchTask(long start, long end, PlayView playView) {
            this.start = start;
            this.end = end;
            token = playView.getmChannelInfoBean();
            this.playView = playView;
        }

        @Override
        public void run() {
            // Runs on _Handler's looper once the posting delay has passed; searchBackground then
            // starts a separate thread for the device query, so the looper is not held while the
            // device answers.
            searchBackground(start, end, playView);
        }
    }

    private static final int HIDE_TOOLBAR_TIME_DELAY = 5000;
    /**
     * Static flag read by onResume: while it is true, coming back to this screen skips
     * onResumeToPlay. onPause sets it back to false on each pause.
     */
    public static boolean isLoadNewChannelFromCameraList = false;
    /**
     * Static index of the focused container in the adapter. getFocusView and most focus checks
     * read it; liveJumpPlayBack, onDoubleTap, switchToFourGrids and the restore path write it.
     */
    public static int mFocusIndex = 0;
    /**
     * Static grid slot id (playBackIdInGrid) of the focused channel. updateRulerViewBySDK and
     * setToolByChannel compare a channel's slot against it, and switchToFourGrids derives
     * mFocusIndex from it, because in single-window mode the two values can differ.
     */
    public static int mFocusIdInGrid = 0;
    public static int mLastFocusIdInGrid = 0;
    private static final int TWO_HOUESE_SECEND = 7200;
    /**
     * The same id, R.id.play_back_frag, is used as the view-tag key with which dragToPlayback
     * marks a window it has already seeked; querySucceed and queryFailed read and clear that tag.
     */
    private static final int ALREADY_PLAY = R.id.play_back_frag;
    private static final int DELAY_TO_UPDATE_TIME = 10000;
    public static final long START_TIME;
    public static final long END_TIME;
    private static final boolean debug = true;
    private static final String formatstr = "yyyy-MM-dd HH:mm:ss";

    static {
        // Builds a window from nine years before class load to one year after it, in epoch
        // seconds: the year is moved back nine, read, then moved forward ten and read again.
        // playBack passes this range when opening a stream on devices whose DVR type is not 0 and
        // then seeks to the wanted time.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.add(Calendar.YEAR, -9);

        START_TIME = c.getTimeInMillis() / 1000;
        c.add(Calendar.YEAR, 10);
        END_TIME = c.getTimeInMillis() / 1000;
    }

    /**
     * Fraction of the screen width given to one window. setItemNum sets 1.0 for one window and 0.5
     * for four, so a 1080-pixel-wide screen gives 540-pixel windows in the four-window grid. The
     * field is static, so the last value carries over to a new instance.
     */
    static float VIDEO_WIDTH_RATE = 0.8F;
    /**
     * Static; set when the user cancels the mobile-network prompt in showAskMobileDialog, and
     * while it is true onCreate leaves its arguments untouched.
     */
    public static boolean isClickCancel = false;
    private float zoomRate = 0.9f;
    @ViewById(R.id.left)
    ImageView imgLeft;
    @ViewById(R.id.right)
    ImageView imgRight;
    private Animation mHideAnimation;

    /**
     * Static grid mode to go back to when leaving the single-window view. onDoubleTap stores the
     * current mode here before switching to one window, and selectmode acts on it when switching
     * back; it starts at 2.
     */
    private static int mPreMode = 2;
    /**
     * Created in create() and used to delay search tasks, the screenshot capture, grid switches
     * and the fading of the saved-file tips; it is null until create() has run.
     */
    private Handler _Handler;
    private Runnable cropScreenRunnable;
    private PlayBackContainView currentPlayBackContainView;
    /**
     * Time of the last accepted tap on the off-all button, used by the two-second guard in
     * clickdeleteButton.
     */
    private long lastClickOffAllButtonTime;
    private DragDropPlayBackGridAdapter mAdapter;
    /**
     * Most recently posted SearchTask. safeSearchFiles cancels it only when its token is the same
     * channel bean as the new request; isZoomRulerViewSearchFiles overwrites it without
     * cancelling.
     */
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
    /**
     * Set to true by hideBottomTool, showLandDeleteview and event 41043, and to false by
     * showBottomTool and initPort. setPlayViewFocus and event 57429 call showBottomTool when it is
     * true and hideBottomTool when it is false.
     */
    private boolean toolbarVisibleStatus = false;
    /**
     * Set when the section playback activity is opened and cleared at the start of onResume. While
     * it is true, onEventMainThread ignores every ViewMessage and pausePlayBackView leaves the
     * focused window's stream open.
     */
    private boolean inSectionPlayback = false;
    private static final int PLAYBACK_CURRENT_TIME_IN_RECORD = 2;

    /**
     * Set in onCreate when the screen was opened from an alarm event. create() and initPageView
     * then give the menu button the back icon, and clickMenu posts a different event code.
     */
    private boolean isFromEventList = false;
    /**
     * Set in onCreate when jumping here from live view; main() then builds a single window and
     * clears the flag, so later rebuilds use the saved grid size.
     */
    private boolean isJumpFromLive = false;

    /**
     * Portrait speed list, found lazily in selectPlaySpeed. The first lookup uses
     * R.id.speed_dialog; if that view is not a LinearLayout, the reference is replaced by
     * R.id.play_speed_list.
     */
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

    /**
     * The delete-button handler switches on the literal values 11 and 12, which equal these two
     * constants.
     */
    private final static int RELOAD_GRID_VIA_DELETE = 11;
    private final static int RELOAD_GRID_VIA_RECOVER = 12;
    private String GRIDSIZE = "playBackGridSize";
    /**
     * Speed code of the last selection. Codes 7 to 11 share switch branches with the quarter,
     * half, one, two and four times buttons, and 15 replaces 11 for channels of DVR type 2; 9 is
     * the 1x default that pause resets it to.
     */
    private int mPlayBackSpeed = 9;

    private PopUpDialog playSpeedDialog;

    /**
     * Zero-length arrays used only as monitors. This one serializes player control, the position
     * resync, audio switching, pause and resume of all windows, the start of searches and
     * playBack.
     */
    private final byte[] lock = new byte[0];
    /**
     * Serializes deleteBackground and recoverPlayBackChannelsFromXml, so saving and restoring the
     * channel set do not overlap.
     */
    private final byte[] lockDeleteAll = new byte[0];
    /**
     * Held around opening a stream in playBack and around each stop in stopPlayViewsEx, so a
     * stream is not opened while a batch of handles is being stopped.
     */
    private final byte[] lockControlStream = new byte[0];
    /**
     * True from onCreate until the end of the first onResume, which therefore skips
     * onResumeToPlay. playBack also uses it to ignore the first failure to find any segment.
     */
    protected boolean isFirst = true;
    /**
     * Grid shape, 2 by 2 at start; setItemNum overwrites all three together.
     */
    int mColumns = 2;
    int mRowNum = 2;
    int mItemNumInOnePager = mColumns * mRowNum;
    /**
     * Grid dimension used to rebuild the page: 2 by default, restored from saved state in onCreate
     * or from preferences on restore, and refreshed from the adapter's screen mode before saving.
     */
    private int mGridSize = 2;

    private CustomCalendarDialog calendarDialog;
    /**
     * Scheduled time of the next ruler tick in milliseconds; each tick advances it by
     * mUpdateFreqMills instead of reading it from the clock.
     */
    private long mNextUpdateTime = 0;
    /**
     * Tick counter of the ruler loop; on ticks 0, 10, 20 and so on the position is also read back
     * from the player. startTimer and setPlaySpeedWithTimer reset it to 0.
     */
    private long mUpdateUICnt = 0;
    /**
     * Ruler tick period in milliseconds; setPlaySpeedWithTimer scales it with the speed, for
     * example to 250 at four times speed.
     */
    private long mUpdateFreqMills = 1000;
    private Handler mHandlerRuler = new Handler();
    private Runnable mRunnableUpdateRuler =
            new Runnable() {

                @Override
                public void run() {

                    // Removes any other pending copy first, so starting the loop again while a
                    // tick is queued still leaves one scheduled tick.
                    mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
                    updateRulerViewUI();
                    // Every tenth tick the focused position is also read from the player,
                    // correcting the drift of the one-second steps made by updateRulerViewUI.
                    if(0 == mUpdateUICnt%10){
                        updateRulerViewBySDK();
                    }
                    mUpdateUICnt++;

                    long delay = 0;
                    long currTime = System.currentTimeMillis();
                    // The next tick is measured from the previous scheduled time, so a late tick
                    // is followed by a shorter wait. With a 1000 ms period, a tick due at 5000
                    // that runs at 5030 schedules 6000 and waits 970 ms; if the clock is already
                    // past the target, the delay is 0.
                    mNextUpdateTime += mUpdateFreqMills;
                    if (mNextUpdateTime > currTime) {
                        delay = mNextUpdateTime - currTime;
                    }
                    mHandlerRuler.postDelayed(mRunnableUpdateRuler, delay);
                }
            };
    private Handler mHandlerNoFocusGrid = new Handler();
    /**
     * Loop for the windows without focus: once a second it advances their stored times and applies
     * segment jumps, independent of the focused ruler's speed-scaled loop.
     */
    private Runnable mRunnableNoFocusGridUpdate =
            new Runnable() {

                @Override
                public void run() {
                    mHandlerNoFocusGrid.removeCallbacks(mRunnableNoFocusGridUpdate);
                    updateNoFocusGrid();
                    mHandlerNoFocusGrid.postDelayed(mRunnableNoFocusGridUpdate, 1000);
                }
            };
    /**
     * Created with the fragment, so it uses the looper of the thread that constructs it.
     * deleteBackground and recoverPlayBackChannelsFromXml send it messages from background
     * threads, and the grid is rebuilt on that looper.
     */
    private PlayBackDeleteButtonHandler mPlayBackDeleteButtonHandler = new PlayBackDeleteButtonHandler();

    /**
     * True from onRulerIsDragIng until onRulerDragComplete or querySucceed; updateRulerViewUI
     * returns at once while it is set, so the ruler is not moved under the user's finger.
     */
    boolean isRuleViewDraging = false;
    /**
     * Shutter sound player, created on the first screenshot, reused afterwards and released in
     * onDestroy.
     */
    private MediaPlayer mp = null;
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    /**
     * Last value computed by hasNoPlaybackRight; it is stored here as well as returned.
     */
    boolean hasNoPlaybackRight = false;
    /**
     * Pending auto-hide of the landscape toolbars; showBottomTool replaces it on every call, so
     * the five-second timer restarts with each interaction.
     */
    Runnable showBottomToolRunnable = null;
    Handler mhander = new Handler();

    /**
     * Used when the focused channel has a grid slot but no playable stream: every playback control
     * is disabled, but the two search icons are enabled so another time can still be chosen.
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

    /**
     * Posts 40969 when the screen came from the alarm list, where create() shows a back icon, and
     * 40990 otherwise; an open landscape speed popup is closed as well.
     */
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

    /**
     * Opens CameraLiveListAct with fromWhichActivity set to PLAYBACK.
     */
    @Click(2131624764)
    void clickCameraList() {
        Intent intent = new Intent();
        intent.putExtra("fromWhichActivity", "PLAYBACK");
        openAct(intent, CameraLiveListAct.class, true);
    }

    /**
     * Without a usable focused channel (no view, a deleted view, or a missing or empty channel)
     * the tap posts 40962; otherwise the channel's udwRight value decides between a toast and
     * posting 41007 with the channel.
     */
    @Click({R.id.pbEventList, R.id.pb_eventlist})
    void clickJumpLive(View view) {

        PlayView focusView = getFocusView();
        if (focusView == null || focusView.isPlayBackDelete() || focusView.getmChannelInfoBean() == null || focusView.getmChannelInfoBean().getVideoChlDetailInfoBean() == null || focusView.getmChannelInfoBean().isEmpty()) {
            post(new ViewMessage(40962, null));
        } else {
            int udwRight = focusView.getmChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();

            //判断是否有实况回看权限，如果有，跳入实况回看，没有则显示提示框
            byte[] rightResults = StringUtils.getBytes(udwRight);
            // An empty byte array counts as no permission; otherwise the last byte must equal 49.
            if (rightResults.length < 1 || rightResults[rightResults.length - 1] != 49) {
                ToastUtil.shortShow(getActivity(), getString(R.string.live_no_permission));
            } else {
                post(new ViewMessage(41007, focusView.getmChannelInfoBean()));
            }

        }
    }

    /**
     * Opens or closes the speed chooser for the focused window: the popup in landscape, the inline
     * list in portrait. Either way the current speed is highlighted and, for DVR type 0 devices,
     * the quarter, half and four times buttons are disabled.
     */
    @Click({R.id.apb_speed2, R.id.pb_speed2})
    void selectPlaySpeed() {
        PlayView focusView = getFocusView();
        if (focusView != null) {
            if (focusView.getmChannelInfoBean() == null) {
                return;
            }
            // Resets the counter that updateNoFocusGrid uses for speeds below 1x and clears the
            // skip flag, so the window starts a fresh cycle.
            focusView.getmChannelInfoBean().setRulerViewUpdateTime(0);
            focusView.getmChannelInfoBean().setPlaybackNeedSkip(false);

            int channelSpeed = focusView.getmChannelInfoBean().getPlayBackSpeed();
            // Orientation comes from the size cached from SlidingMenu2: wider than tall counts as
            // landscape, which uses the popup built in initPlaySpeedLand.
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
                    // The first use looks the container up by R.id.speed_dialog.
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
                    // When the view found is not a LinearLayout, the reference is switched to the
                    // list view and click listeners are attached to its five buttons, each routed
                    // to selectSpeed.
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
                    // Highlights the stored speed and enables or disables the slow and fast
                    // buttons by device type before the list is seen.
                    setPlaySpeedBG(channelSpeed);
                }
            }
            // Any use of the toolbar restarts the landscape auto-hide timer; in portrait
            // showBottomTool returns without doing anything.
            showBottomTool();
        }
    }

    /**
     * Applies a speed tapped in the portrait list to the focused window, then closes the list and
     * unselects both speed icons.
     */
    private void selectSpeed(View v) {

        PlayView focusView = getFocusView();
        clickPlaySpeed(v.getId(), focusView, true);
        if (playSpeed != null && playSpeed.isShown()) {
            playSpeed.setVisibility(View.GONE);
            apb_speed2.setSelected(false);
            pb_speed2.setSelected(false);
        }
    }

    /**
     * Toggles pause on the focused window from the channel's pause flag. A missing channel or a
     * deleted view is ignored.
     */
    @Click({R.id.apb_pause2, R.id.pb_pause2})
    void clickApbpPause() {
        PlayView mPlayView = getFocusView();
        if (mPlayView != null) {
            if (mPlayView.getmChannelInfoBean() == null || mPlayView.isPlayBackDelete()) {
                return;
            }
            ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
            // A pause toggle resets the remembered speed code to the 1x value 9; the channel's
            // stored speed is not changed here.
            mPlayBackSpeed = 9;
            boolean isChecked = channelInfoBean.getPauseIsChecked();
            if (!isChecked) {
                // playControlPause runs on a background thread, so the icons change before the
                // player has acted.
                playControlPause(mPlayView);
                apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
                pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
                // Pausing disables the stream, record, volume and speed controls, but
                // showPauseEnable keeps pause and screenshot enabled.
                setBottomEnable(false, true);
                showPauseEnable(true);
                apbRecordIV.setSelected(false);
                pbVideo.setSelected(false);
            } else {
                playControlResume(mPlayView);
                apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
                pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
                setBottomEnable(true, false);
                // When the loading overlay is showing on a paused channel, it is hidden and the
                // flag cleared here; the line below sets the flag to false in any case.
                if (mPlayView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                    if(mPlayView.getmChannelInfoBean().pauseIsChecked){
                        mPlayView.getmPlayBackContainView().hideLoadingView();
                        mPlayView.getmChannelInfoBean().setPauseIsChecked(false);
                    }
                }
            }
            // The flag is flipped after all UI choices above were made from its old value.
            channelInfoBean.setPauseIsChecked(!isChecked);
            // A recording in progress stops on both pause and resume.
            if (channelInfoBean.isPlayBackRecoding) {
                //停止录像
                mPlayView.stopRecordVideo(false, 1);
            }
        }
    }


    /**
     * Pauses a window's stream in the background under lock. Command 1 is sent only when the
     * window has a player and an open handle, and the ruler loop stops in any case.
     */
    @Background
    void playControlPause(PlayView mPlayView) {
        synchronized (lock) {
            if (mPlayView != null && mPlayView.mPlayer != null && -1 != getUlStreamHandle(mPlayView)) {
                ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
                mPlayView.mPlayer.PlayBackControlEx(channelInfoBean, 1, 0);
                // Event 57488 comes back through onEventMainThread to noOtherPlaybackStopTime,
                // which checks whether any window is still playing.
                EventBusUtil.getInstance().post(new ViewMessage(57488, null));
            }
            cancelUpdateRulerView();
            KLog.i(true, "call cancelUpdateRulerView");
        }
    }

    /**
     * Resumes a window in the background under lock, only when it has a player and an open handle.
     */
    @Background
    void playControlResume(PlayView mPlayView) {
        synchronized (lock) {

            if (mPlayView != null && mPlayView.mPlayer != null && -1 != getUlStreamHandle(mPlayView)) {
                ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
                //恢复回看SDK播放
                if (channelInfoBean != null) {
                    // Command 2 resumes; clickPlaySpeed then reapplies the channel's stored speed,
                    // restarts the ruler loop for the focused channel and turns audio on or off to
                    // match the speed.
                    mPlayView.mPlayer.PlayBackControlEx(channelInfoBean, 2, 0);
                    clickPlaySpeed(channelInfoBean.getPlayBackSpeed(), mPlayView,true);
                    EventBusUtil.getInstance().post(new ViewMessage(57486, null));
                }
            }

        }
    }

    /**
     * Opens section playback for the focused window. It is refused while the loading overlay
     * shows, and devices of DVR type 0 get a not-supported toast.
     */
    @Click({R.id.pb_split_screen, R.id.apbSplitScreen})
    void clickSectionPlay() {

        PlayView focusView = getFocusView();
        if (focusView != null && !focusView.isPlayBackDelete()) {
            if ((focusView.getmPlayBackContainView() != null && focusView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE)) {
                if (isAdded()) {
                    ToastUtil.longShow(getActivity(), R.string.no_play);
                }
                return;
            }
            ChannelInfoBean channel = focusView.getmChannelInfoBean();
            if (channel.getDeviceInfoBean().getByDVRType() == 0) {
                ToastUtil.shortShow(getContext(), R.string.NETDEV_E_NOT_SUPPORT);
                return;
            }
            // The ruler loop stops and inSectionPlayback is set before the activity opens, so
            // events are ignored and pausePlayBackView leaves this window alone until onResume
            // clears the flag.
            mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
            inSectionPlayback = true;


            SectionPlaybackHelper.setUp(focusView);

            Intent i = new Intent();
            // Ruler time is in milliseconds; the channel keeps seconds.
            long current = mRulerView.getmCurrentMiSeconds();
            channel.setNowdate(current / 1000);
            i.putExtra("channelBean", channel);
            // The window spans one hour either side of the ruler time, with the end clamped to
            // now: a ruler at 10,000,000 ms with the clock at 11,000,000 ms gives a start of
            // 6,400,000 and an end of 11,000,000 instead of 13,600,000.
            i.putExtra("split_start_time", current - 60 * 60 * 1000);
            long now = System.currentTimeMillis();
            long endTime = current + 60 * 60 * 1000;
            if (endTime > now) {
                endTime = now;
            }

            i.putExtra("split__time", endTime);
            openAct(i, SectionPlaybackActivity.class, true);

            // Audio of every window stops before leaving for the section screen.
            stopALLAudio();
            showBottomTool();
        }
    }

    /**
     * Takes a snapshot of the focused window. The checks require a channel, an open handle and a
     * hidden loading overlay, each failure ending in a toast.
     */
    @Click({R.id.apbPhoto, R.id.apbScreenShots})
    void clickApbScreenShots() {

        final PlayView mPlayView = getFocusView();
        if (null == mPlayView || mPlayView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
            if (isAdded()) {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
            }
            return;
        }
        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
        if (channelInfoBean == null) {
            if (isAdded()) {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
            }
            return;
        }
        if (channelInfoBean.playBackUlStreamHandle == -1) {
            if (isAdded()) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
            }
            return;
        }
        if (mPlayView.getmPlayBackContainView() != null && mPlayView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
            if (isAdded()) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
                KLog.i(true, "loadingView is visible ");
            }
            return;
        }
        // The shutter sound and capture run only when the window has a player; the toolbar is
        // revealed in any case.
        if (mPlayView.mPlayer != null) {
            DialogUtil.showCatchPicDialog(getActivity());
            // 快照时添加快门声
            if (mp == null) {
                // The player is created once and reused for later shots; a failure in prepare is
                // only logged.
                mp = new MediaPlayer();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor file = null;
                if (isAdded()) {
                    file = getActivity().getResources().openRawResourceFd(R.raw.shutter);
                }
                try {
                    if (null != file) {
                        mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                        // The descriptor is closed once the data source has been set.
                        file.close();
                    }
                    mp.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    KLog.i(true);
                }

            }
            mp.start();

            // A capture still pending from an earlier tap is cancelled, so taps within 500 ms of
            // each other produce one capture.
            _Handler.removeCallbacks(cropScreenRunnable);
            cropScreenRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        // The number of shots comes from the shots preference, defaulting to 1.
                        int shots = SharedXmlUtil.getInstance(getActivity()).read("shots", 1);
                        ScreenshotUtil.screenShots(shots, mPlayView);
                        cropToastTips();
                    }
                }
            };
            _Handler.postDelayed(cropScreenRunnable, 500);
        }
        showBottomTool();
    }

    /**
     * Shows the snapshot-saved tip with a thumbnail of the newest picture. It waits 500 ms,
     * reloads the picture list through FileManagementActFrag and uses its first entry.
     */
    @UiThread
    public void cropToastTips() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FileManagementActFrag.initPic();
        FileBean fileBean = new FileBean();
        // With no saved pictures the tip uses an empty FileBean, and initThumbPic loads a
        // thumbnail only for type 1.
        if (FileManagementActFrag.mPicBeans.size() != 0) {
            fileBean = FileManagementActFrag.mPicBeans.get(0);
        }
        // The tip goes to the landscape or portrait overlay by the current screen size and fades
        // out after two seconds over one second.
        if (mScreenWidth > mScreenHeight) {
            land_video.setVisibility(View.GONE);
            mRelativeLayoutLand.setVisibility(View.VISIBLE);
            land_tip_string.setText(R.string.snapshot_saved_successfully);
            initThumbPic(land_thumb, fileBean);
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHideAnimation(mRelativeLayoutLand, 1000);
                }
            }, 2000);
        } else {
            port_video.setVisibility(View.GONE);
            mRelativeLayoutPort.setVisibility(View.VISIBLE);
            port_tip_string.setText(R.string.snapshot_saved_successfully);
            initThumbPic(port_thumb, fileBean);
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHideAnimation(mRelativeLayoutPort, 1000);
                }
            }, 2000);
        }
    }

    /**
     * Fades a view from full to one-tenth opacity and then hides a tip overlay; null views and
     * negative durations are ignored, and a running fade is cancelled first.
     */
    @UiThread
    public void setHideAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0F, 0.1F);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(false);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The listener hides the overlay chosen by the current orientation, not
                // necessarily the view passed in.
                if (mScreenWidth > mScreenHeight) {
                    mRelativeLayoutLand.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutPort.setVisibility(View.GONE);
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        // A view that is not visible gets no animation, so the listener never fires and nothing is
        // hidden.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(mHideAnimation);
        }
    }

    /**
     * Tapping the portrait tip posts 40966 and tells FileManagementActFrag the request came from
     * fragment 2.
     */
    @Click(R.id.port_tip_string)
    void clickPortTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(2);
    }

    /**
     * Landscape twin of clickPortTip, with the same event and fragment number.
     */
    @Click(R.id.land_tip_string)
    void clickLandTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(2);
    }

    /**
     * Loads a 120 by 90 thumbnail only for a type 1 file with a non-empty path; anything else
     * leaves the image unchanged.
     */
    private void initThumbPic(ImageView iv_thumb, FileBean fileBean) {
        int thumbWidth = 120;
        int thumbHeight = 90;
        if (fileBean.getType() == 1) {
            String path = fileBean.getPath();
            KLog.d(true, KLog.wrapKeyValue("path", path));
            if (!StringUtils.isEmpty(path)) {
                PicassoUtil.getInstance().showLocalImage(iv_thumb, path, thumbWidth, thumbHeight);
            }
        }
    }

    /**
     * Toggles between one and four windows, with a guard against fast repeated taps.
     */
    @Click(R.id.pb_split_screen)
    void clickSplitScreen(){
        if (!MainActFrag.isFastDoubleClick()){
            onDoubleTap();
        }
    }

    /**
     * Toggles the stream of the focused window from the portrait label. Any stream other than 1
     * switches to 1; stream 1 switches to 3, because the inner test is then true.
     * onEventMainThread turns the posted codes into setPlayBackStream calls.
     */
    @Click(R.id.pb_maliu)
    void clickMaliuPort(){
        PlayView focusPlayView = getFocusView();
        if ((null!=focusPlayView) && !focusPlayView.isPlayBackDelete()){

            if (null!=focusPlayView.getmChannelInfoBean()){
                if (1 != focusPlayView.getmChannelInfoBean().getPlayBackStream()){
                    EventBusUtil.getInstance().post(new ViewMessage(57383, null));
                    pb_maliu.setText(R.string.stream_clear);
                }else{
                    if (3 != focusPlayView.getmChannelInfoBean().getPlayBackStream()){
                        //设置为流畅码流
                        EventBusUtil.getInstance().post(new ViewMessage(57381, null));
                        pb_maliu.setText(R.string.stream_lc);
                    }
                }
            }


        }
    }

    /**
     * Landscape event-type chooser for the focused window; it requires an open handle and a hidden
     * loading overlay, otherwise it shows the no-play toast.
     */
    @Click(R.id.smb_action_sound_iv_land)
    public void clickEventTypeLand() {
        PlayView currentPlayView = getFocusView();
        if (null != currentPlayView && !currentPlayView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
            ChannelInfoBean channelInfoBean = currentPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                if (channelInfoBean.getPlayBackUlStreamHandle() == -1 ||
                        (currentPlayView.getmPlayBackContainView() != null && currentPlayView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE)) {
                    if (isAdded()) {
                        ToastUtil.longShow(getActivity(), R.string.no_play);
                    }
                    return;
                }
                int eventType = channelInfoBean.getPlaybackEventType();// 获取事件类型
                showEventTypeDialogLand(eventType, currentPlayView, channelInfoBean);
            }
        }
    }

    /**
     * Portrait event-type chooser; it requires only that the channel has device information, not
     * an open stream.
     */
    @Click(R.id.apbEventType)
    void clickEventType() {
        PlayView currentPlayView = getFocusView();
        if (null != currentPlayView && !currentPlayView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
            ChannelInfoBean channelInfoBean = currentPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                if (deviceInfoBean == null) {
                    return;
                }
                int eventType = channelInfoBean.getPlaybackEventType();// 获取事件类型
                showEventTypeDialog(eventType, currentPlayView, channelInfoBean);
            }
        }
    }

    /**
     * Builds the portrait event-type list. The adapter gets the current type to mark, and
     * PlaybackEventTypeListener handles a choice by clearing the segments and searching again.
     */
    public void showEventTypeDialog(int eventType, final PlayView playView, final ChannelInfoBean channelInfoBean) {
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_alarmout, null);
        ListView AlarmoutList = (ListView) layoutView.findViewById(R.id.devicelist);
        TextView tv_dialog_title = (TextView) layoutView.findViewById(R.id.tv_dialog_title);
        // The list is sized to its content.
        LayoutParams layoutParams = AlarmoutList.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        tv_dialog_title.setText(getString(R.string.playback_event_type));

        PlaybackEventAdapter adapter = new PlaybackEventAdapter(getActivity(), eventType);
        adapter.setEventTypeListener(new PlaybackEventTypeListener(playView, channelInfoBean));
        AlarmoutList.setAdapter(adapter);
        DialogUtil.showPlaybackTypeListDialog(getActivity(), layoutView);
    }

    /**
     * Landscape counterpart of showEventTypeDialog, with its own layout and dialog helper.
     */
    public void showEventTypeDialogLand(int eventType, final PlayView playView, final ChannelInfoBean channelInfoBean) {
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_playback_eventype, null);
        ListView lv_eventType = (ListView) layoutView.findViewById(R.id.eventTypeList);
        PlaybackEventAdapter adapter = new PlaybackEventAdapter(getActivity(), eventType);
        adapter.setEventTypeListener(new PlaybackEventTypeListener(playView, channelInfoBean));
        lv_eventType.setAdapter(adapter);
        DialogUtil.showPlayBackRecordTypeDialogLand(getActivity(), layoutView);

    }

    // 时间搜索图标
    @Click(R.id.playback_srarch_icon_land)
    void clickSearchLand() {
        // Same action as the portrait and bottom search buttons.
        clickApbSearch();
    }

    /**
     * Opens the calendar for the focused window at its stored time; a missing or deleted window
     * does nothing.
     */
    @Click({R.id.apbSearch, R.id.playback_srarch_icon})
    void clickApbSearch() {
        final PlayView playView = getFocusView();
        if (null == playView || playView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
            return;
        }
        ChannelInfoBean channelInfoBean = null;
        long mNowdate = 0;
        if (!playView.isPlayBackDelete()) {
            channelInfoBean = playView.getmChannelInfoBean();
            if (channelInfoBean != null){
                mNowdate = channelInfoBean.getNowdate();
            }
        }

        // Channel time is in seconds; with no channel it stays 0, and showCalendarDialog then
        // returns without showing anything.
        String initStartDateTime = AbDateUtil.getStringByFormat(mNowdate * 1000, "yyyy-MM-dd HH:mm:ss");
        showCalendarDialog(channelInfoBean, initStartDateTime);
        showBottomTool();
    }

    /**
     * Shows the date-time chooser seeded with a time string; in the shown code it is opened again
     * by showTimeChooseDialogWhenScreenChange after rotation.
     */
    void showTimeChooseDialog(String initStartDateTime, final ChannelInfoBean channelInfoBean) {
        if (isAdded()) {
            ivSearrchIcon.setBackgroundResource(R.drawable.time_select_selected);
            ivSearrchIconLand.setBackgroundResource(R.drawable.time_select_selected);
            // Static application flag set while the chooser is in use; it is not cleared in this
            // class.
            CustomApplication.isTimeChoosePlayback = true;
            // 日期时间选择器对话框
            dateTimePicKDialog = new com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil(getActivity(),
                    initStartDateTime);
            timeChooseDialog = dateTimePicKDialog
                    .dateTimePicKDialog(new com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil.OnClickAddDialogListener() {
                        @Override
                        public boolean onClick(Dialog dialog, int btnId, String chooseTime) {
                            switch (btnId) {
                                case R.id.tcd_bt_confirm:
                                    KLog.i(true);
                                    // Clearing the segments makes isNeedFindFile return true, so
                                    // the drag completion below searches.
                                    channelInfoBean.getRecordBeanList().clear();
                                    String dialogTime = chooseTime;
                                    KLog.i(true, KLog.wrapKeyValue("dialogTime", dialogTime));
                                    onRulerIsDragIng();// 停止刷新录像数据
                                    // The chosen time is converted to epoch seconds, the unit used
                                    // by the channel and ruler helpers.
                                    long mNowdate = DateTimeUtil.str2ts(dialogTime) / 1000;
                                    String formatDate = AbDateUtil.getStringByFormat(1000 * mNowdate, "yyyy-MM-dd HH:mm:ss");
                                    mRulerView.setCurrentTime(formatDate);// 控制时间长度栏
                                    // Passes the ruler's visible bounds, in milliseconds, as the
                                    // range to search.
                                    onRulerDragComplete(mNowdate, mRulerView.mLeftMiSeconds, mRulerView.mRightMiSeconds);// 开始请求录像

                                    KLog.i(true, KLog.wrapKeyValue("mNowdate", mNowdate));
                                    ivSearrchIcon.setBackgroundResource(R.drawable.time_select_normal1);
                                    ivSearrchIconLand.setBackgroundResource(R.drawable.time_select_normal2);
                                    break;
                                case R.id.tcd_bt_cancel:
                                    ivSearrchIcon.setBackgroundResource(R.drawable.time_select_normal1);
                                    ivSearrchIconLand.setBackgroundResource(R.drawable.time_select_normal2);
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
            timeChooseDialog.show();
        }
    }

    /**
     * Starts or stops recording the focused window. A missing view is refused; a deleted view is
     * refused while attached. It then requires a channel, an open handle and a hidden loading
     * overlay.
     */
    @Click({R.id.apbWirelessVideoSplitOn_Port, R.id.apbVideo})
    void clickApbVideo() {
        PlayView mPlayView = getFocusView();
        if (null == mPlayView || (mPlayView.isPlayBackDelete() && isAdded())) {// 当前还未选择分组，则不能进行快照、录像等操作
            ToastUtil.longShow(getActivity(), R.string.no_channel);
            return;
        }
        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
        if (isAdded()){
            if (channelInfoBean == null) {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
                return;
            }
            //判断播放句柄，当前容器是否有正在播放的视频
            if (channelInfoBean.playBackUlStreamHandle == -1) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
                return;
            }
            if (mPlayView.getmPlayBackContainView() != null && mPlayView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
                KLog.i(true, "loadingView is visible ");
                return;
            }
            // The choice follows the channel's recording flag: the icons change at once, and
            // recordVideo or stopRecordVideo acts on the view.
            if (!channelInfoBean.isPlayBackRecoding) {
                apbRecordIV.setEnabled(true);
                apbRecordIV.setSelected(true);
                pbVideo.setEnabled(true);
                pbVideo.setSelected(true);
                mPlayView.recordVideo(1);
            } else {
                apbRecordIV.setEnabled(true);
                apbRecordIV.setSelected(false);
                pbVideo.setEnabled(true);
                pbVideo.setSelected(false);
                mPlayView.stopRecordVideo(true, 1);
            }
            showBottomTool();
        }
    }

    /**
     * Tears the screen down: leaves full screen, cancels queued playback, lets the screen sleep,
     * silences audio, stops both loops, releases the shutter player and ruler, clears segment
     * lists and unregisters from the event bus before the base class finishes.
     */
    @Override
    public void onDestroy() {
        AbScreenUtil.clearFullScreen(getActivity());
        // Cancels pending background work with id playBack_task, the id of playBack, so a queued
        // playback does not start after destroy.
        BackgroundExecutor.cancelAll("playBack_task", true);
        AbScreenUtil.setScreenKeepOn(getActivity(), false);
        stopALLAudio();//停止音频输出
        mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
        if (null != mRunnableNoFocusGridUpdate) {
            mHandlerNoFocusGrid.removeCallbacks(mRunnableNoFocusGridUpdate);
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        // The ruler is destroyed after both loops have been removed.
        mRulerView.destroy();
        // Empties the segment list of every channel held by PlayBackChannel, so later searches
        // start from empty lists.
        clearRecordBean();//清除录像列表数据
        super.unRegister();
        super.onDestroy();
    }

    /**
     * Synchronized on the fragment; walks PlayBackChannel's list and clears each channel's
     * segments.
     */
    private synchronized void clearRecordBean() {
        List<ChannelInfoBean> channelInfoBeans = PlayBackChannel.getInstance().getmListChannelInfoBean();
        for (int i = 0; i < channelInfoBeans.size(); i++) {
            channelInfoBeans.get(i).getRecordBeanList().clear();
        }
    }

    /**
     * Stops only the focused ruler loop; the loop for the other windows keeps running.
     */
    private void cancelUpdateRulerView() {
        KLog.i(true);
        if (mRunnableUpdateRuler != null) {
            mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
        }
    }

    /**
     * Toggles playback sound for the focused window. It requires a view and channel and, at 1x, an
     * open handle and a hidden loading overlay.
     */
    @Click({R.id.pbSound, R.id.apbVolume})
    void clickApbVolume() {
        KLog.i(true);
        if (isAdded()) {
            final PlayView mView = getFocusView();
            if (null == mView || mView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
                ToastUtil.longShow(getActivity(), R.string.no_channel);
                return;
            }

            final ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
            if (channelInfoBean == null) {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
                return;
            }

            // Sound toggles only at 1x: getSpeed maps the stored speed to a code, and any code
            // other than 9 makes the tap do nothing.
            int speed = getSpeed(channelInfoBean);
            if (9 == speed) {
                if (channelInfoBean.playBackUlStreamHandle == -1) {
                    ToastUtil.longShow(getActivity(), R.string.no_play);
                    return;
                }

                if (mView.getmPlayBackContainView() != null && mView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                    ToastUtil.longShow(getActivity(), R.string.no_play);
                    KLog.i(true, "loadingView is visible ");
                    return;
                }
                // The flag is inverted before any prompt, so the confirm branch reads it as true
                // and the cancel branch sets it back.
                boolean isSpeaking = channelInfoBean.isPlayBackSpeaking;
                channelInfoBean.isPlayBackSpeaking = !isSpeaking;// 取反并保存状态
                if (channelInfoBean.isPlayBackSpeaking) {
                    cbVolume.setEnabled(true);
                    pbVolume.setEnabled(true);
                    // When a voice-talk handle is open and the user has not opted out, a prompt
                    // appears first, because starting playback audio closes voice talk in
                    // checkAudioBackgroud.
                    if (PCMUtil.mVoiceComHandle != -1 && CustomApplication.isAskSpeakingPlayback) {// 开启音频
                        DialogUtil.showAskDialogWithCheckBox(getActivity(), R.string.dialog_title_notify, R.string.voicetalk_waring_audio_voice,
                                R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                                    @Override
                                    public void onClickDialogBtn(int btnId) {
                                        // Button 1 confirms and starts audio on the window focused
                                        // at that moment; button 2 restores the flag and unselects
                                        // the icons.
                                        switch (btnId) {
                                            case 1:
                                                cbVolume.setSelected(true);
                                                pbVolume.setSelected(true);
                                                ChannelInfoBean infoBean = channelInfoBean;
                                                PlayView playView = getFocusView();
                                                checkAudioBackgroud(playView, infoBean.isPlayBackSpeaking);
                                                break;
                                            case 2:
                                                cbVolume.setSelected(false);
                                                pbVolume.setSelected(false);
                                                channelInfoBean.isPlayBackSpeaking = false;
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCheckChange(boolean isChecked) {
                                        // Ticking the box stores false, so later taps skip the
                                        // prompt.
                                        CustomApplication.isAskSpeakingPlayback = !isChecked;
                                    }
                                }, false);
                    } else {
                        cbVolume.setSelected(true);
                        pbVolume.setSelected(true);
                        checkAudioBackgroud(mView, channelInfoBean.isPlayBackSpeaking);
                    }
                } else {
                    cbVolume.setEnabled(true);
                    cbVolume.setSelected(false);
                    pbVolume.setEnabled(true);
                    pbVolume.setSelected(false);
                    checkAudioBackgroud(mView, channelInfoBean.isPlayBackSpeaking);
                }
                showBottomTool();
            }
        }
    }

    // 关闭所有音频
    private void stopALLAudio() {
        // Marks every window as not speaking and asks each to stop its audio.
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
                            // Each call runs in the background and acts only on windows with a
                            // player and an open handle.
                            checkAudioBackgroud(view, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns playback audio on or off for one window, in the background under lock, and only when
     * it has a player and an open handle.
     */
    @Background
    void checkAudioBackgroud(final PlayView playView, final boolean isChecked) {
        if (playView == null || playView.mPlayer == null) {
            return;
        }
        synchronized (lock) {
            if (getUlStreamHandle(playView) == -1) {
                return;
            }
            // Turning audio off also stops it on any other window marked as speaking, so one tap
            // silences every window.
            if (!isChecked) {
                for (int i = 0; i < 4; i++) {
                    PlayView playView1 = getViewByIndex(i);
                    if (playView1 != null) {
                        if (!playView1.equals(playView)) {
                            if (playView1.getmChannelInfoBean() != null && playView1.getmChannelInfoBean().isPlayBackSpeaking) {
                                KLog.e(true, "van:=====================axiba1");
                                playView1.mPlayer.stopPlayAudioEx(getUlStreamHandle(playView1));
                                playView1.getmChannelInfoBean().isPlayBackSpeaking = false;
                            }
                        }
                    }
                }
                // PCM output is stopped as well, because decoded audio is played through PCMUtil.
                playView.mPlayer.stopPlayAudioEx(getUlStreamHandle(playView));
                PCMUtil.getInstance().stopPlayAudio();

            } else {
                // 打开声音
                if (getUlStreamHandle(playView) == -1) {
                    return;
                }
                // Playback audio and voice talk are not kept open together, so voice talk is
                // closed first.
                closeAllVoiceTalk();

                // Replaces this player's notify listener; only the decoded-audio callback does
                // anything, the other callbacks are empty.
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
                        // Decoded audio is played as 8000 Hz mono whatever format value the
                        // callback reports.
                        PCMUtil.getInstance().playAudio(voiceData, length, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, null);
                    }
                });

                // Other windows are silenced before this one starts, so one window plays audio at
                // a time.
                for (int i = 0; i < 4; i++) {
                    PlayView playView1 = getViewByIndex(i);
                    if (playView1 != null) {
                        if (!playView1.equals(playView)) {
                            if (playView1.getmChannelInfoBean() != null && playView1.getmChannelInfoBean().isPlayBackSpeaking) {
                                KLog.e(true, "van:=====================axiba");
                                playView1.mPlayer.stopPlayAudioEx(getUlStreamHandle(playView1));

                                playView1.getmChannelInfoBean().isPlayBackSpeaking = false;

                            }
                        }
                    }
                }


                playView.mPlayer.startPlayAudioEx(getUlStreamHandle(playView));

                KLog.i(true, "End");
            }
        }
    }

    /**
     * Landscape stream radios: the clear radio asks for stream 1 and the third radio for stream 3,
     * through the same events as the portrait label.
     */
    @Click({R.id.apb_stream_clear, R.id.apb_stream_third})
    void playbackclickLandStreamView(final View view) {
        PlayView focusPlayView = getFocusView();
        switch (view.getId()) {
            case R.id.apb_stream_clear://标清 1
                if (focusPlayView != null && !focusPlayView.isPlayBackDelete()) {
                    if (focusPlayView.getmChannelInfoBean() != null) {
                        if (1 != focusPlayView.getmChannelInfoBean().getPlayBackStream()) {
                            // A click on the stream already in use, or on a radio left unchecked,
                            // posts nothing.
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
     * Saves the adapter's screen mode, 1 or 2, under the playBackGridSize key; without an adapter
     * the earlier size is kept out of the bundle. Exceptions are only printed.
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

    /**
     * Reads the saved grid size, keeps the screen on, and handles a jump from the alarm list
     * (playLive) or from live view (jump) by binding the requested channel at a start time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        KLog.i(true, "Start");
        // 先调用父类的onCreate()方法
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Without a saved size the default grid stays.
            mGridSize = savedInstanceState.getInt(GRIDSIZE, mGridSize);
        }
        // A replace transaction creates the entering fragment (for its transitions) before it is
        // added, so the attached activity is tested here rather than isAdded().
        if (getActivity() != null) {
            // isFirst is set again here so the first onResume skips onResumeToPlay.
            isFirst = true;
            AbScreenUtil.setScreenKeepOn(getActivity(), true);
        }

        Bundle args = this.getArguments();
        if (args != null && !isClickCancel) {
            if (getActivity() == null) {
                return;
            }
            // 事件列表
            if (args.getSerializable("playLive") != null) {
                isJumpFromLive = false;
                isFromEventList = true;
                EvenListBean evenListBean = (EvenListBean) args
                        .getSerializable("playLive");
                // Alarm times are read as milliseconds and moved five seconds earlier before
                // converting to seconds: an alert time of 120000 gives (120000 - 5000) / 1000 =
                // 115. Without an alert time playback starts at now.
                long alertTime = System.currentTimeMillis() / 1000;

                if (evenListBean.getAlertTime() != null) {
                    String aTime = evenListBean.getAlertTime();
                    alertTime = (Long.parseLong(aTime) - 5000) / 1000;
                }

                ChannelInfoBean channelInfoBean = DeviceListManager.getInstance()
                        .getChannelInfoBeanByDeviceIdAndChannelIdForAlarmEvent(
                                evenListBean.getDeviceId(), evenListBean.getDwChannel(),
                                evenListBean.getByDVRType());
                // Binds the alarm channel into PlayBackChannel at that time and focuses it; a
                // channel that is not found only shows a toast.
                liveJumpPlayBack(channelInfoBean, alertTime);
                // The arguments are cleared so a later onCreate does not repeat the jump.
                args.clear();

            }
            // 从预览跳转
            else if (args.getSerializable("jump") != null) {
                isJumpFromLive = true;
                isFromEventList = false;
                ChannelInfoBean liveBean = (ChannelInfoBean) args.getSerializable("jump");
                // A jump from live view starts thirty minutes, 1800 seconds, before now.
                liveJumpPlayBack(liveBean, (System.currentTimeMillis() / 1000 - 1800));
                args.clear();
            }
            else {
                isJumpFromLive = false;
                isFromEventList = false;
            }

        }
    }

    /**
     * Runs once the views are bound and returns if the fragment is not attached. It sets up the
     * ruler, the toolbar scroll callbacks and the off-all button state, then main() lays out the
     * orientation and builds the grid.
     */
    @AfterViews
    void create() {
        if (isAdded() == false) {
            return;
        }
        MainAct.isInPlayBack = true;

        _Handler = new Handler();
        // Marks 60 seconds apart; setTimeDensityForChannel later replaces this with a channel's
        // stored density.
        mRulerView.setSpaceDistanceSeconds(60);
        mRulerView.setRulerViewListener(this);
        mRulerView.setTimeView(mRulerViewTime);
        // The ruler starts at the current time in seconds.
        updateRuleView((System.currentTimeMillis() / 1000));

        // This registration passes a touch listener, a different overload from the drag listener
        // set above.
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
     * Caches the screen size, applies the portrait or landscape layout, and builds the page at the
     * saved grid size, or as a single window when coming from live view or the alarm list.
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

        // The live-view flag is cleared so later rebuilds use the saved grid size; the alarm flag
        // stays set.
        if (!isJumpFromLive && !isFromEventList) {
            initPageView(mGridSize, mGridSize, false);
        } else {
            initPageView(1, 1, false);
            isJumpFromLive = false;
        }
    }

    /**
     * Stores the grid shape and sets the width rate for one or four windows; other counts leave
     * the rate as it was.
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
     * Binds a channel into PlayBackChannel at a start time in seconds and focuses its slot.
     */
    void liveJumpPlayBack(ChannelInfoBean liveChannel, long playDate) {
        if (liveChannel == null) {
            ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
        } else {
            // The given bean supplies only the device id and channel index; the playback bean
            // comes from DeviceListManager.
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

                // The index returned for the added channel becomes both the focused container and
                // the focused grid slot.
                mFocusIndex = PlayBackChannel.getInstance().addLiveListPlayBackChannel(
                        channelInfoBean, playDate);
                mFocusIdInGrid = mFocusIndex;
            }

        }
    }

    /**
     * Writes the error text into a window's loading overlay after a failed query.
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
            // Error 105 becomes the SDK's text for the device's media protocol (0 when unknown).
            // Other errors show the no-video text, with an extra toast when this window is the one
            // in focus.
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
     * Runs on the UI thread 500 ms after the call. It hides the overlay, can clear the focused
     * channel's pause flag, and refreshes the toolbar with the button flag set when the window is
     * in single mode or its slot equals mFocusIndex.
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
     * Starts both loops: the focused ruler first ticks after ten seconds with a one-second period
     * and a zero count, the other windows after one second. If a tick is already queued, each run
     * removes the other copy before reposting, so one loop remains.
     */
    void startTimer() {
        mUpdateFreqMills = 1000L;
        mNextUpdateTime = System.currentTimeMillis() + 10000L;
        mUpdateUICnt = 0;
        mHandlerRuler.postDelayed(mRunnableUpdateRuler, 10000);
        mHandlerNoFocusGrid.postDelayed(mRunnableNoFocusGridUpdate, 1000);
    }

    /**
     * In the background under lock, asks the player of every window with an open handle for its
     * position and stores any positive answer as the channel's time.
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
                    // Command 3 returns the player's current position in seconds; a positive value
                    // is taken as valid.
                    long dateTimeBean = playView.mPlayer.PlayBackControlEx(playView.getmChannelInfoBean(), 3, 0);
                    KLog.iKV(true, "dateTimeBean", dateTimeBean);
                    if (dateTimeBean > 0 && playView.getmChannelInfoBean() != null) {
                        // Only the channel in the focused slot moves the ruler, but every window's
                        // stored time is updated.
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
     * One tick of the focused ruler loop, in the background. It does nothing while dragging or
     * without a player, ruler or open handle. Otherwise it moves the ruler one second forward and
     * handles leaving the last known segment, entering a gap and crossing into another segment.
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
        // The new time is one second past the ruler's displayed time, in milliseconds; speed
        // changes the tick period, not this one-second step.
        long newTime = TimeFormatePresenter.getStrinTimeToLongTimeDay(mRulerView.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss") + 1000L;
        String newTimeString = TimeFormatePresenter.formateTimeDayToString(newTime, "yyyy-MM-dd HH:mm:ss");
        updateRuleView(newTime / 1000L);
        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
        if (channelInfoBean == null) {
            return;
        }

        ArrayList<RecordBean> recordBeans = channelInfoBean.getRecordBeanList();
        KLog.i(true, "newTimeString", newTimeString);

        // Positions at the new second and at the second before show whether playback has just left
        // a segment.
        long[] playBackTime = getPlayBackTime(newTime / 1000L, recordBeans);
        long[] playBackTimeBeforOneSecond = getPlayBackTime(newTime / 1000L - 1, recordBeans);
        // No segment at or after the new time, while the second before was inside one: the time
        // moves to the end of the nearest earlier segment (fourth element), and a two-hour search
        // forward starts with notNeedStopPlayBack set, so a hit is seeked instead of restarted.
        if (playBackTime == null || hasNoPlaybackRight(playBackTime)) {
            if (hasPlaybackRight(playBackTimeBeforOneSecond)) {
                channelInfoBean.setNowdate(playBackTime[3]);
                channelInfoBean.setNotNeedStopPlayBack(true);
                safeSearchFiles(playBackTime[3], playBackTime[3] + 7200, mPlayView);
            }
        } else {
            // A gap entered straight from a segment seeks to the next segment start. With segments
            // 100–200 and 300–400 seconds and the ruler going from 199 to 200, the new second
            // gives [300, 400, -1] and the second before [100, 200, 199], so playback jumps to
            // 300.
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

            // Crossing into a different segment with no gap, such as from 100–200 into 200–300 at
            // 200, seeks to one second later, because that segment differs from the one stored
            // with setIsPlayingRecordBean.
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

    /**
     * UI-thread wrapper that restores the window's ruler density and can reveal the toolbar.
     */
    @UiThread
    void clickTimeDensity(PlayView playView, boolean isNeedShowBottom) {
        if (isAdded()) {
            setTimeDensityForChannel(playView);
            if (isNeedShowBottom) {
                showBottomTool();
            }
        }
    }

    /**
     * Applies the channel's stored ruler density when both values are non-zero.
     */
    public void setTimeDensityForChannel(PlayView playView) {
        if (playView != null && playView.getmChannelInfoBean() != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            if (channelInfoBean.getmRulerSpace() != 0 && channelInfoBean.getmSpaceDistanceSeconds() != 0) {
                mRulerView.setDensity(channelInfoBean.getmRulerSpace(),
                        channelInfoBean.getmSpaceDistanceSeconds());
            }
        } else if (playView != null && playView.getmChannelInfoBean() == null) {
            // A window without a channel gets one eighth of the screen width per 60 seconds; a
            // channel with zero stored values leaves the ruler unchanged, and a null view changes
            // nothing.
            mRulerView.setDensity(AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 8f, 60);
        }
    }

    // 初始化播放速度弹出框--横屏
    private void initPlaySpeedLand() {
        if (!isAdded()) {
            return;
        }
        playSpeedDialog = new PopUpDialog(R.id.play_back_frag, R.layout.play_speed_list_land, apb_speed2,
                2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                getActivity());
        int[] ids = {R.id.play_back_speed_quarter, R.id.play_back_speed_half, R.id.play_back_speed_one,
                R.id.play_back_speed_two, R.id.play_back_speed_four};
        playSpeedDialog.setOnClickListener(ids, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayView playView = getFocusView();
                clickPlaySpeed(v.getId(), playView, true);
            }
        });
    }

    /**
     * Applies a speed to a window on the UI thread: maps the id to a code in mPlayBackSpeed,
     * updates speed and volume icons for the focused window, starts or stops audio, sends the
     * speed and retimes the ruler unless paused, stores the id and closes the popup.
     * isNeedSetSpeed false skips the player command and the toolbar reveal.
     */
    @UiThread
    void clickPlaySpeed(int id, PlayView playView, boolean isNeedSetSpeed) {
        if (playView != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            int playViewGridIndex = channelInfoBean.getPlayBackIdInGrid();
            int screenMode = mAdapter.getmScreenMode();
            int deviceType = -1;
            if (DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(playView.getmChannelInfoBean().getDeviceId()) != null) {
                deviceType = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(playView.getmChannelInfoBean().getDeviceId()).getByDVRType();
            }
            // id is either a speed code, when replayed from stored state, or a speed button id,
            // when tapped; each case accepts both.
            switch (id) {
                case 7:
                case R.id.play_back_speed_quarter:// 1/4
                    // DVR type 0 devices reject quarter, half and four times speed: the method
                    // returns before storing or applying anything.
                    if (deviceType == 0) {// 该设备类型不支持1/4
                        return;
                    }
                    mPlayBackSpeed = 7;
                    // Speed icons change for the focused window, or for any window in
                    // single-window mode.
                    if (screenMode == 1 || (screenMode != 1 && playViewGridIndex == mFocusIndex)) {
                        apb_speed2.setImageResource(R.drawable.play_speed_1_4_bottom_selector);
                        pb_speed2.setImageResource(R.drawable.play_speed_1_4_bottom_selector);
                    }
                    break;
                case 8:
                case R.id.play_back_speed_half:// 1/2
                    if (deviceType == 0) {// 该设备类型不支持1/2
                        return;
                    }
                    mPlayBackSpeed = 8;
                    if (screenMode == 1 || (screenMode != 1 && playViewGridIndex == mFocusIndex)) {
                        apb_speed2.setImageResource(R.drawable.play_speed_1_2_bottom_selector);
                        pb_speed2.setImageResource(R.drawable.play_speed_1_2_bottom_selector);
                    }
                    break;
                case 9:
                case R.id.play_back_speed_one:// 1
                    mPlayBackSpeed = 9;
                    if (screenMode == 1 || (screenMode != 1 && playViewGridIndex == mFocusIndex)) {
                        apb_speed2.setImageResource(R.drawable.play_speed_1_bottom_selector);
                        pb_speed2.setImageResource(R.drawable.play_speed_1_bottom_selector);
                    }
                    break;
                case 10:
                case R.id.play_back_speed_two:// 2
                    mPlayBackSpeed = 10;
                    if (screenMode == 1 ||
                            (screenMode != 1 && playViewGridIndex == mFocusIndex)) {
                        apb_speed2.setImageResource(R.drawable.play_speed_2_bottom_selector);
                        pb_speed2.setImageResource(R.drawable.play_speed_2_bottom_selector);
                    }
                    break;
                case 11:
                case R.id.play_back_speed_four:// 4
                    if (deviceType == 0) {// 该设备类型不支持4
                        return;
                    }
                    mPlayBackSpeed = 11;
                    // Channels of DVR type 2 send 15 for four times speed.
                    if (channelInfoBean.getByDVRType() == 2) {
                        mPlayBackSpeed = 15;
                    }
                    if (screenMode == 1 || (screenMode != 1 && playViewGridIndex == mFocusIndex)) {
                        apb_speed2.setImageResource(R.drawable.play_speed_4_bottom_selector);
                        pb_speed2.setImageResource(R.drawable.play_speed_4_bottom_selector);
                    }
                    break;
                default:
                    break;
            }
            // Volume icons are reset for the focused window and selected again only for the 1x
            // button on a speaking channel.
            if (screenMode == 1 || (screenMode == 2 && channelInfoBean.getPlayBackIdInGrid() == mFocusIdInGrid)) {
                cbVolume.setSelected(false);
                pbVolume.setSelected(false);
                if (id == R.id.play_back_speed_one) {
                    if (playView.getmChannelInfoBean() != null
                            && playView.getmChannelInfoBean().isPlayBackSpeaking) {// 开启了正常速度下的声音
                        cbVolume.setSelected(true);
                        pbVolume.setSelected(true);
                    }
                }
            }
            // Audio plays only at 1x on a speaking channel and is stopped at every other speed.
            if ((id == R.id.play_back_speed_one || id == 9) && playView.getmChannelInfoBean() != null
                    && playView.getmChannelInfoBean().isPlayBackSpeaking) {// 开启了正常速度下的声音
                checkAudioBackgroud(playView, true);
            } else {
                checkAudioBackgroud(playView, false);
            }
            // A paused channel keeps its stored speed without a player command or ruler restart.
            if (!channelInfoBean.getPauseIsChecked()) {// 非暂停状态方需设置
                setPlaySpeedWithTimer(mPlayBackSpeed, playView, isNeedSetSpeed);
            }
            if (isNeedSetSpeed) {
                showBottomTool();
            }
            // Stores the raw id, so the channel's speed may hold either a code or a button id,
            // which is why the readers of it accept both.
            setPlaySpeedforChannel(id, playView);
            if (playSpeedDialog != null) {
                playSpeedDialog.dismiss();
            }
        }
    }

    /**
     * Stores a speed id on the window's channel; a missing view or channel is ignored.
     */
    public void setPlaySpeedforChannel(int id, PlayView playView) {
        if (playView != null && playView.getmChannelInfoBean() != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            channelInfoBean.setPlayBackSpeed(id);
        }
    }

    /**
     * Highlights the given speed in the landscape popup and the portrait list, whichever exist,
     * and sets which buttons are enabled from the focused device's type. The focused window must
     * have a channel.
     */
    private void setPlaySpeedBG(int channelSpeed) {
        PlayView mPlayView = getFocusView();
        DeviceInfoBean focusDeviceBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mPlayView.getmChannelInfoBean().getDeviceId());
        int deviceType = focusDeviceBean != null ? focusDeviceBean.getByDVRType() : -1;
        if (playSpeedDialog != null) {
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_one).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_two).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four).setSelected(false);
            // DVR type 0 devices offer only 1x and 2x, matching the early returns in
            // clickPlaySpeed; an unknown device (type -1) gets all buttons.
            if (deviceType == 0) {
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter).setEnabled(false);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half).setEnabled(false);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four).setEnabled(false);
            } else {
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter).setEnabled(true);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half).setEnabled(true);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four).setEnabled(true);
            }
            // Values outside the listed cases leave every button unselected.
            switch (channelSpeed) {
                case 7:
                case R.id.play_back_speed_quarter:// 1/4
                    playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter)
                            .setSelected(true);
                    break;
                case 8:
                case R.id.play_back_speed_half:// 1/2
                    playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half)
                            .setSelected(true);
                    break;
                case 9:
                case R.id.play_back_speed_one:// 1
                    playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_one)
                            .setSelected(true);
                    break;
                case 10:
                case R.id.play_back_speed_two:// 2
                    playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_two)
                            .setSelected(true);
                    break;
                case 11:
                case R.id.play_back_speed_four:// 4
                    playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four)
                            .setSelected(true);
                    break;
                default:
                    break;
            }
        }
        if (playSpeed != null) {
            playSpeed.findViewById(R.id.play_back_speed_quarter).setSelected(false);
            playSpeed.findViewById(R.id.play_back_speed_half).setSelected(false);
            playSpeed.findViewById(R.id.play_back_speed_one).setSelected(false);
            playSpeed.findViewById(R.id.play_back_speed_two).setSelected(false);
            playSpeed.findViewById(R.id.play_back_speed_four).setSelected(false);
            if (deviceType == 0) {
                playSpeed.findViewById(R.id.play_back_speed_quarter).setEnabled(false);
                playSpeed.findViewById(R.id.play_back_speed_half).setEnabled(false);
                playSpeed.findViewById(R.id.play_back_speed_four).setEnabled(false);
            } else {
                playSpeed.findViewById(R.id.play_back_speed_quarter).setEnabled(true);
                playSpeed.findViewById(R.id.play_back_speed_half).setEnabled(true);
                playSpeed.findViewById(R.id.play_back_speed_four).setEnabled(true);
            }
            switch (channelSpeed) {
                case 7:
                case R.id.play_back_speed_quarter:// 1/4
                    playSpeed.findViewById(R.id.play_back_speed_quarter).setSelected(true);
                    break;
                case 8:
                case R.id.play_back_speed_half:// 1/2
                    playSpeed.findViewById(R.id.play_back_speed_half).setSelected(true);
                    break;
                case 9:
                case R.id.play_back_speed_one:// 1
                    playSpeed.findViewById(R.id.play_back_speed_one).setSelected(true);
                    break;
                case 10:
                case R.id.play_back_speed_two:// 2
                    playSpeed.findViewById(R.id.play_back_speed_two).setSelected(true);
                    break;
                case 11:
                case R.id.play_back_speed_four:// 4
                    playSpeed.findViewById(R.id.play_back_speed_four).setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    /**
     * Once a second, in the background, advances the stored time of each window other than the
     * focused one and applies the same segment-boundary jumps as the focused ruler. These windows
     * have no ruler of their own, so this stored time is what focus changes and retries later
     * read.
     */
    @Background
    void updateNoFocusGrid() {
        PlayView mPlayView = getFocusView();
        List<PlayBackContainView> playContainViews = mAdapter.getPlayContainViews();
        if (playContainViews.size() > 0) {
            for (int i = 0; i < playContainViews.size(); i++) {
                PlayBackContainView playBackContainView = playContainViews.get(i);
                if (playBackContainView != null) {
                    PlayView playView = playBackContainView.getPlayView();
                    if (playView != null && !playView.isPlayBackDelete()) {
                        if (playView.equals(mPlayView)) {
                            continue;
                        }
                        if (playView.getmChannelInfoBean() == null) {
                            continue;
                        }
                        if (playView.getmChannelInfoBean().getPlayBackIdInGrid() == -1) {
                            continue;
                        }
                        ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                        // 视频实际播放时间带动进度条前移
                        if (playView.mPlayer == null || getUlStreamHandle(playView) == -1
                                || channelInfoBean.getPlaybackNeedSkip()) {
                            continue;
                        }
                        if (channelInfoBean == null) {
                            continue;
                        }
                        long intervalTime = 0;
                        long mNowdate = channelInfoBean.mNowdate;
                        int playSpeed = channelInfoBean.getPlayBackSpeed();
                        // Quarter speed adds one second on every fourth tick: the counter goes 0,
                        // 1, 2, 3, and on 3 it adds one and resets. Half speed does the same every
                        // second tick; 1x, 2x and 4x add 1, 2 and 4 seconds per tick.
                        if (playSpeed == R.id.play_back_speed_quarter) {// 1/4
                            int rulerViewUpdateTime = channelInfoBean.getRulerViewUpdateTime();
                            if (rulerViewUpdateTime == 3) {
                                intervalTime = 1;
                                channelInfoBean.setRulerViewUpdateTime(0);
                            } else {
                                channelInfoBean.setRulerViewUpdateTime(rulerViewUpdateTime + 1);
                            }
                        } else if (playSpeed == R.id.play_back_speed_half) {// 1/2
                            int rulerViewUpdateTime = channelInfoBean.getRulerViewUpdateTime();
                            if (rulerViewUpdateTime == 1) {
                                intervalTime = 1;
                                channelInfoBean.setRulerViewUpdateTime(0);
                            } else {
                                channelInfoBean.setRulerViewUpdateTime(rulerViewUpdateTime + 1);
                            }
                        } else if (playSpeed == R.id.play_back_speed_one) {// 1
                            intervalTime = 1;
                        } else if (playSpeed == R.id.play_back_speed_two) {// 2
                            intervalTime = 2;
                        } else if (playSpeed == R.id.play_back_speed_four) {// 4
                            intervalTime = 4;
                        }
                        // The advanced time is stored before the segment checks, which may replace
                        // it.
                        mNowdate = mNowdate + intervalTime;
                        // 正常逻辑
                        channelInfoBean.setNowdate(mNowdate);
                        ArrayList<RecordBean> recordBeans = channelInfoBean.getRecordBeanList();
                        long[] playBackTime = getPlayBackTime(mNowdate, recordBeans);
                        long[] playBackTimeBeforOneSecond = getPlayBackTime((mNowdate - 1), recordBeans);
                        // Same boundary rules as updateRulerViewUI, but each jump also sets the
                        // skip flag, so the next ticks leave this window until it is playing
                        // again.
                        if (playBackTime == null || (hasNoPlaybackRight(playBackTime))) {
                            if (hasPlaybackRight(playBackTimeBeforOneSecond)) {
                                channelInfoBean.setNowdate(playBackTime[3]);
                                channelInfoBean.setPlaybackNeedSkip(true);
                                channelInfoBean.setNotNeedStopPlayBack(true);
                                safeSearchFiles(playBackTime[3] , playBackTime[3] + 60*60*2 , playView);
                            }
                        } else {
                            if (playBackTime[2] < 0) {   // 视频段间空白
                                if (hasPlaybackRight(playBackTimeBeforOneSecond)) {
                                    KLog.i(true, "call cancelUpdateRulerView");
                                    // 到达点,0代表起始点，1代表结束点
                                    long mCurrentTime = playBackTime[0];
                                    channelInfoBean.setNowdate(mCurrentTime);
                                    KLog.i(true, "call updateRuleView");
                                    KLog.i(true, "updateRulerViewUI call post");
                                    channelInfoBean.setPlayBackQueryFailed(false);
                                    channelInfoBean.setPlaybackNeedSkip(true);
                                    fastForward(playView, mCurrentTime);
                                }
                            }
                            // Entering a different segment restarts the stream at one second later
                            // through playBackByTime and also issues a seek to that time.
                            if (getPlayBackTimeRecordBean(mNowdate, recordBeans) != null) {// 切换到另一录像段
                                if (!getPlayBackTimeRecordBean(mNowdate, recordBeans).equals(channelInfoBean.isPlayingRecordBean())) {
                                    KLog.i(true, "call cancelUpdateRulerView");
                                    channelInfoBean.setNowdate(mNowdate + 1);
                                    KLog.i(true, "call updateRuleView");
                                    KLog.i(true, "updateRulerViewUI call post");
                                    channelInfoBean.setPlayBackQueryFailed(false);
                                    channelInfoBean.setPlaybackNeedSkip(true);
                                    playBackByTime(mNowdate + 1, playView);
                                    fastForward(playView, mNowdate + 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches event-bus messages by code on the main thread; codes without a case are ignored,
     * and everything is ignored while section playback is open.
     */
    @SuppressFBWarnings("SF_SWITCH_NO_DEFAULT")
    public void onEventMainThread(final ViewMessage viewMessage) {
        KLog.i(true, KLog.wrapKeyValue("viewMessage", viewMessage));
        if (inSectionPlayback) {
            return;
        }
        switch (viewMessage.event) {
            // 57488 checks whether any window still plays.
            case 57488: //回放时间停止
                noOtherPlaybackStopTime();
                break;
            // Relayout after the screen size changes. Window width is the screen width times the
            // rate; in portrait on 1080 by 1920 with four windows that is 540, the zoom factor is
            // 0.9, so the page is 972 high, each window 486 high, and the bottom menu at least
            // 1728 wide.
            case 57461:
                KLog.i(true, "VIEW_SPACE_CHANGE_PLAYBACK");
                mScreenWidth = SlidingMenu2.mScreenWidth;
                mScreenHeight = SlidingMenu2.mScreenHeight;
                int width = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
                int height = Math.round(mScreenWidth * VIDEO_WIDTH_RATE
                        * getZoomRate());
                ViewGroup.LayoutParams params = dragDropPlayBackPageView
                        .getLayoutParams();
                params.width = mScreenWidth;
                // In landscape the page fills its parent and windows take the screen height times
                // the rate.
                if (mScreenWidth > mScreenHeight) // 横屏
                {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);
                    bottomMenu.setMinimumWidth(mScreenWidth);
                } else if (isAdded()) {
                    params.height = (int) (mScreenWidth * getZoomRate());
                    height = (int) (width * getZoomRate());
                    bottomMenu.setMinimumWidth(mScreenWidth * 8 / 5);
                }
                dragDropPlayBackPageView.setLayoutParams(params);
                mAdapter.setmWith(width);
                mAdapter.setmHeight(height);
                // changeViews pauses every view while resizing it, and replayViews resumes the
                // ones not deleted.
                changeViews(width, height);

                replayViews();
                post(new ViewMessage(
                        40991, null));
                break;
            case 57462:
                KLog.i(true, "VIEW_CONFIG_CHANGE_PLAYBACK");
                onConfigurationChanged();
                break;
            case 57408:
                KLog.i(true, "VIEW_VIDEO_HINT_LAGGY  TAP-CLICK VIEW_CLICK_PLAYING");
                setPlayViewFocus(mFocusIndex, true, 0, true, false);
                break;
            // 41005 searches all windows again, but only when the device in the message is playing
            // back here and the app is in front, on network type 1 (ConnectivityManager.TYPE_WIFI)
            // or when mobile traffic was allowed.
            case 41005:
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) viewMessage.data;
                if (null != deviceInfoBean && isAdded()) {
                    boolean isInPlay = PlayBackChannel.getInstance().isDeviceInPlay(deviceInfoBean.getDeviceId());
                    boolean runningForeground = AbSysUtil.isRunningForeground(getActivity());
                    KLog.i(true, KLog.wrapKeyValue("runningForeground", runningForeground));
                    if (!isInPlay || !runningForeground) {
                        break;
                    }
                    int ntwType = NetworkUtil.getActiveNetworkType(getActivity());
                    if (ntwType == 1) {
                        searchPlayBackChannelFiles();
                    } else {
                        if (CustomApplication.isAskMobileTraffic) {
                            searchPlayBackChannelFiles();
                        }
                    }
                }
                break;
            // 57460 shows the recording-saved tip with the thumbnail of the first entry in the
            // reloaded video list, fading after two seconds.
            case 57460:
                FileManagementActFrag.initVideo();
                FileBean fileBean = FileManagementActFrag.mVideoBeans.get(0);
                String imgPath = fileBean.getThumbPath();
                System.out.println("rW4085-视频数量：" + FileManagementActFrag.mVideoBeans.size());
                if (mScreenWidth > mScreenHeight) {
                    mRelativeLayoutLand.setVisibility(View.VISIBLE);
                    land_video.setVisibility(View.VISIBLE);
                    land_tip_string.setText(R.string.recording_saved_successfully);
                    PicassoUtil.getInstance().showImageAuto(land_thumb, imgPath);

                    _Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHideAnimation(mRelativeLayoutLand, 1000);
                        }
                    }, 2000);
                } else {
                    mRelativeLayoutPort.setVisibility(View.VISIBLE);
                    port_tip_string.setText(R.string.recording_saved_successfully);
                    port_video.setVisibility(View.VISIBLE);
                    PicassoUtil.getInstance().showImageAuto(port_thumb, imgPath);

                    _Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHideAnimation(mRelativeLayoutPort, 1000);
                        }
                    }, 2000);
                }
                break;
            case 41006:
                KLog.i(true, "APIEVENT_DEVICE_LOGINFAIL");
                break;
            // 41011, when no playback channels remain, disables the off-all buttons and resets
            // both MainAct flags; in every case it disables record and volume, clears the focused
            // segments and stops the ruler.
            case 41011:
                if (isAllViewEmpty()) {
                    MainAct.isFirst = true;
                    apb_off_all.setImageResource(R.drawable.off_all_disable);
                    apb_off_all.setClickable(false);
                    pb_off_all.setImageResource(R.drawable.off_all_disable);
                    pb_off_all.setClickable(false);
                    MainAct.isPlayBackDelete = false;
                }
                apbRecordIV.setEnabled(false);
                pbVideo.setEnabled(false);
                cbVolume.setEnabled(false);
                pbVolume.setEnabled(false);
                PlayView clearFocusView = getFocusView();
                if (clearFocusView != null && clearFocusView.getmChannelInfoBean() != null) {
                    clearFocusView.getmChannelInfoBean().getRecordBeanList().clear();
                }
                cancelUpdateRulerView();
                break;
            // 41027 hides the landscape toolbars.
            case 41027:
                hideBottomTool();
                break;
            case 41042:
                KLog.i(true);
                break;
            // 41043 hides the landscape bars, stops the ruler, redraws it without segments, resets
            // the stream label and disables the controls.
            case 41043:
                if (mScreenWidth > mScreenHeight) {
                    menu_title.setVisibility(View.INVISIBLE);
                    mBottom.setVisibility(View.INVISIBLE);
                    toolbarVisibleStatus = true;
                }
                mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
                mRulerView.drawDateVieTimeQuantum();
                mRulerView.invalidate();
                pb_maliu.setText(R.string.stream_lc);
                setBottomEnable(false, false);
                break;
            // 57379 rebuilds the grid at the saved size when a network is connected, otherwise
            // shows a no-network toast.
            case 57379:
                KLog.i(true, "VIEW_MESSAGE_PALYBACK_TIMES");
                if (isAdded()) {
                    boolean connect = NetworkUtil.isConnect(getActivity());
                    if (!connect) {
                        ToastUtil.shortShow(getActivity(), R.string.net_none);
                        break;
                    }
                    initPageView(mGridSize, mGridSize, false);
                }
                break;
            // 57381 switches the focused window to stream 3; with no open stream the radios are
            // first cleared with value 4, and with no window a toast is shown.
            case 57381: {
                KLog.i(true, "VIEW_UPDATE_MALIU_THIRD");
                PlayView focusView = getFocusView();
                if (null != focusView && !focusView.isPlayBackDelete()) {
                    ChannelInfoBean channelInfoBean = focusView.getmChannelInfoBean();
                    if (null != channelInfoBean && channelInfoBean.getPlayBackUlStreamHandle() == -1) {
                        initMaliuValue(4);
                    }
                    setPlayBackStream(focusView, 3);
                } else {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                    initMaliuValue(4);
                }
                break;
            }
            // 57383 is the same switch to stream 1.
            case 57383: {
                KLog.i(true, "VIEW_UPDATE_MALIU_MAIN");
                PlayView focusView = getFocusView();
                if (null != focusView && !focusView.isPlayBackDelete()) {
                    ChannelInfoBean channelInfoBean = focusView.getmChannelInfoBean();
                    if (null != channelInfoBean && channelInfoBean.getPlayBackUlStreamHandle() == -1) {
                        initMaliuValue(4);
                    }
                    setPlayBackStream(focusView, 1);
                } else {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                    initMaliuValue(4);
                }
                break;
            }
            // 57400 carries a view tag whose part after "root" is the grid index to fill with a
            // camera.
            case 57400: {
                KLog.i(true);
                String viewTag = (String) viewMessage.data;
                clickAddOneLiveBtn(viewTag);
                break;
            }
            case 57407:
                onDoubleTap();
                break;
            // 57412 retries a window: a paused one is resumed, a device with login type 2 is
            // refused with the add-limit text, a failed query is searched again two hours either
            // side when connected, and otherwise the stream restarts at the stored time.
            case 57412: {
                KLog.i(true, "VIEW_POST_PLAYBACK_AGAIN");
                PlayView playView = (PlayView) viewMessage.data;
                if (playView.getmChannelInfoBean().pauseIsChecked) {
                    playControlResume(playView);
                    apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
                    setBottomEnable(true, false);
                    playView.getmPlayBackContainView().hideLoadingView();
                    playView.getmChannelInfoBean().setPauseIsChecked(false);
                    if (playView.getmChannelInfoBean().isPlayBackRecoding) {
                        playView.stopRecordVideo(false, 1);
                    }
                    break;
                }
                long mNowdate = playView.getmChannelInfoBean().getNowdate();
                ChannelInfoBean channelInfor = playView.getmChannelInfoBean();
                if (null != channelInfor) {
                    DeviceInfoBean deviceBean = channelInfor.getDeviceInfoBean();
                    // devices over the add limit may not play back
                    if (null != deviceBean && deviceBean.getLoginType() == 2) {
                        deviceBean.setLastError(-1);
                        channelInfor.setLastError(-1);
                        if (null != channelInfor.recordBeanList) {
                            channelInfor.recordBeanList.clear();
                        }
                        channelInfor.realPlayUlStreamHandle = -1;
                        playView.mOnPlayViewStateChangeListener.onPlayFail(deviceBean.getMediaProtocol(), -1,
                                getString(R.string.device_add_limit_to_play_back));
                        EventBusUtil.getInstance().post(new ViewMessage(57418, channelInfor));
                        break;
                    }
                }
                if (playView.getmChannelInfoBean().getPlayBackQueryFailed() && isAdded()) {
                    boolean connect = NetworkUtil.isConnect(getActivity());
                    if (!connect) {
                        ToastUtil.shortShow(getActivity(), R.string.net_none);
                        playView.getmPlayBackContainView().showLoadingText(
                                getActivity().getResources().getString(R.string.network_disconnect));
                        break;
                    }
                    // search two hours around the current time
                    safeSearchFiles(mNowdate - 7200, mNowdate + 7200, playView);
                    break;
                }
                safePlayBack(mNowdate, playView);
                break;
            }
            // 57418 refreshes the stream radios when the message's channel has the focused
            // window's device id, ignoring case, and channel name; without an open handle both
            // radios are cleared.
            case 57418: {
                KLog.i(true, "VIEW_POST_EVENT_MALIU_CHANGE_AUTO");
                int iStream = 4;
                PlayView pFocusView = getFocusView();
                if (null != viewMessage.data && null != pFocusView && !pFocusView.isPlayBackDelete()) {
                    ChannelInfoBean cibTemp = (ChannelInfoBean) viewMessage.data;
                    if (null != pFocusView.getmChannelInfoBean()) {
                        ChannelInfoBean cibFocus = pFocusView.getmChannelInfoBean();
                        String sNameTemp = cibTemp.getVideoChlDetailInfoBean().getSzChlName();
                        String sNameFocus = cibFocus.getVideoChlDetailInfoBean().getSzChlName();
                        if (null != cibFocus.getDeviceId()
                                && cibTemp.getDeviceId().equalsIgnoreCase(cibFocus.getDeviceId())
                                && sNameTemp.equals(sNameFocus)) {
                            if (cibTemp.getPlayBackUlStreamHandle() != -1) {
                                iStream = cibTemp.getPlayBackStream();
                            }
                            initMaliuValue(iStream);
                        }
                    }
                }
                break;
            }
            // 57420 turns page scrolling on or off from its boolean data.
            case 57420: {
                boolean bFrag = (Boolean) viewMessage.data;
                if (bFrag) {
                    dragDropPlayBackPageView.enableScroll();
                } else {
                    dragDropPlayBackPageView.disableScroll();
                }
                break;
            }
            // 57422 covers every window with the disconnected text, stops the ruler and disables
            // the controls, but only while a time-limit counter is non-zero.
            case 57422:
                if (TimeLimitTimer.countTime != 0 || TimeLimitDialog.countTime != 0) {
                    showLadingWhenNoNetWork();
                    cancelUpdateRulerView();
                    setBottomEnable(false, false);
                }
                break;
            // 57429 reports the newly focused container. For an empty or deleted window the
            // toolbar is reset and the ruler moves to its stored time or to now; in every case the
            // portrait speed list closes.
            case 57429: {
                PlayBackContainView playBackContainView = (PlayBackContainView) viewMessage.data;
                currentPlayBackContainView = playBackContainView;
                if (isFocusOnEmptyWindow(playBackContainView) || null != playBackContainView
                        && null != playBackContainView.getPlayView()
                        && playBackContainView.getPlayView().getmChannelInfoBean().getRecordBeanList().size() == 0
                        && playBackContainView.getPlayView().isPlayBackDelete()) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (null != playBackContainView.getPlayView()) {
                        ChannelInfoBean infoBean = playBackContainView.getPlayView().getmChannelInfoBean();
                        if (null != infoBean) {
                            currentTime = infoBean.getNowdate();
                            if (!infoBean.pauseIsChecked) {
                                setToolByChannel(null, true, null, false);
                            }
                        }
                    }
                    updateRuleView(currentTime);
                    if (toolbarVisibleStatus) {
                        showBottomTool();
                    } else {
                        hideBottomTool();
                    }
                }
                if (null != playSpeed && playSpeed.isShown()) {
                    playSpeed.setVisibility(View.GONE);
                    apb_speed2.setSelected(false);
                    pb_speed2.setSelected(false);
                }
                break;
            }
            // 57434 starts a drag of the long-pressed container and refreshes the focus toolbar.
            case 57434:
                if (null != viewMessage.data) {
                    PlayBackContainView playBackContainViewTarget = (PlayBackContainView) viewMessage.data;
                    dragDropPlayBackPageView.onLongClick(playBackContainViewTarget);
                    setPlayViewFocus(mFocusIndex, false, 0, true, false);
                }
                break;
            // 57443 stops every stream in the background.
            case 57443:
                stopAllPlayBackforBackground();
                break;
            // 57456 to 57459 swap the title bar to the delete icon and back, and change its colour
            // and icon while the delete icon is visible.
            case 57456:
                showLandDeleteview();
                apbCameraList.setVisibility(View.GONE);
                apbMenu.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);
                menu_title.setBackgroundColor(getResources().getColor(R.color.delete_color));
                menu_title.setAlpha(1.0f);
                break;
            case 57457:
                apbCameraList.setVisibility(View.VISIBLE);
                apbMenu.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                if (mScreenWidth < mScreenHeight) {
                    menu_title.setBackgroundColor(getResources().getColor(R.color.title_backgroung_color));
                    menu_title.setAlpha(1.0f);
                } else {
                    menu_title.setBackgroundColor(getResources().getColor(R.color.black));
                    menu_title.setAlpha(0.8f);
                    if (null != mBottom && mBottom.getVisibility() == View.GONE) {
                        menu_title.setVisibility(View.GONE);
                    }
                }
                break;
            case 57458:
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    menu_title.setBackgroundColor(getResources().getColor(R.color.delete_view_red_bg));
                    menu_title.setAlpha(1.0f);
                    ivDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_camera_2));
                }
                break;
            case 57459:
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    showLandDeleteview();
                    menu_title.setBackgroundColor(getResources().getColor(R.color.delete_color));
                    menu_title.setAlpha(1.0f);
                    ivDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_camera_1));
                }
                break;
            // 57477 posts 41011 and then runs create() again to rebuild the screen.
            case 57477:
                EventBusUtil.getInstance().post(new ViewMessage(41011, false));
                create();
                break;
            // 57483 and 57484 pause and resume all windows; 57485 shows the time-limit dialog.
            case 57483:
                allPlayBackPause();
                break;
            case 57484:
                allPlayBackRecover();
                break;
            case 57485:
                DialogUtil.showTimeLimitDialog(getContext());
                break;
        }
    }

    /**
     * In the background under lock, posts 57487 when no window is actively playing.
     */
    @Background
    void noOtherPlaybackStopTime() {
        synchronized (lock) {
            List<PlayBackContainView> playBackContainViews = mAdapter
                    .getPlayContainViews();
            List<ChannelInfoBean> channelInfoBeans = PlayBackChannel
                    .getInstance().getmListChannelInfoBean();
            int channelSize = channelInfoBeans.size();
            if (playBackContainViews.size() > 0) {
                int noPlaybackCount = 0;
                if (null != channelInfoBeans && channelSize > 0) {
                    // Returns as soon as one window is playing: not deleted, loading hidden and
                    // not paused. Each non-null container that is not playing is counted, and
                    // 57487 is posted when the count reaches the number of containers.
                    for (int i = 0; i < playBackContainViews.size(); i++) {
                        PlayBackContainView playBackContainView = playBackContainViews
                                .get(i);
                        if (playBackContainView != null) {
                            PlayView playView = playBackContainView.getPlayView();
                            if(playView != null){
                                if (!playView.isPlayBackDelete() &&
                                        playView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.GONE
                                        && !playView.getmChannelInfoBean().pauseIsChecked) {
                                    return;
                                }
                            }
                            noPlaybackCount++;
                            if (noPlaybackCount == playBackContainViews.size()) {
                                EventBusUtil
                                        .getInstance()
                                        .post(new ViewMessage(
                                                57487,
                                                null));
                            }
                        }
                    }
                } else {
                    // With no playback channels but some containers, 57487 is posted at once.
                    EventBusUtil.getInstance().post(new ViewMessage(
                            57487, null));
                }
            }
        }

    }

    /**
     * Pauses every playing window for the time limit: in single-window mode only the focused one,
     * otherwise each window not deleted and not loading. The pause icon state is set first on the
     * UI thread.
     */
    @Background
    void allPlayBackPause() {
        synchronized (lock) {
            setPauseState();
            if (null != mAdapter) {
                if (mAdapter.getmScreenMode() == 1) {
                    PlayView playview = getFocusView();
                    if (null != playview) {
                        if (!playview.isPlayBackDelete() && playview.getmPlayBackContainView()._LoaddingView.getVisibility() == View.GONE) {
                            playbackPause(playview);
                        }
                    }
                } else {
                    List<PlayBackContainView> playBackContainViews = mAdapter
                            .getPlayContainViews();
                    if (playBackContainViews.size() > 0) {
                        for (int i = 0; i < playBackContainViews.size(); i++) {
                            PlayBackContainView playBackContainView = playBackContainViews
                                    .get(i);
                            if (playBackContainView != null) {
                                PlayView playView = playBackContainView.getPlayView();
                                if (null != playView) {
                                    if (!playView.isPlayBackDelete() && playView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.GONE) {
                                        playbackPause(playView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the shared pause icons and disables the other tools, keeping pause and screenshot
     * enabled.
     */
    @UiThread
    void setPauseState() {
        apb_pause2.setImageDrawable(getResources().getDrawable(
                R.drawable.pb_play_land));
        setBottomEnable(false, true);
        showPauseEnable(true);
        apbRecordIV.setSelected(false);
    }

	/**
	 * Restores the pause icon and enables the tools after a resume.
	 */
	@UiThread
	void setRecoverState() {
		apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
		setBottomEnable(true, false);
	}

	/**
	 * Pauses one window in the background, marks it paused and stops any recording.
	 */
	@Background
	void playbackPause(PlayView playView) {
		playControlPause(playView);
		playView.getmChannelInfoBean().setPauseIsChecked(true);
		if (playView.getmChannelInfoBean().isPlayBackRecoding) {
			playView.stopRecordVideo(false, 1);
		}
		playView.getmPlayBackContainView().showLoadingView();
		// The loading overlay shows the time-limit pause text over the paused window.
		playView.getmPlayBackContainView().showLoadingText(getResources().getString(R.string.time_limit_pause));
	}


	/**
	 * Resumes every window after the time limit: in single-window mode only the focused one,
	 * otherwise each container with a channel, hiding its overlay first.
	 */
	@Background
	void allPlayBackRecover() {

		synchronized (lock) {
			setRecoverState();

			if (mAdapter != null) {
				if (mAdapter.getmScreenMode() == 1) {//单窗口

					// 只显示获取焦点画面的状态
					PlayView playview = getFocusView();

					if (playview != null && playview.getmPlayBackContainView() != null) {
						playview.getmPlayBackContainView().hideLoadingView();
						playbackRecover(playview);
					}

				} else {//多窗口

					List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
					if (playBackContainViews.size() > 0) {
						for (int i = 0; i < playBackContainViews.size(); i++) {
							PlayBackContainView playBackContainView = playBackContainViews.get(i);
							if (playBackContainView != null) {
								playBackContainView.hideLoadingView();
								PlayView playView = playBackContainView.getPlayView();
								if (playView != null) {
									if (playView.getmChannelInfoBean() != null) {
										playbackRecover(playView);
									}
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Resumes one window in the background, clears its pause flag and stops any recording.
	 */
	@Background
	void playbackRecover(PlayView playView) {
		playControlResume(playView);
		playView.getmChannelInfoBean().setPauseIsChecked(false);
		if (playView.getmChannelInfoBean().isPlayBackRecoding) {
			playView.stopRecordVideo(false, 1);
		}
	}

	/**
	 * True when PlayBackChannel has no list or an empty one.
	 */
	private boolean isAllViewEmpty() {
		List<ChannelInfoBean> mListChannelInfoBean = PlayBackChannel.getInstance().getmListChannelInfoBean();
		return mListChannelInfoBean == null || mListChannelInfoBean.size() == 0;
	}

	/**
	 * True for a missing container, a container without a view or a deleted view.
	 */
	private boolean isFocusOnEmptyWindow(PlayBackContainView playBackContainView) {
		return playBackContainView == null || playBackContainView.getPlayView() ==
				null ||
				playBackContainView.getPlayView()
						.isPlayBackDelete();
	}


	/**
	 * 在新线程中搜索录像文件列表
	 *
	 * @param beginTime 开始时间
	 * @param endTime    结束时间
	 * @param playView 控件
	 */
	private void searchBackground(final long beginTime, final long endTime, final PlayView playView) {
		// Each call starts its own thread, so searches for different windows run in parallel and
		// are not tracked afterwards.
		new Thread(new Runnable() {
			@Override
			public void run() {
				searchFiles(beginTime, endTime , playView);
			}
		}).start();
	}

	/**
	 * Runs on a search thread. Queries segments for a range in epoch seconds, then starts playback
	 * through querySucceed or reports failure through queryFailed. A missing view, player or
	 * attachment stops it silently; no network shows the disconnected tip.
	 */
	void searchFiles(long beginTime, long endTime, PlayView playView) {
		KLog.iKV2(true, "beginTime", beginTime, "endTime", endTime);
		if (playView == null || playView.mPlayer == null
				|| !isAdded()) {
			return;
		}

		boolean connect = NetworkUtil.isConnect(getActivity());
		if (!connect) {
			noNetGridTip(playView);
			return;
		}

		ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
		if (mPlaybackchannel == null) {
			return;
		}

		// The channel time is read before the query and handed to querySucceed, so playback starts
		// at the time the search was made for.
		long mNowdate = mPlaybackchannel.getNowdate();
		ChannelInfoBean channelInfoBean = mPlaybackchannel;

		DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channelInfoBean.deviceId);

		// Login type 2 refuses playback: errors reset, segments and live handle cleared, the view
		// told of the failure and 57418 posted to refresh the stream radios.
		DeviceInfoBean deviceinfobean = channelInfoBean.getDeviceInfoBean();
		// 一次回放限制设备回放，二次添加回放就不能播放
		if (deviceinfobean != null && deviceinfobean.getLoginType() == 2) {

			deviceinfobean.setLastError(-1);
			channelInfoBean.setLastError(-1);

			if (channelInfoBean.recordBeanList != null) {
				channelInfoBean.recordBeanList.clear();
			}
			channelInfoBean.realPlayUlStreamHandle = -1;

			playView.mOnPlayViewStateChangeListener.onPlayFail(deviceinfobean.getMediaProtocol(),
					-1, getString(R.string.device_add_limit_to_play_back));
			EventBusUtil.getInstance().post(new ViewMessage(57418
					, channelInfoBean));
			return;
		}

		if (deviceInfoBean != null) {

			// New results are appended to the channel's current list, so segments found by earlier
			// searches stay in it.
			ArrayList<RecordBean> recordBeans = channelInfoBean.getRecordBeanList();
			if (searchFilesEveryTwoHours(deviceInfoBean, channelInfoBean, playView,
					beginTime, endTime, recordBeans)) {

				querySucceed(mNowdate, playView);

			} else {
				// If stream 3 finds nothing at the current time, the channel drops to stream 1 and
				// searches once more before failing.
				if (mPlaybackchannel.getPlayBackStream() == 3) {
					mPlaybackchannel.setPlayBackStream(1);

					if (searchFilesEveryTwoHours(deviceInfoBean, channelInfoBean,
							playView, beginTime, endTime, recordBeans)) {

						querySucceed(mNowdate, playView);

					} else {
						queryFailed(playView);
						KLog.i(true, "newRecordBeans is null or empty");
					}

				} else {
					queryFailed(playView);
					KLog.i(true, "newRecordBeans is null or empty");
				}
			}

		} else {
			KLog.e(true, "deviceInfoBean == null");
		}
		KLog.i(true, "End");
	}

	/**
	 * Decides whether the visible ruler range, given in milliseconds, reaches beyond the known
	 * segments, in seconds; an empty list always needs a search. It sorts the list in place in
	 * RecordBean's natural order.
	 */
	boolean isNeedFindFile(long start, long end, ArrayList<RecordBean> recordBeans) {
		if (recordBeans.size() == 0) {
			return true;
		}

		Collections.sort(recordBeans);

		// Segments 1000–2000 and 3000–4000 with bounds 1500000 and 3500000 ms give false; a left
		// bound of 500000 gives true because 500 is before 1000.
		return (recordBeans.get(0).getlBeginTime() > start/1000) || (recordBeans.get(recordBeans.size() - 1).getlEndTime() < end/1000) ;
	}

	/**
	 * True when some segment begins before the time and some segment, possibly another, ends after
	 * it, so a time in a gap between two segments counts: with 100–200 and 300–400, time 250 gives
	 * true.
	 */
	private boolean hasPlaybackMid(long nowDate, ChannelInfoBean channel) {
		ArrayList<RecordBean> list = channel.getRecordBeanList();
		if (ListUtils.isListEmpty(list)) {
			return false;
		}

		boolean hasLeft = false;
		boolean hasRight = false;
		for (RecordBean bean : list) {
			if (bean.getlBeginTime() < nowDate) {
				hasLeft = true;
			}
			if (bean.getlEndTime() > nowDate) {
				hasRight = true;
			}

			if ( hasLeft && hasRight ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a segment contains the time with both ends included, so at time 200 a segment
	 * 100–200 counts here although getPlayBackTime treats 200 as outside it.
	 */
	private boolean hasPlayback(long nowDate, ChannelInfoBean channel) {
		ArrayList<RecordBean> list = channel.getRecordBeanList();
		if (ListUtils.isListEmpty(list)) {
			return false;
		}

		for (RecordBean bean : list) {
			if (bean.getlBeginTime() <= nowDate && bean.getlEndTime() >= nowDate) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Hands this fragment to the base class as mContext.
	 */
	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	/**
	 * Shows the no-network toast and the disconnected text on the window's overlay.
	 */
	@UiThread
	void noNetGridTip(PlayView playView) {
		ToastUtil.shortShow(getActivity(), R.string.net_none);
		playView.getmPlayBackContainView().showLoadingText(getActivity().getResources
				().getString(R.string.network_disconnect));
	}

	/**
	 * On the UI thread, handles a search that found nothing at the window's time: if the time lies
	 * within the span of known segments, playback jumps to the next segment; otherwise the window
	 * pauses and shows an error.
	 */
	@UiThread
	void queryFailInternal(PlayView playView) {
		ChannelInfoBean channel = playView.getmChannelInfoBean();

		long nowdate = channel.getNowdate();
		if (hasPlaybackMid(nowdate, channel)) {
			// With segments 100–200 and 300–400 and time 250, getPlayBackTime gives [300, 400,
			// -1], and playback seeks to 300 and the ruler follows.
			long[] pts = getPlayBackTime(nowdate, channel.getRecordBeanList());
			if (pts != null && pts[0] > 0) {
				channel.setPlayBackQueryFailed(false);
				channel.setNowdate(pts[0]);

				channel.setIsPlayingRecordBean
						(getPlayBackTimeRecordBean(pts[0], channel.getRecordBeanList()));

				fastForward(playView, pts[0]);
				updateRuleView(pts[0]);
			}
		} else {
			// With nothing around the time, the stream pauses, the ruler stops and the focus
			// toolbar refreshes for the focused slot.
			playControlPause(playView);
			cancelUpdateRulerView();

			if (playView.getmChannelInfoBean() != null && mFocusIndex == playView
					.getmChannelInfoBean().getPlayBackIdInGrid()) {
				setPlayViewFocus(mFocusIndex, false, playView.getmChannelInfoBean().getNowdate(),
						false, false);
			}

			showError(playView.getmPlayBackContainView()._LoaddingView, playView);

			ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
			if (channelInfoBean != null) {
				// The failed flag makes event 57412 search again instead of replaying.
				channelInfoBean.setPlayBackQueryFailed(true);

				if (playView.getmPlayBackContainView() != null) {
					playView.getmPlayBackContainView()
							.setChannelCameraName(channelInfoBean.getVideoChlDetailInfoBean().szChlName);
				}
			}

			ivSearrchIcon.setEnabled(true);
			ivSearrchIconLand.setEnabled(true);
		}
	}

	/**
	 * A window tagged by dragToPlayback has already been seeked, so its tag is cleared and no
	 * error is shown; others go to queryFailInternal.
	 */
	@UiThread
	void queryFailed(PlayView playView) {
		if (playView != null) {
			Object alreadyPlay = playView.getTag(R.id.play_back_frag);
			if (alreadyPlay != null && (Boolean) alreadyPlay) {
				playView.setTag(R.id.play_back_frag, false);
			} else {
				queryFailInternal(playView);
			}
		}
	}

	/**
	 * Called after a successful search with the time it was made for. Clears the drag and failure
	 * flags, then either moves the ruler only, seeks the open stream, or restarts the stream.
	 */
	@UiThread
	void querySucceed(long mNowdate, PlayView playView) {
		KLog.i(true);
		isRuleViewDraging = false;
		if (playView != null) {

			if (playView != null && playView.getmChannelInfoBean() != null) {
				playView.getmChannelInfoBean().setPlayBackQueryFailed(false);
			}

			Object alreadyPlay = playView.getTag(R.id.play_back_frag);
			if (alreadyPlay != null && (Boolean) alreadyPlay) {
				playView.setTag(R.id.play_back_frag, false);
				if (mAdapter.getmScreenMode() == 1
						|| (mAdapter.getmScreenMode() == 2 && playView
						.getmChannelInfoBean().getPlayBackIdInGrid() == mFocusIndex)) {
					updateRuleView(mNowdate);
				}

			} else {

				// notNeedStopPlayBack comes from dragToPlayback and the segment-end jumps; it is
				// consumed here and the open stream is seeked instead of restarted.
				if (playView != null && playView.getmChannelInfoBean() != null && playView
						.getmChannelInfoBean().isNotNeedStopPlayBack()) {
					playView.getmChannelInfoBean().setNotNeedStopPlayBack(false);
					if (mAdapter.getmScreenMode() == 1
							|| (mAdapter.getmScreenMode() == 2 && playView
							.getmChannelInfoBean().getPlayBackIdInGrid() == mFocusIndex)) {
						updateRuleView(mNowdate);
					}

					fastForward(playView, mNowdate);

				} else {
					// Otherwise the stream restarts at the search time.
					playBackByTime(mNowdate, playView);
				}
			}
		}
	}

	/**
	 * Opens the single-camera list to fill a grid slot during playback.
	 */
	private void clickAddOneLiveBtn(String viewTag) {
		//添加摄像机
		KLog.i(true, KLog.wrapKeyValue("viewTag", viewTag));
		// A tag of root2 gives grid index 2; a remainder that is not an integer throws
		// NumberFormatException.
		int gridIndex = Integer.parseInt(viewTag.replace("root", ""));

		Intent intent = new Intent();
		intent.putExtra("gridIndex", gridIndex);
		intent.putExtra("isInLive", false);
		intent.putExtra("fromWhichActivity", "PLAYBACK");

		openAct(intent, CameraLiveOneListAct.class, true);
	}

	/**
	 * Maps a stored speed, code or button id, to its code; anything unrecognized, including 15,
	 * gives the 1x code 9.
	 */
	private int getSpeed(ChannelInfoBean channelInfoBean){
		int speedIndex = 9;
		int speed = channelInfoBean.getPlayBackSpeed();
		switch (speed) {
		case 7:
		case R.id.play_back_speed_quarter:
			speedIndex = 7;
			break;
		case 8:
		case R.id.play_back_speed_half:
			speedIndex = 8;
			break;
		case 10:
		case R.id.play_back_speed_two:
			speedIndex = 10;
			break;
		case 11:
		case R.id.play_back_speed_four:
			speedIndex = 11;
			break;
		default:
			break;
		}
		return speedIndex;
	}

	/**
	 * On the UI thread, makes the container at an index the focused one: resets its speed counter
	 * and skip flag, moves the ruler to its time and refreshes the toolbar. Only mNowdate's sign
	 * is used, not its value.
	 */
	@UiThread
	void setPlayViewFocus(int index, boolean isNeedShowBottom, long mNowdate, boolean isNeedUpdateSpeed,boolean isQiLiuSucceess) {
		KLog.i(true, "Start");

		if (mAdapter == null || !isAdded()) {
			return;
		}

		PlayBackContainView playBackContainView = mAdapter.getPlayContainViewByIndex(index);
		if (playBackContainView != null) {

			PlayView playview = playBackContainView.getPlayView();
			if (playview != null) {

				if (playview.getmChannelInfoBean() != null) {
					playview.requestFocus();
					ChannelInfoBean channelInfoBean = playview.getmChannelInfoBean();
					playview.getmChannelInfoBean().setRulerViewUpdateTime(0);

					playview.getmChannelInfoBean().setPlaybackNeedSkip(false);

					long dateTimeBean = 0;

					// A positive mNowdate, or a channel with a grid slot, uses the stored time;
					// only a channel without a slot asks the player with command 3.
					if (mNowdate > 0) {
						dateTimeBean = channelInfoBean.getNowdate();

					} else if (channelInfoBean.getPlayBackIdInGrid() > -1) {
						dateTimeBean = channelInfoBean.getNowdate();

					} else {
						dateTimeBean = playview.mPlayer.PlayBackControlEx(channelInfoBean, 3, 0L);
					}

					if (dateTimeBean > 0) {
						updateRuleView(dateTimeBean);
						channelInfoBean.setNowdate(dateTimeBean);
						KLog.i(true, "call updateRuleView");
					}

					// The ruler loop stops here, and setToolByChannel restarts it through
					// clickPlaySpeed when isNeedUpdateSpeed is true and the channel is not paused.
					cancelUpdateRulerView();
					setToolByChannel(channelInfoBean, isNeedUpdateSpeed, playview, isQiLiuSucceess);

					if (isNeedShowBottom) {

						if (toolbarVisibleStatus) {
							showBottomTool();
						} else {
							hideBottomTool();
						}
					}
				}
			}
		}
	}


	/**
	 * Stops recording on every view, pauses the views and resets their zoom before a grid rebuild
	 * or pause.
	 */
	private void stopALLRecord(boolean bNeedToast) {
		if (dragDropPlayBackPageView != null) {
			List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
			for (int i = 0; i < playBackContainViews.size(); i++) {
				PlayBackContainView playBackContainView = playBackContainViews.get(i);
				if (playBackContainView != null) {

					PlayView view = playBackContainView.getPlayView();
					if (view != null) {
						view.stopRecordVideo(bNeedToast, 1);
						view.onPause();
						view.resetPlayBackScale();
					}
				}
			}
		}
	}

	/**
	 * Posts a search 500 ms later without cancelling a pending one, so the two calls in
	 * dragToPlayback both run; only the last becomes searchRunnable.
	 */
	void isZoomRulerViewSearchFiles(long nowdate2L, long nowdate2R, PlayView playView){
		searchRunnable = new SearchTask(nowdate2L, nowdate2R, playView);
		_Handler.postDelayed(searchRunnable,500);
	}

	/**
	 * Queues a search for a window: devices are logged in again in the background, a pending task
	 * for the same channel bean is cancelled, and the new one runs after 500 ms.
	 */
	void safeSearchFiles(long nowdate2L, long nowdate2R, PlayView playView){
		loginDevice();

		// Calls within 500 ms for one channel leave only the last range; a task for another
		// channel stays queued but can no longer be cancelled here.
		if (searchRunnable != null && searchRunnable.token ==  playView.getmChannelInfoBean()) {
			_Handler.removeCallbacks(searchRunnable);
		}

		searchRunnable = new SearchTask(nowdate2L, nowdate2R, playView);
		_Handler.postDelayed(searchRunnable,500);
		// Clears the pause flag of the focused channel, whichever window the search is for.
		setPauseChecked(false);
		KLog.i(true, "mPause.setChecked(false)");
	}

	/**
	 * Logs devices in again in the background and starts playback at a time in seconds.
	 */
	void safePlayBack(long nowdate, PlayView playView){
		KLog.i(true, KLog.wrapKeyValue("nowdate", nowdate));
		loginDevice();
		playBack(nowdate, playView);
	}

    /**
     * Opens or reuses a window's stream at a time in seconds, on the background executor with id
     * playBack_task and under lock.
     */
    @Background(id = "playBack_task")
    void playBack(long nowdate, final PlayView playView) {
        synchronized (lock) {
            // Nothing plays while both time-limit counters are zero.
            if (TimeLimitTimer.countTime == 0 && TimeLimitDialog.countTime == 0) {
                return;
            }
            final PlayBackContainView playBackContainView = playView.getmPlayBackContainView();
            playBackContainView.showLoadingView();
            // The old stream stops first, which clears the handle and posts 57488.
            stopPlayBack(playView);
            if (nowdate >= 0) {
                final ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                if (channelInfoBean != null && playView.mPlayer != null) {
                    synchronized (channelInfoBean.getLock()) {
                        // The segment at the target time is recorded, so the ruler loops notice a
                        // move into another segment.
                        channelInfoBean.setIsPlayingRecordBean(
                                getPlayBackTimeRecordBean(nowdate, channelInfoBean.getRecordBeanList()));
                        int userId = ChannelListManager.getInstance().getUserId(channelInfoBean);
                        // A user id of -1 shows the disconnected text instead of playing.
                        if (userId != -1) {
                            KLog.i(true, "getPlayBackTime()");
                            long playBackTime[] = getPlayBackTime(nowdate, channelInfoBean.getRecordBeanList());

                            if (playBackTime != null) {
                                if (hasNoPlaybackRight(playBackTime)) {
                                    queryFailed(playView);
                                    return;
                                }
                                //拖动时间无录像时，跳到最近一段录像的开始时间
                                if (playBackTime[2] < 0) {
                                    // In a gap playback starts at the next segment: with 100–200
                                    // and 300–400 and a target of 250, the stream opens at 300.
                                    nowdate = playBackTime[0];
                                    channelInfoBean.setNowdate(nowdate);
                                }
                                if (getUlStreamHandle(playView) == -1) {
                                    synchronized (lockControlStream) {
                                        if (playView != null && playView.mPlayer != null) {
                                            MutableInteger mIlsPlayHandle = new MutableInteger(-1);
                                            ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();

                                            int playSteam = mPlaybackchannel.getPlayBackStream();
                                            int channel = mPlaybackchannel.getChannel();
                                            int type = mPlaybackchannel.getDeviceInfoBean().getByDVRType();
                                            int retPlayBack;
                                            // DVR type 0 opens from the target to the segment end;
                                            // other devices open the ten-year window from
                                            // START_TIME to END_TIME and then seek with command 4.
                                            if (type == 0) {
                                                retPlayBack = playView.mPlayer.PlayBackByTimeEx(userId, channel, playSteam,
                                                        nowdate, playBackTime[1], nowdate, mIlsPlayHandle);
                                            } else {
                                                retPlayBack = playView.mPlayer.PlayBackByTimeEx(userId, channel, playSteam,
                                                        START_TIME, END_TIME, nowdate, mIlsPlayHandle);
                                            }
                                            // The return code becomes the channel's last error,
                                            // which showError reads.
                                            mPlaybackchannel.setLastError(retPlayBack);

                                            int playBackUlStreamHandle = mIlsPlayHandle.getValue();
                                            mPlaybackchannel.setPlayBackUlStreamHandle(playBackUlStreamHandle);
                                            if (retPlayBack == 0) {
                                                if (type != 0) {
                                                    playView.mPlayer.PlayBackControlEx(channelInfoBean, 4, nowdate);
                                                }
                                                playView.onPlaybackResumeView();
                                                int playbackSpeed = mPlaybackchannel.getPlayBackSpeed();
                                                // The speed is reapplied after a delay, in
                                                // setplayBackSpeedDelay, once the loading overlay
                                                // has been hidden.
                                                setplayBackSpeedDelay(playbackSpeed, playView);
                                                if (mPlaybackchannel.isPlayBackSpeaking) {
                                                    checkAudioBackgroud(playView, true);
                                                }
                                                if (mAdapter.getmScreenMode() == 1 || (mAdapter.getmScreenMode() == 2
                                                        && channelInfoBean.getPlayBackIdInGrid() == mFocusIndex)) {
                                                    setPlayViewFocus(mFocusIndex, false, nowdate, true, true);
                                                }

                                                mPlaybackchannel.setPlaybackNeedSkip(false);
                                                // 修改视频窗口名
                                                if (!playView.isPlayBackDelete()) {
                                                    String streaminfo = playView.getmPlayBackContainView()
                                                            .getCurrentPlayBackStream();
                                                    playView.getmPlayBackContainView()
                                                            .setChannelCameraName(mPlaybackchannel.getVideoChlDetailInfoBean().szChlName + streaminfo);
                                                }
                                            } else {
                                                // The failure text uses protocol type 2 for DVR type
                                                // 2 channels, otherwise the device's media protocol,
                                                // or 0 when the device is unknown.
                                                int mediaProtocolType = 0;
                                                if (mPlaybackchannel.getByDVRType() == 2) {
                                                    mediaProtocolType = 2;
                                                } else {
                                                    DeviceInfoBean deviceInfoBean = mPlaybackchannel.getDeviceInfoBean();
                                                    if (deviceInfoBean != null)
                                                        mediaProtocolType = deviceInfoBean.getMediaProtocol();
                                                }
                                                playView.mOnPlayViewStateChangeListener.onPlayFail(mediaProtocolType, retPlayBack, null);
                                            }
                                        }
                                    }
                                } else {
                                    // With a handle still open, only the view, speed, audio and
                                    // tools are refreshed.
                                    playView.onPlaybackResumeView();
                                    int playbackSpeed = channelInfoBean.getPlayBackSpeed();
                                    setplayBackSpeedDelay(playbackSpeed, playView);
                                    if (channelInfoBean.isPlayBackSpeaking) {
                                        checkAudioBackgroud(playView, true);
                                    }
                                    if (mAdapter.getmScreenMode() == 1 || (mAdapter.getmScreenMode() == 2
                                            && channelInfoBean.getPlayBackIdInGrid() == mFocusIndex)) {
                                        setPlayViewFocus(mFocusIndex, false, nowdate, true, true);
                                    }
                                    channelInfoBean.setPlaybackNeedSkip(false);

                                    if (!playView.isPlayBackDelete()) {
                                        String streaminfo = playBackContainView.getCurrentPlayBackStream();
                                        playBackContainView.setChannelCameraName(channelInfoBean.getVideoChlDetailInfoBean().szChlName + streaminfo);
                                    }
                                }
                            } else {
                                // The first failure to find any segment since onCreate is ignored;
                                // later ones go to queryFailed.
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    queryFailed(playView);
                                    KLog.e(true, "playback failed");
                                }
                            }
                        } else {
                            playBackContainView.showLoadingText(getActivity().getResources().getString(R.string.network_disconnect));
                            playBackContainView.setChannelCameraName(channelInfoBean.getVideoChlDetailInfoBean().szChlName);
                        }
                    }
                }
                KLog.i(true, "End");
            }
        }
    }

    /**
     * After a stream opens: schedules hiding the overlay with the pause flag cleared, sleeps one
     * second on the background thread, then reapplies the speed, so the speed is set about a
     * second after start.
     */
    @Background
    void setplayBackSpeedDelay(int playbackSpeed, PlayView playView) {
        try {
            hideLoadingView(true, playView);
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        clickPlaySpeed(playbackSpeed, playView, true);
    }

    /**
     * True for the [-1, -1, -1, left end] result of getPlayBackTime, meaning nothing at or after
     * the time but a segment before it. The array must not be null.
     */
    private boolean hasNoPlaybackRight(long[] playBackTime) {
        KLog.i(true);
        hasNoPlaybackRight = (playBackTime[0] < 0 && playBackTime[1] < 0 && playBackTime[2] < 0);
        return hasNoPlaybackRight;
    }

    /**
     * True only for a result from inside a segment with positive times; a gap result has -1 in its
     * third element and gives false, as does null. The loops apply it to the second before the
     * current one to detect that playback has just left a segment.
     */
    private boolean hasPlaybackRight(long[] playBackTime) {
        KLog.i(true);
        return playBackTime != null ? (playBackTime[0] > 0 && playBackTime[1] > 0 && playBackTime[2] > 0) : false;
    }

    /**
     * On the UI thread, shows a time in epoch seconds on the ruler.
     */
    @UiThread
    void updateRuleView(long nowdate) {
        if (mRulerView != null) {
            String formatDate = AbDateUtil.getStringByFormat(nowdate * 1000, "yyyy-MM-dd HH:mm:ss");
            mRulerView.setCurrentTime(formatDate);
        }
    }

    /**
     * Stops a window's stream on the calling thread: the ruler loop is cancelled, and with an open
     * handle the stream is stopped with its protocol type, the handle set to -1 and 57488 posted.
     */
    public void stopPlayBack(PlayView mPlayView) {
        cancelUpdateRulerView();
        KLog.i(true, "call cancelUpdateRulerView");
        if (mPlayView == null || mPlayView.mPlayer == null) {
            return;
        }
        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
        if (channelInfoBean != null) {
            int mIlsPlayBackHandle = getUlStreamHandle(mPlayView);
            if (mIlsPlayBackHandle != -1) {
                int mediaProtocolType = 0;
                if (channelInfoBean.getByDVRType() == 2) {
                    mediaProtocolType = 2;
                } else {
                    DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                    if (deviceInfoBean != null)
                        mediaProtocolType = deviceInfoBean.getMediaProtocol();
                }
                mPlayView.mPlayer.stopPlayBackEx(mIlsPlayBackHandle, mediaProtocolType);
                channelInfoBean.setPlayBackUlStreamHandle(-1);

                EventBusUtil.getInstance().post(new ViewMessage(57488, null));
            }
        }
    }

    /**
     * Runs stopAllPlayBack off the UI thread.
     */
    @Background
    void stopAllPlayBackforBackground() {
        stopAllPlayBack();
    }

    /**
     * Stops the focused ruler loop and every open stream, leaving the views and channels bound.
     */
    void stopAllPlayBack() {
        cancelUpdateRulerView();
        KLog.i(true, "call cancelUpdateRulerView");
        pausePlayBackView();
    }

    @Override
    public void iniTheme() {

    }

    /**
     * 获取拖动时间对应的录像时间段，无录像时寻找相邻录像
     *
     * @return 长度为4的数组：录像开始时间，录像结束时间，拖动时间处有录像时为lNowDate，否则为-1；
     * 右侧无录像而左侧有录像时前三项均为-1，第四项为左侧最近录像的结束时间；两侧均无录像时返回null
     */
    long[] getPlayBackTime(long lNowDate, ArrayList<RecordBean> recordBeans) {
        KLog.i(true);
        long playBackTime[] = new long[4];
        if (recordBeans != null) {
            int iTimeLenth = recordBeans.size();
            for (int i = 0; i < iTimeLenth; i++) {
                RecordBean recordBean = recordBeans.get(i);
                // The end is exclusive: at time 200 a segment 100–200 does not contain it, but
                // 200–300 does.
                if (lNowDate < recordBean.getlEndTime() && lNowDate >= recordBean.getlBeginTime()) {
                    playBackTime[0] = recordBean.getlBeginTime();
                    playBackTime[1] = recordBean.getlEndTime();
                    playBackTime[2] = lNowDate;
                    return playBackTime;
                }
            }
            //当时间轴居中时间没有录像存在时，向两边寻找录像，离居中时间最近的一段
            long timeNearestRight = Long.MAX_VALUE;
            long timeNearestLeft = 0;
            RecordBean recordNearestRight = null, recordNearestLeft = null;
            for (RecordBean record : recordBeans) {
                if (lNowDate <= record.getlBeginTime() && timeNearestRight > record.getlBeginTime()) {
                    timeNearestRight = record.getlBeginTime();
                    recordNearestRight = record;
                }
                if (lNowDate >= record.getlEndTime() && timeNearestLeft < record.getlEndTime()) {
                    timeNearestLeft = record.getlEndTime();
                    recordNearestLeft = record;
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
                playBackTime[3] = timeNearestLeft;
                return playBackTime;
            } else {
                KLog.i(true, "return null");
                return null;
            }
        }
        return null;
    }


    /**
     * Returns the first segment containing the time, end exclusive as in getPlayBackTime, or null.
     */
    RecordBean getPlayBackTimeRecordBean(long lNowDate, ArrayList<RecordBean> recordBeans) {
        KLog.i(true);
        if (recordBeans != null) {
            int iTimeLenth = recordBeans.size();
            for (int i = 0; i < iTimeLenth; i++) {
                RecordBean record = recordBeans.get(i);
                if (lNowDate < record.getlEndTime() && lNowDate >= record.getlBeginTime()) {
                    return record;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * In the background, sends a speed code to an open stream with command 6.
     */
    @Background
    void setPlaySpeed(int iSpeed, PlayView playView) {
        PlayerWrapper mPlayer = playView.mPlayer;
        ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
        if (getUlStreamHandle(playView) != -1) {
            if (mPlayer != null) {
                mPlayer.PlayBackControlEx(mPlaybackchannel, 6, iSpeed);
            }
        }
    }

    /**
     * Sends the speed code to the player when asked and, for the focused channel, restarts the
     * ruler loop with a period matched to the speed.
     */
    void setPlaySpeedWithTimer(int iSpeed, PlayView playView, boolean isNeedSetSpeed) {
        if (isNeedSetSpeed && playView != null) {
            setPlaySpeed(iSpeed, playView);
        }
        if (playView != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            PlayView focusView = getFocusView();
            if (focusView != null) {
                ChannelInfoBean focusViewChannelInfoBean = focusView.getmChannelInfoBean();
                // The ruler is retimed only for the focused channel, matched by device id,
                // ignoring case, and channel index.
                if (channelInfoBean != null && focusViewChannelInfoBean != null
                        && channelInfoBean.getDeviceId().equalsIgnoreCase(focusViewChannelInfoBean.getDeviceId())
                        && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()
                        == focusViewChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                    cancelUpdateRulerView();
                    KLog.i(true, "call cancelUpdateRulerView");
                    long refreshDelay = 1000;
                    // 时间轴刷新间隔随回放倍速调整
                    switch (iSpeed) {
                        case 7:
                            refreshDelay *= 4;
                            break;
                        case 8:
                            refreshDelay *= 2;
                            break;
                        case 10:
                            refreshDelay /= 2;
                            break;
                        case 11:
                            refreshDelay /= 4;
                            break;
                        case 15:
                            refreshDelay /= 4;
                            break;
                        default:
                            break;
                    }
                    mUpdateFreqMills = refreshDelay;

                    mNextUpdateTime = System.currentTimeMillis() + refreshDelay;
                    mUpdateUICnt = 0;
                    mHandlerRuler.postDelayed(mRunnableUpdateRuler, refreshDelay);
                }
            }
        }
    }

    /**
     * Stops recordings, stops every stream in the background and posts 57487 when the screen is
     * left.
     */
    @Override
    public void onPause() {
        super.onPause();
        isLoadNewChannelFromCameraList = false;
        KLog.i(true);

        stopALLRecord(false);
        stopAllPlayBackforBackground();
        EventBusUtil.getInstance().post(new ViewMessage(57487, null));
    }

    /**
     * Restarts playback after returning to the screen: each window not deleted resumes its view,
     * clears its pause flag and queues a search two hours either side of its stored time, whose
     * success restarts the stream. The focused window's tools and ruler are refreshed.
     */
    private void onResumeToPlay() {
        List<PlayBackContainView> playBackContainViewList = mAdapter.getPlayContainViews();
        List<ChannelInfoBean> playBackChannelList = PlayBackChannel.getInstance().getmListChannelInfoBean();
        if (playBackContainViewList != null && playBackContainViewList.size() > 0) {
            for (int i = 0; i < playBackContainViewList.size(); i++) {
                PlayBackContainView playBackContainView = playBackContainViewList.get(i);
                if (playBackContainView == null) {
                    continue;
                }
                PlayView playView = playBackContainView.getPlayView();
                if (playView != null && !playView.isPlayBackDelete()) {
                    playView.onResume();
                } else {
                    continue;
                }
                ChannelInfoBean bindChannel = playView.getmChannelInfoBean();
                if (bindChannel != null) {
                    DeviceInfoBean deviceBean = bindChannel.getDeviceInfoBean();
                    // A device with login type 2 fails its window and ends the whole pass, so
                    // later windows are not resumed.
                    if (deviceBean != null && deviceBean.getLoginType() == 2) {
                        playView.onPause();
                        deviceBean.setLastError(-1);
                        bindChannel.setLastError(-1);
                        if (bindChannel.recordBeanList != null) {
                            bindChannel.recordBeanList.clear();
                        }
                        bindChannel.realPlayUlStreamHandle = -1;
                        playView.mOnPlayViewStateChangeListener.onPlayFail(deviceBean.getMediaProtocol(), -1,
                                getString(R.string.device_add_limit_to_play_back));
                        EventBusUtil.getInstance().post(new ViewMessage(57418, bindChannel));
                        return;
                    }
                    bindChannel.setPauseIsChecked(false);
                    // The bound channel must still be in PlayBackChannel's list, matched by
                    // channel index and device id, before its search restarts.
                    for (int j = 0; j < playBackChannelList.size(); j++) {
                        ChannelInfoBean channelInfoBean = playBackChannelList.get(j);
                        int chlIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
                        int bindChlIndex = bindChannel.getVideoChlDetailInfoBean().getDwChlIndex();
                        if (chlIndex == bindChlIndex
                                && channelInfoBean.deviceId.equalsIgnoreCase(bindChannel.deviceId)) {
                            final long mNowdate = bindChannel.getNowdate();
                            playView.onPlaybackResumeView();
                            safeSearchFiles(mNowdate - 2 * 3600, 2 * 3600 + mNowdate, playView);
                            PlayView resumeFocusView = getFocusView();
                            ChannelInfoBean focusViewChannelBean = resumeFocusView != null
                                    ? resumeFocusView.getmChannelInfoBean() : null;
                            if (focusViewChannelBean != null && bindChannel.getDeviceId().equalsIgnoreCase(focusViewChannelBean.getDeviceId()) &&
                                    bindChlIndex == focusViewChannelBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                                setPlayViewFocus(mFocusIndex, false, mNowdate, true, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the section-playback flag and restarts playback on return, then reveals the toolbar.
     */
    @Override
    public void onResume() {
        inSectionPlayback = false;
        super.onResume();
        // Skipped on the first resume after onCreate and when a new channel was just loaded from
        // the camera list; on a network other than type 1 it also requires mobile traffic to be
        // allowed.
        if (mAdapter != null && !isLoadNewChannelFromCameraList && !isFirst) {
            int networkType = NetworkUtil.getActiveNetworkType(getActivity());
            if (networkType != 1) {
                if (CustomApplication.isAskMobileTraffic) {
                    onResumeToPlay();
                }
            } else {
                onResumeToPlay();
            }
        }
        isFirst = false;
        showBottomTool();
    }

    /**
     * Open stream handle of a window's channel, or -1 when there is no view or channel.
     */
    private int getUlStreamHandle(PlayView playView) {
        int mIlsPlayHandle = -1;
        if (playView != null) {
            ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
            if (mPlaybackchannel != null) {
                mIlsPlayHandle = mPlaybackchannel.getPlayBackUlStreamHandle();
            }
        }
        return mIlsPlayHandle;
    }

    /**
     * Logs in, in the background, the devices PlayBackChannel reports as logged out.
     */
    @Background
    void loginDevice() {
        KLog.i(true);
        DeviceListManager.getInstance().loginPlayDevicesList(PlayBackChannel.getInstance()
                .getAllPlayLogoutDevice(), true, false, false);
    }

    /**
     * Drag end from the ruler, with the time in seconds and the visible bounds in milliseconds;
     * re-enables the ruler loop's updates and hands over to dragToPlayback.
     */
    @Override
    public void onRulerDragComplete(long time, long start, long end) {
        KLog.i(true, KLog.wrapKeyValue("time", time));
        isRuleViewDraging = false;
        dragToPlayback(time, start, end);
    }

    /**
     * Segments of the focused channel for the ruler to draw; the date argument is not used, and
     * without a usable channel an empty list is returned.
     */
    @Override
    public List<RecordBean> getVideoInfoList(String date) {
        ArrayList<RecordBean> recordBeen = new ArrayList<RecordBean>();
        PlayView playView = getFocusView();
        if (playView != null && !playView.isPlayBackDelete()) {
            ChannelInfoBean channelBean = playView.getmChannelInfoBean();
            if (channelBean != null) {
                recordBeen = channelBean.getRecordBeanList();
            }
        }
        return recordBeen;
    }

    /**
     * Drag start from the ruler: freezes updateRulerViewUI and removes the pending tick.
     */
    @Override
    public void onRulerIsDragIng() {
        KLog.i(true);
        isRuleViewDraging = true;
        mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
    }

    /**
     * 拖动时间轴后按新时间回放，必要时补充查询时间轴两端的录像文件
     */
    void dragToPlayback(long time, long start, long end) {
        PlayView playView = getFocusView();
        if (playView == null || playView.isPlayBackDelete()) {
            return;
        }
        ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
        long mNowdate = time;
        if (mPlaybackchannel == null) {
            return;
        }
        // A recording stops before any jump.
        if (mPlaybackchannel.isPlayBackRecoding) {
            playView.stopRecordVideo(false, 1);
        }
        ArrayList<RecordBean> recordBeans = mPlaybackchannel.getRecordBeanList();
        // isNeedFindFile also sorts the list, which the first and last element reads below depend
        // on.
        if (recordBeans != null && isNeedFindFile(start, end, recordBeans)) {
            mPlaybackchannel.setNowdate(time);
            boolean jump = false;
            // A time strictly inside a known segment is seeked at once and the view tagged, so the
            // later search result only moves the ruler.
            for (RecordBean recordBean : recordBeans) {
                if (time <= recordBean.getlBeginTime() || time >= recordBean.getlEndTime()) {
                    continue;
                }
                playView.setTag(R.id.play_back_frag, Boolean.valueOf(true));
                mPlaybackchannel.setPlayBackQueryFailed(false);
                KLog.i(true, "dragToPlayback call post");
                fastForward(playView, mNowdate);
                jump = true;
                break;
            }
            long mNowdate2L = start / 1000;
            long mNowdate2R = end / 1000;
            if (!jump) {
                playView.getmPlayBackContainView().showLoadingView();
            }
            // Set so a successful search seeks the open stream instead of restarting it.
            mPlaybackchannel.setNotNeedStopPlayBack(true);
            if (recordBeans.size() > 0) {
                long maxTime = recordBeans.get(recordBeans.size() - 1).getlEndTime();
                long minTime = recordBeans.get(0).getlBeginTime();
                // 只查询时间轴上尚未查询过的时间段
                if (mNowdate2L < minTime && mNowdate2R > maxTime) {
                    isZoomRulerViewSearchFiles(mNowdate2L, minTime, playView);
                    isZoomRulerViewSearchFiles(maxTime, mNowdate2R, playView);
                } else if (mNowdate2L < minTime && maxTime > mNowdate2R) {
                    mNowdate2R = minTime;
                    safeSearchFiles(mNowdate2L, mNowdate2R, playView);
                } else if (mNowdate2L > minTime && mNowdate2R > maxTime) {
                    mNowdate2L = maxTime;
                    safeSearchFiles(mNowdate2L, mNowdate2R, playView);
                } else if (mNowdate2L > maxTime) {
                    mNowdate2L = maxTime;
                    safeSearchFiles(mNowdate2L, mNowdate2R, playView);
                } else if (mNowdate2R < minTime) {
                    mNowdate2R = minTime;
                    safeSearchFiles(mNowdate2L, mNowdate2R, playView);
                }
            } else {
                safeSearchFiles(mNowdate2L, mNowdate2R, playView);
            }
        } else if (recordBeans != null && recordBeans.size() > 0) {
            // The time is normalized through changeTimeToStartAndEndTime, whose third element
            // becomes the target.
            mNowdate = TimeFormatePresenter.changeTimeToStartAndEndTime(time)[2];
            mPlaybackchannel.setNowdate(mNowdate);
            KLog.i(true, "getPlayBackTime()");
            long[] playBackTime = getPlayBackTime(mNowdate, recordBeans);
            // Inside a segment the stream seeks to the time; in a gap it seeks to the next segment
            // start; with nothing at or after the time the channel is marked failed.
            if (playBackTime != null && !hasNoPlaybackRight(playBackTime)) {
                if (playBackTime[2] > 0) {
                    mPlaybackchannel.setPlayBackQueryFailed(false);
                    KLog.i(true, "dragToPlayback call post");
                    fastForward(playView, mNowdate);
                } else if (playBackTime[0] > 0) {
                    mPlaybackchannel.setPlayBackQueryFailed(false);
                    mPlaybackchannel.setNowdate(playBackTime[0]);
                    mPlaybackchannel.setIsPlayingRecordBean(getPlayBackTimeRecordBean(playBackTime[0],
                            mPlaybackchannel.getRecordBeanList()));
                    fastForward(playView, playBackTime[0]);
                    updateRuleView(playBackTime[0]);
                }
            } else {
                mPlaybackchannel.setPlayBackQueryFailed(true);
                KLog.i(true, "should stop play");
            }
        } else {
            KLog.i(true, "recordBeans.size() < 0");
        }
        // The ruler ends on mNowdate, which in the search branch is the dragged time and here may
        // be the normalized time.
        String formatDate = AbDateUtil.getStringByFormat(mNowdate * 1000, "yyyy-MM-dd HH:mm:ss");
        mRulerView.setCurrentTime(formatDate);
    }

    /**
     * Handles event 57462: re-reads the screen size, applies the new orientation's layout, reopens
     * an open time chooser, resizes the page and windows as event 57461 does, resumes the views
     * and refreshes an open calendar.
     */
    private void onConfigurationChanged() {
        CustomApplication.isMoveChangePlayback = true;
        if (playSpeedDialog != null) {
            playSpeedDialog.dismiss();
        }
        if (isAdded()) {
            mScreenWidth = SlidingMenu2.mScreenWidth;
            mScreenHeight = SlidingMenu2.mScreenHeight;
        }

        PlayView mPlayView = getFocusView();
        if (mScreenWidth > mScreenHeight) {
            if (mRelativeLayoutPort.getVisibility() == View.VISIBLE) {
                mRelativeLayoutPort.setVisibility(View.GONE);
            }
            initLand();
        } else {
            if (mRelativeLayoutLand.getVisibility() == View.VISIBLE) {
                mRelativeLayoutLand.setVisibility(View.GONE);
            }
            initPort();
        }
        if (mPlayView != null) {
            showTimeChooseDialogWhenScreenChange(mPlayView.getmChannelInfoBean());
        }
        int width = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        int height = Math.round(mScreenWidth * VIDEO_WIDTH_RATE * getZoomRate());

        ViewGroup.LayoutParams params = dragDropPlayBackPageView.getLayoutParams();
        params.width = mScreenWidth;
        if (mScreenWidth > mScreenHeight) {// 横屏
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            height = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);

        } else if (isAdded()) { // 竖屏
            params.height = (int) (mScreenWidth * getZoomRate());
            height = (int) (width * getZoomRate());

        }
        dragDropPlayBackPageView.setLayoutParams(params);
        mAdapter.setmWith(width);
        mAdapter.setmHeight(height);
        changeViews(width, height);
        replayViews();
        post(new ViewMessage(40991, null));
        if (calendarDialog != null) {
            if (calendarDialog.isShowing()) {
                calendarDialog.initviews(false);
            }
        }
    }

    /**
     * Height factor from the width-to-height ratio: at most 0.5 gives 1.1, below 0.54 gives 1.0,
     * up to 0.5625 gives 0.9, anything wider 0.8. A 1080 by 1920 screen gives 0.9, 1080 by 2340
     * (about 0.46) gives 1.1, and any landscape size 0.8. The result is also kept in zoomRate.
     */
    private float getZoomRate() {
        float widthHightRate = (float) mScreenWidth / (float) mScreenHeight;
        if (widthHightRate <= 0.5) {// 16:9 ==0.5625 , 16:10 ==0.625
            zoomRate = 1.1f;
        } else if (widthHightRate < 0.54f) {
            zoomRate = 1.0f;
        } else if (widthHightRate <= 0.5625f) {// 16:9
            zoomRate = 0.9f;
        } else {
            zoomRate = 0.8f;
        }
        KLog.i(true, "  hight  " + mScreenHeight + "   " + widthHightRate + "   " + zoomRate);
        return zoomRate;
    }

    /**
     * 屏幕方向改变时，如果时间选择对话框正在显示，需实时刷新对话框
     *
     * @param channelInfoBean
     */
    private void showTimeChooseDialogWhenScreenChange(ChannelInfoBean channelInfoBean) {
        if (timeChooseDialog != null) {
            if (timeChooseDialog.isShowing()) {
                String initTime = timeChooseDialog.changeTime;
                timeChooseDialog.dismiss();
                showTimeChooseDialog(initTime, channelInfoBean);
            }
        }
    }

    /**
     * Resizes every container to the given size and its play view to fit inside, pausing each
     * view; replayViews resumes them.
     */
    void changeViews(int width, int height) {
        List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playBackContainViews.size(); i++) {
            PlayBackContainView playBackContainView = playBackContainViews.get(i);
            ViewGroup.LayoutParams layoutParams = playBackContainView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            playBackContainView.setLayoutParams(layoutParams);
            PlayView playView = playBackContainView.getPlayView();
            if (playView != null && isAdded()) {
                playView.onPause();
                ViewGroup.LayoutParams playViewParams = playView.getLayoutParams();
                // The play view sits 4 pixels inside its container and 13 dp shorter: a 540 by 486
                // container at density 3 gives a 536 by 443 view.
                playViewParams.width = width - 4;
                playViewParams.height = height - DensityUtil.dip2px(getActivity(), 13) - 4;
                playView.setLayoutParams(playViewParams);
            }
        }
    }

    /**
     * On the UI thread, resumes every view that is not deleted.
     */
    @UiThread
    void replayViews() {
        List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playBackContainViews.size(); i++) {
            PlayBackContainView playBackContainView = playBackContainViews.get(i);
            PlayView playView = playBackContainView.getPlayView();
            if (playView != null) {
                if (!playView.isPlayBackDelete()) {
                    playView.onResume();
                }
            }
        }
    }

    /**
     * Portrait layout: leaves full screen, shows the header, swaps to the portrait tools with
     * opaque bars, and restores the portrait ruler and bottom menu sizes.
     */
    private void initPort() {
        if (isAdded()) {
            AbScreenUtil.clearFullScreen(getActivity());
            View headView = getActivity().findViewById(R.id.layout_header);
            if (headView != null) {
                headView.setVisibility(View.VISIBLE);
            }
        }
        DialogUtil.dismissPlaybackEventDialogLand();
        apb_land_stream_tool.setVisibility(View.GONE);
        bottom_tools.setVisibility(View.GONE);
        bottom_tools_port.setVisibility(View.VISIBLE);
        menu_title.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.VISIBLE);
        toolbarVisibleStatus = false;
        bottomMenu.setMinimumWidth(mScreenWidth * 8 / 5);
        menu_bottom.setAlpha(1.0f);
        menu_bottom.setBackgroundColor(getResources().getColor(R.color.bottom_menu_color));
        menu_title.setAlpha(1.0f);
        menu_title.setBackgroundColor(getResources().getColor(R.color.title_backgroung_color));
        ViewGroup.LayoutParams layoutParams = menu_title.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.title_bar);
        menu_title.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) playBackContainView.getLayoutParams();
        // Portrait places the windows between the title bar and the bottom tools.
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.showbottomtool);
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.relativeLayout1);
        playBackContainView.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mRulerView.getLayoutParams();
        layoutParams2.height = getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size);
        mRulerView.setLayoutParams(layoutParams2);
        mRulerView.setBackgroundColor(getResources().getColor(R.color.bg_ruler));
        mRulerView.setAlpha(1.0f);
        mPlaybackSearchTimeIconLand.setVisibility(View.GONE);
        mPlaybackSearchTime.setVisibility(View.VISIBLE);
        mRulerView.initPort();
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) menu_bottom.getLayoutParams();
        if (isAdded()) {
            layoutParams3.height = DensityUtil.dip2px(getContext(), 64);
        }
        menu_bottom.setLayoutParams(layoutParams3);
    }

    /**
     * Landscape layout: full screen, header hidden, the speed popup rebuilt and any open speed
     * chooser closed, translucent black bars over the windows, and the landscape ruler size.
     */
    private void initLand() {
        if (isAdded()) {
            AbScreenUtil.setFullScreen(getActivity());
            View headView = getActivity().findViewById(R.id.layout_header);
            if (headView != null) {
                headView.setVisibility(View.GONE);
            }
        }

        DialogUtil.dismissPlaybackEventDialog();
        // The popup is rebuilt on each switch to landscape and stays hidden until tapped.
        initPlaySpeedLand();
        if (playSpeedDialog != null) {
            playSpeedDialog.dismiss();
        }
        if (playSpeed != null) {
            if (playSpeed.isShown()) {
                playSpeed.setVisibility(View.GONE);
                apb_speed2.setSelected(false);
                pb_speed2.setSelected(false);
            }
        }
        bottom_tools_port.setVisibility(View.GONE);
        bottom_tools.setVisibility(View.VISIBLE);
        apb_land_stream_tool.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.GONE);
        ((ViewGroup) apb_pause2.getParent()).setVisibility(View.VISIBLE);
        ((ViewGroup) apb_speed2.getParent()).setVisibility(View.VISIBLE);
        ((ViewGroup) apb_speed2.getParent()).setClickable(false);
        bottomMenu.setMinimumWidth(mScreenWidth);
        menu_bottom.setAlpha(0.8f);
        menu_bottom.setBackgroundColor(getResources().getColor(R.color.black));
        menu_title.setAlpha(0.8f);
        menu_title.setBackgroundColor(getResources().getColor(R.color.black));
        ViewGroup.LayoutParams layoutParams = menu_title.getLayoutParams();
        if (isAdded()) {
            layoutParams.height = DensityUtil.dip2px(getContext(), 40);
        }
        menu_title.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) playBackContainView.getLayoutParams();
        // An anchor of 0 removes the rule, so the windows fill the parent behind the translucent
        // bars.
        layoutParams1.addRule(RelativeLayout.BELOW, 0);
        layoutParams1.addRule(RelativeLayout.ABOVE, 0);
        playBackContainView.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mRulerView.getLayoutParams();
        layoutParams2.height = getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        mRulerView.setLayoutParams(layoutParams2);
        mRulerView.setBackgroundColor(getResources().getColor(R.color.bg_ruler_land));
        mRulerView.setAlpha(0.8f);
        mPlaybackSearchTimeIconLand.setVisibility(View.VISIBLE);
        mPlaybackSearchTime.setVisibility(View.GONE);
        mRulerView.initLand();
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) menu_bottom.getLayoutParams();
        layoutParams3.height = getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        menu_bottom.setLayoutParams(layoutParams3);
        mRulerView.getParent().requestLayout();
        mRulerView.invalidate();
        // Showing the tools starts the five-second auto-hide.
        showBottomTool();
    }

    /**
     * On the UI thread, sets the pause flag of the focused channel; a missing or deleted view is
     * ignored.
     */
    @UiThread
    void setPauseChecked(boolean isChecked) {
        PlayView playView = getFocusView();
        if (playView != null) {
            ChannelInfoBean focusChannelInfoBean = playView.getmChannelInfoBean();
            if (playView.isPlayBackDelete()) {
                return;
            }
            if (focusChannelInfoBean != null) {
                focusChannelInfoBean.setPauseIsChecked(isChecked);
            }
        }
    }

    /**
     * In landscape, slides the bars in if hidden and restarts the five-second auto-hide; in
     * portrait it returns at once.
     */
    void showBottomTool() {
        if (mScreenWidth <= mScreenHeight) {

            return;
        }
        KLog.i(true);
        if (null == mBottom) {
            return;
        }
        if (mBottom.getVisibility() != View.VISIBLE && isAdded()) {
            mBottom.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_tool_in);
            mBottom.startAnimation(animation);
            menu_title.setVisibility(View.VISIBLE);
            menu_title.setAlpha(0.8f);
            menu_title.setBackgroundColor(getResources().getColor(R.color.black));
            menu_title.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.top_bar_in));
            toolbarVisibleStatus = false;
        }
        if (apb_land_stream_tool != null && apb_land_stream_tool.getVisibility() != View.VISIBLE && isAdded()) {
            apb_land_stream_tool.setVisibility(View.VISIBLE);
            apb_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_right_in));
        }
        if (showBottomToolRunnable != null) {
            mhander.removeCallbacks(showBottomToolRunnable);
        }
        showBottomToolRunnable = new Runnable() {
            @Override
            public void run() {
                hideBottomTool();
            }

        };
        mhander.postDelayed(showBottomToolRunnable, 5 * 1000);
    }

    /**
     * In landscape and while attached, cancels the auto-hide, shows the title bar and hides the
     * bottom tools and speed popup.
     */
    void showLandDeleteview() {
        if (mScreenWidth <= mScreenHeight) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        mhander.removeCallbacks(showBottomToolRunnable);
        if (null != menu_title) {
            menu_title.setVisibility(View.VISIBLE);
        }
        if (null != mBottom) {
            mBottom.setVisibility(View.GONE);
            if (playSpeedDialog != null) {
                playSpeedDialog.dismiss();
            }
            toolbarVisibleStatus = true;
        }
    }

    /**
     * In landscape, slides the bars and stream tool out if visible, closes the speed popup and
     * records the hidden state.
     */
    void hideBottomTool() {
        if (mScreenWidth <= mScreenHeight) {
            return;
        }
        if (mBottom == null) {
            return;
        }
        if (isAdded() && mBottom.getVisibility() == View.VISIBLE) {
            mBottom.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_tool_out);
            mBottom.startAnimation(animation);
            menu_title.setVisibility(View.GONE);
            menu_title.setBackgroundColor(getResources().getColor(R.color.black));
            menu_title.setAlpha(0.8f);
            menu_title.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.top_bar_out));
        }
        if (isAdded() && apb_land_stream_tool.getVisibility() == View.VISIBLE) {
            apb_land_stream_tool.setVisibility(View.GONE);
            apb_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_right_out));
        }
        if (playSpeedDialog != null) {
            playSpeedDialog.dismiss();
        }
        toolbarVisibleStatus = true;
    }

    /**
     * Enables or disables the stream, record, volume, speed, section and event-type controls
     * together; with isPause true the pause and screenshot controls are left as they are.
     */
    private void setBottomEnable(boolean enable, boolean isPause) {
        if (!isPause) {
            showPauseEnable(enable);
        }
        pb_maliu.setEnabled(enable);
        apb_stream_clear.setEnabled(enable);
        apb_stream_third.setEnabled(enable);
        apbRecordIV.setEnabled(enable);
        pbVideo.setEnabled(enable);
        cbVolume.setEnabled(enable);
        pbVolume.setEnabled(enable);
        apb_speed2.setEnabled(enable);
        pb_speed2.setEnabled(enable);
        iv_section_play.setEnabled(enable);
        pb_section_play.setEnabled(enable);
        ivEventTypeChoose.setEnabled(enable);
        ivEventTypeChooseLand.setEnabled(enable);
        refreshRecordTypeUI();
    }

    /**
     * Pause and screenshot controls stay usable while paused.
     */
    private void showPauseEnable(boolean enable) {
        apb_pause2.setEnabled(enable);
        pb_pause2.setEnabled(enable);
        apbScreenShots.setEnabled(enable);
        pbScreenShots.setEnabled(enable);
    }

    /**
     * Clears the focused channel's pause flag and starts playback at a time.
     */
    private void playBackByTime(long nowdate, PlayView playView) {
        setPauseChecked(false);
        KLog.i(true, "mPause.setChecked(false)");
        safePlayBack(nowdate, playView);
    }

    
    
    /** 
     * 按每两小时一段查询录像文件，并判断当前时间点是否有回放
     */
    private boolean searchFilesEveryTwoHours(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean, PlayView playView, long begin, long end, ArrayList<RecordBean> AllRecordBeen){
        boolean hasPlay = false;
        PlayerWrapper playerWrapper = playView.mPlayer;
        if (AllRecordBeen != null && playerWrapper != null) {
            synchronized (channelInfoBean.getLock()) {
            ArrayList<RecordBean> recordBeanList;
            int tempRet;
            channelInfoBean.setLastError(-1);
            // Splits the range into two-hour chunks: begin 0 and end 18000 query 0–7200,
            // 7200–14400 and 14400–18000. An empty or reversed range queries nothing.
            while(end > begin){
                recordBeanList = new ArrayList<>();
                if (end -begin >= 2 * 60 * 60){
                    tempRet = playerWrapper.getRecordList(deviceInfoBean, channelInfoBean, begin, begin + 2 * 60 * 60, recordBeanList);
                    printRecordInfos(recordBeanList);
                    AllRecordBeen.addAll(recordBeanList);
                } else {
                    tempRet = playerWrapper.getRecordList(deviceInfoBean, channelInfoBean, begin, end, recordBeanList);
                    printRecordInfos(recordBeanList);
                    AllRecordBeen.addAll(recordBeanList);
                }
                // For a device flagged preSDK3, a failing chunk clears the channel's segment list
                // and drops the flag.
                if (deviceInfoBean.getPreSDK3() && tempRet != 0) {
                    channelInfoBean.getRecordBeanList().clear();
                    deviceInfoBean.setPreSDK3(false);
                }
                begin += 2 * 60 * 60;
                // Each chunk overwrites the last error, so the code of the final chunk remains.
                channelInfoBean.setLastError(tempRet);
            }
            Collections.sort(AllRecordBeen);
            
            channelInfoBean.setRecordBeanList(AllRecordBeen);
            // Success means the channel's stored time lies inside a segment, both ends included.
            hasPlay = hasPlayback(channelInfoBean.getNowdate(), channelInfoBean);
            }
        }
        return hasPlay;
    }

    
    /**
     * Logs each segment found, or that none was found.
     */
    public void printRecordInfos(ArrayList<RecordBean> recordBeans){
        if(recordBeans.size() == 0){
            KLog.e(true, "superoidlau recordBeans.size() == 0");
        }else{
            for(RecordBean recordBean : recordBeans){
                KLog.e(true, "superoidlau record infos :"+recordBean.toString());
            }
        }
    }

    
    /** 
     * 获取网格中选中的视窗。<br/>
     * 使用前判空处理
     */
    PlayView getFocusView() {
        PlayView playViewToReturn = null;
        if (mAdapter != null) {
            PlayBackContainView cv = mAdapter.getPlayContainViewByIndex(mFocusIndex);
            if(cv != null) {
                playViewToReturn = cv.getPlayView();            
            }
        }
        return playViewToReturn;
    }

    
    /**
     * 获取网格中指定位置的视窗。<br/>
     * 使用前判空处理
     */
    PlayView getViewByIndex(int index) {
        PlayView playViewToReturn = null;
        if (mAdapter != null
                && (index < 4)
                && (index >= 0)) {
            PlayBackContainView cv = mAdapter.getPlayContainViewByIndex(index);
            if(cv != null) {
                playViewToReturn = cv.getPlayView();            
            }
        }
        return playViewToReturn;
    }

    
    /**
     * 延时500ms切换为4宫格
     */
    private void switchToFourGrids()
    {
        KLog.i(true, "Start");
       
        if(mAdapter.getmScreenMode() == 2)	return;
        // The focus index is recomputed from the slot: slot 6 gives index 2.
        mFocusIndex = mFocusIdInGrid%4;		//矫正mFocusIndex
       
        if(switchToFourGridsRunnable != null)
            _Handler.removeCallbacks(switchToFourGridsRunnable);
        switchToFourGridsRunnable = new Runnable() {
            
            @Override
            public void run() {
                switchToGridsByMode(2);
            }
        };
        _Handler.postDelayed(switchToFourGridsRunnable, 500);    
    }

    
    /**
     * Schedules a switch to a single window 500 ms later, replacing a pending one, unless mPreMode
     * is 1.
     */
    private void switchToOneGrids() {
        KLog.i(true, "Start");
        if(mPreMode == 1)	return;
        if(switchToOneGridsRunnable != null)
            _Handler.removeCallbacks(switchToOneGridsRunnable);
        switchToOneGridsRunnable = new Runnable() {
            
            @Override
            public void run() {
                switchToGridsByMode(1);
            }
        };
        _Handler.postDelayed(switchToOneGridsRunnable, 500);    
    }

    
    /** 
     * 
     * @param mode 1:one-one mode, 2: one-four mode
     */
    private void switchToGridsByMode(int mode) {
        int iOldScreenMode = mAdapter.getmScreenMode();
        if(iOldScreenMode == mode)
        {
            KLog.i(true, KLog.wrapKeyValue("screenMode", iOldScreenMode));
            return ;
        }
        //先停止所有录像和回放，再重新构造页面
        stopALLRecord(false);        
        stopAllPlayBack();
        initPageView(mode, mode, true);
        
    }

    
    /**
     *  构造视频回放的页面视窗以及Grid等
     *  1、先绑定没绑定的资源
     *  2、构造Grid以及每个view，view跟对应的通道绑定
     * 
     * @param gridwsize Grid的宽维度Size
     * @param gridhsize Grid的高维度size
     */
    private void initPageView(int gridwsize, int gridhsize, boolean isModeChange) {

        loginDevice();
        List<ChannelInfoBean> channelInfoBeanList = new ArrayList<>();
        // Going to one window keeps only the focused channel, when it has a grid slot and is not
        // deleted.
        if(gridwsize == 1 && isModeChange) {        //切一宫格时只保留焦点视窗的通道
            
            if(getFocusView() != null) {
                PlayView tempPlayView = getFocusView();
                if(tempPlayView.getmChannelInfoBean() != null && (tempPlayView.getmChannelInfoBean().getPlayBackIdInGrid() > -1) && !tempPlayView.isPlayBackDelete()) {      //如果原来的焦点视窗中没有播放通道，就不添加。
                    channelInfoBeanList.add(tempPlayView.getmChannelInfoBean());    
                }
            }
        }
        else {
            channelInfoBeanList = PlayBackChannel.getInstance().getmListChannelInfoBean();
        }
        // Every channel about to be shown starts unpaused.
        initChannelPauseStatus(channelInfoBeanList);
        List<ChannelInfoBean> boundChannels = PlayBackChannel.getInstance().bindUnBindChannels(channelInfoBeanList);
        // The grid size comes from PlayBackChannel for the bound channels, raised to at least the
        // number bound.
        int modelSize = PlayBackChannel.getInstance().getMaxChannelSize(boundChannels);
        int channelSize = boundChannels.size();
        if (channelSize > modelSize) {
            modelSize = channelSize;
        }
        
        setItemNum(gridwsize, gridhsize);
        
        if (modelSize > 0 && isAdded()) {
            
            if(getActivity() == null) {
                return;
            }
            //是否连接联网
            boolean isConnect = NetworkUtil.isConnect(getActivity());
            //当前网络类型
            int netType = NetworkUtil.getActiveNetworkType(getActivity());
            if (!CustomApplication.isAskMobileTraffic && isConnect
                    && netType != ConnectivityManager.TYPE_WIFI) {
                //CustomApplication.isAskMobileTraffic保证了该提示只会弹一次
                CustomApplication.isAskMobileTraffic = true;
                
                ToastUtil.longShow(getActivity(), R.string.toast_useing_cellular_network);
            }
            
            // Builds the views first, then starts a search for each bound window.
            setUpPlayViews(gridwsize, channelInfoBeanList);
            searchPlayBackChannelFiles();
        } else {
            if (isFromEventList) {
                apbImageMenu.setBackgroundResource(R.drawable.back);
            } else {
                apbImageMenu.setBackgroundResource(R.drawable.menu);
            }
            // With no channels an empty grid is built, and the menu icon shows back when the
            // screen came from the alarm list.
            setUpPlayViews(gridwsize, null);
        }
        currentPlayBackContainView = mAdapter.getPlayContainViewByIndex(mFocusIndex);
        if(isAdded()) {
            if(mAdapter.getmScreenMode() == 1) {
                pb_split_screen.setImageResource(R.drawable.picture1_nor); 
            } else {
                pb_split_screen.setImageResource(R.drawable.picture4_nor); 
            }
        }
    }

    /**
     *  根据屏幕的宽高构造回放视窗
     */
    private void setUpPlayViews(int gridSize, List<ChannelInfoBean> channelInfoBeanList) {

        int areaWidth = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        int areaHeight = Math.round(mScreenWidth * VIDEO_WIDTH_RATE * getZoomRate());
        if (mScreenHeight < mScreenWidth) // 横屏的情况
        {
            areaHeight = (int) (mScreenHeight * VIDEO_WIDTH_RATE);
        } else if (isAdded()) {
            //竖屏回放界面存在时间标尺等功能的高度占用
            int reluctantHeight = Math.round((mScreenHeight - DensityUtil.dip2px(getActivity(), 288.f)) * VIDEO_WIDTH_RATE);
            if (reluctantHeight < areaHeight) {
                areaHeight = reluctantHeight;
            }
        }
        
        // The page view's height is the screen width times the zoom factor.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(mScreenWidth * getZoomRate()));
        dragDropPlayBackPageView.setLayoutParams(params);
        // One page with gridSize squared cells.
        mPages = Page.creatMoniData(gridSize, gridSize*gridSize,false);
        if(isAdded()) { 
            // A new adapter is created on each build, replacing the old containers.
            mAdapter = new DragDropPlayBackGridAdapter(getActivity(), dragDropPlayBackPageView, mPages, 
                                                       channelInfoBeanList, areaWidth, areaHeight, _Handler);
            mAdapter.setmScreenMode(gridSize);
            mAdapter.setGridColumeNumbers(gridSize);
            mAdapter.setgridRowNumbers(gridSize);
            dragDropPlayBackPageView.clearViews();
            dragDropPlayBackPageView.setAdapter(mAdapter);
        }
        
        PlayView cv = getFocusView();
        if(cv != null && cv.getmChannelInfoBean() != null) {
            updateRuleView(cv.getmChannelInfoBean().getNowdate());
        }
        // The ruler takes the focused channel's density after the views exist; startTimer then
        // starts both loops.
        clickTimeDensity(cv, false);
        startTimer();
            
    }

    /** 
     * 对每个回放视窗查询当前时间前后两小时的录像
     */
    @Background
    void searchPlayBackChannelFiles() {
        synchronized (lock) {
            List<PlayBackContainView> playViewArraysList = mAdapter.getPlayContainViews();
            if (playViewArraysList.size() > 0) {
                setOffAllButtonStatus();
                for (int i = 0; i < playViewArraysList.size(); i++) {
                    PlayBackContainView cv = playViewArraysList.get(i);
                    
                    if(cv != null) {
                        PlayView pv = cv.getPlayView();
                       
                        /**
                         * 不是被刻意删除的pv才查询
                         */
                        if (pv == null || pv.isPlayBackDelete() || 
                            pv.getmChannelInfoBean() == null || pv.getmChannelInfoBean().getPlayBackIdInGrid() == -1) {
                            continue;
                        }
                        ChannelInfoBean channelBean = pv.getmChannelInfoBean();
                        long begin, end;
                        long nowDate = channelBean.getNowdate();
                        begin = nowDate - 2 * 60 * 60;
                        end = nowDate + 2 * 60 * 60;
                        searchBackground(begin, end, pv);
                        
                        
                    }
                }
             }
            MainAct.isFirst = false;
        }
    }

    
    /**
     * Shows the off-all button in its close state and marks channels as present for
     * clickdeleteButton.
     */
    @UiThread
    void setOffAllButtonStatus() {
        apb_off_all.setImageResource(R.drawable.off_all_normal);
        apb_off_all.setClickable(true);
        pb_off_all.setImageResource(R.drawable.off_all_normal);
        pb_off_all.setClickable(true);
        MainAct.isPlayBackDelete = true;
    }

    
    /**
     * 根据通道状态刷新底部工具栏
     */
    private void setToolByChannel(ChannelInfoBean channelInfoBean, boolean isChangeModel, PlayView pvView, boolean isClickButton) {
        KLog.i(true, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));
        if (menu_bottom == null || !isAdded()) {
            refreshRecordTypeUI();
            return;
        }
        
        int idInGrid;
        // Disabled path: no channel, a deleted view, or an overlay showing while the call did not
        // come from a button and the channel is not paused.
        if (channelInfoBean == null || pvView.isPlayBackDelete() || (pvView.getmPlayBackContainView()._LoaddingView.getVisibility() != View.GONE && !isClickButton && !pvView.getmChannelInfoBean().pauseIsChecked)) {
            if (channelInfoBean != null && !pvView.isPlayBackDelete() && (channelInfoBean.getPlayBackIdInGrid() > -1)) {
                // 通道取流失败
                int stream = channelInfoBean.getPlayBackStream();
                switch (stream) {
                case 1:
                    pb_maliu.setText(R.string.stream_clear);
                    break;
                case 3:
                    pb_maliu.setText(R.string.stream_lc);
                    break;
                default:
                    break;
                }
                setNoRecordListStatus();
            } else {
                pb_maliu.setText(R.string.stream_lc);
                setBottomEnable(false, false);
            }
            clickTimeDensity(getFocusView(), false);
            refreshRecordTypeUI();
            return;
        }
        if (channelInfoBean.getPauseIsChecked()) {
            setBottomEnable(false, true);
            showPauseEnable(true);
            apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
            pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
        } else {
            setBottomEnable(true, false);
            apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
            pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
        }
        idInGrid = channelInfoBean.getPlayBackIdInGrid();
        KLog.i(true, KLog.wrapKeyValue("mFocusIdInGrid", mFocusIdInGrid));
        // Volume and record icons follow the channel only for the focused slot or in single-window
        // mode.
        if ((mFocusIdInGrid == idInGrid) || (mAdapter.getmScreenMode() == 1)) {
            if (!channelInfoBean.getPauseIsChecked()) {
                if (channelInfoBean.isPlayBackSpeaking) {
                    cbVolume.setSelected(true);
                    cbVolume.setEnabled(true);
                    pbVolume.setSelected(true);
                    pbVolume.setEnabled(true);
                } else {
                    cbVolume.setEnabled(true);
                    cbVolume.setSelected(false);
                    pbVolume.setEnabled(true);
                    pbVolume.setSelected(false);
                }
                if (channelInfoBean.isPlayBackRecoding) {
                    apbRecordIV.setEnabled(true);
                    apbRecordIV.setSelected(true);
                    pbVideo.setEnabled(true);
                    pbVideo.setSelected(true);
                } else {
                    apbRecordIV.setEnabled(true);
                    apbRecordIV.setSelected(false);
                    pbVideo.setEnabled(true);
                    pbVideo.setSelected(false);
                }
                // The speed is reapplied with isNeedSetSpeed false, restarting the ruler loop
                // without a new speed command to the player.
                if (isChangeModel) {
                    clickPlaySpeed(channelInfoBean.getPlayBackSpeed(), getFocusView(), false);
                    setMaliu(channelInfoBean);
                }
            }

        }
        clickTimeDensity(getFocusView(), false);
        refreshRecordTypeUI();
    }

    
    /**
     * Shows the stream of a channel with an open handle; otherwise 4 clears both stream radios.
     */
    void setMaliu(ChannelInfoBean channelInfoBean) 
    {
        int stream = 4;        //4是为了隐藏maliu文字
        if (channelInfoBean != null) {
                if (channelInfoBean.getPlayBackUlStreamHandle() == -1) {
                    stream = 4;
                } else {
                    stream = channelInfoBean.getPlayBackStream();
                }
                   
         } 
        initMaliuValue(stream);
    }

    
     /**
      * Only mode 2 acts; other modes are ignored here.
      */
     private void selectmode(int mode) {
        switch (mode) {
        case 2:
            switchToFourGrids();
            break;
        default:
            break;
        }
    }

    
    /**
     * Toggles between one and four windows. With no usable focus it just toggles; on a zoomed
     * window it first resets the zoom and stops; otherwise it records the focus index and slot
     * before toggling. Going back to four needs mPreMode to be other than 1.
     */
    private void onDoubleTap() {
        KLog.i(true, "Start");
        if ((null == mAdapter) || (null == dragDropPlayBackPageView)) 
        return;
        
        PlayView focusView = getFocusView();
        KLog.i(true, KLog.wrapKeyValue("focusView", focusView));
        if (focusView == null || focusView.isPlayBackDelete()) {
            KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
            if ((mAdapter.getmScreenMode()) == 1) {
                if (mPreMode != 1) {
                    cancelUpdateRulerView();
                    selectmode(mPreMode);
                    pb_split_screen.setImageResource(R.drawable.picture4_nor); 
                }
            }
            else {
                mPreMode = mAdapter.getmScreenMode();
                switchToOneGrids();
                pb_split_screen.setImageResource(R.drawable.picture1_nor); 
            }
        } else {
            // 视窗已缩放时先还原缩放，否则切换宫格模式
            if (focusView.getPlayBackScale() != 1.0f) {
                focusView.resetPlayBackScale();
            } else {
                // The focus index comes from the view id and the slot from its channel, before the
                // grid changes.
                mFocusIndex = focusView.getId();
                mFocusIdInGrid = focusView.getmChannelInfoBean().playBackIdInGrid;
                KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
                if ((mAdapter.getmScreenMode()) == 1) {
                    if (mPreMode != 1) {
                        selectmode(mPreMode);
                        pb_split_screen.setImageResource(R.drawable.picture4_nor); 
                    }
                }
                else {
                    mPreMode = mAdapter.getmScreenMode();
                    switchToOneGrids();
                    pb_split_screen.setImageResource(R.drawable.picture1_nor); 
                }
            }
        }
    }

    
    /**
     * 删除或恢复回放通道
     */
    @Click({R.id.apb_off_all, R.id.pb_off_all})
    void clickdeleteButton(){
        if (System.currentTimeMillis() - lastClickOffAllButtonTime <= 2 * 1000) {
            return;
        }
        lastClickOffAllButtonTime = System.currentTimeMillis();
        // MainAct.isPlayBackDelete true means the button currently offers to close all windows;
        // after closing it offers to restore them.
        if (MainAct.isPlayBackDelete) {
            deleteBackground();
            MainAct.isPlayBackDelete = false;
            EventBusUtil.getInstance().post(new ViewMessage(57487, null));
        } else {
            recoverPlayBackChannelsFromXml();
            MainAct.isPlayBackDelete = true;
        }

    }

    
    /** 
     * 从本地xml中取回保存的回放通道，重新添加到回放通道列表
     */
    @Background
    public void recoverPlayBackChannelsFromXml() {
        synchronized (lockDeleteAll) {
            try{
                String jsonListString = SharedXmlUtil.getInstance(getActivity()).read("saveplaybackgridsinfo", null);
                
                PlayBackActFrag.this.mGridSize = SharedXmlUtil.getInstance(getActivity()).read("playbackgridsize", 2);
                mFocusIdInGrid = SharedXmlUtil.getInstance(getActivity()).read("mplaybackfocusindex", 0);
                mFocusIndex = mFocusIdInGrid;
                KLog.i(true, KLog.wrapKeyValue("read", jsonListString));
                if (jsonListString != null) {
                    Gson gson = new Gson();
                    // Malformed JSON is caught and no rebuild message is sent; a missing string
                    // restores no channels but still rebuilds.
                    List<ChannelInfoBean> channelInfoBeans = gson.fromJson(jsonListString, new TypeToken<List<ChannelInfoBean>>() {}.getType());
                    //如果有demo就先登录demo设备
                    if (ChannelListManager.getInstance().isHasDemoChannel(channelInfoBeans)) {
                        DeviceListManager.getInstance().loginPlayingDemoDevice();
                    }
                    PlayBackChannel.getInstance().clearTempChannelList();
                    for (int i = 0, iSize = channelInfoBeans.size(); i < iSize; i++) {
                        ChannelInfoBean channelInfoBean = channelInfoBeans.get(i);
                        String deviceId = channelInfoBean.deviceId;
                        int channelId = channelInfoBean.getChannel();
                        KLog.i(true, KLog.wrapKeyValue("deviceId",  deviceId));
                        KLog.i(true, KLog.wrapKeyValue("channel",  channelId));
                        // A saved channel still known to ChannelListManager has its slot, time,
                        // speed and ruler density copied onto the current bean; otherwise the
                        // saved bean itself is used. Either way its handle starts at -1.
                        ChannelInfoBean channelInfoBean2 = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceId, channelId);
                        long nowDate = channelInfoBean.getNowdate();
                        if (channelInfoBean2 != null) {
                            //恢复保存的视窗位置信息
                            channelInfoBean2.playBackIdInGrid = channelInfoBean.playBackIdInGrid;
                            channelInfoBean2.setPlayBackUlStreamHandle(-1);
                            channelInfoBean2.setPlayBackGridsize(mGridSize);
                            channelInfoBean2.setNowdate(nowDate);
                            channelInfoBean2.setPlayBackSpeed(channelInfoBean.getPlayBackSpeed());
                            channelInfoBean2.setmSpaceDistanceSeconds(channelInfoBean.getmSpaceDistanceSeconds());
                            channelInfoBean2.setmRulerSpace(channelInfoBean.getmRulerSpace());
                            PlayBackChannel.getInstance().addOneChannel(channelInfoBean2);
                        } else {
                            channelInfoBean.setPlayBackUlStreamHandle(-1);
                            channelInfoBean.setPlayBackGridsize(mGridSize);
                            PlayBackChannel.getInstance().addOneChannel(channelInfoBean);                            
                        }
                    }
                }
                // The grid is rebuilt on the handler's looper, since this method runs in the
                // background.
                Message message = mPlayBackDeleteButtonHandler.obtainMessage();
                message.what = 12;
                mPlayBackDeleteButtonHandler.sendMessage(message);
            }catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In the background under lockDeleteAll, stops recordings, saves the channel set, stops the
     * ruler and streams, then asks the handler to rebuild the grid.
     */
    @Background
    void deleteBackground() {
        synchronized (lockDeleteAll) {
            KLog.i(true);
            stopALLRecord(false);
            savePlayBackChannelsToXml();

            cancelUpdateRulerView();
            pausePlayBackView();

            Message msg = mPlayBackDeleteButtonHandler.obtainMessage();
            msg.what = 11;
            msg.obj = mGridSize;
            mPlayBackDeleteButtonHandler.sendMessage(msg);
        }
    }

    /**
     * Saves the channel list as JSON with the grid mode and focus index, then clears
     * PlayBackChannel's temporary list. Exceptions are only printed.
     */
    private void savePlayBackChannelsToXml() {
        try {
            List<ChannelInfoBean> listChannelInfoBean = PlayBackChannel.getInstance()
                    .getmListChannelInfoBean();
            String json = null;
            // An empty channel list is saved as null, and a later restore then adds no channels.
            if (listChannelInfoBean != null && listChannelInfoBean.size() > 0) {
                json = new Gson().toJson(listChannelInfoBean);
            }
            KLog.i(true, "pbtrace save channelinfos:" + json);

            mGridSize = mAdapter.getmScreenMode();
            SharedXmlUtil.getInstance(getActivity()).write("saveplaybackgridsinfo",
                    json);
            SharedXmlUtil.getInstance(getActivity()).write("playbackgridsize",
                    mGridSize);
            SharedXmlUtil.getInstance(getActivity()).write("mplaybackfocusindex",
                    mFocusIndex);
            PlayBackChannel.getInstance().clearTempChannelList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the UI thread, redraws the ruler without segments, resets the stream label and disables
     * the controls.
     */
    @UiThread
    void refreshDeleteView() {
        mRulerView.drawDateVieTimeQuantum();
        mRulerView.invalidate();
        pb_maliu.setText(R.string.stream_lc);
        setBottomEnable(false, false);
    }

    /**
     * Stops every open stream without touching the views: collects each window's protocol type and
     * handle, clears the handle at once, and hands the list to stopPlayViewsEx in the background.
     */
    void pausePlayBackView() {

        List<HashMap<Integer, Integer>> playBackUlStreamHandles = new ArrayList<>();
        if (mAdapter == null) {
            return;
        }

        List<PlayBackContainView> playBackContainViewList =
                mAdapter.getPlayContainViews();

        if (playBackContainViewList == null || playBackContainViewList.size() <= 0) {
            return;
        }

        int size = playBackContainViewList.size();

        for (int i = 0; i < size; i++) {
            PlayBackContainView playBackContainView = playBackContainViewList.get(i);
            if (playBackContainView == null) {
                continue;
            }
            PlayView playView = playBackContainView.getPlayView();
            if (playView == null) {
                continue;
            }

            // during section playback the focused view is skipped
            if (inSectionPlayback && playView == getFocusView()) {
                continue;
            }
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            if (channelInfoBean == null) {
                continue;
            }
            if (channelInfoBean.getPlayBackUlStreamHandle() == -1) {
                continue;
            }

            HashMap<Integer, Integer> channelInfoMap = new HashMap<Integer, Integer>();
            int sdkType;
            if (channelInfoBean.getByDVRType() == 2) {
                sdkType = 2;
            } else {
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                if (deviceInfoBean != null) {
                    sdkType = deviceInfoBean.getMediaProtocol();
                } else {
                    sdkType = 0;
                }
            }
            // Each map holds one entry, protocol type to handle; clearing the handle right away
            // lets other code treat the window as stopped before the background stop runs.
            channelInfoMap.put(sdkType, channelInfoBean.getPlayBackUlStreamHandle());
            playBackUlStreamHandles.add(channelInfoMap);
            channelInfoBean.setPlayBackUlStreamHandle(-1);
        }//end of for

        stopPlayViewsEx(playBackUlStreamHandles);
    }

    /**
     * Stops each collected handle with a new PlayerWrapper, one at a time under lockControlStream,
     * so stops don't interleave with a stream being opened in playBack.
     */
    @Background
    void stopPlayViewsEx(List<HashMap<Integer, Integer>> playBackUlStreamHandles) {

        PlayerWrapper playerWrapper = new PlayerWrapper();
        for (HashMap<Integer, Integer> streamHandler : playBackUlStreamHandles) {
            Iterator<Map.Entry<Integer, Integer>> iterator =
                    streamHandler.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                Integer sdkType = entry.getKey();
                Integer playbackStreamHandle = entry.getValue();
                synchronized (lockControlStream) {
                    playerWrapper.stopPlayBackEx(playbackStreamHandle, sdkType);
                }
            }
        }
    }

    /**
     * Sets the stream label and radios: 1 checks the clear radio, 3 checks the third radio with
     * the stream_lc label, 4 unchecks both and enables them, other values change nothing.
     */
    @UiThread
    void initMaliuValue(int stream) {
        switch (stream) {
            case 1:
                pb_maliu.setText(R.string.stream_clear);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(apb_stream_clear, true);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(apb_stream_third, false);
                apb_stream_third.setEnabled(true);
                break;
            case 3:
                pb_maliu.setText(R.string.stream_lc);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(apb_stream_clear, false);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(apb_stream_third, true);
                apb_stream_clear.setEnabled(true);
                break;
            case 4:
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(apb_stream_clear, false);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(apb_stream_third, false);
                apb_stream_clear.setEnabled(true);
                apb_stream_third.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * In the background, shows the loading overlay when the stream will change, then reloads the
     * window on that stream.
     */
    @Background
    protected void setPlayBackStream(final PlayView playView, int streamType) {

        if (streamType != playView.getmChannelInfoBean().getPlayBackStream()) {
            PlayBackContainView playBackContainView = playView.getmPlayBackContainView();
            if (playBackContainView != null) {
                playBackContainView.showLoadingView();
            }
        }

        reLoadPlayBackStream(streamType, playView);
    }

    /**
     * Switches a window's stream under the channel lock; a missing or deleted view or missing
     * channel is ignored.
     */
    public void reLoadPlayBackStream(int stream, final PlayView playView) {

        if (playView == null || playView.isPlayBackDelete()) {
            return;
        }
        if (playView.getmChannelInfoBean() == null) {
            return;
        }
        final ChannelInfoBean mChannelInfoBean = playView.getmChannelInfoBean();

        synchronized (playView.getmChannelInfoBean().getLock()) {
            if (stream == mChannelInfoBean.getPlayBackStream()) { //not change,return.
                // An unchanged stream posts 57418 so the radios resync, and hides the overlay.
                EventBusUtil.getInstance().post(
                        new ViewMessage(57418,
                                mChannelInfoBean));

                playView.getmPlayBackContainView().hideLoadingView();
                return;
            }

            // Changing stream stops the current one, stops any recording and searches two hours
            // either side of the stored time; the search result then starts playback on the new
            // stream.
            stopPlayBack(playView);
            mChannelInfoBean.setPlayBackStream(stream);

            if (mChannelInfoBean.isPlayBackRecoding) {
                playView.stopRecordVideo(false, 1);
            }

            long mNowDate = mChannelInfoBean.getNowdate();
            long mNowDateLeft = mNowDate - 7200L;
            long mNowDateRight = mNowDate + 7200L;

            safeSearchFiles(mNowDateLeft, mNowDateRight, playView);//search again.
        }
    }

    /**
     * In the background, ends voice talk everywhere: stops voice input when PCMUtil holds a voice
     * handle, clears the voice-talk flag on every live channel and resets every device's
     * voice-talk handle to -1. Exceptions are only printed.
     */
    @Background
    void closeAllVoiceTalk(){
        try {
            if (PCMUtil.mVoiceComHandle != -1) {
                PCMUtil.getInstance().stopInputVoice();
                CustomApplication.deviceVoiceTalkOpen = false;
            }

            List<ChannelInfoBean> channelInfoBeanList =
                    RealPlayChannel.getInstance().getmListChannelInfoBean();
            for (int i = 0; i < channelInfoBeanList.size(); i++) {
                ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);
                if (channelInfoBean.isVoiceTalking) {
                    channelInfoBean.isVoiceTalking = false;
                }
            }

            List<DeviceInfoBean> deviceInfoBeanList =
                    DeviceListManager.getInstance().getAllDevicesBeans();
            for (int i = 0; i < deviceInfoBeanList.size(); i++) {
                DeviceInfoBean deviceInfoBean = deviceInfoBeanList.get(i);
                if (deviceInfoBean.voiceTalkingHandle
                        != -1) {
                    deviceInfoBean.voiceTalkingHandle = -1;
                    CustomApplication.deviceVoiceTalkOpen = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before building the grid on a mobile network: button 1 allows it and builds and
     * searches, button 2 clears the temporary channel list and sets isClickCancel.
     */
    private void showAskMobileDialog(final int gridwsize,
                                     final List<ChannelInfoBean> infoBeanList) {
        if (!isAdded()) {
            return;
        }

        DialogUtil.showAskDialog(getActivity(), R.string.net_state, R.string.net_change,
                R.string.file_confirm, R.string.file_cancel,
                new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            case 1:
                                CustomApplication.isAskMobileTraffic = true;
                                setUpPlayViews(gridwsize, infoBeanList);
                                searchPlayBackChannelFiles();
                                break;
                            case 2:
                                CustomApplication.isAskMobileTraffic = false;
                                PlayBackChannel.getInstance().clearTempChannelList();
                                isClickCancel = true;
                                break;
                        }
                    }
                }, false);
    }

    /**
     * Clears the pause flag of every channel in the list; null or empty lists are ignored.
     */
    void initChannelPauseStatus(List<ChannelInfoBean> infoBeanList) {
        if (infoBeanList != null && infoBeanList.size() > 0) {
            for (int i = 0; i < infoBeanList.size(); i++) {
                infoBeanList.get(i).setPauseIsChecked(false);
            }
        }
    }

    /**
     * Shows the disconnected text and channel name over every window bound to a channel.
     */
    private void showLadingWhenNoNetWork() {
        List<PlayBackContainView> playBackContainViews =
                mAdapter.getPlayContainViews();
        for (int i = 0; i < playBackContainViews.size(); i++) {
            PlayBackContainView playBackContainView = playBackContainViews.get(i);
            PlayView view = playBackContainView.getPlayView();
            if (view != null && !view.isDelete()) {
                if (view.getmChannelInfoBean() != null) {
                    playBackContainView.showLoadingView();
                    playBackContainView.showLoadingText(
                            getActivity().getResources().getString(R.string.network_disconnect));
                    playBackContainView.setChannelCameraName(
                            view.getmChannelInfoBean().getVideoChlDetailInfoBean().szChlName);
                }
            }
        }
    }

    /**
     * Shows the month calendar for one channel at the given time string and feeds it batch search
     * results; a null channel shows nothing.
     */
    private void showCalendarDialog(final ChannelInfoBean channelInfoBean, String date) {

        if (channelInfoBean != null) {

            final List<ChannelInfoBean> channelInfoBeans = new ArrayList<>();
            List<PlayBackFileBean> list = new ArrayList<>();
            channelInfoBeans.add(channelInfoBean);

            calendarDialog = DialogUtil.showCustomCalendarDialog(getContext(),
                    list, date, new CustomCalendarDialog.OnCalendaronDayClickListenner() {
                        @Override
                        public void onCalendaronClickConfirmButton(String dayStr) {
                            //清空上一次按天的回放数据
                            channelInfoBean.getRecordBeanList().clear();
                            KLog.i(true, KLog.wrapKeyValue("dialogTime", dayStr));
                            onRulerIsDragIng();
                            // Confirming a day clears the segments, stops the ruler loop and
                            // completes a drag at that day's time, which searches the ruler's
                            // visible range.
                            long mNowdate = DateTimeUtil.str2ts(dayStr) / 1000;

                            String formatDate = AbDateUtil.getStringByFormat(mNowdate * 1000,
                                    "yyyy-MM-dd HH:mm:ss");
                            mRulerView.setCurrentTime(formatDate);
                            onRulerDragComplete(mNowdate, mRulerView.mLeftMiSeconds,
                                    mRulerView.mRightMiSeconds);
                            KLog.i(true, KLog.wrapKeyValue("mNowdate",
                                    mNowdate));
                            ivSearrchIcon
                                    .setBackgroundResource(R.drawable.time_select_normal1);
                            ivSearrchIconLand
                                    .setBackgroundResource(R.drawable.time_select_normal2);
                        }

                        @Override
                        public void onLeftRowClickButton(String yyyyMM, CustomCalendarDialog
                                calendarDialog) {
                            // Month arrows search the newly shown month for the same channel.
                            batchSearch(channelInfoBeans, yyyyMM, calendarDialog);
                        }

                        @Override
                        public void onRightRowClickButton(String yyyyMM, CustomCalendarDialog
                                calendarDialog) {
                            batchSearch(channelInfoBeans, yyyyMM, calendarDialog);
                        }
                    });
            // The first search uses the full date string, whose first seven characters follow the
            // same year-and-month layout.
            batchSearch(channelInfoBeans, date, calendarDialog);
        }
    }

    /**
     * Parses year and month from the string and runs a BatchSearchHelper over the channels; on
     * completion the results and search id go to the dialog, skipped when it is null.
     */
    private void batchSearch(Collection<ChannelInfoBean> channelInfoBeans,
                             String
                                     yyyyMM, final CustomCalendarDialog calendarDialog) {
        CalendarDateBean calendar = new CalendarDateBean();
        // Characters 0-3 are the year and 5-6 the month, so a separator is expected at index 4.
        calendar.setUdwYear(Integer.parseInt(yyyyMM.substring(0, 4)));
        // A string shorter than seven characters throws StringIndexOutOfBoundsException.
        calendar.setUdwMonth(Integer.parseInt(yyyyMM.substring(5, 7)));
        BatchSearchHelper helper = new BatchSearchHelper(channelInfoBeans, calendar);
        helper.search(new BatchSearchHelper.BatchSearchListener() {
            @Override
            public void onComplete(List<PlayBackFileBean> playBackFileBeen, int searchId) {
                if (calendarDialog != null) {
                    calendarDialog.updatePlaybackRecord(playBackFileBeen, searchId);
                }
            }
        });
    }

    /**
     * On the UI thread, shows the record-type controls only for a focused channel whose device is
     * known and has both DVR type and media protocol other than 0; otherwise they and the divider
     * are hidden.
     */
    @UiThread
    void refreshRecordTypeUI() {
        PlayView playView = getFocusView();
        if (playView == null || playView.isPlayBackDelete()) {
            ll_record_type.setVisibility(View.GONE);
            ivEventTypeChooseLand.setVisibility(View.GONE);
            devider_line.setVisibility(View.GONE);
        } else {
            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance()
                    .getDeviceInfoBeanByDeviceId(playView.getmChannelInfoBean().getDeviceId());
            if (deviceInfoBean != null) {
                if (deviceInfoBean.getByDVRType() == 0 ||
                        deviceInfoBean.getMediaProtocol() == 0) {
                    ll_record_type.setVisibility(View.GONE);
                    ivEventTypeChooseLand.setVisibility(View.GONE);
                    devider_line.setVisibility(View.GONE);
                } else {
                    ll_record_type.setVisibility(View.VISIBLE);
                    ivEventTypeChooseLand.setVisibility(View.VISIBLE);
                    devider_line.setVisibility(View.VISIBLE);
                }
            } else {
                ll_record_type.setVisibility(View.GONE);
                ivEventTypeChooseLand.setVisibility(View.GONE);
                devider_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves an open stream to a time; despite the parameter name, callers pass epoch seconds, such
     * as segment starts from getPlayBackTime.
     */
    private void fastForward(final PlayView playView, final long timeMillis) {
        if (playView == null) {
            return;
        }
        final ChannelInfoBean channel = playView.getmChannelInfoBean();
        if (channel == null) {
            return;
        }

        final PlayerWrapper mPlayer = playView.mPlayer;
        if (mPlayer == null) {
            return;
        }
        // DVR type 0 devices reopen the stream at the time instead of seeking.
        int devType = channel.getDeviceInfoBean().getByDVRType();
        if (devType == 0) {
            safePlayBack(timeMillis, playView);
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                channel.setIsPlayingRecordBean(
                        getPlayBackTimeRecordBean(timeMillis, channel.getRecordBeanList()));

                // Command 4 seeks the open stream; on 0 the stream resumes with its speed
                // reapplied, the controls are enabled on the main thread, and the ruler loop
                // restarts.
                long airRet = mPlayer.PlayBackControlEx(channel,
                        4,
                        timeMillis);

                if (airRet == 0) {
                    playControlResume(playView);
                    mHandlerRuler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBottomEnable(true, false);
                            if (playView == getFocusView()) {
                                updateRuleView(channel.getNowdate());

                                if (isAdded()) {
                                    apb_pause2.setImageDrawable(
                                            getResources().getDrawable(R.drawable.pb_pause_land));
                                    pb_pause2.setImageDrawable(
                                            getResources().getDrawable(R.drawable.pb_pause_land));
                                }
                            }
                        }
                    });
                    mHandlerRuler.post(mRunnableUpdateRuler);
                    PlayBackContainView playBackContainView = playView.getmPlayBackContainView();
                    playBackContainView.hideLoadingView();
                } else {
                    // A failed seek falls back to reopening the stream at the time.
                    safePlayBack(timeMillis, playView);
                }
            }
        });
    }

    /**
     * Runs the grid rebuild on its looper for the close-all and restore paths.
     */
    private class PlayBackDeleteButtonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            switch (msg.what) {
                // 11 rebuilds after closing all windows and shows the restore icon with controls
                // disabled; 12 rebuilds after a restore.
                case 11:
                    initPageView(mGridSize, mGridSize, false);
                    mRulerView.drawDateVieTimeQuantum();
                    mRulerView.invalidate();
                    apb_off_all.setImageResource(R.drawable.resume_normal);
                    pb_off_all.setImageResource(R.drawable.resume_normal);
                    setBottomEnable(false, false);
                    pb_maliu.setText(R.string.stream_lc);
                    break;
                case 12:
                    initPageView(mGridSize, mGridSize, false);
                    break;
            }
        }
    }

    /**
     * Handles a choice in the event-type list for one window's channel.
     */
    public class PlaybackEventTypeListener implements PlaybackEventAdapter.IEventTypeClickListener {

        public PlayView playView;
        public ChannelInfoBean channelInfoBean;
        private PlaybackEventTypeListener(PlayView playView, ChannelInfoBean channelInfoBean) {
            this.playView = playView;
            this.channelInfoBean = channelInfoBean;
        }

        @Override
        public void click(int pos) {
            DialogUtil.dismissPlaybackEventDialog();
            DialogUtil.dismissPlaybackEventDialogLand();
            // Position 0 selects type 0 and position 1 type 1; choosing the type already set
            // returns, and other positions continue with the type unchanged.
            switch (pos) {
                case 0:
                    KLog.i(true, "pbtrace 点击了全部");
                    if (channelInfoBean.getPlaybackEventType() ==
                            0) {
                        return;
                    }
                    channelInfoBean.setPlaybackEventType(0);
                    break;
                case 1:
                    KLog.i(true, "pbtrace 点击了移动侦测");
                    if (channelInfoBean.getPlaybackEventType() ==
                            1) {
                        return;
                    }
                    channelInfoBean.setPlaybackEventType(
                            1);
                    break;
            }

            //清空上一次按事件类型的回放数据
            channelInfoBean.getRecordBeanList().clear();

            long mNowDate;
            long mNowDateL;
            long mNowDateR;
            {
                // The ruler bounds are read in milliseconds; with the list cleared, the drag
                // completion below searches the whole visible range again.
                mNowDate = channelInfoBean.getNowdate();
                mNowDateL = mRulerView.mLeftMiSeconds;
                mNowDateR = mRulerView.mRightMiSeconds;
            }
            KLog.e(true, "evtrace", "mNowDate = ");
            // Rebinds the same channel to the view before the new search.
            playView.setChannelInfoBean(channelInfoBean);
            onRulerDragComplete(mNowDate, mNowDateL, mNowDateR);
        }
    }
}
