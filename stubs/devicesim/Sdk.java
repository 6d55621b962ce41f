/*
 * Stand-in for the device SDK (the native libraries that PlayerWrapper loads). stubs/native/devicesdk.c forwards every
 * native of PlayerWrapper to the static method of the same name here, with the PlayerWrapper first and app classes
 * passed as Object. The SDK logs in to the stand-in devices of the devices program (DeviceSim) at the address the app
 * gives, over their /sim/ link, and keeps what an SDK keeps: login handles, streams (Player), voice talk handles and
 * the last error. Results are 0 for success unless the native says otherwise; a failure is also kept for GetLastError.
 */
package devicesim;

import com.elladex.base.lapi_bean.ChannelVersionInfo;
import com.elladex.base.lapi_bean.UpgradeStatus;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.dateTime.DSTBean;
import com.elladex.ezviewer.model.db.bean.AlarmEventBean;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.PreviewInfoBean;
import com.fenrora.airplayer.bean.RecordRule;
import com.fenrora.airplayer.bean.SdkLoginNatInfo;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.fenrora.airplayer.bean.VideoDayPlan;
import com.fenrora.airplayer.bean.VideoPlanWeek;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Sdk {

    static final int OK = 0;
    static final int ERR_FAILED = -1;
    /** NETDEV_E_CONNECT_ERROR (PublicConst): the device cannot be reached, or dropped the session. */
    static final int ERR_CONNECT = 17;
    /** NETDEV_E_CLOUD_DOMAIN_UNKNOWN (ErrorCodeUtils): no device of that EZDDNS name. */
    static final int ERR_DOMAIN_UNKNOWN = 29;
    /** NETDEV_EXCEPTION_EXCHANGE (PublicConst): the device is gone. */
    static final int EXCEPTION_EXCHANGE = 0x8000;

    private static final Gson GSON = new Gson();

    private static volatile int lastError;

    /** A session with one device. */
    static final class Login {
        int id;
        String ip;
        int port;
        String token;
        boolean cloud;
        boolean nvr;
        int channels;
        String serial;
        String firmware;
        PlayerWrapper pw;
        int misses;
    }

    static final class Failure extends Exception {
        final int code;

        Failure(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    static final Map<Integer, Login> logins = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    /** Voice talk handle -> {login id, bytes sent}. */
    private static final Map<Integer, long[]> talks = new ConcurrentHashMap<>();
    private static Thread keepAlive;

    private Sdk() {
    }

    private static int fail(int code) {
        lastError = code;
        return code;
    }

    private static boolean failed(int code) {
        lastError = code;
        return false;
    }

    // ------------------------------------------------------------------------------------------ the link to a device

    static String query(Object... keyValues) {
        StringBuilder b = new StringBuilder();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                b.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }

    private static JsonElement http(String method, String url, String session, String body) throws Failure {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(1500);
            c.setReadTimeout(5000);
            if (session != null) {
                c.setRequestProperty("X-Sim-Session", session);
            }
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            String text = new String(read(code < 400 ? c.getInputStream() : c.getErrorStream()), StandardCharsets.UTF_8);
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            if (code == 200) {
                return json;
            }
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has("error")) {
                throw new Failure(json.getAsJsonObject().get("error").getAsInt());
            }
            throw new Failure(code == 401 ? ERR_CONNECT : ERR_FAILED);
        } catch (IOException | RuntimeException e) {
            throw new Failure(ERR_CONNECT);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    static JsonElement call(Login l, String method, String op, String query, String body) throws Failure {
        return http(method, "http://" + l.ip + ":" + l.port + "/sim/" + op + (query == null ? "" : "?" + query), l.token, body);
    }

    static JsonElement get(int id, String op, String query) throws Failure {
        return call(login(id), "GET", op, query, null);
    }

    static JsonElement post(int id, String op, String query, String body) throws Failure {
        return call(login(id), "POST", op, query, body);
    }

    static Login login(int id) throws Failure {
        Login l = logins.get(id);
        if (l == null) {
            throw new Failure(ERR_CONNECT);
        }
        return l;
    }

    private static Login login(Object pw, String ip, int port, String user, String password, boolean cloud) throws Failure {
        JsonObject r = http("POST", "http://" + ip + ":" + port + "/sim/login?" + query("user", user, "password", password),
                null, null).getAsJsonObject();
        Login l = new Login();
        l.id = nextId.getAndIncrement();
        l.ip = ip;
        l.port = port;
        l.token = r.get("token").getAsString();
        l.cloud = cloud;
        l.nvr = r.get("nvr").getAsBoolean();
        l.channels = r.get("channels").getAsInt();
        l.serial = r.get("serial").getAsString();
        l.firmware = r.get("firmware").getAsString();
        l.pw = (PlayerWrapper) pw;
        logins.put(l.id, l);
        startKeepAlive();
        return l;
    }

    /**
     * A cloud device is found through the cloud server that the app names (szServerUrl), with the cloud account, and
     * logged in to with the cloud password that the device accepts: md5("floor30(now):ek:sn").
     */
    private static Login loginCloud(Object pw, SdkLoginNatInfo nat, String userName) throws Failure {
        String server = nat.szServerUrl == null ? "" : nat.szServerUrl;
        if (!server.startsWith("http://")) {
            server = "http://" + server;
        }
        String auth = Base64.getEncoder().encodeToString(
                (nat.szCloudUsername + ":" + nat.szCloudPassword).getBytes(StandardCharsets.UTF_8));
        JsonObject r = http("GET", server + "/v2/m/" + nat.szDeviceName + "?" + query("Authorization", auth), null, null)
                .getAsJsonObject();
        if (r.get("result").getAsInt() != 0 || r.getAsJsonArray("data").size() == 0) {
            throw new Failure(ERR_CONNECT);
        }
        JsonObject d = r.getAsJsonArray("data").get(0).getAsJsonObject();
        String port = text(d, "dp").isEmpty() ? text(d, "np") : text(d, "dp");
        String user = text(d, "du").isEmpty() ? userName : text(d, "du").split(";")[0];
        String password = SimDevice.cloudPassword(System.currentTimeMillis() / 1000 / 30 * 30, text(d, "ek"), text(d, "sn"));
        return login(pw, text(d, "ip"), Integer.parseInt(port), user, password, true);
    }

    /** An EZDDNS address "name/server" is looked up on that server ({t:"GetDevInfo", n, u, p:md5(u+n)} → {ip, np}). */
    private static JsonObject ezddns(String address) throws Failure {
        int i = address.lastIndexOf('/');
        String name = address.substring(0, i);
        JsonObject q = new JsonObject();
        q.addProperty("t", "GetDevInfo");
        q.addProperty("n", name);
        q.addProperty("u", "sdk");
        q.addProperty("p", SimDevice.md5("sdk" + name));
        JsonObject r = http("POST", "http://" + address.substring(i + 1) + "/v2/ezddns", null, q.toString()).getAsJsonObject();
        if (r.get("result").getAsInt() != 0) {
            throw new Failure(ERR_DOMAIN_UNKNOWN);
        }
        return r.getAsJsonObject("data");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void loggedIn(DeviceInfoBean d, Object handle, Login l) {
        d.setlUserID(l.id);
        d.setByDVRType(l.nvr ? 1 : 0);
        d.setByIPChanNum(l.nvr ? l.channels : 0);
        ((MutableInteger) handle).setValue(l.id);
    }

    /** Every 5 s each session is checked; a device that fails twice is reported gone (exception 0x8000). */
    private static synchronized void startKeepAlive() {
        if (keepAlive != null) {
            return;
        }
        keepAlive = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (Login l : logins.values()) {
                        try {
                            call(l, "GET", "info", null, null);
                            l.misses = 0;
                        } catch (Failure e) {
                            if (++l.misses >= 2 && logins.remove(l.id) != null) {
                                Player.closeAll(l);
                                try {
                                    l.pw.nativeNotifyExceptionCallBack(EXCEPTION_EXCHANGE, l.id, 0);
                                } catch (RuntimeException x) {
                                    x.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }, "devicesim-keepalive");
        keepAlive.setDaemon(true);
        keepAlive.start();
    }

    // ------------------------------------------------------------------------------------------ SDK lifecycle

    public static int SDKInit(Object pw) {
        return OK;
    }

    public static int SDKCleanUp(Object pw) {
        return OK;
    }

    public static int initialize(Object pw) {
        return OK;
    }

    public static int destroy(Object pw) {
        return OK;
    }

    public static int GetLastError(Object pw) {
        return lastError;
    }

    public static String GetNetInfo(Object pw) {
        try {
            return DeviceSettings.load().phoneIp;
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean NetWorkChange(Object pw) {
        return true;
    }

    public static boolean SetServerUtc(Object pw, String distTime) {
        return true;
    }

    public static boolean SetStunAddress(Object pw, String address) {
        return true;
    }

    public static int LoginCloudAccount(Object pw, String UserName, String password, String url) {
        return OK;
    }

    public static boolean BindUnBindNotify(Object pw, int Type, int lUserID) {
        return true;
    }

    // ------------------------------------------------------------------------------------------ login

    public static int Login(Object pw, int sdkType, Object deviceInfoBean, Object lUserID) {
        DeviceInfoBean d = (DeviceInfoBean) deviceInfoBean;
        try {
            String ip = d.getsDevIP();
            int port = d.getwDevPort();
            if (d.isEZDDNS()) {
                JsonObject a = ezddns(ip);
                ip = text(a, "ip");
                port = Integer.parseInt(text(a, "np"));
            }
            loggedIn(d, lUserID, login(pw, ip, port, d.getsUserName(), d.getsPassword(), false));
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int SDK3Login(Object pw, String ip, int port, String userName, String password, Object lUserID) {
        try {
            ((MutableInteger) lUserID).setValue(login(pw, ip, port, userName, password, false).id);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int LoginCloud(Object pw, int sdkType, Object deviceInfoBean, Object sdkLoginNatInfo, Object lUserID, String userName) {
        try {
            loggedIn((DeviceInfoBean) deviceInfoBean, lUserID, loginCloud(pw, (SdkLoginNatInfo) sdkLoginNatInfo, userName));
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int SDK3LoginCloud(Object pw, Object deviceInfoBean, Object sdkLoginNatInfo, Object lUserID, String userName) {
        try {
            ((MutableInteger) lUserID).setValue(loginCloud(pw, (SdkLoginNatInfo) sdkLoginNatInfo, userName).id);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int Logout(Object pw, int sdkType, int lUserID) {
        Login l = logins.remove(lUserID);
        if (l == null) {
            return fail(ERR_FAILED);
        }
        Player.closeAll(l);
        try {
            call(l, "POST", "logout", null, null);
        } catch (Failure e) {
            // the device may be gone already
        }
        return OK;
    }

    /** The address and port that the app builds its LAPI requests from; logInfo is the device's session, its LAPI nonce. */
    public static int GetLoginInfo(Object pw, int lUserID, Object loginInfoBean) {
        Login l = logins.get(lUserID);
        if (l == null) {
            return fail(ERR_FAILED);
        }
        LoginInfoBean info = (LoginInfoBean) loginInfoBean;
        info.setIp(l.ip);
        info.setPort(l.port);
        info.setLogInfo(Integer.parseInt(l.token));
        info.setNat(l.cloud);
        return OK;
    }

    public static int GetDevInfo(Object pw, int sdkType, int lUserID, Object deviceInfoBean) {
        try {
            JsonObject r = get(lUserID, "info", null).getAsJsonObject();
            DeviceInfoBean d = (DeviceInfoBean) deviceInfoBean;
            d.setFwv(r.get("firmware").getAsString());
            if (d.getSerailNum() == null || d.getSerailNum().isEmpty()) {
                d.setSerailNum(r.get("serial").getAsString());
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int EnableCloudService(Object pw, int sdkType, int lUserID, int enable) {
        return logins.containsKey(lUserID) ? OK : fail(ERR_CONNECT);
    }

    public static int SetDSTConfig(Object pw, int sdkType, int lUserID, Object deviceTime, Object dstBean) {
        try {
            post(lUserID, "dst", null, GSON.toJson((DSTBean) dstBean));
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    // ------------------------------------------------------------------------------------------ discovery

    public static boolean InitDiscovery(Object pw) {
        return true;
    }

    /** Probes the devices of the settings file; each that answers is reported to nativeGetSearchDeviceInfoBean. */
    public static int SendProbe(final Object pw) {
        final DeviceSettings settings;
        try {
            settings = DeviceSettings.load();
        } catch (IOException e) {
            return fail(ERR_FAILED);
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (DeviceSettings.Device d : settings.devices) {
                    try {
                        JsonObject r = http("GET", "http://" + d.ip + ":" + d.port + "/sim/probe", null, null).getAsJsonObject();
                        ((PlayerWrapper) pw).nativeGetSearchDeviceInfoBean(r.get("ip").getAsString(), r.get("model").getAsString(),
                                r.get("serial").getAsString(), r.get("activeCode").getAsString(), "",
                                r.get("nvr").getAsBoolean() ? 1 : 0, r.get("firmware").getAsString());
                    } catch (Failure | RuntimeException e) {
                        // not running: no answer
                    }
                }
            }
        }, "devicesim-probe");
        t.setDaemon(true);
        t.start();
        return OK;
    }

    // ------------------------------------------------------------------------------------------ channels

    public static int QueryVideoChlDetailList(Object pw, int sdkType, String strDeviceID, int lUserID, String strUserName, ArrayList<VideoChlDetailInfoBean> list) {
        try {
            for (JsonElement e : get(lUserID, "channels", null).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                VideoChlDetailInfoBean b = new VideoChlDetailInfoBean(c.get("index").getAsInt(), 1, c.get("ptz").getAsBoolean(),
                        c.get("name").getAsString(), c.get("online").getAsBoolean() ? 1 : 0, 3, 0, c.get("ip").getAsString(), 0xfffffff7);
                b.isIPC = true;
                list.add(b);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    // ------------------------------------------------------------------------------------------ live

    private static int open(Object pw, int lUserID, int channel, int streamType, boolean live, long posMs, long endMs, Object handle) {
        try {
            Login l = login(lUserID);
            int rate = call(l, "GET", "open", query("ch", channel, "stream", streamType, "live", live), null).getAsInt();
            Player.Stream s = Player.open((PlayerWrapper) pw, l, channel, live, posMs, endMs);
            s.bitRate = rate;
            ((MutableInteger) handle).setValue(s.handle);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int play(Object pw, Object previewInfoBean, Object ulStreamHandle) {
        PreviewInfoBean p = (PreviewInfoBean) previewInfoBean;
        return open(pw, p.getLuserID(), p.lChannel, p.dwStreamType, true, System.currentTimeMillis(), Long.MAX_VALUE, ulStreamHandle);
    }

    public static int stop(Object pw, int sdkType, int ulStreamHandle) {
        return Player.close(ulStreamHandle) ? OK : fail(ERR_FAILED);
    }

    public static int pause(Object pw, int ulStreamHandle) {
        return paused(ulStreamHandle, true);
    }

    public static int resume(Object pw, int ulStreamHandle) {
        return paused(ulStreamHandle, false);
    }

    private static int paused(int handle, boolean paused) {
        Player.Stream s = Player.streams.get(handle);
        if (s == null) {
            return fail(ERR_FAILED);
        }
        s.paused = paused;
        return OK;
    }

    public static int setPlayStatus(Object pw, int sdkType, int ulStreamHandle, int realPlayOrPlaybackType, int mode) {
        return OK;
    }

    public static int ForceIFrame(Object pw, int sdkType, int lUserID, int lChannel, int streamType) {
        return OK;
    }

    public static int isLastSecondReceiveFrame(Object pw, long timeStamp) {
        return Player.lastSecond((PlayerWrapper) pw, timeStamp);
    }

    public static void requestDecodeCallback(Object pw, boolean enable) {
        Player.decode((PlayerWrapper) pw, enable);
    }

    public static int GetHandleWithSession(Object pw, int ulSession) {
        return Player.streams.containsKey(ulSession) ? ulSession : -1;
    }

    /** The bit rate that the device's configuration gives the open stream, in bit/s. */
    public static int GetBitRate(Object pw, int sdkType, int ulStreamHandle, Object bitRate) {
        Player.Stream s = Player.streams.get(ulStreamHandle);
        if (s == null) {
            return fail(ERR_FAILED);
        }
        ((MutableInteger) bitRate).setValue(s.bitRate * 1024);
        return OK;
    }

    /** Per mille of the frames sent since the stream opened (one each 40 ms) that the player has not shown. */
    public static int GetLostRate(Object pw, int sdkType, int ulStreamHandle, Object lostRate) {
        Player.Stream s = Player.streams.get(ulStreamHandle);
        if (s == null) {
            return fail(ERR_FAILED);
        }
        long sent = (System.currentTimeMillis() - s.openedMs) / Player.FRAME_MS;
        ((MutableInteger) lostRate).setValue(sent <= s.ticks ? 0 : (int) ((sent - s.ticks) * 1000 / sent));
        return OK;
    }

    public static int StartPlayAudio(Object pw, int realHandle) {
        return audio(realHandle, true);
    }

    public static int StopPlayAudio(Object pw, int realHandle) {
        return audio(realHandle, false);
    }

    private static int audio(int handle, boolean on) {
        Player.Stream s = Player.streams.get(handle);
        if (s == null) {
            return fail(ERR_FAILED);
        }
        s.audio = on;
        return OK;
    }

    // rendering happens in the app's own view: nothing to draw here

    public static int initializeRenderer(Object pw) {
        return OK;
    }

    public static int rendererRender(Object pw) {
        return OK;
    }

    public static int setRendererViewport(Object pw, int w, int h) {
        return OK;
    }

    public static int Scale(Object pw, float scaleRatio, float x, float y) {
        return OK;
    }

    // ------------------------------------------------------------------------------------------ PTZ

    /** The device is told each command: it keeps them. */
    public static int PTZControlOther(Object pw, int sdkType, int lUserID, int lChannel, int dwPTZCommand, int dwSpeed) {
        try {
            post(lUserID, "ptz", query("ch", lChannel, "cmd", dwPTZCommand, "speed", dwSpeed), null);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int PTZPresetOther(Object pw, int sdkType, int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex) {
        try {
            post(lUserID, "ptz", query("ch", lChannel, "preset", dwPTZPresetCmd, "index", dwPresetIndex), null);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    // ------------------------------------------------------------------------------------------ snapshots and recording

    public static boolean CapturePicture(Object pw, String bmpFileName, int quality) {
        try {
            return Player.capture((PlayerWrapper) pw, bmpFileName) || failed(ERR_FAILED);
        } catch (IOException e) {
            return failed(ERR_FAILED);
        }
    }

    public static int snatch(Object pw, String fileUrl) {
        return CapturePicture(pw, fileUrl, 100) ? OK : ERR_FAILED;
    }

    public static int startRecordBySDK(Object pw, int sdkType, String filePath, int ulStreamHandle) {
        try {
            return Player.startRecord(ulStreamHandle, filePath) ? OK : fail(ERR_FAILED);
        } catch (IOException e) {
            return fail(ERR_FAILED);
        }
    }

    public static int stopRecordBySDK(Object pw, int sdkType, int ulStreamHandle) {
        return Player.stopRecord(ulStreamHandle) ? OK : fail(ERR_FAILED);
    }

    // ------------------------------------------------------------------------------------------ local files (recordings)

    public static int FileOpen(Object pw, String fileName) {
        return Player.fileOpen((PlayerWrapper) pw, fileName) ? 1 : fail(ERR_FAILED);
    }

    public static int FileClose(Object pw) {
        return Player.fileClose((PlayerWrapper) pw) ? 1 : fail(ERR_FAILED);
    }

    public static int FilePlay(Object pw, boolean play) {
        return Player.filePlay((PlayerWrapper) pw, play) ? 1 : fail(ERR_FAILED);
    }

    public static int FileGetTotalTime(Object pw) {
        Player.FileState f = Player.file((PlayerWrapper) pw);
        return f == null ? fail(ERR_FAILED) : f.total;
    }

    public static int FileGetPlayTime(Object pw) {
        Player.FileState f = Player.file((PlayerWrapper) pw);
        return f == null ? fail(ERR_FAILED) : f.time();
    }

    public static int FileSetPlayTime(Object pw, int time) {
        return Player.fileSeek((PlayerWrapper) pw, time) ? 1 : fail(ERR_FAILED);
    }

    // ------------------------------------------------------------------------------------------ playback

    public static int GetRecordList(Object pw, int sdkType, int lUserID, int lChannel, int streamType, int eventType, long beginTime, long endTime, ArrayList<RecordBean> recordBeen, Object deviceInfoBean) {
        try {
            JsonArray records = get(lUserID, "records", query("ch", lChannel, "begin", beginTime, "end", endTime, "event", eventType)).getAsJsonArray();
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                RecordBean b = new RecordBean(r.get("begin").getAsLong(), r.get("end").getAsLong(), lChannel);
                b.setFileType(r.get("type").getAsInt());
                recordBeen.add(b);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int QuickSearchPlayBackFile(Object pw, int userID, int dwChannelID, Object calendarDateBean, List<PlayBackFileBean> list) {
        CalendarDateBean month = (CalendarDateBean) calendarDateBean;
        try {
            JsonArray days = get(userID, "days", query("ch", dwChannelID, "year", month.udwYear, "month", month.udwMonth)).getAsJsonArray();
            for (int i = 0; i < days.size(); i++) {
                PlayBackFileBean b = new PlayBackFileBean();
                b.setDay(i);
                b.setHasPlayBackFile(days.get(i).getAsBoolean() ? 1 : 0);
                list.add(b);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int PlayBackByTime(Object pw, int lUserID, int dwChannel, int streamType, long struBeginTime, Object beginTime, long struEndTime, Object endTime, Object playTime, int dwDelayRenderTime, int dwBufferSize, Object ulStreamHandle, int sdkType, boolean bFastPlay) {
        long position = playTime != null ? millis(playTime) : struBeginTime * 1000;
        return open(pw, lUserID, dwChannel, streamType, false, position, struEndTime * 1000, ulStreamHandle);
    }

    public static int stopPlayBack(Object pw, int sdkType, int lRealHandle) {
        return Player.close(lRealHandle) ? OK : fail(ERR_FAILED);
    }

    /**
     * Control codes: 1 pause, 2 resume, 3 get the position, 4 go to a time, 6 set the speed (7 = 1/4 .. 9 = 1x .. 13 =
     * 16x, below 7 backwards; 102 = one frame; other speeds are refused). Returns the position, or null when the stream
     * is unknown or the control refused.
     */
    public static Object PlayBackControl(Object pw, int ulStreamHandle, int dwControlCode, int param, int playSpeed, Object dt) {
        Player.Stream s = Player.streams.get(ulStreamHandle);
        if (s == null || !control(s, dwControlCode, playSpeed, dwControlCode == 4 && dt != null ? millis(dt) : -1)) {
            lastError = ERR_FAILED;
            return null;
        }
        return dateTime(pw, s.posMs);
    }

    public static int sdk3PlaybackControl(Object pw, int ulStreamHandle, int dwControlCode, long param) {
        Player.Stream s = Player.streams.get(ulStreamHandle);
        if (s == null || !control(s, dwControlCode, (int) param, param * 1000)) {
            return fail(ERR_FAILED);
        }
        return dwControlCode == 3 ? (int) (s.posMs / 1000) : OK;
    }

    private static boolean control(Player.Stream s, int code, int speed, long timeMs) {
        switch (code) {
            case 1:
                s.paused = true;
                return true;
            case 2:
                s.paused = false;
                return true;
            case 3:
                return true;
            case 4:
                if (timeMs < 0) {
                    return false;
                }
                s.posMs = timeMs;
                return true;
            case 6:
                if (speed == 102) {
                    s.paused = true;
                    s.step = true;
                } else if (speed < 0 || speed > 13) {
                    // no such speed
                    return false;
                } else {
                    s.speed = Math.pow(2, speed - 9);
                    if (speed < 7) {
                        s.speed = -Math.pow(2, 4 - speed);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** DateTimeBean (local time, months from 1) to epoch milliseconds. */
    private static long millis(Object dt) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Beans.getInt(dt, "dwYear"), Beans.getInt(dt, "dwMonth") - 1, Beans.getInt(dt, "dwDay"),
                Beans.getInt(dt, "dwHour"), Beans.getInt(dt, "dwMinute"), Beans.getInt(dt, "dwSecond"));
        return c.getTimeInMillis();
    }

    private static Object dateTime(Object pw, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return Beans.make(pw, "com.elladex.base.utils.dateTime.DateTimeBean", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** A playback stream as the device serves it now. */
    public static final class Playback {
        public final int channel;
        public final long posMs;
        public final double speed;
        public final boolean paused;

        Playback(Player.Stream s) {
            channel = s.channel;
            posMs = s.posMs;
            speed = s.speed;
            paused = s.paused;
        }
    }

    /** The playback streams open now (for tests: what the devices were asked to play). */
    public static List<Playback> playbacks() {
        List<Playback> list = new ArrayList<>();
        for (Player.Stream s : Player.streams.values()) {
            if (!s.live) {
                list.add(new Playback(s));
            }
        }
        return list;
    }

    public static int PlayBackFindClose(Object pw, int hFind) {
        return OK;
    }

    // ------------------------------------------------------------------------------------------ alarms

    public static int GetAlarmList(Object pw, int sdkType, int lUserID, int alarmType, int alarmLevel, long begintime, long endtime, ArrayList<AlarmEventBean> alarmEventBeanList) {
        return alarms(lUserID, alarmType, begintime, endtime, alarmEventBeanList);
    }

    public static int GetIPCAlarmList(Object pw, int lUserID, int alarmType, int alarmLevel, long begintime, long endtime, ArrayList<AlarmEventBean> alarmEventBeanList) {
        return alarms(lUserID, alarmType, begintime, endtime, alarmEventBeanList);
    }

    private static int alarms(int lUserID, int kind, long begin, long end, ArrayList<AlarmEventBean> list) {
        try {
            for (JsonElement e : get(lUserID, "alarms", query("kind", kind, "begin", begin, "end", end)).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                AlarmEventBean b = new AlarmEventBean();
                b.setDwAlarmType(a.get("type").getAsInt());
                b.setDwAlarmSubType(a.get("subType").getAsInt());
                b.setDwChannelID(a.get("channel").getAsInt());
                b.settAlarmTime(a.get("time").getAsLong());
                b.setSzAlarmSrc(a.get("source").getAsString());
                list.add(b);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    /** Called as (lUserID, channel, type, alarm time in s, list), as the app passes them. */
    public static int FindAlarmSnapShotURL(Object pw, int devId, int serial, int type, long alertDatetime, ArrayList<AlarmPictureBean> list) {
        try {
            for (JsonElement e : get(devId, "pictures", query("ch", serial, "time", alertDatetime)).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                AlarmPictureBean b = new AlarmPictureBean();
                b.setURL(p.get("URL").getAsString());
                b.setID(p.get("ID").getAsString());
                b.setDwSize(p.get("dwSize").getAsInt());
                list.add(b);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static String GetResourceID(Object pw, int sdkType, int lUserID, int lChannel) {
        try {
            return get(lUserID, "resource", query("ch", lChannel)).getAsString();
        } catch (Failure e) {
            fail(e.code);
            return "";
        }
    }

    /** Downloads an alarm picture (a URL of a logged-in device) to szFileName + ".jpg". */
    public static int SaveSnapShotFile(Object pw, int deviceType, String realUrl, String szFileName, int quality) {
        try {
            URL url = new URL(realUrl);
            for (Login l : logins.values()) {
                if (l.ip.equals(url.getHost()) && l.port == url.getPort()) {
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setConnectTimeout(1500);
                    c.setReadTimeout(5000);
                    c.setRequestProperty("X-Sim-Session", l.token);
                    if (c.getResponseCode() != 200) {
                        return fail(ERR_FAILED);
                    }
                    Player.write(szFileName + ".jpg", read(c.getInputStream()));
                    return OK;
                }
            }
            return fail(ERR_CONNECT);
        } catch (IOException e) {
            return fail(ERR_CONNECT);
        }
    }

    // ------------------------------------------------------------------------------------------ alarm outputs

    public static int GetAlarmTrigger(Object pw, int type, int userID, ArrayList<AlarmOutBean> list) {
        try {
            for (JsonElement e : get(userID, "alarmout", null).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                AlarmOutBean b = new AlarmOutBean();
                b.setStResourceCode(o.get("res").getAsString());
                b.setU8Status(o.get("status").getAsInt());
                b.setU8OperType(0);
                b.setSdkType(type);
                b.setDwChancelId(o.get("channel").getAsInt());
                b.setDwDurationSec(o.get("duration").getAsInt());
                b.setSzName(o.get("name").getAsString());
                list.add(b);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int SetAlarmTrigger(Object pw, int type, int userID, String resID, boolean enable, String eventType, int creator, int duration) {
        try {
            return post(userID, "alarmout", query("res", resID, "on", enable), null).getAsBoolean() ? OK : fail(ERR_FAILED);
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    // ------------------------------------------------------------------------------------------ voice talk

    public static int StartInputVoiceSrv(Object pw, int sdkType, int lUserID, Object handle) {
        if (!logins.containsKey(lUserID)) {
            return fail(ERR_CONNECT);
        }
        int h = nextId.getAndIncrement();
        talks.put(h, new long[]{lUserID, 0});
        ((MutableInteger) handle).setValue(h);
        return OK;
    }

    public static int InputVoiceData(Object pw, int lVoiceComHandle, byte[] pSendBuf, int dwBufSize) {
        long[] talk = talks.get(lVoiceComHandle);
        if (talk == null) {
            return fail(ERR_FAILED);
        }
        talk[1] += dwBufSize;
        return OK;
    }

    /** Ends the talk; the device is told how much it heard. */
    public static int StopInputVoiceSrv(Object pw, int handle) {
        long[] talk = talks.remove(handle);
        if (talk == null) {
            return fail(ERR_FAILED);
        }
        try {
            post((int) talk[0], "talk", query("bytes", talk[1]), null);
        } catch (Failure e) {
            // the talk is over either way
        }
        return OK;
    }

    // ------------------------------------------------------------------------------------------ stream configuration

    /** Encoding ability in macroblocks (16x16) per second: main and sub stream, plus a D1 third stream at 25 fps. */
    public static int GetStreamCap(Object pw, int sdkType, int lUserID, int lChannel, Object count) {
        try {
            int ability = (704 / 16) * (576 / 16) * 25;
            for (JsonElement e : get(lUserID, "stream", query("ch", lChannel)).getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("type").getAsInt() != 3) {
                    ability += ((s.get("width").getAsInt() + 15) / 16) * ((s.get("height").getAsInt() + 15) / 16) * s.get("frameRate").getAsInt();
                }
            }
            ((MutableInteger) count).setValue(ability);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int GetStreamCfg(Object pw, int sdkType, int lUserID, int lChannel, ArrayList<CustomStreamBean> streamList, Object videoStreamBean) {
        try {
            int maxRate = 0;
            for (JsonElement e : get(lUserID, "stream", query("ch", lChannel)).getAsJsonArray()) {
                SimDevice.Stream s = GSON.fromJson(e, SimDevice.Stream.class);
                CustomStreamBean b = new CustomStreamBean(new PixelBean(s.width + "*" + s.height, s.width, s.height), s.frameRate,
                        new BitRateBean(s.bitRate + "Kbps", s.bitRate));
                b.setStreamType(s.type);
                b.setIsStreamEnable(s.enable);
                b.setEncodeFmt(s.encodeFmt);
                streamList.add(b);
                maxRate = Math.max(maxRate, s.frameRate);
            }
            ((VideoStreamBean) videoStreamBean).setmFrameRate(maxRate);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int SetStreamCfg(Object pw, int sdkType, int lUserID, int lChannel, ArrayList<CustomStreamBean> list) {
        List<SimDevice.Stream> set = new ArrayList<>();
        for (CustomStreamBean b : list) {
            SimDevice.Stream s = new SimDevice.Stream(b.getStreamType(), b.getmPixelBean().getmWidth(), b.getmPixelBean().getmHeight(),
                    b.getmFrameRate(), b.getmBitRateBean().getmBitRate());
            s.enable = b.isStreamEnable();
            s.encodeFmt = b.getEncodeFmt();
            set.add(s);
        }
        try {
            post(lUserID, "stream", query("ch", lChannel), GSON.toJson(set));
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    // ------------------------------------------------------------------------------------------ recorder settings

    public static boolean getVideoRecordPlan(Object pw, int lUserID, int dwChannelID, Object pRecordRule, Object weekplan) {
        try {
            SimDevice.Plan plan = GSON.fromJson(get(lUserID, "plan", query("ch", dwChannelID)), SimDevice.Plan.class);
            ((RecordRule) pRecordRule).setPlanEnable(plan.enable);
            VideoPlanWeek week = (VideoPlanWeek) weekplan;
            week.setbEnabled(plan.enable);
            week.getVideoPlanWeek().clear();
            for (int i = 0; i < plan.days.length; i++) {
                VideoDayPlan day = new VideoDayPlan();
                day.setIndexOfWeek(i + 1);
                day.setSectionNum(plan.days[i][0]);
                day.getVideoTimeSection().setArmingType(plan.days[i][1]);
                week.getVideoPlanWeek().add(day);
            }
            return true;
        } catch (Failure e) {
            return failed(e.code);
        }
    }

    public static boolean setVideoRecordPlan(Object pw, int lUserID, int dwChannelID, boolean isPlanEnable, boolean isRedundantStorageEnable, Object pRecordRule, Object weekPlan) {
        SimDevice.Plan plan = new SimDevice.Plan();
        plan.enable = isPlanEnable;
        List<VideoDayPlan> days = ((VideoPlanWeek) weekPlan).getVideoPlanWeek();
        plan.days = new int[days.size()][];
        for (int i = 0; i < days.size(); i++) {
            plan.days[i] = new int[]{days.get(i).getSectionNum(), days.get(i).getVideoTimeSection().getArmingType()};
        }
        try {
            post(lUserID, "plan", query("ch", dwChannelID), GSON.toJson(plan));
            return true;
        } catch (Failure e) {
            return failed(e.code);
        }
    }

    public static int getNVRFullStrategy(Object pw, int userID) {
        try {
            return get(userID, "fullstrategy", null).getAsInt();
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static boolean setNVRFullStrategy(Object pw, int userID, int fullStrategyStatus) {
        try {
            post(userID, "fullstrategy", query("value", fullStrategyStatus), null);
            return true;
        } catch (Failure e) {
            return failed(e.code);
        }
    }

    public static boolean nvrReboot(Object pw, int lUserID) {
        try {
            post(lUserID, "reboot", null, null);
            return true;
        } catch (Failure e) {
            return failed(e.code);
        }
    }

    /** Called as (sdkType, lUserID, packet size, packet count, duration in s, url), as the app passes them. */
    public static boolean SetNetworkDiagnosis(Object pw, int sdkType, int lUserID, int dwChlIndex, int dwType, int dwPingIntervel, String szDstAddr) {
        try {
            post(lUserID, "nettest", query("size", dwChlIndex, "num", dwType, "duration", dwPingIntervel, "url", szDstAddr), null);
            return true;
        } catch (Failure e) {
            return failed(e.code);
        }
    }

    // ------------------------------------------------------------------------------------------ upgrade

    private static JsonObject upgradeState(int lUserID, int channel) throws Failure {
        return get(lUserID, "upgrade", query("ch", channel)).getAsJsonObject();
    }

    public static int GetUpgradeInfo(Object pw, int sdkType, int lUserID, int lChannel, Object cloudUpgradeInfoBean) {
        try {
            JsonObject u = upgradeState(lUserID, lChannel);
            JsonObject version = u.getAsJsonObject("version");
            CloudUpgradeInfoBean b = (CloudUpgradeInfoBean) cloudUpgradeInfoBean;
            b.setCurrentVersion(version.get("FirmwareVersion").getAsString());
            b.setDeviceModel(version.get("DeviceModel").getAsString());
            b.setChannelSN(version.get("SerialNumber").getAsString());
            b.setHasNewVersion(u.get("hasNew").getAsBoolean());
            if (u.get("hasNew").getAsBoolean()) {
                b.setNewVersion(u.get("newVersion").getAsString());
                b.setDescription("Firmware " + u.get("newVersion").getAsString());
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    /** Upgrades the channels given; none (or channel 0) is the device itself. */
    public static int UpgradeDevice(Object pw, int sdkType, int lUserID, int[] channels) {
        try {
            for (int ch : channels.length == 0 ? new int[]{0} : channels) {
                if (!call(login(lUserID), "POST", "upgrade", query("ch", ch), null).getAsJsonObject().get("started").getAsBoolean()) {
                    return fail(ERR_FAILED);
                }
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static boolean UpgradeNVR(Object pw, int lUserID) {
        return UpgradeDevice(pw, 0, lUserID, new int[0]) == OK;
    }

    public static int GetUpgradeStatus(Object pw, int sdkType, int lUserID, int lChannel, Object upgradeStatus) {
        try {
            JsonObject u = upgradeState(lUserID, lChannel);
            UpgradeStatus s = (UpgradeStatus) upgradeStatus;
            s.setID(lChannel);
            s.setStatus(u.get("status").getAsInt());
            s.setPercent(u.get("percent").getAsInt());
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int FindUpgradeStatuses(Object pw, int lUserID, ArrayList<UpgradeStatus> statusList) {
        try {
            for (JsonElement e : upgradeState(lUserID, 0).getAsJsonArray("channels")) {
                statusList.add(GSON.fromJson(e, UpgradeStatus.class));
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int GetDeviceChlInfo(Object pw, int sdkType, int lUserID, int lChannel, Object chlInfo) {
        try {
            versionInfo(upgradeState(lUserID, lChannel).getAsJsonObject("version"), (ChannelVersionInfo) chlInfo);
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    public static int FindDeviceChlInfo(Object pw, int lUserID, ArrayList<ChannelVersionInfo> chlInfoList) {
        try {
            for (int ch = 1; ch <= login(lUserID).channels; ch++) {
                ChannelVersionInfo info = new ChannelVersionInfo();
                versionInfo(upgradeState(lUserID, ch).getAsJsonObject("version"), info);
                chlInfoList.add(info);
            }
            return OK;
        } catch (Failure e) {
            return fail(e.code);
        }
    }

    private static void versionInfo(JsonObject v, ChannelVersionInfo info) {
        info.setID(v.get("ID").getAsInt());
        info.setSzDevModel(v.get("DeviceModel").getAsString());
        info.setSzFirmwareVersion(v.get("FirmwareVersion").getAsString());
        info.setSerialNumber(v.get("SerialNumber").getAsString());
        info.setHardewareID(v.get("HardewareID").getAsString());
        info.setUbootVersion(v.get("UbootVersion").getAsString());
    }

    // ------------------------------------------------------------------------------------------ VMS: these devices have none

    public static int vmsLogin(Object pw, Object deviceInfoBean, Object lUserID) {
        return ERR_FAILED;
    }

    public static int vmsLoginCloud(Object pw, Object deviceInfoBean, Object sdkLoginNatInfo, String url, Object ulStreamHandle) {
        return ERR_FAILED;
    }

    public static int vmsLogout(Object pw, int lUserID) {
        return ERR_FAILED;
    }

    public static int vmsGetDevList(Object pw, int userid, ArrayList<?> deviceInfoBeen) {
        return ERR_FAILED;
    }

    public static int vmsGetDevChnList(Object pw, int userid, int devId, ArrayList<?> videoChlDetailInfoBeen) {
        return ERR_FAILED;
    }

    public static int vmsGetOrgList(Object pw, int userid, ArrayList<?> orglist) {
        return ERR_FAILED;
    }

    public static int vmsStartLive(Object pw, Object previewInfoBean, Object ulStreamHandle) {
        return ERR_FAILED;
    }

    public static int vmsStopLive(Object pw, int ulStreamHandle) {
        return ERR_FAILED;
    }

    public static int vmsGetRecordList(Object pw, int userid, int chlid, int dwStreamType, int dwFileType, int fileLocation, long beginTime, long endTime, ArrayList<?> recordBeen) {
        return ERR_FAILED;
    }

    public static long vmsPlaybackControl(Object pw, int ulStreamHandle, int dwControlCode, long playSpeed) {
        return ERR_FAILED;
    }

    public static int vmsStartPlayback(Object pw, int lUserID, int dwChannel, int streamType, long struBeginTime, long struEndTime, int dwDelayRenderTime, int dwBufferSize, Object queryResult, boolean bFastPlay) {
        return ERR_FAILED;
    }

    public static int vmsStopPlayback(Object pw, int lRealHandle) {
        return ERR_FAILED;
    }

    public static int vmsGetAlarmList(Object pw, int userID, int enMainType, int enSubType, long beginTime, long endTime, ArrayList<?> alarmBeen) {
        return ERR_FAILED;
    }

    public static int VMSQuickSearchPlayBack(Object pw, int userID, int dwChannelID, Object calendarDateBean, List<?> list) {
        return ERR_FAILED;
    }

    public static int vmsPTZControlOther(Object pw, int lUserID, int lChannel, int dwPTZCommand, int dwSpeed) {
        return ERR_FAILED;
    }

    public static int vmsPTZPresetOther(Object pw, int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex) {
        return ERR_FAILED;
    }
}
