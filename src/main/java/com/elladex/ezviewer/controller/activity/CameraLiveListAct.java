/*
 * Shows a searchable, checkable tree of devices and channels from which the user picks channels to
 * start either live view or playback; the mode comes from the "fromWhichActivity" extra, where
 * "PLAYLIVE" means live. Loading runs on worker threads: initData builds mDeviceList from
 * DeviceDataManager, or from a single device when a "deviceIDS" extra is given, and marks channels
 * that are already playing. refreshAdapterUI then builds or refills the tree adapter on the UI
 * thread, and the adapter's checked nodes feed mCheckedListNode and the count on the start button.
 * Pull-to-refresh, event-bus view messages and a debounced Runnable on mHandler rerun that load,
 * and isNeedExecuteInitData stops it once the screen is leaving. Starting play turns the checked
 * nodes into channel beans, fills the shared live or playback channel list, posts a view message
 * and finishes. Playback mode also offers a start time, a calendar fed by batch record searches,
 * and an event type.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbViewUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.MyTreeListViewAdapter;
import com.elladex.ezviewer.controller.adapter.PlaybackEventAdapter;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.model.db.bean.CalendarDateBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.presenter.BatchSearchHelper;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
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
import com.lanvitia.play.utils.ChannelListManager;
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

@EActivity(R.layout.act_live_camera_list)
public class CameraLiveListAct extends FragActBase {
    private static final boolean debug = true;
    /**
     * Caption prefix for the start button, set by setButtonStatus for the current mode; the
     * checked count is appended in parentheses, so with three channels checked the button reads
     * the prefix followed by "(3)".
     */
    private String startPlayName;
    /**
     * 是否已登录 true -- yes
     */
    private boolean isLogin = false;
    /**
     * 判断是否需要执行本页面的逻辑
     */
    private boolean isNeedExecuteInitData = true;

    /**
     * True while the event-type list is collapsed; clickChooseEventType expands the list when this
     * is true, and setEventListViewGone collapses it and sets this back to true.
     */
    private boolean isFold = true;

    @ViewById
    RelativeLayout alcl_rl_top_bar;
    @ViewById(R.id.alcl_ptrlv_camera_list)
    PullToRefreshListView elListView;
    /**
     * 搜索的内容
     */
    @ViewById(R.id.et_device_search)
    IconCenterEditText etSearch;
    @ViewById(R.id.alcl_bt_start)
    Button btnStart;
    /**
     * 提示内容（没有设备时提示内容）
     */
    @ViewById(R.id.alcl_tv_tip)
    TextView mText;
    /**
     * 选择时间的控件 （回放）
     */
    @ViewById(R.id.alcl_tv_start_time)
    RelativeLayout startTimeParent;
    /**
     * 展示时间的控件 ( 回放)
     */
    @ViewById(R.id.alcl_tv_time)
    TextView startTimeView;
    /**
     * 选择事件类型 （回放）
     */
    @ViewById(R.id.rel_playEventType)
    RelativeLayout relEventType;

    @ViewById(R.id.iv_arrow)
    ImageView ivArrowShow;

    @ViewById(R.id.tv_eventTypeText)
    TextView tvEventTypeShow;
    /**
     * 选择事件类型
     */
    @ViewById(R.id.rel_chooseEventType)
    RelativeLayout relPlayEventTypeChoose;
    /**
     * 展示事件类型 （回放）
     */
    @ViewById(R.id.list_eventType)
    ListView listViewEventType;
    /**
     * 展示无结果的textView
     */
    @ViewById(R.id.textView_noresult)
    TextView tvNoResult;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * 事件类型 (回放)
     */
    private int mChooseEventType = 0;

    /**
     * Kept in a field so onConfigurationChanged can rebuild an open calendar; it stays null until
     * the playback start-time row is first tapped with at least one channel checked.
     */
    private CustomCalendarDialog calendarDialog;

    /**
     * 店铺信息集合（用于递归获取子节点）
     */

    private List<DeviceBean> mDeviceList = new ArrayList<DeviceBean>();
    /**
     * 店铺信息集合(用于网络获取)
     */
    private List<DeviceInfoBean> deviceInfoList = new ArrayList<DeviceInfoBean>();
    /**
     * 判断时间选择框是否开启
     */
    private boolean isShowtimeWindow = false;
    /**
     * 分享标志
     */
    String deviceID = null;
    /**
     * 那个页面跳转过来的
     */
    private String formWhichAcitvity;
    /**
     * 是否有限制的节点 （如果有，则不让其添加）
     */
    private boolean haveLimitNodeChoosed = false;
    /**
     * 是否是收藏Tab
     */
    private boolean isPlayingFavorite = false;
    /**
     * 已经被选择的节点
     */
    private List<Node> mCheckedListNode;

    /**
     * Created once, in the first refreshAdapterUI; later loads and searches refill this same
     * adapter through initData instead of replacing it, so the click and count listeners attached
     * at creation stay in place.
     */
    private MyTreeListViewAdapter<DeviceBean> mAdapter;
    private final byte[] searchLock = new byte[0];

    /**
     * When true, the next refreshAdapterUI shows a refresh-success toast once and resets this to
     * false.
     */
    boolean isRefresh = false;

    /**
     * Monitor shared by setLiveDeviceStatus, setDeviceStatus, clearPlayBackChannelStatus and
     * delayRefresh, so that background passes which set or clear the checked and playing flags on
     * mDeviceList's channels don't interleave with each other.
     */
    private final byte[] lock = new byte[0];

    /**
     * Reload task posted to mHandler by onReFreshComplete and delayRefresh; it reruns initData
     * only while isNeedExecuteInitData is true, so a reload still queued when clickBack, startPlay
     * or onDestroy clears the flag does nothing.
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            if (isNeedExecuteInitData) {
                initData();
            }
        }
    };
    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so reloadRunnable runs on the main looper; the initData it calls then moves itself
     * onto a worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * 选择时间的dialog
     */
    private TimeChooseDialog timePicKDialog;

    /**
     * 时间选择窗口显示的时间
     */
    private String setDialogTime;
    /**
     * 是否需要手动刷新
     */
    private boolean isManualRefresh;

    /**
     * The placeholder field is what the user sees first, since setListener hides the real search
     * box; tapping the placeholder swaps it for the real box, focuses it and opens the keyboard.
     */
    @Click(R.id.et_fake)
    void clickFakeSearch(View view) {
        view.setVisibility(View.GONE);
        etSearch.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        showInputMethod(etSearch);
    }

    /**
     * 点击返回按钮
     */
    @Click(R.id.tv_act_title_back)
    void clickBack() {
        // The flag is cleared first so a queued reloadRunnable skips initData, and status passes
        // that haven't started yet skip their work, before the tree defaults and channel flags are
        // reset.
        isNeedExecuteInitData = false;
        // 恢复
        TreeHelper.restoreDefaults();
        KLog.e(debug, "mtt clickBack");
        // 清空PlayBackCamear状态
        clearPlayBackChannelStatus(mDeviceList);
        // The adapter exists only after the first refreshAdapterUI, so backing out while the list
        // is still loading reaches this point with it null.
        if (mAdapter != null) {
            mAdapter.checkedNodes.clear();
        }
        finish();
    }
    @Click(R.id.alcl_tv_start_time)
    void playBackTimeSet() {

        // The channels are captured once, when the calendar opens; the calendar's month arrows
        // keep searching these same channels even if the checked nodes change while it is shown.
        final List<ChannelInfoBean> channelInfoBeen = getChannelInfoBeansByNodes(mCheckedListNode, false);

        //如果当前没有选择通道，则提示错误
        if (ListUtils.isListEmpty(channelInfoBeen)) {
            ToastUtil.longShow(mContext, R.string.add_e_channel_error);
        } else {
            List<PlayBackFileBean> listPlayBackFiles = new ArrayList<>();
            // The calendar opens on the current time minus four hours, the same default start time
            // that setButtonStatus uses. Shortly after midnight this lands on the previous day: at
            // 02:00 on the first of a month the string is 22:00 on the last day of the previous
            // month, so the first record search covers that previous month.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, -4);
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            final String today;
            today = sdf.format(date);
            // The dialog starts with an empty record list; batchSearch fills it later through
            // updatePlaybackRecord each time a month's search completes.
            calendarDialog = DialogUtil.showCustomCalendarDialog(this, listPlayBackFiles, today, new CustomCalendarDialog.OnCalendaronDayClickListenner() {

                @Override
                public void onCalendaronClickConfirmButton(String dayStr) {

                    // The confirmed day string becomes the playback start time shown in the row,
                    // and startPlay later converts it to seconds for every channel it hands over.
                    setDialogTime = dayStr;

                    isShowtimeWindow = false;
                    startTimeView.setText(setDialogTime);

                }

                @Override
                public void onLeftRowClickButton(String leftMonth, CustomCalendarDialog calendar) {
                    //搜索数据 将数据显示到Dialog
                    batchSearch(channelInfoBeen, leftMonth, calendar);

                }

                @Override
                public void onRightRowClickButton(String rightMonth, CustomCalendarDialog calendar) {
                    //搜索数据 将数据显示到Dialog
                    batchSearch(channelInfoBeen, rightMonth, calendar);

                }
            });
            // The first search, for the month of the starting time, runs right after the dialog is
            // created, so the calendar can mark days with records without waiting for the user to
            // change month.
            batchSearch(channelInfoBeen, today, calendarDialog);
        }
    }

    void showPlayBackTimeDialog() {
        // Guard that stops a second time picker from opening while one is up; every button path
        // clears it again, and only the confirm path dismisses the dialog itself here.
        if (!isShowtimeWindow) {
            isShowtimeWindow = true;
            CustomApplication.isTimeChoosePlayback = true;
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                    mContext, setDialogTime);
            timePicKDialog = dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.OnClickAddDialogListener() {

                @Override
                public boolean onClick(Dialog dialog, int id, String remain3DaysTime) {
                    // On confirm, the picked string replaces setDialogTime and the visible label;
                    // cancel and any other id only clear the guard. The listener returns true on
                    // every path.
                    switch (id) {
                        case R.id.tcd_bt_cancel:
                            isShowtimeWindow = false;

                            break;
                        case R.id.tcd_bt_confirm:
                            setDialogTime = remain3DaysTime;
                            isShowtimeWindow = false;
                            startTimeView.setText(setDialogTime);

                            dialog.dismiss();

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

    /**
     * 点击选择事件类型
     */
    @Click(R.id.rel_chooseEventType)
    void clickChooseEventType() {
        // A new adapter is built on every tap and seeded with the current type; when the tap only
        // collapses the list, this adapter is simply not used.
        final PlaybackEventAdapter adapter = new PlaybackEventAdapter(this, mChooseEventType);
        if (isFold) {
            listViewEventType.setVisibility(View.VISIBLE);
            adapter.setEventTypeListener(new PlaybackEventAdapter.IEventTypeClickListener() {

                @Override
                public void click(int id) {
                    // Only ids 0 and 1 change the selection, and any other id keeps the previous
                    // type. The label is then read from the event_type array at that index, so the
                    // array needs at least two entries.
                    switch (id) {
                        case 0:
                            mChooseEventType = 0;
                            break;
                        case 1:
                            mChooseEventType = 1;
                            break;
                    }
                    setEventListViewGone();
                    tvEventTypeShow.setText(getResources().getStringArray(R.array.event_type)[mChooseEventType]);
                }
            });

            listViewEventType.setAdapter(adapter);

            ivArrowShow.setBackgroundResource(R.drawable.arraw_down);
            isFold = false;
        } else {
            setEventListViewGone();
        }
    }

    /**
     * Collapses the type list; it is called both after a type is chosen and on the second tap of
     * the toggle.
     */
    public void setEventListViewGone() {
        ivArrowShow.setBackgroundResource(R.drawable.arraw_up);
        isFold = true;
        listViewEventType.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // On rotation an open calendar dialog rebuilds its views through initviews(false) for the
        // new configuration; a closed or never-created dialog is skipped.
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.initviews(false);
        }
    }

    /**
     * 点击添加设备按钮
     *
     * @param view
     */
    @Click(R.id.alcl_tv_add)
    void clickAdd(View view) {
        // Writes the marker value under the playBackAddCamrar preference key before opening the
        // add-device flow, with come_from set to 1 in the intent.
        SharedXmlUtil.getInstance(mContext).write("playBackAddCamrar", "realPlayAddCamrar");
        Intent intent = new Intent();
        intent.putExtra("come_from", 1);
        openAct(intent, AddDeviceWayAct.class, true);
    }

    /**
     * 点击开始直播或者回放的按钮
     */
    @Click(R.id.alcl_bt_start)
    void clickStartLive() {
        // MainActFrag's static grid focus is reset to the first cell before the new channel set is
        // handed over, so the receiving grid doesn't start from a stale position.
        MainActFrag.mFocusIdInGrid = 0;
        MainActFrag.mFocusIndex = 0;
        // 判断来自哪里（来自主页或来自回放）
        startPlay();

    }

    @AfterViews
    void main() {
        // 获取跳转过来的店铺ID
        Intent intent = getIntent();
        if (intent != null) {
            // A "deviceIDS" extra, when present, switches initData to loading only that one device
            // through vmsDeviceInitData. "fromWhichActivity" picks live ("PLAYLIVE") or playback
            // mode and is compared with equals throughout the class.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                deviceID = bundle.getString("deviceIDS");
            }
            formWhichAcitvity = intent.getStringExtra("fromWhichActivity");
            System.out.println("rW4085--Activity:" + formWhichAcitvity);
        }
        setListener();
        // The checked list must exist before any loading, because onDestroy, playBackTimeSet and
        // startPlay use it even if the adapter is never created.
        mCheckedListNode = new ArrayList<>();
        // 查询中等待对话框
        DialogUtil.showCameraListProgressDialog(this,
                getString(R.string.dialog_message_please_waiting));
        // setButtonStatus has to run before initData: it sets isPlayingFavorite and
        // haveLimitNodeChoosed, which the background status pass and the adapter constructor read,
        // and in playback mode it also sets the default setDialogTime.
        setButtonStatus();
        // 初始化数据
        initData();
        // 更新设备集合
        updateAllDevice();
        KLog.i(debug, "end");

        // Cleared on every open; startPlay sets it to true only when it hands a playback channel
        // set over.
        PlayBackActFrag.isLoadNewChannelFromCameraList = false;
        setFocusAble();
    }

    private void setFocusAble() {
        // Below API level 24 the top bar is made focusable in touch mode, so focus can rest on the
        // bar, and the placeholder search view is hidden.
        if (Build.VERSION.SDK_INT < 24) {
            alcl_rl_top_bar.setFocusableInTouchMode(true);
            alcl_rl_top_bar.setFocusable(true);
            findViewById(R.id.et_fake).setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Pull-to-refresh: refresh runs on a worker, while onReFreshComplete, delayed one second
        // on the UI thread, requeues reloadRunnable to rebuild the tree and stamps the
        // last-updated label. isManualRefresh makes that rebuild rerun an active search.
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 刷新
                KLog.i(debug);
                //当是手动刷新的时候，完全是重新拉取数据，此时如果有搜索内容，重新搜索内容
                isManualRefresh = true;
                refresh();
                onReFreshComplete(refreshView);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyWord = etSearch.getText().toString();
                searchDevice(keyWord);
            }
        });
        // Binds the clear icon to the search field; both start hidden, since the placeholder field
        // is shown first.
        AbViewUtil.bindOneKeyDelete(etSearch, ivDelete);
        etSearch.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
    }

    @Background
    void searchDevice(final String keyWord) {
        // searchLock is used only here; overlapping searches clear, mark and show the match flags
        // one at a time.
        synchronized (searchLock) {
            // All search flags are cleared first so that matches for an earlier keyword don't
            // survive. SearchUtil.search then marks matches in place on the same mDeviceList the
            // adapter shows.
            if (mDeviceList != null) {
                for (DeviceBean device : mDeviceList) {
                    device.setSearchResult(false);
                }
            }
            if (TextUtils.isEmpty(keyWord)) {
                refreshAdapterUI();
            } else {
                SearchUtil.search(keyWord, mDeviceList);
                showSearchResult(mDeviceList);
            }
        }
    }

    @UiThread
    void showSearchResult(List<DeviceBean> searchResults) {
        // The whole device list is refilled with its search flags set, rather than a filtered
        // copy. The number of visible nodes after refilling decides between the no-result text and
        // the normal empty-list tip.
        if (elListView != null) {
            mAdapter.initData(searchResults, 10);
            mAdapter.notifyDataSetChanged();
            List<Node> visibleList = mAdapter.getVisibleNodes();
            if (visibleList.size() == 0) {
                tvNoResult.setVisibility(View.VISIBLE);
                mText.setVisibility(View.GONE);
            } else {
                tvNoResult.setVisibility(View.GONE);
                visbilitytext();
            }

        }
    }

    /**
     * 刷新的方法（从网络端拉取）
     */
    @Background
    protected void refresh() {
        // DeviceListManager decides whether a refresh is due; when it isn't, nothing is reloaded
        // here, though onReFreshComplete still requeues the local rebuild.
        if (DeviceListManager.getInstance().isExecuteRefresh()) {
            // 现从SharedPreferences 获取是否登录
            isLogin = SharedXmlUtil.getInstance(this).read("islogin", false);
            // The login state is read fresh from the "islogin" preference on every refresh, so a
            // login or logout made elsewhere takes effect here.
            if (isLogin) {
                // 从网络进行获取全部的设备列表
                getDeviceListFromNet();
            } else {
                // 从本地获取全部的设备列表
                getLocalDeviceListFromDB();
            }
            // 更新DeviceListManager的数据
            DeviceListManager.getInstance().updateDeviceList(
                    deviceInfoList);
        }
    }

    public void getDeviceListFromNet() {
        // Only starts the request; its result is not read in this method.
        HttpDataModel.getInstance(this).getDeviceInfo();
    }

    /**
     * 从本地加载数据库
     */
    protected void getLocalDeviceListFromDB() {
        deviceInfoList = LocalDataModel.getInstance(this).getLocalDeviceList();
    }

    /**
     * Builds the tree for the single device named by deviceID. The local database copy is used
     * when it exists, otherwise the cloud entry from DeviceListManager; the mode decides the flag
     * passed to createDataForAdater and which status pass runs. This runs on initData's worker, so
     * the 500 ms pause blocks only that thread.
     */
    private void vmsDeviceInitData() {
        KLog.i(debug);
        DeviceInfoBean querylocalinfobean = LocalDataModel.getInstance().getLocalDeviceList(deviceID);
        if (querylocalinfobean != null) {
            if (formWhichAcitvity.equals("PLAYLIVE")) {
                // 实时 添加设备店铺集合（所有能添加的店铺）
                mDeviceList = DeviceDataManager.createDataForAdater(
                        querylocalinfobean, true);
                setLiveDeviceStatus();

            } else {
                mDeviceList = DeviceDataManager.createDataForAdater(
                        querylocalinfobean, false);
                setDeviceStatus();
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removing reloadRunnable after the pause drops any reload queued in the meantime, so
            // this load isn't repeated straight away; initData then refreshes the UI.
            mHandler.removeCallbacks(reloadRunnable);
        } else {
            DeviceInfoBean VMSdeviceInfoBean = DeviceListManager.getInstance().getSingleCloudDeviceByDeviceID(deviceID, mContext);
            if (formWhichAcitvity.equals("PLAYLIVE")) {
                // 实时 添加设备店铺集合（所有能添加的店铺）
                mDeviceList = DeviceDataManager.createDataForAdater(
                        VMSdeviceInfoBean, true);
                setLiveDeviceStatus();
            } else {
                mDeviceList = DeviceDataManager.createDataForAdater(
                        VMSdeviceInfoBean, false);
                setDeviceStatus();
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.removeCallbacks(reloadRunnable);
        }
    }

    /**
     * 显示下拉刷新的信息
     *
     * @param refreshView
     */
    @UiThread(delay = 1000)
    protected void onReFreshComplete(
            PullToRefreshBase<ListView> refreshView) {
        // The reload is removed and posted again, so exactly one rebuild runs now and it replaces
        // any delayed one from delayRefresh. The label is the recent_refresh text, a colon and the
        // clock time, for example 14:05:09.
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);
        String label = TimeFormatePresenter.formateTimeDayToString(
                System.currentTimeMillis(), "HH:mm:ss");
        label = getResources().getString(
                R.string.recent_refresh)
                + ": " + label;
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                label);
        // 完成刷新操作，通知刷新完成
        elListView.onRefreshComplete();
    }

    @Background
    public void initData() {
        KLog.i(debug);
        if (deviceID != null) {
            // 处理vms逻辑
            vmsDeviceInitData();

        } else {
            // In live mode favorite groups are part of the tree and live channels set the status;
            // playback mode leaves favorites out and takes its status from PlayBackChannel.
            if (formWhichAcitvity.equals("PLAYLIVE")) {
                mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithFavor();
                // 改变设备的播放状态
                setLiveDeviceStatus();
            } else {
                // 回放 添加设备店铺集合（所有能添加的店铺）
                mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();
                setDeviceStatus();
            }
        }

        // 刷新界面
        refreshAdapterUI();
        KLog.i(debug, "end");

    }

    /**
     * 开始直播或者回放时
     */
    public void setButtonStatus() {
        // Live mode gives the list zero margins, hides the start-time and event-type rows, and
        // disables the button at a count of zero until channels are checked.
        if (formWhichAcitvity.equals("PLAYLIVE")) {
            RelativeLayout.LayoutParams layoutparmas = (RelativeLayout.LayoutParams) elListView
                    .getLayoutParams();
            layoutparmas.setMargins(0, 0, 0, 0);
            elListView.setLayoutParams(layoutparmas);
            startTimeParent.setVisibility(View.GONE);
            relEventType.setVisibility(View.GONE);
            // 实时
            startPlayName = getString(R.string.camear_start_live) ;
            btnStart.setText(startPlayName + "(0)");
            btnStart.setEnabled(false);
            haveLimitNodeChoosed = false;
            // In live mode, whether a favorite set is playing comes from the "isFavored"
            // preference, and it decides which branch of setLiveDeviceStatus applies.
            isPlayingFavorite = SharedXmlUtil.getInstance(this).read(
                    "isFavored", false);
        } else {
            startTimeParent.setVisibility(View.VISIBLE);
            relEventType.setVisibility(View.VISIBLE);
            startPlayName = getString(R.string.camera_playback_start_play);
            btnStart.setText(startPlayName + "(0)");
            btnStart.setEnabled(false);
            // Playback passes true as the limit flag to the adapter and never runs in favorite
            // mode.
            haveLimitNodeChoosed = true;
            isPlayingFavorite = false;
            // 获取当前的时间 （减去四个小时）毫秒
            long longTime = System.currentTimeMillis() - (long) 4 * 60 * 60 * 1000;
            setDialogTime = AbDateUtil.getStringByFormat(longTime, "yyyy-MM-dd HH:mm:ss");
            startTimeView.setText(setDialogTime);
            tvEventTypeShow.setText(getResources().getStringArray(R.array.event_type)[mChooseEventType]);
        }
    }

    /**
     * Marks tree channels that match the live channel list by device id and channel index. Every
     * match becomes playing. The checked mark is added only for favorite entries whose playing
     * tips also match, when favorites are playing, and for non-favorite entries when they are not.
     * The cost is the number of playing channels times the number of tree entries.
     */
    public void setLiveDeviceStatus() {
        // 获取正在播放的集合
        if (isNeedExecuteInitData) {
            // With the flag checked first, a pass started after the user has left does nothing;
            // the lock then keeps it from interleaving with clearPlayBackChannelStatus.
            synchronized (lock) {
                // 获取正在播放的集合
                List<ChannelInfoBean> channelInfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();

                if (channelInfoBeanList != null && channelInfoBeanList.size() > 0) {
                    int channelSize = channelInfoBeanList.size();
                    int deviceSize = mDeviceList.size();

                    for (int i = 0; i < channelSize; i++) {
                        // 正在播放的DeviceBean
                        ChannelInfoBean channelInfoBean = channelInfoBeanList
                                .get(i);
                        for (int j = 0; j < deviceSize; j++) {
                            DeviceBean deviceBean = mDeviceList.get(j);
                            ChannelInfoBean infoBean = deviceBean
                                    .getChannelInfoBean();
                            // 同一通道正在播放时设置播放标志
                            if (infoBean != null
                                    && infoBean.getDeviceId().equals(
                                    channelInfoBean.getDeviceId())
                                    && infoBean
                                    .getVideoChlDetailInfoBean()
                                    .getDwChlIndex() == channelInfoBean
                                    .getVideoChlDetailInfoBean()
                                    .getDwChlIndex()) {
                                // Any match by device id and channel index is marked playing here
                                // whatever branch follows; the branches below differ only in
                                // whether they also set the checked mark.
                                infoBean.setIsPlaying(true);
                            }
                            // 收藏的通道的设置播放标志策略
                            if (isPlayingFavorite) {
                                // 数据对象是收藏设备
                                if (deviceBean.isFavor()) {
                                    if (infoBean != null
                                            && infoBean.getDeviceId().equals(
                                            channelInfoBean
                                                    .getDeviceId())
                                            && infoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex() == channelInfoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex()
                                            && infoBean.getPlayingTips() != null
                                            && infoBean
                                            .getPlayingTips()
                                            .equals(channelInfoBean
                                                    .getPlayingTips())) {
                                        // 来自单通道
                                        infoBean.setChecked(true);
                                    }
                                } else {
                                    // 来自通道组
                                    if (infoBean != null
                                            && infoBean.getDeviceId().equals(
                                            channelInfoBean
                                                    .getDeviceId())
                                            && infoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex() == channelInfoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex()) {
                                        // 来自通道组
                                        infoBean.setIsPlaying(true);
                                    }
                                }
                            } else {
                                // 非收藏设备
                                if (deviceBean.isFavor()) {
                                    // 数据对象是收藏设备
                                    if (infoBean != null
                                            && infoBean.getDeviceId().equals(
                                            channelInfoBean
                                                    .getDeviceId())
                                            && infoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex() == channelInfoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex()
                                            && infoBean.getPlayingTips() != null
                                            && infoBean
                                            .getPlayingTips()
                                            .equals(channelInfoBean
                                                    .getPlayingTips())) {
                                        // 来自单通道
                                        infoBean.setIsPlaying(true);
                                    }
                                } else {
                                    // 来自通道组
                                    if (infoBean != null
                                            && infoBean.getDeviceId().equals(
                                            channelInfoBean
                                                    .getDeviceId())
                                            && infoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex() == channelInfoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex()) {
                                        // 来自通道组
                                        infoBean.setIsPlaying(true);
                                        // For example, with channel index 2 of one device playing
                                        // and favorites not playing, a plain node for that channel
                                        // ends up playing and checked, while a favorite-group node
                                        // for it ends up playing only, and only if its tips match.
                                        infoBean.setChecked(true);
                                    }
                                    // 来自单通道
                                    if (infoBean != null
                                            && infoBean.getDeviceId().equals(
                                            channelInfoBean
                                                    .getDeviceId())
                                            && infoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex() == channelInfoBean
                                            .getVideoChlDetailInfoBean()
                                            .getDwChlIndex()
                                            && infoBean.getPlayingTips() != null
                                            && infoBean
                                            .getPlayingTips()
                                            .equals(channelInfoBean
                                                    .getPlayingTips())) {
                                        // 来自单通道
                                        infoBean.setIsPlaying(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 完成播放相关状态的清空
                    clearPlayBackChannelStatus(mDeviceList);
                }
            }
        }
    }

    /**
     * 来自回放的都是通道
     */
    public void setDeviceStatus() {
        // 获取正在播放的集合
        if (isNeedExecuteInitData) {
            // Each playing channel marks only the first tree entry with the same device id and
            // channel index as checked and playing, then breaks; if the same channel appears twice
            // in mDeviceList, only the earlier entry is marked.
            synchronized (lock) {
                // 获取正在播放的集合
                List<ChannelInfoBean> channelInfoBeanList = PlayBackChannel
                        .getInstance().getmListChannelInfoBean();

                if (channelInfoBeanList != null
                        && channelInfoBeanList.size() > 0) {

                    int size = channelInfoBeanList.size();
                    int deviceSize = mDeviceList.size();

                    for (int i = 0; i < size; i++) {
                        // 从正在播放列表中获取一个位置上的对象
                        ChannelInfoBean channelInfoBean = channelInfoBeanList
                                .get(i);
                        for (int j = 0; j < deviceSize; j++) {
                            DeviceBean deviceBean = mDeviceList.get(j);
                            ChannelInfoBean channelChannelInfoBean = deviceBean
                                    .getChannelInfoBean();
                            if (channelChannelInfoBean != null
                                    && channelChannelInfoBean.getDeviceId()
                                    .equals(
                                            channelInfoBean
                                                    .getDeviceId())
                                    && channelChannelInfoBean
                                    .getVideoChlDetailInfoBean()
                                    .getDwChlIndex() == channelInfoBean
                                    .getVideoChlDetailInfoBean()
                                    .getDwChlIndex()) {
                                deviceBean.getChannelInfoBean().setChecked(true);
                                deviceBean.getChannelInfoBean().setIsPlaying(
                                        true);
                                break;
                            }
                        }
                    }
                } else {
                    // 完成播放相关状态的清空
                    clearPlayBackChannelStatus(mDeviceList);
                }
            }
        }
    }

    /**
     * 开始直播（判断是摄像头还是添加设备窗口跳转过来的，用于区分是直播还是回放）
     */
    public void startPlay() {
        // Connectivity is checked first; with no network nothing is handed over and the selection
        // stays as it is.
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
        } else {
            // A null adapter means the tree hasn't been built yet, and the same add-channel error
            // toast as for an empty selection is shown.
            if (mAdapter != null) {
                // 选择的Node结合
                final List<ChannelInfoBean> channelInfoBeen = getChannelInfoBeansByNodes(mCheckedListNode, false);
                final List<DeviceInfoBean> deviceInfoBeans;
                if (formWhichAcitvity.equals("PLAYLIVE")) {
                    KLog.i(true, KLog.wrapKeyValue("channelInfoBeen.size()", channelInfoBeen.size()));
                    // Favorite groups are counted from checked non-leaf, non-org nodes whose
                    // DeviceInfoBean reports isFromFavor.
                    deviceInfoBeans = getSelectFavoredDeviceInfoBeans(mCheckedListNode);

                    if (channelInfoBeen.size() > 0) {
                        boolean hasfavoredChannel = false;// 是否有收藏通道
                        boolean isErrChoose = false;// 是否是错误的混选操作
                        int favoredsize = deviceInfoBeans.size();
                        int favoredCount = 0;
                        if (favoredsize > 0) {
                            hasfavoredChannel = true;
                            favoredCount = favoredsize;
                        }
                        KLog.i(true, KLog.wrapKeyValue("hasfavoredChannel", hasfavoredChannel));
                        if (hasfavoredChannel) {
                            KLog.i(true, KLog.wrapKeyValue("favoredCount", favoredCount));
                            // 只能选择一个收藏
                            if (favoredCount == 1) {
                                // 有无真通道
                                boolean hasnotfavoredChannel = ChannelListManager
                                        .getInstance().isHasNotfavoredChannel(
                                                mCheckedListNode);
                                if (!hasnotfavoredChannel) {
                                    // 清空临时列表
                                    RealPlayChannel
                                            .getInstance()
                                            .clearTempChannelList();
                                    // 设置播放窗口头的收藏名称
                                    RealPlayChannel.realPlayFavorName = mCheckedListNode
                                            .get(0).getName();
                                    for (ChannelInfoBean channelInfoBean : channelInfoBeen) {
                                        channelInfoBean.setFavorate(true);
                                    }
                                } else {
                                    for (ChannelInfoBean channelInfoBean : channelInfoBeen) {
                                        channelInfoBean.setFavorate(false);
                                    }
                                }
                            } else {
                                isErrChoose = true;
                            }
                        } else {
                            // 清空临时收藏列表
                            RealPlayChannel.getInstance()
                                    .clearTempFavorteChannelList();
                            // With no favorite checked, the temp favorite list and the header name
                            // are cleared so an earlier favorite session doesn't label this one.
                            RealPlayChannel.realPlayFavorName = null;
                            for (ChannelInfoBean channelInfoBean : channelInfoBeen) {
                                channelInfoBean.setFavorate(false);
                            }
                        }
                        // 错误的选择则提示
                        if (isErrChoose) {
                            // An invalid mix only shows the toast; nothing is handed over and the
                            // screen stays open.
                            ToastUtil.longShow(
                                    this,
                                    getString(R.string.only_favor_paly));
                        } else {

                            // 清空临时列表
                            RealPlayChannel.getInstance().clearTempChannelList();

                            int channelInfoSize = channelInfoBeen.size();
                            // deviceInfoPn keeps the largest channel count started so far: if it
                            // holds 6, starting 4 channels leaves it at 6, and starting 9 raises
                            // it to 9.
                            if (channelInfoSize > UserInfoCollectionPresenter.deviceInfoPn) {
                                UserInfoCollectionPresenter.deviceInfoPn = channelInfoSize;
                            }
                            // 将通道加入到临时列表
                            RealPlayChannel.getInstance().addChannelList(
                                    channelInfoBeen);

                            // The view message is posted after the channels are in
                            // RealPlayChannel, so a receiver reads the new list. The flag then
                            // blocks queued reloads before the flags are cleared, the tree is
                            // restored and the screen finishes.
                            post(new ViewMessage(57405, null));
                            // 跳转标志
                            isNeedExecuteInitData = false;
                            // 恢复状态
                            clearPlayBackChannelStatus(mDeviceList);
                            // 恢复
                            TreeHelper.restoreDefaults();
                            // 跳转至主页
                            finish();
                        }
                    } else {
                        ToastUtil.longShow(mContext,
                                R.string.add_e_channel_error);

                    }
                } else {
                    int channelSize = channelInfoBeen.size();
                    // Playback takes at most four channels. With five or more, view event 41041 is
                    // posted, which this activity's own handler answers with the limit dialog, and
                    // nothing is handed over.
                    if (channelSize > 4) {
                        EventBusUtil.getInstance().post(new ViewMessage(41041, null));
                    } else {
                        // setDialogTime in milliseconds divided by 1000 gives seconds, and every
                        // channel gets this same start time.
                        long timeTmp = TimeFormatePresenter.getStrinTimeToLongTimeM(setDialogTime) / 1000L;
                        // Each channel is reset before it is added: chosen event type, no grid
                        // slot (-1), normal speed, empty record list, speaking and recording off,
                        // zero ruler updates and no playing record.
                        PlayBackChannel.getInstance().clearTempChannelList();
                        for (int i = 0; i < channelSize; i++) {
                            ChannelInfoBean item = channelInfoBeen.get(i);
                            item.setNowdate(timeTmp);
                            item.setPlaybackEventType(mChooseEventType);
                            item.setPlayBackIdInGrid(-1);
                            item.setPlayBackSpeed(R.id.play_back_speed_one);// 播放速度
                            item.setRecordBeanList(new ArrayList<>());// 回放数据
                            if (item.getDeviceInfoBean() != null) {
                                // A device playback stream of 3 is kept and any other value
                                // becomes 1; a channel without device info keeps its own stream
                                // value.
                                if (item.getDeviceInfoBean().getPlayBackStream() == 3) {
                                    item.setPlayBackStream(3);
                                } else {
                                    item.setPlayBackStream(1);
                                }
                            }
                            // Channels with byDVRType 2 take their record location from their
                            // parent node, through vmsDirectedIPC.
                            if (item.getByDVRType() == 2) {
                                vmsDirectedIPC(mCheckedListNode, item);
                            }
                            item.isPlayBackSpeaking = false;// 回放里的讲话状态
                            item.isPlayBackRecoding = false;
                            item.setRulerViewUpdateTime(0);// 更新次数：0
                            item.isPlayingRecordBean = null;// 正在播放的节点

                            PlayBackChannel.getInstance().addOneChannel(item);
                        }
                        // 跳转标志
                        isNeedExecuteInitData = false;
                        clearPlayBackChannelStatus(mDeviceList);
                        // Set so that PlayBackActFrag loads the new channels; main clears it again
                        // on the next open.
                        PlayBackActFrag.isLoadNewChannelFromCameraList = true;
                        post(new ViewMessage(57379,
                                null));
                        TreeHelper.restoreDefaults();
                        finish();
                    }
                }
            } else {
                ToastUtil.longShow(mContext, R.string.add_e_channel_error);
            }
        }
    }

    /**
     * Scans the checked nodes for a byDVRType 2 channel with the given channel's device id and
     * channel index, skipping nodes without a parent DeviceBean. The record location becomes 0
     * when the parent is an org or its DeviceInfoBean has a byDVRType other than 1, otherwise 1.
     * If several nodes match, the last one wins.
     */
    public void vmsDirectedIPC(List<Node> list, ChannelInfoBean channelInfoBean) {

        for (Node node : list) {
            if (node != null && node.getParent() != null && node.getParent().getDeviceBean() != null) {
                DeviceBean parentDeviceBean = node.getParent().getDeviceBean();

                DeviceInfoBean dvrOrNVRDeviceBean = parentDeviceBean.getDeviceInfoBean();
                // For example, a non-org parent with byDVRType 1 gives location 1, a non-org
                // parent with no DeviceInfoBean also gives 1, and any org parent gives 0.
                boolean isLocalDVR_NVR_SSM = parentDeviceBean.isOrg() || (dvrOrNVRDeviceBean != null && dvrOrNVRDeviceBean.getByDVRType() != 1);

                ChannelInfoBean channel = node.getDeviceBean().getChannelInfoBean();

                if (channel != null && channel.getByDVRType() == 2) {
                    if (channelInfoBean.getDeviceId().equals(channel.getDeviceId())
                            && channel.getVideoChlDetailInfoBean().getDwChlIndex() == channelInfoBean
                            .getVideoChlDetailInfoBean().getDwChlIndex()) {
                        // 根据父节点类型设置录像位置
                        if (isLocalDVR_NVR_SSM) {
                            channelInfoBean.setRecordLocation(0);
                        } else {
                            channelInfoBean.setRecordLocation(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * API messages need no handling on this screen.
     */
    @Override
    public void onEventMainThread(APIMessage msg) {

    }

    @Override
    public void onEventMainThread(ViewMessage msg) {
        // After the base handling: 57401 reloads deviceInfoList, 57386 and 57437 schedule a
        // debounced reload, and 41013 restores the tree and closes. 41018 logs out the device
        // carried in msg.data, which must be a DeviceInfoBean or the cast throws. 41041 shows the
        // playback limit dialog, and other codes are ignored.
        super.onEventMainThread(msg);
        switch (msg.event) {
            case 57401:
                updateAllDevice();
                break;
            case 57386:
            case 57437:
                delayRefresh();
                break;
            case 41013:
                KLog.i(debug, "APIEVENT_CLOSE_CAMERA");
                TreeHelper.restoreDefaults();
                finish();
                break;
            case 41018:
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) msg.data;
                DeviceListManager.getInstance().logoutSingleDevice(deviceInfoBean);
                break;

            case 41041:
                showPlayBackLimitDialog();
                break;
        }
    }

    /**
     * Informational only; the button listener is empty, so the dialog just closes.
     */
    void showPlayBackLimitDialog() {
        DialogUtil.showConfirmDialog(this, R.string.camera_playback_limited_tip, R.string.sure,
                new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                    }
                }, true);
    }

    @Override
    public void setSubClassContext() {
        // mContext, set here, is what the toasts, the network check and the device-list reads in
        // this class use.
        mContext = this;
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }


    @Background
    public void updateAllDevice() {
        deviceInfoList = DeviceListManager.getInstance().getSplitDeviceList(mContext);
    }

    /**
     * 数据被改变后调用，刷新列表界面
     */
    @UiThread
    public void refreshAdapterUI() {
        // Runs on the UI thread after every load. The playback rows are shown again each time, and
        // a null device list only produces a toast before continuing.
        KLog.i(debug);
        tvNoResult.setVisibility(View.GONE);
        if (!formWhichAcitvity.equals("PLAYLIVE")) {
            startTimeParent.setVisibility(View.VISIBLE);
            relEventType.setVisibility(View.VISIBLE);
        }
        if (mDeviceList == null) {
            KLog.i(debug, "The camera list is null");
            ToastUtil.longShow(this, R.string.camear_list_null);
        }

        // While a keyword is in the box, the current search view is kept; the tree is searched
        // again only after a pull-to-refresh, and the method returns before the adapter, toast,
        // tip and dialog steps.
        if (!TextUtils.isEmpty(etSearch.getText())) {
            if (isManualRefresh) {
                searchDevice(etSearch.getText().toString());
                isManualRefresh = false;
            }
            return;
        }
        // The adapter is built once with the mode, limit flag, search field and favorite flag;
        // later calls refill it with initData(mDeviceList, 10).
        if (mAdapter == null) {
            // 创建adapter
            mAdapter = new MyTreeListViewAdapter<>(
                    elListView, this, mDeviceList,
                    10, false, false, formWhichAcitvity,
                    haveLimitNodeChoosed,
                    etSearch, isPlayingFavorite);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                }

                @Override
                public void onCheckChange(List<Node> checkedNodes) {
                    // The adapter's list of checked nodes replaces mCheckedListNode on each
                    // change, so startPlay and playBackTimeSet read the latest selection.
                    mCheckedListNode = checkedNodes;
                }
            });
            mAdapter.setCheckedCountChangeListener(new TreeListViewAdapter.CheckedCountChangeListener() {
                @Override
                public void onCheckedCountChange(int checkedCount) {
                    // The button is disabled at zero and enabled otherwise; with two checked
                    // channels it is enabled and reads the prefix plus "(2)".
                    if (checkedCount == 0) {
                        btnStart.setEnabled(false);
                    } else {
                        btnStart.setEnabled(true);
                    }
                    btnStart.setText(startPlayName + "(" + checkedCount + ")");
                }
            });

            // 设置adapter
            elListView.setAdapter(mAdapter);
            // Until the first check change, the adapter's own checkedNodes list serves as the
            // selection, and its choosedChannelNums sets the initial count and button state.
            mCheckedListNode = mAdapter.checkedNodes;
            int firstTimeChoosedChannelNums = mAdapter.choosedChannelNums;
            if (firstTimeChoosedChannelNums > 0) {
                btnStart.setEnabled(true);
            } else {
                btnStart.setEnabled(false);
            }
            btnStart.setText(startPlayName + "("
                    + firstTimeChoosedChannelNums + ")");

        } else {
            // 设置adapter
            mAdapter.initData(mDeviceList, 10);
            mAdapter.notifyDataSetChanged();

        }
        if (isRefresh) {
            ToastUtil.longShow(this,
                    R.string.camear_refresh_success);
            isRefresh = false;
        }
        // 更新是否显示提示文字
        visbilitytext();
        // 取消查询中等待对话框
        DialogUtil.dismissCameraListProgressDialog();
        KLog.i(debug, "end");
    }

    public void visbilitytext() {
        // The empty-list tip is shown when the tree list is empty and hidden otherwise.
        if (ListUtils.isListEmpty(mDeviceList)) {
            mText.setVisibility(View.VISIBLE);
        } else {
            mText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode,
                                            Intent data) {

    }

    private void delayRefresh() {
        // Debounce: each call cancels the pending reload and schedules a new one 3000 ms later, so
        // events at 0 s and 2 s lead to a single initData at 5 s.
        synchronized (lock) {
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, 3000);
        }
    }

    public void onLoadMore() {
    }// 加载更多

    @Override
    protected void onDestroy() {// 销毁

        super.onDestroy();
        KLog.e(debug, "onDestroy");
        // The queued reload is cancelled and the flag blocks further status passes before the
        // channel flags and both checked lists are emptied.
        mHandler.removeCallbacks(reloadRunnable);
        // 跳转标志
        isNeedExecuteInitData = false;
        // 清空通道状态
        clearPlayBackChannelStatus(mDeviceList);
        mCheckedListNode.clear();
        if (mAdapter != null) {
            mAdapter.checkedNodes.clear();
        }
    }

    /**
     * 从mDeviceList获取选中的DeviceInfoBean（一个device池）
     *
     * @param checkedNodes
     * @return
     */
    private List<DeviceInfoBean> getDeviceInfoBeansByNodes(
            List<Node> checkedNodes) {
        // Only checked non-leaf, non-org nodes are matched, by id, against the mId of mDeviceList
        // entries. Each matching entry adds its DeviceInfoBean, so two entries with the same mId
        // add two items.
        List<DeviceInfoBean> InfoBean = new ArrayList<DeviceInfoBean>();
        for (Node n : checkedNodes) {
            if (!n.isLeaf() && !n.isOrg()) {
                int mid = n.getId();
                for (DeviceBean m : mDeviceList) {
                    if (mid == m.getmId()) {
                        InfoBean.add(m.getDeviceInfoBean());
                    }
                }
            }
        }
        return InfoBean;
    }

    /**
     * 清空PlayBackCamear
     * 数据模型的状态
     *
     * @param deviceList
     */
    @Background
    public void clearPlayBackChannelStatus(List<DeviceBean> deviceList) {
        // Runs on a worker under lock and resets checked and playing on every entry that has a
        // channel. It clears the list object passed at call time, even if mDeviceList has been
        // replaced since.
        synchronized (lock) {
            if (deviceList != null && deviceList.size() > 0) {
                for (DeviceBean deviceBean : deviceList) {
                    if (deviceBean.getChannelInfoBean() != null) {
                        deviceBean.getChannelInfoBean().setChecked(false);
                        deviceBean.getChannelInfoBean().setIsPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * 从mDeviceList获取选中的ChannelInfoBean（一个channel池）
     *
     * @param checkedNodes
     * @return
     */
    public static List<ChannelInfoBean> getChannelInfoBeansByNodes(
            List<Node> checkedNodes, boolean removeFavor) {
        // Static and free of instance state; each node in the list must carry a DeviceBean.
        List<ChannelInfoBean> channelInfoBeans = new ArrayList<ChannelInfoBean>();
        if (!ListUtils.isListEmpty(checkedNodes)) {
            for (Node node : checkedNodes) {
                // Only entries that are neither org nor device carry channels; with removeFavor
                // true, channels flagged favorite are skipped.
                if ((!node.getDeviceBean().isOrg()) && (!node.getDeviceBean().isDevice())) {
                    if (node.getDeviceBean().getChannelInfoBean() != null) {
                        if (!removeFavor || !node.getDeviceBean().getChannelInfoBean().isFavorate()) {
                            ChannelInfoBean InfoBean = node.getDeviceBean().getChannelInfoBean();
                            VideoChlDetailInfoBean videoChlDetailInfoBean = InfoBean
                                    .getVideoChlDetailInfoBean();
                            // isIPC is written on the shared detail bean. It is true only for a
                            // byDVRType 2 node with no children whose parent is top-level or an
                            // org; for example, a type-2 channel under a top-level device is true,
                            // and one under a device nested inside another non-org node is false.
                            videoChlDetailInfoBean.isIPC = InfoBean.getByDVRType() == 2
                                    && node.getChildrenNodes().size() == 0
                                    && node.getParent() != null
                                    && (node.getParent().getParent() == null || node
                                    .getParent().isOrg());
                            channelInfoBeans.add(InfoBean);
                        }
                    }
                }
            }
        }
        return channelInfoBeans;
    }

    /**
     * 获取选择的收藏数组（收藏为一个DeviceId）
     *
     * @param checkedNodes
     * @return
     */
    public List<DeviceInfoBean> getSelectFavoredDeviceInfoBeans(
            List<Node> checkedNodes) {
        // Narrows the checked device-level beans to those that report isFromFavor; startPlay uses
        // the resulting size to allow at most one favorite group.
        List<DeviceInfoBean> selectFavoredDevices = getDeviceInfoBeansByNodes(checkedNodes);
        int size = selectFavoredDevices.size();
        List<DeviceInfoBean> deviceBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            DeviceInfoBean deviceInfoBean = selectFavoredDevices.get(i);

            if (deviceInfoBean.isFromFavor()) {
                deviceBeans.add(deviceInfoBean);
            }
        }
        return deviceBeans;
    }

    /**
     * 重写onBackPressed方法
     */
    @Override
    public void onBackPressed() {
        // The base call finishes the screen, then the tree defaults are restored; the channel
        // flags and checked lists are cleared later in onDestroy.
        super.onBackPressed();
        // 恢复
        TreeHelper.restoreDefaults();
    }


    /**
     * 手机内存过低自动清除内存
     */
    @Override
    public void onLowMemory() {
        // The image cache is emptied before the system's own low-memory handling runs.
        ImageloadUtil.clearAllImageCache();
        super.onLowMemory();
    }

    /**
     * Takes the year from characters 0–3 and the month from 5–6 of startTime, so the string must
     * begin in yyyy-MM form, as the starting time string does; otherwise substring or parseInt
     * throws. Each call creates a new helper, and its results go to the given dialog with the
     * month the helper reports. With a null dialog the results are dropped.
     */
    private void batchSearch(Collection<ChannelInfoBean> channelInfoBeen, String startTime, final CustomCalendarDialog calendar) {
        CalendarDateBean searchBean = new CalendarDateBean();
        searchBean.setUdwYear(Integer.parseInt(startTime.substring(0, 4)));
        searchBean.setUdwMonth(Integer.parseInt(startTime.substring(5, 7)));
        BatchSearchHelper helper = new BatchSearchHelper(channelInfoBeen, searchBean);
        helper.search(new BatchSearchHelper.BatchSearchListener() {
            @Override
            public void onComplete(List<PlayBackFileBean> newFiles, int month) {
                if (calendar != null) {
                    calendar.updatePlaybackRecord(newFiles, month);
                }
            }
        });
    }
}
