package com.elladex.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.elladex.ezviewer.application.CustomApplication;

/**
 * Toast 工具类，应用在后台时不弹出，频繁的网络提示交给 ToastInterceptor 拦截
 */
public class ToastUtil {

    /**
     * 应用是否在后台，由 CustomApplication 的生命周期回调设置
     */
    public static boolean isAppBackGround = false;

    public static void shortShow(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void shortShow(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void longShow(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void longShow(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId, int duration) {
        if (isAppBackGround) {
            return;
        }
        if (ToastInterceptor.shouldIntercept(resId)) {
            return;
        }
        Toast.makeText(context, resId, duration).show();
    }

    public static void show(Context context, String text, int duration) {
        if (isAppBackGround) {
            return;
        }
        if (ToastInterceptor.shouldIntercept(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 不经过拦截，直接用 Application 的 context 弹出
     */
    public static void directlyShow(int resId) {
        Toast.makeText(CustomApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
