package com.elladex.ezviewer.controller.fragment;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.interfacer.callback.OnPageChangedListener;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayContainView;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EFragment(R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

    @ViewById
    ImageView mainBtnMenu;
    private float screenDensity;
    private float currentScreenProportion = 0.98f;
    private PopUpDialog realplaySliceScreenDialog;
    private PopUpDialog realplayMaliuDialog;
    private MenuHorizontalScrollView mMenuHorizontalScrollView;

    private View mPTZView = null;
    private float zoonRate = 0.9f;


    static int mSaveResult;

    /**
     * Static, so focus survives fragment recreation. mFocusIdInGrid equals mItemNumInOnePager *
     * page + mFocusIndex.
     */
    public static int mFocusIndex = 0;
    public static int mFocusIdInGrid = 0;
    public static int mLastFocusIdInGrid = 0;

    public static int dip2px170 = 0, dip2px50 = 0, dip2px20 = 0;

    private int statusBarHight;
    public static boolean isYunTaiUnShow = true;
    public static boolean isYunTaiShow = false;

    private static boolean isFullScreen = false;

    int mColumns = 2;
    int mRowNum = 2;
    static int mGridSize = 2;
    protected float VIDEO_WIDTH_RATE = 0.8f;

    int mScreenWidth = 0;
    int mScreenHeight = 0;

    @ViewById
    TextView tv_pager_current, tv_pager_count;
    @ViewById(R.id.flyt_menu)
    ViewGroup viewGroup;
    @ViewById(R.id.live_delete)
    CheckBox cbDelete;
    @ViewById(R.id.act_yuntai)
    CheckBox _YunTaiCheckBox;
    @ViewById(R.id.rl_bottom_bar)
    public ViewGroup rlBottomBar;
    @ViewById(R.id.pageview)
    DragDropPageView mPageview;
    @ViewById(R.id.fr_land_yuntai_tool)
    ViewGroup fr_land_yuntai_tool;
    private Handler _Handler;

    public DragDropGridAdapter mAdapter;
    List<Page> mPages;
    private Runnable mRunnableChangeChannel;
    private Handler changeChannelHandler;
    int mItemNumInOnePager = 4;

    private Runnable startPlayRunnable;
    private boolean isFromEventList = false;
    private boolean isJumpFromVideo = false;

    private String GRIDSIZE = "gridsize";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        KLog.i(true, "Start");
        super.onCreate(savedInstanceState);
        // A dedicated looper thread for channel changes posted from the page listener.
        HandlerThread mHandlerThread = new HandlerThread("ChangeChannel");
        mHandlerThread.start();
        changeChannelHandler = new Handler(mHandlerThread.getLooper());

        // The restore flag is cleared right after use, so the saved channels are recovered only
        // once per time it is set.
        boolean isAppStart = SharedXmlUtil.getInstance(getActivity()).read("isAPPStart", false);
        MainAct.isAPPStartResumePlayViews = isAppStart;

        mLastFocusIdInGrid = 0;
        if (isAppStart) {
            recoverChannelsFromXml(true);
            SharedXmlUtil.getInstance(getActivity()).write("isAPPStart", false);
        }
        AbScreenUtil.setScreenKeepOn(getActivity(), true);

        if (savedInstanceState != null) {

            // mGridSize is static. Bundle.getInt returns 0 if the key is absent.
            mGridSize = savedInstanceState.getInt(GRIDSIZE);
            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));
        }

        Bundle args = getArguments();
        // An event-list jump shows one channel. If the channel can't be resolved, onCreate returns
        // after a toast with isFromEventList already true.
        if ((args != null) && (args.getSerializable("playLive") != null)) {
            Serializable serializable = args.getSerializable("playLive");
            if (serializable instanceof EvenListBean) {
                isJumpFromVideo = false;
                isFromEventList = true;
                EvenListBean evenListBean = (EvenListBean) serializable;
                String deviceId = evenListBean.getDeviceId();
                int dwChannel = evenListBean.getDwChannel();
                ChannelInfoBean channelInfoBean = DeviceListManager.getInstance().getChannelInfoBeanByDeviceIdAndChannelIdForAlarmEvent(deviceId, dwChannel, evenListBean.getByDVRType());
                if (channelInfoBean == null) {
                    ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
                    return;
                }
                mFocusIdInGrid = RealPlayChannel.getInstance().addJumpToPlayLiveChannel(channelInfoBean);
                // Cleared so a recreated fragment does not replay the same jump.
                args.clear();
            } else {
                isFromEventList = false;
                // A "playLive" value of another type returns early and skips the closing log.
                return;
            }
        } else if ((args != null) && (args.getSerializable("jump") != null)) {
            Serializable serializable = args.getSerializable("jump");
            // The passed bean is looked up again in the device list, and the entry found there is
            // what gets played. A value of another type leaves both flags unchanged.
            if (serializable instanceof ChannelInfoBean) {

                isJumpFromVideo = true;
                isFromEventList = false;
                ChannelInfoBean channelInfoBean = (ChannelInfoBean) serializable;
                String deviceId = channelInfoBean.getDeviceId();
                int dwChannel = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();
                ChannelInfoBean temp = DeviceListManager.getInstance().getChannelInfoBeanByDeviceIdAndChannelId(deviceId, dwChannel);
                if (temp == null) {
                    ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
                    return;
                }
                mFocusIdInGrid = RealPlayChannel.getInstance().addJumpToPlayLiveChannel(temp);
                args.clear();
            }
        } else {
            isFromEventList = false;
            isJumpFromVideo = false;
        }


        KLog.i(true, "End");
    }

    @UiThread
    void indexPlayViewFocus(boolean isComFromCloudControl) {
        KLog.i(true, KLog.wrapKeyValue("isComFromCloudControl", isComFromCloudControl));
        // -1 means the id is on no page, so the first page is shown.
        int pageIndex = com.quavelio.jitter.view.Page.getCurrentPageById(mFocusIdInGrid, mItemNumInOnePager);
        if (pageIndex == -1) {
            pageIndex = 0;
        }
        KLog.i(true, KLog.wrapKeyValue("currentPage", pageIndex));
        KLog.i(true, KLog.wrapKeyValue("mFocusIndex", mFocusIndex));
        mPageview.restoreCurrentPage(pageIndex);
        // Pages are 0-based internally and shown 1-based.
        tv_pager_current.setText(pageIndex + 1 + "/");
        setPlayViewFocus(mFocusIndex);
        PlayView pV = getFocusView();
        // PTZ control is enabled only when a focused view exists.
        if (null != pV && isComFromCloudControl) {
            pV.setYunTaiEnable(true);
            isYunTaiUnShow = false;
            setYunTaiFocus();
        }
    }

    @Background
    void startPlay(boolean isComFromCloudControl) {
        indexPlayViewFocus(isComFromCloudControl);
        startPlayViews();
    }

    private void initPageView(int gridwsize, int gridhsize, boolean isComFromCloudControl) {
        setPageViewLayoutParms();
        initScreenMode(gridwsize);
        loginDevice();

        List<ChannelInfoBean> InfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
        List<ChannelInfoBean> bindUnBind = RealPlayChannel.getInstance().bindUnBindChannels(InfoBeanList);
        int maxChannelNumbers = RealPlayChannel.getInstance().getMaxChannelSize(bindUnBind);

        // The page data is sized from the larger of the channel count and the reported maximum.
        int initNum = bindUnBind.size();
        if (initNum > maxChannelNumbers) {
            maxChannelNumbers = initNum;
        }

        int pagerNum = maxChannelNumbers;
        // Must run before creatMoniData, which reads mItemNumInOnePager.
        setItemNum(gridwsize, gridhsize);
        if (maxChannelNumbers > 0) {
            FragmentActivity activty = getActivity();
            if (activty == null) {
                return;
            }

            boolean isConnect = NetworkUtil.isConnect(activty);
            int networkType = NetworkUtil.getActiveNetworkType(activty);
            // The cellular warning is shown once per process, and only when connected on a
            // non-Wi-Fi network.
            if (!CustomApplication.isAskMobileTraffic && isConnect && networkType != ConnectivityManager.TYPE_WIFI) {
                CustomApplication.isAskMobileTraffic = true;
                ToastUtil.longShow(mActivity, R.string.toast_useing_cellular_network);
            }

            mPages = com.quavelio.jitter.view.Page.creatMoniData(pagerNum, mItemNumInOnePager, false);
            setUpPlayViews(gridwsize, InfoBeanList);
            startRealPlay(isComFromCloudControl);
        } else {
            // With no channels there is one empty page, and the view is put into delete mode.
            mPages = com.quavelio.jitter.view.Page.creatMoniData(1, mItemNumInOnePager, false);
            setUpPlayViews(gridwsize, null);
            cbDelete.setChecked(true);
            CheckBoxChangeUtil.setCheckBoxs(viewGroup, true, R.id.cb_delete);
        }
        KLog.i(true, "End");
    }


    private void startRealPlay(final boolean isComFromCloudControl) {
        KLog.i(true, "Start");
        // Drops a pending start, so repeated calls within 50 ms start playback once.
        _Handler.removeCallbacks(startPlayRunnable);
        startPlayRunnable = new Runnable() {
            @Override
            public void run() {
                startPlay(isComFromCloudControl);
            }
        };
        _Handler.postDelayed(startPlayRunnable, 50);
        KLog.i(true, "End");
    }

    /**
     * Maps the width/height ratio to a height factor. For example, 720x1440 gives 0.5 and 1.1,
     * 1080x1920 gives 0.5625 and 0.9, and any landscape ratio gives 0.8. A height of 0 gives
     * Infinity or NaN, and both fall through to 0.8.
     */
    private float getZoomRate() {
        float widthToHigth = (float) mScreenWidth / mScreenHeight;
        if (widthToHigth <= 0.5) {
            zoonRate = (float) (1 + 0.1);
        } else if (widthToHigth < 0.54) {
            zoonRate = 1.0f;
        } else if (widthToHigth <= 0.5625) {
            zoonRate = 0.9f;
        } else {
            zoonRate = 0.8f;
        }
        KLog.i(true, "  hight  " + mScreenHeight + "   " + widthToHigth + "   " + zoonRate);
        return zoonRate;
    }


    /**
     * 初始化Adapter
     *
     * @param gridwsize 列个数
     * @param InfoBeanList 播放通道的数据状态-缓存中获取的
     */
    private void setUpPlayViews(int gridwsize, List<ChannelInfoBean> InfoBeanList) {
        KLog.i(true, "Start");
        int pageCount = mPages.size();
        tv_pager_count.setText("" + pageCount);

        // For a 1080 px wide portrait screen, width is 864 and height is round(864 * 0.9) = 778.
        // In landscape, the height is taken from the screen height and truncated instead.
        int width = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        int height = Math.round(mScreenWidth * VIDEO_WIDTH_RATE * getZoomRate());

        if (mScreenHeight < mScreenWidth) {
            height = (int) (mScreenHeight * VIDEO_WIDTH_RATE);
        }
        KLog.i(true, KLog.wrapKeyValue("screenProportion", currentScreenProportion));
        // Replaces the params set in setPageViewLayoutParms(). The height becomes the screen width
        // times the zoom rate, for example 1080 * 0.9 = 972.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * getZoomRate()));
        mPageview.setLayoutParams(params);

        mAdapter = new DragDropGridAdapter(getActivity(), mPageview, mPages, InfoBeanList, width, height, _Handler);
        mAdapter.setmScreenMode(gridwsize);
        mAdapter.setGridColumeNumbers(mColumns);
        mAdapter.setgridRowNumbers(mRowNum);

        mPageview.clearViews();
        mPageview.setAdapter(mAdapter);
        mPageview.setBackgroundColor(Color.LTGRAY);
        mPageview.setOnPageChangedListener(new OnPageChangedListener() {

            @Override
            public void onPageChanged(DragDropPageView sender, final int newPageNumber) {

                initMaliuValue(4);
                KLog.e(true, "PageChanged:" + newPageNumber);
                tv_pager_current.setText(newPageNumber + 1 + "/");
                CheckBoxChangeUtil.setCheckBoxsBoolean(sender, false);
                // The grid id is page * mItemNumInOnePager + index. If the focus is on another
                // page, it moves to that page's first cell (4 per page, page 2 gives id 8).
                // Otherwise it keeps its cell (id 6 gives index 2).
                if (mFocusIdInGrid / mItemNumInOnePager != newPageNumber) {
                    mFocusIndex = 0;
                    mFocusIdInGrid = mItemNumInOnePager * newPageNumber;
                    mAdapter.smotherAllViewsExceptOne(mFocusIndex);
                } else {
                    mFocusIndex = mFocusIdInGrid % mItemNumInOnePager;
                    mAdapter.smotherAllViewsExceptOne(mFocusIndex);
                }
                // Reset on every page change.
                mLastFocusIdInGrid = 0;
                changePlayViewsUI(newPageNumber);
                hideLaggyHint();
                // Cancels a switch that has not started yet, so fast swiping only loads the last
                // page. A runnable that is already running is not stopped.
                if (mRunnableChangeChannel != null) {
                    changeChannelHandler.removeCallbacks(mRunnableChangeChannel);
                }
                mRunnableChangeChannel = new Runnable() {
                    @Override
                    public void run() {
                        changePlayViewsInPage(newPageNumber);
                    }
                };
                // Runs on the "ChangeChannel" thread, so channel switches are handled in order and
                // do not block the UI.
                changeChannelHandler.post(mRunnableChangeChannel);

                // May return null, and the toolbar is then set for no channel.
                ChannelInfoBean channelInfo = RealPlayChannel.getInstance().isInInfoBeanList(mFocusIdInGrid);
                setToolByChannel(channelInfo);
            }
        });
        KLog.i(true, "End");
    }


    @AfterViews
    void init() {
        KLog.i(true);
        if (!CustomApplication.isUpdateVersionHasChecked) {
            if (CustomApplication.getInstance().mCurrentSetting.isNeedUpdate) {
                boolean isFirstLogin = SharedXmlUtil.getInstance(getActivity()).read("isfirstlogin", true);
                // The update check runs only when an update is flagged and this is not the first
                // login.
                if (!isFirstLogin) {
                    MainAct.isComeFromAboutAct = false;
                    MainAct.isComFromMainActFrag = true;
                    HttpDataModel.getInstance(getActivity()).checkUpdateVersion();
                }
            }
        }
        initCustomStreamView();
        main();
        EventBusUtil.getInstance().post(new ViewMessage(57435, null));
        isYunTaiUnShow = true;
    }

    void main() {
        KLog.i(true);
        // Dialogs are dismissed before main() rebuilds them at the end.
        if (realplaySliceScreenDialog != null && realplaySliceScreenDialog.isShowing()) {
            realplaySliceScreenDialog.dismiss();
        }
        if (realplayMaliuDialog != null && realplayMaliuDialog.isShowing()) {
            realplayMaliuDialog.dismiss();
        }

        FragmentActivity fragmentAct = getActivity();
        if (fragmentAct != null) {

            isYunTaiShow = false;
            statusBarHight = AbScreenUtil.getStatusBarHeight(getActivity());

            mScreenWidth = SlidingMenu2.mScreenWidth;
            mScreenHeight = SlidingMenu2.mScreenHeight;
            // Either side above 2000 px sets the static flag. Nothing here sets it back to false.
            if (mScreenHeight > 2000 || mScreenWidth > 2000) {
                isFullScreen = true;
                KLog.i(true, "isFullScreen");
            }
            if (isFromEventList) {
                mainBtnMenu.setBackgroundResource(R.drawable.back);
            } else {
                mainBtnMenu.setBackgroundResource(R.drawable.menu);
            }
            screenDensity = getResources().getDisplayMetrics().density;
            // Equal width and height counts as portrait.
            if (mScreenWidth > mScreenHeight) {
                initLand();

            } else {
                initPort();
            }


            KLog.i(true, "Start");

            KLog.i(true, KLog.wrapKeyValue("mGridSize", mGridSize));

            setMarginLeft();
            dip2px50 = DensityUtil.dip2px(fragmentAct, 242f);
            dip2px20 = DensityUtil.dip2px(fragmentAct, 20f);
            dip2px170 = DensityUtil.dip2px(fragmentAct, 176f);


            // This handler must exist before initMain(), because initPageView() reaches
            // startRealPlay() and setUpPlayViews(), and both use it.
            _Handler = new Handler();
            initMain();
            initPortSliceScreenDialog();
            initPortMaliuDialog();
        }
    }

    void initMain() {
        int gSize = RealPlayChannel.getInstance().getHasFavoredChannel(getActivity());
        // A favored layout takes precedence and uses the same size for columns and rows.
        if (gSize != -1) {
            setFavoredBtn(true);
            mSaveResult = RealPlayChannel.getInstance().getFavoredChannelId();
            initPageView(gSize, gSize, false);
        } else {
            if (!isJumpFromVideo && !isFromEventList) {
                setFavoredBtn(false);
                initPageView(mGridSize, mGridSize, false);
            } else {
                // A jump shows a 1x1 grid with the focus on cell 0. Only isJumpFromVideo is reset,
                // so isFromEventList still selects the back icon on the next main().
                setFavoredBtn(false);
                initPageView(1, 1, false);
                mFocusIndex = 0;
                setPlayViewFocus(mFocusIndex);
                isJumpFromVideo = false;
            }

            if (getFocusView() != null) {
                setToolByChannel(getFocusView().getmChannelInfoBean());
            } else {
                setToolByChannel(null);
            }
        }
    }

    /**
     * 设置默认和显示窗口间距
     */
    private void setMarginLeft() {
        if (rlBottomBar != null) {
            View mScrollView = rlBottomBar.getRootView();
            // Looked up from the root view, so the scroll view can sit outside this fragment's
            // layout.
            mMenuHorizontalScrollView = (MenuHorizontalScrollView) mScrollView.findViewById(R.id.ScrollView);
            mMenuHorizontalScrollView.setImageView((ImageView) mScrollView.findViewById(R.id.left),
                    (ImageView) mScrollView.findViewById(R.id.right));
        }

        if (mScreenWidth > mScreenHeight) {
            setBottomBarWidth(true);
        } else {
            setBottomBarWidth(false);
        }

        setYunTaiFocusLayout();
    }

    private void setYunTaiFocusLayout() {
        // The PTZ tool is shown only in landscape with the PTZ box checked. The visibility checks
        // keep an animation from replaying when the state is already reached.
        if (mScreenWidth > mScreenHeight && _YunTaiCheckBox.isChecked()
                && fr_land_yuntai_tool != null && fr_land_yuntai_tool.getVisibility() != View.VISIBLE) {
            fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_in));
            fr_land_yuntai_tool.setVisibility(View.VISIBLE);
        } else if (fr_land_yuntai_tool != null && fr_land_yuntai_tool.getVisibility() != View.GONE) {
            fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
            fr_land_yuntai_tool.setVisibility(View.GONE);
        }

        if (null != mPTZView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPTZView.getLayoutParams();
            if (mScreenWidth > mScreenHeight) {
                // The bottom margin is 48 dp in landscape and 5 dp in portrait.
                params.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 48f));
            } else {
                params.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 5f));
            }
            mPTZView.setLayoutParams(params);
        }

        PlayView playView = getFocusView();
        if (playView != null) {
            ViewGroup viewGroup = PlayContainView.getCloudControlView(playView);
            if (viewGroup != null && viewGroup.getVisibility() == View.VISIBLE) {
                View view = viewGroup.findViewById(R.id.clickView);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The click area is half of each side in landscape. In portrait it is a square of
                // half the width, for example 540x540 on a 1080 px wide screen.
                if (mScreenWidth > mScreenHeight) {
                    params.height = mScreenHeight / 2;
                    params.width = mScreenWidth / 2;
                } else {
                    params.height = mScreenWidth / 2;
                    params.width = mScreenWidth / 2;
                }
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置window大小位置
     */
    private void setPageViewLayoutParms() {
        ViewGroup.LayoutParams params = mPageview.getLayoutParams();

        // The page view fills the screen. Landscape also switches the activity to full screen.
        params.width = mScreenWidth;
        params.height = mScreenHeight;
        if (mScreenWidth > mScreenHeight) {
            AbScreenUtil.setFullScreen(getActivity());
            if (viewGroup != null) {
                View fr_land_menu_cntRoot = viewGroup.findViewById(R.id.menumain);
                if (fr_land_menu_cntRoot != null) {
                    fr_land_menu_cntRoot.setVisibility(View.VISIBLE);
                }
            }
        } else {

            AbScreenUtil.clearFullScreen(getActivity());
        }

        mPageview.setLayoutParams(params);
    }

    private void loginDevice() {
        // True when the CDN demo is not supported.
        boolean onlyVtmForRTMP = !SDKUtil.isCDNDemoSupport();
        DeviceListManager.getInstance().loginPlayDevicesList(RealPlayChannel.getInstance().getAllPlayLogoutDevice(), onlyVtmForRTMP, false, false);
    }

}
