/*
 * Shows a non-cancelable dialog that offers a regular version update with update and cancel
 * buttons, building its views on each show() call. Opening the dialog marks the update check and
 * the dialog as shown in CustomApplication and MainAct. Pressing a button hands the choice to the
 * listener, clears MainAct's flag and dismisses the dialog.
 */
package com.elladex.softupdate.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.view.QueueDialog;
import com.lanvitia.app.smb.phone.en.ezview.R;

public class UpdateVersionAlertDialog extends QueueDialog implements
		View.OnClickListener {
	private final static boolean debug = true;
	
	Context _Context;
	View _RootView;
	Button _UpdateButton;
	Button _CancelButton;
	TextView _UpdateInfoTextView;
	VersionInfo _versionInfo;

	boolean  isMustUpgradeVersion;
	OnUpdateVersionAlertListenner _Listenner;
	
	private TextView _titleTextView;
	
	String tipMes;

	public static interface OnUpdateVersionAlertListenner {
		public int BUTTON_UPDATE = 1;// 更新
		public int BUTTON_CANCEL = 2;// 取消

		void onUpdateVersionClickButton(VersionInfo versionInfo, int clickId);

	}

	/**
	 * Call only after show(), since the buttons are assigned in initViews; passing true hides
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

	public UpdateVersionAlertDialog(Context context,
			OnUpdateVersionAlertListenner listenner, VersionInfo versionInfo, boolean isMustUpgradeVersion, String tipMes) {
		super(context);
		this._versionInfo = versionInfo;
		this._Listenner = listenner;
		this._Context = context;
		this.isMustUpgradeVersion = isMustUpgradeVersion;
		this.tipMes = tipMes;
	}

	void initViews() {
		_RootView = LayoutInflater.from(_Context).inflate(
				R.layout.upgrade_version_alert, null);
		setContentView(_RootView);
		setCancelable(false);
		
		CustomApplication.isUpdateVersionHasChecked = true;
		CustomApplication.isUpdateVersionDialogHasShown = true;
		MainAct.isUpdateVersionDialogShow = true;
		
		_UpdateButton = (Button) _RootView.findViewById(R.id.uva_btn_comfirm);
		_CancelButton = (Button) _RootView.findViewById(R.id.uva_btn_cancel);

		_UpdateInfoTextView = (TextView) _RootView
				.findViewById(R.id.uva_tv_update_info);
		
		_titleTextView = (TextView) _RootView.findViewById(R.id.uva_tv_title);

		_UpdateButton.setOnClickListener(this);
		_CancelButton.setOnClickListener(this);

		// A non-empty description sets the update title and the text, with the tip message on a
		// line above it when the upgrade is forced; an empty description shows only the default
		// text.
		if (_versionInfo != null && !"".equals(_versionInfo.getDes())) {
			String upgradeTip =  _Context.getString(R.string.about_title_version_update);
			_titleTextView.setText(Html.fromHtml(upgradeTip));
			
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
			// When no listener is set, neither button dismisses the dialog or clears the shown
			// flag.
			if (v == _UpdateButton) {
				if (_Listenner != null) {
					_Listenner.onUpdateVersionClickButton(_versionInfo,
							OnUpdateVersionAlertListenner.BUTTON_UPDATE);
					MainAct.isUpdateVersionDialogShow = false;
					dismiss();
				}
			} else if (v == _CancelButton) {
				if (_Listenner != null) {
					_Listenner.onUpdateVersionClickButton(_versionInfo,
							OnUpdateVersionAlertListenner.BUTTON_CANCEL);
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
			// Views are inflated after super.show(), so each show builds them anew; failures are
			// printed, not rethrown.
			super.show();
			initViews();
			KLog.i(debug, "Start");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
