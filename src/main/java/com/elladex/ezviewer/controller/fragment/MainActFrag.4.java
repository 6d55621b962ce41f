package com.elladex.ezviewer.controller.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.elladex.ezviewer.utils.SetAnimaionUtlis;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 实现分屏显示主页面功能
 */
@EFragment(R.layout.act_live)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class MainActFrag extends FragBase implements APIEventConster {

    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;
    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;
    @ViewById(R.id.port_video_type)
    ImageView port_video;
    @ViewById(R.id.land_video_type)
    ImageView land_video;
    @ViewById(R.id.port_pic_thumb)
    ImageView port_thumb;
    @ViewById(R.id.land_pic_thumb)
    ImageView land_thumb;
    @ViewById(R.id.port_tip_string)
    TextView port_tip_string;
    @ViewById(R.id.land_tip_string)
    TextView land_tip_string;
    @ViewById
    ImageView live_split_screen;
    @ViewById(R.id.live_Record)
    ImageView live_Record;
    @ViewById(R.id.al_Record)
    ImageView al_Record;
    @ViewById
    CheckBox act_split_screen;
    @ViewById(R.id.main_title)
    TextView mMainTitle;
    @ViewById(R.id.pageview)
    DragDropPageView mPageview;
    @ViewById
    RadioButton rbOneScreen;
    @ViewById(R.id.live_audio)
    ImageButton live_audio;
    @ViewById(R.id.live_intercom)
    ImageButton imageViewVideoTalkPort;
    @ViewById(R.id.act_live_intercom)
    ImageButton imageViewVideoTalk;
    @ViewById
    FrameLayout fr_land_screen_tool;
    @ViewById(R.id.act_PlayAudio)
    ImageButton img_PlayAudio;
    @ViewById(R.id.act_yuntai)
    CheckBox _YunTaiCheckBox;
    @ViewById(R.id.live_delete)
    CheckBox cbDelete;
    @ViewById(R.id.flyt_menu)
    ViewGroup viewGroup;
    @ViewById(R.id.yuntai_land_focus)
    CheckBox yuntaiLandFocus;
    @ViewById(R.id.yuntai_land_direction)
    CheckBox yuntaiLandDirection;

    @ViewById(R.id.check_playback)
    RelativeLayout check_playback;
    private Runnable cropScreenRunnable;

    private Handler _Handler;
    public DragDropGridAdapter mAdapter;
    static int mPreMode = 2;// 记录点击云台前的屏幕布局
    private MediaPlayer mp = null;
    private Animation mHideAnimation;

    /**
     * Toggles PTZ mode for the focused view from the state of _YunTaiCheckBox. Does nothing when
     * there is no focused view or it is marked deleted. Entering PTZ locks paging, splitting and
     * delete; leaving restores them and the layout saved in mPreMode.
     */
    void clickCloudControl() {
        PlayView focusView = getFocusView();
        if (focusView == null || focusView.isDelete()) {
            return;
        }
        if (MainActFrag.this._YunTaiCheckBox.isChecked()) {
            MainActFrag.isYunTaiShow = true;
            mPageview.disableScroll();
            cbDelete.setClickable(false);
            act_split_screen.setChecked(false);
            act_split_screen.setEnabled(false);
            live_split_screen.setEnabled(false);
            if (fr_land_screen_tool.getVisibility() == View.VISIBLE) {
                fr_land_screen_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                fr_land_screen_tool.setVisibility(View.GONE);
            }

            //记录上次操作前的布局模式
            KLog.i(true, KLog.wrapKeyValue("mPreMode", mPreMode));
            // Must run before switchToOneGrids, or the saved mode would always be the one-grid
            // mode.
            mPreMode = mAdapter.getmScreenMode();
            //点击云台时，如果是1分屏；不改变布局;否则改为一分屏
            if (mAdapter.getmScreenMode() != 1) {
                // Only a layout already at one grid enables PTZ on the view here; other layouts go
                // through switchToOneGrids(false).
                switchToOneGrids(false);
            } else {
                KLog.i(true, "setYunTaiEnable(true)");
                focusView.setYunTaiEnable(true);
                setYunTaiFocus();
                isYunTaiUnShow = false;
            }
            // Portrait (width < height) hides the playback entry and shows the PTZ menu;
            // landscape, including equal sizes such as the initial 0 and 0, hides the menu.
            if (mScreenWidth < mScreenHeight) {
                check_playback.setVisibility(View.GONE);
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
            }
            initMenu2View(_YunTaiCheckBox.isChecked());


            // Both portrait and landscape direction/focus boxes are cleared, so PTZ always opens
            // with neither sub-mode selected.
            cbDirection = (CheckBox) (viewGroup).findViewById(R.id.yuntai_direction);
            cbFocus = (CheckBox) (viewGroup).findViewById(R.id.yuntai_focus);
            cbDirection.setChecked(false);
            cbFocus.setChecked(false);
            yuntaiLandDirection.setChecked(false);
            yuntaiLandFocus.setChecked(false);

            mMainTitle.setText(R.string.ptz_control_title);

            KLog.e(true, "scroll  disable");
            // A zoomed view is reset to scale 1.0 before PTZ control starts.
            if (focusView.getScale() != 1.0f) {
                focusView.resetScale();
            }

            rbOneScreen.setChecked(true);
        } else {
            MainActFrag.isYunTaiShow = false;
            cbDelete.setClickable(true);
            mMainTitle.setText(R.string.menu_live);
            act_split_screen.setEnabled(true);
            live_split_screen.setEnabled(true);
            //恢复到上次点击云台前的布局
            initMenu2View(!_YunTaiCheckBox.isChecked());
            viewGroup.setVisibility(View.GONE);
            if (mScreenWidth < mScreenHeight) {
                check_playback.setVisibility(View.VISIBLE);
            }
            // Restores the layout recorded on entry; mPreMode is static, so it is shared by every
            // instance and starts at 2.
            initScreenMode(mPreMode);
            // -1 from getHasFavoredChannel is the only value that skips restoring the favored
            // button.
            if (RealPlayChannel.getInstance().getHasFavoredChannel(getActivity()) != -1) {
                setFavoredBtn(true);
            }
            //解除scroll的不可滑动禁用
            mPageview.enableScroll();
            // The overlay slides out only if it is still showing; mPTZView is re-read from its
            // first child before being hidden.
            ViewGroup viewGroup2 = PlayContainView.getCloudControlView(focusView);
            if (viewGroup2 != null) {
                mPTZView = viewGroup2.getChildAt(0).findViewById(R.id.focusLayout);
                if (viewGroup2.getVisibility() != View.GONE) {
                    SetAnimaionUtlis.setAnimationin(getActivity(), viewGroup2);
                    viewGroup2.setVisibility(View.GONE);
                }
            }
            // When no cloud control view exists, mPTZView keeps whatever value it held before.
            if (mPTZView != null) {
                if (mPTZView.getVisibility() != View.GONE) {
                    mPTZView.setVisibility(View.GONE);
                }
            }
            // PTZ is disabled on the view last, after all overlays are hidden.
            focusView.setYunTaiEnable(false);
            isYunTaiUnShow = true;
        }
    }

    //显示云台控制视图并设置其布局
    private void setYunTaiFocus() {
        // Sizes the touch area of the cloud control overlay to half the screen. Landscape
        // 1920x1080 gives 960x540; portrait 1080x1920 gives a square 540x540, both sides taken
        // from the width.
        PlayView focusView = getFocusView();
        ViewGroup viewGroup2 = PlayContainView.getCloudControlView(focusView);
        if (viewGroup2 != null) {
            // Size and z-order are applied only on the change from hidden to shown.
            if (viewGroup2.getVisibility() != View.VISIBLE) {
                SetAnimaionUtlis.setAnimation(getActivity(), viewGroup2);
                viewGroup2.setVisibility(View.VISIBLE);
                View clickView = (View) viewGroup2.findViewById(R.id.clickView);
                ViewGroup.LayoutParams layoutParams = clickView.getLayoutParams();
                if (mScreenWidth > mScreenHeight) {
                    layoutParams.height = mScreenHeight / 2;
                    layoutParams.width = mScreenWidth / 2;
                } else {
                    layoutParams.height = mScreenWidth / 2;
                    layoutParams.width = mScreenWidth / 2;
                }
                clickView.setLayoutParams(layoutParams);

                viewGroup2.bringToFront();
            }

            // The PTZ panel is looked up inside the first child of the overlay.
            mPTZView = viewGroup2.getChildAt(0).findViewById(R.id.focusLayout);
        }

        // Bottom margin is 48dp in landscape and 5dp in portrait; the panel is then kept hidden,
        // so only its layout is prepared here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPTZView.getLayoutParams();
        if (mScreenWidth > mScreenHeight) {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 48));
        } else {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 5));
        }
        mPTZView.setLayoutParams(layoutParams);

        if (mPTZView.getVisibility() != View.GONE) {
            mPTZView.setVisibility(View.GONE);
        }
    }


    /**
     * 功能：点击录像
     */
    void clickRecord() {
        // Toggles recording on the focused view. Rejected when the view is missing or deleted, the
        // channel bean is null, the stream handle is -1, or the loading view is showing.
        if (!isFastDoubleClick()) {
            PlayView view = getFocusView();
            if (view != null && !view.isDelete()) {
                ChannelInfoBean getmChannelInfoBean = view.getmChannelInfoBean();
                if (getmChannelInfoBean == null) {
                    ToastUtil.longShow(getActivity(), R.string.no_channel);
                } else {
                    if (getmChannelInfoBean.realPlayUlStreamHandle == -1) {
                        ToastUtil.longShow(getActivity(), R.string.no_play);
                    } else {
                        if (view.getmPlayContainView() != null) {
                            if (view.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                                ToastUtil.longShow(getActivity(), R.string.no_play);
                                KLog.i(true, "loadingView is visible ");
                                return;
                            }
                        }

                        // Both record buttons change selection before the record call, so they
                        // follow the intended state. The isRecoding flag of the bean decides start
                        // or stop.
                        if (!getmChannelInfoBean.isRecoding) {
                            live_Record.setSelected(true);
                            al_Record.setSelected(true);
                            view.recordVideo(0);
                        } else {
                            live_Record.setSelected(false);
                            al_Record.setSelected(false);
                            view.stopRecordVideo(true, 0);
                        }
                    }
                }
            } else {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
            }
        }
    }

    /**
     * 功能：点击录像回放
     */
    void jumpToPlayBack() {
        PlayView playView = getFocusView();
        if (playView != null && !playView.isDelete() && playView.getmChannelInfoBean() != null && playView.getmChannelInfoBean().getVideoChlDetailInfoBean() != null && !playView.getmChannelInfoBean().isEmpty()) {
            final int udwRight = playView.getmChannelInfoBean().getVideoChlDetailInfoBean().getUdwRight();
            byte[] rightResults = StringUtils.getBytes(udwRight);
            if (playView.getmChannelInfoBean().getDeviceInfoBean() != null && playView.getmChannelInfoBean().getDeviceInfoBean().getByDVRType() == 2) {
                if (rightResults.length >= 2 && rightResults[rightResults.length - 2] == 0x31) {
                    post(new ViewMessage(41008, playView.getmChannelInfoBean()));
                } else {
                    ToastUtil.shortShow(getActivity(), getString(R.string.playback_no_permission));
                }
            } else {
                if (rightResults.length >= 3 && rightResults[rightResults.length - 3] == 0x31) {
                    post(new ViewMessage(41008, playView.getmChannelInfoBean()));
                } else {
                    ToastUtil.shortShow(getActivity(), getString(R.string.playback_no_permission));
                }
            }
        } else {
            //跳转至回放选择设备
            post(new ViewMessage(40964, null));
        }
    }

    /**
     * 功能：点击抓拍
     */
    void clickCropScreenBtn() {
        // Plays the shutter sound, then captures 100 ms later.
        if (!isFastDoubleClick()) {
            final PlayView mView = getFocusView();
            if (mView == null || mView.isDelete()) {
                ToastUtil.longShow(getActivity(), R.string.no_channel);
            } else {
                ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
                // Only a non-null bean whose handle is -1 stops here; a null bean goes on to the
                // loading check.
                if (channelInfoBean != null && channelInfoBean.realPlayUlStreamHandle == -1) {
                    ToastUtil.longShow(getActivity(), R.string.no_play);
                } else {
                    if (mView.getmPlayContainView() != null) {
                        if (mView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                            ToastUtil.longShow(getActivity(), R.string.no_play);
                            KLog.i(true, "loadingView is visible ");
                            return;
                        }
                    }
                    KLog.i(true, KLog.wrapKeyValue("mView", mView));
                    if (mView.mPlayer != null) {
                        DialogUtil.showCatchPicDialog(getActivity());
                        // One MediaPlayer is created on first use and reused for every capture
                        // until onDestroy releases it. The asset descriptor is closed once the
                        // data source is set.
                        if (mp == null) {
                            mp = new MediaPlayer();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.shutter);
                            try {
                                mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                                file.close();
                                mp.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();

                                KLog.i(true);
                            }
                        }
                        mp.start();
                        // Removing the pending runnable first means rapid taps leave at most one
                        // queued capture.
                        _Handler.removeCallbacks(cropScreenRunnable);

                        cropScreenRunnable = new Runnable() {
                            @Override
                            public void run() {
                                sreccsshots(mView);
                            }
                        };
                        _Handler.postDelayed(cropScreenRunnable, 100);
                    }
                }

            }
        }
    }


    /**
     * 功能：点击抓拍，延时处理
     */
    public void sreccsshots(final PlayView mView) {
        // The "shots" setting defaults to 1 when not stored.
        int shots = SharedXmlUtil.getInstance(getActivity()).read("shots", 1);
        KLog.i(true, KLog.wrapKeyValue("shots", shots));
        ScreenshotUtil.screenShots(shots, mView);
        toastScreenStot();
    }

    /**
     * 功能：点击抓拍，显示抓拍信息
     */
    @UiThread
    void toastScreenStot() {
        // Runs on the UI thread and blocks it for 500 ms before the picture list is reloaded.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FileManagementActFrag.initPic();
        FileBean fileBean = new FileBean();
        // The first entry of mPicBeans is shown as the thumbnail; an empty list passes a fresh
        // FileBean instead.
        if (FileManagementActFrag.mPicBeans.size() != 0) {
            fileBean = FileManagementActFrag.mPicBeans.get(0);
        }

        if (mScreenWidth > mScreenHeight) {
            land_video.setVisibility(View.GONE);
            mRelativeLayoutLand.setVisibility(View.VISIBLE);
            land_tip_string.setText(R.string.snapshot_saved_successfully);
            initThumbPic(land_thumb, fileBean);
            // The tip stays fully visible for 2000 ms, then fades over 1000 ms, about 3 s in all.
            _Handler.postDelayed(new Runnable() {
                public void run() {
                    setHideAnimation(mRelativeLayoutLand, 1000);
                }
            }, 2000);
        } else {
            port_video.setVisibility(View.GONE);
            mRelativeLayoutPort.setVisibility(View.VISIBLE);
            port_tip_string.setText(R.string.snapshot_saved_successfully);
            initThumbPic(port_thumb, fileBean);
            _Handler.postDelayed(new Runnable() {
                public void run() {
                    setHideAnimation(mRelativeLayoutPort, 1000);
                }
            }, 2000);
        }
    }

    /**
     * @param view
     * @param duration
     * @return void
     * @Title: setHideAnimation
     * @Description: 通过透明图片渐变效果隐藏视图
     */
    @UiThread
    public void setHideAnimation(final View view, int duration) {
        // A null view or negative duration is ignored.
        if (null == view || duration < 0) {
            return;
        }
        // Only one fade is tracked; a new call cancels the previous one.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(false);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The layout to hide is picked from the current orientation, not from the view that
            // was passed in.
            public void onAnimationEnd(Animation animation) {
                if (mScreenWidth > mScreenHeight) {
                    mRelativeLayoutLand.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutPort.setVisibility(View.GONE);
                }
            }
        });
        // A view that is not visible gets no animation, so the listener never runs for it.
        if (View.VISIBLE == view.getVisibility()) {
            view.startAnimation(mHideAnimation);
        }
    }

    /**
     * 功能：点击全屏抓拍屏幕提示
     */
    @Click(R.id.land_tip)
    void clickLandTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(1);
    }

    /**
     * 功能：点击分屏抓拍屏幕提示
     */
    @Click(R.id.port_tip)
    void clickPortTip() {
        post(new ViewMessage(40966, null));
        FileManagementActFrag.setFromFragment(1);
    }

    /**
     * 功能：显示抓拍缩略图
     */
    public void initThumbPic(ImageView thumbView, FileBean fileBean) {
        // Thumbnail is loaded at 120x90, and only for type 1 entries with a non-empty path.
        int picWidth = 120;
        int picHeight = 90;
        if (fileBean.getType() == 1) {
            String path = fileBean.getPath();
            KLog.d(true, KLog.wrapKeyValue("path", path));
            if (!StringUtils.isEmpty(path)) {
                PicassoUtil.getInstance().showLocalImage(thumbView, path, picWidth, picHeight);
            }
        }
    }

    /**
     * 功能：点击打开关闭音频
     */
    void clickPlayAudioBtn() {
        // The tag of img_PlayAudio holds the audio state as a string. With no usable focused view,
        // audio is closed only when the tag equals "speaking_open", ignoring case.
        if (!isFastDoubleClick()) {
            final String speakingStatus = (String) img_PlayAudio.getTag();
            final PlayView mView = getFocusView();
            KLog.i(true, KLog.wrapKeyValue("mView", mView));
            if (mView == null || mView.isDelete()) {
                if (speakingStatus.equalsIgnoreCase("speaking_open")) {
                    mAdapter.closeAllSpeaking();
                    img_PlayAudio.setBackgroundResource(R.drawable.volume_close_selector);
                    img_PlayAudio.setEnabled(false);
                    live_audio.setImageResource(R.drawable.volume_close_port_selector);
                    live_audio.setEnabled(false);
                    img_PlayAudio.setTag("speaking_close");
                }

            } else {
                ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
                if (channelInfoBean == null) {
                    return;
                }
                // Without a network connection, every speaking channel is closed whatever the
                // current state.
                if (!NetUtil.isConnect(getActivity())) {
                    mAdapter.closeAllSpeaking();
                } else {
                    if (channelInfoBean.realPlayUlStreamHandle == -1) {
                        return;
                    } else {
                        if (mView.getmPlayContainView() != null) {
                            if (mView.getmPlayContainView()._LoaddingView.getVisibility() == View.VISIBLE) {
                                KLog.i(true, "loadingView is visible ");
                                return;
                            }
                        }
                        boolean isSpeakingTemp = !channelInfoBean.isSpeaking;
                        if (isSpeakingTemp) {
                            // When PCMUtil.mVoiceComHandle is not -1 and asking is enabled, the
                            // user confirms first; button id 1 is the only one that opens audio.
                            if (PCMUtil.mVoiceComHandle != -1) {
                                if (CustomApplication.isAskSpeakingLive) {
                                    DialogUtil.showAskDialogWithCheckBox(getActivity(), R.string.dialog_title_notify, R.string.voicetalk_waring_audio_voice, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {
                                        @Override
                                        public void onClickDialogBtn(int btnId) {
                                            switch (btnId) {
                                                case 1:
                                                    openAudio(mView);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onCheckChange(boolean isChecked) {
                                            // Checking the box turns off the prompt through a
                                            // static application flag, so later opens skip the
                                            // dialog.
                                            CustomApplication.isAskSpeakingLive = !isChecked;
                                        }

                                    }, false);
                                } else {
                                    isLoudSpeak();
                                    openAudio(mView);
                                }

                            } else {
                                isLoudSpeak();
                                openAudio(mView);
                            }
                        } else {
                            stopAudio(mView);
                        }
                    }
                }
            }

        }
    }

    /**
     * 功能：点击打开关闭音频，开启音频
     */
    private void openAudio(PlayView mView) {
        // Audio is exclusive: every other speaking channel and voice talk is closed, and the
        // microphone is turned off before this view plays.
        if (mAdapter != null) {
            mAdapter.closeAllSpeaking();
        }
        closeAllVoiceTalkBG();

        mView.getmPlayContainView().setMicroPhone(false);
        imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalk.setTag("voiceTalk_close");


        mView.playAudio();
        img_PlayAudio.setBackgroundResource(R.drawable.volume_selector);
        img_PlayAudio.setEnabled(true);
        live_audio.setImageResource(R.drawable.volume_sel);
        live_audio.setEnabled(true);
        // This tag value differs from "speaking_open", the value tested when no view is focused.
        img_PlayAudio.setTag("speaking_close_open_focus");
    }

    /**
     * 功能：点击打开或关闭音频,关闭音频
     */
    private void stopAudio(PlayView mView) {
        mView.stopPlayAudio();
        img_PlayAudio.setBackgroundResource(R.drawable.volume_close_selector);
        img_PlayAudio.setEnabled(true);
        live_audio.setImageResource(R.drawable.volume_close_port_selector);
        live_audio.setEnabled(true);
        img_PlayAudio.setTag("speaking_close");
    }

    /**
     * 功能：退出实况界面时，关闭音频、录像，取消全屏显示
     */
    @Override
    public void onDestroy() {
        // Audio and recording are stopped before fullscreen and keep-screen-on are cleared. The
        // shutter player is released and nulled, so a later capture creates a new one.
        KLog.e(true, "MainActFrag.onDestroy");
        stopALLAudio();

        stopALLRecord(false);
        AbScreenUtil.clearFullScreen(getActivity());
        if (mp != null) {
            mp.release();
            mp = null;
        }
        AbScreenUtil.setScreenKeepOn(getActivity(), false);
        super.onDestroy();
    }

    private View mPTZView = null;
    /**
     * Static flags shared by all instances and read outside this fragment; clickCloudControl keeps
     * them opposite.
     */
    static public boolean isYunTaiUnShow = true;
    static public boolean isYunTaiShow = false;
    private CheckBox cbDirection = null;
    private CheckBox cbFocus = null;
    /**
     * Orientation is decided by comparing these two values. Both start at 0, which the checks
     * treat as landscape in clickCloudControl and portrait in setYunTaiFocus.
     */
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    @Override
    public void setSubClassContext() {
        mContext = this;
    }
}
