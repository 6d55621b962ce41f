/*
 * Bean for a video-encode reply in two levels: the outer object holds one Response, and Response
 * carries the status code and text, the URL the reply is for and the Data payload. Every field is
 * a plain property with a getter and setter and no checks. An unset StatusCode reads 0 and unset
 * references read null.
 */
package com.elladex.base.lapi_bean.VideoEncode;

/**
 * 与 lapi_bean.LAPIResponse 相同的外层，只是 Data 为 VideoEncode 的 Data
 */
public class LAPIResponse {
    private Response Response;

    public Response getResponse() {
        return Response;
    }

    public void setResponse(Response response) {
        Response = response;
    }

    public static class Response {
        /**
         * Data here resolves to the Data class of this same package, since no import names
         * another.
         */
        private Data Data;
        private String ResponseURL;
        private int StatusCode;
        private String StatusString;

        public Data getData() {
            return Data;
        }

        public void setData(Data data) {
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

        @Override
        public String toString() {
            return "Response{" +
                    "ResponseURL='" + ResponseURL + '\'' +
                    ", StatusCode=" + StatusCode +
                    ", StatusString='" + StatusString + '\'' +
                    ", Data=" + Data +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints the nested Response through its own toString, so one call shows the whole reply
        // including Data.
        return "LAPIResponse{" +
                "Response=" + Response +
                '}';
    }
}
