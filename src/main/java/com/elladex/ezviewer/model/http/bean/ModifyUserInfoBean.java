/*
 * Request body for changing an account's user name, phone number or email. It has setters and no
 * getters, so each field holds whatever the caller last set, and any field that is never set stays
 * null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 修改用户名、手机号或邮箱请求
 */
public class ModifyUserInfoBean {
    private String t; // 操作类型
    private String cf;
    private String u; // 用户名
    private String p; // md5 密码
    private String nu; // 新用户名
    private String e; // 邮箱
    private String m; // 手机号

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

    public void setNu(String nu) {
        this.nu = nu;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setM(String m) {
        this.m = m;
    }
}
