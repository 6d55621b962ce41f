/*
 * Reports, per ID, whether newer firmware exists, along with its version string and a description.
 */
package com.elladex.base.lapi_bean;

public class IPCUpgradeInfo {
    private int ID;
    /**
     * Stored as an int rather than a boolean. This class gives no meaning to its values, so
     * callers decide which numbers count as a new version.
     */
    private int HasNewVersion;
    private String NewFirmwareVersion;
    private String Description;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getHasNewVersion() {
        return HasNewVersion;
    }

    public void setHasNewVersion(int hasNewVersion) {
        HasNewVersion = hasNewVersion;
    }

    public String getNewFirmwareVersion() {
        return NewFirmwareVersion;
    }

    public void setNewFirmwareVersion(String newFirmwareVersion) {
        NewFirmwareVersion = newFirmwareVersion;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public String toString() {
        return "IPCUpgradeInfo{" +
                "ID=" + ID +
                ", HasNewVersion=" + HasNewVersion +
                ", NewFirmwareVersion='" + NewFirmwareVersion + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }
}
