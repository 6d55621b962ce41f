/*
 * Write-only request to rename a device shared with this user, naming it by device number on and
 * giving the new name in nn2; setters only.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 修改分享设备名称请求
 */
public class ModifySharedEquiomentName {
    private String t; // 操作类型
    private String u; // 用户名
    private String p; // md5 密码
    private String on; // 设备编号
    private String nn2; // 新名称

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public void setNn2(String nn2) {
        this.nn2 = nn2;
    }
}
