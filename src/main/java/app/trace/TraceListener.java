/*
 * Callback that looks up a position for a time and writes the answer into a ScratchBuffer.
 */
package app.trace;

import app.util.ScratchBuffer;

/** Finds the track position for a time and writes it into a buffer. */
public interface TraceListener {
    void findPosition(long timeUs, ScratchBuffer buffer);
}
