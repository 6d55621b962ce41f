/*
 * Picks language codes from the device locale: one for the app and one for push messages. The push
 * code also depends on the current setting's isContainChinese flag.
 */
package com.elladex.base.utils;

import android.content.Context;

import com.elladex.ezviewer.application.CustomApplication;

import java.util.Locale;

/**
 * 获取当前语言环境工具类
 */
public class LanguageEnvUtils
{
    private final static boolean debug = true;

    public static String getLanguage(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String string = locale.getLanguage();
        String country = locale.getCountry();
        // Only "zh" is rewritten. For example, zh_TW becomes "en" while zh_CN stays "zh"; every
        // other language passes through unchanged.
        if(string.equalsIgnoreCase("zh")) {
            if(!"CN".equalsIgnoreCase(country)) {
                string = "en";
            }
        }
        KLog.i(debug, KLog.wrapKeyValue("string", string));
        return string;
    }
    /**
     * 获取推送使用的语言
     */
    public static String getPushLanguage(Context mContext) {
        String string = "en";
        Locale locale = mContext.getResources().getConfiguration().locale;
        // The country is not checked here, so zh_TW still yields "zh" when the setting flag is
        // true. Any other case returns "en".
        if(locale.getLanguage().equalsIgnoreCase("zh") && CustomApplication.getInstance().mCurrentSetting.isContainChinese) {
            string = "zh";
        }
        KLog.i(debug, KLog.wrapKeyValue("string", string));
        return string;
    }
}
