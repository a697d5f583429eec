/*
 * Runs VideoPushView through its life under Robolectric's camera and microphone shadows and checks
 * what reaches the pushed stream. The test plays Android's side itself: it registers a back
 * camera, supplies microphone bytes, fires the surface texture callbacks and delivers preview
 * frames. The assertions read ShadowMediaNative.published(stream) by index: [0] counts preview
 * frames (two frames give 2), [1] grows with any audio pushed, silence included, and [2] grows
 * only with audio that was heard.
 */
package com.galsania.avlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.MediaListener;
import com.galsania.avlib.core.EventMessage;
import com.welnetra.common.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

import device.ShadowMediaNative;

/** The phone-camera view: while it is shown, its preview frames and the microphone reach the media server's stream. */
@RunWith(RobolectricTestRunner.class)
public class VideoPushViewTest {

    /** Android's part: the camera the view's preview opened. */
    private static Camera camera(VideoPushView view) throws ReflectiveOperationException {
        // Reads private fields by reflection, the view's cameraCapture and that object's camera;
        // renaming either field makes this throw NoSuchFieldException.
        Field capture = VideoPushView.class.getDeclaredField("cameraCapture");
        capture.setAccessible(true);
        Object preview = capture.get(view);
        Field camera = preview.getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(preview);
    }

    @Test
    public void thePreviewAndTheMicrophoneArePublishedWhileTheViewIsShown() throws Exception {
        // Android's part: a back camera, and a microphone that hears something
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Every read fills the buffer with a nonzero byte and takes 10 ms, so the capture thread
        // always hears sound, at a slow and steady pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        MediaControl.getInstance().initialize(TestApp.app(), "app", "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPushView view = new VideoPushView(activity);
        // Set by the listener's pause callback, which the test takes as the sign that the stream
        // is published.
        boolean[] ready = new boolean[1];
        view.setOnVideoPushViewListener(new MediaListener() {
            public void setSource(EventMessage message) {
            }

            public void pause() {
                ready[0] = true;
            }

            public void resume() {
            }

            public void stop() {
            }
        });
        // Android's part: the view is on screen and its texture is ready
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        // The camera exists only once the texture is available, so it is fetched here and not
        // earlier.
        Camera camera = camera(view);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        String stream = "phone" + System.nanoTime();
        MediaControl.getInstance().setPushOnOff(true, stream);
        TestApp.await("the stream published", () -> ready[0]);
        // One YUV 4:2:0 sized frame: 640*480 bytes of luminance plus half that again for chroma,
        // 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);
        view.setMic(true);
        TestApp.await("the microphone heard", () -> ShadowMediaNative.published(stream)[2] > 0);
        assertEquals(2, ShadowMediaNative.published(stream)[0]);

        view.setMic(false);
        // Gives audio already in flight time to land before the baseline is read.
        Thread.sleep(100);
        long[] muted = ShadowMediaNative.published(stream);
        // While muted the view still pushes audio: [1] must grow by more than 4096, while [2], the
        // heard audio, stays where it was.
        TestApp.await("silence pushed", () -> ShadowMediaNative.published(stream)[1] > muted[1] + 4096);
        assertEquals(muted[2], ShadowMediaNative.published(stream)[2]);

        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        assertTrue(shadowOf(camera).isReleased());
        // Two samples 100 ms apart after the texture is destroyed; an unchanged [1] shows that
        // audio stopped together with the preview.
        Thread.sleep(100);
        long[] closed = ShadowMediaNative.published(stream);
        Thread.sleep(100);
        assertEquals(closed[1], ShadowMediaNative.published(stream)[1]);

        // shown and hidden at once, before the microphone thread got going: it does not capture on
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        // 300 ms gives a microphone thread that started late time to push; [1] must then stay
        // still over the next 100 ms.
        Thread.sleep(300);
        long[] hidden = ShadowMediaNative.published(stream);
        Thread.sleep(100);
        assertEquals(hidden[1], ShadowMediaNative.published(stream)[1]);
        MediaControl.getInstance().setPushOnOff(false, stream);
    }
}
