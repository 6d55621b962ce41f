/*
 * Non-cancelable notice dialog whose contents are built on each show(). It inflates dialog_notice,
 * shows the Chinese or the English notice text depending on the device language, and raises
 * MainAct.isNoticeDialogShow. The confirm button stores the default notice content under a key
 * prefixed with the user id, lowers the flag and dismisses the dialog.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.http.bean.NoticeBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

public class NoticeAlertDialog extends QueueDialog {
    public TextView noticeContent;
    public TextView noticeTitle;
    public Button noticeButton;
    public NoticeBean noticeBean;
    public String userId;
    public Context context;
    public NoticeAlertDialog noticeAlertDialog;

    public NoticeAlertDialog(Context context, NoticeBean noticeBean, String userId) {
        super(context);
        this.context = context;
        this.noticeBean = noticeBean;
        this.userId = userId;
        // Self-reference used by the anonymous click listener to dismiss the dialog.
        noticeAlertDialog = this;
    }

    @Override
    public void show() {
        super.show();
        // Views are built after super.show(), so each call to show inflates and sets a fresh
        // content view.
        initviews();
    }

    public void initviews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        // Because the dialog is not cancelable, the confirm button is the only place here that
        // sets this flag back to false.
        MainAct.isNoticeDialogShow = true;
        setContentView(view);
        setCancelable(false);

        noticeContent = ((TextView) view.findViewById(R.id.dn_tv_content));
        noticeTitle = ((TextView) view.findViewById(R.id.dn_tv_title));
        noticeButton = ((Button) view.findViewById(R.id.dn_btn_button));
        //显示公告信息
        String language = LanguageEnvUtils.getLanguage(context);
        // The check ignores case, and any other language, including null, falls back to the
        // English content.
        if ("zh".equalsIgnoreCase(language)) {
            noticeContent.setText(noticeBean.getContent_zh());
        } else {
            noticeContent.setText(noticeBean.getContent_en());
        }
        noticeTitle.setText(R.string.notice_title);
        noticeButton.setText(R.string.notice_confirm);
        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With userId "42" the key is "42lastNoticeContent"; it stores the default
                // content, not the localized text that was shown.
                SharedXmlUtil.getInstance(context).write(userId + "lastNoticeContent", noticeBean.getContent_default());
                MainAct.isNoticeDialogShow = false;
                noticeAlertDialog.dismiss();
            }
        });
        // Lets long notice text scroll inside its TextView.
        noticeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
