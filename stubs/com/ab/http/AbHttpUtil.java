/*
 * Stand-in for com.ab.http.AbHttpUtil of the AndBase library, which no package registry serves.
 * It keeps what the project calls (getInstance, setDebug, setTimeout, get, post) and does real
 * HTTP over HttpURLConnection on background threads; every listener callback runs on the main
 * thread, through a Handler on the main Looper.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbHttpUtil {

    private static final String TAG = "AbHttpUtil";
    private static final int DEFAULT_TIMEOUT = 10000;

    private static AbHttpUtil mAbHttpUtil;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AbHttpUtil");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean debug = false;
    private volatile int timeout = DEFAULT_TIMEOUT;

    private AbHttpUtil(Context context) {
    }

    /**
     * 单例，第一次调用时创建
     */
    public static synchronized AbHttpUtil getInstance(Context context) {
        if (mAbHttpUtil == null) {
            mAbHttpUtil = new AbHttpUtil(context);
        }
        return mAbHttpUtil;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 连接和读取的超时（毫秒）
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * GET 请求，参数拼在 url 后面
     */
    public void get(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        String paramString = params == null ? "" : params.getParamString();
        if (paramString.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + paramString;
        }
        request("GET", url, null, responseListener);
    }

    /**
     * POST 请求，参数作为 form-urlencoded 的请求体
     */
    public void post(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        String paramString = params == null ? "" : params.getParamString();
        request("POST", url, paramString, responseListener);
    }

    private void request(final String method, final String url, final String body,
                         final AbHttpResponseListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int statusCode = 0;
                String content = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    if (debug) {
                        Log.d(TAG, method + " " + url + (body != null ? " " + body : ""));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setUseCaches(false);
                    if (body != null) {
                        byte[] bytes = body.getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(bytes);
                        out.close();
                    }
                    statusCode = conn.getResponseCode();
                    InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    content = AbHttpClient.convertStreamToString(in);
                    if (in != null) {
                        in.close();
                    }
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        error = new IOException("HTTP " + statusCode + " " + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (debug) {
                    Log.d(TAG, url + " -> " + statusCode + " " + content);
                }
                deliver(listener, statusCode, content, error);
            }
        });
    }

    private void deliver(final AbHttpResponseListener listener, final int statusCode,
                         final String content, final Throwable error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success only an AbStringHttpResponseListener hears of the reply in this
                    // stub; any other listener type gets just onFinish, where AndBase also gives
                    // its binary and file listeners an onSuccess.
                    if (error != null) {
                        listener.onFailure(statusCode, content, error);
                    } else if (listener instanceof AbStringHttpResponseListener) {
                        ((AbStringHttpResponseListener) listener).onSuccess(statusCode, content);
                    }
                } finally {
                    listener.onFinish();
                }
            }
        });
    }
}
