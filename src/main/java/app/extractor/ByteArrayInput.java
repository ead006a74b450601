/*
 * Implements ExtractorInput over an in-memory byte array. The length is known up front, and reads
 * copy from the array at the peek position.
 */
package app.extractor;

import java.io.EOFException;

/** An ExtractorInput over bytes held in memory. */
public final class ByteArrayInput implements ExtractorInput {
    private final byte[] data;
    private long position;
    private long peekPosition;

    public ByteArrayInput(byte[] data) {
        this.data = data;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getPeekPosition() {
        return peekPosition;
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        if (peekPosition + length > data.length) {
            throw new EOFException();
        }
        // Bounds are checked first, so the copy below always gets all length bytes.
        read(target, offset, length);
    }

    @Override
    public int read(byte[] target, int offset, int length) {
        // Clamps to what remains after the peek position; for example, 10 bytes with peek at 8 and
        // length 5 copies 2 and returns 2.
        int count = (int) Math.min(length, data.length - peekPosition);
        if (count <= 0) {
            return -1;
        }
        System.arraycopy(data, (int) peekPosition, target, offset, count);
        peekPosition += count;
        return count;
    }

    @Override
    public void skipFully(int length) {
        // No bounds check: the peek position may move past the end, after which read returns -1.
        peekPosition += length;
    }

    @Override
    public void advance(int length) {
        position += length;
        // Keeps the peek position from falling behind the read position.
        peekPosition = Math.max(peekPosition, position);
    }

    @Override
    public void resetPeek() {
        peekPosition = position;
    }
}
