/*
 * Extends the live-view gesture listener for a play view with two additions. A 3x3 screen grid
 * maps a touch to a pair of start and stop direction codes. A small state machine sends those
 * commands with a timed auto-stop. getDirect sets mStartCmd and mStopCmd, sendStartPtzCmd checks
 * them and marks a command as sending, and sendStopPtzCmd clears that flag. Both send methods are
 * synchronized because the timer task calls the stop method on the Timer's own thread.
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
 * Description：默认的手势监听实现
 */
public class ShuZiGestureListener extends DeFaultGestureListener {

    private static final boolean debug = true;

    //平移刻度系数
    private static final int PTZ_STEP_MOVE = 100;  // 平移

    private int mStartCmd = 0;//方向长按方向
    private int mStopCmd = 0;//方向短按
    private int mWidth;//View大小
    private int mHeight;//View大小

    private boolean mIsCmdSending = false;
    /**
     * Delay in milliseconds before an automatic stop, cast to int when scheduled.
     */
    private float mDelay = 1000.0f;

    private PlayView mPlayView = null;
    private boolean mIsTurned = false;

    private Timer mAutoStopTimer = null;
    private TimerTask mAutoStopTimerTask = null;

    private int mAZoomOut,mBZoomOut;

    public ShuZiGestureListener(Context context, PlayView view) {
        super();
        mPlayView = view;
        // The size is read when the listener is built, and setSize replaces it. getDirect divides
        // these values into thirds.
        mWidth = view.getWidth();
        mHeight = view.getHeight();
        // Setting the inherited container lets the parent's long-press handling post messages for
        // this view.
        mPlayContainView = mPlayView.getmPlayContainView();
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public void setPlayCallback(PlayCallback cb) {
    }

    private void autoStopDelayed(long delayTime) {

        clearTimeTask();

        // A fresh Timer is made for each schedule. The task cancels its own timer after stopping,
        // so the timer's thread ends once it has fired.
        final Timer timer = new Timer();
        mAutoStopTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendStopPtzCmd();
                timer.cancel();
            }
        };
        mAutoStopTimer = timer;
        mAutoStopTimer.schedule(mAutoStopTimerTask, delayTime);
    }

    private void clearTimeTask() {

        if (null != mAutoStopTimerTask) {
            mAutoStopTimerTask.cancel();
            mAutoStopTimerTask = null;
        }
        if (null != mAutoStopTimer) {
            mAutoStopTimer.cancel();
            mAutoStopTimer.purge();
            mAutoStopTimer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public synchronized boolean sendStartPtzCmd(boolean bRepeat) {

        boolean ret = true;

        // Without a direction code there is nothing to send, so the call reports false.
        if (mStartCmd <= 0) {
            ret = false;//点击事件
        } else {
            //check拉升是否已经重置
            if (mIsCmdSending) {//方向第1次设置为true
                //停止之后再点击
                if ((mBZoomOut == mAZoomOut)) {
                    //同时间区域再次点击，继续保持
                    autoStopDelayed((int) mDelay);
                    return ret;
                } else {
                    clearTimeTask();//清除Task
                }
            }
            //点击之后才能直接点击停止
            mIsCmdSending = true;

            //执行点击
            mBZoomOut = mAZoomOut;
        }

        return ret;
    }

    @SuppressLint("HandlerLeak")
    public synchronized void sendStopPtzCmd() {

        // The sending flag is cleared whether or not a stop command was chosen.
        if (mStopCmd <= 0) {
            mIsCmdSending = false;
        } else {
            mIsCmdSending = false;
        }
    }

    private boolean getDirect(MotionEvent e) {
        float fx = e.getX();
        float fy = e.getY();

        // Splits the view into thirds. In a 300 by 300 view, w and h are 100, so a touch at (50,
        // 250) takes the lower-left branch. A touch at (100, 50) reaches the top branch, because
        // the corner branches need fx below 100.
        float h = mHeight / 3.0f;
        float w = mWidth / 3.0f;

        mIsTurned = true;

        if (fx < w && fy < h) {//1 左上
            mStartCmd = 1794;
            mStopCmd = 1793;
        } else if (fx < w && fy > 2 * h) {//3 左下角
            mStartCmd = 1796;
            mStopCmd = 1795;
        } else if (fx < w && fy >= h && fy <= 2 * h) {//4 左
            mStartCmd = 1284;
            mStopCmd = 1283;
        } else if (fx > 2 * w && fy < h) {//7 右上角
            mStartCmd = 2050;
            mStopCmd = 2049;
        } else if (fx > 2 * w && fy > 2 * h) {//9 右下角
            mStartCmd = 2052;
            mStopCmd = 2051;
        } else if (fx > 2 * w && fy >= h && fy <= 2 * h) {//右  6
            mStartCmd = 1282;
            mStopCmd = 1281;
        } else if (fx >= w && fx <= 2 * w && fy <= h) {//上 8
            mStartCmd = 1026;
            mStopCmd = 1025;
        } else if (fx >= w && fx <= 2 * w && fy >= h * 2) {//下 2
            mStartCmd = 1028;
            mStopCmd = 1027;
        } else {
            // Center touches keep the previously set codes and return false.
            mIsTurned = false;
        }

        return mIsTurned;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        KLog.i(debug, "onFling()");
        // Returning false leaves flings unhandled.
        return false;
    }

    /**
     * Posts the same double-tap message as the parent class.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
            EventBusUtil.getInstance().post(new ViewMessage(57407, null));
        return true;
    }

}
