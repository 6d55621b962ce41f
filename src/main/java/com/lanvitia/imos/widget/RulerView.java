/*
 * Draws a horizontal time ruler with a fixed centre line, tick labels and coloured bands for
 * recorded time ranges, and lets the user drag it to change the centre time or pinch to move
 * between four tick densities. setCurrentTime is the hub: from the centre time string, the view
 * width and the seconds-per-pixel value, it derives the left and right edge times, rebuilds the
 * bands from the records the listener returns for that day, and places the first tick. onDraw
 * paints from those fields. Touch handling and the level changes all lead back to setCurrentTime,
 * and a Handler reports a finished drag 500 ms after the finger lifts.
 */
package com.lanvitia.imos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Call setTimeView before the view first draws, because onDraw writes the centre time into that
 * TextView on every pass. destroy keeps the centre time, so a later reLoadRulerView can start from
 * it.
 */
public class RulerView extends View {

    private static final boolean                 debug               = true;

    private RulerViewListener                    mRulerViewListener;
    // 间隔时间(分钟)
    private int                                  mSpaceDistanceSeconds = 60;
    // 间隔长度
    private float                                mRulerSpace         = 100;
    // 最大刻度长度
    private int                                  mRulerMaxLen        = 10;
    // 刻度尺大小，像素
    private int                                  mRulerSize          = 2;
    // 文字大小，像素
    private int                                  mTimeSize;
    private int                                  mRulerValueSize;
    // 文字与刻度尺之前的距离
    private int                                  mTimeSizeTop;
    private int                                  mTimeSizeBottom;
    // 刻度尺位置
    private int                                  mRulerLeft;
    private int                                  mRulerRight;
    // 日期上的时间
    private String                               mStrDate            = "";
    private String                               mStrTime            = "";
    // 用于记录当前的时间
    private String                               mCurrentVDate       = "";
    private String                               mLeftVDate          = "";
    private String                               mRightVDate         = "";
    private String                               mRightDate          = "";
    private String                               mLeftDate           = "";

    /**
     * Codes returned by drawVideoRecordByDate that say where a time range starts and ends relative
     * to the visible left and right edge times.
     */
    private static final int                     START_LEFT_END_LEFT = 0;
    private static final int                     START_LEFT_END_MID  = 1;
    private static final int                     START_LEFT_END_RIGHT= 2;
    private static final int                     START_MID_END_MID   = 3;
    private static final int                     START_MID_END_RIGHT = 4;
    private static final int                     START_RIGHT_END_RIGHT = 5;

    /**
     * Hour and minute of the first tick at or to the right of the left edge, and that tick's x
     * offset in pixels. The level helpers set them and the draw methods count forward from them.
     */
    private int                                  mStartHour;
    private int                                  mStartMinute;
    private float                                mStartLocatX;
    /**
     * Hour and minute of the left edge time, set in setCurrentTime before the level helper runs.
     */
    private int                                  mLefeHour;
    private int                                  mLeftMinute;

    /**
     * Values of mSpaceDistanceSeconds for the four levels. An interval is half the value in
     * minutes, so mFiveMinute is 10 to give 5-minute ticks, and mTwoHour (120) gives one-hour
     * ticks with labels on even hours.
     */
    private static final int                     mOneHour            = 60;
    private static final int                     mTwentyMin          = 20;
    private static final int                     mFiveMinute         = 10;
    private static final int                     mTwoHour            = 120;

    private Paint                                mTimePaint;
    private Paint                                mDatePaint;
    private Paint                                mRulerValuePaint;
    private Paint                                mRulerPaint;
    private Paint                                mBgPaint;
    private Paint                                mBorderPaint;
    private Paint                                mMidTopPaint;
    private Paint                                mMidLinePaint;
    private Paint                                mVideoPaint;
    private Paint                                mDownLoadPaint;

    private int                                  mTimeColor;
    private int                                  mRulerLimbColor;
    private int                                  mTopTimeBgColor;
    private int                                  mRulerBgColor;
    private int                                  mRulerBorderColor;
    /**
     * Set true by initLand and false by initPort. When true, onDraw also draws the date and time
     * text on the canvas.
     */
    private boolean                              isLand              = false;

    private SimpleDateFormat                     mVideoDateFormat;
    /**
     * Centre time as "yyyy-MM-dd HH:mm:ss". The view passes this string back to setCurrentTime
     * after every zoom, size change or message update, and writes it to the TextView on each draw.
     */
    private String                               mStrNow             = "";

    private int                                  mRulerWidth;
    private int                                  mRulerViewHeight;

    /**
     * Seconds of time per pixel, set each time as (mSpaceDistanceSeconds * 60 / 2) / mRulerSpace.
     * Example: a 1080 px screen gives mRulerSpace 135, and at level 60 that is 1800 / 135 ≈ 13.33
     * s per pixel, so one 135 px interval is 30 minutes.
     */
    private float                                mRulerStep;

    private String                               mStrLastTime        = ""; // 销毁时保存的时间，重新初始化时使用
    // 数据结合
    private List<RectBean>                       mVideoRectFList;
    /**
     * Pixel rectangle of one visible record band plus its file type. drawVideoRecordByRectF gives
     * type 2 its own colour and all other types the record colour.
     */
    class RectBean{
        public RectBean(RectF rectF, int type){
            this.rectF = rectF;
            this.type = type;
        }

        private RectF rectF;
        private int type;
    }
    private TextView                             tvRulerViewDateTime;

    // 框选的起点和终点
    public long                                  mLeftMiSeconds;
    public long                                  mRightMiSeconds;
    /**
     * Centre time in milliseconds. updateRulerView moves it by drag deltas and then regenerates
     * mStrNow from it.
     */
    private long                                 mCurrentMiSeconds;

    //消息处理
    static final int                             MSG_UPDATE          = 1;
    static final int                             MSG_DRAG_COMPLETE   = 2;

    // ------------------------------------------//
    // 初始化
    // ------------------------------------------//
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public RulerView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Switches level but keeps mRulerSpace, so the time per pixel changes. closeScalingPatterns
     * rescales mRulerSpace before calling this, so the scale carries across its level switches.
     */
    public void setSpaceDistanceSeconds(int densityDistanceseconds){
        mSpaceDistanceSeconds = densityDistanceseconds;
        mRulerStep = (float) mSpaceDistanceSeconds * 60 / 2 / mRulerSpace;
        setCurrentTime(mStrNow);
        invalidate();
    }

    public long getmCurrentMiSeconds(){
        return mCurrentMiSeconds;
    }

    /**
     * Reinitialises paints and defaults: it returns to portrait values, empties the band list,
     * resets mRulerSpace to screen width / 8 and keeps the current level. iniView picks
     * mStrLastTime or the clock as the centre, and nowdate then replaces that if it contains a
     * space.
     */
    public void reLoadRulerView(String nowdate){
        iniView();
        setCurrentTime(nowdate);
    }

    public void setTimeView(TextView textView){
        tvRulerViewDateTime = textView;
    }

    /**
     * Loads sizes, colours and paints, starting from portrait. It then derives mRulerStep for the
     * current level from the new mRulerSpace and picks the starting centre: the time saved by
     * destroy if there is one, else the device clock. It sets isFirst so the next size callback
     * only records the width.
     */
    private void iniView(){
        initPort();
        Resources rs = this.getResources();

        // 刻度之间显示最大长度
        mRulerSpace = AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 8f;
        mRulerMaxLen = rs.getDimensionPixelOffset(R.dimen.ruler_max_len);
        // 刻度尺、文字字体大小
        mRulerSize = rs.getDimensionPixelOffset(R.dimen.ruler_size);
        mTimeSize = rs.getDimensionPixelOffset(R.dimen.ruler_date_text_size);
        mRulerValueSize = rs.getDimensionPixelOffset(R.dimen.ruler_values_text_size);
        // 颜色
        mRulerLimbColor = rs.getColor(R.color.ruler_limb_color);
        mTopTimeBgColor = rs.getColor(R.color.ruler_top_time_bg_color);
        mRulerBgColor = rs.getColor(R.color.ruler_bg_color);
        mRulerBorderColor = rs.getColor(R.color.ruler_border_color);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mRulerBgColor);
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mRulerBorderColor);
        mMidTopPaint = new Paint();
        mMidTopPaint.setAntiAlias(true);
        mMidTopPaint.setColor(mTopTimeBgColor);

        mDownLoadPaint = new Paint();
        mDownLoadPaint.setAntiAlias(true);
        mDownLoadPaint.setColor(rs.getColor(R.color.ruler_down_load_color));

        mRulerStep = (float) (mSpaceDistanceSeconds * 60 / 2) / mRulerSpace;
        mVideoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date now = new Date();
        // mStrLastTime stays empty until destroy runs, so a new view starts at the current clock
        // time.
        if (mStrLastTime.isEmpty()) {
            mStrNow = mVideoDateFormat.format(now);
        } else {
            mStrNow = mStrLastTime;
        }
        mVideoRectFList = new ArrayList<>();
        mRulerLeft = 0;

        isFirst = true;
    }

    /**
     * Applies portrait text offsets, ruler height and colours. Paints are created only when
     * missing, so repeated calls reconfigure the same objects. isLand false makes onDraw skip the
     * canvas date and time.
     */
    public void initPort(){
        isLand = false;
        Resources rs = this.getResources();
        // 时间高度及大小和刻度值
        mTimeSizeTop = rs.getDimensionPixelOffset(R.dimen.ruler_date_time_height);
        mTimeSizeBottom = rs.getDimensionPixelOffset(R.dimen.ruler_date_text_size);
        mRulerViewHeight = rs.getDimensionPixelOffset(R.dimen.ruler_view_height_size);
        mTimeColor = rs.getColor(R.color.ruler_date_color);
        if(null == mRulerValuePaint){
            mRulerValuePaint = new Paint();
        }
        mRulerValuePaint.setAntiAlias(true);
        mRulerValuePaint.setColor(mTimeColor);
        mRulerValuePaint.setTextSize(mRulerValueSize);

        if(null == mDatePaint) {
            mDatePaint = new Paint();
        }
        mDatePaint.setAntiAlias(true);
        mDatePaint.setColor(mTimeColor);
        mDatePaint.setTextSize(mTimeSize);
        mDatePaint.setTextAlign(Paint.Align.CENTER);

        if(null == mTimePaint) {
            mTimePaint = new Paint();
        }
        mTimePaint.setAntiAlias(true);
        mTimePaint.setColor(mTimeColor);
        mTimePaint.setTextSize(mTimeSize);
        mTimePaint.setTextAlign(Paint.Align.CENTER);

        // 刻度线条宽度及颜色
        mRulerLimbColor = rs.getColor(R.color.ruler_limb_color);
        if(null == mRulerPaint) {
            mRulerPaint = new Paint();
        }
        mRulerPaint.setAntiAlias(true);
        mRulerPaint.setColor(mRulerLimbColor);
        mRulerPaint.setStrokeWidth(mRulerSize);

        if(null == mMidLinePaint) {
            mMidLinePaint = new Paint();
        }
        mMidLinePaint.setAntiAlias(true);
        mMidLinePaint.setColor(rs.getColor(R.color.bg_mid_line));
        mMidLinePaint.setStrokeWidth(mRulerSize);

        if (null == mVideoPaint){
            mVideoPaint = new Paint();
        }
        mVideoPaint.setAntiAlias(true);
        mVideoPaint.setColor(rs.getColor(R.color.ruler_video_record_color));
    }


    /**
     * Landscape counterpart of initPort, using landscape dimensions and colours and a 1 dp centre
     * line. isLand true makes onDraw draw the date and time beside the centre line.
     */
    public void initLand(){
        isLand = true;
        Resources rs = this.getResources();
        // 时间高度及大小和刻度值
        mTimeSizeTop = rs.getDimensionPixelOffset(R.dimen.ruler_date_time_height_land);
        mTimeSizeBottom = rs.getDimensionPixelOffset(R.dimen.ruler_date_text_size);
        mRulerViewHeight = rs.getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        mTimeColor = rs.getColor(R.color.ruler_date_color_land);
        if(null == mRulerValuePaint) {
            mRulerValuePaint = new Paint();
        }
        mRulerValuePaint.setAntiAlias(true);
        mRulerValuePaint.setColor(mTimeColor);
        mRulerValuePaint.setTextSize(mRulerValueSize);

        if(null == mDatePaint) {
            mDatePaint = new Paint();
        }
        mDatePaint.setAntiAlias(true);
        mDatePaint.setColor(mTimeColor);
        mDatePaint.setTextSize(mTimeSize);
        mDatePaint.setTextAlign(Paint.Align.CENTER);

        if(null == mTimePaint) {
            mTimePaint = new Paint();
        }
        mTimePaint.setAntiAlias(true);
        mTimePaint.setColor(mTimeColor);
        mTimePaint.setTextSize(mTimeSize);
        mTimePaint.setTextAlign(Paint.Align.CENTER);

        // 刻度线条宽度及颜色
        mRulerLimbColor = rs.getColor(R.color.ruler_limb_color_land);
        if(null == mRulerPaint) {
            mRulerPaint = new Paint();
        }
        mRulerPaint.setAntiAlias(true);
        mRulerPaint.setColor(mRulerLimbColor);
        mRulerPaint.setStrokeWidth(mRulerSize);

        if(null == mMidLinePaint) {
            mMidLinePaint = new Paint();
        }
        mMidLinePaint.setAntiAlias(true);
        mMidLinePaint.setColor(rs.getColor(R.color.bg_mid_line_land));
        if(getContext() != null) {
            mMidLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        }

        if (mVideoPaint != null){
            mVideoPaint = new Paint();
        }
        mVideoPaint.setAntiAlias(true);
        mVideoPaint.setColor(rs.getColor(R.color.ruler_video_record_land_color));
    }

    public String getCurrentDateTime(){
        return mStrNow;
    }

    // ------------------------------------------//
    // 设置当前时间
    // ------------------------------------------//
    public void setCurrentTime(String nowdate) {
        KLog.i(debug);
        String[] date = nowdate.split(" ");
        if(date.length >= 2){
            mStrDate = date[0];
            mStrTime = date[1];
        }else{
            return;
        }
        mStrNow = nowdate;
        mCurrentMiSeconds = DateTimeUtil.getMSecondsByDate(nowdate, mVideoDateFormat);

        // Half the view width converted to seconds; it is scaled by 1000 for the millisecond edge
        // offsets.
        float dx = mRulerStep * mRulerWidth / 2;
        mLeftMiSeconds = mCurrentMiSeconds - (long) (dx * 1000);
        mLefeHour = DateTimeUtil.getHourByMSeconds(mLeftMiSeconds);
        mLeftMinute = DateTimeUtil.getMinuteByMSeconds(mLeftMiSeconds);
        mLeftDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mLeftMiSeconds, mVideoDateFormat);
        mRightMiSeconds = mCurrentMiSeconds + (long) (dx * 1000);
        mRightDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mRightMiSeconds, mVideoDateFormat);

        // Must come after the edge computation, because band rectangles are placed relative to
        // mLeftMiSeconds and mRightMiSeconds.
        drawDateVieTimeQuantum();

       // Choose the first tick for the level. A level with no case keeps the previous start
       // values.
       switch (mSpaceDistanceSeconds){
           case mOneHour:
               oneHour();
               break;
           case mTwentyMin:
               twentyMinute();
               break;
           case mFiveMinute:
               fiveMinute();
               break;
           case mTwoHour:
               twoHour();
               break;
           default:
       }

        invalidate();
    }

    /**
     * Level 120 with one-hour intervals: the first tick is the next full hour after the left edge,
     * and mStartHour is one less than that tick's label because drawTwoHour labels from mStartHour
     * + 1. Example: left 10:40 with a seconds value of 20 gives (60 − 40) * 60 − 20 = 1180 s,
     * which is 1180 / mRulerStep px; the draw loop labels that tick 11.
     */
    private void twoHour(){
        int result = mLeftMinute % 60;
        // Left edge on a full hour: the next tick is one interval, 3600 s less the seconds value,
        // to the right.
        if (result == 0) {
            mStartHour = mLefeHour;
            if (mLeftMinute == 0 && mStartHour >= 24) {
                mStartHour = 0;
            }
            mStartMinute = mLeftMinute;
            mStartLocatX = (3600 - DateTimeUtil.getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        } else {
            mStartHour = mLefeHour;
            mStartMinute = 0;
            mStartLocatX = ((60 - result) * 60 - DateTimeUtil
                    .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        }

    }

    /**
     * Level 60 with 30-minute intervals: the first tick is the next :00 or :30 after the left
     * edge. Example: left 10:40 with seconds 20 is past :30, so the tick is 11:00, (60 − 40) * 60
     * − 20 = 1180 s to the right, which is about 88.5 px at 13.33 s/px. Hour 24 wraps to 0.
     */
    private void oneHour(){
        if (mLeftMinute >= 30) {
            mStartHour = mLefeHour + 1;
            if (mStartHour >= 24) {
                mStartHour = 0;
            }
            mStartMinute = 0;
            mStartLocatX = ((60 - mLeftMinute) * 60 - DateTimeUtil
                    .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        } else {
            mStartHour = mLefeHour;
            mStartMinute = 30;
            mStartLocatX = ((30 - mLeftMinute) * 60 - DateTimeUtil
                    .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        }
    }

    /**
     * Level 20 with 10-minute intervals: picks the next multiple of ten minutes above the left
     * edge minute. Example: left 10:17 with seconds 30 gives 10:20 at (20 − 17) * 60 − 30 = 150 s.
     * From minute 50 on, it moves to the next hour's :00 and wraps 24 to 0.
     */
    private void twentyMinute(){
        if (mLeftMinute >= 50) {
            mStartHour = mLefeHour + 1;
            if (mStartHour >= 24) {
                mStartHour = 0;
            }
            mStartMinute = 0;
            mStartLocatX = ((60 - mLeftMinute) * 60 - DateTimeUtil
                    .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        } else {
            if (mLeftMinute < 10) {
                mStartHour = mLefeHour;
                mStartMinute = 10;
                mStartLocatX = ((10 - mLeftMinute) * 60 - DateTimeUtil
                        .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            } else if (mLeftMinute < 20) {
                mStartHour = mLefeHour;
                mStartMinute = 20;
                mStartLocatX = ((20 - mLeftMinute) * 60 - DateTimeUtil
                        .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            } else if (mLeftMinute < 30) {
                mStartHour = mLefeHour;
                mStartMinute = 30;
                mStartLocatX = ((30 - mLeftMinute) * 60 - DateTimeUtil
                        .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            } else if (mLeftMinute < 40) {
                mStartHour = mLefeHour;
                mStartMinute = 40;
                mStartLocatX = ((40 - mLeftMinute) * 60 - DateTimeUtil
                        .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            } else if (mLeftMinute < 50) {
                mStartHour = mLefeHour;
                mStartMinute = 50;
                mStartLocatX = ((50 - mLeftMinute) * 60 - DateTimeUtil
                        .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            }
        }
    }

    /**
     * Places the first tick on a 450-second grid counted from the start of the hour, using minute
     * * 60 + seconds of the left edge. Example: left 10:04:10 gives 250 s, so the tick is 450 −
     * 250 = 200 s to the right and mStartMinute is 4 + (int)(7.5 − 4.17) = 7.
     */
    private void fifteenMinute(){
            int mLeftSecond = DateTimeUtil.getSecondByMSeconds(mLeftMiSeconds);
            int result = (mLeftMinute * 60 + mLeftSecond) % 450;
            int result1 = (mLeftMinute * 60 + mLeftSecond) / 450;
            if (result == 0) {
                if (result1 % 2 == 0) {
                    mStartHour = mLefeHour;
                    mStartMinute = mLeftMinute + 7;
                } else {
                    mStartHour = mLefeHour;
                    mStartMinute = mLeftMinute + 8;

                    if (mStartMinute >= 60){
                        mStartHour = mLefeHour + 1;
                        mStartMinute = 0;
                    }
                }
                mStartLocatX = (450f - DateTimeUtil.getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            } else {
                mStartMinute = mLeftMinute + (int) (7.5 - result / 60f);
                if (mStartMinute >= 59) {
                    mStartHour = mLefeHour + 1;
                } else {
                    mStartHour = mLefeHour;
                }

                if (mStartMinute >= 60) {
                    mStartMinute = 0;
                    mStartHour = mLefeHour + 1;
                }
                mStartLocatX = (450f - result) / mRulerStep;
            }
    }

    /**
     * Level 10 with 5-minute intervals: the first tick is the next multiple of five minutes.
     * Example: left 10:13 with seconds 20 gives result 3, so mStartMinute is 15 at (5 − 3) * 60 −
     * 20 = 100 s. The first branch can leave 60 and the second resets 60 to 0, both without
     * raising the hour; drawFiveMin treats 60 as 0 and raises the hour at each :00.
     */
    private void fiveMinute(){
        int result = mLeftMinute % 5;
        if (result == 0) {
            mStartHour = mLefeHour;
            if (mLeftMinute == 0 && mStartHour >= 24) {
                mStartHour = 0;
            }
            mStartMinute = mLeftMinute + 5;
            if (DateTimeUtil.getSecondByMSeconds(mLeftMiSeconds) != 0) {
                mStartLocatX = (300 - DateTimeUtil
                        .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
            } else {
                mStartLocatX = 300 / mRulerStep;
            }
        } else {
            mStartHour = mLefeHour;
            mStartMinute = mLeftMinute - result + 5;
            if (mStartMinute == 60) {
                mStartMinute = 0;
            }
            mStartLocatX = ((5 - result) * 60 - DateTimeUtil
                    .getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        }
    }

    /**
     * 时间点转换为位置
     *
     * @param strSeconds
     *            时间点
     * @return 相对刻度尺左端的像素位置
     */
    public int getPxLocationByMSeconds(long strSeconds) {
        int px = (int) ((strSeconds - mLeftMiSeconds) / (1000F * mRulerStep));
        return px;
    }

    // ------------------------------------------//
    // 大小变化后
    // ------------------------------------------//
    private boolean isFirst = true;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero and unchanged widths are ignored, so changes in height alone do nothing.
        // mRulerRight follows the width and is the right side of bands that run past the right
        // edge.
        if (w > 0 && (mRulerWidth != w)) {
            mRulerWidth = w;
            mRulerRight = mRulerWidth;
            // 首次尺寸回调不刷新，之后尺寸变化时发送刷新消息
            if (isFirst) {
                isFirst = false;
            } else {
                isFirst = false;
                // The handler is null after destroy, so no update is posted then.
                if(mDispatchHandler != null){
                    mDispatchHandler.obtainMessage(MSG_UPDATE).sendToTarget();
                }
            }
        }
    }

    /**
     * Draws the base line at mRulerViewHeight, then the ticks and labels for the current level;
     * any other level gets only the base line.
     */
    private void drawRuler(Canvas canvas) {
        canvas.drawLine(0, mRulerViewHeight, mRulerWidth, mRulerViewHeight, mRulerPaint);
        switch (mSpaceDistanceSeconds){
            case mOneHour:
                drawOneHour(canvas);
                break;
            case mTwentyMin:
                drawTwentyMin(canvas);
                break;
            case mFiveMinute:
                drawFiveMin(canvas);
                break;
            case mTwoHour:
                drawTwoHour(canvas);
                break;
            default:
        }
    }

    /**
     * Steps one hour per tick from mStartLocatX and labels only even hours. max counts the whole
     * intervals between the first tick and the right edge, plus one. Example: width 1080, start
     * 88.5, space 135 gives (991.5 / 135) → 7, plus 1 = 8 ticks.
     */
    private void drawTwoHour(Canvas canvas){
        String h;
        int max = (int) ((mRulerWidth - mStartLocatX) / mRulerSpace) + 1;
        int hour = mStartHour + 1;
        int minute = mStartMinute;
        float x = mStartLocatX;
        for (int i = 0; i < max; i++) {
            if (hour < 10) {
                h = "0" + hour;
            } else if (hour >= 24) {
                hour = 0;
                h = "0" + 0;
            } else {
                h = "" + hour;
            }

            if (hour % 2 == 0) {
                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
                if (minute == 0) {
                    h += ":00";
                    // The label is centred on the tick using the width of a five-character sample
                    // and is raised 4 dp above the tick top.
                    int mRulerTimeWidth = (int) mRulerValuePaint.measureText("hh:mm");
                    canvas.drawText(h, x - (mRulerTimeWidth / 2f) + 2, mRulerViewHeight - mRulerMaxLen - DensityUtil.dip2px(getContext(), 4), mRulerValuePaint);
                }
            } else {
                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
            }
            hour++;
            x += mRulerSpace;

        }
    }

    /**
     * Alternates :00 and :30 ticks and labels only :00. The hour advances when a :30 tick is
     * passed, so the next :00 label carries the following hour.
     */
    private void drawOneHour(Canvas canvas){
        String h;
        int max = (int) ((mRulerWidth - mStartLocatX) / mRulerSpace) + 1;
        int hour = mStartHour;
        int minute = mStartMinute;
        float x = mStartLocatX;
        for (int i = 0; i < max; i++) {
            // 绘制时间
            if (hour < 10) {
                h = "0" + hour;
            } else {
                h = "" + hour;
            }


             if (minute == 0) {
                h += ":00";
                int mRulerTimeWidth = (int) mRulerValuePaint.measureText("hh:mm");
                canvas.drawText(h, x - (mRulerTimeWidth / 2f) + 2, mRulerViewHeight - mRulerMaxLen - DensityUtil.dip2px(getContext(), 4), mRulerValuePaint);

            }

            if (minute == 30) {
                hour++;
                if (hour >= 24) {
                    hour = 0;
                }
                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
                minute = 0;
            } else {
                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
                minute = 30;
            }
            x += mRulerSpace;

        }
    }

    /**
     * Walks 10-minute ticks and labels :00, :20 and :40. Each branch sets minute to the next
     * tick's value, and passing :50 moves to the next hour. Example from 10:20: label 10:20, tick
     * :30, label 10:40, tick :50, label 11:00.
     */
    private void drawTwentyMin(Canvas canvas){
        String h;
        int max = (int) ((mRulerWidth - mStartLocatX) / mRulerSpace) + 1;
        int hour = mStartHour;
        int minute = mStartMinute;
        float x = mStartLocatX;

        for (int i = 0; i < max; i++) {

            // 绘制时间
            if (hour < 10) {
                h = "0" + hour;
            } else {
                h = "" + hour;
            }

            if (minute % 20 == 0) {
                if (minute == 0) {
                    h += ":00";
                    minute = 10;
                } else if (minute == 20) {
                    h += ":20";
                    minute = 30;
                } else if (minute == 40) {
                    h += ":40";
                    minute = 50;
                }

                int mRulerTimeWidth = (int) mRulerValuePaint.measureText("00:00");
                canvas.drawText(h, x - (mRulerTimeWidth / 2f) + 4, mRulerViewHeight - mRulerMaxLen - DensityUtil.dip2px(getContext(), 4), mRulerValuePaint);

                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);

            } else {
                if (minute % 10 == 0) {
                    if (minute == 50) {
                        hour++;
                        minute = 0;
                    } else {
                        minute += 10;
                    }

                    if (hour >= 24){
                        hour = 0;
                    }
                    canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
                }
            }
            x += mRulerSpace;
        }
    }

    /**
     * Walks 15-minute ticks from mStartMinute, labelling :00 and :30 and advancing the hour after
     * :45, in the sequence 0 → 15 → 30 → 45 → next hour 0.
     */
    private void drawThirtyMin(Canvas canvas){

        String h;
        int max = (int) ((mRulerWidth - mStartLocatX) / mRulerSpace) + 1;
        int hour = mStartHour;
        int minute = mStartMinute;
        float x = mStartLocatX;

        for (int i = 0; i < max; i++) {

            // 绘制时间
            if (hour < 10) {
                h = "0" + hour;
            } else {
                h = "" + hour;
            }

            if (minute % 30 == 0) {
                if (minute == 0) {
                    h += ":00";
                    minute = 15;
                } else {
                    h += ":30";
                    minute = 45;
                }

                int mRulerTimeWidth = (int) mRulerValuePaint.measureText("hh:mm");
                canvas.drawText(h, x - (mRulerTimeWidth / 2f) + 2, mRulerViewHeight - mRulerMaxLen - DensityUtil.dip2px(getContext(), 4), mRulerValuePaint);

                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);

            } else {
                if (minute % 15 == 0) {
                    if (minute == 45) {
                        hour++;
                        minute = 0;
                    } else {
                        minute = 30;
                    }

                    if (hour >= 24) {
                        hour = 0;
                    }

                    canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);

                }
            }
            x += mRulerSpace;

        }

    }

    /**
     * Walks 5-minute ticks and labels each tick whose minute is a multiple of ten. A minute of 60
     * or 0 becomes the next hour's :00 label, which matches fiveMinute leaving mStartHour at the
     * left edge hour. Example from 10:55: tick :55, then 60 becomes the labelled 11:00, then :05,
     * then a labelled 11:10.
     */
    private void drawFiveMin(Canvas canvas){

        String h;
        int max = (int) ((mRulerWidth - mStartLocatX) / mRulerSpace) + 1;

        int hour = mStartHour;
        int minute = mStartMinute;
        float x = mStartLocatX;

        for (int i = 0; i < max; i++) {

            // 绘制时间
            if (minute % 10 == 0) {
                if (minute == 60){
                    minute = 0;
                }
                if (minute == 0) {
                    hour++;
                    if (hour >= 24){
                        hour = 0;
                    }

                    if (hour < 10){
                        h = "0" + hour;
                    }else {
                        h = "" + hour;
                    }

                    h += ":0" + minute;

                } else {
                    if (hour < 10){
                        h = "0" + hour;
                    }else{
                        h = "" + hour;
                    }
                    h += ":" + minute;
                }

                int mRulerTimeWidth = (int) mRulerValuePaint.measureText("hh:mm");
                canvas.drawText(h, x - (mRulerTimeWidth / 2f) + 2, mRulerViewHeight - mRulerMaxLen - DensityUtil.dip2px(getContext(), 4), mRulerValuePaint);
            }

            if(minute % 10 == 0){
                if (minute == 60){
                    minute = 0;
                }
                minute += 5;
                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
            }else {
                minute += 5;
                canvas.drawLine(x, mRulerViewHeight, x, mRulerViewHeight - mRulerMaxLen, mRulerPaint);
            }
            x += mRulerSpace;
        }
    }

    /**
     * 绘制当前日期及当前时间
     *
     * @param canvas
     */
    private void drawDateAndTime(Canvas canvas) {
        // 绘制时:分:秒
        int mTimeWidth = (int) (mTimePaint.measureText("hh:mm:ss") + 10);
        // The time sits to the right of the centre line and the date to the left, each offset by
        // half a sample-text width plus 9 dp. Both share the baseline mTimeSizeTop +
        // mTimeSizeBottom.
        canvas.drawText(mStrTime, mRulerWidth / 2 + mTimeWidth / 2 + DensityUtil.dip2px(getContext(), 9),
                mTimeSizeBottom + mTimeSizeTop, mTimePaint);

        // 绘制 年-月-日
        int mDateTimeWidth = (int) (mDatePaint.measureText("yyyy-MM-dd") + 10);
        canvas.drawText(mStrDate, mRulerWidth / 2 - mDateTimeWidth / 2 - DensityUtil.dip2px(getContext(), 9),
                mTimeSizeBottom + mTimeSizeTop, mDatePaint);
    }

    /**
     * 绘制中心线
     *
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
        // Full-height line at the horizontal centre, the position that mStrNow and
        // mCurrentMiSeconds describe.
        canvas.drawLine(mRulerWidth / 2f, 0, mRulerWidth / 2f, getHeight(), mMidLinePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrDate != null) {
            KLog.i(true, "是否一直在走...");
            drawVideoRecordByRectF(canvas);
            drawRuler(canvas);
            tvRulerViewDateTime.setText(mStrNow);
            if (isLand) {
                drawDateAndTime(canvas);
            }
            drawPointer(canvas);

        }
    }

    /**
     * x of the previous touch event; each drag move updates it so the next move applies only its
     * own delta.
     */
    private float mDown_X;
    /**
     * True from the second-finger press until the final lift.
     */
    private boolean isScalingStarted = false;
    /**
     * Finger gap at the last pinch event; 0 means there is no pinch baseline.
     */
    private float mDown_X_Distance;
    private boolean isDraged = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(onTouchRulerListener != null){
            onTouchRulerListener.onTouch();
        }
        //getX方法是获取到相对于其父View的坐标，getRowX方法是获取到相对于整个屏幕的左上角的坐标
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下事件，记录当前X坐标
                if (mDispatchHandler != null) {
                    mDispatchHandler.removeMessages(MSG_DRAG_COMPLETE);
                }
                mDown_X = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScalingStarted) {
                    optionScalingPatterns(event);
                } else {
                    //手指处于移动事件的时候,dx值就是偏移的值
                    final float dx = mDown_X - x;
                    mRulerViewListener.onRulerIsDragIng();
                    isDraged = true;
                    KLog.i(true, KLog.wrapKeyValue("dx", dx));
                    updateRulerView(dx);
                    mDown_X = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 当手指拖动刻度尺间，延时重新检索录像，防止手按下就移开时加载录像
                if(!isScalingStarted) {
                    // Applies any movement since the last MOVE event.
                    updateRulerView(mDown_X - x);
                    if (mDispatchHandler != null) {
                        Message msg = mDispatchHandler.obtainMessage(MSG_DRAG_COMPLETE);
                        mDispatchHandler.sendMessageDelayed(msg, 500);
                    }
                }

                // isDraged is set by any drag and not cleared here, so once a drag has happened,
                // lifting after a pinch also schedules the report.
                if(isDraged && isScalingStarted && mDispatchHandler != null){
                    Message msg = mDispatchHandler.obtainMessage(MSG_DRAG_COMPLETE);
                    mDispatchHandler.sendMessageDelayed(msg, 500);
                }

                // Runs on every lift, pinch or not, so the spacing snaps to a neighbouring level
                // whenever it is past the thresholds.
                closeScalingPatterns();

                // Reports the spacing and level after snapping, which a caller can later pass back
                // to setDensity.
                if (onTouchRulerListener != null && isScalingStarted) {
                    onTouchRulerListener.onCompleteScale(mRulerSpace, mSpaceDistanceSeconds);
                }
                 isScalingStarted = false;

                break;
            //用来标记手指在屏幕的第二个点被按下
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // Only a state with exactly two pointers starts scaling; the baseline is the
                // horizontal gap between the two fingers.
                if (event.getPointerCount() == 2) {
                    openScalingPatterns(event);
                }
                break;
            //用来标记手指在屏幕的第二个点被释放
            case MotionEvent.ACTION_POINTER_2_UP:
                closeScalingPatterns();

                break;
        }

        return true;
    }

    // 开启缩放模式
    private void openScalingPatterns(MotionEvent event) {

        mDown_X_Distance = Math.abs(event.getX(0) - event.getX(1));
        isScalingStarted = true;
    }

    // 响应缩放模式
    private void optionScalingPatterns(MotionEvent event) {

        // mDown_X_Distance is 0 after closeScalingPatterns, so moves after a second-finger lift
        // change nothing until a new two-finger press.
        if (event.getPointerCount() >= 2 && mDown_X_Distance != 0){
            float newDistance = Math.abs(event.getX(0) - event.getX(1));

            float distance = newDistance - mDown_X_Distance;
            mDown_X_Distance = newDistance;

            mRulerSpace += (distance / 8);
            // 条件智能放大缩小
            if (mSpaceDistanceSeconds == mTwentyMin && (mRulerSpace <= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 24f || mRulerSpace >= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 4f)) {
                mRulerSpace -= (distance / 8);
            } else if (mSpaceDistanceSeconds != mTwentyMin && (mRulerSpace <= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 16f || mRulerSpace >= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 4f)){
                mRulerSpace -= (distance / 8);
            }

            if (mSpaceDistanceSeconds == mTwoHour && mRulerSpace <= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 8f){
                mRulerSpace -= (distance / 8);
            }

            if (mSpaceDistanceSeconds == mFiveMinute && mRulerSpace >= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 8f){
                mRulerSpace -= (distance / 8);
            }


            isScalingStarted = true;
            // Recompute seconds per pixel for the new spacing and lay out again around the
            // unchanged centre time.
            mRulerStep = (float) (mSpaceDistanceSeconds * 60 / 2) / mRulerSpace;
            setCurrentTime(mStrNow);
        }

    }

    /**
     * 关闭智能缩放功能和复位相关参数
     */
    private void closeScalingPatterns(){
        if (mRulerSpace + 10 >= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 4f) {
            mRulerSpace = mRulerSpace / 2;
            switch (mSpaceDistanceSeconds){
                case mTwentyMin:
                    setSpaceDistanceSeconds(mFiveMinute);
                    break;
                case mOneHour:
                    // One-hour to twenty-minute shrinks the interval from 1800 s to 600 s, so the
                    // spacing ends at a third of its value: halved above, then times 2/3.
                    mRulerSpace = mRulerSpace * 2 / 3;
                    setSpaceDistanceSeconds(mTwentyMin);
                    break;
                case mTwoHour:
                    setSpaceDistanceSeconds(mOneHour);
                    break;
                    default:
            }
        } else if (mRulerSpace - 10 <= AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 16f) {
            // Zooming out doubles the interval for five-minute to twenty-minute and for one-hour
            // to two-hour, so the spacing doubles with it.
            mRulerSpace = mRulerSpace * 2;
            switch (mSpaceDistanceSeconds){
                case mFiveMinute:
                    setSpaceDistanceSeconds(mTwentyMin);
                    break;
                case mTwentyMin:
                    // Twenty-minute to one-hour triples the interval from 600 s to 1800 s, so the
                    // spacing is tripled: doubled above, then times 3/2.
                    mRulerSpace = mRulerSpace * 3 / 2;
                    setSpaceDistanceSeconds(mOneHour);
                    break;
                case mOneHour:
                    setSpaceDistanceSeconds(mTwoHour);
                    break;
                default:
            }
        }

        mRulerStep = (float) (mSpaceDistanceSeconds * 60 / 2) / mRulerSpace;
        setCurrentTime(mStrNow);
        // Clears the pinch baseline so later MOVE events do not scale until a new two-finger
        // press.
        mDown_X_Distance = 0;
    }

    /**
     * Restores a spacing and level, such as those from onCompleteScale, then lets
     * closeScalingPatterns snap the level if needed and lay the ruler out again.
     */
    public void setDensity(float rulerSpace, int densityDistanceseconds){
        mRulerSpace = rulerSpace;
        mSpaceDistanceSeconds = densityDistanceseconds;
        closeScalingPatterns();
    }

    private onTouchRulerListener onTouchRulerListener;

    /**
     * Overload for touch and scale callbacks; it may stay null, since each use of it checks first.
     */
    public void setRulerViewListener(RulerView.onTouchRulerListener onTouchRulerListener) {
        this.onTouchRulerListener = onTouchRulerListener;
    }

    /**
     * Turns a pixel delta into milliseconds at the current scale and moves the centre by it.
     * Example: dx of −10 px at 13.33 s/px is −133 333 ms, about 2 min 13 s earlier. The product is
     * cast to int, so one call can move at most about 24 days.
     */
    private void updateRulerView(float dx) {

        int dMiSeconds = (int) (mRulerStep * dx * 1000);
        mCurrentMiSeconds += dMiSeconds;
        mStrNow = DateTimeUtil.getStrDateAndTimeByMSeconds(mCurrentMiSeconds, mVideoDateFormat);
        setCurrentTime(mStrNow);
    }


    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDispatchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_UPDATE:
                    setCurrentTime(mStrNow);
                    break;
                case MSG_DRAG_COMPLETE:
                    // Parsed from mStrNow with the same pattern as mVideoDateFormat, so the
                    // reported centre is in whole seconds, while the edges stay in milliseconds.
                    long miSeconds = DateTimeUtil.str2ts(mStrNow, "yyyy-MM-dd HH:mm:ss");
                    mRulerViewListener.onRulerDragComplete(miSeconds / 1000, mLeftMiSeconds, mRightMiSeconds);
                    break;
            }
        }
    };

    //--------------------------------------------------------------------------------------------------------------------------------------------
    //
    //
    //      录像查询与檫底逻辑
    //
    //--------------------------------------------------------------------------------------------------------------------------------------------

    public interface RulerViewListener{
        /**
         * Called on every single-finger MOVE, before the position changes.
         */
        void onRulerIsDragIng();
        /**
         * Receives the centre in seconds and the edge times in milliseconds, 500 ms after the last
         * lift.
         */
        void onRulerDragComplete(long miSeconds, long leftMiSeconds, long rightMiSeconds);
        /**
         * Queried on every setCurrentTime with the centre date as "yyyy-MM-dd"; a null or empty
         * list leaves no bands.
         */
        List<RecordBean> getVideoInfoList(String date);
    }

    public interface onTouchRulerListener {
        /**
         * Called at the start of every touch event, before any handling.
         */
        void onTouch();
        /**
         * Called on lift after a pinch, with the spacing and level after snapping.
         */
        void onCompleteScale(float rulerSpace, int spaceDistanceSeconds);
    }

    /**
     * Rebuilds the band list for the current window: it clears the list, takes the date part of
     * the centre time and asks the listener for that day's records. Only records returned for the
     * centre's date are considered. The list is drawn later by onDraw.
     */
    public void drawDateVieTimeQuantum() {
        KLog.i(debug);
        List<RecordBean> videoRecords = new ArrayList<>();
        mVideoRectFList.clear();
        mCurrentVDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mCurrentMiSeconds, mVideoDateFormat).split(" ")[0];
        if(mRulerViewListener != null){
            videoRecords = mRulerViewListener.getVideoInfoList(mCurrentVDate);
        }
        if(videoRecords == null || videoRecords.isEmpty()){
            return;
        }

        drawVideoRecord(videoRecords);
    }

    /**
     * Adds a band for each non-null record. Begin and end are treated as seconds, and each is
     * widened by one second before conversion to milliseconds. Example: a record from 3600 to 3660
     * becomes 3 599 000 to 3 661 000 ms.
     */
    public synchronized void drawVideoRecord(List<RecordBean> mRecordList) {
        int size = mRecordList.size();
        for (int i = 0; i < size; i++) {
            RecordBean rec = mRecordList.get(i);
            if (rec == null){
                continue;
            }
            drawVideoRecordByDate((rec.getlBeginTime() - 1L) * 1000L,
                    (rec.getlEndTime() + 1L) * 1000L, rec.getFileType());
        }

    }

    /**
     * Clips one time range to the window and stores its pixel rectangle at full ruler height.
     * Ranges wholly before the left edge or starting at or after the right edge add nothing.
     * Example: with a window of 08:00–12:00 across 1080 px, a range of 09:00–10:00 is
     * START_MID_END_MID from x 270 to 540.
     */
    private int drawVideoRecordByDate(long startTimeMiseconds, long endtimeMiseconds, int type) {
        int mBoolType = START_LEFT_END_LEFT;
        // A range ending exactly at the left edge lands in START_LEFT_END_LEFT, because the middle
        // test is strict.
        if (startTimeMiseconds <= mLeftMiSeconds) {
            // 检索开始时间在左侧
            if (endtimeMiseconds >= mRightMiSeconds) {
                // 结束时间在右侧,两端已超出刻度尺。
                mBoolType = START_LEFT_END_RIGHT;
                RectF mRectF = new RectF(mRulerLeft, 0, mRulerRight, mRulerViewHeight);
                RectBean rectBean = new RectBean(mRectF, type);
                mVideoRectFList.add(rectBean);
            } else if (endtimeMiseconds > mLeftMiSeconds) {
                // 结束时间在中间，左侧已超出刻度尺
                mBoolType = START_LEFT_END_MID;
                RectF mRectF = new RectF(mRulerLeft, 0, mRulerLeft + getPxLocationByMSeconds(endtimeMiseconds),
                        mRulerViewHeight);
                RectBean rectBean = new RectBean(mRectF, type);
                mVideoRectFList.add(rectBean);
            } else {
                // 两端都在刻度尺左侧
                mBoolType = START_LEFT_END_LEFT;

            }
        } else {
            // 检索开始时间在中间
            if (startTimeMiseconds < mRightMiSeconds) {
                if (endtimeMiseconds >= mRightMiSeconds) {
                    // 结束时间在右侧
                    mBoolType = START_MID_END_RIGHT;
                    RectF mRectF = new RectF(mRulerLeft + getPxLocationByMSeconds(startTimeMiseconds), 0, mRulerRight, mRulerViewHeight);
                    RectBean rectBean = new RectBean(mRectF, type);
                    mVideoRectFList.add(rectBean);
                } else {
                    // 结束时间在中间
                    mBoolType = START_MID_END_MID;
                    RectF mRectF = new RectF(mRulerLeft + getPxLocationByMSeconds(startTimeMiseconds), 0,
                            mRulerLeft + getPxLocationByMSeconds(endtimeMiseconds), mRulerViewHeight);
                    RectBean rectBean = new RectBean(mRectF, type);
                    mVideoRectFList.add(rectBean);
                }
            } else {
                // 两端都在刻度尺右侧
                mBoolType = START_RIGHT_END_RIGHT;
            }
        }

        return mBoolType;
    }

    /**
     * Type 2 uses the motion colour and every other type the record colour. The colour is set on
     * the shared mVideoPaint for each band, so the paint keeps the last band's colour afterwards.
     */
    private void drawVideoRecordByRectF(Canvas canvas) {
        if(mVideoRectFList == null || mVideoRectFList.isEmpty()) {
            return;
        }
        RectBean rectBean;
        int size = mVideoRectFList.size();
        for (int i = 0; i < size; i++) {
            rectBean = mVideoRectFList.get(i);
            if (rectBean.type == 2) {
                mVideoPaint.setColor(getResources().getColor(R.color.playback_event_type_motion_mark));
                canvas.drawRect(rectBean.rectF, mVideoPaint);
            } else if (rectBean.type == 1){
                mVideoPaint.setColor(getResources().getColor(R.color.ruler_video_record_color));
                canvas.drawRect(rectBean.rectF, mVideoPaint);
            } else {
                mVideoPaint.setColor(getResources().getColor(R.color.ruler_video_record_color));
                canvas.drawRect(rectBean.rectF, mVideoPaint);
            }
        }
    }

    /**
     * Keeps the centre time for the next iniView, then drops pending messages and the handler.
     * Afterwards, size changes and touch events post nothing, since those paths check the handler
     * for null.
     */
    public void destroy(){
        mStrLastTime = mStrNow;
        mDispatchHandler.removeCallbacksAndMessages(null);
        mDispatchHandler = null;
    }

    /**
     * Dragging and the drag-complete message call this listener directly, so set it before the
     * view receives touches. setCurrentTime skips the record lookup while it is null.
     */
    public void setRulerViewListener(RulerViewListener l){
        mRulerViewListener = l;
    }

}
