package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static com.elladex.ezviewer.alarms.Drive.*;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.utils.HttpDigestAuth;
import com.elladex.ezviewer.StandIns;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devicesim.DeviceSettings;

/** The app's two ways into a device's own HTTP API: RFC 2617 digest with the password, and the SDK login's session. */
@RunWith(RobolectricTestRunner.class)
public class DigestAuthTest {

    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void deviceAnswersOnlyTheRightPasswordOrALiveSession() throws Exception {
        DeviceSettings.Device d = standIn(true);
        String url = "http://" + d.ip + ":" + d.port + "/LAPI/V1.0/System/DeviceInfo";
        DeviceInfoBean device = new DeviceInfoBean();
        device.setsUserName(d.user);
        device.setsPassword("wrong");
        // A one-element array lets the anonymous callback record a status code; it stays 0 unless
        // onFailure runs.
        final int[] refused = {0};
        LAPIAsyncTaskCallBack callBack = new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFailure(int statusCode) {
                refused[0] = statusCode;
            }
        };
        // doGet returns the body itself, or null when refused; the next assertion expects
        // onFailure to have already run by the time doGet returns.
        assertNull(LAPIAsyncTask.getInstance().doGet(url, device, callBack));
        assertEquals(401, refused[0]);
        device.setsPassword(d.password);
        assertTrue(LAPIAsyncTask.getInstance().doGet(url, device, callBack).contains(d.serial));

        // The logged-in bean's getLogInfo holds the session number that takes the password's place
        // in the digest call below.
        int session = addAndLogIn(d).getLoginInfoBean().getLogInfo();
        assertTrue(HttpDigestAuth.getAuthResponseContent(url, session, d.user).contains(d.serial));
    }
}
