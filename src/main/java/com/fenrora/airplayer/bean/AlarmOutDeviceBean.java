/*
 * Pairs one channel (or the device itself) with its alarm outputs. The references are set once in
 * the constructor and there are no setters, but the getter returns the stored list itself, so
 * edits a caller makes to it change this group.
 */
package com.fenrora.airplayer.bean;

import java.util.ArrayList;

/**
 * 告警输出列表的一组：设备本身或一个通道，以及它的告警输出
 */
public class AlarmOutDeviceBean {
    private ChannelInfoBean channelInfoBean;
    private ArrayList<AlarmOutBean> alarmOutBeans;

    public AlarmOutDeviceBean(ChannelInfoBean channelInfoBean, ArrayList<AlarmOutBean> alarmOutBeans) {
        this.channelInfoBean = channelInfoBean;
        this.alarmOutBeans = alarmOutBeans;
    }

    public ChannelInfoBean getChannelInfoBean() {
        return channelInfoBean;
    }

    public ArrayList<AlarmOutBean> getAlarmOutBeans() {
        return alarmOutBeans;
    }
}
