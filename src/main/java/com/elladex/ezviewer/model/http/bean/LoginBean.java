/*
 * Write-only login request carrying the operation type, the user's name and MD5 password, and the
 * cf and ni values, all set through setters only.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 登录请求
 */
public class LoginBean {
    private String t; // 操作类型
    private String cf;
    private String u; // 用户名
    private String p; // md5 密码
    private String ni;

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

    public void setNi(String ni) {
        this.ni = ni;
    }
}
