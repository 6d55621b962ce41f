/*
 * Part of the cloud server stand-in (see CloudServer): the stand-in devices, read by the device
 * stand-in's own reader (devicesim.DeviceSettings) from the settings file that both use
 * (default path stubs/devices.properties). The file is read again when it changes.
 */
package cloudserver;

import devicesim.DeviceSettings.Device;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class DeviceSettings {

    /** 云端的 sn：激活码，没有激活码时用序列号；longSn 时为序列号加激活码前 10 位 */
    static String cloudSn(Device d) {
        if (d.longSn && !d.serial.isEmpty() && !d.activeCode.isEmpty()) {
            return d.serial + d.activeCode.substring(0, 10);
        }
        return !d.activeCode.isEmpty() ? d.activeCode : d.serial;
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
        if (!file.isFile()) {
            System.out.println("[cloud] no device settings at " + file.getAbsolutePath());
            return new ArrayList<Device>();
        }
        try {
            List<Device> list = devicesim.DeviceSettings.load(file).devices;
            System.out.println("[cloud] " + list.size() + " stand-in device(s) from " + file.getPath());
            return list;
        } catch (IOException e) {
            System.out.println("[cloud] cannot read " + file + ": " + e);
            return new ArrayList<Device>();
        }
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
            if (!d.serial.isEmpty() && (code.equalsIgnoreCase(d.serial)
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
