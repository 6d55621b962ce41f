/*
 * Sends HTTP GET and POST requests through one of two shared static clients, chosen by the
 * overload's handler type. AbHttpHandler and AbHttpResponseListener callers go to andbaseHttpUtil,
 * and AsyncHttpHandler callers go to asyncHttpClient. The static block configures both clients
 * once. Every get and post overload logs the URL and parameters with KLog, then checks
 * connectivity with NetUtil.isConnect. When offline, it posts a failed APIMessage on the default
 * EventBus instead of sending, so the caller sees the failure as an event rather than through the
 * handler. baseGET and basePost skip that check.
 */
package com.elladex.base.http;

import android.content.Context;

import com.ab.http.AbHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lanvitia.app.smb.phone.en.ezview.R;

import de.greenrobot.event.EventBus;

public class HttpUtil {

    private static final int MAX_RETRIES = 1;// 是否重试1次
    /**
     * Both clients receive MAX_TIMEOUT: the andbase timeout and the loopj retry setting. Changing
     * it changes both together.
     */
    private static final int MAX_TIMEOUT = 20000;// 超时20秒
    private static final int MAX_CONNECTIONS = 100;// 最大连接数100
    private static final boolean debug = true;
    /**
     * One instance serves every AsyncHttpHandler overload for the whole process, so the settings
     * in the static block apply to all of those requests.
     */
    private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Set once in the static block and used by baseGET, basePost and every AbHttpHandler overload.
     */
    private static AbHttpUtil andbaseHttpUtil;

    static {
        // Runs once, when HttpUtil is first used, so the loopj client is configured before any
        // request can reach it.
        asyncHttpClient.setMaxConnections(MAX_CONNECTIONS);
        asyncHttpClient.setMaxRetriesAndTimeout(MAX_RETRIES, MAX_TIMEOUT);
        // With URL encoding off, the loopj client sends the url string as given, so callers must
        // pass URLs whose query parts are already encoded.
        asyncHttpClient.setURLEncodingEnabled(false);

        // Takes whatever CustomApplication.getInstance() returns at class-load time, so the
        // application instance must exist before HttpUtil is first touched.
        andbaseHttpUtil = AbHttpUtil.getInstance(CustomApplication.getInstance());
        andbaseHttpUtil.setDebug(debug);        // debug模式
        andbaseHttpUtil.setTimeout(MAX_TIMEOUT);
    }


    /**
     * @param context  上下文
     * @param url      路径
     * @param params   参数
     * @param response 回调
     */
    public static void baseGET(Context context, String url, AbRequestParams params, AbHttpResponseListener response) {
        // There is no connectivity check here, unlike get and post, and context is unused. params
        // must be non-null because the log line calls getParamString() before the request is sent.
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params) + KLog.wrapKeyValue("urlparams", params.getParamString()));
        andbaseHttpUtil.get(url, params, response);
    }

    public static void basePost(Context context, String url, AbRequestParams params, AbHttpResponseListener response) {
        // Hands the request to the andbase client even when the device is offline, since no
        // NetUtil check precedes it.
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params) + KLog.wrapKeyValue("urlparams", params.getParamString()));
        andbaseHttpUtil.post(url, params, response);
    }

    /**
     * 取消网络请求
     *
     * @param context
     * @param flag    是否中断正在运行的请求
     */
    public static void cancelRequest(Context context, boolean flag) {
        // Only reaches requests sent through asyncHttpClient with this context. Requests sent via
        // andbaseHttpUtil are not cancelled by this call.
        asyncHttpClient.cancelRequests(context, flag);
    }

    public static void get(Context context, String url, AbHttpHandler response) {

        // A fresh empty parameter set is built per call, so the request carries no parameters
        // beyond what url already holds.
        AbRequestParams params = new AbRequestParams();
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("urlparams", params.getParamString()));

        // When offline, builds a failed APIMessage tagged with the handler's _ApiEvent and the
        // localized network-error text, posts it and returns, so the handler gets no callback.
        // response must be non-null here.
        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }
        andbaseHttpUtil.get(url, params, response);
    }

    public static void get(Context context, String url, AbRequestParams params, AbHttpHandler response) {
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("urlparams", params.getParamString()));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }
        // Goes to the andbase client, so cancelRequest does not reach this request.
        andbaseHttpUtil.get(url, params, response);
    }

    public static void get(Context context, String url, AsyncHttpHandler response) {

        // An empty loopj RequestParams, logged without a urlparams entry because getParamString
        // belongs to AbRequestParams.
        RequestParams params = new RequestParams();
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }

        // Passing the context to loopj ties the request to it, which is what lets
        // cancelRequest(context, flag) cancel it later.
        asyncHttpClient.get(context, url, params, response);
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpHandler response) {
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }

        asyncHttpClient.get(context, url, params, response);
    }

    public static void post(Context context, String url, AbHttpHandler response) {


        // Built per call, so the POST is sent with no parameters.
        AbRequestParams params = new AbRequestParams();
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params) + KLog.wrapKeyValue("urlparams", params.getParamString()));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }

        andbaseHttpUtil.post(url, params, response);
    }

    public static void post(Context context, String url, AbRequestParams params, AbHttpHandler response) {
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params) + KLog.wrapKeyValue("urlparams", params.getParamString()));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }
        andbaseHttpUtil.post(url, params, response);
    }

    public static void post(Context context, String url, AsyncHttpHandler response) {

        RequestParams params = new RequestParams();
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }

        // Tied to context like the loopj GET, so cancelRequest with the same context can cancel
        // it.
        asyncHttpClient.post(context, url, params, response);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpHandler response) {
        KLog.i(debug, KLog.wrapKeyValue("url", url) + KLog.wrapKeyValue("params", params));

        if (!NetUtil.isConnect(context)) {
            APIMessage message = new APIMessage(response._ApiEvent, false, context.getString(R.string.networkerror_text), null);
            EventBus.getDefault().post(message);
            return;
        }

        asyncHttpClient.post(context, url, params, response);
    }

}
