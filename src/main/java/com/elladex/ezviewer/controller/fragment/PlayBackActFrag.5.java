package com.elladex.ezviewer.controller.fragment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.PlayBackContainView;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.PlayBackChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_playback)
public class PlayBackActFrag extends FragBase implements
        RulerView.RulerViewListener {


    /**
     * This field is static, so every instance of the fragment shares one focus index.
     */
    public static int mFocusIndex = 0;

    @SuppressFBWarnings("SF_SWITCH_NO_DEFAULT")
    public void onEventMainThread(final ViewMessage viewMessage) {
        KLog.i(true, KLog.wrapKeyValue("viewMessage", viewMessage));
        // While inSectionPlayback is set, every event is dropped, including size changes, so
        // layout and ruler state are not updated during that time.
        if (inSectionPlayback) {
            return;
        }
        switch (viewMessage.event) {
            case 57488: //回放时间停止
                noOtherPlaybackStopTime();
                break;
            case 57461:
                KLog.i(true, "VIEW_SPACE_CHANGE_PLAYBACK");
                mScreenWidth = SlidingMenu2.mScreenWidth;
                mScreenHeight = SlidingMenu2.mScreenHeight;
                // The height follows the width through the zoom rate. For example, with width
                // 1080, rate 0.5 and zoom 0.75, width is 540 and height is round(405.0) = 405.
                int width = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
                int height = Math.round(mScreenWidth * VIDEO_WIDTH_RATE
                        * getZoomRate());
                ViewGroup.LayoutParams params = dragDropPlayBackPageView
                        .getLayoutParams();
                params.width = mScreenWidth;
                if (mScreenWidth > mScreenHeight) // 横屏
                {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);
                    bottomMenu.setMinimumWidth(mScreenWidth);
                } else if (isAdded()) {
                    params.height = (int) (mScreenWidth * getZoomRate());
                    height = (int) (width * getZoomRate());
                    // Multiplying before dividing keeps precision. For example, 1080 * 8 / 5 =
                    // 1728.
                    bottomMenu.setMinimumWidth(mScreenWidth * 8 / 5);
                }
                dragDropPlayBackPageView.setLayoutParams(params);
                mAdapter.setmWith(width);
                mAdapter.setmHeight(height);
                changeViews(width, height);

                replayViews();
                // 40991 is posted only after the adapter sizes are set and the views are replayed,
                // so its handlers see the new sizes.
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
            case 41005:
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) viewMessage.data;
                if (null != deviceInfoBean && isAdded()) {
                    boolean isInPlay = PlayBackChannel.getInstance().isDeviceInPlay(deviceInfoBean.getDeviceId());
                    boolean runningForeground = AbSysUtil.isRunningForeground(getActivity());
                    KLog.i(true, KLog.wrapKeyValue("runningForeground", runningForeground));
                    // A file search runs only for a device that is already playing back while the
                    // app is in the foreground.
                    if (!isInPlay || !runningForeground) {
                        break;
                    }
                    int ntwType = NetworkUtil.getActiveNetworkType(getActivity());
                    // On network type 1 the search runs directly. On any other type it runs only
                    // when CustomApplication.isAskMobileTraffic is set.
                    if (ntwType == 1) {
                        searchPlayBackChannelFiles();
                    } else {
                        if (CustomApplication.isAskMobileTraffic) {
                            searchPlayBackChannelFiles();
                        }
                    }
                }
                break;
            case 57460:
                FileManagementActFrag.initVideo();
                // This requires initVideo to leave at least one entry. get(0) throws on an empty
                // list.
                FileBean fileBean = FileManagementActFrag.mVideoBeans.get(0);
                String imgPath = fileBean.getThumbPath();
                System.out.println("rW4085-视频数量：" + FileManagementActFrag.mVideoBeans.size());
                if (mScreenWidth > mScreenHeight) {
                    mRelativeLayoutLand.setVisibility(View.VISIBLE);
                    land_video.setVisibility(View.VISIBLE);
                    land_tip_string.setText(R.string.recording_saved_successfully);
                    PicassoUtil.getInstance().showImageAuto(land_thumb, imgPath);

                    // The saved-recording panel stays for 2000 ms, then fades out over 1000 ms.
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
            case 41011:
                // The close-all buttons are disabled only when every window is empty. Record and
                // volume controls are disabled and ruler updates cancelled in every case.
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
                getFocusView().getmChannelInfoBean().getRecordBeanList().clear();
                cancelUpdateRulerView();
                break;
            case 41027:
                hideBottomTool();
                break;
            case 41042:
                KLog.i(true);
                break;
            case 41043:
                if (mScreenWidth > mScreenHeight) {
                    menu_title.setVisibility(View.INVISIBLE);
                    mBottom.setVisibility(View.INVISIBLE);
                    toolbarVisibleStatus = true;
                }
                // Pending ruler updates are removed first, so a queued runnable cannot redraw over
                // the date-only view.
                mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
                mRulerView.drawDateVieTimeQuantum();
                mRulerView.invalidate();
                pb_maliu.setText(R.string.stream_lc);
                setBottomEnable(false, false);
                break;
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
            case 57381: {
                KLog.i(true, "VIEW_UPDATE_MALIU_THIRD");
                PlayView focusView = getFocusView();
                if (null != focusView && !focusView.isPlayBackDelete()) {
                    ChannelInfoBean channelInfoBean = focusView.getmChannelInfoBean();
                    // A handle of -1 means no playback stream is open for the focus channel. The
                    // indicator is reset to 4 before the stream request.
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
            case 57400: {
                KLog.i(true);
                String viewTag = (String) viewMessage.data;
                clickAddOneLiveBtn(viewTag);
                break;
            }
            case 57407:
                onDoubleTap();
                break;
            case 57412: {
                KLog.i(true, "VIEW_POST_PLAYBACK_AGAIN");
                PlayView playView = (PlayView) viewMessage.data;
                // A paused window is resumed in place rather than queried again. Any recording on
                // it is stopped.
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
                // A failed query is repeated over 7200 s on each side of the current time, a 14400
                // s window, but only when the network is connected.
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
                // With no failure recorded, playback restarts from the channel's current time.
                safePlayBack(mNowdate, playView);
                break;
            }
            case 57418: {
                KLog.i(true, "VIEW_POST_EVENT_MALIU_CHANGE_AUTO");
                // 4 is the default indicator value. It is kept unless the event's channel has an
                // open playback stream.
                int iStream = 4;
                PlayView pFocusView = getFocusView();
                if (null != viewMessage.data && null != pFocusView && !pFocusView.isPlayBackDelete()) {
                    ChannelInfoBean cibTemp = (ChannelInfoBean) viewMessage.data;
                    if (null != pFocusView.getmChannelInfoBean()) {
                        ChannelInfoBean cibFocus = pFocusView.getmChannelInfoBean();
                        String sNameTemp = cibTemp.getVideoChlDetailInfoBean().getSzChlName();
                        String sNameFocus = cibFocus.getVideoChlDetailInfoBean().getSzChlName();
                        // Only the focused channel can change the indicator. The device id is
                        // compared case-insensitively and the channel name exactly. The event's
                        // device id must be non-null because only the focus id is checked.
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
            case 57420: {
                // data must be a Boolean. Unboxing a null throws.
                boolean bFrag = (Boolean) viewMessage.data;
                if (bFrag) {
                    dragDropPlayBackPageView.enableScroll();
                } else {
                    dragDropPlayBackPageView.disableScroll();
                }
                break;
            }
            case 57422:
                // The no-network state is shown only while one of the two countdowns is still
                // running.
                if (TimeLimitTimer.countTime != 0 || TimeLimitDialog.countTime != 0) {
                    showLadingWhenNoNetWork();
                    cancelUpdateRulerView();
                    setBottomEnable(false, false);
                }
                break;
            case 57429: {
                PlayBackContainView playBackContainView = (PlayBackContainView) viewMessage.data;
                currentPlayBackContainView = playBackContainView;
                // && binds tighter than ||, so this reads as: an empty focus window, OR a non-null
                // container whose play view has no record beans and is deleted.
                if (isFocusOnEmptyWindow(playBackContainView) || null != playBackContainView
                        && null != playBackContainView.getPlayView()
                        && playBackContainView.getPlayView().getmChannelInfoBean().getRecordBeanList().size() == 0
                        && playBackContainView.getPlayView().isPlayBackDelete()) {
                    // Fallback time is in epoch seconds, the same unit as getNowdate, so
                    // updateRuleView gets one unit either way.
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (null != playBackContainView.getPlayView()) {
                        ChannelInfoBean infoBean = playBackContainView.getPlayView().getmChannelInfoBean();
                        if (null != infoBean) {
                            currentTime = infoBean.getNowdate();
                            // A paused channel keeps its current tool state. Only an unpaused one
                            // has the tools reset.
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
                // Any change of focus closes the speed panel and clears both speed buttons.
                if (null != playSpeed && playSpeed.isShown()) {
                    playSpeed.setVisibility(View.GONE);
                    apb_speed2.setSelected(false);
                    pb_speed2.setSelected(false);
                }
                break;
            }
            case 57434:
                if (null != viewMessage.data) {
                    PlayBackContainView playBackContainViewTarget = (PlayBackContainView) viewMessage.data;
                    dragDropPlayBackPageView.onLongClick(playBackContainViewTarget);
                    setPlayViewFocus(mFocusIndex, false, 0, true, false);
                }
                break;
            case 57443:
                stopAllPlayBackforBackground();
                break;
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
                // In portrait the title is opaque. In landscape it is black at 0.8 alpha and is
                // hidden again if the bottom bar is gone.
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
                // Highlighting applies only while the delete icon is visible, that is, after 57456
                // has been handled.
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
            case 57477:
                // 41011 is posted before create, so the empty-window handling runs before the
                // views are rebuilt.
                EventBusUtil.getInstance().post(new ViewMessage(41011, false));
                create();
                break;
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

    @ViewById(R.id.port_pic_thumb)
    ImageView port_thumb;

    @ViewById(R.id.port_video_type)
    ImageView port_video;


    @ViewById(R.id.port_tip_string)
    TextView port_tip_string;


    @ViewById(R.id.land_pic_thumb)
    ImageView land_thumb;

    @ViewById(R.id.land_video_type)
    ImageView land_video;


    @ViewById(R.id.land_tip_string)
    TextView land_tip_string;


    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;

    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;

    @Background
    void noOtherPlaybackStopTime() {
        // The lock is shared with allPlayBackPause, so this check and a pause sweep never run at
        // the same time on background threads.
        synchronized (lock) {
            List<PlayBackContainView> playBackContainViews = mAdapter
                    .getPlayContainViews();
            List<ChannelInfoBean> channelInfoBeans = PlayBackChannel
                    .getInstance().getmListChannelInfoBean();
            int channelSize = channelInfoBeans.size();
            // An empty window list posts nothing. With windows but no channels in PlayBackChannel,
            // 57487 is posted at once through the else branch.
            if (playBackContainViews.size() > 0) {
                int noPlaybackCount = 0;
                if (null != channelInfoBeans && channelSize > 0) {
                    for (int i = 0; i < playBackContainViews.size(); i++) {
                        PlayBackContainView playBackContainView = playBackContainViews
                                .get(i);
                        if (playBackContainView != null) {
                            PlayView playView = playBackContainView.getPlayView();
                            if(playView != null){
                                // A single window that is playing (not deleted, loading view gone,
                                // not paused) ends the method without posting anything.
                                if (!playView.isPlayBackDelete() &&
                                        playView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.GONE
                                        && !playView.getmChannelInfoBean().pauseIsChecked) {
                                    return;
                                }
                            }
                            // Only non-null containers are counted. If any slot is null, the count
                            // can never reach the list size, so 57487 is not posted from this
                            // loop.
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
                    EventBusUtil.getInstance().post(new ViewMessage(
                            57487, null));
                }
            }
        }

    }


    private DragDropPlayBackGridAdapter mAdapter;
    private PlayBackContainView currentPlayBackContainView;

    /**
     * This field is static, so every instance shares one width rate.
     */
    static float VIDEO_WIDTH_RATE;

    private Handler _Handler;
    private Handler mHandlerRuler;
    private Runnable mRunnableUpdateRuler;
    int mScreenWidth;
    int mScreenHeight;

    private boolean toolbarVisibleStatus;
    private boolean inSectionPlayback;
    private int mGridSize;

    View playSpeed;
    protected boolean isFirst = true;

    @ViewById(R.id.relativeLayout1)
    RelativeLayout menu_title;

    @ViewById(R.id.textView1)
    TextView tvTitle;

    @ViewById(R.id.bottom_menu_right)
    LinearLayout bottomMenu;

    @ViewById
    LinearLayout apbCameraList;

    @ViewById
    LinearLayout apbMenu;

    @ViewById
    ImageView apb_off_all;

    @ViewById
    ImageView apb_pause2;

    @ViewById
    ImageView pb_speed2;

    @ViewById
    ImageView pb_off_all;

    @ViewById
    ImageView apb_speed2;

    @ViewById
    TextView pb_maliu;

    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;
    @ViewById(R.id.apbVideo)
    ImageView apbRecordIV;

    @ViewById(R.id.pbVideo)
    ImageView pbVideo;

    @ViewById(R.id.apbVolume)
    ImageView cbVolume;

    @ViewById(R.id.pbVolume)
    ImageView pbVolume;

    @ViewById(R.id.playback_pageview)
    DragDropPlayBackPageView dragDropPlayBackPageView;

    @ViewById(R.id.showbottomtool)
    View mBottom;

    @ViewById
    RelativeLayout playBackContainView;

    @ViewById(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * The pause icon and button states are set first on the UI thread. Then only windows that have
     * finished loading and are not deleted are paused.
     */
    @Background
    void allPlayBackPause() {
        synchronized (lock) {
            setPauseState();
            if (null != mAdapter) {
                // Screen mode 1 pauses only the focus view. Any other mode pauses every window in
                // the adapter.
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

    @UiThread
    void setPauseState() {
        apb_pause2.setImageDrawable(getResources().getDrawable(
                R.drawable.pb_play_land));
        setBottomEnable(false, true);
        showPauseEnable(true);
        apbRecordIV.setSelected(false);
    }


    /**
     * A zero-length array used only as the monitor for the background methods.
     */
    private final byte[] lock = new byte[0];

}
