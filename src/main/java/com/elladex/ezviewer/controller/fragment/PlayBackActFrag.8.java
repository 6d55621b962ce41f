package com.elladex.ezviewer.controller.fragment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.view.CustomCalendarDialog;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.PlayBackContainView;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The warning is suppressed because VIDEO_WIDTH_RATE is a non-final static.
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_playback)
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {

    /**
     * Fraction of the screen used for a cell's size. As a static it is shared by every instance.
     */
    static float VIDEO_WIDTH_RATE;

    private Handler _Handler;

    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;

    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;

    @ViewById(R.id.bottom_tools)
    RelativeLayout bottom_tools;

    @ViewById(R.id.bottom_tools_port)
    RelativeLayout bottom_tools_port;

    @ViewById(R.id.linearLayout1)
    ViewGroup menu_bottom;

    @ViewById(R.id.relativeLayout1)
    RelativeLayout menu_title;

    @ViewById(R.id.bottom_menu_right)
    LinearLayout bottomMenu;

    @ViewById(R.id.rl_playback_srarch_time)
    RelativeLayout mPlaybackSearchTime;

    @ViewById(R.id.fl_playback_search_icon)
    RelativeLayout mPlaybackSearchTimeIconLand;

    @ViewById(android.support.design.R.id.right)
    ImageView imgRight;

    @ViewById(R.id.playback_pageview)
    DragDropPlayBackPageView dragDropPlayBackPageView;

    private DragDropPlayBackGridAdapter mAdapter;

    @ViewById(R.id.apbVolume)
    ImageView cbVolume;

    @ViewById(R.id.pbVolume)
    ImageView pbVolume;

    @ViewById
    ImageView iv_section_play;

    @ViewById
    ImageView pb_section_play;

    @ViewById
    ImageView apb_pause2;

    @ViewById
    ImageView pb_pause2;

    @ViewById
    ImageView apb_speed2;

    @ViewById
    ImageView pb_speed2;

    @ViewById
    TextView pb_maliu;

    @ViewById
    RadioButton apb_stream_clear;

    @ViewById
    RadioButton apb_stream_third;

    @ViewById
    FrameLayout apb_land_stream_tool;

    @ViewById(R.id.apbVideo)
    ImageView apbRecordIV;

    @ViewById(R.id.pbVideo)
    ImageView pbVideo;

    @ViewById
    ImageView apbScreenShots;

    @ViewById
    ImageView pbScreenShots;

    @ViewById
    RelativeLayout playBackContainView;

    @ViewById(R.id.apbplayBackRulerView)
    RulerView mRulerView;

    @ViewById(R.id.showbottomtool)
    View mBottom;

    @ViewById(R.id.eventType_choose)
    ImageView ivEventTypeChoose;

    @ViewById(R.id.playback_event_type_land)
    ImageView ivEventTypeChooseLand;

    View playSpeed;

    private PopUpDialog playSpeedDialog;

    /**
     * Default only; getZoomRate overwrites it on each call.
     */
    private float zoomRate = 0.9f;

    private boolean toolbarVisibleStatus;

    int mScreenWidth;
    int mScreenHeight;

    boolean hasNoPlaybackRight;

    Runnable showBottomToolRunnable;

    Handler mhander;

    private CustomCalendarDialog calendarDialog;

    private TimeChooseDialog timeChooseDialog;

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
        // Recording is stopped before the seek.
        if (mPlaybackchannel.isPlayBackRecoding) {
            playView.stopRecordVideo(false, 1);
        }
        ArrayList<RecordBean> recordBeans = mPlaybackchannel.getRecordBeanList();
        // Re-querying happens only when the list exists and isNeedFindFile reports that the ruler
        // range needs new files. Otherwise the chosen time is resolved against the loaded records.
        if (recordBeans != null && isNeedFindFile(start, end, recordBeans)) {
            mPlaybackchannel.setNowdate(time);
            boolean jump = false;
            for (RecordBean recordBean : recordBeans) {
                // The bounds are strict, so a time exactly on a record's begin or end does not
                // count as inside it and falls through to a search.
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
            // start and end are in milliseconds while record begin and end times are in seconds,
            // so the ruler range is divided by 1000 before it is compared with them. For example,
            // 500000..6000000 ms becomes 500..6000 s.
            long mNowdate2L = start / 1000;
            long mNowdate2R = end / 1000;
            // No record covers the chosen time, so the container shows loading until the search
            // fills the gap.
            if (!jump) {
                playView.getmPlayBackContainView().showLoadingView();
            }
            mPlaybackchannel.setNotNeedStopPlayBack(true);
            // This assumes the record list is sorted by time, so the first begin and the last end
            // bound the range already queried. With records covering 1000..5000 s and a ruler
            // range of 500..6000 s, both gaps are queried: 500..1000 and 5000..6000.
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
            // Element 2 of the returned array becomes the play time, and the ruler text is later
            // built from it.
            mNowdate = TimeFormatePresenter.changeTimeToStartAndEndTime(time)[2];
            mPlaybackchannel.setNowdate(mNowdate);
            KLog.i(true, "getPlayBackTime()");
            long[] playBackTime = getPlayBackTime(mNowdate, recordBeans);
            if (playBackTime != null && !hasNoPlaybackRight(playBackTime)) {
                // A positive element 2 means play at the chosen time. Otherwise a positive element
                // 0 is a fallback time to play from, and the ruler is moved to it.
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
                // Either no result or no playback right: the channel is only marked failed and no
                // seek is issued.
                mPlaybackchannel.setPlayBackQueryFailed(true);
                KLog.i(true, "should stop play");
            }
        } else {
            KLog.i(true, "recordBeans.size() < 0");
        }
        // mNowdate is in seconds and is turned into milliseconds for formatting. This runs on
        // every path that passed the early returns, including when the list is null.
        String formatDate = AbDateUtil.getStringByFormat(mNowdate * 1000, "yyyy-MM-dd HH:mm:ss");
        mRulerView.setCurrentTime(formatDate);
    }

    private void onConfigurationChanged() {
        CustomApplication.isMoveChangePlayback = true;
        if (playSpeedDialog != null) {
            playSpeedDialog.dismiss();
        }
        // When detached, the sizes from the last call are kept.
        if (isAdded()) {
            mScreenWidth = SlidingMenu2.mScreenWidth;
            mScreenHeight = SlidingMenu2.mScreenHeight;
        }

        PlayView mPlayView = getFocusView();
        // Equal width and height count as portrait.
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
        // Portrait example: with 1080x1920 the ratio is 0.5625, so the zoom is 0.9, and the page
        // height becomes 1080 * 0.9 = 972.
        int width = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        int height = Math.round(mScreenWidth * VIDEO_WIDTH_RATE * getZoomRate());

        ViewGroup.LayoutParams params = dragDropPlayBackPageView.getLayoutParams();
        params.width = mScreenWidth;
        if (mScreenWidth > mScreenHeight) {// 横屏
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // In landscape the page fills the parent and the cell height follows the screen height
            // instead of the width.
            height = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);

        } else if (isAdded()) { // 竖屏
            params.height = (int) (mScreenWidth * getZoomRate());
            height = (int) (width * getZoomRate());

        }
        dragDropPlayBackPageView.setLayoutParams(params);
        // The adapter gets the new size before changeViews resizes the existing cells, so cells
        // built later match them.
        mAdapter.setmWith(width);
        mAdapter.setmHeight(height);
        // changeViews pauses every play view while resizing it. replayViews, queued to the UI
        // thread, resumes them afterwards.
        changeViews(width, height);
        replayViews();
        post(new ViewMessage(40991, null));
        if (calendarDialog != null) {
            if (calendarDialog.isShowing()) {
                calendarDialog.initviews(false);
            }
        }
    }

    private float getZoomRate() {
        // Only portrait gives a ratio below 1. A zero height makes the float division Infinity or
        // NaN, and both fall through to 0.8.
        float widthHightRate = (float) mScreenWidth / (float) mScreenHeight;
        // Thresholds: at most 0.5 gives 1.1, below 0.54 gives 1.0, up to 0.5625 (16:9) gives 0.9,
        // and anything wider, such as 0.625 (16:10), gives 0.8. The result is also stored in
        // zoomRate.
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
                // The selected time is read before dismissing, so the reopened dialog keeps the
                // user's choice across rotation.
                String initTime = timeChooseDialog.changeTime;
                timeChooseDialog.dismiss();
                showTimeChooseDialog(initTime, channelInfoBean);
            }
        }
    }

    void changeViews(int width, int height) {
        List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playBackContainViews.size(); i++) {
            PlayBackContainView playBackContainView = playBackContainViews.get(i);
            ViewGroup.LayoutParams layoutParams = playBackContainView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            playBackContainView.setLayoutParams(layoutParams);
            PlayView playView = playBackContainView.getPlayView();
            // Resizing requires the activity for the dp conversion, so detached views keep their
            // old size.
            if (playView != null && isAdded()) {
                playView.onPause();
                ViewGroup.LayoutParams playViewParams = playView.getLayoutParams();
                // The play view is inset inside its container: 4 px narrower and 13 dp plus 4 px
                // shorter. With a 972 px cell at density 3 this gives 972 - 39 - 4 = 929.
                playViewParams.width = width - 4;
                playViewParams.height = height - DensityUtil.dip2px(getActivity(), 13) - 4;
                playView.setLayoutParams(playViewParams);
            }
        }
    }

    @UiThread
    void replayViews() {
        List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playBackContainViews.size(); i++) {
            PlayBackContainView playBackContainView = playBackContainViews.get(i);
            PlayView playView = playBackContainView.getPlayView();
            if (playView != null) {
                // Deleted views are not resumed.
                if (!playView.isPlayBackDelete()) {
                    playView.onResume();
                }
            }
        }
    }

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
        // The minimum width is 1.6 times the screen width, e.g. 1080 gives 1728.
        bottomMenu.setMinimumWidth(mScreenWidth * 8 / 5);
        menu_bottom.setAlpha(1.0f);
        menu_bottom.setBackgroundColor(getResources().getColor(R.color.bottom_menu_color));
        menu_title.setAlpha(1.0f);
        menu_title.setBackgroundColor(getResources().getColor(R.color.title_backgroung_color));
        ViewGroup.LayoutParams layoutParams = menu_title.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.title_bar);
        menu_title.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) playBackContainView.getLayoutParams();
        // The container is placed between the title bar and the bottom tools, which initLand
        // clears again.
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

    private void initLand() {
        if (isAdded()) {
            AbScreenUtil.setFullScreen(getActivity());
            View headView = getActivity().findViewById(R.id.layout_header);
            if (headView != null) {
                headView.setVisibility(View.GONE);
            }
        }

        DialogUtil.dismissPlaybackEventDialog();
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
        // Anchor 0 drops the rules set in portrait, so the container is no longer placed between
        // the title bar and the bottom tools and sits under the translucent bars.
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
        // The parent is asked to lay out again because the ruler and menu heights changed.
        mRulerView.getParent().requestLayout();
        mRulerView.invalidate();
        // Landscape starts with the bars shown and the hide timer running.
        showBottomTool();
    }

    @UiThread
    void setPauseChecked(boolean isChecked) {
        PlayView playView = getFocusView();
        if (playView != null) {
            ChannelInfoBean focusChannelInfoBean = playView.getmChannelInfoBean();
            // Deleted views are ignored.
            if (playView.isPlayBackDelete()) {
                return;
            }
            if (focusChannelInfoBean != null) {
                focusChannelInfoBean.setPauseIsChecked(isChecked);
            }
        }
    }

    void showBottomTool() {
        // Auto-hiding bars exist only in landscape, where width is greater than height.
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
            // toolbarVisibleStatus is false while the bars are shown and true once they are
            // hidden.
            toolbarVisibleStatus = false;
        }
        if (apb_land_stream_tool != null && apb_land_stream_tool.getVisibility() != View.VISIBLE && isAdded()) {
            apb_land_stream_tool.setVisibility(View.VISIBLE);
            apb_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_right_in));
        }
        // Removing the pending callback before posting a new one makes each call restart the 5
        // second auto-hide timer instead of stacking several hides.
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

    void showLandDeleteview() {
        if (mScreenWidth <= mScreenHeight) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The pending auto-hide is cancelled so it cannot run while the delete view is up. Only
        // the bottom tools are hidden; the title stays visible.
        _Handler.removeCallbacks(showBottomToolRunnable);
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
        // This is set even when nothing was visible, so the state always reads hidden after this
        // call.
        toolbarVisibleStatus = true;
    }

    private void setBottomEnable(boolean enable, boolean isPause) {
        // With isPause true the pause and screenshot buttons keep their state, so pause can stay
        // usable while the other controls change.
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
        // The record type controls are refreshed after the enable state changes.
        refreshRecordTypeUI();
    }

    private void showPauseEnable(boolean enable) {
        apb_pause2.setEnabled(enable);
        pb_pause2.setEnabled(enable);
        apbScreenShots.setEnabled(enable);
        pbScreenShots.setEnabled(enable);
    }

    private void playBackByTime(long nowdate, PlayView playView) {
        // The stored pause state is cleared first, so the channel is not left marked paused when
        // playback restarts.
        setPauseChecked(false);
        KLog.i(true, "mPause.setChecked(false)");
        safePlayBack(nowdate, playView);
    }
}
