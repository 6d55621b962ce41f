/*
 * Scans the local network for devices and lets the user choose which ones to add. main() clears
 * the shared DeviceListManager discovery list and sends a probe; two seconds later, on the UI
 * thread, refreshListUI copies the discovered devices into mdeviceList, sorts them and marks any
 * already present locally or in the cloud list. Pull-to-refresh repeats the probe through
 * GetDataTask. View event 57423 carries the selected count, which drives the select-all box and
 * the batch add button, and both add paths refuse to push the local device total past 64.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.controller.adapter.SearchDeviceListAdapter;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.research_device_list)
public class SearchDeviceListAct extends FragActBase {
	/**
	 * Passed to every KLog call here.
	 */
	private static final boolean debug = true;
	private PullToRefreshListView mPullRefreshListView;
	private SearchDeviceListAdapter mAdapter;
	/**
	 * Shared with the adapter, so refreshListUI clears and refills it in place rather than
	 * replacing it.
	 */
	private List<DeviceInfoBean> mdeviceList = new ArrayList<DeviceInfoBean>();

	@ViewById(R.id.devselectAll)
	CheckBox devselectAll;
	/**
	 * Selected count from the last 57423 event; starts at 0.
	 */
	private int size = 0;
	@ViewById(R.id.batchAdd)
	Button batchAdd;

	@Override
	public void iniTheme() {

	}

	@Click(R.id.back)
	void clickback() {
		// Discovery results live in the DeviceListManager singleton, so they are cleared before
		// leaving.
		DeviceListManager.getInstance().clearDiscoveryDeviceList();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();

		}
		finish();

	}

	@Click(R.id.batchAdd)
	void batchAdd() {

		if (mAdapter.getSelectedDeviceLists().isEmpty()) {
			ToastUtil.longShow(mContext, R.string.add_e_channel_error);
		} else {
			int localDeviceCount = LocalDataModel.getInstance()
					.getLocalDeviceCount();
			// Example: with 60 local devices, 5 selected gives 65 and is refused, while 4 gives 64
			// and proceeds.
			if (size + localDeviceCount > 64) {
				ToastUtil.shortShow(mContext,
						R.string.device_add_local_max_value);
				KLog.i(debug, "MAX_DEVICE_COUNT", localDeviceCount + "   "
						+ size);
			} else {
				Intent listIntent = new Intent();
				// Tags the request with this screen's name under fromWhichActivity.
				listIntent.putExtra("fromWhichActivity",
						"SearchDeviceListAct");
				openAct(listIntent, DeviceLoginAct.class, true);
			}

		}
	}

	@Override
	public void setSubClassContext() {

	}

	@AfterViews
	void main() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.devList);
		// The dialog stays up until refreshListUI dismisses it.
		DialogUtil.showProgressDialog(this);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = TimeFormatePresenter
								.formateTimeDayToString(
										System.currentTimeMillis(),
										"HH:mm:ss");
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						DialogUtil.showProgressDialog(mContext);
						new GetDataTask().execute();
					}

				});
		// Drops results from any earlier scan before probing; the init and probe return values are
		// only logged.
		DeviceListManager.getInstance().clearDiscoveryDeviceList();
		boolean isInit = DeviceListManager.getInstance().isInitDiscovery();
		KLog.e(debug, KLog.wrapKeyValue("isSuccess", isInit));
		int sendProbe = DeviceListManager.getInstance().startSendProbe();
		KLog.e(debug, KLog.wrapKeyValue("sendProbe", sendProbe));
		mAdapter = new SearchDeviceListAdapter(mContext, mdeviceList);
		// Through the generated activity this call runs on the UI thread after a two second delay,
		// so devices that answer the probe within that time are listed.
		refreshListUI();
	}

	@Click(R.id.devselectAll)
	void OnSelectAll() {
		// Starts from the adapter's current selection and grows by one for each unadded device
		// this handler newly checks.
		int selectedSize = mAdapter.getSelectedSize();
		int addedSize = 0;
		int localDevSize = LocalDataModel.getInstance().getLocalDeviceCount();

		// Already at the limit, so the box is unticked and shows the empty icon.
		if (localDevSize >= 64) {
			devselectAll.setChecked(false);
			devselectAll.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.choose));
			KLog.i(debug, "本地设备数量已达上限");
			ToastUtil.shortShow(mContext, R.string.device_add_local_max_value);
		} else {
			if (devselectAll.isChecked()) {
				// Devices already added are counted here and are never checked below.
				for (DeviceInfoBean deviceInfoBean : mdeviceList) {
					if (deviceInfoBean.isAdd()) {
						addedSize++;
					}
				}
				KLog.d(debug, "select all true");
				for (int i = 0; i < mdeviceList.size(); i++) {
					if (!mdeviceList.get(i).isAdd()) {
						if (!mdeviceList.get(i).isChecked()) {

							selectedSize++;
						}
						mdeviceList.get(i).setChecked(true);
						// stop selecting once the local device limit is reached
						if (localDevSize + selectedSize >= 64) {
							if ((addedSize + selectedSize) < mdeviceList.size()) {
								devselectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.half_checked));
								ToastUtil.shortShow(mContext, R.string.device_add_local_max_value);
							}
							KLog.i(debug,"已添加+已选择达到限制" +
										 "  已添加：" + addedSize +
										 " 已选择：" + selectedSize);
							mAdapter.notifyDataSetChanged();
							return ;
						}
					}
				}
			} else {
				KLog.d(debug, "select all false");
				// Unticking clears the check on every device, added or not.
				for (int i = 0; i < mdeviceList.size(); i++) {
					mdeviceList.get(i).setChecked(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Without a network it posts 57424, which the handler below answers by closing the
				// screen.
				if (!NetUtil.isConnect(mContext)) {
					post(new ViewMessage(57424,
							null));
				} else {
					DeviceListManager.getInstance().clearDiscoveryDeviceList();
					DeviceListManager.getInstance().startSendProbe();
				}
				// Waits two seconds off the UI thread before onPostExecute rebuilds the list.
				Thread.sleep(2 * 1000);
			} catch (Exception e) {
				KLog.e(debug, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// refreshListUI is delayed two more seconds by its annotation, while onRefreshComplete
			// ends the pull animation at once.
			refreshListUI();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@UiThread(delay = 2 * 1000)
	public void refreshListUI() {
		// Rebuilds mdeviceList from the discovery list, sorts it and marks added devices before
		// notifying; the adapter is set again and select-all is reset each time.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		mdeviceList.clear();
		mdeviceList.addAll(DeviceListManager.getInstance()
				.getDiscoveryDeviceList());
		DeviceListManager.getInstance().sortDeviceList(mdeviceList);
		findAddedDevice();
		mAdapter.notifyDataSetChanged();

		actualListView.setAdapter(mAdapter);
		devselectAll.setChecked(false);
		DialogUtil.dismissProgressDialog();

	}

	/**
	 * Marks devices that already exist, setting isAdd and unchecking them; matching depends on the
	 * "islogin" preference.
	 */
	private void findAddedDevice() {
		boolean isLogin = SharedXmlUtil.getInstance(mContext).read(
				"islogin", false);
		List<DeviceInfoBean> addedLoaclList = LocalDataModel
				.getInstance(mContext).getLocalDeviceList();
		List<DeviceInfoBean> addedCloudList = DeviceListManager.getInstance()
				.getCloudDeviceList(mContext);
		if (isLogin) {
			for (DeviceInfoBean deviceInfoBean : mdeviceList) {
				// A device with a null or empty active code is matched only against local devices,
				// by IP and port.
				if (deviceInfoBean.getActiveCode() == null
						|| deviceInfoBean.getActiveCode().equals("")) {
					for (DeviceInfoBean localDevice : addedLoaclList) {
						if (localDevice.getsDevIP().equals(
								deviceInfoBean.getsDevIP())
								&& localDevice.getwDevPort() == deviceInfoBean
										.getwDevPort()) {
							deviceInfoBean.setIsAdd(true);
							deviceInfoBean.setChecked(false);
							break;
						}
					}
					continue;
				}
				boolean isFind = false;
				// Otherwise each cloud entry is checked by serial number first, then by active
				// code, and the first match marks the device added.
				for (DeviceInfoBean cloudDevice : addedCloudList) {
					if (deviceInfoBean.getSerailNum() != null
							&& cloudDevice.getSerailNum() != null
							&& deviceInfoBean.getSerailNum().equals(
									cloudDevice.getSerailNum())) {
						deviceInfoBean.setIsAdd(true);
						deviceInfoBean.setChecked(false);
						isFind = true;
						break;
					} else if (deviceInfoBean.getActiveCode() != null
							&& cloudDevice.getActiveCode() != null
							&& deviceInfoBean.getActiveCode().equals(
									cloudDevice.getActiveCode())) {
						deviceInfoBean.setIsAdd(true);
						deviceInfoBean.setChecked(false);
						isFind = true;
						break;
					}
				}
				// No cloud match, so it falls back to local IP and port matching.
				if (!isFind) {
					for (DeviceInfoBean localDevice : addedLoaclList) {
						if (localDevice.getsDevIP().equals(
								deviceInfoBean.getsDevIP())
								&& localDevice.getwDevPort() == deviceInfoBean
										.getwDevPort()) {
							deviceInfoBean.setIsAdd(true);
							deviceInfoBean.setChecked(false);
							break;
						}
					}
				}
			}
		} else {
			// Logged out, only local IP and port matching applies.
			for (DeviceInfoBean deviceInfoBean : mdeviceList) {
				for (DeviceInfoBean localDevice : addedLoaclList) {
					if (localDevice.getsDevIP()
							.equals(deviceInfoBean.getsDevIP())
							&& localDevice.getwDevPort() == deviceInfoBean
									.getwDevPort()) {
						deviceInfoBean.setIsAdd(true);
						deviceInfoBean.setChecked(false);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onEventMainThread(ViewMessage viewMessage) {
		switch (viewMessage.event) {
		case 57424:
			ToastUtil.longShow(mContext, R.string.network_disconnect);
			DialogUtil.dismissProgressDialog();
			finish();
			break;
		case 57423:
			// The payload must be an Integer, the selected count used by batchAdd.
			size = (Integer) viewMessage.data;
			int isAddSize = 0;
			for (DeviceInfoBean mInfoBean : mdeviceList) {
				if (mInfoBean.isAdd())
					isAddSize++;
			}

			// Fewer selected than unadded devices shows the half icon, and the box is ticked only
			// if the selection already reaches the limit. Example: 6 devices, 1 added, 3 selected
			// gives 3 < 5, so half checked.
			if (size < mdeviceList.size() - isAddSize) {
				if (size + LocalDataModel.getInstance().getLocalDeviceCount() >= 64) {
					devselectAll.setChecked(true);
				} else {
					devselectAll.setChecked(false);
				}
				devselectAll.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.half_checked));
				KLog.e(debug, "selected all false");
			} else if (size != 0) {
				devselectAll.setChecked(true);
				devselectAll.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.checked_selected));
				KLog.e(debug, "selected all true");
			} else {

				devselectAll.setChecked(false);
				devselectAll.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.choose));
			}
			String batchAddString = getString(R.string.search_device_login_add_device);
			StringBuffer s = new StringBuffer();
			batchAdd.setText(s.append(batchAddString + "(" + size + ")"));
			// A zero selection disables batch add.
			if (size == 0) {
				StringBuffer str = new StringBuffer();
				batchAdd.setText(str.append(batchAddString + "(" + 0 + ")"));
				batchAdd.setEnabled(false);
				devselectAll.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.choose));
			} else {
				batchAdd.setEnabled(true);
			}
			break;
		case 57425:
			// Maps device id to error code; devices missing from the map keep their last error.
			HashMap<String, Integer> mHashMap = (HashMap<String, Integer>) viewMessage.data;
			for (int j = 0; j < mdeviceList.size(); j++) {
				String keyId = mdeviceList.get(j).getDeviceId();
				Integer eCode = mHashMap.get(keyId);
				if (eCode != null) {
					mdeviceList.get(j).setLastError(eCode);
				}
			}
			findAddedDevice();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the discovery list like the back button, but the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			DeviceListManager.getInstance().clearDiscoveryDeviceList();
			mAdapter.notifyDataSetChanged();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts view event 40991 with no data on each resume.
		post(new ViewMessage(40991, null));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog from main or a pull refresh that is still showing when the
		// screen is destroyed.
		DialogUtil.dismissProgressDialog();

	}

}
