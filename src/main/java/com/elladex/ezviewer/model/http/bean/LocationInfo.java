/*
 * Read-only IP lookup result; check that status equals "success" before using countryCode.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * IP 归属地查询结果
 */
public class LocationInfo {
    private String status; // "success" 表示成功
    private String countryCode;

    public String getStatus() {
        return status;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
