/*
 * Lets the user enter a network name and password, choose between WPA and no password, and start
 * or stop a WiFiSender that is given a byte packet built from those two strings. The start
 * button's text doubles as the running flag: it reads wifi_start while stopped and wifi_stop while
 * sending. setStartedState and setStoppedState switch between the two modes and lock or unlock the
 * inputs. Each successful start stores the name, type and password as a JSON list in shared
 * preferences. initViews reads that list back to prefill the password for the currently connected
 * network.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.WiFiSettingWiFiInfo;
import com.elladex.ezviewer.utils.SharePreferencesUtils;
import com.elladex.ezviewer.utils.WiFiSender;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * wifi设置页面
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.act_wifi_setting)
public class WiFiSettingAct extends FragActBase {

	/**
	 * These values are indexes into mPWTyptStrings, and they equal the passWordType codes 0 and 1
	 * that setStartedState stores, so R.array.wifiPWType must list the WPA label first and the
	 * no-password label second.
	 */
	private static final int PW_TYPE_WPA = 0;
	private static final int PW_TYPE_NONE = 1;

	@ViewById
	View ll_title_back, wfs_ll_pw_type, wfs_ll_pw;

	@ViewById
	ImageView iv_wifi_start, wfs_iv_wifi_name_delete, wfs_iv_wifi_pw_delete, wfs_tv_wifi_pw_visibiity;

	@ViewById
	View wfs_ll_guide_started, wfs_ll_guide_stopped, wifi_start_tip;

	@ViewById
	EditText wfs_et_wifi_name, wfs_et_wifi_pw;

	@ViewById
	TextView wfs_tv_wifi_chioce_pw_type, wfs_tv_wifi_pw;

	@ViewById
	Button wfs_bt_wifi_setting_start;
	private Handler mHandler;
	private String[] mPWTyptStrings;
	private WiFiSender mWiFiSender;
	/**
	 * Name and password captured by choiceNonePW just before the password field is cleared, so
	 * choiceWAPPW can put the password back if the name has not changed since.
	 */
	private String mTempName, mTempPW;
	private boolean mIsPWVisible = false;
	private AlertDialog dialog;

	/**
	 * Held in memory for the whole screen: filled by loadWIFiInfo in initViews, then updated and
	 * written back in full by setStartedState.
	 */
	private List<WiFiSettingWiFiInfo> mWiFiSettingWiFiInfos;

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void refreshUI() {

	}

	@Override
	protected void onDestroy() {
		// Runs the same stop path as the stop button, so mWiFiSender.stop() is called before the
		// screen goes away.
		setStoppedState();
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		
	}

	// 返回按钮的点击事件监听
	@Click(R.id.ll_title_back)
	void backToForward() {
		// The button showing wifi_stop means a send is running, so the user is asked before
		// leaving instead of the screen closing at once.
		if (wfs_bt_wifi_setting_start.getText().toString().equals(getString(R.string.wifi_stop))) {
			DialogUtil.showAskDialog(WiFiSettingAct.this, R.string.dialog_title_notify, R.string.setting_wifi_stopWiFi_title,
							R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {

								@Override
								public void onClickDialogBtn(int btnId)

								{
									// Only button id 1 stops the sender and closes the screen; any
									// other id leaves the send running and the screen open.
									switch (btnId) {
									case 1:
										setStoppedState();
										finish();
										break;
									default:
										break;
									}
								}
							}, false);

		} else {
			finish();
		}

	}

	// WiFi设置按钮点击事件监听
	@Click(R.id.wfs_bt_wifi_setting_start)
	void startWiFiSetting() {
		// The label decides the action: with wifi_start showing, the input is checked and sending
		// starts; with wifi_stop showing, sending stops.
		if (wfs_bt_wifi_setting_start.getText().toString().equals(getString(R.string.wifi_start))) {

			// A name with any non-ASCII character is refused before the other checks run.
			if (StringUtils.containUnASCII(wfs_et_wifi_name.getText().toString())) {
				ToastUtil.longShow(WiFiSettingAct.this, getString(R.string.wifi_setting_failed_for_name_CN));

				return;
			}

			if (wfs_tv_wifi_chioce_pw_type.getText().equals(mPWTyptStrings[PW_TYPE_WPA])) {
				// For WPA both fields must contain something other than whitespace; the length
				// check below then counts the untrimmed password.
				if (TextUtils.isEmpty(wfs_et_wifi_name.getText().toString().trim())	|| TextUtils.isEmpty(wfs_et_wifi_pw.getText().toString().trim())) {

					ToastUtil.longShow(WiFiSettingAct.this, R.string.password_error);
					return;
				}
				// Eight characters is the minimum, so "1234567" (7) is refused and "12345678"
				// passes.
				if (wfs_et_wifi_pw.getText().toString().length() < 8) {

					ToastUtil.longShow(WiFiSettingAct.this, R.string.wifi_setting_password_toast);
					return;
				}
			} else {
				if (TextUtils.isEmpty(wfs_et_wifi_name.getText().toString().trim())) {
					ToastUtil.longShow(WiFiSettingAct.this,	R.string.password_error);
					return;
				}
			}

			// Reached only when every check passed.
			setStartedState();

		} else {
			if (wfs_bt_wifi_setting_start.getText().toString().equals(getString(R.string.wifi_stop))) {
				setStoppedState();
			}
		}
	}

	// WiFi加密方式选择按钮点击事件监听
	@Click(R.id.wfs_ll_pw_type)
	void choicePWType() {
		  DialogUtil.showTitleAndListDialog(WiFiSettingAct.this,
		  getString(R.string.setting_wifi_encryptiontype_title),
		  Arrays.asList(mPWTyptStrings), new DialogUtil.ItemListClickListener() {
		  
		  @Override public void itemClick(int position) {

				switch (position) {
				
				case PW_TYPE_WPA:// 选择WPA加密方式
					if(dialog != null){
						dialog.dismiss();
					}
					
					// Returning when the chosen type is already set matters for the no-password
					// case. Running choiceNonePW a second time would copy the already-cleared
					// field into mTempPW and lose the saved password.
					if (wfs_tv_wifi_chioce_pw_type.getText().equals(mPWTyptStrings[PW_TYPE_WPA])) {
						return;
					}
					choiceWAPPW();
					break;
				case PW_TYPE_NONE:// 选择无密码方式
					if(dialog != null){
						dialog.dismiss();
					}
					if (wfs_tv_wifi_chioce_pw_type.getText().equals(mPWTyptStrings[PW_TYPE_NONE])) {
						return;
					}
					choiceNonePW();
					break;
				default:
					break;
				}
		  
		  }});
		 
	}

	private void choiceWAPPW() {
		// The password comes back only for the same name: with mTempName "home" and the field
		// still "home", mTempPW is restored; if the name was edited, the field stays empty.
		if (wfs_et_wifi_name.getText().toString().equals(mTempName)) {
			wfs_et_wifi_pw.setText(mTempPW);
		}
		wfs_tv_wifi_chioce_pw_type.setText(mPWTyptStrings[PW_TYPE_WPA]);
		wfs_ll_pw.setVisibility(View.VISIBLE);
		wfs_et_wifi_pw.setVisibility(View.VISIBLE);
		wfs_tv_wifi_pw_visibiity.setVisibility(View.VISIBLE);
		wfs_tv_wifi_pw.setEnabled(true);
		changeStartButtonEnable();
	}

	private void choiceNonePW() {
		// Snapshot the fields before clearing, for choiceWAPPW to restore.
		mTempPW = wfs_et_wifi_pw.getText().toString();
		mTempName = wfs_et_wifi_name.getText().toString();
		wfs_tv_wifi_chioce_pw_type.setText(mPWTyptStrings[PW_TYPE_NONE]);
		wfs_tv_wifi_chioce_pw_type.setGravity(Gravity.RIGHT);
		wfs_et_wifi_pw.setText("");
		wfs_et_wifi_pw.setVisibility(View.INVISIBLE);
		wfs_tv_wifi_pw_visibiity.setVisibility(View.INVISIBLE);
		wfs_tv_wifi_pw.setEnabled(false);
	}

	// 清空wifi名称的删除图标点击事件监听
	@Click(R.id.wfs_iv_wifi_name_delete)
	void resetWiFiName() {
		wfs_et_wifi_name.setText("");
	}

	// wifi密码是否可见的切换图片点击事件监听
	@Click(R.id.wfs_tv_wifi_pw_visibiity)
	void changePWVisibiity() {
		if (mIsPWVisible) {
			mIsPWVisible = false;
			wfs_tv_wifi_pw_visibiity.setImageResource(R.drawable.text_hide);
			wfs_et_wifi_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			mIsPWVisible = true;
			wfs_tv_wifi_pw_visibiity.setImageResource(R.drawable.text_show);
			wfs_et_wifi_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		}
	}

	// 清空wifi密码图标点击事件监听
	@Click(R.id.wfs_iv_wifi_pw_delete)
	void resetWiFiPW() {
		wfs_et_wifi_pw.setText("");
	}

	@FocusChange(R.id.wfs_et_wifi_pw)
	void pwGetFocus() {
		setPWDeleteIconVisibility();
	}

	@FocusChange(R.id.wfs_et_wifi_name)
	void ssidGetFocus() {
		setNameDeleteIconVisibility();
	}

	@TextChange(R.id.wfs_et_wifi_pw)
	void onPWChanged() {
		changeStartButtonEnable();
		setPWDeleteIconVisibility();
	}

	@TextChange(R.id.wfs_et_wifi_name)
	void onNameChanged() {
		changeStartButtonEnable();
		setNameDeleteIconVisibility();
	}

	/**
	 * This method only turns the button on, and never turns it off. With an empty name it returns
	 * early. Under WPA it needs eight or more password characters, and under no password any name
	 * is enough. startWiFiSetting repeats the checks on click.
	 */
	private void changeStartButtonEnable() {
		if (StringUtils.isEmpty(wfs_et_wifi_name.getText().toString()))
			return;

		if (wfs_tv_wifi_chioce_pw_type.getText().toString()
				.equals(mPWTyptStrings[PW_TYPE_WPA])) {
			if (wfs_et_wifi_pw.getText().toString().length() >= 8) {
				wfs_bt_wifi_setting_start.setEnabled(true);
			}
		} else if (wfs_tv_wifi_chioce_pw_type.getText().toString()
				.equals(mPWTyptStrings[PW_TYPE_NONE])) {
			wfs_bt_wifi_setting_start.setEnabled(true);
		}
	}

	// 组件初始化函数
	@AfterViews
	void initViews() {
		// Start the snapshots empty so choiceWAPPW's name comparison has a non-null value to
		// compare against.
		mTempName = mTempPW = "";
		mPWTyptStrings = getResources().getStringArray(R.array.wifiPWType);
		final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			int speed = wifiInfo.getLinkSpeed(); // 链接速度
			// A link speed of zero or less is taken as "not connected", so the name field is left
			// blank.
			if (speed <= 0) {
				wfs_et_wifi_name.setText("");
			} else {
				// Strips the first and last characters when they are the double quotes getSSID places
				// around the SSID.
				String ssid = wifiInfo.getSSID();
				if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				wfs_et_wifi_name.setText(ssid);
			}

		} else {
			wfs_et_wifi_name.setText("");
		}
		// mWiFiSender must exist before setStoppedState, which calls its stop().
		mWiFiSender = new WiFiSender();
		mHandler = new Handler();
		mWiFiSender.setHandler(mHandler);
		setStoppedState();
		// 找到以前设定过的WiFi名称，显示其密码。
		mWiFiSettingWiFiInfos = loadWIFiInfo();
		// Look up the connected network's name in the saved list; -1 means it was never started
		// before.
		int matchResult = matchWiFiInfoinList(mWiFiSettingWiFiInfos,
				wfs_et_wifi_name.getText().toString());
		if (matchResult != -1) {
			// Only a saved WPA entry (type 0) fills the password; a saved no-password entry
			// changes nothing.
			if (mWiFiSettingWiFiInfos.get(matchResult).getPassWordType() == 0) {
				wfs_et_wifi_pw.setText(mWiFiSettingWiFiInfos.get(matchResult)
						.getPassWord());
			} else if (mWiFiSettingWiFiInfos.get(matchResult).getPassWordType() == 1) {
			}
		}
		changeStartButtonEnable();
		wfs_et_wifi_pw
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// The cast requires iv_wifi_start's drawable in the layout to be an AnimationDrawable, or
		// this throws ClassCastException.
		AnimationDrawable drawable = (AnimationDrawable) iv_wifi_start
				.getDrawable();
		drawable.start();
	}

	/**
	 * Builds the packet as: 0x01, 0x03, the SSID length, the SSID bytes, the password length, the
	 * password bytes, and a trailing 0x00. For SSID "ab" and password "12345678" that gives 15
	 * bytes: [0]=1, [1]=3, [2]=2, [3..4]="ab", [5]=8, [6..13] the password, [14]=0.
	 */
	private byte[] getConfigBytes(String ssidString, String pwString) {
		byte[] ssid = new byte[0];
		byte[] pw = new byte[0];
		try {
			ssid = ssidString.getBytes("utf-8");
			pw = pwString.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Five extra bytes: two header bytes, two length bytes and the trailing zero.
		byte[] all = new byte[ssid.length + pw.length + 5];
		all[0] = 0x01;
		all[1] = 0x03;
		// Each length is stored in a single byte, so only the low eight bits of the UTF-8 byte
		// count are kept.
		all[2] = (byte) ssid.length;
		System.arraycopy(ssid, 0, all, 3, ssid.length);
		all[3 + ssid.length] = (byte) pw.length;
		System.arraycopy(pw, 0, all, 4 + ssid.length, pw.length);
		all[all.length - 1] = 0x00;
		return all;

	}

	private void setStoppedState() {
		setInputEnable(true);
		wfs_ll_guide_started.setVisibility(View.GONE);
		wifi_start_tip.setVisibility(View.GONE);
		wfs_ll_guide_stopped.setVisibility(View.VISIBLE);
		wfs_bt_wifi_setting_start.setText(getString(R.string.wifi_start));
		// Stopping also runs when the screen is first set up and when it is destroyed, not only
		// when the user taps stop.
		mWiFiSender.stop();
	}

	private void setInputEnable(boolean isEnable) {
		wfs_et_wifi_name.setEnabled(isEnable);
		wfs_et_wifi_pw.setEnabled(isEnable);
		wfs_iv_wifi_pw_delete.setEnabled(isEnable);
		wfs_iv_wifi_name_delete.setEnabled(isEnable);
		wfs_ll_pw_type.setEnabled(isEnable);
		wfs_tv_wifi_chioce_pw_type.setEnabled(isEnable);
		setNameDeleteIconVisibility();
		setPWDeleteIconVisibility();
	}

	private void setStartedState() {
		try {
			// The send comes first inside the try. If it throws, the UI switch and the save below
			// are skipped and the screen stays in the stopped state.
			mWiFiSender.send(getConfigBytes(wfs_et_wifi_name.getText()
					.toString(), wfs_et_wifi_pw.getText().toString()));

			setInputEnable(false);
			wfs_ll_guide_started.setVisibility(View.VISIBLE);
			wifi_start_tip.setVisibility(View.VISIBLE);
			wfs_ll_guide_stopped.setVisibility(View.INVISIBLE);
			wfs_bt_wifi_setting_start.setText(getString(R.string.wifi_stop));

			// The password text is saved for both types; under no password the field was cleared
			// by choiceNonePW, so the saved password is normally empty.
			WiFiSettingWiFiInfo wiFiInfo = new WiFiSettingWiFiInfo();
			wiFiInfo.setName(wfs_et_wifi_name.getText().toString());
			if (wfs_tv_wifi_chioce_pw_type.getText().toString()
					.equals(mPWTyptStrings[PW_TYPE_WPA])) {
				wiFiInfo.setPassWordType(0);
				wiFiInfo.setPassWord(wfs_et_wifi_pw.getText().toString());
			} else if (wfs_tv_wifi_chioce_pw_type.getText().toString()
					.equals(mPWTyptStrings[PW_TYPE_NONE])) {
				wiFiInfo.setPassWordType(1);
				wiFiInfo.setPassWord(wfs_et_wifi_pw.getText().toString());
			}

			// Names are kept unique in the list: an existing entry for the same name is replaced
			// in place, otherwise the entry is appended.
			int matchIndex = matchWiFiInfoinList(mWiFiSettingWiFiInfos,
					wiFiInfo.getName());
			if (matchIndex != -1) {
				mWiFiSettingWiFiInfos.set(matchIndex, wiFiInfo);
			} else {
				mWiFiSettingWiFiInfos.add(wiFiInfo);
			}
			saveWIFiInfo(mWiFiSettingWiFiInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setNameDeleteIconVisibility() {
		// The clear icon shows only when the field has text, has focus and is enabled. Whichever
		// field has focus also hides the other field's icon.
		if (!wfs_et_wifi_name.getText().toString().equals("")
				&& wfs_et_wifi_name.isFocused()
				&& wfs_et_wifi_name.isEnabled()) {
			wfs_iv_wifi_name_delete.setVisibility(View.VISIBLE);
		} else {
			wfs_iv_wifi_name_delete.setVisibility(View.GONE);
		}
		if (wfs_et_wifi_name.isFocused()) {
			wfs_iv_wifi_pw_delete.setVisibility(View.GONE);
		}
	}

	private void setPWDeleteIconVisibility() {
		if (!wfs_et_wifi_pw.getText().toString().equals("")
				&& wfs_et_wifi_pw.isFocused() && wfs_et_wifi_pw.isEnabled()) {
			wfs_iv_wifi_pw_delete.setVisibility(View.VISIBLE);
		} else {
			wfs_iv_wifi_pw_delete.setVisibility(View.GONE);
		}
		if (wfs_et_wifi_pw.isFocused()) {
			wfs_iv_wifi_name_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @param wiFiSettingWiFiInfos
	 *            要寻找的列表。
	 * @param wifiinfoName
	 *            要找的元素。
	 * @return 匹配到的第一个的index
	 */
	private int matchWiFiInfoinList(
			List<WiFiSettingWiFiInfo> wiFiSettingWiFiInfos, String wifiinfoName) {
		// Linear scan with equals on the name; the first match wins, and -1 is returned when
		// nothing matches or the list is empty.
		for (int i = 0; i < wiFiSettingWiFiInfos.size(); i++) {
			if (wiFiSettingWiFiInfos.get(i).getName().equals(wifiinfoName)) {
				return i;
			}

		}
		return -1;
	}

	private List<WiFiSettingWiFiInfo> loadWIFiInfo() {
		Gson gson = new Gson();
		SharePreferencesUtils sharePreferencesUtils = new SharePreferencesUtils(
				this);
		String wifiInfoStrings = sharePreferencesUtils
				.getSettingsFromSp("WiFiSettingInfo");
		// An empty stored string yields a new empty list, so later set/add calls always have a
		// list to work on.
		if (wifiInfoStrings.equals("")) {
			return new ArrayList<WiFiSettingWiFiInfo>();
		} else {
			List<WiFiSettingWiFiInfo> loadedInfos = gson.fromJson(
					wifiInfoStrings,
					new TypeToken<List<WiFiSettingWiFiInfo>>() {
					}.getType());
			return loadedInfos;
		}

	}

	private void saveWIFiInfo(List<WiFiSettingWiFiInfo> wiFiSettingWiFiInfos) {
		Gson gson = new Gson();
		String wifiInfoStrings = gson.toJson(wiFiSettingWiFiInfos);
		SharePreferencesUtils sharePreferencesUtils = new SharePreferencesUtils(
				this);
		// Overwrites the whole stored JSON under the same key that loadWIFiInfo reads.
		sharePreferencesUtils.setSettingsToSP("WiFiSettingInfo",
				wifiInfoStrings);
	}

	@Override
	public void iniTheme() {
		
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		// The first back press goes through backToForward, so the stop confirmation applies to the
		// hardware key too. Returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			backToForward();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
}
