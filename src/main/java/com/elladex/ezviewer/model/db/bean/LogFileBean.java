/*
 * Describes one local log file and orders files by dateTime, so sorting a list puts them oldest
 * first.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 本地日志文件，按时间从旧到新排序
 */
public class LogFileBean implements Comparable<LogFileBean> {
    private String filePath;
    private String fileName; // 不带后缀，格式 yyyyMMddHHmmss.SSS
    private long dateTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public int compareTo(LogFileBean another) {
        // Compares explicitly instead of subtracting, since casting a long difference to int can
        // overflow and flip the sign; for example 5 vs 9 gives -1, and equal times give 0.
        return dateTime < another.dateTime ? -1 : (dateTime > another.dateTime ? 1 : 0);
    }
}
