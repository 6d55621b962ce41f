/*
 * Part of the cloud server stand-in (see CloudServer): everything the server keeps, in memory,
 * and the operations the app's requests ask for. Accounts, verification codes, bound devices,
 * shares, QR codes, push settings and speed tests live here; temporary passwords, the update,
 * notice and config documents and the firmware catalogue come from cloud.properties.
 *
 * Every answer is the envelope {result, description, data}; result codes:
 *   0 ok, 1 bad request / unknown operation, 2 user does not exist, 3 user name and password do
 *   not match, 4 account already registered, 5 wrong or expired verification code, 6 account not
 *   verified by code, 7 device not found or offline, 8 device already bound, 9 no right to the
 *   device, 10 share target does not exist, 11 cannot share to yourself, 12 QR code not found or
 *   expired, 13 wrong QR code password, 14 not authorized, 25 invalid e-mail or mobile number.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import devicesim.DeviceSettings.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

class CloudState {

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long NO_EXPIRY_SECONDS = 100L * 365 * 24 * 3600;

    static class Account {
        String uid;
        String u;
        String e;
        String m;
        String p;
        String r;
        String ut = "0";
    }

    static class Code {
        String code;
        long expires;
        boolean verified;
    }

    static class Binding {
        String n;
        String ownerUid;
        String n2;
        String code;
    }

    static class Share {
        String n;
        String ownerUid;
        String targetUid;
        String du;
        String n2;
        long expiresMs;
    }

    static class QrCode {
        String qrid;
        String n;
        String ownerUid;
        String du;
        String cp;
        long expiresMs;
    }

    static class NetTest {
        String tid;
        String sn;
        long expected;
        long received;
    }

    private final Properties settings;
    private final DeviceSettings deviceSettings;
    private final SecureRandom random = new SecureRandom();

    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, Binding> bindings = new LinkedHashMap<String, Binding>();
    private final List<Share> shares = new ArrayList<Share>();
    private final Map<String, QrCode> qrCodes = new HashMap<String, QrCode>();
    private final Map<String, JsonObject> mobiles = new HashMap<String, JsonObject>();
    private final Map<String, Boolean> alarmPush = new HashMap<String, Boolean>();
    private final Map<String, JsonObject> alarmDetails = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> collected = new HashMap<String, JsonObject>();
    private final Map<String, NetTest> netTests = new HashMap<String, NetTest>();
    private int nextN = 10001;

    CloudState(File settingsFile, File devicesFile) throws IOException {
        settings = new Properties();
        if (settingsFile.isFile()) {
            InputStream in = new FileInputStream(settingsFile);
            try {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } else {
            System.out.println("[cloud] no settings at " + settingsFile.getAbsolutePath());
        }
        deviceSettings = new DeviceSettings(devicesFile);
    }

    // ---------------------------------------------------------------- envelope

    static JsonObject ok(JsonElement data) {
        return reply(0, data);
    }

    static JsonObject fail(int code) {
        return reply(code, null);
    }

    private static JsonObject reply(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("description", describe(code));
        if (data != null && !(data instanceof JsonNull)) {
            o.add("data", data);
        }
        return o;
    }

    static String describe(int code) {
        switch (code) {
            case 0: return "Succeed";
            case 1: return "Bad request";
            case 2: return "User does not exist";
            case 3: return "User name and password do not match";
            case 4: return "Account already registered";
            case 5: return "Wrong or expired verification code";
            case 6: return "Account not verified";
            case 7: return "Device not found or offline";
            case 8: return "Device already bound";
            case 9: return "No right to this device";
            case 10: return "Share target does not exist";
            case 11: return "Cannot share to yourself";
            case 12: return "QR code not found or expired";
            case 13: return "Wrong QR code password";
            case 14: return "Not authorized";
            case 25: return "Invalid e-mail or mobile number";
            default: return "Error " + code;
        }
    }

    // ---------------------------------------------------------------- POST /v2/s

    /**
     * 按 t 和其它字段分发一个请求
     */
    synchronized JsonObject post(JsonObject j, String host) {
        String t = str(j, "t");
        if (t == null) {
            return fail(1);
        }
        if (t.equals("Register")) {
            if ("true".equalsIgnoreCase(str(j, "cf"))) {
                return register(j, host);
            } else if (has(j, "np")) {
                return changePassword(j);
            } else if (has(j, "nu")) {
                return changeName(j);
            } else if (has(j, "sn")) {
                if (!has(j, "n") && "".equals(str(j, "n2"))) {
                    return unbind(j);
                } else if (has(j, "n")) {
                    return renameDevice(j, host);
                }
                return bind(j, host);
            } else if (notEmpty(str(j, "e")) || notEmpty(str(j, "m"))) {
                return changeContact(j);
            }
            return login(j, host);
        } else if (t.equals("Vertify")) {
            return notEmpty(str(j, "c")) ? checkCode(j) : sendCode(j);
        } else if (t.equals("Reset")) {
            return resetPassword(j, host);
        } else if (t.equals("ShareSet")) {
            return share(j);
        } else if (t.equals("ShareCancel")) {
            return cancelShare(j);
        } else if (t.equals("ShareModify")) {
            return renameShare(j);
        } else if (t.equals("CreateQRCode")) {
            return createQrCode(j);
        } else if (t.equals("ShareSetAPP")) {
            return acceptQrCode(j);
        } else if (t.equals("DeleteQRCode")) {
            return deleteQrCodes(j);
        } else if (t.equals("MobileInfo")) {
            return mobileInfo(j);
        } else if (t.equals("AlarmSet")) {
            return alarmSet(j);
        } else if (t.equals("AlarmSetDetail")) {
            return alarmSetDetail(j);
        } else if (t.equals("CollectInfo")) {
            collected.put(String.valueOf(str(j, "mi")), j);
            return ok(null);
        } else if (t.equals("Getdevpwd")) {
            return tempPassword(j);
        } else if (t.equalsIgnoreCase("nettest")) {
            return netTest(j, host);
        }
        return fail(1);
    }

    // ---------------------------------------------------------------- accounts

    private Account find(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (Account a : accounts) {
            if (name.equalsIgnoreCase(a.u) || name.equalsIgnoreCase(a.e) || name.equals(a.m)) {
                return a;
            }
        }
        return null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** 校验 u/p，失败时返回错误码 */
    private int check(String user, String md5Password) {
        Account a = find(user);
        if (a == null) {
            return 2;
        }
        return a.p.equalsIgnoreCase(String.valueOf(md5Password)) ? 0 : 3;
    }

    private Account auth(JsonObject j) {
        Account a = find(str(j, "u"));
        return a != null && a.p.equalsIgnoreCase(String.valueOf(str(j, "p"))) ? a : null;
    }

    /**
     * GET 请求的 Authorization：base64("用户名:md5密码")，可带 "Basic " 前缀
     */
    synchronized Account authorize(String authorization) {
        if (authorization == null) {
            return null;
        }
        String value = authorization.trim();
        if (value.regionMatches(true, 0, "Basic ", 0, 6)) {
            value = value.substring(6).trim();
        }
        String decoded;
        try {
            decoded = new String(java.util.Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.lastIndexOf(':');
        if (colon < 0) {
            return null;
        }
        String user = decoded.substring(0, colon);
        return check(user, decoded.substring(colon + 1)) == 0 ? find(user) : null;
    }

    private JsonObject userInfo(Account a, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("u", a.u);
        o.addProperty("e", a.e);
        o.addProperty("m", a.m);
        o.addProperty("r", a.r);
        o.addProperty("ut", a.ut);
        o.addProperty("sa", host);
        return o;
    }

    private JsonObject login(JsonObject j, String host) {
        int code = check(str(j, "u"), str(j, "p"));
        return code == 0 ? ok(userInfo(find(str(j, "u")), host)) : fail(code);
    }

    /** 邮箱或手机号（e 优先），并检查格式 */
    private static String contact(JsonObject j) {
        String e = str(j, "e");
        if (notEmpty(e)) {
            return e.trim();
        }
        String m = str(j, "m");
        return notEmpty(m) ? m.replace(" ", "") : null;
    }

    private static boolean validContact(String c, boolean isMail) {
        if (isMail) {
            int at = c.indexOf('@');
            return at > 0 && c.indexOf('.', at) > at + 1 && !c.endsWith(".");
        }
        return c.matches("\\+?[0-9]{5,15}");
    }

    private JsonObject sendCode(JsonObject j) {
        String c = contact(j);
        if (c == null || !validContact(c, notEmpty(str(j, "e")))) {
            return fail(25);
        }
        boolean forNew = "true".equalsIgnoreCase(str(j, "cf"));
        Account existing = find(c);
        if (forNew && existing != null) {
            return fail(4);
        }
        if (!forNew && existing == null) {
            return fail(2);
        }
        Code code = new Code();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(c.toLowerCase(Locale.ROOT), code);
        System.out.println("[cloud] verification code for " + c + ": " + code.code);
        return ok(null);
    }

    synchronized String code(String contact) {
        Code code = contact == null ? null : codes.get(contact.trim().toLowerCase(Locale.ROOT));
        return code == null ? null : code.code;
    }

    private JsonObject checkCode(JsonObject j) {
        String c = contact(j);
        Code code = c == null ? null : codes.get(c.toLowerCase(Locale.ROOT));
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(str(j, "c").trim())) {
            return fail(5);
        }
        code.verified = true;
        return ok(null);
    }

    /** 取出并作废一个已验证的验证码 */
    private boolean takeVerified(String c) {
        Code code = codes.get(c.toLowerCase(Locale.ROOT));
        if (code == null || !code.verified || code.expires < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(c.toLowerCase(Locale.ROOT));
        return true;
    }

    private JsonObject register(JsonObject j, String host) {
        String c = contact(j);
        if (c == null || !notEmpty(str(j, "p"))) {
            return fail(1);
        }
        if (find(c) != null) {
            return fail(4);
        }
        if (!takeVerified(c)) {
            return fail(6);
        }
        Account a = new Account();
        a.uid = UUID.randomUUID().toString();
        a.u = c;
        if (notEmpty(str(j, "e"))) {
            a.e = c;
        } else {
            a.m = c;
        }
        a.p = str(j, "p");
        a.r = str(j, "r");
        accounts.add(a);
        System.out.println("[cloud] registered " + c);
        return ok(userInfo(a, host));
    }

    private JsonObject resetPassword(JsonObject j, String host) {
        String c = contact(j);
        Account a = find(c);
        if (a == null) {
            return fail(2);
        }
        if (!notEmpty(str(j, "p"))) {
            return fail(1);
        }
        if (!takeVerified(c)) {
            return fail(6);
        }
        a.p = str(j, "p");
        return ok(userInfo(a, host));
    }

    private JsonObject changePassword(JsonObject j) {
        int code = check(str(j, "u"), str(j, "p"));
        if (code != 0) {
            return fail(code);
        }
        if (!notEmpty(str(j, "np"))) {
            return fail(1);
        }
        find(str(j, "u")).p = str(j, "np");
        return ok(null);
    }

    private JsonObject changeName(JsonObject j) {
        int code = check(str(j, "u"), str(j, "p"));
        if (code != 0) {
            return fail(code);
        }
        Account a = find(str(j, "u"));
        String nu = str(j, "nu").trim();
        Account other = find(nu);
        if (nu.length() == 0) {
            return fail(1);
        }
        if (other != null && other != a) {
            return fail(4);
        }
        a.u = nu;
        return ok(null);
    }

    private JsonObject changeContact(JsonObject j) {
        int code = check(str(j, "u"), str(j, "p"));
        if (code != 0) {
            return fail(code);
        }
        Account a = find(str(j, "u"));
        String c = contact(j);
        Account other = find(c);
        if (other != null && other != a) {
            return fail(4);
        }
        if (!takeVerified(c)) {
            return fail(6);
        }
        if (notEmpty(str(j, "e"))) {
            a.e = c;
        } else {
            a.m = c;
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- devices

    private Binding bindingBySn(String sn) {
        Device d = deviceSettings.findByCode(sn);
        for (Binding b : bindings.values()) {
            if (b.code.equalsIgnoreCase(String.valueOf(sn)) || (d != null && b.code.equalsIgnoreCase(DeviceSettings.cloudSn(d)))) {
                return b;
            }
        }
        return null;
    }

    private JsonObject bind(JsonObject j, String host) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        Device d = deviceSettings.findByCode(str(j, "sn"));
        if (d == null) {
            return fail(7);
        }
        if (bindingBySn(DeviceSettings.cloudSn(d)) != null) {
            return fail(8);
        }
        Binding b = new Binding();
        b.n = String.valueOf(nextN++);
        b.ownerUid = a.uid;
        b.n2 = notEmpty(str(j, "n2")) ? str(j, "n2") : d.name;
        b.code = DeviceSettings.cloudSn(d);
        bindings.put(b.n, b);
        System.out.println("[cloud] " + a.u + " bound " + b.code + " as n=" + b.n);
        return ok(entry(b, null, host));
    }

    private JsonObject renameDevice(JsonObject j, String host) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        Binding b = bindings.get(str(j, "n"));
        if (b == null) {
            return fail(7);
        }
        if (!b.ownerUid.equals(a.uid)) {
            return fail(9);
        }
        if (notEmpty(str(j, "n2"))) {
            b.n2 = str(j, "n2");
        }
        return ok(entry(b, null, host));
    }

    private JsonObject unbind(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        Binding b = bindingBySn(str(j, "sn"));
        if (b == null) {
            return fail(7);
        }
        if (!b.ownerUid.equals(a.uid)) {
            return fail(9);
        }
        bindings.remove(b.n);
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            if (it.next().n.equals(b.n)) {
                it.remove();
            }
        }
        for (Iterator<QrCode> it = qrCodes.values().iterator(); it.hasNext(); ) {
            if (it.next().n.equals(b.n)) {
                it.remove();
            }
        }
        return ok(null);
    }

    private static boolean online(Device d) {
        return d != null && connectMillis(d) >= 0;
    }

    /** TCP 连接设备所用的毫秒数，连不上时为 -1 */
    private static long connectMillis(Device d) {
        if (d.ip == null || d.port <= 0) {
            return -1;
        }
        long start = System.nanoTime();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(d.ip, d.port), 200);
            return Math.max(1, (System.nanoTime() - start) / 1000000);
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 设备列表中的一项；share 不为空时是分享给当前用户的设备
     */
    private JsonObject entry(Binding b, Share share, String host) {
        Device d = deviceSettings.findByCode(b.code);
        boolean online = online(d);
        JsonObject o = new JsonObject();
        o.addProperty("n", b.n);
        o.addProperty("n2", share != null && share.n2 != null ? share.n2 : b.n2);
        o.addProperty("sn", b.code);
        o.addProperty("t", d != null && d.nvr ? "NVR" : "IPC");
        o.addProperty("du", share != null ? share.du : d != null ? String.join(";", d.users) : "admin");
        o.addProperty("sf", share != null ? "true" : "false");
        o.addProperty("ek", d != null ? d.cloudKey : "");
        o.addProperty("et", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("ki", host);
        o.addProperty("sip", host);
        o.addProperty("os", online ? "true" : "false");
        o.addProperty("ap", online);
        if (d != null) {
            o.addProperty("ip", d.ip);
            o.addProperty("np", String.valueOf(d.port));
            o.addProperty("dp", String.valueOf(d.port));
            o.addProperty("fwv", d.firmware);
        }
        return o;
    }

    /** 用户能看到的一台设备：自己的（share 为 null）或分享给自己的 */
    static class Visible {
        Binding b;
        Share share;

        Visible(Binding b, Share share) {
            this.b = b;
            this.share = share;
        }
    }

    /** 当前用户能看到的设备：自己的和分享给自己（未过期）的 */
    private List<Visible> visible(Account a) {
        List<Visible> list = new ArrayList<Visible>();
        for (Binding b : bindings.values()) {
            if (b.ownerUid.equals(a.uid)) {
                list.add(new Visible(b, null));
            }
        }
        long now = System.currentTimeMillis();
        for (Share s : shares) {
            Binding b = bindings.get(s.n);
            if (b != null && s.targetUid.equals(a.uid) && (s.expiresMs == 0 || s.expiresMs > now)) {
                list.add(new Visible(b, s));
            }
        }
        return list;
    }

    /** 按设备编号 n 或 sn 找当前用户能看到的设备 */
    private Visible visibleBySn(Account a, String key) {
        for (Visible v : visible(a)) {
            if (key != null && (key.equals(v.b.n) || key.equalsIgnoreCase(v.b.code))) {
                return v;
            }
        }
        return null;
    }

    /**
     * GET /v2/m：设备列表，没有设备时不带 data
     */
    synchronized JsonObject deviceList(Account a, String host) {
        JsonArray array = new JsonArray();
        for (Visible v : visible(a)) {
            array.add(entry(v.b, v.share, host));
        }
        return ok(array.size() == 0 ? null : array);
    }

    /**
     * GET /v2/m/&lt;n 或 sn&gt;：只有一项的列表
     */
    synchronized JsonObject singleDevice(Account a, String key, String host) {
        Visible v = visibleBySn(a, key);
        if (v == null) {
            return fail(7);
        }
        JsonArray array = new JsonArray();
        array.add(entry(v.b, v.share, host));
        return ok(array);
    }

    // ---------------------------------------------------------------- sharing and QR codes

    /** sdt：到期时间（毫秒）；像时长那样小的数按从现在起的时长算；空为不过期 */
    private static long expiry(String sdt) {
        if (!notEmpty(sdt)) {
            return 0;
        }
        try {
            long v = (long) Double.parseDouble(sdt.trim());
            return v > 946684800000L ? v : System.currentTimeMillis() + v;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject share(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        Binding b = bindings.get(str(j, "n"));
        if (b == null) {
            return fail(7);
        }
        if (!b.ownerUid.equals(a.uid)) {
            return fail(9);
        }
        JsonArray failures = new JsonArray();
        String targets = str(j, "st");
        for (String target : (targets == null ? "" : targets).split("[;,]")) {
            target = target.trim();
            if (target.length() == 0) {
                continue;
            }
            Account to = find(target);
            int fr = to == null ? 10 : to == a ? 11 : 0;
            if (fr != 0) {
                JsonObject f = new JsonObject();
                f.addProperty("su", target);
                f.addProperty("fr", fr);
                failures.add(f);
                continue;
            }
            addShare(b, to, str(j, "du"), expiry(str(j, "sdt")));
        }
        return ok(failures.size() == 0 ? null : failures);
    }

    private void addShare(Binding b, Account to, String du, long expiresMs) {
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share s = it.next();
            if (s.n.equals(b.n) && s.targetUid.equals(to.uid)) {
                it.remove();
            }
        }
        Share s = new Share();
        s.n = b.n;
        s.ownerUid = b.ownerUid;
        s.targetUid = to.uid;
        s.du = notEmpty(du) ? du : "admin";
        s.expiresMs = expiresMs;
        shares.add(s);
    }

    /**
     * of 为 "true"：设备主人取消对 st 的分享；否则被分享的用户 u 放弃设备 n
     */
    private JsonObject cancelShare(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        boolean byOwner = "true".equalsIgnoreCase(str(j, "of"));
        Account target = byOwner ? find(str(j, "st")) : a;
        if (target == null) {
            return fail(10);
        }
        boolean removed = false;
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share s = it.next();
            if (s.n.equals(str(j, "n")) && s.targetUid.equals(target.uid) && (!byOwner || s.ownerUid.equals(a.uid))) {
                it.remove();
                removed = true;
            }
        }
        return removed ? ok(null) : fail(9);
    }

    /** 改名：被分享的用户改自己看到的名字，设备主人改设备名 */
    private JsonObject renameShare(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        String n = str(j, "on");
        String name = str(j, "nn2");
        Binding b = bindings.get(n);
        if (b == null || !notEmpty(name)) {
            return fail(b == null ? 7 : 1);
        }
        boolean done = false;
        if (b.ownerUid.equals(a.uid)) {
            b.n2 = name;
            done = true;
        }
        for (Share s : shares) {
            if (s.n.equals(n) && s.targetUid.equals(a.uid)) {
                s.n2 = name;
                done = true;
            }
        }
        if (!done) {
            return fail(9);
        }
        JsonObject o = new JsonObject();
        o.addProperty("t", "ShareModify");
        o.addProperty("on", n);
        o.addProperty("nn2", name);
        return ok(o);
    }

    /**
     * GET /v2/p：当前用户分出去的分享记录；dt 为剩余秒数（带小数），过期时为空
     */
    synchronized JsonObject shareRecords(Account a) {
        JsonArray array = new JsonArray();
        long now = System.currentTimeMillis();
        for (Share s : shares) {
            Binding b = bindings.get(s.n);
            Account to = byUid(s.targetUid);
            if (b == null || to == null || !s.ownerUid.equals(a.uid)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("n", s.n);
            o.addProperty("n2", b.n2);
            o.addProperty("stu", to.u);
            o.addProperty("ste", to.e != null ? to.e : "");
            o.addProperty("stm", to.m != null ? to.m : "");
            double left = s.expiresMs == 0 ? NO_EXPIRY_SECONDS : (s.expiresMs - now) / 1000.0;
            o.addProperty("dt", left > 0 ? String.format(Locale.ROOT, "%.2f", left) : "");
            o.addProperty("du", s.du);
            o.addProperty("sd", a.u);
            array.add(o);
        }
        return ok(array.size() == 0 ? null : array);
    }

    private JsonObject createQrCode(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        Binding b = bindings.get(str(j, "n"));
        if (b == null) {
            return fail(7);
        }
        if (!b.ownerUid.equals(a.uid)) {
            return fail(9);
        }
        boolean cover = j.has("cover") && j.get("cover").isJsonPrimitive() && j.get("cover").getAsBoolean();
        QrCode existing = null;
        for (QrCode q : qrCodes.values()) {
            if (q.n.equals(b.n) && q.ownerUid.equals(a.uid)) {
                existing = q;
            }
        }
        JsonObject o = new JsonObject();
        if (existing != null && !cover) {
            o.addProperty("exist", true);
            o.addProperty("qrid", existing.qrid);
            return ok(o);
        }
        if (existing != null) {
            qrCodes.remove(existing.qrid);
        }
        QrCode q = new QrCode();
        q.qrid = hex(4); // 8 个字符：app 从扫到的内容里按 8 个字符截取 qrid
        q.n = b.n;
        q.ownerUid = a.uid;
        q.du = str(j, "du");
        q.cp = str(j, "cp");
        q.expiresMs = expiry(str(j, "sdt"));
        qrCodes.put(q.qrid, q);
        o.addProperty("exist", false);
        o.addProperty("qrid", q.qrid);
        return ok(o);
    }

    private JsonObject acceptQrCode(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        QrCode q = qrCodes.get(str(j, "qrid"));
        Binding b = q == null ? null : bindings.get(q.n);
        if (b == null || (q.expiresMs != 0 && q.expiresMs < System.currentTimeMillis())) {
            return fail(12);
        }
        if (q.cp == null || !q.cp.equalsIgnoreCase(String.valueOf(str(j, "cp")))) {
            return fail(13);
        }
        if (b.ownerUid.equals(a.uid)) {
            return fail(11);
        }
        addShare(b, a, q.du, q.expiresMs);
        return ok(new JsonPrimitive(b.n));
    }

    /** qrid 可以是以分号分隔的多个 */
    private JsonObject deleteQrCodes(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        String ids = str(j, "qrid");
        for (String id : (ids == null ? "" : ids).split(";")) {
            QrCode q = qrCodes.get(id.trim());
            if (q != null && q.ownerUid.equals(a.uid)) {
                qrCodes.remove(q.qrid);
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- push, alarms, statistics

    /**
     * 推送注册；u 和 p 都是 md5(mi) 时为清除该手机的注册。回复使用统计的上报门限
     */
    private JsonObject mobileInfo(JsonObject j) {
        String mi = String.valueOf(str(j, "mi"));
        String cleanKey = md5(mi);
        if (cleanKey.equalsIgnoreCase(String.valueOf(str(j, "u"))) && cleanKey.equalsIgnoreCase(String.valueOf(str(j, "p")))) {
            mobiles.remove(mi);
            for (Iterator<String> it = alarmPush.keySet().iterator(); it.hasNext(); ) {
                if (it.next().startsWith(mi + "/")) {
                    it.remove();
                }
            }
        } else {
            Account a = auth(j);
            if (a == null) {
                return fail(check(str(j, "u"), str(j, "p")));
            }
            JsonObject registration = j.deepCopy();
            registration.remove("p");
            registration.addProperty("uid", a.uid);
            mobiles.put(mi, registration);
        }
        JsonObject lim = new JsonObject();
        lim.addProperty("pn", Integer.parseInt(settings.getProperty("lim.pn", "5")));
        lim.addProperty("rt", Integer.parseInt(settings.getProperty("lim.rt", "3600")));
        lim.addProperty("tu", Integer.parseInt(settings.getProperty("lim.tu", "1")));
        JsonObject o = new JsonObject();
        o.add("lim", lim);
        return ok(o);
    }

    private JsonObject alarmSet(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        if (visibleBySn(a, str(j, "sn")) == null) {
            return fail(9);
        }
        alarmPush.put(str(j, "mi") + "/" + str(j, "sn"), "true".equalsIgnoreCase(str(j, "af")));
        return ok(null);
    }

    synchronized Boolean alarmPush(String mi, String sn) {
        return alarmPush.get(mi + "/" + sn);
    }

    private JsonObject alarmSetDetail(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        Visible device = visibleBySn(a, str(j, "sn"));
        if (device == null) {
            return fail(9);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sn", str(j, "sn"));
        o.addProperty("n", device.b.n);
        for (String key : new String[]{"at", "ac", "tz", "tb", "wk"}) {
            o.addProperty(key, str(j, key));
        }
        alarmDetails.put(a.uid + "/" + str(j, "sn"), o);
        return alarmSettings(a);
    }

    /**
     * GET /v2/a：当前用户各设备的报警推送设置（没保存过的给默认值）
     */
    synchronized JsonObject alarmSettings(Account a) {
        JsonArray array = new JsonArray();
        Set<String> saved = new HashSet<>();
        for (Map.Entry<String, JsonObject> e : alarmDetails.entrySet()) {
            if (e.getKey().startsWith(a.uid + "/")
                    && visibleBySn(a, e.getValue().get("sn").getAsString()) != null) {
                array.add(e.getValue());
                saved.add(e.getValue().get("n").getAsString());
            }
        }
        // a device whose setting was never saved: the server's default, every alarm all day long in its own time zone
        for (Visible v : visible(a)) {
            if (!saved.contains(v.b.n)) {
                JsonObject o = new JsonObject();
                o.addProperty("sn", v.b.code);
                o.addProperty("n", v.b.n);
                for (String key : new String[]{"at", "ac", "tb", "wk"}) {
                    o.addProperty(key, "all");
                }
                o.addProperty("tz", String.valueOf(java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
                array.add(o);
            }
        }
        return ok(array);
    }

    // ---------------------------------------------------------------- temporary password, speed test, EZDDNS

    private JsonObject tempPassword(JsonObject j) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        String pc = str(j, "pc");
        String date = str(j, "date");
        if (!notEmpty(pc) || !notEmpty(date)) {
            return fail(1);
        }
        String key = settings.getProperty("tempPasswordKey", "");
        JsonObject o = new JsonObject();
        o.addProperty("devpwd", md5(key + ":" + pc.trim() + ":" + date.trim()).substring(0, 8));
        return ok(o);
    }

    private JsonObject netTest(JsonObject j, String host) {
        Account a = auth(j);
        if (a == null) {
            return fail(check(str(j, "u"), str(j, "p")));
        }
        if (visibleBySn(a, str(j, "sn")) == null) {
            return fail(9);
        }
        NetTest test = new NetTest();
        test.tid = hex(6);
        test.sn = str(j, "sn");
        test.expected = (long) num(j, "size") * (long) num(j, "num");
        netTests.put(test.tid, test);
        JsonObject o = new JsonObject();
        o.addProperty("tid", test.tid);
        o.addProperty("url", "http://" + host + "/v2/nettest/" + test.tid + "/data");
        o.addProperty("sn", test.sn);
        return ok(o);
    }

    /** 设备上传的测试数据 */
    synchronized JsonObject netTestData(String tid, long bytes) {
        NetTest test = netTests.get(tid);
        if (test == null) {
            return fail(1);
        }
        test.received += bytes;
        return ok(null);
    }

    /** GET /v2/nettest/&lt;tid&gt;：sizeper = 已收到 / 应收到 × 10000 */
    synchronized JsonObject netTestResult(String tid) {
        NetTest test = netTests.get(tid);
        if (test == null) {
            return fail(1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("tid", tid);
        o.addProperty("sn", test.sn);
        o.addProperty("sizeper", test.expected <= 0 ? 0 : (int) Math.min(10000, test.received * 10000 / test.expected));
        return ok(o);
    }

    /** GET /v2/netdelay/&lt;sn&gt;：到设备的 TCP 连接时间（毫秒） */
    JsonObject netDelay(Account a, String sn) {
        Device d;
        synchronized (this) {
            Visible v = visibleBySn(a, sn);
            d = v == null ? null : deviceSettings.findByCode(v.b.code);
        }
        long delay = d == null ? -1 : connectMillis(d);
        if (delay < 0) {
            return fail(7);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sn", sn);
        o.addProperty("delay", delay);
        return ok(o);
    }

    /** EZDDNS：{t:"GetDevInfo", n:域名, u, p:md5(u+n)} → {ip, np} */
    JsonObject ezddns(JsonObject j) {
        String n = str(j, "n");
        if (!"GetDevInfo".equals(str(j, "t")) || n == null) {
            return fail(1);
        }
        if (!md5(String.valueOf(str(j, "u")) + n).equalsIgnoreCase(String.valueOf(str(j, "p")))) {
            return fail(3);
        }
        Device d = deviceSettings.findByDomain(n);
        if (d == null) {
            return fail(7);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ip", d.ip);
        o.addProperty("np", String.valueOf(d.port));
        return ok(o);
    }

    // ---------------------------------------------------------------- documents and firmware

    /** 设置中的 JSON 文档（doc.update、doc.notice、doc.noticebeta、doc.cfg） */
    JsonObject document(String name) {
        String text = settings.getProperty("doc." + name);
        if (text == null) {
            return fail(1);
        }
        return ok(JsonParser.parseString(text));
    }

    synchronized String collected(String mi) {
        JsonObject j = collected.get(mi);
        return j == null ? null : j.toString();
    }

    synchronized void setting(String key, String value) {
        settings.setProperty(key, value);
    }

    String text(String key) {
        return settings.getProperty(key);
    }

    /**
     * 升级服务器（XML）：Query 返回升级服务器地址；Update 按设备型号 dt 查新版本：设置中的
     * firmware.&lt;型号&gt;=版本;日期;地址;大小，没有时用设备设置中该型号的 newFirmware
     */
    String firmware(String xml, String host) {
        String t = tag(xml, "t");
        String sn = tag(xml, "sn");
        if ("Query".equals(t)) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><t>Query</t><sn>" + sn
                    + "</sn><ua>" + host + "</ua></root>";
        }
        String current = tag(xml, "ev");
        String model = tag(xml, "dt");
        String entry = settings.getProperty("firmware." + model);
        String[] parts = entry == null ? null : entry.split(";");
        if (parts == null || parts.length < 4) {
            String version = deviceSettings.newFirmware(model);
            parts = version == null ? null : new String[]{version, settings.getProperty("firmware.date", ""),
                    "http://" + host + "/firmware/" + model + "-" + version + ".bin",
                    settings.getProperty("firmware.size", "0")};
        }
        if (parts != null && !parts[0].trim().equals(current)) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><t>Update</t><sn>" + sn
                    + "</sn><uf>true</uf><ev>" + parts[0].trim() + "</ev><date>" + parts[1].trim()
                    + "</date><url>" + parts[2].trim() + "</url><size>" + parts[3].trim() + "</size></root>";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><t>Update</t><sn>" + sn
                + "</sn><uf>false</uf><ev>" + current + "</ev><date></date><url></url><size>0</size></root>";
    }

    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start >= 0 && end > start ? xml.substring(start + name.length() + 2, end).trim() : "";
    }

    // ---------------------------------------------------------------- helpers

    /** 字段值（字段名不分大小写），没有或为 null 时返回 null */
    static String str(JsonObject j, String key) {
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                JsonElement v = e.getValue();
                return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
        }
        return null;
    }

    private static boolean has(JsonObject j, String key) {
        return str(j, key) != null;
    }

    private static int num(JsonObject j, String key) {
        try {
            return (int) Double.parseDouble(String.valueOf(str(j, key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
