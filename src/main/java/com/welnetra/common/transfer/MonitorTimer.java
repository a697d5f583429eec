/*
 * Schedules a SpeedTask on a new Timer to post the app's receive speed to a Handler at a fixed
 * period: by default at once, then every 1000 ms. setDelay and setPeriod return this for chaining
 * and only affect the next start().
 */
package com.welnetra.common.transfer;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;

public class MonitorTimer {

    private long delay = 0;
    private long period = 1000;
    private Context context;
    private NetSpeedMonitor speedMonitor;
    private Handler handler;
    /**
     * Passed on to SpeedTask, which compares it with the same value to choose its message code.
     */
    private int defaultWhat = -101011010;
    private SpeedTask task;

    public MonitorTimer(Context context, NetSpeedMonitor speedMonitor, Handler handler) {
        this.context = context;
        this.speedMonitor = speedMonitor;
        this.handler = handler;
    }

    public MonitorTimer setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public MonitorTimer setPeriod(long period) {
        this.period = period;
        return this;
    }

    public void start() {
        Timer timer = new Timer();
        task = new SpeedTask(context, speedMonitor, handler, defaultWhat);
        timer.schedule(task, delay, period);
    }

    public void stop() {
        // Each start() replaces the task field, so stop() cancels only the latest task.
        if (task != null) {
            task.cancel();
        }
    }
}
