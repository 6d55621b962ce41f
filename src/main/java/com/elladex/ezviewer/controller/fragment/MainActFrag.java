package com.elladex.ezviewer.controller.fragment;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.pinnedheaderexpandablelistviewlib.PinnedHeaderExpandableListView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.CustomStreamAdapter;
import com.elladex.ezviewer.controller.adapter.VoiceTalkListAdapter;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.Item;
import com.quavelio.jitter.view.Page;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.act_live)
@SuppressFBWarnings(value = "MS_CANNOT_BE_FINAL")
public class MainActFrag extends FragBase implements APIEventConster {
    private static final boolean LAGGY_DEBUG = false;
    private static final String LAGGY_TAG = "LAGGY_TAG ";
    private static final boolean debug = true;
    /**
     * 45 * 1000 = 45000 ms. This is how long the voice talk progress dialog waits before it closes
     * itself.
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
    @ViewById(R.id.live_Record)
    ImageView live_Record;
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
    @ViewById(R.id.live_yuntai)
    CheckBox live_yuntai;
    //轮询
    @ViewById
    CheckBox cb_delete;
    @ViewById(R.id.live_delete)
    CheckBox cbDelete;
    //对讲
    @ViewById(R.id.act_live_intercom)
    ImageButton imageViewVideoTalk;
    @ViewById(R.id.live_intercom)
    ImageButton imageViewVideoTalkPort;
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

    public DragDropGridAdapter mAdapter;

    private Handler _Handler;
    private Handler changeChannelHandler;
    private boolean first_open = false;
    private Runnable mRunnableChangeChannel;
    private Runnable cropScreenRunnable;
    private float screenDensity;
    /**
     * Starts at the single grid rate. All four grid rates are 0.98, so the value is the same
     * whichever grid is chosen.
     */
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

    private float zoonRate = 0.9f; //点按后长按50ms后放大的比例;
    private static final int DELAY_TO_PRESSTIME = 300; //点按时间 300ms;
    private static final int DELAY_TO_Play = 50; //广场视屏长按后进行层叠和放大的时间;
    private static final int DEFALTE_GRID_NUMS = 1;
    private static final int MSG_STOP_RECORD = 0;  //run mViewHandler msg id

    public static int dip2px170 = 0;
    public static int dip2px50 = 0;
    public static int dip2px20 = 0;
    /**
     * Static, so every instance of this fragment shares the full screen state.
     */
    private static boolean isFullScreen = false; //是否是全屏状态;

    private ArrayList<Item> items;
    private Runnable switchToOneGridsRunnable;
    private Runnable switchToFourGridsRunnable;
    private Runnable switchToNineGridsRunnable;
    private Runnable switchToSixTeenGridsRunnable;

    int mColumns = 2;
    int mRowNum = 2;
    protected float VIDEO_WIDTH_RATE = 0.8f;
    /**
     * Static, so the grid size is shared by every instance.
     */
    static int mGridSize = 2;
    int mItemNumInOnePager = 4;

    boolean isLand = false;

    private Runnable startPlayRunnable;
    List<DeviceInfoBean> mDeviceInfo;
    List<Page> mPages;
    private Animation mHideAnimation;
    private static long lastClickTime;

    private int statusBarHight;
    private int versionCode;    //sdk版本号

    static String voiceDevId = null;

    static int mSaveResult = 0;
    public static boolean isYunTaiUnShow = true;
    public static boolean isYunTaiShow = false;
    public static int mFocusIndex = 0;
    public static int mFocusIdInGrid = 0;
    static int mPreMode = 2;

    private long lastMaliuStuckTime = 0;
    /**
     * 180000 ms, which is three minutes.
     */
    private int DELAY_TO_SHOW_MALIU_STUCK_DIALOG = 180000;

    /**
     * A zero-length array used only as a lock. Because it is static, all instances share the same
     * lock.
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
     * A zero-length array used as a lock. This one belongs to a single instance.
     */
    final byte lock[] = new byte[0];

    private String CURRENT_PAGE_KEY = "current_page_key";

    private String GRIDSIZE = "gridsize";

    /**
     * 播报语音，腾出第三方的焦点
     */
    Runnable isLoudSpeakRunnable = null;
    Runnable showBottomToolRunnable = null;
    Handler mHandler = new Handler();
    PlayView mLastFocusView = null;

    /**
     * Created without a Looper, so this handler runs on the thread that builds the fragment.
     * MSG_STOP_RECORD turns off the record icon in both the portrait and the landscape toolbar.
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
     * Loads the stream choice of the focused view into the stream selector. getFocusView must
     * return a view here, because its result is used without a check.
     */
    private void setMaliu() {
        KLog.i(debug);
        PlayView view = getFocusView();
        // 4 is the value used when the view has no channel info, or when its stream handle is -1,
        // meaning no live stream is open.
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

    private PinnedHeaderExpandableListView mLVCustomStream = null;
    private View mViewCustomStream = null;

    //两级列表的标题
    private List<String> mCustomParentItem = null;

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

    private int mCustomlUserID;
    private int mCustomChnID;
    private int mCustomSDKType;

    private int mCountForStreamCapAndInfo = 0;//码流最大能力等的获取，涉及到自定义码流界面

    private CustomStreamAdapter mAdapterCustomStream;

    private ArrayList<CustomStreamBean> mCustomStreamBeanArrayList = null;

    private VideoStreamBean mVideoStreamBean = null;

    private int mTotalAbility;
    /**
     * Built when fields are set up, while mTotalAbility is still 0. The int is passed by value, so
     * later writes to mTotalAbility do not reach this object.
     */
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
    private boolean isCompleteQuery = true;

    private boolean isChannelVMS = false;// 设备是否接入的VMS

    private View mViewVideoTalk = null;
    private VoiceTalkListAdapter voiceTalkListAdapter;
    /**
     * Starts or stops voice talk for one device when its checkbox in the talk list changes. Before
     * starting, the user may be asked to confirm if another talk is already open or a grid is
     * playing sound.
     */
    private VoiceTalkListAdapter.CheckedChangeListener voiceTalkCheckboxListener = new VoiceTalkListAdapter.CheckedChangeListener() {
        @Override
        public void checkChange(CompoundButton checkBox, final String deviceID, boolean isChecked) {
            // A second tap too soon after the last one is undone: the box goes back to its old
            // state and nothing else happens.
            if (isFastDoubleClick()) {
                checkBox.setChecked(!isChecked);
                return;
            }
            final DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);
            // An unknown device ID returns before the progress dialog is shown, so the checkbox
            // keeps its new state.
            if (deviceInfoBean == null) {
                return;
            }
            // The progress dialog closes itself after VOICE_TALK_TIMEOUT. On timeout the list is
            // redrawn so the checkboxes show the real talk state again.
            DialogUtil.showVoiceTalkProgressDialogAutoDismiss(getActivity(), VOICE_TALK_TIMEOUT, new Handler(), new DialogUtil.timeOutCallBack() {
                @Override
                public void timeout() {
                    if (voiceTalkListAdapter != null)
                        voiceTalkListAdapter.notifyDataSetChanged();

                }
            });
            int byDVRType = deviceInfoBean.getByDVRType();
            int channelID;
            // Channel 1 is used when byDVRType is 0, and channel 0 otherwise. cid and channelID
            // always hold the same value.
            int cid = channelID = (byDVRType == 0) ? 1 : 0;
            if (isChecked) {
                //多支路对讲
                if (PCMUtil.mVoiceComHandle != -1) {
                    if (CustomApplication.isAskVoiceTalking) {
                        DialogUtil.showAskDialogWithCheckBox(mActivity, R.string.dialog_title_notify, R.string.voicetalk_waring_voice_voice, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                            @Override
                            public void onClickDialogBtn(int which) {
                                // Button 1 goes ahead with the talk. Button 2 cancels: the list is
                                // redrawn to undo the tick, and the progress dialog is closed.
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
                                // Ticking "don't ask again" stores false here, so later starts
                                // skip this dialog.
                                CustomApplication.isAskVoiceTalking = !isCheck;
                            }
                        }, false);
                    } else {
                        voiceTalk_startInputVoice(cid, deviceID, false);
                    }
                } else {
                    // If a grid is already playing live audio, the user is asked before the talk
                    // takes over. This question can also be turned off.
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
                                    // Ticking "don't ask again" stores false, so later starts skip
                                    // this dialog.
                                    CustomApplication.isAskSpeakingLive = !isCheck;
                                }
                            }, false);
                        } else {
                            voiceTalk_startInputVoice(cid, deviceID, false);
                        }
                    } else {
                        voiceTalk_startInputVoice(channelID, deviceID, false);
                    }
                }
            } else {
                //内部自动选择关闭的对讲的通道
                boolean ret = PCMUtil.getInstance().stopInputVoice();//ipc或者vms
                // The handle, the icons and the tag are reset to closed even when stopping fails.
                // Only the global open flag depends on the result.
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
     * Runs about once a second for as long as it stays posted. Each run updates stream diagnosis
     * and checks whether the stuck tip is due.
     */
    private Runnable mRunnableMaliuStuck = new Runnable() {
        @Override
        public void run() {
            // Pending copies are removed before reposting, so at most one instance of this
            // runnable is ever queued, even if it was also posted from elsewhere.
            mHandlerMaliuStuck.removeCallbacks(mRunnableMaliuStuck);
            updateStreamDiagnosis();
            isShowMaliuStuckTip();
            mHandlerMaliuStuck.postDelayed(mRunnableMaliuStuck, 1000);
        }
    };

    /**
     * Sets the grid shape and the width share of each video. The cell count is row times col, and
     * VIDEO_WIDTH_RATE becomes one over the cells per side. For example, 3 by 3 gives 9 cells, so
     * each video is 0.3333 of the width. Only 1, 4, 9 and 16 change the rate. Any other count,
     * such as 2 by 3 = 6, keeps the rate from the previous call.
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
}
