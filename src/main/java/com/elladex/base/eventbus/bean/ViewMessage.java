/*
 * EventBus event for UI actions, carrying an event id, an optional sub-event and a payload.
 */
package com.elladex.base.eventbus.bean;

/**
 * View 事件，event 取 ViewEventConster 中的值
 */
public class ViewMessage {
    /**
     * 事件
     */
    public int event;
    /**
     * 子事件
     */
    public int subEvent;
    /**
     * 携带的数据
     */
    public Object data;

    /**
     * With this constructor, subEvent stays 0.
     */
    public ViewMessage(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public ViewMessage(int event, int subEvent, Object data) {
        this.event = event;
        this.subEvent = subEvent;
        this.data = data;
    }

    @Override
    public String toString() {
        // Used for logging all three fields.
        return "ViewMessage{event=" + event + ", subEvent=" + subEvent + ", data=" + data + "}";
    }
}
