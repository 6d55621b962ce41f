/*
 * Shows a non-cancelable dialog that announces a beta version, with update and cancel buttons and
 * a checkbox that stores the OpenBetaSwitch preference. The views are inflated inside show(), so
 * setForceUpdate and any view access must come after show(). Opening the dialog sets shared flags
 * on CustomApplication and MainAct. Pressing either button reports the choice to the listener,
 * clears MainAct's flag and dismisses the dialog.
 */
package com.elladex.softupdate.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.utils.ContextUtil;
import com.elladex.ezviewer.view.QueueDialog;
import com.lanvitia.app.smb.phone.en.ezview.R;

public class UpdateBetaVersionAlertDialog extends QueueDialog implements
		View.OnClickListener {
	private final static boolean debug = true;
	
	Context _Context;
	View _RootView;
	Button _UpdateButton;
	Button _CancelButton;
	TextView _UpdateInfoTextView;
	VersionInfo _versionInfo;
	CheckBox _Update_checkBox;
	boolean  isMustUpgradeVersion;
	OnUpdateBetaVersionAlertListenner _Listenner;
	
	private TextView _titleTextView;
	
	String tipMes;
	
	public static boolean isBetaVersionCheckedNotTip = false;

	/**
	 * One callback serves both button presses and checkbox changes, told apart by the clickId
	 * constants; the versionInfo passed back is the one given to the constructor.
	 */
	public static interface OnUpdateBetaVersionAlertListenner {
		public int BUTTON_UPDATE = 1;// 更新
		public int BUTTON_CANCEL = 2;// 取消

		public int CHANGD_UPDATEBETA_CHECKED = 3;
		public int CHANGD_UPDATEBETA_NOCHECKED = 4;
		
		void onUpdateBetaVersionClickButton(VersionInfo versionInfo, int clickId);

	}

	/**
	 * Needs initViews to have run, since both buttons are null before show(); passing true hides
	 * cancel and leaves update as the only button.
	 */
	public void setForceUpdate(boolean isMustUpgradeVersion) {
		_UpdateButton.setVisibility(View.VISIBLE);
		if (isMustUpgradeVersion) {
			_CancelButton.setVisibility(View.GONE);
		} else {
			_CancelButton.setVisibility(View.VISIBLE);
		}
	}

	public UpdateBetaVersionAlertDialog(Context context,
			OnUpdateBetaVersionAlertListenner listenner, VersionInfo versionInfo, boolean isMustUpgradeVersion, String tipMes) {
		super(context);
		this._versionInfo = versionInfo;
		this._Listenner = listenner;
		this._Context = context;
		this.isMustUpgradeVersion = isMustUpgradeVersion;
		this.tipMes = tipMes;
	}

	void initViews() {
		_RootView = LayoutInflater.from(_Context).inflate(
				R.layout.upgrade_beta_version_alert, null);
		setContentView(_RootView);
		// Back presses and outside touches do not close the dialog, so the buttons are the way to
		// leave it.
		setCancelable(false);
		
		CustomApplication.isUpdateVersionHasChecked = true;
		CustomApplication.isUpdateVersionDialogHasShown = true;
		MainAct.isUpdateVersionDialogShow = true;
		
		_UpdateButton = (Button) _RootView.findViewById(R.id.uva_btn_comfirm);
		_CancelButton = (Button) _RootView.findViewById(R.id.uva_btn_cancel);
		_Update_checkBox = (CheckBox) _RootView
				.findViewById(R.id.checkbox_not_ask_again);

		_UpdateInfoTextView = (TextView) _RootView
				.findViewById(R.id.uva_tv_update_info);
		
		_titleTextView = (TextView) _RootView.findViewById(R.id.uva_tv_title);

		_UpdateButton.setOnClickListener(this);
		_CancelButton.setOnClickListener(this);

		_Update_checkBox
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box stores OpenBetaSwitch as false and unchecking stores
						// true, each after notifying the listener with the matching CHANGD
						// constant; the preference is written even when no listener is set.
						if (isChecked) {
							if (_Listenner != null)
								_Listenner
										.onUpdateBetaVersionClickButton(
												_versionInfo,
												OnUpdateBetaVersionAlertListenner.CHANGD_UPDATEBETA_CHECKED);
							SharedXmlUtil.getInstance(_Context).write(
									"OpenBetaSwitch", false);
						} else {
							if (_Listenner != null) {
								_Listenner
										.onUpdateBetaVersionClickButton(
												_versionInfo,
												OnUpdateBetaVersionAlertListenner.CHANGD_UPDATEBETA_NOCHECKED);
							}
							SharedXmlUtil.getInstance(_Context).write(
									"OpenBetaSwitch", true);
						}

					}
				});

		// Only a non-empty description sets the beta title and the description text; otherwise the
		// default update text is shown and the title keeps its layout value.
		if (_versionInfo != null && !"".equals(_versionInfo.getDes())) {
			int betaVersionCode = ContextUtil.getBetaVersionCode(_Context);
			// A beta version code of 0 selects the publish tip; any other value selects the update
			// tip.
			if (betaVersionCode == 0) {
				_titleTextView.setText(Html.fromHtml(_Context
						.getString(R.string.beta_version_publish_tip)));
			} else {
				_titleTextView.setText(Html.fromHtml(_Context
						.getString(R.string.beta_version_update_tip)));
			}
			
			// For a forced upgrade, the tip message goes on its own line above the description.
			if(isMustUpgradeVersion) {
				_UpdateInfoTextView.setText(tipMes + "\n" + _versionInfo.getDes());
			} else {
				_UpdateInfoTextView.setText(_versionInfo.getDes());
			}
		} else {
			_UpdateInfoTextView
					.setText(_Context.getString(R.string.update_info_default));
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Without a listener, a button press does nothing: the dialog stays open and MainAct's
			// flag stays set.
			if (v == _UpdateButton) {
				if (_Listenner != null) {
					_Listenner.onUpdateBetaVersionClickButton(_versionInfo,
							OnUpdateBetaVersionAlertListenner.BUTTON_UPDATE);
					MainAct.isUpdateVersionDialogShow = false;
					dismiss();
				}
			} else if (v == _CancelButton) {
				if (_Listenner != null) {
					_Listenner.onUpdateBetaVersionClickButton(_versionInfo,
							OnUpdateBetaVersionAlertListenner.BUTTON_CANCEL);
					MainAct.isUpdateVersionDialogShow = false;
					dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try {
			// super.show() runs before initViews, so the content view is set on a dialog that is
			// already showing; an exception from either call is printed and swallowed.
			super.show();
			initViews();
			KLog.i(debug, "Start");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
