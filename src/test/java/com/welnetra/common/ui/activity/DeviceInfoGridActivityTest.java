/*
 * Checks that DeviceInfoGridActivity puts five cameras on pager pages and that only the players on
 * the page shown are playing. The test adds five A2 cameras and opens the grid with them as
 * intent_bean. It then collects every PureVideoPlayer under the pager by camera id, pages forward
 * and leaves, reading each player's playing flag.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.avlib.player.GridPlayerLayout;
import com.welnetra.common.widget.avlib.player.PureVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** The user's cameras four to a page, each playing live; paging moves the playback. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoGridActivityTest {

    /** The players on the pager's pages, by camera id. */
    private static Map<String, PureVideoPlayer> players(View view, Map<String, PureVideoPlayer> out) {
        // Recursive walk: a player is recorded and its children are not searched. The TreeMap
        // sorts ids, and the ids differ only in a final digit 1 to 5, so p[0] to p[4] follow the
        // order the cameras were added.
        if (view instanceof PureVideoPlayer) {
            out.put(((PureVideoPlayer) view).getCamera().getCameraId(), (PureVideoPlayer) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                players(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void fourCamerasPlayOnAPageAndPagingPlaysTheNext() {
        TestApp.freshServer();
        int user = TestApp.login("ann@example.com");
        TestApp.runStartedServices();
        ArrayList<CameraInfo> cameras = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            cameras.add(TestApp.camera(TestApp.addCamera(user, "A2CAM0000000000" + i, "A2")));
        }
        DeviceInfoGridActivity grid = TestApp.show(DeviceInfoGridActivity.class,
                new Intent(TestApp.app(), DeviceInfoGridActivity.class).putExtra("intent_bean", cameras));
        GridPlayerLayout pager = grid.findViewById(R.id.NVRInfo_PlayerLayout);
        Map<String, PureVideoPlayer> players = players(pager, new TreeMap<>());
        // All five players are in the view tree at once, including the one on the page not shown.
        assertEquals(5, players.size());
        PureVideoPlayer[] p = players.values().toArray(new PureVideoPlayer[0]);
        TestApp.await("the first page playing", () -> p[0].getIsPlaying() && p[1].getIsPlaying()
                && p[2].getIsPlaying() && p[3].getIsPlaying());
        // The fifth camera is on the second page, so it stays idle while the first page plays.
        assertFalse(p[4].getIsPlaying());

        // Moving to page index 1 must start the fifth player and stop the first four.
        pager.setCurrentItem(1);
        TestApp.await("the second page playing", p[4]::getIsPlaying);
        for (int i = 0; i < 4; i++) {
            assertFalse(p[i].getIsPlaying());
        }

        // leaving stops every player
        grid.findViewById(R.id.topBack).performClick();
        assertFalse(p[4].getIsPlaying());
    }
}
