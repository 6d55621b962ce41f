/*
 * Builds push-notification requests and hands each one to HttpDataModel. These cover the phone's
 * terminal registration, per-device alarm on/off switches and per-channel alarm detail settings
 * serialized with Gson. A process-wide singleton, created from the first non-null context, keeps
 * that context and a list of channel alarm beans that callers clear, fill and read. The
 * registration id is read from shared preferences under "registrationId", with JPush's current id
 * as the fallback.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.DevicePushBean;
import com.elladex.ezviewer.model.http.bean.TerminalInformationSetBean;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.ChannelAlarmOutSetBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmPushPresenter  {
    private static final boolean debug = true;

    private Context mContext;
    private static AlarmPushPresenter alarmPushPresenter;

    /**
     * Private, so instances come only from getInstance; the list is created here so the add, clear
     * and get methods never see null.
     */
    private AlarmPushPresenter(Context context) {
        mContext = context;
        channelAlarmOutBeanList = new ArrayList<>();
    }

    /**
     * Zero-length array used only as the monitor that serializes getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Returns null only while no instance exists and the context is null; once created, the stored
     * instance is returned and any later context is ignored.
     */
    public static AlarmPushPresenter getInstance(Context context) {
        synchronized (lock) {
            if (alarmPushPresenter == null) {
                if (context == null) {
                    return null;
                }
                alarmPushPresenter = new AlarmPushPresenter(context);
            }

            return alarmPushPresenter;
        }
    }

    /**
     * Same as the four-argument form with cleanType 0.
     */
    public void terminalInformationSet(boolean df, boolean jf, boolean isClean) {
        this.terminalInformationSet(df, jf, isClean, 0);
    }

    /**
     * Fills a "MobileInfo" bean with the registration id, the df and jf flags as the strings
     * "true" or "false", the phone model, the OS release, the app version and the push language,
     * then sends it along with isClean and cleanType.
     */
    public void terminalInformationSet(boolean df, boolean jf, boolean isClean, int cleanType) {
        //todo 将JPush的注册Id和手机的信息上传
        String regId = SharedXmlUtil.getInstance(mContext).read("registrationId", JPushInterface.getRegistrationID(CustomApplication.getInstance()));
        KLog.eKV2(debug,"jPush test regId", regId, "isClean", isClean);
        TerminalInformationSetBean informationSetBean = new TerminalInformationSetBean();
        informationSetBean.setT("MobileInfo");
        informationSetBean.setMi(regId);
        informationSetBean.setDf(df + "");
        informationSetBean.setJf(jf + "");
        informationSetBean.setMo("android");
        informationSetBean.setPm(Build.MODEL);

        // If the package lookup fails, the version is simply left unset and the upload still goes
        // ahead.
        try {
            PackageManager packageManager = CustomApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(CustomApplication.getInstance().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            informationSetBean.setV(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On a clean request, user and password are both the MD5 of the registration id rather
        // than the logged-in account's credentials.
        if (isClean) {
            informationSetBean.setU(AbMd5.MD5(regId));
            informationSetBean.setP(AbMd5.MD5(regId));
        } else {
            informationSetBean.setU(StringUtils.getUserName(mContext));
            informationSetBean.setP(StringUtils.getPassWordAfterMD5(mContext));
        }

        informationSetBean.setMv("android" + Build.VERSION.RELEASE);
        informationSetBean.setJn(CustomApplication.getInstance().mCurrentSetting.jPushName);
        informationSetBean.setAl(LanguageEnvUtils.getPushLanguage(mContext));
        HttpDataModel.getInstance(mContext).terminalInformationSet(informationSetBean, isClean, cleanType);
    }

    /**
     * Runs on DeviceListManager's fixed thread pool, so it returns at once; a null device list
     * counts as empty, null entries are skipped, and every device gets one request carrying the
     * same af value.
     */
    public void receiveDeviceAlarmSet(final boolean af) {
        DeviceListManager.mFixedThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<DeviceInfoBean> deviceInfoBeans = DeviceListManager.getInstance().getCloudMemoryDeviceList(mContext);
                int deviceInfoBeansNum = deviceInfoBeans == null ? 0 : deviceInfoBeans.size();
                for (int i = 0; i < deviceInfoBeansNum; i++) {
                    DeviceInfoBean deviceInfoBean = deviceInfoBeans.get(i);
                    if (deviceInfoBean != null) {
                        String sn = deviceInfoBean.getSn();
                        DevicePushBean push = setDeviceBean(sn, af);
                        HttpDataModel.getInstance(mContext).alarmPushReceiverAfterLogin(push);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and expects a non-null list with non-null entries. Only devices
     * with login type 1 are sent, each with its own flag read from the "alarmpush" + sn
     * preference, which defaults to false.
     */
    public void receiveDeviceAlarmSet(List<DeviceInfoBean> deviceInfoBeans) {
        int deviceInfoBeansNum = deviceInfoBeans.size();
        for (int i = 0; i < deviceInfoBeansNum; i++) {
            DeviceInfoBean deviceInfoBean = deviceInfoBeans.get(i);
            String sn = deviceInfoBean.getSn();
            if(deviceInfoBean.getLoginType() == 1) {
                boolean af = SharedXmlUtil.getInstance(mContext).read("alarmpush" + sn, false);
                DevicePushBean push = setDeviceBean(sn, af);
                HttpDataModel.getInstance(mContext).alarmPushReceiverAfterLogin(push);
            }
        }
    }

    /**
     * Looks the device up again by its id and uses the stored bean's sn; nothing is sent if either
     * bean is null. This path calls alarmPushReceiver rather than the after-login variant.
     */
    public void receiveDeviceAlarmSet(DeviceInfoBean deviceInfoBean, final boolean af) {
        if (deviceInfoBean != null) {
            DeviceInfoBean deviceInfoBean1 = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
            if (deviceInfoBean1 != null) {
                DevicePushBean push = setDeviceBean(deviceInfoBean1.sn, af);
                HttpDataModel.getInstance(mContext).alarmPushReceiver(push);
            }
        }
    }

    /**
     * Builds an "AlarmSet" request for one serial number, carrying af as a "true" or "false"
     * string together with the registration id and the logged-in user's name and MD5 password.
     */
    public DevicePushBean setDeviceBean(String sn, final boolean af) {
        DevicePushBean push = new DevicePushBean();
        push.setT("AlarmSet");
        String registrationId = SharedXmlUtil.getInstance(mContext).read("registrationId", JPushInterface.getRegistrationID(CustomApplication.getInstance()));
        push.setMi(registrationId);
        push.setSn(sn);
        push.setAf(af + "");
        push.setU(StringUtils.getUserName(mContext));
        push.setP(StringUtils.getPassWordAfterMD5(mContext));
        // log only non-credential fields
        KLog.i(debug,KLog.wrapKeyValue("sn",sn) + KLog.wrapKeyValue("af",af));
        return push;
    }

    /**
     * Takes the account from the "name" and "passwordAfterMD5" preferences, which are null when
     * unset, rather than from StringUtils as the other requests do. It copies the at, ac, tz, tb
     * and wk fields from the channel bean and sends the result as a JSON string.
     */
    public void setChannelAlarmBean(ChannelAlarmOutBean channelAlarmOutBean, DeviceInfoBean deviceInfoBean) {
        String name = SharedXmlUtil.getInstance(mContext).read("name", null);
        String passwordAfterMD5 = SharedXmlUtil.getInstance(mContext).read("passwordAfterMD5", null);
        ChannelAlarmOutSetBean channelAlarmOutSetBean = new ChannelAlarmOutSetBean();
        channelAlarmOutSetBean.setT("AlarmSetDetail");
        channelAlarmOutSetBean.setSn(deviceInfoBean.getSn());
        channelAlarmOutSetBean.setAt(channelAlarmOutBean.getAt());
        channelAlarmOutSetBean.setAc(channelAlarmOutBean.getAc());
        channelAlarmOutSetBean.setTz(channelAlarmOutBean.getTz());
        channelAlarmOutSetBean.setTb(channelAlarmOutBean.getTb());
        channelAlarmOutSetBean.setWk(channelAlarmOutBean.getWk());
        channelAlarmOutSetBean.setP(passwordAfterMD5);
        channelAlarmOutSetBean.setU(name);
        String data = new Gson().toJson(channelAlarmOutSetBean);
        HttpDataModel.getInstance(mContext).setAlarmPushSetting(data);
    }

    /**
     * Returns the shared list itself, so changes made by the caller show up for every later
     * reader.
     */
    public List<ChannelAlarmOutBean> getChannelAlarmOutBeanList() {
        return channelAlarmOutBeanList;
    }

    public void clearChannelAlarmOutBeanList() {
        if (channelAlarmOutBeanList != null) {
            channelAlarmOutBeanList.clear();
        }
    }
    /**
     * Appends without removing duplicates; clear the list first to replace its contents.
     */
    public void addChannelAlarmOutBeanList(List<ChannelAlarmOutBean> channelBeanList ) {
        channelAlarmOutBeanList.addAll(channelBeanList);
    }


    /**
     * Channel alarm beans held across screens by the singleton; created in the constructor and
     * changed only through the three list methods.
     */
    private  List<ChannelAlarmOutBean> channelAlarmOutBeanList;


}
