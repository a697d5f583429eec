/*
 * Exercises DeviceUpdateNameActivity in its two uses. When binding a new camera, a blank name is
 * refused. When renaming a camera picked from MainActivity's list, the result is handed back to
 * the list. Both tests set DeviceBindManager's selected type first, because neither reaches the
 * screen through the type list.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** Naming a camera: refused when empty, and renaming one from the camera list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateNameActivityTest {
    private static final String MAC = "A200000000000AB1";

    @After
    public void close() {
        TestApp.closeActivities();
    }

    @Test
    public void anEmptyNameIsRefusedWithItsMessage() {
        CloudServer server = TestApp.freshServer();
        TestApp.login("ann@example.com");
        server.registerDevice(MAC, "ZDK");
        DeviceBindManager.getInstance().setDeviceInfo(DeviceType.QJ); // the bullet camera picked on the type list
        Intent intent = new Intent(TestApp.app(), DeviceUpdateNameActivity.class);
        intent.putExtra("intent_string", MAC);
        // IS_BIND true with the ID in intent_string opens the screen for binding, the same way a
        // scanned ID reaches it.
        intent.putExtra("IS_BIND", true);
        DeviceUpdateNameActivity name = TestApp.show(DeviceUpdateNameActivity.class, intent);

        ((TextView) name.findViewById(R.id.DeviceUpdateName_Name)).setText("   ");
        name.findViewById(R.id.DeviceUpdateName_Sure).performClick();
        assertEquals(name.getString(R.string.device_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void aCameraRenamedFromTheListShowsItsNewName() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), MAC, "A2");
        DeviceBindManager.getInstance().setDeviceInfo(null); // no camera added or set up since the app started
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.await("the camera in the list", () -> TestApp.texts(main.findViewById(R.id.device_list)).contains(MAC));

        // Tapping the name text of the list's camera row opens the naming screen for that camera.
        main.findViewById(R.id.item_camera_name_tv).performClick();
        DeviceUpdateNameActivity name = TestApp.next(DeviceUpdateNameActivity.class);
        ((TextView) name.findViewById(R.id.DeviceUpdateName_Name)).setText("Kitchen");
        name.findViewById(R.id.DeviceUpdateName_Sure).performClick();
        TestApp.await("the name to be saved", name::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        // Robolectric does not deliver the result on its own, so the code and data that the naming
        // screen set are passed to MainActivity by hand, as Android would when the screen returns.
        shadowOf(main).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        TestApp.await("the new name in the list",
                () -> TestApp.texts(main.findViewById(R.id.device_list)).contains("Kitchen"));
    }
}
