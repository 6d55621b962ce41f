/*
 * Each test first registers OWNER and logs in to the cloud server, then adds a device by its
 * activation code: scanned from a generated QR frame, passed in as qrcodeInfo, or typed in.
 * Results are checked in the app, through DeviceListManager and the device list rows, and on the
 * cloud side through a GET of /v2/m as OWNER. Row numbers given to chooseOption count from 1, and
 * the demo takes row 1, so the bound device is row 2.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.support.v4.app.*;
import android.widget.*;

import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding a stand-in device to the logged-in cloud account (its QR code scanned, then AddDeviceAct against the cloud),
 * renaming and unbinding it from the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    @Rule
    public final Driver driver = new Driver();

    @Test
    public void scannedRecorderIsBoundLoggedInRenamedAndUnbound() throws Exception {
        registerAndLogIn(OWNER);
        FragmentActivity main = open(MainAct_.class, null);
        // The scanned text is "EZ?" followed by the code, and the add screen puts that code back
        // into its registration-code field.
        scanToAdd("EZ?" + NVR_CODE);

        final Activity add = started(main, AddDeviceAct_.class);
        assertEquals(NVR_CODE, text(add, R.id.aaeRegistrationCode));
        type(add, R.id.aaeName, "Shop");
        tap(add, R.id.aaeSave);
        until("the screen to close", add::isFinishing);
        final DeviceInfoBean bound = DeviceListManager.getInstance().getCloudMemoryDeviceList(CustomApplication.getInstance()).get(0);
        assertEquals(NVR_CODE + " Shop", bound.getSn() + " " + bound.getN2());
        // The login comes after the bind has finished, so the test polls for login status 1 rather
        // than asserting it at once.
        until("the cloud login", () -> DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(bound.getDeviceId())
                .getmLoginStatus() == 1);
        assertTrue(cloud("/v2/m", OWNER).contains(NVR_CODE));

        final ListView list = showDeviceList(main);
        until("the demo and the row", () -> rows(list).size() == 2);
        chooseOption(list, 2, R.id.ll_edit);
        final Activity edit = started(main, AddDeviceAct_.class);
        type(edit, R.id.aaeName, "Shop floor");
        tap(edit, R.id.aaeSave);
        until("the rename", edit::isFinishing);
        assertTrue(cloud("/v2/m", OWNER).contains("\"n2\":\"Shop floor\""));

        chooseOption(list, 2, R.id.ll_delete);
        // Deleting a cloud device unbinds it: once the list is back to the demo alone, the cloud
        // listing no longer has the code.
        tapInDialog(R.id.ok_btn);
        until("the demo alone", () -> rows(list).size() == 1);
        assertFalse(cloud("/v2/m", OWNER).contains(NVR_CODE));
    }

    @Test
    public void renamedCameraKeepsTheLiveViewProtocolChosenWithTheName() throws Exception {
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        FragmentActivity main = open(MainAct_.class, null);
        final ListView list = showDeviceList(main);
        until("the demo and the camera", () -> rows(list).size() == 2);
        chooseOption(list, 2, R.id.ll_edit);
        final Activity edit = started(main, AddDeviceAct_.class);
        type(edit, R.id.aaeName, "Front door");
        tap(edit, R.id.relativeLayout_liveViewProtocol);
        ListView protocols = (ListView) inDialog(R.id.itemList);
        // Adapter position 2 is the third entry, which the edit screen later shows as protocol_3.
        protocols.getAdapter().getView(2, null, protocols).findViewById(R.id.country_choice).performClick();
        tap(edit, R.id.aaeSave);
        until("the rename", edit::isFinishing);
        // started takes the next intent that was launched, so this opens the second edit screen
        // and not the one from the first edit.
        chooseOption(list, 2, R.id.ll_edit);
        assertEquals(string(R.string.protocol_3), text(started(main, AddDeviceAct_.class), R.id.textView_liveViewProtocol));
    }

    @Test
    public void wrongAndUnknownCodesAreRefusedTheRightOneStartsLive() throws Exception {
        registerAndLogIn(OWNER);
        AddDeviceAct.setLocalDeviceAddWay(0);
        final Activity add = open(AddDeviceAct_.class, new Intent().putExtra("qrcodeInfo", "EZ?SHORT"));
        type(add, R.id.aaeName, "Shop");
        // "SHORT" is far from the 25-character length of a real code and gets add_code_error, a
        // different message from the one for an unknown code.
        assertEquals(string(R.string.add_code_error), toastAfter(() -> tap(add, R.id.aaeSave)));
        // This code has the right length and differs from NVR_CODE only in its first two letters;
        // the cloud has no device with it.
        type(add, R.id.aaeRegistrationCode, "ZZ34RS56TU78VW90XY12ZA3B4");
        assertEquals(string(R.string.err_code_device_not_found), toastAfter(() -> tap(add, R.id.aaeSave)));
        assertFalse(add.isFinishing());

        type(add, R.id.aaeRegistrationCode, NVR_CODE);
        tap(add, R.id.aaeStartLive);
        until("the live view", add::isFinishing);
        // Start live binds the recorder and also queues all four of its channels.
        until("the channels", () -> RealPlayChannel.getInstance().getmListChannelInfoBean().size() == 4);
        assertTrue(cloud("/v2/m", OWNER).contains(NVR_CODE));
    }
}
