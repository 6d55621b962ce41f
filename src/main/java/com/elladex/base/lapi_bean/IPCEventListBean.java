/*
 * Groups IPCEventBean entries with a separately stored count.
 */
package com.elladex.base.lapi_bean;

import java.util.List;

public class IPCEventListBean {
    /**
     * Num is independent of EventInfo.size(), with nothing keeping them in step, and EventInfo is
     * null until set.
     */
    private int Num;
    private List<IPCEventBean> EventInfo;

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public List<IPCEventBean> getEventInfo() {
        return EventInfo;
    }

    public void setEventInfo(List<IPCEventBean> eventInfo) {
        EventInfo = eventInfo;
    }

    @Override
    public String toString() {
        return "IPCEventListBean{" +
                "Num=" + Num +
                ", EventInfo=" + EventInfo +
                '}';
    }
}
