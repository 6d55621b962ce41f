/*
 * Describes one video channel through public fields plus getters and setters, and is serializable
 * so it can be passed or stored as a whole. The two constructors differ: the full one takes the
 * supplied values and the empty one fills defaults. Neither sets chlId, devId or isIPC, which stay
 * 0 and false until assigned.
 */
package com.fenrora.airplayer.bean;

import java.io.Serializable;

public class VideoChlDetailInfoBean implements Serializable {
	public int chlId;//后台ID
	public int devId;//设备ID
	public int dwChlIndex = 0;
	/**
	 * bIsIPC is an int flag with default 1, separate from the boolean isIPC below, and nothing
	 * here keeps the two in step.
	 */
	public int bIsIPC = 1;
	public boolean bPtzSupported;
	public int enStatus = 1;
	/**
	 * As a signed int this hex literal equals -9, so getUdwRight also returns it as a negative
	 * number.
	 */
	public int udwRight = 0xfffffff7;
	public String szChlName;
	public int dwStreamNum;
	public int enCameraType;
	public String szIPAddress = null;
	public boolean isIPC = false;
	public int allowDistribution =0;//是否允许分发
	
	
	/**
	 * Copies each argument as given, including a null name or address, and forces
	 * allowDistribution to 0.
	 */
	public VideoChlDetailInfoBean(int dwChlIndex, int bIsIPC,
			boolean bPtzSupported, String szChlName, int enStatus,
			int dwStreamNum, int enCameraType, String szIPAddress,int udwRight) {
		super();
		this.dwChlIndex = dwChlIndex;
		this.bIsIPC = bIsIPC;
		this.bPtzSupported = bPtzSupported;
		this.szChlName = szChlName;
		this.enStatus = enStatus;
		this.dwStreamNum = dwStreamNum;
		this.enCameraType = enCameraType;
		this.szIPAddress = szIPAddress;
		this.udwRight =udwRight;
		this.allowDistribution=0;
	}
	
	
	



	/**
	 * Unlike the field default, this sets bPtzSupported to true; szChlName stays null, and
	 * dwStreamNum and enCameraType stay 0.
	 */
	public VideoChlDetailInfoBean() {
		super();
        this.enStatus = 1;
        this.dwChlIndex =0 ;
        this.bIsIPC =1 ;
        this.szIPAddress =null; 
        this.udwRight = 0xfffffff7;  
        this.bPtzSupported=true; 
        this.allowDistribution=0;
	}








	@Override
	public String toString() {
		// Prints every field, including isIPC, which has no getter.
		return "VideoChlDetailInfoBean{" +
				"dwChlIndex=" + dwChlIndex +
				", bIsIPC=" + bIsIPC +
				", bPtzSupported=" + bPtzSupported +
				", szChlName='" + szChlName + '\'' +
				", enStatus=" + enStatus +
				", udwRight=" + udwRight +
				", dwStreamNum=" + dwStreamNum +
				", enCameraType=" + enCameraType +
				", szIPAddress='" + szIPAddress + '\'' +
				", chlId=" + chlId +
				", devId=" + devId +
				", isIPC=" + isIPC +
				", allowDistribution=" + allowDistribution +
				'}';
	}






	public boolean isbPtzSupported() {
		return bPtzSupported;
	}

	public void setBPtzSupported(boolean bPtzSupported) {
		this.bPtzSupported = bPtzSupported;
	}

	public int getDwChlIndex() {
		return dwChlIndex;
	}

	public void setDwChlIndex(int dwChlIndex) {
		this.dwChlIndex = dwChlIndex;
	}

	public int getbIsIPC() {
		return bIsIPC;
	}

	public void setbIsIPC(int bIsIPC) {
		this.bIsIPC = bIsIPC;
	}

	public String getSzChlName() {
		return szChlName;
	}

	public void setSzChlName(String szChlName) {
		this.szChlName = szChlName;
	}

	public int getEnStatus() {
		return enStatus;
	}

	public void setEnStatus(int enStatus) {
		this.enStatus = enStatus;
	}

	public int getUdwRight() {
		return udwRight;
	}

	public void setUdwRight(int udwRight) {
		this.udwRight = udwRight;
	}

	/**
	 * Widens the int stream count to long, so 2 is returned as 2L.
	 */
	public long getDwStreamNum() {
		return dwStreamNum;
	}

	public void setDwStreamNum(int dwStreamNum) {
		this.dwStreamNum = dwStreamNum;
	}

	public int getEnCameraType() {
		return enCameraType;
	}

	public void setEnCameraType(int enCameraType) {
		this.enCameraType = enCameraType;
	}

	public String getSzIPAddress() {
		return szIPAddress;
	}

	public void setSzIPAddress(String szIPAddress) {
		this.szIPAddress = szIPAddress;
	}

	public void setChlId(int chlId) {
		this.chlId = chlId;
	}

	public int getChlId() {
		return chlId;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getAllowDistribution() {
		return allowDistribution;
	}

	public void setAllowDistribution(int allowDistribution) {
		this.allowDistribution = allowDistribution;
	}
	
	

}
