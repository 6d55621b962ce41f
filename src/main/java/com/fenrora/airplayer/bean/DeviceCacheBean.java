/*
 * Holds one login cache type for a device, which stays -1 until setCacheDeviceType is called.
 */
package com.fenrora.airplayer.bean;

public class DeviceCacheBean {
    /** 设备登陆时的缓存类型 */
    private int mCacheDeviceType = -1;

    /**
     * 登陆设备的缓存类型
     * @return 未设置时为-1
     */
    public int getCacheDeviceType() {
        return mCacheDeviceType;
    }

    public void setCacheDeviceType(int cacheDeviceType) {
        this.mCacheDeviceType = cacheDeviceType;
    }
}
