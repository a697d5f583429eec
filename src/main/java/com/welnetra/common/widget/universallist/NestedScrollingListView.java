/*
 * Makes a ListView act as a nested-scrolling child, so a parent that supports nested scrolling can
 * take part of a vertical drag before and after the list scrolls. Each NestedScrollingChild method
 * forwards to one NestedScrollingChildHelper, created lazily on first use, and each constructor
 * switches nested scrolling on through it. onTouchEvent turns each move into a pre-scroll and a
 * scroll dispatch. It keeps the gesture's running shift in nestedOffsetY and lastTouchY, then
 * hands the shifted event to ListView's own handling.
 */
package com.welnetra.common.widget.universallist;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NestedScrollingListView extends ListView implements NestedScrollingChild {
    /**
     * Two-element buffers reused across move events so no arrays are allocated per event; index 1
     * holds the vertical value the helper writes back.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Sum of the vertical shifts applied during the current gesture, reset on ACTION_DOWN; every
     * later event of the gesture is moved by it before ListView sees it.
     */
    private int nestedOffsetY;
    /**
     * Y of the previous event, adjusted by what the parent took, so each move's dy is measured
     * from it.
     */
    private int lastTouchY;

    private NestedScrollingChildHelper scrollingChildHelper;


    public NestedScrollingListView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedScrollingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedScrollingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Creates the helper on first call rather than in a field initialiser, so every delegating
     * method shares the same helper instance.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }

    /**
     * Runs for every constructor path; while nested scrolling is disabled the helper's start and
     * dispatch calls do nothing and return false.
     */
    private void initNestedScrolling() {
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // y is read before the event is shifted, so lastTouchY follows raw view coordinates. The
        // event itself is moved by the offset gathered so far in this gesture; a down starts a new
        // one and is not moved.
        int y = (int) event.getY();
        event.offsetLocation(0f, action == MotionEvent.ACTION_DOWN ? 0 : nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                nestedOffsetY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up: lastTouchY 500 and y 470 give dy 30.
                int dy = lastTouchY - y;
                int oldY = getScrollY();
                // A nested scroll is started and stopped within each single move event rather than
                // held across the gesture.
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                // When the parent reports taking part of the move, dy shrinks by scrollOffset[1]
                // while the event and the running offset move by scrollConsumed[1].
                if (dispatchNestedPreScroll(0, dy, scrollOffset, scrollConsumed)) {
                    dy -= scrollOffset[1];
                    event.offsetLocation(0, -scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                // Runs even when the pre-scroll dispatch returned false, using whatever
                // scrollConsumed[1] then holds.
                lastTouchY = y - scrollConsumed[1];
                // Only a downward finger move (negative dy) is offered to the parent afterwards;
                // the list's share is clamped at 0, so oldY 0 and dy -40 give newScrollY 0 and
                // leave dy at -40 as unconsumed.
                if (dy < 0) {
                    int newScrollY = Math.max(0, oldY + dy);
                    dy -= newScrollY - oldY;
                    if (dispatchNestedScroll(0, newScrollY - dy, 0, dy, scrollConsumed)) {
                        event.offsetLocation(0, scrollConsumed[1]);
                        nestedOffsetY += scrollConsumed[1];
                        lastTouchY -= scrollConsumed[1];
                    }
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel also end the nested scroll, releasing any parent still attached.
                stopNestedScroll();
                break;

        }
        // The shifted event still goes to ListView, so the list scrolls by whatever movement
        // remains in it.
        return super.onTouchEvent(event);
    }
}
