/*
 * Drives the manual add path: the add-ways screen, its manual entry, then the add form filled in
 * and saved or started live. Each test checks the result in the stored list from LocalDataModel,
 * in the login state kept by DeviceListManager, and in the channels from ChannelListManager or
 * those queued in RealPlayChannel. The new device is at index 1 of the local list because the
 * Driver rule puts the demo device at index 0 before each test. Refusals are read back as toast
 * text through toastAfter.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.*;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a device by address, user and password: the app's own native login through DeviceListManager. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByHandTest {

    @Rule
    public final Driver driver = new Driver();

    /**
     * Waits through started for the add form that the manual entry launches, then returns it
     * already filled, so a test only has to tap Save or Start live.
     */
    private static Activity form(String ip, String port, String password, String name) throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_add_by_manual);
        Activity add = started(ways, AddDeviceAct_.class);
        fill(add, ip, port, password, name);
        return add;
    }

    /**
     * Sets all five fields on every call and always uses the user "admin", so a second call
     * replaces every value from the first, not just the one that changed.
     */
    private static void fill(Activity add, String ip, String port, String password, String name) {
        type(add, R.id.etIpAddress, ip);
        type(add, R.id.aaePort, port);
        type(add, R.id.aaeUserName, "admin");
        type(add, R.id.aaePsaaName, password);
        type(add, R.id.aaeName, name);
    }

    @Test
    public void recorderAddedByAddressLogsInAndListsItsChannels() throws Exception {
        addByHand("127.0.0.3", "admin123", "Shop");
        DeviceInfoBean stored = LocalDataModel.getInstance().getLocalDeviceList().get(1); // after the demo
        assertEquals("127.0.0.3", stored.getsDevIP());
        DeviceInfoBean device = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(stored.getDeviceId());
        assertEquals(1, device.getmLoginStatus());
        assertEquals(1, device.getByDVRType());
        assertEquals(4, ChannelListManager.getInstance().getChannelInfoByDeviceId(device.getDeviceId()).size());
    }

    @Test
    public void recorderAddedByEzddnsNameLogsInAWrongNameIsRefused() throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_add_by_manual);
        final Activity add = started(ways, AddDeviceAct_.class);
        // In name mode the address and port fields stay empty, and the name typed into aaeAddress
        // is what gets resolved.
        tap(add, R.id.rel_ezddns);
        fill(add, "", "", "admin123", "Shop");
        type(add, R.id.aaeAddress, "no-such-name");
        // A refused name comes back as the error text followed by its code in parentheses, here
        // 29.
        assertEquals(string(R.string.NETDEV_E_CLOUD_DOMAIN_UNKNOWN) + "(29)", toastAfter(() -> tap(add, R.id.aaeSave)));
        type(add, R.id.aaeAddress, "shop-recorder");
        tap(add, R.id.aaeSave);
        until("the screen to close", add::isFinishing);
        DeviceInfoBean stored = LocalDataModel.getInstance().getLocalDeviceList().get(1);
        // The stored address keeps the name and adds what it resolved to, as name, slash, address,
        // colon, port.
        assertEquals("shop-recorder/127.0.0.1:8680", stored.getsDevIP());
        DeviceInfoBean device = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(stored.getDeviceId());
        assertEquals(4, ChannelListManager.getInstance().getChannelInfoByDeviceId(device.getDeviceId()).size());
    }

    @Test
    public void cameraStartsLiveStraightAway() throws Exception {
        final Activity add = form("127.0.0.2", "80", "admin123", "Door");
        tap(add, R.id.aaeStartLive);
        until("the live view", add::isFinishing);
        until("its channel queued", () -> RealPlayChannel.getInstance().getmListChannelInfoBean().size() == 1);
        assertEquals("127.0.0.2", LocalDataModel.getInstance().getLocalDeviceList().get(1).getsDevIP());
    }

    @Test
    public void startLiveWithABadPortKeepsTheAddWaysScreenOpen() throws Exception {
        Activity ways = open(AddDeviceWayAct_.class, null);
        tap(ways, R.id.ll_add_by_manual);
        final Activity add = started(ways, AddDeviceAct_.class);
        // 70000 is above 65535, the largest TCP port, so Start live is refused and the add-ways
        // screen must stay open.
        fill(add, "127.0.0.2", "70000", "admin123", "Door");
        assertEquals(string(R.string.add_e_error_port), toastAfter(() -> tap(add, R.id.aaeStartLive)));
        assertFalse(ways.isFinishing());
        fill(add, "127.0.0.2", "80", "admin123", "Door");
        tap(add, R.id.aaeStartLive);
        until("the live view", () -> add.isFinishing() && ways.isFinishing());
    }

    @Test
    public void wrongPasswordBadPortMissingNameAndDuplicateAreRefused() throws Exception {
        final Activity add = form("127.0.0.2", "80", "wrong", "Door");
        // The wrong password fails with code 101 and nothing is stored, so the list still holds
        // only the demo.
        assertEquals(string(R.string.NETDEV_E_USER_WRONG_PASSWD) + "(101)", toastAfter(() -> tap(add, R.id.aaeSave)));
        assertFalse(add.isFinishing());
        assertEquals(1, LocalDataModel.getInstance().getLocalDeviceList().size()); // the demo
        fill(add, "127.0.0.2", "70000", "admin123", "Door");
        assertEquals(string(R.string.add_e_error_port), toastAfter(() -> tap(add, R.id.aaeSave)));
        fill(add, "127.0.0.2", "80", "admin123", "");
        // An empty name is refused with reg_error even though the address, port and password are
        // all valid.
        assertEquals(string(R.string.reg_error), toastAfter(() -> tap(add, R.id.aaeSave)));
        fill(add, "127.0.0.2", "80", "admin123", "Door");
        tap(add, R.id.aaeSave);
        until("the screen to close", add::isFinishing);

        final Activity again = form("127.0.0.2", "80", "admin123", "Door again");
        // The same address and port as a stored device count as a duplicate whatever the new name,
        // and the list stays at two entries.
        assertEquals(string(R.string.add_e_existing), toastAfter(() -> tap(again, R.id.aaeSave)));
        assertEquals(2, LocalDataModel.getInstance().getLocalDeviceList().size());
    }
}
