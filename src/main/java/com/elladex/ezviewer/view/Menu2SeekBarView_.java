/*
 * Builds the seek-bar menu view and wires it up once its layout exists. Each constructor registers
 * the instance as a view-changed listener on its own notifier. The first onFinishInflate call
 * inflates act_live_menu2seekbar into the view and fires that notifier. onViewChanged then binds
 * the seekbar field, attaches the progress listener and calls initViews. The build factories run
 * onFinishInflate themselves, so instances created in code get the same setup as instances
 * inflated from XML.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Menu2SeekBarView_
        extends Menu2SeekBarView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation and binding so they happen at most once, even when both build and the
     * framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Menu2SeekBarView_(Context context) {
        super(context);
        init_();
    }

    public Menu2SeekBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Menu2SeekBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view constructed in code is not inflated from XML,
     * so the framework never makes that call.
     */
    public static Menu2SeekBarView build(Context context, AttributeSet attrs) {
        Menu2SeekBarView_ instance = new Menu2SeekBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.act_live_menu2seekbar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every invocation, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in as the current one so registerOnViewChangedListener
        // attaches to it, then restores the previous notifier so registrations elsewhere are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static Menu2SeekBarView build(Context context, AttributeSet attrs, int defStyle) {
        Menu2SeekBarView_ instance = new Menu2SeekBarView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Menu2SeekBarView build(Context context) {
        Menu2SeekBarView_ instance = new Menu2SeekBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        seekbar = (SeekBar) hasViews.internalFindViewById(R.id.alm_seekbar);
        // Looks up the same id a second time; the listener is attached only when the lookup finds
        // a view.
        SeekBar alm_seekbar = (SeekBar) hasViews.internalFindViewById(R.id.alm_seekbar);
        if (alm_seekbar != null) {
            alm_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekbar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    // Forwards every progress change, whether it came from the user or from code,
                    // because fromUser is not checked.
                    Menu2SeekBarView_.this.clickSeekBarChange(seekbar, progress);
                }
            });
        }
        // Runs after the field and listener are set, so initViews can use seekbar.
        initViews();
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Resolves ids against this view's own children for the notifier lookups above.
        return findViewById(id);
    }

}
