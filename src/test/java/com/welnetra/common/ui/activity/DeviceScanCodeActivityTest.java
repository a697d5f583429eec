/*
 * Covers the two ways DeviceScanCodeActivity takes a camera ID. The typed path starts at
 * MainActivity's add button, picks a type in DeviceSelectTypeActivity, enters the ID in a dialog
 * and names the camera in DeviceUpdateNameActivity, ending when the list shows the name. The
 * scanned path draws MAC as a QR code into a built camera preview frame and feeds it to the ZXing
 * scanner view. It then expects the naming screen to receive the decoded text.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import server.CloudServer;

/** Adding a camera by code: its typed 16-character ID, from the list's add button to the list showing it; a scanned QR code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanCodeActivityTest {
    /**
     * Sixteen characters. The typed test first drops the leading character to get a 15-character
     * ID, which must be refused.
     */
    private static final String MAC = "ZDK0123456789ABC";

    @After
    public void close() {
        TestApp.closeActivities();
    }

    @Test
    public void aTypedIdIsBoundUnderItsNameAndListed() {
        CloudServer server = TestApp.freshServer();
        TestApp.login("ann@example.com");
        server.registerDevice(MAC, "ZDK");
        server.deviceOnline(MAC, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list has text even before any camera is bound, so this waits only for its first
        // render.
        TestApp.await("the empty list", () -> !TestApp.texts(main.findViewById(R.id.device_list)).isEmpty());

        main.findViewById(R.id.NavBar_RightFirst).performClick();
        DeviceSelectTypeActivity select = TestApp.next(DeviceSelectTypeActivity.class);
        ListView types = select.findViewById(R.id.DeviceType_List);
        types.performItemClick(null, 3, 3); // bullet camera
        DeviceScanCodeActivity scan = TestApp.next(DeviceScanCodeActivity.class);

        scan.findViewById(R.id.NavBar_RightFirst).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_camera_id_edt)).setText(MAC.substring(1)); // 15 characters
        dialog.findViewById(R.id.add_camera_next_tv).performClick();
        // A wrong-length ID gives the input_ID toast. The dialog closes while the scan screen
        // stays open, so the button is tapped again to get a fresh dialog.
        assertEquals(scan.getString(R.string.input_ID), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing() || scan.isFinishing());
        scan.findViewById(R.id.NavBar_RightFirst).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_camera_id_edt)).setText(MAC);
        dialog.findViewById(R.id.add_camera_next_tv).performClick();
        DeviceUpdateNameActivity name = TestApp.next(DeviceUpdateNameActivity.class);
        ((TextView) name.findViewById(R.id.DeviceUpdateName_Name)).setText("Garage");
        name.findViewById(R.id.DeviceUpdateName_Sure).performClick();

        TestApp.await("the naming screen to close", name::isFinishing);
        TestApp.await("the camera in the list",
                () -> TestApp.texts(main.findViewById(R.id.device_list)).contains("Garage"));
    }

    @Test
    public void aScannedCodeIsHandedToTheNamingScreen() throws Exception {
        TestApp.freshServer();
        Camera.CameraInfo back = new Camera.CameraInfo(); // the phone's back camera, turned as the screen
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back-facing camera at index 0 gives Camera.open() a camera to open, which
        // the scanner's preview needs under Robolectric.
        ShadowCamera.addCameraInfo(0, back);
        // The bind type is set by hand because the scan screen is opened directly, not from the
        // type list.
        DeviceBindManager.getInstance().setDeviceInfo(DeviceType.QJ);
        DeviceScanCodeActivity scan = TestApp.show(DeviceScanCodeActivity.class,
                new Intent(TestApp.app(), DeviceScanCodeActivity.class));
        ViewGroup frame = scan.findViewById(R.id.QRCode_FL);
        // The scanner is taken to be the last child of QRCode_FL.
        ZXingScannerView scanner = (ZXingScannerView) frame.getChildAt(frame.getChildCount() - 1);
        TestApp.await("the camera preview", () -> scanner.getChildCount() > 1);
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a preview frame (NV21) with the code inside the viewfinder
        Rect finder = scanner.getFramingRectInPreview(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(MAC, BarcodeFormat.QR_CODE, finder.width(), finder.height());
        // NV21 is a full-size Y plane followed by a half-size interleaved V/U plane, so it takes
        // width*height*3/2 bytes; 640x480 gives 460800. Filling with 0xff makes every pixel white,
        // and only the Y plane is written after that.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Dark modules become luma 0 and light ones 0xff. The finder's top and left
                // offsets put row y of the code on preview row finder.top + y.
                nv21[(finder.top + y) * size.width + finder.left + x] = qr.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        // Calling onPreviewFrame directly delivers the frame as the camera would. Idling the main
        // looper then runs whatever the decode posted to the main thread, and only after that can
        // the finish be seen.
        scanner.onPreviewFrame(nv21, camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        DeviceUpdateNameActivity name = TestApp.next(DeviceUpdateNameActivity.class);
        assertEquals(MAC, name.getIntent().getStringExtra("intent_string"));
    }
}
