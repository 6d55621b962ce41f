/*
 * Lets the user view and edit a weekly recording plan, either for one channel or for the selected
 * channels of an NVR device, and send it through PlayerWrapper. initViews resets the shared static
 * state and, for a single channel with an enabled rule, decodes the incoming VideoPlanWeek into
 * per-day flags (dayCogList) and a record type (videoRecordType) that drive the summary texts. The
 * time and type dialogs edit pending copies (mWeekCheckList, videoType) that are folded back into
 * dayCogList and videoRecordType only when OK is pressed. Save asks for confirmation, then
 * saveConfig builds seven day plans off the UI thread and reports the result with a toast.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.ChannelListSelsctAdapter;
import com.elladex.ezviewer.controller.adapter.WeekCheckAdapter;
import com.elladex.ezviewer.utils.DensityUtil;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.CheckBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.RecordRule;
import com.fenrora.airplayer.bean.VideoDayPlan;
import com.fenrora.airplayer.bean.VideoPlanWeek;
import com.fenrora.airplayer.bean.VideoTimeSection;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recording_plan)
public class RecordingPlanActivity extends FragActBase {

    /**
     * Days per week. Indexes 0 to 4 are Monday to Friday and 5 and 6 are Saturday and Sunday, as
     * the day-name switch and the weekday/weekend counts use them. An incoming plan must have one
     * more entry than this to be read.
     */
    private static final int DEFALTE_DATE_NUMS = 7;
    /**
     * Channels of the NVR device, loaded in clickSelectChannel or lazily in saveConfig; index i
     * here matches index i in checkList.
     */
    private List<ChannelInfoBean> channelInfoBeans;
    private DeviceInfoBean mDeviceInfoBean;
    private ChannelInfoBean channelInfoBean;
    private boolean isNVRDevice;
    /**
     * Static so the static showTypeListDialog can build its adapter; it is set to the current
     * activity in initViews and is also used for toasts and network checks.
     */
    private static Context mContext;
    /**
     * Per-channel selection flags in channelInfoBeans order. An empty list means nothing has been
     * chosen yet, and both clickSelectChannel and saveConfig then fill it with true for every
     * channel.
     */
    private static List<Boolean> checkList = new ArrayList<>();
    private ChannelListSelsctAdapter mChannelAdapter;
    private ChannelListSelsctAdapter.CheckedChangeListener channelSelectListener;
    /**
     * Sent as the plan-enable flag with every configuration this activity saves.
     */
    boolean isRecordPlanEnable = true;
    private PlayerWrapper mPlayerWrapper;
    /**
     * Guard for the "select all" box in the time dialog: set to false just before a row change
     * unchecks the box, so the box's listener only updates its look instead of clearing every day,
     * and reset to true afterwards.
     */
    private static boolean isDateNeed = true;
    /**
     * Same guard as isDateNeed, used for the "select all" box in the channel dialog.
     */
    private static boolean isChannlNeed = true;

    /**
     * Shared list of row labels: initTimeDate fills it with seven day names and initType
     * overwrites it with the two type names, so its contents depend on which dialog was opened
     * last.
     */
    public static List<String> datas = new ArrayList<>();
    /**
     * Per-day enabled flags, Monday first. Once filled it holds exactly seven entries; empty means
     * no day has been set, and saveConfig then sends every day as unplanned.
     */
    private static List<Boolean> dayCogList = new ArrayList<>();

    @ViewById(R.id.arp_tv_record_time)
    TextView tv_selected_time;
    @ViewById(R.id.arp_tv_record_type)
    TextView tv_selected_type;
    @ViewById(R.id.arp_rl_channel)
    RelativeLayout channelListSelectView;
    /**
     * Sent as the redundant-storage flag with every saved plan.
     */
    boolean isRedundantStorageEnable = false;
    /**
     * Rows of the time dialog, rebuilt from dayCogList by initTimeDate and replaced by the
     * adapter's list when OK is pressed; setTime reads it back into dayCogList.
     */
    private static List<CheckBean> mWeekCheckList = new ArrayList<>();
    /**
     * Chosen record type: -1 when none, 0 for "all", 1 for motion detection. saveConfig writes it
     * as the arming type of each enabled day.
     */
    private static int videoRecordType = -1;
    /**
     * Row tapped in the type dialog since it opened, or -1. It is copied into videoRecordType only
     * when OK is pressed.
     */
    private static int videoType = -1;

    @AfterViews
    void initViews() {
        mContext = this;
        videoRecordType = -1;
        videoType = -1;
        dayCogList.clear();checkList.clear();
        mPlayerWrapper = new PlayerWrapper();
        Intent intent = getIntent();
        if (intent != null) {
            // NVR devices show the channel picker and keep the DeviceInfoBean; no stored plan is
            // read on this path, so days and type start empty.
            isNVRDevice = intent.getBooleanExtra("isNVRDevice", false);
            if (isNVRDevice) {
                mDeviceInfoBean = (DeviceInfoBean) intent.getSerializableExtra("DeviceInfoBean");
                channelListSelectView.setVisibility(View.VISIBLE);
            } else {
                channelListSelectView.setVisibility(View.GONE);
                // A single channel hides the picker; the stored plan is shown only when the rule
                // says the plan is enabled, otherwise the screen starts blank.
                channelInfoBean = (ChannelInfoBean) intent.getSerializableExtra("ChannelInfo");
                RecordRule recordRule = (RecordRule) intent.getSerializableExtra("recordRule");
                if (recordRule != null && recordRule.isPlanEnable()) {
                    VideoPlanWeek videoPlan = (VideoPlanWeek) intent.getSerializableExtra("videoPlanWeek");
                    if (videoPlan != null) {
                        ArrayList<VideoDayPlan> mDayAList = videoPlan.getVideoPlanWeek();
                        // The week must hold exactly eight entries; with any other size nothing is
                        // decoded and both summary texts stay empty. Only the first seven are
                        // read.
                        if (mDayAList != null && mDayAList.size() == DEFALTE_DATE_NUMS +1) {
                            setRecordType(mDayAList);
                            setRecordDate(mDayAList);

                        }
                    }
                }
            }
        }
    }

    /**
     * Derives the record type from the first seven days. Days with no section or arming type 5
     * count as no plan; arming type 1 counts as motion detection. Example: Monday to Friday type 1
     * and the weekend with zero sections gives 2 + 5 = 7, so "motion detect" and type 1. One day
     * with any other arming type fits neither count, the sum stays below 7, and the result is
     * "all" with type 0. Seven unplanned days leave the text empty and the type at -1.
     */
    private void setRecordType(ArrayList<VideoDayPlan> dayAList) {
        int noPlanCount = 0,motionDetectCount = 0;
        for (int i = 0; i < DEFALTE_DATE_NUMS; i++) {
            VideoDayPlan videoDayPlan = dayAList.get(i);
            if (videoDayPlan.getSectionNum() == 0) {
                noPlanCount = noPlanCount + 1;
            } else {
                // Only the single section returned here is inspected for each day.
                VideoTimeSection videoTimeSection = videoDayPlan.getVideoTimeSection();
                // arming type 1: motion detection, 5: no recording
                if (videoTimeSection.getArmingType() == 1) {
                    motionDetectCount = motionDetectCount + 1;
                } else if (videoTimeSection.getArmingType() == 5) {
                    noPlanCount = noPlanCount + 1;
                }
            }
        }

        if (noPlanCount == DEFALTE_DATE_NUMS) {
            tv_selected_type.setText("");
        } else if (noPlanCount + motionDetectCount == DEFALTE_DATE_NUMS) {
            tv_selected_type.setText(getString(R.string.motion_detect));
            videoRecordType = 1;
        } else {
            tv_selected_type.setText(getString(R.string.all));
            videoRecordType = 0;
        }
    }

    /**
     * Marks a day enabled when it has at least one section whose arming type is not 5, filling
     * dayCogList with seven flags and counting weekdays and weekend days for the summary. Example:
     * Monday, Wednesday and Saturday enabled gives 3 in total, 2 weekdays and 1 weekend day.
     */
    private void setRecordDate(ArrayList<VideoDayPlan> dayAList) {
        int alldayCount = 0, weekdayCount = 0, weekendCount = 0;
        dayCogList.clear();
        for (int i = 0; i < DEFALTE_DATE_NUMS; i++) {
            VideoDayPlan videoDayPlan = dayAList.get(i);
            if (videoDayPlan.getSectionNum() > 0 && videoDayPlan.getVideoTimeSection().getArmingType() != 5) {
                dayCogList.add(true);
                alldayCount++;
                if (i < 5) {
                    weekdayCount++;
                } else {
                    weekendCount++;
                }
            } else {
                dayCogList.add(false);
            }
        }

        setDateTextShow(alldayCount, weekdayCount, weekendCount);
    }

    /**
     * Picks the summary for the time row: all seven days gives "every day", exactly Monday to
     * Friday gives "workday", exactly Saturday and Sunday gives "weekend", and anything else lists
     * the enabled days. It reads dayCogList by index, so that list must already hold seven
     * entries.
     */
    private void setDateTextShow(int alldayCount, int weekdayCount, int weekendCount) {
        if (alldayCount == 7) {
            tv_selected_time.setText(getString(R.string.every_day));
        } else if (weekdayCount == 5 && weekendCount == 0) {
            tv_selected_time.setText(getString(R.string.remote_workday));
        } else if (weekdayCount == 0 && weekendCount == 2) {
            tv_selected_time.setText(getString(R.string.weekend));
        } else {
            StringBuilder sTime = new StringBuilder("");
            String language = LanguageEnvUtils.getLanguage(this);
            // Chinese uses the localized day-name strings; every other language uses fixed
            // three-letter English names. Both join names with "、".
            if("zh".equals(language)){
                for (int i = 0; i < DEFALTE_DATE_NUMS; i++) {
                    if (dayCogList.get(i)) {
                        StringBuilder dayName = new StringBuilder("");
                        switch (i) {
                            case 0:
                                dayName.append(getString(R.string.alarm_set_Mon) + "、");
                                break;
                            case 1:
                                dayName.append(getString(R.string.alarm_set_Tue) + "、");
                                break;
                            case 2:
                                dayName.append(getString(R.string.alarm_set_Wed) + "、");
                                break;
                            case 3:
                                dayName.append(getString(R.string.alarm_set_Thur) + "、");
                                break;
                            case 4:
                                dayName.append(getString(R.string.alarm_set_Fri) + "、");
                                break;
                            case 5:
                                dayName.append(getString(R.string.alarm_set_Satur) + "、");
                                break;
                            case 6:
                                dayName.append(getString(R.string.alarm_set_SUN) + "、");
                                break;
                            default:
                                break;
                        }
                        sTime.append(dayName);
                    }
                }
            }else{
                for (int i = 0; i < DEFALTE_DATE_NUMS; i++) {
                    if (dayCogList.get(i)) {
                        StringBuilder dayName = new StringBuilder("");
                        switch (i) {
                            case 0:
                                dayName.append("Mon" + "、");
                                break;
                            case 1:
                                dayName.append("Tue" + "、");
                                break;
                            case 2:
                                dayName.append("Wed" + "、");
                                break;
                            case 3:
                                dayName.append("Thu" + "、");
                                break;
                            case 4:
                                dayName.append("Fri" + "、");
                                break;
                            case 5:
                                dayName.append("Sat" + "、");
                                break;
                            case 6:
                                dayName.append("Sun" + "、");
                                break;
                            default:
                                break;
                        }
                        sTime.append(dayName);
                    }
                }
            }

            // Each name carries a trailing separator, so the last one is cut off. Example: Monday,
            // Wednesday and Saturday in English becomes "Mon、Wed、Sat". With no enabled days the
            // builder is empty and the text is cleared.
            if (sTime.length() > 0) {
                if (sTime.substring(sTime.length() - 1).equals("、")) {
                    String trimmedTime = sTime.substring(0, sTime.length() - 1);
                    tv_selected_time.setText(trimmedTime);
                } else {
                    tv_selected_time.setText(sTime);
                }
            } else {
                tv_selected_time.setText(sTime);
            }
        }

    }

    @Click(R.id.title_btn_right)
    void clickSave() {
        boolean connect = NetworkUtil.isConnect(mContext);
        if (!connect) {
            ToastUtil.shortShow(mContext, R.string.network_disconnect);
        } else {
            showSaveDialog(R.string.save_config_cover);
        }
    }

    private void showSaveDialog(int infoResId) {
        // Button id 1 is treated as the confirm choice; any other id just closes the dialog. The
        // network is checked again at the moment of confirmation before the progress dialog is
        // shown and the background save starts; saveConfig closes that progress dialog once it has
        // a result.
        DialogUtil.showAskDialogNotitle(this, infoResId, R.string.determine, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
            @Override
            public void onClickDialogBtn(int btnId) {
                if (btnId == 1) {
                    boolean connect = NetworkUtil.isConnect(mContext);
                    if (!connect) {
                        ToastUtil.shortShow(mContext, R.string.network_disconnect);
                    } else {
                        DialogUtil.showProgressDialog(mContext);
                        saveConfig();
                    }
                }
            }
        }, false);
    }

    @Background
    void saveConfig() { //设置录像计划
        if (isNVRDevice) {
            if (mDeviceInfoBean == null) {
                dismissProgressDialog();
                return;
            }else {
                // Channels are loaded here only when the channel dialog was never opened.
                if (channelInfoBeans == null) {
                    channelInfoBeans = ChannelListManager.getInstance().getChannelInfoByDeviceId(mDeviceInfoBean.getDeviceId());
                }
                VideoPlanWeek videoPlanWeek = new VideoPlanWeek();
                int i=0;
                for (i = 0; i < DEFALTE_DATE_NUMS; i++) {
                    VideoDayPlan dayPlan = new VideoDayPlan();
                    // An empty dayCogList, from an unread plan with no time chosen, sends every
                    // day as unplanned.
                    if (dayCogList != null && dayCogList.size() >  0) {
                        if (dayCogList.get(i)) {
                            if (videoRecordType != -1) {
                                dayPlan.setSectionNum(1);
                                dayPlan.getVideoTimeSection().setArmingType(videoRecordType);
                            } else {
                                dayPlan.setSectionNum(0);
                                dayPlan.getVideoTimeSection().setArmingType(5);
                            }
                        } else {
                            dayPlan.setSectionNum(0);
                            dayPlan.getVideoTimeSection().setArmingType(5);
                        }
                    }else {
                        dayPlan.setSectionNum(0);
                        dayPlan.getVideoTimeSection().setArmingType(5);
                    }
                    videoPlanWeek.getVideoPlanWeek().add(dayPlan);
                }

                int j;
                boolean bRet=false;
                for (i = 0; i < channelInfoBeans.size(); i++) {
                    // Only takes effect on the first pass: with no channel selection made, every
                    // channel is treated as selected.
                    if (checkList.size() == 0) {
                        checkList.clear();
                        for (j = 0; j < channelInfoBeans.size(); j++) {
                            checkList.add(true);
                        }
                    }
                    // A channel is sent only when the flag list and channel list have the same
                    // length; if they differ no channel is sent, bRet stays false and the failure
                    // toast is shown.
                    if (channelInfoBeans.size() == checkList.size() && checkList.get(i)) {
                        ChannelInfoBean channelInfo = channelInfoBeans.get(i);
                        // The loop stops at the first failed channel, so the success toast and
                        // finish() need every channel sent to succeed.
                        bRet = mPlayerWrapper.setVideoPlanConfig(mDeviceInfoBean.getlUserID(), channelInfo.getChannel(), isRecordPlanEnable, isRedundantStorageEnable, new RecordRule(), videoPlanWeek);
                        if (!bRet) {
                            break;
                        }
                    }
                }
                dismissProgressDialog();
                if (bRet) {
                    showToast(getString(R.string.record_config_success));
                    finish();
                } else {
                    // The wrapper's last error code is appended in parentheses to the failure
                    // text.
                    int lastError = mPlayerWrapper.GetLastErrorEx();
                    String errorMessage = getString(R.string.record_config_fail) + "(" + lastError + ")";
                    showToast(errorMessage);
                }
            }
        }else {
            channelListSelectView.setVisibility(View.GONE);
            VideoPlanWeek videoPlanWeek = new VideoPlanWeek();
            // The channel's device supplies the login user id, and the channel index comes from
            // the channel's detail bean.
            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channelInfoBean.getDeviceId());
            for (int i = 0; i < DEFALTE_DATE_NUMS; i++) {
                VideoDayPlan dayPlan = new VideoDayPlan();
                if (dayCogList != null && dayCogList.size() > 0) {
                    if (dayCogList.get(i)) {
                        if (videoRecordType != -1) {
                            dayPlan.setSectionNum(1);
                            dayPlan.getVideoTimeSection().setArmingType(videoRecordType);
                        } else {
                            dayPlan.setSectionNum(0);
                            dayPlan.getVideoTimeSection().setArmingType(5);
                        }
                    } else {
                        dayPlan.setSectionNum(0);
                        dayPlan.getVideoTimeSection().setArmingType(5);
                    }
                }else{
                    dayPlan.setSectionNum(0);
                    dayPlan.getVideoTimeSection().setArmingType(5);
                }
                videoPlanWeek.getVideoPlanWeek().add(dayPlan);
            }
            boolean bRet = mPlayerWrapper.setVideoPlanConfig(deviceInfoBean.getlUserID(), channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex(), isRecordPlanEnable, isRedundantStorageEnable, new RecordRule(), videoPlanWeek);
            dismissProgressDialog();
            if (bRet) {
                showToast(getString(R.string.record_config_success));
                finish();
            } else {
                int lastError = mPlayerWrapper.GetLastErrorEx();
                String errorMessage = getString(R.string.record_config_fail) + "(" + lastError + ")";
                showToast(errorMessage);
            }
        }
    }

    @UiThread
    void showToast(String string) {
        ToastUtil.shortShow(mContext, string);
    }

    @Click(R.id.arp_rl_channel)
    void clickSelectChannel() {
        boolean connect = NetworkUtil.isConnect(mContext);
        if (!connect) {
            ToastUtil.shortShow(mContext, R.string.network_disconnect);
        } else {
            // The channel list is reloaded on every tap; the selection is reset to all channels
            // when none exists or the channel count has changed, keeping checkList index-aligned
            // with channelInfoBeans.
            channelInfoBeans = ChannelListManager.getInstance().getChannelInfoByDeviceId(mDeviceInfoBean.getDeviceId());
            if (checkList.size() == 0 || checkList.size() != channelInfoBeans.size()) {
                checkList.clear();
                for (int i = 0; i < channelInfoBeans.size(); i++) {
                    checkList.add(true);
                }
            }
            showChannelListDialog();
        }
    }

    /**
     * Sizes the list to at most seven rows of 50dp, capped at the screen height minus 200dp.
     * Example: ten channels at 2 pixels per dp give 7 × 100 = 700px; on a 1280px screen the cap is
     * 1280 − 400 = 880px, so the list is 700px tall.
     */
    private void setListHeight(ListView listView, BaseAdapter adapter) {
        int count = adapter.getCount();
        if (count > 7) count = 7;

        int h = Math.min(DensityUtil.dip2px(this, 50) * count,
                AbScreenUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 200));

        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = h;
        listView.setLayoutParams(lp);

    }

    /**
     * Bottom sheet for picking NVR channels. Rows and the "select all" box stay in step through
     * the adapter listener, the row click handler and the box listener; OK accepts the adapter's
     * flags as the new checkList only when at least one channel is selected.
     */
    private void showChannelListDialog() {
        final Dialog dialog = new Dialog(this);
        View mViewChannelList = LayoutInflater.from(this).inflate(R.layout.layout_remote_config, null);
        ListView mSelectList = (ListView) mViewChannelList.findViewById(R.id.devicelist);
        TextView textView_title = (TextView) mViewChannelList.findViewById(R.id.tv_dialog_title);
        RelativeLayout rl_seleteAll = (RelativeLayout) mViewChannelList.findViewById(R.id.check_all);
        final CheckBox cb_seleteAll = (CheckBox) mViewChannelList.findViewById(R.id.lrc_cb_all_check);
        Button bt_confirm = (Button) mViewChannelList.findViewById(R.id.btn_cancel);
        bt_confirm.setText(getString(R.string.button_ok));
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Boolean> list = mChannelAdapter.getCheckList();
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i)) {
                        count += 1;
                    }
                }
                if (count == 0) {
                    ToastUtil.shortShow(mContext, getString(R.string.plz_select_one_channel_at_least));
                } else {
                    // The adapter's list becomes the shared selection that saveConfig later reads
                    // by channel index.
                    checkList = list;
                    dialog.dismiss();
                }
            }
        });

        isChannlNeed = true;
        // Sets the box's first state: checked when every channel is selected, unchecked but marked
        // selected (partial) when some are, plain unchecked when none are.
        int choiceCount = 0;
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i)) {
                choiceCount += 1;
            }
        }
        if (choiceCount == checkList.size()) {
            cb_seleteAll.setChecked(true);
        } else if (choiceCount > 0) {
            cb_seleteAll.setChecked(false);
            cb_seleteAll.setSelected(true);
        } else {
            cb_seleteAll.setChecked(false);
            cb_seleteAll.setSelected(false);
        }

        textView_title.setText(getString(R.string.alarm_setting_channel));
        // The adapter reports the count of selected channels as size; the box is checked only when
        // all are selected.
        channelSelectListener = new ChannelListSelsctAdapter.CheckedChangeListener() {
            @Override
            public void checkChange(CompoundButton compoundButton, int size, boolean b, int position) {
                if (size == checkList.size()) {
                    cb_seleteAll.setChecked(true);
                } else if (size > 0) {
                    // Clearing the guard first means setChecked(false) below runs the box listener
                    // without clearing every row; that listener also clears the selected mark, so
                    // setSelected(true) must come after it to show the partial state.
                    isChannlNeed = false;
                    cb_seleteAll.setChecked(false);
                    cb_seleteAll.setSelected(true);
                } else {
                    isChannlNeed = false;
                    cb_seleteAll.setChecked(false);
                    cb_seleteAll.setSelected(false);
                }
            }
        };

        mChannelAdapter = new ChannelListSelsctAdapter(mContext, channelSelectListener, channelInfoBeans, checkList);
        mSelectList.setAdapter(mChannelAdapter);
        setListHeight(mSelectList, mChannelAdapter);
        mSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped row in the adapter and then updates the box the same way as
                // the adapter listener.
                boolean b = mChannelAdapter.getCheckbox(i);
                mChannelAdapter.setCheckbox(i, !b);
                int size = mChannelAdapter.getSelectedSize();
                if (size == checkList.size()) {
                    cb_seleteAll.setChecked(true);
                } else if (size > 0) {
                    isChannlNeed = false;
                    cb_seleteAll.setChecked(false);
                    cb_seleteAll.setSelected(true);
                } else {
                    isChannlNeed = false;
                    cb_seleteAll.setChecked(false);
                    cb_seleteAll.setSelected(false);
                }
            }
        });

        // Tapping the box's row toggles it. Unchecking with the guard set clears every channel
        // through the box listener; checking selects them all.
        rl_seleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_seleteAll.isChecked()) {
                    isChannlNeed = true;
                    cb_seleteAll.setChecked(false);
                    cb_seleteAll.setSelected(false);
                } else {
                    cb_seleteAll.setChecked(true);
                }
            }
        });

        // Checked selects every channel. Unchecked clears every channel only when the guard is
        // set, that is when the user unchecked the box rather than a row change; the guard is then
        // reset and the partial mark removed.
        cb_seleteAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChannlNeed = true;
                    mChannelAdapter.setAllCheckbox(true);
                } else {
                    if (isChannlNeed) {
                        mChannelAdapter.setAllCheckbox(false);
                    }
                    isChannlNeed = true;
                    cb_seleteAll.setSelected(false);
                }
            }
        });

        // The title feature must be requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mViewChannelList);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        // Shows the dialog as a full-width sheet at the bottom of the screen with no padding or
        // margins.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.deviceListItemIcons);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        window.setAttributes(lp);

    }

    @Click(R.id.arp_rl_record_time)
    void clickRecordTime() {
        boolean connect = NetworkUtil.isConnect(mContext);
        if (!connect) {
            ToastUtil.shortShow(mContext, R.string.network_disconnect);
        } else {
            initTimeDate();
            String title = getString(R.string.alarm_setting_time);
            showTimeListDialog(RecordingPlanActivity.this, title, mWeekCheckList, new buttonClickListener() {
                @Override
                public void onClick(View view) {
                    setTime();
                }
            });
        }
    }

    /**
     * Builds seven rows, Monday first, whose checked state copies dayCogList; with an empty
     * dayCogList every row starts unchecked.
     */
    private void initTimeDate() {
        datas.clear();
        datas.add(getString(R.string.alarm_set_Mon));
        datas.add(getString(R.string.alarm_set_Tue));
        datas.add(getString(R.string.alarm_set_Wed));
        datas.add(getString(R.string.alarm_set_Thur));
        datas.add(getString(R.string.alarm_set_Fri));
        datas.add(getString(R.string.alarm_set_Satur));
        datas.add(getString(R.string.alarm_set_SUN));
        mWeekCheckList.clear();
        for (int i = 0; i < datas.size(); i++) {
            String data = datas.get(i);
            if (dayCogList != null && dayCogList.size() > 0) {
                boolean isConfig = dayCogList.get(i);
                mWeekCheckList.add(new CheckBean(data, isConfig));
            } else {
                mWeekCheckList.add(new CheckBean(data, false));
            }
        }
    }

    @Click(R.id.arp_rl_record_type)
    void clickRecordType() {
        boolean connect = NetworkUtil.isConnect(mContext);
        if (!connect) {
            ToastUtil.shortShow(mContext, R.string.network_disconnect);
        } else {
            initType();
            String title = getString(R.string.alarm_setting_type);
            showTypeListDialog(RecordingPlanActivity.this, title, datas, new buttonClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoRecordType == 0) {
                        tv_selected_type.setText(getString(R.string.all));
                    } else if (videoRecordType == 1) {
                        tv_selected_type.setText(getString(R.string.motion_detect));
                    } else {
                        tv_selected_type.setText("");
                    }
                }
            });
        }
    }

    /**
     * Row order matters: the row index becomes the type code, so row 0 ("all") saves as arming
     * type 0 and row 1 (motion detection) as arming type 1.
     */
    private void initType() {
        datas.clear();
        datas.add(getString(R.string.all));
        datas.add(getString(R.string.motion_detect));
    }

    @Click(R.id.title_btn_left)
    void clickBack() {
        finish();
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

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

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Sets every row's checked flag in place; the caller must refresh its adapter afterwards.
     */
    public static void setTimeAllCheck(List<CheckBean> timeAllCheck, boolean isCheckAll) {
        for (CheckBean checkBean : timeAllCheck) {
            checkBean.setChecked(isCheckAll);
        }
    }

    /**
     * Callback run when a dialog's OK control is pressed.
     */
    public interface buttonClickListener {
        void onClick(View view);
    }

    /**
     * Static sheet listing the type names with single choice. It writes the static videoType and
     * videoRecordType and uses the static mContext for its adapter, so it depends on initViews
     * having run.
     */
    public static void showTypeListDialog(Context ctx, String title, List<String> strings, final buttonClickListener buttonClickListener) {
        final Dialog dialog = new Dialog(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_title_and_list, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        ListView lv = (ListView) view.findViewById(R.id.itemList);
        View view1 = LayoutInflater.from(ctx).inflate(R.layout.dialog_text_item, null);
        TextView tvFooter = (TextView) view1.findViewById(R.id.country_choice);
        tvFooter.setText(ctx.getString(R.string.button_ok));
        tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row tapped since the dialog opened, OK just closes it and the previous
                // type stays.
                if (videoType != -1) {
                    videoRecordType = videoType;
                    buttonClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // The footer is added before setAdapter, which older Android versions require for footers.
        lv.addFooterView(view1);

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(mContext, R.layout.check_item_single_choice, strings);
        lv.setAdapter(arrayAdapter);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Marks the current type's row; videoType is then cleared so only a tap made in this
        // dialog counts.
        lv.setItemChecked(videoRecordType, true);
        videoType = -1;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                videoType = i;
            }
        });


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.deviceListItemIcons);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        window.setAttributes(lp);
    }

    /**
     * Sheet for picking days. The adapter and the "select all" box edit the CheckBean objects
     * passed in; OK stores the adapter's list as mWeekCheckList and runs the callback. Closing
     * without OK does not reach dayCogList, because the next opening rebuilds the rows from it.
     */
    public void showTimeListDialog(final Context ctx, String title, final List<CheckBean> checkBeans, final buttonClickListener buttonClickListener) {
        final Dialog dialog = new Dialog(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_remote_config, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        Button btConfirm = view.findViewById(R.id.btn_cancel);
        RelativeLayout rl_all_check = (RelativeLayout) view.findViewById(R.id.check_all);
        final CheckBox cb_all_check = (CheckBox) view.findViewById(R.id.lrc_cb_all_check);

        // Same first-state rule as the channel dialog: checked when all rows are checked, partial
        // when some are, unchecked when none are.
        int choiceCount = 0;
        for (int i = 0; i < checkBeans.size(); i++) {
            if (checkBeans.get(i).isChecked()) {
                choiceCount += 1;
            }
        }
        if (choiceCount == checkBeans.size()) {
            cb_all_check.setChecked(true);
        } else if (choiceCount > 0) {
            cb_all_check.setChecked(false);
            cb_all_check.setSelected(true);
        } else {
            cb_all_check.setChecked(false);
            cb_all_check.setSelected(false);
        }

        dialog.setCanceledOnTouchOutside(true);

        tvTitle.setText(title);
        ListView lv = (ListView) view.findViewById(R.id.devicelist);

        WeekCheckAdapter.DateCheckedChangeListener dateSelectListener = new WeekCheckAdapter.DateCheckedChangeListener() {
            @Override
            public void dateCheckChange(CompoundButton compoundButton, int size, boolean b, int position) {
                // Compared with the fixed day count, so the box shows checked only when all seven
                // days are selected.
                if (size == DEFALTE_DATE_NUMS) {
                    cb_all_check.setChecked(true);
                } else if (size > 0) {
                    // Clearing the guard lets setChecked(false) update only the box instead of
                    // clearing every day; setSelected(true) then restores the partial mark that
                    // the box listener removes.
                    isDateNeed = false;
                    cb_all_check.setChecked(false);
                    cb_all_check.setSelected(true);
                } else {
                    isDateNeed = false;
                    cb_all_check.setChecked(false);
                    cb_all_check.setSelected(false);
                }
            }
        };
        final WeekCheckAdapter mWeekCheckAdapter = new WeekCheckAdapter(checkBeans, ctx, dateSelectListener);

        btConfirm.setText(ctx.getString(R.string.button_ok));
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's list becomes the source that setTime reads by index, so it must
                // still hold seven rows.
                mWeekCheckList = mWeekCheckAdapter.getList();
                buttonClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        lv.setAdapter(mWeekCheckAdapter);
        setListHeight(lv, mWeekCheckAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped day and updates the box with the same rule as the adapter
                // listener.
                boolean b = mWeekCheckAdapter.getCheckbox(i);
                mWeekCheckAdapter.setCheckbox(i, !b);
                int size = mWeekCheckAdapter.getSelectedSize();
                if (size == DEFALTE_DATE_NUMS) {
                    cb_all_check.setChecked(true);
                } else if (size > 0) {
                    isDateNeed = false;
                    cb_all_check.setChecked(false);
                    cb_all_check.setSelected(true);
                } else {
                    isDateNeed = false;
                    cb_all_check.setChecked(false);
                    cb_all_check.setSelected(false);
                }
            }
        });

        // Tapping the box's row toggles it and redraws the rows, since the box listener may have
        // changed every CheckBean.
        rl_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_all_check.isChecked()) {
                    isDateNeed = true;
                    cb_all_check.setChecked(false);
                    cb_all_check.setSelected(false);
                } else {
                    cb_all_check.setChecked(true);
                }
                if (mWeekCheckAdapter != null) {
                    mWeekCheckAdapter.notifyDataSetChanged();
                }
            }
        });

        // Checked marks all days; unchecked clears all days only when the guard shows the user
        // unchecked the box. The adapter is then notified so the rows redraw.
        cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTimeAllCheck(checkBeans, true);
                    isDateNeed = true;
                } else {
                    if (isDateNeed) {
                        setTimeAllCheck(checkBeans, false);
                    }
                    isDateNeed = true;
                    cb_all_check.setSelected(false);
                }
                if (mWeekCheckAdapter != null) {
                    mWeekCheckAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same bottom-sheet window setup as the other dialogs; the title feature is requested
        // before the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.deviceListItemIcons);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        window.setAttributes(lp);
    }

    /**
     * Turns the confirmed rows into dayCogList and refreshes the time summary, counting days
     * exactly as setRecordDate does. Example: only Saturday and Sunday checked gives 0 weekdays
     * and 2 weekend days, so the text reads "weekend".
     */
    private void setTime() {
        int alldayCount = 0, weekdayCount = 0, weekendCount = 0;
        dayCogList.clear();

        for (int i = 0; i < DEFALTE_DATE_NUMS; i++) {
            if (mWeekCheckList.get(i).isChecked()) {
                dayCogList.add(true);
                alldayCount++;
                if (i < 5) {
                    weekdayCount++;
                } else {
                    weekendCount++;
                }
            } else {
                dayCogList.add(false);
            }
        }

        setDateTextShow(alldayCount, weekdayCount, weekendCount);
    }

}
