/*
 * Works as a standard HorizontalScrollView, except that it never takes a touch gesture away from
 * its children.
 */
package com.jeremyfeinstein.slidingmenu.lib.sideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 只由代码滚动的 HorizontalScrollView：不拦截子View的触摸事件，横向滑动留给内容（如实况翻页、云台）
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always returning false means a gesture is never taken over partway through, so children get
     * every event. A touch that no child consumes still reaches this view's own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
