/*
 * Schedules and cancels wake-up alarms that fire broadcasts carrying a fixed action string: the
 * heartbeat login, the secret refresh and the work mode check. An alarm is identified only by its
 * action, because getPendingIntent builds a broadcast PendingIntent with request code 0 for that
 * action. Every start call therefore first cancels any alarm with the same action and then
 * schedules a replacement. The shared instance keeps the context from its first creation and, in
 * mSender, the last PendingIntent built.
 */
package com.elladex.ezviewer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elladex.base.utils.KLog;

/**
 * 重复心跳 封装类
 */
public class AlarmUtil {
    private static final boolean debug = true;
	/**
	 * Intervals in milliseconds: 30000 for the heartbeat and 21600000 (six hours) for the secret
	 * refresh.
	 */
	public static final int REPEATTIME = 30 * 1000, REPEATTIMENewSecret = 6 * 60 * 60 * 1000;
	/**
	 * Broadcast actions; a receiver must register for these exact strings to get the alarms.
	 */
	public static final String REPEAT = "HeartLogin", CHECK_WORK_MODE = "check_work_mode", SECRETREPEAT = "secretrepeat";
	private Context mContext;
	private AlarmManager mAlarmRepeat;
	private static AlarmUtil mGlobalAlarm;
	/**
	 * Last PendingIntent built by a start or cancel call; cancelAlarm overwrites it as well.
	 */
	private PendingIntent mSender;

	/**
	 * Zero-length array used only as the monitor for creating the shared instance.
	 */
	private static byte[] lock = new byte[0];
	private AlarmManager mAlarmSetWorkMode;

	private AlarmUtil(Context context) {
		this.mContext = context;
		mAlarmRepeat = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		mAlarmSetWorkMode = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * A context passed after the first call is ignored, because the instance and its context are
	 * created only once.
	 */
	public static AlarmUtil getAlarmInstance(Context mContext) {
		KLog.i(debug, KLog.wrapKeyValue("mGlobalAlarm", mGlobalAlarm));
		synchronized (lock) {
			if (mGlobalAlarm == null) {
				mGlobalAlarm = new AlarmUtil(mContext);
			}

			return mGlobalAlarm;
		}
	}

	/**
	 * 开启重复定时任务
	 * 
	 * @param starttime
	 *            开始执行时间
	 * @param repeattime
	 *            每次执行时间
	 */
	public PendingIntent startRepeatAlarm(long starttime, long repeattime) {
		return startRepeatAlarm(starttime, repeattime, REPEAT);
	}

	/**
	 * 新秘钥计算密钥
	 * 
	 * @param starttime
	 * @param repeattime
	 */
	public PendingIntent startRepeatSecretRepeat(long starttime, long repeattime) {
		return startRepeatAlarm(starttime, repeattime, SECRETREPEAT);
	}

	/**
	 * RTC_WAKEUP means starttime is wall-clock milliseconds since the epoch, and the device is
	 * woken when the alarm fires.
	 */
	public PendingIntent startRepeatAlarm(long starttime, long repeattime, String action) {
		KLog.i(debug, "Start");
		// Cancelling first removes any pending alarm for this action and cancels its token, so the
		// next line creates a fresh PendingIntent.
		cancelAlarm(action);
		mSender = getPendingIntent(mContext, action);
		mAlarmRepeat.setRepeating(AlarmManager.RTC_WAKEUP, starttime, repeattime, mSender);
		KLog.i(debug, "End");
		return mSender;
	}

	public PendingIntent startExact(long starttime, String action) {
		KLog.i(debug, "Start");
		cancelAlarm(action);
		mSender = getPendingIntent(mContext, action);
		// From API 19 on, set() may be batched and delivered late, so setExact is used to fire at
		// starttime.
		if (Build.VERSION.SDK_INT >= 19) {
			mAlarmRepeat.setExact(AlarmManager.RTC_WAKEUP, starttime, mSender);
		} else {
			mAlarmRepeat.set(AlarmManager.RTC_WAKEUP, starttime, mSender);
		}

		KLog.i(debug, "End");
		return mSender;
	}

	/**
	 * 关闭指定action的计划任务
	 */
	public void cancelAlarm(String action) {
		if (mAlarmRepeat != null) {
			// getBroadcast matches on action and request code, so this rebuilds a token equal to
			// the scheduled one. Cancelling it therefore removes the alarm even though the
			// original object is gone.
			mSender = getPendingIntent(mContext, action);
			if (mSender != null) {
				mAlarmRepeat.cancel(mSender);
				mSender.cancel();
			}
			KLog.i(debug);
		}
	}

	/**
	 * 定义工作模式的上报定时器
	 * 
	 * @param starttime
	 *            开始时间，在此时间后执行
	 * @param repeattime
	 *            重复时间
	 */
	public void startWorkModeAlarm(long starttime, long repeattime) {
		KLog.i(debug, "Start");
		cancelAlarm(CHECK_WORK_MODE);
		PendingIntent pi = getPendingIntent(mContext, CHECK_WORK_MODE);
		mAlarmSetWorkMode.setRepeating(AlarmManager.RTC_WAKEUP, starttime, repeattime, pi);
		KLog.i(debug, "End");
	}

	private PendingIntent getPendingIntent(Context mContext, String action) {
		// Implicit intent carrying only the action, with no component and no extras.
		Intent repeatIntent = new Intent(action);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, repeatIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return sender;
	}
}
