/*
 * Sets up the pan-tilt menu view after its layout exists. Each constructor registers the instance
 * as a listener on its own notifier. The first onFinishInflate inflates act_live_menu2yuntai into
 * the view and fires that notifier. onViewChanged then binds the three fields and routes the
 * presetting click and both checkbox changes to the handlers in Menu2YuntaiView. It finishes by
 * calling initViews. The build factories call onFinishInflate themselves, because views built in
 * code never get that call from the framework.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Menu2YuntaiView_
        extends Menu2YuntaiView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures that inflation, binding and listener setup happen only once per instance, even if
     * onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Menu2YuntaiView_(Context context) {
        super(context);
        init_();
    }

    public Menu2YuntaiView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Menu2YuntaiView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static Menu2YuntaiView build(Context context, AttributeSet attrs) {
        // Uses the two-argument constructor, which is the only one that sets the mContext field in
        // the parent.
        Menu2YuntaiView_ instance = new Menu2YuntaiView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.act_live_menu2yuntai, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static Menu2YuntaiView build(Context context, AttributeSet attrs, int defStyle) {
        Menu2YuntaiView_ instance = new Menu2YuntaiView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Menu2YuntaiView build(Context context) {
        Menu2YuntaiView_ instance = new Menu2YuntaiView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewGroup = (ViewGroup) hasViews.internalFindViewById(R.id.almyuntaiLinearLayout);
        yuntaiDirection = (CheckBox) hasViews.internalFindViewById(R.id.yuntai_direction);
        yuntaiFocus = (CheckBox) hasViews.internalFindViewById(R.id.yuntai_focus);
        // The button has no field; it is looked up only to attach the click listener.
        View view_presetting = hasViews.internalFindViewById(R.id.yuntai_presetting);
        if (view_presetting != null) {
            view_presetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Menu2YuntaiView_.this.click_Presetting();
                }
            });
        }
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids leaves that handler unbound instead of throwing.
        if (yuntaiFocus != null) {
            yuntaiFocus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Fires for both check and uncheck, including programmatic changes made
                    // through setChecked.
                    Menu2YuntaiView_.this.click_Focus(isChecked);
                }
            });
        }
        if (yuntaiDirection != null) {
            yuntaiDirection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Menu2YuntaiView_.this.click_Direction(isChecked);
                }
            });
        }
        // Called after binding, so iniTheme and the handlers see the looked-up views.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier resolve ids within this view.
        return findViewById(id);
    }

}
