package com.elladex.ezviewer.controller.fragment;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.utils.DensityUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayBackContainView;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_playback)
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {
    

    /**
     * 视频宽度比例 
     */
    static float VIDEO_WIDTH_RATE;
    
    /**
     * Static, so the focus is shared by all instances of this fragment within the process.
     */
    public static int mFocusIndex = 0;
    public static int mFocusIdInGrid = 0;
    private Handler _Handler;

    /**
     * Zero-length arrays used only as monitors for the background search and for restoring the
     * saved channels.
     */
    private final byte[] lock = new byte[0];
    private final byte[] lockDeleteAll = new byte[0];
    /** 
     * 从事件搜索列表跳转过来的。<br/>
     * Only used in play back page, not effect on monitor page.
     */
    private boolean isFromEventList = false;
    
    private PlayBackContainView currentPlayBackContainView;
    private long lastClickOffAllButtonTime;

    public List<Page> mPages;
    private int mGridSize;
    
    int mScreenWidth;         //屏幕宽度
	int mScreenHeight;        //屏幕高度
	private DragDropPlayBackGridAdapter mAdapter;
	
	/**
	 * Static, so the mode to return to on double tap outlives a single fragment instance.
	 */
	private static int mPreMode;

	@ViewById
    ImageView apbImageMenu,apb_off_all, apb_pause2;
	
	@ViewById(R.id.apbVideo)
	ImageView apbRecordIV;
	
	
    @ViewById(R.id.apbVolume)
     ImageView cbVolume;
	
	@ViewById
	TextView pb_maliu;
	
    @ViewById
    ImageView pb_off_all, pb_pause2, pb_split_screen;
    
    @ViewById(R.id.linearLayout1)
    ViewGroup menu_bottom;
    
    @ViewById(R.id.pbVolume)
    ImageView pbVolume;
    
    @ViewById(R.id.pbVideo)
    ImageView pbVideo;
    
    /**
     * 所有回放视窗的父容器
     */
    @ViewById(R.id.playback_pageview)
    DragDropPlayBackPageView dragDropPlayBackPageView;
    
    @ViewById
    RelativeLayout playBackContainView;
    
    
    private PlayBackDeleteButtonHandler mPlayBackDeleteButtonHandler;
    
    
    /** 
     * 按每两小时一段查询录像文件，并判断当前时间点是否有回放
     */
    private boolean searchFilesEveryTwoHours(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean, PlayView playView, long begin, long end, ArrayList<RecordBean> AllRecordBeen){
        boolean hasPlay = false;
        PlayerWrapper playerWrapper = playView.mPlayer;
        // With no result list or no player, the channel state is left untouched and false is
        // returned.
        if (AllRecordBeen != null && playerWrapper != null) {
            ArrayList<RecordBean> recordBeanList;
            int tempRet;
            channelInfoBean.setLastError(-1);
            // Times are in seconds, so each query covers at most 7200 s. Example: begin=28800,
            // end=43200 gives two queries, 28800..36000 and 36000..43200. The loop ends once begin
            // reaches end, so an empty range makes no query.
            while(end > begin){
                recordBeanList = new ArrayList<>();
                if (end -begin >= 2 * 60 * 60){
                    tempRet = playerWrapper.getRecordList(deviceInfoBean, channelInfoBean, begin, begin + 2 * 60 * 60, recordBeanList);
                    printRecordInfos(recordBeanList);
                    AllRecordBeen.addAll(recordBeanList);
                } else {
                    tempRet = playerWrapper.getRecordList(deviceInfoBean, channelInfoBean, begin, end, recordBeanList);
                    printRecordInfos(recordBeanList);
                    AllRecordBeen.addAll(recordBeanList);
                }
                // The first failed chunk on a pre-SDK3 device wipes the channel's stored records
                // and clears the flag, so later chunks in this loop no longer trigger this.
                if (deviceInfoBean.getPreSDK3() && tempRet != 0) {
                    channelInfoBean.getRecordBeanList().clear();
                    deviceInfoBean.setPreSDK3(false);
                }
                begin += 2 * 60 * 60;
                // Only the result of the last chunk survives as the channel's last error. If the
                // loop never runs, the -1 set above remains.
                channelInfoBean.setLastError(tempRet);
            }
            // Chunks come back in query order, so the merged list is sorted by RecordBean's
            // natural order before it replaces the channel's list.
            Collections.sort(AllRecordBeen);
            
            channelInfoBean.setRecordBeanList(AllRecordBeen);
            hasPlay = hasPlayback(channelInfoBean.getNowdate(), channelInfoBean);
        }
        return hasPlay;
    }
    
    public void printRecordInfos(ArrayList<RecordBean> recordBeans){
        // The list must not be null.
        if(recordBeans.size() == 0){
            KLog.e(true, "superoidlau recordBeans.size() == 0");
        }else{
            for(RecordBean recordBean : recordBeans){
                KLog.e(true, "superoidlau record infos :"+recordBean.toString());
            }
        }
    }
    
    /** 
     * 获取网格中选中的视窗。<br/>
     * 使用前判空处理
     */
    PlayView getFocusView() {
        PlayView playViewToReturn = null;
        if (mAdapter != null) {
            PlayBackContainView cv = mAdapter.getPlayContainViewByIndex(mFocusIndex);
            if(cv != null) {
                playViewToReturn = cv.getPlayView();            
            }
        }
        return playViewToReturn;
    }
    
    /**
     * 获取网格中指定位置的视窗。<br/>
     * 使用前判空处理
     */
    PlayView getViewByIndex(int index) {
        PlayView playViewToReturn = null;
        // Only indexes 0..3 are accepted, matching the four windows of the largest page. Anything
        // else returns null.
        if (mAdapter != null
                && (index < 4)
                && (index >= 0)) {
            PlayBackContainView cv = mAdapter.getPlayContainViewByIndex(index);
            if(cv != null) {
                playViewToReturn = cv.getPlayView();            
            }
        }
        return playViewToReturn;
    }
    
    /**
     * 延时500ms切换为4宫格
     */
    private void switchToFourGrids()
    {
        KLog.i(true, "Start");
       
        // Already in four-grid mode, so nothing is scheduled.
        if(mAdapter.getmScreenMode() == 2)	return;
        // Maps a grid id back into the four-window page, e.g. id 6 becomes index 2.
        mFocusIndex = mFocusIdInGrid%4;		//矫正mFocusIndex
       
        // Cancels a pending switch so repeated taps within 500 ms switch only once.
        if(switchToFourGridsRunnable != null)
            _Handler.removeCallbacks(switchToFourGridsRunnable);
        switchToFourGridsRunnable = new Runnable() {
            
            @Override
            public void run() {
                switchToGridsByMode(2);
            }
        };
        _Handler.postDelayed(switchToFourGridsRunnable, 500);    
    }
    
    private Runnable switchToFourGridsRunnable;
    private Runnable switchToOneGridsRunnable;
    
    private void switchToOneGrids() {
        KLog.i(true, "Start");
        // Uses the recorded previous mode rather than the adapter's current mode.
        if(mPreMode == 1)	return;
        if(switchToOneGridsRunnable != null)
            _Handler.removeCallbacks(switchToOneGridsRunnable);
        switchToOneGridsRunnable = new Runnable() {
            
            @Override
            public void run() {
                switchToGridsByMode(1);
            }
        };
        _Handler.postDelayed(switchToOneGridsRunnable, 500);    
    }
    
    /** 
     * 
     * @param mode 1:one-one mode, 2: one-four mode
     */
    private void switchToGridsByMode(int mode) {
        int iOldScreenMode = mAdapter.getmScreenMode();
        if(iOldScreenMode == mode)
        {
            KLog.i(true, KLog.wrapKeyValue("screenMode", iOldScreenMode));
            return ;
        }
        //先停止所有录像和回放，再重新构造页面
        stopALLRecord(false);        
        stopAllPlayBack();
        initPageView(mode, mode, true);
        
    }
    
    /**
     *  构造视频回放的页面视窗以及Grid等
     *  1、先绑定没绑定的资源
     *  2、构造Grid以及每个view，view跟对应的通道绑定
     * 
     * @param gridwsize Grid的宽维度Size
     * @param gridhsize Grid的高维度size
     */
    private void initPageView(int gridwsize, int gridhsize, boolean isModeChange) {

        loginDevice();
        List<ChannelInfoBean> channelInfoBeanList = new ArrayList<>();
        // In the one-grid switch, only the focused window's channel is kept, and only if it is
        // bound and not deleted. Otherwise the list is empty and the no-channel branch runs.
        if(gridwsize == 1 && isModeChange) {        //切一宫格时只保留焦点视窗的通道
            
            if(getFocusView() != null) {
                PlayView tempPlayView = getFocusView();
                if(tempPlayView.getmChannelInfoBean() != null && (tempPlayView.getmChannelInfoBean().getPlayBackIdInGrid() > -1) && !tempPlayView.isPlayBackDelete()) {      //如果原来的焦点视窗中没有播放通道，就不添加。
                    channelInfoBeanList.add(tempPlayView.getmChannelInfoBean());    
                }
            }
        }
        else {
            channelInfoBeanList = PlayBackChannel.getInstance().getmListChannelInfoBean();
        }
        initChannelPauseStatus(channelInfoBeanList);
        List<ChannelInfoBean> temp = PlayBackChannel.getInstance().bindUnBindChannels(channelInfoBeanList);
        // The model size is never smaller than the number of bound channels.
        int modelSize = PlayBackChannel.getInstance().getMaxChannelSize(temp);
        int channelSize = temp.size();
        if (channelSize > modelSize) {
            modelSize = channelSize;
        }
        
        setItemNum(gridwsize, gridhsize);
        
        if (modelSize > 0 && isAdded()) {
            
            if(getActivity() == null) {
                return;
            }
            //是否连接联网
            boolean isConnect = NetworkUtil.isConnect(getActivity());
            //当前网络类型
            int netType = NetworkUtil.getActiveNetworkType(getActivity());
            // The cellular warning appears at most once per process, and only when connected on a
            // non-WiFi network.
            if (!CustomApplication.isAskMobileTraffic && isConnect
                    && netType != ConnectivityManager.TYPE_WIFI) {
                //CustomApplication.isAskMobileTraffic保证了该提示只会弹一次
                CustomApplication.isAskMobileTraffic = true;
                
                ToastUtil.longShow(getActivity(), R.string.toast_useing_cellular_network);
            }
            
            setUpPlayViews(gridwsize, channelInfoBeanList);
            searchPlayBackChannelFiles();
        } else {
            if (isFromEventList) {
                apbImageMenu.setBackgroundResource(R.drawable.back);
            } else {
                apbImageMenu.setBackgroundResource(R.drawable.menu);
            }
            setUpPlayViews(gridwsize, null);
        }
        // Read after setUpPlayViews because that call replaces mAdapter.
        currentPlayBackContainView = mAdapter.getPlayContainViewByIndex(mFocusIndex);
        if(isAdded()) {
            if(mAdapter.getmScreenMode() == 1) {
                pb_split_screen.setImageResource(R.drawable.picture1_nor); 
            } else {
                pb_split_screen.setImageResource(R.drawable.picture4_nor); 
            }
        }
    }

    /**
     *  根据屏幕的宽高构造回放视窗
     */
    private void setUpPlayViews(int gridSize, List<ChannelInfoBean> channelInfoBeanList) {

        // In landscape the height follows the screen height. In portrait it is capped so that 288
        // dp of screen height stays free for the ruler and tools.
        int areaWidth = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        int areaHeight = Math.round(mScreenWidth * VIDEO_WIDTH_RATE * getZoomRate());
        if (mScreenHeight < mScreenWidth) // 横屏的情况
        {
            areaHeight = (int) (mScreenHeight * VIDEO_WIDTH_RATE);
        } else if (isAdded()) {
            //竖屏回放界面存在时间标尺等功能的高度占用
            int reluctantHeight = Math.round((mScreenHeight - DensityUtil.dip2px(getActivity(), 288.f)) * VIDEO_WIDTH_RATE);
            if (reluctantHeight < areaHeight) {
                areaHeight = reluctantHeight;
            }
        }
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(mScreenWidth * getZoomRate()));
        dragDropPlayBackPageView.setLayoutParams(params);
        // gridSize*gridSize windows per page: 1 in one-grid mode, 4 in four-grid mode.
        mPages = Page.creatMoniData(gridSize, gridSize*gridSize,false);
        // When detached, no new adapter is built and the previous one stays in use.
        if(isAdded()) { 
            mAdapter = new DragDropPlayBackGridAdapter(getActivity(), dragDropPlayBackPageView, mPages, 
                                                       channelInfoBeanList, areaWidth, areaHeight, _Handler);
            mAdapter.setmScreenMode(gridSize);
            mAdapter.setGridColumeNumbers(gridSize);
            mAdapter.setgridRowNumbers(gridSize);
            dragDropPlayBackPageView.clearViews();
            dragDropPlayBackPageView.setAdapter(mAdapter);
        }
        
        PlayView cv = getFocusView();
        if(cv != null && cv.getmChannelInfoBean() != null) {
            updateRuleView(cv.getmChannelInfoBean().getNowdate());
        }
        clickTimeDensity(cv, false);
        startTimer();
            
    }

    /** 
     * 对每个回放视窗查询当前时间前后两小时的录像
     */
    @Background
    void searchPlayBackChannelFiles() {
        // Serializes searches so two background runs never query the same windows at once.
        synchronized (lock) {
            List<PlayBackContainView> playViewArraysList = mAdapter.getPlayContainViews();
            if (playViewArraysList.size() > 0) {
                setOffAllButtonStatus();
                for (int i = 0; i < playViewArraysList.size(); i++) {
                    PlayBackContainView cv = playViewArraysList.get(i);
                    
                    if(cv != null) {
                        PlayView pv = cv.getPlayView();
                       
                        /**
                         * 不是被刻意删除的pv才查询
                         */
                        if (pv == null || pv.isPlayBackDelete() || 
                            pv.getmChannelInfoBean() == null || pv.getmChannelInfoBean().getPlayBackIdInGrid() == -1) {
                            continue;
                        }
                        ChannelInfoBean channelBean = pv.getmChannelInfoBean();
                        long begin, end;
                        long nowDate = channelBean.getNowdate();
                        // Searches a four-hour window centred on the channel's current time.
                        // Example: nowDate=36000 gives 28800..43200, which becomes two 2-hour
                        // queries.
                        begin = nowDate - 2 * 60 * 60;
                        end = nowDate + 2 * 60 * 60;
                        searchBackground(begin, end, pv);
                        
                        
                    }
                }
             }
            // Cleared after every search pass, even when there are no windows.
            MainAct.isFirst = false;
        }
    }
    
    @UiThread
    void setOffAllButtonStatus() {
        apb_off_all.setImageResource(R.drawable.off_all_normal);
        apb_off_all.setClickable(true);
        pb_off_all.setImageResource(R.drawable.off_all_normal);
        pb_off_all.setClickable(true);
        // true means the next off-all click deletes rather than restores.
        MainAct.isPlayBackDelete = true;
    }
    
    /**
     * 根据通道状态刷新底部工具栏
     */
    private void setToolByChannel(ChannelInfoBean channelInfoBean, boolean isChangeModel, PlayView pvView, boolean isClickButton) {
        KLog.i(true, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));
        if (menu_bottom == null || !isAdded()) {
            refreshRecordTypeUI();
            return;
        }
        
        int idInGrid;
        // The toolbar is reset when there is no channel, the window is deleted, or it is still
        // loading without a user click and is not paused.
        if (channelInfoBean == null || pvView.isPlayBackDelete() || (pvView.getmPlayBackContainView()._LoaddingView.getVisibility() != View.GONE && !isClickButton && !pvView.getmChannelInfoBean().pauseIsChecked)) {
            if (channelInfoBean != null && !pvView.isPlayBackDelete() && (channelInfoBean.getPlayBackIdInGrid() > -1)) {
                // 通道取流失败
                int stream = channelInfoBean.getPlayBackStream();
                // Only streams 1 and 3 change the label. Other values leave the text as it was.
                switch (stream) {
                case 1:
                    pb_maliu.setText(R.string.stream_clear);
                    break;
                case 3:
                    pb_maliu.setText(R.string.stream_lc);
                    break;
                default:
                    break;
                }
                setNoRecordListStatus();
            } else {
                pb_maliu.setText(R.string.stream_lc);
                setBottomEnable(false, false);
            }
            clickTimeDensity(getFocusView(), false);
            refreshRecordTypeUI();
            return;
        }
        if (channelInfoBean.getPauseIsChecked()) {
            setBottomEnable(false, true);
            showPauseEnable(true);
            apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
            pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_play_land));
        } else {
            setBottomEnable(true, false);
            apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
            pb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
        }
        idInGrid = channelInfoBean.getPlayBackIdInGrid();
        KLog.i(true, KLog.wrapKeyValue("mFocusIdInGrid", mFocusIdInGrid));
        // Sound and record buttons are refreshed only for the focused channel, or for any channel
        // in one-grid mode.
        if ((mFocusIdInGrid == idInGrid) || (mAdapter.getmScreenMode() == 1)) {
            if (!channelInfoBean.getPauseIsChecked()) {
                if (channelInfoBean.isPlayBackSpeaking) {
                    cbVolume.setSelected(true);
                    cbVolume.setEnabled(true);
                    pbVolume.setSelected(true);
                    pbVolume.setEnabled(true);
                } else {
                    cbVolume.setEnabled(true);
                    cbVolume.setSelected(false);
                    pbVolume.setEnabled(true);
                    pbVolume.setSelected(false);
                }
                if (channelInfoBean.isPlayBackRecoding) {
                    apbRecordIV.setEnabled(true);
                    apbRecordIV.setSelected(true);
                    pbVideo.setEnabled(true);
                    pbVideo.setSelected(true);
                } else {
                    apbRecordIV.setEnabled(true);
                    apbRecordIV.setSelected(false);
                    pbVideo.setEnabled(true);
                    pbVideo.setSelected(false);
                }
                if (isChangeModel) {
                    clickPlaySpeed(channelInfoBean.getPlayBackSpeed(), getFocusView(), false);
                    setMaliu(channelInfoBean);
                }
            }

        }
        clickTimeDensity(getFocusView(), false);
        refreshRecordTypeUI();
    }
    
    void setMaliu(ChannelInfoBean channelInfoBean) 
    {
        // 4 hides the label. A stream handle of -1 means no stream is open.
        int stream = 4;        //4是为了隐藏maliu文字
        if (channelInfoBean != null) {
                if (channelInfoBean.getPlayBackUlStreamHandle() == -1) {
                    stream = 4;
                } else {
                    stream = channelInfoBean.getPlayBackStream();
                }
                   
         } 
        initMaliuValue(stream);
    }
    
     private void selectmode(int mode) {
        switch (mode) {
        case 2:
            switchToFourGrids();
            break;
        default:
            break;
        }
    }
    
    private void onDoubleTap() {
        KLog.i(true, "Start");
        if ((null == mAdapter) || (null == dragDropPlayBackPageView)) 
        return;
        
        PlayView focusView = getFocusView();
        KLog.i(true, KLog.wrapKeyValue("focusView", focusView));
        if (focusView == null || focusView.isPlayBackDelete()) {
            KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
            if ((mAdapter.getmScreenMode()) == 1) {
                if (mPreMode != 1) {
                    cancelUpdateRulerView();
                    selectmode(mPreMode);
                    pb_split_screen.setImageResource(R.drawable.picture4_nor); 
                }
            }
            else {
                mPreMode = mAdapter.getmScreenMode();
                switchToOneGrids();
                pb_split_screen.setImageResource(R.drawable.picture1_nor); 
            }
        } else {
            // 视窗已缩放时先还原缩放，否则切换宫格模式
            if (focusView.getPlayBackScale() != 1.0f) {
                focusView.resetPlayBackScale();
            } else {
                // Focus is moved to the tapped window before switching, so the one-grid view keeps
                // this window's channel.
                mFocusIndex = focusView.getId();
                mFocusIdInGrid = focusView.getmChannelInfoBean().playBackIdInGrid;
                KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
                if ((mAdapter.getmScreenMode()) == 1) {
                    if (mPreMode != 1) {
                        selectmode(mPreMode);
                        pb_split_screen.setImageResource(R.drawable.picture4_nor); 
                    }
                }
                else {
                    mPreMode = mAdapter.getmScreenMode();
                    switchToOneGrids();
                    pb_split_screen.setImageResource(R.drawable.picture1_nor); 
                }
            }
        }
    }
    
    /**
     * 删除或恢复回放通道
     */
    @Click({R.id.apb_off_all, R.id.pb_off_all})
    void clickdeleteButton(){
        // Clicks within 2 s of the last one are ignored. Both off-all buttons share this
        // timestamp.
        if (System.currentTimeMillis() - lastClickOffAllButtonTime <= 2 * 1000) {
            return;
        }
        lastClickOffAllButtonTime = System.currentTimeMillis();
        // Toggles between deleting all playback windows and restoring them from the saved list.
        if (MainAct.isPlayBackDelete) {
            deleteBackground();
            MainAct.isPlayBackDelete = false;
            EventBusUtil.getInstance().post(new ViewMessage(57487, null));
        } else {
            recoverPlayBackChannelsFromXml();
            MainAct.isPlayBackDelete = true;
        }

    }
    
    /** 
     * 从本地xml中取回保存的回放通道，重新添加到回放通道列表
     */
    @Background
    public void recoverPlayBackChannelsFromXml() {
        synchronized (lockDeleteAll) {
            try{
                String jsonListString = SharedXmlUtil.getInstance(getActivity()).read("saveplaybackgridsinfo", null);
                
                // Falls back to a 2-wide grid and focus 0 when nothing was saved.
                PlayBackActFrag.this.mGridSize = SharedXmlUtil.getInstance(getActivity()).read("playbackgridsize", 2);
                mFocusIdInGrid = SharedXmlUtil.getInstance(getActivity()).read("mplaybackfocusindex", 0);
                // The saved grid id is used directly as the index, without the %4 correction used
                // in switchToFourGrids.
                mFocusIndex = mFocusIdInGrid;
                KLog.i(true, KLog.wrapKeyValue("read", jsonListString));
                if (jsonListString != null) {
                    Gson gson = new Gson();
                    List<ChannelInfoBean> channelInfoBeans = gson.fromJson(jsonListString, new TypeToken<List<ChannelInfoBean>>() {}.getType());
                    //如果有demo就先登录demo设备
                    if (ChannelListManager.getInstance().isHasDemoChannel(channelInfoBeans)) {
                        DeviceListManager.getInstance().loginPlayingDemoDevice();
                    }
                    PlayBackChannel.getInstance().clearTempChannelList();
                    for (int i = 0, iSize = channelInfoBeans.size(); i < iSize; i++) {
                        ChannelInfoBean channelInfoBean = channelInfoBeans.get(i);
                        String deviceId = channelInfoBean.deviceId;
                        int channelId = channelInfoBean.getChannel();
                        KLog.i(true, KLog.wrapKeyValue("deviceId",  deviceId));
                        KLog.i(true, KLog.wrapKeyValue("channel",  channelId));
                        ChannelInfoBean channelInfoBean2 = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceId, channelId);
                        // Read from the saved bean before the lookup, because the live bean found
                        // below takes it over.
                        long nowDate = channelInfoBean.getNowdate();
                        // A channel still known to the manager gets the saved layout, time, speed
                        // and ruler state copied onto it. Otherwise the deserialized bean itself
                        // is added.
                        if (channelInfoBean2 != null) {
                            //恢复保存的视窗位置信息
                            channelInfoBean2.playBackIdInGrid = channelInfoBean.playBackIdInGrid;
                            // -1 is the value setMaliu treats as having no stream, so every
                            // restored channel starts unopened.
                            channelInfoBean2.setPlayBackUlStreamHandle(-1);
                            channelInfoBean2.setPlayBackGridsize(mGridSize);
                            channelInfoBean2.setNowdate(nowDate);
                            channelInfoBean2.setPlayBackSpeed(channelInfoBean.getPlayBackSpeed());
                            channelInfoBean2.setmSpaceDistanceSeconds(channelInfoBean.getmSpaceDistanceSeconds());
                            channelInfoBean2.setmRulerSpace(channelInfoBean.getmRulerSpace());
                            PlayBackChannel.getInstance().addOneChannel(channelInfoBean2);
                        } else {
                            channelInfoBean.setPlayBackUlStreamHandle(-1);
                            channelInfoBean.setPlayBackGridsize(mGridSize);
                            PlayBackChannel.getInstance().addOneChannel(channelInfoBean);                            
                        }
                    }
                }
                // Sent whether or not a saved list existed. It is not sent if the JSON fails to
                // parse.
                Message message = mPlayBackDeleteButtonHandler.obtainMessage();
                message.what = 12;
                mPlayBackDeleteButtonHandler.sendMessage(message);
            }catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
