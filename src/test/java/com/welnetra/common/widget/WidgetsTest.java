/*
 * Exercises widgets by building them directly with chosen attributes and driving their public
 * methods. Drawing is checked through a Canvas subclass that records text, arc and line calls as
 * strings, after the view is measured and laid out at an exact size. Nested scrolling is checked
 * with synthetic drags under a FrameLayout that tallies or consumes what is offered. The grid,
 * radio group and NVR player layout are checked through their measured sizes and selection state.
 */
package com.welnetra.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.brivirix.common.widget.CircleProgressView;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.ui.activity.BootPageActivity;
import com.welnetra.common.widget.avlib.player.NVRItemPlayer;
import com.welnetra.common.widget.avlib.player.NVRFourPlayerLayout;
import com.welnetra.common.widget.universallist.NestedScrollingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The widgets no layout uses yet, inflated or built with their attributes and driven through their public methods. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own BootPageActivity to use
     * as context.
     */
    private final Activity activity = TestApp.show(BootPageActivity.class, new Intent(TestApp.app(), BootPageActivity.class));

    /** What the view draws: texts (with their colour), arcs (their sweep), lines (their ends). */
    private static List<String> drawn(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view asks for, so drawn positions are
        // predictable.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        List<String> out = new ArrayList<>();
        // The 1x1 bitmap only backs calls that are not overridden. Only this drawText overload,
        // drawArc and drawLine are recorded, and other overloads go unrecorded.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A text is recorded as "text #aarrggbb yN", with the colour in lowercase hex and
                // y truncated to an int.
                out.add(text + " #" + Integer.toHexString(paint.getColor()) + " y" + (int) y);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                out.add("arc " + sweepAngle);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                out.add("line " + (int) startY + "-" + (int) stopY);
            }
        });
        return out;
    }

    private String color(int res) {
        // Gives a colour resource in the same hex format as the recorded texts, so whole strings
        // can be compared.
        return "#" + Integer.toHexString(activity.getColor(res));
    }

    @Test
    public void circleProgressShowsTheShareUsedWithItsNumberAndHint() {
        CircleProgressView circle = new CircleProgressView(activity, null);
        // With a maximum of 200 and progress of 50, the progress arc sweeps 50/200 of 360, which
        // is 90 degrees. It comes after a 360-degree background ring.
        circle.setMaxProgress(200);
        circle.setHint("Used");
        circle.setProgress(50);
        List<String> drawn = drawn(circle, 200, 200);
        assertEquals(List.of("arc 360.0", "arc 90.0"), drawn.subList(0, 2));
        assertTrue(drawn.get(2).startsWith("50 " + color(R.color.default_colorPrimary)));
        assertTrue(drawn.get(3).startsWith("M "));
        assertTrue(drawn.get(4).startsWith("Used " + color(R.color.default_UnClick2)));
    }

    @Test
    public void progressBarShowsItsTextInTheColourOfItsAttribute() {
        // The textColor attribute is what colours the text. y20 is half of the 40 px height passed
        // to drawn.
        ProgressBarWithText bar = new ProgressBarWithText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textColor, "#ff0000ff").build());
        bar.setText("80%");
        bar.setProgress(80);
        assertEquals(List.of("80% #ff0000ff y20"), drawn(bar, 400, 40));
    }

    @Test
    public void planWeekLeftViewLabelsEveryTwoHoursOnItsRows() {
        PlanWeekLeftView left = new PlanWeekLeftView(activity, Robolectric.buildAttributeSet().build());
        // The view is 14 rows of 39 dp. Label i reads 2·i hours at y row·(i+1), so the last one, i
        // = 12, is "24:00" at 13·row, and a single line runs from row to 14·row.
        int row = ScreenUtils.dp2px(39);
        List<String> drawn = drawn(left, 100, 14 * row);
        assertEquals(14, drawn.size());
        for (int i = 0; i < 13; i++) {
            assertEquals(String.format("%02d:00 %s y%d", 2 * i, color(R.color.default_UnClick1), row * (i + 1)), drawn.get(i));
        }
        assertEquals("line " + row + "-" + 14 * row, drawn.get(13));
    }

    @Test
    public void gridInAScrollViewShowsAllItsRows() {
        DevicesInfoPureGridView grid = new DevicesInfoPureGridView(activity, null);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                List.of("A", "B", "C", "D", "E", "F")));
        // Inside a ScrollView the grid's height is not bounded. Six items in two columns are three
        // rows, so a height of three row heights means every row is laid out.
        ScrollView page = new ScrollView(activity);
        page.addView(grid);
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 300);
        assertEquals(6, grid.getChildCount());
        assertEquals(3 * grid.getChildAt(0).getHeight(), grid.getHeight());
    }

    @Test
    public void listOffersItsDragToTheParentUnlessNestedScrollingIsOff() {
        int[] offered = new int[1];
        FrameLayout parent = scrollingParent(offered, false);
        NestedScrollingListView list = new NestedScrollingListView(activity);
        parent.addView(list);
        drag(list);
        // The drag moves the finger from y 300 to 260, and the 40 px this offers the parent is
        // positive dy because the content is pushed up.
        assertEquals(40, offered[0]);

        offered[0] = 0;
        // With nested scrolling off, the list offers nothing to its parent.
        list.setNestedScrollingEnabled(false);
        drag(list);
        assertEquals(0, offered[0]);
    }

    @Test
    public void aTapAfterTheParentScrolledTheListHitsTheRowUnderTheFinger() {
        FrameLayout parent = scrollingParent(new int[1], true);
        NestedScrollingListView list = new NestedScrollingListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("A", "B", "C", "D")));
        parent.addView(list);
        // The list is attached and the looper idled so that it lays out its rows before the drag.
        activity.setContentView(parent);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] tapped = {-1};
        list.setOnItemClickListener((l, row, position, id) -> tapped[0] = position);
        drag(list);
        // The tap's y is taken from row 1's top after the parent moved the list, plus 5 px, so it
        // lands inside that row.
        float y = list.getChildAt(1).getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
        // Item clicks are posted, so the looper must run before the listener records the position.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, tapped[0]);
    }

    /** A parent that takes part in every nested scroll and adds up what it is offered; one that moves takes it all, and the list moves up with it. */
    private FrameLayout scrollingParent(int[] offered, boolean moves) {
        return new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                // Accepting every nested scroll is what makes the list call onNestedPreScroll at
                // all.
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                offered[0] += dy;
                if (moves) {
                    // Taking the whole y part leaves nothing for the list itself to scroll.
                    consumed[1] = dy;
                    // A dy of 40 moves the list up 40 px inside the parent.
                    target.offsetTopAndBottom(-dy);
                }
            }
        };
    }

    /** A finger down at y 300 that moves up 40 px and lifts. */
    private static void drag(View view) {
        // The move and the up are both at y 260, 10 ms apart, so the finger travels 40 px and then
        // lifts where it stopped.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 260, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 260, 0));
    }

    @Test
    public void radioGroupFindsTheCheckedButtonInARowOfButtonsAndLayouts() {
        RadioGroup group = new RadioGroup(activity);
        LinearLayout row = new LinearLayout(activity);
        // The checked button is nested one level down inside row, after a layout with no button,
        // so the search must look inside layouts and go past the empty one.
        row.addView(new LinearLayout(activity)); // holds no button
        RadioButton checked = new RadioButton(activity);
        checked.setId(7);
        checked.setChecked(true);
        row.addView(checked);
        group.addView(row);
        assertEquals(7, group.getCheckedRadioButtonId());
    }

    @Test
    public void nvrGridSelectsTheTappedPlayer() {
        NVRFourPlayerLayout nvr = new NVRFourPlayerLayout(activity);
        NVRItemPlayer first = nvr.findViewById(R.id.NVR_Player1);
        NVRItemPlayer third = nvr.findViewById(R.id.NVR_Player3);
        // The first player starts selected with its border shown. Tapping the third moves the
        // border and the current player to it.
        assertTrue(first.findViewById(R.id.Border).getVisibility() == View.VISIBLE);
        third.performClick();
        assertSame(third, nvr.getCurrentPlayer());
        assertEquals(View.VISIBLE, third.findViewById(R.id.Border).getVisibility());
        assertFalse(first.findViewById(R.id.Border).getVisibility() == View.VISIBLE);
    }
}
