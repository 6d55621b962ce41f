/*
 * Serializable description of one local capture, either an image or a recording, with its file
 * paths, timestamps and two list-state flags. Because it is Serializable, ImageFragment can pass
 * it through a Bundle.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * 本地文件（截图、录像）
 */
public class FileBean implements Serializable {
    private String name;
    private int type; // 1：图片；2：录像
    private String path;
    private String thumbPath; // 录像缩略图
    private long time; // 文件时间（毫秒）
    /**
     * Files taken on the same date share this value, so it groups them by day, while time keeps
     * their exact order within the day.
     */
    private long dayTime; // 文件所在日期零点（毫秒）
    /**
     * List selection state, not a property of the file, read through isIsCheck and written through
     * setIsCheck.
     */
    private boolean isCheck;
    private boolean hasAddTask; // 缩略图任务已加入

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setHasAddTask(boolean hasAddTask) {
        this.hasAddTask = hasAddTask;
    }
}
