/*
 * Tree node linked in two ways: id and pId name the parent by number, while the parent reference
 * and the children list link real objects. Nothing here keeps the two in step, so code that builds
 * the tree must set both. isRoot, isLeaf, isParentExpand and getLevel read only the object links,
 * walking up parent one level per recursive call. The boolean flags hold tree-widget, search and
 * favourite state.
 */
package com.elladex.ezviewer.tree;

import com.fenrora.airplayer.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:Node
 *
 * @Description:树的节点；VMS 的组织列表也以此保存（id、pId、name）
 */
public class Node {
    /**
     * Set only by the constructor and with no setter, so a node's id never changes after creation.
     */
    private int id;
    /**
     * 父节点的id，根节点为0
     */
    private int pId;
    private String name;
    /**
     * 图标，-1 表示无图标
     */
    private int icon = -1;
    /**
     * 是否展开
     */
    private boolean isExpand = false;
    /**
     * 选中状态（树控件）
     */
    private boolean isChecked = false;
    /**
     * 有子节点被选中
     */
    private boolean isHasChildrenChecked = false;
    /**
     * 已收藏过（收藏选择时不可再选）
     */
    private boolean isAllreadyChoosed = false;
    private boolean isFavor = false;
    private boolean isOrg = false;
    private boolean isSearchResult = false;
    /**
     * 与搜索结果关联的上下级节点
     */
    private boolean isConnectToSearchResult = false;
    /**
     * VMS组织节点在内存中保存的选中、展开状态
     */
    private boolean isNodeChecked = false;
    private boolean isNodeExpand = false;
    /**
     * VMS组织节点挂到设备树上后的新id、新父id
     */
    private int newMId;
    private int newPId;

    /**
     * The constructor does not set it, so it is null until setDeviceBean runs.
     */
    private DeviceBean deviceBean;
    /**
     * Read by isRoot, isParentExpand and getLevel; it is separate from pId, so changing one leaves
     * the other as it was.
     */
    private Node parent;
    private List<Node> childrenNodes = new ArrayList<Node>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    /**
     * Changing pId moves nothing: parent and every children list keep their references.
     */
    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isHasChildrenChecked() {
        return isHasChildrenChecked;
    }

    public void setHasChildrenChecked(boolean isHasChildrenChecked) {
        this.isHasChildrenChecked = isHasChildrenChecked;
    }

    public boolean isAllreadyChoosed() {
        return isAllreadyChoosed;
    }

    public void setAllreadyChoosed(boolean isAllreadyChoosed) {
        this.isAllreadyChoosed = isAllreadyChoosed;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setIsFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    public boolean isOrg() {
        return isOrg;
    }

    public void setIsOrg(boolean isOrg) {
        this.isOrg = isOrg;
    }

    public boolean isSearchResult() {
        return isSearchResult;
    }

    public void setSearchResult(boolean isSearchResult) {
        this.isSearchResult = isSearchResult;
    }

    public boolean isConnectToSearchResult() {
        return isConnectToSearchResult;
    }

    public void setConnectToSearchResult(boolean isConnectToSearchResult) {
        this.isConnectToSearchResult = isConnectToSearchResult;
    }

    public boolean isNodeChecked() {
        return isNodeChecked;
    }

    public void setNodeChecked(boolean isNodeChecked) {
        this.isNodeChecked = isNodeChecked;
    }

    public boolean isNodeExpand() {
        return isNodeExpand;
    }

    public void setNodeExpand(boolean isNodeExpand) {
        this.isNodeExpand = isNodeExpand;
    }

    public int getNewMId() {
        return newMId;
    }

    public void setNewMId(int newMId) {
        this.newMId = newMId;
    }

    public int getNewPId() {
        return newPId;
    }

    public void setNewPId(int newPId) {
        this.newPId = newPId;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * Returns the list itself rather than a copy, so children the caller adds or removes change
     * this node directly.
     */
    public List<Node> getChildrenNodes() {
        return childrenNodes;
    }

    /**
     * 是否为根节点
     */
    public boolean isRoot() {
        // Root is decided by the parent reference alone, so a node whose pId is 0 but whose parent
        // is set is not a root.
        return parent == null;
    }

    /**
     * 是否为叶子节点
     */
    public boolean isLeaf() {
        return childrenNodes.size() == 0;
    }

    /**
     * 上层目录是否为展开状态：父节点展开，且父节点本身可见
     */
    public boolean isParentExpand() {
        // A root has no upper level, so it never counts as having an expanded parent.
        if (parent == null) {
            return false;
        }
        // Example: for C under B under root A, C is visible only if B is expanded and
        // B.isParentExpand() holds, which in turn needs A expanded; A is root, so the walk stops
        // there.
        return parent.isExpand() && (parent.isRoot() || parent.isParentExpand());
    }

    /**
     * 层级，根节点为0
     */
    public int getLevel() {
        // Counts parent links: a root gives 0, B under it gives 1, and C under B gives 2; the
        // recursion depth equals the node's depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
