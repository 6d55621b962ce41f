/*
 * Shows the temporary password passed in the launching intent's "tempPasswordResultBean" extra and
 * closes when back is clicked; the base-class hooks are left empty.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_temp_password)
public class TempPasswordAct extends FragActBase {
	@ViewById
	TextView textView_tempPassword;

	@AfterViews
	void main(){
		String temPass = getIntent().getStringExtra("tempPasswordResultBean");
		// A null or empty extra leaves the text view's layout text in place.
		if(null != temPass && !temPass.isEmpty()){
			textView_tempPassword.setText(temPass);
		}
	}
	
	@Click
	void ahBack(){
		finish();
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
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

	}
}
