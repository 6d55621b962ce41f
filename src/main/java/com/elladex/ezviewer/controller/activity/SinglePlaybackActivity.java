/*
 * Plays back recorded video for one channel taken from SectionPlaybackHelper, with a time ruler
 * and controls for play/pause, speed, stream, audio, snapshot and recording that adapt to portrait
 * and landscape. searchFiles fetches record lists in two-hour chunks on a background thread.
 * querySucceed and queryFailed then either seek inside the current stream (fastForward, control
 * code 4) or reopen it (playBack). A one-second handler loop (getPlayTime) advances or queries the
 * current second kept in mChannel.getNowdate() and redraws the ruler, and ruler drags or the date
 * picker go through dragToPlayback. Stream-touching calls synchronize on mChannel.getLock();
 * channel times are in seconds, while the intent extras, mCurrentTime and the ruler bounds are in
 * milliseconds.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.AbViewUtil;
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
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.utils.BitmapUtil;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.elladex.ezviewer.view.PlaybackView;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.quavelio.jitter.view.PlayBackContainView;
import com.quavelio.jitter.view.PlayBackContainView_;
import com.quavelio.jitter.view.PlayLoadingView;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@SuppressLint("Registered")
@EActivity(R.layout.single_playback_activity)
public class SinglePlaybackActivity extends FragActBase implements RulerView.RulerViewListener {
    // playView 上标记已开始播放的 tag key
    private static final int ALREADY_PLAY = R.id.play_back_frag;
    /**
     * Delay in milliseconds before the landscape menu and ruler hide again after being shown.
     */
    private static final int HIDE_MENU_DELAY = 5000;
    /**
     * Used both to show times on the ruler and to seed the date picker; updateRuleView and
     * clickApbSearch multiply second values by 1000 before formatting with it.
     */
    private static final String formatstr = "yyyy-MM-dd HH:mm:ss";
    //getPlayBackTime 返回数组中当前时间所在的下标
    private static final int PLAYBACK_CURRENT_TIME_IN_RECORD = 2;
    /**
     * Start position in milliseconds. Zero means not yet set, so iniTheme fills it from the intent
     * start time, and initData divides it by 1000 for the first query.
     */
    private long mCurrentTime = 0L;
    /**
     * Intent times in milliseconds; without the extras they default to four and two hours before
     * now.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * 7200 seconds; it is also the chunk length in searchFilesEveryTwoHours and the window that
     * initData and the event handlers search.
     */
    private static final int TWO_HOUESE_SECEND = 2 * 60 * 60;//单位：s
    //当前播放通道
    private ChannelInfoBean mChannel;
    /**
     * The single playback view bound to mChannel. initPort and initLand place it inside
     * playBackContainView, and searches and playBack reach the device through its mPlayer.
     */
    private PlaybackView playView;
    private PlayBackContainView playBackContainView;
    /**
     * Playback stream code that clickStreamType toggles between 3 and 1; setStreamText shows
     * stream_clear for 1 and stream_lc for any other value.
     */
    private int streamType;
    /**
     * Created lazily on the first capture and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * True until the first onResume, which runs initData instead of resuming the stream.
     */
    private boolean isFirstTime = true;
    private PlayLoadingView loadingView;

    @ViewById(R.id.ll_bottom_menu)
    View bottomMenu;

    @ViewById(R.id.ruler_container)
    View rulerContainer;//标尺容器
    @ViewById(R.id.playback_container_view)
    FrameLayout videoContainer;
    @ViewById(R.id.ruler_view)
    RulerView rulerView;

    @ViewById(R.id.playback_tool)
    View playbackTool;

    @ViewById(R.id.rl_menu_land)
    View menuLand;

    @ViewById(R.id.menu_container_land)
    View menuContainerLand;

    @ViewById(R.id.rl_playback_srarch_time)
    View searchView;

    @ViewById(R.id.tv_title)
    TextView tvTitle;

    @ViewById(R.id.playback_srarch_time)
    TextView playTime;

    @ViewById(R.id.iv_play_pause)
    ImageView playPause;
    @ViewById(R.id.play_pause_land)
    ImageView playPauseLand;

    private boolean userExit = false;

    @ViewById(R.id.rl_screen_shot_tip)
    View screenShotTip;

    @ViewById(R.id.topBar)
    View topBar;

    /**
     * Mirrors the play/pause icon. clickPlayPause flips it, fastForward sets it true after a
     * successful seek, and onResume and the bus handlers act only while it is true.
     */
    private boolean isPlaying = true;
    @ViewById(R.id.play_speed_land)
    ImageView playSpeedLand;

    @ViewById(R.id.iv_record)
    ImageView recordVideo;
    @ViewById(R.id.iv_record_land)
    ImageView recordVideoLand;

    @ViewById(R.id.iv_capture)
    ImageView ivCapture;

    @ViewById(R.id.iv_speaker)
    ImageView ivSpeaker;
    @ViewById(R.id.iv_speaker_land)
    ImageView ivSpeakerLand;

    @ViewById(R.id.tv_stream_type)
    TextView tvStreamType;
    @ViewById(R.id.tv_stream_type_land)
    TextView tvStreamTypeLand;

    @ViewById(R.id.fl_play_speed)
    View flStreamType;

    @ViewById(R.id.iv_play_speed)
    ImageView ivPlaySpeed;

    /**
     * Lets playBack ignore the first time getPlayBackTime finds no record, instead of reporting a
     * failure.
     */
    protected boolean isFirst = true;
    /**
     * Landscape speed popup; initPlaySpeedLand builds a new one on every switch to landscape.
     */
    private PopUpDialog playSpeedDialog;
    /**
     * Portrait speed picker. selectPlaySpeed looks it up on first use, so it is null until the
     * user first opens it.
     */
    private View playSpeed;
    /**
     * Kept so that onConfigurationChanged can close the date picker and reopen it in the new
     * orientation.
     */
    private TimeChooseDialog timeChooseDialog;
    /**
     * True between playControlPause and playControlResume; clickBack resumes the stream if it is
     * still set.
     */
    private boolean isPause = false;
    /**
     * While true, getPlayingTime skips its update so that the ruler does not jump under the user's
     * finger.
     */
    private boolean isRulerDrag = false;

    @Override
    public void setSubClassContext() {

    }

    /**
     * Builds the screen: reads the time window from the intent, takes the channel and player
     * wrapper from SectionPlaybackHelper, which must already hold them, creates the container and
     * playback view, lays them out for the current orientation, then wires listeners and starts
     * the ruler clock. The order matters: playView must exist before initLand or initPort places
     * it, and playerWrapper must be fetched before playView.init uses it.
     */
    @Override
    public void iniTheme() {

        {

            // Both extras are in milliseconds. Without them the window runs from four hours ago to
            // two hours ago.
            mStartTime = getIntent().getLongExtra("split_start_time", System.currentTimeMillis() - 4 * 60 * 60 * 1000);
            mEndTime = getIntent().getLongExtra("split__time", System.currentTimeMillis() - 2 * 60 * 60 * 1000);
            // Only the first pass sets the start position, because mCurrentTime stays zero until
            // here.
            if (mCurrentTime == 0) {
                mCurrentTime = mStartTime;
            }

            mChannel = SectionPlaybackHelper.getsInstance().getChannelInfoBean();
            // With this flag set, the first successful search makes querySucceed seek inside the
            // existing stream through fastForward instead of reopening it through playBack.
            mChannel.setNotNeedStopPlayBack(true);

            streamType = mChannel.getPlayBackStream();
            setStreamText();

            tvTitle.setText(mChannel.getVideoChlDetailInfoBean().getSzChlName());

            playBackContainView = PlayBackContainView_.build(this);
            playView = new PlaybackView(this, 0, mChannel);

            if (AbScreenUtil.isLandscape(this)) {
                initLand();
            } else {
                initPort();
            }



            // The container is attached only after initLand or initPort has placed the play view
            // inside it.
            videoContainer.addView(playBackContainView);
            playerWrapper = SectionPlaybackHelper.getsInstance().getPlayer();
            playView.init(playerWrapper);

            playBackContainView.inintViewsFitstoScreen(1);

            rulerView.setSpaceDistanceSeconds(60);

            rulerView.setTimeView(playTime);
            // The channel and ruler work in seconds, so the millisecond start is divided by 1000.
            updateRuleView(mCurrentTime / 1000);

            setListener();
            // A plain thread is enough here. startUpdateRulerView only posts to the main-thread
            // handler, and selectSpeed is a @UiThread method, so both run on the UI thread and
            // reapply the speed already stored on the channel.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startUpdateRulerView();
                    selectSpeed(getSpeed());
                }
            }).start();
        }

    }

    /**
     * Lays out portrait: leaves full screen, shows the title bar, tool bar, search bar, bottom
     * menu and ruler, puts the video in a 5:4 box under the title bar, and hides the landscape
     * menu and speed popup.
     */
    private void initPort() {

        AbScreenUtil.clearFullScreen(this);
        rulerView.setBackgroundColor(getResources().getColor(R.color.bg_ruler));
        rulerView.setAlpha(1.0f);
        rulerView.initPort();

        rulerView.getParent().requestLayout();
        rulerView.invalidate();

        topBar.setVisibility(View.VISIBLE);
        playbackTool.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);
        rulerContainer.setVisibility(View.VISIBLE);

        int width = (AbScreenUtil.getScreenWidth(this));
        // Example: a screen 1080 pixels wide gives a video area 864 pixels high.
        int height = (int) (width * 0.8);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        playView.setLayoutParams(lp);

        FrameLayout.LayoutParams pcLp = new FrameLayout.LayoutParams(width, height);
        // The play view is detached from the container root before it is added again, because
        // Android throws IllegalStateException when a view that already has a parent is added.
        // This lets the method run again after every rotation.
        playBackContainView.mPlayviewContainer_root.removeView(playView);
        playBackContainView.addPlayView(playView, mChannel, handler);
        playBackContainView.setLayoutParams(pcLp);
        playView.mPlayBackContainView = playBackContainView;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // Rules are changed on the existing layout params. A subject of 0 turns a rule off, which
        // undoes what initLand set.
        params.addRule(RelativeLayout.BELOW, R.id.topBar);

        RelativeLayout.LayoutParams rvLp = (RelativeLayout.LayoutParams) rulerContainer.getLayoutParams();
        rvLp.addRule(RelativeLayout.ABOVE, R.id.ll_bottom_menu);
        rvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        menuContainerLand.setVisibility(View.GONE);

        // In portrait the capture and recording tip is aligned with the top of the tool bar.
        RelativeLayout.LayoutParams st = (RelativeLayout.LayoutParams) screenShotTip.getLayoutParams();
        st.addRule(RelativeLayout.ALIGN_TOP, R.id.playback_tool);
        st.addRule(RelativeLayout.ABOVE, 0);

        menuLand.setVisibility(View.GONE);
        menuContainerLand.setVisibility(View.GONE);
        if (playSpeedDialog != null && playSpeedDialog.isShowing()) {
            playSpeedDialog.dismiss();
        }

    }

    /**
     * Lays out landscape: full screen, a translucent ruler over the bottom of the video, the video
     * filling the screen, the portrait bars hidden and the landscape menu shown. It then schedules
     * the menu to hide after HIDE_MENU_DELAY.
     */
    private void initLand() {
        AbScreenUtil.setFullScreen(this);
        rulerView.setBackgroundColor(getResources().getColor(R.color.bg_ruler_land));
        rulerView.setAlpha(0.8f);
        rulerView.initLand();

        rulerView.getParent().requestLayout();
        rulerView.invalidate();

        topBar.setVisibility(View.GONE);
        playbackTool.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);

        int width = (AbScreenUtil.getScreenWidth(this));
        int height = (AbScreenUtil.getScreenHeight(this));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        playView.setLayoutParams(lp);

        FrameLayout.LayoutParams pcLp = new FrameLayout.LayoutParams(width, height);
        playBackContainView.mPlayviewContainer_root.removeView(playView);
        playBackContainView.addPlayView(playView, mChannel, handler);
        playBackContainView.setLayoutParams(pcLp);
        playView.mPlayBackContainView = playBackContainView;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, 0);

        RelativeLayout.LayoutParams rvLp = (RelativeLayout.LayoutParams) rulerContainer.getLayoutParams();
        rvLp.addRule(RelativeLayout.ABOVE, 0);
        // For ALIGN_PARENT_BOTTOM any non-zero value turns the rule on; the id passed is not used
        // as an anchor.
        rvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_root);

        RelativeLayout.LayoutParams st = (RelativeLayout.LayoutParams) screenShotTip.getLayoutParams();
        st.addRule(RelativeLayout.ALIGN_TOP, 0);
        // In landscape the tip sits just above the ruler.
        st.addRule(RelativeLayout.ABOVE, R.id.ruler_container);

        menuLand.setVisibility(View.VISIBLE);
        menuContainerLand.setVisibility(View.VISIBLE);
        if (playSpeed != null && playSpeed.isShown()) {
            playSpeed.setVisibility(View.GONE);
        }
        // A new popup is built on every switch to landscape and replaces the previous one.
        initPlaySpeedLand();

        hideMenuLand();
    }

    /**
     * 收起菜单
     */
    void hideMenuInterval() {
        // Only landscape has an auto-hiding menu; in portrait the bars stay visible.
        if (AbScreenUtil.isLandscape(this)) {
            menuLand.setVisibility(View.GONE);
            rulerContainer.setVisibility(View.GONE);
            menuContainerLand.setVisibility(View.GONE);
            if (playSpeedDialog != null && playSpeedDialog.isShowing()) {
                playSpeedDialog.dismiss();
            }
        }
    }


    /**
     * 显示菜单
     */
    void showMenuInterval() {
        // Shows the menu without checking orientation. showMenuLand is the caller that checks
        // orientation and restarts the hide timer.
        menuLand.setVisibility(View.VISIBLE);
        rulerContainer.setVisibility(View.VISIBLE);
        menuContainerLand.setVisibility(View.VISIBLE);
    }


    /**
     * Handles rotation in place. An open date picker is closed and reopened so it is rebuilt for
     * the new size: it keeps a time the user already changed, or else starts again from the
     * current playback second through clickApbSearch. The layout is then redone, as landscape when
     * the height in dp is smaller than the width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (timeChooseDialog != null && timeChooseDialog.isShowing()) {
            timeChooseDialog.dismiss();
            if (timeChooseDialog.getChangeTime() != null) {
                showTimeChooseDialog(timeChooseDialog.getChangeTime(), mChannel);
            } else {
                clickApbSearch();
            }
        }
        if (newConfig.screenHeightDp < newConfig.screenWidthDp) {
            initLand();
        } else {
            initPort();
        }
    }


    /**
     * 设置事件监听器
     */
    private void setListener() {
        // 设置ruler view监听
        rulerView.setRulerViewListener(this);
        // A second listener of the ruler's touch type, which only saves the zoom the user settled
        // on to the channel.
        rulerView.setRulerViewListener(new RulerView.onTouchRulerListener() {
            @Override
            public void onTouch() {
            }

            @Override
            public void onCompleteScale(float mRulerSpace, int mSpaceDistanceSeconds) {
                mChannel.setmRulerSpace(mRulerSpace);
                mChannel.setmSpaceDistanceSeconds(mSpaceDistanceSeconds);
            }
        });

        // Success hides the loading view and restarts the ruler clock. Failure, which playBack
        // also raises when the start call returns an error, writes an error text into the loading
        // view through showError.
        playView.mOnPlayViewStateChangeListener = new OnPlayViewStateChangeListener() {
            @Override
            public void onPlayOk() {
                playBackContainView.hideLoadingView();
                startUpdateRulerView();
            }

            @Override
            public void onYunTaiOperateOk() {

            }

            @Override
            public void onPlayFail(int sdkType, int errorcode, String errorStr) {
                showError(playBackContainView._LoaddingView,
                        playView);
            }

            @Override
            public void onYunTaiOperateFail(int errorcode) {

            }

            @Override
            public void onGestureDetected(int direction) {

            }
        };

    }

    /**
     * The first resume starts the initial query through initData. Later resumes restart the stream
     * only if the user had not paused it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playView.onResume();
        AbScreenUtil.setScreenKeepOn(this, true);

        if (isFirstTime) {
            initData();
            isFirstTime = false;
        } else if (isPlaying) {
            playView.onPlaybackResumeView();

            playControlResume();
        }
    }

    /**
     * Any recording is stopped and the stream paused whenever the activity leaves the foreground;
     * onResume resumes only while isPlaying is still true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        recordVideo.setSelected(false);
        recordVideoLand.setSelected(false);
        playView.stopRecordVideo(false, 1);
        playControlPause();
    }

    /**
     * Stops the ruler loop and the seek timer, then removes this activity's listeners from the
     * wrapper. The wrapper comes from the shared SectionPlaybackHelper, so it is not owned by this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelUpdateRulerView();
        if (seekTimer != null) {
            seekTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        playerWrapper.setNotifyListener(null);
        playerWrapper.setmOnNotifyDecodeVideoDataSuccessListener(null);
        playerWrapper.setPlayBackDecodeListsener(null);
    }

    /**
     * Starts the first playback: controls are disabled, the channel gets the start second and
     * speed, and records from two hours either side are searched. A decode callback counts frames
     * and, once more than 25 have decoded, enables the menu and turns the callback off, so the
     * buttons work only once video is actually showing.
     */
    private void initData() {
        setMenuStatus(false, false);

        mChannel.setPauseIsChecked(false);

        mChannel.setNowdate(mCurrentTime / 1000);

        playView.onResume();
        playView.onPlaybackResumeView();
        mChannel.setPlayBackSpeed(getSpeed());
        playerWrapper.rendererRenderEx();

        // Example: mCurrentTime 10,000,000 ms is second 10,000, so the search covers seconds 2,800
        // to 17,200.
        searchFiles(mCurrentTime / 1000 - TWO_HOUESE_SECEND,
                mCurrentTime / 1000 + TWO_HOUESE_SECEND);

        playerWrapper.requestDecodeCallback(true);
        playerWrapper.setPlayBackDecodeListsener(new PlayerWrapper.PlayBackDecodeListsener() {
            @Override
            public void onDecodeSuccess(long timeStamp) {
                frameCount++;
                // frameCount is shared with the seek timer, and seek resets it to 0 before its own
                // check.
                if (frameCount > 25) {
                    setMenuStatus(true, false);
                    playerWrapper.requestDecodeCallback(false);
                }
            }
        });
    }

    private void setStreamText() {
        if (streamType == 1) {
            tvStreamType.setText(R.string.stream_clear);
            tvStreamTypeLand.setText(R.string.stream_clear);
        } else {
            tvStreamType.setText(R.string.stream_lc);
            tvStreamTypeLand.setText(R.string.stream_lc);
        }
    }

    /**
     * Seeks the open stream to a time given in milliseconds; control code 4 takes seconds. If the
     * seek call fails, the stream is reopened through playBack. If it succeeds, a timer checks
     * 2000 ms later and retries through fastForward when fewer than 25 frames have decoded since
     * the seek.
     */
    @Background
    void seek(final long time) {

        mChannel.setNowdate(time / 1000);
        // 4：跳转到指定时间
        long ret = playerWrapper.PlayBackControlEx(mChannel, 4, time / 1000);
        Log.e("fantasy", "seek ret:" + ret);
        if (ret != 0) {
            playBack(time / 1000, playView);
        } else {
            startUpdateRulerView();
            frameCount = 0;
            // Only one pending check is kept: a newer seek cancels the older timer.
            if (seekTimer != null) {
                seekTimer.cancel();
            }
            seekTimer = new Timer();
            seekTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (frameCount < 25) {
                        fastForward(playView, time / 1000);
                    }
                }
            }, 2000);
        }
    }

    /**
     * True when the second lies inside any record of mChannel, with both ends included; a hit also
     * clears the channel's query-failed flag. Example: with one record from 100 to 200, the second
     * 200 is found and 201 is not.
     */
    private boolean hasRecord(long time) {
        boolean found = false;
        ArrayList<RecordBean> recordBeans = mChannel.getRecordBeanList();
        for (RecordBean recordBean : recordBeans) {
            if (time >= recordBean.getlBeginTime() && time <= recordBean.getlEndTime()) {
                mChannel.setPlayBackQueryFailed(false);
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * True when some record begins before nowDate and some record, not necessarily the same one,
     * ends after it; an empty or null list gives false. Example: records 100–200 and 300–400 give
     * true for 250, but false for 450 because no record ends later.
     */
    private boolean hasPlaybackMid(long nowDate, ChannelInfoBean channel) {
        boolean found = false;
        ArrayList<RecordBean> list = channel.getRecordBeanList();
        if (!ListUtils.isListEmpty(list)) {
            boolean hasLeft = false, hasRight = false;
            for (RecordBean bean : list) {
                if (bean.getlBeginTime() < nowDate) {
                    hasLeft = true;
                }
                if (bean.getlEndTime() > nowDate) {
                    hasRight = true;
                }
                if (hasLeft && hasRight) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Runs in the background under the channel lock, so it cannot interleave with searchFiles,
     * playBack or the audio switch. A running recording is stopped first and its buttons are reset
     * and disabled; then the stream is paused with code 1 and the ruler clock stops.
     */
    @Background
    void playControlPause() {
        synchronized (mChannel.getLock()) {
            isPause = true;
            if (mChannel.isPlayBackRecoding && playView != null && !playView.isPlayBackDelete()) {
                playView.stopRecordVideo(false, 1);
                videoSelected(false);
                enableVideo(false);
            }
            // 1：暂停
            playerWrapper.PlayBackControlEx(mChannel, 1, 0);
            cancelUpdateRulerView();
        }
    }

    @UiThread
    void videoSelected(boolean selected) {
        recordVideo.setSelected(selected);
        recordVideoLand.setSelected(selected);
    }

    /**
     * Resumes under the channel lock and re-enables recording. It then resends the stored speed
     * through selectSpeed, which also sets the audio for that speed, and restarts the ruler clock.
     */
    @Background
    void playControlResume() {
        synchronized (mChannel.getLock()) {
            isPause = false;
            enableVideo(true);

            // 2：恢复播放
            playerWrapper.PlayBackControlEx(mChannel, 2, 0);
            selectSpeed(getSpeed());
            startUpdateRulerView();
        }
    }

    @UiThread
    void enableVideo(boolean enable) {
        recordVideo.setEnabled(enable);
        recordVideoLand.setEnabled(enable);
    }

    /**
     * Accepts either a stored speed code (7–11, or 15, the four-speed code of DVR type 2, which
     * gives 11) or one of the speed button ids. Any other value, including 9, gives 9. From the
     * other methods, 9 is the play_back_speed_one speed.
     */
    private int getSpeed() {
        int speed = 9;
        switch (mChannel.getPlayBackSpeed()) {
            case 7:
            case R.id.play_back_speed_quarter:
                speed = 7;
                break;
            case 10:
            case R.id.play_back_speed_two:
                speed = 10;
                break;
            case 11:
            case 15:
            case R.id.play_back_speed_four:
                speed = 11;
                break;
            case 8:
            case R.id.play_back_speed_half:
                speed = 8;
                break;

            default:
                break;
        }
        return speed;
    }

    /**
     * Opens the date-time picker at the given formatted time. On confirm the record list is
     * emptied, which makes isNeedFindFile return true, and the pick is replayed as a ruler drag:
     * the drag start stops the clock, the ruler moves to the chosen second, and
     * onRulerDragComplete searches the ruler's visible range and starts playback there.
     */
    void showTimeChooseDialog(String initStartDateTime, final ChannelInfoBean channelInfoBean) {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                this, initStartDateTime);
        timeChooseDialog = dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.OnClickAddDialogListener() {
            @Override
            public boolean onClick(Dialog dialog, int btnId, String chooseTime) {

                switch (btnId) {
                    case R.id.tcd_bt_confirm:
                        channelInfoBean.getRecordBeanList().clear();
                        onRulerIsDragIng();
                        // The result is treated as milliseconds: it is divided by 1000 for the
                        // channel and multiplied back for formatting.
                        long mNowdate = DateTimeUtil.str2ts(chooseTime) / 1000;
                        String formatDate = AbDateUtil.getStringByFormat(mNowdate * 1000, ("yyyy-MM-dd HH:mm:ss"));
                        rulerView.setCurrentTime(formatDate);
                        onRulerDragComplete(mNowdate, rulerView.mLeftMiSeconds, rulerView.mRightMiSeconds);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        timeChooseDialog.show();
    }

    /**
     * Frames decoded since the last reset; the decode callback writes it and the seek timer reads
     * it.
     */
    private int frameCount = 0;
    /**
     * Timer for the post-seek frame check; a new seek or onDestroy cancels it.
     */
    private Timer seekTimer;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It drives the
     * ruler clock, menu hiding and the stream-change delay.
     */
    private Handler handler = new Handler();
    /**
     * Posted 500 ms after a stream tap. Clearing the not-need-stop flag makes querySucceed reopen
     * the stream through playBack, which uses the new stream type, instead of only seeking. It
     * searches two hours forward from the current second.
     */
    private Runnable changeStreamType = new Runnable() {
        @Override
        public void run() {
            long nowdate = mChannel.getNowdate();
            mChannel.setNotNeedStopPlayBack(false);
            searchFiles(nowdate, nowdate + TWO_HOUESE_SECEND);
        }
    };

    Runnable hideMenu = new Runnable() {
        @Override
        public void run() {
            hideMenuInterval();
        }
    };

    /**
     * Pauses or resumes, swaps both icons, then flips isPlaying. setMenuStatus(isPlaying, true)
     * keeps capture and play/pause usable while paused and turns the other controls off.
     */
    @Click({R.id.iv_play_pause, R.id.play_pause_land})
    void clickPlayPause() {
        if (isPlaying) {
            playControlPause();

            playPause.setImageResource(R.drawable.pb_play_land);
            playPauseLand.setImageResource(R.drawable.single_play_land);
        } else {
            playControlResume();

            playPause.setImageResource(R.drawable.pb_pause_land);
            playPauseLand.setImageResource(R.drawable.single_pause_land);
        }

        isPlaying = !isPlaying;

        setMenuStatus(isPlaying, true);
    }

    /**
     * Toggles the speed picker: the popup in landscape, the inline list in portrait. The stored
     * speed is normalized through getSpeed so that the current choice is highlighted.
     */
    @Click({R.id.play_speed_land, R.id.iv_play_speed})
    void selectPlaySpeed() {
        mChannel.setRulerViewUpdateTime(0);
        mChannel.setPlaybackNeedSkip(false);

        int channelSpeed = getSpeed();

        if (AbScreenUtil.isLandscape(this)) {
            // Relies on initLand having built playSpeedDialog.
            if (playSpeedDialog.isShowing()) {
                playSpeedDialog.dismiss();
            } else {
                playSpeedDialog.showPopUpWindow();
                setPlaySpeedBG(channelSpeed);
            }
        } else {
            if (playSpeed == null) {
                playSpeed = findViewById(R.id.speed_dialog);
            }
            if (playSpeed.isShown()) {
                playSpeed.setVisibility(View.GONE);
                ivPlaySpeed.setSelected(false);
            } else {
                playSpeed.setVisibility(View.VISIBLE);
                ivPlaySpeed.setSelected(true);

                // On first opening playSpeed is speed_dialog. Unless that view is a LinearLayout,
                // playSpeed switches to the inner play_speed_list, and its five speed buttons get
                // listeners that pass their own view id to selectSpeed.
                if (!(playSpeed instanceof LinearLayout)) {
                    playSpeed = findViewById(R.id.play_speed_list);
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
                                selectSpeed(v.getId());
                            }
                        });
                    }
                }

                setPlaySpeedBG(channelSpeed);
            }
        }
    }

    @Click({R.id.iv_apb_next_day, R.id.playback_srarch_time})
    void clickApbSearch() {
        // Opens the date picker at the current playback second, but only while the play view
        // exists and is not deleted.
        if (playView != null && !playView.isPlayBackDelete()) {

            long mNowdate = mChannel.getNowdate();
            String initStartDateTime = AbDateUtil.getStringByFormat(mNowdate * 1000, formatstr);
            showTimeChooseDialog(initStartDateTime, mChannel);
        }
    }

    @Click({R.id.iv_jump_live, R.id.iv_jump_live_land})
    void clickJumpLive() {
        // Goes to live view only when the last byte of StringUtils.getBytes(udwRight) equals the
        // character '1'; otherwise it shows a no-permission toast. Stopping playback and releasing
        // the helper run in the background. View message 41007 carries the channel to other
        // subscribers before MainAct_ opens.
        int udwRight = mChannel.getVideoChlDetailInfoBean().getUdwRight();
        byte[] rightResults = StringUtils.getBytes(udwRight);

        if (rightResults.length >= 1 && rightResults[rightResults.length - 1] == '1') {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    SectionPlaybackHelper.getsInstance().stopPlayBack();
                    SectionPlaybackHelper.release();
                }
            });
            post(new ViewMessage(41007, mChannel));
            Intent i = new Intent(SinglePlaybackActivity.this, MainAct_.class);
            openAct(i);
        } else {
            ToastUtil.shortShow(SinglePlaybackActivity.this, getString(R.string.live_no_permission));
        }

    }

    @Click({R.id.fl_play_speed, R.id.tv_stream_type_land})
    void clickStreamType() {
        // Stream 3 becomes 1 and any other value becomes 3. Labels and the channel are updated,
        // and any recording is stopped before the stream changes. The search is delayed: each tap
        // cancels the pending changeStreamType and posts it again 500 ms later, so rapid taps lead
        // to one search.
        if (streamType == 3) {
            streamType = 1;
        } else {
            streamType = 3;
        }
        setStreamText();
        mChannel.setPlayBackStream(streamType);
        if (mChannel.isPlayBackRecoding) {
            recordVideo.setEnabled(true);
            recordVideoLand.setEnabled(true);
            recordVideo.setSelected(false);
            recordVideoLand.setSelected(false);
            playView.stopRecordVideo(false, 1);
        }
        handler.removeCallbacks(changeStreamType);
        handler.postDelayed(changeStreamType, 500);
    }


    @Click({R.id.iv_speaker, R.id.iv_speaker_land})
    void clickSpeaker() {
        // Refuses when no stream is open (handle -1) or the loading view is shown. It does nothing
        // at any speed other than 9, the value getSpeed returns for the play_back_speed_one speed.
        if (mChannel.playBackUlStreamHandle == -1) {
            ToastUtil.longShow(SinglePlaybackActivity.this, R.string.no_play);
            return;
        }
        if (playBackContainView != null && playBackContainView._LoaddingView.getVisibility() == View.VISIBLE) {
            ToastUtil.longShow(SinglePlaybackActivity.this, R.string.no_play);
            return;
        }
        // 只有原速播放时才支持声音
        if (getSpeed() != 9) {
            return;
        }
        boolean isSpeaking = mChannel.isPlayBackSpeaking;
        mChannel.isPlayBackSpeaking = !isSpeaking;

        if (mChannel.isPlayBackSpeaking) {
            ivSpeaker.setEnabled(true);
            ivSpeakerLand.setEnabled(true);

            // While PCMUtil.mVoiceComHandle is not -1 and the app-wide ask flag is on, the user
            // must confirm. Button 1 turns audio on; button 2 puts the flag back and leaves audio
            // off. Ticking the box stores the inverse in CustomApplication.isAskSpeakingPlayback,
            // so later toggles stop asking.
            if (PCMUtil.mVoiceComHandle != -1 && CustomApplication.isAskSpeakingPlayback) {
                DialogUtil.showAskDialogWithCheckBox(this,
                        R.string.dialog_title_notify, R.string.voicetalk_waring_audio_voice,
                        R.string.sure, R.string.confirm_delete_no,
                        new DialogUtil.OnCheckBoxDialogListener() {

                            @Override
                            public void onClickDialogBtn(int btnId) {
                                switch (btnId) {
                                    case 1:
                                        ivSpeaker.setSelected(true);
                                        ivSpeakerLand.setSelected(true);
                                        checkAudioBackgroud(playView, mChannel.isPlayBackSpeaking);
                                        break;
                                    case 2:
                                        ivSpeaker.setSelected(false);
                                        ivSpeakerLand.setSelected(false);
                                        mChannel.isPlayBackSpeaking = false;
                                        break;
                                }
                            }

                            @Override
                            public void onCheckChange(boolean isChecked) {
                                CustomApplication.isAskSpeakingPlayback = !isChecked;
                            }
                        }, false);
            } else {
                ivSpeaker.setSelected(true);
                ivSpeakerLand.setSelected(true);

                checkAudioBackgroud(playView, mChannel.isPlayBackSpeaking);

            }
        } else {
            // Turning audio off needs no confirmation.
            ivSpeaker.setEnabled(true);
            ivSpeakerLand.setEnabled(true);

            ivSpeaker.setSelected(false);
            ivSpeakerLand.setSelected(false);

            checkAudioBackgroud(playView, mChannel.isPlayBackSpeaking);
        }
    }

    @Click({R.id.iv_capture, R.id.iv_capture_land})
    void clickCapture() {
        // Refuses while loading. Otherwise it plays the shutter sound, takes the number of shots
        // stored under the "shots" preference (1 if unset) from playView, and shows the saved tip
        // after a delay.
        if (playBackContainView != null && playBackContainView._LoaddingView.getVisibility() == View.VISIBLE) {
            ToastUtil.longShow(SinglePlaybackActivity.this, R.string.no_play);
            return;
        }

        int shots = SharedXmlUtil.getInstance(SinglePlaybackActivity.this).read("shots", 1);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        ScreenshotUtil.playCaptureSound();

        ScreenshotUtil.screenShots(shots, playView);

        showCaptureDialog();
    }

    /**
     * Runs on the UI thread 500 ms after the capture. It reloads the picture list and shows the
     * first entry as a 120 by 90 thumbnail; an empty list leaves a blank FileBean. Tapping the tip
     * opens the file explorer, and the tip fades out after 2000 ms.
     */
    @UiThread(delay = 500)
    void showCaptureDialog() {
        FileManagementActFrag.initPic();
        FileBean fileBean = new FileBean();
        if (FileManagementActFrag.mPicBeans.size() != 0) {
            fileBean = FileManagementActFrag.mPicBeans.get(0);
        }

        final View root = screenShotTip;
        ImageView imageView = (ImageView) root.findViewById(R.id.iv_pic_thumb);
        TextView tip = (TextView) root.findViewById(R.id.tip_string);
        ImageView video = (ImageView) root.findViewById(R.id.video_type);

        tip.setText(R.string.snapshot_saved_successfully);
        video.setVisibility(View.GONE);

        root.setVisibility(View.VISIBLE);

        int picWidth = 120, picHeight = 90;
        //设置缩略图大小统一
        PicassoUtil.getInstance().showLocalImage(imageView, fileBean.getPath(), picWidth, picHeight);

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileManagementActFrag.setFromFragment(3);
                openAct(FileExplorerAct.class, true);
            }
        });

        root.postDelayed(new Runnable() {

            @Override
            public void run() {
                AbViewUtil.startFadeAnim(root);
            }
        }, 2000);
    }

    @Click({R.id.iv_record, R.id.iv_record_land})
    void clickRecord() {
        // Uses the same guards as clickSpeaker, then starts or stops recording from playView
        // according to the channel's recording flag. The buttons for both orientations are kept in
        // the same selected state.
        if (mChannel.playBackUlStreamHandle == -1) {
            ToastUtil.longShow(SinglePlaybackActivity.this, R.string.no_play);
            return;
        }
        if (playBackContainView != null && playBackContainView._LoaddingView.getVisibility() == View.VISIBLE) {
            ToastUtil.longShow(SinglePlaybackActivity.this, R.string.no_play);
            return;
        }

        if (!mChannel.isPlayBackRecoding) {
            recordVideo.setEnabled(true);
            recordVideoLand.setEnabled(true);

            recordVideo.setSelected(true);
            recordVideoLand.setSelected(true);
            playView.recordVideo(1);
        } else {
            recordVideo.setEnabled(true);
            recordVideoLand.setEnabled(true);

            recordVideo.setSelected(false);
            recordVideoLand.setSelected(false);
            playView.stopRecordVideo(true, 1);
        }
    }

    @Click({R.id.button_back, R.id.ib_land_back})
    void clickBack() {
        // Turns playback audio off and resumes a paused stream. It then finishes and clears the
        // channel's record list; finish only schedules the close, so the list is cleared while the
        // activity still exists.
        userExit = true;
        if (mChannel.isPlayBackSpeaking) {
            mChannel.isPlayBackSpeaking = false;
            checkAudioBackgroud(playView, false);
        }

        if (isPause) {
            playControlResume();
        }

        finish();
        mChannel.getRecordBeanList().clear();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onEventMainThread(final APIMessage apiMessage) {

    }

    /**
     * Restarts the auto-hide timer in landscape. Removing any pending hide first means only one is
     * pending, due HIDE_MENU_DELAY ms from now.
     */
    @UiThread
    void hideMenuLand() {
        if (AbScreenUtil.isLandscape(this)) {
            handler.removeCallbacks(hideMenu);
            handler.postDelayed(hideMenu, HIDE_MENU_DELAY);
        }
    }

    /**
     * Shows the landscape menu and restarts the same single hide timer.
     */
    @UiThread
    void showMenuLand() {
        if (AbScreenUtil.isLandscape(this)) {
            showMenuInterval();

            handler.removeCallbacks(hideMenu);
            handler.postDelayed(hideMenu, HIDE_MENU_DELAY);
        }
    }

    @Override
    public void onEventMainThread(ViewMessage message) {
        // Reacts to bus messages by event number. Device messages are compared with
        // mChannel.deviceId, so events for other devices are ignored.
        super.onEventMainThread(message);
        switch (message.event) {
            // Re-searches two hours from the current second for this channel's device. This
            // happens only while playing, while the device is in PlayBackChannel's play set, and
            // while the app is in the foreground. Off Wi-Fi it searches only when
            // CustomApplication.isAskMobileTraffic is set.
            case 41005: {
                if (isPlaying) {

                    DeviceInfoBean deviceInfoBean = (DeviceInfoBean) message.data;
                    if (deviceInfoBean == null || !mChannel.deviceId.equals(deviceInfoBean.deviceId)) {
                        break;
                    }
                    boolean isIn = PlayBackChannel.getInstance()
                            .isDeviceInPlay(deviceInfoBean.getDeviceId());

                    boolean runningForeground = AbSysUtil.isRunningForeground(this);
                    KLog.i(true, KLog.wrapKeyValue("runningForeground", runningForeground));
                    if (!isIn ||
                            !runningForeground) {
                        break;
                    }

                    if (NetworkUtil.getActiveNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
                        if (CustomApplication.isAskMobileTraffic) {
                            searchFiles(mChannel.getNowdate(),
                                    mChannel.getNowdate() + TWO_HOUESE_SECEND);
                        }
                        break;
                    }

                    searchFiles(mChannel.getNowdate(),
                            mChannel.getNowdate() + TWO_HOUESE_SECEND);
                }
                break;
            }


            // For this device, logs in every logged-out play device from PlayBackChannel on a
            // background task delayed by 1000 ms.
            case 41006: {

                DeviceInfoBean bean = (DeviceInfoBean) message.data;
                if (bean == null || !bean.deviceId.equals(mChannel.deviceId)) {
                    break;
                }

                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceListManager.getInstance()
                                .loginPlayDevicesList(PlayBackChannel
                                        .getInstance().getAllPlayLogoutDevice(), true, false, false);
                    }
                }, 1000);


                break;
            }
            // Shows the disconnected text over the video and stops the ruler clock.
            case 57422: {
                showLadingWhenNoNetWork();

                cancelUpdateRulerView();
                break;

            }

            // The message data here is a PlayView. While playing, that view seeks to its channel's
            // current second if the network is connected; otherwise the disconnected text is
            // shown.
            case 57412: {
                if (isPlaying) {
                    PlayView playView = (PlayView) message.data;
                    long mNowdate = playView.getmChannelInfoBean().getNowdate();
                    boolean connect = NetworkUtil.isConnect(SinglePlaybackActivity.this);
                    if (!connect) {
                        ToastUtil.shortShow(SinglePlaybackActivity.this, R.string.net_none);
                        playView.getmPlayBackContainView().showLoadingText(getResources().getString(R.string.network_disconnect));
                    } else {
                        fastForward(playView, mNowdate);
                    }
                }
                break;
            }

            case 57460: {
                showRecordTip();
                break;
            }

            // Resets zoom whenever the playback scale is not 1.
            case 57474: {
                if (playView.getPlayBackScale() != 1) {
                    playView.resetPlayBackScale();
                }
                break;
            }

            // Toggles the landscape menu; showMenuLand also restarts the hide timer.
            case 57476: {
                if (menuLand.getVisibility() == View.VISIBLE) {
                    hideMenuInterval();
                } else {
                    showMenuLand();
                }

                break;
            }

        }

    }

    /**
     * Starts or restarts the one-second ruler loop. Removing pending posts first keeps repeated
     * calls from running several loops at once.
     */
    private void startUpdateRulerView() {
        if (handler != null) {
            handler.removeCallbacks(getPlayTime);
            handler.postDelayed(getPlayTime, 1000);
        }
    }

    private void cancelUpdateRulerView() {
        if (handler != null) {
            handler.removeCallbacks(getPlayTime);
        }
    }

    /**
     * Lets searchFiles show the no-network message from its background thread.
     */
    @UiThread
    void noNetGridTip(PlayView playView) {
        ToastUtil.shortShow(SinglePlaybackActivity.this, R.string.net_none);
        playView.getmPlayBackContainView().showLoadingText(getResources().getString(R.string.network_disconnect));
    }

    /**
     * 设置菜单是否可用
     *
     * @param enable 是否可用
     */
    @UiThread
    void setMenuStatus(boolean enable, boolean isPause) {

        // Turns all playback controls, and the clicks of their parent views, on or off together.
        // Capture and play/pause follow enable || isPause, so isPause true keeps them usable while
        // the rest are off. Example: setMenuStatus(false, true) leaves capture and play/pause on
        // and turns off recording, stream, speaker and speed.
        ivCapture.setEnabled(enable || isPause);
        ((ViewGroup) ivCapture.getParent()).setClickable(enable || isPause);

        recordVideo.setEnabled(enable);
        recordVideoLand.setEnabled(enable);
        ((ViewGroup) recordVideo.getParent()).setClickable(enable);

        tvStreamType.setEnabled(enable);
        tvStreamTypeLand.setEnabled(enable);
        ((ViewGroup) tvStreamType.getParent()).setClickable(enable);

        ivSpeaker.setEnabled(enable);
        ivSpeakerLand.setEnabled(enable);
        ((ViewGroup) ivSpeaker.getParent()).setClickable(enable);

        playPause.setEnabled(enable || isPause);
        playPauseLand.setEnabled(enable || isPause);
        ((ViewGroup) playPause.getParent()).setClickable(enable || isPause);

        ivPlaySpeed.setEnabled(enable);
        playSpeedLand.setEnabled(enable);
        ((ViewGroup) ivPlaySpeed.getParent()).setClickable(enable);
    }

    /**
     * 查询失败时，尝试播放最近的录像片段
     */
    @UiThread
    void queryFailInternal() {
        // If records lie on both sides of the current second, play resumes from the start that
        // getPlayBackTime found. Otherwise playback moves to a record at or after the current
        // second. With neither, the controls are disabled, the stream paused and the error shown.
        long nowdate = mChannel.getNowdate();
        long[] playBackTime = getPlayBackTime(nowdate, mChannel.getRecordBeanList());

        if (hasPlaybackMid(nowdate, mChannel)) {
            // playBackTime[0] is positive both inside a record and before a later one. Inside a
            // record it is that record's own start, so playback jumps back to it. Example: 150
            // inside 100–200 plays from 100.
            if (playBackTime != null && playBackTime[0] > 0) {

                // A channel still flagged not-need-stop seeks inside the open stream; otherwise
                // the stream is reopened.
                if (playView.getmChannelInfoBean() != null && playView.getmChannelInfoBean().isNotNeedStopPlayBack()) {
                    mChannel.setPlayBackQueryFailed(false);
                    mChannel.setNowdate(playBackTime[0]);
                    mChannel.setIsPlayingRecordBean(getPlayBackTimeRecordBean(playBackTime[0], mChannel.getRecordBeanList()));
                    updateRuleView(playBackTime[0]);
                    fastForward(playView, playBackTime[0]);
                } else {
                    playBack(playBackTime[0], playView);
                }
            }

            // The flag is cleared on both sides of the outer branch, so the next query reopens
            // playback instead of seeking.
            playView.getmChannelInfoBean().setNotNeedStopPlayBack(false);
        } else {
            playView.getmChannelInfoBean().setNotNeedStopPlayBack(false);

            // Non-null and not the only-earlier case means the second is inside a record or a
            // later record exists.
            if (playBackTime != null && !hasNoPlaybackRight(playBackTime)) {
                playView.getmChannelInfoBean().setNotNeedStopPlayBack(false);
                mChannel.setPlayBackQueryFailed(false);
                mChannel.setNowdate(playBackTime[0]);
                mChannel.setIsPlayingRecordBean(getPlayBackTimeRecordBean(playBackTime[0], mChannel.getRecordBeanList()));
                updateRuleView(playBackTime[0]);
                fastForward(playView, playBackTime[0]);
            } else {
                // No record at or after the current second, so playback cannot continue.
                setMenuStatus(false, false);
                playControlPause();

                cancelUpdateRulerView();
                setPlayViewFocus(0, false, playView.getmChannelInfoBean().getNowdate(), false, false);

                showError(playBackContainView._LoaddingView,
                        playView);

                ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                if (channelInfoBean != null) {
                    channelInfoBean.setPlayBackQueryFailed(true);
                    if (playView.getmPlayBackContainView() != null) {
                        playView.getmPlayBackContainView()
                                .setChannelCameraName(
                                        channelInfoBean
                                                .getVideoChlDetailInfoBean().szChlName);
                    }
                }
            }
        }
    }

    /**
     * Writes an error text into the loading view. Only last error 105 is translated through
     * ErrorCodeUtils, using the device's media protocol as the SDK type (0 when unknown). Every
     * other code, including the -1 set before searches, shows play_back_no_video.
     */
    private void showError(PlayLoadingView playLoadingView, PlayView mPlayView) {
        if (playLoadingView == null || mPlayView == null) {
            return;
        }

        ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
        String error;
        if (channelInfoBean == null) {
            return;
        }

        int getLastErrorEx = channelInfoBean.getLastError();
        if (getLastErrorEx == 105) {
            int sdkType = 0;
            if (mPlayView.getmChannelInfoBean() != null &&
                    mPlayView.getmChannelInfoBean().getDeviceInfoBean() != null) {
                sdkType = mPlayView.getmChannelInfoBean().getDeviceInfoBean().getMediaProtocol();
            }
            error = ErrorCodeUtils.getStringByErrorCode(sdkType,
                    CustomApplication.getInstance(), getLastErrorEx, true);
        } else {
            error = getString(R.string.play_back_no_video);
        }

        playLoadingView.setErrorString(error);
        KLog.i(true, KLog.wrapKeyValue("error", error));
    }

    /**
     * 查询失败
     */
    @UiThread
    void queryFailed() {
        // A set ALREADY_PLAY tag means dragToPlayback has already started a seek into a known
        // record. The failure is then ignored once and the tag cleared; otherwise the fallback in
        // queryFailInternal runs.
        if (playView != null) {
            Object alreadyPlay = playView.getTag(ALREADY_PLAY);
            if (alreadyPlay != null && (Boolean) alreadyPlay) {
                playView.setTag(ALREADY_PLAY, false);
            } else {
                queryFailInternal();
            }
        }
    }

    /**
     * Enables the controls and clears the query-failed flag, then chooses how to play. If a drag
     * already started playback, only the ruler is updated. If the channel is flagged
     * not-need-stop, the open stream seeks to the second. Otherwise playBack opens a new stream.
     */
    @UiThread
    void querySucceed(long mNowdate, PlayView playView) {
        KLog.i(true);

        if (playView != null) {
            setMenuStatus(true, false);

            if (playView.getmChannelInfoBean() != null) {
                playView.getmChannelInfoBean().setPlayBackQueryFailed(false);
            }
            Object alreadyPlay = playView.getTag(ALREADY_PLAY);
            if (alreadyPlay != null && (Boolean) alreadyPlay) {
                playView.setTag(ALREADY_PLAY, false);
                updateRuleView(mNowdate);
            } else if (playView.getmChannelInfoBean() != null &&
                    playView.getmChannelInfoBean().isNotNeedStopPlayBack()) {
                playView.getmChannelInfoBean().setNotNeedStopPlayBack(false);
                updateRuleView(mNowdate);
                fastForward(playView, mNowdate);
            } else {
                playBack(mNowdate, playView);
            }
        }

    }

    /**
     * 查找文件
     */
    @Background
    protected void searchFiles(long beginTime, long endTime) {
        // Searches records between two seconds into the play view's channel, holding the channel
        // lock so that searches, playback start and pause do not overlap. Success means the
        // current second lies inside a record. When stream 3 finds nothing, the search is repeated
        // with stream 1, which stays on the channel if it succeeds and is set back to 3 if it does
        // not.
        synchronized (mChannel.getLock()) {
            if (playView != null && playView.mPlayer != null) {
                boolean connect = NetworkUtil.isConnect(SinglePlaybackActivity.this);
                if (!connect) {
                    noNetGridTip(playView);
                } else {
                    ChannelInfoBean mPlaybackchannel = playView
                            .getmChannelInfoBean();
                    if (mPlaybackchannel == null) {
                        return;
                    }

                    long mNowdate = mPlaybackchannel.getNowdate();
                    //设备信息
                    DeviceInfoBean deviceInfoBean = DeviceListManager
                            .getInstance().getDeviceInfoBeanByDeviceId(
                                    mPlaybackchannel.deviceId);
                    if (deviceInfoBean == null) {
                        KLog.e(true, "deviceInfoBean == null");
                        KLog.i(true, "End");
                        return;
                    }

                    ArrayList<RecordBean> recordBeans = mPlaybackchannel
                            .getRecordBeanList();
                    boolean isOk = searchFilesEveryTwoHours(deviceInfoBean, mPlaybackchannel, playView, beginTime, endTime, recordBeans);
                    if (isOk) {
                        querySucceed(mNowdate, playView);
                    } else {
                        // 码流 3 查不到录像时，改用码流 1 再查一次
                        if (mPlaybackchannel.getPlayBackStream() == 3) {
                            mPlaybackchannel.setPlayBackStream(1);
                            isOk = searchFilesEveryTwoHours(deviceInfoBean, mPlaybackchannel, playView, beginTime, endTime, recordBeans);
                            if (isOk) {
                                querySucceed(mNowdate, playView);
                            } else {
                                mPlaybackchannel.setPlayBackStream(3);
                                queryFailed();
                                KLog.e(true, "newRecordBeans is null or empty");
                            }
                        } else {
                            queryFailed();
                            KLog.e(true, "newRecordBeans is null or empty");
                        }
                    }

                    KLog.i(true, "End");
                }
            }
        }
    }


    //一次查询2小时的录像列表
    private boolean searchFilesEveryTwoHours(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean, PlayView playView, long beginTime, long endTime, ArrayList<RecordBean> recordBeen) {
        // Splits the range into 7200-second chunks and merges each chunk's records into recordBeen
        // without duplicates, so the channel's last error ends up as the final chunk's result.
        // Example: 1000 to 10000 queries 1000–8200, then 8200–10000, then stops. The list is then
        // sorted, stored on the channel, and checked with hasRecord against the current second.
        boolean hasRecord = false;
        PlayerWrapper playerWrapper = playView.mPlayer;
        if (recordBeen != null && playerWrapper != null) {
            channelInfoBean.setLastError(-1);
            recordBeen.size();

            // The loop runs only while endTime is greater than beginTime. An empty or inverted
            // range makes no query and only sorts and checks the existing list.
            for (; endTime > beginTime; beginTime += 2 * 60 * 60) {
                int ret;
                ArrayList<RecordBean> newRecordBeans = new ArrayList<>();
                if (endTime - beginTime >= TWO_HOUESE_SECEND) {
                    ret = playerWrapper.getRecordList(deviceInfoBean,
                            channelInfoBean, beginTime, beginTime + TWO_HOUESE_SECEND, newRecordBeans);
                    addNewRecords(recordBeen, newRecordBeans);
                } else {
                    ret = playerWrapper.getRecordList(deviceInfoBean,
                            channelInfoBean, beginTime, endTime, newRecordBeans);
                    addNewRecords(recordBeen, newRecordBeans);
                }

                //针对sdk3的 dvr 回放列表异常处理
                boolean isPreSDK3 = SharedXmlUtil.getInstance(this).read("PreviousSDK3", false);
                // With the PreviousSDK3 preference set, a failed chunk clears the channel's record
                // list and resets the preference, so this happens at most once until the
                // preference is set again.
                if (isPreSDK3) {
                    if (ret != 0) {
                        channelInfoBean.getRecordBeanList().clear();
                        SharedXmlUtil.getInstance(this).write("PreviousSDK3", false);
                    }
                }
                channelInfoBean.setLastError(ret);
            }

            Collections.sort(recordBeen);
            channelInfoBean.setRecordBeanList(recordBeen);
            long date = channelInfoBean.getNowdate();
            hasRecord = hasRecord(date);
        }

        return hasRecord;
    }

    /**
     * Adds only records whose begin and end pair is not already present, so a record returned by
     * two overlapping queries appears once. The match is exact: records that overlap but differ at
     * either end are both kept.
     */
    private void addNewRecords(ArrayList<RecordBean> target, ArrayList<RecordBean> source) {
        for (RecordBean bean : source) {
            boolean exists = false;
            for (RecordBean old : target) {
                if (old.getlBeginTime() == bean.getlBeginTime() && old.getlEndTime() == bean.getlEndTime()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                target.add(bean);
            }
        }
    }

    /**
     * Shows the saved-recording tip with a 120 by 90 thumbnail of the first entry of
     * FileManagementActFrag.mVideoBeans. Tapping it opens the file explorer, and it fades after
     * 1000 ms.
     */
    private void showRecordTip() {
        final View root = screenShotTip;
        ImageView imageView = (ImageView) root.findViewById(R.id.iv_pic_thumb);
        TextView tip = (TextView) root.findViewById(R.id.tip_string);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileManagementActFrag.setFromFragment(3);
                openAct(FileExplorerAct.class, true);
            }
        });

        FileManagementActFrag.initVideo();
        FileBean fileBean = FileManagementActFrag.mVideoBeans.get(0);

        int pic_width = 120, pic_height = 90;
        Bitmap thumb = BitmapUtil.createVideoThumbnail(fileBean.getPath(), pic_width,
                pic_height, MediaStore.Video.Thumbnails.MINI_KIND);
        ImageView video = (ImageView) root.findViewById(R.id.video_type);
        video.setVisibility(View.VISIBLE);
        tip.setText(R.string.recording_saved_successfully);
        imageView.setImageBitmap(thumb);

        root.setVisibility(View.VISIBLE);
        root.postDelayed(new Runnable() {

            @Override
            public void run() {
                AbViewUtil.startFadeAnim(root);
            }
        }, 1000);
    }

    /**
     * Seeks the given view's stream to a second on a background task; callers pass channel
     * seconds. On success the stream resumes, the ruler and pause icon update on the main thread,
     * the loading view hides and the controls are enabled. On failure the stream is reopened at
     * that second through playBack. A null view, channel or player does nothing.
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
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The record holding the target is stored first; it is null when the second falls
                // between records.
                channel.setIsPlayingRecordBean(getPlayBackTimeRecordBean(timeMillis, channel.getRecordBeanList()));
                // 4：跳转到指定时间，失败则重新开始回放
                if (mPlayer.PlayBackControlEx(channel, 4, timeMillis) == 0) {
                    playControlResume();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateRuleView(channel.getNowdate());
                            playPause.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
                        }
                    });
                    startUpdateRulerView();
                    playView.getmPlayBackContainView().hideLoadingView();
                    isPlaying = true;
                    setMenuStatus(true, false);
                } else {
                    playBack(timeMillis, playView);
                }
            }
        });
    }

    /*
    lNowDate 当前时间（单位：s）
    返回：
    lNowDate 在某个片段内：
    playBackTime[0] 片段开始时间，playBackTime[1] 片段结束时间，playBackTime[2] lNowDate
    lNowDate 右边有片段：
    playBackTime[0]、playBackTime[1] 为右边最近片段的开始、结束时间，playBackTime[2] 为 -1
    只有左边有片段：
    playBackTime[0]、playBackTime[1]、playBackTime[2] 都为 -1，playBackTime[3] 为左边最近片段的结束时间
    没有任何片段或 recordBeans 为 null：
    返回 null
     */
    long[] getPlayBackTime(long lNowDate, ArrayList<RecordBean> recordBeans) {

        KLog.i(true);
        long[] playBackTime = new long[4];
        long timeNearestLeft = 0, timeNearestRight = Long.MAX_VALUE;

        if (null != recordBeans) {
            int nRecordlen = recordBeans.size();

            //当前时间大于等于开始时间，但小于结束时间
            for (int i = 0; i < nRecordlen; i++) {
                RecordBean recordTemp = recordBeans.get(i);
                if (lNowDate < recordTemp.getlEndTime() && lNowDate >= recordTemp.getlBeginTime()) {
                    playBackTime[0] = recordTemp.getlBeginTime();
                    playBackTime[1] = recordTemp.getlEndTime();
                    playBackTime[2] = lNowDate;
                    return playBackTime;
                }
            }

            //找出当前时间左右两边最近的片段
            RecordBean recordNearestRight = null, recordNearestLeft = null;
            // Example continued: 250 gives {300, 400, -1, 0}, 500 gives {-1, -1, -1, 400}, and an
            // empty list returns null.
            for (RecordBean recordBean : recordBeans) {
                if (lNowDate <= recordBean.getlBeginTime()) {
                    if (timeNearestRight > recordBean.getlBeginTime()) {
                        timeNearestRight = recordBean.getlBeginTime();

                        recordNearestRight = recordBean;
                    }
                }
                if (lNowDate >= recordBean.getlEndTime()) {
                    if (timeNearestLeft < recordBean.getlEndTime()) {
                        timeNearestLeft = recordBean.getlEndTime();
                        recordNearestLeft = recordBean;
                    }
                }
            }

            //右边有回放，优先取右边的
            if (recordNearestRight != null) {
                playBackTime[0] = recordNearestRight.getlBeginTime();
                playBackTime[1] = recordNearestRight.getlEndTime();
                playBackTime[2] = -1;

                KLog.i(true, KLog.wrapKeyValue("playBackTime", playBackTime[0]));
                return playBackTime;
            }

            if (recordNearestLeft != null) {
                //只有左边有回放
                KLog.i(true, "no reccord in the right");
                playBackTime[0] = -1L;
                playBackTime[1] = -1L;
                playBackTime[2] = -1L;
                playBackTime[3] = timeNearestLeft;
                return playBackTime;
            }

            KLog.i(true, "return null");
            return null;
        }

        return null;
    }

    /**
     * True only for the "only earlier records" result, where the first three slots are -1. Besides
     * returning it, this also stores the result in the hasNoPlaybackRight field.
     */
    private boolean hasNoPlaybackRight(long[] playBackTime) {
        KLog.i(true);
        if (playBackTime[0] < 0 && playBackTime[1] < 0 && playBackTime[2] < 0) {
            return hasNoPlaybackRight = true;
        }

        return hasNoPlaybackRight = false;
    }

    boolean hasNoPlaybackRight = false;

    /**
     * Ruler clock. It removes its own pending post to guard against a duplicate, reads the current
     * second, and posts itself again for one second later.
     */
    private Runnable getPlayTime = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(this);
            getPlayingTime();
            handler.postDelayed(this, 1000);
        }
    };


    void stopPlayBack() {
        // Closes the open stream, if there is one, and sets the handle to -1 so the playback,
        // audio and control paths know no stream is open. The SDK type is 2 for DVR type 2;
        // otherwise it is the device's media protocol, or 0 when unknown.
        if (mChannel.getPlayBackUlStreamHandle() != -1) {
            synchronized (mChannel.getLock()) {
                int sdkType = 0;
                if (mChannel.getByDVRType() == 2) {
                    sdkType = 2;
                } else {
                    DeviceInfoBean deviceInfoBean = mChannel.getDeviceInfoBean();
                    if (deviceInfoBean != null) {
                        sdkType = deviceInfoBean.getMediaProtocol();
                    }
                }
                playerWrapper.stopPlayBackEx(mChannel.getPlayBackUlStreamHandle(), sdkType);
                mChannel.setPlayBackUlStreamHandle(-1);
            }
        }
    }

    //独立播放回放
    @Background(id = "playBack_task")
    void playBack(long nowdate, PlayView playView) {

        // Reopens playback at a second: logs in devices, shows loading, closes the old stream,
        // then opens a new one positioned by getPlayBackTime. Negative seconds are ignored.
        if (nowdate < 0) {
            return;
        }
        DeviceListManager.getInstance().loginPlayDevicesList(
                PlayBackChannel.getInstance().getAllPlayLogoutDevice(),
                true, false, false);

        // Java monitors are reentrant, so the nested synchronized blocks on the same lock below do
        // not deadlock.
        synchronized (mChannel.getLock()) {
            playBackContainView.showLoadingView();
            stopPlayBack();

            if (null != mChannel) {
                if (playView.mPlayer != null) {

                    synchronized (mChannel.getLock()) {
                        int getlUserID = ChannelListManager.getInstance().getUserId(mChannel);
                        // A user id of -1 is reported as network disconnected.
                        if (getlUserID != -1) {
                            long[] playBackTime = getPlayBackTime(nowdate, mChannel.getRecordBeanList());

                            if (playBackTime != null) {
                                // The check uses this call's own return value.
                                if (hasNoPlaybackRight(playBackTime)) {
                                    queryFailed();
                                    return;
                                }
                                // When the second is not inside a record, playback starts from the
                                // next record. Example: records 300–400 with nowdate 250 start at
                                // 300.
                                if (playBackTime[PLAYBACK_CURRENT_TIME_IN_RECORD] < 0) {
                                    nowdate = playBackTime[0];
                                    mChannel.setNowdate(nowdate);
                                }
                                if (mChannel.getPlayBackUlStreamHandle() == -1) {
                                    synchronized (mChannel.getLock()) {
                                        if (playView.mPlayer != null) {

                                            MutableInteger mutableInteger = new MutableInteger(-1);
                                            int streamType = mChannel.getPlayBackStream();
                                            int channel = mChannel.getChannel();

                                            int devTpye = mChannel.getDeviceInfoBean().getByDVRType();
                                            int ret;
                                            // DVR type 0 opens from nowdate to the end of its
                                            // record. Other types open the fixed PlayBackActFrag
                                            // range and then seek to nowdate with code 4.
                                            if (devTpye == 0) {
                                                ret = playView.mPlayer.PlayBackByTimeEx(
                                                        getlUserID, channel, streamType,
                                                        nowdate, playBackTime[1], nowdate, mutableInteger);
                                            } else {
                                                ret = playView.mPlayer.PlayBackByTimeEx(
                                                        getlUserID, channel, streamType,
                                                        PlayBackActFrag.START_TIME, PlayBackActFrag.END_TIME, nowdate, mutableInteger);
                                            }

                                            mChannel.setLastError(ret);
                                            int playBackUlStreamHandle = mutableInteger.getValue();
                                            mChannel.setPlayBackUlStreamHandle(playBackUlStreamHandle);

                                            if (ret == 0) {
                                                if (devTpye != 0) {
                                                    // 4：跳转到指定时间
                                                    playView.mPlayer.PlayBackControlEx(mChannel, 4, nowdate);
                                                }
                                                playView.onPlaybackResumeView();

                                                // The speed is applied again about a second later on
                                                // a background thread, after the loading view hides.
                                                setplayBackSpeedDelay();

                                                // 播放回放的语音
                                                if (mChannel.isPlayBackSpeaking) {
                                                    checkAudioBackgroud(playView, true);
                                                }

                                                //更新标尺位置
                                                setPlayViewFocus(0, false, nowdate, true, true);
                                                mChannel.setPlaybackNeedSkip(false);

                                                if (!playView.isPlayBackDelete()) {
                                                    String streaminfo = playView.getmPlayBackContainView().getCurrentPlayBackStream();
                                                    playView.getmPlayBackContainView().
                                                            setChannelCameraName(mChannel.getVideoChlDetailInfoBean().szChlName + streaminfo);
                                                }
                                            } else {
                                                // On failure the state listener's onPlayFail shows
                                                // the error text.
                                                int sdkType = 0;
                                                if (mChannel.getByDVRType() == 2) {
                                                    sdkType = 2;
                                                } else {
                                                    DeviceInfoBean deviceInfoBean = mChannel.getDeviceInfoBean();
                                                    if (deviceInfoBean != null) {
                                                        sdkType = deviceInfoBean.getMediaProtocol();
                                                    }
                                                }
                                                if (playView.mOnPlayViewStateChangeListener != null) {
                                                    playView.mOnPlayViewStateChangeListener.onPlayFail(sdkType, ret, null);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    playView.onPlaybackResumeView();

                                    setplayBackSpeedDelay();

                                    // 播放回放的语音
                                    if (mChannel.isPlayBackSpeaking) {
                                        checkAudioBackgroud(playView, true);
                                    }

                                    // 更新标尺位置
                                    setPlayViewFocus(0, false, nowdate, true, true);
                                    mChannel.setPlaybackNeedSkip(false);

                                    if (!playView.isPlayBackDelete()) {
                                        String streaminfo = playBackContainView.getCurrentPlayBackStream();
                                        playBackContainView.
                                                setChannelCameraName(mChannel.getVideoChlDetailInfoBean().szChlName + streaminfo);
                                    }
                                }
                            } else if (isFirst) {
                                isFirst = false;
                            } else {
                                queryFailed();
                                KLog.e(true, "playback failed");
                            }
                        } else {
                            playBackContainView.showLoadingText(getResources().getString(R.string.network_disconnect));
                            playBackContainView.setChannelCameraName(mChannel.getVideoChlDetailInfoBean().szChlName);
                        }

                    }

                }
            }

            KLog.i(true, "End");
            // Reached at the end of the attempt unless it returned early.
            flStreamType.setClickable(true);
        }
    }

    @Background
    void setplayBackSpeedDelay() {
        // Hides the loading view, waits one second off the UI thread, then resends the stored
        // speed through selectSpeed, which also sets the audio to match.
        try {
            playBackContainView.hideLoadingView();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        selectSpeed(getSpeed());

    }

    @Background
    void setPlaybackSpeed(int speed) {
        // Storing the code on the channel is what getSpeed later reads; code 6 then sends it to
        // the player.
        mChannel.setPlayBackSpeed(speed);

        // 6：设置播放速度
        playerWrapper.PlayBackControlEx(mChannel, 6, speed);
    }

    @Background
    void getPlayingTime() {
        // Advances the current second for the ruler. At speed 9 it adds one locally each tick and
        // asks the device (code 3) only when the second is a multiple of 5; other speeds ask on
        // every tick. Example: 1001 counts up locally to 1005, then the device is asked. A
        // non-positive answer leaves 1005, so the device is asked again on the next tick.
        if (isRulerDrag) {
            return;
        }
        if (playView != null) {
            if (playerWrapper == null) {
                return;
            }
            long nowdate = mChannel.getNowdate();
            // 原速播放时本地累加时间，每 5 秒向设备查询一次当前播放时间
            if (getSpeed() == 9 && nowdate % 5 != 0) {
                nowdate += 1;
                mChannel.setNowdate(nowdate);
            } else {
                long time = playerWrapper.PlayBackControlEx(mChannel, 3, 0);
                if (time > 0) {
                    mChannel.setNowdate(time);
                }
            }
            updateRuleView(mChannel.getNowdate());
        }

    }

    @UiThread
    void setPlayViewFocus(int index, boolean isNeedShowBottom, long mNowdate, boolean isNeedUpdateSpeed,
                          boolean isQiLiuSucceess) {
        // Focuses the view and resets the channel's ruler update time and skip flag. A positive
        // mNowdate or a grid id above -1 keeps the stored second; otherwise the device is asked
        // with code 3. Only a positive answer is written back.
        if (playView == null || mChannel == null) {
            return;
        }
        playView.requestFocus();
        mChannel.setRulerViewUpdateTime(0);
        mChannel.setPlaybackNeedSkip(false);
        long dateTimeBean = 0;
        if (mNowdate > 0) {
            dateTimeBean = mChannel.getNowdate();
        } else if (mChannel.getPlayBackIdInGrid() > -1) {
            dateTimeBean = mChannel.getNowdate();
        } else {
            // 3：获取当前播放时间
            dateTimeBean = playerWrapper.PlayBackControlEx(mChannel,
                    3, 0);
        }
        if (dateTimeBean > 0) {
            mChannel.setNowdate(dateTimeBean);
            KLog.i(true, "call updateRuleView");
        }
    }

    @Background
    void checkAudioBackgroud(PlayView playView, boolean isChecked) {
        // Turns playback audio on or off for the open stream under the channel lock; nothing
        // happens without a play view, player or open stream. Turning audio on first clears voice
        // talk, then installs a notify listener that plays decoded audio through PCMUtil. That
        // listener replaces whatever the wrapper had, and onDestroy removes it.
        if (playView == null) {
            return;
        }

        PlayerWrapper playerWrapper = playView.mPlayer;

        if (playerWrapper == null) {
            return;
        }

        synchronized (mChannel.getLock()) {
            if (mChannel.getPlayBackUlStreamHandle() == -1) {
                return;
            }

            if (!isChecked) {// 关闭语音
                playerWrapper.stopPlayAudioEx(mChannel.getPlayBackUlStreamHandle());
                PCMUtil.getInstance().stopPlayAudio();
            } else {// 打开语音，先关闭所有对讲

                closeAllVoiceTalk();
                playerWrapper.setNotifyListener(new PlayerWrapper.OnNotifyListener() {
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
                        PCMUtil.getInstance().playAudio(voiceData, length, 8000, 2, null);
                    }
                });

                playerWrapper.startPlayAudioEx(mChannel.getPlayBackUlStreamHandle());
                KLog.i(true, "End");
            }
        }
    }


    @Background
    void closeAllVoiceTalk() {

        // Stops local voice input when PCMUtil holds a handle. It then clears the talking flag on
        // every live channel, resets each device's voice-talk handle to -1 and clears the app's
        // open flag. For channels and devices only these fields change here. Exceptions are
        // printed and otherwise ignored.
        try {
            if (PCMUtil.mVoiceComHandle != -1) {
                PCMUtil.getInstance().stopInputVoice();
                CustomApplication.deviceVoiceTalkOpen = false;
            }

            List<ChannelInfoBean> channelInfoBeanList = RealPlayChannel
                    .getInstance().getmListChannelInfoBean();

            for (int i = 0; i < channelInfoBeanList.size(); i++) {
                ChannelInfoBean channelInfoBean = channelInfoBeanList.get(

                        i);
                if (channelInfoBean.isVoiceTalking) {
                    channelInfoBean.isVoiceTalking = false;
                }
            }

            List<DeviceInfoBean> deviceInfoBeanList = DeviceListManager
                    .getInstance().getAllDevicesBeans();
            for (int i = 0; i < deviceInfoBeanList.size(); i++) {
                DeviceInfoBean deviceInfoBean = deviceInfoBeanList.get(i);
                if (deviceInfoBean.voiceTalkingHandle != -1) {
                    deviceInfoBean.voiceTalkingHandle = -1;

                    CustomApplication.deviceVoiceTalkOpen = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void updateRuleView(long nowdate) {
        // Takes seconds and gives the ruler the formatted time string.
        if (rulerView != null) {

            String formatDate = AbDateUtil.getStringByFormat(nowdate * 1000, formatstr);
            rulerView.setCurrentTime(formatDate);
        }
    }

    boolean isNeedFindFile(long start, long end, ArrayList<RecordBean> recordBeans) {

        // Checks whether the visible ruler range, in milliseconds, reaches outside the loaded
        // records, which are in seconds. The list is sorted in place. Example: records covering
        // 1000–5000 s with a range of 900,000–4,000,000 ms give 900 < 1000, so a search is needed.
        // An empty list always needs one.
        boolean needFind = false;

        if (recordBeans.size() == 0) {
            needFind = true;
        } else {
            Collections.sort(recordBeans);
            if (recordBeans.get(0).getlBeginTime() > start / 1000
                    || recordBeans.get(recordBeans.size() - 1).getlEndTime() < end / 1000) {

                needFind = true;

            }
        }

        return needFind;
    }

    RecordBean getPlayBackTimeRecordBean(long lNowDate, ArrayList<RecordBean> recordBeans) {

        // Returns the first record whose half-open span [begin, end) holds the second, or null.
        KLog.i(true);
        if (null != recordBeans) {
            int nRecordlen = recordBeans.size();
            for (int i = 0; i < nRecordlen; ++i) {
                RecordBean recordTemp = recordBeans.get(i);
                if (lNowDate < recordTemp.getlEndTime() && lNowDate >= recordTemp.getlBeginTime()) {
                    return recordTemp;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public List<RecordBean> getVideoInfoList(String date) {
        // Ignores the date and gives the ruler the channel's whole record list.
        return mChannel.getRecordBeanList();

    }

    @Override
    public void onRulerIsDragIng() {
        // Stops the clock while the user drags, so getPlayingTime cannot overwrite the position
        // being chosen.
        isRulerDrag = true;
        cancelUpdateRulerView();
    }

    @Override
    public void onRulerDragComplete(long time, long start, long end) {
        // The drag flag stays set until dragToPlayback returns.
        dragToPlayback(time, start, end);
        isRulerDrag = false;
    }

    void dragToPlayback(long time, long start, long end) {

        // Moves playback to a dragged second. If the loaded records do not cover the visible
        // range, it seeks at once when the second is inside a known record, then searches only the
        // uncovered edges with not-need-stop set, so querySucceed seeks rather than reopening. If
        // they do cover it, the second is adjusted by TimeFormatePresenter, then played, moved to
        // the next record, or marked failed.
        if (playView == null || playView.isPlayBackDelete()) {
            return;
        }

        long mNowdate2L;
        long mNowdate2R;
        long mNowdate = time;
        if (mChannel != null) {
            // A running recording is stopped before the position changes.
            if (mChannel.isPlayBackRecoding) {
                playView.stopRecordVideo(false, 1);
                recordVideo.setSelected(false);
                recordVideoLand.setSelected(false);
            }

            mChannel.setNotNeedStopPlayBack(false);

            ArrayList<RecordBean> recordBeans = mChannel
                    .getRecordBeanList();

            boolean isNeedFindFile = isNeedFindFile(start, end, recordBeans);

            if (isNeedFindFile) {

                mChannel.setNowdate(time);

                boolean jump = false;
                for (RecordBean recordBean :
                        recordBeans) {
                    // The bounds are strict here, unlike in hasRecord. The ALREADY_PLAY tag tells
                    // the query callbacks that playback has already started.
                    if (time > recordBean.getlBeginTime()
                            && time < recordBean.getlEndTime()) {
                        playView.setTag(ALREADY_PLAY, true);
                        mChannel.setPlayBackQueryFailed(false);
                        KLog.i(true, "dragToPlayback call post");
                        fastForward(playView, mNowdate);
                        jump = true;
                        break;
                    }
                }
                mNowdate2L = start / 1000;
                mNowdate2R = end / 1000;
                if (!jump) {
                    playView.getmPlayBackContainView().showLoadingView();
                }

                mChannel.setNotNeedStopPlayBack(true);
                // 只查询标尺可见范围内、已有录像列表之外的部分
                if (recordBeans.size() > 0) {
                    long maxTime = recordBeans.get(recordBeans.size() - 1).getlEndTime();
                    long minTime = recordBeans.get(0).getlBeginTime();

                    if (mNowdate2L < minTime && mNowdate2R > maxTime) {
                        searchFiles(mNowdate2L, minTime);
                        // The two searches run as separate background tasks that take the channel
                        // lock one after the other.
                        searchFiles(maxTime, mNowdate2R);
                    } else if (mNowdate2L < minTime && maxTime > mNowdate2R) {
                        searchFiles(mNowdate2L, minTime);
                    } else if (mNowdate2L > minTime && mNowdate2R > maxTime) {
                        searchFiles(maxTime, mNowdate2R);
                    } else if (mNowdate2L > maxTime) {
                        searchFiles(maxTime, mNowdate2R);
                    } else if (mNowdate2R < minTime) {
                        searchFiles(mNowdate2L, minTime);
                    }
                } else {
                    searchFiles(mNowdate2L, mNowdate2R);
                }

            } else {
                if (recordBeans.size() > 0) {
                    time = TimeFormatePresenter.changeTimeToStartAndEndTime(time)[2];
                    mNowdate = time;
                    mChannel.setNowdate(mNowdate);
                    KLog.i(true, "getPlayBackTime()");
                    long[] playBackTime = getPlayBackTime(mNowdate, recordBeans);

                    // Inside a record, play at the dragged second. Before a later record, jump to
                    // that record's start. With only earlier records or none, mark the query
                    // failed and leave playback as it is.
                    if (playBackTime != null && !hasNoPlaybackRight(playBackTime)) {
                        if (playBackTime[2] > 0) {
                            mChannel.setPlayBackQueryFailed(false);
                            KLog.i(true, "dragToPlayback call post");
                            fastForward(playView, mNowdate);
                        } else if (playBackTime[0] > 0) {
                            mChannel.setPlayBackQueryFailed(false);
                            mChannel.setNowdate(playBackTime[0]);
                            mChannel.setIsPlayingRecordBean(getPlayBackTimeRecordBean(playBackTime[0], mChannel.getRecordBeanList()));
                            fastForward(playView, playBackTime[0]);
                            updateRuleView(playBackTime[0]);
                        }
                    } else {
                        mChannel.setPlayBackQueryFailed(true);
                        KLog.i(true, "should stop play");
                    }

                } else {
                    KLog.i(true, "recordBeans.size() < 0");
                }
            }

            String formatDate = AbDateUtil.getStringByFormat(mNowdate * 1000, formatstr);
            rulerView.setCurrentTime(formatDate);
        }

    }

    /**
     * Highlights one speed in whichever pickers exist. All five buttons are cleared, then the one
     * matching the speed code or button id is selected; any other value leaves none selected.
     */
    private void setPlaySpeedBG(int channelSpeed) {
        if (playSpeedDialog != null) {
            playSpeedDialog
                    .getPopView()
                    .findViewById(R.id.play_back_speed_quarter)
                    .setSelected(false);
            playSpeedDialog.getPopView()
                    .findViewById(R.id.play_back_speed_half).setSelected(false);
            playSpeedDialog.getPopView()
                    .findViewById(R.id.play_back_speed_one).setSelected(false);
            playSpeedDialog.getPopView()
                    .findViewById(R.id.play_back_speed_two).setSelected(false);
            playSpeedDialog.getPopView()
                    .findViewById(R.id.play_back_speed_four).setSelected(false);

            switch (channelSpeed) {
                case 7:
                case R.id.play_back_speed_quarter:
                    playSpeedDialog
                            .getPopView()
                            .findViewById(R.id.play_back_speed_quarter)
                            .setSelected(true);
                    break;
                case 8:
                case R.id.play_back_speed_half:
                    playSpeedDialog
                            .getPopView()
                            .findViewById(R.id.play_back_speed_half)
                            .setSelected(true);
                    break;

                case 9:
                case R.id.play_back_speed_one:
                    playSpeedDialog
                            .getPopView()
                            .findViewById(R.id.play_back_speed_one)
                            .setSelected(true);
                    break;
                case 10:
                case R.id.play_back_speed_two:
                    playSpeedDialog
                            .getPopView()
                            .findViewById(R.id.play_back_speed_two)
                            .setSelected(true);
                    break;
                case 11:
                case R.id.play_back_speed_four:
                    playSpeedDialog
                            .getPopView()
                            .findViewById(R.id.play_back_speed_four)
                            .setSelected(true);
                    break;
            }
        }

        if (playSpeed != null) {
            playSpeed
                    .findViewById(R.id.play_back_speed_quarter)
                    .setSelected(false);
            playSpeed
                    .findViewById(R.id.play_back_speed_half).setSelected(false);
            playSpeed
                    .findViewById(R.id.play_back_speed_one).setSelected(false);
            playSpeed
                    .findViewById(R.id.play_back_speed_two).setSelected(false);
            playSpeed
                    .findViewById(R.id.play_back_speed_four).setSelected(false);

            switch (channelSpeed) {
                case 7:
                case R.id.play_back_speed_quarter:
                    playSpeed
                            .findViewById(R.id.play_back_speed_quarter)
                            .setSelected(true);
                    break;
                case 8:
                case R.id.play_back_speed_half:
                    playSpeed
                            .findViewById(R.id.play_back_speed_half)
                            .setSelected(true);
                    break;

                case 9:
                case R.id.play_back_speed_one:
                    playSpeed
                            .findViewById(R.id.play_back_speed_one)
                            .setSelected(true);
                    break;
                case 10:
                case R.id.play_back_speed_two:
                    playSpeed
                            .findViewById(R.id.play_back_speed_two)
                            .setSelected(true);
                    break;
                case 11:
                case R.id.play_back_speed_four:
                    playSpeed
                            .findViewById(R.id.play_back_speed_four)
                            .setSelected(true);
                    break;
            }
        }
    }

    @UiThread
    void selectSpeed(int id) {

        // Applies a speed given as a code or a button id: sets both speed icons, sends the speed
        // to the player and closes the pickers. An unknown id keeps the current speed. The 4x
        // choice is sent as 15 on DVR type 2 and as 11 otherwise.
        int speed = getSpeed();
        switch (id) {
            case 7:
            case R.id.play_back_speed_quarter:
                speed = 7;
                ivPlaySpeed.setImageResource(R.drawable.play_speed_1_4_bottom_selector);
                playSpeedLand.setImageResource(R.drawable.play_speed_1_4_bottom_selector_land);
                break;
            case 8:
            case R.id.play_back_speed_half:
                speed = 8;
                ivPlaySpeed.setImageResource(R.drawable.play_speed_1_2_bottom_selector);
                playSpeedLand.setImageResource(R.drawable.play_speed_1_2_bottom_selector_land);
                break;
            case 9:
            case R.id.play_back_speed_one:
                speed = 9;
                ivPlaySpeed.setImageResource(R.drawable.play_speed_1_bottom_selector);
                playSpeedLand.setImageResource(R.drawable.play_speed_1_bottom_selector_land);
                break;
            case 10:
            case R.id.play_back_speed_two:
                speed = 10;
                ivPlaySpeed.setImageResource(R.drawable.play_speed_2_bottom_selector);
                playSpeedLand.setImageResource(R.drawable.play_speed_2_bottom_selector_land);
                break;
            case 11:
            case R.id.play_back_speed_four:
                speed = 11;
                if (mChannel.getByDVRType() == 2) {
                    speed = 15;
                }
                ivPlaySpeed.setImageResource(R.drawable.play_speed_4_bottom_selector);
                playSpeedLand.setImageResource(R.drawable.play_speed_4_bottom_selector_land);
                break;
        }

        // Audio plays only at 1x. Any other choice turns it off but leaves isPlayBackSpeaking set,
        // so choosing 1x again turns it back on.
        if (!(id == R.id.play_back_speed_one || id == 9)
                || playView.getmChannelInfoBean() == null
                || !playView.getmChannelInfoBean().isPlayBackSpeaking) {
            ivSpeaker.setSelected(false);
            ivSpeakerLand.setSelected(false);
            checkAudioBackgroud(playView, false);
        } else {
            ivSpeaker.setSelected(true);
            ivSpeakerLand.setSelected(true);
            checkAudioBackgroud(playView, true);
        }

        setPlaybackSpeed(speed);

        if (playSpeed != null && playSpeed.isShown()) {
            playSpeed.setVisibility(View.GONE);
            ivPlaySpeed.setSelected(false);
        }

        if (playSpeedDialog != null && playSpeedDialog.isShowing()) {
            playSpeedDialog.dismiss();
        }
    }

    private void initPlaySpeedLand() {
        // Builds the landscape popup anchored to ivPlaySpeed. Each of the five buttons applies its
        // speed through selectSpeed, then highlights the speed read back through getSpeed.
        playSpeedDialog = new PopUpDialog(R.id.rl_root,
                R.layout.play_speed_list_land, ivPlaySpeed,
                2, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                SinglePlaybackActivity.this);

        int[] ids = new int[]{R.id.play_back_speed_quarter,
                R.id.play_back_speed_half, R.id.play_back_speed_one,
                R.id.play_back_speed_two, R.id.play_back_speed_four};
        playSpeedDialog.setOnClickListener(ids, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectSpeed(v.getId());
                setPlaySpeedBG(getSpeed());
            }
        });
    }

    private void showLadingWhenNoNetWork() {
        // Shows the disconnected text and the channel name over the container's play view. It is
        // skipped if that view is missing, deleted or has no channel.
        PlayView playView = playBackContainView.getPlayView();
        if (playView == null || playView.isDelete() || playView.getmChannelInfoBean() == null) {
            return;
        }
        playBackContainView.showLoadingView();
        playBackContainView.showLoadingText(
                getResources().getString(R.string.network_disconnect));
        playBackContainView.setChannelCameraName(
                playView
                        .getmChannelInfoBean()
                        .getVideoChlDetailInfoBean().szChlName);
    }

    /**
     * Shared player from SectionPlaybackHelper, set in iniTheme. Pause, resume, seek, speed and
     * time queries for mChannel go through it, while searches and playBack use playView.mPlayer.
     */
    private PlayerWrapper playerWrapper;
}
