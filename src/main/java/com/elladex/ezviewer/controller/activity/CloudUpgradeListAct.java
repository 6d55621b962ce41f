package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.controller.adapter.CloudUpgradeListAdapter;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * NVR的云升级列表。
 * "isNeedNVR" 为 true（默认）时第一行是NVR本身，其余是通道，可勾选后一起升级；
 * 为 false 时只列出各通道的版本。点击一行进入该设备或通道的升级详情。
 */
@EActivity(R.layout.act_cloud_upgrade_list)
public class CloudUpgradeListAct extends FragActBase {

	private static final boolean debug = true;

	@ViewById(R.id.acul_back)
	ImageView ivBack;

	@ViewById(R.id.acul_title)
	TextView tvTitle;

	@ViewById(R.id.acul_listview)
	ListView listView;

	@ViewById(R.id.acul_btn_upgrade)
	Button btnUpgrade;

	private boolean isNeedNVR = true;

	private DeviceInfoBean mDeviceInfoBean;

	private List<ChannelInfoBean> mChannelInfoBeans = new ArrayList<ChannelInfoBean>();

	private CloudUpgradeListAdapter mAdapter;

	@AfterViews
	void main() {
		Intent intent = getIntent();
		isNeedNVR = intent.getBooleanExtra("isNeedNVR", true);
		DeviceInfoBean deviceInfoBean = (DeviceInfoBean) intent.getSerializableExtra("DeviceInfoBean");
		mDeviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceInfoBean.getDeviceId());
		mChannelInfoBeans = ChannelListManager.getInstance().getChannelInfoByDeviceId(mDeviceInfoBean.getDeviceId());

		ThemeUtil.loadResourceToView(this, "back", ivBack, 0);
		tvTitle.setText(mDeviceInfoBean.getN2() != null ? mDeviceInfoBean.getN2() : mDeviceInfoBean.getN());
		btnUpgrade.setText(R.string.cloud_upgrade_start);

		int type = isNeedNVR ? CloudUpgradeListAdapter.ITEM_TYPE_DEVICE_UPGRADE
				: CloudUpgradeListAdapter.ITEM_TYPE_UPGRADE_CHANNEL_INFO;
		mAdapter = new CloudUpgradeListAdapter(this, mDeviceInfoBean, mChannelInfoBeans, type);
		mAdapter.setCheckedCountChangeListener(new CloudUpgradeListAdapter.CheckedCountChangeListener() {
			@Override
			public void onCheckedCountChange(int checkCount) {
				btnUpgrade.setEnabled(checkCount > 0);
			}
		});
		listView.setAdapter(mAdapter);
		btnUpgrade.setVisibility(isNeedNVR ? View.VISIBLE : View.GONE);
		btnUpgrade.setEnabled(getCheckedCount() > 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从升级详情返回时刷新升级状态
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private int getCheckedCount() {
		int count = 0;
		if (mDeviceInfoBean.cloudUpgradeInfoBean.isChecked()) {
			count++;
		}
		for (ChannelInfoBean channelInfoBean : mChannelInfoBeans) {
			if (channelInfoBean.cloudUpgradeInfoBean.isChecked()) {
				count++;
			}
		}
		return count;
	}

	@Click(R.id.acul_back)
	void clickBack() {
		finish();
	}

	@ItemClick(R.id.acul_listview)
	void clickItem(int position) {
		Intent intent = new Intent();
		if (isNeedNVR && position == 0) {
			intent.putExtra("isNeedNVR", true);
			intent.putExtra("CloudUpgradeInfoBean", mDeviceInfoBean);
		} else {
			int index = isNeedNVR ? position - 1 : position;
			intent.putExtra("isNeedNVR", false);
			intent.putExtra("CloudUpgradeInfoBean", mChannelInfoBeans.get(index));
		}
		openAct(intent, CloudUpgradeDetailAct.class, true);
	}

	/**
	 * 升级勾选的NVR（通道0）和通道
	 */
	@Click(R.id.acul_btn_upgrade)
	void clickUpgrade() {
		btnUpgrade.setEnabled(false);
		if (mDeviceInfoBean.cloudUpgradeInfoBean.isChecked()) {
			upgrade(0, mDeviceInfoBean.cloudUpgradeInfoBean);
		}
		for (ChannelInfoBean channelInfoBean : mChannelInfoBeans) {
			if (channelInfoBean.cloudUpgradeInfoBean.isChecked()) {
				upgrade(channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex(), channelInfoBean.cloudUpgradeInfoBean);
			}
		}
	}

	@Background
	void upgrade(int channelIndex, final CloudUpgradeInfoBean cloudUpgradeInfoBean) {
		KLog.iKV(debug, "channelIndex", channelIndex);
		CloudUpgradeManager.getInstance().updateChannelVersion(mDeviceInfoBean, channelIndex,
				new LAPIAsyncTaskCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							LAPIResponse lapiResponse = new Gson().fromJson(result, LAPIResponse.class);
							if (lapiResponse.getResponse().getStatusCode() == 0) {
								cloudUpgradeInfoBean.setChecked(false);
								cloudUpgradeInfoBean.setUpdateStatus(1);
								refreshList();
							}
						} catch (Exception e) {
							KLog.e(debug, "parse json error");
						}
					}

					@Override
					public void onFailure(int errorCode) {
						KLog.e(debug, "lapi fail " + errorCode);
					}
				});
		// The request runs on this thread, and a failed one may call no callback at all, so the
		// button is set from the checked items once it returns.
		refreshList();
	}

	@UiThread
	void refreshList() {
		mAdapter.notifyDataSetChanged();
		btnUpgrade.setEnabled(getCheckedCount() > 0);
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
