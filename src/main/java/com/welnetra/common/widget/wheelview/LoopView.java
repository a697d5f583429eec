/*
 * Draws a looping column of two-digit numbers, 24 or 60 of them, and turns it by touch. Its whole
 * state is one pixel offset: a drag changes it directly, a release hands it to the Scroller as a
 * fling whose end settle rounds to a whole item, and computeScroll copies the scroller's position
 * back on each frame. onDraw and getSelectedItem both derive their items from offset by dividing
 * by itemHeight and wrapping with loop, so the numbers repeat without end in both directions.
 */
package com.welnetra.common.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

/**
 * 循环滚轮: a wheel of two-digit numbers that runs round. Dragging or flinging turns it, and it
 * settles on the item nearest the middle line, which is the selected one.
 */
public class LoopView extends View {
    /**
     * This is used only to size the view when its height is not given exactly: five rows of
     * itemHeight.
     */
    private static final int VISIBLE_ITEMS = 5;

    // items are 0 .. itemCount - 1
    private int itemCount = 24;
    private int itemHeight;
    // how far the wheel has turned, in pixels; item i is in the middle at i * itemHeight
    private int offset;
    private int lastY;
    private boolean dragging;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemHeight = ScreenUtils.dp2px(context, 40);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 1: hours 0-23, 2: minutes 0-59.
     */
    public void setWheelStyle(int style) {
        // Any style other than 2 falls back to hours. offset is kept, so switching from 60 items
        // to 24 can land on another number: at offset 30 * itemHeight the wheel now shows 30 mod
        // 24 = 6.
        itemCount = style == 2 ? 60 : 24;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Stopping the scroller first keeps computeScroll from overwriting the new offset with a
        // fling that is still running.
        scroller.forceFinished(true);
        offset = position * itemHeight;
        invalidate();
    }

    /**
     * The item the wheel is on, or will settle on while it still turns.
     */
    public int getSelectedItem() {
        // While a fling runs, offset is still on its way, so the scroller's final position,
        // already rounded by settle, gives the item it will stop on. For example, with itemHeight
        // 120, offset 250 gives 250 / 120 = 2.08, which rounds to item 2.
        int position = scroller.isFinished() ? offset : scroller.getFinalY();
        return loop(Math.round((float) position / itemHeight));
    }

    // the wheel runs round: -1 is the last item
    private int loop(int index) {
        // Java's % keeps the sign of the dividend, so adding itemCount and taking % again maps
        // negatives into range: with 24 items, -1 gives (-1 + 24) % 24 = 23, and 25 gives 1.
        return (index % itemCount + itemCount) % itemCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With AT_MOST or UNSPECIFIED the view asks for five item heights, whatever bound the
        // parent passes.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = itemHeight * VISIBLE_ITEMS;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // first is the item at or above the middle line, and shift is how far the wheel has passed
        // it, from 0 to itemHeight - 1. floor rather than a plain cast keeps this right for
        // negative offsets: offset -30 with itemHeight 120 gives first -1 and shift 90.
        int first = (int) Math.floor((float) offset / itemHeight);
        int shift = offset - first * itemHeight;
        paint.setColor(getResources().getColor(R.color.default_LineColor));
        // These two lines mark the selection band, which is one item high and centred on the view.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        // With five visible items, i runs from -3 to 3, one row more on each side than fits, so
        // the partial rows at the edges are drawn while the wheel sits between items.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int y = centerY + i * itemHeight - shift;
            // Only the row whose centre lies within half an item of the middle line is drawn large
            // and in the primary colour.
            boolean middle = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(getResources().getColor(middle ? R.color.default_colorPrimary : R.color.default_TextColor));
            paint.setTextSize(ScreenUtils.sp2px(middle ? 20 : 16));
            String text = String.format("%02d", loop(first + i));
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y
            // instead of putting the baseline there.
            canvas.drawText(text, getWidth() / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker lives from the first event of a gesture until its up or cancel, where it is
        // recycled and set back to null.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops any fling, so the finger catches the wheel where it is.
                scroller.forceFinished(true);
                dragging = true;
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // moving the finger up turns the wheel to the next items
                offset += lastY - (int) event.getY();
                lastY = (int) event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A unit of 1000 gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The velocity's sign is flipped because a finger moving down, which is a positive
                // velocity, must lower offset, as in ACTION_MOVE. Bounds of half the int range
                // leave the fling practically unbounded.
                scroller.fling(0, offset, 0, -velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                settle();
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Lets the fling end on an item rather than between two.
     */
    private void settle() {
        // Rounding the end to a multiple of itemHeight makes the wheel stop with an item on the
        // middle line; for example, 370 with itemHeight 120 becomes 3 * 120 = 360.
        int end = scroller.getFinalY();
        scroller.setFinalY(Math.round((float) end / itemHeight) * itemHeight);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // This is skipped while dragging, so that only the finger's moves set offset. invalidate
        // leads to another draw, which calls this again, until the scroller finishes.
        if (!dragging && scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
    }
}
