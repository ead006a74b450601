/*
 * Immutable payload holding when the event happened, the decoder counters taken with it, and the
 * kind number that says which event it is.
 */
package analytics;

import player.DecoderCounters;

/** An analytics event picked by kind: 15, the video decoder was disabled with its counters. */
public final class DecoderEvent {
    public final EventTime eventTime;
    public final DecoderCounters counters;
    public final int kind;

    public DecoderEvent(EventTime eventTime, DecoderCounters counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }
}
