/*
 * Checks the help screen shown for a camera that CloudServer reports offline. A fresh server gets
 * a logged-in user with one camera, the camera is marked offline, and the screen opens with that
 * camera as its "intent_bean" extra. The test reads the help text, finds its first clickable span
 * and taps it. It then expects the first wireless-add guide, with the bind manager holding this
 * camera marked for a Wi-Fi reset.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An offline camera's help: what to check, and a link that sets up the camera's Wi-Fi again. */
@RunWith(RobolectricTestRunner.class)
public class CameraOfflineHelpActivityTest {
    private static final String MAC = "A2CAM00000000001";

    @Test
    public void theHelpLinksToTheCamerasWifiReset() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), MAC, "A2");
        TestApp.server().deviceOnline(MAC, false);
        CameraOfflineHelpActivity help = TestApp.show(CameraOfflineHelpActivity.class,
                new Intent(TestApp.app(), CameraOfflineHelpActivity.class).putExtra("intent_bean", TestApp.camera(MAC)));

        TextView text = help.findViewById(R.id.help_tv);
        String link = help.getString(R.string.camera_offline_help_2);
        assertTrue(text.getText().toString().startsWith("The camera is offline."));
        assertTrue(text.getText().toString().endsWith(link));
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Compares the exact characters the span covers, so a span that starts early or stops
        // short of the link text fails here even though the endsWith check passed.
        assertEquals(link, spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        spans[0].onClick(text);
        TestApp.next(DeviceWirelessAddFirstActivity.class);
        DeviceType device = DeviceBindManager.getInstance().getDeviceInfo();
        assertEquals(MAC, device.getDeviceUUID());
        assertTrue(device.isResultWifi());
    }
}
