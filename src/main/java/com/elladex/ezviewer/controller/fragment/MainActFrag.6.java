package com.elladex.ezviewer.controller.fragment;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.datetimepicker.NumberPickerView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.FavoriteListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

	@ViewById(R.id.act_yuntai)
	CheckBox _YunTaiCheckBox;
	@ViewById(R.id.act_PlayAudio)
	ImageButton img_PlayAudio;
	public DragDropGridAdapter mAdapter;

	/**
	 * This zero-length array serves only as a monitor. It orders access to the play containers and
	 * RealPlayChannel between UI and background methods.
	 */
	final byte[] lock = new byte[0];

	/**
	 * 恢复所有窗口的播放
	 */
	private void allPlayRecover() {
		synchronized (lock) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			showLoadingViews(playContainViews);
			for (int i = 0; i < playContainViews.size(); i++) {
				PlayContainView mPlayContainView = playContainViews.get(i);
				PlayView playView = mPlayContainView.getPlayView();
				// Windows with no channel, or with a deleted play view, are skipped.
				if (playView != null && !playView.isDelete() && playView.getmChannelInfoBean() != null) {
					playView.onResume();
					playView.onRealPlayResumeView(mPlayContainView._LoaddingView);
					setTimeLimitBottomStatus(playView.getmChannelInfoBean(), false);
				}
			}
		}
	}

	/**
	 * 将所有正在播放的监控点暂停播放
	 */
	private void allPlayPause() {
		synchronized (lock) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			if (playContainViews.size() > 0) {
				for (int i = 0; i < playContainViews.size(); i++) {
					PlayContainView mPlayContainView = playContainViews.get(i);
					PlayView playView = mPlayContainView.getPlayView();
					if (playView != null && !playView.isDelete()) {
						// Only windows whose loading view is gone are paused; windows still
						// loading are left alone.
						if (playView.getmChannelInfoBean() != null
								&& playView.getmPlayContainView()._LoaddingView.getVisibility() == View.GONE) {
							ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
							mPlayContainView.showPauseView();
							setTimeLimitBottomStatus(channelInfoBean, true);
							if (_YunTaiCheckBox.isChecked()) {
								// setChecked does not invoke click listeners, so the cloud control
								// toggle is triggered directly.
								_YunTaiCheckBox.setChecked(false);
								clickCloudControl();
							}
						}
					}
				}
			}
		}
	}

	private void setTimeLimitBottomStatus(ChannelInfoBean channelInfoBean, boolean isPause) {
		if (isPause) {
			// Pausing a window stops all recording and closes that channel's voice talk.
			stopALLRecord(false);
			closeVoiceTalk(channelInfoBean);
			if (channelInfoBean.isSpeaking) {
				// The tag records the audio button state alongside its background, so the two must
				// change together.
				img_PlayAudio.setTag("speaking_close");
				img_PlayAudio.setBackgroundResource(R.drawable.volume_close_selector);
				img_PlayAudio.setEnabled(true);
			}
		} else {
			if (channelInfoBean.isSpeaking) {
				img_PlayAudio.setBackgroundResource(R.drawable.volume_selector);
				img_PlayAudio.setEnabled(true);
				img_PlayAudio.setTag("speaking_close_open_focus");
			}
		}
	}

	/**
	 * 当列表中没有正在播放的通道时发送通知
	 */
	@Background
	void noOtherPlayingStopTime() {
		synchronized (lock) {
			List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
			int channelSize = RealPlayChannel.getInstance().getmListChannelInfoBean().size();
			if (playContainViews.size() > 0) {
				if (channelSize > 0) {
					int noPlayCount = 0;
					for (int i = 0; i < playContainViews.size(); i++) {
						PlayContainView mPlayContainView = playContainViews.get(i);
						PlayView playView = mPlayContainView.getPlayView();
						// Returns at the first window whose loading view is gone, which counts as
						// playing. The message is posted only if no window qualifies.
						if (playView != null && !playView.isDelete()
								&& playView.getmPlayContainView()._LoaddingView.getVisibility() == View.GONE) {
							return;
						} else {
							noPlayCount++;
							if (noPlayCount == playContainViews.size()) {
								EventBusUtil.getInstance().post(new ViewMessage(57487, null));
							}
						}
					}
				} else {
					// With no channels at all, the message is posted at once. With no play
					// containers, nothing is posted.
					EventBusUtil.getInstance().post(new ViewMessage(57487, null));
				}
			}
		}
	}

	@Background
	protected void setRealPlayStream(PlayView playView, int streamType) {
		// The loading view is shown only when the stream type really changes. The stream is set on
		// the play view either way.
		if (streamType != playView.getmChannelInfoBean().getRealPlayStream()) {
			PlayContainView mPlayContainView = playView.getmPlayContainView();
			if (mPlayContainView != null) {
				mPlayContainView.showLoadingView(true);
				mPlayContainView.setPlayViewVisibility(View.GONE);
			}
		}
		playView.setRealPlayStream(streamType);
	}

	/**
	 * True when there is no focused view, or when its container holds no play view that is still
	 * present.
	 */
	private boolean isFocusOnEmptyWindow() {
		boolean isFocusOnEmptyWindow = true;

		PlayView playView = getFocusView();
		if (playView != null) {
			PlayContainView mPlayContainView = playView.getmPlayContainView();
			if (mPlayContainView != null && mPlayContainView.getPlayView() != null
					&& !mPlayContainView.getPlayView().isDelete()) {
				isFocusOnEmptyWindow = false;
			}
		}
		return isFocusOnEmptyWindow;

	}

	int mScreenWidth = 0;
	int mScreenHeight = 0;
	@ViewById(R.id.bottomLayout)
	View mBottom;
	@ViewById
	View videoLaggyHintRl;

	/**
	 * 横屏时根据底部工具栏是否显示调整提示框位置
	 */
	private void layoutHintWhileLand() {
		// Landscape is detected as height smaller than width.
		if (mScreenHeight < mScreenWidth) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLaggyHintRl.getLayoutParams();
			if (mBottom.getVisibility() == 0) {
				// In addRule, 0 removes the rule and -1 is RelativeLayout.TRUE. The hint sits
				// above the bar while the bottom toolbar is visible, and at the bottom otherwise.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ABOVE, R.id.LinearLayout1);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				params.addRule(RelativeLayout.ABOVE, 0);
			}
			videoLaggyHintRl.setLayoutParams(params);

		}
	}

	/**
	 * 流畅度缓冲提示
	 */
	private void hideLaggyHint() {
		videoLaggyHintRl.setVisibility(View.INVISIBLE);
	}

	private void showLaggyHint() {
		KLog.i(true);
		videoLaggyHintRl.setVisibility(View.VISIBLE);
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After 5000 ms the hint is hidden only if it is still visible.
				if (videoLaggyHintRl.getVisibility() == View.VISIBLE) {
					hideMaliuStuckTip();
				}
			}

		}, 5000);
	}

	/**
	 * 删除后台播放的所有播放索引
	 */
	void deleteBackground() {
		// Recording, audio and favourite state are stopped before the channel handles are
		// collected. Focus is reset to window 0 at the end.
		synchronized (lock) {
			KLog.i(true);
			stopALLRecord(false);
			stopALLAudio();
			setFavoredBtn(false);
			setChannelInfoBeanfavorStatus(false);
			RealPlayChannel.realPlayFavorName = null;
			if (mAdapter != null) {
				mAdapter.closeAllSpeaking();// 关闭所有语音广播
			}
			List<ChannelInfoBean> listChannelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
			if (listChannelInfoBean != null && listChannelInfoBean.size() > 0) {
				int realPlayUlStreamHandle = -1;
				List<HashMap<Integer, Integer>> realPlayUlStreamHandles = new ArrayList<HashMap<Integer, Integer>>();
				for (int i = 0; i < listChannelInfoBean.size(); i++) {
					ChannelInfoBean getmChannelInfoBean = listChannelInfoBean.get(i);
					realPlayUlStreamHandle = getmChannelInfoBean.getRealPlayUlStreamHandle();
					// Only channels that still hold a stream handle (not -1) have their memory
					// reduced.
					if (realPlayUlStreamHandle != -1) {
						MemoryManager.getInstance().reduceMemory(getmChannelInfoBean);//降低内存占用
					}

					// The SDK type comes from DVR type 2 first, then a CDN demo device (1), then
					// the device's media protocol. It stays 0 when there is no device info.
					int sdkType = 0;
					if (getmChannelInfoBean.getByDVRType() == 2) {
						sdkType = 2;
					} else {
						DeviceInfoBean deviceInfoBean = getmChannelInfoBean.getDeviceInfoBean();
						if (SDKUtil.isCDNDemoSupport() && getmChannelInfoBean.isDemoDevice()) {
							sdkType = 1;
						} else if (deviceInfoBean != null) {
							sdkType = deviceInfoBean.getMediaProtocol();
						}
					}
					// Each channel gets its own map because several channels can share one sdkType
					// key, and a shared map would overwrite their handles.
					HashMap<Integer, Integer> channelInfoMap = new HashMap<Integer, Integer>();
					channelInfoMap.put(sdkType, getmChannelInfoBean.getRealPlayUlStreamHandle());
					realPlayUlStreamHandles.add(channelInfoMap);
					// The handle is cleared only after it has been copied into the map above, so
					// stopPlayViewsEx still receives the live handle.
					getmChannelInfoBean.realPlayUlStreamHandle = -1;
					DeviceInfoBean deviceInfoBean = getmChannelInfoBean.getDeviceInfoBean();
					if (deviceInfoBean != null) {
						getmChannelInfoBean.setRealPlayStream(deviceInfoBean.getRealPlayStream());
					}
					if (getmChannelInfoBean.isVoiceTalking) {
						PCMUtil.getInstance().stopInputVoice();
						getmChannelInfoBean.isVoiceTalking = false;
					}
				}
				stopPlayViewsEx(realPlayUlStreamHandles);
				// This is the same message noOtherPlayingStopTime posts when no window is playing.
				EventBusUtil.getInstance().post(new ViewMessage(57487, null));
			}
			saveRealChannelsToXml(false);
			RealPlayChannel.getInstance().clearTempChannelList();
			setToolByChannel(null);
			refresh();
			mFocusIndex = 0;
			mFocusIdInGrid = 0;
		}
	}

	/**
	 * APP被系统杀掉而非删除的进行保存
	 */
	@Background
	void saveRealWhenAppKilled() {
		synchronized (lock) {
			saveRealChannelsToXml(true);
		}
	}

	/**
	 * The grid shows mGridSize × mGridSize windows. These static fields are shared by all
	 * instances of this fragment.
	 */
	static int mGridSize = 2; // 用于保存后台时候生成的XML
	public static int mFocusIndex = 0;
	public static int mFocusIdInGrid = 0;

	static int mSaveResult;

	/**
	 * 更新界面
	 */
	@UiThread
	void refresh() {
		initMain();
		DialogUtil.dismissProgressDialog();
	}

	/***************************************** START 九宫格通道列表显示区域 **************************************/
	/**
	 * 增加设备， 进入添加监控点列表
	 * 
	 * @param viewTag
	 */
	private void clickAddOneLiveBtn(String viewTag) {
		KLog.i(true, KLog.wrapKeyValue("viewTag", viewTag));
		stopALLRecord(false);//开启新通道 停止其他通道录像
		// The tag has the form "rootN"; for example, "root3" gives grid index 3. Any other suffix
		// throws NumberFormatException.
		int gridIndex = Integer.parseInt(viewTag.replace("root", ""));
		Intent intent = new Intent();
		intent.putExtra("gridIndex", gridIndex);
		intent.putExtra("isInLive", true);
		intent.putExtra("fromWhichActivity", "PLAYLIVE");
		openAct(intent, CameraLiveOneListAct.class, true);
		post(new ViewMessage(40991, null));
	}

	/**
	 * 删除收藏消息提示dialog
	 */
	private void deleteFavor() {
		DialogUtil.showAskDialog(mActivity, R.string.favorites_delete, R.string.confirm_delete, R.string.sure,
				R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {

					@Override
					public void onClickDialogBtn(int btnId) {
						switch (btnId) {
							// Button id 1 is the confirm button.
							case 1:// 确定

								setFavoredBtn(false);
								setChannelInfoBeanfavorStatus(false);
								setChannelInfoBeanPlayingTips(null, null, false);
								// The name is read before it is cleared two lines below, so the
								// favourite can still be deleted by name.
								String favoriteName = RealPlayChannel.realPlayFavorName;
								String uid = LocalDataModel.getInstance().getUserId();
								RealPlayChannel.realPlayFavorName = null;

								// The database row is deleted only when there is a positive saved
								// id.
								if (mSaveResult > 0) {
									long deleteFavorites = LocalDataModel.getInstance(getActivity()).deleteFavorites(mSaveResult);
									FavoriteListManager.getInstance().deleteSingleFavorite(uid, favoriteName);
									KLog.i(true, KLog.wrapKeyValue("deleteFavorites", deleteFavorites));
								}

								break;
							default:
								break;
						}
					}
				}, true);

	}

	private void recoverChannelsFromXml(boolean bIsAppResume) {
		synchronized (lock) {
			String read = null;
			List<ChannelInfoBean> channelInfoBeans = null;
			boolean isSaveFavor = false;
			String realPlayFavorName = null;
			try {
				// The app-killed state and the normal state use separate keys, so neither
				// overwrites the other.
				if (bIsAppResume) {
					read = SharedXmlUtil.getInstance(getActivity()).read("saveGridsWhenAppKilled", null);
					mGridSize = SharedXmlUtil.getInstance(getActivity()).read("saveGridSizeWhenAppKilled", 2);
					mFocusIdInGrid = SharedXmlUtil.getInstance(getActivity()).read("mFocusIndex", 0);
					isSaveFavor = SharedXmlUtil.getInstance(getActivity()).read("isFavored", false);
					realPlayFavorName = SharedXmlUtil.getInstance(getActivity()).read("realPlayFavorName", null);
					// The focus saved under "mFocusIndex" is read back as a grid id, then reduced
					// to a window on one page. For example, grid size 3 gives 9 windows, so id 11
					// becomes index 2.
					mFocusIndex = mFocusIdInGrid % (mGridSize * mGridSize);
				} else {
					read = SharedXmlUtil.getInstance(getActivity()).read("opeanEventList", null);
					mGridSize = SharedXmlUtil.getInstance(getActivity()).read("gridsize", 2);
					mFocusIndex = 0;
					mFocusIdInGrid = 0;
				}
				KLog.i(true, KLog.wrapKeyValue("read", read));
				if (read != null) {
					Gson gson = new Gson();
					// If the JSON is bad, this throws before the temp list is cleared, so the
					// current channel list stays as it is.
					channelInfoBeans = gson.fromJson(read, new TypeToken<List<ChannelInfoBean>>() {
					}.getType());
					RealPlayChannel.getInstance().clearTempChannelList();
					if (ChannelListManager.getInstance().isHasDemoChannel(channelInfoBeans)) {
						KLog.i(true);
						RealPlayChannel.getInstance().addChannelList(channelInfoBeans);
						DeviceListManager.getInstance().loginPlayingDemoDevice();
					}
					RealPlayChannel.realPlayFavorName = realPlayFavorName;
					int size = channelInfoBeans.size();
					// The count is only raised, never lowered, by the number of restored channels.
					if (UserInfoCollectionPresenter.deviceInfoPn < size) {
						UserInfoCollectionPresenter.deviceInfoPn = size;
					}
					for (int i = 0; i < size; i++) {
						ChannelInfoBean channelInfoBean = channelInfoBeans.get(i);
						// Handles, talk, speaking and recording flags come from the previous
						// session, so they are reset before reuse.
						channelInfoBean.setRealPlayUlStreamHandle(-1);

						channelInfoBean.isVoiceTalking = false;
						channelInfoBean.isSpeaking = false;
						channelInfoBean.isRecoding = false;
						channelInfoBean.setGridsize(mGridSize);
						String deviceId = channelInfoBean.deviceId;
						int channel = channelInfoBean.getChannel();
						KLog.i(true, KLog.wrapKeyValue("deviceId", deviceId));
						KLog.i(true, KLog.wrapKeyValue("channel", channel));
						// The channel bean from ChannelListManager is preferred when it exists. It
						// takes the saved grid position, favourite flag, tips and grid size.
						ChannelInfoBean channelInfoByDeviceId = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceId, channel);
						if (channelInfoByDeviceId != null) {
							channelInfoByDeviceId.idInGrid = channelInfoBean.idInGrid;
							channelInfoByDeviceId.setRealPlayUlStreamHandle(-1);
							channelInfoByDeviceId.setFavorate(isSaveFavor);
							channelInfoByDeviceId.setPlayingTips(channelInfoBean.playingTips);
							channelInfoByDeviceId.setGridsize(mGridSize);
							RealPlayChannel.getInstance().addOneChannel(channelInfoByDeviceId);
						} else {
							RealPlayChannel.getInstance().addOneChannel(channelInfoBean);
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This does not take the lock itself; both callers already hold it. Any exception is logged
	 * and the write is dropped.
	 */
	private void saveRealChannelsToXml(boolean bIsAppKilled) {
		try {
			String saveGridsWhenAppKilled = null;
			List<ChannelInfoBean> listChannelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
			boolean isSaveFavor = false;
			if (listChannelInfoBean != null && listChannelInfoBean.size() > 0) {
				Gson gson = new Gson();
				// An empty channel list writes null, so the next restore reads no channels.
				saveGridsWhenAppKilled = gson.toJson(listChannelInfoBean);
			}
			mGridSize = mAdapter.getmScreenMode();
			if (RealPlayChannel.getInstance().getHasFavoredChannel(getActivity()) != -1) {
				isSaveFavor = true;
			}
			if (bIsAppKilled) {
				SharedXmlUtil.getInstance(getActivity()).write("saveGridsWhenAppKilled", saveGridsWhenAppKilled);
				SharedXmlUtil.getInstance(getActivity()).write("saveGridSizeWhenAppKilled", mGridSize);
				SharedXmlUtil.getInstance(getActivity()).write("mFocusIndex", mFocusIndex);
				SharedXmlUtil.getInstance(getActivity()).write("isFavored", isSaveFavor);
				SharedXmlUtil.getInstance(getActivity()).write("realPlayFavorName", RealPlayChannel.realPlayFavorName);
			} else {
				SharedXmlUtil.getInstance(getActivity()).write("opeanEventList", saveGridsWhenAppKilled);
				SharedXmlUtil.getInstance(getActivity()).write("gridsize", mGridSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***************************************** END 九宫格通道列表显示区域 **************************************/

	public void setNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.act_numberpickes, null);
		NumberPickerView np1 = (NumberPickerView) view.findViewById(R.id.numberPicker1);
		NumberPickerView np2 = (NumberPickerView) view.findViewById(R.id.numberPicker2);
		NumberPickerView np3 = (NumberPickerView) view.findViewById(R.id.numberPicker3);
		Button btnCancel = (Button) view.findViewById(R.id.tcd_bt_cancel);
		Button btnConfirm = (Button) view.findViewById(R.id.tcd_bt_confirm);
		// 将可能的值显示出来
		String[] value = new String[10];
		value[0] = "0";
		value[1] = "1";
		value[2] = "2";
		value[3] = "3";
		value[4] = "4";
		value[5] = "5";
		value[6] = "6";
		value[7] = "7";
		value[8] = "8";
		value[9] = "9";
		// 设置要显示的值
		np1.setDisplayedValues(value);
		np2.setDisplayedValues(value);
		np3.setDisplayedValues(value);
		//设置要显示的最大值即最后一个值
		np1.setMaxValue(9);
		//设置要显示的最小值即第一个值
		np1.setMinValue(0);
		np2.setMaxValue(9);
		np2.setMinValue(0);
		np3.setMaxValue(9);
		np3.setMinValue(0);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PlayView focusView = getFocusView();
				showOrHideDirectionsView(focusView, true);
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取到设置的值
				int index1 = np1.getValue();
				int index2 = np2.getValue();
				int index3 = np3.getValue();
				// 预置位最大取值为255
				String index = index1 + "" + index2 + "" + index3;
				// The three pickers form a three-digit number from 000 to 999. For example, 2, 9,
				// 9 gives "299", which is clamped to 255; 0, 0, 7 gives 7.
				int dwPresetIndex = Integer.parseInt(index);
				if (dwPresetIndex > 255) {
					dwPresetIndex = 255;
				}
				KLog.i(true, KLog.wrapKeyValue("dwPresetIndex", dwPresetIndex));
				PlayView mPresetView = getFocusView();
				if (mPresetView == null) {
					ToastUtil.longShow(getActivity(), R.string.no_channel);
					dialog.dismiss();
				} else {
					mPresetView.setYuzhiWei(dwPresetIndex);
					dialog.dismiss();
					PlayView focusView = getFocusView();
					showOrHideDirectionsView(focusView, true);
				}
			}
		});
		dialog.show();
		// Outside touches are blocked, so the dialog closes only through its two buttons, which
		// both restore the direction view.
		dialog.setCanceledOnTouchOutside(false);
	}

}
