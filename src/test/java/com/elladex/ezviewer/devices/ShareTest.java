package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.SharedDeviceAct_;
import com.elladex.ezviewer.controller.activity.SharedRecordAct_;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a bound device with another account, the share records, and cancelling a share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    static final String NVR_CODE = "PQ34RS56TU78VW90XY12ZA3B4";
    static final String OWNER = "owner@example.com";
    static final String FRIEND = "friend@example.com";

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    private Activity share;

    @Before
    public void ownerWithABoundRecorderOpensShare() throws Exception {
        Driver.register(FRIEND);
        Driver.registerAndLogIn(OWNER);
        Driver.bind(NVR_CODE, "Shop");
        FragmentActivity main = Driver.open(MainAct_.class, null);
        final ListView list = Driver.showDeviceList(main);
        Driver.until("the row", () -> Driver.rows(list).size() == 1);
        Driver.chooseOption(list, 1, R.id.ll_share);
        share = Driver.open(SharedDeviceAct_.class, Driver.started(main, SharedDeviceAct_.class));
    }

    private String shareTo(String account) throws Exception {
        Driver.tap(share, R.id.aseSelectUser);
        Driver.typeInDialog(R.id.editText_share_to, account);
        Driver.tapInDialog(R.id.button_sure);
        return Driver.toastAfter(() -> Driver.tap(share, R.id.aseShared));
    }

    @Test
    public void sharedDeviceIsListedInTheRecordsAndCancelled() throws Exception {
        assertEquals(Driver.string(R.string.toast_shareddevice_shared_succeeded), shareTo(FRIEND));
        assertTrue(share.isFinishing());
        assertTrue(Driver.cloud("/v2/m", FRIEND).contains(NVR_CODE));

        final Activity records = Driver.open(SharedRecordAct_.class, null);
        final ListView list = records.findViewById(R.id.asrShareList);
        Driver.until("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView user = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_share_to_user);
        assertEquals(FRIEND + "(" + FRIEND + ")", user.getText().toString());

        Driver.tap(records, R.id.cb_edit);
        Driver.tap(records, R.id.ib_select_all);
        Driver.tap(records, R.id.ib_delete);
        Driver.tapInDialog(R.id.ok_btn);
        Driver.until("no records", () -> Driver.string(R.string.no_records)
                .equals(((TextView) records.findViewById(R.id.asrTip)).getText().toString()));
        assertFalse(Driver.cloud("/v2/m", FRIEND).contains(NVR_CODE));
    }

    @Test
    public void sharingToAnUnknownAccountFails() throws Exception {
        String toast = shareTo("nobody@example.com");
        assertTrue(toast, toast.contains("nobody@example.com"));
        assertFalse(share.isFinishing());
        assertFalse("the wait dialog stays", ShadowDialog.getLatestDialog().isShowing());
    }
}
