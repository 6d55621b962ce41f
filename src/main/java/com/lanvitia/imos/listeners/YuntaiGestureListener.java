/*
 * Drives a camera's pan-tilt unit and lens from touches on a live play view. On a touch down,
 * onDown picks a direction code from a 3×3 grid of the measured view and starts movement.
 * YuntaiGestureDetector calls stopCommand on the final finger up or on a cancel, and that sends
 * the fixed stop code. Direction, zoom and focus codes go through handleYunTaiCmd on one static
 * single-thread executor shared by all instances, while preset commands call the player on the
 * caller's thread. When a call is made on either path, its result reaches an optional
 * OnPlayViewStateChangeListener as success or as a failure code.
 */
package com.lanvitia.imos.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.pubconst.PublicConst;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.ChannelListManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YuntaiGestureListener extends DeFaultGestureListener implements PublicConst {
    private static final boolean debug = true;
    private static final int PTZ_STEP_MOVE = 0x0064;
    /**
     * Stop code sent when a touch ends, and also by the zoom stop methods when isfocus is false.
     */
    private static final int mStopCmd = 2305;
    /**
     * Last direction code chosen by getDirect or getBaseCmd; it stays 0 until one of them picks a
     * direction.
     */
    private int mStartCmd = 0;
    private OnPlayViewStateChangeListener mOnPlayViewStateChangeListener = null;
    Context mContext;
    private PlayView mPlayView = null;
    /**
     * Set when onDown starts movement. stopCommand sends a stop only while this is true and then
     * clears it, so a touch in the centre cell, or with pan-tilt disabled, sends no stop on
     * release.
     */
    private boolean mStart = false;

    /**
     * 操作云台的线程池
     */
    private static ExecutorService yunTaiOptionThreadPool = Executors.newSingleThreadExecutor();

    public YuntaiGestureListener(Context context, PlayView playView) {
        mContext = context;
        mPlayView = playView;
        // The container is read once here, and onDown checks it for null before use.
        mPlayContainView = mPlayView.getmPlayContainView();
    }

    public void setOnPlayViewStateChangeListener(OnPlayViewStateChangeListener listener) {
        this.mOnPlayViewStateChangeListener = listener;
    }

    @SuppressLint("HandlerLeak")
    public boolean sendStartPtzCmdByDown() {
        boolean flag = false;
        // With no code chosen yet, nothing is sent and false is returned.
        if (mStartCmd <= 0) {
            return flag;
        }
        startCommand(mStartCmd);
        return true;
    }

    private boolean getDirect(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        boolean mIsTurned = true;
        // Uses the measured size at the moment of the touch, so the grid follows the view's
        // current layout.
        int width = mPlayView.getMeasuredWidth();
        int height = mPlayView.getMeasuredHeight();
        KLog.i(true, "width = " + width + ", height = " + height);
        float blankW = width / 3.0f;
        float blankH = height / 3.0f;
        KLog.i(true, "x = " + x + ", y = " + y);
        KLog.i(true, "blankW = " + blankW + ", blankH = " + blankH);
        // Thirds of the view: in a 600 × 300 view, a touch at (500, 150) is right of 400 and
        // between 100 and 200, so 1282 is chosen. This first test uses <= on both edges, so a
        // point exactly on the top-left corner of the centre cell goes to the top-left cell.
        if (x <= blankW && y <= blankH) {
            KLog.i(true, "LEFTUP");
            mStartCmd = 1794;
        } else if (x < blankW && y > blankH * 2) {
            KLog.i(true, "LEFTDOWN");
            mStartCmd = 1796;
        } else if (x < blankW && y >= blankH && y <= blankH * 2) {
            KLog.i(true, "PANLEFT");
            mStartCmd = 1284;// 平移左
        } else if (x > blankW * 2 && y < blankH) {
            KLog.i(true, "RIGHTUP");
            mStartCmd = 2050;
        } else if (x > blankW * 2 && y > blankH * 2) {
            KLog.i(true, "RIGHTDOWN");
            mStartCmd = 2052;
        } else if (x > blankW * 2 && y >= blankH && y <= blankH * 2) {
            KLog.i(true, "PANRIGHT");
            mStartCmd = 1282;// 平移右
        } else if (x >= blankW && x <= blankW * 2 && y <= blankH) {
            KLog.i(true, "TILTUP");
            mStartCmd = 1026;// 倾斜上
        } else if (x >= blankW && x <= blankW * 2 && y >= blankH * 2) {
            KLog.i(true, "TILTDOWN");
            mStartCmd = 1028;// 倾斜下
        } else {
            KLog.i(true, "center");
            // A centre touch returns false and leaves mStartCmd at its previous value.
            mIsTurned = false;
        }
        return mIsTurned;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (mPlayContainView != null) {
            PlayView clickPlayView = mPlayContainView.getPlayView();
            // Movement starts only when the container's current play view has pan-tilt enabled;
            // the down event is consumed either way.
            if (clickPlayView.isYunTaiEnable()) {
                if (!getDirect(e))
                    return true;
                mStart = true;
                sendStartPtzCmdByDown();
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    public boolean getBaseCmd(float left, float up, float right, float down, float velocityX,
            float velocityY) {
        boolean flag = false; // 是否发送开始命令
        // Picks a code by comparing four distances with a threshold of 100. The first matching
        // test wins, and diagonals are tested before straight moves. For left = 150, up = 30 and
        // down = 0, the first two tests fail and the third gives 1284. A value equal to 100 never
        // counts as exceeding it, and when nothing matches, mStartCmd is kept and false is
        // returned.
        if (left > PTZ_STEP_MOVE && up > PTZ_STEP_MOVE) {
            flag = true;
            mStartCmd = 1794;
        } else if (left > PTZ_STEP_MOVE && down > PTZ_STEP_MOVE) {
            flag = true;
            mStartCmd = 1796;
        } else if (left > PTZ_STEP_MOVE && (up < PTZ_STEP_MOVE || down < PTZ_STEP_MOVE)) {
            flag = true;
            mStartCmd = 1284;// 平移左
        } else if (right > PTZ_STEP_MOVE && up > PTZ_STEP_MOVE) {
            flag = true;
            mStartCmd = 2050;
        } else if (right > PTZ_STEP_MOVE && down > PTZ_STEP_MOVE) {
            flag = true;
            mStartCmd = 2052;
        } else if (right > PTZ_STEP_MOVE && (up < PTZ_STEP_MOVE || down < PTZ_STEP_MOVE)) {
            flag = true;
            mStartCmd = 1282;// 平移右
        } else if (up > PTZ_STEP_MOVE && (left < PTZ_STEP_MOVE || right < PTZ_STEP_MOVE)) {
            flag = true;
            mStartCmd = 1026;// 倾斜上
        } else if (down > PTZ_STEP_MOVE && (left < PTZ_STEP_MOVE || right < PTZ_STEP_MOVE)) {
            flag = true;
            mStartCmd = 1028;// 倾斜下
        }

        return flag;
    }

    /**
     * 发送操作 云台 调整焦距点 等命令
     */
    void startCommand(int nCommand) {
        KLog.i(true, "Start");
        KLog.i(true, KLog.wrapKeyValue("dwPTZCommand", nCommand));
        SharedXmlUtil shared = SharedXmlUtil.getInstance(mContext);
        // Speed is read from the saved "revolution" setting on every call, with a default of 4, so
        // a changed setting applies to the next command.
        int speed = shared.read("revolution", 4);
        KLog.i(true, KLog.wrapKeyValue("speed", speed));
        handleYunTaiCmd(nCommand, speed);
        KLog.i(true, KLog.wrapKeyValue("mStopCmd", mStopCmd));
    }

    void stopCommand() {
        // The flag is cleared first, so a second up or cancel for the same touch sends nothing.
        if (mStart) {
            mStart = false;
            KLog.i(true, "Start");
            KLog.i(true, KLog.wrapKeyValue("mStopCmd", mStopCmd));
            SharedXmlUtil shared = SharedXmlUtil.getInstance(mContext);
            int speed = shared.read("revolution", 4);
            handleYunTaiCmd(mStopCmd, speed);
            KLog.i(true, KLog.wrapKeyValue("mStopCmd", mStopCmd));
        }
    }

    /**
     * 焦距-
     */
    public void setScaleOut(boolean isfocus) {
        if (isfocus) {
            // These codes go through startCommand, which does not set mStart, so a finger up does
            // not stop them. stopScaleOut or stopScaleIn must be called to end the movement.
            startCommand(516);
        } else {
            // 缩小
            startCommand(770);
        }
    }

    public void stopScaleOut(boolean isfocus) {
        if (isfocus) {
            // Focus has its own stop code, while zoom ends with the shared stop code.
            startCommand(515);
        } else {
            startCommand(mStopCmd);
        }

    }

    /**
     * 焦距 +
     */
    public void setScaleIn(boolean isfocus) {
        if (isfocus) {
            startCommand(514);
        } else {
            // 放大
            startCommand(772);
        }
    }

    public void stopScaleIn(boolean isfocus) {

        if (isfocus) {
            startCommand(513);
        } else {
            startCommand(mStopCmd);
        }

    }

    /**
     * 预制位操作
     */
    public void startYuZhiWei(int nCommand) {
        // Sends fixed command 2, with the caller's value as the preset position.
        handleYunTaiYuZhiWeiCmd(2, nCommand);
    }

    /**
     * 普通 PTZControl_Other接口的
     * 
     * @param dwPTZCommand 命令
     * @param dwSpeed 速度
     */
    private void handleYunTaiCmd(final int dwPTZCommand, final int dwSpeed) {
        // Runs on a shared single-thread pool, so commands reach the player in the order they
        // were submitted, and a stop follows its start. The null checks happen when the task
        // runs, and listener callbacks arrive on a pool thread. The catch covers only handing the
        // task to the pool.
        try {
            yunTaiOptionThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPlayView != null) {
                        PlayerWrapper player = mPlayView.mPlayer;
                        if (player != null) {
                            ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
                            if (channelInfoBean != null) {
                                // A return of 0 counts as success, and any other value is passed
                                // on as the failure code.
                                int code = player.PTZControl_OtherEx(dwPTZCommand, dwSpeed,
                                        channelInfoBean);
                                if (mOnPlayViewStateChangeListener != null) {
                                    if (code == 0) {
                                        mOnPlayViewStateChangeListener.onYunTaiOperateOk();
                                    } else {
                                        mOnPlayViewStateChangeListener.onYunTaiOperateFail(code);
                                    }
                                }
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预置位 PTZPreset_OtherEx接口的
     */
    private void handleYunTaiYuZhiWeiCmd(final int dwPTZCommand, final int postionCode) {

        if (mPlayView != null) {
            ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                int mUserId = ChannelListManager.getInstance().getUserId(channelInfoBean);
                int dwChannel = channelInfoBean.getVideoChlDetailInfoBean().dwChlIndex;
                // The user id and channel index are logged here and then passed, together with the
                // protocol, in the preset call below.
                KLog.i(true, "userID = " + mUserId + ", dwChlIndex = " + dwChannel
                        + ", dwPTZCommand = " + dwPTZCommand);
                PlayerWrapper player = mPlayView.mPlayer;
                if (player != null) {
                    // The protocol is 2 for DVR type 2 and otherwise the device's own protocol; it
                    // stays 0 when there is no device info.
                    int mediaProtocol = 0;
                    try {
                        if (channelInfoBean.getByDVRType() == 2) {
                            mediaProtocol = 2;
                        } else {
                            DeviceInfoBean deviceInfo = channelInfoBean.getDeviceInfoBean();
                            if (deviceInfo != null) {
                                mediaProtocol = deviceInfo.getMediaProtocol();
                            }
                        }
                        // Runs on the calling thread, unlike handleYunTaiCmd, so it is not ordered
                        // with commands still queued in the executor.
                        int error = player.PTZPreset_OtherEx(mediaProtocol, mUserId, dwChannel, dwPTZCommand,
                                postionCode);


                        if (mOnPlayViewStateChangeListener != null) {
                            if (error == 0) {
                                mOnPlayViewStateChangeListener.onYunTaiOperateOk();
                            } else {
                                mOnPlayViewStateChangeListener.onYunTaiOperateFail(error);
                            }
                        }
                    } catch (Exception e) {
                        // An exception here skips the listener, so neither success nor failure is
                        // reported.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Without a play view nothing is sent and the listener is not told.
            KLog.e(true, "mPlayView == null");
        }
    }
}
