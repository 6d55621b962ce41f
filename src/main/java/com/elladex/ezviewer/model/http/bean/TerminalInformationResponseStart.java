package com.elladex.ezviewer.model.http.bean;

import com.google.gson.JsonObject;

/**
 * 上报手机推送信息的返回
 */
public class TerminalInformationResponseStart {
    public JsonObject lim; // 用户信息上报门限 {pn, rt, tu}
}
