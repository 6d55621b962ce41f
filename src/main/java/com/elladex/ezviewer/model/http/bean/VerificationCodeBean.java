/*
 * Request body for obtaining a verification code for an email or mobile number; it has setters
 * only, so unset fields stay null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 获取验证码请求
 */
public class VerificationCodeBean {
    private String t; // 操作类型
    private String cf;
    private String e; // 邮箱
    private String m; // 手机号
    private String c; // 验证码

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

    public void setC(String c) {
        this.c = c;
    }
}
