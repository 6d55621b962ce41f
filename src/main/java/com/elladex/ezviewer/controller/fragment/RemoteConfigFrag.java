/*
 * Shows a pull-to-refresh tree of devices that can be configured remotely, and sends taps on them
 * to a configuration screen or an add-device screen. initData scans the device nodes from
 * DeviceDataManager on a background thread. It collects NVR entries whose sf value is set and not
 * "true", and notes whether any IPC or VMS entries were seen. It then posts the result to
 * mHandler, where mDeviceList is swapped and refreshAdapterUI rebuilds the list and the "not
 * supported" tip. onResume starts initData, and so does reloadRunnable after a pull. refresh
 * separately reloads deviceInfoList from the network or the local database, depending on the saved
 * login flag.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.controller.activity.AddDeviceAct;
import com.elladex.ezviewer.controller.activity.DeviceRemoteConfigActivity;
import com.elladex.ezviewer.controller.adapter.RemoteTreeListViewAdapter;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.RemoteConfigTreeListViewAdapter;
import com.elladex.ezviewer.tree.TreeHelper;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_remote_config)
public class RemoteConfigFrag extends FragBase {
    /**
     * Passed to every KLog call in this class to switch its logging.
     */
    private static final boolean debug = true;
    @ViewById(R.id.frag_remote_device_list)
    PullToRefreshListView mPullToRefreshListView;
    @ViewById(R.id.et_useless)
    IconCenterEditText etText;

    @ViewById
    TextView not_support_tip;// 不支持的设备提示
    @ViewById(R.id.tv_tip_no_device)
    TextView tvTipNoDevice;

    @ViewById(R.id.frag_remote_ll_menu)
    LinearLayout frag_remote_ll_menu;
    @ViewById(R.id.frag_remote_rl_top_bar)
    RelativeLayout frag_remote_rl_top_bar;


    /**
     * These two fields are written only inside the Runnable that initData posts, and
     * refreshAdapterUI reads them to pick the tip text.
     */
    private boolean hasIPC = false;
    private boolean hasVMS = false;
    private RemoteTreeListViewAdapter<DeviceBean> mAdapter;
    /**
     * When true, refreshAdapterUI shows the refresh-success toast once and then clears the flag.
     */
    boolean isRefresh = false;
    private boolean isLogin = false;
    /**
     * Never reassigned: the adapter is handed this same instance, and initData also uses it as its
     * lock, so updates must clear and refill it rather than replace it.
     */
    private List<DeviceBean> mDeviceList = new ArrayList<>();
    /**
     * Reassigned by updateAllDevice and getLocalDeviceListFromDB, and pushed to DeviceListManager
     * at the end of refresh.
     */
    private List<DeviceInfoBean> deviceInfoList = new ArrayList<>();
    private boolean isManualRefresh;
    /**
     * Bound to the looper of the thread that constructs the fragment; initData relies on it to
     * bring scan results back for the list update.
     */
    private Handler mHandler = new Handler();
    /**
     * A single shared instance, so onReFreshComplete can remove a pending reload before posting
     * another and repeated pulls do not queue several scans.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    @AfterViews
    void main() {
        // The listener is attached before anything else, and the tip starts hidden until initData
        // has classified the devices.
        setListener();
        not_support_tip.setVisibility(View.GONE);
        updateAllDevice();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                KLog.i(debug);
                // refresh runs in the background while onReFreshComplete is queued for the UI
                // thread one second later, so the tree reload comes after the data refresh has
                // been started.
                isManualRefresh = true;
                refresh();

                onReFreshComplete(refreshView);

            }
        });
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void setSubClassContext() {

    }

    @Click(R.id.frag_remote_ll_menu)
    void clickMenu() {
        // Hands the menu tap to the event bus as a ViewMessage; this fragment does not handle that
        // message itself.
        post(new ViewMessage(40990, null));
    }

    @Click(R.id.frag_remote_rl_top_bar)
    void clickConfig() {
        // Opens the configuration screen with no extras, unlike the node taps, which attach device
        // details.
        openAct(DeviceRemoteConfigActivity.class, true);
    }

    @UiThread(delay = 1000)
    protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
        // removeCallbacks before post keeps at most one reload pending, even if several pulls
        // finish close together.
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);
        String label = TimeFormatePresenter.formateTimeDayToString(System.currentTimeMillis(), "HH:mm:ss");
        // getResources needs the fragment to be attached, and this call runs a second late and may
        // come after detachment. When attached, the label reads "<recent_refresh>: 14:05:09";
        // otherwise the label is left as it was.
        if (isAdded()) {
            label = getResources().getString(R.string.recent_refresh) + ": " + label;
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }

        // Stops the pull spinner whether or not the label could be updated.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Background
    protected void refresh() {
        // Does nothing unless DeviceListManager allows a refresh. The login flag defaults to
        // false, so with no saved value the local database is used.
        if (DeviceListManager.getInstance().isExecuteRefresh()) {
            isLogin = SharedXmlUtil.getInstance(getActivity()).read("islogin", false);
            if (isLogin) {
                // Both loaders are @UiThread, so from this background method they are queued on
                // the main thread rather than run inline.
                getDeviceListFromNet();

            } else {
                getLocalDeviceListFromDB();

            }
            DeviceListManager.getInstance().updateDeviceList(deviceInfoList);
        }
    }

    @UiThread
    public void getDeviceListFromNet() {
        //getdevicelist
        HttpDataModel.getInstance(getActivity()).getDeviceInfo();
    }

    @UiThread
    protected void getLocalDeviceListFromDB() {
        // Replaces the whole list with the locally stored devices.
        deviceInfoList = LocalDataModel.getInstance(getActivity()).getLocalDeviceList();
    }

    @Background
    public void initData() {
        KLog.i(debug);

        // These locals shadow the fields, so the scan never writes the fields from the background
        // thread; they are copied over in the posted Runnable.
        boolean hasIPC = false;
        boolean hasVMS = false;
        final List<DeviceBean> newList = new ArrayList<>();

        // mDeviceList is never reassigned, so it serves as the lock; onResume and reloadRunnable
        // can both start initData, and the lock keeps one run from overlapping another.
        synchronized (mDeviceList) {
            List<DeviceBean> mDevices = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();

            for (int i = 0; i < mDevices.size(); i++) {
                DeviceBean deviceBean = mDevices.get(i);
                // Null nodes are skipped. A node with no DeviceInfoBean counts as VMS.
                if (deviceBean != null) {
                    if (deviceBean.getDeviceInfoBean() == null) {
                        hasVMS = true;
                    } else {
                        DeviceInfoBean deviceInfoBean = deviceBean.getDeviceInfoBean();

                        // For a node with no channel, a nonzero pId marks VMS; otherwise the
                        // root's DVR type decides. For example, a non-demo type 1 root with sf
                        // "false" is added, while sf "true" or a null sf is skipped.
                        if (deviceBean.getChannelInfoBean() == null) {
                            if (deviceBean.getpId() != 0) {
                                hasVMS = true;
                            } else {
                                if (deviceInfoBean.getByDVRType() == 0) {//ipc
                                    hasIPC = true;
                                } else if (deviceInfoBean.getByDVRType() == 2) {//VMS
                                    hasVMS = true;
                                } else if (!deviceInfoBean.isDemoDevice() && deviceInfoBean.getByDVRType() == 1) {//NVR
                                    if (deviceInfoBean.sf != null && !(deviceInfoBean.sf.equals("true"))) {
                                        newList.add(deviceBean);
                                    }
                                }
                            }
                        } else {
                            //channel
                            ChannelInfoBean channelInfoBean = deviceBean.getChannelInfoBean();

                            if (channelInfoBean.getByDVRType() == 2) {//VMS
                                hasVMS = true;
                            } else if (channelInfoBean.getByDVRType() == 0) {//ipc
                                hasIPC = true;
                            } else if (!channelInfoBean.isDemoDevice() && channelInfoBean.getByDVRType() == 1) {//NVR
                                if (deviceInfoBean.sf != null && !(deviceInfoBean.sf.equals("true"))) {
                                    newList.add(deviceBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Final copies are needed so the anonymous Runnable can capture the scan results.
        final boolean ipc = hasIPC;
        final boolean vms = hasVMS;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RemoteConfigFrag.this.hasIPC = ipc;
                RemoteConfigFrag.this.hasVMS = vms;
                // The list is cleared and refilled in place on the handler thread, so the adapter
                // keeps the same instance and never sees it change from the scanning thread.
                mDeviceList.clear();
                mDeviceList.addAll(newList);
                refreshAdapterUI();
            }
        });
        KLog.i(debug, "end");
    }

    @UiThread
    public void refreshAdapterUI() {
        KLog.i(debug);
        String deviceStr = "";
        // The tip shows whenever either flag is set. For example, both flags give "IPC、VMS
        // <NETDEV_E_NOT_SUPPORT>"; neither flag hides the tip.
        if (hasIPC && hasVMS) {
            deviceStr = "IPC、VMS";
            not_support_tip.setVisibility(View.VISIBLE);
        } else if (hasIPC) {
            deviceStr = "IPC";
            not_support_tip.setVisibility(View.VISIBLE);
        } else if (hasVMS) {
            deviceStr = "VMS";
            not_support_tip.setVisibility(View.VISIBLE);
        } else {
            not_support_tip.setVisibility(View.GONE);
        }
        // Visibility is set in every case, but the text needs getString, which only works while
        // the fragment is attached.
        if (isAdded()) {
            String noSupportTip = deviceStr + " " + getString(R.string.NETDEV_E_NOT_SUPPORT);
            not_support_tip.setText(noSupportTip);
        }

        if (mDeviceList == null) {
            KLog.i(debug, "The camera list is null");
            ToastUtil.longShow(getActivity(), R.string.camear_list_null);
        }
        // 刷新数据
        if (mAdapter == null) {
            // The adapter is built only on the first call and receives mDeviceList itself; later
            // calls go through the else branch instead.
            mAdapter = new RemoteTreeListViewAdapter<>(mPullToRefreshListView, getActivity(), mDeviceList, 10, false, false, "RemoteConfig", false, etText);
            mAdapter.setOnTreeNodeClickListener(new RemoteConfigTreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // The network check comes first. Only nodes whose DeviceBean reports
                    // isDevice() false are handled; other taps do nothing here.
                    boolean connect = NetworkUtil.isConnect(getActivity());
                    if (!connect) {
                        ToastUtil.shortShow(getActivity(), R.string.network_disconnect);
                    } else {
                        if (!node.getDeviceBean().isDevice()) {
                            DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
                            // Only DVR type 1 is supported. Media protocol 1 needs login status 1
                            // to open the screen in "Channel" mode. Any other protocol asks the
                            // user to switch, and button 1 opens AddDeviceAct under the
                            // "DeviceInfoBean" key.
                            if (deviceInfoBean != null && deviceInfoBean.getByDVRType() == 1) {
                                if (deviceInfoBean.getMediaProtocol() == 1) {
                                    if (deviceInfoBean.getmLoginStatus() != 1) {
                                        ToastUtil.shortShow(getActivity(), getString(R.string.NETDEV_E_FALIED));
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("DeviceInfo", deviceInfoBean);
                                        intent.putExtra("ChannelInfo", node.getDeviceBean().getChannelInfoBean());
                                        intent.putExtra("Name", node.getName());
                                        intent.putExtra("ConfigNVRorChannel", "Channel");
                                        openAct(intent, DeviceRemoteConfigActivity.class,
                                                true);
                                    }
                                } else {
                                    DialogUtil.showAskDialogNotitle(getActivity(), R.string.change_to_sdk3,
                                            R.string.to_change, R.string.cancel,
                                            new DialogUtil.OnClickDialogBtnListenner() {
                                                @Override
                                                public void onClickDialogBtn(int btnId) {
                                                    if (btnId == 1) {
                                                        Intent bIntent = new Intent();
                                                        bIntent.putExtra("DeviceInfoBean",
                                                                node.getDeviceBean()
                                                                        .getDeviceInfoBean());
                                                        openAct(bIntent, AddDeviceAct.class, true);

                                                    }
                                                }
                                            }, false);
                                }

                            } else {
                                ToastUtil.shortShow(getActivity(), getString(R.string.NETDEV_E_NOT_SUPPORT));
                            }
                        }
                    }
                }

                @Override
                public void onCheckChange(List<Node> checkedNodes) {
                    // Check changes are only logged; nothing is stored.
                    KLog.i(debug, "The camera list is null  onCheckChange");

                }
            });
            mAdapter.setOnTreeDeviceNodeClickListener(new RemoteTreeListViewAdapter.OnTreeDeviceNodeClickListener() {
                @Override
                public void onRoghtArrowClick(Node node, int position) {
                    // Unlike onClick, the protocol check here comes before the isDevice split, so
                    // the switch dialog can appear for device nodes too.
                    boolean connect = NetworkUtil.isConnect(getActivity());
                    if (!connect) {
                        ToastUtil.shortShow(getActivity(), R.string.network_disconnect);
                    } else {
                        DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
                        if (deviceInfoBean != null && deviceInfoBean.getByDVRType() == 1) {
                            if (deviceInfoBean.getMediaProtocol() != 1) {
                                DialogUtil.showAskDialogNotitle(getActivity(), R.string.change_to_sdk3,
                                        R.string.to_change, R.string.cancel,
                                        new DialogUtil.OnClickDialogBtnListenner() {
                                            @Override
                                            public void onClickDialogBtn(int btnId) {
                                                if (btnId == 1) {
                                                    Intent bIntent = new Intent();
                                                    bIntent.putExtra("DeviceInfoBean",
                                                            node.getDeviceBean()
                                                                    .getDeviceInfoBean());
                                                    openAct(bIntent, AddDeviceAct.class, true);

                                                }
                                            }
                                        }, false);
                            } else {
                                if (!node.getDeviceBean().isDevice()) {
                                    if (deviceInfoBean.getmLoginStatus() != 1) {
                                        ToastUtil.shortShow(getActivity(), getString(R.string.NETDEV_E_FALIED));
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("DeviceInfo", deviceInfoBean);
                                        intent.putExtra("ChannelInfo", node.getDeviceBean().getChannelInfoBean());
                                        intent.putExtra("Name", node.getName());
                                        intent.putExtra("ConfigNVRorChannel", "Channel");
                                        openAct(intent, DeviceRemoteConfigActivity.class, true);
                                    }
                                } else {
                                    // A logged-in device node shows a progress dialog and then
                                    // reads the full-strategy status off the UI thread;
                                    // getFullStrategyStatus dismisses that dialog.
                                    if (deviceInfoBean.getmLoginStatus() != 1) {
                                        ToastUtil.shortShow(getActivity(), getString(R.string.NETDEV_E_FALIED));
                                    } else {
                                        DialogUtil.showProgressDialog(getActivity());
                                        getFullStrategyStatus(deviceInfoBean);
                                    }
                                }
                            }

                        } else {
                            ToastUtil.shortShow(getActivity(), getString(R.string.NETDEV_E_NOT_SUPPORT));
                        }
                    }
                }

            });

            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            // Reuse path: the existing adapter is reloaded from the refilled list with the same
            // arguments as at construction.
            mAdapter.initData(mDeviceList, 10);
            mAdapter.notifyDataSetChanged();
        }

        if (isRefresh) {
            ToastUtil.longShow(getActivity(), R.string.camear_refresh_success);
            isRefresh = false;
        }

        // The empty-list tip is updated after every rebuild, and the loading dialog opened in
        // onResume is closed here.
        visbilitytext();
        DialogUtil.dismissRemoteConfigDialog();
        KLog.i(debug, "end");
    }

    @Background
    void getFullStrategyStatus(DeviceInfoBean deviceInfoBean) {
        PlayerWrapper mPlayerWrapper = new PlayerWrapper();
        // The query uses the device's lUserID. Status 1 or 0 opens the NVR configuration screen
        // with that value as the string "1" or "0".
        int strategyStatus = mPlayerWrapper.getNVRFullStrategyStatus(deviceInfoBean.getlUserID());
        DialogUtil.dismissProgressDialog();
        if (strategyStatus == 1 || strategyStatus == 0) {
            Intent intent = new Intent();
            intent.putExtra("ConfigNVRorChannel", "NVR");
            intent.putExtra("DeviceInfo", deviceInfoBean);
            if (strategyStatus == 1) {
                intent.putExtra("StrategyStatus", "1");
            } else {

                intent.putExtra("StrategyStatus", "0");
            }
            openAct(intent, DeviceRemoteConfigActivity.class, true);
        } else {
            int lastErrorEx = mPlayerWrapper.GetLastErrorEx();
            // Error 105 or 50808 only shows the not-supported toast with the code, and no screen
            // opens. Any other error shows the failure toast and still opens the screen with
            // StrategyStatus "-1". For example, error 7 gives "<NETDEV_E_FALIED>(7)" followed by
            // the screen.
            if (lastErrorEx == 105 || lastErrorEx == 50808) {// 不支持该状态读取
                if (isAdded()) {
                    String showLastErrorEx = getString(R.string.NETDEV_E_NOT_SUPPORT) + "(" + lastErrorEx + ")";
                    showToast(showLastErrorEx);
                }
            } else {
                if (isAdded()) {
                    String showLastErrorEx = getString(R.string.NETDEV_E_FALIED) + "(" + lastErrorEx + ")";
                    showToast(showLastErrorEx);
                }
                Intent intent = new Intent();
                intent.putExtra("ConfigNVRorChannel", "NVR");
                intent.putExtra("DeviceInfo", deviceInfoBean);
                intent.putExtra("StrategyStatus", "-1");
                openAct(intent, DeviceRemoteConfigActivity.class, true);

            }
        }
    }

    @UiThread
    void showToast(String LastErrorEx) {
        ToastUtil.shortShow(getActivity(), LastErrorEx);
    }

    public void visbilitytext() {
        // Shows the no-device tip when mDeviceList is empty, and hides it otherwise.
        if (ListUtils.isListEmpty(mDeviceList)) {
            tvTipNoDevice.setVisibility(View.VISIBLE);
        } else {
            tvTipNoDevice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the loading dialog and rescans the devices; refreshAdapterUI
        // dismisses the dialog when the rebuild is done.
        DialogUtil.showRemoteConfigDialog(getActivity(), "");

        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // TreeHelper defaults are reset before the base class teardown.
        TreeHelper.restoreDefaults();
        super.onDestroy();
    }

    @Background
    public void updateAllDevice() {
        // Fills deviceInfoList from DeviceListManager off the UI thread; main calls this once,
        // when the views are ready.
        deviceInfoList = DeviceListManager.getInstance().getAllDeviceList(getActivity());
    }
}
