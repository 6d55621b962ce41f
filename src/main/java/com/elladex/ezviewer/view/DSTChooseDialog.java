/*
 * Edits a daylight-saving rule in a dialog that cannot be cancelled by back press. The rule has a
 * start point and an end point, each given as month, week in month, day in week and hour. The
 * constructor copies the caller's DSTBean into a bean the dialog owns, and both DSTPicker widgets
 * write their changes into that copy through onValueChanged. Confirm passes the copy to
 * OnDSTClickDialogListener only when the start and end months differ.
 */
package com.elladex.ezviewer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elladex.base.mvp.view.datetimepicker.DSTPicker;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.DSTBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

public class DSTChooseDialog extends Dialog
        implements DSTPicker.OnDSTValueChangedListener {

    public Context context;
    public DSTPicker dstPickerBegin;
    public DSTPicker dstPickerEnd;
    public Button button_cancel;
    public Button button_confirm;
    public DSTBean dstBean;
    public OnDSTClickDialogListener onDSTClickDialogListener;
    /**
     * Self reference that the anonymous button listeners use to dismiss the dialog.
     */
    public DSTChooseDialog dstChooseDialog;

    public DSTChooseDialog(Context context, DSTBean dstBean, OnDSTClickDialogListener onDSTClickDialogListener){
        super(context);
        this.context = context;
        this.dstChooseDialog = this;
        this.onDSTClickDialogListener = onDSTClickDialogListener;
        // The field is still null here on every construction, so a fresh bean is always made and
        // the dialog's code never writes the caller's bean.
        if(this.dstBean == null){
            this.dstBean = new DSTBean();
        }

        copyValue(dstBean);
    }

    /**
     * Copies the enable flag, the four start fields, the four end fields and the offset into
     * this.dstBean.
     */
    private void copyValue(DSTBean dstBean) {
        this.dstBean.setEnableDST(dstBean.getEnableDST());
        this.dstBean.setStartMonth(dstBean.getStartMonth());
        this.dstBean.setStartWeekInMonth(dstBean.getStartWeekInMonth());
        this.dstBean.setStartDayInWeek(dstBean.getStartDayInWeek());
        this.dstBean.setStartHourInDay(dstBean.getStartHourInDay());

        this.dstBean.setEndMonth(dstBean.getEndMonth());
        this.dstBean.setEndWeekInMonth(dstBean.getEndWeekInMonth());
        this.dstBean.setEndDayInWeek(dstBean.getEndDayInWeek());
        this.dstBean.setEndHourInDay(dstBean.getEndHourInDay());

        this.dstBean.setOffsetTime(dstBean.getOffsetTime());
    }

    public DSTBean getDstBean(){
        return this.dstBean;
    }

    @Override
    public void show() {
        // The dialog is shown before its content is set. Each call to show inflates a new layout
        // and reinitialises the pickers from the current dstBean, so edits left over after a
        // cancel appear again on the next show.
        super.show();
        initviews();
    }

    public void initviews(){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_dst, null);
        setContentView(dialogView);

        // Back press and outside touches do not close the dialog; only the cancel and confirm
        // buttons dismiss it.
        setCancelable(false);

        dstPickerBegin = (DSTPicker) dialogView.findViewById(R.id.dd_dstp_begin);
        dstPickerEnd = (DSTPicker) dialogView.findViewById(R.id.dd_dstp_end);

        button_cancel = (Button) dialogView.findViewById(R.id.dd_bt_cancel);
        button_confirm = (Button) dialogView.findViewById(R.id.dd_bt_confirm);

        dstPickerBegin.initValue(dstBean.getStartMonth(), dstBean.getStartWeekInMonth(), dstBean.getStartDayInWeek(), dstBean.getStartHourInDay());
        dstPickerEnd.initValue(dstBean.getEndMonth(), dstBean.getEndWeekInMonth(), dstBean.getEndDayInWeek(), dstBean.getEndHourInDay());

        dstPickerBegin.setBeginOrEnd(true);
        dstPickerEnd.setBeginOrEnd(false);

        dstPickerBegin.setListener(this);
        dstPickerEnd.setListener(this);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dstChooseDialog.dismiss();
            }
        });
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal months are refused. Start 3 and end 3 shows the error toast and leaves the
                // dialog open, while start 3 and end 10 reports the bean with the confirm button's
                // id and closes the dialog.
                if(dstBean.getStartMonth() == dstBean.getEndMonth()){
                    ToastUtil.shortShow(context, R.string.dst_time_error_tips);
                }else{
                    onDSTClickDialogListener.onClick(v.getId(), dstBean);
                    dstChooseDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onValueChanged(boolean beginOrEnd, int month, int week, int day, int hour) {
        // initviews marks the begin picker true and the end picker false, so true overwrites the
        // four start fields and false the four end fields. The enable flag and the offset are left
        // alone.
        if(beginOrEnd){
            dstBean.setStartMonth(month);
            dstBean.setStartWeekInMonth(week);
            dstBean.setStartDayInWeek(day);
            dstBean.setStartHourInDay(hour);
        }else{
            dstBean.setEndMonth(month);
            dstBean.setEndWeekInMonth(week);
            dstBean.setEndDayInWeek(day);
            dstBean.setEndHourInDay(hour);
        }
    }

    public interface OnDSTClickDialogListener{
        public void onClick(int id, DSTBean dstBean);
    }


}
