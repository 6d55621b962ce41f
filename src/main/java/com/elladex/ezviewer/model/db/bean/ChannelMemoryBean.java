/*
 * ORM entity mapped to the ChannelMemoryBean table, declaring only its id primary-key column.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

/**
 * 通道记忆表
 */
@Table(name = "ChannelMemoryBean")
public class ChannelMemoryBean {
    @Id
    @Column(name = "id")
    public int id;
}
