/*
 * Tests the wait screen that follows a Wi-Fi setup by sound, for a new camera and for a camera
 * whose Wi-Fi is reset. The guide is walked screen by screen with sendBySound, or the wait screen
 * is built directly after the bind manager is given a device type. Time then moves with countDown,
 * and the server's pairDevice plays the camera that heard the data and came online. Outcomes are
 * read from the next started activity or the dialog on screen: the naming screen, the
 * reset-success message, the failure dialog at the end of the countdown, or the server's refusal.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.CloudServer;

/** Wi-Fi by sound: the camera hears SSID, password and user id, comes online, and the app waits for it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckBindActivityTest {
    private static final String MAC = "A2000000000000F1";

    @After
    public void close() {
        TestApp.closeActivities();
    }

    /** From the first guide screen to the waiting screen, sending SSID and password by sound. */
    private static DeviceCheckBindActivity sendBySound(String ssid, String pwd) {
        // Expects the first wireless guide screen to have just been started, by the type list or
        // the settings row, and reports the phone on HomeWifi.
        TestApp.wifi("HomeWifi", 2437);
        TestApp.next(DeviceWirelessAddFirstActivity.class).findViewById(R.id.WDevice_GLW).performClick();
        TestApp.next(DeviceWirelessAddSecondActivity.class).findViewById(R.id.WDevice_IC).performClick();
        DeviceWifiSetActivity wifi = TestApp.next(DeviceWifiSetActivity.class);
        ((TextView) wifi.findViewById(R.id.et_wifi_name)).setText(ssid);
        ((TextView) wifi.findViewById(R.id.et_wifi_pwd)).setText(pwd);
        wifi.findViewById(R.id.tv_send_wifi).performClick();
        DeviceSonicWaveSendActivity sonic = TestApp.next(DeviceSonicWaveSendActivity.class);
        sonic.findViewById(R.id.SonicWare_Send).performClick();
        assertFalse(sonic.findViewById(R.id.SonicWare_Next).isEnabled());
        // Next stays disabled while the sound plays; each poll advances the main looper three
        // seconds until it is enabled.
        TestApp.await("the sound to be played", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return sonic.findViewById(R.id.SonicWare_Next).isEnabled();
        });
        sonic.findViewById(R.id.SonicWare_Next).performClick();
        return TestApp.next(DeviceCheckBindActivity.class);
    }

    /** Lets the countdown run for the given seconds of the main looper's clock. */
    private static void countDown(int seconds) {
        // Advances one second per step, so each tick of the countdown, and any poll it schedules,
        // runs in turn.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The dialog on screen if it holds the view, else null. */
    private static Dialog dialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing and contains the given view. That is how the
        // tests tell the failure dialog (tv_connect_retry) from a message dialog
        // (MessageDialog_RightBtn).
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    @Test
    public void aCameraAddedBySoundIsBoundOnceItComesOnline() {
        CloudServer server = TestApp.freshServer();
        int uid = TestApp.login("ann@example.com");
        DeviceSelectTypeActivity select = TestApp.show(DeviceSelectTypeActivity.class,
                new Intent(TestApp.app(), DeviceSelectTypeActivity.class));
        ((ListView) select.findViewById(R.id.DeviceType_List)).performItemClick(null, 0, 0); // cube camera
        DeviceCheckBindActivity check = sendBySound("HomeWifi", "wifipass1");

        // Ten seconds before the camera is paired start nothing.
        countDown(10);
        assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());
        server.pairDevice(MAC, "A2", uid, "HomeWifi"); // the camera joined HomeWifi with the user id it heard
        // Advances one second per try until the bind poll sees the camera and starts the next
        // screen.
        TestApp.await("the bind poll", () -> {
            countDown(1);
            return shadowOf(TestApp.app()).peekNextStartedActivity() != null;
        });
        assertTrue(check.isFinishing());
        DeviceUpdateNameActivity name = TestApp.next(DeviceUpdateNameActivity.class);
        // The naming screen receives the new camera's mac as "intent_string".
        assertEquals(MAC, name.getIntent().getStringExtra("intent_string"));
        ((TextView) name.findViewById(R.id.DeviceUpdateName_Name)).setText("Porch");
        name.findViewById(R.id.DeviceUpdateName_Sure).performClick();
        TestApp.await("the camera to be added", name::isFinishing);

        // A new main screen loads the list from the server, where the camera now shows under the
        // given name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.await("the camera in the list",
                () -> TestApp.texts(main.findViewById(R.id.device_list)).contains("Porch"));
    }

    @Test
    public void whenTheCameraNeverComesOnlineTheCountdownEndsInTheFailureDialog() {
        TestApp.freshServer();
        TestApp.login("ann@example.com");
        // Bind mode rather than a Wi-Fi reset, with the device type set directly instead of
        // through the guide.
        DeviceType.A2.setResultWifi(false);
        DeviceBindManager.getInstance().setDeviceInfo(DeviceType.A2);
        ActivityController<DeviceCheckBindActivity> screen = Robolectric.buildActivity(DeviceCheckBindActivity.class,
                new Intent(TestApp.app(), DeviceCheckBindActivity.class)).setup();
        Activity check = screen.get();

        // The failure dialog is absent after 119 seconds and present after the 120th, so the
        // countdown runs 120 seconds.
        countDown(119);
        assertNull(dialogWith(R.id.tv_connect_retry));
        countDown(1);
        Dialog failed = dialogWith(R.id.tv_connect_retry);
        assertNotNull(failed);
        // the user leaves the app and comes back: the wait stays over
        screen.pause().stop().restart().start().resume();
        countDown(5);
        assertTrue(failed == ShadowDialog.getLatestDialog() && failed.isShowing());
        assertEquals(check.getString(R.string.WirelessDevice_text_3, 0),
                ((TextView) check.findViewById(R.id.DeviceNetConnect_CountDown)).getText().toString());
    }

    @Test
    public void aBindPollAnsweredAfterTheUserLeftStillOpensTheNaming() {
        CloudServer server = TestApp.freshServer();
        int ann = TestApp.login("ann@example.com");
        DeviceType.A2.setResultWifi(false);
        DeviceBindManager.getInstance().setDeviceInfo(DeviceType.A2);
        ActivityController<DeviceCheckBindActivity> screen = Robolectric.buildActivity(DeviceCheckBindActivity.class,
                new Intent(TestApp.app(), DeviceCheckBindActivity.class)).setup();
        server.pairDevice(MAC, "A2", ann, "HomeWifi");
        countDown(5); // the first poll is out
        // The user backs out and the screen is destroyed while the poll is out; its answer still
        // has to start the next activity.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        TestApp.await("the poll's answer", () -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
    }

    @Test
    public void resettingWifiWaitsForTheCameraToComeBackOnline() {
        CloudServer server = TestApp.freshServer();
        int uid = TestApp.login("ann@example.com");
        // The camera is already bound, so the wait screen here is reached through the settings
        // screen's Wi-Fi reset row.
        TestApp.addCamera(uid, MAC, "A2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.await("the camera in the list", () -> TestApp.texts(main.findViewById(R.id.device_list)).contains(MAC));
        main.findViewById(R.id.item_camera_settings_tv).performClick();
        CameraSettingsActivity settings = TestApp.next(CameraSettingsActivity.class);
        server.deviceOnline(MAC, false); // the camera lost its Wi-Fi
        settings.findViewById(R.id.camera_settings_reset_wifi_lay).performClick();
        DeviceCheckBindActivity check = sendBySound("NewWifi", "newpass12");

        // While the camera is offline, no success message appears.
        countDown(10);
        assertNull(dialogWith(R.id.MessageDialog_RightBtn));
        // Pairing on the new network brings the camera back online, which the online poll turns
        // into the success message.
        server.pairDevice(MAC, "A2", uid, "NewWifi");
        TestApp.await("the online poll", () -> {
            countDown(1);
            return dialogWith(R.id.MessageDialog_RightBtn) != null;
        });
        Dialog done = dialogWith(R.id.MessageDialog_RightBtn);
        assertEquals(check.getString(R.string.WirelessDevice_Dialog_ResetWifiSuccess),
                ((TextView) done.findViewById(R.id.MessageDialog_Content)).getText().toString());
        done.findViewById(R.id.MessageDialog_RightBtn).performClick();
        // Confirming the message finishes only the wait screen; the settings screen below stays
        // open.
        assertTrue(check.isFinishing());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aCameraOfAnotherAccountEndsTheWaitWithTheServersMessage() {
        CloudServer server = TestApp.freshServer();
        // The camera is first bound to another account; then a second user logs in and waits for
        // it.
        TestApp.addCamera(TestApp.login("bob@example.com"), MAC, "A2");
        int ann = TestApp.login("ann@example.com");
        DeviceType.A2.setResultWifi(false);
        DeviceBindManager.getInstance().setDeviceInfo(DeviceType.A2);
        Activity check = TestApp.show(DeviceCheckBindActivity.class, new Intent(TestApp.app(), DeviceCheckBindActivity.class));

        server.pairDevice(MAC, "A2", ann, "HomeWifi"); // the camera heard ann's id but stays bob's
        TestApp.await("the bind poll", () -> {
            countDown(1);
            return dialogWith(R.id.MessageDialog_RightBtn) != null;
        });
        Dialog refused = dialogWith(R.id.MessageDialog_RightBtn);
        // The refusal text comes from the server, and confirming it ends the wait screen.
        assertEquals("The device has been bound by another account",
                ((TextView) refused.findViewById(R.id.MessageDialog_Content)).getText().toString());
        refused.findViewById(R.id.MessageDialog_RightBtn).performClick();
        assertTrue(check.isFinishing());
    }
}
