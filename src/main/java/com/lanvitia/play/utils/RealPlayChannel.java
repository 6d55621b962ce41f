/*
 * Holds the live-view channel list as a lazily created singleton built on the list logic inherited
 * from PlayChannel. Channels enter through addOneChannel, addChannelList,
 * addEventListPlayLiveChannel or addJumpToPlayLiveChannel, which differ in how they pick a grid
 * slot (idInGrid), and they leave through the clear methods. Most methods take the instance
 * monitor and then this class's own lock. Inherited methods such as isInPlaying take PlayChannel's
 * static lock, which is a different object. addOneChannel and clearTempChannelList post the same
 * view message code with true and with false, and bindUnBindChannels numbers entries still at slot
 * -1.
 */
package com.lanvitia.play.utils;

import android.content.Context;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.List;

public class RealPlayChannel extends PlayChannel {
    private static final boolean debug = true;
    /**
     * Created on the first getInstance call; the static synchronized getter keeps concurrent first
     * calls from creating two instances.
     */
    private static RealPlayChannel mRealPlayChannel;
    /**
     * Hides PlayChannel's static lock for code written in this class. Inherited methods still
     * synchronize on the static one, so calling isInPlaying from here holds both monitors.
     */
    byte[] lock = new byte[0];

    public static synchronized RealPlayChannel getInstance() {
        if (mRealPlayChannel == null) {
            mRealPlayChannel = new RealPlayChannel();
        }
        return mRealPlayChannel;
    }

    public synchronized void addOneChannel(ChannelInfoBean channelInfoBean) {
        synchronized (lock) {
            KLog.i(debug, "Start");
            ChannelInfoBean listBean;
            boolean ishas;
            if (channelInfoBean != null) {
                // Posted once for each non-null argument, before the list changes.
                EventBusUtil.getInstance().post(new ViewMessage(41010, true));
                if (mListChannelInfoBean.size() > 0) {
                    ishas = false;
                    for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                        listBean = mListChannelInfoBean.get(i);
                        // Matching uses ChannelInfoBean.equals. A matching entry is swapped for
                        // the new bean, which takes over the old slot and, when present, the old
                        // playing tip, and moves to the end of the list.
                        if (listBean.equals(channelInfoBean)) {

                            channelInfoBean.setIdInGrid(listBean.getIdInGrid());

                            if (listBean.getPlayingTips() != null) {
                                channelInfoBean.setPlayingTips(listBean.getPlayingTips());
                            }

                            mListChannelInfoBean.remove(listBean);
                            mListChannelInfoBean.add(channelInfoBean);    //替换当前通道
                            ishas = true;
                            break;
                        }
                    }
                    if (!ishas) {
                        mListChannelInfoBean.add(channelInfoBean);
                    }
                } else {
                    mListChannelInfoBean.add(channelInfoBean);
                }
            }
            KLog.i(debug, "End");
        }
    }

    /**
     * 判断当前要播放的通道是否之前已经在播放了
     *
     * @param channelInfoBean
     * @return
     */
    public boolean isInRealChannel(ChannelInfoBean channelInfoBean) {
        // Takes only this class's lock and matches with equals. The inherited isInPlaying compares
        // device id and channel instead.
        synchronized (lock) {
            ChannelInfoBean listBean;
            boolean ishas = false;
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                listBean = mListChannelInfoBean.get(i);
                if (listBean.equals(channelInfoBean)) {
                    ishas = true;
                    KLog.i(debug, KLog.wrapKeyValue("ishas", ishas));
                    break;
                }
            }
            return ishas;
        }
    }

    public void setPlayFailByDeviceID(String deviceID) {
        synchronized (lock) {
            ChannelInfoBean channelInfoBean;
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                channelInfoBean = mListChannelInfoBean.get(i);
                if (deviceID.equalsIgnoreCase(channelInfoBean.getDeviceId())) {
                    // Both stream handles of every entry of the device are set to -1, and the
                    // entries stay in the list.
                    channelInfoBean.setRealPlayUlStreamHandle(-1);
                    channelInfoBean.setPlayBackUlStreamHandle(-1);
                }
            }
        }
    }

    public synchronized boolean addChannelList(List<ChannelInfoBean> listChannelInfoBean) {
        // An empty list returns false and posts nothing. Otherwise each element goes through
        // addOneChannel, re-entering the same monitors, and true is returned even if every element
        // was null.
        int size = listChannelInfoBean.size();
        if (size > 0) {
            ChannelInfoBean channelInfoBean;
            for (int i = 0; i < size; i++) {
                channelInfoBean = listChannelInfoBean.get(i);
                addOneChannel(channelInfoBean);
            }
            return true;
        }
        return false;
    }

    public synchronized void addEventListPlayLiveChannel(ChannelInfoBean channelInfoBean, int mode) {
        synchronized (lock) {
            //当前窗口个数
            int screensize = mode * mode;
            // A channel already shown returns at once. Otherwise the lowest slot in 0..mode*mode-1
            // that no entry holds is taken; for example, mode 2 with slots 0 and 2 in use picks
            // slot 1.
            boolean inPlaying = isInPlaying(channelInfoBean);

            int i;
            boolean isNeedAddtoBlankPosition = false;
            int firstBlankIndex = 0;
            if (!inPlaying) {
                for (i = 0; i < screensize; i++) {
                    if (!isInChannel(i)) {
                        firstBlankIndex = i;
                        isNeedAddtoBlankPosition = true;
                        break;
                    }
                }
            } else {
                return;
            }
            KLog.i(debug, "firstBlankIndex = " + firstBlankIndex + ", isNeedAddtoBlankPosition = " + isNeedAddtoBlankPosition);
            if (!isNeedAddtoBlankPosition) {
                // All mode*mode slots are in use, so the entry at slot 0 is overwritten in place
                // by the new bean, which also takes slot 0.
                int pos = getFirstChannel();
                channelInfoBean.idInGrid = 0; //替换第一个通道
                mListChannelInfoBean.set(pos, channelInfoBean);
            } else {
                channelInfoBean.idInGrid = firstBlankIndex; //填入空余位置
                KLog.i(debug, KLog.wrapKeyValue("inPlaying", inPlaying));
                mListChannelInfoBean.add(channelInfoBean); //填入列表
            }
        }
    }

    public synchronized int addJumpToPlayLiveChannel(ChannelInfoBean channelInfoBean) {
        synchronized (lock) {
            int i = 0;
            int idInGrid = 0;
            boolean inPlaying = isInPlaying(channelInfoBean);
            if (!inPlaying) {
                // Scans slots upward from 0 with no upper bound; the list is finite, so the result
                // is at most the list size. For example, slots 0, 1 and 3 in use give 2.
                while (true) {
                    if (!isInChannel(i)) {
                        break;
                    }
                    i++;
                }
                idInGrid = i;
                channelInfoBean.idInGrid = idInGrid;
                KLog.i(debug, "cjf","add channel from playback");
                mListChannelInfoBean.add(channelInfoBean);
            } else {
                // Already shown, so the matching entry's live slot is returned and nothing is
                // added.
                idInGrid = isInPlayingIndex(channelInfoBean,
                        false);
            }
            return idInGrid;
        }
    }

    public synchronized void clearTempChannelList() {
        synchronized (lock) {
            if (mListChannelInfoBean != null) {
                // Each entry's slot is reset to -1 before the list is emptied. The false message
                // is posted even when the list is null.
                for (ChannelInfoBean bean : mListChannelInfoBean) {
                    bean.setIdInGrid(-1);
                }
                mListChannelInfoBean.clear();
            }
            EventBusUtil.getInstance().post(new ViewMessage(41010, false));
        }
    }

    /**
     * True when any entry holds the given live slot; the free-slot searches above rely on it.
     */
    private synchronized boolean isInChannel(int index) {
        synchronized (lock) {
            ChannelInfoBean channelInfoBean;
            int size = mListChannelInfoBean.size();
            for (int i = 0; i < size; i++) {
                channelInfoBean = mListChannelInfoBean.get(i);
                if (channelInfoBean.getIdInGrid() == index) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the list position, not the slot, of the first entry at slot 0, or -1 when there is
     * none.
     */
    private synchronized int getFirstChannel() {
        synchronized (lock) {
            ChannelInfoBean channelInfoBean;
            int size = mListChannelInfoBean.size();
            int position = -1;
            for (int i = 0; i < size; i ++) {
                channelInfoBean = mListChannelInfoBean.get(i);
                if (channelInfoBean.getIdInGrid() == 0) {
                    position = i;
                    break;
                }
            }
            return position;
        }
    }

    public synchronized void clearTempFavorteChannelList() {
        synchronized (lock) {
            if (mListChannelInfoBean != null) {
                // Removes every favorite entry after unsetting its flag; i-- re-reads the element
                // shifted into the freed position. Null elements stay.
                for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                    ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                    if (channelInfoBean != null) {
                        boolean favorate = channelInfoBean.isFavorate();
                        if (favorate) {
                            channelInfoBean.setFavorate(false);
                            mListChannelInfoBean.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    public synchronized void setmRealPlayChannelGridSize(int mode) {
        synchronized (lock) {
            if (mListChannelInfoBean != null) {
                // Writes the same grid mode onto every non-null entry.
                for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                    ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                    if (channelInfoBean != null) {
                        channelInfoBean.setGridsize(mode);
                    }
                }
            }
        }
    }

    public int getHasFavoredChannel(Context mContext) {
        // Gives the last entry's grid size only when every entry is a favorite. Any non-favorite
        // entry or a null list gives -1, and so does an empty list, since gridsize starts at -1.
        synchronized (lock) {
            if (mListChannelInfoBean != null) {
                int size = mListChannelInfoBean.size();
                int gridsize = -1;
                for (int i = 0; i < size; i ++) {
                    ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                    if (channelInfoBean.isFavorate() == false) {
                        return -1;
                    } else {
                        gridsize = channelInfoBean.gridsize;
                    }
                }
                return gridsize;
            } else {
                return -1;
            }
        }
    }

    public int getFavoredChannelId() {
        // Id of the first favorite entry, or -1 when there is none or the list is null.
        synchronized (lock) {
            if (mListChannelInfoBean != null) {
                int size = mListChannelInfoBean.size();
                for (int i = 0; i < size; i ++) {
                    ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                    if (channelInfoBean.isFavorate()) {
                        return channelInfoBean.getId();
                    }
                }
            }
            return -1;
        }
    }

    public int getMaxChannelSize(List<ChannelInfoBean> channelList) {
        // Reads the argument, not the instance list, and returns the highest idInGrid plus one.
        // Slots 0, 4 and -1 give 5; an empty or null list gives 0.
        synchronized (lock) {
            int maxIdInGrid = -1;
            ChannelInfoBean channelInfoBean;
            if (channelList != null) {
                int size = channelList.size();
                for (int i = 0; i < size; i ++) {
                    channelInfoBean = channelList.get(i);
                    int index = channelInfoBean.getIdInGrid();
                    KLog.i(debug, "index = " + index + ", maxIdInGrid = " + maxIdInGrid);
                    if (maxIdInGrid < index) {
                        maxIdInGrid = index;
                    }
                }
            }
            KLog.i(debug, KLog.wrapKeyValue("maxIdInGrid", maxIdInGrid));
            return maxIdInGrid + 1;
        }
    }

    /**
     * 填充idInGrid为-1的通道，返回通道列表
     * @param channelList
     * @return
     */
    public List<ChannelInfoBean> bindUnBindChannels(List<ChannelInfoBean> channelList) {
        KLog.i(debug, KLog.wrapKeyValue("channelList", channelList));

        synchronized (lock) {
            // When every entry is unbound, FavoritesPresenter numbers them from index 0 and its
            // result is returned; an empty list takes this branch too, since both counts are 0.
            // Otherwise the unbound entries get slots after the largest existing number, in list
            // order, and the same list is returned. If getMaxNumber yields 2, two unbound entries
            // get 3 and 4.
            List<ChannelInfoBean> list = null;
            int channelSize = channelList.size();
            List<ChannelInfoBean> unBindChannels = getUnBindChannels(channelList);
            int unBindChannelSize = unBindChannels.size();

            if (channelSize == unBindChannelSize) {
                list = FavoritesPresenter.setGridsIdIncreaseByFromIndex(unBindChannels,0);
                KLog.e(debug, KLog.wrapKeyValue("gridsIdIncreaseByFromIndex", list));
            } else {
                List<Integer> channelGridNum = FavoritesPresenter.getChannelGridNum(channelList);
                int maxNumber = FavoritesPresenter.getMaxNumber(channelGridNum);
                ChannelInfoBean unBindChannel;
                for (int i = 0; i < unBindChannelSize; i ++) {
                    unBindChannel = unBindChannels.get(i);
                    unBindChannel.setIdInGrid(maxNumber + i + 1);
                }
                list = channelList;
            }

            return list;
        }
    }

    /**
     * 获取未被绑定的channel
     * @param channelList list
     * @return list
     */
    public List<ChannelInfoBean> getUnBindChannels(List<ChannelInfoBean> channelList) {
        synchronized (lock) {
            // Builds a new list of the entries at slot -1, in their original order, and a null
            // argument yields an empty list. The elements are the same objects as in the input, so
            // slot changes made by bindUnBindChannels reach the original entries.
            List<ChannelInfoBean> tempChannelList = new ArrayList<>();
            if (channelList != null) {
                ChannelInfoBean channelInfoBean;
                int size = channelList.size();
                for (int i = 0; i < size; i ++) {
                    channelInfoBean = channelList.get(i);
                    int idingrid = channelInfoBean.getIdInGrid();
                    KLog.i(debug, KLog.wrapKeyValue("idingrid", idingrid));
                    if (idingrid == -1) {
                        tempChannelList.add(channelInfoBean);
                    }
                }
            }

            return tempChannelList;
        }
    }

}
