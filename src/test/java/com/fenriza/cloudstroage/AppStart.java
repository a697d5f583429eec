package com.fenriza.cloudstroage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriza.cloudstroage.ui.LogoSplashActivity;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.service.IniIntentService;
import com.welnetra.common.service.P2PService;
import com.welnetra.common.widget.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher activity as
 * Android does, taps "allow" on its permission request, follows the screens it opens and prints each one with its
 * visible texts (and the dialog on top, the web page's address, a new toast). -Dsteps="type Login_User a@b.c;
 * click Login_Login; ..." drives it further: type ID TEXT, click ID (on the screen, else on the dialog on top), back,
 * wait SECONDS, camera MAC TYPE (a camera of the logged-in user comes online), stub PATH (a call on the stand-in
 * server under /stub/, e.g. /stub/cloud?mac=X&days=30), js METHOD ARG,ARG (the web page on the screen calls the
 * app's bridge; $name is that field of the last stub reply), install PACKAGE (an app under that name, not its
 * maker's), push EXTRAS MESSAGE (a JPush message, EXTRAS its JSON extras or - for none), tap EXTRAS (the user taps
 * a push notification), network off|on, swipe ID N (the pager ID turns to page N), hold ID (a long press).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** the screens open, the last one on top */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** the last stub reply, the last toast printed */
    private String reply = "", lastToast;

    @Test
    public void run() throws Exception {
        TestApp.server();
        ActivityController<LogoSplashActivity> logo = Robolectric.buildActivity(LogoSplashActivity.class).setup();
        stack.push(logo);
        TestApp.runStartedServices();
        logo.get().onRequestPermissionsResult(0x1113, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        settle(3);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "type":
                    ((TextView) stack.peek().get().findViewById(id(w[1]))).setText(w.length > 2 ? w[2] : "");
                    break;
                case "click":
                    View view = stack.peek().get().findViewById(id(w[1]));
                    if (view == null && ShadowDialog.getLatestDialog() != null) { // a button of the dialog on top
                        view = ShadowDialog.getLatestDialog().findViewById(id(w[1]));
                    }
                    while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent(); // a tap reaches the clickable view it lies in
                    }
                    if (!view.performClick()) {
                        view.performLongClick();
                    }
                    break;
                case "back":
                    stack.peek().get().onBackPressed();
                    break;
                case "camera":
                    TestApp.addCamera(UserManager.getInstance().getUserId(), w[1], w[2]);
                    break;
                case "stub":
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                            new java.net.URL("http://app.cloud.example" + w[1]).openConnection();
                    System.out.println(reply = new String(c.getInputStream().readAllBytes()));
                    break;
                case "js":
                    page(w.length > 2 ? w[2].split(",") : new String[0], w[1]);
                    break;
                case "install":
                    PackageInfo app = new PackageInfo();
                    app.packageName = w[1];
                    app.signatures = new Signature[]{new Signature(new byte[]{1})};
                    shadowOf(TestApp.app().getPackageManager()).installPackage(app);
                    break;
                case "push":
                    TestApp.push(JPushInterface.ACTION_MESSAGE_RECEIVED, w.length > 2 ? w[2] : "", "-".equals(w[1]) ? null : w[1]);
                    break;
                case "tap":
                    TestApp.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", w[1]);
                    break;
                case "network":
                    TestApp.connection("on".equals(w[1]));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    TestApp.runStartedServices(IniIntentService.class, P2PService.class);
                    break;
                case "swipe": // the pager ID turns to page N, as a swipe does
                    ((android.support.v4.view.ViewPager) stack.peek().get().findViewById(id(w[1]))).setCurrentItem(Integer.parseInt(w[2]));
                    break;
                case "hold":
                    stack.peek().get().findViewById(id(w[1])).performLongClick();
                    break;
                case "wait":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            settle(w[0].equals("wait") ? Integer.parseInt(w[1]) : 2);
        }
    }

    /** The page on the top screen calls its bridge ("android"); an argument $name is that field of the last stub reply. */
    private void page(String[] args, String method) throws Exception {
        CustomWebView web = find(stack.peek().get().getWindow().getDecorView(), CustomWebView.class);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String value = args[i].trim();
                    if (value.startsWith("$")) {
                        Matcher field = Pattern.compile("\"" + value.substring(1) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(reply);
                        value = field.find() ? field.group(1) : value;
                    }
                    values[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(value) : value;
                }
                m.invoke(bridge, values);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    /** Lets the app work for a while (main looper, network, camera) and follows the screens it opens. */
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            TestApp.runStartedServices();
            Intent next = shadowOf(TestApp.app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (!stack.peek().get().isFinishing()) {
                    stack.peek().pause().stop();
                }
                stack.push(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                end = Math.max(end, System.currentTimeMillis() + 1000);
            }
            boolean uncovered = false;
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                uncovered = true;
            }
            if (uncovered && !stack.peek().get().isFinishing()) {
                stack.peek().restart().start().resume();
            }
        }
        Activity current = stack.peek().get();
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
        for (String text : TestApp.texts(current.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        CustomWebView web = find(current.getWindow().getDecorView(), CustomWebView.class);
        if (web != null) {
            System.out.println("   [page " + shadowOf(web).getLastLoadedUrl() + "]");
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   (dialog) " + String.join(" | ", TestApp.texts(dialog.getWindow().getDecorView())));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.toString().equals(lastToast)) {
            System.out.println("   (toast) " + (lastToast = toast.toString()));
        }
    }
}
