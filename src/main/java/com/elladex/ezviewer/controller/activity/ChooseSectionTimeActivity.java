/*
 * Lets the user pick a start and end date-time, checks the range, and publishes the two values as
 * event-bus messages before closing. There are two matching sets of pickers, one in a portrait
 * container and one in a landscape container, and only the set for the current orientation is
 * visible. main() fills both sets from the "start" and "end" intent extras. clickOk() reads
 * whichever set is visible. onConfigurationChanged() copies the values from the set being hidden
 * into the set being shown, so the user's choice survives a rotation.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.view.datetimepicker.DatePicker;
import com.elladex.base.mvp.view.datetimepicker.TimePickerNoSec;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.DateTimeBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_choose_section_time)
public class ChooseSectionTimeActivity extends FragActBase {

    /**
     * Portrait pickers; getTimePort() reads them and initPort() fills them.
     */
    @ViewById(R.id.start_date)
    DatePicker startDate;
    @ViewById(R.id.start_time)
    TimePickerNoSec startTime;
    @ViewById(R.id.end_date)
    DatePicker endDate;
    @ViewById(R.id.end_time)
    TimePickerNoSec endTime;

    /**
     * Landscape versions of the portrait pickers; getTimeLand() reads them and initLand() fills
     * them.
     */
    @ViewById(R.id.start_date_land)
    DatePicker startDateLand;
    @ViewById(R.id.start_time_land)
    TimePickerNoSec startTimeLand;
    @ViewById(R.id.end_date_land)
    DatePicker endDateLand;
    @ViewById(R.id.end_time_land)
    TimePickerNoSec endTimeLand;

    /**
     * Containers whose visibility decides which picker set is live; after main() or
     * onConfigurationChanged() exactly one is VISIBLE.
     */
    @ViewById(R.id.ll_port)
    View llPort;
    @ViewById(R.id.ll_land)
    View llLand;

    /**
     * Minimum interval length in minutes, taken from the "previewMode" extra (default 4);
     * clickOk() rejects shorter ranges.
     */
    private int previewMode;

    @AfterViews
    void main() {
        // A missing "start" or "end" extra falls back to the current time, so without extras the
        // screen opens with the same start and end until the user edits them.
        previewMode = getIntent().getIntExtra("previewMode", 4);
        long start = getIntent().getLongExtra("start", System.currentTimeMillis());
        long end = getIntent().getLongExtra("end", System.currentTimeMillis());

        // Landscape also enters full-screen mode and portrait clears it, so the flag always
        // matches the visible container.
        if (AbScreenUtil.isLandscape(this)) {
            AbScreenUtil.setFullScreen(this);
            llPort.setVisibility(View.GONE);
            llLand.setVisibility(View.VISIBLE);
        } else {
            AbScreenUtil.clearFullScreen(this);
            llLand.setVisibility(View.GONE);
            llPort.setVisibility(View.VISIBLE);
        }
        // 设置24小时制
        startTime.setIs24HourView(true);
        endTime.setIs24HourView(true);
        //land
        startTimeLand.setIs24HourView(true);
        endTimeLand.setIs24HourView(true);
        // One Calendar is reused: it is set to start, read for both start picker sets, then set to
        // end. Calendar.MONTH is zero-based, so adding 1 passes a 1-based month; March gives 2 + 1
        // = 3.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        // Both orientations are filled here whichever one is visible, so either set already holds
        // valid values if the orientation changes later.
        startDate.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), null);
        startDateLand.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), null);

        startTime.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        startTime.setCurrentMinute(c.get(Calendar.MINUTE));
        startTimeLand.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        startTimeLand.setCurrentMinute(c.get(Calendar.MINUTE));

        c.setTimeInMillis(end);
        endDate.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), null);
        endDateLand.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), null);

        endTime.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        endTime.setCurrentMinute(c.get(Calendar.MINUTE));
        endTimeLand.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        endTimeLand.setCurrentMinute(c.get(Calendar.MINUTE));
    }


    @Click(R.id.tv_ok)
    void clickOk() {
        DateTimeBean[] dateTimeBeans;
        // Values come from the picker set that matches the current orientation, using the same
        // test main() used to choose the visible container.
        if (AbScreenUtil.isLandscape(this)) {
            dateTimeBeans = getTimeLand();
        } else {
            dateTimeBeans = getTimePort();
        }
        DateTimeBean start = dateTimeBeans[0];
        DateTimeBean end = dateTimeBeans[1];
        long endMillis = end.toTimeMillis();
        long startMillis = start.toTimeMillis();

        // The checks run in order and only the first failure shows a toast. Start must come before
        // end, end must be in the past, and the span must be at most 86,400,000 ms (24 hours) and
        // at least previewMode minutes. With the default previewMode of 4 the minimum is 4 * 60 *
        // 1000 = 240,000 ms, so 10:00 to 10:03 (180,000 ms) is rejected and 10:00 to 10:04 passes.
        if (startMillis >= endMillis) {
            ToastUtil.shortShow(this, R.string.start_time_later_than_end_time);
        } else if (endMillis >= System.currentTimeMillis()) {
            ToastUtil.shortShow(this, R.string.end_time_later_than_current_time);
        } else if (endMillis - startMillis > 86400000L) {
            ToastUtil.shortShow(mContext, R.string.over_max_split_interval);
        } else if (endMillis - startMillis < previewMode * 60 * 1000) {
            ToastUtil.shortShow(mContext, R.string.less_than_min_split_interval);
        } else {
            // Start and end are posted as two separate view messages, codes 57480 then 57481. The
            // caller gets RESULT_OK with no result data.
            EventBusUtil.getInstance().post(new ViewMessage(57480, startMillis));
            EventBusUtil.getInstance().post(new ViewMessage(57481, endMillis));
            setResult(RESULT_OK);
            finish();
        }
    }

    // 获取port 时间
    private DateTimeBean[] getTimePort() {
        // Builds {start, end} from the portrait pickers with seconds fixed at 0. Index 0 is start
        // and index 1 is end, which clickOk() and initLand() rely on.
        int startYear1 = startDate.getYear();
        int startMonth1 = startDate.getMonth();
        int startDayOfMonth = startDate.getDayOfMonth();
        int startHour = startTime.getCurrentHour();
        int startMinute = startTime.getCurrentMinute();
        int endYear1 = endDate.getYear();
        int endMonth1 = endDate.getMonth();
        int endDayOfMonth = endDate.getDayOfMonth();
        int endHour = endTime.getCurrentHour();
        int endMinute = endTime.getCurrentMinute();
        DateTimeBean start = new DateTimeBean(startYear1, startMonth1, startDayOfMonth, startHour, startMinute, 0);
        DateTimeBean end = new DateTimeBean(endYear1, endMonth1, endDayOfMonth, endHour, endMinute, 0);
        return new DateTimeBean[]{start, end};
    }

    // 获取land 时间
    private DateTimeBean[] getTimeLand() {
        // Same as getTimePort() but reads the landscape pickers; because seconds are 0, an
        // interval is always whole minutes.
        int startYear1 = startDateLand.getYear();
        int startMonth1 = startDateLand.getMonth();
        int startDayOfMonth = startDateLand.getDayOfMonth();
        int startHour = startTimeLand.getCurrentHour();
        int startMinute = startTimeLand.getCurrentMinute();
        int endYear1 = endDateLand.getYear();
        int endMonth1 = endDateLand.getMonth();
        int endDayOfMonth = endDateLand.getDayOfMonth();
        int endHour = endTimeLand.getCurrentHour();
        int endMinute = endTimeLand.getCurrentMinute();
        DateTimeBean start = new DateTimeBean(startYear1, startMonth1, startDayOfMonth, startHour, startMinute, 0);
        DateTimeBean end = new DateTimeBean(endYear1, endMonth1, endDayOfMonth, endHour, endMinute, 0);
        return new DateTimeBean[]{start, end};
    }

    /**
     * Runs when the system hands the orientation change to this activity instead of recreating it.
     * Width greater than height counts as landscape. Values are read from the pickers that were
     * visible before the switch and written into the ones now shown, so an edit made in portrait
     * is kept after rotating to landscape, and the other way round.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            llLand.setVisibility(View.VISIBLE);
            llPort.setVisibility(View.GONE);
            DateTimeBean[] timePort = getTimePort();
            initLand(timePort);
        } else {
            llLand.setVisibility(View.GONE);
            llPort.setVisibility(View.VISIBLE);
            DateTimeBean[] timeLand = getTimeLand();
            initPort(timeLand);
        }
    }

    /**
     * Copies a {start, end} pair into the portrait pickers and leaves full-screen. The
     * DateTimeBean month goes straight to init, in the same form getTimeLand() read it from the
     * pickers.
     */
    private void initPort(DateTimeBean[] timeBeans) {
        AbScreenUtil.clearFullScreen(this);

        DateTimeBean start = timeBeans[0];
        DateTimeBean end = timeBeans[1];
        startDate.init(start.dwYear, start.dwMonth, start.dwDay, null);
        endDate.init(end.dwYear, end.dwMonth, end.dwDay, null);

        startTime.setCurrentHour(start.dwHour);
        startTime.setCurrentMinute(start.dwMinute);
        endTime.setCurrentHour(end.dwHour);
        endTime.setCurrentMinute(end.dwMinute);
    }

    /**
     * Landscape version of initPort(); it also switches to full-screen.
     */
    private void initLand(DateTimeBean[] timeBeans) {
        AbScreenUtil.setFullScreen(this);
        DateTimeBean start = timeBeans[0];
        DateTimeBean end = timeBeans[1];
        startDateLand.init(start.dwYear, start.dwMonth, start.dwDay, null);
        endDateLand.init(end.dwYear, end.dwMonth, end.dwDay, null);

        startTimeLand.setCurrentHour(start.dwHour);
        startTimeLand.setCurrentMinute(start.dwMinute);
        endTimeLand.setCurrentHour(end.dwHour);
        endTimeLand.setCurrentMinute(end.dwMinute);
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    /**
     * Back closes the screen without posting any messages or setting a result.
     */
    @Click(R.id.iv_back)
    void clickBack() {
        finish();
    }

}
