/*
 * Tests the camera list of the main and search screens on a freshly reset server. It reads which
 * cameras are shown from the adapter's data maps rather than from row views. The tests cover a
 * ten-camera first page with more loaded at the end, search by name, the empty state, row buttons
 * that start screens carrying the camera, the layout toggle, and P2PService being started when the
 * screen resumes.
 */
package com.welnetra.common.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenia.projectframe.adapter.CommonAdapter;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.service.P2PService;
import com.welnetra.common.ui.activity.CloudRecordActivity;
import com.welnetra.common.ui.activity.DeviceInfoActivity;
import com.welnetra.common.ui.activity.MainActivity;
import com.welnetra.common.ui.activity.SearchActivity;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.CloudServer;

/** The camera list of the main screen and of the search screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    private static RecyclerView list(android.app.Activity a) {
        // The RecyclerView sits in the recycleView field of the pull-to-refresh wrapper behind
        // device_list.
        return ((UniversalRVWithPullToRefresh) a.findViewById(R.id.device_list)).recycleView;
    }

    @SuppressWarnings("unchecked")
    private static List<String> macs(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Any other adapter, or none yet, yields an empty list, so awaits can poll before data
        // arrives without casting errors.
        if (list.getAdapter() instanceof CommonAdapter) {
            // Each item is a map, and its "mac_id" entry is the camera id compared below.
            for (Map<String, Object> m : ((CommonAdapter<Map<String, Object>>) list.getAdapter()).getData()) {
                out.add((String) m.get("mac_id"));
            }
        }
        return out;
    }

    @Test
    public void theListShowsTheUsersCamerasAndLoadsTheNextPageAtTheEnd() {
        TestApp.freshServer();
        // A camera of another user, which must never show up in ida's list.
        int other = TestApp.login("hal@example.com");
        TestApp.addCamera(other, "HAL0000001", "A2");
        int me = TestApp.login("ida@example.com");
        for (int i = 1; i <= 12; i++) {
            // The %02d format makes IDA0000001 to IDA0000012: twelve cameras, ten on the first
            // page and two on the next.
            TestApp.addCamera(me, String.format("IDA00000%02d", i), "A2");
        }
        MainActivity main = TestApp.show(MainActivity.class, null);
        RecyclerView list = list(main);
        TestApp.await("the first page", () -> macs(list).size() == 10);
        assertEquals("IDA0000001", macs(list).get(0));
        // Scrolling to the last row is what asks for the next page, which brings the count from 10
        // to 12.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.await("the next page", () -> macs(list).size() == 12);
        assertTrue(!macs(list).contains("HAL0000001"));
    }

    @Test
    public void searchFindsTheCameraByNameAndNotTheOthers() {
        TestApp.freshServer();
        int me = TestApp.login("jon@example.com");
        TestApp.addCamera(me, "GARDEN0001", "A2");
        TestApp.addCamera(me, "KITCHEN001", "A2");
        SearchActivity search = TestApp.show(SearchActivity.class, null);
        TextView field = search.findViewById(R.id.camera_search);
        // The lowercase query still finds KITCHEN001 and leaves out GARDEN0001.
        field.setText("kitchen");
        // This stands in for the keyboard's search key, which is what starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await("the results", () -> !macs(list(search)).isEmpty());
        assertEquals(List.of("KITCHEN001"), macs(list(search)));
    }

    @Test
    public void noCamerasShowsTheEmptyState() {
        TestApp.freshServer();
        TestApp.login("kim@example.com");
        MainActivity main = TestApp.show(MainActivity.class, null);
        // With no cameras the list shows camera_empty_text instead of rows.
        TestApp.await("the empty state", () -> TestApp.texts(main.findViewById(R.id.device_list))
                .contains(main.getString(R.string.camera_empty_text)));
    }

    @Test
    public void rowActionsOpenTheirScreensWithTheCameraAndItsPictureLoads() {
        CloudServer server = TestApp.freshServer();
        int me = TestApp.login("ned@example.com");
        TestApp.addCamera(me, "NED0000001", "A2");
        // An alarm event at the current time gives the camera its latest picture, which the row's
        // image then loads.
        server.alarmEvent("NED0000001", System.currentTimeMillis() / 1000, 15); // its latest picture
        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        RecyclerView list = list(main);
        // The wait ends once the first child is a camera row, recognised by its image view.
        TestApp.await("the row", () -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.item_camera_image_iv) != null);
        View row = list.getChildAt(0);
        ImageView picture = row.findViewById(R.id.item_camera_image_iv);
        // The picture has loaded once the drawable is no longer the big_list_pic_default
        // placeholder.
        TestApp.await("the picture", () -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.big_list_pic_default);
        row.findViewById(R.id.item_camera_image_iv).performClick();
        // getNextStartedActivity removes the intent it returns, so each call here sees the next
        // start. The live view takes the CameraInfo under "intent_string" and the cloud screen
        // under "intent_bean".
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("NED0000001", ((CameraInfo) live.getSerializableExtra("intent_string")).getCameraId());
        row.findViewById(R.id.item_camera_record_tv).performClick();
        Intent cloud = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudRecordActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("NED0000001", ((CameraInfo) cloud.getSerializableExtra("intent_bean")).getCameraId());

        // The toggle switches the rows to the small layout, found by camera_list_min_item.
        main.findViewById(R.id.change_show_type).performClick();
        TestApp.await("small rows", () -> list.getChildAt(0).findViewById(R.id.camera_list_min_item) != null);

        // the live view returns RESULT_OK: the list reloads and links its cameras, and each later return links them again
        screen.pause();
        // The result is delivered between pause and resume, as when returning from the live view.
        shadowOf(main).receiveResult(live, Activity.RESULT_OK, null);
        screen.resume();
        long[] linked = {0};
        // Every service start that is seen is removed from the queue and stamps the time. The wait
        // ends only after at least one start and two quiet seconds, so the queue is empty before
        // the next check.
        TestApp.await("the reloads' links, and then quiet", () -> {
            if (shadowOf(TestApp.app()).getNextStartedService() != null) {
                linked[0] = System.currentTimeMillis();
            }
            return linked[0] > 0 && System.currentTimeMillis() - linked[0] > 2000;
        });
        // A plain pause and resume with no result must also start P2PService again.
        screen.pause().resume();
        Intent links = shadowOf(TestApp.app()).getNextStartedService();
        // A missing start compares as null instead of throwing NullPointerException, so the
        // assertion message names the problem.
        assertEquals(P2PService.class.getName(), links == null ? null : links.getComponent().getClassName());
    }
}
