/*
 * Single-method consumer of an untyped target, shaped like Callback.
 */
package app.util;

/** Accepts a target. */
public interface ChannelListener {
    void accept(Object target);
}
