/*
 * Plays an onboarding video, choosing the Chinese or English variant from the device locale's
 * country. A local copy in app external storage is probed and, if valid, opened in an external
 * player; otherwise the matching remote URL from the current client setting is streamed, a
 * one-time cellular-data toast may appear, and if no local file exists a Wi-Fi-only download to
 * the same path is queued so later calls play locally.
 */
package com.elladex.base.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.elladex.ezviewer.application.CustomApplication;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;

public class GuideUtil {

    /**
     * 检查本地是否已有引导视频，没有的话就联网在线播放，并下载
     */
    public static void showGuideVideo(Context context) {
        // Only country CN selects the Chinese file and domestic URL; e.g. a zh locale with country
        // TW takes the English path.
        boolean havechinese = context.getResources().getConfiguration().locale.getCountry().equals("CN");// 判断系统语言是否为中文
        File guideFile;
        if (havechinese) {
            guideFile = new File(context.getExternalFilesDir("guide") + "/guide");
        } else {
            guideFile = new File(context.getExternalFilesDir("guide") + "/guide_en");
        }
        // 检查本地视频文件的有效性
        boolean isValid = false;
        // An empty file is skipped without probing; if setDataSource throws on an unreadable file,
        // isValid stays false.
        if (guideFile.exists() && guideFile.length() > 0) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(context, Uri.fromFile(guideFile)); // 视频的path，可本地可网络
                String hasVideo = retr.extractMetadata(17);
                // The file is valid only when the retriever returns exactly "yes" for the
                // requested key.
                if ("yes".equals(hasVideo)) {
                    isValid = true;
                }
            } catch (RuntimeException e) {
                KLog.e(true, "guide video file unreadable");
            } finally {
                try {
                    // Release runs in finally so the retriever is freed even after a failed probe.
                    retr.release();
                } catch (Exception e) {
                    KLog.e(true, "guide video retriever release failed");
                }
            }
        }

        if (guideFile.exists() && isValid) {
            // 本地有视频文件
            playLocalGuideVideo(context, havechinese);
        } else {
            // 本地无视频文件，要联网播放网络的
            // 使用流量播放视频要提醒
            boolean isConnect = NetworkUtil.isConnect(context);
            int networkType = NetworkUtil.getActiveNetworkType(context);
            // The static flag limits the cellular toast to once per process; it stays unset while
            // offline or on Wi-Fi, so a later cellular call can still show it.
            if (!CustomApplication.isAskMobileTraffic) {
                if (isConnect && networkType != ConnectivityManager.TYPE_WIFI) {
                    ToastUtil.longShow(context, R.string.toast_useing_cellular_network);
                    CustomApplication.isAskMobileTraffic = true;
                }
            }
            // Streaming starts whatever the network state; if no player can open it, only a log
            // line results.
            playNetGuideVideo(context, havechinese);
            // Wifi下在播放网络视频的同时, 才下载到本地
            if (!guideFile.exists()) {
                downloadGuideVideo(context, true, havechinese);
            }
        }
    }

    private static void playLocalGuideVideo(Context context, boolean chineseOrnot) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/mp4";
        Uri uri;
        if (chineseOrnot) {
            // This path matches the DownloadManager destination, so a finished download plays from
            // here.
            uri = Uri.parse("file://" + context.getExternalFilesDir("guide") + "/guide");
        } else {
            uri = Uri.parse("file://" + context.getExternalFilesDir("guide") + "/guide_en");
        }

        try {
            intent.setDataAndType(uri, type);
            // 要设置为横屏
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The landscape extra is only a request the chosen player may ignore; a missing player
            // throws here and is logged.
            context.startActivity(intent);
        } catch (Exception e) {
            KLog.e(true, "no default video player");
        }
    }

    private static void playNetGuideVideo(Context context, boolean chineseOrnot) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/mp4";
        Uri uri;
        if (chineseOrnot) {
            uri = Uri.parse(CustomApplication.getInstance().mCurrentSetting.domestic_guide_video_url);
        } else {
            uri = Uri.parse(CustomApplication.getInstance().mCurrentSetting.overseas_guide_video_url);
        }

        try {
            intent.setDataAndType(uri, type);
            // 要设置为横屏
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            context.startActivity(intent);
        } catch (Exception e) {
            KLog.e(true, "no default video player");
        }
    }

    /**
     * Passing true restricts the download to Wi-Fi; false leaves DownloadManager's default network
     * types.
     */
    private static void downloadGuideVideo(Context context, boolean shouldDownloadOnWifi, boolean chineseOrnot) {
        DownloadManager.Request request;
        if (chineseOrnot) {
            request = new DownloadManager.Request(Uri.parse(CustomApplication.getInstance().mCurrentSetting.domestic_guide_video_url));
            request.setDestinationInExternalFilesDir(context, "guide", "guide");
        } else {
            request = new DownloadManager.Request(Uri.parse(CustomApplication.getInstance().mCurrentSetting.overseas_guide_video_url));
            request.setDestinationInExternalFilesDir(context, "guide", "guide_en");
        }

        if (shouldDownloadOnWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }

        // 下载过程中及下载完成后都不显示通知栏提示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The system service runs the download apart from this call; its ID isn't kept, so the
        // next call checks the file again instead.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 将下载请求加入下载队列, 返回一个下载ID
        downloadManager.enqueue(request);
    }
}
