package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.AddDeviceAct;
import com.elladex.ezviewer.controller.activity.AddDeviceAct_;
import com.elladex.ezviewer.controller.activity.AddDeviceWayAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.QRCodeScanAct_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Binding a stand-in device to the logged-in cloud account (its QR code scanned, then AddDeviceAct against the cloud),
 * renaming and unbinding it from the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    /** The recorder's activation code in stubs/devices.properties. */
    private static final String NVR_CODE = "PQ34RS56TU78VW90XY12ZA3B4";

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    /** A camera preview frame (NV21) showing a QR code with this text. */
    static byte[] frameShowing(String text) throws Exception {
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scannedRecorderIsBoundLoggedInRenamedAndUnbound() throws Exception {
        Driver.registerAndLogIn("owner@example.com");
        final FragmentActivity main = Driver.open(MainAct_.class, null);
        Activity ways = Driver.open(AddDeviceWayAct_.class, null);
        Driver.tap(ways, R.id.ll_add_from_qrcode);
        final QRCodeScanAct_ scan = Driver.next(ways, QRCodeScanAct_.class);
        scan.onPreviewFrame(frameShowing("EZ?" + NVR_CODE), null);
        Driver.until("the scan to finish", scan::isFinishing);

        final AddDeviceAct_ add = Driver.open(AddDeviceAct_.class, Driver.started(main, AddDeviceAct_.class));
        assertEquals(NVR_CODE, ((EditText) add.findViewById(R.id.aaeRegistrationCode)).getText().toString());
        Driver.type(add, R.id.aaeName, "Shop");
        Driver.tap(add, R.id.aaeSave);
        Driver.until("the screen to close", add::isFinishing);

        final List<DeviceInfoBean> cloud = DeviceListManager.getInstance().getCloudMemoryDeviceList(CustomApplication.getInstance());
        assertEquals(1, cloud.size());
        assertEquals(NVR_CODE, cloud.get(0).getSn());
        assertEquals("Shop", cloud.get(0).getN2());
        Driver.until("the cloud login", () -> DeviceListManager.getInstance()
                .getDeviceInfoBeanByDeviceId(cloud.get(0).getDeviceId()).getmLoginStatus() == 1);
        assertTrue(Driver.cloud("/v2/m", "owner@example.com").contains(NVR_CODE));

        final ListView list = Driver.showDeviceList(main);
        Driver.until("the row", () -> Driver.rows(list).size() == 1);
        Driver.chooseOption(list, 1, R.id.ll_edit);
        final AddDeviceAct_ edit = Driver.open(AddDeviceAct_.class, Driver.started(main, AddDeviceAct_.class));
        Driver.type(edit, R.id.aaeName, "Shop floor");
        Driver.tap(edit, R.id.aaeSave);
        Driver.until("the rename", edit::isFinishing);
        assertTrue(Driver.cloud("/v2/m", "owner@example.com").contains("\"n2\":\"Shop floor\""));

        Driver.chooseOption(list, 1, R.id.ll_delete);
        Driver.tapInDialog(R.id.ok_btn);
        Driver.until("no row", () -> Driver.rows(list).isEmpty());
        assertFalse(Driver.cloud("/v2/m", "owner@example.com").contains(NVR_CODE));
    }

    @Test
    public void startLiveBindsTheRecorderAndQueuesItsChannels() throws Exception {
        Driver.registerAndLogIn("owner@example.com");
        AddDeviceAct.setLocalDeviceAddWay(0);
        final AddDeviceAct_ add = Driver.open(AddDeviceAct_.class, new Intent().putExtra("qrcodeInfo", "EZ?" + NVR_CODE));
        Driver.type(add, R.id.aaeName, "Shop");
        Driver.tap(add, R.id.aaeStartLive);
        Driver.until("the live view", add::isFinishing);
        Driver.until("the channels", () -> RealPlayChannel.getInstance().getmListChannelInfoBean().size() == 4);
        assertTrue(Driver.cloud("/v2/m", "owner@example.com").contains(NVR_CODE));
    }

    @Test
    public void wrongOrUnknownCodesAreRefused() throws Exception {
        Driver.registerAndLogIn("owner@example.com");
        AddDeviceAct.setLocalDeviceAddWay(0);
        final AddDeviceAct_ add = Driver.open(AddDeviceAct_.class, new Intent().putExtra("qrcodeInfo", "EZ?SHORT"));
        Driver.type(add, R.id.aaeName, "Shop");
        assertEquals(Driver.string(R.string.add_code_error), Driver.toastAfter(() -> Driver.tap(add, R.id.aaeSave)));
        Driver.type(add, R.id.aaeRegistrationCode, "ZZ34RS56TU78VW90XY12ZA3B4");
        String unknown = Driver.toastAfter(() -> Driver.tap(add, R.id.aaeSave));
        assertFalse(unknown, add.isFinishing());
        assertFalse(Driver.cloud("/v2/m", "owner@example.com").contains("\"n\""));
    }
}
