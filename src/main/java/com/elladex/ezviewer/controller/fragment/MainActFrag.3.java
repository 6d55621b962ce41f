package com.elladex.ezviewer.controller.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.AlarmOutListAdapter;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.utils.SetAnimaionUtlis;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(value = R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

	/**
	 * Grid screen mode, kept across instances and refreshed from the adapter in onPause.
	 */
	static int mGridSize = 2;

	public static boolean isYunTaiUnShow = true;

	/**
	 * Index of the focused cell in the adapter, read by getFocusView and getFocusViewByStream.
	 */
	public static int mFocusIndex = 0;

	public static int mFocusIdInGrid = 0;

	@ViewById
	RadioButton stream_main;

	@ViewById
	TextView live_maliu;

	@ViewById(R.id.act_yuntai)
	CheckBox _YunTaiCheckBox;

	@ViewById(R.id.live_yuntai)
	CheckBox live_yuntai;
	
	@ViewById(R.id.pageview)
    DragDropPageView mPageview;
	
	private View mPTZView = null;

	// 4个方向的层
	private View mDirectionView = null;

	public DragDropGridAdapter mAdapter;

	int mItemNumInOnePager = 4;

	// 界面分辩率
	int mScreenWidth = 0;

	int mScreenHeight = 0;

	private View mViewAlarmOut = null;

	// 调节跑马灯
	private Handler mHandlerMaliuStuck = new Handler();

	@Override
	public void onResume() {
		KLog.i(true, "Start");
		EventBusUtil.getInstance().post(new ViewMessage(41014, null));
		super.onResume();
		if (mRunnableMaliuStuck != null) {
			// Removing first keeps the marquee runnable from being queued twice across repeated
			// resumes. onStop removes it again.
			mHandlerMaliuStuck.removeCallbacks(mRunnableMaliuStuck);
			mHandlerMaliuStuck.postDelayed(mRunnableMaliuStuck, 1000);
		}

		if (mAdapter != null) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			for (int i = 0; i < playContainViews.size(); i++) {
				PlayContainView playContainView = playContainViews.get(i);
				PlayView playView = playContainView.getPlayView();
				if (playView != null) {
					playView.onResume();
				}
			}
		}
		// Both PTZ checkboxes are cleared before clickCloudControl runs, so the PTZ state starts
		// unchecked after a resume.
		if (_YunTaiCheckBox.isChecked()) {
			live_yuntai.setChecked(false);
			_YunTaiCheckBox.setChecked(false);
			clickCloudControl();
		}
		// 恢复播放
		loginDevice();

		List<ChannelInfoBean> channelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
		int size = channelInfoBean.size();
		KLog.i(true, KLog.wrapKeyValue("size", size));
		if (size > 0) {
			int network = NetworkUtil.getActiveNetworkType(getActivity());
			// For any network type other than 1, playback resumes only when
			// CustomApplication.isAskMobileTraffic is set.
			if (1 != network) {
				if (CustomApplication.isAskMobileTraffic) {
					resumePlayViews();
				}
			} else {
				resumePlayViews();
			}
			KLog.i(true, "End");

		}
		if (mScreenWidth > mScreenHeight) {
			showBottomTool();
		}
	}

	@Override
	public void onPause() {
		KLog.i(true, "Start");
		super.onPause();

		List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
		for (int i = 0; i < playContainViews.size(); i++) {
			PlayContainView playContainView = playContainViews.get(i);
			PlayView playView = playContainView.getPlayView();
			if (playView != null) {
				playView.onPause();
				playView.resetScale();
			}
		}
		// -1 stops every open stream and saves the channels, not just those off the current page.
		pausePlayViews(-1);
		if (mAdapter != null) {
			// mGridSize is static, so the screen mode outlives this fragment instance.
			mGridSize = mAdapter.getmScreenMode();
			KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
		}
		EventBusUtil.getInstance().post(new ViewMessage(41015, null));
		KLog.i(true, "END");
		EventBusUtil.getInstance().post(new ViewMessage(57487, null));
	}

	@Override
	public void onStop() {
		KLog.i(true, "Start");
		super.onStop();
		if (mRunnableMaliuStuck != null) {
			mHandlerMaliuStuck.removeCallbacks(mRunnableMaliuStuck);
		}
	}

	/**
	 * 恢复所有的播放View
	 */
	void startPlayViews() {

		KLog.i(true, "Start");
		KLog.i(true, KLog.wrapKeyValue("mItemNumInOnePager", mItemNumInOnePager));
		// 设展示等待视图
		List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
		// Loading states are set for all cells before any view is resumed.
		showLoadingViews(playContainViews);
		// 获取播放view的实例，遍历执行恢复操作
		for (int i = 0; i < playContainViews.size(); i++) {
			// 当前操作的播放view组件
			PlayContainView playContainView = playContainViews.get(i);
			PlayView playView = playContainView.getPlayView();
			if (playView != null && !(playView.isDelete())) {
				ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
				if (null != channelInfoBean) {
					// Views resume only while at least one of the two countdowns is nonzero. When
					// both are 0, nothing restarts.
					if(TimeLimitTimer.countTime!=0||TimeLimitDialog.countTime!=0){
						playView.onResume();

						playView.onRealPlayResumeView(playContainView._LoaddingView);
					}
				}
			}
		}
		KLog.i(true, "End");
	}

	/**
	 * 展示等待views
	 */
	void showLoadingViews(List<PlayContainView> playContainViews) {
		// 如果播放view存在，且没被删除
		for (int i = 0; i < playContainViews.size(); i++) {
			PlayContainView playContainView = playContainViews.get(i);
			PlayView playView = playContainView.getPlayView();
			if (playView != null && !(playView.isDelete())) {
				if(TimeLimitTimer.countTime!=0||TimeLimitDialog.countTime!=0){

					// A handle other than -1 means the stream is already open, so no waiting
					// indicator is shown.
					if (playView.getmChannelInfoBean().realPlayUlStreamHandle != -1) {
						// 已在播放，不显示等待连接
						playContainView._LoaddingView.mProcess = 41;
						playContainView.showLoadingView(false);
					} else {
						// 展示 等待连接
						playContainView._LoaddingView.mProcess = 8;
						playContainView.showLoadingView(true);
					}
				}

			}
		}
	}

	/**
	 * Starts the views on a background thread after a 50 ms delay.
	 */
	@Background(delay = 50)
	void startPausePlayViewsExceptCurrentPage() {
		startPlayViews();
	}

	/**
	 * 停止全部播放
	 */
	@Background
	void stopPlayViews() {
		KLog.i(true);
		// 获取当前屏模式
		int mode = mAdapter.getmScreenMode();
		// 计算当行的分屏上限
		int sumPageSize = mAdapter.pageCount() * mode * mode;
		KLog.i(true, KLog.wrapKeyValue("sumPageSize", sumPageSize));
		// 遍历各个播放view，执行销毁
		for (int i = 0; i < sumPageSize; i++) {
			PlayView view = (PlayView) mPageview.findViewById(i);
			// 停止播放
			if (view != null) {
				view.onStopView();
			}
		}
	}

	/**
	 * 停止
	 */
	@Background
	void stopPlayViewsEx(List<HashMap<Integer, Integer>> realPlayUlStreamHandles) {// protocol number,Handler
		// Each map holds one entry of sdkType to stream handle, as built in pausePlayViews.
		cancelTimer();
		PlayerWrapper playerWrapper = new PlayerWrapper();
		for (HashMap<Integer, Integer> streamHandler : realPlayUlStreamHandles) {
			Iterator<Map.Entry<Integer, Integer>> iterator = streamHandler.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Integer> entry1 = iterator.next();
				Object key = entry1.getKey();
				Object value = entry1.getValue();
				playerWrapper.stopEx((Integer) key, (Integer) value);
			}
		}
	}

	/**
	 * 停止不在目标页的播放；switchToMode为-1时停止全部播放
	 */
	void pausePlayViews(int switchToMode) {
		// 目标页号
		int toPageNum = mFocusIdInGrid / switchToMode;

		// 停止所有录像
		stopALLRecord(false);

		// Channels are saved before the loop below resets each stream handle to -1.
		if (-1 == switchToMode) {
			// 保存播放的通道到xml
			saveRealChannelsToXml(true);
		}
		// 先计算出需要停止，realhandle列表
		List<ChannelInfoBean> InfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
		List<HashMap<Integer, Integer>> realPlayUlStreamHandles = new ArrayList<>();
		int sumPageSize = InfoBeanList.size();
		for (int i = 0; i < sumPageSize; i++) {
			ChannelInfoBean channelInfoBean = InfoBeanList.get(i);
			if (channelInfoBean != null) {
				if (channelInfoBean.realPlayUlStreamHandle != -1) {
					// Integer division groups grid ids into pages, e.g. with switchToMode 4 and
					// mFocusIdInGrid 5, toPageNum is 1; idInGrid 9 gives page 2 and is stopped,
					// idInGrid 6 gives page 1 and keeps playing.
					int tempPageNum = channelInfoBean.idInGrid / switchToMode;
					if (switchToMode == -1) {
						int sdkType;

						if (channelInfoBean.getByDVRType() == 2) {
							sdkType = 2;
						} else {
							DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
							if (channelInfoBean.isDemoDevice() && SDKUtil.isCDNDemoSupport()) {
								sdkType = 1;
							} else {
								if (deviceInfoBean == null) {
									sdkType = 0;
								} else {
									sdkType = deviceInfoBean.getMediaProtocol();
								}
							}

						}

						// Each handle goes in its own single-entry map, because one shared map
						// keyed by sdkType would let a second channel with the same sdkType
						// overwrite the first handle.
						HashMap<Integer, Integer> channelInfoMap = new HashMap<>();
						channelInfoMap.put(sdkType, channelInfoBean.getRealPlayUlStreamHandle());
						MemoryManager.getInstance().reduceMemory(channelInfoBean);
						realPlayUlStreamHandles.add(channelInfoMap);
						// Resetting to -1 marks the channel as not playing, so showLoadingViews
						// and clickAlarmOut treat it as stopped.
						channelInfoBean.realPlayUlStreamHandle = -1;
						continue;
					} else if (toPageNum != tempPageNum) {
						int sdkType;
						if (channelInfoBean.getByDVRType() == 2) {
							sdkType = 2;
						} else {
							DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();

							if (channelInfoBean.isDemoDevice() && SDKUtil.isCDNDemoSupport()) {
								sdkType = 1;
							} else {
								if (deviceInfoBean == null) {
									sdkType = 0;}
								else {
									sdkType = deviceInfoBean.getMediaProtocol();}
							}
						}

						HashMap<Integer, Integer> channelInfoMap = new HashMap<>();
						channelInfoMap.put(sdkType, channelInfoBean.getRealPlayUlStreamHandle());
						MemoryManager.getInstance().reduceMemory(channelInfoBean);
						realPlayUlStreamHandles.add(channelInfoMap);
						channelInfoBean.realPlayUlStreamHandle = -1;
					}
				}
			}
		}
		// Runs in the background, and only after every handle has been collected and reset.
		stopPlayViewsEx(realPlayUlStreamHandles);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onDestroyView() {
		KLog.e(true, "onDestroyView");
		super.onDestroyView();
		KLog.i(true, "End");
	}

	/**
	 * 恢复播放
	 */
	@Background
	void resumePlayViews() {
		startPlayViews();
	}

	// 获取频道对象
	PlayView getFocusView() {
		PlayView playView = null;
		if (mAdapter != null) {
			PlayContainView playContainView = mAdapter.getPlayContainViewByIndex(mFocusIndex);
			if (playContainView != null) {
				playView = playContainView.getPlayView();
			}
		}
		return playView;
	}

	PlayView getFocusViewByStream() {
		PlayView playView = null;
		if (mAdapter != null) {
			PlayContainView playContainView = mAdapter.getPlayContainViewByIndex(mFocusIndex);
			if (playContainView != null) {
				playView = playContainView.getPlayView();
			}
		}
		return playView;
	}

	private void initMenu2View(boolean t) {
		if (t) {
			setYunTaiFocusLayout();
		}
	}

	/**
	 * isYunTaiUnShow is static and mirrors whether the direction layer is hidden. Direction
	 * control is enabled before the layer appears and disabled before it is hidden.
	 */
	private void showOrHideDirectionsView(PlayView playView, boolean show) {
		// 获取云台的view
		ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(playView);
		// 获取4个方向的布局
		mDirectionView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.directions_yuntai_layout);
		if (show) {
			mDirectionView.setVisibility(View.VISIBLE);
			isYunTaiUnShow = false;
			playView.setYunTaiDirectionEnable(true);
		} else {
			playView.setYunTaiDirectionEnable(false);
			isYunTaiUnShow = true;
			mDirectionView.setVisibility(View.GONE);
		}

	}

	// 显示云台聚焦按钮
	private void showCloudControlButton(PlayView playView) {
		ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(playView);
		// Brought to front so the PTZ layer draws above the other children of the cell.
		cloudControlViewGroup.bringToFront();
		mPTZView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.focusLayout);

		SetAnimaionUtlis.setAnimation(getActivity(), mPTZView);

		// Reads the zoom preference, which defaults to true when unset.
		boolean t = SharedXmlUtil.getInstance(mActivity).read("zoomIn", true);
		TextView mTextView = (TextView) cloudControlViewGroup.getChildAt(0)
				.findViewById(android.support.design.R.id.text);
		if (t) {
			mTextView.setText(R.string.zoom_in);
		} else {
			mTextView.setText(R.string.zoom_out);
		}

		mPTZView.setVisibility(View.VISIBLE);
	}

	// 隐藏云台聚焦按钮
	private void hideCloudControlButton(PlayView playView) {
		// 获取承载云台播放框
		ViewGroup cloudControlViewGroup = PlayContainView.getCloudControlView(playView);
		mPTZView = cloudControlViewGroup.getChildAt(0).findViewById(R.id.focusLayout);
		// The hide animation plays only when the button is not already gone.
		if (null != mPTZView && mPTZView.getVisibility() != View.GONE) {
			SetAnimaionUtlis.setAnimationin(getActivity(), mPTZView);
			mPTZView.setVisibility(View.GONE);

		}
	}

	/**
	 * 告警输出界面
	 */

	void clickAlarmOut() {
		KLog.d(true);
		PlayView mView = getFocusView();
		if (mView == null || mView.isDelete()) {
			ToastUtil.longShow(getActivity(), R.string.no_channel);
			return;
		}
		// 设备的通道信息
		ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();

		DeviceInfoBean deviceInfoBean = null;
		if (channelInfoBean != null) {
			// 所属设备信息
			deviceInfoBean = channelInfoBean.getDeviceInfoBean();
		}
		// The checks run in order, and only the first failing one is shown as a toast.
		if (!NetUtil.isConnect(getActivity())) {
			ToastUtil.longShow(getActivity(), R.string.network_disconnect);
			
		} else if (channelInfoBean != null && channelInfoBean.realPlayUlStreamHandle == -1) {
			ToastUtil.longShow(getActivity(), R.string.no_play);
			
		} else if (mView.getmPlayContainView() != null && mView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) { // 加载报警信息时，loadingView显示，使用这种方式进行判断没有播放
			ToastUtil.longShow(getActivity(), R.string.no_play);
			KLog.i(true, "loadingView is visible ");
			
		} else if (deviceInfoBean != null && deviceInfoBean.isDemoDevice()) { // 展示demoDevice
			ToastUtil.longShow(getActivity(), R.string.NETDEV_E_USER_NO_AUTH);
			
		} else if (deviceInfoBean != null
				&& (deviceInfoBean.getByDVRType() == 0 || deviceInfoBean.getByDVRType() == 2)) {
			ToastUtil.longShow(getActivity(), R.string.NETDEV_E_NOT_SUPPORT);
			
		} else { // 展示告警列表
			ArrayList<AlarmOutBean> alarmOutBeansIPC = new ArrayList<AlarmOutBean>();
			// When the channel or its device is missing, the list stays empty but the dialog still
			// opens.
			if (channelInfoBean != null && deviceInfoBean != null) {
				for (AlarmOutBean alarmOutBean : mView.getAlarmStatus(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getlUserID())) {
					// Keeps only outputs whose device type is 17 and whose channel index matches
					// this channel.
					if (alarmOutBean.getDeviceType() == 17
							&& channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() == alarmOutBean.getChannelIndex()) {
						// 过滤 通道告警
						alarmOutBeansIPC.add(alarmOutBean);
					}
				}
			}
			// 设置告警参数
			initAlarmOutView(channelInfoBean, alarmOutBeansIPC);
			// 弹出告警界面
			DialogUtil.showAlarmOutListDialog(getActivity(), mViewAlarmOut);

		}
	}

	/**
	 * 设置告警输出视图
	 */
	private void initAlarmOutView(ChannelInfoBean channelInfoBean, ArrayList<AlarmOutBean> alarmOutBeans) {
		KLog.i(true);
		// 得到布局的填充器
		mViewAlarmOut = getActivity().getLayoutInflater().inflate(R.layout.layout_alarmout, null);
		ListView mVoiceTalkDeviceList = (ListView) mViewAlarmOut.findViewById(R.id.devicelist);
		TextView textView_title = (TextView) mViewAlarmOut.findViewById(R.id.tv_dialog_title);
		textView_title.setText(getString(R.string.alarm_out_title));
		// 设置告警视图的列表
		AlarmOutListAdapter mAdapter = new AlarmOutListAdapter(getActivity(), channelInfoBean, alarmOutBeans);
		mVoiceTalkDeviceList.setAdapter(mAdapter);
	}

	private void disableDemoClear() {
		PlayView mView = getFocusView();
		if (mView != null) {

			ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
			if (SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
				live_maliu.setText(R.string.stream_jh_info);
				live_maliu.setClickable(false);
			} else if (!SDKUtil.isCDNDemoSupport() && channelInfoBean.isDemoDevice()) {
				stream_main.setEnabled(false);
			} else {
				live_maliu.setClickable(true);
			}
		}

	}

}
