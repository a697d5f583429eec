/*
 * Exercises the camera settings screen, opened with the camera as the camera list or a base
 * station's list would hand it over. Each test calls user() to reset CloudServer, start the app's
 * services and bind a camera, then calls open() to show the screen. Values that arrive from the
 * server later are polled with TestApp.await. A row tap is judged by the activity it starts, the
 * dialog or toast it shows, or what the server holds afterwards, read back through stationCamera
 * or TestApp.camera.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.dialog.DeviceUpdateDialog;
import com.welnetra.common.dialog.RotateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.CloudServer;

/** The camera settings screen as the camera list opens it, its rows and what they change on the server. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsActivityTest {

    @After
    public void tearDown() {
        // Closes every screen the test opened, so none carries into the next test.
        TestApp.closeActivities();
    }

    /** A base station's camera as the station's camera list hands it on, or null when it has none such. */
    static CameraInfo stationCamera(String mac, String station) {
        // A one-slot array holds the answer because the lambda cannot assign a local. It stays
        // null until the list query answers, then holds either the matching CameraInfo or the
        // marker string "none".
        Object[] found = new Object[1];
        ServerApi.getInstance().queryMacRecords("list", station, entity -> {
            // Scans every record under "data" for one whose "mac_id" equals mac. If several match,
            // the last one wins, and a record whose id is not a String never matches.
            for (Object o : MapParser.getList(entity.getResultMap(), "data"))
                if (mac.equals(((Map<?, ?>) o).get("mac_id"))) found[0] = MapParser.parseBean((Map<?, ?>) o, CameraInfo.class);
            // Fills the slot with "none" when nothing matched, so the await below ends on an empty
            // answer as well as on a hit. Without it, a missing camera would leave the await
            // polling on null.
            found[0] = found[0] == null ? "none" : found[0];
        });
        TestApp.await("the station's cameras", () -> found[0] != null);
        // Turns the "none" marker back into null, which the delete test relies on to show that the
        // station camera is gone.
        return found[0] instanceof CameraInfo ? (CameraInfo) found[0] : null;
    }

    /**
     * A null station means the user's own camera, taken from TestApp.camera. Otherwise the camera
     * is looked up in that station's list, and an unknown mac puts a null extra on the intent.
     */
    private static CameraSettingsActivity open(String mac, String station) {
        Intent intent = new Intent(TestApp.app(), CameraSettingsActivity.class);
        intent.putExtra("intent_string", station == null ? TestApp.camera(mac) : stationCamera(mac, station));
        return TestApp.show(CameraSettingsActivity.class, intent);
    }

    /** A logged-in user's camera, the media library started as the app starts it. */
    private static CloudServer user(String mac, String type) {
        // The server is reset first so that the login and the camera land on it. The returned
        // server lets a test seed cloud plans, firmware and batteries afterwards.
        CloudServer server = TestApp.freshServer();
        TestApp.runStartedServices();
        TestApp.addCamera(TestApp.login("ann@example.com"), mac, type);
        return server;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent of the activity the click started, or null when the row only opened a
     * dialog, as the rotate row does.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheCameraAndEveryRowReachesItsScreen() {
        CloudServer server = user("CAM1", "A2");
        server.setCloudBought("CAM1", 30);
        CameraSettingsActivity screen = open("CAM1", null);
        // Waits on the cloud label because the row texts are filled from server answers after the
        // screen shows; the version, interval and card values are then checked directly.
        TestApp.await("the cloud label", () -> text(screen, R.id.camera_settings_cloud_tv).equals("Cloud recording 30 days"));
        assertEquals("1.0.0", text(screen, R.id.camera_version_tv));
        assertEquals("Every 1 hours", text(screen, R.id.camera_settings_notifi_tv));
        assertEquals("29.72", text(screen, R.id.camera_settings_sdacard_tv));

        // Rows that open an editor pass the camera's mac as "intent_string". The cloud row instead
        // passes a page address that carries the mac as mac_id.
        assertEquals("CAM1", click(screen, R.id.camera_settings_edit_lay).getStringExtra("intent_string"));
        assertEquals(CameraInfoActivity.class.getName(), click(screen, R.id.camera_settings_info_lay).getComponent().getClassName());
        assertEquals(AlarmActivity.class.getName(), click(screen, R.id.camera_settings_notifi_lay).getComponent().getClassName());
        assertTrue(click(screen, R.id.camera_settings_cloud_lay).getStringExtra("intent_string").contains("buy_pay?mac_id=CAM1"));
        assertEquals(FamilyListActivity.class.getName(), click(screen, R.id.camera_settings_fmaily_lay).getComponent().getClassName());
        assertEquals("CAM1", click(screen, R.id.camera_settings_timezone_lay).getStringExtra("intent_string"));
        assertEquals(DeviceWirelessAddFirstActivity.class.getName(), click(screen, R.id.camera_settings_reset_wifi_lay).getComponent().getClassName());
        assertEquals(NetworkSpeedActivity.class.getName(), click(screen, R.id.network_speed_lay).getComponent().getClassName());
        // The rotate row starts no activity, so click returns null and the rotate dialog is
        // checked instead.
        assertNull(click(screen, R.id.camera_settings_rotate_lay));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RotateDialog);
        assertFalse(screen.findViewById(R.id.camera_settings_reset_4g_lay).isShown());

        screen.findViewById(R.id.camera_settings_synchronize_time_lay).performClick();
        TestApp.await("the clock synchronised", () -> "Time synchronized".equals(ShadowToast.getTextOfLatestToast()));
        // the interval list answers with its position: every 4 hours
        screen.onItemLongClick(null, 2);
        TestApp.await("the interval saved", () -> text(screen, R.id.camera_settings_notifi_tv).equals("Every 4 hours"));
        // a screen closed before hears nothing of the camera's card any more
        ActivityController<CameraSettingsActivity> closed = Robolectric.buildActivity(CameraSettingsActivity.class,
                new Intent(TestApp.app(), CameraSettingsActivity.class).putExtra("intent_string", TestApp.camera("CAM1"))).setup();
        // A second screen, built through its controller, waits until its card value is filled,
        // then is finished and taken through pause, stop and destroy.
        TestApp.await("its card", () -> text(closed.get(), R.id.camera_settings_sdacard_tv).equals("29.72"));
        closed.get().finish();
        closed.pause().stop().destroy();
        ((TextView) closed.get().findViewById(R.id.camera_settings_sdacard_tv)).setText("");
        // The card text of the destroyed screen was blanked before this reopen. It is checked
        // last, after the reopened screen has had its own card value.
        CameraSettingsActivity reopened = open("CAM1", null);
        TestApp.await("the saved interval", () -> !text(reopened, R.id.camera_settings_notifi_tv).isEmpty());
        // The interval picked on the first screen is still shown when the screen opens again.
        assertEquals("Every 4 hour", text(reopened, R.id.camera_settings_notifi_tv));
        TestApp.await("the card", () -> text(reopened, R.id.camera_settings_sdacard_tv).equals("29.72"));
        assertEquals("", text(closed.get(), R.id.camera_settings_sdacard_tv));
    }

    @Test
    public void deleteRemovesACameraAStationsCameraOrTheStation() {
        CloudServer server = user("CAM1", "A2");
        TestApp.addCamera(server.userId("ann@example.com"), "ST1", "S1");
        server.addStationCamera("ST1", "RA2CAM");
        CameraSettingsActivity screen = open("CAM1", null);
        screen.findViewById(R.id.camera_settings_del_tv).performClick();
        // Confirms through the dialog's btn_true button; the screen finishes once the camera is
        // removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        TestApp.await("the camera deleted", screen::isFinishing);
        // TestApp.camera fails with an AssertionError once the user's list no longer holds the
        // mac, which proves the camera is gone.
        assertThrows(AssertionError.class, () -> TestApp.camera("CAM1"));

        CameraSettingsActivity onStation = open("RA2CAM", "ST1");
        onStation.findViewById(R.id.camera_settings_del_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        TestApp.await("the camera unbound", onStation::isFinishing);
        // stationCamera returns null once the station's list no longer contains the camera.
        assertNull(stationCamera("RA2CAM", "ST1"));

        CameraSettingsActivity station = open("ST1", null);
        station.findViewById(R.id.camera_settings_del_tv).performClick();
        // Deleting the station itself is confirmed through a message dialog's right button rather
        // than btn_true.
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        TestApp.await("the station deleted", station::isFinishing);
        assertThrows(AssertionError.class, () -> TestApp.camera("ST1"));
    }

    @Test
    public void firmwareIsUpdatedToTheLatestVersion() {
        CloudServer server = user("CAM1", "A2");
        // The release is named with the type prefix, while the version row shows only the number:
        // 1.1.0 after the update.
        server.releaseFirmware("A2", "A2_1.1.0", "Faster start");
        CameraSettingsActivity screen = open("CAM1", null);
        TestApp.await("the version", () -> text(screen, R.id.camera_version_tv).equals("1.0.0"));
        screen.findViewById(R.id.camera_settings_version_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceUpdateDialog);
        assertEquals("Current firmware: 1.0.0", text2(dialog, R.id.tv_version_name));
        dialog.findViewById(R.id.tv_update_ok).performClick();
        TestApp.await("the upgrade started", () -> "The firmware update has started".equals(ShadowToast.getTextOfLatestToast()));
        // The upgrade is reported as succeeded. That brings the completion toast, closes the
        // dialog and refreshes the version row.
        server.finishUpgrade("CAM1", true);
        TestApp.await("the upgrade done", () -> "The firmware update is complete".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("1.1.0", text(screen, R.id.camera_version_tv));
    }

    @Test
    public void firmwareNeedsANewerVersionAndACharge() {
        CloudServer server = user("CAM1", "A2");
        CameraSettingsActivity screen = open("CAM1", null);
        TestApp.await("the version", () -> text(screen, R.id.camera_version_tv).equals("1.0.0"));
        screen.findViewById(R.id.camera_settings_version_lay).performClick();
        // With no release on the server, the version row answers at once with a toast instead of a
        // dialog, so no wait is needed.
        assertEquals("The camera has the latest firmware", ShadowToast.getTextOfLatestToast());

        server.releaseFirmware("A2", "A2_1.1.0", "");
        CameraSettingsActivity newer = open("CAM1", null);
        TestApp.await("the version", () -> text(newer, R.id.camera_version_tv).equals("1.0.0"));
        newer.findViewById(R.id.camera_settings_version_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_ok).performClick();
        TestApp.await("the upgrade started", () -> "The firmware update has started".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upgrade ends in a message dialog, so the test polls until the latest dialog
        // holds the message content view.
        server.finishUpgrade("CAM1", false);
        TestApp.await("the failure", () -> ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_Content) != null);
        assertEquals("The firmware update failed", text2(ShadowDialog.getLatestDialog(), R.id.MessageDialog_Content));

        // a battery camera on a base station updates only when charged above half
        TestApp.addCamera(server.userId("ann@example.com"), "ST1", "S1");
        server.addStationCamera("ST1", "RA2CAM");
        server.releaseFirmware("RA2", "RA2_1.1.0", "");
        // Tries a charge above half (80), which opens the update dialog, and one below it (30),
        // which does not.
        for (int percent : new int[]{80, 30}) {
            server.setBattery("RA2CAM", percent, false);
            CameraSettingsActivity battery = open("RA2CAM", "ST1");
            // Waits for the cloud row to be filled before tapping the version row, so the tap
            // comes after the screen has loaded this camera.
            TestApp.await("the cloud label", () -> text(battery, R.id.camera_settings_cloud_tv).equals("Not bought"));
            battery.findViewById(R.id.camera_settings_version_lay).performClick();
            // percent > 50 is true for 80 and false for 30, so one check expects the update dialog
            // in the first pass and a different dialog in the second.
            assertEquals(percent > 50, ShadowDialog.getLatestDialog() instanceof DeviceUpdateDialog);
        }
        // After the loop, the latest dialog is the one from the 30 percent pass, and it holds the
        // low-battery warning.
        assertEquals("The battery is low. Charge the camera before updating its firmware.",
                text2(ShadowDialog.getLatestDialog(), R.id.MessageDialog_Content));
    }

    private static String text2(Dialog d, int id) {
        // Same as text(), but for a view inside a dialog rather than an activity.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void rotateDialogReadsAndSetsTheFlip() {
        user("CAM1", "A2");
        CameraSettingsActivity screen = open("CAM1", null);
        screen.findViewById(R.id.camera_settings_rotate_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog marks the current flip only after reading it, so the test waits for the
        // upright option to be checked.
        TestApp.await("the flip", () -> ((RadioButton) dialog.findViewById(R.id.rotate_stand)).isChecked());
        dialog.findViewById(R.id.rotate_handstand).performClick();
        TestApp.await("the flip saved", () -> !dialog.isShowing());
        screen.findViewById(R.id.camera_settings_rotate_lay).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A newly opened dialog reads the saved value back, so upside down is now checked.
        TestApp.await("the flip read back", () -> ((RadioButton) again.findViewById(R.id.rotate_handstand)).isChecked());
    }
}
