/*
 * Stores and reads single strings in private SharedPreferences, using the key as both the
 * preferences file name and the entry key, so each key gets its own file.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtils {

    Context context;
    public static final String WIFI_SETTING_INFO = "WiFiSettingInfo";

    public SharePreferencesUtils(Context context){
        this.context = context;
    }

    public void setSettingsToSP(String keyString, String contentString){
        SharedPreferences sp = context.getSharedPreferences(keyString,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(keyString,contentString);
        editor.commit();
    }

    /**
     * Returns "" when nothing was stored under the key; the setter's commit writes synchronously.
     */
    public String getSettingsFromSp(String keyString){
        SharedPreferences sp = context.getSharedPreferences(keyString,Context.MODE_PRIVATE);
        return sp.getString(keyString,"");
    }
}
