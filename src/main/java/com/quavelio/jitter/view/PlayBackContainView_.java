/*
 * Supplies the runtime behaviour behind the annotations on PlayBackContainView. It inflates the
 * cell layout once, binds the annotated fields and click handlers, and then runs initViews and
 * main. It also sends each @UiThread method through a main-looper Handler and deleteBackground
 * onto BackgroundExecutor. Instances come from the build factories or from XML inflation, and both
 * reach onFinishInflate, where binding happens; until then every bound field is null. init_
 * registers this instance during construction, so onViewChanged reaches it when the layout is
 * inflated.
 */
package com.quavelio.jitter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayBackContainView_
    extends PlayBackContainView
    implements HasViews, OnViewChangedListener
{

    /**
     * build calls onFinishInflate itself. This flag stops any later call from inflating the layout
     * a second time, while super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the posted UI methods run on the main thread in the order they
     * were called. Even a call made on the main thread is deferred rather than run at once.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public PlayBackContainView_(Context context) {
        super(context);
        init_();
    }

    public PlayBackContainView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PlayBackContainView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Creates an instance and forces inflation and binding, so the returned cell has its views
     * ready.
     */
    public static PlayBackContainView build(Context context, AttributeSet attrs) {
        PlayBackContainView_ instance = new PlayBackContainView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_play_view_windows, this);
            // Triggers onViewChanged for this instance, which fills in the bound fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the listener is registered on this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PlayBackContainView build(Context context, AttributeSet attrs, int defStyle) {
        PlayBackContainView_ instance = new PlayBackContainView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static PlayBackContainView build(Context context) {
        PlayBackContainView_ instance = new PlayBackContainView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A bound field stays null if the layout lacks that id. The listeners below are set only
        // on views that were found.
        _PlayViewBorderContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.playview_win_border_frame));
        mText = ((TextView) hasViews.internalFindViewById(R.id.widows_Text));
        mPlayviewContainer_root = ((ViewGroup) hasViews.internalFindViewById(R.id.playview_container_root));
        mSwitchBtn = ((ImageView) hasViews.internalFindViewById(R.id.widows_switch_btn));
        mPlayviewContainer_bg = ((ViewGroup) hasViews.internalFindViewById(R.id.playview_container_bg));
        _LoaddingView = ((PlayLoadingView_) hasViews.internalFindViewById(R.id.loaddingview));
        _AddVideo = ((ImageView) hasViews.internalFindViewById(R.id.playview_addvideo));
        if (_AddVideo != null) {
            _AddVideo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackContainView_.this.clickAddVideo();
                }

            }
                );
            _AddVideo.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    PlayBackContainView_.this.longClickAddVideo();
                    // Returning true consumes the long press, so no click is delivered for the
                    // same touch.
                    return true;
                }

            }
                );
        }
        if (mPlayviewContainer_bg != null) {
            mPlayviewContainer_bg.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    PlayBackContainView_.this.longClickPlayContainView();
                    return true;
                }

            }
                );
        }
        // initViews runs before main, so the border padding is set before the focus flags and the
        // background tap listener.
        initViews();
        main();
    }

    @Override
    public void singleDeleteRefreshUI() {
        // Each @UiThread override posts the parent method to handler_ and returns at once; the
        // work happens later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.singleDeleteRefreshUI();
            }

        }
            );
    }

    @Override
    public void showLoadingText(final String error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.showLoadingText(error);
            }

        }
            );
    }

    @Override
    public void changeDefaultStyle() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.changeDefaultStyle();
            }

        }
            );
    }

    @Override
    @SuppressLint("NewApi")
    public void setVideoView(final boolean ischeck) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.setVideoView(ischeck);
            }

        }
            );
    }

    @Override
    public void showLoadingView() {
        // addPlayView calls this while attaching a player, so the overlay appears only when the
        // posted task runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.showLoadingView();
            }

        }
            );
    }

    @Override
    public void setPlayViewVisibility(final int visibility) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.setPlayViewVisibility(visibility);
            }

        }
            );
    }

    @Override
    public void setChannelCameraName(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.setChannelCameraName(text);
            }

        }
            );
    }

    @Override
    public void hideLoadingView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.hideLoadingView();
            }

        }
            );
    }

    @Override
    public void refreshUI() {
        // deleteBackground reaches this from a worker thread, and the post moves the cleanup onto
        // the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackContainView_.super.refreshUI();
            }

        }
            );
    }

    @Override
    public void deleteBackground() {
        // Runs the parent deleteBackground on BackgroundExecutor's threads. Any throwable is
        // passed to the default uncaught-exception handler with the current worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackContainView_.super.deleteBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
            );
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Backs the HasViews lookups made in onViewChanged with this view's own findViewById.
        return findViewById(id);
    }

}
