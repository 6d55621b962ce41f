/*
 * Draws a coverage bar for the window from startTime to endTime. The view is filled with the
 * highlight color, then each stretch with no recording is painted over in the space color. setData
 * stores the window and the sorted records and calls calculateSpace, which turns the uncovered
 * stretches into x ranges in the space list that onDraw reads. Since those ranges scale with
 * mWidth, onSizeChanged rebuilds them. reset clears everything and shows loading text.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elladex.base.utils.AbScreenUtil;
import com.elladex.ezviewer.utils.ListUtils;
import com.lanvitia.airimos.bean.RecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EView;

/**
 * Description : 录像时间指示器
 * Project : ezViewer for Android.
 */
@EView
public class TimeIndicator extends View {
    private static final String LOADING_TEXT = "loading...";
    private int mWidth;
    private int mHeight;
    private Paint mPaint;

    private int highlightColor = Color.parseColor("#cd83a9ff");
    private int spaceColor = Color.parseColor("#cd4c5055");

    private List<RecordBean> recordList = new ArrayList<>();
    /**
     * Pixel ranges of the gaps between recordings, filled only by calculateSpace and read by
     * onDraw.
     */
    private List<Space> space = new ArrayList<>();

    private long startTime;
    private long endTime;

    private Rect loadingBound = new Rect();

    //是否没有录像
    private boolean noVideoRecord = false;

    //是否正在获取录像数据
    private boolean loading = false;

    private static class Space {
        float left;//无录像区域左侧X坐标
        float right;//无录像区域右侧X坐标

        Space(float left, float right) {
            this.left = left;
            this.right = right;
        }
    }

    public TimeIndicator(Context context) {
        this(context, null);
    }


    public TimeIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (mWidth <= 0) {
            mWidth = AbScreenUtil.getScreenWidth(getContext());
        }

        // Height is capped at a tenth of the screen height, and a zero size also falls back to
        // that cap: on a 1920px screen the view is at most 192px tall.
        if (mHeight <= 0 || mHeight >= AbScreenUtil.getScreenHeight(getContext()) / 10 ) {
            mHeight = AbScreenUtil.getScreenHeight(getContext()) / 10;
        }

        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        // Gap coordinates depend on the width, so they are recomputed for the new size; mHeight is
        // left as set in onMeasure.
        calculateSpace();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaint.setColor(highlightColor);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.getTextBounds(LOADING_TEXT, 0, LOADING_TEXT.length(), loadingBound);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // In this mode the space list is not drawn, so gaps left from earlier data stay hidden.
        if (noVideoRecord) {//表示没有录像，用灰色铺满当前view
            canvas.drawColor(spaceColor);
        } else {
            mPaint.setColor(highlightColor);
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);

            if (!ListUtils.isListEmpty(space)) {
                mPaint.setColor(spaceColor);
                for (int i = 0; i < space.size(); i++) {
                    Space bean = space.get(i);
                    canvas.drawRect(bean.left, 0f, bean.right, mHeight, mPaint);
                }
            }
        }

        if (loading) {
            mPaint.setColor(highlightColor);
            // The x offset centers the text width, and the baseline is placed half the text height
            // below the vertical middle, e.g. height 192 and text height 24 give y 108.
            canvas.drawText(LOADING_TEXT, (mWidth - loadingBound.width()) / 2, (mHeight + loadingBound.height()) / 2, mPaint);
        }
    }


    public void setColor(int spaceColor, int highlightColor) {
        this.spaceColor = spaceColor;
        this.highlightColor = highlightColor;

        invalidate();
    }

    public void setData(List<RecordBean> recordList, long startTime, long endTime) {
        loading = false;
        // An empty list only switches to no-record mode; the old window, records and gaps are
        // kept.
        if (ListUtils.isListEmpty(recordList)) {
            noVideoRecord = true;
            invalidate();
        } else {
            noVideoRecord = false;
            this.startTime = startTime;
            this.endTime = endTime;
            setRecordList(recordList);
            invalidate();
        }
    }

    public void reset() {
        // With both flags true, onDraw fills the view with the space color and draws the loading
        // text over it.
        loading = true;
        noVideoRecord = true;

        recordList.clear();
        startTime = 0;
        endTime = 0;

        space.clear();

        invalidate();
    }

    public void setRecordList(List<RecordBean> recordList) {
        this.recordList = recordList;
        // The caller's list is kept, not copied, and sorted in place using RecordBean's own
        // ordering; calculateSpace treats index 0 as the earliest record and the last index as the
        // latest.
        Collections.sort(recordList);
        calculateSpace();
    }

    /**
     * 根据录像数据计算时间轴非录像时段
     */
    private void calculateSpace() {
        long diff;
        // If endTime is not after startTime, nothing is recomputed and the old spaces stay. Before
        // the view is measured every X works out to 0; onSizeChanged computes them again.
        if (!recordList.isEmpty() && (diff = endTime - startTime) > 0) {
            space.clear();

            RecordBean preRecord;
            RecordBean nextRecord;
            Space spaceBean;

            //计算每个子空间的left与right
            preRecord = recordList.get(0);
            //第一段录像是否晚于开始时间
            if (preRecord.getlBeginTime() > startTime) {
                // Times map to x as (t - startTime) * mWidth / diff: with a window 0..1000, width
                // 500 and a first record starting at 200, the leading gap is 0..100.
                spaceBean = new Space(0f,
                        (preRecord.getlBeginTime() - startTime) * 1.0f * mWidth / diff);
                space.add(spaceBean);
            }

            preRecord = recordList.get(recordList.size() - 1);
            //最后一段录像是否早于结束时间
            if (preRecord.getlEndTime() < endTime) {
                spaceBean = new Space((preRecord.getlEndTime() - startTime) * 1.0f * mWidth / diff, mWidth);
                space.add(spaceBean);
            }

            for (int i = 0; i < recordList.size() - 1; i++) {
                preRecord = recordList.get(i);
                nextRecord = recordList.get(i + 1);

                // Records whose end equals the next begin are contiguous and leave no gap; any
                // other pair gets a range from the earlier end to the next begin.
                if (nextRecord.getlBeginTime() != preRecord.getlEndTime()) {
                    spaceBean = new Space((preRecord.getlEndTime() - startTime) * 1.0f * mWidth / diff,
                            (nextRecord.getlBeginTime() - startTime) * 1.0f * mWidth / diff);
                    space.add(spaceBean);
                }
            }
        }
    }

}
