/*
 * Holder for one remembered account: a name and the value kept in pwMD5, with plain getters and
 * setters.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * 登录过的云账号，以 Gson 列表保存在 LoginAccountList 中
 */
public class LoginAccount {
    private String name;
    private String pwMD5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwMD5() {
        return pwMD5;
    }

    public void setPwMD5(String pwMD5) {
        this.pwMD5 = pwMD5;
    }
}
