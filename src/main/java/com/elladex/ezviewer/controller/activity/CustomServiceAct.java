/*
 * Shows customer-service contacts: tapping a hotline opens the dialer with the number shown, and
 * tapping the support address or one of the regional addresses opens an email chooser addressed to
 * the text shown, with the customer_service subject. Every action takes its target from the
 * TextView's current text, so changing a number or address in the layout changes what is dialed or
 * mailed. main() hides the zh block and shows the overseas block unless the device language is zh,
 * and makes the tv_qq and tv_wechat texts selectable.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 客户服务Activity
 */
@EActivity(R.layout.act_custom_service)
public class CustomServiceAct extends FragActBase {

    @ViewById(R.id.acs_tv_qq)
    TextView tv_qq;

    @ViewById(R.id.acs_tv_wechat)
    TextView tv_wechat;

    @Click(R.id.hotline)
    void callHotLine() {
        // The dial URI is "tel:" followed by the text shown; ACTION_DIAL opens the dialer with the
        // number filled in and does not place the call.
        StringBuilder phoneNumber = new StringBuilder(tv_hotline.getText());
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.toString()));
        startActivity(intentPhone);
    }

    @ViewById(R.id.hotline)
    TextView tv_hotline;
    @ViewById(R.id.support_hotline)
    TextView tv_support_hotline;

    @Click(R.id.support_hotline)
    void callSupportHotline() {
        // Works like callHotLine, for the support number.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_support_hotline.getText().toString()));
        startActivity(intentPhone);
    }

    @ViewById(R.id.support_email)
    TextView tv_support_email;

    @Click(R.id.support_email)
    void sendEmailToLanvitia() {

        // Offline: toast network_disconnect and open no chooser.
        if (!NetworkUtil.isConnect(this)) {
            ToastUtil.shortShow(this, R.string.network_disconnect);
            return;
        }

        // The mailto URI is built from the address shown, and it alone carries the recipient.
        StringBuilder emailAddress = new StringBuilder("mailto:");
        emailAddress.append(tv_support_email.getText());

        Uri uri = Uri.parse(emailAddress.toString());

        String[] emailReciver = new String[] { tv_support_email.getText().toString() };

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto; the
        // subject comes from customer_service and the chooser title from log_send.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.customer_service));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.log_send)));
    }

    @Click(2131624292)
    void back() {
        finish();
    }

    @ViewById(R.id.acs_ll_zh)
    LinearLayout ll_acs_zh;
    @ViewById(R.id.acs_oversea)
    View acs_oversea;

    @AfterViews
    void main() {

        // Decides from the language which contact block is visible.
        initSortZh();

        // Made selectable so the user can copy these texts; this class gives them no click
        // handler.
        tv_qq.setTextIsSelectable(true);
        tv_wechat.setTextIsSelectable(true);

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void setSubClassContext() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
    }

    @ViewById(R.id.acso_tv_africa)
    TextView tv_africa;

    @ViewById(R.id.acso_tv_asia_pacific)
    TextView tv_asia_pacific;

    @ViewById(R.id.acso_tv_eastern_europe)
    TextView tv_eastern_europe;

    @ViewById(R.id.acso_tv_latin_america)
    TextView tv_latin_america;

    @ViewById(R.id.acso_tv_middle_east)
    TextView tv_middle_east;

    @ViewById(R.id.acso_tv_north_america)
    TextView tv_north_america;

    @ViewById(R.id.acso_tv_western_europe)
    TextView tv_western_europe;

    /** 根据各地区的email来显示相关的发email界面 */
    @Click({ R.id.acso_tv_africa, R.id.acso_tv_asia_pacific, R.id.acso_tv_eastern_europe, R.id.acso_tv_latin_america,
            R.id.acso_tv_middle_east, R.id.acso_tv_north_america, R.id.acso_tv_western_europe })
    void clickLandView(View v) {

        // Each click id maps to the field bound to the same id, so sendEmail reads the address
        // from the view that was tapped.
        switch (v.getId()) {
        case R.id.acso_tv_africa:
            sendEmail(tv_africa);
            break;
        case R.id.acso_tv_asia_pacific:
            sendEmail(tv_asia_pacific);
            break;
        case R.id.acso_tv_eastern_europe:
            sendEmail(tv_eastern_europe);
            break;
        case R.id.acso_tv_latin_america:
            sendEmail(tv_latin_america);
            break;
        case R.id.acso_tv_middle_east:
            sendEmail(tv_middle_east);
            break;

        case R.id.acso_tv_north_america:
            sendEmail(tv_north_america);
            break;

        case R.id.acso_tv_western_europe:
            sendEmail(tv_western_europe);
            break;
        default:
            break;
        }
    }

    /**
     * Works the same as sendEmailToLanvitia, but reads the address from the given view.
     */
    private void sendEmail(TextView tv_mail) {

        // Offline taps are stopped here the same way as in the support-email handler.
        if (!NetworkUtil.isConnect(this)) {
            ToastUtil.shortShow(this, R.string.network_disconnect);
            return;
        }

        StringBuilder emailAddress = new StringBuilder("mailto:");
        emailAddress.append(tv_mail.getText());

        Uri uri = Uri.parse(emailAddress.toString());

        String[] emailReciver = new String[] { tv_mail.getText().toString() };

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.customer_service));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.log_send)));
    }

    /**
     * 调整排版顺序Start
     */
    private void initSortZh() {
        // Any language other than zh, case ignored, hides the zh block and shows the overseas one;
        // for zh, the visibilities from the layout are kept.
        String lang = LanguageEnvUtils.getLanguage(mContext);

        if (!lang.equalsIgnoreCase("zh")) {
            ll_acs_zh.setVisibility(View.GONE);
            acs_oversea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 调整排版顺序End
     */
}
