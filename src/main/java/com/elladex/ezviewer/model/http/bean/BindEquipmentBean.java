/*
 * Write-only request to bind a device to the account, with the user's name and MD5 password, the
 * device's registration code and a name. The class has setters only and checks nothing.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 绑定设备请求
 */
public class BindEquipmentBean {
    private String t; // 操作类型
    private String cf;
    private String u; // 用户名
    private String p; // md5 密码
    private String sn; // 设备注册码
    private String n2; // 设备名称

    public void setT(String t) {
        this.t = t;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setN2(String n2) {
        this.n2 = n2;
    }
}
