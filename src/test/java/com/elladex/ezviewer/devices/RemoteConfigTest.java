package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AddDeviceAct_;
import com.elladex.ezviewer.controller.activity.DeviceRemoteConfigActivity_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.RemoteConfigFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote configuration of a recorder: switched to the protocol it needs, its disk-full strategy, a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    private FragmentActivity main;

    /** The slide menu's "Remote configuration", then the arrow of the listed recorder. */
    private void openRecorderConfig() throws Exception {
        Driver.tap(main, R.id.menu_rl_romote_config);
        Driver.until("the recorder listed", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RemoteConfigFrag_ && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.frag_remote_device_list)).getAdapter() != null
                        && ((ListView) f.getView().findViewById(R.id.frag_remote_device_list)).getAdapter().getCount() > 1));
        ListView list = main.findViewById(R.id.frag_remote_device_list);
        assertEquals("Shop", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.icg_tv_device_name))
                .getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.icg_cb_check).performClick();
    }

    @Test
    public void recorderIsSwitchedToTheConfigurableProtocolConfiguredAndRebooted() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Driver.addByHand("127.0.0.3", "admin123", "Shop");
        main = Driver.open(MainAct_.class, null);
        openRecorderConfig();
        Driver.tapInDialog(R.id.ok_btn); // the offer to add it again on the other protocol
        Activity edit = Driver.open(AddDeviceAct_.class, waitStarted());
        assertEquals("Shop", ((TextView) edit.findViewById(R.id.aaeName)).getText().toString());
        Driver.tap(edit, R.id.relativeLayout_liveViewProtocol);
        ListView protocols = (ListView) Driver.inDialog(R.id.itemList);
        protocols.getAdapter().getView(2, null, protocols).findViewById(R.id.country_choice).performClick();
        Driver.tap(edit, R.id.aaeSave);
        Driver.pullToRefresh((ListView) main.findViewById(R.id.frag_remote_device_list));
        Driver.until("the login on the other protocol", () -> DeviceListManager.getInstance().getAllDevicesBeans().stream()
                .anyMatch(d -> d.getMediaProtocol() == 1 && d.getmLoginStatus() == 1));

        openRecorderConfig();
        final Activity config = Driver.open(DeviceRemoteConfigActivity_.class, waitStarted());
        CheckBox overwrite = config.findViewById(R.id.adrc_cb_full_switcher);
        assertTrue(overwrite.isChecked());
        overwrite.performClick();
        Driver.tap(config, R.id.adrc_ll_back);

        openRecorderConfig();
        final Activity again = Driver.open(DeviceRemoteConfigActivity_.class, waitStarted());
        assertFalse(((CheckBox) again.findViewById(R.id.adrc_cb_full_switcher)).isChecked());
        Driver.tap(again, R.id.adrc_bt_device_reboot);
        Driver.tapInDialog(R.id.ok_btn);
        Driver.until("the reboot", again::isFinishing);
    }

    private android.content.Intent waitStarted() throws Exception {
        final android.content.Intent[] found = new android.content.Intent[1];
        Driver.until("the next screen", () -> (found[0] = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null);
        return found[0];
    }
}
