/*
 * Stand-in for com.ab.http.AbHttpResponseListener of the AndBase library, which no package
 * registry serves: the base of every reply listener. AbHttpUtil calls it on the main thread.
 */
package com.ab.http;

public abstract class AbHttpResponseListener {

    public AbHttpResponseListener() {
    }

    /**
     * 请求结束后调用（成功或失败之后）
     */
    public void onFinish() {
    }

    /**
     * 请求失败：连接错误时 statusCode 为 0，HTTP 状态不是 200 时为该状态码；error 不为 null
     */
    public abstract void onFailure(int statusCode, String content, Throwable error);
}
