package com.elladex.ezviewer.controller.fragment;
import android.os.Handler;
import android.widget.RelativeLayout;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.PlayBackContainView;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 文件描述：播放回放视图Fragment
 */
@EFragment(R.layout.act_playback)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {
    public static int mFocusIndex = 0;
    public static final long START_TIME;
    public static final long END_TIME;
    public static boolean isLoadNewChannelFromCameraList = false;

    private final byte[] lock = new byte[0];
    private final byte[] lockControlStream = new byte[0];
    protected boolean isFirst = true;
    private boolean inSectionPlayback;// 时间轴段回放状态
    private long mNextUpdateTime;
    private long mUpdateUICnt;
    private long mUpdateFreqMills;
    private Handler mHandlerRuler;
    private Runnable mRunnableUpdateRuler;
    boolean isRuleViewDraging;
    boolean hasNoPlaybackRight;

    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;

    @ViewById
    RelativeLayout playBackContainView;

    private DragDropPlayBackGridAdapter mAdapter;

    @Background(id = "playBack_task")
    void playBack(long nowdate, final PlayView playView) {
        // Only one playBack call runs the open sequence at a time, since all of them hold this
        // lock for the whole step. It returns at once when both time-limit countdowns have reached
        // zero.
        synchronized (lock) {
            if (TimeLimitTimer.countTime == 0 && TimeLimitDialog.countTime == 0) {
                return;
            }
            final PlayBackContainView playBackContainView = playView.getmPlayBackContainView();
            playBackContainView.showLoadingView();
            // The old stream is closed first, so its handle is normally -1 when checked below and
            // a fresh stream is opened. The loading view stays shown if nowdate is negative,
            // because nothing after this point runs.
            stopPlayBack(playView);
            if (nowdate >= 0) {
                final ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                if (channelInfoBean != null && playView.mPlayer != null) {
                    // The channel lock keeps the record list and the playing record fixed while
                    // the time is looked up and the stream is opened.
                    synchronized (channelInfoBean.getLock()) {
                        channelInfoBean.setIsPlayingRecordBean(
                                getPlayBackTimeRecordBean(nowdate, channelInfoBean.getRecordBeanList()));
                        int userId = ChannelListManager.getInstance().getUserId(channelInfoBean);
                        if (userId != -1) {
                            KLog.i(true, "getPlayBackTime()");
                            long playBackTime[] = getPlayBackTime(nowdate, channelInfoBean.getRecordBeanList());

                            if (playBackTime != null) {
                                // All three leading slots are negative only when recordings exist
                                // solely before nowdate. That case is reported as a failure
                                // instead of playing.
                                if (hasNoPlaybackRight(playBackTime)) {
                                    queryFailed(playView);
                                    return;
                                }
                                //拖动时间无录像时，跳到最近一段录像的开始时间
                                if (playBackTime[2] < 0) {
                                    // No recording covers nowdate, so playback jumps to the start
                                    // of the nearest later segment and the channel's time is moved
                                    // to match.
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
                                            // Type 0 plays only from nowdate to the end of the
                                            // found segment. Other types open the whole
                                            // START_TIME..END_TIME range with nowdate as the start
                                            // position.
                                            if (type == 0) {
                                                retPlayBack = playView.mPlayer.PlayBackByTimeEx(userId, channel, playSteam,
                                                        nowdate, playBackTime[1], nowdate, mIlsPlayHandle);
                                            } else {
                                                retPlayBack = playView.mPlayer.PlayBackByTimeEx(userId, channel, playSteam,
                                                        START_TIME, END_TIME, nowdate, mIlsPlayHandle);
                                            }
                                            mPlaybackchannel.setLastError(retPlayBack);

                                            // The handle is stored even when the call fails. A
                                            // value other than -1 makes the next stop call close
                                            // it.
                                            int playBackUlStreamHandle = mIlsPlayHandle.getValue();
                                            mPlaybackchannel.setPlayBackUlStreamHandle(playBackUlStreamHandle);
                                            // Only a return of 0 counts as success. Any other
                                            // value is kept as the last error and passed to
                                            // onPlayFail.
                                            if (retPlayBack == 0) {
                                                if (type != 0) {
                                                    playView.mPlayer.PlayBackControlEx(channelInfoBean, 4, nowdate);
                                                }
                                                playView.onPlaybackResumeView();
                                                int playbackSpeed = mPlaybackchannel.getPlayBackSpeed();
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
                                                int mediaProtocolType = 0;
                                                // DVR type 2 always reports protocol 2. Otherwise
                                                // the device's protocol is used, or 0 when there is
                                                // no device bean.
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
                                    // A stream is already open for this view, so only the view
                                    // state, speed, audio, focus and name are refreshed, without
                                    // reopening it.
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
                                // The first time no segment is found, nothing is reported. Every
                                // later miss calls queryFailed.
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    queryFailed(playView);
                                    KLog.e(true, "playback failed");
                                }
                            }
                        } else {
                            // userId -1 means the channel has no login, so a disconnected message
                            // is shown instead of playing.
                            playBackContainView.showLoadingText(getActivity().getResources().getString(R.string.network_disconnect));
                            playBackContainView.setChannelCameraName(channelInfoBean.getVideoChlDetailInfoBean().szChlName);
                        }
                    }
                }
                KLog.i(true, "End");
            }
        }
    }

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

    private boolean hasNoPlaybackRight(long[] playBackTime) {
        KLog.i(true);
        // The result is also kept in the field hasNoPlaybackRight for later reads.
        hasNoPlaybackRight = (playBackTime[0] < 0 && playBackTime[1] < 0 && playBackTime[2] < 0);
        return hasNoPlaybackRight;
    }

    private boolean hasPlaybackRight(long[] playBackTime) {
        KLog.i(true);
        return playBackTime != null ? (playBackTime[0] > 0 && playBackTime[1] > 0 && playBackTime[2] > 0) : false;
    }

    @UiThread
    void updateRuleView(long nowdate) {
        if (mRulerView != null) {
            // nowdate is in seconds and the formatter takes milliseconds, e.g. 3600 becomes
            // 3600000.
            String formatDate = AbDateUtil.getStringByFormat(nowdate * 1000, "yyyy-MM-dd HH:mm:ss");
            mRulerView.setCurrentTime(formatDate);
        }
    }

    public void stopPlayBack(PlayView mPlayView) {
        // The ruler timer is cancelled even when there is no player to stop.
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
                // The handle is reset only after stopping, so getUlStreamHandle reports no stream
                // from here on.
                channelInfoBean.setPlayBackUlStreamHandle(-1);

                EventBusUtil.getInstance().post(new ViewMessage(57488, null));
            }
        }
    }

    @Background
    void stopAllPlayBackforBackground() {
        stopAllPlayBack();
    }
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
                if (lNowDate < recordBean.getlEndTime() && lNowDate >= recordBean.getlBeginTime()) {
                    playBackTime[0] = recordBean.getlBeginTime();
                    playBackTime[1] = recordBean.getlEndTime();
                    playBackTime[2] = lNowDate;
                    return playBackTime;
                }
            }
            //当时间轴居中时间没有录像存在时，向两边寻找录像，离居中时间最近的一段
            long timeNearestRight = Long.MAX_VALUE;
            // Starting at 0 means only segments ending after time 0 can be chosen as the nearest
            // earlier one.
            long timeNearestLeft = 0;
            RecordBean recordNearestRight = null, recordNearestLeft = null;
            for (RecordBean record : recordBeans) {
                // A segment starting exactly at nowdate counts as the nearest later one. A segment
                // ending exactly at nowdate counts as an earlier one.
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
     * Same half-open [begin, end) match as getPlayBackTime. Returns null when no segment covers
     * the time or the list is null.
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

    @Background
    void setPlaySpeed(int iSpeed, PlayView playView) {
        PlayerWrapper mPlayer = playView.mPlayer;
        ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
        // A speed change is sent only while a stream handle is open.
        if (getUlStreamHandle(playView) != -1) {
            if (mPlayer != null) {
                mPlayer.PlayBackControlEx(mPlaybackchannel, 6, iSpeed);
            }
        }
    }

    /**
     * The ruler timer is rescheduled only when playView shows the same device (id compared
     * ignoring case) and channel index as the focused view.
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
                if (channelInfoBean != null && focusViewChannelInfoBean != null
                        && channelInfoBean.getDeviceId().equalsIgnoreCase(focusViewChannelInfoBean.getDeviceId())
                        && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()
                        == focusViewChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                    cancelUpdateRulerView();
                    KLog.i(true, "call cancelUpdateRulerView");
                    // The refresh interval scales with the speed code. For example, 7 gives 4000
                    // ms, 8 gives 2000 ms, 10 gives 500 ms, and 11 or 15 give 250 ms. Any other
                    // code keeps 1000 ms.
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
                    // The update counter restarts with each new schedule, counted from
                    // mNextUpdateTime.
                    mUpdateUICnt = 0;
                    mHandlerRuler.postDelayed(mRunnableUpdateRuler, refreshDelay);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isLoadNewChannelFromCameraList = false;
        KLog.i(true);

        // Recording stops before playback, and the playback stop runs off the UI thread, before
        // the pause event is posted.
        stopALLRecord(false);
        stopAllPlayBackforBackground();
        EventBusUtil.getInstance().post(new ViewMessage(57487, null));
    }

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
                    // A device with login type 2 is failed and its records cleared. The return
                    // ends the whole resume loop, so views after it are not resumed.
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
                    for (int j = 0; j < playBackChannelList.size(); j++) {
                        ChannelInfoBean channelInfoBean = playBackChannelList.get(j);
                        int chlIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
                        int bindChlIndex = bindChannel.getVideoChlDetailInfoBean().getDwChlIndex();
                        if (chlIndex == bindChlIndex
                                && channelInfoBean.deviceId.equalsIgnoreCase(bindChannel.deviceId)) {
                            final long mNowdate = bindChannel.getNowdate();
                            playView.onPlaybackResumeView();
                            // Records are searched two hours (7200 s) on each side of the saved
                            // time, e.g. 10000 gives 2800..17200.
                            safeSearchFiles(mNowdate - 2 * 3600, 2 * 3600 + mNowdate, playView);
                            ChannelInfoBean focusViewChannelBean = getFocusView()
                                    .getmChannelInfoBean();
                            if (bindChannel.getDeviceId().equalsIgnoreCase(focusViewChannelBean.getDeviceId()) &&
                                    bindChlIndex == focusViewChannelBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                                setPlayViewFocus(mFocusIndex, false, mNowdate, true, false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The section playback state is cleared on every resume, before the base class runs.
        inSectionPlayback = false;
        super.onResume();
        // The first resume only clears isFirst. Later resumes reload playback unless a new channel
        // is being loaded from the camera list.
        if (mAdapter != null && !isLoadNewChannelFromCameraList && !isFirst) {
            int networkType = NetworkUtil.getActiveNetworkType(getActivity());
            // Network type 1 always resumes. Any other network resumes only when
            // CustomApplication.isAskMobileTraffic is set.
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
     * Returns -1 when there is no view or channel, the same value as no open stream.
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

    @Background
    void loginDevice() {
        KLog.i(true);
        DeviceListManager.getInstance().loginPlayDevicesList(PlayBackChannel.getInstance()
                .getAllPlayLogoutDevice(), true, false, false);
    }

    @Override
    public void onRulerDragComplete(long time, long start, long end) {
        KLog.i(true, KLog.wrapKeyValue("time", time));
        isRuleViewDraging = false;
        dragToPlayback(time, start, end);
    }

    @Override
    public List<RecordBean> getVideoInfoList(String date) {
        // Returns an empty list when there is no focused view or its playback was deleted.
        // Otherwise it returns the channel's record list as given.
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

    @Override
    public void onRulerIsDragIng() {
        KLog.i(true);
        isRuleViewDraging = true;
        // Pending ruler updates are dropped so the timer does not move the ruler during the drag.
        // onRulerDragComplete starts playback at the released time.
        mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
    }
}
