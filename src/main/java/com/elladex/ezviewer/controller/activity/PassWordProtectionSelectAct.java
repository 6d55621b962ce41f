/*
 * Lets the user choose between no app password, a text PIN and a gesture password, and shows which
 * one is active. On first layout (main) and again in onRestart it reads "isEncryption" and
 * "passType" through SharedXmlUtil, paints the three CheckBoxes, the tips block and the reset row
 * to match, and caches the state in the static flags. Click handlers use those flags: an inactive
 * type opens its setup screen, an active one is only re-selected, and choosing no password while
 * one is set clears the stored type through removeTextPassWord. ViewMessage events from the setup
 * screen and from that clearing step update flags and views while this screen stays open.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_password_protection_select)
public class PassWordProtectionSelectAct extends FragActBase{
	private static final boolean debug = true;
	@ViewById(R.id.appsPassWordText)
	CheckBox cbText;
	@ViewById(R.id.appsPassWordGestures)
	CheckBox cbGestures;
	@ViewById(R.id.passwordResetText)
	TextView mTextResetPinOrGes;
	@ViewById(R.id.relative5Tips)
	RelativeLayout textTips;
	@ViewById(R.id.appsImg)
	CheckBox mAppSimh;
	@ViewById(R.id.passwordReset)
	RelativeLayout mRelativeReset;
	@ViewById(R.id.appsBack)
	View mAppsBack;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.textView1)
	View mTextView1;
	/**
	 * These flags are static, so the cached password state outlives any single instance of this
	 * screen, and the click handlers pick their branch from these flags rather than rereading the
	 * preferences.
	 */
	static boolean isTextPass;
	static boolean isGuestPass;
	static boolean isNoPassword;
	/**
	 * These are the values stored under "passType". NO_PASS_TYPE is also the default when the key
	 * is absent, and PassWordProtectionTextAct writes TEXT_PASS_TYPE.
	 */
	public static final int NO_PASS_TYPE = 0;
	public static final int TEXT_PASS_TYPE = 1;
	public static final int GESTURES_PASS_TYPE = 2;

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
	public void onEventMainThread(ViewMessage viewMessage) {
		switch(viewMessage.event) {
			// 文本密码设置成功
			case 57371:
				// 57371 is posted by PassWordProtectionTextAct once a PIN is saved. Only the
				// backgrounds and flags change here; the checked states are left as they were.
				cbText.setBackgroundResource(R.drawable.radio_button);
				mAppSimh.setBackgroundResource(R.drawable.choose);
				isTextPass = true;
				isGuestPass = false;
				isNoPassword = false;
				break;
            // 手势密码设置成功
            case 57372:
            	// This is the same pattern for the gesture password, moving the flags to gestures
            	// only.
            	cbGestures.setBackgroundResource(R.drawable.radio_button);
            	mAppSimh.setBackgroundResource(R.drawable.choose);
            	isGuestPass = true;
            	isTextPass = false; 
            	isNoPassword = false;
				break;
            // 密码已清除
            case 57404:
            	// 57404 is posted by removeTextPassWord after the preferences are reset, so main()
            	// rereads them, takes its not-encrypted branch and restores the no-password look.
            	main();
        		KLog.i(debug, KLog.wrapKeyValue("viewMessage", viewMessage));
            	cbText.setBackgroundResource(R.drawable.choose);
				cbGestures.setBackgroundResource(R.drawable.choose);
            	break;
		}
	}
	
	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	public void iniTheme() {	
	}

	@AfterViews
	void main() {  	

		// With these defaults a fresh install counts as unprotected: passType 0 and isEncryption
		// false.
		int passType = SharedXmlUtil.getInstance(mContext).read("passType",
				NO_PASS_TYPE);
		boolean isEncryption = SharedXmlUtil.getInstance(mContext).read(
				"isEncryption", false);

		// isEncryption is tested first, so a stored passType is ignored while it is false. If
		// encryption is on but passType is 0, neither inner branch runs and the views keep their
		// layout state.
		if (isEncryption) {
			if (passType == TEXT_PASS_TYPE) {
				isTextPass = true;
				cbText.setBackgroundResource(R.drawable.radio_button);
				cbText.setChecked(true);
				textTips.setVisibility(View.VISIBLE);
				mRelativeReset.setVisibility(View.VISIBLE);
				mTextResetPinOrGes.setText(getString(R.string.password_protection_reset_pin));
			} else if (passType == GESTURES_PASS_TYPE) {
				isGuestPass = true;
				cbGestures.setBackgroundResource(R.drawable.radio_button);
				cbGestures.setChecked(true);
				textTips.setVisibility(View.VISIBLE);
				mRelativeReset.setVisibility(View.VISIBLE);
			}
		} else {
			cbText.setBackgroundResource(R.drawable.choose);
			cbGestures.setBackgroundResource(R.drawable.choose);
			mAppSimh.setBackgroundResource(R.drawable.radio_button);
			mAppSimh.setChecked(true);			
			textTips.setVisibility(View.GONE);
			mRelativeReset.setVisibility(View.GONE);
			isTextPass = false;
			isGuestPass = false;
			isNoPassword = true;
		}
	}
	@Override
	protected void onRestart() {
		// This repaints from the preferences each time the activity returns to the front, for
		// example after a setup screen closes. Unlike main, it also resets the other type's
		// background and sets the gesture reset label.
		super.onRestart();
		int passType = SharedXmlUtil.getInstance(mContext).read("passType",
				NO_PASS_TYPE);
		boolean isEncryption= SharedXmlUtil.getInstance(mContext).read("isEncryption", false);
		
		if(isEncryption){
			if(passType==TEXT_PASS_TYPE){
				isTextPass = true;
				cbText.setBackgroundResource(R.drawable.radio_button);
				cbGestures.setBackgroundResource(R.drawable.choose);
				cbText.setChecked(true);
				textTips.setVisibility(View.VISIBLE);
				mRelativeReset.setVisibility(View.VISIBLE);
				mTextResetPinOrGes.setText(getString(R.string.password_protection_reset_pin));
			}
			else if(passType==GESTURES_PASS_TYPE){
				isGuestPass = true;
				cbGestures.setBackgroundResource(R.drawable.radio_button);
				cbText.setBackgroundResource(R.drawable.choose);
				cbGestures.setChecked(true);
				textTips.setVisibility(View.VISIBLE);
				mRelativeReset.setVisibility(View.VISIBLE);
				mTextResetPinOrGes.setText(R.string.password_protection_reset_gestures);
			}
		}else{
			cbText.setBackgroundResource(R.drawable.choose);
			cbGestures.setBackgroundResource(R.drawable.choose);
			mAppSimh.setBackgroundResource(R.drawable.radio_button);
			mAppSimh.setChecked(true);	
			textTips.setVisibility(View.GONE);
			mRelativeReset.setVisibility(View.GONE);
			isTextPass = false;
			isGuestPass = false;
			isNoPassword = true;
		}
	}

	@Click(R.id.appsPassWordText)
	void clickSelectText() {
		// When a text PIN is already active, the click only re-selects it and shows the reset row
		// with the PIN label. Otherwise it opens PassWordProtectionTextAct, and the selection is
		// repainted later by event 57371 or by onRestart.
		if (isTextPass) {
			cbText.setBackgroundResource(R.drawable.radio_button);
			cbGestures.setBackgroundResource(R.drawable.choose);
			mAppSimh.setBackgroundResource(R.drawable.choose);
			
			cbText.setChecked(true);
			cbGestures.setChecked(false);
			mAppSimh.setChecked(false);
			textTips.setVisibility(View.VISIBLE);
			mRelativeReset.setVisibility(View.VISIBLE);
			mTextResetPinOrGes.setText(getString(R.string.password_protection_reset_pin));
		} else {
			openAct(PassWordProtectionTextAct.class, true);
		}
	}
	
	//无密码
	@Click(R.id.appsImg)
	void clickNoPassWord() {
		KLog.i(debug, KLog.wrapKeyValue("isTextPass", isTextPass).concat(KLog.wrapKeyValue("isGuestPass", isGuestPass)).concat(KLog.wrapKeyValue("isNoPassword", isNoPassword)));
		if (isTextPass || isGuestPass) { //已设置密码时，点击无密码即删除密码
			isTextPass = false;
			isGuestPass = false;
			isNoPassword = true;
			// The flags are cleared before removeTextPassWord, whose 57404 event makes main()
			// repaint from the now-cleared preferences.
			removeTextPassWord();
			ToastUtil.shortShow(mContext, R.string.gesture_password_password_has_been_lifted);
		} else {
			ToastUtil.shortShow(mContext, R.string.no_password);
		}
		// This runs in both branches, so the no-password box ends up as the only selected one even
		// when nothing was set.
		cbText.setBackgroundResource(R.drawable.choose);
		cbGestures.setBackgroundResource(R.drawable.choose);
		mAppSimh.setBackgroundResource(R.drawable.radio_button);
		mAppSimh.setChecked(true);	
		cbGestures.setChecked(false);
		cbText.setChecked(false);
		textTips.setVisibility(View.GONE);
		mRelativeReset.setVisibility(View.GONE);
	}
	
	//手势
	@Click(R.id.appsPassWordGestures)
	void clickSelectGestures() {
		// This is the gesture counterpart of clickSelectText. When no gesture password is active,
		// it starts PassWordProtectionGesturesAct and then writes false under "opeanGuest".
		if (isGuestPass) {
			cbGestures.setChecked(true);
			cbText.setChecked(false);
			mAppSimh.setChecked(false);
			cbGestures.setBackgroundResource(R.drawable.radio_button);
			cbText.setBackgroundResource(R.drawable.choose);
			mAppSimh.setBackgroundResource(R.drawable.choose);
			textTips.setVisibility(View.VISIBLE);
			mRelativeReset.setVisibility(View.VISIBLE);
			mTextResetPinOrGes.setText(getString(R.string.password_protection_reset_gestures));
		} else {
			startActivity(new Intent(mContext, PassWordProtectionGesturesAct.class));
			SharedXmlUtil.getInstance(mContext).write(
					"opeanGuest", false);
			
		}
	}
	
	@Click(R.id.appsBack)
	void clickBack() {
		finish();
	}
	
	@Click(R.id.passwordReset)
	void clickToResetPassword() {
		// A reset needs both the box's checked state and the cached flag, so a checked box whose
		// flag is false does nothing. The text PIN is reset through the same screen that created
		// it.
		if(cbText.isChecked()&&isTextPass){
			openAct(PassWordProtectionTextAct.class, true);
		}else if(cbGestures.isChecked()&&isGuestPass){
			this.startActivity(new Intent(mContext, PassWordProtectionGesturesAct.class));
			SharedXmlUtil.getInstance(mContext).write(
					"opeanGuest", false);
		}
	}
	
	/**
	 * 清除密码类型和加密标志，并通知密码已清除
	 */
	public void removeTextPassWord(){
		
		// Only the type and the flag are reset; the stored "saveTextPass" hash is left in place.
		SharedXmlUtil.getInstance(mContext).write(
				"passType", NO_PASS_TYPE);
		SharedXmlUtil.getInstance(mContext).write(
				"isEncryption",false);
		
		// This event makes this screen's own onEventMainThread rerun main().
		post(new ViewMessage(57404, null));
	}
}
