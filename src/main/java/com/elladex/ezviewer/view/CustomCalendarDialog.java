/*
 * Shows a dialog with a month calendar of playback records and a time picker, and reports the
 * chosen date and time to a listener. The constructor splits its input string into a date part and
 * a time part, and every show() inflates the layout again and rewires all handlers. The arrow
 * buttons and horizontal flings move the calendar one month, clear its records and pass the new
 * month to the listener. The listener can then push that month's records back through
 * updatePlaybackRecord. The confirm button sends the date and time joined by a space, then
 * dismisses.
 */
package com.elladex.ezviewer.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.utils.ListUtils;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomCalendarDialog extends Dialog implements TimePickerCalendar.OnTimeChangedListener {
	public Context mContext;
	public CustomCalendarDialog dialog;
	private GestureDetector gestureDetector = null;
	private  List<PlayBackFileBean> mList;
	/**
	 * Date string in yyyy-MM-dd layout; the arrow handlers parse it by fixed character positions,
	 * so every value stored here must keep that layout.
	 */
	private String month;
	/**
	 * Time string in HH:mm:ss layout, split by position in initviews and rebuilt by onTimeChanged.
	 */
	private String time;
	private TextView calendar_title;
	private ImageView calendar_left;
	private ImageView calendar_right;
	private ImageView calendar_close;
	private TextView calendar_btn;
	/**
	 * Records received through updatePlaybackRecord, reapplied to the calendar when the dialog is
	 * shown again.
	 */
	private List<PlayBackFileBean> playBackFileBeans;
	public TimePickerCalendar mTimePicker;
	/**
	 * Makes onTimeChanged skip its first callback.
	 */
	public boolean canChangeTime=false;
	private CustomCalendarView cal;

	public interface OnCalendaronDayClickListenner{
		public void onCalendaronClickConfirmButton(String mDateTime);
		public void onLeftRowClickButton(String mDateTime, CustomCalendarDialog customCalendarDialog);
		public void onRightRowClickButton(String mDateTime,  CustomCalendarDialog customCalendarDialog);
	}
	OnCalendaronDayClickListenner onCalendaronDayClickListenner;

	public CustomCalendarDialog(@NonNull Context context,List<PlayBackFileBean> mList, String month,OnCalendaronDayClickListenner onCalendaronDayClickListenner) {
		super(context);
		this.mContext=context;
		this.mList=mList;
		// The input is expected as "yyyy-MM-dd HH:mm:ss": characters 0 to 9 are the date and
		// everything from index 11 is the time, skipping the separator at 10.
		this.month=month.substring(0,10);
		this.time=month.substring(11);
		this.onCalendaronDayClickListenner=onCalendaronDayClickListenner;
		this.dialog=this;
	}

	/**
	 * Runs before the listener is notified, so the calendar has already moved and the month field
	 * already holds the new month when the listener reads it.
	 */
	public void initData(List<PlayBackFileBean> playBackFileBeen, boolean isRightClick,String changemonth){
		cal.setRenwu(playBackFileBeen);
		if (isRightClick) {
			cal.monthChange(1);
		}else{
			cal.monthChange(-1);
		}
		this.month=changemonth;
		calendar_title.setText(month.substring(0,7));
	}

	/**
	 * Records are applied only when mon matches the displayed month (characters 5 to 6), so a late
	 * reply for a month the user has already left is dropped.
	 */
	public void updatePlaybackRecord(List<PlayBackFileBean> playBackFileBeans, int mon) {
		String mStr = month.substring(5, 7);
		int m= Integer.parseInt(mStr);
		if(m == mon) {
			this.playBackFileBeans = playBackFileBeans;
			for (PlayBackFileBean playBackFileBean : this.playBackFileBeans) {
				// Shifts each record's day by one on the caller's own objects, so passing the same
				// list twice shifts it twice.
				playBackFileBean.setDay(++playBackFileBean.day);
			}
			cal.setRenwu(playBackFileBeans);
			cal.postInvalidate();
		}
	}

	@Override
	public void show() {
		// cal is null only before the first show, so the title-less window feature is requested
		// once, before setContentView as Android requires.
		initviews(cal == null);
		super.show();
	}

	public void initviews(boolean requestWindowFeature){
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_calendar, null);
		if(requestWindowFeature)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setCancelable(true);
		mTimePicker = (TimePickerCalendar) view.findViewById(R.id.tcd_tp_time);

		// Hours come from characters 0 to 1, minutes from 3 to 4 and seconds from 6 onward of the
		// time string.
		mTimePicker.setCurrentHour(Integer.parseInt(time.substring(0, 2)));
		mTimePicker.setCurrentMinute(Integer.parseInt(time.substring(3, 5)));
		mTimePicker.setCurrentSecond(Integer.parseInt(time.substring(6)));
		mTimePicker.setOnTimeChangedListener(this);
		mTimePicker.setIs24HourView(true);
		gestureDetector = new GestureDetector(mContext,new MyGestureListener());
		cal = findViewById(R.id.cal);
		calendar_title = findViewById(R.id.dcc_tv_title);
		calendar_left = findViewById(R.id.dcc_iv_calendar_left);
		calendar_right = findViewById(R.id.dcc_iv_calendar_right);
		calendar_close = findViewById(R.id.dcc_iv_close);
		calendar_btn = findViewById(R.id.dcc_tv_btn);

		calendar_title.setText(month.substring(0,7));
		cal.setRenwu(month,mList);

		cal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});
		calendar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int year=Integer.parseInt(month.substring(0,4));
				int mon=Integer.parseInt(month.substring(5,7));
				// Keeps the "-dd" suffix, so only the year and month change.
				String day=month.substring(7,10);
				String mStr;
				// January wraps to December of the previous year, and single-digit months are
				// zero-padded, so month 9 becomes "-08".
				if (mon==1){
					mon=12;
					year=year-1;
				}else {
					mon=mon-1;
				}
				if(mon < 10){
					mStr = year + "-0" + mon + day;
				}else{
					mStr = year + "-" + mon + day;
				}
				dialog.initData(new ArrayList<PlayBackFileBean>(),false,mStr);
				if (CustomCalendarDialog.this.onCalendaronDayClickListenner!=null){
					CustomCalendarDialog.this.onCalendaronDayClickListenner.onLeftRowClickButton(CustomCalendarDialog.this.month, dialog);
				}
			}
		});
		calendar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int year=Integer.parseInt(month.substring(0,4));
				int mon=Integer.parseInt(month.substring(5,7));
				String day=month.substring(7,10);
				String mStr;
				// December wraps to January of the next year.
				if (mon==12){
					mon=1;
					year=year+1;
				}else {
					mon=mon+1;
				}
				if(mon < 10){
					mStr = year + "-0" + mon + day;
				}else{
					mStr = year + "-" + mon + day;
				}
				dialog.initData(new ArrayList<PlayBackFileBean>(),true,mStr);
				if (CustomCalendarDialog.this.onCalendaronDayClickListenner!=null){
					CustomCalendarDialog.this.onCalendaronDayClickListenner.onRightRowClickButton(CustomCalendarDialog.this.month, dialog);
				}
			}
		});
		calendar_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		cal.setOnClickListener(new CustomCalendarView.onClickListener() {
			@Override
			public void onWeekClick(int WeekIndex, String data) {

			}

			@Override
			public void onDayClick(int dayIndex, String date,PlayBackFileBean playBackFileBean) {
				// A tapped day replaces the month field, so the confirm button and the next arrow
				// press both use the tapped date.
				month=date;
			}
		});
		calendar_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CustomCalendarDialog.this.onCalendaronDayClickListenner!=null){
					CustomCalendarDialog.this.onCalendaronDayClickListenner.onCalendaronClickConfirmButton(month+" "+time);
				}
				dismiss();
			}
		});
		// Reapplies records received while the dialog was hidden, because each show inflates a
		// fresh calendar view.
		if(!ListUtils.isListEmpty(playBackFileBeans)){
			cal.setRenwu(playBackFileBeans);
			cal.postInvalidate();
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean isChange=false;
			// A horizontal swipe of more than 120 px acts like the arrow buttons, moving the
			// calendar and notifying the listener.
			if (e1.getX()-e2.getX()>120) {
				isChange=true;
				calendar_right.performClick();
			} else if (e1.getX()-e2.getX()<-120) {
				isChange=true;
				calendar_left.performClick();
			}
			return isChange;
		}


	}

	@Override
	public void onTimeChanged(TimePickerCalendar view, int hourOfDay, int minute, int seconds) {
		// The first callback only sets the flag and leaves time unchanged. Later callbacks rebuild
		// it with zero padding, so 7, 5, 9 gives "07:05:09".
		if (!canChangeTime) {
			canChangeTime=true;
		}else{
			String mHour= String.valueOf(hourOfDay);
			String mMinute= String.valueOf(minute);
			String mSeconds= String.valueOf(seconds);
			if (hourOfDay < 10) {
				mHour = "0"+mHour;
			}
			if (minute < 10) {
				mMinute = "0"+mMinute;
			}
			if (seconds < 10) {
				mSeconds = "0"+mSeconds;
			}
			time=mHour+":"+mMinute+":"+mSeconds;
			KLog.e(true,"mtttt "+time);
		}

	}

	/**
	 * Parses a yyyy-MM-dd string and returns null if parsing fails, after printing the stack
	 * trace.
	 */
	private Date str2DateDay(String str) {
		Date newDate = null;
		try
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			newDate = df.parse(str);
		} catch (Exception e0){
			e0.printStackTrace();
		}
		return newDate;
	}
}
