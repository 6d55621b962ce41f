/*
 * Shows the cloud firmware upgrade state of one device or one of its channels, lets the user start
 * an upgrade, and polls the device until the state changes. main reads the intent extras, resolves
 * the live device record from DeviceListManager and picks one CloudUpgradeInfoBean, which every
 * callback then reads and writes as shared state. A confirmed click starts a background upgrade
 * along one of three paths: channel, IPC (byDVRType 0) or NVR. onResume starts a Handler loop that
 * queries status every 4 s for IPCs or every 2 s in channel mode, and onPause and onDestroy stop
 * it. Each status callback stores status and progress in the bean and then redraws through
 * notifyDataSetChanged or notifyIPCDataSetChanged, which map the status numbers to the progress
 * bar, its text and the start button.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.ChannelVersionInfo;
import com.elladex.base.lapi_bean.IPCUpdateStatus;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.lapi_bean.UpgradeStatus;
import com.elladex.base.lapi_bean.UpgradeStatusList;
import com.elladex.base.lapi_bean.UpgradeStatusesList;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.MyProgress;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_cloud_upgrade_detail)
public class CloudUpgradeDetailAct extends FragActBase {

    @ViewById
    Button button_start_update;

    /**
     * dividing_line is a TextView used only as a separator; initViews hides it together with the
     * update-detail row whenever a new version is offered.
     */
    @ViewById
    TextView textView_lastVersion, textView_alreadyLastVersion, textView_currentVersion,
            textView_deviceName, textView_updateDetail, dividing_line;

    @ViewById
    LinearLayout linearLayout_newVersion;

    /**
     * MyProgress is both the progress bar and the status text; updateProgressText and updateText
     * write to it.
     */
    @ViewById
    MyProgress progressBar_process;

    @ViewById
    RelativeLayout relativeLayout_currentVersion, relativeLayout_updateDetail;


    /**
     * True when the screen is for a whole device, false for a single channel, taken from the
     * "isNeedNVR" extra. It decides which type the "CloudUpgradeInfoBean" extra is cast to, which
     * name is shown and which upgrade path the confirm button takes.
     */
    private boolean isDeviceInfoBean = true;
    /**
     * State shared by every callback and redraw method. In device mode it is the same object as
     * mDeviceInfoBean.cloudUpgradeInfoBean, so writes made through either name show in both. In
     * channel mode it belongs to the channel and is a separate object.
     */
    private CloudUpgradeInfoBean mCloudUpgradeInfoBean;
    private DeviceInfoBean mDeviceInfoBean;
    private ChannelInfoBean mChannelInfoBean;

    private Handler mHandler = new Handler();

    @AfterViews
    void main() {

        Intent intent = getIntent();
        isDeviceInfoBean = intent.getBooleanExtra("isNeedNVR", true);
        if (isDeviceInfoBean) {
            // In device mode the extra is used only for its device id. The record actually used is
            // the one held by DeviceListManager, so status written here lands on the manager's
            // object.
            DeviceInfoBean deviceInfoBean = (DeviceInfoBean) intent.getSerializableExtra("CloudUpgradeInfoBean");
            mDeviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
            mCloudUpgradeInfoBean = mDeviceInfoBean.cloudUpgradeInfoBean;

        } else {
            // In channel mode the upgrade info comes from the channel object carried by the
            // intent. The owning device is still looked up, because its login data, protocol and
            // DVR type drive every query.
            mChannelInfoBean = (ChannelInfoBean) intent.getSerializableExtra("CloudUpgradeInfoBean");
            mCloudUpgradeInfoBean = mChannelInfoBean.cloudUpgradeInfoBean;
            mDeviceInfoBean = DeviceListManager.getInstance()
                    .getDeviceInfoBeanByDeviceId(mChannelInfoBean.getDeviceId());
        }

        initViews();
    }

    /**
     * Redraws the static part of the screen from the bean: name, latest-version row, start button
     * and current-version row. It first hides the progress bar, so any status that falls through
     * to initViews ends with no progress shown. Nothing is drawn when the bean is null.
     */
    @UiThread
    void initViews() {
        progressBar_process.setVisibility(View.GONE);
        textView_alreadyLastVersion.setVisibility(View.GONE);
        if (mCloudUpgradeInfoBean != null) {


            // A device shows its getN2 value and a channel shows its channel name.
            if (isDeviceInfoBean) { //如果是设备
                textView_deviceName.setText(mDeviceInfoBean.getN2());
            } else {
                textView_deviceName.setText(mChannelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
            }

            //判断是否有新版本
            if (mCloudUpgradeInfoBean.isHasNewVersion()) {

                // The start button is shown only when the bean reports a new version. Every status
                // redraw hides or shows it again afterwards.
                button_start_update.setVisibility(View.VISIBLE);
                // 新版本
                if (mCloudUpgradeInfoBean.getNewVersion() != null && !mCloudUpgradeInfoBean.getNewVersion().equalsIgnoreCase("")) {

                    // The latest-version row appears only for a non-empty version string, so a
                    // new-version flag with an empty version shows the button without the row.
                    linearLayout_newVersion.setVisibility(View.VISIBLE);
                    textView_lastVersion.setText(mCloudUpgradeInfoBean.getNewVersion());

                }

                relativeLayout_updateDetail.setVisibility(View.GONE);
                dividing_line.setVisibility(View.GONE);

            } else {
                // 没有新版本
                linearLayout_newVersion.setVisibility(View.GONE);
                // No new version: the button is hidden and the "already latest version" label,
                // hidden at the top of this method, is shown again.
                button_start_update.setVisibility(View.GONE);
                textView_alreadyLastVersion.setVisibility(View.VISIBLE);
            }

            // The current-version row is shown for a non-empty value and hidden otherwise, for
            // example after a version query that returned no firmware string.
            if (mCloudUpgradeInfoBean.getCurrentVersion() != null && !mCloudUpgradeInfoBean.getCurrentVersion().equalsIgnoreCase("")) {
                relativeLayout_currentVersion.setVisibility(View.VISIBLE);
                textView_currentVersion.setText(mCloudUpgradeInfoBean.getCurrentVersion());

            } else {
                relativeLayout_currentVersion.setVisibility(View.GONE);
            }
        }

    }

    @Click(R.id.back_btn)
    void clickBack() {
        finish();
    }

    /**
     * Start-upgrade flow: check the network, check that the device is online, then ask for
     * confirmation. Only the dialog's confirm branch starts any work.
     */
    @Click(R.id.button_start_update)
    void clickStartUpdate() {


        if (!NetUtil.isConnect(this)) {
            ToastUtil.longShow(this, R.string.network_disconnect);
        } else {
            // 判断设备是否在线，不在线则提示“设备不在线”
            DeviceInfoBean selectedEquipment = DeviceListManager
                    .getInstance().getDeviceInfoBeanByDeviceId(mDeviceInfoBean.getDeviceId());
            // A device that DeviceListManager cannot find skips the online check and still gets
            // the dialog. A found device must have login status 1, or the "device not found" toast
            // is shown and nothing starts.
            if (selectedEquipment != null) {
                if (selectedEquipment.getmLoginStatus() != 1) {
                    ToastUtil.longShow(this, R.string.play_back_not_found_device);
                    return;
                }
            }
            DialogUtil.showAskDialogNew(this, getString(R.string.cloud_upgrade_prepare),
                    getString(R.string.cloud_upgrade_prepare_tip),
                    getString(R.string.sure),
                    getString(R.string.confirm_delete_no),
                    new DialogUtil.OnClickDialogBtnListenner() {

                        @Override
                        public void onClickDialogBtn(int btnId) {
                            // Only button id 1 starts the upgrade; any other id leaves the state
                            // as it is.
                            switch (btnId) {
                                case 1:
                                    // The bean is marked as user-started before dispatch. The
                                    // channel version lookup clears this flag again once it has
                                    // fetched the latest version.
                                    mCloudUpgradeInfoBean.setClickUpgrade(true);

                                    // Channel mode always takes the channel path. In device mode,
                                    // byDVRType 0 means IPC and any other value is treated as NVR.
                                    // All three methods are @Background and return at once.
                                    if (!isDeviceInfoBean) {
                                        //如果是通道升级
                                        updateChannelVersion();
                                    } else {
                                        if (mDeviceInfoBean.getByDVRType() == 0) {
                                            //设备是IPC，则升级IPC
                                            updateIPCVersion();
                                        } else {
                                            //设备是NVR，则升级NVR
                                            KLog.i(true, "NVR UPGRADE");
                                            updateNVRVersion();
                                        }
                                    }

                                    break;
                            }
                        }
                    }, false);
        }
    }

    /**
     * Posts the toast to the main thread so that updateNVRVersion, which runs on a worker thread,
     * can show its error text.
     */
    @UiThread
    void toastInUiThread(Context context, String text) {
        ToastUtil.longShow(context, text);
    }

    /**
     * Runs one channel status query, which is handed to a worker thread, then reposts itself after
     * 2000 ms. The resulting loop runs until onPause or onDestroy removes it.
     */
    private Runnable mRunnableUpdateProgressChannel = new Runnable() {
        @Override
        public void run() {
            queueUpdateStatusChannel();

            mHandler.postDelayed(mRunnableUpdateProgressChannel, 2000);
        }
    };

    /**
     * Same self-reposting pattern for IPC status, every 4000 ms.
     */
    private Runnable mRunnableUpdateProgressIPC = new Runnable() {
        @Override
        public void run() {
            queueUpdateStatusIPC();

            mHandler.postDelayed(mRunnableUpdateProgressIPC, 4000);
        }
    };

    /**
     * Draws the saved status first, then schedules the first poll after one interval. It does not
     * poll immediately.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The IPC branch depends only on the device type, so an IPC device polls IPC status even
        // when opened in channel mode.
        if (mDeviceInfoBean.getByDVRType() == 0) {
            //当设备是IPC的时候

            notifyIPCDataSetChanged();

            mHandler.postDelayed(mRunnableUpdateProgressIPC, 4000);

        } else {

            // For non-IPC devices only channel mode polls. A whole-NVR upgrade never polls and is
            // finished by nvrOverTime instead.
            if (!isDeviceInfoBean) {
                //如果是通道
                notifyDataSetChanged();
                mHandler.postDelayed(mRunnableUpdateProgressChannel, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRunnableUpdateProgressIPC != null)
            mHandler.removeCallbacks(mRunnableUpdateProgressIPC);
        if (mRunnableUpdateProgressChannel != null)
            mHandler.removeCallbacks(mRunnableUpdateProgressChannel);
    }

    /**
     * Removing the loop here matters because onResume posts a new one each time; a leftover loop
     * would keep running while the screen is hidden and would double the rate after the next
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // removeCallbacks only drops the pending repost. A query already passed to a worker thread
        // still completes and its callback still runs.
        if (mRunnableUpdateProgressIPC != null)
            mHandler.removeCallbacks(mRunnableUpdateProgressIPC);
        if (mRunnableUpdateProgressChannel != null)
            mHandler.removeCallbacks(mRunnableUpdateProgressChannel);
    }


    /**
     * Base-class hooks that this screen leaves empty, so activity results, event-bus messages,
     * theme changes and refreshUI requests have no effect here.
     */
    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    /**
     * Asks CloudUpgradeManager to upgrade the channel at this channel's dwChlIndex on the owning
     * device. The answer arrives in channelUpgradeCallBack.
     */
    @Background
    void updateChannelVersion() {

        CloudUpgradeManager.getInstance()
                .updateChannelVersion(mDeviceInfoBean, mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex, channelUpgradeCallBack);

    }

    @Background
    void updateIPCVersion() {

        CloudUpgradeManager.getInstance()
                .updateIPCVersion(mDeviceInfoBean, ipcUpgradeCallBack);

    }

    /**
     * Handles the reply to a channel upgrade request, both from channel mode and from the
     * protocol-1 NVR path, which upgrades channel 0. Status code 0 shows the bar, hides the button
     * and stores status 1, which notifyDataSetChanged later draws as "searching". Any other code
     * changes nothing and shows no message.
     */
    public LAPIAsyncTaskCallBack channelUpgradeCallBack = new LAPIAsyncTaskCallBack() {
        @Override
        public void onSuccess(String result) {
            try {
                Gson gson = new Gson();
                LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);
                if (lapiResponse.getResponse().getStatusCode() == 0) {
                    // The view changes go through the @UiThread setVisibility helper, so they are
                    // posted to the main thread whatever thread runs this callback.
                    setVisibility(progressBar_process, View.VISIBLE);
                    setVisibility(button_start_update, View.GONE);

                    mCloudUpgradeInfoBean.setUpdateStatus(1);
                }

            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail " + errorCode);
        }
    };

    /**
     * Handles each channel status poll. The data is turned back into JSON and parsed into one of
     * two list shapes. The entry whose ID is this channel's index is stored, and the screen is
     * redrawn. Parse errors are only logged.
     */
    private LAPIAsyncTaskCallBack channelUpgradeStatusCallBack = new LAPIAsyncTaskCallBack() {
        @Override
        public void onSuccess(String result) {
            try {
                //取消升级状态弹出框
                DialogUtil.dismissProgressDialog();
                Gson gson = new Gson();
                LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);

                //接口返回正常
                if (!lapiResponse.getResponse().getData().equals("null")) {
                    String resultDate = gson.toJson(lapiResponse.getResponse().getData());

                    List<UpgradeStatus> upgradeStatuses ;
                    // The check is a plain substring test on the serialized JSON. Text containing
                    // "UpgradeStatuses" is read as UpgradeStatusesList and any other text as
                    // UpgradeStatusList; both yield the same UpgradeStatus list.
                    if (resultDate.contains("UpgradeStatuses")) {
                        //当返回结果包含UpgradeStatuses时解析UpdateStatusesList
                        UpgradeStatusesList UpgradeStatusesList = gson.fromJson(
                                resultDate, new TypeToken<UpgradeStatusesList>() {
                                }.getType());

                        upgradeStatuses = UpgradeStatusesList.getUpgradeStatuses();

                    } else {
                        //否则仍然解析UpdateStatusList
                        UpgradeStatusList UpgradeStatusList = gson.fromJson(
                                resultDate, new TypeToken<UpgradeStatusList>() {
                                }.getType());

                        upgradeStatuses = UpgradeStatusList.getUpgradeStatus();

                    }

                    // A null list updates nothing, but the redraw below still runs with the stored
                    // status.
                    if(upgradeStatuses!=null) {
                        for(int i =0;i<upgradeStatuses.size();i++){
                            UpgradeStatus upgradeStatuse =  upgradeStatuses.get(i);

                            // Without a channel the whole callback returns, so the redraw below is
                            // skipped as well.
                            if (mChannelInfoBean==null) {
                                return;
                            }
                            // Entries for other channel indexes are ignored. If no entry matches,
                            // only the redraw happens.
                            if (upgradeStatuse.getID() == mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex) {

                                int status = upgradeStatuse.getStatus();

                                //记录上一次的状态
                                int oldStatus = mCloudUpgradeInfoBean.getUpdateStatus();

                                // The old status is read before these setters so that the check
                                // below can see a transition.
                                mCloudUpgradeInfoBean.setProgress(upgradeStatuse.getPercent());
                                mCloudUpgradeInfoBean.setUpdateStatus(upgradeStatuse.getStatus());

                                //当状态变为0的时候，重新获取当前软件版本
                                if (status == 0 && oldStatus != status) {
                                    // Only the change into 0 triggers this. For example, stored 4
                                    // followed by a poll of 0 re-reads the version; later polls
                                    // that also say 0 do not query again.
                                    queryChannelCurrentVersionInfo();
                                }


                            }
                        }

                    }



                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail " + errorCode);
        }
    };

    /**
     * Handles the reply to an IPC upgrade request. Status code 0 stores 4 on the device's bean and
     * redraws; notifyIPCDataSetChanged shows "init" for 4 while a new version is still flagged.
     * Any other code hides the bar and shows a toast such as "update error(5)" for code 5.
     */
    private LAPIAsyncTaskCallBack ipcUpgradeCallBack = new LAPIAsyncTaskCallBack() {
        @Override
        public void onSuccess(String result) {
            try {
                KLog.i(true,"CloudUpgrade :" + result);
                //取消升级状态弹出框，
                DialogUtil.dismissProgressDialog();
                Gson gson = new Gson();
                LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);
                if (lapiResponse.getResponse().getStatusCode() == 0) {
                    mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(4);

                    notifyIPCDataSetChanged();
                } else {
                    setVisibility(progressBar_process, View.GONE);

                    String errorText = getString(R.string.UPDATE_STATUS_UPDATE_ERROR) + "(" + lapiResponse.getResponse().getStatusCode() + ")";
                    toastInUIThread(CloudUpgradeDetailAct.this, errorText);
                }
                KLog.i(true,"ipcUpdate StatusCode:" + lapiResponse.getResponse().getStatusCode());
            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail " + errorCode);
        }
    };
    /**
     * Handles each IPC status poll. A status is pulled from the data, then either the upgrade is
     * treated as finished or status and progress are stored and redrawn. A status code other than
     * 0 is only logged.
     */
    private LAPIAsyncTaskCallBack ipcUpgradeStatusCallBack = new LAPIAsyncTaskCallBack() {
        @Override
        public void onSuccess(String result) {
            try {

                KLog.i(true, result+":: CloudUpgrade");
                //关闭进度弹出框
                DialogUtil.dismissProgressDialog();
                Gson gson = new Gson();
                LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);

                if (lapiResponse.getResponse().getStatusCode() == 0) {
                    if (!lapiResponse.getResponse().getData().equals("null")) {

                        //升级状态
                        int status = -1;

                        String data = gson.toJson(lapiResponse.getResponse().getData());
                        if (data != null) {

                            // Object data carrying "UpdateStatus" is parsed as IPCUpdateStatus.
                            // Otherwise the data is a bare number, read as a double and truncated,
                            // so "1042.0" becomes 1042.
                            if (data.contains("UpdateStatus")) {
                                IPCUpdateStatus ipcUpdateStatus = gson.fromJson(
                                        data, new TypeToken<IPCUpdateStatus>() {
                                        }.getType());

                                status = ipcUpdateStatus.getUpdateStatus();
                            } else {
                                //否则数据本身就是状态值
                                double st = Double.valueOf(data);
                                status = (int) st;
                            }
                        }

                        // Completion is detected only on a change into 4. After a successful start
                        // the stored status is already 4, so later polls of 4 take the else branch
                        // and just redraw. Finishing needs another status in between, for example
                        // 1042 and then 4.
                        if (status == 4
                                && mCloudUpgradeInfoBean.getUpdateStatus() != 4) {

                            KLog.w(true, "upgrade old state:" + mCloudUpgradeInfoBean.getUpdateStatus() + " " +
                                    "new state:" + status);

                            // A stored -1 blocks completion. Otherwise the bean is marked as
                            // upgraded: the new version becomes current, the new-version flag is
                            // cleared and progress is 100, so initViews shows "already latest
                            // version".
                            if (mCloudUpgradeInfoBean.getUpdateStatus() != -1) {


                                mDeviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
                                mDeviceInfoBean.cloudUpgradeInfoBean.setCurrentVersion(mDeviceInfoBean.cloudUpgradeInfoBean.getNewVersion());
                                mDeviceInfoBean.cloudUpgradeInfoBean.setProgress(100);
                                mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(4);

                                initViews();
                            }

                        } else {
                            //1000以上为数据传输进度，需要减去1000才是真正的进度。

                            if (status >= 1000) {
                                // Values of 1000 and above are transfer progress. For example,
                                // 1042 stores progress 42 with status 1, which is drawn as
                                // "transporting 42%". Smaller values are stored as the status
                                // itself with progress 100.
                                mCloudUpgradeInfoBean.setProgress(status - 1000);
                                mCloudUpgradeInfoBean.setUpdateStatus(1);
                            } else {
                                mCloudUpgradeInfoBean.setProgress(100);
                                mCloudUpgradeInfoBean.setUpdateStatus(status);
                            }
                            notifyIPCDataSetChanged();

                        }

                        KLog.i(true, "status:" + status);

                    }
                } else {
                    KLog.e(true, "get status error " + lapiResponse.getResponse().getStatusCode());
                }

            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail:" + errorCode);
        }
    };

    /**
     * Posts a visibility change to the main thread for callers that may run elsewhere, such as
     * channelUpgradeCallBack.
     */
    @UiThread
    void setVisibility(final View view, final int v) {
        view.setVisibility(v);
    }

    /**
     * Main-thread toast used by ipcUpgradeCallBack for its error text.
     */
    @UiThread
    void toastInUIThread(final Context context, final String text) {
        ToastUtil.longShow(context, text);
    }

    /**
     * Maps channel and NVR status numbers to the screen. Only 2 and 3 show a percentage; the other
     * known values show a full bar with a message. The button is visible for 5, 7, 9, 10 and 11 so
     * the user can try again. Status 0 and unknown values fall back to initViews, which hides the
     * bar.
     */
    @UiThread
    void notifyDataSetChanged() {

        switch (mCloudUpgradeInfoBean.getUpdateStatus()) {
            case 0:
                initViews();
                break;
            case 1:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_SEARCHING));

                break;
            case 2:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(mCloudUpgradeInfoBean.getProgress(), getString(R.string.UPDATE_STATUS_DOWNLOADING));
                break;
            case 3:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(mCloudUpgradeInfoBean.getProgress(), getString(R.string.UPDATE_STATUS_TRANSPORTING));
                break;
            case 4: //升级中
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);

                updateText(getString(R.string.UPDATE_STATUS_UPDATING));

                break;
            case 5:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_UPDATE_ERROR));

                break;
            case 6:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_ALREADY_LAST_VERSION));

                break;
            case 7:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_HAVE_NEW_VERSION));

                break;
            case 8:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_UPDATE_COMPLETE));

                break;
            case 9:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_UPDATING));
                break;

            case 10:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_VERSION_NOT_MATCH));
                break;

            case 11:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR));

                break;

            default:
                initViews();
                break;

        }

    }

    /**
     * Maps IPC status numbers, which use their own numbering, to the screen. 1 shows transfer
     * percent; 0, 2 and 3 show transfer-complete, burning and updating; 5 to 14 are errors that
     * bring back the button. Unknown values fall back to initViews.
     */
    @UiThread
    void notifyIPCDataSetChanged() {

        switch (mCloudUpgradeInfoBean.getUpdateStatus()) {

            case 0:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_TRANSPORT_COMPLETE));

                break;
            case 1:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);

                updateProgressText(mCloudUpgradeInfoBean.getProgress(), getString(R.string.UPDATE_STATUS_TRANSPORTING));
                break;
            case 3:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_UPDATING));

                break;

            case 2:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.IPC_UPDATE_STATUS_BURN));
                break;
            case 4:
                // Status 4 shows the "init" text while a new version is still flagged. Once
                // completion has cleared the flag, both the bar and the button are hidden.
                boolean hasNewVersion = mCloudUpgradeInfoBean.isHasNewVersion();
                if (hasNewVersion) {
                    progressBar_process.setVisibility(View.VISIBLE);
                    button_start_update.setVisibility(View.GONE);
                    updateText(getString(R.string.UPDATE_STATUS_INIT));

                } else {
                    progressBar_process.setVisibility(View.GONE);
                    button_start_update.setVisibility(View.GONE);
                }

                break;
            case 5:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_UPDATE_ERROR));

                break;
            case 6:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_MEMORY_NOT_ENOUGH));

                break;

            case 7:


                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_OPEN_FILE_ERROR));

                break;
            case 8:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_FILE_TYPE_NOT_MATCH));

                break;
            case 9:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_VERSION_NOT_MATCH));
                break;


            case 10:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_FLASH_ERROR));

                break;
            case 11:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR));

                break;

            case 12:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_CRC_FAIL));

                break;

            case 13:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_INIT_FAIL));

                break;

            case 14:

                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);

                updateText(getString(R.string.IPC_UPDATE_STATUS_MD5_FAIL));


                break;

            default:
                initViews();
                break;

        }

    }

    @UiThread
    void updateProgressText(int percent, String s) {
        progressBar_process.setProgress(percent, s);
    }

    /**
     * For messages without a percentage, the bar is set to 0 and then to 100 before the text is
     * written, so the text always appears on a full bar.
     */
    @UiThread
    void updateText(String s){
        progressBar_process.setProgress(0);
        progressBar_process.setProgress(100);
        progressBar_process.setText(s);
    }

    /**
     * Runs on a worker thread 120000 ms (2 minutes) after each call. It marks the NVR as upgraded
     * without asking the device: the new version becomes current, and status 0 makes
     * notifyDataSetChanged fall back to initViews.
     */
    @Background(delay = 120000)
    void nvrOverTime() {
        KLog.i(true);

        if (mDeviceInfoBean != null) {
            mDeviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
            mDeviceInfoBean.cloudUpgradeInfoBean.setCurrentVersion(mDeviceInfoBean.cloudUpgradeInfoBean.getNewVersion());
            mDeviceInfoBean.cloudUpgradeInfoBean.setChecked(false);
            mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Upgrades a whole NVR by media protocol. Protocol 0 calls DeviceListManager.upGradeDevice
     * directly and protocol 1 upgrades channel 0 through CloudUpgradeManager. Both start the
     * 2-minute nvrOverTime on success. Any other protocol value does nothing.
     */
    @Background
    void updateNVRVersion() {

        if (mDeviceInfoBean.getMediaProtocol() == 0) {
            //NVR升级
            mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(4);
            mDeviceInfoBean.cloudUpgradeInfoBean.setChecked(false);
            mDeviceInfoBean.cloudUpgradeInfoBean.setClickUpgrade(true);

            // The "updating" state is drawn before upGradeDevice, which returns its result on this
            // worker thread, so the text is visible while the call runs.
            notifyDataSetChanged();

            //NVR升级错误码
            String isUpGradeErrorCode = "";

            boolean isUpGrade = DeviceListManager.getInstance().upGradeDevice(mDeviceInfoBean);
            if (isUpGrade) {

                KLog.i(true,"NVR_updating");
                //升级已开始，超时后视为升级完成
                nvrOverTime();
            } else {

                KLog.i(true,"NVR update fail");
                // On failure, the manager's last error code is turned into text for this protocol
                // and shown. Status 0 then resets the screen through initViews.
                int errorCode = DeviceListManager.getInstance().getErrorCode();

                // 把错误码解析为字符串
                isUpGradeErrorCode = ErrorCodeUtils.getStringByErrorCode(mDeviceInfoBean.getMediaProtocol(), CloudUpgradeDetailAct.this, errorCode, true);
                KLog.i(true,"NVR update errorCode:" + isUpGradeErrorCode);

                toastInUiThread(CloudUpgradeDetailAct.this, isUpGradeErrorCode);

                mDeviceInfoBean.cloudUpgradeInfoBean.setChecked(false);
                mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(0);

                notifyDataSetChanged();

            }
        } else if (mDeviceInfoBean.getMediaProtocol() == 1) {
            //升级通道0
            CloudUpgradeManager.getInstance().updateChannelVersion(mDeviceInfoBean, 0, channelUpgradeCallBack);

            nvrOverTime();
        }
    }


    @Background
    void queueUpdateStatusChannel() {
        
        // Without a channel the query uses index 0, the same channel the protocol-1 NVR path
        // upgrades.
        int channelIndex = 0;
        if(mChannelInfoBean!=null){
            channelIndex = mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex;

        }

        CloudUpgradeManager.getInstance().queryChannelsUpgradeStatuses(mDeviceInfoBean, channelIndex, channelUpgradeStatusCallBack);
    }

    @Background
    void queueUpdateStatusIPC() {
        CloudUpgradeManager.getInstance().queryIPCUpgradeStatus(mDeviceInfoBean, ipcUpgradeStatusCallBack);
    }

    /**
     * Re-reads the channel's firmware version, model and serial number after an upgrade, clears
     * the stored new-version data and then asks the update server again.
     * queryChannelNewVersionInfo must run after these setters because its request body is built
     * from the serial number, version and model.
     */
    private void queryChannelCurrentVersionInfo() {
        if (mDeviceInfoBean.getMediaProtocol() == 0) {
            // 获取通道当前的软件版本
            LoginInfoBean loginInfoBean = mDeviceInfoBean.getLoginInfoBean();
            // For channel 3 the path is ".../LAPI/V1.0/Channels/3/System/DeviceInfo" on the
            // device's own IP and port.
            String url = "http://" + loginInfoBean.getIp() + ":" + loginInfoBean.getPort() + "/LAPI/V1.0/Channels/" + mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex + "/System/DeviceInfo";
            String mDeviceUserName;
            // Login type 1 authenticates with getDu; any other type uses the stored user name.
            if (mDeviceInfoBean.getLoginType() == 1) {
                mDeviceUserName = mDeviceInfoBean.getDu();
            } else {
                mDeviceUserName = mDeviceInfoBean.getsUserName();
            }

            LAPIAsyncTask.getInstance().doGet(url, loginInfoBean.getLogInfo(), new LAPIAsyncTaskCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        LAPIResponse response = gson.fromJson(result, LAPIResponse.class);

                        String resultDate = gson.toJson(response.getResponse().getData());
                        ChannelVersionInfo channelVersionInfo = gson.fromJson(
                                resultDate, new TypeToken<ChannelVersionInfo>() {
                                }.getType());

                        mCloudUpgradeInfoBean.setCurrentVersion(channelVersionInfo.getSzFirmwareVersion());

                        mCloudUpgradeInfoBean.setDeviceModel(channelVersionInfo.getSzDevModel());
                        mCloudUpgradeInfoBean.setChannelSN(channelVersionInfo.getSerialNumber());
                        //清空 之前的新版本信息
                        mCloudUpgradeInfoBean.setNewVersion(null);
                        mCloudUpgradeInfoBean.setNewVersionURL(null);
                        mCloudUpgradeInfoBean.setNewVersionSize(0);
                        mCloudUpgradeInfoBean.setNewVersionDate(null);
                        mCloudUpgradeInfoBean.setHasNewVersion(false);

                        initViews();

                        queryChannelNewVersionInfo();
                    } catch (Exception e) {
                        KLog.e(true, "parse json error");
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    KLog.e(true, "lapi fail " + errorCode);
                }

            }, mDeviceUserName);
        } else if (mDeviceInfoBean.getMediaProtocol() == 1) {
            //通过SDK查询当前版本
            ChannelVersionInfo channelVersionInfo = CloudUpgradeManager.getInstance()
                    .GetDeviceChlInfo(mDeviceInfoBean.getlUserID(), mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex);


            mCloudUpgradeInfoBean.setCurrentVersion(channelVersionInfo.getSzFirmwareVersion());
            mCloudUpgradeInfoBean.setDeviceModel(channelVersionInfo.getSzDevModel());
            mCloudUpgradeInfoBean.setChannelSN(channelVersionInfo.getSerialNumber());

            //清空  新版本信息
            mCloudUpgradeInfoBean.setNewVersion(null);
            mCloudUpgradeInfoBean.setNewVersionURL(null);
            mCloudUpgradeInfoBean.setNewVersionSize(0);
            mCloudUpgradeInfoBean.setNewVersionDate(null);
            mCloudUpgradeInfoBean.setHasNewVersion(false);


            initViews();

            queryChannelNewVersionInfo();

        }

    }

    /**
     * Posts an XML update query built from the bean's serial number, current version and model to
     * HttpUrl.baseUrl_update. The reply is read by slicing the text between tags: uf "true" (any
     * case) means a new version, and its ev, date, url and size are stored. For example,
     * "<size>2048</size>" gives size 2048.
     */
    private void queryChannelNewVersionInfo() {
        // 查询最新的软件版本
        String postContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><t>Update</t><sn>"
                + mCloudUpgradeInfoBean.getChannelSN()
                + "</sn><ev>" + mCloudUpgradeInfoBean.getCurrentVersion()
                + "</ev><dt>" + mCloudUpgradeInfoBean.getDeviceModel()
                + "</dt><uv>xx</uv><hv>xx</hv></root>";
        LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl_update, postContent, new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                //解析服务器返回的新版本数据

                int endIndex = result.indexOf("</uf>");
                int i = result.indexOf("<uf>");
                String uf = result.substring(
                        i + 4,
                        endIndex);
                if (uf != null && uf.equalsIgnoreCase("true")) {
                    //有新版本
                    String newVersion = result.substring(
                            +result.indexOf("<ev>") + 4,
                            result.indexOf("</ev>"));
                    String newVersionDate = result.substring(
                            result.indexOf("<date>") + 6,
                            result.indexOf("</date>"));
                    String newVersionURL = result.substring(
                            result.indexOf("<url>") + 5,
                            result.indexOf("</url>"));
                    int newVersionSize = Integer.parseInt(result.substring(
                            result.indexOf("<size>") + 6,
                            result.indexOf("</size>")));


                    mCloudUpgradeInfoBean.setNewVersion(newVersion);
                    mCloudUpgradeInfoBean.setNewVersionURL(newVersionURL);
                    mCloudUpgradeInfoBean.setNewVersionSize(newVersionSize);
                    mCloudUpgradeInfoBean.setNewVersionDate(newVersionDate);

                    mCloudUpgradeInfoBean.setHasNewVersion(true);
                } else {
                    //无新版本
                    mCloudUpgradeInfoBean.setHasNewVersion(false);
                }

                // The user-started flag set in clickStartUpdate is cleared once the version check
                // completes, whatever its result.
                mCloudUpgradeInfoBean.setClickUpgrade(false);

                initViews();
            }

            @Override
            public void onFailure(int errorCode) {
                KLog.e(true, "lapi fail " + errorCode);
            }
        });
    }
}
