/*
 * Tests cloud playback for one camera, both before a cloud plan is bought and after. open() resets
 * the server and binds the camera; when asked, it also adds a 30-day plan and one recording inside
 * today, then starts the cloud screen with TestApp.play. Without a plan, the screen shows the buy
 * page and hides the recordings. With one, the time bar, calendar dots, player and snapshot are
 * checked, and the time-scale fragment is hosted by hand in the same screen.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.ui.fragment.CameraRecordNewFragment;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import server.CloudServer;

/** Cloud playback as the camera list opens it: the buy page until the cloud service is bought, then the recordings. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordTest {
    /** The screens are closed as Android closes them, so their players stop. */
    @After
    public void close() {
        TestApp.closeActivities();
    }

    /** Camera CAM001's cloud screen; bought: a plan, and a recording of today up to ten minutes from now. */
    private CloudRecordActivity open(boolean bought) {
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), "CAM001", "A2");
        TestApp.runStartedServices();
        if (bought) {
            server.setCloudBought("CAM001", 30);
            // Both bounds are in epoch seconds: now comes from the clock, and day is local
            // midnight of today.
            long now = System.currentTimeMillis() / 1000;
            long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            // Keeps the recording inside today. It starts two hours ago and ends ten minutes
            // ahead, but no earlier than midnight and no later than 23:59:59. At 00:30 the start
            // clamps to 00:00 and the end is 00:40; at 23:55 the end clamps to 23:59:59.
            server.addCloudRecording("CAM001", Math.max(day, now - 7200), Math.min(day + 86399, now + 600));
        }
        // intent_type 1 is the value the buy page address carries back as type=1.
        return TestApp.play(CloudRecordActivity.class, new Intent(TestApp.app(), CloudRecordActivity.class)
                .putExtra("intent_bean", TestApp.camera("CAM001")).putExtra("intent_type", 1));
    }

    /** The dots the calendar draws under the days that have recordings. */
    private static int dots(View month) {
        int[] count = new int[1];
        // The month view is drawn onto a canvas over a 1x1 bitmap; no pixels matter, only the
        // drawCircle calls it makes.
        month.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                // Counts only circles smaller than a sixtieth of the view's height, so larger
                // circles on the same view are left out. For a 600-pixel month view, a radius
                // under 10 counts.
                count[0] += radius < month.getHeight() / 60f ? 1 : 0;
            }
        });
        return count[0];
    }

    @Test
    public void unpaidCloudShowsTheBuyPage() {
        CloudRecordActivity activity = open(false);
        TestApp.await("the buy page", () -> activity.findViewById(R.id.cameraRecordWV).isShown());
        String page = shadowOf((WebView) activity.findViewById(R.id.cameraRecordWV)).getLastLoadedUrl();
        assertTrue(page, page.contains("/cloud_not_buy?mac_id=CAM001&") && page.contains("&type=1"));
        assertFalse(activity.findViewById(R.id.cameraRecord).isShown());
    }

    @Test
    public void paidCloudShowsTheDaysRecordingsAndPlaysFromTheReleasedTime() {
        CloudRecordActivity activity = open(true);
        TestApp.await("the recordings", () -> activity.findViewById(R.id.cameraRecord).isShown());
        View bar = activity.findViewById(R.id.video_time_scroll);
        // Counts rectangles drawn in the recording colour; exactly one means the single recording
        // was placed on the bar.
        TestApp.await("the recording on the bar", () -> TestApp.drawnRects(bar, R.color.time_scroll_view_TimeBg) == 1);
        // the calendar marks the days the app knows when it opens: reopened until today is marked
        Dialog[] calendar = new Dialog[1];
        TestApp.await("the days with recordings", () -> {
            // Each try closes the previous calendar first, so only one calendar is on screen when
            // the next opens.
            if (calendar[0] != null) {
                calendar[0].dismiss();
            }
            activity.findViewById(R.id.record_video_calendar).performClick();
            calendar[0] = ShadowDialog.getLatestDialog();
            // Runs the main looper's pending work before the month is drawn and its dots counted.
            shadowOf(Looper.getMainLooper()).idle();
            return dots(calendar[0].findViewById(R.id.calendar_month_view)) == 1;
        });
        TestApp.pickDay(calendar[0], LocalDate.now());
        assertFalse(calendar[0].isShowing());
        // Picking a day closes the calendar and writes the date, in ISO form, on the calendar
        // button.
        assertEquals(LocalDate.now().toString(), ((TextView) activity.findViewById(R.id.record_video_calendar)).getText());
        TestApp.await("the day's recording on the bar", () -> TestApp.drawnRects(bar, R.color.time_scroll_view_TimeBg) == 1);

        TestApp.touch(bar, 100, 10, 100); // the bar is on now
        VideoPlayer player = activity.findViewById(R.id.record_player);
        TestApp.await("the recording to play", player::getIsPlaying);
        activity.findViewById(R.id.VideoPlayer_Vshot).performClick();
        TestApp.await("the snapshot saved", () -> "The screenshot has been saved to the cloud".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The time-scale screen hosted as the cloud screen hosts its fragment, and the bare record screen started. */
    @Test
    public void theTimeScaleScreenPlaysWhenHostedAndStopsAfterNow() {
        CloudRecordActivity activity = open(true);
        // The fragment gets, as its arguments, the same camera the activity received, under the
        // same "intent_bean" key.
        CameraRecordNewFragment fragment = new CameraRecordNewFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_bean", activity.getIntent().getSerializableExtra("intent_bean"));
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cloud_fragment, fragment).commitNow();
        View scale = fragment.getView().findViewById(R.id.video_time_scroll);
        TestApp.await("the recording on the scale", () -> TestApp.drawnRects(scale, R.color.time_scroll_view_TimeBg) == 1);

        TestApp.touch(scale, 100, 10, 80); // back to the recording's start and a little later
        VideoPlayer player = fragment.getView().findViewById(R.id.record_player);
        TestApp.await("the recording to play", player::getIsPlaying);
        TestApp.touch(scale, 300, 10, -300);
        assertFalse("nothing is recorded after now", player.getIsPlaying());
        // today picked again shows its recording; the day before, which has none, shows none
        for (LocalDate day : new LocalDate[]{LocalDate.now(), LocalDate.now().minusDays(1)}) {
            fragment.getView().findViewById(R.id.record_video_calendar).performClick();
            TestApp.pickDay(ShadowDialog.getLatestDialog(), day);
            // Today expects the one recording rectangle; the day before expects none.
            int rects = day.equals(LocalDate.now()) ? 1 : 0;
            TestApp.await("the day's recordings on the scale", () -> TestApp.drawnRects(scale, R.color.time_scroll_view_TimeBg) == rects);
        }

        // The record screen is also started on its own, with only a time string as its extra and
        // no camera, and its calendar still opens.
        CameraRecordActivity started = TestApp.play(CameraRecordActivity.class,
                new Intent(TestApp.app(), CameraRecordActivity.class).putExtra("intent_string", "08:30:15"));
        started.findViewById(R.id.record_video_calendar).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
