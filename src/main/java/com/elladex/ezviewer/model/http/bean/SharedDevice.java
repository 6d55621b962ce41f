/*
 * Request body for sharing a device with another account. It carries the owner's credentials, the
 * device number, the target account, the sharer, a validity period and a permission value. Every
 * field is a String set through a setter, so the caller formats numbers such as the period itself.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 分享设备请求
 */
public class SharedDevice {
    private String t; // 操作类型
    private String u; // 用户名
    private String p; // md5 密码
    private String n; // 设备编号
    private String st; // 分享对象账号
    private String sd; // 分享者
    private String sdt; // 有效期（毫秒）
    private String du; // 权限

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

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setSdt(String sdt) {
        this.sdt = sdt;
    }

    public void setDu(String du) {
        this.du = du;
    }
}
