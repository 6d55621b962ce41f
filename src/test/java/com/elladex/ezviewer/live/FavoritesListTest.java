package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.FavoritesCameraListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The favorites screen: a new favorite named and filled with a device's channels, then played from the list. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesListTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void newFavoriteIsListedAndPlaysInTheGrid() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> door = Live.addDevice("127.0.0.2", "Door");
        main.findViewById(R.id.menu_favorites).performClick();
        Live.idle();

        main.findViewById(R.id.af_add).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.modifyCName)).setText("Porch");
        name.findViewById(R.id.modifyDetermine).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritesCameraListAct_.class.getName(), next.getComponent().getClassName());
        FavoritesCameraListAct_ pick = Robolectric.buildActivity(FavoritesCameraListAct_.class, next).setup().get();
        Live.until("the device row", () -> Live.row(pick, R.id.icg_tv_device_name, "Door") != null);
        Live.row(pick, R.id.icg_tv_device_name, "Door").findViewById(R.id.icg_cb_check).performClick();
        pick.findViewById(R.id.tvRight).performClick();
        assertTrue(pick.isFinishing());

        ListView favorites = main.findViewById(R.id.af_listview);
        Live.until("the favorite in the list", () -> favorites.getChildCount() == 1);
        assertEquals("Porch", ((TextView) favorites.getChildAt(0)).getText().toString());
        favorites.performItemClick(favorites.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ddi_rl_live).performClick();
        Live.idle();
        Live.playing(main, door.get(0));
        assertTrue(main.findViewById(R.id.live_collect).isSelected());
    }
}
