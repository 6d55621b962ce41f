package com.elladex.ezviewer.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePreferencesUtilsTest {

    @Test
    public void wifiSettingIsKeptUnderItsKeyAndEmptyBeforeIt() {
        SharePreferencesUtils utils = new SharePreferencesUtils(RuntimeEnvironment.getApplication());
        assertEquals("", utils.getSettingsFromSp(SharePreferencesUtils.WIFI_SETTING_INFO));
        utils.setSettingsToSP(SharePreferencesUtils.WIFI_SETTING_INFO, "{\"ssid\":\"home\"}");
        assertEquals("{\"ssid\":\"home\"}",
                new SharePreferencesUtils(RuntimeEnvironment.getApplication())
                        .getSettingsFromSp(SharePreferencesUtils.WIFI_SETTING_INFO));
    }
}
