/*
 * Drives the NVR screen under Robolectric against a freshly reset test server. open seeds the NVR
 * and its channel string, launches the screen with the camera the list would pass, and waits until
 * the pager holds at least one player. channels walks the pager's view tree to map each player by
 * its channel, and playing and dot read playback state and the indicator from that map. Every
 * check rebuilds the map, because the pager creates and drops page views as it moves and a channel
 * whose page is gone counts as not playing.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.widget.PageIndicatorView;
import com.welnetra.common.widget.avlib.player.NVRItemPlayer;
import com.welnetra.common.widget.avlib.player.NVRPlayerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

/** An NVR's channels from the server, four or one to a page, each live channel playing. */
@RunWith(RobolectricTestRunner.class)
public class NVRInfoActivityTest {
    /**
     * Used both to seed the server and to look up the camera that goes into the screen's intent.
     */
    private static final String NVR = "NVR000000000001";

    /** The NVR's screen as the camera list opens it, its channels reported live ('1') or not. */
    private static NVRInfoActivity open(String channels) {
        // The reset comes first so every test starts from the same server state; the channel
        // string is set before show, so the screen's first load already reports it.
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), NVR, "NVR");
        TestApp.runStartedServices();
        TestApp.server().setChannels(NVR, channels);
        NVRInfoActivity nvr = TestApp.show(NVRInfoActivity.class,
                new Intent(TestApp.app(), NVRInfoActivity.class).putExtra("intent_string", TestApp.camera(NVR)));
        // Channels arrive asynchronously, and an empty map means no page has been built yet.
        TestApp.await("the channels", () -> !channels(nvr).isEmpty());
        return nvr;
    }

    /** The players of the pages the pager holds, by channel. */
    private static Map<Integer, NVRItemPlayer> channels(NVRInfoActivity nvr) {
        // TreeMap keeps the channels in ascending order; if two players report the same channel,
        // the one visited last wins.
        Map<Integer, NVRItemPlayer> out = new TreeMap<>();
        collect(nvr.findViewById(R.id.NVRInfo_PlayerLayout), out);
        return out;
    }

    /**
     * Depth-first. It does not descend into a player, so views nested inside a player are never
     * collected.
     */
    private static void collect(View view, Map<Integer, NVRItemPlayer> out) {
        if (view instanceof NVRItemPlayer) {
            out.put(((NVRItemPlayer) view).getDeviceVideo().getChanel(), (NVRItemPlayer) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns true only if every listed channel has a player currently attached and playing. With
     * no channels given it returns true.
     */
    private static boolean playing(NVRInfoActivity nvr, int... channels) {
        for (int channel : channels) {
            if (!channels(nvr).containsKey(channel) || !channels(nvr).get(channel).getIsPlaying()) {
                return false;
            }
        }
        return true;
    }

    /** The page the indicator marks: its active dot. */
    private static int dot(NVRInfoActivity nvr) {
        PageIndicatorView dots = nvr.findViewById(R.id.pageIndex);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point_active) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void liveChannelsPlayFourToAPageAndASwipeMovesTheIndicatorAndThePlayback() {
        // With "110111", channels 0, 1, 3, 4 and 5 are live and channel 2 is not. Six channels at
        // four a page make two pages, so there are two dots and channel 2 stays idle on page one.
        NVRInfoActivity nvr = open("110111");
        NVRPlayerLayout pager = nvr.findViewById(R.id.NVRInfo_PlayerLayout);
        TestApp.await("the first page playing", () -> playing(nvr, 0, 1, 3));
        assertFalse(channels(nvr).get(2).getIsPlaying());
        assertEquals(2, ((ViewGroup) nvr.findViewById(R.id.pageIndex)).getChildCount());
        assertEquals(0, dot(nvr));

        // Page 1 holds channels 4 and 5, so 0 and 1 must stop once their page is left.
        pager.setCurrentItem(1);
        assertEquals(1, dot(nvr));
        TestApp.await("the second page playing", () -> playing(nvr, 4, 5) && !playing(nvr, 0) && !playing(nvr, 1));

        // leaving stops the channels playing
        nvr.onBackPressed();
        // Checked straight after back with no wait, so playback must already have stopped.
        assertFalse(playing(nvr, 4) || playing(nvr, 5));
    }

    @Test
    public void backToFourFromAPageOfOnePastTheNewLastPageShowsTheTappedChannelsPage() {
        // Eight live channels give two pages of four, or eight pages of one.
        NVRInfoActivity nvr = open("11111111");
        NVRPlayerLayout pager = nvr.findViewById(R.id.NVRInfo_PlayerLayout);
        TestApp.await("the first page playing", () -> playing(nvr, 0, 1, 2, 3));
        // oneTv switches to one channel a page, and the indicator becomes the text "1/8".
        nvr.findViewById(R.id.oneTv).performClick();
        assertEquals("1/8", TestApp.texts(nvr.findViewById(R.id.pageIndex)).get(0));
        // In one-a-page mode page 5 holds channel 5, which the wait message calls channel 6.
        pager.setCurrentItem(5);
        TestApp.await("channel 6 playing", () -> playing(nvr, 5));
        channels(nvr).get(5).performClick();
        // Page 2 shows "3/8", and the tapped channel 5 is now off screen.
        pager.setCurrentItem(2);
        assertEquals("3/8", TestApp.texts(nvr.findViewById(R.id.pageIndex)).get(0));
        TestApp.await("channel 6 stopped", () -> !playing(nvr, 5));

        // Page 2 is past the last four-a-page index, 1. The pager lands on page 1 because it holds
        // the tapped channel 5 (channels 4 to 7), not because page 2 is clamped.
        nvr.findViewById(R.id.fourTv).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dot(nvr));
        TestApp.await("the tapped channel's page playing", () -> playing(nvr, 4, 5, 6, 7));
        nvr.onBackPressed();
    }
}
