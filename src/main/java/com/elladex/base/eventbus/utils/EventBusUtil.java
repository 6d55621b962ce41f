/*
 * Lazily created singleton over EventBus's default bus. Posts and registrations made here share
 * one bus with code that uses EventBus directly.
 */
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

    /**
     * 已注册的订阅者不再重复注册（如 SlidingMenu2 再次注册所在的 Activity）
     */
    public void register(Object subscriber) {
        // EventBus throws if a subscriber registers twice, so this check makes repeated register
        // calls harmless.
        if (!mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }
}
