/*
 * Two static helpers: one hands an APK file to the system installer through a view intent, the
 * other reports the runtime's processor count.
 */
package com.elladex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 应用相关工具
 */
public class AbAppUtil {

    /**
     * 打开安装界面安装 apk
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // installer screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * CPU 核数
     */
    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
