/*
 * Abstracts a readable media stream for extractors and seekers, with getLength giving its total
 * size. The reading and moving calls declare IOException, so callers must handle it even for
 * in-memory inputs.
 */
package app.extractor;

import java.io.IOException;

/**
 * A stream of media bytes with a read position and a peek position at or after it. peekFully,
 * read (-1 at the end) and skipFully work at the peek position and move it forward; advance moves
 * the read position; resetPeek brings the peek position back to the read position.
 */
public interface ExtractorInput {
    long getPosition();

    long getPeekPosition();

    long getLength();

    void peekFully(byte[] target, int offset, int length) throws IOException;

    int read(byte[] target, int offset, int length) throws IOException;

    void skipFully(int length) throws IOException;

    void advance(int length) throws IOException;

    void resetPeek();
}
