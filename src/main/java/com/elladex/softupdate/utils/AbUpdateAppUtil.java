/*
 * Downloads an update APK into the Download folder of external storage and shows its progress in
 * one notification. When the download ends, it checks the file's package name and signing
 * certificates against the running app before passing the file to the installer; it also opens the
 * app's store page. The static notification doubles as an in-progress flag: updateApp sets it, and
 * the success and failure callbacks clear it. All of this runs on the thread of the handler passed
 * in, because the download callbacks post their work to that handler. A second updateApp call
 * while the flag is set only shows a toast.
 */
package com.elladex.softupdate.utils;

import android.app.Activity;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.elladex.base.utils.AbAppUtil;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.SDCard;
import com.elladex.base.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@SuppressFBWarnings(value = "LI_LAZY_INIT_UPDATE_STATIC")
public class AbUpdateAppUtil {

	/**
	 * Fixed id, so each progress update and the final cancel address the same notification.
	 */
	public static final int DOWNLOAD_APK_NOTIFICATION_ID = 86;
	
	/**
	 * Non-null from the start of a download until its success or failure is handled; updateApp
	 * reads it to refuse a second concurrent download.
	 */
	private static Notification _sDownloadNotification = null;

	public static void updateApp(final Context context, final Handler handler,
			final String apkFileURL, final String versionName) {
		// Checks run in this order, and each one ends the call with a toast: a download is already
		// running, there is no network, or storage is not mounted or not writable.
		if (_sDownloadNotification != null) {
			ToastUtil.show(context, R.string.is_download, 0);
			return;
		} else if (!NetUtil.isConnect(context)) {
			ToastUtil.show(context, R.string.network_disconnect, 0);
			return;
		} else if (!SDCard.isMount() || !SDCard.isCanRW()) {
			ToastUtil.show(context, R.string.validate_version_sdcarderror, 0);
			return;
		}
		ToastUtil.show(context, R.string.validate_version_startdown, 0);
		File rootFile = Environment.getExternalStorageDirectory();
		File saveAppDir = new File(rootFile.getAbsolutePath() + File.separator
				+ "Download");
		// If the folder neither exists nor can be created, nothing else happens after the start
		// toast: no notification is shown and no request is sent.
		if (saveAppDir.exists() || saveAppDir.mkdirs()) {
			_sDownloadNotification = NotifyUtil
					.createDownloadNotification(context);
			NotifyUtil.show(context, _sDownloadNotification,
					DOWNLOAD_APK_NOTIFICATION_ID);
			HttpUtils http = new HttpUtils();
			// The target name is the fixed prefix plus the version name, so version 2.1 saves as
			// Download/zgklt_update_version2.1, and a repeat of the same version reuses that path.
			String downVersionName = "zgklt_update_version" + versionName;
			http.download(apkFileURL, new File(saveAppDir + File.separator
					+ downVersionName).getAbsolutePath(), false, false,
					new RequestCallBack<File>() {

						@Override
						public void onLoading(final long total,
								final long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Progress is posted to the handler, so the notification and the
							// static field are only touched on that thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (_sDownloadNotification != null) {
										// unknown or tiny sizes would divide by zero
										long unit = total / 100;
										// Percent is current divided by one hundredth of the
										// total: total 2,000,000 and current 500,000 give unit
										// 20,000 and 25%, while a total under 100 bytes gives unit
										// 0 and shows 0%.
										long percent = unit > 0 ? current / unit : 0;
										_sDownloadNotification.contentView
												.setTextViewText(
														R.id.down_load_textview,
														percent
																+ "%");
										_sDownloadNotification.contentView
												.setProgressBar(
														R.id.down_load_progressbar,
														100,
														(int) percent,
														false);
										NotifyUtil
												.show(context,
														_sDownloadNotification,
														DOWNLOAD_APK_NOTIFICATION_ID);
									} else {
										// If the field was already cleared, a late progress call
										// recreates and shows the notification, which also marks a
										// download as running again.
										_sDownloadNotification = NotifyUtil
												.createDownloadNotification(context);
										NotifyUtil
												.show(context,
														_sDownloadNotification,
														DOWNLOAD_APK_NOTIFICATION_ID);
									}
								}
							});

						}

						@Override
						public void onSuccess(
								final ResponseInfo<File> responseInfo) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									// The notification is removed and the flag cleared before the
									// file check, so a new download can start whether or not this
									// file passes.
									NotifyUtil.cancel(context,
											DOWNLOAD_APK_NOTIFICATION_ID);
									_sDownloadNotification = null;
									// An archive whose package name or signatures differ from the
									// running app is not installed; the user sees the failure
									// toast instead.
									if (!isTrustedApk(context,
											responseInfo.result)) {
										ToastUtil.show(context, R.string.download_fail, 0);
										return;
									}
									ToastUtil
											.show(context,
													R.string.download_success, 0);
									AbAppUtil.installApk(context,
											responseInfo.result);
								}
							});

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									NotifyUtil.cancel(context,
											DOWNLOAD_APK_NOTIFICATION_ID);
									_sDownloadNotification = null;
									ToastUtil.show(context, R.string.download_fail, 0);
								}
							});
						}
					});
		}
	}

	/**
	 * Returns true only when the file parses as a package with the running app's package name and
	 * at least one signature, and its signatures equal the installed app's. They are compared as
	 * sets, so order does not matter, and any missing piece gives false.
	 */
	private static boolean isTrustedApk(Context context, File apkFile) {
		if (apkFile == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns true when no activity resolves the intent and false when at least one does, so true
	 * means the market link cannot be handled.
	 */
	private static boolean judge(Context context, Intent mIntent) {
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(mIntent,
						64);
		if (resolveInfos != null && resolveInfos.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 跳转到市场
	 */
	public static void toMarket(Activity activity, String packageName) {
		String str = "market://details?id=" + packageName;
		Uri localUri = Uri.parse(str);
		Intent intent = new Intent("android.intent.action.VIEW", localUri);
		// isMarket is true when nothing handles the market URI; in that case the same VIEW intent
		// is pointed at the Play Store web page instead.
		boolean isMarket = judge(activity, intent);
		if (!isMarket) {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtil.shortShow(activity, R.string.ERROR_NO_MARKET);
			}

		} else {
			intent.setData(Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtil.shortShow(activity, R.string.ERROR_NO_MARKET);
			}
		}
	}
}
