/*
 * Shows the user's stored alarm events in a pull-to-refresh list and lets the user mark, share and
 * delete them. searchAllAlarmInfo runs in the background while holding one lock. It waits for the
 * device list to fill, filters devices by login state and arming settings, pulls new alarms from
 * each device through the player wrapper or an HTTP LAPI query, and saves them. initdata then
 * reloads the non-deleted events from the local store, prunes old events and cached picture
 * folders, and gives the list to refreshUI, which builds a new adapter. The ishide flag switches
 * between read mode, where taps mark events read, and edit mode, where the adapter's checked set
 * drives the bottom buttons and the title count.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.lapi_bean.IPCEventBean;
import com.elladex.base.lapi_bean.IPCEventListBean;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.AlarmPushAct;
import com.elladex.ezviewer.controller.adapter.EvenListAdapter;
import com.elladex.ezviewer.model.db.bean.AlarmEventBean;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.dao.EvenListDao;
import com.elladex.ezviewer.model.http.bean.Data;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.AlarmTypeMappedUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ShareUtil;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment showing the list of alarm events.
 */
@EFragment(R.layout.act_event_list)
public class EventListActFrag extends FragBase implements EvenListAdapter.OnEventListClickListener {
    /**
     * Gates every KLog call in this class. It is a compile-time constant, so the logging branches
     * cost nothing when it is false.
     */
    private static final boolean debug = true;

    /**
     * Toggle button for edit mode. It shows the edit drawable in read mode and the close drawable
     * in edit mode, and each click switches between the two modes through aelback.
     */
    @ViewById(R.id.ael_iv_edit)
    ImageView ivEditBack;


    /**
     * Top bar whose background comes from the theme in iniTheme.
     */
    @ViewById(R.id.ael_rl_top)
    View mRelative1;

    /**
     * Bottom edit bar holding the mark, share and delete buttons. It is visible only in edit mode.
     */
    @ViewById(R.id.ebb_ll_edit_bar)
    LinearLayout linea;
    /**
     * The menu layout.
     */
    @ViewById(R.id.ael_ll_menu)
    View mAelMenu;

    /**
     * Container of the edit toggle. setEditMode pins it to the left of its parent and setReadMode
     * pins it to the right by swapping its layout rules.
     */
    @ViewById(R.id.ael_ll_edit)
    RelativeLayout editParent;

    /**
     * The m ae multi select.
     */
    @ViewById(R.id.ael_ib_multi)
    ImageButton mAelMultiSelect;

    /**
     * Mark-as-read button. Together with share and delete it is enabled only while at least one
     * event is checked, through setEnabled.
     */
    @ViewById(R.id.ael_ib_read)
    View mAelMark;

    @ViewById(R.id.ael_ib_share)
    View mAelShare;

    @ViewById(R.id.ael_ib_delete)
    View mAelDelete;

    /**
     * The settings button.
     */
    @ViewById(R.id.ael_btn_settings)
    Button mAelSettings;
    /**
     * The m lv event.
     */
    @ViewById(R.id.ael_ptrlv_event_list)
    PullToRefreshListView mLvEvent;
    /**
     * The m tw notify.
     */
    @ViewById(R.id.ael_tv_notify)
    TextView tvNotify;
    /**
     * The title.
     */
    @ViewById(R.id.ael_tv_title)
    TextView mAseTitle;
    /**
     * The m eb bean.
     */
    private EvenListBean mEbBean;
    /**
     * The m even beans.
     */
    private List<EvenListBean> mEvenBeans;

    /**
     * Offset between ListView positions and mEvenBeans indexes, because the list counts one header
     * row before the data rows. List position 1 maps to index 0.
     */
    private final int hearderCount = 1;
    /**
     * The m even adapter.
     */
    private EvenListAdapter mEventAdapter;
    /**
     * Used by aelEventListView to persist the read flag. The long-press delete path creates its
     * own local dao instead.
     */
    private EvenListDao mEvenDao;
    /**
     * Native player wrapper used in searchAllAlarmInfo to fetch alarm lists from NVR, VMS and some
     * IPC devices over their login handle.
     */
    private PlayerWrapper mPlayerWrapper;// for NVR Alarm event
    /**
     * The ishide.
     */
    private boolean ishide;

    /**
     * Screen density, read in main and passed to every delete confirmation dialog.
     */
    private float density;
    /**
     * Monitor for searchAllAlarmInfo. Refresh, event bus messages and main all start the search,
     * and the lock makes those runs follow one another instead of overlapping.
     */
    final byte[] lock = new byte[0];
    /**
     * IPC queries started by searchAllAlarmInfo that have not answered yet.
     */
    private final AtomicInteger searchingIPCAlarms = new AtomicInteger();

    /**
     * Main.
     */
    @AfterViews
    void main() {
        // main runs once the views are injected. The progress dialog shown here stays up until
        // refreshUI or a notify method dismisses it after the first search. If the fragment is not
        // attached, nothing is set up.
        if (debug)
            KLog.i(debug);
        FragmentActivity activity = getActivity();
        if(activity != null) {
            DialogUtil.showProgressDialogAlarmEvent(activity);
            mPlayerWrapper = new PlayerWrapper();
            /**
             * Set listview mode
             */
            mLvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Adds an invisible footer built from the bottom bar layout, giving blank space at the
            // end of the list. It is not selectable, so taps on it reach no event.
            View v = View.inflate(getActivity(), R.layout.event_bottom_bar, null);
            // The footer's LayoutParams come from a null parent, so the inflated bar only takes
            // space. Passing false to addFooterView makes the row unselectable.
            v.setVisibility(View.INVISIBLE);
            mLvEvent.getRefreshableView().addFooterView(v, null, false);
            /**
             * get Alarm push setting
             */
            HttpDataModel.getInstance(getActivity()).getAlarmPushSetting();
            /**
             * the long click of item
             */
            setOnItemLongClickListener();
            /**
             * Set down slide refresh
             */
            setOnRefreshListener();
            /**
             * Initialize the data
             */
            searchAllAlarmInfo();

            // density is only used later by the delete dialogs, so reading it after the background
            // search has been started is enough.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;

            if (debug)
                KLog.i(debug, "End");
        }
    }

    /**
     * Set down slide refresh when on refresh.
     *
     */
    private void setOnRefreshListener() {
        // A pull from the top stamps the current time, formatted as HH:mm:ss, on the loading
        // header and starts a full device search. refreshUI then calls onRefreshComplete when the
        // new data arrives.
        mLvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = getString(R.string.ab_listview_refresh_lats_time)
                        + TimeFormatePresenter.formateTimeDayToString(System.currentTimeMillis(), "HH:mm:ss");
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                searchAllAlarmInfo();
            }
        });

    }

    /**
     * Set Item long click listener.
     */
    private void setOnItemLongClickListener() {
        mLvEvent.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to a list index by removing the header. A long press
                // on the first data row gives positon 0.
                int positon = position - hearderCount;
                if (debug)
                    KLog.i(debug, positon);
                showAskDialog(positon);
                // The long press is consumed, so releasing it does not also mark the event read.
                return true;
            }
        });
    }

    /**
     * Show ask dialog.
     *
     * @param position the position
     */
    private void showAskDialog(final int position) {
        // Confirmation for deleting one event. Only the callback type 1 acts. The event is taken
        // out of the in-memory list, and its row is flagged isDelete rather than erased, so
        // initdata filters it out on later loads.
        DialogUtil.showAskDialogDeleteAlarm(getActivity(), R.string.confirm_delete, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {

            @Override
            public void onClickDialogBtn(int type) {
                switch (type) {
                    case 1:
                        // The bean is read before it is removed, because its id and identity are
                        // still needed for the database update and for the checked-set update.
                        EvenListBean e = mEvenBeans.get(position);
                        int id = e.getId();
                        mEvenBeans.remove(position);// delete list item
                        /**
                         * Set down button status
                         */
                        if (!ishide) {
                            // Only in edit mode does the adapter hold a checked set that may
                            // contain the removed bean.
                            setBottomStatus(e);
                        }
                        EvenListDao mEvenDao = new EvenListDao(getActivity());
                        // Both values are passed as strings: "true" and the decimal id.
                        mEvenDao.imUpdate("update EvenListBean set isDelete=? where id=?", new String[]{"true", "" + id});
                        /**
                         * Notify data change
                         */
                        notifyData();
                        // ischeck drops back to read mode and shows the empty notice when this was
                        // the last event.
                        ischeck();
                        break;
                }
            }
        }, true, density);
    }

    /**
     * Sets the bottom status.
     *
     * @param beans the new bottom status
     */
    @UiThread
    public void setBottomStatus(EvenListBean beans) {
        // Removes the deleted bean from the adapter's checked set, at most once thanks to the
        // break. It then recomputes the bottom state. With no checked beans left the buttons are
        // disabled. Otherwise the select-all icon is lit only when every remaining event is
        // checked, for example 3 checked of 3 remaining lights it and 2 of 3 does not.
        int listsize = mEventAdapter.checkedEvenListBeans.size();
        for (int i = 0; i < listsize; i++) {
            if (mEventAdapter.checkedEvenListBeans.get(i).equals(beans)) {
                mEventAdapter.checkedEvenListBeans.remove(beans);
                break;
            }
        }
        if (mEventAdapter.checkedEvenListBeans.size() > 0) {
            // mOnEventListClickListener is the listener registered by refreshUI, which is this
            // fragment, so these calls end in setEnabled and setMultiIconStatus below.
            mEventAdapter.mOnEventListClickListener.setEnabled(true);
            if (mEventAdapter.checkedEvenListBeans.size() != mEvenBeans.size()) {
                mEventAdapter.mOnEventListClickListener.setMultiIconStatus(false);
            } else {
                mEventAdapter.mOnEventListClickListener.setMultiIconStatus(true);
            }

        } else {
            mEventAdapter.mOnEventListClickListener.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Initdata.
     * <p>
     * EN:The time when the alarm is removed on the device list, and is judged by Boolean isDelete.(Removed list may be displayed after sliding)
     * </p>
     */
    public void initdata() {
        // initdata rebuilds mEvenBeans from the local store and schedules refreshUI. Any exception
        // is printed and stops the method before refreshUI is reached.
        if (debug)
            KLog.i(debug);
        try {
            long time = 0;
            List<EvenListBean> beans;
            List<EvenListBean> list = new ArrayList<EvenListBean>();
            // get Userid
            boolean islogin = SharedXmlUtil.getInstance(getActivity()).read("islogin", false);
            // Events are stored under the user id when logged in and under "0" otherwise.
            // searchIPCAlarm saves local-login events under "0", matching this read.
            if (islogin) {
                String userId = StringUtils.getUserId(getActivity());
                beans = LocalDataModel.getInstance(getActivity()).getEvenListBeanInfo(userId);
            } else {
                beans = LocalDataModel.getInstance(getActivity()).getEvenListBeanInfo("0");
            }
            // The alert time of the last entry returned by the store becomes the pruning point.
            // With no stored events it stays 0.
            if (!ListUtils.isListEmpty(beans)) {
                time = Long.parseLong(beans.get(beans.size() - 1).getAlertTime());
            }
            // Rows soft-deleted through the long-press path are skipped here, so they never reach
            // the adapter.
            for (EvenListBean bean : beans) {
                if (!bean.isDelete) {
                    list.add(bean);
                }
            }

            // Both the stored events and the cached picture folders are trimmed relative to the
            // same time.
            LocalDataModel.getInstance(getActivity()).deleteOverEvent(time);
            cleanOverAlarmPicFile(time);
            mEvenBeans = list;
            for (EvenListBean eventListBean : mEvenBeans) {
                // An event with a stored LAPI picture response gets its picture list rebuilt.
                // getData is serialized back to JSON and parsed as Data, which turns it into a
                // typed object with getPictureList.
                if (!StringUtils.isEmpty(eventListBean.getPicResponse())) {
                    Type type = new TypeToken<LAPIResponse>() {}.getType();
                    LAPIResponse response;
                    response = new Gson().fromJson(eventListBean.getPicResponse(), type);
                    if (response != null && response.getResponse() != null && response.getResponse().getData() != null) {

                        Type data = new TypeToken<Data>() {}.getType();
                        Data pic = new Gson().fromJson((new Gson()).toJson(response.getResponse().getData()), data);

                        List<AlarmPictureBean> alarmPictureBeen = pic.getPictureList();
                        eventListBean.setAlarmPictureBeans(alarmPictureBeen);

                    }
                    // Set whenever a picture response string is present, even if parsing left the
                    // picture list unset.
                    eventListBean.setHasSearchAlarmPic(true);
                }
            }
            if (debug)
                KLog.i(debug, "End");
            refreshUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //delete the cached alarm picture folders dated up to one day before the given time (in local sdcard)
    public void cleanOverAlarmPicFile(long time) {
        if (debug)
            KLog.i(debug);
        // Cache folders are expected to be named yyyy-MM-dd. Names that do not parse give a null
        // calendar and are kept, and plain files are never touched.
        String alarmPicCacheDirectory = SdcardPath.getAlarmPicCacheDirectory();
        if (alarmPicCacheDirectory != null) {
            // The cutoff is one day before time, in milliseconds. A folder dated two days before
            // the given time is deleted. Each folder is compared at the moment its name parses to,
            // against the cutoff moment.
            Date dt = new Date(time - (24 * 60 * 60 * 1000));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt);
            File file = new File(alarmPicCacheDirectory);
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        Calendar oneCalendar = AbDateUtil.getCalendarByFormat(f.getName(), "yyyy-MM-dd");
                        if (oneCalendar != null &&  oneCalendar.compareTo(calendar) <= 0) {
                            FileUtil.deleteFile(f.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Refresh UI.
     */
    @UiThread
    void refreshUI() {
        if (debug)
            KLog.i(debug);
        // Every reload returns to read mode, so any edit selection is dropped along with the old
        // adapter.
        setReadMode();
        if (mLvEvent.isRefreshing()) {
            mLvEvent.onRefreshComplete();
        }

        // A new adapter is built around the current list on each reload, so its checked set starts
        // empty.
        mEventAdapter = new EvenListAdapter(getActivity(), mEvenBeans);
        mEventAdapter.setOnEventListClickListener(this);
        mLvEvent.setAdapter(mEventAdapter);
        // The empty notice is shown for a null list too. For a non-empty list the title gets the
        // unread count.
        if (mEvenBeans == null || mEvenBeans.size() == 0) {
            if (debug)
                KLog.i(debug, "data is empty");
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.GONE);
            countIsRead();
        }
        // Ends the progress dialog opened by main, the 57489 message or deleteFile.
        DialogUtil.dismissProgressDialogAlarmEvent();
        if (debug)
            KLog.i(debug, "End");
    }

    @Override
    public void iniTheme() {

        // The theme resources are looked up by name and applied to the top bar, title, menu and
        // edit buttons.
        ThemeUtil.loadResourceToView(getActivity(), "shape_top_corner", mRelative1, 0);
        ThemeUtil.loadResourceToView(getActivity(), "global_text_color", mAseTitle, 0);
        ThemeUtil.loadResourceToView(getActivity(), "menu", mAelMenu, 0);
        ThemeUtil.loadResourceToView(getActivity(), "edit_multi_selector", mAelMultiSelect, 0);
        ThemeUtil.loadResourceToView(getActivity(), "edit_read_selector", mAelMark, 0);
        ThemeUtil.loadResourceToView(getActivity(), "edit_share_selector", mAelShare, 0);
        ThemeUtil.loadResourceToView(getActivity(), "edit_delete_selector", mAelDelete, 0);

    }

    /**
     * OnClick menu.
     */
    @Click(R.id.ael_ll_menu)
    void aelMenu() {
        // Posts a view message with no payload. The receivers of that event code decide what the
        // menu click does.
        post(new ViewMessage(40990, null));
    }

    @Click(R.id.ael_btn_settings)
    void alarmPushSettings() {
        // Opens the alarm push settings screen.
        openAct(AlarmPushAct.class, true);
    }


    /**
     * OnItem click for aelEventListView.
     */
    @ItemClick(R.id.ael_ptrlv_event_list)
    void aelEventListView(int position) {


        // Taps do anything only in read mode. They mark the tapped event read in memory and in the
        // database, then refresh the list and the unread count in the title.
        if (mEvenBeans.size() != 0) {
            // Same header offset as the long-press handler.
            int positon = position - hearderCount;

            if (debug)
                KLog.i(debug, KLog.wrapKeyValue("ishide", ishide));
            if (ishide) {
                EvenListBean evenList = mEvenBeans.get(positon);

                int id = evenList.getId();
                evenList.setRead(true);
                mEvenDao = new EvenListDao(getActivity());
                mEvenDao.imUpdate("update EvenListBean set isRead=? where id=?", new String[]{"true", "" + id});
                notifyData();
            }
        }
    }

    /**
     * OnClick back.
     */
    @Click(R.id.ael_iv_edit)
    void aelback() {
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("mEvenBeans", mEvenBeans));
        // In read mode with no events the toast is shown and the mode stays. Otherwise each click
        // flips between read and edit mode.
        if (ishide) {
            if (mEvenBeans == null || mEvenBeans.size() == 0) {
                ToastUtil.longShow(getActivity(), R.string.event_list_back);
                return;
            }
            setEditMode();
        } else {
            setReadMode();
        }
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("ishide", ishide));
    }

    /**
     * Set edit mode.
     */
    @UiThread
    public void setEditMode() {
        // Change ui
        linea.setVisibility(View.VISIBLE);
        // Settings and pull-to-refresh are off in edit mode, so the list cannot be replaced by a
        // reload while events are being chosen.
        mAelSettings.setEnabled(false);
        mLvEvent.setMode(PullToRefreshBase.Mode.DISABLED);
        ivEditBack.setImageResource(R.drawable.close);
        // addRule with 0 removes ALIGN_PARENT_RIGHT, leaving only ALIGN_PARENT_LEFT, so the toggle
        // moves to the left edge.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) editParent.getLayoutParams();
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editParent.setLayoutParams(linearParams);
        mAelMenu.setVisibility(View.GONE);
        // Edit mode calls setCheckBox with false and read mode calls it with true. The checked set
        // is cleared so a new edit session starts with nothing selected.
        if (mEventAdapter != null) {
            mEventAdapter.setCheckBox(false);
            mEventAdapter.checkedEvenListBeans.clear();
        }
        // The buttons start disabled because nothing is checked yet. countIsChecked then shows a
        // count of 0 in the title.
        ishide = false;
        mAelMark.setEnabled(false);
        mAelShare.setEnabled(false);
        mAelDelete.setEnabled(false);
        mAelMultiSelect.setImageResource(R.drawable.edit_multi_selector);

        countIsChecked();

    }

    /**
     * Set read mode.
     */
    @UiThread
    public void setReadMode() {
        // Change ui

        linea.setVisibility(View.GONE);
        mAelSettings.setEnabled(true);
        mLvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ivEditBack.setImageResource(R.drawable.edit);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) editParent.getLayoutParams();
        // The mirror of setEditMode: ALIGN_PARENT_LEFT is removed and the toggle returns to the
        // right edge.
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAelMenu.setVisibility(View.VISIBLE);
        editParent.setLayoutParams(linearParams);
        if (mEventAdapter != null) {
            mEventAdapter.setCheckBox(true);
        }
        // Back in read mode, the title returns to the unread count.
        ishide = true;
        countIsRead();

    }

    /**
     * OnClick select all.
     */
    @Click(R.id.ael_ib_multi)
    void clickSelect() {
        // The adapter toggles its select-all state and applies it to the beans. The icon then
        // follows ismIscheck, lit when everything is selected.
        mEventAdapter.isAllCheck();
        mEventAdapter.selectEvenBeans();
        if (mEventAdapter.ismIscheck()) {
            mAelMultiSelect.setImageResource(R.drawable.icon_edit_multi_light);
        } else {
            mAelMultiSelect.setImageResource(R.drawable.edit_multi_selector);
        }
    }

    @Click(R.id.ael_ib_delete)
    void mAelDelete() {
        // deleteEvenBeanIsCheck is used here only for its return value, the number of checked
        // events. Zero shows a hint instead of the confirmation dialog.
        int iscount = mEventAdapter.deleteEvenBeanIsCheck();
        if (iscount == 0) {
            ToastUtil.longShow(getActivity(), R.string.event_list_check);
        } else {
            deleteFile();
        }
    }


    /**
     * Share the checked events by e-mail.
     */
    @Click(R.id.ael_ib_share)
    void aelShare() {
        // Builds one e-mail for all checked events. The title joins each device name, channel name
        // and device suffix with ";". The body has, for each event, the formatted alert time, the
        // alarm hint text and a "from" line.
        String conmeFrom = getActivity().getString(R.string.event_list_come_from);
        String device = getActivity().getString(R.string.event_list_device);
        StringBuilder titleSBuilder = new StringBuilder();
        StringBuilder textSBuilder = new StringBuilder();
        for (int i = 0; i < mEvenBeans.size(); i++) {
            mEbBean = mEvenBeans.get(i);
            if (mEbBean.isCheck()) {
                // The channel name is looked up by device id, channel and DVR type. When found it
                // is prefixed with two spaces, so "Gate" and "Cam1" give "Gate  Cam1" followed by
                // the device suffix.
                String dwchanneaname = "";
                VideoChlDetailInfoBean videoChlDetailInfoBean = null;
                String deviceId = mEbBean.getDeviceId();
                int chlId = mEbBean.getDwChannel();
                ChannelInfoBean channelInfoBean = ChannelListManager.getInstance().getChannelInfoByDeviceIdForAlarmEvent(deviceId, chlId, mEbBean.getByDVRType());
                if (channelInfoBean != null) {
                    videoChlDetailInfoBean = channelInfoBean.getVideoChlDetailInfoBean();
                    if (videoChlDetailInfoBean != null) {
                        dwchanneaname = videoChlDetailInfoBean.getSzChlName();
                        if (dwchanneaname == null) {
                            dwchanneaname = "";
                        } else {
                            dwchanneaname = "  " + dwchanneaname;
                        }
                    }
                }
                String recodertime = mEbBean.getAlertTime();
                // The alert time is stored as a millisecond string and is parsed before
                // formatting.
                String format = TimeFormatePresenter.getStringTime(TimeFormatePresenter.getTimeBean(Long.parseLong(recodertime)));
                String title = mEbBean.getDeviceName() + dwchanneaname + device;
                // mediaType stays 0 when the device is no longer in DeviceListManager, and the
                // hint text is then chosen for that default.
                int mediaType = 0;

                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceId);
                if (deviceInfoBean != null) {
                    mediaType = deviceInfoBean.getMediaProtocol();
                }
                String code = ErrorCodeUtils.getAlarmHintType(mediaType, getActivity(), mEbBean.getEnSubType(), true);
                titleSBuilder.append(title).append(";");
                textSBuilder.append(format).append(";\n").append(code).append("\n").append(conmeFrom).append(mEbBean.getDeviceName()).append(dwchanneaname).append(device).append("\n\n");
            }
        }

        String mTitle = titleSBuilder.toString();
        String mText = textSBuilder.toString();
        // Empty builders mean no event was checked, so a hint is shown and no mail is composed.
        if (mTitle.equals("") || mText.equals("")) {
            ToastUtil.shortShow(getActivity(), R.string.event_list_check);
        } else {
            ShareUtil.getInstance(getActivity());
            ShareUtil.shareByEmail(mTitle, mText, null, null);
            // mEbBean holds the last event visited in the loop above when this runs.
            mEbBean.setCheckShow(false);

        }
    }

    /**
     * Mark select.
     */

    @Click(R.id.ael_ib_read)
    void aelMark() {
        // Same checked-count test as delete. With at least one checked, the adapter marks the
        // checked events read and the title shows the checked count again.
        int iscount = mEventAdapter.deleteEvenBeanIsCheck();
        if (iscount == 0) {
            ToastUtil.longShow(getActivity(), R.string.event_list_check);
        } else {
            mEventAdapter.isRead();
            countIsChecked();
        }
    }

    /**
     * Count is read.
     */
    public void countIsRead() {
        // Counts unread events and shows them in the title, for example 3 unread of 5 gives the
        // alarm_push text followed by "(3)". The try catches any failure, such as a list that is
        // still null, and the title is then left as it was.
        try {

            int isread = 0;
            for (int i = 0; i < mEvenBeans.size(); i++) {
                EvenListBean eb = mEvenBeans.get(i);
                if (!eb.isRead()) {
                    isread++;
                }
            }
            String str = getString(R.string.alarm_push);
            if (debug)
                KLog.i(debug, KLog.wrapKeyValue("str", str));
            // Both branches print the same number, since isread is 0 in the first one.
            if (isread == 0) {
                mAseTitle.setText(str + "(" + 0 + ")");
            } else {
                mAseTitle.setText(str + "(" + isread + ")");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count is checked.
     */
    public void countIsChecked() {
        try {
            // The checked count comes from the adapter. Before refreshUI has created one, the call
            // throws and the catch leaves the title unchanged.
            int checkedNum = mEventAdapter.getCheckedNum();
            String str = getString(R.string.already_checked);
            if (debug)
                KLog.i(debug, KLog.wrapKeyValue("str", str));
            mAseTitle.setText(str + "(" + checkedNum + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * OnEventMainThread
     */
    public void onEventMainThread(ViewMessage msg) {
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("viewMessage", msg));
        // The event codes come from the posting side. 57489 hides the empty notice, shows the
        // progress dialog and searches again. 57413 only reloads the stored events without
        // querying devices. 57398 searches without showing a dialog.
        switch (msg.event) {
            case 57489:
                tvNotify.setVisibility(View.GONE);
                DialogUtil.showProgressDialogAlarmEvent(getActivity());
                searchAllAlarmInfo();
                break;
            case 57413:
                if (debug)
                    KLog.i(debug, "initdata() for VIEW_POST_EVENT_LIST");
                initdata();
                break;
            case 57398:
                if (debug)
                    KLog.i(debug, "start searchAllAlarmInfo()");
                searchAllAlarmInfo();
                break;

            default:
                break;
        }

    }

    private void deleteFile() {
        // Confirmation for deleting the checked events. Only callback type 1 proceeds: the
        // progress dialog is shown and the deletion runs on a background thread.
        DialogUtil.showAskDialogDeleteAlarm(getActivity(), R.string.confirm_delete, R.string.file_confirm, R.string.file_cancel, new DialogUtil.OnClickDialogBtnListenner() {

            @Override
            public void onClickDialogBtn(int type) {
                switch (type) {
                    case 1:
                        DialogUtil.showProgressDialogAlarmEvent(getActivity());
                        delete();
                        break;
                }
            }
        }, false, density);
    }

    /**
     * Delete the checked events.
     */
    @Background
    public void delete() {
        // The adapter removes the checked events. The @UiThread methods below are then posted to
        // the main thread for the view updates, and notifyEditData closes the progress dialog.
        mEventAdapter.deleteEvenBeans();
        setClickButtonBottomStatus();
        notifyEditData();
        // Once the list is empty, edit mode has nothing left to act on, so the fragment returns to
        // read mode.
        if (mEvenBeans.size() == 0) {
            setReadMode();
        }
    }

    /*
     * disable the bottom edit buttons
     */
    @UiThread
    public void setClickButtonBottomStatus() {
        // The listener is this fragment, so this disables the mark, share and delete buttons.
        mEventAdapter.mOnEventListClickListener.setEnabled(false);
    }

    /**
     * Ischeck.
     */
    @UiThread
    public void ischeck() { // delete form LIST
        // Runs after a single-item delete. When the list became empty it shows the notice, clears
        // the adapter's select-all flag, returns to read mode and resets the icon.
        if (mEvenBeans.size() == 0) {
            tvNotify.setVisibility(View.VISIBLE);
            mEventAdapter.setmIscheck(false);
            setReadMode();
            mAelMultiSelect.setImageResource(R.drawable.edit_multi_selector);
        }
    }

    /**
     * Notify data.
     */
    @UiThread
    public void notifyData() { // notify listview data change
        // Redraws the rows, shows the empty notice when needed, closes any progress dialog and
        // puts the unread count in the title.
        mEventAdapter.notifyDataSetChanged();
        if (mEvenBeans.size() == 0) {
            tvNotify.setVisibility(View.VISIBLE);
        }
        DialogUtil.dismissProgressDialogAlarmEvent();
        countIsRead();
    }

    /**
     * Notify edit data.
     */
    @UiThread
    public void notifyEditData() {
        // Same as notifyData, except the title shows the checked count, which is what edit mode
        // displays.
        mEventAdapter.notifyDataSetChanged(); // 通知listview数据更新
        if (mEvenBeans.size() == 0) {
            tvNotify.setVisibility(View.VISIBLE);
        }
        DialogUtil.dismissProgressDialogAlarmEvent();
        countIsChecked();
    }

    @Override
    public void setSubClassContext() {
        // Passes this fragment to the base class as mContext.
        mContext = this;

    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }

    /**
     * Only closes the progress dialog on Back. It returns false for every key, reporting the key
     * as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (debug)
            KLog.i(debug);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.dismissProgressDialogAlarmEvent();
        }
        return false;
    }

    /**
     * @return the mEvenBeans
     */
    public List<EvenListBean> getmEvenBeans() {
        // Returns the live list shown by the adapter, not a copy.
        return mEvenBeans;
    }

    /**
     * @param mEvenBeans the mEvenBeans to set
     */
    public void setmEvenBeans(List<EvenListBean> mEvenBeans) {
        // Replaces the reference only. The adapter and the title are not refreshed here.
        this.mEvenBeans = mEvenBeans;
    }

    /**
     * Returns false as soon as a device in needtoCheckDevices that also appears in totalDevices,
     * matched by id, has not received its login callback. An empty or null needtoCheckDevices
     * gives true.
     */
    private boolean checkDevicesCallBackCompleted(List<DeviceInfoBean> needtoCheckDevices, List<DeviceInfoBean> totalDevices) {
        boolean isCallBackCompleted = true;
        if (!ListUtils.isListEmpty(needtoCheckDevices)) {
            for (DeviceInfoBean item : totalDevices) {
                for (DeviceInfoBean deviceInfoBean : needtoCheckDevices) {
                    if (deviceInfoBean
                            .getDeviceId()
                            .equals(item.getDeviceId())
                            && !deviceInfoBean.hasReceivedLoginCallBack) {
                        //has device not has received callback;
                        isCallBackCompleted = false;
                        return isCallBackCompleted;
                    }
                }
            }
        }
        return isCallBackCompleted;
    }

    /**
     * Counts the total devices whose id appears at least once in beans. The result is true only
     * when every total device is found. For 3 total devices with 2 present in beans, count is 2
     * and the result is false.
     */
    private boolean checkDevicesContainTotal(List<DeviceInfoBean> beans, List<DeviceInfoBean> totalBeans) {
        boolean containsAll = true;
        int count = 0;
        for (DeviceInfoBean info : totalBeans) {
            for (DeviceInfoBean info2 : beans) {
                if (info.getDeviceId().equals(info2.getDeviceId())) {
                    count++;
                    break;
                }
            }
        }
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("count", count) + KLog.wrapKeyValue("totalBeans.size()", totalBeans.size())
                    + KLog.wrapKeyValue("beans.size()", beans.size()));
        if (count != totalBeans.size()) {
            containsAll = false;
        }
        return containsAll;
    }

    @Background
    void searchAllAlarmInfo() {
        if (debug)
            KLog.i(debug);
        // Only one search runs at a time. A refresh or message that arrives during a search waits
        // here and then searches again.
        synchronized (this.lock) {
            if (debug)
                KLog.i(debug, "Start");

            // allDevices is the shared static list of device beans. totalDevices is the full
            // configured list. The first is polled below until it covers every id in the second.
            List<DeviceInfoBean> allDevices = DeviceListManager.mListDeviceInfoBean;
            List<DeviceInfoBean> totalDevices = DeviceListManager.getInstance().getAllDeviceList(getActivity());

            // With no configured devices there is nothing to query, so only the stored events are
            // loaded.
            if (ListUtils.isListEmpty(totalDevices)) {
                initdata();
            } else {
                long checkStartTime = System.currentTimeMillis();
                // Polls every 100 ms until the shared list is non-empty and covers all configured
                // devices, giving up after 10 seconds and continuing with whatever has appeared by
                // then.
                while (ListUtils.isListEmpty(allDevices) || !this.checkDevicesContainTotal(allDevices, totalDevices)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (System.currentTimeMillis() - checkStartTime > 10 * 1000) {
                        if (debug)
                            KLog.i(debug, "check total finished for timeout");
                        break;
                    }
                }
                if (debug)
                    KLog.i(debug, "mtt check total finished ,use time " + (System.currentTimeMillis() - checkStartTime));
                // The beans are copied so the filtering below removes entries from the copy and
                // never from the shared list.
                List<DeviceInfoBean> beans = new ArrayList<DeviceInfoBean>();

                if (!ListUtils.isListEmpty(allDevices)) {
                    beans.addAll(allDevices);
                    // Walks from the end so each remove(i) only shifts entries that were already
                    // visited.
                    for (int i = beans.size() - 1; i >= 0; i--) {
                        DeviceInfoBean bean = beans.get(i);
                        // A cloud bean is kept only if totalDevices still lists a cloud device
                        // with the same id. Otherwise it is dropped and the remaining filters are
                        // skipped.
                        if (bean.getLoginType() == 1) {
                            boolean isExistInTotalDevices = false;
                            for (DeviceInfoBean deviceInfoBean : totalDevices) {
                                if (deviceInfoBean.getLoginType() == 1 && bean.getDeviceId().equals(deviceInfoBean.getDeviceId())) {
                                    isExistInTotalDevices = true;
                                    break;
                                }
                            }
                            if (debug)
                                KLog.i(debug, "mtt check total finished ,use time " + (System.currentTimeMillis() - checkStartTime));
                            if (!isExistInTotalDevices) {
                                // value is max login as local device
                                beans.remove(i);
                                if (debug)
                                    KLog.i(debug, KLog.wrapKeyValue("not exist in totalDevices remove index", i));

                                continue;
                            }
                        }
                        // Each bean is dropped by the first matching rule: login status 0, demo
                        // device, sf "true" (either admin branch), local device with its event
                        // switch off, or cloud device with alarm push off.
                        if (bean.getmLoginStatus() == 0) {
                            beans.remove(i);
                            if (debug)
                                KLog.i(debug, KLog.wrapKeyValue("device logout index", i));

                        } else if (bean.isDemoDevice()) {
                            beans.remove(i);
                        } else if ("true".equals(bean.sf) && "admin".equals(bean.getDu())) {
                            beans.remove(i);
                            if (debug)
                                KLog.i(debug, KLog.wrapKeyValue("demo or sf remove index", i));

                        } else if ("true".equals(bean.sf) && !"admin".equals(bean.getDu())) {
                            beans.remove(i);
                            if (debug)
                                KLog.i(debug, KLog.wrapKeyValue("share device not admin remove index", i));
                        } else if (isLocalAndCloseAlarm(bean)) {
                            beans.remove(i);
                            if (debug)
                                KLog.i(debug, KLog.wrapKeyValue("local alarm close remove index", i) + KLog.wrapKeyValue("bean.getsDevIP()", bean.getsDevIP()));

                        } else if (isCloudAndCloseAlarm(bean)) {
                            beans.remove(i);
                            if (debug)
                                KLog.i(debug, KLog.wrapKeyValue("cloud alarm close remove index", i) + KLog.wrapKeyValue("bean.getSn()", bean.getSn()));

                        } else {
                            if (debug)
                                KLog.i(debug, "mtt check call back finished, use time " + (System.currentTimeMillis() - checkStartTime));
                            // Devices with media protocol 0 and DVR type 0 are also queried over
                            // HTTP. The counter is raised before the background task starts, so
                            // the wait loop below cannot miss a query that has not begun.
                            if ((bean.getMediaProtocol() == 0) && bean.getByDVRType() == 0) {
                                searchingIPCAlarms.incrementAndGet();
                                searchIPCAlarm(bean);
                                if (debug)
                                    KLog.i(debug, "mtt check call back finished, use time " + (System.currentTimeMillis() - checkStartTime));
                            }
                        }
                    }
                    if (debug)
                        KLog.i(debug, KLog.wrapKeyValue("beans.size()", beans.size()) + KLog.wrapKeyValue("allDevices.size()", allDevices.size()));
                    if (debug)
                        KLog.i(debug, "mtt check call back finished, use time " + (System.currentTimeMillis() - checkStartTime));
                    if (beans != null && beans.size() > 0) {
                        for (DeviceInfoBean position : beans) {
                            // Beans with login type 2 are skipped here, though they stay in the
                            // list and still keep this branch from falling back to initdata.
                            if (position.getLoginType() != 2) {
                                int timeZone = 8;
                                // The end of the window is the current time plus eight hours. The
                                // start is the last stored event time for this device and login
                                // type. Both are passed in seconds.
                                long endTime = System.currentTimeMillis() + timeZone * 60 * 60 * 1000;
                                long startTime = LocalDataModel.getInstance().getEvenListLastTime(getActivity(), position.getDeviceId(), position.getLoginType());
                                ArrayList<AlarmEventBean> alarmBeen = new ArrayList<>();
                                // DVR type 2 uses the VMS call. Type 1 calls GetAlarmList twice,
                                // with 1 and then 2 as the third argument, filling the same list.
                                // Type 0 uses GetIPCAlarmList only with media protocol 1, so a
                                // type 0 device with protocol 0 gets no list here and relies on
                                // searchIPCAlarm.
                                if (position.getByDVRType() == 2) {
                                    mPlayerWrapper.vmsGetAlarmListEx(position.getlUserID(), 1, 257, startTime / 1000, endTime / 1000, alarmBeen);

                                } else if (position.getByDVRType() == 1) {
                                    int ret = mPlayerWrapper.GetAlarmList(position.getMediaProtocol(), position.getlUserID(), 1, 257, startTime / 1000, endTime / 1000, alarmBeen);
                                    if (debug)
                                        KLog.iKV(debug, "ret", ret);
                                    mPlayerWrapper.GetAlarmList(position.getMediaProtocol(), position.getlUserID(), 2, 257, startTime / 1000, endTime / 1000, alarmBeen);
                                } else if (position.getByDVRType() == 0 && position.getMediaProtocol() == 1) {
                                    mPlayerWrapper.GetIPCAlarmList(position.getlUserID(), 2, 257, startTime / 1000, endTime / 1000, alarmBeen);
                                }

                                // drop the alarms of channels and types that are not armed
                                if (position.getByDVRType() == 1 || position.getByDVRType() == 0) {  //0是IPC，1是NVR
                                    // A local device is filtered by its stored JSON setting; with
                                    // no stored setting every alarm is kept. A cloud device is
                                    // filtered only when getAp() is true, using each presenter
                                    // entry whose N matches the device.
                                    ChannelAlarmOutBean bean = new ChannelAlarmOutBean();
                                    if (position.getLoginType() == 0) {//local
                                        String jsonResultValue = SharedXmlUtil.getInstance(getActivity()).read("localDevicesAlarmSetting" + position.getDeviceId(), null);
                                        if (jsonResultValue != null) {
                                            bean = new Gson().fromJson(jsonResultValue, ChannelAlarmOutBean.class);
                                            deleteAlarmBean(bean, alarmBeen, position.getByDVRType());
                                        }
                                    } else {  //cloud
                                        if (position.getAp()) {
                                            List<ChannelAlarmOutBean> channelAlarmOutBeanList = AlarmPushPresenter.getInstance(mActivity).getChannelAlarmOutBeanList();
                                            if (channelAlarmOutBeanList != null && channelAlarmOutBeanList.size() > 0) {
                                                for (int i = 0; i < channelAlarmOutBeanList.size(); i++) {
                                                    if (channelAlarmOutBeanList.get(i).getN().equals(position.getN())) {
                                                        bean = channelAlarmOutBeanList.get(i);
                                                        deleteAlarmBean(bean, alarmBeen, position.getByDVRType());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Alarms are saved one by one under the current user id. With no
                                // user id, none are saved.
                                if (!ListUtils.isListEmpty(alarmBeen)) {
                                    LocalDataModel alarmPushDao = LocalDataModel.getInstance(CustomApplication.getInstance());
                                    String userId = LocalDataModel.getInstance(CustomApplication.getInstance()).getUserId();
                                    for (AlarmEventBean temp : alarmBeen) {
                                        if (userId != null) {
                                            alarmPushDao.saveEventBean(CustomApplication.getInstance(),
                                                    userId, temp, position);
                                        }
                                    }
                                } else {
                                    if (debug)
                                        KLog.e(debug, "alarmBeen is empty");
                                }
                            }
                        }
                        // Waits up to 10 seconds for the HTTP queries started above to report
                        // back. wait(100) releases the lock during each pause, unlike the sleep in
                        // the first loop.
                        long waitStartTime = System.currentTimeMillis();
                        while (searchingIPCAlarms.get() > 0) {
                            try {
                                lock.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (System.currentTimeMillis() - waitStartTime > 10 * 1000) {
                                if (debug)
                                    KLog.i(debug, "check call back finished for timeout");
                                break;
                            }
                        }
                        if (debug)
                            KLog.i(debug, "mtt check call back finished, use timeipc  " + (System.currentTimeMillis() - checkStartTime));
                        if (debug)
                            KLog.i(debug, "Delay query");
                        // Posts initdata to the UI thread, where it reloads the events, including
                        // those the devices have just returned.
                        delayInitData();
                    } else {
                        // Every device was filtered out, so only the stored events are shown.
                        initdata();
                    }

                } else {
                    // No device logged in within the wait, so only the stored events are shown.
                    initdata();
                }
            }

            if (debug)
                KLog.i(debug, "End");
        }
    }

    /**
     * Filters a device's alarm list in place by its arming setting. An empty or null channel or
     * type string clears the list. "all" in both strings keeps everything. Otherwise an alarm
     * stays only if both its channel and its main type are armed.
     */
    public void deleteAlarmBean(ChannelAlarmOutBean bean, ArrayList<AlarmEventBean> alarmBeen, int byDvrType) {
        if (bean != null) {
            String aChannelInfo = bean.getAc();
            String atTypeInfo = bean.getAt();
            if (aChannelInfo == null || aChannelInfo.equals("") || atTypeInfo == null || atTypeInfo.equals("")) {
                alarmBeen.clear();
            } else {
                if (aChannelInfo.contains("all") && atTypeInfo.contains("all"))
                    return;
                // Iterates backwards so removals do not shift unvisited entries. For example, with
                // ac "1;3" and at "5", an alarm on channel 2 is removed, and one on channel 3
                // whose sub type maps to 5 is kept.
                int t = alarmBeen.size() - 1;
                for (; t >= 0; t--) {
                    // The sub type is mapped to a main type through the NVR map for type 1 and the
                    // IPC map for type 0. Unmapped sub types and other DVR types keep 0, which is
                    // then matched against the type list.
                    int dwAlarmMainType = 0;
                    if (byDvrType == 1 && AlarmTypeMappedUtil.getInstance().getNVRAlarmTypeMapped().get(alarmBeen.get(t).getDwAlarmSubType()) != null) {
                        dwAlarmMainType = AlarmTypeMappedUtil.getInstance().getNVRAlarmTypeMapped().get(alarmBeen.get(t).getDwAlarmSubType());
                    }
                    if (byDvrType == 0 && AlarmTypeMappedUtil.getInstance().getIPCAlarmTypeMapped().get(alarmBeen.get(t).getDwAlarmSubType()) != null) {
                        dwAlarmMainType = AlarmTypeMappedUtil.getInstance().getIPCAlarmTypeMapped().get(alarmBeen.get(t).getDwAlarmSubType());
                    }
                    if (!isMatchChannelOpen(bean, alarmBeen.get(t).getDwChannelID()) || !isMatchAlarmType(bean, dwAlarmMainType)) {
                        //delete not match
                        alarmBeen.remove(t);
                    }
                }
            }
        }
    }


    @UiThread(delay = 0)
    public void delayInitData() {
        if (debug)
            KLog.i(debug);
        initdata();
        if (debug)
            KLog.i(debug, "End");
    }

    //设备本地设防
    public static boolean isLocalAndCloseAlarm(DeviceInfoBean bean) {
        // True only for a local device whose stored "localDevicesEvent" flag for its id is false
        // or missing. Cloud devices always give false.
        boolean ret = false;
        if (bean.getLoginType() == 0) {
            boolean isChecked = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("localDevicesEvent" + bean.getDeviceId(), false);
            if (!isChecked) {

                ret = true;
            }
        }
        return ret;
    }

    //设备云设防
    public static boolean isCloudAndCloseAlarm(DeviceInfoBean bean) {
        // True only for a cloud device that DeviceListManager knows and whose stored "alarmpush"
        // flag for its serial number is false or missing. An unknown device gives false, so it is
        // kept.
        boolean ret = false;
        if (bean.getLoginType() == 1) {
            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(bean.getDeviceId());
            if (deviceInfoBean == null) {
                return false;
            }
            String sn = bean.getSn();
            boolean isChecked = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("alarmpush" + sn, false);
            if (!isChecked) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * "all" anywhere in the channel string accepts every channel. Otherwise the id must equal one
     * ";"-separated token exactly, so channel 1 matches "1;2;10" through the token "1" and not
     * through "10".
     */
    public boolean isMatchChannelOpen(ChannelAlarmOutBean bean, int dwChannnelId) {
        boolean result = true;
        String acInfo = bean.getAc();
        if (!acInfo.contains("all")) {
            String[] chlIndexs = acInfo.split(";");
            for (int i = 0; i < chlIndexs.length; i++) {
                if (chlIndexs[i].equals("" + dwChannnelId)) {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * Same token rule as isMatchChannelOpen, applied to the alarm type string. The main type
     * computed by the caller, 0 when unmapped, must equal one token.
     */
    public boolean isMatchAlarmType(ChannelAlarmOutBean bean, int dwAlarmMainType) {
        boolean result = true;
        String atInfo = bean.getAt();
        if (!atInfo.contains("all")) {
            String[] chlIndexs = atInfo.split(";");
            for (int i = 0; i < chlIndexs.length; i++) {
                if (chlIndexs[i].equals("" + dwAlarmMainType)) {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    @Background
    void searchIPCAlarm(final DeviceInfoBean deviceInfoBean) {
        if (debug)
            KLog.e(debug, "START");
        // Checks the closed state again on this thread. When closed, the counter is released at
        // once so the waiting search does not hold on until its timeout.
        boolean isClosed = false;
        if (deviceInfoBean.getLoginType() == 0) { //local device

            isClosed = isLocalAndCloseAlarm(deviceInfoBean);
        } else {
            isClosed = isCloudAndCloseAlarm(deviceInfoBean);
        }

        if (debug)
            KLog.e(debug, "isClosed:" + isClosed);
        if (isClosed) {
            searchingIPCAlarms.decrementAndGet();
            return;
        }
        LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
        // The LAPI event endpoint is reached over plain HTTP at the IP and port stored in the
        // device's login info.
        String url = "http://" + loginInfoBean.getIp() + ":" + loginInfoBean.getPort() + "/LAPI/V1.0/Event/LocalInfo";
        if (debug)
            KLog.e(debug, "url:" + url);
        // Counted by the caller before this task starts and released on both success (in finally)
        // and failure, so the wait loop in searchAllAlarmInfo ends once every IPC has answered.
        LAPIAsyncTask.getInstance().doGet(url, deviceInfoBean, new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String content) {
                if (debug)
                    KLog.i(debug, "CloudUpgrade" + content);
                try {
                    Gson gson = new Gson();
                    LAPIResponse response = gson.fromJson(content, LAPIResponse.class);
                    // A data field equal to the string "null" ends the handler early. The finally
                    // block still releases the counter.
                    if (response.getResponse().getData().equals("null")) {
                        return;
                    }
                    String data = gson.toJson(response.getResponse().getData());
                    Type type = new TypeToken<IPCEventListBean>() {
                    }.getType();
                    IPCEventListBean ipcEventListBean = gson.fromJson(data, type);

                    // Alarms are filtered with the same arming rules as searchAllAlarmInfo: the
                    // stored JSON setting for a local device, or the presenter entries with a
                    // matching N for a cloud device with getAp() true.
                    if (deviceInfoBean.getLoginType() == 0) {//local
                        String jsonResultValue = SharedXmlUtil.getInstance(getActivity()).read("localDevicesAlarmSetting" + deviceInfoBean.getDeviceId(), null);
                        if (jsonResultValue != null) {
                            ChannelAlarmOutBean bean = new Gson().fromJson(jsonResultValue, ChannelAlarmOutBean.class);
                            deleteIPCAlarmBean(bean, ipcEventListBean.getEventInfo());
                        }
                    } else {  //cloud
                        if (deviceInfoBean.getAp()) {
                            List<ChannelAlarmOutBean> channelAlarmOutBeanList = AlarmPushPresenter.getInstance(mActivity).getChannelAlarmOutBeanList();
                            if (channelAlarmOutBeanList != null && channelAlarmOutBeanList.size() > 0) {
                                for (int i = 0; i < channelAlarmOutBeanList.size(); i++) {
                                    if (channelAlarmOutBeanList.get(i).getN().equals(deviceInfoBean.getN())) {
                                        ChannelAlarmOutBean bean = channelAlarmOutBeanList.get(i);
                                        deleteIPCAlarmBean(bean, ipcEventListBean.getEventInfo());
                                    }
                                }
                            }
                        }
                    }

                    LocalDataModel dao = LocalDataModel.getInstance(getActivity());
                    if (dao != null) {
                        String userId = dao.getUserId();
                        if (userId != null) {
                            // Cloud results are saved under the user id and local results under
                            // "0", matching the key initdata reads when no user is logged in.
                            if (deviceInfoBean.getLoginType() == 1)
                                dao.saveEventbean(getActivity(), userId, deviceInfoBean, ipcEventListBean);
                            else //local login
                                dao.saveEventbean(getActivity(), "0", deviceInfoBean, ipcEventListBean);
                        }
                    }
                } catch (Exception e) {
                    if (debug)
                        KLog.e(debug, "parse json error");
                } finally {
                    searchingIPCAlarms.decrementAndGet();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                if (debug)
                    KLog.e(debug, "onFailure:" + statusCode);
                // A failed request also releases the counter, so the search's wait loop ends as
                // soon as every query has answered either way.
                searchingIPCAlarms.decrementAndGet();

            }

        });
    }


    /**
     * Works like deleteAlarmBean for the event list returned over HTTP, always using the IPC type
     * map. One difference: a null setting here clears the whole list, while deleteAlarmBean leaves
     * the list untouched when given null.
     */
    public void deleteIPCAlarmBean(ChannelAlarmOutBean bean, List<IPCEventBean> ipcEventBeen) {
        if (bean != null) {
            String aChannelInfo = bean.getAc();
            String atTypeInfo = bean.getAt();
            if (aChannelInfo == null || aChannelInfo.equals("") || atTypeInfo == null || atTypeInfo.equals("")) {
                ipcEventBeen.clear();
            } else {
                if (aChannelInfo.contains("all") && atTypeInfo.contains("all")) {
                    return;
                }
                // Iterates backwards so removing an event does not skip its neighbour.
                int t = ipcEventBeen.size() - 1;
                for (; t >= 0; t--) {
                    int dwAlarmMainType = 0;

                    if (AlarmTypeMappedUtil.getInstance().getIPCAlarmTypeMapped().get(ipcEventBeen.get(t).getSubType()) != null) {
                        dwAlarmMainType = AlarmTypeMappedUtil.getInstance().getIPCAlarmTypeMapped().get(ipcEventBeen.get(t).getSubType());
                    }
                    if (!isMatchChannelOpen(bean, ipcEventBeen.get(t).getChannel()) || !isMatchAlarmType(bean, dwAlarmMainType)) {
                        ipcEventBeen.remove(t);
                    }
                }
            }
        } else {
            ipcEventBeen.clear();
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // The three edit actions are enabled or disabled together.
        mAelMark.setEnabled(enable);
        mAelShare.setEnabled(enable);
        mAelDelete.setEnabled(enable);

    }

    @Override
    public void setCheckedNum() {
        // Called by the adapter when the checked set changes. It updates the title count.
        countIsChecked();
    }

    @Override
    public void setMultiIconStatus(boolean isMulti) {
        // Lit when every event is checked, otherwise the normal selector.
        if (isMulti) {
            mAelMultiSelect.setImageResource(R.drawable.icon_edit_multi_light);
        } else {
            mAelMultiSelect.setImageResource(R.drawable.edit_multi_selector);
        }
    }

    @Override
    public void setClickPicStatus(int id) {
        // Marks every event with this id read in memory and redraws. This method writes nothing to
        // the database, unlike aelEventListView.
        for (EvenListBean bean : mEvenBeans) {
            if (bean.getId() == id) {
                bean.setRead(true);
            }
        }
        notifyData();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posts a view message with no payload after the configuration change. The layout
        // adjustment is left to whoever receives that event code.
        post(new ViewMessage(40991, null));
    }
}
