/*
 * Builds and maintains the flat, display-ordered node list behind a device and channel tree with
 * checkboxes, used by live view, playback and favorites screens. convertData2Nodes turns
 * DeviceBean records into Node objects and prunes them: it drops channels the account has no right
 * to, device nodes and empty organizations. Only after that does it link parents and children by
 * id. getSortedNodes flattens the linked forest depth first, and filterVisibleNode cuts that list
 * down to rows whose parents are expanded. Check and expand changes travel down through
 * setChildrenNodeChecked and up through setParentNodeChecked. setObjectChecked and setObjectExpand
 * write them into singleton list managers, so that getObjectCheckedStatus and
 * getObjectExpandStatus can restore them later. Most tree walks need addChildrenAndParent to have
 * run first, since getRootNode follows parent links and many branches read the root's byDVRType,
 * where 2 selects the organization-based handling.
 */
package com.elladex.ezviewer.tree;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.FavoriteListManager;
import com.lanvitia.play.utils.VMSInfoManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteTreeHelper {
    /**
     * Package-visible switch that only setObjectExpand reads in this class; while it is true,
     * expand and collapse changes are not written to the managers. It starts false.
     */
    static boolean isSearchStatus = false;
    /**
     * 根据Node的展开与收起状态过滤出要显示的Node
     *
     * @param allNodes
     * @return
     */
    public static List<Node> filterVisibleNode(List<Node> allNodes) {
        // The result keeps the input order, so a pre-order list from getSortedNodes comes back in
        // display order; a node is dropped when it is not a root and isParentExpand() is false.
        List<Node> visibleNodes = new ArrayList<Node>();
        for (Node node : allNodes) {
            // 如果为跟节点，或者上层目录为展开状态
            if (node.isRoot() || node.isParentExpand()) {
                // Icons are refreshed here because the expand state may have changed since
                // convertData2Nodes first set them; hidden nodes keep their old icon.
                setNodeIcon(node);
                visibleNodes.add(node);
            }
        }
        return visibleNodes;
    }

    /**
     * 把一个节点上的所有的内容都挂上去
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, List<Node> deleted, String fromWhichActivity) {
        // The result is a pre-order list: each root, followed by its whole subtree, with roots in
        // the order they remain after conversion. When deleted is non-null, convertData2Nodes
        // refills it with the device nodes it removed.
        List<Node> sortedNodes = new ArrayList<Node>();

        // Conversion already prunes and links the nodes, so getRootNodes below works on final
        // parent links.
        List<Node> nodes = convertData2Nodes(datas, deleted, fromWhichActivity);

        // 拿到根节点
        List<Node> rootNodes = getRootNodes(nodes);

        // addNode appends each node before its children and passes the level down as 1, 2, 3 and
        // so on per depth.
        for (Node node : rootNodes) {
            // 排序以及设置Node间关系
            addNode(sortedNodes, node, defaultExpandLevel, 1);
        }
        return sortedNodes;
    }

    private static void filterNoRightChls(List<Node> nodes) {
        List<Node> allNoRightChlsNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (!node.isOrg() && !node.isFavor() && !node.isRoot()) {
                if (!((node.getParent().getDeviceBean() != null && node.getParent().getDeviceBean().getDeviceInfoBean() != null &&
                        (node.getParent().getDeviceBean().getDeviceInfoBean().getByDVRType() == 0 ||
                                node.getParent().getDeviceBean().getDeviceInfoBean().getByDVRType() == 1) &&
                        node.getParent().isRoot()) || (node.getDeviceBean() != null && node.getDeviceBean().getDeviceInfoBean() != null &&
                        node.getDeviceBean().getDeviceInfoBean().getVmsChannels() != null && node.getDeviceBean().getChannelInfoBean() == null))) {

                    KLog.d(true, "aaa----------------------name", node.getName());

                    if (node.getDeviceBean() != null && node.getDeviceBean().getChannelInfoBean() != null && node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean() != null) {
                        int udwRight = node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();
                        KLog.d(true, "right", udwRight);
                        if (udwRight < 0) {
                            //admin账号
                            KLog.d(true, "right < 0  admin 账号", udwRight);
                            continue;
                        }
                        byte[] rightResults = StringUtils.getBytes(udwRight);

                        String fromWhichActivity = TreeListViewAdapter.fromWhichActivity;
                        KLog.d(true, "fromWhichActivity", fromWhichActivity);

                        switch (fromWhichActivity) {
                            case "PLAYLIVE":
                                KLog.d(true, "live", fromWhichActivity);
                                if (rightResults.length >= 1) {
                                    if (rightResults[0] != '1') {
                                        allNoRightChlsNodes.add(node);
                                    }
                                } else {
                                    allNoRightChlsNodes.add(node);
                                }
                                break;
                            case "PLAYBACK":
                                KLog.d(true, "playback", fromWhichActivity);
                                if (rightResults.length >= 2) {
                                    if (rightResults[1] != '1') {
                                        allNoRightChlsNodes.add(node);
                                    }
                                } else {
                                    allNoRightChlsNodes.add(node);
                                }
                                break;
                            case "FAVORITES":
                                KLog.d(true, "favorites", fromWhichActivity);
                                break;
                            default:
                                break;
                        }
                        for (int i = 0; i < rightResults.length; i++) {
                            KLog.d(true, "rightResults", rightResults[i]);
                        }
                    }
                }
            }
        }

        for (Node node : allNoRightChlsNodes) {
            nodes.remove(node);
        }
    }

    private static void deleteNoRightChannelAndMoveUpChannelInVMS(List<Node> nodes) {
        // Only channel nodes that have device info with a non-null VMS channel list and channel
        // detail info are examined. A negative udwRight marks an administrator, and that channel
        // is kept without reading rights. Otherwise StringUtils.getBytes turns the rights value
        // into an array, and one position counted from the end is compared with the character '1':
        // the last for PLAYLIVE and FAVORITES, the second to last for PLAYBACK. Example: {'0','1'}
        // keeps the channel for live view but removes it for playback.
        List<Node> allChannelsNodesInVMS = new ArrayList<Node>();
        List<Node> allNoRightChlsNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.getDeviceBean() != null && node.getDeviceBean().getDeviceInfoBean() != null &&
                    node.getDeviceBean().getChannelInfoBean() != null &&
                    node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean() != null &&
                    node.getDeviceBean().getDeviceInfoBean().getVmsChannels() != null && node.getDeviceBean().getChannelInfoBean() != null) {
                int udwRight = node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();
                if (udwRight < 0) {
                    //admin账号
                    allChannelsNodesInVMS.add(node);
                    continue;
                }
                byte[] rightResults = StringUtils.getBytes(udwRight);

                // A switch on a String throws NullPointerException for null, so
                // TreeListViewAdapter.fromWhichActivity must be set before conversion. Any other
                // value leaves the node in place, but it is not added to the kept list and so is
                // not moved up.
                String fromWhichActivity = TreeListViewAdapter.fromWhichActivity;
                KLog.d(true, "fromWhichActivity", fromWhichActivity);

                switch (fromWhichActivity) {
                    case "PLAYLIVE":
                        if (rightResults.length >= 1) {
                            if (rightResults[rightResults.length - 1] == '1') {
                                allChannelsNodesInVMS.add(node);
                            } else {
                                allNoRightChlsNodes.add(node);
                            }
                        } else {
                            allNoRightChlsNodes.add(node);
                        }
                        break;
                    case "PLAYBACK":
                        if (rightResults.length >= 2) {
                            if (rightResults[rightResults.length - 2] == '1') {
                                allChannelsNodesInVMS.add(node);
                            } else {
                                allNoRightChlsNodes.add(node);
                            }
                        } else {
                            allNoRightChlsNodes.add(node);
                        }
                        break;
                    case "FAVORITES":
                        if (rightResults.length >= 1) {
                            if (rightResults[rightResults.length - 1] == '1') {
                                allChannelsNodesInVMS.add(node);
                            } else {
                                allNoRightChlsNodes.add(node);
                            }
                        } else {
                            allNoRightChlsNodes.add(node);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Nodes are removed after the loop, because removing from nodes inside its own for-each
        // would throw ConcurrentModificationException.
        for (Node node : allNoRightChlsNodes) {
            nodes.remove(node);
        }

        // Kept channels whose device info has byDVRType 0 move one level up by id only: the
        // channel's pId becomes its parent's pId. Parent links do not exist yet, so only the
        // numbers change. This runs before delDeviceNodeInVMS, which may remove the type 0 device
        // node, so the channels stay attached to the node above it. When no node has the parent
        // id, pId is unchanged.
        for (Node n : allChannelsNodesInVMS) {
            if (n.getDeviceBean().getDeviceInfoBean().getByDVRType() == 0) {
                int channelPid = n.getpId();
                for (Node m : nodes) {
                    if (m.getId() == channelPid) {
                        // When several nodes share the parent id, the last match in list order
                        // wins.
                        n.setpId(m.getpId());
                    }
                }
            }
        }
    }

    private static void deleteNoRightChannelInNVR(List<Node> nodes) {
        // Same rights check as the VMS pass, but for channels whose device info has byDVRType 1,
        // and without re-parenting. PLAYLIVE and FAVORITES test the last position and PLAYBACK the
        // third from last, so an array shorter than 3 always drops the channel from playback.
        // Example: {'0','1'} keeps it for live view and removes it for playback.
        List<Node> allChannelsNodesInNVR = new ArrayList<Node>();
        List<Node> allNoRightChlsNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.getDeviceBean() != null && node.getDeviceBean().getDeviceInfoBean() != null &&
                    node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 1 && node.getDeviceBean().getChannelInfoBean() != null &&
                    node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean() != null) {
                int udwRight = node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();
                // A negative rights value marks an administrator, so the channel stays whatever
                // the screen.
                if (udwRight < 0) {
                    //admin账号
                    allChannelsNodesInNVR.add(node);
                    continue;
                }
                byte[] rightResults = StringUtils.getBytes(udwRight);

                // This also needs a non-null fromWhichActivity; an unknown value leaves the node
                // in the list.
                String fromWhichActivity = TreeListViewAdapter.fromWhichActivity;
                KLog.d(true, "fromWhichActivity", fromWhichActivity);

                switch (fromWhichActivity) {
                    case "PLAYLIVE":
                        if (rightResults.length >= 1) {
                            if (rightResults[rightResults.length - 1] == '1') {
                                allChannelsNodesInNVR.add(node);
                            } else {
                                allNoRightChlsNodes.add(node);
                            }
                        } else {
                            allNoRightChlsNodes.add(node);
                        }
                        break;
                    case "PLAYBACK":
                        if (rightResults.length >= 3) {
                            if (rightResults[rightResults.length - 3] == '1') {
                                allChannelsNodesInNVR.add(node);
                            } else {
                                allNoRightChlsNodes.add(node);
                            }
                        } else {
                            allNoRightChlsNodes.add(node);
                        }
                        break;
                    case "FAVORITES":
                        if (rightResults.length >= 1) {
                            if (rightResults[rightResults.length - 1] == '1') {
                                allChannelsNodesInNVR.add(node);
                            } else {
                                allNoRightChlsNodes.add(node);
                            }
                        } else {
                            allNoRightChlsNodes.add(node);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Removal happens after iteration for the same reason as in the VMS pass.
        for (Node node : allNoRightChlsNodes) {
            nodes.remove(node);
        }
    }

    /**
     * Removes some non-organization, non-favorite nodes and records them in deleted. The parent is
     * found by scanning ids, so this works before links exist. A node is kept when its parent is a
     * root whose type is 0 or 1, or when no parent is in the list. Otherwise a device node (device
     * info, no channel info) is removed when its type is 0 or -1, and any other node only when its
     * type is -1.
     */
    private static void delDeviceNodeInVMS(List<Node> nodes, List<Node> deleted) {
        Node parentNode = null;
        List<Node> allDeivceNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (!node.isOrg() && !node.isFavor()) {
                for (Node n : nodes) {
                    // When several nodes share the id, the last match is taken as the parent.
                    if (n.getId() == node.getpId()) {
                        parentNode = n;
                    }
                }
                if (parentNode != null && !(parentNode.getDeviceBean() != null && parentNode.getDeviceBean().getDeviceInfoBean() != null &&
                        (parentNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 0 ||
                                parentNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 1) &&
                        parentNode.isRoot())) {
                    if (node.getDeviceBean() != null && node.getDeviceBean().getDeviceInfoBean() != null &&
                            node.getDeviceBean().getChannelInfoBean() == null) {

                        if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 0 ||
                                node.getDeviceBean().getDeviceInfoBean().getByDVRType() == -1) {
                            allDeivceNodes.add(node);
                        }
                    } else {
                        if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == -1) {
                            allDeivceNodes.add(node);
                        }
                    }
                }
                // Reset so that a node with no matching parent is not judged against the previous
                // node's parent.
                parentNode = null;
            }
        }

        for (Node n : allDeivceNodes) {
            nodes.remove(n);
        }
        // deleted belongs to the caller; its old contents are cleared and replaced with this
        // pass's removals, and a null list skips this step.
        if (deleted != null) {
            deleted.clear();
            deleted.addAll(allDeivceNodes);
        }
    }

    /**
     * 把一个节点上的所有的内容都挂上去
     */
    private static void addNode(List<Node> nodes, Node node, int defaultExpandLeval, int currentLevel) {

        // The node is appended before its descendants, which gives pre-order. getRootNode follows
        // parent links, so the links must already be set and the root must carry device info.
        nodes.add(node);
        if (!node.isLeaf()) {
            Node root = getRootNode(node);
            // Under a byDVRType 2 root, children that have device info but are not devices are
            // held back. They are sorted with the pinyin comparator and appended after the other
            // children, which are walked at once in their original order. Example: children [B,
            // device X, A] come out as X's subtree, then A and B in comparator order.
            if (root.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                List<Node> childrenNodes = node.getChildrenNodes();
                List<Node> childrenChannelNodes = new ArrayList<Node>();
                for (int i = 0; i < childrenNodes.size(); i++) {
                    Node childrenNode = childrenNodes.get(i);
                    //针对根节点以下不是设备的，放到children集合里
                    if (childrenNode.getDeviceBean() != null && childrenNode.getDeviceBean().getDeviceInfoBean() != null &&
                            !childrenNode.getDeviceBean().isDevice()) {
                        childrenChannelNodes.add(childrenNode);
                    } else {//针对设备类型的节点
                        addNode(nodes, childrenNode, defaultExpandLeval, currentLevel + 1);
                    }
                }
                Collections.sort(childrenChannelNodes, DeviceListManager.getInstance().new VMSNodeComparatorPinYin());
                for (Node channelNode : childrenChannelNodes) {
                    addNode(nodes, channelNode, defaultExpandLeval, currentLevel + 1);
                }
            } else {
                // Other roots keep their children in link order, which follows the order of the
                // converted list.
                for (int i = 0; i < node.getChildrenNodes().size(); i++) {
                    addNode(nodes, node.getChildrenNodes().get(i), defaultExpandLeval,
                            currentLevel + 1);
                }
            }

        }

    }

    /**
     * 过滤出所有的根节点
     *
     * @param nodes
     * @return
     */
    public static List<Node> getRootNodes(List<Node> nodes) {
        List<Node> rootNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                rootNodes.add(node);
            }
        }
        return rootNodes;
    }

    /**
     * 过滤出所有的叶子节点
     *
     * @return
     */
    public static List<Node> getAllLeafNodes(List<Node> allNodes) {
        List<Node> allLeafNodes = new ArrayList<Node>();
        for (Node node : allNodes) {
            if (node.isLeaf()) {
                allLeafNodes.add(node);
            }
        }
        return allLeafNodes;
    }

    /**
     * 过滤所有为空的组织
     */
    public static void filterNullOrg(List<Node> nodes) {

        // Candidates are gathered first and removed afterwards, so the list is not changed while
        // it is iterated. An organization about to be removed never makes its parent look
        // non-empty, because it reports no device itself.
        List<Node> delNodes = new ArrayList<Node>();

        for (Node node : nodes) {
            if (node.isOrg()) {
                if (isHaveDevice(node, nodes) == false) {
                    delNodes.add(node);
                }
            }
        }

        for (Node node : delNodes) {
            nodes.remove(node);
        }
    }

    /**
     * 判断节点下是否有通道或设备
     *
     * @param node
     * @param allNodes
     * @return
     */
    public static boolean isHaveDevice(Node node, List<Node> allNodes) {
        // Children are found by pId in allNodes rather than through child links, so this works
        // before addChildrenAndParent. A direct child that is not an organization and has channel
        // or device info returns true at once. The other children are searched recursively.
        // Example: org A, then org B, then channel C returns true through B; org A holding an
        // empty org B returns false.
        List<Node> childrenNodes = new ArrayList<Node>();
        for (Node m : allNodes) {
            if (m.getpId() == node.getId()) {
                childrenNodes.add(m);
            }
        }
        if (childrenNodes.size() == 0) {
            return false;
        } else {
            List<Node> orgList = new ArrayList<Node>();
            for (Node childrenNode : childrenNodes) {
                if (!childrenNode.isOrg() && childrenNode.getDeviceBean() != null
                        && (childrenNode.getDeviceBean().getChannelInfoBean() != null
                        || childrenNode.getDeviceBean().getDeviceInfoBean() != null)) {
                    return true;
                } else {
                    orgList.add(childrenNode);
                }
            }
            return isOrgListHaveDevice(orgList, allNodes);
        }
    }

    /**
     * 判断父节点下的组织是否为空组织
     *
     * @param orgList
     * @param allNodes
     * @return
     */
    private static boolean isOrgListHaveDevice(List<Node> orgList, List<Node> allNodes) {
        // Stops at the first child in the list that leads to a device; an empty list gives false.
        // The list may also hold non-organization children without info, which simply find nothing
        // below them.
        boolean flag = false;
        for (Node node : orgList) {
            if (isHaveDevice(node, allNodes)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取Node最大的深度
     *
     * @return
     */
    public static int getMaxLevel(List<Node> nodes) {
        // Starts at 0, so an empty list, or one with only negative levels, gives 0.
        int maxLevel = 0;
        for (Node node : nodes) {
            if (node.getLevel() > maxLevel) {
                maxLevel = node.getLevel();
            }
        }
        return maxLevel;
    }

    /**
     * 将业务数据装换成Node对象
     */
    public static <T> List<Node> convertData2Nodes(List<T> datas, List<Node> deleted, String fromWhichActivity)
    {
        // Only objects whose class is exactly DeviceBean become nodes; anything else, subclasses
        // included, is skipped.
        List<Node> nodes = new ArrayList<Node>();
        Node node = null;
        for (T t : datas) {
            Class<? extends Object> clazz = t.getClass();
            if (clazz == DeviceBean.class) {
                DeviceBean deviceBean = (DeviceBean) t;
                // Ids come from mId and pId; parent and child links are built later by matching
                // these numbers.
                node = new Node(deviceBean.getmId(), deviceBean.getpId(), deviceBean.getName());
                //是否收藏的组织
                node.setIsFavor(deviceBean.isFavor());
                node.setIsOrg(deviceBean.isOrg());
                //是否搜索出来的
                node.setSearchResult(deviceBean.isSearchResult());
                if (deviceBean.getChannelInfoBean() != null) {
                    // Only the playback screen copies the channel's checked flag.
                    // fromWhichActivity must be non-null whenever a channel is present, or equals
                    // throws NullPointerException.
                    if(fromWhichActivity.equals("PLAYBACK")) {
                        node.setChecked(deviceBean.getChannelInfoBean().isChecked());
                    }
                }
                node.setDeviceBean(deviceBean);
                nodes.add(node);
            }
        }

        /**
         * 删除VMS下没有权限的通道，并将IPC通道上移
         * admin账号不做处理
         * 普通账号没有权限删除，有权限做处理
         * 不同的activity做不同的处理
         */
        deleteNoRightChannelAndMoveUpChannelInVMS(nodes);
        /**
         * 删除NVR下没有权限的通道
         * admin账号不做处理
         * 普通账号没有权限删除，有权限做处理
         * 不同的activity做不同的处理
         */
        deleteNoRightChannelInNVR(nodes);
        /**
         * 删除VMS下的设备节点
         */
        delDeviceNodeInVMS(nodes, deleted);
        /**
         * 删除空组织
         */
        filterNullOrg(nodes);
        /**
         * 为每个node添加孩子和父亲
         */
        addChildrenAndParent(nodes);

        // Icons are set after linking because they depend on the child count. The order of the
        // passes above matters. Channels move up before device nodes are deleted. Empty
        // organizations are dropped only after those deletions can have emptied them. Links are
        // built last, so no removed node gets attached to a kept one.
        for (Node n : nodes) {
            setNodeIcon(n);
        }
        return nodes;
    }

    /**
     * 为每个node父亲和孩子
     *
     * @param nodes
     */
    private static void addChildrenAndParent(List<Node> nodes) {
        // 设置Node间father与children属性
        for (int i = 0; i < nodes.size(); i++) {
            // Each unordered pair is compared once, since j starts after i, and both directions
            // are tested, so a child may sit before or after its parent. Children lists are only
            // appended to, so running this twice on the same nodes lists each child twice.
            // Example: [child id 5 pId 1, parent id 1] links through the else-if branch.
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (n.getId() == m.getpId()) {
                    n.getChildrenNodes().add(m);
                    m.setParent(n);
                } else if (n.getpId() == m.getId()) {
                    n.setParent(m);
                    m.getChildrenNodes().add(n);
                }
            }
        }
    }

    /**
     * 设置Node展开与收缩时的图标
     */
    public static void setNodeIcon(Node node) {
        // Nodes without children get -1 as their icon id, whatever their expand state.
        if (node.getChildrenNodes().size() > 0 && node.isExpand()) {
            node.setIcon(R.drawable.unfold1);
        } else if (node.getChildrenNodes().size() > 0 && !node.isExpand()) {
            node.setIcon(R.drawable.fold1);
        } else {
            node.setIcon(-1);
        }
    }

    /**
     * Nodes already marked as chosen are not changed here. In search mode, only search hits and
     * nodes tied to them react. The new state is pushed to descendants, and then each ancestor is
     * recalculated from its children with the favorite pass turned off. isNeedSaveCache decides
     * whether each change is written through setObjectChecked.
     */
    public static void setNodeChecked(Node node, boolean isChecked, boolean showIsFavor, boolean isNeedSaveCache, boolean isSearch) {

        if (!node.isAllreadyChoosed()) {
            if (isSearch) {
                if (node.isSearchResult() || node.isConnectToSearchResult()) {
                    node.setChecked(isChecked);
                    if (isNeedSaveCache) {
                        setObjectChecked(node, isChecked);
                    }
                    setChildrenNodeChecked(node, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                    setParentNodeChecked(node, false, showIsFavor, isNeedSaveCache, isSearch);
                }
            } else {
                node.setChecked(isChecked);
                if (isNeedSaveCache) {
                    setObjectChecked(node, isChecked);
                }
                setChildrenNodeChecked(node, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                setParentNodeChecked(node, false, showIsFavor, isNeedSaveCache, isSearch);
            }
        }
    }

    /**
     * @param node
     * @param isChecked
     * @param showIsFavor 是否播放收藏夹
     * @param isNeedSaveCache
     */
    private static void setChildrenNodeChecked(Node node, boolean isChecked, boolean showIsFavor, boolean isNeedSaveCache, boolean isSearch) {

        // Sets the node even when the caller already did, so recursive calls need no separate
        // step, and forces hasChildrenChecked of a non-leaf to match. A child is skipped in search
        // mode unless it is a hit or tied to one, and in favorites mode when it is already chosen,
        // so it keeps its own state.
        node.setChecked(isChecked);
        if (isNeedSaveCache) {
            setObjectChecked(node, isChecked);
        }
        if (!node.isLeaf()) {
            //将所有子节点的选中状态保持与当前节点一致
            node.setHasChildrenChecked(isChecked);
            for (Node n : node.getChildrenNodes()) {
                //记忆子节点的选中状态
                if (isSearch) {
                    if (n.isSearchResult() || n.isConnectToSearchResult()) {
                        if (showIsFavor) {
                            //是收藏夹就判断是否是已收藏节点
                            if (!n.isAllreadyChoosed()) {
                                setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                            }
                        } else {
                            //不是收藏夹，全部设置
                            setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                        }
                    }
                } else {
                    if (showIsFavor) {
                        //是收藏夹就判断是否是已收藏节点
                        if (!n.isAllreadyChoosed()) {
                            setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                        }
                    } else {
                        //不是收藏夹，全部设置
                        setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                    }
                }

            }
        }
    }

    public static void setOnlineChannelNodeChecked(Node node, boolean showIsFavor, boolean isSearch) {
        // Checks only channels whose channelNodeLoginStatus is true, so setChannelNodeLoginStatus
        // must have run first. Each node from getAllChannelNodes is read as a channel, and one
        // without channel info throws NullPointerException. The checked state is saved through
        // setObjectChecked.
        List<Node> childrenNodes = getAllChannelNodes(node);
        for (Node childNode : childrenNodes) {
            if (childNode.getDeviceBean().getChannelInfoBean().channelNodeLoginStatus == true) {
                setNodeChecked(childNode, true, showIsFavor, true, isSearch);
            }
        }
    }

    /**
     * Recomputes the parent's state from its children, then repeats for the grandparent up to the
     * root, so one change settles the whole ancestor chain; a root ends the recursion.
     */
    private static void setParentNodeChecked(Node node, boolean isSetFavorite, boolean showIsFavor, boolean isNeedSaveCache, boolean isSearch) {
        // 如果当前Node不是根节点
        if (!node.isRoot()) {
            // 获取当前节点的父结点
            Node rootNode = node.getParent();

            // A copy is used so that filtering out non-search nodes does not change the parent's
            // real child list.
            List<Node> childrenList = new ArrayList<Node>(rootNode.getChildrenNodes());

            int checkedNums = 0;
            int hasChildrenCheckedNum = 0;
            int allreadyFavorteNums = 0;

            int allNums;

            List<Node> notSearchList = new ArrayList<Node>();
            //判断是否是搜索进来，搜索的话就把非搜索结果的节点过滤掉
            if (isSearch) {
                for (Node childNode : childrenList) {
                    if (!childNode.isSearchResult() && !childNode.isConnectToSearchResult()) {
                        notSearchList.add(childNode);
                    }
                }
                childrenList.removeAll(notSearchList);
            }

            // Counts run over the filtered siblings; hasChildrenChecked marks a child that is at
            // least partly checked.
            allNums = childrenList.size();

            for (Node childNode : childrenList) {
                if (childNode.isChecked()) {
                    checkedNums++;
                }
                if (childNode.isHasChildrenChecked()) {
                    hasChildrenCheckedNum++;
                }
            }

            //显示的是收藏夹
            if (showIsFavor) {
                // In favorites mode, already chosen children leave both totals. The subtraction
                // from checkedNums matches setNodeFavorite, which checks every node it marks as
                // chosen. Example: 4 children, 1 chosen, 3 checked gives allNums 3 and checkedNums
                // 2, so the parent becomes half checked.
                for (Node childNode : childrenList) {
                    if (childNode.isAllreadyChoosed()) {
                        allreadyFavorteNums++;
                    }
                }
                allNums = allNums - allreadyFavorteNums;
                checkedNums = checkedNums - allreadyFavorteNums;
            }

            // There are three outcomes. If all counted children are checked, the parent is checked
            // with hasChildrenChecked. If some are checked, or none are but some are partly
            // checked, the parent is unchecked with hasChildrenChecked as the half state.
            // Otherwise both are false. Example without favorites: 4 children with 2 checked
            // leaves the parent unchecked but partly checked.
            if (checkedNums != 0) {
                if (checkedNums == allNums) {
                    //兄弟节点都选中的,当前节点设置成全选
                    rootNode.setChecked(true);
                    if (isNeedSaveCache) {
                        setObjectChecked(rootNode, true);
                    }
                    //表示所有子结点都处于打勾状态
                    rootNode.setHasChildrenChecked(true);
                } else {
                    //兄弟节点不全部选中的,当前节点设置成半选
                    rootNode.setChecked(false);
                    if (isNeedSaveCache) {
                        setObjectChecked(rootNode, false);
                    }

                    //表示只要子结点是打勾状态，就设置成true
                    rootNode.setHasChildrenChecked(true);
                }
            } else {
                if (hasChildrenCheckedNum != 0) {
                    rootNode.setChecked(false);
                    if (isNeedSaveCache) {
                        setObjectChecked(rootNode, false);
                    }

                    //表示只要子结点是打勾状态，就设置成true
                    rootNode.setHasChildrenChecked(true);

                } else {
                    rootNode.setChecked(false);
                    if (isNeedSaveCache) {
                        setObjectChecked(rootNode, false);
                    }

                    //没有打勾的子结点设置为false
                    rootNode.setHasChildrenChecked(false);
                }
            }

            //显示收藏夹的时候，需要单独处理已收藏状态
            if (showIsFavor && isSetFavorite) {
                // This runs only for setNodeFavorite calls. The parent counts as chosen only when
                // every counted child is, and this replaces the checked value set above. Example:
                // 3 of 3 chosen marks the parent checked and chosen; 2 of 3 clears both.
                if (allreadyFavorteNums == childrenList.size()) {
                    rootNode.setChecked(true);
                    rootNode.setAllreadyChoosed(true);
                } else {
                    rootNode.setChecked(false);
                    rootNode.setAllreadyChoosed(false);
                }
            }


            // Recurses with the same flags, so the grandparent is recalculated from the parent's
            // new state.
            setParentNodeChecked(rootNode, isSetFavorite, showIsFavor, isNeedSaveCache, isSearch);
        }
    }

    public static Node getRootNode(Node node) {
        // Follows parent links, so it finds the true root only after addChildrenAndParent; an
        // unlinked node is its own root.
        Node parent = node.getParent();
        return (parent != null) ? getRootNode(parent) : node;
    }

    public static List<Node> getAllChannelNodes(Node node) {
        // Under a byDVRType 2 root, organizations and type 2 devices are searched recursively,
        // other devices give their direct children, and anything else counts as a channel itself.
        // Elsewhere, a favorites folder (no channel info) or a device gives its direct children,
        // and a channel gives itself. Example: an organization holding a type 0 device with two
        // channels returns those two channels.
        List<Node> allChannelNodes = new ArrayList<Node>();
        Node rootNode = getRootNode(node);
        if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
            if (node.getDeviceBean().isOrg()) {
                List<Node> childrenNodes = node.getChildrenNodes();
                for (Node childNode : childrenNodes) {
                    allChannelNodes.addAll(getAllChannelNodes(childNode));
                }
            } else if (node.getDeviceBean().isDevice()) {
                if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                    List<Node> childrenNodes = node.getChildrenNodes();
                    for (Node childNode : childrenNodes) {
                        allChannelNodes.addAll(getAllChannelNodes(childNode));
                    }
                } else {
                    allChannelNodes.addAll(node.getChildrenNodes());
                }
            } else {
                allChannelNodes.add(node);
            }
        } else if (node.getDeviceBean().isFavor()) {
            if (node.getDeviceBean().getChannelInfoBean() == null) {
                allChannelNodes.addAll(node.getChildrenNodes());
            } else {
                allChannelNodes.add(node);
            }
        } else {
            if (node.getDeviceBean().getChannelInfoBean() != null) {
                allChannelNodes.add(node);
            } else {
                allChannelNodes.addAll(node.getChildrenNodes());
            }
        }
        return allChannelNodes;
    }

    /**
     * @param allNodes    allNodes总集合
     * @param showIsFavor 是否是收藏夹   true表示收藏夹
     * @param isSearch    是否是搜索  true表示进入搜索
     */
    public static void getPlaybackObjectCheckedStatus(List<Node> allNodes, boolean showIsFavor, boolean isSearch) {
        // Applies the flag stored in each channel's ChannelInfoBean.isChecked and saves it through
        // setObjectChecked. Organizations and devices are not read, but they change as their
        // channels propagate upward. Favorite channels are skipped outside byDVRType 2 trees.
        for (Node node : allNodes) {
            Node rootNode = getRootNode(node);
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                //针对通道数据，没有设备和组织
                if (node.getDeviceBean().getChannelInfoBean() != null) {
                    boolean isChecked = node.getDeviceBean().getChannelInfoBean().isChecked();
                    setNodeChecked(node, isChecked, showIsFavor, true, isSearch);
                }
            } else {
                if (!node.getDeviceBean().isFavor()) {
                    if (node.getDeviceBean().getChannelInfoBean() != null) {
                        boolean isChecked = node.getDeviceBean().getChannelInfoBean().isChecked();
                        setNodeChecked(node, isChecked, showIsFavor, true, isSearch);
                    }
                }
            }

        }
    }

    /**
     * 获取已收藏的情况
     *
     * @param allNodes allNodes总集合
     */
    public static void setAllreadyFavorite(List<Node> allNodes, boolean isSearch) {
        // Each channel whose bean reports isFavorate is marked chosen and checked, and its
        // ancestors are recalculated with the favorite pass on.
        for (Node node : allNodes) {
            if (node.getDeviceBean().getChannelInfoBean() != null && node.getDeviceBean().getChannelInfoBean().isFavorate()) {
                setNodeFavorite(node, isSearch);
            }
        }
    }

    /**
     * 记忆collect
     */
    public static void setNodeFavorite(Node node, boolean isSearch) {

        node.setChecked(true);

        node.setAllreadyChoosed(true);

        // showIsFavor and isSetFavorite are both true here, so an ancestor becomes chosen when all
        // its counted children are; isNeedSaveCache is false, so nothing reaches the managers.
        setParentNodeChecked(node, true, true, false, isSearch);
    }

    /**
     * 将组织，设备，通道的选中状态记忆
     */
    public static void setObjectChecked(Node node, boolean isChecked) {
        // Writes a node's checked flag to the place the next restore reads it from. Under a
        // byDVRType 2 root, keyed by the root device id, organizations and devices of other types
        // go through VMSInfoManger, type 2 devices keep it on their own device info, and channels
        // go through ChannelListManager. Favorites folders are looked up by current user id and
        // node name, and favorite channels are not stored. Other trees store channels through
        // ChannelListManager and devices on their device info.
        Node rootNode = getRootNode(node);
        if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
            if (node.getDeviceBean().isOrg()) {
                Node memoryNode = VMSInfoManger.getInstance().setNodeChecked(
                        node.getDeviceBean().getNode(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), isChecked);
                VMSInfoManger.getInstance().addSingleLastNode(memoryNode, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
            } else if (node.getDeviceBean().isDevice()) {
                if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                    node.getDeviceBean().getDeviceInfoBean().setNodeChecked(isChecked);
                } else {
                    DeviceInfoBean memoryDevice = VMSInfoManger.getInstance().setDeviceNodeChecked(
                            node.getDeviceBean().getDeviceInfoBean(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), isChecked);
                    VMSInfoManger.getInstance().addSingleLastDevice(memoryDevice, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
                }
            } else {
                ChannelInfoBean memoryChannel = ChannelListManager.getInstance().setChannelNodeChecked(node.getDeviceBean().getChannelInfoBean(), isChecked);
                ChannelListManager.getInstance().addSingleLastChannel(memoryChannel);
            }
        } else if (node.getDeviceBean().isFavor()) {
            if (node.getDeviceBean().getChannelInfoBean() == null) {
                String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                String favoriteName = node.getName();
                FavoritesChannelBean favoritesChannelBean = FavoriteListManager.getInstance().getSingleFavorite(uid, favoriteName);
                if (favoritesChannelBean != null) {
                    // Reads node.isChecked() rather than the argument; every caller in this class
                    // sets the node first, so the two match.
                    favoritesChannelBean.setNodeChecked(node.isChecked());
                }
            }
        } else {
            if (node.getDeviceBean().getChannelInfoBean() != null) {
                ChannelInfoBean memoryChannel = ChannelListManager.getInstance().setChannelNodeChecked(node.getDeviceBean().getChannelInfoBean(), isChecked);
                ChannelListManager.getInstance().addSingleLastChannel(memoryChannel);
            } else {
                node.getDeviceBean().getDeviceInfoBean().setNodeChecked(isChecked);
            }
        }
    }

    /**
     * 组织，设备，通道的展开状态保存
     *
     * @param node
     */
    public static void setObjectExpand(Node node) {
        //如果不是搜索的进来，需要保存全部状态，如果是则不用作展开收起保存
        if (!isSearchStatus) {
            // Uses the same storage targets as setObjectChecked, but for the node's current expand
            // state. Channels are not stored, and a favorites folder with no saved record is left
            // alone.
            Node rootNode = getRootNode(node);
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (node.getDeviceBean().isOrg()) {
                    Node memoryNode = VMSInfoManger.getInstance().setNodeExpand(node.getDeviceBean().getNode(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), node.isExpand());
                    VMSInfoManger.getInstance().addSingleLastNode(memoryNode, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
                } else if (node.getDeviceBean().isDevice()) {
                    if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                        node.getDeviceBean().getDeviceInfoBean().setNodeExpand(node.isExpand());
                    } else {
                        DeviceInfoBean memoryDevice = VMSInfoManger.getInstance().setDeviceNodeExpand(node.getDeviceBean().getDeviceInfoBean(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), node.isExpand());
                        VMSInfoManger.getInstance().addSingleLastDevice(memoryDevice, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
                    }
                }
            } else if (node.getDeviceBean().isFavor()) {
                if (node.getDeviceBean().getChannelInfoBean() == null) {
                    String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                    String favoriteName = node.getName();
                    FavoritesChannelBean favoritesChannelBean = FavoriteListManager.getInstance().getSingleFavorite(uid, favoriteName);
                    if (favoritesChannelBean != null) {
                        favoritesChannelBean.setNodeExpand(node.isExpand());
                    }
                }
            } else {
                if (node.getDeviceBean().getChannelInfoBean() == null) {
                    node.getDeviceBean().getDeviceInfoBean().setNodeExpand(node.isExpand());
                }
            }
        }
    }

    /**
     * 显示展开状态
     *
     * @param allNodes
     */
    public static void getObjectExpandStatus(List<Node> allNodes) {

        // Reverse of setObjectExpand: copies each saved expand state into its node. Nodes without
        // a saved state (type 2 channels, favorite channels and favorites folders without a
        // record) keep their current value.
        for (Node node : allNodes) {
            Node rootNode = getRootNode(node);
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (node.getDeviceBean().isOrg()) {
                    node.setExpand(node.getDeviceBean().getNode().isNodeExpand());
                } else if (node.getDeviceBean().isDevice()) {
                    node.setExpand(node.getDeviceBean().getDeviceInfoBean().isNodeExpand());
                }
            } else if (node.getDeviceBean().isFavor()) {
                if (node.getDeviceBean().getChannelInfoBean() == null) {
                    String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                    String favoriteName = node.getName();
                    FavoritesChannelBean favoritesChannelBean = FavoriteListManager.getInstance().getSingleFavorite(uid, favoriteName);
                    if (favoritesChannelBean != null) {
                        node.setExpand(favoritesChannelBean.isNodeExpand());
                    }
                }
            } else {
                if (node.getDeviceBean().getChannelInfoBean() == null) {
                    node.setExpand(node.getDeviceBean().getDeviceInfoBean().isNodeExpand());
                }
            }
        }
    }

    public static void getObjectCheckedStatus(List<Node> allNodes, boolean showIsFavor, boolean isSearch) {
        // Reverse of setObjectChecked, applied through setNodeChecked so each restored flag also
        // propagates down and up. isNeedSaveCache is false, so restoring does not write the values
        // back. Later nodes can overwrite earlier ones. With a pre-order list from getSortedNodes,
        // parents are applied first and their children's saved states then win.
        for (Node node : allNodes) {
            Node rootNode = getRootNode(node);
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (node.getDeviceBean().isOrg()) {
                    boolean isChecked = node.getDeviceBean().getNode().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                } else if (node.getDeviceBean().isDevice()) {
                    boolean isChecked = node.getDeviceBean().getDeviceInfoBean().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                } else {
                    boolean isChecked = node.getDeviceBean().getChannelInfoBean().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                }
            } else if (node.getDeviceBean().isFavor()) {
                if (node.getDeviceBean().getChannelInfoBean() == null) {
                    String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                    String favoriteName = node.getName();
                    FavoritesChannelBean favoritesChannelBean = FavoriteListManager.getInstance().getSingleFavorite(uid, favoriteName);
                    if (favoritesChannelBean != null) {
                        boolean isChecked = favoritesChannelBean.isNodeChecked();
                        setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                    }
                }
            } else {
                if (node.getDeviceBean().getChannelInfoBean() != null) {
                    boolean isChecked = node.getDeviceBean().getChannelInfoBean().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                } else {
                    boolean isChecked = node.getDeviceBean().getDeviceInfoBean().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                }
            }
        }
    }

    public static void restoreDefaults() {
        // Resets the four singleton managers this class reads and writes, so the next restore
        // starts from their defaults.
        DeviceListManager.getInstance().restoreDefaults();
        ChannelListManager.getInstance().restoreDefaults();
        VMSInfoManger.getInstance().restoreDefaults();
        FavoriteListManager.getInstance().restoreDefaults();
    }

    public static void setChildrenSearchResult(Node node) {
        // Marks every descendant as tied to a search hit and collapses the non-leaf ones, so the
        // hit's subtree passes filterSearchResult but starts closed.
        List<Node> childList = node.getChildrenNodes();
        for (Node child : childList) {
            child.setConnectToSearchResult(true);
            if (!child.isLeaf()) {
                child.setExpand(false);
                setChildrenSearchResult(child);
            }
        }
    }

    public static void setParentResult(Node node) {
        // Marks and expands each ancestor up to and including the root, so the path to a hit is
        // shown open.
        Node parent = node.getParent();
        if (parent != null) {
            parent.setConnectToSearchResult(true);
            parent.setExpand(true);
            if (!parent.isRoot()) {
                setParentResult(parent);
            }
        }
    }

    /**
     * 过滤出来需要显示到搜索结果的集合
     *
     * @param mNodes
     * @return
     */
    public static List<Node> filterSearchResult(List<Node> mNodes) {
        // Keeps list order, so a pre-order input stays in display order.
        List<Node> searchNodes = new ArrayList<Node>();
        for (Node node : mNodes) {
            if (node.isSearchResult() || node.isConnectToSearchResult()) {
                searchNodes.add(node);
            }
        }
        return searchNodes;
    }

    /**
     * 判断通道的登陆状态
     *
     * @param allNodes 所有的通道集合
     */
    public static void setChannelNodeLoginStatus(List<Node> allNodes) {
        // Only nodes with channel info are updated. Favorite channels count as online without any
        // check. Under a byDVRType 2 root the root device's state decides; elsewhere the channel's
        // own device info decides.
        for (Node node : allNodes) {
            if (node.getDeviceBean().getChannelInfoBean() != null) {
                if (node.getDeviceBean().isFavor()) {
                    node.getDeviceBean().getChannelInfoBean().channelNodeLoginStatus = true;
                } else {
                    DeviceInfoBean rootDevice = RemoteTreeHelper.getRootNode(node).getDeviceBean().getDeviceInfoBean();
                    DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
                    ChannelInfoBean channelInfoBean = node.getDeviceBean().getChannelInfoBean();
                    if (rootDevice.getByDVRType() == 2) {
                        setChannelNodeLoginStatus(rootDevice, channelInfoBean);
                    } else {
                        setChannelNodeLoginStatus(deviceInfoBean, channelInfoBean);
                    }
                }
            }
        }
    }

    public static void setChannelNodeLoginStatus(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean) {
        // With loginType 0, a demo device is online; otherwise the device needs login status 1 and
        // the channel needs enStatus 1. Any other loginType needs an available active network, an
        // os field equal to "true" ignoring case, and enStatus 1. Example: loginType 0, login
        // status 1 and enStatus 0 give false.
        if (deviceInfoBean.getLoginType() == 0) {
            if (deviceInfoBean.isDemoDevice()) {
                channelInfoBean.channelNodeLoginStatus = true;
            } else {
                if (deviceInfoBean.getmLoginStatus() == 1) {
                    if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
                        channelInfoBean.channelNodeLoginStatus = true;
                    } else {
                        channelInfoBean.channelNodeLoginStatus = false;
                    }
                } else {
                    channelInfoBean.channelNodeLoginStatus = false;
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) CustomApplication.getInstance().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which leads to
            // false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true")) {
                    if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
                        channelInfoBean.channelNodeLoginStatus = true;
                    } else {
                        channelInfoBean.channelNodeLoginStatus = false;
                    }
                } else {
                    channelInfoBean.channelNodeLoginStatus = false;
                }

            } else {
                channelInfoBean.channelNodeLoginStatus = false;
            }
        }
    }
}
