/*
 * Request body that reports the phone's push registration along with device and app details:
 * registration id, system and system version, phone model, app version, push app name and
 * language, plus the account's user name and password digest. It has twelve String fields, all
 * written only through setters, so any field left unset stays null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 上报手机推送信息请求
 */
public class TerminalInformationSetBean {
    private String t; // 操作类型
    private String mi; // 推送注册号
    private String df;
    private String jf;
    private String mo; // 系统
    private String pm; // 手机型号
    private String v; // 应用版本
    private String u; // 用户名
    private String p; // md5 密码
    private String mv; // 系统版本
    private String jn; // 推送应用名
    private String al; // 推送语言

    public void setT(String t) {
        this.t = t;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }

    public void setMo(String mo) {
        this.mo = mo;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setMv(String mv) {
        this.mv = mv;
    }

    public void setJn(String jn) {
        this.jn = jn;
    }

    public void setAl(String al) {
        this.al = al;
    }
}
