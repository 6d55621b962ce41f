/*
 * Stand-in: one camera (IPC) or recorder (NVR) of the devices program. It answers the device's own HTTP API under
 * /LAPI/ and, under /sim/, the link that the SDK stand-in (devicesim.Sdk) uses where the vendor SDK speaks its own
 * protocol. The device's state lives here, so what the app reads through LAPI and through the SDK agrees.
 * LAPI takes RFC 2617 digest auth with the device account or the cloud password, or the app's session form: a live
 * SDK session (LoginInfoBean.logInfo) as nonce with an empty response. A 401 carries the LAPI body.
 */
package devicesim;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SimDevice implements HttpHandler {

    /** Alarm sub types the app maps to "motion detection" (AlarmTypeMappedUtil): NVR log type, IPC alarm type. */
    static final int MOTION_NVR = 350;
    static final int MOTION_IPC = 262149;
    /** Recorded continuously since this many days before the device started. */
    static final long RECORD_DAYS = 7;
    /** Every channel sees a motion alarm this often (s), channel n shifted by 7 n minutes. */
    static final long ALARM_EVERY = 2 * 3600;

    static final int ERR_WRONG_PASSWORD = 101;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    final DeviceSettings.Device cfg;
    /** Recordings exist from here on (seconds). */
    final long recordFrom;

    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> alarmOut = new LinkedHashMap<>();
    private final Map<Integer, Plan> plans = new HashMap<>();
    private final Map<Integer, List<Stream>> streams = new HashMap<>();
    /** Firmware of the device (key 0) and of its channels; upgrade start times (ms) by the same keys. */
    private final Map<Integer, String> firmware = new HashMap<>();
    private final Map<Integer, Long> upgradeStart = new HashMap<>();
    private int fullStrategy = 1;
    private String dst = "";
    private long talkBytes;
    /** PTZ commands heard, oldest first: "ch1 cmd 1026 speed 4" or "ch1 preset 2 index 7". */
    private final List<String> ptz = new ArrayList<>();
    /** Streams opened on this device, oldest first: "ch1 live stream 3", "ch2 playback stream 1". */
    private final List<String> opened = new ArrayList<>();

    static class Plan {
        boolean enable = true;
        /** 8 days (Mon..Sun and one more), each {sectionNum, armingType}; type 0 = all day, every kind. */
        int[][] days = new int[8][];

        Plan() {
            for (int i = 0; i < 8; i++) {
                days[i] = new int[]{1, 0};
            }
        }
    }

    static class Stream {
        int type;
        boolean enable = true;
        int width;
        int height;
        int frameRate;
        int bitRate;
        int encodeFmt = 1;

        Stream(int type, int width, int height, int frameRate, int bitRate) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitRate = bitRate;
        }
    }

    SimDevice(DeviceSettings.Device cfg) {
        this.cfg = cfg;
        long now = System.currentTimeMillis() / 1000;
        recordFrom = now - RECORD_DAYS * 24 * 3600;
        firmware.put(0, cfg.firmware);
        for (int ch = 1; ch <= cfg.channels; ch++) {
            firmware.put(ch, cfg.firmware);
            alarmOut.put(resourceCode(0x11, ch, 1), 0);
        }
        if (cfg.nvr) {
            alarmOut.put(resourceCode(0x10, 0, 1), 0);
            alarmOut.put(resourceCode(0x10, 0, 2), 0);
        }
    }

    /** 16 hex digits: [0,2) device type (0x10 the device itself, 0x11 a channel), [4,6) channel, [14,16) index. */
    static String resourceCode(int type, int channel, int index) {
        return String.format("%02X00%02X00000000%02X", type, channel, index);
    }

    synchronized long talkBytes() {
        return talkBytes;
    }

    int sessions() {
        return sessions.size();
    }

    /** The daylight-saving settings the app last sent (JSON), "" if none. */
    synchronized String dst() {
        return dst;
    }

    synchronized List<String> opened() {
        return new ArrayList<>(opened);
    }

    synchronized List<String> ptz() {
        return new ArrayList<>(ptz);
    }

    // ------------------------------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/sim/")) {
                sim(ex, path.substring(5));
            } else if (path.startsWith("/LAPI/")) {
                lapi(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return q;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------------------------------ LAPI

    private static Map<String, Object> lapiBody(String url, int code, String text, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ResponseURL", url);
        r.put("StatusCode", code);
        r.put("StatusString", text);
        r.put("Data", data);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Response", r);
        return env;
    }

    private void lapi(HttpExchange ex, String path) throws IOException {
        if (!authorized(ex)) {
            String nonce = Long.toHexString(RANDOM.nextLong());
            ex.getResponseHeaders().set("WWW-Authenticate",
                    "Digest realm=\"" + cfg.model + "\", qop=\"auth\", nonce=\"" + nonce + "\"");
            json(ex, 401, lapiBody(path, 401, "Unauthorized", null));
            return;
        }
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex);
        Object data;
        Matcher m;
        if (path.equals("/LAPI/V1.0/System/IntegrationInfo")) {
            data = integrationInfo();
        } else if (path.equals("/LAPI/V1.0/System/DeviceInfo")) {
            Map<String, Object> d = versionInfo(0);
            d.put("ID", cfg.serial);
            d.put("DeviceName", cfg.name);
            d.put("DeviceCode", cfg.activeCode);
            data = d;
        } else if (path.equals("/LAPI/V1.0/Channels/System/DeviceInfos")) {
            List<Object> list = new ArrayList<>();
            for (int ch = 1; ch <= cfg.channels; ch++) {
                list.add(versionInfo(ch));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("Nums", list.size());
            d.put("DeviceInfos", list);
            data = d;
        } else if ((m = Pattern.compile("/LAPI/V1.0/Channels/(\\d+)/System/DeviceInfo").matcher(path)).matches()) {
            data = versionInfo(Integer.parseInt(m.group(1)));
        } else if (path.equals("/LAPI/V1.0/Channels/System/upgrade") && method.equals("PUT")) {
            JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
            for (JsonElement ch : req.getAsJsonArray("Channels")) {
                startUpgrade(ch.getAsInt());
            }
            data = null;
        } else if (path.equals("/LAPI/V1.0/Channels/System/UpgradeStatuses")) {
            List<Object> list = new ArrayList<>();
            for (int ch = 1; ch <= cfg.channels; ch++) {
                list.add(channelUpgradeStatus(ch));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("Nums", list.size());
            d.put("UpgradeStatuses", list);
            data = d;
        } else if (path.equals("/LAPI/V1.0/System/UpgradeInfo")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ID", 0);
            d.put("HasNewVersion", hasNewVersion(0) ? 1 : 0);
            d.put("NewFirmwareVersion", cfg.newFirmware);
            d.put("Description", hasNewVersion(0) ? "Firmware " + cfg.newFirmware : "");
            data = d;
        } else if (path.equals("/LAPI/V1.0/System/Upgrade") && method.equals("PUT")) {
            startUpgrade(0);
            data = null;
        } else if (path.equals("/LAPI/V1.0/System/UpdateStatus")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("UpdateStatus", deviceUpgradeStatus());
            data = d;
        } else if ((m = Pattern.compile("/LAPI/V1.0/Channel/(\\d+)/Media/VideoEncode").matcher(path)).matches()) {
            data = videoEncode(Math.max(1, Integer.parseInt(m.group(1))));
        } else if (path.equals("/LAPI/V1.0/Event/LocalInfo")) {
            long now = System.currentTimeMillis() / 1000;
            List<Object> list = new ArrayList<>();
            for (long[] a : alarms(0, now - 24 * 3600, now)) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("Type", 1);
                e.put("SubType", MOTION_IPC);
                e.put("Time", a[1]);
                e.put("Channel", alarmChannel(a[0]));
                list.add(e);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("Num", list.size());
            d.put("EventInfo", list);
            data = d;
        } else if (path.equals("/LAPI/V1.0/Media/Picture/Alarm/SnapshotURL")) {
            String id = q.get("ID");
            int ch = id != null && id.length() >= 6 ? Integer.parseInt(id.substring(4, 6), 16) : 1;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("PictureList", pictures(ch, Long.parseLong(q.get("Time"))));
            data = d;
        } else if (path.equals("/LAPI/V1.0/Media/Picture/Alarm/File") && q.get("Name") != null
                && (m = Pattern.compile("(\\d+)_(\\d+)_(\\d+)\\.jpg").matcher(q.get("Name"))).matches()) {
            // the app asks for the picture URL with "&ID=<ID>" appended, so the URL carries a query
            send(ex, 200, "image/jpeg", picture(m.group(1), m.group(2), m.group(3)));
            return;
        } else if (path.equals("/LAPI/System/NetworkTomography") && method.equals("PUT")) {
            String b = body(ex);
            JsonObject req = JsonParser.parseString(b.substring(b.indexOf('{'))).getAsJsonObject();
            netTest(req.get("size").getAsInt(), req.get("num").getAsInt(), req.get("duration").getAsInt(),
                    req.get("url").getAsString());
            data = null;
        } else {
            json(ex, 404, lapiBody(path, 404, "Not Found", null));
            return;
        }
        json(ex, 200, lapiBody(path, 0, "Succeed", data));
    }

    private Map<String, Object> integrationInfo() {
        Map<String, Object> d = new LinkedHashMap<>();
        Map<String, Object> maker = new LinkedHashMap<>();
        maker.put("DeviceModel", cfg.model);
        d.put("ManufacturerInfo", maker);
        d.put("DeviceType", cfg.nvr ? 1 : 0);
        d.put("FirmwareVersion", firmware(0));
        List<Object> sdks = new ArrayList<>();
        if (!cfg.sdk.isEmpty()) {
            String[] typeVersion = cfg.sdk.split(":");
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("Type", typeVersion[0]);
            s.put("Version", typeVersion.length > 1 ? typeVersion[1] : "");
            sdks.add(s);
        }
        d.put("Num", sdks.size());
        d.put("SDKInfoList", sdks);
        return d;
    }

    /** Version info of the device (0) or of a channel's camera. */
    Map<String, Object> versionInfo(int ch) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ID", ch);
        d.put("DeviceModel", ch == 0 || !cfg.nvr ? cfg.model : cfg.model + "-C" + ch);
        d.put("FirmwareVersion", firmware(ch));
        d.put("SerialNumber", ch == 0 || !cfg.nvr ? cfg.serial : cfg.serial.substring(0, Math.max(0, cfg.serial.length() - 3)) + String.format("C%02d", ch));
        d.put("HardewareID", "A");
        d.put("UbootVersion", "V1.0");
        return d;
    }

    private Map<String, Object> videoEncode(int ch) {
        List<Object> list = new ArrayList<>();
        for (Stream s : streams(ch)) {
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("Width", s.width);
            res.put("Height", s.height);
            Map<String, Object> cfgMap = new LinkedHashMap<>();
            cfgMap.put("IsEnable", s.enable ? 1 : 0);
            cfgMap.put("EncodeFmt", s.encodeFmt);
            cfgMap.put("Resolution", res);
            cfgMap.put("BitRate", s.bitRate);
            cfgMap.put("FrameRate", s.frameRate);
            cfgMap.put("GopType", 0);
            cfgMap.put("IInterval", 2 * s.frameRate);
            cfgMap.put("Quality", 0);
            cfgMap.put("EncMode", 0);
            cfgMap.put("SmoothValue", 0);
            Map<String, Object> e = new LinkedHashMap<>();
            // LAPI numbers the streams main 0, aux 1, third 2
            e.put("StreamID", s.type == 3 ? 2 : s.type);
            e.put("VideoStreamCfg", cfgMap);
            list.add(e);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("StreamNum", list.size());
        d.put("VideoEncoderCfg", list);
        return d;
    }

    // ------------------------------------------------------------------------------------------ auth

    private boolean authorized(HttpExchange ex) {
        String session = ex.getRequestHeaders().getFirst("X-Sim-Session");
        if (session != null && sessions.containsKey(session)) {
            return true;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> p = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(auth.substring(7));
        while (m.find()) {
            p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        // the app's session form: the SDK session (LoginInfoBean.logInfo) as nonce, and an empty response
        if (p.get("nonce") != null && sessions.containsKey(p.get("nonce"))) {
            return true;
        }
        String user = p.get("username");
        String response = p.get("response");
        if (user == null || response == null) {
            return false;
        }
        String ha2 = md5(ex.getRequestMethod() + ":" + p.get("uri"));
        for (String password : passwords(user)) {
            String ha1 = md5(user + ":" + p.get("realm") + ":" + password);
            String expected = p.get("qop") != null
                    ? md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2)
                    : md5(ha1 + ":" + p.get("nonce") + ":" + ha2);
            if (expected.equalsIgnoreCase(response)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The passwords a user may sign in with: the device account's own, and for the accounts the cloud hands out the
     * cloud password md5("floor30(t):ek:sn") of the last two minutes (see devices-settings.md).
     */
    List<String> passwords(String user) {
        List<String> list = new ArrayList<>();
        if (user.equals(cfg.user)) {
            list.add(cfg.password);
        }
        boolean cloudUser = false;
        for (String u : cfg.users) {
            cloudUser |= u.equals(user);
        }
        if (cloudUser && !cfg.cloudKey.isEmpty()) {
            long now = System.currentTimeMillis() / 1000 / 30 * 30;
            String[] sns = {cfg.activeCode, cfg.serial, cfg.serial + cfg.activeCode.substring(0, Math.min(10, cfg.activeCode.length()))};
            for (long t = now - 120; t <= now + 60; t += 30) {
                for (String sn : sns) {
                    list.add(cloudPassword(t, cfg.cloudKey, sn));
                }
            }
        }
        return list;
    }

    static String cloudPassword(long floor30, String ek, String sn) {
        return md5(floor30 + ":" + ek + ":" + sn);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------------------------ SDK link

    private void sim(HttpExchange ex, String op) throws IOException {
        Map<String, String> q = query(ex);
        if (op.equals("probe") && cfg.lan) {
            json(ex, 200, identity());
            return;
        }
        if (op.equals("login")) {
            String user = q.get("user");
            if (user == null || !passwords(user).contains(q.get("password"))) {
                Map<String, Object> err = new HashMap<>();
                err.put("error", ERR_WRONG_PASSWORD);
                json(ex, 401, err);
                return;
            }
            String token = Integer.toString(RANDOM.nextInt(Integer.MAX_VALUE));
            sessions.put(token, user);
            Map<String, Object> r = identity();
            r.put("token", token);
            json(ex, 200, r);
            return;
        }
        String token = ex.getRequestHeaders().getFirst("X-Sim-Session");
        if (token == null || !sessions.containsKey(token)) {
            json(ex, 401, new HashMap<String, Object>());
            return;
        }
        int ch = q.containsKey("ch") ? Integer.parseInt(q.get("ch")) : 0;
        Object r;
        switch (op) {
            case "logout":
                sessions.remove(token);
                r = null;
                break;
            case "info":
                r = identity();
                break;
            case "channels":
                r = channels();
                break;
            case "open":
                if (ch < 1 || ch > cfg.channels) {
                    json(ex, 404, new HashMap<String, Object>());
                    return;
                }
                synchronized (this) {
                    opened.add("ch" + ch + ("true".equals(q.get("live")) ? " live" : " playback") + " stream " + q.get("stream"));
                }
                r = bitRate(ch, Integer.parseInt(q.get("stream")));
                break;
            case "records":
                r = records(ch, Long.parseLong(q.get("begin")), Long.parseLong(q.get("end")), "1".equals(q.get("event")));
                break;
            case "days":
                r = days(Integer.parseInt(q.get("year")), Integer.parseInt(q.get("month")));
                break;
            case "alarms":
                r = alarmEvents(q);
                break;
            case "pictures":
                r = pictures(ch, Long.parseLong(q.get("time")));
                break;
            case "resource":
                r = resourceCode(0x11, ch, 0);
                break;
            case "alarmout":
                r = alarmOut(ex, q);
                break;
            case "plan":
                r = plan(ex, ch);
                break;
            case "fullstrategy":
                synchronized (this) {
                    if (q.containsKey("value")) {
                        fullStrategy = Integer.parseInt(q.get("value"));
                    }
                    r = fullStrategy;
                }
                break;
            case "dst":
                synchronized (this) {
                    dst = body(ex);
                    r = dst;
                }
                break;
            case "stream":
                r = stream(ex, ch);
                break;
            case "upgrade":
                r = upgrade(ex, ch);
                break;
            case "ptz":
                synchronized (this) {
                    ptz.add(q.containsKey("cmd") ? "ch" + ch + " cmd " + q.get("cmd") + " speed " + q.get("speed")
                            : "ch" + ch + " preset " + q.get("preset") + " index " + q.get("index"));
                }
                r = null;
                break;
            case "talk":
                synchronized (this) {
                    talkBytes += Long.parseLong(q.get("bytes"));
                    r = talkBytes;
                }
                break;
            case "nettest":
                netTest(Integer.parseInt(q.get("size")), Integer.parseInt(q.get("num")),
                        Integer.parseInt(q.get("duration")), q.get("url"));
                r = null;
                break;
            case "reboot":
                // the device goes down for a moment: every session is dropped
                sessions.clear();
                r = null;
                break;
            default:
                json(ex, 404, new HashMap<String, Object>());
                return;
        }
        json(ex, 200, r);
    }

    private Map<String, Object> identity() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("name", cfg.name);
        r.put("nvr", cfg.nvr);
        r.put("ip", cfg.ip);
        r.put("port", cfg.port);
        r.put("model", cfg.model);
        r.put("serial", cfg.serial);
        r.put("activeCode", cfg.activeCode);
        r.put("firmware", firmware(0));
        r.put("channels", cfg.channels);
        return r;
    }

    private List<Object> channels() {
        List<Object> list = new ArrayList<>();
        for (int ch = 1; ch <= cfg.channels; ch++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("index", ch);
            c.put("name", cfg.nvr ? "Camera " + ch : cfg.name);
            c.put("ptz", cfg.ptz);
            c.put("online", true);
            c.put("ip", cfg.ip);
            list.add(c);
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------ recordings and alarms

    /** Alarm times {channel, time} of one channel (0 = all) within [begin, end], oldest first. */
    List<long[]> alarms(int channel, long begin, long end) {
        long now = System.currentTimeMillis() / 1000;
        begin = Math.max(begin, recordFrom);
        end = Math.min(end, now);
        List<long[]> list = new ArrayList<>();
        for (long slot = (begin / ALARM_EVERY - 1) * ALARM_EVERY; slot <= end; slot += ALARM_EVERY) {
            for (int ch = 1; ch <= cfg.channels; ch++) {
                long t = slot + ch * 7 * 60;
                if ((channel == 0 || channel == ch) && t >= begin && t <= end) {
                    list.add(new long[]{ch, t});
                }
            }
        }
        return list;
    }

    /**
     * The channel an alarm is reported on: a recorder's channel number; 0, the device itself, for a camera, whose alarm
     * filter row, event list and alarm pictures the app keys by the device alone.
     */
    private long alarmChannel(long ch) {
        return cfg.nvr ? ch : 0;
    }

    private List<Object> alarmEvents(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        // an NVR lists alarms under kind 1 and exceptions under kind 2 (it has none); an IPC lists its alarms
        if (cfg.nvr && !"1".equals(q.get("kind"))) {
            return list;
        }
        for (long[] a : alarms(0, Long.parseLong(q.get("begin")), Long.parseLong(q.get("end")))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("channel", alarmChannel(a[0]));
            e.put("time", a[1]);
            e.put("type", 1);
            e.put("subType", cfg.nvr ? MOTION_NVR : MOTION_IPC);
            e.put("source", cfg.nvr ? "Camera " + a[0] : cfg.name);
            list.add(e);
        }
        return list;
    }

    /** Continuous recordings in hour files, plus an alarm recording around each alarm; overlapping [begin, end]. */
    private List<Object> records(int ch, long begin, long end, boolean alarmOnly) {
        long now = System.currentTimeMillis() / 1000;
        List<long[]> segs = new ArrayList<>();
        if (!alarmOnly) {
            for (long h = Math.max(begin, recordFrom) / 3600 * 3600; h < Math.min(end, now); h += 3600) {
                segs.add(new long[]{Math.max(h, recordFrom), Math.min(h + 3600, now), 1});
            }
        }
        for (long[] a : alarms(ch, begin - 30, end + 5)) {
            segs.add(new long[]{a[1] - 5, Math.min(a[1] + 30, now), 2});
        }
        segs.sort((x, y) -> Long.compare(x[0], y[0]));
        List<Object> list = new ArrayList<>();
        for (long[] s : segs) {
            if (s[1] > begin && s[0] < end && s[1] > s[0]) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("begin", s[0]);
                r.put("end", s[1]);
                r.put("type", s[2]);
                list.add(r);
            }
        }
        return list;
    }

    /** For each day of the month (1-based month), whether it holds recordings. */
    private List<Object> days(int year, int month) {
        long now = System.currentTimeMillis() / 1000;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int len = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Object> list = new ArrayList<>();
        for (int d = 1; d <= len; d++) {
            c.set(year, month - 1, d, 0, 0, 0);
            long start = c.getTimeInMillis() / 1000;
            list.add(start < now && start + 24 * 3600 > recordFrom);
        }
        return list;
    }

    /** The pictures taken at an alarm of the channel near the given time (s). */
    private List<Object> pictures(int ch, long time) {
        List<Object> list = new ArrayList<>();
        for (long[] a : alarms(ch, time - 60, time + 60)) {
            for (int k = 1; k <= 2; k++) {
                String id = a[0] + "_" + a[1] + "_" + k;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("URL", "http://" + cfg.ip + ":" + cfg.port + "/LAPI/V1.0/Media/Picture/Alarm/File?Name=" + id + ".jpg");
                p.put("ID", id);
                p.put("dwSize", picture(String.valueOf(a[0]), String.valueOf(a[1]), String.valueOf(k)).length);
                list.add(p);
            }
        }
        return list;
    }

    private byte[] picture(String ch, String time, String k) {
        return Pictures.jpeg(Integer.parseInt(ch), (Long.parseLong(time) + Integer.parseInt(k)) * 1000);
    }

    // ------------------------------------------------------------------------------------------ settings kept by the device

    private Object alarmOut(HttpExchange ex, Map<String, String> q) {
        synchronized (this) {
            if (ex.getRequestMethod().equals("POST")) {
                if (!alarmOut.containsKey(q.get("res"))) {
                    return false;
                }
                alarmOut.put(q.get("res"), Boolean.parseBoolean(q.get("on")) ? 1 : 0);
                return true;
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : alarmOut.entrySet()) {
                int type = Integer.parseInt(e.getKey().substring(0, 2), 16);
                int ch = Integer.parseInt(e.getKey().substring(4, 6), 16);
                int index = Integer.parseInt(e.getKey().substring(14, 16), 16);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("res", e.getKey());
                o.put("status", e.getValue());
                o.put("channel", ch);
                o.put("name", (type == 0x10 ? "AlarmOut" : "Camera" + ch + "_AlarmOut") + "_" + index);
                o.put("duration", 10);
                list.add(o);
            }
            return list;
        }
    }

    private Object plan(HttpExchange ex, int ch) throws IOException {
        synchronized (this) {
            Plan plan = plans.get(ch);
            if (plan == null) {
                plan = new Plan();
                plans.put(ch, plan);
            }
            if (ex.getRequestMethod().equals("POST")) {
                Plan set = GSON.fromJson(body(ex), Plan.class);
                plan.enable = set.enable;
                // the app sends Mon..Sun; the eighth day stays as it was
                for (int i = 0; i < set.days.length && i < 8; i++) {
                    plan.days[i] = set.days[i];
                }
            }
            return plan;
        }
    }

    synchronized List<Stream> streams(int ch) {
        List<Stream> list = streams.get(ch);
        if (list == null) {
            list = new ArrayList<>();
            list.add(new Stream(0, 1920, 1080, 25, 4096));
            list.add(new Stream(1, 704, 576, 25, 1024));
            list.add(new Stream(3, 352, 288, 25, 512));
            streams.put(ch, list);
        }
        return list;
    }

    /** The configured bit rate (kbit/s) of a stream the SDK opens: its streams 1, 2 and 3 are main, aux and third. */
    private synchronized int bitRate(int ch, int stream) {
        int type = stream == 1 ? 0 : stream == 2 ? 1 : 3;
        for (Stream s : streams(ch)) {
            if (s.type == type) {
                return s.bitRate;
            }
        }
        return 0;
    }

    private Object stream(HttpExchange ex, int ch) throws IOException {
        if (ex.getRequestMethod().equals("POST")) {
            Stream[] set = GSON.fromJson(body(ex), Stream[].class);
            synchronized (this) {
                List<Stream> list = streams(ch);
                for (Stream s : set) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == s.type) {
                            list.set(i, s);
                        }
                    }
                }
            }
        }
        return streams(ch);
    }

    // ------------------------------------------------------------------------------------------ upgrade

    synchronized String firmware(int ch) {
        // an upgrade that has run its course leaves the new firmware behind
        Long start = upgradeStart.get(ch);
        if (start != null && System.currentTimeMillis() - start >= (ch == 0 ? 16000 : 15000)) {
            upgradeStart.remove(ch);
            firmware.put(ch, cfg.newFirmware);
        }
        return firmware.get(ch);
    }

    boolean hasNewVersion(int ch) {
        return !cfg.newFirmware.isEmpty() && !cfg.newFirmware.equals(firmware(ch));
    }

    synchronized boolean startUpgrade(int ch) {
        if (!hasNewVersion(ch) || upgradeStart.containsKey(ch)) {
            return false;
        }
        upgradeStart.put(ch, System.currentTimeMillis());
        return true;
    }

    private synchronized long upgradeElapsed(int ch) {
        firmware(ch);
        Long start = upgradeStart.get(ch);
        return start == null ? -1 : System.currentTimeMillis() - start;
    }

    /** The device's own upgrade state as LAPI UpdateStatus: 1000 + percent while the file comes in, 2 burn, 3 updating, 4 done. */
    int deviceUpgradeStatus() {
        long e = upgradeElapsed(0);
        if (e < 0) {
            return 4;
        }
        return e < 10000 ? 1000 + (int) (e / 100) : e < 13000 ? 2 : 3;
    }

    /** A channel's upgrade state {ID, Status, Percent}: 1 started, 2 transferring, 3 transferred, 0 ready/done. */
    Map<String, Object> channelUpgradeStatus(int ch) {
        long e = upgradeElapsed(ch);
        int status = e < 0 ? 0 : e < 2000 ? 1 : e < 10000 ? 2 : 3;
        int percent = e < 0 ? (cfg.newFirmware.equals(firmware(ch)) ? 100 : 0) : e < 2000 ? 0 : e < 10000 ? (int) ((e - 2000) / 80) : 100;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("ID", ch);
        s.put("Status", status);
        s.put("Percent", percent);
        return s;
    }

    private Object upgrade(HttpExchange ex, int ch) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (ex.getRequestMethod().equals("POST")) {
            r.put("started", startUpgrade(ch));
        }
        r.put("version", versionInfo(ch));
        r.put("hasNew", hasNewVersion(ch));
        r.put("newVersion", cfg.newFirmware);
        r.put("status", ch == 0 ? deviceUpgradeStatus() : channelUpgradeStatus(ch).get("Status"));
        r.put("percent", ch == 0 ? Math.min(100, Math.max(0, deviceUpgradeStatus() - 1000)) : channelUpgradeStatus(ch).get("Percent"));
        List<Object> all = new ArrayList<>();
        for (int c = 1; c <= cfg.channels; c++) {
            all.add(channelUpgradeStatus(c));
        }
        r.put("channels", all);
        return r;
    }

    // ------------------------------------------------------------------------------------------ speed test

    /** Sends size bytes num times to the url, spread over duration seconds, from a thread of its own. */
    private void netTest(final int size, final int num, final int duration, final String url) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = new byte[Math.max(0, size)];
                for (int i = 0; i < num; i++) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setConnectTimeout(2000);
                        c.setReadTimeout(5000);
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(data);
                        }
                        c.getResponseCode();
                        c.disconnect();
                        Thread.sleep(num > 1 ? duration * 1000L / num : 0);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "devicesim-nettest");
        t.setDaemon(true);
        t.start();
    }
}
