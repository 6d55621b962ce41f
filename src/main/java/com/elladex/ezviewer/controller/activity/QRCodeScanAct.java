/*
 * Scans a QR code from the live back-camera preview and acts on the decoded text according to the
 * entry mode. The camera is opened in onResume and released in onPause. The preview starts only
 * once both the camera and the surface exist, so either onResume or surfaceCreated may come first.
 * onPreviewFrame passes at most one frame at a time to decode, a serial background task, which
 * sends any text it finds back to onDecoded on the UI thread. Two flags shared across these
 * threads, isDecoding and isDecoded, decide which frames are dropped.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.TempPasswordRequestBean;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 扫描二维码：解码摄像头的预览帧。
 * 添加设备（"come_from" 为 1）时把内容通过 57426 交给主界面；
 * 临时密码（"come_from" 为 3）时扫描的是设备序列号，直接申请当天的临时密码，也可以手动输入序列号。
 */
@EActivity(R.layout.act_qrcode_scan)
public class QRCodeScanAct extends FragActBase implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final boolean debug = true;

	/**
	 * 从本地配置的临时密码进入
	 */
	private static final int COME_FROM_TEMP_PASSWORD = 3;

	@ViewById(R.id.aqs_back)
	ImageView ivBack;

	@ViewById(R.id.aqs_title)
	TextView tvTitle;

	@ViewById(R.id.aqs_preview)
	SurfaceView surfaceView;

	@ViewById(R.id.aqs_manual_input)
	TextView tvManualInput;

	/**
	 * Entry mode from the "come_from" extra, 0 when the extra is absent. Only
	 * COME_FROM_TEMP_PASSWORD changes behaviour; every other value takes the add-device path.
	 */
	private int comeFrom;

	private Camera mCamera;

	/**
	 * Preview size set in openCamera and passed to decode as the frame's width and height. It
	 * stays in the camera's own orientation, because setDisplayOrientation only rotates what is
	 * shown, not the frame bytes.
	 */
	private int mPreviewWidth;
	private int mPreviewHeight;

	/**
	 * True between surfaceCreated and surfaceDestroyed. It tells openCamera whether to start the
	 * preview itself or leave that to surfaceCreated.
	 */
	private boolean hasSurface = false;

	/**
	 * 正在解码一帧，其间到来的帧丢弃
	 */
	private volatile boolean isDecoding = false;

	/**
	 * 已得到结果，不再处理后续的帧
	 */
	private boolean isDecoded = false;

	/**
	 * One reader is reused for every frame, and decode resets it after each attempt.
	 */
	private final QRCodeReader mReader = new QRCodeReader();

	private final Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@AfterViews
	void main() {
		comeFrom = getIntent().getIntExtra("come_from", 0);
		ThemeUtil.loadResourceToView(this, "back", ivBack, 0);
		tvTitle.setText(R.string.qrcode_scan_title);
		if (comeFrom == COME_FROM_TEMP_PASSWORD) {
			tvManualInput.setText(R.string.qrcode_scan_manual_input);
			tvManualInput.setVisibility(View.VISIBLE);
		} else {
			tvManualInput.setVisibility(View.GONE);
		}
		// Hints passed with every decode call: QR codes only, with the payload read as UTF-8 text.
		mHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		mHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// The surface callbacks update hasSurface and give the second route into startPreview.
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		try {
			// Camera.open throws a RuntimeException when the camera is busy or cannot be reached,
			// and returns null on a device without a back-facing camera. Both cases end at the
			// toast below with mCamera still null.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			KLog.e(debug, KLog.wrapKeyValue("open camera", e));
		}
		if (mCamera == null) {
			ToastUtil.longShow(this, R.string.qrcode_camera_error);
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Continuous-picture focus is set only when the device lists it; otherwise the camera
		// keeps its default focus mode.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		// The size is read back after setParameters so it matches what the camera will actually
		// deliver.
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		mPreviewWidth = size.width;
		mPreviewHeight = size.height;
		// 竖屏显示
		mCamera.setDisplayOrientation(90);
		// The callback is registered before the preview starts so that the first frames already
		// reach onPreviewFrame.
		mCamera.setPreviewCallback(this);
		// If the surface already exists, surfaceCreated will not fire again, so the preview starts
		// here. Otherwise surfaceCreated starts it later, once mCamera is set.
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		// Handles surfaceCreated arriving while the camera is closed or failed to open; openCamera
		// starts the preview later in that case.
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			KLog.e(debug, KLog.wrapKeyValue("start preview", e));
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared first so no frame arrives after stopPreview and release.
			// mCamera is then set to null so startPreview and any repeated closeCamera call do
			// nothing.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview is not stopped here; onPause stops it through closeCamera.
		hasSurface = false;
	}

	/**
	 * 预览帧为NV21，前 宽x高 个字节是亮度，解码只用亮度
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are dropped while a decode is running or after a result has been taken. With a
		// 1280x720 preview, the luminance used is the first 921,600 bytes of a 1,382,400-byte NV21
		// buffer.
		if (isDecoding || isDecoded || data == null) {
			return;
		}
		// Set here and cleared by decode on the background thread, which is why the field is
		// volatile.
		isDecoding = true;
		decode(data, mPreviewWidth, mPreviewHeight);
	}

	/**
	 * Runs one task at a time on the background executor named qrcode_decode. The crop rectangle
	 * covers the whole frame and is not mirrored.
	 */
	@Background(serial = "qrcode_decode")
	void decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = mReader.decode(bitmap, mHints);
			onDecoded(result.getText());
		} catch (ReaderException e) {
			// 这一帧里没有二维码
		} catch (IllegalArgumentException e) {
			KLog.e(debug, KLog.wrapKeyValue("frame", e));
		} finally {
			// The reset and the flag clearing sit in finally, so a frame that fails to decode
			// still lets the next frame through.
			mReader.reset();
			isDecoding = false;
		}
	}

	@UiThread
	void onDecoded(String text) {
		// A second decode can finish before this call runs and closes the activity, so only the
		// first accepted result is acted on.
		if (isDecoded) {
			return;
		}
		KLog.iKV(debug, "text", text);
		if (comeFrom == COME_FROM_TEMP_PASSWORD) {
			// Surrounding whitespace is removed before the serial-number check.
			String sn = text.trim();
			if (!AbInputRules.isSN(sn)) {
				// 不是序列号，继续扫描
				ToastUtil.shortShow(this, R.string.temporary_password_enter_sn_format);
				return;
			}
			// Set before the request so any later results are ignored. The activity finishes
			// without waiting for the reply.
			isDecoded = true;
			requestTempPassword(sn);
		} else {
			isDecoded = true;
			// In add-device mode the raw text is passed on without validation.
			post(new ViewMessage(57426, text));
		}
		finish();
	}

	/**
	 * 申请设备当天的临时密码，结果(41030)由主界面显示
	 */
	private void requestTempPassword(String sn) {
		// The request is built from the stored login and the scan. The user name comes from key
		// "name" (null when absent). The date is today as eight digits in year-month-day order,
		// formatted with Locale.US so the digits are ASCII whatever the device language. The
		// serial is the scanned one.
		TempPasswordRequestBean tpRequestBean = new TempPasswordRequestBean();
		tpRequestBean.setT("Getdevpwd");
		tpRequestBean.setP(StringUtils.getPassWordAfterMD5(getApplicationContext()));
		tpRequestBean.setU(SharedXmlUtil.getInstance(getApplicationContext()).read("name", null));
		tpRequestBean.setDate(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
		tpRequestBean.setPc(sn);
		HttpDataModel.getInstance(getApplicationContext()).findDeviceTempPassword(tpRequestBean);
	}

	@Click(R.id.aqs_back)
	void clickBack() {
		finish();
	}

	@Click(R.id.aqs_manual_input)
	void clickManualInput() {
		// Manual entry replaces this screen; the camera is released in onPause as the activity
		// finishes.
		openAct(TempPasswordEnterSnAct.class, true);
		finish();
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	public void iniTheme() {

	}
}
