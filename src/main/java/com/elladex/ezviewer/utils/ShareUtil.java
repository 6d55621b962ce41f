/*
 * Starts system share and email choosers for files and text, turning paths into file URIs and
 * picking a MIME type from the file extensions. Every chooser gets FLAG_ACTIVITY_NEW_TASK so it
 * can start from a non-Activity context. The email methods start from the static mContext, which
 * only getInstance assigns, so getInstance must run before shareByEmail or sendLogByEmail.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * 通过系统分享文件和文字，或用系统邮件发送
 */
public class ShareUtil {

	private static ShareUtil mShareUtil;

	/**
	 * shareByEmail 使用 getInstance 时传入的 Context 对应的应用 Context
	 */
	private static Context mContext;

	private ShareUtil() {
	}

	public static ShareUtil getInstance(Context context) {
		// mContext is overwritten on every call while the instance is created only once; the
		// application context is preferred so that no Activity is held.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (mShareUtil == null) {
			mShareUtil = new ShareUtil();
		}
		return mShareUtil;
	}

	/**
	 * 按扩展名取分享的类型：图片、录像或其他文件
	 */
	private static String getMimeType(String path) {
		String lower = path == null ? "" : path.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".bmp")) {
			return "image/*";
		} else if (lower.endsWith(".mp4")) {
			return "video/*";
		}
		return "*/*";
	}

	/**
	 * 分享一个文件
	 *
	 * @param text 附带的文字，可以为空
	 * @param path 文件路径
	 */
	public static void shareSingle(Context context, String text, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(getMimeType(path));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// A null chooser title leaves the system's default title.
		context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 分享多个文件
	 *
	 * @param text 附带的文字，可以为空
	 * @param paths 文件路径
	 */
	public static void shareMutiple(Context context, String text, String[] paths) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		String type = null;
		for (String path : paths) {
			uris.add(Uri.fromFile(new File(path)));
			String pathType = getMimeType(path);
			// 类型不一致时按任意文件分享
			if (type == null) {
				type = pathType;
			} else if (!type.equals(pathType)) {
				type = "*/*";
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(type == null ? "*/*" : type);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 用系统邮件发送文字和附件，使用 getInstance 时传入的 Context 对应的应用 Context
	 *
	 * @param subject 主题
	 * @param text 正文
	 * @param to 收件人，可以为空
	 * @param paths 附件路径，可以为空
	 */
	public static void shareByEmail(String subject, String text, String[] to, String[] paths) {
		// If getInstance has never run, mContext is null and this call throws
		// NullPointerException.
		mContext.startActivity(Intent.createChooser(buildEmailIntent(subject, text, to, paths), null)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 用系统邮件发送日志
	 *
	 * @param subject 主题
	 * @param content 正文
	 * @param to 收件人
	 * @param paths 附件路径
	 * @param title 选择邮件应用的标题
	 */
	public void sendLogByEmail(String subject, String content, String[] to, String[] paths, String title) {
		mContext.startActivity(Intent.createChooser(buildEmailIntent(subject, content, to, paths), title)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static Intent buildEmailIntent(String subject, String text, String[] to, String[] paths) {
		Intent intent;
		// Any non-empty array, even one with a single path, uses ACTION_SEND_MULTIPLE; a null or
		// empty array sends no attachment.
		if (paths != null && paths.length > 0) {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String path : paths) {
				uris.add(Uri.fromFile(new File(path)));
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
		}
		// message/rfc822 limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		if (to != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, to);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}
}
