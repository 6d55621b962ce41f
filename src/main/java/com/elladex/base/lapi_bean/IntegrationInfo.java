/*
 * Maps an integration-info record. Gson's SerializedName ties three fields to JSON keys that
 * differ from their Java names, so renaming those fields leaves parsing unchanged, while editing
 * an annotation string changes which key is read.
 */
package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegrationInfo {

    @SerializedName("ManufacturerInfo")
    private Manufacturer manufacturer;
    private int DeviceType;
	/**
	 * The JSON key FirmwareVersion fills SoftwareVersion, and Num fills SDKNums. DeviceType and
	 * SDKInfoList have no annotation, so their field names are the keys.
	 */
	@SerializedName("FirmwareVersion")
    private String SoftwareVersion;
    @SerializedName("Num")
    private int SDKNums;
    /**
     * Nothing here keeps SDKNums equal to SDKInfoList.size().
     */
    private List<SDKInfo> SDKInfoList;

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }

    public int getSDKNums() {
        return SDKNums;
    }

    public void setSDKNums(int SDKNums) {
        this.SDKNums = SDKNums;
    }

    public List<SDKInfo> getSDKInfoList() {
        return SDKInfoList;
    }

    public void setSDKInfoList(List<SDKInfo> SDKInfoList) {
        this.SDKInfoList = SDKInfoList;
    }

    @Override
    public String toString() {
        return "IntegrationInfo{" +
                "manufacturer=" + manufacturer +
                ", DeviceType=" + DeviceType +
                ", SoftwareVersion='" + SoftwareVersion + '\'' +
                ", SDKNums=" + SDKNums +
                ", SDKInfoList=" + SDKInfoList +
                '}';
    }
}
