/*
 * Reply that holds a device's temporary password, read through its single getter.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 设备临时密码
 */
public class TempPasswordResultBean {
    private String devpwd;

    public String getDevpwd() {
        return devpwd;
    }
}
