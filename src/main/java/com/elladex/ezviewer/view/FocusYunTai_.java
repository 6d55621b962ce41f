/*
 * AndroidAnnotations companion of FocusYunTai that carries out what its annotations ask for. It
 * inflates focus_yuntai into this view once, looks up the direction views, attaches the click and
 * touch listeners and then calls initViews. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates and notifies, which runs onViewChanged. The
 * static build methods are for creating the view in code, and they call onFinishInflate
 * themselves.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FocusYunTai_
    extends FocusYunTai
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FocusYunTai_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FocusYunTai_(Context context) {
        super(context);
        init_();
    }

    public FocusYunTai_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FocusYunTai build(Context context, AttributeSet attrs) {
        FocusYunTai_ instance = new FocusYunTai_(context, attrs);
        // A view made with new is not inflated from XML, so the framework does not call
        // onFinishInflate; build calls it here.
        instance.onFinishInflate();
        return instance;
    }


    @Override
    public void onFinishInflate() {
        // Only the first call acts: inflating adds the layout's children to this view, and the
        // notifier then calls onViewChanged to bind them.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.focus_yuntai, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier. It is swapped for this view's notifier
        // for this one call, and the previous notifier is restored afterwards, so any outer
        // registration is left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FocusYunTai build(Context context, AttributeSet attrs, int defStyleAttr) {
        FocusYunTai_ instance = new FocusYunTai_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FocusYunTai build(Context context) {
        FocusYunTai_ instance = new FocusYunTai_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        up = hasViews.internalFindViewById(R.id.imageViewup);
        leftdown = hasViews.internalFindViewById(R.id.imageView5);
        leftup = hasViews.internalFindViewById(R.id.imageView3);
        rightup = hasViews.internalFindViewById(R.id.imageView4);
        right = hasViews.internalFindViewById(R.id.imageViewright);
        down = hasViews.internalFindViewById(R.id.imageViewdown);
        rightdown = hasViews.internalFindViewById(R.id.imageView6);
        left = hasViews.internalFindViewById(R.id.imageViewleft);
        {
            View view = hasViews.internalFindViewById(R.id.clickView);
            // If the layout lacks this id, its listener is skipped instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FocusYunTai_.this.clickYunTaiView();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imageViewAdd);
            if (view != null) {
                view.setOnTouchListener(new OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        FocusYunTai_.this.clickFocusBtn(view, event);
                        // Consuming the touch keeps the later UP and CANCEL events coming to this
                        // button, and clickFocusBtn needs those to stop focusing.
                        return true;
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imageViewDelete);
            if (view!= null) {
                view.setOnTouchListener(new OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        FocusYunTai_.this.clickFocusBtn(view, event);
                        return true;
                    }

                }
                );
            }
        }
        // Called last, so the @AfterViews method sees every field above already set.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
