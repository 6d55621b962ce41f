/*
 * Builds its devices with Driver's addByHand, or uses only the demo, and opens the device list
 * from MainAct. It acts on rows through chooseOption and reads results from the list adapter,
 * RealPlayChannel, LocalDataModel and the devices' session and stream counts. Rows count from 1,
 * with the demo first.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.*;
import android.widget.*;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.controller.fragment.*;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list of the "Device management" menu: rows, search, the row's options (live, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Rule
    public final Driver driver = new Driver();

    @Test
    public void localDevicesAreListedSearchedOpenedLiveEditedAndDeleted() throws Exception {
        addByHand("127.0.0.2", "admin123", "Front door");
        addByHand("127.0.0.3", "admin123", "Shop");
        final FragmentActivity main = open(MainAct_.class, null);
        final ListView list = showDeviceList(main);
        until("the demo and two rows", () -> rows(list).size() == 3);
        // The lower-case query still finds "Shop", while neither "Front door" nor the demo matches
        // it.
        type(main, R.id.et_device_search, "sho");
        until("one row", () -> rows(list).size() == 1);
        assertEquals("Shop", rows(list).get(0).getN2());

        chooseOption(list, 1, R.id.ddi_rl_live);
        until("the live view", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainActFrag_));
        assertEquals(4, RealPlayChannel.getInstance().getmListChannelInfoBean().size());

        // The live view replaced the list, so the list is opened again; this new list has no
        // filter and holds all three rows.
        final ListView again = showDeviceList(main);
        until("the demo and two rows", () -> rows(again).size() == 3);
        chooseOption(again, row(again, "Shop"), R.id.ll_edit);
        Activity edit = started(main, AddDeviceAct_.class);
        assertEquals("127.0.0.3", text(edit, R.id.etIpAddress));
        type(edit, R.id.aaeName, "Shop floor");
        tap(edit, R.id.aaeSave);
        // Index 2 of the data is the third row, after the demo and "Front door".
        until("the new name", () -> "Shop floor".equals(rows(again).get(2).getN2()));

        // The session count is read before the delete, so closing the camera's session shows up as
        // exactly one fewer.
        final int sessions = standIns.devices.sessions(1);
        assertTrue(sessions > 0);
        chooseOption(again, row(again, "Front door"), R.id.ll_delete);
        tapInDialog(R.id.ok_btn);
        until("two rows", () -> rows(again).size() == 2);
        // The local list keeps the demo and "Shop".
        assertEquals(2, LocalDataModel.getInstance().getLocalDeviceList().size());
        until("the camera's session closed", () -> standIns.devices.sessions(1) == sessions - 1);
    }

    @Test
    public void demoRecorderIsListedAtTheFirstStartAndPlaysLive() throws Exception {
        final FragmentActivity main = open(MainAct_.class, null);
        final ListView list = showDeviceList(main);
        until("the demo row", () -> rows(list).size() == 1);
        assertEquals("Demo", rows(list).get(0).getN2()); // its name in Clientsetting.xml
        chooseOption(list, 1, R.id.ddi_rl_live);
        until("its channels in the live view", () -> RealPlayChannel.getInstance().getDemoDeviceId() != null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the playing demo logs in, as at each heartbeat
        until("the demo's two channels streaming", () -> standIns.devices.streamsOpened(3).size() == 2);
    }

    @Test
    public void listLeftWithItsRefreshStillQueued() throws Exception {
        FragmentActivity main = open(MainAct_.class, null);
        showDeviceList(main);
        DeviceListFrag list = (DeviceListFrag) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        main.findViewById(R.id.menuFileManagement).performClick(); // the files replace the list ...
        // idle runs the switch and then the refresh, and the test passes only if the file fragment
        // still fills content_frame after both have run.
        list.refreshUI(); // ... while a refresh of the list waits on the main thread behind the switch
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FileManagementActFrag_);
    }
}
