package com.elladex.ezviewer.controller.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.pinnedheaderexpandablelistviewlib.PinnedHeaderExpandableListView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.controller.adapter.CustomStreamAdapter;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.act_live)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class MainActFrag extends FragBase implements APIEventConster {


    @ViewById(R.id.pageview)
    DragDropPageView mPageview;

    /**
     * Number of play windows per page. It is also the multiplier that turns a page index into grid
     * ids.
     */
    int mItemNumInOnePager = 4;

    int mScreenWidth = 0;
    int mScreenHeight = 0;

    @ViewById(R.id.bottomLayout)
    View mBottom;

    @ViewById
    CheckBox act_split_screen;

    @ViewById
    RadioButton stream_custom;

    @ViewById(R.id.relative1)
    View mRelative1;

    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static boolean isYunTaiUnShow = true;

    @ViewById
    FrameLayout fr_land_stream_tool;
    @ViewById(R.id.fr_land_yuntai_tool)
    ViewGroup fr_land_yuntai_tool;

    @ViewById
    FrameLayout fr_land_screen_tool;


    @ViewById(R.id.act_yuntai)
    CheckBox _YunTaiCheckBox;
    public DragDropGridAdapter mAdapter;

    Runnable showBottomToolRunnable = null;

    Handler mHandler = new Handler();

    PlayView mLastFocusView = null;

    // Clears the record buttons' selected state on the UI thread
    private Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                live_Record.setSelected(false);
                al_Record.setSelected(false);
            }
        }
    };

    /**
     * Landscape only (width greater than height) and only while attached. Shows the bottom bar,
     * top bar, stream panel, and, if the PTZ box is checked, the PTZ panel. Each is animated in
     * only if it is not already visible.
     */
    void showBottomTool() {
        if (mScreenWidth > mScreenHeight &&isAdded() ) {
            if(mBottom == null || mRelative1 == null) {
                return;
            }

            if (mBottom.getVisibility() != View.VISIBLE) {
                // The split-screen box is reset whenever the bottom bar reappears.
                act_split_screen.setChecked(false);
                mBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_tool_in));
                mBottom.setVisibility(View.VISIBLE);
                // Called after the visibility change so the hint layout sees the bar's new state.
                layoutHintWhileLand();
            }

            if (mRelative1.getVisibility() != View.VISIBLE) {
                mRelative1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_bar_in));
                mRelative1.setAlpha(0.8f);
                mRelative1.setBackgroundColor(getResources().getColor(R.color.black));
                mRelative1.setVisibility(View.VISIBLE);
            }

            if (fr_land_stream_tool.getVisibility() != View.VISIBLE) {
                fr_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_right_in));
                fr_land_stream_tool.setVisibility(View.VISIBLE);
            }

            if (fr_land_yuntai_tool.getVisibility() != View.VISIBLE && _YunTaiCheckBox.isChecked()) {
                fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_in));
                fr_land_yuntai_tool.setVisibility(View.VISIBLE);

            }

            // Only one auto-hide timer may be pending. Cancelling the old one makes each new call
            // restart the 5 s countdown.
            if (showBottomToolRunnable != null)
                mHandler.removeCallbacks(showBottomToolRunnable);

            // Runs 5 s after the last showBottomTool call and hides the landscape toolbars again.
            // It re-checks orientation, attachment and visibility because the screen may have
            // rotated, the fragment may be detached, or the bar may already be hidden by then.
            showBottomToolRunnable = new Runnable() {
                public void run() {
                    if (mScreenWidth > mScreenHeight && isAdded() && mBottom != null && mBottom.isShown()) {
                        mBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_tool_out));
                        mBottom.setVisibility(View.GONE);
                        layoutHintWhileLand();

                        if (fr_land_screen_tool.getVisibility() != View.GONE) {
                            fr_land_screen_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                            fr_land_screen_tool.setVisibility(View.GONE);
                            act_split_screen.setChecked(false);
                        }


                        if (fr_land_stream_tool.getVisibility() != View.GONE) {
                            fr_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_right_out));
                            fr_land_stream_tool.setVisibility(View.GONE);
                        }


                        if (fr_land_yuntai_tool.getVisibility() != View.GONE && _YunTaiCheckBox.isChecked()) {
                            fr_land_yuntai_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                            fr_land_yuntai_tool.setVisibility(View.GONE);

                            // Before the PTZ panel goes away, records whether the direction
                            // overlay inside the focused window's cloud-control view was showing.
                            // The result goes into the shared static isYunTaiUnShow.
                            PlayView fouceView = getFocusView();
                            if (fouceView != null) {
                                ViewGroup viewGp = PlayContainView.getCloudControlView(getFocusView());
                                View view1 = viewGp.getChildAt(0);
                                View imgView = view1.findViewById(R.id.directions_yuntai_layout);
                                if (imgView != null && imgView.getVisibility() == View.VISIBLE) {
                                    isYunTaiUnShow = false;
                                } else {
                                    isYunTaiUnShow = true;
                                }
                            }
                        }

                        if(mRelative1!=null){
                            mRelative1.setAlpha(0.8f);
                            mRelative1.setBackgroundColor(getResources().getColor(R.color.black));

                            mRelative1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_bar_out));
                            mRelative1.setVisibility(View.GONE);
                        }
                    }

                }
            };

            // Auto-hide delay in milliseconds.
            mHandler.postDelayed(showBottomToolRunnable, 5000);
        }
    }

    /**
     * Cancels the auto-hide, hides the bottom bar and side panels, but forces the top bar visible.
     */
    void showLandDeleteview() {
        if (mScreenWidth > mScreenHeight &&isAdded() ) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            if(mBottom != null){
                mBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_tool_out));
                mBottom.setVisibility(View.GONE);
                layoutHintWhileLand();
            }

            if (fr_land_screen_tool.getVisibility() != View.GONE) {
                fr_land_screen_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_left_out));
                fr_land_screen_tool.setVisibility(View.GONE);
                act_split_screen.setChecked(false);
            }

            if (fr_land_stream_tool.getVisibility() != View.GONE) {
                fr_land_stream_tool.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_right_out));
                fr_land_stream_tool.setVisibility(View.GONE);
            }
            if(mRelative1!=null)
                mRelative1.setVisibility(View.VISIBLE);
        }
    }

    void dismissTool() {
        if (mScreenWidth > mScreenHeight) {
            if (showBottomToolRunnable != null) {
                mHandler.removeCallbacks(showBottomToolRunnable);
                // Runs the pending auto-hide at once instead of waiting for the delay. If the bars
                // were never shown in landscape there is no runnable and nothing happens.
                mHandler.post(showBottomToolRunnable);
            }
        }
    }

    /**
     * Toggles: shows the toolbars when the bottom bar is hidden, otherwise hides them at once.
     */
    void clickLandWindow() {
        if (mRelative1 != null && mBottom != null && mBottom.getVisibility() != View.VISIBLE) {
            showBottomTool();

        } else {
            dismissTool();
        }
    }

    void updateStreamDiagnosis() {
        PlayView focusView = getFocusViewByStream();
        // The first call only records the focus view. Later calls switch the stream diagnosis
        // overlay off on the previous focus view and on for the new one.
        if (mLastFocusView == null) {
            mLastFocusView = focusView;
        }
        if (mLastFocusView != focusView && mLastFocusView != null) {
            mLastFocusView.updateStreamDiag(false);
            mLastFocusView = focusView;
        }
        if (focusView != null)
            focusView.updateStreamDiag(true);
    }

    private void showLadingWhenNoNetWork() {

        List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playContainViews.size(); ++i) {
            PlayContainView playContainView = playContainViews.get(i);
            PlayView playView = playContainView.getPlayView();
            // Only windows that are in use and bound to a channel get the disconnected loading
            // text. Deleted or empty windows are left as they are.
            if (playView != null && !playView.isDelete()) {
                if (playView.getmChannelInfoBean() != null) {
                    playContainView.showLoadingView(true);
                    playContainView.showLoadingText(getActivity().getResources().getString(R.string.network_disconnect));
                    playContainView.setChannelCameraName(playView.getmChannelInfoBean().getVideoChlDetailInfoBean().szChlName);
                }
            }
        }
    }



    private void stopStreamChangedRecord() {

        KLog.i(true);

        List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playContainViews.size(); i++) {
            // Does nothing on each pass while the focused window has no channel bean.
            if(getFocusView() == null || getFocusView().getmChannelInfoBean() == null)
                continue;

            setToolByChannel(getFocusView().getmChannelInfoBean());
        }


    }

    /**
     * stop all Record
     *
     * @param bNeedToast
     */
    private void stopALLRecord(boolean bNeedToast) {
        if (mPageview != null) {
            // Message 0 makes mViewHandler clear the selected state of both record buttons.
            Message msg = new Message();
            msg.what = 0;
            mViewHandler.sendMessage(msg);

            List<PlayContainView> playContainViews = null;
            // Without an adapter no window is touched, but the record buttons are still reset.
            if (mAdapter != null)
                playContainViews = mAdapter.getPlayContainViews();
            if (playContainViews != null) {
                for (int j = 0; j < playContainViews.size(); ++j) {
                    PlayContainView playContainView = playContainViews.get(j);
                    PlayView playView = playContainView.getPlayView();
                    if (playView != null) {
                        playView.stopRecordVideo(bNeedToast, 0);
                    }
                }
            }
        }
    }


    private void stopALLAudio() {

        KLog.i(true, "stop all audio");

        if (mPageview != null) {
            List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
            if (playContainViews != null) {
                for (int j = 0; j < playContainViews.size(); ++j) {
                    PlayContainView playContainView = playContainViews.get(j);
                    PlayView playView = playContainView.getPlayView();
                    if (playView != null) {
                        playView.stopPlayAudio();
                    }
                }
            }
        }
    }


    private void changePlayViewsUI(int pageIndex) {
        for (int j = 0; j < mItemNumInOnePager; j++) {
            // Global grid position of slot j. For example, with 4 windows per page, page 2 slot 1
            // gives 1 + 2*4 = 9. The container is looked up by the slot within the page, but the
            // channel is looked up by this global id.
            int idInGrid = j + pageIndex * mItemNumInOnePager;
            PlayContainView playContainView = mAdapter.getPlayContainViewById(j);
            if (playContainView == null) {
                KLog.e(true, "playContainView is null");
                continue;
            }
            PlayView playView = playContainView.getPlayView();
            ChannelInfoBean mChannelBean = RealPlayChannel.getInstance().isInInfoBeanList(idInGrid);
            if (mChannelBean != null) {
                if (playView != null) {
                    playView.setDelete(false);
                    playContainView.showLoadingView(mChannelBean);
                    setVisibility(playView, View.VISIBLE);
                    playContainView.setChannelCameraName(mChannelBean.getVideoChlDetailInfoBean().szChlName);
                }
            } else {
                if (playView != null) {
                    playView.setDelete(true);
                    setVisibility(playView, View.GONE);
                    playContainView.changeDefaultStyle();
                }
            }
        }
    }

    void changePlayViewsInPage(int pageIndex) {
        for (int j = 0; j < mItemNumInOnePager; j++) {


            // Stop as soon as the requested page is no longer the current one
            if (pageIndex != mPageview.currentPage()) {
                break;
            }
            int idInGrid = j + pageIndex * mItemNumInOnePager;
            PlayContainView playContainView = mAdapter.getPlayContainViewById(j);
            if (playContainView == null) {
                KLog.e(true, "playContainView is null");
                continue;
            }
            PlayView playView = playContainView.getPlayView();
            if (playView == null) {
                KLog.e(true, "PlayView is null");
                continue;
            } else {
                if (playView.getmChannelInfoBean() != null) {
                    // An ongoing recording is stopped before the window is switched to a different
                    // channel or cleared.
                    if (playView.getmChannelInfoBean().isRecoding) {
                        playView.stopRecordVideo(true, 0);
                    }
                }

                ChannelInfoBean mChannelBean = RealPlayChannel.getInstance().isInInfoBeanList(idInGrid);

                if(mChannelBean != null){

                    stopOldAndStartNewStream(playView, mChannelBean);
                    // A zoom left over from the previous channel is undone so the new stream
                    // starts at scale 1.
                    if (playView.getScale() != 1.0f) {
                        playView.resetScale();
                    }
                } else {
                    playView.onStopView();
                    playView.setDelete(true);

                    // An empty slot gets a fresh bean that keeps only the stream handle and DVR
                    // type of the old one. Every other channel field is dropped.
                    ChannelInfoBean chnInfoBean = new ChannelInfoBean();
                    chnInfoBean.setRealPlayUlStreamHandle(playView.getmChannelInfoBean().getRealPlayUlStreamHandle());
                    chnInfoBean.setByDVRType(playView.getmChannelInfoBean().getByDVRType());

                    playView.setChannelInfoBean(chnInfoBean);

                }
            }
        }
    }



    private ChannelInfoBean isInInfoBeanList(int idInGrid, List<ChannelInfoBean> InfoBeanList) {
        ChannelInfoBean channelInfoBean = null;
        for (int j = 0; j < InfoBeanList.size(); ++j) {
            channelInfoBean = InfoBeanList.get(j);
            // An entry with idInGrid -1 makes the list be replaced by the result of
            // bindUnBindChannels. The scan then continues on the returned list at the next index.
            // Returns null when no entry matches.
            if (channelInfoBean.idInGrid == -1) {
                InfoBeanList = RealPlayChannel.getInstance().bindUnBindChannels(InfoBeanList);
            }
            if (channelInfoBean.idInGrid == idInGrid) {
                return channelInfoBean;
            }
        }
        return null;
    }

    void stopOldAndStartNewStream(PlayView playView, ChannelInfoBean channelInfoBean) {

        KLog.i(true, "stopOldAndStartNewStream");

        if (playView != null)
            playView.stopOldAndStartNewStream(channelInfoBean);
    }

    /**
     * Stopping playback runs off the UI thread.
     */
    @Background
    void realPlayStop(PlayView playView) {

        KLog.i(true, "realPlayStop");

        if (playView != null)
            playView.onStopView();
    }

    /**
     * Posted to the UI thread, so it may be called from background work. A null view is ignored.
     */
    @UiThread
    void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private CustomStreamAdapter mAdapterCustomStream;
    // 对话框内容的控件
    private View mViewCustomStream = null;
    private PinnedHeaderExpandableListView mLVCustomStream = null;
    private List<String> mCustomParentItem = null;
    private CheckBox mCbCustomStreamType = null;
    private TextView mTvCustomStreamTypeHint = null;
    private TextView mTvCustomStreamType = null;
    private Dialog mAlertDialogCustomStream;
    /**
     * Starting values of the custom stream dialog: CIF 352x288, frame rate 1, 128K bit rate.
     * Dialog selections overwrite this bean.
     */
    private CustomStreamBean mThirdCustomStreamBean = new CustomStreamBean(new PixelBean("CIF(352*288)", 352, 288), 1, new BitRateBean("128K", 128));
    private List<PixelBean> mTotalPixelList = new ArrayList<>();
    private List<BitRateBean> mTotalBitRateList = new ArrayList<>();
    private List<Integer> mEnableFrameRateList = new ArrayList<>();
    private View mCustomHeaderView;


    /**
     * Looks the header views up again on each call. INVISIBLE keeps the arrow's space in the
     * layout when there are no children.
     */
    private void setHearder(String parentTxt, String parentValue, boolean isAddChild, boolean isExpand) {
        mCbCustomStreamType = (CheckBox) mCustomHeaderView.findViewById(R.id.groupArrow);
        mTvCustomStreamTypeHint = (TextView) mCustomHeaderView.findViewById(R.id.parent_textview);
        mTvCustomStreamType = (TextView) mCustomHeaderView.findViewById(R.id.parent_value);

        mTvCustomStreamTypeHint.setText(parentTxt);
        mTvCustomStreamType.setText(parentValue);
        mCbCustomStreamType.setChecked(isExpand);
        if (isAddChild)
            mCbCustomStreamType.setVisibility(View.VISIBLE);
        else
            mCbCustomStreamType.setVisibility(View.INVISIBLE);
    }

    private void initCustomStreamView() {
        KLog.i(true);
        initCustomStreamData();
        LayoutInflater lay = getActivity().getLayoutInflater();
        mViewCustomStream = lay.inflate(R.layout.layout_custom_stream, null);
        mLVCustomStream = (PinnedHeaderExpandableListView) mViewCustomStream.findViewById(R.id.main_expandablelistview);

        // The header row holds the stream type. It is added to the list as a header view, not as a
        // group, so it is not counted by the adapter's groups.
        mCustomHeaderView = View.inflate(getActivity(), R.layout.layout_custom_stream_parent, null);
        setHearder(getString(R.string.stream_type), getString(R.string.stream_lc), false, false);
        mLVCustomStream.addHeaderView(mCustomHeaderView);

        mAdapterCustomStream = new CustomStreamAdapter(mCustomParentItem, mTotalPixelList, mEnableFrameRateList, mTotalBitRateList, getActivity(), mThirdCustomStreamBean);
        mLVCustomStream.setAdapter(mAdapterCustomStream);

        mLVCustomStream.setOnHeaderUpdateListener(new PinnedHeaderListner());
        mLVCustomStream.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group expanded: expanding one collapses all others.
                for (int i = 0; i < mAdapterCustomStream.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mLVCustomStream.collapseGroup(i);
                    }
                }
            }
        });

        mLVCustomStream.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                mAdapterCustomStream.setExpandGroup(groupPosition);
                return false;
            }
        });

        mLVCustomStream.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 0 picks resolution, group 1 frame rate, group 2 bit rate. The choice is
                // written into mThirdCustomStreamBean.
                if (groupPosition == 0) {
                    mThirdCustomStreamBean.setmPixelBean(mAdapterCustomStream.getmPixelList().get(childPosition));
                    setEnableFrameRate();//设置可以用的帧率
                    if (mEnableFrameRateList.size() > 0) {
                        // After a resolution change, the frame rate is clamped to the last entry
                        // of the enabled list. For example, 25 with an enabled list ending in 15
                        // becomes 15. If no rate is enabled, it falls back to 1.
                        if (mThirdCustomStreamBean.getmFrameRate() > mEnableFrameRateList.get(mEnableFrameRateList.size() - 1)) {
                            mThirdCustomStreamBean.setmFrameRate(mEnableFrameRateList.get(mEnableFrameRateList.size() - 1));
                        }
                    } else {
                        mThirdCustomStreamBean.setmFrameRate(1);
                    }
                } else if (groupPosition == 1) {
                    mThirdCustomStreamBean.setmFrameRate(mAdapterCustomStream.getmFrameList().get(childPosition));
                } else if (groupPosition == 2) {
                    mThirdCustomStreamBean.setmBitRateBean(mAdapterCustomStream.getmBitRateList().get(childPosition));
                }

                mAdapterCustomStream.notifyDataSetChanged();
                mLVCustomStream.collapseGroup(groupPosition);

                // Consumes the click, so the list does not apply its own child-click handling.
                return true;
            }
        });
        mAlertDialogCustomStream = DialogUtil.getCustomAlertDialog(getActivity(), getString(R.string.custom_title),
                getString(R.string.file_confirm), getString(R.string.cancel), mViewCustomStream, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int which) {
                        // Only button 1 closes the dialog and applies the selection.
                        switch (which) {
                            case 1:
                                DialogUtil.dismissDialog(mAlertDialogCustomStream);
                                onClickStreamOK();
                                break;
                        }
                    }
                }, true);
        // 自定义流dialog的关闭状态的回调
        mAlertDialogCustomStream.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stream_custom.setChecked(false);
            }
        });
    }

    private void onClickStreamOK() {

        // The wait dialog is shown before the configuration is sent.
        DialogUtil.showProgressDialog(getActivity(), null, getString(R.string.dialog_message_please_waiting));
        setStreamCfgOnBack();
    }


}
