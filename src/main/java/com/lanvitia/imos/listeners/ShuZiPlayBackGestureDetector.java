/*
 * Turns raw touches on the player view into digital pan and zoom of the playing video, then passes
 * every event on to the standard GestureDetector so the listener still sees taps. One finger pans
 * and two fingers pinch in fixed steps of 0.1 between 1.0 and 10.0. Each change goes through
 * doZoom to the player's ScaleEx with a normalised position. ViewMessage events are posted on the
 * event bus when a touch starts, when a pinch starts and on every pan move.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;

public class ShuZiPlayBackGestureDetector extends GestureDetector {
    private static final boolean debug = true;

    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    // 拖动原点
    float xLastMove = 0;
    float yLastMove = 0;

    // 多点触控
    private int mode = 0; // 多点触控模式
    private float mCurrentLength; // 当前两点间距离 X,Y方向
    private float mOriginalLength; // 原来两点间距离
    private float mCurrentRate = 1.0f;
    private float mOldRate = 1.0f;

    /**
     * 缩放中心点坐標
     */
    private float[] fCenterPosition;
    /**
     * Current zoom factor shared by panning, pinching and resetScale; it starts at 1.0, and
     * pinching keeps it between 1.0 and 10.0.
     */
    private float scaleEx = 1.0f;

    /**
     * Horizontal pan accumulated since the last pinch step, as a fraction of the view width; it is
     * positive when the finger moves right.
     */
    float fTotal = 0;// 移动过程中总计数

    private PlayView mPlayerView;

    public ShuZiPlayBackGestureDetector(Context context, PlayView playView,
            ShuZiPlayBackGestureListener listener) {
        super(context, listener);
        this.mPlayerView = playView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;

                // 按下时保存移动变量
                xLastMove = event.getX();
                yLastMove = event.getY();

                EventBusUtil.getInstance().post(new ViewMessage(57432, null));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = MODE_ZOOM;
                // 获取双点触控原始位置
                mOriginalLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2)
                        + Math.pow(event.getY(0) - event.getY(1), 2));

                // The two fingers' midpoint is squeezed into a narrow band around 0.5. A midpoint
                // at the view's centre gives (0.5, 0.5) and one at its top-left corner gives
                // (0.47, 0.53), so y grows as the fingers go up.
                EventBusUtil.getInstance()
                        .post(new ViewMessage(57420, false));

                // 获取当前双点触控的中心点
                fCenterPosition = new float[] {
                        0.47f + 0.06f * (((event.getX(0) + event.getX(1)) / 2) / mPlayerView
                                .getWidth()),
                        0.53f - 0.06f * (((event.getY(0) + event.getY(1)) / 2) / mPlayerView
                                .getHeight())
                };
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture mode, so the remaining finger
                // neither pans nor zooms until a new ACTION_DOWN.
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == MODE_DRAG) {
                    // The pan allowance grows with zoom: it is 0 at scale 1.0, 1.0 at scale 3.0
                    // and 4.5 at scale 10.0.
                    float fSum = (float) (scaleEx * 0.5 - 0.5);

                    KLog.i(true, "ACTION_MOVE OnePonint");
                    float fx = 0.5f;
                    float fy = 0.5f;
                    // Offsets from the centre by this event's movement only. Dragging 100 px right
                    // in a 1000 px wide view gives fx = 0.4, and dragging down raises fy.
                    fx -= (event.getX() - xLastMove) / mPlayerView.getWidth();
                    fy += (event.getY() - yLastMove) / mPlayerView.getHeight();

                    // 计算总移动距离
                    if ((Math.abs(fTotal) <= fSum)
                            || (fTotal * (event.getX() - xLastMove) / mPlayerView.getWidth() <= 0)) {
                        // fTotal grows only while it is within the allowance or while the move
                        // points back toward zero, which makes the sign product not positive. The
                        // posted flag is false then, and it is true for a move that would push
                        // past the allowance.
                        fTotal += (event.getX() - xLastMove) / mPlayerView.getWidth();
                        EventBusUtil.getInstance().post(
                                new ViewMessage(57420, false));
                    } else {
                        EventBusUtil.getInstance()
                                .post(new ViewMessage(57420, true));
                    }

                    float pos[] = new float[] {
                            fx, fy
                    };
                    // The pan is applied at the current scale, and scaleEx is left unchanged.
                    doZoom(scaleEx, pos);
                    // 按动时保存当前位置,为了获取下次移动时的距离
                    xLastMove = event.getX();
                    yLastMove = event.getY();
                } else if (mode == MODE_ZOOM) {
                    boolean isLager = true;
                    // 两点触控时,计算放大比例,单点触控不做处理
                    mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2)
                            + Math.pow(event.getY(0) - event.getY(1), 2));

                    // A pinch step needs the finger distance to change by more than 10 px since
                    // the last step. Each step moves the scale by exactly 0.1, however far the
                    // fingers moved.
                    if (Math.abs(mCurrentLength - mOriginalLength) > 10) {
                        mCurrentRate = mOldRate * (mCurrentLength / mOriginalLength);

                        isLager = mCurrentLength > mOriginalLength;

                        if (isLager) {

                            scaleEx = scaleEx + 0.1f;
                            // The threshold sits between 10.0 and 10.1, so sums of repeated 0.1
                            // additions, which need not be exact in float, reach 10.0 once. The
                            // next step is clamped back to 10.0 and is not sent to the player.
                            if (scaleEx >= 10.05f) {
                                scaleEx = 10.0f;
                            } else {
                                doZoom(scaleEx, fCenterPosition);
                            }

                        } else {
                            // 中心缩小
                            float pos[] = new float[] {
                                    0.5f, 0.5f
                            };
                            scaleEx = scaleEx - 0.1f;
                            // Zoom-out always uses the view centre. A step that would drop below
                            // 1.0 sets the scale back to 1.0 without calling the player.
                            if (scaleEx <= 0.95f) {
                                scaleEx = 1.0f;
                            } else {
                                doZoom(scaleEx, pos);
                            }
                        }
                        // The new distance becomes the baseline, so the next step needs another 10
                        // px of change. fTotal restarts so the pan allowance is measured from this
                        // zoom.
                        mOriginalLength = mCurrentLength;
                        mOldRate = mCurrentRate;

                        fTotal = 0;
                    }
                }
                break;
            default:
                break;
        }

        // Forwarding lets the listener receive taps and flings alongside pan and zoom.
        return super.onTouchEvent(event);
    }

    private void doZoom(float factor, float[] pos) {
        // With no player attached the zoom is dropped, but scaleEx has already changed.
        if (mPlayerView.mPlayer != null) {
            mPlayerView.mPlayer.ScaleEx(factor, pos[0], pos[1]);
        }
    }

    public void resetScale() {
        scaleEx = 1.0f;
        float pos[] = new float[] {
                0.5f, 0.5f
        };
        doZoom(scaleEx, pos);
    }

    public float getScaleEx() {
        return scaleEx;

    }
}
