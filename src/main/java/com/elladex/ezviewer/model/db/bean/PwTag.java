/*
 * Holds a flag and a string for an MD5 value. The no-argument constructor starts the flag false
 * and the string empty rather than null.
 */
package com.elladex.ezviewer.model.db.bean;

public class PwTag {
    private boolean isSetMD5;
    private String MD5str;

    public PwTag()
    {
        isSetMD5 = false;
        MD5str = "";
    }

    /**
     * Stores both arguments as given; the flag is not derived from whether the string is empty.
     */
    public PwTag(boolean isSetMD5,String MD5)
    {
        this.isSetMD5 = isSetMD5;
        this.MD5str = MD5;
    }

    public String getMD5str() {
        return MD5str;
    }

    public void setMD5str(String MD5str) {
        this.MD5str = MD5str;
    }

    public boolean isSetMD5() {
        return isSetMD5;
    }

    public void setIsSetMD5(boolean isSetMD5) {
        this.isSetMD5 = isSetMD5;
    }
}
