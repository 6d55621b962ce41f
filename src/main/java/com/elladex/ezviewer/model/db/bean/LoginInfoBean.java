/*
 * Serializable record of one login: the address and port used, an int result from that login, and
 * whether it went through NAT or direct IP.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

public class LoginInfoBean implements Serializable{
    /**
     * Starts empty rather than null.
     */
    private String ip = "";
    /**
     * Starts at -1, which no real port uses, so an unset port can be told apart.
     */
    private int port = -1;
    private int logInfo = -1; //ip登录时lUserID,ivms登录时loginStatu=?
    /**
     * Starts false, meaning the IP route, until setNat is called.
     */
    private boolean isNat = false; //是nat还是ip登录

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isNat() {
        return isNat;
    }

    public void setNat(boolean nat) {
        isNat = nat;
    }

    public int getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(int logInfo) {
        this.logInfo = logInfo;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
