/*
 * Adds both devices found on the LAN locally before any account exists, then logs in and binds
 * them one at a time through each row's bind option. Each bind is checked by its toast and by the
 * cloud server's /v2/m listing. Rows are found by the name the LAN add gave them: the address
 * followed by the type in parentheses.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.widget.*;

import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Devices added on the LAN without an account, bound to the account later from the device list. */
@RunWith(RobolectricTestRunner.class)
public class BindLocalDeviceTest {

    @Rule
    public final Driver driver = new Driver();

    @Test
    public void recorderFoundOnTheLanIsBoundFromTheDeviceList() throws Exception {
        addAllFoundOnTheLan();

        registerAndLogIn(OWNER);
        final ListView list = showDeviceList(open(MainAct_.class, null));
        until("the demo and two rows", () -> rows(list).size() == 3);
        assertEquals(string(R.string.bind_to_cloud_success),
                toastAfter(() -> chooseOption(list, row(list, "127.0.0.3(NVR)"), R.id.ddi_rl_bind)));
        assertTrue(cloud("/v2/m", OWNER).contains(NVR_CODE));
        // A successful bind makes the recorder appear a second time, as a cloud device, so the
        // list grows from three rows to four.
        until("the recorder also as a cloud device", () -> rows(list).size() == 4);
        // the local one is listed first: it is bound already
        assertEquals(string(R.string.err_code_equipment_registered),
                toastAfter(() -> chooseOption(list, row(list, "127.0.0.3(NVR)"), R.id.ddi_rl_bind)));
        assertEquals(string(R.string.bind_to_cloud_success),
                toastAfter(() -> chooseOption(list, row(list, "127.0.0.2(IPC)"), R.id.ddi_rl_bind)));
        // The listing is checked only for the first ten characters of the camera's code.
        assertTrue(cloud("/v2/m", OWNER).contains(IPC_CODE.substring(0, 10)));
    }
}
