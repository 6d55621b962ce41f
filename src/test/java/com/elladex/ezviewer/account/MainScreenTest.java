package com.elladex.ezviewer.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.controller.fragment.*;
import com.lanvitia.app.smb.phone.en.ezview.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen (MainAct): its side menu, and local configuration (LocalConfigActFrag) with the snapshot count
 * (ScreenShotsAct), PTZ speed (YuntaiSpeedAct), do not disturb, auto-detect, traffic statistics, Wi-Fi setting and
 * the temporary password entry, which needs a cloud login.
 */
public class MainScreenTest extends ScreenTest {

    @Test
    public void eachMenuItemShowsItsScreenAndCloudAccountDependsOnLogin() {
        FragmentActivity main = open(MainAct_.class);
        assertEquals(MainActFrag_.class, shown(main));
        // items and screens are parallel arrays: the tap on items[i] must put screens[i] in the
        // content frame, so an entry added to one needs its match at the same index in the other.
        // menu_live comes late, so the loop also checks a switch back to MainActFrag_ from another
        // screen.
        int[] items = {R.id.menu_play_back, R.id.menu_devicd_management, R.id.menuFileManagement, R.id.menu_favorites,
                R.id.menu_event_list, R.id.menu_settings, R.id.menu_rl_romote_config, R.id.menu_live, R.id.menuHelp};
        Class<?>[] screens = {PlayBackActFrag_.class, DeviceListFrag_.class, FileManagementActFrag_.class,
                FavoritesActFrag_.class, EventListActFrag_.class, LocalConfigActFrag_.class, RemoteConfigFrag_.class,
                MainActFrag_.class, HelpFrag_.class};
        for (int i = 0; i < items.length; i++) {
            tap(main, items[i]);
            assertEquals(screens[i], shown(main));
            // Waits 600 ms between taps, since some screens ignore a second tap within half a
            // second; without it a later tap could be dropped.
            pause();
        }

        // laterRun deletes islogin before each test, so this first tap starts the login screen.
        tap(main, R.id.menu_cloud_account);
        // started takes the intent off the queue of started screens, so the check after the second
        // tap sees only that tap's intent.
        assertEquals(LoginAct_.class.getName(), started(main));
        logIn("fay@example.com");
        tap(main, R.id.menu_cloud_account);
        assertEquals(AccountInfoAct_.class.getName(), started(main));
    }

    @Test
    public void aNewMainScreenShowsTheLiveViewAgain() {
        FragmentActivity first = open(MainAct_.class);
        assertEquals(MainActFrag_.class, shown(first));
        // closeAll destroys every opened controller, last first, and empties the list, so the next
        // open builds a fresh activity.
        closeAll(); // the main screen is closed while the app's process lives on
        FragmentActivity again = open(MainAct_.class);
        // Checked apart from the class so that an empty content frame fails with this message
        // instead of a NullPointerException inside shown.
        assertNotNull("the main screen is empty", again.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals(MainActFrag_.class, shown(again));
    }

    private static Class<?> shown(FragmentActivity main) {
        // Throws NullPointerException when the content frame holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }

    @Test
    public void settingsAreKeptAndEntriesOpenTheirScreens() {
        Activity main = open(MainAct_.class);
        tap(main, R.id.menu_settings);
        assertEquals("1x", text(main, R.id.alcScreenShots));
        tap(main, R.id.alcScreenShotsSelect);
        Activity shots = next(main, ScreenShotsAct_.class);
        // Clicking position 2 finishes the picker; the assertion demands only a stored count above
        // 1, not a particular one.
        shadowOf((ListView) shots.findViewById(R.id.assListView)).performItemClick(2);
        assertTrue(shots.isFinishing() && prefs().read("screenShots", 0) > 1);
        // The label is the stored count followed by x: a stored 3 shows 3x.
        assertEquals(prefs().read("screenShots", 0) + "x", text(main, R.id.alcScreenShots));

        assertEquals("6", text(main, R.id.alcRevolutions));
        tap(main, R.id.alcSelectRevolutions);
        Activity speed = next(main, YuntaiSpeedAct_.class);
        // Position 2 of the speed list yields 3, both in the label and in the revolution
        // preference, where 6 was shown before.
        shadowOf((ListView) speed.findViewById(R.id.aysListView)).performItemClick(2);
        assertEquals("3", text(main, R.id.alcRevolutions));
        assertEquals(3, prefs().read("revolution", 0));

        // tap accepts a CompoundButton even when performClick returns false, so the stored flag is
        // what proves that the switch acted.
        tap(main, R.id.alcDisturbSwitch);
        assertTrue(prefs().read("noDisturb", false));
        tap(main, R.id.alc_cb_detect_enable);
        assertFalse(prefs().read("isAutoDetectEnable", true));

        tap(main, R.id.alc_rl_traffic_static);
        Activity traffic = next(main, TrafficStatisticsAct_.class);
        // Only the unit is checked, since today's byte count is not fixed.
        assertTrue(text(traffic, R.id.wifiTodayData).endsWith("B"));

        tap(main, R.id.alc_rl_wifi_setting);
        Activity wifi = next(main, WiFiSettingAct_.class);
        type(wifi, R.id.wfs_et_wifi_name, "HomeNet");
        type(wifi, R.id.wfs_et_wifi_pw, "short");
        // The short password brings the password toast; tapToast waits up to 10 s for a new toast
        // and returns its text.
        assertEquals(string(R.string.wifi_setting_password_toast), tapToast(wifi, R.id.wfs_bt_wifi_setting_start));

        tap(main, R.id.alc_rl_temporary_password);
        // Without a login the entry first shows a dialog, and its OK button leads to the login
        // screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        assertEquals(LoginAct_.class.getName(), started(main));
        logIn("gil@example.com");
        // Pauses and resumes the main screen, as when the login screen over it has closed; the
        // entry is then tapped again with the login in place.
        resume(main);
        tap(main, R.id.alc_rl_temporary_password);
        assertEquals(QRCodeScanAct_.class.getName(), started(main));
        // lastStarted was set by started on the line above; the scanner intent must carry 3 as
        // come_from.
        assertEquals(3, lastStarted.getIntExtra("come_from", 0));
    }
}
