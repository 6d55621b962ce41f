/*
 * Shows and edits the app's local settings. initData fills the screen from the current client
 * setting and from values stored through SharedXmlUtil. Click and check handlers write preferences
 * or open other screens, and onEventMainThread updates labels when ViewMessage events arrive. The
 * client setting decides whether the auto-detect, Wi-Fi and temporary-password rows are shown at
 * all. Opening password-protection settings first checks the stored protection type and may ask
 * for the PIN or the gesture unlock.
 */
package com.elladex.ezviewer.controller.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.clientcustomization.ClientManagerUtils;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.PassWordProtectionSelectAct;
import com.elladex.ezviewer.controller.activity.QRCodeScanAct;
import com.elladex.ezviewer.controller.activity.ScreenShotsAct;
import com.elladex.ezviewer.controller.activity.TrafficStatisticsAct;
import com.elladex.ezviewer.controller.activity.UnlockGesturePasswordAct;
import com.elladex.ezviewer.controller.activity.WiFiSettingAct;
import com.elladex.ezviewer.controller.activity.YuntaiSpeedAct;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 本地配置界面
 */
@EFragment(R.layout.act_local_config)
public class LocalConfigActFrag extends FragBase {
	
	/**
	 * Only gates the waiting dialog in the 57441 event handler; while it is true, that dialog is
	 * shown on every such event.
	 */
	private static final boolean debug = true;
	private static final boolean isSwitch = false;
	@ViewById(R.id.alcScreenShots)
	TextView tvScreen;
	@ViewById(R.id.alcRevolutions)
	TextView tvYunTaiZhuanShu;
	@ViewById(R.id.alcMenu)
	View mAlcMenu;
	@ViewById(R.id.alcSelectAddWay)
	View mAlcSelectAddWay;
	@ViewById(R.id.alc_MiaoBian)
	View mAlcMiaoBian;
	@ViewById(R.id.alc_line)
	ViewGroup mAlcline;
	@ViewById(R.id.loca_config_title)
	View mLocaConfigTitle;
	@ViewById(R.id.alcPassSwitch)
	TextView tvPassSwitch;
	@ViewById(R.id.alcTrafficStatistic)
	View mAlcTrafficStatistic;
	@ViewById(R.id.alcMiMaBaoHu)
	View mAlcMiMaBaoHu;
	@ViewById(R.id.alcScreenShots)
	View mAlcScreenShots;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.alcYunTaiZhuanShu)
	View mAlcYunTaiZhuanShu;
	@ViewById(R.id.alcZhuaTuMoShi)
	View mAlcZhuaTuMoShi;
	@ViewById(R.id.alcSelectRevolutions)
	View mAlcSelectRevolutions;
	@ViewById(R.id.alcRevolutions)
	View mAlcRevolutions;
	@ViewById(R.id.textView1)
	View mTextView1;
	@ViewById(R.id.textView2)
	View mTextView2;
	@ViewById(R.id.textView3)
	View mTextView3;

	@ViewById(R.id.alcDisturbSwitch)
	CheckBox cbDisturbSwitch;
	
	@ViewById(R.id.alc_rl_wifi_setting)
	RelativeLayout alc_rl_wifi_setting;
	
	@ViewById(R.id.alc_rl_temporary_password)
	RelativeLayout alc_rl_temporary_password;
	
	@ViewById(R.id.alc_cb_detect_enable)
	CheckBox autoDetectEnable;
	
	@ViewById(R.id.alc_rl_auto_detect)
	RelativeLayout alc_rl_auto_detect;
	
	/**
	 * Loaded in initData; its isNeedAutoDetect, isNeedWifiConfig and isNeedTemporaryPassword flags
	 * decide which rows are visible.
	 */
	public Clientsetting mCurrentSetting;
	/**
	 * Starts false and is refreshed from the islogin preference in each onResume, so a tap after
	 * resuming sees the current login state.
	 */
	private boolean isLogin = false;

	@Click(R.id.alcScreenShotsSelect)
	void clickScreen() {
		openAct(ScreenShotsAct.class, true);
	}

	@Click(R.id.alcPassWordProtection)
	void clickPassWordProtection() {// 密码保护
		isPassWord();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isLogin = SharedXmlUtil.getInstance(getActivity()).read("islogin", false);
	}
	
	@CheckedChange(R.id.alcDisturbSwitch)
    void checkedDisturbSwitch(CompoundButton hello, boolean isChecked) {
        // Checked sets a JPush silence window from 0:00 to 23:59, which covers the whole day;
        // unchecked narrows it to 0:00–0:01, a single minute. The noDisturb flag stored alongside
        // is what initData reads back to restore the box.
        if (isChecked) {
            JPushInterface.setSilenceTime(getActivity(), 0, 0, 23, 59);
            SharedXmlUtil.getInstance(getActivity()).write("noDisturb", true);
        } else {
            JPushInterface.setSilenceTime(getActivity(), 0, 0, 0, 1);
            SharedXmlUtil.getInstance(getActivity()).write("noDisturb", false);
        }
    }
	
	@CheckedChange(R.id.alc_cb_detect_enable)
    void checkedAutoDetect(boolean isChecked) {
        // initData reads this key back with true as the default, so the box starts checked until
        // the user clears it.
        if (isChecked) {
            SharedXmlUtil.getInstance(getActivity()).write("isAutoDetectEnable", true);
        } else {
            SharedXmlUtil.getInstance(getActivity()).write("isAutoDetectEnable", false);
        }
    }

	@Click(R.id.alc_rl_traffic_static)
	void clickTraffic() {
		openAct(TrafficStatisticsAct.class, true);
	}
	
	@Click(R.id.alc_rl_wifi_setting)
	void clickWiFiSetting() {
		openAct(WiFiSettingAct.class, true);
	}
	
	@Click(R.id.alc_rl_temporary_password)
	void clickTemporaryPassword() {
		// Without login the user is asked to sign in first; only button id 1 reacts, by posting
		// event 57453, and any other button does nothing here.
		if (!isLogin) {
			DialogUtil.showAskDialog(getActivity(),R.string.dialog_title_notify, 
					R.string.temporary_password_qrcode_login_tip, R.string.temporary_password_qrcode_login,
					R.string.temporary_password_qrcode_cancel, new DialogUtil.OnClickDialogBtnListenner() {
			
			@Override
			public void onClickDialogBtn(int btnId) {
				switch (btnId) {
				case 1:
					post(new ViewMessage(57453, null));
					break;
				default:
					break;
				}
			}
		}, false);
		} else {
			// Uses the Intent form of openAct so the come_from extra of 3 travels with the scanner
			// launch.
			Intent intent=new Intent();
			intent.putExtra("come_from", 3);
			openAct(intent, QRCodeScanAct.class, true);
		}
	}
	
	@Click(R.id.alcSelectRevolutions)
	void clickSelectRevolutions() {
		openAct(YuntaiSpeedAct.class, true);
	}
	
	@Click(R.id.alcMenu)
	void clickMenu() {
		// Nothing is handled locally; the tap is only posted as event 40990.
		post(new ViewMessage(40990, null));
	}

	/**
	 * Runs once the views are bound and again on event 57471, so every step in initData must be
	 * repeatable.
	 */
	@AfterViews
	void main() {
		initData();

	}

	private void initData() {
		mCurrentSetting = ClientManagerUtils.getInstance(getActivity())
				.getCurrentSettingByClientName();
		// The auto-detect box is only restored from preferences when its row is shown.
		if(!mCurrentSetting.isNeedAutoDetect){
			alc_rl_auto_detect.setVisibility(View.GONE);
		}else{
			alc_rl_auto_detect.setVisibility(View.VISIBLE);
			autoDetectEnable.setChecked(SharedXmlUtil.getInstance(getActivity())
					.read("isAutoDetectEnable", true));
		}
		
		if(!mCurrentSetting.isNeedWifiConfig){
			alc_rl_wifi_setting.setVisibility(View.GONE);
			// Hidden rows are also made unclickable; initData never sets these two rows back to
			// visible.
			alc_rl_wifi_setting.setClickable(false);
		}
		if(!mCurrentSetting.isNeedTemporaryPassword){
			alc_rl_temporary_password.setVisibility(View.GONE);
			alc_rl_temporary_password.setClickable(false);
		}
		// Each stored value defaults to 0 when absent, and a 0 is then mapped to a display default
		// below.
		int passType = SharedXmlUtil.getInstance(getActivity()).read(
				"passType", 0);
		int screenShots = SharedXmlUtil.getInstance(getActivity())
				.read("screenShots", 0);
		int yuntaiSpeed = SharedXmlUtil.getInstance(getActivity())
				.read("revolution", 0);
		boolean disturb = SharedXmlUtil.getInstance(getActivity()).read("noDisturb", false);
		cbDisturbSwitch.setChecked(disturb);
		// passType 0, 1 and 2 map to the password-less, PIN and gesture labels; any other value
		// leaves the layout's text unchanged.
		switch (passType) {
		case 0:
			tvPassSwitch.setText(R.string.password_less);
			break;
		case 1:
			tvPassSwitch.setText(R.string.password_protection_using_pin);
			break;
		case 2:
			tvPassSwitch.setText(R.string.password_protection_using_gestures);
			break;
		default:
			break;
		}

		// A stored 0 means no speed was chosen and shows 6; a stored 4 shows 4.
		if (0 == yuntaiSpeed) {
			tvYunTaiZhuanShu.setText("6");
		} else {
			tvYunTaiZhuanShu.setText(yuntaiSpeed + "");
		}

		// The same rule applies to the screenshot count: 0 shows 1x, and 3 shows 3x.
		if (0 == screenShots) {
			tvScreen.setText("1" + "x");// 默认1剧照
		} else {
			tvScreen.setText(screenShots + "x");
		}
	}

	/**
	 * If isEncryption is false, or the type is 0, the selection screen opens at once. Type 1 asks
	 * for the PIN first, type 2 goes through the gesture unlock screen, and other types do
	 * nothing.
	 */
	private void isPassWord() {
		boolean read = SharedXmlUtil.getInstance(getActivity()).read(
				"isEncryption", false);
		if (read) {// 密码保护开 去调用输入密码的界面
			int passType = SharedXmlUtil.getInstance(getActivity()).read(
					"passType", 0);
			switch (passType) {
			case 0:// 免密
					// 打开设置界面
				openAct(PassWordProtectionSelectAct.class, true);
				break;
			case 1:// 字符密码
				showDialog();
				break;
			case 2:// 手势密码
					// 走解锁
				SharedXmlUtil.getInstance(getActivity()).write("opeanGuest",
						true);
				Intent intent = new Intent(getActivity(),
						UnlockGesturePasswordAct.class);
				startActivity(intent);
				
				break;
			default:
				break;
			}
		} else {// 调用设置界面
			openAct(PassWordProtectionSelectAct.class, true);
		}
	}

	/**
	 * After show(), setContentView replaces the window content with dialog_modify, so the widgets
	 * are found through the window rather than through an inflated view.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		View view = new View(getActivity());
		dialog.setView(View.inflate(getActivity(), R.layout.dialog_modify, null));
		dialog.show();
		Window window = dialog.getWindow();

		window.setContentView(R.layout.dialog_modify);
		TextView dialogText = (TextView) window.findViewById(R.id.modifyNotify);
		final EditText etName = (EditText) window.findViewById(R.id.modifyCName);
		Button btnDeterMine = (Button) window.findViewById(R.id.modifyDetermine);
		Button btnCancel = (Button) window.findViewById(R.id.modifyCancel);
		dialogText.setText(R.string.input_pass_dialog);
		etName.setHint(R.string.input_pass_dialog);
		// Numeric keyboard with masked characters, so only digits are typed and they stay hidden.
		etName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		WindowManager wManager = getActivity().getWindowManager();
		// The input field is 80% of the display width, for example 864 px on a screen 1080 px
		// wide.
		int width = wManager.getDefaultDisplay().getWidth();
		etName.setWidth((int) (width * 0.8));
		btnDeterMine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed input is hashed with AbMd5 and compared with the hash stored under
				// saveTextPass. If no hash is stored, read returns null and equals fails, so every
				// attempt is rejected. A wrong PIN clears the field and shows a toast while the
				// dialog stays open.
				String pass = etName.getText().toString().trim();
				String md5Pass = AbMd5.MD5(pass);
				String textPass = SharedXmlUtil.getInstance(
						getActivity()).read("saveTextPass", null);
				if (md5Pass.equals(textPass)) {
					openAct(PassWordProtectionSelectAct.class, true);
					dialog.dismiss();
				} else {
					etName.setText("");
					ToastUtil.shortShow(getActivity(),
							R.string.text_password_error);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	/**
	 * Reacts to events posted by other screens; codes not listed reach default and are ignored.
	 */
	public void onEventMainThread(ViewMessage viewMessage) {
		switch (viewMessage.event) {
		case 57441:
			if(debug){
				
			// Shows a please-wait dialog that DialogUtil dismisses by itself, passing the
			// server-timeout text, 5000 and a new Handler.
			DialogUtil.showProgressDialogAutoDismiss(getContext(), null
					,getString(R.string.dialog_message_please_waiting), R.string.api_server_is_timeout,
					5000,new Handler());
			}
			break;
		// Events 57403 and 57404 both reset the label to password-less.
		case 57403:
			tvPassSwitch.setText(R.string.password_less);

			break;
		// Rereads passType instead of using event data; a stored 0 leaves the label untouched
		// here.
		case 57370:
			int passType = SharedXmlUtil.getInstance(getActivity()).read(
					"passType", 0);
			switch (passType) {
			case 1:

				tvPassSwitch.setText(R.string.password_protection_using_pin);
				break;
			case 2:
				tvPassSwitch.setText(R.string.password_protection_using_gestures);
				break;
			default:
				break;

			}
			break;
		case 57404:// 免密
			tvPassSwitch.setText(R.string.password_less);
			break;
		// Reruns main to reapply all settings, then continues into default, which ends the switch.
		case 57471:
			main();
		default:
			break;

		case 57359:
			// data must be a non-null Integer: null throws when unboxed, and any other type throws
			// when cast.
			int screenShots = (Integer) viewMessage.data;
			tvScreen.setText(screenShots + "x");
			break;
		case 57361:
			int yuntaiSpeed = (Integer) viewMessage.data;

			tvYunTaiZhuanShu.setText(yuntaiSpeed + "");
			break;
		}
	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // A configuration change is not handled here; it is passed on as event 40991.
        post(new ViewMessage(40991, null));
    }
	
	@Override
	public void iniTheme() {
		// Applies named theme resources to eight views, each loaded with 0 as its last argument.
		ThemeUtil.loadResourceToView(getActivity(), "shape_top_corner", mRelative1, 0);
		ThemeUtil.loadResourceToView(getActivity(), "global_text_color", mLocaConfigTitle, 0);
		ThemeUtil.loadResourceToView(getActivity(), "menu", mAlcMenu, 0);
		ThemeUtil.loadResourceToView(getActivity(), "right_arrow", mAlcSelectAddWay, 0);
		ThemeUtil.loadResourceToView(getActivity(), "right_arrow", mAlcSelectRevolutions, 0);
		ThemeUtil.loadResourceToView(getActivity(), "gray_btn_selector", mAlcTrafficStatistic, 0);
		ThemeUtil.loadResourceToView(getActivity(), "#DDDDDD", mTextView1, 0);
		ThemeUtil.loadResourceToView(getActivity(), "gray", mAlcMiaoBian, 0);
	}
}
