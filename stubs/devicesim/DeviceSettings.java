/*
 * Stand-in: the settings of the stand-in devices (stubs/devices.properties, or the file named by the system property
 * devices.settings). Read by the devices program and by the SDK stand-in, so both know the same devices.
 */
package devicesim;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DeviceSettings {

    public static final String PROPERTY = "devices.settings";

    public final List<Device> devices = new ArrayList<>();
    /** The address the network sees the phone at (phone.ip), as the SDK's GetNetInfo answers it. */
    public String phoneIp;

    /** One device: its address, account and identity. */
    public static class Device {
        public int index;
        public String name;
        public boolean nvr;
        public String ip;
        public int port;
        public String user;
        public String password;
        public String[] users;
        public String serial;
        public String activeCode;
        public String cloudKey;
        public String model;
        public String firmware;
        public String newFirmware;
        public String sdk;
        public boolean ptz;
        public int channels;
        /** The name the cloud's EZDDNS finds the device by; null if none. */
        public String ddns;
        /** The cloud names the device by a 30-character sn: the serial and the first 10 characters of the activation code. */
        public boolean longSn;
        /** On this LAN, answering the search probe; false for a device reached over the internet, as the demo is. */
        public boolean lan;
    }

    public static File defaultFile() {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.isEmpty()) {
            path = "stubs/devices.properties";
        }
        return new File(path);
    }

    public static DeviceSettings load() throws IOException {
        return load(defaultFile());
    }

    public static DeviceSettings load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        DeviceSettings settings = new DeviceSettings();
        settings.phoneIp = value(p, "phone.ip", "");
        for (String index : value(p, "devices", "").split(",")) {
            index = index.trim();
            if (index.isEmpty()) {
                continue;
            }
            String k = "device." + index + ".";
            Device d = new Device();
            d.index = Integer.parseInt(index);
            d.name = value(p, k + "name", "Device " + index);
            d.nvr = "NVR".equalsIgnoreCase(value(p, k + "type", "IPC"));
            d.ip = value(p, k + "ip", "");
            if (d.ip.isEmpty()) {
                throw new IOException(file + ": " + k + "ip is missing");
            }
            d.port = Integer.parseInt(value(p, k + "port", "80"));
            d.user = value(p, k + "user", "admin");
            d.password = value(p, k + "password", "");
            d.users = value(p, k + "users", d.user).split(";");
            d.serial = value(p, k + "serial", "");
            d.activeCode = value(p, k + "activeCode", "");
            d.cloudKey = value(p, k + "cloudKey", "");
            d.model = value(p, k + "model", d.nvr ? "NVR" : "IPC");
            d.firmware = value(p, k + "firmware", "V1.0.0");
            d.newFirmware = value(p, k + "newFirmware", "");
            d.sdk = value(p, k + "sdk", "");
            d.ptz = Boolean.parseBoolean(value(p, k + "ptz", "false"));
            d.channels = d.nvr ? Integer.parseInt(value(p, k + "channels", "4")) : 1;
            d.ddns = value(p, k + "ddns", null);
            d.longSn = Boolean.parseBoolean(value(p, k + "longSn", "false"));
            d.lan = Boolean.parseBoolean(value(p, k + "lan", "true"));
            settings.devices.add(d);
        }
        return settings;
    }

    /** Values may carry a trailing "# comment", as in the agreed format. */
    private static String value(Properties p, String key, String def) {
        String v = p.getProperty(key);
        if (v == null) {
            return def;
        }
        int hash = v.indexOf(" #");
        if (hash >= 0) {
            v = v.substring(0, hash);
        }
        return v.trim();
    }
}
