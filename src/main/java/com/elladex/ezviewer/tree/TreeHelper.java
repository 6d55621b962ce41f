/*
 * Builds a flat, display-ordered list of tree Node objects from DeviceBean records, then keeps
 * check, expand, favourite, search and online state on those nodes in step with the singleton list
 * managers. convertData2Nodes wraps each bean, drops channels the user lacks rights to for the
 * page named by TreeListViewAdapter.fromWhichActivity, prunes device and empty organisation nodes,
 * and only then links parents and children. getSortedNodes lays the result out depth-first, and
 * filterVisibleNode picks the rows to show. Most later methods call getRootNode, so parent links
 * must be built first and each root needs a DeviceInfoBean.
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

/**
 * ClassName:TreeHelper
 *
 * @Description:Node结合数据集转数据类的辅助类(关系处理)
 */
public class TreeHelper {
    /**
     * Read only by setObjectExpand in this class: while it is true, expand and collapse changes
     * stay on the nodes and are not written to the beans or managers.
     */
    static boolean isSearchStatus = false;

    /**
     * Keeps input order, so passing the depth-first list from getSortedNodes yields rows in tree
     * order. A node is kept when isRoot or isParentExpand is true, and refreshing its icon here
     * keeps the icon in step with its current expand flag.
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
                // 如果为跟节点，或者上层目录为展开状态
                if (node.isRoot() || node.isParentExpand()) {
                    setNodeIcon(node);
                    result.add(node);
                }
        }
        return result;
    }

    /**
     * 将用户设置的数据转化为树的节点
     *
     * @param datas              设备列表
     * @param defaultExpandLevel 展开层级数
     * @return 转化后的树节点
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, List<Node> deleted, String fromWhichActivity) {
        // The result is a pre-order walk, each root followed by its subtree, built by addNode.
        // Filtering and linking happen inside convertData2Nodes, so anything pruned there never
        // reaches the walk, and deleted receives the device nodes removed by delDeviceNodeInVMS.
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convertData2Nodes(datas, deleted, fromWhichActivity);
        // 拿到根节点
        List<Node> rootNodes = getRootNodes(nodes);

        // Roots keep the order they had in datas, so the input order decides the order of the
        // top-level groups.
        for (Node node : rootNodes) {
            // 排序以及设置Node间关系
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    /**
     * 过滤掉没有权限的通道
     */

    private static void filterNoRightChls(List<Node> nodes) {
        List<Node> allNoRightChlsNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (!node.isOrg() && !node.isFavor() && !node.isRoot()) {
                //如果是全部分组中的设备
                Node parentNode = node.getParent();
                if (parentNode.getDeviceBean() == null ||
                        parentNode.getDeviceBean().getDeviceInfoBean() == null ||
                        ((parentNode.getDeviceBean().getDeviceInfoBean().getByDVRType() != 0 && parentNode.getDeviceBean().getDeviceInfoBean().getByDVRType() != 1) ||
                                !parentNode.isRoot())) {
                    //通道
                    if (node.getDeviceBean() == null ||
                            node.getDeviceBean().getDeviceInfoBean() == null ||
                            node.getDeviceBean().getDeviceInfoBean().getVmsChannels() == null ||
                            node.getDeviceBean().getChannelInfoBean() != null) {
                        KLog.d(true, "aaa----------------------name", node.getName());
                        if (node.getDeviceBean() != null &&
                                node.getDeviceBean().getChannelInfoBean() != null &&
                                node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean() != null) {
                            //当前用户对通道的权限（四个int都转byte判断）
                            int right = node.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();
                            KLog.d(true, "right", right);

                            if (right < 0) { //是admin这个账号
                                KLog.d(true, "right < 0" + "  admin 账号", right);
                                continue;
                            }
                            byte[] rightResults = StringUtils.getBytes(right);
                            //当前页面fromWhichActivity
                            String fromWhichActivity = TreeListViewAdapter.fromWhichActivity;
                            KLog.d(true, "fromWhichActivity", fromWhichActivity);
                            switch (fromWhichActivity) {
                                case "PLAYLIVE":
                                    KLog.d(true, "live", fromWhichActivity);
                                    if (rightResults.length < 1 || rightResults[0] != '1') {
                                        allNoRightChlsNodes.add(node);
                                    }
                                    break;
                                case "PLAYBACK":
                                    KLog.d(true, "playback", fromWhichActivity);
                                    if (rightResults.length < 2 || rightResults[1] != '1') {
                                        allNoRightChlsNodes.add(node);
                                    }
                                    break;
                                case "FAVORITES":
                                    KLog.d(true, "favorites", fromWhichActivity);
                                    break;
                            }
                            for (int i = 0; i < rightResults.length; i++) {
                                KLog.d(true, "rightResults", rightResults[i]);
                            }
                        }
                    }
                }
            }
        }

        for (Node node : allNoRightChlsNodes) {
            nodes.remove(node);
        }
    }

    /**
     * 对VMS下的没权限的通道进行删除并向上提升
     */
    private static void deleteNoRightChannelAndMoveUpChannelInVMS(List<Node> nodes) {
        // Candidates are nodes whose bean carries a DeviceInfoBean with non-null getVmsChannels
        // and a ChannelInfoBean with a VideoChlDetailInfoBean; every other node is passed over and
        // stays in the list. A candidate is removed when the rights entry for the current page is
        // not set, and kept candidates whose own device type is 0 are re-parented one level up.
        List<Node> allChannelsNodesInVMS = new ArrayList<Node>();
        List<Node> allNoRightChlsNodes = new ArrayList<Node>();
        for (Node n : nodes) {
            //通道
            if (n.getDeviceBean() == null ||
                    n.getDeviceBean().getDeviceInfoBean() == null ||
                    n.getDeviceBean().getChannelInfoBean() == null ||
                    n.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean() == null ||
                    n.getDeviceBean().getDeviceInfoBean().getVmsChannels() == null ||
                    n.getDeviceBean().getChannelInfoBean() == null) {
                continue;
            } else {
                //当前用户对通道的权限（四个int都转byte判断）
                int right = n.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();

                // A negative udwRight skips the rights test, so the channel is kept and still
                // eligible for promotion.
                if (right < 0) { //是admin这个账号
                    allChannelsNodesInVMS.add(n);
                    continue;
                }
                // Only trailing entries of the array are tested, and each must equal the character
                // '1', not the number 1. Example: entries {'0','1','1'} pass PLAYLIVE (last entry)
                // and PLAYBACK (second from last), while {'1','0'} fails PLAYBACK. The length test
                // before each index keeps a short array from throwing.
                byte[] rightResults = StringUtils.getBytes(right);
                //当前页面fromWhichActivity
                String fromWhichActivity = TreeListViewAdapter.fromWhichActivity;
                // The page name is shared static state; a switch on a null String throws
                // NullPointerException, so it must be set before the tree is built. Any value
                // other than the three cases leaves the node neither removed nor promoted.
                KLog.d(true, "fromWhichActivity", fromWhichActivity);
                switch (fromWhichActivity) {
                    case "PLAYLIVE":
                        if (rightResults.length < 1 || rightResults[rightResults.length - 1] != '1') { //最后一个字节
                            allNoRightChlsNodes.add(n);
                        } else {
                            allChannelsNodesInVMS.add(n);
                        }
                        break;
                    case "PLAYBACK":
                        if (rightResults.length < 2 || rightResults[rightResults.length - 2] != '1') { //倒数第二个字节
                            allNoRightChlsNodes.add(n);
                        } else {
                            allChannelsNodesInVMS.add(n);
                        }
                        break;
                    case "FAVORITES":
                        if (rightResults.length < 1 || rightResults[rightResults.length - 1] != '1') { //最后一个字节
                            allNoRightChlsNodes.add(n);
                        } else {
                            allChannelsNodesInVMS.add(n);
                        }
                        break;
                }
            }
        }

        // Removal waits until the scan ends because removing from an ArrayList inside its own
        // for-each loop throws ConcurrentModificationException.
        for (Node node : allNoRightChlsNodes) {
            nodes.remove(node);
        }

        // Promotion only rewrites pId; parent and child links are built later by
        // addChildrenAndParent, which therefore must run after this. Example: a channel with pId
        // 12 under a device node with id 12 and pId 5 ends with pId 5, so it no longer hangs on
        // that device node if delDeviceNodeInVMS removes it. With several nodes sharing id 12, the
        // last one in the list supplies the new pId.
        for (Node n : allChannelsNodesInVMS) {
            //只有该类型设备下的通道才向上提升一级
            if (n.getDeviceBean().getDeviceInfoBean().getByDVRType() == 0) {
                //当前节点的parentId
                int parentId = n.getpId();
                //和nodes中的node进行比较
                for (Node m : nodes) {
                    //主要比较parentId和node的Id
                    if (m.getId() == parentId) {
                        n.setpId(m.getpId());
                    }
                }
            }
        }
    }

    /**
     * 对NVR下的没权限的通道进行删除
     */
    private static void deleteNoRightChannelInNVR(List<Node> nodes) {
        // Candidates are channel nodes whose own device type is 1 and that carry a
        // VideoChlDetailInfoBean; all others stay. PLAYLIVE and FAVORITES test the last entry of
        // the rights array and PLAYBACK the third from last, where the VMS pass uses the second
        // from last.
        List<Node> allChannelsNodesInNVR = new ArrayList<Node>();
        List<Node> allNoRightChlsNodes = new ArrayList<Node>();
        for (Node n : nodes) {
            //如果是NVR的设备
            if (n.getDeviceBean() == null ||
                    n.getDeviceBean().getDeviceInfoBean() == null ||
                    n.getDeviceBean().getDeviceInfoBean().getByDVRType() != 1 ||
                    n.getDeviceBean().getChannelInfoBean() == null ||
                    n.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean() == null) {

                continue;
            } else {
                //当前用户对通道的权限（四个int都转byte判断）
                int right = n.getDeviceBean().getChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();

                // A negative udwRight skips the rights test and keeps the channel.
                if (right < 0) { //是admin这个账号
                    allChannelsNodesInNVR.add(n);
                    continue;
                }
                byte[] rightResults = StringUtils.getBytes(right);
                //当前页面fromWhichActivity
                String fromWhichActivity = TreeListViewAdapter.fromWhichActivity;
                KLog.d(true, "fromWhichActivity", fromWhichActivity);
                // Same rule as in the VMS pass: a null page name throws, and a value matching none
                // of the cases keeps the node.
                switch (fromWhichActivity) {
                    case "PLAYLIVE":
                        if (rightResults.length < 1 || rightResults[rightResults.length - 1] != '1') { //最后一个字节
                            allNoRightChlsNodes.add(n);
                        } else {
                            allChannelsNodesInNVR.add(n);
                        }
                        break;
                    case "PLAYBACK":
                        if (rightResults.length < 3 || rightResults[rightResults.length - 3] != '1') { //倒数第三个字节
                            allNoRightChlsNodes.add(n);
                        } else {
                            allChannelsNodesInNVR.add(n);
                        }
                        break;
                    case "FAVORITES":
                        if (rightResults.length < 1 || rightResults[rightResults.length - 1] != '1') { //最后一个字节
                            allNoRightChlsNodes.add(n);
                        } else {
                            allChannelsNodesInNVR.add(n);
                        }
                        break;
                }
            }
        }

        // Deferred removal for the same ConcurrentModificationException reason; this pass
        // re-parents nothing.
        for (Node node : allNoRightChlsNodes) {
            nodes.remove(node);
        }
    }

    /**
     * 删除VMS中的都没有下一级目录的目录节点和设备节点
     */
    private static void delDeviceNodeInVMS(List<Node> nodes, List<Node> deleted) {
        // Runs before addChildrenAndParent, so a parent is found by scanning for an id equal to
        // pId rather than through getParent. Only nodes that are neither org nor favourite are
        // considered, and a node whose parent is not in the list is never removed.
        List<Node> allDeivceNodes = new ArrayList<Node>();
        Node parentNode = null;
        for (Node n : nodes) {
            //全部分组下的(目录或者设备节点)
            if (!n.isOrg() && !n.isFavor()) {
                //通过n的parentId找到parentNode
                for (Node m : nodes) {
                    // No break, so with duplicate ids the last match becomes the parent.
                    if (m.getId() == n.getpId()) {
                        parentNode = m;
                    }
                }
                //如果当前节点的父节点为空
                //或是NVR下的设备节点不做处理
                if (parentNode != null &&
                        (parentNode.getDeviceBean() == null ||
                                parentNode.getDeviceBean().getDeviceInfoBean() == null ||
                                (parentNode.getDeviceBean().getDeviceInfoBean().getByDVRType() != 0 &&
                                        parentNode.getDeviceBean().getDeviceInfoBean().getByDVRType() != 1) ||
                                !parentNode.isRoot())) {
                    //如果是设备节点
                    if (n.getDeviceBean() != null &&
                            n.getDeviceBean().getDeviceInfoBean() != null &&
                            n.getDeviceBean().getChannelInfoBean() == null) {
                        // Reached only when the parent exists and is not a root of type 0 or 1 (it
                        // lacks a DeviceInfoBean, has another type, or is not root). Here a device
                        // node of type 0 or -1, or any node of type -1, is removed. Example: a
                        // type 0 device under an organisation node is removed, while the same
                        // device directly under a type 1 root is kept.
                        if (n.getDeviceBean().getDeviceInfoBean().getByDVRType() == 0 ||
                                n.getDeviceBean().getDeviceInfoBean().getByDVRType() == -1){
                            allDeivceNodes.add(n);
                        }

                    } else if (n.getDeviceBean().getDeviceInfoBean().getByDVRType() == -1) {
                        allDeivceNodes.add(n);
                    }
                }
                // Reset so a node whose parent is missing does not reuse the parent found for the
                // previous node.
                parentNode = null;
            }
        }

        // Deferred removal keeps the scan free of ConcurrentModificationException.
        for (Node node : allDeivceNodes) {
            nodes.remove(node);
        }
        //把删除的节点传出来使用
        if(deleted!=null){
            // deleted is cleared and refilled rather than replaced, so the caller's own list ends
            // up holding exactly the nodes removed in this call; passing null skips this.
            deleted.clear();
            deleted.addAll(allDeivceNodes);
        }
    }

    /**
     * 添加节点并且排序
     *
     * @param nodes              排序后的集合
     * @param node               当前节点
     * @param defaultExpandLeval 展开层级数
     * @param currentLevel       现在递归处理的层级
     */
    private static void addNode(List<Node> nodes, Node node,
                                int defaultExpandLeval, int currentLevel) {
        // Pre-order: the node is appended before any child, so a parent always comes before its
        // subtree in the output.
        nodes.add(node);
        if (!node.isLeaf()) {
            // getRootNode follows getParent, so links from addChildrenAndParent must already
            // exist, and the root's DeviceBean and DeviceInfoBean must be non-null or this throws.
            Node rootNode = getRootNode(node);
            // Under a type 2 root, children with a DeviceInfoBean whose bean is not a device are
            // held back, sorted with VMSNodeComparatorPinYin and appended after all other
            // children. Example: children [orgA, ch2, devB, ch1] come out as orgA and its subtree,
            // devB and its subtree, then ch1 and ch2 in comparator order.
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                //对VMS的分组以及设备下的通道名称进行排序(拼音)
                List<Node> childrenNodes = node.getChildrenNodes();
                List<Node> childrenChannelNodes = new ArrayList<Node>();
                for (int i = 0; i < childrenNodes.size(); i++) {
                    Node childrenNode = childrenNodes.get(i);
                    if (childrenNode.getDeviceBean() != null && childrenNode.getDeviceBean().getDeviceInfoBean() != null){
                        if (!childrenNode.getDeviceBean().isDevice()){
                            childrenChannelNodes.add(childrenNode);
                        } else {

                            addNode(nodes, childrenNode, defaultExpandLeval,
                                    currentLevel + 1);
                        }
                    } else {

                        addNode(nodes, childrenNode, defaultExpandLeval,
                                currentLevel + 1);
                    }
                }
                //进行排序
                Collections.sort(childrenChannelNodes, DeviceListManager.getInstance().new VMSNodeComparatorPinYin());
                for (Node n : childrenChannelNodes) {
                    addNode(nodes, n, defaultExpandLeval, currentLevel + 1);
                }
            } else {
                // Under other roots, children keep the order addChildrenAndParent gave them, which
                // follows their order in the node list.
                for (int i = 0; i < node.getChildrenNodes().size(); i++) {
                    addNode(nodes, (Node) node.getChildrenNodes().get(i), defaultExpandLeval,
                            currentLevel + 1);
                }
            }
        }
    }

    /**
     * 拿到根节点
     */
    public static List<Node> getRootNodes(List<Node> nodes) {
        // Roots keep input order; an empty input gives an empty list.
        List<Node> root = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot())
                root.add(node);
        }
        return root;
    }

    /**
     * 所有的叶子节点
     */
    public static List<Node> getAllLeafNodes(List<Node> allNodes) {
        // Membership is decided by Node.isLeaf, in input order.
        List<Node> allLeafNodes = new ArrayList<Node>();
        for (Node node : allNodes) {
            if (node.isLeaf()) {
                allLeafNodes.add(node);
            }
        }
        return allLeafNodes;
    }

    /**
     * 过滤掉nodes中没有设备的空组织
     */
    public static void filterNullOrg(List<Node> nodes) {
        //获取所有空组织Node
        List<Node> delNodes = new ArrayList<Node>();
        // Every org is tested against the full list, and deleting only after the loop means nested
        // empty orgs are all judged against the same unreduced list.
        for (Node node : nodes) {
            //如果node为组织，则判断该组织下是否存在设备
            if (node.isOrg()) {
                //如果该组织下不存在设备，则去除该Node
                if (isHaveDevice(node, nodes) == false) {
                    delNodes.add(node);
                }
            }
        }
        //然后去除nodes中对应的Node
        for (Node node : delNodes) {
            nodes.remove(node);
        }
    }

    /**
     * 判断node是否下是否存在设备
     */
    public static boolean isHaveDevice(Node node, List<Node> allNodes) {
        //首先， 判断组织下是否存在设备
        List<Node> childrenNodes = new ArrayList<Node>();
        // Children are found by pId match over allNodes rather than getChildrenNodes, because
        // filterNullOrg runs before links are built; each call scans the whole list again.
        for (Node m : allNodes) {
            //查找node下的所有子目录
            if (m.getpId() == node.getId()) {
                childrenNodes.add(m);
            }
        }
        //如果子目录为空
        if (childrenNodes.size() == 0) {
            // An org with no children holds no device.
            return false;
        } else {
            //如果childrenNodes中既存在设备节点， 则返回true，否则，进行递归调用
            List<Node> orgList = new ArrayList<Node>();
            // Returns true at the first non-org child whose bean has a ChannelInfoBean or
            // DeviceInfoBean; any other child is queued and searched recursively through
            // isOrgListHaveDevice. Example: org 1 holding only org 2, which holds device 3: org 2
            // is queued, isHaveDevice on org 2 finds device 3, so the answer is true. A cycle in
            // the pId values would keep this recursion going without end.
            for (Node childrenNode : childrenNodes) {
                //既存在设备节点
                if (childrenNode.isOrg() == false) {
                    if ((childrenNode.getDeviceBean() != null) && ((childrenNode.getDeviceBean().getChannelInfoBean() != null) || (childrenNode.getDeviceBean().getDeviceInfoBean() != null))) {
                        return true;
                    }
                }
                //否则将该组织添加到orgList中
                orgList.add(childrenNode);
            }
            //最后，判断orgList中是否存在设备
            if (isOrgListHaveDevice(orgList, allNodes) == false) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 辅助函数，用于判断组织list下是否存在设备
     */
    private static boolean isOrgListHaveDevice(List<Node> orgList, List<Node> allNodes) {
        // Stops at the first org that reaches a device; an empty list gives false.
        for (Node node : orgList) {
            //判断该组织下是否存在设备
            if (isHaveDevice(node, allNodes) == true) {
                return true;
            }
        }
        return false;
    }

    public static int getMaxLevel(List<Node> nodes) {
        // Starts at 0, so an empty list, or one with only negative levels, gives 0.
        int max = 0;
        for (Node node : nodes) {
            if (node.getLevel() > max) {
                max = node.getLevel();
            }
        }
        return max;
    }

    /**
     * 数据转换
     *
     * @param datas 用户设置节点数据列表
     * @return 树的节点的集合
     */
    public static <T> List<Node> convertData2Nodes(List<T> datas, List<Node> deleted, String fromWhichActivity) {
        // 存储节点集合
        List<Node> nodes = new ArrayList<Node>();
        //根据数据的类型创建树的节点
        for (T t : datas) {
            // Only objects whose runtime class is exactly DeviceBean become nodes; subclasses and
            // other types are skipped, and a null element throws here.
            Class<?> cls = t.getClass();// 获取对应的的类
            if (cls == DeviceBean.class) {
                DeviceBean deviceBean = (DeviceBean) t;
                // The node takes its id and parent id from mId and pId, and keeps the bean, so all
                // later steps read device, channel and favourite data through getDeviceBean.
                Node node = new Node(deviceBean.getmId(),
                        deviceBean.getpId(), deviceBean.getName());
                    node.setIsFavor(deviceBean.isFavor());
                    node.setIsOrg(deviceBean.isOrg());
                    node.setSearchResult(deviceBean.isSearchResult());
                    // Only channel nodes copy a checked flag from their bean at this point.
                    if (deviceBean.getChannelInfoBean() != null) {
                        node.setChecked(deviceBean.getChannelInfoBean().isChecked());
                    }
                    node.setDeviceBean(deviceBean);
                    nodes.add(node);
                }
        }
        //对VMS中的没有权限的通道进行删除并向上移动
        deleteNoRightChannelAndMoveUpChannelInVMS(nodes);
        //对NVR中的没有权限的通道进行删除
        deleteNoRightChannelInNVR(nodes);
        //删除VMS中都没有下一级目录的目录节点和设备节点
        delDeviceNodeInVMS(nodes, deleted);
        //去除空组织Node
        filterNullOrg(nodes);
        // 设置Node间的的父子关系
        addChildrenAndParent(nodes);
        // The order of the preceding steps matters: rights removal and promotion run first so kept
        // channels already point past their device node when delDeviceNodeInVMS runs;
        // filterNullOrg follows so orgs emptied by those removals also go; links are built after
        // all removals so no removed node becomes a child; icons come last because they depend on
        // child counts.
        for (Node node : nodes) {
            setNodeIcon(node);
        }

        return nodes;
    }

    /**
     * 设置节点的父子关系
     *
     * @param nodes 树的节点集合
     */
    private static void addChildrenAndParent(List<Node> nodes) {
        // Each pair is compared once in both directions, so a child is linked whether it comes
        // before or after its parent, and each child list ends up in list order. Cost grows with
        // the square of the node count. With duplicate ids a child is added to every matching
        // parent but keeps only the last parent set.
        for (int i = 0; i < nodes.size(); i++) {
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
     * 设置树节点含有子节点时的Icon
     *
     * @param node 树节点的标示
     */
    public static void setNodeIcon(Node node) {
        // 有子节点，并且展开
        if (node.getChildrenNodes().size() > 0 && node.isExpand()) {
            // A drawable id is stored as the icon, and -1 means none, so leaves never show an
            // expand icon whatever their expand flag.
            node.setIcon(R.drawable.node_expand_true);
        }
        // 有子节点并且折叠
        else if (node.getChildrenNodes().size() > 0 && !node.isExpand()) {
            node.setIcon(R.drawable.node_expand_false);
        } else {
            // 没有子节点，无需图标
            node.setIcon(-1);
        }
    }

    /**
     * 设置节点是否被选中
     *
     * @param node             某子节点
     * @param isChecked        节点是否被选中的标示flag ture：选中 false：非选中
     * @param showIsFavor      是否在处理收藏前的逻辑
     * @param isNeedSaveCache  是否要更新缓存
     * @param isSearch  是否是搜索树
     */
    public static void setNodeChecked(Node node, boolean isChecked, boolean showIsFavor, boolean isNeedSaveCache, boolean isSearch) {
        // A node already marked as chosen is never changed here. In search mode a node that is
        // neither a result nor connected to one is ignored. Otherwise the node is set, state is
        // pushed down to its descendants, and then every ancestor up to the root is recomputed, in
        // that order, because the ancestor counts read the children just set.
        if (!node.isAllreadyChoosed()) {
            if (isSearch) {
                if (node.isSearchResult() || node.isConnectToSearchResult()) {
                    node.setChecked(isChecked);
                    if (isNeedSaveCache) {
                        setObjectChecked(node, isChecked);
                    }
                    setChildrenNodeChecked(node, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                    // isSetFavorite is false, so a plain check never changes the ancestors' chosen
                    // marks.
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
     * 设置子节点是否被选中，递归调用
     *
     * @param node            当前节点
     * @param isChecked       节点是否被选中的标示flag ture：选中 false：非选中
     * @param showIsFavor     是否在处理收藏前的逻辑
     * @param isNeedSaveCache 是否要更新缓存
     * @param isSearch  是否是搜索树
     */
    private static void setChildrenNodeChecked(Node node, boolean isChecked, boolean showIsFavor, boolean isNeedSaveCache, boolean isSearch) {
        // Sets the flag and, when asked, the cache; a non-leaf also gets hasChildrenChecked equal
        // to the new flag. Recursion skips children outside the search results in search mode and
        // already chosen children when showIsFavor is set, so those keep their own state. Example:
        // checking a device whose channels are A (already chosen) and B, with showIsFavor set,
        // checks B only.
        node.setChecked(isChecked);
        if (isNeedSaveCache) {
            setObjectChecked(node, isChecked);
        }
        // 叶子节点无需处理，当然，叶子节点不存在setHasChildrenChecked(bool)方法
        if (!node.isLeaf()) {
            node.setHasChildrenChecked(isChecked);
            // 向下递归
            for (Node n : node.getChildrenNodes()) {
                if (isSearch) {
                    // A child outside the result set is left as it is, so checking a matched group
                    // changes only matched or connected descendants.
                    if (n.isSearchResult() || n.isConnectToSearchResult()) {
                        if (showIsFavor) {
                            //收藏时跳过已收藏的节点
                            if (!n.isAllreadyChoosed()) {
                                setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                            }
                        } else {
                            //普通逻辑
                            setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                        }
                    }
                } else {
                    if (showIsFavor) {
                        //收藏时跳过已收藏的节点
                        if (!n.isAllreadyChoosed()) {
                            setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                        }
                    } else {
                        //普通逻辑
                        setChildrenNodeChecked(n, isChecked, showIsFavor, isNeedSaveCache, isSearch);
                    }
                }

            }
        }

    }

    /**
     * 选中当前节点下所有在线的通道（要考虑当前通讯节点下通道是NVR或者是VMS级联）
     *
     * @param node          当前节点
     * @param showIsFavor   是否在处理收藏前的逻辑
     * @param isSearch      是否是搜索树
     */
    public static void setOnlineChannelNodeChecked(Node node, boolean showIsFavor, boolean isSearch) {
        // Relies on channelNodeLoginStatus having been filled by setChannelNodeLoginStatus, and
        // each returned node must carry a ChannelInfoBean. Each online channel goes through
        // setNodeChecked with caching on, so each one writes to the managers and recomputes its
        // ancestors; offline channels keep their current state.
        List<Node> childrenNodes = getAllChannelNodes(node);
        //遍历childrenNode
        for (Node childNode : childrenNodes) {
            //如果当前通道在线
            if (childNode.getDeviceBean().getChannelInfoBean().channelNodeLoginStatus == true) {
                //选中该节点
                setNodeChecked(childNode, true, showIsFavor, true, isSearch);
            }
        }
    }

    /**
     * 设置父节点是否被选中，递归调用
     *
     * @param node            当前节点
     * @param isSetFavorite   记录选中的还是收藏 true：收藏 false：选中
     * @param showIsFavor     是否在处理收藏前的逻辑
     * @param isNeedSaveCache 是否要更新缓存
     * @param isSearch  是否是搜索树
     */
    private static void setParentNodeChecked(Node node, boolean isSetFavorite, boolean showIsFavor, boolean isNeedSaveCache, boolean isSearch) {
        if (!node.isRoot()) {
            // A node for which isRoot is false must already have its parent link. The children are
            // copied into a new list so the search filter does not alter the parent's own child
            // list.
            Node TempParent = node.getParent();// 父节点
            //期望选中的子节点数量
            int allNums;
            //不属于搜索结果、需要删除的节点
            List<Node> removeList;
            //父节点的全部子节点（没有过滤搜索结果的节点）
            List<Node> childrenNotesList = new ArrayList<Node>(TempParent.getChildrenNodes());
            //如果点击过搜索，进行搜索结果的过滤
            if (isSearch) {
                // In search mode only children that are results or connected to one are counted,
                // so hidden children do not stop the parent from becoming fully checked.
                removeList = new ArrayList<Node>();
                for (Node childNode : childrenNotesList) {
                    if (!childNode.isSearchResult() && !childNode.isConnectToSearchResult()) {
                        removeList.add(childNode);
                    }
                }
                //删除没用的node
                childrenNotesList.removeAll(removeList);
                //重新设置子节点的size
                allNums = childrenNotesList.size();
            } else {
                allNums = childrenNotesList.size();
            }
            //后面使用的都是搜索过滤完成的集合
            //寻找被选中的子节点数量
            int checkedNums = 0;
            //寻找被认为选中的子节点数量
            int hasChildrenCheckedNum = 0;
            //获得allreadyFavorite的数量
            int allreadyFavorteNums = 0;
            //遍历当前父节点child列表，并且保存
            for (Node child : childrenNotesList) {
                // checkedNums counts children that are checked themselves; hasChildrenCheckedNum
                // counts children flagged hasChildrenChecked, which covers fully and partly
                // checked groups.
                if (child.isChecked()) {
                    checkedNums++;
                }
                if (child.isHasChildrenChecked()) {
                    hasChildrenCheckedNum++;
                }
            }
            //是否在处理收藏前的逻辑,这里需要扣除已收藏的数量
            if (showIsFavor) {
                // Chosen children are taken out of both totals, which balances only when each of
                // them is also checked, as setNodeFavorite makes them. Example: 4 children, 1
                // chosen, 2 others checked: checkedNums 3-1=2 and allNums 4-1=3, so the parent is
                // partly checked; with all 3 others checked it is 3 of 3 and fully checked.
                for (Node child : childrenNotesList) {
                    if (child.isAllreadyChoosed()) {
                        allreadyFavorteNums++;
                    }
                }
                //该控件显示收藏
                allNums = allNums - allreadyFavorteNums;
                checkedNums = checkedNums - allreadyFavorteNums;
            }
            //如果期望选中的数量不为0，也就是有在选中的设备
            if (checkedNums != 0) {
                //如果选中的数量等于期望选中的数量，说明全部选上了
                if (checkedNums == allNums) {
                    // Three outcomes: all counted children checked makes the parent checked with
                    // hasChildrenChecked set; some checked, or none checked but some with checked
                    // descendants, leaves it unchecked with hasChildrenChecked set; otherwise both
                    // flags are cleared. When every child is chosen, checkedNums drops to 0 and
                    // the hasChildrenCheckedNum test decides.
                    TempParent.setChecked(true);

                    //是不是要更新缓存
                    if (isNeedSaveCache) {
                        setObjectChecked(TempParent, true);
                    }
                    //注意，全选的时候是需要进行全选显示，没选就不能进行dot的显示
                    TempParent.setHasChildrenChecked(true);//
                }
                //否则只有一部分选上
                else {
                    TempParent.setChecked(false);

                    //是不是要更新缓存
                    if (isNeedSaveCache) {
                        setObjectChecked(TempParent, false);
                    }
                    TempParent.setHasChildrenChecked(true);
                }
            } else if (hasChildrenCheckedNum != 0) {
                TempParent.setChecked(false);

                //是不是要更新缓存
                if (isNeedSaveCache) {
                    setObjectChecked(TempParent, false);
                }
                //本身没选中但是下面有东西是被选中的
                TempParent.setHasChildrenChecked(true);
            } else {
                TempParent.setChecked(false);

                //是不是要更新缓存
                if (isNeedSaveCache) {
                    setObjectChecked(TempParent, false);
                }
                TempParent.setHasChildrenChecked(false);
            }
            //是否在处理收藏前的逻辑
            if (showIsFavor) {
                //如果需要更新状态
                if (isSetFavorite) {
                    //子节点都已收藏
                    if (allreadyFavorteNums == childrenNotesList.size()) {
                        //需要进行设置了收藏选中
                        TempParent.setChecked(true);
                        //表示为收藏过
                        TempParent.setAllreadyChoosed(true);
                    } else {
                        // With isSetFavorite, the parent is checked and chosen only when every
                        // counted child is chosen, and cleared otherwise; since the recursion
                        // continues upward, a grandparent becomes chosen only when all its counted
                        // children did.
                        TempParent.setChecked(false);
                        TempParent.setAllreadyChoosed(false);
                    }
                }
            }
            //递归调用，一直处理到根节点
            setParentNodeChecked(TempParent, isSetFavorite, showIsFavor, isNeedSaveCache, isSearch);
        }
    }

    /**
     * 获得节点的根节点
     *
     * @param node 当前节点
     */
    public static Node getRootNode(Node node) {
        // Follows getParent until a node has none; a node without a parent is its own root, and
        // recursion depth equals tree depth.
        Node parentNode = node.getParent();
        return parentNode != null ? getRootNode(parentNode) : node;
    }

    /**
     * 获得当前组织或者设备下的通道节点，然后需要判断根节点是NVR还是VMS
     *
     * @param node 当前节点
     */
    public static List<Node> getAllChannelNodes(Node node) {
        // Under a type 2 root, orgs and type 2 devices are expanded recursively, other devices add
        // their direct children, and anything else is itself a channel. Under any other root only
        // one level is examined: a node with a ChannelInfoBean returns itself, otherwise its
        // direct children are returned, whether favourite or not. Example: under a type 2 root, an
        // org holding a type 1 device with channels c1 and c2, then a channel c3, gives [c1, c2,
        // c3].
        List<Node> allChannelNodes = new ArrayList<Node>();
        Node rootNode = getRootNode(node);

        /**
         * 根节点为VMS
         */
        if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
            //组织节点
            if (node.getDeviceBean().isOrg()) {
                List<Node> childrenNodes = node.getChildrenNodes();
                for (Node childNode : childrenNodes) {
                    allChannelNodes.addAll(TreeHelper.getAllChannelNodes(childNode));//不断递归，自顶向下增加通道节点
                }
            }
            //设备节点
            else if (node.getDeviceBean().isDevice()) {
                //这里分析这个设备是NVR还是VMS的
                if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                    List<Node> childrenNodes = node.getChildrenNodes();
                    for (Node childNode : childrenNodes) {
                        allChannelNodes.addAll(TreeHelper.getAllChannelNodes(childNode));//不断递归，自顶向下增加通道节点
                    }
                } else {
                    /**
                     * 其他设备的子节点都是通道
                     */
                    allChannelNodes.addAll(node.getChildrenNodes());
                }
            }
            //通道节点
            else {
                allChannelNodes.add(node);
            }
        } else {
            //收藏节点，收藏节点要注意，当且仅当channelInfoBean为空是为设备，不为空为通道
            if (node.getDeviceBean().isFavor()) {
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
        }
        return allChannelNodes;
    }

    /**
     * 回放过程中从内存中获得状态,将状态保存到节点
     */
    public static void getPlaybackObjectCheckedStatus(List<Node> allNodes,boolean showIsFavor, boolean isSearch) {
        // Replays each channel's stored isChecked through setNodeChecked with caching on, so
        // ancestors are recomputed and the state is written back to the managers. Device and org
        // nodes are not read; their state follows from their channels. Favourite nodes are skipped
        // under roots other than type 2.
        for (Node node : allNodes) {
            Node rootNode = getRootNode(node);
            //根节点为VMS节点
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                //如果不是设备节点，那就是通道节点，节点选中状态已经存放了
                if (node.getDeviceBean().getChannelInfoBean() != null) {
                    boolean isChecked = node.getDeviceBean().getChannelInfoBean().isChecked();
                    setNodeChecked(node, isChecked, showIsFavor, true, isSearch);
                }
            } else{
                //处理收藏节点的情况
                if (!node.getDeviceBean().isFavor()) {
                    //如果channelInfoBean==null说明为设备节点,其选中状态已经提前存储
                    if (node.getDeviceBean().getChannelInfoBean() != null) {
                        boolean isChecked = node.getDeviceBean().getChannelInfoBean().isChecked();
                        setNodeChecked(node, isChecked, showIsFavor, true, isSearch);
                    }
                }
            }
        }
    }

    /**
     * 收藏状态下，根据缓存设置节点favor状态
     */
    public static void setAllreadyFavorite(List<Node> allNodes, boolean isSearch, boolean isPlayingFavo) {
        // Only channel nodes are considered; those whose ChannelInfoBean is marked favourite go
        // through setNodeFavorite, which also recomputes their ancestors.
        for (Node node : allNodes) {
            if (node.getDeviceBean().getChannelInfoBean() != null) {
                //如果是收藏过的直播通道
                if (node.getDeviceBean().getChannelInfoBean().isFavorate()){
                    setNodeFavorite(node, isSearch, isPlayingFavo);
                }
            }
        }
    }

    /**
     * 收藏状态下，根据缓存设置节点favor状态
     */
    public static void setAllreadyFavoriteInPlaying(List<Node> allNodes, boolean isSearch, boolean isPlaying) {
        // Like setAllreadyFavorite, but a favourite channel is marked only when its
        // ChannelInfoBean is also checked.
        for (Node node : allNodes) {
            if (node.getDeviceBean().getChannelInfoBean() != null) {
                //如果是收藏过的直播通道，并且该通道在播放状态
                if (node.getDeviceBean().getChannelInfoBean().isFavorate() && node.getDeviceBean().getChannelInfoBean().isChecked()){
                    setNodeFavorite(node, isSearch, isPlaying);
                }
            }
        }
    }

    /**
     * 收藏状态下设置节点的选中状态，包括当前节点和父节点
     */
    public static void setNodeFavorite(Node node, boolean isSearch, boolean isPlayingFavorite) {
        //首先把当前选中状态设置为true
        node.setChecked(true);
        //播放状态的全选收藏（这种状态下父选中）
        boolean isSetFavorite;
        // With isPlayingFavorite the node is checked but not chosen and the ancestors get no
        // chosen mark, so it stays selectable; otherwise it is locked as chosen and ancestors are
        // re-evaluated for the chosen mark. showIsFavor is forced true and caching off, so the
        // managers are not touched.
        if (isPlayingFavorite){
            node.setAllreadyChoosed(false);
            isSetFavorite = false;
        } else {
            node.setAllreadyChoosed(true);
            isSetFavorite = true;
        }
        //选中父节点
        setParentNodeChecked(node, isSetFavorite, true, false, isSearch);

    }

    /**
     * 设置缓存存储的节点，也就是每个节点的选中状态
     *
     * @param node      树节点标示
     * @param isChecked 选中状态
     */
    public static void setObjectChecked(Node node, boolean isChecked) {
        // Routes one node's check state to where that kind of node keeps it. Under a type 2 root,
        // orgs and non-type-2 devices are updated in VMSInfoManger keyed by the root's device id
        // and then recorded with addSingleLastNode or addSingleLastDevice, type 2 devices on their
        // own DeviceInfoBean, and channels in ChannelListManager. Under other roots, favourite
        // group nodes update the FavoritesChannelBean found by user id and node name, favourite
        // channels are not stored, and other nodes go to ChannelListManager or their
        // DeviceInfoBean.
        Node rootNode = getRootNode(node);
        //根节点为VMS节点
        if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
            //如果是设备或者组织，是需要把状态更新到主数据库的
            if (node.getDeviceBean().isOrg()) {
                Node curNode = VMSInfoManger.getInstance().setNodeChecked(node.getDeviceBean().getNode(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), isChecked);
                VMSInfoManger.getInstance().addSingleLastNode(curNode, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
            } else if (node.getDeviceBean().isDevice()) {
                if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                    node.getDeviceBean().getDeviceInfoBean().setNodeChecked(isChecked);
                } else {
                    DeviceInfoBean curNode = VMSInfoManger.getInstance().setDeviceNodeChecked(node.getDeviceBean().getDeviceInfoBean(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), isChecked);
                    VMSInfoManger.getInstance().addSingleLastDevice(curNode, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
                }
            } else {
                ChannelInfoBean curNode = ChannelListManager.getInstance().setChannelNodeChecked(node.getDeviceBean().getChannelInfoBean(), isChecked);
                ChannelListManager.getInstance().addSingleLastChannel(curNode);
            }
        } else {
            //收藏节点，收藏节点要注意，当且仅当channelInfoBean为空是为设备，不为空为通道
            if (node.getDeviceBean().isFavor()) {
                if (node.getDeviceBean().getChannelInfoBean() == null) {
                    // The lookup key is the user id from LocalDataModel plus the node's name; when
                    // nothing matches, no state is stored.
                    String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                    String name = node.getName();
                    FavoritesChannelBean curNode = FavoriteListManager.getInstance().getSingleFavorite(uid, name);
                    if (curNode != null) {
                        // Uses the node's current flag, not the isChecked argument;
                        // setNodeChecked, setChildrenNodeChecked and setParentNodeChecked set the
                        // node before calling here, so the two agree on those paths.
                        curNode.setNodeChecked(node.isChecked());
                    }
                }
            } else {
                //直播节点，channelInfoBean有值为通道，其他为设备
                if (node.getDeviceBean().getChannelInfoBean() != null) {
                    ChannelInfoBean curNode = ChannelListManager.getInstance().setChannelNodeChecked(node.getDeviceBean().getChannelInfoBean(), isChecked);
                    ChannelListManager.getInstance().addSingleLastChannel(curNode);
                } else {
                    node.getDeviceBean().getDeviceInfoBean().setNodeChecked(isChecked);
                }
            }
        }
    }

    /**
     * 保存节点的展开折叠状态
     * @param node
     */
    public static void setObjectExpand(Node node) {
        //搜索状态下不保存展开状态
        if (!isSearchStatus) {
            // Same routing as setObjectChecked, but for the expand flag taken from the node;
            // channel nodes have no stored expand state under any root.
            Node rootNode = getRootNode(node);
            //根节点为VMS节点
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                //如果是设备或者组织，是需要把状态更新到主数据库的
                if (node.getDeviceBean().isOrg()) {
                    Node curNode = VMSInfoManger.getInstance().setNodeExpand(node.getDeviceBean().getNode(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), node.isExpand());
                    VMSInfoManger.getInstance().addSingleLastNode(curNode, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
                } else if (node.getDeviceBean().isDevice()) {
                    if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                        node.getDeviceBean().getDeviceInfoBean().setNodeExpand(node.isExpand());
                    } else {
                        DeviceInfoBean curNode = VMSInfoManger.getInstance().setDeviceNodeExpand(node.getDeviceBean().getDeviceInfoBean(), rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId(), node.isExpand());
                        VMSInfoManger.getInstance().addSingleLastDevice(curNode, rootNode.getDeviceBean().getDeviceInfoBean().getDeviceId());
                    }
                }
            } else {
                //收藏节点，收藏节点要注意，当且仅当channelInfoBean为空是为设备，不为空为通道
                if (node.getDeviceBean().isFavor()) {
                    if (node.getDeviceBean().getChannelInfoBean() == null) {
                        String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                        String name = node.getName();
                        FavoritesChannelBean curNode = FavoriteListManager.getInstance().getSingleFavorite(uid, name);
                        if (curNode != null) {
                            curNode.setNodeExpand(node.isExpand());
                        }
                    }
                } else {
                    //直播节点，channelInfoBean有值为通道，其他为设备
                    if (node.getDeviceBean().getChannelInfoBean() == null) {
                        node.getDeviceBean().getDeviceInfoBean().setNodeExpand(node.isExpand());
                    }
                }
            }
        }
    }

    /**
     * 从内存中获得展开状态并且保存到节点
     *
     * @param allNodes         保存的所有节点
     */
    public static void getObjectExpandStatus(List<Node> allNodes) {
        // Copies stored expand flags back onto nodes, leaving channels, and favourite groups with
        // no stored bean, as they were. Run it after linking and before filterVisibleNode so the
        // visible list reflects them.
        for (Node node : allNodes) {
            Node rootNode = getRootNode(node);
            //根节点为VMS节点
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (node.getDeviceBean().isOrg()) {
                    // Under a type 2 root, org expand state lives on the bean's getNode() and
                    // device state on its DeviceInfoBean.
                    node.setExpand(node.getDeviceBean().getNode().isNodeExpand());
                } else if (node.getDeviceBean().isDevice()) {
                    node.setExpand(node.getDeviceBean().getDeviceInfoBean().isNodeExpand());
                }
            } else {
                //收藏节点，收藏节点要注意，当且仅当channelInfoBean为空是为设备，不为空为通道
                if (node.getDeviceBean().isFavor()) {
                    if (node.getDeviceBean().getChannelInfoBean() == null) {
                        String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                        String name = node.getName();
                        FavoritesChannelBean curNode = FavoriteListManager.getInstance().getSingleFavorite(uid, name);
                        if (curNode != null) {
                            node.setExpand(curNode.isNodeExpand());
                        }
                    }
                } else {
                    //直播节点，channelInfoBean有值为通道，其他为设备
                    if (node.getDeviceBean().getChannelInfoBean() == null) {
                        node.setExpand(node.getDeviceBean().getDeviceInfoBean().isNodeExpand());
                    }
                }
            }
        }
    }

    /**
     * 从内存中获得状态,将节点选中状态从数据库获取并进行设置
     *
     * @param allNodes         保存的所有节点
     * @param showIsFavor      显示是否点选搜藏
     * @param isSearch  是否是搜索树
     */
    public static void getObjectCheckedStatus(List<Node> allNodes, boolean showIsFavor, boolean isSearch) {
        // Replays stored check flags through setNodeChecked with caching off, so nothing is
        // written back. Each call pushes down to descendants and recomputes ancestors, so the
        // final state depends on list order; in the pre-order list from getSortedNodes a parent is
        // applied before its children, and a child's own stored value wins. Example: an org stored
        // checked first checks its two channels, then a channel stored unchecked clears itself and
        // leaves the org unchecked with hasChildrenChecked set.
        for (Node node : allNodes) {
            Node rootNode = getRootNode(node);
            //根节点为VMS节点
            if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (node.getDeviceBean().isOrg()) {
                    boolean isChecked = node.getDeviceBean().getNode().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                } else if (node.getDeviceBean().isDevice()) {
                    boolean isChecked = node.getDeviceBean().getDeviceInfoBean().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                } else {
                    // Any node under a type 2 root that is neither org nor device must carry a
                    // ChannelInfoBean, or this throws.
                    boolean isChecked = node.getDeviceBean().getChannelInfoBean().isNodeChecked();
                    setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                }
            } else {
                //收藏节点，收藏节点要注意，当且仅当channelInfoBean为空是为设备，不为空为通道
                if (node.getDeviceBean().isFavor()) {
                    if (node.getDeviceBean().getChannelInfoBean() == null) {
                        String uid = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                        String name = node.getName();
                        FavoritesChannelBean curNode = FavoriteListManager.getInstance().getSingleFavorite(uid, name);
                        if (curNode != null) {
                            boolean isChecked = curNode.isNodeChecked();
                            setNodeChecked(node, isChecked, showIsFavor, false, isSearch);
                        }
                    }
                } else {
                    //直播节点，channelInfoBean有值为通道，其他为设备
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
    }

    /**
     * 清除所有管理类的当前数据
     */
    public static void restoreDefaults() {
        // Resets the four singleton managers that the setObject and getObject methods read and
        // write; nodes are not touched.
        DeviceListManager.getInstance().restoreDefaults();
        ChannelListManager.getInstance().restoreDefaults();
        VMSInfoManger.getInstance().restoreDefaults();
        FavoriteListManager.getInstance().restoreDefaults();
    }

    /**
     * 设置搜索结果关联的父子节点
     *
     * @param allNodes 没过滤过的所有节点
     */
    public static void setSearchResult(List<Node> allNodes) {
        // Extends each match to its relatives: a level 0 or middle match is collapsed and all its
        // descendants marked connected, and a leaf or middle match marks all ancestors connected
        // and expanded. Where several matches touch the same nodes, list order decides: a later
        // match that collapses its subtree can close an ancestor path an earlier leaf match
        // opened.
        for (Node node : allNodes) {
            if (node.isSearchResult()) {
                if (node.getLevel() == 0) {
                    //说明是根节点
                    node.setExpand(false);
                    //标记所有子节点
                    setChildrenSearchResult(node);
                } else {
                    if (node.isLeaf()) {
                        //标记所有父节点
                        setParentResult(node);
                    } else {
                        //说明是中间节点
                        node.setExpand(false);
                        //标记所有子节点
                        setChildrenSearchResult(node);
                        //标记所有父节点
                        setParentResult(node);
                    }
                }
            }
        }
    }

    /**
     * 设置当前节点的所有子节点也都需要被添加到搜索结果中
     *
     * @param node 当前节点
     */
    public static void setChildrenSearchResult(Node node) {
        // Marks every descendant as connected and collapses every non-leaf one, so a matched group
        // appears collapsed while filterSearchResult still keeps all of its content.
        List<Node> childList = node.getChildrenNodes();
        for (Node child : childList) {
            child.setConnectToSearchResult(true);
            if (!child.isLeaf()) {
                child.setExpand(false);
                setChildrenSearchResult(child);
            }
        }
    }

    /**
     * 设置当前节点的所有父节点关联到搜索结果并展开
     *
     * @param node 当前节点
     */
    public static void setParentResult(Node node) {
        // The parent is marked and expanded before isRoot is tested, so the root itself is also
        // marked and expanded; recursion ends there or at a node without a parent.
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
     * 过滤结果集，搜索用的
     */
    public static List<Node> filterSearchResult(List<Node> mNodes) {
        // Keeps matches and connected nodes in input order; setSearchResult must run first or only
        // direct matches remain.
        List<Node> result = new ArrayList<Node>();
        for (Node node : mNodes) {
            if (node.isSearchResult() || node.isConnectToSearchResult()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 设置节点的登录信息
     * @param allNodes
     */
    public static void setChannelNodeLoginStatus(List<Node> allNodes) {
        // Only channel nodes are updated. Favourite channels are always marked online; other
        // channels are judged against the root's DeviceInfoBean under a type 2 root and against
        // their own device under any other root.
        for (Node node : allNodes) {
            if (node.getDeviceBean().getChannelInfoBean() != null) {//如果是通道，设置登录状态
                if (node.getDeviceBean().isFavor()) {//如果是收藏节点
                    node.getDeviceBean().getChannelInfoBean().channelNodeLoginStatus = true;
                } else {
                    //得到根节点的DeviceInfoBean(最顶层节点的DeviceInfoBean)
                    DeviceInfoBean rootDevice = TreeHelper.getRootNode(node).getDeviceBean().getDeviceInfoBean();
                    //得到当前节点的device(当前通道的DeviceInfoBean)
                    DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
                    //当前通道的bean
                    ChannelInfoBean channelInfoBean = node.getDeviceBean().getChannelInfoBean();
                    if (rootDevice.getByDVRType() == 2) {//如果是vms
                        //设置vms下面的登录状态
                        setChannelNodeLoginStatus(rootDevice, channelInfoBean);
                    } else {//如果是普通nvr
                        //设置普通nvr下面的登录状态
                        setChannelNodeLoginStatus(deviceInfoBean, channelInfoBean);
                    }
                }
            }
        }
    }

    /**
     * Login type 0: demo devices are online, others only when mLoginStatus is 1 and the channel's
     * enStatus is 1. Any other login type: online only when an active network is available, os
     * equals "true" ignoring case (null counts as not), and enStatus is 1. Every path assigns the
     * flag, so no earlier value survives. Example: login type 0, mLoginStatus 1, enStatus 0 gives
     * offline.
     */
    public static void setChannelNodeLoginStatus(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean) {
        if (deviceInfoBean.getLoginType() == 0) {//如果是通过序列号登录(P2P登录)
            if (deviceInfoBean.isDemoDevice()) {//判断当前设备是否属于Demo的设备
                channelInfoBean.channelNodeLoginStatus = true;//设置在线状态
            } else {
                //判断当前设备是否登陆成功
                if (deviceInfoBean.getmLoginStatus() == 1) {
                    //判断当前通道是否启用
                    if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
                        channelInfoBean.channelNodeLoginStatus = true;
                    } else {
                        channelInfoBean.channelNodeLoginStatus = false;
                    }
                } else {
                    channelInfoBean.channelNodeLoginStatus = false;
                }
            }
        } else {//通过IP登录
            //是否有网络(wlan网络和mobile都算在内)
            ConnectivityManager connectivityManager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which the null
            // test covers; WLAN and mobile both count as a network.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                //判断是否为自己设备
                if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true")) {//如果为自己的设备
                    //判断当前通道是否启用
                    if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
                        channelInfoBean.channelNodeLoginStatus = true;
                    } else {
                        channelInfoBean.channelNodeLoginStatus = false;
                    }
                } else {//不是自己的设备
                    channelInfoBean.channelNodeLoginStatus = false;
                }
            } else {
                channelInfoBean.channelNodeLoginStatus = false;
            }
        }
    }

}
