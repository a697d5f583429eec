/*
 * Covers a base station's camera list against a fresh test server. station binds the station to a
 * logged-in user and attaches two sleeping battery cameras; open launches the screen with the
 * station camera and waits for rows. rows takes every attached RecyclerView child, and state reads
 * a row's state text. The tests change the server while the screen is open and then await the next
 * poll, so nothing here refreshes the list by hand.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

/** An S1 base station's cameras: own or shared, polled, woken and put to sleep, unbound, the station's notice. */
@RunWith(RobolectricTestRunner.class)
public class StationCameraListActivityTest {
    /**
     * Station cameras sleep until woken, so both rows start with the device_sleep state.
     */
    private static final String STATION = "S1STATION000001", CAM1 = "RA2CAM000000001", CAM2 = "RA2CAM000000002";

    /** ann's station with two sleeping battery cameras; returns her user id. */
    private static int station() {
        // freshServer returns the server, which attaches the cameras to the station directly.
        CloudServer server = TestApp.freshServer();
        int ann = TestApp.login("ann@example.com");
        TestApp.addCamera(ann, STATION, "S1");
        for (String cam : new String[]{CAM1, CAM2}) {
            server.addStationCamera(STATION, cam);
        }
        return ann;
    }

    /** The station's screen as the camera list opens it for the logged-in user. */
    private static StationCameraListActivity open() {
        StationCameraListActivity list = TestApp.show(StationCameraListActivity.class,
                new Intent(TestApp.app(), StationCameraListActivity.class).putExtra("intent_string", TestApp.camera(STATION)));
        // The rows arrive asynchronously, so an empty list means not loaded yet.
        TestApp.await("the cameras", () -> !rows(list).isEmpty());
        return list;
    }

    /**
     * Unlike the grid test's items, this keeps every attached child.
     */
    private static List<View> rows(StationCameraListActivity list) {
        RecyclerView view = ((UniversalRVWithPullToRefresh) list.findViewById(R.id.recycleView)).getRecyclerView();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            out.add(view.getChildAt(i));
        }
        return out;
    }

    private static String state(StationCameraListActivity list, int row) {
        return ((TextView) rows(list).get(row).findViewById(R.id.station_camera_state_tv)).getText().toString();
    }

    @Test
    public void showsTheCamerasAndTheNoticePollsTheirStateAndOpensLiveViewWithTheList() {
        station();
        // Sets CAM2's battery before the screen opens, so the notice about it is raised on the
        // first load.
        TestApp.server().setBattery(CAM2, 5, false);
        StationCameraListActivity list = open();
        assertEquals(2, rows(list).size());
        assertEquals(CAM1, ((TextView) rows(list).get(0).findViewById(R.id.station_camera_name_tv)).getText().toString());
        assertEquals(list.getString(R.string.device_sleep), state(list, 0));
        TestApp.await("the notice", () -> ShadowDialog.getLatestDialog() != null && TestApp.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(CAM2 + " is low on battery."));

        // Changed on the server only; the row updates through the screen's own polling.
        TestApp.server().deviceOnline(CAM1, false);
        TestApp.await("the next poll", () -> list.getString(R.string.camera_offline).equals(state(list, 0)));
        // the row shown asleep before has no state dot now
        assertNull(((TextView) rows(list).get(0).findViewById(R.id.station_camera_state_tv)).getCompoundDrawables()[2]);
        // the notice stays until the user closes it
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Tapping row 1 opens DeviceInfoActivity for a result.
        rows(list).get(1).findViewById(R.id.camera_list_item).performClick();
        ShadowActivity.IntentForResult live = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(DeviceInfoActivity.class.getName(), live.intent.getComponent().getClassName());
        assertEquals(200, live.requestCode);
        // intent_int is the tapped row's index, 1, which matches CAM2 sitting at position 1 of the
        // passed list.
        assertEquals(1, live.intent.getIntExtra("intent_int", -1));
        ArrayList<?> cameras = (ArrayList<?>) live.intent.getSerializableExtra("intent_bean");
        assertEquals(CAM2, ((CameraInfo) cameras.get(1)).getCameraId());
    }

    @Test
    public void aSleepingCameraIsWokenAndPutBackToSleep() {
        station();
        StationCameraListActivity list = open();
        // camera_sleep_iv toggles the camera, and each toggle is awaited on the state text.
        rows(list).get(0).findViewById(R.id.camera_sleep_iv).performClick();
        TestApp.await("awake", () -> list.getString(R.string.camera_online).equals(state(list, 0)));
        rows(list).get(0).findViewById(R.id.camera_sleep_iv).performClick();
        TestApp.await("asleep", () -> list.getString(R.string.device_sleep).equals(state(list, 0)));
        // the list came from the server again each time
        assertEquals(list.getString(R.string.device_sleep), state(list, 1));
    }

    @Test
    public void aCameraIsUnboundFromTheStation() {
        station();
        StationCameraListActivity list = open();
        TestApp.server().deviceOnline(CAM2, false);
        TestApp.await("a poll", () -> list.getString(R.string.camera_offline).equals(state(list, 1)));
        // A long press on a row asks whether to unbind that camera.
        rows(list).get(0).findViewById(R.id.camera_list_item).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the question stays while the list is polled
        TestApp.server().deviceOnline(CAM2, true);
        // A poll that changes row 1 must not dismiss the open question.
        TestApp.await("the next poll", () -> list.getString(R.string.device_sleep).equals(state(list, 1)));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_true).performClick();
        // Confirming unbinds CAM1, leaving CAM2 as the only row.
        TestApp.await("the camera gone", () -> rows(list).size() == 1);
        assertEquals(CAM2, ((TextView) rows(list).get(0).findViewById(R.id.station_camera_name_tv)).getText().toString());
    }

    @Test
    public void aSharedStationShowsOnlyTheSharedCameraAndCannotUnbindIt() {
        station();
        // The second user logs in once so the server knows the account, and the owner logs back in
        // to send the invitation.
        TestApp.login("bob@example.com");
        TestApp.login("ann@example.com");
        boolean[] done = new boolean[2];
        // The invitation shares only CAM2 of the station; the callbacks flag completion in done.
        ServerApi.getInstance().inviteUserToMac("invite", STATION, CAM2, CAM2, "bob@example.com", e -> done[0] = true);
        TestApp.await("the invitation", () -> done[0]);
        // The acceptance is made as the invited user, who stays logged in for the screen opened
        // next.
        TestApp.login("bob@example.com");
        ServerApi.getInstance().acceptInvite("accept", STATION, CAM2, e -> done[1] = true);
        TestApp.await("the acceptance", () -> done[1]);

        // Opened as the invited user, the station lists only the shared camera.
        StationCameraListActivity list = open();
        assertEquals(1, rows(list).size());
        assertEquals(CAM2, ((TextView) rows(list).get(0).findViewById(R.id.station_camera_name_tv)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        rows(list).get(0).findViewById(R.id.camera_list_item).performLongClick();
        // The same dialog object means the long press opened no unbind question.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
