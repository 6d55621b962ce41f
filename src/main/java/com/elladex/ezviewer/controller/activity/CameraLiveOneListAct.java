/*
 * Shows a device and channel tree from which the user picks one camera channel, either for a
 * live-view grid cell or to start playback in one. The caller tag and grid index come from the
 * intent; the device nodes load in the background, channels already playing in the matching live
 * or playback set are marked, and the tree adapter is built on the UI thread. Tapping a leaf
 * channel either adds it to the real-play channel set, or opens a calendar that searches
 * recordings month by month and, on confirm, configures the channel and adds it to the playback
 * set. Search text, pull-to-refresh and incoming view messages rebuild the list through initData
 * or searchDevice, and two lock objects serialize status marking and search passes.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.mvp.view.pullview.AbOnListViewListener;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbViewUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.MyTreeListViewAdapter;
import com.elladex.ezviewer.controller.adapter.PlaybackEventAdapter;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.presenter.BatchSearchHelper;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeHelper;
import com.elladex.ezviewer.tree.TreeListViewAdapter;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.SearchUtil;
import com.elladex.ezviewer.view.CustomCalendarDialog;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_live_one_camera_list)
public class CameraLiveOneListAct extends FragActBase implements
        AbOnListViewListener {
    /**
     * Passed to the KLog calls in startPlayback.
     */
    private static final boolean debug = true;
    /**
     * Set in refresh from the "islogin" preference; chooses between the network request and the
     * local database.
     */
    private boolean isLogin = false;

    @ViewById(R.id.et_device_search)
    IconCenterEditText etSearch;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Filled by initData from DeviceDataManager and read from both background and UI threads; null
     * until the first initData finishes, which is why searchDevice checks it.
     */
    private List<DeviceBean> mDeviceList;
    private MyTreeListViewAdapter mAdapter;

    /**
     * Replaced by updateAllDevice or getLocalDeviceListFromDB and handed to DeviceListManager in
     * refresh; the tree adapter never reads it.
     */
    private List<DeviceInfoBean> deviceInfoList = new ArrayList<DeviceInfoBean>();
    @ViewById
    TextView tv_eventTypeText;
    @ViewById(R.id.alocl_tv_tip)
    TextView mplaybacktext;
    @ViewById(R.id.alocl_ptrlv_camera_list)
    PullToRefreshListView elListView;
    @ViewById
    ListView list_eventType;
    @ViewById
    RelativeLayout alocl_rl_top_bar, rel_chooseEventType, rel_playEventType;
    @ViewById(R.id.alocl_tv_start_time)
    RelativeLayout startTimeParent;
    @ViewById(R.id.alocl_tv_time)
    TextView startTimeView;
    @ViewById
    ImageView  iv_arrow;
    TimeChooseDialog timePicKDialog;
    /**
     * Set by pull-to-refresh and consumed by refreshUI, so a manual refresh re-runs the current
     * non-empty search once.
     */
    private boolean isManualRefresh;
    /**
     * Stops a second time picker from opening while one is shown; the dialog buttons and the
     * calendar confirm clear it.
     */
    private boolean isShowtimeWindow = false;
    /**
     * Start time text in "yyyy-MM-dd HH:mm:ss"; main seeds it, the pickers overwrite it and
     * startPlayback parses it.
     */
    private String setDialogTime;
    /**
     * True while the event-type list is hidden; clickChooseRecordType toggles on it.
     */
    private boolean isFold = true;
    /**
     * Index into R.array.event_type; only 0 or 1 is ever assigned, and startPlayback copies it
     * into the channel.
     */
    private int mChooseEventType = 0;
    /**
     * Kept so onConfigurationChanged can re-lay out the calendar while it is showing.
     */
    private CustomCalendarDialog calendarDialog;
    /**
     * Caller tag from the intent; "PLAYLIVE" selects live status marking and hides the event-type
     * row. initData and refreshUI call equals on it, so the extra must be present before they run.
     */
    private static String formWhichAcitvity;
    @ViewById(R.id.textView_noresult)
    TextView tvNoResult;
    /**
     * Chooses which branch the tree click handler takes: add to the live grid or open the playback
     * calendar.
     */
    boolean isInLive = false;//是否是从实时预览跳转过来的
    /**
     * Grid slot the chosen channel is placed in; stays 0 without extras and becomes -1 when extras
     * exist but lack "gridIndex".
     */
    int gridindex = 0;//当前pointview的索引

    private static int mId = 1;
    private static final int ID_SELECT_ResearchAdding = 1; //重新搜索
    private static final int ID_SELECT_ManualAdding = 2; //手动添加
    private static final int ID_SELECT_QR = 3; //二维码

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    /**
     * Codes 57401 reload the split device info list; 57386 and 57438 schedule one debounced tree
     * reload; 41013 resets the shared tree state and closes the screen.
     */
    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        super.onEventMainThread(viewMessage);
        switch (viewMessage.event) {
            case 57401:
                updateAllDevice();
                break;
            case 57386:
            case 57438:
                delayRefresh();
                break;
            case 41013:
                TreeHelper.restoreDefaults();
                finish();
                break;

        }
    }

    /**
     * Runs off the main thread. Every device's search flag is cleared first so matches from the
     * previous keyword do not survive; an empty keyword rebuilds the full tree through refreshUI,
     * otherwise SearchUtil marks matches and showSearchResult redraws.
     */
    @Background
    void searchDevice(String keyWord) {
        // Holds searchLock so overlapping searches clear, mark and hand their results to the UI
        // one at a time.
        synchronized (searchLock) {
            if (mDeviceList != null) {
                for (DeviceBean deviceBean : mDeviceList) {
                    deviceBean.setSearchResult(false);
                }
            }

            if (TextUtils.isEmpty(keyWord)) {
                refreshUI();
            } else {
                SearchUtil.search(keyWord, mDeviceList);
                showSearchResult(mDeviceList);
            }
        }
    }


    /**
     * Separate from lock, so a search pass never waits on channel status marking.
     */
    private final byte[] searchLock = new byte[0];

    /**
     * Reloads the adapter with the marked list, using the same 10 that refreshUI passes, and
     * relies on mAdapter already built by refreshUI. With no visible node it shows the no-result
     * text and hides the empty-list tip; otherwise the tip follows whether the device list is
     * empty.
     */
    @UiThread
    void showSearchResult(List<DeviceBean> devices) {
        if (elListView != null) {
           mAdapter.initData(devices, 10);
            mAdapter.notifyDataSetChanged();
           List<Node> visibleList = mAdapter.getVisibleNodes();
            if (visibleList.size() == 0) {
                tvNoResult.setVisibility(View.VISIBLE);
                mplaybacktext.setVisibility(View.GONE);
            } else {
                tvNoResult.setVisibility(View.GONE);
                visbilitytext();
            }
        }
    }

    /**
     * Toggles the event-type dropdown. A new adapter is built on each opening, seeded with the
     * current selection so the list highlights it.
     */
    @Click(R.id.alocl_tv_start_time)
    void clickChooseRecordType() {
        final PlaybackEventAdapter peAdapter=new PlaybackEventAdapter(this,mChooseEventType);
        if (isFold) {
            list_eventType.setVisibility(View.VISIBLE);
            peAdapter.setEventTypeListener(new PlaybackEventAdapter.IEventTypeClickListener() {
                @Override
                public void click(final int position) {
                    // Positions other than 0 and 1 leave the previous choice; either way the list
                    // folds and the label is refreshed from the same array index.
                    switch (position) {
                        case 0:
                            mChooseEventType = 0;
                            break;
                        case 1:
                            mChooseEventType = 1;
                            break;
                    }
                    setEventListViewGone();
                    tv_eventTypeText.setText(getResources().getStringArray(R.array.event_type)[mChooseEventType]);
                }
            });
            list_eventType.setAdapter(peAdapter);
            iv_arrow.setBackgroundResource(R.drawable.arraw_down);
            isFold = false;
        } else {
            setEventListViewGone();
        }
    }

    /**
     * Folds the dropdown: the arrow shows down while open and up while closed.
     */
    public void setEventListViewGone(){
        iv_arrow.setBackgroundResource(R.drawable.arraw_up);
        isFold = true;
        list_eventType.setVisibility(View.GONE);
    }

    /**
     * Swaps the placeholder search icon for the real field, focuses it and opens the keyboard.
     */
    @Click(R.id.iv_fake_search)
    void clickFakeSearch(View view) {
        view.setVisibility(View.GONE);
        etSearch.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        showInputMethod(etSearch);
    }

    /**
     * clearChannelStatus runs in the background, so the flags may be cleared after finish has
     * already been called.
     */
    @Click(R.id.actionbar_back)
    void clickBack() {
        TreeHelper.restoreDefaults();
        clearChannelStatus(mDeviceList);
        finish();
    }
    /**
     * Opens at most one time picker at a time, seeded with the current start time. Confirm stores
     * the picked time, updates the label and dismisses; every button clears the guard flag. The
     * application-wide flag set here is not reset in this class.
     */
    @Click(R.id.alocl_tv_time)
    void playBackTimeSet() {
        if (!isShowtimeWindow) {
            isShowtimeWindow = true;
            CustomApplication.isTimeChoosePlayback = true;
            // 日期控件
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                    mContext,  setDialogTime);
            timePicKDialog = dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.OnClickAddDialogListener() {
                @Override
                public boolean onClick(Dialog dialog, int rId, String time) {
                    switch (rId) {
                        case R.id.tcd_bt_confirm:
                            setDialogTime = time;
                            isShowtimeWindow = false;
                            startTimeView.setText(setDialogTime);
                            dialog.dismiss();
                            break;
                        case R.id.tcd_bt_cancel:
                            isShowtimeWindow = false;
                            break;
                        default:
                            isShowtimeWindow = false;
                            break;
                    }
                    return true;
                }
            });
            timePicKDialog.show();
        }
    }

    @Click(R.id.actionbar_add)
    void clickAddCamera(View view) {
        // Leaves a preference marker, then opens the add-device flow with come_from = 2 and the
        // caller tag forwarded.
        SharedXmlUtil.getInstance(mContext).write("playBackAddCamrar", "playBackAddCamrar");
        Intent intent = new Intent();
        intent.putExtra("come_from", 2);
        intent.putExtra("fromWhichActivity",formWhichAcitvity);
        openAct(intent,AddDeviceWayAct.class,true);
    }

    /**
     * The caller tag is read first because initData and refreshUI compare it. The progress dialog
     * shown here is dismissed later by refreshUI once the tree or the empty tip is shown.
     */
    @AfterViews
    void main() {
        Intent i=getIntent();
        if(i!=null) {
            formWhichAcitvity = i.getStringExtra("fromWhichActivity");
            System.out.println("rW4085--Activity:"+formWhichAcitvity);
        }
        DialogUtil.showCameraListProgressDialog(this, getString(R.string.dialog_message_please_waiting));
        PlayBackActFrag.isLoadNewChannelFromCameraList = false;
        // Live mode removes the list margins and hides the time and event-type rows; playback mode
        // shows the event-type row and seeds the start time.
        if (isInLive) {
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) elListView.getLayoutParams();
            flp.setMargins(0, 0, 0, 0);
            elListView.setLayoutParams(flp);
            startTimeParent.setVisibility(View.GONE);
            rel_playEventType.setVisibility(View.GONE);
        } else {
            startTimeParent.setVisibility(View.GONE);
            rel_playEventType.setVisibility(View.VISIBLE);
            // Four hours before now: at 14:30:00 the label becomes 10:30:00 of the same day, and
            // at 02:00 it falls on the previous day.
            setDialogTime = AbDateUtil.getStringByFormat(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS * 4,
                    "yyyy-MM-dd HH:mm:ss");
            startTimeView.setText(setDialogTime);
            tv_eventTypeText.setText(getResources().getStringArray(R.array.event_type)[mChooseEventType]);
        }

        // initData and updateAllDevice are background calls, so listeners are bound before the
        // device list arrives.
        initData();
        setListener();
        updateAllDevice();
        setFocusAble();
    }

    /**
     * Only below API level 24 the top bar becomes focusable in touch mode and the et_fake view is
     * hidden; on 24 and above nothing changes.
     */
    private void setFocusAble() {
        if (Build.VERSION.SDK_INT < 24) {
            alocl_rl_top_bar.setFocusableInTouchMode(true);
            alocl_rl_top_bar.setFocusable(true);
            findViewById(R.id.et_fake).setVisibility(View.GONE);
        }
    }
    /**
     * Runs before the views are bound and before main, so isInLive and gridindex are known when
     * main picks the layout mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isInLive = bundle.getBoolean("isInLive");
            gridindex = bundle.getInt("gridIndex", -1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (calendarDialog != null && calendarDialog.isShowing()){
            calendarDialog.initviews(false);
        }
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {
    }

    /**
     * 设置各种事件
     */
    private void setListener() {
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isManualRefresh = true;
                refresh();
                onReFreshComplete(refreshView);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = etSearch.getText().toString();
                searchDevice(keyWord);
            }
        });
        AbViewUtil.bindOneKeyDelete(etSearch, ivDelete);
        etSearch.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 刷新设备列表（已登录从网络获取，否则从数据库获取）
     */
    @Background
    protected void refresh() {
        if (DeviceListManager.getInstance().isExecuteRefresh()) {
            isLogin = SharedXmlUtil.getInstance(this).read("islogin",false);
            if (isLogin) {
               getDeviceListFromNet();
            } else {
                getLocalDeviceListFromDB();
            }
            DeviceListManager.getInstance().updateDeviceList(deviceInfoList);
        }
    }

    /**
     * 从网络加载列表
     */
    public void getDeviceListFromNet() {
        HttpDataModel.getInstance(this).getDeviceInfo();
    }

    /**
     * 从数据库获取信息
     */
    protected void getLocalDeviceListFromDB() {
        deviceInfoList = LocalDataModel.getInstance(this).getLocalDeviceList();
    }
    /**
     * Created with the activity, so reloadRunnable runs on the main thread and its initData call
     * then hops to a background thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 下拉刷新
     */
    @UiThread(delay = 1000)
    protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);
        String label = TimeFormatePresenter.formateTimeDayToString(System.currentTimeMillis(), "HH:mm:ss");
        label = getResources().getString(R.string.recent_refresh) + ": " + label;
        // 设置下拉刷新文本
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // 刷新完成
        elListView.onRefreshComplete();
    }

    /**
     * For each channel in the playback set, marks playing the first tree device whose channel has
     * the same device id and channel index, then moves to the next channel; other channels of that
     * device stay untouched. mDeviceList must be loaded whenever the set is non-empty.
     */
    public void setBackDeviceStatus() {
        synchronized (lock) {
            List<ChannelInfoBean> channelInfoBeanList = PlayBackChannel.getInstance().getmListChannelInfoBean();
            if (channelInfoBeanList != null && channelInfoBeanList.size() > 0) {
                int chs = channelInfoBeanList.size();
                int dns = mDeviceList.size();
                for (int i = 0; i < chs; i++) {
                    ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);
                    for (int j = 0; j < dns; j++) {
                        DeviceBean deviceBean = mDeviceList.get(j);
                        ChannelInfoBean channelInfoBeansInDeviceBean = deviceBean.getChannelInfoBean();
                        if (channelInfoBeansInDeviceBean != null &&
                                channelInfoBeansInDeviceBean.getDeviceId().equals(channelInfoBean.getDeviceId()) && channelInfoBeansInDeviceBean.getVideoChlDetailInfoBean().getDwChlIndex() == channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                            channelInfoBeansInDeviceBean.setIsPlaying(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as setBackDeviceStatus, against the real-play channel set; used when the
     * caller tag is "PLAYLIVE".
     */
    public void setLiveDeviceStatus() {
        synchronized (lock) {
            List<ChannelInfoBean> channelInfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
            if (channelInfoBeanList != null && channelInfoBeanList.size() > 0) {
                int chs = channelInfoBeanList.size();
                int dns = mDeviceList.size();
                for (int i = 0; i < chs; i++) {
                    ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);
                    for (int j = 0; j < dns; j++) {
                        DeviceBean deviceBean = mDeviceList.get(j);
                        ChannelInfoBean channelInfoBeansInDeviceBean = deviceBean.getChannelInfoBean();
                        if (channelInfoBeansInDeviceBean != null &&
                                channelInfoBeansInDeviceBean.getDeviceId().equals(channelInfoBean.getDeviceId()) && channelInfoBeansInDeviceBean.getVideoChlDetailInfoBean().getDwChlIndex() == channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex()) {
                            channelInfoBeansInDeviceBean.setIsPlaying(true);
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Clears the checked and playing flags on every device with a channel; a null or empty list
     * does nothing. Shares lock with status marking so the two never interleave.
     */
    @Background
    public void clearChannelStatus(List<DeviceBean> dnList) {
        synchronized (lock) {
            if (dnList != null && dnList.size() > 0) {
                for (DeviceBean deviceBean : dnList) {
                    if (deviceBean.getChannelInfoBean() != null) {
                        deviceBean.getChannelInfoBean().setChecked(false);
                        deviceBean.getChannelInfoBean().setIsPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * Loads device nodes without favourites, marks the channels already in the live or playback
     * set depending on the caller tag, then hops to the UI thread to redraw.
     */
    @Background
    public void initData() {
        mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();
        if(formWhichAcitvity.equals("PLAYLIVE")){
            setLiveDeviceStatus();     //设置设备回放或直播播放状态
        }else {
            setBackDeviceStatus();
        }
        refreshAdapter();
    }

    /**
     * Shared by delayRefresh and onReFreshComplete; removed in onDestroy so no reload is posted
     * after destruction.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };


    /**
     * Debounces reloads: events at 0 s and 2 s leave a single reload at 5 s, because each call
     * cancels the pending one before rescheduling.
     */
    private void delayRefresh() {
        synchronized (lock) {
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, 3000);
        }
    }
    private final byte[] lock = new byte[0];

    /**
     * Only replaces deviceInfoList; the tree and mDeviceList are left as they are.
     */
    @Background
    public void updateAllDevice() {
        deviceInfoList = DeviceListManager.getInstance().getSplitDeviceList(mContext);
    }

    /**
     * UI-thread hop used by the background initData.
     */
    @UiThread
    public void refreshAdapter() {
            refreshUI();
    }

    /**
     * With search text present, the filtered tree is kept and the search re-runs only once after a
     * manual refresh; otherwise the adapter is built on first call and reloaded afterwards. The
     * progress dialog is dismissed on the empty-text path or when the device list is empty.
     */
    @Override
    @UiThread
    public void refreshUI() {
        //重置noresult状态
        tvNoResult.setVisibility(View.GONE);
        if(!formWhichAcitvity.equals("PLAYLIVE"))rel_playEventType.setVisibility(View.VISIBLE);
        if (ListUtils.isListEmpty(mDeviceList)) {
            mplaybacktext.setVisibility(View.VISIBLE);
            DialogUtil.dismissCameraListProgressDialog();
        }
        if (!TextUtils.isEmpty(etSearch.getText())) {
            if (isManualRefresh) {
                searchDevice(etSearch.getText().toString());
                isManualRefresh = false;
            }
        } else {
            if (mAdapter == null) {
                mAdapter = new MyTreeListViewAdapter<DeviceBean>(elListView, this, mDeviceList, 10, true, false,formWhichAcitvity,false,etSearch,false);
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // Organisation and non-leaf nodes are ignored; only channel leaves act.
                        if (node.isOrg() || !node.isLeaf()) {
                            return;
                        }
                        ChannelInfoBean channelInfoBean = node.getDeviceBean().getChannelInfoBean();
                        if (channelInfoBean != null) {
                            // Live path: a channel already in the real-play set just shows a
                            // toast; otherwise it takes the grid slot, is unchecked, added and
                            // announced with message 57405. The screen closes in both cases.
                            if (isInLive) {
                                boolean isInRealPlayChannel = RealPlayChannel.getInstance().isInRealChannel(channelInfoBean);
                                if (isInRealPlayChannel) {
                                    ToastUtil.longShow(CameraLiveOneListAct.this, R.string.point_established);
                                } else {
                                    channelInfoBean.setIdInGrid(gridindex);
                                    channelInfoBean.isChecked = false;
                                    RealPlayChannel.getInstance().addOneChannel(channelInfoBean);
                                    post(new ViewMessage(57405, null));
                                }
                                TreeHelper.restoreDefaults();
                                finish();
                            } else {
                                // Playback path: a channel already in the playback set shows a
                                // toast; otherwise the IPC flag is derived and the calendar opens.
                                boolean isIPlayBackChannel = PlayBackChannel.getInstance().isInPlayBackChannel(channelInfoBean);
                                if (isIPlayBackChannel) {
                                    ToastUtil.longShow(CameraLiveOneListAct.this, R.string.play_back_point_established);
                                } else {
                                    ChannelInfoBean infoBean = node.getDeviceBean().getChannelInfoBean();
                                    VideoChlDetailInfoBean videoChlDetailInfoBean=infoBean.getVideoChlDetailInfoBean();
                                    // True only for DVR type 2 with no children and a parent that
                                    // is a root or an org node; a type-2 leaf under a non-org
                                    // parent that has its own parent gets false.
                                    videoChlDetailInfoBean.isIPC=infoBean.getByDVRType()==2&&node.getChildrenNodes().size()==0&&node.getParent()!=null&&(node.getParent().getParent()==null||node.getParent().isOrg())?true:false;
                                    showCalendarDialog(channelInfoBean,node);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCheckChange(List<Node> selected) {
                    }
                });
                elListView.setAdapter(mAdapter);

            } else {
                mAdapter.initData(mDeviceList, 10);
                mAdapter.notifyDataSetChanged();
            }

            visbilitytext();


            DialogUtil.dismissCameraListProgressDialog();
        }
    }

    /**
     * Shows the empty-list tip exactly when mDeviceList is null or empty.
     */
    public void visbilitytext() {
        if (ListUtils.isListEmpty(mDeviceList)) {
            mplaybacktext.setVisibility(View.VISIBLE);
        } else {
            mplaybacktext.setVisibility(View.GONE);
        }
    }

    /**
     * 判断vms下是否直连ipc
     * @param node
     * @return
     */
    public boolean vmsDirectedIPC(Node node){
        boolean result=true;
        if(node!=null&&node.getParent()!=null&&node.getParent().getDeviceBean()!=null){
            if(node.getParent().getDeviceBean().isOrg()){
                result=true;
            }else{
                DeviceInfoBean deviceInfoBean =node.getParent().getDeviceBean().getDeviceInfoBean();
                if(deviceInfoBean!=null){
                    result=(deviceInfoBean.getByDVRType()==1)?false:true;
                }else {
                    result = false;
                }
            }
        }else{
            result=false;
        }
        return result;
    }

    /**
     * The base call runs first; the tree state is reset after it and the flags are cleared in the
     * background.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TreeHelper.restoreDefaults();
        clearChannelStatus(mDeviceList);
    }

    @Override
    public void onLowMemory() {
        ImageloadUtil.clearAllImageCache();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(reloadRunnable);
        super.onDestroy();
    }

    /**
     * Searches recordings for a single channel. The calendar opens four hours before now in the
     * default locale, and the first month search runs at once; the row buttons repeat the search
     * for the shown day, and confirm stores the day text as the start time and starts playback.
     */
    private void showCalendarDialog(final ChannelInfoBean channelInfoBean, final Node node) {
        final List<ChannelInfoBean> channelInfoBeans = new ArrayList<>();
        List<PlayBackFileBean> list = new ArrayList<>();
        channelInfoBeans.add(channelInfoBean);
        //以当前时间减去4个小时
        Calendar calendar = Calendar.getInstance();
        // At 02:00 on the first of a month this moves into the previous month, so the first search
        // covers that month.
        calendar.add(Calendar.HOUR_OF_DAY, -4);
        Date time = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final String date = sdf.format(time);
        calendarDialog = DialogUtil.showCustomCalendarDialog(CameraLiveOneListAct.this, list, date, new CustomCalendarDialog.OnCalendaronDayClickListenner() {
            @Override
            public void onCalendaronClickConfirmButton(String dayStr) {
                setDialogTime = dayStr;
                isShowtimeWindow = false;
                startTimeView.setText(setDialogTime);
                startPlayback(channelInfoBean,node);
            }

            @Override
            public void onLeftRowClickButton(String dayStr, CustomCalendarDialog dialog) {
                batchSearch(channelInfoBeans, dayStr, dialog);
            }

            @Override
            public void onRightRowClickButton(String dayStr, CustomCalendarDialog dialog) {
                batchSearch(channelInfoBeans, dayStr, dialog);
            }
        });
        batchSearch(channelInfoBeans, date, calendarDialog);
    }

    private boolean isclick = true;

    /**
     * Converts the start time from milliseconds to seconds (1,700,000,000,000 becomes
     * 1,700,000,000) and places the channel in the grid slot at normal speed. Stream 3 is kept
     * only when the device info says 3, otherwise 1; with no device info the stream is left as it
     * was.
     */
    private void startPlayback(ChannelInfoBean channelInfoBean,Node node){
        long time = TimeFormatePresenter.getStrinTimeToLongTimeM(setDialogTime) / 1000;
        channelInfoBean.setNowdate(time);
        channelInfoBean.setPlayBackIdInGrid(gridindex);
        channelInfoBean.setPlayBackSpeed(R.id.play_back_speed_one);
        if (channelInfoBean.getDeviceInfoBean() != null) {
            if (channelInfoBean.getDeviceInfoBean().getPlayBackStream() == 3) {
                channelInfoBean.setPlayBackStream(3);
            } else {
                channelInfoBean.setPlayBackStream(1);
            }
        }
        channelInfoBean.setPlaybackEventType(mChooseEventType);
        // Record location is set only for DVR type 2, from vmsDirectedIPC; other types keep their
        // previous location.
        if (channelInfoBean.getByDVRType() == 2) {
            if (vmsDirectedIPC(node)) {
                KLog.e(debug, "devnote vms下直连的ipc ...");
                channelInfoBean.setRecordLocation(0);//vms下直连的ipc回放
            } else {
                KLog.e(debug, "devnote 不是vms下直连的ipc ...");
                channelInfoBean.setRecordLocation(1);//直连ipc回放
            }
        }
        // Talk, recording, ruler time and current record bean are reset so no earlier session
        // state carries into the new playback.
        channelInfoBean.isPlayBackSpeaking = false;
        channelInfoBean.isPlayBackRecoding = false;
        channelInfoBean.setRulerViewUpdateTime(0);
        channelInfoBean.isPlayingRecordBean = null;
        // Set before the channel is added and message 57379 is posted, so the playback screen sees
        // it when it reacts.
        PlayBackActFrag.isLoadNewChannelFromCameraList = true;
        PlayBackChannel.getInstance().addOneChannel(channelInfoBean);
        post(new ViewMessage(57379, null));
        TreeHelper.restoreDefaults();
        finish();
        KLog.i(debug, KLog.wrapKeyValue("isclick", isclick));
    }

    /**
     * Year comes from characters 0-3 and month from 5-6, so dayStr must start with four year
     * digits, a dash and two month digits; month text "07" parses to 7. Results go to the dialog
     * when one is passed.
     */
    private void batchSearch(final Collection<ChannelInfoBean> beans, final String dayStr, final CustomCalendarDialog dialog) {
        CalendarDateBean calendarDateBean = new CalendarDateBean();
        calendarDateBean.setUdwYear(Integer.parseInt(dayStr.substring(0, 4)));
        calendarDateBean.setUdwMonth(Integer.parseInt(dayStr.substring(5, 7)));
        BatchSearchHelper batchSearchHepler = new BatchSearchHelper(beans, calendarDateBean);
        batchSearchHepler.search(new BatchSearchHelper.BatchSearchListener() {
            @Override
            public void onComplete(List<PlayBackFileBean> list, int month) {
                if (dialog != null) {
                    dialog.updatePlaybackRecord(list, month);
                }
            }
        });
    }
}
