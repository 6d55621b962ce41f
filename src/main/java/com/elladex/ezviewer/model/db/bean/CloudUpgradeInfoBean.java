/*
 * Serializable in-memory state for one firmware upgrade entry: the version running now, the newer
 * version with its URL, size, date and description, and how far an upgrade has got. The class has
 * no table annotations. UI fields (isChecked, isClickUpgrade, listIndex) sit beside the upgrade
 * data, so the same object can back one list row. Status and progress are plain ints that callers
 * move forward through the setters.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

public class  CloudUpgradeInfoBean implements Serializable {
    private long updateTime; //升级状态更换的时间
    private String channelSN;
    private String deviceModel;
    private String currentVersion;
    private String newVersion;
    private String newVersionURL;
    private String description;//版本更新描述
    /**
     * Stored as an int exactly as given; no unit is fixed by this class.
     */
    private int newVersionSize;
    private String newVersionDate;
    /**
     * Starts at 0, the device case, until setDeviceType says otherwise.
     */
    private int deviceType = 0; //0设备、1通道
    private int listIndex; //列表在list中的位置
    /**
     * Not derived from newVersion; it stays false until setHasNewVersion is called.
     */
    private boolean hasNewVersion = false;
    private boolean isChecked = false;
    /**
     * Starts at -1, the not-started state in the code list beside it.
     */
    private int updateStatus = -1; //-1未开始到0准备好到1开始，2传输中，3传完成，4失败
    /**
     * Starts at 0; setProgress stores any int, with no clamping to a range.
     */
    private int progress = 0;
    /**
     * Starts false and changes only through setClickUpgrade.
     */
    private boolean isClickUpgrade = false;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isClickUpgrade() {
        return isClickUpgrade;
    }

    public void setClickUpgrade(boolean clickUpgrade) {
        isClickUpgrade = clickUpgrade;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Any int is stored with no check that the status moves forward through -1 to 4, so callers
     * must keep that order themselves.
     */
    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getChannelSN() {
        return channelSN;
    }

    public void setChannelSN(String channelSN) {
        this.channelSN = channelSN;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getListIndex() {
        return listIndex;
    }

    /**
     * Kept by hand; nothing here updates it when the list it points into changes.
     */
    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewVersionURL() {
        return newVersionURL;
    }

    public void setNewVersionURL(String newVersionURL) {
        this.newVersionURL = newVersionURL;
    }

    public int getNewVersionSize() {
        return newVersionSize;
    }

    public void setNewVersionSize(int newVersionSize) {
        this.newVersionSize = newVersionSize;
    }

    public String getNewVersionDate() {
        return newVersionDate;
    }

    public void setNewVersionDate(String newVersionDate) {
        this.newVersionDate = newVersionDate;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
