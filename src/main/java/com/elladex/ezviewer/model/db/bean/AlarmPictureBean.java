/*
 * Serializable holder for one alarm picture's URL, ID and size, so it can travel in a Bundle or
 * Intent; it has accessors only.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * 报警图片信息，LAPI 返回的 PictureList 或 SDK 查询结果
 */
public class AlarmPictureBean implements Serializable {
    private String URL;
    private String ID;
    private int dwSize;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getDwSize() {
        return dwSize;
    }

    public void setDwSize(int dwSize) {
        this.dwSize = dwSize;
    }
}
