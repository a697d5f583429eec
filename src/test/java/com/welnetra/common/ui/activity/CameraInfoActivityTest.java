/*
 * Opens the camera details screen for a user's camera, passed as "intent_string", and waits for
 * the server's details to arrive. It then checks that the shown texts include the model, bit rate,
 * id and IP address, with a MAC address as the last text.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welnetra.common.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The camera's details from the server, as the settings screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class CameraInfoActivityTest {

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    @Test
    public void showsTheCameraDetailsFromTheServer() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), "CAM1", "A2");
        Intent intent = new Intent(TestApp.app(), CameraInfoActivity.class);
        intent.putExtra("intent_string", TestApp.camera("CAM1"));
        CameraInfoActivity screen = TestApp.show(CameraInfoActivity.class, intent);
        // The details load asynchronously, and "HomeWifi" appearing on screen marks their arrival.
        TestApp.await("the details", () -> TestApp.texts(screen.getWindow().getDecorView()).contains("HomeWifi"));
        List<String> shown = TestApp.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("A2", "0kbps", "CAM1", "127.0.0.1")));
        // The last text must be six two-digit hex groups joined by colons, like
        // "0A:1B:2C:3D:4E:5F".
        assertTrue(shown.get(shown.size() - 1).matches("(\\p{XDigit}{2}:){5}\\p{XDigit}{2}"));
    }
}
