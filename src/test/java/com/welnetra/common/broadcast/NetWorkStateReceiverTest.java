package com.welnetra.common.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.galsania.avlib.basemedia.MediaControl;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.service.P2PService;
import com.welnetra.common.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Locale;

import server.CloudServer;

/** What Android broadcasts when the connection goes or comes back, and when the user changes the language. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStateReceiverTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TestApp.closeActivities();
    }

    /** Android's part: the connection changes and CONNECTIVITY_ACTION tells the app. */
    private static void connection(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? info : null);
        TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent;
        while ((intent = shadowOf(TestApp.app()).getNextStartedService()) != null) {
            if (P2PService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(P2PService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void theCameraListShowsTheConnectionGoneAndBackAndP2PStartsAgain() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ned@example.com"), "CAMNET000001", "A2");
        MainActivity main = TestApp.show(MainActivity.class, null);
        TestApp.runStartedServices();
        TestApp.await("the media library", () -> MediaControl.getInstance().isInitP2PSuccess());
        View offline = main.findViewById(R.id.camera_net_error);
        assertFalse(offline.isShown());

        connection(false);
        assertTrue(offline.isShown());
        TestApp.await("P2P to stop", () -> !MediaControl.getInstance().isInitP2PSuccess());

        connection(true);
        TestApp.await("the banner to go", () -> !offline.isShown());
        assertTrue(MediaControl.getInstance().isInitP2PSuccess());
    }

    @Test
    public void aLanguageChangeClosesTheScreensAndSendsTheNewLanguage() {
        CloudServer server = TestApp.freshServer();
        int uid = TestApp.login("ned@example.com");
        MainActivity main = TestApp.show(MainActivity.class, null);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        TestApp.await("the language", () -> "zh-cn".equals(server.phone(uid)[1]));
    }
}
