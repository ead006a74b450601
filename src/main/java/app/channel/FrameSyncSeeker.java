/*
 * Finds frames by scanning for a 16-bit sync word, and uses two consecutive frames to tell the
 * binary search whether the target time lies at, after or before the current position. scanForSync
 * moves the input to the next frame that passes SeekUtil.checkFrame and yields that frame's time,
 * which checkFrame leaves in positionHolder. seek calls it twice and turns the pair of times into
 * a SeekResult.
 */
package app.channel;

import app.extractor.ExtractorInput;
import app.extractor.SeekResult;
import app.extractor.Seeker;
import app.extractor.SeekUtil;
import app.extractor.StreamInfo;

import app.model.LongHolder;

import app.util.ScratchBuffer;

import java.io.IOException;
import java.nio.ByteOrder;

public final class FrameSyncSeeker implements Seeker {
    public final LongHolder positionHolder = new LongHolder(0);
    public final StreamInfo streamInfo;
    /**
     * Compared against the first two peeked bytes, read as a big-endian unsigned 16-bit value.
     */
    public final int syncCode;

    public FrameSyncSeeker(StreamInfo streamInfo, int syncCode) {
        this.streamInfo = streamInfo;
        this.syncCode = syncCode;
    }

    // Advances byte by byte until a frame header that passes validation is found.
    public final long scanForSync(ExtractorInput input) throws IOException {
        // The loop stops once fewer than six bytes remain. The check after it then skips the
        // remainder and reports durationUs, so a scan that finds no frame lands at the end of the
        // input.
        while (input.getPeekPosition() < input.getLength() - 6) {
            long pos = input.getPeekPosition();
            // 17 bytes hold the two sync bytes plus up to 15 header bytes handed to checkFrame.
            ScratchBuffer buffer = new ScratchBuffer(17);
            input.peekFully(buffer.bytes, 0, 2);
            boolean sync = buffer.readChar(0, ByteOrder.BIG_ENDIAN) == this.syncCode;
            if (sync) {
                int peeked = 0;
                // Reads, at the peek position just after the sync word, until 15 bytes are
                // gathered or the input ends; the limit is set to what was actually read.
                while (peeked < 15) {
                    int read = input.read(buffer.bytes, peeked + 2, 15 - peeked);
                    if (read == -1) {
                        break;
                    }
                    peeked += read;
                }
                buffer.setLimit(peeked + 2);
                input.resetPeek();
                input.skipFully((int)(pos - input.getPosition()));
                sync = SeekUtil.checkFrame(buffer, this.streamInfo, this.syncCode, this.positionHolder);
            } else {
                input.resetPeek();
                input.skipFully((int)(pos - input.getPosition()));
            }
            if (sync) {
                break;
            }
            // No valid frame starts here, so the scan moves on to the next byte offset.
            input.skipFully(1);
        }
        if (input.getPeekPosition() >= input.getLength() - 6) {
            input.skipFully((int)(input.getLength() - input.getPeekPosition()));
            return this.streamInfo.durationUs;
        }
        return this.positionHolder.value;
    }

    @Override
    public final SeekResult seek(ExtractorInput input, long timeUs) throws IOException {
        // Kept so that a target earlier than both frames reports the position where this probe
        // began.
        long start = input.getPosition();
        long earlyTime = scanForSync(input);
        long earlyPos = input.getPeekPosition();
        // Skips at least six bytes, or a whole frame when frameLength is larger, so the second
        // scan finds a later frame rather than the same one.
        input.skipFully(Math.max(6, this.streamInfo.frameLength));
        long lateTime = scanForSync(input);
        long latePos = input.getPeekPosition();
        // Example: frames at 1,000,000 and 1,026,000 us with a target of 1,010,000 us give type 0
        // at the first frame's position. A target of 2,000,000 gives -2 with the later frame, and
        // 500,000 gives -1 with the start position.
        if (earlyTime <= timeUs && lateTime > timeUs) {
            return new SeekResult(0, -9223372036854775807L, earlyPos);
        }
        if (lateTime <= timeUs) {
            return new SeekResult(-2, lateTime, latePos);
        }
        return new SeekResult(-1, earlyTime, start);
    }
}
