/*
 * Mutable target whose options, offsets and data callers set directly.
 */
package app.sink;

import app.model.Options;

/** Where data goes, with its options and offsets. */
public final class Sink {
    public Options options;
    public int offsetX;
    public int offsetY;
    public byte[] data;
}
