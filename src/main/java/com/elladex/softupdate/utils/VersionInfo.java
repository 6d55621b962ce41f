/*
 * Holds a version code, a download address and an update description, of which only the
 * description has a getter.
 */
package com.elladex.softupdate.utils;

/**
 * 服务器上的应用版本
 */
public class VersionInfo {
    private int versionCode;
    private String downloadURL;
    private String des; // 更新说明

    public VersionInfo(int versionCode, String downloadURL, String des) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
