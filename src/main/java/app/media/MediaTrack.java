/*
 * Wraps the sorted sample-time array that the SeekUtil searches take.
 */
package app.media;

/** A media track given by its sample times in microseconds, sorted ascending. */
public final class MediaTrack {
    public final long[] track;

    public MediaTrack(long[] track) {
        this.track = track;
    }
}
