package com.elladex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ab.http.AbHttpClient;
import com.elladex.base.http.HttpUrl;
import com.elladex.ezviewer.model.http.bean.LocationInfo;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络类型、运营商和 IP 归属地
 */
public class NetworkUtil {

    private static final boolean debug = true;
    private static final int TIMEOUT = 5000;

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型 ConnectivityManager.TYPE_*，没有网络时为 -1
     */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * 当前网络类型的名称，如 "WIFI"、"MOBILE"，没有网络时为 "NONE"
     */
    public static String getActiveNetworkTypeInfo(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * 运营商名称，取不到时为 ""
     */
    public static String getProviderMessage(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkOperatorName() == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }

    /**
     * 查询 IP 的归属地，向云服务器 GET /json/<ip>，返回 {"status":"success","countryCode":"CN"}
     * 在后台线程调用；失败时返回 null
     */
    public static LocationInfo getLocationInfo(String ip) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://" + HttpUrl.SDK_SERVER_URL_STRING + "/json/" + ip);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            String content = AbHttpClient.convertStreamToString(in);
            in.close();
            KLog.i(debug, KLog.wrapKeyValue("location", content));
            return new Gson().fromJson(content, LocationInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
