/*
 * Keeps the playback channel list inherited from PlayChannel in one shared instance and gives each
 * channel a grid cell through playBackIdInGrid, where -1 marks a channel not yet bound to a cell.
 * Channels are added in one of two ways. They may be merged by equals, replacing an equal entry.
 * Or they may be placed in the first free cell of a mode by mode grid or a fixed four-cell grid,
 * taking over an occupied cell when none is free. The view gets ViewMessage 41010 with TRUE when a
 * channel is added and FALSE when the list is cleared. Every change to the shared list happens
 * while holding both the instance monitor and the static lock.
 */
package com.lanvitia.play.utils;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**视频回放通道工具类*/
public class PlayBackChannel extends PlayChannel
{
	/**是否需要显示log*/
	private final static boolean debug = true;
	
	private static PlayBackChannel mPlaybackChannel = null;
	
	private static final byte[] lock = new byte[0];
	
	/**
	 * Exposes the same lock the methods here hold, so outside code that reads the list can hold it
	 * too.
	 */
	public static byte[] getLock()
	{
		return lock;
	}
	
	public static synchronized PlayBackChannel getInstance()
	{
		if (null == mPlaybackChannel)
		{
			mPlaybackChannel = new PlayBackChannel();
		}
		return mPlaybackChannel;
	}
	
	public synchronized void addOneChannel(ChannelInfoBean mChannelInfoBean)
	{
		synchronized (lock)
		{
			KLog.i(debug, "Start");

			// A null bean is ignored without posting; any other bean posts ViewMessage 41010 with
			// TRUE before the list is touched.
			if (mChannelInfoBean != null)
			{
				// 显示按钮
				EventBusUtil.getInstance().post(
						new ViewMessage(41010, Boolean.TRUE));
				if (mListChannelInfoBean.size() > 0)
				{
					boolean ishas = false;
					for (int i = 0; i < mListChannelInfoBean.size(); i++)
					{
						ChannelInfoBean channelinfo = mListChannelInfoBean.get(i); // 列表中的某个通道
						
						// An equal entry is removed and the new bean appended at the end, so its
						// fields are refreshed but its position changes; removing inside the index
						// loop works because the loop breaks straight after.
						if (channelinfo.equals(mChannelInfoBean)) // 通道已存在，先移除再添加(更新相应属性值)
						{
							mListChannelInfoBean.remove(channelinfo);
							mListChannelInfoBean.add(mChannelInfoBean);

							ishas = true;
							KLog.e(debug, "addOneChannel()");
							break;
						}
					}
					
					if (!ishas) // 通道不存在，直接添加
					{
						mListChannelInfoBean.add(mChannelInfoBean);
					}
				}
				else // 直接添加
				{
					mListChannelInfoBean.add(mChannelInfoBean);
				}
			}

			KLog.i(debug, "End");
		}
	}
	
	/**判断某个通道ChannelInfoBean对象是否已在回放通道播放列表内；true表示在 ，false表示不在*/
	public boolean isInPlayBackChannel(ChannelInfoBean mChannelInfoBean)
	{
		// Matches by ChannelInfoBean.equals, the same test addOneChannel uses, and reads the list
		// without taking the lock.
		boolean ishas = false;
		for (int i = 0; i < mListChannelInfoBean.size(); i++)
		{
			ChannelInfoBean channelinfo = mListChannelInfoBean.get(i); // 列表中的某个通道
			
			if (channelinfo.equals(mChannelInfoBean))
			{
				ishas = true;
				break;
			}
		}

		return ishas;
	}
	
	/**
	 * Returns true only for a non-empty input list, after passing each element to addOneChannel,
	 * which skips nulls.
	 */
	public synchronized boolean addChannelList(List<ChannelInfoBean> listChannelInfoBean)
	{
		boolean flag = false;
		int size = listChannelInfoBean.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				ChannelInfoBean mChannelInfoBean = listChannelInfoBean.get(i);
				addOneChannel(mChannelInfoBean);
			}
			flag = true;
		}

		return flag;
	}
	
    /**事件列表添加到   视频回放通道播放,需加上当前选中的模式*/
	public synchronized void addEventListPlayBackChannel(ChannelInfoBean mChannelInfoBean,int mode)
	{
		synchronized (lock)
		{
			int firstBlankIndex = 0;
			int screensize = 0;
			// mode is the grid's side length, so mode 3 means cells 0 to 8.
			screensize = mode * mode;
			boolean isNeedAddtoBlankPosition = false;
			// isInPlaying is inherited from PlayChannel; a channel it reports as playing leaves
			// the list unchanged.
			boolean inPlaying = isInPlaying(mChannelInfoBean); // 返回true表示正在播放中 ，false表示未播放中。
			
			if (!inPlaying) // 若该通道不在播放,则寻找播放窗格位置索引，分布
			{
				for (int i = 0; i < screensize; i++)
				{
					if (!isInChannel(i))// 返回false表示i索引播放窗格存在空余,可以播放到 ，true表示无空余
					{
						firstBlankIndex = i;
						isNeedAddtoBlankPosition = true;
						break;
					}
				}

				KLog.i(debug, "firstBlankIndex = " + firstBlankIndex + ", isNeedAddtoBlankPosition = "
						+ isNeedAddtoBlankPosition);

				// With mode at least 1, a full grid always has cell 0 occupied, so getFirstChannel
				// finds that entry and the new channel replaces it in place at cell 0.
				if (!isNeedAddtoBlankPosition) // 需要重新换位置播放
				{
					int pos = getFirstChannel();

					mChannelInfoBean.playBackIdInGrid = 0;
					mListChannelInfoBean.set(pos, mChannelInfoBean);
				}
				else
				// 有空位置直接播放
				{
					// Appended with the first free cell index; for example, cells 0 and 1 taken in
					// a 2 by 2 grid gives cell 2.
					mChannelInfoBean.playBackIdInGrid = firstBlankIndex;
					mListChannelInfoBean.add(mChannelInfoBean);
				}

			}
		}
	}
	
	/**添加回放通道,返回该通道所在的回放窗格索引*/
	public synchronized int addLiveListPlayBackChannel(ChannelInfoBean mChannelInfoBean,long showTime)
	{
		synchronized (lock)
		{
			// The live grid has a fixed four cells; firstIndex starts at 3 so a full grid reuses
			// the last cell.
			int screensize = 4;
			int firstIndex = 3;
			boolean inPlaying = isInPlayBacking(mChannelInfoBean, showTime); // 返回true表示正在播放中,false表示未播放中

			if (!inPlaying) // 若该通道不在播放则寻找播放窗格位置索引
			{
				for (int i = 0; i < screensize; i++)
				{
					if (!isInChannel(i))//参数值i索引播放窗格存在通道 true表示无空余播放窗格，false表示存在空余playbackgrid。
					{
						firstIndex = i;
						break;
					}
				}

				mChannelInfoBean.playBackIdInGrid = firstIndex;
				// Every entry already in the chosen cell is removed through the iterator, which
				// avoids ConcurrentModificationException. Example: with cells 0 to 3 all taken,
				// firstIndex stays 3 and the entry in cell 3 is evicted.
				Iterator<ChannelInfoBean> iterator = mListChannelInfoBean.iterator();
				while (iterator.hasNext())
				{
					ChannelInfoBean channelinfo = iterator.next(); // 列表中的某个通道
					if (channelinfo.playBackIdInGrid == firstIndex)
					{
						iterator.remove();
					}
				}
				
				// The added bean starts at showTime with an empty record list.
				mChannelInfoBean.setNowdate(showTime);
				mChannelInfoBean.setRecordBeanList(new ArrayList<>());
				mListChannelInfoBean.add(mChannelInfoBean);
			}
			else
			{
				 // For a channel already playing, the returned cell comes from the inherited
				 // isInPlayingIndex.
				 firstIndex = isInPlayingIndex(mChannelInfoBean,true);
			}
			return firstIndex;
		}
	}
	
	/**判断某索引号的视频回放播放窗格上的某个通道是否存在,true表示存在 ，false表示不存在*/
	private synchronized boolean isInChannel(int index)
	{
		synchronized (lock)
		{
			boolean flag = false;
			int size = mListChannelInfoBean.size();

			for (int i = 0; i < size; i++)
			{
				ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
				
				if (channelInfoBean.playBackIdInGrid == index) // 列表中的某个通道
				{
					flag = true;
					break;
				}
			}

			return flag;
		}
	}
	
	/** 获取正在播放通道列表第一个通道  */
	private synchronized int getFirstChannel()
	{
		synchronized (lock)
		{
			// Returns the list position, not the cell number, of the first entry in cell 0, or -1
			// when no entry is in cell 0.
			int position = -1;
			int size = mListChannelInfoBean.size();

			for (int i = 0; i < size; i++)
			{
				ChannelInfoBean mChannelInfoBean = mListChannelInfoBean.get(i);

				if (mChannelInfoBean.playBackIdInGrid == 0) // 列表中取第一个
				{
					position = i;
					break;
				}
			}

			return position;
		}
	}
	
	/** 清空回放通道链表 */
	public synchronized void clearTempChannelList()
	{
		synchronized (lock)
		{
			if (mListChannelInfoBean != null)
			{
				mListChannelInfoBean.clear();
			}
			// Posted even when the list is null, so the view always receives FALSE after a clear.
			EventBusUtil.getInstance().post(
					new ViewMessage(41010, Boolean.FALSE));
		}
	}
	
	// 获取总共通道数,通道组中最大id+1即等于总共通道数
	public  int getMaxChannelSize(List<ChannelInfoBean> channelList)
	{
		synchronized (lock)
		{
			// Works on the given list, not the shared one. Example: cells 0, 2 and 5 give 6; a
			// null or empty list, or one holding only unbound -1 entries, gives 0.
			int maxIdInGrid = -1;
			if (channelList != null)
			{
				int size = channelList.size();
				for (int i = 0; i < size; i++)
				{
					ChannelInfoBean channelInfoBean = channelList.get(i);
					int index = channelInfoBean.playBackIdInGrid;
					KLog.i(debug, "index = " + index + ", maxIdInGrid = " + maxIdInGrid);
					if (maxIdInGrid < index)
					{
						maxIdInGrid = index;
					}
				}
			}
			KLog.i(debug, KLog.wrapKeyValue("maxIdInGrid", maxIdInGrid));
			return  (maxIdInGrid + 1);
		}
	}
	
	/** 将未绑定的设备或通道判断idInGrid */
	public  List<ChannelInfoBean> bindUnBindChannels(List<ChannelInfoBean> channelList)
	{
		KLog.i(debug, KLog.wrapKeyValue("channelList", channelList));
		
		synchronized (lock)
		{
			if(channelList != null)
			{
				int channelSize = channelList.size();
				List<ChannelInfoBean> unBindChannels = getUnBindChannels(channelList);
				int unBindChannelSize = unBindChannels.size();
				// An empty list also lands here, since both sizes are 0.
				if(channelSize == unBindChannelSize)//若全部为新设备
				{
					// When every channel is unbound, the result is the list FavoritesPresenter
					// builds from the unbound channels starting at index 0.
					List<ChannelInfoBean> gridsIdIncreaseByFromIndex = FavoritesPresenter.setPlayBackGridsIdIncreaseByFromIndex(unBindChannels,0);
					KLog.e(debug, KLog.wrapKeyValue("gridsIdIncreaseByFromIndex", gridsIdIncreaseByFromIndex));
					
					return  gridsIdIncreaseByFromIndex;
				}
				else //若部分为新设备
				{
					//获取已占用的索引号
					List<Integer> channelGridNum = FavoritesPresenter.getPlayBackChannelGridNum(channelList);
					//获取已占用索引的最大值
					int maxNumber = FavoritesPresenter.getMaxNumber(channelGridNum);
					//获取未被占用的索引号集合
					List<Integer> grideIndexs = FavoritesPresenter.getLeaveGrideIndexs(maxNumber, channelGridNum);
					KLog.e(debug, KLog.wrapKeyValue("maxNumber",maxNumber));
					
					//创建ChannelInfo的索引号
					int grideSize = grideIndexs.size();
					// Free indices are handed out in order first; any unbound channels left over
					// get numbers after maxNumber. Example: free indices [1, 3], maxNumber 4 and
					// three unbound channels give 1, 3 and 5.
					if(grideSize >=  unBindChannelSize)
					{
						for ( int i = 0; i < unBindChannelSize; i++) {
							int idInGrid  = grideIndexs.get(i);
							unBindChannels.get(i).setPlayBackIdInGrid(idInGrid);
						}
					}
					else 
					{
						if(grideSize <  unBindChannelSize)
						{
							for ( int i = 0; i < unBindChannelSize; i++) 
							{
								if(i<grideSize)
								{
									int idInGrid  = grideIndexs.get(i);
									unBindChannels.get(i).setPlayBackIdInGrid(idInGrid);
									KLog.e(true, KLog.wrapKeyValue("idInGrid_1",idInGrid));
								}
								else
								{
									int idInGrid  = maxNumber + 1 + (i - grideSize);
									unBindChannels.get(i).setPlayBackIdInGrid(idInGrid);
									KLog.e(true, KLog.wrapKeyValue("idInGrid_2",idInGrid));
								}
							}
						}
					}

					// 　对比unBindChannels,将index赋值给ChannelInfoBean
					int size = channelList.size();
					// unBindChannels holds the same objects as channelList, so the setters above
					// already updated them; this pass also copies the index to any entry with the
					// same device id, ignoring case, and the same channel index.
					for (int i = 0; i < size; i++)
					{
						ChannelInfoBean channelInfoBean = channelList.get(i);
						int unBindChannelsize = unBindChannels.size();
						for (int j = 0; j < unBindChannelsize; j++) 
						{
							ChannelInfoBean bindChannel =  unBindChannels.get(j);
							int dwChlIndex = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
							int binddwChlIndex = bindChannel.getVideoChlDetailInfoBean().getDwChlIndex();
							if ((channelInfoBean.deviceId.equalsIgnoreCase(bindChannel.deviceId)) && (dwChlIndex == binddwChlIndex))
								
							{
								channelInfoBean.setPlayBackIdInGrid(bindChannel.getPlayBackIdInGrid());
							}
						}
					}
					KLog.i(debug, KLog.wrapKeyValue("channelList", channelList));
					
					return  channelList;
				}
				
			}
			// A null channelList returns null.
			return  null;
		}
	}
	
	/** 获取未绑定索引号*/
	private List<ChannelInfoBean> getUnBindChannels(List<ChannelInfoBean> channelList)
	{
		synchronized (lock)
		{
			// Returns a new list holding the input's entries whose playBackIdInGrid is -1, in
			// input order; a null input gives an empty list.
			List<ChannelInfoBean> tempChannelList = new ArrayList<ChannelInfoBean>();
            if(channelList != null)
            {
            	int size = channelList.size();
        		for (int i=0;i<size;i++) 
        		{
        			ChannelInfoBean channelInfoBean = channelList.get(i);
        			int  idingrid= channelInfoBean.playBackIdInGrid;
        			KLog.i(debug, KLog.wrapKeyValue("idingrid", idingrid));
        			
        			if(idingrid == -1)
        			{
        				tempChannelList.add(channelInfoBean);
        			}
        		}
            }
			return tempChannelList;
		}
	}
	
}
