/*
 * Timer task that reads the speed text for the app's own uid and posts it to the Handler as the
 * message object. Nothing is sent when either the monitor or the handler is null.
 */
package com.welnetra.common.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class SpeedTask extends TimerTask {
    private Context context;
    private NetSpeedMonitor speedMonitor;
    private Handler handler;
    /**Handler what*/
    private int what;

    public SpeedTask(final Context context, final NetSpeedMonitor speedMonitor, final Handler handler, final int what) {
        this.context = context;
        this.handler = handler;
        this.speedMonitor = speedMonitor;
        this.what = what;
    }

    @Override
    public void run() {
        if(speedMonitor!=null&&handler!=null){
            Message msg = handler.obtainMessage();
            // The given what value is used unless it equals MonitorTimer's default, which is
            // replaced by a fixed code.
            if (what != -101011010) {
                msg.what = what;
            } else {
                msg.what = 101010;
            }

            msg.obj = speedMonitor.getSpeedText(context.getApplicationInfo().uid);
            handler.sendMessage(msg);
        }
    }
}
