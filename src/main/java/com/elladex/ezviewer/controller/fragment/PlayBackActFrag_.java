/*
 * Binds the playback screen's views and routes many of the superclass's methods onto the right
 * thread. During onCreate it makes its own OnViewChangedNotifier current and registers with it.
 * After onCreateView supplies the root view, onViewCreated fires that notifier, and onViewChanged
 * then looks up every view field, attaches click listeners and finally calls initView and create.
 * The remaining overrides wrap a superclass method and return at once: UI-facing ones are posted
 * to a main-looper Handler, and the others are submitted to BackgroundExecutor. All view lookups
 * are limited to contentView_, so they yield null until onCreateView has run.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.ezviewer.view.MenuHorizontalScrollView;
import com.fenrora.airplayer.PlayView;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.imos.widget.RulerView;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Silences the FindBugs check that reports mutable static fields which could be final.
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
public final class PlayBackActFrag_
    extends PlayBackActFrag
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView. findViewById searches only inside it, so it must be
     * set before onViewChanged performs its lookups.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment. onCreate makes it current so that the registration in init_
     * lands here, and onViewCreated fires it exactly once per view creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper. Every posted override below runs its superclass body on
     * the main thread, whatever thread the caller is on, and in the order the calls were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and returns the one that was
        // current before. Registrations made from here until the restore go to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run while the swap is in effect, or registerOnViewChangedListener would
        // register this fragment with whatever notifier was current before.
        init_(savedInstanceState);
        // super.onCreate also runs while this notifier is current, so any listener registered
        // during it is notified together with this fragment.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so registrations made later by other components do not
        // leak into this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing when called before onCreateView. Through
        // internalFindViewById, an early onViewChanged would then leave every field null and skip
        // every listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply the root view. The layout act_playback is
        // inflated only when it returns null. attachToRoot is false because the fragment framework
        // attaches the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_playback, container, false);
        }
        return contentView_;
    }

    /**
     * Called from onCreate before super.onCreate. Its only job is to register this fragment as a
     * listener on the notifier that is current at that moment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass's onViewCreated runs first, and only then is the notifier fired. Fields
        // bound in onViewChanged are therefore still unset while super.onViewCreated executes.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments. build() returns an instance of this
     * subclass, so its wiring and thread routing apply.
     */
    public static PlayBackActFrag_.FragmentBuilder_ builder() {
        return new PlayBackActFrag_.FragmentBuilder_();
    }

    /**
     * Assigns each view field from the current root view. A missing id yields null for that field.
     * A view whose type differs from the cast throws ClassCastException here, which aborts all
     * later bindings as well as initView and create.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mRelativeLayoutPort = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_port));
        port_thumb = ((ImageView) hasViews.internalFindViewById(R.id.port_pic_thumb));
        apbImageMenu = ((ImageView) hasViews.internalFindViewById(R.id.apbImageMenu));
        dragDropPlayBackPageView = ((DragDropPlayBackPageView) hasViews.internalFindViewById(R.id.playback_pageview));
        bottom_tools = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_tools));
        playBackContainView = ((RelativeLayout) hasViews.internalFindViewById(R.id.playBackContainView));
        apbRecordIV = ((ImageView) hasViews.internalFindViewById(R.id.apbVideo));
        apb_land_stream_tool = ((FrameLayout) hasViews.internalFindViewById(R.id.apb_land_stream_tool));
        mRelativeLayoutLand = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_land));
        ivEventTypeChooseLand = ((ImageView) hasViews.internalFindViewById(R.id.playback_event_type_land));
        pb_speed2 = ((ImageView) hasViews.internalFindViewById(R.id.pb_speed2));
        pb_off_all = ((ImageView) hasViews.internalFindViewById(R.id.pb_off_all));
        ivDelete = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        mRulerView = ((RulerView) hasViews.internalFindViewById(R.id.apbplayBackRulerView));
        ll_record_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_record_type));
        apbMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.apbMenu));
        apbCameraList = ((LinearLayout) hasViews.internalFindViewById(R.id.apbCameraList));
        pbScreenShots = ((ImageView) hasViews.internalFindViewById(R.id.pbScreenShots));
        pb_section_play = ((ImageView) hasViews.internalFindViewById(R.id.pb_section_play));
        port_tip_string = ((TextView) hasViews.internalFindViewById(R.id.port_tip_string));
        ivSearrchIcon = ((ImageView) hasViews.internalFindViewById(R.id.playback_srarch_icon));
        apb_stream_clear = ((RadioButton) hasViews.internalFindViewById(R.id.apb_stream_clear));
        pb_pause2 = ((ImageView) hasViews.internalFindViewById(R.id.pb_pause2));
        pb_split_screen = ((ImageView) hasViews.internalFindViewById(R.id.pb_split_screen));
        pbVideo = ((ImageView) hasViews.internalFindViewById(R.id.pbVideo));
        apb_speed2 = ((ImageView) hasViews.internalFindViewById(R.id.apb_speed2));
        iv_section_play = ((ImageView) hasViews.internalFindViewById(R.id.iv_section_play));
        apb_stream_third = ((RadioButton) hasViews.internalFindViewById(R.id.apb_stream_third));
        pb_maliu = ((TextView) hasViews.internalFindViewById(R.id.pb_maliu));
        // imgLeft and imgRight use ids from the support design library's R rather than the app's
        // own R, so they bind only if the inflated layout uses those ids.
        imgLeft = ((ImageView) hasViews.internalFindViewById(android.support.design.R.id.left));
        // playBack_rl is not looked up separately. It points to the same RelativeLayout object as
        // playBackContainView, so changes made through either field affect one view.
        playBack_rl = playBackContainView;
        mPlaybackSearchTimeIconLand = ((RelativeLayout) hasViews.internalFindViewById(R.id.fl_playback_search_icon));
        bottomMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_menu_right));
        port_video = ((ImageView) hasViews.internalFindViewById(R.id.port_video_type));
        apb_pause2 = ((ImageView) hasViews.internalFindViewById(R.id.apb_pause2));
        ivEventTypeChoose = ((ImageView) hasViews.internalFindViewById(R.id.eventType_choose));
        apbScreenShots = ((ImageView) hasViews.internalFindViewById(R.id.apbScreenShots));
        menu_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout1));
        // pb_real_play, devider_line, mBottom and apb_real_play are kept as plain View with no
        // cast, so the layout may use any view type for them.
        pb_real_play = hasViews.internalFindViewById(R.id.pb_real_play);
        land_video = ((ImageView) hasViews.internalFindViewById(R.id.land_video_type));
        devider_line = hasViews.internalFindViewById(R.id.devider_line);
        pbVolume = ((ImageView) hasViews.internalFindViewById(R.id.pbVolume));
        imgRight = ((ImageView) hasViews.internalFindViewById(android.support.design.R.id.right));
        ivSearrchIconLand = ((ImageView) hasViews.internalFindViewById(R.id.playback_srarch_icon_land));
        cbVolume = ((ImageView) hasViews.internalFindViewById(R.id.apbVolume));
        mBottom = hasViews.internalFindViewById(R.id.showbottomtool);
        mRulerViewTime = ((TextView) hasViews.internalFindViewById(R.id.playback_srarch_time));
        mPlaybackSearchTime = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_playback_srarch_time));
        menu_bottom = ((ViewGroup) hasViews.internalFindViewById(R.id.linearLayout1));
        apb_off_all = ((ImageView) hasViews.internalFindViewById(R.id.apb_off_all));
        land_thumb = ((ImageView) hasViews.internalFindViewById(R.id.land_pic_thumb));
        apb_real_play = hasViews.internalFindViewById(R.id.apb_real_play);
        mMenuHorizontalScrollView = ((MenuHorizontalScrollView) hasViews.internalFindViewById(R.id.playback_buttom_scroll));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.textView1));
        land_tip_string = ((TextView) hasViews.internalFindViewById(R.id.land_tip_string));
        bottom_tools_port = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_tools_port));
        // Each listener is attached only if its view was found, so a layout lacking an id just
        // skips that action instead of failing with a NullPointerException.
        if (ivSearrchIconLand != null) {
            ivSearrchIconLand.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified PlayBackActFrag_.this is needed because inside the anonymous
                    // listener a bare this would be the OnClickListener itself.
                    PlayBackActFrag_ .this.clickSearchLand();
                }

            });
        }
        if (ivEventTypeChoose != null) {
            ivEventTypeChoose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickEventType();
                }

            });
        }
        // apb_speed2 and pb_speed2 lead to the same selectPlaySpeed handler. Several other pairs
        // below (pause, delete, screenshot, section play, video, volume) share a handler in the
        // same way.
        if (apb_speed2 != null) {
            apb_speed2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.selectPlaySpeed();
                }

            });
        }
        if (pb_speed2 != null) {
            pb_speed2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.selectPlaySpeed();
                }

            });
        }
        // The whole landscape container is clickable and routes to clickLandTip.
        // mRelativeLayoutPort does the same for clickPortTip further down.
        if (mRelativeLayoutLand != null) {
            mRelativeLayoutLand.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickLandTip();
                }

            });
        }
        if (apb_pause2 != null) {
            apb_pause2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbpPause();
                }

            });
        }
        if (pb_pause2 != null) {
            pb_pause2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbpPause();
                }

            });
        }
        if (apbMenu != null) {
            apbMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickMenu();
                }

            });
        }
        if (apb_off_all != null) {
            apb_off_all.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickdeleteButton();
                }

            });
        }
        if (pb_off_all != null) {
            pb_off_all.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickdeleteButton();
                }

            });
        }
        if (apbScreenShots != null) {
            apbScreenShots.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbScreenShots();
                }

            });
        }
        if (pbScreenShots != null) {
            pbScreenShots.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbScreenShots();
                }

            });
        }
        if (apb_real_play != null) {
            apb_real_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // clickJumpLive receives the clicked view, so one handler serves both
                    // apb_real_play and pb_real_play and can tell which of them was pressed.
                    PlayBackActFrag_ .this.clickJumpLive(view);
                }

            });
        }
        if (pb_real_play != null) {
            pb_real_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickJumpLive(view);
                }

            });
        }
        if (pb_split_screen != null) {
            pb_split_screen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickSplitScreen();
                }

            });
        }
        if (ivEventTypeChooseLand != null) {
            ivEventTypeChooseLand.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickEventTypeLand();
                }

            });
        }
        if (mRelativeLayoutPort != null) {
            mRelativeLayoutPort.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickPortTip();
                }

            });
        }
        if (pb_maliu != null) {
            pb_maliu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickMaliuPort();
                }

            });
        }
        if (iv_section_play != null) {
            iv_section_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickSectionPlay();
                }

            });
        }
        if (pb_section_play != null) {
            pb_section_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickSectionPlay();
                }

            });
        }
        if (ivSearrchIcon != null) {
            ivSearrchIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbSearch();
                }

            });
        }
        // Tapping the time text opens the same search action as the ivSearrchIcon button above.
        if (mRulerViewTime != null) {
            mRulerViewTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbSearch();
                }

            });
        }
        if (apbRecordIV != null) {
            apbRecordIV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbVideo();
                }

            });
        }
        if (pbVideo != null) {
            pbVideo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbVideo();
                }

            });
        }
        if (apb_stream_clear != null) {
            apb_stream_clear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Both stream radio buttons pass themselves to playbackclickLandStreamView,
                    // which can use the view to decide which stream was chosen.
                    PlayBackActFrag_ .this.playbackclickLandStreamView(view);
                }

            });
        }
        if (apb_stream_third != null) {
            apb_stream_third.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.playbackclickLandStreamView(view);
                }

            });
        }
        if (apbCameraList != null) {
            apbCameraList.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickCameraList();
                }

            });
        }
        if (cbVolume != null) {
            cbVolume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbVolume();
                }

            });
        }
        if (pbVolume != null) {
            pbVolume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayBackActFrag_ .this.clickApbVolume();
                }

            });
        }
        // initView and then create run last, after every field is bound and every listener is set.
        // Calling them earlier would expose still-null fields to their code.
        initView();
        create();
    }

    @Override
    public void setHideAnimation(final View view, final int code) {
        // The call returns at once and the superclass body runs later on the main thread, even
        // when called from the main thread itself. The parameters are final so the Runnable can
        // capture them.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.setHideAnimation(view, code);
            }

        });
    }

    @Override
    public void updateRuleView(final long nowdate) {
        // nowdate is captured as the value at the time of the call, so the posted update uses that
        // timestamp even if newer calls are queued behind it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.updateRuleView(nowdate);
            }

        });
    }

    @Override
    public void cropToastTips() {
        // Has no arguments to capture. Like the other posted overrides, it lets worker-thread code
        // request this UI action without touching views itself.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.cropToastTips();
            }

        });
    }

    @Override
    public void setPauseState() {
        // setPauseState and setRecoverState share the same handler queue. Called from a worker in
        // the order pause then recover, the recover state is applied last.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.setPauseState();
            }

        });
    }

    @Override
    public void queryFailed(final PlayView playView) {
        // The PlayView reference is captured rather than copied, so the posted body sees that
        // object's state as it is when it runs, not as it was at the call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.queryFailed(playView);
            }

        });
    }

    @Override
    public void initMaliuValue(final int param) {
        // The int parameter is captured by value, so a caller passing 3 gets 3 in the superclass
        // body regardless of later calls.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.initMaliuValue(param);
            }

        });
    }

    @Override
    public void clickTimeDensity(final PlayView mPlayView, final boolean flag) {
        // Both arguments are captured. Repeated calls are queued and run one after another in call
        // order, with no merging.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.clickTimeDensity(mPlayView, flag);
            }

        });
    }

    @Override
    public void hideLoadingView(final boolean code, final PlayView playView) {
        // This is the one posted override that uses postDelayed, so the superclass body runs no
        // sooner than 500 ms after the call.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.hideLoadingView(code, playView);
            }

        }, 500);
    }

    @Override
    public void querySucceed(final long nowDate, final PlayView playView) {
        // Uses a plain post. If querySucceed is called right after hideLoadingView, the
        // querySucceed body runs first and the hide runs at least 500 ms after its own call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.querySucceed(nowDate, playView);
            }

        });
    }

    @Override
    public void refreshDeleteView() {
        // refreshDeleteView and setOffAllButtonStatus are queued independently, so each runs in
        // the order it was called relative to the other posted work.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.refreshDeleteView();
            }

        });
    }

    @Override
    public void setOffAllButtonStatus() {
        // No state is captured. The superclass body reads the fragment's fields when it runs, not
        // when it was requested.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.setOffAllButtonStatus();
            }

        });
    }

    @Override
    public void replayViews() {
        // Replays on the main thread, after any posted work already in the queue has run.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.replayViews();
            }

        });
    }

    @Override
    public void refreshRecordTypeUI() {
        // Queued on the main thread, so a refresh requested from a background task is applied
        // after earlier posted UI updates.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.refreshRecordTypeUI();
            }

        });
    }

    @Override
    public void setRecoverState() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.setRecoverState();
            }

        });
    }

    @Override
    public void setPauseChecked(final boolean isPuase) {
        // isPuase is captured as passed, so the posted body applies that value even if the
        // fragment's pause state has changed by then.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.setPauseChecked(isPuase);
            }

        });
    }

    @Override
    public void setPlayViewFocus(final int indexPlay, final boolean isHasPlayMackSel, final long mNowdate, final boolean isPause, final boolean isHasPlayMacktoSet) {
        // All five arguments are captured at the call. With several focus changes queued, the last
        // one posted is the last applied.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.setPlayViewFocus(indexPlay, isHasPlayMackSel, mNowdate, isPause, isHasPlayMacktoSet);
            }

        });
    }

    @Override
    public void queryFailInternal(final PlayView playView) {
        // Routed like queryFailed, but to queryFailInternal. The two calls are queued separately
        // and run in the order they were made.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.queryFailInternal(playView);
            }

        });
    }

    @Override
    public void clickPlaySpeed(final int paramInt, final PlayView playView, final boolean flag) {
        // The speed value, target PlayView and flag are captured together, so one call applies one
        // consistent set on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.clickPlaySpeed(paramInt, playView, flag);
            }

        });
    }

    @Override
    public void noNetGridTip(final PlayView playView) {
        // The no-network tip for the given PlayView is shown on the main thread, so a worker can
        // report the condition directly.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_ .super.noNetGridTip(playView);
            }

        });
    }

    @Override
    public void updateNoFocusGrid() {
        // Submits the superclass body to BackgroundExecutor and returns at once, so the caller
        // never sees a result or an exception. Because of Java's virtual dispatch, any call the
        // superclass body makes to a posted override above is queued to the main thread rather
        // than run inline.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.updateNoFocusGrid();
                } catch (Throwable e) {
                    // A Throwable caught on the worker is passed to the default uncaught-exception
                    // handler, so the failure is reported like an uncaught crash instead of
                    // vanishing inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateRulerViewBySDK() {
        // Runs on a worker, not on the handler. Any view change made inside the superclass body
        // has to reach the main thread through one of the posted overrides, such as
        // updateRuleView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.updateRulerViewBySDK();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void playbackPause(final PlayView playView) {
        // Pausing one PlayView runs off the main thread, so a slow pause does not block input or
        // drawing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.playbackPause(playView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void allPlayBackPause() {
        // Nothing in this class orders this task against a later allPlayBackRecover task. Their
        // relative timing is left to BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.allPlayBackPause();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void playbackRecover(final PlayView playView) {
        // Counterpart of playbackPause for a single PlayView. It is submitted as its own task and
        // can run before or after other pending background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.playbackRecover(playView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setplayBackSpeedDelay(final int speed, final PlayView playView) {
        // The speed and PlayView are captured when the call is made, so a later call with a
        // different speed submits a separate task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.setplayBackSpeedDelay(speed, playView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void stopAllPlayBackforBackground() {
        // Returns before the playbacks have stopped. A caller that needs them stopped cannot wait
        // on this method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.stopAllPlayBackforBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void closeAllVoiceTalk() {
        // Runs off the main thread like the other background overrides. Any Throwable it raises is
        // forwarded to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.closeAllVoiceTalk();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void playControlPause(final PlayView mPlayView) {
        // playControlPause and playControlResume are submitted as independent tasks, so a quick
        // pause then resume relies on the executor for ordering.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.playControlPause(mPlayView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateRulerViewUI() {
        // Despite the UI wording of its name, its body runs on a worker thread, not on the
        // main-thread handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.updateRulerViewUI();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void allPlayBackRecover() {
        // Recovers all playbacks on a worker thread. Its body can call posted overrides to update
        // the UI after recovery.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.allPlayBackRecover();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void stopPlayViewsEx(final List<HashMap<Integer, Integer>> playBackUlStreamHandles) {
        // The list reference is captured, not copied. If the caller changes the list before the
        // task runs, the task sees the changed contents.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.stopPlayViewsEx(playBackUlStreamHandles);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void recoverPlayBackChannelsFromXml() {
        // Reading the saved channel state runs on a worker, so onCreate-time or resume-time
        // callers are not blocked by the work it does.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.recoverPlayBackChannelsFromXml();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setPlaySpeed(final int speed, final PlayView playView) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.setPlaySpeed(speed, playView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void playBack(final long queryTime, final PlayView playView) {
        // This is the only task here with a named id. BackgroundExecutor.cancelAll with
        // playBack_task can therefore cancel pending playBack tasks as a group, which no other
        // override here supports.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("playBack_task", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.playBack(queryTime, playView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void searchPlayBackChannelFiles() {
        // Searching channel files may take a while, so it runs on a worker. Its results have to
        // reach views through the posted overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.searchPlayBackChannelFiles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loginDevice() {
        // Device login runs on a worker, and the caller returns before it completes. Any Throwable
        // it raises is forwarded to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.loginDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void deleteBackground() {
        // Runs on a worker. Per its override list, refreshDeleteView is the posted override for
        // the resulting UI change.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.deleteBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setPlayBackStream(final PlayView playView, final int streamType) {
        // The PlayView and stream type are captured at the call, so each switch request becomes
        // its own background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.setPlayBackStream(playView, streamType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void playControlResume(final PlayView mPlayView) {
        // Resume counterpart of playControlPause, submitted as a separate background task for the
        // given PlayView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.playControlResume(mPlayView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void checkAudioBackgroud(final PlayView playView, final boolean isChecked) {
        // The checked flag is captured as passed, so a toggle quickly followed by another submits
        // two tasks carrying their own values.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.checkAudioBackgroud(playView, isChecked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void noOtherPlaybackStopTime() {
        // Like every background override here, it gives no completion signal to its caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayBackActFrag_.super.noOtherPlaybackStopTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder that gathers fragment arguments through the FragmentBuilder base. Its declared
     * result type is PlayBackActFrag, but the instance it creates is this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PlayBackActFrag_.FragmentBuilder_, PlayBackActFrag>
    {


        @Override
        public PlayBackActFrag build() {
            // This subclass is instantiated, not PlayBackActFrag, so the view binding, listeners
            // and thread routing defined here take effect.
            PlayBackActFrag_ fragment_ = new PlayBackActFrag_();
            // The arguments are attached before the fragment is returned, so they are already
            // available by the time onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // HasViews lookup used by onViewChanged. It delegates to findViewById above, so it returns
        // null before onCreateView. The unchecked cast means a type mismatch surfaces as
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

}
