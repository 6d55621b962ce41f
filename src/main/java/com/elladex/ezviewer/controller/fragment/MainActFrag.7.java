package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.List;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 实时视频播放界面Fragment
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

    static int mSaveResult;// 收藏，保存窗口配置结果
    /**
     * Stores the grid side length, not the window count: 2 means a 4-window grid.
     */
    static int mGridSize = 2;// 分屏数目，默认4宫格
    @ViewById(R.id.alm_collect)
    ImageButton alm_collect;
    @ViewById(R.id.live_collect)
    ImageButton live_collect;// 收藏

    @ViewById
    CheckBox act_split_screen;// 分屏

    @ViewById
    ImageView live_split_screen;// 分屏

    @ViewById
    RadioButton rbOneScreen, rb_four_screen, rb_nine_screen, rb_sixteen_screen;
    private PopUpDialog realplaySliceScreenDialog;

    @ViewById(R.id.yuntai_land_direction)
    CheckBox yuntaiLandDirection;// 云台方向
    @ViewById(R.id.yuntai_land_focus)
    CheckBox yuntaiLandFocus;// 聚焦

    private Handler _Handler;

    @ViewById(R.id.pageview)
    DragDropPageView mPageview;

    private float currentScreenProportion = 0.98f;

    private boolean isFromEventList = false;

    public DragDropGridAdapter mAdapter;

    private PopUpDialog realplayMaliuDialog;
    TextView dmp_tv_HD,
            dmp_tv_SD,
            dmp_tv_smooth;

    private Runnable switchToSixTeenGridsRunnable;
    private Runnable switchToNineGridsRunnable;
    private Runnable switchToFourGridsRunnable;
    private Runnable switchToOneGridsRunnable;

    /**
     * These statics are shared by every instance of this fragment.
     */
    public static boolean isYunTaiUnShow = true;
    public static int mFocusIndex = 0;// 播放窗口序号
    public static int mFocusIdInGrid = 0;

    private String GRIDSIZE = "gridsize";
    ImageView dsd_iv_onescreen,
            dsd_iv_fourscreen,
            dsd_iv_ninescreen,
            dsd_iv_sixteenscreen;

    Runnable showBottomToolRunnable = null;
    Handler mHandler = new Handler();

    @Override
    public void onEventMainThread(APIMessage apiMessage) {

    }

    private void clickFavorite() {

        // The channel list is read when the dialog opens; the confirm handler uses this same
        // reference later.
        final List<ChannelInfoBean> infoBeans = RealPlayChannel
                .getInstance()
                .getmListChannelInfoBean();

        FavoritesPresenter.OnClickAddDialogListener listener = new FavoritesPresenter.OnClickAddDialogListener() {

            @Override
            public boolean onClick(int btnId, String name) {
                boolean isClose = true;
                switch (btnId) {
                    case R.id.modifyDetermine:
                        String userId = LocalDataModel.getInstance(getActivity()).getUserId();
                        List<FavoritesChannelBean> favoritesChannelList = LocalDataModel.getInstance(getActivity()).mFavoritesChannelDao.imQueryList("uid=?", new String[]{userId});
                        boolean isExist = FavoritesPresenter.isFavoriteExist(favoritesChannelList, name);
                        // Returning false is the only path that answers the dialog with false; it
                        // happens when this user already has a favorite of that name, and nothing
                        // is saved.
                        if (isExist) {

                            ToastUtil.longShow(getActivity(), R.string.favorite_exist);
                            return false;

                        }
                        int screenMode = mAdapter.getmScreenMode();
                        int size = infoBeans.size();
                        KLog.i(true, KLog.wrapKeyValue("size", size));

                        // With no channels the listener still returns true, but nothing is saved.
                        if (size == 0) {

                            ToastUtil.shortShow(getActivity(), R.string.no_channel_favorites_save_failed);

                            return true;

                        } else {
                            // A result above zero counts as success; zero or below only shows the
                            // failure toast and changes no state.
                            mSaveResult = FavoritesPresenter.saveFavorites(getActivity(), infoBeans, name, screenMode, true);
                            KLog.i(true, KLog.wrapKeyValue("mSaveResult", mSaveResult));

                            if (mSaveResult > 0) {

                                ToastUtil.shortShow(getActivity(), R.string.favorites_save_success);
                                // On success the button, the channel flags, the playing tips and
                                // realPlayFavorName all take the saved name, and the grid size is
                                // stored as the screen mode read before saving.
                                setFavoredBtn(true);
                                setChannelInfoBeanfavorStatus(true);
                                setChannelInfoBeanPlayingTips(name, userId, true);
                                RealPlayChannel.realPlayFavorName = name;
                                RealPlayChannel.getInstance().setmRealPlayChannelGridSize(screenMode);

                            } else {
                                ToastUtil.shortShow(getActivity(), R.string.favorites_save_failed);
                            }
                        }

                        break;
                    default:
                        break;
                }

                return isClose;
            }

        };

        FavoritesPresenter.showAddDialog(mActivity, listener, false);
    }

    private void setFavoredBtn(boolean isFavored) {
        KLog.d(true);
        // Only alm_collect carries the tag, "favored" or an empty string; the state is also
        // written to shared preferences under "isFavored".
        if (isFavored) {
            alm_collect.setSelected(true);
            live_collect.setSelected(true);
            SharedXmlUtil.getInstance(mActivity).write("isFavored", true);
            alm_collect.setTag("favored");

        } else {
            alm_collect.setSelected(false);
            live_collect.setSelected(false);
            SharedXmlUtil.getInstance(mActivity).write("isFavored", false);
            alm_collect.setTag("");
        }

    }

    private void setPlayViewFocus(int index) {
        KLog.i(true, "Start");
        if (mAdapter != null) {
            // Each lookup may yield null; the tools are updated only when a play view exists at
            // that index.
            PlayContainView pcv = mAdapter.getPlayContainViewByIndex(index);
            if (pcv != null) {
                PlayView playview = pcv.getPlayView();
                if (playview != null) {
                    playview.requestFocus();

                    ChannelInfoBean mChannelInfoBean = playview.getmChannelInfoBean();
                    setToolByChannel(mChannelInfoBean);
                }

                KLog.i(true, "End");

            }
        }
    }

    /**
     * 切换为16分屏
     */
    private void switchToSixTeenGrids() {
        KLog.i(true, "Start");
        // The check reads the adapter's current mode, not a switch still waiting in the handler.
        if (mAdapter.getmScreenMode() == 4) {
            return;
        }
        // The focus index is folded into the new window count, e.g. mFocusIdInGrid 10 gives 10 in
        // 16 windows but 1 in 9 and 2 in 4.
        mFocusIndex = mFocusIdInGrid % 16;
        // Of the multi-window switches, only the 16-window one stops all recordings before
        // switching.
        stopALLRecord(false);
        // Any pending switch to this mode is removed before a new one is posted, so quick repeated
        // taps run the switch once, 300 ms after the last tap.
        if (switchToSixTeenGridsRunnable != null) {
            _Handler.removeCallbacks(switchToSixTeenGridsRunnable);
        }
        switchToSixTeenGridsRunnable = new Runnable() {

            @Override
            public void run() {
                // Every switch resets the screen proportion to 0.98.
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture16_nor);
                switchToGridsByMode(4, false);

            }
        };
        _Handler.postDelayed(switchToSixTeenGridsRunnable, 300);

    }

    /**
     * 切换为9分屏
     */
    private void switchToNineGrids() {
        KLog.i(true, "End");
        if (mAdapter.getmScreenMode() == 3) {
            return;
        }
        mFocusIndex = mFocusIdInGrid % 9;
        if (switchToNineGridsRunnable != null) {
            _Handler.removeCallbacks(switchToNineGridsRunnable);
        }
        switchToNineGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture9_nor);
                switchToGridsByMode(3, false);

            }
        };
        _Handler.postDelayed(switchToNineGridsRunnable, 300);

    }

    /**
     * 切换为4分屏
     */
    private void switchToFourGrids() {
        if (mAdapter.getmScreenMode() == 2) {
            return;
        }
        mFocusIndex = mFocusIdInGrid % 4;
        if (switchToFourGridsRunnable != null) {
            _Handler.removeCallbacks(switchToFourGridsRunnable);
        }
        switchToFourGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture4_nor);
                switchToGridsByMode(2, false);

            }
        };
        _Handler.postDelayed(switchToFourGridsRunnable, 300);
    }

    /**
     * 切换为1分屏
     */
    private void switchToOneGrids(final boolean scrollEnable) {
        KLog.i(true, "Start");
        // Single-window mode always focuses window 0, and unlike the other switches it has no
        // early return here; switchToGridsByMode still skips an unchanged mode.
        mFocusIndex = 0;
        if (switchToOneGridsRunnable != null) {
            _Handler.removeCallbacks(switchToOneGridsRunnable);
        }
        switchToOneGridsRunnable = new Runnable() {

            @Override
            public void run() {
                currentScreenProportion = 0.98f;
                live_split_screen.setImageResource(R.drawable.picture1_nor);
                // The flag passed on is the inverse of scrollEnable, so the dialog's call with
                // true arrives as false.
                switchToGridsByMode(1, !scrollEnable);
            }
        };
        _Handler.postDelayed(switchToOneGridsRunnable, 300);
    }

    /**
     * 按分屏模式更新播放窗口及播放界面
     *
     * @param mode                    分屏模式
     * @param isComFromCloudControl   是否由云台控制切换
     */
    private void switchToGridsByMode(int mode, boolean isComFromCloudControl) {
        KLog.i(true, KLog.wrapKeyValue("isComFromCloudControl", isComFromCloudControl));
        int screenMode = mAdapter.getmScreenMode();
        // Returning early when the mode is unchanged keeps favorite state and playback untouched
        // for a repeated selection.
        if (screenMode == mode) {

            KLog.i(true, KLog.wrapKeyValue("screenMode", screenMode));
            return;
        }

        // mode is the grid side length, so mode * mode is the window count (2 gives 4 windows, 3
        // gives 9). The page holding the focused window is looked up for the new count; -1 leaves
        // the current page as it is.
        int pageIndex = Page.getCurrentPageById(mFocusIdInGrid, mode * mode);

        if (pageIndex != -1) {
            mPageview.restoreCurrentPage(pageIndex);// 恢复到正确画面分页

        }

        // A layout change ends any saved-favorite layout: the favorite button, each channel's
        // favorite flag and realPlayFavorName are cleared, and every channel takes the new grid
        // size, before the views are paused and the pages rebuilt.
        setFavoredBtn(false);
        hideLaggyHint();
        // 清除所有通道的收藏状态并更新分屏模式
        setChannelInfoBeanfavorStatusAndMode(false, mode);
        RealPlayChannel.realPlayFavorName = null;
        // Pause is sized by the new window count (16 for mode 4), before initPageView rebuilds the
        // pages for mode rows and columns.
        pausePlayViews(mode * mode);
        initPageView(mode, mode, isComFromCloudControl);
    }

    public void cancelTimer() {
        if (mAdapter != null) {
            List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
            // Each view with an open stream (handle not -1) gets an automatic snapshot before its
            // timer is cancelled.
            for (PlayContainView pcv : playContainViews) {
                PlayView playView = pcv.getPlayView();

                if (playView != null) {
                    if (playView.getmChannelInfoBean() != null
                            && playView.getmChannelInfoBean().getRealPlayUlStreamHandle() != -1) {

                        ScreenshotUtil.SDKShotsAuto(playView);

                    }
                    if (playView.mTimer != null) {
                        playView.mTimer.cancel();
                        // Setting the timer to null after cancel makes a later call skip it.
                        playView.mTimer = null;
                    }
                }
            }
        }
    }

    private void setChannelInfoBeanfavorStatus(Boolean favorStatus) {
        List<ChannelInfoBean> infoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        if (infoBeanList != null) {
            for (ChannelInfoBean info : infoBeanList) {
                info.setFavorate(favorStatus);
            }
        }

    }

    private void setChannelInfoBeanfavorStatusAndMode(Boolean favorStatus, int mode) {
        List<ChannelInfoBean> infoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        if (infoBeanList != null) {
            for (ChannelInfoBean info : infoBeanList) {
                info.setFavorate(favorStatus);
                info.setGridsize(mode);
            }
        }

    }

    private void setChannelInfoBeanPlayingTips(String name, String uid, boolean isFavo) {
        List<ChannelInfoBean> infoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        if (infoBeanList != null) {
            for (ChannelInfoBean info : infoBeanList) {

                if (isFavo) {
                    // The tip joins name and user id with an underscore, e.g. "Lobby" and "42"
                    // give "Lobby_42".
                    info.setPlayingTips(name + "_" + uid);// 显示提示信息
                } else {
                    info.setPlayingTips(null);// 清除提示信息
                }
            }
        }
    }

    @Click(R.id.live_devices)
    void clickDevices() {
        // Recording stops before the device list opens.
        stopALLRecord(false);
        Intent intent = new Intent();
        intent.putExtra("fromWhichActivity", "PLAYLIVE");
        openAct(intent, CameraLiveListAct.class, true);
        post(new ViewMessage(40991, null));
    }

    @Click(R.id.live_mainmenu)
    void ClickMainMenu() {
        if (isFromEventList) {
            post(new ViewMessage(40969, null));
        } else {
            post(new ViewMessage(40990, null));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Any exception in this block, including from the adapter, is caught and printed, and the
        // super call is then skipped.
        try {
            // The log shows the value from before this save, since mGridSize is refreshed from the
            // adapter on the next line.
            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
            mGridSize = mAdapter.getmScreenMode();
            out.putInt(GRIDSIZE, mGridSize);

            super.onSaveInstanceState(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getmScreenModeAndSetLandMode() {
        if (mAdapter != null) {
            int screenMode = mAdapter.getmScreenMode();
            // Modes 1 to 4 map to 1, 4, 9 and 16 windows; any other value leaves the buttons and
            // background unchanged.
            switch (screenMode) {
                case 1:
                    rbOneScreen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_1_selector));
                    break;

                case 2:
                    rb_four_screen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_4_selector));

                    break;
                case 3:
                    rb_nine_screen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_9_selector));
                    break;
                case 4:
                    rb_sixteen_screen.setChecked(true);
                    act_split_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_split_screen_16_selector));
                    break;
                default:
                    break;
            }
        }
    }

    @CheckedChange(2131625612)
    void click_Direction(boolean isChecked) {
        // Unchecks the focus control before writing the zoom flag and posting the direction state.
        yuntaiLandFocus.setChecked(false);
        SharedXmlUtil.getInstance(getActivity()).write("zoomIn", true);
        EventBusUtil.getInstance().post(new ViewMessage(57393, isChecked));
        // The 5-second delay for the bottom tools restarts only once that runnable has been set.
        if (showBottomToolRunnable != null) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            mHandler.postDelayed(showBottomToolRunnable, 5 * 1000);
        }
    }

    @CheckedChange(2131625613)
    void click_Focus(boolean isChecked) {

        // Unchecks the direction control before writing the zoom flag and posting the focus state.
        yuntaiLandDirection.setChecked(false);
        SharedXmlUtil.getInstance(getActivity()).write("zoomIn", false);
        EventBusUtil.getInstance().post(new ViewMessage(57395, isChecked));

        if (showBottomToolRunnable != null) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            mHandler.postDelayed(showBottomToolRunnable, 5 * 1000);
        }
    }

    /**
     * 点击分屏
     */
    @Click(2131625442)
    void clickSplitScreen() {
        // A fast second tap is ignored.
        if (isFastDoubleClick()) {
            return;
        } else {
            // The dialog toggles only when isYunTaiUnShow is set; the 5-second delay for the
            // bottom tools restarts either way.
            if (isYunTaiUnShow) {
                if (realplaySliceScreenDialog != null) {
                    if (realplaySliceScreenDialog.isShowing()) {
                        realplaySliceScreenDialog.dismiss();
                    } else {
                        realplaySliceScreenDialog.showPopUpWindow();
                        refreshSliceScreenDialogUI();

                    }
                }
            }
            if (showBottomToolRunnable != null) {
                mHandler.removeCallbacks(showBottomToolRunnable);
                mHandler.postDelayed(showBottomToolRunnable, 5 * 1000);
            }
        }
    }

    /**
     * 对Port模式下分屏选择提示界面与其上各元素进行初始化
     */
    private void initPortSliceScreenDialog() {

        realplaySliceScreenDialog = new PopUpDialog(
                R.id.rl_act_live,
                R.layout.dialog_slicescreen_dialog,
                live_split_screen,
                1,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getActivity());

        int mTextButtonBarIds[] = new int[]{
                R.id.dsd_iv_onescreen,
                R.id.dsd_iv_fourscreen,
                R.id.dsd_iv_ninescreen,
                R.id.dsd_iv_sixteenscreen};


        // These four views belong to the pop-up's own layout, and refreshSliceScreenDialogUI
        // selects them, so this setup must run before that refresh.
        dsd_iv_onescreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_onescreen);
        dsd_iv_fourscreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_fourscreen);
        dsd_iv_ninescreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_ninescreen);

        dsd_iv_sixteenscreen = (ImageView) realplaySliceScreenDialog.getPopView().findViewById(R.id.dsd_iv_sixteenscreen);


        realplaySliceScreenDialog.setOnClickListener(mTextButtonBarIds, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.dsd_iv_sixteenscreen:

                        switchToSixTeenGrids();

                        break;
                    case R.id.dsd_iv_ninescreen:

                        switchToNineGrids();
                        break;
                    case R.id.dsd_iv_fourscreen:

                        switchToFourGrids();

                        break;

                    case R.id.dsd_iv_onescreen:

                        switchToOneGrids(true);
                        break;

                    default:
                        break;
                }
                // The dialog closes after every click, also when the chosen mode is already
                // active.
                realplaySliceScreenDialog.dismiss();

            }

        });
    }

    private void refreshSliceScreenDialogUI() {

        // A mode outside 1 to 4 keeps the previous selection.
        switch (mAdapter.getmScreenMode()) {
            case 1:
                dsd_iv_onescreen.setSelected(true);
                dsd_iv_fourscreen.setSelected(false);
                dsd_iv_ninescreen.setSelected(false);
                dsd_iv_sixteenscreen.setSelected(false);
                break;

            case 2:
                dsd_iv_onescreen.setSelected(false);
                dsd_iv_fourscreen.setSelected(true);
                dsd_iv_ninescreen.setSelected(false);
                dsd_iv_sixteenscreen.setSelected(false);
                break;

            case 3:
                dsd_iv_onescreen.setSelected(false);
                dsd_iv_fourscreen.setSelected(false);
                dsd_iv_ninescreen.setSelected(true);
                dsd_iv_sixteenscreen.setSelected(false);
                break;

            case 4:

                dsd_iv_onescreen.setSelected(false);
                dsd_iv_fourscreen.setSelected(false);
                dsd_iv_ninescreen.setSelected(false);
                dsd_iv_sixteenscreen.setSelected(true);
                break;
        }
    }

    /**
     * 点击码流
     */
    @Click(2131625443)
    void clickMaliu() {
        if (isFastDoubleClick()) {
            return;
        } else {
            if (realplayMaliuDialog != null) {
                if (realplayMaliuDialog.isShowing()) {
                    realplayMaliuDialog.dismiss();
                } else {
                    realplayMaliuDialog.showPopUpWindow();
                    refreshMaliuDialogUI();

                }
            }

        }

    }

    /**
     * 更新码流选择界面UI
     */
    private void refreshMaliuDialogUI() {

        PlayView maxPlayView = getFocusView();
        if (maxPlayView != null && !maxPlayView.isDelete()) {
            // A stream handle of -1 means the focused view is not streaming, so no quality is
            // selected.
            if (maxPlayView.getmChannelInfoBean().getRealPlayUlStreamHandle() != -1) {

                switch (maxPlayView.getmChannelInfoBean().getRealPlayStream()) {
                    case 1:
                        dmp_tv_HD.setSelected(true);
                        dmp_tv_SD.setSelected(false);
                        dmp_tv_smooth.setSelected(false);
                        break;
                    case 2:
                        dmp_tv_HD.setSelected(false);
                        dmp_tv_SD.setSelected(true);
                        dmp_tv_smooth.setSelected(false);
                        break;
                    // Stream values 3 and 4 both select the smooth option.
                    case 3:
                        dmp_tv_HD.setSelected(false);
                        dmp_tv_SD.setSelected(false);
                        dmp_tv_smooth.setSelected(true);
                        break;
                    case 4:
                        dmp_tv_HD.setSelected(false);
                        dmp_tv_SD.setSelected(false);
                        dmp_tv_smooth.setSelected(true);
                        break;

                    default:
                        break;
                }

            } else {
                dmp_tv_HD.setSelected(false);
                dmp_tv_SD.setSelected(false);
                dmp_tv_smooth.setSelected(false);
            }
            // HD is disabled for demo devices and enabled for all others.
            if (maxPlayView.getmChannelInfoBean() != null && maxPlayView.getmChannelInfoBean().isDemoDevice()) {
                dmp_tv_HD.setEnabled(false);
            } else {
                dmp_tv_HD.setEnabled(true);
            }
        } else {
            // With no focused view, or a deleted one, no quality is selected and HD's enabled
            // state is left as it was.
            dmp_tv_HD.setSelected(false);
            dmp_tv_SD.setSelected(false);
            dmp_tv_smooth.setSelected(false);
        }

    }
}
