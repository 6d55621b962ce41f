/*
 * Carries one network speed test in both directions. The t, sn, TT, size, num, duration, u and p
 * fields have setters for the outgoing request. The tid, url, sizeper and delay fields have only
 * getters, for values read back from the server's reply, and sn is the one field with both. Every
 * field is a String, and the class is Serializable, so an instance can pass through Java
 * serialization as one object.
 */
package com.elladex.ezviewer.model.http.bean;

import java.io.Serializable;

/**
 * 网络测速：请求与服务器返回
 */
public class NetWorkTest implements Serializable {
    private String t; // 操作类型
    private String sn; // 设备序列号
    private String TT; // 协议
    private String size;
    private String num;
    private String duration;
    private String u; // 用户名
    private String p; // md5 密码
    private String tid; // 测速编号
    private String url; // 设备上传地址
    private String sizeper;
    private String delay; // 时延

    public void setT(String t) {
        this.t = t;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTT(String TT) {
        this.TT = TT;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    public String getSizeper() {
        return sizeper;
    }

    public String getDelay() {
        return delay;
    }
}
