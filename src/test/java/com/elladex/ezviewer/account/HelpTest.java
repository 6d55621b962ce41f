package com.elladex.ezviewer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.elladex.ezviewer.controller.activity.AboutAct_;
import com.elladex.ezviewer.controller.activity.AboutLoadHtml_;
import com.elladex.ezviewer.controller.activity.CustomServiceAct_;
import com.elladex.ezviewer.controller.activity.FeedBackAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.activity.PrivacyPolicyActivity_;
import com.elladex.ezviewer.controller.activity.UserExperienceAct_;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import cloudserver.CloudServer;

/**
 * Help (HelpFrag, AboutLoadHtml), about and app update (AboutAct, UpdateVersionAlertDialog), privacy policy, customer
 * service, feedback and logs by mail (FeedBackAct, UserExperienceAct, SendEmailUtil). The mail server is GreenMail
 * (com.icegreen:greenmail, test scope) on the port of assets/Clientsetting.xml; without it those tests are skipped.
 */
public class HelpTest extends ScreenTest {

    @Test
    public void helpOpensItsPagesAboutPrivacyAndCustomerService() {
        Activity main = open(MainAct_.class);
        tap(main, R.id.menuHelp);
        shadowOf((ListView) main.findViewById(R.id.ah_lv_help)).performItemClick(1);
        Activity page = next(main, AboutLoadHtml_.class);
        assertEquals(string(R.string.menu_live), text(page, R.id.aahTitle));
        assertEquals("file:///android_asset/html_en/02-live.html", loaded(page, R.id.aahWebView));

        tap(main, R.id.ah_tv_customer_service);
        Activity service = next(main, CustomServiceAct_.class);
        tap(service, R.id.acso_tv_western_europe);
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
        CloudServer.setSetting("doc.update", "{\"verCode\":200,\"contentEn\":\"Faster live view\"}");
        open(MainAct_.class);
        waitUntil("the update offer", () -> offer() != null);
        assertEquals("Faster live view", ((TextView) offer().findViewById(R.id.uva_tv_update_info)).getText());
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
        assertEquals(string(R.string.feeback_button_submitnull), toastAfter(() -> {
            type(feedback, R.id.edFeedbackContent, " ");
            tap(feedback, R.id.userFeedbackSubmit);
        }));
        type(feedback, R.id.edFeedbackContent, "The live view stops");
        assertEquals(string(R.string.feedback_send_fail), toastAfter(() -> tap(feedback, R.id.userFeedbackSubmit)));
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("The live view stops"));
    }

    @Test
    public void feedbackAndLogsAreMailed() throws Exception {
        Object mailServer = mailServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // logs are kept on the SD card
        try {
            Activity feedback = open(FeedBackAct_.class);
            type(feedback, R.id.edFeedbackContent, "The live view stops");
            type(feedback, R.id.feedbackContact, "ivy@example.com");
            assertEquals(string(R.string.log_send_succeed), toastAfter(() -> tap(feedback, R.id.userFeedbackSubmit)));
            String mail = mails(mailServer, 1);
            assertTrue(mail, mail.contains("feedback@mail.example") && mail.contains("The live view stops"));

            Activity experience = open(UserExperienceAct_.class);
            tap(experience, R.id.user_exp_checkbox);
            tap(experience, R.id.user_exp_textview);
            assertEquals(false, prefs().read("userExp", true));
            tap(experience, R.id.cbLogMode);
            assertTrue(prefs().read("LocalLogMode", false));
            LogcatHelper.getInstance().init(); // its folder, as in a new process with the SD card in
            try (FileWriter log = new FileWriter(new File(LogcatHelper.getInstance().PATH_LOGCAT,
                    LogcatHelper.getFileName() + ".txt"))) {
                log.write("01-01 00:00:00.000 I/app: started");
            }
            assertEquals(string(R.string.log_sending), toastAfter(() -> tap(experience, R.id.tvLogSend)));
            waitUntil("the log sent", () -> string(R.string.log_send_succeed).equals(ShadowToast.getTextOfLatestToast()));
            mail = mails(mailServer, 2);
            assertTrue(mail, mail.contains("applogs@mailhost.example") && mail.contains(".zip"));
        } finally {
            mailServer.getClass().getMethod("stop").invoke(mailServer);
        }
    }

    private static Dialog offer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.uva_tv_update_info) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** GreenMail's SMTP server on its test port (3025), or the test is skipped when GreenMail is not at hand. */
    private static Object mailServer() throws Exception {
        Class<?> greenMail;
        try {
            greenMail = Class.forName("com.icegreen.greenmail.util.GreenMail");
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue("GreenMail (com.icegreen:greenmail) is not on the test class path", false);
            return null;
        }
        Object smtp = Class.forName("com.icegreen.greenmail.util.ServerSetupTest").getField("SMTP").get(null);
        Object server = greenMail.getConstructor(smtp.getClass()).newInstance(smtp);
        greenMail.getMethod("start").invoke(server);
        return server;
    }

    /** Waits for {@code count} mails and returns the last one as sent (headers and body). */
    private static String mails(Object server, int count) throws Exception {
        server.getClass().getMethod("waitForIncomingEmail", long.class, int.class).invoke(server, 10000L, count);
        Object[] received = (Object[]) server.getClass().getMethod("getReceivedMessages").invoke(server);
        assertEquals(count, received.length);
        return Class.forName("com.icegreen.greenmail.util.GreenMailUtil")
                .getMethod("getWholeMessage", Class.forName("jakarta.mail.Part")).invoke(null, received[count - 1]).toString();
    }
}
