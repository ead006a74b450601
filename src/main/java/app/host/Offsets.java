/*
 * Immutable pair of horizontal and vertical deltas, both signed ints.
 */
package app.host;

/** How far to move a Sink's offsets. */
public final class Offsets {
    public final int deltaX;
    public final int deltaY;

    public Offsets(int deltaX, int deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }
}
