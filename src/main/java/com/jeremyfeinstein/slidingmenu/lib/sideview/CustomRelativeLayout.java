/*
 * Keeps touches from the content area's children while the side menu is open. While enable is true
 * it never intercepts. Once SlidingMenu2.toggle sets enable false, the layout takes every touch
 * and closes an open menu, and toggle then sets enable back to true.
 */
package com.jeremyfeinstein.slidingmenu.lib.sideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {


    /**
     * SlidingMenu2.toggle sets this to false when opening the menu and to true when closing it.
     */
    public boolean enable = true;

    public CustomRelativeLayout(Context context) {
        super(context);

        setFadingEdgeLength(0);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (enable) {
            //可用时不拦截事件
            return false;
        } else {

            // toggle needs setSlidingMenu2 to have been called first; it closes the menu and
            // restores enable, so later touches reach the children again.
            if (slidingMenu2.isOpen()) {
                slidingMenu2.toggle(this);
            }
            //菜单打开时拦截事件
            return true;
        }
    }

    SlidingMenu2 slidingMenu2;

    public void setSlidingMenu2(SlidingMenu2 slidingMenu) {
        this.slidingMenu2 = slidingMenu;
    }
}
