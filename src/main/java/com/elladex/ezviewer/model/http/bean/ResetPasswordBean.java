/*
 * Password reset request body: the account is named by email or mobile number, and p carries the
 * new digest. Setters only, so unset fields stay null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 重置密码请求
 */
public class ResetPasswordBean {
    private String t; // 操作类型
    private String cf;
    private String e; // 邮箱
    private String m; // 手机号
    private String p; // 新密码（md5）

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
}
