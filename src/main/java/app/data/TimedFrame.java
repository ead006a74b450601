/*
 * Immutable pair of a timestamp in microseconds and the frame as encoded text.
 */
package app.data;

/** An encoded frame and its timestamp. */
public final class TimedFrame {
    public final long timestampUs;
    public final String encoded;

    public TimedFrame(long timestampUs, String encoded) {
        this.timestampUs = timestampUs;
        this.encoded = encoded;
    }
}
