/*
 * Counts a shared static countTime down once per second on a daemon Timer and posts event 57485
 * through a Handler when it reaches zero. startTimer starts or restarts the count, stopTimer stops
 * it, and resetTimer sets the remaining count. The tick and resetTimer both hold the
 * TimeLimitTimer class lock, so a reset never lands between a tick's decrement and its read.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 倒计时计算 类
 */

public class TimeLimitTimer {

    private static final int MSG_TIMEOUT = 0x0;
    /**
     * Static, so every instance and TimeLimitDialog's recover button change the same count; the
     * constructor sets it to mTimeT.
     */
    public static int countTime;
    private Handler mOffHandler;
    private Timer mOffTime;
    private TimerTask mTimerTask;
    private int mTimeT; // 默认的计时时间

    private Context context;

    public TimeLimitTimer(Context context, int mTimeT) {
        this.mTimeT = mTimeT;
        countTime = mTimeT;
        this.context = context;
    }

    /**
     * 初始化一个handler 倒计时结束时发送超时事件
     */
    private void initHandler() {
        mOffHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Only the zero value sent by a tick matters; nonzero counts fall through to
                // default and are ignored.
                switch (msg.what) {
                    case MSG_TIMEOUT:
                        EventBusUtil.getInstance().post(new ViewMessage(57485, null));
                        if (mOffTime != null) {
                            mOffTime.cancel();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * 倒计时计算
     */
    private void countDown() {
        mOffTime = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                synchronized (TimeLimitTimer.class) {
                    if (countTime > 0) {
                        countTime--;
                    }
                    msg.what = countTime;
                }
                mOffHandler.sendMessage(msg);

            }
        };
        mOffTime.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * 用来开启计时器的方法
     */
    public void startTimer() {
        if (mOffTime != null) {
            mOffTime.cancel();
            // The count is reset only when a previous timer exists; after stopTimer has cleared
            // mOffTime, startTimer resumes from the current countTime.
            countTime = mTimeT;
        }
        initHandler();
        countDown();
    }

    /**
     * 结束计时器
     */
    public void stopTimer() {
        if (mOffTime != null && mTimerTask != null) {
            mOffTime.cancel();
            mOffTime = null;
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * 重置剩余计时时间
     */
    public void resetTimer(int countTime) {
        synchronized (TimeLimitTimer.class) {
            TimeLimitTimer.countTime = countTime;
        }
    }
}
