/*
 * Runs a password reset in three server round trips: request a verification code, check the
 * entered code, then send the new password. HttpUrl.VERSION_TYPE decides whether the account field
 * is treated as an email (0) or a mobile number. Each step's result comes back as an APIMessage. A
 * passed code check calls clickDetermine to send the reset, and a successful reset posts
 * ViewMessage 57358, which this screen's own handler also answers by closing. A Timer and Handler
 * pair drives a one-second countdown on the code button after a code is sent.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.http.bean.ResetPasswordBean;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_retrieve_password_verificationcode)
public class RetrievePassWordVerifictionCode extends FragActBase implements
		AppConster {
	private String passWord;
	/**
	 * Gates the log line written when the verification-code event arrives.
	 */
	private static final boolean debug = true;
	@ViewById(R.id.arRegname)
	EditText etPhone;

	@ViewById(R.id.arNewPass)
	EditTextDel etPass;

	@ViewById(R.id.arRegVerification)
	EditText etVerification;

	@ViewById(R.id.btn_phone_verification_code)
	Button btnGetVerificationCode;

	@ViewById(R.id.arPassSwitch)
	CheckBox usbPass;

	@ViewById
	Button arGetVerificationCode;
	/**
	 * Message what-code used for each countdown tick sent from the timer thread.
	 */
	private static final int ACTION_PLAY = 10;
	/**
	 * Starts at 61 because each tick decrements on the main thread before displaying, so the
	 * first tick shows "60s".
	 */
	private int daoJiShi = 60 + 1;
	/**
	 * Countdown tick period in milliseconds.
	 */
	private int mDuration = 1000;
	/**
	 * Both the timer and the handler are null while no countdown runs; initHandler must run before
	 * initTimmer, because the timer task captures the handler when it is scheduled.
	 */
	private Timer mTimer;
	private Handler mHandler;

	@ViewById(R.id.arpvBtnBack)
	View mArpvBack;
	@ViewById(R.id.arpvNext)
	View mArpvNext;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.textView1)
	View mTextView1;

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	public void iniTheme() {
		ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
		ThemeUtil.loadResourceToView(this, "back", mArpvBack, 0);
		ThemeUtil.loadResourceToView(this, "gray_btn", mArpvNext, 0);
	}

	@Override
	public void refreshUI() {

	}

	private String phoneNum;

	@Click(R.id.arpvBtnBack)
	void clickBack() {
		finish();
		hideInputMethod();
	}

	/**
	 * 判断输入框是否为空
	 */
	boolean isInputEmpty(EditText ev) {
		return StringUtils.isEmpty(ev.getText().toString());
	}

	@Click(R.id.arpvNext)
	void clickOK() {
		// All three fields must be non-empty before any format check runs.
		if (isInputEmpty(etPhone) || isInputEmpty(etPass)
				|| (isInputEmpty(etVerification))) {
			ToastUtil.shortShow(mContext, R.string.password_error);
			return;
		}
		String phonenumber = etPhone.getText().toString().trim();
		// Version 0 requires an email and version 1 a mobile number; any other value skips the
		// format check.
		if (HttpUrl.VERSION_TYPE == 0) {
			if (!AbInputRules.isEmail(phonenumber)) {
				ToastUtil.shortShow(mContext, R.string.email_error);
				return;
			}
		} else if (HttpUrl.VERSION_TYPE == 1) {
			if (!AbInputRules.isMobileNumber(phonenumber)) {
				ToastUtil.shortShow(mContext, R.string.mobile_error);
				return;
			}
		}
		passWord = etPass.getText().toString().trim();
		// A password that fails isCorectPassWord stops here; otherwise only the code is checked
		// now, and the reset waits for that check's success event.
		if (!AbInputRules.isCorectPassWord(passWord)) {
			ToastUtil.shortShow(mContext, R.string.reg_error_count);

		} else {
			String pn = etPhone.getText().toString().trim();
			String veri = etVerification.getText().toString().trim();
			UserInfoPresenter.checkVerificationCode(pn, veri, mContext);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops queued ticks so that none reach a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	@CheckedChange(R.id.arPassSwitch)
	void checkSwitch(CompoundButton buttonView, boolean isChecked) {
		passWord = etPass.getText().toString().trim();
		// Checked means masked. Either way the cursor is put back at the end of the text.
		if (isChecked) {
			etPass.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			etPass.setSelection(passWord.length());
		} else {
			etPass.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			etPass.setSelection(passWord.length());
		}
	}

	/**
	 * Reached only from the success branch of event 40978, not from a click; it sends the password
	 * as its MD5 hash with cf set to "false".
	 */
	void clickDetermine() {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.shortShow(mContext, R.string.net_none);
			return;
		}
		phoneNum = etPhone.getText().toString().trim();
		passWord = etPass.getText().toString().trim();
		if (!AbInputRules.isCorectPassWord(passWord)) {
			ToastUtil.shortShow(mContext, R.string.reg_error_count);
			return;
		} else {
			String md5pass = AbMd5.MD5(passWord);
			ResetPasswordBean bean = new ResetPasswordBean();
			bean.setCf("false");
			// Version 0 sends the account as field e; any other version sends it as field m.
			if (HttpUrl.VERSION_TYPE == 0) {
				bean.setE(phoneNum);
			} else {
				bean.setM(phoneNum);
			}
			bean.setP(md5pass);
			bean.setT("Reset");
			HttpDataModel.getInstance(mContext).resetPassWord(bean);
		}
	}

	@Click(R.id.btn_phone_verification_code)
	void clickGetVerification() {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.shortShow(mContext, R.string.net_none);
			return;
		}
		String phonenumber = etPhone.getText().toString().trim();
		if (HttpUrl.VERSION_TYPE == 0) {
			if (!AbInputRules.isEmail(phonenumber)) {
				ToastUtil.shortShow(mContext, R.string.email_error);
				return;
			}
		} else if (HttpUrl.VERSION_TYPE == 1) {
			if (!AbInputRules.isMobileNumber(phonenumber)) {
				ToastUtil.shortShow(mContext, R.string.mobile_error);
				return;
			}
		}
		// This progress dialog is dismissed by the 40977 handler on both success and failure.
		DialogUtil.showProgressDialog(mContext, null,
				getString(R.string.dialog_message_please_waiting));
		UserInfoPresenter.getVerificationCode(phonenumber, mContext, false);

	}

	@AfterViews
	void main() {
		// This screen uses the code button with id btn_phone_verification_code and hides the
		// arGetVerificationCode button.
		btnGetVerificationCode.setVisibility(View.VISIBLE);
		arGetVerificationCode.setVisibility(View.GONE);
		if (HttpUrl.VERSION_TYPE == 0) {
			etPhone.setHint(R.string.signup_international_enteremail);
		} else {
			etPhone.setHint(R.string.signup_enterphonenumber_enter);
			etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		etPass.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

	}

	@Override
	public void onEventMainThread(ViewMessage msg) {
		super.onEventMainThread(msg);
		switch (msg.event) {
		case 57358:
			finish();
			hideInputMethod();
			break;
		}
	}

	private void initTimmer() {
		if (mTimer == null) {
			mTimer = new Timer();
			// Copies the handler into a final local so the TimerTask, running on the timer's own
			// thread, posts to the handler that existed when it was scheduled.
			final Handler handler = mHandler;

			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(ACTION_PLAY);
				}
			}, 0, mDuration);
		}
	}

	private void initHandler() {
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case ACTION_PLAY:
						// Ticks are ignored once mHandler has been cleared or replaced, so
						// messages still queued for a stopped countdown change nothing.
						if (mHandler != this) {
							break;
						}
						// Starting from 61, ticks show 60s down to 0s; the 62nd tick gives -1,
						// which resets the count to 61, stops the timer, restores the button text
						// and enables the button again.
						daoJiShi--;
						if (daoJiShi >= 0) {
							btnGetVerificationCode.setText((daoJiShi) + "s");
						} else {
							daoJiShi = 60 + 1;
							mTimer.cancel();
							mTimer = null;
							btnGetVerificationCode
									.setText(R.string.reg_get_verification_code);
							btnGetVerificationCode.setClickable(true);
							mHandler = null;
						}
						break;

					}
				}
			};
		}
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	public void onEventMainThread(APIMessage message) {

		switch (message.event) {
		case 40977:

			if (debug) {
				KLog.i(debug, "APIEVENT_GET_VERIFICATION_CODE");
			}
			if (message.success) {
				ToastUtil.shortShow(mContext, R.string.already_send);
				// The handler is created before the timer, and the button stays unclickable until
				// the countdown ends.
				initHandler();

				initTimmer();
				btnGetVerificationCode.setClickable(false);

			} else {
				// Failure data that is not an Integer shows no message; code 25 is shown with the
				// mobile-format message.
				if (message.data instanceof Integer) {
					int code = (int) message.data;

					if (code == 25) {
						ToastUtil.shortShow(mContext, getString(R.string.mobile_error));
					} else {
						ToastUtil.shortShow(mContext, message.description);
					}
				}

			}

			DialogUtil.dismissProgressDialog();
			break;
		case 40978:
			// A passed code check masks the password again and submits the reset at once; the
			// dialog is dismissed here only on failure.
			if (message.success) {
				etPass.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				clickDetermine();
			} else {
				ToastUtil.shortShow(mContext, message.description);
				DialogUtil.dismissProgressDialog();
			}
			break;
		case 40980:
			if (message.success) {
				// On success the data is cast to UserInfo, and its u field travels with the 57358
				// ViewMessage.
				UserInfo user = (UserInfo) message.data;
				ToastUtil.shortShow(mContext,
						R.string.password_modify_success);
				EventBusUtil.getInstance().post(
						new ViewMessage(57358, user.u));
				finish();
				hideInputMethod();
			} else {
				ToastUtil.shortShow(mContext, message.description);
			}
			DialogUtil.dismissProgressDialog();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideInputMethod();
	}
}
