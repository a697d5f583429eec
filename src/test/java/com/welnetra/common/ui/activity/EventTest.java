/*
 * Exercises the alarm-event list of one camera, opened the way the cloud screen opens it. Each
 * test logs in on a fresh server, adds one camera, and has the server record events at one-minute
 * steps from local midnight plus one event an hour before. It then opens the event screen with the
 * camera under "intent_bean". The helpers find the list inside the pull-to-refresh view, build row
 * names the way the list prints them, read download marks, collect the counts the calendar draws
 * and switch the list into selection mode. The tests cover paging and day picking, deletion,
 * downloads that succeed or fail, and playback.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norbenia.projectframe.util.FileUtil;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.widget.avlib.player.VideoPlayer;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CloudServer;

/** A camera's alarm events, opened as the cloud screen opens them: a day's list, delete, download, play. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    /**
     * Epoch seconds of today's local midnight, the base for every event time.
     */
    private static final long TODAY = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    /** The screens are closed as Android closes them, so their players stop. */
    @After
    public void close() {
        TestApp.closeActivities();
    }

    /** An RA2 camera with events at today's first minutes and one an hour before today. */
    private EventActivity open(CloudServer server, int events) {
        TestApp.addCamera(TestApp.login("ann@example.com"), "CAM004", "RA2");
        TestApp.runStartedServices();
        for (int i = 0; i < events; i++) {
            // Event i starts at TODAY + 60 * i, so three events fall at 00:00, 00:01 and 00:02.
            server.alarmEvent("CAM004", TODAY + 60 * i, 15);
        }
        // One event at 23:00 the day before, which shows only when the calendar picks that day.
        server.alarmEvent("CAM004", TODAY - 3600, 15);
        EventActivity screen = TestApp.play(EventActivity.class,
                new Intent(TestApp.app(), EventActivity.class).putExtra("intent_bean", TestApp.camera("CAM004")));
        // The adapter counts a footer row, so a count above 1 means at least one event has
        // arrived.
        TestApp.await("the events", () -> rows(screen).getAdapter() != null && rows(screen).getAdapter().getItemCount() > 1);
        return screen;
    }

    private static RecyclerView rows(EventActivity activity) {
        return ((UniversalRVWithPullToRefresh) activity.findViewById(R.id.recycleView)).getRecyclerView();
    }

    /** The event's name as the list shows it: the camera and its start. */
    private static String name(long start) {
        // An event at TODAY + 660 starts at 00:11:00, so its name is "CAM004_" plus today's date
        // and "_001100".
        return "CAM004_" + DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(
                java.time.Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault()));
    }

    private static boolean marked(RecyclerView list, int row) {
        // The index is taken among the laid-out children, so row numbers match list positions only
        // while the list sits at its top.
        return list.getChildAt(row).findViewById(R.id.downTv).getVisibility() == View.VISIBLE;
    }

    /** The counts the calendar draws on its days (in smaller text than the days). */
    private static List<String> counts(View month) {
        List<String> out = new ArrayList<>();
        // A 1x1 bitmap is enough because the canvas subclass only records the strings passed to
        // drawText and paints nothing.
        month.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Texts smaller than 10sp are taken as event counts; the day numbers are drawn
                // larger and are left out.
                if (paint.getTextSize() < ScreenUtils.sp2px(10)) {
                    out.add(text);
                }
            }
        });
        return out;
    }

    private static void select(EventActivity activity, int... rows) {
        // Idling after the nav bar click lets the row checkboxes appear before they are clicked.
        activity.findViewById(R.id.NavBar_RightText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : rows) {
            rows(activity).getChildAt(row).findViewById(R.id.event_checkbox).performClick();
        }
    }

    @Test
    public void theDaysEventsComeInPagesAndTheCalendarPicksAnotherDay() {
        EventActivity activity = open(TestApp.freshServer(), 12);
        RecyclerView list = rows(activity);
        // Of the twelve events only ten load at first, plus the footer.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // with the footer
        // The first page already holds the 00:11 event, the latest of the twelve, so the list runs
        // newest first.
        assertTrue(TestApp.texts(list).contains(name(TODAY + 660)));
        // Scrolling to position 10, the footer, is what asks for the next page; after that all
        // twelve events plus the footer are listed.
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.await("the second page", () -> list.getAdapter().getItemCount() == 12 + 1);

        activity.findViewById(R.id.eventlist_data).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        View month = calendar.findViewById(R.id.calendar_month_view);
        // The calendar must count all twelve of today's events, not the ten loaded before
        // scrolling.
        TestApp.await("today's count on the calendar", () -> counts(month).contains("12"));
        TestApp.pickDay(calendar, LocalDate.now().minusDays(1));
        assertFalse(calendar.isShowing());
        TestApp.await("the day before's event", () -> TestApp.texts(list).contains(name(TODAY - 3600)));
        // The day before has only its 23:00 event: one row plus the footer.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void selectedEventsAreDeleted() {
        EventActivity activity = open(TestApp.freshServer(), 3);
        RecyclerView list = rows(activity);
        // Newest first, row 1 of three is the 00:01 event, leaving 00:02 and midnight after the
        // delete.
        select(activity, 1);
        activity.findViewById(R.id.mDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        TestApp.await("the list without it", () -> list.getAdapter().getItemCount() == 2 + 1);
        assertTrue(TestApp.texts(list).containsAll(List.of(name(TODAY + 120), name(TODAY))));
        activity.onBackPressed();
        // Backing out after a delete reports RESULT_OK, so the opening screen can tell that the
        // list changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void selectedClipsAreDownloadedAndMarked() {
        EventActivity activity = open(TestApp.freshServer(), 3);
        RecyclerView list = rows(activity);
        select(activity, 1, 2);
        activity.findViewById(R.id.mDownload).performClick();
        // Rows 1 and 2 are the 00:01 and midnight clips; row 0 must stay unmarked.
        TestApp.await("the downloads", () -> marked(list, 1) && marked(list, 2));
        assertEquals(activity.getString(R.string.Events_download_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(marked(list, 0) || ShadowDialog.getLatestDialog().isShowing());

        // Selecting a clip that is already downloaded and downloading again gives the
        // already-downloaded message instead of a new batch.
        select(activity, 1);
        activity.findViewById(R.id.mDownload).performClick();
        assertEquals(activity.getString(R.string.Events_that_have_been_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadClosesTheDialogAndLeavesNoMark() {
        CloudServer server = TestApp.freshServer();
        EventActivity activity = open(server, 1);
        // The list was loaded before the reset, so its row now points at a clip the server no
        // longer has.
        server.reset(); // the clip is gone from the server
        select(activity, 0);
        activity.findViewById(R.id.mDownload).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestApp.await("the dialog to close", () -> !progress.isShowing());
        assertEquals(activity.getString(R.string.VideoPlayer_VideoAlreadySaveFail), ShadowToast.getTextOfLatestToast());
        // the marks are the clips that the scan after the batch finds in the download folder: none is there
        String[] files = new File(FileUtil.getDirPath("DownFile")).list();
        // File.list returns null when the folder does not exist, which counts as no clip.
        assertTrue(files == null || Arrays.stream(files).noneMatch(name -> name.contains(".mp4")));
    }

    @Test
    public void tappingAnEventPlaysItsClip() {
        EventActivity activity = open(TestApp.freshServer(), 1);
        rows(activity).getChildAt(0).findViewById(R.id.item_lay).performClick();
        // The item layout's click opens the player screen for that event's clip.
        EventVideoActivity video = TestApp.next(EventVideoActivity.class);
        VideoPlayer player = video.findViewById(R.id.event_player);
        TestApp.await("the clip to play", player::getIsPlaying);
        video.onBackPressed();
        // Leaving the player screen must stop its playback.
        assertFalse(player.getIsPlaying());
    }
}
