/*
 * Subclasses MainActFrag to bind its view fields from the fragment's root view, attach click and
 * checked-change listeners that forward to the parent's handlers, and move a set of parent methods
 * onto the main thread or a background executor. The flow runs in lifecycle order: onCreate
 * registers this instance with its own notifier, onCreateView keeps the root view (inflating
 * act_live when the parent supplies none), and onViewCreated fires the notifier, which calls
 * onViewChanged. onViewChanged looks up every view through findViewById on that stored root, wires
 * listeners, then calls initView and init. View lookups depend on contentView_, so they return
 * null until onCreateView has run.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.fenrora.airplayer.PlayView;
import com.quavelio.jitter.view.DragDropPageView;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass meant to stand in for MainActFrag; builder() is the shown way to create one, and
 * it passes the builder's argument Bundle through setArguments.
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public final class MainActFrag_
    extends MainActFrag
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onCreate installs it as the current notifier so that init_ registers
     * this fragment with it, and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, in posting
     * order, whichever thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Root view returned by onCreateView; it is null before that call, and findViewById returns
     * null while it is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // replaced; registrations made by init_ and super.onCreate therefore land on
        // onViewChangedNotifier_, and restoring the previous notifier afterwards stops later
        // registrations elsewhere from reaching this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the listener registration happens while this fragment's
        // notifier is installed.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Fragment has no view lookup of its own, so this searches the stored root; it is the single
     * path internalFindViewById uses, so every field bound in onViewChanged comes from
     * contentView_.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets first say over the root view; only when it returns null is act_live
        // inflated, with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_live, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs first, then notifyViewChanged calls onViewChanged on the
        // registered listener (this fragment), so field binding and listener wiring happen after
        // the parent's own view setup.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a fresh builder; build() creates the MainActFrag_ instance and attaches
     * whatever arguments were set on the builder.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup goes through internalFindViewById and casts to the field's declared type; an id
     * missing from the root gives null, while a view of another type would throw
     * ClassCastException at the cast.
     */
    public void onViewChanged(HasViews hasViews) {
        al_Record = ((ImageView) hasViews.internalFindViewById(R.id.al_Record));
        mRelativeLayoutLand = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_land));
        mPageview = ((DragDropPageView) hasViews.internalFindViewById(R.id.pageview));
        live_split_screen = ((ImageView) hasViews.internalFindViewById(R.id.live_split_screen));
        mMainTitle = ((TextView) hasViews.internalFindViewById(R.id.main_title));
        fr_playback = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_playback));
        fr_PlayAudio = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_PlayAudio));
        alm_collect = ((ImageButton) hasViews.internalFindViewById(R.id.alm_collect));
        stream_custom = ((RadioButton) hasViews.internalFindViewById(R.id.stream_custom));
        rb_nine_screen = ((RadioButton) hasViews.internalFindViewById(R.id.rb_nine_screen));
        videoLaggyHint = ((TextView) hasViews.internalFindViewById(R.id.videoLaggyHint));
        img_PlayAudio = ((ImageButton) hasViews.internalFindViewById(R.id.act_PlayAudio));
        // Kept as a plain View with no cast, so any view type under this id is accepted; the same
        // holds for mRelative1, mMainMenu, mBottom, videoLaggyHintRl and mPageviewContanner.
        mMainCamera = hasViews.internalFindViewById(R.id.mainCamera);
        rlBottomBar = ((ViewGroup) hasViews.internalFindViewById(R.id.rl_bottom_bar));
        act_split_screen = ((CheckBox) hasViews.internalFindViewById(R.id.act_split_screen));
        fr_land_stream_tool = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_land_stream_tool));
        fr_split_screen = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_split_screen));
        live_yuntai = ((CheckBox) hasViews.internalFindViewById(R.id.live_yuntai));
        mRelative1 = hasViews.internalFindViewById(R.id.relative1);
        live_alarmout = ((ImageView) hasViews.internalFindViewById(R.id.live_alarmout));
        fr_intercom = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_intercom));
        tv_pager_current = ((TextView) hasViews.internalFindViewById(R.id.tv_pager_current));
        fr_yuntai = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_yuntai));
        linPagerCount = ((LinearLayout) hasViews.internalFindViewById(R.id.linPagerCount));
        port_tip_string = ((TextView) hasViews.internalFindViewById(R.id.port_tip_string));
        check_playback = ((RelativeLayout) hasViews.internalFindViewById(R.id.check_playback));
        _YunTaiCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.act_yuntai));
        first_tools = ((RelativeLayout) hasViews.internalFindViewById(R.id.first_tools));
        fr_sreccsshots = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_sreccsshots));
        mMainMenu = hasViews.internalFindViewById(R.id.mainMenu);
        port_thumb = ((ImageView) hasViews.internalFindViewById(R.id.port_pic_thumb));
        imageViewVideoTalk = ((ImageButton) hasViews.internalFindViewById(R.id.act_live_intercom));
        viewGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.flyt_menu));
        rbOneScreen = ((RadioButton) hasViews.internalFindViewById(R.id.rbOneScreen));
        fr_alarmout = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_alarmout));
        rb_sixteen_screen = ((RadioButton) hasViews.internalFindViewById(R.id.rb_sixteen_screen));
        act_sreccsshots = ((ImageView) hasViews.internalFindViewById(R.id.act_sreccsshots));
        live_Record = ((ImageView) hasViews.internalFindViewById(R.id.live_Record));
        fr_collect = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_collect));
        rb_four_screen = ((RadioButton) hasViews.internalFindViewById(R.id.rb_four_screen));
        mBottom = hasViews.internalFindViewById(R.id.bottomLayout);
        videoLaggyHintRl = hasViews.internalFindViewById(R.id.videoLaggyHintRl);
        fr_Record = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_Record));
        land_thumb = ((ImageView) hasViews.internalFindViewById(R.id.land_pic_thumb));
        stream_second = ((RadioButton) hasViews.internalFindViewById(R.id.stream_second));
        act_playback = ((ImageView) hasViews.internalFindViewById(R.id.act_playback));
        cbDelete = ((CheckBox) hasViews.internalFindViewById(R.id.live_delete));
        cb_delete = ((CheckBox) hasViews.internalFindViewById(R.id.cb_delete));
        yuntaiLandFocus = ((CheckBox) hasViews.internalFindViewById(R.id.yuntai_land_focus));
        stream_main = ((RadioButton) hasViews.internalFindViewById(R.id.stream_main));
        live_maliu = ((TextView) hasViews.internalFindViewById(R.id.live_maliu));
        mainBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.mainBtnMenu));
        mRelativeLayoutPort = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_port));
        imageViewVideoTalkPort = ((ImageButton) hasViews.internalFindViewById(R.id.live_intercom));
        land_video = ((ImageView) hasViews.internalFindViewById(R.id.land_video_type));
        tv_pager_count = ((TextView) hasViews.internalFindViewById(R.id.tv_pager_count));
        port_video = ((ImageView) hasViews.internalFindViewById(R.id.port_video_type));
        // This id comes from android.support.design.R rather than the app's own R class, so it
        // only binds if the act_live root contains a view carrying that library id.
        right = ((ImageView) hasViews.internalFindViewById(android.support.design.R.id.right));
        land_tip_string = ((TextView) hasViews.internalFindViewById(R.id.land_tip_string));
        yuntaiLandDirection = ((CheckBox) hasViews.internalFindViewById(R.id.yuntai_land_direction));
        mPageviewContanner = hasViews.internalFindViewById(R.id.main_content);
        act_alarmout = ((ImageView) hasViews.internalFindViewById(R.id.act_alarmout));
        live_sreccsshots = ((ImageButton) hasViews.internalFindViewById(R.id.live_sreccsshots));
        mViewGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.linearLayout1));
        live_collect = ((ImageButton) hasViews.internalFindViewById(R.id.live_collect));
        live_audio = ((ImageButton) hasViews.internalFindViewById(R.id.live_audio));
        ivDelete = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        second_tools = ((LinearLayout) hasViews.internalFindViewById(R.id.second_tools));
        stream_third = ((RadioButton) hasViews.internalFindViewById(R.id.stream_third));
        fr_land_yuntai_tool = ((ViewGroup) hasViews.internalFindViewById(R.id.fr_land_yuntai_tool));
        fr_land_screen_tool = ((FrameLayout) hasViews.internalFindViewById(R.id.fr_land_screen_tool));
        // Every listener is attached only when its view was found, so a root view lacking an id
        // leaves that field null and skips the wiring instead of throwing.
        if (mRelativeLayoutPort != null) {
            // A click anywhere on the portrait tip layout calls clickPortTip; the clicked view is
            // not passed on.
            mRelativeLayoutPort.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickPortTip();
                }

            });
        }
        if (mMainMenu != null) {
            // mMainMenu, mMainCamera and live_maliu each route to a dedicated parent handler that
            // takes no arguments.
            mMainMenu.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClickMainMenu();
                }

            });
        }
        if (mMainCamera != null) {
            mMainCamera.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickDevices();
                }

            });
        }
        if (live_maliu != null) {
            live_maliu.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickMaliu();
                }

            });
        }
        if (mRelativeLayoutLand != null) {
            // Landscape counterpart of the portrait tip listener above, calling clickLandTip
            // instead.
            mRelativeLayoutLand.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandTip();
                }

            });
        }
        // From here on most controls share the single clickLandView handler, which receives the
        // clicked view; that view argument is what lets the parent tell these controls apart, so
        // it must be forwarded unchanged.
        if (act_sreccsshots != null) {
            act_sreccsshots.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // Paired controls such as act_sreccsshots and live_sreccsshots, or al_Record and
        // live_Record, reach the same handler with different views.
        if (live_sreccsshots != null) {
            live_sreccsshots.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (al_Record != null) {
            al_Record.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (live_Record != null) {
            live_Record.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // The two CheckBoxes use click listeners, not checked-change listeners, so only a user tap
        // reaches clickLandView; a programmatic setChecked call does not.
        if (_YunTaiCheckBox != null) {
            _YunTaiCheckBox.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (live_yuntai != null) {
            live_yuntai.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (alm_collect != null) {
            alm_collect.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (live_collect != null) {
            live_collect.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (act_playback != null) {
            act_playback.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // check_playback is a RelativeLayout, so a tap anywhere inside it reaches clickLandView
        // with the layout itself as the view.
        if (check_playback != null) {
            check_playback.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (img_PlayAudio != null) {
            img_PlayAudio.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (live_audio != null) {
            live_audio.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // This button carries both a click and a long-click listener; a tap goes to clickLandView
        // and a long press goes to longClickVideoTalk.
        if (imageViewVideoTalk != null) {
            imageViewVideoTalk.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
            // Returning true consumes the long press, so releasing the finger does not also
            // deliver a click to clickLandView.
            imageViewVideoTalk.setOnLongClickListener(new View.OnLongClickListener() {


                public boolean onLongClick(View view) {
                    longClickVideoTalk();
                    return true;
                }

            });
        }
        // Second talk button, wired the same way as the one above but with longClickVideoTalkPort
        // for the long press.
        if (imageViewVideoTalkPort != null) {
            imageViewVideoTalkPort.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
            // Also returns true, so a long press triggers only longClickVideoTalkPort and no
            // click.
            imageViewVideoTalkPort.setOnLongClickListener(new View.OnLongClickListener() {


                public boolean onLongClick(View view) {
                    longClickVideoTalkPort();
                    return true;
                }

            });
        }
        if (act_alarmout != null) {
            act_alarmout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (live_alarmout != null) {
            live_alarmout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // Unlike live_split_screen below, this CheckBox goes through the shared clickLandView
        // handler.
        if (act_split_screen != null) {
            act_split_screen.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // The screen-count RadioButtons (one, four, nine, sixteen) each report clicks to
        // clickLandView; click listeners fire on every tap, even one on an already checked button.
        if (rbOneScreen != null) {
            rbOneScreen.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (rb_four_screen != null) {
            rb_four_screen.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (rb_nine_screen != null) {
            rb_nine_screen.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (rb_sixteen_screen != null) {
            rb_sixteen_screen.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (cbDelete != null) {
            cbDelete.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (cb_delete != null) {
            cb_delete.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // The stream RadioButtons (main, second, third, custom) are likewise told apart only
        // through the view passed to clickLandView.
        if (stream_main != null) {
            stream_main.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (stream_second != null) {
            stream_second.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (stream_third != null) {
            stream_third.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        if (stream_custom != null) {
            stream_custom.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // This view is held in a local only; no field keeps it, so after wiring its click listener
        // nothing else in the class can reach it.
        View view_yuntai_land_presetting = hasViews.internalFindViewById(R.id.yuntai_land_presetting);
        if (view_yuntai_land_presetting != null) {
            view_yuntai_land_presetting.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickLandView(view);
                }

            });
        }
        // Calls clickSplitScreen without the view, separate from the act_split_screen CheckBox
        // handled above.
        if (live_split_screen != null) {
            live_split_screen.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickSplitScreen();
                }

            });
        }
        if (yuntaiLandFocus != null) {
            // A checked-change listener fires on user taps and on programmatic setChecked alike,
            // and passes the new state; true means now checked.
            yuntaiLandFocus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    click_Focus(b);
                }

            });
        }
        if (yuntaiLandDirection != null) {
            // Same pattern as the focus box: the new checked state goes straight to
            // click_Direction.
            yuntaiLandDirection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    click_Direction(b);
                }

            });
        }
        // Runs after all fields are bound and listeners attached, so initView and init can use the
        // views; they run again each time the fragment's view is recreated.
        initView();
        init();
    }

    @Override
    public void onSetStreamCfgFinish(final int countime) {
        // Posting defers the parent call to the main thread even when the caller is already on it,
        // so the work happens after the current call returns; MainActFrag_.super reaches the
        // parent's body without re-entering this override.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.onSetStreamCfgFinish(countime);
            }

        }
        );
    }

    /**
     * 设置loading上的文本
     *
     * @param timeText
     */
    @Override
    public void setLoadingText(final View timeText, final String loadText) {
        // Delayed by 100 ms rather than posted straight away, so both view and text are held by
        // the Runnable until then and the text is set at least that long after the call.
        handler_.postDelayed(new Runnable() {


            public void run() {
                MainActFrag_.super.setLoadingText(timeText, loadText);
            }

        }
        , 100);
    }

    @Override
    public void initMaliuValue(final int _streamType) {
        // Posted to the main thread; the stream type is captured as a final copy, so the value at
        // call time is what the parent sees.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.initMaliuValue(_streamType);
            }

        }
        );
    }

    @Override
    public void refreshCustomlv() {
        // Posted with no arguments; several calls made before the main thread runs produce the
        // same number of parent refreshes, in order.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.refreshCustomlv();
            }

        }
        );
    }

    @Override
    public void setVisibility(final View pageviewBottom, final int view) {
        // Both the target view and the visibility value are captured when called and applied later
        // on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.setVisibility(pageviewBottom, view);
            }

        }
        );
    }

    @Override
    public void replayViews() {
        // Deferred to the main thread like the other posted methods, so it runs after any
        // Runnables already queued on handler_.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.replayViews();
            }

        }
        );
    }

    @Override
    public void toastScreenStot() {
        // Main-thread post, so the parent's body can touch UI even when this is called from a
        // worker thread.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.toastScreenStot();
            }

        }
        );
    }

    @Override
    public void indexPlayViewFocus(final boolean isComFromCloudControl) {
        // The boolean flag is captured now and handed to the parent's body when the posted
        // Runnable runs.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.indexPlayViewFocus(isComFromCloudControl);
            }

        }
        );
    }

    @Override
    public void initScreenMode(final int value) {
        // Posted behind earlier Runnables on handler_, so a mode change queued after a refresh
        // applies after that refresh.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.initScreenMode(value);
            }

        }
        );
    }

    @Override
    public void refresh() {
        // Main-thread post with no captured state.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.refresh();
            }

        }
        );
    }

    @Override
    public void talkResult(final boolean b, final boolean isAdd) {
        // Both flags are captured at call time and passed through unchanged on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.talkResult(b, isAdd);
            }

        }
        );
    }

    @Override
    public void onCompleteQuery() {
        // Main-thread post; a query completion reported from a background thread is handed to the
        // UI thread here.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.onCompleteQuery();
            }

        }
        );
    }

    @Override
    public void setHideAnimation(final View view, final int duration) {
        // The view and duration are captured, and the parent sets up the hide animation once the
        // Runnable runs on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                MainActFrag_.super.setHideAnimation(view, duration);
            }

        }
        );
    }

    @Override
    public void realPlayStop(final PlayView playView) {
        // Runs the parent's body on a background thread through BackgroundExecutor with empty id,
        // zero delay and empty serial; catching Throwable and handing it to the default uncaught
        // handler makes a failure reach the process-wide handler instead of ending silently inside
        // the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.realPlayStop(playView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void mCheckCompleteQuery() {
        // Same background pattern with no arguments; the caller returns at once and must not
        // expect the check to have finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.mCheckCompleteQuery();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setRealPlayStream(final PlayView playview, final int streamType) {
        // The play view and stream type are captured as final copies and used later on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.setRealPlayStream(playview, streamType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getStreamCfg(final int connectId, final int result, final int streamType, final ArrayList<CustomStreamBean> customStreamList, final VideoStreamBean getVideoStreamBean) {
        // All five arguments, including the list and the stream bean, are captured by reference
        // for the background task, so changes the caller makes to those objects afterwards can
        // still be seen when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.getStreamCfg(connectId, result, streamType, customStreamList, getVideoStreamBean);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void voiceTalk_startInputVoice(final int talkHandle, final String serialNo, final boolean isGrid) {
        // The talk handle, serial number and grid flag are captured and passed to the parent's
        // body on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.voiceTalk_startInputVoice(talkHandle, serialNo, isGrid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setStreamCfgOnBack() {
        // Background execution with no captured state; errors go to the default uncaught handler
        // like the others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.setStreamCfgOnBack();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopPlayViews() {
        // Runs the parent's stop logic off the main thread; the call returns before any play view
        // has stopped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.stopPlayViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getStreamCap(final int sdkType, final int serverHandler, final int channel) {
        // The three int arguments are captured and forwarded unchanged to the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.getStreamCap(sdkType, serverHandler, channel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void closeAllVoiceTalkBG() {
        // Background task with no arguments; as with the other executor methods, the caller does
        // not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.closeAllVoiceTalkBG();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopPlayViewsEx(final List<HashMap<Integer, Integer>> realPlayHandles) {
        // The list of handle maps is captured by reference, so the worker sees whatever it holds
        // when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.stopPlayViewsEx(realPlayHandles);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void startPlay(final boolean isChangeScreenModeCauseChangePage) {
        // The flag is captured and passed through; the method returns before playback starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.startPlay(isChangeScreenModeCauseChangePage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void startPausePlayViewsExceptCurrentPage() {
        // Unlike the other executor tasks, this one is scheduled with a 50 ms delay before the
        // parent's body runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 50, "") {


            public void execute() {
                try {
                    MainActFrag_.super.startPausePlayViewsExceptCurrentPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveRealWhenAppKilled() {
        // Background task with no arguments; its work may still be running after this method
        // returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.saveRealWhenAppKilled();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void noOtherPlayingStopTime() {
        // Same background-and-catch pattern as the other executor methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.noOtherPlayingStopTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void resumePlayViews() {
        // Background task; resuming happens after this call returns, on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainActFrag_.super.resumePlayViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for this fragment; the args Bundle filled through the FragmentBuilder base is what
     * build() attaches to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MainActFrag>
    {


        @Override
        public MainActFrag build() {
            // Always creates a MainActFrag_, even though the declared return type is MainActFrag,
            // so the view binding and thread routing above apply to every fragment built here.
            MainActFrag_ fragment_ = new MainActFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked and compiles to no real check here; a type mismatch shows up
        // only as a ClassCastException at the caller's assignment, as in onViewChanged.
        return (T) findViewById(id);
    }

}
