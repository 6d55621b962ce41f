/*
 * Wrapper for a device LAPI reply. The single field is named Response so that it matches the JSON
 * key by name.
 */
package com.elladex.base.lapi_bean;

/**
 * 设备 LAPI 返回的外层 {"Response":{"ResponseURL","StatusCode","StatusString","Data"}}，StatusCode 为 0 表示成功
 */
public class LAPIResponse {
    private Response Response;

    /**
     * The no-arg constructor lets a JSON library create the object before filling Response.
     */
    public LAPIResponse() {

    }

    public LAPIResponse(Response response) {
        Response = response;
    }

    public Response getResponse() {
        return Response;
    }

    public void setResponse(Response response) {
        Response = response;
    }

    @Override
    public String toString() {
        return "LAPIResponse{" +
                "Response=" + Response +
                '}';
    }
}
