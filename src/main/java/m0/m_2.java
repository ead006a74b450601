package m0;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableMap;

/** Keeps the RTSP session alive: sends OPTIONS every interval on this thread's looper. */
public final class m_2 implements Runnable {
    public final Handler i = new Handler(Looper.myLooper());
    /** Whether the first run has been scheduled. */
    public boolean k;
    private final n_2 client;
    private final long intervalMs;

    public m_2(n_2 client, long intervalMs) {
        this.client = client;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        client.o.m(client.o.h(4, client.s, ImmutableMap.of(), client.p));
        i.postDelayed(this, intervalMs);
    }
}
