/*
 * Throttles network-error toasts so that at most one passes per 5-second window, and offers a
 * delayed toast that shows only if the device is still offline. The two shouldIntercept overloads,
 * one keyed by resource id and one by shown text, share LAST_SUGGEST_TIME. Any call that is not
 * intercepted resets it, whether or not it is network-related. The static block resolves the
 * listed ids to strings through the application instance, so that instance must exist before this
 * class is first used.
 */
package com.elladex.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.elladex.ezviewer.application.CustomApplication;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ToastInterceptor {

	/**
	 * The window is in milliseconds and is compared against differences of
	 * System.currentTimeMillis.
	 */
	private static final long DELTA_SUGGEST_TIME = 5000;
	private static long LAST_SUGGEST_TIME = 0;
	private static Set<String> NETWORK_STRINGS = new HashSet<>();
	private static final List<Integer> NETWORK_SUGGESTION = Arrays.asList(
			R.string.networkerror_text,
			R.string.api_server_is_timeout,
			R.string.net_state,
			R.string.net_none,
			R.string.NETDEV_E_FALIED,
			R.string.NETDEV_E_COMMON_FAILED,
			R.string.NETDEV_E_DEV_COMMON_FAILED,
			R.string.NETDEV_E_SYSCALL_FALIED,
			R.string.NETDEV_E_NULL_POINT,
			R.string.NETDEV_E_INVALID_PARAM,
			R.string.NETDEV_E_INVALID_MODULEID,
			R.string.NETDEV_E_SDK_SOCKET_LSN_FAIL,
			R.string.NETDEV_E_INIT_MUTEX_FAIL,
			R.string.NETDEV_E_INIT_SEMA_FAIL,
			R.string.NETDEV_E_ALLOC_RESOURCE_ERROR,
			R.string.NETDEV_E_SDK_NOINTE_ERROR,
			R.string.NETDEV_E_ALREDY_INIT_ERROR,
			R.string.NETDEV_E_SET_XPLOG_ERROR,
			R.string.NETDEV_E_CREATE_VMP_ERROR,
			R.string.NETDEV_E_CONNECT_ERROR,
			R.string.NETDEV_E_SEND_MSG_ERROR,
			R.string.NETDEV_E_TIMEOUT,
			R.string.NETDEV_E_DECODE_RSP_ERROR,
			R.string.NETDEV_E_SOCKET_RECV_ERROR,
			R.string.NETDEV_E_VMP_NO_EXIST,
			R.string.NETDEV_E_RESCODE_NO_EXIST,
			R.string.NETDEV_E_DECODE_IE_FAILED,
			R.string.NETDEV_E_ENCODE_IE_FAILED,
			R.string.NETDEV_E_MSG_DATA_INVALID,
			R.string.NETDEV_E_GET_CAPABILITY_ERROR,
			R.string.NETDEV_E_USER_NOT_ONLINE,
			R.string.NETDEV_E_LIVE_CB_NOTEXIST,
			R.string.NETDEV_E_NO_PICTURE_TO_SNATCH,
			R.string.NETDEV_E_VOD_CB_NOT_FIND,
			R.string.NETDEV_E_FILE_CB_NOT_FIND,
			R.string.NETDEV_E_PTZ_COMMAND_FAILED,
			R.string.NETDEV_E_PTZ_SERIALMODE_MISMATCH,
			R.string.NETDEV_E_COMMON_MKDIR_ERR
	);

	static {
		for (Integer id : NETWORK_SUGGESTION) {
			NETWORK_STRINGS.add(CustomApplication.getInstance().getResources().getString(id));
		}
	}
	/**
	 * 拦截网络提示, 频繁toast
	 * @param resId  res id
	 * @return 是否拦截
	 */
	public static boolean shouldIntercept(int resId) {
		long now = System.currentTimeMillis();
		// Example: a network toast at 0 ms passes and stamps 0; one at 3000 ms is dropped without
		// restamping; one at 5000 ms passes.
		if(NETWORK_SUGGESTION.contains(resId) && (now -LAST_SUGGEST_TIME) < DELTA_SUGGEST_TIME ){
			return true;
		}
		LAST_SUGGEST_TIME = now;
		return false;
	}

	/**
	 * 拦截网络提示, 频繁toast
	 * @param msg toast页面显示的信息
	 * @return 是否拦截
	 */
	public static boolean shouldIntercept(CharSequence msg) {
		long now = System.currentTimeMillis();
		// The text must equal a resolved resource string exactly, so a message with extra words is
		// never intercepted.
		if(NETWORK_STRINGS.contains(msg.toString()) && (now -LAST_SUGGEST_TIME) < DELTA_SUGGEST_TIME ){
			return true;
		}
		LAST_SUGGEST_TIME = now;
		return false;
	}

	public static void debounceToast(final int resId) {
		final Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling the one-shot timer lets its background thread end after this run.
				timer.cancel();
				if (CustomApplication.isAppBackGround) {
					return;
				}
				if (!NetworkUtil.isConnect(CustomApplication.getInstance())) {
					// The timer thread is not the UI thread, so the toast is posted to the main
					// looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.directlyShow(resId);
						}
					});

				}
			}
		},10000);
	}
}
