/*
 * Write-only request to create a share QR code for a device. It carries credentials, the device
 * number, a permission value, a validity period, an MD5 password and a flag to replace an existing
 * code; only setters exist.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 创建分享二维码请求
 */
public class CreateQRCodeBean {
    private String t; // 操作类型
    private String u; // 用户名
    private String p; // md5 密码
    private String n; // 设备编号
    private String du; // 权限
    /**
     * Held as a string, so callers convert the millisecond count themselves, for example
     * String.valueOf(86400000L) for one day.
     */
    private String sdt; // 有效期（毫秒）
    private String sd;
    private String cp; // 二维码密码（md5）
    private boolean cover; // 覆盖已有二维码

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public void setSdt(String sdt) {
        this.sdt = sdt;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }
}
