/*
 * Walks the favorites screen inside MainAct_ and the pick and edit activities it starts, each
 * built by Robolectric from the intent the previous screen queued, since getNextStartedActivity
 * hands out each started intent once. The favorite made from Shop's channels is played, then
 * edited in FavoritesGroupAct_ by deleting one channel and adding one of Door's, and checked both
 * on screen and in LocalDataModel. A second favorite then goes through the pick screen with
 * nothing checked.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.FavoritesCameraListAct_;
import com.elladex.ezviewer.controller.activity.FavoritesGroupAct_;
import com.elladex.ezviewer.controller.activity.FavoritesGroupCameraListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The favorites screen: a new favorite named and filled with a device's channels, played from the list; then edited:
 * one of its channels deleted, a channel of another device added; a next new favorite starts with no channel checked.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void newFavoriteIsPlayedAndEdited() throws Exception {
        MainAct_ main = Live.openLive();
        Live.addDevice("127.0.0.2", "Door");
        List<ChannelInfoBean> shop = Live.addDevice("127.0.0.3", "Shop");
        main.findViewById(R.id.menu_favorites).performClick();
        Live.idle();
        main.findViewById(R.id.af_add).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.modifyCName)).setText("Till");
        name.findViewById(R.id.modifyDetermine).performClick();
        // The name dialog's OK starts the pick screen; its queued intent builds that activity for
        // real in the test.
        FavoritesCameraListAct_ pick = Robolectric.buildActivity(FavoritesCameraListAct_.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Live.until("the device row", () -> Live.row(pick, R.id.icg_tv_device_name, "Shop") != null);
        // Checking a device row's box picks its channels, so the favorite holds the Shop channels
        // played and listed below.
        Live.row(pick, R.id.icg_tv_device_name, "Shop").findViewById(R.id.icg_cb_check).performClick();
        pick.findViewById(R.id.tvRight).performClick();
        // isFinishing shows the pick was accepted and the screen closed itself.
        assertTrue(pick.isFinishing());

        ListView favorites = main.findViewById(R.id.af_listview);
        Live.until("the favorite in the list", () -> favorites.getChildCount() == 1);
        assertEquals("Till", ((TextView) favorites.getChildAt(0)).getText().toString());
        favorites.performItemClick(favorites.getChildAt(0), 0, 0);
        // The item's dialog offers live play; ddi_rl_live plays the favorite's channels in the
        // live grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.ddi_rl_live).performClick();
        Live.idle();
        for (ChannelInfoBean c : shop) {
            Live.playing(main, c);
        }
        // As after a save from the grid itself, the collect button shows the grid as a saved
        // favorite.
        assertTrue(main.findViewById(R.id.live_collect).isSelected());

        main.findViewById(R.id.menu_favorites).performClick();
        Live.idle();
        ListView again = main.findViewById(R.id.af_listview);
        Live.until("the favorite in the list", () -> again.getChildCount() == 1);
        again.performItemClick(again.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        FavoritesGroupAct_ group = Robolectric.buildActivity(FavoritesGroupAct_.class, edit).setup().get();
        ListView channels = group.findViewById(R.id.afgListView);
        // FavoritesGroupAct_ lists the favorite's channels; four are expected, the Shop channels
        // it was made of.
        Live.until("its channels", () -> channels.getChildCount() == 4);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        // Deleting a channel takes two dialogs: the item's menu, then a confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Live.until("three channels left", () -> channels.getChildCount() == 3);
        // The favorite's id comes from the intent extra favoiritesId, so the stored list is
        // checked and not only the screen.
        assertEquals(3, LocalDataModel.getInstance().getFavoritesChannelById(edit.getIntExtra("favoiritesId", -1)).size());

        group.findViewById(R.id.afgBtnEdit).performClick();
        FavoritesGroupCameraListAct_ add = Robolectric.buildActivity(FavoritesGroupCameraListAct_.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        Live.until("the device row", () -> Live.row(add, R.id.icg_tv_device_name, "Door") != null);
        // Tapping the device row expands it; only then do its channel rows, matched by node name,
        // appear.
        Live.tapRow(Live.row(add, R.id.icg_tv_device_name, "Door"));
        Live.until("the channel row", () -> Live.row(add, R.id.icg_tv_node_name, "Door") != null);
        Live.row(add, R.id.icg_tv_node_name, "Door").findViewById(R.id.icg_cb_check).performClick();
        add.findViewById(R.id.afcl_iv_head_add).performClick();
        assertTrue(add.isFinishing());
        Live.until("four channels again", () -> channels.getChildCount() == 4);
        // The added channel comes last, fourth after the three Shop channels left.
        assertEquals("Door", Live.text(channels.getChildAt(3), R.id.ifg_tv_channel_name));

        main.findViewById(R.id.af_add).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        ((EditText) next.findViewById(R.id.modifyCName)).setText("Gate");
        next.findViewById(R.id.modifyDetermine).performClick();
        FavoritesCameraListAct_ none = Robolectric.buildActivity(FavoritesCameraListAct_.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Live.until("the device row", () -> Live.row(none, R.id.icg_tv_device_name, "Shop") != null);
        none.findViewById(R.id.tvRight).performClick();
        // Nothing is checked, so confirming shows the toast and the screen stays open: checks from
        // the first pick do not carry over to a new favorite.
        assertEquals(none.getString(R.string.plz_select_one_channel_at_least), ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
    }
}
