/*
 * Each public method passes a fixed priority, an optional tag and a message to printLog, which
 * returns at once unless the first argument is true. printLog walks the current thread's stack to
 * find the caller, using its simple class name as the default tag and its file, line and method as
 * a message prefix; wrapKeyValue formats the key=value pieces that the KV methods join.
 */
package com.elladex.base.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类，第一个参数控制是否打印，日志标签取调用处的类名，并带上调用位置
 */
public class KLog {

    /**
     * Internal codes that only pick the android.util.Log method in printLog; they are never passed
     * to Log itself.
     */
    private static final int D = 0x2;
    private static final int I = 0x3;
    private static final int W = 0x4;
    private static final int E = 0x5;

    /**
     * Message for the overloads without msg, so a bare call still records that the calling line
     * ran.
     */
    private static final String DEFAULT_MESSAGE = "execute";
    private static final String NULL = "null";

    public static void i(boolean isPrint) {
        printLog(isPrint, I, null, DEFAULT_MESSAGE);
    }

    public static void i(boolean isPrint, Object msg) {
        printLog(isPrint, I, null, msg);
    }

    public static void i(boolean isPrint, String tag, Object msg) {
        printLog(isPrint, I, tag, msg);
    }

    public static void d(boolean isPrint) {
        printLog(isPrint, D, null, DEFAULT_MESSAGE);
    }

    public static void d(boolean isPrint, Object msg) {
        printLog(isPrint, D, null, msg);
    }

    public static void d(boolean isPrint, String tag, Object msg) {
        printLog(isPrint, D, tag, msg);
    }

    public static void e(boolean isPrint) {
        printLog(isPrint, E, null, DEFAULT_MESSAGE);
    }

    public static void e(boolean isPrint, Object msg) {
        printLog(isPrint, E, null, msg);
    }

    public static void e(boolean isPrint, String tag, Object msg) {
        printLog(isPrint, E, tag, msg);
    }

    public static void w(boolean isPrint, Object msg) {
        printLog(isPrint, W, null, msg);
    }

    /**
     * 打印一个键值对
     */
    public static void iKV(boolean isPrint, String key, Object value) {
        printLog(isPrint, I, null, wrapKeyValue(key, value));
    }

    public static void dKV(boolean isPrint, String key, Object value) {
        printLog(isPrint, D, null, wrapKeyValue(key, value));
    }

    public static void eKV(boolean isPrint, String key, Object value) {
        printLog(isPrint, E, null, wrapKeyValue(key, value));
    }

    /**
     * 打印两个键值对
     */
    public static void iKV2(boolean isPrint, String key1, Object value1, String key2, Object value2) {
        printLog(isPrint, I, null, wrapKeyValue(key1, value1) + wrapKeyValue(key2, value2));
    }

    public static void dKV2(boolean isPrint, String key1, Object value1, String key2, Object value2) {
        printLog(isPrint, D, null, wrapKeyValue(key1, value1) + wrapKeyValue(key2, value2));
    }

    public static void eKV2(boolean isPrint, String key1, Object value1, String key2, Object value2) {
        printLog(isPrint, E, null, wrapKeyValue(key1, value1) + wrapKeyValue(key2, value2));
    }

    /**
     * 拼接键值对 " key=value "，可以连续拼接
     */
    public static String wrapKeyValue(String key, Object value) {
        // Spaces on both sides let the pieces be joined: ("a",1) followed by ("b",null) gives "
        // a=1  b=null ".
        return " " + key + "=" + (value == null ? NULL : value.toString()) + " ";
    }

    private static void printLog(boolean isPrint, int type, String tagStr, Object msg) {
        if (!isPrint) {
            return;
        }

        //调用栈中 KLog 之后的第一层就是调用处
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Falls back to the outermost frame if no frame follows a KLog frame.
        StackTraceElement element = stackTrace[stackTrace.length - 1];
        boolean inKLog = false;
        // Frames before KLog's own, such as getStackTrace itself, are passed over because inKLog
        // is still false; the first frame after the KLog frames is the caller, e.g. the FileUtil
        // method that called KLog.i.
        for (StackTraceElement e : stackTrace) {
            if (KLog.class.getName().equals(e.getClassName())) {
                inKLog = true;
            } else if (inKLog) {
                element = e;
                break;
            }
        }

        String className = element.getClassName();
        // Keeps the simple name: "com.x.FileUtil" becomes "FileUtil", while an inner class keeps
        // its $ part, e.g. "FileUtil$1".
        className = className.substring(className.lastIndexOf(".") + 1);
        String tag = TextUtils.isEmpty(tagStr) ? className : tagStr;
        // Gives a prefix such as "[ (FileUtil.java:42)#exportPicToAlbum ] ".
        String head = "[ (" + element.getFileName() + ":" + element.getLineNumber() + ")#" + element.getMethodName() + " ] ";
        String message = head + (msg == null ? NULL : msg.toString());

        // Any other type value falls to default and prints nothing.
        switch (type) {
            case D:
                Log.d(tag, message);
                break;
            case I:
                Log.i(tag, message);
                break;
            case W:
                Log.w(tag, message);
                break;
            case E:
                Log.e(tag, message);
                break;
            default:
                break;
        }
    }
}
