/*
 * Draws the hour labels for the week schedule as a fixed left column: 13 labels from "00:00" to
 * "24:00" in 2-hour steps and a vertical divider at 48dp. onLayout stores the view height and a
 * 39dp row height, and onDraw uses both, so drawing depends on layout having run first. The step
 * and row height match the values PlanWeekView uses for its grid lines, so each label sits on one
 * of that view's horizontal lines. Only the two-argument constructor sets text size, colour,
 * alignment and line colour. The other constructors leave both paints at their defaults.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

/**
 * 左边时间轴显示
 *
 */

public class PlanWeekLeftView extends View {
    private int viewHeight;//View的高
    private float fixedWidth;//左边空出部分
    private float fixedHeight; //顶部空出部分
    private float rowHeight;//行高度
    private Paint textPaint = new Paint();//文本画笔
    private Paint linePaint = new Paint();//线画笔
    private String tag = PlanWeekLeftView.class.getName();
    private Context context;
    /**
     * Hours per row. Label i reads timeStep * i hours, so the 13 labels cover 0 to 24.
     */
    private int timeStep = 2;//刻度

    public PlanWeekLeftView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This is the constructor used when the view is inflated from XML, and it is the only one that
     * sets up the paints.
     */
    public PlanWeekLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.default_UnClick1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.s11));

        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(getResources().getColor(R.color.default_LineColor));
    }

    public PlanWeekLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //计数初始需要的值
        viewHeight = getHeight();
        fixedHeight = 144.0f;
        fixedWidth = 88 * 1.0f;
        // The header row above the labels is also one rowHeight tall, because drawing starts at
        // rowHeight * 1.
        rowHeight = ScreenUtils.dp2px(39);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeLabels(canvas);//绘制格网以及文本
        drawDivider(canvas);//绘制分隔线
    }

    /**
     * 绘制显示时间标签
     *
     * @param canvas 画布
     */
    private void drawTimeLabels(Canvas canvas) {
        // Label i has its baseline at rowHeight * (i + 1). At 3x density rowHeight is 117px, so
        // "00:00" sits at 117 and "24:00" at 1521. The paint is centre-aligned, so the text is
        // centred on x = 48dp minus the summed width of "00:00" plus 15px.
        for (int i = 0; i < 13; i++) {
            canvas.drawText(String.format("%02d:00", timeStep * i), ScreenUtils.dp2px(48)  - measureText(textPaint, "00:00") + 15, rowHeight * (i + 1), textPaint);

        }
    }

    /**
     * 绘制分隔线
     *
     * @param canvas
     */
    private void drawDivider(Canvas canvas) {
        // The divider runs from the first row line, below the header, to the bottom of the view.
        canvas.drawLine(ScreenUtils.dp2px(48), rowHeight, ScreenUtils.dp2px(48), viewHeight, linePaint);
    }


    /**
     * 计算字符串字符的长度总和
     */
    public static int measureText(Paint paint, String text) {
        // 预设值
        int outcome = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                outcome += (int) Math.ceil(widths[j]);
            }
        }
        return outcome;
    }
}
