package server;

import android.net.TrafficStats;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import device.ShadowMediaNative;

/**
 * Stands in for Android's traffic counters (TrafficStats), which Robolectric does not keep: a shadow registered in
 * robolectric.properties. All of the app's http traffic goes through the proxy to the stand-in server, so the
 * bytes that server received and sent are this app's, and the phone's, transmitted and received bytes; the live video
 * that the camera stand-in delivered counts as received too.
 */
@Implements(TrafficStats.class)
public class ShadowTrafficStats extends org.robolectric.shadows.ShadowTrafficStats {

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return uid == Process.myUid() ? CloudServer.received.get() : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uid == Process.myUid() ? getTotalRxBytes() : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getTotalRxBytes() {
        return CloudServer.sent.get() + ShadowMediaNative.received.get();
    }
}
