/*
 * Stand-in for com.lidroid.xutils.HttpUtils of xUtils 2, which no package registry serves. The
 * project calls only download(url, target, false, false, callback) (the app update in
 * AbUpdateAppUtil): the file is fetched over HttpURLConnection on a background thread and the
 * callback runs on the main thread, as in xUtils; resume and rename are never asked for.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT = 15000;
    private static final long LOADING_RATE = 1000;// 进度回调间隔（毫秒）

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    /**
     * 下载文件到 target
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callback) {
        // A new thread runs each download, autoResume and autoRename are ignored, and nothing is
        // returned, whereas xUtils returns an HttpHandler that can cancel the download and honours
        // both flags.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    int code = conn.getResponseCode();
                    // Only 200 counts as success in this stub; xUtils treats any status below 300
                    // as success.
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callback, new HttpException(conn.getResponseMessage(), null), "HTTP " + code);
                        return;
                    }
                    final long total = conn.getContentLength();
                    long current = 0;
                    long lastTime = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            long now = System.currentTimeMillis();
                            if (now - lastTime >= LOADING_RATE) {
                                lastTime = now;
                                loading(callback, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    loading(callback, total, current);
                    final File result = file;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(result));
                        }
                    });
                } catch (Exception e) {
                    fail(callback, new HttpException(e.getMessage(), e), e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "HttpUtils-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void loading(final RequestCallBack<File> callback, final long total, final long current) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callback, final HttpException error, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, msg);
            }
        });
    }
}
