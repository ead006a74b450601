/*
 * Keeps period uids in an unmodifiable list and copies the one at an index into a caller-supplied
 * PeriodInfo.
 */
package core;

import playback.PeriodInfo;

import java.util.List;

/** The periods a player can play, in order, by their uids. */
public final class Timeline {
    public final List<Object> periodUids;

    public Timeline(Object... periodUids) {
        // List.of rejects null uids with NullPointerException.
        this.periodUids = List.of(periodUids);
    }

    /** Fills period with the period at index and returns it. */
    public PeriodInfo getPeriod(int index, PeriodInfo period) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException; the passed object is reused
        // and returned.
        period.uid = periodUids.get(index);
        return period;
    }
}
