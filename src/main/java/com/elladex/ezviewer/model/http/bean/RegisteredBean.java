/*
 * Registration request body that names the account by email or mobile number, with a region code
 * and a password digest. Only setters exist, so any field the caller does not set stays null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 注册请求
 */
public class RegisteredBean {
    private String t; // 操作类型
    private String cf; // "true"：注册
    private String e; // 邮箱
    private String m; // 手机号
    private String p; // md5 密码
    private String r; // 国家码

    public void setT(String t) {
        this.t = t;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setR(String r) {
        this.r = r;
    }
}
