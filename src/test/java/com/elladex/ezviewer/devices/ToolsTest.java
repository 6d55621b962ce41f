/*
 * Tests device tools reached from the main activity. For the temporary password, the scanner
 * opened with come_from 3 rejects frames that are not serial numbers. Manual entry enables commit
 * only for a full serial, and the shown password must match the devpwd from a direct cloud
 * request. The speed test runs on the bound camera once it is logged in, including across a turned
 * screen. The device edit screen moves a camera to limited and back, checked by its login status
 * and login type. The Wi-Fi setting fills in the network name from a shadowed WifiManager and
 * keeps the typed password for the next opening.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.*;
import android.view.View;
import android.widget.*;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Tools for devices: a temporary password from the cloud; for a bound camera the speed test, and the "limited" part
 * of the cloud devices' edit screen; a camera's Wi-Fi setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Rule
    public final Driver driver = new Driver();

    /** Taps a view in the first device row of the edit screen. */
    private static void tapInRow(Activity edit, int id) throws Exception {
        // Without the wait, two tapInRow calls in a row, as in the limited test, would fall inside
        // the ignore window and the second tap would be lost.
        Thread.sleep(350); // the screen ignores a second tap within 300 ms
        ListView list = edit.findViewById(R.id.list_top);
        // Position 1 is the first device row, and getView with a null convertView inflates the row
        // the click goes to.
        list.getAdapter().getView(1, null, list).findViewById(id).performClick();
        // Lets the click's queued work finish before the caller reads the screen again.
        idle();
    }

    @Test
    public void temporaryPasswordOfATypedSerialNumber() throws Exception {
        registerAndLogIn(OWNER);
        Activity main = open(MainAct_.class, null);
        // local configuration's "temporary password" opens the scanner in this mode
        final QRCodeScanAct_ scan = open(QRCodeScanAct_.class, new Intent().putExtra("come_from", 3));
        // frameShowing builds a preview frame showing the given text. A text that is not a serial
        // number must raise the format toast and leave the scanner open.
        assertEquals(string(R.string.temporary_password_enter_sn_format),
                toastAfter(() -> scan.onPreviewFrame(frameShowing("not a serial!"), null)));
        assertFalse(scan.isFinishing());
        tap(scan, R.id.aqs_manual_input);
        Activity enter = started(scan, TempPasswordEnterSnAct_.class);
        type(enter, R.id.editText_SN, "2102-3500");
        // A short entry with dashes must leave commit disabled, while the 20-digit serial typed
        // next is committed.
        assertFalse(enter.findViewById(R.id.btnCommit).isEnabled());
        type(enter, R.id.editText_SN, "21023500000000000002");
        tap(enter, R.id.btnCommit);
        Activity shown = started(main, TempPasswordAct_.class);

        // Repeats the app's request with the owner's credentials. The date field is the entry
        // screen's date text with its dashes removed, so the cloud's devpwd must equal the
        // password shown.
        String reply = request("TempPasswordRequest", "{\"t\":\"Getdevpwd\",\"u\":\"" + OWNER + "\",\"p\":\"" + AbMd5.MD5(PASSWORD)
                + "\",\"date\":\"" + text(enter, R.id.textView_date).replace("-", "") + "\",\"pc\":\"21023500000000000002\"}");
        assertTrue(reply, reply.contains("\"devpwd\":\"" + text(shown, R.id.textView_tempPassword) + "\""));
    }

    @Test
    public void speedTestOfABoundCameraShowsUploadAndLatency() throws Exception {
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        FragmentActivity main = open(MainAct_.class, null); // the cloud list, with the cloud's clock for the devices' passwords
        final ListView list = showDeviceList(main);
        // Waits for the demo and camera rows and for row 2 to reach login status 1 before the
        // speed test option is used.
        until("the camera online", () -> rows(list).size() == 2 && loggedIn(list, 2).getmLoginStatus() == 1);
        chooseOption(list, 2, R.id.ll_speed_test);
        final Activity test = started(main, SpeedTestAct_.class);
        assertEquals("Door", text(test, R.id.textView1));
        tap(test, R.id.speedtest_start);
        // The start button's text turning to the "again" string marks a finished test. Then upload
        // must end with Kbps and latency with ms.
        until("the result", () -> string(R.string.speed_test_again).equals(text(test, R.id.start_test)));
        assertTrue(text(test, R.id.speedtest_result_upload), text(test, R.id.speedtest_result_upload).endsWith("Kbps"));
        assertTrue(text(test, R.id.speedtest_result_latency), text(test, R.id.speedtest_result_latency).endsWith("ms"));
    }

    @Test
    public void speedTestGoesOnWhenThePhoneIsTurned() throws Exception {
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        FragmentActivity main = open(MainAct_.class, null);
        final ListView list = showDeviceList(main);
        until("the camera online", () -> rows(list).size() == 2 && loggedIn(list, 2).getmLoginStatus() == 1);
        chooseOption(list, 2, R.id.ll_speed_test);
        Activity before = started(main, SpeedTestAct_.class);
        tap(before, R.id.speedtest_start);
        // turned recreates the activity as a rotation would, while the test is running. The new
        // instance must still reach a result.
        final Activity test = turned(before); // while it runs, before any result
        until("the result", () -> string(R.string.speed_test_again).equals(text(test, R.id.start_test)));
        assertTrue(text(test, R.id.speedtest_result_upload), text(test, R.id.speedtest_result_upload).endsWith("Kbps"));
    }

    @Test
    public void deviceMovedToLimitedIsLoggedOutAndBackIn() throws Exception {
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        FragmentActivity main = open(MainAct_.class, null);
        final ListView devices = showDeviceList(main);
        until("the camera online", () -> rows(devices).size() == 2 && loggedIn(devices, 2).getmLoginStatus() == 1);
        // Keeps the camera's bean so the later waits can read its status after screens change.
        final DeviceInfoBean camera = loggedIn(devices, 2);

        tap(main, R.id.ib_re_title_left);
        Activity edit = started(main, DeviceEditAct_.class);
        // control_device then delete_device in the first row make the limited title visible in
        // that row. Saving with im_backup must log the camera out with login type 2.
        tapInRow(edit, R.id.control_device);
        tapInRow(edit, R.id.delete_device);
        ListView list = edit.findViewById(R.id.list_top);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.limit_title).getVisibility());
        tap(edit, R.id.im_backup);
        until("the logout", () -> camera.getmLoginStatus() == 0);
        assertEquals(2, camera.getLoginType());

        tap(main, R.id.ib_re_title_left);
        Activity again = started(main, DeviceEditAct_.class);
        // control_device alone, then saving, must bring the same bean back to login status 1.
        tapInRow(again, R.id.control_device);
        tap(again, R.id.im_backup);
        until("the login", () -> camera.getmLoginStatus() == 1);
    }

    @Test
    public void wiFiSettingSendsThePhonesNetworkAndKeepsItsPassword() throws Exception {
        // A WifiInfo with an SSID and link speed becomes the WifiManager's connection info, which
        // is where the Wi-Fi screen gets the name HomeNet.
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("HomeNet");
        shadowOf(connected).setLinkSpeed(72);
        shadowOf((WifiManager) CustomApplication.getInstance().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connected);
        final FragmentActivity main = open(MainAct_.class, null);
        tap(main, R.id.menu_settings);
        until("the local configuration", () -> main.findViewById(R.id.alc_rl_wifi_setting) != null);
        tap(main, R.id.alc_rl_wifi_setting);
        Activity wifi = started(main, WiFiSettingAct_.class);
        assertEquals("HomeNet", text(wifi, R.id.wfs_et_wifi_name));
        type(wifi, R.id.wfs_et_wifi_pw, "HomeNet-123");
        tap(wifi, R.id.wfs_bt_wifi_setting_start);
        // While sending, the start button reads the stop text. Leaving asks for confirmation, and
        // the typed password must appear again when the screen is reopened.
        assertEquals(string(R.string.wifi_stop), text(wifi, R.id.wfs_bt_wifi_setting_start));
        tap(wifi, R.id.ll_title_back);
        tapInDialog(R.id.ok_btn);
        assertTrue(wifi.isFinishing());
        assertEquals("HomeNet-123", text(open(WiFiSettingAct_.class, null), R.id.wfs_et_wifi_pw));
    }
}
