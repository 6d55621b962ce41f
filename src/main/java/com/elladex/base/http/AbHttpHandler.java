/*
 * Turns each cloud server reply into one APIMessage and posts it on EventBus, so screens receive
 * results by event id. onSuccess parses the JSON body. Result 0 yields a success message with the
 * parsed data, and any other result yields a failure with a localized error text and the code. A
 * body that is not the expected JSON yields a generic network-error failure. onFailure posts that
 * same generic failure.
 */
package com.elladex.base.http;

import com.ab.http.AbStringHttpResponseListener;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.lang.reflect.Type;

/**
 * 云服务器请求的回调：把返回的 {"result","description","data"} 转成 APIMessage(事件, 是否成功, 描述, 数据) 发到 EventBus
 * 成功时 data 按构造时传入的类型解析，类型为 String 时 data 是 data 字段的 JSON 原文（没有 data 时为 "null"）；失败时 data 为错误码 result
 */
public class AbHttpHandler extends AbStringHttpResponseListener {

    private static final boolean debug = true;

    /**
     * 请求对应的 API 事件
     */
    public int _ApiEvent;

    /**
     * data 的类型
     */
    private Type mType;

    /**
     * A Class works as a Gson Type, and String.class switches the handler to returning the raw
     * JSON text.
     */
    public AbHttpHandler(int apiEvent, Class<?> clazz) {
        this._ApiEvent = apiEvent;
        this.mType = clazz;
    }

    /**
     * Use this form for generic data, such as a List of beans.
     */
    public AbHttpHandler(int apiEvent, TypeToken<?> typeToken) {
        this._ApiEvent = apiEvent;
        this.mType = typeToken.getType();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        KLog.i(debug, KLog.wrapKeyValue("_ApiEvent", _ApiEvent) + KLog.wrapKeyValue("content", content));
        APIMessage message;
        try {
            Gson gson = new Gson();
            // Content that is not a JSON object throws a RuntimeException subclass. A missing
            // result key also throws, because getAsInt is then called on null. Both cases land in
            // the catch below.
            JsonObject jsonObject = JsonParser.parseString(content).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            JsonElement dataElement = jsonObject.get("data");

            Object data;
            if (result != 0) {
                // 失败时不解析 data
                data = null;
            } else if (mType == String.class) {
                // For example, data {"a":1} gives the string {"a":1}.
                data = gson.toJson(dataElement);
            } else {
                // A missing data key gives null. Data whose shape does not fit mType throws a
                // JsonSyntaxException, which is also caught below.
                data = gson.fromJson(dataElement, mType);
            }

            if (result == 0) {
                JsonElement descriptionElement = jsonObject.get("description");
                // A missing or JSON-null description becomes an empty string.
                String description = descriptionElement == null || descriptionElement.isJsonNull() ? "" : descriptionElement.getAsString();
                message = new APIMessage(_ApiEvent, true, description, data);
            } else {
                // 失败时描述为错误码对应的提示，data 为错误码
                String description = ErrorCodeUtils.matchingErrorCode(CustomApplication.getInstance(), result);
                message = new APIMessage(_ApiEvent, false, description, result);
            }
        } catch (RuntimeException e) {
            // 返回的不是约定的格式
            KLog.e(debug, KLog.wrapKeyValue("parse error", e));
            message = new APIMessage(_ApiEvent, false, CustomApplication.getInstance().getString(R.string.networkerror_text), null);
        }
        // Exactly one message is posted per reply, whichever branch ran.
        EventBusUtil.getInstance().post(message);
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        KLog.e(debug, KLog.wrapKeyValue("_ApiEvent", _ApiEvent) + KLog.wrapKeyValue("statusCode", statusCode) + KLog.wrapKeyValue("error", error));
        // Transport and HTTP failures carry no data and use the same text as a malformed body.
        APIMessage message = new APIMessage(_ApiEvent, false, CustomApplication.getInstance().getString(R.string.networkerror_text), null);
        EventBusUtil.getInstance().post(message);
    }
}
