/*
 * Draws a weekly schedule: a header row of day names, 13 horizontal hour lines, and a filled box
 * for each plan item, placed by day column and minute of day. setPlanData fills a map from day
 * index strings to item lists, and each item's start_time and end_time are minute-of-day strings.
 * A horizontal drag drives a Scroller that computeScroll applies with scrollTo. A tap is mapped
 * back to a day and an item and passed to the click listener. Column width, row height and pixels
 * per minute are set in onLayout, so both drawing and hit testing depend on layout having run
 * first.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周计划行程显示
 *
 */
public class PlanWeekView extends View {
    private int viewWidth;//View的宽
    private int viewHeight;//View的高
    private int textHeight;//文本高度
    private float fixedWidth;//左边未实际使用的宽度
    /**
     * A quarter of the view width, so four day columns fit on screen while the content is seven
     * columns wide.
     */
    private float columnWidth;//列宽度
    private float rowHeight;//行高度
    private float originX;//坐标系原点位置X坐标
    /**
     * Height of one hour: rowHeight / timeStep. With rowHeight 117px this is 58.5px.
     */
    private float slotHeight;//计算显示区域高度
    /**
     * slotHeight / 60. With the numbers above this gives 0.975px per minute, so minute 480 (08:00)
     * lies 468px below the first row line.
     */
    private float pixelsPerMinute;//计算每分钟的有效显示像素
    private Paint eventPaint = new Paint();//事件画笔
    private Paint headerPaint = new Paint();//头部显示画笔
    private Paint eventTextPaint = new Paint();//事件文本画笔
    private Paint gridPaint = new Paint();//格网显示画笔
    private String tag = PlanWeekView.class.getName();
    private Context context;
    private String[] weekNames;//周几
    private Rect eventRect = new Rect();//事件显示矩形框定义
    /**
     * Keys are parsed as integers and used directly as column indexes. setPlanData copies the
     * entries into this map, but the lists themselves are shared with the caller.
     */
    private Map<String, List<PlanItem>> planData = new HashMap<>();//行事历数据来源
    private int timeStep = 2;//刻度
    private Scroller scroller;
    private TouchMode touchMode = TouchMode.NONE;//触摸模式
    /**
     * downX moves forward on each drag step, so each move is measured from the last one. downY
     * keeps the position where the finger went down and is used for the tap test.
     */
    private int downX, downY;
    /*存放事件监听接口*/
    private PlanClickListener clickListener;
    /**
     * Day index and start/end minutes of the most recently tapped item.
     */
    private int selectedWeek, selectedStartTime, selectedEndTime;//点击获取对应事件信息
    /**
     * Chains through to the three-argument constructor, so the paints, day names and scroller are
     * set up on every path.
     */
    public PlanWeekView(Context context) {
        this(context, null);
        this.context = context;
    }

    public PlanWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        weekNames = getResources().getStringArray(R.array.alarm_plan);//初始显示星期

        headerPaint.setAntiAlias(true);//抗锯齿
        headerPaint.setColor(getResources().getColor(R.color.default_TextColor));//设置画笔颜色
        headerPaint.setTextSize(getResources().getDimension(R.dimen.s12));//设置画笔大小
        headerPaint.setTypeface(Typeface.DEFAULT_BOLD);//设置字体

        eventTextPaint.setAntiAlias(true);
        eventTextPaint.setColor(getResources().getColor(R.color.color_white));
        eventTextPaint.setTextSize(getResources().getDimension(R.dimen.s11));

        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(getResources().getColor(R.color.default_LineColor));

        eventPaint.setAntiAlias(true);
        eventPaint.setColor(getResources().getColor(R.color.default_colorPrimary));

        scroller = new Scroller(context);
    }

    public PlanWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();

        LogUtil.log(tag, "Height=" + viewHeight + ";;;;Width=" + viewWidth);

        originX = 0;
        fixedWidth = 88 * 1.0f;
        // Integer division happens before conversion to float. A 1081px width gives 270, not
        // 270.25.
        columnWidth = viewWidth / 4;
        rowHeight = ScreenUtils.dp2px(39);
        slotHeight = rowHeight / timeStep;
        pixelsPerMinute = slotHeight / 60;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHeaders(canvas);//绘制头数据
        drawGrid(canvas);//绘制格网以及文本
        drawPlans(canvas);//绘制事件
    }

    /**
     * 绘制格网以及文本
     *
     * @param canvas 画布
     */
    private void drawGrid(Canvas canvas) {
        // Lines sit at rowHeight * (i + 1), one per 2-hour step from 0 to 24. They span 7 columns
        // so they continue into the scrolled-off area.
        for (int i = 0; i < 13; i++) {
            canvas.drawLine(originX, rowHeight * (i + 1), originX + columnWidth * 7, rowHeight * (i + 1), gridPaint);
        }
        Rect r = new Rect();
        // textHeight is measured here and read by drawPlans. onDraw calls drawGrid before
        // drawPlans, so the first frame already has a value.
        headerPaint.getTextBounds(String.format("%02d:00", 0), 0, String.format("%02d:00", 0).length(), r);
        textHeight = r.height();
    }

    /**
     * 绘制头数据（周一 周二...）
     *
     * @param canvas 画布
     */
    private void drawHeaders(Canvas canvas) {
        for (int i = 0; i < weekNames.length; i++) {
            // Subtracting half of ascent plus descent from the row centre places the baseline so
            // the text is vertically centred in the header row.
            canvas.drawText(weekNames[i], columnWidth * i, rowHeight / 2.0f - (headerPaint.ascent() + headerPaint.descent()) / 2, headerPaint);
            LogUtil.log(tag, "星期坐标点startX=" + columnWidth * i + originX + ";;;;stopX=" + (rowHeight / 2.0f - (headerPaint.ascent() + headerPaint.descent()) / 2));
        }
    }

    /**
     * 根据给定的参数绘制事件
     *
     * @param canvas
     */
    public void drawPlans(Canvas canvas) {
        if(!planData.isEmpty()) {
            measureText(eventTextPaint, "00:00-00:00");
            /*绘制对应的事件数据*/
            String keyStr;
            List<PlanItem> mValue;
            for (Map.Entry<String, List<PlanItem>> entry : planData.entrySet()) {
                keyStr = entry.getKey();
                mValue = entry.getValue();
                int size = mValue.size();
                for(int i = 0;i < size;i++){
                    PlanItem plan = mValue.get(i);
                    // Minute-of-day strings become hours and minutes; "570" gives 9 and 30.
                    // Integer.parseInt throws NumberFormatException for non-numeric strings.
                    int startH = Integer.parseInt(plan.start_time) / 60;//获取小时
                    int startM = Integer.parseInt(plan.start_time) % 60;//获取分
                    int endH = Integer.parseInt(plan.end_time) / 60;//获取小时
                    int endM = Integer.parseInt(plan.end_time) % 60;//获取分
                    /* 绘制每段时间段背景 */
                    //左起点
                    int startX = (int) (Integer.parseInt(keyStr) * columnWidth + originX);
                    //右起点
                    int stopX = (int) (startX + columnWidth);
                    //上始点
                    int startY = (int) (pixelsPerMinute * Integer.parseInt(plan.start_time) + rowHeight);
                    //下始点
                    int stopY = (int) (pixelsPerMinute * Integer.parseInt(plan.end_time) + rowHeight);
                    // Worked example: day "2", 480 to 600 minutes, columnWidth 270,
                    // pixelsPerMinute 0.975, rowHeight 117. This gives x 540 to 810 and y 585 to
                    // 702. The box is inset 10px on each side so neighbouring days stay apart.
                    eventRect.set(startX + 10, startY, stopX - 10, stopY);
                    canvas.drawRect(eventRect, eventPaint);

                    // A 90-minute item from 570 to 660 is labelled "09:30-11:00". Shorter items
                    // get a box with no text.
                    if(Integer.parseInt(plan.end_time) - Integer.parseInt(plan.start_time) >= 60) {//当时长大于60分钟时，才绘制时间文本显示
                        // The x position centres the width of "00:00-00:00" in the column.
                        int textX = (int) (columnWidth * Integer.parseInt(keyStr) + (columnWidth - eventTextPaint.measureText("00:00-00:00")) / 2);
                        // The baseline is textHeight + 10px below the top of the box, so the label
                        // starts just inside it.
                        canvas.drawText(String.format("%02d:%02d", startH, startM) + "-" + String.format("%02d:%02d", endH, endM), textX, startY + textHeight + 10, eventTextPaint);
                    }
                    LogUtil.log(tag, "事件坐标点startY=" + startY + ";;;;stopY=" + stopY);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true from ACTION_DOWN keeps the later move and up events of the gesture coming
        // to this view.
        boolean isConsumed = true;
        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stopping a running fling means the new gesture starts from where the content
                    // is at that moment.
                    scroller.abortAnimation();
                }
                downX = touchX;
                downY = touchY;

                touchMode = TouchMode.CLICK;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move of more than 20 px to either side or upward counts as a drag.
                // Anything else goes to the default handling and stays a click.
                if (Math.abs(downX - touchX) > 20 || downY - touchY > 20) {//防抖动
                    touchMode = TouchMode.MOVE;
                } else {//此时交由父类处理
                    isConsumed = super.onTouchEvent(event);
                    break;
                }

                // Positive when the finger moves left, which scrolls the content toward later
                // days.
                int changeMove = downX - touchX;
                int startX = scroller.getFinalX();
                int startY = scroller.getFinalY();
                LogUtil.log(tag, "finalx:" + startX + ";;;finaly=" + startY);
                if (changeMove > 0) {
                    LogUtil.log(tag, "向左滑动:");
                    /*控制显示右边边界*/
                    if (startX > (int) (columnWidth * 7 + originX - viewWidth)) {
                        isConsumed = super.onTouchEvent(event);
                        break;
                    }
                }
                // Each step starts from the previous target, not the current position, so quick
                // moves add up. computeScroll then animates to the new target.
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), changeMove, 0);//推动多少距离效果动画
                downX = touchX;

                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Clamps the scroll target to 0..(7 * columnWidth - viewWidth). With columnWidth
                // 270 and viewWidth 1080 that range is 0..810.
                if (TouchMode.MOVE == touchMode) {
                    /*控制显示边界*/
                    int finalX = scroller.getFinalX();
                    if (finalX < 0) {
                        scroller.setFinalX(0);
                    }
                    if (finalX > ((int) (columnWidth * 7 - viewWidth))) {
                        scroller.setFinalX((int) (columnWidth * 7 - viewWidth));
                    }
                } else {
                    LogUtil.log(tag, "点击事件Y=" + downY + ";;;getY=" + getY());
                    LogUtil.log(tag, "点击事件X=" + downX + ";;;getX=" + getX());
                    // A gesture that never passed the drag threshold is treated as a tap at the
                    // down position.
                    onClick(downX, downY);
                }
                /*重设*/
                touchMode = TouchMode.NONE;
                // touchMode is reset so the next gesture starts clean. This event reports itself
                // as not consumed.
                isConsumed = false;
                break;
            default:
                // Other actions, including ACTION_CANCEL, go to View's handling, and touchMode is
                // not reset for them.
                isConsumed = super.onTouchEvent(event);
                break;
        }

        return isConsumed;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset advances the animation and returns true while it is still running.
        // invalidate then asks for another frame, and this method runs again from that draw.
        if (scroller.computeScrollOffset()) {//true：动画还没结束 false:动画结束
            /* 移动 */
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 清除数据
     */
    public void clearPlans() {
        // Does nothing when the map is already empty, which avoids a needless redraw.
        if (planData == null || !planData.isEmpty()) {
            planData.clear();
            postInvalidate();
        }
    }

    /**
     * 填充行事历所有数据 不包含时间段
     *
     * @param map
     */
    public void setPlanData(Map<String, List<PlanItem>> map) {
        // Old data is always cleared first. An empty map leaves the view empty, and a null map
        // throws a NullPointerException at isEmpty.
        clearPlans();
        if (!map.isEmpty()) {
            planData.putAll(map);
            postInvalidate();
        }
    }

    /**
     * 事件响应监听
     *
     * @param x
     * @param y
     */
    private void onClick(float x, float y) {
        // x is in view coordinates, so the scroll target is added to get a content position. With
        // x 100, finalX 300 and columnWidth 270, the point is at 400, which is column 1. Column
        // edges are inclusive, so a point on a shared edge matches the lower column first.
        int week = -1;

        /*区分事件区域XY坐标进行界定,考虑滚动，位置发生变化*/
        int currX = scroller.getFinalX();//当前X距离
        for (int i = 0; i < weekNames.length; i++ ) {//遍历X事件点
            float startX = columnWidth * i + originX;
            float stopX = columnWidth + startX;
            LogUtil.log(tag, "遍历事件坐标点startX=" + startX + ";;;;stopX=" + stopX);
            if (currX + x <= stopX && currX + x >= startX) {//直接与当前坐标体系进行区分
                week = i;
                LogUtil.log(tag, "week:" + i);
                break;
            }
        }

        /*决定时间*/
        if (-1 != week) {
            // Keys are looked up as strings, so the map must use "0", "1" and so on, not padded or
            // other forms.
            if(!planData.isEmpty() && planData.containsKey("" + week)){
                List<PlanItem> list = planData.get("" + week);
                if (list != null && !list.isEmpty()) {
                    /*时间为0点开始计算*/
                    int startY;
                    int stopY;
                    for (PlanItem plan : list) {
                        startY = (int) (pixelsPerMinute * Integer.parseInt(plan.start_time) + rowHeight);
                        stopY = (int) (pixelsPerMinute * Integer.parseInt(plan.end_time) + rowHeight);
                        LogUtil.log(tag, "遍历事件坐标点startY=" + startY + ";;;;stopY=" + stopY);
                        // y needs no offset because scrolling is only horizontal. Items are tested
                        // in list order, and the first one whose vertical span holds y is
                        // reported.
                        if (y <= stopY && y >= startY) {
                            selectedWeek = week;
                            selectedStartTime = Integer.parseInt(plan.start_time);
                            selectedEndTime = Integer.parseInt(plan.end_time);
                            LogUtil.log(tag, "星期" + week + "；时间是" + plan.start_time + "-" + plan.end_time);
                            if (null != clickListener) {
                                // The listener receives the day index and the start and end as
                                // minutes of the day.
                                clickListener.onPlanSlotSelected(selectedWeek, selectedStartTime, selectedEndTime);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 向外部界面传递事件监听
     *
     * @param planClickListener
     */
    public void setViewClickListerner(PlanClickListener planClickListener) {
        clickListener = planClickListener;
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
