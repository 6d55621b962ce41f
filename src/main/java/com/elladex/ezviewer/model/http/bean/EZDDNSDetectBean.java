/*
 * Write-only request asking the service to resolve an EZDDNS domain name, sent with the user's
 * name and MD5 password; only setters exist.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * EZDDNS 域名解析请求
 */
public class EZDDNSDetectBean {
    private String t; // 操作类型
    private String n; // 域名
    private String u; // 用户名
    private String p; // md5 密码

    public void setT(String t) {
        this.t = t;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }
}
