/*
 * Write-only request to accept a share through a scanned QR code, carrying the user's credentials,
 * the code id and its MD5 password; only setters exist.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 扫码接受分享请求
 */
public class ConfirmQRCodePassWord {
    private String t; // 操作类型
    private String u; // 用户名
    private String p; // md5 密码
    private String qrid; // 二维码编号
    private String cp; // 二维码密码（md5）

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }
}
