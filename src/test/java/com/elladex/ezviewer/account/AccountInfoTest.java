/*
 * Each test logs a user in and opens the account info screen. It then walks each edit through the
 * screens that edit starts, checking the message a refused or accepted submit gives. After the
 * account screen resumes, the test checks the values it shows, and it checks the login state kept
 * in preferences. Verification codes are fetched from CloudServer by address, so the test types
 * exactly what the server expects.
 */
package com.elladex.ezviewer.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;

/**
 * Account info (AccountInfoAct with CloudAccountInfoActFrag): change password (ModifyPassActOne, Two), change name
 * (ModifyUserNameAct), change e-mail (ConfirmOldPhone, ConfirmNewPhone) and logout.
 */
public class AccountInfoTest extends ScreenTest {

    private Activity account;

    /**
     * Runs before each test; at first, both the account line and the contact line show the login
     * address.
     */
    @Before
    public void loggedIn() {
        logIn("eve@example.com");
        account = open(AccountInfoAct_.class);
        assertEquals("eve@example.com", text(account, R.id.caif_tv_account));
        assertEquals("eve@example.com", text(account, R.id.caif_tv_phone));
    }

    @Test
    public void changePasswordChecksTheOldOneThenLogsInWithTheNewOne() {
        tap(account, R.id.caif_tv_modify_pass);
        Activity one = next(account, ModifyPassActOne_.class);
        type(one, R.id.et_pass, "Wrong999");
        // The first step checks the old password and refuses a wrong one with the wrong-password
        // message.
        assertEquals(string(R.string.NETDEV_E_USER_WRONG_PASSWD), tapToast(one, R.id.arpvNext));
        type(one, R.id.et_pass, PASSWORD);
        tap(one, R.id.arpvNext);

        Activity two = next(one, ModifyPassActTwo_.class);
        type(two, R.id.et_pass1, "NewSecret9");
        type(two, R.id.et_pass2, "NewSecret8");
        // Two different new passwords are refused before the change is sent.
        assertEquals(string(R.string.reg_error_twice), tapToast(two, R.id.arpvNext));
        type(two, R.id.et_pass2, "NewSecret9");
        tapToast(two, R.id.arpvNext);
        // A successful change finishes all three screens and clears the login flag, which forces a
        // new login.
        assertTrue(two.isFinishing() && one.isFinishing() && account.isFinishing());
        assertFalse(prefs().read("islogin", true));

        // The login screen started from account info logs in with the new password; the stored
        // hash is then the MD5 of it.
        Activity login = next(account, LoginAct_.class);
        waitUntil("login with the new password", login::isFinishing);
        assertTrue(prefs().read("islogin", false));
        assertEquals(AbMd5.MD5("NewSecret9"), prefs().read("passwordAfterMD5", null));
    }

    @Test
    public void changeNameAndMailThenLogOut() {
        tap(account, R.id.caif_tv_modify_name);
        Activity name = next(account, ModifyUserNameAct_.class);
        type(name, R.id.acu_new_username, "eve two");
        // A name containing a space is refused; one without spaces is accepted.
        assertEquals(string(R.string.new_username_not_match), tapToast(name, R.id.acu_comfirm));
        type(name, R.id.acu_new_username, "eve2");
        assertEquals(string(R.string.modify_scucess), tapToast(name, R.id.acu_comfirm));
        // The account screen shows the new name once it is resumed.
        resume(account);
        assertEquals("eve2", text(account, R.id.caif_tv_account));

        tap(account, R.id.caif_tv_modify_phone);
        Activity old = next(account, ConfirmOldPhone_.class);
        // The first e-mail step is prefilled with the current address; a code must be requested
        // and typed before it moves on.
        assertEquals("eve@example.com", text(old, R.id.et_input_text));
        assertEquals(string(R.string.already_send), tapToast(old, R.id.arGetVerificationCode));
        type(old, R.id.arRegVerification, CloudServer.verificationCode("eve@example.com"));
        tap(old, R.id.btn_next);
        waitUntil("the new e-mail screen", old::isFinishing);

        Activity fresh = next(old, ConfirmNewPhone_.class);
        type(fresh, R.id.etNewPhone, "eve@example.org");
        assertEquals(string(R.string.already_send), tapToast(fresh, R.id.arGetVerificationCode));
        type(fresh, R.id.arRegVerification, CloudServer.verificationCode("eve@example.org"));
        assertEquals(string(R.string.modify_scucess), tapToast(fresh, R.id.btConfirmNewPhone));
        resume(account);
        assertEquals("eve@example.org", text(account, R.id.caif_tv_phone));

        // Logout asks for confirmation first; after it, the login flag and the stored account are
        // cleared.
        tap(account, R.id.caif_btn_logout);
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.ok_btn));
        waitUntil("logout", account::isFinishing);
        assertFalse(prefs().read("islogin", true));
        assertEquals(null, prefs().read("mobilephone", null));
    }
}
