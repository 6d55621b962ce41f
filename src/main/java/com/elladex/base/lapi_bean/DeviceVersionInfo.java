/*
 * Carries a device's identifying and version fields, all as strings, set together through the
 * constructor or one at a time through setters. toString prints all eight.
 */
package com.elladex.base.lapi_bean;

public class DeviceVersionInfo {
    /**
     * ID is a String here, whereas ChannelVersionInfo keeps its ID as an int.
     */
    private String ID;
    private String DeviceName;
    private String DeviceCode;
    private String DeviceModel;
    private String SerialNumber;
    private String FirmwareVersion;
    /**
     * HardewareID keeps this spelling in its field and accessor names, matching
     * ChannelVersionInfo.
     */
    private String HardewareID;
    private String UbootVersion;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * This is the only constructor, so the class has no no-argument constructor. Arguments bind by
     * position: swapping two strings still compiles but fills the wrong fields. For example,
     * passing the model where serialNumber is expected stores the model in SerialNumber.
     */
    public DeviceVersionInfo(String ID, String deviceName, String deviceCode, String deviceModel, String serialNumber, String firmwareVersion, String hardewareID, String ubootVersion) {
        this.ID = ID;
        this.DeviceName = deviceName;
        this.DeviceCode = deviceCode;
        this.DeviceModel = deviceModel;
        this.SerialNumber = serialNumber;
        this.FirmwareVersion = firmwareVersion;
        this.HardewareID = hardewareID;
        this.UbootVersion = ubootVersion;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        FirmwareVersion = firmwareVersion;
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

    @Override
    public String toString() {
        return "DeviceVersionInfo{" +
                "ID='" + ID + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", DeviceCode='" + DeviceCode + '\'' +
                ", DeviceModel='" + DeviceModel + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", FirmwareVersion='" + FirmwareVersion + '\'' +
                ", HardewareID='" + HardewareID + '\'' +
                ", UbootVersion='" + UbootVersion + '\'' +
                '}';
    }
}
