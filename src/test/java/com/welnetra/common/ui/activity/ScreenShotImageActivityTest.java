/*
 * Seeds a camera with n cloud screenshots on a fresh server, opens the grid as live view would,
 * and waits for the first page of cells. items collects only attached RecyclerView children that
 * contain a checkbox, so it counts laid-out cells, not adapter items. The tests enter manage mode
 * through the nav bar's right text, select cells, and delete them through the confirmation
 * dialog's right button. grid and items are package-visible because the preview test starts from
 * them.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.broadcast.NetWorkStateReceiver;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The camera's screenshots in a two-column grid: select some or all and delete them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotImageActivityTest {
    static final String MAC = "A2CAM00000000001";

    /** A camera of a logged-in user with n screenshots saved to the cloud; its grid as live view opens it. */
    static ScreenShotImageActivity grid(int n) throws Exception {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), MAC, "A2");
        for (int i = 0; i < n; i++) {
            TestApp.screenshot(MAC);
        }
        ScreenShotImageActivity grid = TestApp.show(ScreenShotImageActivity.class,
                new Intent(TestApp.app(), ScreenShotImageActivity.class).putExtra("intent_string", MAC));
        // The first page shows at most 10 cells: with 11 screenshots the wait is for 10, with 2 it
        // is for 2.
        TestApp.await("the screenshots", () -> items(grid).size() == Math.min(n, 10));
        return grid;
    }

    /** The grid's cells, in order. */
    static List<View> items(ScreenShotImageActivity grid) {
        RecyclerView list = ((UniversalRVWithPullToRefresh) grid.findViewById(R.id.recycleView)).getRecyclerView();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a checkbox view are not screenshot cells and are skipped.
            if (list.getChildAt(i).findViewById(R.id.checkbox) != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    @Test
    public void pagesLoadAsTheGridScrollsAndSelectedScreenshotsAreDeleted() throws Exception {
        ScreenShotImageActivity grid = grid(11);
        RecyclerView list = ((UniversalRVWithPullToRefresh) grid.findViewById(R.id.recycleView)).getRecyclerView();
        // offline the second page fails; back online the next scroll to the end loads it
        TestApp.connection(false);
        list.smoothScrollToPosition(10);
        TestApp.await("the failed page", () -> grid.getString(R.string.NetNotConnectFail).equals(ShadowToast.getTextOfLatestToast()));
        TestApp.connection(true);
        // Waits for the receiver's static flag so the next load sees the connection as back.
        TestApp.await("the connection back", () -> !NetWorkStateReceiver.isDisconnected);
        // Scrolls up a little so the next scroll to the end is a fresh one that can trigger the
        // load again.
        list.scrollBy(0, -100);
        list.smoothScrollToPosition(10);
        // A count of 12 means 11 screenshots plus one further adapter item, so the second page's
        // single screenshot has been added.
        TestApp.await("the second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        // Index 2 is used below, so at least three cells must be attached.
        TestApp.await("the top", () -> items(grid).size() > 2);
        grid.findViewById(R.id.NavBar_RightText).performClick();
        assertTrue(grid.findViewById(R.id.del_lay).isShown());
        items(grid).get(0).findViewById(R.id.checkbox).performClick();
        items(grid).get(2).findViewById(R.id.checkbox).performClick();
        // The delete label is choose_del formatted with the selected count, 2.
        assertEquals(grid.getString(R.string.choose_del, 2), TestApp.texts(grid.findViewById(R.id.del_tv)).get(0));

        grid.findViewById(R.id.del_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        // After deleting 2 of 11, nine screenshots plus the same extra adapter item give 10.
        TestApp.await("the reload", () -> list.getAdapter().getItemCount() == 10);
        assertFalse(grid.findViewById(R.id.del_lay).isShown());
    }

    @Test
    public void selectAllDeletesEveryScreenshotAndLeavesNothingToManage() throws Exception {
        ScreenShotImageActivity grid = grid(2);
        grid.findViewById(R.id.NavBar_RightText).performClick();
        grid.findViewById(R.id.all_tv).performClick();
        // After select all, the same button's text changes to choose_all_cancel.
        assertEquals(grid.getString(R.string.choose_all_cancel), TestApp.texts(grid.findViewById(R.id.all_tv)).get(0));
        grid.findViewById(R.id.del_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        // With nothing left, the manage button is hidden as well as the grid being empty.
        TestApp.await("the empty grid", () -> items(grid).isEmpty() && !grid.findViewById(R.id.NavBar_RightText).isShown());
    }

    @Test
    public void deletingWithNothingSelectedOnlyAsksForASelection() throws Exception {
        ScreenShotImageActivity grid = grid(1);
        grid.findViewById(R.id.NavBar_RightText).performClick();
        // Captured so the test can show that the delete tap opened no confirmation dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        grid.findViewById(R.id.del_tv).performClick();
        assertEquals(grid.getString(R.string.del_image), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
