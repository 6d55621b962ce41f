package devicesim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The devices program's HTTP API (LAPI) with digest auth: refused without credentials and with a wrong password,
 * answered with the device's own.
 */
public class DeviceSimLapiTest {

    private static final String PATH = "/LAPI/V1.0/System/DeviceInfo";

    private DeviceSim sim;
    private int port;

    @Before
    public void startDevices() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File settings = File.createTempFile("devices", ".properties");
        settings.deleteOnExit();
        try (FileWriter w = new FileWriter(settings)) {
            w.write("devices=1\ndevice.1.type=IPC\ndevice.1.ip=127.0.0.1\ndevice.1.port=" + port + "\n"
                    + "device.1.user=admin\ndevice.1.password=admin123\ndevice.1.serial=21023500000000000009\n");
        }
        sim = DeviceSim.start(settings);
    }

    @After
    public void stopDevices() {
        sim.stop();
    }

    private HttpURLConnection get(String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + PATH).openConnection();
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        return c;
    }

    /** RFC 2617 digest answer to the device's challenge. */
    private String digest(String challenge, String user, String password) {
        Matcher realm = Pattern.compile("realm=\"([^\"]*)\"").matcher(challenge);
        Matcher nonce = Pattern.compile("nonce=\"([^\"]*)\"").matcher(challenge);
        assertTrue(realm.find() && nonce.find());
        String ha1 = SimDevice.md5(user + ":" + realm.group(1) + ":" + password);
        String ha2 = SimDevice.md5("GET:" + PATH);
        String response = SimDevice.md5(ha1 + ":" + nonce.group(1) + ":00000001:0a4f113b:auth:" + ha2);
        return "Digest username=\"" + user + "\", realm=\"" + realm.group(1) + "\", nonce=\"" + nonce.group(1)
                + "\", uri=\"" + PATH + "\", qop=auth, nc=00000001, cnonce=\"0a4f113b\", response=\"" + response + "\"";
    }

    @Test
    public void digestAuthGuardsTheApi() throws Exception {
        HttpURLConnection anonymous = get(null);
        assertEquals(401, anonymous.getResponseCode());
        String challenge = anonymous.getHeaderField("WWW-Authenticate");
        assertTrue(challenge.startsWith("Digest "));

        assertEquals(401, get(digest(challenge, "admin", "wrong")).getResponseCode());

        HttpURLConnection signedIn = get(digest(challenge, "admin", "admin123"));
        assertEquals(200, signedIn.getResponseCode());
        try (InputStream in = signedIn.getInputStream()) {
            JsonObject response = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("Response");
            assertEquals(0, response.get("StatusCode").getAsInt());
            assertEquals("21023500000000000009", response.getAsJsonObject("Data").get("SerialNumber").getAsString());
        }
    }
}
