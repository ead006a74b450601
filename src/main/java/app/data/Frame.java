/*
 * Immutable record of a read frame, passed to ReadListener.onRead. The constructor keeps the given
 * byte array by reference, and format is its MIME type.
 */
package app.data;

/** A frame as read: its timestamp, its time, its bytes and their MIME format. */
public final class Frame {
    public final long timestamp;
    public final long timeUs;
    public final byte[] data;
    public final String format;

    public Frame(long timestamp, long timeUs, byte[] data, String format) {
        this.timestamp = timestamp;
        this.timeUs = timeUs;
        this.data = data;
        this.format = format;
    }
}
