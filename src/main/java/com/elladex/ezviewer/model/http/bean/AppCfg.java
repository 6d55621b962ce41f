/*
 * Serializable holder for a demo configuration and a live configuration, with plain accessors and
 * a toString listing both.
 */
package com.elladex.ezviewer.model.http.bean;

import java.io.Serializable;

public class AppCfg implements Serializable {
    private DEMOCfg DemoCfg;
    private LiveCfg LiveCfg;

    public DEMOCfg getDemoCfg() {
        return DemoCfg;
    }

    public void setDemoCfg(DEMOCfg demoCfg) {
        DemoCfg = demoCfg;
    }

    /**
     * The qualified name refers to the same LiveCfg type as the field, written out in full.
     */
    public com.elladex.ezviewer.model.http.bean.LiveCfg getLiveCfg() {
        return LiveCfg;
    }

    public void setLiveCfg(com.elladex.ezviewer.model.http.bean.LiveCfg liveCfg) {
        LiveCfg = liveCfg;
    }

    @Override
    public String toString() {
        return "AppCfg{" +
                "DemoCfg=" + DemoCfg +
                ", LiveCfg=" + LiveCfg +
                '}';
    }
}
