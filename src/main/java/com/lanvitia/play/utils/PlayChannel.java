/*
 * Keeps a mutable list of ChannelInfoBean entries for channels shown in play windows, and looks
 * up, removes and updates entries by device id (compared ignoring case) and channel number. Each
 * bean carries its grid slot as idInGrid for live view and playBackIdInGrid for playback, with -1
 * meaning no slot. Several methods take the instance monitor and then the static lock, always in
 * that order. clearPlayChannel posts an event-bus view message after a removal. isInInfoBeanList
 * asks the RealPlayChannel singleton to give slots to unbound entries.
 */
package com.lanvitia.play.utils;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

public class PlayChannel {

    /**
     * Passed as the first argument to every KLog call in this class.
     */
    private static final boolean debug = true;

    /**
     * Zero-length array used only as a monitor and shared by all PlayChannel instances.
     * RealPlayChannel declares its own instance field named lock, so code written in that class
     * synchronizes on a different object.
     */
    private static byte[] lock = new byte[0];

    /**
     * Lets outside code synchronize on the same static monitor that the methods here use.
     */
    public static byte[] getLock() {
        return lock;
    }

    /**
     * Public and also returned directly by getmListChannelInfoBean, so outside code reaches this
     * same list object.
     */
    public List<ChannelInfoBean> mListChannelInfoBean;

    /**
     * Static and shared by all instances; deleteDevice resets it to null when it removes a
     * live-view device and entries remain.
     */
    @SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static String realPlayFavorName = null;

    public PlayChannel() {
        KLog.i(debug, "PlayChannel()");
        mListChannelInfoBean = new ArrayList<ChannelInfoBean>();
    }

    /**
     * 清除播放通道
     * @param channelInfoBean
     * @param fromWhere  0是直播 1是回放
     */
    public synchronized void clearPlayChannel(ChannelInfoBean channelInfoBean, int fromWhere) {
        if (mListChannelInfoBean == null || channelInfoBean == null) {
            return;
        }

        // Finds the first entry whose channel index (read from the video channel detail bean) and
        // device id both match. It removes that entry, clears its playing tip and resets the slot
        // for the chosen mode to -1.
        int size = mListChannelInfoBean.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean listBean = mListChannelInfoBean.get(i);

            String listDeviceId = listBean.getDeviceId();
            String deviceId = channelInfoBean.getDeviceId();
            int listChlIndx = listBean.getVideoChlDetailInfoBean().getDwChlIndex();
            int chlIndx = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();

            if (listChlIndx != chlIndx) {
                continue;
            }

            if (!listDeviceId.equalsIgnoreCase(deviceId)) {
                continue;
            }

            KLog.i(debug, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));

            // The return below ends the loop right after this removal, so the size captured before
            // the loop is never used again.
            mListChannelInfoBean.remove(listBean);

            listBean.setPlayingTips(null);

            if (fromWhere == 0) { // 清除直播播放点播放中的状态
                listBean.setIdInGrid(-1);
            } else { //清除回放播放中的状态
                listBean.setPlayBackIdInGrid(-1);
            }

            // Posts view message code 41043 with true only after a removal; nothing is posted when
            // no entry matches.
            EventBusUtil.getInstance().post(new ViewMessage(41043, true));

            return;
        }
    }

    /**
     * 判断当前列表是否含有demo通道
     * @return
     */
    public boolean isHaveDemoDevice() {
        ChannelInfoBean channelInfoBean;
        // Returns true at the first demo entry; an empty list gives false.
        int size = mListChannelInfoBean.size();
        for (int i = 0; i < size; i++) {
            channelInfoBean = mListChannelInfoBean.get(i);
            if (channelInfoBean.isDemoDevice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果当前播放栏目有demo设备，那么获取该设备的deviceid
     * @return
     */
    public String getDemoDeviceId() {
        ChannelInfoBean channelInfoBean;
        String deviceId = null;
        // Null elements are skipped. The result stays null when no entry is a demo device, and is
        // otherwise the first demo entry's device id.
        int size = mListChannelInfoBean.size();
        for (int i = 0; i < size; i++) {
            channelInfoBean = mListChannelInfoBean.get(i);
            if (channelInfoBean != null && channelInfoBean.isDemoDevice()) {
                deviceId = channelInfoBean.getDeviceId();
                break;
            }
        }

        return deviceId;
    }

    /**
     * 判断设备是否在播放列表中
     * @param deviceId
     * @return
     */
    public boolean isDeviceInPlay(String deviceId) {
        ChannelInfoBean tempbean;
        // Matches on device id alone, so any channel of that device counts.
        int size = mListChannelInfoBean.size();
        for (int i = 0; i < size; i++) {
            tempbean = mListChannelInfoBean.get(i);
            if (tempbean.getDeviceId().equalsIgnoreCase(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前正在播放窗口还显示为正在播放的已登出设备
     *
     * @return
     */
    public List<DeviceInfoBean> getAllPlayLogoutDevice() {
        boolean bfind;
        ChannelInfoBean channelInfoBean;

        // Collects the device beans whose login status is 0, with duplicates removed by device id
        // ignoring case, in order of first appearance. For example, channels A1 and A2 of device A
        // (status 0) plus B1 (status 1) give [A].
        List<DeviceInfoBean> allRealplayDevice = new ArrayList<DeviceInfoBean>();

        if (mListChannelInfoBean != null) {
            int size = mListChannelInfoBean.size();
            for (int i = 0; i < size; i++) {
                channelInfoBean = mListChannelInfoBean.get(i);
                DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
                if (deviceInfoBean != null) {
                    if (deviceInfoBean.getmLoginStatus() == 0) {
                        bfind = false;
                        // Linear duplicate check against the result so far, so the cost grows with
                        // the square of the number of distinct devices.
                        for (int j = 0; j < allRealplayDevice.size(); j++) {

                            if (deviceInfoBean.getDeviceId().equalsIgnoreCase(allRealplayDevice.get(j).getDeviceId())) {
                                bfind = true;
                                break;
                            }
                        }

                        KLog.i(debug, "deviceInfoBean = " + deviceInfoBean + ", find = " + bfind);
                        if (!bfind) {
                            allRealplayDevice.add(deviceInfoBean);
                        }
                    }
                }
            }

        }
        KLog.i(debug, KLog.wrapKeyValue("allRealplayDevice", allRealplayDevice));
        return allRealplayDevice;
    }

    public synchronized void clearPlayChannelByDeviceId(String deviceID) {
        if (mListChannelInfoBean != null) {
            // Removes every entry of the device; the i-- after remove(i) makes the next pass read
            // the element that shifted into position i. Grid slots and tips are left as they are,
            // and no event is posted.
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                ChannelInfoBean channelInfoBean = mListChannelInfoBean.get(i);
                // 判断是否是需要清除播放的设备
                if (deviceID.equalsIgnoreCase(channelInfoBean.getDeviceId())) {
                    mListChannelInfoBean.remove(i);
                    i--;
                }
            }
        }
    }

    public List<ChannelInfoBean> getmListChannelInfoBean() {
        // Hands back the field itself, so changes by the caller act on this list.
        return mListChannelInfoBean;
    }

    /**
     * 判断当前要播放的通道是否之前已经在播放了
     */
    public synchronized boolean isInPlaying(ChannelInfoBean channelInfoBean) {
        synchronized (lock) {
            // Matches getChannel() plus device id. clearPlayChannel instead compares the channel
            // index from the video detail bean.
            int size = mListChannelInfoBean.size();
            for (int i = 0; i < size; i++) {
                ChannelInfoBean listBean = mListChannelInfoBean.get(i);
                String deviceId = listBean.getDeviceId();
                int channel = listBean.getChannel();
                String deviceId2 = channelInfoBean.getDeviceId();
                int channel2 = channelInfoBean.getChannel();
                if (channel2 == channel) {
                    if (deviceId.equalsIgnoreCase(deviceId2)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * 判断当前要回放的通道是否之前已经在播放了
     */
    public synchronized boolean isInPlayBacking(ChannelInfoBean channelInfoBean, long time) {
        synchronized (lock) {
            int size = mListChannelInfoBean.size();
            for (int i = 0; i < size; i++) {
                ChannelInfoBean listBean = mListChannelInfoBean.get(i);
                String deviceId = listBean.getDeviceId();
                int channel = listBean.getChannel();
                String deviceId2 = channelInfoBean.getDeviceId();
                int channel2 = channelInfoBean.getChannel();
                if (channel2 == channel) {
                    if (deviceId.equalsIgnoreCase(deviceId2)) {
                        // On a match, the argument bean, not the listed one, gets its date set to
                        // time and its playback speed set to the play_back_speed_one resource id.
                        channelInfoBean.setNowdate(time);
                        channelInfoBean.setPlayBackSpeed(R.id.play_back_speed_one);
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * 判断当前要播放的通道是否之前已经在播放了
     *
     * @param channelInfoBean
     * @param intoFromPlayBack 是否从回放界面进入
     * @return
     */
    public synchronized int isInPlayingIndex(ChannelInfoBean channelInfoBean,
                                             boolean intoFromPlayBack) {
        synchronized (lock) {
            ChannelInfoBean listBean;
            String deviceId;
            int channel;
            String deviceId2;
            int channel2;
            // Stays 0 when nothing matches, so a match in slot 0 and no match give the same
            // result.
            int idInGrid = 0;
            int size = mListChannelInfoBean.size();

            for (int i = 0; i < size; i++) {
                listBean = mListChannelInfoBean.get(i);
                deviceId = listBean.getDeviceId();
                channel = listBean.getChannel();
                deviceId2 = channelInfoBean.getDeviceId();
                channel2 = channelInfoBean.getChannel();
                if (channel2 == channel) {
                    if (deviceId.equalsIgnoreCase(deviceId2)) {
                        // Entry from playback clears the matched entry's record list and reports
                        // its playback slot; otherwise the live slot is reported.
                        if (intoFromPlayBack) {
                            listBean.setRecordBeanList(new ArrayList<>());
                            idInGrid = listBean.playBackIdInGrid;
                        } else {
                            idInGrid = listBean.getIdInGrid();
                        }
                        break;
                    }
                }
            }
            return idInGrid;
        }
    }

    public synchronized void clearChannelList() {
        // Takes the instance monitor and then the static monitor.
        synchronized (lock) {
            // Only empties the list; the entries keep their slot values.
            if (mListChannelInfoBean != null) {
                mListChannelInfoBean.clear();
            }
        }
    }

    public synchronized void deleteDevice(DeviceInfoBean deviceInfoBean, int whichActivity) {
        if (deviceInfoBean == null) {
            return;
        }

        // Set once at least one entry of the device has been removed.
        boolean realPlayDeviceDelete = false;
        synchronized (lock) {
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                ChannelInfoBean infoBean = mListChannelInfoBean.get(i);
                if (infoBean.getDeviceId().equalsIgnoreCase(deviceInfoBean.getDeviceId())) {
                    // Removal by object uses equals and drops the first equal element; i-- then
                    // re-reads the position that the next element shifted into.
                    mListChannelInfoBean.remove(infoBean);
                    i--;
                    realPlayDeviceDelete = true;
                }
            }

            // 删除实况中的设备后，将实况列表中剩余的通道全部改成非收藏夹，并清空收藏夹名称
            if (realPlayDeviceDelete && whichActivity == 40962) {
                // The name is reset inside this loop, so it stays unchanged when no entries remain
                // after the removal.
                for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                    mListChannelInfoBean.get(i).setFavorate(false);
                    realPlayFavorName = null;
                }
            }
        }
    }

    public void editDevice(DeviceInfoBean deviceInfoBean) {

        if (deviceInfoBean == null) {
            return;
        }
        KLog.i(debug, KLog.wrapKeyValue("deviceInfoBean", deviceInfoBean));
        // Takes only the static lock. It copies the device's live and playback stream settings
        // onto every entry of that device.
        synchronized (lock) {
            for (int i = 0; i < mListChannelInfoBean.size(); i++) {
                ChannelInfoBean infoBean = mListChannelInfoBean.get(i);
                if (infoBean.getDeviceId().equalsIgnoreCase(deviceInfoBean.getDeviceId())) {
                    infoBean.setRealPlayStream(deviceInfoBean.getRealPlayStream());
                    infoBean.setPlayBackStream(deviceInfoBean.getPlayBackStream());
                    KLog.i(debug, KLog.wrapKeyValue("infoBean", infoBean));

                    // Only entries with DVR type 0 get their channel name replaced by the device's
                    // getN2() value.
                    if (infoBean.getChannelDVRType() == 0) {
                        infoBean.getVideoChlDetailInfoBean().setSzChlName(deviceInfoBean.getN2());
                    }
                }
            }
        }
    }

    public ChannelInfoBean isInInfoBeanList(int idInGrid) {
        if (mListChannelInfoBean != null) {
            for (int j = 0; j < mListChannelInfoBean.size(); j++) {
                ChannelInfoBean bean = mListChannelInfoBean.get(j);
                // An entry without a slot makes the RealPlayChannel singleton number all unbound
                // entries; its result, which may be a different list object, replaces the field.
                // bean still refers to the element already read.
                if (bean.getIdInGrid() == -1) {
                    mListChannelInfoBean = RealPlayChannel.getInstance()
                            .bindUnBindChannels(mListChannelInfoBean);
                }
                // The slot is read again after the binding call, so a slot just given to this bean
                // can match idInGrid.
                if (bean.getIdInGrid() == idInGrid) {
                    return bean;
                }
            }
        }
        return null;
    }

}
