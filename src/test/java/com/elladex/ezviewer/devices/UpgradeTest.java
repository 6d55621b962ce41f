/*
 * Tests firmware update info for devices bound to the cloud account. Each test binds a camera, a
 * recorder or both, waits for the rows, and then waits for isHasNewVersion on each logged-in
 * bean's cloudUpgradeInfoBean. It then reads versions on the upgrade list, the detail screen or
 * the bean. Tests differ in when binding happens relative to opening the main activity, which is
 * where the comments place the cloud's clock. One test points the update base URL at a socket that
 * takes connections but never replies, to check that the devices still log in.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.DialogInterface;
import android.support.v4.app.*;
import android.view.View;
import android.widget.*;

import com.elladex.base.http.HttpUrl;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Firmware upgrade of bound devices: the new versions the update check found, and an upgrade started. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public final Driver driver = new Driver();

    @Test
    public void recorderListsItsChannelsAndCameraUpgrades() throws Exception {
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        bind(NVR_CODE, "Shop");
        FragmentActivity main = open(MainAct_.class, null);
        final ListView list = showDeviceList(main);
        // Three rows: the demo, the camera and the recorder.
        until("the demo and the rows", () -> rows(list).size() == 3);
        pullToRefresh(list); // the update check again, now with the cloud's clock for the devices' passwords
        until("the update check", () -> loggedIn(list, 2).cloudUpgradeInfoBean.isHasNewVersion()
                && loggedIn(list, 3).cloudUpgradeInfoBean.isHasNewVersion());

        // row(list, name) finds a device's row by its name, so the test does not depend on the
        // order of the cloud's list.
        chooseOption(list, row(list, "Shop"), R.id.ll_upgrade);
        Activity upgrades = started(main, CloudUpgradeListAct_.class);
        assertEquals("Shop", text(upgrades, R.id.acul_title));
        ListView rows = upgrades.findViewById(R.id.acul_listview);
        assertEquals(5, rows.getAdapter().getCount()); // the recorder and its 4 channels
        // Item 0 is the recorder itself. Its detail must show V2.0.0 as current and V2.1.0 as the
        // latest, joined here by a space.
        rows.performItemClick(null, 0, 0);
        Activity nvr = started(upgrades, CloudUpgradeDetailAct_.class);
        assertEquals("V2.0.0 V2.1.0", text(nvr, R.id.textView_currentVersion) + " " + text(nvr, R.id.textView_lastVersion));

        chooseOption(list, row(list, "Door"), R.id.ll_upgrade);
        Activity detail = started(main, CloudUpgradeDetailAct_.class);
        assertEquals("V1.1.0", text(detail, R.id.textView_lastVersion));
        tap(detail, R.id.button_start_update);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ProgressBar progress = detail.findViewById(R.id.progressBar_process);
        // Progress strictly between 0 and 100 shows a transfer under way. Meanwhile the start
        // button must be gone.
        until("the transfer", () -> progress.isShown() && progress.getProgress() > 0 && progress.getProgress() < 100);
        assertEquals(View.GONE, detail.findViewById(R.id.button_start_update).getVisibility());
    }

    @Test
    public void cameraBoundInThisSessionFindsItsNewVersion() throws Exception {
        registerAndLogIn(OWNER);
        FragmentActivity main = open(MainAct_.class, null);
        bind(IPC_CODE, "Door"); // the bind's reply gives the cloud's clock for the camera's password
        final ListView list = showDeviceList(main);
        until("the demo and the camera", () -> rows(list).size() == 2);
        until("the update check", () -> loggedIn(list, 2).cloudUpgradeInfoBean.isHasNewVersion());
        chooseOption(list, 2, R.id.ll_upgrade);
        assertEquals("V1.1.0", text(started(main, CloudUpgradeDetailAct_.class), R.id.textView_lastVersion));
    }

    @Test
    public void recorderBoundInThisSessionFindsItsNewVersion() throws Exception {
        registerAndLogIn(OWNER);
        FragmentActivity main = open(MainAct_.class, null);
        bind(NVR_CODE, "Shop"); // the bind's reply gives the cloud's clock for the recorder's password
        final ListView list = showDeviceList(main);
        until("the demo and the recorder", () -> rows(list).size() == 2);
        until("the update check", () -> loggedIn(list, 2).cloudUpgradeInfoBean.isHasNewVersion());
        // Reads the recorder's new version straight from the bean, without opening the detail
        // screen.
        assertEquals("V2.1.0", loggedIn(list, 2).cloudUpgradeInfoBean.getNewVersion());
    }

    @Test
    public void bindDevicesLogInAtTheStartWhileTheUpdateServerNeverAnswers() throws Exception {
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        // Port 0 takes a free port on loopback. The socket is never accepted from, so requests
        // connect and get no reply, and try-with-resources closes it when the test ends.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // the update server takes the request and never answers; the start asks it before it logs in the devices
            HttpUrl.baseUrl_u = "http://127.0.0.1:" + silent.getLocalPort() + "/u";
            FragmentActivity main = open(MainAct_.class, null);
            final ListView list = showDeviceList(main);
            until("the demo and the camera", () -> rows(list).size() == 2);
            // The camera must reach login status 1 even though the update request never completes.
            until("the camera logged in", () -> loggedIn(list, 2).getmLoginStatus() == 1);
        }
    }

    @Test
    public void cameraBoundFromTheLocalListFindsItsNewVersion() throws Exception {
        // Both devices found on the LAN are added as local devices before any account is logged
        // in.
        addAllFoundOnTheLan();
        registerAndLogIn(OWNER); // no devices yet: the list at login carries no clock
        FragmentActivity main = open(MainAct_.class, null);
        final ListView list = showDeviceList(main);
        until("the demo and two rows", () -> rows(list).size() == 3);
        // Binds the local camera, named by its address and type, from its row's option.
        chooseOption(list, row(list, "127.0.0.2(IPC)"), R.id.ddi_rl_bind); // the reply gives the cloud's clock
        until("the camera also as a cloud device", () -> rows(list).size() == 4); // listed after the local ones
        // The bound copy is the fourth row, after the demo and the two local rows, and it must get
        // the new version.
        until("the update check", () -> loggedIn(list, 4).cloudUpgradeInfoBean.isHasNewVersion());
        chooseOption(list, 4, R.id.ll_upgrade);
        assertEquals("V1.1.0", text(started(main, CloudUpgradeDetailAct_.class), R.id.textView_lastVersion));
    }
}
