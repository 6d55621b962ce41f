/*
 * Builds and sends log and feedback mails over SMTP. The three public send methods build a subject
 * and body with the static build helpers, then hand them to send. send reads the server settings,
 * assembles a multipart message of one UTF-8 text part plus the attachment files, and calls
 * Transport.send. The MailListener in mMailListener is shared state: sendClientLog and
 * sendClientFeedBackEmail replace it before sending, while sendClientErrorLogEmail uses whatever
 * setMailListerner last set. send reports startSend, then succeedSend or timeOut, through it.
 */
package com.elladex.base.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elladex.base.clientcustomization.ClientManagerUtils;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.SysInfoUtil;
import com.elladex.ezviewer.controller.activity.FeedBackAct;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 通过 SMTP 发送日志和反馈邮件（javax.mail）
 * SMTP 服务器和账号取自 Clientsetting（assets/Clientsetting.xml）：mail_smtp_host、mail_smtp_port、
 * mail_userName、mail_passWord；没有配置服务器时发送抛出 MessagingException。
 * 发送在调用线程中同步进行，请在子线程中调用；超时回调 MailListener.timeOut，其他失败抛出 MessagingException，
 * 由调用者处理（调用者回调 failSend）
 */
public class SendEmailUtil {

    /**
     * Passed to every KLog call here as its on/off flag.
     */
    private static final boolean debug = true;
    /**
     * 连接和读写超时（毫秒）
     */
    private static final String TIMEOUT = "20000";
    /**
     * Port used when Clientsetting leaves mail_smtp_port empty.
     */
    private static final String DEFAULT_SMTP_PORT = "25";
    /**
     * 客户端日志、错误日志的收件人，与 UserExperienceAct 中系统邮件的收件人相同
     */
    private static final String LOG_TO_EMAIL = "applogs@mailhost.example";

    /**
     * 应用版本名，发送错误日志前由 ExceptionHandler 设置，用于错误日志的标题
     */
    public static String versionName;

    /**
     * Listener of the current send; null means send reports nothing. It is set by setMailListerner
     * or replaced by sendClientLog and sendClientFeedBackEmail, and it stays set for later calls
     * on the same instance.
     */
    private MailListener mMailListener;

    public interface MailListener {
        void startSend();

        void succeedSend();

        void failSend();

        void timeOut();
    }

    public void setMailListerner(MailListener mailListener) {
        this.mMailListener = mailListener;
    }

    /**
     * 发送崩溃日志：正文为简单版日志的内容，附件为完整版日志的压缩包
     */
    public void sendClientErrorLogEmail(String simpleLogPath, String complexZipLogPath, Context context) throws MessagingException {
        // versionName is static and set elsewhere; if it was never set, string concatenation puts
        // null into the subject.
        String title = context.getString(R.string.app_name) + " " + versionName + " error log "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // Body is the buildContent summary, a newline, then the simple log text. If the log cannot
        // be read, readFile gives what it got, possibly nothing, and the mail is still sent.
        String content = buildContent(context) + "\n" + readFile(simpleLogPath);
        // Attachment file names are not MIME-encoded here, unlike in feedback mails.
        send(context, title, content, new String[]{LOG_TO_EMAIL}, new String[]{complexZipLogPath}, false);
    }

    /**
     * 发送客户端日志压缩包
     */
    public void sendClientLog(Context context, String zipPath, MailListener mailListener) throws MessagingException {
        mMailListener = mailListener;
        send(context, buildTitle(context), buildContent(context), new String[]{LOG_TO_EMAIL}, new String[]{zipPath}, false);
    }

    /**
     * 发送用户反馈，附件为用户选择的图片
     */
    public void sendClientFeedBackEmail(Context context, String content, String contact, List<String> fileList,
                                        MailListener mailListener) throws MessagingException, UnsupportedEncodingException {
        mMailListener = mailListener;
        // Feedback goes to FeedBackAct's recipient list, and file names are MIME-encoded so that
        // non-ASCII names of user-picked images survive in the header.
        send(context, buildFeedbackTitle(context), buildFeedbackContent(content, contact), FeedBackAct.FEEDBACK_TO_EMAIL,
                fileList.toArray(new String[fileList.size()]), true);
    }

    /**
     * 日志邮件标题：应用名 版本 log 时间
     */
    public static String buildTitle(Context context) {
        return context.getString(R.string.app_name) + " " + SysInfoUtil.getVersionName(context) + " log "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 日志邮件正文：账号、应用版本、机型、系统版本
     */
    public static String buildContent(Context context) {
        return "user: " + StringUtils.getUserName(context) + "\n"
                + "app version: " + SysInfoUtil.getVersionName(context) + " (" + SysInfoUtil.getVersionCode(context) + ")\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n";
    }

    /**
     * 反馈邮件标题：应用名 版本 feedback 时间
     */
    public static String buildFeedbackTitle(Context context) {
        return context.getString(R.string.app_name) + " " + SysInfoUtil.getVersionName(context) + " feedback "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 反馈邮件正文
     */
    public static String buildFeedbackContent(String content, String contact) {
        return "反馈内容：" + content + "\n联系方式：" + contact;
    }

    private void send(Context context, String subject, String content, String[] to, String[] attachments,
                      boolean encodeFileName) throws MessagingException {
        Clientsetting setting = ClientManagerUtils.getInstance(context).getCurrentSettingByClientName();
        // This check fails before any listener call, so startSend is not reported when no host is
        // configured.
        if (setting == null || TextUtils.isEmpty(setting.mail_smtp_host)) {
            throw new MessagingException("SMTP host is not set in Clientsetting");
        }
        final String userName = setting.mail_userName;
        final String passWord = setting.mail_passWord;
        // An empty user name switches off SMTP authentication and STARTTLS together and leaves the
        // sender to the session default.
        boolean isAuth = !TextUtils.isEmpty(userName);

        Properties props = new Properties();
        props.put("mail.smtp.host", setting.mail_smtp_host);
        props.put("mail.smtp.port", TextUtils.isEmpty(setting.mail_smtp_port) ? DEFAULT_SMTP_PORT : setting.mail_smtp_port);
        props.put("mail.smtp.auth", String.valueOf(isAuth));
        props.put("mail.smtp.starttls.enable", String.valueOf(isAuth));
        props.put("mail.smtp.connectiontimeout", TIMEOUT);
        props.put("mail.smtp.timeout", TIMEOUT);
        props.put("mail.smtp.writetimeout", TIMEOUT);
        // The authenticator hands the configured credentials to JavaMail when the server asks;
        // without a user name the session gets none.
        Session session = Session.getInstance(props, isAuth ? new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(userName, passWord);
            }
        } : null);

        MimeMessage message = new MimeMessage(session);
        if (isAuth) {
            message.setFrom(new InternetAddress(userName));
        } else {
            // With no argument, setFrom takes the sender from JavaMail's local address for this
            // session.
            message.setFrom();
        }
        for (String address : to) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
        }
        // Subject and text part are UTF-8, so the Chinese labels of feedback mails and any user
        // text keep their characters.
        message.setSubject(subject, "utf-8");
        message.setSentDate(new Date());

        Multipart multipart = new MimeMultipart();
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(content, "utf-8");
        multipart.addBodyPart(textPart);
        for (String path : attachments) {
            File file = new File(path);
            // A missing or non-file path is logged and skipped, so the mail goes out with the
            // attachments that exist, or with none.
            if (!file.isFile()) {
                KLog.i(debug, KLog.wrapKeyValue("attachment not found", path));
                continue;
            }
            MimeBodyPart filePart = new MimeBodyPart();
            filePart.setDataHandler(new DataHandler(new FileDataSource(file)));
            if (encodeFileName) {
                try {
                    // encodeText with a null encoding lets JavaMail choose the header encoding; if
                    // UTF-8 is refused, the raw name is used.
                    filePart.setFileName(MimeUtility.encodeText(file.getName(), "utf-8", null));
                } catch (UnsupportedEncodingException e) {
                    filePart.setFileName(file.getName());
                }
            } else {
                filePart.setFileName(file.getName());
            }
            multipart.addBodyPart(filePart);
        }
        message.setContent(multipart);

        // startSend fires only after the message is fully built, so errors while building reach
        // the caller without any listener call.
        if (mMailListener != null) {
            mMailListener.startSend();
        }
        try {
            Transport.send(message);
        } catch (MessagingException e) {
            // A timeout anywhere in the exception chain is reported through timeOut and send
            // returns normally. Any other failure is rethrown for the caller, and succeedSend is
            // then not called.
            if (isTimeout(e)) {
                KLog.e(debug, KLog.wrapKeyValue("timeout", e));
                if (mMailListener != null) {
                    mMailListener.timeOut();
                }
                return;
            }
            throw e;
        }
        KLog.i(debug, KLog.wrapKeyValue("sent", subject));
        if (mMailListener != null) {
            mMailListener.succeedSend();
        }
    }

    /**
     * Walks the exception chain looking for a SocketTimeoutException, following a
     * MessagingException's next exception before its cause. For example, a MessagingException
     * whose next exception is a SocketTimeoutException gives true after two steps. The loop ends
     * with false when both links are null.
     */
    private static boolean isTimeout(Throwable e) {
        while (e != null) {
            if (e instanceof SocketTimeoutException) {
                return true;
            }
            Throwable next = e instanceof MessagingException ? ((MessagingException) e).getNextException() : null;
            e = next != null ? next : e.getCause();
        }
        return false;
    }

    /**
     * Reads the file as UTF-8 and returns its lines, each ending in a newline. On an IOException
     * the stack trace is printed and the text read so far, possibly empty, is returned; once
     * opened, the reader is closed in every case.
     */
    private static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
