package server;

import android.net.TrafficStats;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Android's traffic counters (TrafficStats), which Robolectric does not keep: a shadow registered in
 * robolectric.properties. All of the app's http traffic goes through the proxy to the stand-in server, so the
 * bytes that server received and sent are this app's, and the phone's, transmitted and received bytes.
 */
@Implements(TrafficStats.class)
public class ShadowTrafficStats extends org.robolectric.shadows.ShadowTrafficStats {

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return uid == Process.myUid() ? CloudServer.received.get() : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uid == Process.myUid() ? CloudServer.sent.get() : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getTotalTxBytes() {
        return CloudServer.received.get();
    }

    @Implementation
    protected static long getTotalRxBytes() {
        return CloudServer.sent.get();
    }
}
