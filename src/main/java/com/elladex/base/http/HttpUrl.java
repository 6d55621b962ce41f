/*
 * Holds the cloud endpoint URLs as mutable statics that the rest of the app reads when sending
 * requests. selectVersionType rebuilds every server URL from one host:port, so it must run before
 * any request uses them, and they are null until then. setAlarmServerURL separately fills the
 * domestic and overseas addresses from the current client setting.
 */
package com.elladex.base.http;

import com.elladex.base.clientcustomization.ClientManagerUtils;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.ezviewer.application.CustomApplication;

/**
 * @描述: 云服务器的访问地址
 * 服务器地址（host:port）来自 assets/Clientsetting.xml（domestic_base_url / overseas_base_url，
 * 或登录返回的 sa），由 selectVersionType 拼出下面各个地址。
 */
public class HttpUrl {

    // 0 海外（邮箱账号），1 国内（手机账号）
    public static int VERSION_TYPE = 0;

    // 当前服务器的 host:port，云登录时交给 SDK
    public static String SDK_SERVER_URL_STRING;

    // 账号、设备绑定、分享、推送等所有 POST 请求
    public static String baseUrl;
    // 设备列表
    public static String baseUrl_m;
    // 单个设备，后面接设备编号 n
    public static String baseUrl_m_s;
    // 分享记录
    public static String baseUrl_P;
    // 网络测速
    public static String baseUrl_Nettest;
    // 网络延时
    public static String baseUrl_netDelay;
    // 设备报警推送设置
    public static String newAlarmUrl;
    // 升级服务器查询（XML）
    public static String baseUrl_u;
    // 升级服务器（XML），查询后会被换成返回的地址
    public static String baseUrl_update;
    // 版本检测
    public static String update_Url;
    // 公告
    public static String noticeUrl;
    public static String noticeBetaUrl;
    // 应用配置
    public static String cfgUrl;

    // 清除推送注册用，国内和海外服务器各一个
    public static String baseURLDomestic;
    public static String baseURLOverseas;

    // 设备能力检测（设备 LAPI 路径）
    public static final String DEVICE_INFO_DETECT = "/LAPI/V1.0/System/IntegrationInfo";

    // Demo 设备，由 CustomApplication 从 Clientsetting 填入
    public static String DEMO_NAME;
    public static String DEMO_IP;
    public static int DEMO_REAL_PORT;
    public static String DEMO_USER_NAME;
    public static String DEMO_PASS_WORD;
    public static String DEMO_ID;
    public static String SECOND_DEMO_IP;

    /**
     * 选择服务器
     *
     * @param host 服务器地址 host:port
     */
    public static void selectVersionType(String host) {
        String server = "http://" + host;
        SDK_SERVER_URL_STRING = host;
        baseUrl = server + "/v2/s";
        baseUrl_m = server + "/v2/m";
        // The trailing slash lets a device number be appended directly.
        baseUrl_m_s = server + "/v2/m/";
        baseUrl_P = server + "/v2/p";
        baseUrl_Nettest = server + "/v2/nettest";
        baseUrl_netDelay = server + "/v2/netdelay";
        newAlarmUrl = server + "/v2/a";
        baseUrl_u = server + "/u";
        // Starts equal to baseUrl_u, and every later selectVersionType call resets it.
        baseUrl_update = server + "/u";
        update_Url = server + "/update.json";
        noticeUrl = server + "/notice.json";
        noticeBetaUrl = server + "/noticebeta.json";
        cfgUrl = server + "/cfg.json";
    }

    /**
     * 推送注册的清除地址：国内、海外服务器（Clientsetting 中的地址）
     */
    public static void setAlarmServerURL() {
        Clientsetting setting = ClientManagerUtils.getInstance(CustomApplication.getInstance())
                .getCurrentSettingByClientName();
        // Both addresses are built from the setting, independent of the server chosen by
        // selectVersionType, so pushes can be cleared on each.
        baseURLDomestic = "http://" + setting.domestic_base_url + "/v2/s";
        baseURLOverseas = "http://" + setting.overseas_base_url + "/v2/s";
    }

    /**
     * EZDDNS 域名解析地址
     *
     * @param server 用户输入的 "域名/服务器" 中的服务器部分（host:port）
     */
    public static String getParseEZDDNSUrl(String server) {
        // Builds a string only and does not change any stored URL.
        return "http://" + server + "/v2/ezddns";
    }
}
