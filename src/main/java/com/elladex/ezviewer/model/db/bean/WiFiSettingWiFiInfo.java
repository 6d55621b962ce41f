/*
 * Holder for one saved Wi-Fi network: its name, a password type code and the password, each with a
 * getter and setter and no checks between them.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 保存过的 WiFi 信息，以 Gson 列表保存在 WiFiSettingInfo 中
 */
public class WiFiSettingWiFiInfo {
    private String name;
    private int passWordType; // 0：WPA；1：无密码
    private String passWord;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPassWordType() {
        return passWordType;
    }

    public void setPassWordType(int passWordType) {
        this.passWordType = passWordType;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
