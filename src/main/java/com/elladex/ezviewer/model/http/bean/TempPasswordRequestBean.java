/*
 * Request body asking for a device's temporary password, given the user's credentials, the device
 * serial and a date string; fields are written only through setters.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 设备临时密码请求
 */
public class TempPasswordRequestBean {
    private String t; // 操作类型
    private String u; // 用户名
    private String p; // md5 密码
    private String pc; // 设备序列号
    private String date; // yyyyMMdd

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
