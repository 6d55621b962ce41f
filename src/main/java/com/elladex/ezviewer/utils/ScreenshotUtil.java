/*
 * Captures JPEG frames from a PlayView's player into files. Manual snapshots go to the sdcard
 * path, live-view thumbnails are kept per channel, and playback thumbnails are named after the
 * recording file. screenShots repeats manual captures half a second apart and then dismisses the
 * capture dialog. playCaptureSound plays the shutter sound with a MediaPlayer that is released on
 * a timer. The capture methods are static, and the instance holds no state.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.application.CustomApplication;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抓图工具类
 * 
 */
public class ScreenshotUtil {
	private static ScreenshotUtil mScreensUtil = null;
	private static byte[] mByte = new byte[0];
	private static final boolean debug = true;

	/**
	 * The context argument is not stored.
	 */
	private ScreenshotUtil(Context mContext) {
		super();
	}

	public static ScreenshotUtil getInstance(Context context) {
		synchronized (mByte) {
			if (mScreensUtil == null) {
				mScreensUtil = new ScreenshotUtil(context);
			}
		}
		return mScreensUtil;
	}

	/**
	 * SDK抓图
	 * 
	 * @param mView
	 * @return
	 */
	public static String SDKShots(PlayView mView) {
		// The path is the string from SdcardPath.getSdCardPath(false) plus ".jpg". It is returned
		// even when CapturePictureEx reports failure, which is only logged.
		String jpgPath = SdcardPath.getSdCardPath(false) + ".jpg";
		KLog.i(debug, KLog.wrapKeyValue("path", jpgPath));
		boolean snatchEx = mView.mPlayer.CapturePictureEx(jpgPath, 100);
		KLog.i(debug, KLog.wrapKeyValue("snatchEx", snatchEx));
		return jpgPath;
	}

	/**
	 * 自动抓图 直播时，调用
	 *
	 * @param mView
	 */
	public static void SDKShotsAuto(PlayView mView) {
		ChannelInfoBean channel = mView.getmChannelInfoBean();
		// Captures only when the channel exists, its live stream handle is not -1 and
		// DeviceListManager knows its device.
		if (channel != null && channel.getRealPlayUlStreamHandle() != -1) {
			DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channel.getDeviceId());
			if (deviceInfoBean != null) {
				String thumbFolderPath =  SdcardPath.getInternalThumbnailPath(deviceInfoBean.getDeviceId());
				// The file is named by the channel index inside the device's thumbnail folder; for
				// example, index 2 gives "<folder>/2.jpg". A new capture overwrites the previous
				// one for that channel.
				String thumbPath = thumbFolderPath + File.separator + channel.getVideoChlDetailInfoBean().getDwChlIndex() + ".jpg";
				if (mView.mPlayer != null) {
					// Stream value 1 passes 10, value 2 passes 25 and any other value passes 50 as
					// the second capture argument.
					if(channel.getRealPlayStream()==1){
						mView.mPlayer.CapturePictureEx(thumbPath, 10);
					}else if(channel.getRealPlayStream()==2){
						mView.mPlayer.CapturePictureEx(thumbPath, 25);
					}else{
						mView.mPlayer.CapturePictureEx(thumbPath, 50);
					}

					PlayContainView mPlayContainView = mView.getmPlayContainView();
					if (mPlayContainView != null) {
						mPlayContainView.changeThumbnail();
					}
				}
			}
		}
	}

    /**
     * 自动抓图 点播时，调用
     *
     * @param mView
     */
    public static void SDKShotsAutoForRecord(PlayView mView, boolean isLive) {
        ChannelInfoBean channel = mView.getmChannelInfoBean();
        if (channel != null && channel.mRecordPath != null) {
            // type holds the live or the playback stream handle, chosen by isLive, and the same
            // value selects the capture argument: 1 gives 10, 2 gives 25, anything else gives 50.
            int type = 0;
			if(isLive){
				type = channel.getRealPlayUlStreamHandle();
			}else{
				type = channel.getPlayBackUlStreamHandle();
			}
            if (type != -1) {
                String thumbFolderPath =  SdcardPath.getRecordThumbDirectory();
                String recordPath = channel.mRecordPath;
                // Takes the name between the last '/' and the last '.'; for example,
                // "/a/b/rec_01.mp4" gives "rec_01" and the thumbnail "<dir>/rec_01.jpg".
                // recordPath must contain a '.' after its last '/'.
                int index1 = recordPath.lastIndexOf("/");
                int index2 = recordPath.lastIndexOf(".");
                String substring = recordPath.substring(index1+1,index2);
                String thumbPath = thumbFolderPath + File.separator +substring +".jpg";
                if (mView.mPlayer != null) {
                    if(type == 1){
                        mView.mPlayer.CapturePictureEx(thumbPath, 10);
                    }else if(type == 2){
                        mView.mPlayer.CapturePictureEx(thumbPath, 25);
                    }else{
                        mView.mPlayer.CapturePictureEx(thumbPath, 50);
                    }
                }
            }
        }
    }

	/**
	 * 多次抓图
	 * 
	 * @param timer
	 * @param mView
	 */
	public static void screenShots(int timer, PlayView mView) {
		// 截图
		int time = 0;
		// Runs on the calling thread and blocks it 500 ms between captures; for example, timer 3
		// sleeps twice. A timer of 0 or less captures nothing but still dismisses the dialog.
		for (int i = 0; i < timer; i++) {
			ScreenshotUtil.SDKShots(mView);
			time++;
			// time equals i + 1, so no wait follows the last capture.
			if (time != timer) {// 最后一次不用再等待
				try {
					Thread.sleep(500);// 隔开各次截图时间
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		/** 取消显示性对话框 **/
		DialogUtil.dismissCatchPicDialog();
	}

	/**
	 * 播放拍照的声音
	 */
	public static void playCaptureSound() {
		// Declared outside the try so the finally block can schedule release whether prepare and
		// start succeed or throw.
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		AssetFileDescriptor file = CustomApplication.getInstance().getResources().openRawResourceFd(R.raw.shutter);
		try {
			if (file != null) {
				player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// Closed once setDataSource has returned; the player does not need the descriptor
				// to stay open after that.
				file.close();
			}
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			KLog.i(debug);
		} finally {
			final MediaPlayer finalPlayer = player;
			// Release waits 1000 ms on a Timer thread, giving the sound time to play; the task
			// then cancels its own timer so that thread ends.
			final Timer releaseTimer = new Timer();
			releaseTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					finalPlayer.release();
					releaseTimer.cancel();
				}
			}, 1000);
		}
	}
}
