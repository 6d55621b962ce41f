/*
 * Extends AlarmOutTimeView by inflating dialog_alarm_out_time into itself, filling the parent's
 * view fields and routing clicks and long clicks to the parent's methods. Each constructor
 * registers this object with its own OnViewChangedNotifier. The static build methods then call
 * onFinishInflate, which inflates the layout once and has that notifier call onViewChanged.
 * onViewChanged looks up the views, attaches listeners to those present and finally calls main, so
 * main runs only after the fields are assigned.
 */
package com.elladex.ezviewer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmOutTimeView_ extends AlarmOutTimeView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice. build calls onFinishInflate directly, and
     * Android calls it again when this view is created from XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds only this instance's listener, so notifyViewChanged reaches this view's onViewChanged
     * and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AlarmOutTimeView_(Context context, Activity activity) {
        super(context, activity);
        init_();
    }

    public AlarmOutTimeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AlarmOutTimeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Prefer build over the constructors. A bare constructor leaves every view field null until
     * onFinishInflate runs.
     */
    public static AlarmOutTimeView build(Context context, AttributeSet attrs) {
        AlarmOutTimeView_ instance = new AlarmOutTimeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_alarm_out_time, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after the views are bound and main has already run.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the static current one, registers this
        // listener on it, then restores the previous notifier so other views' registrations are
        // not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AlarmOutTimeView build(Context context, AttributeSet attrs, int defStyle) {
        AlarmOutTimeView_ instance = new AlarmOutTimeView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static AlarmOutTimeView build(Context context, Activity activity) {
        AlarmOutTimeView_ instance = new AlarmOutTimeView_(context, activity);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id absent from the inflated layout, and that field then
        // stays null.
        tvStartTime2 = (TextView) hasViews.internalFindViewById(R.id.tv_starttime_2);
        tvStartTime2Name = (TextView) hasViews.internalFindViewById(R.id.tv_starttime2_name);
        timeQuantum2 = (LinearLayout) hasViews.internalFindViewById(R.id.daot_time_quantum2);
        tvAddText = (TextView) hasViews.internalFindViewById(R.id.tv_add_text);
        ivDelete1 = (ImageView) hasViews.internalFindViewById(R.id.iv_delete_1);
        ivIconAdd = (ImageView) hasViews.internalFindViewById(R.id.iv_icon_add);
        tvEndTime1Name = (TextView) hasViews.internalFindViewById(R.id.tv_endtime1_name);
        tvStartTime1 = (TextView) hasViews.internalFindViewById(R.id.tv_starttime_1);
        tvEndTime1 = (TextView) hasViews.internalFindViewById(R.id.tv_endtime_1);
        setWeekListView = (ListView) hasViews.internalFindViewById(R.id.lv_setweek);
        tvEndTime2Name = (TextView) hasViews.internalFindViewById(R.id.tv_endtime2_name);
        tvZone = (TextView) hasViews.internalFindViewById(R.id.daot_tv_zone);
        tvStartTime1Name = (TextView) hasViews.internalFindViewById(R.id.tv_starttime1_name);
        ivDelete2 = (ImageView) hasViews.internalFindViewById(R.id.iv_delete_2);
        tvEndTime2 = (TextView) hasViews.internalFindViewById(R.id.tv_endtime_2);
        rlAddTime = (RelativeLayout) hasViews.internalFindViewById(R.id.daot_add_time);
        {
            // Views that only need a click handler are looked up here and not kept in fields.
            View view = hasViews.internalFindViewById(R.id.rl_endtime_btn2);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmOutTimeView_.this.clickEndBtn2();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_starttime_btn2);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmOutTimeView_.this.clickStartBtn2();
                    }
                });
            }
        }
        // Fields found above are reused for their listeners; the null checks skip handlers for
        // views that are not in the layout.
        if (ivDelete2 != null) {
            ivDelete2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTimeView_.this.clickDelete2();
                }
            });
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_starttime_btn1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmOutTimeView_.this.clickStartBtn1();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_endtime_btn1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmOutTimeView_.this.clickEndBtn1();
                    }
                });
            }
        }
        if (rlAddTime != null) {
            rlAddTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTimeView_.this.clickAddTime();
                }
            });
        }
        if (ivDelete1 != null) {
            ivDelete1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTimeView_.this.clickDelete1();
                }
            });
        }
        {
            View view = hasViews.internalFindViewById(R.id.daot_long_click_quantum1);
            if (view != null) {
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlarmOutTimeView_.this.longClickQuantum1();
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.daot_long_click_quantum2);
            if (view != null) {
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlarmOutTimeView_.this.longClickQuantum2();
                        return true;
                    }
                });
            }
        }
        // Called last so the parent's setup code sees every field and listener in place.
        main();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own hierarchy; each caller casts the result to the type of its
        // field.
        return findViewById(id);
    }

}
