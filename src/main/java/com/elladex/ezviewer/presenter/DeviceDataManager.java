/*
 * Builds the flat, id-linked node lists that a device tree adapter shows, in two variants: one
 * that starts with the user's favorite groups and one without them. refreshDeviceNodes stamps a
 * time and hands one DataCreateRunnable per variant to that variant's executor. Each runnable, if
 * its stamp is still the newest, calls createDataForAdater, stores the result in a shared static
 * list and posts a view event. The getters spin until the matching completion flag is true again,
 * then return that list. Every entry gets a numeric id from a shared counter and names its parent
 * by id, with 0 marking a top-level entry.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.VMSInfoManger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceDataManager implements ViewEventConster {

    /**
     * Monitor for getInstance; the zero-length array serves only as a lock object.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Completion flags, one per list variant: a running DataCreateRunnable sets its flag false and
     * sets it back to true when it ends, and the getters poll them. They start true, so a getter
     * does not wait before the first refresh.
     */
    private static volatile boolean isDeviceNodeWithFavorCreateCompleted = true;
    private static volatile boolean isDeviceNodeWithoutFavorCreateCompleted = true;

    private static DeviceDataManager INSTANCE;

    public final static boolean debug = false;

    private DeviceDataManager() {

    }

    public static DeviceDataManager getInstance() {
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new DeviceDataManager();
            }
        }
        return INSTANCE;
    }

    /**
     * Stamp of the most recent refreshDeviceNodes call; a queued task whose own stamp differs
     * skips building, so only the newest request does the work.
     */
    private static long lastAddTaskTime;

    /**
     * Latest built list with favorite groups; it stays null until the first build finishes, and
     * the getter then returns a new empty list instead.
     */
    private static volatile List<DeviceBean> deviceNodesWithFavor;

    private static volatile List<DeviceBean> deviceNodesWithoutFavor;
    // 只支持n条任务，后面的都抛异常，避免列表卡死
    private ArrayBlockingQueue<Runnable> mWithFavorRunnables = new ArrayBlockingQueue<>(10);

    /**
     * Queue for the without-favor executor, bounded to 10 like the one above.
     */
    private ArrayBlockingQueue<Runnable> mWithoutFavorRunnables = new ArrayBlockingQueue<>(10);

    /**
     * Each executor keeps one core thread and adds up to four more only when its queue is full,
     * ending idle extras after 3 seconds; execute throws RejectedExecutionException once five
     * threads are busy and ten tasks wait.
     */
    private ThreadPoolExecutor nodeWithFavorExecutor = new ThreadPoolExecutor(1, 5, 3, TimeUnit.SECONDS, mWithFavorRunnables);

    private ThreadPoolExecutor nodeWithoutFavorExecutor = new ThreadPoolExecutor(1, 5, 3, TimeUnit.SECONDS, mWithoutFavorRunnables);


    /**
     * Blocks the calling thread, polling every 100 ms, while a with-favor build is running; an
     * interrupt is logged and the wait goes on. The returned list is the shared field itself, not
     * a copy.
     */
    public List<DeviceBean> getDeviceNodesWithFavor() {
        while (true) {
            if (isDeviceNodeWithFavorCreateCompleted)
                break;
            try {
                KLog.i(debug, "lvkang sleep");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return deviceNodesWithFavor == null ? (new ArrayList<DeviceBean>()) : deviceNodesWithFavor;
    }

    /**
     * Same waiting rule as getDeviceNodesWithFavor, for the list without favorite groups.
     */
    public List<DeviceBean> getDeviceNodesWithoutFavor() {
        while (true) {
            if (isDeviceNodeWithoutFavorCreateCompleted)
                break;
            try {
                KLog.i(debug, "lvkang sleep");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return deviceNodesWithoutFavor == null ? (new ArrayList<DeviceBean>()) : deviceNodesWithoutFavor;
    }

    /**
     * Starts a rebuild of both variants under one time stamp and returns at once; results arrive
     * later through the shared lists and the posted view events. Two calls in the same millisecond
     * share a stamp, so tasks from both pass the staleness check.
     */
    public void refreshDeviceNodes() {

        KLog.eKV(debug, "S   Thread ID", Thread.currentThread().getId());

        long nowTime = System.currentTimeMillis();

        // Must be stored before the tasks are queued, since each task compares its stamp with this
        // field when it starts.
        lastAddTaskTime = nowTime;
        KLog.i(debug, "lvkang devicedata nowtime =" + nowTime);
        this.refreshDeviceNodesWithFavor(nowTime);

        this.refreshDeviceNodesWithoutFavor(nowTime);

        KLog.eKV(debug, "E   Thread ID", Thread.currentThread().getId());
    }

    private void refreshDeviceNodesWithFavor(long _addTaskTime) {

        KLog.eKV2(debug, "S   Thread ID", Thread.currentThread().getId(), "Is Favor", true);

        // Drops tasks still waiting from earlier refreshes, which would be stale anyway, and
        // leaves room in the queue for the new one. A task already running is not stopped.
        mWithFavorRunnables.clear();

        // removeFavor false means this task keeps the favorite groups in its list.
        DataCreateRunnable runnable = new DataCreateRunnable(_addTaskTime, false);
        try {
            nodeWithFavorExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            KLog.e(debug, "queue is full of task");
        }

        KLog.eKV2(debug, "E   Thread ID", Thread.currentThread().getId(), "Is Favor", true);
    }

    private void refreshDeviceNodesWithoutFavor(long _addTaskTime) {

        KLog.eKV2(debug, "S   Thread ID", Thread.currentThread().getId(), "Is Favor", false);

        mWithoutFavorRunnables.clear();

        DataCreateRunnable runnable = new DataCreateRunnable(_addTaskTime, true);
        try {
            nodeWithoutFavorExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            KLog.e(debug, "queue is full of task");
        }

        KLog.eKV2(debug, "E   Thread ID", Thread.currentThread().getId(), "Is Favor", false);
    }

    /**
     * Builds the list with favorite groups first.
     */
    public static List<DeviceBean> createDataForAdater(List<DeviceInfoBean> _equipments) {
        return createDataForAdater(_equipments, false);
    }

    /**
     * Wraps one device in a list so the list builder can be reused.
     */
    public static List<DeviceBean> createDataForAdater(DeviceInfoBean _equipment, boolean _isRemoveFavor) {

        List<DeviceInfoBean> deviceList = new ArrayList<>();

        deviceList.add(_equipment);

        return createDataForAdater(deviceList, _isRemoveFavor);
    }

    /**
     * Ids start at 1 and go up by one per added entry, in list order. Example: two favorite groups
     * of one channel each take ids 1 to 4, with the channels under parents 1 and 3, so the first
     * device gets id 5 and its channels 6, 7 and so on.
     */
    public static List<DeviceBean> createDataForAdater(List<DeviceInfoBean> _equipments, boolean _isRemoveFavor) {

        MutableInteger maxMId = new MutableInteger(1);

        List<DeviceBean> deviceList = new ArrayList<>();

        // A null or empty input yields an empty list, and favorites are skipped as well.
        if (!ListUtils.isListEmpty(_equipments)) {

            if (!_isRemoveFavor) {
                // 收藏通道
                addFavor(_equipments, deviceList, maxMId);
            }

            for (int i = 0; i < _equipments.size(); i++) {

                DeviceInfoBean device = _equipments.get(i);

                String deviceID = device.getDeviceId();

                KLog.i(debug, "deviceID", deviceID);

                // The input bean supplies only the id; the data comes from the current entry in
                // DeviceListManager, and devices it no longer knows are left out.
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);

                KLog.i(debug, "deviceInfoBean", deviceInfoBean);

                if (deviceInfoBean == null) {
                    KLog.i(debug, "deviceInfoBean = null", device);
                } else {

                    // Id this device is about to get, kept so its child entries can name it as
                    // parent.
                    int tempDeviceMId = maxMId.getValue();


                    addDeviceNode(deviceList, maxMId, deviceInfoBean, false);

                    // Devices of type 2 get a tree of org nodes, sub-devices and their channels
                    // from VMSInfoManger; all others list their channels directly under the
                    // device.
                    if (deviceInfoBean.getByDVRType() == 2) {
                        List<Node> nodeList = VMSInfoManger.getInstance().getNodeList(deviceID);

                        if (ListUtils.isListEmpty(nodeList)) {
                            KLog.e(debug, "nodeList is null");
                        } else {

                            // Org nodes must get their new ids before sub-devices are added,
                            // because getNewPidForDevice reads those ids.
                            wrapNodeList(nodeList, tempDeviceMId, maxMId);

                            for (Node mNode : nodeList) {
                                // Nodes with parent id 0 are skipped here and in wrapNodeList, so
                                // they never become entries.
                                if (mNode.getpId() != 0) {

                                    addDeviceNode(deviceList, mNode);

                                }
                            }

                            List<DeviceInfoBean> vmsDevList = VMSInfoManger.getInstance().getDeviceList(deviceID);

                            if (ListUtils.isListEmpty(vmsDevList)) {
                                KLog.e(debug, "vmsDevList is null");
                            } else {

                                for (DeviceInfoBean mDevice : vmsDevList) {
                                    // Id the sub-device will get, used as the parent of its
                                    // channels.
                                    int tempMID = maxMId.getValue();

                                    addDeviceNode(deviceList, maxMId, nodeList, mDevice, tempDeviceMId);
                                    if (!ListUtils.isListEmpty(mDevice.getVmsChannels())) {
                                        for (ChannelInfoBean channelInfoBean : mDevice.getVmsChannels()) {

                                            addDeviceNode(deviceList, maxMId, tempMID, mDevice, channelInfoBean.getVideoChlDetailInfoBean(), channelInfoBean);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        List<ChannelInfoBean> clist = ChannelListManager.getInstance()
                                .getChannelInfoByDeviceId(deviceID);
                        // clist is used without a null check, so it must not be null here; each
                        // channel becomes a child of the device entry.
                        for (int k = 0; k < clist.size(); k++) {
                            addDeviceNode(deviceList, maxMId, tempDeviceMId, deviceInfoBean, clist.get(k),
                                    false);
                        }
                    }
                }


            }
        } else {
            KLog.e(debug, "device is empty");
        }

        return deviceList;

    }

    /**
     * Adds one top-level entry per favorite group of the current user, each followed by its
     * channels as children; nothing is added when no user id is stored.
     */
    private static void addFavor(List<DeviceInfoBean> _equipments, List<DeviceBean> deviceBeanList, MutableInteger maxMId) {

        String userId = LocalDataModel.getInstance().getUserId();

        if (userId != null) {
            List<FavoritesChannelBean> channelList = LocalDataModel.getInstance().getFavoritesChannelListById(userId);

            if (!ListUtils.isListEmpty(_equipments)) {
                for (int i = 0; i < channelList.size(); i++) {
                    // 收藏分组
                    FavoritesChannelBean channelBean = channelList.get(i);

                    int id = channelBean.getId();

                    // A group has no device of its own, so a new DeviceInfoBean carrying only the
                    // group name and the favor mark becomes its top-level entry.
                    DeviceInfoBean de = new DeviceInfoBean();

                    de.setN2(channelBean.getFavoritesName());

                    de.setFromFavor(true);

                    int tempDeviceMId = maxMId.getValue();

                    addDeviceNode(deviceBeanList, maxMId, de, true);

                    int gridsize = channelBean.getGridsize();

                    // Saved channels of this group, looked up by the group's id.
                    List<ChannelBean> channelBeans = LocalDataModel.getInstance().getFavoritesChannelById(id);

                    // 分组下的设备
                    List<ChannelInfoBean> infoBeans = new ArrayList<>();

                    for (int j = 0; j < channelBeans.size(); j++) {

                        ChannelBean channelBean2 = channelBeans.get(j);

                        String deviceId = channelBean2.getDeviceId();

                        int correlationId = channelBean2.getCorrelationId();

                        long dwChlIndex = channelBean2.getDwChlIndex();

                        KLog.i(debug, KLog.wrapKeyValue("channelBean2", channelBean2));

                        // Matches the saved channel against the live channel list by device id and
                        // channel index.
                        ChannelInfoBean infoBean = ChannelListManager
                                .getInstance().getChannelInfoByDeviceId(deviceId, dwChlIndex);

                        // When the channel is live, its stream, details, DVR type and device name
                        // are copied into a new bean, which also gets the saved id, grid position
                        // and group grid size; the live bean is not modified.
                        if (infoBean != null) {
                            ChannelInfoBean newChannel = new ChannelInfoBean();
                            newChannel.gridsize = (gridsize);
                            newChannel.setDeviceId(deviceId);
                            newChannel.setRealPlayStream(infoBean.getRealPlayStream());
                            newChannel.setId(correlationId);
                            newChannel.setIdInGrid(channelBean2.idInGrid);
                            newChannel.setVideoChlDetailInfoBean(infoBean.getVideoChlDetailInfoBean());
                            newChannel.setByDVRType(infoBean.getByDVRType());
                            newChannel.setFavorate(true);
                            newChannel.setBelongDeviceName(infoBean.getBelongDeviceName());
                            newChannel.setPlayingTips(channelBean.getFavoritesName()+"_"+channelBean.getUid());

                            infoBeans.add(newChannel);
                        } else {
                            // Otherwise the bean is built only from the saved record, so the entry
                            // still shows with its stored channel and device names.
                            ChannelInfoBean channelInfoBean = new ChannelInfoBean();
                            channelInfoBean.setDeviceId(channelBean2.getDeviceId());
                            channelInfoBean.setFavorate(true);
                            channelInfoBean.setIdInGrid(channelBean2.getIdInGrid());
                            VideoChlDetailInfoBean videoChlDetailInfoBean = new VideoChlDetailInfoBean();
                            videoChlDetailInfoBean.setDwChlIndex(channelBean2.getDwChlIndex());
                            videoChlDetailInfoBean.setSzChlName(channelBean2.getChannelName());

                            // A stored isSupportPTZ of 0 maps to PTZ supported, any other value to
                            // not supported.
                            if (channelBean2.isSupportPTZ == 0) {
                                videoChlDetailInfoBean.setBPtzSupported(true);
                            } else {
                                videoChlDetailInfoBean.setBPtzSupported(false);
                            }

                            channelInfoBean.setVideoChlDetailInfoBean(videoChlDetailInfoBean);
                            channelInfoBean.setBelongDeviceName(channelBean2.getDeviceName());
                            channelInfoBean.setPlayingTips(channelBean.getFavoritesName()+"_"+channelBean.getUid());
                            infoBeans.add(channelInfoBean);
                        }
                    }

                    // Channels are added only after all lookups, each with the group entry's id as
                    // parent.
                    for (int k = 0; k < infoBeans.size(); k++) {
                        addDeviceNode(deviceBeanList, maxMId, tempDeviceMId, de, infoBeans.get(k), true);
                    }
                }
            }
        }

    }

    /**
     * Top-level entry: parent id 0, labelled with getN2; it uses up one id.
     */
    private static void addDeviceNode(List<DeviceBean> deviceBeen, MutableInteger maxMId, DeviceInfoBean deviceInfo, boolean isFavor) {
        DeviceBean dev = new DeviceBean(maxMId.getValue(), 0, deviceInfo.getN2(), deviceInfo, null, false, false, true);
        dev.setIsFavor(isFavor);
        deviceBeen.add(dev);
        maxMId.addValue(1);
    }

    /**
     * Uses the ids wrapNodeList set on the node and leaves the counter alone, since those ids were
     * already taken from it.
     */
    private static void addDeviceNode(List<DeviceBean> deviceBeen, Node mNode) {
        DeviceBean tempDevice = new DeviceBean(mNode.getNewMId(), mNode.getNewPId(), mNode.getName(), null, null, false, true, false);
        tempDevice.setNode(mNode);
        deviceBeen.add(tempDevice);
    }

    /**
     * A sub-device goes under the org node whose original id equals its org id; if none matches it
     * goes directly under its parent device. It is labelled with getN, not getN2.
     */
    private static void addDeviceNode(List<DeviceBean> deviceBeen, MutableInteger maxMId, List<Node> nodeList, DeviceInfoBean mDevice, int tempDeviceMId) {

        int pid = getNewPidForDevice(nodeList, mDevice.getOrgId());
        if (pid == -1) {
            pid = tempDeviceMId;
        }

        deviceBeen.add(new DeviceBean(maxMId.getValue(), pid, mDevice.getN(), mDevice, null, false, false, true));
        maxMId.addValue(1);
    }

    /**
     * Channel entry under a sub-device, named from its channel detail.
     */
    private static void addDeviceNode(List<DeviceBean> deviceBeen, MutableInteger maxMId, int tempMID, DeviceInfoBean mDevice, VideoChlDetailInfoBean mChl, ChannelInfoBean mChlInfoBean) {

        deviceBeen.add(new DeviceBean(maxMId.getValue(), tempMID, mChl.getSzChlName(), mDevice, mChlInfoBean, false));
        maxMId.addValue(1);
    }

    /**
     * Channel entry under a plain device or a favorite group; the name comes from the channel's
     * detail bean, which must not be null.
     */
    private static void addDeviceNode(List<DeviceBean> deviceBeen, MutableInteger maxMId, int pId, DeviceInfoBean de, ChannelInfoBean chann, boolean isFavor) {

        DeviceBean bean = new DeviceBean(maxMId.getValue(), pId, chann.getVideoChlDetailInfoBean().getSzChlName(), de, chann, false);
        bean.setChannelInfoBean(chann);
        bean.setIsFavor(isFavor);

        deviceBeen.add(bean);
        maxMId.addValue(1);
    }

    /**
     * Tries each non-root node in list order and searches it and its children depth first,
     * returning the first new id found, or -1.
     */
    private static int getNewPidForDevice(List<Node> nodes, int orgId) {
        int ret = -1;
        for (Node node : nodes) {
            if (node.getpId() == 0)
                continue;
            else {
                ret = findNewPId(node, orgId);
                if (ret != -1)
                    break;
            }
        }
        return ret;
    }

    /**
     * Gives each non-root node the next counter value as its new id and points its children at it;
     * nodes whose parent is 1 go under the device entry. Children are found by scanning the whole
     * list, so node order does not matter. Example: device id 5 with A (id 2, parent 1) and B (id
     * 3, parent 2) gives A id 6 under 5 and B id 7 under 6.
     */
    private static void wrapNodeList(List<Node> nodeList, int tempDeviceMId, MutableInteger maxMId) {
        for (Node node : nodeList) {
            if (node.getpId() != 0) {

                if (node.getpId() == 1) {
                    node.setNewPId(tempDeviceMId);
                }

                int tempMId = maxMId.getValue();
                node.setNewMId(tempMId);
                maxMId.addValue(1);
                for (Node othernode : nodeList) {
                    if (othernode.getpId() != 0 && othernode != node) {
                        if (othernode.getpId() == node.getId()) {
                            othernode.setNewPId(tempMId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the node's new id if its original id equals orgId, else recurses through its
     * children; -1 when nothing matches.
     */
    private static int findNewPId(Node node, int orgId) {
        int ret = -1;
        if (node.getId() == orgId) {
            ret = node.getNewMId();
        } else {
            if (!ListUtils.isListEmpty(node.getChildrenNodes())) {
                for (Node mNode : node.getChildrenNodes()) {
                    ret = findNewPId(mNode, orgId);
                    if (ret != -1) {
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Logs a node and all its descendants, depth first.
     */
    private void logNode(Node node) {
        KLog.eKV2(debug, "node.getpId()", node.getpId(), "node.getNewPId()", node.getNewPId());
        KLog.eKV(debug, "node.getName()", node.getName());
        if (!ListUtils.isListEmpty(node.getChildrenNodes())) {
            for (Node mNode : node.getChildrenNodes()) {
                this.logNode(mNode);
            }
        }
    }

    /**
     * One build job: removeFavor picks the list variant and so the flag, field and event it
     * updates; addTime ties it to the refresh that queued it.
     */
    private static class DataCreateRunnable implements Runnable {

        private long addTime = -1;
        private boolean removeFavor = false;

        public DataCreateRunnable(long addTime, boolean removeFavor) {
            this.addTime = addTime;
            this.removeFavor = removeFavor;
        }

        @Override
        public void run() {
            // Marks the build as running first so the getters wait, even when the task turns out
            // to be stale.
            if (removeFavor) {
                isDeviceNodeWithoutFavorCreateCompleted = false;
            } else {
                isDeviceNodeWithFavorCreateCompleted = false;
            }
            try {
                // A newer refreshDeviceNodes call changes lastAddTaskTime, and then this task
                // builds nothing.
                if (addTime == lastAddTaskTime) {
                    List<DeviceBean> deviceBeen = createDataForAdater(DeviceListManager.getInstance()
                            .getSplitDeviceList(CustomApplication.getInstance()), removeFavor);
                    if (removeFavor) {
                        KLog.i(debug, "lvkang devicedatawithoutfavor create completed lastAddTaskTime =" + lastAddTaskTime);
                        // The list is stored before the flag turns true, so a getter released by
                        // the flag sees the new list; the view event, with one code per variant,
                        // then tells listeners to reload.
                        deviceNodesWithoutFavor = deviceBeen;
                        isDeviceNodeWithoutFavorCreateCompleted = true;
                        EventBusUtil.getInstance().post(new ViewMessage(57438, null));
                    } else {
                        KLog.i(debug, "lvkang devicedatawithfavor create completed lastAddTaskTime =" + lastAddTaskTime);
                        deviceNodesWithFavor = deviceBeen;
                        isDeviceNodeWithFavorCreateCompleted = true;
                        EventBusUtil.getInstance().post(new ViewMessage(57437, null));
                    }
                }
            } finally {
                // Sets the flag back even when building throws or the task is stale, so the
                // getters are not left waiting after this task ends.
                if (removeFavor) {
                    isDeviceNodeWithoutFavorCreateCompleted = true;
                } else {
                    isDeviceNodeWithFavorCreateCompleted = true;
                }
            }

        }
    }
}
