/*
 * Wraps a list of ChannelVersionInfo entries together with a separately stored count.
 */
package com.elladex.base.lapi_bean;

import java.util.List;

public class ChannelVersionInfoList {
    /**
     * Nothing here keeps Nums equal to DeviceInfos.size(), and DeviceInfos stays null until set.
     */
    private int Nums;
    private List<ChannelVersionInfo> DeviceInfos;

    public int getNums() {
        return Nums;
    }

    public void setNums(int nums) {
        Nums = nums;
    }

    public List<ChannelVersionInfo> getDeviceInfos() {
        return DeviceInfos;
    }

    public void setDeviceInfos(List<ChannelVersionInfo> deviceInfos) {
        DeviceInfos = deviceInfos;
    }

    @Override
    public String toString() {
        return "ChannelVersionInfoList{" +
                "Nums=" + Nums +
                ", DeviceInfos=" + DeviceInfos +
                '}';
    }
}
