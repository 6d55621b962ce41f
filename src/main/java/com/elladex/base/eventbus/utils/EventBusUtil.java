package com.elladex.base.eventbus.utils;

import de.greenrobot.event.EventBus;

/**
 * EventBus 封装，使用默认总线，直接向 EventBus.getDefault() 发送的事件同样能收到
 */
public class EventBusUtil {

    private static EventBusUtil instance;

    private final EventBus mEventBus;

    private EventBusUtil() {
        mEventBus = EventBus.getDefault();
    }

    public static synchronized EventBusUtil getInstance() {
        if (instance == null) {
            instance = new EventBusUtil();
        }
        return instance;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }
}
