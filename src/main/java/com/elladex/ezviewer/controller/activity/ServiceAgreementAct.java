/*
 * Shows the service agreement as a web page whose address comes from the current service setting,
 * and ties the WebView's pause and resume to the activity's.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.ezviewer.application.CustomApplication;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 服务协议：显示当前服务区的服务协议页面
 */
@EActivity(R.layout.act_service_agreement)
public class ServiceAgreementAct extends FragActBase {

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
		textView1.setText(R.string.reg_service);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(false);
		// Zoom is off and NARROW_COLUMNS fits text to the screen width. Pages that declare no
		// charset are read as UTF-8.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// The address depends on the service area held in the app's current setting, so each area
		// loads its own agreement.
		String url = CustomApplication.getInstance().mCurrentSetting.getServiceUrlByCurrentService(this);
		mWebView.loadUrl(url);
	}

	@Override
	public void onPause() {
		// Pauses the page's extra processing, such as scripts and animations, while the activity
		// is hidden; onResume below undoes this.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	public void iniTheme() {

	}
}
