/*
 * Serializable, read-only flag set for demo devices, exposed through a single getter.
 */
package com.elladex.ezviewer.model.http.bean;

import java.io.Serializable;

/**
 * 演示设备配置
 */
public class DEMOCfg implements Serializable {
    private boolean CDNSupport; // 支持 CDN 平台监控

    public boolean isCDNSupport() {
        return CDNSupport;
    }
}
