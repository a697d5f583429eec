package com.fenriza.cloudstroage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher activity as
 * Android does, taps "allow" on its permission request, follows the screens it opens and prints each one with its
 * visible texts. -Dsteps="type Login_User a@b.c; click Login_Login; ..." drives it further: type ID TEXT,
 * click ID, back, wait SECONDS, camera MAC TYPE (a camera of the logged-in user comes online), stub PATH
 * (a call on the stand-in server under /stub/, e.g. /stub/cloud?mac=X&days=30), done ID (the keyboard's Done
 * key on a field), link ID (the link in a text), push JSON (a push message with this extra, as JPush delivers
 * it). Views are looked up in the dialog on top first, then in the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** the screens open, the last one on top */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** the toasts shown so far */
    private int toasts;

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
                    ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "done":
                    ((TextView) view(w[1])).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                    break;
                case "link":
                    android.text.Spanned text = (android.text.Spanned) ((TextView) view(w[1])).getText();
                    text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(view(w[1]));
                    break;
                case "push":
                    String app = TestApp.app().getPackageName();
                    TestApp.app().sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                            .addCategory(app).setPackage(app).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA,
                                    step.trim().substring(4).trim()));
                    break;
                case "click":
                    View view = view(w[1]);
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
                    System.out.println(new String(c.getInputStream().readAllBytes()));
                    break;
                case "wait":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            settle(w[0].equals("wait") ? Integer.parseInt(w[1]) : 2);
        }
    }

    private static int id(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    /** The view of this id in the dialog on top, else in the screen on top. */
    private View view(String name) throws Exception {
        android.app.Dialog dialog = dialog();
        View view = dialog == null ? null : dialog.findViewById(id(name));
        return view != null ? view : stack.peek().get().findViewById(id(name));
    }

    private static android.app.Dialog dialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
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
            // a screen finished under the top one is gone as well, as Android destroys it
            for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> below = it.next();
                if (below != stack.peek() && below.get().isFinishing()) {
                    below.pause().stop().destroy();
                    it.remove();
                }
            }
        }
        Activity current = stack.peek().get();
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
        for (String text : TestApp.texts(current.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        if (org.robolectric.shadows.ShadowToast.shownToastCount() != toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("   -- toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        if (dialog() != null) {
            System.out.println("   -- dialog");
            for (String text : TestApp.texts(dialog().getWindow().getDecorView())) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
    }
}
