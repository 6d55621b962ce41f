package com.elladex.base.http;

/**
 * 云服务器返回的数据格式 {"result":0,"description":"","data":...}，result 为 0 表示成功
 */
public class HttpResponse {
    public int result;
    public String description;
    public Object data;
}
