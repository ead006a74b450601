/*
 * Immutable outcome of one Seeker probe: the type code, plus the time and byte position the probe
 * found.
 */
package app.extractor;

/** What one probe found: 0 found, -1 target earlier, -2 target later, -3 give up. */
public final class SeekResult {
    public final int type;
    public final long timeUs;
    public final long position;

    public SeekResult(int type, long timeUs, long position) {
        this.type = type;
        this.timeUs = timeUs;
        this.position = position;
    }
}
