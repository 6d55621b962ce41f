/*
 * Opens a context for another installed package and derives paths inside its data directory for
 * its database and its shared preferences file. It also reads the version code of a second
 * package. If the first package is missing, the caller's own context is used instead, so the paths
 * then point into this app's own data directory.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elladex.base.utils.KLog;

import java.io.File;

public class ContextUtil {
	/**
	 * 获取官方应用的context(读取数据库)
	 * 
	 * @param context
	 * @return
	 */
	public static Context getOfficialContext(Context context) {
		try {
			// CONTEXT_IGNORE_SECURITY allows a context for another package; if that package is not
			// installed, the exception is logged and the original context is returned.
			context = context.createPackageContext("com.lanvitia.app.smb.phone.en.ezview",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			KLog.e(true, "lpc read official context throw exception...");
		}
		return context;
	}

	/**
	 * 获取官方应用数据库路径
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getOfficialDBPath(Context mContext) {
		mContext = ContextUtil.getOfficialContext(mContext);
		// The parent of the files directory is the package data directory; for example,
		// "<data>/files" gives "<data>", and the result is "<data>/databases/ezviewer.db".
		String dirPath = mContext.getFilesDir().getParent();
		String officalDBPath = dirPath + File.separator + "databases" + File.separator + "ezviewer.db";
		return officalDBPath;
	}

	/**
	 * 获取官方应用SharedPreferences文件路径
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getOfficialSPPath(Context mContext) {
		mContext = ContextUtil.getOfficialContext(mContext);
		String dirPath = mContext.getFilesDir().getParent();
		String officialSPPath = dirPath + File.separator + "shared_prefs" + File.separator + "EZView.xml";
		return officialSPPath;
	}

	/**
	 * 获取测试版本应用的VersionCode
	 * 
	 * @param context
	 * @return 未安装时返回0
	 */
	public static int getBetaVersionCode(Context context) {
		int versionCode = 0;
		try {
			// NameNotFoundException leaves versionCode at 0, which is the not-installed result.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.lanvitia.app.smb.phone.en.ezview.beta", 256);
			if (info != null) {
				versionCode = info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

}
