/*
 * Stand-in for the app's cloud server (the host that HttpUrl, HttpUtil and HttpDataModel talk
 * to: account, device binding, sharing, QR codes, push registration, temporary device
 * passwords, speed test, update check, notices, configuration and the firmware-update XML
 * server). The real one is a sign-in service that cannot be had; this plain stand-in listens on
 * this machine's loopback and answers the requests the app sends from its own in-memory state
 * (CloudState), with the devices of the device stand-in (DeviceSettings).
 *
 * Start: java -cp <classes>:<gson.jar> cloudserver.CloudServer [port]   (default port 8680)
 * Settings: stubs/cloudserver/cloud.properties (system property cloud.settings) and
 *           stubs/devices.properties (system property devices.settings), paths relative to the
 *           working directory. Verification codes are printed on the console.
 * In-process (tests): CloudServer.start(port) returns the port, CloudServer.stop().
 *
 * Paths:
 *   POST /v2/s, /v2/nettest    one form field holding the request JSON, or the JSON as raw body
 *   GET  /v2/m, /v2/m/<n|sn>, /v2/p, /v2/a, /v2/nettest/<tid>, /v2/netdelay/<sn>
 *                              with Authorization = base64(user:md5 password) as query parameter
 *                              or header
 *   POST /v2/nettest/<tid>/data  speed-test bytes from a device
 *   POST /v2/ezddns            EZDDNS lookup (raw JSON)
 *   POST /u                    firmware-update server (raw XML)
 *   GET  /update.json, /notice.json, /noticebeta.json, /cfg.json, /privacy.html
 * Every JSON answer is the envelope {result, description, data} with HTTP 200.
 */
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CloudServer {

    public static final int DEFAULT_PORT = 8680;

    private static HttpServer server;
    private static ExecutorService executor;
    private static CloudState state;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[cloud] cloud server stand-in on 127.0.0.1:" + port);
    }

    /**
     * 在本机回环地址上启动，port 为 0 时由系统选端口；返回实际端口
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("cloud server already running");
        }
        state = new CloudState(settingsFile("cloud.settings", "stubs/cloudserver/cloud.properties"),
                settingsFile("devices.settings", "stubs/devices.properties"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Router());
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cloud-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            state = null;
        }
    }

    /**
     * 最近发给该邮箱或手机号的验证码（即控制台上打印的那个），没有时为 null；供同一进程里的测试读取
     */
    public static synchronized String verificationCode(String contact) {
        return state == null ? null : state.code(contact);
    }

    /**
     * 该手机（推送注册 ID）对该设备 sn 的报警推送开关，没有设置过时为 null；供同一进程里的测试读取
     */
    public static synchronized Boolean alarmPush(String mi, String sn) {
        return state == null ? null : state.alarmPush(mi, sn);
    }

    /**
     * 以某推送注册 id 收到的最近一次使用统计（CollectInfo 请求的 JSON），没有时为 null；供同一进程里的测试读取
     */
    public static synchronized String collected(String mi) {
        return state == null ? null : state.collected(mi);
    }

    /**
     * 运行中换掉一项设置（如 doc.update），对之后的请求生效；供同一进程里的测试使用
     */
    public static synchronized void setSetting(String key, String value) {
        state.setting(key, value);
    }

    private static File settingsFile(String property, String def) {
        return new File(System.getProperty(property, def));
    }

    private static class Router implements HttpHandler {

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                route(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 200, "application/json", CloudState.fail(1).toString());
            } finally {
                ex.close();
            }
        }

        private void route(HttpExchange ex) throws IOException {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + server.getAddress().getPort();
            }
            CloudState s = state;
            JsonObject reply;
            if (method.equals("POST") && (path.equals("/v2/s") || path.equals("/v2/nettest"))) {
                JsonObject request = requestJson(body);
                System.out.println("[cloud] POST " + path + " " + (request == null ? body : hidePassword(request)));
                reply = request == null ? CloudState.fail(1) : s.post(request, host);
            } else if (path.startsWith("/v2/nettest/") && path.endsWith("/data")) {
                String tid = path.substring("/v2/nettest/".length(), path.length() - "/data".length());
                reply = s.netTestData(tid, raw.length);
            } else if (method.equals("POST") && path.equals("/v2/ezddns")) {
                JsonObject request = requestJson(body);
                reply = request == null ? CloudState.fail(1) : s.ezddns(request);
            } else if (method.equals("POST") && path.equals("/u")) {
                send(ex, 200, "text/xml; charset=UTF-8", s.firmware(body, host));
                return;
            } else if (path.equals("/update.json") || path.equals("/notice.json")
                    || path.equals("/noticebeta.json") || path.equals("/cfg.json")) {
                reply = s.document(path.substring(1, path.length() - ".json".length()));
            } else if (path.equals("/privacy.html") && s.text("doc.privacy") != null) {
                send(ex, 200, "text/html; charset=UTF-8", s.text("doc.privacy"));
                return;
            } else if (path.startsWith("/json/")) {
                // IP location: the country that the settings give the address (location.<ip>)
                String country = s.text("location." + path.substring("/json/".length()));
                reply = new JsonObject();
                reply.addProperty("status", country == null ? "fail" : "success");
                reply.addProperty("countryCode", country);
            } else if (path.startsWith("/v2/")) {
                String auth = query.get("Authorization");
                if (auth == null) {
                    auth = ex.getRequestHeaders().getFirst("Authorization");
                }
                CloudState.Account account = s.authorize(auth);
                System.out.println("[cloud] " + method + " " + path + (account == null ? " (not authorized)" : " by " + account.u));
                if (account == null) {
                    reply = CloudState.fail(14);
                } else if (path.equals("/v2/m")) {
                    reply = s.deviceList(account, host);
                } else if (path.startsWith("/v2/m/")) {
                    reply = s.singleDevice(account, path.substring("/v2/m/".length()), host);
                } else if (path.equals("/v2/p")) {
                    reply = s.shareRecords(account);
                } else if (path.equals("/v2/a")) {
                    reply = s.alarmSettings(account);
                } else if (path.startsWith("/v2/nettest/")) {
                    reply = s.netTestResult(path.substring("/v2/nettest/".length()));
                } else if (path.startsWith("/v2/netdelay/")) {
                    reply = s.netDelay(account, path.substring("/v2/netdelay/".length()));
                } else {
                    send(ex, 404, "text/plain", "not found");
                    return;
                }
            } else {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString());
        }
    }

    /**
     * 请求体是 JSON，或表单中某个字段的值是 JSON
     */
    private static JsonObject requestJson(String body) {
        String text = body.trim();
        if (text.startsWith("{")) {
            return parseObject(text);
        }
        for (String value : parseForm(text).values()) {
            JsonObject o = parseObject(value.trim());
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject parseObject(String text) {
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String hidePassword(JsonObject request) {
        JsonObject copy = request.deepCopy();
        for (String key : new String[]{"p", "np", "cp"}) {
            if (copy.has(key)) {
                copy.addProperty(key, "***");
            }
        }
        return copy.toString();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.length() == 0) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
