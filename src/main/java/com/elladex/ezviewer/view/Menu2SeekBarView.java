/*
 * Live-view menu page holding one seek bar with a range of 0 to 225. Every progress change is
 * posted as a ViewMessage carrying the new value.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.act_live_menu2seekbar)
public class Menu2SeekBarView extends RelativeLayout{

    private Context mContext;
    @ViewById(R.id.alm_seekbar)
    SeekBar seekbar;

    private static final boolean debug = true;

    public Menu2SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public Menu2SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Menu2SeekBarView(Context context) {
        super(context);
    }

    @AfterViews
    void initViews() {
        iniTheme(mContext);
        // Caps the range at 225, so the progress values posted below lie between 0 and 225.
        seekbar.setMax(225);

    }

    void iniTheme(Context context) {
        KLog.i(debug, "Start");
    }

    /**
     * Usable only after the views are bound, because the generated subclass sets seekbar. A change
     * made here also posts the message.
     */
    public void setProgress(int progress){
        seekbar.setProgress(progress);
    }

    @SeekBarProgressChange(R.id.alm_seekbar)
    void clickSeekBarChange(SeekBar seekBar, int progress){

        KLog.i(debug, KLog.wrapKeyValue("progress",progress));
        EventBusUtil.getInstance().post(new ViewMessage(57385,progress));
    }
}
