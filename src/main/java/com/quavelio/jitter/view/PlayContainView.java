/*
 * Manages one cell of a grid of play windows. addPlayView creates a PlayView, puts it inside
 * mPlayviewContainer_root and links it to the _FocusYunTai gesture overlay and the _LoaddingView
 * overlay; this container then receives the PlayView's state callbacks. Play success, failure,
 * alarm and gesture callbacks reach the UI through the caller-supplied _Handler or through
 * @UiThread methods, which show or hide the loading overlay and rewrite the title in mText.
 * Clicks, double clicks, long clicks and focus changes become EventBusUtil ViewMessage posts for
 * other components to handle. addPlayView must run before the callbacks and most public methods,
 * because _PlayView and _Handler stay null until then.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.elladex.ezviewer.utils.CheckBoxChangeUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.elladex.ezviewer.view.FocusYunTai_;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import org.androidannotations.annotations.FocusChange;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.listeners.OnDoubleClickListenner;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 单个播放窗口的布局容器
 */
@EViewGroup(R.layout.item_play_view_windows)
public class PlayContainView extends RelativeLayout implements OnPlayViewStateChangeListener {

    /**
     * Passed as the first argument to every KLog call in this class, so all its logging is
     * switched by this one flag.
     */
    private static final boolean debug = true;
    /**
     * Base for the delay in showBtn: integer arithmetic gives 10000 * 8 / 100 = 800 ms.
     */
    private static final int TIMEOUT_TIME = 10000;

    // 分屏模式
    public static final int YI_FEN_PIN = 1;
    /**
     * Values matched by the switch in inintViewsFitstoScreen; each higher value selects smaller
     * text and smaller icons.
     */
    public static final int SI_FEN_PIN = 2;
    public static final int JIU_FEN_PIN = 3;
    public static final int SHILIU_FEN_PIN = 4;

    // 添加按钮占用横屏实际屏宽的15%
    public static final float scale = (float) 0.15;
    /**
     * The add button: a click posts a message tagged with the focused grid id, and a long click
     * posts the same message as a long click on the root container.
     */
    @ViewById(R.id.playview_addvideo)
    ImageView _AddVideo;

    @ViewById(R.id.widows_Text)
    TextView mText;

    @ViewById(R.id.widows_ntercom)
    ImageView mNtercom;

    @ViewById(R.id.widows_switch_btn)
    ImageView mSwitchBtn;

    /**
     * Filled in on the first inintViewsFitstoScreen call as half the short screen side times
     * scale, with -1 meaning not yet computed; for example, a short side of 1080 gives (int)(540 *
     * 0.15) = 81.
     */
    int addIconWidth = -1;

    /**
     * Set only in onPlayOk once a play on the focused page succeeds; while it is true,
     * updateStreamDiagnosis adds the stream label to the title.
     */
    private boolean bPlayFlag = false;

    /**
     * 这个view对象添加到的容器对象
     */
    @ViewById(R.id.playview_win_border_frame)
    public ViewGroup _PlayViewBorderContainer;

    @ViewById(R.id.playview_cloudcontrol_container)
    public ViewGroup _PlayviewCloudcontrolContainer;

    @ViewById(R.id.playview_container_root)
    public ViewGroup mPlayviewContainer_root;

    @ViewById(R.id.loaddingview)
    public PlayLoadingView_ _LoaddingView;

    // 在这里创建是用作添加到grid的时候使用
    private PlayView _PlayView;
    // 外部传入的handler，用于延时更新界面
    private Handler _Handler;

    /**
     * Given to the PlayView through setId in addPlayView, so it must be assigned before that call;
     * -1 equals View.NO_ID.
     */
    public int viewId = -1;

    /**
     * addPlayView looks it up by R.id.focusYunTai if it is still null, then makes the PlayView its
     * gesture listener; onGestureDetected briefly shows its direction buttons.
     */
    public FocusYunTai_ _FocusYunTai;

    private Context mContext;

    /**
     * Replaced by the mode passed to addPlayView; onPlayOk uses its square as the number of
     * windows per page.
     */
    private int mScreenMode = 2;

    /**
     * Every constructor keeps the context, which is later used to create the PlayView, convert dp
     * sizes, look up error strings and show toasts.
     */
    public PlayContainView(Context context) {
        super(context);
        this.mContext = context;
    }

    public PlayContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    public PlayContainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /****
     * 创建新的playview并返回
     * 
     * @param width
     * @param height
     * @param handler
     * @param channelInfoBean
     * @param mode
     * @param dragDropPageView
     * @return
     */
    public PlayView addPlayView(int width, int height, Handler handler, ChannelInfoBean channelInfoBean, int mode,
            DragDropPageView dragDropPageView) {
        // Creates the PlayView with this container passed as both listener arguments, and sizes it
        // in pixels with RelativeLayout params. It registers the PlayView with both overlays
        // before adding it to the root container. Each overlay is looked up by id first if
        // injection has not set it yet.
        KLog.i(debug, KLog.wrapKeyValue("width", width) + KLog.wrapKeyValue("height", height)
                + KLog.wrapKeyValue("channelInfoBean", channelInfoBean));
        this.mScreenMode = mode;
        this._PlayView = new PlayView(mContext, mode, channelInfoBean, this, this);
        this._Handler = handler;
        this._PlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Focusable in touch mode so the PlayView can hold focus; onFocusYunTaiChanged turns this
        // off while the gesture overlay has focus.
        this._PlayView.setId(viewId);
        this._PlayView.setFocusable(true);
        this._PlayView.setFocusableInTouchMode(true);

       
        if (_FocusYunTai == null) {
            _FocusYunTai = (FocusYunTai_) this.findViewById(R.id.focusYunTai);
        }
        _FocusYunTai.setGestureListenner(_PlayView);

        if (_LoaddingView == null) {
            _LoaddingView = (PlayLoadingView_) this.findViewById(R.id.loaddingview);
        }
        _LoaddingView.set_PlayView(_PlayView);

        // 添加view进入
        mPlayviewContainer_root.addView(_PlayView);
        // For a non-empty channel, the name is shown when present. A realPlayUlStreamHandle of -1
        // shows the overlay with its progress button; any other handle shows the overlay without
        // the button, keeping any earlier text.
        if (channelInfoBean.isEmpty() == false) {
            // 加载出摄像机信息
            String szChlName = channelInfoBean.getVideoChlDetailInfoBean().szChlName;
            if (szChlName != null) {
                setChannelCameraName(szChlName);
            }

            if (channelInfoBean.realPlayUlStreamHandle == -1) {
                // 显示加载的正在加载的提示
                showLoadingView(true);
            }
            else {
                // 隐藏加载view，但是有可能text里面还有信息
                showLoadingView(false);
            }

        }
        else {
            // An empty channel marks the PlayView as deleted and hides it, so showLoadingText and
            // both showLoadingView overloads do nothing for this cell.
            _PlayView.setDelete(true);
            _PlayView.setVisibility(GONE);
        }

        _PlayviewCloudcontrolContainer.setFocusable(true);
        _PlayviewCloudcontrolContainer.setFocusableInTouchMode(true);
        _PlayviewCloudcontrolContainer.setClickable(true);

        // Overlay icons follow the channel flags: mSwitchBtn follows isRecoding and mNtercom
        // follows isVoiceTalking.
        setVideoView(channelInfoBean.isRecoding);
        setMicroPhone(channelInfoBean.isVoiceTalking);

        return _PlayView;
    }

    /**
     * 添加删除playview对象的逻辑
     */
    @LongClick(R.id.playview_container_root)
    void longClickPlayContainView() {
        // Posts this container as the message payload; longClickAddVideo posts the same message
        // code.
        EventBusUtil.getInstance().post(new ViewMessage(57434, this));
    }

    @Click(R.id.focusYunTai)
    void clickFocusYunTai() {
        KLog.i(debug);
        // Gives the border the focus background; onFocusYunTaiChanged switches it back when the
        // overlay loses focus.
        _PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_focus_selector);
    }

    /**
     * @param hasFocus
     */
    @FocusChange(R.id.focusYunTai)
    void onFocusYunTaiChanged(boolean hasFocus) {
        // While the overlay has focus, the PlayView gives up focusability and the border shows the
        // focus background. When focus leaves, focusability and the unfocused background come
        // back.
        KLog.i(debug, KLog.wrapKeyValue("hasFocus", hasFocus));
        if (hasFocus) {
            _PlayView.setFocusable(false);
            _PlayView.setFocusableInTouchMode(false);
            _PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_focus_selector);
        }
        else {
            _PlayView.setFocusable(true);
            _PlayView.setFocusableInTouchMode(true);
            _PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_no_focus_selector);
        }
    }

    @Click(R.id.playview_addvideo)
    void clickAddVideo() {
        // The payload is "root" followed by the static focused grid id; for example, id 5 gives
        // "root5".
        String tag = "root" + MainActFrag.mFocusIdInGrid;
        KLog.i(debug, KLog.wrapKeyValue("tag2", (Object) tag));
        EventBusUtil.getInstance().post(new ViewMessage(57399, (Object) tag));

    }

    /**
     * 添加删除playview对象的逻辑
     */
    @LongClick(R.id.playview_addvideo)
    void longClickAddVideo() {
        EventBusUtil.getInstance().post(new ViewMessage(57434, this));
    }

    // 显示错误提示
    @UiThread
    public void showLoadingText(final String error) {
        // Sets the overlay's error text only for a PlayView that exists and is not deleted;
        // @UiThread moves the call onto the main thread.
        if (_PlayView != null && _PlayView.isDelete() == false) {
            KLog.iKV(debug, "error", error);
            _LoaddingView.setErrorString(error);

        }

    }

    // 隐藏loadingView

    @UiThread
    public void hideLoadingView() {
        // Clears the thumbnail, hides the overlay, cancels its timer and sets its progress back to
        // 0, so the next display starts again from zero. Unlike the show methods, it does not
        // check _PlayView.
        KLog.i(debug, "hideLoadingView");
        _LoaddingView.playLoadingContain.setImageDrawable(null);
        _LoaddingView.setVisibility(View.GONE);
        _LoaddingView.cancelTimer();
        _LoaddingView.mProcess = 0;
    }

    // 显示正在加载loadingView
    // isNeedProcess是否显示进度条显示
    @UiThread
    public void showLoadingView(boolean isNeedProcess) {

        // bringToFront keeps the overlay above the PlayView, which was added to the root after it.
        // The background comes from the PlayView's own channel bean.
        if (_PlayView != null && _PlayView.isDelete() == false) {

            _LoaddingView.bringToFront();
            _LoaddingView.setLoadingBackground(_PlayView.getmChannelInfoBean());
            _LoaddingView.setVisibility(View.VISIBLE);

            if (isNeedProcess) {

                _LoaddingView.showLoaddingBtn();
            }
            else {
                _LoaddingView.hideLoaddingBtn();
            }
        }

    }

    // 显示正在加载loadingView，并显示进度
    @UiThread
    public void showLoadingView(ChannelInfoBean channelInfoBean) {

        // Same as the boolean overload, except the background comes from the bean passed in and
        // the progress button is always shown.
        if (_PlayView != null && _PlayView.isDelete() == false) {
            _LoaddingView.bringToFront();
            _LoaddingView.setLoadingBackground(channelInfoBean);
            _LoaddingView.setVisibility(View.VISIBLE);
            _LoaddingView.showLoaddingBtn();
        }

    }

    /**
     * 更新loading背景的缩略图
     */
    @UiThread
    public void changeThumbnail() {
        // Needs _PlayView to be set, since its channel bean supplies the thumbnail.
        _LoaddingView.changeThumbnail(_PlayView.getmChannelInfoBean());
    }

    @AfterViews
    void main() {

        // Runs after view injection. The root container's OnDoubleClickListenner posts one message
        // code for a double click and another, with payload true, for a single click.
        KLog.i(debug);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Fallback lookup in case injection left the root container null.
        if (mPlayviewContainer_root == null) {
            mPlayviewContainer_root = (ViewGroup) findViewById(R.id.playview_container_root);
        }
        mPlayviewContainer_root.setOnClickListener(new OnDoubleClickListenner() {

            @Override
            public void onDoubleClickCallback() {
                EventBusUtil.getInstance().post(new ViewMessage(57407, null));
            }

            /**
             * 单击事件处理
             */
            @Override
            public void onSingleClickCallback() {
                EventBusUtil.getInstance().post(new ViewMessage(57420, true));
            }

        });
    }

    /** 根据分屏模式不同，设置不同的图标展示尺寸 */
    public void inintViewsFitstoScreen(int flag) {
        // Resets the progress text to the loading string plus "0%". It then sizes the add icon and
        // both loading icons by mode: 60, 48, 40 and 32 dp for modes 1 to 4, with text at 9, 9, 8
        // and 7 dip. Any other flag leaves sizes unchanged but still resets the text.
        if (_LoaddingView == null) {
            // Falls back to a lookup under _PlayViewBorderContainer rather than under this view.
            _LoaddingView = (PlayLoadingView_) _PlayViewBorderContainer.findViewById(R.id.loaddingview);
        }
        TextView mLoadText = _LoaddingView.getmLoadText();

        TextView tvmProcess = _LoaddingView.tvLoadingProcess;

        tvmProcess.setText(this.getResources().getString(R.string.now_live_loading) + "0%");

        if (addIconWidth == -1) {

            addIconWidth = (int) (CustomApplication.SCREEN_SHORT_LENGTH / 2.0F * scale);
        }
        KLog.d(debug,
                KLog.wrapKeyValue("totalWidth", CustomApplication.SCREEN_SHORT_LENGTH)
                        + KLog.wrapKeyValue("addIconWidth", addIconWidth));
        switch (flag) {
        case YI_FEN_PIN:

            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

            setSize(_AddVideo, 60, 60);

            // The overlay's load text may be null, so it is resized only when present; the
            // progress text is used without a check.
            if (mLoadText != null) {
                mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            }
            tvmProcess.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            setSize(_LoaddingView.mLoadImg, 60, 60);
            setSize(_LoaddingView.mLaoding_refresh, 60, 60);

            break;
        case SI_FEN_PIN:

            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

            setSize(_AddVideo, 48, 48);

            if (mLoadText != null) {
                mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            }

            tvmProcess.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            setSize(_LoaddingView.mLoadImg, 48, 48);
            setSize(_LoaddingView.mLaoding_refresh, 48, 48);

            break;

        case JIU_FEN_PIN:

            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

            setSize(_AddVideo, 40, 40);

            if (mLoadText != null) {
                mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            }

            tvmProcess.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

            setSize(_LoaddingView.mLoadImg, 40, 40);
            setSize(_LoaddingView.mLaoding_refresh, 40, 40);

            break;

        case SHILIU_FEN_PIN:

            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

            setSize(_AddVideo, 32, 32);

            if (mLoadText != null) {
                mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            }

            tvmProcess.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

            setSize(_LoaddingView.mLoadImg, 32, 32);
            setSize(_LoaddingView.mLaoding_refresh, 32, 32);

            break;

        default:
            break;
        }

    }

    /**
     * 按dp设置 RelativeLayout 子view的尺寸
     * 
     * @param v
     */
    public void setSize(View v, int height, int width) {

        // Converts dp to pixels with DensityUtil and writes them into the view's existing params.
        // The view must already have RelativeLayout.LayoutParams, or the cast throws. Calling
        // setLayoutParams again requests a new layout so the size change takes effect.
        int h = DensityUtil.dip2px(mContext, height);
        int w = DensityUtil.dip2px(mContext, width);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;

        KLog.d(debug,
                KLog.wrapKeyValue("height", layoutParams.height) + KLog.wrapKeyValue("width", layoutParams.width));

        v.setLayoutParams(layoutParams);
    }

    public void setPxSize(View v, int height, int width) {
        // Same as setSize, but the height and width are taken as raw pixels with no dp conversion.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        KLog.d(debug, KLog.wrapKeyValue("height", layoutParams.height) + KLog.wrapKeyValue("width", layoutParams.width));

        v.setLayoutParams(layoutParams);
    }

    /**
     * 获取播放View对象
     * 
     * @return PlayView
     */
    public PlayView getPlayView() {
        return this._PlayView;
    }

    void iniTheme(Context context) {

    }

    @AfterViews
    void initViews() {
        iniTheme(mContext);
        // Padding of 2 pixels, not dp, on each side of the border container.
        _PlayViewBorderContainer.setPadding(2, 2, 2, 2);
    }

    // 用户直接传参数过来
    @UiThread
    public void setChannelCameraName(String text) {
        // @UiThread makes this callable from the _Handler runnables and from the Timer-free
        // callbacks alike.
        mText.setText(text);
    }

    /**
     * With bEnable false, only the cell at MainActFrag.mLastFocusIdInGrid gets its plain name
     * back, with the stream label after a successful play. With bEnable true, only the cell at
     * mFocusIdInGrid shows network figures instead. Both cases need a live, non-deleted PlayView
     * that has a player.
     */
    public void updateStreamDiagnosis(boolean bEnable) {
        if (_PlayView != null && _PlayView.isDelete() == false && _PlayView.mPlayer != null) {
            if (!bEnable) {
                // 播放当前码流
                if (_PlayView.getmChannelInfoBean().getIdInGrid() == MainActFrag.mLastFocusIdInGrid) {
                    String strStream = getCurrentRealStream();
                    String szChlName = _PlayView.getmChannelInfoBean().getVideoChlDetailInfoBean().szChlName;
                    if (bPlayFlag) {
                        szChlName = szChlName + strStream;
                    }
                    setChannelCameraName(szChlName);
                }

            }
            else {
                if (_PlayView.getmChannelInfoBean().getIdInGrid() == MainActFrag.mFocusIdInGrid) {
                    // 获取码率和丢包率
                    MutableInteger bitRateInteger = new MutableInteger(0), lostRateInteger = new MutableInteger(0);
                    // Rates are read only while the loading overlay is hidden; otherwise both stay
                    // 0 and the title reads "0.0Kbps".
                    if (_LoaddingView.getVisibility() != View.VISIBLE) {
                        _PlayView.mPlayer.getStreamBitRate(_PlayView, bitRateInteger);
                        _PlayView.mPlayer.getStreamLostRate(_PlayView, lostRateInteger);
                    }

                    float bitrate = (float) bitRateInteger.getValue();
                    float lostrate = (float) lostRateInteger.getValue();
                    // The bit rate is divided by 1024 and the loss by 10 before formatting. For
                    // example, a raw value of 2097152 becomes 2048, which is at least 1000 and
                    // prints as "2.00Mbps". A raw loss of 25 adds " 2.5%".
                    bitrate /= 1024;
                    lostrate /= 10;
                    String strNetwork;
                    // Below 100 the rate prints with one decimal, below 1000 with none, and above
                    // that it is divided again by 1024 into Mbps.
                    if (bitrate < 100) {
                        strNetwork = String.format("%.1fKbps", bitrate);
                    }
                    else if (bitrate < 1000) {
                        strNetwork = String.format("%.0fKbps", bitrate);
                    }
                    else {
                        strNetwork = String.format("%.2fMbps", bitrate / 1024);
                    }
                    // The loss suffix appears only when the loss is non-zero.
                    if (0.0f != lostrate) {
                        strNetwork += String.format(" %.1f%%", lostrate);
                    }
                    // 这里判断播放的是否正确
                    if (bPlayFlag && bitrate != 0.0f) {
                        // The stream label is added only after a successful play and only when the
                        // rate read is non-zero.
                        String strStream = getCurrentRealStream();
                        strNetwork += strStream;
                    }

                    setChannelCameraName(strNetwork);
                }
            }

        }

    }

    /**
     * 获取当前播放码流的显示文字
     */
    public String getCurrentRealStream() {
        // CDN演示设备按2号码流显示
        String strStream = "";
        // Maps stream number 1, 2 or 3 to a resource label in brackets; any other number, or a
        // missing PlayView, returns an empty string. Demo devices are forced to 2 when SDKUtil
        // reports CDN demo support.
        if (_PlayView != null) {
            int iRealPlayStream = _PlayView.getmChannelInfoBean().getRealPlayStream();
            if (SDKUtil.isCDNDemoSupport() && _PlayView.getmChannelInfoBean().isDemoDevice()) {
                iRealPlayStream = 2;
            }

            if (1 == iRealPlayStream) {
                strStream = "("
                        + this.getResources().getString(R.string.stream_qx_info) + ")";
            }
            else if (2 == iRealPlayStream) {
                strStream = "("
                        + this.getResources().getString(R.string.stream_jh_info) + ")";
            }
            else if (3 == iRealPlayStream) {
                strStream = "("
                        + this.getResources().getString(R.string.stream_lc) + ")";
            }
        }
        return strStream;
    }

    @UiThread
    public void setMicroPhone(boolean needShow) {
        // Shows the voice-talk icon, or removes it from layout with GONE.
        if (needShow) {
            mNtercom.setVisibility(View.VISIBLE);
        }
        else {
            mNtercom.setVisibility(View.GONE);
        }

    }

    @UiThread
    public void setVideoView(boolean ischeck) {
        // Shows mSwitchBtn, or removes it from layout with GONE.
        if (ischeck) {
            mSwitchBtn.setVisibility(View.VISIBLE);
        }
        else {
            mSwitchBtn.setVisibility(View.GONE);

        }

    }

    /**
     * 播放成功控制
     */
    @Override
    public void onPlayOk() {
        // Integer division by mScreenMode squared gives the page index: with mode 2, ids 4 and 7
        // fall on page 1 and id 8 on page 2. A success for a cell that is not on the focused
        // cell's page returns early and changes nothing, bPlayFlag included.
        if (_PlayView != null) {
            if (_PlayView.getmChannelInfoBean().getIdInGrid() / (mScreenMode * mScreenMode) != MainActFrag.mFocusIdInGrid
                    / (mScreenMode * mScreenMode)) {
                KLog.d(debug, "not current page return");
                return;
            }
            bPlayFlag = true;
            // 500 ms later the title becomes the name plus the stream label, the overlay is
            // hidden, and the PlayView is shown unless it has been deleted.
            _Handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    String szChlName = _PlayView.getmChannelInfoBean().getVideoChlDetailInfoBean().szChlName;
                    String strStream = getCurrentRealStream();
                    if (szChlName != null) {
                        setChannelCameraName(szChlName + strStream);
                    }
                    hideLoadingView();
                    if (_PlayView != null && _PlayView.isDelete() == false) {
                        setPlayViewVisibility(VISIBLE);
                    }
                }
            }, 500);

            // 播放成功后，添加定时截屏
            if (_PlayView.mTimer == null) {
                // Only one screenshot timer per PlayView, since it is created only while mTimer is
                // null. It is a daemon Timer whose first shot comes after 1 s and then every 300
                // s, running on the timer thread rather than the UI thread.
                _PlayView.mTimer = new Timer(true);
                _PlayView.mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // 播放成功后才进行截图逻辑
                        ScreenshotUtil.SDKShotsAuto(_PlayView);
                    }

                }, 1 * 1000, 300 * 1000);
            }

            // Posted right away, before the delayed 500 ms title and overlay update runs.
            EventBusUtil.getInstance().post(new ViewMessage(57486, null));

        }

    }

    @Override
    public void onPlayFail(final int sdkType, final int errorcode, final String errorStr) {
        // An error code of 0 is ignored. Otherwise, after 3 s the error text is shown, looked up
        // through ErrorCodeUtils when errorStr is null.
        if (errorcode != 0) {
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String errorCodestr = errorStr;
                    if (errorStr == null) {
                        errorCodestr = ErrorCodeUtils.getStringByErrorCode(sdkType, mContext, errorcode, true);
                    }
                    showLoadingText(errorCodestr);
                }
            }, 3000);
        }

    }

    /**
     * Hides the PlayView, clears the title and overlay, and clears the channel in RealPlayChannel.
     * It then sets the act_yuntai and live_yuntai check boxes under this view through
     * CheckBoxChangeUtil and posts a message.
     */
    @UiThread
    void singleDeleteRefreshUI() {
        // 这里更新原来摄像机的悬浮窗口，云台状态
        _PlayView.setVisibility(View.GONE);
        setChannelCameraName("");
        hideLoadingView();
        ChannelInfoBean channelInfoBean = _PlayView.getmChannelInfoBean();

        RealPlayChannel.getInstance().clearPlayChannel(channelInfoBean, 0);
        CheckBoxChangeUtil.setCheckBoxsStatus(PlayContainView.this, true, R.id.act_yuntai,
                R.id.live_yuntai);
        EventBusUtil.getInstance().post(new ViewMessage(57427, null));
    }

    /**
     * 恢复默认样式
     */
    @UiThread
    public void changeDefaultStyle() {
        // Hides the overlay directly, so unlike hideLoadingView it neither cancels its timer nor
        // resets its progress.
        _LoaddingView.setVisibility(View.GONE);
        setChannelCameraName("");
        _PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_no_focus_selector);
    }

    public static ViewGroup getCloudControlView(PlayView focusView) {
        // Searches the PlayView's parent for the container id and returns what findViewById gives,
        // which is null when that id is not under the parent.
        ViewGroup cloudControlView = (ViewGroup) ((ViewGroup) focusView.getParent())
                .findViewById(R.id.playview_cloudcontrol_container);
        return cloudControlView;
    }

    /**
     * Time of the last yuntai failure toast, used to throttle toasts in onYunTaiOperateFail.
     */
    private long lLastToastTime = 0;

    @Override
    public void onYunTaiOperateFail(final int errorcode) {
        KLog.i(debug, KLog.wrapKeyValue("errorcode", errorcode));
        // 1秒内只提示一次
        long lThisToastTime = System.currentTimeMillis();
        // At most one toast per 1000 ms: failures at t, t+400 and t+1100 ms show toasts only at t
        // and t+1100.
        if (lThisToastTime - lLastToastTime >= 1000) {
            lLastToastTime = lThisToastTime;
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    String errorCodestr = ErrorCodeUtils.getStringByErrorCodeForYuntai(mContext, errorcode);
                    ToastUtil.longShow(mContext, errorCodestr);
                }
            });
        }
    }

    @Override
    public void onYunTaiOperateOk() {

    }

    @Override
    public void onGestureDetected(int direction) {
        // Codes 0 to 3 pick the four corner buttons, 4 to 7 pick right, left, up and down, and any
        // other code does nothing.
        switch (direction) {
        case 0:
            showBtn(_FocusYunTai.leftup);
            break;
        case 1:
            showBtn(_FocusYunTai.leftdown);
            break;
        case 2:
            showBtn(_FocusYunTai.rightup);
            break;
        case 3:
            showBtn(_FocusYunTai.rightdown);
            break;
        case 4:
            showBtn(_FocusYunTai.right);
            break;
        case 5:
            showBtn(_FocusYunTai.left);
            break;
        case 6:
            showBtn(_FocusYunTai.up);
            break;
        case 7:
            showBtn(_FocusYunTai.down);
            break;

        default:
            break;
        }
    }

    public void onRTMPAlarm(final int errType) {
        // Runs on _Handler. It makes the overlay visible itself, then showLoadingText sets the CDN
        // error text only for a live PlayView that is not deleted.
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                _LoaddingView.bringToFront();
                // 显示loaddingview
                _LoaddingView.setVisibility(View.VISIBLE);
                String errorCodestr = ErrorCodeUtils.getCDNErrorString(mContext, errType);
                showLoadingText(errorCodestr);
            }
        });
    }

    /**
     * Shows the button at once and posts a hide 800 ms later; a null view skips both visibility
     * changes, but the runnable is still posted.
     */
    private void showBtn(final View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        _Handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

            }
        }, TIMEOUT_TIME * 8 / 100);
    }

    @UiThread
    public void setPlayViewVisibility(int visibility) {
        // Does nothing when no PlayView has been created yet.
        if (_PlayView != null) {

            _PlayView.setVisibility(visibility);
        }
    }

    /**
     * Calls onStopView on the PlayView, shows the overlay with its progress button, then sets the
     * pause text; needs _PlayView to be set.
     */
    public void showPauseView() {
        _PlayView.onStopView();
        showLoadingView(true);
        showLoadingText(this.getResources().getString(R.string.time_limit_pause));

    }

}
