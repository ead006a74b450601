/*
 * Holds a list of encoded TimedFrames and a time limit, and hands frames to a consumer through
 * deliver. Callers fill and read the list themselves.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Keeps encoded frames and delivers those due to its output; maxTimeUs is the end time. */
public final class Buffer {
    public final List<TimedFrame> frames = new ArrayList<>();
    /** The end time, or -9223372036854775807 when there is none. */
    public final long maxTimeUs;
    private final Consumer<TimedFrame> output;

    public Buffer(long maxTimeUs, Consumer<TimedFrame> output) {
        this.maxTimeUs = maxTimeUs;
        this.output = output;
    }

    public void deliver(TimedFrame frame) {
        output.accept(frame);
    }
}
