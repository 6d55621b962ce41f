/*
 * Runs the live-view screen: a paged grid of PlayView windows (1, 4, 9 or 16 per page) whose
 * channels come from RealPlayChannel, plus the toolbars that act on the focused window (snapshot,
 * record, listen, voice talk, PTZ, stream choice, favorites, alarm outputs). Most clicks are
 * posted as ViewMessage events through EventBusUtil and handled in onEventMainThread, so click
 * handlers and the event switch share state through fields such as mAdapter, mFocusIndex,
 * mFocusIdInGrid and the static mGridSize. A grid change stops the streams that fall off the
 * target page with pausePlayViews, rebuilds the pager with initPageView and restarts playback 50
 * ms later, while a page swipe restarts its cells on a separate ChangeChannel thread. Layout
 * switches between landscape and portrait by comparing mScreenWidth with mScreenHeight, and a
 * custom third-stream dialog queries device stream capability and configuration on background
 * threads and limits frame rates to the encoder budget the other streams leave.
 */
package com.elladex.ezviewer.controller.fragment;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.datetimepicker.NumberPickerView;
import com.elladex.base.mvp.view.pinnedheaderexpandablelistviewlib.PinnedHeaderExpandableListView;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.DP2PX;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.controller.adapter.AlarmOutListAdapter;
import com.elladex.ezviewer.controller.adapter.CustomStreamAdapter;
import com.elladex.ezviewer.controller.adapter.VoiceTalkListAdapter;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.LightnessControl;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.LoudspeakerUtil;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.elladex.ezviewer.utils.SetAnimaionUtlis;
import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.interfacer.callback.OnPageChangedListener;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.Item;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.FavoriteListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.act_live)
@SuppressFBWarnings(value = "MS_CANNOT_BE_FINAL")
public class MainActFrag extends FragBase implements APIEventConster {
    private static final boolean LAGGY_DEBUG = false;
    private static final String LAGGY_TAG = "LAGGY_TAG ";
    private static final boolean debug = true;
    /**
     * Auto-dismiss time for the voice-talk progress dialog, 45 000 ms; both the device-list
     * checkbox path and openVoiceTalk pass it to DialogUtil.
     */
    private static int VOICE_TALK_TIMEOUT = 45 * 1000;
    private static final int DELAY_TO_CROPSCREENBTN = 100;
    private static final int HIDE_TOOLBAR_TIME_DELAY = 5000;
    private static final int LAGGY_HIDE_TIME_DELAY = 5000;
    public static final float ONEGRID_RATE = 0.98f;
    private static final float FOURGRID_RATE = 0.98f;
    private static final float NINEGRID_RATE = 0.98f;
    private static final float SIXTEENGRID_RATE = 0.98f;
    @ViewById(R.id.main_title)
    TextView mMainTitle;
    @ViewById
    ImageView right;
    @ViewById
    ImageView live_split_screen;
    @ViewById
    ImageButton live_sreccsshots;
    @ViewById(R.id.live_alarmout)
    ImageView live_alarmout;
    @ViewById
    TextView live_maliu;
    /**
     * live_Record and al_Record show the same recording state; every place that selects or clears
     * one also does the other, and mViewHandler clears both on MSG_STOP_RECORD.
     */
    @ViewById(R.id.live_Record)
    ImageView live_Record;
    /**
     * The tag of img_PlayAudio is the listen state read by clickPlayAudioBtn:
     * "speaking_close_open_focus" when the focused window plays audio, "speaking_open" when
     * another window does, "speaking_close" when none does. setToolByChannel, openAudio and
     * stopAudio keep the tag in step with the icons.
     */
    @ViewById(R.id.act_PlayAudio)
    ImageButton img_PlayAudio;
    @ViewById(R.id.live_audio)
    ImageButton live_audio;//横屏
    @ViewById
    ImageView mainBtnMenu;
    @ViewById
    CheckBox act_split_screen;
    @ViewById
    TextView tv_pager_count;
    @ViewById
    TextView tv_pager_current;

    @ViewById
    RadioButton stream_main;//主码流
    @ViewById
    RadioButton stream_second;//次码流
    @ViewById
    RadioButton stream_third;//第三码流
    @ViewById
    RadioButton stream_custom;//自定义码流

    @ViewById
    RadioButton rbOneScreen;//竖屏时单屏
    @ViewById
    RadioButton rb_four_screen;//竖屏时4分屏
    @ViewById
    RadioButton rb_nine_screen;//竖屏时9分屏
    @ViewById
    RadioButton rb_sixteen_screen;//竖屏时16分屏

    @ViewById
    FrameLayout fr_sreccsshots;
    @ViewById
    FrameLayout fr_Record;
    @ViewById
    FrameLayout fr_alarmout;
    @ViewById
    LinearLayout linPagerCount;
    @ViewById
    FrameLayout fr_playback;
    @ViewById
    FrameLayout fr_yuntai;
    @ViewById
    FrameLayout fr_intercom;
    @ViewById
    FrameLayout fr_collect;
    @ViewById
    FrameLayout fr_PlayAudio;
    @ViewById
    FrameLayout fr_split_screen;

    @ViewById(R.id.live_collect)
    ImageButton live_collect;
    @ViewById
    FrameLayout fr_land_screen_tool;
    @ViewById
    FrameLayout fr_land_stream_tool;//码流选择
    @ViewById(R.id.alm_collect)
    ImageButton alm_collect;

    @ViewById(R.id.al_Record)
    ImageView al_Record;
    @ViewById(R.id.act_alarmout)
    ImageView act_alarmout;
    @ViewById(R.id.mainCamera)
    View mMainCamera;
    // 视频全屏与取消全屏
    @ViewById(R.id.mainMenu)
    View mMainMenu;
    //数字键盘
    @ViewById(R.id.relative1)
    View mRelative1;
    //数字键盘
    @ViewById(R.id.bottomLayout)
    View mBottom;
    //数字键盘 区域选择
    @ViewById(R.id.first_tools)
    RelativeLayout first_tools;
    @ViewById(R.id.second_tools)
    LinearLayout second_tools;
    // PageView 布局
    @ViewById(R.id.main_content)
    View mPageviewContanner;
    @ViewById(R.id.rl_bottom_bar)
    public ViewGroup rlBottomBar;
    @ViewById(R.id.act_sreccsshots)
    ImageView act_sreccsshots;
    @ViewById(R.id.act_playback)
    ImageView act_playback;
    //云台
    @ViewById(R.id.act_yuntai)
    CheckBox _YunTaiCheckBox;
    /**
     * live_yuntai and _YunTaiCheckBox are mirrored by clickLandView before clickCloudControl runs,
     * because clickCloudControl decides between entering and leaving PTZ mode only from
     * _YunTaiCheckBox.
     */
    @ViewById(R.id.live_yuntai)
    CheckBox live_yuntai;
    //轮询
    @ViewById
    CheckBox cb_delete;
    /**
     * cbDelete and cb_delete are the two delete toggles; both post the same clear-or-restore event
     * with their checked state, and setToolByChannel enables and disables them together.
     */
    @ViewById(R.id.live_delete)
    CheckBox cbDelete;
    //对讲
    @ViewById(R.id.act_live_intercom)
    ImageButton imageViewVideoTalk;
    /**
     * Only imageViewVideoTalk carries the voice-talk tag ("voiceTalk_open", "voiceTalk_close",
     * "voiceTalk_close_open_focus") that clickVideoTalk reads; imageViewVideoTalkPort just gets
     * the same background.
     */
    @ViewById(R.id.live_intercom)
    ImageButton imageViewVideoTalkPort;
    /**
     * The pager that owns the grid cells. Its PlayViews have ids equal to their cell index, which
     * stopPlayViews and loginFail rely on when they call findViewById with 0 up to pageCount x
     * mode x mode - 1, and which onDoubleTap uses as the focus index.
     */
    @ViewById(R.id.pageview)
    DragDropPageView mPageview;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    @ViewById(R.id.fr_land_yuntai_tool)
    ViewGroup fr_land_yuntai_tool;
    @ViewById(R.id.check_playback)
    RelativeLayout check_playback;

    // 云台控制方向
    @ViewById(R.id.yuntai_land_direction)
    CheckBox yuntaiLandDirection;
    // 云台控制焦距
    @ViewById(R.id.yuntai_land_focus)
    CheckBox yuntaiLandFocus;

    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;
    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;
    // 錄像查詢時，缩略图
    @ViewById(R.id.port_pic_thumb)
    ImageView port_thumb;
    @ViewById(R.id.land_pic_thumb)
    ImageView land_thumb;
    // 播放时缩略图上的录像图标
    @ViewById(R.id.port_video_type)
    ImageView port_video;
    @ViewById(R.id.land_video_type)
    ImageView land_video;
    // 录像查询提示
    @ViewById(R.id.land_tip_string)
    TextView land_tip_string;
    @ViewById(R.id.port_tip_string)
    TextView port_tip_string;
    // 码流侦测提示
    @ViewById
    View videoLaggyHintRl;
    @ViewById
    TextView videoLaggyHint;

    @ViewById(R.id.flyt_menu)
    ViewGroup viewGroup;

    /**
     * Rebuilt on every initPageView; it holds the PlayContainView list and the current screen mode
     * (the grid side, 1 to 4). Many methods dereference it directly, so they rely on init having
     * run first.
     */
    public DragDropGridAdapter mAdapter;

    /**
     * Main-thread handler created in main before initMain; initPageView schedules the delayed
     * start with it and the grid switches, snapshot capture and tip hiding post through it, so it
     * must exist before the first initPageView call.
     */
    private Handler _Handler;
    /**
     * Handler on the ChangeChannel HandlerThread made in onCreate; page-swipe stream restarts run
     * there instead of on the main thread. onDestroy quits its looper.
     */
    private Handler changeChannelHandler;
    private boolean first_open = false;
    /**
     * The last page-change task; the listener removes it before posting a new one, so fast swipes
     * leave at most one pending restart, and changePlayViewsInPage also stops early once the pager
     * has moved to another page.
     */
    private Runnable mRunnableChangeChannel;
    private Runnable cropScreenRunnable;
    private float screenDensity;
    private float currentScreenProportion = ONEGRID_RATE;
    @ViewById(R.id.linearLayout1)
    public ViewGroup mViewGroup;
    private View mPTZView = null;
    private CheckBox cbDirection = null;
    private CheckBox cbFocus = null;
    private View mDirectionView = null;
    private View mCustomHeaderView;
    private MenuHorizontalScrollView mMenuHorizontalScrollView;
    private TimeLimitDialog mTimeLimitDialog;

    /**
     * Height-to-width factor for a cell and for the pager, rewritten by each getZoomRate call from
     * the screen aspect ratio.
     */
    private float zoonRate = 0.9f; //点按后长按50ms后放大的比例;
    private static final int DELAY_TO_PRESSTIME = 300; //点按时间 300ms;
    private static final int DELAY_TO_Play = 50; //广场视屏长按后进行层叠和放大的时间;
    private static final int DEFALTE_GRID_NUMS = 1;
    private static final int MSG_STOP_RECORD = 0;  //run mViewHandler msg id

    /**
     * Filled in main by converting dp to pixels for the current density: dip2px170 from 176 dp,
     * dip2px50 from 242 dp and dip2px20 from 20 dp; all three stay 0 until main runs.
     */
    public static int dip2px170 = 0;
    public static int dip2px50 = 0;
    public static int dip2px20 = 0;
    /**
     * Set true in main once either screen side exceeds 2000 px and not reset in this class; while
     * true, onConfigurationChanged skips its relayout and the size-change event that reads
     * SlidingMenu2's dimensions calls onScreenChanged instead.
     */
    private static boolean isFullScreen = false; //是否是全屏状态;

    private ArrayList<Item> items;
    private Runnable switchToOneGridsRunnable;
    private Runnable switchToFourGridsRunnable;
    private Runnable switchToNineGridsRunnable;
    private Runnable switchToSixTeenGridsRunnable;

    /**
     * mColumns times mRowNum gives mItemNumInOnePager, the number of cells per page; setItemNum
     * sets all three from the grid side.
     */
    int mColumns = 2;
    int mRowNum = 2;
    /**
     * Fraction of the screen width one cell takes: 1, 0.5, 0.3333 or 0.25 for 1, 4, 9 or 16 cells.
     */
    protected float VIDEO_WIDTH_RATE = 0.8f;
    /**
     * Grid side (1 to 4) kept static so it outlives a recreated fragment; onPause,
     * onSaveInstanceState and saveRealChannelsToXml copy it from the adapter, and onCreate and
     * recoverChannelsFromXml read it back.
     */
    static int mGridSize = 2;
    int mItemNumInOnePager = 4;

    boolean isLand = false;

    private Runnable startPlayRunnable;
    List<DeviceInfoBean> mDeviceInfo;
    List<Page> mPages;
    private Animation mHideAnimation;
    /**
     * Shared by every caller of isFastDoubleClick, so an accepted tap on one guarded button makes
     * a tap on any other guarded button within 500 ms count as a double click.
     */
    private static long lastClickTime;

    private int statusBarHight;
    private int versionCode;    //sdk版本号

    /**
     * Device id most recently passed to voiceTalk_startInputVoice.
     */
    static String voiceDevId = null;

    /**
     * Favorite row id: the result of FavoritesPresenter.saveFavorites or of getFavoredChannelId;
     * deleteFavor deletes the database row only when it is above 0.
     */
    static int mSaveResult = 0;
    /**
     * isYunTaiUnShow is true while the PTZ direction pad is hidden and gates the split-screen
     * popup; isYunTaiShow is true while PTZ mode is on and blocks double-tap zoom and pager
     * scrolling.
     */
    public static boolean isYunTaiUnShow = true;
    public static boolean isYunTaiShow = false;
    /**
     * mFocusIndex is the focused cell within the page on screen and mFocusIdInGrid its absolute
     * position over all pages; for n cells per page, index = id % n and page = id / n, so with 4
     * cells id 6 is page 1, index 2.
     */
    public static int mFocusIndex = 0;
    public static int mFocusIdInGrid = 0;
    /**
     * Grid side in use before PTZ mode or a double tap forced a single cell; clickCloudControl and
     * onDoubleTap switch back to it.
     */
    static int mPreMode = 2;

    /**
     * Time the lag hint was last hidden; a new hint is allowed only when this is 0 or when more
     * than DELAY_TO_SHOW_MALIU_STUCK_DIALOG (180 000 ms, three minutes) has passed since.
     */
    private long lastMaliuStuckTime = 0;
    private int DELAY_TO_SHOW_MALIU_STUCK_DIALOG = 180000;

    /**
     * Held for the whole body of voiceTalk_startInputVoice, so two background start requests
     * cannot interleave their close-all, login and start steps.
     */
    private static final byte[] voice_talk_lock = new byte[0];

    private boolean isFromEventList = false;
    private boolean isJumpFromVideo = false;
    int mScreenWidth = 0;
    //手机屏幕的高度
    int mScreenHeight = 0;

    private PopUpDialog realplaySliceScreenDialog;//云台切屏对话框
    private PopUpDialog realplayMaliuDialog; // 码流选择对话框
    private Dialog mAlertDialogCustomStream = null;
    private View mViewAlarmOut = null;

    TextView dmp_tv_SD;
    TextView dmp_tv_smooth;
    ImageView dsd_iv_onescreen;
    ImageView dsd_iv_fourscreen;
    ImageView dsd_iv_ninescreen;
    ImageView dsd_iv_sixteenscreen;
    TextView dmp_tv_HD;
    CheckBox dmp_cb_user;

    public static int mLastFocusIdInGrid = 0;

    private MediaPlayer mp = null;
    /**
     * Serializes the methods that walk all windows or rewrite the channel list: allPlayRecover,
     * allPlayPause, noOtherPlayingStopTime, deleteBackground, saveRealWhenAppKilled and
     * recoverChannelsFromXml.
     */
    final byte lock[] = new byte[0];

    /**
     * Bundle key for the current page index, written in onSaveInstanceState and read in
     * onViewStateRestored; GRIDSIZE below is the key for the grid side read in onCreate.
     */
    private String CURRENT_PAGE_KEY = "current_page_key";

    private String GRIDSIZE = "gridsize";

    /**
     * 播报语音，腾出第三方的焦点
     */
    Runnable isLoudSpeakRunnable = null;
    /**
     * Landscape auto-hide task built by showBottomTool; click handlers remove and repost it 5 s
     * out so the bars stay up while the user works, and dismissTool runs it at once.
     */
    Runnable showBottomToolRunnable = null;
    Handler mHandler = new Handler();
    /**
     * Window whose stream diagnostics were last switched on, so updateStreamDiagnosis can switch
     * them off when focus moves.
     */
    PlayView mLastFocusView = null;

    /**
     * Created on the thread that builds the fragment; stopALLRecord sends what 0, which is
     * MSG_STOP_RECORD, to clear both record icons through this queue.
     */
    private Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_RECORD:
                    live_Record.setSelected(false);//关闭图标闪烁
                    al_Record.setSelected(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses what initMaliuValue shows for the focused window: 4 (label taken from the channel,
     * no radio checked) when the channel has no stream handle or no channel is bound, otherwise
     * the channel's current stream number.
     */
    private void setMaliu() {
        KLog.i(debug);
        PlayView view = getFocusView();
        int value = 4;
        ChannelInfoBean channelInfoBean = view.getmChannelInfoBean();
        if (channelInfoBean != null) {
            if (channelInfoBean.getRealPlayUlStreamHandle() == -1) {
                value = 4;
            } else {
                value = channelInfoBean.getRealPlayStream();
            }
        }
        initMaliuValue(value);
    }

    /**
     * Expandable list inside the custom-stream dialog; its pinned header is driven by
     * PinnedHeaderListner.
     */
    private PinnedHeaderExpandableListView mLVCustomStream = null;
    private View mViewCustomStream = null;

    //两级列表的标题
    private List<String> mCustomParentItem = null;

    /**
     * Views of the pinned header row, looked up again on every setHearder call.
     */
    private CheckBox mCbCustomStreamType = null;
    private TextView mTvCustomStreamTypeHint = null;
    private TextView mTvCustomStreamType = null;

    //第三码流默认为CIF，128K
    private CustomStreamBean mThirdCustomStreamBean = new CustomStreamBean(
            new PixelBean("CIF(352*288)", 352, 288), 1, new BitRateBean("128K", 128));
    //自定义码流的config，跟据设备回来的参数进行更新,set进去就算整条码流都更新了;
    private volatile CustomStreamBean mSecondCustomStreamBean = new CustomStreamBean();
    //自定义码流的config，跟据设备回来的参数进行更新,set进去就算整条码流都更新了;
    private volatile CustomStreamBean mMainCustomStreamBean = new CustomStreamBean();
    //查询并设置自定义码流的播放库句柄
    private PlayerWrapper mCustomPlayerWrapper = new PlayerWrapper();

    /**
     * Login id, channel index and SDK type of the focused channel captured by getStreamCapAndInfo;
     * setStreamCfgOnBack sends the edited list to this same target. The fields above hold the
     * editable copy of the third stream (default CIF, 1 fps, 128K) and the device's enabled main
     * and auxiliary streams, which getStreamCfg may leave null.
     */
    private int mCustomlUserID;
    private int mCustomChnID;
    private int mCustomSDKType;

    /**
     * Two background queries run each time the dialog is requested; getStreamCapAndInfo sets this
     * to 2, getStreamCap and getStreamCfg each decrement it through the synchronized helper, and
     * mCheckCompleteQuery waits for it to reach 0.
     */
    private volatile int mCountForStreamCapAndInfo = 0;//码流最大能力等的获取，涉及到自定义码流界面

    private CustomStreamAdapter mAdapterCustomStream;

    /**
     * The device's full stream list returned by GetStreamCfg; setStreamCfgOnBack writes the edited
     * third stream into it and sends the whole list back.
     */
    private ArrayList<CustomStreamBean> mCustomStreamBeanArrayList = null;

    /**
     * Filled by GetStreamCfg; its frame rate is the upper limit findMaxFrameRateIndex allows for
     * the third stream.
     */
    private VideoStreamBean mVideoStreamBean = null;

    /**
     * Encoder budget reported by GetStreamCap, in the units of calculatorEncodeAbility;
     * mTotalAbilityInteger is the out-parameter it is read from, built from the initial 0.
     */
    private int mTotalAbility;
    private MutableInteger mTotalAbilityInteger = new MutableInteger(mTotalAbility);
    /*码流配置 返回对话码*/
    private int mGetStreamCfgRet = 0;
    /*为true可以不显示encodetype等上面的码流配置 */
    private boolean mGetStreamCfgSucceed = false;
    /*获取码流配置失败或者获取的字段不止一条时要显示全部的自定义码流界面*/
    private boolean mGetStreamCfgMultipleFiled = false;
    /*获取码流支持 返回对话码*/
    private int mGetStreamCapRet = 0;
    private List<PixelBean> mTotalPixelList = new ArrayList<>();//码流支持的分辨率集合
    private List<Integer> mTotalFrameList = new ArrayList<>();//码流支持的帧率集合
    private List<BitRateBean> mTotalBitRateList = new ArrayList<>();//码流支持的码率集合
    private List<Integer> mEnableFrameRateList = new ArrayList<>();//跟据设备传回来的framerate配置，计算下面传入的广播出去的可用帧率
    /**
     * False while a capability and config query is in flight; the custom-stream event starts a
     * query only when it is true, and a helper thread waits for it before onCompleteQuery. Every
     * early exit in getStreamCapAndInfo sets it back to true so that thread ends.
     */
    private volatile boolean isCompleteQuery = true;

    private boolean isChannelVMS = false;// 设备是否接入的VMS

    private View mViewVideoTalk = null;
    /**
     * Adapter of the voice-talk device list, rebuilt by initVideoTalkView; notifying it redraws
     * the checkboxes after a start, a failure or a timeout.
     */
    private VoiceTalkListAdapter voiceTalkListAdapter;
    /**
     * Reacts to a device checkbox in the voice-talk list: checking starts talk to that device,
     * unchecking stops whatever talk input is open.
     */
    private VoiceTalkListAdapter.CheckedChangeListener voiceTalkCheckboxListener = new VoiceTalkListAdapter.CheckedChangeListener() {
        @Override
        public void checkChange(CompoundButton checkBox, final String deviceID, boolean isChecked) {
            // A double tap puts the checkbox back to its previous state so it still matches the
            // talk state.
            if (isFastDoubleClick()) {
                checkBox.setChecked(!isChecked);
                return;
            }
            final DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);
            if (deviceInfoBean == null) {
                return;
            }
            // The progress dialog closes itself after VOICE_TALK_TIMEOUT; on timeout the list is
            // redrawn from the adapter.
            DialogUtil.showVoiceTalkProgressDialogAutoDismiss(getActivity(), VOICE_TALK_TIMEOUT, new Handler(), new DialogUtil.timeOutCallBack() {
                @Override
                public void timeout() {
                    if (voiceTalkListAdapter != null)
                        voiceTalkListAdapter.notifyDataSetChanged();

                }
            });
            // Channel chosen by DVR type: 1 when byDVRType is 0, otherwise 0. cid and channelID
            // hold the same value; the anonymous dialog listeners use cid.
            int byDVRType = deviceInfoBean.getByDVRType();
            int channelID;
            int cid = channelID = (byDVRType == 0) ? 1 : 0;
            if (isChecked) {
                //多支路对讲
                if (PCMUtil.mVoiceComHandle != -1) {
                    // Another talk is already open (mVoiceComHandle is not -1): ask first unless
                    // the user turned the question off. In the dialog, button 1 starts the talk
                    // and button 2 redraws the list and closes the progress dialog; ticking the
                    // box sets isAskVoiceTalking to false, which skips the question next time.
                    if (CustomApplication.isAskVoiceTalking) {
                        DialogUtil.showAskDialogWithCheckBox(mActivity, R.string.dialog_title_notify, R.string.voicetalk_waring_voice_voice, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                            @Override
                            public void onClickDialogBtn(int which) {
                                switch (which) {
                                    case 1:
                                        voiceTalk_startInputVoice(cid, deviceID, false);
                                        break;
                                    case 2:
                                        voiceTalkListAdapter.notifyDataSetChanged();
                                        DialogUtil.dismissVoiceTalkProgressDialog();
                                        break;
                                }
                            }

                            @Override
                            public void onCheckChange(boolean isCheck) {
                                CustomApplication.isAskVoiceTalking = !isCheck;
                            }
                        }, false);
                    } else {
                        voiceTalk_startInputVoice(cid, deviceID, false);
                    }
                } else {
                    // No talk open but some grid window is playing audio: the same confirm flow
                    // applies, governed by isAskSpeakingLive, since voiceTalk_startInputVoice
                    // closes all grid audio before starting.
                    if (mAdapter.isGridSpeaking()) {
                        if (CustomApplication.isAskSpeakingLive) {
                            DialogUtil.showAskDialogWithCheckBox(mActivity, R.string.dialog_title_notify, R.string.voicetalk_waring_voice_audio, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                                @Override
                                public void onClickDialogBtn(int which) {
                                    switch (which) {
                                        case 1:
                                            voiceTalk_startInputVoice(cid, deviceID, false);
                                            break;
                                        case 2:
                                            voiceTalkListAdapter.notifyDataSetChanged();
                                            DialogUtil.dismissVoiceTalkProgressDialog();
                                            break;
                                    }
                                }

                                @Override
                                public void onCheckChange(boolean isCheck) {
                                    CustomApplication.isAskSpeakingLive = !isCheck;
                                }
                            }, false);
                        } else {
                            voiceTalk_startInputVoice(cid, deviceID, false);
                        }
                    } else {
                        // Nothing conflicts, so talk starts at once; false marks it as a
                        // device-list talk, which stores the handle on the device and sets
                        // deviceVoiceTalkOpen in talkResult.
                        voiceTalk_startInputVoice(channelID, deviceID, false);
                    }
                }
            } else {
                //内部自动选择关闭的对讲的通道
                boolean ret = PCMUtil.getInstance().stopInputVoice();//ipc或者vms
                // The device handle and both intercom icons are reset whether or not the stop
                // succeeded; only deviceVoiceTalkOpen and the toast depend on the result.
                deviceInfoBean.voiceTalkingHandle = -1;
                imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalk.setTag("voiceTalk_close");
                DialogUtil.dismissVoiceTalkProgressDialog();
                if (ret) {
                    CustomApplication.deviceVoiceTalkOpen = false;
                    ToastUtil.shortShow(getContext(), getString(R.string.voicetalk_close_success));
                } else {
                    ToastUtil.shortShow(getContext(), getString(R.string.voicetalk_close_fail));
                }
            }
        }
    };

    /*码流卡顿检查部分*/
    private Handler mHandlerMaliuStuck = new Handler();
    /**
     * Once-per-second lag check. onResume posts it and onStop removes it; removing itself before
     * reposting keeps a single copy queued.
     */
    private Runnable mRunnableMaliuStuck = new Runnable() {
        @Override
        public void run() {
            mHandlerMaliuStuck.removeCallbacks(mRunnableMaliuStuck);
            updateStreamDiagnosis();
            isShowMaliuStuckTip();
            mHandlerMaliuStuck.postDelayed(mRunnableMaliuStuck, 1000);
        }
    };

    /**
     * Sets cells per page and the cell width fraction from the grid size. Only the products 1, 4,
     * 9 and 16 change VIDEO_WIDTH_RATE; any other product keeps the previous fraction. Example:
     * setItemNum(3, 3) gives 9 cells and 0.3333.
     */
    public void setItemNum(int row, int col) {
        mColumns = col;
        mRowNum = row;
        mItemNumInOnePager = mColumns * mRowNum;
        if (mItemNumInOnePager == 1) {
            VIDEO_WIDTH_RATE = 1;
        } else if (mItemNumInOnePager == 4) {
            VIDEO_WIDTH_RATE = 0.5f;
        } else if (mItemNumInOnePager == 9) {
            VIDEO_WIDTH_RATE = 0.3333f;
        } else if (mItemNumInOnePager == 16) {
            VIDEO_WIDTH_RATE = 0.25f;
        }
    }


    /**
     * Runs before the views exist. It starts the ChangeChannel thread, restores channels saved
     * when the app was killed, keeps the screen on, restores the grid side after recreation and,
     * when opened from an alarm event or a recording, adds that channel to the play list and
     * focuses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        KLog.i(true, "Start");
        super.onCreate(savedInstanceState);
        // This thread lives until onDestroy quits its looper; changeChannelHandler posts
        // page-change restarts to it.
        HandlerThread mHandlerThread = new HandlerThread("ChangeChannel");
        mHandlerThread.start();
        changeChannelHandler = new Handler(mHandlerThread.getLooper());

        // When the isAPPStart flag is set, the channels saved at the last kill are restored once,
        // and the flag is written back to false so later creations skip it.
        boolean isAppStart = SharedXmlUtil.getInstance(getActivity()).read("isAPPStart", false);
        MainAct.isAPPStartResumePlayViews = isAppStart;

        mLastFocusIdInGrid = 0;
        if (isAppStart) {
            recoverChannelsFromXml(true);
            SharedXmlUtil.getInstance(getActivity()).write("isAPPStart", false);
        }
        AbScreenUtil.setScreenKeepOn(getActivity(), true);

        // Grid side from the previous instance; recoverChannelsFromXml above may already have set
        // it, and this value wins when both apply.
        if (savedInstanceState != null) {

            mGridSize = savedInstanceState.getInt(GRIDSIZE);
            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
        }

        // Alarm-event launch: the event's device and channel are resolved with the alarm lookup,
        // the channel is inserted as the jump target and the returned position becomes the focus.
        // Clearing the arguments keeps a recreated fragment from inserting it again. When the
        // channel is not found a toast shows and isFromEventList stays true.
        Bundle args = getArguments();
        if ((args != null) && (args.getSerializable("playLive") != null)) {
            Serializable serializable = args.getSerializable("playLive");
            if (serializable instanceof EvenListBean) {
                isJumpFromVideo = false;
                isFromEventList = true;
                EvenListBean evenListBean = (EvenListBean) serializable;
                String deviceId = evenListBean.getDeviceId();
                int dwChannel = evenListBean.getDwChannel();
                ChannelInfoBean channelInfoBean = DeviceListManager.getInstance().getChannelInfoBeanByDeviceIdAndChannelIdForAlarmEvent(deviceId, dwChannel, evenListBean.getByDVRType());
                if (channelInfoBean == null) {
                    ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
                    return;
                }
                mFocusIdInGrid = RealPlayChannel.getInstance().addJumpToPlayLiveChannel(channelInfoBean);
                args.clear();
            } else {
                // A "playLive" payload of another type cancels event-list mode and leaves
                // isJumpFromVideo as it was.
                isFromEventList = false;
                return;
            }
        } else if ((args != null) && (args.getSerializable("jump") != null)) {
            Serializable serializable = args.getSerializable("jump");
            if (serializable instanceof ChannelInfoBean) {

                isJumpFromVideo = true;
                isFromEventList = false;
                ChannelInfoBean channelInfoBean = (ChannelInfoBean) serializable;
                String deviceId = channelInfoBean.getDeviceId();
                int dwChannel = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
                ChannelInfoBean listedChannel = DeviceListManager.getInstance().getChannelInfoBeanByDeviceIdAndChannelId(deviceId, dwChannel);
                if (listedChannel == null) {
                    ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
                    return;
                }
                mFocusIdInGrid = RealPlayChannel.getInstance().addJumpToPlayLiveChannel(listedChannel);
                args.clear();
            }
        } else {
            isFromEventList = false;
            isJumpFromVideo = false;
        }


        KLog.i(true, "End");
    }

    /**
     * Posted to the main thread. Restores the page holding mFocusIdInGrid (page 0 when
     * Page.getCurrentPageById returns -1), shows it 1-based as "n/", focuses mFocusIndex and, for
     * a PTZ-driven switch, turns PTZ on for the new focus window.
     */
    @UiThread
    void indexPlayViewFocus(boolean isComFromCloudControl) {
        KLog.i(true, KLog.wrapKeyValue("isComFromCloudControl", isComFromCloudControl));
        int pageIndex = com.quavelio.jitter.view.Page.getCurrentPageById(mFocusIdInGrid, mItemNumInOnePager);
        if (pageIndex == -1) {
            pageIndex = 0;
        }
        KLog.i(true, KLog.wrapKeyValue("currentPage", pageIndex));
        KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
        mPageview.restoreCurrentPage(pageIndex);
        tv_pager_current.setText(pageIndex + 1 + "/");
        setPlayViewFocus(mFocusIndex);
        PlayView pV = getFocusView();
        if (null != pV && isComFromCloudControl) {
            pV.setYunTaiEnable(true);
            isYunTaiUnShow = false;
            setYunTaiFocus();
        }
    }

    /**
     * Runs on a background thread; indexPlayViewFocus is only posted to the main thread, so
     * startPlayViews may begin before the page and focus are restored.
     */
    @Background
    void startPlay(boolean isComFromCloudControl) {
        indexPlayViewFocus(isComFromCloudControl);
        startPlayViews();
    }

    /**
     * Builds the pager for a gridwsize x gridhsize layout. Order: pager size, mode controls,
     * device login, then page data and adapter, and only then the 50 ms delayed start, which works
     * on the new adapter.
     */
    private void initPageView(int gridwsize, int gridhsize, boolean isComFromCloudControl) {
        setPageViewLayoutParms();
        initScreenMode(gridwsize);
        // Logs in the devices of play-list channels that are logged out so their streams can
        // start.
        loginDevice();

        // The page figure is the larger of RealPlayChannel's maximum size for the bound list and
        // the number of bound channels; it goes to Page.creatMoniData together with the cells per
        // page.
        List<ChannelInfoBean> InfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        List<ChannelInfoBean> bindUnBind = RealPlayChannel.getInstance().bindUnBindChannels(InfoBeanList);
        int maxChannelNumbers = RealPlayChannel.getInstance().getMaxChannelSize(bindUnBind);

        int initNum = bindUnBind.size();
        if (initNum > maxChannelNumbers) {
            maxChannelNumbers = initNum;
        }

        int pagerNum = maxChannelNumbers;
        setItemNum(gridwsize, gridhsize);
        if (maxChannelNumbers > 0) {
            FragmentActivity activty = getActivity();
            if (activty == null) {
                return;
            }

            boolean isConnect = NetworkUtil.isConnect(activty);
            int networkType = NetworkUtil.getActiveNetworkType(activty);
            // The cellular-data toast shows once per app run, because the flag set here is not
            // cleared in this class; onResume and the login event also read it to allow playback
            // off Wi-Fi.
            if (!CustomApplication.isAskMobileTraffic && isConnect && networkType != ConnectivityManager.TYPE_WIFI) {
                CustomApplication.isAskMobileTraffic = true;
                ToastUtil.longShow(mActivity, R.string.toast_useing_cellular_network);
            }

            mPages = com.quavelio.jitter.view.Page.creatMoniData(pagerNum, mItemNumInOnePager, false);
            setUpPlayViews(gridwsize, InfoBeanList);
            startRealPlay(isComFromCloudControl);
        } else {
            mPages = com.quavelio.jitter.view.Page.creatMoniData(1, mItemNumInOnePager, false);
            setUpPlayViews(gridwsize, null);
            cbDelete.setChecked(true);
            CheckBoxChangeUtil.setCheckBoxs(viewGroup, true, R.id.cb_delete);
        }
        KLog.i(true, "End");
    }


    /**
     * Replaces any pending start with a new one 50 ms later on _Handler, so several rebuilds in a
     * row start playback once.
     */
    private void startRealPlay(final boolean isComFromCloudControl) {
        KLog.i(true, "Start");
        _Handler.removeCallbacks(startPlayRunnable);
        startPlayRunnable = new Runnable() {
            @Override
            public void run() {
                startPlay(isComFromCloudControl);
            }
        };
        _Handler.postDelayed(startPlayRunnable, 50);
        KLog.i(true, "End");
    }

    /**
     * Picks the cell height factor from width/height: ratios up to 0.5 give 1.1, below 0.54 give
     * 1.0, up to 0.5625 give 0.9, anything wider 0.8. Example: 1080 x 1920 is 0.5625, so 0.9; 1080
     * x 2340 is about 0.46, so 1.1; any landscape size gives 0.8. A zero height makes the ratio
     * infinite or NaN, which falls through to 0.8.
     */
    private float getZoomRate() {
        float widthToHigth = (float) mScreenWidth / mScreenHeight;
        if (widthToHigth <= 0.5) {
            zoonRate = (float) (1 + 0.1);
        } else if (widthToHigth < 0.54) {
            zoonRate = 1.0f;
        } else if (widthToHigth <= 0.5625) {
            zoonRate = 0.9f;
        } else {
            zoonRate = 0.8f;
        }
        KLog.i(true, "  hight  " + mScreenHeight + "   " + widthToHigth + "   " + zoonRate);
        return zoonRate;
    }


    /**
     * 初始化Adapter
     *
     * @param gridwsize 列个数
     * @param InfoBeanList 播放通道的数据状态-缓存中获取的
     */
    private void setUpPlayViews(int gridwsize, List<ChannelInfoBean> InfoBeanList) {
        KLog.i(true, "Start");
        int pageCount = mPages.size();
        tv_pager_count.setText("" + pageCount);

        // Cell size: width = screen width x VIDEO_WIDTH_RATE and height = that x getZoomRate; in
        // landscape the height is screen height x rate instead. Example: 1080 px wide, 4 cells,
        // factor 0.9 gives 540 x 486, and the pager below is 1080 x 972.
        int width = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        int height = Math.round(mScreenWidth * VIDEO_WIDTH_RATE * getZoomRate());

        if (mScreenHeight < mScreenWidth) {
            height = (int) (mScreenHeight * VIDEO_WIDTH_RATE);
        }
        KLog.i(true, KLog.wrapKeyValue("screenProportion", currentScreenProportion));
        // The pager height follows the screen width, not the height; onScreenChanged and the
        // space-change event later set it again with the same formula.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * getZoomRate()));
        mPageview.setLayoutParams(params);

        // A new adapter gets the pages, the channel list and _Handler; old views are cleared
        // before it is attached so cells from the previous layout do not remain.
        mAdapter = new DragDropGridAdapter(getActivity(), mPageview, mPages, InfoBeanList, width, height, _Handler);
        mAdapter.setmScreenMode(gridwsize);
        mAdapter.setGridColumeNumbers(mColumns);
        mAdapter.setgridRowNumbers(mRowNum);

        mPageview.clearViews();
        mPageview.setAdapter(mAdapter);
        mPageview.setBackgroundColor(Color.LTGRAY);
        // On a swipe: reset the stream label, move focus, redraw the cells at once, restart their
        // streams on the ChangeChannel thread and refresh the toolbar.
        mPageview.setOnPageChangedListener(new OnPageChangedListener() {

            @Override
            public void onPageChanged(DragDropPageView sender, final int newPageNumber) {

                initMaliuValue(4);
                KLog.e(true, "PageChanged:" + newPageNumber);
                tv_pager_current.setText(newPageNumber + 1 + "/");
                CheckBoxChangeUtil.setCheckBoxsBoolean(sender, false);
                // If focus is on another page it moves to the first cell of the new one. Example:
                // 4 cells, focus id 2, swipe to page 1 gives index 0 and id 4. Otherwise the index
                // is recomputed from the id.
                if (mFocusIdInGrid / mItemNumInOnePager != newPageNumber) {
                    mFocusIndex = 0;
                    mFocusIdInGrid = mItemNumInOnePager * newPageNumber;
                    mAdapter.smotherAllViewsExceptOne(mFocusIndex);
                } else {
                    mFocusIndex = mFocusIdInGrid % mItemNumInOnePager;
                    mAdapter.smotherAllViewsExceptOne(mFocusIndex);
                }
                mLastFocusIdInGrid = 0;
                changePlayViewsUI(newPageNumber);
                hideLaggyHint();
                // Only the latest swipe's restart stays queued.
                if (mRunnableChangeChannel != null) {
                    changeChannelHandler.removeCallbacks(mRunnableChangeChannel);
                }
                mRunnableChangeChannel = new Runnable() {
                    @Override
                    public void run() {
                        changePlayViewsInPage(newPageNumber);
                    }
                };
                changeChannelHandler.post(mRunnableChangeChannel);

                // Toolbar state comes from the channel at the new focus id, or the empty state
                // when that cell has none.
                ChannelInfoBean channelInfo = RealPlayChannel.getInstance().isInInfoBeanList(mFocusIdInGrid);
                setToolByChannel(channelInfo);
            }
        });
        KLog.i(true, "End");
    }


    /**
     * Entry point after view injection: optional update check, custom-stream dialog, the screen
     * build in main, then a ViewMessage posted for other listeners and the PTZ pad flag reset.
     */
    @AfterViews
    void init() {
        KLog.i(true);
        // The update check runs only while not yet checked, when an update is flagged and this is
        // not the first login; the two MainAct flags are set before it starts.
        if (!CustomApplication.isUpdateVersionHasChecked) {
            if (CustomApplication.getInstance().mCurrentSetting.isNeedUpdate) {
                boolean isFirstLogin = SharedXmlUtil.getInstance(getActivity()).read("isfirstlogin", true);
                if (!isFirstLogin) {
                    MainAct.isComeFromAboutAct = false;
                    MainAct.isComFromMainActFrag = true;
                    HttpDataModel.getInstance(getActivity()).checkUpdateVersion();
                }
            }
        }
        initCustomStreamView();
        main();
        EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        isYunTaiUnShow = true;
    }

    /**
     * Builds the screen: closes open popups, reads the screen size from SlidingMenu2, lays out for
     * the orientation, then creates _Handler, builds the pages and creates both popups. Nothing
     * happens when the fragment is detached.
     */
    void main() {
        KLog.i(true);
        if (realplaySliceScreenDialog != null && realplaySliceScreenDialog.isShowing()) {
            realplaySliceScreenDialog.dismiss();
        }
        if (realplayMaliuDialog != null && realplayMaliuDialog.isShowing()) {
            realplayMaliuDialog.dismiss();
        }

        FragmentActivity fragmentAct = getActivity();
        if (fragmentAct != null) {

            isYunTaiShow = false;
            statusBarHight = AbScreenUtil.getStatusBarHeight(getActivity());

            mScreenWidth = SlidingMenu2.mScreenWidth;
            mScreenHeight = SlidingMenu2.mScreenHeight;
            // Either side above 2000 px switches the fragment to isFullScreen mode for the rest of
            // its life, since nothing here clears it.
            if (mScreenHeight > 2000 || mScreenWidth > 2000) {
                isFullScreen = true;
                KLog.i(true, "isFullScreen");
            }
            if (isFromEventList) {
                mainBtnMenu.setBackgroundResource(R.drawable.back);
            } else {
                mainBtnMenu.setBackgroundResource(R.drawable.menu);
            }
            // Density is stored for initLand's hint margin, but initLand has just run on the
            // orientation check only if landscape comes after this line.
            screenDensity = getResources().getDisplayMetrics().density;
            if (mScreenWidth > mScreenHeight) {
                initLand();

            } else {
                initPort();
            }


            KLog.i(true, "Start");

            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));

            setMarginLeft();
            dip2px50 = DensityUtil.dip2px(fragmentAct, 242f);
            dip2px20 = DensityUtil.dip2px(fragmentAct, 20f);
            dip2px170 = DensityUtil.dip2px(fragmentAct, 176f);


            // Must come before initMain, because initPageView posts the playback start through
            // _Handler.
            _Handler = new Handler();
            initMain();
            initPortSliceScreenDialog();
            initPortMaliuDialog();
        }
    }

    /**
     * Picks the first layout. A favorite in use dictates the grid side; otherwise the saved side
     * is used, or a single cell when opened from an alarm event or a recording. Only the
     * non-favorite branch refreshes the toolbar here.
     */
    void initMain() {
        // -1 means no favorite is in use; any other value is the favorite's grid side.
        int gSize = RealPlayChannel.getInstance().getHasFavoredChannel(getActivity());
        if (gSize != -1) {
            setFavoredBtn(true);
            mSaveResult = RealPlayChannel.getInstance().getFavoredChannelId();
            initPageView(gSize, gSize, false);
        } else {
            if (!isJumpFromVideo && !isFromEventList) {
                setFavoredBtn(false);
                initPageView(mGridSize, mGridSize, false);
            } else {
                setFavoredBtn(false);
                initPageView(1, 1, false);
                mFocusIndex = 0;
                setPlayViewFocus(mFocusIndex);
                isJumpFromVideo = false;
            }

            if (getFocusView() != null) {
                setToolByChannel(getFocusView().getmChannelInfoBean());
            } else {
                setToolByChannel(null);
            }
        }
    }

    /**
     * 设置默认和显示窗口间距
     */
    private void setMarginLeft() {
        // The scroll view holding the landscape bottom buttons is found from the root view and
        // given its two arrow images.
        if (rlBottomBar != null) {
            View mScrollView = rlBottomBar.getRootView();
            mMenuHorizontalScrollView = (MenuHorizontalScrollView) mScrollView.findViewById(R.id.ScrollView);
            mMenuHorizontalScrollView.setImageView((ImageView) mScrollView.findViewById(R.id.left),
                    (ImageView) mScrollView.findViewById(R.id.right));
        }

        // Button widths depend on orientation; see setBottomBarWidth.
        if (mScreenWidth > mScreenHeight) {
            setBottomBarWidth(true);
        } else {
            setBottomBarWidth(false);
        }

        setYunTaiFocusLayout();
    }

    /**
     * Keeps PTZ controls sized for the orientation: the PTZ side tool slides in only in landscape
     * with PTZ checked and otherwise slides out; the zoom buttons sit 48 dp above the bottom in
     * landscape and 5 dp in portrait; the touch area is half the width by half the height in
     * landscape and a square of half the width in portrait, e.g. 540 x 540 on a 1080 x 1920
     * screen.
     */
    private void setYunTaiFocusLayout() {
        if (mScreenWidth > mScreenHeight && _YunTaiCheckBox.isChecked()
                && fr_land_yuntai_tool != null && fr_land_yuntai_tool.getVisibility() != View.VISIBLE) {
            fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_in));
            fr_land_yuntai_tool.setVisibility(View.VISIBLE);
        } else if (fr_land_yuntai_tool != null && fr_land_yuntai_tool.getVisibility() != View.GONE) {
            fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
            fr_land_yuntai_tool.setVisibility(View.GONE);
        }

        if (null != mPTZView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPTZView.getLayoutParams();
            if (mScreenWidth > mScreenHeight) {
                params.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 48f));
            } else {
                params.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 5f));
            }
            mPTZView.setLayoutParams(params);
        }

        PlayView playView = getFocusView();
        if (playView != null) {
            ViewGroup viewGroup = PlayContainView.getCloudControlView(playView);
            if (viewGroup != null && viewGroup.getVisibility() == View.VISIBLE) {
                View view = viewGroup.findViewById(R.id.clickView);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (mScreenWidth > mScreenHeight) {
                    params.height = mScreenHeight / 2;
                    params.width = mScreenWidth / 2;
                } else {
                    params.height = mScreenWidth / 2;
                    params.width = mScreenWidth / 2;
                }
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置window大小位置
     */
    private void setPageViewLayoutParms() {
        // Sets the pager to the full screen size; landscape also hides the system bars and shows
        // the menu strip inside viewGroup.
        ViewGroup.LayoutParams params = mPageview.getLayoutParams();

        params.width = mScreenWidth;
        params.height = mScreenHeight;
        if (mScreenWidth > mScreenHeight) {
            AbScreenUtil.setFullScreen(getActivity());
            if (viewGroup != null) {
                View fr_land_menu_cntRoot = viewGroup.findViewById(R.id.menumain);
                if (fr_land_menu_cntRoot != null) {
                    fr_land_menu_cntRoot.setVisibility(View.VISIBLE);
                }
            }
        } else {

            AbScreenUtil.clearFullScreen(getActivity());
        }

        mPageview.setLayoutParams(params);
    }

    /**
     * onlyVtmForRTMP is true when the CDN demo is unsupported; it is passed along with the
     * logged-out devices of the play list.
     */
    private void loginDevice() {
        boolean onlyVtmForRTMP = !SDKUtil.isCDNDemoSupport();
        DeviceListManager.getInstance().loginPlayDevicesList(RealPlayChannel.getInstance().getAllPlayLogoutDevice(), onlyVtmForRTMP, false, false);
    }

	/**
	 * Restarts what onPause stopped: lag check, PlayView surfaces, device login and streams. PTZ
	 * mode is left on resume by unchecking both PTZ boxes and running clickCloudControl, which
	 * restores the previous grid.
	 */
	@Override
	public void onResume() {
		KLog.i(true, "Start");
		EventBusUtil.getInstance().post(new ViewMessage(41014, null));
		super.onResume();
		if (mRunnableMaliuStuck != null) {
			mHandlerMaliuStuck.removeCallbacks(mRunnableMaliuStuck);
			mHandlerMaliuStuck.postDelayed(mRunnableMaliuStuck, 1000);
		}

		// Each window's surface resumes first; the streams resume separately below.
		if (mAdapter != null) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			for (int i = 0; i < playContainViews.size(); i++) {
				PlayContainView playContainView = playContainViews.get(i);
				PlayView playView = playContainView.getPlayView();
				if (playView != null) {
					playView.onResume();
				}
			}
		}
		if (_YunTaiCheckBox.isChecked()) {
			live_yuntai.setChecked(false);
			_YunTaiCheckBox.setChecked(false);
			clickCloudControl();
		}
		// 恢复播放
		loginDevice();

		List<ChannelInfoBean> channelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
		int size = channelInfoBean.size();
		KLog.i(true, KLog.wrapKeyValue("size", size));
		if (size > 0) {
			// 1 is ConnectivityManager.TYPE_WIFI. Off Wi-Fi, streams resume only after the
			// cellular-data toast has shown in this run; on Wi-Fi they resume unconditionally.
			int network = NetworkUtil.getActiveNetworkType(getActivity());
			if (1 != network) {
				if (CustomApplication.isAskMobileTraffic) {
					resumePlayViews();
				}
			} else {
				resumePlayViews();
			}
			KLog.i(true, "End");

		}
		// In landscape the bars come back and their 5 s auto-hide restarts.
		if (mScreenWidth > mScreenHeight) {
			showBottomTool();
		}
	}

	/**
	 * Stops every window: surfaces paused and zoom reset, then pausePlayViews(-1) saves the list
	 * for a relaunch and stops all streams in the background. The grid side is kept in mGridSize
	 * for the next build, and the two events mark the pause for other listeners.
	 */
	@Override
	public void onPause() {
		KLog.i(true, "Start");
		super.onPause();

		List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
		for (int i = 0; i < playContainViews.size(); i++) {
			PlayContainView playContainView = playContainViews.get(i);
			PlayView playView = playContainView.getPlayView();
			if (playView != null) {
				playView.onPause();
				playView.resetScale();
			}
		}
		// -1 means stop every stream and also save the play list under the app-killed keys.
		pausePlayViews(-1);
		if (mAdapter != null) {
			mGridSize = mAdapter.getmScreenMode();
			KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
		}
		EventBusUtil.getInstance().post(new ViewMessage(41015, null));
		KLog.i(true, "END");
		EventBusUtil.getInstance().post(new ViewMessage(57487, null));
	}

	/**
	 * The lag check stops here rather than in onPause, so it keeps running until the fragment
	 * stops.
	 */
	@Override
	public void onStop() {
		KLog.i(true, "Start");
		super.onStop();
		if (mRunnableMaliuStuck != null) {
			mHandlerMaliuStuck.removeCallbacks(mRunnableMaliuStuck);
		}
	}

	/**
	 * 恢复所有的播放View
	 */
	void startPlayViews() {

		// Shows loading state for all windows, then resumes each non-deleted window that has a
		// channel. Nothing restarts while both TimeLimitTimer.countTime and
		// TimeLimitDialog.countTime are 0.
		KLog.i(true, "Start");
		KLog.i(true, KLog.wrapKeyValue("mItemNumInOnePager", mItemNumInOnePager));
		// 设展示等待视图
		List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
		showLoadingViews(playContainViews);
		// 获取播放view的实例，遍历执行恢复操作
		for (int i = 0; i < playContainViews.size(); i++) {
			// 当前操作的播放view组件
			PlayContainView playContainView = playContainViews.get(i);
			PlayView playView = playContainView.getPlayView();
			if (playView != null && !(playView.isDelete())) {
				ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
				if (null != channelInfoBean) {
					if(TimeLimitTimer.countTime!=0||TimeLimitDialog.countTime!=0){
						playView.onResume();

						playView.onRealPlayResumeView(playContainView._LoaddingView);
					}
				}
			}
		}
		KLog.i(true, "End");
	}

	/**
	 * 展示等待views
	 */
	void showLoadingViews(List<PlayContainView> playContainViews) {
		// 如果播放view存在，且没被删除
		for (int i = 0; i < playContainViews.size(); i++) {
			PlayContainView playContainView = playContainViews.get(i);
			PlayView playView = playContainView.getPlayView();
			if (playView != null && !(playView.isDelete())) {
				// Only while one of the two countdowns runs: a window that still has a stream
				// handle gets its loading view hidden, one without gets the connecting view;
				// mProcess is set to 41 or 8 before each call.
				if(TimeLimitTimer.countTime!=0||TimeLimitDialog.countTime!=0){

					if (playView.getmChannelInfoBean().realPlayUlStreamHandle != -1) {
						// 已在播放，不显示等待连接
						playContainView._LoaddingView.mProcess = 41;
						playContainView.showLoadingView(false);
					} else {
						// 展示 等待连接
						playContainView._LoaddingView.mProcess = 8;
						playContainView.showLoadingView(true);
					}
				}

			}
		}
	}

	/**
	 * Runs startPlayViews on a background thread 50 ms after the call; it covers every window in
	 * the adapter.
	 */
	@Background(delay = 50)
	void startPausePlayViewsExceptCurrentPage() {
		startPlayViews();
	}

	/**
	 * 停止全部播放
	 */
	@Background
	void stopPlayViews() {
		// Looks up every possible window id, pageCount x mode x mode of them, and stops each view
		// found. Example: 3 pages of 4 cells check ids 0 to 11.
		KLog.i(true);
		// 获取当前屏模式
		int mode = mAdapter.getmScreenMode();
		// 计算当行的分屏上限
		int sumPageSize = mAdapter.pageCount() * mode * mode;
		KLog.i(true, KLog.wrapKeyValue("sumPageSize", sumPageSize));
		// 遍历各个播放view，执行销毁
		for (int i = 0; i < sumPageSize; i++) {
			PlayView view = (PlayView) mPageview.findViewById(i);
			// 停止播放
			if (view != null) {
				view.onStopView();
			}
		}
	}

	/**
	 * 停止
	 */
	@Background
	void stopPlayViewsEx(List<HashMap<Integer, Integer>> realPlayUlStreamHandles) {// protocol number,Handler
		// cancelTimer runs first (it snapshots any window still holding a handle and cancels each
		// window timer), then each (SDK type, handle) entry is stopped. Each map in the list holds
		// one pair.
		cancelTimer();
		PlayerWrapper playerWrapper = new PlayerWrapper();
		for (HashMap<Integer, Integer> sdkTypeToHandle : realPlayUlStreamHandles) {
			Iterator<Map.Entry<Integer, Integer>> iterator = sdkTypeToHandle.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Integer> entry = iterator.next();
				playerWrapper.stopEx(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 停止不在目标页的播放；switchToMode为-1时停止全部播放
	 */
	void pausePlayViews(int switchToMode) {
		// 目标页号
		int toPageNum = mFocusIdInGrid / switchToMode;

		// 停止所有录像
		stopALLRecord(false);

		// switchToMode is the cell count of the target layout (mode x mode) or -1. With -1 every
		// playing channel stops and the list is saved for a relaunch; otherwise only channels
		// whose page in the new layout differs from the focus page stop. Example: focus id 5
		// switching to 4 cells targets page 1; a channel at id 2 stops and one at id 6 keeps
		// playing.
		if (-1 == switchToMode) {
			// 保存播放的通道到xml
			saveRealChannelsToXml(true);
		}
		// 先计算出需要停止，realhandle列表
		List<ChannelInfoBean> InfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
		// Handles are collected here and stopped later by stopPlayViewsEx on a background thread.
		List<HashMap<Integer, Integer>> realPlayUlStreamHandles = new ArrayList<>();
		int sumPageSize = InfoBeanList.size();
		for (int i = 0; i < sumPageSize; i++) {
			ChannelInfoBean channelInfoBean = InfoBeanList.get(i);
			if (channelInfoBean != null) {
				if (channelInfoBean.realPlayUlStreamHandle != -1) {
					int tempPageNum = channelInfoBean.idInGrid / switchToMode;
					if (switchToMode == -1) {
						int sdkType;

						// SDK type for the stop call: 2 for VMS channels (byDVRType 2), 1 for a
						// demo channel when the CDN demo is supported, 0 when the channel has no
						// device, else the device's media protocol. deleteBackground uses the same
						// rule.
						if (channelInfoBean.getByDVRType() == 2) {
							sdkType = 2;
						} else {
							DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
							if (channelInfoBean.isDemoDevice() && SDKUtil.isCDNDemoSupport()) {
								sdkType = 1;
							} else {
								if (deviceInfoBean == null) {
									sdkType = 0;
								} else {
									sdkType = deviceInfoBean.getMediaProtocol();
								}
							}

						}

						HashMap<Integer, Integer> channelInfoMap = new HashMap<>();
						channelInfoMap.put(sdkType, channelInfoBean.getRealPlayUlStreamHandle());
						MemoryManager.getInstance().reduceMemory(channelInfoBean);
						realPlayUlStreamHandles.add(channelInfoMap);
						// The handle is cleared now, before the background stop runs, so later UI
						// checks already treat the channel as not playing.
						channelInfoBean.realPlayUlStreamHandle = -1;
						continue;
					} else if (toPageNum != tempPageNum) {
						int sdkType;
						if (channelInfoBean.getByDVRType() == 2) {
							sdkType = 2;
						} else {
							DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();

							if (channelInfoBean.isDemoDevice() && SDKUtil.isCDNDemoSupport()) {
								sdkType = 1;
							} else {
								if (deviceInfoBean == null) {
									sdkType = 0;}
								else {
									sdkType = deviceInfoBean.getMediaProtocol();}
							}
						}

						HashMap<Integer, Integer> channelInfoMap = new HashMap<>();
						channelInfoMap.put(sdkType, channelInfoBean.getRealPlayUlStreamHandle());
						MemoryManager.getInstance().reduceMemory(channelInfoBean);
						realPlayUlStreamHandles.add(channelInfoMap);
						channelInfoBean.realPlayUlStreamHandle = -1;
					}
				}
			}
		}
		// Runs in the background; this method returns before the streams stop.
		stopPlayViewsEx(realPlayUlStreamHandles);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onDestroyView() {
		KLog.e(true, "onDestroyView");
		super.onDestroyView();
		KLog.i(true, "End");
	}

	/**
	 * 恢复播放
	 */
	@Background
	void resumePlayViews() {
		startPlayViews();
	}

	// 获取频道对象
	PlayView getFocusView() {
		// Returns the PlayView of cell mFocusIndex on the page shown, or null when there is no
		// adapter or no such cell.
		PlayView playView = null;
		if (mAdapter != null) {
			PlayContainView playContainView = mAdapter.getPlayContainViewByIndex(mFocusIndex);
			if (playContainView != null) {
				playView = playContainView.getPlayView();
			}
		}
		return playView;
	}

	/**
	 * Same lookup as getFocusView; the stream-diagnosis and automatic stream-change code call this
	 * one.
	 */
	PlayView getFocusViewByStream() {
		PlayView playView = null;
		if (mAdapter != null) {
			PlayContainView playContainView = mAdapter.getPlayContainViewByIndex(mFocusIndex);
			if (playContainView != null) {
				playView = playContainView.getPlayView();
			}
		}
		return playView;
	}

	/**
	 * Only a true argument re-lays out the PTZ controls; false does nothing.
	 */
	private void initMenu2View(boolean t) {
		if (t) {
			setYunTaiFocusLayout();
		}
	}

	/**
	 * The direction pad lives inside the first child of the window's PTZ overlay; showing it also
	 * turns on direction control in the PlayView and clears isYunTaiUnShow, hiding does the
	 * opposite.
	 */
	private void showOrHideDirectionsView(PlayView playView, boolean show) {
		// 获取云台的view
		ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(playView);
		// 获取4个方向的布局
		mDirectionView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.directions_yuntai_layout);
		if (show) {
			mDirectionView.setVisibility(View.VISIBLE);
			isYunTaiUnShow = false;
			playView.setYunTaiDirectionEnable(true);
		} else {
			playView.setYunTaiDirectionEnable(false);
			isYunTaiUnShow = true;
			mDirectionView.setVisibility(View.GONE);
		}

	}

	// 显示云台聚焦按钮
	private void showCloudControlButton(PlayView playView) {
		// Brings the PTZ overlay to the front and shows the zoom buttons, labelled zoom-in when
		// the zoomIn preference is true (the default) and zoom-out otherwise. click_Direction
		// stores true and click_Focus stores false.
		ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(playView);
		cloudControlViewGroup.bringToFront();
		mPTZView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.focusLayout);

		SetAnimaionUtlis.setAnimation(getActivity(), mPTZView);

		boolean t = SharedXmlUtil.getInstance(mActivity).read("zoomIn", true);
		TextView mTextView = (TextView) cloudControlViewGroup.getChildAt(0)
				.findViewById(R.id.text);
		if (t) {
			mTextView.setText(R.string.zoom_in);
		} else {
			mTextView.setText(R.string.zoom_out);
		}

		mPTZView.setVisibility(View.VISIBLE);
	}

	// 隐藏云台聚焦按钮
	private void hideCloudControlButton(PlayView playView) {
		// 获取承载云台播放框
		ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(playView);
		// Hides the zoom buttons only when they are showing, so the exit animation plays once.
		mPTZView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.focusLayout);
		if (null != mPTZView && mPTZView.getVisibility() != View.GONE) {
			SetAnimaionUtlis.setAnimationin(getActivity(), mPTZView);
			mPTZView.setVisibility(View.GONE);

		}
	}

	/**
	 * 告警输出界面
	 */

	void clickAlarmOut() {
		// Checks run in order and the first failure shows its toast: no window, no network, no
		// stream, still loading, demo device, or a device with byDVRType 0 or 2. Otherwise the
		// alarm outputs are read from the device and filtered to this channel.
		KLog.d(true);
		PlayView mView = getFocusView();
		if (mView == null || mView.isDelete()) {
			ToastUtil.longShow(getActivity(), R.string.no_channel);
			return;
		}
		// 设备的通道信息
		ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();

		DeviceInfoBean deviceInfoBean = null;
		if (channelInfoBean != null) {
			// 所属设备信息
			deviceInfoBean = channelInfoBean.getDeviceInfoBean();
		}
		if (!NetUtil.isConnect(getActivity())) {
			ToastUtil.longShow(getActivity(), R.string.network_disconnect);
			
		} else if (channelInfoBean != null && channelInfoBean.realPlayUlStreamHandle == -1) {
			ToastUtil.longShow(getActivity(), R.string.no_play);
			
		} else if (mView.getmPlayContainView() != null && mView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) { // 加载报警信息时，loadingView显示，使用这种方式进行判断没有播放
			ToastUtil.longShow(getActivity(), R.string.no_play);
			KLog.i(true, "loadingView is visible ");
			
		} else if (deviceInfoBean != null && deviceInfoBean.isDemoDevice()) { // 展示demoDevice
			ToastUtil.longShow(getActivity(), R.string.NETDEV_E_USER_NO_AUTH);
			
		} else if (deviceInfoBean != null
				&& (deviceInfoBean.getByDVRType() == 0 || deviceInfoBean.getByDVRType() == 2)) {
			ToastUtil.longShow(getActivity(), R.string.NETDEV_E_NOT_SUPPORT);
			
		} else { // 展示告警列表
			ArrayList<AlarmOutBean> alarmOutBeansIPC = new ArrayList<AlarmOutBean>();
			if (channelInfoBean != null && deviceInfoBean != null) {
				for (AlarmOutBean alarmOutBean : mView.getAlarmStatus(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getlUserID())) {
					// Keeps entries whose device type is 17 and whose channel index equals the
					// window's channel index.
					if (alarmOutBean.getDeviceType() == 17
							&& channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == alarmOutBean.getChannelIndex()) {
						// 过滤 通道告警
						alarmOutBeansIPC.add(alarmOutBean);
					}
				}
			}
			// 设置告警参数
			initAlarmOutView(channelInfoBean, alarmOutBeansIPC);
			// 弹出告警界面
			DialogUtil.showAlarmOutListDialog(getActivity(), mViewAlarmOut);

		}
	}

	/**
	 * 设置告警输出视图
	 */
	private void initAlarmOutView(ChannelInfoBean channelInfoBean, ArrayList<AlarmOutBean> alarmOutBeans) {
		// A new view is inflated each time the dialog opens; the local adapter name shadows the
		// mAdapter field only inside this method.
		KLog.i(true);
		// 得到布局的填充器
		mViewAlarmOut = getActivity().getLayoutInflater().inflate(R.layout.layout_alarmout, null);
		ListView mVoiceTalkDeviceList = (ListView) mViewAlarmOut.findViewById(R.id.devicelist);
		TextView textView_title = (TextView) mViewAlarmOut.findViewById(R.id.tv_dialog_title);
		textView_title.setText(getString(R.string.alarm_out_title));
		// 设置告警视图的列表
		AlarmOutListAdapter mAdapter = new AlarmOutListAdapter(getActivity(), channelInfoBean, alarmOutBeans);
		mVoiceTalkDeviceList.setAdapter(mAdapter);
	}

	/**
	 * Adapts stream controls for demo channels: with the CDN demo supported the label shows the
	 * second stream's text and cannot be clicked; without it the main-stream button is disabled;
	 * for other channels the label is clickable again. The main-stream button is re-enabled by
	 * setEnableBottomTool, not here.
	 */
	private void disableDemoClear() {
		PlayView mView = getFocusView();
		if (mView != null) {

			ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
			if (SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
				live_maliu.setText(R.string.stream_jh_info);
				live_maliu.setClickable(false);
			} else if (!SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
				stream_main.setEnabled(false);
			} else {
				live_maliu.setClickable(true);
			}
		}

	}

    /**
     * Turns PTZ mode on or off according to _YunTaiCheckBox, which callers set first. On:
     * scrolling, delete and split-screen are blocked, the grid side is saved in mPreMode and the
     * grid drops to one cell, with PTZ enabled now if already single or by indexPlayViewFocus
     * after the switch. Off: the controls return, mPreMode is restored and the overlay hides.
     */
    void clickCloudControl() {
        PlayView focusView = getFocusView();
        if (focusView == null || focusView.isDelete()) {
            return;
        }
        if (MainActFrag.this._YunTaiCheckBox.isChecked()) {
            MainActFrag.isYunTaiShow = true;
            mPageview.disableScroll();
            cbDelete.setClickable(false);
            act_split_screen.setChecked(false);
            act_split_screen.setEnabled(false);
            live_split_screen.setEnabled(false);
            if (fr_land_screen_tool.getVisibility() == View.VISIBLE) {
                fr_land_screen_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                fr_land_screen_tool.setVisibility(View.GONE);
            }

            //记录上次操作前的布局模式
            KLog.i(true, KLog.wrapKeyValue("mPreMode", mPreMode));
            mPreMode = mAdapter.getmScreenMode();
            //点击云台时，如果是1分屏；不改变布局;否则改为一分屏
            if (mAdapter.getmScreenMode() != 1) {
                // false here becomes isComFromCloudControl = true in switchToGridsByMode, so the
                // rebuild turns PTZ on for the focus window.
                switchToOneGrids(false);
            } else {
                KLog.i(true, "setYunTaiEnable(true)");
                focusView.setYunTaiEnable(true);
                setYunTaiFocus();
                isYunTaiUnShow = false;
            }
            // Portrait shows the PTZ menu in place of the playback strip; landscape hides that
            // menu and uses the side tool.
            if (mScreenWidth < mScreenHeight) {
                check_playback.setVisibility(View.GONE);
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
            }
            initMenu2View(_YunTaiCheckBox.isChecked());


            // Both the portrait and the landscape mode checkboxes are cleared each time PTZ mode
            // starts.
            cbDirection = (CheckBox) (viewGroup).findViewById(R.id.yuntai_direction);
            cbFocus = (CheckBox) (viewGroup).findViewById(R.id.yuntai_focus);
            cbDirection.setChecked(false);
            cbFocus.setChecked(false);
            yuntaiLandDirection.setChecked(false);
            yuntaiLandFocus.setChecked(false);

            mMainTitle.setText(R.string.ptz_control_title);

            KLog.e(true, "scroll  disable");
            // Any pinch zoom on the focus window is reset when PTZ mode starts.
            if (focusView.getScale() != 1.0f) {
                focusView.resetScale();
            }

            rbOneScreen.setChecked(true);
        } else {
            MainActFrag.isYunTaiShow = false;
            cbDelete.setClickable(true);
            mMainTitle.setText(R.string.menu_live);
            act_split_screen.setEnabled(true);
            live_split_screen.setEnabled(true);
            //恢复到上次点击云台前的布局
            initMenu2View(!_YunTaiCheckBox.isChecked());
            viewGroup.setVisibility(View.GONE);
            if (mScreenWidth < mScreenHeight) {
                check_playback.setVisibility(View.VISIBLE);
            }
            // initScreenMode runs later on the main thread and switches back to the saved grid
            // side.
            initScreenMode(mPreMode);
            // The favorite icon comes back only if a favorite is still in use.
            if (RealPlayChannel.getInstance().getHasFavoredChannel(getActivity()) != -1) {
                setFavoredBtn(true);
            }
            //解除scroll的不可滑动禁用
            mPageview.enableScroll();
            // The overlay and its zoom buttons are hidden; mPTZView is refreshed from this
            // window's overlay first.
            ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(focusView);
            if (cloudControlViewGroup != null) {
                mPTZView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.focusLayout);
                if (cloudControlViewGroup.getVisibility() != View.GONE) {
                    SetAnimaionUtlis.setAnimationin(getActivity(), cloudControlViewGroup);
                    cloudControlViewGroup.setVisibility(View.GONE);
                }
            }
            if (mPTZView != null) {
                if (mPTZView.getVisibility() != View.GONE) {
                    mPTZView.setVisibility(View.GONE);
                }
            }
            focusView.setYunTaiEnable(false);
            isYunTaiUnShow = true;
        }
    }

    //显示云台控制视图并设置其布局
    private void setYunTaiFocus() {
        // Shows the PTZ overlay of the focus window, sizing its touch area as setYunTaiFocusLayout
        // does, then places the zoom buttons and hides them until a mode is chosen through the
        // direction or focus checkboxes.
        PlayView focusView = getFocusView();
        ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(focusView);
        if (cloudControlViewGroup != null) {
            if (cloudControlViewGroup.getVisibility() != View.VISIBLE) {
                SetAnimaionUtlis.setAnimation(getActivity(), cloudControlViewGroup);
                cloudControlViewGroup.setVisibility(View.VISIBLE);
                View clickView = cloudControlViewGroup.findViewById(R.id.clickView);
                ViewGroup.LayoutParams layoutParams = clickView.getLayoutParams();
                if (mScreenWidth > mScreenHeight) {
                    layoutParams.height = mScreenHeight / 2;
                    layoutParams.width = mScreenWidth / 2;
                } else {
                    layoutParams.height = mScreenWidth / 2;
                    layoutParams.width = mScreenWidth / 2;
                }
                clickView.setLayoutParams(layoutParams);

                cloudControlViewGroup.bringToFront();
            }

            mPTZView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.focusLayout);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPTZView.getLayoutParams();
        if (mScreenWidth > mScreenHeight) {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 48));
        } else {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 5));
        }
        mPTZView.setLayoutParams(layoutParams);

        if (mPTZView.getVisibility() != View.GONE) {
            mPTZView.setVisibility(View.GONE);
        }
    }


    /**
     * 功能：点击录像
     */
    void clickRecord() {
        // Toggles recording on the focus window after the same checks as the snapshot: no channel,
        // no stream handle or a visible loading view end it with a toast. The icons change before
        // the recording call.
        if (!isFastDoubleClick()) {
            PlayView view = getFocusView();
            if (view != null && !view.isDelete()) {
                ChannelInfoBean getmChannelInfoBean = view.getmChannelInfoBean();
                if (getmChannelInfoBean == null) {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                } else {
                    if (getmChannelInfoBean.realPlayUlStreamHandle == -1) {
                        ToastUtil.longShow(getActivity(), R.string.no_play);
                    } else {
                        if (view.getmPlayContainView() != null) {
                            if (view.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                                ToastUtil.longShow(getActivity(), R.string.no_play);
                                KLog.i(true, "loadingView is visible ");
                                return;
                            }
                        }

                        if (!getmChannelInfoBean.isRecoding) {
                            live_Record.setSelected(true);
                            al_Record.setSelected(true);
                            view.recordVideo(0);
                        } else {
                            live_Record.setSelected(false);
                            al_Record.setSelected(false);
                            view.stopRecordVideo(true, 0);
                        }
                    }
                }
            } else {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
            }
        }
    }

    /**
     * 功能：点击录像回放
     */
    void jumpToPlayBack() {
        // Needs a focus window bound to a non-empty channel with channel details; without one the
        // fallback event is posted instead.
        PlayView playView = getFocusView();
        if (playView != null && !playView.isDelete() && playView.getmChannelInfoBean() != null && playView.getmChannelInfoBean().getVideoChlDetailInfoBean() != null && !playView.getmChannelInfoBean().isEmpty()) {
            final int udwRight = playView.getmChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();
            // The rights value becomes a byte array through StringUtils.getBytes; playback is
            // allowed when a fixed position holds 0x31, the ASCII digit '1': the second byte from
            // the end for VMS devices (byDVRType 2), the third from the end otherwise. Arrays too
            // short for that position are refused.
            byte[] rightResults = StringUtils.getBytes(udwRight);
            if (playView.getmChannelInfoBean().getDeviceInfoBean() != null && playView.getmChannelInfoBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (rightResults.length >= 2 && rightResults[rightResults.length - 2] == 0x31) {
                    post(new ViewMessage(41008, playView.getmChannelInfoBean()));
                } else {
                    ToastUtil.shortShow(getActivity(), getString(R.string.playback_no_permission));
                }
            } else {
                if (rightResults.length >= 3 && rightResults[rightResults.length - 3] == 0x31) {
                    post(new ViewMessage(41008, playView.getmChannelInfoBean()));
                } else {
                    ToastUtil.shortShow(getActivity(), getString(R.string.playback_no_permission));
                }
            }
        } else {
            //跳转至回放选择设备
            post(new ViewMessage(40964, null));
        }
    }

    /**
     * 功能：点击抓拍
     */
    void clickCropScreenBtn() {
        // Takes a snapshot of the focus window: same checks as recording, then the shutter sound
        // and the capture 100 ms later. Nothing happens when the window has no player.
        if (!isFastDoubleClick()) {
            final PlayView mView = getFocusView();
            if (mView == null || mView.isDelete()) {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
            } else {
                ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
                if (channelInfoBean != null && channelInfoBean.realPlayUlStreamHandle == -1) {
                    ToastUtil.longShow(getActivity(), R.string.no_play);
                } else {
                    if (mView.getmPlayContainView() != null) {
                        if (mView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                            ToastUtil.longShow(getActivity(), R.string.no_play);
                            KLog.i(true, "loadingView is visible ");
                            return;
                        }
                    }
                    KLog.i(true, KLog.wrapKeyValue("mView", mView));
                    if (mView.mPlayer != null) {
                        DialogUtil.showCatchPicDialog(getActivity());
                        // The shutter MediaPlayer is created on the first snapshot and reused
                        // afterwards; onDestroy releases it.
                        if (mp == null) {
                            mp = new MediaPlayer();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.shutter);
                            try {
                                mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                                file.close();
                                mp.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();

                                KLog.i(true);
                            }
                        }
                        mp.start();
                        // A pending capture is replaced, so several taps within the 100 ms delay
                        // capture once.
                        _Handler.removeCallbacks(cropScreenRunnable);

                        cropScreenRunnable = new Runnable() {
                            @Override
                            public void run() {
                                sreccsshots(mView);
                            }
                        };
                        _Handler.postDelayed(cropScreenRunnable, 100);
                    }
                }

            }
        }
    }


    /**
     * 功能：点击抓拍，延时处理
     */
    public void sreccsshots(final PlayView mView) {
        // The number of shots per tap comes from the "shots" preference, 1 by default.
        int shots = SharedXmlUtil.getInstance(getActivity()).read("shots", 1);
        KLog.i(true, KLog.wrapKeyValue("shots", shots));
        ScreenshotUtil.screenShots(shots, mView);
        toastScreenStot();
    }

    /**
     * 功能：点击抓拍，显示抓拍信息
     */
    @UiThread
    void toastScreenStot() {
        // Waits 500 ms, reloads the picture list and shows its first entry as the thumbnail in the
        // tip for the current orientation; an empty list leaves a blank FileBean. The tip stays 2
        // s and then fades over 1 s.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FileManagementActFrag.initPic();
        FileBean fileBean = new FileBean();
        if (FileManagementActFrag.mPicBeans.size() != 0) {
            fileBean = FileManagementActFrag.mPicBeans.get(0);
        }

        if (mScreenWidth > mScreenHeight) {
            land_video.setVisibility(View.GONE);
            mRelativeLayoutLand.setVisibility(View.VISIBLE);
            land_tip_string.setText(R.string.snapshot_saved_successfully);
            initThumbPic(land_thumb, fileBean);
            _Handler.postDelayed(new Runnable() {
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
                public void run() {
                    setHideAnimation(mRelativeLayoutPort, 1000);
                }
            }, 2000);
        }
    }

    /**
     * @param view
     * @param duration
     * @return void
     * @Title: setHideAnimation
     * @Description: 通过透明图片渐变效果隐藏视图
     */
    @UiThread
    public void setHideAnimation(final View view, int duration) {
        // Null views and negative durations are ignored; a running fade is cancelled before a new
        // one starts.
        if (null == view || duration < 0) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(false);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // When the fade ends, the tip for the current orientation is hidden, whichever view
            // was faded.
            public void onAnimationEnd(Animation animation) {
                if (mScreenWidth > mScreenHeight) {
                    mRelativeLayoutLand.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutPort.setVisibility(View.GONE);
                }
            }
        });
        // Only a visible view is animated; otherwise this method hides nothing.
        if (View.VISIBLE == view.getVisibility()) {
            view.startAnimation(mHideAnimation);
        }
    }

    /**
     * 功能：点击全屏抓拍屏幕提示
     */
    @Click(R.id.land_tip)
    void clickLandTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(1);
    }

    /**
     * 功能：点击分屏抓拍屏幕提示
     */
    @Click(R.id.port_tip)
    void clickPortTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(1);
    }

    /**
     * 功能：显示抓拍缩略图
     */
    public void initThumbPic(ImageView thumbView, FileBean fileBean) {
        // Thumbnails load at 120 x 90 and only for type 1 entries with a non-empty path.
        int picWidth = 120;
        int picHeight = 90;
        if (fileBean.getType() == 1) {
            String path = fileBean.getPath();
            KLog.d(true, KLog.wrapKeyValue("path", path));
            if (!StringUtils.isEmpty(path)) {
                PicassoUtil.getInstance().showLocalImage(thumbView, path, picWidth, picHeight);
            }
        }
    }

    /**
     * 功能：点击打开关闭音频
     */
    void clickPlayAudioBtn() {
        // Toggles listening on the focus window. With no usable focus window, a tag of
        // "speaking_open" (another window is playing audio) closes all audio and disables both
        // buttons. Without network all audio stops; with no stream or a visible loading view the
        // tap is ignored.
        if (!isFastDoubleClick()) {
            final String speakingStatus = (String) img_PlayAudio.getTag();
            final PlayView mView = getFocusView();
            KLog.i(true, KLog.wrapKeyValue("mView", mView));
            if (mView == null || mView.isDelete()) {
                if (speakingStatus.equalsIgnoreCase("speaking_open")) {
                    mAdapter.closeAllSpeaking();
                    img_PlayAudio.setBackgroundResource(R.drawable.volume_close_selector);
                    img_PlayAudio.setEnabled(false);
                    live_audio.setImageResource(R.drawable.volume_close_port_selector);
                    live_audio.setEnabled(false);
                    img_PlayAudio.setTag("speaking_close");
                }

            } else {
                ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
                if (channelInfoBean == null) {
                    return;
                }
                if (!NetUtil.isConnect(getActivity())) {
                    mAdapter.closeAllSpeaking();
                } else {
                    if (channelInfoBean.realPlayUlStreamHandle == -1) {
                        return;
                    } else {
                        if (mView.getmPlayContainView() != null) {
                            if (mView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                                KLog.i(true, "loadingView is visible ");
                                return;
                            }
                        }
                        // Opening while voice talk is open asks first unless isAskSpeakingLive was
                        // turned off; the confirm path opens audio without the isLoudSpeak step.
                        boolean isSpeakingTemp = !channelInfoBean.isSpeaking;
                        if (isSpeakingTemp) {
                            if (PCMUtil.mVoiceComHandle != -1) {
                                if (CustomApplication.isAskSpeakingLive) {
                                    DialogUtil.showAskDialogWithCheckBox(getActivity(), R.string.dialog_title_notify, R.string.voicetalk_waring_audio_voice, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                                        @Override
                                        public void onClickDialogBtn(int btnId) {
                                            switch (btnId) {
                                                case 1:
                                                    openAudio(mView);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onCheckChange(boolean isChecked) {
                                            CustomApplication.isAskSpeakingLive = !isChecked;
                                        }

                                    }, false);
                                } else {
                                    isLoudSpeak();
                                    openAudio(mView);
                                }

                            } else {
                                isLoudSpeak();
                                openAudio(mView);
                            }
                        } else {
                            stopAudio(mView);
                        }
                    }
                }
            }

        }
    }

    /**
     * 功能：点击打开关闭音频，开启音频
     */
    private void openAudio(PlayView mView) {
        // Only one window listens at a time: all audio closes, voice talk closes in the background
        // and the intercom icons reset, then this window starts audio and the icons switch to the
        // focused-listening state.
        if (mAdapter != null) {
            mAdapter.closeAllSpeaking();
        }
        closeAllVoiceTalkBG();

        mView.getmPlayContainView().setMicroPhone(false);
        imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalk.setTag("voiceTalk_close");


        mView.playAudio();
        img_PlayAudio.setBackgroundResource(R.drawable.volume_selector);
        img_PlayAudio.setEnabled(true);
        live_audio.setImageResource(R.drawable.volume_sel);
        live_audio.setEnabled(true);
        img_PlayAudio.setTag("speaking_close_open_focus");
    }

    /**
     * 功能：点击打开或关闭音频,关闭音频
     */
    private void stopAudio(PlayView mView) {
        // Stops audio and leaves both buttons enabled with the closed icon.
        mView.stopPlayAudio();
        img_PlayAudio.setBackgroundResource(R.drawable.volume_close_selector);
        img_PlayAudio.setEnabled(true);
        live_audio.setImageResource(R.drawable.volume_close_port_selector);
        live_audio.setEnabled(true);
        img_PlayAudio.setTag("speaking_close");
    }

    /**
     * 功能：退出实况界面时，关闭音频、录像，取消全屏显示
     */
    @Override
    public void onDestroy() {
        // Teardown order: audio, recording, full-screen flags, the shutter player, the
        // keep-screen-on flag, then the ChangeChannel looper, whose quit drops any page restarts
        // still queued.
        KLog.e(true, "MainActFrag.onDestroy");
        stopALLAudio();

        stopALLRecord(false);
        AbScreenUtil.clearFullScreen(getActivity());
        if (mp != null) {
            mp.release();
            mp = null;
        }
        AbScreenUtil.setScreenKeepOn(getActivity(), false);
        changeChannelHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    /**
     * Central dispatcher for ViewMessage events. Many are posted by this fragment's own click
     * handlers, so a click and its effect are separate steps; cases that read viewMessage.data
     * cast it to the type they expect.
     */
    @SuppressFBWarnings({
            "SF_SWITCH_NO_DEFAULT"
    })
    public void onEventMainThread(ViewMessage viewMessage) {
        switch (viewMessage.event) {
            // The case logged as device login success: if the device is in the play list and the
            // app is in the foreground, windows restart after 50 ms under the same Wi-Fi and
            // cellular rule as onResume.
            case 41005: {
                KLog.i(true, "APIEVENT_DEVICE_LOGINSUCCESS");
                DeviceInfoBean loginDeviceInfoBean = (DeviceInfoBean) viewMessage.data;
                if (loginDeviceInfoBean != null) {
                    boolean isIn = RealPlayChannel.getInstance().isDeviceInPlay(loginDeviceInfoBean.getDeviceId());
                    boolean runningForeground = AbSysUtil.isRunningForeground(CustomApplication.getInstance());
                    KLog.i(true, KLog.wrapKeyValue("runningForeground", runningForeground));
                    if (isIn && runningForeground) {
                        KLog.i(true, KLog.wrapKeyValue("deviceInfoBean", loginDeviceInfoBean));
                        if (mPageview != null) {
                            int network = NetworkUtil.getActiveNetworkType(getActivity());
                            if (network != 1) {
                                if (CustomApplication.isAskMobileTraffic) {
                                    startPausePlayViewsExceptCurrentPage();
                                }
                            } else {
                                startPausePlayViewsExceptCurrentPage();
                            }
                        }
                    }
                }
            }
            break;
            case 41006:
                loginFail(viewMessage);
                break;
            case 41027:
                // A Boolean payload enables or disables the menu and camera buttons together.
                if ((boolean) viewMessage.data) {
                    mMainMenu.setEnabled(true);
                    mMainCamera.setEnabled(true);
                } else {
                    mMainMenu.setEnabled(false);
                    mMainCamera.setEnabled(false);
                }
                break;
            // Grid switches; the single-cell case passes true, which keeps PTZ off after the
            // switch.
            case 57454:
                switchToOneGrids(true);
                break;
            case 57388:
                switchToNineGrids();
                break;
            case 57387:
                KLog.i(true, "VIEW_MENUVIEW_FOURSCREEN");
                switchToFourGrids();
                break;

            case 57389:
                switchToSixTeenGrids();
                break;
            case 57390:
                boolean isdeleteChecked = (boolean) viewMessage.data;
                KLog.i(true, KLog.wrapKeyValue("isdeleteChecked", isdeleteChecked));
                // Checked: stop and clear every channel and go to page 1 with the neutral stream
                // label. Unchecked: reload the list saved under the event-list keys and rebuild.
                if (isdeleteChecked) {
                    deleteBackground();
                    hideLaggyHint();
                    mPageview.restoreCurrentPage(0);
                    tv_pager_current.setText("1/");
                    initMaliuValue(4);
                } else {
                    recoverChannelsFromXml(false);
                    initMain();
                }
                break;

            // true unchecks the delete toggles and false checks them, with the menu checkbox
            // following.
            case 41010:
                boolean showEnnable = (boolean) viewMessage.data;
                KLog.i(true, KLog.wrapKeyValue("showEnnable", showEnnable));
                if (mViewGroup != null) {
                    if (showEnnable) {
                        cbDelete.setChecked(false);
                        CheckBoxChangeUtil.setCheckBoxs(viewGroup, false, R.id.cb_delete);
                    } else {
                        cbDelete.setChecked(true);
                        CheckBoxChangeUtil.setCheckBoxs(viewGroup, true, R.id.cb_delete);
                    }
                }
                break;
            // Rebuilds from page 1 with the current channel list.
            case 57405:
                KLog.i(true);
                mPageview.restoreCurrentPage(0);
                tv_pager_current.setText("1/");
                initMain();
                break;
            case 57392:
                ImageButton button = null;
                if (alm_collect != null) {
                    button = alm_collect;
                }
                Object tag = null;
                if (button != null) {
                    tag = button.getTag();
                }
                // The favorite tag decides: "favored" opens the delete confirmation; no tag or any
                // other tag opens the add dialog.
                if (tag != null) {
                    String string = (String) tag;
                    if ("favored".equalsIgnoreCase(string)) {
                        deleteFavor();
                    } else {
                        clickFavorite();
                    }
                } else {
                    clickFavorite();
                }
                break;
            // The payload is the brightness value passed to LightnessControl.
            case 57385:
                int i = (int) viewMessage.data;
                KLog.i(true, KLog.wrapKeyValue("i", i));
                LightnessControl.setLightness(getActivity(), i);
                break;
            // Stream choice cases: this one asks for stream 1, the next two for 2 and 3. With no
            // window the label falls back to 4; a window without a stream shows 4 but still
            // receives the request.
            case 57383:
                KLog.i(true, "VIEW_UPDATE_MALIU_MAIN");
                stopStreamChangedRecord();
                // 主码流
                PlayView mPlayView1 = getFocusView();
                if (mPlayView1 == null || mPlayView1.isDelete()) {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                    initMaliuValue(4);
                } else {
                    ChannelInfoBean mChannelInfoBean1 = mPlayView1.getmChannelInfoBean();
                    if (mChannelInfoBean1 != null && mChannelInfoBean1.getRealPlayUlStreamHandle() == -1) {
                        initMaliuValue(4);
                    }
                    String deviceId = mPlayView1.getmChannelInfoBean().getDeviceId();
                    // 通过deviceId找到deviceInfo
                    DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceId);
                    // A device whose IP equals HttpUrl.DEMO_ID gets stream 2 instead, and the
                    // break leaves the switch.
                    if (deviceInfoBean != null && deviceInfoBean.getsDevIP().equalsIgnoreCase(HttpUrl.DEMO_ID)) {
                    initMaliuValue(2);
                        setRealPlayStream(mPlayView1, 2);
                        KLog.i(true, KLog.wrapKeyValue("deviceInfoBean", deviceInfoBean));
                        break;
                    }
                setRealPlayStream(mPlayView1, 1);
                }
                break;
            case 57382:
                KLog.i(true, "VIEW_UPDATE_MALIU_AUX");
                stopStreamChangedRecord();
                // 流畅码流
                PlayView mPlayView2 = getFocusView();
                if (mPlayView2 == null || mPlayView2.isDelete()) {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                    initMaliuValue(4);
                } else {
                    ChannelInfoBean mChannelInfoBean2 = mPlayView2.getmChannelInfoBean();
                    if (mChannelInfoBean2 != null && mChannelInfoBean2.getRealPlayUlStreamHandle() == -1) {
                        initMaliuValue(4);
                    }
                setRealPlayStream(mPlayView2, 2);
                }
                break;
            case 57381:
                KLog.i(true, "VIEW_UPDATE_MALIU_THIRD");
                stopStreamChangedRecord();
                // 自适应码流
                PlayView mPlayView3 = getFocusView();
                if (mPlayView3 == null || mPlayView3.isDelete()) {
                    initMaliuValue(4);
                } else {

                    ChannelInfoBean mChannelInfoBean3 = mPlayView3.getmChannelInfoBean();
                    if (mChannelInfoBean3 != null && mChannelInfoBean3.getRealPlayUlStreamHandle() == -1) {
                        initMaliuValue(4);
                    }
                setRealPlayStream(mPlayView3, 3);

                }

                break;
            // Custom stream: a progress dialog shows, a new query starts only if none is running,
            // and a helper thread polls isCompleteQuery every 200 ms before posting
            // onCompleteQuery.
            case 57384:
                // 自定义码流
                PlayView mPlayView0 = getFocusView();
                if (mPlayView0 == null || mPlayView0.isDelete()) {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                    stream_custom.setChecked(false);
                } else {
                    DialogUtil.showProgressDialog(getActivity(), null, getString(R.string.dialog_message_please_waiting));
                    if (isCompleteQuery) {
                        getStreamCapAndInfo();
                    }
                    // 等待查询完成后再回调
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            while (!isCompleteQuery) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            onCompleteQuery();
                        }
                    }).start();
                }
                break;

            case 57420:
                // 云台启动以后页面不能够滑动
                boolean isChecked = (boolean) viewMessage.data;
                // Scrolling is enabled only for a true payload while PTZ mode is off; a false
                // payload or PTZ mode disables it.
                if (isChecked && !isYunTaiShow) {
                    mPageview.enableScroll();
                }else {
                    mPageview.disableScroll();
                }
                break;
            case 57393:
                isChecked = (boolean) viewMessage.data;
                // Direction mode: both direction checkboxes follow the payload. Checked turns
                // focus mode off in the PlayView and shows the zoom buttons; unchecked hides them.
                PlayView focusViewyu = getFocusView();
                if (isChecked) {
                    yuntaiLandDirection.setChecked(isChecked);
                    cbDirection.setChecked(isChecked);
                    focusViewyu.setSetFocusMode(false);
                    showCloudControlButton(focusViewyu);
                    // 隐藏上下左右
                    showOrHideDirectionsView(focusViewyu, false);
                } else {
                    yuntaiLandDirection.setChecked(isChecked);
                    cbDirection.setChecked(isChecked);
                    hideCloudControlButton(focusViewyu);
                    // 显示上下左右
                    showOrHideDirectionsView(focusViewyu, true);
                }
                break;
            case 57395:
                boolean checked = (boolean) viewMessage.data;
                // Focus mode mirrors the direction case with the other two checkboxes and
                // setSetFocusMode(true).
                PlayView focusView2 = getFocusView();
                if (checked) {
                    yuntaiLandFocus.setChecked(checked);
                    cbFocus.setChecked(checked);
                    focusView2.setSetFocusMode(true);
                    showCloudControlButton(focusView2);
                    // 隐藏上下左右
                    showOrHideDirectionsView(focusView2, false);
                } else {
                    yuntaiLandFocus.setChecked(checked);
                    cbFocus.setChecked(checked);
                    hideCloudControlButton(focusView2);
                    // 显示上下左右
                    showOrHideDirectionsView(focusView2, true);
                }
                break;
            case 57396:
                // Preset: all four PTZ checkboxes are cleared, the zoom buttons and the direction
                // pad hide and the number dialog opens; its buttons bring the pad back.
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(yuntaiLandDirection, false);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(yuntaiLandFocus, false);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(cbDirection, false);
                CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(cbFocus, false);
                PlayView mPlayView = getFocusView();
                if (mPTZView.getVisibility() == View.VISIBLE) {
                    mPTZView.setVisibility(View.GONE);
                }
                showOrHideDirectionsView(mPlayView, false);
                setNumberDialog();
                break;
            case 57399:
                KLog.i(true);
                String chlid = (String) viewMessage.data;
                // The payload is a cell tag such as "root3"; see clickAddOneLiveBtn.
                clickAddOneLiveBtn(chlid);
                break;
            case 57427:
                // Clears the favorite in the UI, on every channel and in the shared name.
                setFavoredBtn(false);
                setChannelInfoBeanfavorStatus(false);
                RealPlayChannel.realPlayFavorName = null;
                break;

            case 57477:
                // Re-runs init as a full rebuild.
                init();
                break;

            // 暂停所有在播视频
            case 57483:
                // Time-limit pause and resume act on all windows under lock; see allPlayPause and
                // allPlayRecover.
                allPlayPause();
                break;

            // 恢复所有在播视频
            case 57484:
                allPlayRecover();
                break;

            case 57485:
                DialogUtil.showTimeLimitDialog(getContext());
                break;
            case 57488:
                noOtherPlayingStopTime();
                break;

            case 57490:
                resumeCDNDemo();
                break;

            case 57443:
                // Stops every stream and saves the list, as in onPause.
                pausePlayViews(-1);
                break;
            case 57407:
                // Double tap toggles the single-cell view only outside PTZ mode.
                if (!isYunTaiShow) {
                    onDoubleTap();
                }
                break;
            case 57444:
                if (viewMessage.data != null && mAdapter != null) {
                    final int ulSessionNo = (int) viewMessage.data;
                    PlayerWrapper mPlayerWrapper = new PlayerWrapper();
                    // The session number is mapped to a stream handle; for -1 nothing happens. The
                    // restart runs on a new thread and does nothing when no window holds that
                    // handle.
                    final int handler = mPlayerWrapper.GetHandleWithSession(ulSessionNo);
                    if (handler != -1) {
                        final PlayView playView = mAdapter.getPlayViewByRealPlayUlStreamHandle(handler);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (playView != null && playView.getmChannelInfoBean() != null) {
                                    playView.stopOldAndStartNewStream(playView.getmChannelInfoBean());
                                }
                            }
                        }).start();
                    }
                }
                break;
            case 57445:
                if (viewMessage.data != null) {
                    String message = (String) viewMessage.data;
                    if (message != null && !message.isEmpty()) {
                        // 消息格式为 "a;b"
                        String[] split = message.split(";");
                        // Payload "a;b": both parts must parse as integers; the first is matched
                        // against stream handles in onRTMPAlarm and the second is the error type.
                        if (split.length > 1) {
                            onRTMPAlarm(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                        }
                    }
                }
                break;
            case 57418:
                KLog.i(true, "VIEW_POST_EVENT_MALIU_CHANGE_AUTO");
                stopStreamChangedRecord();

                PlayView mPlayViewFocus = getFocusViewByStream();
                if (viewMessage.data != null && mPlayViewFocus != null) {
                    ChannelInfoBean cibTemp = (ChannelInfoBean) viewMessage.data;
                    ChannelInfoBean cibFocus = mPlayViewFocus.getmChannelInfoBean();
                    if (cibFocus != null) {
                        String nameTemp = cibTemp.getVideoChlDetailInfoBean().getSzChlName();
                        String nameFocus = cibFocus.getVideoChlDetailInfoBean().getSzChlName();
                        // Applies only when the reported channel is the focus channel: same device
                        // id ignoring case and same channel name. The label shows the reported
                        // stream, or 4 when its handle is -1.
                        if (cibFocus.getDeviceId() != null && cibTemp.getDeviceId().equalsIgnoreCase(cibFocus.getDeviceId()) && nameTemp.equals(nameFocus)) {
                            if (cibFocus.getDeviceId().equalsIgnoreCase(HttpUrl.DEMO_ID)) {
                                disableDemoClear();
                            }
                            int stream = cibTemp.getRealPlayUlStreamHandle() != -1 ? cibTemp.getRealPlayStream() : 4;
                            initMaliuValue(stream);
                        }
                    }
                }
                break;

            case 57429: {

                KLog.e(true, "LAGGY_TAG VIEW_WINDOW_FOCUS_CHANGE");

                PlayContainView playContainView = (PlayContainView) viewMessage.data;

                // Focus moved to a live window: stream label and tools follow it. Focus moved to
                // an empty or deleted cell: tools clear and the neutral label shows.
                if (playContainView != null && playContainView.getPlayView() != null && !playContainView.getPlayView().isDelete()) {
                    setMaliu();
                    setPlayViewFocus(mFocusIndex);
                } else {
                    // 切换到播放区域以外的地方
                    setToolByChannel(null);
                    KLog.d(true, "LAGGY_TAG focus change to empty view");
                    initMaliuValue(4);
                }
            }
            break;
            case 57430:
                KLog.d(true, "LAGGY_TAG delete");
                initMaliuValue(4);
                break;
            case 57434:
                setPlayViewFocus(mFocusIndex);
                if (viewMessage.data != null) {
                    PlayContainView playContainViewTarget = (PlayContainView) viewMessage.data;
                    // Long press: the pager starts dragging that cell, and in landscape the bars
                    // hide unless the cell is empty.
                    mPageview.onLongClick(playContainViewTarget);
                    // 当前选中的窗口已删除时, 不需要显示删除按钮
                    PlayView playView = playContainViewTarget.getPlayView();
                    if (playView != null) {
                        if (!playView.isDelete()) {
                            showLandDeleteview();
                        }
                    }
                }
                break;
            case 57422:
                // Network loss marks windows as disconnected only while a countdown runs.
                if (TimeLimitTimer.countTime != 0 || TimeLimitDialog.countTime != 0) {
                    showLadingWhenNoNetWork();
                }
                break;
            case 57462:
                // Only in isFullScreen mode, where onConfigurationChanged skips; the size is taken
                // from SlidingMenu2.
                if (isFullScreen) {
                    KLog.i(true, "VIEW_CONFIG_CHANGE_LIVE");
                    mScreenWidth = SlidingMenu2.mScreenWidth;
                    mScreenHeight = SlidingMenu2.mScreenHeight;
                    onScreenChanged();
                }
                break;
            case 57461:
                KLog.i(true, "VIEW_SPACE_CHANGE_LIVE");
                mScreenWidth = SlidingMenu2.mScreenWidth;
                mScreenHeight = SlidingMenu2.mScreenHeight;
                // Resizes pager and cells for a new available size. Landscape: the pager fills the
                // height and a cell is width x rate by height x rate, e.g. 2340 x 1080 at 4 cells
                // gives 1170 x 540. Portrait: pager height is width x zoom and cell height is cell
                // width x zoom. Then surfaces pause, resize and resume, and popups close.
                int VIEW_WIDTH = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
                ViewGroup.LayoutParams lp1 = mPageview.getLayoutParams();
                lp1.width = mScreenWidth;
                int mHeight=0;
                int mWith=0;
                if (mScreenWidth > mScreenHeight) {
                    lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mHeight = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);
                        mWith = VIEW_WIDTH;
                        setBottomBarWidth(true);
                } else {
                    lp1.height = (int) (mScreenWidth * getZoomRate());
                    mWith = VIEW_WIDTH;
                        mHeight = (int) (mWith * getZoomRate());
                    setNumMargin();
                    setBottomBarWidth(false);
                }
                mPageview.setLayoutParams(lp1);
                    mAdapter.setmWith(mWith);
                    mAdapter.setmHeight(mHeight);
                    changeViews(mWith, mHeight);
                replayViews();
                if (realplaySliceScreenDialog != null && realplaySliceScreenDialog.isShowing()) {
                    realplaySliceScreenDialog.dismiss();
                }
                    if (realplayMaliuDialog != null && realplayMaliuDialog.isShowing()) {
                        realplayMaliuDialog.dismiss();
                    }
                    post(new ViewMessage(40991, null));
                break;
            case 57460:
                FileManagementActFrag.initVideo();
                // The first video entry's thumbnail shows in the tip for the orientation, with the
                // same 2 s display and 1 s fade as the snapshot tip; the list must hold at least
                // one entry.
                final String url = FileManagementActFrag.mVideoBeans.get(0).getThumbPath();
                if (mScreenWidth > mScreenHeight) {
                    // 横屏下, 录像成功后显示缩略图
                    mRelativeLayoutLand.setVisibility(View.VISIBLE);
                    land_video.setVisibility(View.VISIBLE);
                    land_tip_string.setText(R.string.recording_saved_successfully);
                    PicassoUtil.getInstance().showImageAuto(land_thumb, url);
                    _Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHideAnimation(mRelativeLayoutLand, 1000);
                        }
                    }, 2000);
                } else {
                    // 竖屏下, 录像成功后显示缩略图
                    mRelativeLayoutPort.setVisibility(View.VISIBLE);
                    port_tip_string.setText(R.string.recording_saved_successfully);
                    port_video.setVisibility(View.VISIBLE);
                    PicassoUtil.getInstance().showImageAuto(port_thumb, url);
                    _Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHideAnimation(mRelativeLayoutPort, 1000);
                        }
                    }, 2000);
                }

                break;
            case 57419:
                saveRealWhenAppKilled();
                break;
            case 57439:
                Object data = viewMessage.data;
                if (data instanceof PlayView) {
                    PlayView playView = (PlayView) data;
                    // 当前焦点窗口停止录像
                    if (getFocusView() == playView) {
                        // Recording stops only when the payload window is the focus window, and
                        // then both record icons clear.
                        playView.stopRecordVideo(false,0);
                        live_Record.setSelected(false);
                        al_Record.setSelected(false);
                    }
                }

                break;
            case 57451:
                if (viewMessage.data != null) {
                    ChannelInfoBean channelInfoBean = (ChannelInfoBean) viewMessage.data;
                    setToolByChannel(channelInfoBean);
                } else {
                    setToolByChannel(null);
                }
                break;

            case 57446:
                // A tap on a landscape window toggles the bars, then focus is applied.
                clickLandWindow();
                setPlayViewFocus(mFocusIndex);
                break;

            // 关闭所有的语音对讲
            case 57452:
                // All voice talk closes: icons reset here and the close itself runs in the
                // background.
                imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalk.setTag("voiceTalk_close");
                closeAllVoiceTalkBG();
                break;
            // Drag-to-delete begins: the title bar is replaced by the delete zone and its color;
            // the next case restores the title bar, hiding it again in landscape when the bottom
            // bar is hidden.
            case 57456:
                mMainCamera.setVisibility(View.GONE);
                mMainMenu.setVisibility(View.GONE);
                mMainTitle.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);
                mRelative1.setBackgroundColor(getResources().getColor(R.color.delete_color));
                mRelative1.setAlpha(1);
                break;
            case 57457:
                mMainCamera.setVisibility(View.VISIBLE);
                mMainMenu.setVisibility(View.VISIBLE);
                mMainTitle.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                if (mScreenWidth < mScreenHeight) {
                    mRelative1.setAlpha(1);
                    mRelative1.setBackgroundColor(getResources().getColor(R.color.title_backgroung_color));
                } else {
                    mRelative1.setBackgroundColor(getResources().getColor(R.color.black));
                    mRelative1.setAlpha(0.8f);
                    if (mBottom != null && mBottom.getVisibility() == View.GONE) {
                        mRelative1.setVisibility(View.GONE);
                    }
                }
                break;
            // While the delete zone shows, these two cases swap between its two colors and
            // drawables; when it is hidden they do nothing.
            case 57458:
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    mRelative1.setBackgroundColor(getResources().getColor(R.color.delete_view_red_bg));
                    mRelative1.setAlpha(1);
                    ivDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_camera_2));
                }
                break;
            case 57459:
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    mRelative1.setBackgroundColor(getResources().getColor(R.color.delete_color));
                    mRelative1.setAlpha(1);
                    ivDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_camera_1));
                }
                break;
            default:
                break;
        }
    }

	/**
	 * 恢复所有窗口的播放
	 */
	private void allPlayRecover() {
		// Resumes every non-deleted window with a channel and restores its listen icon; unlike
		// startPlayViews it does not check the countdowns.
		synchronized (lock) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			showLoadingViews(playContainViews);
			for (int i = 0; i < playContainViews.size(); i++) {
				PlayContainView mPlayContainView = playContainViews.get(i);
				PlayView playView = mPlayContainView.getPlayView();
				if (playView != null && !playView.isDelete() && playView.getmChannelInfoBean() != null) {
					playView.onResume();
					playView.onRealPlayResumeView(mPlayContainView._LoaddingView);
					setTimeLimitBottomStatus(playView.getmChannelInfoBean(), false);
				}
			}
		}
	}

	/**
	 * 将所有正在播放的监控点暂停播放
	 */
	private void allPlayPause() {
		// Only windows whose loading view is gone are paused: each gets the pause overlay and its
		// recording and voice talk stop, while stream handles are left as they are here. PTZ mode
		// is left if it was on.
		synchronized (lock) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			if (playContainViews.size() > 0) {
				for (int i = 0; i < playContainViews.size(); i++) {
					PlayContainView mPlayContainView = playContainViews.get(i);
					PlayView playView = mPlayContainView.getPlayView();
					if (playView != null && !playView.isDelete()) {
						if (playView.getmChannelInfoBean() != null
								&& playView.getmPlayContainView()._LoaddingView.getVisibility() == View.GONE) {
							ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
							mPlayContainView.showPauseView();
							setTimeLimitBottomStatus(channelInfoBean, true);
							if (_YunTaiCheckBox.isChecked()) {
								_YunTaiCheckBox.setChecked(false);
								clickCloudControl();
							}
						}
					}
				}
			}
		}
	}

	private void setTimeLimitBottomStatus(ChannelInfoBean channelInfoBean, boolean isPause) {
		// Pausing stops all recordings and this channel's voice talk and shows the listen icon
		// closed if the channel was listening; resuming shows it open again but restarts neither
		// recording nor talk.
		if (isPause) {
			stopALLRecord(false);
			closeVoiceTalk(channelInfoBean);
			if (channelInfoBean.isSpeaking) {
				img_PlayAudio.setTag("speaking_close");
				img_PlayAudio.setBackgroundResource(R.drawable.volume_close_selector);
				img_PlayAudio.setEnabled(true);
			}
		} else {
			if (channelInfoBean.isSpeaking) {
				img_PlayAudio.setBackgroundResource(R.drawable.volume_selector);
				img_PlayAudio.setEnabled(true);
				img_PlayAudio.setTag("speaking_close_open_focus");
			}
		}
	}

	/**
	 * 当列表中没有正在播放的通道时发送通知
	 */
	@Background
	void noOtherPlayingStopTime() {
		// Posts the stop-time event when no window is playing (non-deleted with its loading view
		// hidden) or the play list is empty. With no windows at all nothing is posted.
		synchronized (lock) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			int channelSize = RealPlayChannel.getInstance().getmListChannelInfoBean().size();
			if (playContainViews.size() > 0) {
				if (channelSize > 0) {
					int noPlayCount = 0;
					for (int i = 0; i < playContainViews.size(); i++) {
						PlayContainView mPlayContainView = playContainViews.get(i);
						PlayView playView = mPlayContainView.getPlayView();
						// Returns at the first playing window; the event is posted only after
						// every window was counted as not playing.
						if (playView != null && !playView.isDelete()
								&& playView.getmPlayContainView()._LoaddingView.getVisibility() == View.GONE) {
							return;
						} else {
							noPlayCount++;
							if (noPlayCount == playContainViews.size()) {
								EventBusUtil.getInstance().post(new ViewMessage(57487, null));
							}
						}
					}
				} else {
					EventBusUtil.getInstance().post(new ViewMessage(57487, null));
				}
			}
		}
	}

	@Background
	protected void setRealPlayStream(PlayView playView, int streamType) {
		// The loading view replaces the picture only when the requested stream differs from the
		// current one; the request is sent either way.
		if (streamType != playView.getmChannelInfoBean().getRealPlayStream()) {
			PlayContainView mPlayContainView = playView.getmPlayContainView();
			if (mPlayContainView != null) {
				mPlayContainView.showLoadingView(true);
				mPlayContainView.setPlayViewVisibility(View.GONE);
			}
		}
		playView.setRealPlayStream(streamType);
	}

	/**
	 * True unless the focus cell holds a non-deleted PlayView.
	 */
	private boolean isFocusOnEmptyWindow() {
		boolean isFocusOnEmptyWindow = true;

		PlayView playView = getFocusView();
		if (playView != null) {
			PlayContainView mPlayContainView = playView.getmPlayContainView();
			if (mPlayContainView != null && mPlayContainView.getPlayView() != null
					&& !mPlayContainView.getPlayView().isDelete()) {
				isFocusOnEmptyWindow = false;
			}
		}
		return isFocusOnEmptyWindow;

	}

	/**
	 * 横屏时根据底部工具栏是否显示调整提示框位置
	 */
	private void layoutHintWhileLand() {
		// Portrait is left alone; initPort places the hint there.
		if (mScreenHeight < mScreenWidth) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLaggyHintRl.getLayoutParams();
			if (mBottom.getVisibility() == View.VISIBLE) {
				// In addRule, 0 removes the rule. The hint sits
				// above the bar while the bottom toolbar is visible, and at the bottom otherwise.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ABOVE, R.id.LinearLayout1);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ABOVE, 0);
			}
			videoLaggyHintRl.setLayoutParams(params);

		}
	}

	/**
	 * 流畅度缓冲提示
	 */
	private void hideLaggyHint() {
		videoLaggyHintRl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the lag hint and, if still visible 5 s later, hides it through hideMaliuStuckTip,
	 * which also starts the three-minute quiet period and resets the scores.
	 */
	private void showLaggyHint() {
		KLog.i(true);
		videoLaggyHintRl.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (videoLaggyHintRl.getVisibility() == View.VISIBLE) {
					hideMaliuStuckTip();
				}
			}

		}, 5000);
	}

	/**
	 * 删除后台播放的所有播放索引
	 */
	void deleteBackground() {
		// Clears the whole live screen under lock: recording, audio and favorite are stopped or
		// cleared, each channel loses its handle and gets its device's default stream, voice talk
		// stops, streams stop in the background, the list is saved under the event-list keys and
		// cleared, and the UI is rebuilt.
		synchronized (lock) {
			KLog.i(true);
			stopALLRecord(false);
			stopALLAudio();
			setFavoredBtn(false);
			setChannelInfoBeanfavorStatus(false);
			RealPlayChannel.realPlayFavorName = null;
			if (mAdapter != null) {
				mAdapter.closeAllSpeaking();// 关闭所有语音广播
			}
			List<ChannelInfoBean> listChannelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
			if (listChannelInfoBean != null && listChannelInfoBean.size() > 0) {
				int realPlayUlStreamHandle = -1;
				List<HashMap<Integer, Integer>> realPlayUlStreamHandles = new ArrayList<HashMap<Integer, Integer>>();
				for (int i = 0; i < listChannelInfoBean.size(); i++) {
					ChannelInfoBean getmChannelInfoBean = listChannelInfoBean.get(i);
					realPlayUlStreamHandle = getmChannelInfoBean.getRealPlayUlStreamHandle();
					if (realPlayUlStreamHandle != -1) {
						MemoryManager.getInstance().reduceMemory(getmChannelInfoBean);//降低内存占用
					}

					// Same SDK type rule as pausePlayViews with 0 as the default; every channel is
					// added, whatever its handle.
					int sdkType = 0;
					if (getmChannelInfoBean.getByDVRType() == 2) {
						sdkType = 2;
					} else {
						DeviceInfoBean deviceInfoBean = getmChannelInfoBean.getDeviceInfoBean();
						if (SDKUtil.isCDNDemoSupport() && getmChannelInfoBean.isDemoDevice()) {
							sdkType = 1;
						} else if (deviceInfoBean != null) {
							sdkType = deviceInfoBean.getMediaProtocol();
						}
					}
					HashMap<Integer, Integer> channelInfoMap = new HashMap<Integer, Integer>();
					channelInfoMap.put(sdkType, getmChannelInfoBean.getRealPlayUlStreamHandle());
					realPlayUlStreamHandles.add(channelInfoMap);
					getmChannelInfoBean.realPlayUlStreamHandle = -1;
					DeviceInfoBean deviceInfoBean = getmChannelInfoBean.getDeviceInfoBean();
					if (deviceInfoBean != null) {
						getmChannelInfoBean.setRealPlayStream(deviceInfoBean.getRealPlayStream());
					}
					if (getmChannelInfoBean.isVoiceTalking) {
						PCMUtil.getInstance().stopInputVoice();
						getmChannelInfoBean.isVoiceTalking = false;
					}
				}
				stopPlayViewsEx(realPlayUlStreamHandles);
				EventBusUtil.getInstance().post(new ViewMessage(57487, null));
			}
			// Saved before the list is cleared, so unchecking the delete toggle can restore these
			// channels from the event-list keys.
			saveRealChannelsToXml(false);
			RealPlayChannel.getInstance().clearTempChannelList();
			setToolByChannel(null);
			// refresh is posted to the main thread and rebuilds through initMain; the focus fields
			// are reset right after this call.
			refresh();
			mFocusIndex = 0;
			mFocusIdInGrid = 0;
		}
	}

	/**
	 * APP被系统杀掉而非删除的进行保存
	 */
	@Background
	void saveRealWhenAppKilled() {
		synchronized (lock) {
			saveRealChannelsToXml(true);
		}
	}

	/**
	 * 更新界面
	 */
	@UiThread
	void refresh() {
		initMain();
		DialogUtil.dismissProgressDialog();
	}

	/***************************************** START 九宫格通道列表显示区域 **************************************/
	/**
	 * 增加设备， 进入添加监控点列表
	 * 
	 * @param viewTag
	 */
	private void clickAddOneLiveBtn(String viewTag) {
		KLog.i(true, KLog.wrapKeyValue("viewTag", viewTag));
		stopALLRecord(false);//开启新通道 停止其他通道录像
		// The tag must be "root" followed by a cell number, e.g. "root5" gives 5; anything else
		// makes parseInt throw NumberFormatException.
		int gridIndex = Integer.parseInt(viewTag.replace("root", ""));
		Intent intent = new Intent();
		intent.putExtra("gridIndex", gridIndex);
		intent.putExtra("isInLive", true);
		intent.putExtra("fromWhichActivity", "PLAYLIVE");
		// Recording stops first, then the single-channel list opens for that cell.
		openAct(intent, CameraLiveOneListAct.class, true);
		post(new ViewMessage(40991, null));
	}

	/**
	 * 删除收藏消息提示dialog
	 */
	private void deleteFavor() {
		// Button 1 clears the favorite flags, the tips and the shared name; the database row and
		// the favorite list entry are deleted only when mSaveResult is above 0. The name is read
		// before it is cleared.
		DialogUtil.showAskDialog(mActivity, R.string.favorites_delete, R.string.confirm_delete, R.string.sure,
				R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {

					@Override
					public void onClickDialogBtn(int btnId) {
						switch (btnId) {
							case 1:// 确定

								setFavoredBtn(false);
								setChannelInfoBeanfavorStatus(false);
								setChannelInfoBeanPlayingTips(null, null, false);
								String favoriteName = RealPlayChannel.realPlayFavorName;
								String uid = LocalDataModel.getInstance().getUserId();
								RealPlayChannel.realPlayFavorName = null;

								if (mSaveResult > 0) {
									long deleteFavorites = LocalDataModel.getInstance(getActivity()).deleteFavorites(mSaveResult);
									FavoriteListManager.getInstance().deleteSingleFavorite(uid, favoriteName);
									KLog.i(true, KLog.wrapKeyValue("deleteFavorites", deleteFavorites));
								}

								break;
							default:
								break;
						}
					}
				}, true);

	}

	/**
	 * Rebuilds the play list from preferences. true reads the app-killed keys, including focus and
	 * favorite; false reads the event-list keys and puts focus on cell 0. A JSON error is caught
	 * and printed, and since the list is cleared only after parsing, a bad save leaves it
	 * untouched.
	 */
	private void recoverChannelsFromXml(boolean bIsAppResume) {
		synchronized (lock) {
			String read = null;
			List<ChannelInfoBean> channelInfoBeans = null;
			boolean isSaveFavor = false;
			String realPlayFavorName = null;
			try {
				if (bIsAppResume) {
					read = SharedXmlUtil.getInstance(getActivity()).read("saveGridsWhenAppKilled", null);
					mGridSize = SharedXmlUtil.getInstance(getActivity()).read("saveGridSizeWhenAppKilled", 2);
					mFocusIdInGrid = SharedXmlUtil.getInstance(getActivity()).read("mFocusIndex", 0);
					isSaveFavor = SharedXmlUtil.getInstance(getActivity()).read("isFavored", false);
					realPlayFavorName = SharedXmlUtil.getInstance(getActivity()).read("realPlayFavorName", null);
					// Focus index is recomputed for the saved grid; e.g. saved id 6 with side 2 (4
					// cells) gives index 2.
					mFocusIndex = mFocusIdInGrid % (mGridSize * mGridSize);
				} else {
					read = SharedXmlUtil.getInstance(getActivity()).read("opeanEventList", null);
					mGridSize = SharedXmlUtil.getInstance(getActivity()).read("gridsize", 2);
					mFocusIndex = 0;
					mFocusIdInGrid = 0;
				}
				KLog.i(true, KLog.wrapKeyValue("read", read));
				if (read != null) {
					Gson gson = new Gson();
					channelInfoBeans = gson.fromJson(read, new TypeToken<List<ChannelInfoBean>>() {
					}.getType());
					RealPlayChannel.getInstance().clearTempChannelList();
					// A list containing a demo channel is also added as a whole and the demo
					// device logged in before the per-channel loop.
					if (ChannelListManager.getInstance().isHasDemoChannel(channelInfoBeans)) {
						KLog.i(true);
						RealPlayChannel.getInstance().addChannelList(channelInfoBeans);
						DeviceListManager.getInstance().loginPlayingDemoDevice();
					}
					RealPlayChannel.realPlayFavorName = realPlayFavorName;
					int size = channelInfoBeans.size();
					// deviceInfoPn is raised to at least the number of restored channels.
					if (UserInfoCollectionPresenter.deviceInfoPn < size) {
						UserInfoCollectionPresenter.deviceInfoPn = size;
					}
					for (int i = 0; i < size; i++) {
						ChannelInfoBean channelInfoBean = channelInfoBeans.get(i);
						// Runtime state is reset: no stream, talk, audio or recording, and the
						// current grid side.
						channelInfoBean.setRealPlayUlStreamHandle(-1);

						channelInfoBean.isVoiceTalking = false;
						channelInfoBean.isSpeaking = false;
						channelInfoBean.isRecoding = false;
						channelInfoBean.setGridsize(mGridSize);
						String deviceId = channelInfoBean.deviceId;
						int channel = channelInfoBean.getChannel();
						KLog.i(true, KLog.wrapKeyValue("deviceId", deviceId));
						KLog.i(true, KLog.wrapKeyValue("channel", channel));
						// The live channel instance from ChannelListManager is preferred and given
						// the saved grid position, favorite flag and tips; the deserialized copy
						// is used only when there is no live one.
						ChannelInfoBean channelInfoByDeviceId = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceId, channel);
						if (channelInfoByDeviceId != null) {
							channelInfoByDeviceId.idInGrid = channelInfoBean.idInGrid;
							channelInfoByDeviceId.setRealPlayUlStreamHandle(-1);
							channelInfoByDeviceId.setFavorate(isSaveFavor);
							channelInfoByDeviceId.setPlayingTips(channelInfoBean.playingTips);
							channelInfoByDeviceId.setGridsize(mGridSize);
							RealPlayChannel.getInstance().addOneChannel(channelInfoByDeviceId);
						} else {
							RealPlayChannel.getInstance().addOneChannel(channelInfoBean);
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes the play list as JSON with the grid side. true writes the app-killed keys (focus id,
	 * favorite flag and name too); false writes the event-list keys. An empty list stores null.
	 * mGridSize is refreshed from the adapter on the way, and any exception is caught and printed.
	 */
	private void saveRealChannelsToXml(boolean bIsAppKilled) {
		try {
			String saveGridsWhenAppKilled = null;
			List<ChannelInfoBean> listChannelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
			boolean isSaveFavor = false;
			if (listChannelInfoBean != null && listChannelInfoBean.size() > 0) {
				Gson gson = new Gson();
				saveGridsWhenAppKilled = gson.toJson(listChannelInfoBean);
			}
			mGridSize = mAdapter.getmScreenMode();
			if (RealPlayChannel.getInstance().getHasFavoredChannel(getActivity()) != -1) {
				isSaveFavor = true;
			}
			if (bIsAppKilled) {
				SharedXmlUtil.getInstance(getActivity()).write("saveGridsWhenAppKilled", saveGridsWhenAppKilled);
				SharedXmlUtil.getInstance(getActivity()).write("saveGridSizeWhenAppKilled", mGridSize);
				SharedXmlUtil.getInstance(getActivity()).write("mFocusIndex", mFocusIdInGrid);
				SharedXmlUtil.getInstance(getActivity()).write("isFavored", isSaveFavor);
				SharedXmlUtil.getInstance(getActivity()).write("realPlayFavorName", RealPlayChannel.realPlayFavorName);
			} else {
				SharedXmlUtil.getInstance(getActivity()).write("opeanEventList", saveGridsWhenAppKilled);
				SharedXmlUtil.getInstance(getActivity()).write("gridsize", mGridSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***************************************** END 九宫格通道列表显示区域 **************************************/

	public void setNumberDialog() {
		// Preset dialog: three 0-9 pickers form one number and the focus window moves to that
		// preset. Example: 1, 2, 8 gives "128" and 128; 0, 0, 7 gives 7; 3, 0, 0 gives 300, which
		// is cut to 255.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.act_numberpickes, null);
		NumberPickerView np1 = (NumberPickerView) view.findViewById(R.id.numberPicker1);
		NumberPickerView np2 = (NumberPickerView) view.findViewById(R.id.numberPicker2);
		NumberPickerView np3 = (NumberPickerView) view.findViewById(R.id.numberPicker3);
		Button btnCancel = (Button) view.findViewById(R.id.tcd_bt_cancel);
		Button btnConfirm = (Button) view.findViewById(R.id.tcd_bt_confirm);
		// 将可能的值显示出来
		String[] value = new String[10];
		value[0] = "0";
		value[1] = "1";
		value[2] = "2";
		value[3] = "3";
		value[4] = "4";
		value[5] = "5";
		value[6] = "6";
		value[7] = "7";
		value[8] = "8";
		value[9] = "9";
		// 设置要显示的值
		np1.setDisplayedValues(value);
		np2.setDisplayedValues(value);
		np3.setDisplayedValues(value);
		//设置要显示的最大值即最后一个值
		np1.setMaxValue(9);
		//设置要显示的最小值即第一个值
		np1.setMinValue(0);
		np2.setMaxValue(9);
		np2.setMinValue(0);
		np3.setMaxValue(9);
		np3.setMinValue(0);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PlayView focusView = getFocusView();
				showOrHideDirectionsView(focusView, true);
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取到设置的值
				int index1 = np1.getValue();
				int index2 = np2.getValue();
				int index3 = np3.getValue();
				// 预置位最大取值为255
				String index = index1 + "" + index2 + "" + index3;
				int dwPresetIndex = Integer.parseInt(index);
				if (dwPresetIndex > 255) {
					dwPresetIndex = 255;
				}
				KLog.i(true, KLog.wrapKeyValue("dwPresetIndex", dwPresetIndex));
				PlayView mPresetView = getFocusView();
				if (mPresetView == null) {
					ToastUtil.longShow(getActivity(), R.string.no_channel);
					dialog.dismiss();
				} else {
					mPresetView.setYuzhiWei(dwPresetIndex);
					dialog.dismiss();
					PlayView focusView = getFocusView();
					showOrHideDirectionsView(focusView, true);
				}
			}
		});
		dialog.show();
		// Touches outside do not close it; only the two buttons do, and both bring the direction
		// pad back (confirm only when a window is focused).
		dialog.setCanceledOnTouchOutside(false);
	}

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    /**
     * Opens the add-favorite dialog. Its callback returns whether the dialog closes: an existing
     * name keeps it open with a toast; an empty play list closes it with a failure toast;
     * otherwise the list is saved with the grid mode and the favorite UI, tips and name are set
     * when the save returns an id above 0.
     */
    private void clickFavorite() {

        final List<ChannelInfoBean> infoBeans = RealPlayChannel
                .getInstance()
                .getmListChannelInfoBean();

        FavoritesPresenter.OnClickAddDialogListener listener = new FavoritesPresenter.OnClickAddDialogListener() {

            @Override
            public boolean onClick(int btnId, String name) {
                boolean isClose = true;
                switch (btnId) {
                    case R.id.modifyDetermine:
                        String userId = LocalDataModel.getInstance(getActivity()).getUserId();
                        List<FavoritesChannelBean> favoritesChannelList = LocalDataModel.getInstance(getActivity()).mFavoritesChannelDao.imQueryList("uid=?", new String[]{userId});
                        boolean isExist = FavoritesPresenter.isFavoriteExist(favoritesChannelList, name);
                        if (isExist) {

                            ToastUtil.longShow(getActivity(), R.string.favorite_exist);
                            return false;

                        }
                        int screenMode = mAdapter.getmScreenMode();
                        int size = infoBeans.size();
                        KLog.i(true, KLog.wrapKeyValue("size", size));

                        if (size == 0) {

                            ToastUtil.shortShow(getActivity(), R.string.no_channel_favorites_save_failed);

                            return true;

                        } else {
                            mSaveResult = FavoritesPresenter.saveFavorites(getActivity(), infoBeans, name, screenMode, true);
                            KLog.i(true, KLog.wrapKeyValue("mSaveResult", mSaveResult));

                            if (mSaveResult > 0) {

                                ToastUtil.shortShow(getActivity(), R.string.favorites_save_success);
                                setFavoredBtn(true);
                                setChannelInfoBeanfavorStatus(true);
                                setChannelInfoBeanPlayingTips(name, userId, true);
                                RealPlayChannel.realPlayFavorName = name;
                                RealPlayChannel.getInstance().setmRealPlayChannelGridSize(screenMode);

                            } else {
                                ToastUtil.shortShow(getActivity(), R.string.favorites_save_failed);
                            }
                        }

                        break;
                    default:
                        break;
                }

                return isClose;
            }

        };

        FavoritesPresenter.showAddDialog(mActivity, listener, false);
    }

    private void setFavoredBtn(boolean isFavored) {
        KLog.d(true);
        if (isFavored) {
            alm_collect.setSelected(true);
            live_collect.setSelected(true);
            // The same "isFavored" key is read by recoverChannelsFromXml and written by
            // saveRealChannelsToXml.
            SharedXmlUtil.getInstance(mActivity).write("isFavored", true);
            alm_collect.setTag("favored");

        } else {
            alm_collect.setSelected(false);
            live_collect.setSelected(false);
            SharedXmlUtil.getInstance(mActivity).write("isFavored", false);
            alm_collect.setTag("");
        }

    }

    /**
     * Requests focus for that cell's PlayView and refreshes the toolbar from its channel.
     */
    private void setPlayViewFocus(int index) {
        KLog.i(true, "Start");
        if (mAdapter != null) {
            PlayContainView pcv = mAdapter.getPlayContainViewByIndex(index);
            if (pcv != null) {
                PlayView playview = pcv.getPlayView();
                if (playview != null) {
                    playview.requestFocus();

                    ChannelInfoBean mChannelInfoBean = playview.getmChannelInfoBean();
                    setToolByChannel(mChannelInfoBean);
                }

                KLog.i(true, "End");

            }
        }
    }

    /**
     * 切换为16分屏
     */
    private void switchToSixTeenGrids() {
        // Posts the switch to 16 cells 300 ms later, replacing a pending one, and returns at once
        // when already at 16. Focus index is recomputed for 16 cells (id 18 gives 2) and all
        // recording stops; the 4- and 9-cell versions leave recording to pausePlayViews.
        KLog.i(true, "Start");
        if (mAdapter.getmScreenMode() == 4) {
            return;
        }
        mFocusIndex = mFocusIdInGrid % 16;
        stopALLRecord(false);
        if (switchToSixTeenGridsRunnable != null) {
            _Handler.removeCallbacks(switchToSixTeenGridsRunnable);
        }
        switchToSixTeenGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture16_nor);
                switchToGridsByMode(4, false);

            }
        };
        _Handler.postDelayed(switchToSixTeenGridsRunnable, 300);

    }

    /**
     * 切换为9分屏
     */
    private void switchToNineGrids() {
        KLog.i(true, "End");
        if (mAdapter.getmScreenMode() == 3) {
            return;
        }
        mFocusIndex = mFocusIdInGrid % 9;
        if (switchToNineGridsRunnable != null) {
            _Handler.removeCallbacks(switchToNineGridsRunnable);
        }
        switchToNineGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture9_nor);
                switchToGridsByMode(3, false);

            }
        };
        _Handler.postDelayed(switchToNineGridsRunnable, 300);

    }

    /**
     * 切换为4分屏
     */
    private void switchToFourGrids() {
        if (mAdapter.getmScreenMode() == 2) {
            return;
        }
        mFocusIndex = mFocusIdInGrid % 4;
        if (switchToFourGridsRunnable != null) {
            _Handler.removeCallbacks(switchToFourGridsRunnable);
        }
        switchToFourGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture4_nor);
                switchToGridsByMode(2, false);

            }
        };
        _Handler.postDelayed(switchToFourGridsRunnable, 300);
    }

    /**
     * 切换为1分屏
     */
    private void switchToOneGrids(final boolean scrollEnable) {
        KLog.i(true, "Start");
        mFocusIndex = 0;
        if (switchToOneGridsRunnable != null) {
            _Handler.removeCallbacks(switchToOneGridsRunnable);
        }
        switchToOneGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture1_nor);
                // The flag is inverted: scrollEnable true from a toolbar means a plain switch,
                // false from clickCloudControl means a PTZ switch.
                switchToGridsByMode(1, !scrollEnable);
            }
        };
        _Handler.postDelayed(switchToOneGridsRunnable, 300);
    }

    /**
     * 按分屏模式更新播放窗口及播放界面
     *
     * @param mode                    分屏模式
     * @param isComFromCloudControl   是否由云台控制切换
     */
    private void switchToGridsByMode(int mode, boolean isComFromCloudControl) {
        // Shared by all grid switches. Returns if the mode is unchanged; otherwise goes to the
        // page that will hold the focus id, clears the favorite, sets each channel's grid size,
        // stops streams off that page and rebuilds.
        KLog.i(true, KLog.wrapKeyValue("isComFromCloudControl", isComFromCloudControl));
        int screenMode = mAdapter.getmScreenMode();
        if (screenMode == mode) {

            KLog.i(true, KLog.wrapKeyValue("screenMode", screenMode));
            return;
        }

        int pageIndex = Page.getCurrentPageById(mFocusIdInGrid, mode * mode);

        if (pageIndex != -1) {
            mPageview.restoreCurrentPage(pageIndex);// 恢复到正确画面分页

        }

        setFavoredBtn(false);
        hideLaggyHint();
        // 清除所有通道的收藏状态并更新分屏模式
        setChannelInfoBeanfavorStatusAndMode(false, mode);
        RealPlayChannel.realPlayFavorName = null;
        pausePlayViews(mode * mode);
        initPageView(mode, mode, isComFromCloudControl);
    }

    /**
     * For each window with a stream handle an automatic snapshot is taken; then each window timer
     * is cancelled and dropped.
     */
    public void cancelTimer() {
        if (mAdapter != null) {
            List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
            for (PlayContainView pcv : playContainViews) {
                PlayView playView = pcv.getPlayView();

                if (playView != null) {
                    if (playView.getmChannelInfoBean() != null
                            && playView.getmChannelInfoBean().getRealPlayUlStreamHandle() != -1) {

                        ScreenshotUtil.SDKShotsAuto(playView);

                    }
                    if (playView.mTimer != null) {
                        playView.mTimer.cancel();
                        playView.mTimer = null;
                    }
                }
            }
        }
    }

    private void setChannelInfoBeanfavorStatus(Boolean favorStatus) {
        List<ChannelInfoBean> infoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        if (infoBeanList != null) {
            for (ChannelInfoBean info : infoBeanList) {
                info.setFavorate(favorStatus);
            }
        }

    }

    private void setChannelInfoBeanfavorStatusAndMode(Boolean favorStatus, int mode) {
        List<ChannelInfoBean> infoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        if (infoBeanList != null) {
            for (ChannelInfoBean info : infoBeanList) {
                info.setFavorate(favorStatus);
                info.setGridsize(mode);
            }
        }

    }

    private void setChannelInfoBeanPlayingTips(String name, String uid, boolean isFavo) {
        List<ChannelInfoBean> infoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        if (infoBeanList != null) {
            for (ChannelInfoBean info : infoBeanList) {

                if (isFavo) {
                    // Tips take the form name_uid, e.g. favorite "Lobby" for user "42" gives
                    // "Lobby_42".
                    info.setPlayingTips(name + "_" + uid);// 显示提示信息
                } else {
                    info.setPlayingTips(null);// 清除提示信息
                }
            }
        }
    }

    @Click(R.id.live_devices)
    void clickDevices() {
        // Recording stops before the channel list opens, as when adding a single channel.
        stopALLRecord(false);
        Intent intent = new Intent();
        intent.putExtra("fromWhichActivity", "PLAYLIVE");
        openAct(intent, CameraLiveListAct.class, true);
        post(new ViewMessage(40991, null));
    }

    @Click(R.id.live_mainmenu)
    void ClickMainMenu() {
        // Opened from an alarm event, the button posts the back event; otherwise it posts the menu
        // event.
        if (isFromEventList) {
            post(new ViewMessage(40969, null));
        } else {
            post(new ViewMessage(40990, null));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        try {
            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
            // Grid side and page index are saved for recreation; any exception is caught and
            // printed.
            mGridSize = mAdapter.getmScreenMode();
            out.putInt(GRIDSIZE, mGridSize);
            if (mPageview != null) {
                out.putInt(CURRENT_PAGE_KEY, mPageview.currentPage());
            }

            super.onSaveInstanceState(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the radio button for the current mode and sets the matching landscape split icon.
     */
    void getmScreenModeAndSetLandMode() {
        if (mAdapter != null) {
            int screenMode = mAdapter.getmScreenMode();
            switch (screenMode) {
                case 1:
                    rbOneScreen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_1_selector));
                    break;

                case 2:
                    rb_four_screen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_4_selector));

                    break;
                case 3:
                    rb_nine_screen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_9_selector));
                    break;
                case 4:
                    rb_sixteen_screen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_16_selector));
                    break;
                default:
                    break;
            }
        }
    }

    @CheckedChange(2131625612)
    void click_Direction(boolean isChecked) {
        // Direction and focus are exclusive: choosing one unchecks the other, stores which label
        // the zoom buttons use and posts the mode event. The auto-hide is pushed 5 s out.
        yuntaiLandFocus.setChecked(false);
        SharedXmlUtil.getInstance(getActivity()).write("zoomIn", true);
        EventBusUtil.getInstance().post(new ViewMessage(57393, isChecked));
        if (showBottomToolRunnable != null) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            mHandler.postDelayed(showBottomToolRunnable, 5 * 1000);
        }
    }

    @CheckedChange(2131625613)
    void click_Focus(boolean isChecked) {

        yuntaiLandDirection.setChecked(false);
        SharedXmlUtil.getInstance(getActivity()).write("zoomIn", false);
        EventBusUtil.getInstance().post(new ViewMessage(57395, isChecked));

        if (showBottomToolRunnable != null) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            mHandler.postDelayed(showBottomToolRunnable, 5 * 1000);
        }
    }

    /**
     * 点击分屏
     */
    @Click(2131625442)
    void clickSplitScreen() {
        if (isFastDoubleClick()) {
            return;
        } else {
            // The split popup opens or closes only while the PTZ direction pad is hidden.
            if (isYunTaiUnShow) {
                if (realplaySliceScreenDialog != null) {
                    if (realplaySliceScreenDialog.isShowing()) {
                        realplaySliceScreenDialog.dismiss();
                    } else {
                        realplaySliceScreenDialog.showPopUpWindow();
                        refreshSliceScreenDialogUI();

                    }
                }
            }
            if (showBottomToolRunnable != null) {
                mHandler.removeCallbacks(showBottomToolRunnable);
                mHandler.postDelayed(showBottomToolRunnable, 5 * 1000);
            }
        }
    }

    /**
     * 对Port模式下分屏选择提示界面与其上各元素进行初始化
     */
    private void initPortSliceScreenDialog() {

        // Anchored to live_split_screen; each of the four buttons switches the grid and closes the
        // popup.
        realplaySliceScreenDialog = new PopUpDialog(
                R.id.rl_act_live,
                R.layout.dialog_slicescreen_dialog,
                live_split_screen,
                1,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getActivity());

        int mTextButtonBarIds[] = new int[]{
                R.id.dsd_iv_onescreen,
                R.id.dsd_iv_fourscreen,
                R.id.dsd_iv_ninescreen,
                R.id.dsd_iv_sixteenscreen};


        dsd_iv_onescreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_onescreen);
        dsd_iv_fourscreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_fourscreen);
        dsd_iv_ninescreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_ninescreen);

        dsd_iv_sixteenscreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_sixteenscreen);


        realplaySliceScreenDialog.setOnClickListener(mTextButtonBarIds, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.dsd_iv_sixteenscreen:

                        switchToSixTeenGrids();

                        break;
                    case R.id.dsd_iv_ninescreen:

                        switchToNineGrids();
                        break;
                    case R.id.dsd_iv_fourscreen:

                        switchToFourGrids();

                        break;

                    case R.id.dsd_iv_onescreen:

                        switchToOneGrids(true);
                        break;

                    default:
                        break;
                }
                realplaySliceScreenDialog.dismiss();

            }

        });
    }

    private void refreshSliceScreenDialogUI() {

        // Marks only the current mode's button as selected.
        switch (mAdapter.getmScreenMode()) {
            case 1:
                dsd_iv_onescreen.setSelected(true);
                dsd_iv_fourscreen.setSelected(false);
                dsd_iv_ninescreen.setSelected(false);
                dsd_iv_sixteenscreen.setSelected(false);
                break;

            case 2:
                dsd_iv_onescreen.setSelected(false);
                dsd_iv_fourscreen.setSelected(true);
                dsd_iv_ninescreen.setSelected(false);
                dsd_iv_sixteenscreen.setSelected(false);
                break;

            case 3:
                dsd_iv_onescreen.setSelected(false);
                dsd_iv_fourscreen.setSelected(false);
                dsd_iv_ninescreen.setSelected(true);
                dsd_iv_sixteenscreen.setSelected(false);
                break;

            case 4:

                dsd_iv_onescreen.setSelected(false);
                dsd_iv_fourscreen.setSelected(false);
                dsd_iv_ninescreen.setSelected(false);
                dsd_iv_sixteenscreen.setSelected(true);
                break;
        }
    }

    /**
     * 点击码流
     */
    @Click(2131625443)
    void clickMaliu() {
        if (isFastDoubleClick()) {
            return;
        } else {
            // Toggles the stream popup and refreshes its selection when opening.
            if (realplayMaliuDialog != null) {
                if (realplayMaliuDialog.isShowing()) {
                    realplayMaliuDialog.dismiss();
                } else {
                    realplayMaliuDialog.showPopUpWindow();
                    refreshMaliuDialogUI();

                }
            }

        }

    }

    /**
     * 更新码流选择界面UI
     */
    private void refreshMaliuDialogUI() {

        PlayView maxPlayView = getFocusView();
        if (maxPlayView != null && !maxPlayView.isDelete()) {
            // Selection follows the window's stream: 1 selects dmp_tv_HD, 2 dmp_tv_SD, 3 and 4
            // dmp_tv_smooth; with no stream nothing is selected. Demo channels cannot pick
            // dmp_tv_HD.
            if (maxPlayView.getmChannelInfoBean().getRealPlayUlStreamHandle() != -1) {

                switch (maxPlayView.getmChannelInfoBean().getRealPlayStream()) {
                    case 1:
                        dmp_tv_HD.setSelected(true);
                        dmp_tv_SD.setSelected(false);
                        dmp_tv_smooth.setSelected(false);
                        break;
                    case 2:
                        dmp_tv_HD.setSelected(false);
                        dmp_tv_SD.setSelected(true);
                        dmp_tv_smooth.setSelected(false);
                        break;
                    case 3:
                        dmp_tv_HD.setSelected(false);
                        dmp_tv_SD.setSelected(false);
                        dmp_tv_smooth.setSelected(true);
                        break;
                    case 4:
                        dmp_tv_HD.setSelected(false);
                        dmp_tv_SD.setSelected(false);
                        dmp_tv_smooth.setSelected(true);
                        break;

                    default:
                        break;
                }

            } else {
                dmp_tv_HD.setSelected(false);
                dmp_tv_SD.setSelected(false);
                dmp_tv_smooth.setSelected(false);
            }
            if (maxPlayView.getmChannelInfoBean() != null && maxPlayView.getmChannelInfoBean().isDemoDevice()) {
                dmp_tv_HD.setEnabled(false);
            } else {
                dmp_tv_HD.setEnabled(true);
            }
        } else {
            dmp_tv_HD.setSelected(false);
            dmp_tv_SD.setSelected(false);
            dmp_tv_smooth.setSelected(false);
        }

    }

    /**************************Action**************************/
    @Click({R.id.check_playback, R.id.act_playback, R.id.live_alarmout, R.id.act_alarmout, R.id.live_yuntai,
            R.id.live_intercom, R.id.act_live_intercom, R.id.live_collect, R.id.alm_collect,
            R.id.live_delete, R.id.act_split_screen, R.id.live_sreccsshots, R.id.act_sreccsshots,
            R.id.live_Record, R.id.al_Record, R.id.act_yuntai, R.id.live_audio, R.id.act_PlayAudio,
            R.id.rbOneScreen,
            R.id.rb_four_screen,
            R.id.rb_nine_screen,
            R.id.rb_sixteen_screen,
            R.id.cb_delete,
            R.id.stream_main,
            R.id.stream_second,
            R.id.stream_third,
            R.id.stream_custom,
            R.id.yuntai_land_presetting})
    void clickLandView(View v) {
        // One handler for the controls of both bars. Paired ids share a branch; stream, grid and
        // delete controls post events handled in onEventMainThread. After any click the landscape
        // auto-hide restarts 5 s out.
        switch (v.getId()) {
            case R.id.act_playback:
            case R.id.check_playback:
                jumpToPlayBack();
                break;
            case R.id.act_alarmout:
            case R.id.live_alarmout:
                clickAlarmOut();
                break;
            case R.id.live_yuntai:
                if (live_yuntai.isChecked()) {
                    _YunTaiCheckBox.setChecked(true);
                } else {
                    _YunTaiCheckBox.setChecked(false);
                }
                clickCloudControl();
                break;
            case R.id.act_live_intercom:
            case R.id.live_intercom:
                clickVideoTalk();
                break;
            case R.id.alm_collect:
            case R.id.live_collect:
                EventBusUtil.getInstance().post(new ViewMessage(57392, null));
                break;
            case R.id.live_delete:
                EventBusUtil.getInstance().post(new ViewMessage(57390, cbDelete.isChecked()));
                break;
            case R.id.act_split_screen:
                if (fr_land_screen_tool.getVisibility() != View.VISIBLE) {
                    fr_land_screen_tool.startAnimation(AnimationUtils
                            .loadAnimation(getActivity(), R.anim.pop_left_in));
                    fr_land_screen_tool.setVisibility(View.VISIBLE);
                } else {
                    fr_land_screen_tool.startAnimation(AnimationUtils
                            .loadAnimation(getActivity(), R.anim.pop_left_out));
                    fr_land_screen_tool.setVisibility(View.GONE);
                }
                break;
            case R.id.act_sreccsshots:// 点击截屏按钮
            case R.id.live_sreccsshots:
                clickCropScreenBtn();
                break;
            case R.id.al_Record:
            case R.id.live_Record:
                clickRecord();
                break;
            case R.id.act_yuntai:
                if (_YunTaiCheckBox.isChecked()) {
                    live_yuntai.setChecked(true);
                } else {
                    live_yuntai.setChecked(false);
                }
                clickCloudControl();
                break;
            case R.id.live_audio:// 监听按钮
            case R.id.act_PlayAudio:
                clickPlayAudioBtn();
                break;
            case R.id.rbOneScreen:
                // The grid radio buttons also check the matching checkbox in the menu and set the
                // split icon before posting the switch event.
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rbOneScreen.isChecked(),
                        R.id.cbOneScreen, R.id.alm_ninescreen,R.id.alm_sixteenscreen, R.id.alm_fourscreen);
                EventBusUtil.getInstance().post(new ViewMessage(57454, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_1_selector));
                break;
            case R.id.rb_four_screen:
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rb_four_screen.isChecked(),
                        R.id.alm_fourscreen, R.id.alm_ninescreen,R.id.alm_sixteenscreen, R.id.cbOneScreen);
                EventBusUtil.getInstance().post(new ViewMessage(57387, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_4_selector));
                break;
            case R.id.rb_nine_screen:
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rb_nine_screen.isChecked(),
                        R.id.alm_ninescreen, R.id.alm_fourscreen,R.id.alm_sixteenscreen, R.id.cbOneScreen);
                EventBusUtil.getInstance().post(new ViewMessage(57388, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_9_selector));
                break;
            case R.id.rb_sixteen_screen:
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rb_sixteen_screen.isChecked(),
                        R.id.alm_sixteenscreen, R.id.alm_fourscreen,R.id.alm_ninescreen, R.id.cbOneScreen);
                EventBusUtil.getInstance().post(new ViewMessage(57389, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_16_selector));
                break;
            case R.id.cb_delete:
                EventBusUtil.getInstance().post(new ViewMessage(57390, cb_delete.isChecked()));
                break;
            case R.id.stream_main:
                EventBusUtil.getInstance().post(new ViewMessage(57383, null));
                break;
            case R.id.stream_second:
                EventBusUtil.getInstance().post(new ViewMessage(57382, null));
                break;
            case R.id.stream_third:
                EventBusUtil.getInstance().post(new ViewMessage(57381, null));
                break;
            case R.id.stream_custom://自定义码流
                EventBusUtil.getInstance().post(new ViewMessage(57384, null));
                break;
            case R.id.yuntai_land_presetting:
                EventBusUtil.getInstance().post(new ViewMessage(57396, null));
                break;
        }


        if (showBottomToolRunnable != null) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            mHandler.postDelayed(showBottomToolRunnable, 5000);
        }
    }

 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // isMoveChangeLive is set on every change; in isFullScreen mode the rest is left to the
        // size-change event.
        CustomApplication.isMoveChangeLive = true;
        if (!isFullScreen ) {
            super.onConfigurationChanged(newConfig);
            KLog.i(true,"onConfigurationChanged");
            // The orientation here comes from AbScreenUtil's size.
            mScreenWidth = AbScreenUtil.getScreenWidth(CustomApplication.getInstance());
            mScreenHeight = AbScreenUtil.getScreenHeight(CustomApplication.getInstance());
            onScreenChanged();
        }
    }

    //在横竖屏切换后用于刷新界面和控制器界面大小
    private void onScreenChanged() {
        // Relayout after an orientation or size change: popups close, the other orientation's tip
        // hides, orientation layout, bar widths, bars, then pager and cells.
        if (realplaySliceScreenDialog != null && realplaySliceScreenDialog.isShowing()) {
            realplaySliceScreenDialog.dismiss();
        }
        if (realplayMaliuDialog != null && realplayMaliuDialog.isShowing()) {
            realplayMaliuDialog.dismiss();
        }

        if (mScreenWidth > mScreenHeight) {//横屏
            if (mRelativeLayoutPort.getVisibility() == View.VISIBLE) {
                mRelativeLayoutPort.setVisibility(View.GONE);
            }
            initLand();
        } else {//竖屏
            if (mRelativeLayoutLand.getVisibility() == View.VISIBLE) {
                mRelativeLayoutLand.setVisibility(View.GONE);
            }
            initPort();
        }
        //设置底部栏控件的边界
        setMarginLeft();

        //判断隐藏还是显示顶部和底部操作框
        showBottomTool();

        //设置分屏布局的大小
        //竖屏画面长和宽
        int mPortVideoWidth = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        ViewGroup.LayoutParams lp = mPageview.getLayoutParams();
        // In landscape the pager fills the container both ways.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Portrait: cell height = cell width x zoom; e.g. 1080 x 1920 with 4 cells gives 540 x 486
        // and a 972-high pager. Landscape: cell height = screen height x rate and the pager fills
        // the height.
        int mPortVideoHeight;
        if (mScreenWidth > mScreenHeight) {//横屏
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPortVideoHeight = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);
        } else {//竖屏
            lp.height = (int) ((float) mScreenWidth * getZoomRate());
            mPortVideoHeight =  (int)((float) mPortVideoWidth * getZoomRate());
        }
        mPageview.setLayoutParams(lp);
        mAdapter.setmWith(mPortVideoWidth);
        mAdapter.setmHeight(mPortVideoHeight);
        //设置子视图在切换横竖屏时的位置和大小
        changeViews(mPortVideoWidth, mPortVideoHeight);
        // Surfaces paused in changeViews resume here on the main thread.
        replayViews();
        post(new ViewMessage(40991, null));
    }

    /**************************横竖屏切换布局**************************/
    void setBottomBarWidth(boolean isLand) {
        LinearLayout.LayoutParams lvrlLayoutParams = (LinearLayout.LayoutParams) fr_sreccsshots.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams1 = (LinearLayout.LayoutParams) fr_Record.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams2 = (LinearLayout.LayoutParams) fr_yuntai.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams3 = (LinearLayout.LayoutParams) fr_collect.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams4 = (LinearLayout.LayoutParams) fr_playback.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams5 = (LinearLayout.LayoutParams) fr_PlayAudio.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams6 = (LinearLayout.LayoutParams) fr_intercom.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams7 = (LinearLayout.LayoutParams) fr_alarmout.getLayoutParams();
        // Each of the eight buttons gets 1/8 of the width in landscape and 1/5 in portrait, e.g.
        // 216 px on a 1080 px screen, so five fit across and the rest scroll.
        if (isLand) {
            right.setVisibility(View.VISIBLE);
            lvrlLayoutParams.width = mScreenWidth / 8;
            lvrlLayoutParams1.width = mScreenWidth / 8;
            lvrlLayoutParams2.width = mScreenWidth / 8;
            lvrlLayoutParams3.width = mScreenWidth / 8;
            lvrlLayoutParams4.width = mScreenWidth / 8;
            lvrlLayoutParams5.width = mScreenWidth / 8;
            lvrlLayoutParams6.width = mScreenWidth / 8;
            lvrlLayoutParams7.width = mScreenWidth / 8;
        } else {
            right.setVisibility(View.VISIBLE);
            lvrlLayoutParams.width = mScreenWidth / 5;
            lvrlLayoutParams1.width = mScreenWidth / 5;
            lvrlLayoutParams2.width = mScreenWidth / 5;
            lvrlLayoutParams3.width = mScreenWidth / 5;
            lvrlLayoutParams4.width = mScreenWidth / 5;
            lvrlLayoutParams5.width = mScreenWidth / 5;
            lvrlLayoutParams6.width = mScreenWidth / 5;
            lvrlLayoutParams7.width = mScreenWidth / 5;
        }
    }

    //全屏时设置底边框
    private void initLand() {
        // Landscape layout: full screen, header and portrait tools hidden, translucent black bars
        // over the video, the pager no longer below the title bar, bar heights from dimens, then
        // the bars shown with their auto-hide.
        AbScreenUtil.setFullScreen(getActivity());
        View headView = getActivity().findViewById(R.id.layout_header);
        if (headView != null)
            headView.setVisibility(View.GONE);
        first_tools.setVisibility(View.GONE);
        second_tools.setVisibility(View.GONE);
        check_playback.setVisibility(View.GONE);
        mBottom.setVisibility(View.VISIBLE);
        rlBottomBar.setVisibility(View.VISIBLE);
        //横排
        fr_split_screen.setVisibility(View.VISIBLE);
        viewGroup.setVisibility(View.GONE);
        getmScreenModeAndSetLandMode();

        rlBottomBar.setAlpha(0.8f);
        rlBottomBar.setBackgroundColor(getResources().getColor(R.color.black));
        mRelative1.setAlpha(0.8f);
        mRelative1.setBackgroundColor(getResources().getColor(R.color.black));
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPageviewContanner.getLayoutParams();
        // Removing BELOW lets the pager start at the top, under the translucent title bar.
        rl.addRule(RelativeLayout.BELOW, 0);
        mPageviewContanner.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) mRelative1.getLayoutParams();
        rl.height = getResources().getDimensionPixelOffset(R.dimen.dp40);
        mRelative1.setLayoutParams(rl);
        LinearLayout.LayoutParams rl1 = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        rl1.height = getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        viewGroup.setLayoutParams(rl1);
        LinearLayout.LayoutParams rl3 = (LinearLayout.LayoutParams) rlBottomBar.getLayoutParams();
        rl3.height = getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        rlBottomBar.setLayoutParams(rl3);
        showBottomTool();
        // The lag hint sits 56 dp above the bottom, e.g.
        // density 3 gives 168 px. While screenDensity is still 0 the margin is 0.
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl4.bottomMargin = (int) ( screenDensity *56);
        videoLaggyHintRl.setLayoutParams(rl4);
    }

    //竖屏时还原底边框
    private void initPort() {
        // Portrait layout: system bars back, header and tools shown, landscape bar hidden,
        // playback strip or PTZ menu according to isYunTaiShow, opaque bars, pager below the title
        // bar, and the page counter and lag hint placed above the tools.
        AbScreenUtil.clearFullScreen(getActivity());
        View headView = getActivity().findViewById(R.id.layout_header);
        if (headView != null)
            headView.setVisibility(View.VISIBLE);
        //全屏操作菜单
        first_tools.setVisibility(View.VISIBLE);
        //全屏操作菜单
        second_tools.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.VISIBLE);
        rlBottomBar.setVisibility(View.GONE);
        //分屏栏
        fr_split_screen.setVisibility(View.GONE);
        fr_land_stream_tool.setVisibility(View.GONE);
        //云台菜单显示情况
        if (isYunTaiShow) {
            check_playback.setVisibility(View.GONE);
            viewGroup.setVisibility(View.VISIBLE);
        } else {
            check_playback.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
        }
        //横屏分屏布局
        fr_land_screen_tool.setVisibility(View.GONE);
        act_split_screen.setChecked(false);
        mRelative1.setVisibility(View.VISIBLE);
        mRelative1.setBackgroundColor(getResources().getColor(R.color.title_backgroung_color));
        mRelative1.setAlpha(1);
        rlBottomBar.setBackgroundColor(getResources().getColor(R.color.bottom_menu_color));
        rlBottomBar.setAlpha(1);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPageviewContanner.getLayoutParams();
        rl.addRule(RelativeLayout.BELOW, R.id.relative1);
        mPageviewContanner.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) mRelative1.getLayoutParams();
        rl.height = getResources().getDimensionPixelOffset(R.dimen.title_bar);
        mRelative1.setLayoutParams(rl);
        LinearLayout.LayoutParams rl1 = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        rl1.height = getResources().getDimensionPixelOffset(R.dimen.live_bottom_main2view);
        viewGroup.setLayoutParams(rl1);
        rl1 = (LinearLayout.LayoutParams) rlBottomBar.getLayoutParams();
        rl1.height = getResources().getDimensionPixelOffset(R.dimen.live_bottom_menu_height);
        rlBottomBar.setLayoutParams(rl1);
        setNumMargin();
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl3.addRule(RelativeLayout.ABOVE, R.id.first_tools);
        videoLaggyHintRl.setLayoutParams(rl3);
    }

    //设置页码框的位置
    private void setNumMargin() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) linPagerCount.getLayoutParams();
        // Top margin = (screen height - pager height - 180 dp - status bar) / 8. Example: 1920 -
        // 972 - 540 (180 dp at density 3) - 72 = 336, giving 42 px. Short screens give a negative
        // margin.
        float tpoMargin = (mScreenHeight - (float) mScreenWidth * getZoomRate() - DensityUtil.dip2px(getActivity(), 180) - statusBarHight) / 8;
        rl.setMargins(0, (int) tpoMargin, 0, 0);
        linPagerCount.setLayoutParams(rl);
        KLog.i(true,"marginTop" + tpoMargin);
    }

    /**************************预览按钮展示框**************************/
    private void initPortMaliuDialog() {
        // The -2 width and height are ViewGroup.LayoutParams.WRAP_CONTENT. The three stream
        // buttons post their event and set the label at once; the custom box only posts its event.
        realplayMaliuDialog = new PopUpDialog(R.id.rl_act_live, R.layout.dialog_maliu_port, this.live_maliu,
                1,
                -2,
                -2, getActivity());
        dmp_tv_HD = (TextView) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_tv_HD);
        dmp_tv_SD = (TextView) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_tv_SD);
        dmp_tv_smooth = (TextView) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_tv_smooth);
        dmp_cb_user = (CheckBox) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_cb_user);
        int btnIds[] = {R.id.dmp_tv_HD, R.id.dmp_tv_SD, R.id.dmp_tv_smooth, R.id.dmp_cb_user};
        realplayMaliuDialog.setOnClickListener(btnIds, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dmp_tv_HD:
                        EventBusUtil.getInstance().post(new ViewMessage(57383, null));
                        live_maliu.setText(R.string.stream_qx_info);
                        break;
                    case R.id.dmp_tv_SD:
                        EventBusUtil.getInstance().post(new ViewMessage(57382, null));
                        live_maliu.setText(R.string.stream_jh_info);
                        break;
                    case R.id.dmp_tv_smooth:
                        EventBusUtil.getInstance().post(new ViewMessage(57381, null));
                        live_maliu.setText(R.string.stream_lc);
                        break;
                    case R.id.dmp_cb_user:
                        EventBusUtil.getInstance().post(new ViewMessage(57384, null));
                        break;
                    default:
                        break;
                }
                realplayMaliuDialog.dismiss();
            }
        });
    }

	/**
	 * Resizes every cell: the container takes width x height and its PlayView 2 px less wide and
	 * 13 dp + 2 px less tall, e.g. 540 x 486 at density 3 gives 538 x 445. Each PlayView is
	 * paused; replayViews resumes it.
	 */
	void changeViews(int width, int height) {
		List<PlayContainView> mListPlayView = mAdapter.getPlayContainViews();
		for (int j = 0; j < mListPlayView.size(); j++) {
			PlayContainView mPlayContainView = mListPlayView.get(j);
			ViewGroup.LayoutParams params_container = mPlayContainView
					.getLayoutParams();
			params_container.width = width;
			params_container.height = height;
			mPlayContainView.setLayoutParams(params_container);
			PlayView playView = mPlayContainView.getPlayView();
			if (playView != null) {
				playView.onPause();
				ViewGroup.LayoutParams params_play = playView.getLayoutParams();
				params_play.width = width - 2;
				params_play.height = height
						- DensityUtil.dip2px(getActivity(), 13.0f) - 2;
				playView.setLayoutParams(params_play);
			}
		}
	}

	@UiThread
	void replayViews() {
		List<PlayContainView> mListPlayView = mAdapter.getPlayContainViews();
		for (int j = 0; j < mListPlayView.size(); j++) {
			PlayContainView mPlayContainView = mListPlayView.get(j);
			PlayView playView = mPlayContainView.getPlayView();
			if (playView != null) {
				playView.onResume();
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null) {
				int currentPageIndex = savedInstanceState
						.getInt(CURRENT_PAGE_KEY);
				// Page 0 is the default and is not restored.
				if (currentPageIndex != 0 && mPageview != null) {
					mPageview.restoreCurrentPage(currentPageIndex);
				}
			}
			super.onViewStateRestored(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void iniTheme() {

	}

	private void onDoubleTap() {
		KLog.i(true, "Start");
		// 双击单画面放大
		if (mAdapter != null && mPageview != null) {
			// Double tap: a zoomed window is reset first. Otherwise a single cell goes back to
			// mPreMode, and a multi-cell grid saves its side and drops to one cell; focus is taken
			// from the tapped window's id and channel position.
			PlayView focusView = getFocusView();
			if (_YunTaiCheckBox.isChecked() || live_yuntai.isChecked()) {
				return;
			}
			KLog.i(true, KLog.wrapKeyValue("focusView", focusView));
			if (focusView != null) {
				if (focusView.getScale() != 1.0f) {
					focusView.resetScale();
				} else {
					mFocusIndex = focusView.getId();
					mFocusIdInGrid = focusView.getmChannelInfoBean().idInGrid;
					KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
					if (mAdapter.getmScreenMode() == 1) {
						if (mPreMode != 1) {
							// selectmode queues the switch and initScreenMode, posted later, calls
							// it again; the second call removes the runnable the first queued if
							// it has not run yet and queues its own.
							selectmode(mPreMode);
							initScreenMode(mPreMode);
						}
					} else {
						mPreMode = mAdapter.getmScreenMode();
						initScreenGridToNone();
						switchToOneGrids(true);
					}
				}
			} else {
				KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
				if (mAdapter.getmScreenMode() == 1) {
					if (mPreMode != 1) {
						// With no focus window, every window stops before switching back.
						stopPlayViews();
						selectmode(mPreMode);
					}
				} else {
					mPreMode = mAdapter.getmScreenMode();
					initScreenGridToNone();
					switchToOneGrids(true);
				}
			}

		}
	}

	/**
	 * True only for landscape orientation.
	 */
	public boolean isConfigChanged() {
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			KLog.i(true, KLog.wrapKeyValue("configuration", configuration));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 1 and unlisted values do nothing.
	 */
	private void selectmode(int mode) {
		switch (mode) {
		case 2:// 4分屏
			switchToFourGrids();
			break;
		case 3:// 9分屏
			switchToNineGrids();
			break;
		case 4:// 16分屏
			switchToSixTeenGrids();
			break;
		}
	}

	@UiThread(delay = 100)
	void setLoadingText(View v, String error) {
		int flag = v.getId();
		KLog.i(true, KLog.wrapKeyValue("playId", flag));
		KLog.i(true, KLog.wrapKeyValue("error", error));
		// The container is found by the tag "root" plus the view's id, so a PlayView's id must
		// match its container's tag. This runs 100 ms after the call on the main thread.
		PlayContainView container = (PlayContainView) v.getRootView()
				.findViewWithTag("root" + flag);
		if (null != container) {
			container.showLoadingText(error);
		}
	}

	private void loginFail(ViewMessage intent) {
		if (intent.data != null) {
			DeviceInfoBean loginFailDeviceInfoBean = (DeviceInfoBean) intent.data;
			KLog.i(true,
					KLog.wrapKeyValue("deviceInfoBean", loginFailDeviceInfoBean));
			int lastError = loginFailDeviceInfoBean.getLastError();
			// A zero error changes nothing; otherwise each window of the failed device (ids
			// compared ignoring case) shows the error text ErrorCodeUtils gives for the device's
			// protocol.
			if (mPageview != null && lastError != 0) {
				int mode = mAdapter.getmScreenMode();
				int sumPageSize = mAdapter.pageCount() * mode * mode;
				KLog.i(true, KLog.wrapKeyValue("sumPageSize", sumPageSize));
				for (int i = 0; i < sumPageSize; i++) {
					PlayView playView = (PlayView) mPageview.findViewById(i);
					if (null != playView) {
						if (playView.getmChannelInfoBean().getDeviceInfoBean() != null) {
							String viewDeviceId = playView
									.getmChannelInfoBean().getDeviceInfoBean()
									.getDeviceId();
							String loginFailDeviceId = loginFailDeviceInfoBean
									.getDeviceId();
							KLog.i(true, KLog.wrapKeyValue("loginFailDeviceId",
									loginFailDeviceId));
							KLog.i(true, KLog.wrapKeyValue("viewDeviceId",
									viewDeviceId));
							if (viewDeviceId.equalsIgnoreCase(loginFailDeviceId)) {
								KLog.i(true);
								setLoadingText(
										playView,
										ErrorCodeUtils
												.getStringByErrorCode(
														loginFailDeviceInfoBean
																.getMediaProtocol(),
														getActivity(),
														lastError, true));
							}
						}
					}
				}
			}
		}
	}

	@UiThread
	void initScreenMode(int mode) {
		// Runs only while attached. Mode 1 only updates the controls; modes 2 to 4 also call the
		// switch, which returns at once when the adapter already has that mode, as during
		// initPageView.
		if (isAdded()) {
			switch (mode) {
			case 1:// 1分屏
				initScreenGridToNone();
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.cbOneScreen);
				rbOneScreen.setChecked(true);
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_1_selector));
				live_split_screen.setImageResource(R.drawable.picture1_nor);
				break;
			case 2:// 4分屏
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.alm_fourscreen);
				rb_four_screen.setChecked(true);
				KLog.i(true, "cloud platform switch four");
				switchToFourGrids();
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_4_selector));
				live_split_screen.setImageResource(R.drawable.picture4_nor);
				break;
			case 3:// 9分屏
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.alm_ninescreen);
				rb_nine_screen.setChecked(true);
				switchToNineGrids();
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_9_selector));
				live_split_screen.setImageResource(R.drawable.picture9_nor);
				break;
			case 4:// 16分屏
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.alm_sixteenscreen);
				rb_sixteen_screen.setChecked(true);
				switchToSixTeenGrids();
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_16_selector));
				live_split_screen.setImageResource(R.drawable.picture16_nor);
				break;
			}
		}
	}

	@UiThread
	void initMaliuValue(int mode) {
		// 1 to 3 show that stream and check its radio button; 4 means no selection: all three
		// radios clear and the label follows the focus window's stream, with the smooth text for
		// none or other values. Any other mode changes nothing before the demo adjustment.
		switch (mode) {
		case 1:
			live_maliu.setText(R.string.stream_qx_info);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					true);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, false);
			break;
		case 2:
			live_maliu.setText(R.string.stream_jh_info);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, true);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, false);
			break;
		case 3:
			live_maliu.setText(R.string.stream_lc);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, true);
			break;
		case 4:
			// 自定义：按焦点窗口实际码流显示
			PlayView playView = getFocusView();
			if (playView != null && !playView.isDelete()
					&& playView.getmChannelInfoBean() != null) {
				int type = playView.getmChannelInfoBean()
						.getRealPlayStream();
				switch (type) {
				case 1:
					live_maliu.setText(R.string.stream_qx_info);

					break;
				case 2:
					live_maliu.setText(R.string.stream_jh_info);
					break;
				case 3:
					live_maliu.setText(R.string.stream_lc);

					break;
				default:
					live_maliu.setText(R.string.stream_lc);

				}
			} else {
				live_maliu.setText(R.string.stream_lc);
			}
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, false);
			break;
		}
		disableDemoClear();
	}

	void initScreenGridToNone() {
		CheckBoxChangeUtil.setCheckBoxs(mViewGroup, false,
				R.id.alm_sixteenscreen);
		CheckBoxChangeUtil.setCheckBoxs(mViewGroup, false, R.id.alm_fourscreen);

		CheckBoxChangeUtil
				.setCheckBoxs(mViewGroup, false, R.id.alm_ninescreen);
		CheckBoxChangeUtil.setCheckBoxs(mViewGroup, true, R.id.cbOneScreen);
	}

	private void setToolByChannel(ChannelInfoBean bean) {
		if (mViewGroup != null) {
			if (bean != null) {
				int idInGrid = bean.getIdInGrid();
				KLog.i(true, KLog.wrapKeyValue("mFocusIdInGrid", mFocusIdInGrid));
				// Focus-dependent controls change only when the channel sits at the focus
				// position; the collect and delete part below runs on every call.
				if (mFocusIdInGrid == idInGrid) {
					// Listen state: this window listening, another window listening, or none; the
					// tag set with each matches what clickPlayAudioBtn expects.
					if (bean.isSpeaking) {
						// 音频播放
						img_PlayAudio
								.setBackgroundResource(R.drawable.volume_selector);
						img_PlayAudio.setEnabled(true);

						live_audio
								.setImageResource(R.drawable.volume_sel);
						live_audio.setEnabled(true);

						img_PlayAudio.setTag("speaking_close_open_focus");
					} else {
						if (mAdapter != null && mAdapter.isGridSpeaking()) {
							// 音频关闭
							img_PlayAudio
									.setBackgroundResource(R.drawable.volume_close_selector);
							img_PlayAudio.setEnabled(true);
							live_audio
									.setImageResource(R.drawable.volume_close_port_selector);
							live_audio.setEnabled(true);
							img_PlayAudio.setTag("speaking_open");
						} else {
							img_PlayAudio
									.setBackgroundResource(R.drawable.volume_close_selector);
							img_PlayAudio.setEnabled(true);
							live_audio
									.setImageResource(R.drawable.volume_close_port_selector);
							live_audio.setEnabled(true);
							img_PlayAudio.setTag("speaking_close");
						}
					}
					// 录像
					live_Record.setSelected(bean.isRecoding);
					al_Record.setSelected(bean.isRecoding);
					// 对讲部分
					if (bean.isVoiceTalking
							&& PCMUtil.mVoiceComHandle != -1) {
						// 已经开启对讲且处于当前播放窗口
						imageViewVideoTalk
								.setBackgroundResource(R.drawable.intercom_selector);
						imageViewVideoTalkPort
								.setBackgroundResource(R.drawable.intercom_selector);
						imageViewVideoTalk.setTag("voiceTalk_close_open_focus");
						getFocusView().getmPlayContainView().setMicroPhone(true);
					} else {
						// 开启对讲了不在当前播放窗口
						if (PCMUtil.mVoiceComHandle != -1
								&& CustomApplication.deviceVoiceTalkOpen) {
							imageViewVideoTalk
									.setBackgroundResource(R.drawable.intercom_device_selector);
							imageViewVideoTalkPort
									.setBackgroundResource(R.drawable.intercom_device_selector);
							imageViewVideoTalk.setTag("voiceTalk_open");
							getFocusView().getmPlayContainView().setMicroPhone(false);
						} else {
							imageViewVideoTalk
									.setBackgroundResource(R.drawable.intercom_close_selector);
							imageViewVideoTalkPort
									.setBackgroundResource(R.drawable.intercom_close_selector);
							imageViewVideoTalk.setTag("voiceTalk_close");
							getFocusView().getmPlayContainView().setMicroPhone(false);
						}
					}
					// PTZ is enabled only for channels that report PTZ support.
					setEnableBottomTool(true);
					_YunTaiCheckBox.setEnabled(bean.getVideoChlDetailInfoBean().bPtzSupported);
					live_yuntai.setEnabled(bean.getVideoChlDetailInfoBean().bPtzSupported);
				}
			} else {
				// No channel: recording icons clear, listen buttons stay enabled only if another
				// window plays audio, the intercom shows device-list talk, the label shows the
				// smooth text, and the focus tools and PTZ are disabled.
				live_Record.setSelected(false);
				al_Record.setSelected(false);
				if (mAdapter != null && mAdapter.isGridSpeaking()) {
					img_PlayAudio.setTag("speaking_open");
					img_PlayAudio
							.setBackgroundResource(R.drawable.volume_close_selector);
					img_PlayAudio.setEnabled(true);
					live_audio
							.setImageResource(R.drawable.volume_close_port_selector);
					live_audio.setEnabled(true);
				} else {
					img_PlayAudio.setTag("speaking_close");
					img_PlayAudio
							.setBackgroundResource(R.drawable.volume_close_selector);
					img_PlayAudio.setEnabled(false);
					live_audio
							.setImageResource(R.drawable.volume_close_port_selector);
					live_audio.setEnabled(false);
				}

				if (PCMUtil.mVoiceComHandle != -1
						&& CustomApplication.deviceVoiceTalkOpen) {
					imageViewVideoTalk.setTag("voiceTalk_open");
					imageViewVideoTalk
							.setBackgroundResource(R.drawable.intercom_device_selector);
					imageViewVideoTalkPort
							.setBackgroundResource(R.drawable.intercom_device_selector);
				} else {
					imageViewVideoTalk.setTag("voiceTalk_close");
					imageViewVideoTalk
							.setBackgroundResource(R.drawable.intercom_close_selector);
					imageViewVideoTalkPort
							.setBackgroundResource(R.drawable.intercom_close_selector);
				}
				live_maliu.setText(R.string.stream_lc);
				setEnableBottomTool(false);
				_YunTaiCheckBox.setEnabled(false);
				live_yuntai.setEnabled(false);
			}
			// 决定喜欢和删除工具的可用状态
			int channelSize = RealPlayChannel.getInstance()
					.getmListChannelInfoBean().size();
			// With an empty play list collect is disabled, and the delete toggles are enabled and
			// checked only when an event-list save exists, so unchecking can restore it.
			if (channelSize == 0) {
				alm_collect.setEnabled(false);
				live_collect.setEnabled(false);
				if (SharedXmlUtil.getInstance(getActivity()).read(
						"opeanEventList", null) == null) {
					cbDelete.setEnabled(false);
					cb_delete.setEnabled(false);
				} else {
					cbDelete.setEnabled(true);
					cb_delete.setEnabled(true);
					cbDelete.setChecked(true);
					cb_delete.setChecked(true);
				}
			} else {
				alm_collect.setEnabled(true);
				live_collect.setEnabled(true);
				cbDelete.setEnabled(true);
				cb_delete.setEnabled(true);
			}
			disableDemoClear();

		}
	}

	/**
	 * Enables or disables snapshot, record, alarm-out and stream controls of both bars together.
	 */
	void setEnableBottomTool(boolean enable) {
		act_sreccsshots.setEnabled(enable);
		live_sreccsshots.setEnabled(enable);
		// 录像
		live_Record.setEnabled(enable);
		al_Record.setEnabled(enable);
		// 告警输出
		act_alarmout.setEnabled(enable);
		live_alarmout.setEnabled(enable);

		stream_main.setEnabled(enable);
		stream_second.setEnabled(enable);
		live_maliu.setEnabled(enable);
		stream_custom.setEnabled(enable);
		stream_third.setEnabled(enable);
	}

	void isLoudSpeak() {
		// Builds a runnable that keeps audio on a wired or A2DP headset and uses the loudspeaker
		// otherwise or when the speakerphone is already on; this method stores it in
		// isLoudSpeakRunnable.
		isLoudSpeakRunnable = new Runnable() {

			@Override
			public void run() {
				if (getActivity() != null) {
					int index = 0;
					AudioManager audio = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
					if (audio.isWiredHeadsetOn() || audio.isBluetoothA2dpOn()) {
						index = 1;
					}
					if (audio.isSpeakerphoneOn()) {
						index = 0;
					}

					switch (index) {
					case 0:
						LoudspeakerUtil.getInstance(getActivity())
								.openSpeaker();
						break;
					case 1:
						LoudspeakerUtil.getInstance(getActivity())
								.closeSpeaker();
						break;

					default:
						LoudspeakerUtil.getInstance(getActivity())
								.closeSpeaker();
						break;
					}
				}

			}
		};
	}

    void showBottomTool() {
        // Landscape only: slides in each hidden bar, the stream tool and, in PTZ mode, the PTZ
        // tool, then schedules the auto-hide 5 s later, replacing any earlier one.
        if (mScreenWidth > mScreenHeight &&isAdded() ) {
            if(mBottom == null || mRelative1 == null) {
                return;
            }

            if (mBottom.getVisibility() != View.VISIBLE) {
                act_split_screen.setChecked(false);
                mBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_tool_in));
                mBottom.setVisibility(View.VISIBLE);
                layoutHintWhileLand();
            }

            if (mRelative1.getVisibility() != View.VISIBLE) {
                mRelative1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_bar_in));
                mRelative1.setAlpha(0.8f);
                mRelative1.setBackgroundColor(getResources().getColor(R.color.black));
                mRelative1.setVisibility(View.VISIBLE);
            }

            if (fr_land_stream_tool.getVisibility() != View.VISIBLE) {
                fr_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_right_in));
                fr_land_stream_tool.setVisibility(View.VISIBLE);
            }

            if (fr_land_yuntai_tool.getVisibility() != View.VISIBLE && _YunTaiCheckBox.isChecked()) {
                fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_in));
                fr_land_yuntai_tool.setVisibility(View.VISIBLE);

            }

            if (showBottomToolRunnable != null)
                mHandler.removeCallbacks(showBottomToolRunnable);

            showBottomToolRunnable = new Runnable() {
                public void run() {
                    // The auto-hide checks again for landscape, an attached fragment and a shown
                    // bar, since it can run after a rotation.
                    if (mScreenWidth > mScreenHeight && isAdded() && mBottom != null && mBottom.isShown()) {
                        mBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_tool_out));
                        mBottom.setVisibility(View.GONE);
                        layoutHintWhileLand();

                        if (fr_land_screen_tool.getVisibility() != View.GONE) {
                            fr_land_screen_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                            fr_land_screen_tool.setVisibility(View.GONE);
                            act_split_screen.setChecked(false);
                        }


                        if (fr_land_stream_tool.getVisibility() != View.GONE) {
                            fr_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_right_out));
                            fr_land_stream_tool.setVisibility(View.GONE);
                        }


                        if (fr_land_yuntai_tool.getVisibility() != View.GONE && _YunTaiCheckBox.isChecked()) {
                            fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                            fr_land_yuntai_tool.setVisibility(View.GONE);

                            // Hiding the PTZ side tool sets isYunTaiUnShow from whether the
                            // direction pad is visible.
                            PlayView fouceView = getFocusView();
                            if (fouceView != null) {
                                ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(getFocusView());
                                View cloudControlChild = cloudControlViewGroup.getChildAt(0);
                                View imgView = cloudControlChild.findViewById(R.id.directions_yuntai_layout);
                                if (imgView != null && imgView.getVisibility() == View.VISIBLE) {
                                    isYunTaiUnShow = false;
                                } else {
                                    isYunTaiUnShow = true;
                                }
                            }
                        }

                        if(mRelative1!=null){
                            mRelative1.setAlpha(0.8f);
                            mRelative1.setBackgroundColor(getResources().getColor(R.color.black));

                            mRelative1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_bar_out));
                            mRelative1.setVisibility(View.GONE);
                        }
                    }

                }
            };

            mHandler.postDelayed(showBottomToolRunnable, 5000);
        }
    }

    void showLandDeleteview() {
        if (mScreenWidth > mScreenHeight &&isAdded() ) {
            // Drag-to-delete in landscape: the auto-hide is cancelled, the bottom and side tools
            // hide and the title bar stays visible, since it holds the delete zone.
            mHandler.removeCallbacks(showBottomToolRunnable);
            if(mBottom != null){
                mBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_tool_out));
                mBottom.setVisibility(View.GONE);
                layoutHintWhileLand();
            }

            if (fr_land_screen_tool.getVisibility() != View.GONE) {
                fr_land_screen_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                fr_land_screen_tool.setVisibility(View.GONE);
                act_split_screen.setChecked(false);
            }

            if (fr_land_stream_tool.getVisibility() != View.GONE) {
                fr_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_right_out));
                fr_land_stream_tool.setVisibility(View.GONE);
            }
            if(mRelative1!=null)
                mRelative1.setVisibility(View.VISIBLE);
        }
    }

    void dismissTool() {
        if (mScreenWidth > mScreenHeight) {
            if (showBottomToolRunnable != null) {
                mHandler.removeCallbacks(showBottomToolRunnable);
                // Runs the auto-hide at once instead of waiting for it.
                mHandler.post(showBottomToolRunnable);
            }
        }
    }

    void clickLandWindow() {
        // Shows the bars when the bottom bar is hidden, otherwise hides them.
        if (mRelative1 != null && mBottom != null && mBottom.getVisibility() != View.VISIBLE) {
            showBottomTool();

        } else {
            dismissTool();
        }
    }

    void updateStreamDiagnosis() {
        PlayView focusView = getFocusViewByStream();
        // Diagnostics are on only for the focus window: when focus moves, the previous window's
        // are switched off before the new one's are switched on.
        if (mLastFocusView == null) {
            mLastFocusView = focusView;
        }
        if (mLastFocusView != focusView && mLastFocusView != null) {
            mLastFocusView.updateStreamDiag(false);
            mLastFocusView = focusView;
        }
        if (focusView != null)
            focusView.updateStreamDiag(true);
    }

    /**
     * Every window with a channel shows the loading view with the disconnect text and its camera
     * name.
     */
    private void showLadingWhenNoNetWork() {

        List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playContainViews.size(); ++i) {
            PlayContainView playContainView = playContainViews.get(i);
            PlayView playView = playContainView.getPlayView();
            if (playView != null && !playView.isDelete()) {
                if (playView.getmChannelInfoBean() != null) {
                    playContainView.showLoadingView(true);
                    playContainView.showLoadingText(getActivity().getResources().getString(R.string.network_disconnect));
                    playContainView.setChannelCameraName(playView.getmChannelInfoBean().getVideoChlDetailInfoBean().szChlName);
                }
            }
        }
    }



    private void stopStreamChangedRecord() {

        KLog.i(true);

        List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
        // Refreshes the toolbar from the focus channel, once for each container; it stops no
        // recording itself.
        for (int i = 0; i < playContainViews.size(); i++) {
            if(getFocusView() == null || getFocusView().getmChannelInfoBean() == null)
                continue;

            setToolByChannel(getFocusView().getmChannelInfoBean());
        }


    }

    /**
     * stop all Record
     *
     * @param bNeedToast
     */
    private void stopALLRecord(boolean bNeedToast) {
        if (mPageview != null) {
            // Message what 0 is MSG_STOP_RECORD, so both icons clear through mViewHandler; then
            // every window stops recording with bNeedToast passed through.
            Message msg = new Message();
            msg.what = 0;
            mViewHandler.sendMessage(msg);

            List<PlayContainView> playContainViews = null;
            if (mAdapter != null)
                playContainViews = mAdapter.getPlayContainViews();
            if (playContainViews != null) {
                for (int j = 0; j < playContainViews.size(); ++j) {
                    PlayContainView playContainView = playContainViews.get(j);
                    PlayView playView = playContainView.getPlayView();
                    if (playView != null) {
                        playView.stopRecordVideo(bNeedToast, 0);
                    }
                }
            }
        }
    }


    private void stopALLAudio() {

        KLog.i(true, "stop all audio");

        // Skipped before the pager exists; otherwise audio stops in every window.
        if (mPageview != null) {
            List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
            if (playContainViews != null) {
                for (int j = 0; j < playContainViews.size(); ++j) {
                    PlayContainView playContainView = playContainViews.get(j);
                    PlayView playView = playContainView.getPlayView();
                    if (playView != null) {
                        playView.stopPlayAudio();
                    }
                }
            }
        }
    }


    private void changePlayViewsUI(int pageIndex) {
        for (int j = 0; j < mItemNumInOnePager; j++) {
            // Cells are reused across pages: slot j on page p shows grid id j + p x cells; e.g. 9
            // cells, page 2, slot 4 gives id 22. Cells with a channel show it with its name and
            // loading view; empty ones are hidden and restyled.
            int idInGrid = j + pageIndex * mItemNumInOnePager;
            PlayContainView playContainView = mAdapter.getPlayContainViewById(j);
            if (playContainView == null) {
                KLog.e(true, "playContainView is null");
                continue;
            }
            PlayView playView = playContainView.getPlayView();
            ChannelInfoBean mChannelBean = RealPlayChannel.getInstance().isInInfoBeanList(idInGrid);
            if (mChannelBean != null) {
                if (playView != null) {
                    playView.setDelete(false);
                    playContainView.showLoadingView(mChannelBean);
                    setVisibility(playView, View.VISIBLE);
                    playContainView.setChannelCameraName(mChannelBean.getVideoChlDetailInfoBean().szChlName);
                }
            } else {
                if (playView != null) {
                    playView.setDelete(true);
                    setVisibility(playView, View.GONE);
                    playContainView.changeDefaultStyle();
                }
            }
        }
    }

    void changePlayViewsInPage(int pageIndex) {
        // Runs on the ChangeChannel thread and stops at the first slot where the pager has moved
        // to another page, so an older swipe does not restart streams on a newer page.
        for (int j = 0; j < mItemNumInOnePager; j++) {


            // Stop as soon as the requested page is no longer the current one
            if (pageIndex != mPageview.currentPage()) {
                break;
            }
            int idInGrid = j + pageIndex * mItemNumInOnePager;
            PlayContainView playContainView = mAdapter.getPlayContainViewById(j);
            if (playContainView == null) {
                KLog.e(true, "playContainView is null");
                continue;
            }
            PlayView playView = playContainView.getPlayView();
            if (playView == null) {
                KLog.e(true, "PlayView is null");
                continue;
            } else {
                if (playView.getmChannelInfoBean() != null) {
                    if (playView.getmChannelInfoBean().isRecoding) {
                        playView.stopRecordVideo(true, 0);
                    }
                }

                ChannelInfoBean mChannelBean = RealPlayChannel.getInstance().isInInfoBeanList(idInGrid);

                if(mChannelBean != null){

                    // A cell with a channel stops its old stream, starts the channel's and resets
                    // zoom.
                    stopOldAndStartNewStream(playView, mChannelBean);
                    if (playView.getScale() != 1.0f) {
                        playView.resetScale();
                    }
                } else {
                    playView.onStopView();
                    playView.setDelete(true);

                    // An empty cell stops and is marked deleted; it keeps a placeholder
                    // ChannelInfoBean holding only the old handle and DVR type.
                    ChannelInfoBean chnInfoBean = new ChannelInfoBean();
                    chnInfoBean.setRealPlayUlStreamHandle(playView.getmChannelInfoBean().getRealPlayUlStreamHandle());
                    chnInfoBean.setByDVRType(playView.getmChannelInfoBean().getByDVRType());

                    playView.setChannelInfoBean(chnInfoBean);

                }
            }
        }
    }



    private ChannelInfoBean isInInfoBeanList(int idInGrid, List<ChannelInfoBean> InfoBeanList) {
        ChannelInfoBean channelInfoBean = null;
        for (int j = 0; j < InfoBeanList.size(); ++j) {
            channelInfoBean = InfoBeanList.get(j);
            // An entry without a grid id (-1) makes the list variable point at bindUnBindChannels'
            // result, and the scan continues on that list from the next index.
            if (channelInfoBean.idInGrid == -1) {
                InfoBeanList = RealPlayChannel.getInstance().bindUnBindChannels(InfoBeanList);
            }
            if (channelInfoBean.idInGrid == idInGrid) {
                return channelInfoBean;
            }
        }
        return null;
    }

    void stopOldAndStartNewStream(PlayView playView, ChannelInfoBean channelInfoBean) {

        KLog.i(true, "stopOldAndStartNewStream");

        if (playView != null)
            playView.stopOldAndStartNewStream(channelInfoBean);
    }

    @Background
    void realPlayStop(PlayView playView) {

        KLog.i(true, "realPlayStop");

        if (playView != null)
            playView.onStopView();
    }

    @UiThread
    void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    private void setHearder(String parentTxt, String parentValue, boolean isAddChild, boolean isExpand) {
        mCbCustomStreamType = (CheckBox) mCustomHeaderView.findViewById(R.id.groupArrow);
        mTvCustomStreamTypeHint = (TextView) mCustomHeaderView.findViewById(R.id.parent_textview);
        mTvCustomStreamType = (TextView) mCustomHeaderView.findViewById(R.id.parent_value);

        mTvCustomStreamTypeHint.setText(parentTxt);
        mTvCustomStreamType.setText(parentValue);
        mCbCustomStreamType.setChecked(isExpand);
        // The arrow shows only when the row can expand and is checked while expanded.
        if (isAddChild)
            mCbCustomStreamType.setVisibility(View.VISIBLE);
        else
            mCbCustomStreamType.setVisibility(View.INVISIBLE);
    }

    private void initCustomStreamView() {
        KLog.i(true);
        // Data first: the adapter gets the same list objects and mThirdCustomStreamBean, so later
        // changes show after notifyDataSetChanged.
        initCustomStreamData();
        LayoutInflater lay = getActivity().getLayoutInflater();
        mViewCustomStream = lay.inflate(R.layout.layout_custom_stream, null);
        mLVCustomStream = (PinnedHeaderExpandableListView) mViewCustomStream.findViewById(R.id.main_expandablelistview);

        mCustomHeaderView = View.inflate(getActivity(), R.layout.layout_custom_stream_parent, null);
        setHearder(getString(R.string.stream_type), getString(R.string.stream_lc), false, false);
        mLVCustomStream.addHeaderView(mCustomHeaderView);

        mAdapterCustomStream = new CustomStreamAdapter(mCustomParentItem, mTotalPixelList, mEnableFrameRateList, mTotalBitRateList, getActivity(), mThirdCustomStreamBean);
        mLVCustomStream.setAdapter(mAdapterCustomStream);

        mLVCustomStream.setOnHeaderUpdateListener(new PinnedHeaderListner());
        // Only one group stays expanded at a time.
        mLVCustomStream.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < mAdapterCustomStream.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mLVCustomStream.collapseGroup(i);
                    }
                }
            }
        });

        mLVCustomStream.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                mAdapterCustomStream.setExpandGroup(groupPosition);
                return false;
            }
        });

        mLVCustomStream.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 0 sets the resolution and recomputes the allowed frame rates; the current
                // rate is lowered to the highest allowed, e.g. 30 becomes 20 when 20 is the top,
                // or to 1 when none is allowed. Groups 1 and 2 set frame rate and bit rate. The
                // group then collapses.
                if (groupPosition == 0) {
                    mThirdCustomStreamBean.setmPixelBean(mAdapterCustomStream.getmPixelList().get(childPosition));
                    setEnableFrameRate();//设置可以用的帧率
                    if (mEnableFrameRateList.size() > 0) {
                        if (mThirdCustomStreamBean.getmFrameRate() > mEnableFrameRateList.get(mEnableFrameRateList.size() - 1)) {
                            mThirdCustomStreamBean.setmFrameRate(mEnableFrameRateList.get(mEnableFrameRateList.size() - 1));
                        }
                    } else {
                        mThirdCustomStreamBean.setmFrameRate(1);
                    }
                } else if (groupPosition == 1) {
                    mThirdCustomStreamBean.setmFrameRate(mAdapterCustomStream.getmFrameList().get(childPosition));
                } else if (groupPosition == 2) {
                    mThirdCustomStreamBean.setmBitRateBean(mAdapterCustomStream.getmBitRateList().get(childPosition));
                }

                mAdapterCustomStream.notifyDataSetChanged();
                mLVCustomStream.collapseGroup(groupPosition);

                return true;
            }
        });
        mAlertDialogCustomStream = DialogUtil.getCustomAlertDialog(getActivity(), getString(R.string.custom_title),
                getString(R.string.file_confirm), getString(R.string.cancel), mViewCustomStream, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int which) {
                        switch (which) {
                            case 1:
                                DialogUtil.dismissDialog(mAlertDialogCustomStream);
                                onClickStreamOK();
                                break;
                        }
                    }
                }, true);
        // 自定义流dialog的关闭状态的回调
        mAlertDialogCustomStream.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any close of the dialog unchecks the custom-stream button, including after
                // confirm.
                stream_custom.setChecked(false);
            }
        });
    }

    private void onClickStreamOK() {

        DialogUtil.showProgressDialog(getActivity(), null, getString(R.string.dialog_message_please_waiting));
        // setStreamCfgOnBack runs in the background and its result closes the progress dialog.
        setStreamCfgOnBack();
    }

    @Background
    public void mCheckCompleteQuery(){
        // Polls every 200 ms until both queries have decremented the counter.
        while (mCountForStreamCapAndInfo > 0){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isCompleteQuery = true;
    }

    @Background
    public void setStreamCfgOnBack() {

        for (CustomStreamBean customStreamBean : mCustomStreamBeanArrayList) {
            // The edits go into the first type-3 entry; the other streams are sent back unchanged.
            if (customStreamBean.getStreamType() == 3) { // 第三码流
                customStreamBean.setmFrameRate(mThirdCustomStreamBean.getmFrameRate());
                customStreamBean.setmPixelBean(mThirdCustomStreamBean.getmPixelBean());
                customStreamBean.setmBitRateBean(mThirdCustomStreamBean.getmBitRateBean());
                break;
            }
        }

        int ret = mCustomPlayerWrapper.SetStreamCfg(mCustomSDKType,mCustomlUserID,mCustomChnID,mCustomStreamBeanArrayList);
        onSetStreamCfgFinish(ret);
    }

    @UiThread
    public void onSetStreamCfgFinish(int ret) {
        KLog.iKV(true,"ret",ret);
        // 0 is success: recording icons clear, a toast shows and the focus window restarts its
        // stream; other codes show their error text. The progress dialog closes either way.
        switch (ret) {
            case 0:// success
                live_Record.setSelected(false);
                al_Record.setSelected(false);
                ToastUtil.longShow(getActivity(), ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), ret, false));
                PlayView playView = getFocusView();
                if (playView != null) {
                    ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                    if (channelInfoBean != null) {
                        stopOldAndStartNewStream(playView, channelInfoBean);
                    }
                }
                break;
            default:
                ToastUtil.longShow(getActivity(),ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), ret, true));
                break;
        }

        DialogUtil.dismissProgressDialog();
    }

    public void onRTMPAlarm(int lpUserID,int errType){
        if (mAdapter != null) {
            List<PlayContainView> playContainViews=mAdapter.getPlayContainViews();
            for (int i = 0; i < playContainViews.size(); i++) {
                PlayContainView playContainView = playContainViews.get(i);
                PlayView playView = playContainView.getPlayView();
                // Each window whose stream handle equals lpUserID gets the alarm and is stopped in
                // the background.
                if (playView != null && playView.getmChannelInfoBean() != null && playView.getmChannelInfoBean().getRealPlayUlStreamHandle() == lpUserID){
                    playContainView.onRTMPAlarm(errType);
                    realPlayStop(playView);
                }
            }
        }
    }

    private void getStreamCapAndInfo() {
        KLog.i(true);
        PlayView focusView = getFocusView();
        // Cleared first; each early exit below sets it back so the waiting thread ends.
        isCompleteQuery = false;

        if (focusView != null) {
            ChannelInfoBean channelInfoBean = focusView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                // VMS channels (byDVRType 2) skip the query; onCompleteQuery then reports them as
                // not supported.
                if (channelInfoBean.getByDVRType() == 2) {
                    isChannelVMS = true;
                } else {
                    isChannelVMS = false;
                }

                if (!isChannelVMS) {
                    DeviceInfoBean deviceinfobean = channelInfoBean.getDeviceInfoBean();
                    mCustomChnID = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();

                    if (deviceinfobean != null) {
                        mCustomlUserID = deviceinfobean.getlUserID();
                        mCustomSDKType = deviceinfobean.getMediaProtocol();
                        KLog.iKV2(true,"mCustomlUserID",mCustomlUserID,"mCustomChnID",mCustomChnID);

                        mTotalAbility = 0;
                        // The counter is set to 2 before the poller and the two queries start, so
                        // the poller cannot finish early.
                        mCountForStreamCapAndInfo = 2;
                        mCheckCompleteQuery();

                        getStreamCap(mCustomSDKType,mCustomlUserID,mCustomChnID);

                        // Fresh list and bean for getStreamCfg to fill.
                        mCustomStreamBeanArrayList = new ArrayList<CustomStreamBean>();
                        mVideoStreamBean = new VideoStreamBean();
                        getStreamCfg(deviceinfobean.getMediaProtocol(), mCustomlUserID, mCustomChnID,mCustomStreamBeanArrayList,mVideoStreamBean);
                    }else {
                        isCompleteQuery = true;
                        KLog.e(true,"getDeviceInfoBean null");
                    }
                }else{
                    isCompleteQuery = true;
                    KLog.e(true,"channelInfoBean isVMS");
                }
            }else {
                isCompleteQuery = true;
                KLog.e(true,"get mChannelInfoBean null");
            }
        }else {
            isCompleteQuery = true;
            KLog.e(true,"get focusView null");
        }
    }

    @UiThread
    public void onCompleteQuery() {
        DialogUtil.dismissProgressDialog();
        if(isChannelVMS){
            stream_custom.setChecked(false);
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_NOT_SUPPORT);
        }else{
            // The dialog opens only when the config matched, the capability code is 0 and the
            // budget is above 0; then groups collapse and frame rates are recomputed.
            if (mGetStreamCfgSucceed && mGetStreamCapRet == 0 && mTotalAbility > 0) {
                for (int i = 0; i < mAdapterCustomStream.getGroupCount(); i++) {
                    if (mLVCustomStream.isGroupExpanded(i)) {
                        mLVCustomStream.collapseGroup(i);
                    }
                }
                setEnableFrameRate();
                mAdapterCustomStream.notifyDataSetChanged();
                DialogUtil.showDialog(mAlertDialogCustomStream);

            } else {
                stream_custom.setChecked(false);
                KLog.iKV2(true,"mGetStreamCapRet",mGetStreamCapRet,"mGetStreamCfgRet",mGetStreamCfgRet);
                KLog.i(true,"mTotalAbility",mTotalAbility);
                if (mGetStreamCfgRet != 0) {
                    if (mGetStreamCfgRet == 102) {
                        ToastUtil.longShow(getActivity(), R.string.err_code_false);
                    } else {
                        ToastUtil.longShow(getActivity(), ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), mGetStreamCfgRet, true));
                    }
                } else if (mGetStreamCapRet != 0) {
                    ToastUtil.longShow(getActivity(), ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), mGetStreamCapRet, true));
                } else if (mGetStreamCfgMultipleFiled) {
                    ToastUtil.longShow(getActivity(), R.string.confirm_multiple_stream);
                } else if (mTotalAbility == 0) {
                    ToastUtil.longShow(getActivity(), R.string.total_ability_zero);
                } else {
                    ToastUtil.longShow(getActivity(), R.string.err_code_false);
                }
            }
        }

    }

    @Background
    public void getStreamCap(int sdkType, int userID, int chnID){
        mGetStreamCapRet = mCustomPlayerWrapper.GetStreamCap(sdkType, userID, chnID, mTotalAbilityInteger);
        mTotalAbility = mTotalAbilityInteger.getValue();
        KLog.iKV(true,"mTotalAbility",mTotalAbility);

        decreaseCountForStreamCapAndInfo();
    }

    private synchronized void decreaseCountForStreamCapAndInfo() {
        mCountForStreamCapAndInfo--;
    }

    @Background
    public void getStreamCfg(int sdkType, int userID, int chnID, ArrayList<CustomStreamBean> customStreamBeans, VideoStreamBean videoStreamBean){
        mGetStreamCfgSucceed = false;
        mGetStreamCfgMultipleFiled = false;
        mGetStreamCfgRet = mCustomPlayerWrapper.GetStreamCfg(sdkType,userID,chnID,customStreamBeans,videoStreamBean);
        KLog.iKV(true,"mGetStreamCfgRet",mGetStreamCfgRet);


        if (mGetStreamCfgRet == 0) {
            mGetStreamCfgSucceed = true;
            if (!ListUtils.isListEmpty(mCustomStreamBeanArrayList)) {
                CustomStreamBean thirdCustomStreamBean = null;
                mSecondCustomStreamBean = null;
                mMainCustomStreamBean = null;
                for (CustomStreamBean customStreamBean : mCustomStreamBeanArrayList) {
                    KLog.iKV(true,"customStreamBean.toString()",customStreamBean.toString());
                    if (customStreamBean.getStreamType() == 3 && customStreamBean.isStreamEnable()) {// 第三码流
                        KLog.i(true,"find third streamBean");
                        thirdCustomStreamBean = customStreamBean;
                        continue;
                    }
                    if (customStreamBean.getStreamType() == 1 && customStreamBean.isStreamEnable()) {//辅码流
                        KLog.i(true,"find aux streamBean");
                        mSecondCustomStreamBean = customStreamBean;
                        continue;
                    }
                    if (customStreamBean.getStreamType() == 0 && customStreamBean.isStreamEnable()) {//主码流
                        KLog.i(true,"find main streamBean");
                        mMainCustomStreamBean = customStreamBean;
                        continue;
                    }
                }
                if (thirdCustomStreamBean == null) {
                    KLog.e(true,"third stream get null");
                    mGetStreamCfgSucceed = false;
                    mGetStreamCfgMultipleFiled = true;
                } else {

                    boolean findBitRateBean = false;
                    BitRateBean bitRateBean = thirdCustomStreamBean.getmBitRateBean();
                    for (BitRateBean bitRateBean1 : mTotalBitRateList) {
                        if (bitRateBean1.getmBitRate() == bitRateBean.getmBitRate()) {
                            mThirdCustomStreamBean.setmBitRateBean(bitRateBean1);
                            findBitRateBean = true;
                        }
                    }

                    boolean findPixelBean = false;
                    PixelBean pixelBean = thirdCustomStreamBean.getmPixelBean();
                    for (PixelBean pixelBean1 : mTotalPixelList) {
                        if (pixelBean1.getmWidth() == pixelBean.getmWidth()) {
                            mThirdCustomStreamBean.setmPixelBean(pixelBean1);
                            findPixelBean = true;
                        }
                    }

                    boolean findFrameRate = false;
                    for (Integer frameRate : mTotalFrameList) {
                        if (frameRate.intValue() == thirdCustomStreamBean.getmFrameRate()) {
                            mThirdCustomStreamBean.setmFrameRate(frameRate.intValue());
                            findFrameRate = true;
                        }
                    }

                    if (!findBitRateBean || !findPixelBean || !findFrameRate) {
                        mGetStreamCfgSucceed = false;
                        KLog.e(true,"getStreamCfg mismatch data");
                    }
                }

            } else {
                mGetStreamCfgSucceed = false;
                KLog.e(true,"getStreamCfg empty");
            }
        } else {
            mGetStreamCfgSucceed = false;
            KLog.e(true,"getStreamCfg error , ret = " + mGetStreamCfgRet);
        }

        decreaseCountForStreamCapAndInfo();
    }

    @UiThread
    public void refreshCustomlv() {
        mAdapterCustomStream.notifyDataSetChanged();
    }

    private synchronized void setEnableFrameRate() {
        mEnableFrameRateList.clear();

        //计算主码流和辅码流消耗的能力之和，剩下的能力分配给第三码流
        int mainConsumeAbility = 0;
        if (mMainCustomStreamBean != null) {
            mainConsumeAbility = calculatorEncodeAbility(mMainCustomStreamBean.getmPixelBean().getmWidth(), mMainCustomStreamBean.getmPixelBean().getmHeight(), mMainCustomStreamBean.getmFrameRate());
            KLog.iKV(true,"mainConsumeAbility",mainConsumeAbility);
        }

        int secondConsumeAbility = 0;
        if (mSecondCustomStreamBean != null) {
            secondConsumeAbility = calculatorEncodeAbility(mSecondCustomStreamBean.getmPixelBean().getmWidth(), mSecondCustomStreamBean.getmPixelBean().getmHeight(), mSecondCustomStreamBean.getmFrameRate());
            KLog.iKV(true,"secondConsumeAbility",secondConsumeAbility);
        }

        int remainAbility = mTotalAbility - mainConsumeAbility - secondConsumeAbility;
        KLog.iKV(true,"remainAbility",remainAbility);

        KLog.iKV2(true,"width",mThirdCustomStreamBean.getmPixelBean().getmWidth(),"height",mThirdCustomStreamBean.getmPixelBean().getmHeight());
        int maxIndex = findMaxFrameRateIndex(remainAbility);
        KLog.iKV(true,"maxIndex",maxIndex);

        if (maxIndex >= 0) {
            for (int i = 0; i <= maxIndex; i++) {
                mEnableFrameRateList.add(mTotalFrameList.get(i));
            }
        }
    }


    private int findMaxFrameRateIndex(int remainAbility) {
        int i;
        for (i = mTotalFrameList.size() - 1; i >= 0; i--) {
            if (mTotalFrameList.get(i).intValue() <= mVideoStreamBean.getmFrameRate()) {
                if (isFrameRateEnable(remainAbility, mThirdCustomStreamBean.getmPixelBean().getmWidth(), mThirdCustomStreamBean.getmPixelBean().getmHeight(), mTotalFrameList.get(i).intValue())) {//判断帧率是否有效
                    break;
                }
            }
        }
        return i;
    }

    public void initCustomStreamData() {
        mCustomParentItem = new ArrayList<>();
        mCustomParentItem.add("PIXEL");
        mCustomParentItem.add("FRAME_RATE");
        mCustomParentItem.add("BIT_RATE");

        mTotalPixelList.add(new PixelBean("CIF(352*288)", 352, 288));
        mTotalPixelList.add(new PixelBean("2CIF(704*288)", 704, 288));
        mTotalPixelList.add(new PixelBean("D1(720*576)", 720, 576));

        mTotalFrameList.add(1);
        mTotalFrameList.add(3);
        mTotalFrameList.add(5);
        mTotalFrameList.add(6);
        mTotalFrameList.add(8);
        mTotalFrameList.add(10);
        mTotalFrameList.add(12);
        mTotalFrameList.add(15);
        mTotalFrameList.add(20);
        mTotalFrameList.add(25);
        mTotalFrameList.add(30);
        mTotalFrameList.add(50);
        mTotalFrameList.add(60);

        mTotalBitRateList.add(new BitRateBean("128K", 128));
        mTotalBitRateList.add(new BitRateBean("160K", 160));
        mTotalBitRateList.add(new BitRateBean("192K", 192));
        mTotalBitRateList.add(new BitRateBean("224K", 224));
        mTotalBitRateList.add(new BitRateBean("256K", 256));
        mTotalBitRateList.add(new BitRateBean("320K", 320));
        mTotalBitRateList.add(new BitRateBean("384K", 384));
        mTotalBitRateList.add(new BitRateBean("448K", 448));
        mTotalBitRateList.add(new BitRateBean("512K", 512));
        mTotalBitRateList.add(new BitRateBean("640K", 640));
        mTotalBitRateList.add(new BitRateBean("768K", 768));
        mTotalBitRateList.add(new BitRateBean("896K", 896));
        mTotalBitRateList.add(new BitRateBean("1024K", 1024));
        mTotalBitRateList.add(new BitRateBean("1280K", 1280));
        mTotalBitRateList.add(new BitRateBean("1536K", 1536));
        mTotalBitRateList.add(new BitRateBean("1792K", 1792));
        mTotalBitRateList.add(new BitRateBean("2048K", 2048));
    }

    /********************************** private method ***********************************
     * 计算编码所需能力：宽高补齐到16的倍数后的宏块数乘以帧率
     * @return int
     */

    private int calculatorEncodeAbility(int width, int height, int frameRate) {
        int macroBlockWidth = 16;
        int macroBlockHeight = 16;

        //补齐宽高到16的倍数，然后除以16
        int allMacroBlock = ((width + 15) & (~15)) * ((height + 15) & (~15)) * frameRate;
        return (allMacroBlock / macroBlockWidth) / macroBlockHeight;
    }

    private boolean isFrameRateEnable(int remainAbility, int width, int height, int frameRate) {

        int needAbility = calculatorEncodeAbility(width, height, frameRate);

        if (needAbility <= remainAbility) {
            return true;
        } else {
            return false;
        }
    }

    @LongClick (R.id.img_stream_talk_port)
    void longClickVideoTalkPort() {
        longClickVideoTalk();
    }

    @LongClick (R.id.ll_small)
    void longClickVideoTalk() {
        KLog.d(true);
        if (NetUtil.isConnect(getActivity())) {
            List<DeviceInfoBean> voiceTalkDevices = new ArrayList<>();
            List<DeviceInfoBean> equipments;

            //在线列表：已登录设备
            //离线列表：全部设备
            boolean isLogin = SharedXmlUtil.getInstance(getActivity()).read("islogin", false);
            if (isLogin) {
                equipments = DeviceListManager.getInstance().getAllDeviceList(getActivity());
            } else {
                equipments = LocalDataModel.getInstance(getActivity()).getLocalDeviceList();
            }

            for (int i = 0; i < equipments.size(); i++) {
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(equipments.get(i).deviceId);
                if (deviceInfoBean != null) {
                    //不是demo设备、已登录设备、非共享设备、NVR或DVR设备
                    if (!deviceInfoBean.isDemoDevice()
                            && deviceInfoBean.getmLoginStatus() == 1
                            && !"true".equalsIgnoreCase(deviceInfoBean.sf)
                            && (deviceInfoBean.getByDVRType() == 1 || deviceInfoBean.getByDVRType() == 0)) {
                        voiceTalkDevices.add(deviceInfoBean);
                    }
                }
            }

            if (voiceTalkDevices.size() == 0) {
                ToastUtil.longShow(getActivity(), R.string.voicetalk_none_hint);
            } else {
                initVideoTalkView(voiceTalkDevices);
                DialogUtil.showAlarmOutListDialog(getActivity(), mViewVideoTalk);
            }
        }
    }

    /**
     * @brief 视频界面的语音对讲列表
     *
     * @param voiceTalkDevices 设备列表
     */
    private void initVideoTalkView(List<DeviceInfoBean> voiceTalkDevices) {
        KLog.i(true);
        mViewVideoTalk = getActivity().getLayoutInflater().inflate(
                R.layout.layout_alarmout, null);
        ListView mVoiceTalkDeviceList = (ListView) mViewVideoTalk
                .findViewById(R.id.devicelist);
        TextView textView_title = (TextView) mViewVideoTalk
                .findViewById(R.id.tv_dialog_title);
        textView_title.setText(getString(R.string.voicetalk_select_device));
        voiceTalkListAdapter = new VoiceTalkListAdapter(getActivity(), voiceTalkDevices, voiceTalkCheckboxListener);
        mVoiceTalkDeviceList.setAdapter(voiceTalkListAdapter);
    }

    /**
     * @brief 用来判断是否连续快速点击按钮
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    void clickVideoTalk() {
        if(isFastDoubleClick()) {//忽略连续快速点击
            return;
        }
        String voice_talk_status = (String) imageViewVideoTalk.getTag();
        //如果没有聚焦的控件或者聚焦的控件被删除了，则直接关闭所有语音对讲
        PlayView mView = getFocusView();
        if (mView == null || mView.isDelete()) {
            if (voice_talk_status
                    .equalsIgnoreCase("voiceTalk_open")) {
                closeAllVoiceTalkBG();
                //关闭语音对讲，改变关闭语音对讲按钮背景图片
                imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalk.setTag("voiceTalk_close");
            }
            return;
        }
        ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
        if(channelInfoBean == null){
            return;
        }
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if(null==deviceInfoBean)
            return;

        if (!NetUtil.isConnect(getActivity())) {
            ToastUtil.longShow(getActivity(), R.string.network_disconnect);
            closeVoiceTalk(channelInfoBean);
        } else if (deviceInfoBean.isDemoDevice()) {//演示设备无权操作
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_USER_NO_AUTH);
        }else if(deviceInfoBean.sf.equals("true")){
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_USER_NO_AUTH);
        }else if(deviceInfoBean.getByDVRType() == 2){
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_NOT_SUPPORT);
        }else {
            boolean isVoiceTalking = channelInfoBean.isVoiceTalking ? false : true;
            if (isVoiceTalking){
                if (PCMUtil.mVoiceComHandle != -1){
                    if (CustomApplication.isAskVoiceTalking){
                        DialogUtil.showAskDialogWithCheckBox(getActivity(),
                                R.string.dialog_title_notify, R.string.voicetalk_waring_voice_voice, R.string.sure,
                                R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {

                                    @Override
                                    public void onClickDialogBtn(int btnId) {
                                        switch (btnId) {
                                            case 1:
                                                openVoiceTalk(channelInfoBean);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCheckChange(boolean agin) {
                                        CustomApplication.isAskVoiceTalking = !agin;
                                    }
                                }, false);
                    } else {
                        openVoiceTalk(channelInfoBean);
                    }
                } else if (mAdapter.isGridSpeaking()) {
                    if (CustomApplication.isAskSpeakingLive){
                        DialogUtil.showAskDialogWithCheckBox(getActivity(),
                                R.string.dialog_title_notify, R.string.voicetalk_waring_voice_audio, R.string.sure,
                                R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {

                                    @Override
                                    public void onClickDialogBtn(int btnId) {
                                        switch (btnId) {
                                            case 1:
                                                openVoiceTalk(channelInfoBean);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCheckChange(boolean agin) {
                                        CustomApplication.isAskSpeakingLive = !agin;
                                    }
                                }, false);
                    } else {
                        openVoiceTalk(channelInfoBean);
                    }
                } else {
                    openVoiceTalk(channelInfoBean);
                }
            }else{
                closeVoiceTalk(channelInfoBean);
            }
        }
    }

    private void openVoiceTalk(ChannelInfoBean channelInfoBean) {
        DialogUtil.showVoiceTalkProgressDialogAutoDismiss(getActivity(), VOICE_TALK_TIMEOUT, new Handler(), null);
        int channelID = channelInfoBean.getVideoChlDetailInfoBean().dwChlIndex;
        voiceTalk_startInputVoice(channelID, channelInfoBean.getDeviceId(), true);

    }

    private void closeVoiceTalk(ChannelInfoBean channelInfoBean) {
        //关闭语音对讲，改变关闭语音对讲按钮背景图片
        imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalk.setTag("voiceTalk_close");
        //设置当前控件状态
        channelInfoBean.isVoiceTalking = false;
        //关闭麦克风图标
        PlayView playView = getFocusView();
        playView.getmPlayContainView().setMicroPhone(false);
        if (PCMUtil.mVoiceComHandle != -1){
            PCMUtil.getInstance().stopInputVoice();
        }
    }

    @Background
    void closeAllVoiceTalkBG() {
        try {
            PCMUtil.getInstance().closeAllVoiceTalk();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Background
    void voiceTalk_startInputVoice(int channelID, String deviceID, boolean isGrid) {

        synchronized (voice_talk_lock) {
            try {
                if (mAdapter != null){
                    mAdapter.closeAllSpeaking();
                }
                PCMUtil.getInstance().closeAllVoiceTalk();
                CustomApplication.deviceVoiceTalkOpen = false;
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);
                voiceDevId = deviceID;

                Integer userId;
                userId = voiceTalk_login(deviceInfoBean);
                boolean ret = false;
                if (userId != null) {
                    ret = PCMUtil.getInstance().startInputVoice(userId, channelID);
                }

                if (ret) {
                    InputTalkThread inputTalkThread = new InputTalkThread();
                    inputTalkThread.start();
                    if(!isGrid){
                        deviceInfoBean.voiceTalkingHandle = PCMUtil.mVoiceComHandle;
                    }
                }

                talkResult(ret, isGrid);

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private Integer voiceTalk_login(DeviceInfoBean deviceInfoBean) {
        Integer userId = null;
        if (deviceInfoBean.getMediaProtocol() == 1) {
            userId = deviceInfoBean.getlUserID();
        } else if (deviceInfoBean.getMediaProtocol() == 0) {
            int ret = PCMUtil.getInstance().sdk3Login(deviceInfoBean);
            if (ret == 0) {
                userId = PCMUtil.mSDK3LoginHandler;
            }
        }

        return userId;
    }

    @UiThread
    void talkResult(boolean result, boolean isGrid){
        try {
            if (voiceTalkListAdapter != null) {
                voiceTalkListAdapter.notifyDataSetChanged();
            }

            PlayView playView = getFocusView();
            if (result) {
                ToastUtil.shortShow(getContext(), R.string.voicetalk_open_success);

                if (isGrid) {
                    if (playView != null && !playView.isDelete() && playView.getmChannelInfoBean() != null) {
                        ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                        channelInfoBean.isVoiceTalking = !channelInfoBean.isVoiceTalking;
                        playView.getmPlayContainView().setMicroPhone(true);
                    }
                } 
                    CustomApplication.deviceVoiceTalkOpen = !isGrid;

            } else {
                ToastUtil.shortShow(getContext(), getString(R.string.voicetalk_open_fail));
                //语音对讲启动失败，清除设备对讲状态
                if(CustomApplication.deviceVoiceTalkOpen){
                    CustomApplication.deviceVoiceTalkOpen = false;
                }
            }

            if (playView == null || playView.isDelete()) {
                setToolByChannel(null);
            } else {
                setToolByChannel(playView.getmChannelInfoBean());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogUtil.dismissVoiceTalkProgressDialog();
        }
    }

    private static class InputTalkThread extends Thread {
        @Override
        public void run() {
            PCMUtil.getInstance().recordToByteArr(8000, 16 / 8);
        }
    }

    void isShowMaliuStuckTip() {
        boolean currentPageAllSmooth = true;
        int i;
        for (i = 0; i < mItemNumInOnePager; i++) {
            PlayContainView playContainView = mAdapter.getPlayContainViewById(i);
            if(null!=playContainView && playContainView.getPlayView()!=null && !playContainView.getPlayView().isDelete()){
                if(null==playContainView._LoaddingView || playContainView._LoaddingView.getVisibility()==View.VISIBLE)
                    continue;
                PlayView playView = playContainView.getPlayView();
                if (null!=playView.getmChannelInfoBean() && playView.getmChannelInfoBean().getRealPlayStream() != 3) {
                    currentPageAllSmooth = false;
                    break;
                }
            }
        }

        for (i = 0; i < mItemNumInOnePager; i++) {
            PlayContainView playContainView = mAdapter.getPlayContainViewById(i);
            if(null!=playContainView && playContainView.getPlayView()!=null && !playContainView.getPlayView().isDelete()){
                if(null==playContainView._LoaddingView || playContainView._LoaddingView.getVisibility()==View.VISIBLE)
                    continue;
                PlayView playView = playContainView.getPlayView();

                int hasFrameData= playView.mPlayer.isLastSecondReceiveFrame(System.currentTimeMillis());
                if(hasFrameData == 0)
                {
                    if(playView.maliuInfoValue < 10)
                        playView.maliuInfoValue += 1;
                }
                else
                {
                    playView.maliuInfoValue -= 2;
                    if(playView.maliuInfoValue < 0)
                        playView.maliuInfoValue = 0;
                }

                if(playView.maliuInfoValue == 0){
                    if (lastMaliuStuckTime==0
                            || System.currentTimeMillis() - lastMaliuStuckTime > DELAY_TO_SHOW_MALIU_STUCK_DIALOG) {
                        //如果距上次提示卡顿已超过间隔时间，再一次提示
                        if(videoLaggyHintRl.getVisibility()!=View.VISIBLE){
                            if (currentPageAllSmooth) {
                                videoLaggyHint.setText(getString(R.string.maliu_stuck_check_network_tip));
                            } else {
                                videoLaggyHint.setText(getString(R.string.maliu_stuck_switch_mode_tip));
                            }
                            showLaggyHint();
                        }
                        return;//有一个实时流卡顿便马上返回
                    }else if(videoLaggyHintRl.getVisibility() == View.VISIBLE) {
                        return;
                    }
                }

            }
        }
    }

    /***当实时流不卡顿，或者进入应用欢迎页面，或者用户点击知道了，或者切换模式，隐藏卡顿提示
     *
     */
    void hideMaliuStuckTip() {
        lastMaliuStuckTime = System.currentTimeMillis();
        hideLaggyHint();

        for (int i = 0; i < mItemNumInOnePager; i++) {
            // The cells of the page shown are the slots 0 to page size - 1, as in isShowMaliuStuckTip.
            PlayContainView playContainView = mAdapter.getPlayContainViewById(i);
            if(null!=playContainView && playContainView.getPlayView()!=null && (null==playContainView.getPlayView() || !playContainView.getPlayView().isDelete())){
                playContainView.getPlayView().maliuInfoValue = 8;

            }
        }
    }

    private class PinnedHeaderListner implements PinnedHeaderExpandableListView.OnHeaderUpdateListener{

        /**
         * 用户自定义码流的时候，获取悬浮的头部view
         * @return
         */
        @Override
        public View getPinnedHeader() {
            KLog.i(true, "getPinnedHeader");
            //用户自定义码流的时候 自定义定制列表的头部view

            mCustomHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DP2PX.dp2px(getActivity(), 50)));
            return mCustomHeaderView;

        }

        @Override
        public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
            String hintText = "";
            String text = "";
            boolean needArrow = true;

            /**
             * 根据当前第一个可见分组的firstVisibleGroupPos 设置悬浮头部的内容
             */
            switch (firstVisibleGroupPos) {
                case -1:
                    hintText = getString(R.string.stream_type);
                    text = getString(R.string.stream_lc);
                    needArrow = false;
                    break;
                case 0:
                    hintText = getString(R.string.pixel);
                    text = mThirdCustomStreamBean.getmPixelBean().getmPixel();
                    needArrow = true;
                    break;
                case 1:
                    hintText = getString(R.string.frame_rate);
                    text = mThirdCustomStreamBean.getmFrameRate()+"";
                    needArrow = true;
                    break;
                case 2:
                    hintText = getString(R.string.bit_rate);
                    text = mThirdCustomStreamBean.getmBitRateBean().getmBitRateString();
                    needArrow = true;
                    break;
            }

            boolean needExpand = mAdapterCustomStream.getExpandGroup() == firstVisibleGroupPos;

            setHearder(hintText, text, needArrow, needExpand);

        }
    }

    private void resumeCDNDemo() {
        KLog.i(true);
        if (null == mAdapter || !SDKUtil.isCDNDemoSupport())
            return;

        String realPlayDemoDeviceId = RealPlayChannel.getInstance().getDemoDeviceId();
        if (realPlayDemoDeviceId == null)
            return;

        List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playContainViews.size(); i++) {
            PlayContainView playContainView = playContainViews.get(i);
            PlayView playView = playContainViews.get(i).getPlayView();
            if (playView == null || playView.isDelete() || playView.getmChannelInfoBean() == null) {
                continue;
            }

            if (!playView.getmChannelInfoBean().isDemoDevice()
                    || (TimeLimitTimer.countTime == 0
                    && TimeLimitDialog.countTime == 0)) {
                continue;
            }

            if (playView.getmChannelInfoBean().getRealPlayUlStreamHandle() != -1) {
                playView.onStopView();
            }
            playContainView._LoaddingView.mProcess = 8;
            playContainView.showLoadingView(true);

            playView.onRealPlayResumeView(playContainViews.get(i)._LoaddingView);
        }

    }
}
