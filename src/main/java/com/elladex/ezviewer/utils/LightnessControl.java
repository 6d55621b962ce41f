/*
 * Maps a 0–255 value onto the window's 0–1 screenBrightness and reapplies the attributes; for
 * example, 128 gives 128/255 ≈ 0.502, and values outside the range are passed on as they are.
 */
package com.elladex.ezviewer.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 调节当前窗口的亮度，不改变系统设置
 */
public class LightnessControl {

	/**
	 * @param activity 当前窗口所在的Activity
	 * @param lightness 亮度，0~255
	 */
	public static void setLightness(Activity activity, int lightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = lightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
