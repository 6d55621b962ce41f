/*
 * Maps one row of the ChannelBean table through the ORM annotations, with each public field bound
 * to a named column and id as the key. The fields are public and also have getters and setters, so
 * both routes read and write the same state. toString lists every column except byDVRType.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;

/**
 * 对应数据库的一张表
 */
@Table(name = "ChannelBean")
@SuppressFBWarnings("NM_FIELD_NAMING_CONVENTION")
public class ChannelBean implements Serializable {
    /**
     * Primary key column of the table.
     */
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "correlationId")
    public int correlationId;

    @Column(name = "deviceId")
    public String deviceId;

    @Column(name = "userId")
    public String userId;

    /**
     * 设备1,2...
     */
    @Column(name = "dwChlIndex")
    public int dwChlIndex;

    /**
     * Starts at -1 rather than 0, so an object whose grid id was never set can be told apart from
     * one holding 0.
     */
    @Column(name = "idInGrid")
    public int idInGrid = -1;

    /**
     * The capitalised field name matches the DeviceName column; the class-level SuppressFBWarnings
     * annotation silences the naming-convention warning this raises, as it does for ChannelName.
     */
    @Column(name = "DeviceName")
    public String DeviceName;

    @Column(name = "ChannelName")
    public String ChannelName;

    /**
     * 是否支持云台
     */
    @Column(name = "isSupportPTZ")
    public int isSupportPTZ;

    /**
     * 通道类型（IPC,NVR）
     */
    @Column(name = "byDVRType")
    public int byDVRType = -1;

    /**
     * byDVRType also starts at -1, so 0 is never mistaken for the unset value.
     */
    public int getByDVRType() {
        return byDVRType;
    }

    public void setByDVRType(int byDVRType) {
        this.byDVRType = byDVRType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDwChlIndex() {
        return dwChlIndex;
    }

    public void setDwChlIndex(int dwChlIndex) {
        this.dwChlIndex = dwChlIndex;
    }

    public int getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(int correlationId) {
        this.correlationId = correlationId;
    }

    public int getIdInGrid() {
        return idInGrid;
    }

    public void setIdInGrid(int idInGrid) {
        this.idInGrid = idInGrid;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    /**
     * Assigns the capitalised field directly, because the parameter name differs from it only in
     * case.
     */
    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    /**
     * Returns the raw int stored in the column, not a boolean.
     */
    public int getIsSupportPTZ() {
        return isSupportPTZ;
    }

    public void setIsSupportPTZ(int isSupportPTZ) {
        this.isSupportPTZ = isSupportPTZ;
    }

    /**
     * byDVRType is the one column left out of this string.
     */
    @Override
    public String toString() {
        return "ChannelBean [id=" + id + ", correlationId=" + correlationId
                + ", deviceId=" + deviceId + ", userId=" + userId
                + ", dwChlIndex=" + dwChlIndex + ", idInGrid=" + idInGrid
                + ", DeviceName=" + DeviceName + ", ChannelName=" + ChannelName
                + ", isSupportPTZ=" + isSupportPTZ + "]";
    }


}
