/*
 * Dialog base class that carries a string tag for callers to set and read; NoticeAlertDialog
 * extends it.
 */
package com.elladex.ezviewer.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public class QueueDialog extends Dialog {
    /**
     * Defaults to the empty string rather than null.
     */
    public String dialogTag = "";

    public QueueDialog(@NonNull Context context) {
        super(context);
    }

    public void setDialogTag(@NonNull String dialogTag) {
        this.dialogTag = dialogTag;
    }

    public String getDialogTag() {
        return dialogTag;
    }
}
