package cloudserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain HTTP round trip with the cloud server stand-in, in the form HttpDataModel sends it: a
 * verification code (read from the server's console), register, login, and a wrong password.
 */
public class CloudServerTest {

    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream originalOut;
    private int port;

    @Before
    public void startServer() throws Exception {
        originalOut = System.out;
        System.setOut(new PrintStream(console, true, "UTF-8"));
        port = CloudServer.start(0);
    }

    @After
    public void stopServer() {
        CloudServer.stop();
        System.setOut(originalOut);
    }

    private JsonObject post(String field, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/v2/s").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write((field + "=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        out.close();
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        String body = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void registerWithPrintedCodeThenLoginAndWrongPasswordIsRefused() throws Exception {
        String md5 = CloudState.md5("secret123");
        assertEquals(0, post("verification",
                "{\"cf\":\"true\",\"e\":\"ann@example.com\",\"m\":\"\",\"t\":\"Vertify\",\"c\":\"\"}").get("result").getAsInt());
        Matcher m = Pattern.compile("verification code for ann@example.com: (\\d+)").matcher(console.toString("UTF-8"));
        assertTrue(m.find());

        assertEquals(0, post("checkVerifyCode", "{\"cf\":\"false\",\"e\":\"ann@example.com\",\"m\":\"\",\"t\":\"Vertify\",\"c\":\""
                + m.group(1) + "\"}").get("result").getAsInt());
        JsonObject registered = post("register", "{\"cf\":\"true\",\"p\":\"" + md5
                + "\",\"t\":\"Register\",\"r\":\"US\",\"e\":\"ann@example.com\"}");
        assertEquals(0, registered.get("result").getAsInt());

        JsonObject login = post("login", "{\"cf\":\"false\",\"p\":\"" + md5
                + "\",\"t\":\"Register\",\"u\":\"ann@example.com\",\"ni\":\"WIFI;\"}");
        assertEquals(0, login.get("result").getAsInt());
        assertEquals(registered.getAsJsonObject("data").get("uid").getAsString(),
                login.getAsJsonObject("data").get("uid").getAsString());

        JsonObject refused = post("login", "{\"cf\":\"false\",\"p\":\"" + CloudState.md5("wrong")
                + "\",\"t\":\"Register\",\"u\":\"ann@example.com\",\"ni\":\"WIFI;\"}");
        assertEquals(3, refused.get("result").getAsInt());
        assertTrue(!refused.has("data"));
    }
}
