/*
 * Static numeric helpers; the class cannot be instantiated.
 */
package app.util;

/** Small numeric helpers. */
public final class MathUtils {
    private MathUtils() {
    }

    /** Returns value kept inside min..max. */
    public static long clamp(long value, long min, long max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(value, max));
    }
}
