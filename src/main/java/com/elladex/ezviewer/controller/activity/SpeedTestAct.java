/*
 * Runs a network speed test for one device and shows its upload rate and latency. A click on the
 * start view sends a test request and a latency request through HttpDataModel, then a Handler and
 * Runnable pair polls every 1.5 s. Event-bus replies in onEventMainThread fill upStreamData and
 * netDelayData, and the handler shows them once the upload result arrives or the counter reaches
 * 110. The device is told to run the test either over a LAPI HTTP call or through
 * DeviceListManager, chosen by its DVR type. The counter, isStop and the result strings are shared
 * by all these paths and are saved across rotation.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.http.bean.NetWorkTest;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 网络测速
 */
@EActivity(R.layout.act_speed_test)
public class SpeedTestAct extends FragActBase {

	@ViewById(R.id.speedtest_result_latency)
	TextView tv_latency;
	@ViewById(R.id.speedtest_result_upload)
	TextView tv_upload;
	@ViewById(R.id.speedtest_tip)
	TextView tv_speed_test_tip;
	@ViewById(R.id.speedtest_start)
	FrameLayout fl_start_backgroud;
	@ViewById(R.id.start_test)
	TextView tv_start_test;
	@ViewById(R.id.speed_testing)
	TextView tv_testing;
	@ViewById(R.id.speed_test_loading_animation)
	ImageView iv_loading_view;
	@ViewById(R.id.speed_relative_bottom)
	RelativeLayout rel_bottom;
	@ViewById(R.id.textView1)
	TextView tv_title;

	/**
	 * Test parameters passed in through the intent; its serial number keys the latency request.
	 */
	private NetWorkTest netWorkTest;
	private DeviceInfoBean deviceInfoBean_netTest;
	/**
	 * Reply to the test request (event 41019); once set, each handler tick asks for the upload
	 * result with it.
	 */
	private NetWorkTest netWorkTestResult = null;
	private FragmentActivity mActivity;
	/**
	 * Set when the upload result (event 41020) has arrived; the next handler tick then shows the
	 * results and ends polling.
	 */
	private boolean getFlag = false;
	/**
	 * True while no test is running; the poll Runnable stops sending messages once it is set.
	 */
	private boolean isStop = true;
	/**
	 * Written by the LAPI callback: true only when the device answered with status code 0.
	 */
	private boolean isNetTestRes = false;
	private String strUrl = null;
	/**
	 * Packet size, packet count and duration, sent unchanged to both test paths.
	 */
	private static final int size = 1440;
	private static final int number = 3600;
	private static final int duration = 5;
	private int userId = 0;
	/**
	 * Poll progress, starting at 10 and rising by 10 per tick; the tick carrying 110 forces the
	 * result display, so one test polls at most 11 times, about 16.5 s after start.
	 */
	private int intCounter = 10;
	private AnimationDrawable mAnimationDrawable = new AnimationDrawable();

	private String upStreamData;
	private String netDelayData;
	/**
	 * Static, so its value outlives this activity instance and is shared by all instances in the
	 * process; setUIStadus clears it at each start.
	 */
	private static boolean getLatencyFlag = false;

	/**
	 * On rotation during a test, the results already received and the test progress are saved, so
	 * a restore shows real values or resumes the test.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("intCounter", intCounter);
		outState.putBoolean("isStop", isStop);
		// Gson writes a null result as the JSON literal null, which fromJson in
		// onRestoreInstanceState turns back into null.
		outState.putString("netWorkTestResult", new Gson().toJson(netWorkTestResult));
		// 测速时横竖屏切换,保留测速结果数据
		if (getFlag) {
			outState.putString("upStreamData", upStreamData);
		}

		if (getLatencyFlag) {
			outState.putString("netDelayData", netDelayData);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != savedInstanceState) {
			upStreamData = savedInstanceState.getString("upStreamData");
			netDelayData = savedInstanceState.getString("netDelayData");
			intCounter = savedInstanceState.getInt("intCounter", 10);
			isStop = savedInstanceState.getBoolean("isStop", true);
			netWorkTestResult = new Gson().fromJson(savedInstanceState.getString("netWorkTestResult"), NetWorkTest.class);
			// Both results present means the test had finished: show them, or dashes when either
			// is not positive, and do nothing else.
			if (upStreamData != null && netDelayData != null) {
				float nUploadStream = Float.parseFloat(upStreamData);
				float nDelayDate = Float.parseFloat(netDelayData);
				if (nDelayDate <= 0 || nUploadStream <= 0) {
					tv_upload.setText("--");
					tv_latency.setText("--");
				} else {
					tv_upload.setText(upStreamData + "Kbps");
					tv_latency.setText(netDelayData + "ms");
				}
				return;
			} else if (intCounter != 10) {
				// 测速横竖屏切换，使Thread重新运行
				setUIStadus();
				// The counter goes up by 10 before the repost, so polling resumes one step further
				// on; a saved 40 resumes at 50.
				intCounter = intCounter + 10;
				speedTestMessageHandler.postDelayed(updateTestThread, 1500);
				return;
			} else if (!isStop) {
				isStop = false;
				setUIStadus();
				String serverURL = "";
				if (deviceInfoBean_netTest != null) {
					serverURL = deviceInfoBean_netTest.ki;
				}
				HttpDataModel.getInstance(this).netWorkTest(serverURL, netWorkTest);
				HttpDataModel.getInstance(this).getNetDelayResult(serverURL, netWorkTest.getSn());
				speedTestMessageHandler.removeCallbacks(updateTestThread);
				speedTestMessageHandler.postDelayed(updateTestThread, 1500);
			}


		}
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		KLog.i(true, KLog.wrapKeyValue("apiMessage", apiMessage));
		System.out.println("dev-- APIMessage：" + apiMessage);
		// Routes event-bus replies by event number: 41019 answers the test request, 41020 carries
		// the upload result, 41021 the latency.
		switch (apiMessage.event) {
			case 41019:
				if (apiMessage.success) {
					if (apiMessage.data != null) {
						netWorkTestResult = (NetWorkTest) apiMessage.data;
						strUrl = netWorkTestResult.getUrl();
						boolean getSdkResult = false;
						int sdkType = 0;
						if (deviceInfoBean_netTest != null) {
							sdkType = deviceInfoBean_netTest.getMediaProtocol();
						}

						// Type 0 starts the test on the device over LAPI; other types go through
						// DeviceListManager with the media protocol and login user id.
						if (deviceInfoBean_netTest.getByDVRType() == 0) {
							// 通过LAPI接口发起测速
							isIPCNetWork(deviceInfoBean_netTest, size, number, duration, strUrl, lAPIAsyncTaskCallBack);
							// The LAPI call runs in the background, so the flag read below holds
							// whatever the callback has set within this 200 ms wait.
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							getSdkResult = isNetTestRes;
						}else{
							getSdkResult = DeviceListManager.getInstance().isNetWork(sdkType, userId, size, number, duration, strUrl);

						}

						if(!getSdkResult){
							int errorcode = DeviceListManager.getInstance()
									.getErrorCode();
							String isErrorCode = ErrorCodeUtils
									.getStringByErrorCode(
											deviceInfoBean_netTest
													.getMediaProtocol(),
											mActivity, errorcode, true);

							System.out.println("APIEVENT_NETWORK_TEST--- errorcode:" + errorcode);

							// Error code 8 shows the text mapped by ErrorCodeUtils; any other code
							// shows a generic failure message.
							if(8 == errorcode){
								ToastUtil.longShow(this, isErrorCode);
							}else {
								ToastUtil.longShow(this, R.string.test_device_responsetofailed);
							}

							// 提示用户测试失败
							isStop=true;
							// The start layout is restored only if the loading animation is still
							// running; polling is cancelled and the counter reset either way.
							if (mAnimationDrawable.isRunning()) {
								mAnimationDrawable.stop();
								iv_loading_view.setVisibility(View.GONE);
								tv_testing.setVisibility(View.GONE);
								tv_start_test.setVisibility(View.VISIBLE);
								tv_start_test.setText(R.string.speed_test_again);
								tv_speed_test_tip.setVisibility(View.VISIBLE);
								fl_start_backgroud.setVisibility(View.VISIBLE);
								tv_upload.setText("--");
								tv_latency.setText("--");
							}

							speedTestMessageHandler.removeCallbacks(updateTestThread);
							intCounter = 10;
						} else {
							isStop = false;
						}


					} else {
						ToastUtil
								.longShow(
										this,
										apiMessage.description);
					}
				} else {

					ToastUtil.longShow(
							this,
							apiMessage.description);

					KLog.e(true,"rW4085-- Thread is Stop:"+isStop);
					isStop = true;

					if (mAnimationDrawable.isRunning()) {
						mAnimationDrawable.stop();
						iv_loading_view.setVisibility(View.GONE);
						tv_testing.setVisibility(View.GONE);
						tv_start_test.setVisibility(View.VISIBLE);
						tv_start_test
								.setText(R.string.speed_test_again);
						tv_speed_test_tip.setVisibility(View.VISIBLE);
						fl_start_backgroud.setVisibility(View.VISIBLE);
						tv_upload.setText("--");
						tv_latency.setText("--");

					}

					speedTestMessageHandler
							.removeCallbacks(updateTestThread);
					intCounter = 10;
				}
				break;
			case 41020:
				if (apiMessage.data != null) {
					// This local hides the field, so the reply stored by event 41019 stays in
					// place for the handler.
					NetWorkTest netWorkTestResult = (NetWorkTest) apiMessage.data;
					getFlag = true;
					KLog.e(true, "get result is :" + getFlag);
					String rawData = netWorkTestResult.getSizeper();
					int sizePerInt = Integer.parseInt(rawData);
					float sizePerW = sizePerInt / 10000.0F;
					// Worked example: sizeper "5000" gives 5000 / 10000 = 0.5, then 4.1472E7 × 0.5
					// / 5000 = 4147.2, stored as "4147".
					float result = 4.1472E07F * sizePerW / 5000.0F;
					upStreamData = String.valueOf((int) result);
				} else {
					// Only a network-error description stops the test; any other failure leaves
					// polling running until the counter runs out.
					if(checkNetWork(apiMessage.description)){
						isStop = true;
						intCounter = 10;
						if (mAnimationDrawable.isRunning()) {
							mAnimationDrawable.stop();
							iv_loading_view.setVisibility(View.GONE);
							tv_testing.setVisibility(View.GONE);
							tv_start_test.setVisibility(View.VISIBLE);
							tv_start_test
									.setText(R.string.speed_test_again);
							tv_speed_test_tip.setVisibility(View.VISIBLE);
							fl_start_backgroud.setVisibility(View.VISIBLE);
							tv_upload.setText("--");
							tv_latency.setText("--");
							speedTestMessageHandler
									.removeCallbacks(updateTestThread);

						}

					}

				}
				break;
			case 41021:
				if (apiMessage.data != null) {
					NetWorkTest netDelayResult = (NetWorkTest) apiMessage.data;
					// The delay string is kept as received; the handler appends "ms" when showing
					// it.
					netDelayData = netDelayResult.getDelay();
					getLatencyFlag = true;
				} else {
					if(checkNetWork(apiMessage.description)){
						isStop = true;
						intCounter = 10;
						if (mAnimationDrawable.isRunning()) {
							mAnimationDrawable.stop();
							iv_loading_view.setVisibility(View.GONE);
							tv_testing.setVisibility(View.GONE);
							tv_start_test.setVisibility(View.VISIBLE);
							tv_start_test
									.setText(R.string.speed_test_again);
							tv_speed_test_tip.setVisibility(View.VISIBLE);
							fl_start_backgroud.setVisibility(View.VISIBLE);
							tv_upload.setText("--");
							tv_latency.setText("--");
							speedTestMessageHandler
									.removeCallbacks(updateTestThread);

						}

					}

				}
				break;

		}
	}

	/**
	 * Runs after view injection; reads the test parameters and device from the intent extras
	 * "speedTest" and "testDeviceInfoBean" and shows getN2() as the title.
	 */
	@AfterViews
	void main() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getTintManager().setStatusBarTintResource(R.color.transparent);
		}
		mActivity = this;
		Intent intent = getIntent();
		netWorkTest = (NetWorkTest) intent.getExtras().getSerializable(
				"speedTest");
		deviceInfoBean_netTest = (DeviceInfoBean) intent
				.getSerializableExtra("testDeviceInfoBean");
		userId = deviceInfoBean_netTest.getlUserID();
		tv_title.setText(deviceInfoBean_netTest.getN2());
	}

	/**
	 * Puts the screen into its testing state: dashes for both values, the loading animation
	 * started, the start controls hidden, and both result flags cleared so a previous run's
	 * results do not end this one.
	 */
	private void setUIStadus() {
		tv_upload.setText("--");
		tv_latency.setText("--");
		tv_testing.setVisibility(View.VISIBLE);
		iv_loading_view.setVisibility(View.VISIBLE);
		tv_speed_test_tip.setVisibility(View.GONE);
		tv_start_test.setVisibility(View.GONE);
		fl_start_backgroud.setVisibility(View.GONE);
		iv_loading_view.setImageResource(R.drawable.speed_loading_animation);
		mAnimationDrawable = (AnimationDrawable) iv_loading_view.getDrawable();
		mAnimationDrawable.start();
		getLatencyFlag = false;
		getFlag = false;
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent intent) {

	}

	/**
	 * Sends the test and latency requests to the device's address in field ki (empty without a
	 * device) and schedules the first poll 1.5 s later, after dropping any pending one.
	 */
	@Click(R.id.speedtest_start)
	void speedTestStart() {

		isStop = false;
		setUIStadus();
		String serverURL = "";
		if (deviceInfoBean_netTest != null) {
			serverURL = deviceInfoBean_netTest.ki;
		}
		HttpDataModel.getInstance(this).netWorkTest(serverURL, netWorkTest);
		HttpDataModel.getInstance(this).getNetDelayResult(serverURL,
				netWorkTest.getSn());
		speedTestMessageHandler.removeCallbacks(updateTestThread);
		speedTestMessageHandler.postDelayed(updateTestThread, 1500);
	}

	@Override
	public void setSubClassContext() {

	}

	@Override
	public void iniTheme() {

	}

	@Override
	public void refreshUI() {

	}

	@Click(R.id.btn_back)
	void clickBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops every pending poll and message so nothing touches the views after the activity is
		// gone.
		speedTestMessageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Each tick first asks for the upload result when the test reply is in and no result has come
	 * yet, then either shows the results and resets (result arrived or tick 110) or schedules the
	 * next tick.
	 */
	Handler speedTestMessageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			System.out.println("rW4085-- msg:" + msg.toString());
			if (netWorkTestResult != null && !getFlag) {
				String serverURL = "";
				if (deviceInfoBean_netTest != null) {
					serverURL = deviceInfoBean_netTest.ki;
				}
				HttpDataModel.getInstance(mActivity).getNetTestResult(
						serverURL, netWorkTestResult);
			}

			if (getFlag || msg.arg1 == 110) {
				int result=0;
				if(upStreamData!=null){
					result=Integer.parseInt(upStreamData);
				}

				// Rates above 8000 Kbps show as " > 8000Kbps"; a missing rate counts as 0 and
				// shows dashes.
				if (result<=8000) {
					if (upStreamData != null) {
						tv_upload.setText(upStreamData + "Kbps");
					} else {
						tv_upload.setText("--");
					}
				}else{
					tv_upload.setText(" > " + 8000 + "Kbps");
				}


				if (netDelayData != null) {
					tv_latency.setText(netDelayData + "ms");
				} else {
					tv_latency.setText("--");
				}
				mAnimationDrawable.stop();
				iv_loading_view.setVisibility(View.GONE);

				tv_testing.setVisibility(View.GONE);
				tv_start_test.setVisibility(View.VISIBLE);
				tv_start_test.setText(R.string.speed_test_again);
				tv_speed_test_tip.setVisibility(View.VISIBLE);
				fl_start_backgroud.setVisibility(View.VISIBLE);
				speedTestMessageHandler.removeCallbacks(updateTestThread);

				KLog.e(true, "rW4085-- Thread is removed");
				intCounter = 10;
				isStop = true;
			} else {
				speedTestMessageHandler.postDelayed(updateTestThread, 1500);
				intCounter = intCounter + 10;

			}
		}

	};
	/**
	 * Sends one tick to the handler while the counter is at most 110 and a test is running;
	 * otherwise it sends nothing, which ends the polling loop.
	 */
	Runnable updateTestThread = new Runnable() {

		@Override
		public void run() {

			Message msg = speedTestMessageHandler.obtainMessage();
			msg.arg1 = intCounter;
			KLog.e(true, "rW4085-- Thread is Start  counter" + intCounter
					+ " isStop:" + isStop);
			if (intCounter <= 110 && !isStop) {
				KLog.e(true, "rW4085-- current counter is :" + intCounter);
				speedTestMessageHandler.sendMessage(msg);
			} else {
				KLog.e(true, "rW4085-- updateThread is removed");
				speedTestMessageHandler.removeCallbacks(updateTestThread);
			}
		}
	};



	/**
	 * Receives the device's LAPI reply; parse errors and onFailure only log, leaving isNetTestRes
	 * as it was.
	 */
	private LAPIAsyncTaskCallBack lAPIAsyncTaskCallBack = new LAPIAsyncTaskCallBack() {


		@Override
		public void onSuccess(String result) {
			try {
				KLog.i(true, "CloudUpgrade :" + result);
				DialogUtil.dismissProgressDialog();
				Gson gson = new Gson();

				LAPIResponse lapiResponse = gson.fromJson(result,
						LAPIResponse.class);
				if (lapiResponse.getResponse().getStatusCode() == 0) {
					isNetTestRes = true;

				} else {
					isNetTestRes = false;
				}
				KLog.i(true, "ipcUpdate StatusCode:"
						+ lapiResponse.getResponse().getStatusCode());
			} catch (Exception e) {
				KLog.e(true, "parse json error");
			}

		}

		@Override
		public void onFailure(int errorCode) {
			KLog.e(true, "lapi fail " + errorCode);
		}

	};


	@Background
	public void isIPCNetWork(DeviceInfoBean deviceInfoBean, int PacketSize, int PacketNum, int Duration,
							 String strUrl, LAPIAsyncTaskCallBack lAPIAsyncTaskCallBack) {
		LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
		String url = "http://" + loginInfoBean.getIp() + ":"
				+ loginInfoBean.getPort() + "/LAPI/System/NetworkTomography";

		String postContent = "Json=\n" + "{" + "\"size\": "+ PacketSize +",\n"
				+ " \"num\": " + PacketNum +",\n"
				+ " \"duration\": "+ Duration +",\n"
				+ " \"url\": "+ "\"" + strUrl + "\"}";

		LAPIAsyncTask.getInstance().doIPCPut(url, postContent, deviceInfoBean,
				lAPIAsyncTaskCallBack);
	}


	// 用于处理测速结果出错进行的操作
	private boolean checkNetWork(String description) {

		// True only when the description equals the network-error string, ignoring case; in that
		// case polling is also cancelled here.
		boolean resultCheck=false;
		if(description.equalsIgnoreCase(getString(R.string.networkerror_text))){
			speedTestMessageHandler.removeCallbacks(updateTestThread);
			resultCheck=true;
		}
		return  resultCheck;
	}


}
