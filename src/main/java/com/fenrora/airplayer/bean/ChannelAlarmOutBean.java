/*
 * Holds a device's push filter as seven strings. Each starts as the empty string, so every getter
 * returns "" rather than null until a value is set. n and sn have only getters, so in this class
 * only ac, at, tz, tb and wk can be changed.
 */
package com.fenrora.airplayer.bean;

/**
 * 设备的报警推送过滤设置（云端返回，本地设备存于 SharedXml）
 */
public class ChannelAlarmOutBean {
    private String n = "";  // 设备编号
    private String sn = ""; // 设备序列号
    private String ac = ""; // 布防通道，如 "0;1;2" 或 "all"
    private String at = ""; // 报警类型，如 "0;1" 或 "all"
    private String tz = ""; // 时区（分钟）
    private String tb = ""; // 时间段 "HH:MM,HH:MM[;HH:MM,HH:MM]" 或 "all"
    private String wk = ""; // 星期 "1;3;5" 或 "all"

    public String getN() {
        return n;
    }

    public String getSn() {
        return sn;
    }

    public String getAc() {
        return ac;
    }

    /**
     * The setters store each string unchanged and check no format, so callers must already pass
     * the forms noted on the fields.
     */
    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public String getWk() {
        return wk;
    }

    public void setWk(String wk) {
        this.wk = wk;
    }
}
