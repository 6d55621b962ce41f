/*
 * Stand-in for com.ab.http.AbStringHttpResponseListener of the AndBase library, which no package
 * registry serves: a listener that gets the reply body as text.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

    public AbStringHttpResponseListener() {
        super();
    }

    /**
     * 请求成功（HTTP 200），content 为返回的文本
     */
    public abstract void onSuccess(int statusCode, String content);
}
