/*
 * Drives pan and pinch-zoom of a play view's picture from raw touches by calling the player's
 * ScaleEx with a scale and a normalized center, and reports drag and zoom state on the event bus.
 * A first finger down starts drag mode, and a second finger switches to zoom mode and fixes a zoom
 * center. Lifting that second finger leaves both modes until the next down. scaleEx, fTotal and
 * the last position persist between events, so one instance must see each gesture in order. Every
 * event still reaches the platform detector, so the listener's tap and long-press callbacks keep
 * working.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;

public class ShuZiGestureDetector extends GestureDetector {
    private PlayView mPlayerView;

    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private int mode = 0;

    private float mOriginalLength,mCurrentLength;
    private float mCurrentRate = 1.0f, mOldRate = 1.0f;
    private float scaleEx = 1.0f;
    float xLastMove=0,yLastMove=0;
    float fTotal=0;
    private float[] fCenterPosition;
    private static final boolean debug = true;

    public ShuZiGestureDetector(Context context,PlayView playView, ShuZiGestureListener listener) {
        super(context, listener);
        mPlayerView = playView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                xLastMove = event.getX();
                yLastMove = event.getY();
                EventBusUtil.getInstance().post(new ViewMessage(57432, null));
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    //平移（中心位置变化、当scale=1的时候，需要判定边界极限）
                    float fSum = (float) ( scaleEx* 0.5 - 0.5 );
                    KLog.i(debug, "ACTION_MOVE OnePonint");
                    float xA = 0.5f;
                    float yA = 0.5f;
                    // The center shifts only by this move's delta. Dragging 100 px right on a 1000
                    // px wide view gives xA = 0.4, and vertical movement shifts yA in the opposite
                    // direction.
                    xA = xA - (event.getX()-xLastMove)/mPlayerView.getWidth();
                    yA = yA + (event.getY()-yLastMove)/mPlayerView.getHeight();

                    // fSum is the slack at the current scale: 0 at scale 1 and 0.5 at scale 2.
                    // Once the accumulated horizontal drag exceeds it and the finger keeps going
                    // the same way, the move is flagged as a swipe instead of being accumulated.
                    // At scale 1, a second rightward move already qualifies.
                    if(Math.abs(fTotal)> fSum && (fTotal*(event.getX()-xLastMove)/mPlayerView.getWidth()>0)){
                        //触发滑屏事件
                        //滑屏标记
                        EventBusUtil.getInstance().post(new ViewMessage(57420, true));
                    }else{
                        //按比例计算偏移量，需要考虑比例是否正确
                        fTotal = fTotal+ (event.getX()-xLastMove)/mPlayerView.getWidth();
                        EventBusUtil.getInstance().post(new ViewMessage(57420, false));
                    }

                    float[] fCenter = new float[]{xA, yA};
                    doZoom(scaleEx, fCenter);

                    xLastMove = event.getX();
                    yLastMove = event.getY();

                } else if (mode == MODE_ZOOM) {
                    //缩放
                    mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2)
                            + Math.pow(event.getY(0) - event.getY(1), 2));
                    // Changes of 10 px or less are ignored so finger jitter does not step the
                    // scale.
                    if (Math.abs(mCurrentLength - mOriginalLength) > 10) {
                        mCurrentRate = mOldRate * (mCurrentLength / mOriginalLength);

                        boolean isLager;
                        isLager = ( mCurrentLength > mOriginalLength ) ? true : false;

                        if (isLager) {
                            // Each qualifying move changes the scale by a fixed 0.1, however far
                            // the fingers moved.
                            scaleEx = scaleEx + 0.1f;
                            // The 10.05 bound absorbs float drift, and a step from 10.0 to 10.1 is
                            // pulled back to 10.0 without a zoom call.
                            if (scaleEx >= 10.05f) {
                                scaleEx = 10.00f;
                            } else {
                                doZoom(scaleEx, fCenterPosition);
                            }
                        } else {
                            // Zooming out always centers on the middle of the picture, while
                            // zooming in uses the center fixed at pointer-down.
                            float[] fCenter = new float[]{0.5f, 0.5f};
                            scaleEx = scaleEx - 0.1f;
                            // Stepping below about 1 snaps back to exactly 1.0 without calling the
                            // player.
                            if (scaleEx <= 0.95f) {
                                scaleEx = 1.00f;
                            } else {
                                doZoom(scaleEx, fCenter);
                            }

                        }

                        //check flag
                        if(scaleEx!=1.0f){
                            //拉升处理,通关通道焦点进行赋值
                            EventBusUtil.getInstance().post(new ViewMessage(57416, true));
                        }else{//Scale==1表示上次恢复目前状态，则需要发送消息，不在进行拉升处理
                            EventBusUtil.getInstance().post(new ViewMessage(57416, false));
                        }
                        // The next step is measured from this distance, and horizontal drag
                        // tracking restarts.
                        mOriginalLength = mCurrentLength;
                        mOldRate = mCurrentRate;
                        fTotal = 0;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = MODE_ZOOM;
                mOriginalLength = (float) Math.sqrt(Math.pow(
                        event.getX(0) - event.getX(1), 2)
                        + Math.pow(event.getY(0) - event.getY(1), 2));
                //停止拉升刷新
                EventBusUtil.getInstance().post(new ViewMessage(57420, false));

                // 以两指中点为缩放中心
                float dX = (event.getX(0) + event.getX(1)) / 2;
                float dY = (event.getY(0) + event.getY(1)) / 2;
                float xA = dX / mPlayerView.getWidth();
                float yA = dY / mPlayerView.getHeight();

                // Maps the pinch midpoint into the narrow band from 0.47 to 0.53. The left edge
                // gives 0.47 and the right edge 0.53, and the vertical axis runs the other way,
                // with the top giving 0.53.
                dX = 0.47f + xA * 0.06f;
                dY = 0.53f - yA * 0.06f;
                fCenterPosition = new float[]{dX, dY};

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // With mode 0, moves are ignored until a new first-finger down restarts drag mode.
                mode = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    private void doZoom(float scale, float[] fPosition) {
        // Without a player the zoom call is skipped, but scaleEx has still changed.
        if (mPlayerView.mPlayer != null) {
            mPlayerView.mPlayer.ScaleEx(scale, fPosition[0], fPosition[1]);
        }
    }

    /**
     * Returns to scale 1 at the picture center and posts the not-zoomed state.
     */
    public void resetScale() {
        scaleEx = 1.0f;
        //停止拉升刷新
        EventBusUtil.getInstance().post(new ViewMessage(57416, false));
        doZoom(scaleEx, new float[]{0.5f, 0.5f});
    }

    public float getScaleEx() {
        return scaleEx;
    }
}
