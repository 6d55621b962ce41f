/*
 * Shows a grid of preview cells for one camera channel, splitting a start–end time range into 4 or
 * 9 equal cells (a 2×2 or 3×3 grid), and lets the user pick a cell, capture a frame, play a cell
 * or split it again. iniTheme reads the range and mode from the intent, or falls back to defaults,
 * then calls setUpAdapter. setUpAdapter checks the range against the one-minute-per-cell and
 * one-day limits, rebuilds the grid and disables the bottom controls until event 57482 arrives.
 * Tapping a cell fetches that cell's record list from the device in two-hour slices on a
 * background thread, then draws it on the time indicator on the UI thread. Splitting a cell again
 * opens another instance of this activity marked nestedSplit. Such nested instances share the
 * SectionPlaybackHelper singleton, and only the outermost one tears it down on back.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.SectionPlaybackAdapter;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.TimeBean;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.view.TimeIndicator;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.act_section_play_back)
public class SectionPlaybackActivity extends FragActBase {

    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewById(R.id.focus_begin_time)
    TextView focusBeginTime;
    @ViewById(R.id.focus_end_time)
    TextView focusBEndTime;
    @ViewById(R.id.time_indicator)
    TimeIndicator timeIndicator;
    @ViewById(R.id.tv_start_time)
    TextView tvStartTime;
    @ViewById(R.id.tv_start_year)
    TextView tvStartYear;
    @ViewById(R.id.tv_end_year)
    TextView tvEndYear;
    @ViewById(R.id.tv_end_time)
    TextView tvEndTime;
    @ViewById(R.id.time_range)
    View timeRange;
    @ViewById(R.id.time_range_land)
    View timeRangeLand;
    @ViewById(R.id.tv_start_time_land)
    TextView tvStartTimeLand;
    @ViewById(R.id.tv_end_time_land)
    TextView tvEndTimeLand;
    @ViewById(R.id.ll_switch_container)
    View switchContainer;
    @ViewById(R.id.iv_close)
    ImageView ivClose;
    @ViewById(R.id.ll_bottom_menu)
    View bottomMenu;
    @ViewById(R.id.iv_play)
    ImageView ivPlay;
    @ViewById(R.id.iv_play_land)
    ImageView ivPlayLand;
    @ViewById(R.id.tv_4_split)
    TextView split4;
    @ViewById(R.id.tv_9_split)
    TextView split9;
    @ViewById(R.id.tv_4_split_land)
    TextView split4Land;
    @ViewById(R.id.tv_9_split_land)
    TextView split9Land;
    @ViewById(R.id.iv_resplit_land)
    ImageView resplitLand;
    @ViewById(R.id.iv_save_img_land)
    ImageView saveImgLand;
    @ViewById(R.id.rl_menu_land)
    View menuLand;
    @ViewById(R.id.topBar)
    View topBar;
    @ViewById(R.id.tv_re_split)
    ImageView resplit;

    @ViewById(R.id.tv_save_img)
    ImageView saveImg;

    /**
     * Per-cell minimum in milliseconds; a range needs previewMode times this, e.g. 9 × 60000 =
     * 540000 ms for the 9-cell grid.
     */
    private static final long MIN_SPLIT_INTERVAL = 1 * 60 * 1000;             //一分钟
    /**
     * Upper bound for the whole range, checked in setUpAdapter: 86400000 ms.
     */
    private static final long MAX_SPLIT_INTERVAL = 24 * 60 * 60 * 1000;       //一天
    /**
     * Counted in seconds, not milliseconds (7200), because searchFilesEveryTwoHours works on times
     * divided by 1000.
     */
    private static final int TWO_HOUESE_SECEND = 2 * 60 * 60;
    /**
     * Cell counts for the two grid modes; setUpAdapter takes their square root as the column count
     * (9 gives 3, 4 gives 2).
     */
    private static int defaultMode = 9;
    private static int fourMode = 4;
    /**
     * Range bounds in milliseconds, compared directly against the millisecond interval constants.
     */
    private long mStartTime;
    private long mEndTime;
    private SectionPlaybackHelper helper;
    private ChannelInfoBean mChannel;
    /**
     * -1 means no mode has been chosen yet; iniTheme then falls back to fourMode.
     */
    private int previewMode = -1;
    /**
     * True only when the intent carries the "nestedSplit" extra; it locks range editing and keeps
     * release from tearing down shared state.
     */
    private boolean nestedSplit = false;
    private Handler mHandler;
    @ViewById(R.id.rl_root)
    RelativeLayout root;

    @ViewById(R.id.rl_screen_shot_tip)
    RelativeLayout rlScreenShotTip;

    @ViewById(R.id.iv_pic_thumb)
    ImageView ivThumb;

    private SectionPlaybackAdapter mAdapter;
    private HideLandTool hideMenu;
    private MediaPlayer mediaPlayer = null;
    private boolean first = true;
    /**
     * Set while ChooseSectionTimeActivity_ is open so onEventMainThread applies events 57480 and
     * 57481 to the range; cleared in onResume.
     */
    private boolean chooseTime = false;
    /**
     * Set before opening another screen from a cell so onResume calls continueSplit on return.
     */
    private boolean jump = false;

    @Click(R.id.iv_close)
    void clickExit() {
        // Any nested instance that receives this event finishes itself in onEventMainThread; an
        // instance without nestedSplit ignores it.
        EventBusUtil.getInstance().post(new ViewMessage(57475, 0));
    }

    @Click(R.id.iv_thumb)
    void clickViewScreenShot() {
        // Sets the origin marker first so the file screen knows where it was opened from.
        FileManagementActFrag.setFromFragment(3);
        openAct(FileExplorerAct.class, true);
    }

    @Click({R.id.tv_9_split, R.id.tv_9_split_land})
    void clickSplit9() {
        // A 9-cell grid needs at least nine minutes, e.g. a 6-minute range shows the toast and
        // keeps the current grid.
        if (mEndTime - mStartTime < defaultMode * MIN_SPLIT_INTERVAL) {
            ToastUtil.shortShow(mContext, getString(R.string.less_than_min_split_interval));
            return;
        }

        if (previewMode != defaultMode)
            setUpAdapter(defaultMode);

    }

    @Click({R.id.tv_save_img, R.id.iv_save_img_land})
    void clickSaveImg() {

        // Cancels the pending landscape auto-hide so the menu stays up while the capture runs.
        if (mHandler != null)
            mHandler.removeCallbacks(hideMenu);
        saveImageBackground();
    }

    private void playScreenShotSound() {
        // The player is created on the first shot and reused afterwards; onDestroy releases it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.shutter);
            try {
                if (file != null) {
                    mediaPlayer.setDataSource(file.getFileDescriptor(),
                            file.getStartOffset(), file.getLength());
                    file.close();
                }
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                KLog.i(true);
            }
        }

        mediaPlayer.start();
    }

    @UiThread
    void showSaveImgTip(String path) {
        // An empty path means the adapter had no frame at the focused time, so no flash, sound or
        // thumbnail is shown.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.shortShow(this, R.string.no_pic_at_current_time);
            return;
        }

        // Flash overlay first, then the shutter sound, then the list of saved pictures is reloaded
        // so its first entry can serve as the thumbnail.
        showCover();
        playScreenShotSound();
        FileManagementActFrag.initPic();
        FileBean fileBean = new FileBean();
        // Falls back to an empty FileBean when no pictures are listed, so the thumbnail call still
        // runs.
        if (FileManagementActFrag.mPicBeans.size() != 0)
            fileBean = FileManagementActFrag.mPicBeans.get(0);

        rlScreenShotTip.setVisibility(View.VISIBLE);
        int picWidth = 120;
        int picHeight = 90;
        PicassoUtil.getInstance().showLocalImage(ivThumb, fileBean.getPath(), picWidth, picHeight);
        startFadeAnim();
    }

    /**
     * Runs 2000 ms after being called, fades the tip out over 1000 ms, then hides it so it no
     * longer covers the grid.
     */
    @UiThread(delay = 2000)
    void startFadeAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, android.support.design.R.anim.abc_fade_out);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Guards against the field being null when the animation ends.
                if (rlScreenShotTip != null)
                    rlScreenShotTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlScreenShotTip.startAnimation(anim);
    }

    /**
     * Adds a translucent black full-screen view as the last child of the content frame so it draws
     * on top; removeCover takes it off 200 ms later.
     */
    void showCover() {
        FrameLayout root = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        View v = new View(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.parseColor("#78000000"));
        root.addView(v, root.getChildCount());
        removeCover(root, v);
    }

    /**
     * Runs off the UI thread; the callback goes to showSaveImgTip, which is posted back to the UI
     * thread.
     */
    @Background
    void saveImageBackground() {
        mAdapter.saveImg(new SectionPlaybackAdapter.ScreenShotTip() {
            @Override
            public void onSuccess(String path) {
                showSaveImgTip(path);
            }
        });
    }

    @UiThread(delay = 200)
    void removeCover(ViewGroup vg, View v) {
        vg.removeView(v);
    }

    @Click({R.id.tv_4_split, R.id.tv_4_split_land})
    void clickSplit4() {
        if (previewMode != fourMode)
            setUpAdapter(fourMode);
    }

    /**
     * Ignored while the adapter is loading. The focused cell's range decides the outcome: below
     * previewMode minutes, splitting is refused and the buttons are disabled. Otherwise a nested
     * instance opens with the same mode, e.g. a 9-cell cell of 6 minutes is refused.
     */
    @Click({R.id.tv_re_split, R.id.iv_resplit_land})
    void clickResplit() {
        if (mAdapter == null || mAdapter.isLoading.get()) return;

        // Set before either branch, so onResume calls continueSplit whenever this screen comes
        // back.
        jump = true;
        long startTime = mAdapter.getStartTime();
        long endTime = mAdapter.getEndTime();
        if (endTime - startTime < previewMode * MIN_SPLIT_INTERVAL) {
            ToastUtil.shortShow(this, R.string.reach_min_split_interval);
            resplit.setEnabled(false);
            resplitLand.setEnabled(false);
            // Disables the button for the other mode, e.g. in 4-cell mode split9 goes off because
            // a 9-cell grid would need even more time.
            if (previewMode == fourMode) {
                split9.setEnabled(false);
                split9Land.setEnabled(false);
            } else {
                split4.setEnabled(false);
                split4Land.setEnabled(false);
            }
        } else {
            // These extras are what iniTheme in the new instance reads back.
            Intent i = new Intent();
            i.putExtra("nestedSplit", true);
            i.putExtra("preview_mode", previewMode);
            i.putExtra("channelBean", mChannel);
            i.putExtra("split_start_time", startTime);
            i.putExtra("split__time", endTime);
            openAct(i, SectionPlaybackActivity.class, true);
        }
    }

    @Click({R.id.tv_start_time, R.id.tv_start_time_land})
    void clickChooseTime() {
        chooseTime = true;
        Intent intent = new Intent(this, ChooseSectionTimeActivity_.class);
        intent.putExtra("previewMode", previewMode);
        intent.putExtra("start", mStartTime);
        intent.putExtra("end", mEndTime);
        // Request code 0; the result arrives in onActivityResultCallback.
        startActivityForResult(intent, 0);
    }

    @Click({R.id.iv_play, R.id.iv_play_land})
    void clickPlay() {
        if (mAdapter == null || mAdapter.isLoading.get()) return;

        // Feeds the channel's own playback speed back into the helper before the single-cell
        // player opens.
        helper.setPlayBackSpeed(helper.getChannelInfoBean().getPlayBackSpeed());
        Intent i = new Intent();
        i.putExtra("channelBean", mChannel);
        i.putExtra("split_start_time", mAdapter.getStartTime());
        i.putExtra("split__time", mAdapter.getEndTime());
        openAct(i, SinglePlaybackActivity.class, true);
    }

    @Click(R.id.iv_back)
    void clickBack() {
        release();
        finish();
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing chooseTime here stops later range events from changing the range once the
        // chooser has closed.
        helper.playControlResume();
        chooseTime = false;

        // Reset before continuing so the split is resumed once per return; mAdapter exists because
        // jump is only set where the adapter does.
        if (jump) {
            jump = false;
            mAdapter.continueSplit();
        }
    }

    @Override
    public void onEventMainThread(ViewMessage message) {
        if (message.event == 57475 && nestedSplit) {
            finish();
        }
        // Re-enables the controls that setUpAdapter disabled while previews were loading.
        if (message.event == 57482) {
            setBottomEnable(true);
        } else if (chooseTime) {
            if (message.event == 57480) {
                // The message data is unboxed from Long into the range field.
                long start = (Long) message.data;
                mStartTime = start;
            }

            if (message.event == 57481) {
                long end = (Long) message.data;
                mEndTime = end;
            }
        }
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {
        // The auto-hide runnable holds this activity weakly and is posted on mHandler by
        // showMenuLand.
        hideMenu = new HideLandTool(this);
        mHandler = new Handler();
        if (AbScreenUtil.isLandscape(this))
            initLand();
        else
            initPort();

        // The channel comes from the shared helper singleton, so the helper must already hold a
        // channel when this activity starts.
        helper = SectionPlaybackHelper.getsInstance();
        mChannel = helper.getChannelInfoBean();
        tvTitle.setText(mChannel.getVideoChlDetailInfoBean().getSzChlName());
        // Registers under this instance's hashCode; onDestroy unregisters with the same value.
        helper.register(hashCode());
        nestedSplit = getIntent().getBooleanExtra("nestedSplit", false);
        // Nested instances inherit the parent's mode and range, and their range cannot be edited.
        if (nestedSplit) {
            timeRange.setClickable(false);
            timeRangeLand.setClickable(false);
            tvStartTime.setTextColor(getResources().getColor(R.color.gray));
            tvEndTime.setTextColor(getResources().getColor(R.color.gray));
            tvStartTimeLand.setEnabled(false);
            tvEndTimeLand.setEnabled(false);
            previewMode = getIntent().getIntExtra("preview_mode", previewMode);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.INVISIBLE);
        }

        // Defaults apply only when the extras are absent.
        mStartTime = getIntent().getLongExtra("split_start_time", System.currentTimeMillis() - 28800L);
        mEndTime = getIntent().getLongExtra("split__time", System.currentTimeMillis() - 14400L);

        // A first-level instance always starts in 4-cell mode; a nested one keeps the mode it was
        // given.
        if (previewMode == -1) {
            setUpAdapter(fourMode);
        } else
            setUpAdapter(previewMode);
    }

    private void initPort() {
        timeRange.setVisibility(View.VISIBLE);
        timeRangeLand.setVisibility(View.GONE);
        // The parent of the focus time labels holds both focus-time views, so showing or hiding it
        // covers both.
        ViewGroup foucsTime = (ViewGroup) focusBeginTime.getParent();
        foucsTime.setVisibility(View.VISIBLE);
        timeIndicator.setVisibility(View.VISIBLE);
        timeIndicator.setColor(Color.parseColor("#cd4c5055"), Color.parseColor("#cd83a9ff"));
        timeIndicator.setAlpha(1f);
        AbScreenUtil.clearFullScreen(this);
        menuLand.setVisibility(View.GONE);
        showMenuPort();
    }

    private void initLand() {
        timeRange.setVisibility(View.GONE);
        timeRangeLand.setVisibility(View.VISIBLE);
        ViewGroup foucsTime = (ViewGroup) focusBeginTime.getParent();
        foucsTime.setVisibility(View.GONE);
        timeIndicator.setColor(Color.parseColor("#000000"), Color.parseColor("#cd83a9ff"));
        timeIndicator.setAlpha(0.8f);
        menuLand.setVisibility(View.VISIBLE);
        AbScreenUtil.setFullScreen(this);
        hideMenuPort();
        showMenuLand();
    }

    /**
     * "yyyy/MM/dd HH:mm" yields 16 characters: the first 10 are the date and the last 5 the time,
     * split between the year and time labels.
     */
    private void showTimeRange() {
        String startTm = AbDateUtil.getStringByFormat(mStartTime, "yyyy/MM/dd HH:mm");
        tvStartYear.setText(startTm.substring(0, 10));
        tvStartTime.setText(startTm.substring(startTm.length() - 5, startTm.length()));

        String endTm = AbDateUtil.getStringByFormat(mEndTime, "yyyy/MM/dd HH:mm");
        tvEndYear.setText(endTm.substring(0, 10));
        tvEndTime.setText(endTm.substring(endTm.length() - 5, endTm.length()));
        tvStartTimeLand.setText(String.format("%s : %s", getString(R.string.alarm_set_start_time), startTm));
        tvEndTimeLand.setText(String.format("%s : %s", getString(R.string.alarm_set_end_time), endTm));
    }

    /**
     * The parameter shadows the field; the field is only overwritten after every check passes, so
     * a rejected mode leaves the previous grid and mode in place.
     */
    private void setUpAdapter(int previewMode) {
        // A rebuild during loading is dropped without a toast.
        if (mAdapter != null && mAdapter.isLoading.get()) return;

        // E.g. a 25-hour range (90000000 ms) exceeds one day and is rejected.
        if (mEndTime - mStartTime > MAX_SPLIT_INTERVAL) {
            ToastUtil.shortShow(mContext, R.string.over_max_split_interval);
            return;
        }

        // E.g. 4-cell mode needs at least 240000 ms between start and end.
        if (mEndTime - mStartTime < previewMode * MIN_SPLIT_INTERVAL) {
            ToastUtil.shortShow(mContext, R.string.less_than_min_split_interval);
            return;
        }

        showTimeRange();
        if (previewMode == fourMode) {
            split4.setSelected(true);
            split9.setSelected(false);
            split4Land.setSelected(true);
            split9Land.setSelected(false);
        } else {
            split9.setSelected(true);
            split4.setSelected(false);
            split9Land.setSelected(true);
            split4Land.setSelected(false);
        }

        this.previewMode = previewMode;
        int i = (int) Math.sqrt(previewMode);
        GridLayoutManager manager = new GridLayoutManager(this, i);
        // Keeps up to 9 recycled views of type 0, enough for the largest grid.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, defaultMode);
        // The first call creates and wires the adapter once. Later calls clear the pool so cells
        // sized for the old column count are not reused, then push the new mode and range.
        if (mAdapter == null) {
            mAdapter = new SectionPlaybackAdapter(this, previewMode, mStartTime, mEndTime);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setFocusTimeView(focusBeginTime, focusBEndTime);
            mAdapter.setTakePhotoBtn(saveImg, saveImgLand);
            mAdapter.setSectionPlaybackHelper(helper);
            mAdapter.setToken(this.hashCode());
            setListener();
        } else {
            recyclerView.getRecycledViewPool().clear();
            mAdapter.update(previewMode, mStartTime, mEndTime);
            mAdapter.notifyDataSetChanged();
        }

        // The same manager is handed to the adapter so it can work with the current grid layout.
        recyclerView.setLayoutManager(manager);
        mAdapter.setManager(manager);

        if (first && !nestedSplit) {
            first = false;
        }

        // Controls stay disabled until onEventMainThread receives event 57482.
        setBottomEnable(false);

        // Cached previews are shown after the 1500 ms delay of showPreview; otherwise the adapter
        // starts loading them.
        if (mAdapter.hasCache()) {
            showPreview();
        } else {
            mAdapter.loadPreview();
        }
    }

    /**
     * Toggles only the split button for the mode not on screen, e.g. in 9-cell mode split4 is
     * toggled and split9 is left as it is.
     */
    private void setBottomEnable(boolean enable) {
        if (previewMode != defaultMode) {
            split9.setEnabled(enable);
            split9Land.setEnabled(enable);
        } else {
            split4.setEnabled(enable);
            split4Land.setEnabled(enable);
        }
        resplit.setEnabled(enable);
        resplitLand.setEnabled(enable);
        ivPlay.setEnabled(enable);
        ivPlayLand.setEnabled(enable);
        saveImg.setEnabled(enable);
        saveImgLand.setEnabled(enable);
    }

    /**
     * Runs 1500 ms after being called, then shows every cell's preview and closes the progress
     * dialog.
     */
    @UiThread(delay = 1500)
    void showPreview() {
        mAdapter.showAllPreview();
        DialogUtil.dismissProgressDialog();
    }

    /**
     * Shows the toast and closes the dialog, then still shows the previews the adapter has.
     */
    @UiThread
    void onNoRecord() {
        ToastUtil.shortShow(this, R.string.play_back_no_video_at_that_time);
        DialogUtil.dismissProgressDialog();
        mAdapter.showAllPreview();
    }

    private void setListener() {
        mAdapter.setOnItemClickListener(new SectionPlaybackAdapter.OnItemClickListener() {
            @Override
            public void onClick(TimeBean timeRange) {
                toggleMenu();
                // An empty or missing record list means this cell was never searched: the
                // indicator is cleared and a background search fills it. Otherwise the stored list
                // is drawn at once.
                if (timeRange.getRecordBeanList() == null || timeRange.getRecordBeanList().size() <= 0) {
                    timeIndicator.reset();
                    searchFilesEveryTwoHours(timeRange, true);
                } else {
                    updateTimeIndicator(timeRange.getRecordBeanList(), timeRange);
                }
            }

            @Override
            public void onDoubleClick() {
                // Set so onResume continues the split when single playback returns.
                jump = true;
                Intent i = new Intent();
                i.putExtra("channelBean", mChannel);
                i.putExtra("split_start_time", mAdapter.getStartTime());
                i.putExtra("split__time", mAdapter.getEndTime());
                openAct(i, SinglePlaybackActivity.class, true);
            }
        });

        mAdapter.setProgressListener(new SectionPlaybackAdapter.ProgressListener() {
            @Override
            public void onLoad(TimeBean timeRange) {

            }
        });
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {
        // Any other result code leaves the grid untouched.
        if (resultCode == RESULT_OK) {
            // Rebuilds with the range that the chooser events wrote into mStartTime and mEndTime.
            // Focus moves back to the first cell, and the helper is told to search again.
            helper.setNeedSearch(true);
            mAdapter.setFocusIndex(0);
            setUpAdapter(previewMode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is judged from the new width and height in dp; notifyDataSetChanged then
        // rebinds the cells for the new layout.
        if (newConfig.screenWidthDp > newConfig.screenHeightDp)
            initLand();
        else
            initPort();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        helper.unregister(hashCode());
        DialogUtil.dismissProgressDialog();
        // Releases the lazily created shutter player if a screenshot was ever taken.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Only the outermost instance deletes the image cache and exits and releases the helper.
     * Nested instances leave that shared state to it, but every instance clears the channel's
     * record list.
     */
    private void release() {
        if (!nestedSplit) {
            deleteImageCache();
            helper.exit();
            SectionPlaybackHelper.release();
        }
        mChannel.getRecordBeanList().clear();
    }

    @Override
    public void onBackPressed() {
        release();
        super.onBackPressed();
    }

    /**
     * Queries in slices of at most 7200 s while endTime > beginTime. E.g. a 5-hour cell (18000 s)
     * gives [b, b+7200], [b+7200, b+14400] and [b+14400, e], which is 3600 s. lastError starts at
     * -1 and ends holding the last slice's return code.
     */
    @Background
    void searchFilesEveryTwoHours(TimeBean bean, boolean updateIndicator) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Milliseconds become whole seconds for the device query; the formatted strings serve only
        // the log.
        long beginTime = bean.getmStartTime() / 1000;
        long endTime = bean.getmEndTime() / 1000;
        String bTime = sdf.format(new Date(beginTime * 1000));
        String eTime = sdf.format(new Date(endTime * 1000));
        Log.e("fantasy", "searchPlayback :" + bTime + "~" + eTime);
        DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mChannel.deviceId);
        ArrayList<RecordBean> list = new ArrayList<>();
        PlayerWrapper playerWrapper = new PlayerWrapper(deviceInfoBean, mChannel);
        mChannel.setLastError(-1);
        while (endTime > beginTime) {
            ArrayList<RecordBean> newRecordBeans = new ArrayList<>();
            int ret;
            if (endTime - beginTime >= TWO_HOUESE_SECEND) {
                ret = playerWrapper.getRecordList(deviceInfoBean, mChannel, beginTime, beginTime + TWO_HOUESE_SECEND, newRecordBeans);
                list.addAll(newRecordBeans);
            }
            else {
                ret = playerWrapper.getRecordList(deviceInfoBean, mChannel, beginTime, endTime, newRecordBeans);
                list.addAll(newRecordBeans);
            }
            beginTime += TWO_HOUESE_SECEND;
            mChannel.setLastError(ret);
        }
        Log.e("fantasy", "searchPlayback size :" + list.size());
        // Stored on the bean so the next tap on this cell draws from it without searching again.
        bean.setRecordBeanList(list);
        if (updateIndicator) {
            updateTimeIndicator(list, bean);
        }
    }

    /**
     * Draws only if the bean still matches the focused cell's range, so a result arriving after
     * the focus moved is dropped; times are passed in seconds.
     */
    @UiThread
    void updateTimeIndicator(List<RecordBean> data, TimeBean bean) {
        if (mAdapter.getStartTime() == bean.getmStartTime() && mAdapter.getEndTime() == bean.getmEndTime()) {
            timeIndicator.setData(data, bean.getmStartTime() / 1000, bean.getmEndTime() / 1000);
        }
    }

    @Background
    void deleteImageCache() {
        String path = SdcardPath.getSaveFilePath(SdcardPath.IMAGE_CACHE);
        File file = new File(path);
        // Deletes only direct entries of the cache folder. An entry that fails to delete, such as
        // a non-empty subfolder, is scheduled for deleteOnExit.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    boolean delete = f.getAbsoluteFile().delete();
                    if (!delete) {
                        f.deleteOnExit();
                    }
                }
            }
        }
    }

    /**
     * Portrait keeps its menu fixed, so taps only toggle the menu in landscape.
     */
    private void toggleMenu() {
        if (!AbScreenUtil.isLandscape(this))
            return;

        if (menuLand.getVisibility() == View.VISIBLE) {
            hideMenuLand();
        } else {
            showMenuLand();
        }

    }

    private void hideMenuLand() {
        if (AbScreenUtil.isLandscape(this)) {
            topBar.setVisibility(View.GONE);
            menuLand.setVisibility(View.GONE);
            timeIndicator.setVisibility(View.GONE);
            timeRangeLand.setVisibility(View.GONE);
        }
    }

    private void showMenuLand() {
        if (AbScreenUtil.isLandscape(this)) {
            topBar.setVisibility(View.VISIBLE);
            menuLand.setVisibility(View.VISIBLE);
            timeIndicator.setVisibility(View.VISIBLE);
            timeRangeLand.setVisibility(View.VISIBLE);
            // Cancelling before posting keeps one pending hide, so the menu always hides 5000 ms
            // after the last show.
            mHandler.removeCallbacks(hideMenu);
            mHandler.postDelayed(hideMenu, 5000);
        }
    }

    /**
     * Zero as the anchor clears a RelativeLayout rule, and any non-zero value turns on
     * ALIGN_PARENT_BOTTOM. So the indicator moves to the bottom of the root and the grid no longer
     * starts below the top bar.
     */
    private void hideMenuPort() {
        bottomMenu.setVisibility(View.GONE);
        topBar.setAlpha(0.8f);
        topBar.setBackgroundColor(getResources().getColor(R.color.black));
        switchContainer.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tiLp = (RelativeLayout.LayoutParams) timeIndicator.getLayoutParams();
        tiLp.addRule(RelativeLayout.ABOVE, 0);
        tiLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_root);
        RelativeLayout.LayoutParams rvLp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        rvLp.addRule(RelativeLayout.BELOW, 0);
        timeRange.setVisibility(View.GONE);
    }

    private void showMenuPort() {
        bottomMenu.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        topBar.setAlpha(1f);
        topBar.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
        switchContainer.setVisibility(View.VISIBLE);
        // Reverses hideMenuPort: the indicator sits above the bottom menu again and the grid
        // starts below the top bar.
        RelativeLayout.LayoutParams tiLp = (RelativeLayout.LayoutParams) timeIndicator.getLayoutParams();
        tiLp.addRule(RelativeLayout.ABOVE, R.id.ll_bottom_menu);
        tiLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        RelativeLayout.LayoutParams rvLp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        rvLp.addRule(RelativeLayout.BELOW, R.id.topBar);
        timeRange.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the activity weakly so a pending hide does not keep it in memory; run does nothing
     * once the activity is collected.
     */
    private static class HideLandTool implements Runnable {
        private WeakReference<SectionPlaybackActivity> wr = null;

        HideLandTool(SectionPlaybackActivity activity) {
            wr = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SectionPlaybackActivity activity = wr.get();
            if (activity != null)
                activity.hideMenuLand();
        }
    }

}
