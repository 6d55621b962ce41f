/*
 * Receives either the response body on HTTP 200 or the non-200 status code.
 */
package com.elladex.base.async_http;

public interface LAPIAsyncTaskCallBack {
    void onSuccess(String result);

    void onFailure(int errorCode);
}
