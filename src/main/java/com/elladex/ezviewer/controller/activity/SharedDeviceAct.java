/*
 * Lets the user share one device either directly with another account or through a
 * password-protected QR code. The device name, hashed password, user name, permission options,
 * serial and uid come from Intent extras read in main(), and the tab listener sets iState_now,
 * which makes the commit button send either a ShareSet or a CreateQRCode request through
 * HttpDataModel. Replies arrive later in onEventMainThread, keyed by event code. A QR reply either
 * asks whether to overwrite an existing code and then resends with cover set, or draws the code,
 * writes it to storage and records it in the file database. The validity text in
 * tvPeriodOfValidity is shared state, read by both requests and by the saved database row.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.bean.QRCodeBean;
import com.elladex.ezviewer.model.db.bean.SharedData;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.model.http.bean.CreateQRCodeBean;
import com.elladex.ezviewer.model.http.bean.SharedDevice;
import com.elladex.ezviewer.utils.BitmapUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.view.EditTextDel;
import com.elladex.ezviewer.view.TimeChooseDialog;
import com.google.zxing.WriterException;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_shared_device)
public class SharedDeviceAct extends FragActBase implements AppConster {
	@ViewById(R.id.relative1)
	View mRelative1;
	/**
	 * Bound to the same view id as tvName; this reference is only used to apply the theme text
	 * colour in iniTheme.
	 */
	@ViewById(R.id.textView1)
	View mTextView1;
	@ViewById(R.id.aseBack)
	View mAseBack;

	@ViewById(R.id.textView1)
	TextView tvName;

	@ViewById(R.id.aseBeSharedUser)
	TextView tvBeSharedUser;

	@ViewById(R.id.aseSelectPeriodOfValidity)
	RelativeLayout relSelectPeriodOfValidity;

	@ViewById(R.id.asePeriodOfValidity)
	TextView tvPeriodOfValidity;

	@ViewById(R.id.asePermission)
	TextView tvPermission;

	@ViewById(R.id.aseShared)
	View mAswShared;

	@ViewById(R.id.share_tablayout)
	TabLayout mTabLayout;
	@ViewById(R.id.editSharePassword)
	EditTextDel qrCodePassWord;
	/**
	 * Written only by the tab listener and read by clickShared; it starts as STATE_SHARE to match
	 * the first tab, which main() adds as selected.
	 */
	private int iState_now = STATE_SHARE;
	private static final int STATE_SHARE = 0;
	private static final int STATE_QR = 1;

	/**
	 * eName is what the requests send as N, while eNameforTitle is shown in the header and stored
	 * in the database row.
	 */
	private String eName;
	private String eNameforTitle;
	private String passMD5;
	private String username;
	private String objectName;
	/**
	 * Semicolon-separated list of permission choices taken from the Intent; clickPermission splits
	 * it into dialog items.
	 */
	private String duName;
	private String sn;
	private String uid;
	private static final boolean debug = true;
	/**
	 * Default expiry is 30 days from creation: 30*24*60*60*1000 = 2,592,000,000 ms, which exceeds
	 * Integer.MAX_VALUE (about 2.147e9), so the 30L keeps the product in long arithmetic.
	 */
	long defaultTime = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;

	@Click(R.id.layoutAseBack)
	void clicBack() {
		finish();
	}

	@Click(R.id.aseSelectUser)
	void clickSelectUser() {
		setSharedObject();
	}

	@Click(R.id.aseShared)
	void clickShared() {
		// The active tab decides which request the single commit button sends.
		if (iState_now == STATE_QR) {
			createQRCode(false);
		} else {
			sharedEquipment();
		}
	}

	@Click(R.id.asePermission)
	void clickPermission() {
		// For example "admin;guest" gives two items, and the chosen one goes into tvPermission,
		// whose text is later sent as Du.
		final String[] split = duName.split(";");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(split, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (split != null) {
					tvPermission.setText(split[which]);
				}
			}
		});
		builder.create().show();
	}

	@Click(R.id.aseSelectPeriodOfValidity)
	void clickSelectPeriodOfValidity() {
		// The current text is captured so that a rejected choice can restore it.
		String choseStringTime = tvPeriodOfValidity.getText().toString().trim();
		final DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mContext, choseStringTime);
		TimeChooseDialog timePicKDialog = dateTimePicKDialog
				.dateTimePicKDialog(new DateTimePickDialogUtil.OnClickAddDialogListener() {

					@Override
					public boolean onClick(Dialog dialog, int btnId, String chooseTime) {
						switch (btnId) {
						case R.id.tcd_bt_confirm:
							// The picker's own comparison decides whether the chosen time is
							// accepted; if it is not, the earlier text is put back and a failure
							// toast is shown.
							if (dateTimePicKDialog.onCompareDate(chooseTime)) {
								tvPeriodOfValidity.setText(chooseTime);
								ToastUtil.longShow(mContext, R.string.shared_e_settime_success);
							} else {
								tvPeriodOfValidity.setText(choseStringTime);
								ToastUtil.longShow(mContext, R.string.shared_e_settime_failure);
							}
							dialog.dismiss();
							break;
						default:
							break;
						}
						return true;
					}
				});
		timePicKDialog.show();
	}

	@AfterViews
	void main() {
		// The listener is registered after both tabs are added, so the initial selection does not
		// run it.
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.shared_e_share), true);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.qrcode_create_qr));
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getPosition() == 0) {
					findViewById(R.id.aseSelectUser).setVisibility(View.VISIBLE);
					findViewById(R.id.rel_share_pass).setVisibility(View.GONE);
					Button bCommit = (Button) findViewById(R.id.aseShared);
					bCommit.setText(getString(R.string.shared_e_share));
					iState_now = STATE_SHARE;
				} else {
					findViewById(R.id.aseSelectUser).setVisibility(View.GONE);
					findViewById(R.id.rel_share_pass).setVisibility(View.VISIBLE);
					Button bCommit = (Button) findViewById(R.id.aseShared);
					bCommit.setText(getString(R.string.qrcode_create));
					iState_now = STATE_QR;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// None of these extras is checked for null here.
		Intent intent = getIntent();
		eName = intent.getStringExtra("equipmentName");
		eNameforTitle = intent.getStringExtra("equipmentName2");
		passMD5 = intent.getStringExtra("passwordAfterMD5");
		username = intent.getStringExtra("name");
		duName = intent.getStringExtra("equipmentSideUser");
		sn = intent.getStringExtra("deviceSn");
		uid = intent.getStringExtra("uid");
		tvName.setText(eNameforTitle);
		// Permission starts as "admin" until the user picks another entry from the duName list.
		tvPermission.setText("admin");
		if (HttpUrl.VERSION_TYPE == 0) {
			tvBeSharedUser.setHint(R.string.input_account_ue);
		} else {
			tvBeSharedUser.setHint(R.string.input_account_um);
		}
		// The text is stored in this pattern, and the request and database code parse it back into
		// a number with TimeFormatePresenter.
		tvPeriodOfValidity.setText(AbDateUtil.getStringByFormat(defaultTime, "yyyy-MM-dd HH:mm:ss"));

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Saved for setSharedObject, which uses it to convert the dialog width from dp to pixels.
		density = displayMetrics.density;
	}

	/**
	 * Static, so every instance shares the value last set by main().
	 */
	static float density;

	@Override
	public void setSubClassContext() {
	}

	@Override
	public void refreshUI() {
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Shows a dialog for typing the target account, prefilled with the previous choice. Confirm
	 * trims the text into objectName and shows it in tvBeSharedUser, so confirming an empty field
	 * later blocks sharedEquipment.
	 */
	public void setSharedObject() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_share_to, (ViewGroup) findViewById(R.id.linearLayout_share_to));
		TextView textView = (TextView) layout.findViewById(R.id.tv_dialog_message);
		textView.setText(getString(R.string.select_object_prompt));
		TextView textView_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
		textView_title.setText(getString(R.string.shared_e_be_shared_user));
		Button button_cancel = (Button) layout.findViewById(R.id.button_cancel);
		Button button_sure = (Button) layout.findViewById(R.id.button_sure);
		final EditText editText_share_to = (EditText) layout.findViewById(R.id.editText_share_to);
		if (!StringUtils.isEmpty(objectName)) {
			editText_share_to.setText(objectName);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The custom layout is set after show(), once the dialog window has been created.
		alertDialog.setContentView(layout);
		// Width is 311 dp in pixels, e.g. 622 px at density 2.0, and -2 is WRAP_CONTENT for the
		// height.
		alertDialog.getWindow().setLayout((int) (311 * density), -2);
		// Clearing this flag lets the soft keyboard open for the EditText inside the AlertDialog.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				objectName = editText_share_to.getText().toString().trim();
				tvBeSharedUser.setText(objectName);
				alertDialog.dismiss();
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Builds a ShareSet request from the chosen account, permission, validity time and the device
	 * credentials. The result is handled as event 40984 in onEventMainThread.
	 */
	private void sharedEquipment() {
		String stringTime = tvPeriodOfValidity.getText().toString().trim();
		long validityTime = TimeFormatePresenter.getStrinTimeToLongTime(stringTime);
		if (StringUtils.isEmpty(objectName)) {
			ToastUtil.shortShow(mContext, R.string.shaer_name);
		} else if (StringUtils.isEmpty(validityTime + "")) {
			ToastUtil.shortShow(mContext, R.string.shaer_time);
		} else {
			SharedDevice sharedEquipment = new SharedDevice();
			sharedEquipment.setDu(tvPermission.getText().toString().trim());
			sharedEquipment.setN(eName);
			sharedEquipment.setP(passMD5);
			sharedEquipment.setSdt(validityTime + "");
			sharedEquipment.setSt(objectName);
			sharedEquipment.setT("ShareSet");
			sharedEquipment.setU(username);
			// The same user name is sent both as U and as Sd.
			sharedEquipment.setSd(username);
			// This progress dialog is dismissed when event 40984 arrives.
			DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
			HttpDataModel.getInstance(mContext).sharedEquipment(sharedEquipment);
		}
	}

	/**
	 * isExit becomes the cover flag: false on the first attempt, and true only after the user
	 * agrees in coverConfirm to overwrite an existing code. The share password must pass
	 * AbInputRules and is sent only as its MD5 hash in Cp.
	 */
	private void createQRCode(boolean isExit) {
		String sPass = qrCodePassWord.getText().toString();
		if (StringUtils.isEmpty(sPass)) {
			ToastUtil.shortShow(mContext, R.string.password_error);
		} else if (!AbInputRules.isCorectPassWord(sPass)) {
			ToastUtil.shortShow(mContext, R.string.reg_error_count);
		} else {
			DialogUtil.showProgressDialog(mContext, null, getString(R.string.qrcode_creating));
			String stringTime = tvPeriodOfValidity.getText().toString().trim();
			long validityTime = TimeFormatePresenter.getStrinTimeToLongTime(stringTime);
			CreateQRCodeBean createQRCodeBean = new CreateQRCodeBean();
			createQRCodeBean.setT("CreateQRCode");
			createQRCodeBean.setN(eName);
			createQRCodeBean.setDu(tvPermission.getText().toString().trim());
			createQRCodeBean.setSdt(validityTime + "");
			createQRCodeBean.setSd("");
			createQRCodeBean.setCp(AbMd5.MD5(sPass));
			createQRCodeBean.setU(username);
			createQRCodeBean.setP(passMD5);
			createQRCodeBean.setCover(isExit);
			HttpDataModel mDatamodel = HttpDataModel.getInstance(mContext);
			if (mDatamodel != null) {
				mDatamodel.createQRCode(createQRCodeBean);
			}
		}

	}

	/**
	 * Writes the QR bitmap to the path SdcardPath builds from the qrid, then records it through
	 * saveToSQL. Any Throwable during writing or recording shows the failure toast instead of the
	 * success one, and the stream is closed in every case.
	 */
	public void saveBitmap(Bitmap bitmap, String qrid) {
		FileOutputStream fileOut = null;
		String path = SdcardPath.getSaveFilePath(qrid, ".jpg");
		File file = new File(path);
		try {
			fileOut = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOut)) {
				fileOut.flush();
			}
			saveToSQL(path, qrid);
			ToastUtil.shortShow(mContext, getString(R.string.qrcode_create_success));
		} catch (Throwable e) {
			e.printStackTrace();
			ToastUtil.shortShow(mContext, getString(R.string.failure));
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Records the saved image as a type 3 row, the same type deleteQRCode queries. The expiry is
	 * parsed with getStrinTimeToLongTimeM rather than the getStrinTimeToLongTime used by the
	 * requests.
	 */
	private void saveToSQL(String sPath, String qrid) {
		KLog.d(debug);
		String stringTime = tvPeriodOfValidity.getText().toString().trim();
		long timeMillis = TimeFormatePresenter.getStrinTimeToLongTimeM(stringTime);
		FileManagerDao mFmdao = new FileManagerDao(this);
		FileManagerBean bean = new FileManagerBean(eNameforTitle, timeMillis, sPath, 3, false, false);
		bean.setSn(sn);
		bean.setUid(uid);
		bean.setQrid(qrid);
		mFmdao.imInsert(bean);
	}

	/**
	 * Both cases dismiss the progress dialog first, because each request showed one before it was
	 * sent.
	 */
	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		switch (apiMessage.event) {
		// shared device result
		case 40984:
			DialogUtil.dismissProgressDialog();
			if (apiMessage.success) {
				// For a share reply, non-null data lists the accounts that failed, while null data
				// means the share succeeded and the screen closes.
				if (apiMessage.data != null) {
					List<SharedData> sharedDatas = (List<SharedData>) apiMessage.data;
					KLog.i(debug, KLog.wrapKeyValue("sharedDatas", sharedDatas));
					int size = sharedDatas.size();
					StringBuffer error = new StringBuffer();
					for (int i = 0; i < size; i++) {
						SharedData sharedData = sharedDatas.get(i);
						String sharedTo = getString(R.string.sharing_list_item_shared_username);
						String failure = getString(R.string.failure);
						String matchingErrorCode = ErrorCodeUtils.matchingErrorCode(mContext, sharedData.getFr());
						// Each failure becomes one line, e.g. two entries give "…userA
						// failure:msg\n…userB failure:msg"; the i < size - 1 check leaves no
						// trailing newline.
						error.append(sharedTo + sharedData.getSu() + " " + failure + ":" + matchingErrorCode);
						if (i < size - 1) {
							error.append("\n");
						}
					}
					ToastUtil.longShow(mContext, error.toString());
				} else {
					ToastUtil.shortShow(mContext, getString(R.string.toast_shareddevice_shared_succeeded));
					finish();
				}
			} else {
				ToastUtil.shortShow(mContext, apiMessage.description);
			}
			break;
		// create QR code result
		case 41022:
			DialogUtil.dismissProgressDialog();
			if (apiMessage.success) {
				if (apiMessage.data != null) {
					QRCodeBean qrCodeBean = (QRCodeBean) apiMessage.data;
					boolean bExit = qrCodeBean.isExist();
					String sQRCode = qrCodeBean.getQrid();
					// An existing code on the server leads to the overwrite question. Otherwise
					// the old local records for this serial are removed, the new image is drawn
					// and saved, and the management screen opens while this one closes.
					if (bExit) {
						coverConfirm(sQRCode);
					} else {
						deleteQRCode();
						createQRCode(sQRCode);
						openAct(QRCodeManagementAct.class, true);
						finish();
					}
				} else {
					ToastUtil.shortShow(mContext, apiMessage.description);
				}
			} else {
				ToastUtil.shortShow(mContext, apiMessage.description);
			}
			break;
		} /* switch */
	}

	/**
	 * Encodes {"type":"share","qrid":"<qrid>"} followed by a newline into a square bitmap as wide
	 * as the screen in pixels. A WriterException is only logged, so no image or database row is
	 * produced.
	 */
	private void createQRCode(String qrid) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// 拼接二维码内容
		String Content = "{" + "\"" + "type" + "\"" + ":" + "\"" + "share" + "\"" + "," + "\"" + "qrid" + "\"" + ":"
				+ "\"" + qrid + "\"" + "}\n";
		try {
			Bitmap qrCodeBitmap = BitmapUtil.createQRCode(Content, mScreenWidth);
			if (qrCodeBitmap != null) {
				saveBitmap(qrCodeBitmap, qrid);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A checked box masks the password and an unchecked box shows it. The cursor is moved back to
	 * the end after each switch, because changing the transformation resets the selection.
	 */
	@CheckedChange(R.id.checkbox_pass)
	void checkedPass(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			qrCodePassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
			qrCodePassWord.setSelection(qrCodePassWord.getText().toString().length());
		} else {
			qrCodePassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			qrCodePassWord.setSelection(qrCodePassWord.getText().toString().length());
		}
	}

	/**
	 * Only button id 1 is treated as confirm: it clears the local records and resends the request
	 * with cover set, and any other id leaves everything unchanged.
	 */
	private void coverConfirm(final String qrid) {
		// 确认是否覆盖已有二维码。
		DialogUtil.showAskDialog(mContext, R.string.qrcode_cover, R.string.qrcode_isCover, R.string.file_confirm,
				R.string.file_cancel, new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {
						switch (btnId) {
						case 1:
							deleteQRCode();
							createQRCode(true);
							break;
						}
					}
				}, false);
	}

	/**
	 * Loads this user's type 3 rows, newest id first, and deletes every row whose serial equals
	 * this device's sn. Rows with a null serial are kept.
	 */
	private void deleteQRCode() {
		FileManagerBean fileManagerBean;
		FileManagerDao mFmdao = new FileManagerDao(mContext);
		List<FileManagerBean> fileManagerBeanList;
		fileManagerBeanList = mFmdao.imQueryList(null, "type=? and uid=?",
				new String[] { "3", StringUtils.getUserId(mContext) }, null, null, "id desc", null);
		for (int i = 0; i < fileManagerBeanList.size(); i++) {
			fileManagerBean = fileManagerBeanList.get(i);
			if ((fileManagerBean.getSn() != null) && fileManagerBean.getSn().equals(sn)) {
				FileManagerDao mQRCodeDao = new FileManagerDao(mContext);
				mQRCodeDao.imDelete(fileManagerBean.getId());
			}
		}
	}

	/**
	 * Applies themed resources by name to the header background, title text, back icon and commit
	 * button.
	 */
	@Override
	public void iniTheme() {
		ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
		ThemeUtil.loadResourceToView(this, "back", mAseBack, 0);
		ThemeUtil.loadResourceToView(this, "blue_btn_selector", mAswShared, 0);
	}

}
