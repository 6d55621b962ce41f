/*
 * ORM entity mapped to the AlarmPushStateBean table, declaring nothing but its id primary-key
 * column.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

/**
 * 报警推送状态表
 */
@Table(name = "AlarmPushStateBean")
public class AlarmPushStateBean {
    @Id
    @Column(name = "id")
    public int id;
}
