/*
 * Hosts one DragDropPlayBackGridView, which setAdapter builds. The page is fixed at 0 and the
 * scroll toggles do nothing. Long clicks are forwarded to the grid to start a drag.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;

/**
 * 回放宫格的容器。回放最多四路，只有一页，内部的 DragDropPlayBackGridView 显示这一页。
 */
public class DragDropPlayBackPageView extends FrameLayout implements PagedContainer {

    /**
     * Null before setAdapter and again after clearViews.
     */
    private DragDropPlayBackGridView grid;

    public DragDropPlayBackPageView(Context context) {
        super(context);
    }

    public DragDropPlayBackPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDropPlayBackPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 宫格在有了adapter后才建立，宫格的测量和布局都依赖adapter
     */
    public void setAdapter(DragDropPlayBackGridAdapter adapter) {
        // Removes any earlier grid first, so repeated calls replace it. The adapter is not kept
        // here; only the grid holds it.
        clearViews();
        grid = new DragDropPlayBackGridView(getContext());
        grid.setContainer(this);
        addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setAdapter(adapter);
    }

    /**
     * 清除宫格及其所有窗口
     */
    public void clearViews() {
        if (grid != null) {
            removeView(grid);
            grid = null;
        }
    }

    @Override
    public int currentPage() {
        // Always 0, because there is only one page.
        return 0;
    }

    /**
     * 只有一页，没有翻页可开关
     */
    @Override
    public void enableScroll() {
    }

    @Override
    public void disableScroll() {
    }

    /**
     * 长按窗口：开始拖动
     */
    public boolean onLongClick(PlayBackContainView playBackContainView) {
        // Returns false when no grid exists, before setAdapter or after clearViews.
        if (grid == null) {
            return false;
        }
        return grid.longClickPlayView(playBackContainView);
    }
}
