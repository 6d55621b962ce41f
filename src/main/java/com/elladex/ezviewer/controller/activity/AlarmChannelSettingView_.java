/*
 * The class through which AlarmChannelSettingView is built and run. It inflates the layout into
 * itself, finds the checkbox and list view, attaches the click handler, and only then calls main.
 * It also moves work onto the right thread. setEnableAllStatus and setAdapter post the parent's
 * body to a main-looper Handler, and initData runs the parent's body on BackgroundExecutor. The
 * static build methods construct an instance and call onFinishInflate right away, so binding and
 * the first data load start before the view is returned.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmChannelSettingView_
        extends AlarmChannelSettingView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called by build and again by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AlarmChannelSettingView_() {
        init_();
    }

    public AlarmChannelSettingView_(Context context, Activity mAct, DeviceInfoBean deviceInfoBean, Boolean cloudFlag) {
        super(context, mAct, deviceInfoBean, cloudFlag);
        init_();
    }

    public AlarmChannelSettingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AlarmChannelSettingView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AlarmChannelSettingView build() {
        AlarmChannelSettingView_ instance = new AlarmChannelSettingView_();
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Briefly installs this instance's notifier as the current one, so that
     * registerOnViewChangedListener attaches this view to its own notifier. The previous notifier
     * is then restored, so any other view being built is not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AlarmChannelSettingView build(Context context, AttributeSet attrs) {
        AlarmChannelSettingView_ instance = new AlarmChannelSettingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AlarmChannelSettingView build(Context context, AttributeSet attrs, int defStyle) {
        AlarmChannelSettingView_ instance = new AlarmChannelSettingView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static AlarmChannelSettingView build(Context context, Activity mAct, DeviceInfoBean deviceInfoBean, Boolean cloudFlag) {
        AlarmChannelSettingView_ instance = new AlarmChannelSettingView_(context, mAct, deviceInfoBean, cloudFlag);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout once and notifies the view-changed listeners.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.act_alarm_channel_setting, this);
            // This calls onViewChanged on this view, which binds the widgets and starts the data
            // load.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups return null if the inflated layout lacks these ids.
        enableAll = ((CheckBox) hasViews.internalFindViewById(R.id.aacs_cbGroup));
        elListView = ((ListView) hasViews.internalFindViewById(R.id.aap_ListView));
        // The click handler is attached only when the checkbox was found.
        if (enableAll != null) {
            enableAll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickOpenAll();
                }
            });
        }
        // Called after both fields are assigned, so the background initData never sees unbound
        // widgets.
        main();
    }

    @Override
    public void setEnableAllStatus(final boolean statusFlag) {
        // Always posts instead of running inline, so the call runs later even when the caller is
        // already on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                AlarmChannelSettingView_.super.setEnableAllStatus(statusFlag);
            }
        });
    }

    @Override
    public void setAdapter() {
        handler_.post(new Runnable() {


            public void run() {
                AlarmChannelSettingView_.super.setAdapter();
            }
        });
    }

    @Override
    public void initData() {
        // Runs the parent's initData on the executor's worker thread, not on the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AlarmChannelSettingView_.super.initData();
                } catch (Throwable e) {
                    // Errors from the background load are passed to the default uncaught-exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
