/*
 * Catches crashes for the whole process, keeps them as local log files and later mails them. The
 * first getInstanceMyExceptionHandler(Context) call installs the handler and remembers the
 * context. On a crash, uncaughtException starts logcat and writes a short stack-trace log, while
 * CatchLogRunnable copies about two seconds of logcat output into a full log on a second thread;
 * the full log is then zipped and the process killed. sendErrorLogFromSdcard later pairs each
 * short log with its zip by shared base name and mails them, and MailListener deletes all three
 * files after a successful send.
 */
package com.elladex.base.log;

import android.content.Context;
import android.util.Log;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.SysInfoUtil;
import com.elladex.base.utils.ZipUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.IOStreamUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.SdcardPath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.mail.MessagingException;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final boolean debug = true;
    //错误日志目录 简单版
    private String simpleDirectoryPath = null;
    //错误日志目录 完整版
    private String complexDirectoryPath = null;
    //错误日志目录 完整版压缩包
    private String complexZipDirectoryPath = null;
    //错误日志路径 简单版
    private String simpleLogPath = null;
    //错误日志路径 完整版
    private String complexLogPath = null;
    //错误日志压缩包路径 完整版
    private String complexLogZipPath = null;
    /**
     * Started in uncaughtException and read by CatchLogRunnable on another thread, so it must be
     * set before that thread starts.
     */
    private Process mLogcatProc;
    private static ExceptionHandler exceptionHandler;
    /**
     * Static and set only on the first call that creates the instance; a context passed in later
     * calls is ignored.
     */
    private static Context mContext;
    private static final int BUFFER_SIZE = 1024;
    /**
     * 2000 ms, used both as the crashing thread's wait before zipping and as the copy thread's
     * read window, so the zip is built roughly when copying stops.
     */
    private static final int THREAD_SLEEP_CATCH_LOG_TIME = 2000;
    public static final int THREAD_SLEEP_SEND_LOG_TIME = 2 * 1000;

    /**
     * The handler that was installed before this one; a crash is passed on to it only when
     * handleException returns false.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private ExceptionHandler() {
        // The previous handler must be read before this one replaces it, or this field would point
        // back to this handler itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        KLog.i(true, "ExceptionHandler init");
    }

    /*
     * 单例模式
     */
    public static ExceptionHandler getInstanceMyExceptionHandler(Context context) {
        // Only the first call creates the handler, and the constructor installs it as the default.
        if (exceptionHandler == null) {
            exceptionHandler = new ExceptionHandler();
            mContext = context;
        }
        return exceptionHandler;
    }

    public static ExceptionHandler getInstanceMyExceptionHandler() {
        // Returns null until the one-argument overload has run at least once.
        return exceptionHandler;
    }

    //槽口，不可捕获异常接收到异常后执行回调
    private HandleExceptionCallBack mHandleExceptionCallBack = null;

    public void setUnCatchableAcceptListioner(HandleExceptionCallBack mHandleExceptionCallBack) {
        this.mHandleExceptionCallBack = mHandleExceptionCallBack;
    }

    /**
     * Returns the newest timestamp among files in the directory, or -1 when the path is empty,
     * missing, not a directory, or empty. Each file name, with its suffix cut, is parsed with the
     * same pattern that uncaughtException uses to name logs.
     */
    private static long findLatestLogTime(String simpleLogPath) {
        long latestLogTime = -1;
        if (!StringUtils.isEmpty(simpleLogPath)) {
            File file = new File(simpleLogPath);
            if (!file.exists() || !file.isDirectory()) {
                // 错误日志目录不存在
                return latestLogTime;
            }
            File[] files = file.listFiles();//子日志文件
            if (files != null) {
                for (File childFile : files) {
                    long curTime = DateTimeUtil.str2ts(FileUtil.cutSuffixName(childFile.getName()), "yyyyMMddHHmmss.SSS");
                    if (latestLogTime < curTime) {
                        latestLogTime = curTime;
                    }
                }
            }
        }
        return latestLogTime;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        KLog.i(true, "uncaughtException start");
        //执行回调
        if (mHandleExceptionCallBack != null) {
            mHandleExceptionCallBack.callback(ex);
        }
        //启动logcat，用于记录完整版日志
        try {
            // logcat -v time prints the buffered log with a timestamp on each line. If exec
            // throws, mLogcatProc stays unset and the whole logging branch below is skipped.
            mLogcatProc = Runtime.getRuntime().exec("logcat -v time");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Crash handling and mailing are gated on the "userExp" preference, which counts as on
        // when it has never been stored.
        boolean isUserExp = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("userExp", true);
        if (isUserExp && mLogcatProc != null) {
            CrashReport.postCatchedException(ex); // 捕获的异常上报
            // The current-time string is both the base name shared by the short, full and zip
            // files and, parsed back at the next step, the time compared against the newest short
            // log.
            String errorLogName = SdcardPath.getCurrentTime();
            simpleDirectoryPath = SdcardPath.getDiagnosisErrorSimpleDirectory();
            complexDirectoryPath = SdcardPath.getDiagnosisErrorComplexDirectory();
            complexZipDirectoryPath = SdcardPath.getDiagnosisErrorComplexZipDirectory();
            long latestLogTime = findLatestLogTime(simpleDirectoryPath);
            long curTime = DateTimeUtil.str2ts(errorLogName, "yyyyMMddHHmmss.SSS");
            KLog.iKV2(true, "latestLogTime", latestLogTime, "logTime", curTime);
            // Handles the crash only if the newest short log is more than 30000 ms older. With no
            // logs, latestLogTime is -1, so the test passes. A crash 20000 ms after the last log
            // gives 30000 + t < t + 20000, which is false, so the crash is ignored, though the
            // process is still killed.
            if (1000 * 30 + latestLogTime < curTime) {
                // If any directory is null, no files are written, but the user information below
                // is still saved.
                if (simpleDirectoryPath == null || complexDirectoryPath == null || complexZipDirectoryPath == null) {
                    KLog.i(true, "DirectoryPath == null");
                } else {
                    //进行异常处理
                    simpleLogPath = simpleDirectoryPath + File.separator + errorLogName + ".txt";
                    complexLogPath = complexDirectoryPath + File.separator + errorLogName + ".txt";
                    complexLogZipPath = complexZipDirectoryPath + File.separator + errorLogName + ".zip";
                    boolean canHandleException = handleException(thread, ex, simpleLogPath, complexLogPath);
                    KLog.iKV(true, "canHandleException", canHandleException);
                    //如果该异常是可处理异常
                    if (canHandleException) {
                        //自己处理异常
                        KLog.i(true, "deal crash");
                        try {
                            KLog.i(true, "waiting for record log");
                            // The sleep gives CatchLogRunnable time to fill the full log; zipping
                            // sooner could pack a partial or empty file.
                            Thread.sleep(THREAD_SLEEP_CATCH_LOG_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //压缩文件
                        ZipUtils utils = new ZipUtils(new String[]{complexLogPath}, complexLogZipPath);
                        utils.zip();
                    } else {
                        //如果不可处理则由系统接管
                        if (defaultExceptionHandler != null) {
                            defaultExceptionHandler.uncaughtException(thread, ex);
                        }
                    }
                }
                // 保存崩溃的相关信息
                UserInfoCollectionPresenter.saveUserMessage(mContext);
                KLog.e(true, "userInfoCollection success");
                EventBusUtil.getInstance().post(new ViewMessage(57443, null));
                DeviceListManager.getInstance().saveToJson(mContext);
            } else {
                KLog.i(true, "crash between 30s, ignore it");

            }
        } else {
            KLog.i(true, "isUserExp =false || mLogcatProc == null");
        }
        // Each branch ends here, so the process always exits after a crash, even after the default
        // handler has been called.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void printException(Throwable ex) {
        KLog.e(true, "catch exception:");
        KLog.e(true, Log.getStackTraceString(ex));
        KLog.e(true, "catch exception end");
    }

    /**
     * 记录简单版错误日志，并启动线程抓取完整版日志
     *
     * @return true 表示异常已处理，写日志出错时返回 false
     */
    private boolean handleException(Thread thread, Throwable ex, String simpleLogPath, String complexLogPath) {
        // Returns false only when writeSdcard throws. If it returns false, no copy thread starts,
        // yet the method still returns true and the caller zips anyway.
        KLog.i(true);
        printException(ex);
        try {
            if (FileUtil.writeSdcard(simpleLogPath, mContext, ex)) {
                new Thread(new CatchLogRunnable(complexLogPath)).start();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
     * 将错误日志保存在哪
     */
    public String getErrorLogPath() {
        // Uses errlog.txt in the app's internal files directory if it exists; otherwise it falls
        // back to the path FileUtil gives for sdcard logs.
        StringBuilder errorLog = new StringBuilder();
        errorLog.append(mContext.getFilesDir()).append("/errlog.txt");
        File file = new File(errorLog.toString());
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return FileUtil.getSdcardLogAbsolutePath(mContext);
        }
    }

    /**
     * 将本地保存的错误日志通过邮件发送
     */
    public void sendErrorLogFromSdcard() {
        KLog.i(true);
        // The directories are looked up again here because the fields are set only when a crash
        // was handled in this process.
        simpleDirectoryPath = SdcardPath.getDiagnosisErrorSimpleDirectory();
        complexDirectoryPath = SdcardPath.getDiagnosisErrorComplexDirectory();
        complexZipDirectoryPath = SdcardPath.getDiagnosisErrorComplexZipDirectory();
        KLog.i(true, KLog.wrapKeyValue("simpleDirectory", simpleDirectoryPath));
        if (simpleDirectoryPath != null && complexDirectoryPath != null && complexZipDirectoryPath != null) {
            File file = new File(simpleDirectoryPath);
            // A missing directory is not a file either, but its listFiles gives null, so the loop
            // is skipped.
            if (!file.isFile()) {
                File[] files = file.listFiles();//子日志文件
                if (files != null) {
                    for (File childFile : files) {
                        if (childFile.isFile()) {
                            KLog.i(true, "find errorLog");
                            // The full log and zip paths are rebuilt from this file's base name,
                            // because all three were created from the same time string.
                            String simpleLogPath = childFile.getAbsolutePath();//本地简单版日志文件路径
                            String simpleFileName = FileUtil.cutSuffixName(childFile.getName());//文件名
                            String complexLogZipPath = complexZipDirectoryPath + File.separator + simpleFileName + ".zip";//完整版压缩包路径
                            String complexLogPath = complexDirectoryPath + File.separator + simpleFileName + ".txt";//完整版日志文件路径
                            uploadLog(simpleLogPath, complexLogPath, complexLogZipPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * 通过邮件发送日志
     *
     * @param simpleLogPath   简单版日志路径
     * @param complexLogPath  完整版日志路径
     * @param complexZipLogPath 完整版日志zip压缩包路径
     */
    public void uploadLog(String simpleLogPath, String complexLogPath, String complexZipLogPath) {
        // Uses the same preference as crash handling, so turning it off stops both logging and
        // mailing.
        boolean isUserExp = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("userExp", true);
        if (isUserExp) {
            KLog.e(true, "send wrong report to email");
            // The version name is stored in a static field before the sender is built, and is
            // reused by every later send.
            SendEmailUtil.versionName = SysInfoUtil.getVersionName(mContext);
            try {
                SendEmailUtil sendEmailUtil = new SendEmailUtil();
                sendEmailUtil.setMailListerner(new MailListener(simpleLogPath, complexLogPath, complexZipLogPath));
                // Only the short log and the zip are attached. If a MessagingException is thrown,
                // it is printed and the files stay for a later attempt.
                sendEmailUtil.sendClientErrorLogEmail(simpleLogPath, complexZipLogPath, mContext);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }

    //邮件发送监听器
    public static class MailListener implements SendEmailUtil.MailListener {
        //本地简单版日志文件路径
        String simpleLogPath = null;
        //完整版日志路径
        String complexLogPath = null;
        //完整版日志压缩包路径
        String complexLogZipPath = null;

        MailListener(String simpleLogPath, String complexLogPath, String complexLogZipPath) {
            this.simpleLogPath = simpleLogPath;
            this.complexLogPath = complexLogPath;
            this.complexLogZipPath = complexLogZipPath;
        }

        @Override
        public void startSend() {
            KLog.i(true);
        }

        /*发送日志到邮箱成功后 删除所有日志文件*/
        @Override
        public void succeedSend() {
            KLog.i(true);
            // All three files are removed only after a successful send; on failure or timeout they
            // remain, so the next sendErrorLogFromSdcard call retries them.
            FileUtil.deleteFile(simpleLogPath);
            FileUtil.deleteFile(complexLogPath);
            FileUtil.deleteFile(complexLogZipPath);
        }

        @Override
        public void failSend() {
            KLog.i(true);
        }

        @Override
        public void timeOut() {
            KLog.i(true);
        }
    }

    /**
     * Inner rather than static so that it can read mLogcatProc from the enclosing handler.
     */
    private class CatchLogRunnable implements Runnable {
        String errorLogPath;

        CatchLogRunnable(String errorLogPath) {
            this.errorLogPath = errorLogPath;
        }

        @Override
        public void run() {
            FileOutputStream logOut = null;
            BufferedReader logReader = null;

            try {
                KLog.i(true);
                logReader = new BufferedReader(
                        new InputStreamReader(mLogcatProc.getInputStream(), "utf-8"), BUFFER_SIZE);
                File logFile = new File(errorLogPath);

                // An existing file is reused, but FileOutputStream truncates it. If the file
                // neither exists nor can be created, nothing is copied.
                if (logFile.exists() || logFile.createNewFile()) {
                    logOut = new FileOutputStream(logFile);
                    char[] buffer = new char[BUFFER_SIZE];
                    KLog.i(true);
                    long startTime = System.currentTimeMillis();
                    // Time is checked only between reads, so a read that blocks waiting for more
                    // logcat output can keep the loop running past 2000 ms.
                    while (System.currentTimeMillis() - startTime < THREAD_SLEEP_CATCH_LOG_TIME) {//2秒
                        int len = logReader.read(buffer, 0, BUFFER_SIZE);
                        if (len != -1) {
                            // The chars decoded from logcat are encoded back to UTF-8 bytes before
                            // writing, because the output is a byte stream.
                            byte[] content = new String(buffer, 0, len).getBytes("utf-8");
                            logOut.write(content);
                        } else {
                            //没有更多日志
                            break;
                        }
                    }
                    KLog.i(true);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed here whether copying finished, broke off or threw.
                IOStreamUtil.closeStreamSilently(logReader);
                IOStreamUtil.closeStreamSilently(logOut);
            }
        }
    }

}
