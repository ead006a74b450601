/*
 * Immutable wrapper that keeps the loaded byte array by reference.
 */
package app.load;

/** Loaded data. */
public final class Payload {
    public final byte[] data;

    public Payload(byte[] data) {
        this.data = data;
    }
}
