package com.elladex.ezviewer.controller.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.LoudspeakerUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {
	@ViewById
	ImageView live_split_screen, al_Record, live_Record,
			act_alarmout, live_alarmout;
	@ViewById(R.id.alm_collect)
	ImageButton alm_collect;
	@ViewById(R.id.live_collect)
	ImageButton live_collect;
	@ViewById(R.id.live_sreccsshots)
	ImageButton live_sreccsshots;
	@ViewById
	ImageView act_sreccsshots;
	@ViewById(R.id.live_yuntai)
	CheckBox live_yuntai;
	@ViewById(R.id.act_yuntai)
	CheckBox _YunTaiCheckBox;
	@ViewById(R.id.act_live_intercom)
	ImageButton imageViewVideoTalk;
	@ViewById(R.id.live_intercom)
	ImageButton imageViewVideoTalkPort;
	@ViewById(R.id.act_PlayAudio)
	ImageButton img_PlayAudio;
	@ViewById
	TextView live_maliu;
	@ViewById(R.id.live_audio)
	ImageButton live_audio;
	@ViewById
	RadioButton stream_main,
	stream_second,
	stream_third,
	stream_custom, rbOneScreen, rb_four_screen, rb_nine_screen,
			rb_sixteen_screen;
	@ViewById
	CheckBox cb_delete;
	@ViewById
	CheckBox act_split_screen;
	@ViewById(R.id.live_delete)
	CheckBox cbDelete;

	/**
	 * Grid mode to return to from single-window view. It is static, so it is shared by all
	 * instances and starts at 2, the four-window mode.
	 */
	static int mPreMode = 2;

	@ViewById(R.id.linearLayout1)
	public ViewGroup mViewGroup;
	@ViewById(R.id.flyt_menu)
	ViewGroup viewGroup;
	@ViewById(R.id.pageview)
	DragDropPageView mPageview;

	/**
	 * Static focus state shared across instances. mFocusIdInGrid decides which channel drives the
	 * toolbar in setToolByChannel.
	 */
	public static int mFocusIndex = 0, mFocusIdInGrid = 0;

	public DragDropGridAdapter mAdapter;
	Runnable isLoudSpeakRunnable = null;

	private String CURRENT_PAGE_KEY = "current_page_key";

	/**
	 * Resizes every grid cell to width x height and pauses its PlayView before shrinking it;
	 * replayViews must run afterwards to resume playback. Example: 300x200 at density 2 gives a
	 * cell of 300x200 and a PlayView of 298x172 (200 - 26 - 2).
	 */
	void changeViews(int width, int height) {
		List<PlayContainView> mListPlayView = mAdapter.getPlayContainViews();
		for (int j = 0; j < mListPlayView.size(); j++) {
			PlayContainView mPlayContainView = mListPlayView.get(j);
			ViewGroup.LayoutParams params_container = mPlayContainView
					.getLayoutParams();
			params_container.width = width;
			params_container.height = height;
			mPlayContainView.setLayoutParams(params_container);
			PlayView playView = mPlayContainView.getPlayView();
			if (playView != null) {
				playView.onPause();
				ViewGroup.LayoutParams params_play = playView.getLayoutParams();
				params_play.width = width - 2;
				// The PlayView is 13dp plus 2px shorter than its container, and 2px narrower.
				params_play.height = height
						- DensityUtil.dip2px(getActivity(), 13.0f) - 2;
				playView.setLayoutParams(params_play);
			}
		}
	}

	@UiThread
	void replayViews() {
		List<PlayContainView> mListPlayView = mAdapter.getPlayContainViews();
		for (int j = 0; j < mListPlayView.size(); j++) {
			PlayContainView mPlayContainView = mListPlayView.get(j);
			PlayView playView = mPlayContainView.getPlayView();
			if (playView != null) {
				playView.onResume();
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null) {
				int currentPageIndex = savedInstanceState
						.getInt(CURRENT_PAGE_KEY);
				// getInt returns 0 when the key is absent, so page 0 is never restored explicitly.
				// Any exception, including one from super, is only printed.
				if (currentPageIndex != 0 && mPageview != null) {
					mPageview.restoreCurrentPage(currentPageIndex);
				}
			}
			super.onViewStateRestored(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void iniTheme() {

	}

	/**
	 * Double tap toggles between the single window and the previous grid mode. When the focused
	 * window is zoomed, it only resets the zoom.
	 */
	private void onDoubleTap() {
		KLog.i(true, "Start");
		// 双击单画面放大
		if (mAdapter != null && mPageview != null) {
			PlayView focusView = getFocusView();
			// Double tap does nothing while either PTZ checkbox is checked.
			if (_YunTaiCheckBox.isChecked() || live_yuntai.isChecked()) {
				return;
			}
			KLog.i(true, KLog.wrapKeyValue("focusView", focusView));
			if (focusView != null) {
				if (focusView.getScale() != 1.0f) {
					focusView.resetScale();
				} else {
					mFocusIndex = focusView.getId();
					mFocusIdInGrid = focusView.getmChannelInfoBean().idInGrid;
					KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
					if (mAdapter.getmScreenMode() == 1) {
						if (mPreMode != 1) {
							selectmode(mPreMode);
							initScreenMode(mPreMode);
						}
					} else {
						// Remember the grid mode before going to one window, so the next double
						// tap can return to it.
						mPreMode = mAdapter.getmScreenMode();
						initScreenGridToNone();
						switchToOneGrids(true);
					}
				}
			} else {
				KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
				if (mAdapter.getmScreenMode() == 1) {
					if (mPreMode != 1) {
						// Without a focus view, playback is stopped and the grid is switched back,
						// but the screen-mode controls are not updated through initScreenMode.
						stopPlayViews();
						selectmode(mPreMode);
					}
				} else {
					mPreMode = mAdapter.getmScreenMode();
					initScreenGridToNone();
					switchToOneGrids(true);
				}
			}

		}
	}

	/**
	 * Returns true only in landscape orientation; the name says nothing about configuration
	 * changes.
	 */
	public boolean isConfigChanged() {
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			KLog.i(true, KLog.wrapKeyValue("configuration", configuration));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only modes 2, 3 and 4 switch the grid; 1 and any other value are ignored.
	 */
	private void selectmode(int mode) {
		switch (mode) {
		case 2:// 4分屏
			switchToFourGrids();
			break;
		case 3:// 9分屏
			switchToNineGrids();
			break;
		case 4:// 16分屏
			switchToSixTeenGrids();
			break;
		}
	}

	/**
	 * Runs on the UI thread 100 ms after the call. The container is found by the tag "root" plus
	 * the view id; if none matches, nothing is shown.
	 */
	@UiThread(delay = 100)
	void setLoadingText(View v, String error) {
		int flag = v.getId();
		KLog.i(true, KLog.wrapKeyValue("playId", flag));
		KLog.i(true, KLog.wrapKeyValue("error", error));
		PlayContainView container = (PlayContainView) v.getRootView()
				.findViewWithTag("root" + flag);
		if (null != container) {
			container.showLoadingText(error);
		}
	}

	private void loginFail(ViewMessage intent) {
		if (intent.data != null) {
			DeviceInfoBean loginFailDeviceInfoBean = (DeviceInfoBean) intent.data;
			KLog.i(true,
					KLog.wrapKeyValue("deviceInfoBean", loginFailDeviceInfoBean));
			int lastError = loginFailDeviceInfoBean.getLastError();
			// A lastError of 0 means the device reports no error, so no window is changed.
			if (mPageview != null && lastError != 0) {
				int mode = mAdapter.getmScreenMode();
				// The screen mode is the grid side length, so a page holds mode*mode windows.
				// Example: 3 pages in mode 2 give 12 ids, 0 to 11.
				int sumPageSize = mAdapter.pageCount() * mode * mode;
				KLog.i(true, KLog.wrapKeyValue("sumPageSize", sumPageSize));
				for (int i = 0; i < sumPageSize; i++) {
					// PlayViews are looked up by view id, so this relies on window ids running
					// from 0 to sumPageSize - 1.
					PlayView playView = (PlayView) mPageview.findViewById(i);
					if (null != playView) {
						if (playView.getmChannelInfoBean().getDeviceInfoBean() != null) {
							String viewDeviceId = playView
									.getmChannelInfoBean().getDeviceInfoBean()
									.getDeviceId();
							String loginFailDeviceId = loginFailDeviceInfoBean
									.getDeviceId();
							KLog.i(true, KLog.wrapKeyValue("loginFailDeviceId",
									loginFailDeviceId));
							KLog.i(true, KLog.wrapKeyValue("viewDeviceId",
									viewDeviceId));
							// Device ids are matched ignoring case.
							if (viewDeviceId.equalsIgnoreCase(loginFailDeviceId)) {
								KLog.i(true);
								setLoadingText(
										playView,
										ErrorCodeUtils
												.getStringByErrorCode(
														loginFailDeviceInfoBean
																.getMediaProtocol(),
														getActivity(),
														lastError, true));
							}
						}
					}
				}
			}
		}
	}

	@UiThread
	void initScreenMode(int mode) {
		// Skipped when the fragment is not attached, because getResources would fail.
		if (isAdded()) {
			switch (mode) {
			case 1:// 1分屏
				// Mode 1 only updates the controls; it does not call a switch method like the
				// other modes.
				initScreenGridToNone();
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.cbOneScreen);
				rbOneScreen.setChecked(true);
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_1_selector));
				live_split_screen.setImageResource(R.drawable.picture1_nor);
				break;
			case 2:// 4分屏
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.alm_fourscreen);
				rb_four_screen.setChecked(true);
				KLog.i(true, "cloud platform switch four");
				switchToFourGrids();
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_4_selector));
				live_split_screen.setImageResource(R.drawable.picture4_nor);
				break;
			case 3:// 9分屏
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.alm_ninescreen);
				rb_nine_screen.setChecked(true);
				switchToNineGrids();
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_9_selector));
				live_split_screen.setImageResource(R.drawable.picture9_nor);
				break;
			case 4:// 16分屏
				CheckBoxChangeUtil.setCheckBoxs(viewGroup, true,
						R.id.alm_sixteenscreen);
				rb_sixteen_screen.setChecked(true);
				switchToSixTeenGrids();
				act_split_screen
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_split_screen_16_selector));
				live_split_screen.setImageResource(R.drawable.picture16_nor);
				break;
			}
		}
	}

	@UiThread
	void initMaliuValue(int mode) {
		switch (mode) {
		case 1:
			live_maliu.setText(R.string.stream_qx_info);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					true);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, false);
			break;
		case 2:
			live_maliu.setText(R.string.stream_jh_info);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, true);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, false);
			break;
		case 3:
			live_maliu.setText(R.string.stream_lc);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, true);
			break;
		case 4:
			// 自定义：按焦点窗口实际码流显示
			PlayView playView = getFocusView();
			if (playView != null && !playView.isDelete()
					&& playView.getmChannelInfoBean() != null) {
				int type = playView.getmChannelInfoBean()
						.getRealPlayStream();
				switch (type) {
				case 1:
					live_maliu.setText(R.string.stream_qx_info);

					break;
				case 2:
					live_maliu.setText(R.string.stream_jh_info);
					break;
				case 3:
					live_maliu.setText(R.string.stream_lc);

					break;
				default:
					live_maliu.setText(R.string.stream_lc);

				}
			} else {
				live_maliu.setText(R.string.stream_lc);
			}
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(stream_main,
					false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_second, false);
			CheckBoxChangeUtil.setCheckBoxStateWhileDisableLisener(
					stream_third, false);
			break;
		}
		disableDemoClear();
	}

	/**
	 * Leaves only the one-screen checkbox checked in mViewGroup.
	 */
	void initScreenGridToNone() {
		CheckBoxChangeUtil.setCheckBoxs(mViewGroup, false,
				R.id.alm_sixteenscreen);
		CheckBoxChangeUtil.setCheckBoxs(mViewGroup, false, R.id.alm_fourscreen);

		CheckBoxChangeUtil
				.setCheckBoxs(mViewGroup, false, R.id.alm_ninescreen);
		CheckBoxChangeUtil.setCheckBoxs(mViewGroup, true, R.id.cbOneScreen);
	}

	private void setToolByChannel(ChannelInfoBean bean) {
		if (mViewGroup != null) {
			if (bean != null) {
				int idInGrid = bean.getIdInGrid();
				KLog.i(true, KLog.wrapKeyValue("mFocusIdInGrid", mFocusIdInGrid));
				// Focus-specific tool state is only applied when this channel sits in the focused
				// grid cell; for any other channel only the collect and delete state below is
				// refreshed.
				if (mFocusIdInGrid == idInGrid) {
					if (bean.isSpeaking) {
						// 音频播放
						img_PlayAudio
								.setBackgroundResource(R.drawable.volume_selector);
						img_PlayAudio.setEnabled(true);

						live_audio
								.setImageResource(R.drawable.volume_sel);
						live_audio.setEnabled(true);

						// The tag records the audio state for later reads: focused window playing,
						// another window playing, or none.
						img_PlayAudio.setTag("speaking_close_open_focus");
					} else {
						if (mAdapter != null && mAdapter.isGridSpeaking()) {
							// 音频关闭
							img_PlayAudio
									.setBackgroundResource(R.drawable.volume_close_selector);
							img_PlayAudio.setEnabled(true);
							live_audio
									.setImageResource(R.drawable.volume_close_port_selector);
							live_audio.setEnabled(true);
							img_PlayAudio.setTag("speaking_open");
						} else {
							img_PlayAudio
									.setBackgroundResource(R.drawable.volume_close_selector);
							img_PlayAudio.setEnabled(true);
							live_audio
									.setImageResource(R.drawable.volume_close_port_selector);
							live_audio.setEnabled(true);
							img_PlayAudio.setTag("speaking_close");
						}
					}
					// 录像
					live_Record.setSelected(bean.isRecoding);
					al_Record.setSelected(bean.isRecoding);
					// 对讲部分
					if (bean.isVoiceTalking
							&& PCMUtil.mVoiceComHandle != -1) {
						// 已经开启对讲且处于当前播放窗口
						imageViewVideoTalk
								.setBackgroundResource(R.drawable.intercom_selector);
						imageViewVideoTalkPort
								.setBackgroundResource(R.drawable.intercom_selector);
						imageViewVideoTalk.setTag("voiceTalk_close_open_focus");
						getFocusView().getmPlayContainView().setMicroPhone(true);
					} else {
						// 开启对讲了不在当前播放窗口
						if (PCMUtil.mVoiceComHandle != -1
								&& CustomApplication.deviceVoiceTalkOpen) {
							imageViewVideoTalk
									.setBackgroundResource(R.drawable.intercom_device_selector);
							imageViewVideoTalkPort
									.setBackgroundResource(R.drawable.intercom_device_selector);
							imageViewVideoTalk.setTag("voiceTalk_open");
							getFocusView().getmPlayContainView().setMicroPhone(false);
						} else {
							imageViewVideoTalk
									.setBackgroundResource(R.drawable.intercom_close_selector);
							imageViewVideoTalkPort
									.setBackgroundResource(R.drawable.intercom_close_selector);
							imageViewVideoTalk.setTag("voiceTalk_close");
							getFocusView().getmPlayContainView().setMicroPhone(false);
						}
					}
					setEnableBottomTool(true);
					// PTZ is enabled only when the channel reports PTZ support.
					_YunTaiCheckBox.setEnabled(bean.getVideoChlDetailInfoBean().bPtzSupported);
					live_yuntai.setEnabled(bean.getVideoChlDetailInfoBean().bPtzSupported);
				}
			} else {
				// With no channel, recording, streams and PTZ are disabled. Audio stays enabled
				// only while some grid window is playing sound.
				live_Record.setSelected(false);
				al_Record.setSelected(false);
				if (mAdapter != null && mAdapter.isGridSpeaking()) {
					img_PlayAudio.setTag("speaking_open");
					img_PlayAudio
							.setBackgroundResource(R.drawable.volume_close_selector);
					img_PlayAudio.setEnabled(true);
					live_audio
							.setImageResource(R.drawable.volume_close_port_selector);
					live_audio.setEnabled(true);
				} else {
					img_PlayAudio.setTag("speaking_close");
					img_PlayAudio
							.setBackgroundResource(R.drawable.volume_close_selector);
					img_PlayAudio.setEnabled(false);
					live_audio
							.setImageResource(R.drawable.volume_close_port_selector);
					live_audio.setEnabled(false);
				}

				if (PCMUtil.mVoiceComHandle != -1
						&& CustomApplication.deviceVoiceTalkOpen) {
					imageViewVideoTalk.setTag("voiceTalk_open");
					imageViewVideoTalk
							.setBackgroundResource(R.drawable.intercom_device_selector);
					imageViewVideoTalkPort
							.setBackgroundResource(R.drawable.intercom_device_selector);
				} else {
					imageViewVideoTalk.setTag("voiceTalk_close");
					imageViewVideoTalk
							.setBackgroundResource(R.drawable.intercom_close_selector);
					imageViewVideoTalkPort
							.setBackgroundResource(R.drawable.intercom_close_selector);
				}
				live_maliu.setText(R.string.stream_lc);
				setEnableBottomTool(false);
				_YunTaiCheckBox.setEnabled(false);
				live_yuntai.setEnabled(false);
			}
			// 决定喜欢和删除工具的可用状态
			int channelSize = RealPlayChannel.getInstance()
					.getmListChannelInfoBean().size();
			// With no channels, collect is disabled. Delete is enabled and checked only when an
			// "opeanEventList" value is stored.
			if (channelSize == 0) {
				alm_collect.setEnabled(false);
				live_collect.setEnabled(false);
				if (SharedXmlUtil.getInstance(getActivity()).read(
						"opeanEventList", null) == null) {
					cbDelete.setEnabled(false);
					cb_delete.setEnabled(false);
				} else {
					cbDelete.setEnabled(true);
					cb_delete.setEnabled(true);
					cbDelete.setChecked(true);
					cb_delete.setChecked(true);
				}
			} else {
				alm_collect.setEnabled(true);
				live_collect.setEnabled(true);
				cbDelete.setEnabled(true);
				cb_delete.setEnabled(true);
			}
			disableDemoClear();

		}
	}

	void setEnableBottomTool(boolean enable) {
		act_sreccsshots.setEnabled(enable);
		live_sreccsshots.setEnabled(enable);
		// 录像
		live_Record.setEnabled(enable);
		al_Record.setEnabled(enable);
		// 告警输出
		act_alarmout.setEnabled(enable);
		live_alarmout.setEnabled(enable);

		stream_main.setEnabled(enable);
		stream_second.setEnabled(enable);
		live_maliu.setEnabled(enable);
		stream_custom.setEnabled(enable);
		stream_third.setEnabled(enable);
	}

	void isLoudSpeak() {
		// Only builds the runnable; nothing here posts or runs it.
		isLoudSpeakRunnable = new Runnable() {

			@Override
			public void run() {
				if (getActivity() != null) {
					int index = 0;
					AudioManager audio = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
					if (audio.isWiredHeadsetOn() || audio.isBluetoothA2dpOn()) {
						index = 1;
					}
					// An active speakerphone overrides a wired or Bluetooth A2DP headset and keeps
					// the speaker open.
					if (audio.isSpeakerphoneOn()) {
						index = 0;
					}

					switch (index) {
					case 0:
						LoudspeakerUtil.getInstance(getActivity())
								.openSpeaker();
						break;
					case 1:
						LoudspeakerUtil.getInstance(getActivity())
								.closeSpeaker();
						break;

					// Unreachable, since index is only ever 0 or 1.
					default:
						LoudspeakerUtil.getInstance(getActivity())
								.closeSpeaker();
						break;
					}
				}

			}
		};
	}
}
