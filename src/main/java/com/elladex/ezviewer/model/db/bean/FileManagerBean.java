/*
 * ORM entity for the FileManagerBean table that records locally saved files. It is also
 * Serializable, so it can be passed between components. The annotated public fields are columns,
 * while ischeck and show have no Column annotation and hold only list UI state. For QR-code
 * records (type 3), mtime and timeMillis are reused, as their comments note.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 本地保存的文件记录（type 3 为分享二维码图片）
 */
@Table(name = "FileManagerBean")
public class FileManagerBean implements Serializable {
    /**
     * Primary key, exposed through getId; both constructors leave it at 0.
     */
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "mtime")
    public String mtime; // 二维码记录中存放设备名称

    @Column(name = "timeMillis")
    public long timeMillis; // 二维码有效期

    @Column(name = "path")
    public String path;

    @Column(name = "type")
    public int type;

    @Column(name = "sn")
    public String sn;

    @Column(name = "uid")
    public String uid;

    @Column(name = "qrid")
    public String qrid;

    private boolean ischeck; // 列表选中
    private boolean show;    // 列表显示选择框

    public FileManagerBean() {
    }

    /**
     * Fills every field except id, sn, uid and qrid, which stay 0 or null until set.
     */
    public FileManagerBean(String mtime, long timeMillis, String path, int type, boolean ischeck, boolean show) {
        this.mtime = mtime;
        this.timeMillis = timeMillis;
        this.path = path;
        this.type = type;
        this.ischeck = ischeck;
        this.show = show;
    }

    public int getId() {
        return id;
    }

    public String getMtime() {
        return mtime;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getPath() {
        return path;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
