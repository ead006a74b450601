/*
 * Immutable payload holding only the kind number of the event.
 */
package analytics;

/** An analytics event picked by kind: 24, a new video input format. */
public final class InputFormatEvent {
    public final int kind;

    public InputFormatEvent(int kind) {
        this.kind = kind;
    }
}
