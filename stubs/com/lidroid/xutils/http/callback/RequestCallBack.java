/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack of xUtils 2, which no package
 * registry serves. HttpUtils calls it on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    /**
     * 进度：total 为总字节数（未知时为 -1），current 为已收到的字节数
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
