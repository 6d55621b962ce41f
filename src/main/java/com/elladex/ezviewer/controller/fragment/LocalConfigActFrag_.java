/*
 * Subclass of LocalConfigActFrag that inflates act_local_config, fills the annotated view fields,
 * attaches the click and check handlers, then runs initView and main. onCreate registers this
 * fragment with its own OnViewChangedNotifier, and onViewCreated fires that notifier, so the
 * binding in onViewChanged runs once the content view exists. FragmentBuilder_ creates instances
 * of this subclass; the parent class shown has no binding code of its own.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocalConfigActFrag_
    extends LocalConfigActFrag
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; findViewById searches only inside it and returns null until it
     * is set.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it reaches only listeners registered while it is current, which
     * happens during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier around init_ so the registration there lands on it,
        // then restores the earlier one so later registrations go there again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used first; otherwise act_local_config is inflated
        // without attaching to the container, because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_local_config, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass work, so the view exists when onViewChanged starts binding
        // through this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocalConfigActFrag_.FragmentBuilder_ builder() {
        return new LocalConfigActFrag_.FragmentBuilder_();
    }

    /**
     * Fills every view field and attaches the handlers before calling initView and main. initData
     * can therefore rely on the fields, and its setChecked calls already reach the check handlers
     * when the stored state differs from the box's state.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null for an id absent from the layout; the handler blocks below check
        // for null before attaching.
        mAlcMenu = hasViews.internalFindViewById(R.id.alcMenu);
        mAlcMiaoBian = hasViews.internalFindViewById(R.id.alc_MiaoBian);
        mAlcYunTaiZhuanShu = hasViews.internalFindViewById(R.id.alcYunTaiZhuanShu);
        alc_rl_temporary_password = ((RelativeLayout) hasViews.internalFindViewById(R.id.alc_rl_temporary_password));
        mAlcline = ((ViewGroup) hasViews.internalFindViewById(R.id.alc_line));
        alc_rl_wifi_setting = ((RelativeLayout) hasViews.internalFindViewById(R.id.alc_rl_wifi_setting));
        mTextView3 = hasViews.internalFindViewById(R.id.textView3);
        mTextView2 = hasViews.internalFindViewById(R.id.textView2);
        tvPassSwitch = ((TextView) hasViews.internalFindViewById(R.id.alcPassSwitch));
        autoDetectEnable = ((CheckBox) hasViews.internalFindViewById(R.id.alc_cb_detect_enable));
        mAlcSelectRevolutions = hasViews.internalFindViewById(R.id.alcSelectRevolutions);
        cbDisturbSwitch = ((CheckBox) hasViews.internalFindViewById(R.id.alcDisturbSwitch));
        mAlcRevolutions = hasViews.internalFindViewById(R.id.alcRevolutions);
        mTextView1 = hasViews.internalFindViewById(R.id.textView1);
        alc_rl_auto_detect = ((RelativeLayout) hasViews.internalFindViewById(R.id.alc_rl_auto_detect));
        // tvScreen and mAlcScreenShots are looked up with the same id, so both refer to one view.
        tvScreen = ((TextView) hasViews.internalFindViewById(R.id.alcScreenShots));
        mAlcScreenShots = hasViews.internalFindViewById(R.id.alcScreenShots);
        mAlcMiMaBaoHu = hasViews.internalFindViewById(R.id.alcMiMaBaoHu);
        mAlcSelectAddWay = hasViews.internalFindViewById(R.id.alcSelectAddWay);
        mLocaConfigTitle = hasViews.internalFindViewById(R.id.loca_config_title);
        mAlcTrafficStatistic = hasViews.internalFindViewById(R.id.alcTrafficStatistic);
        mAlcZhuaTuMoShi = hasViews.internalFindViewById(R.id.alcZhuaTuMoShi);
        // tvYunTaiZhuanShu shares the alcRevolutions id with mAlcRevolutions, so it reuses that
        // lookup through a cast instead of searching again; the view must be a TextView.
        tvYunTaiZhuanShu = ((TextView) mAlcRevolutions);
        mRelative1 = hasViews.internalFindViewById(R.id.relative1);
        {
            View view = hasViews.internalFindViewById(R.id.alcScreenShotsSelect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickScreen();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.alc_rl_traffic_static);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickTraffic();
                    }

                }
                );
            }
        }
        {
            // Views already held in fields are reused here, while ids with no field, such as
            // alcScreenShotsSelect and alc_rl_traffic_static, are looked up on the spot.
            View view = mAlcSelectRevolutions;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickSelectRevolutions();
                    }

                }
                );
            }
        }
        {
            View view = alc_rl_wifi_setting;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickWiFiSetting();
                    }

                }
                );
            }
        }
        {
            View view = alc_rl_temporary_password;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickTemporaryPassword();
                    }

                }
                );
            }
        }
        {
            View view = mAlcMenu;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickMenu();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.alcPassWordProtection);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(
                        android.view.View view) {
                        LocalConfigActFrag_.this.clickPassWordProtection();
                    }

                }
                );
            }
        }
        {
            CheckBox view = cbDisturbSwitch;
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(
                        CompoundButton hello, boolean isChecked) {
                        LocalConfigActFrag_.this.checkedDisturbSwitch(hello, isChecked);
                    }

                }
                );
            }
        }
        {
            CheckBox view = autoDetectEnable;
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(
                        CompoundButton compoundButton, boolean isChecked) {
                        LocalConfigActFrag_.this.checkedAutoDetect(isChecked);
                    }

                }
                );
            }
        }
        // initView runs before main, so main sees whatever state initView leaves.
        initView();
        main();
    }

    /**
     * Its build method creates this subclass rather than the parent and hands over the collected
     * arguments Bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LocalConfigActFrag_.FragmentBuilder_, LocalConfigActFrag >
    {


        @Override
        public LocalConfigActFrag build() {
            LocalConfigActFrag_ fragment_ = new LocalConfigActFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) findViewById(id);
    }

}
