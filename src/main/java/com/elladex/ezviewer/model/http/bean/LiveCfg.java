/*
 * Serializable, read-only pair of live-viewing time limits, both in seconds, with getters only.
 */
package com.elladex.ezviewer.model.http.bean;

import java.io.Serializable;

/**
 * 直播配置
 */
public class LiveCfg implements Serializable {
    private int T; // 直播限时（秒）
    private int D; // 限时提示框倒计时（秒）

    public int getT() {
        return T;
    }

    public int getD() {
        return D;
    }
}
