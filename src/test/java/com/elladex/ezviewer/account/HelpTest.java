/*
 * Tests the help menu, the about screen, the update offer and feedback. Links are checked by what
 * each screen hands on: the URL a WebView last loaded, or the data of the intent a screen started
 * (mail chooser, store page). Mail sending is checked with a GreenMail SMTP server that the test
 * starts and stops in finally; without it, feedback falls back to the mail app. The update offer
 * is found among the shown dialogs by its info view.
 */
package com.elladex.ezviewer.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.utils.LogcatHelper;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.lanvitia.app.smb.phone.en.ezview.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import cloudserver.CloudServer;

/**
 * Help (HelpFrag, AboutLoadHtml), about and update (AboutAct, UpdateVersionAlertDialog), privacy policy, customer
 * service, feedback and logs by mail (FeedBackAct, UserExperienceAct) to GreenMail (com.icegreen:greenmail, test
 * scope) on the port of assets/Clientsetting.xml.
 */
public class HelpTest extends ScreenTest {

    @Test
    public void helpOpensItsPagesAboutPrivacyAndCustomerService() {
        Activity main = open(MainAct_.class);
        tap(main, R.id.menuHelp);
        // Row 1 of the help list opens the live-view page from the English HTML assets.
        shadowOf((ListView) main.findViewById(R.id.ah_lv_help)).performItemClick(1);
        Activity page = next(main, AboutLoadHtml_.class);
        assertEquals(string(R.string.menu_live), text(page, R.id.aahTitle));
        assertEquals("file:///android_asset/html_en/02-live.html", loaded(page, R.id.aahWebView));

        tap(main, R.id.ah_tv_customer_service);
        Activity service = next(main, CustomServiceAct_.class);
        tap(service, R.id.acso_tv_western_europe);
        // Customer service starts a chooser; the intent it wraps in EXTRA_INTENT carries a mailto
        // for the address shown on screen.
        Intent mail = shadowOf(service).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + text(service, R.id.acso_tv_western_europe), mail.getDataString());

        tap(main, R.id.ah_tv_about);
        Activity about = next(main, AboutAct_.class);
        assertTrue(text(about, R.id.ahVersionCode).contains("2.7.0"));
        tap(about, R.id.abProtocol);
        Activity policy = next(about, PrivacyPolicyActivity_.class);
        assertEquals(CustomApplication.getInstance().mCurrentSetting.overseas_privacy_policy_url,
                loaded(policy, R.id.asaWebView));
    }

    @Test
    public void newVersionIsOfferedAtStartAndAboutOpensTheStore() {
        // The server offers verCode 200 with English notes, so MainAct_ shows the update dialog at
        // start.
        CloudServer.setSetting("doc.update", "{\"verCode\":200,\"contentEn\":\"Faster live view\"}");
        open(MainAct_.class);
        waitUntil("the update offer", () -> offer() != null);
        assertEquals("Faster live view", ((TextView) offer().findViewById(R.id.uva_tv_update_info)).getText());
        // After cancelling, About still reports the new version; confirming its offer starts the
        // store page for this package.
        tap(offer().findViewById(R.id.uva_btn_cancel));

        Activity about = open(AboutAct_.class);
        assertEquals(string(R.string.find_new_version), text(about, R.id.ahCheckingResult));
        tap(about, R.id.ahCheckVersion);
        tap(offer().findViewById(R.id.uva_btn_comfirm));
        String store = shadowOf(about).getNextStartedActivity().getDataString();
        assertTrue(store, store.endsWith("details?id=" + about.getPackageName()));
    }

    @Test
    public void feedbackWithoutAMailServerGoesToTheMailApp() {
        Activity feedback = open(FeedBackAct_.class);
        // Blank content is refused before anything is sent.
        type(feedback, R.id.edFeedbackContent, " ");
        assertEquals(string(R.string.feeback_button_submitnull), tapToast(feedback, R.id.userFeedbackSubmit));
        type(feedback, R.id.edFeedbackContent, "The live view stops");
        // With no SMTP server running, sending fails and the text is handed to the mail app
        // instead.
        assertEquals(string(R.string.feedback_send_fail), tapToast(feedback, R.id.userFeedbackSubmit));
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("The live view stops"));
    }

    @Test
    public void feedbackAndLogsAreMailed() throws Exception {
        GreenMail mailServer = new GreenMail(ServerSetupTest.SMTP);
        mailServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // logs are kept on the SD card
        try {
            Activity feedback = open(FeedBackAct_.class);
            type(feedback, R.id.edFeedbackContent, "The live view stops");
            type(feedback, R.id.feedbackContact, "ivy@example.com");
            assertEquals(string(R.string.log_send_succeed), tapToast(feedback, R.id.userFeedbackSubmit));
            String mail = mail(mailServer, 1);
            // The first mail carries the feedback content to the configured feedback address.
            assertTrue(mail, mail.contains("feedback@mail.example") && mail.contains("The live view stops"));

            Activity experience = open(UserExperienceAct_.class);
            tap(experience, R.id.user_exp_checkbox);
            tap(experience, R.id.user_exp_textview);
            assertEquals(false, prefs().read("userExp", true));
            tap(experience, R.id.cbLogMode);
            assertTrue(prefs().read("LocalLogMode", false));
            LogcatHelper.getInstance().init(); // its folder, as in a new process with the SD card in
            // Writes one log file under today's file name, so there is something to pack and send.
            Files.writeString(Paths.get(LogcatHelper.getInstance().PATH_LOGCAT, LogcatHelper.getFileName() + ".txt"), "I/app");
            assertEquals(string(R.string.log_sending), tapToast(experience, R.id.tvLogSend));
            // The log is sent in the background; success shows as a later toast.
            waitUntil("the log sent", () -> string(R.string.log_send_succeed).equals(ShadowToast.getTextOfLatestToast()));
            mail = mail(mailServer, 2);
            // The second mail goes to the log address with a .zip attachment.
            assertTrue(mail, mail.contains("applogs@mailhost.example") && mail.contains(".zip"));
        } finally {
            mailServer.stop();
        }
    }

    /**
     * Returns the first showing dialog that holds the update info view, or null, so callers can
     * poll it with waitUntil.
     */
    private static Dialog offer() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.uva_tv_update_info) != null).findFirst().orElse(null);
    }

    /**
     * The URL the activity's WebView last loaded.
     */
    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** Waits for {@code count} mails and returns the last one as sent (headers and body). */
    private static String mail(GreenMail server, int count) {
        // Fails unless count mails arrive within 10 seconds; index count - 1 is the newest, e.g.
        // count 2 reads the second mail.
        assertTrue(server.waitForIncomingEmail(10000, count));
        return GreenMailUtil.getWholeMessage(server.getReceivedMessages()[count - 1]);
    }
}
