package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * Java serialization writes these short field names, so renaming a field breaks reading back data
 * that was saved earlier.
 */
public class SharedRecord implements Serializable {
    private String tag;// 播放成功
    private String n; // 设备名称
    private String n2; // 通道名称
    private String stu; // 开始时间
    private String stm; // 开始时间
    private String ste; // 开始时间
    private String dt; // 时长
    private String du;
    private String sd;

    /**
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return the n
     */
    public String getN() {
        return n;
    }

    /**
     * @param n the n to set
     */
    public void setN(String n) {
        this.n = n;
    }

    /**
     * @return the n2
     */
    public String getN2() {
        return n2;
    }

    /**
     * @param n2 the n2 to set
     */
    public void setN2(String n2) {
        this.n2 = n2;
    }

    /**
     * @return the stu
     */
    public String getStu() {
        return stu;
    }

    /**
     * @param stu the stu to set
     */
    public void setStu(String stu) {
        this.stu = stu;
    }

    /**
     * @return the stm
     */
    public String getStm() {
        return stm;
    }

    /**
     * @param stm the stm to set
     */
    public void setStm(String stm) {
        this.stm = stm;
    }

    /**
     * @return the ste
     */
    public String getSte() {
        return ste;
    }

    /**
     * @param ste the ste to set
     */
    public void setSte(String ste) {
        this.ste = ste;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    /**
     * @return the du
     */
    public String getDu() {
        return du;
    }

    /**
     * @param du the du to set
     */
    public void setDu(String du) {
        this.du = du;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    /**
     * tag is left out of this string.
     */
    @Override
    public String toString() {
        return "SharedRecord [n=" + n + ", n2=" + n2 + ", stu=" + stu
                + ", stm=" + stm + ", ste=" + ste + ", dt=" + dt
                + ", du=" + du + ", sd=" + sd
                + "]";
    }


}
