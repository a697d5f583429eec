package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's cloud server: the API host app.cloud.example, the Qiniu upload-token host
 * 203.0.113.10, the Qiniu upload host and the file host files.example. A small HTTP server on the
 * JDK's com.sun.net.httpserver with its state in memory. The app reaches it through the JVM proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18980), so request lines carry absolute
 * URIs; one root context dispatches on the request path with repeated slashes folded.
 * <p>
 * API requests are form POSTs: content (the JSON of the parameters, URL-encoded once or twice),
 * token, datetime, regid, l. Replies are JSON with a top-level status ("1" ok, "0" fail) and info;
 * scalars are strings except storage/start/end of calendar entries. What a camera does on its own
 * and what a test sets are the public methods below and the HTTP calls under /stub/ (see stub()).
 */
public final class CloudServer {

    public static final int DEFAULT_PORT = 18980;
    /** Host of every file URL handed out; the app reaches it through the proxy as well. */
    static final String FILES = "http://files.example", PAGES = "http://app.cloud.example";
    static final int PAGE_SIZE = 10;
    static final String QINIU_AK = "stubAccessKey", QINIU_SK = "stubSecretKey";
    static final String WX_APPID = "wx0000000000000000", WX_MCH = "1900000109", WX_KEY = "stubWechatApiKey";
    static final String[][] PLANS = {{"c7m", "7-day cloud recording, 1 month", "9.90", "30"},
            {"c30y", "30-day cloud recording, 1 year", "199.00", "365"}};
    static final String[] CITIES = {"Midway", "Honolulu", "Anchorage", "Los Angeles", "Denver", "Chicago", "New York",
            "Caracas", "Buenos Aires", "South Georgia", "Azores", "London", "Paris", "Cairo", "Moscow", "Dubai", "Karachi",
            "Dhaka", "Bangkok", "Beijing", "Tokyo", "Sydney", "Noumea", "Auckland"};

    private static CloudServer instance;

    static final class User {
        int id;
        String username, password, token = "", key, regid = "", language = "";
    }

    /** A camera, NVR or base station. beat: "0" offline, "1" online/awake, "3" asleep (station cameras). */
    static final class Device {
        String mac, type, name = "", station = "", beat = "0", linetime = "", wifi = "", ip = "", channels;
        int owner, battery = 100;
        long added, videoId, cloudEnd = -1;
        boolean charging;
        final Map<String, String> set = new HashMap<>(Map.of("hours", "1", "resolution", "2", "sound_status", "1",
                "TimeZone", "+00", "flip", "1", "push_status", "2", "alarm_status", "2"));
        String fw, fwTarget = "", upgrade = "0", cloudName = "", ptz = "stop";
        String flowEnable = "0", flowMax = "0", phone = "", operator = "1", signal = "3";
        double dayFlow, monFlow;
        final Map<String, List<long[]>> plan = new TreeMap<>();
    }

    /** One device shared by owner with member; station is the camera's base station or "". */
    static final class Share {
        final int owner, member;
        final String dev, station;
        boolean accepted;

        Share(int owner, int member, String dev, String station) {
            this.owner = owner;
            this.member = member;
            this.dev = dev;
            this.station = station;
        }
    }

    /** An alarm event with its clip (kind 'e'), a cloud recording segment ('s') or a screenshot ('p'). */
    static final class Item {
        char kind;
        long id, start, end;
        String mac, url = "", videoId = "";
    }

    record Order(String sn, String mac, int user, String title, String fee) {
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[]> mailCodes = new HashMap<>(), firmware = new HashMap<>();
    private final Map<Integer, String[]> pendingBind = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();
    private final Random random = new Random();
    private String[] appRelease;
    private long seq;
    private byte[] jpeg, apk;
    private String alipayKey;

    private CloudServer() {
        reset();
        api();
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the running one. The port is bound once per
     * JVM: another class loader (another Robolectric sandbox) takes the bound HttpServer over with
     * its own handler and fresh state.
     */
    public static synchronized CloudServer start(int port) {
        if (instance != null) return instance;
        CloudServer s = new CloudServer();
        String key = "server.CloudServer." + port;
        try {
            Object old = System.getProperties().get(key);
            HttpServer http;
            if (old instanceof HttpServer) {
                http = (HttpServer) old;
                http.removeContext("/");
            } else {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "CloudServer");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                System.getProperties().put(key, http);
            }
            http.createContext("/", s::handle);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return instance = s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("CloudServer listening on 127.0.0.1:" + port);
    }

    /** Forgets every user, device, share, event, upload, order and release. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(users, devices, orders, mailCodes, firmware, pendingBind, uploads)) m.clear();
        shares.clear();
        items.clear();
        appRelease = null;
        seq = 1000;
    }

    // ---- control calls: what a camera does on its own, what a test sets ----

    /** The last verification code the server mailed to this address, or null. */
    public synchronized String mailCode(String email) {
        String[] c = mailCodes.get(email.toLowerCase());
        return c == null ? null : c[0];
    }

    /** The id of a registered user, or -1. */
    public synchronized int userId(String username) {
        User u = userByName(username);
        return u == null ? -1 : u.id;
    }

    /** What the user's phone told the server: {JPush registration id (at login), language (phone_env)}. */
    public synchronized String[] phone(int userId) {
        User u = users.get(userId);
        return new String[]{u.regid, u.language};
    }

    /** Makes a device known to the server: made, offline, bound to nobody. */
    public synchronized void registerDevice(String mac, String type) {
        device(mac, type);
    }

    /**
     * A camera paired by sound wave or QR joins the Wi-Fi and reports the user id it was given: it
     * comes online and is bound to that user unless another user owns it. The app's next
     * bind_status poll for that user reports the outcome once.
     */
    public synchronized void pairDevice(String mac, String type, int userId, String ssid) {
        Device d = device(mac, type);
        d.wifi = ssid == null ? "" : ssid;
        setOnline(d, true);
        if (d.owner != 0 && d.owner != userId) {
            pendingBind.put(userId, new String[]{"0", mac, "The device has been bound by another account"});
            return;
        }
        if (d.owner == 0) bind(d, userId);
        pendingBind.put(userId, new String[]{"1", mac, ""});
    }

    /** A device comes online or drops off. */
    public synchronized void deviceOnline(String mac, boolean online) {
        setOnline(known(mac), online);
    }

    /** A battery camera (type RA2) pairs with a base station; it belongs to the station's owner and sleeps. */
    public synchronized void addStationCamera(String stationId, String mac) {
        Device st = known(stationId), d = device(mac, "RA2");
        d.station = st.mac;
        d.owner = st.owner;
        if (d.added == 0) d.added = ++seq;
        if (d.name.isEmpty()) d.name = mac;
        setOnline(d, true);
        d.beat = "3";
    }

    /** The camera detects motion and uploads an alarm clip; returns the event's video_unique. */
    public synchronized long alarmEvent(String mac, long beginSeconds, int durationSeconds) {
        return add('e', mac, beginSeconds, beginSeconds + durationSeconds).id;
    }

    /** The camera uploads a cloud recording segment (epoch seconds); returns its id. */
    public synchronized long addCloudRecording(String mac, long startSeconds, long endSeconds) {
        return add('s', mac, startSeconds, endSeconds).id;
    }

    /** The camera ends the firmware upgrade the app started; success installs the target version. */
    public synchronized void finishUpgrade(String mac, boolean success) {
        Device d = known(mac);
        if (!"1".equals(d.upgrade)) throw new IllegalStateException("no upgrade running on " + mac);
        if (success) d.fw = d.fwTarget;
        d.upgrade = success ? "3" : "2";
    }

    public synchronized void setBattery(String mac, int percent, boolean charging) {
        Device d = known(mac);
        d.battery = percent;
        d.charging = charging;
    }

    /** A 4G camera reports its data use of today and of this month, in MB. */
    public synchronized void setFlowUsage(String mac, double dayMb, double monthMb) {
        Device d = known(mac);
        d.dayFlow = dayMb;
        d.monFlow = monthMb;
    }

    /** A 4G camera reports its SIM card: phone number, operator and signal strength ("1".."3" each). */
    public synchronized void setSim(String mac, String phone, String operator, String signal) {
        Device d = known(mac);
        d.phone = phone;
        d.operator = operator;
        d.signal = signal;
    }

    /** An NVR reports its channels, one character each: '1' live, '0' not. */
    public synchronized void setChannels(String mac, String states) {
        known(mac).channels = states;
    }

    /** Publishes firmware for a device type, e.g. ("A2", "A2_1.1.0", "Fixes"). */
    public synchronized void releaseFirmware(String type, String version, String comment) {
        firmware.put(type, new String[]{version, comment});
    }

    /** Publishes an app version; the update answer then offers it with a generated APK. */
    public synchronized void releaseApp(String version, boolean forced, String msgHtml) {
        appRelease = new String[]{version, forced ? "1" : "0", msgHtml};
    }

    /** Gives the camera a bought cloud plan valid for days from now (0 or less: bought but expired). */
    public synchronized void setCloudBought(String mac, int days) {
        Device d = known(mac);
        d.cloudEnd = now() + days * 86400L;
        d.cloudName = "Cloud recording " + Math.max(days, 0) + " days";
    }

    /** The camera reports the resolution it streams at: 1 SD, 2 HD, 3 SHD. */
    public synchronized void setResolution(String mac, int level) {
        known(mac).set.put("resolution", String.valueOf(level));
    }

    /** Whether the running server's device is online (the camera stand-in links it then); null when it has none such. */
    public static Boolean online(String mac) {
        CloudServer s = instance;
        if (s == null) return null;
        synchronized (s) {
            Device d = s.devices.get(mac);
            return d == null ? null : !"0".equals(d.beat);
        }
    }

    /** The pan/tilt command the camera was given last: "direction/presstime", or "stop". */
    public synchronized String ptz(String mac) {
        return known(mac).ptz;
    }

    /** The bytes a Qiniu form upload stored under key, or null. */
    public synchronized byte[] upload(String key) {
        return uploads.get(key);
    }

    /** The control calls over HTTP: GET or POST /stub/<name>?params, answering JSON. */
    private Map<String, Object> stub(String name, Req r) {
        String mac = r.s("mac");
        switch (name) {
            case "reset": reset(); break;
            case "mail": return ok("", "code", String.valueOf(mailCode(r.s("email"))));
            case "device/register": registerDevice(mac, r.s("type")); break;
            case "device/pair": pairDevice(mac, r.s("type"), (int) r.l("user_id", -1), r.s("ssid")); break;
            case "device/online": deviceOnline(mac, !"0".equals(r.s("online"))); break;
            case "device/station": addStationCamera(r.s("station"), mac); break;
            case "device/alarm":
                return ok("", "video_unique", String.valueOf(alarmEvent(mac, r.l("time", now()), (int) r.l("duration", 15))));
            case "device/record":
                return ok("", "id", String.valueOf(addCloudRecording(mac, r.l("start", now() - 600), r.l("end", now()))));
            case "device/upgrade": finishUpgrade(mac, !"0".equals(r.s("ok"))); break;
            case "device/battery": setBattery(mac, (int) r.l("value", 100), r.flag("charging")); break;
            case "device/flow": setFlowUsage(mac, Double.parseDouble(r.s("day")), Double.parseDouble(r.s("month"))); break;
            case "share": // the owner invites member to the device from their own phone
                r.p.put("user_id", String.valueOf(owner(known(mac))));
                r.p.put("mac_id", mac);
                r.p.put("invite_user_name", r.s("member"));
                return invite(r);
            case "device/sim": setSim(mac, r.s("phone"), r.s("operator"), r.s("signal")); break;
            case "device/channels": setChannels(mac, r.s("states")); break;
            case "firmware": releaseFirmware(r.s("type"), r.s("version"), r.s("comment")); break;
            case "app": releaseApp(r.s("version"), r.flag("update"), r.s("msg")); break;
            case "cloud": setCloudBought(mac, (int) r.l("days", 30)); break;
            default: throw new Fail("unknown control " + name);
        }
        return ok("done");
    }

    // ---- API: path -> handler ----

    private void api() {
        route("/app/api/user_reg", this::register);
        route("/app/api/user_login", this::login);
        route("/app/public/token", r -> {
            User u = user(r);
            if (!u.key.equals(r.s("key"))) throw new Fail("Invalid key");
            return data(map("token", u.token = hex(16)));
        });
        route("/app/api/logout", r -> { // a session the server does not know counts as signed out too
            User u = users.get((int) r.l("user_id", -1));
            if (u != null) u.token = "";
            return ok("Signed out");
        });
        route("/app/api/send_mail", r -> {
            String email = r.s("email").trim().toLowerCase();
            if (userByName(email) == null) throw new Fail("This account does not exist");
            mailCodes.put(email, new String[]{String.format("%06d", random.nextInt(1000000)), String.valueOf(now() + 600)});
            return ok("The verification code has been sent to your e-mail");
        });
        route("/app/api/forget_pwd", r -> {
            String email = r.s("email").trim().toLowerCase();
            User u = userByName(email);
            if (u == null) throw new Fail("This account does not exist");
            String[] c = mailCodes.get(email);
            if (c == null || !c[0].equals(r.s("verify").trim()) || now() > Long.parseLong(c[1]))
                throw new Fail("Wrong or expired verification code");
            newPassword(u, r);
            mailCodes.remove(email);
            return ok("Password reset, please log in");
        });
        route("/app/api/update_pwd", r -> {
            User u = user(r);
            if (!u.password.equals(r.s("password"))) throw new Fail("The old password is wrong");
            newPassword(u, r);
            u.token = "";
            return ok("Password changed, please log in again");
        });
        route("/app/api/phone_env", r -> { user(r).language = r.s("language"); return ok("Saved"); });
        route("/app/api/welnetra_appreplace", r -> {
            if (appRelease == null) throw new Fail("No new version");
            return data(map("version_number", appRelease[0], "size", String.format("%.1fM", apk().length / 1048576.0),
                    "msg", appRelease[2], "update", appRelease[1], "url", FILES + "/apk/App_" + appRelease[0] + "_update.apk"));
        });
        // settings: get path, set path (null: none), key in the reply and the device, request parameter, allowed values;
        // push_status and alarm_status: 1 off, 2 on, 3 by the weekly plan
        setting("/app/camera/getCameraInfo", "/app/camera/setPushtime", "hours", "hours", "1|2|4|8|0|-1");
        setting("/app/camera/get_coderate", null, "resolution", null, null);
        setting(null, "/app/camera/set_device_sound", "sound_status", "sound_status", "[12]");
        setting("/app/camera/get_camera_zone", "/app/camera/set_camera_zone", "TimeZone", "zone", "[+-]\\d\\d");
        setting("/app/camera/get_camera_flip", "/app/camera/set_camera_flip", "flip", "flip", "[13]");
        setting("/app/camera/get_push_status", "/app/camera/set_push_status", "push_status", "status", "[123]");
        setting("/app/station/get_alarm_push_status", "/app/station/set_alarm_push_status", "alarm_status", "status", "[123]");
        // cameras
        route("/app/camera/lists", r -> data(page(cameraList(user(r).id), r)));
        route("/app/camera/searchDevice", r -> {
            String k = r.s("keyword").trim().toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : cameraList(user(r).id))
                if ((c.get("name") + " " + c.get("mac_id")).toLowerCase().contains(k)) out.add(c);
            return data(out);
        });
        route("/app/camera/bind_status", r -> {
            String[] p = pendingBind.remove(user(r).id);
            if (p == null) return data(map("status", "2", "message", "Waiting for the device to connect"));
            return data(map("status", p[0], "message", p[2]), "mac_id", p[1]); // mac_id beside data, where the app reads it
        });
        route("/app/camera/camera_status", r -> data(map("status", dev(r).beat)));
        route("/app/camera/add", this::addCamera);
        route("/app/camera/update", r -> {
            Device d = owned(r);
            if (!"name".equals(r.s("name"))) throw new Fail("Unknown property " + r.s("name"));
            if (r.s("value").trim().isEmpty()) throw new Fail("Please enter a name");
            d.name = r.s("value").trim();
            return ok("Saved");
        });
        route("/app/camera/del", r -> { unbind(owned(r), r.flag("clear_camera_data")); return ok("Deleted"); });
        route("/app/camera/getCameraDetailInfo", r -> {
            Device d = dev(r);
            String hw = String.format("%012x", d.mac.hashCode() & 0xffffffffL | 0x020000000000L).replaceAll("(..)(?!$)", "$1:");
            return ok("", "mac_type", d.type, "wifi_name", d.wifi, "up_band_width", "0", "down_band_width", "0",
                    "mac_id", d.mac, "last_login_ip", d.ip, "mac_address", hw);
        });
        route("/app/camera/set_servertime_camera", r -> {
            online(dev(r));
            return ok("Time synchronized");
        });
        route("/app/camera/get_global_zone", r -> {
            List<Object> out = new ArrayList<>();
            for (int h = -11; h <= 12; h++) out.add(map("city", CITIES[h + 11], "zone", String.format("%+03d", h)));
            return data(out);
        });
        route("/app/camera/cameractl", r -> { // presstime 1 turns until cameractl_stop, 0 one step
            online(dev(r)).ptz = oneOf(r, "direction", "1", "2", "3", "4") + "/" + oneOf(r, "presstime", "0", "1");
            return ok("");
        });
        route("/app/camera/cameractl_stop", r -> { dev(r).ptz = "stop"; return ok(""); });
        route("/app/camera/channel_survey", r -> {
            Device d = dev(r);
            String states = "0".equals(d.beat) ? d.channels.replaceAll(".", "0") : d.channels;
            return ok("", "devcount", String.valueOf(states.length()), "devstate", states);
        });
        route("/app/camera/get_4g_info", r -> {
            Device d = dev(r);
            return ok("", "FlowDayUsed", String.format("%.1f", d.dayFlow), "FlowMonUsed", String.format("%.1f", d.monFlow),
                    "PhoneNumber", d.phone, "IMEINumber", d.mac, "Operator", d.operator, "Signal", d.signal);
        });
        route("/app/camera/get_max_flow", r -> ok("", "Enable", dev(r).flowEnable, "MaxUsedFlow", dev(r).flowMax));
        route("/app/camera/set_max_flow", r -> {
            Device d = dev(r);
            String enable = oneOf(r, "enable", "0", "1"), max = r.s("max_used_flow");
            if (!max.matches("\\d+(\\.\\d+)?") || "1".equals(enable) && Double.parseDouble(max) <= 0)
                throw new Fail("Please enter a valid data limit");
            d.flowEnable = enable;
            d.flowMax = max;
            return ok("Saved");
        });
        // weekly alarm plan: days "0".."6", slots in minutes of the day
        route("/app/station/device_alarm_push_get", r -> {
            List<Object> out = new ArrayList<>();
            dev(r).plan.forEach((day, slots) -> {
                List<Object> l = new ArrayList<>();
                for (long[] s : slots) l.add(map("start_time", String.valueOf(s[0]), "end_time", String.valueOf(s[1])));
                out.add(map("weekday", day, "lists", l));
            });
            return data(out);
        });
        route("/app/station/device_alarm_push_set", this::planSet);
        route("/app/station/push_time_match", r -> {
            List<Object> days = new ArrayList<>();
            dev(r).plan.forEach((day, slots) -> {
                for (long[] s : slots) if (s[0] == r.l("start", -1) && s[1] == r.l("end", -1)) days.add(day);
            });
            return data(days);
        });
        route("/app/station/get_device_electrict", r -> ok("", "electricity_value", String.valueOf(dev(r).battery)));
        // base stations (S1) and their battery cameras (RA2)
        route("/app/station/del_station", r -> {
            Device st = known(r.s("station_id"));
            if (!"S1".equals(st.type)) throw new Fail("Not a base station");
            unbind(st, false);
            return ok("Deleted");
        });
        route("/app/station/unbind_station_to_camera", r -> {
            Device d = stationCamera(r);
            unbind(d, r.flag("clear_camera_data"));
            d.station = "";
            return ok("Deleted");
        });
        route("/app/station/wakeup_camera", r -> { awake(r).beat = "1"; return ok("Wake-up command sent"); });
        route("/app/station/sleep_camera", r -> { awake(r).beat = "3"; return ok("Sleep command sent"); });
        route("/app/station/station_camera_list", r -> data(stationCameras(known(r.s("station_id")), 0)));
        route("/app/station/device_except_list", r -> { // the cameras, and a notice naming offline or low ones
            Device st = known(r.s("station_id"));
            StringBuilder notice = new StringBuilder();
            for (Device d : devices.values())
                if (st.mac.equals(d.station) && ("0".equals(d.beat) || d.battery <= 10 && !d.charging))
                    notice.append(d.name).append("0".equals(d.beat) ? " is offline. " : " is low on battery. ");
            return data(stationCameras(st, 0), "content", notice.toString().trim());
        });
        route("/app/api/getStationCameraList", r -> data(stationCameras(dev(r), user(r).id)));
        // firmware; up_status "0" latest, "1" upgrading, "2" a newer version is published
        route("/app/xdevice/getDeviceVersion", r -> {
            Device d = known(r.s("macid"));
            String latest = latestFirmware(d);
            return ok("", "versioninfo", d.fw, "latestversion", latest,
                    "comment", latest.equals(d.fw) ? "" : firmware.get(d.type)[1],
                    "up_status", "1".equals(d.upgrade) ? "1" : latest.equals(d.fw) ? "0" : "2");
        });
        route("/app/xdevice/upgradeDevice", r -> { // to versioninfo, which must be the newest published firmware
            Device d = online(known(r.s("macid")));
            if ("1".equals(d.upgrade)) throw new Fail("An upgrade is already running");
            if (latestFirmware(d).equals(d.fw)) throw new Fail("Already the latest version");
            if (!latestFirmware(d).equals(r.s("versioninfo"))) throw new Fail("No such firmware version");
            d.fwTarget = latestFirmware(d);
            d.upgrade = "1";
            return ok("The upgrade command has been sent");
        });
        route("/app/xdevice/progress", r -> ok("", "upgradestatus", dev(r).upgrade));
        // shares: the device is camera_id when sent, else mac_id
        route("/app/api/invite_watch", this::invite);
        route("/app/api/getInviteAndAccessList", r -> {
            int uid = user(r).id;
            List<Object> out = new ArrayList<>();
            for (Share s : shares)
                if (s.owner == uid && s.dev.equals(r.target())) out.add(map("username", users.get(s.member).username,
                        "uid", String.valueOf(s.member), "mac_id", s.dev, "status", s.accepted ? "1" : "0"));
            return data(out);
        });
        route("/app/api/getInvitePushList", r -> {
            int uid = user(r).id;
            List<Object> out = new ArrayList<>();
            for (Share s : shares)
                if (s.member == uid && !s.accepted) out.add(map("mac_id", s.station, "camera_id", s.dev,
                        "username", users.get(s.owner).username, "mac_name", devices.get(s.dev).name));
            return data(out);
        });
        route("/app/api/access_invite", r -> { invitation(r).accepted = true; return ok("Accepted"); });
        route("/app/api/reject_invite", r -> { shares.remove(invitation(r)); return ok("Rejected"); });
        route("/app/api/del_invite", r -> { // the member drops a shared device, or every camera of a shared station
            int uid = user(r).id;
            if (!shares.removeIf(s -> s.member == uid && s.accepted && (s.dev.equals(r.target()) || s.station.equals(r.target()))))
                throw new Fail("This device is not shared with you");
            return ok("Deleted");
        });
        route("/app/api/del_invite1", r -> { // the owner removes the member user_id
            if (!shares.removeIf(s -> s.member == r.l("user_id", -1) && s.dev.equals(r.target())))
                throw new Fail("This member does not exist");
            return ok("Deleted");
        });
        // alarm events, cloud recordings, screenshots; startTime/endTime in seconds or milliseconds
        route("/qiniu/app/get_alarm_video_list", r -> {
            String mac = dev(r).mac;
            long from = seconds(r.l("startTime", 0)), to = seconds(r.l("endTime", Long.MAX_VALUE / 1000));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Item e : sorted('e', mac, -1)) if (e.start >= from && e.start <= to) out.add(event(e));
            return ok("", "lists", page(out, r));
        });
        route("/qiniu/app/delVideoEvent", r -> remove('e', null, r.s("id"), "The event does not exist"));
        route("/qiniu/app/getVideoUrl", r -> {
            for (Item e : items)
                if (e.kind == 'e' && String.valueOf(e.id).equals(r.s("video_unique"))) return ok("", "video_url", clip(e));
            throw new Fail("The video does not exist");
        });
        route("/qiniu/app/get_month_alarm_video_list", r -> {
            LocalDate first = LocalDate.of((int) r.l("year", 1970), (int) r.l("month", 1), 1);
            List<Object> out = new ArrayList<>();
            days(dev(r).mac, epoch(first), epoch(first.plusMonths(1))).forEach((day, v) -> { if (v[1] > 0) out.add(map("start", day, "end", day + 86399, "alarm_count", "" + v[1])); });
            return data(out);
        });
        route("/qiniu/app/calendar", r -> { // storage, start and end are JSON integers here
            List<Object> out = new ArrayList<>();
            days(dev(r).mac, 0, Long.MAX_VALUE).forEach((day, v) ->
                    out.add(map("storage", v[0], "start", day, "end", day + 86399, "alarm_count", "" + v[1])));
            return ok("", "recordCalendar", out);
        });
        route("/qiniu/app/query_record", r -> { // segments overlapping the range, in the unit of the request
            Device d = dev(r);
            if (d.cloudEnd < now()) throw new Fail("The cloud recording service is not active");
            long unit = r.l("startTime", 0) > 100_000_000_000L ? 1000 : 1;
            long from = seconds(r.l("startTime", 0)), to = seconds(r.l("endTime", Long.MAX_VALUE / 1000));
            List<Object> out = new ArrayList<>();
            for (Item s : sorted('s', d.mac, 1))
                if (s.end >= from && s.start <= to) out.add(map("start", "" + s.start * unit, "end", "" + s.end * unit,
                        "video_unique", "" + s.id, "play_url", FILES + "/cloud/" + s.id + ".mp4"));
            return data(out, "video_id", String.valueOf(d.videoId));
        });
        route("/app/camera/getcamerashot", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Item s : sorted('p', dev(r).mac, -1))
                out.add(map("shot_id", "" + s.id, "screen_shot", s.url, "video_id", s.videoId, "add_time", format(s.start, "yyyy-MM-dd HH:mm:ss")));
            return ok("", "lists", page(out, r));
        });
        route("/app/camera/addcamerashot", r -> {
            if (!r.s("screen_shot").startsWith("http")) throw new Fail("Invalid screenshot address");
            Item s = add('p', dev(r).mac, now(), now());
            s.url = r.s("screen_shot");
            s.videoId = r.s("video_id");
            return ok("The screenshot has been saved to the cloud");
        });
        route("/app/camera/delcamerashot", r -> remove('p', dev(r).mac, r.s("shot_id"), "The screenshot does not exist"));
        route("/app/test/receiveFile", r -> ok("Received " + r.body.length + " bytes", "size", "" + r.body.length));
        // Qiniu upload token "AK:sign:policy", HMAC-SHA1 signed, checked by the form upload on "/"
        route("/qiniu/uptoken", r -> {
            String policy = b64(Json.write(map("scope", r.s("type").isEmpty() ? "img" : r.s("type"), "deadline", now() + 3600))
                    .getBytes(StandardCharsets.UTF_8));
            return ok("", "uptoken", QINIU_AK + ":" + b64(hmac(policy)) + ":" + policy, "domain", FILES + "/up/");
        });
        route("/", this::qiniuUpload);
        // cloud service and orders: not bought unless a test sets it; an order never completes by itself
        route("/app/pay/cloud_status", r -> {
            Device d = dev(r);
            boolean active = d.cloudEnd >= now();
            String expire = active ? "2" : "1", off = active ? "0" : "1";
            return ok("", "buyOrNot", d.cloudEnd >= 0 ? "1" : "0", "apply_count", "0", "expire", expire,
                    "alarm_expire", off, "storage_expire", off, "cloud_name", d.cloudName);
        });
        route("/app/cloudStorage/create_order", r -> {
            User u = user(r);
            Device d = dev(r);
            for (String[] p : PLANS)
                if (p[0].equals(r.s("plan"))) {
                    Order o = new Order(format(now(), "yyyyMMddHHmmss") + ++seq, d.mac, u.id, p[1], p[2]);
                    orders.put(o.sn(), o);
                    return data(map("order_sn", o.sn(), "title", o.title(), "total_fee", o.fee()));
                }
            throw new Fail("Unknown plan");
        });
        route("/app/pay/getOrderDetail", this::orderDetail);
    }

    private void route(String path, Function<Req, Map<String, Object>> handler) {
        routes.put(path, handler);
    }

    private void setting(String get, String set, String key, String param, String allowed) {
        if (get != null) route(get, r -> ok("", key, dev(r).set.get(key)));
        if (set != null) route(set, r -> {
            if (!r.s(param).trim().matches(allowed)) throw new Fail("Invalid " + param);
            dev(r).set.put(key, r.s(param).trim());
            return ok("Saved");
        });
    }

    private Map<String, Object> register(Req r) {
        String name = r.s("username").trim();
        if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Please enter a valid e-mail address");
        if (r.s("password").isEmpty()) throw new Fail("Please enter a password");
        if (userByName(name) != null) throw new Fail("This account has already been registered");
        User u = new User();
        u.id = (int) ++seq;
        u.username = name;
        u.password = r.s("password");
        u.key = hex(16);
        users.put(u.id, u);
        return ok("Registration successful");
    }

    private Map<String, Object> login(Req r) {
        User u = userByName(r.s("username").trim());
        if (u == null) throw new Fail("This account does not exist");
        if (!u.password.equals(r.s("password"))) throw new Fail("Wrong account or password");
        u.token = hex(16);
        if (!r.s("regid").isEmpty()) u.regid = r.s("regid");
        return ok("Login successful", "data", map("user_id", "" + u.id, "username", u.username, "token", u.token, "key", u.key));
    }

    private void newPassword(User u, Req r) {
        if (r.s("password1").isEmpty() || !r.s("password1").equals(r.s("password2")))
            throw new Fail("The two passwords do not match");
        u.password = r.s("password1");
    }

    /** The user's devices (a station stands for its cameras), then the devices shared with the user. */
    private List<Map<String, Object>> cameraList(int uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        devices.values().stream().filter(d -> d.owner == uid && d.station.isEmpty())
                .sorted(Comparator.comparingLong(d -> d.added)).forEach(d -> out.add(camera(d, false)));
        Set<String> seen = new LinkedHashSet<>();
        for (Share s : shares) {
            Device d = devices.get(s.dev);
            if (s.member != uid || !s.accepted || d == null) continue;
            Device shown = d.station.isEmpty() ? d : devices.getOrDefault(d.station, d);
            if (seen.add(shown.mac)) out.add(camera(shown, true));
        }
        return out;
    }

    private Map<String, Object> addCamera(Req r) {
        User u = user(r);
        Device d = dev(r);
        if (d.owner != 0 && d.owner != u.id) throw new Fail("The device has been bound by another account");
        if (d.owner == 0) bind(d, u.id);
        if (!r.s("name").isEmpty()) d.name = r.s("name");
        boolean on = !"0".equals(d.beat);
        return ok(on ? "Added successfully" : "The device is offline, please check its network",
                "online", on ? "1" : "0", "mac_id", d.mac);
    }

    private Map<String, Object> planSet(Req r) {
        Device d = dev(r);
        Object v = r.p.get("var");
        Map<String, List<long[]>> plan = new TreeMap<>();
        try {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) (v instanceof Map ? v : Json.parse("" + v))).entrySet()) {
                List<long[]> slots = new ArrayList<>();
                for (Object o : (List<?>) e.getValue()) {
                    long st = num(((Map<?, ?>) o).get("start_time")), en = num(((Map<?, ?>) o).get("end_time"));
                    if (st == 0 && en == 0) continue; // 0-0 marks a day left with no slots
                    if (st < 0 || en > 1440 || st >= en) throw new Fail("Invalid time period");
                    slots.add(new long[]{st, en});
                }
                slots.sort(Comparator.comparingLong(s -> s[0]));
                if (!("" + e.getKey()).matches("[0-6]")) throw new Fail("Invalid day " + e.getKey());
                if (!slots.isEmpty()) plan.put("" + e.getKey(), slots);
            }
        } catch (Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw new Fail("Invalid plan");
        }
        d.plan.clear();
        d.plan.putAll(plan);
        return ok("Saved");
    }

    private Device stationCamera(Req r) {
        Device d = dev(r);
        if (!d.station.equals(r.s("station_id"))) throw new Fail("The camera does not belong to this base station");
        return d;
    }

    /** A station camera that can take a wake or sleep command: it and its station are online. */
    private Device awake(Req r) {
        Device d = stationCamera(r);
        if ("0".equals(known(d.station).beat)) throw new Fail("The base station is offline");
        return online(d);
    }

    /** The station's cameras; for a member (not 0, not the owner) only those shared with them. */
    private List<Map<String, Object>> stationCameras(Device st, int member) {
        boolean asMember = member != 0 && member != st.owner;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Device d : devices.values())
            if (st.mac.equals(d.station) && (!asMember || isShared(member, st.mac) || isShared(member, d.mac))) out.add(camera(d, asMember));
        return out;
    }

    private String latestFirmware(Device d) {
        String[] f = firmware.get(d.type);
        return f != null && compareVersions(f[0], d.fw) > 0 ? f[0] : d.fw;
    }

    /** Compares the dotted numbers after the last '_', e.g. "A2_1.10.0" > "A2_1.9.2". */
    static int compareVersions(String a, String b) {
        String[] x = a.substring(a.lastIndexOf('_') + 1).split("\\."), y = b.substring(b.lastIndexOf('_') + 1).split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Long.compare(k < x.length ? num(x[k]) : 0, k < y.length ? num(y[k]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private Map<String, Object> invite(Req r) {
        User owner = user(r), member = userByName(r.s("invite_user_name").trim());
        Device d = known(r.target());
        if (owner(d) != owner.id) throw new Fail("Only the owner can share this device");
        if (member == null) throw new Fail("This account does not exist");
        if (member.id == owner.id) throw new Fail("You cannot share a device with yourself");
        for (Share s : shares) if (s.member == member.id && s.dev.equals(d.mac)) throw new Fail("This user has already been invited");
        shares.add(new Share(owner.id, member.id, d.mac, d.station));
        return ok("The invitation has been sent");
    }

    private Share invitation(Req r) {
        int uid = user(r).id;
        for (Share s : shares) if (s.member == uid && !s.accepted && s.dev.equals(r.target())) return s;
        throw new Fail("The invitation does not exist");
    }

    private Item add(char kind, String mac, long start, long end) {
        Item i = new Item();
        i.kind = kind;
        i.id = ++seq;
        i.mac = known(mac).mac;
        i.start = start;
        i.end = end;
        items.add(i);
        return i;
    }

    /** Items of a kind and device by start time, ascending (order 1) or newest first (-1). */
    private List<Item> sorted(char kind, String mac, int order) {
        List<Item> out = new ArrayList<>();
        for (Item i : items) if (i.kind == kind && i.mac.equals(mac)) out.add(i);
        out.sort((a, b) -> order * (a.start != b.start ? Long.compare(a.start, b.start) : Long.compare(a.id, b.id)));
        return out;
    }

    /** Removes the items whose ids are in the list "a,b,". */
    private Map<String, Object> remove(char kind, String mac, String ids, String missing) {
        Set<String> set = Set.of(ids.split(","));
        if (!items.removeIf(i -> i.kind == kind && (mac == null || i.mac.equals(mac)) && set.contains("" + i.id))) throw new Fail(missing);
        return ok("Deleted");
    }

    /** Day start -> {has recordings, alarm count} for the device between from and to (seconds). */
    private Map<Long, int[]> days(String mac, long from, long to) {
        Map<Long, int[]> days = new TreeMap<>();
        for (Item i : items) {
            if (!i.mac.equals(mac) || i.kind == 'p' || i.start < from || i.start >= to) continue;
            int[] v = days.computeIfAbsent(dayStart(i.start), k -> new int[2]);
            if (i.kind == 's') v[0] = 1;
            else v[1]++;
        }
        return days;
    }

    private Map<String, Object> event(Item e) {
        long d = e.end - e.start;
        return map("video_unique", "" + e.id, "mac_id", e.mac, "video_name", e.mac + "_" + format(e.start, "yyyyMMdd_HHmmss"),
                "img", FILES + "/img/" + e.id + ".jpg", "begin_time", format(e.start, "yyyy-MM-dd HH:mm:ss"),
                "video_duration", String.format("%02d:%02d", d / 60, d % 60), "start", "" + e.start, "end", "" + e.end,
                "play_url", clip(e));
    }

    private static String clip(Item e) {
        return FILES + "/clip/" + e.id + ".mp4";
    }

    private Map<String, Object> qiniuUpload(Req r) {
        String[] t = r.s("token").split(":");
        if (t.length != 3 || !t[0].equals(QINIU_AK) || !t[1].equals(b64(hmac(t[2])))) throw new Fail("invalid upload token");
        Map<?, ?> policy = (Map<?, ?>) Json.parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
        if (num(policy.get("deadline")) < now()) throw new Fail("expired upload token");
        byte[] file = r.files.get("file");
        if (file == null) throw new Fail("file is missing");
        String hash = etag(file), key = r.s("key").isEmpty() ? hash : r.s("key");
        uploads.put(key, file);
        return map("key", key, "hash", hash);
    }

    /** Qiniu's etag of a file up to 4 MB (form uploads): 0x16 and the SHA-1, URL-safe Base64. */
    static String etag(byte[] data) {
        // For data over 4 MB this stub still gives 0x16 and the SHA-1 of the whole file, unlike
        // Qiniu, which for such files gives 0x96 and the SHA-1 of the concatenated SHA-1s of its 4
        // MB blocks.
        byte[] out = new byte[21];
        out[0] = 0x16;
        System.arraycopy(digest("SHA-1", data), 0, out, 1, 20);
        return b64(out);
    }

    /** Payment parameters of an unpaid order: platform "2" WeChat, "1" Alipay. */
    private Map<String, Object> orderDetail(Req r) {
        Order o = orders.get(r.s("order_sn"));
        if (o == null) throw new Fail("The order does not exist");
        if ("2".equals(r.s("platform"))) {
            Map<String, Object> p = new TreeMap<>(map("appid", WX_APPID, "partnerid", WX_MCH, "prepayid", "wx" + o.sn(),
                    "noncestr", hex(16), "timestamp", "" + now(), "package", "Sign=WXPay"));
            StringBuilder b = new StringBuilder();
            p.forEach((k, v) -> b.append(k).append('=').append(v).append('&'));
            p.put("sign", hex(digest("MD5", b.append("key=").append(WX_KEY).toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
            return data(p);
        }
        if (!"1".equals(r.s("platform"))) throw new Fail("Unknown payment platform");
        if (alipayKey == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                alipayKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return data(map("subject", o.title(), "total_fee", o.fee(), "out_trade_no", o.sn(), "partner", "2088000000000000",
                "seller_id", "pay@cloud.example", "notify_url", PAGES + "/app/pay/alipay_notify", "key", alipayKey));
    }

    // ---- web pages the app opens (the JS bridge is "android"), and files ----

    private String page(String path, Req r) {
        String mac = esc(r.s("mac_id")), uid = esc(r.s("user_id"));
        switch (path) {
            case "/index.php/App/WebShow/user_word":
                return html("User agreement", "<p>Use the service lawfully and keep your password private.</p>");
            case "/index.php/App/WebShow/instructions":
                return html("Instructions", "<p>Add a camera, connect it to Wi-Fi, then watch, play back and share it.</p>");
            case "/app/WebShow/andrews":
                return html("TF card help", "<p>Insert a FAT32 TF card into the camera.</p>");
            case "/app/public/step4": case "/app/public/step5": case "/app/public/step6":
                return html("Help", "<p>Step " + path.charAt(path.length() - 1) + " failed for " + esc(r.s("type"))
                        + ": reset the device and try again.</p>");
            case "/app/cloudStorage/cloud_not_buy": {
                Device d = devices.get(r.s("mac_id"));
                String buy = PAGES + "/app/cloudStorage/buy_pay?mac_id=" + mac + "&user_id=" + uid;
                String service = new String[]{"Alarm recording", "Cloud playback", "Cloud service"}[(int) Math.min(2, Math.max(0, r.l("type", 2)))];
                return html(service, "<p>" + (d != null && d.cloudEnd >= now() ? "The cloud service of this camera is active until "
                        + format(d.cloudEnd, "yyyy-MM-dd") + "." : "The cloud service of this camera has not been bought.")
                        + "</p><p><a id=\"buy\" href=\"" + buy + "\" onclick=\"android.goPurchase('" + buy
                        + "');return false;\">Buy cloud service</a></p>");
            }
            case "/app/cloudStorage/buy_pay": {
                StringBuilder b = new StringBuilder("<p id=\"msg\"></p><script>function buy(plan,pay){var x=new XMLHttpRequest();"
                        + "x.open('POST','/app/cloudStorage/create_order',false);"
                        + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                        + "x.send('mac_id=" + mac + "&user_id=" + uid + "&plan='+plan);var r=JSON.parse(x.responseText);"
                        + "if(r.status=='1'){android.getOrderId(r.data.order_sn,r.data.title,pay);}"
                        + "else{document.getElementById('msg').innerText=r.info;}}"
                        + "function pay_success(){document.getElementById('msg').innerText='Payment completed';}</script>");
                for (String[] p : PLANS)
                    b.append("<p>").append(p[1]).append(", ").append(p[2]).append(" <button onclick=\"buy('").append(p[0])
                            .append("','wechat_app')\">WeChat Pay</button> <button onclick=\"buy('").append(p[0])
                            .append("','alipay_app')\">Alipay</button></p>");
                return html("Buy cloud service", b.toString());
            }
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    /** Bytes of a generated file URL (APK, JPEG, clip, recording, upload), or null. */
    private byte[] file(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1), id = name.replaceAll("\\..*", "");
        if (path.startsWith("/apk/") && name.endsWith(".apk")) return apk();
        if (path.startsWith("/up/")) return uploads.get(name);
        char kind = path.startsWith("/img/") || path.startsWith("/clip/") ? 'e' : path.startsWith("/cloud/") ? 's' : 0;
        for (Item i : items) if (i.kind == kind && id.equals("" + i.id)) return kind == 's' || path.startsWith("/clip/") ? bytes(64 << 10, i.id) : jpeg();
        return null;
    }

    private byte[] apk() {
        return apk == null ? apk = bytes(1 << 20, 5) : apk;
    }

    private byte[] jpeg() {
        if (jpeg == null) {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, 0x465a6e + (y << 1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            jpeg = out.toByteArray();
        }
        return jpeg;
    }

    private static byte[] bytes(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    // ---- HTTP ----

    /** A request's parameters: query, form fields, the JSON in content, multipart fields and files. */
    static final class Req {
        final Map<String, Object> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;

        String s(String k) {
            Object v = p.get(k);
            return v == null ? "" : String.valueOf(v);
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean flag(String k) {
            return "1".equals(s(k)) || "true".equalsIgnoreCase(s(k));
        }

        /** The device a share call is about: camera_id when sent, else mac_id. */
        String target() {
            return s("camera_id").isEmpty() ? s("mac_id") : s("camera_id");
        }
    }

    /** Ends a handler with status "0" and this info. */
    static final class Fail extends RuntimeException {
        Fail(String info) {
            super(info, null, false, false);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1");
            Req r = new Req();
            r.body = receive(ex.getRequestBody());
            form(r, ex.getRequestURI().getRawQuery());
            String ct = "" + ex.getRequestHeaders().getFirst("Content-Type");
            if (ct.startsWith("multipart/form-data") && ct.contains("boundary=")) multipart(r, ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1"));
            else if (!path.equals("/app/test/receiveFile")) form(r, new String(r.body, StandardCharsets.UTF_8));
            content(r);
            Object reply;
            synchronized (this) {
                byte[] file = "GET".equals(ex.getRequestMethod()) ? file(path) : null;
                Function<Req, Map<String, Object>> h = path.startsWith("/stub/") ? rr -> stub(path.substring(6), rr) : routes.get(path);
                reply = file != null ? file : page(path, r);
                if (reply == null && h != null && (!path.equals("/") || "POST".equals(ex.getRequestMethod()))) {
                    try {
                        reply = h.apply(r);
                    } catch (Fail f) {
                        reply = path.equals("/") ? map("error", f.getMessage()) : ok(f.getMessage(), "status", "0");
                        if (path.equals("/")) code = 401;
                    }
                }
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".mp4") ? "video/mp4"
                        : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                if (reply == null) code = 404;
                out = Json.write(reply != null ? reply : map("status", "0", "info", "Not found: " + path)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = Json.write(map("status", "0", "info", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", hex(8)); // Qiniu's SDK takes a reply without it as not from Qiniu
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        send(out, ex.getResponseBody());
        ex.close();
    }

    // The phone's link to the server: its bytes are counted for the phone's traffic counters
    // (ShadowTrafficStats), and a body larger than one chunk moves at about 500 KB/s, as on a mobile network.
    static final AtomicLong received = new AtomicLong(), sent = new AtomicLong();
    private static final int CHUNK = 16 << 10;

    private static byte[] receive(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b; (b = in.readNBytes(CHUNK)).length > 0; received.addAndGet(b.length)) {
            if (out.size() > 0) pace();
            out.write(b);
        }
        return out.toByteArray();
    }

    private static void send(byte[] out, OutputStream to) throws IOException {
        for (int i = 0; i < out.length; i += CHUNK) {
            if (i > 0) pace();
            to.write(out, i, Math.min(CHUNK, out.length - i));
            to.flush();
            sent.addAndGet(Math.min(CHUNK, out.length - i));
        }
    }

    private static void pace() {
        try {
            Thread.sleep(32);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void form(Req r, String text) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) r.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException notForm) {
                // left out
            }
        }
    }

    /** content holds the parameters as JSON, URL-encoded once more than the form needs, or not. */
    private static void content(Req r) {
        String text = ("" + r.p.getOrDefault("content", "")).trim();
        r.p.remove("content");
        for (int k = 0; k < 3 && !text.isEmpty(); k++) {
            try {
                if (Json.parse(text) instanceof Map<?, ?> m) m.forEach((key, val) -> r.p.put("" + key, val));
                return;
            } catch (RuntimeException notJson) {
                try {
                    text = URLDecoder.decode(text, "UTF-8");
                } catch (IOException | IllegalArgumentException e) {
                    return;
                }
            }
        }
    }

    /** Splits a multipart body; ISO-8859-1 keeps every byte as one char. */
    private static void multipart(Req r, String boundary) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        for (int pos = body.indexOf(sep), next; pos >= 0; pos = next) {
            int head = pos + sep.length() + 2, data = body.indexOf("\r\n\r\n", head) + 4;
            next = body.indexOf(sep, head);
            if (data < 4 || next < data) return;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(body.substring(head, data));
            byte[] bytes = body.substring(data, next - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (!m.find()) continue;
            if (body.substring(head, data).contains("filename=")) r.files.put(m.group(1), bytes);
            else r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ----

    private Device device(String mac, String type) {
        if (mac == null || mac.isEmpty()) throw new IllegalArgumentException("device id is empty");
        return devices.computeIfAbsent(mac, k -> {
            Device d = new Device();
            d.mac = mac;
            d.type = type == null || type.isEmpty() ? "A2" : type;
            d.fw = d.type + "_1.0.0";
            d.channels = "NVR".equals(d.type) ? "1111" : "1";
            d.videoId = ++seq;
            return d;
        });
    }

    private Device known(String mac) {
        Device d = devices.get(mac);
        if (d == null) throw new Fail("The device does not exist");
        return d;
    }

    private Device dev(Req r) {
        return known(r.s("mac_id"));
    }

    private static Device online(Device d) {
        if ("0".equals(d.beat)) throw new Fail("The device is offline");
        return d;
    }

    private void setOnline(Device d, boolean on) {
        if (!on) d.beat = "0";
        else if ("0".equals(d.beat)) {
            d.beat = d.station.isEmpty() ? "1" : "3";
            d.linetime = format(now(), "yyyy-MM-dd HH:mm:ss");
            d.ip = "127.0.0.1";
        }
    }

    private int owner(Device d) {
        return devices.containsKey(d.station) ? devices.get(d.station).owner : d.owner;
    }

    private void bind(Device d, int uid) {
        d.owner = uid;
        d.added = ++seq;
        if (d.name.isEmpty()) d.name = d.mac;
        for (Device c : devices.values()) if (d.mac.equals(c.station)) c.owner = uid;
    }

    /** Unbinds a device (and a station's cameras) and drops their shares; clear drops its events, shots and recordings. */
    private void unbind(Device d, boolean clear) {
        for (Device x : devices.values()) {
            if (!x.mac.equals(d.mac) && !d.mac.equals(x.station)) continue;
            x.owner = 0;
            shares.removeIf(s -> s.dev.equals(x.mac) || s.station.equals(x.mac));
        }
        d.name = d.cloudName = "";
        d.cloudEnd = -1;
        if (clear) items.removeIf(i -> i.mac.equals(d.mac));
    }

    private Device owned(Req r) {
        Device d = dev(r);
        if (owner(d) != user(r).id) throw new Fail("Only the owner can change this device");
        return d;
    }

    private boolean isShared(int member, String dev) {
        return shares.stream().anyMatch(s -> s.member == member && s.accepted && s.dev.equals(dev));
    }

    /** A device as the camera lists show it; image is the latest alarm picture. */
    private Map<String, Object> camera(Device d, boolean shared) {
        String image = "", on = "0".equals(d.beat) ? "0" : "1";
        for (Item e : items) if (e.kind == 'e' && e.mac.equals(d.mac)) image = FILES + "/img/" + e.id + ".jpg";
        return map("mac_id", d.mac, "station_id", d.station, "name", d.name, "mactype", d.type, "beat_status", d.beat,
                "online", on, "status", on, "linetime", d.linetime, "image", image, "sound_status", d.set.get("sound_status"),
                "push_status", d.set.get("push_status"), "coderate", new String[]{"320", "640", "1024"}[(int) num(d.set.get("resolution")) - 1],
                "hours", d.set.get("hours"), "share", shared ? "1" : "0", "charging", d.charging ? "1" : "0",
                "electricity_value", "" + d.battery, "livesound", "1");
    }

    private User user(Req r) {
        User u = users.get((int) r.l("user_id", -1));
        if (u == null) throw new Fail("Please log in again");
        return u;
    }

    private User userByName(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name)) return u;
        return null;
    }

    private static String oneOf(Req r, String key, String... allowed) {
        for (String a : allowed) if (a.equals(r.s(key).trim())) return a;
        throw new Fail("Invalid " + key);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r) {
        int from = (int) Math.min(all.size(), (Math.max(1, r.l("page", 1)) - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** A reply: status "1", info, then the given keys and values. */
    static Map<String, Object> ok(String info, Object... kv) {
        Map<String, Object> m = map("status", "1", "info", info);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> data(Object data, Object... kv) {
        Map<String, Object> m = ok("", "data", data);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put("" + kv[k], kv[k + 1]);
        return m;
    }

    /** Epoch seconds; System.currentTimeMillis so that Robolectric's clock applies in tests. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long seconds(long v) {
        return v > 100_000_000_000L ? v / 1000 : v;
    }

    static long dayStart(long sec) {
        return epoch(LocalDate.ofInstant(Instant.ofEpochSecond(sec), ZoneId.systemDefault()));
    }

    static long epoch(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String format(long sec, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }

    static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(("" + o).trim());
        } catch (NumberFormatException e) {
            throw new Fail("Invalid number " + o);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
