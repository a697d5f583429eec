/*
 * Exercises the media library's MediaControl singleton and its play view through the calls the app
 * makes, against ShadowMediaNative, which the tests fill with cameras and read for counters. Each
 * test gets a device id made unique by nanoTime, so a camera added in one test never answers in
 * another. setUp initializes MediaControl and records every dispatched event; tearDown removes the
 * recorder and destroys the link for that id. Results arrive by callback or event, so the tests
 * poll for them with waitFor, which runs the main looper between checks.
 */
package com.galsania.avlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.ResultCallback;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.LinkState;
import com.galsania.avlib.core.PendingCommand;
import com.galsania.avlib.core.RecordFile;
import com.galsania.avlib.core.StreamQuality;
import com.galsania.avlib.core.TimeRange;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;
import com.galsania.avlib.widget.VideoPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import device.ShadowMediaNative;

/** The library's jobs through its own entry points, against the camera stand-in (device.ShadowMediaNative). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaLibraryTest {
    private final String did = "CAM" + System.nanoTime();
    /**
     * Copy-on-write, so event() can iterate while the dispatcher adds to the list without a
     * ConcurrentModificationException.
     */
    private final List<EventMessage> events = new CopyOnWriteArrayList<>();
    /**
     * Kept in one field so that removeListener gets the very instance addListener got; a second
     * method reference would be a different object.
     */
    private final OnEventListener recorder = events::add;

    @Before
    public void setUp() {
        MediaControl.getInstance().initialize(RuntimeEnvironment.getApplication(), "app", "key");
        DeviceEventDispatcher.getInstance().addListener(recorder);
    }

    @After
    public void tearDown() {
        DeviceEventDispatcher.getInstance().removeListener(recorder);
        MediaControl.getInstance().destroyLink(did);
    }

    @Test
    public void linkGivesTheHandleOfAKnownCameraAndTheErrorOfAnUnknownOne() {
        ShadowMediaNative.addDevice(did);
        PendingCommand link = link(did);
        assertEquals(LinkState.SUCCESS, link.getState());
        assertTrue(link.getLinkHandle() != 0);
        assertTrue(link.isDirect());

        // An Object slot, so the callback can store either a result or a boxed error code; waitFor
        // only needs it to be non-null.
        Object[] error = new Object[1];
        MediaControl.getInstance().getLinkHandler(did + "X", false, new ResultCallback<PendingCommand>() {
            public void onResult(PendingCommand result) {
                error[0] = result;
            }

            public void onError(long errorCode, String source) {
                error[0] = errorCode;
            }
        });
        // An unknown id must end in onError, not onResult; the expected value is a Long, so the
        // boxed errorCode has to equal it exactly.
        assertEquals(8194L, waitFor(() -> error[0]));
    }

    @Test
    public void deviceStreamPlaysUntilStopped() throws InterruptedException {
        VideoPlayView view = play();
        assertTrue(view.pause());
        view.stop();
        assertFalse(view.isPlaying());

        // played again, it pauses anew; a clip played in its place ends the camera's live video
        view.playDeviceStream(did, link(did).getLinkHandle(), 0, StreamQuality.createLowQuality(false));
        waitFor(() -> view.isPlaying() ? view : null);
        assertTrue(view.pause());
        view.playVideo("rtmp://media.example/clip", 0, MediaControl.PlayType.REPLAY_TYPE, "");
        // ShadowMediaNative.received is sampled twice, 300 ms apart; if the live stream still
        // flowed after playVideo, the count would grow between the samples.
        Thread.sleep(300);
        long received = ShadowMediaNative.received.get();
        Thread.sleep(300);
        assertEquals(received, ShadowMediaNative.received.get());
        view.stop();
    }

    @Test
    public void snapshotLeavesAJpegAndItsEvent() {
        VideoPlayView view = play();
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), did + ".jpg");
        view.screenshot(jpeg.getPath());
        // Waits for the event of type 4117 for this device before stopping, so the file is checked
        // only after the library has reported it.
        waitFor(() -> event(4117));
        view.stop();
        assertTrue(jpeg.length() > 0);
    }

    @Test
    public void tfSearchListsTheFilesOfTheRequestedHours() {
        ShadowMediaNative.addDevice(did);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday at 10:00:00 local time with milliseconds cleared, so start is a whole number
        // of seconds and start / 1000 loses nothing.
        from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 10, 0, 0);
        from.set(Calendar.MILLISECOND, 0);
        long start = from.getTimeInMillis();
        // Asks for two hours from that start, in seconds; the answer comes only as an event of
        // type 12288 that carries the file list.
        MediaControl.getInstance().p2pSearchTFRemoteFile(new TimeRange(did, 0, start / 1000, start / 1000 + 2 * 3600));

        List<RecordFile> files = (List<RecordFile>) waitFor(() -> event(12288)).getData();
        assertEquals(start, files.get(0).getStartTime()); // the camera's local times, read
    }

    private PendingCommand link(String id) {
        PendingCommand[] link = new PendingCommand[1];
        MediaControl.getInstance().getLinkHandler(id, false, new ResultCallback<PendingCommand>() {
            public void onResult(PendingCommand result) {
                link[0] = result;
            }

            public void onError(long errorCode, String source) {
            }
        });
        // onError above does nothing, so a failed link shows up only as waitFor's assertion after
        // 5 s.
        return waitFor(() -> link[0]);
    }

    private VideoPlayView play() {
        ShadowMediaNative.addDevice(did);
        VideoPlayView view = new VideoPlayView(RuntimeEnvironment.getApplication());
        view.playDeviceStream(did, link(did).getLinkHandle(), 0, StreamQuality.createLowQuality(false));
        // isPlaying is mapped to the view or to null because waitFor waits for a non-null value.
        waitFor(() -> view.isPlaying() ? view : null);
        return view;
    }

    private EventMessage event(int type) {
        for (EventMessage event : events) {
            if (event.getEventType() == type && did.equals(event.getDeviceId())) {
                return event;
            }
        }
        return null;
    }

    /** Idles the main looper until the answer is there, at most 5 s. */
    private static <T> T waitFor(Supplier<T> answer) {
        long end = System.currentTimeMillis() + 5000;
        // The answer is checked before each idle and once more after the deadline, so a value that
        // arrives at the last moment still passes; the sleep gives background threads time to post
        // to the looper.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull(answer.get());
        return answer.get();
    }
}
