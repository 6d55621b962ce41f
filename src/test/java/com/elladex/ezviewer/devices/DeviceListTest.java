package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AddDeviceAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.MainActFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The device list of the "Device management" menu: rows, search, the row's options (live, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    @Test
    public void localDevicesAreListedSearchedOpenedLiveEditedAndDeleted() throws Exception {
        Driver.addByHand("127.0.0.2", "admin123", "Front door");
        Driver.addByHand("127.0.0.3", "admin123", "Shop");
        FragmentActivity main = Driver.open(MainAct_.class, null);
        final ListView list = Driver.showDeviceList(main);
        Driver.until("two rows", () -> Driver.rows(list).size() == 2);

        Driver.type(main, R.id.et_device_search, "sho");
        Driver.until("one row", () -> Driver.rows(list).size() == 1);
        assertEquals("Shop", Driver.rows(list).get(0).getN2());

        Driver.chooseOption(list, 1, R.id.ddi_rl_live);
        Driver.until("the live view", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainActFrag_));
        assertEquals(4, RealPlayChannel.getInstance().getmListChannelInfoBean().size());

        final ListView again = Driver.showDeviceList(main);
        Driver.until("two rows", () -> Driver.rows(again).size() == 2);
        Driver.chooseOption(again, 2, R.id.ll_edit);
        final Activity edit = Driver.open(AddDeviceAct_.class, Driver.started(main, AddDeviceAct_.class));
        assertEquals("127.0.0.3", ((TextView) edit.findViewById(R.id.etIpAddress)).getText().toString());
        Driver.type(edit, R.id.aaeName, "Shop floor");
        Driver.tap(edit, R.id.aaeSave);
        Driver.until("the new name", () -> "Shop floor".equals(Driver.rows(again).get(1).getN2()));

        Driver.chooseOption(again, 1, R.id.ll_delete);
        Driver.tapInDialog(R.id.ok_btn);
        Driver.until("one row", () -> Driver.rows(again).size() == 1);
        assertEquals(1, LocalDataModel.getInstance().getLocalDeviceList().size());
    }
}
