/*
 * Decides whether a device qualifies for embedded fast-storage playback and which scenario code
 * applies, and reads app-wide limits from static configuration held on MainAct. chooseSDKByVersion
 * first runs the type/version check and only then the firmware-based check, returning 1 or 0.
 */
package com.elladex.base.utils;

import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;

/**
 * Description：SDK Util
 */
public class SDKUtil {

	/**
	 * 根据st 判断当前app是否支持sdk3内嵌快存回放.
	 */
	public static boolean supportFastPlay(String st, String sv) {
		try {
			if (StringUtils.isEmpty(st) || StringUtils.isEmpty(sv)) {
				return false;
			}
			String[] sdk = st.split(";");
			String[] sdkVersion = sv.split(";");
			if (sdk.length != sdkVersion.length) {
				return false;
			}
			// Entries of the two lists pair by index. For example, st "X;SDK3" with sv "2.0;1.7"
			// checks only "1.7", and major 1 with minor 7 passes.
			for (int i = 0; i < sdk.length; i++) {
				if (sdk[i].contains("SDK3") || sdk[i].contains("VMSSDK")) {
					String[] temp = sdkVersion[i].split("\\.");
					if (Integer.parseInt(temp[0]) > 1) {
						return true;
					} else if (Integer.parseInt(temp[0]) == 1
							&& Integer.parseInt(temp[1]) > 7) {
						return true;
					} else if (Integer.parseInt(temp[0]) == 1
							&& Integer.parseInt(temp[1]) == 7
							&& (temp.length < 3 || Integer.parseInt(temp[2]) >= 0)) {
						return true;
					}
				}
			}
		} catch (NumberFormatException e) {
			// A non-numeric version part stops the loop, and the method falls through to return
			// false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 终端属于哪个场景，用于场景判断
	 * 1、支持快存
	 * 2、支持云存储，且版本号高于moudle
	 */
	public static int chooseSDKByVersion(String st, String sv, String fwv) {
		if (supportFastPlay(st, sv)) {
			return chooseSDKByCloudLimit(fwv);
		}
		return 0;
	}

	public static int chooseSDKByCloudLimit(String fwv) {
		if (MainAct.SDK3Flag) {
			return 1;
		}
		if(StringUtils.isEmpty(fwv) || StringUtils.isEmpty(MainAct.SDK3Access)) {
			return 0;
		}
		// The firmware qualifies if it contains any listed substring; list "V1;V2" with fwv
		// "B-V2-01" gives 1.
		String[] versions = MainAct.SDK3Access.split(";");
		for (int i = 0; i < versions.length; i++) {
			if (fwv.contains(versions[i])) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 获取是否支持CDN平台监控开关
	 * @return true 支持CDN平台监控开关，false 不支持
	 */
	public static boolean isCDNDemoSupport(){
		boolean ret = false;
		String language = LanguageEnvUtils.getLanguage(CustomApplication.getInstance());
		if (MainAct.mAppCfg != null && MainAct.mAppCfg.getDemoCfg() != null) {
			ret = MainAct.mAppCfg.getDemoCfg().isCDNSupport() && "zh".equalsIgnoreCase(language);
		}
		return ret;
	}

	public static int getTimeLimitTimeT(){
		// 600 seconds, which is kept when no app configuration is loaded.
		int mTimeT = 10*60;
		if(MainAct.mAppCfg!=null){
			mTimeT = MainAct.mAppCfg.getLiveCfg().getT();
		}
		return mTimeT;
	}
}
