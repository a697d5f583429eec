/*
 * Opens the time-zone screen for camera CAM1 on a freshly reset server and finds each zone's row
 * by its city text. It tells which zone is marked by the drawable resource the row's choose icon
 * was created from. The test checks that London starts marked and Tokyo does not. It then taps
 * Tokyo, waits for the screen to close, and reopens it to check that the new zone is still marked.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The camera's time zone: the server's zones, the current one marked, a tap sets another. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneActivityTest {

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    /**
     * The camera id goes in the "intent_string" extra and is the same id the test registers with
     * addCamera.
     */
    private static TimeZoneActivity open() {
        Intent intent = new Intent(TestApp.app(), TimeZoneActivity.class);
        intent.putExtra("intent_string", "CAM1");
        return TestApp.show(TimeZoneActivity.class, intent);
    }

    /** The row of the zone's city: the list is scrolled down from the top until it shows it. */
    private static View row(TimeZoneActivity screen, String city) {
        RecyclerView list = screen.findViewById(R.id.time_zone_lv);
        // A one-element array lets the polling lambda hand back the row it found, since a lambda
        // can only capture effectively final locals.
        View[] row = new View[1];
        // Every search starts from the top, so a row is not missed when the list was left scrolled
        // down by an earlier search.
        list.scrollToPosition(0);
        TestApp.await("the zone " + city, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (TestApp.texts(list.getChildAt(i)).contains(city)) row[0] = list.getChildAt(i);
            // Each poll that misses scrolls 100 px further, and the await keeps polling until a
            // visible child's texts contain the city.
            list.scrollBy(0, 100);
            return row[0] != null;
        });
        return row[0];
    }

    private static int marked(View row) {
        // getCreatedFromResId gives the resource the icon was set from, so markings are compared
        // by resource id rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.chooseIv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void marksTheCurrentZoneAndSetsTheChosenOne() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), "CAM1", "A2");
        TimeZoneActivity screen = open();
        // The current zone shows the choose_s drawable while other rows show choose_n, as the
        // Tokyo check below expects.
        TestApp.await("the current zone", () -> marked(row(screen, "London")) == R.drawable.list_event_icon_choose_s);
        assertEquals(R.drawable.list_event_icon_choose_n, marked(row(screen, "Tokyo")));
        row(screen, "Tokyo").findViewById(R.id.zoneLayout).performClick();
        // Choosing a zone finishes the screen, so isFinishing is the signal that the choice was
        // taken.
        TestApp.await("the zone set", screen::isFinishing);
        TimeZoneActivity again = open();
        TestApp.await("the new zone", () -> marked(row(again, "Tokyo")) == R.drawable.list_event_icon_choose_s);
    }
}
