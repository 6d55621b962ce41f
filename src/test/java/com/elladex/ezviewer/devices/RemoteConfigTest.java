/*
 * Runs one long scenario on a recorder added by hand. It is picked from the slide menu's remote
 * configuration list, the offer to add it again is accepted, and its live view protocol is changed
 * on the edit screen. After a refresh, the test waits for a login on media protocol 1. The remote
 * configuration screen is then opened twice: once to clear the disk-full overwrite switch, and
 * once to see that the change held and to reboot the recorder. Each visit goes through
 * tapRecorderArrow, because every configuration screen is reached again from the main activity's
 * list.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;
import android.support.v4.app.*;
import android.widget.*;

import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote configuration of a recorder: switched to the protocol it needs, its disk-full strategy, a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Rule
    public final Driver driver = new Driver();

    /** The slide menu's "Remote configuration", then the arrow of the listed recorder. */
    private static ListView tapRecorderArrow(final FragmentActivity main) throws Exception {
        tap(main, R.id.menu_rl_romote_config);
        // A one-element array lets the lambda passed to until store the found list, since a local
        // variable captured by a lambda must be effectively final.
        final ListView[] list = new ListView[1];
        // Waits for the list view, its adapter, and more than one item, because position 1 is the
        // recorder's row that is read and clicked below.
        until("the recorder listed", () -> (list[0] = main.findViewById(R.id.frag_remote_device_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1);
        TextView name = list[0].getAdapter().getView(1, null, list[0]).findViewById(R.id.icg_tv_device_name);
        // Fails fast if the row at position 1 is not the recorder named when it was added.
        assertEquals("Shop", name.getText().toString());
        list[0].getAdapter().getView(1, null, list[0]).findViewById(R.id.icg_cb_check).performClick();
        return list[0];
    }

    @Test
    public void recorderIsSwitchedToTheConfigurableProtocolConfiguredAndRebooted() throws Exception {
        addByHand("127.0.0.3", "admin123", "Shop");
        FragmentActivity main = open(MainAct_.class, null);
        ListView list = tapRecorderArrow(main);
        tapInDialog(R.id.ok_btn); // the offer to add it again on the other protocol
        Activity edit = started(main, AddDeviceAct_.class);
        assertEquals("Shop", text(edit, R.id.aaeName));
        tap(edit, R.id.relativeLayout_liveViewProtocol);
        ListView protocols = (ListView) inDialog(R.id.itemList);
        // Picks position 2 in the protocol dialog's list. The later wait looks for a device with
        // media protocol 1 that is logged in.
        protocols.getAdapter().getView(2, null, protocols).findViewById(R.id.country_choice).performClick();
        tap(edit, R.id.aaeSave);
        // After the refresh, until polls every device known to DeviceListManager until one has
        // media protocol 1 and login status 1.
        pullToRefresh(list);
        until("the login on the other protocol", () -> DeviceListManager.getInstance().getAllDevicesBeans().stream()
                .anyMatch(d -> d.getMediaProtocol() == 1 && d.getmLoginStatus() == 1));

        tapRecorderArrow(main);
        Activity config = started(main, DeviceRemoteConfigActivity_.class);
        CheckBox overwrite = config.findViewById(R.id.adrc_cb_full_switcher);
        // The overwrite switch starts checked. It is clicked off before leaving by the back
        // button, and the next visit must read it unchecked, which shows the setting outlived the
        // screen.
        assertTrue(overwrite.isChecked());
        overwrite.performClick();
        tap(config, R.id.adrc_ll_back);

        tapRecorderArrow(main);
        final Activity again = started(main, DeviceRemoteConfigActivity_.class);
        assertFalse(((CheckBox) again.findViewById(R.id.adrc_cb_full_switcher)).isChecked());
        tap(again, R.id.adrc_bt_device_reboot);
        tapInDialog(R.id.ok_btn);
        // Confirming the reboot is expected to close the configuration screen, so until polls
        // isFinishing.
        until("the reboot", again::isFinishing);
    }
}
