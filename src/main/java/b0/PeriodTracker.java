package b0;

import q0.J_2;

/** The media periods the analytics collector dates its events by. */
public final class PeriodTracker {
    /** The playing period. */
    public J_2 e;
    public J_2 readingPeriod;
}
