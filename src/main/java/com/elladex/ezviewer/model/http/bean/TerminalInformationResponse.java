/*
 * Report thresholds held as three public ints, each 0 unless assigned.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * 用户信息上报门限
 */
public class TerminalInformationResponse {
    public int pn;
    public int rt;
    public int tu;
}
