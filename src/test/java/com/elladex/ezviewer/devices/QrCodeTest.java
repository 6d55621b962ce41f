package com.elladex.ezviewer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AddDeviceWayAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.QRCodeManagementAct_;
import com.elladex.ezviewer.controller.activity.QRCodePassWordAct_;
import com.elladex.ezviewer.controller.activity.QRCodePrintAct_;
import com.elladex.ezviewer.controller.activity.QRCodeScanAct_;
import com.elladex.ezviewer.controller.activity.SharedDeviceAct_;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Share QR codes: made for a device, managed (opened, deleted), and scanned by another account to add the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    static final String IPC_CODE = "AB12CD34EF56GH78JK90LM1N2";
    static final String NVR_CODE = ShareTest.NVR_CODE;
    static final String CODE_PASSWORD = "Share123";

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Driver driver = new Driver();

    /** Device list, row's "share", the QR tab, a password, "create": the code management screen opens. */
    private static Activity createCode(FragmentActivity main, int row) throws Exception {
        final ListView list = Driver.showDeviceList(main);
        Driver.until("the rows", () -> Driver.rows(list).size() >= row);
        Driver.chooseOption(list, row, R.id.ll_share);
        final Activity share = Driver.open(SharedDeviceAct_.class, Driver.started(main, SharedDeviceAct_.class));
        ((TabLayout) share.findViewById(R.id.share_tablayout)).getTabAt(1).select();
        Driver.type(share, R.id.editSharePassword, CODE_PASSWORD);
        Driver.tap(share, R.id.aseShared);
        Driver.until("the code", share::isFinishing);
        return Driver.open(QRCodeManagementAct_.class, Driver.started(share, QRCodeManagementAct_.class));
    }

    private static String decode(String path) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    private static String accept(String qrid, String password) throws Exception {
        return Driver.request("confirmQRCode", "{\"t\":\"ShareSetAPP\",\"qrid\":\"" + qrid + "\",\"cp\":\"" + AbMd5.MD5(password)
                + "\",\"u\":\"" + ShareTest.FRIEND + "\",\"p\":\"" + AbMd5.MD5(Driver.PASSWORD) + "\"}");
    }

    @Test
    public void codeOfADeviceIsScannedByAnotherAccountThatAddsIt() throws Exception {
        Driver.register(ShareTest.FRIEND);
        Driver.registerAndLogIn(ShareTest.OWNER);
        Driver.bind(NVR_CODE, "Shop");
        Activity codes = createCode(Driver.open(MainAct_.class, null), 1);
        GridView grid = codes.findViewById(R.id.gridView_qrcode);
        assertEquals(1, grid.getAdapter().getCount());
        String text = decode(((FileManagerBean) grid.getAdapter().getItem(0)).getPath());
        assertTrue(text, text.startsWith("{\"type\":\"share\",\"qrid\":\""));

        grid.performItemClick(null, 0, 0);
        Activity print = Driver.open(QRCodePrintAct_.class, Driver.started(codes, QRCodePrintAct_.class));
        assertEquals("Shop", ((TextView) print.findViewById(R.id.textDeviceName)).getText().toString());

        Driver.logIn(ShareTest.FRIEND);
        FragmentActivity main = Driver.open(MainAct_.class, null);
        Activity ways = Driver.open(AddDeviceWayAct_.class, null);
        Driver.tap(ways, R.id.ll_add_from_qrcode);
        final QRCodeScanAct_ scan = Driver.next(ways, QRCodeScanAct_.class);
        scan.onPreviewFrame(BindDeviceTest.frameShowing(text), null);
        Driver.until("the scan to finish", scan::isFinishing);
        final Activity password = Driver.open(QRCodePassWordAct_.class, Driver.started(main, QRCodePassWordAct_.class));

        Driver.type(password, R.id.editSharePassword, "not-it");
        String refused = Driver.toastAfter(() -> Driver.tap(password, R.id.btnShareCommit));
        assertTrue(refused, !password.isFinishing() && !Driver.cloud("/v2/m", ShareTest.FRIEND).contains(NVR_CODE));
        Driver.type(password, R.id.editSharePassword, CODE_PASSWORD);
        String accepted = Driver.toastAfter(() -> Driver.tap(password, R.id.btnShareCommit));
        assertEquals(Driver.string(R.string.toast_shareddevice_shared_succeeded), accepted);
        assertTrue(Driver.cloud("/v2/m", ShareTest.FRIEND).contains(NVR_CODE));
    }

    @Test
    public void deletingTheCheckedCodeKeepsTheOther() throws Exception {
        Driver.register(ShareTest.FRIEND);
        Driver.registerAndLogIn(ShareTest.OWNER);
        Driver.bind(IPC_CODE, "Door");
        Driver.bind(NVR_CODE, "Shop");
        FragmentActivity main = Driver.open(MainAct_.class, null);
        createCode(main, 1);
        final Activity codes = createCode(main, 2);
        final GridView grid = codes.findViewById(R.id.gridView_qrcode);
        assertEquals(2, grid.getAdapter().getCount());
        String deleted = ((FileManagerBean) grid.getAdapter().getItem(0)).getQrid();
        String kept = ((FileManagerBean) grid.getAdapter().getItem(1)).getQrid();

        Driver.tap(codes, R.id.afmBtnEditBack);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.ifCheckQRCode).performClick();
        Driver.tap(codes, R.id.afmBtnDelete);
        Driver.tapInDialog(R.id.ok_btn);
        Driver.until("one code left", () -> grid.getAdapter().getCount() == 1);

        assertTrue(accept(deleted, CODE_PASSWORD).contains("\"result\":12"));
        assertTrue(accept(kept, CODE_PASSWORD).contains("\"result\":0"));
    }
}
