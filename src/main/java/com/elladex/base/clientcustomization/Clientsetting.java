/*
 * Holds one client build's settings as public fields: feature switches, server and domain
 * addresses, demo login data, guide and privacy links, and mail settings. Instances come from
 * Dom4JUtil.readFirstAssetXml, called by ClientManagerUtils. toString prints most fields but
 * leaves out the demo entries, the guide video links, the custom-service and distributed flags and
 * the mail settings. getServiceUrlByCurrentService chooses between the default and the backup
 * service address according to HttpUrl.VERSION_TYPE.
 */
package com.elladex.base.clientcustomization;

import android.content.Context;

import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.KLog;

public class Clientsetting {

    //日志调试开关
    private final static Boolean debug = true;

    //项目名称
    public String projectName;

    //Demo配置信息开关
    public boolean isNeedDemo;

    //Wifi配置功能开关
    public boolean isNeedWifiConfig;

    //临时密码功能开关
    public boolean isNeedTemporaryPassword;

    //注册时区号选择功能开关
    public boolean isNeedServiceArea;

    //注册时选择手机/邮箱功能开关
    public boolean isRegMobile;

    public boolean isNeedCloudUpdate;

    //是否需要检测更新
    public boolean isNeedUpdate;

    //检测更新域名是否包含国内域名
    public boolean isContainChinese;

    //推送别名
    public String jPushName;

    //海外域名
    public String overseas_base_url;

    //国内域名
    public String domestic_base_url;

    //默认域名
    public String defalut_base_url;

    //是否启用过场动画
    public boolean isNeedWelcomePages;

    //是否启用配置指引
    public boolean isNeedInstructionPages;

    //本地文件路径
    public String mediaSaveFileDir;

    //默认服务地址
    public String defServiceUrl;

    //备用服务地
    public String serviceUrl;

    //第三方域名
    public String ezddns_name;

    //Demo名称
    public String demoName;

    //Demo IP
    public String demoIP;

    //备用Demo IP
    public String secondDemoIP;

    //Demo 端口
    public String demoPort;

    //Demo 用户
    public String demoUserName;

    //Demo 密码
    public String demoPassword;

    //Demo ID
    public String demoID;

    //设备默认用户名
    public String defalut_userName;

    //设备默认密码
    public String defalut_passWord;

    //公告功能开关
    public boolean isNeedNotice;

    //编译时间开关
    public boolean isNeedBuildTime;

    //编译时间
    public String setBuildTime;

    public boolean isNeedAutoDetect;

    public boolean isNeedGuideVideo;

    /**
     * Guide video links for the two regions; toString prints neither of them.
     */
    public String domestic_guide_video_url;

    public String overseas_guide_video_url;

    /**
     * Privacy policy links per region; unlike the guide video links, both appear in toString.
     */
    public String domestic_privacy_policy_url;

    public String overseas_privacy_policy_url;

    public boolean isNeedCustomService;

    public boolean isNeedDistributed;

    //日志、反馈邮件的 SMTP 服务器地址、端口和账号（SendEmailUtil）
    public String mail_smtp_host;

    /**
     * The port is kept as a String, like demoPort, so any numeric parsing is left to whoever reads
     * it.
     */
    public String mail_smtp_port;

    public String mail_userName;

    public String mail_passWord;


    @Override
    public String toString() {
        // Booleans from isNeedNotice onward are quoted like strings, e.g. isNeedNotice='true',
        // while the earlier ones print bare, e.g. isNeedDemo=true.
        return "Clientsetting{" +
                "projectName='" + projectName + '\'' +
                ", isNeedDemo=" + isNeedDemo +
                ", isNeedWifiConfig=" + isNeedWifiConfig +
                ", isNeedTemporaryPassword=" + isNeedTemporaryPassword +
                ", isNeedServiceArea=" + isNeedServiceArea +
                ", isRegMobile=" + isRegMobile +
                ", isNeedCloudUpdate=" + isNeedCloudUpdate +
                ", isNeedUpdate=" + isNeedUpdate +
                ", isContainChinese=" + isContainChinese +
                ", jPushName='" + jPushName + '\'' +
                ", overseas_base_url='" + overseas_base_url + '\'' +
                ", domestic_base_url='" + domestic_base_url + '\'' +
                ", defalut_base_url='" + defalut_base_url + '\'' +
                ", isNeedWelcomePages=" + isNeedWelcomePages +
                ", isNeedInstructionPages=" + isNeedInstructionPages +
                ", mediaSaveFileDir='" + mediaSaveFileDir + '\'' +
                ", defServiceUrl='" + defServiceUrl + '\'' +
                ", serviceUrl='" + serviceUrl + '\'' +
                ", ezddns_name='" + ezddns_name + '\'' +
                ", defalut_userName='" + defalut_userName + '\'' +
                ", defalut_passWord='" + defalut_passWord + '\'' +
                ", isNeedNotice='" + isNeedNotice + '\'' +
                ", isNeedBuildTime='" + isNeedBuildTime + '\'' +
                ", setBuildTime='" + setBuildTime + '\'' +
                ", isNeedAutoDetect='" + isNeedAutoDetect + '\'' +
                ", isNeedGuideVideo='" + isNeedGuideVideo + '\'' +
                ", domestic_privacy_policy_url='" + domestic_privacy_policy_url + '\'' +
                ", overseas_privacy_policy_url='" + overseas_privacy_policy_url + '\'' +
                '}';
    }

    /**
     * Starts from defServiceUrl and switches to serviceUrl only when VERSION_TYPE is 1; the
     * context parameter is never read.
     */
    public String getServiceUrlByCurrentService(Context context) {
        //VERSION_TYPE 为 1 时使用备用服务地址
        String serviceUrl = this.defServiceUrl;
        // Any other VERSION_TYPE value, such as 0 or 2, keeps the default address.
        if (HttpUrl.VERSION_TYPE == 1) {
            serviceUrl = this.serviceUrl;
        }
        // This logs the debug flag's value, not the address that was chosen.
        KLog.i(debug);
        return serviceUrl;
    }

}
