/*
 * Shows the signed-in account name and phone number from shared preferences, and opens the screens
 * that change the password, user name and phone. Logout asks for confirmation and shows a progress
 * dialog. It then tears down the session on a background thread and finally posts events and
 * closes the host activity on the UI thread. Event 57356, sent after a password change, sends the
 * user to the login screen instead.
 */
package com.elladex.ezviewer.controller.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.activity.ConfirmOldPhone;
import com.elladex.ezviewer.controller.activity.LoginAct;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.controller.activity.ModifyPassActOne;
import com.elladex.ezviewer.controller.activity.ModifyUserNameAct;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RecycleMannager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 云账号信息：账号、手机号（邮箱），修改密码、用户名、手机号，退出登录
 */
@EFragment(R.layout.act_cloud_account_info)
public class CloudAccountInfoActFrag extends FragBase {

	@ViewById(R.id.caif_back)
	ImageView ivBack;

	@ViewById(R.id.caif_title)
	TextView tvTitle;

	@ViewById(R.id.caif_tv_account)
	TextView tvAccount;

	@ViewById(R.id.caif_tv_phone)
	TextView tvPhone;

	@ViewById(R.id.caif_tv_modify_pass)
	TextView tvModifyPass;

	@ViewById(R.id.caif_tv_modify_name)
	TextView tvModifyName;

	@ViewById(R.id.caif_tv_modify_phone)
	TextView tvModifyPhone;

	@ViewById(R.id.caif_btn_logout)
	Button btnLogout;

	@AfterViews
	void main() {
		ThemeUtil.loadResourceToView(getActivity(), "back", ivBack, 0);
		tvTitle.setText(R.string.about_item_cloud_account);
		tvModifyPass.setText(R.string.modify_title);
		tvModifyName.setText(R.string.account_modify_user_name);
		tvModifyPhone.setText(R.string.change_mail);
		btnLogout.setText(R.string.account_logout);
		showAccount();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 修改用户名、手机号后回到本界面时刷新
		if (tvAccount != null) {
			showAccount();
		}
	}

	private void showAccount() {
		SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(getActivity());
		// Missing keys show as empty text, not null.
		tvAccount.setText(sharedXmlUtil.read("name", ""));
		tvPhone.setText(sharedXmlUtil.read("mobilephone", ""));
	}

	@Click(R.id.caif_back)
	void clickBack() {
		getActivity().onBackPressed();
	}

	@Click(R.id.caif_tv_modify_pass)
	void clickModifyPass() {
		openAct(ModifyPassActOne.class, true);
	}

	@Click(R.id.caif_tv_modify_name)
	void clickModifyName() {
		openAct(ModifyUserNameAct.class, true);
	}

	@Click(R.id.caif_tv_modify_phone)
	void clickModifyPhone() {
		openAct(ConfirmOldPhone.class, true);
	}

	@Click(R.id.caif_btn_logout)
	void clickLogout() {
		DialogUtil.showAskDialog(getActivity(), R.string.dialog_title_notify, R.string.account_logout_confirm,
				R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {
						// Only button id 1 starts logout; any other id does nothing here.
						if (btnId == 1) {
							// The dialog stays up until logoutFinish dismisses it on the UI
							// thread.
							DialogUtil.showProgressDialog(getActivity(), null,
									getString(R.string.dialog_message_please_waiting));
							logout();
						}
					}
				}, true);
	}

	/**
	 * 退出登录：停止推送，登出云设备，停止播放并清除云设备、告警信息，最后清除登录信息
	 */
	@Background
	void logout() {
		// Each step runs in turn off the UI thread. MainAct.uid is cleared only after all four
		// have returned, and logoutFinish runs after that.
		RecycleMannager recycleMannager = new RecycleMannager();
		recycleMannager.stopJpushService(getActivity());
		recycleMannager.loginOutDevice();
		recycleMannager.clearResources(getActivity());
		recycleMannager.deleteLoginInfo(getActivity());
		MainAct.uid = null;
		logoutFinish();
	}

	@UiThread
	void logoutFinish() {
		DialogUtil.dismissProgressDialog();
		// 实况、回放按未登录重新初始化
		post(new ViewMessage(57477, null));
		post(new ViewMessage(57435, null));
		// Cleared before event 57453 is posted. Because these posts come from the main thread,
		// main-thread handlers run during post and already see the flag as false.
		MainAct.isInCloudAccountAct = false;
		post(new ViewMessage(57453, null));
		getActivity().finish();
	}

	@Override
	public void onEventMainThread(APIMessage mAPIMessage) {

	}

	public void onEventMainThread(ViewMessage mViewMessage) {
		switch (mViewMessage.event) {
			// 修改密码成功后需要重新登录
			case 57356:
				// The same flag reset as in logout, then the login screen opens and the host
				// activity closes.
				MainAct.isInCloudAccountAct = false;
				openAct(LoginAct.class, true);
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	public void iniTheme() {

	}
}
