/*
 * Tests sharing a cloud-bound device from the OWNER account to the FRIEND account, both set up
 * through Driver helpers. Sharing with an account goes through shareTo, which fills the user
 * dialog and returns the toast of the share tap. The friend's cloud device list from "/v2/m" is
 * checked before and after the share is cancelled in the share records. Sharing by QR code goes
 * through createCode, which ends on the code management grid. decode reads a code's saved image
 * with ZXing, so the friend can scan the same text. The last test sends the confirm request
 * directly to check which codes still work after a deletion.
 */
package com.elladex.ezviewer.devices;

import static com.elladex.ezviewer.devices.Driver.*;
import static org.junit.Assert.*;

import android.app.*;
import android.support.design.widget.TabLayout;
import android.support.v4.app.*;
import android.widget.*;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Sharing a bound device: with another account (the share records, cancelling), and by QR code (made, managed, and
 * scanned by another account to add the device).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * The password given to every created code. createCode types it, and it is sent hashed with
     * AbMd5.MD5 in the direct confirm requests.
     */
    static final String CODE_PASSWORD = "Share123";

    @Rule
    public final Driver driver = new Driver();

    /** Device list, row's "share", the QR tab, a password, "create": the codes' screen. */
    private static GridView createCode(final FragmentActivity main, int row) throws Exception {
        final ListView list = showDeviceList(main);
        // Row numbers count from 1 with the demo first, so asking for row 2 waits until at least
        // two rows exist.
        until("the rows", () -> rows(list).size() >= row);
        chooseOption(list, row, R.id.ll_share);
        Activity share = started(main, SharedDeviceAct_.class);
        ((TabLayout) share.findViewById(R.id.share_tablayout)).getTabAt(1).select();
        type(share, R.id.editSharePassword, CODE_PASSWORD);
        tap(share, R.id.aseShared);
        // The create tap starts the code management screen, and the grid read from it lists this
        // account's codes.
        return started(share, QRCodeManagementAct_.class).findViewById(R.id.gridView_qrcode);
    }

    private static FileManagerBean code(GridView grid, int index) {
        return (FileManagerBean) grid.getAdapter().getItem(index);
    }

    private static String decode(String path) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        // getRGB with a scansize equal to the width fills one packed ARGB int per pixel, row by
        // row, which is the layout RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText(); // the saved image holds the code alone
    }

    private static String shareTo(final Activity share, String account) throws Exception {
        tap(share, R.id.aseSelectUser);
        ((TextView) inDialog(R.id.editText_share_to)).setText(account);
        tapInDialog(R.id.button_sure);
        // Returns the toast raised by the share tap, whether the share succeeded or was refused.
        return toastAfter(() -> tap(share, R.id.aseShared));
    }

    @Test
    public void unknownAccountIsRefusedFriendGetsTheDeviceUntilTheShareIsCancelled() throws Exception {
        register(FRIEND);
        registerAndLogIn(OWNER);
        bind(NVR_CODE, "Shop");
        FragmentActivity main = open(MainAct_.class, null);
        final ListView devices = showDeviceList(main);
        until("the demo and the row", () -> rows(devices).size() == 2);
        chooseOption(devices, 2, R.id.ll_share);
        Activity share = started(main, SharedDeviceAct_.class);

        // An unregistered address must be refused with a toast that names it. The next line checks
        // that the wait dialog was dismissed after that failure.
        String refused = shareTo(share, "nobody@example.com");
        assertTrue(refused, refused.contains("nobody@example.com"));
        assertFalse("the wait dialog stays", ShadowDialog.getLatestDialog().isShowing());
        // The second try, to the registered friend, must succeed and close the share screen. The
        // friend's cloud list then contains the recorder's code.
        assertEquals(string(R.string.toast_shareddevice_shared_succeeded), shareTo(share, FRIEND));
        assertTrue(share.isFinishing());
        assertTrue(cloud("/v2/m", FRIEND).contains(NVR_CODE));

        final Activity records = open(SharedRecordAct_.class, null);
        final ListView list = records.findViewById(R.id.asrShareList);
        // Two adapter items: a header and the single share record.
        until("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // header, record
        assertEquals(FRIEND + "(" + FRIEND + ")",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_share_to_user)).getText().toString());
        // Edit mode, select all, delete and confirm cancel the share. The tip then shows the
        // no-records text and the friend's list loses the recorder.
        tap(records, R.id.cb_edit);
        tap(records, R.id.ib_select_all);
        tap(records, R.id.ib_delete);
        tapInDialog(R.id.ok_btn);
        until("no records", () -> string(R.string.no_records).equals(text(records, R.id.asrTip)));
        assertFalse(cloud("/v2/m", FRIEND).contains(NVR_CODE));
    }

    @Test
    public void codeOfADeviceIsScannedByAnotherAccountThatAddsIt() throws Exception {
        register(FRIEND);
        registerAndLogIn(OWNER);
        bind(NVR_CODE, "Shop");
        GridView grid = createCode(open(MainAct_.class, null), 2); // after the demo
        assertEquals(1, grid.getAdapter().getCount());
        // The first code's saved image must decode to share JSON with a qrid. scanToAdd later
        // feeds that same text to the friend's scanner.
        String text = decode(code(grid, 0).getPath());
        assertTrue(text, text.startsWith("{\"type\":\"share\",\"qrid\":\""));
        // Clicking the code opens the print screen, which must show the bound device's name.
        grid.performItemClick(null, 0, 0);
        assertEquals("Shop", text(started((Activity) grid.getContext(), QRCodePrintAct_.class), R.id.textDeviceName));

        logIn(FRIEND);
        Activity main = open(MainAct_.class, null);
        scanToAdd(text);
        final Activity password = started(main, QRCodePassWordAct_.class);
        type(password, R.id.editSharePassword, "not-it");
        toastAfter(() -> tap(password, R.id.btnShareCommit));
        // Fails if either the password screen finished or the friend already got the device after
        // the wrong password.
        assertFalse(password.isFinishing() || cloud("/v2/m", FRIEND).contains(NVR_CODE));
        type(password, R.id.editSharePassword, CODE_PASSWORD);
        assertEquals(string(R.string.toast_shareddevice_shared_succeeded), toastAfter(() -> tap(password, R.id.btnShareCommit)));
        assertTrue(cloud("/v2/m", FRIEND).contains(NVR_CODE));
    }

    @Test
    public void deletingTheCheckedCodeKeepsTheOther() throws Exception {
        register(FRIEND);
        registerAndLogIn(OWNER);
        bind(IPC_CODE, "Door");
        bind(NVR_CODE, "Shop");
        FragmentActivity main = open(MainAct_.class, null);
        // Creates one code per bound device, rows 2 and 3 after the demo. The second call returns
        // the grid that lists both.
        createCode(main, 2); // after the demo
        final GridView grid = createCode(main, 3);
        assertEquals(2, grid.getAdapter().getCount());
        // Both qrids are read before the deletion, while the adapter still holds two codes.
        String deleted = code(grid, 0).getQrid();
        String kept = code(grid, 1).getQrid();

        Activity codes = (Activity) grid.getContext();
        tap(codes, R.id.afmBtnEditBack);
        // Ticks the checkbox of code 0, so the deleted qrid is the one read from index 0 above.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ifCheckQRCode).performClick();
        tap(codes, R.id.afmBtnDelete);
        tapInDialog(R.id.ok_btn);
        until("one code left", () -> grid.getAdapter().getCount() == 1);
        // Each qrid is confirmed with the friend's credentials and the hashed code password. The
        // kept code must answer result 0, and the deleted one result 12.
        for (String qrid : new String[]{deleted, kept}) { // the other account tries both
            String reply = request("confirmQRCode", "{\"t\":\"ShareSetAPP\",\"qrid\":\"" + qrid + "\",\"cp\":\""
                    + AbMd5.MD5(CODE_PASSWORD) + "\",\"u\":\"" + FRIEND + "\",\"p\":\"" + AbMd5.MD5(PASSWORD) + "\"}");
            assertTrue(reply, reply.contains(qrid.equals(kept) ? "\"result\":0" : "\"result\":12"));
        }
    }
}
