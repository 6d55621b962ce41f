/*
 * Reads display width, height and density, status bar height and orientation from a Context's
 * resources, and changes an Activity's window flags or requested orientation. Each window flag it
 * sets, for full screen, keeping the screen on or a translucent status bar, has a way to clear it
 * again.
 */
package com.elladex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * 屏幕相关工具
 */
public class AbScreenUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        // Follows the current configuration, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕密度
     */
    public static float getScreenDensity(Context context) {
        // The dp-to-px scale factor, e.g. 2.0 on a 320 dpi screen; DP2PX uses the same value.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimension by name; getIdentifier returns
        // 0 when no such resource exists, which the check below turns into a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 当前是否横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 全屏，隐藏状态栏
     */
    public static void setFullScreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for this window; clearFullScreen removes the same
        // flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 锁定竖屏
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 恢复默认的屏幕方向，由系统决定（跟随传感器）
     */
    public static void setDefaultScreen(Activity activity) {
        // UNSPECIFIED lets the system choose the orientation again, undoing setPortrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * 保持屏幕常亮
     */
    public static void setScreenKeepOn(Activity activity, boolean keepOn) {
        // The flag keeps the screen on only while this window is visible; the else branch drops
        // it.
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 透明状态栏
     */
    public static void setTranslucentStatus(boolean on, Activity activity) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
