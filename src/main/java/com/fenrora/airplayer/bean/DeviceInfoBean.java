/*
 * Describes one device record that the annotated ORM maps to the table "Device", where each
 * @Column field names a column. The record also holds values kept in memory while the app runs:
 * the login handles, the tree check and expand state, and a lock for each device. Cloud replies
 * are merged in through updateCloudInfo, which also rebuilds deviceId. equals and hashCode compare
 * deviceId without regard to case. Several getters derive their result instead of returning a
 * field. getsUserName falls back to du, and getMediaProtocol recomputes the playback protocol from
 * st, sv, fwv, df and autoSDK and stores it. isDemoDevice, isEZDDNS and isCloudDevice test the
 * address or sn.
 */
package com.fenrora.airplayer.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 局域网设备对象
 * 
 */
@Table(name = "Device")
public class DeviceInfoBean implements Serializable {
    /*接收到《接入层服务器》返回的设备信息*/
    @Column(name = "id")
    @Id
    public int id;
    /**
     * A non-empty sn makes isCloudDevice true; updateCloudInfo overwrites it from the cloud copy.
     */
    @Column(name = "sn")
    public String sn;
    @Column(name = "n")
    public String n; //设备或者客户端编号
    @Column(name = "n2")
    public String n2;
    @Column(name = "t")
    public String t; //类型
    @Column(name = "ip")
    public String ip;
    @Column(name = "dp")
    public String dp;
    @Column(name = "li")
    public String li;
    @Column(name = "pl")
    public String pl;
    @Column(name = "lp")
    public String lp;
    @Column(name = "np")
    public String np;
    @Column(name = "si")
    public String si;
    /**
     * Starts as the string "false" rather than null, but updateCloudInfo copies the source value
     * as is, null included.
     */
    @Column(name = "sf")
    public String sf ="false";
    @Column(name = "dt")
    public String dt;
    /**
     * getsUserName splits this on ';' and uses the first piece when no user name is set.
     */
    @Column(name = "du")
    public String du;
    @Column(name = "sip")
    public String sip;
    @Column(name = "dip")
    public String dip; //设备动态域名
    @Column(name = "ek")
    public String ek; //设备的加密秘钥
    private String sv; //设备/客户端软件版本号
    public String os; //设备/客户端操作系统版本号
    @Column(name = "ki")
    public String ki; //密钥信息：用于客户端配置服务器加密
    public String fwv;
    /*********** 隐藏字段 ***************/
    private String et; //该操作相关的错误码
    private String sm; //该操作相关的错误描述
    /**
     * getMediaProtocol recomputes the protocol only while this is non-null, and a value containing
     * "VMSSDK" forces protocol 2.
     */
    public String st; //给下级平台返回端标识
    @Column(name = "loginType")
    public int loginType; //登录类型
    @Column(name = "uid")
    public String uid; //uid 用户帐号ID
    /**
     * The constructor sets this to "", and updateCloudInfo never changes it.
     */
    public String cloudUserName;//云最新的设备名，用户修改云登陆设备名为自定义名
    public String cloudPassWord; // 云端设备密码
    /**
     * Compared with HttpUrl.DEMO_IP by isDemoDevice; a '/' anywhere in it makes isEZDDNS true.
     */
    @Column(name = "sDevIP")
    public String sDevIP; // 设备IP地址
    @Column(name = "wDevPort")
    public int wDevPort; // 设备端口号
    /**
     * This is the identity used by equals and hashCode. updateCloudInfo rebuilds it from
     * MainAct.uid and n.
     */
    @Column(name = "deviceId")
    public String deviceId;
    @Column(name = "sUserName")
    public String sUserName; // 用户名
    @Column(name = "sPassword")
    public String sPassword; // 密码
    @Column(name = "serailNum")
    public String serailNum;
    @Column(name = "activeCode")
    public String activeCode;
    private boolean supportNewAPI;		//是否支持新接口

    /**
     * realPlayStream starts at 2 and playBackStream at 3; both values are persisted.
     */
    @Column(name = "realPlayStream")
    public int realPlayStream = 2;
    @Column(name = "playBackStream")
    public int playBackStream = 3;

    private String errorReason;

    /**
     * Read through getAp and copied from the cloud copy by updateCloudInfo.
     */
    private boolean ap; //标识这个设备在不在线

    public boolean isDSTFailed;

    /**
     * Starts as a fresh instance, so callers can read it without a null check unless the public
     * field is reassigned.
     */
    public CloudUpgradeInfoBean cloudUpgradeInfoBean = new CloudUpgradeInfoBean();

    public int cmd; //云端使用
    public int cmdRet; //云端使用
    public int lastError;
    public int orgId;
    public boolean hasReceivedLoginCallBack = false;
    /*************登陆返回的设备信息**************/
    private LoginInfoBean mLoginInfoBean = new LoginInfoBean();
    public int devId; //设备ID
    public int lUserID; //用户句柄
    /**
     * Stays -1 until setByDVRType is called.
     */
    @Column(name = "byDVRType")
    public int byDVRType = -1;// 设备类型
    @Column(name = "byIPChanNum")
    public int byIPChanNum;// IP通道数

    private int mLoginStatus; // 设备登陆状态

    // 设备分组被选中
    public boolean isChecked;

    //是否自动注册
    public boolean isAutoSearch = false;

    //分组设备的某个通道是否被选中(只组织分组使用)
    public boolean isParticalChecked;

    private boolean isFromFavor = false;

    /**
     * Each bean gets its own ReentrantLock. setLock swaps in another lock, and threads still
     * holding the old lock do not exclude threads that take the new one.
     */
    private Lock lock = new ReentrantLock();

    private boolean isAdd = false;

    /**
     * Stays -1 until it is assigned.
     */
    public int voiceTalkingHandle = -1;

    private int vmsLogCount = 0;

    private int vmsLogTime = 0;

    //通道协议类型, 1：SDK; 2：VMS-TS
    @Column(name = "mediaProtocol")
    private int mediaProtocol = 0;

    /**
     * The value 1 lets getMediaProtocol recompute mediaProtocol from the versions. Any other value
     * keeps the stored protocol, except that an st containing "VMSSDK" still forces 2.
     */
    @Column(name = "autoSDK")
    private int autoSDK = 1;	//1 随版本切换 0 持久化目前协议类型

    public boolean isInfoUpdate = false;

    /**
     * Set and read only through setVmsChannels and getVmsChannels.
     */
    private List<ChannelInfoBean> mVmsChannels;

    public boolean isNodeChecked = false; // 设备节点Item被选中

    public boolean isNodeExpand = false; //  设备节点Item展开

    /**
     * updateCloudInfo sets this from its oldFlag argument each time it runs.
     */
    private boolean distributedOldUpdated = false;

    private boolean isDetect = false;

    private boolean isFirstLogin = true;

    private boolean isPreSDK3 = false;

    /**
     * In automatic mode a non-zero value forces protocol 1 and skips the version check;
     * updateCloudInfo copies it from the cloud copy.
     */
    private int df = 0;

    public DeviceInfoBean() {
        // These fields start as empty strings instead of null. Because sUserName is "",
        // getsUserName returns the first du entry until a non-empty name is set.
        setsUserName("");
        setsPassword("");
        setsDevIP("");
        setActiveCode("");
        setCloudUserName("");
        setErrorReason("");
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getKi() {
        return ki;
    }

    public void setKi(String ki) {
        this.ki = ki;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getFwv() {
        return fwv;
    }

    public void setFwv(String fwv) {
        this.fwv = fwv;
    }

    public int getByDVRType() {
        return byDVRType;
    }

    public boolean isHasReceivedLoginCallBack() {
        return hasReceivedLoginCallBack;
    }

    public void setHasReceivedLoginCallBack(boolean hasReceivedLoginCallBack) {
        this.hasReceivedLoginCallBack = hasReceivedLoginCallBack;
    }

    public LoginInfoBean getLoginInfoBean() {
        return mLoginInfoBean;
    }

    public void setLoginInfoBean(LoginInfoBean mLoginInfoBean) {
        this.mLoginInfoBean = mLoginInfoBean;
    }


    public int getVmsLogCount() {
        return vmsLogCount;
    }

    public void setVmsLogCount(int log_count) {
        this.vmsLogCount = log_count;
    }

    public int getVmsLogTime() {
        return vmsLogTime;
    }

    public void setVmsLogTime(int log_time) {
        this.vmsLogTime = log_time;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public boolean isFromFavor() {
        return isFromFavor;
    }

    public void setFromFavor(boolean isFromFavor) {
        this.isFromFavor = isFromFavor;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** 在线状态 */
    public void setAp(boolean ap) {
        this.ap = ap;
    }

    public boolean getAp() {
        return ap;
    }

    public List<ChannelInfoBean> getVmsChannels() {
        return mVmsChannels;
    }

    public void setVmsChannels(List<ChannelInfoBean> vmsChannels) {
        this.mVmsChannels = vmsChannels;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    /**
     * 设备IP和端口与demo设备一致时为true；否则为false
     */
    public boolean isDemoDevice() {
        boolean b = false;
        // The constant is the receiver of equalsIgnoreCase, so a null sDevIP gives false without
        // an exception. The IP and the port must both match.
        if (HttpUrl.DEMO_IP.equalsIgnoreCase(sDevIP) && HttpUrl.DEMO_REAL_PORT == wDevPort)
        {
            b = true;
        }
        return b;
    }

    /** 云端自动添加设备 */
    public boolean isAutoSearch() {
        return isAutoSearch;
    }

    public void setIsAutoSearch(boolean isAutoSearch) {
        this.isAutoSearch = isAutoSearch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getN2() {
        return n2;
    }

    public void setN2(String n2) {
        this.n2 = n2;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getLi() {
        return li;
    }

    public void setLi(String li) {
        this.li = li;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getLp() {
        return lp;
    }

    public void setLp(String lp) {
        this.lp = lp;
    }

    public String getNp() {
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getDu() {
        return du;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getDip() {
        return dip;
    }

    public void setDip(String dip) {
        this.dip = dip;
    }

    public String getEk() {
        return ek;
    }

    public void setEk(String ek) {
        this.ek = ek;
    }

    public String getsDevIP() {
        return sDevIP;
    }

    public void setsDevIP(String sDevIP) {
        this.sDevIP = sDevIP;
    }

    public int getwDevPort() {
        return wDevPort;
    }

    public void setwDevPort(int wDevPort) {
        this.wDevPort = wDevPort;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getsUserName() {
        // 未设置用户名时取du中的第一项
        if (sUserName == null || sUserName.isEmpty()) {
            if (du != null) {
                // For example, du "admin;guest" gives "admin", and a du with no ';' is returned
                // whole. When du is null the method returns sUserName unchanged, which is null or
                // "".
                return du.split(";")[0];
            }
        }
        return sUserName;
    }

    public void setsUserName(String sUserName) {
        this.sUserName = sUserName;
    }

    public String getsPassword() {
        return sPassword;
    }

    public void setsPassword(String sPassword) {
        this.sPassword = sPassword;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCmdRet() {
        return cmdRet;
    }

    public void setCmdRet(int cmdRet) {
        this.cmdRet = cmdRet;
    }

    public int getLastError() {
        return lastError;
    }

    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    public int getlUserID() {
        return lUserID;
    }

    public void setlUserID(int lUserID) {
        this.lUserID = lUserID;
    }

    public void setByDVRType(int byDVRType) {
        this.byDVRType = byDVRType;
    }

    /**
     * Returns the stored int widened to long.
     */
    public long getByIPChanNum() {
        return byIPChanNum;
    }

    public void setByIPChanNum(int byIPChanNum) {
        this.byIPChanNum = byIPChanNum;
    }

    public int getmLoginStatus() {
        return mLoginStatus;
    }

    //登陆状态
    public void setmLoginStatus(int mLoginStatus) {
        this.mLoginStatus = mLoginStatus;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getRealPlayStream() {
        return realPlayStream;
    }

    public void setRealPlayStream(int realPlayStream) {
        this.realPlayStream = realPlayStream;
    }

    public int getPlayBackStream() {
        return playBackStream;
    }

    public void setPlayBackStream(int PlayBackStream) {
        this.playBackStream = PlayBackStream;
    }

    public String getCloudUserName() {
        return cloudUserName;
    }

    public void setCloudUserName(String cloudUserName) {
        this.cloudUserName = cloudUserName;
    }

    public String getCloudPassWord() {
        return cloudPassWord;
    }

    public void setCloudPassWord(String cloudPassWord) {
        this.cloudPassWord = cloudPassWord;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    @Override
    public boolean equals(Object o) {
        // For example, deviceIds "ABC" and "abc" compare equal.
        if(o!=null && o instanceof DeviceInfoBean)
        {
            DeviceInfoBean deviceInfoBean=(DeviceInfoBean)o;
            if(deviceInfoBean.getDeviceId() != null && deviceInfoBean.getDeviceId().equalsIgnoreCase(this.getDeviceId()))
            {
                return true;
            }
        }
        // Reached when the other deviceId is null or differs. This is Object.equals, so it falls
        // back to identity, and two beans with null deviceIds are equal only if they are the same
        // instance.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Lower-cases deviceId so that ids differing only in case, which equals treats as equal,
        // share a hash. A null id hashes to 0.
        return deviceId == null ? 0 : deviceId.toLowerCase().hashCode();
    }

    /**
     * 是否是云设备
     */
    public boolean isCloudDevice(){
        // The result depends only on sn and rests on StringUtils.isEmpty's notion of empty.
        return !StringUtils.isEmpty(getSn());
    }

    /**
     * 更新云端设备信息到本地对象
     */
    public void updateCloudInfo(DeviceInfoBean deviceInfoBean,boolean oldFlag){
        // Copies the cloud-side fields from the given bean. id, sDevIP, wDevPort, the credentials,
        // cloudUserName and the login state are left untouched.
        sn=deviceInfoBean.sn;
        n=deviceInfoBean.n;
        t=deviceInfoBean.t;
        this.ip=deviceInfoBean.ip;
        dp=deviceInfoBean.dp;
        li=deviceInfoBean.li;
        pl=deviceInfoBean.pl;
        lp=deviceInfoBean.lp;
        np=deviceInfoBean.np;
        si=deviceInfoBean.si;
        sf=deviceInfoBean.sf;
        dt=deviceInfoBean.dt;
        du=deviceInfoBean.du;
        sip=deviceInfoBean.sip;
        dip=deviceInfoBean.dip;
        ek=deviceInfoBean.ek;
        os=deviceInfoBean.os;
        n2=deviceInfoBean.n2;
        orgId=deviceInfoBean.orgId;
        ki=deviceInfoBean.ki;
        ap = deviceInfoBean.ap;
        // For example, a MainAct.uid of "u1" and an n of "ABC" give "u1ABC". deviceId drives
        // equals and hashCode, so a bean already stored in a hash-based set or used as a map key
        // must be removed before this call and added back after it.
        this.deviceId = MainAct.uid+n;
        // Records the caller's flag; it does not depend on the copied data.
        distributedOldUpdated = oldFlag;
        this.df = deviceInfoBean.df;
        this.fwv = deviceInfoBean.fwv;
        this.st = deviceInfoBean.st;
        this.sv = deviceInfoBean.sv;
    }

    public boolean isNodeChecked() {
        return isNodeChecked;
    }

    public void setNodeChecked(boolean nodeChecked) {
        isNodeChecked = nodeChecked;
    }

    public boolean isNodeExpand() {
        return isNodeExpand;
    }

    public void setNodeExpand(boolean nodeExpand) {
        isNodeExpand = nodeExpand;
    }

    public boolean isDetect() {
        return isDetect;
    }

    public void setDetect(boolean detect) {
        isDetect = detect;
    }

    public boolean isSupportNewAPI()
    {
        return supportNewAPI;
    }

    public void setSupportNewAPI(boolean supportFlag)
    {
        supportNewAPI = supportFlag;
    }

    @Override
    public String toString() {
        // ek, cloudPassWord and sPassword are printed as '***' when set and as null when unset, so
        // logs show only whether they are present.
        return "DeviceInfoBean{" +
                "id=" + id +
                ", sn='" + sn + '\'' +
                ", n='" + n + '\'' +
                ", n2='" + n2 + '\'' +
                ", t='" + t + '\'' +
                ", ip='" + ip + '\'' +
                ", dp='" + dp + '\'' +
                ", li='" + li + '\'' +
                ", pl='" + pl + '\'' +
                ", lp='" + lp + '\'' +
                ", np='" + np + '\'' +
                ", si='" + si + '\'' +
                ", sf='" + sf + '\'' +
                ", dt='" + dt + '\'' +
                ", du='" + du + '\'' +
                ", sip='" + sip + '\'' +
                ", dip='" + dip + '\'' +
                ", ek=" + (ek == null ? "null" : "'***'") +
                ", os='" + os + '\'' +
                ", ki='" + ki + '\'' +
                ", loginType=" + loginType +
                ", uid='" + uid + '\'' +
                ", cloudUserName='" + cloudUserName + '\'' +
                ", cloudPassWord=" + (cloudPassWord == null ? "null" : "'***'") +
                ", sDevIP='" + sDevIP + '\'' +
                ", wDevPort=" + wDevPort +
                ", deviceId='" + deviceId + '\'' +
                ", sUserName='" + sUserName + '\'' +
                ", sPassword=" + (sPassword == null ? "null" : "'***'") +
                ", realPlayStream=" + realPlayStream +
                ", playBackStream=" + playBackStream +
                ", cloudUpgradeInfoBean=" + cloudUpgradeInfoBean +
                ", cmd=" + cmd +
                ", cmdRet=" + cmdRet +
                ", lastError=" + lastError +
                ", orgId=" + orgId +
                ", hasReceivedLoginCallBack=" + hasReceivedLoginCallBack +
                ", mLoginInfoBean=" + mLoginInfoBean +
                ", devId=" + devId +
                ", lUserID=" + lUserID +
                ", byDVRType=" + byDVRType +
                ", byIPChanNum=" + byIPChanNum +
                ", mLoginStatus=" + mLoginStatus +
                ", isChecked=" + isChecked +
                ", isAutoSearch=" + isAutoSearch +
                ", isParticalChecked=" + isParticalChecked +
                ", isFromFavor=" + isFromFavor +
                ", lock=" + lock +
                ", isAdd=" + isAdd +
                ", vmsLogCount=" + vmsLogCount +
                ", vmsLogTime=" + vmsLogTime +
                ", mediaProtocol=" + mediaProtocol +
                ", ap=" + ap +
                ", isInfoUpdate=" + isInfoUpdate +
                ", mVmsChannels=" + mVmsChannels +
                ", et='" + et + '\'' +
                ", sm='" + sm + '\'' +
                ", isNodeChecked=" + isNodeChecked +
                ", isNodeExpand=" + isNodeExpand +
                ", distributedOldUpdated=" + distributedOldUpdated +
                '}';
    }

    public boolean isDistributedOldUpdated() {
        return this.distributedOldUpdated;
    }

    public void setDistributedOldUpdated(boolean flag) {
        this.distributedOldUpdated = flag;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    /**
     * 播放方式
     * @return 1：SDK播放器，2：TS流播放器
     */
    public int getMediaProtocol() {
        // When st is null nothing is recomputed, and the stored value is returned as is: 0 by
        // default, or whatever setMediaProtocol last wrote.
        if(st != null)
        {
            // The "VMSSDK" marker takes precedence over autoSDK and df.
            if(st.contains("VMSSDK"))
            {
                // This getter writes the field, so a value set through setMediaProtocol is
                // replaced on the next call whenever st is non-null and either this branch or the
                // automatic branch runs.
                mediaProtocol = 2; // TS流播放器
            } else if((autoSDK == 1)) {//根据版本自动切换协议
                // For example, with autoSDK 1, df 3 and st without "VMSSDK", the result is 1. With
                // df 0 the choice is handed to SDKUtil.chooseSDKByVersion using st, sv and fwv.
                if(df != 0) {
                    mediaProtocol = 1;
                } else {
                    mediaProtocol = SDKUtil.chooseSDKByVersion(st, sv, fwv);
                }
            }
        }
        return mediaProtocol;
    }

    public void setMediaProtocol(int protocol) {
        this.mediaProtocol = protocol;
    }

    public int getAutoSDK() {
        return this.autoSDK;
    }

    /**
     * Only the value 1 enables the automatic recomputation in getMediaProtocol.
     */
    public void setAutoSDK(int autoSdk) {
        this.autoSDK = autoSdk;
    }
    //是否是萤石DNS
    public boolean isEZDDNS()
    {
        // A null sDevIP gives false; any address containing '/' gives true.
        if(sDevIP != null && sDevIP.contains("/"))
            return true;
        else
            return false;
    }

    public String getSerailNum() {
        return serailNum;
    }

    public void setSerailNum(String serailNum) {
        this.serailNum = serailNum;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public boolean isDSTFailed() {
        return isDSTFailed;
    }

    public void setDSTFailed(boolean DSTFailed) {
        isDSTFailed = DSTFailed;
    }

    public int getDf() {
        return df;
    }

    public void setDf(int df) {
        this.df = df;
    }

    public boolean getPreSDK3()
    {
        return isPreSDK3;
    }
    public void setPreSDK3(boolean isPreSDK3)
    {
        this.isPreSDK3 = isPreSDK3;
    }
}
