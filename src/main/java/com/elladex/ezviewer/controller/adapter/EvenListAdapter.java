/*
 * Backs a list view of alarm events, where each row shows the alarm type, the source device and
 * channel, the time, either a selection checkbox or live and playback buttons, and an
 * alarm-picture button. getView binds a recycled row holder to an EvenListBean. searchAlarmPic
 * either attaches picture beans already on the event or queues a SearchPicURLTask on ExecutorPool
 * to ask the device for snapshot URLs. Selection is held both in each bean's check flag and in
 * checkedEvenListBeans; the checkbox listener, setCheckBox and selectEvenBeans keep the two in
 * step and report through OnEventListClickListener, which must be set before any checkbox change
 * or select-all. Opening pictures, live or playback marks the event read through EvenListDao.
 */
package com.elladex.ezviewer.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.asynctask.SearchPicURLTask;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.executor.ExecutorPool;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.ActAlarmPicList_;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.dao.EvenListDao;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvenListAdapter extends BaseAdapter {

    public static String urlfor;
    private List<EvenListBean> mEvenBeans;
    /**
     * Scratch field reused by the loops in deleteEvenBeans and deleteEvenBeanIsCheck.
     */
    EvenListBean ebBean;
    Context mContext;
    /**
     * Beans currently checked, kept alongside each bean's own check flag; it is created only by
     * the two-argument constructor.
     */
    public List<EvenListBean> checkedEvenListBeans;

    /**
     * When true, the next selectEvenBeans call checks every row; isAllCheck and deleteEvenBeans
     * set it.
     */
    private boolean mIscheck = true;
    private static final boolean debug = true;

    /**
     * Leaves the list and checked collection null, so getCount reports 0 and anything that walks
     * or sizes them needs the two-argument constructor.
     */
    public EvenListAdapter() {

    }

    public EvenListAdapter(Activity context) {
        mContext = context;
    }

    public EvenListAdapter(Context context, List<EvenListBean> evenBeans) {
        mContext = context;
        mEvenBeans = evenBeans;
        checkedEvenListBeans = new ArrayList<EvenListBean>();
    }

    public OnEventListClickListener mOnEventListClickListener;

    public void setOnEventListClickListener(OnEventListClickListener listener) {
        this.mOnEventListClickListener = listener;
    }

    public boolean ismIscheck() {
        return mIscheck;
    }

    public void setmIscheck(boolean mIscheck) {
        this.mIscheck = mIscheck;
    }

    public List<EvenListBean> getmEvenBeans() {
        return mEvenBeans;
    }

    public List<EvenListBean> getCheckedEvenListBeans() {
        return checkedEvenListBeans;
    }

    /**
     * Counts the tracked collection, while deleteEvenBeanIsCheck counts the beans' own flags
     * instead.
     */
    public int getCheckedNum() {
        return checkedEvenListBeans.size();
    }

    @Override
    public int getCount() {
        return mEvenBeans == null ? 0 : mEvenBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mEvenBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift once deleteEvenBeans removes rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        // Row views are inflated once and their children cached in a ViewHold tag, then reused for
        // later positions.
        if (convertView == null) {
            holder = new ViewHold();
            convertView = View.inflate(mContext, R.layout.item_event_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.iel_tv_title);
            holder.ibAlarmPic = (ImageButton) convertView.findViewById(R.id.iel_ib_picture);
            holder.fromDevice = (TextView) convertView.findViewById(R.id.iel_tv_device);
            holder.time = (TextView) convertView.findViewById(R.id.iel_tv_time);
            holder.check = (CheckBox) convertView.findViewById(R.id.iel_ck_check);
            holder.liveButton = (ImageButton) convertView.findViewById(R.id.iel_ib_live);
            holder.videoButton = (ImageButton) convertView.findViewById(R.id.iel_ib_playback);
            holder.buttonsParent = (RelativeLayout) convertView.findViewById(R.id.iel_rl_buttons);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        final EvenListBean evenListBean = mEvenBeans.get(position);

        // Runs first because it resets the recycled picture button to hidden before deciding
        // whether to show it for this event.
        searchAlarmPic(evenListBean, holder.ibAlarmPic);

        String conmeFrom = mContext.getString(R.string.event_list_come_from);
        String device = mContext.getString(R.string.event_list_device);
        String deviceId = evenListBean.getDeviceId();
        int dwChannel = evenListBean.getDwChannel();
        String dwName = "";

        // Non-VMS events look up the channel name by device id and channel number, while VMS
        // events (type 2) use the event's own alarm source text.
        if (evenListBean.getByDVRType() != 2) {
            ChannelInfoBean channelInfoBean = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceId, dwChannel);

            if (channelInfoBean != null) {
                VideoChlDetailInfoBean videoChlDetailInfoBean = channelInfoBean.getVideoChlDetailInfoBean();
                if (videoChlDetailInfoBean != null) {
                    dwName = videoChlDetailInfoBean.getSzChlName();
                    if (dwName == null) {
                        dwName = "";
                    } else {
                        dwName = dwName + "";
                    }
                }
            }
        } else {
            dwName = evenListBean.getSzAlarmSrc();
        }

        // With a device name "NVR" and a channel name "Ch1", the text is the come-from string,
        // "NVR", "Ch1" and the device string, joined by spaces.
        String fromDevice = conmeFrom + " " + evenListBean.getDeviceName() + " " + dwName + " " + device;

        // IPC events (type 0) leave the channel name out.
        if (evenListBean.getByDVRType() == 0) {
            fromDevice = conmeFrom + " " + evenListBean.getDeviceName() + " " + device;
        }

        holder.fromDevice.setText(fromDevice);
        int sdkType = evenListBean.getSdkType();
        String code = ErrorCodeUtils.getAlarmHintType(sdkType, mContext, evenListBean.getEnSubType(), true);
        holder.title.setText(code);

        String alertTime = evenListBean.getAlertTime();
        // alertTime holds epoch milliseconds as text and is parsed without a guard here, so a
        // non-numeric value throws NumberFormatException.
        String format = TimeFormatePresenter.getStringTime(TimeFormatePresenter.getTimeBean(Long.parseLong(alertTime)));
        holder.time.setText(format);

        final EvenListBean ebean = evenListBean;
        final EvenListBean ebeanAalarm = evenListBean;

        // Clears the recycled row's old listener so that setChecked below can't fire it and add or
        // remove the previous row's bean.
        holder.check.setOnCheckedChangeListener(null);

        holder.check.setChecked(ebean.isCheck());

        // When the flag is true the checkbox is hidden and the action buttons are shown; when it
        // is false the checkbox is shown with a listener and the buttons are hidden.
        if (ebean.isCheckShow()) {
            holder.check.setVisibility(View.GONE);
            holder.buttonsParent.setVisibility(View.VISIBLE);
        } else if (!ebean.isCheckShow()) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ebean.setCheck(isChecked);

                    if (isChecked) {
                        checkedEvenListBeans.add(ebean);
                    } else {
                        checkedEvenListBeans.remove(ebean);
                    }
                    // With three rows, checking two enables actions with the multi icon false;
                    // checking the third makes 3 equal 3, so the icon turns true. Unchecking all
                    // of them disables actions.
                    if (checkedEvenListBeans.size() > 0) {
                        mOnEventListClickListener.setEnabled(true);
                        if (checkedEvenListBeans.size() != mEvenBeans.size()) {
                            mOnEventListClickListener.setMultiIconStatus(false);
                        } else {
                            mOnEventListClickListener.setMultiIconStatus(true);
                        }

                    } else {
                        mOnEventListClickListener.setEnabled(false);
                    }
                    mOnEventListClickListener.setCheckedNum();
                }
            });
            holder.buttonsParent.setVisibility(View.GONE);

        }

        boolean isVisbility = ErrorCodeUtils.ErrorCodeEvenList(sdkType, mContext, ebean.getEnSubType());

        // Live is offered when the subtype allows it on a channel above 0, or for any IPC;
        // INVISIBLE keeps the playback button's space on IPC rows.
        if ((isVisbility && evenListBean.getDwChannel() > 0) || evenListBean.getByDVRType() == 0) {
            holder.liveButton.setVisibility(View.VISIBLE);

            if (evenListBean.getByDVRType() != 0) {
                holder.videoButton.setVisibility(View.VISIBLE);
            } else {
                holder.videoButton.setVisibility(View.INVISIBLE);
            }
            holder.liveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Marks the event read before posting the bean on the event bus for whichever
                    // subscriber opens the view.
                    setAlarmLinkageRead(evenListBean, mOnEventListClickListener, mContext);

                    EventBusUtil.getInstance().post(new ViewMessage(41007, ebean));
                }
            });

            holder.videoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    setAlarmLinkageRead(evenListBean, mOnEventListClickListener, mContext);

                    EventBusUtil.getInstance().post(new ViewMessage(41008, ebeanAalarm));
                }
            });
        } else {
            holder.liveButton.setVisibility(View.GONE);
            holder.videoButton.setVisibility(View.GONE);
        }

        // Read events take the pressed menu color and unread events the event title color.
        if (ebean.isRead()) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.event_title_color));
        }

        KLog.d(debug, ebean.isCheck());

        return convertView;
    }

    /**
     * Concatenates the fields with no separator; for example device "D1", time "1000", name "Cam",
     * channel 3 and subtype 5 give "D11000Cam35". The result is stored as the picture button's tag
     * so it shows which event a recycled button is bound to.
     */
    public static String getAlarmPicTag(EvenListBean evenListBean) {
        return evenListBean.getDeviceId() + evenListBean.getAlertTime() + evenListBean.getDeviceName() + evenListBean.getDwChannel()
                + evenListBean.getEnSubType();
    }

    /**
     * Every visual property and listener is reset first because the button may still carry the
     * state of another event's row.
     */
    protected void searchAlarmPic(EvenListBean evenListBean, ImageButton imageButton) {
        final String tag = getAlarmPicTag(evenListBean);
        imageButton.setTag(tag);
        imageButton.setOnClickListener(null);
        imageButton.setVisibility(View.GONE);
        imageButton.clearAnimation();
        imageButton.setAlpha(1.0f);

        DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(evenListBean.getDeviceId());
        // 2: VMS, 0: IPC
        if (deviceInfoBean == null || deviceInfoBean.getByDVRType() == 2 || deviceInfoBean.getByDVRType() == 0) {
            KLog.i(debug, "deviceInfoBean == null or VMS type or IPC type");
            return;
        }

        long timeSeconds = -1;

        try {
            // For example, 1500000 ms gives 1500 s. A missing or non-numeric time leaves -1, which
            // returns below.
            timeSeconds = Long.parseLong(evenListBean.getAlertTime()) / 1000; // ms to secs
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (timeSeconds <= 0) {
            KLog.e(debug, "timeSeconds <= 0");
            return;
        }

        // The resource id identifies the device channel in the snapshot query built further down.
        final String resourceId = new PlayerWrapper().GetResourceID(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getlUserID(), evenListBean.getDwChannel());
        int loginInfo = deviceInfoBean.getLoginInfoBean().getLogInfo();
        // Pictures already on the event are reused, and for protocol 0 with login type 1 their
        // URLs are rewritten to the device's login ip and port. This rewrite changes the stored
        // beans, so it repeats on every bind.
        if (!ListUtils.isListEmpty(evenListBean.getAlarmPictureBeans())) {
            // cloud login: rewrite picture URLs to the device's address
            if (deviceInfoBean.getMediaProtocol() == 0 && deviceInfoBean.loginType == 1) {
                for (AlarmPictureBean alarmPictureBean : evenListBean.getAlarmPictureBeans()) {
                    String oldPicURL = alarmPictureBean.getURL();
                    String newPicURL = generateURL(oldPicURL,
                            deviceInfoBean.getLoginInfoBean().getIp(),
                            deviceInfoBean.getLoginInfoBean().getPort() + "");
                    alarmPictureBean.setURL(newPicURL);
                }
            }
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new BtAlarmPicListener(loginInfo, evenListBean.getAlarmPictureBeans(), evenListBean, deviceInfoBean, mContext,
                    mOnEventListClickListener));

        } else {
            imageButton.setVisibility(View.GONE);
            imageButton.setOnClickListener(null);

            // Keeps a rebinding row from starting another query for an event that was already
            // searched.
            if (evenListBean.isHasSearchAlarmPic()) {
                return;
            }

            int port = deviceInfoBean.getLoginInfoBean().getPort();
            String ip = deviceInfoBean.getLoginInfoBean().getIp();
            String getSnapshotUrl = "http://" + ip + ":" + port + "/LAPI/V1.0/Media/Picture/Alarm/SnapshotURL?" + "ID="
                    + resourceId + "&Type=" + ErrorCodeUtils.convertToLAPIEvent(evenListBean.getEnSubType()) + "&Time=" + timeSeconds;

            boolean isCloud = false;
            if (deviceInfoBean.getLoginType() == 1) {
                isCloud = true;
            }
            SearchPicURLTask searchPicURLTask = new SearchPicURLTask(mContext, evenListBean, deviceInfoBean, imageButton,
                    getSnapshotUrl, loginInfo, isCloud,
                    mOnEventListClickListener);
            // The task runs off the UI thread and receives the button itself, together with the
            // event and device, to act on when it finishes.
            ExecutorPool.getInstance().execute(searchPicURLTask);
        }
    }

    /**
     * 列表删除数据库数据方法
     */
    public void deleteEvenBeans() {
        // Soft-deletes checked events: each one is dropped from the list and its row flagged
        // isDelete in the database, not removed. The caller must refresh the view, since nothing
        // here calls notifyDataSetChanged.
        EvenListDao mEvenDao = new EvenListDao(mContext);
        for (int i = 0; i < mEvenBeans.size(); i++) {

            ebBean = mEvenBeans.get(i);
            if (ebBean.isCheck()) {
                int id = ebBean.getId();
                mEvenBeans.remove(ebBean);
                ebBean.setCheckShow(false);
                mEvenDao.imUpdate("update EvenListBean set isDelete=? where id=?", new String[] { "true", id + "" });
                // Removal shifts later items down, so the index steps back. With [A checked, B],
                // removing A at 0 leaves B at 0, and i becomes -1 and then 0 again.
                i--;
            }
        }
        checkedEvenListBeans.clear();
        mIscheck = false;
    }

    /**
     * 获取选中的事件数量
     *
     * @return
     */
    public int deleteEvenBeanIsCheck() {

        // Only counts beans whose check flag is set; nothing is deleted.
        int count = 0;

        for (int i = 0; i < mEvenBeans.size(); i++) {

            ebBean = mEvenBeans.get(i);
            if (ebBean.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 设置选择框显示
     */
    public void setCheckBox(boolean isShow) {

        // Clears all check state. Passing false sets every show flag false, which getView renders
        // as visible checkboxes. An empty list skips the refresh.
        checkedEvenListBeans.clear();
        if (mEvenBeans.size() > 0) {

            for (int i = 0; i < mEvenBeans.size(); i++) {
                EvenListBean ebBean = mEvenBeans.get(i);
                ebBean.setCheckShow(isShow);
                ebBean.setCheck(false);
            }

            notifyDataSetChanged();
        }

    }

    /**
     * 根据mIscheck全选或全不选列表
     */
    public void selectEvenBeans() {
        // Checking all also rebuilds the tracked collection from scratch, which keeps each bean in
        // it once. Both branches keep checkboxes visible and need the listener set.
        if (mIscheck) {
            checkedEvenListBeans.clear();
            for (int i = 0; i < mEvenBeans.size(); i++) {

                EvenListBean mEbBean = mEvenBeans.get(i);
                mEbBean.setCheck(true);
                mEbBean.setCheckShow(false);
                checkedEvenListBeans.add(mEbBean);

            }
            mOnEventListClickListener.setEnabled(true);
            mOnEventListClickListener.setCheckedNum();
        } else {
            for (int i = 0; i < mEvenBeans.size(); i++) {

                EvenListBean mEbBean = mEvenBeans.get(i);
                mEbBean.setCheck(false);
                mEbBean.setCheckShow(false);

            }
            checkedEvenListBeans.clear();
            mOnEventListClickListener.setEnabled(false);
            mOnEventListClickListener.setCheckedNum();
        }
        KLog.i(debug, KLog.wrapKeyValue("mIscheck", mIscheck));
        notifyDataSetChanged();
    }

    /**
     * 判断listview状态并设置mIscheck返回值
     *
     * @return
     */
    public boolean isAllCheck() {
        // Returns true and sets mIscheck when any row is unchecked, so that the next
        // selectEvenBeans checks everything. When every row is checked, or the list is empty, it
        // returns false.
        if (0 != getCount()) {

            for (EvenListBean evenListBean : mEvenBeans) {
                if (!evenListBean.isCheck()) {
                    mIscheck = true;
                    return true;
                }
            }
            mIscheck = false;
            return false;
        } else {
            mIscheck = false;
            return false;
        }
    }

    /**
     * 点击查看后改变事件列表文字颜色
     */
    public void isRead() {
        // Marks checked events read in memory and in the database, then sets every bean's show
        // flag false, which returns rows to checkbox mode.
        EvenListDao mEvenDao = new EvenListDao(mContext);
        for (int i = 0; i < mEvenBeans.size(); i++) {
            EvenListBean ebBean = mEvenBeans.get(i);
            if (ebBean.isCheck()) {
                int id = ebBean.getId();
                ebBean.setRead(true);
                mEvenDao.imUpdate("update EvenListBean set isRead=? where id=?", new String[] { "true", id + "" });
            }
            ebBean.setCheckShow(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that getView avoids repeated findViewById calls.
     */
    static class ViewHold {
        TextView title;
        ImageButton ibAlarmPic;
        TextView fromDevice;
        TextView time;
        CheckBox check;
        RelativeLayout buttonsParent;
        ImageButton liveButton;
        ImageButton videoButton;
    }

    /**
     * Opens the alarm picture list for one event. The picture beans travel through a static field
     * on CustomApplication, while the device and event beans go as Intent extras.
     */
    public class BtAlarmPicListener implements View.OnClickListener, Serializable {

        private int mLoginInfo;
        private List<AlarmPictureBean> mAlarmPictureBeanList;
        private EvenListBean mEvenListBean;
        private DeviceInfoBean mDeviceInfoBean;
        private Context mContext;
        private OnEventListClickListener mEventButtonListener;

        public BtAlarmPicListener(int loginInfo, List<AlarmPictureBean> alarmPictureBeanList, EvenListBean evenListBean, DeviceInfoBean deviceInfoBean,
                Context mContext, OnEventListClickListener mOnEventListClickListener) {
            super();
            this.mLoginInfo = loginInfo;
            this.mAlarmPictureBeanList = alarmPictureBeanList;
            this.mEvenListBean = evenListBean;
            this.mDeviceInfoBean = deviceInfoBean;
            this.mContext = mContext;
            this.mEventButtonListener = mOnEventListClickListener;
        }

        @Override
        public void onClick(View v) {

            // The event is marked read before the activity starts, matching the live and playback
            // buttons.
            setAlarmLinkageRead(mEvenListBean, mEventButtonListener, mContext);

            Intent intent = new Intent(CustomApplication.getInstance(), ActAlarmPicList_.class);
            intent.putExtra("loginInfo", mLoginInfo);
            CustomApplication.sAlarmPictureBeen = mAlarmPictureBeanList;
            intent.putExtra("getDeviceInfoBean", mDeviceInfoBean);
            intent.putExtra("getEvenListBean", mEvenListBean);
            mContext.startActivity(intent);
        }
    }

    /**
     * Only the listener and the database row are updated here; the bean's in-memory read flag is
     * left as it is.
     */
    public void setAlarmLinkageRead(EvenListBean evenListBean, OnEventListClickListener mOnEventListClickListener, Context context) {
        if (mOnEventListClickListener != null) {
            mOnEventListClickListener.setClickPicStatus(evenListBean.getId());
        }
        EvenListDao mEvenDao = new EvenListDao(context);
        mEvenDao.imUpdate("update EvenListBean set isRead=? where id=?", new String[] { "true", evenListBean.getId() + "" });
    }

    private static String generateURL(String oldURL, String ip, String port) {
        int index = oldURL.indexOf("/", "https://".length());
        String newURL = "http://" + ip + ":" + port + oldURL.substring(index);
        return newURL;
    }

    /**
     * Implemented by the hosting screen to update its delete and select controls, the checked
     * count and the clicked event's status.
     */
    public interface OnEventListClickListener {
        void setEnabled(boolean enabled);

        void setCheckedNum();

        void setMultiIconStatus(boolean b);

        void setClickPicStatus(int readID);
    }
}
