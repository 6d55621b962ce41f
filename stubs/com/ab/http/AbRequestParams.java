/*
 * Stand-in for com.ab.http.AbRequestParams of the AndBase library, which no package registry
 * serves. It keeps only what the project calls: put, getParamString and toString.
 */
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：名称和值成对保存，按放入的顺序编码成 form-urlencoded 文本。
 */
public class AbRequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public AbRequestParams() {
    }

    /**
     * 添加一个参数，值为 null 时不添加
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * 得到 UTF-8 编码的参数串，如 a=1&b=2
     */
    public String getParamString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return result.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
