/*
 * Shows the devices found by network detection and adds the ones the user checks as a batch,
 * either by binding each to the signed-in cloud account or by logging in to each locally. main()
 * sets up pull-to-refresh, and refreshListUI copies the filtered detection list into the adapter.
 * The select-all box and the adapter's check callbacks both go through countSize, which keeps the
 * add button's count and enabled state current. clickAdd rebuilds loginList and asks which mode to
 * use. Event 57466 then starts the batch: cloud binds run as CloudBindRunnable tasks on a pool of
 * 10 threads, while local logins go through DeviceListManager. Results come back as ViewMessages
 * 57467–57470, which are counted against loginList, and toastInit shows a summary once
 * successNumber plus failedNumber reaches allsize.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ab.http.AbHttpClient;
import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpResponse;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.HttpDigestAuth;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.AutoDetectListAdapter;
import com.elladex.ezviewer.model.http.bean.BindEquipmentBean;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Uses the auto_detect layout. refreshListUI registers this activity as the adapter's item check
 * listener, so item taps reach countSize.
 */
@EActivity(R.layout.auto_detect)
public class AutoDetectAct extends FragActBase implements AutoDetectListAdapter.OnItemCheckedChangeListener, AppConster {

    @ViewById(R.id.ad_ptrlv_detect_list)
    PullToRefreshListView mPullRefreshListView;

    @ViewById(R.id.ad_cb_detect_select_box)
    CheckBox devselectAll;
    @ViewById(R.id.ad_bt_detect_add)
    Button batchAdd;
    /**
     * Set by the dialog in clickAdd. The 57466 handler reads it to choose between cloud binding
     * and local login.
     */
    private boolean isLoginCloud;
    Gson gson = new Gson();
    /**
     * Backs the adapter and is rebuilt from the filtered detection list in refreshListUI. The
     * select-all listener changes the checked flags of its beans directly.
     */
    private List<DeviceInfoBean> mDeviceList    = new ArrayList<DeviceInfoBean>();
    /**
     * Holds the checked beans of the current batch and is rebuilt by getAddList. Every result
     * handler finds its device by matching deviceId against this list, so results for devices
     * outside the batch are ignored.
     */
    private List<DeviceInfoBean> loginList      = new ArrayList<DeviceInfoBean>();
    private AutoDetectListAdapter mAdapter;
    /**
     * Per-batch tallies. The 57466 handler resets them when a batch starts, and toastInit resets
     * them after the summary.
     */
    private int                   successNumber = 0;
    private int                   failedNumber  = 0;
    /**
     * Static, so its value is shared by every instance of this activity. It holds the batch size,
     * and a zero value stops the summary from firing (see the allsize != 0 checks).
     */
    private static int            allsize;
    /**
     * Caps concurrent cloud binds at 10; a larger batch waits in the pool's queue. onDestroy shuts
     * the pool down.
     */
    private ExecutorService       bindCloudThreadExecutor = Executors.newFixedThreadPool(10);

    @Click(R.id.ad_bt_detect_add)
    void clickAdd() {
        // The batch is computed before the dialog opens, so allsize already reflects the selection
        // when the local limit is checked below.
        getAddList();
        allsize = loginList.size();
        DialogUtil.showAskDialogNotitle(AutoDetectAct.this, R.string.auto_detect_ask_add_type,
            R.string.text_yes, R.string.text_no, new DialogUtil.OnClickDialogBtnListenner() {
                @Override
                public void onClickDialogBtn(int viewID) {
                    switch (viewID) {
                    // Button 1 is the cloud path. If the user is not logged in, LoginAct opens;
                    // otherwise the batch starts through the same language branch used for API
                    // event 40974.
                    case 1: //确定
                        isLoginCloud = true;
                        boolean isLogin = SharedXmlUtil.getInstance(mContext)
                            .read("islogin", false);
                        if (!isLogin) {
                            openAct(LoginAct.class, true);
                        } else {
                            String currSystemLanguage = LanguageEnvUtils.getLanguage(mContext);
                            if ("zh".equalsIgnoreCase(currSystemLanguage)) {
                                // Posts 57466, whose handler in onEventMainThread starts the batch
                                // at once. Other languages go through DSTConfigAct first.
                                post(new ViewMessage(57466,
                                                     null));
                            } else {
                                openAct(DSTConfigAct.class, true);
                            }
                        }

                        break;
                    // Button 2 is the local path, which has a cap of 64 devices in total.
                    case 2:
                        isLoginCloud = false;
                        int localDeviceCount = LocalDataModel.getInstance().getLocalDeviceCount();
                        // For example, 60 saved devices plus 5 selected gives 65, so the toast
                        // shows and nothing opens; 60 plus 4 gives exactly 64 and passes.
                        if (allsize + localDeviceCount > 64) {
                            ToastUtil.shortShow(mContext, R.string.device_add_local_max_value);
                            KLog.i(true, "MAX_DEVICE_COUNT",
                                localDeviceCount + "   " + allsize);
                            break;
                        }

                        Intent listIntent = new Intent();
                        // Tells DeviceLoginAct which screen opened it.
                        listIntent.putExtra("fromWhichActivity", "AutoDetectAct");
                        openAct(listIntent, DeviceLoginAct.class, true);
                        break;
                    default:
                        break;
                    }
                }
            }, false);

    }

    @Click(R.id.ad_device_back_rl)
    void clickBack() {
        // Clears the flag that main() sets and empties the manager's discovery and detection
        // lists, so the next visit probes from scratch. The batch state is reset as well.
        MainAct.isAddOrDetect = false;
        DeviceListManager.getInstance().clearDiscoveryDeviceList();
        DeviceListManager.getInstance().clearDetectDeviceList();
        loginList.clear();
        allsize = 0;
        mAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does the same cleanup as clickBack before the default back handling finishes the
        // activity.
        MainAct.isAddOrDetect = false;
        DeviceListManager.getInstance().clearDiscoveryDeviceList();
        DeviceListManager.getInstance().clearDetectDeviceList();
        mAdapter.notifyDataSetChanged();
        loginList.clear();
        allsize = 0;
        super.onBackPressed();
    }

    @Override
    public void setSubClassContext() {
    }

    @AfterViews
    void main() {
        // The progress dialog shown here is dismissed at the end of refreshListUI.
        MainAct.isAddOrDetect = true;
        DialogUtil.showAutoDetectProgressDialog(this);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The last-updated label shows the wall-clock time formatted as HH:mm:ss.
                    String label = TimeFormatePresenter.formateTimeDayToString(
                        System.currentTimeMillis(), "HH:mm:ss");

                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Pulling shows the dialog again. GetDataTask then re-probes and calls
                    // refreshListUI, which closes it.
                    DialogUtil.showAutoDetectProgressDialog(mContext);
                    // Do work to refresh the list here.
                    new GetDataTask().execute();
                }
            });

        // The first fill uses whatever the manager has already detected, without a new probe.
        refreshListUI();
        setListenerOnSelectAll();
    }

    @Override
    public void iniTheme() {
    }

    private void setListenerOnSelectAll() {
        // Devices already added keep their checked state in both branches, so only selectable rows
        // are affected.
        devselectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking selects every bean that is not yet added and counts them. For example,
                // with 5 rows of which 2 are added, 3 become checked and countSize receives 3.
                if (devselectAll.isChecked()) {
                    int selectNum = 0;
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        //如果不是已添加设备  则置为true；否则不改变状态
                        if (!mDeviceList.get(i).isAdd()) {
                            mDeviceList.get(i).setChecked(true);
                            selectNum++;
                        }
                    }
                    countSize(selectNum);
                } else {
                    // Unchecking clears only the non-added rows and reports a count of zero.
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        if (!mDeviceList.get(i).isAdd()) {
                            mDeviceList.get(i).setChecked(false);
                        }
                    }
                    countSize(0);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @UiThread
    public void refreshListUI() {
        mDeviceList.clear();
        // The list shown is the filtered one, while getAddList reads the manager's unfiltered
        // detection list.
        mDeviceList.addAll(DeviceListManager.getInstance().getDetectDeviceListWithFilter());

        // loginList is recomputed so it matches the checked flags now in the manager's beans.
        getAddList();
        // The adapter is created once and registered with the listener; later calls swap its data
        // through initData.
        if (mAdapter == null) {
            mAdapter = new AutoDetectListAdapter(mContext, mDeviceList);
            mAdapter.setOnItemCheckedChangeListener(this);
            mPullRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.initData(mDeviceList);
            mAdapter.notifyDataSetChanged();
        }
        // Resets the select-all box and the button count to zero after each rebuild.
        countSize(0);
        DialogUtil.dismissAutoDetectProgressDialog();
    }

    /**
     * size is the number of checked rows. The select-all box is checked only when size is non-zero
     * and at least the number of rows not yet added. For example, with 5 rows and 2 added there
     * are 3 selectable rows: size 3 checks the box, 2 leaves it unchecked, and 0 unchecks it.
     */
    @Override
    public void countSize(int size) {
        int isAddSize = 0;
        for (DeviceInfoBean mInfoBean : mDeviceList) {
            if (mInfoBean.isAdd()) {
                ++isAddSize;
            }
        }

        //size:记录选中设备数量    mDeviceList.size() - isAddSize）:除了已添加设备之外的数量
        if (size < mDeviceList.size() - isAddSize) {
            devselectAll.setChecked(false);
        } else if(size == 0){
            devselectAll.setChecked(false);
        }else {
            devselectAll.setChecked(true);
        }
        //显示选中设备数量
        String batchAddString = getString(R.string.search_device_login_add_device);
        StringBuffer addText = new StringBuffer();
        // The button label reads as the add text followed by the count in parentheses.
        batchAdd.setText(addText.append(batchAddString + "(" + size + ")"));
        // A zero count rewrites the label with 0 and disables the button, so an empty batch cannot
        // be started.
        if (size == 0) {
            StringBuffer zeroText = new StringBuffer();
            batchAdd.setText(zeroText.append(batchAddString + "(" + 0 + ")"));
            batchAdd.setEnabled(false);
        } else {
            batchAdd.setEnabled(true);
        }
    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        switch (viewMessage.event) {
        // GetDataTask posts this when there is no network.
        case 57424:
            ToastUtil.longShow(mContext, R.string.network_disconnect);
            DialogUtil.dismissAutoDetectProgressDialog();
            break;
        // toastInit posts this after the summary, which redraws the rows with their new added or
        // error state.
        case 57425:
            mAdapter.notifyDataSetChanged();
            DialogUtil.dismissAutoDetectProgressDialog();
            break;

        // Starts the batch. Event 57466 is posted by clickAdd or by the 40974 handler on the
        // Chinese-language path.
        case 57466:
            getAddList();
            allsize = loginList.size();
            successNumber = 0;
            failedNumber = 0;
            DialogUtil.showAutoDetectProgressDialog(AutoDetectAct.this);

            // The cloud path queues one bind task per device and returns at once. The local path
            // asks DeviceListManager to log in to each device in turn.
            if (isLoginCloud) {
                bindDeviceToCloud();
            } else {
                for (int i = 0; i < loginList.size(); i++) {
                    //本地登录
                    DeviceListManager.getInstance().loginDetectDeviceList(loginList.get(i));
                }
            }
            break;
        // CloudBindRunnable posts this after a bind succeeds. The device is counted only if its
        // deviceId matches a bean in loginList.
        case 57467:
            DeviceInfoBean sDevice = (DeviceInfoBean) viewMessage.data;
            for (DeviceInfoBean deviceInfoBean : loginList) {
                if (sDevice.getDeviceId().equals(deviceInfoBean.getDeviceId())) {
                    ++successNumber;
                    break;
                }
            }
            // The allsize != 0 check stops the summary from firing for an empty batch or after
            // toastInit has reset allsize. For example, with allsize 3, two successes and one
            // failure trigger it.
            if ((successNumber + failedNumber) == allsize && allsize != 0) {
                toastInit();
            }
            break;
        // postBindFailure posts this; it is counted in the same way as a success.
        case 57468:

            DeviceInfoBean fDevice = (DeviceInfoBean) viewMessage.data;
            for (DeviceInfoBean deviceInfoBean : loginList) {
                if (fDevice.getDeviceId().equals(deviceInfoBean.getDeviceId())) {
                    ++failedNumber;
                    break;
                }
            }
            if ((successNumber + failedNumber) == allsize && allsize != 0) {
                toastInit();
            }
            break;
        case 57469:
            DeviceInfoBean device = (DeviceInfoBean) viewMessage.data;
            // Only local logins of this batch count here; a cloud device was counted by its bind
            // (57467) already.
            // devices with login type 1 are not saved to the local database here
            for (DeviceInfoBean deviceInfoBean : loginList) {
                // A device with login type 1 is one that getSingleDevice has just logged in after
                // a cloud bind, so the bind already counted it.
                if (device.getLoginType() != 1 && device.getDeviceId()
                    .equals(deviceInfoBean.getDeviceId())) {
                    ++successNumber;
                    deviceInfoBean.setIsAdd(true);
                    deviceInfoBean.setErrorReason("");
                    deviceInfoBean.setChecked(false);
                    // A successful local login marks the row as added with no error, unchecks it,
                    // and saves the device before the two refresh events go out.
                    LocalDataModel.getInstance(mContext).saveDeviceToDB(deviceInfoBean);
                    post(new ViewMessage(57401, null));
                    //刷新列表
                    post(new ViewMessage(57386, null));
                    break;
                }
            }
            if ((successNumber + failedNumber) == allsize && allsize != 0) {
                toastInit();
            }
            break;
        // A local login failure for a device in the batch. The row's error text is built from the
        // bean's last error code and media protocol.
        case 57470:
            DeviceInfoBean deviceLogfail = (DeviceInfoBean) viewMessage.data;
            for (DeviceInfoBean deviceInfoBean : loginList) {
                if (deviceLogfail.getDeviceId().equals(deviceInfoBean.getDeviceId())) {
                    // Login type 1 devices are skipped here for the same reason as in 57469, since
                    // their bind result was already counted.
                    if (deviceLogfail.getLoginType() != 1) {
                        ++failedNumber;
                        int eCode = deviceInfoBean.getLastError();
                        String errorCode = ErrorCodeUtils.getStringByErrorCode(
                            deviceInfoBean.getMediaProtocol(), mContext, eCode, true);
                        deviceInfoBean.setErrorReason(errorCode);
                    }
                    break;
                }
            }
            if ((successNumber + failedNumber) == allsize && allsize != 0) {
                toastInit();
            }
            break;

        default:
            break;
        }

    }

    /**
     * Handles API events.
     */
    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        switch (apiMessage.event) {
        // API event 40974 resumes the batch through the same language branch as clickAdd's
        // logged-in path.
        case 40974:
            //中文环境直接批量添加，其他语言先进入夏令时配置
            String currSystemLanguage = LanguageEnvUtils.getLanguage(mContext);
            if ("zh".equalsIgnoreCase(currSystemLanguage)) {
                post(new ViewMessage(57466,
                                     null));
            } else {
                openAct(DSTConfigAct.class, true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Clears loginList and refills it with every checked bean from the detection list. It resets
     * each bean's added flag, error reason and DST-failed flag so a retried device starts clean.
     */
    private void getAddList() {
        List<DeviceInfoBean> deviceInfoBeanList = DeviceListManager.getInstance()
            .getDetectDeviceList();
        loginList.clear();
        for (int i = 0; i < deviceInfoBeanList.size(); i++) {
            DeviceInfoBean deviceInfoBean = deviceInfoBeanList.get(i);
            if (deviceInfoBean.isChecked()) {
                deviceInfoBean.setIsAdd(false);
                deviceInfoBean.setErrorReason("");
                deviceInfoBean.setDSTFailed(false);
                loginList.add(deviceInfoBean);
            }
        }
    }

    /**
     * Shows the success and failure counts in the result string, then posts 57425 to refresh the
     * list. The counters and allsize return to zero so that a late result cannot raise the summary
     * again.
     */
    private void toastInit() {
        ToastUtil.longShow(
            mContext,
            String.format(getString(R.string.search_device_result_new), successNumber,
                          failedNumber));
        post(new ViewMessage(57425, null));
        successNumber = 0;
        failedNumber = 0;
        allsize = 0;
    }

    /**
     * Builds one registration request per batch device. Each request carries the account user
     * name, the MD5 of the password, the device's N2 value and its activation code as Sn, with T
     * set to "Register" and Cf set to "false". The request is serialized with Gson and handed to
     * the pool.
     */
    public void bindDeviceToCloud() {
        String md5pass;
        String user;
        String json;
        md5pass = StringUtils.getPassWordAfterMD5(mContext);
        user = StringUtils.getUserName(mContext);
        List<DeviceInfoBean> mList = loginList;

        for (DeviceInfoBean cloudDevice: mList) {
            BindEquipmentBean bindDevice = new BindEquipmentBean();
            bindDevice.setCf("false");
            bindDevice.setN2(cloudDevice.getN2());
            bindDevice.setP(md5pass);
            bindDevice.setSn(cloudDevice.getActiveCode());
            bindDevice.setT("Register");
            bindDevice.setU(user);
            json = gson.toJson(bindDevice);
            // Each task receives its own JSON string, even though the local variable is reused on
            // the next pass of the loop.
            bindCloudThreadExecutor.execute(new CloudBindRunnable(cloudDevice, json));
        }
    }

    /**
     * Carries out one bind and reports its result as 57467 or 57468. httpResult and isFinish are
     * volatile because the inner request thread writes them and the pool thread polls them.
     */
    private class CloudBindRunnable implements Runnable {
        public DeviceInfoBean cloudDevice;
        public String paraString;
        public volatile String httpResult;
        public volatile boolean isFinish;

        public CloudBindRunnable(DeviceInfoBean cloudDevice, String paraString) {
            this.cloudDevice = cloudDevice;
            this.paraString = paraString;
        }

        @Override
        public void run() {
            // The request runs on a separate thread while this one polls isFinish for up to 10000
            // ms. If the post has not finished by then, the loop exits and httpResult is checked
            // as it stands.
            long startTime = System.currentTimeMillis();
            new Thread(){
                @Override
                public void run() {
                    super.run();

                    httpResult = LAPIAsyncTask.getInstance().doCloudPost(paraString);
                    isFinish = true;
                }
            }.start();

            // wait for the request, at most 10 seconds
            while (!isFinish) {
                if ((System.currentTimeMillis() - startTime) < 10000L) {
                } else {
                    break;
                }
            }
            // A null result, a parse error or a null parsed response all fail the bind with the
            // server-timeout message.
            if (httpResult != null) {
                HttpResponse httpResponse = null;
                try {
                    httpResponse = gson.fromJson(httpResult, HttpResponse.class);
                } catch (JsonParseException e) {
                    KLog.e(true, e.toString());
                }
                if (httpResponse == null) {
                    postBindFailure(mContext.getString(R.string.api_server_is_timeout));
                    return;
                }
                // The numeric result is mapped to a readable description. Any non-zero result
                // fails the bind with that description.
                httpResponse.description = ErrorCodeUtils.matchingErrorCode(mContext,
                        httpResponse.result);
                if (httpResponse.result != 0) {
                    postBindFailure(httpResponse.description);

                } else {
                    // The data payload is re-serialized and parsed as a DeviceInfoBean only to get
                    // the cloud-assigned N value.
                    String gsonString = gson.toJson(httpResponse.data);
                    DeviceInfoBean tempDevice = null;
                    try {
                        tempDevice = gson.fromJson(gsonString,
                                DeviceInfoBean.class);
                    } catch (JsonParseException e) {
                        KLog.e(true, e.toString());
                    }
                    if (tempDevice == null) {
                        postBindFailure(mContext.getString(R.string.api_server_is_timeout));
                        return;
                    }
                    cloudDevice.setIsAdd(true);
                    cloudDevice.setErrorReason("");
                    cloudDevice.setChecked(false);
                    cloudDevice.setN(tempDevice.getN());
                    // Success is posted before the id changes below. The bean is the same object
                    // held in loginList, so the 57467 handler still finds it.
                    EventBusUtil.getInstance().post(
                            new ViewMessage(
                                    57467,
                                    cloudDevice));

                    // The cloud id joins MainAct.uid and N, so a uid "u1" with N "abc" gives
                    // "u1abc". getSingleDevice builds its device's id the same way.
                    cloudDevice
                            .setDeviceId(MainAct.uid + cloudDevice.getN());

                    DeviceListManager.getInstance().saveCloudDeviceDSTConfig(cloudDevice);
                    // The device details are fetched on this same pool thread, which therefore
                    // stays busy until that request completes.
                    getSingleDevice(cloudDevice);
                }
            } else {
                postBindFailure(mContext.getString(R.string.api_server_is_timeout));
            }
        }

        /** Marks the device as not added, with the reason shown in its row, and posts 57468. */
        private void postBindFailure(String reason) {
            cloudDevice.setIsAdd(false);
            cloudDevice.setErrorReason(reason);
            EventBusUtil.getInstance().post(
                    new ViewMessage(
                            57468,
                            cloudDevice));
        }
    }

    /**
     * Re-probes the network for pull-to-refresh.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When offline it posts 57424 and skips the probe. Both branches then sleep for 3
                // s so that probe replies have time to arrive before the list is rebuilt.
                if (!NetUtil.isConnect(mContext)) {
                    post(new ViewMessage(57424, null));
                } else {
                    DeviceListManager.getInstance().clearDiscoveryDeviceList();
                    DeviceListManager.getInstance().clearDetectDeviceList();
                    DeviceListManager.getInstance().startSendProbe();
                }
                Thread.sleep(3000);
            } catch (Exception e) {
                KLog.e(true, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Rebuilds the list from the new detection results, and the following call stops the
            // pull animation.
            refreshListUI();
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * Fetches one bound cloud device by its N value, sending a GET to HttpUrl.baseUrl_m_s plus N
     * with a basic-auth header and 5 s connect and read timeouts. Only a 200 response with result
     * 0 goes further; any other outcome ends without saving anything.
     */
    private void getSingleDevice(DeviceInfoBean bindSuccessDevice) {
        String n = bindSuccessDevice.getN();
        String urlString = HttpUrl.baseUrl_m_s + n;
        InputStream inputStream = null;
        try {
            final URL url = new URL(urlString);
            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
            if (conexion != null) {
                Map<String, String> map = HttpDigestAuth.getBasicAuthHeader();

                conexion.addRequestProperty("Authorization", map.get("Authorization"));
                conexion.setRequestMethod("GET");

                conexion.setConnectTimeout(5000);
                conexion.setReadTimeout(5000);

                int code = conexion.getResponseCode();
                // 如果code=200，说明请求成功
                if (code == 200) {
                    inputStream = conexion.getInputStream();
                    String result = AbHttpClient.convertStreamToString(inputStream);
                    HttpResponse httpResponse = gson.fromJson(result, HttpResponse.class);
                    httpResponse.description = ErrorCodeUtils.matchingErrorCode(mContext,
                        httpResponse.result);
                    if (httpResponse.result == 0) {
                        String gsonString = gson.toJson(httpResponse.data);
                        List<DeviceInfoBean> mDeviceInfoBeanArray = gson.fromJson(gsonString,
                            new TypeToken<List<DeviceInfoBean>>() {
                            }.getType());
                        // Only the first record is used. An empty or missing list ends here
                        // without saving anything.
                        if (mDeviceInfoBeanArray == null || mDeviceInfoBeanArray.isEmpty()) {
                            return;
                        }
                        DeviceInfoBean mSigleDeviceBean = mDeviceInfoBeanArray.get(0);
                        // Uses the same uid-plus-N id as CloudBindRunnable, so the saved record
                        // matches the row that was bound.
                        mSigleDeviceBean.setDeviceId(MainAct.uid + mSigleDeviceBean.n);
                        //保持到本地
                        DeviceListManager.getInstance().saveSingleCloudDeviceToLocal(mSigleDeviceBean);
                        // The sn length decides how it is stored. At 30 characters the first 20
                        // become the serial number; at 25 the whole value becomes the activation
                        // code; any other length leaves both fields unchanged.
                        if (mSigleDeviceBean.getSn() != null) {
                            if (mSigleDeviceBean.getSn().length() == 30) {
                                mSigleDeviceBean.setSerailNum(mSigleDeviceBean.getSn().substring(0, 20));
                            } else if(mSigleDeviceBean.getSn().length() == 25){
                                mSigleDeviceBean.setActiveCode(mSigleDeviceBean.getSn());
                            }
                        }
                        mSigleDeviceBean.setCloudUserName(StringUtils.getUserName(mContext));
                        mSigleDeviceBean.setCloudPassWord(StringUtils.getPassWordAfterMD5(mContext));
                        // Live view and playback both use stream 3.
                        mSigleDeviceBean.setRealPlayStream(3);
                        mSigleDeviceBean.setPlayBackStream(3);

                        mSigleDeviceBean.setUid(StringUtils.getUserId(mContext));
                        // A type string containing "VMS" sets DVR type 2.
                        if (mSigleDeviceBean.getT() != null) {
                            if (mSigleDeviceBean.getT().contains("VMS")) {
                                mSigleDeviceBean.setByDVRType(2);
                            }
                        }
                        DeviceListManager mDeviceListManager
                                = DeviceListManager.getInstance();
                        // The login type is also stored in SharedXmlUtil under the device id
                        // followed by "cloudDeviceLoginType".
                        String deviceLoganKey =
                                mSigleDeviceBean.deviceId + "cloudDeviceLoginType";
                        int memoryCloudDeviceSize =
                                mDeviceListManager.getCloudMemoryDeviceList(mContext).size();
                        // With 64 or more cloud devices already in memory, this one is saved with
                        // login type 2 and is not logged in. Below that count it gets type 1 and
                        // is logged in. For example, 63 devices means type 1, while 64 means type
                        // 2.
                        if (memoryCloudDeviceSize >= 64) {
                            mSigleDeviceBean.setLoginType(2);
                            SharedXmlUtil.getInstance(mContext)
                                .write(deviceLoganKey, 2);
                            mDeviceListManager.checkDeviceList(mSigleDeviceBean);
                            mDeviceListManager.saveSingleCloudDevice(mSigleDeviceBean, mContext);
                            EventBusUtil.getInstance().post(
                                    new ViewMessage(
                                            57386,
                                            null));
                            EventBusUtil.getInstance().post(
                                    new ViewMessage(
                                            57401,
                                            null));
                            //将报警推送设置成关闭状态
                            AlarmPushPresenter.getInstance(this)
                                    .receiveDeviceAlarmSet(mSigleDeviceBean, false);
                            SharedXmlUtil.getInstance(CustomApplication.getInstance()).
                                    write("alarmpush" + mSigleDeviceBean.getSn()
                                            , false);
                            return;
                        }
                        mSigleDeviceBean.setLoginType(1);
                        SharedXmlUtil.getInstance(mContext)
                                .write(deviceLoganKey, 1);
                        mDeviceListManager.checkDeviceList(mSigleDeviceBean);
                        mDeviceListManager.saveSingleCloudDevice(mSigleDeviceBean, mContext);
                        // The 57469 and 57470 results of this login are skipped by the batch
                        // counters because its login type is 1.
                        mDeviceListManager.loginDetectDeviceList(mSigleDeviceBean);

                        EventBusUtil.getInstance().post(
                                new ViewMessage(
                                        57386,
                                        null));
                        EventBusUtil.getInstance().post(
                                new ViewMessage(
                                        57401,
                                        null));
                        //将报警推送设置成关闭状态
                        AlarmPushPresenter.getInstance(this)
                                .receiveDeviceAlarmSet(mSigleDeviceBean, false);
                        SharedXmlUtil.getInstance(CustomApplication.getInstance())
                                .write("alarmpush" + mSigleDeviceBean.getSn()
                                    , false);

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown stops the pool from accepting new binds, while already queued or running binds
        // still run to completion.
        bindCloudThreadExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void refreshUI() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {
    }

}
