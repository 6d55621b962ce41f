/*
 * Single-screen password change. It reads the old password, the new one and a confirmation,
 * validates them, MD5-hashes the old and new values and sends a ModifyPasswordBean through
 * HttpDataModel. The result arrives as an APIMessage in onEventMainThread. On event 40976 it shows
 * the server text, posts ViewMessage 57356, clears the "islogin" flag and MainAct.uid, and closes.
 * The display switch masks or shows only the confirmation field, and iniTheme styles the title
 * bar, text, back and submit views through ThemeUtil.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.ModifyPasswordBean;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码
 * 界面
 *
 */
@EActivity(R.layout.act_modify_password)
public class ModifyPassWordAct extends FragActBase implements AppConster{

	/**
	 * Passed to KLog so that every incoming APIMessage is logged.
	 */
	private static final boolean debug = true;
	@ViewById(R.id.ampOldPass)
	EditText etOldPass;
	@ViewById(R.id.ampConfirmPass)
	EditText etOldConfirmPass;
	@ViewById(R.id.ampNewPass)
	EditText etNewPass;
	@ViewById(R.id.ampBack)
	View mAmpBack;
	@ViewById(R.id.ampDetermine)
	View mAmpDetermine;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.textView1)
	View mTextView1;
	@ViewById(R.id.pwDisplaySwitch)
	CheckBox pwDisplaySwtich;
	//返回
	@Click(R.id.ampBack)
	void clickBack() {
		finish();
	}

	@CheckedChange(R.id.pwDisplaySwitch)
	void checkedPass(CompoundButton buttonView,
					 boolean isChecked) {
		// Checked masks the text and unchecked shows it. Each branch then moves the cursor to the
		// end of the text after the transformation changes.
		if (isChecked) {
			etOldConfirmPass
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			etOldConfirmPass.setSelection(etOldConfirmPass.getText()
					.toString().length());
		} else {
			etOldConfirmPass
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			etOldConfirmPass.setSelection(etOldConfirmPass.getText()
					.toString().length());
		}

	}

	//修改密码
	@Click(R.id.ampDetermine)
	void clickDetermine() {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.shortShow(mContext, R.string.net_none);
		} else {

			// All three inputs are trimmed, so the hashes and the comparison ignore surrounding
			// spaces.
			String oldPass = etOldPass.getText().toString().trim();
			String newPass = etNewPass.getText().toString().trim();
			String confirePass = etOldConfirmPass.getText().toString().trim();
			String name = StringUtils.getUserName(mContext);
			// Both hashes are computed before validation and are used only if every check passes.
			String oldpass = AbMd5.MD5(oldPass);
			String newpass = AbMd5.MD5(newPass);

			// A stored user name is also required; if it is empty the same generic error toast is
			// shown as for empty fields.
			if (!StringUtils.isEmpty(oldPass) && !StringUtils.isEmpty(newPass) && !StringUtils.isEmpty(confirePass) && !StringUtils.isEmpty(name)) {
				// 判断两次输入密码
				if (!newPass.equals(confirePass)) {
					// Equality is checked first, so for mismatched inputs the password rules are
					// never tested; when they run, confirePass equals newPass.
					ToastUtil.shortShow(mContext, R.string.reg_error_twice);

				} else if (!AbInputRules.isCorectPassWord(confirePass)) {
					// 密码规则校验
					ToastUtil.shortShow(mContext, R.string.reg_error_count);
				} else {
					
					ModifyPasswordBean bean = new ModifyPasswordBean();
					bean.setT("Register");
					bean.setCf("false");
					// Unlike ModifyPassActTwo, both values are hashed here from what the user
					// typed.
					bean.setNp(newpass);
					bean.setP(oldpass);
					bean.setU(name);

				    DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_modifying));
				    // The result comes back asynchronously through onEventMainThread.
				    HttpDataModel.getInstance(mContext).modifyPassWord(bean);
					

				}
			}else{
				ToastUtil.shortShow(mContext, R.string.reg_error);
			}

		}

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		KLog.i(debug, KLog.wrapKeyValue("apiMessage", apiMessage));
		if (apiMessage.success) {
			switch (apiMessage.event) {
			// Only event 40976 is handled; other successful events just log and dismiss the
			// dialog.
			case 40976:
                ToastUtil.shortShow(mContext, apiMessage.description);
                EventBusUtil.getInstance().post(new ViewMessage(57356,"success"));
					SharedXmlUtil.getInstance(mContext).write("islogin",false);
					MainAct.uid=null;
				// finish() is called before the dialog is dismissed at the end of this method.
				finish();
				break;
			
		  }
		} else {
			ToastUtil.longShow(mContext, apiMessage.description);
		  }
		// Runs after both branches, so the progress dialog closes whether the change succeeded or
		// failed.
		DialogUtil.dismissProgressDialog();
	}

	@AfterViews
	void main(){
		// Starts the switch checked, which is the state in which checkedPass masks the
		// confirmation field.
		pwDisplaySwtich.setChecked(true);
		etOldPass.setTypeface(Typeface.SANS_SERIF);
		etOldConfirmPass.setTypeface(Typeface.SANS_SERIF);
		etNewPass.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void setSubClassContext() {
		// Sets the context that the toast, dialog and network helpers in this class all receive.
		mContext = this;
	}

	@Override
	public void refreshUI() {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	public void iniTheme() {
		ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1,0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1,0);
		ThemeUtil.loadResourceToView(this, "back", mAmpBack,0);
		ThemeUtil.loadResourceToView(this, "gray_btn_selector", mAmpDetermine,0);


	}

}
