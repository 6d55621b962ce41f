/*
 * Sends app-wide broadcasts by action, optionally with one Serializable extra under OBJEC_TKEY,
 * and offers a shortcut for signalling a finished file upload.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.Intent;

import com.elladex.base.utils.KLog;

import java.io.Serializable;

/**
 * 发广播封装类
 */
public class BroadCastUtil {
	private static final boolean debug = true;
	private static final boolean isShowUI = false;// 是否UI层操作

	public static void send(Context mContext, String action, Serializable serializable) {
		KLog.i(debug, KLog.wrapKeyValue("serializable", serializable));
		KLog.i(debug, KLog.wrapKeyValue("action", action));
		Intent intent = new Intent(action);
		// A null payload sends the bare action, so receivers must not assume the "object" extra is
		// present.
		if (serializable != null) {
			intent.putExtra(OBJEC_TKEY, serializable);
		}
		mContext.sendBroadcast(intent);
	}

	/**
	 * 文件上传成功后，需要刷新本地列表
	 * 
	 * @param mContext
	 */
	public static void sendFileUploadFinished(Context mContext) {
		// Receivers of FILEUPLOAD_COMPLETED_ACTION get an intent with no extras.
		send(mContext, FILEUPLOAD_COMPLETED_ACTION, null);
	}
	
	 public static final String FILEUPLOAD_COMPLETED_ACTION="fileupload_completed";
     public static final String OBJEC_TKEY ="object";
}
