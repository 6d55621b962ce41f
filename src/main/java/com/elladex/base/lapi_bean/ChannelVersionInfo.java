/*
 * Holds one channel's version details, with model and firmware readable under two field names
 * each. The sz fields, set through setters, fall back to DeviceModel and FirmwareVersion, which no
 * method in the class writes.
 */
package com.elladex.base.lapi_bean;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * DeviceModel and FirmwareVersion are never assigned inside the class, so they are only filled
 * from outside it. The annotation silences the FindBugs unwritten-field warning.
 */
@SuppressFBWarnings({"UWF_UNWRITTEN_FIELD","UWF_UNWRITTEN_FIELD"})
public class ChannelVersionInfo {

    private int ID;
    private String szDevModel;
    private String szFirmwareVersion;
    private String DeviceModel;
    private String FirmwareVersion;
    private String SerialNumber;
    private String HardewareID;
    private String UbootVersion;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    // Falls back to DeviceModel when szDevModel was not set
    public String getSzDevModel() {
        if (szDevModel == null) {
            // The fallback is stored, not just returned, so later reads keep the copied value. If
            // both fields are null, the check repeats on every call.
            szDevModel = DeviceModel;
        }
        return szDevModel;
    }

    public void setSzDevModel(String szDevModel) {
        this.szDevModel = szDevModel;
    }

    // Falls back to FirmwareVersion when szFirmwareVersion was not set
    public String getSzFirmwareVersion() {
        if (szFirmwareVersion == null) {
            szFirmwareVersion = FirmwareVersion;
        }
        return szFirmwareVersion;
    }

    public void setSzFirmwareVersion(String szFirmwareVersion) {
        this.szFirmwareVersion = szFirmwareVersion;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getHardewareID() {
        return HardewareID;
    }

    public void setHardewareID(String hardewareID) {
        HardewareID = hardewareID;
    }

    public String getUbootVersion() {
        return UbootVersion;
    }

    public void setUbootVersion(String ubootVersion) {
        UbootVersion = ubootVersion;
    }

    // Prints the sz fields directly, so before any getter call they show null even when
    // DeviceModel or FirmwareVersion is set. Those two fields are not printed.
    @Override
    public String toString() {
        return "ChannelVersionInfo{" +
                "ID='" + ID + '\'' +
                ", szDevModel='" + szDevModel + '\'' +
                ", szFirmwareVersion='" + szFirmwareVersion + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", HardewareID='" + HardewareID + '\'' +
                ", UbootVersion='" + UbootVersion + '\'' +
                '}';
    }
}
