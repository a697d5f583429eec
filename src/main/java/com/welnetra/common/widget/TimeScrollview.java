/*
 * Draws a horizontally scrollable 24-hour timeline with recording ranges, event ranges, time ticks
 * and a centre marker, and reports which second of the day sits under the marker. Every position
 * derives from one scale, pixelsPerSecond, from which updateScale computes hour width, day width
 * and the seconds visible on screen. Second s sits at x = s * pixelsPerSecond, and a scroll of s *
 * pixelsPerSecond - screenWidth/2 centres it. All movement goes through the Scroller's final X:
 * drags add finger deltas to it, pinches rescale and re-centre, and a Handler loop advances it one
 * pixel per tick while auto-scroll is on. The listener gets onTimeChanging during drags and ticks
 * and onTimeSelected on lift, with the time carried in the shared hour, minute and second fields
 * that splitTime fills.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.norbenia.projectframe.util.DateUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类是一个自定义滚动时间轴
 */


public class TimeScrollview extends View {

    //拖动类型
    public static int TYPE_STOP = 0;
    /**
     * TYPE_* values are the first argument of listener calls: SCROLL while dragging, TIMER on
     * auto-scroll ticks, and DRAG or STOP on lift.
     */
    public static int TYPE_DRAG = 1;
    public static int TYPE_SCROLL =2;
    public static int TYPE_TIMER = 3;

    private Context context;
    private Scroller scroller;
    String tag = TimeScrollview.class.getName();

    private int visibleSeconds ;  // 总共可见的秒数
    private Rect drawRect;  // 绘制的矩形区域
    private Paint textPaint, topLinePaint, tickPaint, timeBgPaint, bgPaint ,eventPaint, centerLinePaint,circlePaint; // 绘制文本和刻度的画笔

    private List<TimeRange> recordSegments = new ArrayList<>(); // 有录像的时间段
    private List<TimeRange> eventSegments = new ArrayList<>(); // 事件时间段
    private int screenWidth;
    private float dayWidth; // 24小时相当的屏幕宽度
    private float lastTouchX = 0; // 上一次触摸点的坐标
    private float lastPinchDistance; // 上一次两指触摸的距离
    private boolean scrollEnabled = true; // 是否可以滚动
    /**
     * Also the zoom-out limit: pinching out stops once the scale is back at 12 hours per screen,
     * though one step can pass it.
     */
    private float visibleHours = 12; // 预设可见的小时数
    private int viewHeight;  // 控件的高度  记录高度
    private int currentSeconds;  //当前时间
    private TouchState touchState = TouchState.NONE; //触摸状态
    /**
     * Time of the last accepted press, used to refuse a press that follows it within 200 ms.
     */
    private long lastTouchTime; //触摸时间

    PlaybackEventListener scrollListener; //时间拖动监听器
    /**
     * Master scale; after changing it, call updateScale before drawing or converting, since every
     * other width is derived from it.
     */
    float pixelsPerSecond; //每秒的像素宽度
    private float pixelsPerHour; //每小时的像素宽度

    /**
     * Set by startAutoScroll and cleared only by stopAutoScroll; while true, a lift or a zoom
     * restarts the tick loop.
     */
    private boolean autoScrolling; //自动滚动

    /**
     * These hold the last time split by splitTime. Listeners receive them.
     */
    int hour ,minute ,second ;

    public TimeScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TimeScrollview(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TimeScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The scale is set before updateScale because every derived width is computed from it; with a
     * 1080 px screen and 12 hours, pixelsPerSecond is 0.025.
     */
    private void init() {
        scroller = new Scroller(context);
        drawRect = new Rect();
        textPaint = new Paint();
        topLinePaint = new Paint();
        tickPaint = new Paint();
        timeBgPaint = new Paint();
        eventPaint = new Paint();
        bgPaint = new Paint();
        circlePaint = new Paint();
        centerLinePaint = new Paint();

        topLinePaint.setAntiAlias(true);  //顶部线条画笔
        topLinePaint.setColor(getResources().getColor(R.color.time_scroll_view_TopLine));
        topLinePaint.setTextAlign(Paint.Align.CENTER);

        centerLinePaint.setAntiAlias(true);  // 中间游标线栏画笔
        centerLinePaint.setColor(getResources().getColor(R.color.time_scroll_view_center_line));
        centerLinePaint.setTextAlign(Paint.Align.CENTER);

        tickPaint.setAntiAlias(true);   // 刻度栏画笔
        tickPaint.setColor(getResources().getColor(R.color.time_scroll_view_Line));
        tickPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setAntiAlias(true); // 刻度下面文字画笔
        textPaint.setColor(getResources().getColor(R.color.time_scroll_view_TopLine));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.s12));

        timeBgPaint.setAntiAlias(true);  // 录像背景画笔
        timeBgPaint.setColor(getResources().getColor(R.color.time_scroll_view_TimeBg));

        eventPaint.setAntiAlias(true);   //事件画笔
        eventPaint.setStrokeWidth(3);
        eventPaint.setColor(getResources().getColor(R.color.time_scroll_view_EventLine));

        bgPaint.setAntiAlias(true);  //背景色画笔
        bgPaint.setColor(getResources().getColor(R.color.time_scroll_view_Bg));

        circlePaint.setAntiAlias(true);  //中间圆点画笔
        circlePaint.setColor(getResources().getColor(R.color.time_scroll_view_Cricle));

        //先初始化像素宽度
        screenWidth = ScreenUtils.getScreenWidth(context);   //获取手机宽度像素
        pixelsPerSecond = screenWidth / visibleHours / 3600; //初始一屏显示12小时
        updateScale();
    }


    /**
     * Appends without sorting or removing duplicates, and draws in list order; postInvalidate
     * allows calls from any thread.
     */
    public void addSegments(List<TimeRange> segments) {
        recordSegments.addAll(segments);
        postInvalidate();
    }

    public void clearSegments(){
        if(recordSegments != null) recordSegments.clear();
        postInvalidate();
    }


    //long time 秒级时间戳
    public int timeToSeconds(long time) {
        // Hour, minute and second are read from positions 0-1, 3-4 and 6 to the end, so
        // DateUtil.formatTime must produce that layout. Any other layout makes parseInt or
        // substring throw.
        String times = DateUtil.formatTime(time);
        int hour = Integer.parseInt(times.substring(0,2));
        int minute = Integer.parseInt(times.substring(3,5));
        int second = Integer.parseInt(times.substring(6,times.length()));
        return hour*60*60 + minute*60 + second;
    }

    //秒数转换真实偏移量
    private int secondsToOffset(int s) {
        // Both branches give s * pixelsPerSecond - screenWidth/2, the scroll that puts second s
        // under the marker; s equal to visibleSeconds/2 returns 0 directly. At 0.025 px/s on 1080
        // px, noon (43200) gives 540 and 01:00 (3600) gives -450. Negative offsets let early times
        // reach the centre.
        int offsets =0;
        if(s > visibleSeconds/2){    //设置指定时间居中
            offsets = (int)(s * pixelsPerSecond - screenWidth/2);
        }else if(s < visibleSeconds/2){
            offsets = -(int)(screenWidth/2 - s* pixelsPerSecond);
        }
        LogUtil.info(tag, "时间轴初始偏移量"+ offsets);
        return  offsets;
    }

    //平滑滑动
    private void smoothScrollTo(int destX, int destY) {
        // Distance is measured from the Scroller's final X, not the on-screen position, so a new
        // target replaces an unfinished one.
        int scrollX = scroller.getFinalX();
        startScroll(destX - scrollX, destY - scroller.getFinalY());
    }

    private void startScroll(int scrollX, int scrollY) {
        // Starting at the previous final position means an unfinished animation restarts from its
        // target.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), scrollX, scrollY);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame scrolls the view and invalidates, which calls computeScroll again until the
        // Scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here and read by every draw routine, which places bands and ticks as fractions of
        // this height.
        viewHeight = getHeight();
        LogUtil.info(tag,"onLayout---"+"屏幕宽："+screenWidth+"时间轴长度："+
                dayWidth+"每秒宽度："+pixelsPerSecond+
                "一屏显示秒数---"+visibleSeconds
                );
    }

    private void updateScale() {
        // From 0.025 px/s this gives 90 px per hour, 2160 px for the day and 43200 visible seconds
        // on a 1080 px screen.
        pixelsPerHour = pixelsPerSecond * 3600;  //每小时宽度
        dayWidth = pixelsPerHour * 24; //24h相当于的宽度
        visibleSeconds = (int)(screenWidth / pixelsPerSecond);
        LogUtil.info(tag,"屏幕宽："+screenWidth+"时间轴长度："+
                dayWidth+"每秒宽度："+pixelsPerSecond+
                "一屏显示秒数---"+visibleSeconds
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Drawing order sets stacking: background first, then recordings, events and ticks over
        // it, and the marker last on top.
        drawBackground(canvas);
        drawRecords(canvas);
        drawEvents(canvas);
        drawTimeScale(canvas);
        drawCenterMarker(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.debug(tag, "Action()=" + event.getAction());

        // Returning false also drops the rest of the gesture, since a view that refuses
        // ACTION_DOWN receives no further events of it.
        if (!scrollEnabled) return false;

        float currentX = event.getX();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                long downTime = System.currentTimeMillis();
                // A press within 200 ms of the previous accepted press is refused, together with
                // its whole gesture.
                if(downTime - lastTouchTime < 200){ //判断双击
                   return false;
                }
                // A new touch stops any running scroll so the drag starts from the final position,
                // and holds the auto-scroll loop, which the lift restarts from the new position.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                cancelPendingScroll();
                lastTouchTime = System.currentTimeMillis();
                lastTouchX = currentX;
                touchState = TouchState.DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TouchState.DRAG) {
                    // Positive when the finger moves left, which scrolls toward later times.
                    float deltaX = lastTouchX - currentX;
                    int currentScrollX = scroller.getFinalX();
                    // A finalX below -screenWidth/2 puts the marker before 00:00, and one above
                    // the day width minus half a screen puts it past 24:00. Movement further out
                    // goes to the default handler, and lastTouchX is kept, so the next delta is
                    // measured from the older point.
                    if (deltaX < 0 && currentScrollX < -screenWidth / 2) { // 向左滑动到头
                        return super.onTouchEvent(event);
                    } else if (deltaX > 0 && currentScrollX > pixelsPerHour * 24 - screenWidth / 2) { // 向右滑动到头
                        return super.onTouchEvent(event);
                    }
                    if (scrollListener != null) {
                        int finalX = scroller.getFinalX();
                        LogUtil.info(tag, "getFinalX" + finalX);
                        // The second under the marker is finalX in hours times 3600 plus half the
                        // visible seconds, which equals (finalX + screenWidth/2) /
                        // pixelsPerSecond. It is read before this event's delta is added below, so
                        // it is the time of the previous move.
                        int sec =  (int) Math.rint(finalX / pixelsPerHour * 3600) + visibleSeconds/2;
                        LogUtil.info(tag, "sec" + sec);
                        boolean present = recordSegments != null && recordSegments.size() > 0;
                        // Re-targets the Scroller to the rounded second, so the target matches the
                        // reported time before the delta is added.
                        scrollToSecond(sec , present);

                        splitTime(sec);

                        scrollListener.onTimeChanging(TYPE_SCROLL, hour, minute, second);
                        LogUtil.info(tag, "MotionEvent"+hour+"---"+minute+"---"+second);
                    }
                    // Chains the finger delta onto the current target; each move starts a short
                    // Scroller animation toward it.
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), (int) deltaX, 0);
                    lastTouchX = currentX;
                    postInvalidate();
                } else if (touchState == TouchState.ZOOM) {
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);
                    float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    // Zooming in is allowed only while at least ten minutes fit on screen
                    // (screenWidth/600 px per second), and the 1 px dead band ignores jitter. The
                    // scale changes by the distance ratio: a spread from 200 to 220 px takes 0.025
                    // to 0.0275 px/s.
                    if (distance > lastPinchDistance+1 && pixelsPerSecond <= screenWidth/ 10/60.0f ){
                        pixelsPerSecond= pixelsPerSecond*(distance/lastPinchDistance);

                    }
                    // Zooming out is allowed only while the scale is at or above the initial
                    // 12-hours-per-screen value; the last step may pass it.
                    if (distance < lastPinchDistance-1 && pixelsPerSecond >= screenWidth / visibleHours / 3600   ){
                        pixelsPerSecond= pixelsPerSecond*(distance/lastPinchDistance);
                    }
                    lastPinchDistance = distance;
                    // Read the second under the marker at the old scale, rescale, then re-centre
                    // on it so the marker keeps its time while zooming.
                    int secs = (int) Math.rint(scroller.getFinalX() / pixelsPerHour * 3600) + visibleSeconds/2;
                    updateScale();
                    int offsets = secondsToOffset(secs);
                    smoothScrollTo( offsets, 0);

                    // Restarts the tick loop from the re-centred target at the new scale;
                    // POINTER_DOWN held it without clearing the flag.
                    if(autoScrolling) startAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                //边界值判断
                int finalX = scroller.getFinalX();
                // Only the target is clamped: setFinalX moves the Scroller's end point, so the
                // settle animation pulls the marker back to 00:00 or 24:00.
                if(finalX < -screenWidth / 2)  scroller.setFinalX(-screenWidth / 2);
                if (finalX > pixelsPerHour *24 - screenWidth / 2)  scroller.setFinalX((int) pixelsPerHour*24-screenWidth / 2); // 说明滑动到右侧末尾
                // Resumes the tick loop that ACTION_DOWN held, starting from the clamped target.
                if(autoScrolling) startAutoScroll();

                if (scrollListener != null) {
                    int clampedX = scroller.getFinalX();
                    LogUtil.info(tag, "getFinalX" + clampedX);
                    int sec =  (int) Math.rint(clampedX / pixelsPerHour * 3600) + visibleSeconds/2;
                    LogUtil.info(tag, "sec" + sec);
                    boolean present = recordSegments != null && recordSegments.size() > 0;
                    scrollToSecond(sec , present);
                    splitTime(sec);
                    // DRAG when the lift ends a one-finger drag; after a pinch, ACTION_POINTER_UP
                    // has already set NONE, so the lift reports STOP.
                    if(touchState == TouchState.DRAG){
                        scrollListener.onTimeSelected(TYPE_DRAG, hour, minute, second);
                    }else {
                        scrollListener.onTimeSelected(TYPE_STOP, hour, minute, second);
                    }

                    LogUtil.info(tag, "ACTION_UP--"+hour+"---"+minute+"---"+second);
                    postInvalidate();
                }
                touchState = TouchState.NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // Stores the starting finger spacing that each zoom move divides by; the tick loop
                // is held, but autoScrolling stays true so the zoom restarts it.
                lastPinchDistance = pinchDistance(event);
                touchState = TouchState.ZOOM;
                cancelPendingScroll(); //取消当前滚动
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // With NONE, later moves of the remaining finger do nothing until a new press.
                touchState = TouchState.NONE;
                break;
        }
        return true;
    }

    private float pinchDistance(MotionEvent event) {
        // Uses pointer indexes 0 and 1, the first two fingers down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //滚动至当前
    public void scrollToNow() {
        // Milliseconds to seconds, the unit timeToSeconds expects.
        long nows = System.currentTimeMillis()/1000;
        int second = timeToSeconds(nows);
        int offsets = secondsToOffset(second);
        smoothScrollTo(offsets, 0);
    }

    //滚动至指定的时分秒
    public void scrollToTime(int hour ,int minute ,int second) {
        // 08:30:00 gives 30600, which is then centred like any other second; the values are not
        // range-checked.
        int  seconds =  hour *3600+ minute *60 +second;
        int offsets = secondsToOffset(seconds);
        smoothScrollTo(offsets, 0);
    }

    //滚动到指定的秒数
    private void scrollToSecond(int secons,boolean available){

        int offsets = secondsToOffset(secons);
        smoothScrollTo(offsets, 0);
    }

    //开启自动滚动
    int defaultStep  =2;

    public void startAutoScroll(){
        cancelPendingScroll(); //防止重复开启循环滚动
        autoScrolling = true;
        int finalX = scroller.getFinalX();
        LogUtil.info(tag, "getFinalX" + finalX);
        // Starts from the second under the current target; the offset and that second travel in
        // arg1 and arg2 of message 0.
        int sec = (int) Math.rint(finalX / pixelsPerHour * 3600) + visibleSeconds/2;

        if(handler != null){
            handler.removeMessages(0);
        }

        Message message = new Message();
        message.what = 0;
        message.arg1 = secondsToOffset(sec);
        message.arg2 = sec;
        handler.sendMessage(message);
    }


    public void cancelPendingScroll() {
        if(handler != null){
            handler.removeMessages(0);
        }

    }

    /**
     * Bound to the Looper of the thread that builds the view. Message 0 is one auto-scroll tick,
     * and each tick posts the next.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0:
                    //每次开启自动滚动
                    int px = msg.arg1;  //每次需要的偏移量  像素
                    int sec = msg.arg2; //秒
                    int step;
                    // step is the number of seconds one pixel covers: at 0.025 px/s it is 40, so
                    // the view moves 1 px and adds 40 s every 40 s of real time. At 1 px/s or
                    // more, step is 1.
                    if (pixelsPerSecond < 1  ){//小于一
                        if(1 % pixelsPerSecond >=5){
                            step = (int) (1/pixelsPerSecond) +1;
                        }else {
                            step = (int) (1/pixelsPerSecond) ;   //多少s需要滑动一次
                        }
                    }else{ //大于或等于1
                        step = 1;
                    }
                    // Moves to this tick's pixel, then prepares the next one, one pixel and step
                    // seconds further on.
                    smoothScrollTo(px, 0);
                    px = px +1;
                    sec = sec + step;
                    LogUtil.info(tag, "每次偏移量,移动时间间隔" +px+"---"+step);

                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = px;
                    message.arg2 = sec;
                    // Reposting keeps the loop alive until cancelPendingScroll or stopAutoScroll
                    // removes message 0.
                    handler.sendMessageDelayed(message,step*1000);

                    //时间显示
                    splitTime(sec);
                    if(scrollListener != null){
                        scrollListener.onTimeChanging(TYPE_TIMER, hour, minute, second);
                    }
                    break;
            }
        }
    };

    /**
     * Unlike cancelPendingScroll, this also clears the flag, so lifts and zooms no longer restart
     * the loop.
     */
    public void stopAutoScroll(){
        autoScrolling = false;
        if(handler != null){
            handler.removeMessages(0);
        }
    }


    private void drawBackground(Canvas canvas) {
        //整个的背景
        drawRect.set(-screenWidth / 2, (int) (viewHeight * 0.2), (int) dayWidth + 1 + screenWidth, viewHeight);
        canvas.drawRect(drawRect, bgPaint);
    }

    private void drawTimeScale(Canvas canvas) {
        final float scaleHeight_8 = viewHeight * 0.1f;  //整点刻度线高度
        final float scaleHeight_16 = viewHeight * 0.05f;  //中间短线分割线
        final float scaleHeight_30 = viewHeight * 0.15f;  //刻度文字高度
        //底部线条
        canvas.drawLine(-screenWidth / 2,viewHeight,dayWidth+screenWidth/2,viewHeight, topLinePaint);
        // The initial scale; the zoom level is judged as a multiple of it.
        float  defaultPix = screenWidth /visibleHours /3600;  //默认每秒所占宽度
        // Inclusive of 24 so the closing tick and label at 24:00 are drawn; half-hour and finer
        // marks stop before it.
        for (int hour = 0; hour <= 24; hour++) {
            float x = pixelsPerHour * hour; // 计算当前小时的 x 坐标
            canvas.drawLine(x, viewHeight - scaleHeight_8, x, viewHeight, topLinePaint);
            if(hour < 24) {
                canvas.drawLine(pixelsPerHour * (float) (hour + 0.5), viewHeight - scaleHeight_16, pixelsPerHour * (float) (hour + 0.5), viewHeight, tickPaint);
            }
            // At five times the default scale or more (2.4 hours or less per screen), labels and
            // ticks come every 10 minutes. At 1080 px and 0.125 px/s an hour is 450 px, so each
            // step is 75 px.
            if (pixelsPerSecond >= 5*defaultPix ){ //每10分钟一个刻度
                float hourWidth = (pixelsPerHour/6); //每10分钟所占宽度值
                canvas.drawText(formatTime(hour,0,0),pixelsPerHour*hour,viewHeight - scaleHeight_30,textPaint);
                for (int minus = 1; minus < 6; minus++) {
                    if(hour < 24) {
                        canvas.drawText(formatTime(hour,minus*10,0),pixelsPerHour*hour+hourWidth*minus,viewHeight - scaleHeight_30,textPaint);
                        canvas.drawLine(pixelsPerHour*hour+hourWidth*minus, viewHeight - scaleHeight_16, pixelsPerHour*hour+hourWidth*minus, viewHeight, tickPaint);
                    }
                }

            }else if(pixelsPerSecond >= 2*defaultPix && pixelsPerSecond < 5*defaultPix){

                canvas.drawText(formatTime(hour,0,0),pixelsPerHour*hour,viewHeight - scaleHeight_30,textPaint);
                if(hour < 24) {
                    canvas.drawText(formatTime(hour,30,0),pixelsPerHour*(float)(hour+0.5),viewHeight - scaleHeight_30,textPaint);
                    canvas.drawLine(pixelsPerHour * (float) (hour + 0.5), viewHeight - scaleHeight_16, pixelsPerHour * (float) (hour + 0.5), viewHeight, tickPaint);
                    //短刻度
                    canvas.drawLine(pixelsPerHour * (float) (hour + 0.25), viewHeight - scaleHeight_16, pixelsPerHour * (float) (hour + 0.25), viewHeight, tickPaint);
                    canvas.drawLine(pixelsPerHour * (float) (hour + 0.75), viewHeight - scaleHeight_16, pixelsPerHour * (float) (hour + 0.75), viewHeight, tickPaint);
                }
            }else if(pixelsPerSecond> defaultPix && pixelsPerSecond < 2*defaultPix){
                //小时刻度显示24个点,半点刻度显示
                canvas.drawText(formatTime(hour,0,0),pixelsPerHour*hour,viewHeight - scaleHeight_30,textPaint);
                if(hour < 24) {
                    canvas.drawLine(pixelsPerHour * (float) (hour + 0.5), viewHeight - scaleHeight_16, pixelsPerHour * (float) (hour + 0.5), viewHeight, tickPaint);
                }
            }else if(pixelsPerSecond <= defaultPix ){
                //每两小时显示一个时间
                if(hour%2 ==0){
                    canvas.drawText(formatTime(hour,0,0),pixelsPerHour*hour,viewHeight - scaleHeight_30,textPaint);
                }
            }
        }
    }

    private void drawRecords(Canvas canvas) {
        if(!recordSegments.isEmpty()) {
            for (TimeRange segment : recordSegments) {
                // Segment start and end are seconds on the same axis, so a range from 3600 to 7200
                // at 0.025 px/s fills x 90 to 180.
                int left = (int) (segment.start* pixelsPerSecond);
                int right = (int) (segment.end* pixelsPerSecond);
                drawRect.set(left, (int) (viewHeight * 0.2), right, viewHeight);
                canvas.drawRect(drawRect, timeBgPaint);
            }
        }
    }

    private void drawCenterMarker(Canvas canvas) {
        final int distance = scroller.getFinalX();
        // Drawn at the Scroller target plus half a screen, which is the screen centre once
        // scrolling settles; during an animation it sits ahead of the content.
        canvas.drawLine(distance+screenWidth / 2, 0, distance+screenWidth / 2, viewHeight, centerLinePaint);
        // An outer circle of 4 dp radius with a 2 dp dot in the circle colour inside it, both
        // centred 4 dp from the top.
        canvas.drawCircle(distance+screenWidth / 2, ScreenUtils.dp2px(4),ScreenUtils.dp2px(4), centerLinePaint );
        canvas.drawCircle(distance+screenWidth / 2, ScreenUtils.dp2px(4),ScreenUtils.dp2px(2), circlePaint );
    }

    private void drawEvents(Canvas canvas) {

        if(!eventSegments.isEmpty()){
            for (TimeRange segment : eventSegments) {
                int left = (int) (segment.start* pixelsPerSecond);
                int right = (int) (segment.end* pixelsPerSecond);
                drawRect.set(left, (int) (viewHeight * 0.2), right, viewHeight);
                canvas.drawRect(drawRect, eventPaint);
                // Each event also gets a 3 px line at its start edge.
                canvas.drawLine(left,(int) (viewHeight * 0.2), left, viewHeight, eventPaint);
            }
        }
    }

    //同步当前时间
    public void setCurrentTime(int hour ,int minute ,int second) {
        // Seconds from midnight: 01:02:03 is 3723.
        this.currentSeconds = hour*3600+minute*60+second;
        postInvalidate();
    }

    public  void setisScroll( boolean isScroll){
        // When false, onTouchEvent refuses every event, so the view neither drags nor zooms;
        // method-driven scrolls still work.
        this.scrollEnabled = isScroll;
    }

    //设置时间段
    private String formatTime(int hour, int minute, int second){
        // Output is HH:mm and the second argument is not used, so (9, 30, 0) gives 09:30.
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat("00");
        sb.append(df.format(hour)).append(":");
        sb.append(df.format(minute));
        return sb.toString();
    }

    //拆分时间  秒拆分时分秒
    private void splitTime(int sec){

        // Uses integer division: 3723 gives 1, 2, 3. There is no wrap at a day, so 86400 gives
        // hour 24.
        hour = sec/3600 ;
        minute = (sec-hour*3600) /60 ;
        second = sec - hour*3600 - minute*60 ;
        LogUtil.info(tag, "getTime"+hour+"---"+minute+"---"+second);

    }

    /**
     * 设置监听器
     */
    public void setScrollListener(PlaybackEventListener listener) {
        // Receives calls from touch handling and from auto-scroll ticks; with null, both are
        // silent.
        this.scrollListener = listener;
    }
}
