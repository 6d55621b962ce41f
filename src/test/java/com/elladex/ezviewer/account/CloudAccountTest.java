/*
 * Tests cloud account flows against the cloud server. Login refuses unknown accounts and wrong
 * passwords, with a 30-second lock after five wrong ones, and it remembers the account list.
 * Registration runs by mail code, password and terms; there is a country step in distributed mode,
 * a forgotten-password recovery, and push registration followed by usage collection at the next
 * start. Tests that need an existing account call register before opening the login screen. Server
 * behaviour is shaped with CloudServer.setSetting before the app opens.
 */
package com.elladex.ezviewer.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import cloudserver.CloudServer;

/**
 * Cloud login (LoginAct) with push registration and usage statistics, register (RegisteredAct, CountryCodePickerAct),
 * forgot password (ForgetPassActOne..Three).
 */
public class CloudAccountTest extends ScreenTest {

    @Test
    public void wrongPasswordIsRefusedAndTheFifthLocksLoginFor30Seconds() {
        register("ann@example.com", PASSWORD);
        Activity login = open(LoginAct_.class);
        type(login, R.id.acaUserName, "nobody@example.com");
        type(login, R.id.acaPassWord, PASSWORD);
        // An unknown account gets the not-exist message with "(2)" appended.
        assertEquals(string(R.string.err_code_user_not_exist) + "(2)", tapToast(login, R.id.acaLogin));
        type(login, R.id.acaUserName, "ann@example.com");
        // Same countdown as the app PIN: four messages with the tries left, then the 30-second
        // lock on the fifth wrong password.
        for (int left = 4; left >= 0; left--) {
            type(login, R.id.acaPassWord, "Wrong999");
            assertEquals(left > 0 ? string(R.string.password_protection_input_error_times, left)
                    : string(R.string.password_protection_input_error_5time, 30), tapToast(login, R.id.acaLogin));
        }
        type(login, R.id.acaPassWord, PASSWORD);
        // During the lock, even the right password is refused; only a prefix is compared because
        // the remaining seconds may differ.
        assertEquals(string(R.string.password_protection_input_error_5time, 30).substring(0, 10),
                tapToast(login, R.id.acaLogin).substring(0, 10));
        assertFalse(login.isFinishing() || prefs().read("islogin", false));
    }

    @Test
    public void loginKeepsTheSessionAndOffersTheAccountWithItsPasswordNextTime() {
        logIn("bob@example.com");
        assertTrue(prefs().read("islogin", false));
        assertEquals("bob@example.com", prefs().read("mobilephone", null));

        Activity login = open(LoginAct_.class);
        assertEquals("bob@example.com", text(login, R.id.acaUserName));
        // Typing a prefix of the remembered account shows a list holding just that account;
        // picking it fills the password field.
        type(login, R.id.acaUserName, "bo");
        ListView accounts = login.findViewById(R.id.account_lv);
        assertEquals(1, accounts.getAdapter().getCount());
        shadowOf(accounts).performItemClick(0);
        assertEquals("aaaaaaaa", text(login, R.id.acaPassWord));
        tap(login, R.id.acaLogin);
        waitUntil("login with the saved password", login::isFinishing);
    }

    @Test
    public void registerByMailChecksCodeAndPasswordThenLogsTheNewAccountIn() {
        Activity login = open(LoginAct_.class);
        tap(login, R.id.acaRegister);
        Activity register = next(login, RegisteredAct_.class);
        type(register, R.id.arRegname, "new@example.com");
        assertEquals(string(R.string.already_send), tapToast(register, R.id.arGetVerificationCode));
        String code = CloudServer.verificationCode("new@example.com");
        // Types a code that surely differs from the real one: "000000", or "111111" when the real
        // code happens to be "000000".
        type(register, R.id.arRegVerification, code.equals("000000") ? "111111" : "000000");
        assertEquals(string(R.string.err_code_verification_code), tapToast(register, R.id.button_next));
        type(register, R.id.arRegVerification, code);
        pause();
        tap(register, R.id.button_next);
        // The next step swaps the mail fields for the password fields inside the same activity.
        waitUntil("the password step", () -> register.findViewById(R.id.relativeLayout_password).isShown());
        assertFalse(register.findViewById(R.id.arRegname).isShown());

        type(register, R.id.arNewPass, "abc");
        // Commit stays unclickable until the terms are agreed; tapping the service link only opens
        // the agreement screen.
        assertFalse("terms not agreed", register.findViewById(R.id.button_commit).isClickable());
        tap(register, R.id.arService);
        assertEquals(ServiceAgreementAct_.class.getName(), started(register));
        tap(register, R.id.arAgree);
        // A 3-character password is refused for length; the full one registers.
        assertEquals(string(R.string.reg_error_count), tapToast(register, R.id.button_commit));
        type(register, R.id.arNewPass, PASSWORD);
        assertEquals(string(R.string.reg_successful), tapToast(register, R.id.button_commit));
        // The registration's result goes back to the login screen, which logs the new account in
        // and stores its name.
        returnResult(register, login);
        waitUntil("login of the new account", login::isFinishing);
        assertEquals("new@example.com", prefs().read("name", null));
    }

    @Test
    public void countryStepPicksTheCountryBeforeTheMailStep() {
        // Distributed mode is switched on for this test only. Both flags are reset in finally,
        // since they live in the application object and a static field and would otherwise leak
        // into later tests.
        CustomApplication.getInstance().mCurrentSetting.isNeedDistributed = true;
        MainAct.distributedFlag = true;
        try {
            pickCountry();
        } finally {
            CustomApplication.getInstance().mCurrentSetting.isNeedDistributed = false;
            MainAct.distributedFlag = false;
        }
    }

    private void pickCountry() {
        Activity register = open(RegisteredAct_.class);
        // Next stays unclickable until a country is picked.
        assertFalse(register.findViewById(R.id.button_next).isClickable());
        tap(register, R.id.relativeLayout_country_select);
        Activity picker = next(register, CountryCodePickerAct_.class);
        // Filtering by "germ" leaves one row; the list is laid out at 480 by 800 so that row
        // exists as a child view to tap.
        type(picker, R.id.editText_search, "germ");
        ListView countries = picker.findViewById(R.id.recycler_countryDialog);
        assertEquals(1, countries.getAdapter().getCount());
        tap(laidOut(countries, 480, 800).getChildAt(0));
        assertTrue(picker.isFinishing());
        resume(register);
        assertEquals("Germany", text(register, R.id.textView_country));
        pause();
        tap(register, R.id.button_next);
        assertTrue(register.findViewById(R.id.arRegname).isShown());
    }

    @Test
    public void preferredCountryIsTheOneOfThePhonesAddress() {
        open(MainAct_.class);
        // MainAct_ fills preferCountryCode in the background, so the test waits for it before the
        // picker reads it.
        waitUntil("the phone's country", () -> prefs().read("preferCountryCode", null) != null);
        Activity picker = open(CountryCodePickerAct_.class);
        assertEquals("United Kingdom", text(picker, R.id.textView_country_preferred));
        tap(picker, R.id.linearLayout_country_preferred);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void forgotPasswordSendsACodeThenTheNewPasswordLogsIn() {
        register("cat@example.com", PASSWORD);
        Activity login = open(LoginAct_.class);
        type(login, R.id.acaUserName, "dog@example.com");
        tap(login, R.id.acaForgetPassWord);
        Activity one = next(login, ForgetPassActOne_.class);
        assertEquals("dog@example.com", text(one, R.id.arRegname));
        // The recovery screen is prefilled from the login field; an unknown address is refused, a
        // registered one gets a code.
        assertEquals(string(R.string.err_code_user_not_exist), tapToast(one, R.id.arpvNext));
        type(one, R.id.arRegname, "cat@example.com");
        assertEquals(string(R.string.already_send), tapToast(one, R.id.arpvNext));

        Activity two = next(one, ForgetPassActTwo_.class);
        assertEquals("cat@example.com", text(two, R.id.tv_hint_phone_number));
        String code = CloudServer.verificationCode("cat@example.com");
        type(two, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        assertEquals(string(R.string.err_code_verification_code), tapToast(two, R.id.arpvNext));
        type(two, R.id.et_sms_code, code);
        tap(two, R.id.arpvNext);
        // The code check finishes asynchronously, so the test waits until step two has started
        // step three.
        waitUntil("step three", () -> shadowOf(two).peekNextStartedActivity() != null);

        Activity three = next(two, ForgetPassActThree_.class);
        type(three, R.id.arNewPass, "short");
        // "short" is refused by the length rule.
        assertEquals(string(R.string.reg_error_count), tapToast(three, R.id.arpvNext));
        type(three, R.id.arNewPass, "NewSecret9");
        assertEquals(string(R.string.password_modify_success), tapToast(three, R.id.arpvNext));
        // Success finishes all three recovery screens, and the login screen then logs in with the
        // new password.
        assertTrue(three.isFinishing() && two.isFinishing() && one.isFinishing());
        waitUntil("login with the new password", login::isFinishing);
        assertEquals(AbMd5.MD5("NewSecret9"), prefs().read("passwordAfterMD5", null));
    }

    @Test
    public void loginRegistersForPushAndUsageIsSentAtTheNextStart() throws Exception {
        // These settings are placed on the server before MainAct_ opens.
        CloudServer.setSetting("lim.rt", "1");
        CloudServer.setSetting("lim.pn", "-1");
        CloudServer.setSetting("lim.tu", "-1");
        Activity main = open(MainAct_.class);
        logIn("joy@example.com");
        // Push registration counts as done once the usermessagesLim preferences hold
        // userInfoSetResponseRt equal to 1.
        waitUntil("the push registration", () -> main.getSharedPreferences("usermessagesLim", 0)
                .getInt("userInfoSetResponseRt", 0) == 1);
        // Waits on the real clock, which idling the looper does not advance.
        Thread.sleep(2100);
        closeAll();
        open(MainAct_.class);
        // Usage is looked up under the stored registrationId, or, when none is stored, the push
        // library's registration id.
        String mi = prefs().read("registrationId", JPushInterface.getRegistrationID(main));
        waitUntil("the usage statistics", () -> CloudServer.collected(mi) != null);
        // On failure, the message shows what the server collected.
        assertTrue(CloudServer.collected(mi), CloudServer.collected(mi).contains("\"t\":\"CollectInfo\""));
    }
}
