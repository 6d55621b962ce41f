/*
 * Generated companion of Menu2MainView that inflates act_live_menu2main into the view, binds the
 * six annotated fields and connects the check-box and click handlers. Construction registers the
 * instance with a notifier of its own. onFinishInflate inflates the layout once and fires that
 * notifier, which runs onViewChanged; it is called either by the framework after XML inflation or
 * by one of the build methods. Inside onViewChanged, fields are bound before listeners are
 * attached and initViews runs last. That way every handler and the @AfterViews method find the
 * fields set.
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

public final class Menu2MainView_
    extends Menu2MainView
    implements HasViews, OnViewChangedListener
{

    /**
     * Becomes true after the first onFinishInflate, so later calls skip inflation and only reach
     * the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Menu2MainView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Menu2MainView_(Context context) {
        super(context);
        init_();
    }

    public Menu2MainView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used when the menu is created in code. The direct onFinishInflate call stands in for the one
     * the framework makes after XML inflation.
     */
    public static Menu2MainView build(Context context, AttributeSet attrs) {
        Menu2MainView_ instance = new Menu2MainView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }


    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.act_live_menu2main, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own while it registers, then put
        // back, so the registration lands on onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static Menu2MainView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Menu2MainView_ instance = new Menu2MainView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Menu2MainView build(Context context) {
        Menu2MainView_ instance = new Menu2MainView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cbSixteenscreen = ((CheckBox) hasViews.internalFindViewById(R.id.alm_sixteenscreen));
        alm_delete = ((CheckBox) hasViews.internalFindViewById(R.id.alm_delete));
        // The container is kept so the screen handlers can pass it to CheckBoxChangeUtil.
        mViewGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.almmainLinearLayout));
        cbOneScreen = ((CheckBox) hasViews.internalFindViewById(R.id.cbOneScreen));
        cbFourscreen = ((CheckBox) hasViews.internalFindViewById(R.id.alm_fourscreen));
        cbNinescreen = ((CheckBox) hasViews.internalFindViewById(R.id.alm_ninescreen));
        {
            // The delete box gets a click listener, not a checked-change one, so clickDelete runs
            // only on a click, after the box has toggled.
            View view = hasViews.internalFindViewById(R.id.alm_delete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Menu2MainView_.this.clickDelete();
                    }

                }
                );
            }
        }
        {
            // A CompoundButton listener hears every change of checked state, including one made in
            // code, so a box changed from elsewhere still runs its handler with the new value.
            CompoundButton view = ((CompoundButton) hasViews.internalFindViewById(R.id.alm_ninescreen));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // isChecked is the box's new state; when it is false, the handler
                            // enables the box again.
                            Menu2MainView_.this.clickNineScreen(isChecked);
                    }

                }
                );
            }
        }
        {
            CompoundButton view = ((CompoundButton) hasViews.internalFindViewById(R.id.alm_fourscreen));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            Menu2MainView_.this.clickFourScreen(isChecked);
                    }

                }
                );
            }
        }
        {
            CompoundButton view = ((CompoundButton) hasViews.internalFindViewById(R.id.alm_sixteenscreen));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            Menu2MainView_.this.clickSixteenScreen(isChecked);
                    }

                }
                );
            }
        }
        {
            CompoundButton view = ((CompoundButton) hasViews.internalFindViewById(R.id.cbOneScreen));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            Menu2MainView_.this.clickOneScreen(isChecked);
                    }

                }
                );
            }
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain lookup among this view's descendants. It returns null when the id is absent, and
        // the null checks above rely on that.
        return findViewById(id);
    }

}
