/*
 * Maps one favorites group row of the FavoritesChannel table, with id as the key, plus uid, a
 * display name and a grid size that starts at 2. isNodeChecked and isNodeExpand have no @Column
 * annotation and hold checked and expanded flags on the object. toString prints all six fields.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "FavoritesChannel")
public class FavoritesChannelBean implements Serializable {
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "uid")
    public String uid;

    /**
     * Starts at 2 for an object built in code.
     */
    @Column(name = "gridsize")
    public int gridsize = 2;

    @Column(name = "favoritesName")
    public String favoritesName;

    /**
     * Both flags start false on every new object and change only through the setters or direct
     * field access.
     */
    public boolean isNodeChecked = false;
    public boolean isNodeExpand = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFavoritesName() {
        return favoritesName;
    }

    public void setFavoritesName(String favoritesName) {
        this.favoritesName = favoritesName;
    }

    public int getGridsize() {
        return gridsize;
    }

    public void setGridsize(int gridsize) {
        this.gridsize = gridsize;
    }

    public boolean isNodeChecked() {
        return isNodeChecked;
    }

    public void setNodeChecked(boolean nodeChecked) {
        isNodeChecked = nodeChecked;
    }

    public boolean isNodeExpand() {
        return isNodeExpand;
    }

    public void setNodeExpand(boolean nodeExpand) {
        isNodeExpand = nodeExpand;
    }

    /**
     * Unlike the other beans, this one wraps the string fields in quotes, so an empty name shows
     * as ''.
     */
    @Override
    public String toString() {
        return "FavoritesChannelBean{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", gridsize=" + gridsize +
                ", favoritesName='" + favoritesName + '\'' +
                ", isNodeChecked=" + isNodeChecked +
                ", isNodeExpand=" + isNodeExpand +
                '}';
    }
}
