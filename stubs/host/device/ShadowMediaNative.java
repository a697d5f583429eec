// Stand-in for the cameras and their vendor P2P/media native library (libgnustl_shared, libbasemedia) behind
// com.galsania.avlib.basemedia.MediaNative; see the class comment.
package device;

import android.util.Xml;
import android.view.Surface;

import com.galsania.avlib.basemedia.MediaNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xmlpull.v1.XmlPullParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import server.CloudServer;

/**
 * Stands in for the cameras and the vendor's P2P/media native library (libgnustl_shared, libbasemedia) that
 * MediaNative loads: a Robolectric shadow of MediaNative (registered in robolectric.properties). It reads the
 * MediaXml documents and answers as a connected camera does, from its own thread ("camera") about 100 ms after a
 * call has returned, through the callbacks MediaControl registered by name. Natives not written here answer 0.
 * <p>
 * A camera links while the server stand-in holds it online (registered, paired or put on a base station, and not set
 * offline); one that the server does not hold links once a test gave it to {@link #addDevice}; linking any other
 * fails with 8194. A live stream delivers about 60 KB/s, counted in {@link #received}. A camera's TF card holds
 * continuous recording in 10-minute files from 7 days before it was first linked or added up to now. Cloud clips
 * (Play, replay) last 15 s. A camera keeps the resolution the app sets and plays the phone's voice while its intercom
 * is on; a test reads both. The media server takes the phone's own camera frames and microphone on the stream the app
 * publishes; a test reads them.
 */
@Implements(MediaNative.class)
public class ShadowMediaNative {
    private static final long FILE_MS = 10 * 60 * 1000L;
    private static final long CARD_DAYS_MS = 7 * 24 * 3600 * 1000L;
    private static final long CLIP_MS = 15 * 1000L;
    /** live video arriving each 100 ms: about 60 KB/s */
    private static final long LIVE_BYTES = 6 * 1024;
    private static final Class<?>[] EVENT_ARGS = {String.class, int.class, String.class, int.class, int.class, int.class};
    private static final Class<?>[] STATUS_ARGS = {String.class, int.class, int.class, int.class};
    /** RemoteFileCommand types 1..5 */
    private static final String[] TF_COMMANDS = {"", "start", "pause", "resume", "stop", "seek"};

    private static final Map<String, Long> devices = new ConcurrentHashMap<>();
    private static final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private static final Map<Long, String> links = new ConcurrentHashMap<>();
    /** player id (SetSurface channel) -> device id */
    private static final Map<Long, String> players = new ConcurrentHashMap<>();
    /** TF file chosen per device, cloud clip per player; touched on the camera thread only */
    private static final Map<String, Playback> playbacks = new HashMap<>();
    private static final Map<Long, Playback> streams = new HashMap<>();
    /** device id -> resolution level the app chose (0 SHD, 1 HD, 2 SD); bytes of the phone's voice it played */
    private static final Map<String, Long> resolutions = new ConcurrentHashMap<>(), voice = new ConcurrentHashMap<>();
    /** the devices whose intercom is on */
    private static final Set<String> talking = ConcurrentHashMap.newKeySet();
    /** stream name -> frames, audio bytes and audio bytes that were not silence the phone published on it */
    private static final Map<String, long[]> published = new ConcurrentHashMap<>();
    private static volatile String publishing;
    /** bytes of the cameras' live video that reached the phone; the phone's traffic counters add them */
    public static final AtomicLong received = new AtomicLong();
    private static final AtomicLong handles = new AtomicLong(0x1000);
    private static volatile boolean p2pReady;
    private static final ScheduledExecutorService camera = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });

    /** Makes a camera known (online), with a TF card recorded from 7 days before now. */
    public static void addDevice(String did) {
        devices.putIfAbsent(did, System.currentTimeMillis());
    }

    /** A camera links and answers while the server stand-in holds it online; one it does not hold, once a test added it. */
    private static boolean linkable(String did) {
        Boolean online = CloudServer.online(did);
        if (online == null ? !devices.containsKey(did) : !online) {
            return false;
        }
        addDevice(did);
        return true;
    }

    /** The resolution level the app last set on the camera (0 SHD, 1 HD, 2 SD), or null. */
    public static Long resolution(String did) {
        return resolutions.get(did);
    }

    /** Whether the camera's intercom is on, and how many bytes of the phone's voice it has played. */
    public static boolean isTalking(String did) {
        return talking.contains(did);
    }

    public static long voiceBytes(String did) {
        return voice.getOrDefault(did, 0L);
    }

    /** What the phone published on the media server's stream: {video frames, audio bytes, audio bytes not silent}. */
    public static long[] published(String stream) {
        return published.getOrDefault(stream, new long[3]).clone();
    }

    /**
     * The empty body takes the place of MediaNative's own static initializer, so none of its code
     * runs in tests, including the loading of the native libraries that the class comment names.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String GetVersion() {
        // A fixed string in this stub, not the version of the native library the app ships, so any
        // version the app shows or checks always reads the same here.
        return "basemedia stand-in 1.0";
    }

    @Implementation
    protected static long Initialize(String xml, int type) {
        return read(xml) == null ? 2 : 0;
    }

    @Implementation
    protected static long SetEventCallback(String name, int a, int b) {
        return register("event", name);
    }

    @Implementation
    protected static long SetPlayCallback(String name, int a, int b) {
        return register("play", name);
    }

    @Implementation
    protected static long SetTFCardInfoCallback(String name, int a, int b) {
        return register("tfcard", name);
    }

    @Implementation
    protected static long jclink_mobile_Init(String xml, int type) {
        p2pReady = read(xml) != null;
        return p2pReady ? 0 : 2;
    }

    @Implementation
    protected static long jclink_mobile_UnInit(String xml, int type) {
        p2pReady = false;
        links.clear();
        return 0;
    }

    /** Returns the link handle (0 = no link); the link events follow from the camera thread. */
    @Implementation
    protected static long jclink_mobile_link(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null || !p2pReady) {
            return 0;
        }
        String did = doc.get("did");
        long handle = handles.incrementAndGet();
        links.put(handle, did);
        later(() -> {
            if (!linkable(did)) {
                event(did, 8194, "");
                return;
            }
            event(did, 8193, "<type>1</type>"); // 1 = direct P2P, 4 would be relayed
            event(did, 8195, "");
        });
        return handle;
    }

    @Implementation
    protected static long jclink_mobile_Unlink(String xml, int type) {
        Map<String, String> doc = read(xml);
        return doc != null && links.remove(number(doc, "handle")) != null ? 0 : 2;
    }

    /** mediaType 0 live video, 2 live audio, 3/4 the chosen TF file's video/audio. */
    @Implementation
    protected static long jclink_mobile_add_stream(String xml, int type) {
        Map<String, String> doc = read(xml);
        String did = doc == null ? null : doc.get("did");
        if (did == null || !did.equals(links.get(number(doc, "linkHandle")))) {
            return 0;
        }
        long handle = handles.incrementAndGet();
        long mediaType = number(doc, "mediaType");
        players.put(number(doc, "playerId"), did);
        later(() -> {
            Playback file = playbacks.get(did);
            if (mediaType == 0) {
                event(did, 12294, "");
                Playback video = new Playback(did, 0, 0); // live: its video arrives until the stream is deleted
                // Live video here is only a count: every 100 ms LIVE_BYTES are added to received,
                // and no frame is ever decoded or drawn, whereas the real library renders the
                // stream on the surface the app passes to SetSurface.
                video.ticker = camera.scheduleAtFixedRate(() -> received.addAndGet(LIVE_BYTES), 100, 100,
                        TimeUnit.MILLISECONDS);
                streams.put(handle, video);
            } else if (mediaType == 3 && file != null) {
                event(did, 12294, "");
                event(did, 12290, "<totalTime>" + file.duration + "</totalTime>");
                streams.put(handle, file);
                file.play();
            }
        });
        return handle;
    }

    @Implementation
    protected static long jclink_mobile_del_stream(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null) {
            return 2;
        }
        long handle = number(doc, "handle");
        later(() -> {
            Playback playback = streams.remove(handle);
            if (playback != null) {
                playback.stop();
            }
        });
        return 0;
    }

    @Implementation
    protected static long jclink_mobile_get_tfcard_info(String xml, int type) {
        Map<String, String> doc = read(xml);
        String did = doc == null ? null : doc.get("did");
        if (did == null || !linkable(did)) {
            return 5;
        }
        long first = (devices.get(did) - CARD_DAYS_MS + FILE_MS - 1) / FILE_MS * FILE_MS;
        // a 32 GB card: 30436 MB usable, about 2 MB a minute recorded
        long used = (System.currentTimeMillis() - first) / 60000 * 2;
        later(() -> status("tfcard", "<message><device_id>" + did + "</device_id><sdexist>1</sdexist><sdfreesize>"
                + Math.max(0, 30436 - used) + "</sdfreesize><sdtotalsize>30436</sdtotalsize><earlyfilename>"
                + fileName(first) + "</earlyfilename></message>", 0, 0));
        return 0;
    }

    /** Lists the files of the requested hours, both ends included: 12288, or 12289 when there are none. */
    @Implementation
    protected static long jclink_mobile_searchRemoteFile(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null) {
            return 2;
        }
        String did = doc.get("did");
        long from = Math.max(hour(doc, "start"), linkable(did) ? devices.get(did) - CARD_DAYS_MS : Long.MAX_VALUE);
        long to = Math.min(hour(doc, "end") + 3600 * 1000L, System.currentTimeMillis());
        StringBuilder list = new StringBuilder();
        for (long start = (from + FILE_MS - 1) / FILE_MS * FILE_MS; start + FILE_MS <= to; start += FILE_MS) {
            list.append("<remoteFile><fileName>").append(fileName(start)).append("</fileName><channel>")
                    .append(doc.get("channel")).append("</channel><recordType>0</recordType><startTime>")
                    .append(time(start)).append("</startTime><endTime>").append(time(start + FILE_MS))
                    .append("</endTime></remoteFile>");
        }
        later(() -> event(did, list.length() == 0 ? 12289 : 12288,
                list.length() == 0 ? "" : "<remoteFileList>" + list + "</remoteFileList>"));
        return 0;
    }

    /** Chooses a file of the card for playing (mode 0); the stream of mediaType 3 then plays it. */
    @Implementation
    protected static long jclink_mobile_remoteFileRequest(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null || !linkable(doc.get("did"))) {
            return 5;
        }
        String did = doc.get("did");
        later(() -> {
            Playback old = playbacks.put(did, new Playback(did, FILE_MS, 12293));
            if (old != null) {
                old.stop();
            }
        });
        return 0;
    }

    @Implementation
    protected static long jclink_mobile_remoteFileCtrlRequest(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null) {
            return 2;
        }
        String did = doc.get("did");
        String command = TF_COMMANDS[(int) number(doc, "type")];
        long value = number(doc, "value");
        later(() -> {
            Playback file = playbacks.get(did);
            if (file != null) {
                file.control(command, value);
            }
        });
        return 0;
    }

    @Implementation
    protected static long jclink_mobile_changeResolution(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null || !linkable(doc.get("did"))) {
            return 5;
        }
        // The level is only stored for resolution() to report; the live stream keeps adding the
        // same LIVE_BYTES every 100 ms whatever level is chosen.
        resolutions.put(doc.get("did"), number(doc, "bitRate"));
        return 0;
    }

    /** dest is the device (P2P); the phone's voice then goes to every device whose intercom is on. */
    @Implementation
    protected static long IntercomEnable(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null || !linkable(doc.get("dest"))) {
            return 5;
        }
        if ("1".equals(doc.get("start"))) {
            talking.add(doc.get("dest"));
        } else {
            talking.remove(doc.get("dest"));
        }
        return 0;
    }

    @Implementation
    protected static long InputAudioData(String xml, int type, byte[] data, int size) {
        if (read(xml) == null) {
            return 2;
        }
        // The phone's audio is never decoded or sent anywhere in this stub: each talking device's
        // voice total grows by size bytes, and an open published stream counts the bytes and the
        // non-zero ones.
        for (String did : talking) {
            voice.merge(did, (long) size, Long::sum);
        }
        String stream = publishing;
        if (stream != null && "2".equals(read(xml).get("agreement"))) {
            int loud = 0;
            for (int i = 0; i < size; i++) {
                loud += data[i] != 0 ? 1 : 0;
            }
            long[] counts = published.get(stream);
            counts[1] += size;
            counts[2] += loud;
        }
        return 0;
    }

    @Implementation
    protected static long jclink_mobile_playCapture(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null) {
            return 2;
        }
        String did = players.getOrDefault(number(doc, "channel"), "");
        later(() -> event(did, snapshot(doc.get("captureUrl")) ? 4117 : 4118, ""));
        return 0;
    }

    /** flush 1 starts writing the file, 3 ends it (2, pause, keeps it as it is). */
    @Implementation
    protected static long P2PLiveRecordCtr(String xml, int type) {
        Map<String, String> doc = read(xml);
        return doc == null ? 2 : record(doc.get("fileUrl"), number(doc, "flush") == 1, number(doc, "flush") == 3);
    }

    /** A cloud clip or RTMP stream: ready (4102); a replay then plays for 15 s and ends (13). */
    @Implementation
    protected static long Play(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null) {
            return 2;
        }
        String url = doc.get("url");
        String key = "play:" + doc.get("channel");
        later(() -> {
            event(url, 4102, "");
            if (!doc.get("snapshotPath").isEmpty()) {
                event(url, snapshot(doc.get("snapshotPath")) ? 4117 : 4118, "");
            }
            if ("0".equals(doc.get("playType"))) {
                Playback clip = new Playback(url, CLIP_MS, 13);
                Playback old = playbacks.put(key, clip);
                if (old != null) {
                    old.stop();
                }
                clip.play();
            }
        });
        return 0;
    }

    @Implementation
    protected static long PlayControl(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null) {
            return 2;
        }
        String command = doc.get("");
        String key = "play:" + doc.get("channel");
        if ("playVideoCapture".equals(command)) {
            later(() -> event(doc.get("url"), snapshot(doc.get("url")) ? 4117 : 4118, ""));
        } else if ("playRecordOnOff".equals(command)) {
            return record(doc.get("url"), "1".equals(doc.get("isRecord")), "0".equals(doc.get("isRecord")));
        } else {
            later(() -> {
                Playback clip = playbacks.get(key);
                if (clip != null) {
                    clip.control(command, "changePlayPosition".equals(command) ? number(doc, "playTime") : 0);
                }
            });
        }
        return 0;
    }

    /** The phone's stream on the media server: pushOnOff opens it (ready, 4102) or closes it. */
    @Implementation
    protected static long PublishControl(String xml, int type) {
        Map<String, String> doc = read(xml);
        if (doc == null || !"pushOnOff".equals(doc.get(""))) {
            return doc == null ? 2 : 0;
        }
        String stream = doc.get("streamName");
        if ("1".equals(doc.get("start"))) {
            published.putIfAbsent(stream, new long[3]);
            publishing = stream;
            later(() -> event(stream, 4102, ""));
        } else if (stream.equals(publishing)) {
            publishing = null;
        }
        return 0;
    }

    /** A frame of the phone's camera, published while a stream is open. */
    @Implementation
    protected static long InputVideoData(String xml, int type, byte[] data, int size) {
        String stream = publishing;
        if (read(xml) == null) {
            return 2;
        }
        if (stream != null) {
            // A published frame is only counted; its bytes are not read, so what the phone's
            // camera shows has no effect on the stream.
            published.get(stream)[0]++;
        }
        return 0;
    }

    @Implementation
    protected static long SetSurface(String xml, int type, Surface surface) {
        // The surface is ignored: only the document is parsed, and nothing in this stub ever draws
        // on the surface the app hands over.
        return read(xml) == null ? 2 : 0;
    }

    /** A file being played: ticks each second through PlayCallback, ends with its end event. */
    private static class Playback {
        final String did;
        final long duration;
        final int endEvent;
        long position;
        boolean paused;
        ScheduledFuture<?> ticker;

        Playback(String did, long duration, int endEvent) {
            this.did = did;
            this.duration = duration;
            this.endEvent = endEvent;
        }

        void play() {
            if (ticker == null) {
                ticker = camera.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
            }
        }

        /** a RemoteFileCommand (TF_COMMANDS) or a PlayControl document's name; seeks take ms */
        void control(String command, long value) {
            if ("start".equals(command) || "seek".equals(command) || "changePlayPosition".equals(command)) {
                position = Math.min(value, duration);
            }
            if ("pause".equals(command) || "playPause".equals(command)) {
                paused = true;
            } else if ("start".equals(command) || "resume".equals(command) || "continuePlay".equals(command)) {
                paused = false;
                if ("resume".equals(command)) {
                    event(did, 12294, ""); // the card's stream is ready again
                }
            } else if ("stop".equals(command) || "playStop".equals(command)) {
                stop();
            }
        }

        void tick() {
            if (paused) {
                return;
            }
            position = Math.min(position + 1000, duration);
            status("play", "<message><position>" + position * 100 / duration + "</position><duration>" + duration / 1000
                    + "</duration><playTime>" + position / 1000 + "</playTime></message>", 0, 0);
            if (position >= duration) {
                stop();
                event(did, endEvent, "");
            }
        }

        void stop() {
            if (ticker != null) {
                ticker.cancel(false);
                ticker = null;
            }
        }
    }

    private static long register(String kind, String name) {
        callbacks.put(kind, name);
        return 0;
    }

    private static void later(Runnable answer) {
        camera.schedule(answer, 100, TimeUnit.MILLISECONDS);
    }

    private static void event(String did, int code, String more) {
        String xml = "<message><device_id>" + did.replace("&", "&amp;") + "</device_id><event>" + code + "</event>" + more + "</message>";
        call("event", EVENT_ARGS, xml, code, "", 0, code, 0);
    }

    private static void status(String kind, String xml, int handle, int status) {
        call(kind, STATUS_ARGS, xml, handle, status, 0);
    }

    /** Calls MediaNative's static callback registered under kind; nothing when none is registered. */
    private static void call(String kind, Class<?>[] types, Object... args) {
        String name = callbacks.get(kind);
        try {
            if (name != null) {
                MediaNative.class.getMethod(name, types).invoke(null, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The document's parameters by tag name, its root name under ""; null when it isn't one. */
    private static Map<String, String> read(String xml) {
        Map<String, String> doc = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    doc.put(parser.getDepth() == 1 ? "" : parser.getName(), parser.getDepth() == 1 ? parser.getName() : parser.nextText());
                }
            }
            return doc;
        } catch (Exception e) {
            return null;
        }
    }

    private static long number(Map<String, String> doc, String tag) {
        return Long.parseLong(doc.get(tag));
    }

    /** start or end hour of a search (prefix "start" or "end"), local time */
    private static long hour(Map<String, String> doc, String prefix) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((int) number(doc, prefix + "Year"), (int) number(doc, prefix + "Month") - 1, (int) number(doc, prefix + "Day"),
                (int) number(doc, prefix + "Hour"), 0);
        return calendar.getTimeInMillis();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(millis);
    }

    private static String fileName(long start) {
        return time(start) + ".mp4";
    }

    /** Writes a frame of the camera as a JPEG. */
    private static boolean snapshot(String path) {
        // A capture is the same generated 640x360 colour gradient on every call, written as a
        // JPEG, not a frame of the camera's video; whether 4117 or 4118 is sent depends only on
        // whether the file could be written.
        BufferedImage frame = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 640; x++) {
                frame.setRGB(x, y, (x * 255 / 640) << 16 | (y * 255 / 360) << 8 | 0x60);
            }
        }
        try {
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            return ImageIO.write(frame, "jpg", new File(path));
        } catch (IOException e) {
            return false;
        }
    }

    /** A recording: an MP4 file type box when it starts, a media data box when it ends. */
    private static long record(String path, boolean start, boolean end) {
        // The file holds no real media: a start truncates it and writes the fixed header bytes, an
        // end appends a fixed box header and a zero-filled block, and a pause opens the file for
        // appending and writes nothing.
        try (FileOutputStream out = new FileOutputStream(path, !start)) {
            if (start) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
            } else if (end) {
                out.write(new byte[]{0, 0, 0x10, 8, 'm', 'd', 'a', 't'});
                out.write(new byte[0x1000]);
            }
            return 0;
        } catch (IOException e) {
            return 2;
        }
    }
}
