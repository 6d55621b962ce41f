package com.elladex.ezviewer.controller.fragment;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.PlayBackContainView;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_playback)
public class PlayBackActFrag extends FragBase implements RulerView.RulerViewListener {
	/**
	 * Static, so the focused index is shared by every instance of this fragment.
	 */
	public static int mFocusIndex = 0;
	private final byte[] lock = new byte[0];
	@ViewById
	RelativeLayout playBackContainView;
	@ViewById
	ImageView apb_pause2;
	@ViewById(R.id.playback_srarch_icon)
	ImageView ivSearrchIcon;
	@ViewById(R.id.playback_srarch_icon_land)
	ImageView ivSearrchIconLand;
	@ViewById(R.id.playback_pageview)
	DragDropPlayBackPageView dragDropPlayBackPageView;
	/**
	 * 是否正在拖拽进度控件
	 */
	boolean isRuleViewDraging;
	private boolean toolbarVisibleStatus;
	private DragDropPlayBackGridAdapter mAdapter;
	private Handler _Handler;
	private SearchTask searchRunnable;

	class SearchTask implements Runnable {
		private long start;
		private long end;
		private PlayView playView;
		public ChannelInfoBean token;

		/**
		 * The channel is captured here as token, so safeSearchFiles can later compare it by
		 * identity even if the view gets a different channel.
		 */
		public SearchTask(long start,long end,PlayView playView){
			this.start = start;
			this.end = end;
			this.token = playView.getmChannelInfoBean();
			this.playView = playView;
		}

		@Override
		public void run() {
			searchBackground(start,end,playView);
		}
	}

	@UiThread
	void setRecoverState() {
		apb_pause2.setImageDrawable(getResources().getDrawable(R.drawable.pb_pause_land));
		setBottomEnable(true, false);
	}

	@Background
	void playbackPause(PlayView playView) {
		playControlPause(playView);
		// The channel is marked paused and any running recording is stopped before the loading
		// overlay shows the pause text.
		playView.getmChannelInfoBean().setPauseIsChecked(true);
		if (playView.getmChannelInfoBean().isPlayBackRecoding) {
			playView.stopRecordVideo(false, 1);
		}
		playView.getmPlayBackContainView().showLoadingView();
		playView.getmPlayBackContainView().showLoadingText(getResources().getString(R.string.time_limit_pause));
	}


	@Background
	void allPlayBackRecover() {

		// Serialises recovery across background threads. The zero-length array is used only as the
		// monitor.
		synchronized (lock) {
			setRecoverState();

			if (mAdapter != null) {
				// In single-window mode only the focused view is resumed. In every other mode all
				// containers that have a channel are resumed.
				if (mAdapter.getmScreenMode() == 1) {//单窗口

					// 只显示获取焦点画面的状态
					PlayView playview = getFocusView();

					if (playview != null && playview.getmPlayBackContainView() != null) {
						playview.getmPlayBackContainView().hideLoadingView();
						playbackRecover(playview);
					}

				} else {//多窗口

					List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
					if (playBackContainViews.size() > 0) {
						for (int i = 0; i < playBackContainViews.size(); i++) {
							PlayBackContainView playBackContainView = playBackContainViews.get(i);
							if (playBackContainView != null) {
								playBackContainView.hideLoadingView();
								PlayView playView = playBackContainView.getPlayView();
								if (playView != null) {
									if (playView.getmChannelInfoBean() != null) {
										playbackRecover(playView);
									}
								}
							}

						}
					}
				}
			}
		}
	}

	@Background
	void playbackRecover(PlayView playView) {
		playControlResume(playView);
		playView.getmChannelInfoBean().setPauseIsChecked(false);
		if (playView.getmChannelInfoBean().isPlayBackRecoding) {
			playView.stopRecordVideo(false, 1);
		}
	}

	private boolean isAllViewEmpty() {
		List<ChannelInfoBean> mListChannelInfoBean = PlayBackChannel.getInstance().getmListChannelInfoBean();
		// A null channel list counts as empty.
		return mListChannelInfoBean == null || mListChannelInfoBean.size() == 0;
	}

	/**
	 * A missing container, a missing view, or a deleted view all count as an empty window.
	 */
	private boolean isFocusOnEmptyWindow(PlayBackContainView playBackContainView) {
		return playBackContainView == null || playBackContainView.getPlayView() ==
				null ||
				playBackContainView.getPlayView()
						.isPlayBackDelete();
	}


	/**
	 * 在新线程中搜索录像文件列表
	 *
	 * @param beginTime 开始时间
	 * @param endTime    结束时间
	 * @param playView 控件
	 */
	private void searchBackground(final long beginTime, final long endTime, final PlayView playView) {
		// Runs on a fresh thread so the device query stays off the UI thread. Results come back
		// through the @UiThread methods.
		new Thread(new Runnable() {
			@Override
			public void run() {
				searchFiles(beginTime, endTime , playView);
			}
		}).start();
	}

	void searchFiles(long beginTime, long endTime, PlayView playView) {
		KLog.iKV2(true, "beginTime", beginTime, "endTime", endTime);
		// Returns early when the fragment is detached, because getActivity() and getString are
		// used below.
		if (playView == null || playView.mPlayer == null
				|| !isAdded()) {
			return;
		}

		boolean connect = NetworkUtil.isConnect(getActivity());
		if (!connect) {
			noNetGridTip(playView);
			return;
		}

		ChannelInfoBean mPlaybackchannel = playView.getmChannelInfoBean();
		if (mPlaybackchannel == null) {
			return;
		}

		long mNowdate = mPlaybackchannel.getNowdate();
		ChannelInfoBean channelInfoBean = mPlaybackchannel;

		DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channelInfoBean.deviceId);

		DeviceInfoBean deviceinfobean = channelInfoBean.getDeviceInfoBean();
		// 一次回放限制设备回放，二次添加回放就不能播放
		if (deviceinfobean != null && deviceinfobean.getLoginType() == 2) {

			deviceinfobean.setLastError(-1);
			channelInfoBean.setLastError(-1);

			if (channelInfoBean.recordBeanList != null) {
				channelInfoBean.recordBeanList.clear();
			}
			channelInfoBean.realPlayUlStreamHandle = -1;

			playView.mOnPlayViewStateChangeListener.onPlayFail(deviceinfobean.getMediaProtocol(),
					-1, getString(R.string.device_add_limit_to_play_back));
			EventBusUtil.getInstance().post(new ViewMessage(57418
					, channelInfoBean));
			return;
		}

		if (deviceInfoBean != null) {

			ArrayList<RecordBean> recordBeans = channelInfoBean.getRecordBeanList();
			if (searchFilesEveryTwoHours(deviceInfoBean, channelInfoBean, playView,
					beginTime, endTime, recordBeans)) {

				querySucceed(mNowdate, playView);

			} else {
				// When the search fails on stream 3, it is retried once on stream 1. The new
				// stream stays set on the channel afterwards.
				if (mPlaybackchannel.getPlayBackStream() == 3) {
					mPlaybackchannel.setPlayBackStream(1);

					if (searchFilesEveryTwoHours(deviceInfoBean, channelInfoBean,
							playView, beginTime, endTime, recordBeans)) {

						querySucceed(mNowdate, playView);

					} else {
						queryFailed(playView);
						KLog.i(true, "newRecordBeans is null or empty");
					}

				} else {
					queryFailed(playView);
					KLog.i(true, "newRecordBeans is null or empty");
				}
			}

		} else {
			KLog.e(true, "deviceInfoBean == null");
		}
		KLog.i(true, "End");
	}

	/**
	 * Sorts recordBeans in place, then reports whether the stored records fail to cover the
	 * requested span. Record times are in seconds while start and end are in milliseconds, so
	 * start=7200000 compares as 7200. An empty list always needs a search.
	 */
	boolean isNeedFindFile(long start, long end, ArrayList<RecordBean> recordBeans) {
		if (recordBeans.size() == 0) {
			return true;
		}

		Collections.sort(recordBeans);

		return (recordBeans.get(0).getlBeginTime() > start/1000) || (recordBeans.get(recordBeans.size() - 1).getlEndTime() < end/1000) ;
	}

	/**
	 * True when some record begins strictly before nowDate and some record, not necessarily the
	 * same one, ends strictly after it. Records at 100-200 and 300-400 with nowDate 250 give true
	 * even though 250 lies in a gap.
	 */
	private boolean hasPlaybackMid(long nowDate, ChannelInfoBean channel) {
		ArrayList<RecordBean> list = channel.getRecordBeanList();
		if (ListUtils.isListEmpty(list)) {
			return false;
		}

		boolean hasLeft = false;
		boolean hasRight = false;
		for (RecordBean bean : list) {
			if (bean.getlBeginTime() < nowDate) {
				hasLeft = true;
			}
			if (bean.getlEndTime() > nowDate) {
				hasRight = true;
			}

			if ( hasLeft && hasRight ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike hasPlaybackMid, this needs a single record that contains nowDate, with both ends
	 * inclusive.
	 */
	private boolean hasPlayback(long nowDate, ChannelInfoBean channel) {
		ArrayList<RecordBean> list = channel.getRecordBeanList();
		if (ListUtils.isListEmpty(list)) {
			return false;
		}

		for (RecordBean bean : list) {
			if (bean.getlBeginTime() <= nowDate && bean.getlEndTime() >= nowDate) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@UiThread
	void noNetGridTip(PlayView playView) {
		ToastUtil.shortShow(getActivity(), R.string.net_none);
		playView.getmPlayBackContainView().showLoadingText(getActivity().getResources
				().getString(R.string.network_disconnect));
	}

	@UiThread
	void queryFailInternal(PlayView playView) {
		ChannelInfoBean channel = playView.getmChannelInfoBean();

		long nowdate = channel.getNowdate();
		// If records lie on both sides of the current time, playback jumps to pts[0] instead of
		// failing, and only when that time is positive. Otherwise the view is paused and the error
		// is shown.
		if (hasPlaybackMid(nowdate, channel)) {
			long[] pts = getPlayBackTime(nowdate, channel.getRecordBeanList());
			if (pts != null && pts[0] > 0) {
				channel.setPlayBackQueryFailed(false);
				channel.setNowdate(pts[0]);

				channel.setIsPlayingRecordBean
						(getPlayBackTimeRecordBean(pts[0], channel.getRecordBeanList()));

				fastForward(playView, pts[0]);
				updateRuleView(pts[0]);
			}
		} else {
			playControlPause(playView);
			cancelUpdateRulerView();

			if (playView.getmChannelInfoBean() != null && mFocusIndex == playView
					.getmChannelInfoBean().getPlayBackIdInGrid()) {
				setPlayViewFocus(mFocusIndex, false, playView.getmChannelInfoBean().getNowdate(),
						false, false);
			}

			showError(playView.getmPlayBackContainView()._LoaddingView, playView);

			ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
			if (channelInfoBean != null) {
				channelInfoBean.setPlayBackQueryFailed(true);

				if (playView.getmPlayBackContainView() != null) {
					playView.getmPlayBackContainView()
							.setChannelCameraName(channelInfoBean.getVideoChlDetailInfoBean().szChlName);
				}
			}

			ivSearrchIcon.setEnabled(true);
			ivSearrchIconLand.setEnabled(true);
		}
	}

	@UiThread
	void queryFailed(PlayView playView) {
		if (playView != null) {
			Object alreadyPlay = playView.getTag(R.id.play_back_frag);
			if (alreadyPlay != null && (Boolean) alreadyPlay) {
				playView.setTag(R.id.play_back_frag, false);
			} else {
				queryFailInternal(playView);
			}
		}
	}

	@UiThread
	void querySucceed(long mNowdate, PlayView playView) {
		KLog.i(true);
		isRuleViewDraging = false;
		if (playView != null) {

			if (playView != null && playView.getmChannelInfoBean() != null) {
				playView.getmChannelInfoBean().setPlayBackQueryFailed(false);
			}

			// The same one-shot tag as in queryFailed. Here it only triggers a ruler refresh
			// instead of starting playback again.
			Object alreadyPlay = playView.getTag(R.id.play_back_frag);
			if (alreadyPlay != null && (Boolean) alreadyPlay) {
				playView.setTag(R.id.play_back_frag, false);
				// The ruler follows this view only in single-window mode, or in mode 2 when this
				// view holds the focus.
				if (mAdapter.getmScreenMode() == 1
						|| (mAdapter.getmScreenMode() == 2 && playView
						.getmChannelInfoBean().getPlayBackIdInGrid() == mFocusIndex)) {
					updateRuleView(mNowdate);
				}

			} else {

				if (playView != null && playView.getmChannelInfoBean() != null && playView
						.getmChannelInfoBean().isNotNeedStopPlayBack()) {
					playView.getmChannelInfoBean().setNotNeedStopPlayBack(false);
					if (mAdapter.getmScreenMode() == 1
							|| (mAdapter.getmScreenMode() == 2 && playView
							.getmChannelInfoBean().getPlayBackIdInGrid() == mFocusIndex)) {
						updateRuleView(mNowdate);
					}

					fastForward(playView, mNowdate);

				} else {
					playBackByTime(mNowdate, playView);
				}
			}
		}
	}

	private void clickAddOneLiveBtn(String viewTag) {
		//添加摄像机
		KLog.i(true, KLog.wrapKeyValue("viewTag", viewTag));
		// A tag such as "root3" gives grid index 3. A tag that is not numeric once "root" is
		// removed throws NumberFormatException.
		int gridIndex = Integer.parseInt(viewTag.replace("root", ""));

		Intent intent = new Intent();
		intent.putExtra("gridIndex", gridIndex);
		intent.putExtra("isInLive", false);
		intent.putExtra("fromWhichActivity", "PLAYBACK");

		openAct(intent, CameraLiveOneListAct.class, true);
	}

	/**
	 * Accepts either a raw speed index 7-11 or the matching menu resource id. Any other value
	 * falls back to index 9.
	 */
	private int getSpeed(ChannelInfoBean channelInfoBean){
		int speedIndex = 9;
		int speed = channelInfoBean.getPlayBackSpeed();
		switch (speed) {
		case 7:
		case R.id.play_back_speed_quarter:
			speedIndex = 7;
			break;
		case 8:
		case R.id.play_back_speed_half:
			speedIndex = 8;
			break;
		case 10:
		case R.id.play_back_speed_two:
			speedIndex = 10;
			break;
		case 11:
		case R.id.play_back_speed_four:
			speedIndex = 11;
			break;
		default:
			break;
		}
		return speedIndex;
	}

	@UiThread
	void setPlayViewFocus(int index, boolean isNeedShowBottom, long mNowdate, boolean isNeedUpdateSpeed,boolean isQiLiuSucceess) {
		KLog.i(true, "Start");

		if (mAdapter == null || !isAdded()) {
			return;
		}

		PlayBackContainView playBackContainView = mAdapter.getPlayContainViewByIndex(index);
		if (playBackContainView != null) {

			PlayView playview = playBackContainView.getPlayView();
			if (playview != null) {

				if (playview.getmChannelInfoBean() != null) {
					playview.requestFocus();
					ChannelInfoBean channelInfoBean = playview.getmChannelInfoBean();
					playview.getmChannelInfoBean().setRulerViewUpdateTime(0);

					playview.getmChannelInfoBean().setPlaybackNeedSkip(false);

					long dateTimeBean = 0;

					// Whenever the argument is positive or the channel has a grid slot, the
					// channel's stored nowdate is used rather than the argument. Only a view
					// without a slot asks the player. Non-positive results leave the ruler and
					// nowdate as they were.
					if (mNowdate > 0) {
						dateTimeBean = channelInfoBean.getNowdate();

					} else if (channelInfoBean.getPlayBackIdInGrid() > -1) {
						dateTimeBean = channelInfoBean.getNowdate();

					} else {
						dateTimeBean = playview.mPlayer.PlayBackControlEx(channelInfoBean, 3, 0L);
					}

					if (dateTimeBean > 0) {
						updateRuleView(dateTimeBean);
						channelInfoBean.setNowdate(dateTimeBean);
						KLog.i(true, "call updateRuleView");
					}

					cancelUpdateRulerView();
					setToolByChannel(channelInfoBean, isNeedUpdateSpeed, playview, isQiLiuSucceess);

					if (isNeedShowBottom) {

						if (toolbarVisibleStatus) {
							showBottomTool();
						} else {
							hideBottomTool();
						}
					}
				}
			}
		}
	}


	private void stopALLRecord(boolean bNeedToast) {
		if (dragDropPlayBackPageView != null) {
			List<PlayBackContainView> playBackContainViews = mAdapter.getPlayContainViews();
			for (int i = 0; i < playBackContainViews.size(); i++) {
				PlayBackContainView playBackContainView = playBackContainViews.get(i);
				if (playBackContainView != null) {

					PlayView view = playBackContainView.getPlayView();
					if (view != null) {
						view.stopRecordVideo(bNeedToast, 1);
						view.onPause();
						view.resetPlayBackScale();
					}
				}
			}
		}
	}

	/**
	 * Queues a search without cancelling any pending one.
	 */
	void isZoomRulerViewSearchFiles(long nowdate2L, long nowdate2R, PlayView playView){
		searchRunnable = new SearchTask(nowdate2L, nowdate2R, playView);
		_Handler.postDelayed(searchRunnable,500);
	}

	/**
	 * Debounces searches by 500 ms. A pending task is cancelled only if it was made for the same
	 * channel object. A pending task for another channel still runs, but it is no longer held in
	 * searchRunnable.
	 */
	void safeSearchFiles(long nowdate2L, long nowdate2R, PlayView playView){
		loginDevice();

		if (searchRunnable != null && searchRunnable.token ==  playView.getmChannelInfoBean()) {
			_Handler.removeCallbacks(searchRunnable);
		}

		searchRunnable = new SearchTask(nowdate2L, nowdate2R, playView);
		_Handler.postDelayed(searchRunnable,500);
		setPauseChecked(false);
		KLog.i(true, "mPause.setChecked(false)");
	}

	void safePlayBack(long nowdate, PlayView playView){
		KLog.i(true, KLog.wrapKeyValue("nowdate", nowdate));
		loginDevice();
		playBack(nowdate, playView);
	}
}
