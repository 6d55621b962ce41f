package com.elladex.ezviewer.controller.fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.ezviewer.application.CustomApplication;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.PlayBackContainView;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.DeviceListManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_playback)
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {
    /**
     * Static, so every instance shares these values. mFocusIndex gates the speed icons and
     * mFocusIdInGrid gates the volume icons.
     */
    public static int mFocusIndex = 0;// 网格位置
    public static int mFocusIdInGrid = 0;
    View playSpeed; // 播放速度
    /**
     * 9 is the code for normal (1x) speed.
     */
    private int mPlayBackSpeed = 9;
    private PopUpDialog playSpeedDialog;
    boolean hasNoPlaybackRight;

    @ViewById
    ImageView apb_speed2;
    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;
    @ViewById(R.id.apbVolume)
    ImageView cbVolume;
    @ViewById(R.id.pbVolume)
    ImageView pbVolume;
    @ViewById
    ImageView pb_speed2;
    @ViewById
    RelativeLayout playBackContainView;
    private DragDropPlayBackGridAdapter mAdapter;

    @UiThread
    void clickTimeDensity(PlayView playView, boolean isNeedShowBottom) {
        // Runs posted to the UI thread, so the fragment may already be detached; views are touched
        // only while it is added.
        if (isAdded()) {
            setTimeDensityForChannel(playView);
            if (isNeedShowBottom) {
                showBottomTool();
            }
        }
    }

    public void setTimeDensityForChannel(PlayView playView) {
        if (playView != null && playView.getmChannelInfoBean() != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            // A zero ruler space or zero seconds leaves the ruler's current density unchanged.
            if (channelInfoBean.getmRulerSpace() != 0 && channelInfoBean.getmSpaceDistanceSeconds() != 0) {
                mRulerView.setDensity(channelInfoBean.getmRulerSpace(),
                        channelInfoBean.getmSpaceDistanceSeconds());
            }
        } else if (playView != null && playView.getmChannelInfoBean() == null) {
            // Default when the view has no channel info: one eighth of the screen width per 60
            // seconds. A 1080 px wide screen gives 135 px per minute.
            mRulerView.setDensity(AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 8f, 60);
        }
    }

    // 初始化播放速度弹出框--横屏
    private void initPlaySpeedLand() {
        // Without an attached activity the popup cannot be built, so playSpeedDialog stays as it
        // was.
        if (!isAdded()) {
            return;
        }
        playSpeedDialog = new PopUpDialog(R.id.play_back_frag, R.layout.play_speed_list_land, apb_speed2,
                2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                getActivity());
        int[] ids = {R.id.play_back_speed_quarter, R.id.play_back_speed_half, R.id.play_back_speed_one,
                R.id.play_back_speed_two, R.id.play_back_speed_four};
        // Every option calls clickPlaySpeed with its view id and isNeedSetSpeed true, so the
        // player speed is applied and the bottom toolbar is shown.
        playSpeedDialog.setOnClickListener(ids, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayView playView = getFocusView();
                clickPlaySpeed(v.getId(), playView, true);
            }
        });
    }

    @UiThread
    void clickPlaySpeed(int id, PlayView playView, boolean isNeedSetSpeed) {
        if (playView != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            int playViewGridIndex = channelInfoBean.getPlayBackIdInGrid();
            int screenMode = mAdapter.getmScreenMode();
            // -1 means the device was not found.
            int deviceType = -1;
            if (DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(playView.getmChannelInfoBean().getDeviceId()) != null) {
                deviceType = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(playView.getmChannelInfoBean().getDeviceId()).getByDVRType();
            }
            switch (id) {
                // Both forms of a speed are accepted: the internal codes 7 to 11 and the popup's
                // view ids. The same pairing is used in setPlaySpeedBG.
                case 7:
                case R.id.play_back_speed_quarter:// 1/4
                    // Device type 0 is refused 1/4, 1/2 and 4x. The early return leaves speed,
                    // icons and volume unchanged and keeps the popup open. The type is -1 when the
                    // device is not in DeviceListManager, so every speed is allowed then.
                    if (deviceType == 0) {// 该设备类型不支持1/4
                        return;
                    }
                    mPlayBackSpeed = 7;
                    // The speed icons change only in screen mode 1 or when this view is the
                    // focused grid cell (mFocusIndex), so a cell out of focus does not change the
                    // shared toolbar.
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
                    // For a channel whose DVR type is 2, 4x is sent as code 15 instead of 11. Only
                    // the value passed to setPlaySpeedWithTimer changes; the icon and the stored
                    // id stay the same.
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
            // Volume icons are reset for mode 1, or for mode 2 when this view matches
            // mFocusIdInGrid. They are lit again only at normal speed with playback sound on.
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
            // Background audio stays on only at normal speed with sound enabled; every other speed
            // turns it off.
            if ((id == R.id.play_back_speed_one || id == 9) && playView.getmChannelInfoBean() != null
                    && playView.getmChannelInfoBean().isPlayBackSpeaking) {// 开启了正常速度下的声音
                checkAudioBackgroud(playView, true);
            } else {
                checkAudioBackgroud(playView, false);
            }
            // A paused channel does not get its player speed set here, but the chosen id is still
            // stored on the channel below.
            if (!channelInfoBean.getPauseIsChecked()) {// 非暂停状态方需设置
                setPlaySpeedWithTimer(mPlayBackSpeed, playView, isNeedSetSpeed);
            }
            if (isNeedSetSpeed) {
                showBottomTool();
            }
            // The id is stored exactly as passed, so it may be a view id or a code from 7 to 11.
            // updateNoFocusGrid compares it only against the view ids.
            setPlaySpeedforChannel(id, playView);
            if (playSpeedDialog != null) {
                playSpeedDialog.dismiss();
            }
        }
    }

    public void setPlaySpeedforChannel(int id, PlayView playView) {
        if (playView != null && playView.getmChannelInfoBean() != null) {
            ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
            channelInfoBean.setPlayBackSpeed(id);
        }
    }

    /**
     * Clears every option, then enables or disables 1/4, 1/2 and 4x by device type, matching the
     * rule in clickPlaySpeed. Finally it marks the option for channelSpeed, which may be a code or
     * a view id. The popup and the inline playSpeed view are updated the same way.
     */
    private void setPlaySpeedBG(int channelSpeed) {
        PlayView mPlayView = getFocusView();
        int deviceType = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mPlayView.getmChannelInfoBean().getDeviceId()).getByDVRType();
        if (playSpeedDialog != null) {
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_one).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_two).setSelected(false);
            playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four).setSelected(false);
            if (deviceType == 0) {
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter).setEnabled(false);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half).setEnabled(false);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four).setEnabled(false);
            } else {
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_quarter).setEnabled(true);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_half).setEnabled(true);
                playSpeedDialog.getPopView().findViewById(R.id.play_back_speed_four).setEnabled(true);
            }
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
     * Runs on a background thread. It writes mNowdate and the update counter on each channel's
     * ChannelInfoBean.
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
                        // The focused view is never advanced by this loop; only the other grid
                        // cells are.
                        if (playView.equals(mPlayView)) {
                            continue;
                        }
                        if (playView.getmChannelInfoBean() == null) {
                            continue;
                        }
                        // -1 marks a view not placed in the playback grid.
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
                        // Each call moves the clock by the stored speed. At 1/4 the counter runs
                        // 0, 1, 2, 3, and the call that sees 3 adds one second and resets it,
                        // giving 1 s per 4 calls. 1/2 gives 1 s per 2 calls; 1, 2 and 4 add 1, 2
                        // and 4 s. Any other stored value adds 0.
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
                        // mNowdate is in seconds, since one second of playback adds 1 here.
                        mNowdate = mNowdate + intervalTime;
                        // 正常逻辑
                        channelInfoBean.setNowdate(mNowdate);
                        ArrayList<RecordBean> recordBeans = channelInfoBean.getRecordBeanList();
                        long[] playBackTime = getPlayBackTime(mNowdate, recordBeans);
                        // The time one second earlier is also looked up. The jumps below run only
                        // when that second still had playback right, so each fires once when the
                        // clock crosses a boundary, not on every later call.
                        long[] playBackTimeBeforOneSecond = getPlayBackTime((mNowdate - 1), recordBeans);
                        if (playBackTime == null || (hasNoPlaybackRight(playBackTime))) {
                            if (hasPlaybackRight(playBackTimeBeforOneSecond)) {
                                channelInfoBean.setNowdate(playBackTime[3]);
                                channelInfoBean.setPlaybackNeedSkip(true);
                                channelInfoBean.setNotNeedStopPlayBack(true);
                                // 60*60*2 = 7200, so the file search covers two hours from the
                                // position in playBackTime[3].
                                safeSearchFiles(playBackTime[3] , playBackTime[3] + 60*60*2 , playView);
                            }
                        } else {
                            // A negative playBackTime[2] marks a gap between recorded segments.
                            // The clock jumps to playBackTime[0] and the player is fast-forwarded
                            // there.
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
                            // When the clock has entered a different record segment than the one
                            // playing, playback restarts one second later in that segment.
                            if (getPlayBackTimeRecordBean(mNowdate, recordBeans) != null) {// 切换到另一录像段
                                if (!getPlayBackTimeRecordBean(mNowdate, recordBeans).equals(channelInfoBean.isPlayingRecordBean())) {
                                    KLog.i(true, "call cancelUpdateRulerView");
                                    channelInfoBean.setNowdate(mNowdate + 1);
                                    KLog.i(true, "call updateRuleView");
                                    KLog.i(true, "updateRulerViewUI call post");
                                    channelInfoBean.setPlayBackQueryFailed(false);
                                    // While the skip flag is set, the check above passes over this
                                    // view on later calls until the flag is cleared again.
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
}
