/*
 * Sets a numeric text PIN that the user types twice. On confirm, the trimmed entries are checked
 * for emptiness and equality. The MD5 hash is then stored together with "isEncryption" and
 * "passType", two ViewMessage events are posted, and the screen closes.
 * PassWordProtectionSelectAct reacts to event 57371 by showing the text password as active.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_password_protection_text)
public class PassWordProtectionTextAct extends FragActBase{

	@ViewById(R.id.apptPass)
	EditText etPass;
	@ViewById(R.id.apptConfirmPass)
	EditText etConfirmPass;
	@ViewById(R.id.apptDetermine)
	View mAcalDetermine;
	@ViewById(R.id.apptBack)
	View mApptBack;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.textView1)
	View mTextView1;
	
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
		// Theme resources are applied by name to the title bar, the title text, the back button
		// and the confirm button.
		ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
		ThemeUtil.loadResourceToView(this, "back", mApptBack, 0);
		ThemeUtil.loadResourceToView(this, "gray_btn_selector", mAcalDetermine, 0);
	}

	@AfterViews
	void main() {  
	
		initViews();
	}  
	
	@Click(R.id.apptBack)
	void clickBack() {
		finish();
	}
	
	
	@Click(R.id.apptDetermine)
	void clickDetermine() {
		// Both entries are trimmed, so " 1234 " and "1234" count as the same PIN.
		String pass = etPass.getText().toString().trim();
		String cfpass = etConfirmPass.getText().toString().trim();

		// Empty or whitespace-only entries stop here. A mismatch shows a toast and also leaves the
		// screen open with the fields untouched.
		if (StringUtils.isEmpty(pass) || StringUtils.isEmpty(cfpass)) {
			ToastUtil.shortShow(mContext, R.string.reg_error);
			return;
		} else if (!pass.equals(cfpass)) {
			ToastUtil.shortShow(mContext, R.string.reg_error_twice);
		} else {
			// Only the hash of the confirmation, which equals pass at this point, is persisted.
			// PassWordProtectionTextModifyAct checks the old PIN against this stored value.
			String md5Pass = AbMd5.MD5(cfpass);

			SharedXmlUtil.getInstance(mContext).write("saveTextPass", md5Pass);
			SharedXmlUtil.getInstance(mContext).write("isEncryption", true);

			// 设置密码类型
			SharedXmlUtil.getInstance(mContext).write("passType",
					PassWordProtectionSelectAct.TEXT_PASS_TYPE);

			// 57371 switches the selection screen's flags and drawables to the text password.
			post(new ViewMessage(57371, null));
			post(new ViewMessage(57370,  null));
			ToastUtil.shortShow(this, R.string.password_protection_set_text_success);
			finish();
		}
	}
	
	public void initViews() {
		// The number class with the password variation gives a numeric keypad with masked digits.
		etPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		etConfirmPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		
		// getWindow() is checked for null before the soft input mode is set.
		Window window = getWindow();
		if (window != null) {
			//始终弹出软键盘
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
