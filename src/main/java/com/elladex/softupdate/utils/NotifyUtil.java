/*
 * Builds, posts and cancels a notification whose custom view holds a text and a progress bar for
 * download progress, all on one fixed channel.
 */
package com.elladex.softupdate.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 下载新版本时的通知栏进度
 */
public class NotifyUtil {

	private static final String CHANNEL_ID = "download";

	/**
	 * 创建下载通知，进度在 contentView 的 down_load_textview 和 down_load_progressbar 中更新
	 */
	public static Notification createDownloadNotification(Context context) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_notification);
		contentView.setTextViewText(R.id.down_load_textview, "0%");
		// Maximum 100, current 0 and not indeterminate, so later updates can pass a percentage.
		contentView.setProgressBar(R.id.down_load_progressbar, 100, 0, false);
		// Ongoing keeps the user from swiping it away, and only-alert-once keeps later posts of
		// the same notification from alerting again.
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContent(contentView)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.build();
		// setContent 的视图在新版本中不一定写回 contentView 字段，调用方直接使用该字段更新进度
		notification.contentView = contentView;
		return notification;
	}

	public static void show(Context context, Notification notification, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification needs a channel; creating a channel with an existing id again
		// does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(id, notification);
	}

	public static void cancel(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification that was posted with the same id.
		manager.cancel(id);
	}
}
