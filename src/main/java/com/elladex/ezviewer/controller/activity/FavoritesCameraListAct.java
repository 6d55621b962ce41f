/*
 * Lets the user tick channels in a device tree and save them into a named favorites group. main()
 * reads the group name, then builds the device nodes (excluding favorites) in the background and
 * hands them to a MyTreeListViewAdapter on the UI thread. Checked nodes arrive through the adapter
 * callback into a static list, which the add button converts into channel beans and saves through
 * FavoritesPresenter. Search text re-flags and redraws the same device list under searchLock.
 * Pull-to-refresh, event 57438 and the reload runnable rebuild the list; event 57438 goes through
 * a 3-second debounce.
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
import com.elladex.base.eventbus.conster.ViewEventConster;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_favorites_camera_list)
public class FavoritesCameraListAct extends FragActBase implements AbOnListViewListener, ViewEventConster {

    /**
     * Passed to every KLog call here, so this screen always logs.
     */
    private final static boolean debug = true;

    /**
     * Loaded from the "islogin" preference on each refresh. It picks network or local database as
     * the device source.
     */
    private boolean isLogin = false;
    @ViewById(R.id.afcl_ptrlv_camera_list)
    PullToRefreshListView elListView;//对应布局文件中的ListView
    private MyTreeListViewAdapter mAdapter;
    private List<DeviceBean> mDeviceList; //要和适配器中的一致
    private String mFavoritesName;
    /**
     * Static, so it is shared by all instances. main() replaces it to drop selections left by an
     * earlier screen, and onCheckChange overwrites it with the adapter's current selection.
     */
    private static List<Node> mCheckedListNode = new ArrayList<Node>();//获取上次选中的节点（状态）

    /**
     * Filled by updateAllDevice or the local database, and pushed to DeviceListManager in
     * refresh().
     */
    private List<DeviceInfoBean> deviceInfoList = new ArrayList<>();
    /**
     * Guards only the remove/post pair in delayRefresh.
     */
    private final byte[] lock = new byte[0];
    // 搜索
    @ViewById(R.id.et_device_search)
    IconCenterEditText etSearch;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    @ViewById(R.id.textView_noresult)
    TextView tvNoResult;
    /**
     * Set by pull-to-refresh. With a non-empty search box it makes refreshCameraList rerun the
     * search once, then it is cleared.
     */
    private boolean isManualRefresh;


    /**
     * ListView数据刷新，需要加延时机制
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            refreshCameraList();
        }
    };
    private Handler mHandler = new Handler();
    /**
     * Serializes searches so clearing and setting the search flags of one keyword never
     * interleaves with another.
     */
    private final byte[] searchLock = new byte[0];

    @Click(R.id.tvLeft)
    void clickBack() {
        // Tree defaults are reset on every exit path: this button, the system back key and a
        // successful save.
        TreeHelper.restoreDefaults();
        finish();
    }

    @Click(R.id.tvRight)
    void clickAdd() {
        // At least one node must be checked. The nodes are then expanded into channel beans, and a
        // selection that yields no channels gets its own toast.
        if (mCheckedListNode.size() == 0) {
            ToastUtil.shortShow(this,R.string.plz_select_one_channel_at_least);
        }
        else {
            List<ChannelInfoBean> infoBeans = CameraLiveListAct.getChannelInfoBeansByNodes(mCheckedListNode, false);
            KLog.i(debug, KLog.wrapKeyValue("infoBeans", infoBeans));

            if (infoBeans.size() == 0) {
                ToastUtil.shortShow(this,R.string.no_channel_under_current_device);
            } else {
                // A positive return value from saveFavorites is treated as success. Only then are
                // event 57377 posted with no payload, the tree reset and the screen closed.
                if (FavoritesPresenter.saveFavorites(this,infoBeans, mFavoritesName, 2, false) > 0) { // 成功后发通知
                    post(new ViewMessage(57377, null));
                    ToastUtil.shortShow(this,R.string.favorites_save_success);
                    TreeHelper.restoreDefaults();
                    finish();
                } else {
                    ToastUtil.shortShow(this,R.string.favorites_save_failed);
                }
            }
        }
    }

    @AfterViews
    void main() {
        DialogUtil.showCameraListProgressDialog(this, getString(R.string.dialog_message_please_waiting));

        // Cleared before initData so a fresh screen starts with nothing selected.
        mCheckedListNode = new ArrayList<Node>();
        initData();
        setListener();
        updateAllDevice();
    }

    public void initData() {
        // 获取上个页面传过来的收藏夹名字
        mFavoritesName = getIntent().getStringExtra("favoiritesName");
        // 执行方法，刷新设备列表
        refreshCameraList();
    }

    /**
     * Debounce: each call cancels any pending reload and reschedules it 3000 ms ahead. Five events
     * 1 s apart therefore give a single reload about 3 s after the last one.
     */
    private void delayRefresh() {
        synchronized (lock) {
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, 3 * 1000);
        }
    }

    private void setListener() {
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                isManualRefresh = true;
                // refresh() runs in the background, while onReFreshComplete is queued on the UI
                // thread with a 1000 ms delay; it does not wait for the refresh to finish.
                refresh();
                onReFreshComplete(refreshView);
            }
        });
        // 搜索框
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole box text is read on each edit, so each keystroke queues one background
                // search.
                String keyWord = etSearch.getText().toString();
                searchDevice(keyWord);
            }
        });
        AbViewUtil.bindOneKeyDelete(etSearch, ivDelete);
    }

    @Background
    void searchDevice(String keyWord) {
        synchronized (searchLock) {
            // Search flags from the previous keyword are cleared first. An empty keyword then
            // shows the list with no bean marked.
            if (mDeviceList != null) {
                for (DeviceBean bean : mDeviceList)
                    bean.setSearchResult(false);
            }
            if (TextUtils.isEmpty(keyWord))
                updateList(mDeviceList);
            else { // 关键字搜索
                // The return value of SearchUtil.search is not used; the adapter receives the same
                // mDeviceList afterwards.
                SearchUtil.search(keyWord, mDeviceList);
                updateList(mDeviceList);
            }
        }
    }

    @UiThread
    void updateList(List<DeviceBean> list) {
        // Skipped until refreshAdapter has created the adapter. The "no result" label appears when
        // the rebuilt tree has no visible nodes.
        if (elListView != null && mAdapter != null) {
            mAdapter.initData(list, 10);
            mAdapter.notifyDataSetChanged();
            List<Node> visibleList = mAdapter.getVisibleNodes();
            if (visibleList.size() == 0)
                tvNoResult.setVisibility(View.VISIBLE);
            else
                tvNoResult.setVisibility(View.GONE);
        }
    }

    @Background
    protected void refresh() {
        // Runs only when DeviceListManager allows a refresh. When logged in, only a network
        // request is started and deviceInfoList is not reassigned here, so updateDeviceList
        // receives the list last loaded by updateAllDevice.
        if(DeviceListManager.getInstance().isExecuteRefresh()){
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
        KLog.i(debug);
        // The list is rebuilt on every call. With search text present, the UI only changes when a
        // manual refresh asks for the search to be rerun.
        mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();
        boolean searchEmpty = TextUtils.isEmpty(etSearch.getText());
        if (!searchEmpty) {
            if (isManualRefresh) {
                searchDevice(etSearch.getText().toString());
                isManualRefresh = false;
            }
        }
        else {
            // refreshUI leads to refreshAdapter, whose @UiThread annotation moves the adapter work
            // off this background thread.
            refreshUI();
            KLog.i(debug, "end");
        }
    }

    /**
     * After the 1000 ms delay, any pending debounced reload is replaced by an immediate one. The
     * pull header then shows "recent_refresh: HH:mm:ss" before the spinner stops.
     */
    @UiThread(delay = 1000)
    protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);

        // 更新时间
        String label = TimeFormatePresenter.formateTimeDayToString(System.currentTimeMillis(), "HH:mm:ss");
        label = getResources().getString(R.string.recent_refresh) + ": " + label;
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        elListView.onRefreshComplete();
    }


    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        // 57401 reloads the full device list, 57438 schedules a debounced list rebuild, and all
        // other events are ignored.
        int what = viewMessage.event;
        switch (what) {
            // 更新所有设备
            case 57401:
                updateAllDevice();
                break;
            case 57438:
                delayRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    /**
     * Only refreshes deviceInfoList; the tree is not redrawn by this call.
     */
    @Background
    public void updateAllDevice() {
        deviceInfoList = DeviceListManager.getInstance().getAllDeviceList(mContext);
    }

    @UiThread
    public void refreshAdapter() {
        // The first call builds the adapter and wires the check callback; later calls reload it
        // with the current mDeviceList. Both paths close the progress dialog opened in main().
        if (mAdapter == null) {
            mAdapter = new MyTreeListViewAdapter<DeviceBean>(elListView, this, mDeviceList, 10, false, false, "FAVORITES", false, etSearch, false);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {

                }

                @Override
                public void onCheckChange(List<Node> checkedNodes) {
                    // Replaces the whole selection with the adapter's current checked nodes rather
                    // than merging them.
                    mCheckedListNode = checkedNodes;// 返回当前选中的节点
                }
            });
            elListView.setAdapter(mAdapter);
        } else {
            mAdapter.initData(mDeviceList, 10);
            mAdapter.notifyDataSetChanged();
        }
        DialogUtil.dismissCameraListProgressDialog();
    }

    @Override
    public void refreshUI() {
        refreshAdapter();
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * This list callback rebuilds from cached device data only; it starts no network or database
     * load.
     */
    @Override
    public void onRefresh() {
        refreshCameraList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TreeHelper.restoreDefaults();
    }

    @Override
    public void onLowMemory() {
        ImageloadUtil.clearAllImageCache(); // 清理view加载缓存
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced reload so it cannot run after the activity is gone.
        mHandler.removeCallbacks(reloadRunnable);
        super.onDestroy();
    }
}
