package com.welnetra.common.ui.activity;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.CloudServer;

/** Adding a camera by its typed 16-character ID, from the camera list's add button to the list showing it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanCodeActivityTest {
    private static final String MAC = "ZDK0123456789ABC";

    @After
    public void close() {
        TestApp.closeActivities();
    }

    @Test
    public void aTypedIdIsBoundUnderItsNameAndListed() {
        CloudServer server = TestApp.freshServer();
        int uid = TestApp.login("ann@example.com");
        server.registerDevice(MAC, "ZDK");
        server.deviceOnline(MAC, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.await("the empty list", () -> !TestApp.texts(main.findViewById(R.id.device_list)).isEmpty());

        main.findViewById(R.id.NavBar_RightFirst).performClick();
        DeviceSelectTypeActivity select = TestApp.next(DeviceSelectTypeActivity.class);
        ListView types = select.findViewById(R.id.DeviceType_List);
        types.performItemClick(null, 3, 3); // bullet camera
        DeviceScanCodeActivity scan = TestApp.next(DeviceScanCodeActivity.class);

        scan.findViewById(R.id.NavBar_RightFirst).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_camera_id_edt)).setText(MAC);
        dialog.findViewById(R.id.add_camera_next_tv).performClick();
        DeviceUpdateNameActivity name = TestApp.next(DeviceUpdateNameActivity.class);
        ((TextView) name.findViewById(R.id.DeviceUpdateName_Name)).setText("Garage");
        name.findViewById(R.id.DeviceUpdateName_Sure).performClick();

        TestApp.await("the naming screen to close", name::isFinishing);
        TestApp.await("the camera in the list",
                () -> TestApp.texts(main.findViewById(R.id.device_list)).contains("Garage"));
    }
}
