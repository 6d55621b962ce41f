/*
 * Sets a PIN or pattern through local configuration, or presets one in preferences (isEncryption,
 * passType, saveTextPass). It then checks that start-up, a return from the background and the lock
 * settings each ask for it. The message counts wrong entries down from 4; the fifth wrong one
 * shows a 30-second lock, which blocks even the right PIN until errorLongTimes is moved back.
 * Patterns are entered by feeding touch events over a 3 by 3 grid of dots.
 */
package com.elladex.ezviewer.account;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.TextView;
import com.elladex.base.mvp.view.gesturespassword.LockPatternView;
import com.elladex.base.utils.AbMd5;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * App lock: a PIN or a pattern set in local configuration (PassWordProtectionSelectAct, PassWordProtectionTextAct,
 * PassWordProtectionGesturesAct), asked at start (WelcomeAct with WelcomeTextPassAct or UnlockGesturePasswordAct), on
 * return from the background and before the lock settings; five wrong PINs lock for 30 seconds.
 */
public class AppLockTest extends ScreenTest {

    @Test
    public void pinIsSetInLocalConfigAskedOnReturnAndRemovedAfterAskingIt() {
        Activity main = open(MainAct_.class);
        tap(main, R.id.menu_settings);
        // With no lock set, the settings line reads password_less.
        assertEquals(string(R.string.password_less), text(main, R.id.alcPassSwitch));
        tap(main, R.id.alcPassWordProtection);
        Activity select = next(main, PassWordProtectionSelectAct_.class);
        tap(select, R.id.appsPassWordText);
        Activity pin = next(select, PassWordProtectionTextAct_.class);
        type(pin, R.id.apptPass, "1234");
        type(pin, R.id.apptConfirmPass, "1243");
        // A confirmation that differs from the PIN is refused; the matching one sets it and the
        // settings line switches to using_pin.
        assertEquals(string(R.string.reg_error_twice), tapToast(pin, R.id.apptDetermine));
        type(pin, R.id.apptConfirmPass, "1234");
        assertEquals(string(R.string.password_protection_set_text_success), tapToast(pin, R.id.apptDetermine));
        assertEquals(string(R.string.password_protection_using_pin), text(main, R.id.alcPassSwitch));
        tap(select, R.id.appsBack);

        // After going to the background, the return asks for the PIN on a screen with no back
        // button.
        background(main);
        Activity unlock = next(main, WelcomeTextPassAct_.class);
        assertFalse("no way back from the lock", unlock.findViewById(R.id.global_back).isShown());
        type(unlock, R.id.pass, "1111");
        // One wrong PIN leaves 4 tries; the right one finishes the unlock screen.
        assertEquals(string(R.string.password_protection_input_error_times, 4), tapToast(unlock, R.id.determine));
        type(unlock, R.id.pass, "1234");
        tap(unlock, R.id.determine);
        assertTrue(unlock.isFinishing());

        // Opening the lock settings asks for the PIN in a dialog first. The wrong one is refused;
        // the right one opens the selector, where appsImg removes the lock and clears
        // isEncryption.
        tap(main, R.id.alcPassWordProtection);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.modifyCName)).setText("9999");
        assertEquals(string(R.string.text_password_error), tapToast(ask.findViewById(R.id.modifyDetermine)));
        ((TextView) ask.findViewById(R.id.modifyCName)).setText("1234");
        tap(ask.findViewById(R.id.modifyDetermine));
        Activity select2 = next(main, PassWordProtectionSelectAct_.class);
        assertEquals(string(R.string.gesture_password_password_has_been_lifted), tapToast(select2, R.id.appsImg));
        assertFalse(prefs().read("isEncryption", true));
        assertEquals(string(R.string.password_less), text(main, R.id.alcPassSwitch));
    }

    @Test
    public void pinAtStartLocksFor30SecondsAfterFiveWrongThenLetsIn() {
        WelcomeTextPassAct.isEnterPasswd = false; // as in a new process: an earlier test's unlock is forgotten
        prefs().write("isEncryption", true);
        // passType 1 selects the PIN lock (the pattern test reads 2), and saveTextPass holds the
        // MD5 of the PIN.
        prefs().write("passType", 1);
        prefs().write("saveTextPass", AbMd5.MD5("1234"));
        Activity welcome = open(WelcomeAct.class);
        Activity unlock = next(welcome, WelcomeTextPassAct_.class);
        // left runs from 4 down to 0. The first four wrong PINs report the tries left (4, 3, 2,
        // 1); the fifth, at left 0, reports the 30-second lock.
        for (int left = 4; left >= 0; left--) {
            type(unlock, R.id.pass, "1111");
            assertEquals(left > 0 ? string(R.string.password_protection_input_error_times, left)
                    : string(R.string.password_protection_input_error_5time, 30), tapToast(unlock, R.id.determine));
        }
        String locked = string(R.string.password_protection_input_error_5time, 30);
        type(unlock, R.id.pass, "1234");
        // Only the first 10 characters are compared, since the number in the shown lock text may
        // differ from 30. The right PIN does not get through during the lock.
        assertEquals(locked.substring(0, 10), tapToast(unlock, R.id.determine).substring(0, 10));
        assertFalse(unlock.isFinishing());

        // Moves the lock start 31 seconds back, one more than the lock lasts, so the next right
        // PIN is accepted.
        prefs().write("errorLongTimes", System.currentTimeMillis() - 31000);
        type(unlock, R.id.pass, "1234");
        tap(unlock, R.id.determine);
        assertTrue(unlock.isFinishing());
        // WelcomeAct gets the unlock screen's result and then starts MainAct_.
        returnResult(unlock, welcome);
        assertEquals(MainAct_.class.getName(), started(welcome));
    }

    @Test
    public void patternIsDrawnTwiceThenAskedAtStartAndBeforeTheLockSettings() {
        Activity select = open(PassWordProtectionSelectAct_.class);
        tap(select, R.id.appsPassWordGestures);
        Activity create = next(select, PassWordProtectionGesturesAct.class);
        LockPatternView pad = create.findViewById(R.id.gesturepwd_create_lockview);
        // Three dots are refused as too short. Five dots are taken and must be drawn once more to
        // be saved.
        assertEquals(string(R.string.password_lenght_erroe), toastAfter(() -> draw(pad, 0, 1, 2)));
        draw(pad, 0, 1, 2, 5, 8);
        assertEquals(string(R.string.gesture_password_draw_again), text(create, R.id.gesturepwd_create_text));
        assertEquals(string(R.string.gesture_password_set_success), toastAfter(() -> draw(pad, 0, 1, 2, 5, 8)));
        // passType 2 marks a pattern lock.
        assertEquals(2, prefs().read("passType", 0));

        Activity welcome = open(WelcomeAct.class);
        Activity unlock = next(welcome, UnlockGesturePasswordAct.class);
        LockPatternView lock = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
        // A wrong path (down the left column, then one step right) counts as one error and leaves
        // 4 tries.
        draw(lock, 0, 3, 6, 7);
        assertEquals(string(R.string.password_protection_input_error_times, 4), text(unlock, R.id.gesturepwd_unlock_text));
        draw(lock, 0, 1, 2, 5, 8);
        assertTrue(unlock.isFinishing());
        returnResult(unlock, welcome);
        assertEquals(MainAct_.class.getName(), started(welcome));

        Activity main = open(MainAct_.class);
        tap(main, R.id.menu_settings);
        assertEquals(string(R.string.password_protection_using_gestures), text(main, R.id.alcPassSwitch));
        tap(main, R.id.alcPassWordProtection);
        Activity ask = next(main, UnlockGesturePasswordAct.class);
        // The settings open only after the saved pattern is drawn again.
        draw(ask.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
        next(ask, PassWordProtectionSelectAct_.class);
    }

    /** Draws through the dots, numbered 0 to 8 row by row. */
    private static void draw(LockPatternView pad, int... dots) {
        // Lays the pad out at 300 by 300, so each cell is 100 px. A dot's centre is ((dot % 3) +
        // 0.5) * side across and ((dot / 3) + 0.5) * side down, e.g. dot 5 is at (250, 150).
        float side = laidOut(pad, 300, 300).getWidth() / 3f;
        // Sends dots.length + 1 events: DOWN on the first dot, MOVE through the rest, and a final
        // UP on the last dot, whose index Math.min clamps. For dots 0, 1, 2 this gives DOWN@0,
        // MOVE@1, MOVE@2, UP@2.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dot % 3 + 0.5f) * side, (dot / 3 + 0.5f) * side, 0));
        }
        // Lets the pad's posted handling run before the caller checks the result.
        idle();
    }
}
