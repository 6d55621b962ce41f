/*
 * Searches one month's playback recordings on several channels in parallel and reports the days
 * that have recordings. search starts a coordinator thread, which launches one thread per channel
 * and then waits on a CountDownLatch sized to the channel count. Each channel thread merges its
 * days into a shared set under a lock and then counts down. Once every thread has done so, the
 * listener receives a list copy of the set and the month from the CalendarDateBean. The latch is
 * made in the constructor and never reset, so each instance serves one search.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class BatchSearchHelper {
    private Collection<ChannelInfoBean> channelInfoBeans;
    private CalendarDateBean calendarDateBean;
    private CountDownLatch countDownLatch;
    private PlayerWrapper playerWrapper;
    private Set<PlayBackFileBean> result;

    /**
     * An empty collection gives a latch of 0, so await returns at once and the listener gets an
     * empty list.
     */
    public BatchSearchHelper(Collection<ChannelInfoBean> channelInfoBeans, CalendarDateBean calendarDateBean){
        this.channelInfoBeans = channelInfoBeans;
        this.calendarDateBean = calendarDateBean;
        this.countDownLatch = new CountDownLatch(channelInfoBeans.size());
        this.playerWrapper = new PlayerWrapper();
        this.result = new HashSet<>(32);
    }

    /**
     * Returns immediately; the listener, which may be null, is called on the background thread,
     * not the caller's.
     */
    public void search(final BatchSearchListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                result.clear();
                for(ChannelInfoBean channelInfoBean : channelInfoBeans){
                    searchPlayback(channelInfoBean);
                }

                try {
                    // Blocks until every channel thread has counted down.
                    countDownLatch.await();
                    if(listener!=null){
                        listener.onComplete(new ArrayList<>(result), calendarDateBean.udwMonth);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.onComplete(new ArrayList<>(result), calendarDateBean.udwMonth);
                    }
                }
            }
        }).start();
    }

    /**
     * For DVR type 2, the VMS search runs with udwPosition set to 2 for non-IPC channels or 1 for
     * IPC ones; any other type uses the plain quick search. Both calls fill playBackFileBeanList.
     */
    private void searchPlayback(final ChannelInfoBean channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PlayBackFileBean> playBackFileBeanList = new ArrayList<>(32);
                if (channel.getByDVRType() != 2) {
                    playerWrapper.getQuickSearchPlayBackFile(channel.getDeviceInfoBean().lUserID, channel.getVideoChlDetailInfoBean().getDwChlIndex(), calendarDateBean, playBackFileBeanList);
                } else {
                    //搜索云录像
                    // the date bean is shared by all channel threads, so set the position and search under one lock
                    synchronized (calendarDateBean) {
                    if (!channel.getVideoChlDetailInfoBean().isIPC) {
                        //isIPC == false，云录像
                        calendarDateBean.udwPosition = 2;
                    } else {
                        //isIPC == true，Nvr转发录像
                        calendarDateBean.udwPosition = 1;
                    }
                    playerWrapper.vmsQuickSearchPlayBackFile(channel.getDeviceInfoBean().lUserID, channel.getVideoChlDetailInfoBean().getDwChlIndex(), calendarDateBean, playBackFileBeanList);
                    }
                }

                // channel searches run in parallel threads and share the result set
                synchronized (result) {
                    for(PlayBackFileBean playBackFileBean : playBackFileBeanList){
                        // Entries reporting 0 for hasPlayBackFile are days without recordings and
                        // are dropped.
                        if(playBackFileBean.getHasPlayBackFile() == 0){
                            continue;
                        }

                        //去重
                        if(!contain(playBackFileBean))
                            result.add(playBackFileBean);
                    }
                }
                // Counted down only after the merge, so the coordinator never reads a half-filled
                // set.
                countDownLatch.countDown();
            }
        }).start();

    }

    /**
     * Matches on day alone with a linear scan. For example, if two channels both report day 5,
     * only the first bean kept stays. It must run while holding the result lock.
     */
    private boolean contain(PlayBackFileBean playBackFileBean){
        for(PlayBackFileBean bean : result){
            if(bean.day == playBackFileBean.day){
                return true;
            }
        }

        return false;
    }

    /**
     * onComplete receives the deduplicated days and the searched month.
     */
    public interface BatchSearchListener{
        void onComplete(List<PlayBackFileBean> result, int month);
    }
}
