package com.elladex.ezviewer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.PictureAct_;
import com.elladex.ezviewer.controller.activity.ScreenShotsAct_;
import com.elladex.ezviewer.controller.activity.VideoNativePlayerAct_;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Local files of playback: with three pictures a snapshot (local settings), a snapshot of the playing window lands in
 * the Capture folder, its tip leads to Files, which lists the pictures and opens one in the picture viewer, where it is
 * deleted, and deletes the others in edit mode; a recording lands in Record, Files lists it and the video player plays it
 * through the local-file player.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aSnapshotAndARecordingAreListedAndOpen() throws Exception {
        final FragmentActivity main = Steps.startMain();
        Steps.addDevice(main, Steps.NVR_IP);

        // no files yet: Files says so and has nothing to select
        Steps.menu(40966);
        Steps.settle(300);
        assertEquals(main.getString(R.string.no_file), ((TextView) main.findViewById(R.id.file_nofile_text)).getText().toString());
        Steps.click(main.findViewById(R.id.file_ll_iv_cbox));
        assertEquals(main.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());

        // three pictures a snapshot (local settings)
        Steps.menu(40970);
        Steps.click(main.findViewById(R.id.alcScreenShotsSelect));
        Activity shots = Steps.open(main, ScreenShotsAct_.class);
        shadowOf((ListView) shots.findViewById(R.id.assListView)).performItemClick(1);
        assertTrue(shots.isFinishing());

        Steps.playCamera1(main);
        Steps.click(main.findViewById(R.id.pbScreenShots));
        Steps.later(1);
        final File capture = new File(SdcardPath.getCaptureDirectory());
        Steps.until(() -> capture.list() != null && capture.list().length == 3);
        Steps.until(() -> main.findViewById(R.id.rl_port).isShown());
        assertEquals(main.getString(R.string.snapshot_saved_successfully),
                ((TextView) main.findViewById(R.id.port_tip_string)).getText().toString());

        // the tip leads to Files, which lists the picture; it opens in the viewer
        Steps.click(main.findViewById(R.id.rl_port));
        Steps.settle(500);
        assertTrue(Steps.fragment(main, FileManagementActFrag_.class) != null);
        View picture = firstFile(main);
        assertEquals(View.GONE, picture.findViewById(R.id.viodeo).getVisibility());
        // a finger on the thumbnail opens it
        View thumbnail = picture.findViewById(R.id.timeImageView);
        int[] cell = new int[2];
        int[] at = new int[2];
        picture.getLocationInWindow(cell);
        thumbnail.getLocationInWindow(at);
        Steps.tap(picture, at[0] - cell[0] + thumbnail.getWidth() / 2f, at[1] - cell[1] + thumbnail.getHeight() / 2f);
        Activity viewer = Steps.open(main, PictureAct_.class);
        assertEquals("1/3", ((TextView) viewer.findViewById(R.id.index_indicator)).getText().toString());
        // shared as the file it is; a phone stops a file:// URI that leaves an app targeting 24 or more
        if (viewer.getApplicationInfo().targetSdkVersion >= 24) {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        Steps.click(viewer.findViewById(R.id.ibPictureViewViewShare));
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        Steps.click(viewer.findViewById(R.id.ibPictureViewViewDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(2, capture.list().length);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.index_indicator)).getText().toString());
        Steps.click(viewer.findViewById(R.id.imageViewBack));
        Steps.settle(500);

        // the other two deleted in edit mode: Files, opened from playback, keeps its way back
        Steps.click(main.findViewById(R.id.file_ll_iv_cbox));
        Steps.click(main.findViewById(R.id.file_multiSelect_imgbtn));
        Steps.click(main.findViewById(R.id.file_delete_imgbtn));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Steps.until(() -> capture.list().length == 0 && main.findViewById(R.id.file_ll_edit_cbox).isShown());
        assertTrue(main.findViewById(R.id.file_ll_back).isShown());

        // back to playback: record a few seconds
        Steps.menu(40964);
        Steps.until(() -> Steps.playing() && main.findViewById(R.id.loaddingview).getVisibility() == View.GONE);
        Steps.click(main.findViewById(R.id.pbVideo));
        Steps.settle(2500);
        Steps.click(main.findViewById(R.id.pbVideo));
        final File record = new File(SdcardPath.getRecordDirectory());
        assertEquals(1, record.listFiles(f -> f.getName().endsWith(".mp4")).length);
        Steps.until(() -> main.findViewById(R.id.rl_port).isShown());
        assertEquals(main.getString(R.string.recording_saved_successfully),
                ((TextView) main.findViewById(R.id.port_tip_string)).getText().toString());

        Steps.menu(40966);
        Steps.settle(500);
        Steps.click(main.findViewById(R.id.file_management_toolbar_video));
        View video = firstFile(main);
        assertEquals(View.VISIBLE, video.findViewById(R.id.viodeo).getVisibility());
        video.findViewById(R.id.ifpiviodmager).performClick();
        final Activity player = Steps.open(main, VideoNativePlayerAct_.class);
        assertTrue(((TextView) player.findViewById(R.id.tvEndTime)).getText().toString().startsWith("00:00:0"));
        Steps.settle(1500);
        Steps.later(2);
        assertTrue(!"00:00:00".equals(((TextView) player.findViewById(R.id.tvStartTime)).getText().toString()));
    }

    /** The first file cell of the grid that Files shows. */
    private static View firstFile(Activity main) throws Exception {
        final View[] cell = new View[1];
        Steps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : new int[]{R.id.sortByTimeGridView_all, R.id.sortByTimeGridView_pic, R.id.sortByTimeGridView_video}) {
                    GridView grid = main.findViewById(id);
                    for (int i = 0; grid != null && grid.isShown() && i < grid.getChildCount(); i++) {
                        if (grid.getChildAt(i).findViewById(R.id.ifpiviodmager) != null) {
                            cell[0] = grid.getChildAt(i);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return cell[0];
    }
}
