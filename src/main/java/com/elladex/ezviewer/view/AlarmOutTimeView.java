/*
 * Lets the user edit the one or two daily alarm-output time blocks stored in the shared static
 * channelAlarmOutBean. The blocks live in its Tb string as "HH:MM,HH:MM" or
 * "HH:MM,HH:MM;HH:MM,HH:MM", and an empty string or one containing "all" means no block is set.
 * initData copies Tb into the four time text views. Each edit dialog checks the new value against
 * the times those views show. It then writes both the view text and a rebuilt Tb, so views and Tb
 * must be kept in step by every path. The add, delete and edit taps share one 1000 ms debounce
 * timestamp.
 */
package com.elladex.ezviewer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.mvp.view.datetimepicker.TimePickerNoSec;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.DeviceAlarmSettingAct;
import com.elladex.ezviewer.controller.adapter.WeekListAdapter;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

import static com.elladex.ezviewer.controller.activity.DeviceAlarmSettingAct.channelAlarmOutBean;

@EViewGroup(R.layout.dialog_alarm_out_time)
public class AlarmOutTimeView extends RelativeLayout {

    @ViewById(R.id.iv_icon_add)
    ImageView ivIconAdd;
    @ViewById(R.id.tv_endtime_2)
    TextView tvEndTime2;
    @ViewById(R.id.tv_starttime_2)
    TextView tvStartTime2;
    @ViewById(R.id.tv_endtime_1)
    TextView tvEndTime1;
    @ViewById(R.id.tv_starttime_1)
    TextView tvStartTime1;
    @ViewById(R.id.daot_tv_zone)
    TextView tvZone;
    @ViewById(R.id.lv_setweek)
    ListView setWeekListView;
    @ViewById(R.id.daot_time_quantum2)
    LinearLayout timeQuantum2;
    @ViewById(R.id.daot_add_time)
    RelativeLayout rlAddTime;
    @ViewById(R.id.tv_add_text)
    TextView tvAddText;
    @ViewById(R.id.tv_starttime1_name)
    TextView tvStartTime1Name;
    @ViewById(R.id.tv_endtime1_name)
    TextView tvEndTime1Name;
    @ViewById(R.id.tv_starttime2_name)
    TextView tvStartTime2Name;
    @ViewById(R.id.tv_endtime2_name)
    TextView tvEndTime2Name;
    @ViewById(R.id.iv_delete_1)
    ImageView ivDelete1;
    @ViewById(R.id.iv_delete_2)
    ImageView ivDelete2;
    /**
     * Used for toasts and the week adapter; only the two-argument and (Context, Activity)
     * constructors set it.
     */
    private Context mContext;
    /**
     * These four codes tell showTimeDialog, the edit helpers and setTimeBlock which of the four
     * time fields is being edited.
     */
    private static final int startTimeView1 = 1;
    private static final int endTimeView1 = 2;
    private static final int startTimeView2 = 3;
    private static final int endTimeView2 = 4;
    /**
     * Used two ways: as hour 23 in clickAddTime, and as the length of a two-block Tb string (four
     * 5-char times plus three separators = 23), which deleteQuantum1/2 test.
     */
    private static final int isTwoTimeQuantum = 23;
    private static final String startTimeMes = "00:00";
    private static final String endTimeMes = "23:59";
    /**
     * Shared by every click and long-click handler, so a tap on any control blocks all the others
     * for clickIntervalTime ms.
     */
    private long lastClickBtnTime;              //点击按钮的时间
    private static final int clickIntervalTime = 1000;      //点击间隔时间
    /**
     * Scratch copy of channelAlarmOutBean.getTb(), re-read at the start of each method that uses
     * it rather than trusted between calls.
     */
    private String timeblock;                           //时间段；
    private WeekListAdapter adapter;                        //设置星期
    private ArrayList<String> weekNameList;
    /**
     * Owner for the AlertDialogs and the delete dialog; only the (Context, Activity) constructor
     * sets it.
     */
    private Activity activity;

    @Click(R.id.tv_starttime_1)
    void clickStartBtn1() {
        // Debounce: the dialog opens only if more than 1000 ms have passed since the last accepted
        // tap on any control in this view.
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            // The row's label text becomes the dialog title.
            showTimeDialog(tvStartTime1, startTimeView1, tvStartTime1Name.getText().toString());
        }
    }

    @Click(R.id.tv_endtime_1)
    void clickEndBtn1() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            showTimeDialog(tvEndTime1, endTimeView1, tvEndTime1Name.getText().toString());
        }
    }

    @Click(R.id.tv_starttime_2)
    void clickStartBtn2() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            showTimeDialog(tvStartTime2, startTimeView2, tvStartTime2Name.getText().toString());
        }
    }

    @Click(R.id.tv_endtime_2)
    void clickEndBtn2() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            showTimeDialog(tvEndTime2, endTimeView2, tvEndTime2Name.getText().toString());
        }
    }

    @Click(R.id.daot_add_time)
    void clickAddTime() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            // Picks default start/end times for a new second block, placed in free time next to
            // the first. The add row is disabled while two blocks are shown, so Tb is read as a
            // single block here.
            timeblock = channelAlarmOutBean.getTb();
            if (timeblock.equals("") || timeblock.contains("all")) {
                // With no block set, both pickers start at 00:00.
                showTimeAddDialog(startTimeMes, startTimeMes);
            } else {
                // For "08:00,18:00" this gives start ["08","00"] and end ["18","00"].
                String[] timeBlockArr = timeblock.split(",");
                String[] startTimeArr = timeBlockArr[0].split(":");
                String[] endTimeArr = timeBlockArr[1].split(":");
                // The first block ends at or before 23:58, so the new one goes after it. Example:
                // "08:00,18:00" opens the dialog at 18:00–23:59.
                if (Integer.parseInt(endTimeArr[0]) < isTwoTimeQuantum || (Integer.parseInt(endTimeArr[0]) == isTwoTimeQuantum && Integer.parseInt(endTimeArr[1]) <= 58)) {//时间段1结束早于23:59，时间段2默认放在其后
                    showTimeAddDialog(timeBlockArr[1], endTimeMes);
                } else {
                    // The first block ends at 23:59 but starts at 00:01 or later, so the new one
                    // goes before it. Example: "00:30,23:59" opens 00:00–00:30.
                    if (Integer.parseInt(startTimeArr[0]) > 0 || (Integer.parseInt(startTimeArr[0]) == 0 && Integer.parseInt(startTimeArr[1]) >= 1)) {
                        //时间段1的起始时间晚于00:00，时间段2默认放在其前
                        showTimeAddDialog(startTimeMes, timeBlockArr[0]);
                    } else {
                        // A 00:00–23:59 block leaves no gap, so both pickers fall back to 00:00.
                        showTimeAddDialog(startTimeMes, startTimeMes);
                    }
                }
            }
        }
    }

    /**
     * Shows a two-picker dialog for a new block. On confirm it is accepted only if it lies wholly
     * before or wholly after block 1. Block 1 is always kept as the earlier one, and Tb is rebuilt
     * as two blocks.
     */
    public void showTimeAddDialog(String timeStr1, String timeStr2) {
        // 设置时间
        final String[] timeArr1 = timeStr1.split(":");
        int mHour1 = Integer.parseInt(timeArr1[0]);
        int mMinute1 = Integer.parseInt(timeArr1[1]);
        String[] timeArr2 = timeStr2.split(":");
        int mHour2 = Integer.parseInt(timeArr2[0]);
        int mMinute2 = Integer.parseInt(timeArr2[1]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 获取布局  
        LayoutInflater flater = LayoutInflater.from(activity);
        View textEntryView = flater.inflate(R.layout.time_setting_dialog, null);
        ((LinearLayout) textEntryView).setGravity(Gravity.CENTER_HORIZONTAL);
        textEntryView.setPadding(0, 0, 0, 0);
        final TimePickerNoSec timePicker = ((TimePickerNoSec) textEntryView
                .findViewById(R.id.atd_time_picker));
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour1);
        timePicker.setCurrentMinute(mMinute1);
        final TimePickerNoSec timePicker2 = ((TimePickerNoSec) textEntryView
                .findViewById(R.id.atd_time_picker2));
        timePicker2.setIs24HourView(true);
        timePicker2.setCurrentHour(mHour2);
        timePicker2.setCurrentMinute(mMinute2);
        Button positiveButton = (Button) textEntryView
                .findViewById(R.id.dc_sureButton);
        positiveButton.setText(R.string.sure);
        Button negativeButton = (Button) textEntryView
                .findViewById(R.id.dc_cancelButton);
        negativeButton.setText(R.string.confirm_delete_no);
        builder.setView(textEntryView);
        final AlertDialog dialog = builder.show();
        positiveButton.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                //判断时间修改是否正确
                int edithour1 = timePicker.getCurrentHour();
                int editminute1 = timePicker.getCurrentMinute();
                // Times are compared as minutes since midnight, e.g. 18:30 → 1110.
                int minuteEditTime1 = edithour1 * 60 + editminute1;
                int edithour2 = timePicker2.getCurrentHour();
                int editminute2 = timePicker2.getCurrentMinute();
                int minuteEditTime2 = edithour2 * 60 + editminute2;
                //时间段1修改后永远最前 
                String strStartTime1 = tvStartTime1.getText().toString();
                String timeArr1[] = strStartTime1.split(":");
                int minuteStartTime1 = Integer.parseInt(timeArr1[0]) * 60 + Integer.parseInt(timeArr1[1]);
                String strEndTime1 = tvEndTime1.getText().toString();
                String timeArr2[] = strEndTime1.split(":");
                int minuteEndTime1 = Integer.parseInt(timeArr2[0]) * 60 + Integer.parseInt(timeArr2[1]);
                // The new block must have start < end and end no later than block 1's start;
                // touching is allowed. Example: block 1 08:00–18:00, new 06:00–08:00 passes (360 <
                // 480 ≤ 480).
                if (minuteEditTime1 < minuteEditTime2 && minuteEditTime2 <= minuteStartTime1) {   //新时间段在原时间段之前
                    tvStartTime1.setText(editShowTime(edithour1, editminute1));
                    tvEndTime1.setText(editShowTime(edithour2, editminute2));
                    // The old block moves down into the second row, so the earlier block stays in
                    // row 1.
                    tvStartTime2.setText(strStartTime1);
                    tvEndTime2.setText(strEndTime1);
                    channelAlarmOutBean.setTb(editShowTime(edithour1, editminute1) + "," + editShowTime(edithour2, editminute2) + ";"
                            + strStartTime1 + "," + strEndTime1);
                    // Shows row 2 and the delete icons and disables the add row, since two is the
                    // most blocks kept.
                    setTimeBlockStatus(true);
                } else if (minuteEditTime1 < minuteEditTime2 && minuteEditTime1 >= minuteEndTime1) {        //新时间段在原时间段之后
                    tvStartTime2.setText(editShowTime(edithour1, editminute1));
                    tvEndTime2.setText(editShowTime(edithour2, editminute2));
                    channelAlarmOutBean.setTb(strStartTime1 + "," + strEndTime1 + ";"
                            + editShowTime(edithour1, editminute1) + "," + editShowTime(edithour2, editminute2));
                    setTimeBlockStatus(true);
                } else {
                    // An overlapping or reversed block only shows a toast; Tb and views are
                    // unchanged.
                    ToastUtil.longShow(mContext, R.string.dialog_time_edit);
                }
                // The dialog closes whether or not the block was accepted.
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * true switches the screen to two-block mode (row 2 and both delete icons shown, add
     * disabled); false switches back to one block.
     */
    public void setTimeBlockStatus(boolean isShowStatus) {
        if (isShowStatus) {
            timeQuantum2.setVisibility(View.VISIBLE);
            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.VISIBLE);
            setAddBg(false);
        } else {
            timeQuantum2.setVisibility(View.GONE);
            ivDelete1.setVisibility(View.GONE);
            ivDelete2.setVisibility(View.GONE);
            setAddBg(true);
        }
    }

    /*****************************删除时间段start******************************************/
    @Click(R.id.iv_delete_1)
    void clickDelete1() {
        // Shares the same 1000 ms debounce as every other control.
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            deleteQuantum1();
        }

    }

    @Click(R.id.iv_delete_2)
    void clickDelete2() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            deleteQuantum2();
        }
    }

    /**
     * A long press on the row's delete label does the same as tapping its delete icon.
     */
    @LongClick(R.id.tv_delete_1)
    void longClickQuantum1() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            deleteQuantum1();
        }
    }

    @LongClick(R.id.tv_delete_2)
    void longClickQuantum2() {
        if (System.currentTimeMillis() - lastClickBtnTime > clickIntervalTime) {
            lastClickBtnTime = System.currentTimeMillis();
            deleteQuantum2();
        }
    }

    /**
     * Removes block 1 by promoting block 2. It runs only when Tb has exactly the 23-char two-block
     * form, so a single block can never be deleted.
     */
    public void deleteQuantum1() {
        timeblock = channelAlarmOutBean.getTb();
        if (timeblock.length() != isTwoTimeQuantum) {
            return;
        }
        DialogUtil.showAskDialogDeleteAlarm(activity, R.string.confirm_delete,
                R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            // Button id 1 is handled as the confirm choice; any other id leaves
                            // everything unchanged.
                            case 1:
                                setTimeBlockStatus(false);               //设置时间段为一段时间段

                                // Tb is re-read inside the callback because the dialog is
                                // asynchronous.
                                timeblock = channelAlarmOutBean.getTb();
                                String[] timeBlockArr = timeblock.split(";");
                                String[] timeBlock1 = timeBlockArr[1].split(",");
                                // Block 2's times are copied into row 1 so the visible row matches
                                // the new single-block Tb. Example: "08:00,12:00;13:00,18:00"
                                // becomes "13:00,18:00".
                                tvStartTime1.setText(timeBlock1[0]);
                                tvEndTime1.setText(timeBlock1[1]);
                                channelAlarmOutBean.setTb(timeBlockArr[1]);
                                break;

                            default:
                                break;
                        }
                    }
                }, false, DeviceAlarmSettingAct.density);
    }

    /**
     * Removes block 2 by keeping only the first segment of Tb. Row 1 already shows that block, so
     * only row 2 is hidden.
     */
    public void deleteQuantum2() {
        timeblock = channelAlarmOutBean.getTb();
        if (timeblock.length() != isTwoTimeQuantum) {
            return;
        }
        DialogUtil.showAskDialogDeleteAlarm(activity, R.string.confirm_delete,
                R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            case 1:
                                setTimeBlockStatus(false);               //设置时间段为一段时间段

                                timeblock = channelAlarmOutBean.getTb();
                                String[] timeBlockArr = timeblock.split(";");
                                // Example: "08:00,12:00;13:00,18:00" becomes "08:00,12:00". The
                                // row 2 text views keep their old values while hidden.
                                channelAlarmOutBean.setTb(timeBlockArr[0]);
                                break;

                            default:
                                break;
                        }
                    }
                }, false, DeviceAlarmSettingAct.density);
    }

    /****************************删除时间段end**************************************************************/


    /**
     * 用户设置时间
     */
    public void showTimeDialog(TextView textview, final int isWhichTimeBlock, String dialogTitle) {
        // The picker is preset from the tapped view's current "HH:MM" text.
        String strTime = textview.getText().toString();
        String[] timeArr = strTime.split(":");
        int mHour = Integer.parseInt(timeArr[0]);
        int mMinute = Integer.parseInt(timeArr[1]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater flater = LayoutInflater.from(activity);
        View textEntryView = flater.inflate(R.layout.alarm_time_dialog, null);
        ((LinearLayout) textEntryView).setGravity(Gravity.CENTER_HORIZONTAL);
        textEntryView.setPadding(0, 0, 0, 0);

        final TimePickerNoSec timePicker = (TimePickerNoSec) textEntryView
                .findViewById(R.id.atd_time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);

        TextView tip_tv = (TextView) textEntryView.findViewById(R.id.atd_settitle);
        tip_tv.setText(dialogTitle);
        Button positiveButton = (Button) textEntryView
                .findViewById(R.id.dc_sureButton);
        positiveButton.setText(R.string.sure);
        Button negativeButton = (Button) textEntryView
                .findViewById(R.id.dc_cancelButton);
        negativeButton.setText(R.string.confirm_delete_no);
        builder.setView(textEntryView);
        final AlertDialog dialog = builder.show();

        positiveButton.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                //判断时间修改是否正确
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                // All four views are read so the edit can be checked against the other fields. Row
                // 2's views hold text even when hidden, because they are skipped only for
                // one-block checks.
                String str1 = tvStartTime1.getText().toString();
                String timeArr1[] = str1.split(":");
                int minute1 = Integer.parseInt(timeArr1[0]) * 60 + Integer.parseInt(timeArr1[1]);
                String str2 = tvEndTime1.getText().toString();
                String timeArr2[] = str2.split(":");
                int minute2 = Integer.parseInt(timeArr2[0]) * 60 + Integer.parseInt(timeArr2[1]);
                String str3 = tvStartTime2.getText().toString();
                String timeArr3[] = str3.split(":");
                int minute3 = Integer.parseInt(timeArr3[0]) * 60 + Integer.parseInt(timeArr3[1]);
                String str4 = tvEndTime2.getText().toString();
                String timeArr4[] = str4.split(":");
                int minute4 = Integer.parseInt(timeArr4[0]) * 60 + Integer.parseInt(timeArr4[1]);
                String timeBlockStr = channelAlarmOutBean.getTb();
                // The number of ';' segments in Tb decides whether the one-block or two-block rule
                // applies. An empty or "all" Tb splits to one segment.
                String[] timeBlockArr = timeBlockStr.split(";");
                if (timeBlockArr.length == 1) {                   //当前时间段只有1个
                    if (isWhichTimeBlock == startTimeView1) {      //开始时间1设置
                        // Each branch puts the picked time in place of the edited field and keeps
                        // the other fields as they are. Example: editing start 1 to 19:00 with end
                        // 1 at 18:00 gives 1140 vs 1080, which fails.
                        oneTimeBlockTimeEdit(hour * 60 + minute, minute2, hour, minute, tvStartTime1, startTimeView1);
                    } else if (isWhichTimeBlock == endTimeView1) { //结束时间1设置
                        oneTimeBlockTimeEdit(minute1, hour * 60 + minute, hour, minute, tvEndTime1, endTimeView1);
                    } else if (isWhichTimeBlock == startTimeView2) {
                        oneTimeBlockTimeEdit(hour * 60 + minute, minute4, hour, minute, tvStartTime2, startTimeView2);
                    } else {
                        oneTimeBlockTimeEdit(minute3, hour * 60 + minute, hour, minute, tvEndTime2, endTimeView2);
                    }
                } else {                  //当前时间段有2个
                    if (isWhichTimeBlock == startTimeView1) {      //开始时间1设置
                        // In two-block mode both blocks are checked together, with the edited
                        // value put in its slot.
                        twoTimeBlockTimeEdit(hour * 60 + minute, minute2, minute3, minute4, hour, minute, tvStartTime1, startTimeView1);

                    } else if (isWhichTimeBlock == endTimeView1) { //结束时间1设置
                        twoTimeBlockTimeEdit(minute1, hour * 60 + minute, minute3, minute4, hour, minute, tvEndTime1, endTimeView1);

                    } else if (isWhichTimeBlock == startTimeView2) {
                        twoTimeBlockTimeEdit(minute1, minute2, hour * 60 + minute, minute4, hour, minute, tvStartTime2, startTimeView2);

                    } else {
                        twoTimeBlockTimeEdit(minute1, minute2, minute3, hour * 60 + minute, hour, minute, tvEndTime2, endTimeView2);

                    }
                }
                // Closed after both success and the error toast.
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Accepts the picked time only when end is strictly after start. Equal times are rejected, so
     * 08:00–08:00 gives a toast.
     */
    public void oneTimeBlockTimeEdit(int time1, int time2, int hourOfDay,
                                     int minute, TextView tvTime, final int isWhichTimeBlock) {
        if (time2 > time1) {
            showTimeBlock(tvTime, hourOfDay, minute, isWhichTimeBlock);
        } else {
            ToastUtil.longShow(mContext, R.string.dialog_time_edit);   //编辑错误时间提示
        }
    }

    /**
     * Needs both blocks to have start < end and not overlap, in either order. Touching ends are
     * allowed: 08:00–12:00 with 12:00–18:00 passes because time3 (720) >= time2 (720).
     */
    public void twoTimeBlockTimeEdit(int time1, int time2, int time3, int time4, int hourOfDay,
                                     int minute, TextView tvTime, final int isWhichTimeBlock) {
        if (time2 > time1 && time4 > time3) {      //输入范围正确
            if (time3 >= time2 || time1 >= time4) {           //两个时间段不重叠
                showTimeBlock(tvTime, hourOfDay, minute, isWhichTimeBlock);
            } else {
                ToastUtil.longShow(mContext, R.string.dialog_time_edit);   //编辑错误时间提示
            }
        } else {
            ToastUtil.longShow(mContext, R.string.dialog_time_edit);   //编辑错误时间提示
        }
    }

    /**
     * Single place where an accepted edit reaches both the view text and Tb.
     */
    public void showTimeBlock(TextView textView, int hourOfDay, int minute, final int isWhichTimeBlock) {
        String showTime = editShowTime(hourOfDay, minute);
        textView.setText(showTime);
        setTimeBlock(isWhichTimeBlock, showTime);
    }

    /**
     * Zero-pads hour and minute to two digits. For example (9, 5) gives "09:05" and (14, 30) gives
     * "14:30".
     */
    public String editShowTime(int hourOfDay, int minute) {
        String mHour = "" + hourOfDay;
        String mMinute = "" + minute;
        if (hourOfDay < 10) {
            mHour = "0" + hourOfDay;
        }
        if (minute < 10) {
            mMinute = "0" + minute;
        }
        return mHour + ":" + mMinute;
    }

    /**
     * Rewrites only the edited field in Tb and keeps every other segment as it is.
     */
    public void setTimeBlock(int isWhichTimeBlock, String showTime) {
        timeblock = channelAlarmOutBean.getTb();
        // With no stored block, a single block is built from the edited time and its partner
        // view's text. Example: end 1 set to 17:00 with start 1 showing 00:00 gives "00:00,17:00".
        if (timeblock.equals("") || timeblock.contains("all")) {                  //没时间段设置
            if (isWhichTimeBlock == startTimeView1) {
                channelAlarmOutBean.setTb(showTime + "," + tvEndTime1.getText().toString());
            } else if (isWhichTimeBlock == endTimeView1) {
                channelAlarmOutBean.setTb(tvStartTime1.getText().toString() + "," + showTime);
            } else if (isWhichTimeBlock == startTimeView2) {
                channelAlarmOutBean.setTb(showTime + "," + tvEndTime2.getText().toString());
            } else {
                channelAlarmOutBean.setTb(tvStartTime2.getText().toString() + "," + showTime);
            }
        } else { //设置时间段
            String[] timeBlockArr = timeblock.split(";");
            String[] timeBlock1 = timeBlockArr[0].split(",");
            // With one stored block only start 1 and end 1 are rewritten. An edit code for row 2
            // leaves Tb unchanged here.
            if (timeBlockArr.length == 1) {                   //当前时间段只有1个
                if (isWhichTimeBlock == startTimeView1) {      //开始时间1设置
                    channelAlarmOutBean.setTb(showTime + "," + timeBlock1[1]);
                } else if (isWhichTimeBlock == endTimeView1) { //结束时间1设置
                    channelAlarmOutBean.setTb(timeBlock1[0] + "," + showTime);
                }
            } else {                  //当前时间段有2个
                String[] timeBlock2 = timeBlockArr[1].split(",");
                if (isWhichTimeBlock == startTimeView1) {      //开始时间1设置
                    // The second segment is copied back unchanged. Example: start 1 → 07:00 on
                    // "08:00,12:00;13:00,18:00" gives "07:00,12:00;13:00,18:00".
                    channelAlarmOutBean.setTb(showTime + "," + timeBlock1[1] + ";"
                            + timeBlockArr[1]);
                } else if (isWhichTimeBlock == endTimeView1) { //结束时间1设置
                    channelAlarmOutBean.setTb(timeBlock1[0] + "," + showTime + ";"
                            + timeBlockArr[1]);
                } else if (isWhichTimeBlock == startTimeView2) {
                    // Row 2 edits keep segment 0 whole and replace one half of segment 1.
                    channelAlarmOutBean.setTb(timeBlockArr[0] + ";" + showTime + "," + timeBlock2[1]);
                } else {
                    channelAlarmOutBean.setTb(timeBlockArr[0] + ";" + timeBlock2[0] + "," + showTime);
                }
            }
        }
    }

    @AfterViews
    void main() {
        // The seven day names are added Monday to Sunday; WeekListAdapter receives them in this
        // order.
        weekNameList = new ArrayList<String>();
        weekNameList.add(getResources().getString(R.string.alarm_set_Mon));
        weekNameList.add(getResources().getString(R.string.alarm_set_Tue));
        weekNameList.add(getResources().getString(R.string.alarm_set_Wed));
        weekNameList.add(getResources().getString(R.string.alarm_set_Thur));
        weekNameList.add(getResources().getString(R.string.alarm_set_Fri));
        weekNameList.add(getResources().getString(R.string.alarm_set_Satur));
        weekNameList.add(getResources().getString(R.string.alarm_set_SUN));

        // Must run after the views are bound, because initData writes to them.
        initData();
    }

    public void initData() {
        // Without a bean, nothing is filled in and the week list gets no adapter.
        if (channelAlarmOutBean == null) {
            return;
        }

        timeblock = channelAlarmOutBean.getTb();
        // An empty or "all" Tb is shown as the whole day, 00:00–23:59, without writing to Tb.
        if (timeblock.equals("") || timeblock.contains("all")) {
            tvStartTime1.setText(startTimeMes);
            tvEndTime1.setText(endTimeMes);
        } else {
            String[] timeBlockArr = timeblock.split(";");
            String[] timeBlock1 = timeBlockArr[0].split(",");
            tvStartTime1.setText(timeBlock1[0]);
            tvEndTime1.setText(timeBlock1[1]);
            // A second segment switches the screen to two-block mode before filling row 2, so add
            // is disabled and delete is shown.
            if (timeBlockArr.length == 2) {
                setTimeBlockStatus(true);                 //设置时间段为两段时间段
                String[] timeBlock2 = timeBlockArr[1].split(",");
                tvStartTime2.setText(timeBlock2[0]);
                tvEndTime2.setText(timeBlock2[1]);
            }
        }
        // The bean's Tz value is formatted by DateTimeUtil.minuteSwitchZone for display.
        tvZone.setText(DateTimeUtil.minuteSwitchZone(channelAlarmOutBean.getTz(), true));
        adapter = new WeekListAdapter(weekNameList, mContext);
        setWeekListView.setAdapter(adapter);
        // Keeps the list from taking focus.
        setWeekListView.setFocusable(false);
    }

    /**
     * true enables the add icon, text and row together; false disables all three.
     */
    public void setAddBg(boolean isChecked) {
        ivIconAdd.setEnabled(isChecked);
        tvAddText.setEnabled(isChecked);
        rlAddTime.setEnabled(isChecked);
    }

    /**
     * Sets neither mContext nor activity, so toasts and dialogs from this instance have no context
     * or owner.
     */
    public AlarmOutTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets mContext but not activity, which the time and delete dialogs are built with.
     */
    public AlarmOutTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The only constructor that sets activity, which every dialog here needs as its owner.
     */
    public AlarmOutTimeView(Context context, Activity activity) {
        super(context);
        mContext = context;
        this.activity = activity;
    }

}
