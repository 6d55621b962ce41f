package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AddDeviceAct_;
import com.elladex.ezviewer.controller.activity.AddDeviceWayAct_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a device by address, user and password: the app's own native login through DeviceListManager. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByHandTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    private AddDeviceAct_ openManualAdd() {
        Activity ways = Driver.open(AddDeviceWayAct_.class, null);
        ways.findViewById(R.id.ll_add_by_manual).performClick();
        return Driver.next(ways, AddDeviceAct_.class);
    }

    private static void type(Activity act, String ip, String port, String user, String password, String name) {
        ((EditText) act.findViewById(R.id.etIpAddress)).setText(ip);
        ((EditText) act.findViewById(R.id.aaePort)).setText(port);
        ((EditText) act.findViewById(R.id.aaeUserName)).setText(user);
        ((EditText) act.findViewById(R.id.aaePsaaName)).setText(password);
        ((EditText) act.findViewById(R.id.aaeName)).setText(name);
    }

    @Test
    public void recorderAddedByAddressLogsInAndListsItsChannels() throws Exception {
        final AddDeviceAct_ add = openManualAdd();
        type(add, "127.0.0.3", "80", "admin", "admin123", "Shop");
        add.findViewById(R.id.aaeSave).performClick();
        Driver.until("the screen to close", add::isFinishing);

        List<DeviceInfoBean> stored = LocalDataModel.getInstance().getLocalDeviceList();
        assertEquals(1, stored.size());
        assertEquals("127.0.0.3", stored.get(0).getsDevIP());
        DeviceInfoBean device = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(stored.get(0).getDeviceId());
        assertEquals(1, device.getmLoginStatus());
        assertEquals(1, device.getByDVRType());
        assertEquals(4, ChannelListManager.getInstance().getChannelInfoByDeviceId(device.getDeviceId()).size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final AddDeviceAct_ add = openManualAdd();
        type(add, "127.0.0.2", "80", "admin", "wrong", "Door");
        add.findViewById(R.id.aaeSave).performClick();
        Driver.until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(LocalDataModel.getInstance().getLocalDeviceList().isEmpty());
    }
}
