/*
 * Runs one playback cell of a video grid. The cell hosts a single PlayView in its root container,
 * surrounds it with a channel-name label, a loading/error overlay, an add-video icon and a switch
 * icon, and reports taps as EventBus ViewMessages. A caller attaches the player with one of the
 * addPlayView overloads. These also store the Handler that onPlayOk and onPlayFail post to, so
 * those callbacks need addPlayView to have run first. Deleting a channel runs deleteBackground,
 * which stops the player under the channel's lock and then clears the cell through refreshUI.
 */
package com.quavelio.jitter.view;

import android.annotation.SuppressLint;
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
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.listeners.OnDoubleClickListenner;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;
import com.lanvitia.play.utils.PlayBackChannel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_play_view_windows)
public class PlayBackContainView extends RelativeLayout implements OnPlayViewStateChangeListener {
    /**
     * Fraction of half the short screen side used for the add-video icon: a 1080 px short side
     * gives 540*0.15=81 px.
     */
    public static final float scale = 0.15f;
    private static final boolean debug = true;
    /**
     * 1分屏
     */
    public static final int YI_FEN_PIN = 1;
    /**
     * 4分屏
     */
    public static final int SI_FEN_PIN = 2;
    /**
     * Pixel size of the add-video icon. -1 means it has not been computed yet; the first
     * inintViewsFitstoScreen call fills it in once.
     */
    int addIconWidth = -1;
    /**
     * 播放器view 需要使用
     */
    public int viewId = -1;
    @ViewById(R.id.playview_container_root)
    public ViewGroup mPlayviewContainer_root;
    @ViewById(R.id.playview_win_border_frame)
    public ViewGroup _PlayViewBorderContainer;
    @ViewById(R.id.playview_container_bg)
    public ViewGroup mPlayviewContainer_bg;
    @ViewById(R.id.loaddingview)
    public PlayLoadingView_  _LoaddingView;
    @ViewById(R.id.widows_Text)
    TextView mText;
    @ViewById(R.id.playview_addvideo)
    ImageView _AddVideo;
    @ViewById(R.id.widows_switch_btn)
    ImageView mSwitchBtn;
    private Context mContext;
    /**
     * Set to YI_FEN_PIN by the overload that takes an existing PlayView, and to the given mode by
     * the overload that creates one.
     */
    private int mScreenMode = SI_FEN_PIN;
    private PlayView _PlayView;
    private Handler _Handler;

    public PlayBackContainView(Context context) {
        super(context);
        mContext = context;
    }

    public PlayBackContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PlayBackContainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Attaches a PlayView built elsewhere. Unlike the other overload, it leaves the player's
     * layout params unchanged.
     */
    public void addPlayView(PlayView playView, ChannelInfoBean channelInfoBean, Handler handler) {
        mScreenMode = YI_FEN_PIN;
        _PlayView = playView;
        _Handler = handler;
        _PlayView.setId(viewId);
        _PlayView.setFocusable(true);
        _PlayView.setFocusableInTouchMode(true);
        // Falls back to a lookup when the bound field is still null, because the overlay is handed
        // the player on the next line.
        if (_LoaddingView == null)
            _LoaddingView = (PlayLoadingView_) findViewById(R.id.loaddingview);
        _LoaddingView.set_PlayView(_PlayView);
        _LoaddingView.setFlag(YI_FEN_PIN);
        mPlayviewContainer_root.addView(_PlayView);
        // An empty channel leaves the player marked deleted and hidden, which also makes
        // showLoadingView and showLoadingText skip it.
        if (!channelInfoBean.isEmpty()) {
            String szChlName = channelInfoBean.getVideoChlDetailInfoBean().szChlName;
            if (null != szChlName) {
                setChannelCameraName(szChlName);
            }
            // A stream handle of -1 shows the loading overlay at once. onPlayOk later reveals the
            // player, and onPlayFail passes an error text to the overlay.
            if (channelInfoBean.playBackUlStreamHandle == -1) {
                showLoadingView();
            }
        } else {
            _PlayView.setPlayBackDelete(true);
            _PlayView.setVisibility(GONE);
        }
        setVideoView(channelInfoBean.isPlayBackRecoding);
    }

    /**
     * Creates the PlayView itself, sized width by height in pixels with this view passed in, and
     * returns it. The remaining steps match the other overload.
     */
    public PlayView addPlayView(int width, int height, Handler handler, ChannelInfoBean channelInfoBean, int mode, DragDropPlayBackPageView dragDropPageView) {
        KLog.i(debug, KLog.wrapKeyValue("width", width)
                + KLog.wrapKeyValue("height", height)
                + KLog.wrapKeyValue("channelInfoBean", channelInfoBean));
        mScreenMode = mode;
        _PlayView = new PlayView(mContext, mode, channelInfoBean, this, this);
        _Handler = handler;
        _PlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        _PlayView.setId(viewId);
        _PlayView.setFocusable(true);
        _PlayView.setFocusableInTouchMode(true);
        if (_LoaddingView == null)
            _LoaddingView = (PlayLoadingView_) findViewById(R.id.loaddingview);
        _LoaddingView.set_PlayView(_PlayView);
        _LoaddingView.setFlag(YI_FEN_PIN);
        mPlayviewContainer_root.addView(_PlayView);
        if (!channelInfoBean.isEmpty()) {
            String szChlName = channelInfoBean.getVideoChlDetailInfoBean().szChlName;
            if (null != szChlName) {
                setChannelCameraName(szChlName);
            }
            if (channelInfoBean.playBackUlStreamHandle == -1) {
                showLoadingView();
            }

        } else {
            _PlayView.setPlayBackDelete(true);
            _PlayView.setVisibility(GONE);
        }

        setVideoView(channelInfoBean.isPlayBackRecoding);
        return _PlayView;
    }

    /**
     * A long press on the background posts code 57434 with this cell as payload, the same message
     * as a long press on the add-video icon.
     */
    @LongClick(R.id.playview_container_bg)
    void longClickPlayContainView() {
        //长按事件
        EventBusUtil.getInstance().post(new ViewMessage(57434, this));
    }

    @Click(R.id.playview_addvideo)
    void clickAddVideo() {
        // The tag names the focused grid slot: focus id 3 gives "root3". It is posted with code
        // 57400.
        String tag = "root" + PlayBackActFrag.mFocusIdInGrid;
        KLog.i(true, KLog.wrapKeyValue("tag2", tag));
        EventBusUtil.getInstance().post(new ViewMessage(57400, tag));
    }

    @LongClick(R.id.playview_addvideo)
    void longClickAddVideo() {
        //长按事件
        EventBusUtil.getInstance().post(new ViewMessage(57434, this));
    }

    @UiThread
    public void showLoadingText(String error) {
        // Ignored when no player is attached or the player is marked deleted, so a delayed
        // onPlayFail text does not land on a cleared cell.
        if (_PlayView != null && !_PlayView.isPlayBackDelete()) {
            KLog.iKV(debug, "error", error);
            _LoaddingView.setErrorString(error);
        }

    }
    @UiThread
    public void hideLoadingView() {
        _LoaddingView.setVisibility(GONE);
    }
    @UiThread
    public void showLoadingView() {
        if (_PlayView != null && !_PlayView.isPlayBackDelete()) {
            // Raises the overlay to the top of its parent's child order before showing it, so
            // siblings drawn later do not cover it.
            _LoaddingView.bringToFront();
            _LoaddingView.setVisibility(View.VISIBLE);
            _LoaddingView.showLoaddingBtn();
        }

    }

    /**
     * Runs after binding, and after initViews. The lookup covers a root container that was not
     * bound.
     */
    @AfterViews
    void main() {
        KLog.i(debug);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (mPlayviewContainer_root == null)
            mPlayviewContainer_root = (ViewGroup) findViewById(R.id.playview_container_root);
        // One listener tells single taps from double taps on the background. A double tap posts
        // 57407 with no payload; a single tap posts 57420 with true.
        mPlayviewContainer_bg.setOnClickListener(new OnDoubleClickListenner() {
            @Override
            public void onDoubleClickCallback() {
                EventBusUtil.getInstance().post(new ViewMessage(57407, null));
            }

            @Override
            public void onSingleClickCallback() {
                EventBusUtil.getInstance().post(new ViewMessage(57420, true));

            }

        });

    }

    /**
     * Sizes the icon, label and overlay for a split mode: YI_FEN_PIN uses 60 dp images and
     * SI_FEN_PIN uses 48 dp. Any other flag keeps only the pixel icon size set first.
     */
    public void inintViewsFitstoScreen(int flag) {
        if (_LoaddingView == null) {
            // On this path the overlay is looked up inside the border container, and it gets the
            // single-screen flag only when it is first found here.
            _LoaddingView = (PlayLoadingView_) _PlayViewBorderContainer.findViewById(R.id.loaddingview);
            _LoaddingView.setFlag(YI_FEN_PIN);
        }
        TextView mLoadText = _LoaddingView.getmLoadText();

        if (addIconWidth == -1) {
            addIconWidth = (int) ((CustomApplication.SCREEN_SHORT_LENGTH / 2.0f) * scale);
        }
        KLog.d(debug, KLog.wrapKeyValue("totalWidth", CustomApplication.SCREEN_SHORT_LENGTH)
                + KLog.wrapKeyValue("addIconWidth", addIconWidth));
        // For either known flag, the switch below replaces this pixel size with a dp size.
        setPxSize(_AddVideo, addIconWidth, addIconWidth);
        switch (flag) {
            case YI_FEN_PIN: {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
                //loading大小
                setSize(_AddVideo, 60, 60);
                if (null != mLoadText)
                    mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
                setSize((View) _LoaddingView.mLoadImg, 60, 60);
                setSize((View) _LoaddingView.mLaoding_refresh, 60, 60);
            }

            break;
            case SI_FEN_PIN: {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
                //loading大小
                setSize(_AddVideo, 48, 48);
                if (null != mLoadText)
                    mLoadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
                setSize((View) _LoaddingView.mLoadImg, 48, 48);
                setSize((View) _LoaddingView.mLaoding_refresh, 48, 48);
            }
            break;
        }
    }

    /**
     * Takes height then width in dp and converts them to pixels for this context. The view's
     * layout params must be RelativeLayout.LayoutParams or the cast throws.
     */
    public void setSize(View view, int h, int w) {
        int height = DensityUtil.dip2px(mContext, h);
        int width = DensityUtil.dip2px(mContext, w);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
        p.height = height;
        p.width = width;
        KLog.d(debug, KLog.wrapKeyValue("height", p.height) + KLog.wrapKeyValue("width", p.width));
        view.setLayoutParams(p);
    }

    /**
     * Same as setSize, but the sizes are already in pixels and are stored unconverted.
     */
    public void setPxSize(View view, int h, int w) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
        p.height = h;
        p.width = w;
        KLog.d(debug, KLog.wrapKeyValue("height", p.height) + KLog.wrapKeyValue("width", p.width));
        view.setLayoutParams(p);
    }

    public PlayView getPlayView() {
        return _PlayView;
    }

    void iniTheme(Context context) {
    }

    @AfterViews
    void initViews() {
        iniTheme(mContext);
        // The 2-pixel padding leaves a strip of the border container around its content, where the
        // background set by refreshUI and changeDefaultStyle shows.
        _PlayViewBorderContainer.setPadding(2, 2, 2, 2);
    }

    @UiThread
    public void setChannelCameraName(String text) {
        mText.setText(text);
    }

    /**
     * Returns a bracketed stream label for the attached channel. Stream 1 gives the stream_clear
     * string and stream 3 the stream_lc string; any other value, or no player, gives an empty
     * string.
     */
    public String getCurrentPlayBackStream() {
        String strStream = "";
        if (_PlayView != null) {
            int iPlayBackStream = _PlayView.getmChannelInfoBean().getPlayBackStream();
            if (1 == iPlayBackStream) {
                strStream = "(" + getResources().getString(R.string.stream_clear) + ")";
            } else if (3 == iPlayBackStream) {
                strStream = "(" + getResources().getString(R.string.stream_lc) + ")";
            }
        }
        return strStream;
    }

    @SuppressLint("NewApi")
    @UiThread
    public void setVideoView(boolean ischeck) {
        if (ischeck) {
            mSwitchBtn.setVisibility(View.VISIBLE);
        } else {
            mSwitchBtn.setVisibility(View.GONE);
        }
        KLog.i(true, "End");

    }

    @Override
    public void onPlayOk() {
        if (_PlayView != null) {
            // The work runs on the handler passed to addPlayView, not the caller's thread. The
            // player is checked again inside because a deletion can run before the post executes.
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    String szChlName = _PlayView.getmChannelInfoBean().getVideoChlDetailInfoBean().szChlName;
                    String strStream = getCurrentPlayBackStream();
                    if (null != szChlName) {
                        // The name gains the stream suffix: a channel named Cam on stream 1 shows
                        // Cam followed by the bracketed stream_clear text.
                        setChannelCameraName(szChlName + strStream);

                    }
                    if (_PlayView != null && !_PlayView.isPlayBackDelete()) {
                        setPlayViewVisibility(VISIBLE);
                        // Code 57486 is posted only after a non-deleted player has been made
                        // visible.
                        EventBusUtil.getInstance().post(new ViewMessage(57486, null));
                    }
                }
            });
        }
    }

    @Override
    public void onPlayFail(final int sdkType, final int errorcode, final String errorStr) {
        // Reads the channel now rather than when the delayed task runs, and expects a player to be
        // attached.
        final ChannelInfoBean getmChannelInfoBean = _PlayView.getmChannelInfoBean();
        // An error code of 0 shows nothing; any other code shows a text after 3000 ms.
        if (errorcode != 0) {
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String errorCodestr = null;

                    // An explicit error string is used first. Otherwise the text comes from
                    // ErrorCodeUtils, unless the channel is null or its playback query is marked
                    // failed, in which case null goes to the overlay.
                    if (null == errorStr) {
                        if (null != getmChannelInfoBean && !getmChannelInfoBean.getPlayBackQueryFailed()) {
                            errorCodestr = ErrorCodeUtils.getStringByErrorCode(sdkType, mContext, errorcode, true);
                        }
                    } else {
                        errorCodestr = errorStr;
                    }
                    showLoadingText(errorCodestr);

                }
            }, 3000);
        }
    }

    @Override
    public void onYunTaiOperateFail(final int errorcode) {

    }

    @Override
    public void onYunTaiOperateOk() {
    }
    @Override
    public void onGestureDetected(int direction) {
    }

    @Background
    void deleteBackground() {
        // Reached on a background thread through the subclass. Views are touched only through the
        // @UiThread methods called here, which post to the main thread.
        ChannelInfoBean getmChannelInfoBean = _PlayView.getmChannelInfoBean();
        if (getmChannelInfoBean != null) {
            setVideoView(false);
            // Copies the device's real-play and playback stream settings back onto the channel
            // before the player is stopped.
            DeviceInfoBean tempDeviceInfoBean = getmChannelInfoBean.getDeviceInfoBean();
            if (tempDeviceInfoBean != null) {
                getmChannelInfoBean.setRealPlayStream(tempDeviceInfoBean.getRealPlayStream());
                getmChannelInfoBean.setPlayBackStream(tempDeviceInfoBean.getPlayBackStream());
            }
            // Stopping, marking deleted and resetting the focus index all happen under the
            // channel's lock. refreshUI here only queues its work, which then runs outside the
            // lock.
            synchronized (getmChannelInfoBean.getLock()) {
                _PlayView.onStopView();
                _PlayView.setPlayBackDelete(true);
                PlayBackActFrag.mFocusIndex = 0;
                refreshUI();
            }
        }
    }

    /**
     * Returns the cell to its idle look, then clears the channel from PlayBackChannel, passing 1.
     */
    @UiThread
    void refreshUI() {
        _PlayView.setVisibility(GONE);
        setChannelCameraName("");
        hideLoadingView();
        _PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_no_focus_selector);
        ChannelInfoBean channelInfoBean = _PlayView.getmChannelInfoBean();
        PlayBackChannel.getInstance().clearPlayChannel(channelInfoBean, 1);
    }

    /**
     * Like refreshUI, but it leaves the border and the channel registration alone and posts code
     * 41011 with false instead.
     */
    @UiThread
    void singleDeleteRefreshUI() {
        _PlayView.setVisibility(GONE);
        setChannelCameraName("");
        hideLoadingView();
        EventBusUtil.getInstance().post(new ViewMessage(41011, Boolean.valueOf(false)));
    }

    /**
     * Resets the label, overlay and border without hiding the player or touching the channel.
     */
    @UiThread
    public void changeDefaultStyle() {
        hideLoadingView();
        setChannelCameraName("");
        _PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_no_focus_selector);
    }

    @UiThread
    public void setPlayViewVisibility(int visibility) {
        if (_PlayView != null) {
            _PlayView.setVisibility(visibility);
        }
    }
}
