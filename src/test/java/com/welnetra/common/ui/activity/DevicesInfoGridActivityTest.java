/*
 * Drives the camera grid screen and the boot page through Robolectric, starting each from an
 * Intent that carries the extras it reads. The grid test adds five cameras on a fresh server and
 * opens the grid with them under "intent_bean". It then checks that four cameras play on the first
 * page and the fifth on the second, that paging swaps which players run, that a lost-connection
 * broadcast stops the visible page, and that taps reach the top bar. The controller field keeps
 * the grid so the teardown can take it through pause, stop and destroy after each test.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.welnetra.common.R;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.welnetra.common.TestApp;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.ViewpageLayout;
import com.welnetra.common.widget.avlib.player.PureVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens nothing in the app opens, started by Intent with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class DevicesInfoGridActivityTest {

    /**
     * Stays null in tests that never build the grid, such as the boot page test, which is why the
     * teardown checks it before closing.
     */
    private ActivityController<DevicesInfoGridActivity> screen;

    /** The grid is left as Android leaves a closed screen: its players stop. */
    @After
    public void close() {
        if (screen != null) {
            // Walking the lifecycle in Android's order lets the players react to the pause and
            // stop, so no playback outlives the test.
            screen.pause().stop().destroy();
        }
        TestApp.closeActivities();
    }

    @Test
    public void bootPageShowsTheAppName() {
        BootPageActivity boot = TestApp.show(BootPageActivity.class, new Intent(TestApp.app(), BootPageActivity.class));
        // The boot page must show exactly one text, the app name, and nothing more.
        assertEquals(List.of(boot.getString(R.string.app_name)), TestApp.texts(boot.getWindow().getDecorView()));
    }

    /** A finger on the middle of the view and off again. */
    private static void tap(Activity screen, View view) {
        // getLocationInWindow fills in the window coordinates of the view's top-left corner;
        // adding half the width and height gives the centre, so a 200x100 view at (0, 40) is
        // touched at (100, 90).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Down and up share one timestamp, so the pair reads as a tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // Idling the main looper runs the handlers posted by the touch before the caller asserts
        // on their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The players of a page, in camera order. */
    private static List<PureVideoPlayer> players(ViewpageLayout page) {
        List<PureVideoPlayer> out = new ArrayList<>();
        // The fixed id order makes index 0 the page's first camera; every slot's view exists even
        // when the page has fewer cameras.
        for (int id : new int[]{R.id.device_player_0, R.id.device_player_1, R.id.device_player_2, R.id.device_player_3}) {
            out.add(page.findViewById(id));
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
            // Serials end in 1 to 5, so the fifth is "A2CAM00000000005", the one expected on the
            // second page.
            cameras.add(TestApp.camera(TestApp.addCamera(user, "A2CAM0000000000" + i, "A2")));
        }
        screen = Robolectric.buildActivity(DevicesInfoGridActivity.class,
                new Intent(TestApp.app(), DevicesInfoGridActivity.class).putExtra("intent_bean", cameras)).setup();
        DevicesInfoGridActivity grid = screen.get();
        ViewPager pager = grid.findViewById(R.id.device_viewpager);
        // Five cameras at four per page need two pages: ceil(5 / 4) = 2.
        assertEquals(2, pager.getAdapter().getCount());
        List<PureVideoPlayer> first = players((ViewpageLayout) pager.getChildAt(0));
        List<PureVideoPlayer> second = players((ViewpageLayout) pager.getChildAt(1));
        TestApp.await("the first page playing", () -> first.stream().allMatch(PureVideoPlayer::getIsPlaying));
        // The second page holds only the fifth camera, so its slot 1 has nothing to play and must
        // stay invisible.
        assertEquals(View.INVISIBLE, second.get(1).getVisibility());

        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        boolean[] stopped = new boolean[1]; // paging is no stop of the screen
        TestApp.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStopped(Activity a) { stopped[0] = true; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        pager.setCurrentItem(1);
        TestApp.await("the second page playing", () -> second.get(0).getIsPlaying());
        // Four seconds of idle time give any delayed stop or lifecycle work the chance to run
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(stopped[0]);
        assertEquals("A2CAM00000000005", second.get(0).getCamera().getCameraId());
        // Paging away must stop every player on the first page, not just move them out of sight.
        for (PureVideoPlayer player : first) {
            assertFalse(player.getIsPlaying());
        }

        // covered and shown again, the grid still stops its pages when the connection is lost
        screen.pause().resume();
        TestApp.await("the second page playing again", () -> second.get(0).getIsPlaying());
        LibEntity lost = new LibEntity();
        // "NetWorkStateFail" is the task id that the grid is expected to treat as a lost
        // connection.
        lost.setTaskId("NetWorkStateFail");
        BaseContext.instance.broadcast(lost);
        TestApp.await("the page stopped", () -> !second.get(0).getIsPlaying());

        // the bar hid itself; a tap on the video shows it, a tap on its back arrow closes the screen
        View bar = grid.findViewById(R.id.topLayout);
        // After the idle time above, the top bar is expected to have hidden itself.
        assertFalse(bar.isShown());
        tap(grid, second.get(0));
        assertTrue(bar.isShown());
        // tap dispatches through the activity's window, so the click lands on whatever view lies
        // under the back arrow's centre.
        tap(grid, grid.findViewById(R.id.topBack));
        assertTrue(grid.isFinishing());
    }
}
