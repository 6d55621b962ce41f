/*
 * Write-only password change request carrying the current credentials and the new password, both
 * as MD5 values; the class does no hashing itself.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 修改密码请求
 */
public class ModifyPasswordBean {
    private String t; // 操作类型
    private String cf;
    private String u; // 用户名
    private String p; // md5 密码
    private String np; // 新密码（md5）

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

    public void setNp(String np) {
        this.np = np;
    }
}
