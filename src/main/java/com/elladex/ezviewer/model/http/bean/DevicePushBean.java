/*
 * Write-only request that turns alarm push on or off for one device. af carries the boolean as
 * text, so pass "true" or "false", for example String.valueOf(flag).
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 设备报警推送开关请求
 */
public class DevicePushBean {
    private String t; // 操作类型
    private String mi; // 推送注册号
    private String sn; // 设备序列号
    private String af; // "true"/"false"
    private String u; // 用户名
    private String p; // md5 密码

    public void setT(String t) {
        this.t = t;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setAf(String af) {
        this.af = af;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }
}
