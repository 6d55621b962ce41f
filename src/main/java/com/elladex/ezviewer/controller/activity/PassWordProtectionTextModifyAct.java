/*
 * Changes an existing text PIN. initViews loads the stored MD5 hash from "saveTextPass". On
 * confirm, the MD5 of the old entry must match that hash and the new entry must equal its
 * confirmation; only then does the new hash overwrite the old one. Only the hash is rewritten, so
 * "passType" and "isEncryption" keep their values and no events are posted.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_password_protection_text_modify)
public class PassWordProtectionTextModifyAct extends FragActBase {
	@ViewById(R.id.appsmOldPass)
	EditText etOldPass;
	@ViewById(R.id.appsmNewPass)
	EditText etNewPass;
	@ViewById(R.id.appsmConfirmPass)
	EditText etConfirmPass;
	@ViewById(R.id.apptDetermine)
	View mAcalDetermine;
	@ViewById(R.id.apptBack)
	View mApptBack;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.textView1)
	View mTextView1;
	/**
	 * This holds the stored hash of the current PIN, read once in initViews, and is null when no
	 * PIN was ever saved.
	 */
	private String pass;

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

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

	@Override
	public void iniTheme() {
		// These are the same themed resources as on the PIN setup screen.
		ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
		ThemeUtil.loadResourceToView(this, "back", mApptBack, 0);
		ThemeUtil.loadResourceToView(this, "gray_btn_selector", mAcalDetermine, 0);
	}

	@AfterViews
	void main() {  
	
		initViews();
	}  
	
	@Click(2131624698)
	void clickBack() {
		finish();
	}

	
	@Click(2131624704)
	void clickDetermine() {
		// All three entries are trimmed before hashing, which matches how
		// PassWordProtectionTextAct stores the PIN.
		String oldPass = etOldPass.getText().toString().trim();
		String newPass = etNewPass.getText().toString().trim();
		String conPass = etConfirmPass.getText().toString().trim();

		// The old PIN is checked first, so a wrong old PIN shows password_not_correct even when
		// the new entries also disagree.
		if (pass.equals(AbMd5.MD5(oldPass))) {
			if (conPass.equals(newPass)) {
				// pass is not updated after this write, because the screen finishes right away and
				// the cached hash is never reused.
				SharedXmlUtil.getInstance(mContext).write("saveTextPass",
						AbMd5.MD5(newPass));
				finish();
			} else {
				ToastUtil.shortShow(mContext, R.string.reg_error_twice);
			}
		} else {
			ToastUtil.shortShow(mContext, R.string.password_not_correct);
		}

	}
	
	
	public void initViews() {
		// All three fields use a numeric keypad; unlike the setup screen, they do not use the
		// password variation.
		etOldPass.setInputType(InputType.TYPE_CLASS_NUMBER);
		etNewPass.setInputType(InputType.TYPE_CLASS_NUMBER);
		etConfirmPass.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The null default means pass is null when "saveTextPass" was never written.
		pass = SharedXmlUtil.getInstance(mContext).read("saveTextPass", null);
	}

}
