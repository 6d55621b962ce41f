/*
 * Keeps one in-memory list of video channels, keyed by device id plus channel index. The list is
 * filled from device and channel-detail updates and read by lookups for playback, alarms and grid
 * panes. Two more static stores feed new entries. Channels removed by clearChannelByDeviceId are
 * parked so a re-added channel can take back its cloud-upgrade data. Per-device snapshots hold the
 * last checkbox state, and new or updated channels copy it back. Every store is static and guarded
 * by one shared lock; any method that edits the list takes it, and callers outside can sync on
 * getLock().
 */
package com.lanvitia.play.utils;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.tree.Node;
import com.fenrora.airplayer.bean.ChannelCacheBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通道全局管理
 */
public class ChannelListManager implements Serializable,
        APIEventConster, ViewEventConster {
    /**
     * Passed as the first argument to every KLog call in this class.
     */
    private static final boolean debug = true;
    /**
     * The lazily created shared instance; the data itself lives in the static fields below, not in
     * the instance.
     */
    static ChannelListManager mChannelListManager;
    //所有通道信息
    private static List<ChannelInfoBean> mListChannelInfoBean;
    /**
     * Channels removed by clearChannelByDeviceId, kept so the private addDeviceInfo can move their
     * cloudUpgradeInfoBean onto a new entry with the same device id and channel index; a parked
     * entry is removed once reclaimed.
     */
    private static List<ChannelInfoBean> mListUpgradeInfo;
    /**
     * Per-device snapshots of channel entries, keyed by device id, used only to restore
     * nodeChecked when a channel is added or updated again.
     */
    private static Map<String, List<ChannelInfoBean>> mLastListChannelInfoBean;
    /**
     * Zero-length array used only as a monitor; it is final and static, so all instances and
     * outside callers lock the same object.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Lets other classes run several calls on this manager as one unit by synchronizing on the
     * same monitor.
     */
    public static byte[] getLock() {
        return lock;
    }

    /**
     * The null check and creation both run under the lock, so two threads cannot each build an
     * instance.
     */
    public static ChannelListManager getInstance() {
        synchronized (lock) {
            if (mChannelListManager == null) {
                mChannelListManager = new ChannelListManager();
            }
            return mChannelListManager;
        }
    }

    /**
     * Creating any instance calls initData, which replaces the static stores and drops every
     * channel, parked entry and snapshot; getInstance creates one only once.
     */
    public ChannelListManager() {
        initData();
    }

    /**
     * Starts all three stores empty, so later code can read them without null checks.
     */
    private void initData() {
        mListChannelInfoBean = new ArrayList<ChannelInfoBean>();
        mListUpgradeInfo = new ArrayList<ChannelInfoBean>();
        mLastListChannelInfoBean = new HashMap<String, List<ChannelInfoBean>>();
    }

    /**
     * 更新设备信息。
     * * deviceinfo处理
     */
    public void updateDevice(DeviceInfoBean deviceInfoBean) {
        // Reentrant monitor: the nested synchronized blocks in clearChannelByDeviceId and
        // addDeviceInfo on the same lock do not block this thread.
        synchronized (lock) {
            // Only type-0 devices are rebuilt here; for any other byDVRType the call changes
            // nothing and posts no event.
            if (deviceInfoBean.byDVRType == 0) {
                // Clearing first parks the device's old entries in mListUpgradeInfo, so the
                // addDeviceInfo below can take back the cloud-upgrade data for channel 1 rather
                // than start fresh.
                clearChannelByDeviceId(deviceInfoBean.getDeviceId());
                //按实际通道更新
                addDeviceInfo(deviceInfoBean);
                // Runs after the new entry is in the list and still under the lock, so whatever
                // DeviceListManager reads for this device already includes it.
                DeviceListManager.getInstance().cacheChannelInfo(deviceInfoBean.getDeviceId());
                // Posts a view event with this fixed code and no payload once the rebuild is done.
                EventBusUtil.getInstance().post(new ViewMessage(57435, null));
            }
        }
    }

    /**
     * 更新设备信息。
     * * deviceinfo处理
     */
    public void updateDevice(ChannelInfoBean currentChannel) {
        synchronized (lock) {
            // Restores the checkbox from the snapshot before the list is touched; the inner loop
            // does not break, so if several snapshot entries share the index, the last one wins.
            List<ChannelInfoBean> currentChannels = mLastListChannelInfoBean.get(currentChannel.getDeviceId());
            if (currentChannels != null) {
                for (int j = 0; j < currentChannels.size(); j++) {
                    ChannelInfoBean lastChannelInfoBean = currentChannels.get(j);
                    // Matching within the snapshot is by channel index alone, since the map key
                    // already fixes the device.
                    if (currentChannel.getVideoChlDetailInfoBean().getDwChlIndex() == lastChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                        //沿用上次保存的勾选状态
                        currentChannel.setNodeChecked(lastChannelInfoBean.isNodeChecked());
                    }
                }
            }
            // Set when an entry with the same device id and channel index exists. Only its detail
            // bean is replaced, and it keeps its own nodeChecked, so the state restored above is
            // used only when currentChannel itself is added.
            boolean find = false;
            for (int i = 0, size = mListChannelInfoBean.size(); i < size; i++) {
                ChannelInfoBean channelInfo = mListChannelInfoBean.get(i);
                //找出这个设备下的这个通道
                if (channelInfo.deviceId.equals(currentChannel.getDeviceId()) && channelInfo.getVideoChlDetailInfoBean().getDwChlIndex() == currentChannel.getVideoChlDetailInfoBean().getDwChlIndex()) {
                    //条目更新
                    channelInfo.setVideoChlDetailInfoBean(currentChannel.getVideoChlDetailInfoBean());
                    find = true;
                    break;
                }
            }
            // No match: the given object itself is appended through the public one-argument
            // overload, with no copying or further lookup.
            if (!find) {
                addDeviceInfo(currentChannel);
            }
        }
    }

    /**
     * 获取VMS 通道
     * * deviceinfo处理
     */
    public ChannelInfoBean getVMSChannel(String deviceId, int dwChlIndex) {
        // Returns null when no entry of byDVRType 2 has this device id and index; entries of other
        // types are skipped even if id and index match.
        synchronized (lock) {
            ChannelInfoBean currentChannelInfoBean = null;
            for (int i = 0, size = mListChannelInfoBean.size(); i < size; i++) {
                ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                // The type test comes first, so the id and index checks run only for type-2
                // entries.
                if (channelInfoBean.getByDVRType() == 2) {
                    //找出这个设备下的这个通道
                    if (channelInfoBean.deviceId.equals(deviceId) && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == dwChlIndex) {
                        currentChannelInfoBean = channelInfoBean;
                        break;
                    }
                }
            }
            return currentChannelInfoBean;
        }
    }

    /**
     * 更新设备信息。
     * * deviceinfo处理
     */
    public void updateDevice(DeviceInfoBean deviceInfoBean, VideoChlDetailInfoBean videochlDetailBean) {
        // Updates a single channel from a detail bean: replace the detail of the matching entry,
        // or create a new entry from the device data when none exists.
        synchronized (lock) {
            boolean find = false;
            for (int i = 0, size = mListChannelInfoBean.size(); i < size; i++) {
                ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                //找出这个设备下的这个通道
                if (channelInfoBean.deviceId.equals(deviceInfoBean.deviceId) && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == videochlDetailBean.getDwChlIndex()) {
                    //条目更新
                    channelInfoBean.setVideoChlDetailInfoBean(videochlDetailBean);
                    // Unlike the ChannelInfoBean overload, here the snapshot checkbox state is
                    // copied onto the entry already stored in the list.
                    find = true;
                    ChannelInfoBean currentChannel = channelInfoBean;
                    List<ChannelInfoBean> currentChannels = mLastListChannelInfoBean.get(currentChannel.getDeviceId());
                    if (currentChannels != null) {
                        for (int j = 0; j < currentChannels.size(); j++) {
                            ChannelInfoBean lastChannelInfoBean = currentChannels.get(j);
                            if (currentChannel.getVideoChlDetailInfoBean().getDwChlIndex() == lastChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                                //沿用上次保存的勾选状态
                                currentChannel.setNodeChecked(lastChannelInfoBean.isNodeChecked());
                            }
                        }
                    }
                    // Leaves the outer loop after the first match, so at most one entry is
                    // updated.
                    break;
                }
            }
            if (!find) {
                // The private overload builds the entry, reclaims parked upgrade data and restores
                // the snapshot state, so a new channel gets the same treatment as an existing one.
                addDeviceInfo(deviceInfoBean, videochlDetailBean);
            }
        }
    }

    /**
     * 添加设备信息。默认添加第一个通道
     * * deviceinfo处理
     */
    public ChannelInfoBean addDeviceInfo(DeviceInfoBean deviceInfoBean) {
        // Builds a default detail bean for channel index 1, then hands off to the private
        // overload, which does the shared setup and appends.
        synchronized (lock) {
            KLog.i(debug);
            VideoChlDetailInfoBean videochlDetailBean = new VideoChlDetailInfoBean();
            videochlDetailBean.setDwChlIndex(1);
            // loginType 0 takes the address from getsDevIP, any other value from getIp; the
            // channel name is getN2 in both cases.
            if (deviceInfoBean.loginType == 0) {
                videochlDetailBean.setSzIPAddress(deviceInfoBean.getsDevIP());
                videochlDetailBean.setSzChlName(deviceInfoBean.getN2());
            } else {
                videochlDetailBean.setSzIPAddress(deviceInfoBean.getIp());
                videochlDetailBean.setSzChlName(deviceInfoBean.getN2());
            }
            videochlDetailBean.setBPtzSupported(true);//默认添加
            // The device's login status becomes the channel's status, and PTZ support is always
            // marked true here.
            videochlDetailBean.setEnStatus(deviceInfoBean.getmLoginStatus());//默认添加
            return addDeviceInfo(deviceInfoBean, videochlDetailBean);
        }
    }

    /**
     * Appends a new entry without checking for an existing one with the same device and index; the
     * updateDevice overloads search first, and updateDevice(DeviceInfoBean) clears the device
     * first.
     */
    private ChannelInfoBean addDeviceInfo(DeviceInfoBean deviceInfoBean, VideoChlDetailInfoBean videochlDetailBean) {
        synchronized (lock) {
            ChannelInfoBean channelInfo = new ChannelInfoBean();
            //设备id
            channelInfo.setDeviceId(deviceInfoBean.deviceId);
            //通道详细信息
            channelInfo.setVideoChlDetailInfoBean(videochlDetailBean);
            //请求码流类型
            channelInfo.setRealPlayStream(deviceInfoBean.getRealPlayStream());//流码
            //回放码流类型
            channelInfo.setPlayBackStream(deviceInfoBean.getPlayBackStream());
            //设备类型
            channelInfo.setByDVRType(deviceInfoBean.getByDVRType());
            // Default upgrade info points at this channel's index with device type 0; it is
            // replaced below if a parked entry matches.
            channelInfo.cloudUpgradeInfoBean.setListIndex(videochlDetailBean.getDwChlIndex());
            channelInfo.cloudUpgradeInfoBean.setDeviceType(0);
            // The owner name falls back from getN2 to getN when getN2 is null.
            if (deviceInfoBean.getN2() != null) {
                channelInfo.setBelongDeviceName(deviceInfoBean.getN2());
            } else {
                channelInfo.setBelongDeviceName(deviceInfoBean.getN());
            }
            // Takes only the first parked entry with the same device id and index, and removes it
            // so it cannot be reclaimed twice. Removing inside an index loop is fine here because
            // the loop breaks right away.
            for (int i = 0; i < mListUpgradeInfo.size(); i++) {
                ChannelInfoBean channelInfoBeanTmp = mListUpgradeInfo.get(i);
                if (channelInfoBeanTmp.deviceId.equals(channelInfo.deviceId) && channelInfoBeanTmp.getVideoChlDetailInfoBean().dwChlIndex == channelInfo.getVideoChlDetailInfoBean().dwChlIndex) {
                    channelInfo.cloudUpgradeInfoBean = channelInfoBeanTmp.cloudUpgradeInfoBean;
                    mListUpgradeInfo.remove(channelInfoBeanTmp);
                    break;
                }
            }
            // A device with no snapshot keeps whatever nodeChecked the new bean defaults to.
            List<ChannelInfoBean> currentChannels = mLastListChannelInfoBean.get(channelInfo.getDeviceId());
            if (currentChannels != null) {
                for (int j = 0; j < currentChannels.size(); j++) {
                    ChannelInfoBean lastChannelInfoBean = currentChannels.get(j);
                    if (channelInfo.getVideoChlDetailInfoBean().getDwChlIndex() == lastChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                        //沿用上次保存的勾选状态
                        channelInfo.setNodeChecked(lastChannelInfoBean.isNodeChecked());
                    }
                }
            }
            mListChannelInfoBean.add(channelInfo);
            return channelInfo;
        }
    }

    /**
     * deviceinfo处理
     *
     * @param channelInfoBean
     */
    public void addDeviceInfo(ChannelInfoBean channelInfoBean) {
        synchronized (lock) {
            // Appends as given: no duplicate check, no parked upgrade data and no snapshot
            // restore, unlike the private overload.
            mListChannelInfoBean.add(channelInfoBean);
        }
    }

    /**
     * Replaces any entry with the same device id and channel index with currentChannel. The old
     * entry's nodeChecked carries into both nodeChecked and checked of the new one.
     */
    public void addChannel(ChannelInfoBean currentChannel) {
        synchronized (lock) {
            for (ChannelInfoBean channelInfoBean : mListChannelInfoBean) {
                // Removing during this for-each is allowed only because break follows at once;
                // going on would make the iterator fail on the changed list.
                if (channelInfoBean.getDeviceId().equals(currentChannel.getDeviceId()) && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == currentChannel.getVideoChlDetailInfoBean().getDwChlIndex()) {
                    currentChannel.setNodeChecked(channelInfoBean.isNodeChecked());
                    currentChannel.setChecked(channelInfoBean.isNodeChecked());
                    //清除前一次存在的同一个通道。
                    mListChannelInfoBean.remove(channelInfoBean);
                    break;
                }
            }
            // Always appended at the end, so a replaced channel moves from its old position to the
            // last one.
            mListChannelInfoBean.add(currentChannel);
        }
    }

    /**
     * 保存所有通道的列表
     */
    public List<ChannelInfoBean> getmListChannelInfoBean() {
        // Returns the shared list itself, without taking the lock. Callers that iterate it while
        // other threads change it should hold getLock().
        return mListChannelInfoBean;
    }

    /**
     * 获取设备所有通道的信息
     *
     * @return 该设备的通道列表
     */
    public List<ChannelInfoBean> getChannelInfoByDeviceId(String deviceId) {
        // Returns a new list, so callers can change it without touching the shared one. A null
        // deviceId matches nothing and gives an empty list.
        synchronized (lock) {
            List<ChannelInfoBean> list = new ArrayList<ChannelInfoBean>();
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                ChannelInfoBean channelInfo = mListChannelInfoBean.get(i);
                String parseDeviceId = channelInfo.getDeviceId();
                // Entries whose detail has a null szIPAddress are left out, so every lookup built
                // on this method skips them too.
                if (null != deviceId && deviceId.equals(parseDeviceId) && channelInfo.getVideoChlDetailInfoBean().szIPAddress != null) {
                    list.add(channelInfo);
                }
            }

            return list;
        }
    }

    /**
     * Returns -1 when the bean is null or DeviceListManager has no device with its id; otherwise
     * the device's login user id.
     */
    public int getUserId(ChannelInfoBean channelInfoBean) {
        int userID = -1;
        if (channelInfoBean != null) {
            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channelInfoBean.deviceId);
            if (deviceInfoBean != null) {
                userID = deviceInfoBean.getlUserID();
            }
        }
        return userID;
    }

    /**
     * 按照报警事件触发的设备查找对应的ChannelInfoBean
     * *
     *
     * @param deviceID
     * @param dwChannel 获取指定通道
     * @param nodeType 为0时返回该设备的第一个通道
     * @return
     */

    public ChannelInfoBean getChannelInfoByDeviceIdForAlarmEvent(String deviceID, long dwChannel, int nodeType) {
        // Goes through getChannelInfoByDeviceId, so it sees only this device's channels that have
        // an IP address, in list order.
        List<ChannelInfoBean> list = getChannelInfoByDeviceId(deviceID);
        ChannelInfoBean channelInfoBean = null;
        for (int i = 0; i < list.size(); i++) {
            channelInfoBean = list.get(i);
            long dwChlIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
            // With nodeType 0 the first entry is returned whatever its index. Example: indexes 1,
            // 2, 3 with dwChannel 2 give the index-2 entry for nodeType 1 but the index-1 entry
            // for nodeType 0. Null when the device has no matching entry.
            if (nodeType == 0 || dwChlIndex == dwChannel) {
                return channelInfoBean;
            }
        }
        return null;
    }

    /**
     * Holds the lock. Returns the first entry whose real-play stream handle equals
     * ulStream, or null.
     */
    public ChannelInfoBean getChannelInfoBeanByUlstream(int ulStream) {
        synchronized (lock) {
            ChannelInfoBean channelInfoBean = null;
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {

                ChannelInfoBean info_bean = mListChannelInfoBean.get(i);
                info_bean.getDeviceId();

                if (info_bean.getRealPlayUlStreamHandle() == ulStream) {
                    channelInfoBean = info_bean;
                    break;
                }
            }

            return channelInfoBean;
        }
    }

    /**
     * 获取设备所有通道的信息
     *
     * @return 特定的一个通道的信息
     */
    public ChannelInfoBean getChannelInfoByDeviceId(String deviceID, long dwChannel) {

        // Same lookup as the alarm version with the index always compared: device entries with an
        // address, first one whose widened int index equals dwChannel, else null.
        List<ChannelInfoBean> list = getChannelInfoByDeviceId(deviceID);
        ChannelInfoBean channelInfoBean = null;
        for (int i = 0; i < list.size(); i++) {
            channelInfoBean = list.get(i);
            long dwChlIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
            if (dwChlIndex == dwChannel) {
                return channelInfoBean;
            }
        }
        return null;
    }


    /**
     * 根据设备id清除通道统一处理
     * *
     *
     * @param deviceId
     */
    public void clearChannelByDeviceId(String deviceId) {
        // Logs outside the lock, so the log line may appear before a waiting call gets the lock.
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));

        synchronized (lock) {
            try {
                int size = mListChannelInfoBean.size();
                KLog.i(debug, KLog.wrapKeyValue("size", size));
                // Every entry of the device is moved to mListUpgradeInfo rather than dropped, so
                // its cloud-upgrade data can be reclaimed when the channel is added again.
                for (int i = 0; i < size; i++) {
                    ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);

                    String parseDeviceId = channelInfoBean.getDeviceId();
                    if (parseDeviceId.equals(deviceId)) {
                        mListUpgradeInfo.add(channelInfoBean);
                        mListChannelInfoBean.remove(channelInfoBean);
                        // After a remove the later items shift down one place, so size and i both
                        // step back and the next pass checks the item now at the same index.
                        // Example: [A1, A2, B1] with id A removes A1 at i=0, checks A2 at i=0
                        // again, removes it, then checks B1, leaving [B1].
                        size--;
                        i--;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置单个设备的Checkbox
     * *
     */
    public ChannelInfoBean setChannelNodeChecked(ChannelInfoBean currentChannelInfoBean, boolean isChecked) {
        // Sets the flag on the stored entry with the same device id and index and returns that
        // entry. If none matches, the argument comes back unchanged and its own flag is not set.
        synchronized (lock) {
            Iterator<ChannelInfoBean> iterator = mListChannelInfoBean.iterator();
            while (iterator.hasNext()) {
                ChannelInfoBean channelInfoBean = iterator.next();
                //找出这个设备下的这个通道
                if (channelInfoBean.getDeviceId().equals(currentChannelInfoBean.getDeviceId()) && channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == currentChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                    channelInfoBean.setNodeChecked(isChecked);
                    return channelInfoBean;
                }
            }
        }
        return currentChannelInfoBean;
    }

    /**
     * Empties the device's snapshot but keeps its key, so addSingleLastChannel will later append
     * to the same list rather than create one.
     */
    public void clearLastChannelByDeviceId(String deviceId) {
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));
        synchronized (lock) {
            try {
                List<ChannelInfoBean> currentChannels = mLastListChannelInfoBean.get(deviceId);
                if (currentChannels != null) {
                    currentChannels.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a fresh snapshot of all the device's current entries, reusing the mapped list if
     * present or creating and storing a new one.
     */
    public void addLastChannelByDeviceId(String deviceId) {
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));
        synchronized (lock) {
            try {
                List<ChannelInfoBean> currentChannels = mLastListChannelInfoBean.get(deviceId);
                if (currentChannels != null) {
                    if (currentChannels.size() > 0) {
                        currentChannels.clear();
                    }
                    // Callers must hold the lock here; addLastChannelsToSingleList takes none
                    // itself. The list gets references to the live entries, so later checkbox
                    // changes on those entries also show in the snapshot.
                    addLastChannelsToSingleList(deviceId, currentChannels);
                } else {
                    currentChannels = new ArrayList<ChannelInfoBean>();
                    addLastChannelsToSingleList(deviceId, currentChannels);
                    mLastListChannelInfoBean.put(deviceId, currentChannels);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 记录单个通道的上次状态，已存在时只更新勾选状态
     * @param currentChannelInfoBean
     */
    public void addSingleLastChannel(ChannelInfoBean currentChannelInfoBean) {
        // Records one channel's state: if the snapshot already has its index, only nodeChecked is
        // copied; otherwise the given object is added as is.
        synchronized (lock) {
            String deviceId = currentChannelInfoBean.getDeviceId();
            List<ChannelInfoBean> currentChannels = mLastListChannelInfoBean.get(deviceId);
            if (currentChannels != null) {
                if (currentChannels.size() > 0) {
                    boolean isFind = false;
                    for (ChannelInfoBean channelInfoBean : currentChannels) {
                        if (channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == currentChannelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                            isFind = true;
                            //设置新的状态
                            channelInfoBean.setNodeChecked(currentChannelInfoBean.isNodeChecked());
                            break;
                        }
                    }
                    // Reached when the loop found no entry with this index.
                    if (isFind == false) {
                        currentChannels.add(currentChannelInfoBean);
                    }
                } else {
                    currentChannels.add(currentChannelInfoBean);
                }
            } else {
                // First snapshot for this device: a new list holding only this channel.
                currentChannels = new ArrayList<ChannelInfoBean>();
                currentChannels.add(currentChannelInfoBean);
                mLastListChannelInfoBean.put(deviceId, currentChannels);
            }

        }
    }

    /**
     * deviceinfo处理
     *
     * @param deviceId
     * @param currentChannels
     */
    void addLastChannelsToSingleList(String deviceId, List currentChannels) {
        // Takes no lock of its own; both callers in this class hold it while calling. Matching
        // uses case-sensitive equals, and a null device id on an entry would throw.
        int size = mListChannelInfoBean.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);

            String parseDeviceId = channelInfoBean.getDeviceId();
            if (parseDeviceId.equals(deviceId)) {
                //该列表下的通道就已经是这个设备下的通道了。
                currentChannels.add(channelInfoBean);
            }
        }
    }

    /**
     * 恢复初始化数据以供下次使用
     */
    public void restoreDefaults() {
        // Clears nodeChecked in the main list and in every snapshot. Snapshot entries may be the
        // same objects as list entries, so some get cleared twice, which does no harm.
        synchronized (lock) {
            for (ChannelInfoBean channelInfoBean : mListChannelInfoBean) {
                channelInfoBean.setNodeChecked(false);
            }

            Iterator<Map.Entry<String, List<ChannelInfoBean>>> channelIterator = mLastListChannelInfoBean.entrySet().iterator();
            while (channelIterator.hasNext()) {
                Map.Entry<String, List<ChannelInfoBean>> entry = channelIterator.next();
                List<ChannelInfoBean> list = entry.getValue();
                for (ChannelInfoBean channelInfoBean : list) {
                    channelInfoBean.setNodeChecked(false);
                }
            }
        }
    }

    /**
     * 重置ChannelInfoBean中的显示数据
     */
    public void setChannelInfoBeanDefault() {
        // Holds the lock. Resets grid size to 2 and clears the favourite and checked flags;
        // nodeChecked is left as is.
        synchronized (lock) {
            int size = mListChannelInfoBean.size();

            if (size > 0) {
                for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                    ChannelInfoBean channelInfo = mListChannelInfoBean.get(i);
                    channelInfo.setGridsize(2);
                    channelInfo.setFavorate(false);
                    channelInfo.setChecked(false);
                }
            }
        }
    }

    /**
     * 按窗格序号查找通道
     */
    public ChannelInfoBean getChannelInfoByIdInGrid(List<ChannelInfoBean> channelList, int idInGrid) {
        // Searches only the list passed in, without the lock, and returns the first entry whose
        // idInGrid matches, or null for an empty list or no match.
        int size = channelList.size();

        if (size > 0) {
            for (int i = 0; i < channelList.size(); i++) {
                ChannelInfoBean channelInfo = channelList.get(i);
                int idingrid = channelInfo.idInGrid;
                if (idInGrid == idingrid) {
                    return channelInfo;
                }

            }
        }
        return null;
    }

    /**
     * Same search as getChannelInfoByIdInGrid, but it compares playBackIdInGrid, the pane number
     * in the playback grid.
     */
    public ChannelInfoBean getPlayBackChannelInfoByIdInGrid(List<ChannelInfoBean> channelList, int idInGrid) {
        int size = channelList.size();
        if (size > 0) {
            for (int i = 0; i < channelList.size(); i++) {
                ChannelInfoBean channelInfo = channelList.get(i);
                int idingrid = channelInfo.playBackIdInGrid;
                if (idInGrid == idingrid) {
                    return channelInfo;
                }
            }
        }

        return null;
    }

    /**
     * 是否包含非收藏视频通道
     * *
     */
    public boolean isHasNotfavoredChannel(List<Node> nodeList) {
        // True as soon as one node has a channel bean and is not a favourite. Nodes whose device
        // bean has no channel are skipped.
        int size = nodeList.size();
        boolean hasOtherChannel = false;
        for (int i = 0; i < size; i++) {
            if (nodeList.get(i).getDeviceBean().getChannelInfoBean() != null) {
                Node node = nodeList.get(i);
                if (node.isFavor() == false) {
                    hasOtherChannel = true;
                    break;
                }
            }
        }
        return hasOtherChannel;
    }

    /**
     * Checks every entry with no early exit and returns true if any is a demo device; an empty
     * list gives false.
     */
    public boolean isHasDemoChannel(List<ChannelInfoBean> channelInfoList) {
        boolean isHasDemoChannel = false;
        int size = channelInfoList.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelInfoBean = channelInfoList.get(i);
            if (channelInfoBean.isDemoDevice()) {
                isHasDemoChannel = true;
            }
        }
        return isHasDemoChannel;
    }

    /**
     * Drops every entry whose device id matches, ignoring case, without parking it. Cloud-upgrade
     * data for these channels therefore cannot be reclaimed later, and snapshots stay untouched.
     */
    public void deleteDevice(DeviceInfoBean tempDevBean) {
        if (tempDevBean != null) {
            synchronized (lock) {
                for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                    ChannelInfoBean bean = mListChannelInfoBean.get(i);
                    if (bean.getDeviceId().equalsIgnoreCase(tempDevBean.getDeviceId())) {
                        mListChannelInfoBean.remove(bean);
                        // Steps back one place after each remove so the item shifted into this
                        // slot is checked too; the size is read again on every pass.
                        i--;
                    }
                }
            }
        }
    }


    /**
     * Copies the device's edited stream types and name onto all of its channel entries, with the
     * device id matched ignoring case, then refreshes the device's cached channels.
     */
    public void editDevice(DeviceInfoBean tempDevBean) {
        if (tempDevBean != null) {
            KLog.i(debug, KLog.wrapKeyValue("deviceInfoBean", tempDevBean));
            synchronized (lock) {
                for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                    ChannelInfoBean bean = mListChannelInfoBean.get(i);
                    if (bean.getDeviceId().equalsIgnoreCase(tempDevBean.getDeviceId())) {
                        bean.setRealPlayStream(tempDevBean.getRealPlayStream());
                        bean.setPlayBackStream(tempDevBean.getPlayBackStream());
                        // Only type-0 channels are renamed, since addDeviceInfo named their single
                        // default channel from getN2. Other types keep their own names.
                        if (bean.getByDVRType() == 0) {
                            bean.getVideoChlDetailInfoBean().setSzChlName(tempDevBean.getN2());
                        }
                        // Same getN2-then-getN fallback as the private addDeviceInfo, so edited
                        // and new entries name their owner the same way.
                        if (tempDevBean.getN2() != null) {
                            bean.setBelongDeviceName(tempDevBean.getN2());
                        } else {
                            bean.setBelongDeviceName(tempDevBean.getN());
                        }
                    }
                }
                // Runs under the lock after every entry is updated, so the refresh sees all the
                // edits.
                DeviceListManager.getInstance().cacheChannelInfo(tempDevBean.getDeviceId());
            }
        }
    }

    /**
     * 删除设备的本地缩略图
     * @param deviceID
     */
    public void deleteSingleDeviceThumbnail(String deviceID) {
        // Deletes the files directly inside the device's thumbnail folder, then the folder. A
        // subfolder that is not empty fails to delete and is logged, and then the folder delete
        // fails too.
        String folderPath = SdcardPath.getInternalThumbnailPath(deviceID);
        if (folderPath != null) {
            File folder = new File(folderPath);
            if (folder.exists()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.delete()) {
                            KLog.e(debug, "cant delete:" + file.getAbsolutePath());
                        }
                    }
                }
                if (!folder.delete()) {
                    KLog.e(debug, "cant delete:" + folder.getAbsolutePath());
                }
            }
        }
    }
    /**
     * Saves the device's channels as JSON in shared preferences, under the device id plus the
     * suffix "channelCache"; for id "D1" the key is "D1channelCache".
     */
    public void cacheChannelInfo(String deviceId){
        synchronized (lock) {
             List<ChannelCacheBean> channelCacheList = new ArrayList<>();
            Iterator<ChannelInfoBean> iterator = mListChannelInfoBean.iterator();
            while (iterator.hasNext()) {
                ChannelInfoBean channelInfoBean = iterator.next();
                //找出这个设备下的这个通道
                if (channelInfoBean.getDeviceId().equalsIgnoreCase(deviceId)) {
                    ChannelCacheBean channelCacheBean = new  ChannelCacheBean();
                    channelCacheBean.setCacheDeviceID(deviceId);
                    channelCacheBean.setCacheVideoChlDetailInfoBean(channelInfoBean.getVideoChlDetailInfoBean());
                    channelCacheBean.setCacheRealPlayStream(channelInfoBean.getRealPlayStream());
                    channelCacheBean.setCachePlayBackStrean(channelInfoBean.getPlayBackStream());
                    channelCacheBean.setCacheBelongDeviceName(channelInfoBean.getBelongDeviceName());
                    channelCacheBean.setCacheByDVRType(channelInfoBean.getByDVRType());
                    channelCacheList.add(channelCacheBean);
                }
            }
            // If no entry matches, Gson writes an empty JSON array, which replaces any earlier
            // cache for this key.
            Gson gson = new Gson();
            String channelJson= gson.toJson(channelCacheList);
            SharedXmlUtil.getInstance(CustomApplication.getInstance().getApplicationContext())
                    .write(deviceId + "channelCache", channelJson);
        }
    }
}
