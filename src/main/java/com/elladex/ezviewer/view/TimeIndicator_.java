/*
 * Subclass of TimeIndicator that hooks it into the AndroidAnnotations view-change notification:
 * the build factories construct an instance and call onFinishInflate themselves, which notifies
 * listeners once.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 
 * Description: AndroidAnnotations 生成的 TimeIndicator 子类。
 * Project: ezViewer for Android.
 */
public final class TimeIndicator_
    extends TimeIndicator
    implements HasViews
{

    /**
     * Guards onFinishInflate so the notifier fires only on the first call, whether it comes from
     * build or from layout inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimeIndicator_(Context context) {
        super(context);
        init_();
    }

    public TimeIndicator_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TimeIndicator build(Context context) {
        TimeIndicator_ instance = new TimeIndicator_(context);
        // Calling onFinishInflate here is needed because a view built in code is never inflated.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier and immediately restores the previous one; nothing is
        // registered in between, so no listeners are bound here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimeIndicator build(Context context, AttributeSet attrs) {
        TimeIndicator_ instance = new TimeIndicator_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
