/*
 * Releases a session's playback and device state. clearResources first stops open live and
 * playback streams on the channels held by RealPlayChannel and PlayBackChannel, then empties those
 * two channel lists. It then removes cloud devices through DeviceListManager and deletes the
 * stored alarm push records. The other public methods (deleteLoginInfo, loginOutDevice,
 * stopJpushService) are separate entry points that clearResources does not call.
 */
package com.lanvitia.play.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecycleMannager {

	/**
	 * Order matters: stopAllPlayingChannels reads the same channel lists that deleteChannels
	 * empties, so the streams are stopped while the channels are still listed.
	 */
	public void clearResources(Context context) {

		// I:clear the media play resources
		// 1:Stop play live/playback
		// 2:Delete channel of live/playback
		stopAllPlayingChannels();
		deleteChannels();

		// clear all the cloud device info
		deleteAllCloud(context);

		// I:CLear the alarm(JPush) information
		deleteAlarmInfo(context);

	}

	private void deleteChannels() {
		RealPlayChannel.getInstance().clearChannelList();
		PlayBackChannel.getInstance().clearChannelList();
	}

	public void stopAllPlayingChannels() {
		// mode 0: live, mode 1: playback
		List<ChannelInfoBean> channelList = RealPlayChannel.getInstance().getmListChannelInfoBean();
		stopChannelPlay(0, channelList);

		List<ChannelInfoBean> playBackChannelList = PlayBackChannel.getInstance().getmListChannelInfoBean();
		stopChannelPlay(1, playBackChannelList);
	}

	/**
	 * Mode 0 stops a live stream and mode 1 a playback stream; any other mode only walks the list.
	 * A null list returns at once. Channels that are null, have no device, or whose device login
	 * status is not 1 are skipped.
	 */
	private static void stopChannelPlay(int mode, List<ChannelInfoBean> channelList) {
		// I: 1 Stop play
		PlayerWrapper mPlayerWrapper = new PlayerWrapper();
		if (null == channelList) {
			return;
		}

		for (int i = 0; i < channelList.size(); i++) {
			ChannelInfoBean channelInfoBean = channelList.get(i);
			// only channels of logged-in devices (login status 1) are stopped
			if (null == channelInfoBean || null == channelInfoBean.getDeviceInfoBean()
					|| 1 != channelInfoBean.getDeviceInfoBean().getmLoginStatus()) {

				continue;
			}

			// Live stop does not check the stored handle first; the playback branch below does.
			if (mode == 0) {
				mPlayerWrapper.stopEx(channelInfoBean);
				channelInfoBean.setRealPlayUlStreamHandle(-1);

			} else if (mode == 1) {

				// -1 means no playback stream is open
				int ulStreamHandle = channelInfoBean.getPlayBackUlStreamHandle();
				if (ulStreamHandle == -1) {
					continue;
				}

				// Example: DVR type 2 gives protocol 2 whatever the device says; any other type
				// uses the device's media protocol, and 0 stays if the device is null.
				int mediaProtocolSdkValue = 0;
				boolean isNvrDev = (channelInfoBean.getByDVRType() == 2);
				if (isNvrDev) {
					mediaProtocolSdkValue = 2;
				} else {
					DeviceInfoBean infoBean = channelInfoBean.getDeviceInfoBean();
					if (null != infoBean) {
						mediaProtocolSdkValue = infoBean.getMediaProtocol();
					}
				}

				mPlayerWrapper.stopPlayBackEx(ulStreamHandle, mediaProtocolSdkValue);
				// Resetting the handle to -1 makes a second call skip this channel at the -1 check
				// above.
				channelInfoBean.setPlayBackUlStreamHandle(-1);

			}

		}
	}

	/**
	 * Marks the user as logged out and removes the stored phone, password, hashed password and uid
	 * keys. The Bugly user id is reset only when "userExp" reads true, and that read defaults to
	 * true when the key is absent.
	 */
	public void deleteLoginInfo(Context context) {
		/**
		 * Whether to login
		 */
		SharedXmlUtil.getInstance(context).write("islogin", false);
		/**
		 * Whether experience users logged
		 */
		if (SharedXmlUtil.getInstance(context).read("userExp", true)) {
			CrashReport.setUserId("unknown");
		}
		/**
		 * phone number
		 */
		SharedXmlUtil.getInstance(context).delete("mobilephone");
		/**
		 * Password
		 */
		SharedXmlUtil.getInstance(context).delete("password");
		/**
		 * Ciphertext
		 */
		SharedXmlUtil.getInstance(context).delete("passwordAfterMD5");
		/**
		 * uid
		 */
		SharedXmlUtil.getInstance(context).delete("uid");

	}

	public void deleteAllCloud(Context context) {
		DeviceListManager.getInstance().deleteAllCloudDevice(context, false);
	}

	public void deleteAlarmInfo(Context context) {
		LocalDataModel.getInstance(context).deleteAlarmPushDB();
	}

	public void loginOutDevice() {
		DeviceListManager.getInstance().loginOutCloudDevice();
	}

	/**
	 * An empty day set passed to setPushTime leaves no day on which JPush shows notifications,
	 * even though the hours span 0 to 23. The alarm presenter is then told to stop receiving
	 * device alarms.
	 */
	public void stopJpushService(Context context) {

		// 1 ,JPush refuse to receive notification
		Set<Integer> days = new HashSet<Integer>();
		JPushInterface.setPushTime(CustomApplication.getInstance(), days, 0, 23);

		// 2 ,JPush cancel notification
		JPushInterface.clearAllNotifications(CustomApplication.getInstance());

		// 3 SDK not receive alarm push
		AlarmPushPresenter.getInstance(context).receiveDeviceAlarmSet(false);

		// 4 cancel push alarm
		AlarmPushPresenter.getInstance(context).terminalInformationSet(false, false, true);
	}

}
