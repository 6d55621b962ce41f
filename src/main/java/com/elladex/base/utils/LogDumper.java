package com.elladex.base.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 把本应用的 logcat 输出写入日志目录的线程，文件名为 LogcatHelper.getFileName() + ".txt"，
 * 单个文件超过 LogcatHelper.MAX_LOG_SIZE 时换一个新文件
 */
public class LogDumper extends Thread {

    private final String dir;
    private final String pid;
    private volatile Process logcatProc;
    private volatile boolean mRunning = true;

    public LogDumper(String dir) {
        this.dir = dir;
        this.pid = String.valueOf(android.os.Process.myPid());
    }

    public boolean ismRunning() {
        return mRunning;
    }

    public void stopLogs() {
        mRunning = false;
        Process proc = logcatProc;
        if (proc != null) {
            proc.destroy();
        }
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        FileOutputStream out = null;
        try {
            logcatProc = Runtime.getRuntime().exec("logcat -v time");
            reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream(), "utf-8"), 1024);
            File file = newLogFile();
            out = new FileOutputStream(file);
            long size = 0;
            String line;
            while (mRunning && (line = reader.readLine()) != null) {
                // 只保存本进程的日志
                if (!line.contains(pid)) {
                    continue;
                }
                if (size > LogcatHelper.MAX_LOG_SIZE) {
                    out.close();
                    file = newLogFile();
                    out = new FileOutputStream(file);
                    size = 0;
                }
                byte[] bytes = (line + "\n").getBytes("utf-8");
                out.write(bytes);
                size += bytes.length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mRunning = false;
            if (logcatProc != null) {
                logcatProc.destroy();
                logcatProc = null;
            }
            try {
                if (reader != null) {
                    reader.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File newLogFile() {
        return new File(dir, LogcatHelper.getFileName() + ".txt");
    }
}
