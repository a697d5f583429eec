/*
 * Drives the memory card recordings screen and the two-tab record screen against a card obtained
 * from the camera. card registers a dispatcher listener, asks for the TF info, waits for event
 * 770, and then removes the listener. open and the tests pass that card as the "tf" extra, which
 * switches the screen from its help page to the time bar and player. drawnAt and pinch work on the
 * time bar by recording its draw calls on a throwaway canvas and by feeding it synthetic
 * multi-touch events. Each test starts from camera(), so each one gets a fresh server.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.core.SdCardStatus;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** The memory card's recordings, opened as the live view opens them, against the camera stand-in's card. */
@RunWith(RobolectricTestRunner.class)
public class TFRecordTest {
    /** The screens are closed as Android closes them, so their players stop. */
    @After
    public void close() {
        TestApp.closeActivities();
    }

    private static CameraInfo camera() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), "CAM002", "A2");
        TestApp.runStartedServices();
        // A login and added camera come first, and runStartedServices lets any services started so
        // far run before the camera is looked up.
        return TestApp.camera("CAM002");
    }

    /** The card as the live view has it: the camera's answer (770) to p2pGetTFInfo. */
    private static SdCardStatus card() {
        // A one-element array lets the lambda store the answer.
        SdCardStatus[] card = new SdCardStatus[1];
        // Events of other types leave the stored value as it was.
        OnEventListener listener = m -> card[0] = m.getEventType() == 770 ? (SdCardStatus) m.getData() : card[0];
        // Registered before the request so the answer cannot be missed; removed afterwards so
        // later events do not overwrite the card.
        DeviceEventDispatcher.getInstance().addListener(listener);
        MediaControl.getInstance().p2pGetTFInfo("CAM002");
        TestApp.await("the card's info", () -> card[0] != null);
        DeviceEventDispatcher.getInstance().removeListener(listener);
        return card[0];
    }

    private TFRecordActivity open(boolean card) {
        CameraInfo camera = camera();
        Intent intent = new Intent(TestApp.app(), TFRecordActivity.class).putExtra("intent_bean", camera);
        // Without the "tf" extra the screen treats the camera as having no card.
        return TestApp.play(TFRecordActivity.class, card ? intent.putExtra("tf", card()) : intent);
    }

    /** Where the bar draws the text, or with null its centre marker (px). */
    private static float drawnAt(View bar, String text) {
        // The centre marker is told apart from the bar's other lines by this colour.
        int marker = bar.getContext().getColor(R.color.time_scroll_view_center_line);
        float[] x = new float[1];
        // Nothing is really painted on the 1×1 bitmap; the overrides only record x. The last
        // matching call wins, and the result stays 0 if nothing matches.
        bar.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float at, float y, Paint paint) {
                x[0] = s.equals(text) ? at : x[0];
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                x[0] = text == null && paint.getColor() == marker ? startX : x[0];
            }
        });
        return x[0];
    }

    /** Two fingers on the bar 100 px apart spread to 200 px and lift: it zooms in to twice the scale. */
    private static void pinch(View bar) {
        // Per event, the finger x positions are: one down at 100, a second down at 200, a move to
        // 50 and 250, the second finger up, and the first up. The gap grows from 100 to 200 px.
        float[][] fingers = {{100}, {100, 200}, {50, 250}, {50, 250}, {50}};
        // Pointer index 1 is shifted into the action, so the second finger is the one that goes
        // down and up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers[i].length];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers[i].length];
            for (int f = 0; f < ids.length; f++) {
                ids[f] = new MotionEvent.PointerProperties();
                ids[f].id = f;
                at[f] = new MotionEvent.PointerCoords();
                at[f].x = fingers[i][f];
                at[f].y = 10;
            }
            // All events share downTime t and are 20 ms apart, and every finger stays at y 10.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void searchListsTheCardsFilesAndPlaysThem() {
        TFRecordActivity activity = open(true);
        activity.findViewById(R.id.tf_video_calendar).performClick();
        // Picks yesterday, and radio_btn_three chooses the 12:00-17:59 slot, which closes the
        // dialog.
        TestApp.pickDay(ShadowDialog.getLatestDialog(), LocalDate.now().minusDays(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_btn_three).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LocalDate.now().minusDays(1) + " 12:00-17:59",
                ((TextView) activity.findViewById(R.id.tf_video_calendar)).getText().toString());
        View bar = activity.findViewById(R.id.tf_video_time_scroll);
        TestApp.await("the slot's files on the bar", () -> TestApp.drawnRects(bar, R.color.time_scroll_view_TimeBg) >= 36);
        pinch(bar); // the bar keeps 12:00 under its marker
        // After the zoom, the "12:00" label and the marker must be within 1 px of each other.
        assertEquals(drawnAt(bar, "12:00"), drawnAt(bar, null), 1);
        // Lets the main looper run 300 ms of posted work after the gesture before the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        TestApp.touch(bar, 100, 10, 95); // from 12:00 a few minutes on
        VideoPlayer player = activity.findViewById(R.id.tf_player);
        TextView time = activity.findViewById(R.id.VideoPlayer_TFCtrlBar_PlayTime);
        TestApp.await("the file to play", () -> player.getIsPlaying() && time.getText().length() > 0);
        // The file's length is ten minutes, so the seek below to half its width lands at "05:".
        assertEquals("/10:00", ((TextView) activity.findViewById(R.id.VideoPlayer_TFCtrlBar_VideoTime)).getText());

        // The first tap pauses playback. The wait then requires the shown time to stay the same
        // for over 1.5 s, restarting the clock each time it changes.
        activity.findViewById(R.id.VideoPlayer_TFCtrlBar_Play).performClick();
        String[] shown = {time.getText().toString()};
        long[] since = {System.currentTimeMillis()};
        TestApp.await("the time to stand still for longer than a tick of the camera", () -> {
            if (!shown[0].equals(time.getText().toString())) {
                shown[0] = time.getText().toString();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1500;
        });
        String paused = shown[0];
        // The second tap resumes, and the time must move on from the paused value.
        activity.findViewById(R.id.VideoPlayer_TFCtrlBar_Play).performClick();
        TestApp.await("playing on", () -> !paused.equals(time.getText().toString()));
        // 16 s of main-looper time pass without the error layout appearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(activity.findViewById(R.id.VideoPlayer_Error_Layout).isShown());

        SeekBar seek = activity.findViewById(R.id.VideoPlayer_TFCtrlBar_SeekBar);
        // A touch at the seek bar's horizontal centre.
        TestApp.touch(seek, seek.getWidth() / 2f, seek.getHeight() / 2f, seek.getWidth() / 2f);
        TestApp.await("the seek to the middle", () -> time.getText().toString().startsWith("05:"));
        activity.findViewById(R.id.VideoPlayer_TFCtrlBar_Down).performClick();
        TestApp.await("the next file from its start", () -> time.getText().toString().startsWith("00:"));
        // A string comparison works because the time is zero-padded mm:ss, e.g. "00:03" compares
        // above "00:02".
        TestApp.await("it to play", () -> time.getText().toString().compareTo("00:02") >= 0);
        activity.findViewById(R.id.VideoPlayer_TFCtrlBar_UP).performClick();
        // UP goes to the previous file and restarts it, so the time drops below "00:02".
        TestApp.await("the file before from its start", () -> time.getText().toString().compareTo("00:02") < 0);

        // dragged while it scrolls with the playback, the bar stays where the finger left it
        TestApp.touch(bar, 100, 10, 60);
        // The marker's x right after the drag, compared against its x after 70 s of playback time,
        // with a 2 px tolerance.
        float dragged = drawnAt(bar, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70)); // a step of its scroll
        assertEquals(dragged, drawnAt(bar, null), 2);
    }

    @Test
    public void theInfoPageShowsTheCardsSizesDaysAndEarliestFile() {
        CameraInfo camera = camera();
        // Built through an ActivityController so the test can step the record screen's lifecycle
        // around the info page.
        ActivityController<TFRecordActivity> screen = Robolectric.buildActivity(TFRecordActivity.class,
                new Intent(TestApp.app(), TFRecordActivity.class).putExtra("intent_bean", camera).putExtra("tf", card())).setup();
        TFRecordActivity record = screen.get();
        record.findViewById(R.id.NavBar_RightText).performClick();
        // Pauses and stops the record screen as Android does when the info page covers it.
        screen.pause().stop();
        TFInfoActivity info = TestApp.next(TFInfoActivity.class);
        // the stand-in's card: 30436 MB, used 2 MB a minute for 7 days; 700 kbit/s fill 1 GB in 3.4 hours
        List<String> texts = TestApp.texts(info.getWindow().getDecorView());
        // 30436 MB / 1024 = 29.72 GB, shown with two decimals.
        assertEquals("29.72", texts.get(texts.indexOf("Capacity (GB)") + 1));
        assertEquals("4", texts.get(texts.indexOf("Days the card holds") + 1));
        // The earliest recording is a date and time whose minutes end in 0 and whose seconds are
        // 00.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).matches("Earliest recording: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d0:00"));

        // back from the info page, a slot's files are listed on the bar again
        info.finish();
        // Brings the record screen back through restart, start and resume.
        screen.restart().start().resume();
        record.findViewById(R.id.tf_video_calendar).performClick();
        TestApp.pickDay(ShadowDialog.getLatestDialog(), LocalDate.now().minusDays(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_btn_three).performClick();
        View bar = record.findViewById(R.id.tf_video_time_scroll);
        TestApp.await("the slot's files on the bar", () -> TestApp.drawnRects(bar, R.color.time_scroll_view_TimeBg) >= 36);
        // Destroyed explicitly because this screen was built outside TestApp.
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutACardTheHelpPageShows() {
        TFRecordActivity activity = open(false);
        assertTrue(activity.findViewById(R.id.cameraTFWV).isShown());
        // The help page is the WebView, and its last loaded URL contains the help path.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.cameraTFWV)).getLastLoadedUrl().contains("/app/WebShow/andrews"));
        assertFalse(activity.findViewById(R.id.NavBar_RightText).isShown());
    }

    /** The camera and memory card tabs, started by an Intent with the live view's extras. */
    @Test
    public void theRecordScreenShowsBothTabs() {
        CameraInfo camera = camera();
        RecordActivity activity = TestApp.play(RecordActivity.class, new Intent(TestApp.app(), RecordActivity.class)
                .putExtra("intent_bean", camera).putExtra("tf", card()));
        // The cloud tab is shown first.
        TestApp.await("the cloud tab", () -> activity.findViewById(R.id.cameraRecordWV).isShown());
        activity.findViewById(R.id.fragment_rb_right).performClick();
        // Lets the tab switch finish on the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tfRecord).isShown());
        assertTrue(activity.findViewById(R.id.NavBar_RightText11).isShown());
        // full screen in either tab: the player takes the screen (its hosts' nav bars are not here)
        View player = activity.findViewById(R.id.tf_player);
        player.findViewById(R.id.VideoPlayer_FullScreen).performClick();
        // 0 is ConstraintLayout.LayoutParams.PARENT_ID, so in full screen the player's bottom is
        // tied to the parent.
        assertEquals(0, ((ConstraintLayout.LayoutParams) player.getLayoutParams()).bottomToBottom);
    }

    /** The camera tab's cloud recording pauses while the memory card tab is shown and plays on back in its tab. */
    @Test
    public void theCloudRecordingPlaysOnAfterTheCardTab() {
        CameraInfo camera = camera();
        // now and the start of today are both in epoch seconds.
        long now = System.currentTimeMillis() / 1000, day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        TestApp.server().setCloudBought("CAM002", 30);
        // The recording runs from two hours ago to ten minutes ahead, clamped to today: from
        // midnight at the earliest to day + 86399 at the latest.
        TestApp.server().addCloudRecording("CAM002", Math.max(day, now - 7200), Math.min(day + 86399, now + 600));
        RecordActivity activity = TestApp.play(RecordActivity.class, new Intent(TestApp.app(), RecordActivity.class)
                .putExtra("intent_bean", camera).putExtra("tf", card()));
        View bar = activity.findViewById(R.id.video_time_scroll);
        // The recording is expected as exactly one drawn rectangle.
        TestApp.await("the recording on the bar", () -> TestApp.drawnRects(bar, R.color.time_scroll_view_TimeBg) == 1);
        TestApp.touch(bar, 100, 10, 100); // the bar is on now
        VideoPlayer player = activity.findViewById(R.id.record_player);
        TestApp.await("the recording to play", player::getIsPlaying);

        activity.findViewById(R.id.fragment_rb_right).performClick();
        // Switches to the card tab and straight back to the camera tab.
        activity.findViewById(R.id.fragment_rb_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] playing = new boolean[1];
        // The callback reports whether playback was running, so true proves the recording had
        // resumed after the tab switch.
        player.togglePlay(wasPlaying -> playing[0] = wasPlaying); // the play button's toggle: it pauses a playing one
        assertTrue(playing[0]);
    }
}
