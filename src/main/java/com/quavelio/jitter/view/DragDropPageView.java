/*
 * Wraps one DragDropGridView created in setAdapter. dispatchTouchEvent feeds every event to a
 * GestureDetector and still passes it to the windows. A mostly horizontal fling longer than 50dp
 * moves currentPage by one within adapter.pageCount() and then notifies the listener.
 * disableScroll and enableScroll gate that paging, and the grid is given this view as its
 * container. onLongClick does nothing until setAdapter has built the grid.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elladex.base.utils.KLog;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.interfacer.callback.OnPageChangedListener;

/**
 * 实况的分页宫格。内部只有一个 DragDropGridView 显示当前页，左右滑动时换页并通知
 * OnPageChangedListener，由监听者把新一页的通道放进同一组窗口。
 */
public class DragDropPageView extends FrameLayout implements PagedContainer {

    /**
     * Passed as the enable flag to every KLog.iKV call here, so page changes are always logged.
     */
    private static final boolean debug = true;

    /**
     * 翻页需要的最小滑动距离(dp)
     */
    private static final int MIN_FLING_DISTANCE = 50;

    /**
     * Null before setAdapter and again after clearViews.
     */
    private DragDropGridView grid;

    private DragDropGridAdapter adapter;

    private OnPageChangedListener pageChangedListener;

    private GestureDetector gestureDetector;

    /**
     * Zero-based. Only scrollToPage and restoreCurrentPage change it.
     */
    private int currentPage = 0;

    /**
     * When false, onFling ignores every swipe and returns false.
     */
    private boolean isScrollEnable = true;

    public DragDropPageView(Context context) {
        super(context);
        init();
    }

    public DragDropPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragDropPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // onFling can be given a null first event, and getX on it would throw.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Converts dp to pixels: at density 2.0 the threshold is 100px, and at 3.0 it is
                // 150px.
                float minDistance = MIN_FLING_DISTANCE * getResources().getDisplayMetrics().density;
                // The swipe must be more horizontal than vertical and longer than the threshold.
                // For example, dx=-120 and dy=30 at density 2.0 passes and goes to the next page.
                if (isScrollEnable && Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > minDistance) {
                    // A negative dx means the finger moved left, which shows the next page.
                    if (dx < 0) {
                        scrollToPage(currentPage + 1);
                    } else {
                        scrollToPage(currentPage - 1);
                    }
                    return true;
                }
                return false;
            }
        });
        // With long press off, a finger held still is not turned into a long press, which would
        // stop the detector from reporting the fling that follows. Dragging starts through
        // onLongClick instead.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * 宫格在有了adapter后才建立，宫格的测量和布局都依赖adapter
     */
    public void setAdapter(DragDropGridAdapter adapter) {
        // The adapter is stored before the grid is built because scrollToPage reads pageCount from
        // it.
        this.adapter = adapter;
        // Drops any earlier grid so repeated calls replace it instead of stacking grids.
        clearViews();
        grid = new DragDropGridView(getContext());
        // The container is set before the grid is attached and given its adapter.
        grid.setContainer(this);
        addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setAdapter(adapter);
    }

    /**
     * 清除宫格及其所有窗口
     */
    public void clearViews() {
        // Safe to call with no grid. The adapter is kept, so flings still change currentPage after
        // clearing.
        if (grid != null) {
            removeView(grid);
            grid = null;
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    /**
     * 恢复到指定页，不通知翻页
     */
    public void restoreCurrentPage(int page) {
        KLog.iKV(debug, "page", page);
        // No range check and no listener call. scrollToPage checks only the target page, so the
        // caller must pass a page that exists.
        currentPage = page;
    }

    @Override
    public int currentPage() {
        return currentPage;
    }

    @Override
    public void enableScroll() {
        isScrollEnable = true;
    }

    @Override
    public void disableScroll() {
        isScrollEnable = false;
    }

    /**
     * 长按窗口：开始拖动
     */
    public boolean onLongClick(PlayContainView playContainView) {
        // Returns false before setAdapter or after clearViews.
        if (grid == null) {
            return false;
        }
        return grid.longClickPlayView(playContainView);
    }

    private void scrollToPage(int page) {
        // Rejects a missing adapter, out-of-range targets and no-op moves. For example, with
        // pageCount 3 on page 2, a left swipe asks for page 3, which is ignored.
        if (adapter == null || page < 0 || page >= adapter.pageCount() || page == currentPage) {
            return;
        }
        // Updated before the listener runs, so a listener that calls currentPage() sees the new
        // page.
        currentPage = page;
        KLog.iKV(debug, "currentPage", currentPage);
        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(this, page);
        }
    }

    /**
     * 只观察滑动，触摸事件照常交给窗口
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and super always runs, so windows still get the whole
        // gesture even when it causes a page change.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
