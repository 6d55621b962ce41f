/*
 * Stand-in: the player half of the device SDK. It keeps the live and playback streams that PlayerWrapper opens, and
 * a clock that stands in for decoding: every 40 ms (25 frames/s) it moves each running stream on, calls back the
 * PlayerWrapper that owns the stream (decoded frame, decoded audio) and writes open recordings. It also plays back
 * those recordings (the File* natives) and takes snapshots as JPEG files.
 */
package devicesim;

import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Player {

    static final int FRAME_MS = 40;
    /** The first line of a recording written by startRecordBySDK. */
    static final String RECORDING = "devicesim recording";

    static final class Stream {
        final int handle;
        final PlayerWrapper pw;
        final Sdk.Login login;
        final int channel;
        final boolean live;
        volatile long posMs;
        final long endMs;
        /** Playback speed as a factor of real time. */
        volatile double speed = 1;
        volatile boolean paused;
        volatile boolean step;
        volatile boolean audio;
        volatile long lastFrameMs;
        volatile int ticks;
        /** The configured bit rate of the stream, kbit/s. */
        volatile int bitRate;
        final long openedMs = System.currentTimeMillis();
        Writer record;
        long recordNextMs;

        Stream(int handle, PlayerWrapper pw, Sdk.Login login, int channel, boolean live, long posMs, long endMs) {
            this.handle = handle;
            this.pw = pw;
            this.login = login;
            this.channel = channel;
            this.live = live;
            this.posMs = posMs;
            this.endMs = endMs;
        }
    }

    /** A recording opened by FileOpen, one per PlayerWrapper. */
    static final class FileState {
        int channel;
        int total;
        int offset;
        boolean playing;
        long since;

        int time() {
            int t = offset + (playing ? (int) ((System.currentTimeMillis() - since) / 1000) : 0);
            return Math.min(t, total);
        }
    }

    static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static final Set<PlayerWrapper> decoding = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<PlayerWrapper, Boolean>()));
    private static final Map<PlayerWrapper, FileState> files = Collections.synchronizedMap(new WeakHashMap<PlayerWrapper, FileState>());
    private static Thread clock;

    private Player() {
    }

    static synchronized Stream open(PlayerWrapper pw, Sdk.Login login, int channel, boolean live, long posMs, long endMs) {
        Stream s = new Stream(nextHandle.getAndIncrement(), pw, login, channel, live, posMs, endMs);
        streams.put(s.handle, s);
        if (clock == null) {
            clock = new Thread(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, "devicesim-player");
            clock.setDaemon(true);
            clock.start();
        }
        return s;
    }

    static boolean close(int handle) {
        Stream s = streams.remove(handle);
        if (s == null) {
            return false;
        }
        stopRecord(s);
        return true;
    }

    static void closeAll(Sdk.Login login) {
        for (Stream s : streams.values()) {
            if (s.login == login) {
                close(s.handle);
            }
        }
    }

    static void decode(PlayerWrapper pw, boolean on) {
        if (on) {
            decoding.add(pw);
        } else {
            decoding.remove(pw);
        }
    }

    /** 0 when a stream of this PlayerWrapper showed a frame within the second before now. */
    static int lastSecond(PlayerWrapper pw, long nowMs) {
        for (Stream s : streams.values()) {
            if (s.pw == pw && nowMs - s.lastFrameMs <= 1000) {
                return 0;
            }
        }
        return 1;
    }

    private static void tick() {
        while (true) {
            long now = System.currentTimeMillis();
            for (Stream s : streams.values()) {
                try {
                    frame(s, now);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            synchronized (files) {
                for (Map.Entry<PlayerWrapper, FileState> e : files.entrySet()) {
                    if (e.getValue().playing && e.getValue().time() < e.getValue().total) {
                        audio(e.getKey());
                    }
                }
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void frame(Stream s, long now) {
        if (s.paused && !s.step) {
            return;
        }
        if (s.live) {
            s.posMs = now;
        } else {
            long next = s.posMs + (s.step ? FRAME_MS : Math.round(FRAME_MS * s.speed));
            if (next >= s.endMs) {
                // the end of the time asked for: no more frames
                s.posMs = s.endMs;
                return;
            }
            s.posMs = next;
        }
        if (s.step) {
            s.step = false;
        }
        s.lastFrameMs = now;
        s.ticks++;
        if (s.live) {
            // a live picture is reported once a second
            if (s.ticks % 25 == 1) {
                s.pw.nativeNotify(0, 0, s.handle, "", "");
            }
        } else if (decoding.contains(s.pw)) {
            // the time of the decoded frame in microseconds: section playback takes a jump of 0.9 s (900000) after a
            // seek as the new picture
            s.pw.nativeNotify(0, 0, s.handle, "", String.valueOf(s.posMs * 1000));
        }
        if (s.audio) {
            audio(s.pw);
        }
        synchronized (s) {
            if (s.record != null && now >= s.recordNextMs) {
                try {
                    s.record.write("frame " + s.posMs + "\n");
                    s.record.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                s.recordNextMs += 1000;
            }
        }
    }

    /** 40 ms of decoded sound, 8 kHz 16-bit mono: the cameras hear silence. */
    private static void audio(PlayerWrapper pw) {
        byte[] pcm = new byte[640];
        pw.nativeNotifyDecodeAudioData(pcm, 0, pcm.length, 0);
    }

    // ------------------------------------------------------------------------------------------ recording

    static boolean startRecord(int handle, String path) throws IOException {
        Stream s = streams.get(handle);
        if (s == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        synchronized (s) {
            stopRecord(s);
            s.record = new FileWriter(file);
            s.record.write(RECORDING + "\nchannel " + s.channel + "\nstart " + s.posMs + "\n");
            s.record.flush();
            s.recordNextMs = System.currentTimeMillis() + 1000;
        }
        return true;
    }

    static boolean stopRecord(int handle) {
        Stream s = streams.get(handle);
        return s != null && stopRecord(s);
    }

    private static boolean stopRecord(Stream s) {
        synchronized (s) {
            if (s.record == null) {
                return false;
            }
            try {
                s.record.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            s.record = null;
            return true;
        }
    }

    // ------------------------------------------------------------------------------------------ local files

    static boolean fileOpen(PlayerWrapper pw, String path) {
        FileState f = new FileState();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            if (!RECORDING.equals(in.readLine())) {
                return false;
            }
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("channel ")) {
                    f.channel = Integer.parseInt(line.substring(8).trim());
                } else if (line.startsWith("frame ")) {
                    f.total++;
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        files.put(pw, f);
        return true;
    }

    static FileState file(PlayerWrapper pw) {
        return files.get(pw);
    }

    static boolean fileClose(PlayerWrapper pw) {
        return files.remove(pw) != null;
    }

    static boolean filePlay(PlayerWrapper pw, boolean play) {
        FileState f = files.get(pw);
        if (f == null) {
            return false;
        }
        synchronized (files) {
            f.offset = f.time();
            f.since = System.currentTimeMillis();
            f.playing = play;
        }
        return true;
    }

    static boolean fileSeek(PlayerWrapper pw, int time) {
        FileState f = files.get(pw);
        if (f == null || time < 0 || time > f.total) {
            return false;
        }
        synchronized (files) {
            f.offset = time;
            f.since = System.currentTimeMillis();
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------ snapshots

    /** Writes the picture that this PlayerWrapper shows (its stream, else its local file) as a JPEG at path. */
    static boolean capture(PlayerWrapper pw, String path) throws IOException {
        Stream shown = null;
        for (Stream s : streams.values()) {
            if (s.pw == pw && (shown == null || !s.paused)) {
                shown = s;
            }
        }
        byte[] jpeg;
        if (shown != null) {
            jpeg = Pictures.jpeg(shown.channel, shown.posMs);
        } else if (files.get(pw) != null) {
            jpeg = Pictures.jpeg(files.get(pw).channel, files.get(pw).time() * 1000L);
        } else {
            return false;
        }
        write(path, jpeg);
        return true;
    }

    static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
