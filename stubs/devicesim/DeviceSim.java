/*
 * Stand-in: the devices program. Cameras and recorders are not rebuilt; this serves the stand-in devices of the
 * settings file (stubs/devices.properties, see DeviceSettings), each on its own address and port of this machine's
 * loopback: their HTTP API under /LAPI/ and the link that the SDK stand-in logs in to under /sim/.
 * <p>
 * Run: {@code java -cp <classes and gson> devicesim.DeviceSim [settings file]}; in a test: {@code DeviceSim.start(file)}
 * and {@code stop()}.
 */
package devicesim;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceSim {

    private final List<HttpServer> servers = new ArrayList<>();
    private final List<ExecutorService> executors = new ArrayList<>();
    private final List<SimDevice> devices = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        File file = args.length > 0 ? new File(args[0]) : DeviceSettings.defaultFile();
        DeviceSim sim = start(file);
        for (SimDevice d : sim.devices) {
            System.out.println("device " + d.cfg.index + " " + (d.cfg.nvr ? "NVR" : "IPC") + " \"" + d.cfg.name
                    + "\" at " + d.cfg.ip + ":" + d.cfg.port + " user " + d.cfg.user);
        }
    }

    public static DeviceSim start() throws IOException {
        return start(DeviceSettings.defaultFile());
    }

    public static DeviceSim start(File settings) throws IOException {
        DeviceSim sim = new DeviceSim();
        try {
            for (DeviceSettings.Device cfg : DeviceSettings.load(settings).devices) {
                SimDevice device = new SimDevice(cfg);
                HttpServer server = HttpServer.create(new InetSocketAddress(cfg.ip, cfg.port), 0);
                server.createContext("/", device);
                ExecutorService executor = Executors.newCachedThreadPool();
                server.setExecutor(executor);
                server.start();
                sim.executors.add(executor);
                sim.servers.add(server);
                sim.devices.add(device);
            }
        } catch (IOException e) {
            sim.stop();
            throw e;
        }
        return sim;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        for (ExecutorService executor : executors) {
            executor.shutdownNow();
        }
        executors.clear();
    }

    /** Streams that the device with this settings index has opened, oldest first: "ch1 live stream 3". */
    public List<String> streamsOpened(int index) {
        SimDevice d = device(index);
        return d == null ? new ArrayList<>() : d.opened();
    }

    /** PTZ commands that the device with this settings index has heard: "ch1 cmd 1026 speed 4", "ch1 preset 2 index 7". */
    public List<String> ptzCommands(int index) {
        SimDevice d = device(index);
        return d == null ? new ArrayList<>() : d.ptz();
    }

    /** The daylight-saving settings (JSON) that the app last sent to the device with this settings index. */
    public String dst(int index) {
        SimDevice d = device(index);
        return d == null ? "" : d.dst();
    }

    /** Bytes of voice talk that the device with this settings index has heard. */
    public long talkBytes(int index) {
        SimDevice d = device(index);
        return d == null ? 0 : d.talkBytes();
    }

    /** Sessions that the device with this settings index holds open now. */
    public int sessions(int index) {
        SimDevice d = device(index);
        return d == null ? 0 : d.sessions();
    }

    /** The device with this settings index, or null. */
    private SimDevice device(int index) {
        for (SimDevice d : devices) {
            if (d.cfg.index == index) {
                return d;
            }
        }
        return null;
    }
}
