/*
 * A probe strategy: seek inspects the input and reports a SeekResult, and finish is an optional
 * hook with an empty default.
 */
package app.extractor;

import java.io.IOException;

/** Probes the input at its read position and tells which side of the target it landed on. */
public interface Seeker {
    SeekResult seek(ExtractorInput input, long timeUs) throws IOException;

    default void finish() {
    }
}
