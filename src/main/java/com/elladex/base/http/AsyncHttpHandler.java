/*
 * Adapts AsyncHttpClient's text callbacks to AbHttpHandler and drops the headers, so both HTTP
 * clients post the same APIMessage events.
 */
package com.elladex.base.http;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * AsyncHttpClient 请求的回调，返回结果的处理与 AbHttpHandler 相同
 */
public class AsyncHttpHandler extends TextHttpResponseHandler {

    /**
     * 请求对应的 API 事件
     */
    public int _ApiEvent;

    private AbHttpHandler mAbHttpHandler;

    public AsyncHttpHandler(int apiEvent, Class<?> clazz) {
        this._ApiEvent = apiEvent;
        this.mAbHttpHandler = new AbHttpHandler(apiEvent, clazz);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // statusCode is passed through unchanged, and AbHttpHandler only logs it.
        mAbHttpHandler.onSuccess(statusCode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        mAbHttpHandler.onFailure(statusCode, responseString, throwable);
    }
}
