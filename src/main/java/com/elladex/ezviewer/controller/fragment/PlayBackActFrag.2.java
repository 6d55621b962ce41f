package com.elladex.ezviewer.controller.fragment;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.PlaybackEventAdapter;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.PlayBackChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.List;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Playback screen: snapshot, recording, audio, stream and event type controls for the focused
 * PlayView, plus time search on the ruler.
 */
@EFragment(R.layout.act_playback)
@SuppressFBWarnings(value = "MS_CANNOT_BE_FINAL")
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {
    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;
    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;
    @ViewById(R.id.port_pic_thumb)
    ImageView port_thumb;
    @ViewById(R.id.port_tip_string)
    TextView port_tip_string;
    @ViewById(R.id.land_pic_thumb)
    ImageView land_thumb;
    @ViewById(R.id.land_tip_string)
    TextView land_tip_string;
    @ViewById(R.id.land_video_type)
    ImageView land_video;
    @ViewById
    TextView pb_maliu;
    @ViewById(R.id.port_video_type)
    ImageView port_video;
    @ViewById(R.id.playback_srarch_icon)
    ImageView ivSearrchIcon;
    @ViewById(R.id.playback_srarch_icon_land)
    ImageView ivSearrchIconLand;
    @ViewById(R.id.apbVideo)
    ImageView apbRecordIV;
    @ViewById(R.id.pbVideo)
    ImageView pbVideo;
    @ViewById(R.id.pbVolume)
    ImageView pbVolume;
    @ViewById(R.id.apbVolume)
    ImageView cbVolume;
    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;

    private Handler _Handler;
    private com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil dateTimePicKDialog;
    private TimeChooseDialog timeChooseDialog;
    private Runnable cropScreenRunnable;
    private Animation mHideAnimation;
    private Handler mHandlerRuler;
    private Runnable mRunnableUpdateRuler;
    private Handler mHandlerNoFocusGrid;
    private Runnable mRunnableNoFocusGridUpdate;
    /**
     * Created on the first snapshot, then reused for later ones; released in onDestroy.
     */
    private MediaPlayer mp;// 快照
    int mScreenWidth;
    int mScreenHeight;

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
        // A stream handle of -1 means no playback stream is open.
        if (channelInfoBean.playBackUlStreamHandle == -1) {
            if (isAdded()) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
            }
            return;
        }
        // While the loading view is showing, playback is treated as not started.
        if (mPlayView.getmPlayBackContainView() != null && mPlayView.getmPlayBackContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
            if (isAdded()) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
                KLog.i(true, "loadingView is visible ");
            }
            return;
        }
        if (mPlayView.mPlayer != null) {
            DialogUtil.showCatchPicDialog(getActivity());
            // 快照时添加快门声
            if (mp == null) {
                mp = new MediaPlayer();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor file = null;
                if (isAdded()) {
                    file = getActivity().getResources().openRawResourceFd(R.raw.shutter);
                }
                try {
                    if (null != file) {
                        mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                        // The descriptor can be closed once setDataSource has returned.
                        file.close();
                    }
                    mp.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    KLog.i(true);
                }

            }
            mp.start();

            // Removing the pending runnable before posting a new one means taps within 500 ms of
            // each other produce one capture, not several.
            _Handler.removeCallbacks(cropScreenRunnable);
            cropScreenRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        // Number of shots per capture, 1 when the setting has never been saved.
                        int shots = SharedXmlUtil.getInstance(getActivity()).read("shots", 1);
                        ScreenshotUtil.screenShots(shots, mPlayView);
                        cropToastTips();
                    }
                }
            };
            // The capture runs 500 ms after the tap, once the shutter dialog and sound have
            // started.
            _Handler.postDelayed(cropScreenRunnable, 500);
        }
        showBottomTool();
    }

    @UiThread
    public void cropToastTips() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FileManagementActFrag.initPic();
        FileBean fileBean = new FileBean();
        // On an empty picture list a new, empty FileBean is passed on instead of a list entry.
        if (FileManagementActFrag.mPicBeans.size() != 0) {
            fileBean = FileManagementActFrag.mPicBeans.get(0);
        }
        // Width greater than height selects the landscape banner; a square screen counts as
        // portrait.
        if (mScreenWidth > mScreenHeight) {
            land_video.setVisibility(View.GONE);
            mRelativeLayoutLand.setVisibility(View.VISIBLE);
            land_tip_string.setText(R.string.snapshot_saved_successfully);
            initThumbPic(land_thumb, fileBean);
            // The banner stays fully shown for 2 s, then fades over 1 s, about 3 s in total.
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

    @UiThread
    public void setHideAnimation(final View view, int duration) {
        // A null view or a negative duration leaves the banner unchanged.
        if (null == view || duration < 0) {
            return;
        }

        // Cancelling the previous fade keeps only one hide animation running at a time.
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0F, 0.1F);
        mHideAnimation.setDuration(duration);
        // The end listener hides the banner matching the orientation at the time the fade ends,
        // not necessarily the view that was animated.
        mHideAnimation.setFillAfter(false);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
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
        // Only a visible view is animated; otherwise the end listener never runs and nothing gets
        // hidden.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(mHideAnimation);
        }
    }

    @Click(R.id.port_tip_string)
    void clickPortTip() {
        // Both tip labels post the same message and set the same source value of 2.
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(2);
    }

    @Click(R.id.land_tip_string)
    void clickLandTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(2);
    }

    private void initThumbPic(ImageView iv_thumb, FileBean fileBean) {
        // Thumbnails are loaded at 120 x 90; only entries of type 1 with a non-empty path get an
        // image.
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

    @Click(R.id.pb_split_screen)
    void clickSplitScreen(){
        // Repeated fast taps are dropped, so one burst triggers onDoubleTap once.
        if (!MainActFrag.isFastDoubleClick()){
            onDoubleTap();
        }
    }

    @Click(R.id.pb_maliu)
    void clickMaliuPort(){
        PlayView focusPlayView = getFocusView();
        if ((null!=focusPlayView) && !focusPlayView.isPlayBackDelete()){

            if (null!=focusPlayView.getmChannelInfoBean()){
                // Any stream value other than 1 switches to the clear stream; value 1 switches to
                // the smooth one, and the label follows.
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

    @Click(R.id.smb_action_sound_iv_land)
    public void clickEventTypeLand() {
        PlayView currentPlayView = getFocusView();
        if (null != currentPlayView && !currentPlayView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
            ChannelInfoBean channelInfoBean = currentPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                // Landscape event selection also needs an open stream and a hidden loading view.
                if (channelInfoBean.getPlayBackUlStreamHandle() == -1 ||
                        (currentPlayView.getmPlayContainView() != null && currentPlayView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE)) {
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

    @Click(R.id.apbEventType)
    void clickEventType() {
        PlayView currentPlayView = getFocusView();
        if (null != currentPlayView && !currentPlayView.isPlayBackDelete()) {// 当前还未选择分组，则不能进行快照、录像等操作
            ChannelInfoBean channelInfoBean = currentPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                // Portrait event selection needs a device bean but not an open stream.
                if (deviceInfoBean == null) {
                    return;
                }
                int eventType = channelInfoBean.getPlaybackEventType();// 获取事件类型
                showEventTypeDialog(eventType, currentPlayView, channelInfoBean);
            }
        }
    }

    public void showEventTypeDialog(int eventType, final PlayView playView, final ChannelInfoBean channelInfoBean) {
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_alarmout, null);
        ListView AlarmoutList = (ListView) layoutView.findViewById(R.id.devicelist);
        TextView tv_dialog_title = (TextView) layoutView.findViewById(R.id.tv_dialog_title);
        LayoutParams layoutParams = AlarmoutList.getLayoutParams();
        // The list is sized to its content.
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        tv_dialog_title.setText(getString(R.string.playback_event_type));

        PlaybackEventAdapter adapter = new PlaybackEventAdapter(getActivity(), eventType);
        adapter.setEventTypeListener(new PlaybackEventTypeListener(playView, channelInfoBean));
        AlarmoutList.setAdapter(adapter);
        DialogUtil.showPlaybackTypeListDialog(getActivity(), layoutView);
    }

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
        clickApbSearch();
    }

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

        // The stored time is in seconds and the formatter takes milliseconds, e.g. 1 s becomes
        // 1,000 ms; with no channel bean it stays 0.
        String initStartDateTime = AbDateUtil.getStringByFormat(mNowdate * 1000, "yyyy-MM-dd HH:mm:ss");
        showCalendarDialog(channelInfoBean, initStartDateTime);
        showBottomTool();
    }

    /**
     * The search icons stay in the selected state while the dialog is open; confirm and cancel
     * both set them back.
     */
    void showTimeChooseDialog(String initStartDateTime, final ChannelInfoBean channelInfoBean) {
        if (isAdded()) {
            ivSearrchIcon.setBackgroundResource(R.drawable.time_select_selected);
            ivSearrchIconLand.setBackgroundResource(R.drawable.time_select_selected);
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
                                    // The old recordings are dropped before the new time is
                                    // requested, so the ruler does not show the previous range.
                                    channelInfoBean.getRecordBeanList().clear();
                                    String dialogTime = chooseTime;
                                    KLog.i(true, KLog.wrapKeyValue("dialogTime", dialogTime));
                                    // Ruler refresh is stopped before the time jumps, then
                                    // restarted by the request below.
                                    onRulerIsDragIng();// 停止刷新录像数据
                                    // str2ts gives milliseconds; dividing by 1000 keeps whole
                                    // seconds only, e.g. 12,345 ms becomes 12 s, and the ruler and
                                    // the request both use that truncated value.
                                    long mNowdate = DateTimeUtil.str2ts(dialogTime) / 1000;
                                    String formatDate = AbDateUtil.getStringByFormat(1000 * mNowdate, "yyyy-MM-dd HH:mm:ss");
                                    mRulerView.setCurrentTime(formatDate);// 控制时间长度栏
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
                            // Every button press reports the click as handled.
                            return true;
                        }
                    });
            timeChooseDialog.show();
        }
    }

    @Click({R.id.apbWirelessVideoSplitOn_Port, R.id.apbVideo})
    void clickApbVideo() {
        PlayView mPlayView = getFocusView();
        // No focused view, or a removed one, means there is nothing to record.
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
            // Recording is toggled, and the portrait and landscape buttons are updated together so
            // both show the same state.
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

    @Override
    public void onDestroy() {
        // Background tasks tagged playBack_task are cancelled before the player, the ruler and the
        // record lists they could touch are released.
        AbScreenUtil.clearFullScreen(getActivity());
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
        mRulerView.destroy();
        // Done after the ruler is destroyed, so the ruler does not redraw from emptied lists.
        clearRecordBean();//清除录像列表数据
        // Event bus registration is removed before the base class finishes destroying.
        super.unRegister();
        super.onDestroy();
    }

    /**
     * Clears the recordings of every channel held by the shared PlayBackChannel instance; the
     * channels themselves stay in the list.
     */
    private synchronized void clearRecordBean() {
        List<ChannelInfoBean> channelInfoBeans = PlayBackChannel.getInstance().getmListChannelInfoBean();
        for (int i = 0; i < channelInfoBeans.size(); i++) {
            channelInfoBeans.get(i).getRecordBeanList().clear();
        }
    }

    /**
     * Cancels only a pending ruler update; if the runnable is null there is nothing to cancel.
     */
    private void cancelUpdateRulerView() {
        KLog.i(true);
        if (mRunnableUpdateRuler != null) {
            mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
        }
    }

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

            // Audio is toggled only when getSpeed returns 9; at any other speed the tap does
            // nothing and shows no message.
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
                boolean isSpeaking = channelInfoBean.isPlayBackSpeaking;
                // The flag is flipped before any prompt is shown, so cancelling the prompt (button
                // 2) must set it back to false.
                channelInfoBean.isPlayBackSpeaking = !isSpeaking;// 取反并保存状态
                if (channelInfoBean.isPlayBackSpeaking) {
                    cbVolume.setEnabled(true);
                    pbVolume.setEnabled(true);
                    // Asks first only while a voice talk handle is open and the user has not
                    // ticked the box; otherwise audio starts at once.
                    if (PCMUtil.mVoiceComHandle != -1 && CustomApplication.isAskSpeakingPlayback) {// 开启音频
                        DialogUtil.showAskDialogWithCheckBox(getActivity(), R.string.dialog_title_notify, R.string.voicetalk_waring_audio_voice,
                                R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                                    @Override
                                    public void onClickDialogBtn(int btnId) {
                                        switch (btnId) {
                                            case 1:
                                                cbVolume.setSelected(true);
                                                pbVolume.setSelected(true);
                                                ChannelInfoBean infoBean = channelInfoBean;
                                                // The focus view is read again when the button is
                                                // pressed, so it can differ from the view that was
                                                // focused when the prompt opened.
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
                                        // Ticking the box turns the question off for later taps.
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
}
