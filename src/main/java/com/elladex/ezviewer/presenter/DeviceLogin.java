/*
 * Keeps one shared instance whose only job is to fill a new SdkLoginNatInfo for cloud login from a
 * DeviceInfoBean; the bean is only read.
 */
package com.elladex.ezviewer.presenter;

import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.SdkLoginNatInfo;

public class DeviceLogin {

    private static final boolean debug = true;

    private static DeviceLogin deviceLogin;

    private static byte[] mByte = new byte[0];

    public static DeviceLogin getInstance() {

        synchronized (mByte) {
            if (deviceLogin == null) {
                deviceLogin = new DeviceLogin();
            }
            return deviceLogin;
        }
    }

    /**
     * 云登录
     *
     * @param deviceInfoBean
     */

    public SdkLoginNatInfo getSdkLoginNatInfo(DeviceInfoBean deviceInfoBean) {

        String md5Pass = deviceInfoBean.getCloudPassWord();

        SdkLoginNatInfo natInfo = new SdkLoginNatInfo();

        natInfo.szCloudUsername = deviceInfoBean.getCloudUserName();//用户名
        natInfo.szCloudPassword = md5Pass;//加密后的密码

        natInfo.szDeviceName = deviceInfoBean.getN();//设备名称
        natInfo.szServerUrl = deviceInfoBean.ki;//顶层ip或域名
        // The timeout is a fixed 15 for every device, not taken from the bean.
        natInfo.iT2UTimeout = 15;

        return natInfo;

    }

}
