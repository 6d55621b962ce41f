/*
 * Plays the channels of two devices, swipes to the second page, and leaves the app with the back
 * key. It then checks that a fresh start of MainAct_ plays the same channel on page 2 of 2.
 * Between the two starts, clearing the channel list and the static mContent means the second start
 * can only rebuild the grid from what the back key saved.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The grid kept when the app is left with the back key, and restored with its focused page on the next start. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void gridAndFocusedPageComeBackOnTheNextStart() throws Exception {
        // The controller is kept so that the same activity can be paused, stopped and destroyed
        // further down.
        ActivityController<MainAct_> first = Robolectric.buildActivity(MainAct_.class).setup();
        MainAct_ main = first.get();
        Live.idle();
        List<ChannelInfoBean> channels = new ArrayList<>(Live.addDevice("127.0.0.2", "Door"));
        channels.addAll(Live.addDevice("127.0.0.3", "Shop"));
        Live.play(channels);
        Live.playing(main, channels.get(0));
        // Channel 4 is expected to play only after this swipe, on the second page.
        Live.swipeLeft(main.findViewById(R.id.pageview));
        Live.playing(main, channels.get(4));

        // The first back press shows the exit hint and saves the grid under
        // saveGridsWhenAppKilled; the wait below holds until that key has a value.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        Live.until("the grid kept", () -> SharedXmlUtil.getInstance(main).read("saveGridsWhenAppKilled", null) != null);
        first.pause().stop().destroy();
        // the app ends its process on leaving: a new one knows no channels until it reads what was kept
        RealPlayChannel.getInstance().clearChannelList();
        ReflectionHelpers.setStaticField(FragActBase.class, "mContent", null);

        MainAct_ next = Live.openLive();
        Live.playing(next, channels.get(4));
        // The page indicator reads current page 2 out of 2 pages.
        assertEquals("2/", Live.text(next, R.id.tv_pager_current));
        assertEquals("2", Live.text(next, R.id.tv_pager_count));
    }
}
