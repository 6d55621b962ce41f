/*
 * A Dialog whose static show builds its content in code: a vertical, centered layout holding a
 * ProgressBar and a TextView that is hidden when the message is empty. It then applies the cancel
 * settings, centers the window, optionally dims what lies behind it, shows the dialog and returns
 * it so the caller can dismiss it.
 */
package com.elladex.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 居中显示的加载框：转圈和一行提示文字（没有文字时只显示转圈）
 */
public class CustomProgress extends Dialog {

    /**
     * Background dim level, from 0 for none to 1 for fully dark.
     */
    private static final float DIM_AMOUNT = 0.2f;

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 显示加载框
     *
     * @param message        提示文字，可为 null
     * @param cancelable     按返回键是否可以取消
     * @param cancelListener 取消时的回调，可为 null
     * @param dimBehind      是否让背景变暗
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener, boolean dimBehind) {
        CustomProgress dialog = new CustomProgress(context, R.style.CustomProgressDialog);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding, e.g. 32 px at density 2.0 after DP2PX rounding.
        int padding = DP2PX.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves only the spinner.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message);
        }
        layout.addView(textView);
        dialog.setContentView(layout);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        if (dimBehind) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // dimAmount only takes effect while FLAG_DIM_BEHIND is set.
            lp.dimAmount = DIM_AMOUNT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }
}
