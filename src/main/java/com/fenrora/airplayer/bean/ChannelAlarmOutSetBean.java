/*
 * Write-only request holder with nine string fields, each with a setter and no getter, so nothing
 * in this class reads them back. The fields start as null, and any field left unset stays null.
 */
package com.fenrora.airplayer.bean;

/**
 * 设置设备报警推送过滤的请求
 */
public class ChannelAlarmOutSetBean {
    private String t;  // 操作类型
    private String sn; // 设备序列号
    private String at; // 报警类型
    private String ac; // 布防通道
    private String tz; // 时区（分钟）
    private String tb; // 时间段
    private String wk; // 星期
    private String u;  // 用户名
    private String p;  // md5 密码

    /**
     * Each value is stored as given; no setter validates or converts its input.
     */
    public void setT(String t) {
        this.t = t;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public void setWk(String wk) {
        this.wk = wk;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }
}
