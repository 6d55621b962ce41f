/*
 * Handles clicks from the date-time picker dialog. On the confirm button it asks the subclass,
 * through onTimeChoose, whether to accept the chosen time, and if it does, writes the label plus
 * the time into the given TextView. Every click dismisses the dialog and reports the click as
 * handled.
 */
package com.elladex.ezviewer.listener;

import android.app.Dialog;
import android.widget.TextView;

import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 时间选择对话框监听
 */
public abstract class DateTimePickListener implements DateTimePickDialogUtil.OnClickAddDialogListener {
    /**
     * 显示时间的TextView和tip：开始时间 or 结束时间
     */
    private TextView tv;
    /**
     * String resource id of the label that goes before the time in the TextView.
     */
    private int resId;

    protected DateTimePickListener(TextView tv, int resId) {
        this.tv = tv;
        this.resId = resId;
    }

    @Override
    public boolean onClick(Dialog dialog, int viewId, String time) {
        // Only the confirm button changes the text; any other button id just falls through to the
        // dismiss below.
        switch (viewId) {
            case R.id.tcd_bt_confirm:
                if (onTimeChoose(time)) {
                    // With a label of "Start" and a time of "12:00", the text becomes "Start :
                    // 12:00"; the label is looked up through the TextView's own context.
                    tv.setText(String.format("%s : %s", tv.getContext().getString(
                    		resId), time));
                }
                break;
            default:
                break;
        }
        // Runs for every button, so the dialog closes even when onTimeChoose rejects the time.
        dialog.dismiss();
        return true;
    }

    /**
     * Return false to reject the time: the TextView keeps its old text, but the dialog still
     * closes.
     */
    public abstract boolean onTimeChoose(String time);
}
