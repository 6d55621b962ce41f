/*
 * Handles gestures on a playback view: a double tap and a confirmed single tap post ViewMessage
 * events on the event bus, and a fling is only logged. It also keeps direction command state.
 * getDirect maps a touch to a start and stop code from a 3×3 grid, and sendStartPtzCmd marks a
 * command as sending and can arm a timer that later calls sendStopPtzCmd. The timer runs its task
 * on its own thread, and both send methods are synchronized, so their flag changes do not
 * interleave.
 */
package com.lanvitia.imos.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 回放手势监听类
 */
public class ShuZiPlayBackGestureListener extends DeFaultPlayBackGestureListener {
    private final static boolean debug = true;
    private static final int PTZ_STEP_MOVE = 0x0064;
    /**
     * These are filled in pairs by getDirect; 0 means no direction has been chosen yet, and
     * sendStartPtzCmd then returns false.
     */
    private int mStartCmd = 0;
    private int mStopCmd = 0;
    private boolean mIsCmdSending = false;
    /**
     * Auto-stop delay in milliseconds, used when a start repeats while a command is still sending.
     */
    private float mDelay = 1000;
    private PlayView mPlayView = null;
    private boolean mIsTurned = false;

    /**
     * At most one auto-stop is pending at a time, because autoStopDelayed clears the previous one
     * before scheduling.
     */
    private Timer mAutoStopTimer = null;
    private TimerTask mAutoStopTimerTask = null;

    private int mAZoomOut;
    private int mBZoomOut;
    private int mWidth;
    private int mHeight;

    /*
     * 启动一个延时停止的计时器
     */
    private void autoStopDelayed(long l) {
        clearTimeTask();
        // Each call creates a fresh Timer, and its task cancels that timer after running, so no
        // timer thread stays alive once the stop has fired.
        final Timer timer = new Timer();
        mAutoStopTimerTask = new TimerTask() {
            public void run() {
                sendStopPtzCmd();
                timer.cancel();
            }
        };

        mAutoStopTimer = timer;
        mAutoStopTimer.schedule(mAutoStopTimerTask, l);
    }

    private void clearTimeTask() {

        if (mAutoStopTimerTask != null) {
            mAutoStopTimerTask.cancel();
            mAutoStopTimerTask = null;
        }

        if (mAutoStopTimer != null) {
            mAutoStopTimer.cancel();
            mAutoStopTimer.purge();
            mAutoStopTimer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public synchronized boolean sendStartPtzCmd(boolean autoStop) {
        boolean flag = false;
        if (mStartCmd <= 0) {
            return flag;
        }
        if (mIsCmdSending) {
            // While a command is already sending, an unchanged mBZoomOut and mAZoomOut pair only
            // pushes the auto-stop back by mDelay (1000 ms). A changed pair drops the pending stop
            // and starts again.
            if (mBZoomOut == mAZoomOut) {
                autoStopDelayed((int) mDelay);
                return true;
            } else {
                clearTimeTask();
            }
        }
        mIsCmdSending = true;
        // Records the value that the next repeated start is compared against.
        mBZoomOut = mAZoomOut;
        return true;
    }

    @SuppressLint("HandlerLeak")
    public synchronized void sendStopPtzCmd() {

        // The sending flag is cleared whether or not a stop command was chosen.
        if (mStopCmd <= 0) {
            mIsCmdSending = false;
            return;
        }
        mIsCmdSending = false;
    }

    public ShuZiPlayBackGestureListener(Context context, PlayView playView) {
        mPlayView = playView;
        // These sizes feed getDirect, and setSize replaces them.
        mWidth = playView.getWidth();
        mHeight = playView.getHeight();
        mPlayBackContainView = mPlayView.getmPlayBackContainView();
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPlayCallback(PlayCallback callback) {

    }

    private boolean getDirect(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        // Splits the stored size into thirds. For a 900 × 600 size, a touch at (100, 100) is left
        // of 300 and above 200, so the pair 1794/1793 is chosen. Points exactly on a third line
        // fall into the middle column or row.
        float blankW = mWidth / 3.0f;
        float blankH = mHeight / 3.0f;

        mIsTurned = true;

        if (x < blankW && y < blankH) {
            mStartCmd = 1794;
            mStopCmd = 1793;
        } else if (x < blankW && y > blankH * 2) {
            mStartCmd = 1796;
            mStopCmd = 1795;
        } else if (x < blankW && y >= blankH && y <= blankH * 2) {
            mStartCmd = 1284;
            mStopCmd = 1283;
        } else if (x > blankW * 2 && y < blankH) {
            mStartCmd = 2050;
            mStopCmd = 2049;
        } else if (x > blankW * 2 && y > blankH * 2) {
            mStartCmd = 2052;
            mStopCmd = 2051;
        } else if (x > blankW * 2 && y >= blankH && y <= blankH * 2) {
            mStartCmd = 1282;
            mStopCmd = 1281;
        } else if (x >= blankW && x <= blankW * 2 && y <= blankH) {
            mStartCmd = 1026;
            mStopCmd = 1025;
        } else if (x >= blankW && x <= blankW * 2 && y >= blankH * 2) {
            mStartCmd = 1028;
            mStopCmd = 1027;
        } else {
            // The centre cell leaves the previous command pair in place and returns false.
            mIsTurned = false;
        }

        return mIsTurned;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        KLog.i(true, "onFling()");
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        int playViewId = 0;

        // The view id is posted only when a playback container is attached. The other two messages
        // are posted either way, and the tap is consumed.
        if (mPlayBackContainView != null) {
            playViewId = mPlayBackContainView.getPlayView().getId();

            EventBusUtil.getInstance().post(
                    new ViewMessage(57408, playViewId));
        }
        EventBusUtil.getInstance().post(new ViewMessage(57407, null));

        EventBusUtil.getInstance().post(new ViewMessage(57474, null));
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Posts the message, then defers to the base class and returns its result.
        EventBusUtil.getInstance().post(new ViewMessage(57476, 0));
        return super.onSingleTapConfirmed(e);
    }
}
