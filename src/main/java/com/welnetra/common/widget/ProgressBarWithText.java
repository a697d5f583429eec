/*
 * Draws a text label over an Android progress bar. The constructor reads the text color and sets
 * up an anti-aliased 15sp paint. onDraw lets the base class draw the bar, then measures the text
 * and draws it only when it fits within the filled part. setText stores the string and asks for a
 * redraw.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.welnetra.common.R;

public class ProgressBarWithText extends ProgressBar {


    private TextPosition textPosition = TextPosition.CENTER;

    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 进度
     */
    private int progressWidth = 0;
    /**
     * 要显示的文本
     */
    private String text;

    private Paint textPaint;

    /**
     * 测量得到的高度
     */
    private int measuredHeight;


    public ProgressBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);


        /**
         * 获取自定义属性和默认值
         */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarWithText, defStyle, 0);
        // Falls back to black when the layout gives no textColor; the array is recycled right
        // after, so it must not be read later.
        textColor = ta.getColor(R.styleable.ProgressBarWithText_textColor, Color.BLACK);
        ta.recycle();

        // The size is fixed at 15sp, converted to pixels for the current display.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        /**
         * 初始化画笔
         */
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        if (!TextUtils.isEmpty(text)) {

            /**
             * 保存文本的边界
             */
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();

            // Filled width in pixels, rounded up: with progress 50 of 100 on a 400px bar, ceil(0.5
            // × 400) = 200, so text up to 200px wide is drawn.
            progressWidth = (int) Math.ceil((((float) getProgress() / (float) getMax()) * (float) getMeasuredWidth()));

            /*
             * Draw the text only when it fits within the progress width.
             */
            if (textWidth <= progressWidth) {
                /**
                 * 居中显示
                 */
                int x = getWidth() / 2 - rect.centerX();
                // Subtracting the bounds' center puts the text box, not its baseline, in the
                // middle; y is the baseline given to drawText.
                int y = getHeight() / 2 - rect.centerY();

                switch (textPosition) {

                    case BAR_RIGHT:
                        // Starts the text past the filled end by its own width plus 15px; BAR_LEFT
                        // mirrors this before the end, and other positions keep the centered x.
                        x = (int) Math.ceil((((float) getProgress() / (float) getMax()) * (float) getMeasuredWidth() + textWidth + 15));
                        break;
                    case BAR_LEFT:
                        x = (int) Math.ceil((((float) getProgress() / (float) getMax()) * (float) getMeasuredWidth() - textWidth - 15));
                        break;

                }

                canvas.drawText(text, x, y, textPaint);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
