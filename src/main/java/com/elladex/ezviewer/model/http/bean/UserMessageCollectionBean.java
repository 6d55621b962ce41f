/*
 * Usage report body with the push registration id, foreground time in seconds and a device count.
 * rt and tu are Strings while pn is an int, so pn is 0 when never set.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 用户使用信息
 */
public class UserMessageCollectionBean {
    private String t; // 操作类型
    private String mi; // 推送注册号
    private String rt; // 前台运行时长（秒）
    private String tu; // 设备统计
    private int pn;

    public void setT(String t) {
        this.t = t;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setTu(String tu) {
        this.tu = tu;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }
}
