package b0;

import source.PeriodId;

/** When an analytics event happened, and in which media period (null when none). */
public final class a_2 {
    public final long realtimeMs;
    public final PeriodId periodId;

    public a_2(long realtimeMs, PeriodId periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
