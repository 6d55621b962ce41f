/*
 * Builds a usage report and stores it in shared preferences. saveUserMessage fills a
 * UserMessageCollectionBean through userMessageColection. That method reads the push registration
 * ID, adds the foreground seconds since the last mark to foreRunAPPTime, and calls
 * deviceInformationCollection to tally the device list into deviceInformationStr and deviceSumNum.
 * The bean is turned into JSON with Gson and saved together with a flag from isSendUserInfo, which
 * compares the running totals with limits stored under "usermessagesLim". All state lives in
 * static fields, so the tally must run before isSendUserInfo reads deviceSumNum; saveUserMessage
 * keeps that order.
 */
package com.elladex.ezviewer.presenter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.UserMessageCollectionBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.play.utils.DeviceListManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

/**
 * Suppresses the FindBugs warning for public static fields that are not final, since the timing
 * fields below are public and mutable.
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class UserInfoCollectionPresenter {
    private static final boolean debug = true;
    /**
     * Created lazily under lock; the constructor stores nothing, so the instance carries no state
     * the static methods use.
     */
    private static  UserInfoCollectionPresenter serInfoCollectionPresenter;
    /**
     * A zero-length array used only as the monitor for getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * Wall-clock milliseconds marking the start of the current foreground stretch;
     * userMessageColection reads it and then resets it to now.
     */
    public static long startRunTimeFromBackToFore;
    /**
     * While true, userMessageColection leaves foreRunAPPTime unchanged; nothing in this class
     * assigns it.
     */
    public static boolean isAppBackGroundExit;
    /**
     * Foreground time in whole seconds, accumulated across calls.
     */
    public static long foreRunAPPTime;
    /**
     * Sent as the bean's pn value and compared in isSendUserInfo; nothing in this class assigns
     * it.
     */
    public static int deviceInfoPn;
    private static String deviceInformationStr;
    private static int deviceSumNum;

    private UserInfoCollectionPresenter(Context context){
    }

    /**
     * Returns null only when no instance exists yet and context is null; once one exists, every
     * call returns it, even with a null context.
     */
    public static  UserInfoCollectionPresenter getInstance(Context context){
        synchronized (lock) {
            if(serInfoCollectionPresenter == null){
                if(context == null){
                    return null;
                }else {
                    serInfoCollectionPresenter = new UserInfoCollectionPresenter(context);
                }
            }
        }
        return serInfoCollectionPresenter;
    }

    public  static void saveUserMessage(Context mContext){
            UserMessageCollectionBean userMessageCollectionBean = new UserMessageCollectionBean();
            userMessageColection(userMessageCollectionBean, mContext);
            String strUserMessage = new Gson().toJson(userMessageCollectionBean);
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("usermessages", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("usermessage",strUserMessage);
            // isSendUserInfo runs after collection, so it sees this call's deviceSumNum and
            // foreRunAPPTime.
            mEditor.putBoolean("isSendUserInfo", isSendUserInfo(mContext, strUserMessage));
            mEditor.commit();
    }

    public static void userMessageColection(UserMessageCollectionBean userMessageCollectionBean, Context mContext){
        String registrationId = SharedXmlUtil.getInstance(mContext).read("registrationId", JPushInterface.getRegistrationID(CustomApplication.getInstance()));
        userMessageCollectionBean.setT("CollectInfo");
        userMessageCollectionBean.setMi(registrationId);
        if(!isAppBackGroundExit){
            // Example: start 10000 ms and now 75500 ms adds 65, because integer division drops the
            // half second; resetting the start means the next call counts only new time.
            foreRunAPPTime += (System.currentTimeMillis() - startRunTimeFromBackToFore)/1000;
            startRunTimeFromBackToFore = System.currentTimeMillis();
        }
      userMessageCollectionBean.setRt(foreRunAPPTime+"");
        // Must run before setTu, which reads the string this call builds.
        deviceInformationCollection(mContext);
        userMessageCollectionBean.setTu(deviceInformationStr);
       userMessageCollectionBean.setPn(deviceInfoPn);
    }

    public static void deviceInformationCollection(Context mContext){
        int NVRNum = 0;
        int IPCNum = 0;
        int VMSNum = 0;
        int DVRNum = 0;
        int unknownNum = 0;
        int offNum = 0;
        int SDK3NUm = 0;
        deviceSumNum = 0;
        List<DeviceInfoBean> deviceList = DeviceListManager.getInstance().getAllDeviceList(mContext);
        for (DeviceInfoBean deviceInfo : deviceList) {
            String deviceId = deviceInfo.getDeviceId();
            // The device is looked up again by ID, and a null result is counted as unknown.
            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceId);
            // deviceSumNum is static but is reset at the start of each call, so it holds only
            // this call's device total.
            deviceSumNum++;
            if(deviceInfoBean != null){
                // Counted in sdk3 on top of its category, so sdk3 overlaps the other counts.
                if(deviceInfoBean.getMediaProtocol() == 1){
                    SDK3NUm ++;
                }
                // The first match wins, so a demo device counts as NVR whatever its status, and a
                // logged-out device with type 1 counts as off rather than NVR.
                if(deviceInfoBean.isDemoDevice()){
                    NVRNum ++;
                }else if (deviceInfoBean.getmLoginStatus() == 0) {
                    offNum ++;
                } else if (deviceInfoBean.getByDVRType() == 0) {
                    IPCNum ++;
                } else if (deviceInfoBean.getByDVRType() == 1) {
                    NVRNum ++;
                } else if (deviceInfoBean.getByDVRType() == 2) {
                    VMSNum ++;
                }else {
                    unknownNum ++;
                }
            }else {
                unknownNum ++;
            }
        }
        // Each device lands in exactly one of NVR, IPC, VMS, unknown or off, so those add up to
        // deviceSumNum; e.g. "NVR:1;IPC:2;VMS:0;DVR:0;unknown:0;off:1;sdk3:1".
        StringBuffer stringBuffer = new StringBuffer("NVR:").append(NVRNum).append(";").append("IPC:").append(IPCNum).
                append(";").append("VMS:").append(VMSNum).append(";").append("DVR:").append(DVRNum).append(";").append("unknown:").append(unknownNum).append(";").append("off:").append(offNum).append(";").append("sdk3:").append(SDK3NUm);
        deviceInformationStr = stringBuffer.toString();
    }

    /**
     * Missing keys read as 0, so with nothing stored the rt check fails and the result is false.
     */
    public static boolean isSendUserInfo(Context context, String userJson){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("usermessagesLim", Context.MODE_PRIVATE);
        int userInfoSetResponsePn = mSharedPreferences.getInt("userInfoSetResponsePn", 0);
        int userInfoSetResponseRt = mSharedPreferences.getInt("userInfoSetResponseRt", 0);
        int userInfoSetResponseTu = mSharedPreferences.getInt("userInfoSetResponseTu", 0);
        // All three totals must strictly exceed their limits: with limits rt 3600, pn 5 and tu 3,
        // totals of 4000 s, pn 6 and 4 devices give true, but 3 devices give false.
        if(userJson != null && userInfoSetResponseRt > 0 &&
                (foreRunAPPTime>userInfoSetResponseRt && deviceInfoPn > userInfoSetResponsePn && deviceSumNum > userInfoSetResponseTu)){
            return true;
        }
        return false;

    }

    /**
     * Returns true only when the top activity of the newest running task belongs to this app's
     * package; a missing service or an empty list gives false.
     */
    public static boolean isAppOnForeground(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> tasklist = activityManager.getRunningTasks(1);
        if (tasklist == null || tasklist.isEmpty()) {
            return false;
        }

        ComponentName cn = tasklist.get(0).topActivity;
        if (cn.getPackageName().equals(mContext.getPackageName())) {
            return true;
        }

        return false;
    }

}
