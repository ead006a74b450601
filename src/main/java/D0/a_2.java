package D0;

import a0.d;

/** An analytics event picked by kind: 15, the video decoder was disabled with its counters. */
public final class a_2 {
    public final b0.a_2 eventTime;
    public final d counters;
    public final int kind;

    public a_2(b0.a_2 eventTime, d counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }
}
