/*
 * Lets the user move devices between a cloud group (login type 1) and a limited group (login type
 * 2). Both groups are shown in one list, with the cloud devices first. Row buttons change a
 * device's login type at once in DeviceListManager, the preferences and the alarm push settings,
 * and also record the moved device in one of two pending lists. When the screen is left by its
 * back button or the system back key, changeDeviceInfo works through those lists in the
 * background: it logs in devices moved to the cloud group, and for devices moved out it resets
 * channel state, stops voice talk, logs them out and deletes their stored events. Typing in the
 * search box filters both groups through SearchUtil and redraws the list.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbViewUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.SearchUtil;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.elladex.ezviewer.view.NoTouchEventTextView;
import com.elladex.ezviewer.view.SwipeMenuLayout;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 设备删除管理界面
 */
@EActivity(R.layout.act_device_edit)
public class DeviceEditAct extends FragActBase implements APIEventConster,
        AppConster {
    /**
     * Created on the first refreshUI call and reused afterwards, so later refreshes only notify
     * it.
     */
    private CloudDeviceAdapter deviceAdapter;
    @ViewById(R.id.list_top)
    ListView listView;
    /**
     * Cloud devices and limited devices, the two halves the adapter joins into one list; both are
     * null before the first refreshUI and after onDestroy.
     */
    private List<DeviceInfoBean> deviceCloud, deviceLimit;
    @ViewById(R.id.et_device_search)
    IconCenterEditText editText;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    @ViewById(R.id.textView_noresult)
    TextView tvNoResult;
    @ViewById(R.id.tv_sub_title)
    TextView tv_sub_title;
    /**
     * Current search text; an empty value makes refreshUI load the unfiltered lists.
     */
    private String keyWord = "";
    /**
     * Zero-length array used only as a monitor, so background searches run one at a time.
     */
    private final byte[] searchLock = new byte[0];
    /**
     * Devices switched to the cloud group on this screen, to be logged in by changeDeviceInfo;
     * addTemCloudDevice keeps duplicates out.
     */
    List<DeviceInfoBean> tempCloudDevice = new ArrayList<>();
    /**
     * Devices switched to the limited group, whose channel state, voice talk, login and stored
     * events changeDeviceInfo releases.
     */
    List<DeviceInfoBean> tempLimitDevice = new ArrayList<>();

    private SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(mContext);

    @AfterViews
    void main() {
        // The header is added before refreshUI sets the adapter, so it takes list position 0 and
        // every device row sits one position further down, which the scroll listener relies on.
        listView.addHeaderView(LayoutInflater.from(mContext).inflate(
                R.layout.listview_header_view, null));
        tv_sub_title.setOnClickListener(null);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, stores the text and reruns the search,
                // so an empty box restores the full lists.
                keyWord = s.toString();
                searchDevice();
            }
        });
        initListener();
        AbViewUtil.bindOneKeyDelete(editText, ivDelete);
        refreshUI();
    }

    private void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Skipped until refreshUI has loaded both lists.
                if (deviceLimit != null && deviceCloud != null) {
                    int firstPosition = listView.getFirstVisiblePosition();
                    // Because of the header, list position p holds adapter row p - 1. With 3 cloud
                    // devices, positions 1 to 3 are cloud rows and position 4 is the first limited
                    // row. The subtitle therefore stays hidden while the first visible position is
                    // 3 or less, and appears once a limited row reaches the top.
                    if (firstPosition <= deviceCloud.size()) {
                        tv_sub_title.setVisibility(View.GONE);
                    } else {
                        tv_sub_title.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    @UiThread
    public void refreshUI() {
        KLog.i(true, "refreshUI");
        // With an empty keyword both lists come straight from DeviceListManager; otherwise
        // SearchUtil filters each of them against the keyword.
        if (keyWord == null || keyWord.length() == 0) {
            deviceCloud = DeviceListManager.getInstance().getCloudMemoryDeviceList(mContext);
            deviceLimit = DeviceListManager.getInstance().getLimitDeviceList(mContext);
        } else {
            deviceCloud = SearchUtil.searchDevice(keyWord, DeviceListManager.getInstance().getCloudMemoryDeviceList(mContext));
            deviceLimit = SearchUtil.searchDevice(keyWord, DeviceListManager.getInstance().getLimitDeviceList(mContext));

        }
        // Setting the adapter happens only once; afterwards the existing adapter rereads the
        // replaced list fields through notifyDataSetChanged.
        if (deviceAdapter == null) {
            deviceAdapter = new CloudDeviceAdapter();
            listView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Background
    void searchDevice() {
        // Both calls carry UiThread, so this background method only posts them to the UI thread;
        // the lock serializes those posts across concurrent searches.
        synchronized (searchLock) {
            refreshUI();
            tvResultVisiable();
        }
    }

    @UiThread
    void tvResultVisiable() {
        // The no-result label appears only when both lists are empty and a keyword is set; with an
        // empty keyword it stays hidden even when there are no devices at all.
        if (deviceLimit.size() == 0 && deviceCloud.size() == 0) {
            tvNoResult.setVisibility(View.VISIBLE);
        } else {
            tvNoResult.setVisibility(View.GONE);
        }
        if (keyWord == null || keyWord.length() == 0) {
            tvNoResult.setVisibility(View.GONE);
        }
    }


    @Click(R.id.im_backup)
    void back() {
        // Pending moves are applied before finishing; changeDeviceInfo runs in the background, so
        // finish does not wait for it.
        changeDeviceInfo();
        finish();
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // As in back(), pending moves are applied when the screen is left through the system back
        // key.
        changeDeviceInfo();
        super.onBackPressed();
    }


    /**
     * Adds the device only if no equal entry is present, so moving a device back and forth never
     * lists it twice.
     */
    void addTemCloudDevice(List<DeviceInfoBean> tempDeviceList, DeviceInfoBean dinfo) {
        if (!tempDeviceList.contains(dinfo)) {
            tempDeviceList.add(dinfo);
        }
    }

    /**
     * Removes one equal entry if present, so a device moved back to its first group drops out of
     * the other pending list.
     */
    void removeTemCloudDevice(List<DeviceInfoBean> tempDeviceList, DeviceInfoBean dinfo) {
        if (tempDeviceList.contains(dinfo)) {
            tempDeviceList.remove(dinfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Both lists are cleared and the references dropped; getCount treats null lists as empty.
        if (deviceCloud != null) {
            deviceCloud.clear();
            deviceCloud = null;
        }
        if (deviceLimit != null) {
            deviceLimit.clear();
            deviceLimit = null;
        }
        super.onDestroy();
    }

    @Background
    void changeDeviceInfo() {
        // First, every device moved into the cloud group is logged in.
        for (int i = 0; i < tempCloudDevice.size(); i++) {
            DeviceInfoBean deviceInfoBean = tempCloudDevice.get(i);
            DeviceListManager.getInstance().loginDevice(deviceInfoBean);
        }
        // Stop a running voice talk that belongs to a device moved to the limit list
        if (PCMUtil.mVoiceComHandle != -1) {
            // This part runs only while a voice talk handle is open. For each moved-out device it
            // checks the device's own talk handle, then any real-play channel of that device
            // marked as talking. After stopping a talk it resets the shared handle to -1, which
            // ends both loops.
            for (int i = 0; i < tempLimitDevice.size(); i++) {
                DeviceInfoBean deviceInfoBean = tempLimitDevice.get(i);
                if (deviceInfoBean.voiceTalkingHandle != -1) {
                    PCMUtil.getInstance().stopInputVoice();
                    deviceInfoBean.voiceTalkingHandle = -1;
                    PCMUtil.mVoiceComHandle = -1;
                    break;
                }
                List<ChannelInfoBean> mList = RealPlayChannel.getInstance().getmListChannelInfoBean();
                if (mList != null && PCMUtil.mVoiceComHandle != -1) {
                    for (ChannelInfoBean channelInfoBean : mList) {
                        if (channelInfoBean.deviceId.equals(deviceInfoBean.deviceId)) {
                            if (channelInfoBean.isVoiceTalking) {
                                PCMUtil.getInstance().stopInputVoice();
                                deviceInfoBean.voiceTalkingHandle = -1;
                                channelInfoBean.isVoiceTalking = false;
                                PCMUtil.mVoiceComHandle = -1;
                                break;
                            }
                        }
                    }
                    // Once the shared handle has been reset, no further device needs checking.
                    if (PCMUtil.mVoiceComHandle == -1) {
                        break;
                    }
                }
            }
        }
        // For every moved-out device, each channel from ChannelListManager has any remaining voice
        // talk stopped. Its recordings list is cleared, its playback and real-play stream handles
        // are reset to -1, and its last error is set to -1. The device is then logged out if its
        // login status is 1, and its stored events are deleted.
        for (int i = 0; i < tempLimitDevice.size(); i++) {
            DeviceInfoBean deviceInfoBean = tempLimitDevice.get(i);
            List<ChannelInfoBean> mList = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceInfoBean.deviceId);
            for (int j = 0; j < mList.size(); j++) {
                ChannelInfoBean channelInfoBean = mList.get(j);
                if (channelInfoBean != null) {
                    if (PCMUtil.mVoiceComHandle != -1) {
                        if (channelInfoBean.isVoiceTalking) {
                            PCMUtil.getInstance().stopInputVoice();
                            deviceInfoBean.voiceTalkingHandle = -1;
                            channelInfoBean.isVoiceTalking = false;
                            PCMUtil.mVoiceComHandle = -1;
                        }
                    }
                    if (channelInfoBean.recordBeanList != null) {
                        channelInfoBean.recordBeanList.clear();
                    }
                    channelInfoBean.playBackUlStreamHandle = -1;
                    channelInfoBean.realPlayUlStreamHandle = -1;
                    channelInfoBean.setLastError(-1);
                    KLog.i(true, "end");
                }
            }
            if (deviceInfoBean.getmLoginStatus() == 1) {
                DeviceListManager.getInstance().logoutOneDevice(deviceInfoBean);
            }
            LocalDataModel.getInstance(mContext).deleteEvents(deviceInfoBean.deviceId);
        }
    }

    /**
     * Row icons depend on whether an active network is available, so every connectivity broadcast
     * redraws the rows.
     */
    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
    public void receivedConnectivity(Intent intent) {
        if (deviceAdapter != null)
            deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 设备列表数据适配器
     */
    class CloudDeviceAdapter extends BaseAdapter {

        /**
         * Used in getView to check for an active network each time a cloud row is bound.
         */
        private ConnectivityManager connectivityManager;

        @Override
        public int getCount() {
            // The row count is the sum of both list sizes, with a null list counted as 0; 3 cloud
            // and 2 limited devices give 5 rows.
            int cloudCount = 0;
            int limitCount = 0;
            if (deviceCloud != null) {
                cloudCount = deviceCloud.size();
            }
            if (deviceLimit != null) {
                limitCount = deviceLimit.size();
            }
            return cloudCount + limitCount;
        }

        public CloudDeviceAdapter() {
            super();
            // Loads the stored server address into CustomApplication, defaulting to an empty
            // string.
            CustomApplication.serverAddress = sharedXmlUtil.read(
                    "serverAddress", "");
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            DeviceInfoBean deviceInfoBean;
            // Positions below the cloud list size map to cloud devices, the rest to limited
            // devices offset by that size; with 3 cloud and 2 limited devices, position 4 returns
            // limited device 1.
            if (position < deviceCloud.size()) {
                deviceInfoBean = deviceCloud.get(position);
            } else {
                deviceInfoBean = deviceLimit.get(position - deviceCloud.size());
            }

            return deviceInfoBean;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final DeviceInfoBean deviceInfoBean = (DeviceInfoBean) getItem(position);
            // The row is drawn from the manager's bean for the same device id, while
            // deviceInfoBean is the entry from the list, which may be filtered.
            final DeviceInfoBean deviceInMemory = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfoBean.deviceId);
            // Row views are inflated once, then reused through the ViewHolder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.edit_device_item, parent, false);
                holder.ivType = (ImageView) convertView
                        .findViewById(R.id.equipmentType);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.ielName);
                holder.tvType = (TextView) convertView
                        .findViewById(R.id.tvDeviceType);
                holder.controlDevice = (ImageView) convertView
                        .findViewById(R.id.control_device);
                holder.deleteDevice = (TextView) convertView
                        .findViewById(R.id.delete_device);
                holder.tvSplit = (NoTouchEventTextView) convertView
                        .findViewById(R.id.limit_title);
                holder.swipeMenuLayout = (SwipeMenuLayout) convertView
                        .findViewById(R.id.swipe_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row whose device id is not found in the manager is returned without being bound.
            if (deviceInMemory != null) {
                // Login type 1 marks a cloud device. The sf flag picks the sharing icons or the
                // cloud icons. The row is drawn online only when an active network is available
                // and os equals "true", ignoring case; any other combination uses the offline icon
                // and grey text.
                if (deviceInfoBean.getLoginType() == 1) {
                    NetworkInfo info = connectivityManager
                            .getActiveNetworkInfo();
                    if (deviceInMemory.sf.equals("true")) {
                        if (info != null && info.isAvailable()) {
                            if (deviceInMemory.os != null && deviceInMemory.os.equalsIgnoreCase("true")) {
                                holder.ivType
                                        .setBackgroundResource(R.drawable.sharing_device_on_line);
                                holder.tvName.setTextColor(mContext
                                        .getResources().getColor(R.color.black));
                                holder.tvType
                                        .setTextColor(mContext
                                                .getResources()
                                                .getColor(
                                                        R.color.deviceTypeOfflineGray));
                            } else {
                                holder.ivType
                                        .setBackgroundResource(R.drawable.sharing_device_off_line);
                                holder.tvName.setTextColor(mContext
                                        .getResources().getColor(
                                                R.color.deviceOfflineGray));
                                holder.tvType
                                        .setTextColor(mContext
                                                .getResources()
                                                .getColor(
                                                        R.color.deviceOfflineGray));
                            }

                        } else {
                            holder.ivType
                                    .setBackgroundResource(R.drawable.sharing_device_off_line);
                            holder.tvName.setTextColor(mContext.getResources()
                                    .getColor(R.color.deviceOfflineGray));
                            holder.tvType
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.deviceOfflineGray));
                        }

                    } else {
                        if (info != null && info.isAvailable()) {
                            if (deviceInMemory.os != null && deviceInMemory.os.equalsIgnoreCase("true")) {
                                holder.ivType
                                        .setBackgroundResource(R.drawable.cloud_device_on_line);
                                holder.tvName.setTextColor(mContext
                                        .getResources().getColor(R.color.black));
                                holder.tvType
                                        .setTextColor(mContext
                                                .getResources()
                                                .getColor(
                                                        R.color.deviceTypeOfflineGray));
                            } else {
                                holder.ivType
                                        .setBackgroundResource(R.drawable.cloud_device_off_line);
                                holder.tvName.setTextColor(mContext
                                        .getResources().getColor(
                                                R.color.deviceOfflineGray));
                                holder.tvType
                                        .setTextColor(mContext
                                                .getResources()
                                                .getColor(
                                                        R.color.deviceOfflineGray));
                            }
                        } else {
                            holder.ivType
                                    .setBackgroundResource(R.drawable.cloud_device_off_line);
                            holder.tvName.setTextColor(mContext.getResources()
                                    .getColor(R.color.deviceOfflineGray));
                            holder.tvType
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.deviceOfflineGray));
                        }
                    }
                    // Device type label from getByDVRType: 2 shows VMS, 1 shows NVR, 0 shows IPC,
                    // and any other value shows the unknown string.
                    if (deviceInMemory.getByDVRType() == 2) {
                        holder.tvType.setText(mContext.getText(R.string.type) + ":VMS");
                    } else if (deviceInMemory.getByDVRType() == 1) {
                        holder.tvType.setText(mContext.getText(R.string.type) + ":NVR");
                    } else if (deviceInMemory.getByDVRType() == 0) {
                        holder.tvType.setText(mContext.getText(R.string.type) + ":IPC");
                    } else {
                        holder.tvType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.unknown));
                    }
                    // Cloud rows show the delete icon on the control button and keep the delete
                    // action visible inside the swipe menu.
                    holder.controlDevice
                            .setBackgroundResource(R.drawable.delete_device);
                    holder.deleteDevice.setVisibility(View.VISIBLE);
                } else {
                    // Any other login type is drawn as limited: add icon, hidden delete action, an
                    // offline icon chosen by sf, grey text and the limited label as type.
                    holder.controlDevice
                            .setBackgroundResource(R.drawable.add_device);
                    holder.deleteDevice.setVisibility(View.GONE);
                    if (deviceInMemory.sf.equals("true")) {
                        holder.ivType
                                .setBackgroundResource(R.drawable.sharing_device_off_line);
                    } else {
                        holder.ivType
                                .setBackgroundResource(R.drawable.cloud_device_off_line);
                    }
                    holder.tvName.setTextColor(mContext.getResources()
                            .getColor(R.color.deviceTypeOfflineGray));
                    holder.tvType
                            .setTextColor(mContext
                                    .getResources()
                                    .getColor(
                                            R.color.deviceTypeOfflineGray));
                    holder.tvType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.device_list_item_limit_lable));
                }
                final ViewHolder holder1 = holder;
                holder.controlDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastClick lets the tap through only when at least 300 ms have passed
                        // since the last accepted tap.
                        if (isFastClick()) {
                            // On a cloud device the button only opens the swipe menu; removal goes
                            // through the delete action.
                            if (deviceInMemory.getLoginType() == 1) {
                                holder1.swipeMenuLayout.smoothExpand();
                            } else {
                                // Moving a device back is refused with a toast once the cloud list
                                // already holds 64 or more devices.
                                if (DeviceListManager.getInstance().getCloudMemoryDeviceList(mContext).size() >= 64) {
                                    ToastUtil.shortShow(
                                            mContext,
                                            R.string.device_add_to_limt_count);
                                } else {
                                    // The new login type is written to preferences under the
                                    // device id plus "cloudDeviceLoginType", set on both beans and
                                    // passed to the manager, so the reload in refreshUI places the
                                    // device in the cloud group.
                                    sharedXmlUtil.write(deviceInMemory.deviceId
                                            + "cloudDeviceLoginType", 1);
                                    deviceInMemory.setLoginType(1);
                                    deviceInfoBean.setLoginType(1);
                                    DeviceListManager.getInstance()
                                            .changeCloudDeviceLoginType(
                                                    deviceInfoBean.deviceId,
                                                    1);
                                    // Alarm push is restored from the per-serial "alarmpush"
                                    // preference, which defaults to off.
                                    boolean isReceive = SharedXmlUtil
                                            .getInstance(mContext).read(
                                                    "alarmpush" + deviceInMemory.getSn(),
                                                    false);
                                    AlarmPushPresenter
                                            .getInstance(mContext)
                                            .receiveDeviceAlarmSet(deviceInMemory,
                                                    isReceive);
                                    // Recorded for login on exit, and removed from the pending
                                    // limited list in case it was moved out earlier on this
                                    // screen.
                                    addTemCloudDevice(tempCloudDevice, deviceInfoBean);
                                    removeTemCloudDevice(tempLimitDevice, deviceInfoBean);
                                    refreshUI();
                                }
                            }
                        }
                    }
                });
                holder.deleteDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastClick()) {
                            // Moves the device to the limited group (type 2) in both beans, the
                            // manager and preferences, closes the menu and turns its alarm push
                            // off; the logout itself waits for changeDeviceInfo.
                            deviceInMemory.setLoginType(2);
                            deviceInfoBean.setLoginType(2);
                            DeviceListManager.getInstance()
                                    .changeCloudDeviceLoginType(
                                            deviceInfoBean.deviceId,
                                            2);
                            sharedXmlUtil.write(deviceInMemory.deviceId
                                    + "cloudDeviceLoginType", 2);
                            holder1.swipeMenuLayout.quickClose();
                            AlarmPushPresenter
                                    .getInstance(mContext)
                                    .receiveDeviceAlarmSet(deviceInMemory,
                                            false);
                            removeTemCloudDevice(tempCloudDevice, deviceInMemory);
                            addTemCloudDevice(tempLimitDevice, deviceInMemory);

                            refreshUI();
                        }
                    }
                });
                // Only the first limited row, whose position equals the cloud list size, shows the
                // group divider label; the else branch hides it on recycled views.
                if (position == deviceCloud.size()) {
                    holder.tvSplit.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSplit.setVisibility(View.GONE);
                }
                // The name comes from getN2 on the manager's bean when deviceInfoBean has an N2
                // value, otherwise from getN.
                if (deviceInfoBean.getN2() != null) {
                    holder.tvName.setText(deviceInMemory.getN2());
                } else {
                    holder.tvName.setText(deviceInMemory.getN());
                }
            }
            return convertView;
        }
    }

    /**
     * Time in milliseconds of the last tap that isFastClick accepted.
     */
    private long lastRefresh = 0;

    /**
     * Example: a tap at 1000 ms is accepted and stored. A tap at 1200 ms comes 200 ms later, so it
     * is rejected without updating the time. A tap at 1350 ms is accepted.
     */
    private boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean result = true;
        if (now - lastRefresh < 300) {
            result = false;
        } else {
            lastRefresh = now;
            result = true;
        }
        return result;
    }

    /**
     * Holds a row's views in the convertView tag, so reused rows skip findViewById.
     */
    static class ViewHolder {
        ImageView ivType;
        TextView tvName, tvType;
        ImageView controlDevice;
        TextView deleteDevice;
        SwipeMenuLayout swipeMenuLayout;
        NoTouchEventTextView tvSplit;
    }

    /**
     * Left empty: this screen refreshes from its own buttons, the search box and the connectivity
     * receiver rather than from API events.
     */
    @Override
    public void onEventMainThread(APIMessage api) {

    }

    @Override
    public void setSubClassContext() {

    }

    /**
     * No theme is applied here; the layout's own styling is used.
     */
    @Override
    public void iniTheme() {

    }

}
