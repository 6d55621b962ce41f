/*
 * Shows a dialog that the back key cannot cancel, offering two buttons and a "no longer ask"
 * checkbox; its message text depends on isDetect. The content view is inflated in show after the
 * base dialog appears, and a static flag on MainAct is set while it is open. Both buttons do the
 * same work. When a listener is supplied, they store the inverse of the checkbox as
 * isAutoDetectEnable, post a ViewMessage with code 57471 and pass the clicked button's id. They
 * then clear the flag and dismiss.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 提示添加设备的对话框
 */
public class AddDeviceDialog extends QueueDialog {

    private TextView tvMessage;
    private CheckBox cbNotAsk;
    private Button btConfirm;
    private Button btCancel;
    private OnClickDialogBtnListener onClickDialogBtnListener;
    private Context context;
    /**
     * Self-reference used by the anonymous click listeners to dismiss this dialog.
     */
    private AddDeviceDialog addDeviceDialog;
    boolean isDetect;


    public AddDeviceDialog(Context context, boolean isDetect, final OnClickDialogBtnListener onClickDialogBtnListener) {
        super(context);
        this.context = context;
        this.addDeviceDialog = this;
        this.isDetect = isDetect;
        this.onClickDialogBtnListener = onClickDialogBtnListener;
    }

    @Override
    public void show() {
        // Views are built only after super.show, so each show inflates a fresh layout and rebinds
        // the listeners.
        super.show();
        initviews();
    }

    public void initviews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_add, null);
        // Set here and cleared by the two button handlers; setCancelable(false) means the back key
        // does not dismiss the dialog without clearing it.
        MainAct.isAddDeviceDialogShow = true;
        setContentView(view);
        setCancelable(false);
        tvMessage = (TextView) view.findViewById(R.id.dialog_message);
        if (isDetect) {
            tvMessage.setText(context.getString(R.string.auto_detect_ask_add));
        } else {
            tvMessage.setText(context.getString(R.string.you_have_not_add_any_device));
        }
        cbNotAsk = (CheckBox) view.findViewById(R.id.cb_no_longer_ask);
        CharSequence confirmBtnText = context.getString(R.string.to_add_device);
        CharSequence cancelBtnText = context.getString(R.string.temporary_password_i_know);
        btConfirm = (Button) view.findViewById(R.id.ok_btn);
        btConfirm.setText(confirmBtnText);
        btCancel = (Button) view.findViewById(R.id.cancel_btn);
        btCancel.setText(cancelBtnText);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickDialogBtnListener) {
                    // A ticked box means "don't ask again", so it stores false. Without a listener
                    // this write and the event are skipped, and only the flag and the dismissal
                    // happen.
                    SharedXmlUtil.getInstance(context).write("isAutoDetectEnable", !cbNotAsk.isChecked());
                    EventBusUtil.getInstance().post(new ViewMessage(57471, null));
                    // The caller tells the buttons apart only by the view id passed here.
                    onClickDialogBtnListener.onClickDialogBtn(btCancel.getId());
                }
                MainAct.isAddDeviceDialogShow = false;
                addDeviceDialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickDialogBtnListener) {
                    SharedXmlUtil.getInstance(context).write("isAutoDetectEnable", !cbNotAsk.isChecked());
                    EventBusUtil.getInstance().post(new ViewMessage(57471, null));
                    onClickDialogBtnListener.onClickDialogBtn(btConfirm.getId());
                }
                MainAct.isAddDeviceDialogShow = false;
                addDeviceDialog.dismiss();
            }
        });
    }

    /**
     * Receives the id of the pressed button, either ok_btn or cancel_btn.
     */
    public interface OnClickDialogBtnListener {
        void onClickDialogBtn(int whichBtn);
    }
}
