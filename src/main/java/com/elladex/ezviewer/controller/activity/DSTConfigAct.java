/*
 * Edits one daylight-saving rule and persists it as JSON under the "DSTConfig" key through
 * SharedXmlUtil. onCreate builds the label arrays first, and the @AfterViews method then loads the
 * saved DSTBean, or a new one, and renders it. The enable checkbox turns the period and offset
 * rows on or off. Each dialog edits a copy, and only its confirm button copies the values back
 * into the shared dstBean. Saving writes the whole bean, posts a ViewMessage and closes the
 * screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.dateTime.DSTBean;
import com.elladex.ezviewer.view.DSTBiasDialog;
import com.elladex.ezviewer.view.DSTChooseDialog;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_dst_config)
public class DSTConfigAct extends FragActBase {

    /**
     * Mirrors dstBean's enable flag; its listener is the only place that flag changes outside a
     * dialog confirm.
     */
    @ViewById(R.id.adc_cb_enable)
    CheckBox dstEnable;

    /**
     * Opens the period dialog, and is clickable only while the rule is enabled.
     */
    @ViewById(R.id.adc_rl_period)
    RelativeLayout dstPeriod;

    @ViewById(R.id.adc_rl_offset)
    RelativeLayout dstOffSet;

    @ViewById(R.id.adc_tv_begin_time)
    TextView beginTime;

    @ViewById(R.id.adc_tv_end_time)
    TextView endTime;

    @ViewById(R.id.adc_tv_offset_time)
    TextView offsetTime;

    private String[] monthValue;

    private String[] weekNumberValue;

    private String[] weekDayValue;

    /**
     * Indexed directly by hour of day, so hour 0 gives "00:00" and hour 23 gives "23:00".
     */
    private String[] hourValue = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00",
            "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};

    /**
     * Indexed by getOffsetChangeNum minus one, not by minutes.
     */
    private String[] biasValue;

    /**
     * Created by initView and then mutated in place by copyValue, so the dialogs and saveConfig
     * always work on this same instance.
     */
    public DSTBean dstBean;

    @Click(R.id.head_bt_back)
    void clickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return from onCreate, so the arrays are still built even when the
        // screen is closing.
        readLangeage();
        // Must run here, before the @AfterViews method, because timeToString indexes these arrays
        // while rendering.
        initStringArray();
    }

    // Closes this screen when the app language is Chinese.
    private void readLangeage() {
        String language= LanguageEnvUtils.getLanguage(this);
        if("zh".equalsIgnoreCase(language)){
            finish();
        }
    }
    public void initStringArray(){

        String[] monthValue = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String[] weekNumberValue = new String[]{"1st", "2nd", "3rd", "4th", "last"};
        String[] weekDayValue = new String[]{"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
        String[] biasValue = new String[]{"30 mins", "60 mins", "90 mins", "120 mins"};

        this.monthValue = monthValue;
        this.weekNumberValue = weekNumberValue;
        this.weekDayValue = weekDayValue;
        this.biasValue = biasValue;

    }

    /**
     * The listener is attached only after initView has set the checkbox, so restoring the saved
     * state does not run it.
     */
    @AfterViews
    void main() {
        initView();
        dstEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The flag is stored as an int, 1 for on and 0 for off, matching the check in
                    // initView.
                    dstBean.setEnableDST(1);
                    dstPeriod.setClickable(true);

                    beginTime.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));
                    endTime.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));

                    dstOffSet.setClickable(true);
                    offsetTime.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));


                } else {

                    dstBean.setEnableDST(0);
                    dstPeriod.setClickable(false);

                    beginTime.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
                    endTime.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));

                    dstOffSet.setClickable(false);
                    offsetTime.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
                }
            }
        });
    }


    @Click(R.id.adc_bt_cancel)
    void clickSave() {
        // Saved first: the logins that 57466 starts read "DSTConfig" on their own threads.
        saveConfig();
        post(new ViewMessage(57466, null));
        finish();
    }

    @Click(R.id.adc_rl_period)
    void clickPeriod() {
        // The dialog receives the live bean. Changes reach it only through copyValue on the
        // confirm button, and any other button id is ignored.
        DialogUtil.showDSTChooseDialog(this, dstBean, new DSTChooseDialog.OnDSTClickDialogListener() {
            @Override
            public void onClick(int btnId, DSTBean dstTemp) {
                switch (btnId) {
                    case R.id.dd_bt_confirm:
                        // Copy first, then render, so the labels show the confirmed values.
                        copyValue(dstTemp);
                        timeToString(dstBean);
                        break;
                }
            }
        });
    }

    @Click(R.id.adc_rl_offset)
    void clickOffset() {
        // Same flow as the period dialog, but the bias dialog confirms with its own button id.
        DialogUtil.showDSTBiasChooseDialog(this, dstBean, new DSTBiasDialog.OnBiasClickDialogListener() {
            @Override
            public void onClick(int btnId, DSTBean dstTemp) {
                switch (btnId) {
                    case R.id.ddb_bt_confirm:
                        copyValue(dstTemp);
                        timeToString(dstBean);
                        break;
                }
            }
        });
    }

    /**
     * Copies every field, including the enable flag, into the existing object instead of replacing
     * the reference.
     */
    private void copyValue(DSTBean dstTemp) {
        dstBean.setEnableDST(dstTemp.getEnableDST());
        dstBean.setStartMonth(dstTemp.getStartMonth());
        dstBean.setStartWeekInMonth(dstTemp.getStartWeekInMonth());
        dstBean.setStartDayInWeek(dstTemp.getStartDayInWeek());
        dstBean.setStartHourInDay(dstTemp.getStartHourInDay());
        dstBean.setEndMonth(dstTemp.getEndMonth());
        dstBean.setEndWeekInMonth(dstTemp.getEndWeekInMonth());
        dstBean.setEndDayInWeek(dstTemp.getEndDayInWeek());
        dstBean.setEndHourInDay(dstTemp.getEndHourInDay());
        dstBean.setOffsetTime(dstTemp.getOffsetTime());
    }

    @Override
    public void initView() {

        // An empty string means nothing was saved yet, and in that case the bean's own defaults
        // are used.
        String config = SharedXmlUtil.getInstance(this).read("DSTConfig", "");
        if (!config.equals("")) {
            Gson gson = new Gson();
            dstBean = gson.fromJson(config, DSTBean.class);
        } else {
            dstBean = new DSTBean();
        }

        // Only the value 1 counts as enabled; any other stored value renders the disabled state.
        if (dstBean.getEnableDST() == 1) {
            dstEnable.setChecked(true);
            dstPeriod.setClickable(true);
            beginTime.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));
            endTime.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));

            dstOffSet.setClickable(true);
            offsetTime.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));

        } else {
            dstEnable.setChecked(false);
            dstPeriod.setClickable(false);
            beginTime.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
            endTime.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
            dstOffSet.setClickable(false);
            offsetTime.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
        }
        timeToString(dstBean);
    }

    /**
     * Month and week-in-month are 1-based while day-of-week and hour are 0-based. For example,
     * month 3, week 2, day 0 and hour 2 give "Mar 2nd Sun 02:00". A value outside these ranges
     * throws ArrayIndexOutOfBoundsException.
     */
    public void timeToString(DSTBean dstBean) {
        beginTime.setText(
                monthValue[dstBean.getStartMonth() - 1] + " " +
                        weekNumberValue[dstBean.getStartWeekInMonth() - 1] + " " +
                        weekDayValue[dstBean.getStartDayInWeek()] + " " +
                        hourValue[dstBean.getStartHourInDay()]
        );

        endTime.setText(
                monthValue[dstBean.getEndMonth() - 1] + " " +
                        weekNumberValue[dstBean.getEndWeekInMonth() - 1] + " " +
                        weekDayValue[dstBean.getEndDayInWeek()] + " " +
                        hourValue[dstBean.getEndHourInDay()]
        );

        // For example, an offset of 90 maps to 3, which selects biasValue[2], "90 mins".
        offsetTime.setText(biasValue[getOffsetChangeNum(dstBean.getOffsetTime()) - 1]);
    }

    /**
     * Any offset other than 30, 60, 90 or 120, such as 0 or 45, falls to 2 and is shown as "60
     * mins". The bean keeps its original value.
     */
    public int getOffsetChangeNum(int offset) {
        int num = 0;
        switch (offset) {
            case 30:
                num = 1;
                break;
            case 60:
                num = 2;
                break;
            case 90:
                num = 3;
                break;
            case 120:
                num = 4;
                break;
            default:
                num = 2;
                break;
        }

        return num;
    }

    /**
     * Serialises the whole bean under the same key that initView reads, so the next visit restores
     * exactly this state.
     */
    public void saveConfig() {
        Gson gson = new Gson();
        String json = gson.toJson(dstBean);
        SharedXmlUtil.getInstance(this).write("DSTConfig", json);
    }

    /**
     * This screen has no work to do for API messages, theme, refresh, context or activity results,
     * so these overrides are left empty.
     */
    @Override
    public void onEventMainThread(APIMessage msg) {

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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

            // Only the period dialog is checked. If it is open, it is reopened with its own
            // in-progress bean so edits made before the change are kept, and confirming still
            // copies into dstBean.
            if (DialogUtil.dstChooseDialog != null&&DialogUtil.dstChooseDialog.isShowing()) {
                DSTBean tempBean=DialogUtil.dstChooseDialog.getDstBean();
                DialogUtil.showDSTChooseDialog(this, tempBean, new DSTChooseDialog.OnDSTClickDialogListener() {
                    @Override
                    public void onClick(int btnId, DSTBean dstTemp) {
                        switch (btnId) {
                            case R.id.dd_bt_confirm:
                                copyValue(dstTemp);
                                timeToString(dstBean);
                                break;
                        }
                    }
                });
            }

    }
}
