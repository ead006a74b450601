/*
 * Mutable holder reused across lookups; only the uid is filled in.
 */
package playback;

/** A timeline period, filled in by Timeline.getPeriod. */
public final class PeriodInfo {
    public Object uid;
}
