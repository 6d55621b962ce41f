package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.QRCodeScanAct_;
import com.elladex.ezviewer.controller.activity.SpeedTestAct_;
import com.elladex.ezviewer.controller.activity.TempPasswordAct_;
import com.elladex.ezviewer.controller.activity.TempPasswordEnterSnAct_;
import com.google.gson.JsonParser;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's temporary password from the cloud, and the network speed test of a bound camera. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    static final String OWNER = "owner@example.com";

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    private FragmentActivity main;

    @Before
    public void loggedIn() throws Exception {
        Driver.registerAndLogIn(OWNER);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void temporaryPasswordOfATypedSerialNumber() throws Exception {
        main = Driver.open(MainAct_.class, null);
        // local configuration's "temporary password" opens the scanner in this mode
        final Activity scan = Driver.open(QRCodeScanAct_.class, new Intent().putExtra("come_from", 3));
        String refused = Driver.toastAfter(() -> {
            try {
                ((QRCodeScanAct_) scan).onPreviewFrame(BindDeviceTest.frameShowing("not a serial!"), null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(Driver.string(R.string.temporary_password_enter_sn_format), refused);
        assertFalse(scan.isFinishing());
        Driver.tap(scan, R.id.aqs_manual_input);
        Activity enter = Driver.next(scan, TempPasswordEnterSnAct_.class);

        Driver.type(enter, R.id.editText_SN, "2102-3500");
        assertFalse(enter.findViewById(R.id.btnCommit).isEnabled());
        Driver.type(enter, R.id.editText_SN, "21023500000000000002");
        Driver.tap(enter, R.id.btnCommit);
        String date = text(enter, R.id.textView_date).replace("-", "");
        Activity shown = Driver.open(TempPasswordAct_.class, Driver.waitStarted(main, TempPasswordAct_.class));

        String reply = Driver.request("TempPasswordRequest", "{\"t\":\"Getdevpwd\",\"u\":\"" + OWNER + "\",\"p\":\""
                + AbMd5.MD5(Driver.PASSWORD) + "\",\"date\":\"" + date + "\",\"pc\":\"21023500000000000002\"}");
        String expected = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("devpwd").getAsString();
        assertEquals(expected, text(shown, R.id.textView_tempPassword));
    }

    @Test
    public void speedTestOfABoundCameraShowsUploadAndLatency() throws Exception {
        Driver.bind("AB12CD34EF56GH78JK90LM1N2", "Door");
        main = Driver.open(MainAct_.class, null); // the cloud list, with the cloud's clock for the devices' passwords
        final ListView list = Driver.showDeviceList(main);
        Driver.until("the camera online", () -> Driver.rows(list).size() == 1
                && com.lanvitia.play.utils.DeviceListManager.getInstance()
                .getDeviceInfoBeanByDeviceId(Driver.rows(list).get(0).getDeviceId()).getmLoginStatus() == 1);
        Driver.chooseOption(list, 1, R.id.ll_speed_test);
        final Activity test = Driver.open(SpeedTestAct_.class, Driver.waitStarted(main, SpeedTestAct_.class));
        assertEquals("Door", text(test, R.id.textView1));

        Driver.tap(test, R.id.speedtest_start);
        Driver.until("the result", () -> Driver.string(R.string.speed_test_again).equals(text(test, R.id.start_test)));
        assertTrue(text(test, R.id.speedtest_result_upload), text(test, R.id.speedtest_result_upload).endsWith("Kbps"));
        assertTrue(text(test, R.id.speedtest_result_latency), text(test, R.id.speedtest_result_latency).endsWith("ms"));
    }
}
