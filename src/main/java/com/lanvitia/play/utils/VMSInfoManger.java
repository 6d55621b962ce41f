/*
 * Keeps, per device ID, the current lists of tree Nodes and DeviceInfoBean entries, plus a backup
 * list of each, so that checked and expanded flags carry over when a device's lists are rebuilt.
 * All four maps are static, so every caller shares the same data through the singleton. For flags
 * to carry over, the backup must be filled first, through addLast*ByDeviceId or addSingleLast*.
 * After that, update*List replaces the current list, and the add step copies the backed-up flags
 * onto matching entries before storing them. Channel lookups flatten the current device lists into
 * ChannelInfoBean lists. The backup, reset and flag-setting methods run under the shared lock; the
 * list add, remove and get methods do not.
 */
package com.lanvitia.play.utils;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VMS资源信息
 * 用于VMS信息同步
 */
public class VMSInfoManger implements Serializable, APIEventConster, ViewEventConster {

    /**
     * Created lazily by getInstance; it holds no instance state of its own, since all maps are
     * static.
     */
    private static VMSInfoManger INSTANCE = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private VMSInfoManger() {
    }

    public static VMSInfoManger getInstance() {
        // The check and the creation both happen under the lock, so concurrent first calls get one
        // instance; lock is a static final set at class initialization, before any call can reach
        // here.
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new VMSInfoManger();
            }
            return INSTANCE;
        }
    }

    private static final boolean debug = false;

    /**
     * A zero-length array used only as a monitor, shared by getInstance and every synchronized
     * block below.
     */
    private static final byte[] lock = new byte[0];

    //vms Node
    private static HashMap<String, List<Node>> sDeviceNodeList = new HashMap<>();
    //上次播放Node负责缓存
    private static HashMap<String, List<Node>> sLastDeviceNodeList = new HashMap<>();
    //vms设备
    private static HashMap<String, List<DeviceInfoBean>> sDeviceList = new HashMap<>();
    //上次播放设缓存
    private static HashMap<String, List<DeviceInfoBean>> sLastDeviceList = new HashMap<>();

    public void updateNodeList(String deviceID, List<Node> nodeList) {
        // Removing first is what lets addNodeList store the new list, because addNodeList does
        // nothing when deviceID already has a current list.
        removeNodeList(deviceID);
        addNodeList(deviceID, nodeList);
    }

    /**
     * 添加Node列表
     *
     * @param deviceID
     * @param nodeList
     */
    public void addNodeList(String deviceID, List<Node> nodeList) {
        // Stores nodeList only when deviceID has no current list; an existing list is kept and the
        // argument is ignored.
        List<Node> nodes = sDeviceNodeList.get(deviceID);
        List<Node> lastNodes = sLastDeviceNodeList.get(deviceID);
        if (nodes == null) {
            // With a backup present, flags are copied onto every new node whose id and pId both
            // match a backup node; e.g. a checked backup node with id 5, pId 1 makes the new node
            // with id 5, pId 1 checked, while a new node with id 5, pId 2 keeps its own flags.
            if (lastNodes != null) {
                for (Node lastNode : lastNodes) {
                    for (Node node : nodeList) {
                        if (node.getId() == lastNode.getId()
                                && node.getpId() == lastNode.getpId()) {
                            node.setNodeChecked(lastNode.isNodeChecked());
                            node.setNodeExpand(lastNode.isNodeExpand());

                        }
                    }

                }
            }
            //add
            sDeviceNodeList.put(deviceID, nodeList);
        }
    }

    /**
     * 删除Node列表
     *
     * @param deviceID
     */
    public void removeNodeList(String deviceID) {
        sDeviceNodeList.remove(deviceID);
    }

    /**
     * 获取Node列表
     *
     * @param deviceID
     * @return
     */
    public List<Node> getNodeList(String deviceID) {
        // Returns the stored list itself, or null when none exists, so changes to it change the
        // shared state.
        return sDeviceNodeList.get(deviceID);
    }

    /**
     * 更新设备列表
     *
     * @param deviceID
     * @param deviceInfoBeen
     */
    public void updateDeviceList(String deviceID, List<DeviceInfoBean> deviceInfoBeen) {
        removeDeviceList(deviceID);
        addDeviceList(deviceID, deviceInfoBeen);

        // Posted after the list is replaced; the message carries no payload and does not name
        // deviceID.
        ViewMessage viewMessage = new ViewMessage(57435, null);
        EventBusUtil.getInstance().post(viewMessage);
    }

    /**
     * 添加设备列表
     *
     * @param deviceID
     * @param deviceInfoBeen
     */
    public void addDeviceList(String deviceID, List<DeviceInfoBean> deviceInfoBeen) {
        // Same rule as addNodeList: stores only when no current list exists, restoring flags from
        // backup beans whose DevId matches; unlike nodes, no pId is compared.
        List<DeviceInfoBean> sDeviceInfoBeen = sDeviceList.get(deviceID);
        List<DeviceInfoBean> sLastDeviceInfoBeen = sLastDeviceList.get(deviceID);

        if (sDeviceInfoBeen == null) {
            if (sLastDeviceInfoBeen != null) {
                for (DeviceInfoBean deviceInfoBean : deviceInfoBeen) {
                    for (DeviceInfoBean lastDeviceInfoBean : sLastDeviceInfoBeen) {
                        if (deviceInfoBean.getDevId() == lastDeviceInfoBean.getDevId()) {
                            deviceInfoBean.setNodeChecked(lastDeviceInfoBean.isNodeChecked());
                            deviceInfoBean.setNodeExpand(lastDeviceInfoBean.isNodeExpand());
                        }
                    }
                }
            }
            //add
            sDeviceList.put(deviceID, deviceInfoBeen);
        }
    }

    /**
     * 删除设备列表
     *
     * @param deviceID
     */
    public void removeDeviceList(String deviceID) {
        sDeviceList.remove(deviceID);
    }

    /**
     * 获取设备列表
     *
     * @param deviceID
     * @return
     */
    public List<DeviceInfoBean> getDeviceList(String deviceID) {
        return sDeviceList.get(deviceID);
    }

    /**
     * 获取SDK下通道
     *
     * @param deviceID
     * @return
     */
    public List<ChannelInfoBean> getDeviceChannels(String deviceID) {
        List<DeviceInfoBean> deviceInfoBeen = sDeviceList.get(deviceID);
        List<ChannelInfoBean> channelInfoBeen = new ArrayList<>();
        // An absent or empty device list gives an empty result, never null.
        if (ListUtils.isListEmpty(deviceInfoBeen)) {
            channelInfoBeen = new ArrayList<>();
        } else {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeen) {
                if (deviceInfoBean.getVmsChannels() != null) {
                    channelInfoBeen.addAll(deviceInfoBean.getVmsChannels());
                }
            }
        }

        return channelInfoBeen;
    }

    /**
     * 获取SDK当前设备下指定通道信息
     *
     * @param deviceID
     * @param channelId
     * @return
     */
    public ChannelInfoBean getDeviceChannels(String deviceID, long channelId) {
        List<ChannelInfoBean> infoBeans = getDeviceChannels(deviceID);
        ChannelInfoBean channelInfoBean = null;

        // Linear scan comparing channelId with each channel's DwChlIndex, returning the first
        // match; e.g. channels with indexes 0, 1, 2 and channelId 1 return the second one, and no
        // match returns null.
        for (int i = 0; i < infoBeans.size(); i++) {
            channelInfoBean = infoBeans.get(i);
            long dwChlIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
            if (dwChlIndex == channelId) {
                return channelInfoBean;
            }
        }

        return null;
    }

    /**
     * 获取所有为VMS设备列表
     *
     * @return
     */
    public List<DeviceInfoBean> getDeviceList() {
        // Flattens the list of every device ID into one new list; the order of the groups follows
        // HashMap iteration, so it is not tied to insertion order.
        Collection<List<DeviceInfoBean>> listCollection = sDeviceList.values();
        List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
        for (List<DeviceInfoBean> deviceInfoBeen : listCollection) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeen) {
                deviceInfoBeanList.add(deviceInfoBean);
            }
        }
        return deviceInfoBeanList;
    }

    /**
     * 获取所有通道
     *
     * @return
     */
    public List<ChannelInfoBean> getAllChannels() {
        // Channels come out grouped by device, in the device order that getDeviceList gives.
        List<ChannelInfoBean> channelInfoBeen = new ArrayList<>();
        List<DeviceInfoBean> deviceInfoBeanList = getDeviceList();
        // Like getDeviceChannels, this skips devices whose getVmsChannels is null.
        for (DeviceInfoBean deviceInfoBean : deviceInfoBeanList) {
            if (deviceInfoBean.getVmsChannels() != null) {
                channelInfoBeen.addAll(deviceInfoBean.getVmsChannels());
            }
        }
        return channelInfoBeen;
    }

    /**
     * 清理指定SDK设备下所有备份
     *
     * @param deviceId
     */
    public void clearLastNodeByDeviceId(String deviceId) {
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));
        synchronized (lock) {
            try {
                // Empties the backup list in place and keeps its map entry, so a later
                // addLastNodeByDeviceId appends into that same list instead of creating one.
                List<Node> orgNodeList = sLastDeviceNodeList.get(deviceId);
                if (orgNodeList != null) {
                    orgNodeList.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加指定SDK设备下所有备份
     *
     * @param deviceId
     */
    public void addLastNodeByDeviceId(String deviceId) {
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));
        synchronized (lock) {
            try {
                // The backup receives the same Node references as the current list, not copies, so
                // later flag changes on current nodes also show in the backup. Nothing is
                // deduplicated: calling this twice without clearing in between leaves each node in
                // the backup twice. With no current list, addAll receives null and throws
                // NullPointerException; the catch prints it and nothing is stored.
                List<Node> currentNodeList = sDeviceNodeList.get(deviceId);
                List<Node> lastNodeList = sLastDeviceNodeList.get(deviceId);
                if (lastNodeList == null) {
                    List<Node> lastNodeList1 = new ArrayList<>();
                    lastNodeList1.addAll(currentNodeList);
                    sLastDeviceNodeList.put(deviceId, lastNodeList1);
                } else {
                    lastNodeList.addAll(currentNodeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存单个通道的状态到备份
     *
     * @param lastNode
     * @param deviceId
     */
    public void addSingleLastNode(Node lastNode, String deviceId) {
        synchronized (lock) {
            try {
                // Upserts one node into the backup by id and pId. A match keeps its own object and
                // gets lastNode's checked and expanded flags; otherwise lastNode itself is
                // appended. A missing list is created with lastNode as its only entry.
                List<Node> lastNodeList = sLastDeviceNodeList.get(deviceId);
                if (lastNodeList != null) {
                    // An empty list skips the search and appends directly, with the same result
                    // the loop would give.
                    if (lastNodeList.size() > 0) {
                        boolean isFind = false;
                        for (Node node : lastNodeList) {
                            if (node.getId() == lastNode.getId()
                                    && node.getpId() == lastNode.getpId()) {
                                isFind = true;
                                node.setNodeChecked(lastNode.isNodeChecked());
                                node.setNodeExpand(lastNode.isNodeExpand());
                                break;
                            }
                        }
                        if (!isFind) {
                            lastNodeList.add(lastNode);
                        }
                    } else {
                        lastNodeList.add(lastNode);
                    }
                } else {
                    List<Node> lastNodeList1 = new ArrayList<>();
                    lastNodeList1.add(lastNode);
                    sLastDeviceNodeList.put(deviceId, lastNodeList1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理指定SDK设备下所有备份
     *
     * @param deviceId
     */
    public void clearLastDeviceByDeviceId(String deviceId) {
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));
        synchronized (lock) {
            try {
                // The same in-place clear as clearLastNodeByDeviceId, applied to the device
                // backup, keeping the map entry.
                List<DeviceInfoBean> orgDeviceList = sLastDeviceList.get(deviceId);
                if (orgDeviceList != null) {
                    orgDeviceList.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加指定SDK设备下所有备份
     *
     * @param deviceId
     */
    public void addLastDeviceByDeviceId(String deviceId) {
        KLog.i(debug, KLog.wrapKeyValue("deviceId", deviceId));
        synchronized (lock) {
            try {
                // Mirrors addLastNodeByDeviceId: appends the current bean references with no
                // duplicate check, and a missing current list ends in a printed
                // NullPointerException with nothing stored.
                List<DeviceInfoBean> currentDevicdeList = sDeviceList.get(deviceId);
                List<DeviceInfoBean> lastDeviceList = sLastDeviceList.get(deviceId);
                if (lastDeviceList == null) {
                    List<DeviceInfoBean> lastDeviceList1 = new ArrayList<>();
                    lastDeviceList1.addAll(currentDevicdeList);
                    sLastDeviceList.put(deviceId, lastDeviceList1);
                } else {
                    lastDeviceList.addAll(currentDevicdeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存单个设备的状态到备份
     *
     * @param lastDevice
     * @param deviceId
     */
    public void addSingleLastDevice(DeviceInfoBean lastDevice, String deviceId) {
        synchronized (lock) {
            try {
                // Matches on DevId alone, whereas the node version also requires pId to match.
                List<DeviceInfoBean> lastDeviceList = sLastDeviceList.get(deviceId);
                if (lastDeviceList != null) {
                    if (lastDeviceList.size() > 0) {
                        boolean isFind = false;
                        for (DeviceInfoBean deviceInfoBean : lastDeviceList) {
                            if (deviceInfoBean.getDevId() == lastDevice.getDevId()) {
                                isFind = true;
                                deviceInfoBean.setNodeChecked(lastDevice.isNodeChecked());
                                deviceInfoBean.setNodeExpand(lastDevice.isNodeExpand());
                                break;
                            }
                        }
                        if (!isFind) {
                            lastDeviceList.add(lastDevice);
                        }
                    } else {
                        lastDeviceList.add(lastDevice);
                    }
                } else {
                    List<DeviceInfoBean> lastDeviceList1 = new ArrayList<>();
                    lastDeviceList1.add(lastDevice);
                    sLastDeviceList.put(deviceId, lastDeviceList1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets expanded and checked to false on every entry of all four maps, leaving the entries and
     * lists in place. Backups can hold the same objects as the current lists, so some objects are
     * reset twice, with the same result.
     */
    public void restoreDefaults() {
        synchronized (lock) {
            for (Map.Entry<String, List<Node>> entry : sDeviceNodeList.entrySet()) {
                List<Node> nodes = entry.getValue();
                for (Node node : nodes) {
                    node.setNodeExpand(false);
                    node.setNodeChecked(false);
                }
            }
            for (Map.Entry<String, List<DeviceInfoBean>> entry : sDeviceList.entrySet()) {
                List<DeviceInfoBean> deviceInfoBeanList = entry.getValue();
                for (DeviceInfoBean deviceInfoBean : deviceInfoBeanList) {
                    deviceInfoBean.setNodeExpand(false);
                    deviceInfoBean.setNodeChecked(false);
                }
            }
            for (Map.Entry<String, List<Node>> entry : sLastDeviceNodeList.entrySet()) {
                List<Node> nodes = entry.getValue();
                for (Node node : nodes) {
                    node.setNodeExpand(false);
                    node.setNodeChecked(false);
                }
            }
            for (Map.Entry<String, List<DeviceInfoBean>> entry : sLastDeviceList.entrySet()) {
                List<DeviceInfoBean> deviceInfoBeanList = entry.getValue();
                for (DeviceInfoBean deviceInfoBean : deviceInfoBeanList) {
                    deviceInfoBean.setNodeExpand(false);
                    deviceInfoBean.setNodeChecked(false);
                }
            }
        }
    }

    /**
     * 设置当前SDK下通道选中状态
     *
     * @param channelNode
     * @param deviceID
     * @param isChecked
     */
    public Node setNodeChecked(Node channelNode, String deviceID, boolean isChecked) {
        synchronized (lock) {
            List<Node> channelNodes = sDeviceNodeList.get(deviceID);
            if (channelNodes != null) {
                // Sets the flag on the stored node that matches both id and pId and returns that
                // stored node; with no list or no match, channelNode itself comes back and
                // isChecked is not applied to it.
                for (Node node : channelNodes) {
                    if (channelNode.getId() == node.getId()
                            && channelNode.getpId() == node.getpId()) {
                        node.setNodeChecked(isChecked);
                        return node;
                    }
                }
            }
            return channelNode;
        }
    }

    /**
     * 设置当前SDK设备选中状态
     *
     * @param deviceInfoBean
     * @param deviceID
     * @param isChecked
     */
    public DeviceInfoBean setDeviceNodeChecked(DeviceInfoBean deviceInfoBean, String deviceID, boolean isChecked) {
        // Looks up by DevId in the current list only; no backup entry is touched, so the change
        // reaches the backup only if the backup shares this object.
        synchronized (lock) {
            List<DeviceInfoBean> devices = sDeviceList.get(deviceID);
            if (devices != null) {
                for (DeviceInfoBean deviceInfoBean1 : devices) {
                    if (deviceInfoBean.getDevId() == deviceInfoBean1.getDevId()) {
                        deviceInfoBean1.setNodeChecked(isChecked);
                        return deviceInfoBean1;
                    }

                }
            }
            return deviceInfoBean;
        }
    }

    /**
     * 设置当前SDK下通道展开状态
     *
     * @param channelNode
     * @param deviceID
     * @param isChecked
     */
    public Node setNodeExpand(Node channelNode, String deviceID, boolean isChecked) {
        // isChecked here is the value written to the expanded flag; the matching and return rules
        // are those of setNodeChecked.
        synchronized (lock) {
            List<Node> channelNodes = sDeviceNodeList.get(deviceID);
            if (channelNodes != null) {
                for (Node node : channelNodes) {
                    if (channelNode.getId() == node.getId()
                            && channelNode.getpId() == node.getpId()) {
                        node.setNodeExpand(isChecked);
                        return node;
                    }
                }
            }
            return channelNode;
        }
    }

    /**
     * 设置当前SDK下设备展开状态
     *
     * @param deviceInfoBean
     * @param deviceID
     * @param isChecked
     */
    public DeviceInfoBean setDeviceNodeExpand(DeviceInfoBean deviceInfoBean, String deviceID, boolean isChecked) {
        // Sets the expanded flag on the stored bean with a matching DevId and returns that bean;
        // otherwise returns deviceInfoBean without changing it.
        synchronized (lock) {
            List<DeviceInfoBean> devices = sDeviceList.get(deviceID);
            if (devices != null) {
                for (DeviceInfoBean deviceInfoBean1 : devices) {
                    if (deviceInfoBean.getDevId() == deviceInfoBean1.getDevId()) {
                        deviceInfoBean1.setNodeExpand(isChecked);
                        return deviceInfoBean1;
                    }

                }
            }
            return deviceInfoBean;
        }
    }
}
