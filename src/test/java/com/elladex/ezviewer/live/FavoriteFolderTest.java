package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.FavoritesGroupAct_;
import com.elladex.ezviewer.controller.activity.FavoritesGroupCameraListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Editing one favorite: its channels listed, one deleted, another added from the camera list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFolderTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void channelIsDeletedFromAndAddedToAFavorite() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> shop = Live.addDevice("127.0.0.3", "Shop");
        FavoritesPresenter.saveFavorites(main, shop.subList(0, 2), "Till", 2, false);
        main.findViewById(R.id.menu_favorites).performClick();
        Live.idle();
        ListView favorites = main.findViewById(R.id.af_listview);
        Live.until("the favorite", () -> favorites.getChildCount() == 1);
        favorites.performItemClick(favorites.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FavoritesGroupAct_ group = Robolectric.buildActivity(FavoritesGroupAct_.class, next).setup().get();
        assertEquals("Till", ((TextView) group.findViewById(R.id.afgShouCangJia)).getText().toString());
        ListView channels = group.findViewById(R.id.afgListView);
        Live.until("its channels", () -> channels.getChildCount() == 2);

        channels.performItemClick(channels.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Live.until("one channel left", () -> channels.getChildCount() == 1);
        int id = next.getIntExtra("favoiritesId", -1);
        assertEquals(1, LocalDataModel.getInstance().getFavoritesChannelById(id).size());

        group.findViewById(R.id.afgBtnEdit).performClick();
        next = shadowOf(group).getNextStartedActivity();
        FavoritesGroupCameraListAct_ pick = Robolectric.buildActivity(FavoritesGroupCameraListAct_.class, next).setup().get();
        Live.until("the device row", () -> Live.row(pick, R.id.icg_tv_device_name, "Shop") != null);
        Live.tapRow(Live.row(pick, R.id.icg_tv_device_name, "Shop"));
        Live.until("the channel row", () -> Live.row(pick, R.id.icg_tv_node_name, "Camera 4") != null);
        Live.row(pick, R.id.icg_tv_node_name, "Camera 4").findViewById(R.id.icg_cb_check).performClick();
        pick.findViewById(R.id.afcl_iv_head_add).performClick();
        assertTrue(pick.isFinishing());
        Live.until("two channels again", () -> channels.getChildCount() == 2);
        assertEquals("Camera 4", ((TextView) channels.getChildAt(1).findViewById(R.id.ifg_tv_channel_name)).getText().toString());
    }
}
