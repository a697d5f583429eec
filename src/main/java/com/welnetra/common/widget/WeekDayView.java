/*
 * Draws one row of weekday titles, each centred in a seventh of the view's width. Titles come from
 * a string array resource at construction and can be replaced with setWeekString. When the parent
 * gives only an upper limit, measuring asks for at most 300dp by 30dp.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

/***
 * 一周的日期
 */
public class WeekDayView extends View {
    private DisplayMetrics displayMetrics;

    private String[] weekTitles = {"日", "一", "二", "三", "四", "五", "六"};
    private Paint titlePaint = new Paint();

    public WeekDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekTitles = getResources().getStringArray(R.array.calendar_title);
        displayMetrics = getResources().getDisplayMetrics();
        titlePaint.setTextSize(ScreenUtils.sp2px(13));
        titlePaint.setAntiAlias(true);
        titlePaint.setColor( getResources().getColor(R.color.default_colorPrimary));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightSize;
        // Under AT_MOST the view asks for 30dp by 300dp, within the parent's limit, so density 3
        // gives 90 px tall. Other modes use the spec size.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min((int) (displayMetrics.density * 30), heightSize);
        }
        int width = widthSize;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min((int) (displayMetrics.density * 300), widthSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // width / 7 truncates: at 1080 px each cell is 154 px, which leaves 2 px unused on the
        // right.
        int cellWidth = width / 7;
        for (int i = 0; i < weekTitles.length; i++) {
            String text = weekTitles[i];
            int startX = cellWidth * i;
            int textWidth = (int) titlePaint.measureText(text);
            // The baseline is half the height minus the mean of ascent (negative) and descent,
            // which centres the glyphs vertically; x centres the measured text in its cell.
            canvas.drawText(text, startX + (cellWidth - textWidth) / 2, (int) (height / 2 - (titlePaint.ascent() + titlePaint.descent()) / 2), titlePaint);
        }
    }

    public void setWeekString(String[] textString){
        // Replaces the titles by reference and requests no redraw, so the change shows on the next
        // draw.
        this.weekTitles = textString;
    }


}
