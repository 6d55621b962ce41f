/*
 * ORM entity for one traffic sample in the Data table. It holds the app's running byte total, the
 * Wi-Fi and mobile increments for that sample, and numeric day and month keys for grouping.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

/**
 * 流量统计，每次采样一条
 */
@Table(name = "Data")
public class Data {
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "tag")
    public int tag;

    @Column(name = "total")
    public long total; // 采样时应用的收发总字节数

    @Column(name = "wifi_data")
    public long wifi_data; // 本次 wifi 增量

    @Column(name = "mob_data")
    public long mob_data; // 本次移动网络增量

    /**
     * Stored as a number made of the yyyyMMdd digits, so rows for the same day share one value and
     * sort in date order.
     */
    @Column(name = "day")
    public long day; // yyyyMMdd

    @Column(name = "month")
    public long month; // yyyyMM

    public Data() {
    }

    /**
     * Sets every column except id, which stays 0 here.
     */
    public Data(int tag, long total, long wifi_data, long mob_data, long day, long month) {
        this.tag = tag;
        this.total = total;
        this.wifi_data = wifi_data;
        this.mob_data = mob_data;
        this.day = day;
        this.month = month;
    }

    public long getTotal() {
        return total;
    }

    public long getWifi_data() {
        return wifi_data;
    }

    public long getMob_data() {
        return mob_data;
    }
}
