/*
 * Read-only response holding the new QR code id and whether the device already had one.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 创建分享二维码的返回
 */
public class QRCodeBean {
    private String qrid;
    private boolean exist; // 该设备已有二维码

    public String getQrid() {
        return qrid;
    }

    public boolean isExist() {
        return exist;
    }
}
