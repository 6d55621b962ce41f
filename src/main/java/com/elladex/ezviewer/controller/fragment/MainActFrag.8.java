package com.elladex.ezviewer.controller.fragment;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PopUpDialog;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.DragDropPageView;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Live-view fragment that lays out the same screen for landscape and portrait. Each orientation
 * keeps its own set of tool buttons, and they feed the same actions.
 */
@EFragment(R.layout.act_live)
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public class MainActFrag extends FragBase implements APIEventConster {

    /**
     * Fraction of the screen used for each video cell. In landscape it applies to both sides, e.g.
     * 1920x1080 gives 1536x864. In portrait it gives the width only.
     */
    protected float VIDEO_WIDTH_RATE = 0.80f;// 视频画面比例

    @ViewById(R.id.main_content)
    View mPageviewContanner;
    @ViewById(R.id.rl_land)
    RelativeLayout mRelativeLayoutLand;
    @ViewById(R.id.rl_port)
    RelativeLayout mRelativeLayoutPort;
    //底部标题行
    @ViewById(R.id.bottomLayout)
    View mBottom;
    @ViewById(R.id.relative1)
    View mRelative1;
    //分屏布局
    @ViewById(R.id.pageview)
    DragDropPageView mPageview;

    //页码
    @ViewById
    LinearLayout linPagerCount;
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    @ViewById(R.id.second_tools)
    LinearLayout second_tools;
    @ViewById(R.id.first_tools)
    RelativeLayout first_tools;
    //卡顿提示
    @ViewById
    View videoLaggyHintRl;
    @ViewById(R.id.check_playback)
    RelativeLayout check_playback;


    @ViewById(R.id.flyt_menu)
    ViewGroup viewGroup;
    //云台
    @ViewById(R.id.act_yuntai)
    CheckBox _YunTaiCheckBox;

    //横屏分屏按钮（底部菜单）
    @ViewById
    CheckBox act_split_screen;
    //横竖屏的码流
    @ViewById
    TextView live_maliu;
    //横竖屏的云台
    @ViewById(R.id.live_yuntai)
    CheckBox live_yuntai;


    //横竖屏的码流布局
    @ViewById
    FrameLayout fr_land_stream_tool;
    //横竖屏的分屏布局
    @ViewById
    FrameLayout fr_land_screen_tool;

    //底部栏各按钮布局
    @ViewById
    FrameLayout fr_PlayAudio;
    @ViewById
    FrameLayout fr_Record;
    @ViewById
    FrameLayout fr_alarmout;
    @ViewById
    FrameLayout fr_collect;
    @ViewById
    FrameLayout fr_intercom;
    @ViewById
    FrameLayout fr_playback;
    @ViewById
    FrameLayout fr_split_screen;
    @ViewById
    FrameLayout fr_sreccsshots;
    @ViewById
    FrameLayout fr_yuntai;

    @ViewById(R.id.rl_bottom_bar)
    public ViewGroup rlBottomBar;

    //1*1,2*2,3*3,4*4分屏按钮
    @ViewById
    RadioButton rbOneScreen;
    @ViewById
    RadioButton rb_four_screen;
    @ViewById
    RadioButton rb_nine_screen;
    @ViewById
    RadioButton rb_sixteen_screen;
    @ViewById
    ImageView right;
    // 码流对话框
    private PopUpDialog realplayMaliuDialog;
    private PopUpDialog realplaySliceScreenDialog;

    /**************************Action**************************/
    @Click({R.id.check_playback, R.id.act_playback, R.id.live_alarmout, R.id.act_alarmout, R.id.live_yuntai,
            R.id.live_intercom, R.id.act_live_intercom, R.id.live_collect, R.id.alm_collect,
            R.id.live_delete, R.id.act_split_screen, R.id.live_sreccsshots, R.id.act_sreccsshots,
            R.id.live_Record, R.id.al_Record, R.id.act_yuntai, R.id.live_audio, R.id.act_PlayAudio,
            R.id.rbOneScreen,
            R.id.rb_four_screen,
            R.id.rb_nine_screen,
            R.id.rb_sixteen_screen,
            R.id.cb_delete,
            R.id.stream_main,
            R.id.stream_second,
            R.id.stream_third,
            R.id.stream_custom,
            R.id.yuntai_land_presetting})
    void clickLandView(View v) {
        // Landscape and portrait buttons that share a case must stay in step, because they drive
        // the same action.
        switch (v.getId()) {
            case R.id.act_playback:
            case R.id.check_playback:
                jumpToPlayBack();
                break;
            case R.id.act_alarmout:
            case R.id.live_alarmout:
                clickAlarmOut();
                break;
            case R.id.live_yuntai:
                // Copy the state to the other PTZ checkbox first, so both orientations show the
                // same state before clickCloudControl runs.
                if (live_yuntai.isChecked()) {
                    _YunTaiCheckBox.setChecked(true);
                } else {
                    _YunTaiCheckBox.setChecked(false);
                }
                clickCloudControl();
                break;
            case R.id.act_live_intercom:
            case R.id.live_intercom:
                clickVideoTalk();
                break;
            case R.id.alm_collect:
            case R.id.live_collect:
                EventBusUtil.getInstance().post(new ViewMessage(57392, null));
                break;
            case R.id.live_delete:
                // Both delete checkboxes post the same message id, each sending its own checked
                // state. That is why cb_delete posts the same id below.
                EventBusUtil.getInstance().post(new ViewMessage(57390, cbDelete.isChecked()));
                break;
            case R.id.act_split_screen:
                // Toggles the landscape split-screen tool. The animation starts before the
                // visibility change so that the slide-out still plays on a view that is about to
                // go GONE.
                if (fr_land_screen_tool.getVisibility() != View.VISIBLE) {
                    fr_land_screen_tool.startAnimation(AnimationUtils
                            .loadAnimation(getActivity(), R.anim.pop_left_in));
                    fr_land_screen_tool.setVisibility(View.VISIBLE);
                } else {
                    fr_land_screen_tool.startAnimation(AnimationUtils
                            .loadAnimation(getActivity(), R.anim.pop_left_out));
                    fr_land_screen_tool.setVisibility(View.GONE);
                }
                break;
            case R.id.act_sreccsshots:// 点击截屏按钮
            case R.id.live_sreccsshots:
                clickCropScreenBtn();
                break;
            case R.id.al_Record:
            case R.id.live_Record:
                clickRecord();
                break;
            case R.id.act_yuntai:
                // Mirror of the live_yuntai case. Keep the two in step when either changes.
                if (_YunTaiCheckBox.isChecked()) {
                    live_yuntai.setChecked(true);
                } else {
                    live_yuntai.setChecked(false);
                }
                clickCloudControl();
                break;
            case R.id.live_audio:// 监听按钮
            case R.id.act_PlayAudio:
                clickPlayAudioBtn();
                break;
            case R.id.rbOneScreen:
                // The first id is the check box matching this button. The other three ids are the
                // remaining grid sizes. Each of the four cases passes the same four ids in its own
                // order.
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rbOneScreen.isChecked(),
                        R.id.cbOneScreen, R.id.alm_ninescreen,R.id.alm_sixteenscreen, R.id.alm_fourscreen);
                EventBusUtil.getInstance().post(new ViewMessage(57454, null));
                // The split-screen button icon follows the chosen grid size, so the landscape bar
                // shows the current layout.
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_1_selector));
                break;
            case R.id.rb_four_screen:
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rb_four_screen.isChecked(),
                        R.id.alm_fourscreen, R.id.alm_ninescreen,R.id.alm_sixteenscreen, R.id.cbOneScreen);
                EventBusUtil.getInstance().post(new ViewMessage(57387, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_4_selector));
                break;
            case R.id.rb_nine_screen:
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rb_nine_screen.isChecked(),
                        R.id.alm_ninescreen, R.id.alm_fourscreen,R.id.alm_sixteenscreen, R.id.cbOneScreen);
                EventBusUtil.getInstance().post(new ViewMessage(57388, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_9_selector));
                break;
            case R.id.rb_sixteen_screen:
                CheckBoxChangeUtil.setCheckBoxsStatusToId3(viewGroup, rb_sixteen_screen.isChecked(),
                        R.id.alm_sixteenscreen, R.id.alm_fourscreen,R.id.alm_ninescreen, R.id.cbOneScreen);
                EventBusUtil.getInstance().post(new ViewMessage(57389, null));
                act_split_screen.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.live_split_screen_16_selector));
                break;
            case R.id.cb_delete:
                EventBusUtil.getInstance().post(new ViewMessage(57390, cb_delete.isChecked()));
                break;
            case R.id.stream_main:
                EventBusUtil.getInstance().post(new ViewMessage(57383, null));
                break;
            case R.id.stream_second:
                EventBusUtil.getInstance().post(new ViewMessage(57382, null));
                break;
            case R.id.stream_third:
                EventBusUtil.getInstance().post(new ViewMessage(57381, null));
                break;
            case R.id.stream_custom://自定义码流
                EventBusUtil.getInstance().post(new ViewMessage(57384, null));
                break;
            case R.id.yuntai_land_presetting:
                EventBusUtil.getInstance().post(new ViewMessage(57396, null));
                break;
        }


        // Any click restarts the 5-second timer for the bottom tools. removeCallbacks first stops
        // an earlier post from firing too soon. Nothing happens while the runnable is still null.
        if (showBottomToolRunnable != null) {
            mHandler.removeCallbacks(showBottomToolRunnable);
            mHandler.postDelayed(showBottomToolRunnable, 5000);
        }
    }

    /**
     * Static, so one value is shared by all instances. initPort reads it to choose between the PTZ
     * panel and the playback button.
     */
    public static boolean isYunTaiShow = false;

    Handler mHandler = new Handler();
    Runnable showBottomToolRunnable = null;
    /**
     * Static and never set in this class. While true, configuration changes skip the whole
     * relayout, including the super call.
     */
    private static boolean isFullScreen = false;

 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set on every configuration change, even when the relayout below is skipped.
        CustomApplication.isMoveChangeLive = true;
        if (!isFullScreen ) {
            super.onConfigurationChanged(newConfig);
            KLog.i(true,"onConfigurationChanged");
            // The screen size is read again here instead of taken from newConfig. onScreenChanged
            // decides the orientation only from these two values.
            mScreenWidth = AbScreenUtil.getScreenWidth(CustomApplication.getInstance());
            mScreenHeight = AbScreenUtil.getScreenHeight(CustomApplication.getInstance());
            onScreenChanged();
        }
    }

    //在横竖屏切换后用于刷新界面和控制器界面大小
    private void onScreenChanged() {
        // Close popups from the previous orientation before the views are resized under them.
        if (realplaySliceScreenDialog != null && realplaySliceScreenDialog.isShowing()) {
            realplaySliceScreenDialog.dismiss();
        }
        if (realplayMaliuDialog != null && realplayMaliuDialog.isShowing()) {
            realplayMaliuDialog.dismiss();
        }

        // Orientation comes from comparing sizes. A square screen takes the portrait branch.
        if (mScreenWidth > mScreenHeight) {//横屏
            if (mRelativeLayoutPort.getVisibility() == View.VISIBLE) {
                mRelativeLayoutPort.setVisibility(View.GONE);
            }
            initLand();
        } else {//竖屏
            if (mRelativeLayoutLand.getVisibility() == View.VISIBLE) {
                mRelativeLayoutLand.setVisibility(View.GONE);
            }
            initPort();
        }
        //设置底部栏控件的边界
        setMarginLeft();

        //判断隐藏还是显示顶部和底部操作框
        showBottomTool();

        //设置分屏布局的大小
        //竖屏画面长和宽
        int mPortVideoWidth = Math.round(mScreenWidth * VIDEO_WIDTH_RATE);
        // Portrait example: width 1080 gives a cell width of 864. If getZoomRate returned 0.75,
        // the pager height would be 810 and the cell height 648.
        ViewGroup.LayoutParams lp = mPageview.getLayoutParams();
        // -1 is MATCH_PARENT. In landscape the pager fills the container both ways.
        lp.width = -1;
        int mPortVideoHeight;
        if (mScreenWidth > mScreenHeight) {//横屏
            lp.height = -1;
            mPortVideoHeight = Math.round(mScreenHeight * VIDEO_WIDTH_RATE);
        } else {//竖屏
            lp.height = (int) ((float) mScreenWidth * getZoomRate());
            mPortVideoHeight =  (int)((float) mPortVideoWidth * getZoomRate());
        }
        mPageview.setLayoutParams(lp);
        // The adapter gets the cell size before changeViews and replayViews use it.
        mAdapter.setmWith(mPortVideoWidth);
        mAdapter.setmHeight(mPortVideoHeight);
        //设置子视图在切换横竖屏时的位置和大小
        changeViews(mPortVideoWidth, mPortVideoHeight);
        replayViews();
        post(new ViewMessage(40991, null));
    }

    /**************************横竖屏切换布局**************************/
    void setBottomBarWidth(boolean isLand) {
        // Each of these casts needs the frame's parent to be a LinearLayout. Any other parent
        // throws ClassCastException.
        LinearLayout.LayoutParams lvrlLayoutParams = (LinearLayout.LayoutParams) fr_sreccsshots.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams1 = (LinearLayout.LayoutParams) fr_Record.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams2 = (LinearLayout.LayoutParams) fr_yuntai.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams3 = (LinearLayout.LayoutParams) fr_collect.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams4 = (LinearLayout.LayoutParams) fr_playback.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams5 = (LinearLayout.LayoutParams) fr_PlayAudio.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams6 = (LinearLayout.LayoutParams) fr_intercom.getLayoutParams();
        LinearLayout.LayoutParams lvrlLayoutParams7 = (LinearLayout.LayoutParams) fr_alarmout.getLayoutParams();
        if (isLand) {
            right.setVisibility(View.VISIBLE);
            // Eight equal slots in landscape, e.g. 1920 / 8 = 240. The integer division drops any
            // remainder.
            lvrlLayoutParams.width = mScreenWidth / 8;
            lvrlLayoutParams1.width = mScreenWidth / 8;
            lvrlLayoutParams2.width = mScreenWidth / 8;
            lvrlLayoutParams3.width = mScreenWidth / 8;
            lvrlLayoutParams4.width = mScreenWidth / 8;
            lvrlLayoutParams5.width = mScreenWidth / 8;
            lvrlLayoutParams6.width = mScreenWidth / 8;
            lvrlLayoutParams7.width = mScreenWidth / 8;
        } else {
            right.setVisibility(View.VISIBLE);
            // Portrait uses a fifth of the width, e.g. 1080 / 5 = 216 per frame.
            lvrlLayoutParams.width = mScreenWidth / 5;
            lvrlLayoutParams1.width = mScreenWidth / 5;
            lvrlLayoutParams2.width = mScreenWidth / 5;
            lvrlLayoutParams3.width = mScreenWidth / 5;
            lvrlLayoutParams4.width = mScreenWidth / 5;
            lvrlLayoutParams5.width = mScreenWidth / 5;
            lvrlLayoutParams6.width = mScreenWidth / 5;
            lvrlLayoutParams7.width = mScreenWidth / 5;
        }
    }

    //全屏时设置底边框
    private void initLand() {
        // Landscape hides the header and the portrait tool rows so the video can fill the screen.
        AbScreenUtil.setFullScreen(getActivity());
        View headView = getActivity().findViewById(R.id.layout_header);
        if (headView != null)
            headView.setVisibility(View.GONE);
        first_tools.setVisibility(View.GONE);
        second_tools.setVisibility(View.GONE);
        check_playback.setVisibility(View.GONE);
        mBottom.setVisibility(View.VISIBLE);
        rlBottomBar.setVisibility(View.VISIBLE);
        //横排
        fr_split_screen.setVisibility(View.VISIBLE);
        viewGroup.setVisibility(View.GONE);
        getmScreenModeAndSetLandMode();

        // The bars are half-transparent black in landscape. initPort sets the alpha back to 1 and
        // restores the portrait colours.
        rlBottomBar.setAlpha(0.8f);
        rlBottomBar.setBackgroundColor(getResources().getColor(R.color.black));
        mRelative1.setAlpha(0.8f);
        mRelative1.setBackgroundColor(getResources().getColor(R.color.black));
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPageviewContanner.getLayoutParams();
        // A rule anchor of 0 clears BELOW, so the pager starts at the top under the bar. initPort
        // sets BELOW relative1 again. Both methods must change this rule, or the pager keeps the
        // other orientation's position.
        rl.addRule(RelativeLayout.BELOW, 0);
        mPageviewContanner.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) mRelative1.getLayoutParams();
        rl.height = (int) getResources().getDimensionPixelOffset(R.dimen.dp40);
        mRelative1.setLayoutParams(rl);
        LinearLayout.LayoutParams rl1 = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        rl1.height = getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        viewGroup.setLayoutParams(rl1);
        LinearLayout.LayoutParams rl3 = (LinearLayout.LayoutParams) rlBottomBar.getLayoutParams();
        rl3.height = (int) getResources().getDimensionPixelOffset(R.dimen.ruler_view_height_size_land);
        rlBottomBar.setLayoutParams(rl3);
        // Called again after the bar heights change, although onScreenChanged also calls it.
        showBottomTool();
        // -1 / -2 are MATCH_PARENT / WRAP_CONTENT. The lag hint sits 56 dp above the bottom, e.g.
        // density 3 gives 168 px. While screenDensity is still 0 the margin is 0.
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(-1, -2);
        rl4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl4.bottomMargin = (int) ( screenDensity *56);
        videoLaggyHintRl.setLayoutParams(rl4);
    }

    //竖屏时还原底边框
    private void initPort() {
        // Undoes everything initLand sets. A view changed in one method must be reset in the
        // other.
        AbScreenUtil.clearFullScreen(getActivity());
        View headView = getActivity().findViewById(R.id.layout_header);
        if (headView != null)
            headView.setVisibility(View.VISIBLE);
        //全屏操作菜单
        first_tools.setVisibility(View.VISIBLE);
        //全屏操作菜单
        second_tools.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.VISIBLE);
        rlBottomBar.setVisibility(View.GONE);
        //分屏栏
        fr_split_screen.setVisibility(View.GONE);
        fr_land_stream_tool.setVisibility(View.GONE);
        //云台菜单显示情况
        if (isYunTaiShow) {
            check_playback.setVisibility(View.GONE);
            viewGroup.setVisibility(View.VISIBLE);
        } else {
            check_playback.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
        }
        //横屏分屏布局
        fr_land_screen_tool.setVisibility(View.GONE);
        // The landscape split tool is closed and unchecked, so the next landscape view starts with
        // it hidden.
        act_split_screen.setChecked(false);
        mRelative1.setVisibility(View.VISIBLE);
        mRelative1.setBackgroundColor(getResources().getColor(R.color.title_backgroung_color));
        mRelative1.setAlpha(1);
        rlBottomBar.setBackgroundColor(getResources().getColor(R.color.bottom_menu_color));
        rlBottomBar.setAlpha(1);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPageviewContanner.getLayoutParams();
        rl.addRule(RelativeLayout.BELOW, R.id.relative1);
        mPageviewContanner.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) mRelative1.getLayoutParams();
        rl.height = (int) getResources().getDimensionPixelOffset(R.dimen.title_bar);
        mRelative1.setLayoutParams(rl);
        LinearLayout.LayoutParams rl1 = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        rl1.height = getResources().getDimensionPixelOffset(R.dimen.live_bottom_main2view);
        viewGroup.setLayoutParams(rl1);
        rl1 = (LinearLayout.LayoutParams) rlBottomBar.getLayoutParams();
        rl1.height = getResources().getDimensionPixelOffset(R.dimen.live_bottom_menu_height);
        rlBottomBar.setLayoutParams(rl1);
        setNumMargin();
        // A new params object replaces the landscape one, dropping its ALIGN_PARENT_BOTTOM rule
        // and bottom margin.
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(-1, -2);
        rl3.addRule(RelativeLayout.ABOVE, R.id.first_tools);
        videoLaggyHintRl.setLayoutParams(rl3);
    }

    //设置页码框的位置
    private void setNumMargin() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) linPagerCount.getLayoutParams();
        // An eighth of the height left after the video, 180 dp of controls and the status bar.
        // Example with height 1920, width 1080, rate 0.75, density 3 and status bar 72: (1920 -
        // 810 - 540 - 72) / 8 = 62.25, so the margin is 62. On a short screen the result goes
        // negative.
        float tpoMargin = (mScreenHeight - (float) mScreenWidth * getZoomRate() - DensityUtil.dip2px(getActivity(), 180) - statusBarHight) / 8;
        rl.setMargins(0, (int) tpoMargin, 0, 0);
        linPagerCount.setLayoutParams(rl);
        KLog.i(true,"marginTop" + tpoMargin);
    }

    /**************************预览按钮展示框**************************/
    private void initPortMaliuDialog() {
        // Views in the popup can only be looked up after it is built, so the fields below are
        // filled here.
        realplayMaliuDialog = new PopUpDialog(R.id.rl_act_live, R.layout.dialog_maliu_port, this.live_maliu,
                1,
                -2,
                -2, getActivity());
        dmp_tv_HD = (TextView) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_tv_HD);
        dmp_tv_SD = (TextView) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_tv_SD);
        dmp_tv_smooth = (TextView) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_tv_smooth);
        dmp_cb_user = (CheckBox) realplayMaliuDialog.getPopView().findViewById(R.id.dmp_cb_user);
        int btnIds[] = {R.id.dmp_tv_HD, R.id.dmp_tv_SD, R.id.dmp_tv_smooth, R.id.dmp_cb_user};
        realplayMaliuDialog.setOnClickListener(btnIds, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dmp_tv_HD:
                        EventBusUtil.getInstance().post(new ViewMessage(57383, null));
                        live_maliu.setText(R.string.stream_qx_info);
                        break;
                    case R.id.dmp_tv_SD:
                        EventBusUtil.getInstance().post(new ViewMessage(57382, null));
                        live_maliu.setText(R.string.stream_jh_info);
                        break;
                    case R.id.dmp_tv_smooth:
                        EventBusUtil.getInstance().post(new ViewMessage(57381, null));
                        live_maliu.setText(R.string.stream_lc);
                        break;
                    // The custom stream posts its message without changing the label text, unlike
                    // the other three options.
                    case R.id.dmp_cb_user:
                        EventBusUtil.getInstance().post(new ViewMessage(57384, null));
                        break;
                    default:
                        break;
                }
                // Every click in the popup closes it, including ids that match no case.
                realplayMaliuDialog.dismiss();
            }
        });
    }

    private float screenDensity;
    private int statusBarHight;
    public DragDropGridAdapter mAdapter;
    @ViewById
    CheckBox cb_delete;
    @ViewById(R.id.live_delete)
    CheckBox cbDelete;
    TextView dmp_tv_HD;
    TextView dmp_tv_SD;
    TextView dmp_tv_smooth;
    CheckBox dmp_cb_user;
     
}
