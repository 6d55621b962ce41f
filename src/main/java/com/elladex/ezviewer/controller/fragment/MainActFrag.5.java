package com.elladex.ezviewer.controller.fragment;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.LightnessControl;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PlayContainView;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Live-view fragment that drives the playback grid, stream selection, PTZ controls, recording
 * thumbnails and the delete bar from ViewMessage events. The static fields are shared by every
 * instance.
 */
@SuppressFBWarnings({"MS_CANNOT_BE_FINAL"})
@EFragment(R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

    @ViewById(R.id.iv_delete)
    ImageView ivDelete;

    @ViewById(R.id.flyt_menu)
    ViewGroup viewGroup;
    // Static, so the full-screen state outlives a single fragment instance. It is read only by the
    // 57462 branch here.
    private static boolean isFullScreen = false;

    public static boolean isYunTaiShow = false;
    public static int mFocusIndex = 0;
    @ViewById(R.id.linearLayout1)
    public ViewGroup mViewGroup;// 底部在线按钮与暂停按钮的父容器
    @ViewById(R.id.pageview)
    DragDropPageView mPageview;// 中间播放view的父容器
    @ViewById(R.id.al_Record)
    ImageView al_Record;// 竖屏录像
    @ViewById(R.id.live_Record)
    ImageView live_Record;// 横屏录像
    @ViewById(R.id.mainMenu)
    View mMainMenu; // 隐藏菜单
    @ViewById(R.id.mainCamera)
    View mMainCamera;// 预览Item删除
    @ViewById(R.id.alm_collect)
    ImageButton alm_collect;
    @ViewById(R.id.bottomLayout)
    View mBottom;// 竖屏底部布局
    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;// 横屏显示录像缩略图父布局
    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;// 竖屏显示录像缩略图父布局
    @ViewById(R.id.land_pic_thumb)
    ImageView land_thumb;// 横屏录像缩略图ImageView
    @ViewById(R.id.port_pic_thumb)
    ImageView port_thumb;// 竖屏录像缩略图ImageView
    @ViewById(R.id.land_video_type)
    ImageView land_video;
    @ViewById(R.id.port_video_type)
    ImageView port_video;
    @ViewById(R.id.land_tip_string)
    TextView land_tip_string;
    @ViewById(R.id.port_tip_string)
    TextView port_tip_string;
    @ViewById(R.id.relative1)
    View mRelative1;
    @ViewById(R.id.main_title)
    TextView mMainTitle;// 隐藏菜单标题
    @ViewById(R.id.act_live_intercom)
    ImageButton imageViewVideoTalk;// 横屏对讲
    @ViewById(R.id.live_intercom)
    ImageButton imageViewVideoTalkPort;// 竖屏对讲
    @ViewById(R.id.yuntai_land_direction)
    CheckBox yuntaiLandDirection;
    @ViewById(R.id.yuntai_land_focus)
    CheckBox yuntaiLandFocus;

    @ViewById
    CheckBox cb_delete;// 删除预览按钮
    @ViewById
    RadioButton stream_custom;
    @ViewById
    TextView tv_pager_current;
    @ViewById(R.id.live_delete)
    CheckBox cbDelete;// 全部删除按钮
    private PopUpDialog realplaySliceScreenDialog;// 分屏Dialog
    private PopUpDialog realplayMaliuDialog;// 码流切换Dialog
    private Handler _Handler;
    public DragDropGridAdapter mAdapter;// 拖拽布局adapter
    private View mPTZView = null; // 竖屏状态下云台控制view
    private CheckBox cbDirection = null;// 竖屏方向
    private CheckBox cbFocus = null;// 竖屏聚焦
    // Fraction of the screen width given to the video area in the 57461 layout pass.
    protected float VIDEO_WIDTH_RATE = 0.800f;
    // Both sizes stay 0 until a 57461 or 57462 event copies them from SlidingMenu2. Orientation
    // checks before that see equal values.
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    // True while no stream-capability query is in flight. The 57384 branch starts a query only
    // when this is true, then waits for it to turn true again.
    private boolean isCompleteQuery = true;

    @SuppressFBWarnings({
            "SF_SWITCH_NO_DEFAULT"
    })
    public void onEventMainThread(ViewMessage viewMessage) {
        switch (viewMessage.event) {
            case 41005: {
                KLog.i(true, "APIEVENT_DEVICE_LOGINSUCCESS");
                DeviceInfoBean loginDeviceInfoBean = (DeviceInfoBean) viewMessage.data;
                if (loginDeviceInfoBean != null) {
                    boolean isIn = RealPlayChannel.getInstance().isDeviceInPlay(loginDeviceInfoBean.getDeviceId());
                    boolean runningForeground = AbSysUtil.isRunningForeground(CustomApplication.getInstance());
                    KLog.i(true, KLog.wrapKeyValue("runningForeground", runningForeground));
                    // Resume only when the logged-in device has a channel in play and the app is
                    // in the foreground.
                    if (isIn && runningForeground) {
                        KLog.i(true, KLog.wrapKeyValue("deviceInfoBean", loginDeviceInfoBean));
                        if (mPageview != null) {
                            int network = NetworkUtil.getActiveNetworkType(getActivity());
                            // On any network type other than 1, paused views resume only if
                            // CustomApplication.isAskMobileTraffic is set. Type 1 always resumes.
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
                if ((boolean) viewMessage.data) {
                    mMainMenu.setEnabled(true);
                    mMainCamera.setEnabled(true);
                } else {
                    mMainMenu.setEnabled(false);
                    mMainCamera.setEnabled(false);
                }
                break;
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
                if (isdeleteChecked) {
                    deleteBackground();
                    hideLaggyHint();
                    // Deleting all windows returns the pager to the first page, so the label is
                    // reset to "1/" to match. 4 is the same value set in every branch where no
                    // live stream is tied to the focus window.
                    mPageview.restoreCurrentPage(0);
                    tv_pager_current.setText("1/");
                    initMaliuValue(4);
                } else {
                    recoverChannelsFromXml(false);
                    initMain();
                }
                break;

            case 41010:
                boolean showEnnable = (boolean) viewMessage.data;
                KLog.i(true, KLog.wrapKeyValue("showEnnable", showEnnable));
                if (mViewGroup != null) {
                    // The mapping is inverted: showEnnable true unchecks the delete-all box and
                    // the cb_delete boxes, false checks them.
                    if (showEnnable) {
                        cbDelete.setChecked(false);
                        CheckBoxChangeUtil.setCheckBoxs(viewGroup, false, R.id.cb_delete);
                    } else {
                        cbDelete.setChecked(true);
                        CheckBoxChangeUtil.setCheckBoxs(viewGroup, true, R.id.cb_delete);
                    }
                }
                break;
            case 57405:
                KLog.i(true);
                mPageview.restoreCurrentPage(0);
                tv_pager_current.setText("1/");
                initMain();
                break;
            case 57392:
                ImageButton button = null;
                if (alm_collect != null) {
                    button = (ImageButton) alm_collect;
                }
                Object tag = null;
                if (button != null) {
                    tag = button.getTag();
                }
                if (tag != null) {
                    String string = (String) tag;
                    // The tag toggles favourites: "favored", compared case-insensitively, removes
                    // the favourite. Any other tag, or no tag, adds one.
                    if ("favored".equalsIgnoreCase(string)) {
                        deleteFavor();
                    } else {
                        clickFavorite();
                    }
                } else {
                    clickFavorite();
                }
                break;
            case 57385:
                int i = (int) viewMessage.data;
                KLog.i(true, KLog.wrapKeyValue("i", i));
                LightnessControl.setLightness(getActivity(), i);
                break;
            case 57383:
                KLog.i(true, "VIEW_UPDATE_MALIU_MAIN");
                stopStreamChangedRecord();
                // 主码流
                PlayView mPlayView1 = getFocusView();
                // A missing or deleted focus window shows a toast and resets the stream value
                // instead of switching.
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
                    // A device whose IP matches HttpUrl.DEMO_ID is forced to stream 2. The break
                    // leaves the whole switch, so setRealPlayStream(…, 1) below never runs for it.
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
                // Unlike the other two stream cases, this one resets without a toast.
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
            case 57384:
                // 自定义码流
                PlayView mPlayView0 = getFocusView();
                if (mPlayView0 == null || mPlayView0.isDelete()) {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                    stream_custom.setChecked(false);
                } else {
                    // The progress dialog stays up until onCompleteQuery runs. A new query starts
                    // only if none is pending; otherwise the thread below waits for the one
                    // already running.
                    DialogUtil.showProgressDialog(getActivity(), null, getString(R.string.dialog_message_please_waiting));
                    if (isCompleteQuery) {
                        getStreamCapAndInfo();
                    }
                    // 等待查询完成后再回调
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Polls every 200 ms on a background thread. An interrupt is printed
                            // and polling continues, so onCompleteQuery is reached only once
                            // isCompleteQuery is true, and it runs off the main thread.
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
                // Paging is allowed only when the flag is true and PTZ is not shown. Every other
                // combination disables scrolling.
                if (isChecked && !isYunTaiShow) {
                    mPageview.enableScroll();
                }else {
                    mPageview.disableScroll();
                }
                break;
            case 57393:
                isChecked = (boolean) viewMessage.data;
                PlayView focusViewyu = getFocusView();
                if (isChecked) {
                    // Landscape and portrait direction boxes are kept in step. Focus mode is
                    // turned off so the PTZ buttons act as direction controls.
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
                PlayView focusView2 = getFocusView();
                if (checked) {
                    // Mirror of the direction branch: both focus boxes are kept in step and focus
                    // mode is turned on.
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
                // All four PTZ boxes are cleared through the helper, which changes state while
                // their listeners are off. The direction and focus branches above are not re-run
                // by these resets.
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
                clickAddOneLiveBtn(chlid);
                break;
            case 57427:
                setFavoredBtn(false);
                setChannelInfoBeanfavorStatus(false);
                RealPlayChannel.realPlayFavorName = null;
                break;

            case 57477:
                init();
                break;

            // 暂停所有在播视频
            case 57483:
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
                // -1 is passed through as the page argument of pausePlayViews.
                pausePlayViews(-1);
                break;
            case 57407:
                // Double tap is ignored while PTZ is shown.
                if (!isYunTaiShow) {
                    onDoubleTap();
                }
                break;
            case 57444:
                if (viewMessage.data != null && mAdapter != null) {
                    final int ulSessionNo = (int) viewMessage.data;
                    PlayerWrapper mPlayerWrapper = new PlayerWrapper();
                    // The event carries a session number, which is mapped to a stream handle; -1
                    // means no handle and nothing is restarted. The restart runs on a new thread,
                    // so playView is captured as final.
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
                    // Expected format "a;b" with integer parts, e.g. "12;3" calls onRTMPAlarm(12,
                    // 3). Parts after the second are ignored, a single part does nothing, and a
                    // non-numeric part throws NumberFormatException from Integer.valueOf.
                    if (message != null && !message.isEmpty()) {
                        // 消息格式为 "a;b"
                        String[] split = message.split(";");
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
                        // The incoming bean updates the stream value only when it describes the
                        // focused channel: same device ID, ignoring case, and same channel name.
                        // Events for other windows are dropped.
                        if (cibFocus.getDeviceId() != null && cibTemp.getDeviceId().equalsIgnoreCase(cibFocus.getDeviceId()) && nameTemp.equals(nameFocus)) {
                            if (cibFocus.getDeviceId().equalsIgnoreCase(HttpUrl.DEMO_ID)) {
                                disableDemoClear();
                            }
                            // A handle of -1 means no live stream, so 4 is shown instead of the
                            // bean's stream.
                            int stream = cibTemp.getRealPlayUlStreamHandle() != -1 ? cibTemp.getRealPlayStream() : 4;
                            initMaliuValue(stream);
                        }
                    }
                }
                break;

            case 57429: {

                KLog.e(true, "LAGGY_TAG VIEW_WINDOW_FOCUS_CHANGE");

                PlayContainView playContainView = (PlayContainView) viewMessage.data;

                // Only a non-deleted window refreshes stream and focus. A click on an empty or
                // deleted cell clears the toolbar.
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
                    // The long click is replayed on the page view. The landscape delete view
                    // appears only if the target window still holds a channel.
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
                // The loading hint shows only while either time-limit countdown is running.
                if (TimeLimitTimer.countTime != 0 || TimeLimitDialog.countTime != 0) {
                    showLadingWhenNoNetWork();
                }
                break;
            case 57462:
                // Reacts only in full screen. The screen size is taken from SlidingMenu2, not
                // measured here.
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
                // Example: landscape 1920x1080 gives cells of round(1920*0.8)=1536 by
                // round(1080*0.8)=864. Portrait 1080x1920 gives width 864 and height
                // 864*getZoomRate().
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
                // Layout params are applied before the adapter gets the new cell size, and views
                // are resized before replayViews. Open split-screen and stream dialogs are closed
                // after the resize.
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
                // Assumes initVideo has loaded at least one entry; the thumbnail shown is entry 0.
                final String url = FileManagementActFrag.mVideoBeans.get(0).getThumbPath();
                // Orientation comes from the stored sizes. With both still 0 the portrait branch
                // is taken.
                if (mScreenWidth > mScreenHeight) {
                    // 横屏下, 录像成功后显示缩略图
                    mRelativeLayoutLand.setVisibility(View.VISIBLE);
                    land_video.setVisibility(View.VISIBLE);
                    land_tip_string.setText(R.string.recording_saved_successfully);
                    PicassoUtil.getInstance().showImageAuto(land_thumb, url);
                    // The panel stays visible for 2000 ms, then setHideAnimation is started with
                    // 1000.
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
                Object data2 = viewMessage.data;
                if (data2 instanceof PlayView) {
                    PlayView playView = (PlayView) data2;
                    // 当前焦点窗口停止录像
                    if (getFocusView() == playView) {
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
                clickLandWindow();
                setPlayViewFocus(mFocusIndex);
                break;

            // 关闭所有的语音对讲
            case 57452:
                // Only the landscape button gets the "voiceTalk_close" tag; both buttons get the
                // closed background.
                imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalk.setTag("voiceTalk_close");
                closeAllVoiceTalkBG();
                break;
            case 57456:
                mMainCamera.setVisibility(View.GONE);
                mMainMenu.setVisibility(View.GONE);
                mMainTitle.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);
                // Enters delete mode: the title bar is hidden and replaced by the delete icon on
                // the delete colour.
                mRelative1.setBackgroundColor(getResources().getColor(R.color.delete_color));
                mRelative1.setAlpha(1);
                break;
            case 57457:
                mMainCamera.setVisibility(View.VISIBLE);
                mMainMenu.setVisibility(View.VISIBLE);
                mMainTitle.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                // Leaves delete mode. With both sizes still 0 this comparison is false, so the
                // landscape styling applies. In landscape the bar is hidden again when the bottom
                // layout is gone.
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
            case 57458:
                // Both highlight cases act only while delete mode is showing the delete icon.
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

}
