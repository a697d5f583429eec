/*
 * Drives the app's JPush receiver with broadcasts shaped as JPush delivers them, against a fresh
 * fake cloud server and a logged-in user. Each test checks what follows: which screen starts,
 * whether the session ends, and the alias stored in JPush's preferences. Every push goes through
 * push(), which drains the main looper so the receiver's work has run before the asserts. The
 * extras' "status" picks the case: "1" with a camera's mac_id is an alarm, "2" is a forced logout,
 * and pushes with no extras must be ignored.
 */
package com.welnetra.common.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welnetra.common.TestApp;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.ui.activity.EventActivity;
import com.welnetra.common.ui.activity.LoginActivity;
import com.welnetra.common.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import server.CloudServer;

/** Pushes as JPush hands them to the app: the broadcast of its action with the message and the push's extras. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiveTest {
    private static final String MAC = "CAMPUSH00001";

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    /**
     * Sends through TestApp and then drains the main looper's queue. Without idle(), work the
     * receiver posts would not have run by the time the caller asserts.
     */
    private static void push(String action, String message, String extras) {
        TestApp.push(action, message, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alias JPush holds for this device. */
    private static String alias() {
        // Reads the JPush SDK's own private preferences file, so the test sees the alias the app
        // actually set. Returns null if no alias was ever set.
        return TestApp.app().getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE).getString("alias", null);
    }

    @Test
    public void aTappedAlarmNotificationOpensTheCamerasEvents() {
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(TestApp.login("pia@example.com"), MAC, "A2");
        // Gives the camera an alarm stamped 60 seconds ago, in epoch seconds, so the event screen
        // has an alarm to list.
        server.alarmEvent(MAC, System.currentTimeMillis() / 1000 - 60, 15);
        String extras = "{\"mac_id\":\"" + MAC + "\",\"mac_type\":\"A2\",\"status\":\"1\"}";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Motion detected", extras);
        // A received notification alone must start nothing; only the opened notification leads to
        // a screen.
        assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "Motion detected", extras);
        EventActivity events = TestApp.next(EventActivity.class);
        assertEquals(MAC, events.getIntent().getStringExtra("intent_string"));
        // The alarm appears as a text beginning with the MAC and an underscore. await polls
        // because the event list loads from the server.
        TestApp.await("the camera's alarm", () -> TestApp.texts(events.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith(MAC + "_")));
    }

    @Test
    public void aForcedLogoutClosesTheScreensAndOpensLogin() {
        CloudServer server = TestApp.freshServer();
        int uid = TestApp.login("pia@example.com");
        // Logging in must have registered this device's JPush registration ID as the user's first
        // phone on the server, and set the alias to the user's id.
        assertEquals(JPushInterface.getRegistrationID(TestApp.app()), server.phone(uid)[0]);
        assertEquals("" + uid, alias());
        MainActivity main = TestApp.show(MainActivity.class, null);

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "Signed in on another phone", "{\"status\":\"2\"}");
        assertTrue(main.isFinishing());
        TestApp.next(LoginActivity.class);
        assertEquals("Signed in on another phone", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Logging out replaces the user's id with the fixed alias "0_logout".
        assertEquals("0_logout", alias());
    }

    @Test
    public void pushesWithoutExtrasChangeNothing() {
        TestApp.freshServer();
        TestApp.login("pia@example.com");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "Hello", null);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Hello", null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "Hello", null);
        // With null extras, none of the three actions may start an activity or end the session.
        assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
