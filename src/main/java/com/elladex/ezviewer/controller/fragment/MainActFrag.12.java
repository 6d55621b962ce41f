package com.elladex.ezviewer.controller.fragment;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.pinnedheaderexpandablelistviewlib.PinnedHeaderExpandableListView;
import com.elladex.base.utils.DP2PX;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.CustomStreamAdapter;
import com.elladex.ezviewer.controller.adapter.VoiceTalkListAdapter;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("MS_CANNOT_BE_FINAL") //通知findbugs忽略该类
@EFragment(R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

    @ViewById
    TextView videoLaggyHint;
    @ViewById
    View videoLaggyHintRl;

    private CustomStreamAdapter mAdapterCustomStream;
    /**
     * Static, so the double-click window is shared by every caller of isFastDoubleClick, not kept
     * per fragment.
     */
    private static long lastClickTime;
    /**
     * 语音对讲的设备id
     */
    static String voiceDevId = null;
    //聚焦的控件Id
    public static int mFocusIdInGrid = 0;

    private VoiceTalkListAdapter voiceTalkListAdapter;//语音对讲适配器
    /**
     * 45000 ms, that is 45 seconds.
     */
    private static int VOICE_TALK_TIMEOUT = 45000;//语音对讲打开的超时时间
    /**
     * The zero-length array serves only as a monitor object.
     */
    private static final byte[] voice_talk_lock = new byte[0];

    /**视频界面的对讲按钮*/
    @ViewById(R.id.act_live_intercom)
    ImageButton imageViewVideoTalk;
    /**视频界面的对讲按钮(竖屏)*/
    @ViewById(R.id.live_intercom)
    ImageButton imageViewVideoTalkPort;

    public DragDropGridAdapter mAdapter;

    //用于控制一页显示多少条数
    int mItemNumInOnePager = 4;
    private long lastMaliuStuckTime = 0;//上次提示卡顿的时间

    /**
     * 3*60*1000 = 180000 ms between laggy tips.
     */
    private int DELAY_TO_SHOW_MALIU_STUCK_DIALOG = 3*60*1000;
    /**
     * Default custom stream: CIF 352x288, frame rate 1, bit rate 128K.
     */
    private CustomStreamBean mThirdCustomStreamBean = new CustomStreamBean(new PixelBean("CIF(352*288)", 352, 288),
            1, new BitRateBean("128K", 128));

    private View mViewVideoTalk = null;

    /**
     * @brief 视频界面的语音对讲列表
     *
     * @param voiceTalkDevices 设备列表
     */
    private void initVideoTalkView(List<DeviceInfoBean> voiceTalkDevices) {
        KLog.i(true);
        mViewVideoTalk = getActivity().getLayoutInflater().inflate(
                R.layout.layout_alarmout, null);
        ListView mVoiceTalkDeviceList = (ListView) mViewVideoTalk
                .findViewById(R.id.devicelist);
        TextView textView_title = (TextView) mViewVideoTalk
                .findViewById(R.id.tv_dialog_title);
        textView_title.setText(getString(R.string.voicetalk_select_device));
        voiceTalkListAdapter = new VoiceTalkListAdapter(getActivity(), voiceTalkDevices, voiceTalkCheckboxListener);
        mVoiceTalkDeviceList.setAdapter(voiceTalkListAdapter);
    }

    /**
     * @brief 用来判断是否连续快速点击按钮
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click counts as a repeat only when it comes 0 to 499 ms after the last accepted click.
        // Repeats do not move lastClickTime, so the window runs from the accepted click: accepted
        // at 1000, clicks at 1300 and 1450 are ignored, and 1600 is accepted. A zero or negative
        // gap, as when the clock moves back, is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    void clickVideoTalk() {
        if(isFastDoubleClick()) {//忽略连续快速点击
            return;
        }
        String voice_talk_status = (String) imageViewVideoTalk.getTag();
        //如果没有聚焦的控件或者聚焦的控件被删除了，则直接关闭所有语音对讲
        PlayView mView = getFocusView();
        if (mView == null || mView.isDelete()) {
            // The close runs only when the button tag reads "voiceTalk_open", ignoring case.
            if (voice_talk_status
                    .equalsIgnoreCase("voiceTalk_open")) {
                closeAllVoiceTalkBG();
                //关闭语音对讲，改变关闭语音对讲按钮背景图片
                imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
                imageViewVideoTalk.setTag("voiceTalk_close");
            }
            return;
        }
        ChannelInfoBean channelInfoBean = mView.getmChannelInfoBean();
        if(channelInfoBean == null){
            return;
        }
        DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
        if(null==deviceInfoBean)
            return;

        // Without network the talk is closed whatever its current state.
        if (!NetUtil.isConnect(getActivity())) {
            ToastUtil.longShow(getActivity(), R.string.network_disconnect);
            closeVoiceTalk(channelInfoBean);
        } else if (deviceInfoBean.isDemoDevice()) {//演示设备无权操作
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_USER_NO_AUTH);
        }else if(deviceInfoBean.sf.equals("true")){
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_USER_NO_AUTH);
        }else if(deviceInfoBean.getByDVRType() == 2){
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_NOT_SUPPORT);
        }else {
            // True here means the channel is not talking yet, so this click opens talk. Otherwise
            // it closes it.
            boolean isVoiceTalking = channelInfoBean.isVoiceTalking ? false : true;
            if (isVoiceTalking){
                // A handle other than -1 means a talk is already open and will be replaced.
                if (PCMUtil.mVoiceComHandle != -1){
                    if (CustomApplication.isAskVoiceTalking){
                        DialogUtil.showAskDialogWithCheckBox(getActivity(),
                                R.string.dialog_title_notify, R.string.voicetalk_waring_voice_voice, R.string.sure,
                                R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {

                                    @Override
                                    public void onClickDialogBtn(int btnId) {
                                        switch (btnId) {
                                            // Only button id 1 opens talk. Any other button just
                                            // leaves the dialog.
                                            case 1:
                                                openVoiceTalk(channelInfoBean);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCheckChange(boolean agin) {
                                        // A checked box turns off this warning for later clicks.
                                        CustomApplication.isAskVoiceTalking = !agin;
                                    }
                                }, false);
                    } else {
                        openVoiceTalk(channelInfoBean);
                    }
                } else if (mAdapter.isGridSpeaking()) {
                    if (CustomApplication.isAskSpeakingLive){
                        DialogUtil.showAskDialogWithCheckBox(getActivity(),
                                R.string.dialog_title_notify, R.string.voicetalk_waring_voice_audio, R.string.sure,
                                R.string.confirm_delete_no, new DialogUtil.OnCheckBoxDialogListener() {

                                    @Override
                                    public void onClickDialogBtn(int btnId) {
                                        switch (btnId) {
                                            case 1:
                                                openVoiceTalk(channelInfoBean);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCheckChange(boolean agin) {
                                        CustomApplication.isAskSpeakingLive = !agin;
                                    }
                                }, false);
                    } else {
                        openVoiceTalk(channelInfoBean);
                    }
                } else {
                    openVoiceTalk(channelInfoBean);
                }
            }else{
                closeVoiceTalk(channelInfoBean);
            }
        }
    }

    private void openVoiceTalk(ChannelInfoBean channelInfoBean) {
        // The progress dialog dismisses itself after VOICE_TALK_TIMEOUT. talkResult also dismisses
        // it in its finally block.
        DialogUtil.showVoiceTalkProgressDialogAutoDismiss(getActivity(), VOICE_TALK_TIMEOUT, new Handler(), null);
        int channelID = channelInfoBean.getVideoChlDetailInfoBean().dwChlIndex;
        voiceTalk_startInputVoice(channelID, channelInfoBean.getDeviceId(), true);

    }

    private void closeVoiceTalk(ChannelInfoBean channelInfoBean) {
        //关闭语音对讲，改变关闭语音对讲按钮背景图片
        imageViewVideoTalk.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalkPort.setBackgroundResource(R.drawable.intercom_close_selector);
        imageViewVideoTalk.setTag("voiceTalk_close");
        //设置当前控件状态
        channelInfoBean.isVoiceTalking = false;
        //关闭麦克风图标
        PlayView playView = getFocusView();
        playView.getmPlayContainView().setMicroPhone(false);
        if (PCMUtil.mVoiceComHandle != -1){
            PCMUtil.getInstance().stopInputVoice();
        }
    }

    @Background
    void closeAllVoiceTalkBG() {
        try {
            PCMUtil.getInstance().closeAllVoiceTalk();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Background
    void voiceTalk_startInputVoice(int channelID, String deviceID, boolean isGrid) {

        // The static lock serializes background starts. Two quick requests therefore cannot
        // interleave close-all, login and start on the shared PCMUtil instance.
        synchronized (voice_talk_lock) {
            try {
                if (mAdapter != null){
                    mAdapter.closeAllSpeaking();
                }
                // Every open talk and grid audio is closed before the new one starts. This is why
                // clickVideoTalk warns first when a talk handle or grid speaking is active.
                PCMUtil.getInstance().closeAllVoiceTalk();
                CustomApplication.deviceVoiceTalkOpen = false;
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(deviceID);
                voiceDevId = deviceID;

                Integer userId;
                // A null user ID leaves ret false, so a failed login is reported through
                // talkResult as an open failure.
                userId = voiceTalk_login(deviceInfoBean);
                boolean ret = false;
                if (userId != null) {
                    ret = PCMUtil.getInstance().startInputVoice(userId, channelID);
                }

                if (ret) {
                    // The recording thread starts only after startInputVoice succeeded.
                    InputTalkThread inputTalkThread = new InputTalkThread();
                    inputTalkThread.start();
                    // Only the non-grid path records the talk handle on the device bean.
                    if(!isGrid){
                        deviceInfoBean.voiceTalkingHandle = PCMUtil.mVoiceComHandle;
                    }
                }

                talkResult(ret, isGrid);

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private Integer voiceTalk_login(DeviceInfoBean deviceInfoBean) {
        Integer userId = null;
        // Media protocol 1 reuses the device's existing login ID. Protocol 0 logs in through
        // sdk3Login, where 0 means success. Any other value yields null.
        if (deviceInfoBean.getMediaProtocol() == 1) {
            userId = deviceInfoBean.getlUserID();
        } else if (deviceInfoBean.getMediaProtocol() == 0) {
            int ret = PCMUtil.getInstance().sdk3Login(deviceInfoBean);
            if (ret == 0) {
                userId = PCMUtil.mSDK3LoginHandler;
            }
        }

        return userId;
    }

    @UiThread
    void talkResult(boolean result, boolean isGrid){
        try {
            if (voiceTalkListAdapter != null) {
                voiceTalkListAdapter.notifyDataSetChanged();
            }

            PlayView playView = getFocusView();
            if (result) {
                ToastUtil.shortShow(getContext(), R.string.voicetalk_open_success);

                if (isGrid) {
                    if (playView != null && !playView.isDelete() && playView.getmChannelInfoBean() != null) {
                        ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                        // The flag is toggled, not set. A channel opened while not talking becomes
                        // talking.
                        channelInfoBean.isVoiceTalking = !channelInfoBean.isVoiceTalking;
                        playView.getmPlayContainView().setMicroPhone(true);
                    }
                } 
                    // This line runs for both grid and non-grid results. The flag ends up true
                    // only after a non-grid success.
                    CustomApplication.deviceVoiceTalkOpen = !isGrid;

            } else {
                ToastUtil.shortShow(getContext(), getString(R.string.voicetalk_open_fail));
                //语音对讲启动失败，清除设备对讲状态
                if(CustomApplication.deviceVoiceTalkOpen){
                    CustomApplication.deviceVoiceTalkOpen = false;
                }
            }

            // With no focused view, or a deleted one, the toolbar is reset with null.
            if (playView == null || playView.isDelete()) {
                setToolByChannel(null);
            } else {
                setToolByChannel(playView.getmChannelInfoBean());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogUtil.dismissVoiceTalkProgressDialog();
        }
    }

    private static class InputTalkThread extends Thread {
        @Override
        public void run() {
            // 8000 is the sample rate. 16 / 8 evaluates to 2, the bytes per 16-bit sample.
            PCMUtil.getInstance().recordToByteArr(8000, 16 / 8);
        }
    }
    


    /**
     * 用来展示排序的自定义列表的头部view
     */
    private View mCustomHeaderView;

    void isShowMaliuStuckTip() {
        boolean currentPageAllSmooth = true;
        int i;
        // The first pass decides which tip text to show. Views still showing their loading view
        // are skipped. Any loaded view whose stream is not 3 makes currentPageAllSmooth false.
        for (i = 0; i < mItemNumInOnePager; i++) {
            PlayContainView playContainView = mAdapter.getPlayContainViewById(i);
            if(null!=playContainView && playContainView.getPlayView()!=null && !playContainView.getPlayView().isDelete()){
                if(null==playContainView._LoaddingView || playContainView._LoaddingView.getVisibility()==View.VISIBLE)
                    continue;
                PlayView playView = playContainView.getPlayView();
                if (null!=playView.getmChannelInfoBean() && playView.getmChannelInfoBean().getRealPlayStream() != 3) {
                    currentPageAllSmooth = false;
                    break;
                }
            }
        }

        for (i = 0; i < mItemNumInOnePager; i++) {
            PlayContainView playContainView = mAdapter.getPlayContainViewById(i);
            if(null!=playContainView && playContainView.getPlayView()!=null && !playContainView.getPlayView().isDelete()){
                if(null==playContainView._LoaddingView || playContainView._LoaddingView.getVisibility()==View.VISIBLE)
                    continue;
                PlayView playView = playContainView.getPlayView();

                // A result of 0 raises the score by 1, capped at 10. Any other result lowers it by
                // 2, floored at 0. A score of 0 brings up the tip. Starting from 8, four non-zero
                // results give 6, 4, 2, 0.
                int hasFrameData= playView.mPlayer.isLastSecondReceiveFrame(System.currentTimeMillis());
                if(hasFrameData == 0)
                {
                    if(playView.maliuInfoValue < 10)
                        playView.maliuInfoValue += 1;
                }
                else
                {
                    playView.maliuInfoValue -= 2;
                    if(playView.maliuInfoValue < 0)
                        playView.maliuInfoValue = 0;
                }

                if(playView.maliuInfoValue == 0){
                    // The tip shows again only when no hide has happened yet, or when the last
                    // hide is more than 3*60*1000 = 180000 ms, three minutes, old.
                    if (lastMaliuStuckTime==0
                            || System.currentTimeMillis() - lastMaliuStuckTime > DELAY_TO_SHOW_MALIU_STUCK_DIALOG) {
                        //如果距上次提示卡顿已超过间隔时间，再一次提示
                        if(videoLaggyHintRl.getVisibility()!=View.VISIBLE){
                            if (currentPageAllSmooth) {
                                videoLaggyHint.setText(getString(R.string.maliu_stuck_check_network_tip));
                            } else {
                                videoLaggyHint.setText(getString(R.string.maliu_stuck_switch_mode_tip));
                            }
                            showLaggyHint();
                        }
                        // The first view at score 0 ends the scan, whether or not the tip was
                        // already visible.
                        return;//有一个实时流卡顿便马上返回
                    }else if(videoLaggyHintRl.getVisibility() == View.VISIBLE) {
                        return;
                    }
                }

            }
        }
    }
    /***当实时流不卡顿，或者进入应用欢迎页面，或者用户点击知道了，或者切换模式，隐藏卡顿提示
     *
     */
    void hideMaliuStuckTip() {
        // Hiding restarts the three-minute interval. It also resets the scores on the focused page
        // to 8, so the tip needs at least four more non-zero checks to return.
        lastMaliuStuckTime = System.currentTimeMillis();
        hideLaggyHint();

        int currentPageNum = Page.getCurrentPageById(mFocusIdInGrid,mItemNumInOnePager);
        for (int i = 0; i < mItemNumInOnePager; i++) {
            // Slot ids on a page run from page times page size upward. With page 1 and 4 per page,
            // the ids are 4 to 7.
            int focusCandidateId = mItemNumInOnePager* currentPageNum + i;
            PlayContainView playContainView = mAdapter.getPlayContainViewById(focusCandidateId);
            if(null!=playContainView && playContainView.getPlayView()!=null && (null==playContainView.getPlayView() || !playContainView.getPlayView().isDelete())){
                playContainView.getPlayView().maliuInfoValue = 8;

            }
        }
    }
    private class PinnedHeaderListner implements PinnedHeaderExpandableListView.OnHeaderUpdateListener{

        /**
         * 用户自定义码流的时候，获取悬浮的头部view
         * @return
         */
        @Override
        public View getPinnedHeader() {
            KLog.i(true, "getPinnedHeader");
            //用户自定义码流的时候 自定义定制列表的头部view

            mCustomHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DP2PX.dp2px(getActivity(), 50)));
            return mCustomHeaderView;

        }

        @Override
        public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
            String hintText = "";
            String text = "";
            boolean needArrow = true;

            /**
             * 根据当前第一个可见分组的firstVisibleGroupPos 设置悬浮头部的内容
             */
            switch (firstVisibleGroupPos) {
                // Position -1 shows the stream type row with no arrow. Positions 0 to 2 show
                // pixel, frame rate and bit rate from mThirdCustomStreamBean.
                case -1:
                    hintText = getString(R.string.stream_type);
                    text = getString(R.string.stream_lc);
                    needArrow = false;
                    break;
                case 0:
                    hintText = getString(R.string.pixel);
                    text = mThirdCustomStreamBean.getmPixelBean().getmPixel();
                    needArrow = true;
                    break;
                case 1:
                    hintText = getString(R.string.frame_rate);
                    text = mThirdCustomStreamBean.getmFrameRate()+"";
                    needArrow = true;
                    break;
                case 2:
                    hintText = getString(R.string.bit_rate);
                    text = mThirdCustomStreamBean.getmBitRateBean().getmBitRateString();
                    needArrow = true;
                    break;
            }

            // The header is drawn expanded only when its group is the adapter's expanded group.
            boolean needExpand = mAdapterCustomStream.getExpandGroup() == firstVisibleGroupPos;

            setHearder(hintText, text, needArrow, needExpand);

        }
    }

    private void resumeCDNDemo() {
        KLog.i(true);
        if (null == mAdapter || !SDKUtil.isCDNDemoSupport())
            return;

        String realPlayDemoDeviceId = RealPlayChannel.getInstance().getDemoDeviceId();
        if (realPlayDemoDeviceId == null)
            return;

        List<PlayContainView> playContainViews = mAdapter.getPlayContainViews();
        for (int i = 0; i < playContainViews.size(); i++) {
            PlayContainView playContainView = playContainViews.get(i);
            PlayView playView = playContainViews.get(i).getPlayView();
            if (playView == null || playView.isDelete() || playView.getmChannelInfoBean() == null) {
                continue;
            }

            // Only demo channels are resumed, and only while at least one of the two time-limit
            // counters is non-zero.
            if (!playView.getmChannelInfoBean().isDemoDevice()
                    || (TimeLimitTimer.countTime == 0
                    && TimeLimitDialog.countTime == 0)) {
                continue;
            }

            // -1 means no live stream handle. An open stream is stopped before being resumed.
            if (playView.getmChannelInfoBean().getRealPlayUlStreamHandle() != -1) {
                playView.onStopView();
            }
            // The loading view is set to progress 8 and shown before the resume call is handed
            // that view.
            playContainView._LoaddingView.mProcess = 8;
            playContainView.showLoadingView(true);

            playView.onRealPlayResumeView(playContainViews.get(i)._LoaddingView);
        }

    }

}
