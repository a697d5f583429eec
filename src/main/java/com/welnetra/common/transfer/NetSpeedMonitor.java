/*
 * Computes the download speed for one app uid from its kernel receive byte counter, comparing each
 * reading with the one before.
 */
package com.welnetra.common.transfer;

import android.net.TrafficStats;

public class NetSpeedMonitor {
    private static final String TAG = NetSpeedMonitor.class.getSimpleName();
    /**记录上次的流量统计数值*/
    private long lastRxBytes = 0;
    /**记录上次记录该数值的时间*/
    private long lastTime = 0;

    /**
     * 获得当前的网络速度
     * @param uid 传进来的程序id值
     */
    public String getSpeedText(int uid){
        long nowKB = getRxKilobytes(uid);//当前流量数值
        long tempNowTime = System.currentTimeMillis();//当前流量统计的时间
        // Kilobytes since the last call, scaled to one second; for example, 300 KB more after 1500
        // ms gives 300*1000/1500 = 200. On the first call both stored values are 0.
        long speed = ((nowKB - lastRxBytes))*1000/(tempNowTime - lastTime);
        lastTime = tempNowTime;
        lastRxBytes = nowKB;
        return String.valueOf(speed) + "kb/s";
    }

    //获取下载流量数据(KB)
    public long getRxKilobytes(int uid) {
        // An unsupported counter reads as 0 KB; the division by 1024 truncates.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0:(TrafficStats.getUidRxBytes(uid) / 1024);
    }

}
