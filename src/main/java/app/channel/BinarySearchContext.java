/*
 * Runs a binary search by byte position for a target time in a media stream, using a Seeker to
 * inspect the data at each probe. startSearch must run first to build the SearchState from the
 * SeekTable bounds and the SeekMap estimate. performSearch is then called repeatedly. It either
 * narrows the bounds in place or returns 1 with a new byte offset in outPosition, and the caller
 * must move the input there before calling again. A return of 0 means the input already sits at
 * the answer, and searchState is cleared once the search ends.
 */
package app.channel;

import app.model.LongHolder;

import java.io.IOException;

import app.extractor.SearchState;
import app.extractor.SeekMap;
import app.extractor.SeekResult;
import app.extractor.SeekTable;
import app.extractor.Seeker;
import app.extractor.ExtractorInput;

public final class BinarySearchContext {
    public final Seeker seeker;
    /**
     * Null when no search is running; set by startSearch and cleared by each path in performSearch
     * that ends the search.
     */
    public SearchState searchState;
    /**
     * Byte width at or below which the search stops and settles on the low bound.
     */
    public final int minimumSearchRange;
    public final SeekTable seekTable;

    public BinarySearchContext(SeekMap seekMap, Seeker seeker,
            long minPosition, long maxPosition, long minTimeUs, long maxTimeUs,
            long durationUs, int minimumSearchRange) {
        this.seeker = seeker;
        this.minimumSearchRange = minimumSearchRange;
        this.seekTable = new SeekTable(seekMap,
                minPosition, maxPosition, minTimeUs, maxTimeUs, durationUs);
    }

    /**
     * Assembles four bytes from offset, most significant first; masking with 0xFF keeps negative
     * bytes from sign-extending into the higher bits. For example 0x01 0x02 0x03 0x04 gives
     * 0x01020304, which is 16909060. Needs offset + 4 bytes in the array.
     */
    public static int readBigEndianInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24)
                | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8)
                | (bytes[offset + 3] & 0xFF);
    }

    /**
     * Returns 0 when the input already sits at position, leaving outPosition untouched; otherwise
     * stores position there and returns 1 so the caller repositions the input.
     */
    public static int seekIfNotAt(ExtractorInput input, long position, LongHolder outPosition) {
        if (position == input.getPosition()) {
            return 0;
        }
        outPosition.value = position;
        return 1;
    }

    /**
     * Requires startSearch to have set searchState. Each pass probes at nextPosition. A result of
     * -2 raises the low bound to the probed frame and -1 lowers the high bound, and both
     * re-estimate nextPosition between the new bounds; -3 or 0 end the search. For example, with
     * low 1000, high 1800 and minimumSearchRange 1024, the 800-byte gap ends the search at once
     * and returns a seek to 1000.
     */
    public final int performSearch(ExtractorInput input, LongHolder outPosition) throws IOException {
        SearchState state = this.searchState;
        while (true) {
            long left = state.lowPosition;
            long right = state.highPosition;
            if (right - left <= this.minimumSearchRange) {
                this.searchState = null;
                this.seeker.finish();
                return seekIfNotAt(input, left, outPosition);
            }
            long nextPos = state.nextPosition;
            long delta = nextPos - input.getPosition();
            // Only skip within the current input when the target is close ahead; otherwise request a reposition.
            if (delta < 0 || delta > 256 * 1024) {
                return seekIfNotAt(input, nextPos, outPosition);
            }
            // The int cast stays in range because delta was just checked to be at most 256 KiB.
            input.advance((int) delta);
            input.resetPeek();
            long targetTimeUs = state.targetTimeUs;
            SeekResult result = this.seeker.seek(input, targetTimeUs);
            int resultType = result.type;
            long timeUs = result.timeUs;
            long position = result.position;
            // -3 abandons the search and settles on the position that was just probed.
            if (resultType == -3) {
                this.searchState = null;
                this.seeker.finish();
                return seekIfNotAt(input, nextPos, outPosition);
            }
            if (resultType == -2) {
                state.lowTimeUs = timeUs;
                state.lowPosition = position;
                state.nextPosition = SearchState.estimatePosition(state.targetTimeUs,
                        timeUs, state.highTimeUs, position, state.highPosition, state.tolerance);
            } else if (resultType == -1) {
                state.highTimeUs = timeUs;
                state.highPosition = position;
                state.nextPosition = SearchState.estimatePosition(state.targetTimeUs,
                        state.lowTimeUs, timeUs, state.lowPosition, position, state.tolerance);
            } else if (resultType == 0) {
                // A match close ahead is skipped over in place so seekIfNotAt returns 0; a match
                // behind, or more than 256 KiB ahead, is left to a reposition request.
                long finalDelta = position - input.getPosition();
                if (finalDelta >= 0 && finalDelta <= 256 * 1024) {
                    input.advance((int) finalDelta);
                }
                this.searchState = null;
                this.seeker.finish();
                return seekIfNotAt(input, position, outPosition);
            } else {
                throw new IllegalStateException("Invalid case");
            }
        }
    }

    /**
     * A repeated call for the time of the running search keeps its narrowed bounds. Any other time
     * replaces the state, starting from the SeekMap's estimate inside the table's full position
     * and time range.
     */
    public final void startSearch(long targetTimeUs) {
        SearchState current = this.searchState;
        if (current != null && current.timeUs == targetTimeUs) {
            return;
        }
        SeekTable table = this.seekTable;
        long estimatedPos = table.seekMap.positionFor(targetTimeUs);
        this.searchState = new SearchState(targetTimeUs, estimatedPos,
                table.startPosition, table.endPosition, table.startTimeUs, table.endTimeUs);
    }
}
