package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.elladex.ezviewer.StandIns;
import com.elladex.ezviewer.controller.activity.AlarmOutAct_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devicesim.DeviceSettings;

/** Alarm outputs (relays) of a logged-in recorder: listed by the recorder and its channels, and switched on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    /** Opens the outputs screen of the device, as the device list's icon menu does, with the first group unfolded. */
    static ExpandableListView openOutputs(DeviceInfoBean device) {
        Intent intent = new Intent();
        intent.putExtra("deviceIDS", device.getDeviceId());
        Activity outputs = open(AlarmOutAct_.class, intent);
        assertEquals(device.getN2(), ((TextView) outputs.findViewById(R.id.textView_title)).getText().toString());
        ExpandableListView list = outputs.findViewById(R.id.expand_list);
        // Group 0 is the recorder itself; once it is unfolded, its outputs take the list rows
        // right after it, from child 1 on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        return list;
    }

    @Test
    public void outputsOfTheRecorderAreListedAndOneIsSwitchedOnAtTheDevice() throws Exception {
        DeviceSettings.Device nvr = standIn(true);
        DeviceInfoBean device = addAndLogIn(nvr);

        ExpandableListView list = openOutputs(device);
        // One group for the recorder plus one per channel, e.g. 5 groups for a 4-channel recorder.
        assertEquals(1 + nvr.channels, list.getExpandableListAdapter().getGroupCount());
        assertEquals(nvr.name, ((TextView) list.getChildAt(0).findViewById(R.id.textView_deviceName)).getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Child view 1 is the first output of the unfolded group 0, since view 0 is the group row.
        CheckBox first = list.getChildAt(1).findViewById(R.id.checkBox_btn);
        assertFalse(first.isChecked());
        tap(first);

        CheckBox again = openOutputs(device).getChildAt(1).findViewById(R.id.checkBox_btn);
        assertTrue(again.isChecked());
    }
}
