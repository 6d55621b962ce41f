/*
 * Wraps a reply's data, URL, status code and status string.
 */
package com.elladex.base.lapi_bean;

public class Response {
    private Object Data;
    /**
     * Under the no-argument constructor, ResponseURL and StatusString start as empty strings and
     * StatusCode as -1.
     */
    private String ResponseURL = "";

    public Response() {

    }

    /**
     * Field initializers run before this body even though StatusString and StatusCode are declared
     * below, so the passed values replace the defaults.
     */
    public Response(Object data, String responseURL, int statusCode, String statusString) {
        Data = data;
        ResponseURL = responseURL;
        StatusCode = statusCode;
        StatusString = statusString;
    }

    private String StatusString = "";

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    public String getResponseURL() {
        return ResponseURL;
    }

    public void setResponseURL(String responseURL) {
        ResponseURL = responseURL;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getStatusString() {
        return StatusString;
    }

    public void setStatusString(String statusString) {
        StatusString = statusString;
    }

    private int StatusCode = -1;

    /**
     * Data is left out of the output.
     */
    @Override
    public String toString() {
        return "Response{" +
                "ResponseURL='" + ResponseURL + '\'' +
                ", StatusString='" + StatusString + '\'' +
                ", StatusCode=" + StatusCode +
                '}';
    }
}
