/*
 * Holds cached values for one channel (its device id, detail info, owning device name, stream
 * choices and DVR type) with plain accessors and no logic of its own.
 */
package com.fenrora.airplayer.bean;

public class ChannelCacheBean {
	private String cacheDeviceID;

	/**
	 * Not created here, so the getter returns null until the setter runs.
	 */
	private VideoChlDetailInfoBean cacheVideoChlDetailInfoBean;

	/**
	 * The three int fields start at -1 rather than 0, so an unset value reads -1.
	 */
	private int cacheRealPlayStream = -1;

	private int cachePlayBackStrean = -1;
	
	private String cacheBelongDeviceName;

	private int cacheByDVRType = -1;
	
	
	public String getCacheDeviceID() {
		return cacheDeviceID;
	}

	public void setCacheDeviceID(String cacheDeviceID) {
		this.cacheDeviceID = cacheDeviceID;
	}

	public VideoChlDetailInfoBean getCacheVideoChlDetailInfoBean() {
		return cacheVideoChlDetailInfoBean;
	}

	public void setCacheVideoChlDetailInfoBean(
			VideoChlDetailInfoBean cacheVideoChlDetailInfoBean) {
		this.cacheVideoChlDetailInfoBean = cacheVideoChlDetailInfoBean;
	}

	public int getCacheRealPlayStream() {
		return cacheRealPlayStream;
	}

	public void setCacheRealPlayStream(int cacheRealPlayStream) {
		this.cacheRealPlayStream = cacheRealPlayStream;
	}

	public int getCachePlayBackStrean() {
		return cachePlayBackStrean;
	}

	public void setCachePlayBackStrean(int cachePlayBackStrean) {
		this.cachePlayBackStrean = cachePlayBackStrean;
	}
	
	public String getCacheBelongDeviceName()
	{
		return cacheBelongDeviceName;
	}
	public void setCacheBelongDeviceName(String cacheBelongDeviceName)
	{
		this.cacheBelongDeviceName = cacheBelongDeviceName;
	}
	
	public int getCacheByDVRType()
	{
		return cacheByDVRType;
	}

	public void setCacheByDVRType(int cacheByDVRType)
	{
		this.cacheByDVRType = cacheByDVRType;
	}

}
