/*
 * Stand-in for com.lidroid.xutils.exception.HttpException of xUtils 2, which no package registry
 * serves: the error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
