/*
 * Reads a QR code string from the intent, pulls the qrid value out of it, and asks for the share
 * password before sending a share-confirmation request. The request carries the MD5 of the typed
 * password together with the stored user name and stored MD5 login password. The answer arrives as
 * event 41023 on the event bus; on success the device list is fetched again and refresh messages
 * are posted to other screens before this screen closes.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.ConfirmQRCodePassWord;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 二维码弹出窗口中的输入密码的功能的页面的独立实现类
 * 
 * 
 */
@EActivity(R.layout.act_qrcode_password)
public class QRCodePassWordAct extends FragActBase implements AppConster {
	/** 密码输入框 */
	@ViewById(R.id.editSharePassword)
	EditTextDel editPass;
	/** 密码 */
	private String sPass;
	/** 二维码串信息 */
	private String qrCodeInfo;
	/** 二维码解析后的ID串 */
	private String qrid;

	/**
	 * 
	 * 功能描述: 返回事件处理
	 * 
	 * 
	 */
	@Click(R.id.btnSharePasswordBack)
	void clickBack() {
		finish();
	}

	/**
	 * 
	 * 功能描述:在本页面根据初始化结果进行初始化页面
	 * 
	 */
	@AfterViews
	void main() {
		Intent intent = getIntent();
		if (intent != null) {
			qrCodeInfo = intent.getStringExtra("qrcodeInfo");// 二维码信息串根据解析截取二维码id
		}
		//解析二维码二维码id  
		if (qrCodeInfo != null ){ 
			// The marker "qrid":" is 8 characters long, so the id is taken as the next 8
			// characters; e.g. with the marker at index 1, substring(9, 17). The length check
			// keeps substring from throwing on a short string, and a missing marker leaves qrid
			// null.
			int qridIndex = qrCodeInfo.indexOf("\"qrid\":\"");
			// 信息串中没有完整的qrid时不截取
			if (qridIndex >= 0 && qridIndex + 16 <= qrCodeInfo.length()) {
				qrid = qrCodeInfo.substring(qridIndex + 8, qridIndex + 16);
				KLog.i(true, KLog.wrapKeyValue("qrid", qrid));
			}
		}
	}
	
	/**
	 * 点击事件处理
	 */
	@Click(R.id.btnShareCommit)
	void clickCommit() {
		sPass = editPass.getText().toString();
		// An empty entry is rejected here with a toast, and no request is sent.
		if (StringUtils.isEmpty(sPass)) {
			// 监测到密码为空
			ToastUtil.shortShow(mContext, R.string.password_error);
		} else {
			// 获取当前登录用户用于保存分享记录
			String sUsername = SharedXmlUtil.getInstance(mContext).read("name", null);
			String sPassMD5 = SharedXmlUtil.getInstance(mContext).read("passwordAfterMD5", null);
			ConfirmQRCodePassWord confirmQRCodePassWord = new ConfirmQRCodePassWord();
			confirmQRCodePassWord.setT("ShareSetAPP");
			// qrid is set only when parsing found it; otherwise the request goes without it.
			if (!StringUtils.isEmpty(qrid)) {
				confirmQRCodePassWord.setQrid(qrid);
			}
			//二维码分享密码MD5
			confirmQRCodePassWord.setCp(AbMd5.MD5(sPass));
			confirmQRCodePassWord.setU(sUsername);
			confirmQRCodePassWord.setP(sPassMD5);
			HttpDataModel httpDataModel = HttpDataModel.getInstance(mContext);
			if (httpDataModel != null) {
				// 映射到modle层 
				httpDataModel.confirmQRCode(confirmQRCodePassWord);
			}
		}
	}

	/**
	 * 请求返回时的回调处理
	 * 
	 */
	@Override
	public void onEventMainThread(APIMessage bean) {
		switch (bean.event) {
		case 41023: // 设备分享接口回调
			// A success with data refreshes devices and notifies other screens, while a success
			// without data only shows the server's description. Both success cases close the
			// screen; a failure keeps it open so the password can be entered again.
			if (bean.success) {
				if (bean.data != null) {
					// 分享成功提示
					ToastUtil.shortShow(mContext, getString(R.string.toast_shareddevice_shared_succeeded));
					// 刷新设备列表
					HttpDataModel httpDataModel = HttpDataModel.getInstance(mContext);
					if (httpDataModel != null) {
						httpDataModel.getDeviceInfo();
					}
					// Each refresh message is addressed by the hashCode of the target screen's
					// generated class.
					post(new ViewMessage(57463, AddDeviceAct_.class.hashCode())); // 发送刷新消息
					post(new ViewMessage(57463, CameraLiveListAct_.class.hashCode())); // 发送刷新消息
					post(new ViewMessage(57463, CameraLiveOneListAct_.class.hashCode())); // 发送刷新消息
					post(new ViewMessage(40965, null));

				} else {
					// 提示返回信息
					ToastUtil.shortShow(mContext, bean.description);
				}
				finish();
			} else {
				// 分享失败提示
				ToastUtil.shortShow(mContext, bean.description);
			}
			break;
		default:
			break;
		}
	}

	/**
	 *显示密码的选择框事件处理
	 */
	@CheckedChange(R.id.cbSharePassword)
	void checkedPass(CompoundButton buttonView, boolean isChecked) {
		// Checked applies PasswordTransformationMethod and hides the text; unchecked shows it.
		// Either way the cursor is put back at the end of the text after the transformation
		// changes.
		if (isChecked) {
			editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			editPass.setSelection(editPass.getText().toString().length());
		} else {
			editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			editPass.setSelection(editPass.getText().toString().length());
		}
	}

	@Override
	public void setSubClassContext() {
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void iniTheme() {
	}

	@Override
	public void refreshUI() {
	}
}
