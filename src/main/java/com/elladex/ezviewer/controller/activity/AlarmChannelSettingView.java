/*
 * A view group that shows one device's channels as checkboxes, with a select-all box, for choosing
 * which channels raise an alarm. The choice is kept as the "ac" string on a static
 * channelAlarmOutBean, held by LocalDeviceAlarmTypeAct or by DeviceAlarmSettingAct depending on
 * the cloud flag. The string is "all" for every channel, empty for none, or otherwise channel
 * indexes joined by semicolons. Once the views are bound, initData runs off the UI thread: it
 * reads that string, marks and counts the matching DeviceBean items, then has the UI thread tick
 * select-all and rebuild the list adapter. clickOpenAll writes the choice back to the same string.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.ezviewer.controller.adapter.AlarmPushListAdapter;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.act_alarm_channel_setting)
public class AlarmChannelSettingView extends RelativeLayout implements APIEventConster, ViewEventConster {
    /**
     * Filled only by the four-argument constructor; initData and clickOpenAll both iterate it.
     */
    List<DeviceBean> deviceBeen;

    /**
     * Set in initData to the list size after the optional trim, and copied into chooseChannelNum
     * when select-all is ticked.
     */
    public int allItemNum;
    /**
     * Number of checked items, passed to every new adapter.
     */
    public int chooseChannelNum = 0;
    private Context mContext;
    /**
     * Picks which activity's static bean holds the selection; the AttributeSet constructors leave
     * it false, so those use LocalDeviceAlarmTypeAct.
     */
    private boolean isCloudType;

    public AlarmPushListAdapter mAdapter;

    @ViewById(R.id.aacs_cbGroup)
    CheckBox enableAll;

    @ViewById(R.id.aap_ListView)
    ListView elListView;

    public AlarmChannelSettingView(Context context, Activity mAct, DeviceInfoBean deviceInfoBean, Boolean cloudFlag) {
        super(context);
        mContext = context;
        isCloudType = cloudFlag;
        deviceBeen = DeviceDataManager.getInstance().createDataForAdater(deviceInfoBean, true);
    }

    public AlarmChannelSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AlarmChannelSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlarmChannelSettingView() {
        super(null);
    }

    /**
     * Copies the select-all state onto every item, then sets the count and the shared string to
     * match: all items and "all" when ticked, zero and "" when cleared. The adapter is rebuilt so
     * the rows show the new state. It is synchronized on the same instance as initData, so the two
     * cannot interleave their changes to the list and the count.
     */
    @Click(R.id.aacs_cbGroup)
    synchronized void clickOpenAll() {
        for (int i = 0; i < deviceBeen.size(); i++) {
            DeviceBean deviceBean = deviceBeen.get(i);

            if (enableAll.isChecked()) {
                deviceBean.setChecked(true);
            } else {
                deviceBean.setChecked(false);
            }
        }
        if (!isCloudType) {
            if (enableAll.isChecked()) {
                chooseChannelNum = allItemNum;
                LocalDeviceAlarmTypeAct.channelAlarmOutBean.setAc("all");
            } else {
                chooseChannelNum = 0;
                LocalDeviceAlarmTypeAct.channelAlarmOutBean.setAc("");
            }
        } else {
            if (enableAll.isChecked()) {
                chooseChannelNum = allItemNum;
                DeviceAlarmSettingAct.channelAlarmOutBean.setAc("all");
            } else {
                chooseChannelNum = 0;
                DeviceAlarmSettingAct.channelAlarmOutBean.setAc("");
            }
        }

        setAdapter();
    }

    /**
     * Runs once the views are bound, so enableAll and elListView exist before the background load
     * uses them.
     */
    @AfterViews
    void main() {
        initData();
    }

    /**
     * Runs on a background thread, so widget updates go through the UI-thread methods below.
     */
    @Background
    synchronized void initData() {
        String acInfo = "";
        if (!isCloudType) {
            acInfo = LocalDeviceAlarmTypeAct.channelAlarmOutBean.getAc();
        } else {
            acInfo = DeviceAlarmSettingAct.channelAlarmOutBean.getAc();
        }

        // When the list holds exactly two entries and the first entry's device reports DVR type 0,
        // the second entry is dropped; allItemNum then becomes 1.
        if (deviceBeen.size() == 2 && deviceBeen.get(0).getDeviceInfoBean().getByDVRType() == 0) {
            deviceBeen.remove(1);
        }

        allItemNum = deviceBeen.size();

        // A null or empty string leaves every item unchecked, and the count is not raised.
        if (acInfo != null && !acInfo.equals("")) {
            if (acInfo.contains("all")) {
                for (int i = 0; i < allItemNum; i++) {
                    DeviceBean deviceBean = deviceBeen.get(i);
                    deviceBean.setChecked(true);
                    chooseChannelNum++;
                }
            } else {
                for (int i = 0; i < allItemNum; i++) {
                    DeviceBean deviceBean = deviceBeen.get(i);

                    // Example: "0;3" gives ["0","3"]. An item with no channel info matches index
                    // 0, and an item whose channel detail index is 3 matches "3". A non-numeric
                    // part makes Integer.parseInt throw NumberFormatException.
                    String[] chlIndexs = acInfo.split(";");
                    for (int j = 0; j < chlIndexs.length; j++) {
                        int chooseChlIndex = Integer.parseInt(chlIndexs[j]);
                        // && binds tighter than ||, so this is two alternatives: no channel info
                        // with index 0, or a present channel detail whose index equals the parsed
                        // value.
                        if (deviceBean.getChannelInfoBean() == null && chooseChlIndex == 0 || deviceBean.getChannelInfoBean() != null && deviceBean.getChannelInfoBean().getVideoChlDetailInfoBean() != null && chooseChlIndex == deviceBean.getChannelInfoBean().getVideoChlDetailInfoBean().getDwChlIndex()) {
                            deviceBean.setChecked(true);
                            chooseChannelNum++;
                        }
                    }

                }
            }
        } else {
            for (int i = 0; i < allItemNum; i++) {
                DeviceBean deviceBean = deviceBeen.get(i);
                deviceBean.setChecked(false);

            }
        }

        // Select-all is only ever ticked here, when every item was counted; otherwise it is left
        // as it was.
        if (chooseChannelNum == allItemNum) {
            setEnableAllStatus(true);
        }

        setAdapter();
    }


    @UiThread
    void setEnableAllStatus(boolean statusFlag) {
        enableAll.setChecked(statusFlag);
    }

    @UiThread
    void setAdapter() {
        mAdapter = new AlarmPushListAdapter(deviceBeen, mContext, isCloudType, chooseChannelNum);
        elListView.setAdapter(mAdapter);
    }

}
