package com.fenriza.cloudstroage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenriza.cloudstroage.ui.LogoSplashActivity;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher activity as
 * Android does, taps "allow" on its permission request, follows the screens it opens and prints each one with its
 * visible texts (and a dialog's, and a new toast). -Dsteps="type Login_User a@b.c; click Login_Login; ..." drives it
 * further: type ID TEXT, click ID [N] (the N-th view of that id, or row N of a list), hold ID [N] (a long press), back,
 * wait SECONDS, camera MAC TYPE (a camera of the logged-in user comes online), stub PATH (a call on the stand-in server
 * under /stub/, e.g. /stub/cloud?mac=X&days=30). A dialog on top takes the steps for the views it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** the screens open, the last one on top */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<Activity> forResult = new HashSet<>();
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        TestApp.server();
        TestApp.wifi("HomeWifi", 2437, "Office5G", 5180);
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
                    ((TextView) view(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                    break;
                case "click":
                case "hold":
                    int n = w.length > 2 ? Integer.parseInt(w[2]) : 0;
                    View view = view(w[1], n);
                    if (view instanceof AdapterView) {
                        ((AdapterView<?>) view).performItemClick(null, n, n);
                    } else if (w[0].equals("hold") || !view.performClick()) {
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
                    System.out.println(new String(c.getInputStream().readAllBytes()));
                    break;
                case "wait":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            Activity top = stack.peek().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != answered) { // the user allows what the screen asks for
                answered = asked;
                shadowOf(TestApp.app()).grantPermissions(asked.requestedPermissions);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            settle(w[0].equals("wait") ? Integer.parseInt(w[1]) : 2);
        }
    }

    private static int id(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    /** The n-th view (from 0) with this id in the dialog on top, else on the screen on top; a list is found once. */
    private View view(String name, int n) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() && dialog.findViewById(id(name)) != null
                ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(root, id(name), found);
        return found.get(found.get(0) instanceof AdapterView ? 0 : n);
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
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
                ShadowActivity.IntentForResult asked = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
                stack.push(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                if (asked != null && asked.intent.filterEquals(next)) {
                    forResult.add(stack.peek().get());
                }
                end = Math.max(end, System.currentTimeMillis() + 1000);
            }
            boolean uncovered = false;
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop().pause().stop().destroy();
                if (forResult.remove(done.get())) { // Android hands the result to the screen that asked for it
                    shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            for (String text : TestApp.texts(dialog.getWindow().getDecorView())) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
