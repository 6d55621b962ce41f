/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo of xUtils 2, which no package registry
 * serves: the result of a finished request (for a download, the saved file).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
