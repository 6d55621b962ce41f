/*
 * Non-cancelable dialog for choosing a date and time, starting from initDateTime. Its views are
 * built in show(), which sets the pickers from the parsed initial value. Each date or time change
 * rebuilds changeTime as "yyyy-MM-dd HH:mm:ss" and displays it unless section-playback mode is on.
 * Both buttons hand the button id and changeTime to the listener and then dismiss.
 * setSectionPlayback touches choosedTime, so it must be called after show().
 */
package com.elladex.ezviewer.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.base.mvp.view.datetimepicker.DatePicker;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.mvp.view.datetimepicker.TimePicker;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeChooseDialog extends Dialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    public DatePicker mDatePicker;

    public TimePicker mTimePicker;
    public Button button_cancel;
    public Button button_confirm;
    public TextView choosedTime;

    public String changeTime;

    /**
     * Once set by setSectionPlayback it is never cleared, so picker changes stop updating the
     * label for the rest of this instance's life.
     */
    private boolean isSectionPlayback = false;
    /**
     * The first onTimeChanged call only flips this flag and returns without updating changeTime;
     * the flag is never reset, so this happens once per instance even across several shows.
     */
    public boolean canChangeTime = false;
    public TimeChooseDialog timeChooseDialog = this;
    public String initDateTime;
    public Context context;
    public DateTimePickDialogUtil.OnClickAddDialogListener mOnClickAddDialogListener;

    public TimeChooseDialog(@NonNull Context context, String initDateTime, DateTimePickDialogUtil.OnClickAddDialogListener onClickAddDialogListener) {
        super(context);
        this.context = context;
        this.initDateTime = initDateTime;
        this.mOnClickAddDialogListener = onClickAddDialogListener;
        // Starting from initDateTime means a button pressed before any change reports the original
        // string unchanged.
        changeTime = initDateTime;
    }

    @Override
    public void show() {
        super.show();
        initviews();
    }

    public void initviews() {
        View view = LayoutInflater.from(context).inflate(R.layout.time_choose_dialog, null);
        setContentView(view);
        setCancelable(false);

        choosedTime = (TextView) view.findViewById(R.id.tcd_rl_time_text);
        mDatePicker = (DatePicker) view.findViewById(R.id.tcd_dp_date);
        mTimePicker = (TimePicker) view.findViewById(R.id.tcd_tp_time);
        button_cancel = (Button) view.findViewById(R.id.tcd_bt_cancel);
        button_confirm = (Button) view.findViewById(R.id.tcd_bt_confirm);

        initTime();
        // Registered after initTime has set the time, while the date listener is passed in through
        // mDatePicker.init.
        mTimePicker.setOnTimeChangedListener(timeChooseDialog);  //注册监听
        mTimePicker.setIs24HourView(true);
        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reports changeTime too; the listener tells the two buttons apart by the
                // view id.
                mOnClickAddDialogListener.onClick(timeChooseDialog, v.getId(), changeTime);
                timeChooseDialog.dismiss();
            }
        });
        button_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnClickAddDialogListener.onClick(timeChooseDialog, v.getId(), changeTime);
                timeChooseDialog.dismiss();
            }
        });

        choosedTime.setText(initDateTime);
    }

    public void initTime() {

        // The Calendar comes from DateTimePickDialogUtil, and every picker value below is read
        // from it.
        Calendar calendar = DateTimePickDialogUtil.getCalendarByInitTime(initDateTime);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mTimePicker.setCurrentSecond(calendar.get(Calendar.SECOND));

        // Calendar months are 0-based and this DatePicker takes 1-based months, so March
        // (Calendar.MONTH 2) is passed as 3; both change handlers subtract the 1 again.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), timeChooseDialog);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starts from the current time, so the milliseconds come from now, but the format below
        // drops them.
        calendar.set(year, monthOfYear - 1, dayOfMonth, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), mTimePicker.getCurrentSeconds());
        // HH is 24-hour, which matches setIs24HourView; hour 9, minute 5, second 7 formats as
        // "09:05:07".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        changeTime = sdf.format(calendar.getTime());
        if (!isSectionPlayback) {
            choosedTime.setText(changeTime);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
        if (!canChangeTime) {
            canChangeTime = true;
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Reads the date from the picker and converts its 1-based month back to the Calendar
        // range.
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth() - 1, mDatePicker.getDayOfMonth(), hourOfDay, minute, seconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        changeTime = sdf.format(calendar.getTime());
        if (!isSectionPlayback) {
            choosedTime.setText(changeTime);
        }
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds by adding 0.5 before truncating; at density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1,
        // which becomes 21.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 30px gives 20 + 0.5 = 20.5, which becomes 20.
        return (int) (pxValue / scale + 0.5f);
    }

    public void setSectionPlayback(boolean isStart) {
        // The flag is set whatever isStart is; isStart only chooses between the start-time and
        // end-time label.
        isSectionPlayback = true;
        if (isStart) {
            choosedTime.setText(R.string.alarm_set_start_time);
        } else {
            choosedTime.setText(R.string.alarm_set_end_time);
        }
        choosedTime.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public
    String getChangeTime() {
        return changeTime;
    }
}
