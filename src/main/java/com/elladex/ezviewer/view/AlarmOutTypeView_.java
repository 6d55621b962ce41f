/*
 * Extends AlarmOutTypeView by inflating dialog_alarm_out_type into itself, binding the five check
 * box fields and routing each box's click to its switchAlarmType method. A constructor registers
 * this object with a private OnViewChangedNotifier. onFinishInflate, which build calls, inflates
 * the layout once and triggers onViewChanged. onViewChanged binds the views and then calls main,
 * so the boxes reflect the stored type string as soon as build returns.
 */
package com.elladex.ezviewer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmOutTypeView_ extends AlarmOutTypeView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by Android
     * after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AlarmOutTypeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AlarmOutTypeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Passes isCloudType to the parent, which picks the activity whose bean is read and written.
     */
    public AlarmOutTypeView_(Context context, boolean isCloudType, Activity activity) {
        super(context, isCloudType, activity);
        init_();
    }

    public static AlarmOutTypeView build(Context context, AttributeSet attrs) {
        AlarmOutTypeView_ instance = new AlarmOutTypeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_alarm_out_type, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this listener on its own notifier by swapping it in as the static current one,
     * then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AlarmOutTypeView build(Context context, AttributeSet attrs, int defStyle) {
        AlarmOutTypeView_ instance = new AlarmOutTypeView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Views built here can target the cloud bean; the XML build methods always use the local one.
     */
    public static AlarmOutTypeView build(Context context, boolean isCloudType, Activity activity) {
        AlarmOutTypeView_ instance = new AlarmOutTypeView_(context, isCloudType, activity);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        alarmType1 = (CheckBox) hasViews.internalFindViewById(R.id.daot_alarmtype_1);
        alarmType3 = (CheckBox) hasViews.internalFindViewById(R.id.daot_alarmtype_3);
        alarmType2 = (CheckBox) hasViews.internalFindViewById(R.id.daot_alarmtype_2);
        alarmType0 = (CheckBox) hasViews.internalFindViewById(R.id.daot_alarmtype_0);
        alarmType4 = (CheckBox) hasViews.internalFindViewById(R.id.daot_alarmtype_4);
        // A CheckBox toggles before its click listener runs, so the switch method reads the new
        // checked state when deciding whether to add or remove the number.
        if (alarmType2 != null) {
            alarmType2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTypeView_.this.switchAlarmType2();
                }
            });
        }
        if (alarmType1 != null) {
            alarmType1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTypeView_.this.switchAlarmType1();
                }
            });
        }
        if (alarmType3 != null) {
            alarmType3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTypeView_.this.switchAlarmType3();
                }
            });
        }
        if (alarmType4 != null) {
            alarmType4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTypeView_.this.switchAlarmType4();
                }
            });
        }
        if (alarmType0 != null) {
            alarmType0.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmOutTypeView_.this.switchAlarmType0();
                }
            });
        }
        // Must follow the assignments above, because main calls setChecked on every box field and
        // would fail on one left null.
        main();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up ids within this view only.
        return findViewById(id);
    }

}
