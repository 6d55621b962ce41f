/*
 * Write-only request to delete share QR codes. Several ids go in one qrid string, so "a;b" removes
 * two codes; only setters exist.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 删除分享二维码请求
 */
public class DeleteQRCodeBean {
    private String t; // 操作类型
    private String u; // 用户名
    private String p; // md5 密码
    private String qrid; // 二维码编号，多个以分号分隔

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
}
