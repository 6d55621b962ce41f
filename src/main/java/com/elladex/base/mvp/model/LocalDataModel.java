/*
 * Keeps the app's locally stored devices, favourite channel folders and alarm events in sync
 * through one shared instance that owns six DAO objects built from a single Context. Device rows
 * split by loginType (0 for local, 1 for cloud), favourite folders link to channel rows through
 * correlationId, and event rows are checked for an existing match before each insert. Several
 * writes also update the in-memory device list held by DeviceListManager, or post ViewMessage
 * 57435 through EventBusUtil so screens reload. The static lock guards both singleton creation and
 * the two event-saving methods, so those paths never run at the same time.
 */
package com.elladex.base.mvp.model;

import android.content.Context;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.IPCEventBean;
import com.elladex.base.lapi_bean.IPCEventListBean;
import com.elladex.base.mvp.model.interfacer.LocalDataInterface;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.dateTime.DateTimeBean;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.AlarmEventBean;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.model.db.bean.ScreenShotBean;
import com.elladex.ezviewer.model.db.bean.YunTaiSpeedBean;
import com.elladex.ezviewer.model.db.dao.AlarmPushStateDao;
import com.elladex.ezviewer.model.db.dao.ChannelBeanDao;
import com.elladex.ezviewer.model.db.dao.DeviceInfoBeanDao;
import com.elladex.ezviewer.model.db.dao.EvenListDao;
import com.elladex.ezviewer.model.db.dao.FavoritesChannelDao;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.VMSInfoManger;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：本地数据库管理
 */
public class LocalDataModel extends CommonModel implements LocalDataInterface, ViewEventConster {

    private static final boolean debug = true;
    /**
     * Shared monitor for both getInstance overloads and the two saveEvent methods, so alarm
     * inserts from different threads are serialized with each other and with singleton creation.
     */
    private static final byte[] lock = new byte[]{};
    private Context mContext;
    /**
     * Single shared instance, created lazily by whichever getInstance overload runs first.
     */
    private static LocalDataModel localDataController = null;

    // 需要的所有数据库处理类
    public DeviceInfoBeanDao mDeviceInfoBeanDao;
    public FileManagerDao mFmdao;
    public ChannelBeanDao mChannelBeanDao;
    public FavoritesChannelDao mFavoritesChannelDao;
    public EvenListDao mEvenListDao;
    public AlarmPushStateDao mAlarmPushStateDao;

    /**
     * Private so instances come only from getInstance; every DAO gets the same Context, which is
     * also kept for SharedXmlUtil and user-id lookups.
     */
    private LocalDataModel(Context mContext) {
        this.mContext = mContext;
        mDeviceInfoBeanDao = new DeviceInfoBeanDao(mContext);
        mFmdao = new FileManagerDao(mContext);
        mChannelBeanDao = new ChannelBeanDao(mContext);
        mFavoritesChannelDao = new FavoritesChannelDao(mContext);
        mEvenListDao = new EvenListDao(mContext);
        mAlarmPushStateDao = new AlarmPushStateDao(mContext);
    }

    /**
     * The Context matters only on the first call: once the instance exists, later contexts are
     * ignored, and a null context before creation returns null instead of building an instance.
     */
    public static LocalDataModel getInstance(Context context) {
        synchronized (lock) {
            if (localDataController == null) {
                if (context == null) {
                    return null;
                }
                localDataController = new LocalDataModel(context);
            }
            return localDataController;
        }
    }

    /**
     * Falls back to the application object as the Context, so this overload always returns an
     * instance.
     */
    public static LocalDataModel getInstance() {
        synchronized (lock) {
            if (localDataController == null) {
                localDataController = new LocalDataModel(CustomApplication.getInstance());
            }
            return localDataController;
        }
    }

    /**
     * Builds the fixed screenshot choices 1, 3 and 5, with only the first marked as selected; a
     * new list is returned on every call, so callers may change it freely.
     */
    public List<ScreenShotBean> getScreeShotBean() {
        List<ScreenShotBean> list = new ArrayList<ScreenShotBean>();
        ScreenShotBean bean1 = new ScreenShotBean(1, true);
        ScreenShotBean bean2 = new ScreenShotBean(3, false);
        ScreenShotBean bean3 = new ScreenShotBean(5, false);
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        return list;
    }

    /**
     * The list position equals speed minus one, so speed 6 sits at index 5.
     */
    public List<YunTaiSpeedBean> getYunTaiBeans() {
        List<YunTaiSpeedBean> list = new ArrayList<YunTaiSpeedBean>();
        // 云台转速 1-9，默认6
        YunTaiSpeedBean bean1 = new YunTaiSpeedBean(1, false);
        YunTaiSpeedBean bean2 = new YunTaiSpeedBean(2, false);
        YunTaiSpeedBean bean3 = new YunTaiSpeedBean(3, false);
        YunTaiSpeedBean bean4 = new YunTaiSpeedBean(4, false);
        YunTaiSpeedBean bean5 = new YunTaiSpeedBean(5, false);
        YunTaiSpeedBean bean6 = new YunTaiSpeedBean(6, true);
        YunTaiSpeedBean bean7 = new YunTaiSpeedBean(7, false);
        YunTaiSpeedBean bean8 = new YunTaiSpeedBean(8, false);
        YunTaiSpeedBean bean9 = new YunTaiSpeedBean(9, false);
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        list.add(bean4);
        list.add(bean5);
        list.add(bean6);
        list.add(bean7);
        list.add(bean8);
        list.add(bean9);
        return list;
    }


    /**
     * Only local devices (loginType 0) are stored, and only when no row already has the same
     * deviceId, so saving the same device twice leaves one row.
     */
    public void saveDeviceToDB(DeviceInfoBean deviceInfoBean) {
        if (null != deviceInfoBean && deviceInfoBean.getLoginType() == 0) {
            String uid = deviceInfoBean.deviceId;
            List<DeviceInfoBean> itemList = mDeviceInfoBeanDao.imQueryList("deviceId=?", new String[]{uid});
            if (itemList.size() == 0) {
                mDeviceInfoBeanDao.imInsert(deviceInfoBean);
            }
            // The refresh message is posted even when the row already existed and nothing was
            // inserted.
            EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        }
    }

    /**
     * Finds the stored demo row under DEMO_ID first and, if that is missing and SECOND_DEMO_IP is
     * non-empty, under that value; if neither row exists the method returns without writing.
     */
    public void updateDemoToDB(DeviceInfoBean deviceInfoBean) {
        if (null != deviceInfoBean) {
            String demoID = HttpUrl.DEMO_ID;
            String demoSecondID = HttpUrl.SECOND_DEMO_IP;
            List<DeviceInfoBean> itemList = mDeviceInfoBeanDao.imQueryList("deviceId=?", new String[]{demoID});
            if (itemList.size() == 0) {
                if (demoSecondID != null && !"".equals(demoSecondID)) {
                    itemList = mDeviceInfoBeanDao.imQueryList("deviceId=?", new String[]{demoSecondID});
                    if (itemList.size() == 0) {
                        // 数据库中既没有第一个也没有第二个，不需要更新
                        KLog.i(false, "no update Demo, second ID");
                        return;
                    }
                    KLog.i(false, "update Demo, second ID");
                } else {
                    // 数据库中没有第一个，也没有配置第二个，不需要更新
                    KLog.i(false, "no update Demo");
                    return;
                }
            } else {
                KLog.i(true, "update Demo, demo ID");
            }
            // 更新用户设置后的信息
            DeviceInfoBean temp = itemList.get(0);
            String oldDeviceID = temp.getDeviceId();
            String value1 = deviceInfoBean.getsDevIP();
            String value2 = deviceInfoBean.getwDevPort() + "";
            String value3 = deviceInfoBean.getsUserName();
            String value4 = deviceInfoBean.getsPassword();
            // The new deviceId is always DEMO_ID, so a row found under the second value is renamed
            // to DEMO_ID by this update; the WHERE clause uses the old id captured above.
            String value5 = HttpUrl.DEMO_ID;
            String value6 = deviceInfoBean.getN2();

            String str = "update Device set sDevIP=?, wDevPort=?, sUserName=?, sPassword=?, deviceId=?, n2=? "
                    + "where deviceId=?";
            // Port is passed as a string, so an int port of 8000 is bound as "8000".
            mDeviceInfoBeanDao.execSql(str, new String[]{value1, value2, value3, value4, value5, value6, oldDeviceID});
        }
    }

    /**
     * Deletes by the row's primary key id, not by deviceId, and returns the count reported by the
     * DAO.
     */
    public long deleteLocalDeviceById(int id) {
        KLog.e(true, "imDelete deleteLocalDeviceById");
        // 删除本地登录的设备
        long ret = mDeviceInfoBeanDao.imDelete("id=?", new String[]{id + ""});
        KLog.e(true, "删掉nvr delete  db " + id);
        return ret;
    }

    /**
     * Writes the edited settings of a local device back to its row, matched by deviceId;
     * modifyMemoryLocalDevice updates the cached copy and is called separately.
     */
    public void modifyLocalDevice(DeviceInfoBean mDeviceInfoBean) {
        if (mDeviceInfoBean == null) {
            KLog.i(true, "DeviceInfoBean is null when modify LocalDevice");
            return;
        }
        // The stream values are turned into strings before the empty check; a missing device id or
        // user name makes the method return without writing.
        if (StringUtils.isEmpty(mDeviceInfoBean.getDeviceId())
                || StringUtils.isEmpty(mDeviceInfoBean.getsUserName())
                || StringUtils.isEmpty(mDeviceInfoBean.getRealPlayStream() + "")
                || StringUtils.isEmpty(mDeviceInfoBean.getPlayBackStream() + "")) {
            return;
        }
        KLog.i(true, "mDeviceInfoBeanDao.modify");

        String sql = "update Device set n2=?, sUserName=?, sPassword=?, realPlayStream=?, playBackStream=?, "
                + "mediaProtocol=?, autoSDK=?, sDevIP=?,wDevPort=?,byDVRType=?,activeCode=?,serailNum=? "
                + "where deviceId=?";

        // Argument order must match the placeholders one for one, ending with deviceId for the
        // WHERE clause; the st field is logged below but is not part of this update.
        mDeviceInfoBeanDao.execSql(sql, new Object[]{mDeviceInfoBean.getN2(), mDeviceInfoBean.getsUserName(),
                mDeviceInfoBean.getsPassword(), mDeviceInfoBean.getRealPlayStream(), mDeviceInfoBean.getPlayBackStream(),
                mDeviceInfoBean.getMediaProtocol(), mDeviceInfoBean.getAutoSDK(),
                mDeviceInfoBean.getsDevIP(), mDeviceInfoBean.getwDevPort(), mDeviceInfoBean.byDVRType,
                mDeviceInfoBean.activeCode, mDeviceInfoBean.serailNum,
                mDeviceInfoBean.getDeviceId()});

        KLog.i(true, "deviceType" + mDeviceInfoBean.byDVRType + "  st:" + mDeviceInfoBean.st + "   mediaProtocal: " + mDeviceInfoBean.getMediaProtocol());
    }

    /**
     * Changes the cached bean from DeviceListManager in place, so every holder of that object sees
     * the new name, credentials, streams and address at once.
     */
    public void modifyMemoryLocalDevice(DeviceInfoBean mDeviceInfoBean) {
        DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mDeviceInfoBean.getDeviceId());
        // For non-demo devices the stored alarm setting is cleared to null and the event flag set
        // to false, under keys built from the prefix plus deviceId.
        if (!mDeviceInfoBean.isDemoDevice()) {
            SharedXmlUtil
                    .getInstance(mContext)
                    .write("localDevicesAlarmSetting" + mDeviceInfoBean.getDeviceId(), null);
            SharedXmlUtil
                    .getInstance(mContext)
                    .write("localDevicesEvent" + mDeviceInfoBean.getDeviceId(), false);
        }
        // If the device is not in the in-memory list, only the preference reset above takes
        // effect.
        if (deviceInfoBean != null) {
            deviceInfoBean.n2 = mDeviceInfoBean.n2; // 设备名称
            deviceInfoBean.sUserName = mDeviceInfoBean.sUserName;
            deviceInfoBean.sPassword = mDeviceInfoBean.sPassword;
            deviceInfoBean.realPlayStream = mDeviceInfoBean.realPlayStream;
            deviceInfoBean.playBackStream = mDeviceInfoBean.playBackStream;
            deviceInfoBean.setMediaProtocol(mDeviceInfoBean.getMediaProtocol());
            deviceInfoBean.setAutoSDK(mDeviceInfoBean.getAutoSDK());
            deviceInfoBean.sDevIP = mDeviceInfoBean.sDevIP;
            deviceInfoBean.wDevPort = mDeviceInfoBean.wDevPort;
            deviceInfoBean.byDVRType = mDeviceInfoBean.byDVRType;
            deviceInfoBean.st = mDeviceInfoBean.st;
            deviceInfoBean.activeCode = mDeviceInfoBean.activeCode;
            deviceInfoBean.serailNum = mDeviceInfoBean.serailNum;
        }
    }

    /**
     * Returns every local device row (loginType "0") as a list from the DAO.
     */
    public List<DeviceInfoBean> getLocalDeviceList() {
        List<DeviceInfoBean> deviceList;
        // where
        String where = "loginType=?";
        // value of where
        String[] whereValue = {"0"};
        // 查询数据库
        deviceList = mDeviceInfoBeanDao.imQueryList(where, whereValue);
        KLog.i(true, KLog.wrapKeyValue("list", deviceList));
        return deviceList;
    }

    /**
     * Loads all local rows and returns the first whose deviceId equals the argument exactly, or
     * null when none matches or the list is empty.
     */
    public DeviceInfoBean getLocalDeviceList(String deviceId) {
        List<DeviceInfoBean> deviceList;
        // where
        String where = "loginType=?";
        // value of where
        String[] whereValue = {"0"};
        // 查询数据库
        deviceList = mDeviceInfoBeanDao.imQueryList(where, whereValue);
        if (!ListUtils.isListEmpty(deviceList)) {
            for (DeviceInfoBean bean : deviceList) {
                if (bean.getDeviceId().equals(deviceId)) {
                    return bean;
                }
            }
        }

        return null;
    }

    /**
     * 收藏功能
     */
    public long saveFavoritesChannel(FavoritesChannelBean channels, List<ChannelBean> channelBeans, String uid) {
        // Stays 0 when a folder with this name already exists for the uid; otherwise it holds the
        // new folder's row id.
        long result = 0;
        List<FavoritesChannelBean> fBeans = mFavoritesChannelDao.imQueryList("favoritesName=? and uid=?",
                new String[]{channels.getFavoritesName(), uid});
        if (fBeans.size() == 0) {
            // The row id returned by the insert becomes each channel's correlationId, which links
            // the channels to this folder and is what deleteFavorites and getFavoritesChannelById
            // search by.
            result = mFavoritesChannelDao.imInsert(channels);
            for (int i = 0; i < channelBeans.size(); i++) {
                ChannelBean cb = channelBeans.get(i);
                cb.setCorrelationId((int) result);
                // An idInGrid of -1 is replaced by the channel's position in the given list: three
                // channels with -1, -1, 4 end up with 0, 1 and 4.
                if (cb.idInGrid == -1) {
                    cb.setIdInGrid(i);
                }
            }
            mChannelBeanDao.imInsertList(channelBeans);
        } else {
            KLog.i(true, KLog.wrapKeyValue("fBeans", "same name favorites exists"));
        }
        // The refresh message is posted even when the folder name was a duplicate and nothing was
        // stored.
        EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        return result;
    }

    /**
     * Uses "0" when no user id is stored, the same uid that local favourites and events are saved
     * under.
     */
    public String getUserId() {
        String uid = StringUtils.getUserId(mContext);
        if (uid == null) {
            uid = "0";
        }
        return uid;
    }

    /**
     * Walks every device in DeviceListManager, gets its live channels, and marks each channel as
     * favourite when a stored channel of the given folder has the same device and channel index;
     * isChecked is always reset to false.
     */
    public List<DeviceBean> getDeviceListForFavorate(String uid, int favoriteId) {
        // Builds its own ChannelBeanDao here rather than using the mChannelBeanDao field.
        ChannelBeanDao mChannelBeanDao = new ChannelBeanDao(mContext);
        List<ChannelBean> channelDBlist = mChannelBeanDao.getChannelList(uid, favoriteId);
        // Stays null when the device list is empty, so callers get null rather than an empty list.
        List<DeviceBean> deviceList = null;
        List<DeviceInfoBean> equipmentList = DeviceListManager.getInstance().getAllDevicesBeans();
        if (!ListUtils.isListEmpty(equipmentList)) {
            deviceList = new ArrayList<DeviceBean>();
            for (int i = 0; i < equipmentList.size(); i++) {
                DeviceInfoBean deviceInfoBean = equipmentList.get(i);
                String deviceID = deviceInfoBean.getDeviceId();
                List<ChannelInfoBean> clist = null;
                // Devices of type 2 take their channels from VMSInfoManger, all others from
                // ChannelListManager.
                if (deviceInfoBean.getByDVRType() == 2) {
                    clist = VMSInfoManger.getInstance().getDeviceChannels(deviceInfoBean.getDeviceId());
                } else {
                    clist = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceID);
                }
                List<ChannelInfoBean> channelInfoBeans = new ArrayList<ChannelInfoBean>();
                for (int j = 0; j < clist.size(); j++) {
                    ChannelInfoBean channelInfoBean = clist.get(j);
                    // Each check is a linear scan of the stored channels, so cost grows with live
                    // channels times stored channels.
                    if (isContain(channelDBlist, channelInfoBean)) {
                        channelInfoBean.isFavorate = true; // 收藏
                    } else {
                        channelInfoBean.isFavorate = false;
                    }
                    channelInfoBean.isChecked = false;
                    channelInfoBeans.add(channelInfoBean);
                }

                DeviceBean deviceBean = new DeviceBean(deviceInfoBean, channelInfoBeans);
                deviceList.add(deviceBean);
            }
        }

        KLog.i(true, KLog.wrapKeyValue("deviceList", deviceList));
        return deviceList;
    }

    // list中是否存在这个 channel
    private boolean isContain(List<ChannelBean> beans, ChannelInfoBean channelBean) {
        // Returns true at the first stored channel with the same deviceId, ignoring case, and the
        // same channel index; an empty list gives false.
        boolean flag = false;
        for (int i = 0, len = beans.size(); i < len; i++) {
            ChannelBean bean = beans.get(i);
            String deviceID1 = channelBean.getDeviceId();
            String deviceID2 = bean.getDeviceId();
            int chIndex1 = channelBean.getVideoChlDetailInfoBean().getDwChlIndex();
            int chIndex2 = bean.getDwChlIndex();
            if (deviceID1.equalsIgnoreCase(deviceID2) && chIndex1 == chIndex2) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    /**
     * When the islogin preference is true, shared uid "0" folders and the user's own folders are
     * returned together; when it is false, only uid "0" folders are returned.
     */
    @Override
    public List<FavoritesChannelBean> getFavoritesChannelListById(String uid) {
        List<FavoritesChannelBean> favoritestList;
        boolean isLogin = SharedXmlUtil.getInstance(mContext).read("islogin", false);
        if (isLogin) {
            favoritestList = mFavoritesChannelDao.imQueryList("uid=? or uid=?", new String[]{"0", uid});
        } else {
            favoritestList = mFavoritesChannelDao.imQueryList("uid=?", new String[]{"0"});
        }

        return favoritestList;
    }

    @Override
    public void deleteFavoritesChannel(int favoritesId) {
        // Passes the id straight to the channel DAO's delete-by-id and only logs the result.
        long l = mChannelBeanDao.imDelete(favoritesId);
        KLog.i(true, KLog.wrapKeyValue("imDelete", l));
    }

    /**
     * Removes the folder row first and then every channel row whose correlationId equals the
     * folder id; the return value is the count from the channel delete.
     */
    @Override
    public long deleteFavorites(int favoriteId) {
        KLog.i(true, KLog.wrapKeyValue("id", favoriteId));
        // 删除收藏夹
        mFavoritesChannelDao.imDelete(favoriteId);
        // 删除该收藏夹的对应的收藏夹内内容
        long l = mChannelBeanDao.imDelete("correlationId=?", new String[]{favoriteId + ""});
        // 通知ui
        EventBusUtil.getInstance().post(new ViewMessage(57435, null));

        return l;
    }

    /**
     * Renames by folder row id; it does not check for a duplicate name the way
     * saveFavoritesChannel does.
     */
    @Override
    public void modifyFavoritesName(int favoriteId, String favoritesName) {
        String sql = "update FavoritesChannel set favoritesName = ? where id=?";
        mFavoritesChannelDao.execSql(sql, new Object[]{favoritesName, favoriteId});
        // 数据库改变发送消息更改界面
        EventBusUtil.getInstance().post(new ViewMessage(57435, null));
    }

    /**
     * Returns the channel rows linked to the folder through correlationId, the key set in
     * saveFavoritesChannel.
     */
    public List<ChannelBean> getFavoritesChannelById(int favoritesId) {
        List<ChannelBean> favorChanneltList = mChannelBeanDao.imQueryList("correlationId=?",
                new String[]{favoritesId + ""});
        return favorChanneltList;
    }

    /**
     * 添加报警消息列表
     */
    public void saveEventBean(Context context, String uid, AlarmEventBean eventBean, DeviceInfoBean deviceInfoBean) {
        // Holds the same static lock as getInstance and saveEventbean, so the existence check and
        // the insert below cannot interleave with another event save.
        synchronized (lock) {
            KLog.i(true);
            // For type 2 devices the alarm type goes into the sub type and the alarm source is
            // kept; for other devices main and sub types come from their own fields.
            EvenListBean bean = new EvenListBean();
            // 根据设备类型，填充不同的字段信息
            if (deviceInfoBean.getByDVRType() == 2) {
                // 云存储的报警，子类型为报警类型，并保存报警资源
                bean.setEnSubType(eventBean.getDwAlarmType());
                bean.setSzAlarmSrc(eventBean.getSzAlarmSrc());
            } else {
                // 本地设备的主子类型分开
                bean.setEnMainType(eventBean.getDwAlarmType());
                bean.setEnSubType(eventBean.getDwAlarmSubType());
            }
            bean.setDeviceId(deviceInfoBean.getDeviceId() + "");
            bean.setDeviceName(deviceInfoBean.getN2());
            bean.setSn(deviceInfoBean.getSn());
            bean.setByDVRType(deviceInfoBean.getByDVRType());
            // 秒换成毫秒
            bean.setAlertTime(eventBean.gettAlarmTime() * 1000L + "");
            bean.setlUserID(deviceInfoBean.getlUserID());
            bean.setDwChannel(eventBean.getDwChannelID());
            // atype mirrors the main type as text; for type 2 devices the main type is never set
            // here, so it keeps the bean's initial value.
            bean.setAtype(bean.getEnMainType() + "");
            bean.setCheckShow(true);
            bean.setUid(uid);
            bean.setSdkType(deviceInfoBean.getMediaProtocol());
            try {
                bean.setAlertTitle(bean.getDeviceName()
                        + context.getString(R.string.alarm_comming));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 时间、主子类型、通道判断事件是否已经存在
            String alertTime = bean.getAlertTime();
            int enMainType = bean.getEnMainType();
            int enSubType = bean.getEnSubType();
            int dwChannel = bean.getDwChannel();
            // sdk类型，事件列表增加sdk类型字段
            int sdkType = deviceInfoBean.getMediaProtocol();
            String where = "deviceId=? and uid=? and alertTime=? and enMainType=? and enSubType=? and dwChannel=? and sdkType=?";
            // An event counts as already stored when device, uid, time, main and sub type, channel
            // and SDK type all match, so a repeated push with the same values is inserted only
            // once.
            int querycount = mEvenListDao.imQueryCount(where, new String[]{deviceInfoBean.getDeviceId(), uid, alertTime,
                    enMainType + "", enSubType + "", dwChannel + "", sdkType + ""});

            if (querycount == 0) {
                // 不存在才插入
                mEvenListDao.imInsert(bean);
            }
            KLog.i(true, "End");
        }
    }

    /**
     * 添加IPC回调的报警消息列表
     */
    public void saveEventbean(Context context, String uid, DeviceInfoBean deviceInfoBean, IPCEventListBean ipcEventListBean) {
        // Same lock as saveEventBean, so the IPC event list and single alarm events are saved one
        // at a time.
        synchronized (lock) {
            KLog.i(true);
            String deviceId = deviceInfoBean.getDeviceId();
            // Name, serial and SDK type come from the in-memory device when present; otherwise
            // name and serial stay empty strings.
            DeviceInfoBean otherInfo = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceId);
            String deviceName = "";
            String sn = "";
            if (otherInfo != null) {
                deviceName = otherInfo.getN2();
                sn = otherInfo.getSn();
            }

            // 返回的事件信息列表
            for (int j = ipcEventListBean.getEventInfo().size() - 1; j >= 0; j--) {
                // The list is read from its last element to its first, so with an auto-increment
                // id the last reported event is inserted first.
                IPCEventBean mIPCEventBean = (IPCEventBean) ipcEventListBean.getEventInfo().get(j);
                EvenListBean bean = new EvenListBean();
                // 秒换成毫秒
                long alertTime = mIPCEventBean.getTime() * 1000L;
                bean.setSn(sn);
                bean.setUid(uid);
                bean.setDeviceId(deviceId);
                bean.setDeviceName(deviceName);
                int enMainType = mIPCEventBean.getType();
                bean.setEnMainType(enMainType);
                int enSubType = mIPCEventBean.getSubType();
                bean.setEnSubType(enSubType);
                // Events from this path are always stored with DVR type 0.
                bean.setByDVRType(0);
                bean.setDwChannel(mIPCEventBean.getChannel());

                bean.setlUserID(deviceInfoBean.getlUserID());
                bean.setAlertTime(alertTime + "");
                try {
                    bean.setAlertTitle(bean.getDeviceName()
                            + context.getString(R.string.alarm_comming));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setAtype(bean.getEnMainType() + "");
                bean.setCheckShow(true);

                // sdk类型，事件列表增加sdk类型字段
                int sdkType = otherInfo != null ? otherInfo.getMediaProtocol() : deviceInfoBean.getMediaProtocol();
                // Prefers the in-memory device's media protocol, falling back to the passed bean.
                bean.setSdkType(sdkType);
                // 根据时间、主子类型等判断，是否已经存储进数据库
                String where = "deviceId=? and uid=? and alertTime=? and enMainType=? and enSubType=? and sdkType=?";
                // Unlike saveEventBean, channel is not part of this key, so an event differing
                // from a stored one only in channel is not inserted; the leading + on enSubType
                // does not change its value.
                int querycount = mEvenListDao.imQueryCount(where, new String[]{deviceId, uid, alertTime + "",
                        enMainType + "", +enSubType + "", sdkType + ""});

                if (querycount == 0) {
                    // 不存在才插入
                    KLog.e(true, KLog.wrapKeyValue("bean", bean));
                    mEvenListDao.imInsert(bean);
                }
            }
            KLog.i(true, "End");
        }
    }

    // EvenAlarmPicResponse
    public synchronized void saveEventAlarmPicResponse(EvenListBean bean) {
        // Updates only picResponse, matched by the event's row id, and holds the instance's own
        // monitor rather than the static lock.
        String sql = "update EvenListBean set picResponse=? where id=?";
        mEvenListDao.execSql(sql, new Object[]{bean.getPicResponse(), bean.getId()});
    }

    /**
     * Returns at most 200 events for the user or for uid "0", newest alertTime first.
     */
    @Override
    public List<EvenListBean> getEvenListBeanInfo(String uid) {
        List<EvenListBean> eventList = mEvenListDao.imQueryList(null, "uid=? or uid=?", new String[]{uid, "0"},
                null, null, "alertTime desc", "200");

        return eventList;
    }

    /**
     * Marks, rather than removes, events with alertTime below overTime: isDelete becomes "true"
     * and picResponse is cleared to an empty string.
     */
    public void deleteOverEvent(long overTime) {
        String temp = "update EvenListBean set isDelete=?,picResponse=? where alertTime <?";
        String truestr = "true";
        mEvenListDao.imUpdate(temp, new String[]{truestr, "", overTime + ""});
    }

    //根据设备id删除事件记录
    public void deleteEvents(String deviceID) {
        // An empty or missing device id deletes nothing.
        if (!StringUtils.isEmpty(deviceID)) {
            mEvenListDao.imDelete("deviceId=?", new String[]{deviceID});
        }
    }

    /**
     * With tag 1 the query uses the logged-in user's id, otherwise uid "0"; only the newest event
     * is fetched.
     */
    public long getEvenListLastTime(Context context, String deviceID, int tag) {
        String uid = "0";
        if (tag == 1) {
            uid = StringUtils.getUserId(context);
        }
        List<EvenListBean> eventList = mEvenListDao.imQueryList(null, "uid=? and deviceId=?",
                new String[]{uid, deviceID}, null, null, "alertTime desc", "1");

        // Without any stored event the start time is one day before now (24 * 3600000 ms).
        long time = System.currentTimeMillis() - 24 * 3600000;
        if (!ListUtils.isListEmpty(eventList)) {
            String timeTemp = eventList.get(0).alertTime;
            // One second after the newest event, so a stored alertTime of "1700000000000" yields
            // 1700000001000; a non-numeric alertTime would make parseLong throw.
            time = Long.parseLong(timeTemp) + 1000;
        }
        return time;
    }

    /**
     * Returns null when the device has no events for this uid; otherwise it builds a DateTimeBean
     * from the newest event's time.
     */
    public DateTimeBean getEvenListLastTimeBean(String uid, String deviceID) {
        DateTimeBean mDateTimeBean = null;
        List<EvenListBean> eventList = mEvenListDao.imQueryList(null, "uid=? and deviceId=?",
                new String[]{uid, deviceID}, null, null, "alertTime desc", "1");
        if (eventList.size() == 0) {
            return mDateTimeBean;
        }
        String time = eventList.get(0).alertTime;
        // The stored time is moved back by 8 * 3600000 ms (28,800,000) both for this log string
        // and for the returned bean; the string is used only for logging.
        String timeStr = TimeFormatePresenter.formateTimeDayToString(Long.parseLong(time) - 8 * 3600000,
                "yyyy-MM-dd HH:mm:ss");
        KLog.e(true, KLog.wrapKeyValue("last timestr in DB", timeStr));
        mDateTimeBean = TimeFormatePresenter.getTimeBean(Long.parseLong(time) - 8 * 3600000);
        return mDateTimeBean;
    }

    /**
     * 推送数据库删除
     */
    public void deleteAlarmPushDB() {
        // Empties the whole push-state table regardless of device or user.
        mAlarmPushStateDao.imDeleteAll();
    }

    /**
     * Removes every device row logged in through the cloud (loginType "1"), leaving local rows
     * untouched.
     */
    @Override
    public void deleteAllCloudDevice() {
        // 删除云登录方式的设备
        long l = mDeviceInfoBeanDao.imDelete("loginType=?", new String[]{"1"});
        KLog.i(true, KLog.wrapKeyValue("imDelete", l));
    }

    // 如果设备被删除，对应的收藏也需要删除,第一个参数是设备id
    @Override
    public void deleteFavoritesChannel(String deviceid) {
        // Removes channel rows by deviceId across all folders but leaves the folder rows
        // themselves; an empty id does nothing and posts no message.
        if (!StringUtils.isEmpty(deviceid)) {
            // 删除指定设备的本地所有的收藏
            long delete = mChannelBeanDao.imDelete("deviceId=?", new String[]{deviceid});
            KLog.i(true, KLog.wrapKeyValue("imDeleteFavourite", delete));
            // 数据库改变，通知ui变化
            EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        }
    }

    //获取登录本地设备个数
    public int getLocalDeviceCount() {
        // Counts device rows stored under uid "0", not by loginType like getLocalDeviceList.
        String uid = "0";
        int count = mDeviceInfoBeanDao.imQueryCount("uid=?",
                new String[]{uid});
        KLog.i(true, "getLocalDeviceCount" + count);
        return count;
    }


}
