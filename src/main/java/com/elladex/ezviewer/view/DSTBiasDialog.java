/*
 * A dialog for choosing a daylight-saving offset that edits a private copy of the given DSTBean.
 * The constructor copies the caller's values into that copy. Each show() inflates the layout and
 * seeds the picker from the copy. Picker changes are written into the copy as they happen. Only
 * the confirm button passes the copy to the listener, and both buttons dismiss the dialog.
 */
package com.elladex.ezviewer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elladex.base.mvp.view.datetimepicker.DSTBiasPicker;
import com.elladex.base.utils.dateTime.DSTBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 夏令时偏移时间选择对话框
 */
public class DSTBiasDialog extends Dialog implements DSTBiasPicker.OnDSTBiasValueChangedListener {
    public OnBiasClickDialogListener onBiasClickDialogListener;
    public Context context;
    public Button button_cancel, button_confirm;
    public DSTBiasDialog biasChooseDialog;
    public DSTBiasPicker biasPicker;
    public DSTBean dstBean;

    public DSTBiasDialog(Context context, DSTBean dstBean, OnBiasClickDialogListener onBiasClickDialogListener) {
        super(context);
        this.context = context;
        biasChooseDialog = this;
        this.onBiasClickDialogListener = onBiasClickDialogListener;
        // The field is still null at this point, so a new bean is always created, and the
        // parameter is only read from.
        if (this.dstBean == null) this.dstBean = new DSTBean();
        copyValue(dstBean);
    }

    /**
     * Copies all ten fields one by one, so the caller's bean is never changed by this dialog; a
     * null argument throws NullPointerException.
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

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the content is rebuilt on every show and the picker restarts
        // from the copy's current offset.
        initviews();
    }

    public void initviews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dst_bias, null);
        setContentView(view);
        // The back key and outside touches do not close the dialog; only the two buttons do.
        setCancelable(false);

        biasPicker = (DSTBiasPicker) view.findViewById(R.id.ddb_dstbp_offset);
        button_cancel = (Button) view.findViewById(R.id.ddb_bt_cancel);
        button_confirm = (Button) view.findViewById(R.id.ddb_bt_confirm);

        biasPicker.initValue(dstBean.getOffsetTime());
        biasPicker.setListener(this);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biasChooseDialog.dismiss();
            }
        });

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the confirm button's view id together with the edited copy; the listener
                // must not be null.
                onBiasClickDialogListener.onClick(v.getId(), dstBean);
                biasChooseDialog.dismiss();
            }
        });
    }

    @Override
    public void onValueChanged(int offsetTime) {
        // Only updates the copy; the caller sees the value only after confirm.
        this.dstBean.setOffsetTime(offsetTime);
    }

    public interface OnBiasClickDialogListener {
        void onClick(int id, DSTBean dst);
    }
}
