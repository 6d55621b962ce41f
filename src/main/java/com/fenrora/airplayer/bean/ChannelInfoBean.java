/*
 * Keeps the state of one device channel for live view and playback: stream handles and stream
 * choices, grid positions, recording and talk flags, timeline settings and the channel's detail
 * info, with some fields mapped to the Channel table. Identity is the device id plus the channel
 * index read from the nested VideoChlDetailInfoBean, and equals and hashCode both rely on it.
 * Login and DVR-type queries keep no local copy but look the device up by id in the
 * DeviceListManager singleton on every call, so deviceId must be set first. The constructor
 * creates the nested detail, upgrade and record-list objects the getters hand out.
 */
package com.fenrora.airplayer.bean;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@Table(name = "Channel")
public class ChannelInfoBean implements Serializable
{
    private static final boolean debug = true;
    /**
     * Primary key of the Channel row; the two stream handle fields below are also mapped columns
     * and start at -1 until a handle is stored through their setters.
     */
    @Id
    @Column(name = "id")
    public int id;

    /**
     * 实时播放句柄
     */
    @Column(name = "ulStreamHandle")
    public int realPlayUlStreamHandle = -1;

    /**
     * 回放播放句柄
     */
    @Column(name = "playBackUlStreamHandle")
    public int playBackUlStreamHandle = -1;

    /**
     * 实时播放流
     */
    public int realPlayStream = 2;

    /**
     * 回放播放流
     */
    public int playBackStream = 3;

    /**
     * 实时视频分屏模式
     */
    public int gridsize = 2;

    /**
     * 回放视频分屏模式
     */
    public int playBackGridSize = 2;

    /*
     * 分屏模式下播放的窗口位置
     */
    public int idInGrid = -1;
    public int playBackIdInGrid = -1;

    public boolean isFavorate = false; // 是否收藏
    /**
     * Holds no elements and is handed out by getLock; toString prints it as [].
     */
    private byte[] lock = new byte[0];

    /**
     * Local DVR type, -1 until set; getChannelDVRType ignores it and reads the type from the
     * device list instead.
     */
    public int byDVRType = -1;
    /**
     * 实时是否在录制中
     */
    public boolean isRecoding = false;
    /**
     * 回看是否在录制中
     */
    public boolean isPlayBackRecoding = false;
    /**
     * 实时是否在对讲
     */
    public boolean isSpeaking = false;
    /**
     * 实时是否在语音
     */
    public boolean isVoiceTalking = false;
    /**
     * 回看是否在对讲
     */
    public boolean isPlayBackSpeaking = false;

    /*
     * 是否使用Zoom
     */
    public boolean isUseZoom = false;

    public long mRecordTime = -1;
    public String mRecordPath = "";

    public int playEventType = 0; // 快捷录像播放事件类型
    public int recordLocation = 0; // 快捷录像播放地址类型 0为设备端 1为手机端

    /**
     * Starts at 2 like realPlayStream, so it equals the current stream until setRealPlayStream
     * first sees a different value.
     */
    private int lastRealPlayStream = 2; // 切换流模式之前

    /**
     * setRealPlayStream only ever sets this to true; clearing it takes an explicit
     * setHasChangeStream(false).
     */
    private boolean hasChangeStream = false; // 判断视频查询是hd还是sd模式

    private int lastError = -1;

    private boolean isEmpty = false;

    /**
     * Must stay non-null: getChannel dereferences it, and equals and hashCode go through
     * getChannel.
     */
    private VideoChlDetailInfoBean videoChlDetailInfoBean;

    /**
     * Equal when the argument's device id matches this one ignoring case and both report the same
     * channel index; the argument's deviceId must be non-null, since it is the receiver of
     * equalsIgnoreCase.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof ChannelInfoBean)
        {
            ChannelInfoBean channBean = ((ChannelInfoBean)o);
            if (channBean.deviceId.equalsIgnoreCase(deviceId)
                    && channBean.getChannel() == getChannel())
            {
                return true;
            }
        }
        // Other types and mismatches fall back to Object.equals, where only the same instance
        // matches.
        return super.equals(o);
    }

    /**
     * The lower-cased id keeps ids that differ only in case, which equals treats as equal, on the
     * same hash. The channel adds only its sign: channels 0 and 5 of one device share a hash,
     * while a negative index negates it.
     */
    @Override
    public int hashCode()
    {
        int hashCode = deviceId.toLowerCase().hashCode();
        return (getChannel() >= 0 ? 1 : -1) * hashCode;
    }

    public int getPlayBackUlStreamHandle()
    {
        return playBackUlStreamHandle;
    }

    public void setPlayBackUlStreamHandle(int playBackUlStreamHandle)
    {
        this.playBackUlStreamHandle = playBackUlStreamHandle;
    }

    public int getByDVRType()
    {
        return byDVRType;
    }

    public void setByDVRType(int byDVRType)
    {
        this.byDVRType = byDVRType;
    }

    /**
     * 设置快捷 录像播放事件类型
     * 
     * @param type
     */
    public void setPlaybackEventType(int type)
    {
        this.playEventType = type;
    }

    /**
     * 获取快捷录像播放事件类型
     * 
     * @return
     */
    public int getPlaybackEventType()
    {
        return this.playEventType;
    }

    /**
     * 设置快捷 录像播放地址类型
     * 
     * @param location
     *            0 为设备端播放 1为手机端播放
     */
    public void setRecordLocation(int location)
    {
        this.recordLocation = location;
    }

    /**
     * 获取快捷录像播放地址类型
     * 
     * @return 0 为设备端播放 1为手机端播放
     */
    public int getRecordLocation()
    {
        return this.recordLocation;
    }

    /**
     * Returns the array itself, so every caller gets the same per-bean object.
     */
    public byte[] getLock()
    {
        return lock;
    }

    public boolean isFavorate()
    {
        return isFavorate;
    }

    public void setFavorate(boolean isFavorate)
    {

        this.isFavorate = isFavorate;
    }

    public int getIdInGrid()
    {
        return idInGrid;
    }

    public void setIdInGrid(int idInGrid)
    {
        this.idInGrid = idInGrid;
    }

    public int getPlayBackIdInGrid()
    {
        return playBackIdInGrid;
    }

    public void setPlayBackIdInGrid(int playBackIdInGrid)
    {
        this.playBackIdInGrid = playBackIdInGrid;
    }

    public boolean isPlayBackRecoding()
    {
        return isPlayBackRecoding;
    }

    public void setPlayBackRecording(boolean playBackRecording)
    {
        this.isPlayBackRecoding = playBackRecording;
    }

    public int getGridsize()
    {
        return gridsize;
    }

    public void setGridsize(int gridsize)
    {
        this.gridsize = gridsize;
    }

    public int getPlayBackGridsize()
    {
        return playBackGridSize;
    }

    public void setPlayBackGridsize(int playBackGridSize)
    {
        this.playBackGridSize = playBackGridSize;
    }

    public VideoChlDetailInfoBean getVideoChlDetailInfoBean()
    {
        return videoChlDetailInfoBean;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    /**
     * 播放提示
     */
    public String playingTips;

    public void setPlayingTips(String playingTips)
    {
        this.playingTips = playingTips;
    }

    public String getPlayingTips()
    {
        return playingTips;
    }

    public boolean isPlaying;

    // 设置播放状态
    public void setIsPlaying(boolean isPlaying)
    {
        this.isPlaying = isPlaying;
        
    }

    public boolean getIsPlaying()
    {
        return isPlaying;
    }

    public void setVideoChlDetailInfoBean(VideoChlDetailInfoBean videoChlDetailInfoBean)
    {
        this.videoChlDetailInfoBean = videoChlDetailInfoBean;
    }

    /**
     * Creates every nested object the getters return and sets mPlayBackQueryFailed to true, so a
     * new bean reports a failed playback query until setPlayBackQueryFailed(false) is called.
     */
    public ChannelInfoBean()
    {

        this.idInGrid = -1;
        this.playBackIdInGrid = -1;
        videoChlDetailInfoBean = new VideoChlDetailInfoBean();
        cloudUpgradeInfoBean = new CloudUpgradeInfoBean();
        mNowdate = System.currentTimeMillis() / 1000l;
        playBackUlStreamHandle = -1;
        recordBeanList = new ArrayList<RecordBean>();
        playBackSpeed = R.id.play_back_speed_one;
        mPlayBackQueryFailed = true;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Read through the nested detail bean each time, so changing its dwChlIndex changes how this
     * bean compares in equals.
     */
    public int getChannel()
    {
        return getVideoChlDetailInfoBean().getDwChlIndex();
    }

    /**
     * 设置实时播放句柄
     * 
     * @param ulStreamHandle
     */
    public void setRealPlayUlStreamHandle(int ulStreamHandle)
    {
        this.realPlayUlStreamHandle = ulStreamHandle;
    }

    /**
     * 获取实时播放句柄
     * 
     * @return
     */
    public int getRealPlayUlStreamHandle()
    {
        return realPlayUlStreamHandle;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getLastRealPlayStream()
    {
        return lastRealPlayStream;
    }

    public boolean isHasChangeStream()
    {
        return hasChangeStream;
    }

    public void setHasChangeStream(boolean hasChangeStream)
    {
        this.hasChangeStream = hasChangeStream;
    }

    public int getRealPlayStream()
    {
        return realPlayStream;
    }

    /**
     * Records the old value only on a real change: from 2, setting 3 makes lastRealPlayStream 2
     * and hasChangeStream true, while setting 2 again leaves both as they were.
     */
    public void setRealPlayStream(int realPlayStream)
    {
        if (this.realPlayStream!=(realPlayStream))
        {
            lastRealPlayStream = this.realPlayStream;
            hasChangeStream = true;
        }
        this.realPlayStream = realPlayStream;
    }

    public int getLastError()
    {
        return lastError;
    }

    /**
     * lastError is private and starts at -1, and this setter is the only place that changes it.
     */
    public void setLastError(int lastError)
    {
        this.lastError = lastError;
    }

    /**
     * 获取回放播放流
     * 
     * @return
     */
    public int getPlayBackStream()
    {
        return playBackStream;
    }

    /**
     * 设置回放播放流
     * 
     * @param playBackStream
     */
    public void setPlayBackStream(int playBackStream)
    {
        this.playBackStream = playBackStream;
    }

    /**
     * Prints only part of the state: the playback handle and stream appear, but flags such as
     * isPlayBackRecoding and the timeline fields do not.
     */
    @Override
    public String toString()
    {
        return "ChannelInfoBean [id=" + id + ", realPlayUlStreamHandle=" + realPlayUlStreamHandle
                + ", playBackUlStreamHandle=" + playBackUlStreamHandle + ", deviceId=" + deviceId
                + ", realPlayStream=" + realPlayStream + ", playBackStream=" + playBackStream
                + ", gridsize=" + gridsize
                + ", idInGrid=" + idInGrid + ", isFavorate=" + isFavorate + ", lock="
                + Arrays.toString(lock)
                + ", isRecoding=" + isRecoding + ", isSpeaking=" + isSpeaking + ", isUseZoom="
                + isUseZoom
                + ", videoChlDetailInfoBean=" + videoChlDetailInfoBean + ", playBackSpeed="
                + playBackSpeed
                + ", isChecked=" + isChecked + ", playingTips=" + playingTips + "]";
    }

    /**
     * Also rewrites deviceId: an id equal to HttpUrl.DEMO_ID or HttpUrl.SECOND_DEMO_IP is set to
     * DEMO_ID, so later lookups, equals and hashCode see DEMO_ID. A null id returns false and
     * changes nothing.
     */
    public boolean isDemoDevice()
    {
        boolean isDemo = false;
        if (deviceId != null
                && (deviceId.equals(HttpUrl.DEMO_ID) || deviceId.equals(HttpUrl.SECOND_DEMO_IP)))
        {
            deviceId = HttpUrl.DEMO_ID;
            isDemo = true;
        }
        return isDemo;
    }

    /**
     * 判断Demo设备登录状态
     * 
     * @return 0 为非Demo设备 2为使用Demo 3为 Demo被占用
     */
    public int isLoginDemoDevice()
    {
        // isDemoDevice runs first and may rewrite deviceId, so the lookup below uses the rewritten
        // id. The lookup result is dereferenced directly, so a demo id must be present in the
        // device list; status 1 gives 3, any other gives 2.
        int ret = 0;
        if (isDemoDevice())
        {
            // 判断Demo 设备是否被占用
            if (DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceId)
                    .getmLoginStatus() == 1)
            {
                ret = 3;
            }
            else
            {
                ret = 2;
            }

        }
        return ret;
    }

    /**
     * Defaults to true: only a device found in the list with login status 0 reports false, so an
     * id the list does not know counts as logged in.
     */
    public boolean isLogin()
    {
        DeviceListManager deviceListManager = DeviceListManager.getInstance();
        DeviceInfoBean deviceInfoBean = deviceListManager
                .getDeviceInfoBeanByDeviceId(getDeviceId());
        boolean login = true;
        if (deviceInfoBean != null && deviceInfoBean.getmLoginStatus() == 0)
        {
            login = false;
        }
        return login;
    }

    /**
     * Looks the device up on every call rather than caching it, so the result follows later
     * changes to deviceId and to the list.
     */
    public DeviceInfoBean getDeviceInfoBean()
    {
        DeviceListManager deviceListManager = DeviceListManager.getInstance();
        DeviceInfoBean deviceInfoBean = deviceListManager
                .getDeviceInfoBeanByDeviceId(getDeviceId());
        return deviceInfoBean;
    }

    /**
     * Unlike getByDVRType, this asks the device list; the result is dereferenced directly, so the
     * device must be listed.
     */
    public int getChannelDVRType()
    {
        DeviceListManager deviceListManager = DeviceListManager.getInstance();
        DeviceInfoBean deviceInfoBean = deviceListManager
                .getDeviceInfoBeanByDeviceId(getDeviceId());
        return deviceInfoBean.getByDVRType();
    }

    // 备份记录是否有勾选
    public boolean isChecked;
    public int rulerViewUpdateTime;// 用于回放时更新罗盘图的时间,停止不更新
    // 备份记录用，区分哪台设备
    public String belongDeviceName;
    public int mLastPlayTime;// 播放结束时间
    public String deviceId; // 设备号
    /**
     * In seconds: the constructor divides System.currentTimeMillis() by 1000, e.g. 12,345 ms
     * becomes 12.
     */
    public long mNowdate;
    public RecordBean isPlayingRecordBean; // 设备一开始备份，判断播放位置

    public boolean pauseIsChecked;

    public ArrayList<RecordBean> recordBeanList; // 手机文件数据

    public boolean channelNodeLoginStatus;

    // 云升级
    public CloudUpgradeInfoBean cloudUpgradeInfoBean;

    public int playBackSpeed;

    /**
     * Computed on every construction through the application singleton, so
     * CustomApplication.getInstance() must be ready before a bean is built; a screen width of 1080
     * gives 135.0.
     */
    public float mRulerSpace = AbScreenUtil.getScreenWidth(CustomApplication.getInstance()) / 8f; // 默认刻度间距为屏幕宽度的1/8
    public int mSpaceDistanceSeconds = 60; // 默认刻度间隔60秒

    // 通道节点选中
    public boolean isNodeChecked = false;

    // 查询ui时使用
    private boolean mPlayBackQueryFailed;

    private boolean isNotNeedStopPlayBack;
    
    public boolean playbackNeedSkip = false;
    

    public boolean isEmpty()
    {
        return isEmpty;
    }

    /**
     * isEmpty is private and only written here, so it stays false unless this is called.
     */
    public void setEmpty(boolean isEmpty)
    {
        this.isEmpty = isEmpty;
    }

    public boolean isNotNeedStopPlayBack()
    {
        return isNotNeedStopPlayBack;
    }

    public void setNotNeedStopPlayBack(boolean isNotNeedStopPlayBack)
    {
        this.isNotNeedStopPlayBack = isNotNeedStopPlayBack;
    }
    public int getmSpaceDistanceSeconds() {
        return mSpaceDistanceSeconds;
    }

    /**
     * Ticks mRulerSpace apart stand for mSpaceDistanceSeconds each, e.g. 135.0 units per 60
     * seconds with the defaults, so changing either rescales the timeline.
     */
    public void setmSpaceDistanceSeconds(int mSpaceDistanceSeconds) {
        this.mSpaceDistanceSeconds = mSpaceDistanceSeconds;
    }

    public float getmRulerSpace() {
        return mRulerSpace;
    }

    public void setmRulerSpace(float mRulerSpace) {
        this.mRulerSpace = mRulerSpace;
    }

    public void setPauseIsChecked(boolean pauseIsChecked)
    {
        this.pauseIsChecked = pauseIsChecked;
    }

    public boolean getPauseIsChecked()
    {
        return pauseIsChecked;
    }

    public void setPlayBackQueryFailed(boolean playBackQueryFailed)
    {
        this.mPlayBackQueryFailed = playBackQueryFailed;
    }

    public boolean getPlayBackQueryFailed()
    {
        return mPlayBackQueryFailed;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes made through that reference
     * show up here.
     */
    public void setRecordBeanList(ArrayList<RecordBean> recordBeanList)
    {
        this.recordBeanList = recordBeanList;
    }

    public ArrayList<RecordBean> getRecordBeanList()
    {
        return recordBeanList;
    }

    public void setNowdate(long nowdate)
    {
        this.mNowdate = nowdate;
    }

    public long getNowdate()
    {
        return mNowdate;
    }

    public void setPlayBackSpeed(int speed)
    {
        this.playBackSpeed = speed;
    }

    public int getPlayBackSpeed()
    {
        return playBackSpeed;
    }

    public void setLastPlayTime(int mLastPlayTime)
    {
        this.mLastPlayTime = mLastPlayTime;
    }

    public int getLastPlayTime()
    {
        return mLastPlayTime;
    }

    public String getBelongDeviceName()
    {
        return belongDeviceName;
    }

    public void setBelongDeviceName(String belongDeviceName)
    {
        this.belongDeviceName = belongDeviceName;
    }

    public boolean isNodeChecked()
    {
        return isNodeChecked;
    }

    public void setNodeChecked(boolean isNodeChecked)
    {
        this.isNodeChecked = isNodeChecked;
    }

    /**
     * Returns a RecordBean despite the boolean-style name, null until setIsPlayingRecordBean
     * stores one.
     */
    public RecordBean isPlayingRecordBean()
    {
        return isPlayingRecordBean;
    }

    public void setIsPlayingRecordBean(RecordBean isPlayingRecordBean)
    {
        this.isPlayingRecordBean = isPlayingRecordBean;
    }

    public int getRulerViewUpdateTime()
    {
        return rulerViewUpdateTime;
    }

    public void setRulerViewUpdateTime(int rulerViewUpdateTime)
    {
        this.rulerViewUpdateTime = rulerViewUpdateTime;
    }
    
    public boolean getPlaybackNeedSkip() {
    	return playbackNeedSkip;
    }
    
    public void setPlaybackNeedSkip(boolean needSkip) {
    	playbackNeedSkip = needSkip;
    }

}
