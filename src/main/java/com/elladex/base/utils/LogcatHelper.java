/*
 * Keeps a singleton that starts and stops a LogDumper writing into the diagnosis log directory,
 * and trims that directory. Each start and stop posts cleanRunnable through a Handler created in
 * init. The runnable rescans the directory and deletes all but the last MAX_SAVE_SUM entries of
 * the sorted list. getRecentLog uses the same scan, and file names follow the getFileName
 * timestamp pattern, which searchLog parses back into each entry's date.
 */
package com.elladex.base.utils;

import android.os.Handler;

import com.elladex.ezviewer.model.db.bean.LogFileBean;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日志工具类
 */
public class LogcatHelper {

    /**
     * In bytes these limits are 3,145,728 and 104,857,600. The retention time is 604,800,000 ms,
     * which still fits in an int.
     */
    public static final int MAX_LOG_SIZE = 3 * 1024 * 1024; // 最大单条日志容量
    public static final int MAX_SAVE_SIZE = 100 * 1024 * 1024; // 最大日志容量总和
    public static final int MAX_SAVE_DATETIME = 7 * 24 * 3600 * 1000; // 日志保存时长
    public static final int MAX_SAVE_SUM = 5; // 最大日志条数
    public static final int MAX_SEND_SUM = 5; // 发送反馈时发送日志最大数量

    private static LogcatHelper INSTANCE = null;

    public String PATH_LOGCAT;

    private LogDumper mLogDumper = null;

    private Handler mHandler;
    private Runnable mRunnable;

    private LogcatHelper() {
        init();
    }

    /**
     * new Handler() binds to the Looper of the thread that first runs init through getInstance, so
     * that thread must have a Looper and runs the cleanup. A repeat call keeps the handler and
     * runnable but re-reads the path.
     */
    public synchronized void init() {
        if (mHandler == null) mHandler = new Handler();
        if (mRunnable == null) mRunnable = new cleanRunnable();
        PATH_LOGCAT = SdcardPath.getDiagnosisLogRocordDirectory();
    }

    public static synchronized LogcatHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper();
        }
        return INSTANCE;
    }

    /**
     * Returns true if the path already exists, whether as a file or a directory, or if mkdirs
     * creates it. A null path or a failed creation returns false.
     */
    private static boolean checkAndGenerateFile(String filePathString) {
        boolean isExist = false;
        if (filePathString == null) {
            return isExist;
        }
        File file = new File(filePathString);
        if (!file.exists()) {
            isExist = file.mkdirs();
        } else {
            isExist = true;
        }
        return isExist;
    }

    public void start() {
        // Returns early when already running, or when there is no dumper and no path. Otherwise a
        // new dumper replaces any stopped one, and a cleanup is then queued.
        if (isRunning()) {
            return;
        }
        if (mLogDumper == null) {
            if (PATH_LOGCAT == null) {
                return;
            }
        }
        mLogDumper = new LogDumper(PATH_LOGCAT);
        mLogDumper.start();
        cleanLog();
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            // Dropping the dumper makes isRunning report false, so the next start builds a fresh
            // one.
            mLogDumper = null;
            cleanLog();
        }
    }

    public boolean isRunning() {
        return mLogDumper == null ? false : mLogDumper.ismRunning();
    }

    /**
     * 获取日志名字
     */
    public static String getFileName() {
        // Millisecond precision makes names unique per millisecond. searchLog parses the same
        // pattern, so the two must stay in step.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * 搜索本地log
     */
    private List<LogFileBean> searchLog() {
        List<LogFileBean> logFileBeans = new ArrayList<>();
        // Gives an empty list when the directory cannot be found or created. A null from
        // listFiles, on an I/O error, adds no entries.
        boolean isExist = checkAndGenerateFile(PATH_LOGCAT);
        if (isExist) {
            File[] files = new File(PATH_LOGCAT).listFiles();
            if (files != null) {
                for (File file : files) {
                    LogFileBean logFileBean = new LogFileBean();
                    logFileBean.setFilePath(file.getAbsolutePath());
                    logFileBean.setFileName(FileUtil.cutSuffixName(file.getName()));
                    logFileBean.setDateTime(DateTimeUtil.str2ts(logFileBean.getFileName(), "yyyyMMddHHmmss.SSS"));
                    logFileBeans.add(logFileBean);
                }
            }
            // The order comes from LogFileBean's natural ordering. getRecentLog and
            // cleanTooMuchLog both keep entries from the end of this list.
            Collections.sort(logFileBeans);
        }
        return logFileBeans;
    }

    /**
     * 获取最近的日志，最近sum条
     *
     * @param sum
     * @return
     */
    public List<LogFileBean> getRecentLog(int sum) {
        List<LogFileBean> logFileBeans = new ArrayList<>();
        List<LogFileBean> logFileBeansTatal = new ArrayList<>();

        logFileBeansTatal.addAll(searchLog());
        // Walks back from the end, so the result is reversed. With 7 entries and sum 3 it returns
        // items 6, 5 and 4. With sum entries or fewer, the list comes back in sorted order. A sum
        // of 0 or less yields an empty list whenever any entries exist.
        if (logFileBeansTatal.size() > sum) {
            int index = 0;
            for (int i = logFileBeansTatal.size() - 1; i >= 0; i--) {
                index++;
                if (index <= sum) {
                    logFileBeans.add(logFileBeansTatal.get(i));
                }

            }
            return logFileBeans;
        }
        return logFileBeansTatal;
    }

    /**
     * 清理日志，条数大于5条时，依据日期排序，保留最近的5条
     */
    public void cleanLog() {
        // Removing before posting leaves at most one cleanup pending. It runs later on the
        // handler's thread, not inside start or stop.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    /**
     * 清除超出时长的日志文件
     */
    private void cleanOutDateLog(List<LogFileBean> logFileBeanList) {
        for (LogFileBean fileBean : logFileBeanList) {
            if (System.currentTimeMillis() - fileBean.getDateTime() > MAX_SAVE_DATETIME) {
                FileUtil.deleteFile(fileBean.getFilePath());
            }
        }
    }

    /**
     * 清除超出数量的日志文件
     *
     * @param logFileBeanList
     */
    private void cleanTooMuchLog(List<LogFileBean> logFileBeanList) {
        //清理数量相关日志
        if (logFileBeanList.size() > MAX_SAVE_SUM) {
            // With 8 entries, indices 7 down to 3 get index 1 to 5 and are kept, while indices 2,
            // 1 and 0 are deleted.
            int index = 0;
            for (int i = logFileBeanList.size() - 1; i >= 0; i--) {
                index++;
                if (index > MAX_SAVE_SUM) {
                    FileUtil.deleteFile(logFileBeanList.get(i).getFilePath());
                }
            }
        }
    }

    /**
     * 清除超出大小的日志文件
     *
     * @param logFileBeanList
     */
    private void cleanTooBigLog(List<LogFileBean> logFileBeanList) {
        for (LogFileBean fileBean : logFileBeanList) {
            File file = new File(fileBean.getFilePath());
            if (file.exists() && file.isFile()) {
                if (file.length() > MAX_SAVE_SIZE) {
                    FileUtil.deleteFile(file.getPath());
                }
            }
        }
    }

    /**
     * @Description: 控制本地Log数量在5以内
     */
    private class cleanRunnable implements Runnable {

        @Override
        public void run() {
            List<LogFileBean> logFileBeanList = new ArrayList<>();
            // Rescans on each run, so files written since the cleanup was queued are counted.
            logFileBeanList.addAll(searchLog());
            cleanTooMuchLog(logFileBeanList);
        }
    }
}
