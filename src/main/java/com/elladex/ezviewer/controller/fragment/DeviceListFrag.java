/*
 * Shows the user's devices in a pull-to-refresh list and lets the user search them, open
 * per-device actions, delete or unbind a device, and bind a local device to the cloud account.
 * onResume loads deviceList on the shared database executor, from DeviceListManager when the
 * "islogin" preference is set and from LocalDataModel otherwise, and refreshUI then hands it to
 * the adapter on the UI thread. Search filters that same list on a background thread without
 * replacing it. Cloud unbinding only sends a request, and the cleanup runs when the matching
 * APIMessage arrives, using the device field set beforehand. Binding posts JSON through
 * BindHttpTask, then the device-info reply saves the device and logs it in.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpClient;
import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpResponse;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.AbViewUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.AddDeviceAct;
import com.elladex.ezviewer.controller.activity.AddDeviceWayAct;
import com.elladex.ezviewer.controller.activity.AlarmOutAct;
import com.elladex.ezviewer.controller.activity.CloudUpgradeDetailAct;
import com.elladex.ezviewer.controller.activity.CloudUpgradeListAct;
import com.elladex.ezviewer.controller.activity.DeviceEditAct;
import com.elladex.ezviewer.controller.activity.LoginAct;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.controller.activity.SharedDeviceAct;
import com.elladex.ezviewer.controller.activity.SpeedTestAct;
import com.elladex.ezviewer.controller.adapter.DeviceListAdapter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.model.http.bean.BindEquipmentBean;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.elladex.ezviewer.model.http.bean.NetWorkTest;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.DeviceInfoPresenter;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.SearchUtil;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.act_device_list)
public class DeviceListFrag extends FragBase implements APIEventConster,
		AppConster {

	/**
	 * Set by onActivityResult when the login screen returns the "StartBind" extra, and consumed
	 * once by view event 57473, which resumes the bind with the stored localDevice.
	 */
	private boolean bindAfterLogin;

	/**
	 * Gates the logging of every incoming event message in both onEventMainThread handlers.
	 */
	private static final boolean debug = true;
	/**
	 * Full, unfiltered list. initData, refresh and showEquipments replace it from background
	 * threads, refreshUI and visibilitytext read it, and search results are built from it without
	 * changing it.
	 */
	private List<DeviceInfoBean> deviceList;
	/**
	 * Stays null until the first refreshUI creates it, which is why the item-click handler checks
	 * it before use.
	 */
	private DeviceListAdapter mAdapter;
	@ViewById(R.id.et_device_search)
	IconCenterEditText etSearch;
	@ViewById(R.id.textView_noresult)
	TextView tvNoResult;
	@ViewById(R.id.aelEquipmentList)
	PullToRefreshListView listView;

	@ViewById(R.id.iv_delete)
	ImageView ivDelete;
	@ViewById(R.id.devicetext)
	TextView mDevicetext;

	@ViewById(R.id.aelMenu)
	View mAelMenu;
	@ViewById(R.id.relative1)
	View mRelative1;

	@ViewById(R.id.textView1)
	View mTextView1;

	@ViewById(R.id.tv_sub_title)
	TextView tv_sub_title;

	/**
	 * Cached from the "islogin" preference by initData; refresh reads it to choose between a
	 * network reload and a local database reload.
	 */
	private boolean isLogin = false;

	/**
	 * Upper limit on the number of channels that the live-view action (button 7) pushes into
	 * RealPlayChannel.
	 */
	private static final int DEFAULT_MAX_LIVE_CHANNEL_NUM = 16;

	/**
	 * Makes background search runs take turns, so only one SearchUtil pass at a time reads
	 * deviceList and posts its result.
	 */
	private final byte[] searchLock = new byte[0];

	/**
	 * BindHttpTask runs on this two-thread pool through executeOnExecutor instead of AsyncTask's
	 * default executor.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

	/**
	 * Static, so every instance shares the time of the last device-version refresh; starting at 0
	 * lets the first refresh always run it.
	 */
	private static long delayMillis = 0;

	@Click(R.id.ib_relative_layout)
	void clickMenu() {
		post(new ViewMessage(40990, null));
	}

	@Override
	public void iniTheme() {
		// Applies the current theme's resources, looked up by name, to the title bar background,
		// the title text colour and the menu icon.
		ThemeUtil.loadResourceToView(mActivity, "shape_top_corner", mRelative1,
				0);
		ThemeUtil.loadResourceToView(mActivity, "global_text_color",
				mTextView1, 0);
		ThemeUtil.loadResourceToView(mActivity, "menu", mAelMenu, 0);
	}

	@Click(R.id.ib_re_title_left)
	void clickEdit() {
		openAct(DeviceEditAct.class, true);
	}

	@Click(R.id.ib_re_title_right)
	void clickAdd() {
		Intent intent = new Intent();
		// come_from value 3 tells AddDeviceWayAct which screen opened it.
		intent.putExtra("come_from", 3);
		openAct(intent, AddDeviceWayAct.class, true);
	}

	/**
	 * Guards the read-modify-write of the saved channel lists in clearChannelFromXml and the
	 * rescheduling of reloadRunnable in delayRefresh.
	 */
	private final byte[] lock = new byte[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// This general progress dialog closes in visibilitytext and at the end of the APIMessage
		// handler.
		DialogUtil.showProgressDialog(mActivity);
	}

	/**
	 * Device id that button 8 stores before binding; after a successful bind, BindHttpTask looks
	 * it up in DeviceListManager to enable cloud service on the device itself.
	 */
	private String enableCloudDeviceID;

	/**
	 * name and passMD5 come from preferences in initData and are sent with the unshare request,
	 * the network test and the share screen.
	 */
	private String name;
	private String passMD5;

	/**
	 * Posts the bind JSON and handles the reply. It returns false only when no response text
	 * arrived in time. It returns true even when the server's result code is non-zero, because
	 * that case already shows its own toast and closes the dialog here.
	 */
	private class BindHttpTask extends AsyncTask<Void, Boolean, Boolean> {
		public String paramsString = null;

		/**
		 * volatile so that the waiting loop in doInBackground sees the values written by the
		 * request thread.
		 */
		public volatile String httpResult = null;
		public volatile boolean isFinish;

		public BindHttpTask(String paramsString) {
			this.paramsString = paramsString;
		}

		@Override
		protected Boolean doInBackground(final Void... params) {
			long startTime = System.currentTimeMillis();
			// The request runs on its own thread so the loop below can stop waiting after 10000
			// ms. If the thread finishes at 3 s the loop ends then; if it finishes after the
			// limit, httpResult is still null when checked and the task returns false.
			new Thread() {
				@Override
				public void run() {
					super.run();
					httpResult = httpBindSingleDevice(paramsString);
					isFinish = true;
				}
			}.start();
			// wait for the request thread, at most 10 seconds
			while (!isFinish
					&& (System.currentTimeMillis() - startTime < 10000L)) {

			}
			if (httpResult != null) {
				Gson gson = new Gson();
				HttpResponse httpResponse = gson.fromJson(httpResult,
						HttpResponse.class);
				// Replaces the server text with the localized message for the result code, so the
				// toast below shows that message.
				httpResponse.description = ErrorCodeUtils
						.matchingErrorCode(getActivity(),
								httpResponse.result);
				if (httpResponse.result != 0) {
					// toastShow is a @UiThread method, so it can be called safely from this worker
					// thread.
					toastShow(httpResponse.description);
					DialogUtil.dismissBindCloudProgressDialog();
				} else {
					// Enabling the cloud service may need a device login through the SDK, so it
					// runs on a separate thread and the task does not wait for it.
					new Thread() {
						@Override
						public void run() {
							super.run();
							DeviceInfoBean deviceInMemory = DeviceListManager.getInstance()
									.getDeviceInfoBeanByDeviceId(enableCloudDeviceID);
							if (null != deviceInMemory) {
								// byDVRType 2 enables type 2 on the stored login handle. A device
								// with mediaProtocol 1 that is logged in (status 1) reuses its
								// handle for type 1. Any other device gets a temporary SDK3 login
								// that is logged out again right after enabling type 1.
								if (deviceInMemory.getByDVRType() == 2) {
									DeviceListManager.getInstance().
											enableCloudService(2,deviceInMemory.getlUserID());
								} else if (deviceInMemory.getMediaProtocol() == 1 &&
										deviceInMemory.getmLoginStatus() == 1) {
									DeviceListManager.getInstance().
											enableCloudService(1,deviceInMemory.getlUserID());
								} else {
									// Starts at -1 and receives the handle from SDK3Login; it is
									// used only when the login returns 0.
									MutableInteger mutableInteger = new MutableInteger(-1);
									String ip = deviceInMemory.getsDevIP();
									int port = deviceInMemory.getwDevPort();
									String userName = deviceInMemory.getsUserName();
									String passWord = deviceInMemory.getsPassword();
									int retSDK3 = DeviceListManager.getInstance().
											mPlayerWrapper.SDK3Login(ip, port, userName,
													passWord, mutableInteger);
									if (0 == retSDK3){
										DeviceListManager.getInstance().
												enableCloudService(1,mutableInteger.getValue());
										DeviceListManager.getInstance().mPlayerWrapper.
												LogoutEx(1,mutableInteger.getValue());
									}
								}
							}
						}
					}.start();
					// The response data is serialized back to JSON and parsed as a DeviceInfoBean
					// only to read its N value, which is used to ask HttpDataModel for that
					// device's full details.
					String dataStr = gson.toJson(httpResponse.data);
					DeviceInfoBean tempDevice = gson.fromJson(dataStr,
							DeviceInfoBean.class);
					HttpDataModel.getInstance(getActivity())
							.getSingleDeviceInfoOneKey(tempDevice.getN());
				}
				return true;
			} else {
				return false;
			}

		}

		@Override
		protected void onPostExecute(final Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (!isSuccess) {
				DialogUtil.dismissBindCloudProgressDialog();
				ToastUtil.shortShow(getActivity(),
						R.string.api_server_is_timeout);
			}

		}

	}

	@AfterViews
	void main() {
		// The list reports scrolling to this fragment, pulls only from the top, and its refresh
		// listener is installed before the search watcher.
		listView.setScrollLisenter(this);
		tv_sub_title.setOnClickListener(null);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setOnRefreshListener();

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field itself rather than s, so each edit, including clearing the text,
				// runs a search with the current text.
				String keyWord = etSearch.getText().toString();
				searchDevice(keyWord);
			}
		});

		AbViewUtil.bindOneKeyDelete(etSearch, ivDelete);
        // Stays visible until initData, which onResume starts, calls dismissDeviceListProgress.
        showDeviceListProgress();
	}

	/**
	 * An empty keyword restores the full list through refreshUI. Otherwise the filtered list is
	 * built under searchLock and posted to the UI thread, and deviceList itself is not changed.
	 */
	@Background
	void searchDevice(String keyWord) {
		if (TextUtils.isEmpty(keyWord)) {
			refreshUI();
		} else {
			synchronized (searchLock) {
				List<DeviceInfoBean> devices = SearchUtil.searchDevice(keyWord,
						deviceList);
				showSearchResult(devices);
			}
		}
	}

	@UiThread
	void showSearchResult(List<DeviceInfoBean> devices) {
		// Only the adapter gets the filtered list, so clearing the search restores every device
		// from deviceList.
		mAdapter.setlEquipments(devices);
		mAdapter.notifyDataSetChanged();
		// With no match, the "no result" text replaces the "no device" text. With matches,
		// visibilitytext decides that text from the full list.
		if (devices == null || devices.size() == 0) {
			tvNoResult.setVisibility(View.VISIBLE);
			mDevicetext.setVisibility(View.GONE);
		} else {
			tvNoResult.setVisibility(View.GONE);
			visibilitytext();
		}

	}

	/**
	 * Runs on the database executor from onResume. It reloads the credentials and the login flag,
	 * picks the device source from that flag, and then posts the dialog dismissal and refreshUI to
	 * the UI thread.
	 */
	public void initData() {
		passMD5 = StringUtils.getPassWordAfterMD5(mActivity);
		name = SharedXmlUtil.getInstance(mActivity).read("name", null);
		isLogin = SharedXmlUtil.getInstance(mActivity).read("islogin", false);
		if (isLogin) {
			getAllDeviceListFromDB();
		} else {
			// 登录前显示的是 这个
			getLocalDeviceListFromDB();
		}
		dismissDeviceListProgress();
		refreshUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The load is queued on MainAct's shared database executor, so reading the database never
		// blocks the UI thread.
		MainAct.checkThreadPoolQueue();
		MainAct.mDBThreadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
		// Posts view event 40991 on each resume; onConfigurationChanged posts the same event.
		post(new ViewMessage(40991, null));
	}

	/**
	 * Loads the devices stored on the phone, which is the source used when the user is not logged
	 * in.
	 */
	protected void getLocalDeviceListFromDB() {
		deviceList = LocalDataModel.getInstance(mActivity).getLocalDeviceList();
		KLog.i(true, KLog.wrapKeyValue("deviceList", deviceList));
	}

	void showDeviceListProgress() {
		DialogUtil.showDeviceListProgressDialog(mActivity,
				mActivity.getString(R.string.dialog_message_please_waiting));
	}

	@UiThread
	void dismissDeviceListProgress() {
		DialogUtil.dismissDeviceListProgressDialog();
	}

	@UiThread
	public void refreshUI() {
		// Cancels any pending delayed notify from delayRefresh, because this refresh updates the
		// adapter anyway.
		mHandler.removeCallbacks(reloadRunnable);
		// The list may have left the screen since this was posted: its views are gone then.
		if (tvNoResult == null) {
			return;
		}
		tvNoResult.setVisibility(View.GONE);
		KLog.i(true, "refresh_dlf_UI");
		// The first call creates the adapter over deviceList; later calls reuse it and only swap
		// the data.
		if (mAdapter == null) {
			mAdapter = new DeviceListAdapter(deviceList, mActivity);
			listView.setAdapter(mAdapter);
		} else {
			// With search text present, the search runs again and its result decides what is
			// shown; the early return skips visibilitytext and the dialog dismissal here.
			if (!TextUtils.isEmpty(etSearch.getText())) {
				searchDevice(etSearch.getText().toString());
				return;
			} else {
				mAdapter.setlEquipments(deviceList);
			}
			mAdapter.notifyDataSetChanged();
		}
		visibilitytext();
		dismissDeviceListProgress();
	}

	/**
	 * Called right after refresh() is started, so the pull indicator closes about 1000 ms later
	 * whether or not the background load has finished.
	 */
	@UiThread(delay = 1000)
	protected void stopRefresh() {
		// isAdded guards the views and getResources: the list may have left the screen when the
		// delayed call runs.
		if (isAdded() && listView.isRefreshing()) {
			// The label reads the "recent refresh" string, ": " and the time, for example ":
			// 14:05:09" after that string.
			String label = TimeFormatePresenter.formateTimeDayToString(
					System.currentTimeMillis(), "HH:mm:ss");
			label = getResources().getString(R.string.recent_refresh) + ": "
					+ label;
			listView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(label);
			listView.onRefreshComplete();
		}
	}

	/**
	 * Takes the complete device list held by DeviceListManager, which is used when logged in.
	 */
	public void getAllDeviceListFromDB() {
		deviceList = DeviceListManager.getInstance().getAllDeviceList(
				getActivity());
	}

	/**
	 * Decides the empty-list text from the full deviceList, even when a filtered search is on
	 * screen, and also closes the progress dialog opened in onCreate.
	 */
	public void visibilitytext() {
		if (null == deviceList || deviceList.size() == 0) {
			mDevicetext.setVisibility(View.VISIBLE);
		} else {
			mDevicetext.setVisibility(View.GONE);
		}
		DialogUtil.dismissProgressDialog();
	}

	/**
	 * Only starts the request; this method does not update deviceList.
	 */
	public void getDeviceListFromNet() {
		KLog.i(true, "Start");
		HttpDataModel.getInstance(mActivity).getDeviceInfo();
		KLog.i(true, "End");
	}

	/**
	 * The device last tapped in the list. The delete dialog, the action callbacks and view event
	 * 57421 all read it.
	 */
	private DeviceInfoBean deviceInfoBeanEdited;

	private void cancelBindDevice() {
		// loginType 0 gets the local-delete wording; any other type gets the cancel-bind wording.
		// Both dialogs lead to deviceDelete.
		if (deviceInfoBeanEdited.getLoginType() == 0) {
			showDeleteDialog(R.string.dialog_is_delete_local_device,
					R.string.dialog_delete_local_device);
		} else {
			showDeleteDialog(R.string.dialog_cancel_bind,
					R.string.dialog_is_cancel_bind);
		}
	}

	private void showDeleteDialog(final int titleResId, final int infoResId) {
		DialogUtil.showAskDialog(mActivity, titleResId, infoResId,
				R.string.determine, R.string.cancel,
				new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {
						// Only btnId 1 starts the deletion; any other id does nothing.
						switch (btnId) {
						case 1:
							deviceDelete(deviceInfoBeanEdited);
							break;
						default:
							break;
						}
					}
				}, false);
	}

	/**
	 * Works on the device field set by deviceDelete. It turns off the "alarmpush" flag stored
	 * under the device's serial number, then removes the first alarm-out entry whose N matches the
	 * device; the loop stops after one removal.
	 */
	@Background
	public void deleteAlarmPushSet() {
		DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance()
				.getDeviceInfoBeanByDeviceId(device.getDeviceId());
		if (deviceInfoBean != null) {
			SharedXmlUtil.getInstance(CustomApplication.getInstance()).write(
					"alarmpush" + deviceInfoBean.getSn(), false);
		}
		List<ChannelAlarmOutBean> channelAlarmOutBeanList = AlarmPushPresenter
				.getInstance(mActivity).getChannelAlarmOutBeanList();
		int channelAlarmBeanNum;
		if (channelAlarmOutBeanList == null) {
			return;
		} else {
			channelAlarmBeanNum = channelAlarmOutBeanList.size();

			if (channelAlarmBeanNum > 0) {
				for (int i = 0; i < channelAlarmBeanNum; i++) {
					if (channelAlarmOutBeanList.get(i).getN()
							.equals(device.getN())) {
						channelAlarmOutBeanList.remove(i);
						break;
					}
				}
				return;
			}

		}
	}

	/**
	 * POSTs the UTF-8 body to HttpUrl.baseUrl with 5 s connect and read timeouts. It returns the
	 * response body only for HTTP 200; any other status or any exception returns null, which
	 * BindHttpTask reads as a timeout.
	 */
	private String httpBindSingleDevice(String paramsString) {
		String resultString = null;

		String path = HttpUrl.baseUrl;
		URL url;
		OutputStream outStrm = null;
		InputStream in = null;
		try {
			url = new URL(path);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				// 设置 连接主机超时（单位：毫秒）
				conn.setConnectTimeout(5 * 1000);
				// 设置 从主机读取数据超时（单位：毫秒）
				conn.setReadTimeout(5 * 1000);

				if (paramsString != null) {
					outStrm = conn.getOutputStream();
					outStrm.write(paramsString.getBytes("utf-8"));
					outStrm.close();
				}

				// getResponseCode sends the request and waits for the status line, so the read
				// timeout applies here.
				if (conn.getResponseCode() == 200) {
					in = conn.getInputStream();
					resultString = AbHttpClient.convertStreamToString(in);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStrm != null) {
					outStrm.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultString;
	}

	/**
	 * The device being deleted. deviceDelete sets it on the cloud path, and the 40983 and 40994
	 * handlers and deleteAlarmPushSet read it when the server replies.
	 */
	private DeviceInfoBean device;

	/**
	 * Cloud devices (loginType 1 or 2) only send a request: shared devices (sf "true") go through
	 * cancelEquipmentShared, the others through cancelEquipmentBind, and the cleanup and dialog
	 * dismissal wait for the reply event. Local devices are removed at once: logout, database row,
	 * thumbnail, favourites and events, saved grids, alarm preferences and manager entries, then a
	 * reload.
	 */
	public void deviceDelete(DeviceInfoBean deviceInfo) {
		DialogUtil.showDeleteDeviceProgressDialog(mActivity);
		/* 语音通话中，音频线程需要强制退出 */
		if(PCMUtil.mVoiceComHandle!=-1 && MainActFrag.voiceDevId.equals(deviceInfo.getDeviceId())){
			closeVoiceTalk(deviceInfo.getDeviceId());
		}
		if (deviceInfo.getLoginType() == 1 || deviceInfo.getLoginType() == 2) {
			device = deviceInfo;
			if (deviceInfo.getSf().equals("true")) {
				UserInfoPresenter.cancelEquipmentShared(deviceInfo.getN(),"false", mActivity, "", passMD5, name);
			} else {
				CancelEquipmentBind deviceBind = DeviceInfoPresenter
						.getInstance(mActivity).cancelDeviceBind(deviceInfo);
				HttpDataModel.getInstance(mActivity).cancelEquipmentBind(
						deviceBind);// 取消绑定设备
			}

		} else {
			DeviceListManager.getInstance().logoutSingleDevice(deviceInfo);
			LocalDataModel.getInstance(mActivity).deleteLocalDeviceById(
					deviceInfo.getId());
			ChannelListManager.getInstance().deleteSingleDeviceThumbnail(deviceInfo.getDeviceId());
			deleteFavoriteChannelEvents(deviceInfo.getDeviceId());
			clearChannelFromXml(deviceInfo);
			deleteLocalDeviceAlarmPushSet(deviceInfo);
			postDeviceDeleteInfo(deviceInfo);
			// The reload runs on the database executor and then refreshes the adapter, so the
			// dismissal below can happen before the list changes.
			showEquipments();
			DialogUtil.dismissDeleteDeviceProgressDialog();
		}
		// On the cloud path this runs before the reply, so it reflects the list as it was before
		// deletion.
		this.visibilitytext();
	}

	public void deleteLocalDeviceAlarmPushSet(DeviceInfoBean deviceInfoBean) {
		// Demo devices keep their settings; for other devices the local alarm setting is cleared
		// to null and the event flag is set to false.
		if (!deviceInfoBean.isDemoDevice()) {
			SharedXmlUtil.getInstance(mActivity).write(
					"localDevicesAlarmSetting" + deviceInfoBean.getDeviceId(),
					null);
			SharedXmlUtil.getInstance(mActivity).write(
					"localDevicesEvent" + deviceInfoBean.getDeviceId(), false);
		}
	}

	/**
	 * Removes every channel of the device, matching the device id ignoring case, from three saved
	 * JSON lists and from the live and playback channel holders. A list that becomes empty is
	 * written as null instead of an empty JSON array.
	 */
	public void clearChannelFromXml(DeviceInfoBean device) {
		synchronized (lock) {
			String liveInXml = SharedXmlUtil.getInstance(getActivity()).read(
					"opeanEventList", null);
			if (liveInXml != null) {
				List<ChannelInfoBean> channelInfoBeans = new Gson().fromJson(
						liveInXml,
						new TypeToken<List<ChannelInfoBean>>() {
						}.getType());
				for (int index = 0; index < channelInfoBeans.size(); index++) {
					ChannelInfoBean channelInfoBean = channelInfoBeans
							.get(index);
					if (channelInfoBean.getDeviceId().equalsIgnoreCase(
							device.getDeviceId())) {
						channelInfoBeans.remove(index);
						// Stepping back after a removal makes the element that moved into this
						// slot get checked too. For example, with [A, A, B] and A removed: index 0
						// removes and gives [A, B], index goes to -1 then 0, the second A is
						// removed, leaving [B].
						index--;
					}
				}
				// 重新存入Xml
				if (channelInfoBeans.size() > 0) {
					String saveLiveJson = new Gson().toJson(channelInfoBeans);
					SharedXmlUtil.getInstance(getActivity()).write(
							"opeanEventList", saveLiveJson);
				} else {
					SharedXmlUtil.getInstance(getActivity()).write(
							"opeanEventList", null);
				}
			}
			String liveSaveInXml = SharedXmlUtil.getInstance(getActivity())
					.read("saveGridsWhenAppKilled", null);
			if (liveSaveInXml != null) {
				List<ChannelInfoBean> channelSaveInfoBeans = new Gson()
						.fromJson(
								liveSaveInXml,
								new TypeToken<List<ChannelInfoBean>>() {
								}.getType());
				for (int index = 0; index < channelSaveInfoBeans.size(); index++) {
					ChannelInfoBean channelInfoBean = channelSaveInfoBeans
							.get(index);
					if (channelInfoBean.getDeviceId().equalsIgnoreCase(
							device.getDeviceId())) {
						channelSaveInfoBeans.remove(index);
						index--;
					}
				}
				// 重新存入Xml
				if (channelSaveInfoBeans.size() > 0) {
					String saveLiveJson = new Gson()
							.toJson(channelSaveInfoBeans);
					SharedXmlUtil.getInstance(getActivity()).write(
							"saveGridsWhenAppKilled", saveLiveJson);
				} else {
					SharedXmlUtil.getInstance(getActivity()).write(
							"saveGridsWhenAppKilled", null);
				}
			}
			RealPlayChannel.getInstance().clearPlayChannelByDeviceId(
					device.deviceId);

			String playbackInXml = SharedXmlUtil.getInstance(getActivity())
					.read("saveplaybackgridsinfo", null);
			if (playbackInXml != null) {
				List<ChannelInfoBean> channelInfoBeans = new Gson().fromJson(
						playbackInXml,
						new TypeToken<List<ChannelInfoBean>>() {
						}.getType());
				// The playback list collects the matches first and removes them by object
				// afterwards, so the loop index never shifts during removal.
				List<ChannelInfoBean> needRemoveBackChannel = new ArrayList<ChannelInfoBean>();
				for (int index = 0; index < channelInfoBeans.size(); index++) {
					ChannelInfoBean channelInfoBean = channelInfoBeans
							.get(index);
					if (channelInfoBean.getDeviceId().equalsIgnoreCase(
							device.getDeviceId())) {
						needRemoveBackChannel.add(channelInfoBean);
					}
				}
				for (int index = 0; index < needRemoveBackChannel.size(); index++) {
					channelInfoBeans.remove(needRemoveBackChannel.get(index));
				}
				// 重新存入Xml
				if (channelInfoBeans.size() > 0) {
					String savePlayJson = new Gson().toJson(channelInfoBeans);
					SharedXmlUtil.getInstance(getActivity()).write(
							"saveplaybackgridsinfo", savePlayJson);
				} else {
					SharedXmlUtil.getInstance(getActivity()).write(
							"saveplaybackgridsinfo", null);
				}
			}
			PlayBackChannel.getInstance().clearPlayChannelByDeviceId(
					device.deviceId);
		}
	}

	/**
	 * Runs on a new thread; synchronizing on the fragment makes overlapping deletions clear
	 * favourites and events one device at a time.
	 */
	public void deleteFavoriteChannelEvents(final String deviceId) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (DeviceListFrag.this) {
					KLog.i(true, KLog.wrapKeyValue("deviceId", deviceId));
					LocalDataModel.getInstance(mActivity).deleteFavoritesChannel(deviceId);
					LocalDataModel.getInstance(mActivity).deleteEvents(deviceId);
				}
			}
		}.start();
	}

	/**
	 * Removes the device from the device manager and from the live and playback channel managers,
	 * then posts view event 57435.
	 */
	public void postDeviceDeleteInfo(DeviceInfoBean deviceInfoBean) {
		DeviceListManager.getInstance().deleteDevice(deviceInfoBean);
		RealPlayChannel.getInstance().deleteDevice(deviceInfoBean,
				40962);
		PlayBackChannel.getInstance().deleteDevice(deviceInfoBean,
				40964);
		EventBusUtil.getInstance().post(
				new ViewMessage(
						57435, null));
	}

	/**
	 * Dispatches server replies by event number. After every case that reaches the end of the
	 * switch, the general progress dialog is closed.
	 */
	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		if (debug)
			KLog.i(true, KLog.wrapKeyValue("apiMessage", apiMessage));
		switch (apiMessage.event) {
		// Unbind reply. On success the device is logged out and purged everywhere: local copy,
		// cache, thumbnail, saved grids, favourites, alarm push, QR codes, cloud record and its
		// "hasSetDst" preference. On failure the server text is shown with the unbind-failed
		// message.
		case 40983:
			if (apiMessage.success) {
				DeviceListManager.getInstance().logoutSingleDevice(device);
				DeviceListManager.getInstance().deleteSingleDeviceFromLocal(
						device.getDeviceId());
				DeviceListManager.getInstance().deleteCacheInfo(
						device.getDeviceId());
				ChannelListManager.getInstance().deleteSingleDeviceThumbnail(device.getDeviceId());
				clearChannelFromXml(device);
				postDeviceDeleteInfo(device);
				deleteFavoriteChannelEvents(device.getDeviceId());
				deleteAlarmPushSet();
				deleteQRCode(device.getSn());
				DeviceListManager.getInstance().deleteSingleCloudDeviceByDeviceID(device.getDeviceId(), mActivity);
				SharedXmlUtil.getInstance(CustomApplication.getInstance())
						.delete(device.getDeviceId() + "hasSetDst");
				showEquipments();
			} else {
				ToastUtil.longShow(mActivity, apiMessage.description + " "
						+ getString(R.string.unbindfail));
			}
			DialogUtil.dismissDeleteDeviceProgressDialog();
			break;
		// Compared with 40983, this success path skips the saved-grid, alarm-push, QR-code and
		// "hasSetDst" cleanup and shows a toast; on failure it only updates the empty-list text.
		case 40994:
			if (apiMessage.success) {
				DeviceListManager.getInstance().logoutSingleDevice(device);
				DeviceListManager.getInstance().deleteSingleDeviceFromLocal(
						device.getDeviceId());
				DeviceListManager.getInstance().deleteCacheInfo(
						device.getDeviceId());
				ChannelListManager.getInstance().deleteSingleDeviceThumbnail(
						device.getDeviceId());
				postDeviceDeleteInfo(device);
				deleteFavoriteChannelEvents(device.getDeviceId());
				DeviceListManager.getInstance().deleteSingleCloudDeviceByDeviceID(device.getDeviceId(), mActivity);
				showEquipments();
				ToastUtil.shortShow(mActivity, apiMessage.description);
			} else {
				ToastUtil.longShow(mActivity, apiMessage.description);
				visibilitytext();
			}
			DialogUtil.dismissDeleteDeviceProgressDialog();
			break;
		// Refreshes the cloud fields of the device named in the first element of the reply list.
		case 41034:
			if (apiMessage.success && (apiMessage.data != null)) {
				final DeviceInfoBean deviceInfoBean = ((List<DeviceInfoBean>) apiMessage.data)
						.get(0);
				updateSingleDeviceInfo(deviceInfoBean);
			}
			break;
		// Reply with a single device's details after a bind. Its device id becomes MainAct.uid
		// followed by its N value. It is saved locally before the duplicate check, and a duplicate
		// ends the case with a toast.
		case 41045:
			DialogUtil.dismissBindCloudProgressDialog();
			if (apiMessage.success) {
				if (apiMessage.data != null) {
					DeviceListManager manager = DeviceListManager.getInstance();
					DeviceInfoBean singleDevice = ((List<DeviceInfoBean>) apiMessage.data)
							.get(0);
					singleDevice.setDeviceId(MainAct.uid + singleDevice.n);
					DeviceListManager.getInstance()
							.saveSingleCloudDeviceToLocal(singleDevice);
					boolean isExist = DeviceListManager.getInstance()
							.isCloudDeviceExist(singleDevice, getActivity());
					if(isExist){
						ToastUtil.shortShow(getActivity(), R.string.err_code_equipment_registered);
						break;
					}
					ToastUtil.shortShow(getActivity(),
							R.string.bind_to_cloud_success);
					if (singleDevice.getSn() != null) {
						// A 30-character serial keeps its first 20 characters as the serial
						// number, and a 25-character one becomes the active code; a serial of any
						// other length sets neither.
						if (singleDevice.getSn().length() == 30) {
							singleDevice.setSerailNum(singleDevice.getSn()
									.substring(0, 20));
						} else if (singleDevice.getSn().length() == 25) {
							singleDevice.setActiveCode(singleDevice.getSn());
						}
					}
					singleDevice.setCloudUserName(StringUtils
							.getUserName(getActivity()));
					singleDevice.setCloudPassWord(StringUtils
							.getPassWordAfterMD5(getActivity()));
					singleDevice.setRealPlayStream(3); // 云上默认
					singleDevice.setPlayBackStream(3);// 云上默认
					singleDevice.setUid(StringUtils.getUserId(getActivity()));
					// A type containing "VMS" is marked byDVRType 2, the value BindHttpTask uses
					// to enable cloud service on the stored handle.
					if (null != singleDevice.getT()
							&& singleDevice.getT().contains("VMS")) {
						singleDevice.setByDVRType(2);
					}

					String keyLoginType = singleDevice.deviceId
							+ "cloudDeviceLoginType";
					// At 64 or more cloud devices in memory the new device is saved with loginType
					// 2 and not logged in. Two view events are posted and alarm push is turned
					// off, then the handler returns, which skips the dialog dismissal after the
					// switch.
					int maxValue = 64;
					if (manager.getCloudMemoryDeviceList(getActivity()).size() >= maxValue) {
						// 内存中达到64个Device 不登录
						singleDevice.setLoginType(2);
						SharedXmlUtil
								.getInstance(getActivity())
								.write(keyLoginType,
										2);
						manager.checkDeviceList(singleDevice);
						manager.saveSingleCloudDevice(singleDevice,getActivity());
						EventBusUtil.getInstance().post(
								new ViewMessage(
										57386,
										null));
						EventBusUtil
								.getInstance()
								.post(new ViewMessage(
										57401,
										null));
						AlarmPushPresenter.getInstance(getActivity())
								.receiveDeviceAlarmSet(singleDevice, false);
						SharedXmlUtil.getInstance(
								CustomApplication.getInstance()).write(
										"alarmpush" + singleDevice.getSn(),
								false);
						ToastUtil.shortShow(getActivity(),
								R.string.device_add_cloud_max_value);
						return;
					} else {
						// Below the limit the device gets loginType 1, is persisted under its
						// device id plus "cloudDeviceLoginType", and is logged in and saved below.
						singleDevice.setLoginType(1);
						SharedXmlUtil.getInstance(getActivity()).write(
								keyLoginType,
								1);
					}
					manager.loginAndSaveSingleCloud(singleDevice);
					AlarmPushPresenter.getInstance(getActivity())
							.receiveDeviceAlarmSet(singleDevice, false);
					SharedXmlUtil
							.getInstance(CustomApplication.getInstance())
							.write("alarmpush" + singleDevice.getSn(), false);
				}
			} else {
				ToastUtil.shortShow(getActivity(),
						R.string.bind_device_get_failed);
			}
			break;
		default:
			break;
		}
		DialogUtil.dismissProgressDialog();
	}

	/**
	 * Lets background code such as BindHttpTask show a toast on the main thread.
	 */
	@UiThread
	void toastShow(String string) {
		ToastUtil.shortShow(getActivity(), string);
	}

	/**
	 * Device passed to the speed-test screen; button 3 sets it only when an in-memory match
	 * exists.
	 */
	private DeviceInfoBean deviceInfoBean_netTest;

	/**
	 * Test parameters that button 3 puts into the NetWorkTest as strings: size 1440, num 3600,
	 * duration 5.
	 */
	private static final int size = 1440;
	private static final int number = 3600;
	private static final int duration = 5;
	private static NetWorkTest netWorkTestTemp = new NetWorkTest();

	/**
	 * Sends the test parameters with a PUT to the device's /LAPI/System/NetworkTomography. With
	 * 1440, 3600 and 5 the body is "Json=" plus a newline and {"size": 1440, "num": 3600,
	 * "duration": 5, "url": ...}, split across newlines. The callback receives the result.
	 */
	@Background
	public void isIPCNetWork(DeviceInfoBean deviceInfoBean, int PacketSize,
			int PacketNum, int Duration, String strUrl,
			LAPIAsyncTaskCallBack lAPIAsyncTaskCallBack) {
		LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
		String sUrl = "http://" + loginInfoBean.getIp() + ":"
				+ loginInfoBean.getPort() + "/LAPI/System/NetworkTomography";
		String tcContent = "Json=\n{\"size\": " + PacketSize
				+ ",\n \"num\": " + PacketNum + ",\n \"duration\": " + Duration
				+ ",\n \"url\": \"" + strUrl + "\"}";

		LAPIAsyncTask.getInstance().doIPCPut(sUrl, tcContent, deviceInfoBean,
				lAPIAsyncTaskCallBack);
	}

	/**
	 * Reloads the full list from DeviceListManager on the database executor, then posts refreshUI
	 * to the UI thread.
	 */
	public void showEquipments() {
		MainAct.checkThreadPoolQueue();
		MainAct.mDBThreadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				deviceList = DeviceListManager.getInstance().getAllDeviceList(
						getActivity());
				refreshUI();
			}
		});
	}

	/**
	 * Events 57364, 57366 and 57401 reload the list and 57440 schedules a delayed adapter notify.
	 * 57473 resumes a pending bind after login, and 57421 shows the device manager's last error
	 * code.
	 */
	public void onEventMainThread(final ViewMessage viewMessage) {
		if (debug)
			KLog.i(true, KLog.wrapKeyValue("viewMessage", viewMessage));
		switch (viewMessage.event) {
		case 57364:
			showEquipments();
			break;
		case 57366:
			showEquipments();
			break;
		case 57401:
			showEquipments();
			break;
		case 57440:
			delayRefresh();
			break;
		case 57473:
			if(bindAfterLogin){
				bindAfterLogin = false;
				// The message data must be a non-null Boolean here, because the cast unboxes it.
				boolean isGetDeviceSuccess = (boolean) viewMessage.data;
				if(isGetDeviceSuccess){
					// false because onActivityResult has already shown the bind progress dialog.
					bindDeviceToCloud(false);
				}else{
					DialogUtil.dismissBindCloudProgressDialog();
					ToastUtil.shortShow(getActivity(), R.string.api_server_is_timeout);
				}
			}
			break;
		case 57421:
			DialogUtil.dismissProgressDialog();
			int errorcode = DeviceListManager.getInstance().getErrorCode();
			String isUpGradeErrorCode = ErrorCodeUtils
					.getStringByErrorCode(deviceInfoBeanEdited
							.getMediaProtocol(), mActivity, errorcode, true);
			ToastUtil.shortShow(mActivity, isUpGradeErrorCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	private void setOnRefreshListener() {
		// The load starts in the background while stopRefresh is queued at once with its 1 s
		// delay.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				KLog.i(true);
				refresh();
				stopRefresh();
			}

		});
	}

	/**
	 * Runs only when DeviceListManager allows a refresh. Logged in, it sends the network request;
	 * otherwise it reloads deviceList from the local database without calling refreshUI.
	 */
	@Background
	protected void refresh() {
		if (DeviceListManager.getInstance().isExecuteRefresh()) {
			if (isLogin) {
				getDeviceListFromNet();
			} else {
				getLocalDeviceListFromDB();
			}
			refreshVersion();
		}
	}

	/**
	 * Throttled to once per 180000 ms (3 minutes). If the last run was at time t, a refresh at
	 * t+100 s skips it and one at t+200 s runs it.
	 */
	private void refreshVersion() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - delayMillis) > 1000 * 60 * 3) {
			DeviceListManager.getInstance().refreshDeviceVersion();
			delayMillis = currentTime;
		}
	}

	/**
	 * Looks at the current user's type "3" file rows, newest first. For each one whose serial
	 * matches, ignoring case, it deletes the file and removes the row only if the file deletion
	 * succeeded; sn must not be null.
	 */
	@Background
	public void deleteQRCode(String sn) {
		List<FileManagerBean> mQRCodeBeans = new FileManagerDao(mActivity)
				.imQueryList(null, "type=?  and uid=?",
						new String[] { "3", StringUtils.getUserId(mActivity) },
						null, null, "id desc", null);
		FileManagerDao mQRCodeDao = new FileManagerDao(mActivity);
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean qrCodeManagerBean = mQRCodeBeans.get(i);
			if (sn.equalsIgnoreCase(qrCodeManagerBean.getSn())) {
				int id = qrCodeManagerBean.getId();
				File file = new File(qrCodeManagerBean.getPath());
				boolean isDelete = file.delete();
				if (isDelete) {
					mQRCodeDao.imDelete(id);
				}
				qrCodeManagerBean.setShow(false);
			}
		}
	}

	@ItemClick
	void aelEquipmentList(int position) {
		// Taps within 500 ms of the last accepted one are ignored.
		if (isFastDoubleClick()) {
			return;
		}
		// List positions are one ahead of adapter indexes, so position 0 is ignored and position 3
		// maps to data index 2.
		if (position - 1 < 0) {
			return;
		}
		if (mAdapter == null || mAdapter.getData() == null
				|| mAdapter.getData().size() == 0) {
			return;
		}
		if (position - 1 >= mAdapter.getData().size()) {
			return;
		}

		deviceInfoBeanEdited = (DeviceInfoBean) mAdapter.getData().get(
				position - 1);
		if(deviceInfoBeanEdited == null || deviceInfoBeanEdited.getDeviceId() == null){
			return;
		}
		// The in-memory record for the tapped device; its login status decides whether the speed
		// test, upgrade and alarm-out actions can open.
		final DeviceInfoBean memoMatched = DeviceListManager.getInstance()
				.getDeviceInfoBeanByDeviceId(deviceInfoBeanEdited.getDeviceId());
		DialogUtil.showDeviceListIcons(mActivity, deviceInfoBeanEdited,
				new DialogUtil.OnDeviceListIconsClickListener() {

					@Override
					public void clickButton(int buttonID) {
						// Buttons: 1 edit, 2 delete or unbind, 3 speed test, 4 upgrade, 5 alarm
						// output, 6 share, 7 open in live view, 8 bind to the cloud.
						switch (buttonID) {
						case 1:
							Intent bIntent = new Intent();
							bIntent.putExtra("DeviceInfoBean",
									deviceInfoBeanEdited);
							openAct(bIntent, AddDeviceAct.class, true);
							break;
						case 2: // 删除设备
							cancelBindDevice();
							break;
						case 3:
							if (memoMatched != null) {
								deviceInfoBean_netTest = memoMatched;
							}
							NetWorkTest netWorkTest = new NetWorkTest();
							netWorkTest.setT("nettest");
							netWorkTest
									.setSn(memoMatched != null ? memoMatched
											.getSn() : null);
							netWorkTest.setTT("udp");
							netWorkTest.setSize(String.valueOf(size));
							netWorkTest.setNum(String.valueOf(number));
							netWorkTest.setDuration(String.valueOf(duration));
							netWorkTest.setU(name);
							netWorkTest.setP(passMD5);
							netWorkTestTemp = netWorkTest;
							// The test needs a network connection and an in-memory device with
							// login status 1; a device in any other status gets the not-found
							// toast.
							if (!NetUtil.isConnect(mActivity)) {
								ToastUtil.longShow(mActivity,
										R.string.network_disconnect);
								break;
							}
							if (memoMatched != null) {
								if (memoMatched.getmLoginStatus() == 1) {
									Intent speedTestIntent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putSerializable(
											"testDeviceInfoBean",
											deviceInfoBean_netTest);
									bundle.putSerializable("speedTest",
											netWorkTestTemp);
									speedTestIntent.putExtras(bundle);
									openAct(speedTestIntent, SpeedTestAct.class,
											true);
									break;
								}
								ToastUtil.longShow(mActivity,
										R.string.play_back_not_found_device);
							}

							break;
						case 4:
							if (memoMatched != null) {
								// The upgrade actions open for any non-zero login status.
								// byDVRType 0 opens the detail screen with isNeedNVR set; other
								// types open the upgrade list.
								if (memoMatched.getmLoginStatus() != 0) {
									Intent upgradeIntent = new Intent();
									if (memoMatched.getByDVRType() == 0) {
										upgradeIntent.putExtra("isNeedNVR",
												true);
										upgradeIntent.putExtra(
												"CloudUpgradeInfoBean",
												memoMatched);
										openAct(upgradeIntent,
												CloudUpgradeDetailAct.class,
												true);
									} else {
										upgradeIntent.putExtra("DeviceInfoBean",
												memoMatched);
										openAct(upgradeIntent,
												CloudUpgradeListAct.class, true);
									}
								} else {
									ToastUtil.longShow(mActivity,
											R.string.play_back_not_found_device);
								}
							}
							break;
						case 5:
							if (!NetUtil.isConnect(mActivity)) {
								ToastUtil.longShow(mActivity,
										R.string.network_disconnect);
								break;
							}
							if (memoMatched != null) {
								if (memoMatched.getmLoginStatus() == 1) {
									Intent alarmOutIntent = new Intent();
									String deviceIDS = memoMatched.getDeviceId();
									alarmOutIntent.putExtra("deviceIDS",
											deviceIDS);
									openAct(alarmOutIntent, AlarmOutAct.class,
											true);
								} else {
									ToastUtil.longShow(mActivity,
											R.string.play_back_not_found_device);
								}
							}
							break;
						case 6:
							DeviceInfoBean equipment = deviceInfoBeanEdited;
							Intent intent = new Intent();
							intent.putExtra("equipmentName", equipment.getN());
							intent.putExtra("equipmentName2", equipment.getN2());
							intent.putExtra("passwordAfterMD5", passMD5);
							intent.putExtra("name", name);
							intent.putExtra("equipmentSideUser",
									equipment.getDu());
							intent.putExtra("deviceSn", equipment.getSn());
							intent.putExtra("uid", equipment.getUid());
							openAct(intent, SharedDeviceAct.class, true);
							break;
						case 7:

							DeviceInfoBean liveDevice = deviceInfoBeanEdited;

							List<ChannelInfoBean> channelList = ChannelListManager
									.getInstance().getChannelInfoByDeviceId(
											liveDevice.getDeviceId());
							// For byDVRType other than 0, a channel is kept only when the last
							// byte that StringUtils.getBytes returns for its udwRight is the
							// character '1'. A negative udwRight stops the filtering and keeps the
							// remaining channels.
							if (liveDevice.getByDVRType() != 0) {

								for (int k = 0; k < channelList.size(); k++) {
									ChannelInfoBean channelInfoBean = channelList
											.get(k);
									int udwRight = channelInfoBean
											.getVideoChlDetailInfoBean()
											.getUdwRight();

									KLog.i(true, "udwRight:" + udwRight);

									if (udwRight < 0) {
										break;
									}
									byte[] rightResults = StringUtils
											.getBytes(udwRight);
									if (rightResults.length >= 1
											&& rightResults[rightResults.length - 1] == '1') {

									} else {
										channelList.remove(k);
										k--;
									}
								}
							}

							if (channelList.size() > 0) {
								RealPlayChannel.getInstance()
										.clearTempFavorteChannelList();
								RealPlayChannel.realPlayFavorName = null;
								for (ChannelInfoBean channelInfoBean : channelList) {
									channelInfoBean.setFavorate(false);
								}

								// With 20 channels, the first 16 are added one by one and
								// deviceInfoPn is raised to 16 if it was lower. With 9 channels,
								// the whole list is added and deviceInfoPn becomes at least 9.
								if (channelList.size() > DEFAULT_MAX_LIVE_CHANNEL_NUM) {
									int channelInfoSize = DEFAULT_MAX_LIVE_CHANNEL_NUM;

									if (channelInfoSize > UserInfoCollectionPresenter.deviceInfoPn) {
										UserInfoCollectionPresenter.deviceInfoPn = channelInfoSize;
									}

									for (int i = 0; i < DEFAULT_MAX_LIVE_CHANNEL_NUM; i++) {
										RealPlayChannel.getInstance()
												.addOneChannel(
														channelList.get(i));
									}

								} else {
									int channelInfoSize = channelList.size();

									if (channelInfoSize > UserInfoCollectionPresenter.deviceInfoPn) {
										UserInfoCollectionPresenter.deviceInfoPn = channelInfoSize;
									}
									RealPlayChannel.getInstance()
											.addChannelList(channelList);

								}

								// Event 41001 is posted only after the channels are queued and
								// their favourite flags cleared.
								post(new ViewMessage(
										41001,
										null));
							} else {
								ToastUtil.longShow(
										mActivity,
										R.string.device_list_to_live_no_channel);
							}
							break;
						case 8:
							// Both fields must be set before the bind, because bindDeviceToCloud
							// and BindHttpTask read them later, possibly after a login round trip.
							localDevice = deviceInfoBeanEdited;
							enableCloudDeviceID = localDevice.getDeviceId();
							bindDeviceToCloud(true);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null != data){
			String resultString = data.getStringExtra("StartBind");
			if(null != resultString){
				if(resultString.equals("StartBind")){
					bindAfterLogin = true;
					DialogUtil.showBindCloudProgressDialog(mActivity);
				}
			}
		}
    }

	BindEquipmentBean bindDevice;
	private DeviceInfoBean localDevice;
	/**
	 * Reads the login flag again rather than using isLogin. When logged in, the device counts as
	 * already registered if any cloud device has the same non-null serial number or the same
	 * non-null active code. Otherwise the device is sent for registration with its active code as
	 * sn. When not logged in, confirming the prompt opens LoginAct for result with isNeedBind set.
	 */
	private void bindDeviceToCloud(boolean isNeedShowDialog) {
		boolean isLogin = SharedXmlUtil.getInstance(getActivity()).read("islogin", false);
		if (isLogin) {
			List<DeviceInfoBean> cloudDeviceList = DeviceListManager
					.getInstance().getCloudDeviceList(getActivity());
			boolean isFind = false;
			for (DeviceInfoBean cloudDevice : cloudDeviceList) {
				if (cloudDevice.getSerailNum() != null
						&& localDevice.getSerailNum() != null
						&& localDevice.getSerailNum().equals(
								cloudDevice.getSerailNum())) {
					isFind = true;
					break;
				} else if (cloudDevice.getActiveCode() != null
						&& localDevice.getActiveCode() != null
						&& localDevice.getActiveCode().equals(
								cloudDevice.getActiveCode())) {
					isFind = true;
					break;
				}
			}
			if (isFind) {
				DialogUtil.dismissBindCloudProgressDialog();
				ToastUtil.longShow(mActivity,
						R.string.err_code_equipment_registered);
			} else {
				String md5pass = StringUtils.getPassWordAfterMD5(getActivity());
				String user = StringUtils.getUserName(getActivity());
				bindDevice = new BindEquipmentBean();
				bindDevice.setCf("false");
				bindDevice.setN2(localDevice.getN2());
				bindDevice.setP(md5pass);
				bindDevice.setSn(localDevice.getActiveCode());
				bindDevice.setT("Register");
				bindDevice.setU(user);
				if (isNeedShowDialog) {
					DialogUtil.showBindCloudProgressDialog(mActivity);
				}
				Gson gson = new Gson();
				new BindHttpTask(gson.toJson(bindDevice))
						.executeOnExecutor(mExecutorService);
			}

		} else {
			DialogUtil.showAskDialogNotitle(getActivity(),
					R.string.bind_to_cloud_login_tip,
					R.string.temporary_password_qrcode_login,
					R.string.temporary_password_qrcode_cancel,
					new DialogUtil.OnClickDialogBtnListenner() {
						@Override
						public void onClickDialogBtn(int btnId) {
							switch (btnId) {
							case 1:
								Intent intent = new Intent();
								intent.putExtra("isNeedBind", true);
								openActForResult(intent, LoginAct.class, 0, true);
								break;
							default:
								break;
							}
						}
					}, false);
		}
	}

	private static long lastClickTime = 0;

	/**
	 * Static time of the last accepted tap. With taps at 1000, 1300 and 1600 ms, the second (300
	 * ms later) is ignored and does not update the time, so the third (600 ms after the first) is
	 * accepted.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Each 57440 event cancels the pending notify and schedules a new one 3000 ms later, so a
	 * burst of events gives one notify 3 s after the last; refreshUI cancels it as well.
	 */
	private Handler mHandler = new Handler();
	private Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			mAdapter.notifyDataSetChanged();
		}
	};

	private void delayRefresh() {
		KLog.i(true);
		synchronized (lock) {
			mHandler.removeCallbacks(reloadRunnable);
			mHandler.postDelayed(reloadRunnable, 3000);
		}
	}

	@Background
	void closeVoiceTalk(String deviceID){
		if(PCMUtil.mVoiceComHandle!=-1){
			PCMUtil.getInstance().stopInputVoice();
		}
	}

	/**
	 * Updates every entry whose N matches, ignoring case, then refreshes the adapter; the incoming
	 * N must not be null.
	 */
	private void updateSingleDeviceInfo(DeviceInfoBean deviceInfoBean) {
		for (int i = 0; i < deviceList.size(); i++) {
			DeviceInfoBean cloudDevice = deviceList.get(i);
			if (deviceInfoBean.getN().equalsIgnoreCase(cloudDevice.getN())) {
				cloudDevice.updateCloudInfo(deviceInfoBean, true);
			}
		}
		refreshUI();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Posts the same event 40991 that onResume posts.
		post(new ViewMessage(40991, null));
	}

	/**
	 * Hides the subtitle; doSecond shows it again.
	 */
	public void doSome() {
		tv_sub_title.setVisibility(View.GONE);
	}

	public void doSecond() {
		tv_sub_title.setVisibility(View.VISIBLE);
	}
}
