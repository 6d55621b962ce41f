/*
 * Sends HTTP GET, POST and PUT requests over HttpURLConnection and returns the response body. Each
 * public overload passes its arguments to a private worker that opens the connection, optionally
 * wraps it with digest authentication, sets 2500 ms timeouts, writes any JSON body as UTF-8 and
 * then reads the status code. A 200 response is read into a string, passed to the callback's
 * onSuccess and returned. Any other status goes to onFailure and null is returned. The calls block
 * the calling thread, and the single shared instance holds no state between requests.
 */
package com.elladex.base.async_http;

import com.ab.http.AbHttpClient;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.HttpDigestAuth;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LAPIAsyncTask {

    /**
     * Lazily created shared instance, guarded by the lock array so that concurrent first calls to
     * getInstance create only one object.
     */
    private static LAPIAsyncTask mLAPIAsyncTask = null;
    private static final byte[] lock = new byte[0];

    /**
     * Returns the single instance, creating it on the first call while the lock is held.
     */
    public static LAPIAsyncTask getInstance() {
        synchronized (lock) {
            if (mLAPIAsyncTask == null) {
                mLAPIAsyncTask = new LAPIAsyncTask();
            }
            return mLAPIAsyncTask;
        }
    }

    /**
     * Digest-authenticated GET, where channelNumber and mDu are passed through to
     * HttpDigestAuth.getConnection.
     */
    public String doGet(String url, int channelNumber, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        return doGet(url, channelNumber, true, mCallBack, mDu);
    }

    /**
     * Plain GET without digest authentication; the channel and mDu values are unused on this path.
     */
    public String doGet(String url, LAPIAsyncTaskCallBack mCallBack) {
        return doGet(url, 0, false, mCallBack, null);
    }

    public String doPost(String url, String json, int channelNumber, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        return doPost(url, json, channelNumber, true, mCallBack, mDu);
    }

    /**
     * Digest-authenticated POST that sends no request body, because json is null.
     */
    public String doPost(String url, int channelNumber, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        return doPost(url, null, channelNumber, true, mCallBack, mDu);
    }

    public String doPost(String url, String json, LAPIAsyncTaskCallBack mCallBack) {
        return doPost(url, json, 0, false, mCallBack, null);
    }

    /**
     * Unauthenticated POST that sends no body.
     */
    public String doPost(String url, LAPIAsyncTaskCallBack mCallBack) {
        return doPost(url, null, 0, false, mCallBack, null);
    }

    /**
     * The PUT overloads follow the same pattern as POST: those taking channelNumber and mDu use
     * digest auth, and the others do not.
     */
    public String doPut(String url, String json, int channelNumber, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        return doPut(url, json, channelNumber, true, mCallBack, mDu);
    }

    public String doPut(String url, int channelNumber, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        return doPut(url, null, channelNumber, true, mCallBack, mDu);
    }

    public String doPut(String url, String json, LAPIAsyncTaskCallBack mCallBack) {
        return doPut(url, json, 0, false, mCallBack, null);
    }

    public String doPut(String url, LAPIAsyncTaskCallBack mCallBack) {
        return doPut(url, null, 0, false, mCallBack, null);
    }

    /**
     * Shared GET worker. It returns the body only on HTTP 200. If an exception is thrown, neither
     * callback runs, the trace is printed and null is returned.
     */
    private String doGet(String url, int channelNumber, boolean isDigestAuth, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        String result = null;
        InputStream in = null;
        try {
            KLog.i(true, url);
            URL urlobj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();
            if (isDigestAuth) {
                // The digest helper may return a different connection object or null. When it
                // returns null, the block below is skipped and the method returns null without
                // calling back.
                conn = HttpDigestAuth.getConnection(conn, channelNumber, mDu);
            }
            KLog.i(true, "CloudUpgrade get");
            if (null != conn) {
                conn.setRequestMethod("GET");
                // Connect and read timeouts are both 2500 ms, so a device that accepts the
                // connection but stalls still fails within that read window.
                conn.setConnectTimeout(2500);
                conn.setReadTimeout(2500);
                // getResponseCode sends the request and waits for the reply, so every setting
                // above must be applied before this call.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    KLog.i(true, "CloudUpgrade 200");
                    in = conn.getInputStream();
                    result = AbHttpClient.convertStreamToString(in);
                    // The callback receives the same string that the method returns.
                    mCallBack.onSuccess(result);
                } else {
                    int errorCode = conn.getResponseCode();
                    mCallBack.onFailure(errorCode);
                    KLog.i(true, "CloudUpgrade errorCode=" + errorCode);
                }
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and IO errors all end here, so callers see only a null
            // return.
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Shared POST worker; it works like doGet but may send a JSON body first.
     */
    private String doPost(String url, String json, int channelNumber, boolean isDigestAuth, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        OutputStream out = null;
        InputStream in = null;
        String result = null;
        try {
            KLog.i(true, url);
            URL urlobj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();
            if (isDigestAuth) {
                conn = HttpDigestAuth.getConnection(conn, channelNumber, mDu);
            }
            KLog.i(true, "CloudUpgrade post");
            if (null != conn) {
                conn.setRequestMethod("POST");
                // setDoOutput must be true before getOutputStream can be used to write the body.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(2500);
                conn.setReadTimeout(2500);
                // The body is written and closed before getResponseCode, because reading the
                // status completes the request. A null json sends a POST with no body.
                if (null != json) {
                    out = conn.getOutputStream();
                    out.write(json.getBytes("utf-8"));
                    out.close();
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    KLog.i(true, "CloudUpgrade 200");
                    in = conn.getInputStream();
                    result = AbHttpClient.convertStreamToString(in);
                    mCallBack.onSuccess(result);
                } else {
                    int errorCode = conn.getResponseCode();
                    mCallBack.onFailure(errorCode);
                    KLog.i(true, "CloudUpgrade errorCode=" + errorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream was already closed after writing, so closing it again here only
                // matters when write threw partway.
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Shared PUT worker; apart from the method name it runs the same steps as doPost.
     */
    private String doPut(String url, String json, int channelNumber, boolean isDigestAuth, LAPIAsyncTaskCallBack mCallBack, String mDu) {
        OutputStream out = null;
        InputStream in = null;
        String result = null;
        try {
            KLog.i(true, url);
            URL urlobj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();
            if (isDigestAuth) {
                conn = HttpDigestAuth.getConnection(conn, channelNumber, mDu);
            }
            KLog.i(true, "CloudUpgrade put");
            if (null != conn) {
                conn.setRequestMethod("PUT");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setConnectTimeout(2500);
                conn.setReadTimeout(2500);
                if (null != json) {
                    out = conn.getOutputStream();
                    out.write(json.getBytes("utf-8"));
                    out.close();
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    KLog.i(true, "CloudUpgrade 200");
                    in = conn.getInputStream();
                    result = AbHttpClient.convertStreamToString(in);
                    mCallBack.onSuccess(result);
                } else {
                    int errorCode = conn.getResponseCode();
                    mCallBack.onFailure(errorCode);
                    KLog.i(true, "CloudUpgrade errorCode=" + errorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * GET that derives its digest credentials from the device bean rather than from a channel
     * number.
     */
    public String doGet(String url, DeviceInfoBean deviceInfoBean, LAPIAsyncTaskCallBack mCallBack) {
        return doGet(url, deviceInfoBean, true, mCallBack);
    }

    /**
     * Chooses credentials by login type, then lets HttpDigestAuth build the authenticated
     * connection for the GET method.
     */
    private String doGet(String url, DeviceInfoBean deviceInfoBean, boolean isDigestAuth, LAPIAsyncTaskCallBack mCallBack) {
        String result = null;
        InputStream in = null;
        try {
            String sUserName;
            String sPassword;
            // With login type 1, the user name is the Du field up to its first semicolon, and the
            // password is a time-based MD5 hash. Every other type uses the stored user name and
            // password as they are.
            if (deviceInfoBean.getLoginType() == 1) {
                sUserName = deviceInfoBean.getDu();
                if (sUserName.contains(";")) {
                    // For example, "user;extra" becomes "user". A Du without a semicolon is used
                    // whole, and a null Du throws and ends in the catch.
                    sUserName = sUserName.split(";")[0];
                }
                // Integer division rounds the shared refresh value down to a multiple of 30. For
                // example, 95 / 30 = 3 and 3 * 30 = 90, so every value from 90 to 119 yields the
                // same password.
                long nowTime = MainAct.etRefreshValue/30L * 30L;
                String nowTimeStr = String.valueOf(nowTime);
                String etTemp = nowTimeStr + ":" +deviceInfoBean.getEk() + ":" + deviceInfoBean.getSn();//(时间戳:EK:SN)
                // The password is the MD5 of the rounded value, EK and SN joined by colons.
                sPassword=AbMd5.MD5(etTemp);
            } else {
                sUserName = deviceInfoBean.getsUserName();
                sPassword = deviceInfoBean.getsPassword();
            }
            KLog.i(true, url);
            URL urlobj = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) urlobj.openConnection();
            // The method name is passed so the digest helper can build its response for the same
            // method that setRequestMethod later sets.
            HttpURLConnection conn = HttpDigestAuth.getConnection(httpConn, urlobj, sUserName, sPassword, "GET");
            if (null != conn) {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(2500);
                conn.setReadTimeout(2500);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    result = AbHttpClient.convertStreamToString(in);
                    mCallBack.onSuccess(result);
                } else {
                    int errorCode = conn.getResponseCode();
                    mCallBack.onFailure(errorCode);
                    KLog.i(true, "CloudUpgrade errorCode=" + errorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Public entry for a PUT authenticated with the device bean's credentials.
     */
    public String doIPCPut(String url, String json, DeviceInfoBean deviceInfoBean, LAPIAsyncTaskCallBack mCallBack) {
        return doPutIPC(url, json, deviceInfoBean, mCallBack);
    }

    /**
     * Derives credentials exactly as the bean-based doGet does, then performs a PUT with an
     * optional JSON body.
     */
    private String doPutIPC(String url, String json, DeviceInfoBean deviceInfoBean, LAPIAsyncTaskCallBack mCallBack) {
        OutputStream out = null;
        InputStream in = null;
        String result = null;
        try {
            String sUserName;
            String sPassword;
            if (deviceInfoBean.getLoginType() == 1) {
                sUserName = deviceInfoBean.getDu();
                if (sUserName.contains(";")) {
                    sUserName = sUserName.split(";")[0];
                }
                long nowTime = MainAct.etRefreshValue/30L * 30L;
                String nowTimeStr = String.valueOf(nowTime);
                String etTemp = nowTimeStr + ":" +deviceInfoBean.getEk() + ":" + deviceInfoBean.getSn();//(时间戳:EK:SN)
                sPassword=AbMd5.MD5(etTemp);
            } else {
                sUserName = deviceInfoBean.getsUserName();
                sPassword = deviceInfoBean.getsPassword();
            }
            KLog.i(true, url);
            URL urlobj = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) urlobj.openConnection();
            // The digest helper is given "PUT", which must match the method set below.
            HttpURLConnection conn = HttpDigestAuth.getConnection(httpConn, urlobj, sUserName, sPassword, "PUT");
            KLog.i(true, "CloudUpgrade put");
            if (null != conn) {
                conn.setRequestMethod("PUT");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setConnectTimeout(2500);
                conn.setReadTimeout(2500);
                // The body is sent before the status is read, for the same reason as in doPost.
                if (null != json) {
                    out = conn.getOutputStream();
                    out.write(json.getBytes("utf-8"));
                    out.close();
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    result = AbHttpClient.convertStreamToString(in);
                    mCallBack.onSuccess(result);
                } else {
                    int errorCode = conn.getResponseCode();
                    mCallBack.onFailure(errorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Posts JSON to HttpUrl.baseUrl with 5000 ms timeouts and no authentication or callback. It
     * returns the body on 200 and null for any other status or exception.
     */
    public String doCloudPost(String json) {
        String result = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            String url = HttpUrl.baseUrl;
            URL urlobj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();
            if (null != conn) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if (null != json) {
                    out = conn.getOutputStream();
                    out.write(json.getBytes("utf-8"));
                    out.close();
                }
                // On a non-200 status the result stays null, with nothing logged.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    result = AbHttpClient.convertStreamToString(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
