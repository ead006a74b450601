/*
 * Static helpers for media time units; no instances are made.
 */
package media;

/** Shared media utilities. */
public final class MediaUtil {
    private MediaUtil() {}

    /** Milliseconds to microseconds; the unset and end-of-source markers pass through. */
    public static long msToUs(long timeMs) {
        // Example: 1500 ms becomes 1500000 us, while both marker values come back unchanged.
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
