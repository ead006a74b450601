/*
 * Immutable bounds for a seek: the byte range and time range the search may move in, the stream's
 * duration, and the seek map that turns a requested time into its target.
 */
package app.extractor;

/** The whole searchable range of a stream, in bytes and in times, with its seek map. */
public final class SeekTable {
    public final SeekMap seekMap;
    public final long startPosition;
    public final long endPosition;
    public final long startTimeUs;
    public final long endTimeUs;
    public final long durationUs;

    public SeekTable(SeekMap seekMap, long startPosition, long endPosition, long startTimeUs,
            long endTimeUs, long durationUs) {
        this.seekMap = seekMap;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.durationUs = durationUs;
    }
}
