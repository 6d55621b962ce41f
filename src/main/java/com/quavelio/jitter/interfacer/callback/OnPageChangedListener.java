package com.quavelio.jitter.interfacer.callback;

import com.quavelio.jitter.view.DragDropPageView;

/**
 * 实况宫格翻页监听
 */
public interface OnPageChangedListener {

    /**
     * @param sender 翻页的宫格
     * @param newPageNumber 新的页码，从0开始
     */
    void onPageChanged(DragDropPageView sender, int newPageNumber);
}
