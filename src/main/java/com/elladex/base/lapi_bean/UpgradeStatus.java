/*
 * Plain bean for one channel's upgrade progress. Its fields keep the capitalized JSON key names
 * ID, Status and Percent, so reflection-based parsing maps them directly.
 */
package com.elladex.base.lapi_bean;

/**
 * 一个通道的升级状态，LAPI 返回的 {ID, Status, Percent}，也由 PlayerWrapper.GetUpgradeStatus 填充
 */
public class UpgradeStatus {
    private int ID;
    private int Status;
    private int Percent;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getPercent() {
        return Percent;
    }

    public void setPercent(int percent) {
        Percent = percent;
    }

    @Override
    public String toString() {
        // Used for logging all three values.
        return "UpgradeStatus{" +
                "ID=" + ID +
                ", Status=" + Status +
                ", Percent=" + Percent +
                '}';
    }
}
