/*
 * App version information read from the server. It holds a release set (version code, APK name,
 * download URL, English and Chinese release notes), a parallel set with the _Beta suffix, a
 * forced-upgrade threshold and a betaSwitch flag. Fields are exposed through getters only.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 应用版本信息
 */
public class UpdateBean {
    private int verCode;
    private String apkName;
    private String apkURL;
    private String contentEn;
    private String contentZh;
    /**
     * Left unset, it stays 0, and no non-negative version code is below 0, so such a value forces
     * no upgrade.
     */
    private int mustUpgradeVersion; // 低于此版本号强制升级
    private int verCode_Beta;
    private String apkName_Beta;
    private String apkURL_Beta;
    private String contentEn_Beta;
    private String contentZh_Beta;
    private boolean betaSwitch;

    public int getVerCode() {
        return verCode;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkURL() {
        return apkURL;
    }

    public String getContentEn() {
        return contentEn;
    }

    public String getContentZh() {
        return contentZh;
    }

    public int getMustUpgradeVersion() {
        return mustUpgradeVersion;
    }

    public int getVerCode_Beta() {
        return verCode_Beta;
    }

    public String getApkName_Beta() {
        return apkName_Beta;
    }

    public String getApkURL_Beta() {
        return apkURL_Beta;
    }

    public String getContentEn_Beta() {
        return contentEn_Beta;
    }

    public String getContentZh_Beta() {
        return contentZh_Beta;
    }

    public boolean isBetaSwitch() {
        return betaSwitch;
    }
}
