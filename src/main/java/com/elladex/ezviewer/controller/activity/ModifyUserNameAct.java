/*
 * Nickname change screen. It validates the entered name, builds a ModifyUserInfoBean from the
 * stored MD5 password, the current "name" preference and the new name, and sends it through
 * HttpDataModel. The reply arrives as an APIMessage; on event 40998 the new name is saved under
 * "name" and the screen is dismissed. mNewUserName carries the submitted value from the click to
 * the reply.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.widget.EditText;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.ModifyUserInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改昵称
 */
@EActivity(R.layout.act_change_username)
public class ModifyUserNameAct extends FragActBase {

	private static final boolean debug = true;
	@ViewById(R.id.acu_new_username)
	EditText mEtNewUserName;
	/**
	 * Holds the value sent in the last request, so later edits to the field do not change what is
	 * saved on success.
	 */
	private String mNewUserName;

	@Click(R.id.acu_comfirm)
	void clickConfirmBtn() {

		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.shortShow(mContext, R.string.net_none);
		} else {

			String pwMD5 = StringUtils.getPassWordAfterMD5(mContext);
			// Returns null if no "name" is stored; it is sent without a check.
			String name =  SharedXmlUtil.getInstance(this).read("name",null);
			mNewUserName = mEtNewUserName.getText().toString().trim();

			// An empty name and a name that breaks AbInputRules.isUsername get different messages,
			// the second shown longer.
			if (StringUtils.isEmpty(mNewUserName)) {

				ToastUtil.shortShow(this, R.string.new_username_not_null);

			} else if (!AbInputRules.isUsername(mNewUserName)) {

				ToastUtil.longShow(this, R.string.new_username_not_match);

			} else {

				ModifyUserInfoBean userInfo = new ModifyUserInfoBean();
				userInfo.setT("Register");
				userInfo.setCf("false");
				userInfo.setP(pwMD5);
				userInfo.setU(name);
				userInfo.setNu(mNewUserName);

				DialogUtil.showProgressDialog(this, null, getString(R.string.dialog_message_please_waiting));
				HttpDataModel.getInstance(this).modifyUserInfo(userInfo);

			}
		}
	}

	@Click(R.id.acu_back)
	void clickBack() {
		this.dismiss();
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

		DialogUtil.dismissProgressDialog();
		if (apiMessage.success) {
			switch (apiMessage.event) {
			// The preference is updated only after the server confirms, so a failed request leaves
			// the stored name unchanged.
			case 40998:

				SharedXmlUtil.getInstance(this).write("name", mNewUserName);
				ToastUtil.shortShow(this, R.string.modify_scucess);

				ModifyUserNameAct.this.dismiss();

				break;
			}
		} else {
			// The server description is shown and the screen stays open for another try.
			ToastUtil.longShow(this, apiMessage.description.toString());
		}
	}

	@Override
	public void setSubClassContext() {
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

	}

}
