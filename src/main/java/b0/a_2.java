package b0;

import q0.J_2;

/** When an analytics event happened, and in which media period (null when none). */
public final class a_2 {
    public final long realtimeMs;
    public final J_2 periodId;

    public a_2(long realtimeMs, J_2 periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
