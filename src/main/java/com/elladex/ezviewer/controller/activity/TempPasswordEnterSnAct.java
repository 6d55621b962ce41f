/*
 * Collects a device serial number and a date, then sends a temporary-password request built from
 * them plus the stored user name and hashed password. The date label starts at today and can be
 * changed through a date dialog. The label's dash-separated year-month-day text is the single
 * value that both the request and the dialog parse back. The commit button stays disabled until
 * the serial text passes AbInputRules.isSN, and btnCommit checks the input again before building
 * the request.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.view.datetimepicker.DatePicker;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.TempPasswordRequestBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 输入序列号页面
 *
 */
@EActivity(R.layout.act_temp_password_enter_sn)
public class TempPasswordEnterSnAct extends FragActBase implements AppConster {

    @ViewById
    TextView textView_date;

    @ViewById
    EditText editText_SN;

    @ViewById(R.id.btnCommit)
    Button buttonCommit;


    @AfterViews
    void initViews() {
        // Calendar.MONTH is zero-based (0–11), which is the form setTextView_date expects; it adds
        // one when formatting.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        setTextView_date(year, month, day);

        // The serial field starts empty, so the button starts disabled. Only textChange turns it
        // on.
        buttonCommit.setEnabled(false);
        buttonCommit.setClickable(false);
        buttonCommit.setBackgroundResource(R.drawable.button_reg_disbale);

    }

    @TextChange(R.id.editText_SN)
    void textChange(TextView tv, CharSequence text) {
        // Each edit recomputes the state from the whole text, so deleting back to an invalid
        // serial disables the button again.
        if (TextUtils.isEmpty(text) || !AbInputRules.isSN(text.toString())) {
            buttonCommit.setEnabled(false);
            buttonCommit.setClickable(false);
            buttonCommit.setBackgroundResource(R.drawable.button_reg_disbale);
            return;
        }
        buttonCommit.setEnabled(true);
        buttonCommit.setClickable(true);
        buttonCommit.setBackgroundResource(R.drawable.button_reg_selector);
    }

    @Click
    void aseBack() {
        finish();
    }

    @Click
    void btnCommit() {
        // Empty and format checks run again here, so a click is rejected even if the enabled state
        // and the text ever disagree.
        try {
            String sSN = editText_SN.getText().toString();
            if (sSN.isEmpty()) {
                ToastUtil.shortShow(mContext, R.string.reg_error);
                return;
            }
            if (!AbInputRules.isSN(sSN)) {
                ToastUtil.shortShow(mContext, R.string.temporary_password_enter_sn_format);
                return;
            }

            // Credentials come from local storage, not from this screen. The user name read
            // defaults to null when nothing is saved under "name".
            String sPassMD5 = StringUtils.getPassWordAfterMD5(getApplicationContext());
            String sUserName = SharedXmlUtil.getInstance(getApplicationContext()).read("name", null);
            TempPasswordRequestBean tpRequestBean = new TempPasswordRequestBean();
            tpRequestBean.setT("Getdevpwd");
            tpRequestBean.setP(sPassMD5);
            tpRequestBean.setU(sUserName);

            // Removing the dashes turns a label of YYYY-MM-DD into YYYYMMDD. That works because
            // setTextView_date always pads the month and day to two digits.
            String sDate = textView_date.getText().toString().replace("-", "");
            tpRequestBean.setDate(sDate);

            tpRequestBean.setPc(sSN);

            // The progress dialog is tied to the application instance rather than this activity.
            // It dismisses itself after 5000 ms and shows the timeout string.
            DialogUtil.showProgressDialogAutoDismiss(CustomApplication.getInstance(), null,
                    getString(R.string.dialog_message_please_waiting), R.string.NETDEV_E_UPDATE_FAIL_TIMEOUT, 5000, new Handler());

            // If getInstance returns null, no request is sent, but the progress dialog is still
            // shown until its 5000 ms timeout.
            HttpDataModel hdmInstance = HttpDataModel.getInstance(getApplicationContext());
            if (hdmInstance != null) {
                hdmInstance.findDeviceTempPassword(tpRequestBean);
            }
        } catch (Exception e) {
            // Any failure while building or sending the request is only printed, with no message
            // to the user.
            e.printStackTrace();
        }
    }

    @Click
    void relativeLayout_temp_password_date() {

        try {
            String sDate = textView_date.getText().toString();
            // Reads the current label back into numbers, subtracting one to return to the
            // zero-based month that the label was built from.
            String[] split = sDate.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]) - 1;
            int day = Integer.parseInt(split[2]);

            DialogUtil.showDateDialog(this, year, month, day, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Intermediate wheel changes are only logged; the label changes only when the
                    // user confirms.
                    KLog.e(true, "date :" + year + "-" + monthOfYear + "-" + dayOfMonth);
                }
            }, new DateTimePickDialogUtil.OnClickAddDialogListener() {
                @Override
                public boolean onClick(final Dialog dialog, int id, String choose) {
                    switch (id) {

                        case R.id.tcd_bt_cancel: {
                            dialog.dismiss();
                            break;
                        }
                        // choose is split on dashes as year, one-based month and day. The month is
                        // lowered by one before calling setTextView_date.
                        case R.id.tcd_bt_confirm: {
                            String[] split = choose.split("-");
                            setTextView_date(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
                            dialog.dismiss();
                            break;
                        }

                    }
                    // Returns true for every button id, cancel, confirm or any other.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onEventMainThread(APIMessage message) {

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

    /**
     * Expects a zero-based month and pads month and day below 10 with a leading zero, e.g. year Y,
     * month 2, day 7 gives "Y-03-07". The year is not padded.
     */
    private void setTextView_date(int year, int month, int day) {

        String sMonth;
        int ms = month + 1;
        sMonth = "-" + ms;
        if (ms < 10) {
            sMonth = "-0" + ms;
        }
        String sDay;
        sDay = "-" + day;
        if (day < 10) {
            sDay = "-0" + day;
        }
        textView_date.setText(year + sMonth + sDay);
    }
}
