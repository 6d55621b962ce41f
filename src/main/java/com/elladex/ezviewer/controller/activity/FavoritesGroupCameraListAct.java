/*
 * Lets the user check channels in a device tree and add them to the favorites group whose ID and
 * name come from the launching intent. refreshCameraList runs in the background, loads the device
 * nodes through LocalDataModel and DeviceDataManager, then either re-applies the search or calls
 * refreshUI, which builds or updates the MyTreeListViewAdapter on the UI thread. The adapter
 * reports checked nodes into the static mCheckedListNode, which clickAdd converts to channels and
 * saves through FavoritesPresenter before posting event 57377 and finishing. Search text changes
 * run searchDevice in the background, which marks matching devices and then redraws through
 * updateList. Pull-to-refresh, event 57401 and event 57438 each lead back into device reloading.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.mvp.view.pullview.AbOnListViewListener;
import com.elladex.base.utils.AbViewUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.controller.adapter.MyTreeListViewAdapter;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeHelper;
import com.elladex.ezviewer.tree.TreeListViewAdapter;
import com.elladex.ezviewer.utils.SearchUtil;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 单个收藏夹界面对应的编辑界面，主要负责往收藏夹里面添加通道
 */

@EActivity(R.layout.act_favorites_camera_list)
public class FavoritesGroupCameraListAct extends FragActBase implements
        AbOnListViewListener {

    private static final boolean debug = true;

    @ViewById(R.id.afcl_ptrlv_camera_list)
    PullToRefreshListView elListView;
    @ViewById(R.id.et_device_search)
    IconCenterEditText etSearch;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    @ViewById(R.id.textView_noresult)
    TextView tvNoResult;

    /**
     * Set by pull-to-refresh and consumed once in refreshCameraList, which re-runs the search only
     * when this flag is set.
     */
    private boolean isManualRefresh;
    private Integer mFavoiritesId;
    private List<DeviceBean> mDeviceList;
    private MyTreeListViewAdapter mAdapter;

    private boolean isLogin = false;

    /**
     * Size of the checked list when the screen opened; after the reset in main this is 0, so
     * clickAdd requires at least one check.
     */
    private int oldSize = 0;

    /**
     * Static, so it outlives a single screen instance; main replaces it with an empty list and the
     * adapter's check callback replaces it again.
     */
    private static List<Node> mCheckedListNode = new ArrayList<Node>();
    /**
     * Filled by updateAllDevice or, when not logged in, from the database in refresh, and then
     * passed to DeviceListManager.updateDeviceList.
     */
    private List<DeviceInfoBean> deviceInfoList = new ArrayList<DeviceInfoBean>();
    private final byte[] lock = new byte[0];
    private String mFavoritesName;

    /**
     * A single runnable instance lets removeCallbacks cancel a pending reload before another is
     * posted.
     */
    private Runnable reloadRunnable = new Runnable() {
        public void run() {
            refreshCameraList();
        }
    };
    private Handler mHandler = new Handler();
    /**
     * Serialises background searches, so clearing the old match flags and marking the new ones
     * never interleave between two keystrokes.
     */
    private final byte[] searchLock = new byte[0];

    @Click(R.id.afcl_iv_head_back)
    void clickBack() {
        // Tree state is restored before leaving; onBackPressed does the same for the system back
        // key.
        TreeHelper.restoreDefaults();
        finish();
    }

    @Click(R.id.afcl_iv_head_add)
    void clickAdd() {
        // For example, with oldSize 0 and nothing checked, the sizes are equal and only a toast is
        // shown.
        if (mCheckedListNode.size() == oldSize) {
            ToastUtil.shortShow(this, R.string.plz_select_one_channel_at_least);
        } else {
            List<ChannelInfoBean> infoBeans = CameraLiveListAct.getChannelInfoBeansByNodes(mCheckedListNode, true);
            if(debug)KLog.i(debug, KLog.wrapKeyValue("infoBeans",infoBeans));

            // The checked nodes can yield no channels, in which case nothing is saved.
            if (infoBeans.size() == 0) {
                ToastUtil.shortShow(this, R.string.no_channel_under_current_device);
            } else {
                long saveFavorites = FavoritesPresenter.saveFavorites(this, infoBeans,mFavoiritesId);
                // Only a positive return value counts as a successful save.
                if (saveFavorites > 0) {
                    // Posted before finishing so that FavoritesGroupAct, which reloads on 57377,
                    // shows the new channels.
                    post(new ViewMessage(57377, null));
                    setRealPlayChannelFavoritStatus(mFavoritesName);
                    ToastUtil.shortShow(this, R.string.favorites_save_success);
                    TreeHelper.restoreDefaults();
                    FavoritesGroupCameraListAct.this.finish();
                } else {
                    ToastUtil.shortShow(this, R.string.favorites_save_failed);
                }
            }
        }
    }

    private void setRealPlayChannelFavoritStatus(String favoriteName) {
        List<ChannelInfoBean> infoBeans = RealPlayChannel.getInstance().getmListChannelInfoBean();
        String realPlayFavorName = RealPlayChannel.realPlayFavorName;

        if (infoBeans.size() >= 1 && realPlayFavorName != null
                && favoriteName.equals(realPlayFavorName)) {
            // 此收藏夹设置监控通道
            for (ChannelInfoBean channelInfoBean : infoBeans) {
                channelInfoBean.setFavorate(false);
            }
            RealPlayChannel.realPlayFavorName = null;
        }
    }

    @AfterViews
    void main() {
        Intent intent = getIntent();
        // 收藏夹Id
        mFavoiritesId = intent.getIntExtra("favoiritesId", -1);
        mFavoritesName = intent.getStringExtra("favoiritesName");

        // The progress dialog is dismissed at the end of refreshAdapter once the list is bound.
        DialogUtil.showCameraListProgressDialog(this,
                getString(R.string.dialog_message_please_waiting));
        initData();

        setListener();

        // Runs in the background, filling deviceInfoList for later refreshes.
        updateAllDevice();
        // Nodes left checked by an earlier visit are dropped, so only new checks are counted.
        mCheckedListNode = new ArrayList<Node>();
        oldSize = mCheckedListNode.size();
    }

    private void delayRefresh() {
        synchronized (lock) {
            // Debounces reloads; for example, three 57438 events within 3 s give a single reload 3
            // s after the last one.
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, 3000);
        }
    }

    private void setListener() {
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 手动刷新
                isManualRefresh = true;
                // refresh runs in the background while onReFreshComplete is scheduled on the UI
                // thread one second later, where it triggers the reload.
                refresh();
                onReFreshComplete(refreshView);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = etSearch.getText().toString();
                searchDevice(keyWord);
            }
        });

        // Links the delete icon to the search box; clearing the text fires afterTextChanged, which
        // shows the full list again.
        AbViewUtil.bindOneKeyDelete(etSearch, ivDelete);
    }

    @Background
    void searchDevice(String keyWord) {
        synchronized (searchLock) {
            // 先清除搜索结果标记
            if (mDeviceList != null) {
                for (DeviceBean device : mDeviceList) {
                    device.setSearchResult(false);
                }
            }

            // 没有关键字就全部显示
            if (TextUtils.isEmpty(keyWord)) {
                updateList();
                return;
            }

            SearchUtil.search(keyWord, mDeviceList);

            updateList();
        }
    }

    @UiThread
    void updateList() {
        // The adapter exists only after the first refreshAdapter call, so typing before the list
        // has loaded changes nothing.
        if (elListView == null || mAdapter == null) {
            return;
        }

        // Rebuilds the tree from mDeviceList with its current search flags.
        mAdapter.initData(mDeviceList, 10);
        mAdapter.notifyDataSetChanged();

        List<Node> visibleList = ((MyTreeListViewAdapter) mAdapter).getVisibleNodes();
        // The no-result label follows the number of visible nodes after the rebuild.
        if (visibleList.size() == 0) {
            // 没有找到设备，显示提示信息
            tvNoResult.setVisibility(View.VISIBLE);
        } else {
            tvNoResult.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新设备列表
     */
    @Background
    protected void refresh() {

        // Runs only when DeviceListManager allows it; a logged-in user triggers a network request
        // whose result is not handled here, so the list pushed next is whatever deviceInfoList
        // held last.
        if (DeviceListManager.getInstance().isExecuteRefresh()) {
            isLogin = SharedXmlUtil.getInstance(this).read("islogin", false);
            if (isLogin) {
                getDeviceListFromNet();
            } else {
                getLocalDeviceListFromDB();
            }
            DeviceListManager.getInstance().updateDeviceList(deviceInfoList);
        }
    }

    public void getDeviceListFromNet() {
        HttpDataModel.getInstance(this).getDeviceInfo();
    }

    protected void getLocalDeviceListFromDB() {

        deviceInfoList = LocalDataModel.getInstance(this).getLocalDeviceList();

    }

    @Background
    protected void refreshCameraList() {
        String userId = LocalDataModel.getInstance(this).getUserId();
        // The return value is not used; the nodes are read from DeviceDataManager on the next
        // line.
        LocalDataModel.getInstance(this).getDeviceListForFavorate(userId, mFavoiritesId);
        mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();

        // With search text present and no manual refresh pending, this call leaves the displayed
        // list as it is.
        if (!TextUtils.isEmpty(etSearch.getText())) {
            if (isManualRefresh) {
                searchDevice(etSearch.getText().toString());
                isManualRefresh = false;
            }
        } else {
            refreshUI();
        }
    }

    @UiThread(delay = 1000)
    protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
        // Any pending delayed reload is cancelled so that exactly one reload runs immediately.
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);

        // Builds a label such as the recent_refresh string followed by ": 14:05:09".
        String label = TimeFormatePresenter.formateTimeDayToString(
                System.currentTimeMillis(), "HH:mm:ss");
        label = this.getResources().getString(R.string.recent_refresh) + ": "
                + label;
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        elListView.onRefreshComplete();
    }

    public void initData() {
        Intent intent = getIntent();
        // 收藏夹名字
        mFavoritesName = intent.getStringExtra("favoiritesName");

        // Starts the background device load that eventually binds the adapter.
        refreshCameraList();
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        switch (viewMessage.event) {
            // 57401 reloads the full device info list, and 57438 schedules the debounced
            // camera-list reload.
            case 57401:
                updateAllDevice();
                break;
            case 57438:
                delayRefresh();
                break;
        }
    }

    @Override
    public void setSubClassContext() {


    }

    @Override
    public void iniTheme() {
    }

    @Background
    public void updateAllDevice() {
        deviceInfoList = DeviceListManager.getInstance().getAllDeviceList(
                mContext);
    }

    @Override
    public void refreshUI() {
        refreshAdapter();
    }

    @UiThread
    public void refreshAdapter() {
        // The first call creates the adapter and its check listener; later calls only
        // re-initialise it with the new device list.
        if (mAdapter == null) {

            mAdapter = new MyTreeListViewAdapter<>(elListView, this,
                    mDeviceList, 10, false, true, "FAVORITES", false, etSearch, false);

            ((MyTreeListViewAdapter) mAdapter)
                    .setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                        }

                        @Override
                        public void onCheckChange(List<Node> checkedNodes) {
                            // The adapter's checked list replaces the stored one wholesale, and
                            // clickAdd reads it later.
                            mCheckedListNode = checkedNodes;

                        }
                    });

            elListView.setAdapter(mAdapter);
        } else {
            mAdapter.initData(mDeviceList, 10);
            mAdapter.notifyDataSetChanged();
        }

        // Reached on both branches, so the dialog shown in main is closed after the first load.
        DialogUtil.dismissCameraListProgressDialog();
    }

    /*
     * 列表下拉刷新
     */
    @Override
    public void onRefresh() {
        // The list listener's refresh goes straight to the background camera-list reload.
        this.refreshCameraList();

    }

    /*
     * 列表加载更多
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode,
                                            Intent data) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TreeHelper.restoreDefaults();
    }

    @Override
    public void onLowMemory() {
        // Frees cached images before the framework's own low-memory handling.
        ImageloadUtil.clearAllImageCache();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending reload so that reloadRunnable cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacks(reloadRunnable);
        super.onDestroy();
    }
}
