/*
 * Parses an RTSP npt Range value into start and stop milliseconds, using the unset marker for an
 * open stop.
 */
package rtsp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start and stop (milliseconds; stop unset when open) of an RTSP "npt" Range. */
public final class NptRange {
    /** From the start, with no stop. */
    public static final NptRange DEFAULT = new NptRange(0, -9223372036854775807L);

    /**
     * Accepts npt= or npt:, a decimal start or now, a dash with one optional space on each side,
     * and an optional decimal stop.
     */
    private static final Pattern NPT = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?");

    public final long startMs;
    public final long stopMs;

    public NptRange(long startMs, long stopMs) {
        this.startMs = startMs;
        this.stopMs = stopMs;
    }

    /** Parses "npt=1.5-10" and the like; anything else throws IllegalArgumentException. */
    public static NptRange parse(String range) {
        Matcher matcher = NPT.matcher(range);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid Range " + range);
        }
        // now maps to 0; seconds are rounded to milliseconds, e.g. 1.5 becomes 1500.
        long start = matcher.group(1).equals("now") ? 0 : Math.round(Double.parseDouble(matcher.group(1)) * 1000);
        String stopText = matcher.group(2);
        // With no stop the marker from DEFAULT is used, e.g. npt=5- gives start 5000 and stop
        // unset.
        long stop = stopText == null ? DEFAULT.stopMs : Math.round(Double.parseDouble(stopText) * 1000);
        // A stop before the start is rejected; checking stopText keeps the unset marker, which is
        // below any start, from failing.
        if (stop < start && stopText != null) {
            throw new IllegalArgumentException("Invalid Range " + range);
        }
        return new NptRange(start, stop);
    }
}
