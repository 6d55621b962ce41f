/*
 * Carries a cloud account name and password, a device name, a server URL and a timeout as public
 * fields with no defaults, so the strings start null and the timeout 0.
 */
package com.fenrora.airplayer.bean;

public class SdkLoginNatInfo {
    public String szCloudUsername;
    public String szCloudPassword;
    public String szDeviceName;
    public String szServerUrl;
    public int iT2UTimeout;

    @Override
    public String toString() {
        return "SdkLoginNatInfo{" +
                "szCloudUsername='" + szCloudUsername + '\'' +
                ", szCloudPassword='" + szCloudPassword + '\'' +
                ", szDeviceName='" + szDeviceName + '\'' +
                ", szServerUrl='" + szServerUrl + '\'' +
                ", iT2UTimeout=" + iT2UTimeout +
                '}';
    }
}
