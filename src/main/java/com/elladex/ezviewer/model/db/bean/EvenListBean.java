/*
 * Maps one alarm message row of the EvenListBean table through the ORM annotations, with id as the
 * key. A row holds where the alarm came from (device, channel, user), what it was (main and sub
 * type, title, time, count) and the message-list state (checked, checkbox shown, read, deleted).
 * alarmPictureBeans and hasSearchAlarmPic carry no @Column annotation, unlike the stored fields.
 * Those two start as null and false, so a caller can tell whether pictures have been looked up
 * yet. The public fields and their getters and setters share the same state.
 */
package com.elladex.ezviewer.model.db.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 存放消息列表
 */
@Table(name = "EvenListBean")
public class EvenListBean implements Serializable {
    /**
     * Primary key column of the table.
     */
    @Id
    @Column(name = "id")
    public int id;

    @Column(name = "uid")
    public String uid;//设备序列号

    @Column(name = "deviceId")
    public String deviceId; // 通道CorrelationId

    @Column(name = "alertTitle")
    public String alertTitle;// 报警标题

    @Column(name = "alertTime")
    public String alertTime; // 报警时间

    @Column(name = "atype")
    public String atype; // 报警类型

    /**
     * Starts at 1 rather than 0; setAnum stores any int it is given.
     */
    @Column(name = "anum")
    // 报警发送的条数
    public int anum = 1;

    @Column(name = "sn")
    public String sn; // 通道SN

    /**
     * Held as a long in the row.
     */
    @Column(name = "lUserID")
    public long lUserID;

    /**
     * An int type code kept next to the String atype; the two are set on their own and nothing
     * here keeps them in step.
     */
    @Column(name = "enMainType")
    public int enMainType; // 报警类型

    @Column(name = "enSubType")
    public int enSubType; // 报警子类型

    @Column(name = "dwChannel")
    public int dwChannel; // 报警通道

    @Column(name = "szUserName")
    public String szUserName;

    @Column(name = "szUserAddr")
    public String szUserAddr;

    @Column(name = "deviceName")
    public String deviceName; // 设备名称

    @Column(name = "isCheck")
    public boolean isCheck; // 选中检查

    /**
     * Private, unlike the other columns, so code outside the class reaches it only through
     * getPicResponse and setPicResponse.
     */
    @Column(name = "picResponse")
    private String picResponse;

    public String getPicResponse() {
        return picResponse;
    }

    public void setPicResponse(String picResponse) {
        this.picResponse = picResponse;
    }

    /**
     * 通道类型（IPC,NVR）
     */
    @Column(name = "byDVRType")
    public int byDVRType = -1;

    /**
     * byDVRType starts at -1, so a row whose type was never set does not read as 0.
     */
    public int getByDVRType() {
        return byDVRType;
    }

    public void setByDVRType(int byDVRType) {
        this.byDVRType = byDVRType;
    }

    @Column(name = "isCheckShow")
    public boolean isCheckShow; // 选择框显示

    @Column(name = "isRead")
    public boolean isRead;// 是否已读

    /**
     * Starts as an empty string, not null, so string methods called on an unset record do not
     * throw.
     */
    @Column(name = "szAlarmSrc")
    public String szAlarmSrc = "";

    /**
     * Starts false and changes only through setDelete or direct field access.
     */
    @Column(name = "isDelete")
    public boolean isDelete = false;

    /**
     * Starts at 0 until setSdkType runs.
     */
    @Column(name = "sdkType")
    public int sdkType = 0;

    private List<AlarmPictureBean> alarmPictureBeans = null;

    /**
     * Starts false, so a new record reads as not yet searched for pictures.
     */
    private boolean hasSearchAlarmPic = false;

    public String getSzAlarmSrc() {
        return szAlarmSrc;
    }

    public void setSzAlarmSrc(String szAlarmSrc) {
        this.szAlarmSrc = szAlarmSrc;
    }

    public List<AlarmPictureBean> getAlarmPictureBeans() {
        return alarmPictureBeans;
    }

    public void setAlarmPictureBeans(List<AlarmPictureBean> alarmPictureBeans) {
        this.alarmPictureBeans = alarmPictureBeans;
    }

    public boolean isHasSearchAlarmPic() {
        return hasSearchAlarmPic;
    }

    public void setHasSearchAlarmPic(boolean hasSearchAlarmPic) {
        this.hasSearchAlarmPic = hasSearchAlarmPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public int getAnum() {
        return anum;
    }

    public void setAnum(int anum) {
        this.anum = anum;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isCheckShow() {
        return isCheckShow;
    }

    public void setCheckShow(boolean isCheckShow) {
        this.isCheckShow = isCheckShow;
    }

    /**
     * The lower-case l after get follows the field name lUserID.
     */
    public long getlUserID() {
        return lUserID;
    }


    public void setlUserID(long lUserID) {
        this.lUserID = lUserID;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getEnMainType() {
        return enMainType;
    }

    public void setEnMainType(int enMainType) {
        this.enMainType = enMainType;
    }

    public int getEnSubType() {
        return enSubType;
    }

    public void setEnSubType(int enSubType) {
        this.enSubType = enSubType;
    }

    public int getDwChannel() {
        return dwChannel;
    }

    public void setDwChannel(int dwChannel) {
        this.dwChannel = dwChannel;
    }

    public String getSzUserName() {
        return szUserName;
    }

    public void setSzUserName(String szUserName) {
        this.szUserName = szUserName;
    }

    public String getSzUserAddr() {
        return szUserAddr;
    }

    public void setSzUserAddr(String szUserAddr) {
        this.szUserAddr = szUserAddr;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * Lists the stored columns except byDVRType, picResponse and szAlarmSrc, and neither of the
     * in-memory picture fields.
     */
    @Override
    public String toString() {
        return "EvenListBean [id=" + id + ", uid=" + uid + ", deviceId="
                + deviceId + ", alertTitle=" + alertTitle + ", alertTime="
                + alertTime + ", atype=" + atype + ", anum=" + anum + ", sn="
                + sn + ", lUserID=" + lUserID + ", enMainType=" + enMainType
                + ", enSubType=" + enSubType + ", dwChannel=" + dwChannel
                + ", szUserName=" + szUserName + ", szUserAddr=" + szUserAddr
                + ", deviceName=" + deviceName + ", isCheck=" + isCheck
                + ", isCheckShow=" + isCheckShow + ", isRead=" + isRead
                + ", isDelete=" + isDelete + ", sdkType=" + sdkType
                + "]";
    }
}
