/*
 * Read-only entry for one account the share failed for, pairing that account with its error code.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 分享设备的返回，每个分享失败的账号一条
 */
public class SharedData {
    private String su; // 分享对象账号
    private int fr;    // 失败原因（错误码）

    public String getSu() {
        return su;
    }

    public int getFr() {
        return fr;
    }
}
