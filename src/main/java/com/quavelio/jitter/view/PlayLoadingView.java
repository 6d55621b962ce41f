/*
 * Shows the loading state over a play window. It has a background thumbnail read from the
 * channel's saved JPEG, a percent counter that a daemon Timer raises by one every 200 ms up to 99,
 * and an error text with a refresh button. showLoaddingBtn switches to the progress views and
 * starts the counter. hideLoaddingBtn and setErrorString cancel the timer, so the counter only
 * runs while progress is shown. set_PlayView must be called before a refresh tap does anything,
 * and setFlag decides whether refresh posts a bus message or restarts the stream on a new thread.
 * AndroidAnnotations runs the methods marked @UiThread on the main thread.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放窗口上的加载视图：通道缩略图做背景，显示加载进度，失败时显示错误和刷新按钮
 */
@EViewGroup(R.layout.play_loading_view)
public class PlayLoadingView extends RelativeLayout {

    private static final boolean debug = true;
    /**
     * 进度每隔多久加1
     */
    private static final int PROCESS_STEP_TIME = 200;

    /**
     * 加载进度(%)，由播放窗口按开流阶段设置，计时器逐步增加到99
     */
    public int mProcess = 0;

    /**
     * Bound by AndroidAnnotations from R.layout.play_loading_view; these views are null until
     * binding is done, so nothing below may touch them before initViews has run.
     */
    @ViewById(R.id.play_loading_contain)
    public ImageView playLoadingContain;

    @ViewById(R.id.play_loading_process)
    public TextView tvLoadingProcess;

    @ViewById(R.id.play_loading_img)
    public ImageView mLoadImg;

    @ViewById(R.id.play_loading_refresh)
    public ImageView mLaoding_refresh;

    @ViewById(R.id.play_loading_text)
    TextView mLoadText;

    /**
     * Play window whose channel and play container clickRefresh reads; while it is null, a refresh
     * tap does nothing.
     */
    private PlayView _PlayView;

    /**
     * 1：单画面回放，其他：实况宫格
     */
    private int mFlag = 0;

    /**
     * The running counter timer, or null when no count runs; updateProcess checks it so a tick
     * already queued on the main thread after cancelTimer does not redraw the text.
     */
    private Timer mTimer;

    public PlayLoadingView(Context context) {
        super(context);
    }

    public PlayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the spinner and refresh icons once, right after the layout's views are bound.
     */
    @AfterViews
    void initViews() {
        mLoadImg.setImageResource(R.drawable.play_loading);
        mLaoding_refresh.setImageResource(R.drawable.play_refresh);
    }

    public void set_PlayView(PlayView playView) {
        this._PlayView = playView;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public TextView getmLoadText() {
        return mLoadText;
    }

    /**
     * 显示进度，隐藏错误提示和刷新按钮
     */
    @UiThread
    public void showLoaddingBtn() {
        // Clears any earlier error first. mProcess is not reset here, so the count goes on from
        // its current value unless the caller sets it, as clickRefresh does with 0.
        mLoadText.setText("");
        mLoadText.setVisibility(View.GONE);
        mLaoding_refresh.setVisibility(View.GONE);
        mLoadImg.setVisibility(View.VISIBLE);
        tvLoadingProcess.setVisibility(View.VISIBLE);
        // Draws the current value at once, because the timer's first tick comes only after
        // PROCESS_STEP_TIME.
        showProcess();
        startTimer();
    }

    /**
     * 隐藏进度
     */
    @UiThread
    public void hideLoaddingBtn() {
        // Stops counting before hiding, so no later tick redraws a hidden counter.
        cancelTimer();
        mLoadImg.setVisibility(View.GONE);
        tvLoadingProcess.setVisibility(View.GONE);
    }

    /**
     * 显示错误提示和刷新按钮
     */
    @UiThread
    public void setErrorString(String error) {
        KLog.iKV(debug, "error", error);
        cancelTimer();
        mLoadImg.setVisibility(View.GONE);
        tvLoadingProcess.setVisibility(View.GONE);
        mLoadText.setText(error);
        mLoadText.setVisibility(View.VISIBLE);
        mLaoding_refresh.setVisibility(View.VISIBLE);
    }

    /**
     * 以通道最近一次的缩略图做背景
     */
    @UiThread
    public void setLoadingBackground(ChannelInfoBean channelInfoBean) {
        showThumbnail(channelInfoBean);
    }

    /**
     * 自动截图后更新背景缩略图
     */
    @UiThread
    public void changeThumbnail(ChannelInfoBean channelInfoBean) {
        // Only redraws while this overlay is visible, so a new snapshot taken during playback does
        // not decode a bitmap for a hidden view.
        if (getVisibility() == View.VISIBLE) {
            showThumbnail(channelInfoBean);
        }
    }

    private void showThumbnail(ChannelInfoBean channelInfoBean) {
        Bitmap bitmap = null;
        // If the bean, device id or channel detail is missing, or the file is absent, bitmap stays
        // null, and setImageBitmap(null) clears the previous thumbnail instead of keeping it.
        if (channelInfoBean != null && channelInfoBean.getDeviceId() != null
                && channelInfoBean.getVideoChlDetailInfoBean() != null) {
            // Builds the device's thumbnail folder plus the channel index, e.g. index 3 gives that
            // folder followed by "/3.jpg".
            String thumbPath = SdcardPath.getInternalThumbnailPath(channelInfoBean.getDeviceId()) + File.separator
                    + channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() + ".jpg";
            if (new File(thumbPath).exists()) {
                bitmap = BitmapFactory.decodeFile(thumbPath);
            }
        }
        playLoadingContain.setImageBitmap(bitmap);
    }

    private void showProcess() {
        // Localized loading label followed by the number and a percent sign, e.g. the label then
        // "42%".
        tvLoadingProcess.setText(getResources().getString(R.string.now_live_loading) + mProcess + "%");
    }

    private void startTimer() {
        // Cancels any running timer first, so repeated calls never leave two timers counting.
        cancelTimer();
        // A daemon timer thread, so it never keeps the process alive on its own.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Caps the count at 99, so it never reaches 100 by itself; ticks keep coming and
                // redraw 99 until cancelTimer.
                if (mProcess < 99) {
                    mProcess++;
                }
                // Runs on the timer thread; the redraw reaches the views through the @UiThread
                // method.
                updateProcess();
            }
        }, PROCESS_STEP_TIME, PROCESS_STEP_TIME);
    }

    @UiThread
    void updateProcess() {
        if (mTimer != null) {
            showProcess();
        }
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 刷新：回放窗口重新发起回放(57412)，实况窗口重新开流
     */
    @Click(R.id.play_loading_refresh)
    void clickRefresh() {
        // A refresh needs both a window and its channel; otherwise there is nothing to restart.
        if (_PlayView == null || _PlayView.getmChannelInfoBean() == null) {
            return;
        }
        // Resets the count before showLoaddingBtn draws it, so the text starts at 0%.
        mProcess = 0;
        showLoaddingBtn();
        // For single playback (flag 1), or a window without a play container, the window is posted
        // as bus message 57412. Otherwise the stream is restarted directly.
        if (mFlag == 1 || _PlayView.getmPlayContainView() == null) {
            EventBusUtil.getInstance().post(new ViewMessage(57412, _PlayView));
        } else {
            // Takes the current window into a final local, so a later set_PlayView call cannot
            // change which window the background thread restarts.
            final PlayView playView = _PlayView;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    playView.stopOldAndStartNewStream(playView.getmChannelInfoBean());
                }
            }).start();
        }
    }
}
