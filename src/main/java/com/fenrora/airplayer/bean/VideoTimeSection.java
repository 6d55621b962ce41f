/*
 * Serializable holder of one int. armingType defaults to 0, which the field comment's rule counts
 * as all-day recording.
 */
package com.fenrora.airplayer.bean;

import java.io.Serializable;

/**
 * 录像计划一天中的时间段
 */
public class VideoTimeSection implements Serializable {
    private int armingType; // 1：移动侦测录像；5：不录像；其他：全天录像

    public int getArmingType() {
        return armingType;
    }

    public void setArmingType(int armingType) {
        this.armingType = armingType;
    }
}
