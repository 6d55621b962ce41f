package com.elladex.ezviewer.controller.fragment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.PlaybackEventAdapter;
import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.presenter.BatchSearchHelper;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.view.CustomCalendarDialog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.PlayBackContainView;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.act_playback)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {

    /**
     * Static, so the focus index is shared across instances and is persisted with the saved grid.
     */
    public static int mFocusIndex = 0;
    public static boolean isClickCancel = false;
    @ViewById
    ImageView apb_off_all;
    @ViewById
    ImageView apb_pause2;
    @ViewById
    ImageView pb_off_all;
    @ViewById
    ImageView pb_pause2;
    @ViewById
    TextView pb_maliu;
    @ViewById
    LinearLayout ll_record_type;
    @ViewById
    RadioButton apb_stream_clear;
    @ViewById
    RadioButton apb_stream_third;
    @ViewById
    View devider_line;
    @ViewById
    RelativeLayout playBackContainView;
    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;
    @ViewById(R.id.playback_srarch_icon)
    ImageView ivSearrchIcon;
    @ViewById(R.id.playback_event_type_land)
    ImageView ivEventTypeChooseLand;
    @ViewById(R.id.playback_srarch_icon_land)
    ImageView ivSearrchIconLand;
    /**
     * Zero-length arrays used only as monitors.
     */
    private final byte[] lockDeleteAll = new byte[0];
    private final byte[] lockControlStream = new byte[0];
    private Handler mHandlerRuler;
    private Runnable mRunnableUpdateRuler;
    private boolean inSectionPlayback;
    private DragDropPlayBackGridAdapter mAdapter;
    private CustomCalendarDialog calendarDialog;
    private int mGridSize;
    private PlayBackDeleteButtonHandler mPlayBackDeleteButtonHandler;

    @Background
    void deleteBackground() {
        // Serialises overlapping delete-all runs on the background executor.
        synchronized (lockDeleteAll) {
            KLog.i(true);
            // Order matters: savePlayBackChannelsToXml sets mGridSize, which the handler reads
            // when message 11 arrives, so saving must come before the message is sent.
            stopALLRecord(false);
            savePlayBackChannelsToXml();

            cancelUpdateRulerView();
            pausePlayBackView();

            Message msg = mPlayBackDeleteButtonHandler.obtainMessage();
            msg.what = 11;
            // The handler reads the mGridSize field, not msg.obj.
            msg.obj = mGridSize;
            mPlayBackDeleteButtonHandler.sendMessage(msg);
        }
    }

    private void savePlayBackChannelsToXml() {
        try {
            List<ChannelInfoBean> listChannelInfoBean = PlayBackChannel.getInstance()
                    .getmListChannelInfoBean();
            // json stays null for a null or empty list, so null is written under the key rather
            // than an empty array.
            String json = null;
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
            // The temp list is cleared only after all three writes succeed; an exception skips it.
            PlayBackChannel.getInstance().clearTempChannelList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void refreshDeleteView() {
        mRulerView.drawDateVieTimeQuantum();
        mRulerView.invalidate();
        pb_maliu.setText(R.string.stream_lc);
        setBottomEnable(false, false);
    }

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
            // -1 marks a channel with no open playback stream.
            if (channelInfoBean.getPlayBackUlStreamHandle() == -1) {
                continue;
            }

            HashMap<Integer, Integer> channelInfoMap = new HashMap<Integer, Integer>();
            int sdkType;
            // DVR type 2 always maps to SDK type 2; otherwise the device's media protocol is used,
            // with 0 when the device info is missing.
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
            // Each handle gets its own one-entry map keyed by SDK type, so several views with the
            // same SDK type each keep their handle; a single shared map would keep only the last
            // one per key.
            channelInfoMap.put(sdkType, channelInfoBean.getPlayBackUlStreamHandle());
            playBackUlStreamHandles.add(channelInfoMap);
            // The handle is reset to -1 here on the calling thread before the background stop
            // runs, so a second pause pass skips this channel instead of stopping the same stream
            // twice.
            channelInfoBean.setPlayBackUlStreamHandle(-1);
        }//end of for

        // Handles are collected first so the stop calls, which run in the background, do not touch
        // the views.
        stopPlayViewsEx(playBackUlStreamHandles);
    }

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
                // Stop calls are serialised on lockControlStream; one wrapper instance is reused
                // for every handle.
                synchronized (lockControlStream) {
                    playerWrapper.stopPlayBackEx(playbackStreamHandle, sdkType);
                }
            }
        }
    }

    @UiThread
    void initMaliuValue(int stream) {
        // Only stream values 1, 3 and 4 change the UI; any other value leaves it as it is. Value 4
        // unchecks both options and leaves the label unchanged.
        switch (stream) {
            case 1:
                pb_maliu.setText(R.string.stream_clear);
                // Checked state is set without firing the change listeners, so this refresh does
                // not trigger another stream switch.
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

    @Background
    protected void setPlayBackStream(final PlayView playView, int streamType) {

        // The loading view is shown only for a real change; on the no-change path
        // reLoadPlayBackStream hides it again.
        if (streamType != playView.getmChannelInfoBean().getPlayBackStream()) {
            PlayBackContainView playBackContainView = playView.getmPlayBackContainView();
            if (playBackContainView != null) {
                playBackContainView.showLoadingView();
            }
        }

        reLoadPlayBackStream(streamType, playView);
    }

    public void reLoadPlayBackStream(int stream, final PlayView playView) {

        if (playView == null || playView.isPlayBackDelete()) {
            return;
        }
        if (playView.getmChannelInfoBean() == null) {
            return;
        }
        final ChannelInfoBean mChannelInfoBean = playView.getmChannelInfoBean();

        // The channel's lock is held across stop, stream switch, recording stop and the new
        // search, so two stream changes on the same channel cannot interleave.
        synchronized (playView.getmChannelInfoBean().getLock()) {
            if (stream == mChannelInfoBean.getPlayBackStream()) { //not change,return.
                // Even when the stream is unchanged, the view message is still posted and loading
                // is hidden, so listeners and the spinner end up in their settled state.
                EventBusUtil.getInstance().post(
                        new ViewMessage(57418,
                                mChannelInfoBean));

                playView.getmPlayBackContainView().hideLoadingView();
                return;
            }

            stopPlayBack(playView);
            mChannelInfoBean.setPlayBackStream(stream);

            // An active recording is stopped because the stream it was writing is being replaced.
            if (mChannelInfoBean.isPlayBackRecoding) {
                playView.stopRecordVideo(false, 1);
            }

            long mNowDate = mChannelInfoBean.getNowdate();
            // getNowdate is in seconds here, so the search window is 7200 s (two hours) each side.
            // For example, nowdate 1000000 gives 992800 to 1007200.
            long mNowDateLeft = mNowDate - 7200L;
            long mNowDateRight = mNowDate + 7200L;

            safeSearchFiles(mNowDateLeft, mNowDateRight, playView);//search again.
        }
    }

    @Background
    void closeAllVoiceTalk(){
        try {
            // -1 means no voice session is open.
            if (PCMUtil.mVoiceComHandle != -1) {
                PCMUtil.getInstance().stopInputVoice();
                CustomApplication.deviceVoiceTalkOpen = false;
            }

            // Any exception, including one from a null list, is caught, so the reset may be
            // partial.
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

    private void showAskMobileDialog(final int gridwsize,
                                     final List<ChannelInfoBean> infoBeanList) {
        // Once detached, getActivity is null and the dialog cannot be shown.
        if (!isAdded()) {
            return;
        }

        DialogUtil.showAskDialog(getActivity(), R.string.net_state, R.string.net_change,
                R.string.file_confirm, R.string.file_cancel,
                new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            // Button 1 is confirm: remember consent to mobile data, then build the
                            // views and search. Button 2 is cancel: drop the pending channels and
                            // set the static cancel flag.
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

    void initChannelPauseStatus(List<ChannelInfoBean> infoBeanList) {
        if (infoBeanList != null && infoBeanList.size() > 0) {
            for (int i = 0; i < infoBeanList.size(); i++) {
                infoBeanList.get(i).setPauseIsChecked(false);
            }
        }
    }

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

    private void showCalendarDialog(final ChannelInfoBean channelInfoBean, String date) {

        if (channelInfoBean != null) {

            final List<ChannelInfoBean> channelInfoBeans = new ArrayList<>();
            // The dialog starts with no records; batchSearch fills them later through
            // updatePlaybackRecord.
            List<PlayBackFileBean> list = new ArrayList<>();
            channelInfoBeans.add(channelInfoBean);

            calendarDialog = DialogUtil.showCustomCalendarDialog(getContext(),
                    list, date, new CustomCalendarDialog.OnCalendaronDayClickListenner() {
                        @Override
                        public void onCalendaronClickConfirmButton(String dayStr) {
                            //清空上一次按天的回放数据
                            channelInfoBean.getRecordBeanList().clear();
                            KLog.i(true, KLog.wrapKeyValue("dialogTime", dayStr));
                            // A drag start followed by a drag complete reuses the ruler's reload
                            // path for the chosen day.
                            onRulerIsDragIng();
                            // str2ts returns milliseconds; dividing by 1000 gives seconds, as the
                            // ruler and getNowdate use, and multiplying by 1000 again is needed
                            // only for formatting.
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
                            batchSearch(channelInfoBeans, yyyyMM, calendarDialog);
                        }

                        @Override
                        public void onRightRowClickButton(String yyyyMM, CustomCalendarDialog
                                calendarDialog) {
                            batchSearch(channelInfoBeans, yyyyMM, calendarDialog);
                        }
                    });
            batchSearch(channelInfoBeans, date, calendarDialog);
        }
    }

    private void batchSearch(Collection<ChannelInfoBean> channelInfoBeans,
                             String
                                     yyyyMM, final CustomCalendarDialog calendarDialog) {
        CalendarDateBean calendar = new CalendarDateBean();
        // Characters 0-3 are the year and 5-6 the month, so a separator is expected at index 4.
        // All '0' characters are stripped from the month, so "07" becomes 7.
        calendar.setUdwYear(Integer.parseInt(yyyyMM.substring(0, 4)));
        calendar.setUdwMonth(Integer.parseInt(yyyyMM.substring(5, 7).replaceAll("0", "")));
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
                // Record-type options are shown only when the device is found and neither its DVR
                // type nor its media protocol is 0.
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
        // DVR type 0 skips the in-stream seek and restarts playback at the target time.
        int devType = channel.getDeviceInfoBean().getByDVRType();
        if (devType == 0) {
            safePlayBack(timeMillis, playView);
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The record segment covering the target time is set before seeking, so later
                // position handling uses the right segment.
                channel.setIsPlayingRecordBean(
                        getPlayBackTimeRecordBean(timeMillis, channel.getRecordBeanList()));

                long airRet = mPlayer.PlayBackControlEx(channel,
                        4,
                        timeMillis);

                // 0 is success; any other result falls back to restarting playback at the target
                // time.
                if (airRet == 0) {
                    playControlResume(playView);
                    mHandlerRuler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBottomEnable(true, false);
                            // Only the focused view drives the ruler and the pause icons; isAdded
                            // guards getResources after the fragment has been detached.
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
                    safePlayBack(timeMillis, playView);
                }
            }
        });
    }

    private class PlayBackDeleteButtonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 11:
                    // Both grid arguments come from the saved grid size.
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

    class SearchTask implements Runnable {

        /**
         * token is the channel bound at construction and is kept even if the view later gets
         * another channel.
         */
        public ChannelInfoBean token;
        private long start, end;
        private PlayView playView;

        public SearchTask(long start, long end, PlayView playView) {
            super();
            this.start = start;
            this.end = end;
            this.token = playView.getmChannelInfoBean();
            this.playView = playView;
        }

        @Override
        public void run() {
            searchBackground(start, end, playView);
        }
    }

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
            // Position 0 is all events and 1 is motion detection. Picking the current type returns
            // without a reload; any other position falls through and reloads with the type
            // unchanged.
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
                // The current time and the ruler's visible window are reused, so the new event
                // type is searched over the same range.
                mNowDate = channelInfoBean.getNowdate();
                mNowDateL = mRulerView.mLeftMiSeconds;
                mNowDateR = mRulerView.mRightMiSeconds;
            }
            KLog.e(true, "evtrace", "mNowDate = ");
            playView.setChannelInfoBean(channelInfoBean);
            onRulerDragComplete(mNowDate, mNowDateL, mNowDateR);
        }
    }
}
