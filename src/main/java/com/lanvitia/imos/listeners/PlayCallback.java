package com.lanvitia.imos.listeners;

/**
 * 播放回调。数字缩放手势监听可以设置它，目前手势监听并不回调。
 */
public interface PlayCallback {
}
