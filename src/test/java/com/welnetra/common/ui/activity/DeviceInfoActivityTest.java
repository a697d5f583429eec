/*
 * Drives DeviceInfoActivity end to end under Robolectric. Each test resets the server through
 * TestApp.freshServer, logs a user in and adds a camera, then opens the live view with the intent
 * extras the camera list would send. Helpers fetch the camera row from ServerApi's list call,
 * build and set up the activity, and wait for the player to report playing before any control is
 * touched. Every controller built through show is kept in opened, so close can pause, stop and
 * destroy it after each test. Assertions read views, toasts, dialogs, started intents, and the
 * state kept by ShadowMediaNative and CloudServer.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.galsania.avlib.core.SdCardStatus;
import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.adapter.ScreenShotAdapter;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.ShadowMediaNative;
import server.CloudServer;

/** The live view and its controls, started as the camera list starts it, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    /**
     * Controllers of every screen opened through show, in opening order.
     * stationCamerasWakeAndSwitch removes the first one and destroys it itself, so close does not
     * destroy it a second time.
     */
    private final List<ActivityController<DeviceInfoActivity>> opened = new ArrayList<>();

    /** The live views are left as Android leaves a closed screen: their players stop. */
    @After
    public void close() {
        // Each screen goes through pause, stop and destroy in lifecycle order before
        // TestApp.closeActivities runs, so its player gets the same callbacks as a screen the user
        // leaves.
        for (ActivityController<DeviceInfoActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        TestApp.closeActivities();
    }

    /** The user's cameras as the camera list gets them from the server. */
    private static CameraInfo listed(String mac) {
        // A one-slot array lets the callback lambda hand the list back, since a lambda can only
        // capture effectively final locals. rows[0] stays null until the callback has stored the
        // parsed data list.
        Object[] rows = new Object[1];
        ServerApi.getInstance().listFirstPage("list", entity -> rows[0] = MapParser.getList(entity.getResultMap(), "data"));
        TestApp.await("the camera list", () -> rows[0] != null);
        // Rows are scanned in server order, and the first whose mac_id equals mac is parsed into a
        // CameraInfo. A mac that is not in the returned rows fails the test with an AssertionError
        // instead of returning null.
        for (Object row : (List<?>) rows[0]) {
            if (mac.equals(((Map<?, ?>) row).get("mac_id"))) {
                return MapParser.parseBean((Map<?, ?>) row, CameraInfo.class);
            }
        }
        throw new AssertionError(mac + " not listed");
    }

    /**
     * Logs the test user in and runs the services that login started. It returns the int from
     * login, which the tests pass to TestApp.addCamera.
     */
    private static int user() {
        int user = TestApp.login("ann@example.com");
        TestApp.runStartedServices();
        return user;
    }

    /** Opens the live view of the user's camera with the extras CameraFragment passes. */
    private DeviceInfoActivity open(String mac) {
        // The CameraInfo is taken from the server's list rather than built by hand, so the extra
        // carries the fields as the server reported them at that moment.
        // linkFailureAndOfflineShowTheirMessages relies on this for the online state.
        return show(new Intent(TestApp.app(), DeviceInfoActivity.class).putExtra("intent_string", listed(mac)));
    }

    private DeviceInfoActivity show(Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so the activity is
        // already live when it is returned. The controller is kept so close can tear it down.
        opened.add(Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static VideoPlayer playing(DeviceInfoActivity activity) {
        // Waits for both the player's own flag and the activity's playing field. A test therefore
        // never touches a control while either one still reads not playing.
        VideoPlayer player = activity.findViewById(R.id.DeviceInfo_VideoPlayer);
        TestApp.await("the live view to play", () -> player.getIsPlaying() && activity.playing);
        return player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void liveViewPlays() {
        TestApp.freshServer();
        TestApp.addCamera(user(), "CAM001", "A2");
        DeviceInfoActivity activity = open("CAM001");
        playing(activity);
        // isShown is false when the view or any ancestor is not visible, so these two checks cover
        // both overlays being hidden once playback runs.
        assertFalse(activity.findViewById(R.id.VideoPlayer_Loading).isShown());
        assertFalse(activity.findViewById(R.id.VideoPlayer_Error_Layout).isShown());
        assertEquals("CAM001", text(activity, R.id.NavBar_Title));
        // the speed readout counts the video that arrives
        TestApp.await("the speed", () -> text(activity, R.id.VideoPlayer_NetSpeed).matches("[1-9]\\d*kb/s"));
    }

    @Test
    public void clarityShowsTheServersRateAndSetsTheCameras() {
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(user(), "CAM001", "A2");
        // Resolution 3 set on the server before opening must appear as the SHD label. Picking SD
        // afterwards must send 2 to the camera and change the activity's camera code rate to
        // "320".
        server.setResolution("CAM001", 3);
        DeviceInfoActivity activity = open("CAM001");
        playing(activity);
        assertEquals(activity.getString(R.string.video_shd), text(activity, R.id.DeviceInfo_Clarity));
        activity.findViewById(R.id.DeviceInfo_Clarity).performClick();
        // The clarity popup is not part of the activity's view tree, so it is reached as the app's
        // latest popup window.
        PopupWindow popup = shadowOf(TestApp.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((CompoundButton) popup.getContentView().findViewById(R.id.RB_VideoPlayer_SHD)).isChecked());
        popup.getContentView().findViewById(R.id.RB_VideoPlayer_SD).performClick();
        // Closing the popup, the native resolution, the label and the code rate are all asserted
        // without any wait, so each must change within the click itself.
        assertFalse(popup.isShowing());
        assertEquals(Long.valueOf(2), ShadowMediaNative.resolution("CAM001"));
        assertEquals(activity.getString(R.string.video_sd), text(activity, R.id.DeviceInfo_Clarity));
        assertEquals("320", activity.getCamera().getCodeRate());
    }

    @Test
    public void muteIsTheCamerasSoundStatusOnTheServer() {
        TestApp.freshServer();
        TestApp.addCamera(user(), "CAM001", "A2");
        DeviceInfoActivity activity = open("CAM001");
        playing(activity);
        // listed re-fetches the row on every check, so these waits see the server's own mute flag
        // rather than the CameraInfo the activity holds. Each tap on the sound button must flip
        // that flag.
        TestApp.await("muted on the server", () -> listed("CAM001").getIsMute());
        activity.findViewById(R.id.DeviceInfo_Sound).performClick();
        TestApp.await("sound on, on the server", () -> !listed("CAM001").getIsMute());
        activity.findViewById(R.id.DeviceInfo_Sound).performClick();
        TestApp.await("muted again on the server", () -> listed("CAM001").getIsMute());
    }

    @Test
    public void snapshotIsPreviewedUploadedAndListed() {
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(user(), "SHOT01", "A2");
        // with an alarm picture as its image the player takes no background picture of its own
        server.alarmEvent("SHOT01", System.currentTimeMillis() / 1000 - 60, 15);
        DeviceInfoActivity activity = open("SHOT01");
        playing(activity);
        activity.findViewById(R.id.DeviceInfo_Screenshot).performClick();
        ImageView preview = activity.findViewById(R.id.screenshotIv);
        TestApp.await("the preview", () -> preview.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // The toast text is compared as a literal rather than through a string resource, so a
        // change to the message's wording breaks this check.
        TestApp.await("the snapshot saved", () -> "The screenshot has been saved to the cloud".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.DeviceInfo_Btn_Screenshot).performClick();
        ScreenShotImageActivity gallery = TestApp.next(ScreenShotImageActivity.class);
        // The gallery's grid is not looked up by id. It is the first RecyclerView found by a
        // depth-first walk of the gallery's window.
        RecyclerView grid = find(gallery.getWindow().getDecorView(), RecyclerView.class);
        TestApp.await("the gallery", () -> grid.getAdapter() != null && ((ScreenShotAdapter) grid.getAdapter()).getData().size() == 1);
        // The item's screen_shot URL ends in the stored name, so the text after its last slash is
        // passed to CloudServer.upload to get the uploaded bytes.
        String url = (String) ((ScreenShotAdapter) grid.getAdapter()).getData().get(0).get("screen_shot");
        byte[] jpeg = server.upload(url.substring(url.lastIndexOf('/') + 1));
        // A JPEG starts with the bytes 0xFF 0xD8. Masking with 0xff turns the signed bytes into
        // the range 0 to 255 before comparing. The null check comes first, and the url is the
        // failure message.
        assertTrue(url, jpeg != null && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
    }

    /**
     * Depth-first, pre-order search: the view itself is tested first, then each child in index
     * order, and the first match is returned. A ViewGroup that is itself of the type is returned
     * without its children being searched. Null means no view of that type is in the tree.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordingIsWrittenAndPlaysFullScreen() {
        TestApp.freshServer();
        TestApp.addCamera(user(), "CAM001", "A2");
        DeviceInfoActivity activity = open("CAM001");
        playing(activity);
        activity.findViewById(R.id.DeviceInfo_Record).performClick();
        // seven seconds of recording: five or fewer count as a failure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        activity.findViewById(R.id.DeviceInfo_Record).performClick();
        // listFiles returns null if DeviceFile does not exist, so a recording that never created
        // the folder fails here with a NullPointerException rather than on the count. Only files
        // ending in .mp4 are counted.
        File[] files = TestApp.app().getExternalFilesDir("DeviceFile").listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.record_video_hint), ((TextView) dialog.findViewById(R.id.MessageDialog_Content)).getText().toString());
        // The dialog's right button must start a gallery pick, which is checked through the next
        // started intent's action.
        dialog.findViewById(R.id.MessageDialog_RightBtn).performClick();
        Intent pick = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Android's part: the user picks the new video in the gallery
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[0])));
        FullScreenActivity full = TestApp.next(FullScreenActivity.class);
        VideoView video = full.findViewById(R.id.videoView);
        // ShadowVideoView records the URI it was given and its last state, so START means start()
        // was called on the full-screen view with the picked file.
        assertEquals(Uri.fromFile(files[0]).toString(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void intercomFeedsTheCameraWhileOn() throws Exception {
        TestApp.freshServer();
        TestApp.addCamera(user(), "CAM001", "A2");
        DeviceInfoActivity activity = open("CAM001");
        playing(activity);
        activity.findViewById(R.id.DeviceInfo_Btn_Intercom).performClick();
        assertTrue(activity.findViewById(R.id.DeviceInfo_Intercom_GV).isShown());
        assertTrue(ShadowMediaNative.isTalking("CAM001"));
        // A byte count over 4096 shows that audio actually reached the camera's talk channel, not
        // only that talk was switched on.
        TestApp.await("the camera to hear the phone", () -> ShadowMediaNative.voiceBytes("CAM001") > 4096);
        Thread.sleep(500); // the button takes one tap each half second
        activity.findViewById(R.id.DeviceInfo_Btn_Intercom).performClick();
        assertFalse(ShadowMediaNative.isTalking("CAM001"));
        assertFalse(activity.findViewById(R.id.DeviceInfo_Intercom_GV).isShown());
    }

    @Test
    public void panTiltTurnsAndStopsThroughTheServer() throws Exception {
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(user(), "PT001", "RES");
        DeviceInfoActivity activity = open("PT001");
        playing(activity);
        View ctrl = activity.findViewById(R.id.VideoPlayer_CloudCtrl);
        // The pan-tilt control must be shown for this camera, which is added with type RES. The
        // other tests use A2.
        assertTrue(ctrl.isShown());
        ctrl.performClick();
        View left = activity.findViewById(R.id.DeviceInfo_R1s_Left);
        touch(left, MotionEvent.ACTION_DOWN);
        // server.ptz returns the last command the server received, as a string. A held left press
        // must produce "3/1", and lifting it must produce "stop".
        TestApp.await("turning left", () -> "3/1".equals(server.ptz("PT001")));
        Thread.sleep(1000); // a hold is measured on the wall clock
        touch(left, MotionEvent.ACTION_UP);
        TestApp.await("stopped", () -> "stop".equals(server.ptz("PT001")));
        View right = activity.findViewById(R.id.DeviceInfo_R1s_Right);
        touch(right, MotionEvent.ACTION_DOWN);
        // A down followed at once by an up counts as a tap, and the server must end up with "4/0".
        touch(right, MotionEvent.ACTION_UP);
        TestApp.await("one step right", () -> "4/0".equals(server.ptz("PT001")));
        // a hold that the parent takes over is cancelled, not lifted: the turn stops as well
        View top = activity.findViewById(R.id.DeviceInfo_R1s_Top);
        touch(top, MotionEvent.ACTION_DOWN);
        TestApp.await("turning up", () -> "1/1".equals(server.ptz("PT001")));
        Thread.sleep(1000);
        touch(top, MotionEvent.ACTION_CANCEL);
        TestApp.await("stopped again", () -> "stop".equals(server.ptz("PT001")));
    }

    private static void touch(View v, int action) {
        // Down time and event time are both the current uptime, so each event starts as a fresh
        // gesture. The point (10, 10) is in the view's own coordinates, and 0 is no meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void stationCamerasWakeAndSwitch() throws Exception {
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(user(), "ST001", "S1");
        for (String mac : new String[]{"RA001", "RA002"}) {
            server.addStationCamera("ST001", mac);
        }
        // getStationStatus parses the station's data into CameraInfo beans. The whole list goes in
        // as intent_bean with intent_int 0, and the RA001 title check confirms that index 0 is
        // shown first.
        Object[] data = new Object[1];
        ServerApi.getInstance().getStationStatus("station", "ST001", entity -> data[0] = MapParser.getBeanList(entity.getResultMap(), "data", CameraInfo.class));
        TestApp.await("the station's cameras", () -> data[0] != null);
        DeviceInfoActivity activity = show(new Intent(TestApp.app(), DeviceInfoActivity.class).putExtra("intent_bean", (ArrayList<?>) data[0]).putExtra("intent_int", 0));
        VideoPlayer player = playing(activity);
        assertEquals("RA001", text(activity, R.id.NavBar_Title));
        assertTrue(activity.findViewById(R.id.DeviceInfo_Camera1).isShown() && activity.findViewById(R.id.DeviceInfo_Camera2).isShown());
        activity.findViewById(R.id.DeviceInfo_Camera2).performClick();
        assertEquals("RA002", text(activity, R.id.NavBar_Title));
        View loading = activity.findViewById(R.id.VideoPlayer_Loading);
        // The loading overlay must show within the switching click itself, then hide once the
        // second camera's link plays.
        assertTrue(loading.isShown());
        TestApp.await("the second camera to play", () -> !loading.isShown() && player.getIsPlaying());
        // the events of a station camera are behind the alarm service, which is not bought
        activity.findViewById(R.id.DeviceInfo_Btn_Event).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alarm_hint), ((TextView) offer.findViewById(R.id.MessageDialog_Content)).getText().toString());
        offer.findViewById(R.id.MessageDialog_RightBtn).performClick();
        CameraCouldServiceActivity buy = TestApp.next(CameraCouldServiceActivity.class);
        // intent_type "0" with RA002 shows that the purchase screen opens for the camera shown
        // after the switch, not the first one.
        assertEquals("0", buy.getIntent().getStringExtra("intent_type"));
        assertEquals("RA002", ((CameraInfo) buy.getIntent().getSerializableExtra("intent_bean")).getCameraId());
        // once the screen has gone, no speed timer of either camera's link reports
        opened.remove(0).pause().stop().destroy();
        // Idling runs what destroy posted to the main looper, and the wall-clock sleep gives other
        // threads time to post. After that, handler must hold no message with what 101010.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        assertFalse(activity.handler.hasMessages(101010));
    }

    @Test
    public void withoutACameraTheScreenCloses() {
        // Only create runs, and no camera extra is given. The activity must be finishing by the
        // end of onCreate. Its controller is destroyed here because it was never added to opened.
        ActivityController<DeviceInfoActivity> screen = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent(TestApp.app(), DeviceInfoActivity.class)).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void playbackAndEventButtonsOpenTheirScreens() {
        TestApp.freshServer();
        TestApp.addCamera(user(), "CAM001", "A2");
        DeviceInfoActivity activity = open("CAM001");
        playing(activity);
        activity.findViewById(R.id.DeviceInfo_Btn_PlayBack).performClick();
        TFRecordActivity card = TestApp.next(TFRecordActivity.class);
        assertEquals("CAM001", ((CameraInfo) card.getIntent().getSerializableExtra("intent_bean")).getCameraId());
        // The TF card status handed on must carry an SD total size of exactly 30436, since the
        // delta is 0.
        assertEquals(30436f, ((SdCardStatus) card.getIntent().getSerializableExtra("tf")).getSdTotalSize(), 0);
        // For this camera the event button opens cloud records directly. The station camera in
        // stationCamerasWakeAndSwitch gets the alarm-service offer instead.
        activity.findViewById(R.id.DeviceInfo_Btn_Event).performClick();
        CloudRecordActivity cloud = TestApp.next(CloudRecordActivity.class);
        assertEquals("CAM001", ((CameraInfo) cloud.getIntent().getSerializableExtra("intent_bean")).getCameraId());
    }

    @Test
    public void linkFailureAndOfflineShowTheirMessages() {
        CloudServer server = TestApp.freshServer();
        int user = user();
        TestApp.addCamera(user, "GONE01", "A2");
        TestApp.addCamera(user, "OFF001", "A2");
        server.deviceOnline("OFF001", false);
        // The intent is built while GONE01 is still online, so its extra records it as online.
        // Only after that is the server told it is offline.
        Intent listedOnline = new Intent(TestApp.app(), DeviceInfoActivity.class).putExtra("intent_string", listed("GONE01"));
        server.deviceOnline("GONE01", false); // it drops off after the list showed it online: the link fails
        DeviceInfoActivity activity = show(listedOnline);
        TestApp.await("the error", () -> activity.findViewById(R.id.VideoPlayer_Error_Layout).isShown());
        assertEquals(activity.getString(R.string.play_tips_2), text(activity, R.id.VideoPlayer_Error_Tips));
        assertTrue(activity.findViewById(R.id.VideoPlayer_Error_Tips).isShown());
        assertTrue(activity.findViewById(R.id.VideoPlayer_Error_Retry).isShown());
        // OFF001 was already offline when it was listed, so it shows the offline help rather than
        // the link-failure tips. No wait is used, so that text must be set during setup.
        DeviceInfoActivity offline = open("OFF001");
        assertEquals(activity.getString(R.string.camera_offline_help), text(offline, R.id.VideoPlayer_Error_Tips));
        assertTrue(offline.findViewById(R.id.VideoPlayer_Error_Tips).isShown());
    }
}
