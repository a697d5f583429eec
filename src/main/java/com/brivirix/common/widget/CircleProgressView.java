/*
 * Draws a square ring gauge: a full circle as the track and an arc from the top whose sweep is
 * progress as a share of maxProgress. The progress number with an "M" suffix sits in the middle,
 * with an optional hint above it. One Paint and one RectF are reused and reconfigured on every
 * draw, so the order of colour, stroke and style changes in onDraw decides how each part looks.
 */
package com.brivirix.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welnetra.common.R;

public class CircleProgressView extends View {

    private String hint;

    private int maxProgress = 100;

    private int progress = 30;

    private final RectF arcBounds;
    private final Paint paint;

    private final int arcStrokeWidth = 15;    //绘制圆弧的笔宽
    private final int textStrokeWidth = 2;    //绘制文本的笔宽

    private final Context context;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        int minWH;
        // A non-square view is drawn in the top-left square of the shorter side; for example, a
        // 300x200 view is drawn in 200x200.
        if (width != height) {
            minWH = Math.min(width, height);
            width = minWH;
            height = minWH;
        }

        paint.setAntiAlias(true);
        paint.setColor(context.getResources()
                              .getColor(R.color.default_about_hint));

        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(arcStrokeWidth);

        paint.setStyle(Paint.Style.STROKE);

        // Insets the oval by half the stroke (7 after integer division) so the ring, centred on
        // the oval, stays almost entirely within the square.
        arcBounds.left = arcStrokeWidth / 2;
        arcBounds.top = arcStrokeWidth / 2;
        arcBounds.right = width - arcStrokeWidth / 2;
        arcBounds.bottom = height - arcStrokeWidth / 2;
        //绘制进度条内的圆弧
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        //绘制百分比圆弧
        paint.setColor(context.getResources()
                              .getColor(R.color.default_colorPrimary));
        // Sweep example: progress 30 of 100 gives 0.3 * 360 = 108 degrees clockwise from twelve
        // o'clock.
        canvas.drawArc(arcBounds, -90, ((float) progress / maxProgress) * 360, false, paint);

        paint.setStrokeWidth(textStrokeWidth);
        String text = progress + "";
        // For a 200 px square the number is 40 px tall with its baseline at 120. It is shifted 20
        // px left, and the half-size "M" starts exactly where the number ends.
        int textHeight = height / 5;
        paint.setColor(context.getResources()
                              .getColor(R.color.default_colorPrimary));
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(text, width / 2 - textWidth / 2 - 20, height / 2 + textHeight / 2, paint);

        paint.setTextSize(textHeight / 2);
        canvas.drawText("M", width / 2 + textWidth / 2 - 20, height / 2 + textHeight / 2, paint);

        if (!TextUtils.isEmpty(this.hint)) {
            //绘制提示文本的画笔
            paint.setStrokeWidth(textStrokeWidth);
            String text2 = this.hint;
            // The hint is one twelfth of the height tall and centred horizontally, with its
            // baseline a little below the top third.
            int textHeight2 = height / 12;
            paint.setTextSize(textHeight2);
            paint.setColor(context.getResources()
                                  .getColor(R.color.default_UnClick2));
            int textWidth2 = (int) paint.measureText(text2, 0, text2.length());
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(text2, width / 2 - textWidth2 / 2, height / 3 + textHeight2 / 2, paint);
        }
    }

    /**
     * This setter and setHint do not invalidate. Their values appear only on the next draw,
     * for example after setProgress.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * The value is not clamped, so progress above maxProgress asks for a sweep past 360 degrees.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
