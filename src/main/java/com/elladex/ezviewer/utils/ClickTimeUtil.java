/*
 * Debounces taps by comparing the current time with one lastClickTime shared by all three methods,
 * so a tap checked by one method also shifts the window of the others. Each method returns true
 * for a tap that falls inside its window.
 */
package com.elladex.ezviewer.utils;

import com.elladex.base.utils.KLog;

/**
 * 防止快速按到两次
 * 
 * 
 */
public class ClickTimeUtil {
	private static long lastClickTime;

	/**
	 * 判断主界面是否快速点击（1秒内）
	 */
	public static boolean isFastClickOnMainActFrag() {
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		KLog.iKV(true, "isFastClickOnMainActFrag", (currentTime - lastClickTime));
		// A fast tap also moves lastClickTime, so taps every 800 ms keep returning true; only a
		// tap after 1000 ms of quiet returns false.
		if ((currentTime - lastClickTime) < 1000) {
			// 第二次，第三次去掉
			lastClickTime = currentTime;
		} else {
			/** 第一次 **/
			lastClickTime = currentTime;
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断是否是快速点击多次
	 * 
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		// A fast tap does not move lastClickTime. Taps at 0, 300 and 600 ms give false, true,
		// false, because the window runs from the last accepted tap.
		if ((currentTime - lastClickTime) < 500) {
			// 第二次，第三次去掉，不更新点击时间
		} else {
			/** 第一次 **/
			lastClickTime = currentTime;
			flag = false;
		}
		return flag;
	}

	/* 判断快速点击 */
	public static boolean isFastClick(int timeMost) {
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		KLog.iKV(true, "isFastClickOnMainActFrag", (currentTime - lastClickTime));
		// timeMost is the window in milliseconds, with the same moving-window rule as the
		// one-second check.
		if ((currentTime - lastClickTime) < timeMost) {
			// 第二次，第三次去掉
			lastClickTime = currentTime;
		} else {
			/** 第一次 **/
			lastClickTime = currentTime;
			flag = false;
		}
		return flag;
	}

}
