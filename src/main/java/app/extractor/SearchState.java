/*
 * Holds one binary search over a byte range: the asked and target times, the current bounds in
 * bytes and time, and the next byte to probe. The constructor sets the first probe by linear
 * interpolation, and estimatePosition does that interpolation and keeps the result inside the
 * window.
 */
package app.extractor;

import app.util.MathUtils;

/** One binary search: asked time, target, byte window with its end times, and next probe. */
public final class SearchState {
    public final long timeUs;
    public final long targetTimeUs;
    public long lowPosition;
    public long highPosition;
    public long lowTimeUs;
    public long highTimeUs;
    public long nextPosition;
    /** Bytes the estimate backs off, so that a probe lands before the target's frame. */
    public long tolerance;

    public SearchState(long timeUs, long targetTimeUs, long lowPosition, long highPosition,
            long lowTimeUs, long highTimeUs) {
        this.timeUs = timeUs;
        this.targetTimeUs = targetTimeUs;
        this.lowPosition = lowPosition;
        this.highPosition = highPosition;
        this.lowTimeUs = lowTimeUs;
        this.highTimeUs = highTimeUs;
        // tolerance is still 0 here, so the first probe is the plain interpolated position.
        this.nextPosition = estimatePosition(targetTimeUs, lowTimeUs, highTimeUs, lowPosition,
                highPosition, tolerance);
    }

    /** The target's byte position interpolated between the bounds, kept in low..high-1. */
    public static long estimatePosition(long targetTimeUs, long lowTimeUs, long highTimeUs,
            long lowPosition, long highPosition, long tolerance) {
        // Double math keeps the product from overflowing a long. For example, target 5000000 in
        // 0..10000000 over bytes 1000..3000 gives offset 1000, so position 2000 before tolerance.
        long offset = (long) ((double) (targetTimeUs - lowTimeUs) * (highPosition - lowPosition)
                / (highTimeUs - lowTimeUs));
        // Clamped to highPosition - 1, so a probe always lands at least one byte before the high
        // bound.
        return MathUtils.clamp(lowPosition + offset - tolerance, lowPosition, highPosition - 1);
    }
}
