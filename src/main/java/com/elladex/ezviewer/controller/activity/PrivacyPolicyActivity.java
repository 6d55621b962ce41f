/*
 * Shows the privacy policy in a WebView. It picks the domestic or overseas URL from
 * CustomApplication's current settings, depending on whether the app language is "zh". The
 * "privacyPolicy" intent extra records which screen opened it. When that extra is
 * "fromGuideActivity" and the language is Chinese, onResume closes the activity straight away.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("JavascriptInterface")
@EActivity(R.layout.act_service_agreement)
public class PrivacyPolicyActivity extends FragActBase {
	private String url;
	/** 跳转来源的activity标志位 */
	private String comeFromWhichActivity;
	@ViewById(R.id.textView1)
	TextView textView1;
	@ViewById(R.id.asaWebView)
	WebView mWebView;
	
	@Click(R.id.textViewClose)
	void clickBack() {
		finish();
	}

	@AfterViews
	void main() {
		// intent
		Intent intent = getIntent();
		// This is null when the extra is absent, which is why onResume checks for null before
		// comparing.
		comeFromWhichActivity = intent.getStringExtra("privacyPolicy");

		textView1.setText(R.string.private_policy_title);

		mWebView.setVerticalScrollbarOverlay(true);
		// JavaScript is enabled, zoom is turned off, and the page uses narrow-column layout with
		// UTF-8 as the default text encoding.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		String languageState = LanguageEnvUtils.getLanguage(CustomApplication.getInstance());
		// Any language other than "zh", compared without case, gets the overseas URL.
		if ("zh".equalsIgnoreCase(languageState)) {
			url = CustomApplication.getInstance().mCurrentSetting.domestic_privacy_policy_url;
			KLog.e(true,"mtt----zh：");
		} else {
			url = CustomApplication.getInstance().mCurrentSetting.overseas_privacy_policy_url;
			KLog.e(true,"mtt----en：");
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void setSubClassContext() {
	}

	@Override
	public void iniTheme() {
	}

	@Override
	public void refreshUI() {
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onPause() {
		// Passes the activity's pause on to the WebView so the page's extra processing pauses with
		// the screen.
		if (mWebView != null) {
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
		super.onResume();

		// This runs on every resume, including the first one right after main has started loading
		// the page.
		if (comeFromWhichActivity != null) {
			if (comeFromWhichActivity.equals("fromGuideActivity")) {
				String languageState = LanguageEnvUtils.getLanguage(PrivacyPolicyActivity.this);
				// china
				if ("zh".equalsIgnoreCase(languageState)) {
					finish();
				}
			}
		}
	}

}
