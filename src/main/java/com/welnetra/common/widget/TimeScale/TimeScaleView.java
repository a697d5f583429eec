/*
 * All drawing and input turn on centerTime: xOf places any time relative to it at the view's
 * middle, touches move it, and the seek is made at it. currentTime is an upper bound that is
 * applied only when a drag ends. Until Scale.setCurrentTimeSpan runs, both are 0, so with a
 * callback set, every drag that ends on a positive time snaps back to 0 and stops the player.
 * Segment times are parsed from strings on every draw and every seek.
 */
package com.welnetra.common.widget.TimeScale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 时间刻度: a horizontal time scale, two hours to a screen, with the recorded segments as bars and
 * the time under the middle line as the chosen one. Dragging moves the time; letting go asks the
 * callback to play from there. All times are epoch seconds; the scale is set up through getScale().
 */
public class TimeScaleView extends View {
    /**
     * 7200 seconds across the full width.
     */
    private static final int SECONDS_PER_WIDTH = 2 * 3600;

    private final Scale scale = new Scale();
    // the current time: nothing is recorded after it
    private long currentTime;
    // the time under the middle line
    private long centerTime;
    private List<VideoSegment> segments = new ArrayList<>();
    private TimeScaleCallback callBack;
    private float downX;
    private long downTime;
    private boolean dragging;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm");

    public TimeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.s11));
    }

    public Scale getScale() {
        return scale;
    }

    /**
     * E.g. a 1080px width gives 0.15px per second, which is 90px per 10 minutes.
     */
    private float pixelsPerSecond() {
        return getWidth() / (float) SECONDS_PER_WIDTH;
    }

    private float xOf(long time) {
        // centerTime sits at the middle; at 1080px width, a time 600 s later is drawn 90px to the
        // right of it.
        return getWidth() / 2f + (time - centerTime) * pixelsPerSecond();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        paint.setColor(getResources().getColor(R.color.time_scroll_view_Bg));
        canvas.drawRect(0, 0, getWidth(), height, paint);
        paint.setColor(getResources().getColor(R.color.time_scroll_view_TimeBg));
        for (VideoSegment segment : segments) {
            // Start and end must be decimal epoch seconds, since Long.parseLong throws on anything
            // else, here and in segmentUrlAt. The bars fill the lower 80% of the height.
            canvas.drawRect(xOf(Long.parseLong(segment.getStartTime())), height * 0.2f,
                    xOf(Long.parseLong(segment.getEndTime())), height, paint);
        }
        // a tick every 10 minutes, a label every 30
        long half = SECONDS_PER_WIDTH / 2;
        paint.setColor(getResources().getColor(R.color.time_scroll_view_Line));
        // The start is rounded down to a multiple of 600 so that ticks fall on whole 10-minute
        // marks across half a screen on each side.
        for (long t = (centerTime - half) / 600 * 600; t <= centerTime + half; t += 600) {
            float x = xOf(t);
            boolean label = t % 1800 == 0;
            canvas.drawLine(x, height * (label ? 0.8f : 0.9f), x, height, paint);
            if (label) {
                // t is turned into milliseconds for Date, and labelFormat uses the device's
                // default time zone.
                canvas.drawText(labelFormat.format(new Date(t * 1000)), x, height * 0.7f, paint);
            }
        }
        paint.setColor(getResources().getColor(R.color.time_scroll_view_center_line));
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, paint);
        canvas.drawCircle(getWidth() / 2f, ScreenUtils.dp2px(4), ScreenUtils.dp2px(4), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The drag is measured from the time at touch-down, not step by step, so rounding
                // errors do not build up.
                downTime = centerTime;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop is not yet a drag; the player is paused once,
                // when the drag begins.
                if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (callBack != null) {
                        callBack.pausePlayer();
                    }
                }
                if (dragging) {
                    // dragging to the right goes back in time
                    centerTime = downTime - (long) ((event.getX() - downX) / pixelsPerSecond());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && callBack != null) {
                    // A time after currentTime is pulled back to it and playback is stopped;
                    // otherwise playback is requested at the line, even between segments. Without
                    // a callback, the time stays wherever it was dropped.
                    if (centerTime > currentTime) {
                        centerTime = currentTime;
                        callBack.stopPlayer();
                    } else {
                        callBack.onSeekRequested(segmentUrlAt(centerTime), centerTime);
                    }
                }
                // A tap also ends here with dragging false, so it requests nothing.
                dragging = false;
                invalidate();
                break;
        }
        return true;
    }

    private String segmentUrlAt(long time) {
        for (VideoSegment segment : segments) {
            // Both ends count, and the first matching segment in list order wins.
            if (time >= Long.parseLong(segment.getStartTime()) && time <= Long.parseLong(segment.getEndTime())) {
                return segment.getPlayUrl();
            }
        }
        return "";
    }

    /**
     * What the screen sets on the scale.
     */
    public class Scale {
        /**
         * The current time in milliseconds; the scale moves to it.
         */
        public void setCurrentTimeSpan(long timeMillis) {
            // Milliseconds become seconds by truncation, e.g. 90500 becomes 90, and the line jumps
            // to the current time.
            currentTime = timeMillis / 1000;
            centerTime = currentTime;
            invalidate();
        }

        public void setCallBack(TimeScaleCallback callBack) {
            TimeScaleView.this.callBack = callBack;
        }

        public void setVideoRect(List<VideoSegment> segments) {
            TimeScaleView.this.segments = segments;
            invalidate();
        }

        /**
         * Moves the scale to a time in seconds; "0" leaves it where it is.
         */
        public void scrollToTime(String seconds) {
            long time = Long.parseLong(seconds);
            // Zero or a negative value keeps the position but still redraws; a non-numeric string
            // throws.
            if (time > 0) {
                centerTime = time;
            }
            invalidate();
        }

        /**
         * Draws again, from any thread.
         */
        public void refresh() {
            // The other setters call invalidate, which belongs on the UI thread; this one posts
            // the redraw instead.
            postInvalidate();
        }
    }
}
