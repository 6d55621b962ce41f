package com.quavelio.jitter.view;

/**
 * 承载分页宫格的容器：宫格拖动窗口时通过它锁定和恢复翻页
 */
public interface PagedContainer {

    /**
     * 当前页，从0开始
     */
    int currentPage();

    /**
     * 允许左右滑动翻页
     */
    void enableScroll();

    /**
     * 禁止左右滑动翻页
     */
    void disableScroll();
}
