/*
 * A serializable notice read from JSON with Gson: a show flag, validity begin and end times,
 * default, Chinese and English texts, and the SDK3 flag and access strings. Distributedflag
 * defaults to false and has its own setter.
 */
package com.elladex.ezviewer.model.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    /**
     * SDK3Flag and SDK3Access have getters but no setters, so they are filled only through
     * deserialization or reflection.
     */
    private String SDK3Flag;
    private String SDK3Access;
    private boolean Noticeflag;
    private long ValidTimeBegin;
    private long ValidTimeEnd;
    /**
     * The JSON key "Content" fills Content_default; every other field uses its own name as the
     * key, matched case-sensitively.
     */
    @SerializedName("Content")
    private String Content_default;
    private String Content_zh;
    private String Content_en;
    private boolean Distributedflag=false;
    /**
     * The no-argument constructor lets Gson build the object through it, so the false default on
     * Distributedflag still applies when the key is absent.
     */
    public NoticeBean() {
    }

    public String getSDK3Flag() {
        return SDK3Flag;
    }

    public String getSDK3Access() {
        return SDK3Access;
    }

    public boolean isDistributedflag() {
        return Distributedflag;
    }

    public void setDistributedflag(boolean distributedflag) {
        Distributedflag = distributedflag;
    }

    public String getContent_default() {
        return Content_default;
    }

    public String getContent_en() {
        return Content_en;
    }

    public String getContent_zh() {
        return Content_zh;
    }

    public boolean isNoticeflag() {
        return Noticeflag;
    }

    public long getValidTimeBegin() {
        return ValidTimeBegin;
    }

    public long getValidTimeEnd() {
        return ValidTimeEnd;
    }

    public void setContent_default(String content_default) {
        Content_default = content_default;
    }

    public void setContent_en(String content_en) {
        Content_en = content_en;
    }

    public void setContent_zh(String content_zh) {
        Content_zh = content_zh;
    }

    public void setNoticeflag(boolean noticeflag) {
        Noticeflag = noticeflag;
    }

    public void setValidTimeBegin(long validTimeBegin) {
        ValidTimeBegin = validTimeBegin;
    }

    public void setValidTimeEnd(long validTimeEnd) {
        ValidTimeEnd = validTimeEnd;
    }

    @Override
    public String toString() {
        // The two SDK3 fields are not printed.
        return "NoticeBean{" +
                "Noticeflag=" + Noticeflag +
                ", ValidTimeBegin=" + ValidTimeBegin +
                ", ValidTimeEnd=" + ValidTimeEnd +
                ", Content_default='" + Content_default + '\'' +
                ", Content_zh='" + Content_zh + '\'' +
                ", Content_en='" + Content_en + '\'' +
                ", Distributedflag=" + Distributedflag +
                '}';
    }
}
