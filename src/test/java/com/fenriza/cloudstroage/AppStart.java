/*
 * Runs the whole app in one Robolectric test as a scripted session. run readies the test server
 * and Wi-Fi, runs the leading stub steps, launches LogoSplashActivity and answers its permission
 * request. It then executes each step of the steps property, granting any new permission request
 * and calling settle after each one. The stack plays the back stack: settle builds every activity
 * the app starts, destroys finished ones, hands results to the screens in forResult, and prints
 * the top screen, its page, its dialog and any new toast. view, dialog and find locate the views
 * that steps act on, and field and page fill $name arguments from the reply that stub keeps.
 */
package com.fenriza.cloudstroage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import phone.ShadowDownloadProvider;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher activity as
 * Android does, taps "allow" on its permission request, follows the screens it opens and prints each one with its
 * visible texts (and the dialog on top, the web page's address, a new toast, another app's screen it opens).
 * -Dsteps="type Login_User a@b.c; click Login_Login; ..." drives it further: type ID TEXT, click ID, back,
 * wait SECONDS, camera MAC TYPE (a camera of the logged-in user comes online), stub PATH (a call on the stand-in
 * server under /stub/, e.g. /stub/cloud?mac=X&days=30), js METHOD ARG,ARG (the web page on the screen calls the
 * app's bridge; $name is that field of the last stub reply), install PACKAGE (an app under that name, not its
 * maker's), push EXTRAS MESSAGE (a JPush message, EXTRAS its JSON extras or - for none), tap EXTRAS (the user taps
 * a push notification), network off|on, done ID (the keyboard's Done key on a field), link ID (the link in a text),
 * item ID N (row N of the list ID is tapped, e.g. a drawer tab), click ID N (N taps in a row), scroll ID (the list in
 * view ID is flung to its end), enter ID (the keyboard's action key, e.g. search, on the field ID). Leading stub steps
 * run before the app starts (what the server holds already, e.g. a release of the app); type's TEXT may be $name.
 * hold ID is a long press; the steps that name a view find it on the screen on top, else on the dialog on top, else
 * on the popup window on top. The phone is on Wi-Fi, the user allows what
 * the app asks permission for, and a screen that asked for a result gets it back.
 * touch ID X Y [DX DY]: a finger down at X,Y in the view, moved by DX,DY, lifted.
 * swipe ID N: the pager ID turns to page N.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** the screens open, the last one on top */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** the last stub reply, the last toast printed */
    private String reply = "", lastToast;
    /** the screens started for a result, the last permission request answered */
    private final java.util.Set<Activity> forResult = new java.util.HashSet<>();
    /**
     * This is compared by identity so that each request is answered only once, because
     * getLastRequestedPermission keeps returning the same request after every later step.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        TestApp.server();
        TestApp.wifi("HomeWifi", 2437, "Office5G", 5180);
        ShadowDownloadProvider.install(); // the phone's download provider
        // An unset property splits into one empty step, which the loops skip. Steps are cut at
        // semicolons, so no step's text can contain one.
        String[] steps = System.getProperty("steps", "").split(";");
        int first = 0;
        // Only stub steps at the very start run before launch, so the server already holds their
        // data when the splash screen first asks for it. A stub later in the list runs in order
        // like any other step.
        while (first < steps.length && steps[first].trim().startsWith("stub ")) {
            System.out.println("> " + steps[first].trim());
            stub(steps[first++].trim().substring(5).trim());
        }
        // setup() takes the splash screen through create, start and resume, as a launcher start
        // would.
        ActivityController<LogoSplashActivity> logo = Robolectric.buildActivity(LogoSplashActivity.class).setup();
        stack.push(logo);
        TestApp.runStartedServices();
        // The splash screen's own request is answered here by hand with both permissions granted,
        // because the per-step permission check below runs only after a step.
        logo.get().onRequestPermissionsResult(0x1113, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // Three seconds let the splash screen hand over to whatever screen it opens before the
        // first step runs.
        settle(3);
        for (String step : java.util.Arrays.copyOfRange(steps, first, steps.length)) {
            // Each step splits into at most three words, verb, target and the rest, so that type's
            // TEXT and push's MESSAGE keep their spaces; for example, 'push - hello there' gives
            // w[2] = 'hello there'.
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "type":
                    ((TextView) view(w[1])).setText(w.length > 2 ? field(w[2]) : "");
                    break;
                case "hold":
                    view(w[1]).performLongClick();
                    break;
                case "click":
                    View view = view(w[1]);
                    // The loop walks up to the nearest clickable or long-clickable ancestor and
                    // stops at the root, whose parent is not a View.
                    while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent(); // a tap reaches the clickable view it lies in
                    }
                    for (int taps = w.length > 2 ? Integer.parseInt(w[2]) : 1; taps > 0; taps--) {
                        // performClick returns false when no click listener ran, so a view that
                        // handles only long presses gets a long press instead.
                        if (!view.performClick()) {
                            view.performLongClick();
                        }
                    }
                    break;
                case "item":
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(w[1]);
                    int row = Integer.parseInt(w[2]);
                    // performItemClick takes the row's child view, which exists only for rows on
                    // screen; for a row scrolled out, getChildAt gives null. row itself is passed
                    // as the adapter position.
                    list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                    break;
                case "scroll":
                    // Unlike view(), this looks only on the top screen, and find also checks the
                    // named view itself, so ID may name a container that holds the RecyclerView.
                    android.support.v7.widget.RecyclerView rows = find(stack.peek().get().findViewById(id(w[1])),
                            android.support.v7.widget.RecyclerView.class);
                    rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
                    break;
                case "enter":
                    TextView field = stack.peek().get().findViewById(id(w[1]));
                    // IME_MASK_ACTION keeps only the action bits of imeOptions, so actionSearch
                    // combined with flagNoExtractUi sends IME_ACTION_SEARCH.
                    field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                case "done":
                    ((TextView) stack.peek().get().findViewById(id(w[1]))).onEditorAction(EditorInfo.IME_ACTION_DONE);
                    break;
                case "link":
                    TextView text = stack.peek().get().findViewById(id(w[1]));
                    ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
                    break;
                case "back":
                    stack.peek().get().onBackPressed();
                    break;
                case "camera":
                    // The camera is added under the logged-in user's id, so a login step has to
                    // come first.
                    TestApp.addCamera(UserManager.getInstance().getUserId(), w[1], w[2]);
                    break;
                case "stub":
                    stub(w[1]);
                    break;
                case "js":
                    page(w.length > 2 ? w[2].split(",") : new String[0], w[1]);
                    break;
                case "install":
                    PackageInfo app = new PackageInfo();
                    app.packageName = w[1];
                    // A one-byte signature gives the package a non-empty signatures array.
                    app.signatures = new Signature[]{new Signature(new byte[]{1})};
                    shadowOf(TestApp.app().getPackageManager()).installPackage(app);
                    break;
                case "push":
                    // TestApp.push takes the message before the extras, the reverse of the step's
                    // order. A missing message becomes empty text, and - becomes null extras.
                    TestApp.push(JPushInterface.ACTION_MESSAGE_RECEIVED, w.length > 2 ? w[2] : "", "-".equals(w[1]) ? null : w[1]);
                    break;
                case "tap":
                    // A tapped notification carries only extras, with an empty message.
                    TestApp.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", w[1]);
                    break;
                case "network":
                    TestApp.connection("on".equals(w[1]));
                    // Two seconds on the main looper let the change be handled, and then any
                    // IniIntentService and P2PService that were started meanwhile are run.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    TestApp.runStartedServices(IniIntentService.class, P2PService.class);
                    break;
                case "swipe": // the pager ID turns to page N, as a swipe does
                    ((android.support.v4.view.ViewPager) view(w[1])).setCurrentItem(Integer.parseInt(w[2]));
                    break;
                case "touch": // touch ID X Y [DX DY]: a finger down at X,Y (pixels in the view), moved by DX,DY, lifted
                    View touched = view(w[1]);
                    // Missing DX and DY stay 0, so 'touch ID 10 20' presses and lifts at the same
                    // point.
                    float[] at = new float[4];
                    String[] xy = w[2].split("\\s+");
                    for (int i = 0; i < xy.length; i++) {
                        at[i] = Float.parseFloat(xy[i]);
                    }
                    // All three events share one down time and are stamped 0, 500 and 1000 ms
                    // after it.
                    long t = SystemClock.uptimeMillis();
                    touched.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
                    touched.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, at[0] + at[2], at[1] + at[3], 0));
                    touched.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + at[2], at[1] + at[3], 0));
                    break;
                case "wait":
                    // wait does nothing by itself; its seconds go to settle below.
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // After every step, the top screen's newest permission request, if it has not been
            // answered yet, is granted both in the shadow app and through
            // onRequestPermissionsResult.
            Activity top = stack.peek().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != answered) { // the user allows what the screen asks for
                answered = asked;
                shadowOf(TestApp.app()).grantPermissions(asked.requestedPermissions);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            // Every step other than wait gets two seconds.
            settle(w[0].equals("wait") ? Integer.parseInt(w[1]) : 2);
        }
    }

    /** The page on the top screen calls its bridge ("android"); an argument $name is that field of the last stub reply. */
    private void page(String[] args, String method) throws Exception {
        // Only the first CustomWebView in the top screen's view tree is used.
        CustomWebView web = find(stack.peek().get().getWindow().getDecorView(), CustomWebView.class);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // Every public method with this name and arity is called, so overloads with the same count
        // each run once. A parameter typed int gets its argument parsed, and every other parameter
        // gets it as a String.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String value = field(args[i].trim());
                    values[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(value) : value;
                }
                m.invoke(bridge, values);
            }
        }
    }

    /** The view ID of the screen on top, else of the dialog on top, else of the popup window on top. */
    private View view(String name) throws Exception {
        // The dialog is searched only when the screen lacks the id, and the popup only when both
        // lack it. The popup counts only while it is still showing.
        View view = stack.peek().get().findViewById(id(name));
        view = view == null && dialog() != null ? dialog().findViewById(id(name)) : view;
        android.widget.PopupWindow popup = shadowOf(TestApp.app()).getLatestPopupWindow();
        return view == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id(name)) : view;
    }

    /** The dialog on top: the last one shown that still shows (a later one may be gone already), or null. */
    private static android.app.Dialog dialog() {
        // Searching from the end skips dialogs that were dismissed after they were shown.
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A call on the stand-in server under /stub/; its reply is kept for $name. */
    private void stub(String path) throws Exception {
        // Each call opens a new connection, reads the whole body and prints it. A reply with an
        // error status makes getInputStream throw, which ends the run.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://app.cloud.example" + path).openConnection();
        System.out.println(reply = new String(c.getInputStream().readAllBytes()));
    }

    /** $name is that field of the last stub reply; any other value stays. */
    private String field(String value) {
        if (value.startsWith("$")) {
            // This matches only string values. With a reply holding "order":"A1","n":3, the
            // argument $order becomes A1, while $n, or a name not found, stays as written.
            Matcher field = Pattern.compile("\"" + value.substring(1) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(reply);
            return field.find() ? field.group(1) : value;
        }
        return value;
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        // The search is depth-first in child order, with the view itself checked first. It returns
        // the first match, or null if there is none.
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
        // This reflects over the common module's R.id, so an unknown name throws
        // NoSuchFieldException and stops the run.
        return R.id.class.getField(name).getInt(null);
    }

    /** Lets the app work for a while (main looper, network, camera) and follows the screens it opens. */
    private void settle(int seconds) throws Exception {
        // The wait ends only once the wall-clock end has passed and at least ten ticks per second
        // have run. For example, settle(2) needs two real seconds and at least 20 ticks, each
        // advancing the main looper by 100 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // at least that long on the app's clock too, however slow the machine
        for (int ticks = 0; System.currentTimeMillis() < end || ticks < seconds * 10; ticks++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real 50 ms sleep lets other threads make progress between idles.
            Thread.sleep(50);
            TestApp.runStartedServices();
            Intent next = shadowOf(TestApp.app()).getNextStartedActivity();
            // Only an intent naming one of this app's activity classes is built and pushed; an
            // intent without a component is just printed.
            if (next != null && next.getComponent() != null) {
                // The screen below is paused and stopped unless it is already finishing, in which
                // case the popping loop below destroys it.
                if (!stack.peek().get().isFinishing()) {
                    stack.peek().pause().stop();
                }
                // This is read from the screen below before the push, and the new screen is marked
                // as owing a result only if that request's intent equals the one being started.
                ShadowActivity.IntentForResult asked = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
                stack.push(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                if (asked != null && asked.intent.filterEquals(next)) {
                    forResult.add(stack.peek().get());
                }
                // A newly opened screen extends the wait to at least one more second, so that its
                // own loading can run.
                end = Math.max(end, System.currentTimeMillis() + 1000);
            } else if (next != null) { // another app's screen, e.g. the package installer
                System.out.println("   (intent) " + next.getAction() + " " + next.getData());
            }
            boolean uncovered = false;
            // Every finished screen is popped off the top, but never the last one, so stack.peek()
            // always has a screen. A finished bottom screen stays and is printed as closed.
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop().pause().stop().destroy();
                if (forResult.remove(done.get())) { // Android hands the result to the screen that asked for it
                    // receiveResult hands the finished screen's result code and intent to the
                    // screen below, as onActivityResult.
                    shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                uncovered = true;
            }
            // The uncovered screen goes through restart, start and resume once, after all the
            // finished screens above it are gone.
            if (uncovered && !stack.peek().get().isFinishing()) {
                stack.peek().restart().start().resume();
            }
            // a screen finished under the top one is gone as well, as Android destroys it
            for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> below = it.next();
                // The top is skipped: after the loop above it is either unfinished or the only
                // screen left.
                if (below != stack.peek() && below.get().isFinishing()) {
                    below.pause().stop().destroy();
                    it.remove();
                }
            }
        }
        Activity current = stack.peek().get();
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
        // Each visible text is printed on one line, with newlines turned into spaces.
        for (String text : TestApp.texts(current.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        CustomWebView web = find(current.getWindow().getDecorView(), CustomWebView.class);
        if (web != null) {
            System.out.println("   [page " + shadowOf(web).getLastLoadedUrl() + "]");
        }
        android.app.Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   (dialog) " + String.join(" | ", TestApp.texts(dialog.getWindow().getDecorView())));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The toast is compared with the last printed text, so the same toast is printed once even
        // across several settles, and a later toast with identical text is not printed again.
        if (toast != null && !toast.toString().equals(lastToast)) {
            System.out.println("   (toast) " + (lastToast = toast.toString()));
        }
    }
}
