/*
 * Keeps the app-wide list of devices (mListDeviceInfoBean) and a per-user map of cloud devices,
 * and runs their login, logout, channel queries and local caching on several fixed thread pools. A
 * login goes through loginEquipment, which calls PlayerWrapper.LoginEx under a per-device lock. It
 * then hands the result to onLoginDeviceEnd, which updates the list entry, starts channel and
 * version queries, caches to SharedXmlUtil and posts ViewMessage events. The static `lock` guards
 * the device list, and `cloudLock` guards the cloud map and the JSON copy of cloud devices in
 * preferences. The executors are static but are only created by the singleton's constructor, so
 * getInstance must run before anything uses them; startBeat then schedules the periodic re-login.
 * LAN discovery results, HTTP device detection and pinyin ordering of VMS nodes, devices and
 * channels are handled here too.
 */
package com.lanvitia.play.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpResponse;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.IntegrationInfo;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.lapi_bean.SDKInfo;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.http.bean.EZDDNSDetectBean;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.TrafficStatisticsUtil;
import com.fenrora.airplayer.bean.ChannelCacheBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.CloudDeviceBean;
import com.fenrora.airplayer.bean.DeviceCacheBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import de.greenrobot.event.EventBus;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Serializable with only default field serialization; Java never writes static fields, so the
 * device list, the cloud map, the executors and the singleton reference are not part of the
 * serialized form.
 */
public class DeviceListManager  implements APIEventConster, ViewEventConster, Serializable {
    /**
     * Single instance, created lazily by getInstance while holding getInstancelock.
     */
    private static DeviceListManager mDeviceListManager;
    /**
     * Every native call (login, logout, channel and VMS queries, discovery) goes through this
     * wrapper; it is created in the constructor before the discovery listener is set on it.
     */
    public PlayerWrapper mPlayerWrapper;
    /**
     * Cached ChannelListManager; queryChlEnd and onLoginDeviceEnd fill it on first use, and
     * queryIPCChl reads it directly.
     */
    private static ChannelListManager mChannelListManager;
    /**
     * Core and maximum size of each fixed pool created in initExecutorService and
     * initExecutervice, so at most 10 logins, 10 channel queries and 10 version queries run at
     * once.
     */
    private static final int MAX_NUM_LOGIN_OF_THREADS = 10;
    /**
     * Number of LoginEx or LoginDetectEx attempts on a cloud device's first login; the loop stops
     * early at the first attempt that returns 0.
     */
    private static final int MAX_CLOUD_LOGIN_TIMES = 3;
    // 声明线程池
    public static ThreadPoolExecutor mFixedThreadExecutor = null;
    // 声明线程池,用于登出
    public static ExecutorService logoutExecutors = null;

    // 声明线程池,用于登录
    public static ExecutorService mPlayThreadPoor = null;
    // 声明线程池,用于获取版本
    public static ThreadPoolExecutor mVersionThreadExecutor;
    // 声明线程池,用于获取通道
    public static ThreadPoolExecutor mChannelThreadExecutor;
    /**
     * The shared static device list that most methods scan; the constructor creates it, most
     * writers hold `lock`, and lookups compare deviceId strings, sometimes ignoring case and
     * sometimes not.
     */
    @SuppressFBWarnings({"MS_CANNOT_BE_FINAL"})
    public static List<DeviceInfoBean> mListDeviceInfoBean;
    /**
     * Devices found by LAN discovery; a CopyOnWriteArrayList so the discovery callback can add
     * entries while other threads iterate the list.
     */
    private List<DeviceInfoBean> mSearchDeviceBeans;
    /**
     * Filtered copy of the discovery list, rebuilt and returned by getDetectDeviceListWithFilter.
     */
    private List<DeviceInfoBean> mDetectDeviceBeans;
    /**
     * Cloud devices keyed by user id; every reader and writer of this map holds cloudLock.
     */
    private static Map<String, List<DeviceInfoBean>> mCloudDeviceInfoBean;

    /**
     * Passed to KLog as its enable flag; some VMS messages pass !debug instead.
     */
    private static final boolean debug = true;
    /**
     * Empty arrays used only as monitors: `lock` for the device list, getInstancelock for
     * singleton creation, cloudLock for cloud storage.
     */
    private static final byte[] lock = new byte[0];
    private static final byte[] getInstancelock = new byte[0];
    private static final byte[] cloudLock = new byte[0];
    /**
     * Timestamp of the last refresh that isExecuteRefresh allowed.
     */
    private long lastTimeEnd = 0;
    /**
     * Timestamp of the last refresh event that isNeedRefresh allowed during queued logins.
     */
    private long lastRefresh = 0;

    /**
     * Pinyin format without tone marks, so sortPinYinNull compares plain letter spellings.
     */
    private HanyuPinyinOutputFormat pinYinFormat;

    /**
     * Only the default serialization of instance fields; there is no custom state handling.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Private so getInstance is the only way in. The order matters: the wrapper must exist before
     * setDiscoveryDeviceListener uses it, and the executors are built here because later static
     * calls assume they are non-null.
     */
    private DeviceListManager() {
        mListDeviceInfoBean = new ArrayList<>();
        mPlayerWrapper = new PlayerWrapper();
        mSearchDeviceBeans = new CopyOnWriteArrayList<>();
        mCloudDeviceInfoBean = new HashMap<>();
        mDetectDeviceBeans = new ArrayList<>();
        pinYinFormat = new HanyuPinyinOutputFormat();
        // Without tone marks, two readings that differ only in tone compare as equal strings.
        pinYinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//设置拼音输出格式:不输出声调

        // Registers the discovery callback once per instance; it fills mSearchDeviceBeans.
        setDiscoveryDeviceListener();
        initExecutorService();
        // Single-thread scheduler that startBeat uses for the loginBeat task.
        heartBeatThreadPool = Executors.newScheduledThreadPool(1);
    }

    /**
     * The whole check-and-create step runs under getInstancelock, so concurrent first calls still
     * build only one instance; every later call also takes the monitor.
     */
    public static DeviceListManager getInstance() {
        synchronized (getInstancelock) {
            if (mDeviceListManager == null) {
                mDeviceListManager = new DeviceListManager();
            }
            return mDeviceListManager;
        }
    }

    /**
     * Builds the login pool used by loginDevice: 10 threads and an unbounded LinkedBlockingQueue.
     * Core equals maximum, so the zero keep-alive never ends a thread. Many callers read this
     * pool's queue size to decide whether a login round is still running.
     */
    public void initExecutervice() {
        mFixedThreadExecutor = new ThreadPoolExecutor(MAX_NUM_LOGIN_OF_THREADS,
                MAX_NUM_LOGIN_OF_THREADS,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Creates every pool and replaces the static references: a 10-thread play pool, the login pool
     * via initExecutervice, the version and channel pools with the same shape, and a cached pool
     * for logouts so a logout does not wait behind queued logins.
     */
    public void initExecutorService() {
        // 声明固定线程池
        mPlayThreadPoor = Executors.newFixedThreadPool(MAX_NUM_LOGIN_OF_THREADS);
        // 声明固定线程池
        initExecutervice();
        // Version queries from queryDeviceInfo run here; refreshDeviceVersion and updateDeviceList
        // check this queue's length before they start more work.
        mVersionThreadExecutor = new ThreadPoolExecutor(MAX_NUM_LOGIN_OF_THREADS,
                MAX_NUM_LOGIN_OF_THREADS,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        // 声明固定线程池
        mChannelThreadExecutor = new ThreadPoolExecutor(MAX_NUM_LOGIN_OF_THREADS,
                MAX_NUM_LOGIN_OF_THREADS,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        // 声明缓存登出线程
        logoutExecutors = Executors.newCachedThreadPool();
    }

    /**
     * Runs the NVR channel-detail query on the channel pool instead of the caller's thread;
     * refreshVideoChlDetailList uses this for logged-in NVRs.
     */
    private void queryNVRChl(final DeviceInfoBean infoBean) {
        mChannelThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoChlDetailInfoBean> videoChlDetailInfoBeans = new ArrayList<>();
                // The wrapper fills the list in place; the channel list itself is rebuilt in
                // queryChlEnd, which receives a detail list.
                mPlayerWrapper.queryVideoChlDetailListEx(infoBean, videoChlDetailInfoBeans);
            }
        });
    }

    /**
     * Same query as queryNVRChl but run on the calling thread; onLoginDeviceEnd calls it while
     * holding `lock`, so a slow query delays the other methods that need `lock`.
     */
    public void queryNVRChlOnLoginEnd(final DeviceInfoBean infoBean) {

        ArrayList<VideoChlDetailInfoBean> videoChlDetailInfoBeans = new ArrayList<>();
        mPlayerWrapper.queryVideoChlDetailListEx(infoBean, videoChlDetailInfoBeans);
    }

    /**
     * Rebuilds a device's channels from a fresh detail list: it resets the last-channel record,
     * clears the channels, adds back those with enStatus 0 or 1, caches the result, and posts
     * 57435.
     */
    public void queryChlEnd(DeviceInfoBean infoBean, List<VideoChlDetailInfoBean> videoChlDetailInfoBeans) {
        ChannelListManager.getInstance().clearLastChannelByDeviceId(infoBean.getDeviceId());
        // The clear must come before the add so the record holds only the current entry for this
        // device id.
        ChannelListManager.getInstance().addLastChannelByDeviceId(infoBean.getDeviceId());
        KLog.i(debug, "mChannelThreadExecutor  " + mChannelThreadExecutor.getQueue().size());
        if (mChannelListManager == null) {
            mChannelListManager = ChannelListManager.getInstance();
        }
        // Clearing first removes channels that the device no longer reports, which updateDevice
        // alone would leave in place.
        mChannelListManager.clearChannelByDeviceId(infoBean.deviceId);
        for (int i = 0; i < videoChlDetailInfoBeans.size(); i++) {
            VideoChlDetailInfoBean videochlDetailBean = videoChlDetailInfoBeans.get(i);
            // Only status values 0 and 1 are kept; a channel reporting any other status leaves no
            // entry after the clear above.
            if (videochlDetailBean.getEnStatus() == 1 || videochlDetailBean.getEnStatus() == 0) {
                // For byDVRType 0 (IPC, per the comments elsewhere in this class) the single
                // channel takes the device's display name n2.
                if (infoBean.getByDVRType() == 0) {
                    videochlDetailBean.setSzChlName(infoBean.getN2());
                }
                // Demo devices never expose PTZ, whatever the detail list says.
                if (infoBean.isDemoDevice()) {
                    videochlDetailBean.setBPtzSupported(false);
                }
                mChannelListManager.updateDevice(infoBean, videochlDetailBean);
            }
        }
        // cacheChannelInfo only writes for cloud devices that are not VMS, so for the other
        // devices this is a no-op.
        cacheChannelInfo(infoBean.deviceId);
        // 通知主窗口更新设备
        EventBusUtil.getInstance().post(new ViewMessage(57435, null));
    }


    /**
     * Holds `lock` while it walks the list, so no login result can change entries mid-loop. Each
     * device with status 1 is set to 0 and then passed to logoutSingleDevice, and one 57401
     * message is posted at the end, even if no device was logged in.
     */
    public void logoutAllDevice() {
        synchronized (lock) {
            int size = mListDeviceInfoBean.size();
            for (int i = 0; i < size; i++) {
                DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                if (deviceInfoBean.getmLoginStatus() == 1) {
                    deviceInfoBean.setmLoginStatus(0);
                    logoutSingleDevice(deviceInfoBean);
                }
            }
            EventBusUtil.getInstance().post(new ViewMessage(57401, null));
        }
    }

    // 将某一个设备的登录状态设置成离线
    public void setOfflineDeviceByDeviceID(String deviceID) {
        // Changes local state only, through setDeviceToLogout; no LogoutEx call is made, so any
        // session on the device side is left alone.
        synchronized (lock) {
            DeviceInfoBean deviceInfoBean = getDeviceInfoBeanByDeviceId(deviceID);
            if (deviceInfoBean != null) {
                setDeviceToLogout(deviceInfoBean);
            }
        }
    }

    /**
     * 功能：检查mListDeviceInfoBean中是否存在此设备
     *
     * @param deviceInfo 需要查询的设备
     */
    public void checkDeviceList(DeviceInfoBean deviceInfo) {
        // Adds deviceInfo unless an entry with exactly the same id (case-sensitive) is already
        // there, so ids stay unique through this path. A cloud device (loginType 1) that is new to
        // the list first gets its cached device type and, unless it is VMS, its cached channels.
        synchronized (lock) {
            if (mListDeviceInfoBean != null) {
                String deviceID = deviceInfo.getDeviceId();
                int size = mListDeviceInfoBean.size();
                boolean find = false;
                for (int i = 0; i < size; i++) {
                    DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                    // Exact equals here, whereas getDeviceInfoBeanByDeviceId ignores case; ids
                    // that differ only in case count as distinct in this method.
                    if (deviceID.equals(deviceInfoBean.getDeviceId())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    if (deviceInfo.getLoginType() == 1) {
                        // Reads the JSON that cacheDeviceInfo writes under deviceId +
                        // "deviceCache"; null means nothing was cached yet.
                        String deviceJson = SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).read(deviceInfo.getDeviceId() + "deviceCache", null);
                        if (deviceJson != null) {
                            Gson gson = new Gson();
                            DeviceCacheBean deviceCacheBean = gson.fromJson(deviceJson, DeviceCacheBean.class);
                            // Restoring byDVRType before login lets the list show the device as
                            // IPC or NVR before any login result arrives.
                            deviceInfo.setByDVRType(deviceCacheBean.getCacheDeviceType());
                        }
                        // VMS 不用获取缓存
                        if (deviceInfo.getT() == null || !deviceInfo.getT().contains("VMS")) {
                            // Puts the cached channels into ChannelListManager and posts 57435, so
                            // the channels appear while the device is still offline.
                            getCacheChannelInfo(deviceID);
                        }
                    }
                    mListDeviceInfoBean.add(deviceInfo);
                    KLog.i(debug, KLog.wrapKeyValue("deviceInfo_add", deviceInfo));
                }
            }
        }
    }

    /**
     * Heartbeat re-login step. It does nothing while the login queue still has waiting tasks, so
     * repeated beats do not stack duplicate logins for the same offline devices.
     */
    public void checkAndReLoginEquipment(Context context) {
        if (mFixedThreadExecutor.getQueue().size() <= 0) {
            synchronized (lock) {
                KLog.i(debug, "start");
                // This read defaults to true when no value is stored, while the cloud-list getters
                // read "islogin" with a default of false.
                boolean isAccountLoggedIn = SharedXmlUtil.getInstance(context).read("islogin", true);
                int size = mListDeviceInfoBean.size();
                KLog.i(debug, "mCheckLoginList.size()" + mListDeviceInfoBean.size());
                for (int i = 0; i < size; i++) {
                    DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                    // Only devices marked offline (status 0) are considered.
                    if (deviceInfoBean.getmLoginStatus() == 0) {
                        if (deviceInfoBean.getLoginType() != 2) {
                            // A cloud device needs the account to be logged in; a device with
                            // loginType 0 is retried only if it was not added by auto-search.
                            // loginType 2 was filtered out just above.
                            if ((deviceInfoBean.loginType == 1 && isAccountLoggedIn) ||
                                    (deviceInfoBean.getLoginType() == 0 && !deviceInfoBean.isAutoSearch())) {
                                loginDevice(deviceInfoBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives a demo device two fixed channels instead of querying it: it forces status 0, NVR type
     * and a channel count of 2, then registers two channel details built from constants and the
     * device's IP. Does nothing for non-demo devices.
     */
    public void addDemoChannel(DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean.isDemoDevice()) {
            deviceInfoBean.setmLoginStatus(0);

            deviceInfoBean.setByIPChanNum(2);
            deviceInfoBean.setByDVRType(1);
            ChannelListManager channelListManager = ChannelListManager.getInstance();
            for (int i = 1; i <= 2; i++) {
                int dwChlIndex = i;
                int bIsIPC = 0;
                // For i = 1 and 2 this gives "IPCamera 01" and "IPCamera 02".
                String szChlName = "IPCamera 0" + i;
                int enStatus = 1;
                int dwStreamNum = 3;
                int enCameraType = 0;
                String szIPAddress = deviceInfoBean.getsDevIP();
                // Each field is passed in the VideoChlDetailInfoBean constructor's argument order,
                // so renaming or reordering these locals must keep that order.
                int udwRight = -9;
                boolean bPtzSupported = false;
                VideoChlDetailInfoBean videoChlDetailInfoBean = new VideoChlDetailInfoBean(dwChlIndex, bIsIPC,
                        bPtzSupported, szChlName, enStatus, dwStreamNum, enCameraType,
                        szIPAddress, udwRight);
                channelListManager.updateDevice(deviceInfoBean, videoChlDetailInfoBean);
            }
        }
    }

    /**
     * Logs in the demo device that a player is showing. Real-play takes priority: if real-play has
     * a demo id and CDN demo support is on, nothing is logged in, even if playback also has a demo
     * id. Otherwise the real-play id is used, or else the playback id.
     */
    public void loginPlayingDemoDevice() {
        mPlayThreadPoor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.i(debug, "run start");
                String realPlayDemoDeviceId = RealPlayChannel.getInstance().getDemoDeviceId();
                String playBackDemoDeviceId = PlayBackChannel.getInstance().getDemoDeviceId();
                String demoDeviceId = null;

                // Example: real-play id "A", CDN support true, playback id "B" gives demoDeviceId
                // null, so no login happens.
                if (realPlayDemoDeviceId != null) {
                    if (SDKUtil.isCDNDemoSupport()) {
                        demoDeviceId = null;
                    } else {
                        demoDeviceId = realPlayDemoDeviceId;
                    }
                } else if (playBackDemoDeviceId != null) {
                    demoDeviceId = playBackDemoDeviceId;
                }
                if (demoDeviceId != null) {
                    DeviceInfoBean deviceInfoBeanByDeviceId = getDeviceInfoBeanByDeviceId(demoDeviceId);
                    if (deviceInfoBeanByDeviceId != null) {
                        // loginDemoDevice is true so loginEquipment does not skip the demo device;
                        // no events are requested.
                        loginEquipment(deviceInfoBeanByDeviceId, true, false, false);
                    }
                }
            }
        });
    }

    /**
     * 在线程池中逐个登录设备。
     *
     * @param allDevice                  需要登录的设备
     * @param needLoginPlayingDemoDevice 是否需要登录演示设备
     */
    public void loginPlayDevicesList(List<DeviceInfoBean> allDevice, final boolean needLoginPlayingDemoDevice, final boolean isNeedEventBus, final boolean isAutoSearch) {
        // Queues one loginEquipment task per device on the play pool, so up to 10 logins run in
        // parallel; a null or empty list queues nothing.
        if (allDevice != null && allDevice.size() > 0) {
            for (int i = 0; i < allDevice.size(); i++) {
                final DeviceInfoBean deviceInfoBean = allDevice.get(i);
                mPlayThreadPoor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loginEquipment(deviceInfoBean, needLoginPlayingDemoDevice, isNeedEventBus, isAutoSearch);
                    }
                });
            }
        }
    }

    /**
     * 功能：检测设备列表。
     *
     * @param deviceInfoBean 需要检测的设备。
     */
    public void loginDetectDeviceList(final DeviceInfoBean deviceInfoBean) {
        // A null device is ignored; otherwise the detection login runs on the play pool.
        if (deviceInfoBean != null) {
            Runnable thread = new Runnable() {
                @Override
                public void run() {
                    loginDetectEquipment(deviceInfoBean);
                }
            };
            mPlayThreadPoor.execute(thread);
        }
    }

    /**
     * 检测设备
     *
     * @param deviceInfo
     * @return 检测登录状态 0登录成功 -1未登录
     */
    public int loginDetectEquipment(DeviceInfoBean deviceInfo) {
        // Returns -1 without trying for limit devices (loginType 2) and for cloud devices on the
        // current server whose os is "false". Otherwise it adds the device to the list, calls
        // LoginDetectEx, and reports through onLoginDetectDeviceEnd; an exception is printed and
        // the last ret is returned.
        int ret = -1;
        if (deviceInfo.getLoginType() == 2) {
            return ret;
        }
        // The server comparison here ignores case, while loginEquipment compares ki with a
        // case-sensitive equals.
        if (deviceInfo.getLoginType() == 1 && deviceInfo.getKi() != null && deviceInfo.getKi().equalsIgnoreCase(CustomApplication.serverAddress)) {
            if ("false".equalsIgnoreCase(deviceInfo.os)) {
                return ret;
            }
        }

        try {
            checkDeviceList(deviceInfo);
            if (deviceInfo.getLoginType() == 1 && deviceInfo.isFirstLogin()) {
                // The flag is cleared on the list entry with this id before the attempts, so later
                // calls take the single-attempt branch. After checkDeviceList that entry is either
                // deviceInfo itself or an earlier entry with the same id.
                getDeviceInfoBeanByDeviceId(deviceInfo.getDeviceId()).setFirstLogin(false);
                for (int i = 1; i <= MAX_CLOUD_LOGIN_TIMES; i++) {
                    // Each attempt gets a new MutableInteger; its value is not read after the
                    // call.
                    ret = mPlayerWrapper.LoginDetectEx(deviceInfo, new MutableInteger(-1));
                    if (ret == 0) {
                        break;
                    }
                }
            } else {
                ret = mPlayerWrapper.LoginDetectEx(deviceInfo, new MutableInteger(-1));
            }
            // Called on failure too, so the device is explicitly marked offline and 57470 is
            // posted.
            onLoginDetectDeviceEnd(deviceInfo, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 功能：添加设备登录，并将结果返回给主艘界面。
     *
     * @param deviceInfoBean 需要登录的设备。
     */
    public void loginAddDevice(final DeviceInfoBean deviceInfoBean) {
        // Used when the user adds a device: the login runs on the play pool with events on and
        // auto-search off, so onLoginDeviceEnd reports success or failure to the adding screen.
        mPlayThreadPoor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceListManager.getInstance().loginEquipment(deviceInfoBean, false, true, false);
            }
        });
    }

    /**
     * 功能：在设备列表中登录指定设备
     *
     * @param deviceInfo 需要登录的设备
     */
    public void loginDevice(final DeviceInfoBean deviceInfo) {
        // Queues a login only for offline devices; a cloud device also needs os equal to "true"
        // ignoring case. The task goes to mFixedThreadExecutor, whose queue length the heartbeat
        // and refresh paths use to see whether a login round is running.
        if (deviceInfo != null && deviceInfo.getmLoginStatus() == 0 &&
                (deviceInfo.getLoginType() != 1 || deviceInfo.os.equalsIgnoreCase("true"))) {
            mFixedThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    KLog.i(debug, "mFixedThreadExecutor.getQueue().size()   " + mFixedThreadExecutor.getQueue().size());
                    loginEquipment(deviceInfo, false, false, false);
                }
            });
        }
    }

    /**
     * Finds the list entry by exact id and queues the NVR channel query for that entry rather than
     * the passed object; only the first match is used, and nothing happens if none matches.
     */
    public void refreshVideoChlDetailList(DeviceInfoBean deviceInfo) {
        if (mListDeviceInfoBean != null) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                if (deviceInfo.getDeviceId().equals(deviceInfoBean.getDeviceId())) {
                    queryNVRChl(deviceInfoBean);
                    return;
                }
            }
        }
    }

    /**
     * Same lookup as refreshVideoChlDetailList, but queryIPCChl runs on the calling thread.
     */
    private void refreshIPCVideoChlDetailList(DeviceInfoBean deviceInfo) {
        if (mListDeviceInfoBean != null) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                if (deviceInfo.getDeviceId().equals(deviceInfoBean.getDeviceId())) {
                    queryIPCChl(deviceInfoBean);
                    return;
                }
            }
        }
    }

    /**
     * Same selection as logoutAllDevice but without `lock` and without changing status first;
     * logoutSingleDevice skips limit devices.
     */
    public void logoutAllEquipment() {
        for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
            if (mListDeviceInfoBean.get(i).getmLoginStatus() == 1) {
                logoutSingleDevice(mListDeviceInfoBean.get(i));
            }
        }
    }

    /**
     * Marks a device offline locally: status 0, user id -1, real-play on it marked failed, and two
     * UI events (57401 and then 57435). It makes no native logout call.
     */
    public void setDeviceToLogout(DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean != null) {
            deviceInfoBean.setmLoginStatus(0);
            EventBusUtil.getInstance().post(new ViewMessage(57401, null));
            deviceInfoBean.setlUserID(-1);
            RealPlayChannel.getInstance().setPlayFailByDeviceID(deviceInfoBean.getDeviceId());
            EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        }
    }

    /**
     * Looks up the list entry by id and only logs out when that entry is online with a valid user
     * id (not -1). LogoutEx runs on the cached logout pool, then the entry is reset through
     * setDeviceToLogout and the passed object gets lastError -1.
     */
    private void logoutDevice(final DeviceInfoBean deviceInfoBean) {
        KLog.i(debug, KLog.wrapKeyValue("deviceInfoBean", deviceInfoBean));
        final DeviceInfoBean deviceFromMemory = getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
        if (deviceFromMemory != null) {
            // Both conditions are read from the in-memory entry, so an argument whose status is
            // stale does not decide whether LogoutEx runs.
            if (deviceFromMemory.getmLoginStatus() == 1 && deviceFromMemory.getlUserID() != -1) {
                logoutExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        final int ret = mPlayerWrapper.LogoutEx(deviceFromMemory);
                        KLog.i(debug, "ret = " + ret + " getDeviceId = " + deviceFromMemory.getDeviceId());
                        setDeviceToLogout(deviceFromMemory);
                        deviceInfoBean.setLastError(-1);
                    }
                });
            }
        }
    }

    /**
     * 没有播放演示设备时，登出已登录的演示设备
     */
    public void logoutDemoEquipment() {
        // Runs on every heartbeat. If a demo device is showing in real-play or playback, it leaves
        // everything as is; with CDN demo support on, the real-play demo id is ignored. Otherwise
        // it logs out the first online demo device it finds, one per call.
        synchronized (lock) {
            String realPlayDemoDeviceId = RealPlayChannel.getInstance().getDemoDeviceId();
            if (SDKUtil.isCDNDemoSupport()) {
                realPlayDemoDeviceId = null;
            }
            String playBackDemoDeviceId = PlayBackChannel.getInstance().getDemoDeviceId();
            // Example: no real-play demo id but playback id "B" returns here, so the demo stays
            // logged in.
            if (realPlayDemoDeviceId != null || playBackDemoDeviceId != null) {
                return;
            }
            if (mListDeviceInfoBean != null && mListDeviceInfoBean.size() > 0) {
                for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                    DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                    if (deviceInfoBean.isDemoDevice() && deviceInfoBean.getmLoginStatus() == 1) {
                        logoutSingleDevice(deviceInfoBean);
                        KLog.e(debug, "Demo device is not played, start to exit the login");
                        // Returning after one device means several online demos are logged out
                        // over successive heartbeats.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 功能：重建登录线程池，并登出所有已登录的云设备。
     */
    public void loginOutCloudDevice() {
        // shutdownNow interrupts running login tasks and drops queued ones, and the new pool takes
        // their place. Login status is not changed here, and each online cloud device gets
        // LogoutEx on the logout pool.
        mFixedThreadExecutor.shutdownNow();
        initExecutervice();
        for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
            final DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
            // Only loginType 1 devices are logged out; local devices keep their sessions.
            if (deviceInfoBean.loginType == 1) {
                if (deviceInfoBean.getmLoginStatus() == 1) {
                    logoutExecutors.execute(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerWrapper.LogoutEx(deviceInfoBean);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only loginType 0 and 1 are logged out; a limit device (2) or any other value returns at
     * once. logoutOneDevice does not have this filter.
     */
    public void logoutSingleDevice(final DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean.loginType != 0 && deviceInfoBean.loginType != 1) {
            return;
        }
        logoutDevice(deviceInfoBean);
    }

    public void logoutOneDevice(DeviceInfoBean deviceInfoBean) {
        logoutDevice(deviceInfoBean);
    }

    /**
     * 功能：登录设备。
     *
     * @param deviceInfo      需要登录的设备
     * @param loginDemoDevice 是否登录演示设备
     * @return 登录返回码 0 表示成功 负数表示失败
     */
    public int loginEquipment(DeviceInfoBean deviceInfo, boolean loginDemoDevice,
                              boolean isNeedEventBus, boolean isAutoSearch) {
        // Returns 0 on success or the wrapper's error code, and -1 when the login is skipped. Demo
        // devices need loginDemoDevice. Already-online devices, cloud devices on this server with
        // os "false", and limit devices are refused; with isNeedEventBus set, a refusal posts
        // 41047 (auto-search) or 41048.
        int ret = -1;
        if (!deviceInfo.isDemoDevice() || loginDemoDevice) {
            if (deviceInfo.getmLoginStatus() == 0) {
                // ki is matched to the current server with a case-sensitive equals; devices on
                // another server are not refused here.
                if (deviceInfo.getKi() != null && deviceInfo.getKi().equals(CustomApplication.serverAddress) && "false".equalsIgnoreCase(deviceInfo.os)) {
                    KLog.e(debug, "os为false，退出。设备名称：" + deviceInfo.n2);
                    if (isNeedEventBus) {
                        if (isAutoSearch) {
                            EventBusUtil.getInstance().post(new ViewMessage(41047, deviceInfo));
                        } else {
                            EventBusUtil.getInstance().post(new ViewMessage(41048, deviceInfo));
                        }
                    }
                    return ret;
                }
                if (deviceInfo.getLoginType() != 2) {
                    // The passed bean can be a separate copy of a list entry; taking over the
                    // entry's lock makes every copy of the same device lock the same object.
                    DeviceInfoBean deviceInfoBeanMatch = getDeviceInfoBeanByDeviceId(deviceInfo.getDeviceId());
                    if (deviceInfoBeanMatch != null) {
                        deviceInfo.setLock(deviceInfoBeanMatch.getLock());
                    }
                    // tryLock does not wait: if another thread is already logging this device in,
                    // the call returns -1 at once and posts no event.
                    if (deviceInfo.getLock().tryLock()) {
                        try {
                            try {
                                //将设备加入登录列表
                                if (deviceInfo.getLoginType() == 0) {
                                    // Only local devices are added to the list here; cloud devices
                                    // are added by checkDeviceList in loginAndSaveCloudDevice and
                                    // loginAndSaveSingleCloud before their login is queued.
                                    checkDeviceList(deviceInfo);
                                }
                                // A cloud device's first login gets up to MAX_CLOUD_LOGIN_TIMES
                                // attempts; later logins get one.
                                if (deviceInfo.getLoginType() == 1 && deviceInfo.isFirstLogin()) {
                                    getDeviceInfoBeanByDeviceId(deviceInfo.getDeviceId()).setFirstLogin(false);
                                    for (int i = 1; i <= MAX_CLOUD_LOGIN_TIMES; i++) {
                                        ret = mPlayerWrapper.LoginEx(deviceInfo, loginDemoDevice,
                                                new MutableInteger(-1), isNeedEventBus, isAutoSearch);
                                        if (ret == 0) {
                                            break;
                                        }
                                    }
                                } else {
                                    ret = mPlayerWrapper.LoginEx(deviceInfo, loginDemoDevice, new MutableInteger(-1),
                                            isNeedEventBus, isAutoSearch);
                                }
                                // Runs for every result, so the list entry, caches and events
                                // reflect both success and failure.
                                onLoginDeviceEnd(deviceInfo, ret, isNeedEventBus, isAutoSearch);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } finally {
                            // The unlock has its own try, so an exception from unlock is only
                            // printed and the result is still returned.
                            try {
                                deviceInfo.getLock().unlock();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (isNeedEventBus) {
                        if (isAutoSearch) {
                            EventBusUtil.getInstance().post(new ViewMessage(41047, deviceInfo));
                        } else {
                            EventBusUtil.getInstance().post(new ViewMessage(41048, deviceInfo));
                        }
                    }
                }
            } else {
                if (isNeedEventBus) {
                    if (isAutoSearch) {
                        EventBusUtil.getInstance().post(new ViewMessage(41047, deviceInfo));
                    } else {
                        EventBusUtil.getInstance().post(new ViewMessage(41048, deviceInfo));
                    }
                }
            }
        }
        return ret;
    }

    // 设备登录完成
    private void onLoginDeviceEnd(DeviceInfoBean deviceInfoBean, int ret, boolean isNeedEventBus, boolean isAutoSearch) {
        // Holds `lock` while it merges a login result into the list entry with the same id, which
        // may be a different object from deviceInfoBean. On success it marks the entry online,
        // loads channels by type, posts events and starts version queries; on failure it posts
        // failure events. Either way it caches and stops at the first match.
        synchronized (lock) {
            if (mChannelListManager == null) {
                mChannelListManager = ChannelListManager.getInstance();
            }
            deviceInfoBean.setLastError(ret);
            int size = mListDeviceInfoBean.size();
            for (int i = 0; i < size; i++) {
                DeviceInfoBean infoBean = mListDeviceInfoBean.get(i);
                String deviceID = infoBean.deviceId;
                if (deviceInfoBean.deviceId.equals(deviceID)) {
                    infoBean.setByIPChanNum(deviceInfoBean.byIPChanNum);
                    infoBean.setLastError(deviceInfoBean.getLastError());
                    infoBean.setHasReceivedLoginCallBack(true);
                    if (ret == 0) {
                        int lUserID = deviceInfoBean.getlUserID();
                        // A VMS entry (type 2) keeps its user id and type here; updateVMSInfo sets
                        // those for VMS devices.
                        if (infoBean.getByDVRType() != 2) {
                            infoBean.setlUserID(lUserID);
                            infoBean.setByDVRType(deviceInfoBean.getByDVRType());
                        }
                        infoBean.setmLoginStatus(1);//登记登录成功的状态
                        // The first type check uses the list entry and the NVR branch below uses
                        // the passed object; both hold the same type once the copy above has run.
                        if (infoBean.getByDVRType() == 0) {
                            if (infoBean.getMediaProtocol() == 0) {
                                mChannelListManager.updateDevice(deviceInfoBean);
                            } else {
                                queryIPCChl(deviceInfoBean);
                            }
                        } else if (deviceInfoBean.getByDVRType() == 1) {
                            queryNVRChlOnLoginEnd(deviceInfoBean);
                        }
                        EventBusUtil.getInstance().post(new ViewMessage(41005, infoBean));

                        // While logins are still queued, 57401 is posted at most once per 3 s by
                        // isNeedRefresh. When the queue is empty it is posted only if fewer than 2
                        // tasks are active, and that count includes this task. Example: queue 0
                        // with 1 active posts; queue 0 with 3 active does not.
                        if (mFixedThreadExecutor.getQueue().size() > 0) {
                            if (isNeedRefresh()) {
                                EventBusUtil.getInstance().post(new ViewMessage(57401, null));
                            }
                        } else {
                            if (mFixedThreadExecutor.getActiveCount() < 2) {
                                EventBusUtil.getInstance().post(new ViewMessage(57401, null));
                            }
                        }
                        // When the caller asked for events, a manual add gets one result message
                        // per device type: 57436 for VMS, 41009 for NVR, 41002 for IPC. An
                        // auto-search add gets 41046 instead.
                        if (isNeedEventBus && !isAutoSearch) {
                            if (infoBean.getByDVRType() == 2) {
                                EventBusUtil.getInstance().post(new ViewMessage(57436, deviceInfoBean));
                            }
                            if (deviceInfoBean.getByDVRType() == 1) {
                                // Posted on EventBus.getDefault() directly rather than through
                                // EventBusUtil like the other messages here.
                                EventBus.getDefault().post(new ViewMessage(41009, deviceInfoBean));
                            }
                            if (deviceInfoBean.getByDVRType() == 0) {
                                EventBusUtil.getInstance().post(new ViewMessage(41002, deviceInfoBean));
                            }
                        } else if (isNeedEventBus && isAutoSearch) {
                            EventBusUtil.getInstance().post(new ViewMessage(41046, infoBean));

                        }
                        // Only starts work for logged-in cloud devices; other devices return at
                        // once inside queryDeviceInfo.
                        queryDeviceInfo(infoBean);
                    } else {
                        if (isNeedEventBus) {
                            if (isAutoSearch) {
                                // A failed auto-search device is dropped from the list; the i--
                                // only keeps the index consistent, since the loop breaks right
                                // after.
                                mListDeviceInfoBean.remove(i--);
                                EventBusUtil.getInstance().post(new ViewMessage(41047, infoBean));
                            } else {
                                EventBusUtil.getInstance().post(new ViewMessage(41048, infoBean));
                            }
                        } else {
                            EventBusUtil.getInstance().post(new ViewMessage(41006, infoBean));
                        }
                    }
                    // Runs for success and failure alike, but writes only for cloud devices.
                    cacheDeviceInfo(infoBean);
                    break;
                }
            }
        }
    }

    /**
     * Registers the IPC's single channel, then queries the detail list on the calling thread. On
     * ret 0 it copies PTZ support from the first returned detail to the device's first channel and
     * caches the channels; on a non-zero ret the registered channel stays as it was.
     */
    public void queryIPCChl(DeviceInfoBean deviceInfoBean) {
        mChannelListManager.updateDevice(deviceInfoBean);
        ArrayList<VideoChlDetailInfoBean> videoChlDetailInfoBeans = new ArrayList<>();
        int ret = mPlayerWrapper.queryVideoChlDetailListEx(deviceInfoBean, videoChlDetailInfoBeans);
        if (ret == 0) {
            if (videoChlDetailInfoBeans.size() > 0) {
                VideoChlDetailInfoBean videoChlDetailInfoBean = videoChlDetailInfoBeans.get(0);
                List<ChannelInfoBean> channelIPCList = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceInfoBean.deviceId);
                if (channelIPCList.size() > 0) {
                    ChannelInfoBean channel = channelIPCList.get(0);
                    channel.getVideoChlDetailInfoBean().setBPtzSupported(videoChlDetailInfoBean.bPtzSupported);
                }
            }
            cacheChannelInfo(deviceInfoBean.deviceId);
        }
    }

    /**
     * Removes both per-device cache keys, the ones that checkDeviceList and getCacheChannelInfo
     * read, so a re-added device starts with no cached type or channels.
     */
    public void deleteCacheInfo(String deviceID) {
        SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).delete(deviceID + "deviceCache");
        SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).delete(deviceID + "channelCache");
    }

    /**
     * 将登录的设备的信息保存到本地
     *
     * @param deviceInfoBean 存缓存的设备量
     */
    private void cacheDeviceInfo(DeviceInfoBean deviceInfoBean) {
        // 只缓存云设备相关内容
        if (deviceInfoBean.getLoginType() == 1) {
            // Only the device type is cached; checkDeviceList restores it before the next login of
            // a cloud device.
            DeviceCacheBean deviceCacheBean = new DeviceCacheBean();
            deviceCacheBean.setCacheDeviceType(deviceInfoBean.getByDVRType());
            Gson gson = new Gson();
            String deviceJson = gson.toJson(deviceCacheBean);
            SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).write(deviceInfoBean.getDeviceId() + "deviceCache", deviceJson);
        }
    }

    /**
     * Static so other classes can request a channel cache. Under `lock` it finds the entry by id,
     * ignoring case, and returns without writing for local, limit and VMS devices. If the id is
     * not in the list, the loop ends and caching still goes ahead. The write itself happens after
     * `lock` is released.
     */
    public static void cacheChannelInfo(String deviceId) {
        synchronized (lock) {
            for (DeviceInfoBean deviceInfoBean : mListDeviceInfoBean) {
                if (deviceInfoBean.getDeviceId().equalsIgnoreCase(deviceId)) {
                    if (deviceInfoBean.getLoginType() == 0) {
                        return;
                    } else if (deviceInfoBean.getLoginType() == 2) {
                        return;
                    } else if (deviceInfoBean.getByDVRType() == 2) {
                        // VMS 不用缓存
                        return;
                    } else {
                        break;
                    }
                }
            }
        }
        // ChannelListManager builds and stores the JSON under deviceId + "channelCache", the key
        // getCacheChannelInfo reads back.
        ChannelListManager.getInstance().cacheChannelInfo(deviceId);
    }

    /**
     * Rebuilds ChannelInfoBean objects from the cached JSON and adds them to ChannelListManager,
     * then posts 57435. With no cached value it does nothing and posts nothing.
     */
    private void getCacheChannelInfo(String deviceID) {
        String channelJson = SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).read(deviceID + "channelCache", null);
        if (channelJson != null) {
            Gson gson = new Gson();
            //得到类的数据集的类型
            Type type = new TypeToken<List<ChannelCacheBean>>() {
            }.getType();
            // The TypeToken gives Gson the full List<ChannelCacheBean> type, so each element comes
            // back as a ChannelCacheBean.
            List<ChannelCacheBean> channelCacheList = gson.fromJson(channelJson, type);
            for (ChannelCacheBean channelCacheBean : channelCacheList) {
                ChannelInfoBean channelInfoBean = new ChannelInfoBean();
                channelInfoBean.setDeviceId(channelCacheBean.getCacheDeviceID());
                channelInfoBean.setVideoChlDetailInfoBean(channelCacheBean.getCacheVideoChlDetailInfoBean());
                channelInfoBean.setRealPlayStream(channelCacheBean.getCacheRealPlayStream());
                channelInfoBean.setPlayBackStream(channelCacheBean.getCachePlayBackStrean());
                channelInfoBean.setBelongDeviceName(channelCacheBean.getCacheBelongDeviceName());
                channelInfoBean.setByDVRType(channelCacheBean.getCacheByDVRType());
                // addChannel is called once per cached entry.
                ChannelListManager.getInstance().addChannel(channelInfoBean);
            }
            EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        }
    }

    /**
     * Unlike onLoginDeviceEnd, this updates the passed object directly instead of looking up the
     * list entry, and it holds no lock. Success posts 57469 and 57401 and starts version queries;
     * failure sets status 0 and posts 57470.
     */
    private void onLoginDetectDeviceEnd(DeviceInfoBean deviceInfoBean, int ret) {
        deviceInfoBean.setLastError(ret);
        deviceInfoBean.setHasReceivedLoginCallBack(true);
        if (ret == 0) {
            deviceInfoBean.setmLoginStatus(1);//登记登录成功的状态
            if (deviceInfoBean.getByDVRType() == 1) {
                // Only NVRs get a channel query after detection; an IPC keeps whatever channels it
                // already has.
                queryNVRChlOnLoginEnd(deviceInfoBean);
            }
            EventBusUtil.getInstance().post(new ViewMessage(57469, deviceInfoBean));
            EventBusUtil.getInstance().post(new ViewMessage(57401, null));
            queryDeviceInfo(deviceInfoBean);
        } else {
            deviceInfoBean.setmLoginStatus(0);
            EventBusUtil.getInstance().post(new ViewMessage(57470, deviceInfoBean));
        }
        cacheDeviceInfo(deviceInfoBean);
    }

    /**
     * Allows at most one refresh per 3000 ms. Example: lastRefresh 10000 and now 12000 gives 2000
     * < 3000, so false; now 13500 gives true and lastRefresh becomes 13500.
     */
    private boolean isNeedRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastRefresh < 3 * 1000) {
            KLog.d(debug, KLog.wrapKeyValue("is invalid refresh, period is", now - lastRefresh));
            return false;
        } else {
            lastRefresh = now;
            return true;
        }
    }

    // 分类更新设备版本
    public void refreshDeviceVersion() {
        // Runs only when both the login queue and the version queue are empty. Offline local
        // devices get a new login; every non-demo device of another login type goes to
        // queryDeviceInfo, which itself keeps only online cloud devices.
        if (mFixedThreadExecutor.getQueue().size() == 0 && mVersionThreadExecutor.getQueue().size() == 0) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                final DeviceInfoBean deviceInfoBean = mListDeviceInfoBean.get(i);
                if (deviceInfoBean != null && !deviceInfoBean.isDemoDevice()) {
                    if (deviceInfoBean.getLoginType() == 0) {
                        if (deviceInfoBean.getmLoginStatus() == 0) {
                            loginDevice(deviceInfoBean);
                        }
                    } else {
                        queryDeviceInfo(deviceInfoBean);
                    }
                }
            }
        }
    }


    // 获取设备版本
    private void queryDeviceInfo(final DeviceInfoBean infoBean) {
        // Queues a version query only for an online cloud device whose sf is not "true" and whose
        // type is IPC or NVR. The task asks CloudUpgradeManager for the device version, for NVRs
        // also the channel versions, and then MemoryManager for the encoding format.
        if (infoBean.getLoginType() == 1 && infoBean.getmLoginStatus() == 1) {
            if (!infoBean.sf.equals("true")) {
                if (infoBean.getByDVRType() == 1 || infoBean.getByDVRType() == 0) {     //VMS不查询
                    mVersionThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            KLog.i(debug, "mVersionThreadExecutor  " + mVersionThreadExecutor.getQueue().size());
                            CloudUpgradeManager.getInstance().queryDeviceVersion(infoBean);
                            if (infoBean.getByDVRType() == 1) {
                                CloudUpgradeManager.getInstance().queryChannelVersion(infoBean);
                            }
                            //查询编码格式
                            MemoryManager.getInstance().queryEncodeFmt(infoBean);
                        }
                    });
                }
            }
        }
    }

    /**
     * 功能：通过设备的deviceID获取in信息。
     *
     * @param deviceId 设备的ID。
     * @return 设备的信息。
     */
    public DeviceInfoBean getDeviceInfoBeanByDeviceId(String deviceId) {
        // Scans without `lock`, skips null entries, and ignores case. It returns the first match
        // or null when there is none.
        for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
            DeviceInfoBean bean = mListDeviceInfoBean.get(i);
            if (bean != null) {
                String deviceid = bean.deviceId;
                if (deviceid.equalsIgnoreCase(deviceId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Exact id match under `lock`; returns 0, not -1, when no entry has this id.
     */
    public int getlUserIDByDeviceId(String deviceId) {
        synchronized (lock) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                DeviceInfoBean infoBean = mListDeviceInfoBean.get(i);
                String deviceid = infoBean.getDeviceId();
                if (deviceId.equals(deviceid)) {
                    return infoBean.getlUserID();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first entry with this user id; several offline entries can all hold -1, so a
     * lookup for -1 returns the earliest of them.
     */
    public DeviceInfoBean getDeviceInfoBeanByUserId(long lUserID) {
        synchronized (lock) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                DeviceInfoBean bean = mListDeviceInfoBean.get(i);
                if (bean.lUserID == lUserID) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 功能：通过设备ID回去通道信息。
     *
     * @param deviceID 设备的ID。
     * @return 设备下的通道。
     */
    public ChannelInfoBean getChannelInfoBeanByDeviceIdAndChannelId(String deviceID, int dwChannel) {
        // Holds `lock` while it scans the device's channels for the given channel index; null when
        // none matches.
        synchronized (lock) {
            List<ChannelInfoBean> byDeviceId = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceID);
            for (int i = 0; i < byDeviceId.size(); i++) {
                ChannelInfoBean bean = byDeviceId.get(i);
                int dwChlIndex = bean.getVideoChlDetailInfoBean().getDwChlIndex();
                if (dwChannel == dwChlIndex) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * For deviceType 0 the first channel is returned whatever dwChannel is, since an IPC has one
     * channel; otherwise the index must match. Example: deviceType 0 with dwChannel 5 returns
     * channel one; deviceType 1 with dwChannel 5 returns the channel with index 5 or null.
     */
    public ChannelInfoBean getChannelInfoBeanByDeviceIdAndChannelIdForAlarmEvent(String deviceID, int dwChannel, int deviceType) {
        synchronized (lock) {
            List<ChannelInfoBean> byDeviceId = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceID);
            for (int i = 0; i < byDeviceId.size(); i++) {
                ChannelInfoBean bean = byDeviceId.get(i);
                int dwChlIndex = bean.getVideoChlDetailInfoBean().getDwChlIndex();
                //IPC匹配，NVR匹配通道
                if (deviceType == 0) {
                    return bean;
                } else {
                    if (dwChlIndex == dwChannel) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将DeviceInfoBean转为CloudDeviceBean存储是bean
     */
    public CloudDeviceBean changeToCloudDeviceBean(DeviceInfoBean device) {
        // Copies the 26 cloud fields one by one. Runtime fields such as deviceId, login status and
        // lock are not copied, so a field added to both beans must also be added here and in
        // changeToDeviceInfoBean.
        CloudDeviceBean cloudDevice = new CloudDeviceBean();
        cloudDevice.setSn(device.getSn());
        cloudDevice.setN(device.getN());
        cloudDevice.setT(device.getT());
        cloudDevice.setIp(device.getIp());
        cloudDevice.setSf(device.getSf());
        cloudDevice.setOs(device.getOs());
        cloudDevice.setN2(device.getN2());
        cloudDevice.setKi(device.getKi());
        cloudDevice.setFwv(device.getFwv());
        cloudDevice.setSt(device.getSt());
        cloudDevice.setDf(device.getDf());
        cloudDevice.setSv(device.getSv());
        cloudDevice.setNp(device.getNp());
        cloudDevice.setDu(device.getDu());
        cloudDevice.setSip(device.getSip());
        cloudDevice.setEk(device.getEk());
        cloudDevice.setEt(device.getEt());
        cloudDevice.setAp(device.getAp());
        cloudDevice.setDp(device.getDp());
        cloudDevice.setLi(device.getLi());
        cloudDevice.setPl(device.getPl());
        cloudDevice.setLp(device.getLp());
        cloudDevice.setSi(device.getSi());
        cloudDevice.setDt(device.getDt());
        cloudDevice.setDip(device.getDip());
        cloudDevice.setSm(device.getSm());
        return cloudDevice;
    }

    /**
     * 将ClodDeviceBean转为DeviceInfoBean显示用bean
     */
    public DeviceInfoBean changeToDeviceInfoBean(CloudDeviceBean cloudDevice) {
        // The inverse of changeToCloudDeviceBean. The result has none of the runtime fields,
        // including deviceId, so callers must set them before the bean is looked up or logged in.
        DeviceInfoBean device = new DeviceInfoBean();
        device.setSn(cloudDevice.getSn());
        device.setN(cloudDevice.getN());
        device.setT(cloudDevice.getT());
        device.setIp(cloudDevice.getIp());
        device.setSf(cloudDevice.getSf());
        device.setOs(cloudDevice.getOs());
        device.setN2(cloudDevice.getN2());
        device.setKi(cloudDevice.getKi());
        device.setFwv(cloudDevice.getFwv());
        device.setSt(cloudDevice.getSt());
        device.setDf(cloudDevice.getDf());
        device.setSv(cloudDevice.getSv());
        device.setNp(cloudDevice.getNp());
        device.setDu(cloudDevice.getDu());
        device.setSip(cloudDevice.getSip());
        device.setEk(cloudDevice.getEk());
        device.setEt(cloudDevice.getEt());
        device.setAp(cloudDevice.getAp());
        device.setDp(cloudDevice.getDp());
        device.setLi(cloudDevice.getLi());
        device.setPl(cloudDevice.getPl());
        device.setLp(cloudDevice.getLp());
        device.setSi(cloudDevice.getSi());
        device.setDt(cloudDevice.getDt());
        device.setDip(cloudDevice.getDip());
        device.setSm(cloudDevice.getSm());
        return device;
    }

    /**
     * Updates only the display name n2 of the stored entry whose uid + n equals the device id. The
     * list is written back even when no entry matched, and nothing happens when nothing is stored
     * yet.
     */
    public void modifyCloudDeviceInLocal(DeviceInfoBean device) {
        synchronized (cloudLock) {
            String fromJson = SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).read(MainAct.uid + "cloudDevcie", null);
            Gson gson = new Gson();
            if (fromJson != null) {
                List<CloudDeviceBean> cloudList = gson.fromJson(fromJson, new TypeToken<List<CloudDeviceBean>>() {
                }.getType());
                // Stored entries carry no deviceId, so the id is rebuilt as uid + n, the same form
                // loginAndSaveCloudDevice gives devices.
                for (CloudDeviceBean cloud : cloudList) {
                    String deviceID = MainAct.uid + cloud.getN();
                    if (device.getDeviceId().equals(deviceID)) {
                        cloud.setN2(device.getN2());
                        break;
                    }
                }
                String toJson = gson.toJson(cloudList);
                SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).write(MainAct.uid + "cloudDevcie", toJson);
            }
        }
    }

    /**
     * Inserts or replaces one device in the stored JSON list. A match is replaced at its old index
     * so the order is kept; a new device is appended; with nothing stored, a one-element list is
     * written.
     */
    public void saveSingleCloudDeviceToLocal(DeviceInfoBean device) {
        synchronized (cloudLock) {
            String fromJson = SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).read(MainAct.uid + "cloudDevcie", null);
            Gson gson = new Gson();
            if (fromJson != null) {
                List<CloudDeviceBean> cloudList = gson.fromJson(fromJson, new TypeToken<List<CloudDeviceBean>>() {
                }.getType());
                int index = 0;
                boolean isFind = false;
                for (int i = 0; i < cloudList.size(); i++) {
                    CloudDeviceBean cloud = cloudList.get(i);
                    String deviceID = MainAct.uid + cloud.getN();
                    if (device.getDeviceId().equals(deviceID)) {
                        isFind = true;
                        index = i;
                        // Example: stored [A, B, C] with device B removes B at index 1 and
                        // re-inserts it there, giving [A, B', C].
                        cloudList.remove(cloud);
                        break;
                    }
                }
                CloudDeviceBean currentCloud = changeToCloudDeviceBean(device);
                if (isFind) {
                    cloudList.add(index, currentCloud);
                } else {
                    cloudList.add(currentCloud);
                }
                String toJson = gson.toJson(cloudList);
                SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).write(MainAct.uid + "cloudDevcie", toJson);
            } else {
                List<CloudDeviceBean> cloudList = new ArrayList<>();
                CloudDeviceBean currentCloud = changeToCloudDeviceBean(device);
                cloudList.add(currentCloud);
                String toJson = gson.toJson(cloudList);
                SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).write(MainAct.uid + "cloudDevcie", toJson);
            }
        }
    }

    /**
     * 保存整体的云广设备列表到本地
     *
     * @param list 云广设备信息列表
     */
    public void saveCloudDeviceToLocal(List<DeviceInfoBean> list, Context context) {
        // Overwrites the whole stored list with the given devices; an empty list writes an empty
        // JSON array.
        synchronized (cloudLock) {
            List<CloudDeviceBean> cloudList = new ArrayList<>();

            for (DeviceInfoBean device : list) {
                CloudDeviceBean cloudDevice = changeToCloudDeviceBean(device);
                cloudList.add(cloudDevice);
            }

            Gson gson = new Gson();
            String jsonCloud = gson.toJson(cloudList);
            SharedXmlUtil.getInstance(context).write(MainAct.uid + "cloudDevcie", jsonCloud);
        }
    }

    /**
     * 从本地取出云广设备信息
     *
     * @return 从本地拿出的云广设备信息列表
     */
    public List<DeviceInfoBean> getCloudDeviceFromLocal() {
        // Returns an empty list when nothing is stored; the beans come from
        // changeToDeviceInfoBean, so they have no deviceId.
        synchronized (cloudLock) {
            List<DeviceInfoBean> list = new ArrayList<>();
            String jsonCloud = SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).read(MainAct.uid + "cloudDevcie", null);
            if (jsonCloud != null) {
                Gson gson = new Gson();
                List<CloudDeviceBean> cloudList = gson.fromJson(jsonCloud, new TypeToken<List<CloudDeviceBean>>() {
                }.getType());
                for (CloudDeviceBean cloudDevice : cloudList) {
                    DeviceInfoBean device = changeToDeviceInfoBean(cloudDevice);
                    list.add(device);
                }
            }
            return list;
        }
    }

    /**
     * 删除本地的云广设备信息
     *
     * @param context
     */
    public void deleteCloudDeviceFromLocal(Context context) {
        // Removes the current user's stored cloud list; the in-memory map is not touched.
        synchronized (cloudLock) {
            SharedXmlUtil.getInstance(context).delete(MainAct.uid + "cloudDevcie");
        }
    }

    /**
     * The foreach can remove an element because it breaks right after, before the iterator moves
     * on.
     */
    public void deleteSingleDeviceFromLocal(String deviceID) {
        synchronized (cloudLock) {
            String fromJson = SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).read(MainAct.uid + "cloudDevcie", null);
            Gson gson = new Gson();
            if (fromJson != null) {
                List<CloudDeviceBean> cloudList = gson.fromJson(fromJson, new TypeToken<List<CloudDeviceBean>>() {
                }.getType());
                for (CloudDeviceBean cloud : cloudList) {
                    String tempID = MainAct.uid + cloud.getN();
                    if (deviceID.equals(tempID)) {
                        cloudList.remove(cloud);
                        break;
                    }
                }
                String toJson = gson.toJson(cloudList);
                SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext()).write(MainAct.uid + "cloudDevcie", toJson);
            }
        }
    }

    /**
     * Returns the live shared list, not a copy, so a caller that iterates while other threads
     * change it should hold the same `lock`.
     */
    public List<DeviceInfoBean> getAllDevicesBeans() {
        return mListDeviceInfoBean;
    }

    /**
     * 分系列登录云广设备，并保存到本地
     *
     * @param infoBeans
     */
    public void loginAndSaveCloudDevice(List<DeviceInfoBean> infoBeans, Context mContext, boolean isLogining) {
        // Prepares each cloud device from the server list: id, serial or active code, credentials,
        // stream and SDK settings, login type. It adds each one to the main list, caps type-1
        // devices at 64, and saves the list to memory and preferences. When the login queue is
        // empty, it queues logins for eligible devices. A null user id does nothing.
        String userId = StringUtils.getUserId(mContext);
        if (userId != null) {
            SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(mContext);
            // serverAddress must be current before the loop below and loginEquipment compare each
            // device's ki with it.
            CustomApplication.serverAddress = sharedXmlUtil.read("serverAddress", "");
            for (int i = 0; i < infoBeans.size(); i++) {
                final DeviceInfoBean deviceInfo = infoBeans.get(i);
                // The uid + n form is the id that the JSON helpers rebuild, so any change here
                // must be matched there.
                deviceInfo.setDeviceId(MainAct.uid + deviceInfo.n);
                if (deviceInfo.getSn() != null) {
                    // A 30-character sn yields its first 20 characters as the serial number and a
                    // 25-character sn is used whole as the active code; other lengths set neither.
                    if (deviceInfo.getSn().length() == 30) {
                        deviceInfo.setSerailNum(deviceInfo.getSn().substring(0, 20));
                    } else if (deviceInfo.getSn().length() == 25) {
                        deviceInfo.setActiveCode(deviceInfo.getSn());
                    }
                }
                deviceInfo.setCloudUserName(StringUtils.getUserName(mContext));
                deviceInfo.setCloudPassWord(StringUtils.getPassWordAfterMD5(mContext));
                // Stream types are stored per sn and default to 3 when unset.
                int iRealStreamType = sharedXmlUtil.read((deviceInfo.getSn() + "tvRealLiveType"), 3);
                int iPlayBackStreamType = sharedXmlUtil.read((deviceInfo.getSn() + "tvPlayBackType"), 3);
                deviceInfo.setRealPlayStream(iRealStreamType);
                deviceInfo.setPlayBackStream(iPlayBackStreamType);
                // Auto SDK is on unless a false value is stored; only when it is off is the stored
                // media protocol (default 0) applied.
                boolean autoSDK = sharedXmlUtil.read((deviceInfo.getDeviceId() + "autoSDK"), true);
                if (!autoSDK) {
                    deviceInfo.setAutoSDK(0);
                    deviceInfo.setMediaProtocol(sharedXmlUtil.read((deviceInfo.getDeviceId() + "mediaProtocol"), 0));
                } else {
                    deviceInfo.setAutoSDK(1);
                }
                deviceInfo.setUid(userId);
                // A type string containing "VMS" marks the device as VMS (byDVRType 2) before it
                // is added to the list.
                if (deviceInfo.getT() != null && deviceInfo.getT().contains("VMS")) {
                    deviceInfo.setByDVRType(2);
                }
                String keyLoginType = deviceInfo.deviceId + "cloudDeviceLoginType";
                int loginType = sharedXmlUtil.read(keyLoginType, -1);
                // -1 means this device has never been typed. The first 64 positions in this server
                // list become loginType 1 and the rest 2, and the choice is stored, so later calls
                // reuse it. Example: 70 new devices give indices 0 to 63 type 1 and 64 to 69 type
                // 2.
                if (loginType == -1) {

                    if (i < 64) {
                        deviceInfo.setLoginType(1);
                        sharedXmlUtil.write(keyLoginType, 1);
                    } else {
                        deviceInfo.setLoginType(2);
                        sharedXmlUtil.write(keyLoginType, 2);
                    }
                } else {
                    // A stored type wins over position, so a device keeps its type when the server
                    // list order changes.
                    deviceInfo.loginType = loginType;
                }

                // Adds the device only if no entry has its exact id; an existing entry is not
                // updated here.
                checkDeviceList(deviceInfo);
            }
            //防止因权限问题的设备限制超过64
            List<DeviceInfoBean> deviceCloudList = getCloudMemoryDeviceList(mContext);
            // Counts type-1 devices in the cloud map, which still holds the previous save because
            // saveAllCloudDevices runs below. Every entry past the 64th is demoted to type 2 and
            // stored. Example: 66 type-1 entries demote those at indices 64 and 65.
            if (deviceCloudList.size() > 64) {
                for (int k = 64; k < deviceCloudList.size(); k++) {
                    DeviceInfoBean deviceInfoBean = deviceCloudList.get(k);
                    String keyLoginType = deviceInfoBean.deviceId + "cloudDeviceLoginType";
                    deviceInfoBean.setLoginType(2);
                    sharedXmlUtil.write(keyLoginType, 2);
                }
            }
            //保存所有的云设备
            saveAllCloudDevices(infoBeans, mContext);
            // Persists the same list as JSON after the in-memory map is updated.
            saveCloudDeviceToLocal(infoBeans, mContext);
            // 更新数量
            EventBusUtil.getInstance().post(new ViewMessage(57386, null));
            // 更新在线状态
            EventBusUtil.getInstance().post(new ViewMessage(57401, null));
            // Only on account login are the alarm push settings and the device alarm configuration
            // requested.
            if (isLogining) {
                HttpDataModel httpDataModel = HttpDataModel.getInstance(mContext);
                if (httpDataModel != null) {
                    httpDataModel.getAlarmPushSetting();
                }
                //在登录的时候请求一次报警布防
                AlarmPushPresenter alarmPushPresenter = AlarmPushPresenter.getInstance(mContext);
                if (alarmPushPresenter != null) {
                    alarmPushPresenter.receiveDeviceAlarmSet(infoBeans);
                }
            }
            // Logins are queued only when no earlier login round is waiting.
            int queueNum = mFixedThreadExecutor.getQueue().size();
            if (queueNum <= 0) {
                int size = infoBeans.size();
                //可能出现登陆到半时账号已经更改
                for (int j = 0; j < size; j++) {
                    // Stops queuing as soon as the logged-in account is null or differs from the
                    // user id read at the start.
                    if (MainAct.uid != null) {
                        if (userId.equalsIgnoreCase(MainAct.uid)) {
                            DeviceInfoBean deviceInfoBean = infoBeans.get(j);
                            DeviceInfoBean deviceInfoBeanMatch = getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
                            // Limit devices are never logged in automatically.
                            if (deviceInfoBean.getLoginType() == 2) {
                                continue;
                            }
                            // In distributed mode, a device whose ki names a different server has
                            // its info fetched from that server, and it still goes to the login
                            // step below. Otherwise the list entry takes the new cloud info and
                            // the device is skipped unless os is "true".
                            if (HttpUrl.VERSION_TYPE == 0 && CustomApplication.getInstance().mCurrentSetting.isNeedDistributed && MainAct.distributedFlag
                                    && !StringUtils.isEmpty(deviceInfoBean.ki) && !StringUtils.isEmpty(CustomApplication.serverAddress) && !CustomApplication.serverAddress.equalsIgnoreCase(deviceInfoBean.ki)) {
                                HttpDataModel.getInstance(mContext).getSingleDeviceInfoByServerAddress(deviceInfoBean.ki, deviceInfoBean.getN());
                            } else {
                                if (deviceInfoBeanMatch != null) {
                                    deviceInfoBeanMatch.updateCloudInfo(deviceInfoBean, false);
                                }
                                if (!"true".equalsIgnoreCase(deviceInfoBean.os)) {
                                    continue;
                                }
                            }
                            // A device not yet in the list is logged in directly. An offline entry
                            // first shares its lock with the new bean so both lock the same
                            // object; an online entry is left alone.
                            if (deviceInfoBeanMatch == null) {
                                loginDevice(deviceInfoBean);
                            } else if (deviceInfoBeanMatch.getmLoginStatus() == 0) {
                                deviceInfoBean.setLock(deviceInfoBeanMatch.getLock());
                                loginDevice(deviceInfoBean);
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void deleteDevice(DeviceInfoBean deviceInfoBean) {
        // Removes the first entry whose id matches, ignoring case, and for VMS also clears
        // VMSInfoManger data, all under `lock`. Channel removal happens after `lock` is released.
        KLog.i(debug);
        if (deviceInfoBean != null) {
            synchronized (lock) {
                for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                    DeviceInfoBean infoBean = mListDeviceInfoBean.get(i);
                    if (infoBean.getDeviceId().equalsIgnoreCase(deviceInfoBean.getDeviceId())) {
                        KLog.e(debug, "删掉nvr" + deviceInfoBean.getDeviceId());
                        mListDeviceInfoBean.remove(infoBean);
                        break;
                    }
                }
                // The type is read from the argument, not the removed entry, so the caller's bean
                // must carry the right type.
                if (deviceInfoBean.getByDVRType() == 2) {
                    VMSInfoManger.getInstance().removeDeviceList(deviceInfoBean.getDeviceId());
                    VMSInfoManger.getInstance().removeNodeList(deviceInfoBean.getDeviceId());
                }
            }
            ChannelListManager.getInstance().deleteDevice(deviceInfoBean);
        }
    }

    /**
     * 分系列登录设备添加失败，删除该设备
     *
     * @param deviceId
     */
    public void deleteDeviceAddFailed(String deviceId) {
        // Removes only the first entry with a matching id (ignoring case); nothing else, such as
        // caches or channels, is cleaned up.
        synchronized (lock) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                if (deviceId.equalsIgnoreCase(mListDeviceInfoBean.get(i).getDeviceId())) {
                    mListDeviceInfoBean.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies the editable fields onto the list entry. If the media protocol or auto-SDK setting
     * changed, it logs out with the old protocol on the logout pool and marks the entry offline,
     * so the next re-login or refresh uses the new setting. ChannelListManager gets the edit
     * afterwards in any case.
     */
    public void editDevice(DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean != null) {
            KLog.i(debug, KLog.wrapKeyValue("deviceInfoBean", deviceInfoBean));
            synchronized (lock) {
                for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                    final DeviceInfoBean infoBean = mListDeviceInfoBean.get(i);
                    if (infoBean.getDeviceId().equalsIgnoreCase(deviceInfoBean.getDeviceId())) {
                        KLog.i(debug, KLog.wrapKeyValue("infoBean", infoBean));
                        infoBean.setN2(deviceInfoBean.getN2());
                        infoBean.setsUserName(deviceInfoBean.getsUserName());
                        infoBean.setsPassword(deviceInfoBean.getsPassword());
                        infoBean.setRealPlayStream(deviceInfoBean.getRealPlayStream());
                        infoBean.setPlayBackStream(deviceInfoBean.getPlayBackStream());
                        final int oldType = infoBean.getMediaProtocol();
                        infoBean.setMediaProtocol(deviceInfoBean.getMediaProtocol());
                        final int oldState = infoBean.getAutoSDK();
                        infoBean.setAutoSDK(deviceInfoBean.getAutoSDK());
                        // Example: an IPC changed from protocol 1 to 0 gets LogoutEx(1, userId),
                        // status 0 and preSDK3 true.
                        if (oldType != deviceInfoBean.getMediaProtocol() || oldState != deviceInfoBean.getAutoSDK()) {
                            logoutExecutors.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // oldType was read before the field was overwritten, so the
                                    // logout uses the protocol the session was opened with.
                                    mPlayerWrapper.LogoutEx(oldType, infoBean.getlUserID());
                                    infoBean.setmLoginStatus(0);
                                    if (infoBean.getByDVRType() == 0 && oldType == 1) {
                                        infoBean.setPreSDK3(true);
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
            }
            ChannelListManager.getInstance().editDevice(deviceInfoBean);
        }
    }

    /**
     * Passes the diagnosis parameters straight to the wrapper and returns its result.
     */
    public boolean isNetWork(int sdkType, int lUserID, int PacketSize, int PacketNum,
                             int Duration, String strUrl) {
        boolean isNetWork = mPlayerWrapper.SetNetworkDiagnosis(sdkType, lUserID, PacketSize, PacketNum, Duration, strUrl);
        return isNetWork;
    }

    public boolean upGradeDevice(DeviceInfoBean deviceInfoBean) {
        // With a null device, or a device not in the list, user id 0 goes to UpgradeNVR.
        int userId = 0;
        if (deviceInfoBean != null) {
            userId = getlUserIDByDeviceId(deviceInfoBean.getDeviceId());
        }
        boolean isUpGrade = mPlayerWrapper.UpgradeNVR(userId);
        KLog.i(debug, KLog.wrapKeyValue("isUpGrade", isUpGrade));
        return isUpGrade;
    }

    /**
     * Returns the wrapper's last error code as is.
     */
    public int getErrorCode() {
        int code = mPlayerWrapper.GetLastErrorEx();
        KLog.i(debug, KLog.wrapKeyValue("isUpGrade", code));
        return code;
    }

    public boolean isInitDiscovery() {
        return mPlayerWrapper.isInitDiscovery();
    }

    public int startSendProbe() {
        return mPlayerWrapper.startSendProbe();
    }

    /**
     * Handles each discovered device. Addresses with fewer than four dot-separated parts are
     * ignored. A device whose IP is already known only fills in a non-empty active code or cloud
     * user name; a new one gets port 80 and an id made from the current time and its IP.
     */
    private void setDiscoveryDeviceListener() {
        KLog.e(debug, "set callback interface！");
        mPlayerWrapper.setSearchDeviceListener(new PlayerWrapper.getSearchDeviceInfobeanListener() {
            @Override
            public void getSearchDevice(DeviceInfoBean deviceInfoBean) {
                KLog.i(debug, "callback isSuccess！" + deviceInfoBean.getsDevIP());
                // Example: "192.168.1" splits into 3 parts and is dropped; the IP sort in
                // sortDeviceList needs four parts.
                if (deviceInfoBean.getsDevIP() == null || deviceInfoBean.getsDevIP().split("\\.").length < 4) {
                    return;
                }

                for (DeviceInfoBean infoBean : mSearchDeviceBeans) {
                    if (infoBean.getsDevIP().equals(deviceInfoBean.getsDevIP())) {
                        // Empty strings never overwrite values already stored on the known entry.
                        if (!deviceInfoBean.getActiveCode().equals("")) {
                            infoBean.setActiveCode(deviceInfoBean.getActiveCode());
                        }
                        if (!deviceInfoBean.getCloudUserName().equals("")) {
                            infoBean.setCloudUserName(deviceInfoBean.getCloudUserName());
                        }
                        return;
                    }
                }
                deviceInfoBean.setwDevPort(80);
                deviceInfoBean.setDeviceId(System.currentTimeMillis() + deviceInfoBean.getsDevIP());
                mSearchDeviceBeans.add(deviceInfoBean);
            }
        });
    }

    /**
     * Returns the live list; the monitor only covers reading the reference.
     */
    public List<DeviceInfoBean> getDiscoveryDeviceList() {
        synchronized (lock) {
            return mSearchDeviceBeans;
        }
    }

    public void clearDiscoveryDeviceList() {
        mSearchDeviceBeans.clear();
    }

    /**
     * Refreshes a logged-in VMS. Under `lock` it marks the entry online as type 2 with this user
     * id. Then, guarded by isInfoUpdate and the device lock, it loads the organisation nodes, the
     * sub-devices and their channels, sorts them by pinyin and stores them in VMSInfoManger and
     * ChannelListManager. Each exit path clears the flag and unlocks.
     */
    public void updateVMSInfo(String devId, int userId) {
        DeviceInfoBean vmsDevice = null;
        boolean isFind = false;
        synchronized (lock) {
            int i = 0;
            for (; i < mListDeviceInfoBean.size(); i++) {
                vmsDevice = mListDeviceInfoBean.get(i);
                if (devId.equalsIgnoreCase(vmsDevice.getDeviceId())) {
                    vmsDevice.setlUserID(userId);
                    vmsDevice.setmLoginStatus(1);
                    vmsDevice.setByDVRType(2);
                    isFind = true;
                    break;
                }
            }
        }
        if (isFind) {
            // isInfoUpdate is checked before tryLock, so a refresh that finds another in progress
            // logs and returns.
            if (vmsDevice.isInfoUpdate == false) {
                // If a login for this device holds the shared lock, the refresh is skipped rather
                // than waiting.
                if (vmsDevice.getLock().tryLock()) {
                    try {
                    vmsDevice.isInfoUpdate = true;
                    ArrayList<Node> nodeList = new ArrayList<>();
                    // Without an org list (ret not 0) nothing else is loaded; the flag is cleared
                    // and the lock released in the else branch below.
                    int ret = mPlayerWrapper.getOrgList(userId, nodeList);
                    KLog.iKV(debug, "ret", ret);
                    if (ret == 0) {
                        Collections.sort(nodeList, new VMSNodeComparatorPinYin());
                        VMSInfoManger.getInstance().updateNodeList(devId, nodeList);

                        ArrayList<DeviceInfoBean> vmsDevList = new ArrayList<>();
                        int retVmsDev = mPlayerWrapper.getVmsDevList(userId, vmsDevList);
                        KLog.iKV(debug, "retVmsDev", retVmsDev);
                        // An empty or failed sub-device list still replaces the stored list and
                        // clears this VMS's channels, so stale entries disappear.
                        if (ListUtils.isListEmpty(vmsDevList)) {
                            KLog.i(!debug, "updateVMSInfo, no devices or failed");
                            VMSInfoManger.getInstance().updateDeviceList(devId, vmsDevList);
                            ChannelListManager.getInstance().clearChannelByDeviceId(devId);
                            vmsDevice.isInfoUpdate = false;
                            vmsDevice.getLock().unlock();
                        } else {
                            // Channels are cleared before the channel query, so a failed query
                            // leaves this VMS with no channels while the device list is still
                            // updated.
                            Collections.sort(vmsDevList, new VMSDeviceComparatorPinYin());
                            ChannelListManager.getInstance().clearChannelByDeviceId(devId);
                            ArrayList<VideoChlDetailInfoBean> vmsDetailChlList = new ArrayList<>();
                            // The 0 argument is passed through to getVmsChlList unchanged;
                            // channels come back for all sub-devices together and are grouped
                            // below.
                            int retChl = mPlayerWrapper.getVmsChlList(userId, 0, vmsDetailChlList);
                            KLog.iKV(debug, "retChl", retChl);
                            if (ListUtils.isListEmpty(vmsDetailChlList)) {
                                KLog.i(!debug, "updateVMSInfo, no channel or failed");
                                VMSInfoManger.getInstance().updateDeviceList(devId, vmsDevList);
                                vmsDevice.isInfoUpdate = false;
                                vmsDevice.getLock().unlock();
                            } else {
                                // Each channel is matched to its sub-device by devId; a channel
                                // whose devId matches no sub-device gets no ChannelInfoBean.
                                for (DeviceInfoBean deviceInfoBean : vmsDevList) {
                                    List<ChannelInfoBean> channelInfoBeen = new ArrayList<>();
                                    int currentDeviceID = deviceInfoBean.getDevId();
                                    for (VideoChlDetailInfoBean mChl : vmsDetailChlList) {
                                        int chlListDeviceId = mChl.getDevId();
                                        if (currentDeviceID == chlListDeviceId) {
                                            // Setting the index from chlId lets lookups by channel
                                            // index, such as
                                            // getChannelInfoBeanByDeviceIdAndChannelId, find VMS
                                            // channels.
                                            mChl.setDwChlIndex(mChl.getChlId());
                                            mChl.setSzIPAddress(vmsDevice.getsDevIP());
                                            ChannelInfoBean chlInfoBean = new ChannelInfoBean();
                                            chlInfoBean.setVideoChlDetailInfoBean(mChl);
                                            // Channels are stored under the VMS device's id, not
                                            // the sub-device's, so the ChannelListManager lookup
                                            // for the VMS returns all its channels.
                                            chlInfoBean.setDeviceId(devId);
                                            chlInfoBean.setByDVRType(2);
                                            chlInfoBean.setRealPlayStream(vmsDevice.getRealPlayStream());
                                            chlInfoBean.setPlayBackStream(vmsDevice.getPlayBackStream());
                                            // The owner name shown is the VMS's display name n2,
                                            // or n when n2 is null.
                                            if (vmsDevice.getN2() != null) {
                                                chlInfoBean.setBelongDeviceName(vmsDevice.getN2());
                                            } else {
                                                chlInfoBean.setBelongDeviceName(vmsDevice.getN());
                                            }
                                            ChannelListManager.getInstance().updateDevice(chlInfoBean);
                                            channelInfoBeen.add(chlInfoBean);
                                        }
                                    }
                                    Collections.sort(channelInfoBeen, new VMSChannelComparatorPinYin());
                                    deviceInfoBean.setVmsChannels(channelInfoBeen);
                                }
                                VMSInfoManger.getInstance().updateDeviceList(devId, vmsDevList);
                                vmsDevice.isInfoUpdate = false;
                                vmsDevice.getLock().unlock();
                            }
                        }
                    } else {
                        KLog.i(!debug, "updateVMSInfo, no org or failed");
                        vmsDevice.isInfoUpdate = false;
                        vmsDevice.getLock().unlock();
                    }
                    } catch (RuntimeException e) {
                        // On a RuntimeException the flag and lock are released before the
                        // exception is rethrown, so later refreshes are not blocked.
                        vmsDevice.isInfoUpdate = false;
                        vmsDevice.getLock().unlock();
                        throw e;
                    }
                    return;
                } else {
                    return;
                }
            } else {
                KLog.iKV(!debug, "updateVMSInfo, VMS info updating, deviceName", vmsDevice.getN2());
                return;
            }
        }
    }

    /**
     * Inner (non-static) comparators so they can call sortPinYinNull and its pinyin format; each
     * one only takes the name to compare.
     */
    public class VMSNodeComparatorPinYin implements Comparator<Object> {
        @Override
        public int compare(Object objOne, Object objTwo) {
            String nameOne = ((Node) objOne).getName();
            String nameTwo = ((Node) objTwo).getName();
            return sortPinYinNull(nameOne, nameTwo);
        }
    }

    /**
     * Orders sub-devices by n, not by the display name n2.
     */
    public class VMSDeviceComparatorPinYin implements Comparator<Object> {
        @Override
        public int compare(Object objOne, Object objTwo) {
            String nameOne = ((DeviceInfoBean) objOne).getN();
            String nameTwo = ((DeviceInfoBean) objTwo).getN();
            return sortPinYinNull(nameOne, nameTwo);
        }
    }

    /**
     * Orders channels by their detail name szChlName.
     */
    public class VMSChannelComparatorPinYin implements Comparator<Object> {
        @Override
        public int compare(Object objOne, Object objTwo) {
            String nameOne = ((ChannelInfoBean) objOne).getVideoChlDetailInfoBean().getSzChlName();
            String nameTwo = ((ChannelInfoBean) objTwo).getVideoChlDetailInfoBean().getSzChlName();
            return sortPinYinNull(nameOne, nameTwo);
        }
    }

    /**
     * Compares names one character at a time; an empty string sorts first. Characters with pinyin
     * readings compare by their first reading; any other character compares case-insensitively. On
     * a tie it recurses on the rest, and the shorter name sorts first when one runs out. Example:
     * "b1" and "B2" tie on b, then "1" against "2" gives a negative result.
     */
    public int sortPinYinNull(String strOne, String strTwo) {
        if (strOne.length() == 0 && strTwo.length() == 0) {
            return 0;
        } else if (strOne.length() == 0 && strTwo.length() > 0) {
            return -1;
        } else if (strOne.length() > 0 && strTwo.length() == 0) {
            return 1;
        }
        char charOne = strOne.charAt(0);
        char charTwo = strTwo.charAt(0);
        String[] one = null;
        String[] two = null;
        try {
            // If either conversion fails or the character has no reading, that array stays null
            // and the plain character comparison below is used for this position.
            one = PinyinHelper.toHanyuPinyinStringArray(charOne, pinYinFormat);
            two = PinyinHelper.toHanyuPinyinStringArray(charTwo, pinYinFormat);
        } catch (Exception e) {
            KLog.e(debug, "VMS sort: turn to pinyin error" + e);
            e.printStackTrace();
        }
        if (one != null && two != null) {
            // Only the first reading is used, so a character with several readings always sorts by
            // the first one the library returns.
            int sort = one[0].compareTo(two[0]);
            if (sort != 0) {
                return sort;
            } else {
                if (strOne.length() > 1 && strTwo.length() > 1) {
                    sort = sortPinYinNull(strOne.substring(1, strOne.length()), strTwo.substring(1, strTwo.length()));
                    return sort;
                } else if (strOne.length() <= 1 && strTwo.length() > 1) {
                    return -1;
                } else if (strOne.length() > 1 && strTwo.length() <= 1) {
                    return 1;
                } else if (strOne.length() <= 1 && strTwo.length() <= 1) {
                    return 0;
                }
            }
        } else {
            // Used when either character has no pinyin, such as a Latin letter against a Chinese
            // character; the comparison is then by character code, ignoring case.
            int sort = Character.toString(charOne).compareToIgnoreCase(Character.toString(charTwo));
            if (sort != 0) {
                return sort;
            } else {
                if (strOne.length() > 1 && strTwo.length() > 1) {
                    sort = sortPinYinNull(strOne.substring(1, strOne.length()), strTwo.substring(1, strTwo.length()));
                    return sort;
                } else if (strOne.length() <= 1 && strTwo.length() > 1) {
                    return -1;
                } else if (strOne.length() > 1 && strTwo.length() <= 1) {
                    return 1;
                } else if (strOne.length() <= 1 && strTwo.length() <= 1) {
                    return 0;
                }
            }
        }
        // The length checks above cover every case once both strings are non-empty; this return
        // only satisfies the compiler.
        return 1;
    }

    /**
     * Copies the device type onto the first list entry with the exact same id; the loop holds no
     * lock.
     */
    public void updateUnVMSInfo(DeviceInfoBean deviceInfoBean) {
        for (DeviceInfoBean deviceInMemory : mListDeviceInfoBean) {
            if (deviceInfoBean.getDeviceId().equals(deviceInMemory.getDeviceId())) {
                deviceInMemory.setByDVRType(deviceInfoBean.getByDVRType());
                break;
            }
        }
    }

    /**
     * Same 3-second throttle as isNeedRefresh but with its own timestamp, so the two limits do not
     * affect each other.
     */
    public boolean isExecuteRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastTimeEnd < 3 * 1000) {
            KLog.d(debug, KLog.wrapKeyValue("is invalid refresh, period is", now - lastTimeEnd));
            return false;
        } else {
            lastTimeEnd = now;
            return true;
        }
    }

    public void updateDeviceList(List<DeviceInfoBean> deviceInfoList) {
        KLog.i(debug);
        // Runs only when no logins or channel queries are waiting and the version queue holds at
        // most 32 tasks. For each listed device found in memory and not a demo: an online VMS
        // reloads through updateVMSInfo, an online NVR re-queries its channels, an online IPC with
        // protocol 1 re-queries its channel, and an offline local device is logged in again.
        if (mFixedThreadExecutor.getQueue().size() <= 0
                && mChannelThreadExecutor.getQueue().size() <= 0
                && mVersionThreadExecutor.getQueue().size() <= 32) {
            for (int i = 0; i < deviceInfoList.size(); i++) {
                final DeviceInfoBean deviceInfo = deviceInfoList.get(i);
                String deviceId = deviceInfo.getDeviceId();
                final DeviceInfoBean deviceInfoBean = getDeviceInfoBeanByDeviceId(deviceId);
                // demo设备不再刷新
                if (deviceInfoBean != null && !deviceInfoBean.isDemoDevice()) {
                    if (deviceInfoBean.getmLoginStatus() == 1) {
                        KLog.i(debug, KLog.wrapKeyValue("refreshDeviceList go to refresh", deviceInfoBean));
                        if (deviceInfoBean.getByDVRType() == 2) {

                            VMSInfoManger vmsInfoManger = VMSInfoManger.getInstance();
                            // Each last-node, last-device and last-channel record is cleared and
                            // then re-added for this VMS before its refresh is queued.
                            vmsInfoManger.clearLastNodeByDeviceId(deviceId);
                            vmsInfoManger.addLastNodeByDeviceId(deviceId);

                            vmsInfoManger.clearLastDeviceByDeviceId(deviceId);
                            vmsInfoManger.addLastDeviceByDeviceId(deviceId);

                            ChannelListManager.getInstance().clearLastChannelByDeviceId(deviceId);
                            ChannelListManager.getInstance().addLastChannelByDeviceId(deviceId);

                            mChannelThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    updateVMSInfo(deviceInfoBean.getDeviceId(), deviceInfoBean.getlUserID());
                                }
                            });

                        } else if (deviceInfoBean.getByDVRType() == 1) {  //NVR设备
                            refreshVideoChlDetailList(deviceInfoBean);
                        } else if (deviceInfoBean.getByDVRType() == 0) {  // IPC
                            // An IPC with protocol 0 gets no query; its single channel was
                            // registered at login.
                            if (deviceInfoBean.getMediaProtocol() == 1) {
                                refreshIPCVideoChlDetailList(deviceInfoBean);
                            }
                        }
                    } else {
                        // Offline cloud and limit devices are not logged in again from here; the
                        // heartbeat handles cloud devices.
                        if (deviceInfoBean.getLoginType() == 0) {    // 只针对掌上互连设备
                            loginDevice(deviceInfoBean);
                        }
                        KLog.e(debug, "deviceInfoBean is null or demo");
                    }
                }
            }
        }
    }

    public void deleteAllCloudDevice(Context context, boolean isNeedMatch) {
        // Under cloudLock it removes every cloud device of the current user from the main list,
        // the channels and the VMS records, then empties the user's map entry. With isNeedMatch,
        // thumbnails, DST settings and caches are also deleted, and matchWithJson runs against an
        // empty list, which deletes the caches of every id in the stored snapshot.
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                // deleteDevice takes `lock` while cloudLock is held.
                for (DeviceInfoBean deviceInfoBean : currentCloudDevices) {
                    if (isNeedMatch) {
                        ChannelListManager.getInstance().deleteSingleDeviceThumbnail(deviceInfoBean.getDeviceId());
                        SharedXmlUtil.getInstance(CustomApplication.getInstance()).delete(deviceInfoBean.getDeviceId() + "hasSetDst");
                        deleteCacheInfo(deviceInfoBean.getDeviceId());
                    }
                    if (deviceInfoBean.getByDVRType() == 2) {
                        VMSInfoManger.getInstance().clearLastNodeByDeviceId(deviceInfoBean.getDeviceId());
                        VMSInfoManger.getInstance().clearLastDeviceByDeviceId(deviceInfoBean.getDeviceId());
                        ChannelListManager.getInstance().clearLastChannelByDeviceId(deviceInfoBean.getDeviceId());
                    } else {
                        ChannelListManager.getInstance().clearLastChannelByDeviceId(deviceInfoBean.getDeviceId());
                    }
                    deleteDevice(deviceInfoBean);
                }
                // The list is emptied in place, so it stays mapped under the user id for later
                // saves.
                currentCloudDevices.clear();
            }
            if (isNeedMatch) {
                matchWithJson(context, new ArrayList<>());
            }
            EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        }
    }

    /**
     * Removes the device from the current user's cloud map only; the main list and stored JSON are
     * not touched.
     */
    public void deleteSingleCloudDeviceByDeviceID(String deviceID, Context context) {
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                for (int i = 0; i < currentCloudDevices.size(); i++) {
                    if (deviceID.equals(currentCloudDevices.get(i).getDeviceId())) {
                        currentCloudDevices.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Removes from the main list only, with an exact id match, and only the first match.
     */
    public void deleteSingleDeviceByDeviceID(String deviceID) {
        synchronized (lock) {
            for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
                if (deviceID.equals(mListDeviceInfoBean.get(i).getDeviceId())) {
                    mListDeviceInfoBean.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the current user's cloud devices with all type-1 devices first and then type-2; the
     * list is empty when not logged in. The map key here is MainAct.uid, while the savers key by
     * StringUtils.getUserId.
     */
    public List<DeviceInfoBean> getCloudDeviceList(Context context) {
        List<DeviceInfoBean> cloudDeviceList = new ArrayList<>();
        synchronized (cloudLock) {
            boolean isLogin = SharedXmlUtil.getInstance(context).read("islogin", false);
            if (isLogin) {
                String uid = MainAct.uid;
                List<DeviceInfoBean> cloudDevices = mCloudDeviceInfoBean.get(uid);
                if (cloudDevices != null && cloudDevices.size() > 0) {
                    for (DeviceInfoBean deviceInfoBean : cloudDevices) {
                        if (deviceInfoBean.getLoginType() == 1) {
                            cloudDeviceList.add(deviceInfoBean);
                        }
                    }

                    for (DeviceInfoBean deviceInfoBean : cloudDevices) {
                        if (deviceInfoBean.getLoginType() == 2) {
                            cloudDeviceList.add(deviceInfoBean);
                        }
                    }
                }
            }
            return cloudDeviceList;
        }
    }


    //保存所有的云广设备信息
    public void saveAllCloudDevices(List<DeviceInfoBean> infoBeans, Context context) {
        // Replaces the current user's cloud list with infoBeans. Devices that were listed before
        // but are missing from infoBeans lose their thumbnails, last records, DST setting and
        // caches, and are removed through deleteDevice. The list object is then refilled in place,
        // or created for a new user.
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                if (currentCloudDevices.size() > 0) {
                    //删除设备中不存在的设备
                    List<DeviceInfoBean> tempList = new ArrayList<>();
                    tempList.addAll(currentCloudDevices);
                    // Removing an element that is found in infoBeans and stepping i back means the
                    // next element, which shifted into slot i, is checked. Example: [A, B, C] with
                    // B kept removes B at i = 1, i goes back to 0 and then to 1, and C is checked
                    // next.
                    for (int i = 0; i < tempList.size(); i++) {
                        DeviceInfoBean deviceFromAPP = tempList.get(i);
                        for (int j = 0; j < infoBeans.size(); j++) {
                            DeviceInfoBean deviceCloud = infoBeans.get(j);
                            if (deviceFromAPP.getDeviceId().equalsIgnoreCase(deviceCloud.getDeviceId())) {
                                // Ids are compared ignoring case, so an id that only changed case
                                // is not treated as deleted.
                                tempList.remove(deviceFromAPP);
                                i--;
                                break;
                            }
                        }
                    }

                    for (DeviceInfoBean deviceInfoBean : tempList) {
                        ChannelListManager.getInstance().deleteSingleDeviceThumbnail(deviceInfoBean.getDeviceId());
                        if (deviceInfoBean.getByDVRType() == 2) {
                            VMSInfoManger.getInstance().clearLastNodeByDeviceId(deviceInfoBean.getDeviceId());
                            VMSInfoManger.getInstance().clearLastDeviceByDeviceId(deviceInfoBean.getDeviceId());
                            ChannelListManager.getInstance().clearLastChannelByDeviceId(deviceInfoBean.getDeviceId());
                        } else {
                            ChannelListManager.getInstance().clearLastChannelByDeviceId(deviceInfoBean.getDeviceId());
                        }
                        SharedXmlUtil.getInstance(CustomApplication.getInstance()).delete(deviceInfoBean.getDeviceId() + "hasSetDst");
                        deleteCacheInfo(deviceInfoBean.getDeviceId());
                        deleteDevice(deviceInfoBean);
                    }
                    currentCloudDevices.clear();
                }
                // The map list holds the same DeviceInfoBean objects as infoBeans, not copies.
                currentCloudDevices.addAll(infoBeans);
            } else {
                List<DeviceInfoBean> currentCloudDevices1 = new ArrayList<>();
                currentCloudDevices1.addAll(infoBeans);
                mCloudDeviceInfoBean.put(userID, currentCloudDevices1);
            }
            // matchWithJson only acts when hasMatchJson is false, which is once after each
            // saveToJson.
            matchWithJson(context, infoBeans);
            EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        }
    }

    //单独保存，只限于添加
    public void saveSingleCloudDevice(DeviceInfoBean singleDevice, Context context) {
        // Replaces a device with the same exact id by removing it and appending the new bean at
        // the end, unlike saveSingleCloudDeviceToLocal, which keeps the index.
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                String deviceID = singleDevice.getDeviceId();
                for (int i = 0; i < currentCloudDevices.size(); i++) {
                    if (deviceID.equals(currentCloudDevices.get(i).getDeviceId())) {
                        currentCloudDevices.remove(i);
                        break;
                    }
                }
                currentCloudDevices.add(singleDevice);
            } else {
                List<DeviceInfoBean> currentCloudDevices1 = new ArrayList<>();
                currentCloudDevices1.add(singleDevice);
                mCloudDeviceInfoBean.put(userID, currentCloudDevices1);
            }
        }
    }

    public boolean isCloudDeviceExist(DeviceInfoBean deviceInfoBean, Context context) {
        // Exact-case id match in the current user's cloud list; false when the user has no list.
        synchronized (cloudLock) {
            boolean isExist = false;
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                String deviceID = deviceInfoBean.getDeviceId();
                for (int i = 0; i < currentCloudDevices.size(); i++) {
                    if (deviceID.equals(currentCloudDevices.get(i).getDeviceId())) {
                        isExist = true;
                        break;
                    }
                }
            }
            return isExist;
        }
    }

    //获得所有的本地设备
    public List<DeviceInfoBean> getAllDeviceList(Context context) {
        // Local devices from LocalDataModel first, then the current user's type-1 cloud devices,
        // then type-2; cloud entries are only included when the stored "islogin" is true.
        synchronized (cloudLock) {
            List<DeviceInfoBean> mDeviceListInforBean = new ArrayList<>();
            List<DeviceInfoBean> deviceInfoLocal = LocalDataModel.getInstance().getLocalDeviceList();
            mDeviceListInforBean.addAll(deviceInfoLocal);
            boolean isLogin = SharedXmlUtil.getInstance(context).read("islogin", false);
            if (isLogin) {
                String uid = MainAct.uid;
                List<DeviceInfoBean> cloudDevices = mCloudDeviceInfoBean.get(uid);
                if (cloudDevices != null && cloudDevices.size() > 0) {
                    for (DeviceInfoBean deviceInfoBean : cloudDevices) {
                        if (deviceInfoBean.getLoginType() == 1) {
                            mDeviceListInforBean.add(deviceInfoBean);
                        }
                    }

                    for (DeviceInfoBean deviceInfoBean : cloudDevices) {
                        if (deviceInfoBean.getLoginType() == 2) {
                            mDeviceListInforBean.add(deviceInfoBean);
                        }
                    }
                }
            }
            return mDeviceListInforBean;
        }
    }

    /**
     * Only type-1 cloud devices of MainAct.uid; loginAndSaveCloudDevice uses the count to cap
     * logins at 64.
     */
    public List<DeviceInfoBean> getCloudMemoryDeviceList(Context context) {
        synchronized (cloudLock) {
            List<DeviceInfoBean> cloudDeviceList = new ArrayList<>();
            boolean isLogin = SharedXmlUtil.getInstance(context).read("islogin", false);
            if (isLogin) {
                String uid = MainAct.uid;
                List<DeviceInfoBean> cloudDevices = mCloudDeviceInfoBean.get(uid);
                if (cloudDevices != null && cloudDevices.size() > 0) {
                    for (DeviceInfoBean deviceInfoBean : cloudDevices) {
                        if (deviceInfoBean.getLoginType() == 1) {
                            cloudDeviceList.add(deviceInfoBean);
                        }
                    }
                }
            }

            return cloudDeviceList;
        }
    }


    /**
     * Changes the type on the map entry only; neither the stored cloudDeviceLoginType value nor a
     * separate main-list copy is updated.
     */
    public void changeCloudDeviceLoginType(String deviceId, int loginType) {
        synchronized (cloudLock) {
            List<DeviceInfoBean> deviceInfoBeanList = mCloudDeviceInfoBean.get(MainAct.uid);
            if (deviceInfoBeanList != null && deviceInfoBeanList.size() > 0) {
                for (DeviceInfoBean deviceInfoBean : deviceInfoBeanList) {
                    if (deviceInfoBean.getDeviceId().equals(deviceId)) {
                        deviceInfoBean.setLoginType(loginType);
                        break;
                    }
                }
            }
        }

    }


    /**
     * Returns the current user's limit devices (loginType 2), or an empty list when not logged in.
     */
    public List<DeviceInfoBean> getLimitDeviceList(Context context) {
        synchronized (cloudLock) {
            List<DeviceInfoBean> limitDeviceList = new ArrayList<>();
            boolean isLogin = SharedXmlUtil.getInstance(context).read("islogin", false);
            if (isLogin) {
                String uid = MainAct.uid;
                List<DeviceInfoBean> limitDevices = mCloudDeviceInfoBean.get(uid);
                if (limitDevices != null && limitDevices.size() > 0) {
                    for (DeviceInfoBean deviceInfoBean : limitDevices) {
                        if (deviceInfoBean.getLoginType() == 2) {
                            limitDeviceList.add(deviceInfoBean);
                        }
                    }
                }
            }
            return limitDeviceList;
        }
    }


    /**
     * Local devices plus the current user's type-1 cloud devices, without limit devices.
     */
    public List<DeviceInfoBean> getSplitDeviceList(Context context) {
        List<DeviceInfoBean> deviceList = new ArrayList<>();
        // lock is let go before cloudLock is taken: deleteAllCloudDevice takes them the other way round
        synchronized (lock) {
            List<DeviceInfoBean> deviceLocal = LocalDataModel.getInstance().getLocalDeviceList();
            deviceList.addAll(deviceLocal);
        }
        boolean isLogin = SharedXmlUtil.getInstance(context).read("islogin", false);
        if (isLogin) {
            String uid = MainAct.uid;
            synchronized (cloudLock) {
                List<DeviceInfoBean> cloudDevs = mCloudDeviceInfoBean.get(uid);
                if (cloudDevs != null && cloudDevs.size() > 0) {
                    for (DeviceInfoBean deviceInfoBean : cloudDevs) {
                        if (deviceInfoBean.getLoginType() == 1) {
                            deviceList.add(deviceInfoBean);
                        }
                    }
                }
            }
        }

        return deviceList;
    }

    //修改云广某个设备的信息
    public void modifyCloudDeviceInfo(DeviceInfoBean deviceInfoBean, Context context) {
        // Updates stream types and display name on the matching cloud entry and posts 57411 with
        // the passed bean, then 57435; with no match nothing is posted.
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                String deviceID = deviceInfoBean.getDeviceId();
                for (int i = 0; i < currentCloudDevices.size(); i++) {
                    DeviceInfoBean currentDevice = currentCloudDevices.get(i);
                    if (deviceID.equals(currentDevice.getDeviceId())) {
                        currentDevice.setRealPlayStream(deviceInfoBean.getRealPlayStream());
                        currentDevice.setPlayBackStream(deviceInfoBean.getPlayBackStream());
                        currentDevice.setN2(deviceInfoBean.getN2());
                        //填充本地的
                        EventBusUtil.getInstance().post(new ViewMessage(57411, deviceInfoBean));
                        //其他界面刷新
                        EventBusUtil.getInstance().post(new ViewMessage(57435, null));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only type-1 devices are returned; a limit device with this id gives null.
     */
    public DeviceInfoBean getSingleCloudDeviceByDeviceID(String deviceID, Context context) {
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                for (int i = 0; i < currentCloudDevices.size(); i++) {
                    DeviceInfoBean bean = currentCloudDevices.get(i);
                    if (bean.getLoginType() == 1) {
                        if (deviceID.equals(bean.getDeviceId())) {
                            return bean;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Stores the current user's cloud device ids as a JSON array under userID +
     * "cloudDeviceToJson". hasMatchJson is reset whether or not anything was written, so the next
     * matchWithJson compares against this snapshot.
     */
    public void saveToJson(Context context) {
        synchronized (cloudLock) {
            String userID = StringUtils.getUserId(context);
            List<DeviceInfoBean> currentCloudDevices = mCloudDeviceInfoBean.get(userID);
            if (currentCloudDevices != null) {
                List<String> jsonList = new ArrayList<>();
                for (DeviceInfoBean deviceInfoBean : currentCloudDevices) {
                    String deviceID = deviceInfoBean.getDeviceId();
                    jsonList.add(deviceID);
                }
                String jsonDevices = new Gson().toJson(jsonList);
                SharedXmlUtil.getInstance(context).write(userID + "cloudDeviceToJson", jsonDevices);
            }
            MainAct.hasMatchJson = false;
        }
    }

    /**
     * Once per saveToJson: each id in the stored snapshot that is not in infoBeans (ignoring case)
     * loses its thumbnail, DST setting and caches. Unreadable JSON is printed and skipped.
     * hasMatchJson is set to true even when no snapshot exists.
     */
    public void matchWithJson(Context context, List<DeviceInfoBean> infoBeans) {
        if (!MainAct.hasMatchJson) {
            String userID = StringUtils.getUserId(context);
            String jsonDevices = SharedXmlUtil.getInstance(context).read(userID + "cloudDeviceToJson", null);
            List<String> jsonList = null;
            if (jsonDevices != null) {
                try {
                    jsonList = new Gson().fromJson(jsonDevices, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonList != null) {
                    for (String deviceID : jsonList) {
                        boolean isFind = false;
                        for (DeviceInfoBean deviceInfoBean : infoBeans) {
                            if (deviceID.equalsIgnoreCase(deviceInfoBean.getDeviceId())) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            ChannelListManager.getInstance().deleteSingleDeviceThumbnail(deviceID);
                            SharedXmlUtil.getInstance(CustomApplication.getInstance()).delete(deviceID + "hasSetDst");
                            deleteCacheInfo(deviceID);
                        }

                    }
                }
            }
        }
        MainAct.hasMatchJson = true;
    }

    /**
     * Matches by n ignoring case rather than by deviceId, and updates every matching entry, since
     * there is no break.
     */
    public void updateSingleDeviceFromMemory(DeviceInfoBean deviceInfoBean) {
        for (int i = 0; i < mListDeviceInfoBean.size(); i++) {
            DeviceInfoBean deviceInMemory = mListDeviceInfoBean.get(i);
            if (deviceInfoBean.getN().equalsIgnoreCase(deviceInMemory.getN())) {
                deviceInMemory.updateCloudInfo(deviceInfoBean, true);
            }
        }
    }

    /**
     * Volatile so startBeat on any thread sees the pool created by the constructor.
     */
    public volatile ScheduledExecutorService heartBeatThreadPool = null;

    /**
     * The first run starts 60 s after the call and then every 20 s. Each call adds another
     * fixed-rate schedule of loginBeat to the same pool, so two calls run it twice per period.
     */
    public void startBeat() {
        if (heartBeatThreadPool == null) {
            heartBeatThreadPool = Executors.newScheduledThreadPool(1);
        }
        heartBeatThreadPool.scheduleAtFixedRate(loginBeat, 60, 20, TimeUnit.SECONDS);
    }

    /**
     * Resets the expand and check flags of every device, under `lock`.
     */
    public void restoreDefaults() {
        //所有设备的展开和选中状态复位
        synchronized (lock) {
            for (DeviceInfoBean deviceInfoBean : mListDeviceInfoBean) {
                deviceInfoBean.setNodeExpand(false);
                deviceInfoBean.setNodeChecked(false);
            }
        }
    }

    // 心跳任务：网络可用时重新登录离线设备，并登出未播放的演示设备
    private final Runnable loginBeat = new Runnable() {
        public void run() {
            // Does nothing while the app is in the background.
            if (!CustomApplication.isAppBackGround) {
                TrafficStatisticsUtil.getInstance(CustomApplication.getInstance());
                ConnectivityManager connManager = (ConnectivityManager) CustomApplication.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Re-login needs an active, available network. The demo logout further down runs
                // whenever the app is in the foreground, with or without a network.
                if (connManager != null && connManager.getActiveNetworkInfo() != null &&
                        connManager.getActiveNetworkInfo().isAvailable()) {
                    KLog.e(debug, KLog.wrapKeyValue("info", "Receive a minute re-login or dropped radio broadcast to sign equipment"));
                    // 登录播放中的demo设备
                    loginPlayingDemoDevice();
                    checkAndReLoginEquipment(CustomApplication.getInstance());
                }

                logoutDemoEquipment();
            }
        }
    };

    /**
     * For an EZDDNS device, sDevIP holds the domain name and the resolving server separated by the
     * last '/'. Example: "name/server" gives domain "name" and server "server". It asks that
     * server for the device's address and port, then detectDeviceInfo queries the device; other
     * devices go straight to detectDeviceInfo.
     */
    public void deviceDetect(final DeviceInfoBean detectDevice) {
        final Gson gson = new Gson();
        if (detectDevice.isEZDDNS()) {
            EZDDNSDetectBean ezddnsDetectBean = new EZDDNSDetectBean();
            ezddnsDetectBean.setT("GetDevInfo");
            int index = detectDevice.getsDevIP().lastIndexOf("/");
            String domainName = detectDevice.getsDevIP().substring(0, index);
            String domainServer = detectDevice.getsDevIP().substring(index + 1);
            ezddnsDetectBean.setN(domainName);
            ezddnsDetectBean.setU("DDNS_USER_PLACEHOLDER");
            // P is the lower-case MD5 hex of the same fixed user string as U, followed by the
            // domain name.
            String checkCode = AbMd5.MD5("DDNS_USER_PLACEHOLDER" + domainName).toLowerCase();
            ezddnsDetectBean.setP(checkCode);
            String paramsString = gson.toJson(ezddnsDetectBean);
            LAPIAsyncTask.getInstance().doPost(HttpUrl.getParseEZDDNSUrl(domainServer), paramsString, new LAPIAsyncTaskCallBack() {
                @Override
                public void onSuccess(String result) {
                    HttpResponse httpResponse = gson.fromJson(result, HttpResponse.class);
                    // On a non-zero result only an error is logged; the device is not queried.
                    if (httpResponse.result != 0) {
                        KLog.e(debug, "device detect, EZDDNS !0:");
                    } else {
                        // data is turned back into JSON and read as a DeviceInfoBean so only its
                        // ip and np are taken.
                        String dataString = gson.toJson(httpResponse.data);
                        DeviceInfoBean tempDevice = gson.fromJson(dataString, DeviceInfoBean.class);
                        detectDevice.setIp(tempDevice.getIp());
                        detectDevice.setNp(tempDevice.getNp());
                        detectDeviceInfo(detectDevice, gson);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    KLog.e(debug, "device detect, EZDDNS failed, errorCode", errorCode);
                }
            });
        } else {
            detectDeviceInfo(detectDevice, gson);
        }
    }

    private void detectDeviceInfo(final DeviceInfoBean detectDevice, final Gson gson) {
        String deviceIP = "";
        int port = 0;
        if (detectDevice.isEZDDNS()) {
            if (detectDevice.getIp() != null && detectDevice.getNp() != null) {
                deviceIP = detectDevice.getIp();
                port = Integer.parseInt(detectDevice.getNp());
            }
        } else {
            deviceIP = detectDevice.getsDevIP();
            port = detectDevice.getwDevPort();
        }
        String urlString = "http://" + deviceIP + ":" + port + HttpUrl.DEVICE_INFO_DETECT;
        LAPIAsyncTask.getInstance().doGet(urlString, detectDevice, new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    LAPIResponse lapiResponse = gson.fromJson(s, LAPIResponse.class);
                    // A non-zero status leaves the device unchanged.
                    if (lapiResponse.getResponse().getStatusCode() != 0) {
                        KLog.e(debug, "device detect fail");
                        return;
                    }
                    String dataString = gson.toJson(lapiResponse.getResponse().getData());
                    IntegrationInfo integrationInfo = gson.fromJson(dataString, IntegrationInfo.class);
                    if (integrationInfo.getSoftwareVersion() != null) {
                        detectDevice.fwv = integrationInfo.getSoftwareVersion();
                        if (integrationInfo.getSDKInfoList() != null && integrationInfo.getSDKInfoList().size() > 0) {
                            for (int i = 0; i < integrationInfo.getSDKInfoList().size(); i++) {
                                // Later entries override earlier ones: a list with an SDK3 entry
                                // and then a VMSSDK entry leaves st "VMSSDK" with the VMSSDK
                                // version.
                                if (((SDKInfo) integrationInfo.getSDKInfoList().get(i)).getSDKType().contains("SDK3")) {
                                    detectDevice.st = "SDK3";
                                    detectDevice.setSv(((SDKInfo) integrationInfo.getSDKInfoList().get(i)).getSDKVersion());
                                }
                                if (((SDKInfo) integrationInfo.getSDKInfoList().get(i)).getSDKType().contains("VMSSDK")) {
                                    detectDevice.st = "VMSSDK";
                                    detectDevice.setSv(((SDKInfo) integrationInfo.getSDKInfoList().get(i)).getSDKVersion());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                KLog.e(debug, "device detect, failed, errorCode", errorCode);
            }
        });
    }

    public void clearDetectDeviceList() {
        mDetectDeviceBeans.clear();
    }

    /**
     * Copies the discovered devices and removes those with an empty active code, those that are
     * not NVR or VMS, those already bound to a cloud user, and those already added. An added cloud
     * device matches on serial number or active code; other added devices match on IP and port.
     * The rest are sorted by IP. The returned list is shared and is rebuilt on the next call.
     */
    public List<DeviceInfoBean> getDetectDeviceListWithFilter() {
        // 过滤掉云广与本地设备的重复添加项
        mDetectDeviceBeans.clear();
        mDetectDeviceBeans.addAll(mSearchDeviceBeans);
        List<DeviceInfoBean> allDeviceList = getAllDeviceList(CustomApplication.getInstance());
        List<DeviceInfoBean> removeList = new ArrayList<>();
        for (DeviceInfoBean device : mDetectDeviceBeans) {
            // Only an empty active code removes the device; a null code goes on to the later
            // checks.
            if (device.getActiveCode() != null && device.getActiveCode().equals("")) {
                removeList.add(device);
            } else if (!(device.getByDVRType() == 1 || device.getByDVRType() == 2)) {
                // 只保留NVR和VMS
                removeList.add(device);
            } else if (device.getCloudUserName() != null && !device.getCloudUserName().equals("")) {
                // A non-empty cloud user name from discovery marks the device as bound to some
                // account, so it is not offered.
                removeList.add(device);
            }else{
                for (DeviceInfoBean currentDevice : allDeviceList) {
                    // Cloud devices are matched on identity (serial, then active code), since
                    // their IPs are not compared here; all other added devices are matched on
                    // sDevIP and port.
                    if (currentDevice.getLoginType() == 1) {
                        if (device.getSerailNum() != null && currentDevice.getSerailNum() != null &&
                                device.getSerailNum().equals(currentDevice.getSerailNum())) {
                            removeList.add(device);
                            break;
                        } else if (device.getActiveCode() != null && currentDevice.getActiveCode() != null &&
                                device.getActiveCode().equals(currentDevice.getActiveCode())) {
                            removeList.add(device);
                            break;
                        }
                    } else {
                        if (device.getsDevIP() != null && currentDevice.getsDevIP() != null &&
                                device.getsDevIP().equals(currentDevice.getsDevIP()) &&
                                device.getwDevPort() == currentDevice.getwDevPort()) {
                            removeList.add(device);
                            break;
                        }
                    }
                }
            }
        }
        // Removal is collected first and done after the loop, because removing while iterating
        // would break the foreach.
        mDetectDeviceBeans.removeAll(removeList);
        sortDeviceList(mDetectDeviceBeans);
        return mDetectDeviceBeans;
    }

    public List<DeviceInfoBean> getDetectDeviceList() {
        return mDetectDeviceBeans;
    }

    public void sortDeviceList(List<DeviceInfoBean> deviceList) {
        Comparator<DeviceInfoBean> item = new Comparator<DeviceInfoBean>() {
            @Override
            public int compare(DeviceInfoBean lhs, DeviceInfoBean rhs) {
                String oneIP = lhs.getsDevIP();
                String twoIP = rhs.getsDevIP();
                // Assumes four dot-separated parts, which the discovery callback required before
                // adding a device.
                int firstposition = oneIP.indexOf(".");
                int secondposition = oneIP.indexOf(".", firstposition + 1);
                int lastposition = oneIP.lastIndexOf(".");
                int firtIP = Integer.parseInt(oneIP.substring(0, firstposition));
                int secIP = Integer.parseInt(oneIP.substring(firstposition + 1, secondposition));
                int trdIP = Integer.parseInt(oneIP.substring(secondposition + 1, lastposition));
                int lastIP = Integer.parseInt(oneIP.substring(lastposition + 1));

                int firstpositionT = twoIP.indexOf(".");
                int secondpositionT = twoIP.indexOf(".", firstpositionT + 1);
                int lastpositionT = twoIP.lastIndexOf(".");
                int firtIPT = Integer.parseInt(twoIP.substring(0, firstpositionT));
                int secIPT = Integer.parseInt(twoIP.substring(firstpositionT + 1, secondpositionT));
                int trdIPT = Integer.parseInt(twoIP.substring(secondpositionT + 1, lastpositionT));
                int lastIPT = Integer.parseInt(twoIP.substring(lastpositionT + 1));

                int num = firtIP - firtIPT;
                if (num == 0) {
                    num = secIP - secIPT;
                    if (num == 0) {
                        num = trdIP - trdIPT;
                        if (num == 0) {
                            num = lastIP - lastIPT;
                        }
                    }
                }
                return num;
            }
        };
        Collections.sort(deviceList, item);
    }

    /**
     * Adds the device to the main list before the login is queued, so loginEquipment and
     * onLoginDeviceEnd can find its entry, and records it in the user's cloud map. The login runs
     * on the play pool with events on. The count and online-state messages are posted at once,
     * before the login result.
     */
    public void loginAndSaveSingleCloud(DeviceInfoBean deviceInfo) {
        checkDeviceList(deviceInfo);
        saveSingleCloudDevice(deviceInfo, CustomApplication.getInstance());
        loginAddDevice(deviceInfo);
        // 更新数量
        EventBusUtil.getInstance().post(new ViewMessage(57386, null));
        // 更新在线状态
        EventBusUtil.getInstance().post(new ViewMessage(57401, null));
    }

    /**
     * Passes the request straight to the wrapper.
     */
    public void enableCloudService(int sdkType, int lUserID) {
        mPlayerWrapper.enableCloudService(sdkType, lUserID);
    }

    /**
     * When the app language is not "zh", copies the global "DSTConfig" value to this device's
     * hasSetDst key, the key that the cloud deletion paths remove.
     */
    public void saveCloudDeviceDSTConfig(DeviceInfoBean device) {
        String language = LanguageEnvUtils.getLanguage(CustomApplication.getInstance());
        if (!"zh".equalsIgnoreCase(language)) {
            String json = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("DSTConfig", "");
            SharedXmlUtil.getInstance(CustomApplication.getInstance()).write(device.getDeviceId() + "hasSetDst", json);
        }
    }

    /**
     * Each call starts a new unpooled thread, so the account login never blocks the caller; the
     * wrapper null check runs on that thread.
     */
    public void loginCloudAccountBySDK(final String serverUrl, final String username, final String password) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mPlayerWrapper != null) {
                    mPlayerWrapper.LoginCloudAccount(username, password, serverUrl);
                }
            }
        }.start();
    }
}
