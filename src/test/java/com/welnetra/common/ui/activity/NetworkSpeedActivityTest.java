/*
 * Runs the speed-test screen against a fresh test server and reads its speeds as numbers from
 * TextViews. The first test samples both speeds while waiting for the result layout, then runs
 * again and bounds the upload total by the process's own transmit counter. The second test bounds
 * the bytes received after back by the same kind of counter.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Process;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network speed test: an upload to and a download from the server, their speeds and the result. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedActivityTest {

    @After
    public void tearDown() {
        // Closes the screens after each test so a measurement still running does not carry into
        // the next one.
        TestApp.closeActivities();
    }

    private static long number(NetworkSpeedActivity screen, int id) {
        // For example, "512 k/s" gives 512. Empty text gives 0, and any other non-numeric text
        // makes parseLong throw.
        String text = ((TextView) screen.findViewById(id)).getText().toString().replace(" k/s", "");
        return text.isEmpty() ? 0 : Long.parseLong(text);
    }

    @Test
    public void measuresTheSpeedsAndShowsTheResult() {
        TestApp.freshServer();
        NetworkSpeedActivity screen = TestApp.show(NetworkSpeedActivity.class, new Intent(TestApp.app(), NetworkSpeedActivity.class));
        screen.findViewById(R.id.speed_btn).performClick();
        assertFalse(screen.findViewById(R.id.speed_btn).isEnabled());
        // Slot 0 is the highest download value seen and slot 1 the highest upload value, kept
        // across polls because the live fields change during the run.
        long[] fastest = new long[2];
        TestApp.await("the result", () -> {
            fastest[0] = Math.max(fastest[0], number(screen, R.id.down_speed));
            fastest[1] = Math.max(fastest[1], number(screen, R.id.up_speed));
            return screen.findViewById(R.id.text_lay).isShown();
        });
        assertTrue(fastest[0] > 0 && fastest[1] > 0);
        assertTrue(number(screen, R.id.speed_tv) > 0);
        assertTrue(screen.findViewById(R.id.speed_btn).isEnabled());

        // a second run averages its own upload only
        long sent = TrafficStats.getUidTxBytes(Process.myUid()) / 1024;
        // sent is in KB and is taken before the second click. The second run's upTotalBytes may
        // not exceed the KB sent since then, so it cannot include the first run's upload.
        screen.findViewById(R.id.speed_btn).performClick();
        TestApp.await("the second result", () -> screen.findViewById(R.id.text_lay).isShown());
        assertTrue(screen.upTotalBytes <= TrafficStats.getUidTxBytes(Process.myUid()) / 1024 - sent);
    }

    @Test
    public void backStopsTheDownload() throws InterruptedException {
        TestApp.freshServer();
        NetworkSpeedActivity screen = TestApp.show(NetworkSpeedActivity.class, new Intent(TestApp.app(), NetworkSpeedActivity.class));
        long received = TrafficStats.getUidRxBytes(Process.myUid());
        screen.findViewById(R.id.speed_btn).performClick();
        // 64 << 10 is 65536 bytes, i.e. 64 KB received since the click.
        TestApp.await("the download under way", () -> TrafficStats.getUidRxBytes(Process.myUid()) > received + (64 << 10));
        screen.onBackPressed();
        Thread.sleep(3000); // it would have ended by now: 1 MB at about 500 KB/s
        // 600 << 10 is 614400 bytes. Receiving less than that shows the download did not run on to
        // its end.
        assertTrue(TrafficStats.getUidRxBytes(Process.myUid()) - received < (600 << 10));
    }
}
