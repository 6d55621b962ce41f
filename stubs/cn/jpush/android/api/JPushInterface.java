/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK, a push service that needs an
 * app key and its own servers. This plain stand-in keeps the members the project calls and the
 * ACTION_/EXTRA_ constants that com.fenrora.jpush.JpushReceiver reads. It pushes nothing: init
 * gives the app a registration id (made once, kept in its own preferences) through the
 * REGISTRATION broadcast that JpushReceiver is registered for, and reports the connection as up;
 * the settings calls are stored.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "cn.jpush.android.standin";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    private static boolean debugMode = false;
    private static volatile boolean connected = false;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * 初始化：第一次生成注册 ID 并保存，然后把它和连接状态广播给应用的接收器
     */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        String regId = sp.getString(KEY_REGISTRATION_ID, null);
        if (regId == null) {
            // The id is the first 19 hex characters of a random UUID made on the device, not one
            // issued by JPush servers as in the SDK, so no push can reach it.
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REGISTRATION_ID, regId).commit();
        }
        connected = true;
        if (debugMode) {
            Log.d(TAG, "registration id " + regId);
        }
        Intent registration = appIntent(context, ACTION_REGISTRATION_ID);
        registration.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(registration);

        Intent connection = appIntent(context, ACTION_CONNECTION_CHANGE);
        connection.putExtra(EXTRA_CONNECTION_CHANGE, true);
        context.sendBroadcast(connection);
    }

    private static Intent appIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * 注册 ID，init 之前为空串
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * The context is ignored and the flag is process-wide; it stays true from the first init until
     * the process ends, where the SDK reports its live link to the push servers.
     */
    public static boolean getConnectionState(Context context) {
        return connected;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        prefs(context).edit().putInt("latestNotificationNumber", maxNum).commit();
    }

    /**
     * 免打扰时段，从 startHour:startMinute 到 endHour:endMinute
     */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit()
                .putString("silenceTime", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute)
                .commit();
    }

    /**
     * 允许推送的星期（0 为星期日；null 为每天，空集为不推送）和小时段
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        StringBuilder days = new StringBuilder();
        if (weekDays == null) {
            days.append("0,1,2,3,4,5,6");
        } else {
            for (Integer day : weekDays) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(day);
            }
        }
        prefs(context).edit()
                .putString("pushDays", days.toString())
                .putString("pushHours", startHour + "-" + endHour)
                .commit();
    }

    /**
     * 清除推送显示的通知；本替代品不显示通知，所以没有要清除的
     */
    public static void clearAllNotifications(Context context) {
    }

    /**
     * 清除本地通知；本替代品不建本地通知，所以没有要清除的
     */
    public static void clearLocalNotifications(Context context) {
    }

    /**
     * 页面统计用；本替代品不做统计
     */
    public static void onResume(Context context) {
    }

    /**
     * Like onResume, this records nothing here, where the SDK closes the page-statistics session.
     */
    public static void onPause(Context context) {
    }
}
