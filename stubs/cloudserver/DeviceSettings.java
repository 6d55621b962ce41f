/*
 * Part of the cloud server stand-in (see CloudServer): the stand-in devices, read from the
 * settings file that the device stand-in uses too (key=value, described in that file,
 * default path stubs/devices.properties). The file is read again when it changes.
 */
package cloudserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class DeviceSettings {

    static class Device {
        String name;
        String type;
        String ip;
        int port;
        String user;
        String users;
        String serial;
        String activeCode;
        String cloudKey;
        String model;
        String firmware;
        String newFirmware;
        String ddns;
        /** 云端用 30 位 sn（序列号加激活码前 10 位），新设备如此；报警推送只接受这样的设备 */
        boolean longSn;

        /** 云端的 sn：激活码，没有激活码时用序列号；longSn 时为序列号加激活码前 10 位 */
        String cloudSn() {
            if (longSn && serial != null && activeCode != null) {
                return serial + activeCode.substring(0, 10);
            }
            return activeCode != null ? activeCode : serial;
        }
    }

    private final File file;
    private long loadedModified = -1;
    private List<Device> devices = new ArrayList<Device>();

    DeviceSettings(File file) {
        this.file = file;
    }

    /**
     * 文件有变化时重新读取
     */
    synchronized List<Device> devices() {
        long modified = file.lastModified();
        if (modified != loadedModified) {
            loadedModified = modified;
            devices = load();
        }
        return devices;
    }

    private List<Device> load() {
        List<Device> list = new ArrayList<Device>();
        if (!file.isFile()) {
            System.out.println("[cloud] no device settings at " + file.getAbsolutePath());
            return list;
        }
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                p.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("[cloud] cannot read " + file + ": " + e);
            return list;
        }
        String indexes = p.getProperty("devices", "");
        for (String index : indexes.split(",")) {
            index = index.trim();
            if (index.length() == 0) {
                continue;
            }
            String prefix = "device." + index + ".";
            Device d = new Device();
            d.name = value(p, prefix + "name", "Device " + index);
            d.type = value(p, prefix + "type", "IPC");
            d.ip = value(p, prefix + "ip", null);
            d.port = Integer.parseInt(value(p, prefix + "port", "0"));
            d.user = value(p, prefix + "user", "admin");
            d.users = value(p, prefix + "users", d.user);
            d.serial = value(p, prefix + "serial", null);
            d.activeCode = value(p, prefix + "activeCode", null);
            d.cloudKey = value(p, prefix + "cloudKey", "");
            d.model = value(p, prefix + "model", "");
            d.firmware = value(p, prefix + "firmware", "");
            d.newFirmware = value(p, prefix + "newFirmware", "");
            d.ddns = value(p, prefix + "ddns", null);
            d.longSn = "true".equalsIgnoreCase(value(p, prefix + "longSn", "false"));
            list.add(d);
        }
        System.out.println("[cloud] " + list.size() + " stand-in device(s) from " + file.getPath());
        return list;
    }

    private static String value(Properties p, String key, String def) {
        String v = p.getProperty(key);
        if (v == null) {
            return def;
        }
        // 去掉行尾注释
        int hash = v.indexOf(" #");
        if (hash >= 0) {
            v = v.substring(0, hash);
        }
        v = v.trim();
        return v.length() == 0 ? def : v;
    }

    /**
     * 按激活码或序列号（也接受以序列号开头的 30 位 sn）找设备
     */
    Device findByCode(String code) {
        if (code == null || code.length() == 0) {
            return null;
        }
        for (Device d : devices()) {
            if (code.equalsIgnoreCase(d.activeCode)) {
                return d;
            }
            if (d.serial != null && (code.equalsIgnoreCase(d.serial)
                    || (code.length() == 30 && code.toUpperCase().startsWith(d.serial.toUpperCase())))) {
                return d;
            }
        }
        return null;
    }

    /**
     * 某型号设备可升级到的固件版本（newFirmware），没有时为 null
     */
    String newFirmware(String model) {
        for (Device d : devices()) {
            if (d.model.equals(model) && d.newFirmware.length() > 0) {
                return d.newFirmware;
            }
        }
        return null;
    }

    /**
     * EZDDNS：按 ddns 名称或设备名称找设备
     */
    Device findByDomain(String domain) {
        for (Device d : devices()) {
            if (domain != null && (domain.equalsIgnoreCase(d.ddns) || domain.equalsIgnoreCase(d.name))) {
                return d;
            }
        }
        return null;
    }
}
