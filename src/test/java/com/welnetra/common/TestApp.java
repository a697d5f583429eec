/*
 * Static helpers for the app's Robolectric tests, playing the parts outside the app. CloudServer
 * on the proxy port acts as the backend; Robolectric's shadow queues stand for the activities and
 * services the app starts; broadcasts carry network and push changes; and shadows supply Wi-Fi,
 * touches and drawing. await is the shared wait: it runs the main looper in 50 ms steps until a
 * condition holds, so callbacks the app posts there get to run. Most helpers call the app's own
 * API and then await its callback. PLAYING is the only state kept: play fills it and
 * closeActivities empties it.
 */
package com.welnetra.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norbenia.projectframe.util.ActivityStack;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.listener.ResultCallback;
import com.welnetra.common.service.IniIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/**
 * What the app's tests share: the stand-in server (started once, emptied for each test), Android's part in
 * starting activities and services, a bounded wait that runs the main looper, and a user with cameras.
 */
public final class TestApp {
    public static final String PASSWORD = "secret123";

    private TestApp() {
    }

    /** The stand-in server on the proxy port of the tests, with no users, cameras or releases. */
    public static CloudServer server() {
        // The port comes from the http.proxyPort system property, or 18980 when that is unset; a
        // non-numeric value throws NumberFormatException.
        CloudServer server = CloudServer.start(Integer.parseInt(System.getProperty("http.proxyPort", "18980")));
        return server;
    }

    public static CloudServer freshServer() {
        CloudServer server = server();
        // reset runs on every call, so freshServer belongs at the start of a test, before anything
        // is registered.
        server.reset();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // A condition that is already true returns at once; idleFor moves the looper's clock on by
        // 50 ms, firing delayed posts, and the sleep gives other threads time to post.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final step posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's part: the services the app started run their work (IniIntentService: media library, start-up data). */
    public static void runStartedServices() {
        Intent intent;
        // Drains the whole started-service queue; intents for any other service are dropped, not
        // kept for later.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (IniIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(IniIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Android's part: the activity the app asked for last is created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        // Takes only the next queued start, so earlier starts that no test took must be consumed
        // first; null or another class fails with the intent in the message.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // Built with the app's own intent, so the activity sees the extras the app put into it.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    public static <T extends Activity> T show(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screens opened by play: closeActivities closes them as Android closes them, so their players stop. */
    private static final List<ActivityController<? extends Activity>> PLAYING = new ArrayList<>();

    /** Shows a screen with a player, as show does. */
    public static <T extends Activity> T play(Class<T> cls, Intent intent) {
        // Kept in PLAYING so that closeActivities can pause, stop and destroy it; activities
        // opened by show get no such teardown.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        PLAYING.add(screen);
        return screen.get();
    }

    /** Registers the user on the server and logs in through the app's UserManager, as LoginActivity does. */
    public static int login(String email) {
        CloudServer server = server();
        // done[0] marks the registration reply and done[1] a successful login; a login error
        // throws from its callback instead.
        boolean[] done = new boolean[2];
        // Any registration reply sets done[0]; its content is not checked before login.
        ServerApi.getInstance().register("Register", email, PASSWORD, entity -> done[0] = true);
        await("register", () -> done[0]);
        UserManager.getInstance().login(email, PASSWORD, new ResultCallback<String>() {
            @Override
            public void onSuccess(String o) {
                done[1] = true;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await("login", () -> done[1]);
        return server.userId(email);
    }

    /** A camera of the given type that the user owns, online on the server (so the camera stand-in links it). */
    public static String addCamera(int userId, String mac, String type) {
        server().pairDevice(mac, type, userId, "HomeWifi");
        return mac;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text comes first; an empty TextView adds its hint in brackets, and one with neither
            // adds nothing.
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            } else if (t.getHint() != null) {
                out.add("[" + t.getHint() + "]");
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The activities a test left open are not this process's any more. */
    public static void closeActivities() {
        for (ActivityController<? extends Activity> screen : PLAYING) {
            // Each played screen goes through pause, stop and destroy in that order, before the
            // app's own ActivityStack finishes whatever is left.
            screen.pause().stop().destroy();
        }
        PLAYING.clear();
        ActivityStack.getInstance().finishAll();
    }

    /** Android's part for these IntentServices (e.g. P2PService too): the ones the app started run their work. */
    @SafeVarargs
    public static void runStartedServices(Class<? extends android.app.IntentService>... services) {
        Intent intent;
        // Any of the given classes is run; intents that match none of them are dropped.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            for (Class<? extends android.app.IntentService> cls : services) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildIntentService(cls, intent).create().startCommand(0, 1);
                }
            }
        }
    }

    /** Android's part: the connection goes or comes back; ConnectivityManager reports it, CONNECTIVITY_ACTION tells the app. */
    public static void connection(boolean connected) {
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(connected
                        ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        // Disconnected means no active network at all, though the broadcast still carries the
        // disconnected info.
        shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? info : null);
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /** JPush's part: a push reaches the app as the broadcast of action with the message and the push's extras (JSON). */
    public static void push(String action, String message, String extras) {
        String pkg = app().getPackageName();
        // setPackage limits the broadcast to the app's own receivers; the category is the package
        // name too.
        Intent intent = new Intent(action).addCategory(pkg).setPackage(pkg)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, message);
        if (extras != null) {
            intent.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras);
        }
        app().sendBroadcast(intent);
    }

    /** A screenshot of the camera saved to the cloud as the live view saves one: the picture uploaded, then registered. */
    public static String screenshot(String mac) throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("shot", ".jpg");
        // A blank 64x36 RGB image written as a JPEG, which gives the uploader a real file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        String[] url = new String[1];
        com.welnetra.common.transfer.QiniuUploader.getInstance().uploadImage(file.getPath(), status -> {
            if (status == com.norbenia.projectframe.ResultStatus.SUCCESS) {
                // On success the status message carries the uploaded picture's URL; a failure
                // leaves url[0] null, and await fails after 30 s.
                url[0] = status.getMessage();
            }
        });
        await("the upload", () -> url[0] != null);
        boolean[] saved = new boolean[1];
        ServerApi.getInstance().uploadScreenshot("saveShots", mac, "", url[0], entity -> saved[0] = true);
        await("the screenshot", () -> saved[0]);
        return url[0];
    }

    /** The logged-in user's camera as the camera list hands it to the screens it opens (the list's first page). */
    public static com.welnetra.common.device.CameraInfo camera(String mac) {
        java.util.Map<?, ?>[] found = new java.util.Map<?, ?>[1];
        boolean[] done = new boolean[1];
        ServerApi.getInstance().listFirstPage("listFirstPage", entity -> {
            // Every entry of data is scanned, so if the mac appears twice, the last match wins.
            for (Object o : com.norbenia.projectframe.util.MapParser.getList(entity.getResultMap(), "data")) {
                if (mac.equals(((java.util.Map<?, ?>) o).get("mac_id"))) {
                    found[0] = (java.util.Map<?, ?>) o;
                }
            }
            done[0] = true;
        });
        await("the camera list", () -> done[0]);
        if (found[0] == null) {
            throw new AssertionError(mac + " is not in the camera list");
        }
        return com.norbenia.projectframe.util.MapParser.parseBean(found[0], com.welnetra.common.device.CameraInfo.class);
    }

    /**
     * The phone's Wi-Fi as Android reports it: on, connected to the first network, and a scan that saw each
     * network given as SSID and frequency in MHz (e.g. "HomeWifi", 2437, "Office", 5180).
     */
    public static void wifi(Object... ssidAndMhz) {
        android.net.wifi.WifiManager manager = (android.net.wifi.WifiManager) app().getSystemService(Application.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> scan = new ArrayList<>();
        // Arguments come in pairs, SSID then MHz; an odd count throws at the missing frequency.
        for (int i = 0; i < ssidAndMhz.length; i += 2) {
            // BSSID and signal are derived from the index: the second network (i = 2) gets a BSSID
            // ending in 1 and level -52, so entries stay distinct and the first is the strongest.
            scan.add(org.robolectric.shadows.ShadowScanResult.newInstance((String) ssidAndMhz[i],
                    "02:00:00:00:00:0" + i / 2, "[WPA2-PSK-CCMP][ESS]", -50 - i, (Integer) ssidAndMhz[i + 1]));
        }
        shadowOf(manager).setScanResults(scan);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // With no networks given, the connection info is left unset.
        if (!scan.isEmpty()) {
            shadowOf(info).setSSID(scan.get(0).SSID);
            shadowOf(info).setBSSID(scan.get(0).BSSID);
            shadowOf(info).setFrequency(scan.get(0).frequency);
        }
        shadowOf(manager).setConnectionInfo(info);
    }

    /** A finger down on the view at x,y (px), slid to x2 and lifted: a tap when x2 is x, else a drag. */
    public static void touch(View view, float x, float y, float x2) {
        // All three events share one down time; the move and the lift follow 50 and 100 ms later,
        // all at height y.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x2, y, 0));
    }

    /** Taps a day of the shown or the previous month on the calendar dialog (MonthDateView: Sunday first, 6 rows). */
    public static void pickDay(android.app.Dialog calendar, java.time.LocalDate day) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only month values are compared; any other month turns the calendar back one page.
        if (day.getMonthValue() != java.time.LocalDate.now().getMonthValue()) {
            calendar.findViewById(com.welnetra.common.R.id.calendar_left).performClick();
        }
        View month = calendar.findViewById(com.welnetra.common.R.id.calendar_month_view);
        // Cell index in a Sunday-first grid: getDayOfWeek gives Monday 1 to Sunday 7, so % 7 makes
        // Sunday 0. For a month that starts on a Wednesday (3), day 10 is cell 3 + 9 = 12, which
        // is row 1, column 5.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Taps the centre of the cell: a column is a seventh of the view's width and a row a sixth
        // of its height.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        touch(month, x, (cell / 7 + 0.5f) * month.getHeight() / 6, x);
    }

    /** How many rectangles the view draws in the colour: the recorded spans of a time bar. */
    public static int drawnRects(View view, int colorRes) {
        int color = view.getContext().getColor(colorRes);
        int[] count = new int[1];
        // Draws into a 1x1 bitmap through a Canvas whose drawRect overrides only count and draw
        // nothing; both the Rect form and the float form are counted.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(android.graphics.Rect r, android.graphics.Paint paint) {
                // The colour must match exactly, alpha included, so a translucent variant is not
                // counted.
                count[0] += paint.getColor() == color ? 1 : 0;
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                count[0] += paint.getColor() == color ? 1 : 0;
            }
        });
        return count[0];
    }
}
