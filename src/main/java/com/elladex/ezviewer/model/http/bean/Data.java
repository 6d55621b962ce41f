/*
 * Wraps a list of AlarmPictureBean entries held in the field PictureList.
 */
package com.elladex.ezviewer.model.http.bean;

import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;

import java.util.List;

public class Data {

    private List<AlarmPictureBean> PictureList;

    public List<AlarmPictureBean> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<AlarmPictureBean> pictureList) {
        PictureList = pictureList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through here;
     * null is accepted.
     */
    public Data(List<AlarmPictureBean> PictureList) {
        this.PictureList = PictureList;
    }



}
