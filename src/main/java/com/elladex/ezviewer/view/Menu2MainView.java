/*
 * Live-view menu page with one-, four-, nine- and sixteen-screen check boxes and a delete check
 * box, wired by AndroidAnnotations through the generated subclass. The four screen boxes act as a
 * single choice. Checking one passes the group and the ids to CheckBoxChangeUtil with its own id
 * first, posts a ViewMessage carrying a code for that layout, and disables the box so it cannot be
 * tapped off. The delete box posts its checked state.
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
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.act_live_menu2main)
public class Menu2MainView extends RelativeLayout{

    @ViewById(R.id.alm_sixteenscreen)
    CheckBox cbSixteenscreen;
    @ViewById(R.id.alm_delete)
    CheckBox alm_delete;
    @ViewById(R.id.almmainLinearLayout)
    ViewGroup mViewGroup;
    /**
     * No id is given, so the field name cbOneScreen is used as the view id.
     */
    @ViewById
    CheckBox cbOneScreen;
    @ViewById(R.id.alm_fourscreen)
    CheckBox cbFourscreen;
    @ViewById(R.id.alm_ninescreen)
    CheckBox cbNinescreen;

    /**
     * Set only by the two-argument constructor; iniTheme does not read its argument.
     */
    private Context mContext;
    /**
     * Passed as the first argument to KLog.i in clickDelete.
     */
    private static final boolean debug = true;

    public Menu2MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public Menu2MainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Menu2MainView(Context context) {
        super(context);
    }

    @AfterViews
    void initViews() {
        iniTheme(mContext);

        // The white background is applied after binding and replaces any background set in the
        // layout.
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    void iniTheme(Context context) {

    }

    @CheckedChange(R.id.cbOneScreen)
    void clickOneScreen(boolean isChecked){
        // Only checking acts. When the box is later unchecked by a change made elsewhere, it is
        // enabled again so it can be chosen anew.
        if(isChecked){
            CheckBoxChangeUtil.setCheckBoxsStatusToId3(mViewGroup,isChecked,R.id.cbOneScreen,R.id.alm_ninescreen,R.id.alm_sixteenscreen,R.id.alm_fourscreen);
            EventBusUtil.getInstance().post(new ViewMessage(57454,null));
            cbOneScreen.setEnabled(false);
        }else{
            cbOneScreen.setEnabled(true);
        }
    }

    @CheckedChange(R.id.alm_fourscreen)
    void clickFourScreen(boolean isChecked){
        if(isChecked){
            CheckBoxChangeUtil.setCheckBoxsStatusToId3(mViewGroup,isChecked,R.id.alm_fourscreen,R.id.alm_ninescreen,R.id.alm_sixteenscreen,R.id.cbOneScreen);
            EventBusUtil.getInstance().post(new ViewMessage(57387,null));
            cbFourscreen.setEnabled(false);
        }else{
            cbFourscreen.setEnabled(true);
        }

    }

    @CheckedChange(R.id.alm_ninescreen)
    void clickNineScreen(boolean isChecked){
        if(isChecked){
            CheckBoxChangeUtil.setCheckBoxsStatusToId3(mViewGroup,isChecked,R.id.alm_ninescreen,R.id.alm_fourscreen,R.id.alm_sixteenscreen,R.id.cbOneScreen);
            EventBusUtil.getInstance().post(new ViewMessage(57388,null));
            cbNinescreen.setEnabled(false);
        }else{
            cbNinescreen.setEnabled(true);
        }

    }

    @CheckedChange(R.id.alm_sixteenscreen)
    void  clickSixteenScreen(boolean isChecked){
        if(isChecked){
            CheckBoxChangeUtil.setCheckBoxsStatusToId3(mViewGroup,isChecked,R.id.alm_sixteenscreen,R.id.alm_fourscreen,R.id.alm_ninescreen,R.id.cbOneScreen);
            EventBusUtil.getInstance().post(new ViewMessage(57389,null));
            cbSixteenscreen.setEnabled(false);
        }else{
            cbSixteenscreen.setEnabled(true);
        }

    }

    @Click(R.id.alm_delete)
    void clickDelete(){
        // Falls back to a lookup in case the click arrives before the field was bound.
        if(alm_delete == null)
            alm_delete = (CheckBox)findViewById(R.id.alm_delete);
        // A click is delivered after the box toggles, so this is the new state; for example, it is
        // true right after the user checks the box.
        boolean isChecked = alm_delete.isChecked();
        KLog.i(debug, KLog.wrapKeyValue("checked", isChecked));
        EventBusUtil.getInstance().post(new ViewMessage(57390,isChecked));
    }

    public void onEventMainThread(ViewMessage viewMessage){
    }
}
