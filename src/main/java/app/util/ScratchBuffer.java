/*
 * Holds a byte array allocated at a fixed size and a limit that starts at that full size; readChar
 * decodes unsigned 16-bit values from it in either byte order.
 */
package app.util;

import java.nio.ByteOrder;

/** A fixed byte array with a limit marking how many of its bytes hold data. */
public final class ScratchBuffer {
    public final byte[] bytes;
    public int limit;

    public ScratchBuffer(int size) {
        this.bytes = new byte[size];
        this.limit = size;
    }

    /** Reads the two bytes at offset as an unsigned 16-bit value in the given order. */
    public char readChar(int offset, ByteOrder order) {
        int first = bytes[offset] & 0xFF;
        int second = bytes[offset + 1] & 0xFF;
        // Example: bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 otherwise; any order other
        // than BIG_ENDIAN is read as little-endian.
        return (char) (order == ByteOrder.BIG_ENDIAN ? first << 8 | second : second << 8 | first);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
