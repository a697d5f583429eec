/*
 * Sends the connectivity and locale broadcasts the system would, with a logged-in user's main
 * screen showing. The connection case checks four things: the camera list's offline banner
 * appears, the banner opens system settings, P2P in the media library stops, and on reconnect the
 * banner goes and P2P is initialised again. The locale case checks that the main screen finishes.
 */
package com.welnetra.common.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galsania.avlib.basemedia.MediaControl;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.service.P2PService;
import com.welnetra.common.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** What Android broadcasts when the connection goes or comes back, and when the user changes the language. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStateReceiverTest {
    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    /** The connection changes; what the receiver starts, the P2P service's work included, runs. */
    private static void connection(boolean connected) {
        TestApp.connection(connected);
        // Advances the main looper's clock by two seconds so that delayed work the receiver posts
        // also runs; idle() alone would run only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric does not run started services by itself, so this runs the P2P service's work
        // and its restart takes effect.
        TestApp.runStartedServices(P2PService.class);
    }

    @Test
    public void theCameraListShowsTheConnectionGoneAndBackAndP2PStartsAgain() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ned@example.com"), "CAMNET000001", "A2");
        MainActivity main = TestApp.show(MainActivity.class, null);
        // Runs every service the main screen started; this is what initialises the P2P library
        // awaited on the next line.
        TestApp.runStartedServices();
        TestApp.await("the media library", () -> MediaControl.getInstance().isInitP2PSuccess());
        View offline = main.findViewById(R.id.camera_net_error);
        assertFalse(offline.isShown());

        connection(false);
        assertTrue(offline.isShown());
        // the app tells its own screens; no other app hears it
        assertTrue(shadowOf(TestApp.app()).getBroadcastIntents().stream().noneMatch(sent -> sent.getPackage() == null
                && "welnetra.common.ProjectFrame.BROADCAST".equals(sent.getAction())));
        offline.performClick(); // the banner opens the system settings
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // P2P shuts down asynchronously after the connection drops, so the test awaits it rather
        // than asserting at once.
        TestApp.await("P2P to stop", () -> !MediaControl.getInstance().isInitP2PSuccess());

        connection(true);
        TestApp.await("the banner to go", () -> !offline.isShown());
        assertTrue(MediaControl.getInstance().isInitP2PSuccess());
    }

    @Test
    public void aLanguageChangeClosesTheScreens() {
        TestApp.freshServer();
        TestApp.login("ned@example.com");
        MainActivity main = TestApp.show(MainActivity.class, null);
        // Broadcast the way the system would send it; idle() then lets the receiver close the
        // screens before the assert.
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
