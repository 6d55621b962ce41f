/*
 * Serializable holder for one flag; planEnable is false until setPlanEnable is called.
 */
package com.fenrora.airplayer.bean;

import java.io.Serializable;

/**
 * 录像计划规则，getVideoRecordPlan 填充
 */
public class RecordRule implements Serializable {
    private boolean planEnable; // 录像计划是否开启

    public boolean isPlanEnable() {
        return planEnable;
    }

    public void setPlanEnable(boolean planEnable) {
        this.planEnable = planEnable;
    }
}
