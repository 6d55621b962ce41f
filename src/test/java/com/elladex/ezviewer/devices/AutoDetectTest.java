package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.*;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** On Wi-Fi the app finds a recorder not yet added, offers it, and adds it locally after the daylight-saving step. */
@RunWith(RobolectricTestRunner.class)
public class AutoDetectTest {

    @Rule
    public final Driver driver = new Driver();

    @Test
    public void recorderFoundOnWifiIsAddedWithDaylightSaving() throws Exception {
        shadowOf((ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = open(MainAct_.class, null);
        tap(started(main, LoginAct_.class), R.id.alAvoidLogin); // no account: the app looks for devices on the Wi-Fi
        until("the offer", () -> dialogView(R.id.ok_btn) != null);
        tapInDialog(R.id.ok_btn);
        Activity detect = started(main, AutoDetectAct_.class);
        ListView list = detect.findViewById(R.id.ad_ptrlv_detect_list);
        assertEquals(2, list.getAdapter().getCount()); // the pull header and the recorder, which has an activation code
        tap(detect, R.id.ad_cb_detect_select_box);
        tap(detect, R.id.ad_bt_detect_add);
        tapInDialog(R.id.cancel_btn); // "no": add it locally, not to a cloud account

        Activity password = started(detect, DeviceLoginAct_.class);
        type(password, R.id.PassWord, "admin123");
        tap(password, R.id.Login);
        final Activity dst = started(password, DSTConfigAct_.class);
        dst.findViewById(R.id.adc_cb_enable).performClick(); // daylight saving off (on by default)
        assertEquals(string(R.string.search_device_result_new, 1, 0), toastAfter(() -> tap(dst, R.id.adc_bt_cancel)));
        assertEquals("127.0.0.3", LocalDataModel.getInstance().getLocalDeviceList().get(1).getsDevIP());
        assertTrue(standIns.devices.dst(2), standIns.devices.dst(2).contains("\"enableDST\":0"));
    }
}
