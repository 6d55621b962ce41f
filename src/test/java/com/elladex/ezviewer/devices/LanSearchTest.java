/*
 * Tests the LAN search screen from end to end. searchAndChooseAll, from the shared Driver rule,
 * runs the search and ticks the found devices. addChosen then fills the device login screen it
 * starts and returns the toast raised by the login tap. Each test checks that toast, the local
 * device list held by LocalDataModel, and the status text of one result row through rowStatus.
 * rowStatus reads the search screen that addChosen stores, so it must be called after addChosen.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;
import android.widget.*;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.*;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LAN search: the stand-in devices answer the probe, are chosen and added with one user name and password. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

    @Rule
    public final Driver driver = new Driver();

    /**
     * Set by addChosen and read by rowStatus, so rowStatus only works after addChosen has run in
     * the same test.
     */
    private Activity search;

    /**
     * Returns the toast text, so callers can compare it with the formatted result string for the
     * counts they expect.
     */
    private String addChosen(String password) throws Exception {
        search = searchAndChooseAll();
        final Activity login = started(search, DeviceLoginAct_.class);
        type(login, R.id.PassWord, password);
        return toastAfter(() -> tap(login, R.id.Login));
    }

    private String rowStatus(int row) {
        ListView list = search.findViewById(R.id.devList);
        // Reads the adapter view at row + 1, so rowStatus(0) reads position 1 and rowStatus(1)
        // reads position 2.
        return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.addStatus)).getText().toString();
    }

    @Test
    public void foundDevicesAreAddedWithOnePassword() throws Exception {
        // The two format arguments are swapped in the wrong-password test (0, 2), which matches
        // two devices added here and two failed there.
        assertEquals(string(R.string.search_device_result_new, 2, 0), addChosen("admin123"));
        assertEquals(3, LocalDataModel.getInstance().getLocalDeviceList().size()); // the demo and these two
        // subList(1, 3) skips index 0, the demo entry. Each of the two added devices must then
        // have a non-empty channel list.
        for (DeviceInfoBean device : LocalDataModel.getInstance().getLocalDeviceList().subList(1, 3)) {
            assertFalse(ChannelListManager.getInstance().getChannelInfoByDeviceId(device.getDeviceId()).isEmpty());
        }
        assertEquals(string(R.string.search_device_is_added), rowStatus(0));
    }

    @Test
    public void aWrongPasswordMarksTheRowsFailed() throws Exception {
        assertEquals(string(R.string.search_device_result_new, 0, 2), addChosen("wrong-one"));
        assertEquals(1, LocalDataModel.getInstance().getLocalDeviceList().size()); // the demo
        assertEquals(string(R.string.search_device_is_added_failed), rowStatus(1));
    }
}
