/*
 * Builds HttpURLConnections that carry an Authorization header for device LAPI calls. Both
 * getConnection overloads send the caller's unconnected connection once without credentials: a
 * status other than 401 yields a fresh plain connection to the same URL, a 401 with a Digest
 * challenge yields a fresh, unconnected connection with the header set, and any failure yields
 * null. getAuthResponseContent chains the session variant with a GET, and getBasicAuthHeader
 * builds a Basic header for the cloud server from stored credentials.
 */
package com.elladex.base.utils;

import android.util.Base64;

import com.ab.http.AbHttpClient;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.ezviewer.application.CustomApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备 LAPI 的 HTTP 认证
 * 1. 会话认证：用 SDK 登录得到的句柄 logInfo 作为 nonce，response 为空
 *    Digest username="用户",realm="质询中的 realm",nonce="logInfo",uri="401 返回体中的 ResponseURL",response=""
 * 2. 摘要认证（RFC 2617，MD5）：用户名和密码
 * 两种都先发一次不带认证的请求，收到 401 质询后，返回一个带 Authorization 头、尚未连接的新连接，由调用者设置请求方式并发送；
 * 不需要认证时返回一个不带认证头的新连接，出错时返回 null
 */
public class HttpDigestAuth {

    private static final boolean debug = true;
    private static final int TIMEOUT = 5000;
    /**
     * Scheme prefix, including its trailing space, that a challenge must start with and that every
     * built header begins with.
     */
    private static final String DIGEST = "Digest ";

    /**
     * 会话认证
     *
     * @param conn    未连接的连接，用来发送质询请求（GET）
     * @param logInfo 设备登录句柄
     * @param user    设备用户名
     */
    public static HttpURLConnection getConnection(HttpURLConnection conn, int logInfo, String user) {
        URL url = conn.getURL();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode connects and sends the request with the default method GET; any code
            // but 401 means no challenge, and a new plain connection is returned because a sent
            // HttpURLConnection cannot be configured and sent again.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                conn.disconnect();
                return (HttpURLConnection) url.openConnection();
            }
            String challenge = conn.getHeaderField("WWW-Authenticate");
            // The 401 body is read before disconnect because it may hold the ResponseURL used as
            // uri below; when there is no body getErrorStream gives null, and body is null-checked
            // below.
            String body = AbHttpClient.convertStreamToString(conn.getErrorStream());
            conn.disconnect();
            // Only Digest challenges are handled; a Basic challenge, or a 401 without
            // WWW-Authenticate, ends in null.
            if (challenge == null || !challenge.startsWith(DIGEST)) {
                KLog.e(debug, KLog.wrapKeyValue("challenge", challenge));
                return null;
            }
            Map<String, String> fields = splitAuthFields(challenge.substring(DIGEST.length()));

            // uri 取 401 返回体中的 ResponseURL，没有时用请求的路径
            String uri = url.getFile();
            if (body != null) {
                LAPIResponse response = null;
                // A body that is not valid LAPIResponse JSON is logged and ignored, and the
                // request path stays as uri.
                try {
                    response = new Gson().fromJson(body, LAPIResponse.class);
                } catch (JsonParseException e) {
                    KLog.e(debug, KLog.wrapKeyValue("body", body));
                }
                if (response != null && response.getResponse() != null
                        && !StringUtils.isEmpty(response.getResponse().getResponseURL())) {
                    uri = response.getResponse().getResponseURL();
                }
            }

            // With user admin, realm r, logInfo 12 and uri /a this gives Digest
            // username="admin",realm="r",nonce="12",uri="/a",response=""; a missing realm is
            // written as the text null.
            String auth = DIGEST
                    + "username=\"" + user + "\","
                    + "realm=\"" + fields.get("realm") + "\","
                    + "nonce=\"" + logInfo + "\","
                    + "uri=\"" + uri + "\","
                    + "response=\"\"";
            KLog.i(debug, KLog.wrapKeyValue("Authorization", auth));
            HttpURLConnection authConn = (HttpURLConnection) url.openConnection();
            authConn.setRequestProperty("Authorization", auth);
            return authConn;
        } catch (Exception e) {
            e.printStackTrace();
            conn.disconnect();
            return null;
        }
    }

    /**
     * 摘要认证
     *
     * @param conn   未连接的连接，用来发送质询请求
     * @param method 之后真正发送的请求方式，"GET" 或 "PUT"
     */
    public static HttpURLConnection getConnection(HttpURLConnection conn, URL url, String user, String password, String method) {
        try {
            // The challenge request uses the same method that ha2 later hashes.
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                conn.disconnect();
                return (HttpURLConnection) url.openConnection();
            }
            String challenge = conn.getHeaderField("WWW-Authenticate");
            conn.disconnect();
            if (challenge == null || !challenge.startsWith(DIGEST)) {
                KLog.e(debug, KLog.wrapKeyValue("challenge", challenge));
                return null;
            }
            Map<String, String> fields = splitAuthFields(challenge.substring(DIGEST.length()));
            String realm = fields.get("realm");
            String nonce = fields.get("nonce");
            String qop = fields.get("qop");
            String opaque = fields.get("opaque");
            // getFile is the path plus the query, e.g. "/a?b=1", and this exact text goes into
            // both ha2 and the uri field; the 401 body is not read in this variant.
            String uri = url.getFile();

            // HA1 = MD5(user:realm:password) and HA2 = MD5(method:uri), both in lowercase hex from
            // AbMd5.
            String ha1 = AbMd5.MD5(user + ":" + realm + ":" + password);
            String ha2 = AbMd5.MD5(method + ":" + uri);
            StringBuilder auth = new StringBuilder(DIGEST);
            auth.append("username=\"").append(user).append("\",");
            auth.append("realm=\"").append(realm).append("\",");
            auth.append("nonce=\"").append(nonce).append("\",");
            auth.append("uri=\"").append(uri).append("\",");
            // contains also matches "auth-int" or "auth,auth-int", and every such case is answered
            // with qop=auth.
            if (qop != null && qop.contains("auth")) {
                // The nonce count is fixed at 1, since each header is built for a single request
                // after a fresh challenge.
                String nc = "00000001";
                String cnonce = newCnonce();
                String response = AbMd5.MD5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
                auth.append("qop=auth,");
                auth.append("nc=").append(nc).append(",");
                auth.append("cnonce=\"").append(cnonce).append("\",");
                auth.append("response=\"").append(response).append("\"");
            } else {
                // Without qop this is the RFC 2069 form: response = MD5(HA1:nonce:HA2).
                String response = AbMd5.MD5(ha1 + ":" + nonce + ":" + ha2);
                auth.append("response=\"").append(response).append("\"");
            }
            if (opaque != null) {
                auth.append(",opaque=\"").append(opaque).append("\"");
            }
            HttpURLConnection authConn = (HttpURLConnection) url.openConnection();
            authConn.setRequestProperty("Authorization", auth.toString());
            return authConn;
        } catch (Exception e) {
            e.printStackTrace();
            conn.disconnect();
            return null;
        }
    }

    /**
     * 会话认证后 GET，返回 HTTP 200 时的内容，否则返回 null
     */
    public static String getAuthResponseContent(String urlString, int logInfo, String user) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL url = new URL(urlString);
            // Opens the challenge connection; getConnection uses it up and returns a new one or
            // null.
            conn = getConnection((HttpURLConnection) url.openConnection(), logInfo, user);
            if (conn == null) {
                return null;
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request; anything but 200, including a second 401 when the
            // header is rejected, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                KLog.e(debug, KLog.wrapKeyValue("responseCode", conn.getResponseCode()));
                return null;
            }
            in = conn.getInputStream();
            return AbHttpClient.convertStreamToString(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 云服务器的认证头：{"Authorization": "Basic " + base64(用户名:MD5 密码)}
     */
    public static Map<String, String> getBasicAuthHeader() {
        String userName = StringUtils.getUserName(CustomApplication.getInstance());
        String passWordMD5 = StringUtils.getPassWordAfterMD5(CustomApplication.getInstance());
        Map<String, String> map = new HashMap<String, String>();
        try {
            byte[] data = (userName + ":" + passWordMD5).getBytes("utf-8");
            // NO_WRAP keeps the Base64 text on one line; the default flags would add a line break
            // inside the header value.
            map.put("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 例：realm="r", qop="auth" 得到 {realm=r, qop=auth}
     */
    private static Map<String, String> splitAuthFields(String unparsed) {
        Map<String, String> result = new HashMap<String, String>();
        // Every comma splits, so a quoted value such as qop="auth,auth-int" is cut: the part
        // auth-int" has no '=' and is skipped, and qop becomes "auth with its opening quote still
        // attached.
        for (String part : unparsed.split(",")) {
            int index = part.indexOf('=');
            if (index == -1) {
                continue;
            }
            String key = part.substring(0, index).trim();
            String value = part.substring(index + 1).trim();
            // Strips one pair of surrounding quotes; a lone quote has length 1 and is kept as is.
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            result.put(key, value);
        }
        return result;
    }

    private static String newCnonce() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
