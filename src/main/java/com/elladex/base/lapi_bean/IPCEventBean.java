/*
 * Describes one event by type, subtype, time and channel, all stored as plain numbers whose
 * meaning is not decoded here.
 */
package com.elladex.base.lapi_bean;

public class IPCEventBean {
    private int Type;
    private int SubType;
    private long Time;
    private int Channel;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getSubType() {
        return SubType;
    }

    public void setSubType(int subType) {
        SubType = subType;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    @Override
    public String toString() {
        // The label reads EventInfo rather than the class name, matching the list field in
        // IPCEventListBean.
        return "EventInfo{" +
                "Type=" + Type +
                ", SubType=" + SubType +
                ", Time=" + Time +
                ", Channel=" + Channel +
                '}';
    }
}
