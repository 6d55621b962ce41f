/*
 * Keeps one in-memory, process-wide list of favorite channel beans, keyed by the pair of user id
 * and favorites name. getInstance hands out the shared manager. The add, delete, get and modify
 * methods all scan that list under one static lock, and they match an entry only when both uid and
 * name are equal. addFavorites fills the list from the local database for the current user,
 * passing each row through addSingleFavorite so rows already present are skipped. restoreDefaults
 * resets the tree display flags on every entry.
 */
package com.lanvitia.play.utils;

import android.content.Context;

import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteListManager implements Serializable,APIEventConster,ViewEventConster
{
	private static FavoriteListManager mFavoriteListManager;
	/**
	 * getInstancelock guards only creation of the manager; lock guards every read and write of the
	 * list.
	 */
	private static byte[] getInstancelock = new byte[0];
	private static byte[] lock = new byte[0];
	/**
	 * Static, so all callers share one list; the constructor creates it.
	 */
	static List<FavoritesChannelBean> mListFavoritesChannelBean;
	private FavoriteListManager()
	{
		mListFavoritesChannelBean = new ArrayList<FavoritesChannelBean>();
	}
	
	public static FavoriteListManager getInstance()
	{
		synchronized (getInstancelock)
		{
			// Creation depends on the list, not the instance: the constructor assigns the list, so
			// only the first call builds a manager and later calls return the stored one.
			if (mListFavoritesChannelBean == null)
			{
				mFavoriteListManager = new FavoriteListManager();
			}
			return mFavoriteListManager;
		}
	}
	
	public void addSingleFavorite(FavoritesChannelBean favoritesChannelBean)
	{
		synchronized (lock)
		{
			boolean find = false;
			for (FavoritesChannelBean currentFavorite : mListFavoritesChannelBean)
			{
				if (currentFavorite.getUid().equals(favoritesChannelBean.getUid()) &&
					currentFavorite.getFavoritesName().equals(favoritesChannelBean.getFavoritesName()))
				{
					find = true;
					break;
				}
			}
			
			// A bean whose uid and favorites name both match an existing entry is dropped, so the
			// list holds at most one bean per pair.
			if (!find)
			{
				mListFavoritesChannelBean.add(favoritesChannelBean);
			}
		}
	}
	
	public  void deleteSingleFavorite(String uid,String favoriteName)
	{
		synchronized (lock)
		{
			FavoritesChannelBean removeFavorite = null;
			for (FavoritesChannelBean currentFavorite : mListFavoritesChannelBean)
			{
				if (currentFavorite.getUid().equals(uid) &&
					currentFavorite.getFavoritesName().equals(favoriteName))
				{
					removeFavorite = currentFavorite;
					break;
				}
			}
			
			// Removal waits until the loop ends, since removing from an ArrayList inside a
			// for-each over it raises ConcurrentModificationException.
			if (removeFavorite != null)
			{
				mListFavoritesChannelBean.remove(removeFavorite);
			}
		}
	}
	
	/**
	 * Same removal as the uid and name overload, with both keys taken from the given bean.
	 */
	public  void deleteSingleFavorite(FavoritesChannelBean favoritesChannelBean)
	{
		synchronized (lock)
		{
			FavoritesChannelBean removeFavorite = null;
			for (FavoritesChannelBean currentFavorite : mListFavoritesChannelBean)
			{
				if (currentFavorite.getUid().equals(favoritesChannelBean.getUid()) &&
					currentFavorite.getFavoritesName().equals(favoritesChannelBean.getFavoritesName()))
				{
					removeFavorite = currentFavorite;
					break;
				}
			}
			
			if (removeFavorite != null)
			{
				mListFavoritesChannelBean.remove(removeFavorite);
			}
		}
	}
	
	/**
	 * Returns the stored bean itself, or null when no entry matches both keys.
	 */
	public FavoritesChannelBean getSingleFavorite(String uid,String favoriteName)
	{
		synchronized (lock)
		{
			FavoritesChannelBean returnFavorite = null;
			for (FavoritesChannelBean currentFavorite : mListFavoritesChannelBean)
			{
				if (currentFavorite.getUid().equals(uid) &&
					currentFavorite.getFavoritesName().equals(favoriteName))
				{
					returnFavorite = currentFavorite;
					break;
				}
			}
			return returnFavorite;
		}
	}
	
	public void modifySingleFavorite(FavoritesChannelBean favoritesChannelBean,String newFavoritesName)
	{
		synchronized (lock)
		{
			for (FavoritesChannelBean currentFavorite : mListFavoritesChannelBean)
			{
				if (currentFavorite.getUid().equals(favoritesChannelBean.getUid()) &&
					currentFavorite.getFavoritesName().equals(favoritesChannelBean.getFavoritesName()))
				{
					// Renames the stored bean in place, which changes its key, so later lookups
					// must pass newFavoritesName.
					currentFavorite.setFavoritesName(newFavoritesName);
					break;
				}
			}
		}
	}
	
	/**还原树展开未选中*/
	public  void restoreDefaults()
	{
		synchronized (lock)
		{
			for (FavoritesChannelBean mFavoritesChannelBean : mListFavoritesChannelBean)
			{
				mFavoritesChannelBean.setNodeExpand(false);
				mFavoritesChannelBean.setNodeChecked(false);
			}
		}
	}
	/**添加本地所有的收藏夹*/
	public void addFavorites(Context mCntext){
		// Rows come from the favorites table filtered by the current user's id; each add takes the
		// lock on its own, so the whole load is not one atomic step.
		String userid = LocalDataModel.getInstance(mCntext).getUserId();
		List<FavoritesChannelBean>mFavoritesChannelBeanList = LocalDataModel.getInstance(mCntext).mFavoritesChannelDao.imQueryList("uid=?",new String[] { userid });
		for(FavoritesChannelBean mFavoritesChannelBean:mFavoritesChannelBeanList){
			addSingleFavorite(mFavoritesChannelBean);
		}
	}
}
