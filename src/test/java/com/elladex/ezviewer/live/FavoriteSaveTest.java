/*
 * Saves the playing grid through the collect button's name dialog and removes it again, checking
 * the toasts, the button's selected state and the favorites LocalDataModel stores for the current
 * user. A favorite named Yard is stored first so the dialog's duplicate-name check has something
 * to hit, and the dialog stays open until a new name is accepted.
 */
package com.elladex.ezviewer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The grid saved as a favorite (not without a name, nor under a name in use) with its cells, and removed again. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSaveTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void gridIsSavedAsAFavoriteAndRemoved() throws Exception {
        MainAct_ main = Live.openLive();
        List<ChannelInfoBean> channels = new ArrayList<>(Live.addDevice("127.0.0.2", "Door"));
        channels.addAll(Live.addDevice("127.0.0.3", "Shop"));
        Live.play(channels);
        Live.playing(main, channels.get(0));

        // This is the first stored favorite, so the one saved through the dialog is expected at
        // index 1.
        FavoritesPresenter.saveFavorites(main, channels.subList(0, 1), "Yard", 2, false);
        View collect = main.findViewById(R.id.live_collect);
        collect.performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.modifyDetermine).performClick();
        assertEquals(main.getString(R.string.favorites_input_favorites_name), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.modifyCName)).setText("Yard");
        name.findViewById(R.id.modifyDetermine).performClick();
        assertEquals(main.getString(R.string.favorite_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.modifyCName)).setText("Everything");
        name.findViewById(R.id.modifyDetermine).performClick();
        assertEquals(main.getString(R.string.favorites_save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShowing());
        assertTrue(collect.isSelected());
        LocalDataModel db = LocalDataModel.getInstance();
        List<FavoritesChannelBean> saved = db.getFavoritesChannelListById(db.getUserId());
        assertEquals(2, saved.size());
        assertEquals("Everything", saved.get(1).getFavoritesName());
        // Five entries, one per played channel; the fifth has idInGrid 4, so grid positions count
        // from 0 across pages instead of restarting on the second page of the four-cell grid.
        assertEquals(5, db.getFavoritesChannelById(saved.get(1).getId()).size());
        assertEquals(4, db.getFavoritesChannelById(saved.get(1).getId()).get(4).getIdInGrid());

        Thread.sleep(600);
        // A selected collect button opens a confirm dialog instead of the name dialog; its OK
        // removes the grid's favorite and unselects the button.
        collect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertFalse(collect.isSelected());
        // Only the first remaining favorite's name is compared; it must be the Yard one stored
        // before the dialog was used.
        assertEquals(List.of("Yard"), List.of(db.getFavoritesChannelListById(db.getUserId()).get(0).getFavoritesName()));
    }
}
