/*
 * Each run sends request 4 for the client's session and URI, then reposts itself after intervalMs,
 * so once started it repeats until removed from the handler.
 */
package rtsp;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableMap;

/** Keeps the RTSP session alive: sends OPTIONS every interval on this thread's looper. */
public final class KeepAliveMonitor implements Runnable {
    /**
     * Bound to the constructing thread's looper, so the monitor must be built on a thread that has
     * one.
     */
    public final Handler i = new Handler(Looper.myLooper());
    /** Whether the first run has been scheduled. */
    public boolean k;
    private final RtspClient client;
    private final long intervalMs;

    public KeepAliveMonitor(RtspClient client, long intervalMs) {
        this.client = client;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        client.messageSender.send(client.messageSender.buildRequest(4, client.sessionId, ImmutableMap.of(), client.uri));
        i.postDelayed(this, intervalMs);
    }
}
