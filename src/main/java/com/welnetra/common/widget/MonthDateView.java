/*
 * Keeps the shown month and the selected day in mSelYear, mSelMonth and mSelDay, and rebuilds the
 * grid from them each time. firstDayOffset gives the column of the 1st and daysInMonth gives the
 * last cell; onDraw uses them to place days, and onDayTouched uses them in reverse to map a tap to
 * a day. Month changes go through moveMonth, which also refreshes the title view given to
 * setTextView. Both marker collections are keyed by dateOf's string, so the caller's keys must
 * match that format exactly.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 一个月的日期
 * Seven columns, Sunday first like WeekDayView above it, six rows. A tap on a day selects it and
 * calls the date click. Days in daysHasThingList get a dot, days in dayMarks their count.
 */
public class MonthDateView extends View {
    private static final int NUM_COLUMNS = 7;
    /**
     * Six rows of seven fit any month: the largest cell index is offset 6 plus day 31 minus 1 =
     * 36, and 36 / 7 = row 5.
     */
    private static final int NUM_ROWS = 6;

    // the shown month and the selected day; the month is 0-based as in Calendar
    private int mSelYear, mSelMonth, mSelDay;
    /**
     * Set only in the constructor, so a view left open across midnight keeps the old today.
     */
    private int todayYear, todayMonth, todayDay;
    private TextView monthText;
    private ActionCallback dateClick;
    // "yyyy-MM-dd" days that have something
    private List<String> daysHasThingList = new ArrayList<>();
    // "yyyy-MM-dd" -> count (Integer or "99+")
    private Map<String, Object> dayMarks = new HashMap<>();
    private MarkerStyle markerStyle = MarkerStyle.CIRCLE;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the finger went down; ACTION_UP compares against it to tell a tap from a slide.
     */
    private int downX, downY;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        todayYear = mSelYear = calendar.get(Calendar.YEAR);
        todayMonth = mSelMonth = calendar.get(Calendar.MONTH);
        todayDay = mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without a fixed height each row is 40dp.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // That is 240dp for six rows; an exact height is instead divided evenly among the
            // rows.
            height = ScreenUtils.dp2px(getContext(), 40) * NUM_ROWS;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) NUM_COLUMNS;
        float cellHeight = getHeight() / (float) NUM_ROWS;
        // A radius of 0.4 of the smaller cell side keeps the selection circle inside its cell with
        // a margin.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        int primary = getResources().getColor(R.color.default_colorPrimary);
        int white = getResources().getColor(R.color.color_white);
        paint.setTextAlign(Paint.Align.CENTER);
        int offset = firstDayOffset();
        for (int day = 1; day <= daysInMonth(); day++) {
            // The cell index is offset + day - 1, read as column index % 7 and row index / 7. With
            // the 1st on a Wednesday (offset 3), day 5 has index 7, so it sits in column 0 of row
            // 1.
            float x = cellWidth * ((offset + day - 1) % NUM_COLUMNS) + cellWidth / 2;
            float y = cellHeight * ((offset + day - 1) / NUM_COLUMNS) + cellHeight / 2;
            boolean selected = day == mSelDay;
            if (selected) {
                paint.setColor(primary);
                canvas.drawCircle(x, y, radius, paint);
            }
            // Today is marked only while its own month is shown.
            boolean today = mSelYear == todayYear && mSelMonth == todayMonth && day == todayDay;
            paint.setColor(selected ? white : today ? primary : getResources().getColor(R.color.default_TextColor));
            // Set again for every day because the badge below switches the shared paint to 8sp.
            paint.setTextSize(ScreenUtils.sp2px(14));
            // ascent is negative, so subtracting half of ascent + descent puts the middle of the
            // glyphs on y.
            canvas.drawText(String.valueOf(day), x, y - (paint.ascent() + paint.descent()) / 2, paint);

            String date = dateOf(day);
            // The lookup needs the same zero-padded form that dateOf builds; a key without the
            // padding never matches.
            if (daysHasThingList.contains(date)) {
                paint.setColor(selected ? white : primary);
                canvas.drawCircle(x, y + radius * 0.7f, radius * 0.1f, paint);
            }
            // Any non-null value is drawn through String.valueOf, so an Integer and the text "99+"
            // both work.
            Object count = dayMarks.get(date);
            if (count != null) {
                paint.setColor(primary);
                if (markerStyle == MarkerStyle.CIRCLE) {
                    // a badge with the count at the top right of the day
                    canvas.drawCircle(x + radius, y - radius, radius * 0.45f, paint);
                    paint.setColor(white);
                    paint.setTextSize(ScreenUtils.sp2px(8));
                    canvas.drawText(String.valueOf(count), x + radius, y - radius - (paint.ascent() + paint.descent()) / 2, paint);
                } else {
                    // Any style other than CIRCLE draws a short bar under the day instead, without
                    // the count.
                    canvas.drawLine(x - radius / 2, y + radius, x + radius / 2, y + radius, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only a tap selects; a slide across the grid does nothing.
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    onDayTouched(downX, downY);
                }
                break;
        }
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives after ACTION_DOWN.
        return true;
    }

    private void onDayTouched(int x, int y) {
        // Example with width 700, height 600 and a tap at (250, 120): column 250*7/700 = 2, row
        // 120*6/600 = 1, and with offset 3, day = 7 + 2 - 3 + 1 = 7. The column is capped at 6,
        // and max(..., 1) guards against a zero size.
        int column = Math.min(x * NUM_COLUMNS / Math.max(getWidth(), 1), NUM_COLUMNS - 1);
        int row = y * NUM_ROWS / Math.max(getHeight(), 1);
        int day = row * NUM_COLUMNS + column - firstDayOffset() + 1;
        // Cells before the 1st and after the last day are empty.
        if (day < 1 || day > daysInMonth()) {
            return;
        }
        // The click fires only for a real day, after the selection has changed. It carries no
        // arguments, so the new day is available only through the getters.
        mSelDay = day;
        invalidate();
        if (dateClick != null) {
            dateClick.onAction();
        }
    }

    /** 0 when the month starts on a Sunday */
    private int firstDayOffset() {
        // Sunday is 1 in Calendar, so the result runs from 0 to 6, e.g. 3 when the 1st is a
        // Wednesday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth, 1);
        // getActualMaximum gives 28 to 31, including 29 for a leap February.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String dateOf(int day) {
        // The month is 0-based inside the view, so +1 gives the calendar month used in keys and
        // titles.
        return String.format("%04d-%02d-%02d", mSelYear, mSelMonth + 1, day);
    }

    /**
     * Moves by months; the selected day is kept, or the month's last day when it has fewer.
     */
    private void moveMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is used so that the month arithmetic never depends on the selected day.
        calendar.set(mSelYear, mSelMonth, 1);
        calendar.add(Calendar.MONTH, months);
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        // E.g. the 31st becomes the 30th in a 30-day month. This must come after the year and
        // month are updated, because daysInMonth reads them.
        mSelDay = Math.min(mSelDay, daysInMonth());
        showMonthTitle();
        invalidate();
    }

    private void showMonthTitle() {
        if (monthText != null) {
            monthText.setText(String.format("%04d-%02d", mSelYear, mSelMonth + 1));
        }
    }

    public void showPreviousMonth() {
        moveMonth(-1);
    }

    public void showNextMonth() {
        moveMonth(1);
    }

    /**
     * The view that shows the month's title ("yyyy-MM").
     */
    public void setTextView(TextView textView) {
        monthText = textView;
        // Shows the current month at once, not only after the next move.
        showMonthTitle();
    }

    public void setDateClick(ActionCallback dateClick) {
        this.dateClick = dateClick;
    }

    public void setDaysHasThingList(List<String> daysHasThingList) {
        // The list is kept by reference, not copied, so later changes to it appear only after
        // another invalidate.
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setDayMarks(MarkerStyle markerStyle, Map<String, Object> dayMarks) {
        this.markerStyle = markerStyle;
        this.dayMarks = dayMarks;
        invalidate();
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }
}
