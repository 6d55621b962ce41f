/*
 * Shows a full-screen, portrait, three-page image guide and, when a view event arrives, opens a
 * privacy-policy dialog whose buttons lead to the home screen, to exiting the app, or to the
 * policy page. initViews builds the page list, hands it to ViewPagerAdapter and copies the screen
 * density into DialogUtil. Agreeing to the policy opens MainAct, then writes two flags to shared
 * preferences: one that the guide for the current version code has been seen, and one that the
 * policy was accepted. onResume closes an open policy dialog when the device language is Chinese.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.ViewPagerAdapter;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragActBase {
    private static final boolean debug = true;
    private List<View> views;
    private ViewPagerAdapter vpAdapter;
    private ViewPager vp;
    /**
     * Holds this activity so the anonymous dialog listener and the helper methods can use it.
     * onCreate sets it before initViews, so later callbacks see it non-null.
     */
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        AbScreenUtil.setFullScreen(mContext);
        AbScreenUtil.setPortrait(mContext);
        activity = this;
        initViews();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<>();
        // Views are inflated with no parent and are not attached here. The order in which they are
        // added to the list sets the page order.
        View view1 = inflater.inflate(R.layout.what_new_one, null);
        ImageView wel1 = (ImageView) view1.findViewById(R.id.wel1);
        wel1.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_one, wel1);
        views.add(view1);
        View view2 = inflater.inflate(R.layout.what_new_two, null);
        ImageView wel2 = (ImageView) view2.findViewById(R.id.wel2);
        wel2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_two, wel2);
        views.add(view2);
        // This third page uses the what_new_five layout with the guide_three image. Its place as
        // the last page comes from the list order, not from these names.
        View view5 = inflater.inflate(R.layout.what_new_five, null);
        ImageView wel5 = (ImageView) view5.findViewById(R.id.wel5);
        wel5.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_three, wel5);
        views.add(view5);
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        //获取当前的分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // getMetrics refills the same DisplayMetrics object from the default display. Its density
        // is then copied into the static DialogUtil.density field, which is shared by the whole
        // process.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DialogUtil.density = dm.density;
    }

    @Override
    public void iniTheme() {

    }

    @Override
    @SuppressFBWarnings("SF_SWITCH_NO_DEFAULT")
    public void onEventMainThread(ViewMessage messgae) {

        // Only event 57491 is handled; every other event code falls through to default and is
        // ignored.
        switch (messgae.event) {
            case 57491:
                // 弹出隐私政策对话框
                showPrivacyPolicyDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    /**
     * 弹出隐私政策对话框
     */
    private void showPrivacyPolicyDialog() {
        DialogUtil.showPrivacyPolicyDialog(activity, activity.getString(R.string.private_policy_agree),
                activity.getString(R.string.cancel), new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btn) {
                        // Button ids 1, 2 and 3 are the three choices; any other value does
                        // nothing.
                        switch (btn) {
                            // 同意
                            case 1:
                                // goHome calls finish, but finish does not stop this method, so
                                // setGuided still runs afterwards and the preference writes still
                                // happen.
                                goHome();
                                setGuided();
                                break;

                            // 不同意并退出
                            case 2:
                                activity.finish();
                                // Killing its own process ends the whole app at once, so nothing
                                // after this line runs.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                break;

                            // 查阅隐私政策
                            case 3:
                                goPrivacyPolicyActivity();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    //  跳转到隐私政策界面
    private void goPrivacyPolicyActivity() {
        boolean net = NetUtil.isConnect(this);
        KLog.i(debug, KLog.wrapKeyValue("net", net));
        // When offline, the user gets a long toast and no policy screen is started.
        if (!net) {
            ToastUtil.longShow(this, R.string.network_disconnect);
            return;
        }

        Intent tent = new Intent(activity, AbInnerUtil.parse(PrivacyPolicyActivity.class));
        // The extra marks where the launch came from, using a fixed string value.
        tent.putExtra("privacyPolicy", "fromGuideActivity");
        activity.startActivity(tent);
    }

    //===========方法实现区===========

    /**
     * 跳转到主界面
     */
    private void goHome() {
        // 跳转
        Intent intent = new Intent(activity, AbInnerUtil.parse(MainAct.class));
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * 设置已经引导状态
     **/
    private void setGuided() {
        // 更新SharedPreferences

        String key = "Welcome" + AbSysUtil.getVersionCode(activity);

        // The key joins "Welcome" with the app's version code; version code 12, for example, gives
        // "Welcome12". A new version code therefore produces a key that has never been written.
        SharedXmlUtil.getInstance(activity).write(key, false);
        SharedXmlUtil.getInstance(activity).write("privacyPolicyStatus", true);

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }


    @Override
    public void refreshUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        AbScreenUtil.setPortrait(this);

        // 中文环境下关闭正在显示的隐私政策对话框
        String currentLanguage = LanguageEnvUtils.getLanguage(activity);
        // Calling equalsIgnoreCase on the literal means a null language simply fails the test
        // instead of throwing.
        if ("zh".equalsIgnoreCase(currentLanguage)) {
            // The dialog is a static field on DialogUtil and is null until a dialog has been
            // created, so it is checked before isShowing.
            if (DialogUtil.mPrivacyPolicyDialog != null && DialogUtil.mPrivacyPolicyDialog.isShowing()) {
                DialogUtil.mPrivacyPolicyDialog.dismiss();
            }
        }
    }

}
