/*
 * Wraps a native media and device library behind Java methods. Most public methods choose a
 * backend from the device or channel bean and then delegate to a private native method: byDVRType
 * 2 routes to the vms* natives, and otherwise getMediaProtocol() is passed as sdkType. For live
 * streams, a demo channel with CDN demo support forces sdkType 1. A login (LoginEx, LoginDetectEx
 * or LoginCloudEx) must come first; it returns a user ID through a MutableInteger that play,
 * playback, recording, PTZ and logout calls later take from DeviceInfoBean, and stream handles
 * returned the same way must be kept for stop, record and playback control. The public
 * nativeNotify* and callback methods forward events to listeners held by the instance, or post
 * ViewMessage objects on the event bus; the search-device listener is static and shared by all
 * instances.
 */
package com.lanvitia.airimos.wrapper;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.ChannelVersionInfo;
import com.elladex.base.lapi_bean.UpgradeStatus;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.dateTime.DSTBean;
import com.elladex.base.utils.dateTime.DateTimeBean;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.AlarmEventBean;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.ezviewer.presenter.DeviceLogin;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.tree.Node;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.PreviewInfoBean;
import com.fenrora.airplayer.bean.RecordRule;
import com.fenrora.airplayer.bean.SdkLoginNatInfo;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.fenrora.airplayer.bean.VideoPlanWeek;
import com.google.gson.Gson;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放库相关的C方法
 */
public class PlayerWrapper {

    /**
     * Passed as the enable flag to most KLog calls here, so their diagnostic logging runs; a few
     * calls pass true directly and do not depend on it.
     */
    private static final boolean debug = true;
    /**
     * Values of the module argument of nativeNotify(int, int, int, String, String); a module other
     * than these two falls through that switch and is ignored.
     */
    private static final int PLAY_MODULE = 0;
    private static final int ALARM_MODULE = 1;

    static {
        /* 媒体处理相关动态库 start **/
        System.loadLibrary("MP4");
        // The static block runs once when the class is first initialised, before any native method
        // of this class can be called. If a library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used at all. Libraries load one by one in
        // the order written, with EzviewerPlayer last.
        System.loadLibrary("MP2");
        System.loadLibrary("mpeg4v2");
        System.loadLibrary("dspvideomjpeg");
        System.loadLibrary("NDRender");
        System.loadLibrary("NDPlayer");
        System.loadLibrary("Curl");
        System.loadLibrary("mXML");
        System.loadLibrary("RM_Module");
        System.loadLibrary("Discovery");
        System.loadLibrary("CloudSDK");
        System.loadLibrary("NDRtmp");
        System.loadLibrary("CloudSDK");
        System.loadLibrary("NetVMSSDK");
        System.loadLibrary("NetDEVSDK");
        System.loadLibrary("EzviewerPlayer");
        /* 媒体处理相关动态库 end **/
    }

    public int mNativePlayer = 0;
    public int flag = 0;
    /**
     * Starts as an empty bean, so the field is not null after the no-arg constructor; the
     * two-argument constructor replaces it with the caller's bean, null included.
     */
    public ChannelInfoBean channelInfoBean= new ChannelInfoBean();
    /**
     * Stays null when the no-arg constructor is used; the methods below take their device from
     * arguments, from the channel bean or from DeviceListManager.
     */
    public DeviceInfoBean deviceInfoBean;
    /**
     * Target of nativeNotify(DeviceInfoBean), nativeNotifyDecodeAudioData and
     * nativeNotifyVideoChlDetailInfo; each of them checks for null first, so while no listener is
     * set those events are only logged or dropped.
     */
    private OnNotifyListener mNotifyListener;
    /**
     * Static, so one listener is shared by every PlayerWrapper: setSearchDeviceListener on any
     * instance replaces it for all of them, and nativeGetSearchDeviceInfoBean on any instance
     * reports to it.
     */
    private static getSearchDeviceInfobeanListener mGetSearchDeviceInfobeanListener;
    /**
     * Receives playback decode timestamps from nativeNotify; while null those timestamps are
     * dropped.
     */
    private PlayBackDecodeListsener mPlayBackDecodeListsener;


    /**
     * Keeps both beans by reference without null checks, so changes made later through either
     * reference are seen on both sides.
     */
    public PlayerWrapper(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
        this.channelInfoBean = channelInfoBean;
    }

    public PlayerWrapper() {
        mNativePlayer = 0;
    }
    public OnNotifyDemoDeviceLogin getmOnNotifyDemoDeviceLogin() {
        return mOnNotifyDemoDeviceLogin;
    }
    public void setmOnNotifyDemoDeviceLogin(OnNotifyDemoDeviceLogin mOnNotifyDemoDeviceLogin) {
        this.mOnNotifyDemoDeviceLogin = mOnNotifyDemoDeviceLogin;
    }
    private OnNotifyDemoDeviceLogin mOnNotifyDemoDeviceLogin;

    public OnNotifyDecodeVideoDataSuccessListener getmOnNotifyDecodeVideoDataSuccessListener() {
        return mOnNotifyDecodeVideoDataSuccessListener;
    }
    public void setmOnNotifyDecodeVideoDataSuccessListener(OnNotifyDecodeVideoDataSuccessListener mOnNotifyDecodeVideoDataSuccessListener) {
        this.mOnNotifyDecodeVideoDataSuccessListener = mOnNotifyDecodeVideoDataSuccessListener;
    }
    /**
     * Called from nativeNotify when a play-module event carries no timestamp, which that method
     * treats as a successful live decode.
     */
    private OnNotifyDecodeVideoDataSuccessListener mOnNotifyDecodeVideoDataSuccessListener;
    /**
     * Called by nativeNotifyGetLastError; while this is null that method neither logs nor forwards
     * the error code.
     */
    private OnNotifyLastErrorListener mOnNotifyLastErrorListener;

    public OnNotifyLastErrorListener getmOnNotifyLastErrorListener() {
        return mOnNotifyLastErrorListener;
    }
    public void setmOnNotifyLastErrorListener(OnNotifyLastErrorListener mOnNotifyLastErrorListener) {
        this.mOnNotifyLastErrorListener = mOnNotifyLastErrorListener;
    }


    /**
     * 播放三代设备上报的语音数据（8000Hz，双声道）
     */
    public void notifySdk3VoiceData(byte[] voiceData, int u32WaveFormat, int length) {
        // Only voiceData and length reach PCMUtil; u32WaveFormat is ignored, so every buffer is
        // played as 8000 Hz with two channels, whatever format the caller reports.
        PCMUtil.getInstance().playAudio(voiceData, length, 8000, 2, null);
    }

    /**
     * 退登，支持多个平台类型
     * @param deviceInfoBean
     * @return
     */
    public int LogoutEx(DeviceInfoBean deviceInfoBean){
        // Returns -1 without a native call when the bean is null or its user ID is -1. Otherwise a
        // bean with byDVRType 2 goes to vmsLogout and any other to Logout with the bean's media
        // protocol as sdkType, and the native result is returned. This method does not reset the
        // bean's user ID or login status; nativeNotifyExceptionCallBack updates the device list
        // separately after calling it.
        int ret = -1;
        if(deviceInfoBean == null){
            KLog.e(true, "deviceInfoBean null");
        }else{
            int lUserID = deviceInfoBean.getlUserID();
            KLog.iKV(true, "lUserID", lUserID);
            if(lUserID != -1){
                if (deviceInfoBean.getByDVRType() == 2) {
                    ret = vmsLogout(lUserID);
                } else {
                    ret = Logout(deviceInfoBean.getMediaProtocol(), lUserID);
                }
            }
            KLog.iKV(true, "ret", ret);
        }
        return ret;
    }

    /**
     * Routes by an explicit sdkType instead of a bean: 2 goes to vmsLogout, 0 and 1 go to Logout
     * with that same type, and any other type, or a user ID of -1, returns -1 without a native
     * call. The login methods below use type 1 here to close the temporary SDK3 sessions they
     * open.
     */
    public int LogoutEx(int sdkType, int lUserID) {
        int ret = -1;
        if (lUserID != -1) {
            if (sdkType == 2) {
                ret = vmsLogout(lUserID);
            } else if (sdkType == 1) {
                ret = Logout(sdkType, lUserID);
            } else if (sdkType == 0) {
                ret = Logout(sdkType, lUserID);
            }
        }
        return ret;
    }

    /**
     * 设置实况或回放流的播放状态
     * @param channelInfoBean
     * @param realPlayOrPlaybackType 0：实况，1：回放
     * @param mode
     * @return
     */
    public int setAirPlayerToplayEx(ChannelInfoBean channelInfoBean, int realPlayOrPlaybackType, int mode) {
        // The sdkType is chosen in steps: 1 for a demo channel when CDN demo support is on, else
        // the device's media protocol, else 0 when the channel has no device. A channel whose
        // byDVRType is 2 then overrides it to 2; for example, a VMS channel whose device reports
        // protocol 0 ends up with sdkType 2. A null channel returns -1 without a native call.
        int ret = -1;
        if (channelInfoBean != null) {
            DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
            int sdkType = 0;
            if (SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
                sdkType = 1;
            } else if (deviceInfoBean != null) {
                sdkType = deviceInfoBean.getMediaProtocol();
            }
            // A realPlayOrPlaybackType other than 0 or 1 keeps the handle at -1, and that value is
            // still passed to setPlayStatus.
            int handle = -1;
            if (realPlayOrPlaybackType == 0) {
                handle = channelInfoBean.getRealPlayUlStreamHandle();
            } else if (realPlayOrPlaybackType == 1) {
                handle = channelInfoBean.getPlayBackUlStreamHandle();
            }
            if (channelInfoBean.getByDVRType() == 2) {
                sdkType = 2;
                ret = setPlayStatus(sdkType, handle, realPlayOrPlaybackType, mode);
            } else {
                ret = setPlayStatus(sdkType, handle, realPlayOrPlaybackType, mode);
            }
        }
        return ret;
    }
    /**
     * 实况，支持多个平台类型
     * @param channelInfoBean
     * @param ulStreamHandle
     * @return
     */
    public int playEx(ChannelInfoBean channelInfoBean, MutableInteger ulStreamHandle){
        // Preconditions: channelInfoBean and its VideoChlDetailInfoBean must be non-null, because
        // both are dereferenced without checks. Only a device with login status 1 reaches a native
        // call; otherwise -1 is returned and the channel's last error is left as it was. When the
        // call is made, its result is stored with setLastError and the new stream handle comes
        // back through ulStreamHandle; this method does not store that handle on the channel.
        KLog.i(debug);
        int ret = -1;
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if (deviceInfoBean != null && deviceInfoBean.getmLoginStatus() == 1) {
            // 播放前，对基本参数的初始化需要在这里进行设置完成
            int playlUserID = deviceInfoBean.getlUserID();
            PreviewInfoBean previewInfoBean = new PreviewInfoBean();
            // The device-side channel index comes from the detail bean, not from getChannel(); it
            // also decides the demo special case below.
            int index = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
            previewInfoBean.setlChannel(index);
            // For the demo device's channel index 4, the app's stream numbers shift down by one: 3
            // becomes 2 and 2 becomes 1, and any other value leaves the stream type unset on the
            // new PreviewInfoBean. Every other channel passes getRealPlayStream() through
            // unchanged.
            if (channelInfoBean.getDeviceId() != null
                    && channelInfoBean.getDeviceId().equalsIgnoreCase(HttpUrl.DEMO_ID) && index == 4) {
                if (channelInfoBean.getRealPlayStream() == 3) {
                    previewInfoBean.setDwStreamType(2);
                } else if(channelInfoBean.getRealPlayStream() == 2){
                    previewInfoBean.setDwStreamType(1);
                }
            } else {
                previewInfoBean.setDwStreamType(channelInfoBean.getRealPlayStream());
            }

            //参数初始化
            getPreviewNewParameter(previewInfoBean, deviceInfoBean);
            KLog.iKV(debug, "Stream Type", channelInfoBean.getRealPlayStream());

            //推送注册ID，取不到时退回到用户uid
            String regID = JPushInterface.getRegistrationID(CustomApplication.getInstance());
            // The fallback strips every dash from MainAct.uid; if that is also null, a fixed
            // literal is used, so regID is never null or empty from here on.
            if (regID == null || regID.isEmpty()) {
                if (MainAct.uid != null) {
                    regID = MainAct.uid.replace("-", "");
                } else {
                    regID = "123456789abc";
                }
            }
            // An ID of 32 or more characters is cut to its first 31, so at most 31 characters are
            // sent; for example, a 40-character ID keeps characters 0 to 30.
            if (regID.length() >= 32) {
                regID = regID.substring(0, 31);
            }
            KLog.i(debug, "regID:" + regID);
            // Both branches fill the same fields, but the VMS branch (byDVRType 2) forces sdkType
            // 2 and sets no fast-play flag. The other branch uses the device's media protocol and
            // sets bFastRealPlay from SDKUtil.supportFastPlay on the device's st and sv values.
            if (deviceInfoBean.getByDVRType() == 2) {
                previewInfoBean.setSdkType(2);
                previewInfoBean.setLuserID(playlUserID);
                previewInfoBean.setDf(deviceInfoBean.getDf());
                previewInfoBean.setRegID(regID);
                previewInfoBean.setAllowDistribution(channelInfoBean.getVideoChlDetailInfoBean().allowDistribution);
                ret = vmsStartLive(previewInfoBean, ulStreamHandle);
            } else {
                previewInfoBean.setSdkType(deviceInfoBean.getMediaProtocol());
                previewInfoBean.setLuserID(playlUserID);
                previewInfoBean.setDf(deviceInfoBean.getDf());
                previewInfoBean.setRegID(regID);
                previewInfoBean.setAllowDistribution(channelInfoBean.getVideoChlDetailInfoBean().allowDistribution);
                previewInfoBean.setbFastRealPlay(SDKUtil.supportFastPlay(deviceInfoBean.getSt(),deviceInfoBean.getSv()));
                ret = play(previewInfoBean, ulStreamHandle);
            }
            channelInfoBean.setLastError(ret);
        }
        return ret;
    }

    /**
     * 根据是否云设备设置渲染延时和缓冲大小
     */
    private void getPreviewNewParameter(PreviewInfoBean previewInfoBean, DeviceInfoBean deviceInfoBean) {
        // Mutates the given bean in place and does nothing if either argument is null. Cloud
        // devices get a render delay of 1500 and all others 300; the buffer size is 500 in both
        // cases. It must run before the bean is handed to a native play call, as playEx and
        // PlayBackByTimeEx do.
        if (deviceInfoBean != null && previewInfoBean != null) {
            KLog.i(debug, "getPreviewNewParameter deviceInfoBean = " + deviceInfoBean + " previewInfoBean = " + previewInfoBean);
            if (deviceInfoBean.isCloudDevice()) {
                previewInfoBean.setDwDelayRenderTime(1500);
                previewInfoBean.setDwBufferSize(500);
            } else {
                previewInfoBean.setDwDelayRenderTime(300);
                previewInfoBean.setDwBufferSize(500);
            }
        }
    }

    /**
     * VMS回放录像查询
     * @return
     */
    public int vmsPlayBack(int userid, int chlid, int dwStreamType, int dwFileType, int fileLocation, long beginTime, long endTime, ArrayList<RecordBean> recordBeen){
        // Thin pass-through to the VMS record query; the argument meanings are listed on the
        // native method below, and the records are written into recordBeen by the native call.
        return vmsGetRecordList(userid, chlid, dwStreamType, dwFileType, fileLocation, beginTime, endTime, recordBeen);
    }

    /**
     * Both beans must be non-null. A VMS device (byDVRType 2) is queried with the channel's record
     * location and without the device bean; other devices go through GetRecordList, with the media
     * protocol as sdkType and the device bean passed along. The channel's playback stream and
     * event type are used in both cases, and the native return code is returned unchanged.
     */
    public int getRecordList(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean,
                                   long beginTime, long endTime, ArrayList<RecordBean> recordBeen) {
        int userID = deviceInfoBean.getlUserID();
        int channel = channelInfoBean.getChannel();
        int playBackStream = channelInfoBean.getPlayBackStream();
        int playEventType = channelInfoBean.getPlaybackEventType();
        KLog.iKV(debug, "playBackStream", playBackStream);
        KLog.iKV(debug, "devC playEventType", playEventType);
        int ret;
        if (deviceInfoBean.getByDVRType() == 2) {
            int playRecordLocation = channelInfoBean.getRecordLocation();
            KLog.iKV(debug, "devC playRecordLocation", playRecordLocation);
            ret = vmsGetRecordList(userID, channel, playBackStream, playEventType, playRecordLocation, beginTime, endTime, recordBeen);
        } else {
            ret = GetRecordList(deviceInfoBean.getMediaProtocol(), userID, channel, playBackStream, playEventType, beginTime, endTime, recordBeen, deviceInfoBean);
        }
        KLog.iKV(debug, "ret", ret);
        return ret;
    }

    private native int GetRecordList(int sdkType, int lUserID, int lChannel, int streamType, int eventType,
                                     long beginTime, long endTime, ArrayList<RecordBean> recordBeen, DeviceInfoBean deviceInfoBean);

    /**
     * 录像，支持多个平台类型
     * @param type 1：回放，其他：实况
     * @param channelInfoBean
     * @return
     */
    public int startRecordEx(int type, ChannelInfoBean channelInfoBean) {
        // Type 1 selects the playback stream handle and stream type, and any other value selects
        // the live ones. The returned value is the native recording result: ForceIFrame then runs
        // on the detail bean's channel index with the selected stream type, but its result is only
        // logged, so a failure there does not change ret. Without a device bean nothing is called
        // and -1 is returned. channelInfoBean.mRecordPath must already hold the target file path.
        int ulStreamHandle, streamType, dwIndex;
        if( type == 1){
            ulStreamHandle = channelInfoBean.getPlayBackUlStreamHandle();
            streamType = channelInfoBean.getPlayBackStream();
        }else{
            ulStreamHandle = channelInfoBean.getRealPlayUlStreamHandle();
            streamType = channelInfoBean.getRealPlayStream();
        }
        int ret = -1;
        int lUserID;
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if (deviceInfoBean != null) {
            lUserID = deviceInfoBean.getlUserID();
            int sdkType = deviceInfoBean.getMediaProtocol();
            //根据流句柄开始录像
            ret = startRecordBySDK(sdkType, channelInfoBean.mRecordPath, ulStreamHandle);
            KLog.iKV(debug, "devC startRecordBySDK  ret", ret);
            KLog.iKV(debug, "lUserID", lUserID);
            dwIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
            KLog.iKV(debug, "dwIndex", dwIndex);
            KLog.iKV(debug, "streamType", streamType);
            int retForceIFrame = ForceIFrame(deviceInfoBean.getMediaProtocol(), lUserID, dwIndex, streamType);
            KLog.iKV(debug, "retForceIFrame", retForceIFrame);
        }
        return ret;
    }

    private native int ForceIFrame(int sdkType, int lUserID, int lChannel, int streamType);

    private native int setPlayStatus(int sdkType, int ulStreamHandle, int realPlayOrPlaybackType, int mode);

    private native int play(PreviewInfoBean previewInfoBean, MutableInteger ulStreamHandle);

    private native int mute(boolean on);

    private native int startRecord(int sdkType, String filePath,int ulStreamHandle);

    private native int startRecordBySDK(int sdkType, String filePath,int ulStreamHandle);

    private native int SetPosition(float[] fPosition);


    /**
     * 实时纠错
     */
    public native int isLastSecondReceiveFrame(long timeStamp);

    /**
     * 解码回调开关
     * @param enable
     */
    public native void requestDecodeCallback(boolean enable);

    /**
     * 停止录像
     * @param type 0：实况，其他：回放
     * @param channelInfoBean
     * @return
     */
    public int stopRecordEx( int type, ChannelInfoBean channelInfoBean){
        // Type 0 selects the live handle and any other value the playback handle, while
        // startRecordEx treats 1 as playback and everything else as live, so only 0 and 1 pick the
        // same stream in both methods. Recording stops through the device's media protocol;
        // without a device bean nothing is called and -1 is returned.
        KLog.i(debug, "stopRecordEx()");
        int ret;
        int ulStreamHandle;
        if( type == 0){
            ulStreamHandle = channelInfoBean.getRealPlayUlStreamHandle();
        }else{
            ulStreamHandle = channelInfoBean.getPlayBackUlStreamHandle();
        }
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if (deviceInfoBean != null) {
            int sdkType = deviceInfoBean.getMediaProtocol();
            ret = stopRecordBySDK(sdkType, ulStreamHandle);

        } else {
            ret= -1;
        }
        return ret;
    }

    private native int stopRecordBySDK(int sdkType, int ulStreamHandle);

    /**
     * CDN事件回调
     * @param ulSessionNo
     * @param enErrorType
     */
    public void NvrRtspExceptionCallBack(int ulSessionNo, int enErrorType){
        // Error types 0, 1, 2, 3 and 5 all post the same ViewMessage code 57444 carrying the
        // session number; type 4 and any other value are ignored without logging.
        switch (enErrorType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                EventBusUtil.getInstance().post(new ViewMessage(57444, Integer.valueOf(ulSessionNo)));
                break;
            default:
        }
    }
    public int initializeEx() {
        return initialize();
    }
    private native int initialize();

    /**
     * 设备异常事件回调
     * @param dwType
     * @param lUserID
     * @param lHandle
     */
    public void nativeNotifyExceptionCallBack(int dwType, int lUserID, int lHandle) {
        // Only dwType 32768 is handled. The device is looked up by its user ID and, if it is still
        // marked logged in (status 1), it is logged out through LogoutEx and then marked logged
        // out in DeviceListManager. Unknown user IDs and devices not at status 1 are ignored. The
        // listener method of the same name is not called here.
        switch (dwType) {
            case 32768:
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByUserId(lUserID);
                if (deviceInfoBean != null && deviceInfoBean.getmLoginStatus() == 1){
                    LogoutEx(deviceInfoBean);
                    DeviceListManager.getInstance().setDeviceToLogout(deviceInfoBean);
                }
                break;
            default:
        }
    }

    /**
     * 销毁
     */
    public int destroyEx() {
        return destroy();
    }
    private native int destroy();

    /**
     * 截屏
     * @param fileUrl
     * @return
     */
    public int snatchEx(String fileUrl) {
        return snatch(fileUrl);
    }
    private native int snatch(String fileUrl);

    /**
     * 媒体功能傻瓜式接口：初始化环境
     * @return
     */
    public int initializeRendererEx() {
        return initializeRenderer();
    }
    private native int initializeRenderer();

    /**
     * 媒体功能傻瓜式接口：渲染不同视角
     * @return 0 表示成功，其他失败
     */
    public int rendererRenderEx() {
        return rendererRender();
    }
    private native int rendererRender();

    /**
     * 媒体功能傻瓜式接口：主动截取图片，注意，请放在线程中调用。
     * @param sPicFileName
     * @return
     */
    public boolean CapturePictureEx(String sPicFileName, int quality) {
        KLog.i(debug, KLog.wrapKeyValue("sPicFileName", sPicFileName));
        return CapturePicture(sPicFileName, quality);
    }

    /**
     * 播放库异步通知回调
     * @param module 0：播放模块，1：告警模块
     * @param type
     * @param ulSessionNo
     * @param ulEventType
     * @param event_time 回放解码成功时的时间戳，为空表示实况解码成功
     */
    public void nativeNotify(int module, int type, int ulSessionNo, String ulEventType, String event_time) {
        // For module 0, a non-empty event_time is parsed as a decimal integer and its low 64 bits
        // go to the playback decode listener, while a null or empty one signals a live decode to
        // the video listener; a non-numeric event_time makes BigInteger throw
        // NumberFormatException. Module 1 posts ViewMessage 57445 with the text session;type, so
        // session 7 and type 3 give "7;3".
        switch (module) {
            case PLAY_MODULE:
                //decode success callback
                if (!TextUtils.isEmpty(event_time)) {
                    BigInteger time = new BigInteger(event_time);
                    if(mPlayBackDecodeListsener != null){
                        mPlayBackDecodeListsener.onDecodeSuccess(time.longValue());
                    }
                } else {
                if(mOnNotifyDecodeVideoDataSuccessListener != null){
                    mOnNotifyDecodeVideoDataSuccessListener.nativeNotifyDecodeVideoDataSuccess();
                  }
                }
                break;
            case ALARM_MODULE:
                String event_extra_info = ulSessionNo + ";" + type;
                EventBusUtil.getInstance().post(new ViewMessage(57445, event_extra_info));
                break;
        }
    }


    /**
     * 通知设备信息
     */
    public void nativeNotify(DeviceInfoBean deviceInfoBean) {
        // Forwards the bean to mNotifyListener.onNotify; while no listener is set the bean is only
        // logged.
        KLog.i(debug, KLog.wrapKeyValue("deviceInfoBean", deviceInfoBean));
        if (mNotifyListener != null) {
            mNotifyListener.onNotify(deviceInfoBean);
        }
    }


    /**
     * 设置监听
     * @param notifyListener
     */
    public void setNotifyListener(OnNotifyListener notifyListener) {
        // Replaces any earlier listener; passing null stops the forwarding of device, audio and
        // channel-detail events.
        mNotifyListener = notifyListener;
    }


    /**
     * 智能搜索
     *
     * @return
     */
    public int startSendProbe() {
        return SendProbe();
    }

    private native int SendProbe();

    private native boolean InitDiscovery();

    /**
     * SDK初始化
     *
     * @return
     */
    public int SDKInitEx() {
        return SDKInit();
    }

    private native int SDKInit();

    /**
     * 获取探测到设备之后回调设备信息
     * @param devAddr
     * @param devModule
     * @param serailNum
     * @param activeCode
     * @param cloudUserName
     * @param deviceType
     * @param deviceVersion
     */
    public void nativeGetSearchDeviceInfoBean(String devAddr, String devModule,
            String serailNum, String activeCode, String cloudUserName, int deviceType, String deviceVersion) {

            // Builds a new DeviceInfoBean from one discovery result and hands it to the shared
            // static listener; without a listener the bean is discarded. deviceType is stored as
            // byDVRType and also picks the display name: the address plus (IPC), (NVR), (VMS) or
            // (EC) for 0, 1, 2 and 4, and the address plus () for anything else, such as 3.
            // devModule only appears in the log line.
            KLog.i(debug, "Auto Search----" + devAddr + ":" + devModule + ":" + serailNum
                    + ":" + activeCode + ":" + cloudUserName+ ":"+deviceType+":"+deviceVersion);

            DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
            deviceInfoBean.setsDevIP(devAddr);//ip地址
            deviceInfoBean.setSerailNum(serailNum);
            deviceInfoBean.setActiveCode(activeCode);
            deviceInfoBean.setCloudUserName(cloudUserName);
            deviceInfoBean.setByDVRType(deviceType);
            deviceInfoBean.fwv = deviceVersion;
            if (deviceType == 0) {
                deviceInfoBean.setN2(deviceInfoBean.getsDevIP()
                        + "(IPC)");
            } else if (deviceType == 1) {
                deviceInfoBean.setN2(deviceInfoBean.getsDevIP()
                        + "(NVR)");
            } else if (deviceType == 2) {
                deviceInfoBean.setN2(deviceInfoBean.getsDevIP()
                        + "(VMS)");
            } else if(deviceType == 4){
                deviceInfoBean.setN2(deviceInfoBean.getsDevIP()
                        + "(EC)");
            } else {
                deviceInfoBean.setN2(deviceInfoBean.getsDevIP()
                        + "()");
            }
            if (mGetSearchDeviceInfobeanListener != null) {
                mGetSearchDeviceInfobeanListener.getSearchDevice(deviceInfoBean);
            }
    }

    /**
     * Writes the static field, so the listener applies to every instance, not just this one.
     */
    public void setSearchDeviceListener(getSearchDeviceInfobeanListener searchDeviceListener) {
        mGetSearchDeviceInfobeanListener = searchDeviceListener;
    }


    /**
     * 判断探测是否开启
     * @return
     */
    public boolean isInitDiscovery(){
        // Logs at error level on every call, then returns the native InitDiscovery result
        // unchanged.
        KLog.e(true, "devB");
        return InitDiscovery();
    }

    /**
     * 打开本地文件
     * @param fileName
     * @return
     */
    public boolean fileOpen(String fileName) {
        // The native return is collapsed to a boolean in which only a positive value means
        // success, so 0 and negative codes both become false. fileClose, filePlay and
        // fileSetPlayTime follow the same rule.
        int ret = FileOpen(fileName);
        return ret > 0;
    }
    private native int FileOpen(String fileName);

    /**
     * 关闭本地文件播放
     * @return
     */
    public boolean fileClose() {
        int ret = FileClose();
        return ret > 0;
    }
    private native int FileClose();


    /**
     * 播放本地文件
     * @param play
     * @return
     */
    public boolean filePlay(boolean play){
        int ret = FilePlay(play);
        return ret > 0;
    }

    private native int FilePlay(boolean play);

    /**
     * 获取文件总时间
     * @return
     */
    public int fileGetTotalTime(){
        return FileGetTotalTime();
    }
    private native int FileGetTotalTime();

    /**
     * 获取文件播放时间
     * @return
     */
    public int fileGetPlayTime(){
        return FileGetPlayTime();
    }
    private native int FileGetPlayTime();

    /**
     * 设置本地文件播放时间
     * @param time
     * @return
     */
    public boolean fileSetPlayTime(int time){
        int ret = FileSetPlayTime(time);
        return ret > 0;
    }
    private native int FileSetPlayTime(int time);

    /**
     * 获取告警输出列表
     * @param type
     * @param userID
     * @return
     */
    public ArrayList<AlarmOutBean> getAlarmOutTrigger(int type, int userID) {
        // Always returns a new list, never null; the native return code is dropped, so callers see
        // only what the native call put into the list.
        ArrayList<AlarmOutBean> list = new ArrayList<>();
        GetAlarmTrigger(type, userID, list);
        return list;
    }

    private native int GetAlarmTrigger(int type, int userID, ArrayList<AlarmOutBean> list);

    /**
     * 触发告警输出
     * @param type
     * @param userID
     * @param resID
     * @param enable
     * @param eventType
     * @param creator
     * @param duration
     * @return
     */
    public int setAlarmOutTrigger(int type, int userID, String resID, boolean enable, String eventType, int creator, int duration) {
        // Pure pass-through; the native status code is returned unchanged.
        int ret;
        ret = SetAlarmTrigger(type, userID, resID, enable, eventType, creator, duration);
        return ret;
    }
    private native int SetAlarmTrigger(int type, int userID, String resID, boolean enable, String eventType, int creator, int duration);

    /**
     * VMS登出
     * @param lUserID 用户L句柄
     * @return
     */
    private native int vmsLogout(int lUserID);

    private native int vmsGetLostPacketRate(int lUserID, MutableInteger lostRate);

    private native int vmsGetBitRate(int lUserID, MutableInteger bitRate);

    /**
     * 查询VMS设备列表
     * @param userid 用户L句柄
     * @param deviceInfoBeen 装载结果集对象
     * @return
     */
    private native int vmsGetDevList(int userid, ArrayList<DeviceInfoBean> deviceInfoBeen);

    private native int vmsGetDevChnList(int userid, int devId, ArrayList<VideoChlDetailInfoBean> videoChlDetailInfoBeen);

    private native int vmsGetOrgList(int userid, ArrayList<Node> orglist);

    /**
     * VMS实况
     * @param previewInfoBean
     * @param ulStreamHandle
     * @return
     */
    private native int vmsStartLive(PreviewInfoBean previewInfoBean, MutableInteger ulStreamHandle);

    /**
     * 停止VMS实况
     * @param ulStreamHandle
     * @return
     */
    private native int vmsStopLive(int ulStreamHandle);

    /**
     * VMS录像查询
     * @param userid 用户L句柄
     * @param chlid 通道号
     * @param dwStreamType(0)：主码流;1)子码流;2)第三条;3)第四条码流
     * @param dwFileType 录像文件的类型 0：常规录像类型，1：手动录像类型，2：告警触发录像类型，3：输入取值范围之外，表示所有类型
     * @param fileLocation 录像文件存储位置,0：搜索位置错误,1：去前端设备取;2：去存储服务器取;3：优先去存储服务器取,如果存储服务器录像文件不存在,去前端设备取;4：优先去前端设备取,如果前端设备录像文件不存在,去存储服务器取
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param recordBeen 装载录像信息对象的集合
     * @return
     */
    private native int vmsGetRecordList(int userid, int chlid, int dwStreamType, int dwFileType,
                                        int fileLocation, long beginTime, long endTime, ArrayList<RecordBean> recordBeen);

    /**
     * 回放控制
     * @param dwControlCode 控制码，4 表示设置播放时间
     * @param playSpeed 播放速度；设置播放时间时为秒级时间戳
     * @return 当前播放时间（秒），失败为-1
     */
    public long PlayBackControlEx(ChannelInfoBean channelInfoBean, int dwControlCode, long playSpeed){
        // The backend depends on the device. byDVRType 2 uses vmsPlaybackControl and media
        // protocol 1 uses sdk3PlaybackControl, and each returns its native value directly. Other
        // devices use PlayBackControl, which returns a DateTimeBean: null leaves -1, code 4
        // reports 0, and any other code returns the bean's time converted to milliseconds by
        // TimeFormatePresenter and divided by 1000, so 90,000 ms becomes 90. A null channel or
        // device returns -1.
        KLog.i(debug);
        long time = -1;
        if (channelInfoBean != null) {
            DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
            if (deviceInfoBean != null) {
                if (deviceInfoBean.getByDVRType() == 2) {
                    time = vmsPlaybackControl(channelInfoBean.getPlayBackUlStreamHandle(), dwControlCode, playSpeed);
                } else if (deviceInfoBean.getMediaProtocol() == 1) {
                    time = sdk3PlaybackControl(channelInfoBean.getPlayBackUlStreamHandle(), dwControlCode, playSpeed);
                } else {
                    DateTimeBean dt = null;

                    // For code 4 the seconds value is split into calendar fields in the default
                    // time zone. Calendar.MONTH counts from 0, hence the +1, so the seventh month
                    // is sent as 7. For other codes dt stays null.
                    if(dwControlCode == 4) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(playSpeed * 1000);
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH) + 1;
                        int day = c.get(Calendar.DATE);
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int min = c.get(Calendar.MINUTE);
                        int sec = c.get(Calendar.SECOND);
                        dt = new DateTimeBean(year, month, day, hour, min, sec);
                    }

                    // The param argument is always 0 here, and playSpeed is narrowed to int for
                    // the native call.
                    DateTimeBean dateTimeBean = PlayBackControl(channelInfoBean.getPlayBackUlStreamHandle(), dwControlCode, 0, (int)playSpeed, dt);

                    if (dateTimeBean != null) {
                        if(dwControlCode == 4) {
                            time = 0;
                        } else {
                            time = TimeFormatePresenter.getlongTimeFrom(dateTimeBean)/1000L;
                        }
                    }
                }
            }
        }
        return time;
    }

    /**
     * Sends control code 6 with value 9 through PlayBackControlEx, so it follows that method's
     * backend choice by DVR type and protocol; the returned time is discarded.
     */
    public void cancelPlayBackStepforward(ChannelInfoBean channelInfoBean) {
        PlayBackControlEx(channelInfoBean, 6, 9L);
    }

    /**
     * 回放单帧步进
     * @return 成功返回true
     */
    public boolean playBackStepforward(ChannelInfoBean channelInfoBean) {
        // Also uses control code 6, but picks the backend by media protocol only and not by
        // byDVRType, and each backend gets its own parameter value. Success means a non-null bean
        // for protocol 0 and a return of exactly 0 for protocols 1 and 2. Any other protocol, or a
        // null channel or device, gives false without a native call.
        boolean result = false;
        if (channelInfoBean != null) {
            DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
            if (deviceInfoBean != null) {
                int protocol = deviceInfoBean.getMediaProtocol();
                int controlCode = 6;
                if (protocol == 0) {
                    DateTimeBean bean = PlayBackControl(channelInfoBean.getPlayBackUlStreamHandle(), controlCode, 0, 102, null);
                    if (bean != null) {
                        result = true;
                    }
                } else if (protocol == 1) {
                    result = sdk3PlaybackControl(channelInfoBean.getPlayBackUlStreamHandle(), controlCode, 7L) == 0;
                } else if (protocol == 2) {
                    result = vmsPlaybackControl(channelInfoBean.getPlayBackUlStreamHandle(), controlCode, 23L) == 0L;
                }
            }
        }
        return result;
    }

    private native DateTimeBean PlayBackControl(int ulStreamHandle, int dwControlCode, int param, int playSpeed, DateTimeBean dt);

    private native long vmsPlaybackControl(int ulStreamHandle, int dwControlCode, long playSpeed);

    private native int sdk3PlaybackControl(int ulStreamHandle, int dwControlCode, long param);

    /**
     * 按时间回放
     */
    public int PlayBackByTimeEx(int lUserID, int dwChannel, int streamType, long struBeginTime, long struEndTime,
                                long struplayTime, MutableInteger ulStreamHandle) {
        // The device is looked up in DeviceListManager by lUserID; if none matches, no native call
        // is made and -1 is returned. Times are in seconds: the VMS path (byDVRType 2) passes them
        // directly, while the other path also passes DateTimeBean forms built from milliseconds,
        // so 3600 becomes 3,600,000 before conversion. struplayTime is used only by the non-VMS
        // path. The new handle comes back through ulStreamHandle and must be kept for later stop
        // and control calls.
        KLog.iKV(debug, "streamType", streamType);
        PreviewInfoBean previewInfoBean = new PreviewInfoBean();
        DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByUserId(lUserID);
        getPreviewNewParameter(previewInfoBean, deviceInfoBean);
        int ret = -1;
        if (deviceInfoBean != null) {
            if (deviceInfoBean.getByDVRType() == 2) {
                ret = vmsStartPlayback(lUserID, dwChannel, streamType, struBeginTime, struEndTime,
                        previewInfoBean.getDwDelayRenderTime(), previewInfoBean.getDwBufferSize(), ulStreamHandle,
                        SDKUtil.supportFastPlay(deviceInfoBean.getSt(), deviceInfoBean.getSv()));
            } else {
                ret = PlayBackByTime(lUserID, dwChannel, streamType, struBeginTime,
                        TimeFormatePresenter.getTimeBean(1000L * struBeginTime), struEndTime,
                        TimeFormatePresenter.getTimeBean(1000L * struEndTime),
                        TimeFormatePresenter.getTimeBean(1000L * struplayTime), previewInfoBean.getDwDelayRenderTime(),
                        previewInfoBean.getDwBufferSize(), ulStreamHandle, deviceInfoBean.getMediaProtocol(),
                        SDKUtil.supportFastPlay(deviceInfoBean.getSt(), deviceInfoBean.getSv()));
            }
        }
        KLog.iKV(debug, "ret", ret);
        return ret;
    }

    private native int PlayBackByTime(int lUserID, int dwChannel, int streamType, long struBeginTime, DateTimeBean beginTime,
                                      long struEndTime, DateTimeBean endTime, DateTimeBean playTime, int dwDelayRenderTime,
                                      int dwBufferSize, MutableInteger ulStreamHandle, int sdkType, boolean bFastPlay);

    /**
     * 停止回放
     */
    public int stopPlayBackEx(int lRealHandle, int sdkType) {
        // sdkType 2 stops through vmsStopPlayback, so callers must pass 2 for VMS playback
        // handles; every other value, unknown ones included, goes to stopPlayBack with that type.
        int ret;
        if (sdkType == 2) {
            ret = vmsStopPlayback(lRealHandle);
            KLog.iKV(debug, "ret", ret);
        } else {
            ret = stopPlayBack(sdkType, lRealHandle);
            KLog.iKV(debug, "ret", ret);
        }
        return ret;
    }

    private native int stopPlayBack(int sdkType, int lRealHandle);

    /**
     * VMS回放
     * @param lUserID
     * @param dwChannel
     * @param streamType
     * @param struBeginTime
     * @param struEndTime
     * @param dwDelayRenderTime
     * @param dwBufferSize
     * @param queryResult
     * @return
     */
    private native int vmsStartPlayback(int lUserID, int dwChannel, int streamType, long struBeginTime, long struEndTime, int dwDelayRenderTime, int dwBufferSize, MutableInteger queryResult, boolean bFastPlay);

    /**
     * VMS停止回放
     * @param lRealHandle
     * @return
     */
    private native int vmsStopPlayback(int lRealHandle);

    /**
     * VMS获取告警列表
     * @param userID
     * @param enMainType
     * @param enSubType
     * @param beginTime
     * @param endTime
     * @param alarmBeen
     * @return
     */
    public int vmsGetAlarmListEx(int userID, int enMainType, int enSubType, long beginTime,
                                      long endTime, ArrayList<AlarmEventBean> alarmBeen) {
        // Logs the requested range and forwards it to the native alarm query, which writes its
        // results into alarmBeen.
        KLog.iKV(debug, "beginTime", beginTime);
        KLog.iKV(debug, "endTime", endTime);

        return vmsGetAlarmList(userID, enMainType, enSubType, (int) beginTime, (int) endTime, alarmBeen);
    }

    private native int vmsGetAlarmList(int userID, int enMainType, int enSubType, long beginTime,
                                       long endTime, ArrayList<AlarmEventBean> alarmBeen);

    /**
     * 查询设备通道详细列表
     */
    public int queryVideoChlDetailListEx(DeviceInfoBean deviceInfoBean,
                                         ArrayList<VideoChlDetailInfoBean> videoChlDetailInfoBeans) {
        // deviceInfoBean must be non-null, because it is logged before any check. A demo device
        // returns 0 without a query and leaves the list as given. Otherwise the native query fills
        // the list, and only when it returns 0 is the list handed to
        // DeviceListManager.queryChlEnd; on failure the device list is not updated.
        KLog.i(debug, "QueryVideoChlDetailListEx deviceID = " + deviceInfoBean.deviceId + " luserID = "
                + deviceInfoBean.lUserID);
        int ret;
        if (deviceInfoBean.isDemoDevice()) {
            ret = 0;
        } else {
            ret = QueryVideoChlDetailList(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getDeviceId(),
                    deviceInfoBean.getlUserID(), deviceInfoBean.getsUserName(), videoChlDetailInfoBeans);
            KLog.i(debug, "devD videoChlDetailInfoBeans'size :" + videoChlDetailInfoBeans.size() + " ret = " + ret);
            if (ret == 0) {
                DeviceListManager.getInstance().queryChlEnd(deviceInfoBean, videoChlDetailInfoBeans);
            }
        }
        return ret;
    }

    /**
     * 登录，支持多个平台类型
     * @param deviceInfoBean
     * @param loginDemoDevice 是否允许登录demo设备
     * @param lUserID
     * @param isAdd
     * @param isAutoSearch
     * @return 普通方式登录的返回错误码和VMS登录的返回值做兼容性取值
     */
    public int LoginEx(DeviceInfoBean deviceInfoBean, boolean loginDemoDevice, MutableInteger lUserID, boolean isAdd, boolean isAutoSearch) {
        // Returns -1 for a null bean, or for a demo device when loginDemoDevice is false.
        // loginType 0 means a direct login, and any other value goes to LoginCloudEx. For a direct
        // login with autoSDK 1 the device is probed first. An st containing SDK3 without fast-play
        // support marks the device for a second, temporary SDK3 login after success. An st
        // containing VMSSDK on a manual add logs in as VMS and returns at once, skipping the
        // login-info step at the end.
        int ret = -1;
        int retVMS = -1;
        if (deviceInfoBean == null) {
            KLog.i(debug, "deviceInfoBean is null");
        } else {
            if(deviceInfoBean.isDemoDevice() && !loginDemoDevice){
                return -1;
            }
            if (deviceInfoBean.loginType == 0) {
                //设备探测功能
                boolean isNeedDoubleLogin = false;

                if (deviceInfoBean.getAutoSDK() == 1) {
                    DeviceListManager.getInstance().deviceDetect(deviceInfoBean);
                    if(deviceInfoBean.st!=null&&deviceInfoBean.st.contains("SDK3")) {
                        if (!SDKUtil.supportFastPlay(deviceInfoBean.getSt(), deviceInfoBean.getSv())) {
                            isNeedDoubleLogin = true;
                        } else {
                            isNeedDoubleLogin = false;
                        }
                    }
                    if (deviceInfoBean.st != null && deviceInfoBean.st.contains("VMSSDK") && isAdd && !isAutoSearch) {
                        // VMS设备登录
                        deviceInfoBean.setMediaProtocol(2);
                        ret = vmsLogin(deviceInfoBean, lUserID);
                        deviceInfoBean.setByDVRType(2);
                        KLog.iKV(debug, "login as vms device, ret", ret);
                        //如果VMS登录成功，总平台添加到设备列表map
                        if (ret == 0) {
                            // The platform's user ID from the MutableInteger is registered under
                            // the device ID before device info is fetched with the bean's own user
                            // ID.
                            DeviceListManager.getInstance().updateVMSInfo(deviceInfoBean.getDeviceId(), lUserID.getValue());
                            getDevInfo(deviceInfoBean, deviceInfoBean.getlUserID());
                        }
                        return ret;
                    }
                } else if (deviceInfoBean.getAutoSDK() == 0) {
                    if(deviceInfoBean.getMediaProtocol() == 1) {
                        DeviceListManager.getInstance().deviceDetect(deviceInfoBean);
                    }
                }

                //普通设备登录
                if (isAdd && !isAutoSearch) {
                    ChannelListManager.getInstance().clearChannelByDeviceId(deviceInfoBean.deviceId);
                    ret = Login(deviceInfoBean.getMediaProtocol(), deviceInfoBean, lUserID);
                    KLog.iKV(debug, "try login as normal device, ret", ret);
                    if (ret == 0) {
                        // For NVRs (byDVRType 1) device info is fetched in one of two ways:
                        // through a temporary SDK3 login that is closed right after, when the
                        // double login is needed, or through the session just opened, when the
                        // protocol is 1. A failure in these extra calls does not change ret.
                        if(deviceInfoBean.getByDVRType() ==1 ){
                            if(isNeedDoubleLogin){
                                MutableInteger integer = new MutableInteger(-1);
                                String ip = deviceInfoBean.getsDevIP();
                                int port = deviceInfoBean.getwDevPort();
                                String name = deviceInfoBean.getsUserName();
                                String pw = deviceInfoBean.getsPassword();
                                int ret2 = SDK3Login(ip,port,name,pw,integer);
                                if(ret2==0){
                                    getDevInfo(deviceInfoBean, integer.getValue());
                                    LogoutEx(1,integer.getValue());
                                }
                            }else {
                                if (deviceInfoBean.getMediaProtocol() == 1) {
                                    getDevInfo(deviceInfoBean, deviceInfoBean.getlUserID());
                                }
                            }
                        }

                        // A successful normal login registers the bean through updateUnVMSInfo,
                        // whether or not device info was fetched.
                        DeviceListManager.getInstance().updateUnVMSInfo(deviceInfoBean);
                    } else {
                        //普通设备如果登录不上去，就尝试VMS登录
                        retVMS = vmsLogin(deviceInfoBean, lUserID);
                        KLog.iKV(debug, "try login as vms device, retVMS", retVMS);

                        KLog.e(debug,"deviceType vms login");
                        if (retVMS == 0) {
                            DeviceListManager.getInstance().updateVMSInfo(deviceInfoBean.getDeviceId(), lUserID.getValue());
                            getDevInfo(deviceInfoBean, deviceInfoBean.getlUserID());

                            ret = retVMS;
                        }
                    }

                    // 普通方式返回200或19，而VMS返回其他值时，采用VMS的返回值
                    if ((ret == 200 || ret == 19)
                            && retVMS != 200 && retVMS != 19) {
                        ret = retVMS;
                    }
                } else {
                    if (deviceInfoBean.getByDVRType() == 2) {
                        ret = vmsLogin(deviceInfoBean, lUserID);
                        deviceInfoBean.setByDVRType(2);
                        KLog.iKV(debug, "login as vms device, ret", ret);
                        if (ret == 0) {
                            DeviceListManager.getInstance().updateVMSInfo(deviceInfoBean.getDeviceId(), lUserID.getValue());
                        }

                    } else {
                        ret = Login(deviceInfoBean.getMediaProtocol(), deviceInfoBean, lUserID);
                        KLog.iKV(debug, "login as normal device, ret", ret);
                        if (ret == 0) {
                            DeviceListManager.getInstance().updateUnVMSInfo(deviceInfoBean);
                        }
                    }
                }
            } else {
                ret = LoginCloudEx(deviceInfoBean, lUserID);
                KLog.iKV(debug, "login as cloud device, ret", ret);
            }

            // 非VMS设备登录后获取登录信息
            if (deviceInfoBean.getByDVRType() != 2) {
                KLog.d(debug, "CloudUpgrade");
                GetLoginInfo(deviceInfoBean.getlUserID(), deviceInfoBean.getLoginInfoBean());
                KLog.d(debug, "CloudUpgrade " + deviceInfoBean.getLoginInfoBean().getIp() + ":" + deviceInfoBean.getLoginInfoBean().getPort()
                        + " " + deviceInfoBean.getLoginInfoBean().getLogInfo());

                DeviceInfoBean deviceInfoBeanInMemory = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
                if (deviceInfoBeanInMemory != null) {
                    deviceInfoBeanInMemory.setLoginInfoBean(deviceInfoBean.getLoginInfoBean());
                }
            }
        }
        return ret;
    }

    private native int Login(int sdkType, DeviceInfoBean deviceInfoBean, MutableInteger lUserID);

    private native int LoginCloud(int sdkType, DeviceInfoBean deviceInfoBean, SdkLoginNatInfo sdkLoginNatInfo,
                                  MutableInteger lUserID, String userName);

    private native int Logout(int sdkType, int lUserID);

    private native int vmsLogin(DeviceInfoBean deviceInfoBean, MutableInteger lUserID);

   /**
    * deviceInfoBean must be non-null. The VMS or normal routing is the same as in LoginEx, but
    * there is no fallback and no probing. In a non-zh language, the saved DST config is then sent
    * after a successful main login. VMS devices receive it over the new session with sdkType 2;
    * normal devices need a separate SDK3 login, and if that login fails, DST is marked as failed.
    * Login info is fetched afterwards for every device type, VMS included.
    */
   public int LoginDetectEx(DeviceInfoBean deviceInfoBean ,MutableInteger lUserID){
        int ret;
        if (deviceInfoBean.loginType == 0) {
            if (deviceInfoBean.getByDVRType() == 2) {
                // VMS设备登录
                ret = vmsLogin(deviceInfoBean, lUserID);
                deviceInfoBean.setByDVRType(2);
                KLog.iKV(debug, "login as vms device, ret", ret);
                //如果VMS登录成功，总平台添加到设备列表map
                if (ret == 0) {
                    DeviceListManager.getInstance().updateVMSInfo(deviceInfoBean.getDeviceId(), lUserID.getValue());
                    //设置时区
                    String language = LanguageEnvUtils.getLanguage(CustomApplication.getInstance());
                    if (!"zh".equalsIgnoreCase(language)) {
                        // The DST config is read as JSON from the shared "DSTConfig" entry and
                        // parsed with Gson on each call; it is the same for every device, unlike
                        // the per-device key that LoginCloudEx reads.
                        String read = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("DSTConfig", "");
                        Gson gson = new Gson();
                        DSTBean dstBean = gson.fromJson(read, DSTBean.class);
                        KLog.e(true, "devA----dst1111：");
                        int i = setDSTConfig(2, deviceInfoBean.getlUserID(), dstBean);
                        KLog.e(true, "devA----dst：" + i);
                        if (i == 0) {
                            deviceInfoBean.setDSTFailed(false);
                        } else {
                            deviceInfoBean.setDSTFailed(true);
                        }
                    }
                }
            } else {
                //普通设备登录
                ret = Login(deviceInfoBean.getMediaProtocol(), deviceInfoBean, lUserID);
                if (ret == 0 ) {
                    String language = LanguageEnvUtils.getLanguage(CustomApplication.getInstance());
                    if (!"zh".equalsIgnoreCase(language)) {
                        MutableInteger integer = new MutableInteger(-1);
                        String ip = deviceInfoBean.getsDevIP();
                        int port = deviceInfoBean.getwDevPort();
                        String name = deviceInfoBean.getsUserName();
                        String pw = deviceInfoBean.getsPassword();
                        int ret2 = SDK3Login(ip, port, name, pw, integer);
                        if (ret2 == 0) {
                            //时区设置
                            String read = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("DSTConfig", "");
                            Gson gson = new Gson();
                            DSTBean dstBean = gson.fromJson(read, DSTBean.class);
                            // The temporary SDK3 session is logged out right after the DST call
                            // and before its result is checked, so it does not stay open past this
                            // method.
                            int ret1 = setDSTConfig(1, integer.getValue(), dstBean);
                            LogoutEx(1,integer.getValue());
                            if (ret1 == 0) {
                                deviceInfoBean.setDSTFailed(false);
                            } else {
                                deviceInfoBean.setDSTFailed(true);//设置失败
                            }
                        } else {
                            deviceInfoBean.setDSTFailed(true);
                        }
                    }
                }
            }
        }else{
            ret = LoginCloudEx(deviceInfoBean, lUserID);
            KLog.iKV(debug, "login as cloud device, ret", ret);
        }
        // Runs after every outcome, including cloud and VMS logins and failed ones, using the
        // bean's own user ID; the result is then copied to the in-memory device with the same
        // device ID.
        GetLoginInfo(deviceInfoBean.getlUserID(), deviceInfoBean.getLoginInfoBean());
        DeviceInfoBean deviceInfoBeanInMemory = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
        if (deviceInfoBeanInMemory != null) {
            deviceInfoBeanInMemory.setLoginInfoBean(deviceInfoBean.getLoginInfoBean());
        }
        return ret;
   }

    /**
     * 获取VMS设备列表
     * @param userid
     * @param deviceInfoBeen
     * @return
     */
    public int getVmsDevList(int userid, ArrayList<DeviceInfoBean> deviceInfoBeen){
        return vmsGetDevList(userid, deviceInfoBeen);
    }

    public int getVmsChlList(int userid, int devId, ArrayList<VideoChlDetailInfoBean> videoChlDetailInfoBeen){
        return vmsGetDevChnList(userid, devId, videoChlDetailInfoBeen);
    }

    public int getOrgList(int userid, ArrayList<Node> orglist){
        return vmsGetOrgList(userid, orglist);
    }



    /**
     * demo 设备登录
     *
     * @return
     */
    public int LoginDemoEx(DeviceInfoBean deviceInfoBean, MutableInteger lUserID) {

        // The bean must be non-null, because it is logged first. A non-demo bean returns 0 without
        // any login, which is the same value a successful demo login returns, so callers cannot
        // tell the two apart from the result.
        KLog.i(debug, "deviceInfoBean = " + deviceInfoBean + ", isDemoDevice() = " + deviceInfoBean.isDemoDevice());
        int ret = 0;
        if (deviceInfoBean.isDemoDevice()) {
            ret = Login(deviceInfoBean.getMediaProtocol(), deviceInfoBean, lUserID);
        }
        KLog.i(debug, KLog.wrapKeyValue("ret", Integer.valueOf(ret)));
        return ret;
    }

    /**
     * 云登录，支持普通设备与VMS平台
     * @param deviceInfoBean
     * @param ulStreamHandle
     * @return
     */
    public int LoginCloudEx(DeviceInfoBean deviceInfoBean, MutableInteger ulStreamHandle) {
        // Returns -1 without a native call unless the account name saved under "name" is non-empty
        // and equals the cloud user name in the device's NAT info. An empty server URL in that
        // info is replaced with HttpUrl.SDK_SERVER_URL_STRING. A device whose type string contains
        // VMS, or whose media protocol is 2, logs in through vmsLoginCloud, which also receives
        // that constant as its url, and is marked byDVRType 2. getT() must not return null.
        SdkLoginNatInfo sdkLoginNatInfo = DeviceLogin.getInstance().getSdkLoginNatInfo(deviceInfoBean);
        //增加判断当前账号与登录设备的账号是否是匹配的
        String userName = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("name",null);
        int ret ;
        if(StringUtils.isEmpty(userName)){
            ret = -1;
        }else if(!userName.equals(sdkLoginNatInfo.szCloudUsername)){
            ret = -1;
        }else{
            if (StringUtils.isEmpty(sdkLoginNatInfo.szServerUrl)) {
                sdkLoginNatInfo.szServerUrl = HttpUrl.SDK_SERVER_URL_STRING;
            }
            String t = deviceInfoBean.getT();
            if (t.contains("VMS") || deviceInfoBean.getMediaProtocol() == 2) {
                int vmsret = vmsLoginCloud(deviceInfoBean, sdkLoginNatInfo, HttpUrl.SDK_SERVER_URL_STRING, ulStreamHandle);
                deviceInfoBean.setByDVRType(2);
                ret = vmsret;
                if(ret == 0){
                    DeviceListManager.getInstance().updateVMSInfo(deviceInfoBean.getDeviceId(), ulStreamHandle.getValue());
                }
                KLog.i(debug,"vmsret",Integer.valueOf(ret));

            } else {
                KLog.i(debug, KLog.wrapKeyValue("sdkLoginNatInfo", sdkLoginNatInfo.toString()));
                KLog.i(debug, "sdkLoginNatInfo = " + sdkLoginNatInfo + ", HttpUrl.SDK_SERVER_URL_STRING = " + (HttpUrl.SDK_SERVER_URL_STRING));
                ret = LoginCloud(deviceInfoBean.getMediaProtocol(), deviceInfoBean, sdkLoginNatInfo, ulStreamHandle,deviceInfoBean.getsUserName());
                KLog.i(debug, KLog.wrapKeyValue("ret", Integer.valueOf(ret)));
            }
            // After a successful login in a non-zh language, a pending DST config saved under the
            // device ID plus "hasSetDst" is applied. NVRs on protocol 1 and VMS platforms apply it
            // over the session just opened, and the key is deleted whatever setDSTConfig returns.
            // For any other byDVRType the key is kept for a later login.
            if(ret==0){
                // 非中文环境下，若有待设置的夏令时配置则下发给设备，成功后删除缓存
                String language = LanguageEnvUtils.getLanguage(CustomApplication.getInstance());
                if (!"zh".equalsIgnoreCase(language)) {
                    String read = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read(deviceInfoBean.getDeviceId() + "hasSetDst", null);
                    if (read != null) {
                        if(deviceInfoBean.getByDVRType()==1) {
                            if (deviceInfoBean.getMediaProtocol() == 1) {
                                Gson gson = new Gson();
                                DSTBean dstBean = gson.fromJson(read, DSTBean.class);
                                int i = setDSTConfig(1,deviceInfoBean.getlUserID(),dstBean);
                                SharedXmlUtil.getInstance(CustomApplication.getInstance()).delete(deviceInfoBean.getDeviceId() + "hasSetDst");
                            } else {
                                // 每分钟重试一次三代云登录，成功设置后停止
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        MutableInteger integer = new MutableInteger(-1);
                                        int ret2 = SDK3LoginCloud(deviceInfoBean,sdkLoginNatInfo,integer,deviceInfoBean.getsUserName());
                                        if(ret2==0){
                                            Gson gson = new Gson();
                                            DSTBean dstBean = gson.fromJson(read, DSTBean.class);
                                            int i = setDSTConfig(1,integer.getValue(),dstBean);
                                            SharedXmlUtil.getInstance(CustomApplication.getInstance()).delete(deviceInfoBean.getDeviceId() + "hasSetDst");
                                            LogoutEx(1, integer.getValue());
                                            timer.cancel();
                                        }

                                    }
                                }, 0, 60*1000);
                            }
                        }else if(deviceInfoBean.getByDVRType() == 2){
                            Gson gson = new Gson();
                            DSTBean dstBean = gson.fromJson(read, DSTBean.class);
                            int retDstStream = setDSTConfig(2, deviceInfoBean.getlUserID(), dstBean);
                            SharedXmlUtil.getInstance(CustomApplication.getInstance()).delete(deviceInfoBean.getDeviceId() + "hasSetDst");

                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * This class calls onNotify, nativeNotifyDecodeAudioData and nativeNotifyVideoChlDetailInfo on
     * this listener; each call receives the values exactly as they reached the matching method
     * here.
     */
    public interface OnNotifyListener {
        public void onNotify(DeviceInfoBean deviceInfoBean);

        public void nativeNotifyExceptionCallBack(int dwType, int lUserID, int lHandle);

        public void nativeNotifyDecodeAudioData(byte[] voiceData, int u32WaveFormat, int length, int type);

        void nativeNotifyVideoChlDetailInfo(String deviceID, int chlIndex, int wholeCount,VideoChlDetailInfoBean detailInfoBean);
    }

    /**
     * Receives each bean built by nativeGetSearchDeviceInfoBean; it is registered statically
     * through setSearchDeviceListener.
     */
    public interface getSearchDeviceInfobeanListener {
        public void getSearchDevice(DeviceInfoBean deviceInfoBean);
    }

    /**
     * Forwards the decoded audio unchanged to mNotifyListener; unlike notifySdk3VoiceData, this
     * method does not play anything itself.
     */
    public void nativeNotifyDecodeAudioData(byte[] voiceData, int u32WaveFormat, int length, int type) {
        KLog.i(debug, "nativeNotifyDecodeAudioData u32WaveFormat = " + u32WaveFormat + ", length = " + length);
        if (mNotifyListener != null) {
            mNotifyListener.nativeNotifyDecodeAudioData(voiceData, u32WaveFormat, length, type);
        }
    }

    /**
     * 停止播放
     *
     * @param channelInfoBean
     * @return
     */
    public int stopEx(ChannelInfoBean channelInfoBean) {
        // A null channel returns -1 at once. sdkType is chosen as in setAirPlayerToplayEx, and a
        // live handle of -1 means there is no stream, so nothing is stopped. VMS channels
        // (byDVRType 2) stop through vmsStopLive and ignore sdkType; other channels first release
        // their memory through MemoryManager and then call stop. The channel's stored handle is
        // not reset here.
        int ret = -1;
        if(channelInfoBean== null){
            KLog.e(true,"stop stream failed for channelInfoBean null");
            return ret;
        }
        int sdkType = 0;
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if (SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
            sdkType = 1;
        } else if (deviceInfoBean != null) {
            sdkType = deviceInfoBean.getMediaProtocol();
        }
        int realPlayUlStreamHandle = channelInfoBean.getRealPlayUlStreamHandle();
        KLog.iKV(debug, "realPlayUlStreamHandle", realPlayUlStreamHandle);
        if (realPlayUlStreamHandle != -1) {
            if (channelInfoBean.getByDVRType() == 2) {
                ret = vmsStopLive(channelInfoBean.getRealPlayUlStreamHandle());
                KLog.iKV(debug, "stop vms stream, ret", ret);
            } else {
                //停止前先释放该通道占用的内存
                MemoryManager.getInstance().reduceMemory(channelInfoBean);
                ret = stop(sdkType, channelInfoBean.getRealPlayUlStreamHandle());
                KLog.iKV(debug, "stop ordinary stream, ret", ret);
            }
        }
        KLog.iKV(debug, "ret", ret);
        return ret;
    }

    /**
     * 关闭流
     * @param sdkType 设备类型，2 为VMS设备
     * @param linkID 句柄
     * @return
     */
    public int stopEx(int sdkType, int linkID) {

        // Handle-based variant for callers without a channel bean: linkID -1 returns -1, sdkType 2
        // means VMS, and every other type goes to stop. No memory is released here, unlike in
        // stopEx(ChannelInfoBean).
        int ret = -1;
        if (linkID != -1) {
            if (sdkType == 2){
                ret = vmsStopLive(linkID);
            } else {
                ret = stop(sdkType, linkID);
            }
        }
        return ret;
    }
    private native int stop(int sdkType, int ulStreamHandle);
    /**
     * pause and resume take the stream handle directly and pass no sdkType to the native call.
     */
    public int pauseEx(int ulStreamHandle) {
        return pause(ulStreamHandle);
    }
    private native int pause(int ulStreamHandle);
    public int resumeEx(int ulStreamHandle) {
        return resume(ulStreamHandle);
    }
    private native int resume(int ulStreamHandle);
    /**
     * Logs the size and passes the viewport width and height to the native renderer unchanged.
     */
    public int setRendererViewportEx(int w, int h) {
        KLog.i(debug, ".setRendererViewportEx w = " + w + ", h = " + h);
        return setRendererViewport(w, h);
    }
    private native int setRendererViewport(int w, int h);

    public int ScaleEx(float scaleRatio, float x, float y) {
        return Scale(scaleRatio, x, y);
    }
    private native int Scale(float scaleRatio, float x, float y);

    /**
     * 关闭播放库SDK
     * @return
     */
    public int SDKCleanUPEx() {
        return SDKCleanUp();
    }
    private native int SDKCleanUp();

    /**
     * Logs and forwards only when a listener is set; otherwise the error code is dropped without a
     * log line.
     */
    public void nativeNotifyGetLastError(int LastError){
        if(mOnNotifyLastErrorListener != null){
            KLog.i(debug, KLog.wrapKeyValue("LastError", Integer.valueOf(LastError)));
            mOnNotifyLastErrorListener.nativeNotifyLastError(LastError);
        }
    }

    /**
     * Reads the native last-error code on demand and logs it; unlike nativeNotifyGetLastError, it
     * does not notify the listener.
     */
    public int GetLastErrorEx(){
        int error = GetLastError();
        KLog.i(debug, KLog.wrapKeyValue("error", Integer.valueOf(error)));
        return error;
    }

    private native int GetLastError();

    /**
     * 获取带宽
     *
     * @param playView
     * @param MutableIntegerBean
     * @return
     */
    public int getStreamBitRate(PlayView playView, MutableInteger MutableIntegerBean) {
        // playView must be non-null; -1 is returned when it has no channel. The live stream handle
        // is used with the same demo and media-protocol sdkType rule as stopEx, and the native
        // call writes the bit rate into MutableIntegerBean. No byDVRType check is made here.
        int ret = -1;
        ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
        if (channelInfoBean!=null) {
            int sdkType = 0;
            if (SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
                sdkType = 1;
            } else {
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                if (deviceInfoBean != null) {
                    sdkType = deviceInfoBean.getMediaProtocol();
                }
            }
            ret = GetBitRate(sdkType, channelInfoBean.getRealPlayUlStreamHandle(), MutableIntegerBean);
        }
        return ret;
    }
    private native int GetBitRate(int sdkType, int ulStreamHandle, MutableInteger bitRate);
/**
 * 获取丢包率
 *
 * @param playView
 * @param MutableIntegerBean
 * @return
 */
    public int getStreamLostRate(PlayView playView, MutableInteger MutableIntegerBean) {
        // Same routing as getStreamBitRate, except that the native call writes the lost-packet
        // rate into MutableIntegerBean; -1 is returned when the play view has no channel.
        ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
        int ret = -1;
        if (channelInfoBean != null) {
            int sdkType = 0;
            if (SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
                sdkType = 1;
            } else {
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                if (deviceInfoBean != null) {
                    sdkType = deviceInfoBean.getMediaProtocol();
                }
            }
            ret = GetLostRate(sdkType, channelInfoBean.getRealPlayUlStreamHandle(), MutableIntegerBean);
        }
        return ret;
    }
    private native int GetLostRate(int sdkType, int ulStreamHandle, MutableInteger lostRate);


    public interface OnNotifyDemoDeviceLogin {
        public void nativeNotifyDemoDeviceLogin(DeviceInfoBean d);
    }
    public interface OnNotifyDecodeVideoDataSuccessListener{
        public  void nativeNotifyDecodeVideoDataSuccess();
    }
    public interface OnNotifyLastErrorListener {
        public void nativeNotifyLastError(int lastError);
    }
    public interface OnNotifyExceptionCallBackListener {
        public void nativeNotifyExceptionCallBack(int dwType, int lUserID, int lHandle);
    }
    public interface PlayBackDecodeListsener {
        public void onDecodeSuccess(long timeStamp);
    }

    /**
     * Replaces the previous playback listener; null stops the delivery of timestamps.
     */
    public void setPlayBackDecodeListsener(PlayBackDecodeListsener l) {
        mPlayBackDecodeListsener = l;
    }

    /**
     * Logs the progress, chlIndex out of wholeCount, and passes the detail bean to mNotifyListener
     * unchanged.
     */
    public void nativeNotifyVideoChlDetailInfo(String deviceID, int chlIndex, int wholeCount,VideoChlDetailInfoBean videochlDetailBean) {
        KLog.i(debug,"deviceId:"+deviceID + " currentIndex:" +chlIndex +" totalCount:"
                +wholeCount + " ");

        if (mNotifyListener != null) {
            mNotifyListener.nativeNotifyVideoChlDetailInfo(deviceID, chlIndex, wholeCount, videochlDetailBean);
        }

    }

    /**
     * 云台控制
     * @param dwPTZCommand
     * @param dwSpeed
     * @param channelInfoBean
     * @return
     */
    public int PTZControl_OtherEx(int dwPTZCommand, int dwSpeed, ChannelInfoBean channelInfoBean) {
        // channelInfoBean and its detail bean must be non-null. The command goes to the channel
        // index from the detail bean, and to the VMS or protocol-specific native according to
        // byDVRType; a missing device returns -1.
        KLog.iKV2(debug, "dwPTZCommand", dwPTZCommand, "dwSpeed", dwSpeed);
        int ret = -1;
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if(deviceInfoBean != null){
            int lUserID = deviceInfoBean.getlUserID();
            int lChannel = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
            if(deviceInfoBean.getByDVRType() == 2){
                ret = vmsPTZControlOther(lUserID, lChannel, dwPTZCommand, dwSpeed);
            }else {
                ret = PTZControlOther(deviceInfoBean.getMediaProtocol(), lUserID, lChannel, dwPTZCommand, dwSpeed);
            }
        }
        return ret;
    }
    private native int vmsPTZControlOther(int lUserID, int lChannel, int dwPTZCommand, int dwSpeed);
    private native int PTZControlOther(int sdkType, int lUserID, int lChannel, int dwPTZCommand, int dwSpeed);
    // 预置点
    public int PTZPreset_OtherEx(int sdkType, int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex){
        // Unlike PTZControl_OtherEx, the caller supplies sdkType, user ID and channel directly;
        // sdkType 2 selects the VMS call.
        int ret;
        if (sdkType == 2) {
            ret = vmsPTZPresetOther(lUserID, lChannel, dwPTZPresetCmd, dwPresetIndex);
        }else {
            ret = PTZPresetOther(sdkType, lUserID, lChannel, dwPTZPresetCmd, dwPresetIndex);
        }
        return ret;
    }
    private native int vmsPTZPresetOther(int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex);
    private native int PTZPresetOther(int sdkType, int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex);


    /**
     * Logs the request and returns the native boolean unchanged.
     */
    public boolean BindUnBindNotifyEx(int type,int lUserID){
        KLog.i(debug, "BindUnBindNotifyEx type="+type+",lUserID="+lUserID+"】");
        return BindUnBindNotify(type,lUserID);
    }
    /**
     * 推送绑定
     * @param Type 1：绑定，0：解除绑定
     * @param lUserID
     * @return
     */
    private native boolean BindUnBindNotify(int Type,int lUserID);

    /**
     * Passes the live handle to StartPlayAudio and returns its code; stopPlayAudioEx is its
     * counterpart for the same handle.
     */
    public int startPlayAudioEx(int lRealHandle) {
        KLog.i(debug, KLog.wrapKeyValue("lRealHandle", Integer.valueOf(lRealHandle)));
        int ret = StartPlayAudio(lRealHandle);
        return ret;
    }

    private native int StartPlayAudio(int realHandle);

    public int stopPlayAudioEx(int lRealHandle) {
        KLog.i(debug, KLog.wrapKeyValue("lRealHandle", Integer.valueOf(lRealHandle)));
        int ret = StopPlayAudio(lRealHandle);
        return ret;
    }

    private native int StopPlayAudio(int realHandle);

    private native int StartVoiceCom(int lUserID, int lChannel);

    private native int StopVoiceCom(int lVoiceComHandle);

    private native int VoiceComSendData(int lVoiceComHandle, char[] data);

    public native String GetNetInfo();

    public int PlayBackFindCloseEx(int lFindHandle) {
        return PlayBackFindClose(lFindHandle);
    }

    private native int PlayBackFindClose(int hFind);

    /**
     * Always passes enable 1; to send any other value, call EnableCloudService directly.
     */
    public int enableCloudService(int sdkType, int lUserID) {
        return EnableCloudService(sdkType, lUserID, 1);
    }

    public native int EnableCloudService(int sdkType, int lUserID, int enable);

    public native int GetStreamCfg(int sdkType, int lUserID, int lChannel,
                                           ArrayList<CustomStreamBean> streamList,
                                           VideoStreamBean videoStreamBean);

    public native int SetStreamCfg(int sdkType, int lUserID, int lChannel,
                                           ArrayList<CustomStreamBean> list);

    /**
     * 以当前时间（带时区）下发夏令时配置
     */
    public int setDSTConfig(int sdkType, int lUserID, DSTBean dstBean) {
        // Pairs the config with the current time, computed on each call and carrying the time
        // zone. The login methods above pass sdkType 2 for VMS sessions and 1 for SDK3 sessions.
        long time = System.currentTimeMillis();
        DateTimeBean dateTimeBean = TimeFormatePresenter.getTimeBeanWithTimeZone(time);
        return SetDSTConfig(sdkType, lUserID, dateTimeBean, dstBean);
    }

    public native int SetDSTConfig(int sdkType, int lUserID, DateTimeBean deviceTime,
                                           DSTBean dstBean);

    public native int GetStreamCap(int sdkType, int lUserID, int lChannel, MutableInteger count);

    public native int GetIPCAlarmList(int lUserID, int alarmType, int alarmLevel,
                                              long begintime, long endtime,
                                              ArrayList<AlarmEventBean> alarmEventBeanList);

    public native int GetAlarmList(int sdkType, int lUserID, int alarmType, int alarmLevel,
                                   long begintime, long endtime,
                                   ArrayList<AlarmEventBean> alarmEventBeanList);

    public native int UpgradeDevice(int sdkType, int lUserID, int[] channels);

    public native int GetUpgradeStatus(int sdkType, int lUserID, int lChannel, UpgradeStatus upgradeStatus);

    public native String GetResourceID(int sdkType, int lUserID, int lChannel);

    /**
     * VMS云登录
     * @param deviceInfoBean
     * @param sdkLoginNatInfo
     * @param url
     * @param ulStreamHandle
     * @return
     */
    private native int vmsLoginCloud(DeviceInfoBean deviceInfoBean, SdkLoginNatInfo sdkLoginNatInfo, String url, MutableInteger ulStreamHandle);

    /**
     * 查询设备通道详细列表
     */
    public native int QueryVideoChlDetailList(int sdkType, String strDeviceID, int lUserID, String strUserName, ArrayList<VideoChlDetailInfoBean> list);

    public native int InputVoiceData(int lVoiceComHandle, byte[] pSendBuf, int dwBufSize);
    private native int QueryAlarmPage(int lUserID, String deviceId, int ulPageNum, int ulPageSize, DateTimeBean dateTimeStart, DateTimeBean dateTimeEnd);

    public native boolean SetNetworkDiagnosis(int sdkType, int lUserID, int dwChlIndex, int dwType, int dwPingIntervel, String szDstAddr);
    public native boolean NetWorkChange();

    public native int GetHandleWithSession(int ulSession);

    public native int GetDeviceChlInfo(int sdkType, int lUserID, int lChannel, ChannelVersionInfo chlInfo);

    public native int GetCloudLiveByUrl(String url, MutableInteger ulStreamHandle);

    public native int GetUpgradeInfo(int sdkType, int lUserID, int lChannel, CloudUpgradeInfoBean cloudUpgradeInfoBean);

    public native int FindUpgradeStatuses(int lUserID, ArrayList<UpgradeStatus> statusList);

    public native int FindAlarmSnapShotURL(int devId, int serial, int type, long alertDatetime, ArrayList<AlarmPictureBean> list);


    /**
     * 云账号登录
     * @param UserName
     * @param password
     * @param url
     * @return
     */
    public native int LoginCloudAccount(String UserName, String password, String url);

    public native int FindDeviceChlInfo(int lUserID, ArrayList<ChannelVersionInfo> chlInfoList);

    public native int SDK3Login(String ip, int port, String userName, String password, MutableInteger lUserID);

    public native int SDK3LoginCloud(DeviceInfoBean deviceInfoBean, SdkLoginNatInfo sdkLoginNatInfo, MutableInteger lUserID, String userName);

    public native boolean SetStunAddress(String address);

    public native int StartInputVoiceSrv(int sdkType, int lUserID, MutableInteger handle);

    public native int StopInputVoiceSrv(int handle);

    /**
     * VMS设备以类型2获取设备信息，其他以类型1获取
     */
    public int getDevInfo(DeviceInfoBean deviceInfoBean, int lUserID) {
        // The lUserID argument may differ from the bean's own ID: LoginEx passes a temporary SDK3
        // handle here. VMS beans (byDVRType 2) query with type 2 and all others with type 1,
        // whatever their media protocol.
        int ret;
        if (deviceInfoBean.getByDVRType() == 2) {
            ret = GetDevInfo(2, lUserID, deviceInfoBean);
        } else {
            ret = GetDevInfo(1, lUserID, deviceInfoBean);
        }
        return ret;
    }

    public native int GetDevInfo(int sdkType, int lUserID, DeviceInfoBean deviceInfoBean);

    public native int GetLoginInfo(int lUserID, LoginInfoBean loginInfoBean);


    public native boolean SetServerUtc(String distTime);

    public native boolean UpgradeNVR(int lUserID);

    /**
     * 抓图
     */
    private native boolean CapturePicture(String bmpFileName, int quality);

    public native int SaveSnapShotFile(int deviceType, String realUrl, String szFileName, int quality);

    /**
     * Passes the calendar bean and output list to the native quick search, which fills the list,
     * and returns its code; vmsQuickSearchPlayBackFile below has the same shape but calls
     * VMSQuickSearchPlayBack.
     */
    public int getQuickSearchPlayBackFile(int userID, int dwChannelID, CalendarDateBean calendarDateBean,
                                          List<PlayBackFileBean> list) {
        int ret = QuickSearchPlayBackFile(userID, dwChannelID, calendarDateBean, list);
        return ret;
    }

    private native int QuickSearchPlayBackFile(int userID, int dwChannelID, CalendarDateBean calendarDateBean,
                                               List<PlayBackFileBean> list);

    public int vmsQuickSearchPlayBackFile(int userID, int dwChannelID, CalendarDateBean calendarDateBean,
                                          List<PlayBackFileBean> list) {
        int ret = VMSQuickSearchPlayBack(userID, dwChannelID, calendarDateBean, list);
        return ret;
    }

    private native int VMSQuickSearchPlayBack(int userID, int dwChannelID, CalendarDateBean calendarDateBean,
                                              List<PlayBackFileBean> list);

    /**
     * Passes both flags, the rule and the week plan to the native setter and returns its boolean
     * as is.
     */
    public boolean setVideoPlanConfig(int lUserID, int dwChannelID, boolean isPlanEnable,
                                      boolean isRedundantStorageEnable, RecordRule pRecordRule, VideoPlanWeek weekPlan) {
        return setVideoRecordPlan(lUserID, dwChannelID, isPlanEnable, isRedundantStorageEnable, pRecordRule, weekPlan);
    }

    private native boolean setVideoRecordPlan(int lUserID, int dwChannelID, boolean isPlanEnable,
                                              boolean isRedundantStorageEnable, RecordRule pRecordRule, VideoPlanWeek weekPlan);

    /**
     * The native call fills pRecordRule and weekplan in place; its boolean is returned unchanged.
     */
    public boolean getVideoPlanConfig(int lUserID, int dwChannelID, RecordRule pRecordRule, VideoPlanWeek weekplan) {
        return getVideoRecordPlan(lUserID, dwChannelID, pRecordRule, weekplan);
    }

    private native boolean getVideoRecordPlan(int lUserID, int dwChannelID, RecordRule pRecordRule, VideoPlanWeek weekplan);

    public boolean setNVRReboot(int lUserID) {
        return nvrReboot(lUserID);
    }

    private native boolean nvrReboot(int lUserID);

    public boolean setNVRFullStrategyStatus(int userID, int fullStrategyStatus) {
        return setNVRFullStrategy(userID, fullStrategyStatus);
    }

    private native boolean setNVRFullStrategy(int userID, int fullStrategyStatus);

    /**
     * Prints the result and user ID to standard output, not through KLog, on every call.
     */
    public int getNVRFullStrategyStatus(int userID) {
        int ret = getNVRFullStrategy(userID);
        System.out.println("fullStrategyStatus ret :  " + ret + "  userID " + userID);
        return ret;
    }

    private native int getNVRFullStrategy(int userID);
}
