/*
 * Represents one row of a device tree, where mId is the row's own id and pId is its parent's id,
 * as the class comment says. The row carries a name, a description and check, expand and
 * search-result flags. It can also hold a DeviceInfoBean together with either a list of
 * ChannelInfoBeans (group and device rows) or a single ChannelInfoBean (channel rows). The
 * constructors fill one of these shapes, and every field can be changed afterwards through the
 * plain getters and setters.
 */
package com.fenrora.airplayer.bean;

import com.elladex.ezviewer.tree.Node;

import java.util.List;

/**
 * 以类似map的形式，通过id/pid,实现树的形式展现
 */
public class DeviceBean{
	/**
	 * Other rows point at this value through their pId, so it should stay unique within one tree.
	 */
	private int mId;
	/**
	 * Holds the mId of the parent row.
	 */
	private int pId;
	private String name; //设备名称
	private String desc; //设备的描述
	private boolean isChecked; //是否被选中
	private boolean isExpand; //分组是 展开/暂叠
	private boolean isFavor; //分组是否是收藏设备
	private boolean isOrg; //分组是否是组织设备
	private boolean isSearchResult;
	/**
	 * Set and read only through setLength and getLength; nothing else in this class uses it.
	 */
	private long length;
	
	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public ChannelInfoBean getChannelInfoBean() {
		return channelInfoBean;
	}

	public void setChannelInfoBean(ChannelInfoBean channelInfoBean) {
		this.channelInfoBean = channelInfoBean;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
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

	//以下字段用于判断其node节点
	Node node;
	
	/**
	 * These fields have package access, so other classes in this package can read and write them
	 * directly as well as through the accessors.
	 */
	DeviceInfoBean deviceInfoBean;
	ChannelInfoBean channelInfoBean;
	private boolean isDevice; //分组是 设备
	/**
	 * Used by group rows; channel rows made with the six-argument constructor leave it null and
	 * set channelInfoBean instead.
	 */
	List<ChannelInfoBean> channelInfoBeans;	
	
	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
	}
	
	public boolean getChecked(){
		return isChecked;
	}

	public boolean isDevice() {
		return isDevice;
	}

	public void setDevice(boolean isDevice) {
		this.isDevice = isDevice;
	}

	/**
	 * 基本设备分组和设备通道显示
	 * @param id
	 * @param pid
	 * @param name
	 */
	public DeviceBean(int id, int pid,String name){
		// Every other field keeps its Java default, so deviceInfoBean and both channel fields are
		// null and all flags are false.
		this.mId = id;
		this.pId = pid;
		this.name = name;
	}
	
   /**
    * 收藏、组织设备分组
    * @param id
    * @param pid
    * @param name
    * @param deviceInfoBean
    * @param channelInfoBeans
    * @param isFavor
    * @param isOrg
    * @param isDevice
    */
	public DeviceBean(int id, int pid,String name,DeviceInfoBean deviceInfoBean,List<ChannelInfoBean> channelInfoBeans,
					  boolean isFavor,boolean isOrg,boolean isDevice){
		// isExpand, isChecked and isSearchResult are not set here and start false.
		this.mId = id;
		this.pId = pid;
		this.name = name;
		this.deviceInfoBean = deviceInfoBean;
		this.channelInfoBeans = channelInfoBeans;
		this.isFavor = isFavor;
		this.isOrg = isOrg;
		this.isDevice = isDevice;
	}
	
	/**
	 * 收藏、组织设备通道显示
	 * @param id
	 * @param pid
	 * @param name
	 * @param deviceInfoBean
	 * @param channelInfoBean
	 * @param isDevcie
	 */
	public DeviceBean(int id, int pid,String name,DeviceInfoBean deviceInfoBean,ChannelInfoBean channelInfoBean,boolean isDevcie){
		// isFavor and isOrg stay false and channelInfoBeans stays null, which sets channel rows
		// apart from group rows.
		this.mId = id;
		this.pId = pid;
		this.name = name;
		this.deviceInfoBean = deviceInfoBean;
		this.channelInfoBean = channelInfoBean;
		this.isDevice = isDevcie;
	}
	
	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public long getLength() {
				return length;
	    }

	public void setLength(long length) {
		this.length = length;
	}
	
	public DeviceBean(DeviceInfoBean deviceInfoBean,List<ChannelInfoBean> channelInfoBeans){
		// mId and pId stay 0 and name stays null, so a row built this way has no place in the
		// id/pid tree until setmId and setpId are called.
		this.deviceInfoBean = deviceInfoBean;
		this.channelInfoBeans = channelInfoBeans;
	}
	
	public DeviceInfoBean getDeviceInfoBean() {
		return deviceInfoBean;
	}

	public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
		this.deviceInfoBean = deviceInfoBean;
	}

	public List<ChannelInfoBean> getChannelInfoBeans() {
		return channelInfoBeans;
	}

	public void setChannelInfoBeans(List<ChannelInfoBean> channelInfoBeans) {
		this.channelInfoBeans = channelInfoBeans;
	}
	
	@Override
	public String toString() {
		// Prints only the linked beans, the two ids and the name; desc and the flags are left out.
		return "DeviceBean [deviceInfoBean=" + deviceInfoBean
				+ ", channelInfoBeans=" + channelInfoBeans
				+ ", channelInfoBean = " + channelInfoBean
				+ ", mId = " + mId 
				+ ", pId = " + pId 
				+ ", name=" + name
				+ "]";
	}
}
