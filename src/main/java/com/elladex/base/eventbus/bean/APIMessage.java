/*
 * Event object posted on EventBus for each server reply, carrying the event id, success flag,
 * description and payload.
 */
package com.elladex.base.eventbus.bean;

/**
 * 接口返回事件，event 取 APIEventConster 中的值
 */
public class APIMessage {
    /**
     * 事件
     */
    public int event;
    /**
     * 是否成功
     */
    public boolean success;
    /**
     * 描述信息
     */
    public String description;
    /**
     * 返回的数据
     */
    public Object data;

    public APIMessage(int event, boolean success, String description, Object data) {
        this.event = event;
        this.success = success;
        this.description = description;
        this.data = data;
    }

    @Override
    public String toString() {
        // Used for logging; data prints through its own toString, or as "null" when absent.
        return "APIMessage{event=" + event + ", success=" + success + ", description=" + description + ", data=" + data + "}";
    }
}
