/*
 * Function from a time to the search target, held by SeekTable.
 */
package app.extractor;

/** Maps a time in microseconds to the position the search looks for. */
public interface SeekMap {
    long positionFor(long timeUs);
}
