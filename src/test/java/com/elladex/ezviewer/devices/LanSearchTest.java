package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AddDeviceWayAct_;
import com.elladex.ezviewer.controller.activity.DeviceLoginAct_;
import com.elladex.ezviewer.controller.activity.SearchDeviceListAct_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LAN search: the stand-in devices answer the probe, are chosen and added with one user name and password. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    private Activity search;
    private ListView list;

    private void searchAndChooseAll() throws Exception {
        Activity ways = Driver.open(AddDeviceWayAct_.class, null);
        Driver.tap(ways, R.id.ll_auto_search);
        search = Driver.next(ways, SearchDeviceListAct_.class);
        list = search.findViewById(R.id.devList);
        Driver.until("two devices found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        Driver.tap(search, R.id.devselectAll);
        Driver.tap(search, R.id.batchAdd);
    }

    private String rowStatus(int row) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row + 1).findViewById(R.id.addStatus)).getText().toString();
    }

    @Test
    public void foundDevicesAreAddedWithOnePassword() throws Exception {
        searchAndChooseAll();
        final Activity login = Driver.next(search, DeviceLoginAct_.class);
        Driver.type(login, R.id.UserName, "admin");
        Driver.type(login, R.id.PassWord, "admin123");
        String toast = Driver.toastAfter(() -> Driver.tap(login, R.id.Login));

        assertEquals(Driver.string(R.string.search_device_result_new, 2, 0), toast);
        assertTrue(login.isFinishing());
        assertEquals(2, LocalDataModel.getInstance().getLocalDeviceList().size());
        for (DeviceInfoBean device : LocalDataModel.getInstance().getLocalDeviceList()) {
            assertFalse(ChannelListManager.getInstance().getChannelInfoByDeviceId(device.getDeviceId()).isEmpty());
        }
        assertEquals(Driver.string(R.string.search_device_is_added), rowStatus(0));
    }

    @Test
    public void aWrongPasswordMarksTheRowsFailed() throws Exception {
        searchAndChooseAll();
        final Activity login = Driver.next(search, DeviceLoginAct_.class);
        Driver.type(login, R.id.PassWord, "wrong-one");
        String toast = Driver.toastAfter(() -> Driver.tap(login, R.id.Login));

        assertEquals(Driver.string(R.string.search_device_result_new, 0, 2), toast);
        assertTrue(LocalDataModel.getInstance().getLocalDeviceList().isEmpty());
        assertEquals(Driver.string(R.string.search_device_is_added_failed), rowStatus(1));
    }
}
