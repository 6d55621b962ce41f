/*
 * Hosts a menu that scales into view beside the main content and is opened and closed only in
 * code. The single child is a LinearLayout whose first child is the menu and whose second is the
 * content. onMeasure gives the menu the screen width minus a padding (90dp in portrait, 370dp in
 * landscape) and gives the content the full width. A scroll offset of 0 therefore shows the menu,
 * and an offset of mMenuWidth shows only the content. Touches never scroll the view; openMenu and
 * closeMenu call smoothScrollTo, and onScrollChanged scales the menu and the content as the offset
 * moves.
 */
package com.jeremyfeinstein.slidingmenu.lib.sideview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.nineoldandroids.view.ViewHelper;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The suppressed warning concerns the public static, non-final screen size fields, which each
 * instance rewrites in its constructor and on every measure pass.
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class SlidingMenu2 extends CustomHorizontalScrollView {

    //屏幕宽度
    public static int mScreenWidth;
    //屏幕高度
    public static int mScreenHeight;

    private Context mContext;

    private EventBusUtil mEventBus;

    /**
     * Width of the content strip that stays visible to the right of the open menu.
     */
    private int mMenuRightPadding;

    /**
     * Size from the previous measure pass, compared with the new size to decide which resize
     * message to post.
     */
    private int mScreenWidthLastTime;
    private int mScreenHeightLastTime;
    /**
     * 菜单的宽度
     */
    private int mMenuWidth;

    /**
     * Looked up again on each onMeasure; they stay null until the first measure, and
     * onScrollChanged depends on them.
     */
    private ViewGroup mMenu;
    private ViewGroup mContent;

    /**
     * 是否开启
     */
    private boolean isOpen;


    public SlidingMenu2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScreenWidth = AbScreenUtil.getScreenWidth(context);
        mScreenHeight = AbScreenUtil.getScreenHeight(context);

        mContext = context;


        mEventBus = EventBusUtil.getInstance();
        mEventBus.register(mContext);
        // rightPadding is the only attribute handled; any other attribute index falls through the
        // switch.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SlidingMenu2, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SlidingMenu2_rightPadding:
                    // The fallback when the attribute is absent depends on orientation: 90dp when
                    // the screen is taller than it is wide, otherwise 370dp.
                    if (mScreenWidth < mScreenHeight) {
                        // 竖屏

                        mMenuRightPadding = a
                                .getDimensionPixelSize(
                                        attr,
                                        (int) TypedValue
                                                .applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        90f,
                                                        getResources()
                                                                .getDisplayMetrics()));
                    } else {
                        // 横屏
                        mMenuRightPadding = a
                                .getDimensionPixelSize(
                                        attr,
                                        (int) TypedValue
                                                .applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        370f,
                                                        getResources()
                                                                .getDisplayMetrics()));
                    }

                    break;
            }
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this point.
        a.recycle();
    }

    /**
     * Called 200 ms after each open or close that actually changes the state.
     */
    SlidingMenuStateListener slidingMenuStateListener;

    public void setStateChangeListener(SlidingMenuStateListener slidingMenuStateListener) {
        this.slidingMenuStateListener = slidingMenuStateListener;
    }

    public interface SlidingMenuStateListener {
        public void stateChanged(boolean state);
    }


    public SlidingMenu2(Context context) {
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mScreenWidthLastTime = mScreenWidth;
        mScreenHeightLastTime = mScreenHeight;

        mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
        mScreenHeight = MeasureSpec.getSize(heightMeasureSpec);

        //只有宽或高其中之一变化
        if ((mScreenWidthLastTime != mScreenWidth && mScreenHeightLastTime == mScreenHeight) || (mScreenHeightLastTime != mScreenHeight && mScreenWidthLastTime == mScreenWidth)) {
            // Posted when exactly one dimension changed, for example when only the height changes.
            mEventBus.post(new ViewMessage(57461, null));
        }


        //宽和高都变化
        if (mScreenWidthLastTime != mScreenWidth && mScreenHeightLastTime != mScreenHeight) {
            // Posted when width and height both changed, as in a 1080x1920 to 1920x1080 rotation.
            mEventBus.post(new ViewMessage(57462, null));
        }

        if (mScreenWidth < mScreenHeight) {
            // 竖屏
            mMenuRightPadding = DensityUtil.dip2px(getContext(), 90f);
        } else {
            // 横屏
            mMenuRightPadding = DensityUtil.dip2px(getContext(), 370f);
        }


        /* 显示的设置菜单的宽，设置为屏幕宽 - 右边的一部分 */
        LinearLayout wrapper = (LinearLayout) getChildAt(0);

        mMenu = (ViewGroup) wrapper.getChildAt(0);
        mContent = (ViewGroup) wrapper.getChildAt(1);
        // Example: 1080 px wide in portrait at density 3 gives a padding of 270 px and a menu
        // width of 810 px.
        mMenuWidth = mScreenWidth - mMenuRightPadding;

        ViewGroup.LayoutParams lpMenu = mMenu.getLayoutParams();
        lpMenu.width = mMenuWidth;
        mMenu.setLayoutParams(lpMenu);

        ViewGroup.LayoutParams lpContent = mContent.getLayoutParams();
        lpContent.width = mScreenWidth;
        mContent.setLayoutParams(lpContent);
        // The superclass measures only after the new child widths are set, so they take effect in
        // this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Scrolling by the full menu width puts the menu off screen, so each layout change
            // leaves the content showing.
            this.scrollTo(mMenuWidth, 0);
        }
    }

    /**
     * The superclass handler is never called, so dragging cannot scroll the view; only
     * smoothScrollTo and scrollTo move it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // 消费所有触摸事件，不支持手势拖动
        return true;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 调用属性动画，设置TranslationX,l决定了滑动过程中的效果

        float percentScroll = l * 1.0f / mMenuWidth;// 1~0
        // percentScroll runs from 1 when closed to 0 when open. With an 810 px menu and l = 405,
        // percentScroll is 0.5, the menu scale is 0.85 and the content scale is 0.9; when fully
        // open these reach 1.0 and 0.8.
        float scale = 1f - 0.3f * percentScroll;
        float scaleContent = 0.8f + 0.2f * percentScroll;

        ViewHelper.setScaleX(mMenu, scale);
        ViewHelper.setScaleY(mMenu, scale);
        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - percentScroll));

        // At l = 810 the menu is shifted 567 px to the right, so as the menu closes it slides out
        // more slowly than the scroll.
        ViewHelper.setTranslationX(mMenu, mMenuWidth * percentScroll * 0.7f);

        // Pivoting on the content's left edge and vertical middle keeps the content against the
        // menu's edge as it shrinks.
        ViewHelper.setPivotX(mContent, 0);
        ViewHelper.setPivotY(mContent, mContent.getHeight() / 2.0f);
        ViewHelper.setScaleX(mContent, scaleContent);
        ViewHelper.setScaleY(mContent, scaleContent);


    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        if (!isOpen) {
            // Offset 0 brings the whole menu into view.
            smoothScrollTo(0, 0);
            isOpen = true;
            // isOpen is updated at once, but the listener reads it only when the Runnable runs,
            // 200 ms later. If the menu is toggled again within that window, both callbacks report
            // the latest state. The Handler binds to the calling thread's Looper, so this must be
            // called on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenuStateListener.stateChanged(isOpen);
                }
            }, 200);
        }

    }

    private void closeMenu() {
        if (isOpen) {
            // Scrolling back to mMenuWidth hides the menu again, matching the position set in
            // onLayout.
            smoothScrollTo(mMenuWidth, 0);
            isOpen = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenuStateListener.stateChanged(isOpen);
                }
            }, 200);
        }

    }



    /**
     * view must be a CustomRelativeLayout, or the cast throws. Its enable flag is set opposite to
     * the new menu state, so it intercepts touches only while the menu is open.
     */
    public void toggle(View view) {
        if (isOpen) {
            closeMenu();
            ((CustomRelativeLayout) view).enable = true;
        } else {
            openMenu();
            ((CustomRelativeLayout) view).enable = false;
        }
    }

    public boolean isOpen() {

        return isOpen;
    }

}
