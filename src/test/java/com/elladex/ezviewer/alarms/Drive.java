package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.LoginAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.JsonObject;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

import devicesim.DeviceSettings;

/**
 * Drives this area's screens as a user would, on a phone with an SD card, past its first run. Screens opened here are
 * destroyed after the test, so none of them stays on the event bus.
 */
public class Drive extends ExternalResource {

    static final String PASSWORD = "Secret123";

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The main screen that {@link #logInWith} opened. */
    static FragmentActivity main;

    @Override
    protected void before() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().write("isfirstlogin", false);
        prefs().write("privacyPolicyStatus", true);
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The screen that {@code from} started last, opened with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits for work on other threads, letting the phone's clock run as it waits. */
    static void until(String what, BooleanSupplier condition) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + 25000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps a view the user can see and tap. */
    static void tap(View view) {
        assertTrue("cannot be tapped: " + view, view.isShown() && view.isEnabled());
        assertTrue("nothing handles a tap on " + view, view.performClick() || view instanceof CompoundButton);
        idle();
    }

    static SharedXmlUtil prefs() {
        return SharedXmlUtil.getInstance(CustomApplication.getInstance());
    }

    static String string(int id, Object... args) {
        return CustomApplication.getInstance().getString(id, args);
    }

    /** The stand-in device of stubs/devices.properties that is a recorder (nvr) or a camera. */
    static DeviceSettings.Device standIn(boolean nvr) throws Exception {
        for (DeviceSettings.Device d : DeviceSettings.load(DeviceSettings.defaultFile()).devices) {
            if (d.nvr == nvr) {
                return d;
            }
        }
        throw new AssertionError("no stand-in " + (nvr ? "NVR" : "IPC"));
    }

    /** Adds the stand-in to the local devices as AddDeviceAct does after a login by IP. */
    static DeviceInfoBean addLocal(DeviceSettings.Device d) {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setsDevIP(d.ip);
        bean.setwDevPort(d.port);
        bean.setsUserName(d.user);
        bean.setsPassword(d.password);
        bean.setN2(d.name);
        bean.setUid("0");
        bean.setLoginType(0);
        bean.setDeviceId(System.nanoTime() + "");
        LocalDataModel.getInstance().saveDeviceToDB(bean);
        return bean;
    }

    /** Adds the stand-in as a local device and logs it in, with its channels, as AddDeviceAct does. */
    static DeviceInfoBean addAndLogIn(DeviceSettings.Device d) {
        DeviceInfoBean bean = addLocal(d);
        assertEquals(0, DeviceListManager.getInstance().loginEquipment(bean, false, true, false));
        until("the channels of " + d.name, () -> ChannelListManager.getInstance()
                .getChannelInfoByDeviceId(bean.getDeviceId()).size() == d.channels);
        return DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(bean.getDeviceId());
    }

    /** JSON of the key and value pairs, as the app's beans give it. */
    static String json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o.toString();
    }

    /**
     * Registers the account on the cloud stand-in with the requests the app sends, binds the stand-in to it as
     * AddDeviceAct does, and the user logs in with the main screen ({@link #main}) open, which logs in the account's
     * devices; returns the stand-in as a logged-in cloud device.
     */
    static DeviceInfoBean logInWith(String email, DeviceSettings.Device d) throws Exception {
        post("verification", json("cf", "true", "e", email, "m", "", "t", "Vertify", "c", ""));
        post("checkVerifyCode", json("cf", "false", "e", email, "m", "", "t", "Vertify", "c", CloudServer.verificationCode(email)));
        post("register", json("cf", "true", "t", "Register", "e", email, "p", AbMd5.MD5(PASSWORD)));
        post("bindEquipment", json("t", "Register", "cf", "false", "u", email, "p", AbMd5.MD5(PASSWORD), "sn", d.activeCode, "n2", d.name));
        main = open(MainAct_.class, null);
        Activity login = open(LoginAct_.class, null);
        ((TextView) login.findViewById(R.id.acaUserName)).setText(email);
        ((TextView) login.findViewById(R.id.acaPassWord)).setText(PASSWORD);
        tap(login.findViewById(R.id.acaLogin));
        until("the login", login::isFinishing);
        DeviceListManager devices = DeviceListManager.getInstance();
        until("the cloud device", () -> devices.getCloudMemoryDeviceList(CustomApplication.getInstance()).size() == 1);
        String id = devices.getCloudMemoryDeviceList(CustomApplication.getInstance()).get(0).getDeviceId();
        until("its login", () -> devices.getDeviceInfoBeanByDeviceId(id).getmLoginStatus() == 1);
        return devices.getDeviceInfoBeanByDeviceId(id);
    }

    /** A request to the cloud stand-in as the app sends it (a form field holding JSON); returns the reply. */
    static String post(String field, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrl.baseUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((field + "=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(field + ": " + reply, reply.contains("\"result\":0"));
            return reply;
        }
    }
}
