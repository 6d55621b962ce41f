/*
 * Menu panel with a direction checkbox, a focus checkbox and a presetting button. Each action
 * posts a ViewMessage on the event bus. The two checkbox handlers also pass the group and both ids
 * to CheckBoxChangeUtil and write the "zoomIn" preference. Menu2YuntaiView_ binds the annotated
 * fields and handlers and then calls initViews.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.act_live_menu2yuntai)
public class Menu2YuntaiView extends RelativeLayout {
    /**
     * Passed to KLog to switch this class's logging on.
     */
    private static final boolean debug = true;

    @ViewById(R.id.almyuntaiLinearLayout)
    ViewGroup mViewGroup;

    @ViewById(R.id.yuntai_direction)
    CheckBox yuntaiDirection;

    @ViewById(R.id.yuntai_focus)
    CheckBox yuntaiFocus;

    /**
     * Set only by the (Context, AttributeSet) constructor; the other two constructors leave it
     * null, and it is the context passed to iniTheme and SharedXmlUtil.
     */
    private Context mContext;

    /**
     * Ignores its parameter and only sets a white background.
     */
    void iniTheme(Context mContext) {
        KLog.i(debug, "Start");
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    @AfterViews
    void initViews() {
        iniTheme(mContext);
    }

    @CheckedChange(R.id.yuntai_direction)
    void click_Direction(boolean isChecked) {
        CheckBoxChangeUtil.setCheckBoxsStatusToId(mViewGroup,isChecked,R.id.yuntai_direction,R.id.yuntai_focus);
        // Writes true no matter whether the box was checked or unchecked; the posted message
        // carries the actual checked state.
        SharedXmlUtil.getInstance(mContext).write("zoomIn",true);
        EventBusUtil.getInstance().post(new ViewMessage(57393, isChecked));
    }

    @CheckedChange(R.id.yuntai_focus)
    void click_Focus(boolean isChecked) {
        CheckBoxChangeUtil.setCheckBoxsStatusToId(mViewGroup,isChecked,R.id.yuntai_focus,R.id.yuntai_direction);
        // Mirrors click_Direction with the ids swapped, and writes false for "zoomIn".
        SharedXmlUtil.getInstance(mContext).write("zoomIn",false);
        EventBusUtil.getInstance().post(new ViewMessage(57395, isChecked));
    }

    @Click(R.id.yuntai_presetting)
    void click_Presetting() {
        // Posts with a null payload, then unchecks both boxes through
        // setCheckBoxStateWhileDisableLisener.
        EventBusUtil.getInstance().post(new ViewMessage(57396, null));
        CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(yuntaiDirection, false);
        CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(yuntaiFocus, false);
    }

    public Menu2YuntaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Menu2YuntaiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Menu2YuntaiView(Context context) {
        super(context);
    }

}
