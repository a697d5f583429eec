/*
 * Opens a screenshot from a three-item grid and drives the preview pager. counter reads the
 * "current/total" text, savedPictures lists .jpg files in external storage, and shown finds the
 * page currently scrolled into view. Deletions are awaited because the counter updates only after
 * the server answers; deleting the last screenshot finishes the preview with RESULT_OK.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screenshot opened from the grid: page through, save one to the phone, delete one. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotPreviewActivityTest {

    private static String counter(ScreenShotPreviewActivity preview) {
        return ((TextView) preview.findViewById(R.id.preview_num)).getText().toString();
    }

    private static String[] savedPictures() {
        // list returns null if the directory cannot be read, which is turned into an empty array.
        String[] names = Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".jpg"));
        return names == null ? new String[0] : names;
    }

    /** The page the pager shows. */
    private static ViewGroup shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager lays pages side by side, so the page on screen is the one whose left
            // edge equals the pager's scrollX.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void pagesThroughSavesToThePhoneAndDeletesUpToTheLast() throws Exception {
        ScreenShotImageActivity grid = ScreenShotImageActivityTest.grid(3);
        // Tapping cell 1 opens the preview at index 1 of 3, hence "2/3".
        ScreenShotImageActivityTest.items(grid).get(1).performClick();
        ScreenShotPreviewActivity preview = TestApp.next(ScreenShotPreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.preview_flipper);
        assertEquals("2/3", counter(preview));

        // the save button, bottom right of the page shown
        shown(pager).getChildAt(1).performClick();
        TestApp.await("the picture saved", () -> savedPictures().length == 1);
        // Index 2 is the last page, so the counter reads "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", counter(preview));

        // deleting the middle one shows the next one, counted anew
        pager.setCurrentItem(1);
        preview.findViewById(R.id.NavBar_RightText).performClick();
        TestApp.await("the deletion", () -> "2/2".equals(counter(preview)));
        // deleting the last one shows the one before it
        pager.setCurrentItem(1);
        preview.findViewById(R.id.NavBar_RightText).performClick();
        TestApp.await("the deletion", () -> "1/1".equals(counter(preview)));
        // and the one left is the one deleted next, which closes the preview for the grid to reload
        preview.findViewById(R.id.NavBar_RightText).performClick();
        TestApp.await("the deletion", preview::isFinishing);
        // RESULT_OK is what the grid is returned, so it can reload.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
