/*
 * Builds the left side menu through AndroidAnnotations, which inflates ui_menu_layout_left, binds
 * the @ViewById fields, calls initViews and wires each @Click method. Each menu entry posts a
 * ViewMessage with its own fixed integer code and a null payload through the EventBusUtil
 * singleton, so the screen change happens in whichever subscriber handles that code. After the
 * views are bound, initViews adjusts the Chinese labels and then applies the header theme.
 */
package com.jeremyfeinstein.slidingmenu.lib.sideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 左边菜单视图
 */
@EViewGroup(R.layout.ui_menu_layout_left)
public class SlideMenuLeftView extends RelativeLayout {

    /**
     * Passed to every KLog call so this class's logging can be switched as a whole.
     */
    private static final boolean debug = true;


    public SlideMenuLeftView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Hands the header view, together with the resource name matching its id, to
     * ThemeUtil.loadResourceToView.
     */
    void iniTheme(final Context context) {

        KLog.i(debug, "Start");

        ThemeUtil.loadResourceToView(context, "menu_rentou", mMenuRentou, 0);
    }

    @AfterViews
    void initViews() {
        initSortZH();
        iniTheme(mContext);
    }

    /**
     * The labels are replaced only when all five checks pass: the current setting contains
     * Chinese, the language code is "zh", and the three menu strings still hold their stock
     * Chinese text, so other translations are never overwritten.
     */
    private void initSortZH() {
        if (CustomApplication.getInstance().mCurrentSetting.isContainChinese
                && LanguageEnvUtils.getLanguage(mContext).equalsIgnoreCase("zh")
                && mContext.getText(R.string.menu_live).equals("实况")
                && mContext.getText(R.string.menu_play_back).equals("回放")
                && mContext.getText(R.string.menu_favorites).equals("收藏夹")) {
            // The two-character labels are padded with full-width spaces and the three-character
            // one with ASCII spaces, so the three entries span a similar width.
            tvLiveView.setText("实　　况");
            tvReplay.setText("回　　放");
            tvFavorite.setText("收  藏  夹");
        }

    }

    @ViewById(R.id.menu_rentou)
    View mMenuRentou;


    /**
     * Set by each constructor; initSortZH needs it for the language check and the string lookups.
     */
    Context mContext;

    @ViewById(R.id.tvFavorite)
    TextView tvFavorite;

    @ViewById(R.id.tvLiveView)
    TextView tvLiveView;


    @ViewById(R.id.tvReplay)
    TextView tvReplay;

    public SlideMenuLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SlideMenuLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * The integer passed to ViewMessage is the only thing subscribers use to tell this entry from
     * the others.
     */
    @Click(R.id.llDevMgr)
    void clickDeviceManagment() {
        EventBusUtil.getInstance().post(new ViewMessage(40965, null));
    }

    @Click(R.id.llSysMEssa)
    void clickEventList() {
        EventBusUtil.getInstance().post(new ViewMessage(40969, null));
    }

    @Click(R.id.llLiveView)
    void clickLive() {
        EventBusUtil.getInstance().post(new ViewMessage(40962, null));
    }


    @Click(R.id.llReplay)
    void clickPalyBack() {
        EventBusUtil.getInstance().post(new ViewMessage(40964, null));
    }

    @Click(R.id.llFileManage)
    void clickFile() {
        // The file entry is the only one that does more than post: after the message it also calls
        // FileManagementActFrag.setFromFragment(0).
        EventBusUtil.getInstance().post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(0);
    }

    @Click(R.id.llFavorites)
    void clickFavorites() {
        EventBusUtil.getInstance().post(new ViewMessage(40967, null));
    }

    @Click(R.id.llLocal)
    void clickLocal() {
        EventBusUtil.getInstance().post(new ViewMessage(40970, null));

    }

    @Click(R.id.llRemoteConfig)
    void clickRemoteConfig() {
        EventBusUtil.getInstance().post(new ViewMessage(40971, null));

    }

    @Click(R.id.llCloudAccount)
    void clickCloudAccount() {
        EventBusUtil.getInstance().post(new ViewMessage(40972, null));

    }

    @Click(R.id.llLoginCloud)
    void clickCl() {
        EventBusUtil.getInstance().post(new ViewMessage(40973, null));
    }
}
