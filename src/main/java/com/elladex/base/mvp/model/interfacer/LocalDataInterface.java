/*
 * Declares local database operations on favourites, their channels, alarm events and cloud
 * devices. deleteFavoritesChannel is overloaded: the int form takes a favourites id, the String
 * form a device id.
 */
package com.elladex.base.mvp.model.interfacer;

import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;

import java.util.List;

/**
 * 本地数据库操作
 */
public interface LocalDataInterface {

    /**
     * 获取用户的收藏夹，包括未登录时（uid 为 "0"）保存的
     */
    List<FavoritesChannelBean> getFavoritesChannelListById(String uid);

    /**
     * 删除收藏夹中的通道
     */
    void deleteFavoritesChannel(int favoritesId);

    /**
     * 删除收藏夹及其通道
     */
    long deleteFavorites(int favoriteId);

    /**
     * Renames the favourites group with this id.
     */
    void modifyFavoritesName(int favoriteId, String favoritesName);

    /**
     * 获取报警事件列表
     */
    List<EvenListBean> getEvenListBeanInfo(String uid);

    /**
     * 删除所有云设备
     */
    void deleteAllCloudDevice();

    /**
     * 删除设备对应的收藏通道
     */
    void deleteFavoritesChannel(String deviceid);
}
