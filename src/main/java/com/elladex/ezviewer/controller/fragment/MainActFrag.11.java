package com.elladex.ezviewer.controller.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pinnedheaderexpandablelistviewlib.PinnedHeaderExpandableListView;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.CustomStreamAdapter;
import com.elladex.ezviewer.model.db.bean.BitRateBean;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.PixelBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * set stream custom
 */
@SuppressFBWarnings ("MS_CANNOT_BE_FINAL")
@EFragment (R.layout.act_live)
public class MainActFrag extends FragBase implements APIEventConster {

    @ViewById (R.id.al_Record)
    ImageView al_Record;// record
    @ViewById (R.id.live_Record)
    ImageView live_Record;// record big screen
    @ViewById
    RadioButton stream_custom; // custom stream button

    public DragDropGridAdapter mAdapter;

    /**
     * custom stream
     */
    private CustomStreamAdapter mAdapterCustomStream;
    private Dialog mAlertDialogCustomStream;
    private PinnedHeaderExpandableListView mLVCustomStream = null;
    private List<String> mCustomParentItem = null;// parent group titles

    // Default third-stream choice. getStreamCfg overwrites its pixel, frame rate and bit rate with
    // the matched list entries.
    private CustomStreamBean mThirdCustomStreamBean = new CustomStreamBean(new PixelBean("CIF(352*288)", 352, 288), 1,
            new BitRateBean("128K", 128));   // default third stream

    // Written on a background thread by getStreamCfg and read on the UI thread by
    // setEnableFrameRate.
    private volatile CustomStreamBean mSecondCustomStreamBean = new CustomStreamBean();   // aux stream
    private volatile CustomStreamBean mMainCustomStreamBean = new CustomStreamBean(); // main stream
    private PlayerWrapper mCustomPlayerWrapper = new PlayerWrapper();

    private int mCustomlUserID; // get stream capacity set stream cfg
    private int mCustomChnID;// get stream capacity set stream cfg
    private int mCustomSDKType; // get stream capacity set stream cfg

    private int mTotalAbility; //get stream cap data
    private int mCountForStreamCapAndInfo = 0; // get stream cap data
    private ArrayList<CustomStreamBean> mCustomStreamBeanArrayList = null;// get stream config data
    private VideoStreamBean mVideoStreamBean = null;// get stream config data
    private MutableInteger mTotalAbilityInteger = new MutableInteger(0); // get stream cap data

    private int mGetStreamCfgRet = 0;
    private boolean mGetStreamCfgSucceed = false;
    private boolean mGetStreamCfgMultipleFiled = false;
    private int mGetStreamCapRet = 0;

    private List<PixelBean> mTotalPixelList = new ArrayList<PixelBean>();
    private List<Integer> mTotalFrameList = new ArrayList<Integer>();
    private List<BitRateBean> mTotalBitRateList = new ArrayList<BitRateBean>();
    private List<Integer> mEnableFrameRateList = new ArrayList<Integer>();

    private boolean isCompleteQuery = true;
    private boolean isChannelVMS = false;

    // Polls every 200 ms until both getStreamCap and getStreamCfg have finished, then marks the
    // query complete. It keeps looping for as long as the count stays above zero.
    @Background
    public void mCheckCompleteQuery(){
        while (mCountForStreamCapAndInfo > 0){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isCompleteQuery = true;
    }

    @Background
    public void setStreamCfgOnBack() {

        // Copies the user's third-stream choice into the fetched config and sends the whole list
        // back, so main and aux settings go out as they were read. Only the first type-3 entry is
        // changed.
        for (CustomStreamBean customStreamBean : mCustomStreamBeanArrayList) {
            if (customStreamBean.getStreamType() == 3) { // 第三码流
                customStreamBean.setmFrameRate(mThirdCustomStreamBean.getmFrameRate());
                customStreamBean.setmPixelBean(mThirdCustomStreamBean.getmPixelBean());
                customStreamBean.setmBitRateBean(mThirdCustomStreamBean.getmBitRateBean());
                break;
            }
        }

        int ret = mCustomPlayerWrapper.SetStreamCfg(mCustomSDKType,mCustomlUserID,mCustomChnID,mCustomStreamBeanArrayList);
        onSetStreamCfgFinish(ret);
    }

    @UiThread
    public void onSetStreamCfgFinish(int ret) {
        KLog.iKV(true,"ret",ret);
        switch (ret) {
            case 0:// success
                live_Record.setSelected(false);
                al_Record.setSelected(false);
                ToastUtil.longShow(getActivity(), ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), ret, false));
                PlayView playView = getFocusView();
                if (playView != null) {
                    ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
                    if (channelInfoBean != null) {
                        // Restarts the focused stream so it plays with the new configuration.
                        stopOldAndStartNewStream(playView, channelInfoBean);
                    }
                }
                break;
            default:
                ToastUtil.longShow(getActivity(),ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), ret, true));
                break;
        }

        // Runs on success and failure alike.
        DialogUtil.dismissProgressDialog();
    }

    public void onRTMPAlarm(int lpUserID,int errType){
        if (mAdapter != null) {
            List<PlayContainView> playContainViews=mAdapter.getPlayContainViews();
            for (int i = 0; i < playContainViews.size(); i++) {
                PlayContainView playContainView = playContainViews.get(i);
                PlayView playView = playContainView.getPlayView();
                // Every view whose stream handle equals lpUserID is alerted and stopped, not just
                // the first.
                if (playView != null && playView.getmChannelInfoBean() != null && playView.getmChannelInfoBean().getRealPlayUlStreamHandle() == lpUserID){
                    playContainView.onRTMPAlarm(errType);
                    realPlayStop(playView);
                }
            }
        }
    }

    private void getStreamCapAndInfo() {
        KLog.i(true);
        PlayView focusView = getFocusView();
        // Cleared before any check, so every branch below must set it back; each failure branch
        // does so.
        isCompleteQuery = false;

        if (focusView != null) {
            ChannelInfoBean channelInfoBean = focusView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                // DVR type 2 is treated as VMS, which onCompleteQuery reports as not supported.
                if (channelInfoBean.getByDVRType() == 2) {
                    isChannelVMS = true;
                } else {
                    isChannelVMS = false;
                }

                if (!isChannelVMS) {
                    DeviceInfoBean deviceinfobean = channelInfoBean.getDeviceInfoBean();
                    mCustomChnID = channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex();

                    if (deviceinfobean != null) {
                        mCustomlUserID = deviceinfobean.getlUserID();
                        mCustomSDKType = deviceinfobean.getMediaProtocol();
                        KLog.iKV2(true,"mCustomlUserID",mCustomlUserID,"mCustomChnID",mCustomChnID);

                        mTotalAbility = 0;
                        // Two background queries follow, and each decrements this once when it
                        // ends. It is set before mCheckCompleteQuery starts so the poller cannot
                        // see zero and finish early.
                        mCountForStreamCapAndInfo = 2;
                        mCheckCompleteQuery();

                        getStreamCap(mCustomSDKType,mCustomlUserID,mCustomChnID);

                        // A fresh list is handed to getStreamCfg, which reads the same list back
                        // through this field.
                        mCustomStreamBeanArrayList = new ArrayList<CustomStreamBean>();
                        mVideoStreamBean = new VideoStreamBean();
                        getStreamCfg(deviceinfobean.getMediaProtocol(), mCustomlUserID, mCustomChnID,mCustomStreamBeanArrayList,mVideoStreamBean);
                    }else {
                        isCompleteQuery = true;
                        KLog.e(true,"getDeviceInfoBean null");
                    }
                }else{
                    isCompleteQuery = true;
                    KLog.e(true,"channelInfoBean isVMS");
                }
            }else {
                isCompleteQuery = true;
                KLog.e(true,"get mChannelInfoBean null");
            }
        }else {
            isCompleteQuery = true;
            KLog.e(true,"get focusView null");
        }
    }

    @UiThread
    public void onCompleteQuery() {
        DialogUtil.dismissProgressDialog();
        if(isChannelVMS){
            stream_custom.setChecked(false);
            ToastUtil.longShow(getActivity(), R.string.NETDEV_E_NOT_SUPPORT);
        }else{
            // The dialog opens only when the config was read, the capability query returned 0 and
            // the total ability is positive.
            if (mGetStreamCfgSucceed && mGetStreamCapRet == 0 && mTotalAbility > 0) {
                // Groups are collapsed so the dialog always opens collapsed.
                for (int i = 0; i < mAdapterCustomStream.getGroupCount(); i++) {
                    if (mLVCustomStream.isGroupExpanded(i)) {
                        mLVCustomStream.collapseGroup(i);
                    }
                }
                // Recomputed before notifying, so the adapter shows the rates the current ability
                // allows.
                setEnableFrameRate();
                mAdapterCustomStream.notifyDataSetChanged();
                DialogUtil.showDialog(mAlertDialogCustomStream);

            } else {
                stream_custom.setChecked(false);
                KLog.iKV2(true,"mGetStreamCapRet",mGetStreamCapRet,"mGetStreamCfgRet",mGetStreamCfgRet);
                KLog.i(true,"mTotalAbility",mTotalAbility);
                // Messages are chosen in priority order: config error, capability error, missing
                // third stream, zero ability, then a generic failure.
                if (mGetStreamCfgRet != 0) {
                    if (mGetStreamCfgRet == 102) {
                        ToastUtil.longShow(getActivity(), R.string.err_code_false);
                    } else {
                        ToastUtil.longShow(getActivity(), ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), mGetStreamCfgRet, true));
                    }
                } else if (mGetStreamCapRet != 0) {
                    ToastUtil.longShow(getActivity(), ErrorCodeUtils.getStringByErrorCode(mCustomSDKType,getActivity(), mGetStreamCapRet, true));
                } else if (mGetStreamCfgMultipleFiled) {
                    ToastUtil.longShow(getActivity(), R.string.confirm_multiple_stream);
                } else if (mTotalAbility == 0) {
                    ToastUtil.longShow(getActivity(), R.string.total_ability_zero);
                } else {
                    ToastUtil.longShow(getActivity(), R.string.err_code_false);
                }
            }
        }

    }

    @Background
    public void getStreamCap(int sdkType, int userID, int chnID){
        mGetStreamCapRet = mCustomPlayerWrapper.GetStreamCap(sdkType, userID, chnID, mTotalAbilityInteger);
        mTotalAbility = mTotalAbilityInteger.getValue();
        KLog.iKV(true,"mTotalAbility",mTotalAbility);

        mCountForStreamCapAndInfo--;
    }

    @Background
    public void getStreamCfg(int sdkType, int userID, int chnID, ArrayList<CustomStreamBean> customStreamBeans, VideoStreamBean videoStreamBean){
        mGetStreamCfgSucceed = false;
        mGetStreamCfgMultipleFiled = false;
        mGetStreamCfgRet = mCustomPlayerWrapper.GetStreamCfg(sdkType,userID,chnID,customStreamBeans,videoStreamBean);
        KLog.iKV(true,"mGetStreamCfgRet",mGetStreamCfgRet);


        if (mGetStreamCfgRet == 0) {
            mGetStreamCfgSucceed = true;
            if (!ListUtils.isListEmpty(mCustomStreamBeanArrayList)) {
                CustomStreamBean thirdCustomStreamBean = null;
                // Reset to null so that a stream type that is missing or disabled stays null.
                // setEnableFrameRate then counts it as using no ability.
                mSecondCustomStreamBean = null;
                mMainCustomStreamBean = null;
                for (CustomStreamBean customStreamBean : mCustomStreamBeanArrayList) {
                    KLog.iKV(true,"customStreamBean.toString()",customStreamBean.toString());
                    if (customStreamBean.getStreamType() == 3 && customStreamBean.isStreamEnable()) {// 第三码流
                        KLog.i(true,"find third streamBean");
                        thirdCustomStreamBean = customStreamBean;
                        continue;
                    }
                    if (customStreamBean.getStreamType() == 1 && customStreamBean.isStreamEnable()) {//辅码流
                        KLog.i(true,"find aux streamBean");
                        mSecondCustomStreamBean = customStreamBean;
                        continue;
                    }
                    if (customStreamBean.getStreamType() == 0 && customStreamBean.isStreamEnable()) {//主码流
                        KLog.i(true,"find main streamBean");
                        mMainCustomStreamBean = customStreamBean;
                        continue;
                    }
                }
                // A missing or disabled third stream is reported through
                // mGetStreamCfgMultipleFiled rather than through an error code.
                if (thirdCustomStreamBean == null) {
                    KLog.e(true,"third stream get null");
                    mGetStreamCfgSucceed = false;
                    mGetStreamCfgMultipleFiled = true;
                } else {

                    boolean findBitRateBean = false;
                    BitRateBean bitRateBean = thirdCustomStreamBean.getmBitRateBean();
                    // The device's values are mapped onto entries of the local lists, so
                    // mThirdCustomStreamBean ends up holding those entries. initCustomStreamData
                    // must fill the lists first, or every lookup fails.
                    for (BitRateBean bitRateBean1 : mTotalBitRateList) {
                        if (bitRateBean1.getmBitRate() == bitRateBean.getmBitRate()) {
                            mThirdCustomStreamBean.setmBitRateBean(bitRateBean1);
                            findBitRateBean = true;
                        }
                    }

                    boolean findPixelBean = false;
                    PixelBean pixelBean = thirdCustomStreamBean.getmPixelBean();
                    for (PixelBean pixelBean1 : mTotalPixelList) {
                        // Matched by width only, so a 352-wide stream maps to CIF whatever its
                        // height.
                        if (pixelBean1.getmWidth() == pixelBean.getmWidth()) {
                            mThirdCustomStreamBean.setmPixelBean(pixelBean1);
                            findPixelBean = true;
                        }
                    }

                    boolean findFrameRate = false;
                    for (Integer frameRate : mTotalFrameList) {
                        if (frameRate.intValue() == thirdCustomStreamBean.getmFrameRate()) {
                            mThirdCustomStreamBean.setmFrameRate(frameRate.intValue());
                            findFrameRate = true;
                        }
                    }

                    // Any value outside the local lists fails the query, while
                    // mGetStreamCfgMultipleFiled stays false.
                    if (!findBitRateBean || !findPixelBean || !findFrameRate) {
                        mGetStreamCfgSucceed = false;
                        KLog.e(true,"getStreamCfg mismatch data");
                    }
                }

            } else {
                mGetStreamCfgSucceed = false;
                KLog.e(true,"getStreamCfg empty");
            }
        } else {
            mGetStreamCfgSucceed = false;
            KLog.e(true,"getStreamCfg error , ret = " + mGetStreamCfgRet);
        }

        // Reached on every path, so the count watched by mCheckCompleteQuery always falls.
        mCountForStreamCapAndInfo--;
    }

    @UiThread
    public void refreshCustomlv() {
        mAdapterCustomStream.notifyDataSetChanged();
    }

    // Must run after getStreamCfg has filled the main, aux and third stream beans and
    // mVideoStreamBean.
    private synchronized void setEnableFrameRate() {
        mEnableFrameRateList.clear();

        //计算主码流和辅码流消耗的能力之和，剩下的能力分配给第三码流
        int mainConsumeAbility = 0;
        if (mMainCustomStreamBean != null) {
            mainConsumeAbility = calculatorEncodeAbility(mMainCustomStreamBean.getmPixelBean().getmWidth(), mMainCustomStreamBean.getmPixelBean().getmHeight(), mMainCustomStreamBean.getmFrameRate());
            KLog.iKV(true,"mainConsumeAbility",mainConsumeAbility);
        }

        int secondConsumeAbility = 0;
        if (mSecondCustomStreamBean != null) {
            secondConsumeAbility = calculatorEncodeAbility(mSecondCustomStreamBean.getmPixelBean().getmWidth(), mSecondCustomStreamBean.getmPixelBean().getmHeight(), mSecondCustomStreamBean.getmFrameRate());
            KLog.iKV(true,"secondConsumeAbility",secondConsumeAbility);
        }

        // Can go negative when main and aux already use more than the total. A null main or aux
        // stream counts as using nothing.
        int remainAbility = mTotalAbility - mainConsumeAbility - secondConsumeAbility;
        KLog.iKV(true,"remainAbility",remainAbility);

        KLog.iKV2(true,"width",mThirdCustomStreamBean.getmPixelBean().getmWidth(),"height",mThirdCustomStreamBean.getmPixelBean().getmHeight());
        int maxIndex = findMaxFrameRateIndex(remainAbility);
        KLog.iKV(true,"maxIndex",maxIndex);

        // Need grows with frame rate and the list is ascending, so every rate up to maxIndex also
        // fits and the enabled list is a prefix. An index of -1 leaves the list empty.
        if (maxIndex >= 0) {
            for (int i = 0; i <= maxIndex; i++) {
                mEnableFrameRateList.add(mTotalFrameList.get(i));
            }
        }
    }


    // Walks mTotalFrameList from its highest rate down. It returns the first index whose rate is
    // no more than the device's reported frame rate and whose need fits in remainAbility, or -1
    // when none fits. It relies on mTotalFrameList being in ascending order.
    private int findMaxFrameRateIndex(int remainAbility) {
        int i;
        for (i = mTotalFrameList.size() - 1; i >= 0; i--) {
            if (mTotalFrameList.get(i).intValue() <= mVideoStreamBean.getmFrameRate()) {
                if (isFrameRateEnable(remainAbility, mThirdCustomStreamBean.getmPixelBean().getmWidth(), mThirdCustomStreamBean.getmPixelBean().getmHeight(), mTotalFrameList.get(i).intValue())) {//判断帧率是否有效
                    break;
                }
            }
        }
        return i;
    }

    // Appends to the lists, so calling it more than once duplicates entries.
    public void initCustomStreamData() {
        mCustomParentItem = new ArrayList<>();
        mCustomParentItem.add("PIXEL");
        mCustomParentItem.add("FRAME_RATE");
        mCustomParentItem.add("BIT_RATE");

        mTotalPixelList.add(new PixelBean("CIF(352*288)", 352, 288));
        mTotalPixelList.add(new PixelBean("2CIF(704*288)", 704, 288));
        mTotalPixelList.add(new PixelBean("D1(720*576)", 720, 576));

        // Must stay in ascending order; findMaxFrameRateIndex and setEnableFrameRate depend on it.
        mTotalFrameList.add(1);
        mTotalFrameList.add(3);
        mTotalFrameList.add(5);
        mTotalFrameList.add(6);
        mTotalFrameList.add(8);
        mTotalFrameList.add(10);
        mTotalFrameList.add(12);
        mTotalFrameList.add(15);
        mTotalFrameList.add(20);
        mTotalFrameList.add(25);
        mTotalFrameList.add(30);
        mTotalFrameList.add(50);
        mTotalFrameList.add(60);

        mTotalBitRateList.add(new BitRateBean("128K", 128));
        mTotalBitRateList.add(new BitRateBean("160K", 160));
        mTotalBitRateList.add(new BitRateBean("192K", 192));
        mTotalBitRateList.add(new BitRateBean("224K", 224));
        mTotalBitRateList.add(new BitRateBean("256K", 256));
        mTotalBitRateList.add(new BitRateBean("320K", 320));
        mTotalBitRateList.add(new BitRateBean("384K", 384));
        mTotalBitRateList.add(new BitRateBean("448K", 448));
        mTotalBitRateList.add(new BitRateBean("512K", 512));
        mTotalBitRateList.add(new BitRateBean("640K", 640));
        mTotalBitRateList.add(new BitRateBean("768K", 768));
        mTotalBitRateList.add(new BitRateBean("896K", 896));
        mTotalBitRateList.add(new BitRateBean("1024K", 1024));
        mTotalBitRateList.add(new BitRateBean("1280K", 1280));
        mTotalBitRateList.add(new BitRateBean("1536K", 1536));
        mTotalBitRateList.add(new BitRateBean("1792K", 1792));
        mTotalBitRateList.add(new BitRateBean("2048K", 2048));
    }

    /********************************** private method ***********************************
     * 计算编码所需能力：宽高补齐到16的倍数后的宏块数乘以帧率
     * @return int
     */

    private int calculatorEncodeAbility(int width, int height, int frameRate) {
        int macroBlockWidth = 16;
        int macroBlockHeight = 16;

        //补齐宽高到16的倍数，然后除以16
        int allMacroBlock = ((width + 15) & (~15)) * ((height + 15) & (~15)) * frameRate;
        // Each side is rounded up to a multiple of 16 first, so the result counts 16x16 blocks per
        // second. CIF 352x288 at 25 fps gives 22 * 18 * 25 = 9900, and a width of 700 is counted
        // as 704.
        return (allMacroBlock / macroBlockWidth) / macroBlockHeight;
    }

    private boolean isFrameRateEnable(int remainAbility, int width, int height, int frameRate) {

        int needAbility = calculatorEncodeAbility(width, height, frameRate);

        // A need equal to the remaining ability still counts as fitting.
        if (needAbility <= remainAbility) {
            return true;
        } else {
            return false;
        }
    }

    /******************************** stream custom *********************************/

    /*************************** videoTalk long click ***************************/
    private View mViewVideoTalk = null;

    @LongClick (R.id.img_stream_talk_port)
    void longClickVideoTalkPort() {
        longClickVideoTalk();
    }

    @LongClick (R.id.ll_small)
    void longClickVideoTalk() {
        KLog.d(true);
        // Does nothing without a network connection.
        if (NetUtil.isConnect(getActivity())) {
            List<DeviceInfoBean> voiceTalkDevices = new ArrayList<>();
            List<DeviceInfoBean> equipments;

            //在线列表：已登录设备
            //离线列表：全部设备
            boolean isLogin = SharedXmlUtil.getInstance(getActivity()).read("islogin", false);
            // Logged-in users choose from the full device list, others from the local list.
            if (isLogin) {
                equipments = DeviceListManager.getInstance().getAllDeviceList(getActivity());
            } else {
                equipments = LocalDataModel.getInstance(getActivity()).getLocalDeviceList();
            }

            for (int i = 0; i < equipments.size(); i++) {
                // Each device is looked up again by id, so login status, share flag and type come
                // from the manager's current entry.
                DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(equipments.get(i).deviceId);
                if (deviceInfoBean != null) {
                    //不是demo设备、已登录设备、非共享设备、NVR或DVR设备
                    if (!deviceInfoBean.isDemoDevice()
                            && deviceInfoBean.getmLoginStatus() == 1
                            && !"true".equalsIgnoreCase(deviceInfoBean.sf)
                            && (deviceInfoBean.getByDVRType() == 1 || deviceInfoBean.getByDVRType() == 0)) {
                        voiceTalkDevices.add(deviceInfoBean);
                    }
                }
            }

            // No qualifying device shows a hint instead of the dialog.
            if (voiceTalkDevices.size() == 0) {
                ToastUtil.longShow(getActivity(), R.string.voicetalk_none_hint);
            } else {
                initVideoTalkView(voiceTalkDevices);
                DialogUtil.showAlarmOutListDialog(getActivity(), mViewVideoTalk);
            }
        }
    }

}
