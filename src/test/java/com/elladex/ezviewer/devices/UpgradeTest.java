package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.CloudUpgradeDetailAct_;
import com.elladex.ezviewer.controller.activity.CloudUpgradeListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Firmware upgrade of bound devices: the new version the update check found, and the upgrade started. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    private FragmentActivity main;
    private ListView list;

    @Before
    public void boundDevicesWithNewFirmware() throws Exception {
        Driver.registerAndLogIn("owner@example.com");
        Driver.bind("AB12CD34EF56GH78JK90LM1N2", "Door");
        Driver.bind(ShareTest.NVR_CODE, "Shop");
        main = Driver.open(MainAct_.class, null);
        list = Driver.showDeviceList(main);
        Driver.until("the rows", () -> Driver.rows(list).size() == 2);
        Driver.pullToRefresh(list); // the update check again, now with the cloud's clock for the devices' passwords
        Driver.until("the update check", () -> Driver.rows(list).size() == 2 && Driver.rows(list).stream().allMatch(row -> {
            DeviceInfoBean device = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(row.getDeviceId());
            return device.getmLoginStatus() == 1 && device.cloudUpgradeInfoBean.isHasNewVersion();
        }));
    }

    private int row(String name) {
        for (int i = 0; i < Driver.rows(list).size(); i++) {
            if (name.equals(Driver.rows(list).get(i).getN2())) {
                return i + 1;
            }
        }
        throw new AssertionError(name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One test: the devices' versions are queried at most once in three minutes. */
    @Test
    public void recorderListsItsChannelsAndCameraUpgrades() throws Exception {
        Driver.chooseOption(list, row("Shop"), R.id.ll_upgrade);
        Activity upgrades = Driver.open(CloudUpgradeListAct_.class, Driver.started(main, CloudUpgradeListAct_.class));
        assertEquals("Shop", text(upgrades, R.id.acul_title));
        ListView rows = upgrades.findViewById(R.id.acul_listview);
        assertEquals(5, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Activity nvr = Driver.open(CloudUpgradeDetailAct_.class, Driver.started(upgrades, CloudUpgradeDetailAct_.class));
        assertEquals("V2.0.0", text(nvr, R.id.textView_currentVersion));
        assertEquals("V2.1.0", text(nvr, R.id.textView_lastVersion));

        Driver.chooseOption(list, row("Door"), R.id.ll_upgrade);
        final Activity detail = Driver.open(CloudUpgradeDetailAct_.class, Driver.started(main, CloudUpgradeDetailAct_.class));
        assertEquals("V1.1.0", text(detail, R.id.textView_lastVersion));
        Driver.tap(detail, R.id.button_start_update);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ProgressBar progress = detail.findViewById(R.id.progressBar_process);
        Driver.until("the transfer", () -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0
                && progress.getProgress() < 100);
        assertEquals(View.GONE, detail.findViewById(R.id.button_start_update).getVisibility());
    }
}
