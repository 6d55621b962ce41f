/*
 * Stand-in for com.lidroid.xutils.HttpUtils of xUtils 2, which no package registry serves. The
 * project calls only download(url, target, autoResume, autoRename, callback) (the app update in
 * AbUpdateAppUtil): the file is fetched over HttpURLConnection on a background thread and the
 * callback runs on the main thread, as in xUtils.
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
     *
     * @param autoResume 目标文件已有部分内容时，用 Range 续传
     * @param autoRename 按服务器给出的文件名（Content-Disposition 或 URL 最后一段）保存在 target 所在目录
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    long existing = autoResume && file.isFile() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (existing > 0) {
                        conn.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        fail(callback, new HttpException(code, conn.getResponseMessage()), "HTTP " + code);
                        return;
                    }
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    if (!append) {
                        existing = 0;
                    }
                    if (autoRename) {
                        String name = fileNameOf(conn, url);
                        if (name != null) {
                            file = new File(file.getParentFile(), name);
                        }
                    }
                    long length = conn.getContentLength();
                    final long total = length < 0 ? -1 : length + existing;
                    long current = existing;
                    long lastTime = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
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

    private static String fileNameOf(HttpURLConnection conn, String url) {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).replace("\"", "").trim();
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end).trim();
                }
                if (name.length() > 0) {
                    return new File(name).getName();
                }
            }
        }
        String path = conn.getURL().getPath();
        if (path == null || path.length() == 0) {
            path = url;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() > 0 ? name : null;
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
