/*
 * Screen for two switches: whether Bugly crash reporting is allowed, and whether client logs are
 * written locally. Each is saved through SharedXmlUtil, under "userExp" and "LocalLogMode".
 * initViews restores both switches once the views are bound. The log switch also shows or hides
 * the send-log control and starts or stops LogcatHelper. Sending collects recent log files, zips
 * them on a worker thread and mails the archive through SendEmailUtil, with MailListener reporting
 * the outcome on the main thread. After a send failure or time-out, the same archive is handed to
 * the device's mail app.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.log.SendEmailUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LogcatHelper;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.ZipUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.LogFileBean;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ShareUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.util.List;

import javax.mail.MessagingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户体验改进界面与客户端日志开关
 */
@EActivity(R.layout.act_user_experience)
public class UserExperienceAct extends FragActBase {

    /**
     * Passed to every KLog call here, so these trace lines are always requested.
     */
    private static final boolean debug = true;

    @ViewById
    CheckBox cbLogMode;//控制是否写日志
    @ViewById
    TextView tvLogSend;//发送日志按钮
    /**
     * Shows the "userExp" preference. Its checked state at the moment the label is tapped decides
     * whether reporting is turned on or off.
     */
    @ViewById(R.id.user_exp_checkbox)
    CheckBox ueCheckBox;

    @Click(R.id.global_back)
    void clickBack() {
        finish();
    }

    @Click(R.id.user_exp_textview)
    void clickUserExp() {
        // Tapping the label takes the checkbox's current state as the user's choice, saves it as
        // "userExp" and applies it to Bugly at once, so the SDK follows the saved preference
        // straight away.
        if (ueCheckBox.isChecked()) {
            SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("userExp", true);
            ueCheckBox.setChecked(true);
            KLog.i(false, "Bugly: enable Bugly");
            CrashReport.enableBugly(true);// 允许SDK上报数据
            String user = StringUtils.getUserName(this);
            // Skipped when no user name is known, so reports then carry no id set by this screen.
            if (user != null) {
                CrashReport.setUserId(user);// 报告设置用户id
            }
        } else {
            SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("userExp", false);
            ueCheckBox.setChecked(false);
            KLog.i(false, "Bugly: disable Bugly");
            CrashReport.enableBugly(false);// 禁止SDK上报数据
        }

    }

    @AfterViews
    void main() {
        initViews();
    }

    private void initViews() {
        // An unset preference counts as opted in, so a fresh install shows reporting as enabled
        // here.
        boolean isUserExp = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("userExp", true);
        if (isUserExp) {
            ueCheckBox.setChecked(true);
        } else {
            ueCheckBox.setChecked(false);
        }

        // Local logging defaults to off, and the send control is visible only while it is on,
        // matching what switchLogMode does when toggled.
        boolean isLocaLogModeAfter = SharedXmlUtil.getInstance(this).read("LocalLogMode", false);
        cbLogMode.setChecked(isLocaLogModeAfter);
        if (isLocaLogModeAfter) {
            tvLogSend.setVisibility(View.VISIBLE);
        } else {
            tvLogSend.setVisibility(View.GONE);
        }
    }

    /**
     * 开关本地日志记录
     */
    @CheckedChange(R.id.cbLogMode)
    void switchLogMode(CompoundButton compoundButton, boolean isChecked) {
        // Writes the new state, reads it back and re-applies the stored value, so the box shows
        // what was persisted. CompoundButton.setChecked with an unchanged value does not notify
        // listeners, so this does not call itself again.
        SharedXmlUtil.getInstance(this).write("LocalLogMode", isChecked);
        boolean isLocaLogModeAfter = SharedXmlUtil.getInstance(this).read("LocalLogMode", false);
        compoundButton.setChecked(isLocaLogModeAfter);

        // Turning logging off hides the send control and stops LogcatHelper. Turning it on starts
        // LogcatHelper before the control is shown.
        if (!isLocaLogModeAfter) {
            tvLogSend.setVisibility(View.GONE);
            LogcatHelper.getInstance().stop();
        } else {
            LogcatHelper.getInstance().start();
            tvLogSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty: no bus message changes this screen.
     */
    @Override
    public void onEventMainThread(APIMessage msg) {

    }

    //log发送相关
    /**
     * 发送客户端日志
     */
    @Click(R.id.tvLogSend)
    void sendLog() {
        KLog.i(debug);
        // Without a connection nothing is collected or zipped; only a short toast is shown.
        if (!NetworkUtil.isConnect(this)) {
            ToastUtil.shortShow(this, R.string.network_disconnect);
            return;
        } else {
            ToastUtil.longShow(this, getString(R.string.log_sending));
        }
        // Asks LogcatHelper for recent logs with a count of 5 and copies their paths into an
        // array. When ListUtils.isListEmpty reports the list empty, str stays null, which later
        // leads to the no-file toast instead of a zip.
        List<LogFileBean> logFileBeanList = LogcatHelper.getInstance().getRecentLog(5);
        String[] str = null;
        if (!ListUtils.isListEmpty(logFileBeanList)) {
            str = new String[logFileBeanList.size()];
            for (int i = 0; i < logFileBeanList.size(); i++) {
                str[i] = logFileBeanList.get(i).getFilePath();
            }
        }
        // Copied into a final local because str is reassigned and the anonymous Runnable can only
        // capture a final variable.
        final String[] finalStr = str;
        // 发送邮件需要在主线程之外的thread去执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                KLog.i(debug);
                String zipDir = null;
                String zipPath = null;
                //判断sd卡的挂载情况
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // With storage mounted, a null zip directory ends the send with the no-file
                    // toast. The toast is posted through tvLogSend because this code runs on the
                    // worker thread, not the main thread.
                    zipDir = SdcardPath.getDiagnosisLogZipDirectory();
                    if (zipDir == null) {
                        KLog.i(debug);
                        tvLogSend.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.longShow(mContext, getString(R.string.log_send_no_file));
                            }
                        });
                        return;
                    }
                }
                // Example: directory D and log file name N give D, the platform separator, N and
                // ".zip", such as D/N.zip.
                zipPath = zipDir + File.separator + LogcatHelper.getFileName() + ".zip";

                // Created before zipping so the system-mail fallback knows which archive to
                // attach.
                MailListener mailListener = new MailListener(zipPath);

                if (finalStr != null) {
                    // Packs all collected files into one archive at zipPath, then sends it.
                    // sendClientLog reports progress to mailListener. A thrown MessagingException
                    // goes to the same failSend path, which also opens the system-mail fallback.
                    ZipUtils zip = new ZipUtils(finalStr, zipPath);
                    zip.zip();

                    try {
                        new SendEmailUtil().sendClientLog(UserExperienceAct.this, zipPath, mailListener);
                    } catch (MessagingException e) {
                        //邮件发送失败，需要把错误信息发给用户
                        mailListener.failSend();
                        e.printStackTrace();
                    }

                } else {
                    KLog.i(debug);
                    tvLogSend.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.longShow(mContext, getString(R.string.log_send_no_file));
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Receives send progress. zipPath is kept so that failure and time-out can pass the archive to
     * sendLogZipUseSystemMail. Each outcome posts its toast through tvLogSend, so the toast runs
     * on the main thread whichever thread calls back.
     */
    private class MailListener implements SendEmailUtil.MailListener {
        String zipPath = null;

        MailListener(String zipPath) {
            this.zipPath = zipPath;
        }

        @Override
        public void startSend() {
            KLog.i(debug);
        }

        @Override
        public void succeedSend() {
            KLog.i(debug);
            tvLogSend.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.longShow(mContext, getString(R.string.log_send_succeed));
                }
            });
        }

        @Override
        public void failSend() {
            KLog.i(debug);
            tvLogSend.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.longShow(mContext, getString(R.string.log_send_failed));
                    // After the failure toast, the same archive is offered to the device's mail
                    // app.
                    sendLogZipUseSystemMail(zipPath);
                }
            });
        }

        @Override
        public void timeOut() {
            KLog.i(debug);
            tvLogSend.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.longShow(mContext, getString(R.string.log_send_time_out));
                    sendLogZipUseSystemMail(zipPath);
                }
            });
        }
    }

    //发送网络流程错误的情况下，让用户使用系统邮箱发送客户端日志，只是备用方案
    private void sendLogZipUseSystemMail(String zipPath) {
        // A null path, or a path that is not an existing regular file, only shows the no-file
        // toast. Otherwise the subject and body come from SendEmailUtil, and ShareUtil is given
        // one fixed recipient, the zip as the single attachment and the log_send string as its
        // last argument.
        String zipFilePath = zipPath;
        String subject;
        if (zipFilePath==null){
            ToastUtil.longShow(mContext, getString(R.string.log_send_no_file));
        }else{
            File fileDir=new File(zipFilePath);
            if (fileDir.exists()&&fileDir.isFile()){
                subject = SendEmailUtil.buildTitle(mContext);
                String content = SendEmailUtil.buildContent(mContext);
                String sendTO = "applogs@mailhost.example";
                ShareUtil.getInstance(UserExperienceAct.this).sendLogByEmail(subject, content,
                        new String[]{sendTO}, new String[]{zipFilePath},
                        getString(R.string.log_send));
            }else{
                ToastUtil.longShow(mContext, getString(R.string.log_send_no_file));
            }

        }
    }

    /**
     * The remaining FragActBase hooks are left empty; this screen needs no extra context, theme,
     * refresh or result handling.
     */
    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

    }
}
