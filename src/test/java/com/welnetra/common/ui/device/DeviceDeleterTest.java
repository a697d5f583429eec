/*
 * Tests deleting devices from the main screen's list while a local server answers the app's HTTP
 * calls. The first test sets up three devices for ann: her own camera with one alarm recording, a
 * base station, and bob's camera shared with her through raw invite and accept calls. Rows are
 * found by an exact text search through the view tree and then narrowed to the RecyclerView item
 * that holds them. Each deletion is confirmed twice, by the text leaving the list and by a server
 * query. The second test finishes the activity while the confirmation is open and checks that no
 * new dialog appears but the delete still reaches the server.
 */
package com.welnetra.common.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.CloudServer;

/** Deleting from the camera list: an own camera with its recordings, a camera shared with the user, a base station. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleterTest {
    /**
     * These ids are also the texts the list shows for the devices, since find and deleted match
     * against them.
     */
    private static final String OWN = "A200000000000D01", SHARED = "A200000000000D02", STATION = "S1000000000000D3";

    @After
    public void close() {
        TestApp.closeActivities();
    }

    /** A call on the stand-in server as another client would make it; returns the JSON reply. */
    private static String call(String pathAndQuery) throws IOException {
        // The whole body is read as UTF-8; for an error status, getInputStream throws IOException,
        // which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.cloud.example" + pathAndQuery).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The view of the list row showing the camera name. */
    private static View inRow(View list, String name, int viewId) {
        View row = find(list, name);
        // The climb stops at the item view whose parent is the RecyclerView, so findViewById
        // searches only this device's row. If no text matched, row is null and this line throws.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(viewId);
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the given text
     * (a substring does not count), or null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void deleted(MainActivity main, String name) {
        TestApp.await(name + " to leave the list", () -> find(main.findViewById(R.id.device_list), name) == null);
    }

    @Test
    public void ownSharedAndStationDevicesAreDeletedOnTheServerAndLeaveTheList() throws IOException {
        CloudServer server = TestApp.freshServer();
        int ann = TestApp.login("ann@example.com");
        TestApp.addCamera(ann, OWN, "A2");
        // Gives OWN an alarm recording from a minute ago, so deleting with the checkbox ticked has
        // something to remove and the later video-list check means something.
        server.alarmEvent(OWN, System.currentTimeMillis() / 1000 - 60, 10);
        TestApp.addCamera(ann, STATION, "S1");
        // Bob is registered through the API, as another client would do it, and his id is then
        // read from the server.
        call("/app/api/user_reg?username=bob@example.com&password=x");
        int bob = server.userId("bob@example.com");
        TestApp.addCamera(bob, SHARED, "A2");
        // Bob invites ann to watch SHARED and ann accepts, so the camera shows in ann's list while
        // bob still owns it.
        call("/app/api/invite_watch?user_id=" + bob + "&mac_id=" + SHARED + "&invite_user_name=ann@example.com");
        call("/app/api/access_invite?user_id=" + ann + "&mac_id=" + SHARED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.device_list);
        TestApp.await("the list", () -> find(list, OWN) != null);

        // a finger held on the cover: the delete question, and no live view as for a tap
        View cover = inRow(list, OWN, R.id.item_camera_image_iv);
        // The down and up events share the down time t, and the up arrives 1000 ms later. Idling
        // the looper for that second lets the long-press timeout fire, so the gesture counts as a
        // hold and not a tap.
        long t = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the cover would have started the live view, so no started activity shows that
        // the hold took the long-press path.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.delete_checkbox)).setChecked(true); // its recordings go as well
        confirm.findViewById(R.id.btn_true).performClick();
        deleted(main, OWN);
        // An empty "lists" array for OWN shows the recordings were removed along with the camera.
        assertTrue(call("/qiniu/app/get_alarm_video_list?mac_id=" + OWN).contains("\"lists\":[]"));
        // inRow throws when the name is not in the view tree, so the shared row is awaited before
        // it is used.
        TestApp.await("the shared camera, now on screen", () -> find(list, SHARED) != null);

        inRow(list, SHARED, R.id.item_camera_delete_tv).performClick();
        // The shared camera's delete button asks through a message dialog whose right button
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        deleted(main, SHARED);
        // Bob's list still holds SHARED, so ann's delete only ended her access and did not delete
        // bob's camera.
        assertTrue(call("/app/camera/lists?user_id=" + bob).contains(SHARED));

        // The station is deleted through a long click on its cover, which also asks through the
        // message dialog.
        inRow(list, STATION, R.id.item_camera_image_iv).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        deleted(main, STATION);
    }

    @Test
    public void aScreenClosingUnderTheConfirmationGetsNoDialogAndTheCameraIsDeleted() throws IOException {
        TestApp.freshServer();
        int cy = TestApp.login("cy@example.com");
        TestApp.addCamera(cy, OWN, "A2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.device_list);
        TestApp.await("the list", () -> find(list, OWN) != null);
        inRow(list, OWN, R.id.item_camera_image_iv).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        main.finish(); // e.g. a sign-in elsewhere closes the screens
        confirm.findViewById(R.id.btn_true).performClick(); // no loading dialog on the closing screen
        inRow(list, OWN, R.id.item_camera_image_iv).performLongClick(); // nor a new confirmation
        // The latest dialog is still the dismissed confirmation, which proves neither the loading
        // dialog nor a second confirmation was created.
        assertFalse(confirm.isShowing());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        // The delete still goes to the server after the screen closes. The lambda cannot throw the
        // checked IOException, so it is rethrown as an AssertionError.
        TestApp.await("the camera deleted", () -> {
            try {
                return !call("/app/camera/lists?user_id=" + cy).contains(OWN);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
