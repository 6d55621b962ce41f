/*
 * ORM entity for the UserInfo table, holding the cloud account returned by the server. Some
 * columns are public and others are private with getters only. The e and m fields have neither a
 * getter nor a setter, so they are read directly as public fields.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

/**
 * 云账号信息，登录、注册、重置密码的返回
 */
@Table(name = "UserInfo")
public class UserInfo {
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "uid")
    private String uid;

    @Column(name = "u")
    public String u; // 用户名

    @Column(name = "e")
    public String e; // 邮箱

    @Column(name = "m")
    public String m; // 手机号

    @Column(name = "r")
    private String r; // 国家码

    @Column(name = "ut")
    private String ut; // 用户类型

    @Column(name = "sa")
    private String sa; // 分布式服务器地址

    public String getUid() {
        return uid;
    }

    public String getU() {
        return u;
    }

    public String getR() {
        return r;
    }

    public String getUt() {
        return ut;
    }

    public String getSa() {
        return sa;
    }
}
