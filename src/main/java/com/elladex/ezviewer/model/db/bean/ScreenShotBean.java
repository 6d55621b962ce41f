/*
 * ORM entity for the ScreenShotBean table, with one row per burst-shot count option and a flag
 * marking the selected option.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

/**
 * 连拍张数
 */
@Table(name = "ScreenShotBean")
public class ScreenShotBean {
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "shots")
    public int shots;

    @Column(name = "isShow")
    public boolean isShow; // 当前选中

    public ScreenShotBean() {
    }

    /**
     * id stays 0 here; only the count and the selected flag are set.
     */
    public ScreenShotBean(int shots, boolean isShow) {
        this.shots = shots;
        this.isShow = isShow;
    }

    public int getId() {
        return id;
    }

    public int getShots() {
        return shots;
    }

    /**
     * The flag is the only value with a setter; shots can change only through its public field.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
