/*
 * Pairs an SDK type with its version, read by Gson from the keys Type and Version.
 */
package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

public class SDKInfo {
    /**
     * The annotations map the short JSON keys onto the SDK-prefixed Java fields. IntegrationInfo
     * holds a list of these.
     */
    @SerializedName("Type")
    private String SDKType;
    @SerializedName("Version")
    private String SDKVersion;

    public String getSDKType() {
        return SDKType;
    }

    public void setSDKType(String SDKType) {
        this.SDKType = SDKType;
    }

    public String getSDKVersion() {
        return SDKVersion;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    @Override
    public String toString() {
        return "SDKInfo{" +
                "SDKType='" + SDKType + '\'' +
                ", SDKVersion='" + SDKVersion + '\'' +
                '}';
    }
}
