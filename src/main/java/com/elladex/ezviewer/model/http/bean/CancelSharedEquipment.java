/*
 * Write-only request for cancelling a device share, holding six string fields set one by one
 * through setters. Nothing in the class validates them or reads them back.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 取消分享请求
 */
public class CancelSharedEquipment {
    private String t; // 操作类型
    private String u;
    private String p;
    private String n;
    private String st;
    private String of;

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

    public void setSt(String st) {
        this.st = st;
    }

    public void setOf(String of) {
        this.of = of;
    }
}
