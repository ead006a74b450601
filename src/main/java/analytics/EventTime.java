/*
 * Immutable pair of an elapsed-realtime timestamp in milliseconds and the period it belongs to,
 * built by AnalyticsHub.eventTime.
 */
package analytics;

import source.PeriodId;

/** When an analytics event happened, and in which media period (null when none). */
public final class EventTime {
    public final long realtimeMs;
    public final PeriodId periodId;

    public EventTime(long realtimeMs, PeriodId periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
