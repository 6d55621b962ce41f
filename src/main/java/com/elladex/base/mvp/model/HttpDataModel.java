/*
 * Sends the app's account, device, sharing, QR-code, alarm, network-test and notice requests to
 * the server. POST methods turn their bean into JSON with Gson and put it under one named form
 * field. Many GET methods instead use the Authorization parameters from getPublicParams. Each
 * request goes through HttpUtil with an AbHttpHandler built from a numeric code and the expected
 * result type: a class, or a TypeToken for lists. The methods return nothing. One instance is
 * shared through getInstance and keeps the first Context it was given. Most POSTs go to
 * HttpUrl.baseUrl, while some methods pick another host by server address, VERSION_TYPE or package
 * name.
 */
package com.elladex.base.mvp.model;

import android.content.Context;

import com.ab.http.AbRequestParams;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.http.AbHttpHandler;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.http.HttpUtil;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.model.interfacer.HttpDataInterface;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.QRCodeBean;
import com.elladex.ezviewer.model.db.bean.SharedData;
import com.elladex.ezviewer.model.db.bean.SharedRecord;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.http.bean.AppCfg;
import com.elladex.ezviewer.model.http.bean.BindEquipmentBean;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.elladex.ezviewer.model.http.bean.CancelSharedEquipment;
import com.elladex.ezviewer.model.http.bean.CheckVerificationCodeBean;
import com.elladex.ezviewer.model.http.bean.ConfirmQRCodePassWord;
import com.elladex.ezviewer.model.http.bean.CreateQRCodeBean;
import com.elladex.ezviewer.model.http.bean.DeleteQRCodeBean;
import com.elladex.ezviewer.model.http.bean.DevicePushBean;
import com.elladex.ezviewer.model.http.bean.LoginBean;
import com.elladex.ezviewer.model.http.bean.ModifyDeviceName;
import com.elladex.ezviewer.model.http.bean.ModifyPasswordBean;
import com.elladex.ezviewer.model.http.bean.ModifySharedEquiomentName;
import com.elladex.ezviewer.model.http.bean.ModifyUserInfoBean;
import com.elladex.ezviewer.model.http.bean.NetWorkTest;
import com.elladex.ezviewer.model.http.bean.NoticeBean;
import com.elladex.ezviewer.model.http.bean.RegisteredBean;
import com.elladex.ezviewer.model.http.bean.ResetPasswordBean;
import com.elladex.ezviewer.model.http.bean.SharedDevice;
import com.elladex.ezviewer.model.http.bean.TempPasswordRequestBean;
import com.elladex.ezviewer.model.http.bean.TempPasswordResultBean;
import com.elladex.ezviewer.model.http.bean.TerminalInformationSetBean;
import com.elladex.ezviewer.model.http.bean.UpdateBean;
import com.elladex.ezviewer.model.http.bean.VerificationCodeBean;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * @描述: 提供Http访问服务器的数据
 */

public class HttpDataModel extends CommonModel implements HttpDataInterface, AppConster , APIEventConster, ViewEventConster {

    /**
     * When false, getInstance returns null and no instance is ever built, so every request path is
     * switched off.
     */
    public final static boolean USE_MONITER_HTTP_DATA = true;
    /**
     * Passed to KLog.i by the update checks.
     */
    private static final boolean debug = true;

    private Context mContext;
    /**
     * A zero-length array used only as the monitor that serialises singleton creation in
     * getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * Built at most once while the flag is on, and returned to every later caller.
     */
    private static HttpDataModel mHttpDataController = null;
    private static boolean isUseSecret = false;

    private HttpDataModel(Context context) {
        if(USE_MONITER_HTTP_DATA){
            mContext = context;
        }
    }

    /**
     * The first call with a non-null Context creates the instance. Later calls ignore their
     * argument and return that same instance. A null Context before creation returns null without
     * creating anything. For example, getInstance(null) returns null, getInstance(ctxA) creates
     * the instance, and getInstance(ctxB) returns the instance still holding ctxA.
     */
    public static HttpDataModel getInstance(Context mContext) {
        if (USE_MONITER_HTTP_DATA){
            synchronized (lock) {
                if (mHttpDataController == null) {
                    if(mContext == null)
                        return null;
                    mHttpDataController = new HttpDataModel(mContext);

                }
                return mHttpDataController;
            }
        }
        return null;
    }

    @Override
    public void userLogin(LoginBean loginBean) {
        String json =  new Gson().toJson(loginBean);
        AbRequestParams params = new AbRequestParams();
        params.put("login", json);
        String mainUrl = HttpUrl.baseUrl;
        if(HttpUrl.VERSION_TYPE == 0){
            mainUrl ="http://"+ CustomApplication.getInstance().mCurrentSetting.overseas_base_url+"/v2/s";
        }
        HttpUtil.post(mContext, mainUrl, params, new AbHttpHandler(40974, UserInfo.class));
    }

    @Override
    public void userRegister(RegisteredBean registeredBean) {
        String json =  new Gson().toJson(registeredBean);
        AbRequestParams params = new AbRequestParams();
        params.put("register", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40975, UserInfo.class));
    }

    @Override
    public void modifyPassWord(ModifyPasswordBean passwordBean) {
        String json =  new Gson().toJson(passwordBean);
        AbRequestParams params = new AbRequestParams();
        params.put("modifypass",json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40976, String.class));

    }

    @Override
    public void getVetificationCod(VerificationCodeBean codeBean) {
        String json =  new Gson().toJson(codeBean);
        AbRequestParams params = new AbRequestParams();
        params.put("verification", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40977, VerificationCodeBean.class));
    }

    @Override
    public void checkVetificationCod(CheckVerificationCodeBean checkVerificationCodeBean) {
        String json =  new Gson().toJson(checkVerificationCodeBean);
        AbRequestParams params = new AbRequestParams();
        params.put("checkVerifyCode", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40978, String.class));
    }

    /**
     * Takes a ModifyDeviceName bean and sends it under "modifyUserInfo". The reply is read as a
     * UserInfo with code 40979.
     */
    @Override
    public void modifyUserInfoBean(ModifyDeviceName modifyUserInfoBean) {
        String json = new Gson().toJson(modifyUserInfoBean);
        AbRequestParams params = new AbRequestParams();
        params.put("modifyUserInfo", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40979, UserInfo.class));
    }

    @Override
    public void resetPassWord(ResetPasswordBean resetPasswordBean) {
        String json =  new Gson().toJson(resetPasswordBean);
        AbRequestParams params = new AbRequestParams();
        params.put("resetPassWord", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40980, UserInfo.class));
    }

    @Override
    public void bindEquipment(BindEquipmentBean bindEquipmentBean) {
        String json =  new Gson().toJson(bindEquipmentBean);
        AbRequestParams params = new AbRequestParams();
        params.put("bindEquipment", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40981, DeviceInfoBean.class));
    }

    @Override
    public void modifyDeviceName(ModifyDeviceName modifyDeviceName) {
        String json =  new Gson().toJson(modifyDeviceName);
        AbRequestParams params = new AbRequestParams();
        params.put("modifyEquipmentName", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40982, DeviceInfoBean.class));
    }

    @Override
    public void cancelEquipmentBind(CancelEquipmentBind cancelEquipmentBind) {
        String json =  new Gson().toJson(cancelEquipmentBind);
        AbRequestParams params = new AbRequestParams();
        params.put("cancelEquipmentBind", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40983, String.class));
    }

    @Override
    public void sharedEquipment(SharedDevice sharedDevice) {
        String json =  new Gson().toJson(sharedDevice);
        AbRequestParams params = new AbRequestParams();
        params.put("sharedEquipment", json);
        // The anonymous TypeToken subclass keeps the List<SharedData> element type at runtime so
        // Gson can decode a list. A plain class literal would lose it.
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40984, new TypeToken<List<SharedData>>(){}));
    }

    /**
     * Sends the same GET as getDeviceInfoByLogin. Only the code differs (40989 here, 41031 there),
     * so the two replies can be told apart.
     */
    @Override
    public void getDeviceInfo() {
        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext, HttpUrl.baseUrl_m, params, new AbHttpHandler(40989, new TypeToken<List<DeviceInfoBean>>(){}));
    }

    public  void getDeviceInfoByLogin(){
        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext, HttpUrl.baseUrl_m, params, new AbHttpHandler(41031, new TypeToken<List<DeviceInfoBean>>(){}));
    }

    @Override
    public void getSharedRecord() {
        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext, HttpUrl.baseUrl_P, params, new AbHttpHandler(40993, new TypeToken<List<SharedRecord>>(){}));
    }

    /**
     * Unlike the other POSTs, the caller supplies the handler, so the caller also chooses the code
     * and the result type.
     */
    @Override
    public void cancelEquipmentShared(CancelSharedEquipment cancelSharedEquipment, AbHttpHandler abHttpHandler) {
        String json =  new Gson().toJson(cancelSharedEquipment);
        AbRequestParams params = new AbRequestParams();
        params.put("cancelSharedEquipment", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params,abHttpHandler);
    }

    @Override
    public void modifyShareEquipmentName(ModifySharedEquiomentName modifySharedEquiomentName) {
        String json =  new Gson().toJson(modifySharedEquiomentName);
        AbRequestParams params = new AbRequestParams();
        // Uses the same "name" field as modifyUserInfo. The two requests differ only in code
        // (40985 vs 40998) and result type.
        params.put("name", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params,new AbHttpHandler(40985, ModifySharedEquiomentName.class));

    }

    /**
     * Same payload as alarmPushReceiverAfterLogin. Only the code (40996 vs 40997) tells the
     * before-login and after-login replies apart.
     */
    public void alarmPushReceiver(DevicePushBean devicePushBean) {
        String json =  new Gson().toJson(devicePushBean);
        AbRequestParams params = new AbRequestParams();
        params.put("alarmPush", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40996, String.class));
    }
    public void alarmPushReceiverAfterLogin(DevicePushBean devicePushBean) {
        String json =  new Gson().toJson(devicePushBean);
        AbRequestParams params = new AbRequestParams();
        params.put("alarmPush", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40997, String.class));
    }

    public void modifyUserInfo(ModifyUserInfoBean  modifyUserInfoBean) {
        String json =  new Gson().toJson(modifyUserInfoBean);
        AbRequestParams params = new AbRequestParams();
        params.put("name", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40998, String.class));
    }

    public void modifyPhoneNum(ModifyUserInfoBean modifyUserInfoBean) {
        String json =  new Gson().toJson(modifyUserInfoBean);
        AbRequestParams params = new AbRequestParams();
        params.put("phoneNumber", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41026, String.class));
    }

    /**
     * A plain GET with no parameters, so no Authorization is sent.
     * checkUpdateVersionForBetaSwitchChange hits the same URL under code 41000 instead of 40999.
     */
    @Override
    public void checkUpdateVersion() {
        KLog.i(debug);
        //以get方式获取update内容
        HttpUtil.get(mContext, HttpUrl.update_Url, new AbHttpHandler(40999, UpdateBean.class));
    }

    @Override
    public void checkUpdateVersionForBetaSwitchChange() {
        KLog.i(debug);
        HttpUtil.get(mContext, HttpUrl.update_Url, new AbHttpHandler(41000, UpdateBean.class));
    }

    /**
     * With isClean true, cleanType selects the targets. Type 0 posts the same params to the
     * domestic host (41028) and the overseas host (41029). Type 1 posts to domestic only, type 2
     * to overseas only, and any other value sends nothing. With isClean false it posts once to
     * baseUrl, using code 40987 when VERSION_TYPE is 0 and 40986 otherwise.
     */
    @Override
    public void terminalInformationSet(TerminalInformationSetBean terminalInformationSetBean, boolean isClean, int cleanType) {
        String json =  new Gson().toJson(terminalInformationSetBean);
        AbRequestParams params = new AbRequestParams();
        params.put("terminalInformationSet", json);
        if(isClean){
            switch (cleanType) {
                case 0:
                    HttpUtil.post(mContext, HttpUrl.baseURLDomestic, params, new AbHttpHandler(41028, String.class));
                    HttpUtil.post(mContext, HttpUrl.baseURLOverseas, params, new AbHttpHandler(41029, String.class));
                    break;
                case 1:
                    HttpUtil.post(mContext, HttpUrl.baseURLDomestic, params, new AbHttpHandler(41028, String.class));
                    break;
                case 2:
                    HttpUtil.post(mContext, HttpUrl.baseURLOverseas, params, new AbHttpHandler(41029, String.class));
                    break;
            }
        }else {
            if(HttpUrl.VERSION_TYPE == 0){
                HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40987, String.class));
            }else {
                HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(40986, String.class));
            }
        }
    }

    /**
     * The serial number is appended straight to baseUrl_m_s, with Authorization params and code
     * 41012.
     */
    @Override
    public void getSingleDeviceInfo(String sn) {
        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext,HttpUrl.baseUrl_m_s+sn, params, new AbHttpHandler(41012,  new TypeToken<List<DeviceInfoBean>>(){}));

    }
    /**
     * Same request shape as getSingleDeviceInfo but with an IP in the path and code 41045, so the
     * reply can go to a different consumer.
     */
    @Override
    public void getSingleDeviceInfoOneKey(String ip) {

        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext,HttpUrl.baseUrl_m_s+ip, params, new AbHttpHandler(41045,  new TypeToken<List<DeviceInfoBean>>(){}));

    }
    @Override
    public void netWorkTest(String serverAddress, NetWorkTest networkTest) {
        String newUrl = HttpUrl.baseUrl_Nettest;
        if(!StringUtils.isEmpty(serverAddress)){
            newUrl = "http://"+serverAddress+"/v2/nettest";
        }
        String json =  new Gson().toJson(networkTest);
        AbRequestParams params = new AbRequestParams();
        params.put("networktest", json);
        HttpUtil.post(mContext, newUrl, params, new AbHttpHandler(41019, NetWorkTest.class));
    }



    public void getNetTestResult(String serverAddress,NetWorkTest networkTest) {
        String newUrl = HttpUrl.baseUrl_Nettest;
        if(!StringUtils.isEmpty(serverAddress)){
            newUrl = "http://"+serverAddress+"/v2/nettest";
        }
        AbRequestParams params = getPublicParams(mContext);
        StringBuffer nettesturl = new StringBuffer();
        nettesturl.append(newUrl+"/"+networkTest.getTid());
        HttpUtil.get(mContext,nettesturl.toString(), params, new AbHttpHandler(41020, NetWorkTest.class));
    }

    /**
     * Builds "<host>/v2/netdelay/<sn>", or appends to baseUrl_netDelay when no address is given.
     * The reply is decoded as a NetWorkTest under code 41021.
     */
    public void getNetDelayResult(String serverAddress,String sn) {
        String newUrl = HttpUrl.baseUrl_netDelay;
        if(!StringUtils.isEmpty(serverAddress)){
            newUrl = "http://"+serverAddress+"/v2/netdelay";
        }
        StringBuffer netDelayUrl = new StringBuffer();
        AbRequestParams params = getPublicParams(mContext);
        netDelayUrl.append(newUrl+"/"+sn);
        HttpUtil.get(mContext,netDelayUrl.toString(), params, new AbHttpHandler(41021, NetWorkTest.class));
    }

    public void getAlarmPushSetting(){
        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext,HttpUrl.newAlarmUrl, params, new AbHttpHandler(41037, new TypeToken<List<ChannelAlarmOutBean>>(){}));
    }

    /**
     * content is posted as given, without Gson, so the caller must already supply the serialised
     * alarm settings. The reply is decoded as a list of ChannelAlarmOutBean, like
     * getAlarmPushSetting.
     */
    public void setAlarmPushSetting(String content){
        AbRequestParams params = new AbRequestParams();
        params.put("AlarmSetDetail", content);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params,new AbHttpHandler(41038,
                new TypeToken<List<ChannelAlarmOutBean>>(){}));
    }

    @Override
    public void createQRCode(CreateQRCodeBean createQRCodeBean) {
        String json = new Gson().toJson(createQRCodeBean);
        AbRequestParams params = new AbRequestParams();
        params.put("createQRCode", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41022, QRCodeBean.class));
    }

    @Override
    public void confirmQRCode(ConfirmQRCodePassWord confirmQRCodePassWord) {
        String json = new Gson().toJson(confirmQRCodePassWord);
        AbRequestParams params = new AbRequestParams();
        params.put("confirmQRCode", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41023, String.class));
    }

    /**
     * Shares the "DeleteQRCode" field with deleteMultiplyQRCode. Only the code (41024 vs 41025)
     * separates single from bulk deletes.
     */
    @Override
    public void deleteSingleQRCode(DeleteQRCodeBean deleteQRCodeBean) {
        String json = new Gson().toJson(deleteQRCodeBean);
        AbRequestParams params = new AbRequestParams();
        params.put("DeleteQRCode", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41024, String.class));
    }

    @Override
    public void deleteMultiplyQRCode(DeleteQRCodeBean deleteQRCodeBean) {
        String json = new Gson().toJson(deleteQRCodeBean);
        AbRequestParams params = new AbRequestParams();
        params.put("DeleteQRCode", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41025, String.class));
    }

    @Override
    public void findDeviceTempPassword( TempPasswordRequestBean  tempPasswordRequestBean) {
        String json = new Gson().toJson(tempPasswordRequestBean);
        AbRequestParams params = new AbRequestParams();
        params.put("TempPasswordRequest", json);
        HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41030, TempPasswordResultBean.class));
    }

    /**
     * Only the release package name and its ".beta" variant send anything. The release name reads
     * noticeUrl, the beta name reads noticeBetaUrl, and any other name makes no request.
     */
    @Override
    public void getEZCloudNotice(String pkName) {
        if(pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
            HttpUtil.get(mContext,HttpUrl.noticeUrl, new AbHttpHandler(41033, NoticeBean.class));
        }else if(pkName.equals("com.lanvitia.app.smb.phone.en.ezview.beta")){
            HttpUtil.get(mContext,HttpUrl.noticeBetaUrl, new AbHttpHandler(41033, NoticeBean.class));
        }
    }

    @Override
    public void getSingleDeviceInfoByServerAddress(String serverAddress,String deviceSn) {
        String getSingleDeviceAddress =  "http://" + serverAddress+"/v2/m/";
        AbRequestParams params = getPublicParams(mContext);
        HttpUtil.get(mContext,getSingleDeviceAddress+deviceSn, params, new AbHttpHandler(41034,  new TypeToken<List<DeviceInfoBean>>(){}));
    }

    /**
     * Uses fixed notice URLs in place of the HttpUrl fields, with the same release/beta split.
     * Code 41035 lets this reply be handled apart from the other notice reads.
     */
    @Override
    public void getDistributedflag(String pkName) {
        if(pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
            HttpUtil.get(mContext, "http://notice.vendor.example/notice.json", new AbHttpHandler(41035, NoticeBean.class));
        }else if(pkName.equals("com.lanvitia.app.smb.phone.en.ezview.beta")){
            HttpUtil.get(mContext,"http://notice.vendor.example/noticebeta.json", new AbHttpHandler(41035, NoticeBean.class));
        }
    }

    /**
     * Reads the same notice URLs as getEZCloudNotice but under code 41036, so the same document is
     * read for a different purpose.
     */
    @Override
    public void getSDK3Flag(String pkName) {
        if(pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
            HttpUtil.get(mContext,HttpUrl.noticeUrl, new AbHttpHandler(41036, NoticeBean.class));
        }else if(pkName.equals("com.lanvitia.app.smb.phone.en.ezview.beta")){
            HttpUtil.get(mContext,HttpUrl.noticeBetaUrl, new AbHttpHandler(41036, NoticeBean.class));
        }
    }

    /**
     * A GET with no parameters, so no Authorization is sent. The reply is decoded as an AppCfg
     * under code 41049.
     */
    @Override
    public void getAppCfg() {
        String cfgUrl = HttpUrl.cfgUrl;
        HttpUtil.get(mContext,cfgUrl,new AbHttpHandler(41049, AppCfg.class));
    }
}
